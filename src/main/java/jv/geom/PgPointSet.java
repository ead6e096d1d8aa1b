package jv.geom;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.objectGui.PsImage;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PuVectorGeom;

/**
 * A point set is a collection of vertices without any connectivity between them.
 * The basic information is the array of vertices together with the number of vertices.
 * Vertices may additionally carry normals, colors and texture coordinates, and
 * vector fields may be attached to the point set.<p>
 *
 * @see jv.geom.PgPolygon
 * @see jv.geom.PgPolygonSet
 * @see jv.geom.PgElementSet
 */
public class PgPointSet extends PgGeometry {

  /** Set of vertices stored as PdVector objects with specified coordinate size (dimension). */
  protected PdVector[]		m_vertex;


  /** Set of vertex normals stored as PdVector objects.
   * Normally the vertex normals are of the same dimension as the vertices. */
  protected PdVector[]		m_vertexNormal;


  /** Color of vertices. Instead of or together with the use of one global color
   * for all vertices an individual color for each vertex could be defined. */
  protected Color[]		m_vertexColor;

  /** Vertex texture coordinates, typically stored as a U,V pair.
   * @see jv.geom.PgPointSet#m_texture */
  protected PdVector [] 	m_vertexTexture;

  /** Vector fields to be displayed on the point set structure. Each vector field contains
   * the user supplied field of vectors together with field specific display properties.
   * @see jv.geom.PgVectorField */
  protected Vector		m_vectorField;

  /** Dimension of vectors for vector fields and vertex normals. */
  protected int			m_dimOfVectors;

  /** Number of vector fields associated to structure. */
  protected int			m_numVectorFields;

  /** Show vertex indices. */
  protected boolean		m_bShowIndices;

  /** Show vertex labels. */
  protected boolean		m_bShowVertexLabels;

  /** Controls if the standard labelling of vertices is used. Otherwise user defined labels
   * are used. */
  protected boolean		m_bDefaultLabelEnabled;

  /** Number of vertices currently defined. */
  protected int			m_numVertices;

  /** Dimension of color coordinates. */
  protected int			m_dimOfColors;

  /** Dimension of vertex texture parameter domain, usually pairs of (U,V).
   * @see jv.geom.PgPointSet#m_vertexTexture */
  protected int		m_dimOfTextures;

  /** Number of vertices supported by current object memory. */
  protected int				m_maxNumVertices;

  /** Texture definition. */
  protected PgTexture		m_texture;

  /** Show vertex structure. */
  protected boolean		m_bShowVertices;

  /** Global vector length. This defines the length for the vector visualization in case of
   * one common scaling factor for all vectors. */
  protected PuDouble			m_globalVectorLength;

  /** Global vector size for vector visualization. */
  protected PuDouble			m_globalVectorSize;

  /** Global vector color.
   * @see jv.geom.PgPointSet#m_globalVectorSize
   * @see jv.geom.PgPointSet#m_globalVectorLength */
  protected PdColor			m_globalVectorColor;

  /** Global vertex size. */
  protected PuInteger			m_globalVertexSize;

  /** Global vertex color. */
  protected PdColor			m_globalVertexColor;

  /** Global vertex tag color. */
  protected PdColor			m_globalVertexTagColor;

  /** Global vertex normal length. This defines the length of the vertex normals used for
   * the global size control. */
  protected PuDouble			m_globalVertexNormalLength;

  /** Global vertex normal size - thickness - used for the global size control. */
  protected PuDouble			m_globalVertexNormalSize;

  /** Global vertex normal color. Yellow is the default. */
  protected PdColor			m_globalVertexNormalColor;

  /** Show vector colors. */
  protected boolean		m_bShowVectorColors;

  /** Show vector fields. */
  protected boolean		m_bShowVectorFields;

  /** Show vector arrows. This flag controls the visualization of vectors as arrows. */
  protected boolean		m_bShowVectorArrows;

  /** Show vertex normals. */
  protected boolean		m_bShowVertexNormals;

  /** Show vertex normal arrows. This flag controls the visualization of the vertex normals
   * as arrows. */
  protected boolean		m_bShowVertexNormalArrow;

  /** Show vertex colors. */
  protected boolean		m_bShowVertexColors;

  /** Show vertex texture. */
  protected boolean		m_bShowVertexTexture;

  /** Show transparency. This flag indicates the use of a common transparency value for the
   * whole geometry.
   * @see jv.geom.PgPointSet#m_transparency */
  protected boolean		m_bShowTransparency;

  /** Show tagged vertices. */
  protected boolean		m_bShowTaggedVertices;

  /** Transparency value to be applied to whole geometry. */
  protected PuDouble			m_transparency;


  /** Default constructor of empty point set geometry. */
  public PgPointSet() {
    // Without an argument, vertices have three coordinates.
    this(3);
  }

  /** Constructor for empty point set geometry.
   * @param dim	Coordinate size of vertices */
  public PgPointSet (int dim) {

    super (dim);

    setTag (4);
    setTag (5);
    m_dimOfSimplex = 0;          // dimension of simplices is 0 in case of a point set.
    m_dimOfVectors = dim;

    // Initalize fields for data points, vectors and associated properties.
    m_vertex 			= new PdVector[0];

    // The property objects are created once here with this geometry as parent. init only resets
    // their values, and clone replaces them with reparented copies.
    m_globalVertexSize 		= new PuInteger 	(PsConfig.getMessage("globalVertexSize" 	)	, this);
    m_globalVertexColor		= new PdColor 	(PsConfig.getMessage("globalVertexColor" 	)	, this);
    m_globalVertexTagColor	= new PdColor 	(PsConfig.getMessage("globalVertexTagColor" 	)	, this);
    m_globalVertexNormalLength	= new PuDouble  	(PsConfig.getMessage("globalVertexNormalLength" 	)	, this);
    m_globalVertexNormalSize	= new PuDouble  	(PsConfig.getMessage("globalVertexNormalSize" 	)	, this);
    m_globalVertexNormalColor	= new PdColor 	(PsConfig.getMessage("globalVertexNormalColor" 	)	, this);
    m_globalVectorSize		= new PuDouble 	(PsConfig.getMessage("globalVectorSize") 		, this);
    m_globalVectorLength	= new PuDouble 	(PsConfig.getMessage("globalVectorLength") 	, this);
    m_globalVectorColor		= new PdColor  	(PsConfig.getMessage("globalVectorColor" ) 		, this);
    m_transparency		= new PuDouble 	(PsConfig.getMessage("cTransparency"	  ) 		, this);

    m_bShowVectorColors = false;

    // Subclasses call init themselves.
    if (getClass() == PgPointSet.class)
	    init();
  }

  /** Initialize (or reset) all data member to default values.
   * <hr><b>Location of definition:</b><br>
   * jv .geom. PgPointSet<br>  */
  public void init() {

    super.init();

    m_dimOfColors = 3;
    m_vertexColor = null;
    m_bShowVertexColors = false;

    m_vertexNormal = null;				// No vertex normal information by default.

    m_vertexTexture		= null;
    m_texture		= null;

    m_bDefaultLabelEnabled = true;
    m_bShowIndices = false;
    m_bShowVertexLabels = false;

    // The optional arrays are nulled first, so setMaxNumVertices(0) reallocates only the vertex
    // array. On a new object the capacity is already 0 and the call returns at once, leaving the
    // empty array from the constructor.
    setMaxNumVertices(0);

    m_bShowVertices = true;
    m_bShowTaggedVertices = true;

    m_globalVertexSize.setDefBounds(0, 50, 1, 5);
    m_globalVertexSize.setDefValue (2);
    m_globalVertexSize.init();
    m_globalVertexColor.setColor (Color.red);
    m_globalVertexTagColor.setColor (Color.magenta);

    m_bShowVertexNormals = false;
    m_bShowVertexNormalArrow = false;

    m_globalVertexNormalSize.setDefBounds(1., 10., 1., 2.);
    m_globalVertexNormalSize.setDefValue (1.);
    m_globalVertexNormalSize.init();
    m_globalVertexNormalLength.setDefBounds(0., 5., .1, 1.);
    m_globalVertexNormalLength.setDefValue(0.5);
    m_globalVertexNormalLength.init();

    m_globalVertexNormalColor.setColor (Color.yellow);
    m_transparency.setDefBounds(0., 1., .01, 0.05);
    m_transparency.setDefValue(0.);
    m_transparency.init();
    m_bShowTransparency = false;

    m_numVectorFields		= 0;
    m_vectorField		= null;
    m_bShowVectorFields		= false;
    m_bShowVectorArrows	= false;

    m_globalVectorSize	.setDefBounds(1.,10.,1.,2.);
    m_globalVectorSize	.setDefValue(1.);
    m_globalVectorSize	.init();

    m_globalVectorLength.setDefValue(1.);
    m_globalVectorLength.setDefBounds(0.,5.,.1,1.);
    m_globalVectorLength.init();

    m_globalVectorColor.setColor (Color.yellow);

    m_bShowVertexTexture = false;
    m_dimOfTextures = 2;
  }

  /** Show in 3D scene.
   * Main driver for the paint process sending all geometry information to viewer.
   * @param pvd	      Display geometry receiving the data. */
  public void paint (PvGeometryIf pvd) {

    // The superclass state is sent first, and the settings below add the point set specifics.
    super.paint (pvd);

    pvd.setState (PvGeometryIf.SHOW_INDICES,	isShowingIndices());        // vertex indices
    pvd.setState (PvGeometryIf.SHOW_VERTEX_LABELS, 	isShowingVertexLabels());   // vertex labels
    pvd.setState (PvGeometryIf.DEFAULT_LABEL,	isDefaultLabelEnabled());   // default labels

    // Do vertex visualization.
    pvd.setState (PvGeometryIf.SHOW_VERTICES, m_bShowVertices);
    pvd.setState (PvGeometryIf.SHOW_TAGGED_VERTICES, m_bShowTaggedVertices);
    if (m_globalVertexSize != null)
      pvd.setGlobalVertexSize (m_globalVertexSize.getValue());
    if (m_globalVertexColor != null)
      pvd.setGlobalVertexColor(m_globalVertexColor.getColor());
    if (m_globalVertexTagColor != null)
      pvd.setGlobalVertexTagColor(m_globalVertexTagColor.getColor());
    // The count is sent along with the array because the array is sized to the capacity and may
    // hold more entries than are in use.
    pvd.setNumVertices (m_numVertices);
    pvd.setVertices (m_vertex);


    // Do vertex color visualization.
    pvd.setState (PvGeometryIf.SHOW_VERTEX_COLORS, m_bShowVertexColors);
    pvd.setVertexColors (m_vertexColor);

    // Do vertex normal visualization.
    pvd.setState (PvGeometryIf.SHOW_VERTEX_NORMALS, m_bShowVertexNormals);
    pvd.setState (PvGeometryIf.SHOW_VERTEX_NORMAL_ARROW, m_bShowVertexNormalArrow);
    pvd.setVertexNormals (m_vertexNormal);
    if (m_globalVertexNormalSize != null)
      pvd.setGlobalVertexNormalSize (m_globalVertexNormalSize.getValue());
    if (m_globalVertexNormalLength != null)
      pvd.setGlobalVertexNormalLength (m_globalVertexNormalLength.getValue());
    if (m_globalVertexNormalColor != null)
      pvd.setGlobalVertexNormalColor(m_globalVertexNormalColor.getColor());

    // Do vertex texture visualization.
    pvd.setState (PvGeometryIf.SHOW_VERTEX_TEXTURE, m_bShowVertexTexture);
    // Pixels are fetched from the texture image only while vertex textures are shown and a texture
    // exists.
    if (m_bShowVertexTexture) {
	    // Vertex textures need also the image data.
	    if (m_texture != null) {
	      pvd.setTexture (
		      PsImage.getPixels(m_texture.getImage(),
	      	m_texture.getUMin(), m_texture.getVMin(),
	      	m_texture.getWidth(), m_texture.getHeight(), null, 0, m_texture.getWidth()),
	      	m_texture.getWidth(),
	      	m_texture.getHeight()
      );
    }
    pvd.setVertexTextures (m_vertexTexture);
  }

  // Transparency of the whole geometry.
  pvd.setState (PvGeometryIf.SHOW_TRANSPARENCY, m_bShowTransparency);
  pvd.setTransparency(m_transparency.getValue());

  // Forward all vector fields.
  pvd.setNumVectorFields(m_numVectorFields);
  for (int i = 0; i < m_numVectorFields; i++)	{
    PgVectorField vf = getVectorField (i);
    vf.setIndex(i);
    vf.paint (pvd);
    pvd.showVectorField (i, m_bShowVectorFields);
    pvd.showVectorArrows	 (i, m_bShowVectorArrows);
    pvd.showVectorColors (i, m_bShowVectorColors);
    pvd.setGlobalVectorColor (i, m_globalVectorColor.getColor());
    pvd.setGlobalVectorLength(i, m_globalVectorLength.getValue());
    pvd.setGlobalVectorSize (i, m_globalVectorSize.getValue());
  }
}

/** Set property for visualization to particular state.
 * <hr><b>Location of definition:</b><br>
 * jv .geom. PgPointSet<br>
 * @param state	      State to be changed, 50 controls the display of vertices.
 * @param doShow	      New display state. */
public void setState(int state, boolean doShow) {

  // Only SHOW_VERTICES is handled here; every other state goes to the superclass.
  switch (state) {
  case PvGeometryIf.SHOW_VERTICES:
    showVertices	(doShow);
    break;
  default:
    super.setState (state, doShow);
  }
}


/** Compute a grid of points to be used for point set or surface computation.
 * <hr><b>Location of definition:</b><br>
 * jv .geom. PgPointSet<br>
 * @param u
 * 			      Number of points along u<br>
 * @param v
 * 			      Number of points along v<br>
 * @param minU
 * 			      Minimum u extension for the rectangle<br>
 * @param minV
 * 			      Minimum v extension for the rectangle<br>
 * @param maxU
 * 			      Maximum u extension for the rectangle<br>
 * @param maxV
 * 			      Maximum v extension for the rectangle<br> */
public void computePlane(int u, int v, double minU,double minV,double maxU,double maxV){

  // Check for valid vertex dimension.
  if (m_dim < 2) {
    PsDebug.warning("vertex dimension = " + m_dim + " too small.");
    return;
  }

  // Allocated memory for point set.
  setNumVertices (u*v);

  // Compute step size for rectangle.
  double stepU = (maxU-minU) / (u-1.);
  // The steps divide by u-1 and v-1 so that the first and last samples hit the minimum and maximum
  // exactly; u and v must therefore be at least 2. Example: u=5 over [0,1] gives stepU=0.25 and
  // u-values 0, 0.25, 0.5, 0.75, 1.
  double stepV = (maxV-minV) / (v-1.);
  double U, V;

  // Vertices are stored v-fastest, so the point for (i, j) lands at index k = i*v + j.
  int k=0;
  for (int i=0; i<u; i++)  {
    U = stepU * i;
    for (int j=0; j<v; j++) {
      V = stepV * j;

      // Store point coordinates. If dimension is larger than 2 the other
      // coordinates are set to 0.
      if (m_dim > 2) 
	      m_vertex[k].setConstant(0.);
      m_vertex[k].m_data[0] = minU + U;
      m_vertex[k].m_data[1] = minV + V;
      k++;
    }
  }

  // In 3-space the vertex normal of the plane is the unit vector in z-direction.
  if (m_dim == 3) {
    // In 3D the normals are allocated to the full capacity and all set to (0,0,1). In other
    // dimensions no normals are kept.
    assureVertexNormals();
    PdVector.setConstant (m_vertexNormal, new PdVector(0.,0.,1.));
  } else
    setVertexNormals	(null);
}

/** Find the vertex closest to a line, within a distance of 0.1.
 * <hr><b>Location of definition:</b><br>
 * jv .geom. PgPointSet<br>
 * @param ptBase
 * 			      Basis point<br>
 * @param ptDir
 * 			      Direction, normalized by this method<br>
 * @return		      Pick event of the closest vertex, or null if none is found.<p>
 *  */
public PvPickEvent intersectionWithLine(PdVector ptBase, PdVector ptDir) {

  int iMin = -1;
  double distMin = Double.MAX_VALUE;
  double dist = Double.MAX_VALUE;

  PdVector pt		 = new PdVector(3);

  // ptDir is normalized in place, so the caller's vector changes. The same vector is then stored
  // in the pick event as the view direction.
  ptDir.normalize();
  for (int i=0; i<m_numVertices; i++)  {
    // For 3D vertices the vertex itself is used without copying. Other dimensions are first copied
    // into the 3-component buffer pt, so the distance is measured in 3-space.
    if (m_dim != 3)
      pt.copyArray(m_vertex[i]);
    else
      pt = m_vertex[i];

    dist = PuVectorGeom.distOfPointToLine (pt, ptBase, ptDir);
    // Only vertices within 0.1 of the line, in model units, qualify. Equal distances are skipped,
    // so the lowest index wins a tie.
    if (dist >= distMin || dist>0.1)
      continue;

    distMin = dist;
    iMin = i;
  }
  // If no vertex lies within range, the result is null.
  if (iMin == -1)
    return null;

  PvPickEvent p = new PvPickEvent(m_dim);

  p.setVertex(m_vertex[iMin]);
  p.setDistance(distMin);
  p.setVertexInd(iMin);
  p.setViewBase(ptBase);
  p.setViewDir(ptDir);

  return p;
}

