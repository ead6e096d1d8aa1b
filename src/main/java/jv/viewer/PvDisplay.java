package jv.viewer;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jv.number.PdColor;
import jv.number.PuInteger;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsMainFrame;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvCameraEvent;
import jv.project.PvCameraIf;
import jv.project.PvCameraListenerIf;
import jv.project.PvDisplayIf;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.project.PvPickListenerIf;
import jv.project.PvViewerIf;
import jv.thirdParty.ruler.PgAxes;
import jv.thirdParty.ruler.PjAxes;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuReflect;

/**
 * PvDisplay is the class responsible for drawing images for the geometry.
 *
 * @see PvGeometry
 */
public final class PvDisplay extends Canvas implements PvDisplayIf, Runnable, KeyListener,
														MouseListener, MouseMotionListener, ActionListener,
														Serializable
{
	// Constants:
	private static final int   MOUSE_PICKED		= 101;
	/**
	 * These states select the camera-listener callback in updateCameraListener; MOUSE_RELEASED
	 * notifies no one.
	 */
	private static final int   MOUSE_DRAGGED	= 102;
	private static final int   MOUSE_RELEASED	= 103;
	protected static final int KEY_0 = KeyEvent.VK_0;
	protected static final int KEY_1 = KeyEvent.VK_1;
	protected static final int KEY_2 = KeyEvent.VK_2;
	protected static final int KEY_3 = KeyEvent.VK_3;
	protected static final int KEY_4 = KeyEvent.VK_4;
	protected static final int KEY_5 = KeyEvent.VK_5;
	protected static final int KEY_6 = KeyEvent.VK_6;
	protected static final int KEY_7 = KeyEvent.VK_7;
	protected static final int KEY_8 = KeyEvent.VK_8;
	protected static final int KEY_9 = KeyEvent.VK_9;
	protected static final int KEY_A = KeyEvent.VK_A;
	protected static final int KEY_B = KeyEvent.VK_B;
	protected static final int KEY_C = KeyEvent.VK_C;
	protected static final int KEY_D = KeyEvent.VK_D;
	protected static final int KEY_E = KeyEvent.VK_E;
	protected static final int KEY_F = KeyEvent.VK_F;
	protected static final int KEY_G = KeyEvent.VK_G;
	protected static final int KEY_H = KeyEvent.VK_H;
	protected static final int KEY_I = KeyEvent.VK_I;
	protected static final int KEY_J = KeyEvent.VK_J;
	protected static final int KEY_K = KeyEvent.VK_K;
	protected static final int KEY_L = KeyEvent.VK_L;
	protected static final int KEY_M = KeyEvent.VK_M;
	protected static final int KEY_N = KeyEvent.VK_N;
	protected static final int KEY_O = KeyEvent.VK_O;
	protected static final int KEY_P = KeyEvent.VK_P;
	protected static final int KEY_Q = KeyEvent.VK_Q;
	protected static final int KEY_R = KeyEvent.VK_R;
	protected static final int KEY_S = KeyEvent.VK_S;
	protected static final int KEY_T = KeyEvent.VK_T;
	protected static final int KEY_U = KeyEvent.VK_U;
	protected static final int KEY_V = KeyEvent.VK_V;
	protected static final int KEY_W = KeyEvent.VK_W;
	protected static final int KEY_X = KeyEvent.VK_X;
	protected static final int KEY_Y = KeyEvent.VK_Y;
	protected static final int KEY_Z = KeyEvent.VK_Z;

	// Mode Constants
	/** Left mouse button drags to orbit, camera in rotated. */
	public static final int M_MODE_ORBIT			= 0;
	/** Left mouse button controls scaling in x-direction, center in lower left corner. */
	public static final int M_MODE_SCALE			= 1;
	/** Left mouse button controls scaling in x-direction, center in upper left corner of rectangular box. */
	public static final int M_MODE_SCALE_RECT		= 2;
	/** Left mouse button controls translation in x and y-direction. */
	public static final int M_MODE_TRANS			= 3;
	/** Left mouse button controls translation in x and z-direction. */
	public static final int M_MODE_TRANS_Z			= 4;
	/** Left mouse click picks current vertex, and it is made permanent, drag correspondingly. */
	public static final int M_MODE_PICK				= 5;
	/** Left mouse click picks current vertex used only for initial configurations. Drag corresponds. */
	public static final int M_MODE_INITIAL_PICK		= 6;
	/** Left mouse button drags to let vertex magnet follow dragging, no mouse click necessary. */
	public static final int M_MODE_HIGHLIGHT		= 7;
	/** Left mouse click selects geometry currently in view port. */
	public static final int M_MODE_DISPLAY_PICK		= 8;
	/** Constants used to control mouse's roll of box selection. */
	public static final int M_MODE_MARK				= 9;
	/** Left mouse click selects element enclosing current mouse position for tagging. */
	public static final int M_MODE_MARK_ELEMENTS	= 10;
	/** Constants used to control mouse's roll of box deselection. */
	public static final int M_MODE_UNMARK			= 11;
	/** Left mouse click adds vertices of the geometry via vertex picking for editing. */
	public static final int M_MODE_ADD				= 12;
	/** Left mouse click removes the picked geometry. */
	public static final int M_MODE_DELETE			= 13;
	/** Duplicates geometries by reflection at tagged vertices. */
	public static final int M_MODE_DUPLICATE		= 14;
	/** Left mouse click adds new geometry element. */
	protected static final int M_MODE_ADD_ELEMENT	= 15;

	// Majors
	/** File name of default background image used by display. */
	public String m_defBackgroundImage = "images/JavaViewLogo.gif";
	/** File name of background image used by display. */
	public String m_backgroundImage = m_defBackgroundImage;
	/** Constants used to control mouse's major roll. */
	protected static final String[] m_majorModeMessage = { PsConfig.getMessage("MODE_ORBIT"),
									PsConfig.getMessage("MODE_SCALE"),
									PsConfig.getMessage("MODE_SCALE_RECT"),
									PsConfig.getMessage("MODE_TRANS"),
									PsConfig.getMessage("MODE_TRANS_Z"),
									PsConfig.getMessage("MODE_PICK"),
									PsConfig.getMessage("MODE_INITIAL_PICK"),
									PsConfig.getMessage("MODE_HIGHLIGHT"),
									PsConfig.getMessage("MODE_DISPLAY_PICK"),
									PsConfig.getMessage("MODE_MARK"),
									PsConfig.getMessage("MODE_MARK_ELEMENTS"),
									PsConfig.getMessage("MODE_UNMARK"),
									PsConfig.getMessage("MODE_ADD"),
									PsConfig.getMessage("MODE_DELETE"),
									PsConfig.getMessage("MODE_DUPLICATE"),
									PsConfig.getMessage("MODE_ADD_ELEMENT")};

	// Minors
	/** Sets all parameter to initial values. */
	protected static final int M_MODE_RESET				= 0;
	/** Centers the scene. */
	protected static final int M_MODE_CENTER			= 1;
	/** Zooms into marked box. */
	protected static final int M_MODE_FOCUS				= 2;
	/** Starts autorotation with actual parameters. */
	protected static final int M_MODE_START				= 3;
	/** Stops autorotation with actual parameters. */
	protected static final int M_MODE_STOP				= 4;
	/** Constants used to control mouse's minor roll. */
	protected static final String[] m_minorModeMessage = { PsConfig.getMessage("MODE_RESET"),
									PsConfig.getMessage("MODE_CENTER"),
									PsConfig.getMessage("MODE_FOCUS"),
									PsConfig.getMessage("MODE_START"),
									PsConfig.getMessage("MODE_STOP")};

	// camera & current geometry
	protected static final boolean M_SWITCH_GRID	= true;
	protected static final boolean M_SWITCH_DCUE	= false;
	protected static final boolean M_SWITCH_HIDD	= false;
	/**
	 * Set by mouseEntered and mouseExited; mousePressed ignores presses while it is false.
	 */
	protected boolean		m_bMouseInside = false;
	protected boolean		m_bMouseDown = false;	// mouse key is down at the moment

	protected String		m_name;
	protected boolean		m_bIsEnabledUpdate = true;	// is enabled state of repaint
	private transient Applet m_applet;
	protected transient Frame 		m_frame;
	protected transient PsUpdateIf	m_parent;
	protected transient PvViewerIf	m_viewer;			// father viewer if display is member of one
	protected Hashtable		m_camera;

	protected PvCamera		m_currentCamera;
	protected transient PsPanel m_cameraPanel = null;
	protected transient PsPanel m_infoPanel = null;

	protected PvScene		m_scene;

	protected PvGeometry	m_currentGeom;			// geom last selected
	private String			m_currentFrameName;
	protected PgGeometryIf	m_geomIf;				// currently used geometry interface

	// special geomes: axes, boundingBox and frame
	protected boolean		m_bCentered;			// display is centered;
	protected static final String GEOM_AXES		= "axes frame";
	protected static final String GEOM_AXES_0	= "x-axis";
	protected static final String GEOM_AXES_1	= "y-axis";
	protected static final String GEOM_AXES_2	= "z-axis";
	protected static final String GEOM_BNDBOX	= "bndbox";
	protected static final String GEOM_FRAME	= "frame";
	protected static final String GEOM_XY_GRID	= "xy-grid";
	protected Hashtable		m_specialGeom;			// special geometry lists
	// mode stuff
	protected int			m_mode = M_MODE_ORBIT;	// default minor mode
	protected int			m_modeMajor = M_MODE_ORBIT;	// major mode
	protected int			m_defModeMajor = M_MODE_ORBIT;// default major mode set in init()
	protected boolean		m_bLocalTransform;		// transforms current geom (not camera)
	// camera transformations: model,ambient
	protected PvModelCamera	m_modelCamera;			// model transformation
	protected int			m_transformationMode;	// mode of transformation: 0=camera,1=model,2=ambient
	// camera & geometry
	protected int			m_ambientDim;			// ambient dimension (copied for fast access)
	protected int			m_ambientSpace = 3;		// ambient space
	protected int			m_ambientProj = 0;		// ambient projection (for ambient spaces > 3)
	protected transient Vector		m_cameraListener;	// listener listening camera (for global placement of cursor)
	protected transient Vector		m_pickListener;		// list of listeners notified on picking (Points)
	protected transient PvPickListenerIf m_pickFocus;	// listener with permanent OperationFocus
	// mouse stuff
	protected int			m_pickedVertex;			// index of current picked vertex
	/**
	 * Holds the transformed coordinates of the picked vertex; entry 2 serves as the screen depth
	 * while dragging.
	 */
	protected PiVector		m_pick = new PiVector(3);		// picked vertex coordinates
	/**
	 * Entries 0 and 1 hold the press point, entries 2 and 3 the current or release point, in AWT
	 * pixels with y pointing down.
	 */
	protected PiVector		m_markBox = new PiVector(4);	// picking of field of geometries and tags
	protected PdVector		worldPick = new PdVector(4);	// picked world point
	/**
	 * Holds x, and y flipped so that the bottom row is 0: with height 300, pixel row 0 is stored
	 * as 299.
	 */
	protected Dimension		m_currLoc = new Dimension();	// current mouse location: x,y coords
	protected double[]		m_currNormLoc = new double[2];	// current mouse location: normalized coords in [-1,1].
	protected int			m_imageFitMode;			// mode how image is mapped into background
	// image & sizes
	protected transient Image		m_backImage;		// background image
	private transient Image			m_image;				// current frame
	private transient int[][]		m_zBuffer;				// z-buffer
	/**
	 * -1 until the first resize; resizeImage uses it to detect the first call.
	 */
	protected int			m_nHeight = -1;			// frame height in memory
	protected int			m_nWidth = -1;			// frame width in memory
	/**
	 * Static, so it is shared by every display.
	 */
	protected static Dimension m_defSize = new Dimension(300,300);
	protected PuInteger		m_height;				// frame height on screen
	protected PuInteger		m_width;				// frame width on screen
	private transient Graphics		m_g;				// graphics

	// global modal states
	protected int		m_sceneFlags;

	/**
	 * Multiplies pixel coordinates while paint tag 8 is set.
	 */
	protected static float PS_ZOOM = 1000.0f;		// global zoom factor for clipping region

	// global modal colors
	protected PdColor	m_foregroundColor;
	protected PdColor	m_backgroundColor;
	protected boolean	m_bShowBackface;
	protected boolean	m_bShowBackImage;
	protected boolean	m_bShowCopyright;
	protected boolean	m_bShowDepthcue;
	protected boolean	m_bShowEdgesOnce;
	protected boolean	m_bShowEdgeAura;
	protected boolean	m_bShowGrid = false;
	protected boolean	m_bEnableSorting;	// sort order of elements set by user
	protected boolean	m_bEnableTag;		// enables tagging of manipulations of points and polygons
	protected boolean	m_bEnableZBuffer;
	/**
	 * Z-buffer state saved by mousePressed while fast mode switches the buffer off.
	 */
	private boolean	    m_bSaveEnableZBuffer;	// saves state of m_bEnableZBuffer
	protected boolean	m_bEnableNewZBuffer;
	protected boolean	m_bEnableFastZBuffer;// if true the z-buffer is switched off while the mouse is pressed

	protected transient Thread	m_thread;			// thread for rotation
	protected boolean	m_bEnableAnimation;		// enables mouse dragging to produce animation
	protected boolean	m_bDrawing = false;		// indicates that drawing of frame is still in progress
	// mouse
	private static final int MOUSE_X_CONSTRAINT	= 1;
	private static final int MOUSE_Y_CONSTRAINT	= 2;
	private int			m_mouseShiftConstraint;	// mouse constraint (x,y) in shift e.g. is in MOUSE_X_CONSTRAINT mode
	protected boolean	m_bMouseShiftConstraint = false; // mouse has constraint e.g. is in MOUSE_X_CONSTRAINT mode
	private int			xUp,yUp;
	private int			xDown,yDown;		// motion of mouse
	/**
	 * Set by camera drags and cleared by small motion or mode changes; mouseMoved starts
	 * auto-rotation while it is set.
	 */
	private boolean		bDrag = false;		// indicates continuation of camera animation after mouse release
	protected PuInteger		m_sleep;			// wait between successive picture updates
	protected boolean	m_bFpsEnabled = false;		// enables display of rate of refreshes
	private long	    m_period = 2;			// update interval for frame display rate( in seconds )
	private int			m_pCount;			// counts paint invocations
	protected transient PopupMenu	m_popup;		// popup menu
	protected transient MenuItem[] m_menuItem;		// menu items of popup menu
	/**
	 * The last pressed key code, or -1 once a key other than Shift has been released.
	 */
	private int			m_prevKey = -1;
	private String		m_copyright;
	private int			m_copyrightLength;
	protected PgJvxSrc	m_coordFrame;
	protected PgAxes	m_axes;					// axes
	/**
	 * The first drag after each press is dropped while this is true.
	 */
	private boolean		m_bFirstAfterPick = true;	// first tiem after a successful pick is in progress
	private boolean		m_bSaveShowingVertices;
	private boolean		m_bSaveShowingBndbox = false;// saves state of bndbox for picking
	private boolean		m_bIsGlowingBndbox = false;	// picking actually uses bounding box
	private PiVector  	m_newElement;		// new element when picking with M_MODE_ADD_ELEMENT


	/**
	 * Returns true if background images is to be shown.
	 */
	public boolean isShowingBackImage()
	{	return m_bShowBackImage;
	}
	/**
	 * Enable/disable back image.
	 */
	public void showBackImage(boolean bShow)
	{	m_bShowBackImage = bShow;
	}
	/**
	 * Return current background image.
	 */
	public Image getBackgroundImage()
	{	return m_backImage;
	}
	/**
	 * Return clip flag of camera transformations.
	 */
	public boolean isEnabledClip()
	{	return m_currentCamera.m_bEnableClip;
	}
	/**
	 * Return clip flag of camera transformations.
	 */
	public boolean isClip()
	{	return isEnabledClip();
	}
	/**
	 * Fits whole model into view by adjusting scale of camera
	 * to the current model bounding box and scaling radius.
	 */
	public void fit()
	{	if(m_scene==null)
			return;
		// Fitting needs a sized canvas; m_nHeight stays -1 until resizeImage has run.
		if(m_nHeight <= 0)
			return;
		PdVector[] bounds = m_scene.getBounds();
		if(bounds == null)
			return;	// scene empty
		// The scale follows the diagonal length of the scene bounds, and the interest point is
		// their midpoint.
		m_currentCamera.fit(PdVector.dist(bounds[0],bounds[1]));
		// center
		PdVector vector = new PdVector(3);
		vector.blend(0.5, bounds[0], 0.5, bounds[1]);
		m_currentCamera.setInterest(vector);

		m_currentCamera.updatePanels(m_currentCamera);
		// adjust also model camera.
		if( getTransformationMode() != 0 )
			m_modelCamera.setCurrentView(m_currentCamera.m_view, m_currentCamera.m_viewInv);
		updateCameraListener(MOUSE_PICKED);	// standard notification
	}
	/**
	 * Returns true if depthcue is to be drawn.
	 */
	public boolean isShowingDepthcue()
	{	// depthcue only in projection mode 0.
		// Depthcue is reported only for projection mode 0, whatever the stored flag.
		int proj = m_currentCamera.getProjectionMode();
		if(proj==0)
			return m_bShowDepthcue;
		else
			return false;
	}
	/**
	 * Enable/disable depthcue.
	 */
	public void showDepthcue(boolean bShow)
	{	m_bShowDepthcue = bShow;
	}
	/**
	 * Set background image buffer.
	 */
	public void setBackgroundImage(Image image)
	{	if(image == null) {
			m_backImage = null;
			showBackImage(false);
			return;
		}
		m_backImage = image;
		showBackImage(true);
	}
	/**
	 * Load and set background image buffer.
	 */
	public void setBackgroundImage(String name)
	{	Image image;
		// Applets load relative to the code base, while applications treat name as a local file
		// name.
		if( !PsConfig.isApplication() )
			image = PsConfig.getApplet().getImage( PsConfig.getApplet().getCodeBase(), name );
		else
			image = Toolkit.getDefaultToolkit().getImage( name );
		if(image == null) {
			if( !PsConfig.isApplication() )
				name = PsConfig.getApplet().getCodeBase() + name;
			PsDebug.warning("failed loading image = "+name);
			return;
		}
		setBackgroundImage( image );
		m_backgroundImage = name;	// copy the name to local use
	}
	/**
	 * Set enabled state of model matrices of the coordinate frame.
	 * This method is called from getTransMatrix().
	 */
	protected void setEnabledModelOfSpecials(boolean bEnable)
	{	if(isShowingFrame()) {
			PgGeometryIf geom = (PgGeometryIf)m_specialGeom.get(PvDisplay.GEOM_FRAME);
			setEnabledModelOfSpecial(geom, bEnable);
		}
	}
	/**
	 * handle mouse events
	 */
	public void mouseReleased( MouseEvent event )
	{	// switch of faster rendering
		// Restores the z-buffer state that mousePressed switched off for fast dragging, and
		// repaints once with it.
		if(m_bEnableFastZBuffer && m_bEnableZBuffer != m_bSaveEnableZBuffer) {
			m_bEnableZBuffer = m_bSaveEnableZBuffer;
			repaint();
		}
		if( event.isPopupTrigger() )
			return;
		int x = event.getX();
		int y = event.getY();
		m_markBox.m_data[2] = x;
		m_markBox.m_data[3] = y;
		m_currLoc.width = x;
		m_currLoc.height = m_nHeight - 1 - y;
		// If xUp/xDown or yUp/yDown differ by at most 2 pixels, bDrag is cleared, and mouseMoved
		// will then not start auto-rotation.
		if( (Math.abs(xUp - xDown)<=2) || (Math.abs(yUp - yDown)<=2) )
			bDrag = false; // motion not significant
		xUp = x;
		yUp = y;
		m_bMouseDown = false;
		// Initial and display picks report only through mousePressed and mouseDragged; a release
		// just ends the drag.
		if( m_mode==PvDisplay.M_MODE_INITIAL_PICK ) {
			bDrag = false;
			return;
		}
		if( m_mode==PvDisplay.M_MODE_DISPLAY_PICK ) {
			bDrag = false;
			return;
		}
		// Without tag mode, the picked vertex is released on button up; with tags it stays picked.
		if( m_mode==PvDisplay.M_MODE_PICK ) {
			if((m_currentGeom!=null)&&(isEnabledTags()==false)) {
					m_currentGeom.releaseVertex(m_pickedVertex);
				if(m_geomIf!=null)
					m_geomIf.update(m_geomIf);
			}
			bDrag = false;
			return;
		}
		else if( m_mode==PvDisplay.M_MODE_DELETE ) {
			PvPickEvent pickEvent = getPickEvent(x,y);	// picked world point
			if(pickEvent==null)
				return;
			PgGeometryIf geom = pickEvent.getGeometry();
			if(geom==null)
				return;
			removeGeometry(geom);
			update(this);
			return;
		}
		else if ( m_mode==PvDisplay.M_MODE_MARK ) {
			// First modify tags of geometry.
			if(m_currentGeom!=null) {
				// Press and release at the same pixel count as a click and pick a single vertex.
				// Otherwise the rectangle is normalised to its top-left corner plus width and
				// height: press (50,80) and release (20,120) give x=20, y=80, w=30, h=40.
				if( (m_markBox.m_data[0]==m_markBox.m_data[2]) &&
					(m_markBox.m_data[1]==m_markBox.m_data[3]) ) {
					m_currentGeom.pickVertex(x,y);
				}
				else
					m_currentGeom.tagVertices( Math.min(m_markBox.m_data[0],x), Math.min(m_markBox.m_data[1],y),Math.abs(x-m_markBox.m_data[0]) ,Math.abs(y-m_markBox.m_data[1]) );
			}
			if(m_geomIf!=null)
				m_geomIf.update(m_geomIf);
			bDrag = false;
			repaint();
			// Second inform registered PvPickListenerIf's.
			PvPickEvent pickEvent = new PvPickEvent(3);
			pickEvent.setGeometry(m_geomIf);
			pickEvent.setMarkBox(m_markBox);
			pickEvent.setMarkBoxWorld(markBox2World(m_markBox));
			// A pick focus takes precedence: when it is set, the registered pick listeners are not
			// told.
			if(m_pickFocus!=null)
				m_pickFocus.markVertices(pickEvent);
			else if(m_pickListener!=null) {
				Enumeration enum1 = m_pickListener.elements();
				while(enum1.hasMoreElements())
					((PvPickListenerIf)enum1.nextElement()).markVertices(pickEvent);
			}
			// The box is zeroed only after the listeners have been notified.
			m_markBox.setConstant(0);
			return;
		}
		else if ( m_mode==PvDisplay.M_MODE_UNMARK ) {
			// First modify tags of geometry.
			if(m_currentGeom!=null) {
				// A click without a drag untags the vertex under the cursor, if any; pickVertex
				// returns -1 on a miss.
				if( (m_markBox.m_data[0]==m_markBox.m_data[2]) &&
					(m_markBox.m_data[1]==m_markBox.m_data[3]) ) {
					int nVertex = m_currentGeom.pickVertex(x,y);
					if(nVertex!=-1)
						m_currentGeom.releaseVertex(nVertex);
				}
				else
					m_currentGeom.untagVertices( Math.min(m_markBox.m_data[0],x), Math.min(m_markBox.m_data[1],y),Math.abs(x-m_markBox.m_data[0]) ,Math.abs(y-m_markBox.m_data[1]) );
			}
			if(m_geomIf!=null)
				m_geomIf.update(m_geomIf);
			bDrag = false;
			repaint();
			// Second inform registered PvPickListenerIf's.
			PvPickEvent pickEvent = new PvPickEvent(3);
			pickEvent.setGeometry(m_geomIf);
			pickEvent.setMarkBox(m_markBox);
			pickEvent.setMarkBoxWorld(markBox2World(m_markBox));
			if(m_pickFocus!=null)
				m_pickFocus.unmarkVertices(pickEvent);
			else if(m_pickListener!=null) {
				Enumeration enum1 = m_pickListener.elements();
				while(enum1.hasMoreElements())
					((PvPickListenerIf)enum1.nextElement()).unmarkVertices(pickEvent);
			}
			m_markBox.setConstant(0);
		}
		else if ( m_mode==PvDisplay.M_MODE_MARK_ELEMENTS ) {
			bDrag = false;
		}
		else if ( m_mode==PvDisplay.M_MODE_FOCUS ) {
			// M_MODE_FOCUS has the same value 2 as M_MODE_SCALE_RECT, so this branch handles
			// releases in scale-rect mode, which key X selects.
			bDrag = false;
			// To zoom into field of view defined by mouse drag first calculate
			// world coordinates of the mark box
			PdVector[] worldBox = markBox2World(m_markBox);
			// The interest is set to the box centre before the size check, so a box below 0.0001
			// still recentres the camera but does not zoom.
			PdVector interest = PdVector.blendNew( 0.5,worldBox[0],0.5,worldBox[2] );
			m_currentCamera.setInterest(interest);
			double focus = PdVector.dist(worldBox[0],worldBox[2]);
			if(focus<0.0001) {
				PsDebug.warning("mark box too small, no zoom");
				return;
			}
			// calculate scaling
			m_currentCamera.fit(focus);
			if( getTransformationMode() != 0 )
				m_modelCamera.setCurrentView(m_currentCamera.m_view, m_currentCamera.m_viewInv);
			updateCameraListener(MOUSE_RELEASED);
			repaint();
			m_markBox.setConstant(0);
		}
	}
	private void drawPickBox(Graphics g)
	{	if((m_markBox==null)||(m_markBox.getSize()<4)) {
			PsDebug.warning("missing mark box.");
			return;
		}
		if(m_markBox.getSize()<4) {
			PsDebug.warning("mark box too small, size = "+m_markBox.getSize());
			return;
		}
		int[] data = m_markBox.m_data;
		// Draws the top, right, bottom and left edges between the press point and the current
		// point, so any drag direction works.
		g.drawLine(data[0],data[1],data[2],data[1]);
		g.drawLine(data[2],data[1],data[2],data[3]);
		g.drawLine(data[2],data[3],data[0],data[3]);
		g.drawLine(data[0],data[3],data[0],data[1]);
	}
	/**
	 * Set size of drawing area while keeping frame size the same by
	 * adjusting the size of the frame to the current size of the title
	 * bar and borders.
	 */
	public void setSizeWithinFrame(int x, int y) {
		if((y<0)||(x<0)) {
			PsDebug.warning("value <= 0");
			return;
		}
		// Only a PsMainFrame parent is resized; any other container ignores the request.
		Frame frame = hasParentFrame();
		if(frame==null)
			return;
		int dx;
		int dy;
		Dimension dim = frame.getSize();
		// Once the canvas has a size, the frame decoration is measured as frame size minus canvas
		// size; before that, the insets are used. Example: a 420x340 frame around a 400x300 canvas
		// gives dx=20, dy=40, so a request for 500x400 sets the frame to 520x440.
		if( (m_nWidth>=0)&&(m_nHeight>=0) ) {
			dx = dim.width - m_nWidth;
			dy = dim.height - m_nHeight;
		}
		else {
			Insets insets = frame.getInsets();
			dx = insets.left+insets.right;
			dy = insets.top+insets.bottom;
		}
		frame.setSize(x+dx,y+dy);
		// resizeImage reads getSize(), so it reallocates only once AWT has applied the new canvas
		// size.
		resizeImage();
		frame.validate();
	}
	/**
	 * Return background color used by display.
	 */
	public Color getBackgroundColor()
	{	return m_backgroundColor.getColor();
	}
	/**
	 * Set background color used by display.
	 * @param c background color
	 */
	public void setBackgroundColor(Color c)
	{	m_backgroundColor.setColor(c);
		super.setBackground(m_backgroundColor.getColor());
	}
	/**
	 * Returns true if tag for flag is set.
	 * This method is used to test user flags in user derived geometries to
	 * get client painting of the scene.
	 */
	public boolean hasPaintTag(int flag)
	{	if((m_sceneFlags & flag) != 0)
			return true;
		else
			return false;
	}
	/**
	 * Paint Geometry and Scene.
	 * This method is called by paint() and paints scene on offscreen canvas.
	 */
	protected void paintGeom(Graphics g)
	{	m_pCount++;
		// Tag 1 gates all painting.
		if(hasPaintTag(1) == false)
			return;
		// check if zoomFactor is different from 1 -> prepare correction for mouse events.
		boolean zoomOn = hasPaintTag(8);
		int zoomFactor = 1;
		if(zoomOn)
			zoomFactor = (int) PS_ZOOM;
		// dump the old image
		if(hasPaintTag(8192)) {
			// clear screen
			if(hasPaintTag(2) && !zoomOn) {
				// Tag 2 clears with the background colour, then restores the foreground colour for
				// the scene.
				g.setColor(m_backgroundColor.getColor());
				g.fillRect(0, 0, m_nWidth, m_nHeight);
				g.setColor(m_foregroundColor.getColor());
			}
			// paint background image
			if(m_bShowBackImage && m_backImage!=null) {
				int imageWidth = m_backImage.getWidth(this);
				int imageHeight = m_backImage.getHeight(this);
				switch(m_imageFitMode) {
				case 0 : // single unscaled image centered in viewport.
					// Mode 0 centres the unscaled image, which may be cropped or leave margins.
					g.drawImage(m_backImage,(m_nWidth-imageWidth)/2,(m_nHeight-imageHeight)/2,imageWidth,imageHeight,null,this);
					break;
				case 1 : // tile with unscaled images
					// One extra tile per axis covers the remainder: width 300 with 64-pixel tiles
					// gives 1+4=5 tiles, or 320 pixels.
					int nU = 1+m_nWidth/imageWidth;		// number of tiles in u-direction
					int nV = 1+m_nHeight/imageHeight;	// number of tiles in v-direction
					for(int i=0; i<nV ; i++)
						for(int j=0; j<nU ; j++)
							g.drawImage(m_backImage,j*imageWidth,i*imageHeight,imageWidth,imageHeight,null,this);
					break;
				case 2 : // set image to be scaled in u and v to match viewport dimensions.
					// Mode 2 stretches the image to the canvas and may change its aspect ratio.
					g.drawImage(m_backImage,0,0,m_nWidth,m_nHeight,this);
					break;
				}
			}
		}
		// Show wait cursor during z-buffered painting.
		Cursor saveCursor = null;
		// The wait cursor is shown only on the old z-buffer path. Below, the z-buffer is also
		// reset while fast mode has switched it off for a drag, so it is ready when the press
		// ends.
		if(isEnabledZBuffer() && !isEnabledNewZBuffer()) {
			saveCursor = getCursor();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		// reset ZBuffer, set all values back to MIN_VALUE.
		if(isEnabledZBuffer() || (m_bEnableFastZBuffer && m_bSaveEnableZBuffer) )
			resetZBuffer();
		// draw scene
		PvScene scene = m_scene;
		// Painting holds the scene lock, as does update(Object) while it updates a container, so
		// geometry updates and drawing do not interleave.
		synchronized( scene )
		{	if( (m_scene!=null)&&(m_currentGeom!=null) ) {
				m_scene.paint(g,this);
			}
		}
		// Switch off glowing bounding box.
		if(m_bIsGlowingBndbox)
			glowBndbox(false);
		// draw copyright
		if(isShowingCopyright()) {
			g.setFont(PsConfig.getFont(PsConfig.FONT_TEXT));
			g.setColor(Color.black);
			g.drawString(m_copyright,(zoomFactor*(m_width.getValue()-m_copyrightLength))/2,zoomFactor*(m_height.getValue()-10));
		}
		if(hasPaintTag(4) && !zoomOn)
			PsPanel.drawBorder(this,g,PsPanel.BORDER_SUNKEN);
		if(hasPaintTag(256) && !zoomOn)
			drawInfo(g);
		// draw cross at mouse position
		if(hasPaintTag(16) && !zoomOn)
			drawCross(g,2,zoomFactor*m_currLoc.width, zoomFactor*(m_nHeight - 1 - m_currLoc.height));
		// display cursor markBox
		if( ((m_mode==PvDisplay.M_MODE_MARK)||(m_mode==PvDisplay.M_MODE_UNMARK)||(m_mode==PvDisplay.M_MODE_FOCUS)) && m_bMouseDown)
			drawPickBox(g);
		// Restores the cursor under the same condition that replaced it.
		if( isEnabledZBuffer() && !isEnabledNewZBuffer() )
			setCursor(saveCursor);
	}
	/**
	 * Return whether axes are shown.
	 */
	public boolean isShowingAxes()
	{	return hasPaintTag(1024);
	}
	/**
	 * Make axes shown or not shown.
	 */
	public void showAxes(boolean bEnabled)
	{	if(bEnabled) {
			if( !hasAxes() )
				getAxes();
			PgGeometry[] axes = m_axes.getAxes();
			for(int i=0; i<axes.length; i++) {
				addGeometry(axes[i],1);
				// Each axis is stored under GEOM_AXES+"_"+i; getTransMatrix looks up keys _0 to _2
				// with the same pattern.
				m_specialGeom.put(PvDisplay.GEOM_AXES+"_"+String.valueOf(i), axes[i]);
			}
			addGeometry(m_axes,1);
			m_specialGeom.put(PvDisplay.GEOM_AXES, m_axes);
			updateCameraListener(MOUSE_PICKED);
		}
		else {
			if( m_specialGeom.containsKey(PvDisplay.GEOM_AXES) ) {
				PgGeometry[] axes = m_axes.getAxes();
				if(axes!=null)
					for(int i=0; i<axes.length ; i++) {
						String name = PvDisplay.GEOM_AXES+"_"+String.valueOf(i);
						removeGeometry(axes[i]);
						m_specialGeom.remove(name);
					}
				removeGeometry(m_axes);
				m_specialGeom.remove(PvDisplay.GEOM_AXES);
			}
		}
		// Tag 1024 records the visibility that isShowingAxes reports.
		setPaintTag(1024, bEnabled);
		update(this);
	}
	/**
	 * set/get axes
	 */
	public PgAxes getAxes()
	{	if(m_axes==null) {
			// A ruler is created only if no axes entry is registered, and it is added as a camera
			// listener.
			if( !m_specialGeom.containsKey(PvDisplay.GEOM_AXES) ) {
				PjAxes ruler = new PjAxes(3);
				m_axes = ruler.getAxes();
				m_axes.showTitles(true);
				m_axes.setName(PsConfig.getMessage("Axes"));
				ruler.setScene(m_scene);			// set scene
				addCameraListener(ruler);	// register axes ruler as cam listener
				ruler.update(m_scene);				// init ruler
			}
		}
		return m_axes;
	}
	public void setAxes(PgAxes axes)
	{	if(m_axes!=null)
			showAxes(false);
		m_axes = axes;
	}
	/**
	 * Get ambient space of current geometry.
	 */
	public int getAmbientSpace()
	{	// make consitency check between global m_ambientSpace and m_currentGeom
		if((m_currentGeom!=null)&&(m_ambientSpace!=m_currentGeom.getAmbientSpace()))
			setAmbientSpace(m_currentGeom.getAmbientSpace());
		return m_ambientSpace;
	}
	/**
	 * Set ambient space of current geometry.
	 */
	public void setAmbientSpace(int ambientSpace)
	{	if((m_currentGeom!=null)&&(m_currentGeom.getAmbientSpace() != ambientSpace)) {
			m_currentGeom.setAmbientSpace(ambientSpace);
			if(m_geomIf!=null)
				m_geomIf.setAmbientSpace(ambientSpace);
		}
		// Maps the ambient space to m_ambientDim: 0→1, 1–2→2, 6–8→4, 9–11→5, anything else 3.
		switch(ambientSpace) {
		case 0 : m_ambientDim = 1; break;
		case 1 :
		case 2 : m_ambientDim = 2; break;
		case 6 :
		case 7 :
		case 8 : m_ambientDim = 4; break;
		case 9 :
		case 10 :
		case 11 : m_ambientDim = 5; break;
		default : m_ambientDim = 3; break;
		}
		m_ambientSpace = ambientSpace;
	}
	/**
	 * Enable/disable state of update.
	 */
	public void setEnabledUpdate(boolean bUpdate)
	{	m_bIsEnabledUpdate = bUpdate;
	}
	/**
	 * Return whether transformations produced by manipulator apply
	 * to local coodinate system of geometry (i.e. after camera viewing transformation)
	 * or to global coordinate system.
	 */
	public boolean isEnabledLocalTransform()
	{	return m_bLocalTransform;
	}
	/**
	 * Transform world coordinates into model coordinates of geometry.
	 */
	private void getModelFromWorld( PvGeometry g, PdVector worldPoint, PdVector worldDir )
	{	if(g==null)
			return;
		getModelFromWorld( g.getGeometry(), worldPoint, worldDir );
	}
	/**
	 * Transform world coordinates into model coodinates of geometry.
	 */
	private void getModelFromWorld( PgGeometryIf g, PdVector worldPoint, PdVector worldDir )
	{	if(g==null)
			return;
		// Point and direction are overwritten in place, so callers that still need the world ray
		// must pass copies.
		if(g.hasModelMatrix()) {
			// get m_modelInvTrans of g
			PdMatrix modelInvMat = new PdMatrix(4);
			// The inverse of the model matrix maps the world ray into the geometry's own
			// coordinates.
			modelInvMat.invert34(g.getModelMatrix());
			if(worldPoint!=null)
				worldPoint.leftMultMatrix(modelInvMat);
			if(worldDir!=null)
				worldDir.leftMultMatrix(modelInvMat);
		}
		// Geometries with 2D vertices lie in the plane z=0, so the ray is cut with that plane at
		// lambda = -p_z/d_z. Example p=(1,2,5), d=(0,0,-1000): lambda=0.005, and the point becomes
		// (1,2,0).
		if( (g.getDimOfVertices()==2)&&(worldPoint!=null)&&(worldDir!=null) ) {
			// project world point on plane
			double lambda = 0;
			// A ray almost parallel to the plane keeps lambda at 0, which leaves the point
			// unchanged.
			if(Math.abs(worldDir.getEntry(2))>0.000000001)
				lambda = - worldPoint.getEntry(2) / worldDir.getEntry(2);
			else
				PsDebug.warning("horizontal pick direction");
			worldPoint.blendBase(worldPoint, lambda, worldDir);
		}
	}
	/**
	 * Transform world coordinates into pixel coordinates of display.
	 */
	private int[] getPixelFromWorld( PdVector world )
	{	PdVector pixel = PdVector.copyNew(world);
		int size = pixel.getSize();
		// Shorter vectors are padded with zeros and w=1 to become homogeneous points, so (1,2)
		// becomes (1,2,0,1).
		if(size!=4) {
			// extend to homogeneous point
			pixel.setSize(4);
			for(int i=size; i<4; i++)
				pixel.setEntry(i,0.);
			pixel.setEntry(3,1.);
		}
		pixel.leftMultMatrix(m_currentCamera.m_trans);
		// Coordinates are truncated toward zero, not rounded.
		int[] loc = new int[3];
		loc[0] = (int)pixel.getEntry(0);
		loc[1] = (int)pixel.getEntry(1);
		loc[2] = (int)pixel.getEntry(2);
		return loc;
	}
	/**
	 * Return registered geometries without special geometries,
	 * the selected geometry comes first.
	 */
	public PgGeometryIf[] getGeometries()
	{	PvGeometry[] displayGeoms = getGeometryContainers();
		if(displayGeoms==null || displayGeoms.length==0)
			return null;
		PgGeometryIf[] geoms = new PgGeometryIf[displayGeoms.length];
		int ind = 0;
		// The selected geometry is placed first unless it is a special geometry.
		PgGeometryIf selected = getSelectedGeometry();
		if(selected!=null && !m_specialGeom.contains(selected) && ind<geoms.length)
			geoms[ind++] = getSelectedGeometry();
		for(int i=0; i<displayGeoms.length; i++) {
			PgGeometryIf geom = displayGeoms[i].getGeometry();
			if(geom!=geoms[0] && ind<geoms.length)
				geoms[ind++] = geom;
		}
		return geoms;
	}
	/**
	 * Return whether coordinate frame is shown in display.
	 */
	public boolean isShowingFrame()
	{	return hasPaintTag(512);
	}
	/**
	 * Show/hide coordinate frame in display.
	 */
	public void showFrame(boolean bState)
	{	if(bState) {
			if( !m_specialGeom.containsKey(PvDisplay.GEOM_FRAME) ) {
				m_coordFrame = new PgJvxSrc();
				m_coordFrame.setName(PsConfig.getMessage("CoordinateFrame"));
				m_coordFrame.showVertices(true);
				m_coordFrame.showPolygons(true);
				m_coordFrame.showPolygonEndArrow(true);
				m_coordFrame.setDefaultLabelEnabled(false);
				m_coordFrame.showIndices(true);	// global indices
				// set default size.
				m_coordFrame.setGlobalPolygonSize(1.);
				m_coordFrame.setGlobalPolygonColor(Color.black);
				// updateCoordFrame needs m_coordFrame, so it runs after creation and before
				// registration.
				updateCoordFrame(m_ambientDim, m_ambientSpace, m_ambientProj);
				addGeometry(m_coordFrame,1);	// register frame
				m_specialGeom.put(PvDisplay.GEOM_FRAME, m_coordFrame);
				m_scene.getGeometry(m_coordFrame).setPosition(100,100);
			}
		}
		else {
			if( m_specialGeom.containsKey(PvDisplay.GEOM_FRAME) ) {
				removeGeometry((PgGeometryIf)m_specialGeom.get(PvDisplay.GEOM_FRAME));
				m_specialGeom.remove(PvDisplay.GEOM_FRAME);
			}
		}
		setPaintTag(512,bState);
		update(this);
	}
	/**
	 * return frame of canvas.
	 * The frame is referenced by PvDisplay for multiinstance-support
	 * like opening new windows etc.
	 */
	public Frame getFrame()
	{	return m_frame;
	}
	/**
	 * set frame of canvas.
	 */
	public void setFrame( Frame frame )
	{	m_frame = frame;
	}
	/**
	 * Add geometry to be notified on picking by a registered PvPickListenerIf.
	 */
	public void addPickListener( PvPickListenerIf pListener )
	{	if( m_pickListener == null )
			m_pickListener = new Vector();
		else {
			// Duplicates are rejected with a warning; the first listener skips the check because
			// the list is new.
			if(hasPickListener(pListener)) {
				PsDebug.warning("listener = "+pListener.getName()+" of listener already used.");
				return;
			}
		}
		m_pickListener.addElement( pListener );
	}
	/**
	 * Return whether copyright is shown.
	 */
	public boolean isShowingCopyright()
	{	return m_bShowCopyright;
	}
	/**
	 * Show copyright.
	 */
	public void showCopyright(boolean bShow)
	{	m_bShowCopyright = bShow;
	}
	/**
	 * init all parameter
	 */
	public void init()
	{	stop();
		m_bLocalTransform = false;
		m_bMouseShiftConstraint = false;
		setEnabledUpdate(true);
		setTransformationMode(0);
		m_pickedVertex = -1;
		m_pick.set(0,0,0);
		setForegroundColor(Color.black);
		if( (!PsConfig.isApplication()) && (PsConfig.getApplet()!=null) && (PsConfig.getApplet().getBackground()!=null))
			setBackgroundColor( PsConfig.getApplet().getBackground());
		else
			setBackgroundColor( Color.lightGray );
		selectCamera(0);
		m_sceneFlags = 0;
		// 8199 = 8192+4+2+1 sets clear screen, border, background clear and the painting gate.
		setPaintTag(8199, true);	// initialize all flags to defaults
		setEnabledFastZBuffer(true);
		setEnabledZBuffer(false);
		setEnabledNewZBuffer(false);
		setEnabledAnimation(false);
		setImageFitMode(1);
		showBackImage(false);
		showBndBox(false);
		showDepthcue(true);
		showEdgeAura(false);
		showEdgesOnce(true);
		showFrame(false);
		showAxes(false);
		showGrid(false);
		setEnabledPainters(true);
		setEnabledClip(false);
		// m_sleep is read as milliseconds by run() and by the first drag after a press; the
		// default is 40.
		m_sleep.setDefBounds( 0, 100, 1, 5 ); // set sleep slider
		m_sleep.setDefValue( 40 );
		m_sleep.setEnabled( false );
		m_sleep.init();
		setCurrentMajorMode(m_defModeMajor);
		// The table is emptied after the show calls above have removed their geometries, so no
		// special entry survives a reset.
		m_specialGeom.clear();
		// Resetting and fitting the camera need a geometry; an empty display keeps its camera.
		if(m_currentGeom!=null) {
			m_currentCamera.init();
			fit();				// fit frame and center geometry
			repaint();
		}
	}
	/**
	 * remove geometry from canvas
	 */
	public boolean removeGeometry( PgGeometryIf geom )
	{	if(geom==null)
			return true;
		if(containsGeometry(geom)==false) {
			if(geom != null)
				PsDebug.message("geometry="+geom.getName()+" not registered in listener");
			return false;
		}
		geom.removeDisplay(this);
		PvGeometry pvGeom = m_scene.getGeometry(geom);
		PvGeometry removed = m_scene.removeGeometry(pvGeom);
		if(m_currentGeom!=removed)
			if(removed!=null && removed.getGeometry()!=null)
				selectGeometry(removed.getGeometry());
			else
				selectGeometry(null);
		return true;
	}
	/**
	 * get last selected geometry
	 */
	public PgGeometryIf getSelectedGeometry()
	{	if( m_currentGeom==null )
			return null;
		else
			return m_currentGeom.getGeometry();
	}
	/**
	 * Return panel for camera interface.
	 */
	public PsPanel getCameraPanel()
	{	// check whether current panel is valid otherwise create new one.
		if((m_cameraPanel==null) || !m_cameraPanel.getLanguage().equals(PsConfig.getLanguage()))
			if(m_currentCamera!=null)
				m_cameraPanel = m_currentCamera.getInfoPanel();
		return m_cameraPanel;
	}


	// Automatic rotation thread.

	/**
	 * automatic rotation of camera
	 */
	public void run()
	{	double st = 0., rate = 0.;
		if( m_bFpsEnabled ) {
			m_pCount = 0;
			st = (new Date()).getTime();
		}
		// main loop of thread
		while(m_thread!=null) {
			// An animation step is skipped while a frame is being drawn; paint and
			// update(Graphics) set m_bDrawing around drawing.
			if(m_bDrawing==false) {
				if(getTransformationMode()==0)
					m_currentCamera.mouseAnimate();
				else
					m_modelCamera.mouseAnimate();
				// Tag 1 is cleared while listeners are notified, so paint() or update(Graphics)
				// running at that time return without drawing.
				boolean tmpShow = hasPaintTag(1);
				setPaintTag(1,false);
				updateCameraListener(MOUSE_PICKED);	// inform listener
				setPaintTag(1,tmpShow);
			}
			// stop() only clears m_thread; the thread ends at this check or at the loop condition
			// and is never interrupted.
			if(m_thread==null)
				return;
			// m_sleep gives the pause between animation steps in milliseconds.
			try
			{	Thread.sleep(m_sleep.getValue());
			}
			catch(InterruptedException e)
			{	}
			if( m_bFpsEnabled ) {
				double now = (new Date()).getTime();
				// Every m_period seconds, the measured rate is averaged with the previous one.
				// Example: a previous rate of 20 fps and 60 paints in 2.5 s give 24, so (20+24)/2
				// = 22.
				if(now-st > m_period*1000) {
					// average of previous rate and rate of current period
					rate = (rate + m_pCount/((now - st)/1000.0)) / 2.0;
					// (int)(rate*100)/100 truncates to two decimals, so 22.456 shows as 22.45.
					if( m_infoPanel!=null && m_infoPanel.isShowing() )
						((PvDisplay_IP)m_infoPanel).m_lFps.setText(String.valueOf( (float)(int)(rate*100.)/100. ));	// cut at 2 decimals
					st = now;
					m_pCount = 0;
				}
			}
		}	// end of thread loop
	}
	/**
	 * Return whether clearing of screen is enabled at beginning of
	 * every redrawing.
	 */
	public boolean isEnabledClearScreen()
	{	return hasPaintTag(8192);
	}
	/**
	 * Reset transformation matrix of model.
	 * This method specifies that current geometry is already
	 * transformed to its upright orientation.
	 */
	public void resetTransformModel()
	{	PdMatrix unitMatrix = new PdMatrix(4);
		unitMatrix.setIdentity();
		if(m_modelCamera!=null) {
			m_modelCamera.setCurrentView(m_currentCamera.m_view,m_currentCamera.m_viewInv);
			m_modelCamera.setModelMatrix(unitMatrix);
			m_modelCamera.getAmbientMatrix().setIdentity();
			m_modelCamera.getAmbientInvMatrix().setIdentity();
		}
		if((m_currentGeom!=null)&&m_currentGeom.hasModelMatrix())
			m_currentGeom.setModelMatrix(unitMatrix);
		if((m_currentGeom!=null)&&m_currentGeom.hasAmbientMatrix()) {
			m_currentGeom.getAmbientMatrix().setIdentity();
			m_currentGeom.getAmbientInvMatrix().setIdentity();
		}
		setEnabledLocalTransform(false);
	}
	/**
	 * Enable/disable tag mode of geometries and scene.
	 * If enabled, dragging a picked vertex moves all tagged vertices.
	 */
	public void setEnabledTags( boolean value )
	{	m_bEnableTag = value;
	}
	private void drawCross( Graphics g, int size, int x, int y )
	{	g.drawLine( x-size, y, x+size, y );
		g.drawLine( x, y-size, x, y+size );
	}
	/**
	 * Stop automatic rotation.
	 */
	public void stop()
	{	if(m_thread!=null)
			m_thread = null;
		// Stopping also switches off the frame-rate display and resets its info-panel controls
		// when the panel is showing.
		if(m_bFpsEnabled) {
			m_bFpsEnabled = false;
			if( m_infoPanel!=null && m_infoPanel.isShowing() ) {
				((PvDisplay_IP)m_infoPanel).m_cFps.setState( m_bFpsEnabled );
				((PvDisplay_IP)m_infoPanel).m_lFps.setText(PsConfig.getMessage("lFps"));
				m_sleep.setEnabled( false );
			}
		}
	}
	/**
	 * Return whether new z-buffer rendering is used in canvas.
	 */
	protected boolean isEnabledNewZBuffer()
	{	return m_bEnableNewZBuffer;
	}
	/**
	 * Return whether elements are sorted for drawing (painter's algorithm).
	 */
	public boolean isEnabledPainters()
	{	return m_bEnableSorting;
	}
	/**
	 * get father of a geometry
	 */
	public PsUpdateIf getFather()
	{	return m_parent;
	}
	/**
	 * return projection mode of current camera
	 */
	protected int getCurrentCameraType()
	{	if(m_currentCamera==null) {
			PsDebug.warning("current camera missing.");
			return 0;
		}
		return m_currentCamera.getProjectionMode();
	}

	// Event listeners.

	/**
	 * handle mouse events
	 */
	public void mouseEntered( MouseEvent event )
	{	m_bMouseInside = true;
		requestFocus();
	}
	/**
	 * handle buttons actions
	 */
	public void actionPerformed( ActionEvent event )
	{	Object source = event.getSource();
		// The indices follow the creation order in processMouseEvent, so the two lists must change
		// together.
		if( source == m_menuItem[0]) {
			setCurrentMajorMode(PvDisplay.M_MODE_ORBIT);
			return;
		}
		if( source == m_menuItem[1]) {
			setCurrentMajorMode(PvDisplay.M_MODE_SCALE);
			return;
		}
		if( source == m_menuItem[2]) {
			setCurrentMajorMode(PvDisplay.M_MODE_TRANS);
			return;
		}
		if( source == m_menuItem[3]) {
			setCurrentMajorMode(PvDisplay.M_MODE_INITIAL_PICK);
			return;
		}
		if( source == m_menuItem[4]){
			// let viewer open a new display, otherwise open a new frame
			if(m_viewer!=null) {
				m_viewer.newDisplay();
				return;
			}
			else {
				// Without a viewer, a new standalone frame gets a display holding the same
				// geometries, with the camera type and special-geometry switches copied.
				PvDisplay display = new PvDisplay(m_applet, m_frame);
				PsMainFrame frame = new PsMainFrame(display,"JavaView",null);
				display.setFrame(frame);
				PgGeometryIf[] geom = getGeometries();
				if(geom!=null) {
					for(int i=0; i<geom.length; i++)
						display.addGeometry(geom[i]);
					PgGeometryIf selected = getSelectedGeometry();
					if((selected!=null) && display.containsGeometry(selected))
						display.selectGeometry(selected);
				}
				display.selectCamera(getCurrentCameraType());
				display.showGrid(isShowingGrid());
				display.showBndBox(isShowingBndBox());
				display.showFrame(isShowingFrame());
				display.showAxes(isShowingAxes());
				frame.setBounds(new Rectangle(50,50,400,300 ));
				frame.setVisible( true);
				return;
			}
		}
		if( source == m_menuItem[5]){
			if(m_viewer!=null) {
				m_viewer.showDialog(46);
				return;
			}
		}
		if( source == m_menuItem[6]){
			if(m_viewer!=null) {
				m_viewer.showDialog(25);
				return;
			}
		}
		if( source == m_menuItem[7]){
			if(m_viewer!=null) {
				m_viewer.showDialog(24);
				return;
			}
			// else embedded
		}
		if( source == m_menuItem[8]){
			if(m_viewer!=null) {
				m_viewer.showDialog(26);
				return;
			}
			// else embedded, open another browser window with help page
			else {
				Applet applet = PsConfig.getApplet();
				if(PsConfig.isApplication() || applet==null)
					return;
				URL cfUrl;
				String helpName = "jars/help.html";
				// Tries jars/help.html under the code base first, then help.html. openStream
				// serves as an existence test before showDocument.
				boolean bEnd = false;
				// Compose URL and check whether it can be opened.
				try {
					cfUrl = new URL(PsConfig.getCodeBase()+helpName);
					cfUrl.openConnection();	// open connection
					cfUrl.openStream();	// open stream
					applet.getAppletContext().showDocument(cfUrl,"Help on Viewer");
					bEnd = true;
				}
				catch(MalformedURLException e) {
					PsDebug.warning("MalformedURLException when accessing viewer help");
				}
				catch(IOException e) {
					PsDebug.warning("IOException, could not open connection");
				}
				catch(Exception e) {
					PsDebug.warning("file not found = "+helpName);
				}
				// searching in jars/ failed, now search for file in code base itself
				if(!bEnd) {
					try {
						cfUrl = new URL(PsConfig.getCodeBase()+"help.html");
						cfUrl.openConnection();	// open connection
						cfUrl.openStream();	// open stream
						applet.getAppletContext().showDocument(cfUrl,"Help on Viewer");
					}
					catch(MalformedURLException e) {
						PsDebug.warning("MalformedURLException when accessing viewer help");
					}
					catch(IOException e) {
						PsDebug.warning("IOException, could not open connection");
					}
					catch(Exception e) {
						PsDebug.warning("file not found = "+helpName);
					}
				}
				return;
			}
		}
		if( source == m_menuItem[9]) {
			PsAboutDialog dlg = new PsAboutDialog(PsConfig.getFrame());
			// The entries are location x, y followed by width and height.
			int[] size = {10 , 10 , 400 , 450};
			dlg.setLocation(size[0], size[1]);
			dlg.setSize(size[2], size[3]);
			dlg.validate();
			dlg.setModal(true);
			dlg.setVisible(true);
			return;
		}
		if( source == m_menuItem[10]){
			if(m_viewer!=null) {
				m_viewer.removeDisplay(this);
				return;
			}
			else {
				Frame frame = hasParentFrame();
				if( frame != null)
					frame.dispose();
				return;
			}
		}
		if( source == m_menuItem[11]){
			if(m_viewer!=null) {
				m_viewer.destroy();
				return;
			}
			else {
				// Reached only when no viewer is attached.
				System.exit(0); // only for application
			}
		}
	}
	/**
	 * starts automatic rotation;
	 * set enabled for flag animate of canvas;
	 */
	public void start()
	{	if(m_thread==null) {
			// Only one rotation thread exists at a time; a running thread is left as it is.
			m_thread = new Thread(this,"JavaView: Auto-Rotation");
			m_thread.setPriority(Thread.NORM_PRIORITY);
			m_thread.start();
		}
	}
	/**
	 * Transform screen coordinates of mark box to world coordinates.
	 * The last entry is the view direction.
	 */
	private PdVector[] markBox2World( PiVector markBox )
	{	PdVector[] result = PdVector.realloc(null,5,4);
		result[0].set(Math.min(markBox.m_data[0],markBox.m_data[2]),
					  Math.min(markBox.m_data[1],markBox.m_data[3]),
					  0,
					  1);
		result[1].set(Math.max(markBox.m_data[0],markBox.m_data[2]),
					  Math.min(markBox.m_data[1],markBox.m_data[3]),
					  0,
		         	  1);
		result[2].set(Math.max(markBox.m_data[0],markBox.m_data[2]),
		          	  Math.max(markBox.m_data[1],markBox.m_data[3]),
		          	  0,
		          	  1);
		result[3].set(Math.min(markBox.m_data[0],markBox.m_data[2]),
		          	  Math.max(markBox.m_data[1],markBox.m_data[3]),
		          	  0,
		          	  1);
		// w=0 keeps this a direction under m_transInv, the same direction used by
		// getWorldFromPixel.
		result[4].set(0,0,-1000.,0);
		// All five vectors are cut to 3 entries after transformation; the corners lie at screen
		// depth 0.
		for(int i=0; i<result.length ; i++) {
			result[i].leftMultMatrix(m_currentCamera.m_transInv);
			result[i].setSize(3);
		}
		return result;
	}
	/**
	 * return name of display
	 */
	public String getName()
	{	return m_name;
	}
	/**
	 * set name of display
	 * @param name name of display
	 */
	public void setName( String name )
	{	m_name = name;
	}
	/**
	 * get image buffered
	 */
	public Image getImage()
	{	return m_image;
	}
	/**
	 * Resize image buffer. Resize is done only if height and
	 * width make sense, otherwise canvas was minimized by user and
	 * thus the buffered view must not be changed.
	 */
	private boolean resizeImage()
	{	// Resize only if dimension make sense.
		Dimension dim = getSize();
		// A minimised canvas reports size 0; the old buffer and sizes are kept.
		if( (dim.width==0) || (dim.height==0) )
			return false;
		// An existing image of the same size needs no change.
		if( (m_image!=null) && (dim.width==m_nWidth) && (dim.height==m_nHeight) )
			return true;
		// Set as default size.
		if( m_nHeight == -1 ) {
			// first call of display
			m_defSize = dim;
		}
		//Resize height and width.
		m_nHeight		= dim.height;
		// On the very first call (m_nHeight still -1), the static default size was set to this
		// size just above; displays constructed later start from it.
		m_height.setValue(dim.height);
		m_nWidth		= dim.width;
		m_width.setValue(dim.width);
		// The size sliders are editable only inside a PsMainFrame, the only case
		// setSizeWithinFrame handles.
		boolean hasFrame = (hasParentFrame()!=null) ;
		m_height.setEnabled(hasFrame);
		m_width.setEnabled(hasFrame);
		m_currentCamera.resizeImage(m_nWidth, m_nHeight);
		if(getTransformationMode()!=0)
			m_modelCamera.resizeImage(m_nWidth, m_nHeight);
		// createImage returns null while the canvas is not displayable, and the method then
		// reports failure.
		m_image = createImage(m_nWidth ,m_nHeight);
		if(isEnabledZBuffer())
			assureZBuffer(m_nWidth, m_nHeight);
		if(m_image==null)
			return false;
		m_g = m_image.getGraphics();
		if( m_currentGeom!= null ) {
			setFrameTitle(m_currentGeom.getGeometry().getName());
			// Auto-centring happens once, on the first resize with a current geometry;
			// setAutoCenter(true) arms it again.
			if(m_bCentered==false) {
				m_bCentered = true;
				fit();
				center();
			}
		}
		// m_bDrawing keeps the rotation thread from stepping while the buffer is drawn.
		m_bDrawing = true;
		paintGeom(m_g);		// draws image to buffer m_image
		m_bDrawing = false;
		return true;
	}
	/**
	 * Enable/disable state of camera clip.
	 */
	public void setEnabledClip(boolean bClip)
	{	m_currentCamera.m_bEnableClip = bClip;
	}
	/**
	 * Enable/disable clip.
	 */
	public void enableClip( boolean state )
	{	setEnabledClip(state);
	}
	/**
	 * Return near clip plane.
	 */
	public double getNearClip()
	{	return m_currentCamera.m_nearClip.getValue();
	}
	/**
	 * Set near clip plane.
	 */
	public void setNearClip(double clip)
	{	m_currentCamera.m_nearClip.setValue(clip);
	}
	/**
	 * releases the pick event stealed by any listener with Id of listener
	 */
	public void releasePickFocus()
	{	m_pickFocus = null;
	}
	/**
	 * Return true if camera of specified type is registered.
	 * @param type camera type, index into CAMERA_NAME
	 */
	public boolean hasCamera(int type)
	{	if(type<0 || CAMERA_NAME.length<=type) {
			PsDebug.warning("camera type out of range = "+type);
			return false;
		}
		PvCamera camera = (PvCamera)m_camera.get(CAMERA_NAME[type]);
		if(camera==null)
			return false;
		else
			return true;
	}
	/**
	 * Remove camera of specified type.
	 * @param type camera type, index into CAMERA_NAME
	 */
	public boolean removeCamera(int type)
	{	if(type<0 || CAMERA_NAME.length<=type)
			return false;
		PvCamera camera = (PvCamera)m_camera.remove(CAMERA_NAME[type]);
		if(camera==null)
			return false;
		else
			return true;
	}
	/**
	 * Get foreground color used by display.
	 */
	public Color getForegroundColor()
	{	return m_foregroundColor.getColor();
	}
	/**
	 * Set foreground color used by display.
	 * @param c foreground color
	 */
	public void setForegroundColor(Color c)
	{	m_foregroundColor.setColor(c);
		super.setForeground(m_foregroundColor.getColor());
	}
	/**
	 * Set specified tag for flag. Flags are used for controlling painting and
	 * editing behaviour of the canvas.
	 */
	public void setPaintTag( int flag, boolean bState )
	{	if( bState ) {
			// The bits are always stored, but the side effects below are checked in the order 8,
			// 1, 2048, and the first two return early. A combined flag such as 8199 (8192+4+2+1)
			// therefore repaints and skips the 2048 handling.
			m_sceneFlags |= flag;
			// Tag 8 scales the camera transform by PS_ZOOM and publishes the factor to PvGeometry.
			// Setting it while it is already set multiplies again.
			if( (flag & 8) != 0 ) {
				if(m_currentCamera!=null)
					m_currentCamera.m_trans.multScalar(PS_ZOOM);
				PvGeometry.PS_ZOOM = (int)PS_ZOOM;
				return;
			}
			if( (flag & 1) != 0 ) {
				repaint();
				return;
			}
			// Tag 2048 shows only the current geometry: every other visible non-special geometry
			// is hidden, in both its container and its geometry.
			if( (flag & 2048) != 0 ) {
				// hide all other geometries
				PvGeometry[] displayGeoms = getGeometryContainers();
				if(displayGeoms==null)
					return;
				for(int i=0; i<displayGeoms.length; i++)
					if(displayGeoms[i].isVisible()) {
						PgGeometryIf geom = displayGeoms[i].getGeometry();
						if(displayGeoms[i]!=m_currentGeom && !m_specialGeom.contains(geom)) {
							displayGeoms[i].setVisible(false);
							geom.setVisible(false);
						}
					}
			}
		}
		else {
			// The zoom is divided out only if tag 8 is currently set, so clearing it twice does
			// not shrink the transform.
			if(hasPaintTag(8) && (flag & 8) != 0 ) {
				if(m_currentCamera!=null)
					m_currentCamera.m_trans.multScalar(1./PS_ZOOM);
				PvGeometry.PS_ZOOM = 1;
			}
			m_sceneFlags &= ~flag;
		}
	}
	/**
	 * Set parent of object in hierachical scene structure.
	 */
	public void setParent(PsUpdateIf parent)
	{	m_parent = parent;
	}
	/**
	 * Constructor
	 * initialize canvas, scene and geometry
	 */
	public PvDisplay()
	{	this(null,null);
	}
	/**
	 * Constructor
	 * initialize canvas, scene and geometry
	 */
	public PvDisplay(PvViewerIf viewer)
	{	this(viewer.getApplet(),viewer.getFrame());
		m_viewer = viewer;
	}
	/**
	 * Constructor
	 * initialize canvas, scene and geometry
	 */
	public PvDisplay(Applet applet, Frame frame)
	{	m_frame		   = frame;
		m_applet	   = applet;
		// Tables, camera, colours, sliders and scene are all created before init(), which uses
		// them.
		m_specialGeom = new Hashtable(3);
		m_camera	   = new Hashtable(4);
		PvCamera camera = new PvCamera(this,0);
		addCamera( "Perspective", camera );
		m_foregroundColor = new PdColor(PsConfig.getMessage("foregroundColor"),this);
		m_backgroundColor = new PdColor(PsConfig.getMessage("backgroundColor"),this);
		m_copyright = PsConfig.getCopyright() + ", " + PsConfig.getProgram() + " v." + PsConfig.getVersion();
		m_copyrightLength = getFontMetrics(PsConfig.getFont(PsConfig.FONT_TEXT)).stringWidth(m_copyright);
		// create scene manager
		m_scene = new PvScene();
		// create automatic rotation stuff
		m_sleep = new PuInteger(PsConfig.getMessage("sleep"),this);
		// set default values
		m_height = new PuInteger(PsConfig.getMessage("height"),this);
		// The height and width sliders start from the static default size, which setDefaultSize or
		// an earlier first resize may have changed.
		m_height.setDefBounds(0,1024,1,10);
		m_height.setDefValue( m_defSize.height );
		m_height.init();	// set value
		m_width = new PuInteger(PsConfig.getMessage("width"),this);
		m_width.setDefBounds(0,1280,1,10);
		m_width.setDefValue(m_defSize.width );
		m_width.init();	// set value
		// init default ambientSpace -- init of dim as well
		setAmbientSpace(m_ambientSpace);
		// enableEvents makes AWT route mouse events through processMouseEvent, which builds the
		// popup menu.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		init();
	}
	/**
	 * draw the image
	 */
	public void paint(Graphics g)
	{	if(hasPaintTag(1) == false)
			return;
		m_bDrawing = true;		// indicate that thread should not draw
		// The offscreen image is copied only when resizeImage succeeds; a zero-sized canvas draws
		// nothing and keeps the old buffer.
		if(resizeImage() && m_image!=null)	// has created image
			g.drawImage(m_image, 0, 0, this);
		m_bDrawing = false;
	}
	/**
	 * handle popup menu events
	 */
	public void processMouseEvent( MouseEvent event )
	{	//Process popup menu
		if( event.isPopupTrigger() ) {
			if(m_popup==null) {
				// m_popup is cleared after each show, so the menu is rebuilt on every trigger and
				// reflects the current viewer, parent frame and application state.
				m_popup = new PopupMenu( PsConfig.getMessage("pTitle") );
				// 20 slots with 12 used; the unused slots stay null and get no listener.
				m_menuItem = new MenuItem[20];
				int i = 0;
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pOrbit") );
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pScale") );
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pTranslate") );
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pPick") );
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pDisplay") );
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pEPS") );
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pConsole") );
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pControl") );
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pHelp") );
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pAbout") );
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pClose") );
				m_menuItem[i++] = new MenuItem( PsConfig.getMessage("pExit") );
				// make sure only created menu items get listener
				for(i=0; i<m_menuItem.length; i++)
					if(m_menuItem[i]!=null)
						m_menuItem[i].addActionListener(this);
				m_popup.add( m_menuItem[0] );
				m_popup.add( m_menuItem[1] );
				m_popup.add( m_menuItem[2] );
				m_popup.addSeparator();
				m_popup.add( m_menuItem[4] );
				// viewer dialogs only if nested in viewer
				if( m_viewer!=null ) {
					m_popup.add( m_menuItem[5] );
					m_popup.add( m_menuItem[6] );
					m_popup.add( m_menuItem[7] );
				}
				m_popup.addSeparator();
				m_popup.add( m_menuItem[8] );
				if( m_viewer!=null )
					m_popup.add( m_menuItem[9] );
			    if( hasParentFrame()!=null )
					m_popup.add( m_menuItem[10] );
				// Disable exit button in case of applet
				if(PsConfig.isApplication())
					m_popup.add( m_menuItem[11] );
				add( m_popup );
			}
			m_popup.show( this, event.getX(), event.getY() );
			m_popup = null ;
		}
		super.processMouseEvent(event);
	}
	/**
	 * Return information associated with picked point.
	 */
	public PvPickEvent getPickEvent(int x, int y)
	{	int mapParam = 10000;
		// The ray base is taken at screen depth mapParam. updateCameraListener and the Ctrl-click
		// search use the same 10000.
		PdVector[] worldRay = getWorldFromPixel( x, y, mapParam );
		// we have to clone worldRay to avoid changing by getModelFromWorld
		PdVector worldPoint = (PdVector)worldRay[0].clone();
		PdVector worldDir   = (PdVector)worldRay[1].clone();
		PdVector modelPoint = new PdVector(3);
		PdVector modelDir   = new PdVector(3);
		PdVector viewBase, viewDir;
		// In display-pick mode no geometry is intersected, so the event always carries the bare
		// view ray.
		PvPickEvent pickEvent = null;
		// Get intersections
		if(m_mode!=PvDisplay.M_MODE_DISPLAY_PICK) {
			// try current geometry first
			if((m_geomIf!=null)&&m_geomIf.isVisible()) {
				getModelFromWorld(m_geomIf,worldPoint,worldDir);
				modelPoint.copyArray(worldPoint);
				modelDir.copyArray(worldDir);
				modelDir.normalize();
				pickEvent = m_geomIf.intersectionWithLine(modelPoint,modelDir);
				// Set parent of pick event to be current geometry.
				if(pickEvent!=null)
					pickEvent.setGeometry(m_geomIf);
			}
			if(pickEvent==null) {
				PgGeometryIf geoms[] = getGeometries();
				//Loop over geometries.
				if(geoms!=null)
					for (int i=0; i<geoms.length; i++) {
						// Each further geometry starts from a fresh copy of worldRay, since the
						// previous transform overwrote worldPoint and worldDir. The first hit ends
						// the search, so the order of getGeometries decides between overlapping
						// geometries.
						if(geoms[i]!=m_geomIf && geoms[i].isVisible()) {
							// transform ray to geometry coordinates
							worldPoint.copyArray(worldRay[0]);
							worldDir.copyArray(worldRay[1]);
							getModelFromWorld(geoms[i],worldPoint,worldDir);
							modelPoint.copyArray(worldPoint);
							modelDir.copyArray(worldDir);
							modelDir.normalize();
							// get all intersections
							pickEvent = geoms[i].intersectionWithLine(modelPoint,modelDir);
							if(pickEvent!=null) {
								// Set parent of pick event to current geometry.
								pickEvent.setGeometry(geoms[i]);
								break;
							}
						}
					}
			}
		}
		// No intersection was found- return the view point instead.
		if(pickEvent==null) {
			// On a miss the event carries the ray base as its vertex, with distance 0. worldRay
			// itself is truncated here because it is not used again.
			viewBase = worldRay[0];
			viewDir  = worldRay[1];
			viewBase.setSize(3);
			viewDir.setSize(3);
			viewDir.normalize();
			pickEvent = new PvPickEvent(3);
			pickEvent.setVertex(viewBase);
			pickEvent.setDistance(0.);
			pickEvent.setViewBase(viewBase);
			pickEvent.setViewDir(viewDir);
		}
		pickEvent.setLocation(new Point(x,y));
		return pickEvent;
	}
	/**
	 * Set major operation mode of canvas.
	 */
	protected void setCurrentMajorMode(int mode)
	{	// major mode
		// mode indexes m_majorModeMessage, so it must lie in 0..15.
		m_modeMajor = mode;
		setMinorMode(m_modeMajor);	// clear mouse parameters
		// set mode for camera or modelCamera
		if(m_currentCamera!=null)
			m_currentCamera.setMode(m_modeMajor);
		if(getTransformationMode()!=0)
			m_modelCamera.setMode(m_modeMajor);
		PsDebug.showStatus(m_majorModeMessage[m_modeMajor]);
	}
	/**
	 * get line from 2D viewport coords
	 */
	private PdVector[] getWorldFromPixel( int x, int y, int z )
	{	PdVector world = new PdVector(x,y,z,1);
		// w=0 makes this a direction, so the translation part of m_transInv does not act on it.
		// The base point is placed at screen depth z.
		PdVector dir = new PdVector(0.,0.,-1000.,0.);	// set to normalized depth
		// Without a current camera, the ray stays in screen coordinates.
		if( m_currentCamera!=null	) {
			world.leftMultMatrix( m_currentCamera.m_transInv );
			dir.leftMultMatrix( m_currentCamera.m_transInv );
		}
		PdVector[] result = new PdVector[2];
		result[0]=world;
		result[1]=dir;
		return result;
	}
	/**
	 * Return all geometry containers of scene including special geometries.
	 */
	protected PvGeometry[] getAllGeometryContainers()
	{	return m_scene.getGeometries();
	}
	/**
	 * Draws info to canvas.
	 */
	private void drawInfo( Graphics g )
	{	int x = m_currLoc.width;
		int y = m_nHeight - 1 - m_currLoc.height;
		// pick area
		String divider = "";
		PvPickEvent pickEvent = getPickEvent(x,y);
		PgGeometryIf geom = pickEvent.getGeometry();
		PdVector closeVertex = pickEvent.getVertex();
		String pickInfo = divider + "Nearest Position = ";
		if(closeVertex!=null) {
			for(int i=0 ; i<closeVertex.getSize() ; i++)
				pickInfo += "\n  " + (float)closeVertex.getEntry(i);
		}
		else
			pickInfo += "null";
		pickInfo += "\nDistance = " + pickEvent.getDistance();
		if(geom!=null) {
			pickInfo += "\nGeometry = " + geom.getName();
			if(pickEvent.getElementInd()!=-1)
				pickInfo += "\nElement  = "+pickEvent.getElementInd();
			if(pickEvent.getVertexInd()!=-1)
				pickInfo += "\nClose to Vertex = "+pickEvent.getVertexInd();
		}
		String[] text = PuString.splitString(pickInfo,'\n');
		// Get font and find out extension of string boundings.
		g.setFont(PsConfig.getFont(PsConfig.FONT_FIXED));
		FontMetrics fm = g.getFontMetrics();
		int fontHeight = fm.getHeight();
		// The text box is at least 20 digit widths wide.
		int stringWidth =20*fm.charWidth('0'); // minimal width of text box.
		for(int i=0; i<text.length ; i++)
			stringWidth = Math.max(stringWidth, fm.stringWidth(text[i]));

		// Check for position so that text box stays within canvas.
		int bXOffset = 7;	// Offset of text box against.
		int bYOffset = 7;	// Offset of text box against.
		int tBoxBorder = 3;	// border between text box and text.
		// The box is shifted left or up so it stays inside the canvas. Example: canvas width 400
		// and text width 200 give posX <= 400-200-6-7-5 = 182.
		int posX = Math.min(x,m_nWidth-stringWidth-2*tBoxBorder-bXOffset-5);
		int posY = Math.min(y,m_nHeight-text.length*fontHeight-2*tBoxBorder-bYOffset-5);
		g.setColor(Color.white);
		g.fillRect(posX+bXOffset,posY+bYOffset,stringWidth+2*tBoxBorder,text.length*fontHeight+2*tBoxBorder);
		g.setColor(Color.black);
		for(int i=0; i<text.length ; i++)
			g.drawString(text[i],posX+bXOffset+tBoxBorder,posY+bYOffset+tBoxBorder+(i+1)*fontHeight);
		// Draw cross near close point if available.
		if(closeVertex!=null) {
			int[] loc; // location of near point
			// The nearest vertex is in model coordinates; the model matrix maps it to world
			// coordinates before it is projected to pixels.
			if(geom!=null && geom.hasModelMatrix()) {
				PdMatrix m = geom.getModelMatrix();
				closeVertex.setSize(4);
				closeVertex.setEntry(3,1.);
				closeVertex.leftMultMatrix(m);
			}
			loc = getPixelFromWorld(closeVertex);	// get screen location
			g.setColor(Color.red);
			g.drawOval(loc[0]-5,loc[1]-5,10,10);
			drawCross(g,5,loc[0],loc[1]);
		}
	}
	/**
	 * Transform x,y coordinate of mouse position to image plane coordinates,
     * and store the new coordinates in the specified array.
     * x,y coordinate will be a normalize 2D coordinate.
     * @param coords a 1x2 double array, where the dimensions are stored.
     * @param x mouse location
	 * @param y mouse location
     * @param w image width
     * @param h image height
	 */
    protected static void normalizedCoordsFromViewport(double[] coords, int x, int y, int w, int h)
    {
        // Change the mouse location to pixel center coordinates
        double x_loc = x + 0.5;
        // y is flipped so the top pixel row gets the largest value. The +0.5 and -0.5 move the
        // point to the pixel centre.
        double y_loc = (h - 1) - y - 0.5;
		// The shorter side maps to about [-1,1] and the longer side extends proportionally.
		// Example w=300, h=200: sz=200, ox=1.495, oy=0.995. Pixel (0,0) gives about (-1.490,
		// 1.000), and pixel (299,199) about (1.515, -1.000).
		double sz = Math.min(w, h);
		// A zero-sized viewport yields (0,0) instead of dividing by zero.
		if (sz < 1e-10) {
			coords[0] = coords[1] = 0.;
		}
		else {
			double ox, oy; // distance from center of image
			ox = (w - 1.) / sz;
			oy = (h - 1.) / sz;
			coords[0] = 2. / (sz - 1.) * x_loc - ox;
			coords[1] = 2. / (sz - 1.) * y_loc - oy;
		}
    }
	/**
	 * Return whether edges are shown only once.
	 * This means that common edges shared by two or more polygons are not drawn twice.
	 */
	public boolean isShowingEdgesOnce()
	{	return m_bShowEdgesOnce;
	}
	/**
	 * Set flag for edge showing only once.
	 * @param bShow if true each edge is drawn once.
	 */
	public void showEdgesOnce(boolean bShow)
	{	m_bShowEdgesOnce = bShow;
	}
	/**
	 * set centered state
	 */
	public void setAutoCenter( boolean state )
	{	m_bCentered = !state;
	}
	/**
	 * Add camera listener to get informed about any camera manipulation.
	 * This is used by Axes to keep origin set at the same point.
	 */
	public void addCameraListener( PvCameraListenerIf cListener )
	{	if( m_cameraListener == null )
			m_cameraListener = new Vector();
		else {
			if(hasCameraListener(cListener)) {
				PsDebug.warning("listener = "+cListener.getName()+" of listener already used.");
				return;
			}
		}
		m_cameraListener.addElement( cListener );
	}
	/**
	 * get count of displayed geometries.
	 */
	public int getNumGeometries()
	{	PgGeometryIf[] geoms = getGeometries();
		if( geoms == null )
			return 0;
		else
			return geoms.length;
	}
	/**
	 * return all registered geometries including special geometries
	 */
	protected PgGeometryIf[] getAllGeometries()
	{	// retrieve current contained geometry in canvas
		PvGeometry[] displayGeoms = getAllGeometryContainers();
		if(displayGeoms==null)
			return null;
		PgGeometryIf[] geoms = new PgGeometryIf[displayGeoms.length];
		for(int i=0; i<displayGeoms.length; i++)
			geoms[i] = displayGeoms[i].getGeometry();
		return geoms;
	}
	/**
	 * Local transformation of current geometry active.
	 */
	public void setEnabledLocalTransform(boolean bState)
	{	m_bLocalTransform = bState;
	}
	/**
	 * returns panel referencing the parent frame if available
	 */
	protected Frame hasParentFrame() {
		Component comp = getParent();
		while(comp!=null) {
			// Only a PsMainFrame counts. Reaching any other Frame, or the top of the hierarchy,
			// returns null.
			if( comp instanceof PsMainFrame )
				return (Frame)comp;
			else if ( comp instanceof java.awt.Frame )
				// parent is no JavaView frame, return null
				return null;
			comp = comp.getParent();
		}
		return (Frame)comp;
	}

	// update listeners interface
	/**
	 * Update camera listener with current camera parameters.
	 */
	protected void updateCameraListener(int state)
	{	if(m_currentCamera==null)
			return;
		if(m_cameraListener!=null) {
			PvCameraEvent event = new PvCameraEvent(this,3);
			event.setCamera(m_currentCamera);
			// The location is reported in AWT pixel coordinates, with y flipped back from
			// m_currLoc.
			event.setLocation(new Point(m_currLoc.width, m_nHeight - 1 - m_currLoc.height));
			PdVector[] vecs = getWorldFromPixel(m_currLoc.width, m_nHeight - 1 - m_currLoc.height, 10000);
			vecs[0].setSize(3);
			event.setVertex(vecs[0]);
			Enumeration enum1 = m_cameraListener.elements();
			while(enum1.hasMoreElements()) {
				if(state==MOUSE_PICKED)
					((PvCameraListenerIf)enum1.nextElement()).pickCamera(event);
				else if(state==MOUSE_DRAGGED)
					((PvCameraListenerIf)enum1.nextElement()).dragCamera(event);
				else {
					// MOUSE_RELEASED notifies no listener; unknown states warn and stop as well.
					if(state!=MOUSE_RELEASED)
						PsDebug.warning("unknown state = "+state);
					return;
				}
			}
		}
	}
	/**
	 * Return whether bounding box is showing.
	 */
	public boolean isShowingBndBox()
	{	return hasPaintTag(128);
	}
	/**
	 * Create geometry for bounding box, connect and delete.
	 */
	public void showBndBox(boolean bState)
	{	if(bState) {
			if( !m_specialGeom.containsKey(PvDisplay.GEOM_BNDBOX) ) {
				PgJvxSrc boxGeom = new PgJvxSrc();
				boxGeom.setDimOfVertices(3);
				boxGeom.setName(PsConfig.getMessage("BoundingBox"));
				boxGeom.showElements(false);
				boxGeom.showEdges(true);
				boxGeom.setGlobalEdgeSize(1.);
				boxGeom.setGlobalEdgeColor(Color.blue);
				// set fixed dimension
				boxGeom.setDimOfVertices(3);	// tell geom the size of vector
				// Vertices 0–3 form the face at the z of bounds[0] and vertices 4–7 the face at
				// the z of bounds[1], filled in by recomputeBndBox; the six quads below use this
				// numbering.
				boxGeom.setNumVertices(8);
				boxGeom.setDimOfElements(3);
				boxGeom.setNumElements(6);
				// set box geometry
				boxGeom.getElement(0).set(0,3,2,1);
				boxGeom.getElement(1).set(0,1,5,4);
				boxGeom.getElement(2).set(1,2,6,5);
				boxGeom.getElement(3).set(2,3,7,6);
				boxGeom.getElement(4).set(3,0,4,7);
				boxGeom.getElement(5).set(4,5,6,7);
				addGeometry(boxGeom,1);	// register bounding box
				m_specialGeom.put(PvDisplay.GEOM_BNDBOX, boxGeom);
			}
			recomputeBndBox();
		}
		else {
			if( m_specialGeom.containsKey(PvDisplay.GEOM_BNDBOX) ) {
				removeGeometry((PgGeometryIf)m_specialGeom.get(PvDisplay.GEOM_BNDBOX));
				m_specialGeom.remove(PvDisplay.GEOM_BNDBOX);
			}
		}
		setPaintTag(128,bState);
		update(this);
	}
	/**
	 * Show panel for display interface.
	 */
	public PsPanel getInfoPanel()
	{	if(m_infoPanel==null || !m_infoPanel.getLanguage().equals(PsConfig.getLanguage())) {
			m_infoPanel = new PvDisplay_IP();
			m_infoPanel.setParent(this);
			m_infoPanel.update(this);
		}
		return m_infoPanel;
	}
	/**
	 * Return true if referenced geometry is contained in scene.
	 */
	public boolean containsGeometry( PgGeometryIf geom )
	{	if(geom==null) {
			PsDebug.warning("missing argument");
			return false;
		}
		return m_scene.containsGeometry( geom );
	}
	/**
	 * handle key events
	 */
	public void keyPressed(KeyEvent event)
	{	// overtake also control Key
		// With Ctrl held, only Tab is handled; every other Ctrl key is consumed without effect.
		if(event.isControlDown()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			switch(event.getKeyCode()) {
			case KeyEvent.VK_TAB : // cycle through geometries
			{
				PgGeometryIf currGeom = getSelectedGeometry();
				PvGeometry[] displayGeoms = getGeometryContainers();
				if(displayGeoms==null)
					return;
				int pos = -1;
				// get position of current geom
				for(int i=0; i<displayGeoms.length; i++)
					if(currGeom==displayGeoms[i].getGeometry()) {
						pos = i;
						break;
					}
				// Cycling wraps with modulo: with 3 geometries and the current one at index 2, the
				// search starts at (2+0+1)%3 = 0.
				if (pos != -1) {
					// set successor geometry current.
					for(int i=0; i<displayGeoms.length; i++) {
						PgGeometryIf geom = displayGeoms[(pos+i+1)%displayGeoms.length].getGeometry();
						if((geom!=currGeom) && !m_specialGeom.contains(geom)) {
							selectGeometry(geom);
							update(this);
							return;
						}
					}
				}
				// set first geometry current.
				if((displayGeoms.length>0) && (displayGeoms[0]!=null)) {
					PgGeometryIf geom = displayGeoms[0].getGeometry();
					if(geom!=currGeom) {
						selectGeometry(geom);
						update(this);
						return;
					}
				}
				break;
			}
			default:
			}
			return;
		}
		// The camera's press point moves to the current mouse position, so a following drag starts
		// from there.
		m_currentCamera.mousePressed(m_currLoc.width, m_nHeight - 1 -m_currLoc.height);
		if(getTransformationMode()!=0)
			m_modelCamera.mousePressed(m_currLoc.width, m_nHeight - 1 -m_currLoc.height);
		int key = event.getKeyCode();
		// Auto-repeat of a held key is ignored until keyReleased resets m_prevKey.
		if(key==m_prevKey)
			return;
		m_prevKey = key;
		// Translate modifiers into state flags.
		if(event.isShiftDown()) {
			switch(key) {
			case KeyEvent.VK_A: { // toggle edge aura mode
				showEdgeAura(!isShowingEdgeAura());
				break;
			}
			case KeyEvent.VK_B: { // toggle display box
				showBndBox(!isShowingBndBox());
				break;
			}
			case KeyEvent.VK_C: { // toggle cross at mouse position
				setPaintTag(16, !hasPaintTag(16));
				break;
			}
			case KeyEvent.VK_D: { // toggle depthcue
				showDepthcue(!isShowingDepthcue());
				break;
			}
			case KeyEvent.VK_E: { // toggle edge aura mode
				showEdgeAura(!isShowingEdgeAura());
				break;
			}
			case KeyEvent.VK_F: { // toggle display of frame geometry
				showFrame(!isShowingFrame());
				break;
			}
			case KeyEvent.VK_G: { // toggle display of grid geometry
				showGrid(!isShowingGrid());
				break;
			}
			case KeyEvent.VK_H: { // Show info panel of picked point.
				if(hasPaintTag(256)) {
					PsDebug.showStatus(m_majorModeMessage[getMajorMode()]);
					setPaintTag(256,false);
				}
				else {
					// Only the status text changes to the highlight message; the mode itself is
					// unchanged.
					PsDebug.showStatus(m_majorModeMessage[M_MODE_HIGHLIGHT]);
					setPaintTag(256,true);
				}
				break;
			}
			case KeyEvent.VK_I: { // toggle image mode
				showBackImage(!isShowingBackImage());
				break;
			}
			case KeyEvent.VK_L: { // toggle draw border of canvas
				setPaintTag(4, !hasPaintTag(4));
				break;
			}
			case KeyEvent.VK_M: { // toggle magnet
				showMagnet(!isShowingMagnet());
				break;
			}
			case KeyEvent.VK_P: { // toggle painters algorithm (sorted elements)
				setEnabledPainters(!isEnabledPainters());
				break;
			}
			case KeyEvent.VK_R: { // Show copyright info.
				showCopyright(!isShowingCopyright());
				break;
			}
			case KeyEvent.VK_T: { // set tag mode enabled or disabled
				setEnabledTags(!isEnabledTags());
				PsDebug.showStatus("tag mode = "+isEnabledTags());
				break;
			}
			case KeyEvent.VK_X: { // toggle axes
				showAxes(!isShowingAxes());
				break;
			}
			case KeyEvent.VK_Y: { // toggle fast z-buffer
				setEnabledFastZBuffer(!isEnabledFastZBuffer());
				break;
			}
			case KeyEvent.VK_Z: { // toggle z-buffer
				setEnabledZBuffer(!isEnabledZBuffer());
				break;
			}
			default:
				return;
			}
			update(this);
		}
		else {	// no state key down, e.g. S,M,T,R
			switch(key) {
			case KeyEvent.VK_A: { // add vertices
				setMinorMode(PvDisplay.M_MODE_ADD);
				glowVertices(true);	// glow vertices upon change of vertex set
				showMagnet(true);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			case KeyEvent.VK_C: { // center scene
				PsDebug.showStatus(m_minorModeMessage[M_MODE_CENTER]);
				center();
				repaint();
				break;
			}
			case KeyEvent.VK_D: { // duplicate geometries by reflection at tagged vertices
				setMinorMode(PvDisplay.M_MODE_DUPLICATE);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				if(m_currentGeom==null) {
					PsDebug.warning("missing selected geometry");
					break;
				}
				PiVector currVertices = m_currentGeom.getTaggedVertices();
				if((currVertices==null)||(currVertices.getSize()==0)) {
					PsDebug.warning("missing selected vertices");
					break;
				}
				// collect selected vertices
				PdVector[] sel = new PdVector[currVertices.getSize()];
				for(int i=0; i<sel.length; i++)
					sel[i] = m_currentGeom.getVertex(currVertices.getEntry(i));
				// untag currently tagged vertices
				m_currentGeom.untagAllVertices();
				// The tags are already cleared at this point, even if no matrix results below.
				boolean singlePoint = false;
				PdMatrix reflectionMatrix = null;
				// One tagged vertex gives a point reflection, two a rotation about their line, and
				// three a reflection in their plane. With more than three, no matrix is built and
				// nothing is duplicated.
				switch(sel.length) {
				case 1 :
					reflectionMatrix = PuReflect.pointReflect(sel[0]);
					singlePoint = true;
					break;
				case 2 :
					PdVector direction = PdVector.subNew(sel[1],sel[0]);
					reflectionMatrix = PuReflect.rotateLine(sel[0], direction);
					break;
				case 3 :
					reflectionMatrix = PuReflect.planeReflect(sel[0], sel[1], sel[2]);
					break;
				default:
					PsDebug.warning("too many selected vertices");
				}
				if(reflectionMatrix!=null) {
					// The container list is taken once, so reflected copies added inside the loop
					// are not reflected again.
					PvGeometry[] displayGeoms = getGeometryContainers();
					if(displayGeoms!=null) {
						for(int i=0; i<displayGeoms.length; i++)
							if(displayGeoms[i].isVisible()) {
								// The third argument is true when the upper 3x3 part of the matrix
								// has a negative determinant.
								PgGeometryIf geom = displayGeoms[i].getGeometry().reflect(reflectionMatrix,singlePoint,(reflectionMatrix.det33()<0.));
								addGeometry(geom);
							}
						update(this);
					}
				}
				break;
			}
			case KeyEvent.VK_E: { // add element
				if(m_currentGeom==null) {
					PsDebug.warning("missing selected geometry");
					break;
				}
				setMinorMode(PvDisplay.M_MODE_ADD_ELEMENT);
				// Indices of the vertices clicked in element mode collect here until E is
				// released.
				m_newElement = new PiVector();
				glowVertices(true);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			case KeyEvent.VK_F: { // fit scene
				PsDebug.showStatus(m_minorModeMessage[M_MODE_FOCUS]);
				fit();
				repaint();
				break;
			}
			case KeyEvent.VK_H: { // Show info panel of picked point.
				if(hasPaintTag(256)) {
					PsDebug.showStatus(m_majorModeMessage[getMajorMode()]);
					setPaintTag(256,false);
				}
				else {
					PsDebug.showStatus(m_majorModeMessage[M_MODE_HIGHLIGHT]);
					setPaintTag(256,true);
				}
				break;
			}
			case KeyEvent.VK_I: {	// set initial pick mode
				setMinorMode(PvDisplay.M_MODE_INITIAL_PICK);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			case KeyEvent.VK_M: { // set mark mode
				setMinorMode(PvDisplay.M_MODE_MARK);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			case KeyEvent.VK_O: {	// set orbit mode
				setMinorMode(PvDisplay.M_MODE_ORBIT);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			case KeyEvent.VK_P: { // set pick mode
				setMinorMode(PvDisplay.M_MODE_PICK);
				showMagnet(true);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			case KeyEvent.VK_Q: {
				PsDebug.showStatus(m_minorModeMessage[M_MODE_STOP]);
				setEnabledAnimation(false);
				stop();
				update(this);
				break;
			}
			case KeyEvent.VK_R: { // reset
				init();
				PsDebug.showStatus(m_minorModeMessage[M_MODE_RESET]);
				break;
			}
			case KeyEvent.VK_S: { // scale
				setMinorMode(PvDisplay.M_MODE_SCALE);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			case KeyEvent.VK_T: {	// set translate mode
				setMinorMode(PvDisplay.M_MODE_TRANS);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			case KeyEvent.VK_U: { // unmark vertices
				setMinorMode(PvDisplay.M_MODE_UNMARK);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			case KeyEvent.VK_W: { // start automatic rotation;
				PsDebug.showStatus(m_minorModeMessage[M_MODE_START]);
				setEnabledAnimation(true);
				start();
				update(this);
				break;
			}
			case KeyEvent.VK_X: { // zoom into marked box
				// Selects mode 2. The M_MODE_FOCUS checks in mouseReleased, mouseDragged and
				// paintGeom match this mode too, so a drag draws a box and the release zooms into
				// it.
				setMinorMode(PvDisplay.M_MODE_SCALE_RECT);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			case KeyEvent.VK_Y: { // toggle new z-buffer
				setEnabledNewZBuffer(!isEnabledNewZBuffer());
				PsDebug.showStatus("new z-buffered rendering = "+isEnabledNewZBuffer());
				break;
			}
			case KeyEvent.VK_Z: { // translate in z-direction
				setMinorMode(PvDisplay.M_MODE_TRANS_Z);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			case KeyEvent.VK_BACK_SPACE:// fall thru
			case KeyEvent.VK_DELETE: { // delete geometry
				setMinorMode(PvDisplay.M_MODE_DELETE);
				PsDebug.showStatus(m_majorModeMessage[m_mode]);
				break;
			}
			default:
				return;
			}
		}
		// The chosen mode is passed to the cameras so that drags use it.
		if(m_currentCamera!=null)
			m_currentCamera.setMode(m_mode);
		if(getTransformationMode()!=0)
			m_modelCamera.setMode(m_mode);
		bDrag = false;
		repaint();
	}
	private synchronized void setCurrentGeometry(PvGeometry geom)
	{	if(geom==null) { // valid case if all geometries are removed
			m_currentGeom = null;
			m_geomIf = null;
		}
		else {
			if(hasPaintTag(2048) && m_currentGeom!=null && m_currentGeom!=geom) {
				// only the selected geometry is shown, hide the previous one.
				PgGeometryIf oldGeom = m_currentGeom.getGeometry();
				if(!m_specialGeom.contains(oldGeom)) {
					if(oldGeom.isVisible())
						oldGeom.setVisible(false);
					if(m_currentGeom.isVisible())
						m_currentGeom.setVisible(false);
				}
			}
			m_currentGeom = geom;
			// A selected geometry is always made visible.
			if(m_currentGeom.isVisible()==false)
				m_currentGeom.setVisible(true);
			m_geomIf = m_currentGeom.getGeometry();
		}
		if((m_currentGeom!=null)&&isShowingBndBox())
			recomputeBndBox();
		if(geom==null)
			setFrameTitle(null);
		else
			setFrameTitle(m_geomIf.getName());
	}
	/**
	 * Request operationFocus-pick event, the PvPickListener becomes operation focus until
	 * releasingmethod releasePickFocus is called.
	 */
	public void requestPickFocus(PvPickListenerIf pickFocus)
	{	m_pickFocus = pickFocus;
	}
	/**
	 * Sets state of permissin to animate geometry via automatic rotation by mouse actions.
	 */
	public void setEnabledAnimation( boolean value )
	{	m_bEnableAnimation = value;
		if( !m_bEnableAnimation )
			stop();
	}
	/**
	 * Make one step of auto rotation.
	 */
	public boolean incrementAutoRotation()
	{	m_currentCamera.mouseAnimateGeometry();
		updateCameraListener(MOUSE_PICKED);
		return true;
	}
	public PvCameraIf[] getCameras() {
		PvCameraIf[] values= new PvCameraIf[m_camera.size()];
		int ind = 0;
		// Hashtable enumeration order is unspecified, so the array order does not follow camera
		// type.
		for(Enumeration e = m_camera.elements() ; e.hasMoreElements() ;)
			values[ind++] = (PvCameraIf) e.nextElement();
		return values;
	}
	/**
	 * Get ambient projection of current geometry.
	 */
	public int getAmbientProjection()
	{	if(m_currentGeom!=null)
			m_ambientProj = m_currentGeom.getAmbientProjection();
		return m_ambientProj;
	}
	/**
	 * Set ambient projection of current geometry.
	 */
	public void setAmbientProjection(int value)
	{	if(m_currentGeom!=null) {
			m_currentGeom.setAmbientProjection(value);
			if(m_geomIf!=null)
				m_geomIf.setAmbientProjection(value);
		}
		m_ambientProj = value;
	}
	/**
	 * Scales background image to fit frame size while keeping its aspect ratio.
	 */
	private void scaleBackgroundImage(int width, int height)
	{	if(m_backImage==null)
			return;
		int destWidth, destHeight;
		// The aspect ratios carry a small bias. A relatively wider image is scaled to the viewport
		// height and overflows in width; otherwise it is scaled to the width. Example: a 400x300
		// viewport and an 800x400 image give height 300 and width 600.
		double viewScale = ((double)width+0.5)/(double)height;
		double imageScale = ((double)m_backImage.getWidth(null)+0.5)/(double)m_backImage.getHeight(null);
		if(viewScale<imageScale) {
			destWidth	= -1;	// -1 keeps aspect ratio
			destHeight	= height;
		}
		else {
			destWidth	= width;
			destHeight	= -1;
		}
		m_backImage	= m_backImage.getScaledInstance(destWidth,destHeight,Image.SCALE_FAST);
	}
	/**
	 * Set enabled state of clear screen before frame output.
	 */
	public void setEnabledClearScreen(boolean state)
	{	setPaintTag(8192,state);
		update(this);
	}
	/**
	 * handle mouse events
	 */
	public void mouseExited( MouseEvent event )
	{	m_bMouseInside = false;
	}
	/**
	 * Return whether edge aura is shown.
	 */
	public boolean isShowingEdgeAura()
	{	return m_bShowEdgeAura;
	}
	/**
	 * Set flag whether to show edge aura.
	 * @param bShow aura is shown if set
	 */
	public void showEdgeAura(boolean bShow)
	{	m_bShowEdgeAura = bShow;
	}
	/**
	 * Get size of frame in screen (not internally!)
	 */
	public Dimension getSize()
	{	return super.getSize();
	}
	/**
	 * return whether drawing uses z-buffer
	 */
	public boolean isEnabledZBuffer()
	{	return m_bEnableZBuffer;
	}
	/**
	 * return whether drawing uses fast z-buffering
	 */
	public boolean isEnabledFastZBuffer()
	{	return m_bEnableFastZBuffer;
	}
	/**
	 * Turn on new z-buffer rendering.
	 * Toggled with key 'y'.
	 */
	protected void setEnabledNewZBuffer( boolean value )
	{	m_bEnableNewZBuffer = value;
	}
	/**
	 * set default size of canvas
	 */
	public static void setDefaultSize( Dimension size )
	{	m_defSize.height = size.height;
		// m_defSize is static and shared by all displays.
		m_defSize.width = size.width;
	}
	/**
	 * Set sort order display algorithm for order of elements of geometry used with blending
	 * and z-buffer rendering.
	 */
	public void setEnabledPainters(boolean bState)
	{	m_bEnableSorting = bState;
	}
	private void setMinorMode( int minor )
	{	m_mode = minor;
		switch(m_mode) {
		case M_MODE_ORBIT :
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			break;
		case M_MODE_SCALE :
			setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			break;
		case M_MODE_SCALE_RECT:
		case M_MODE_INITIAL_PICK:
		case M_MODE_PICK :
		case M_MODE_DISPLAY_PICK :
		case M_MODE_ADD :
		case M_MODE_MARK :
		case M_MODE_UNMARK :
		case M_MODE_ADD_ELEMENT :
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			break;
		case M_MODE_TRANS :
			setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			break;
		case M_MODE_TRANS_Z :
			setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			break;
		default :
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		}
	}
	/**
	 * Return whether canvas shows grid
	 */
	public boolean isShowingGrid()
	{	return m_bShowGrid;
	}
	/**
	 * Show grid
	 */
	public void showGrid(boolean bShow)
	{	m_bShowGrid = bShow;
		if(m_bShowGrid) {
			if( !m_specialGeom.containsKey(PvDisplay.GEOM_XY_GRID) ) {
				PvGrid grid = new PvGrid(3);
				grid.setName(PsConfig.getMessage(PvDisplay.GEOM_XY_GRID));
				addGeometry(grid,-1);	// register grid with down priority
				m_specialGeom.put(PvDisplay.GEOM_XY_GRID, grid);
			}
		}
		else {
			if( m_specialGeom.containsKey(PvDisplay.GEOM_XY_GRID) ) {
				removeGeometry((PgGeometryIf)m_specialGeom.get(PvDisplay.GEOM_XY_GRID));
				m_specialGeom.remove(PvDisplay.GEOM_XY_GRID);
			}
		}
		update(this);
	}
	/**
	 * handle key events
	 */
	public void keyTyped(KeyEvent event)
	{
	}
	/**
	 * handle mouse events
	 */
	public void mouseMoved( MouseEvent event )
	{	int x = event.getX();
		int y = event.getY();
		// Events without a change of position, or before the canvas has a size, are ignored.
		if( !updatePosition( x, y ) )
			return;
		m_currLoc.width = x;
		m_currLoc.height = m_nHeight - 1 - y;
		// A drag that ended in mouseReleased starts auto-rotation on the next movement when
		// animation is enabled.
		if( bDrag ) {
			if( ( Math.abs(xUp-x)>0||Math.abs(yUp-y)>0) && isEnabledAnimation())
				start();
			bDrag = false;
		}
		if( hasPaintTag(256) )
			repaint();
		// In magnet mode (tag 4096), the vertex under the cursor is picked and the previous one
		// released; a repaint follows only if either happened.
		if( (m_currentGeom!=null)&&(hasPaintTag(4096)) ) {
			int id = -1;
			if(m_pickedVertex!=-1) {
				m_currentGeom.releaseVertex(m_pickedVertex);
				id = 1;
			}
			m_pickedVertex = m_currentGeom.pickVertex(x,y);
			if( m_pickedVertex!=-1)
				id = 1;
			if(id!=-1)
				repaint();
		}
	}
	/**
	 * Return true if listener is stored in pick listener list.
	 */
	public boolean hasPickListener( PvPickListenerIf pListener )
	{	if( m_pickListener==null )
			return false;
		else
			return m_pickListener.contains( pListener );
	}
	/**
	 * Remove listener to be notified on picking operation.
	 */
	public boolean removePickListener( PvPickListenerIf pListener )
	{	if(m_pickListener==null )
			return false;
		else
			return m_pickListener.removeElement( pListener );
	}
	/**
	 * Centers box of scene boundings in canvas.
	 */
	public void center ()
	{	if(m_scene==null)
			return;
		PdVector[] bounds = m_scene.getBounds();
		if(bounds==null)
			return;
		PdVector vector = new PdVector(3);
		vector.blend(0.5, bounds[0], 0.5, bounds[1]);
		m_currentCamera.setInterest( vector );
		m_currentCamera.updatePanels( m_currentCamera );
		// adjust also model camera.
		if(getTransformationMode()!=0)
			m_modelCamera.setCurrentView( m_currentCamera.m_view, m_currentCamera.m_viewInv );
		updateCameraListener(MOUSE_PICKED);	// standard notification
	}
	/**
	 * handle key events
	 */
	public void keyReleased( KeyEvent event )
	{	if(event.getKeyCode()==KeyEvent.VK_SHIFT)
			return;
		// Releasing Shift alone keeps the current mode and m_prevKey. Any other release returns to
		// the major mode and lets the key repeat again.
		m_prevKey = -1;
		/* reset mode to modeMajor*/
		setMinorMode(m_modeMajor);
		m_currentCamera.mousePressed(m_currLoc.width,m_nHeight - 1 - m_currLoc.height);
		if(m_currentCamera!=null)
			m_currentCamera.setMode(m_mode);
		if(getTransformationMode()!=0)
			m_modelCamera.setMode(m_mode);
		PsDebug.showStatus(m_majorModeMessage[m_mode]);
		bDrag = false;
		if(event.isShiftDown()==false) {
			switch(event.getKeyCode()) {
			case KeyEvent.VK_A: { // end adding vertices
				glowVertices(false);
				showMagnet(false);
				return;
			}
			case KeyEvent.VK_E: { // add element
				if(m_currentGeom==null) {
					PsDebug.warning("missing selected geometry");
					return;
				}
				// The collected element is added only if at least one vertex was clicked; it is
				// discarded either way.
				if((m_newElement!=null) && (m_newElement.getSize()>0)) {
					m_currentGeom.addGeometryElement(m_newElement);
					m_currentGeom.untagAllVertices();
					m_geomIf.update(m_geomIf);
				}
				m_newElement = null;
				glowVertices(false);
				return;
			}
			case KeyEvent.VK_M:
			case KeyEvent.VK_U:
			case KeyEvent.VK_X:
				repaint();
				return;
			case KeyEvent.VK_P: { // release pick mode
				showMagnet(false);
				return;
			}
			default:
				break;
			}
		}
	}
	public double getFarClip () {
		return m_currentCamera.m_farClip.getValue();
	}
	public void setFarClip ( double clip ) {
		m_currentCamera.m_farClip.setValue(clip);
	}

	/**
	 * Set the the interactive geometry to be the specified geometry
	 * if it is contained by the display
	 */
	public boolean selectGeometry(PgGeometryIf geom) {
		// null is accepted and deselects.
		if(geom!=null && !containsGeometry(geom))
			return false;
		PvGeometry current = m_scene.getGeometry(geom);
		setCurrentGeometry(current);
		if(m_currentGeom!=null) {
			// A mode that needs a model or ambient matrix the new geometry lacks falls back to
			// camera mode 0.
			if(getTransformationMode()==1) {
				if(m_currentGeom.hasModelMatrix()==true)
					m_modelCamera.setModelMatrix(m_currentGeom.getModelMatrix());
				else
					setTransformationMode(0);
			}
			else if(getTransformationMode()==2) {
				if(m_currentGeom.hasAmbientMatrix()==true) {
					m_modelCamera.setAmbientMatrix(m_currentGeom.getAmbientMatrix(),m_currentGeom.getAmbientInvMatrix());
				}
				else
					setTransformationMode(0);
			}
			setAmbientSpace(m_currentGeom.getAmbientSpace());
			setAmbientProjection(m_currentGeom.getAmbientProjection());
			// The coordinate frame is rebuilt when the ambient dimension differs from its vertex
			// dimension.
			if(isShowingFrame() && m_ambientDim!=m_coordFrame.getDimOfVertices()) {
				updateCoordFrame(m_ambientDim, m_ambientSpace, m_ambientProj);
				update(m_coordFrame);
			}
		}
		// update viewer info panel
		if(m_viewer!=null)
			m_viewer.setGeometry(geom);
		m_scene.selectGeometry(m_currentGeom);
		m_currentCamera.updatePanels(m_currentCamera);	// make sure that camera stuff is adjusted to the new current geometry!
		return true;
	}
	/**
	 * Removes all geometries except special geometries.
	 */
	public void removeGeometries()
	{	PvGeometry[] list = getGeometryContainers();
		if(list == null)	// no valid geometry list
			return;
		for(int i = 0; i < list.length ; i++) {
			list[i].getGeometry().removeDisplay(this);// unregister here too
			m_scene.removeGeometry(list[i]);
		}
		m_currentGeom = null;
	}
	/**
	 * return whether rotation handling is enabled
	 */
	public boolean isEnabledAnimation()
	{	return m_bEnableAnimation;
	}
	/**
	 * Gets position of frame.
	 */
	public Point getPosition(int x, int y)
	{	Component frame = hasParentFrame();
		if(frame==null)
			return new Point(0,0);
		else
			return frame.getLocation();
	}
	/**
	 * Set drawing order of the geometry.
	 */
	public void setDrawingOrder(int drawingOrder, PgGeometryIf geom)
	{	if(!containsGeometry(geom)) {
			if(geom != null)
				PsDebug.warning("geometry="+geom.getName()+" not registered in listener");
			return;
		}
		// we must retrieve corresponding PvGeometry
		PvGeometry pvGeom = m_scene.getGeometry(geom);
		// remove and reinsert geometry into scene
		m_scene.removeGeometry(pvGeom);
		pvGeom.setDrawingOrder(drawingOrder);
		m_scene.addGeometry(pvGeom);
	}
	/**
	 * Sets position of frame.
	 */
	public void setPosition(int x, int y)
	{	Component frame = hasParentFrame();
		if(frame==null)
			return;
		else
			frame.setLocation(x,y);
	}
	/**
	 * Return current camera.
	 */
	public PvCameraIf getCamera()
	{	return m_currentCamera;
	}
	/**
	 * Return camera of specified type.
	 * @param type camera type, index into CAMERA_NAME
	 */
	public PvCameraIf getCamera(int type)
	{	if(type<0 || CAMERA_NAME.length<=type) {
			PsDebug.warning("camera type out of range = "+type);
			return m_currentCamera;
		}
		return (PvCamera)m_camera.get(CAMERA_NAME[type]);
	}
	/**
	 * Select camera of specified type, the camera is created if missing.
	 */
	public boolean selectCamera(int type)
	{	if(type<0 || CAMERA_NAME.length<=type)
			return false;
		if(getCamera(type)==null) {
			PvCamera camera = new PvCamera(this,type);
			addCamera(CAMERA_NAME[type], camera);
		}
		m_currentCamera = (PvCamera)getCamera(type);
		// fit current camera to viewport & setCamera
		m_currentCamera.resizeImage(m_nWidth, m_nHeight);
		m_currentCamera.setMode(m_mode);
		if(getTransformationMode()!=0)
			m_modelCamera.setCurrentView(m_currentCamera.m_view, m_currentCamera.m_viewInv);
		// set up camera panel
		if(m_cameraPanel!=null) {
			if(!(m_currentCamera.hasInspector("Info")))
				m_currentCamera.addInspector("Info",m_cameraPanel);
			else {
				m_cameraPanel.setParent(m_currentCamera);
				m_cameraPanel.update(m_currentCamera);
			}
		}
		updateCameraListener(MOUSE_PICKED);	// inform listener
		return true;
	}
	/**
	 * Return true if axes are registered and may be shown in canvas.
	 * Use showAxes() method  to show axes.
	 */
	public boolean hasAxes()
	{	if(m_axes==null)
			return false;
		else
			return true;
	}
	/**
	 * Get current ambient dimension.
	 */
	protected int getAmbientDim()
	{	return m_ambientDim;
	}
	/**
	 * return how image is mapped into viewport: single,tile
	 */
	public int getImageFitMode()
	{	return m_imageFitMode;
	}
	/**
	 * set how image is mapped into viewport: single,tiled
	 */
	public void setImageFitMode(int value)
	{	m_imageFitMode = value;
	}
	/**
	 * Temporarily show/hide vertices of current geometry if glowState is (true/false)
	 */
	private void glowVertices( boolean glowState )
	{	if(m_currentGeom==null)
			return;
		// save current state of m_geomIf
		if (glowState == true) {
			// The vertex state is saved only when glowing starts; if vertices were already shown,
			// neither call changes them.
			m_bSaveShowingVertices = m_currentGeom.getState(PvGeometryIf.SHOW_VERTICES);
		}
		if( m_bSaveShowingVertices )
			return;	// no glow since drawing already enabled
		// set state of m_currentGeom
		m_currentGeom.setStateFromDisplay(PvGeometryIf.SHOW_VERTICES, glowState);
		// update
		m_geomIf.update(null);
		repaint();
	}
	/**
	 * Update change of data in geometry handle m_pickedVertex case
	 */
	public boolean update(Object event)
	{	if(isEnabledUpdate()==false)
			return true;
		// Changes of the sleep slider need no redraw.
		if(event==m_sleep)
			return true;
		PvGeometry[] displayGeoms = getAllGeometryContainers();
		if((displayGeoms!=null)&&(displayGeoms.length>0)) {
			for(int i=0; i<displayGeoms.length; i++) {
				// Only the container whose geometry is the event is updated, and the search ends
				// at the first match.
				if(displayGeoms[i].getGeometry()!=event)
					continue;
				// update information panel if name of geometry container differs from geometry name.
				if(!displayGeoms[i].getName().startsWith(displayGeoms[i].getGeometry().getName()))
					if( (m_infoPanel!=null)  &&   m_infoPanel.isShowing())
						m_infoPanel.update(this);
				// This is the same lock that paintGeom holds while drawing.
				PvScene scene = m_scene;
				synchronized( scene )
				{	displayGeoms[i].update(event);
					// For the current geometry, the bounding box, frame title, ambient space and
					// projection, and the camera panel follow its new state.
					if(m_currentGeom==displayGeoms[i]) {
						if(isShowingBndBox()==true)
							recomputeBndBox();
						if(m_geomIf==null)
							setFrameTitle(null);
						else
							setFrameTitle(m_geomIf.getName());
						if(m_currentGeom.getAmbientSpace()!=m_ambientSpace)
							setAmbientSpace(m_currentGeom.getAmbientSpace());
						if(m_currentGeom.getAmbientProjection()!=m_ambientProj)
							setAmbientProjection(m_currentGeom.getAmbientProjection());
						if((m_cameraPanel!=null)&&m_cameraPanel.isShowing())
							m_cameraPanel.update(m_currentCamera);
					}
					m_scene.update(displayGeoms[i]);
				}
				repaint();
				return true;
			}
		}
		// default pannel update
		if(event==this) {
			// update display panel
			if( (m_infoPanel!=null)  && m_infoPanel.isShowing() )
				m_infoPanel.update(this);
		}
		else if( event==m_infoPanel ) { // no update needed
		}
		else if(event==m_currentCamera)
			updateCameraListener(MOUSE_PICKED);	// inform listener
		else if( (event==m_backgroundColor) || (event==m_foregroundColor) ) { // is handled by draw routine
		}
		else if( (event==m_height) || (event==m_width) ) {
			// Editing the width or height slider resizes the surrounding frame.
			setSizeWithinFrame(m_width.getValue(),m_height.getValue());
		}
		else if( event==null )
		{  // something got dirty, redraw only
		}
		else {
			PsDebug.warning("could not handle event = ???\n\tmissing implementation of update(Object)");
			// Unknown events return false and do not repaint.
			return false;
		}
		repaint();
		return true;
	}
	/**
	 * Enable/disable of update()-calls.
	 */
	public boolean isEnabledUpdate()
	{	return m_bIsEnabledUpdate;
	}
	/**
	 * update the content of the drawing area
	 */
	public void update(Graphics g)
	{	if(hasPaintTag(1) == false)
			return;
		m_bDrawing = true;		// indicate that thread should not draw
		// resizeImage already paints when it reallocates; paintGeom then draws again into the same
		// buffer before it is copied to the screen.
		if( resizeImage() ) {
			paintGeom( m_g );
			if(m_image!=null)	// has created image
				g.drawImage( m_image, 0, 0, this );
		}
		m_bDrawing = false;
	}
	/**
	 * get 4 x 4 transformation matrix used by internal viewer or from viewer creator
	 */
	public PdMatrix getTransMatrix( int matrixType )
	{	// The matrix of m_currentGeom is updated only if the m_modelCamera is
		// really used in a transformation mode otherwise the original
		// motion of the geometry is lost.
		int transMode = getTransformationMode();
		if( (transMode!=0) && (m_currentGeom!=null) ) {
			m_currentGeom.setModelMatrix(m_modelCamera.getModelMatrix());
			if(getTransformationMode()==2) {
				m_currentGeom.setAmbientMatrix(m_modelCamera.getAmbientMatrix(),m_modelCamera.getAmbientInvMatrix());
				m_currentGeom.setAmbientProjection(m_ambientProj);
			}
		}
		// set model matrices of all visible special geometries
		setEnabledModelOfSpecials(transMode!=0);
		// A visible bounding box and axes always follow the current geometry's matrices; the
		// coordinate frame follows only in transformation modes 1 and 2.
		PgGeometryIf geom;
		if(isShowingBndBox()) {
			geom = (PgGeometryIf)m_specialGeom.get(PvDisplay.GEOM_BNDBOX);
			setEnabledModelOfSpecial(geom,true);
		}
		if(isShowingAxes()) {
			geom = (PgGeometryIf)m_specialGeom.get(PvDisplay.GEOM_AXES);
			setEnabledModelOfSpecial(geom,true);
			geom = (PgGeometryIf)m_specialGeom.get(PvDisplay.GEOM_AXES+"_"+String.valueOf(0));
			setEnabledModelOfSpecial(geom,true);
			geom = (PgGeometryIf)m_specialGeom.get(PvDisplay.GEOM_AXES+"_"+String.valueOf(1));
			setEnabledModelOfSpecial(geom,true);
			geom = (PgGeometryIf)m_specialGeom.get(PvDisplay.GEOM_AXES+"_"+String.valueOf(2));
			setEnabledModelOfSpecial(geom,true);
		}
		// Type codes are powers of two, except that 0 and 1 both return m_trans and 16 and 32 both
		// return m_transInv. The camera's own matrix objects are returned. The model-camera types
		// return null in mode 0, where no model camera exists.
		switch(matrixType) {
		case 0		: return m_currentCamera.m_trans;
		case 1		: return m_currentCamera.m_trans;
		case 2		: return (m_currentCamera.m_proj);
		case 4		: return (m_currentCamera.m_view);
		case 8		: return ((m_modelCamera==null)?null:m_modelCamera.getModelMatrix());
		case 16		: return (m_currentCamera.m_transInv);
		case 32		: return (m_currentCamera.m_transInv);
		case 64		: return (m_currentCamera.m_projInv);
		case 128	: return (m_currentCamera.m_viewInv);
		case 256	: return ((m_modelCamera==null)?null:m_modelCamera.getModelInvMatrix());
		case 512	: return ((m_modelCamera==null)?null:m_modelCamera.getAmbientMatrix());
		case 1024	: return ((m_modelCamera==null)?null:m_modelCamera.getAmbientInvMatrix());
		default:
			PsDebug.warning("unknown matrix type.");
			return null;
		}
	}
	/**
	 * set transformation of used camera
	 */
	public void setTransMatrix( int transType, PdMatrix matrix )
	{	switch(transType) {
		// Each matrix is copied on its own; a caller that changes a matrix must also set its
		// inverse.
		case 0		: m_currentCamera.m_trans.copy(matrix); break;
		case 1		: m_currentCamera.m_trans.copy(matrix); break;
		case 2		: m_currentCamera.m_proj.copy(matrix); break;
		case 4		: m_currentCamera.m_view.copy(matrix); break;
		case 16		: m_currentCamera.m_transInv.copy(matrix); break;
		case 32		: m_currentCamera.m_transInv.copy(matrix); break;
		case 64		: m_currentCamera.m_projInv.copy(matrix); break;
		case 128	: m_currentCamera.m_viewInv.copy(matrix); break;
		default:
			PsDebug.warning("unknown matrix type.");
		}
		updateCameraListener(MOUSE_PICKED);	// inform listener
	}
	/**
	 * Set title of parent frame.
	 */
	private void setFrameTitle(String frameTitle)
	{	if(frameTitle!=null && m_currentFrameName!=null && m_currentFrameName.equals(frameTitle))
			// no change
			return;
		m_currentFrameName = frameTitle;
		Frame frame = hasParentFrame();
		if(frame==null)
			return;
		if(m_currentFrameName!=null)
			frame.setTitle(PsConfig.getProgram()+" v"+PsConfig.getVersion()+": "+m_currentFrameName);
		else
			frame.setTitle(PsConfig.getProgram()+" v"+PsConfig.getVersion()+": "+"");
	}
	/**
	 * Return current image file name for background
	 */
	public String getBackgroundImageFile()
	{	return m_backgroundImage;
	}
	/**
	 * Update coordinate frame to suit to the current dimension, ambient space, projection.
	 */
	private void updateCoordFrame(int dim, int space, int proj)
	{	if(m_coordFrame==null) {
			PsDebug.warning("missing coordinate frame, must call showFrame(true) before.");
			return;
		}
		m_coordFrame.setAmbientSpace(space);
		m_coordFrame.setAmbientProjection(proj);
		// set fixed dimension
		m_coordFrame.setDimOfVertices(dim);	// tell geom the size of vector
		// Creates dim+1 vertices. Vertex 0 is not written; vertex i+1 gets entry i set to 1 and a
		// polygon from vertex 0. vertexName holds seven names, so dim must not exceed 7.
		m_coordFrame.setNumVertices(dim+1);
		m_coordFrame.setDimOfPolygons(2);
		m_coordFrame.setNumPolygons(dim);
		String[] vertexName = {"X","Y","Z","T","U","V","W"};
		for(int i=0;i<dim;i++) {
			PdVector unitVector = m_coordFrame.getVertex(i+1);
			unitVector.setEntry(i,1.);
			unitVector.setName(vertexName[i]);
			m_coordFrame.getPolygon(i).set(0,i+1);
		}
	}
	/**
	 * Return true if the specified camera listener is registered in this canvas.
	 */
	public boolean hasCameraListener( PvCameraListenerIf cListener )
	{	if( m_cameraListener==null )
			return false;
		else
			return m_cameraListener.contains( cListener );
	}
	/**
	 * Remove camera listener
	 */
	public boolean removeCameraListener( PvCameraListenerIf cListener )
	{	if( m_cameraListener==null )
			return false;
		else
			return m_cameraListener.removeElement( cListener );
	}
	/**
	 * Recompute bounding box of current geometry.
	 */
	private void recomputeBndBox()
	{	PgJvxSrc boxGeom = (PgJvxSrc)m_specialGeom.get(PvDisplay.GEOM_BNDBOX);
		// update bounding box
		if(m_currentGeom==null || m_currentGeom.getGeometry()==boxGeom)
			return;
		// bounds[0] and bounds[1] are opposite corners: vertex 0 is bounds[0], vertex 6 is
		// bounds[1], and the other vertices mix their coordinates.
		PdVector[] bounds = m_currentGeom.getBounds();
		if(bounds==null)
			return;
		// make sure that bounding box is drawn as lines.
		if(boxGeom.isShowingBackface())
			boxGeom.showBackface(false);
		// set up position of bounding box
		boxGeom.setVertex(0,bounds[0]);
		boxGeom.setVertex(1,new PdVector(bounds[1].m_data[0],bounds[0].m_data[1],bounds[0].m_data[2]));
		boxGeom.setVertex(2,new PdVector(bounds[1].m_data[0],bounds[1].m_data[1],bounds[0].m_data[2]));
		boxGeom.setVertex(3,new PdVector(bounds[0].m_data[0],bounds[1].m_data[1],bounds[0].m_data[2]));
		boxGeom.setVertex(4,new PdVector(bounds[0].m_data[0],bounds[0].m_data[1],bounds[1].m_data[2]));
		boxGeom.setVertex(5,new PdVector(bounds[1].m_data[0],bounds[0].m_data[1],bounds[1].m_data[2]));
		boxGeom.setVertex(6,bounds[1]);
		boxGeom.setVertex(7,new PdVector(bounds[0].m_data[0],bounds[1].m_data[1],bounds[1].m_data[2]));
		boxGeom.makeElementNormals();
		if(m_scene!=null) {
			// Send update to scene.
			PvGeometry geom = m_scene.getGeometry(boxGeom);
			if( geom!=null )
				geom.update(boxGeom);
		}
	}
	/**
	 * Set model matrix and, in ambient transformation mode, ambient matrices
	 * of a special geometry to those of the current geometry or the model camera.
	 * Use (enabled=false) to reset the matrices.
	 */
	private void setEnabledModelOfSpecial(PgGeometryIf geom, boolean enabled)
	{	if(geom==null)
			return;
		PvGeometry pvGeom = m_scene.getGeometry(geom);
		if(pvGeom==null)
			return;
		if(enabled==false) {
			pvGeom.setModelMatrix(null);
			pvGeom.setAmbientMatrix(null,null);
		}
		else {
			PdMatrix model, ambient=null, ambientInv=null;
			if(m_currentGeom!=null) {
				if(getTransformationMode()==2) {
					ambient = m_currentGeom.getAmbientMatrix();
					ambientInv = m_currentGeom.getAmbientInvMatrix();
				}
				model = m_currentGeom.getModelMatrix();
			}
			else {
				if(m_modelCamera==null)
					return;
				if(getTransformationMode()==2) {
					ambient = m_modelCamera.getAmbientMatrix();
					ambientInv = m_modelCamera.getAmbientInvMatrix();
				}
				model = m_modelCamera.getModelMatrix();
			}
			pvGeom.setModelMatrix(model);
			if(getTransformationMode()==2) {
				pvGeom.setAmbientMatrix(ambient,ambientInv);
				pvGeom.setAmbientProjection(m_ambientProj);
			}
			else
				pvGeom.setAmbientMatrix(null,null);
			// also set the matrices of the geometry itself
			geom = pvGeom.getGeometry();
			if(geom==null)
				return;
			geom.setModelMatrix(model);
			if(getTransformationMode()==2) {
				geom.setAmbientMatrix(ambient,ambientInv);
				geom.setAmbientProjection(m_ambientProj);
			}
			else
				geom.setAmbientMatrix(null,null);
		}
	}
	/**
	 * Add new element to scene.
	 */
	public boolean addGeometry( PgGeometryIf newGeom)
	{	return addGeometry(newGeom,0);
	}
	/**
	 * Add new element to scene.
	 */
	private boolean addGeometry( PgGeometryIf newGeom , int drawOrder )
	{	if( newGeom==null ) {
			PsDebug.warning("missing geometry.");
			return false;
		}
		// Adding an already registered geometry does nothing and reports success.
		if( containsGeometry(newGeom) )
			return true;
		// Register geometry to notify updates
		newGeom.addDisplay(this);
		PvGeometry geometry = new PvGeometry(newGeom.getDimOfVertices());
		geometry.setDrawingOrder( drawOrder );
		// Register that geom is displayed by this.
		geometry.setDisplay( this );
		geometry.setGeometry(newGeom);
		m_scene.addGeometry( geometry );
		// Draw order 0 is used by addGeometry(PgGeometryIf), the special geometries use 1 and the
		// grid -1. Which geometry becomes current depends on the scene count after the add.
		if( (m_scene.m_numGeometries==0) && (drawOrder!=0) ) {
			setCurrentGeometry(geometry);
		}
		else if( (m_scene.m_numGeometries==1) && (drawOrder==0) ) { // make first geometry current being a normal geometry
			setCurrentGeometry(geometry);
			if( !m_bCentered )
				fit();
		}
		return true;
	}
	/**
	 * Return state of flag for tag mode.
	 * If enabled, dragging a picked vertex moves all tagged vertices.
	 */
	public boolean isEnabledTags()
	{	return m_bEnableTag;
	}
	/**
	 * Rotate view direction in camera.
	 * @param rotAxis rotation axis the camera view vector is revolved around
	 * @param rotAngle revolution angle
	 */
	public void setAutoRotation(PdVector rotAxis, double rotAngle)
	{	if( PuReflect.makeRotation( m_currentCamera.m_incrView, rotAxis, rotAngle) ) {
			// A rotation matrix is orthogonal, so its transpose is its inverse.
			if( getTransformationMode()==0 )
				m_currentCamera.m_incrViewInv.transpose( m_currentCamera.m_incrView );
			else
				m_modelCamera.m_incrModelInv.transpose( m_currentCamera.m_incrView );
		}
	}
	/**
	 * Return true if mouse position differs from current location.
	 */
	protected boolean updatePosition( int x, int y )
	{	if( m_nWidth==0 || m_nHeight==0 )
			return false;
		return ( (m_currLoc.width!=x)||(m_currLoc.height!=(m_nHeight-1-y)) );
	}
	/**
	 * handle mouse events
	 */
	public void mouseClicked( MouseEvent event ) { }
	/**
	 * handle mouse events
	 */
	public void mousePressed(MouseEvent event)
	{	if( m_bEnableFastZBuffer && m_bEnableZBuffer) {
			// With fast z-buffering, a held button renders without the z-buffer. The previous
			// state is saved here and restored in mouseReleased.
			m_bSaveEnableZBuffer = m_bEnableZBuffer;
			m_bEnableZBuffer = false;
		}
		m_bFirstAfterPick			= true;
		m_bMouseShiftConstraint		= false;
		if( event.isPopupTrigger() )
			return;
		m_pickedVertex			= -1;
		bDrag = false;
		if(m_viewer!=null)	// inform viewer about selected display
			m_viewer.selectDisplay(this);
		// check whether Mouse is over display
		int x = event.getX();
		int y = event.getY();
		// Presses outside the canvas, before it has a size, or while the pointer is not inside do
		// nothing beyond the z-buffer and flag resets above.
		if( m_bMouseInside && m_nWidth!=0 && m_nHeight!=0 && x >= 0 && y >=0 && m_nWidth>x && m_nHeight>y ) {
			m_currLoc.width = x;
			m_currLoc.height = m_nHeight - 1 - y;
			m_bMouseDown = true;	// indicate valid mouse down
			xDown = x;
			yDown = y;
			m_markBox.m_data[0] = x;
			m_markBox.m_data[1] = y;
			m_markBox.m_data[2] = x;
			m_markBox.m_data[3] = y;
			// A valid press stops auto-rotation.
			if(m_thread!=null)
				stop();
			m_currentCamera.mousePressed(x,y);
			if(getTransformationMode()!=0)
				m_modelCamera.mousePressed(x,y);
			updateCameraListener(MOUSE_PICKED);	// inform listener
			// Ctrl-click selects the visible geometry whose intersection with the pick ray is
			// nearest. Invisible geometries and misses count as Double.MAX_VALUE; if all miss, the
			// press falls through to the current mode.
			if (event != null && event.isControlDown()) {
				PvGeometry[] displayGeoms = getAllGeometryContainers();
				if(displayGeoms==null || displayGeoms.length==0)
					return;
				PdVector dist = new PdVector(displayGeoms.length);	// distances from geoms
				for(int i=0; i<displayGeoms.length; i++)
					if(displayGeoms[i].isVisible()) {
						int mapParam = 10000;
						PdVector[] world = getWorldFromPixel(x,y,mapParam);
						// transform picked line to model-coords of displayGeoms
						getModelFromWorld(displayGeoms[i],world[0],world[1]);
						world[0].setSize(3);
						world[1].setSize(3);
						world[1].normalize();
						PvPickEvent pickEvent;
						pickEvent = displayGeoms[i].getGeometry().intersectionWithLine(world[0],world[1]);
						if(pickEvent==null)
							dist.setEntry(i,Double.MAX_VALUE);
						else
							dist.setEntry(i,pickEvent.getDistance());
					}
					else
						dist.setEntry(i,Double.MAX_VALUE);
				// select geometry with minimum distance
				int min = dist.indexOfMin();
				if(dist.getEntry(min)!=Double.MAX_VALUE) {
					selectGeometry(displayGeoms[min].getGeometry());
					update(this);	// repaint only if geometry is found
					return;
				}
				// otherwise skip & go to regular mode
			}
			// In the add modes, a press on an existing vertex reuses it. Otherwise a new vertex is
			// added at the ray point for screen depth 0, in model coordinates of the current
			// geometry.
			if((m_mode==PvDisplay.M_MODE_ADD)||(m_mode==PvDisplay.M_MODE_ADD_ELEMENT)) {
				if(m_currentGeom==null)
					return;
				m_pickedVertex = m_currentGeom.pickVertex(x,y);
				if(m_pickedVertex==-1) {
					// no point close - add one - transform point to model coordinates of m_currentGeom.
					PdVector[] world = getWorldFromPixel(x,y,0);
					// transform picked line to model-coords of m_currentGeom
					getModelFromWorld(m_currentGeom,world[0],world[1]);
					m_pickedVertex = m_currentGeom.addGeometryVertex(world[0]);
					PsDebug.showStatus("new vertex["+m_pickedVertex+"] = ("+world[0].m_data[0]+","+world[0].m_data[1]+","+world[0].m_data[2]+","+world[0].m_data[3]);
				}
				else
					m_pick.copyArray(m_currentGeom.m_vertexTrans[m_pickedVertex]);
				if(m_newElement!=null)
					m_newElement.addEntry(m_pickedVertex);
				if(m_geomIf!=null)
					m_geomIf.update(m_geomIf);
				repaint();
			}
			else if(m_mode == PvDisplay.M_MODE_INITIAL_PICK) {
				// First check for global pick focus, then pick.
				if( m_pickListener==null || m_pickListener.size()==0 )
					return;
				// Reached only with at least one registered pick listener; a pick focus alone is
				// not enough.
				PvPickEvent pickEvent = getPickEvent(x,y);	// picked world point
				if(m_pickFocus!=null)
					m_pickFocus.pickInitial(pickEvent);
				else
                    if(m_pickListener != null) {
						Enumeration enum1 = m_pickListener.elements();
						while(enum1.hasMoreElements())
							((PvPickListenerIf)enum1.nextElement()).pickInitial(pickEvent);
					}
			}
			else	if(m_mode == PvDisplay.M_MODE_DISPLAY_PICK) {
				// First check for global pick focus, then pick.
				if( m_pickListener==null || m_pickListener.size()==0 )
					return;
				// As for initial picks, a registered pick listener is required even when a pick
				// focus is set.
				PvPickEvent pickEvent = getPickEvent(x,y);	// picked world point
				if(m_pickFocus!=null)
					m_pickFocus.pickDisplay(pickEvent);
				else
                    if(m_pickListener != null) {
						Enumeration enum1 = m_pickListener.elements();
						while(enum1.hasMoreElements())
							((PvPickListenerIf)enum1.nextElement()).pickDisplay(pickEvent);
					}
			}
			else if(m_mode  == PvDisplay.M_MODE_MARK_ELEMENTS) {
				if(m_currentGeom==null)
					return;
				PvPickEvent pickEvent = getPickEvent(x,y);	// picked world point
				int elemIdx = pickEvent.getElementInd();
				if(elemIdx==-1)
					return;
				// Each click toggles tag 1 of the element under the cursor.
				P_Vector geomElement = m_geomIf.getElement(elemIdx);
				if(geomElement==null)
					return;
				// toggle tag of element
				if( geomElement.hasTag(1) )
					geomElement.clearTag(1);
				else
					geomElement.setTag(1);
				m_geomIf.update(m_geomIf);
				bDrag = false;
				repaint();
			}
			else	if( m_mode == PvDisplay.M_MODE_PICK ) {
				if(m_currentGeom==null)
					return;
				m_pickedVertex = m_currentGeom.pickVertex(x,y);
				if(m_pickedVertex==-1)
					return;
				// m_pick keeps the transformed vertex position; its z entry sets the drag depth in
				// mouseDragged.
				m_pick.copyArray(m_currentGeom.m_vertexTrans[m_pickedVertex]);
				// First get current vertex location, then pick.
				PdVector vector = m_currentGeom.getVertex(m_pickedVertex);
				if(m_pickFocus!=null)
					m_pickFocus.pickVertex(m_geomIf,m_pickedVertex,vector);
				else
                    if(m_pickListener != null) {
						Enumeration enum1 = m_pickListener.elements();
						while(enum1.hasMoreElements())
							((PvPickListenerIf)enum1.nextElement()).pickVertex(m_geomIf,m_pickedVertex,vector);
					}
				repaint();
			}
		}
	}
	/**
	 * handle mouse events; by reason of tag-movement transform handling of
	 * line and canvas to model coordinates is necessary
	 */
	public void mouseDragged( MouseEvent event )
	{	// Have to ignore first drag after mouse press in order to get consistent motion of geometry.
		// The first drag event after a press only sleeps for m_sleep milliseconds and is then
		// dropped.
		if( m_bFirstAfterPick ) {
			// Sleep a short while to separate mouse movement from mouseReleased.
			m_bFirstAfterPick = false;
			try {
				Thread.sleep( m_sleep.getValue() );
			}
			catch(InterruptedException e) { }
			return;
		}
		if( event.isPopupTrigger() )
			return;
		int x = event.getX();
		int y = event.getY();
		if( !updatePosition( x, y ) )
			return;
		if(event.isShiftDown()) {
			if(!m_bMouseShiftConstraint) {
				// The dominant axis of the first drag with Shift held fixes the constraint. Moving
				// from (100,100) to (130,110) gives |30| >= |10|, so y stays at yDown and only x
				// follows.
				m_mouseShiftConstraint = (Math.abs(x - xDown) >= Math.abs(y - yDown)) ? MOUSE_Y_CONSTRAINT : MOUSE_X_CONSTRAINT;
				m_bMouseShiftConstraint= true;
			}
			// The box modes keep free movement so the rectangle can still be drawn.
			if(m_bMouseShiftConstraint && (m_mode!=PvDisplay.M_MODE_MARK) && (m_mode!=PvDisplay.M_MODE_UNMARK) &&(m_mode!=PvDisplay.M_MODE_MARK_ELEMENTS) && (m_mode!=PvDisplay.M_MODE_FOCUS))
				if (m_mouseShiftConstraint == MOUSE_Y_CONSTRAINT)
					y = yDown;
				else
					x = xDown;
		}
		m_markBox.m_data[2] = x;
		m_markBox.m_data[3] = y;
		// Update also m_currLoc for painting of drawn box.
		m_currLoc.width = x;
		m_currLoc.height = m_nHeight - 1 - y;
		normalizedCoordsFromViewport(m_currNormLoc, x, y, m_nWidth, m_nHeight);
		if ( (m_mode==PvDisplay.M_MODE_ADD)||(m_mode==PvDisplay.M_MODE_ADD_ELEMENT) )	{
			// Move picked vertex.
			if(m_pickedVertex==-1 || m_currentGeom==null)
				return;
			// The vertex is moved at the screen depth stored in m_pick when it was picked.
			PdVector[] world = getWorldFromPixel(x,y,m_pick.getEntry(2));
			getModelFromWorld(m_currentGeom,world[0],world[1]);
			m_currentGeom.setGeometryVertex(m_pickedVertex, world[0]);
			if(m_geomIf!=null)
				m_geomIf.update(m_geomIf);
			PsDebug.showStatus("move vertex["+m_pickedVertex+"] = ("+world[0].m_data[0]+","+world[0].m_data[1]+","+world[0].m_data[2]+","+world[0].m_data[3]);
			repaint();
		}
		else if(m_mode == PvDisplay.M_MODE_INITIAL_PICK ) {
			// if still drawing -> dont go on
			if(m_bDrawing)
				return;
			// First check for global pick focus, then pick.
			if( m_pickListener!=null && m_pickListener.size()>0 ) {
				PvPickEvent pickEvent = getPickEvent(x,y);	// picked world point
				if(m_pickFocus!=null)
					m_pickFocus.dragInitial(pickEvent);
				else
	                if(m_pickListener != null) {
						Enumeration enum1 = m_pickListener.elements();
						while(enum1.hasMoreElements())
							((PvPickListenerIf)enum1.nextElement()).dragInitial(pickEvent);
					}
			}
		}
		else if(m_mode == PvDisplay.M_MODE_DISPLAY_PICK ) {
			// First check for global pick focus, then pick.
			if( m_pickListener!=null && m_pickListener.size()>0 ) {
				PvPickEvent pickEvent = getPickEvent(x,y);	// picked world point
				if(m_pickFocus!=null)
					m_pickFocus.dragDisplay(pickEvent);
				else
	                if(m_pickListener != null) {
						Enumeration enum1 = m_pickListener.elements();
						while(enum1.hasMoreElements())
							((PvPickListenerIf)enum1.nextElement()).dragDisplay(pickEvent);
					}
			}
		}
		else if(m_mode== PvDisplay.M_MODE_PICK) {
			if(m_pickedVertex==-1)
				return;
			if(m_currentGeom==null)
				return;
			if(!m_currentGeom.isVisible())
				return;		// not actual geometry display
			// transform x,y coordinates into world coordinates at pick depth
			int mapParam = m_pick.getEntry(2);
			PdVector[] world = getWorldFromPixel(x,y,mapParam);
			// transform picked line to model-coords of m_currentGeom
			getModelFromWorld(m_currentGeom,world[0],world[1]);
			PiVector tagVec = null;
			// With tags, every tagged vertex moves by the offset of the picked vertex. Dragging it
			// from (1,0,0) to (1.5,0,0) adds (0.5,0,0) to each tagged vertex.
			if( isEnabledTags() && (tagVec=m_currentGeom.getTaggedVertices())!=null && tagVec.getSize()!=0) {
				PdVector diff = PdVector.copyNew(world[0]);
				// The world point has 4 entries; it is cut to the vertex dimension before
				// subtracting.
				diff.setSize(m_currentGeom.getDimOfVertices());
				diff.sub(m_currentGeom.getVertex(m_pickedVertex));
				int vIdx;
				PdVector trans;
				for(int i=0 ; i<tagVec.getSize(); i++) {
					vIdx = tagVec.getEntry(i);
					trans = m_currentGeom.getVertex(vIdx);
					trans.add(diff);
					// set new vertex replaces old
					m_currentGeom.setGeometryVertex(vIdx, trans);
				}
			}
			else {
				m_currentGeom.setGeometryVertex(m_pickedVertex, world[0]);
			}
			if(m_pickFocus!=null)
				m_pickFocus.dragVertex(m_geomIf,m_pickedVertex,world[0]);
			else
                if(m_pickListener != null) {
					Enumeration enum1 = m_pickListener.elements();
					while(enum1.hasMoreElements())
						((PvPickListenerIf)enum1.nextElement()).dragVertex(m_geomIf,m_pickedVertex,world[0]);
				}
			// tell geom explicetly that something changed in geometry
			if(m_geomIf!=null)
				m_geomIf.update(m_geomIf);
		}
		else if( (m_mode != PvDisplay.M_MODE_MARK) && (m_mode != PvDisplay.M_MODE_MARK_ELEMENTS) && (m_mode != PvDisplay.M_MODE_FOCUS) && (m_mode != PvDisplay.M_MODE_UNMARK) ) {
			// zoom, drag or magnet
			if(getTransformationMode()==0) {
				m_currentCamera.mouseDragged(x,y,m_bMouseShiftConstraint);
				m_currentCamera.updatePanels(m_currentCamera);
			}
			else {
				m_modelCamera.mouseDragged(x,y,m_bMouseShiftConstraint);
				m_modelCamera.updatePanels(m_modelCamera);
			}
			updateCameraListener(MOUSE_DRAGGED);
			// Marks that camera motion happened, so the next mouse movement can hand over to
			// auto-rotation.
			bDrag = true;
		}
		repaint();
	}
	/**
	 * Return whether magnet is shown at last mouse position.
	 */
	public boolean isShowingMagnet()
	{	return hasPaintTag(4096);
	}
	/**
	 * Show magnet for editing at current mouse position.
	 */
	public void showMagnet(boolean bShow)
	{	if((bShow==false) && (m_pickedVertex!=-1) && (m_currentGeom!=null)) {
			// Turning the magnet off releases the vertex it held.
			m_currentGeom.releaseVertex(m_pickedVertex);
		}
		m_pickedVertex = -1;
		setPaintTag(4096,bShow);
	}
	/**
	 * Registers camera under the specified name.
	 * @param cameraTitle camera name, must be contained in CAMERA_NAME
	 * @param newCamera camera to register
	 * @return camera type or -1 if name is unknown
	 */
	public int addCamera(String cameraTitle,PvCamera newCamera )
	{	if(cameraTitle==null || newCamera==null) {
			PsDebug.warning("missing arguments",this);
			return -1;
		}
		int type = -1;
		for(int i=0; i<CAMERA_NAME.length ; i++)
			if(CAMERA_NAME[i].equals(cameraTitle)) {
				type = i;
				break;
			}
		if(type==-1)
			return type;		// no assignment possible
		m_camera.put(cameraTitle, newCamera);
		newCamera.setParent(this);	// disp is now parent & listener
		newCamera.setName(cameraTitle);
		return type;
	}
	private void glowBndbox( boolean state)
	{	if(m_bIsGlowingBndbox==state)
			return;	// no state change
		if( state == true) {
			// save current state of BndBox
			m_bSaveShowingBndbox = isShowingBndBox();
		}
		m_bIsGlowingBndbox = state;
		// If the box was already shown when glowing started, glowing leaves it alone.
		if(m_bSaveShowingBndbox)
			return; // no glow since drawing already enabled
		showBndBox(m_bIsGlowingBndbox);
		repaint();
	}
	/**
	 * The mode also becomes the default that init() restores.
	 */
	public void setMajorMode(int mode)
	{	m_defModeMajor = mode;
		setCurrentMajorMode( m_defModeMajor );
	}
	/**
	 * Returns m_mode, the active mode including modes selected by held keys, not m_modeMajor.
	 */
	public int getMajorMode()
	{	return m_mode;
	}
	protected int getTransformationMode()
	{	return m_transformationMode;
	}
	/**
	 * Set transformation mode of canvas:
	 * 0 transforms the camera, 1 the model matrix of the current geometry,
	 * 2 additionally its ambient matrices.
	 */
	protected void setTransformationMode(int mode)
	{	m_transformationMode = mode;
		// Mode 0 drops the model camera; code elsewhere treats a null m_modelCamera as camera
		// mode.
		if(m_transformationMode==0) {
			m_modelCamera = null;
			return;
		}
		// Modes 1 and 2 create the model camera on demand and sync it to the current view and, if
		// there is one, to the current geometry's matrices.
		if(m_modelCamera==null)
			m_modelCamera = new PvModelCamera(this);
		m_modelCamera.setTransformationMode(m_transformationMode);
		m_modelCamera.resizeImage(m_nWidth, m_nHeight);
		m_modelCamera.setCurrentView(m_currentCamera.m_view, m_currentCamera.m_viewInv);
		if(m_currentGeom==null)
			return;
		if(m_transformationMode!=0)
			m_modelCamera.setModelMatrix(m_currentGeom.getModelMatrix());
		if(m_transformationMode==2)
			m_modelCamera.setAmbientMatrix(m_currentGeom.getAmbientMatrix(),m_currentGeom.getAmbientInvMatrix());
		// real update of ambient coord frame axes
		if(isShowingFrame() && m_ambientDim!=m_coordFrame.getDimOfVertices()) {
			updateCoordFrame(m_ambientDim, m_ambientSpace, m_ambientProj);
			update(m_coordFrame);
		}
	}

	// Paint methods.
	/**
	 * Enable/disable state of z-buffered movement.
	 */
	public void setEnabledZBuffer (boolean bState)
	{	m_bEnableZBuffer = bState;
		// The saved copy is kept equal to the new state, so mouseReleased finds no difference and
		// does not switch the z-buffer back.
		m_bSaveEnableZBuffer = bState;
		// Disabling drops the buffer. Enabling before the canvas has a size allocates nothing,
		// because assureZBuffer ignores non-positive sizes; resizeImage allocates it later.
		if( m_bEnableZBuffer )
			assureZBuffer( m_nWidth, m_nHeight );
		else
			m_zBuffer = null;
	}
	/**
	 * Returns zBuffer
	 */
	protected int[][] getZBuffer()
	{	return m_zBuffer;
	}
	/**
	 * Reset z-buffer.
	 */
	protected void resetZBuffer()
	{	assureZBuffer( m_nWidth, m_nHeight );
		// Copy the extra marker row into all rows.
		for( int i = 0 ; i < m_nHeight ; i++ )
			System.arraycopy(m_zBuffer[m_nHeight], 0, m_zBuffer[i], 0, m_nWidth);
	}
	/**
	 * Enable/disable state of fast z-buffered movement.
	 */
	public void setEnabledFastZBuffer(boolean bState)
	{	m_bEnableFastZBuffer = bState;
	}
	/**
	 * Assures that zBuffer is matching viewport dimensions.
	 */
	private void assureZBuffer( int width, int height )
	{	if( (width<=0) || (height<=0))
			return;
		// The buffer has height+1 rows of width ints; the extra last row is a marker row of
		// Integer.MIN_VALUE that resetZBuffer copies into every other row. A 300x200 viewport
		// therefore needs int[201][300], and any other shape is rebuilt.
		if( ( m_zBuffer!=null )&&( m_zBuffer.length==(height+1) )&&( m_zBuffer[0].length==width ) )
			return;
		// Create new zBuffer with an extra marker row
		m_zBuffer = new int[height+1][width];
		// Set marker row to Integer.MIN_VALUE
		for( int i = 0; i <width; i++ )
			m_zBuffer[height][i] = Integer.MIN_VALUE;
	}

	// AWT overrides
	/**
	 * getMinimumSize() returns the minimum size of the canvas.
	 */
	public Dimension getMinimumSize()
	{	Dimension dim = super.getPreferredSize();
		dim.width = 350;
		dim.height = 350;
		return dim;
	}
	/**
	 * getPreferredSize() returns the preferred size of the canvas.
	 * The method is called from the layout manager.
	 */
	public Dimension getPreferredSize()
	{	Dimension dim = super.getPreferredSize();
		dim.width = 350;
		dim.height = 350;
		return dim;
	}
	/**
	 * Return registered geometries in scene as simple geometry containers PvGeometry.
	 * Special geometries, e.g. bounding box and axes are not taken into account.
	 */
	protected PvGeometry[] getGeometryContainers()
	{	PvGeometry[] displayGeoms = getAllGeometryContainers();
		if( displayGeoms == null )
			return null;
		// The count assumes every entry of m_specialGeom is registered in the scene: all
		// containers minus the special ones.
		int numGeoms = displayGeoms.length - m_specialGeom.size();
		if(numGeoms==0)
			return null;	// no element except of special geometries
		if(numGeoms<0) {
			PsDebug.warning("special geometries not unregistered.");
			return null;
		}
		PvGeometry[] geoms = new PvGeometry[numGeoms];
		int ind=0;
		for(int i=0; i<displayGeoms.length; i++)
			if( !m_specialGeom.contains(displayGeoms[i].getGeometry()) )
				geoms[ind++] = displayGeoms[i];
		return geoms;
	}
}
