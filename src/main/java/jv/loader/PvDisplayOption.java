package jv.loader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import jv.number.PdColor;
import jv.object.PsDebug;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;
import jv.vecmath.PuVectorGeom;

/**
 * The class PvDisplayOption contains various options for the display, as
 * rendering options, background or foreground appearance, camera views, light
 * sources. 
 * A PvDisplayOption is used to set or to retrieve all the information 
 * concerned with appearance and geometry of the 3D-viewer. A PvDisplayOption 
 * retrieves the settings from a given display or sets the display to the 
 * settings.
 */
public class PvDisplayOption extends P_Vector
{
    /* Attribute flags */
    public static final int SHOW_ANTIALIAS		=  1;
    /**
     * Each value is a tag number passed to setTag, hasTag and clearTag, so values must stay
     * distinct. 6 is not used.
     */
    public static final int SHOW_AUTOROTATE		=  2;
    public static final int SHOW_AXES			=  3;
    public static final int SHOW_AXES_LABEL		=  4;
    public static final int SHOW_BACKGROUND_IMAGE	=  5;
    public static final int SHOW_BORDER			=  7;
    public static final int SHOW_BOUNDING_BOX	=  8;
    public static final int SHOW_CENTER			=  9;
    public static final int SHOW_CROSS			= 10;
    public static final int SHOW_DEPTHCUE		= 11;
    public static final int SHOW_DRAWING		= 12;
    public static final int SHOW_EDGE_AURA		= 13;
    public static final int SHOW_FOREGROUND_IMAGE	= 14;
    public static final int SHOW_FRAME			= 15;
    public static final int SHOW_INFO			= 16;
    public static final int SHOW_LIGHTING		= 17;
    public static final int SHOW_MAGNET			= 18;
    public static final int SHOW_SINGLE			= 19;
    public static final int SHOW_SORTING		= 20;
    public static final int SHOW_VISIBLE		= 21;
    public static final int SHOW_XY_GRID		= 22;
    public static final int SHOW_XZ_GRID		= 23;
    public static final int SHOW_YZ_GRID		= 24;
    public static final int SHOW_ZBUFFER		= 25;

	/* Light type flags */
    public static final int LIGHT_BULB			= 1;
    /**
     * Light types are plain values stored in m_lightType. They are not tag numbers and may overlap
     * the SHOW_* values.
     */
    public static final int LIGHT_RGB_CUBE		= 2;
    public static final int LIGHT_HUE			= 3;
    public static final int LIGHT_SPOT			= 4;
    public static final int LIGHT_SUN			= 5;

    protected String			m_version			= "0.90";	// Current version.
    protected String			m_versionType		= "dump";	// Type of version, e.g. "dump".
    protected String			m_title;	// Title of this view
    protected String			m_abstract;	// Abstract of this view

	/**
	 * Current dimension of camera vectors m_cameraPosition and m_cameraInterest.
	 */
    protected int               	m_dim;

	// -- display axes parameters ----------------------------------

	/**
	 * Labels for axes.
	 */
    protected String []				m_axesLabel;
	/**
	 * Edge of coordinate axes.
	 */
    protected PiVector             m_axesEdge;

	// -- camera parameters ----------------------------------------

	/**
	 * Number of cameras.
	 */
    protected int					m_numCameras;
	/**
	 * Current camera index.
	 */
    protected int					m_currentCamera;
	/**
	 * Projection mode of camera.
	 */
    protected int[]					m_cameraProjection;	// (See PvCameraIf for definition).
	/**
	 * Camera position vector.
	 */
    protected PdVector []			m_cameraPosition;
	/**
	 * Camera look at position.
	 */
    protected PdVector []			m_cameraInterest;
	/**
	 * Camera roll angle in degrees.
	 */
    protected double []				m_cameraRoll;
	/**
	 * Field of view.
	 */
    protected double []				m_cameraFieldOfView;
	/**
	 * Enable camera transform.
	 */
    protected boolean []			m_cameraEnableTransform;
	/**
	 * Ambient light of camera.
	 */
    protected int[]					m_cameraAmbient;
	/**
	 * Camera perspective.
	 */
    protected int[]					m_cameraPerspective;
	/**
	 * Enable camera clipping.
	 */
    protected boolean []			m_cameraEnableClip;
	/**
	 * Near clipping plane.
	 */
    protected double []				m_cameraNearClip;
	/**
	 * Far clipping plane.
	 */
    protected double []				m_cameraFarClip;

	// -- lighting parameters ---------------------------------------

	/**
	 * User preferences for the non-directional light level.
	 */
    protected Color m_ambientLight;
	/**
	 * Number of lights.
	 */
    protected int                   m_numLights;
	/**
	 * User preferences for the light types.
	 */
    protected int					m_lightType[];
	/**
	 * User preferences for the light positions.
	 */
    protected PdVector []			m_lightPosition;
	/**
	 * User preferences for the light interest points.
	 */
    protected PdVector []			m_lightInterest;
	/**
	 * User preferences for the lighting colors.
	 */
    protected Color []				m_lightColor;