      /** Create vertex normals. A point set cannot compute normals, subclasses may.
       *
       * <b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       *
       * @return		      Flag that result is valid.
       * @see jv.geom.PgPointSet#setVertexNormals
       * @see jv.geom.PgPointSet#getVertexNormals
       * @see jv.geom.PgPointSet#assureVertexNormals */
      public boolean makeVertexNormals () {

	return false;
      }

      /** Check if object has vertex normals.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if object has vertex normals. <br><hr> */
      public boolean hasVertexNormals () {

	// An attribute array counts as present only if its length equals the capacity
	// m_maxNumVertices, not the count. An array of any other length is treated as missing.
	// setMaxNumVertices and assureVertexNormals keep the length equal to the capacity.
	if (m_vertexNormal == null ||
	    m_vertexNormal.length != m_maxNumVertices)
	  return false;
	else
	  return true;
      }

      /** Get global vector color. */
      public Color    getGlobalVectorColor() {
	return m_globalVectorColor.getColor();
      }

      /** Set global vector color. */
      public void setGlobalVectorColor(Color c) {
	m_globalVectorColor.setColor(c);
      }

      /** Compute sphere shaped point set with normals.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br> <br><hr>
       * @param uNum number of longitudes
       * @param vNum number of latitudes
       * @param rad radius of sphere. */
      public void computeSphere (int uNum, int vNum, double rad) {

	// Check for valid vertex dimension.
	if (m_dim < 3) {
	  PsDebug.warning("vertex dimension = " + m_dim + " too small.");
	  return;
	}

	// Allocated memory for point set.
	setNumVertices (uNum * vNum);
	// Normals are allocated after setNumVertices so that they match the new capacity.
	assureVertexNormals();  // let's also have some normals
  
	// Compute step size for rectangle.
	double uStep = 0, vStep = 0;
	// Longitude runs from 0 to 2π inclusive, so the first and last columns coincide on the seam.
	// With uNum=5, uStep=π/2 and u takes 0, π/2, π, 3π/2, 2π. A single column leaves the step at 0
	// instead of dividing by zero.
	if (uNum>1)
	  uStep = 2 * Math.PI / (uNum-1);
	if (vNum>1)
	  vStep = Math.PI / (vNum-1);

	double u, v, sin_u, sin_v, cos_u, cos_v;
	int k = 0;
	for (int i = 0; i < uNum; i++) {
	  u = i * uStep;
	  sin_u = Math.sin (u);
	  cos_u = Math.cos (u);
	  for (int j = 0; j < vNum; j++)  {
	    // Latitude runs from -π/2 to π/2, so the first and last rows are the poles, where all
	    // longitudes meet in one point.
	    v = j * vStep - Math.PI/2;
	    sin_v = Math.sin (v);
	    cos_v = Math.cos (v);

	    // The vertex is rad times a unit direction, so the normal below is that direction and has
	    // length 1 whatever rad is.
	    m_vertex[k].m_data[0]       = rad * cos_u * cos_v;
	    m_vertex[k].m_data[1]       = rad * sin_u * cos_v;
	    m_vertex[k].m_data[2]       = rad * sin_v;
	    // the normal is simply the vertex vector
	    m_vertexNormal[k].m_data[0] = cos_u * cos_v;
	    m_vertexNormal[k].m_data[1] = sin_u * cos_v;
	    m_vertexNormal[k].m_data[2] = sin_v;

	    k++;
	  }
	}
      }

      /** Check if vertex is tagged with some tag combination.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param ind
       * 			      Index of vertex<br>
       * @param tag
       * 			      Tag<br>
       * @return		      True if vertex is tagged<br>  */
      public boolean hasTagVertex(int ind, int tag) {

        // Tags can be queried only for used vertices, not for slots beyond the count.
        if (ind < 0 || ind >= m_numVertices) {
            PsDebug.warning ("index=" + ind + " out of range");
            return false;
        }
        return m_vertex[ind].hasTag(tag);
      }

      /** Add vertex.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param pnt
       * 			      Vertex to be appended<br>
       * @return		      New index of vertex<br>  */
      public int addVertex(PdVector pnt) {

        // Setting the slot at index m_numVertices grows the count by one, so the new vertex's
        // index is the new count minus one.
        setVertex (m_numVertices, pnt);
        return m_numVertices - 1;
      }

      /** Clone yourself.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return Clone of yourself<br>  */
      public Object clone() {

        // The property objects below are cloned and reparented, and the vertex attribute arrays
        // are replaced by clones. This way the clone's controls and data report to the clone
        // rather than to the original.
        PgPointSet data = (PgPointSet)super.clone ();
        if (data == null)
          return null;

        data.m_globalVertexSize = (PuInteger)m_globalVertexSize.clone();
        data.m_globalVertexColor = (PdColor)m_globalVertexColor.clone();
        data.m_globalVertexTagColor = (PdColor)m_globalVertexTagColor.clone();

        // Reparenting sends updates from the cloned property objects to the clone's update method.
        data.m_globalVertexSize.setParent (data);
        data.m_globalVertexColor.setParent(data);
        data.m_globalVertexTagColor.setParent (data);

        data.m_globalVertexNormalLength = (PuDouble)m_globalVertexNormalLength.clone();
        data.m_globalVertexNormalSize = (PuDouble)m_globalVertexNormalSize.clone();
        data.m_globalVertexNormalColor = (PdColor)m_globalVertexNormalColor.clone();
        data.m_globalVertexNormalLength.setParent (data);
        data.m_globalVertexNormalSize.setParent (data);
        data.m_globalVertexNormalColor.setParent (data);

        data.m_globalVectorSize = (PuDouble)m_globalVectorSize.clone();
        data.m_globalVectorLength = (PuDouble)m_globalVectorLength.clone();
        data.m_globalVectorColor = (PdColor)m_globalVectorColor.clone();
        data.m_globalVectorSize.setParent (data);
        data.m_globalVectorLength.setParent (data);
        data.m_globalVectorColor.setParent (data);

        data.m_transparency = (PuDouble)m_transparency.clone();

        if (m_texture != null)
          data.m_texture	= (PgTexture)m_texture.clone();

        if (m_vertexTexture != null)
          data.m_vertexTexture = (PdVector[]) P_Vector.clone (m_vertexTexture);

        if (m_vertex != null)
          data.m_vertex = (PdVector[]) P_Vector.clone (m_vertex);

        if (m_vertexColor != null) {
          // The array clone copies references to the Color objects. java.awt.Color has no setters,
          // so a color cannot be changed through either set.
          data.m_vertexColor = m_vertexColor.clone ();
        }

        if (m_vertexNormal != null)
          data.m_vertexNormal = (PdVector[]) P_Vector.clone (m_vertexNormal);

        if (m_vectorField != null) {
          // Any list reference taken over from super.clone is dropped and the count reset before
          // re-adding. Otherwise addVectorField would append the cloned fields to the original's
          // list.
          data.m_vectorField = null;
          data.m_numVectorFields = 0;
          Enumeration en = m_vectorField.elements();
          while (en.hasMoreElements()) {
	          PgVectorField vField = (PgVectorField) en.nextElement();
	          if (vField != null) {
	            PgVectorField vFieldClone = (PgVectorField) vField.clone ();
	            data.addVectorField (vFieldClone);
	            // Each cloned field is pointed at the new geometry, so it no longer refers to the
	            // original.
	            vFieldClone.setGeometry(data);
	          } else
	            PsDebug.warning("missing vector field encountered during cloneing.");
          }
        }
        return data;
    }

      /** Add another vector field.
       * The method returns the index of the new field.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param vectors
       * 			      The vector field to be added.
       * @return		      Index of the added vector field.
       * @see jv.geom.PgPointSet#m_vectorField
       * @see jv.geom.PgPointSet#m_numVectorFields
       * @see jv.geom.PgVectorField */
      public int addVectorField(PgVectorField vectors) {

        // A null argument returns -1, which is never a valid index.
        if (vectors == null)	{
          PsDebug.warning("missing argument");
          return -1;
        }

        // Make field if necessary.
        if (m_vectorField == null) {
          m_vectorField = new Vector();
          m_numVectorFields = 0;
        }

        // Show vector field when added.
        m_bShowVectorFields = true;

        // Adding a field that is already listed returns its existing index and does not store it
        // twice. Display is switched on in both cases.
        if (m_vectorField.contains (vectors))
          return m_vectorField.indexOf (vectors);

        // Add the vector field at the end of vector list.
        m_vectorField.addElement(vectors);
        // The post-increment returns the index of the appended field and keeps m_numVectorFields
        // equal to the list size.
        return m_numVectorFields++;
      }

      /** Get number of currently defined vertices.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      Number of vertices<br>  */
      public final int getNumVertices() {
        return m_numVertices;
      }

      /** Check if tagged vertices should be displayed.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if tagged vertices are shown<br>  */
      public boolean isShowingTaggedVertices() {
        return m_bShowTaggedVertices;
      }

      /** Show tagged vertices.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doShow	      Toggle flag<br>  */
      public void showTaggedVertices(boolean doShow) {
        m_bShowTaggedVertices = doShow;
      }

      /** Set number of currently defined vertices.
       * These vertices are stored in sequential order within the vertex array.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param numVertices New number of vertices<br>  */
      public void setNumVertices (int numVertices) {
        // Adjust memory size.
        if (numVertices > m_maxNumVertices) 
	        setMaxNumVertices (numVertices);
        // Store new number of vertices.
        m_numVertices = numVertices;
      }

