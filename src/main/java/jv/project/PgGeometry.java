package jv.project;

import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUtil;
import jv.objectGui.PsMethodMenu;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsGeometryInfo;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* Base class of geometries with title, info, display list
* and label attributes.
*/

public class PgGeometry extends PsObject 
						implements PgGeometryIf, Cloneable {

	/**
	* version string in attribute form
	*/
	protected	String			m_version	= "0.10";
	/**
	* Version type of JVX file..
	*/
	protected	String			m_versionType	= "dump";
	/**
	* Geometry title to be displayed.
	* It is a different string from th name.
	* It is used for example in labelling figures
	* in a publication.
	*/
	protected	String			m_title;
	/**
	* authors list
	*/
	protected	PsAuthorInfo	m_authorInfo;
	/**
	* Geometry info to be displayed for a geometry.
	*/
	protected	PsGeometryInfo	m_geometryInfo;
	/**
	* dimension of vertices
	*/
    protected	int 		m_dim;
	/**
	* Simplex dimension of geometry elements.
	*/
	protected   int			m_dimOfSimplex = 0;
	/**
	* true if polygonal set is visualized in the canvas
	*/
	protected	boolean		m_bShowing;
	/**
	* Flag determines if title should be shown when displaying geometry.
	*/
	protected	boolean		m_bShowTitle;
	/**
	* show boundary box,
	* false  by  default
	*/
	protected	boolean		m_bShowBndBox;
	/**
	* show center of polygonal set,
	* false  by  default
	*/
	protected	boolean		m_bShowCenter;
	/**
	* coordinates of the center
	*/
	protected	PdVector	m_center;
	/**
	* ambient space of the polygonal set, 3 by default
	*/
	protected	int 		m_ambientSpace	= 3; 
	/**
	* ambient projection of the polygonal set, 0 by default
	*/
	protected	int 		m_ambientProj	= 0;
	/**
	* model Matrix;
	* identity by default
	*/
	protected	PdMatrix	m_modelMatrix = null;
	/**
	* Ambient Matrix;
	* identity by default
	*/
	protected	PdMatrix	m_ambientMatrix;
	/**
	* Ambient inverse Matrix
	*/
	protected	PdMatrix	m_ambientInvMatrix;
	/**
	* reference to geometry configuration menu
	*/
	protected transient PsMethodMenu	m_methodMenu	= null;
	/**
	* list of all forms, in which the this geometry is shown
	*/ 
	protected   Vector		m_displayList		= null;
    /**
    * Label attributes, one PiVector per label type.
	* The 5 entries of each PiVector have the following meaning:
	* 
	* DrawLabel	- flag (0-def no labels, 1-draw labels)
	* WhichColor- color selection
	* ShiftX  	- pixels
	* ShiftY  	- pixels
	* ShiftZ  	- pixels
	* 
	* Array has length 6, one entry per label type.
    */ 
    protected 	PiVector[]	m_labelAttribute;

    public PgGeometry() {
        m_bShowing			= true;
        m_methodMenu		= null;
        m_displayList		= null;
        m_center			= null;
        // Six label types, one attribute vector each; the calls below set the defaults for every
        // type.
        m_labelAttribute	= PiVector.realloc(null,6,4);
        
        // Arguments after the type are drawLabel, whichColor, shiftX, shiftY and shiftZ.
        setLabelAttribute(0, 0,0,0,0,1);
        setLabelAttribute(1, 4,4,0,0,1);
    	setLabelAttribute(2, -10,10,0,0,1);
    	setLabelAttribute(3, -3,5,0,0,1);
    	setLabelAttribute(4, -3,5,0,0,1);
        setLabelAttribute(5, 4,4,0,0,3);
	}
	
public PgGeometry(int d) {
	// Label attributes must exist before the dimension is set. Because m_dim starts at 0, d equal
	// to 0 returns early and keeps the default ambient space 3.
	this();
	setDimOfVertices(d);
	}

/**
* Initialize geometry.  
* Note:  It does not forget about displays  which are still
*           attached to it.
*/
public void init()	{
	super.init();
	m_bShowing		= true;
	m_bShowBndBox	= false;
	m_bShowCenter	= false;
	m_bShowTitle	= false;
	}	
	
/**
* Fill a method menu with all the methods of the object 
* which get/set parameter or execute interactively a method
* from the menu.
* @param menu	menu, which shall be filled by the methods of the object 
*/
public Menu		fillMethodMenu(Menu menu) {
	// The menu is built once and rebuilt only when the configured language differs from the one
	// the cached menu was made for.
	if (m_methodMenu==null ||
		!m_methodMenu.getLanguage().equals(PsConfig.getLanguage())) {	
		m_methodMenu = (PsMethodMenu)PsUtil.newInstance(getClass(), "_Menu");
		// Without a matching _Menu class the caller gets null and the passed menu is left
		// untouched.
		if (m_methodMenu==null) {
			PsDebug.warning("could not create menu");
			return null;
			}
		m_methodMenu.init(this);
		// try to fill m_methodMenu from internal jvx.geom menu
		Class pClass = getClass();
		try {
			while (true) {
				String className = pClass.getName();
				String shortName = className.substring(className.lastIndexOf('.')+1, className.length());
				PsMethodMenu supMenu = (PsMethodMenu)PsUtil.newInstance("jvx.geom."+shortName+"_Menu");
				if (supMenu!=null) {
					// Items of this class's menu are appended after the items of the jvx.geom
					// menu. The merged list then replaces the content of m_methodMenu, so its
					// items come first.
					Enumeration en = m_methodMenu.elements();
					while (en.hasMoreElements())
						supMenu.addElement((MenuItem)en.nextElement());
					supMenu.init(this);
					m_methodMenu.removeAllElements();
					en = supMenu.elements();
					while (en.hasMoreElements())
						m_methodMenu.addElement((MenuItem)en.nextElement());
					break;
					}
				pClass	= pClass.getSuperclass();
				if (pClass==null)
					break;
				}
			}
		catch ( SecurityException ex ) {
			PsDebug.warning("failed with security exception,"
							+"\n\t SecurityExceptionEx = "+ex.toString()
							+", Message = "+ex.getMessage());
			}
		} 
	// The passed menu is emptied first, so it ends up holding only the items of this geometry.
	menu.removeAll();
	Enumeration en = m_methodMenu.elements();
	while (en.hasMoreElements())
  		menu.add((MenuItem)en.nextElement());
  	return menu;
	}
	
/**
* Get the control panel of this geometry and add it to the 
* inspector list of associated inspectors. 
* @return panel or null, if object does not have a control panel.
*/		
public PsPanel  getControlPanel() {
	return assureInspector("Control", "_CP");
	}
	
/**
* Get the material panel of this geometry and add it to the 
* inspector list of associated inspectors. 
* @return panel or null, if object does not have a material panel.
*/		
public PsPanel  getMaterialPanel() {
	return assureInspector("Material", "_MP");
	}
	
/**
* Get current version string.
*/
public String getVersion()	{
	return m_version;
	}

/**
* Set current version string.
*/
public void setVersion(String version)	{
	m_version = version;
	}

/**
* Get versionType string.
*/
public String getVersionType()	{
	return m_versionType;
	}

/**
* Set versionType string.
*/
public void setVersionType(String versionType)	{
	m_versionType = versionType;
	}

/**
* Get author info.
*/
public PsAuthorInfo getAuthorInfo()	{
	return m_authorInfo;
	}

/**
* Set AuthorInfo.
*/
public void setAuthorInfo(PsAuthorInfo authorInfo)	{
	m_authorInfo =  authorInfo;
	}

/**
* Get author info.
*/
public PsAuthorInfo getAuthors()	{
	return m_authorInfo;
	}

/**
* Set author info.
*/
public void setAuthors(PsAuthorInfo authorInfo)	{
	m_authorInfo =  authorInfo;
	}

/**
* Get geometry info.
*/
public PsGeometryInfo getGeometryInfo()	{
	return m_geometryInfo;
	}

/**
* Set GeometryInfo.
*/
public void setGeometryInfo(PsGeometryInfo geometryInfo)	{
	m_geometryInfo = geometryInfo;
	}

/**
* Get the visible bit of this geometry.  
* Is true if geometry visualization is allowed in the canvas, 
* and false otherwise.
*/
public boolean isVisible()	{
	return m_bShowing;
	}

/**
* Set the visible bit of this geometry.  
* Visualization in the canvas is allowed when flag is true 
* and not when flag is false.
* @param flag	visible flag
*/
public void setVisible(boolean flag)	{
	m_bShowing = flag;			// indicate that it should be shown
	}

/**
* Get current title of geometry.  
* @return title or null if none is set
*/
public String getTitle()	{
	return m_title;
	}

/**
* Set the title of geometry.  
* @param title 
*/
public void setTitle(String title)	{
	m_title = title;
	}

/**
* Get the value of title visualization flag.  
* Is true if title of geometry is visualized in the canvas, 
* and false otherwise.
* @return true if showing the title else false
*/
public boolean isShowingTitle()	{
	return m_bShowTitle;
	}

/**
* Show title flag.
* @param flag	true  show title
*/
public void showTitle(boolean flag)	{
	m_bShowTitle = flag;
	}

/**
* Set state of a key. Not supported by this class.
*/
public void setState(int key, boolean flag)	{
	// This class has no keys, so every key is reported as invalid and no state changes.
	PsDebug.warning("invalid key = "+key);
	}

/**
* Get texture image. Not supported by this class.
*/
public Image getTextureImage()	{
	return null;
	}

/**
* Set texture image. Must be implemented by subclasses.
*/
public void setTextureImage(Image image)	{
	PsDebug.warning("missing implementation of method in subclass.");
	}

/**
* Get name of texture image. Not supported by this class.
*/
public String getTextureImageName()	{
	return null;
	}

/**
* Set name of texture image. Must be implemented by subclasses.
*/
public void setTextureImageName(String name)	{
	PsDebug.warning("missing implementation of method in subclass.");
	}

/**
* Take care if dimension of vertices has changed from the
* previous one.
* @param dimOfVertices	dimension of vertices
*/
protected void setDimOfVertices(int dimOfVertices)	{
	// An unchanged dimension returns before the ambient space and projection are reset, so custom
	// settings survive setting the same dimension again.
	if (m_dim==dimOfVertices)
		return;
	m_dim = dimOfVertices;
	// Vertex dimensions map to ambient space codes 1→0, 2→1, 4→6 and 5→9. Any other dimension,
	// including 3, gives 3.
	switch (m_dim) {
		case 1:		// point or curve 
			setAmbientSpace(0);				break;
		case 2:		// surface
			setAmbientSpace(1);				break;
		case 4:		// projective  surface
			setAmbientSpace(6);				break;
		case 5:		// projective volume
			setAmbientSpace(9);				break;
		default:
			setAmbientSpace(3);	// default
			break;
		}
		// Every dimension change also resets the projection to 0.
		setAmbientProjection(0);	// default
	}

/**
* Get dimension of vertices stored in the geometry.  
* @return dimension
*/
public int getDimOfVertices()	{
	return m_dim;
	}

/**
* Get simplex dimension of geometry elements.
* @return dimension
*/
public int getDimOfSimplex() {
	return m_dimOfSimplex;
	}
	
/**
* Set simplex dimension of geometry elements.
* @param d	dimension
*/
public void setDimOfSimplex(int d) {
	m_dimOfSimplex = d;
	}

/**
* Get Vertex at index.
*/
public PdVector	getVertex(int index) {
	return null;
	}

/**
* Set Vertex at index.
*/
public boolean setVertex(int index, PdVector vertex)	{
	return false;
}

/**
* Remove Vertex at index.
*/
public int[]	removeVertex(int index)	{
	return null;
}
  
/**
* Check whether geometry allows to get and set parameter or 
* allows to execute methods in an active GUI, e.g. dialog.
* @param flagParms	parameter flag to be checked
*/
public boolean isConfigurable(int flagParms)	{
	return hasTag(flagParms);
	}

/**
* Adds 'flag' to all vertices in 'this' vector. 
*/
public void setTagVertex(int index, int tag) {
	}
    
/**
* Clear 'flag' from  all vertices of index.
*/
public void clearTagVertex(int index, int tag) {
	}
    
/**
* Check for vertex at index whether it has got tag flag.
*/
public boolean hasTagVertex(int index, int tag) {
	return false;
	}
    
/**
* Add a vertex to data structure.
*/
public int addVertex(PdVector vertex) {
	return -1;
}

/**
* Get element at index.
*/
public PiVector	getElement(int index){
	return null;
	}

/**
* Set element at index.
*/
public boolean setElement(int index, PiVector element){
	return false;
	}

/**
* Add element to data structure.
*/
public int addElement(PiVector element){
	return -1;
	}

/**
* Removes the element at index.
*/
public int[] removeElement(int index) {
	return null;
	}

/**
* Add tag to element at index.
*/
public void setTagElement(int index, int tag) {
	}

/**
* Clear tag from element at index.
*/
public void clearTagElement(int index, int tag) {
	}

/**
* Check for element at index whether it has got tag flag.
*/
public boolean hasTagElement(int index, int tag) {
	return false;
	}
   
/**
* Get polygon at index.
*/
public PiVector	getPolygon(int index){
	return null;
	}

/**
* Set polygon at index.
*/
public boolean setPolygon(int index, PiVector polygon){
	return false;
	}
    
/**
* Add element to data structure.
*    topological element consists of a vector of vertex numbers
*/
public int addPolygon(PiVector indeces){
	return -1;
	}
    
/**
* Removes the element at  index..
*/
public int[] removePolygon(int index) {
	return null;
	}

/**
* Add tag to polygon at index.
*/
public void setTagPolygon(int index, int tag) {
	}

/**
* Clear tag from polygon at index.
*/
public void clearTagPolygon(int index, int tag) {
	}

/**
* Check for polygon at index whether it has got tag flag.
*/
public boolean hasTagPolygon(int index, int tag) {
	return false;
	}

/**
* Compute the center of an element as the mean of its vertices.
* @param center	vector receiving the result
* @param vertex	array of vertices
* @param element	indices of the element vertices
* @return center
*/
public static PdVector getCenterOfElement(PdVector center, PdVector[] vertex, int[] element) {
	// A null or empty index array leaves center unchanged.
	if (element==null || element.length==0) {
		PsDebug.warning("missing index array");
		return center;
		}
	// center must be non-null, and every index must be valid in vertex. Example: element {0,2}
	// with vertices (0,0) and (2,4) gives (1,2).
	center.copyArray(vertex[element[0]]);
	for (int i=1; i<element.length; i++)
		center.add(vertex[element[i]]);
	center.multScalar(1./element.length);
	return center;
	}

/**
* Intersect the geometry with a line. Not supported by this class.
*/
public PvPickEvent intersectionWithLine(PdVector first, PdVector second) {
	return null;
	}

/**
* Computes maximal extent of bounding box of geometry.
* @return array of length 2, first element contains minimum
*         and second element maximum,
*         null when there is no valid data for computation
*/
public PdVector[] getBounds(){
	// This class has no vertices, so both corners are zero vectors of size 3 and getDiameter
	// yields 0.
	return  new PdVector[] {
    	new PdVector(3),
    	new PdVector(3)
		};
	}	

/**
* Get bounds of ambient space of geometry. 
*/
public PdVector[] getAmbientBounds(){
	return  new PdVector[] {
    	new PdVector(m_dim),
    	new PdVector(m_dim)
		};
	}	

/**
* Get diameter of the bounding box of the geometry.
*/
public double getDiameter() {
	PdVector[] bounds = getBounds();
	// Subclasses may return null when there is no data; the diameter is then 0.
	if(bounds==null)
		return 0;
	return PdVector.dist(bounds[0], bounds[1]);
}	

/**
* Get center of ambient space of geometry. 
* @return center coordinates of geometry
*/
public PdVector	getCenter(){
	// The center is created lazily with the dimension at the time of the first call and is not
	// resized if the dimension changes later.
	if(m_center == null) {
		m_center = new PdVector(m_dim);
		}
	return m_center;
	}
		
/**
* Set center of ambient space of geometry. 
* @param center coordinates of geometry
*/
public void	setCenter(PdVector center){
	// A null center is ignored with a warning, so the stored center keeps its value.
	if (center==null) {
		PsDebug.warning("missing argument.");
		return;
		}
	if(m_center == null) {
		m_center = new PdVector(m_dim);
		}
	m_center.copy(center);
	}
		
/**
* Get show bounding box flag.
*/
public boolean isShowingBndBox()	{
	return m_bShowBndBox;
	}

/**
* Show bounding box flag.
* @param flag	true  show bounding box
*/
public void showBndBox(boolean flag)	{
	m_bShowBndBox = flag;
	}

/**
* Get show center of polygonal set flag.
*/
public boolean isShowingCenter()	{
	return m_bShowCenter;
	}

/**
* Show center flag of polygonal set.
* @param flag	true  show center
*/
public void showCenter(boolean flag)	{
	m_bShowCenter = flag;
	}

/**
* Get ambient space type of geometry. Can be {EUCLIDIAN_SPACE_1D, EUCLIDIAN_SPACE_2D, 
* EUCLIDIAN_SPACE_3D, PROJECTIVE_SPACE_3D, PROJECTIVE_SPACE_4D}
*/
public int	getAmbientSpace(){
	return m_ambientSpace;
	}
		
/**
* Set ambient space of geometry. 
* @param optSpace type of ambient space
*/
public void	setAmbientSpace(int optSpace){
	m_ambientSpace = optSpace;
	}
		
/**
* Get ambient projection type of geometry. Can be {PROJECTION_NONE, 
* PROJECTION_PARALLEL, PROJECTION_PEROSPECTIVE}.
*/
public int	getAmbientProjection(){
	return m_ambientProj;
	}
		
/**
* Set ambient projection type of geometry. 
* @param projType type of projection of ambient space {PROJECTION_NONE, 
* PROJECTION_PARALLEL, PROJECTION_PEROSPECTIVE}
*/
public void	setAmbientProjection(int projType){
	m_ambientProj = projType;
	}
		
/**
* Get model matrix.
*/
public PdMatrix	getModelMatrix(){
	// Calling this getter creates an identity matrix, so hasModelMatrix returns true afterwards.
	if (m_modelMatrix == null)	{
		m_modelMatrix = new PdMatrix(4);	// 4 : default model matrix size
		m_modelMatrix.setIdentity();
		}
	// Callers get a copy; changing it does not change the stored model matrix.
	return PdMatrix.copyNew(m_modelMatrix);
	}

/**
* Set model matrix.
* @param modelMatrix	matrix to be set
*/
public void	setModelMatrix(PdMatrix modelMatrix){
	// null removes the model matrix, so paint no longer passes one on.
	if (modelMatrix == null)	{
		m_modelMatrix = null;
		return;
		}		
	if (m_modelMatrix == null)
		m_modelMatrix = new PdMatrix(4);	// 4 : default model matrix size
	m_modelMatrix.copy(modelMatrix);
	}

/**
* Is a model matrix set.
*/
public boolean hasModelMatrix(){
	if (m_modelMatrix != null)
		return true;
	else
		return false;
	}

/**
* Get ambient matrix.
*/
public PdMatrix	getAmbientMatrix(){
	if(m_ambientMatrix == null)	{	
		// One extra row and column for homogeneous coordinates, e.g. 4 by 4 for 3D vertices. This
		// getter creates the identity pair, so hasAmbientMatrix returns true afterwards.
		int n = m_dim+1;
		m_ambientMatrix     = new PdMatrix(n);
		m_ambientInvMatrix  = new PdMatrix(n);
		m_ambientMatrix.setIdentity();
		m_ambientInvMatrix.setIdentity();
		}
	// The stored matrix itself is returned, unlike getModelMatrix, which returns a copy.
	return m_ambientMatrix;
	}

/**
* Set ambient matrix.
* @param mat	 matrix to be set
* @param ambientInvMatrix   inverse matrix to mat to be set
*/
public void	setAmbientMatrix(PdMatrix mat, PdMatrix ambientInvMatrix)	{
	// A null mat clears both matrices together. The rest of the class relies on the inverse being
	// set exactly when the ambient matrix is.
	if (mat == null)	{
		m_ambientMatrix = null;
		m_ambientInvMatrix = null;
		return;
		}
	// ambientInvMatrix must be non-null whenever mat is. Otherwise cloning or copying the inverse
	// throws.
	if (m_ambientMatrix == null)	{
		m_ambientMatrix     = (PdMatrix)mat.clone(); // ambient space doesn't change, size the same.
		m_ambientInvMatrix  = (PdMatrix)ambientInvMatrix.clone();
		}
	m_ambientMatrix.copy(mat);
	m_ambientInvMatrix.copy(ambientInvMatrix);
	}

/**
* Get inverted ambient matrix.
*/
public PdMatrix	getAmbientInvMatrix()	{
	// Same lazy creation as in getAmbientMatrix, so the two matrices are always created as a pair.
	if(m_ambientMatrix == null)	{	
		int n = m_dim+1;
		m_ambientMatrix     = new PdMatrix(n);
		m_ambientInvMatrix  = new PdMatrix(n);
		m_ambientMatrix.setIdentity();
		m_ambientInvMatrix.setIdentity();
		}
	return m_ambientInvMatrix;
	}

/**
* Is an ambient matrix set.
*/
public boolean hasAmbientMatrix(){
	if (m_ambientMatrix != null)
		return true;
	else
		return false;
	}

/**
* Pass the display settings of this geometry to a geometry view.
* @param geom	geometry view to be configured
*/
public void paint(PvGeometryIf geom) {
	// Copies only display settings to the view. Geometry data is passed by subclasses.
	geom.setVisible(isVisible());
	geom.setState(PvGeometryIf.SHOW_BNDBOX, m_bShowBndBox);
	geom.setState(PvGeometryIf.SHOW_CENTER, m_bShowCenter);
	geom.setState(PvGeometryIf.SHOW_TITLE, m_bShowTitle);
	// The label attribute array is passed as it is, not copied here.
	geom.setLabelAttributes(m_labelAttribute);
	geom.setAmbientSpace(getAmbientSpace());
	geom.setAmbientProjection(getAmbientProjection());
	// Checked first so that paint does not create default matrices through the getters.
	if (hasModelMatrix())
		geom.setModelMatrix(getModelMatrix());
	if (hasAmbientMatrix())
		geom.setAmbientMatrix(getAmbientMatrix(), getAmbientInvMatrix());
	}
    
/**
* Create a copy of this geometry for a reflection with the given matrix.
* The clone gets a name of the form 'Reflect(n) of name'.
* @param mat		matrix to be applied.
* @param reflectNormals   flag which indicates if vertex normals have
*               to be transformed too
* @param reflectVectors   flag which indicates if vector field values  
*				on elements have to be transformed too
* @return geometry, or null if matrix is missing or has wrong size
*/
public PgGeometry	reflect(PdMatrix mat, boolean reflectNormals, boolean reflectVectors)	{

	// The matrix must act on homogeneous coordinates, e.g. size 4 for vertices of dimension 3.
	if ((mat == null) || (mat.getSize() != getDimOfVertices() + 1))	{
		PsDebug.warning("missing or wrong transformation matrix mat = "+mat);
		return null;
		}		

	// create clone
	PgGeometry result = (PgGeometry)clone();

	// set name
	String name = getName();
	// A repeated reflection increments the counter and keeps the base name, e.g. "Reflect(2) of
	// Torus" becomes "Reflect(3) of Torus". The part after the first " of " is taken as the base
	// name.
	if (name!=null && name.startsWith("Reflect")) {
		int repCount=-1;
		int openIndex = name.indexOf("(");
		if (openIndex!=-1) 
			repCount= Integer.parseInt(name.substring(openIndex+1, name.indexOf(")")))+1;
		String nameGeo = name.substring(name.indexOf(" of ")+4, name.length());
		name = "Reflect(" + repCount + ") of "+nameGeo;				
		}
	else {
		name = "Reflect(0) of "+name;
		}
	result.setName(name);

	return result;
	}

/**
* Blend two geometries with weights s and t.
* If one of the geometries is missing, the other one is copied.
* @param s 	weight of first geometry
* @param geom0 	first geometry.
* @param t 	weight of second geometry
* @param geom1 	second geometry.
* @return true if method succeeded
*/
public boolean blend(double s, PgGeometry geom0, double t, PgGeometry geom1) {
	if (geom0==null && geom1==null) {
		PsDebug.warning("missing arguments");
		return false;
		}
	// With one geometry missing, this one becomes a copy of the other and the weights are not
	// used.
	if (geom0==null) {
		copy(geom1);
		return true;
		}
	if (geom1==null) {
		copy(geom0);
		return true;
		}
	// Assigned directly, so the ambient space and projection keep their current values.
	m_dim  =  geom0.getDimOfVertices();
	return true;
	}

/**
* Create a clone of itself. 
*/
public Object clone()	{
  // Mutable members are cloned so that changes to the clone do not reach this geometry.
  PgGeometry geom = (PgGeometry)super.clone();
  if(geom == null)
	return null;
  if(m_authorInfo != null)
 	geom.m_authorInfo = (PsAuthorInfo)m_authorInfo.clone();
  if(m_geometryInfo != null)
 	geom.m_geometryInfo = (PsGeometryInfo)m_geometryInfo.clone();
  if(m_center != null)
 	geom.m_center = (PdVector)m_center.clone();
  if(m_modelMatrix != null)
 	geom.m_modelMatrix = (PdMatrix)m_modelMatrix.clone();
  if(m_ambientMatrix != null)	{
 	geom.m_ambientMatrix = (PdMatrix)m_ambientMatrix.clone();
 	// The inverse is cloned without a null check because it is always set together with the
 	// ambient matrix.
 	geom.m_ambientInvMatrix = (PdMatrix)m_ambientInvMatrix.clone();
  	}
  // The clone starts with no displays and no menu; these stay with the original.
  geom.m_methodMenu = null;
  geom.m_displayList = null;
  geom.m_labelAttribute = (PiVector[])P_Vector.clone(m_labelAttribute);
  return geom;
  }
    
/**
* Copies 'geometry' to 'this'.
* This replaces the topological or geometrical informations of
* 'this' with them from 'geometry'.
* The already assigned display list and method menu remains 
* unchanged. 
* @param geometry	geometry, which shall be copied.
*/
public void	copy(PgGeometry geometry){
	super.copy(geometry);
	// A missing title in the source keeps the current title.
	if (geometry.getTitle()!=null)
		setTitle(geometry.getTitle());
	// getCenter creates the source center if needed, so setCenter never gets null here.
	setCenter(geometry.getCenter());
	// The source's label array must not be longer than this geometry's array.
	PiVector.copy(m_labelAttribute, 0, geometry.m_labelAttribute, 0, geometry.m_labelAttribute.length);
	}
	
/**
* Merge two geometries.
* Checks only whether the dimensions of vertices agree.
* @param geom	geometry to be merged
*/
public boolean merge(PgGeometryIf geom)	{
	if (geom==null) {
		PsDebug.warning("missing argument.", this);
		return false;
		}
	if (getDimOfVertices()!=geom.getDimOfVertices()) {
		PsDebug.warning("different dimension of vertices.", this);
		return false;
		}	
	return true;
	}

/**
* Get a JVX source object filled with the data of this geometry.
*/
public PgJvxSrc getJvx() {
	PgJvxSrc src = new PgJvxSrc();
	src.setName(getName());
	src.setVersion(getVersion());
	src.setVersionType(getVersionType());
	src.setTitle(getTitle());
	src.setAuthorInfo(getAuthorInfo());
	src.setGeometryInfo(getGeometryInfo());
	src.setDimOfVertices(getDimOfVertices());
	src.setDimOfSimplex(getDimOfSimplex());
	src.setVisible(isVisible());
	src.showBndBox(isShowingBndBox());
	src.showCenter(isShowingCenter());
	src.showTitle(isShowingTitle());
	// The source's label attribute array must already exist and be at least as long as this one.
	PiVector.copy(src.m_labelAttribute, 0, m_labelAttribute, 0, m_labelAttribute.length);
	return src;
	}

/**
* Initialize this geometry and fill it with the data of a JVX source object.
*/
public void setJvx(PgJvxSrc src) {
	// init resets the show flags; the values from src below then replace them.
	init();
	setName(src.getName());
	setVersion(src.getVersion());
	setVersionType(src.getVersionType());
	setTitle(src.getTitle());
	setAuthorInfo(src.getAuthorInfo());
	setGeometryInfo(src.getGeometryInfo());
	setDimOfSimplex(src.getDimOfSimplex());
	// Assigned directly so that the ambient space and projection do not change while reading.
	m_dim = src.getDimOfVertices();
	setVisible(src.isVisible());
	showBndBox(src.isShowingBndBox());
	showCenter(src.isShowingCenter());
	showTitle(src.isShowingTitle());
	PiVector.copy(m_labelAttribute, 0, src.m_labelAttribute, 0, src.m_labelAttribute.length);
	}

/**
* Register a display in which this geometry is shown.
* @return false if display is already registered
*/
public boolean addDisplay(PvDisplayIf display) {
	// The list is created on the first registration, so nothing needs a duplicate check then.
	if (m_displayList==null)
		m_displayList = new Vector();
	else if (hasDisplay(display)) {
		// Nothing is added for a display that is already registered.
		PsDebug.warning("display = "+display.getName()+" of display already used.");
		return false;
		}
	m_displayList.addElement(display);
	return true;
	}

/**
* Check whether a display is registered.
*/
public boolean hasDisplay(PvDisplayIf display) {
	if (m_displayList==null)
		return false;
	return m_displayList.contains(display);
	}

/**
* Remove a registered display.
* @return true if display was registered
*/
public boolean removeDisplay(PvDisplayIf display) {
	if (m_displayList==null)
		return false;
	return m_displayList.removeElement(display);
	}

/**
* Get all registered displays.
* @return enumeration of displays, or null if none was ever registered
*/
public Enumeration getDisplays() {
	if (m_displayList==null)
		return null;
	return m_displayList.elements();
	}

/**
* Update method called whenever a change has been made to the object to update 
* all its views. Calls update of all associated displays and of the method menu.
*/
public boolean update(Object event)	{
	// A false result from super is only reported; displays and the menu are still updated, and
	// true is returned.
	if (!super.update(event)) {
		String message="";
		message+= "super has returned 'false'";
		message+="\n\tthis     = "+  getClass().getName()+", name "+getName();
		message+="\n\tevent    = ";
		if (event==null)
			message+="null";
		else if (event instanceof PsObject)
			message+= event.getClass().getName()+", name="+((PsObject)event).getName();
		else if (event instanceof PsPanel)
			message+= event.getClass().getName()+", name="+((PsPanel)event).getName();
		else
			message+= event.getClass().getName();
		PsDebug.warning(message);
		}
	// Every registered display is updated, in the order of registration.
	if (m_displayList!=null) {
		Enumeration en = m_displayList.elements();
		while (en.hasMoreElements()) {
			PvDisplayIf display = (PvDisplayIf)en.nextElement();
			display.update(this);	
			}
		}
	if (m_methodMenu!=null)
		m_methodMenu.update(this);	
	return true;
	}

/**
* Get the label attribute for a type specified by  'type'.
* @param type must be a valid label type.
* @return PiVector of length 5 with all attributes or null if type is out of range.
*/
public PiVector getLabelAttribute(int type)	{
	// Valid types are 0 to 5, the length of the array.
	if (type<0 || m_labelAttribute.length<=type) {
		PsDebug.warning("type out of bounds, type = "+type);
		return null;
		}
	return m_labelAttribute[type];
	}
		
/**
* Set labeling attributes of specified label type.
*
* DrawLabel	- flag (0-def no labels, 1-draw labels)
* WhichColor- color selection
* ShiftX  	- pixels
* ShiftY  	- pixels
* ShiftZ  	- pixels
*
* @param type must be a valid label type.
* @return true if set else false
*/
public boolean setLabelAttribute(int type,
									int drawLabel, 
									int whichColor, 
									int shiftX, 
									int shiftY, 
									int shiftZ)	{
	if (type<0 || m_labelAttribute.length<=type) {
		PsDebug.warning("type="+type+" out of bounds.");
		return false;
		}
	// Entries 0 to 4 hold drawLabel, whichColor, shiftX, shiftY and shiftZ.
	m_labelAttribute[type].setEntry(0,  drawLabel);
	m_labelAttribute[type].setEntry(1,  whichColor);
	m_labelAttribute[type].setEntry(2,  shiftX);
	m_labelAttribute[type].setEntry(3,  shiftY);
	m_labelAttribute[type].setEntry(4,  shiftZ);
	return true;
	}
		
/**
* Set labeling attributes of specified label type.
* The first 5 entries of labelAttrib are DrawLabel, WhichColor,
* ShiftX, ShiftY and ShiftZ.
*
* @param type must be a valid label type.
* @param labelAttrib PiVector of attributes specified above.
* @return false if attribute vector is missing or too short
*/
public boolean setLabelAttribute(int type, PiVector labelAttrib) {
	// At least 5 entries are required. Entries beyond the fifth are ignored.
	if (labelAttrib==null || labelAttrib.getSize()<5) {
		PsDebug.warning("missing attribute parameter.");
		return false;
		}
	int[] v = labelAttrib.getEntries();
	// The type is checked by the five-value overload; its result is not passed on.
	setLabelAttribute(type, v[0], v[1], v[2], v[3], v[4]);
	return true;
	}
		
///////////////////////////////////////////////////////////////////////////
//	Debug Methods:											 //
///////////////////////////////////////////////////////////////////////////	

/**
* Get string representative of class.
*/
public String	toString(){

	StringBuffer	 str=	new StringBuffer("");
	str.append(super.toString());
	str.append("\t ******* PgGeometry ***********\n");
	str.append("\t Title = "+getTitle());
	str.append("\t Registered Displays:\n");
if (m_displayList!=null)	{
	Enumeration en = m_displayList.elements();
	PvDisplayIf display;
	while ( en.hasMoreElements() )	{
		display = (PvDisplayIf)en.nextElement();
		str.append("\t\t display = "+display.getName()+"\n");
		}
	}
else	{
	str.append("\t\t no displays\n");
	}

	str.append("\t Dimension of vertices: m_dim = "+m_dim+"\n");
	
	return (str.toString());
	}

} // End of Class PgGeometry