	// -- appearance parameters -------------------------------------

	/**
	 * Field of background color.
	 */
    protected Color					m_backgroundColor;
	/**
	 * Field of background image repeat.
	 */
    protected String				m_backgroundImageRepeat;	// E.g., horizontal or vertical.
	/**
	 * Field of background image path.
	 */
    protected String				m_backgroundImage;	// Path to image.
	/**
	 * Field of foreground color.
	 */
    protected Color					m_foregroundColor;
	/**
	 * Field of foreground image repeat.
	 */
    protected String				m_foregroundImageRepeat;	// E.g., horizontal or vertical.
	/**
	 * Field of foreground image path.
	 */
    protected String				m_foregroundImage;	// Path to image.

	/* Window parameters */
	protected Point					m_windowPosition;
	protected Dimension				m_windowSize;
	protected PdVector				m_viewCenter;


/**
 * Constructs a display option with default settings.
 */
public PvDisplayOption()
{
	/* Define default values for each entry */
	setOption(SHOW_ANTIALIAS, false);
	setOption(SHOW_AUTOROTATE, false);
	setOption(SHOW_AXES, false);
	setOption(SHOW_AXES_LABEL, false);
	setOption(SHOW_BACKGROUND_IMAGE, false);
	setOption(SHOW_BOUNDING_BOX, false);
	setOption(SHOW_BORDER, true);
	setOption(SHOW_CENTER, false);
	setOption(SHOW_CROSS, false);
	setOption(SHOW_DEPTHCUE, true);
	setOption(SHOW_DRAWING, true);
	setOption(SHOW_EDGE_AURA, false);
	setOption(SHOW_FOREGROUND_IMAGE, false);
	setOption(SHOW_FRAME, false);
	setOption(SHOW_INFO, false);
	setOption(SHOW_LIGHTING, false);
	setOption(SHOW_MAGNET, false);
	setOption(SHOW_SINGLE, false);
	setOption(SHOW_SORTING, true);
	setOption(SHOW_VISIBLE, true);
	setOption(SHOW_XY_GRID, false);
	setOption(SHOW_XZ_GRID, false);
	setOption(SHOW_YZ_GRID, false);
	setOption(SHOW_ZBUFFER, false);

	/* Initialize axes parameters */
	m_dim = 3;
	m_axesLabel = new String []{"x", "y", "z"};
}

/**
 * Configures the display to the options of this configurator.
 * @param display display to be configured.
 * @see #setOptions
 */
public void configure(PvDisplayIf display)
{
	if(display == null){
		PsDebug.warning("missing display");
		return;
	}
	// Updates stay off while the settings are applied and are switched back on only after the
	// cameras, window and title are set. The null check above returns before this point, so that
	// path never leaves updates disabled.
	display.setEnabledUpdate(false);
	display.setAutoCenter(false);
	// The paint-tag numbers used here must match those read back in setOptions, or a round trip
	// through setOptions and configure changes the display.
	display.setPaintTag(64, getOption(SHOW_ANTIALIAS));
	display.setEnabledAnimation(getOption(SHOW_AUTOROTATE));
	if(getBackgroundColor()!=null)
		display.setBackgroundColor(getBackgroundColor());
	display.showBackImage(getOption(SHOW_BACKGROUND_IMAGE));
	if(getBackgroundImage()!=null)
		display.setBackgroundImage(getBackgroundImage());
	display.showBndBox(getOption(SHOW_BOUNDING_BOX));
	display.setPaintTag(4, getOption(SHOW_BORDER));
	display.setPaintTag(16384, getOption(SHOW_CENTER));
	display.setPaintTag(16, getOption(SHOW_CROSS));
	display.showDepthcue(getOption(SHOW_DEPTHCUE));
	display.setPaintTag(1, getOption(SHOW_DRAWING));
	display.showEdgeAura(getOption(SHOW_EDGE_AURA));
	if(getForegroundColor()!=null)
		display.setForegroundColor(getForegroundColor());
	display.showFrame(getOption(SHOW_FRAME));
	display.setPaintTag(256, getOption(SHOW_INFO));
	display.showMagnet(getOption(SHOW_MAGNET));
	display.setPaintTag(2048, getOption(SHOW_SINGLE));
	display.setEnabledPainters(getOption(SHOW_SORTING));
	display.showGrid(getOption(SHOW_XY_GRID));
	display.setEnabledZBuffer(getOption(SHOW_ZBUFFER));

// *** Apply cameras. ***
	for(int i=0; i<m_numCameras; i++){
		PvCameraIf camera = null;
		// Cameras are matched to the display only by projection mode. The camera for that mode is
		// selected first when the display lacks it, then fetched by the same mode and given every
		// stored setting. Two stored entries with the same mode both go to what getCamera returns
		// for it, and the later entry is applied last.
		if(!display.hasCamera(m_cameraProjection[i]))
			display.selectCamera(m_cameraProjection[i]);
		camera = display.getCamera(m_cameraProjection[i]);
		camera.setInterest(m_cameraInterest[i]);
		camera.setPosition(m_cameraPosition[i]);
		camera.setFieldOfView(m_cameraFieldOfView[i]);
		camera.setRoll(m_cameraRoll[i]);
		camera.setEnabledClip(isEnabledCameraClip(i));
		camera.setNearClip(getCameraNearClip(i));
		camera.setFarClip(getCameraFarClip(i));
		// Set current camera with latest settings.
		camera.update(camera);
	}
// *** Select current camera. ***
	display.selectCamera(getCurrentCamera());

	// Set window position.
	Component frame = display.getFrame();
	if(frame != null){
		Point position = getWindowPosition();
		// A null position leaves the frame where it is. setOptions stores (-1,-1) when the frame
		// had no location, and configure applies that point like any other.
		if(position != null) {
			frame.setLocation(position);
		}
	}
	// Set display size.
	Dimension windowSize = getWindowSize();
	// A null size leaves the display size unchanged.
	if(windowSize != null) {
		display.setSizeWithinFrame(windowSize.width, windowSize.height);
	}

	// Set geometry name.
	display.setName(getTitle());

	display.setEnabledUpdate(true);

	// Show axes after all other settings.
	display.showAxes(getOption(SHOW_AXES));
}

/**
 * Returns the abstract of this settings.
 * @return abstract of settings.
 */
public String getAbstract(){
	return m_abstract;
}

/**
 * Gets the index of current camera (vector element).
 * @return current camera index.
 */
public int getCurrentCamera() {
	return m_currentCamera;
}

/**
 * Gets the ambient level of specified camera.
 * The ambient level defines the amount of ambient light which is used for light simulation. 
 * @param index camera index.
 * @return current ambient value.
 */
public int getCameraAmbient(int index) {
	// Camera getters index the arrays directly and never grow them. Before any camera is set the
	// arrays are null, and an index at or above getNumCameras throws.
	return m_cameraAmbient[index];
}

/**
 * Gets the camera angle, which is the field of view of the specified camera.
 * @param index camera index.
 * @return current camera angle.
 */
public double getCameraAngle(int index) {
	return getCameraFieldOfView(index);
}

/**
 * Gets the far clip distance.
 * @param index camera index.
 * @return current camera far clip.
 */
public double getCameraFarClip(int index) {
	return m_cameraFarClip[index];
}

/**
 * Gets the field of view of specified camera.
 * The field of view defines the angle of the observations cone out of the camera origin. 
 * @param index camera index.
 * @return current camera field of view.
 */
public double getCameraFieldOfView(int index) {
	return m_cameraFieldOfView[index];
}

/**
 * Gets the camera interest point.
 * The camera interest point is the point, the camera is looking at. 
 * @param index camera index.
 * @return current camera interest.
 */
public PdVector getCameraInterest(int index) {
	return m_cameraInterest[index];
}

/**
 * Gets the camera matrix.
 * The camera matrix contains of x, y and view vector. 
 * @param index camera index.
 * @return camera matrix (4x4).
 */
public PdMatrix getCameraMatrix(int index) {
	// Camera vector from position to interest.
	PdVector view = getCameraInterest(index);
	PdVector position = getCameraPosition(index);
	// The view direction runs from position to interest and is normalized, so the up and side axes
	// below come out as unit vectors. The distance is applied again only when the matrix rows are
	// filled.
	PdVector vector = PdVector.subNew(view, position);
	vector.normalize();

	// Camera vector from an arbitrary vector up.
	PdVector up = new PdVector(0.,0.,1.);
	// Camera side vector parallel to the screen.
	PdVector side = new PdVector(3);
	PdVector normal = up.orthogonalPart(null, vector);
	// When the view direction is parallel to the up vector, its orthogonal part is zero and cannot
	// be normalized. The up vector is then tilted and tried again, as (0,0,1), then (0,1,1), then
	// (0,1,2), then (0,1,3). Example: a camera at (0,0,5) looking at the origin fails with (0,0,1)
	// and gets (0,1,0) from (0,1,1).
	if(normal.normalize() == false){
		up.m_data[1] += 1.;	// Try another up vector.
		normal = up.orthogonalPart(null, vector);
		if(normal.normalize() == false){
			up.m_data[2] += 1.;	// Try another up vector.
			normal = up.orthogonalPart(null, vector);
			if(normal.normalize() == false){
				up.m_data[2] += 1.;	// Try another up vector.
				normal = up.orthogonalPart(null, vector);
			}
		}
	}
	// up takes the unit orthogonal direction before the roll is applied. The roll is kept in
	// degrees and turned into radians for the rotation, e.g. 90 degrees becomes π/2.
	up.copy(normal);
	// Rotate the up vector around the view direction by the camera roll.
	PuVectorGeom.rotatePointAroundVector(normal, up, vector, m_cameraRoll[index]*Math.PI/180.);
	// The side axis is the view direction crossed with the rolled up axis, so side, normal and
	// view direction together form the screen axes.
	side.cross(vector, normal);	// Camera side vector parallel to the screen.

	// Set the rotation matrix.
	PdMatrix matrix = new PdMatrix(4);
	// Each axis row is scaled by the camera distance, and row 3 holds the interest point rather
	// than the position, with 1 in the corner. setCameraMatrix reads the rows back in exactly this
	// layout, so both must change together. Example: position (0,0,5) and interest at the origin
	// give distance 5, row 2 = (0,0,5) and row 3 = (0,0,0,1).
	double distance = PdVector.dist(position, view);
	for(int i=0; i<3; i++){
		matrix.m_data[0][i] = distance*side.m_data[i];
		matrix.m_data[1][i] = distance*normal.m_data[i];
		matrix.m_data[2][i] = -distance*vector.m_data[i];
		matrix.m_data[3][i] = view.m_data[i];
	}
	matrix.m_data[3][3] = 1.;

	return matrix;
}

/**
 * Sets the ambient level of specified camera.
 * @param index camera index.
 * @param value ambient level.
 */
public void setCameraAmbient(int index, int value)
{
	if(!assureCameraIndex(index))
		return;
	m_cameraAmbient[index] = value;
}

/**
 * Gets the enabble set of specified camera clip.
 * The camera clip excludes all point which are behind the camera. 
 * See documentation for topClip and bottomClip for details.
 * @param index camera index.
 * @return boolean for enabled camera clip.
 */
public boolean isEnabledCameraClip(int index) {
	return m_cameraEnableClip[index];
}

/**
 * Sets the enabble set of specified camera clip.
 * The camera clip ecludes all point which are behind the camera. 
 * See documentation for topClip and bottomClip for details.
 * @param index camera index.
 * @param value boolean enabling the camera clip.
 */
public void setEnabledCameraClip(int index, boolean value)
{
	if(!assureCameraIndex(index))
		return;
	m_cameraEnableClip[index] = value;
}

/**
 * Returns whether camera transformations are enabled.
 * Camera transformations are translations and rotations of the whole scene. 
 * @param index camera index.
 * @return boolean for enabled camera transform.
 */
public boolean isEnabledCameraTransform(int index) {
	return m_cameraEnableTransform[index];
}

/**
 * Sets whether camera transformations are enabled.
 * Camera transformations are translations and rotations of the whole scene. 
 * @param index camera index.
 * @param value boolean enabling the camera transform.
 */
public void setEnabledCameraTransform(int index, boolean value)
{
	if(!assureCameraIndex(index))
		return;
	m_cameraEnableTransform[index] = value;
}

/**
 * Gets the near clip distance.
 * @param index camera index.
 * @return current camera near clip.
 */
public double getCameraNearClip(int index) {
	return m_cameraNearClip[index];
}

/**
 * Gets the camera perspective.
 * @param index camera index.
 * @return current camera perspective.
 */
public int getCameraPerspective(int index) {
	return m_cameraPerspective[index];
}

/**
 * Gets the position vector of specified camera.
 * The position vector is the 3D point in the world coordinate system where the 
 * camera is located. 
 * @param index camera index.
 * @return current position vector of camera.
 */
public PdVector getCameraPosition(int index) {
	return m_cameraPosition[index];
}

/**
 * Sets the position vector of specified camera.
 * The position vector is the 3D point in the world coordinate system where the 
 * camera is located. 
 * @param index camera index.
 * @param position vector describing the camera's position.
 */
public void setCameraPosition(int index, PdVector position)
{
	if(!assureCameraIndex(index))
		return;
	// Copies into the vector that setNumCameras allocated instead of keeping the caller's
	// reference, so later changes to the argument do not reach this option.
	m_cameraPosition[index].copy(position);
}

/**
 * Returns the number of lights in current PvDisplayOption.
 * @return number of lights.
 */
public int getNumLights(){
	return m_numLights;
}

/**
 * Sets the number of lights in current PvDisplayOption object.
 * @param numLights number of lights to be set.
 */
public void setNumLights(int numLights)
{
	if(numLights < 0) {
		PsDebug.warning("number = "+numLights+" < 0");
		return;
	}
	if(numLights == m_numLights)
		return;
	m_numLights = numLights;

	m_lightType = PuData.realloc(m_lightType, m_numLights);
	m_lightPosition = PdVector.realloc(m_lightPosition, m_numLights);
	m_lightInterest = PdVector.realloc(m_lightInterest, m_numLights);
	m_lightColor = PdColor.realloc(m_lightColor, m_numLights);
}

/**
 * Returns the ambient light of current display.
 * The ambient light is the light incorporated by all objects in the scene.
 * @return the ambient light value.
 */
public Color getAmbientLight(){
	return m_ambientLight;
}

/**
 * Sets the ambient light of current display.
 * The ambient light is the light incorporated by all objects in the scene.
 * @param ambientLight the ambient light to be set up.
 */
public void setAmbientLight(Color ambientLight)
{
	m_ambientLight = ambientLight;
}

/**
 * Returns color of a light from a PvDisplayOption object.
 * @param index light index.
 * @return color of light.
 */
public Color getLightColor(int index){
	// Light getters, like the camera getters, never grow the arrays. They throw for an index at or
	// above getNumLights, or while no lights were set.
	return m_lightColor[index];
}

/**
 * Sets a color to a light in current PvDisplayOption object.
 * @param index light index.
 * @param color light color to be set.
 */
public void setLightColor(int index, Color color)
{
	if(!assureLightIndex(index))
		return;
	m_lightColor[index] = color;
}

/**
 * Returns interest value of a light.
 * @param index light index.
 * @return light interest value.
 */
public PdVector getLightInterest(int index){
	return m_lightInterest[index];
}

/**
 * Sets a light interest value to a light in current PvDisplayOption object.
 * @param index light index.
 * @param interest light interest value.
 */
public void setLightInterest(int index, PdVector interest)
{
	if(!assureLightIndex(index))
		return;
	// Stores the caller's vector itself, as setLightPosition does.
	m_lightInterest[index] = interest;
}

/**
 * Returns a position vector of light source.
 * @param index light index.
 * @return position vector of light source.
 */
public PdVector getLightPosition(int index){
	return m_lightPosition[index];
}

/**
 * Sets a light position vector to a light source in current PvDisplayOption object.
 * @param index light index.
 * @param position vector to be set.
 */
public void setLightPosition(int index, PdVector position)
{
	if(!assureLightIndex(index))
		return;
	// Stores the caller's vector itself, unlike the camera setters, so later changes to it show
	// through here.
	m_lightPosition[index] = position;
}

/**
 * Returns light source type.
 * @param index light index.
 * @return light source type.
 */
public int getLightType(int index){
	return m_lightType[index];
}

/**
 * Sets a light source type to a light source.
 * @param index light index.
 * @param type light type.
 */
public void setLightType(int index, int type)
{
	if(!assureLightIndex(index))
		return;
	m_lightType[index] = type;
}

/**
 * Gets the name of tile for the background image file.
 * The background of a viewer can be enriched by a image file. The image file
 * can be tiled, if it is smaller than the view area.
 * @return name of the tile for the background image.
 */
public String getBackgroundImageRepeat() {
	return m_backgroundImageRepeat;
}

/**
 * Sets the name of tile for the background image file.
 * The background of a viewer can be enriched by a image file. The image file
 * can be tiled, if it is smaller than the view area.
 * @param backgroundImageRepeat the name for the tile of background image file to be set.
 */
public void setBackgroundImageRepeat(String backgroundImageRepeat)
{
	m_backgroundImageRepeat = backgroundImageRepeat;
}

/**
 * Returns the color of the background.
 * @return the color of the background.
 */
public Color getBackgroundColor() {
	return m_backgroundColor;
}

/**
 * Sets the color of the background.
 * @param backgroundColor the color of the background to be set.
 */
public void setBackgroundColor(Color backgroundColor)
{
	m_backgroundColor = backgroundColor;
}

/**
 * Returns the name for background image file.
 * The background of a viewer can be enriched by a image file. 
 * @return name for background image file.
 */
public String getBackgroundImage() {
	return m_backgroundImage;
}

/**
 * Sets the name for background image file.
 * The background of a viewer can be enriched by a image file. 
 * @param backgroundImage the name for background image file to be set.
 */
public void setBackgroundImage(String backgroundImage)
{
	m_backgroundImage = backgroundImage;
}

/**
 * Returns the name of tile for the foreground image file.
 * The foreground of a viewer can be enriched by a image file. The image file
 * can be tiled, if it is smaller than the view area.
 * @return name of the tile for the foreground image file.
 */
public String getForegroundImageRepeat() {
	return m_foregroundImageRepeat;
}

/**
 * Sets the name of tile for the foreground image file.
 * The foreground of a viewer can be enriched by a image file. The image file
 * can be tiled, if it is smaller than the view area.
 * @param foregroundImageRepeat the name for the tile of foreground image file to be set.
 */
public void setForegroundImageRepeat(String foregroundImageRepeat)
{
	m_foregroundImageRepeat = foregroundImageRepeat;
}

/**
 * Gets the color of the foreground.
 * @return the color of the foreground.
 */
public Color getForegroundColor() {
	return m_foregroundColor;
}

/**
 * Sets the color of the foreground.
 * @param foregroundColor the color of the foreground to be set.
 */
public void setForegroundColor(Color foregroundColor)
{
	m_foregroundColor = foregroundColor;
}

/**
 * Returns the name for foreground image file.
 * The foreground of a viewer can be enriched by a image file. 
 * @return the name for foreground image file.
 */
public String getForegroundImage() {
	return m_foregroundImage;
}

/**
 * Sets the name for foreground image file.
 * The foreground of a viewer can be enriched by a image file. 
 * @param foregroundImage the name for foreground image file to be set.
 */
public void setForegroundImage(String foregroundImage)
{
	m_foregroundImage = foregroundImage;
}

/**
 * Sets the screen position of the window.
 * @param x position.
 * @param y coordinates of screen position.
 */
public void setWindowPosition(int x, int y) {
	m_windowPosition = new Point(x,y);
}

/**
 * Returns the screen position of the window.
 * @return point.
 */
public Point getWindowPosition() {
	return m_windowPosition;
}

/**
 * Sets the size of the window.
 * @param width of the window.
 * @param height of the window.
 */
public void setWindowSize(int width, int height) {
	m_windowSize = new Dimension(width, height);
}

/**
 * Returns the size of the window. 
 * @return the dimension of the window.
 */
public Dimension getWindowSize() {
	return m_windowSize;
}
/**
 * Returns the edge of coordinate axes.
 * @return the edge of coordinate axes.
 */
public PiVector getAxesEdge() {
	return m_axesEdge;
}

/**
 * Sets the edge of coordinate axes.
 * @param edge the edge of coordinate axes.
 */
public void setAxesEdge(PiVector edge)
{
	m_axesEdge = edge;
}

/**
 * Returns the labels for the coordinate axes.
 * @return the array of coordinate axes labels.
 */
public String[] getAxesLabel() {
	return m_axesLabel;
}

/**
 * Sets the labels for the coordinate axes.
 * @param label the array of labels for the coordinate axes.
 */
public void setAxesLabel(String[] label)
{
	m_axesLabel = label;
}

/**
 * Loads the current settings from given display.
 * @param display display with settings to be loaded.
 * @see #configure
 */
public void setOptions(PvDisplayIf display)
{
	if(display == null){
		PsDebug.warning("missing display");
		return;
	}
	// Uses the same paint-tag numbers as configure, so a saved option reproduces the display it
	// was read from.
	setOption(SHOW_ANTIALIAS, display.hasPaintTag(64));
	setOption(SHOW_AUTOROTATE, display.isEnabledAnimation());
	setOption(SHOW_AXES, display.isShowingAxes());
	setBackgroundColor(display.getBackgroundColor());
	setOption(SHOW_BACKGROUND_IMAGE, display.isShowingBackImage());
	setOption(SHOW_BOUNDING_BOX, display.isShowingBndBox());
	setOption(SHOW_BORDER, display.hasPaintTag(4));
	setOption(SHOW_CENTER, display.hasPaintTag(16384));
	setOption(SHOW_CROSS, display.hasPaintTag(16));
	setOption(SHOW_DEPTHCUE, display.isShowingDepthcue());
	setOption(SHOW_DRAWING, display.hasPaintTag(1));
	setOption(SHOW_EDGE_AURA, display.isShowingEdgeAura());
	setForegroundColor(display.getForegroundColor());
	setOption(SHOW_FRAME, display.isShowingFrame());
	setOption(SHOW_INFO, display.hasPaintTag(256));
	setOption(SHOW_MAGNET, display.isShowingMagnet());
	setOption(SHOW_SINGLE, display.hasPaintTag(2048));
	setOption(SHOW_SORTING, display.isEnabledPainters());
	setOption(SHOW_XY_GRID, display.isShowingGrid());
	setOption(SHOW_ZBUFFER, display.isEnabledZBuffer());

// Remember previous cameras.
	PvCameraIf [] cameras = display.getCameras();
	// The camera count is set to the display's count before filling, so configure later loops over
	// exactly these cameras.
	int numCameras = cameras.length;
	setNumCameras(numCameras);
	for(int i=0; i<numCameras; i++){
		setCameraProjection(i, cameras[i].getProjectionMode());
		setCameraPosition(i, cameras[i].getPosition());
		setCameraInterest(i, cameras[i].getInterest());
		setCameraAngle(i, cameras[i].getFieldOfView());
		setCameraRoll(i, cameras[i].getRoll());
		setEnabledCameraClip(i, cameras[i].isEnabledClip());
		setCameraNearClip(i, cameras[i].getNearClip());
		setCameraFarClip(i, cameras[i].getFarClip());
	}
// Remember current camera.
	PvCameraIf camera = display.getCamera();
	if(camera != null){
		// Stores the projection mode of the display's current camera, not a position in the camera
		// arrays.
		setCurrentCamera(camera.getProjectionMode());
	}

// Remember window position.
	Window frame = display.getFrame();
	if(frame != null){
		// location is used here to read the frame's screen position.
		Point position = frame.location();
		if(position != null) {
			setWindowPosition(position.x, position.y);
		} else {
			setWindowPosition(-1, -1); // Set position to undetermined.
		}
	}
	setTitle(display.getName());
// Remember window size.
	Dimension size = display.getSize();
	// The size is read even when there is no frame, so it is always stored. The position, by
	// contrast, keeps its earlier value when there is no frame.
	setWindowSize(size.width, size.height);
}

/**
 * Returns the version.
 * @return the version.
 */
public String getVersion() {
	return m_version;
}

/**
 * Sets the version.
 * @param version the version to be set.
 */
public void setVersion(String version)
{
	m_version = version;
}

/**
 * Returns extended version of file type.
 * @return the extended version.
 */
public String getVersionType() {
	return m_versionType;
}

/**
 * Sets extended version of file type.
 * @param versionType the version type to be set.
 */
public void setVersionType(String versionType)
{
	m_versionType = versionType;
}

/**
 * Returns geometry name.
 * @return geometry name.
 */
public String getTitle() {
	return m_title;
}

/**
 * Sets geometry name.
 * @param title geometry name.
 */
public void setTitle(String title)
{
	m_title = title;
}

/**
 * Sets the abstract of this settings.
 * @param abstract_ abstract of settings.
 */
public void setAbstract(String abstract_)
{
	m_abstract = abstract_;
}

// -- auxiliary methods --------------------------------------------

/**
 * Sets the index of current camera (vector element) to the one defined by
 * the given index.
 * @param index camera index.
 */
public void setCurrentCamera(int index) {
	// Despite the name, setOptions passes a projection mode here, and configure hands the value to
	// selectCamera, which is also called with projection modes. No check is made against the
	// camera arrays.
	m_currentCamera = index;
}

/**
 * Gets the roll angle of specified camera.
 * @param index camera index.
 * @return roll angle in degrees.
 */
public double getCameraRoll(int index)	{
	return m_cameraRoll[index];
}

/**
 * Sets current camera rotation.
 * @param index camera index.
 * @param roll camera roll around view direction.
 */
public void setCameraRoll(int index, double roll)
{
	if(!assureCameraIndex(index))
		return;
	m_cameraRoll[index] = roll;
}

/**
 * Returns current PvDisplayOption settings.
 * Current option settings of display option are returned according to the flag defined by argument.
 * The flags are defined in class PvDisplayOption.
 * @param flag option flag, one of the SHOW_* constants.
 * @return display option.
 */
protected boolean getOption(int flag)
{
	// A set tag means the option is enabled, and a cleared tag means it is disabled.
	return hasTag(flag);
}


/**
 * Sets current PvDisplayOption settings.
 * Current option settings of display option are set to display options defined by flag argument.
 * The display option flags are defined in class PvDisplayOption.
 * @param flag option flag, one of the SHOW_* constants.
 * @param mode true to enable the option, false to disable it.
 */
public void setOption(int flag, boolean mode)
{
	if(mode == true){
		setTag(flag);
	} else {
		clearTag(flag);
	}
}

/**
 * Ensures the camera arrays hold the given index, enlarging them if needed.
 * Returns false for a negative index.
 */
private boolean assureCameraIndex(int index){
	if(index < 0){
		PsDebug.warning("index = "+index+" < 0");
		return false;
	}
	if(index < m_numCameras){
		return true;
	} else {
		// An index at or past the count grows the arrays to index+1, e.g. index 4 with 2 cameras
		// gives 5. Every camera setter calls this first, so setters can add cameras while getters
		// cannot.
		setNumCameras(index+1);
	}
	return true;
}

/**
 * Sets the near clip distance.
 * The near clip distance is the distance between the camera position and the near clipping plane. 
 * The near clipping plane is a plane with a normal vector equal to the viewing direction. 
 * Everything between the camera position and the near clipping plane is discarded.
 * @param index camera index.
 * @param nearClip near clip distance.
 */
public void setCameraNearClip(int index, double nearClip)
{
	if(!assureCameraIndex(index))
		return;
	m_cameraNearClip[index] = nearClip;
}

/**
 * Sets the far clip distance.
 * @param index camera index.
 * @param farClip far clip distance.
 */
public void setCameraFarClip(int index, double farClip)
{
	if(!assureCameraIndex(index))
		return;
	m_cameraFarClip[index] = farClip;
}

/**
 * Sets the field of view of specified camera.
 * The field of view defines the angle of the observations cone out of the camera origin. 
 * @param index camera index.
 * @param angle field of view.
 */
public void setCameraAngle(int index, double angle)
{
	// Same storage as setCameraFieldOfView. The angle and the field of view are one value.
	setCameraFieldOfView(index, angle);
}

/**
 * Sets the field of view of specified camera.
 * The field of view defines the angle of the observations cone out of the camera origin. 
 * @param index camera index.
 * @param angle field of view.
 */
public void setCameraFieldOfView(int index, double angle)
{
	if(!assureCameraIndex(index))
		return;
	m_cameraFieldOfView[index] = angle;
}

/**
 * Sets the camera interest point.
 * The camera interest point is the point, the camera is looking at. 
 * @param index camera index.
 * @param interest point
 */
public void setCameraInterest(int index, PdVector interest)
{
	if(!assureCameraIndex(index))
		return;
	// Copies like setCameraPosition, so the stored interest stays independent of the argument.
	m_cameraInterest[index].copy(interest);
}

/**
 * Sets the camera position, interest point and roll from a camera matrix.
 * @param index camera index.
 * @param matrix camera matrix (4x4).
 */
public void setCameraMatrix(int index, PdMatrix matrix)
{
	// Get camera up, position and interest point from matrix.
	PdVector up = new PdVector(3);
	PdVector interest = new PdVector(3);
	PdVector side = new PdVector(3);
	PdVector vector = new PdVector(3);
	PdVector column = new PdVector(3);
	for(int i=0; i<3; i++){
		side.m_data[i] = matrix.m_data[0][i];
		up.m_data[i] = matrix.m_data[1][i];
		vector.m_data[i] = -matrix.m_data[2][i];
		interest.m_data[i] = matrix.m_data[3][i];
		column.m_data[i] = matrix.m_data[i][2];
	}
	// Row 2 holds minus the distance times the unit view direction, so negating it gives back the
	// full vector from position to interest, and position = interest − vector. Example: a matrix
	// built from position (0,0,5) and interest (0,0,0) has row 2 = (0,0,5), so vector = (0,0,−5)
	// and position comes out as (0,0,5) again.
	PdVector position = PdVector.subNew(interest, vector);
	setCameraPosition(index, position);
	setCameraInterest(index, interest);
	// Get rotation for camera roll.
	column.setEntry(2, 0.);
	column.normalize();
	double angle = Math.acos(column.getEntry(1))*180./Math.PI;
	setCameraRoll(index, angle);
}

/**
 * Sets the camera perspective.
 * @param index camera index.
 * @param perspective value.
 */
public void setCameraPerspective(int index, int perspective)
{
	if(!assureCameraIndex(index))
		return;
	m_cameraPerspective[index] = perspective;
}

/**
 * Returns the number of cameras in current PvDisplayOption object.
 * @return number of cameras in display option.
 */
public int getNumCameras(){
	return m_numCameras;
}

/**
 * Sets the number of cameras in current PvDisplayOption object.
 * @param numCameras number of cameras to be set.
 */
public void setNumCameras(int numCameras)
{
	if(numCameras < 0) {
		PsDebug.warning("num = "+numCameras+" < 0");
		return;
	}
	// An equal count returns without touching the arrays. So on a new object setNumCameras(0)
	// leaves them null, because the count already is 0.
	if(numCameras == m_numCameras)
		return;
	m_numCameras = numCameras;

	m_cameraProjection = PuData.realloc(m_cameraProjection, m_numCameras);
	// All camera arrays are resized together, so each has exactly m_numCameras entries, the bound
	// that configure and setOptions loop over. Position and interest vectors get m_dim components.
	m_cameraPosition = PdVector.realloc(m_cameraPosition, m_numCameras, m_dim);
	m_cameraInterest = PdVector.realloc(m_cameraInterest, m_numCameras, m_dim);
	m_cameraFieldOfView = PuData.realloc(m_cameraFieldOfView, m_numCameras);
	m_cameraRoll = PuData.realloc(m_cameraRoll, m_numCameras);
	m_cameraEnableTransform = PuData.realloc(m_cameraEnableTransform, m_numCameras);
	m_cameraAmbient = PuData.realloc(m_cameraAmbient, m_numCameras);
	m_cameraPerspective = PuData.realloc(m_cameraPerspective, m_numCameras);
	m_cameraEnableClip = PuData.realloc(m_cameraEnableClip, m_numCameras);
	m_cameraNearClip = PuData.realloc(m_cameraNearClip, m_numCameras);
	m_cameraFarClip = PuData.realloc(m_cameraFarClip, m_numCameras);
}

/**
 * Returns camera projection mode.
 * @param index camera index.
 * @see PvCameraIf
 * @return camera projection mode.
 */
public int getCameraProjection(int index) {
	return m_cameraProjection[index];
}

/**
 * Sets camera projection mode.
 * @param index camera index.
 * @param projection camera projection.
 * @see PvCameraIf
 */
public void setCameraProjection(int index, int projection)
{
	if(!assureCameraIndex(index))
		return;
	m_cameraProjection[index] = projection;
}

/**
 * Ensures the light arrays hold the given index, enlarging them if needed.
 * Returns false for a negative index.
 */
private boolean assureLightIndex(int index){
	if(index < 0){
		PsDebug.warning("index = "+index+" < 0");
		return false;
	}
	if(index < m_numLights){
		return true;
	} else {
		// An index at or past the count grows the light arrays to index+1, e.g. index 2 with no
		// lights gives 3.
		setNumLights(index+1);
	}
	return true;
}

}