      /** Should the default label of vertices be used?
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doEnable
       * 			      Flag to enable using default vertex labels.
       * @see jv.geom.PgPointSet#isDefaultLabelEnabled */
      public void setDefaultLabelEnabled(boolean doEnable) {
        m_bDefaultLabelEnabled = doEnable;
      }

      /** Get vertices bounding box.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      Array of two vertices, storing minimum coordinates and maximum
       * 			      coordinates, or null if there are no vertices.<br>
       * @see jv.geom.PgPointSet#getBounds <br>  */
      public PdVector[] getAmbientBounds() {

        // With no vertices the result is null, not an empty box.
        if (m_numVertices == 0)
	        return null;

        // Take ambient bounds.
        PdVector[] bounds = super.getAmbientBounds ();

        // Replace ambient dimension of vertices.
        PdVector.min (bounds[0], m_vertex, m_numVertices);
        // min and max run over the used vertices only, so slots beyond the count are ignored.
        PdVector.max (bounds[1], m_vertex, m_numVertices);
        return bounds;
      }

      /** Compute a shell like snail consisting of vertices.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param u
       * 			      Number of vertices along the spiral<br>
       * @param v
       * 			      Number of vertices in circle direction<br>
       * @param expand	      Increase factor of areas<br> */
      public void computeSnail (int u, int v, double expand) {
        // Check for valid vertex dimension.
        if (m_dim < 3) {
          PsDebug.warning("vertex dimension = " + m_dim + " too small.");
          return;
        }

        // Allocate memory for point set.
        setNumVertices (u * v);
        // Compute step size for rectangle.
        double uStep = 0, vStep = 0;
        // With a single sample along either direction the step stays 0 instead of dividing by
        // zero.
        if (u > 1)
          uStep = (1 + expand * Math.PI) / (u - 1);
        if (v > 1)
          vStep = Math.PI / (v - 1);
        double x, y, z, u0, t, sin_u, cos_u, sin_v, cos_v, r;

        // Compute a grid in polar coordinates and store each point
        // as vertex vector in carthesian coordinates within the vertex array.
        int k = 0;
        for (int i = 0; i < u; i++) {
          // u0 runs from π-1 to π+expand·π, because uStep spreads 1+expand·π over u-1 steps.
          // Example: expand=1 and u=3 give uStep≈2.071 and u0≈2.142, 4.212, 6.283.
          u0      = (Math.PI - 1) + i * uStep;
          sin_u   = Math.sin (u0);
          cos_u   = Math.cos (u0);

          for (int j = 0; j < v; j++)  {
            t = j * vStep;
            sin_v = Math.sin (t);

            cos_v = Math.cos (t);
            // r = 1.3^u0 · sin(t), written as exp(u0·ln 1.3), so the radius grows by a factor of
            // 1.3 per radian of u0. At u0≈2.142 the factor is about 1.75. Since t runs over [0,π],
            // sin(t) >= 0, and r is 0 at both ends of each circle.
            r = Math.exp (u0*Math.log(1.3))  * sin_v;
            x = r * cos_u;
            y = r * sin_u;
            z = r * cos_v;

            // x and y already contain sin(t) through r and are multiplied by it again. The
            // horizontal coordinates therefore scale with sin²(t), while z scales with
            // sin(t)·cos(t).
            m_vertex[k].m_data[0] = x * sin_v;
            m_vertex[k].m_data[1] = y * sin_v;
            m_vertex[k].m_data[2] = z;
            k++;
          }
        }
      }

      /** Reflect geometry.
       * Both vertices and normals are transformed.
       * @param matrix	      The transformation matrix. Should be of dimension 1 higher
       * 			      than dimension of vertices!
       * @param hasGUI	      Flag passed on to the superclass.
       * @param keepSurface      Flag if surface orientation has to be kept.
       * @return		      Transformed geometry.
       * @see jv.vecmath.PdMatrix */
      public PgGeometry reflect(PdMatrix matrix, boolean hasGUI, boolean keepSurface) {

        // The matrix works in homogeneous coordinates, so its size must be the vertex dimension
        // plus one, for example 4 for 3D vertices.
        if (matrix == null || matrix.getSize() != getDimOfVertices () + 1) {
          PsDebug.warning("missing or wrong transformation matrix mat = " + matrix);
          return null;
        }

        // Get the reflected copy of the geometry.
        PgPointSet reflectGeom = (PgPointSet)super.reflect(matrix, hasGUI, keepSurface);

        // Get old and copied local vertices.
        PdVector[]		vertices 	= getVertices();
        // Vertices are read from this geometry and written into the copy, so the original is left
        // unchanged.
        PdVector[]		copyVertices	= reflectGeom.getVertices();

        // Transform the vertices with the given matrix.
        for (int i = 0; i < m_numVertices; i++)
          copyVertices[i].leftMultAffin(matrix, vertices[i], true);

        // Transform normals if present.
        if (hasVertexNormals()) {
          PdVector[] normals		= getVertexNormals();
          PdVector[] copyNormals 	= reflectGeom.getVertexNormals();
          for (int i = 0; i < m_numVertices; i++)	{
            copyNormals[i].leftMultAffin (matrix, normals[i], false);
            // Unless keepSurface is set, each transformed normal is negated. It is then rescaled
            // to unit length, since the matrix may scale.
            if (!keepSurface)
              copyNormals[i].multScalar(-1.);
            copyNormals[i].normalize();
          }
        }

        return reflectGeom;
}

/** Check if object has vertex texture vectors.
 * <hr><b>Location of definition:</b><br>
 * jv .geom. PgPointSet<br>
 * @return		      True if object has texture vectors<br>  */
public boolean hasVertexTextures () {

  // Same capacity rule as hasVertexNormals.
  if (m_vertexTexture == null || m_vertexTexture.length != m_maxNumVertices)
    return false;
  else
    return true;
}

      /** Get a reference to color array for direct manipulation.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      Color array. <br>
       * @see jv.geom.PgPointSet#assureVertexColors
       * @see jv.geom.PgPointSet#setVertexColors */
      public Color[] getVertexColors() {
        return m_vertexColor;
      }


      /** Check if vertex colors are displayed.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if vertex colors are displayed<br>  */
      public boolean isShowingVertexColors() {
        return m_bShowVertexColors;
      }

      /** Show vertex colors.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doShow	      New display state<br>  */
      public void showVertexColors (boolean doShow) {
        m_bShowVertexColors = doShow;
      }

      /** Get dimension of colors used to display object.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br> <br><hr>
       * @return		      The dimension of color vectors m_dimOfColors. */
      public int getDimOfColors () {
        return m_dimOfColors;
      }

      /** Set dimension of color vectors. Negative values and the vertex dimension are ignored.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br> <br><hr>
       * @param dim	      New color coordinate dimension. */
      public void setDimOfColors (int dim) {
        if (dim < 0 || dim == m_dim)
          return;

        if (m_dimOfColors == dim)
          return;

        m_dimOfColors = dim;
      }

      /** Get dimension of vectors.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      Dimension of vectors<br>
       * @see jv.geom.PgPointSet#setDimOfVectors <br>  */
      public int getDimOfVectors () {
        return m_dimOfVectors;
      }

      /** Set dimension of vectors. Negative values and the vertex dimension are ignored.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param dim	      New dimension of vector fields<br>
       * @see jv.geom.PgPointSet#getDimOfVectors <br>  */
      public void setDimOfVectors (int dim) {

        if (dim < 0 || dim == m_dim)
	        return;

        m_dimOfVectors = dim;
        // If vertex normals exist, set the vector dimension.
        if (m_vertexNormal != null) {
          // Normals are resized for the whole capacity, so unused slots match as well.
          for (int i = 0; i < m_maxNumVertices; i++)
	          m_vertexNormal[i].setSize(m_dimOfVectors);
        }
        return;
      }

      /** Allocate array for color storage.
       * Vertex colors have to be allocated before setting the first color value.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @see jv.geom.PgPointSet#getVertexColors
       * @see jv.geom.PgPointSet#setVertexColors <br>  */
      public void assureVertexColors () {

        if (m_vertexColor == null || m_vertexColor.length != m_maxNumVertices)	{
          m_vertexColor = PdColor.realloc (m_vertexColor, m_maxNumVertices);
        }
      }

      /** Set array of vertex colors.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param color	      New color array<br>
       * @see jv.geom.PgPointSet#assureVertexColors
       * @see jv.geom.PgPointSet#getVertexColors  <br>  */
      public void setVertexColors (Color[] color) {

        // Release colors if value is null.
        if (color == null)	{
          m_vertexColor = null;
          return;
        }

        // Check number of input values.
        if (color.length < m_numVertices) {
          PsDebug.warning("void length of argument array");
          return;
        }

        // Only the first m_numVertices colors are copied. A longer argument is accepted and its
        // extra entries are ignored, and slots beyond the count keep their previous values.
        assureVertexColors ();
        PdColor.copy (m_vertexColor, 0, color, 0, m_numVertices);
      }

      /** Check if texture is displayed on surface.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if texture is displayed.<br>  */
      public boolean isShowingVertexTexture() {
        return m_bShowVertexTexture;
      }

      /** Get currently used texture.
       * @see jv.geom.PgTexture */
      public PgTexture	getTexture() {
        return	m_texture;
      }


      /** Set texture info. A copy of the given texture is stored, null removes the texture.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param tex
       * 			      New texture<br>
       * @see jv.geom.PgTexture
       * @see jv.geom.PgPointSet#getTexture <br>  */
      public void setTexture(PgTexture tex) {

        if (tex == null) {
          m_texture = null;
          return;
        }

        // Assure the existence of a texture.
        if (m_texture == null)	{
          // The texture object is created once and then reused, so its parent link stays fixed.
          // Its name uses the geometry's name at the time of creation.
          m_texture = new PgTexture();
          m_texture.setName ("Texture of " + getName());
          m_texture.setParent (this);
        }

        // Store a copy of the texture.
        m_texture.copy (tex);
      }

      /** Display a texture on the surface.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doShow	      New display state for texture.<br>
       * @see jv.geom.PgPointSet#isShowingVertexTexture <br>  */
      public void showVertexTexture (boolean doShow) {
        m_bShowVertexTexture = doShow;
      }

      /** Get global vector size.
       * @see jv.geom.PgPointSet#m_globalVectorSize <br>  */
      public double getGlobalVectorSize() {
        return m_globalVectorSize.getValue();
      }

      /** Set global vector size.
       * @param value
       * 			      The new vector size.
       * @see jv.geom.PgPointSet#m_globalVectorSize <br>  */
      public void setGlobalVectorSize(double value) {
        m_globalVectorSize.setValue(value);
      }

      /** Check if vectors are visualized as arrows.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if vector fields are shown as arrows.
       * @see jv.geom.PgPointSet#m_bShowVectorArrows <br>  */
      public boolean isShowingVectorArrow() {
        return m_bShowVectorArrows;
      }

      /** Show vector fields.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doShow	      Controls display state of vectors.
       * @see jv.geom.PgPointSet#m_bShowVectorFields <br>  */
      public void showVectorFields(boolean doShow) {
        m_bShowVectorFields = doShow;
      }

      /** Show vectors as arrows.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doShow	      Flag to show vectors as arrows.
       * @see jv.geom.PgPointSet#isShowingVectorArrow
       * @see jv.geom.PgPointSet#m_bShowVectorArrows <br>  */
      public void showVectorArrow(boolean doShow) {
        m_bShowVectorArrows = doShow;
      }

      /** Remove all vector fields from geometry.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br> <br><hr>
       * @see jv.geom.PgPointSet#m_numVectorFields
       * @see jv.geom.PgPointSet#m_bShowVectorFields
       * @see jv.geom.PgPointSet#m_vectorField <br>  */
      public void removeAllVectorFields() {
        // Without a list nothing is changed, including the display flag.
        if (m_vectorField == null) return;
        m_vectorField.removeAllElements();
        m_vectorField = null;
        m_numVectorFields = 0;
        m_bShowVectorFields = false;
      }

      /** Check if the default labels of vertices should be used.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if default label is enabled.
       * @see jv.geom.PgPointSet#setDefaultLabelEnabled <br>  */
      public boolean isDefaultLabelEnabled() {
        return m_bDefaultLabelEnabled;
      }

      /** Get global vertex normal length. */
      public double getGlobalVertexNormalLength() {
        return m_globalVertexNormalLength.getValue();
      }
      /** Set global vertex normal length.
       * @param value
       * 			      The new vertex normal length.
       * @see jv.geom.PgPointSet#m_globalVertexNormalLength <br>  */
      public void setGlobalVertexNormalLength (double value) {
        m_globalVertexNormalLength.setValue(value);
      }

      /** Make vertex colors from the vector lengths of the first vector field.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if color could be generated.
       * @see jv.geom.PgPointSet#setVertexColors
       * @see jv.geom.PgPointSet#assureVertexColors
       * @see jv.geom.PgPointSet#getVertexColors <br>  */
      public boolean makeColorFromVectorLength() {

        // We use the first vector field.
        PgVectorField vf = getVectorField(0);
        if (vf == null) {
          PsDebug.warning("missing vector field.");
          return false;
        }

        PdVector[] vf_vector = vf.getVectors();
        // The first field needs at least one vector per vertex, and only the first m_numVertices
        // are read.
        if (vf_vector == null || vf_vector.length < m_numVertices) {
          PsDebug.warning("missing vectors.");
          return false;
        }

        assureVertexColors();
        Color[] color = getVertexColors ();

        PdVector vertLen = new PdVector(m_numVertices);

        for (int i=0; i<m_numVertices;i++)
          vertLen.m_data[i] = vf_vector[i].length();

        // Lengths are mapped linearly onto hue 0..1. Hue wraps in the HSB model, so both the
        // shortest and the longest vectors come out red. Example: lengths 1, 2, 3 give hues 0,
        // 0.5, 1.
        float min = (float)vertLen.min();
        float max = (float)vertLen.max();
        float len = max - min;

        for (int i=0; i<m_numVertices;i++)
          color[i] = Color.getHSBColor (((float)vertLen.m_data[i]-min)/len, (float)1., (float)1.);

        setVertexColors(color);

        return true;
      }

      /** Get a reference to vertex normals for direct manipulation.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      Vertex normal array.
       * @see jv.geom.PgPointSet#assureVertexNormals
       * @see jv.geom.PgPointSet#setVertexNormals <br>  */
      public PdVector[] getVertexNormals() {
        return m_vertexNormal;
      }

      /** Check if vertex normals are shown on surface.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if vertex normals are shown
       * @see jv.geom.PgPointSet#m_bShowVertexNormals<br>  */
      public boolean isShowingVertexNormals() {
        return m_bShowVertexNormals;
      }

      /** Show vertex normals.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doShow	      New display state for normals
       * @see jv.geom.PgPointSet#m_bShowVertexNormals<br>  */
      public void showVertexNormals (boolean doShow) {
        m_bShowVertexNormals = doShow;
      }

      /** Allocate array for vertex normals storage.
       * Vertex normals have to be allocated before setting the first normal.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @see jv.geom.PgPointSet#getVertexNormals
       * @see jv.geom.PgPointSet#setVertexNormals<br>  */
      public void assureVertexNormals () {

        if (m_vertexNormal == null || m_vertexNormal.length != m_maxNumVertices)	{
          m_vertexNormal = PdVector.realloc (m_vertexNormal, m_maxNumVertices, m_dim);
        }
      }

      /** Set array of vertex normals.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param normals	      New normals array
       * @see jv.geom.PgPointSet#assureVertexNormals
       * @see jv.geom.PgPointSet#getVertexNormals  <br>  */
      public void setVertexNormals (PdVector[] normals) {

        // Release normals if value is null.
        if (normals == null)	{
          m_vertexNormal = null;
          return;
        }

        // Check number of input values.
        if (normals.length < m_numVertices) {
          PsDebug.warning("void length of argument array");
          return;
        }

        // Same copying rule as setVertexColors.
        assureVertexNormals ();
        PdVector.copy (m_vertexNormal, 0, normals, 0, m_numVertices);
      }

      /** Get vertex color.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param ind
       * 			      Vertex index<br>
       * @return		      Vertex color or null if index is out of range <br>
       * @see jv.geom.PgPointSet#assureVertexColors
       * @see jv.geom.PgPointSet#setVertexColors
       * @see jv.geom.PgPointSet#hasVertexColors <br>  */
      public Color getVertexColor (int ind) {

        if (ind < 0 || ind >= m_numVertices)
	        return null;
        else
	        return m_vertexColor[ind];
      }

      /** Get vertex by index.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param ind
       * 			      Vertex-index<br>
       * @return		      The vertex<br>
       * @see jv.geom.PgPointSet#getVertices <br>  */
      public PdVector getVertex(int ind) {

        if (ind < 0 || ind >= m_numVertices) {
          PsDebug.warning("index out of range");
          return null;
        }
        return	m_vertex[ind];
      }

      /** Set vertex at given index, increasing the number of vertices if necessary.
       * @param ind	      Vertex index
       * @param pnt	      New vertex
       * @return		      True if vertex has been set. */
      public boolean setVertex (int ind, PdVector pnt) {

        if (ind < 0) {
          PsDebug.warning("index=" + ind + " out of range");
          return false;
        }
        if (pnt == null) {
          PsDebug.warning("missing argument");
          return false;
        }
        // Writing past the count extends it to ind+1. setNumVertices grows the capacity when
        // needed but never shrinks it. Vertices between the old count and ind keep whatever the
        // array already held.
        if (ind >= m_numVertices)
          setNumVertices (ind + 1);
        // The slot keeps its own vertex object; pnt itself is not stored in the array.
        m_vertex[ind].copy (pnt);
        return true;
      }

      /** Set one dimensional vertex at given index. */
      public void setVertex (int ind, double x) {

        if (ind < 0) {
          PsDebug.warning("index out of range, corrupt argument");
          return;
        }
        if (m_dim != 1) {
          PsDebug.warning("wrong vertex dimension");
          return;
        }
        // Unlike setVertex(int, PdVector), extending the count here also logs a warning.
        if (ind >= m_numVertices) {
          PsDebug.warning("index=" + ind + " > " + m_numVertices + "=m_numVertices, bad programming style", this);
          setNumVertices (ind + 1);
        }
        m_vertex[ind].set (x);
      }

      /** Set two dimensional vertex at given index. */
      public void setVertex (int ind, double x, double y) {

        if (ind < 0) {
          PsDebug.warning("index out of range, corrupt argument");
          return;
        }
        if (m_dim != 2) {
          PsDebug.warning("wrong vertex dimension");
          return;
        }
        if (ind >= m_numVertices) {
          PsDebug.warning("index=" + ind + " > " + m_numVertices + "=m_numVertices, bad programming style", this);
          setNumVertices (ind + 1);
        }
        m_vertex[ind].set (x, y);
      }

      /** Set three dimensional vertex at given index. */
      public void setVertex (int ind, double x, double y, double z) {

        if (ind < 0) {
          PsDebug.warning("index out of range, corrupt argument");
          return;
        }
        if (m_dim != 3) {
          PsDebug.warning("wrong vertex dimension");
          return;
        }
        if (ind >= m_numVertices) {
          PsDebug.warning("index=" + ind + " > " + m_numVertices + "=m_numVertices, bad programming style", this);
          setNumVertices (ind + 1);
        }
        m_vertex[ind].set (x, y, z);
      }

      /** Set color of a vertex, allocating vertex colors if necessary. */
      public void setVertexColor (int ind, Color color) {

        if (ind < 0 || color == null) {
          PsDebug.warning("index out of range, corrupt argument");
          return;
        }
        // Colors are allocated on first use, sized to the full capacity.
        if (m_vertexColor == null || ind >= m_vertexColor.length)
          assureVertexColors ();
        m_vertexColor[ind] = color;
      }

      /** Check if vertex normals are shown as arrows. */
      public boolean isShowingVertexNormalArrow() {
        return m_bShowVertexNormalArrow;
      }

      /** Show vertex normals as arrows. */
      public void showVertexNormalArrow(boolean doShow) {
        m_bShowVertexNormalArrow = doShow;
      }

      /** Get index of a vector field. */
      public int getIndexOfVectorField(PgVectorField vf) {
        return m_vectorField.indexOf (vf);
      }

      /** Get vector field by name.
       * @return		      The first vector field with given name, or null. */
      public PgVectorField getVectorField(String name) {

        if (m_vectorField == null)
          return null;
        Enumeration en = m_vectorField.elements();
        while (en.hasMoreElements()) {
          PgVectorField vf = (PgVectorField) en.nextElement();
          // name.equals is used, so a field whose name is null never matches.
          if (name.equals (vf.getName()))
            return vf;
        }
        return null;
      }

      /** Get vector field by index.
       * @return		      The vector field, or null if not available. */
      public PgVectorField getVectorField(int ind) {

        // The index is bounded by the field count, which addVectorField keeps equal to the list
        // size.
        if (m_vectorField == null || ind >= m_numVectorFields)
          return null;
        return (PgVectorField) m_vectorField.elementAt (ind);
      }

      /** Get vertex normal by index, or null if index is out of range. */
      public PdVector getVertexNormal (int ind) {

        if (ind < 0 || ind >= m_numVertices)
          return null;
        return m_vertexNormal[ind];
      }

      /** Set normal of a vertex, allocating vertex normals if necessary. */
      public void setVertexNormal (int ind, PdVector normal) {

        if (ind < 0 || normal == null) {
          PsDebug.warning("index out of range, corrupt argument");
          return;
        }
        if (m_vertexNormal == null || ind >= m_vertexNormal.length)
          assureVertexNormals ();
        m_vertexNormal[ind].copy (normal);
      }

      /** Get the list of vector fields. */
      protected Vector getVectorField() {
        return m_vectorField;
      }

      /** Remove vertices tagged for removal and update geometry. Vertex normals, colors,
       * textures and vector fields not based on elements are compacted accordingly.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      Index mapping from old to new vertex indices, -1 for removed vertices. */
      public int[] removeMarkedVertices()	{

        int keep	= 1;	// marks a vertex to be kept
        int remove 	=-1;	// marks a vertex to be removed

        int i, j;
        int index[] = new int[m_numVertices];

        // The first pass marks each vertex as keep (1) or remove (-1) according to tag 2. Any
        // vertex that already carries tag 2 is removed, not only one tagged by removeVertex.
        for (i=0; i<m_numVertices; i++) {
          // Tag 2 marks a vertex to be removed.
          if (m_vertex[i].hasTag (2))
            index[i] = remove;
          else
            index[i] = keep;
        }

        // The second pass replaces each keep mark with the vertex's new position, numbering kept
        // vertices in order. Kept entries become 0..numKept-1 and removed entries stay -1. Each
        // entry is tested before it is rewritten, so a new index of 1 is never taken for the keep
        // mark.
        int numKept = 0;
        for (i=0; i<m_numVertices; i++) {
          // Assign sequential numbers to vertices to keep.
          if (index[i] == keep)
            index[i] = numKept++;
        }

        // Remove the marked vertices.
        for (i=0;i<m_numVertices;i++){
          // A kept vertex never moves to a higher index, because its new number counts only the
          // kept vertices before it. Copying in increasing order therefore never overwrites a
          // source that has not been read yet. A vertex whose new index equals its old one is
          // already in place and is skipped. Example: with four vertices and vertex 1 tagged,
          // index becomes {0,-1,1,2}, so vertex 2 moves to slot 1 and vertex 3 to slot 2.
          if (index[i]==remove || index[i]>=i)
	          continue;
          m_vertex[index[i]].setSize(m_vertex[i].getSize());
          m_vertex[index[i]].copy(m_vertex[i]);
        }

        // Remove the marked vertex normals.
        if (m_vertexNormal != null) {
          for (i=0; i<m_numVertices;i++)	{
            if (index[i] == remove || index[i] >= i)
	            continue;
            m_vertexNormal[index[i]].setSize(m_vertexNormal[i].getSize());
            m_vertexNormal[index[i]].copy(m_vertexNormal[i]);
          }
        }

        // Remove the marked vertex colors.
        if (m_vertexColor != null) {
          for (i=0; i<m_numVertices; i++)	{
            if (index[i]==remove || index[i]>=i)
	            continue;
            m_vertexColor[index[i]] = m_vertexColor[i];
          }
        }

        // Remove the marked vertex textures.
        if (m_vertexTexture != null)	{
          for (i = 0; i < m_numVertices; i++)	{
            if (index[i]==remove || index[i]>=i)
	            continue;
            m_vertexTexture[index[i]] = PdVector.copyNew (m_vertexTexture[i]);
          }
        }

        // Remove the necessary elements of each vector field.
        PgVectorField vField = null;
        int nVec = getNumVectorFields ();

        for (i = 0; i < nVec; i++) {
          vField = getVectorField(i);
          // Fields based on elements are left untouched.
          if (vField.getBasedOn() != PgVectorField.ELEMENT_BASED) {
            for (j = 0; j < m_numVertices; j++) {
              if (index[j]==remove || index[j]>=j) continue;
              vField.setVector(index[j], vField.getVector(j));
            }
            vField.setNumVectors(numKept);
          }
        }
        // Update the number of vertices.
        setNumVertices (numKept);
        // Cutting the capacity to numKept also shrinks normals, colors and textures to that size.
        // Because the capacity changes, setMaxNumVertices also clears tag 2 on every remaining
        // vertex, so old marks do not carry into a later removal.
        setMaxNumVertices(numKept);
        // Return the index mapping.
        return	index;
      }

      /** Remove particular vertex. Note that this changes the vertex numbering.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param ind	      The vertex to be removed.
       * @see jv.geom.PgPointSet#removeMarkedVertices <br>  */
      public int[] removeVertex (int ind) {

        // Mark vertex with the removal tag and call general removal routine.
        m_vertex[ind].setTag (2);
        // Tag 2 plus the general removal also removes any other vertex already carrying tag 2.
        // When no other vertex is tagged, indices above ind shift down by one.
        return removeMarkedVertices ();
      }

      /** Translate the vertex set.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param vec	      Vector for translation<br>
       * @see jv.geom.PgPointSet#m_vertex <br>  */
      public void translate (PdVector vec) {

        for (int i=0; i<m_numVertices; i++)
          m_vertex[i].add(vec);
        // m_center is shifted as well so that it stays consistent with the vertices.
        if (m_center != null)
          m_center.add (vec);
      }

      /** Check if vectors are visualized as arrows or as lines.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if vector fields are shown as arrows.
       * @see jv.geom.PgPointSet#m_bShowVectorArrows
       * @see jv.geom.PgPointSet#showVectorArrows <br>  */
      public boolean isShowingVectorArrows() {
        return m_bShowVectorArrows;
      }

      /** Show vectors as arrows or as lines.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doShow	      Flag to show vectors as arrows.
       * @see jv.geom.PgPointSet#isShowingVectorArrows
       * @see jv.geom.PgPointSet#m_bShowVectorArrows <br>  */
      public void showVectorArrows(boolean doShow) {
        m_bShowVectorArrows = doShow;
      }

      /** Compute a surface of points being vertices of a torus.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param u
       * 			      Number of vertices along ring direction<br>
       * @param v
       * 			      Number of vertices along tube direction<br>
       * @param r1	      Radius of ring<br>
       * @param r2	      Radius of tube<br> */
      public void computeTorus (int u, int v, double r1, double r2){

        // Check for valid vertex dimension.
        if (m_dim < 3) {
          PsDebug.warning("vertex dimension = " + m_dim + " too small.");
          return;
        }

        int i, j, k = 0;
        double u0, v0, sin_u, cos_u, sin_v, cos_v;
        double x, y, z, uStep = 0, vStep = 0;

        // Allocated memory for point set.
        setNumVertices (u * v);
        // Allocated after setNumVertices so the normals match the new capacity.
        assureVertexNormals();  // let's also have some normals

        // Compute the step size for the given number of subdivisions along the ring.
        if (u>1)
          uStep = 2 * Math.PI / (u-1);

        // Compute the step size for the given number of subdivisions along the tube.
        if (v>1)
          vStep = 2 * Math.PI / (v-1);

        // Compute a grid in polar coordinates and store each point
        // as vertex vector in carthesian coordinates within the vertex array.
        for (i = 0; i < u; i++) {
          u0 = i * uStep;
          sin_u = Math.sin (u0);
          cos_u = Math.cos (u0);

          for (j=0; j<v; j++) {
            // The tube angle starts at π, so the first sample of each ring lies on the inner side,
            // at distance r1-r2 from the axis; for example r1=2 and r2=0.5 give 1.5. Both angles
            // run over a full 2π inclusive, so the first and last samples coincide on both seams.
            v0 = Math.PI + j * vStep;
            sin_v = Math.sin (v0);
            cos_v = Math.cos (v0);

            x = cos_u * (r2 * cos_v + r1);
            y = sin_u * (r2 * cos_v + r1);
            z = r2 * sin_v;

            // Store point coordinates.
            m_vertex[k].m_data[0] = x;
            m_vertex[k].m_data[1] = y;
            m_vertex[k].m_data[2] = z;

            // the normal points from the center of the tube to the vertex
            m_vertexNormal[k].m_data[0] = cos_u * cos_v;
            m_vertexNormal[k].m_data[1] = sin_u * cos_v;
            m_vertexNormal[k].m_data[2] = sin_v;

            k++;
          }
        }
      }

      /** Get image of texture.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return	      The image of texture, or null if there is no texture.
       * @see jv.geom.PgTexture#getImage <br>  */
      public Image getTextureImage() {
        if (m_texture == null) {
          return null;
        } else
          return m_texture.getImage();
      }

      /** Get file name of texture image.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return	      Name of texture file.
       * @see jv.geom.PgTexture#getImageName <br>  */
      public String getTextureImageName() {
        if (m_texture == null) {
          return null;
        } else
          return m_texture.getImageName();
      }

      /** Set the image of texture.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param img	      Image of texture.
       * @see jv.geom.PgTexture#setImage <br>  */
      public void setTextureImage(Image img) {

        if (img == null) {
	        PsDebug.warning("missing texture image");
	        return;
        }

        // Assure that texture is available.
        if (m_texture == null) 
          setTexture (new PgTexture());
        // setTexture copied the new empty texture into m_texture, and that object now receives the
        // image.
        m_texture.setImage(img);
      }

      /** Set the file name of a texture image.
       * @param name	      Image name
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @see jv.geom.PgTexture#setImageName
       * @see jv.geom.PgTexture <br>  */
      public void setTextureImageName (String name) {

        if (name == null) {
          PsDebug.warning("missing texture file name");
          return;
        }

        // Assure that texture is available.
        if (m_texture == null) 
	        setTexture (new PgTexture());
        m_texture.setImageName(name);
      }


      /** Copy data of a point geometry into your data.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param in	      Source to be copied.<br>
       * @see jv.geom.PgVectorField
       * @see jv.geom.PgPointSet#addVectorField
       * @see jv.geom.PgPointSet#removeAllVectorFields <br>  */
      public void copy (PgGeometry in) {

        // The superclass part is copied first, even when the argument is not a point set.
        super.copy (in);

        if (! (in instanceof PgPointSet))
          return;

        PgPointSet pt = (PgPointSet) in;

        setNumVertices (pt.getNumVertices());
        // Coordinates are copied only when both sets have the same vertex dimension. Otherwise the
        // count is taken over but the coordinates stay as they were.
        if (m_dim == pt.getDimOfVertices())
	        PdVector.copy (m_vertex, 0, pt.getVertices(), 0, m_numVertices);

        // Each optional attribute mirrors the source: it is copied when present and released when
        // absent.
        if (pt.m_vertexColor != null) {
          assureVertexColors ();
          PdColor.copy (m_vertexColor, 0, pt.getVertexColors(), 0, m_numVertices);
        } else
          m_vertexColor = null;

        if (pt.m_vertexNormal != null) {
          assureVertexNormals ();
          PdVector.copy (m_vertexNormal, 0, pt.getVertexNormals(), 0, m_numVertices);
        } else
          m_vertexNormal = null;

        if (pt.m_vertexTexture != null) {
          assureVertexTextures ();
          PdVector.copy (m_vertexTexture, 0, pt.getVertexTextures(), 0, m_numVertices);
        } else
          m_vertexTexture = null;

        // setTexture stores a copy, and a null texture removes this set's texture.
        setTexture	(pt.m_texture);

        // Copy vector fields if any.
        setDimOfVectors (pt.getDimOfVectors());
        // Existing fields are dropped before the source's fields are cloned in, so repeated copies
        // do not accumulate fields.
        removeAllVectorFields();
        PgVectorField vs = null;
        int nVecFields = pt.getNumVectorFields();
        for (int i = 0; i < nVecFields; i++) {
          vs = pt.getVectorField (i);
          vs = (PgVectorField) vs.clone ();
          // For vertex based fields reset geometry.
          if (vs.getBasedOn() == PgVectorField.VERTEX_BASED)	{
            // Only vertex based fields are pointed at this geometry.
            vs.setGeometry (this);
          }
          addVectorField (vs);
        }
  }


      /** Compute cylinder shaped point set with normals.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param uNum number of longitudes (along circumference)
       * @param vNum number of slices along cylinder axis
       * @param rad radius of cylinder
       * @param len length of cylinder. */
      public void computeCylinder (int uNum, int vNum, double rad, double len) {

        // Check for valid vertex dimension.
        if (m_dim < 3) {
          PsDebug.warning("vertex dimension = " + m_dim + " too small.");
          return;
        }

        // Allocated memory for point set.
        setNumVertices (uNum * vNum);
        assureVertexNormals();  // let's also have some normals
        
        // Compute step size for rectangle.
        double uStep = 0, vStep = 0;
        // The angle runs from 0 to 2π inclusive, so the first and last samples around the
        // circumference coincide.
        if (uNum>1)
          uStep = 2 * Math.PI / (uNum-1);
        if (vNum>1)
          vStep = len / (vNum-1);

        double u, v, sin_u, cos_u;
        int k = 0;
        for (int i = 0; i < uNum; i++) {
          u = i * uStep;
          sin_u = Math.sin (u);
          cos_u = Math.cos (u);
          for (int j = 0; j < vNum; j++)  {
            // The axis coordinate runs from -1 to len-1. Example: len=2 and vNum=3 give z = -1, 0,
            // 1.
            v = j * vStep - 1.;

            m_vertex[k].m_data[0]       = rad * cos_u;
            m_vertex[k].m_data[1]       = rad * sin_u;
            m_vertex[k].m_data[2]       = v;
            // the normal is simply equal to the vertex vector in x and y:
            m_vertexNormal[k].m_data[0] = cos_u;
            m_vertexNormal[k].m_data[1] = sin_u;
            m_vertexNormal[k].m_data[2] = 0.;

            k++;
          }
        }
      }

      /** Check if vertex indices are displayed. */
      public boolean isShowingIndices() {
        return m_bShowIndices;
      }

      /** Show vertex indices.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doShow	      New display state for indices.<br>  */
      public void showIndices(boolean doShow) {
        m_bShowIndices = doShow;
      }

      /** Get the information to write the object in Jvx-format.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br> <br><hr>
       * @return		      Properties to be written. */
      public PgJvxSrc getJvx() {

        // Initialize source information.
        PgJvxSrc src = super.getJvx();
        src.setType(30);        // point set type

        src.showIndices	(isShowingIndices());
        src.showVertexLabels(isShowingVertexLabels());
        src.showVertices	(isShowingVertices());

        // Essential surface description.
        src.setDimOfVertices	(getDimOfVertices());
        src.setNumVertices	(getNumVertices());
        src.setVertices	(getVertices());

        // Global size and color settings.
        src.setGlobalVertexColor 	(getGlobalVertexColor	()); 
        src.setGlobalVertexTagColor 	(getGlobalVertexTagColor	()); 
        src.setGlobalVertexSize 		(getGlobalVertexSize    ());
        // Additional vertex colors if available.
        if (hasVertexColors()) {
          // Colors are written only if hasVertexColors holds; otherwise only a false display flag
          // is written. Normals and vertex textures below follow the same rule.
          src.showVertexColors 		(isShowingVertexColors	());
          src.setVertexColors 	(getVertexColors		());
        } else {
          src.showVertexColors 		(false); 
        }
        if (hasVertexNormals()) {
          src.showVertexNormals 		(isShowingVertexNormals	());
          src.setVertexNormals 		(getVertexNormals		());
        } else {
          src.showVertexNormals 		(false); 
        }
        src.showVertexNormalArrow 	(isShowingVertexNormalArrow	());
        // Global vertex normal drawing parameter.
        src.setGlobalVertexNormalColor 	(getGlobalVertexNormalColor	());
        src.setGlobalVertexNormalLength 	(getGlobalVertexNormalLength	());
        src.setGlobalVertexNormalSize 	(getGlobalVertexNormalSize	());


        // Copy vertex texture definitions.
        if (m_texture != null) {
          src.setTextureImage	(m_texture.getImage());
          src.setTextureImageName	(m_texture.getImageName());
        }

        if (hasVertexTextures()) {
          src.showVertexTexture	(isShowingVertexTexture());
          src.setVertexTextures 	(getVertexTextures());

        } else 
          src.showVertexTexture	(false);

        // If present, copy the vector field definition.
        if (getVectorField() != null)	{

          int nVecFields = getNumVectorFields();

          src.setNumVectorFields(nVecFields);

          PgVectorField vs;

          for (int j = 0; j < nVecFields; j++) {

            vs = getVectorField(j);

            // Copy necessary data.
            src.setVectorFieldName(j, vs.getName());

            // Vertex based fields are not element based.
            if (vs.getBasedOn() == PgVectorField.VERTEX_BASED)
              src.setVectorElementBased(j, false);
            else
              src.setVectorElementBased(j, true);
            // Arrow display and the global size, length and color belong to the whole set, so
            // every field receives the same values.
            src.showVectorArrows	(j, isShowingVectorArrows());

            src.setNumVectors 	(j, vs.getNumVectors(), vs.getDimOfVertices());
            src.setVectors 		(j, vs.getVectors());
            src.setVectorColors 	(j, vs.getVectorColors());

            // Global appearance.
            src.setGlobalVectorSize 	(j, getGlobalVectorSize ());
            src.setGlobalVectorLength 	(j, getGlobalVectorLength ());
            src.setGlobalVectorColor 	(j, getGlobalVectorColor ());
          }
        }
        return src;
      }

      /** Convert Jvx-style data to internal representation.
       * Only vertex based vector fields are read.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param src
       * 			      Source to be read. */
      public void setJvx(PgJvxSrc src) {
        // Set up general parts:
        super.setJvx (src);

        // Set up vertex information.
        showIndices		(src.isShowingIndices	());
        showVertexLabels	(src.isShowingVertexLabels	());
        showVertices 		(src.isShowingVertices	());

        // The count is set before the vertices because setVertices copies only the first
        // m_numVertices entries and rejects shorter arrays.
        setNumVertices 		(src.getNumVertices	());
        setVertices 		(src.getVertices	());

        // Global size and color settings.
        if (src.getGlobalVertexColor() != null)
        setGlobalVertexColor 	(src.getGlobalVertexColor	()); 
        if (src.getGlobalVertexTagColor() != null)
        setGlobalVertexTagColor 	(src.getGlobalVertexTagColor	()); 
        setGlobalVertexSize 	((int)src.getGlobalVertexSize    ());
        // If the source returns null here, setVertexColors releases this set's colors. The same
        // holds for normals and vertex textures below.
        setVertexColors 	(src.getVertexColors	());
        showVertexColors 	(src.isShowingVertexColors	());
        showVertexNormals 	(src.isShowingVertexNormals	());
        showVertexNormalArrow 	(src.isShowingVertexNormalArrow	());
        setVertexNormals 	(src.getVertexNormals	());

        // Global vertex normal drawing parameter.
        if (src.getGlobalVertexNormalColor() != null)
        setGlobalVertexNormalColor 	(src.getGlobalVertexNormalColor	());
        // Zero and null in the source mean the value was not given, so the current value is kept.
        if (src.getGlobalVertexNormalLength() != 0.)
        setGlobalVertexNormalLength 	(src.getGlobalVertexNormalLength	());
        if (src.getGlobalVertexNormalSize() != 0.)
        setGlobalVertexNormalSize 	(src.getGlobalVertexNormalSize	());

        if (src.getTextureImage() != null) {
          setTextureImage (src.getTextureImage());
        }

        if (src.getTextureImageName() != null) {
          setTextureImageName (src.getTextureImageName());
        }

        // Check if you have additional vertex texture information.
        if (src.getVertexTextures() != null)	{ 
          assureVertexTextures ();
        }
        setVertexTextures (src.getVertexTextures());

        showVertexTexture (src.isShowingVertexTexture());


        // Do vector fields if any.
        if (src.getNumVectorFields() > 0)  {

          // Remove previous vector fields.
          removeAllVectorFields();
          // Existing fields are removed only when the source has fields. Element based fields in
          // the source are skipped.
          int nVecFields = src.getNumVectorFields();

          for (int j = 0; j < nVecFields; j++) {

            // For element based info we do not read vector fields.
            if (! src.isVectorElementBased(j)) {
              PdVector[] vectors = src.getVectors(j);
              // Empty vector lists are skipped. A field whose vectors setVectors rejects is not
              // added.
              if (vectors != null && vectors.length != 0) {
                //NOTE: the vector size need not to be equal to the actual size for regular vector fields
                int nv = vectors.length; 
                PgVectorField vf = new PgVectorField(src.getDimOfVectors(j));

                // Set up vertex based vector field.
                vf.setName(src.getVectorFieldName(j));
                vf.setGeometry(this);
                vf.setBasedOn(PgVectorField.VERTEX_BASED);

                vf.setNumVectors(nv);
                if (vf.setVectors(vectors))
	                addVectorField(vf);
              
                // Set also some appearance attributes.
                showVectorArrows		(src.isShowingVectorArrows(j));

                // The global vector settings are shared by all fields, so the last field that
                // supplies a nonzero value wins.
                if (src.getGlobalVectorSize(j) != 0.)
                  setGlobalVectorSize(src.getGlobalVectorSize(j));
		      
                if (src.getGlobalVectorLength(j) != 0.)
                  setGlobalVectorLength(src.getGlobalVectorLength(j));
		      
                if (src.getGlobalVectorColor(j) != null)
                  setGlobalVectorColor(src.getGlobalVectorColor(j));
		      
	            }
            }
          }
        }
      }

      /** Get center of the bounding box, the zero vector if there are no vertices. */
      public PdVector getCenterOfBndBox() {

        PdVector center = new PdVector (m_dim);
        // An empty set gives the zero vector, not null.
        if (m_numVertices == 0)
          return center;
        PdVector[] bnd = getAmbientBounds ();
        if (bnd == null || bnd.length < 2)
          return center;
        // Midpoint of the box, for example bounds (0,0,0) and (2,4,6) give (1,2,3).
        center.blend (0.5, bnd[0], 0.5, bnd[1]);
        return center;
      }

      /** Translate geometry such that the center of its bounding box is at the given point. */
      public void setCenterOfBndBox(PdVector center) {

        if (center == null) {
          PsDebug.warning("missing argument");
          return;
        }
        PdVector oldCenter = getCenterOfBndBox ();
        if (oldCenter == null) {
          PsDebug.warning("missing current center");
          return;
        }
        // Moving by the new center minus the old one places the box midpoint on the target.
        // translate also moves m_center.
        translate (PdVector.subNew (center, oldCenter));
      }

      /** Make vertex texture coordinates from two coordinate axes of the bounding box.
       * @param uInd	      Coordinate index used as u
       * @param vInd	      Coordinate index used as v
       * @return		      True if texture has been generated. */
      public boolean makeVertexTextureFromBndBox(int uInd, int vInd) {

        if (m_dim < 2) {
          PsDebug.warning("dimension of vertices too small, dim =" + m_dim);
          return false;
        }
        int dimTex = 2;
        // Axis indices beyond the vertex dimension are clamped to the last coordinate.
        if (uInd >= m_dim)
          uInd = m_dim - 1;
        if (vInd >= m_dim)
          vInd = m_dim - 1;
        Math.min (m_dim, dimTex);
        Math.min (m_dim, 3);
        assureVertexTextures ();
        PdVector[] tex = getVertexTextures ();
        PdVector[] bnd = getAmbientBounds ();
        double[] size = PdVector.subNew (bnd[1], bnd[0]).m_data;
        PdVector diff = new PdVector (m_dim);
        for (int i = 0; i < m_numVertices; i++) {
          diff.sub (m_vertex[i], bnd[0]);
          // Each texture coordinate is the offset from the box minimum divided by the box size, so
          // it runs over [0,1]. Example: x from 0 to 4 and a vertex at x=1 give u=0.25.
          tex[i].m_data[0] = diff.m_data[uInd] / size[uInd];
          tex[i].m_data[1] = diff.m_data[vInd] / size[vInd];
        }
        return true;
      }

      /** Check if labels of vertices are displayed.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if vertex labels are displayed<br>  */
      public boolean isShowingVertexLabels() {
        return m_bShowVertexLabels;
      }


      /** Check if vector colors are used for display.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if vector colors are displayed.
       * @see jv.geom.PgPointSet#m_bShowVectorColors <br>  */
      public boolean isShowingVectorColors() {
        return m_bShowVectorColors;
      }

      /** Do show vertex labels.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doShow	      New display state for labels<br>  */
      public void showVertexLabels(boolean doShow) {
        m_bShowVertexLabels = doShow;
      }

      /** Do show vector colors.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doShow	      New display state for vector colors.
       * @see jv.geom.PgPointSet#m_bShowVectorColors <br>  */
      public void showVectorColors(boolean doShow) {
        m_bShowVectorColors = doShow;
      }


      /** Get global vertex color. */
      public Color    getGlobalVertexColor		() {
        return m_globalVertexColor.getColor();
      }

      /** Get global vertex normal color. */
      public Color    getGlobalVertexNormalColor() {
        return m_globalVertexNormalColor.getColor();
      }

      /** Set global vertex color.
       * @param value
       * 			      The new vertex color.
       * @see jv.geom.PgPointSet#m_globalVertexColor */
      public void setGlobalVertexColor		(Color value) {
        m_globalVertexColor.setColor(value);
      }

      /** Set global vertex normal color.
       * @param value
       * 			      The new vertex normal color.
       * @see jv.geom.PgPointSet#m_globalVertexNormalColor <br>  */
      public void setGlobalVertexNormalColor(Color value) {
        m_globalVertexNormalColor.setColor(value);
      }

      /** Remove vector field from geometry.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param vectors
       * 			      Object to be removed
       * @return		      True if object has been removed or no fields exist.
       * @see jv.geom.PgPointSet#m_numVectorFields
       * @see jv.geom.PgPointSet#m_bShowVectorFields
       * @see jv.geom.PgPointSet#m_vectorField <br>  */
      public boolean removeVectorField(PgGeometryIf vectors) {
        if (m_vectorField == null) return true;
        if (! m_vectorField.removeElement(vectors))
	        return false;
        // The count is decremented only when an element was actually removed. When the last field
        // goes, the list is released and display is switched off, as after init.
        m_numVectorFields--;
        if (m_numVectorFields == 0) {
          m_vectorField = null;
          m_bShowVectorFields = false;
        }
        return true;
      }

      /** Get vertex texture coordinates.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      Vertex texture vector array.
       * @see jv.geom.PgPointSet#assureVertexTextures
       * @see jv.geom.PgPointSet#setVertexTextures
       * @see jv.geom.PgPointSet#getDimOfTextures <br>  */
      public PdVector[] getVertexTextures() {
        return m_vertexTexture;
      }

      /** Get dimension of texture domain.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      Dimension of vertex texture.
       * @see jv.geom.PgPointSet#setDimOfTextures <br>  */
      public int getDimOfTextures() {
        return m_dimOfTextures;
      }

      /** Set dimension of texture domain.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param dim	      Dimension of vertex texture.
       * @see jv.geom.PgPointSet#getDimOfTextures <br>  */
      public void setDimOfTextures(int dim) {

        if (dim == m_dimOfTextures)
	        return;

        m_dimOfTextures = dim;
        // Reallocate texture associated memory.
        m_vertexTexture	= PdVector.realloc(m_vertexTexture,m_maxNumVertices,m_dimOfTextures);
      }

      /** Allocate vertex texture vectors.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @see jv.geom.PgPointSet#setVertexTextures
       * @see jv.geom.PgPointSet#getVertexTextures <br>  */
      public void assureVertexTextures () {

        if (m_vertexTexture == null ||
	 m_vertexTexture.length != m_maxNumVertices)	{
          m_vertexTexture	= PdVector.realloc(m_vertexTexture,m_maxNumVertices,m_dimOfTextures);
        }
      }

      /** Set vertex texture coordinates.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param par	      New vertex texture coordinates.<br>
       * @see jv.geom.PgPointSet#assureVertexTextures
       * @see jv.geom.PgPointSet#getVertexTextures <br>  */
      public void setVertexTextures (PdVector[] par) {

        // Release texture domain array if value is null.
        if (par == null)	{
          m_vertexTexture = null;
          return;
        }

        // Check the size of the input array.
        if (par.length < m_numVertices) {
	        PsDebug.warning("void length of argument array");
	        return;
        }

        // Same copying rule as setVertexColors.
        assureVertexTextures ();
        PdVector.copy (m_vertexTexture, 0, par, 0, m_numVertices);
      }

      /** Get number of vector fields of object.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      Number of vector fields.
       * @see jv.geom.PgPointSet#addVectorField
       * @see jv.geom.PgPointSet#getVectorField <br>  */
      public int getNumVectorFields() {
        return m_numVectorFields;
      }

      /** Dump members.
       * Primarily use for debugging.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return	      Information about the object.<br> */
      public String toString () {
        StringBuffer sb = new StringBuffer ("");
        sb.append (super.toString());
        sb.append ("\t ******* PgPointSet ***********\n");
        sb.append ("\t m_numVertices = " + m_numVertices + "\n");
        sb.append ("\t ******* m_vertex *******\n");
        if (m_vertex != null && m_numVertices > 0)	{
          for (int i = 0; i < m_numVertices; i++)
            sb.append ("\t [" + i + "] = " + m_vertex[i].toShortString());
        } else
          sb.append ("\t m_vertex = null\n");
        sb.append ("\t ******* m_vertexNormal *******\n");
        if (m_vertexNormal != null && m_numVertices > 0)  {
          for (int i = 0; i < m_numVertices; i++)
            sb.append ("\t [" + i + "] = " + m_vertexNormal[i].toShortString());
        } else
          sb.append ("\t m_vertexNormal = null\n");
        sb.append ("\t ******* m_vertexTexture *******\n");
        if (m_vertexTexture != null && m_numVertices > 0) {
          for (int i = 0; i < m_numVertices; i++)
            sb.append ("\t [" + i + "] = " + m_vertexTexture[i].toShortString());
        } else
          sb.append ("\t m_vertexTexture = null\n");
        return sb.toString();
      }


      /** Invert the direction of all vertex normals. */
      public void flipOrientation() {

        if (m_vertexNormal == null)
          return;
        // Only the normals are negated and the vertices stay unchanged. Without normals nothing
        // happens.
        for (int i = 0; i < m_numVertices; i++)
          m_vertexNormal[i].multScalar (-1.);
      }

      /** Get global vertex tag color. */
      public Color getGlobalVertexTagColor() {
        return m_globalVertexTagColor.getColor();
      }

      /** Set global vertex tag color. */
      public void setGlobalVertexTagColor(Color value) {
        m_globalVertexTagColor.setColor(value);
      }

      /** Project all vertices onto a sphere.
       * @param center	      Center of sphere
       * @param rad	      Radius of sphere */
      public void projectToSphere(PdVector center, double rad) {

        if (center == null) {
          PsDebug.warning("missing center");
          return;
        }
        PdVector diff = new PdVector (m_dim);
        for (int i = 0; i < m_numVertices; i++) {
          diff.sub (m_vertex[i], center);
          // Each vertex moves along its direction from the center to distance rad. For example,
          // center 0, rad 2 and vertex (0,0,5) give (0,0,2).
          diff.setLength (rad);
          m_vertex[i].add (center, diff);
        }
      }

      /** Append the vertices of another point set together with their colors,
       * normals and textures.
       * @return		      True if merging was successful. */
      public boolean merge(PgGeometryIf geom) {

        // The superclass merge runs first, and its failure aborts before any vertex is appended.
        if (! super.merge (geom))
          return false;
        if (! (geom instanceof PgPointSet))
          return false;
        PgPointSet pt = (PgPointSet) geom;
        int oldNum = m_numVertices;
        int newNum = m_numVertices + pt.m_numVertices;
        setNumVertices (newNum);
        // The appended vertices follow the existing ones, starting at oldNum.
        PdVector.copy (m_vertex, oldNum, pt.m_vertex, 0, pt.m_numVertices);

        if (pt.m_vertexColor != null) {
          // When only the other set has colors, this set's vertices receive this set's global
          // vertex color. When only this set has colors, the appended vertices receive the other
          // set's global color. Either way every vertex ends up with a color.
          if (m_vertexColor == null) {
            // Existing vertices get the global vertex color.
            showVertexColors (pt.isShowingVertexColors());
            assureVertexColors ();
            // new Color(int) uses only the RGB bits, so the resulting color is opaque even if the
            // global color has alpha.
            int rgb = getGlobalVertexColor().getRGB();
            for (int i = 0; i < oldNum; i++)
              setVertexColor (i, new Color(rgb));
          } else
            assureVertexColors ();
          PdColor.copy (m_vertexColor, oldNum, pt.m_vertexColor, 0, pt.m_numVertices);
        } else if (m_vertexColor != null) {
          // Appended vertices get the global vertex color of the other set.
          int rgb = pt.getGlobalVertexColor().getRGB();
          for (int i = oldNum; i < newNum; i++)
            setVertexColor (i, new Color(rgb));
        }

        if (pt.m_vertexNormal != null) {
          assureVertexNormals ();
          PdVector.copy (m_vertexNormal, oldNum, pt.m_vertexNormal, 0, pt.m_numVertices);
        }
        if (pt.m_vertexTexture != null) {
          assureVertexTextures ();
          PdVector.copy (m_vertexTexture, oldNum, pt.m_vertexTexture, 0, pt.m_numVertices);
        }
        return true;
      }

      /** Compute the center of gravity of all vertices and store it as center. */
      public PdVector getCenterOfGravity() {

        if (m_dim < 0)
          return null;
        // The result is stored in m_center and that same object is returned, so translate moves it
        // later and scale(double) uses it.
        if (m_center == null)
          m_center = new PdVector (m_dim);
        m_center.setConstant (0.);
        for (int i = 0; i < m_numVertices; i++)
          m_center.add (m_vertex[i]);
        // Example: vertices (0,0), (2,0) and (1,3) give (1,1).
        m_center.multScalar (1. / m_numVertices);
        return m_center;
      }

      /** Compute a disk of points in the xy-plane.
       * @param rNum	      Number of points along the radius
       * @param phiNum	      Number of points along the circle
       * @param rad	      Radius of disk */
      public void computeDisk(int rNum, int phiNum, double rad) {

        // Check for valid vertex dimension.
        if (m_dim < 2) {
          PsDebug.warning("vertex dimension = " + m_dim + " too small.");
          return;
        }

        setNumVertices (rNum * phiNum);

        // The radius runs from 0 to rad in rNum-1 steps, so the first ring is the center, where
        // all phiNum points coincide. The angle runs from 0 to 2π inclusive, so each ring's first
        // and last points coincide. Example: rNum=3 and rad=1 give radii 0, 0.5, 1. rNum and
        // phiNum need to be at least 2.
        double rStep = rad / (rNum-1.);
        double phiStep = 2 * Math.PI / (phiNum-1.);
        double r, phi;

        int k = 0;
        for (int i = 0; i < rNum; i++) {
          r = rStep * i;
          for (int j = 0; j < phiNum; j++) {
            phi = phiStep * j;
            // Coordinates beyond the plane are set to 0.
            if (m_dim > 2)
              m_vertex[k].setConstant (0.);
            m_vertex[k].m_data[0] = r * Math.cos (phi);
            m_vertex[k].m_data[1] = r * Math.sin (phi);
            k++;
          }
        }

        // In 3-space the vertex normal of the disk is the unit vector in z-direction.
        if (m_dim == 3) {
          assureVertexNormals();
          PdVector.setConstant (m_vertexNormal, new PdVector(0.,0.,1.));
        } else
          setVertexNormals	(null);
      }

      /** Get global vector length. */
      public double getGlobalVectorLength() {
        return m_globalVectorLength.getValue();
      }

      /** Set global vector length. */
      public void setGlobalVectorLength(double value) {
        m_globalVectorLength.setValue(value);
      }

      /** Make vertex texture coordinates by spherical projection around a center.
       * @param center	      Center of projection
       * @return		      True if texture has been generated. */
      public boolean makeVertexTextureFromSphere(PdVector center) {

        if (m_dim < 3) {
          PsDebug.warning("dimension of vertices too small, dim =" + m_dim);
          return false;
        }
        if (center == null || center.getSize() != m_dim) {
          PsDebug.warning("Missing center or wrong dimension.");
          return false;
        }
        assureVertexTextures ();
        PdVector[] tex = getVertexTextures ();
        PdVector dir = new PdVector (m_dim);
        for (int i = 0; i < m_numVertices; i++) {
          dir.sub (m_vertex[i], center);
          // The direction is normalized so that d[2] stays within [-1,1] as an asin argument.
          dir.normalize ();
          double[] d = dir.m_data;
          // Longitude of the direction.
          double phi = 0.;
          // phi is taken from the x-y direction: atan for x>0, π plus atan for x<0, ±π/2 on the
          // y-axis, and 0 along the z-axis. phi lies in [-π/2, 3π/2), so u = 0.25+phi/(2π) lies in
          // [0, 1). Example: (1,0,0) gives u=0.25, (0,1,0) gives 0.5, (-1,0,0) gives 0.75 and
          // (0,-1,0) gives 0.
          if (d[0] > 1e-10)
            phi = Math.atan (d[1] / d[0]);
          else if (d[0] < -1e-10)
            phi = Math.PI + Math.atan (d[1] / d[0]);
          else if (d[1] > 1e-10)
            phi = Math.PI / 2;
          else if (d[1] < -1e-10)
            phi = -Math.PI / 2;
          // theta is the latitude in [-π/2, π/2], so v = 0.5+theta/π runs from 0 at the lower pole
          // to 1 at the upper pole.
          double theta = Math.asin (d[2]);
          tex[i].set (0.25 + phi / 2. / Math.PI, 0.5 + theta / Math.PI);
        }
        return true;
      }

      /** Set dimension of vertices, vertex normals and center. */
      protected void setDimOfVertices(int dim) {

        if (m_center != null)
          m_center.setSize (dim);
        // All vertices up to the capacity are resized, not only the used ones, so slots that come
        // into use later already have the new size.
        for (int i = 0; i < m_maxNumVertices; i++)
          m_vertex[i].setSize (dim);
        setDimOfVectors (dim);
        super.setDimOfVertices (dim);
      }

      /** Make vertex texture coordinates by cylindrical projection around an axis.
       * @param center	      Point on the axis
       * @param axis	      Unit direction of the axis
       * @return		      True if texture has been generated. */
      public boolean makeVertexTextureFromCylinder(PdVector center, PdVector axis) {

        if (m_dim < 3) {
          PsDebug.warning("dimension of vertices too small, dim =" + m_dim);
          return false;
        }
        if (center == null || center.getSize() != m_dim) {
          PsDebug.warning("Missing center or wrong dimension.");
          return false;
        }
        if (axis == null || axis.getSize() != m_dim) {
          PsDebug.warning("Missing axis or wrong dimension.");
          return false;
        }
        // The squared length must equal 1 within 1e-10. The axis is not normalized here, so it
        // must already have unit length.
        if (Math.abs (axis.sqrLength() - 1.) > 1e-10) {
          PsDebug.warning("Axis direction does not have unit length.");
          return false;
        }
        assureVertexTextures ();
        PdVector[] tex = getVertexTextures ();
        PdVector diff = new PdVector (m_dim);

        // Range of the vertices along the axis.
        double minH = Double.MAX_VALUE;
        double maxH = -Double.MAX_VALUE;
        // The first pass finds the range of heights along the axis so the second pass can map each
        // height to v in [0,1]. Example: heights from -1 to 3 and h=1 give v=0.5.
        for (int i = 0; i < m_numVertices; i++) {
          diff.sub (m_vertex[i], center);
          double h = PdVector.dot (axis, diff);
          if (h < minH)
            minH = h;
          if (h > maxH)
            maxH = h;
        }
        for (int i = 0; i < m_numVertices; i++) {
          diff.sub (m_vertex[i], center);
          double h = PdVector.dot (axis, diff);
          double[] d = diff.m_data;
          double phi = 0.;
          // The angle uses only the x and y components of the offset, in the same way as
          // makeVertexTextureFromSphere.
          if (d[0] > 1e-10)
            phi = Math.atan (d[1] / d[0]);
          else if (d[0] < -1e-10)
            phi = Math.PI + Math.atan (d[1] / d[0]);
          else if (d[1] > 1e-10)
            phi = Math.PI / 2;
          else if (d[1] < -1e-10)
            phi = -Math.PI / 2;
          tex[i].set (0.25 + phi / 2. / Math.PI, (h - minH) / (maxH - minH));
        }
        return true;
      }

      /** Compute a surface of rotation of a curve around the x-axis.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param curve	      Curve to be rotated
       * @param ring	      Number of copies of the curve around the axis */
      public void computeRotation (PgPolygon curve, int ring) {

        // Check for valid vertex dimension.
        if (m_dim < 3) {
          PsDebug.warning("vertex dimension = " + m_dim + " too small.");
          return;
        }

        int segment = curve.getNumVertices();
        // Allocated memory for point set.
        setNumVertices (ring * segment);
        assureVertexNormals();  // let's also have some normals
        
        // Compute angular step size.
        double vStep = 0;
        // The ring copies are spread from 0 to 2π inclusive, so the first and last copies
        // coincide. ring=1 gives a single unrotated copy.
        if (ring>1)
          vStep = 2 * Math.PI / (ring-1);

        double sin_v, cos_v;
        int k = 0;

        PdVector[] vert = curve.getVertices ();

        for (int j = 0; j < ring; j++) {
          sin_v = Math.sin (j * vStep);
          cos_v = Math.cos (j * vStep);
          for (int i = 0; i < segment; i++)  {

              // Rotation is about the x-axis: x is kept and the curve's y coordinate is swept into
              // the y-z plane, while its z coordinate is not used. Point i of copy j is stored at
              // index k = j*segment + i.
              m_vertex[k].m_data[0] = vert[i].m_data[0];
              m_vertex[k].m_data[1] = vert[i].m_data[1] * cos_v;
              m_vertex[k].m_data[2] = vert[i].m_data[1] * sin_v;

            k++;
          }
        }
          
        // Check that the curve has normals as well!
        if (curve.hasVertexNormals()) {
          // Normals are rotated the same way as the vertices. If the curve has no normals, the
          // allocated normals are not written here.
          PdVector[] norms = curve.getVertexNormals ();    
          k = 0;
          for (int j = 0; j < ring; j++) {
            sin_v = Math.sin (j * vStep);
            cos_v = Math.cos (j * vStep);
            for (int i = 0; i < segment; i++)  {

              m_vertexNormal[k].m_data[0] = norms[i].m_data[0];
              m_vertexNormal[k].m_data[1] = norms[i].m_data[1] * cos_v;
              m_vertexNormal[k].m_data[2] = norms[i].m_data[1] * sin_v;
              
              k++;
            }
          }
        }
      }

      /** Make vertex colors from the x, y and z coordinates relative to the bounding box. */
      public boolean makeVertexColorsFromXYZ() {

        assureVertexColors ();
        Color[] rgb = getVertexColors ();
        PdVector[] bnd = getAmbientBounds ();
        int dim = Math.min (3, m_dim);
        float[] range = new float[dim];
        for (int i = 0; i < dim; i++)
          range[i] = (float) (bnd[1].m_data[i] - bnd[0].m_data[i]);
        float[] c = new float[dim];
        for (int i = 0; i < m_numVertices; i++) {
          // Each channel is the offset from the box minimum divided by the box size, mapping the
          // box onto [0,1]. Example: x from 0 to 10 and a vertex at x=5 give red 0.5. Channels
          // missing for 1D and 2D sets are 0.
          for (int j = 0; j < dim; j++)
            c[j] = (float) (m_vertex[i].m_data[j] - bnd[0].m_data[j]) / range[j];
          if (m_dim == 1)
            rgb[i] = new Color (c[0], 0.f, 0.f);
          else if (m_dim == 2)
            rgb[i] = new Color (c[0], c[1], 0.f);
          else if (m_dim >= 3)
            rgb[i] = new Color (c[0], c[1], c[2]);
        }
        return true;
      }

      /** Get bounding box of vertices, unused coordinates below 3 are set to 0. */
      public PdVector[] getBounds() {

        if (m_numVertices == 0)
          return null;
        PdVector[] bounds = super.getBounds ();
        PdVector.min (bounds[0], m_vertex, m_numVertices);
        PdVector.max (bounds[1], m_vertex, m_numVertices);
        // Coordinates from m_dim up to index 2 are zeroed. For example, a 2D set reports a box
        // with z running from 0 to 0.
        for (int k = m_dim; k < 3; k++) {
          bounds[0].m_data[k] = 0.;
          bounds[1].m_data[k] = 0.;
        }
        return bounds;
      }

      /** Check if object has vertex colors. */
      public boolean hasVertexColors() {

        // Same capacity rule as hasVertexNormals.
        if (m_vertexColor == null || m_vertexColor.length != m_maxNumVertices)
          return false;
        else
          return true;
      }

/** Make vertex colors from z coordinates, blending from red to blue.
 * <hr><b>Location of definition:</b><br>
 * jv .geom. PgPointSet<br>
 * @return		      True if color could be generated.
 * @see jv.geom.PgPointSet#getVertexColors
 * @see jv.geom.PgPointSet#assureVertexColors <br>  */
public boolean makeVertexColorsFromZ() {
	
  if (m_dim == 0) {
    PsDebug.warning("dimension of vertices too small, dim =" + m_dim);
    return false;
  }
  // Colors follow the last coordinate, capped at index 2: x for 1D sets, y for 2D, and z for 3D
  // and higher.
  int dim = Math.min(2, m_dim-1);
  
  assureVertexColors ();
  Color  [] rgb = getVertexColors ();

  PdVector[] bnd = getAmbientBounds ();
  double	c_range = bnd[1].m_data[dim] - bnd[0].m_data[dim];
  double	c_min   = bnd[0].getEntry(dim);

  int i;
  float rn, r, g, b;
  for (i=0; i<m_numVertices; i++) {
    // rn is 0 at the lowest value and 1 at the highest, giving pure red at the bottom and pure
    // blue at the top. Midway gives (0.5, 0, 0.5).
    rn = (float)((m_vertex[i].getEntry(dim) - c_min) / c_range);

    // Blend from red at the bottom to blue at the top.
    r = 1-rn; g = 0; b =   rn; 
    rgb[i] = new Color(r, g, b);

    
  }
  return true;
}

      /** Make vertex colors from z coordinates using the hue of the HSB color model. */
      public boolean makeVertexColorsFromZHue() {

        if (m_dim == 0) {
          PsDebug.warning("dimension of vertices too small, dim =" + m_dim);
          return false;
        }
        int dim = Math.min (2, m_dim-1);

        assureVertexColors ();
        Color [] rgb = getVertexColors ();

        PdVector[] bnd = getAmbientBounds ();
        float	c_range = (float) (bnd[1].m_data[dim] - bnd[0].m_data[dim]);
        float	c_min   = (float) bnd[0].getEntry(dim);

        for (int i=0; i<m_numVertices; i++) {
          float rn = (float)(m_vertex[i].getEntry(dim) - c_min) / c_range;
          // Hue 1-rn wraps, so the lowest and highest values both come out red. rn=0.5 gives hue
          // 0.5, which is cyan.
          rgb[i] = new Color (Color.HSBtoRGB (1.f - rn, 1.f, 1.f));
        }
        return true;
      }

      /** Scale vertices by a factor, relative to the center if available. */
      public void scale(double factor) {

        if (m_center != null) {
          // Each vertex is placed at center + factor·(v - center). For example, center (1,1), v
          // (2,1) and factor 2 give (3,1). Without a center, scaling is about the origin.
          for (int i = 0; i < m_numVertices; i++)
            m_vertex[i].blend (1. - factor, m_center, factor, m_vertex[i]);
          return;
        }
        for (int i = 0; i < m_numVertices; i++)
          m_vertex[i].multScalar (factor);
      }

      /** Scale vertices by a factor relative to a given center. */
      public void scale(double factor, PdVector center) {

        if (center == null) {
          PsDebug.warning("missing center");
          return;
        }
        PdVector diff = new PdVector (m_dim);
        for (int i = 0; i < m_numVertices; i++) {
          diff.sub (m_vertex[i], center);
          m_vertex[i].blendBase (center, factor, diff);
        }
      }


      /** Blend two point sets with weights into this geometry. Vertices, colors,
       * normals and textures are blended where both arguments have them.
       * @param wa	      Weight of first geometry
       * @param a	      First geometry
       * @param wb	      Weight of second geometry
       * @param b	      Second geometry
       * @return			Flag if operation completed. */
      public boolean blend (double wa, PgGeometry a,
         double wb, PgGeometry b){

        // Check the consistency of the arguments.
        if (! super.blend (wa, a, wb, b)) return false;
          // Prevent from non point set arguments.
        if (! (a instanceof PgPointSet))
          return false;

        PgPointSet pa = (PgPointSet)a;
        PgPointSet pb = (PgPointSet)b;

        // Check for consistent number of vertices.
        if (pa.m_numVertices == 0)
        {PsDebug.warning("missing vertices of first argument"); return false;}
          // Both sets need the same nonzero vertex count, since vertices are blended pairwise by
          // index.
          if (pa.m_numVertices != pb.m_numVertices)
         {PsDebug.warning("unequal number of vertices of a and b"); return false;}

        // The vector, color and texture dimensions are taken from the first argument.
        m_dimOfVectors 	= pa.m_dimOfVectors;
        m_dimOfColors	= pa.m_dimOfColors;
        m_dimOfTextures	= pa.m_dimOfTextures;

        // Compute blend vertices.
        setNumVertices(pa.m_numVertices);
        int i;
        if(pa.m_vertex != null && pb.m_vertex != null) {
          // Each vertex is wa·a + wb·b; for example wa=wb=0.5 gives the midpoints.
          for (i=0; i<m_numVertices; i++) 
	        m_vertex[i].blend (wa, pa.m_vertex[i], wb, pb.m_vertex[i]);
        }

        // Compute blend vertex colors if any.
        if (pa.m_vertexColor != null && pb.m_vertexColor != null) {
          // An attribute is blended only when both arguments have it. Otherwise this set's
          // attribute is left as it was.
          m_vertexColor	= PdColor.realloc(m_vertexColor,m_numVertices);
          for (i=0; i<m_numVertices; i++) {
            m_vertexColor[i] = PdColor.blend (wa, pa.m_vertexColor[i], wb, pb.m_vertexColor[i]);
          }
        }			
		      
        // Compute blend vertex normals if any.
        if(pa.m_vertexNormal != null && pb.m_vertexNormal != null) {
          m_vertexNormal	= PdVector.realloc(m_vertexNormal,m_numVertices, m_dim);
          for (i=0; i<m_numVertices; i++) {
	          m_vertexNormal[i].blend (wa, pa.m_vertexNormal[i], wb, pb.m_vertexNormal[i]);
	          // A weighted sum of unit normals is generally shorter than 1, so it is rescaled. For
	          // example, 0.5·(1,0,0) + 0.5·(0,1,0) has length about 0.707.
	          m_vertexNormal[i].normalize();
          }
        }

        // Compute blend vertex textures if any.
        if (pa.m_vertexTexture != null && pb.m_vertexTexture != null) {
          m_vertexTexture = PdVector.realloc(m_vertexTexture,m_numVertices,m_dimOfTextures);
          for (i=0; i<m_numVertices; i++) {
            m_vertexTexture[i].blend (wa, pa.m_vertexTexture[i], wb, pb.m_vertexTexture[i]);
          }
        }
        return true;
      }


      /** Get global vertex size. */
      public int getGlobalVertexSize() {
        return m_globalVertexSize.getValue();
      }

      /** Get global vertex normal size.
       * @see jv.geom.PgPointSet#m_globalVertexNormalSize <br>  */
      public double getGlobalVertexNormalSize() {
        return m_globalVertexNormalSize.getValue();
      }

      /** Set global vertex size. */
      public void setGlobalVertexSize(int value) {
        m_globalVertexSize.setValue(value);
      }

      /** Set global vertex normal size.
       * @param value The new vertex normal size.
       * @see jv.geom.PgPointSet#m_globalVertexNormalSize <br>  */
      public void setGlobalVertexNormalSize(double value) {
        m_globalVertexNormalSize.setValue(value);
      }

      /** Set vertex to be tagged.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param ind
       * 			      Index of vertex<br>
       * @param tag
       * 			      Tag to set<br>  */
      public void setTagVertex (int ind, int tag) {

        if (ind < 0 || ind >= m_numVertices)	{
          PsDebug.warning("index=" + ind + " out of range");
          return;
        }
        m_vertex[ind].setTag (tag);
      }

      /** Clear tag of a vertex.
       * @param ind	      Index of vertex
       * @param tag	      Tag to clear */
      public void clearTagVertex (int ind, int tag) {

        if (ind < 0 || ind >= m_numVertices)	{
          PsDebug.warning("index=" + ind + " out of range");
          return;
        }
        m_vertex[ind].clearTag (tag);
      }

      /** Set transparency value of the whole geometry. */
      public void setTransparency(double value) {
        m_transparency.setValue(value);
      }

      /** Check if vector fields are shown. */
      public boolean isShowingVectorField() {
        return m_bShowVectorFields;
      }

      /** Show vector fields. */
      public void showVectorField(boolean doShow) {
        m_bShowVectorFields = doShow;
      }


      /** Check if vertex is already defined.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param ver
       * 			      Vertex to be checked<br>
       * @param eps
       * 			      Accuracy<br>
       * @return		      Index of vertex if found, -1 otherwise<br>  */
      public int hasVertex(PdVector ver, double eps) {

        // Linear search where the first match wins, so duplicates report their lowest index.
        for (int i=0; i<m_numVertices; i++)  {
          if (m_vertex[i].equals (ver, eps))
	          return i;
        }
        return -1;
      }

      /** Check if vertex is already defined.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param ver
       * 			      Vertex to be checked
       * @return		      Index of vertex if found, -1 otherwise */
      public int hasVertex(PdVector ver) {

        for (int i=0; i<m_numVertices; i++)  {
          if (m_vertex[i].equals (ver))
	          return i;
        }
        return -1;
      }

      /** Update geometry and process events.
       * Changes of the own display properties are handled as a general update.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param source
       * 			      The object updated by the GUI<br>
       * @return		      Flag if update has been made successfully<br>  */
      public boolean update (Object source) {


        if (source == null)
	        return super.update(null);

        // A change to any of this set's own display properties triggers a general update through
        // super.update(null), the same as a null source.
        if (source == m_globalVertexSize)
	        return super.update (null);

        if (source == m_globalVertexColor)
	        return super.update (null);
                
        if (source == m_globalVertexTagColor)
	        return super.update (null);
        
        if (source == m_globalVertexNormalColor)
              return super.update (null);

        if (source == m_globalVertexNormalLength)
	        return super.update (null);
                
        if (source == m_globalVertexNormalSize)
	        return super.update (null);

        if (source == m_globalVectorColor)
	        return super.update (null);

        if (source == m_globalVectorLength)
	        return super.update (null);

        if (source == m_globalVectorSize)
	        return super.update (null);

        if (source == m_transparency)
	        return super.update (null);

        if (source == m_texture)
	        return super.update (null);

        if (source == this) {
          // Inform all vector fields about the change of the geometry.
          Enumeration e = null;

          // Vector fields are notified of the geometry change before the superclass update runs.
          if (m_vectorField != null) {
	          e = m_vectorField.elements();
	          while (e.hasMoreElements())
	            ((PgGeometryIf)e.nextElement()).update(this);
          }
          return super.update (this);
        }

        return super.update (source);				// Let Geometry handle this.
      }

            /** Get maximum number of vertices.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      Maximal number of vertices<br>  */
      public final int getMaxNumVertices() {
        return m_maxNumVertices;
      }

      /** Get array with vertices.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      List of vertices<br>  */
      public PdVector[] getVertices() {
        return m_vertex;
      }

      /** Check if vertices are displayed.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @return		      True if vertices are displayed<br>  */
      public boolean isShowingVertices() {
        return m_bShowVertices;
      }

      /** Show vertices.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param doShow	      Toggle flag<br>  */
      public void showVertices (boolean doShow) {
        m_bShowVertices = doShow;
      }

      /** Control memory allocation.
       * Set maximum number of vertices supported.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param max
       * 			      New maximum number<br>  */
      protected void setMaxNumVertices(int max) {

        // When the capacity is unchanged this returns before the loop below, so tag 2 is cleared
        // only when the capacity actually changes.
        if (m_maxNumVertices == max)
	        return;

        // The vertex array is always reallocated. Normals, colors and textures below follow only
        // when present, so a null array stays null and that attribute stays absent.
        m_vertex	= PdVector.realloc(m_vertex, max, m_dim);

        // Clear the removal tag.
        for (int i=0; i < max; i++)
	        m_vertex[i].clearTag (2);

        // Adjust normal array.
        if (m_vertexNormal != null)
	        m_vertexNormal	= PdVector.realloc(m_vertexNormal,max,m_dim);

        // Adjust color array.
        if (m_vertexColor != null)
	        m_vertexColor	= PdColor.realloc(m_vertexColor,max);

        // Adjust texture array.
        if (m_vertexTexture != null)
	        m_vertexTexture= PdVector.realloc(m_vertexTexture,max,m_dimOfTextures);

        // Finally set max to be the new value.
        m_maxNumVertices = max;
        // Shrinking the capacity below the current count clamps the count, which keeps
        // m_numVertices <= m_maxNumVertices.
        if (m_maxNumVertices < m_numVertices) 
	        m_numVertices = m_maxNumVertices;
      }

      /** Set list of vertices. The vertex dimension becomes -1 if the vertices
       * have different sizes.
       * <hr><b>Location of definition:</b><br>
       * jv .geom. PgPointSet<br>
       * @param vertex	      New vertex list.<br> */
      public void setVertices (PdVector[] vertex) {

        // Check for void vertex list.
        if (vertex == null || vertex.length == 0 || vertex.length < m_numVertices) {
          PsDebug.warning("void length of argument vertex array");
          return;
        }

        int i;
        // Only the first m_numVertices entries are used, so the count must be set first, and an
        // array shorter than the count is rejected as a whole. Each stored vertex takes the size
        // of its source. m_dim becomes -1 if the sizes differ, for example sizes {3,3,2} give -1.
        int dim = vertex[0].getSize();

        // Store vertex data of argument.
        for (i = 0; i < m_numVertices; i++) {
          int vert_dim = vertex[i].getSize();
          m_vertex[i].setSize(vert_dim);
          if ( dim != -1 && vert_dim != dim)
            dim = -1;
        }
        m_dim = dim;
        PdVector.copy (m_vertex, 0, vertex, 0, m_numVertices);
      }

} // End class PgPointSet
