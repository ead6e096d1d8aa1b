package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PvGeometryIf;
import jv.vecmath.P_Vector;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 * This class is the standard implementation of a vector field, which may be based on vertices or on elements.
 * 
 */
public class PgVectorField extends PgGeometry{
	
	protected PgPointSet m_basePoints;
	protected PgElementSet m_surface;
  public static final int VERTEX_BASED=0;
  public static final int ELEMENT_BASED=1;
  protected int m_basedOn;

  protected int m_dimOfVectors; // Dimension of vectors.
  protected int m_numVectors; // Number of vectors initialized.
  protected int m_maxNumVectors; // Allocated memory vor vectors.
  protected PdVector[] m_vector; // Vectors of the vector field.
  protected Color[] m_vectorColor; // Colors of the vectors.
  protected boolean m_bShowVectorArrow;
  protected PdColor m_globalVectorColor;
  protected PuDouble m_globalVectorLength, m_globalVectorSize;
  protected boolean m_bShowVectorColors= false;

  protected int m_index= -1;


/**
 * Returns how the vector field is constructed. The vector field can be
 * vertex based or element based.
 * See VERTEX_BASED and ELEMENT_BASED.
 */
public int getBasedOn( )
{
  return m_basedOn;
}
/**
 * Set how the vector field is constructed. If a surface is attached,
 * the number of vectors is adjusted to its number of elements or vertices.
 */
public void setBasedOn( int basedOn) {
  if( m_basedOn == basedOn)
    return;
  m_basedOn= basedOn;
  if( m_surface != null) {
    if( m_basedOn == PgVectorField.ELEMENT_BASED)
      setNumVectors( m_surface.getNumElements());
    else
      setNumVectors( m_surface.getNumVertices());
  }
}
/**
 * Constructor. Sets only the vector dimension.
 * @param  vecDim  dimension of vectors.
 */
public PgVectorField( int vecDim) {
  this( vecDim, PgVectorField.VERTEX_BASED);
}
/**
 * Constructor.
 * @param  vecDim  dimension of vectors.
 * @param  basedOn  should be PgVectorField.VERTEX_BASED or PgVectorField.ELEMENT_BASED.
 */
public PgVectorField( int vecDim, int basedOn) {
  super(vecDim);
  setTag( 4);
  m_dimOfVectors= vecDim;
  m_basedOn= basedOn;
  m_globalVectorColor = new PdColor(PsConfig.getMessage("globalVectorColor"), this);
  m_globalVectorLength = new PuDouble(PsConfig.getMessage("globalVectorLength"), this);
  m_globalVectorSize = new PuDouble(PsConfig.getMessage("globalVectorSize"), this);
  // Subclasses must call init() themselves once their own fields exist. Running the overridden
  // init() from here would execute it before the subclass constructor body.
  if (this.getClass() == PgVectorField.class) {
    init();
  }
}
/**
 * Generate a copy of this PgVectorField.
 */
@Override
public Object clone() {
  PgVectorField target=(PgVectorField)super.clone();
  if( target == null)
    return null;
  // The clone is detached from base points and surface, so update events from them no longer
  // match. Attach it again with setGeometry().
  target.m_basePoints= null;
  target.m_surface= null;
  target.m_globalVectorSize = (PuDouble)m_globalVectorSize.clone();
  target.m_globalVectorLength = (PuDouble)m_globalVectorLength.clone();
  target.m_globalVectorColor = (PdColor)m_globalVectorColor.clone();
  // The cloned parameters must point back to the clone, otherwise their changes would notify the
  // original field.
  target.m_globalVectorSize.setParent(target);
  target.m_globalVectorLength.setParent(target);
  target.m_globalVectorColor.setParent(target);
  if( m_vector != null)
    target.m_vector= (PdVector[])P_Vector.clone( m_vector);
  if( m_vectorColor != null)
    target.m_vectorColor= m_vectorColor.clone();
  return target;
}
/**
 * This method copies vectors from argument class with belonging settings to this object.
 */
@Override
public boolean merge( PgGeometryIf theSource) {
  if( !super.merge( theSource))
    return false;
  if( !(theSource instanceof PgVectorField))
    return false;
  PgVectorField source= (PgVectorField)theSource;

  // The old count is kept so source vectors are appended behind the existing ones. Example: 10
  // existing and 4 in source fill slots 10..13, and the count becomes 14.
  int offset= m_numVectors;
  setNumVectors( m_numVectors + source.m_numVectors);
  PdVector.copy( m_vector, offset, source.m_vector, 0, source.m_numVectors);
  if( source.m_vectorColor != null) {
    assureVectorColors();
    PdColor.copy( m_vectorColor, offset, source.m_vectorColor, 0, source.m_numVectors);
  }
  return true;
}
/**
 * Compute the gradient of a piecewise linear function u on triangle elements.
 * u is given by the first component of the vertices of point; the resulting gradient is an element based vector field on the mesh F.
 */
public boolean computeGradient( PgElementSet F, PgPointSet point) {
  if( F == null || point == null) {
    PsDebug.warning("missing argument");
    return false;
  }
  if( m_dim != F.getDimOfVertices()) {
    PsDebug.warning("domain and vf have different dimension.");
    return false;
  }
  // Make sure the F is triangulated.
  if( F.getDimOfElements() != 3)
    PgElementSet.triangulate( F);
  if( F.getNumVertices() != point.getNumVertices()) {
    PsDebug.warning("domain and image have different number of vertices.");
    return false;
  }
  int numFaces= F.getNumElements();
  // The based-on mode must be set before setGeometry(), because setGeometry() picks the element
  // count only for element based fields.
  setBasedOn( PgVectorField.ELEMENT_BASED);
  setGeometry( F);
  // Set again explicitly because setGeometry() skips resizing when the count is already equal.
  setNumVectors( numFaces);

  PiVector[] face= F.getElements();
  PdVector[] vertex= F.getVertices();
  double[] cot= new double[3]; // Cotangent of angles.
  // Reserve memory for local vectors.
  PdVector[] tempGrad= PdVector.realloc( null, 3, m_dim);
  PdVector[] grad= PdVector.realloc( null, 3, m_dim);
  for( int n=0; n<numFaces; n++){
    int[] v= face[n].m_data;
    double area= F.getAreaOfElement(n);
    // Calculate cotangents of the angles of the current triangle.
    PuVectorGeom.ctg( cot, vertex[v[0]], vertex[v[1]], vertex[v[2]]);
    // Construct basis vectors for gradient.
    for( int i=0; i<3; i++)
      tempGrad[i].sub( vertex[v[(i+2)%3]], vertex[v[(i+1)%3]]);
    for( int i=0; i<3; i++){
      // grad[i] is the gradient of the linear hat function of corner i. It is built from the two
      // edges other than the one opposite corner i, weighted by cotangents, and scaled by
      // 1/(2*area). A zero area therefore gives infinite or NaN components.
      grad[i].blend( cot[(i+1)%3], tempGrad[(i+1)%3], -cot[(i+2)%3], tempGrad[(i+2)%3]);
      grad[i].multScalar( 1d/(2d*area));
    }
    // Calculate gradient vector.
    m_vector[n].setConstant( 0.0);
    for( int i=0; i<3; i++){
      // grad[i] is scaled in place here, which is why it is rebuilt for every triangle. Only the
      // first component of each vertex of point is used as the value of u.
      grad[i].multScalar( point.m_vertex[v[i]].m_data[0]);
      m_vector[n].add( grad[i]);
    }
  }
  return true;
}
/**
 * Get the arrow color for the global setting.
 */
public Color getGlobalVectorColor( ) {
  return m_globalVectorColor.getColor();
}
/**
 * Get the multiplicator for the length of the vector.
 */
public double getGlobalVectorLength( ) {
  return m_globalVectorLength.getValue();
}
/**
 * Get the multiplicator for the size of the arrows.
 */
public double getGlobalVectorSize( ) {
  return m_globalVectorSize.getValue();
}
/**
 * Get the base points for the vectors if they are vertex based.
 */
public PdVector[] getVertices() {
	if( m_basePoints != null)
		return m_basePoints.getVertices();
	  PsDebug.warning("missing base points.");
	  return null;
	}
/**
 * Update the vector field after a change of its geometry or its global settings.
 */
@Override
public boolean update( Object event) {
  if( event == null)
    return super.update( event);
  // A change of the attached geometry resizes the field to its new vertex or element count before
  // notifying upward.
  if( event == m_surface) {
    setGeometry( m_surface);
    return super.update( null);
  }
  if( event == m_basePoints) {
    setGeometry( m_basePoints);
    return super.update( null);
  }
  // Changes of global parameters are reported as a change of this field itself, so listeners
  // comparing the event with the field refresh.
  if( event == m_globalVectorSize)
    return super.update( this);
  if( event == m_globalVectorLength)
    return super.update( this);
  if( event == m_globalVectorColor)
    return super.update( this);
  return super.update( event);
}
/**
 * Copy the given vector field into this vector field.
 */
@Override
public void copy( PgGeometry theSource) {
  super.copy( theSource);
  if( !(theSource instanceof PgVectorField))
    return;
  PgVectorField source= (PgVectorField)theSource;

  // Base points and surface are shared by reference here, unlike clone(), which detaches them.
  m_basePoints= source.m_basePoints;
  m_surface= source.m_surface;
  m_basedOn= source.m_basedOn;

  m_dimOfVectors= source.m_dimOfVectors;
  m_numVectors= source.m_numVectors;
  m_maxNumVectors= source.m_maxNumVectors;
  if( source.m_vector != null)
    m_vector= PdVector.copyNew( source.m_vector);
  else
    m_vector= null;
  if( source.m_vectorColor != null) {
    // The color array is sized to the source array length, which may exceed m_numVectors.
    m_vectorColor= new Color[source.m_vectorColor.length];
    PdColor.copy( m_vectorColor, 0, source.m_vectorColor, 0, source.m_vectorColor.length);
  } else {
    m_vectorColor= null;
  }
  m_bShowVectorArrow= source.m_bShowVectorArrow;
  // The values are copied into the existing parameter objects, which keeps their parent link to
  // this field.
  m_globalVectorColor.copy( source.m_globalVectorColor);
  m_globalVectorLength.copy( source.m_globalVectorLength);
  m_globalVectorSize.copy( source.m_globalVectorSize);
  m_bShowVectorColors= source.m_bShowVectorColors;
}
/**
 * Get all vector colors.
 */
public Color[] getVectorColors() {
  return m_vectorColor;
}
/**
 * Get all vectors of this PgVectorField object.
 */
public PdVector[] getVectors() {
  return m_vector;
}
/**
 * Initialize this PgVectorField object. This method is called automatically by the constructor.
 */
@Override
public void init() {
  super.init();
  m_numVectors= 0;
  m_maxNumVectors= 0;
  m_vector= null;
  m_vectorColor= null;
  m_globalVectorColor.setColor( Color.yellow);
  m_globalVectorLength.setDefValue( 2.0);
  m_globalVectorLength.setDefBounds(0.0, 10.0, 0.1, 1.0);
  m_globalVectorLength.init();
  m_globalVectorSize.setDefValue( 1.0);
  m_globalVectorSize.setDefBounds(1, 10, 1, 2);
  m_globalVectorSize.init();
}
/**
 * Project vector number vecNum into the tangent plane of element number vecNum of the surface.
 */
protected void project( int vecNum) {
  // vecNum is used as an element index of m_surface, so a surface must be attached.
  if( m_dim < 3)
    return;
  PdVector vec= m_vector[vecNum];
  double eps= 1e-10;
  PiVector[] face= m_surface.getElements();
  PdVector[] vertex= m_surface.getVertices();
  PdVector[] edge= new PdVector[3];
  for( int i=0; i<3; i++)
    edge[i]= new PdVector( m_dim);
  for( int i=0; i<3; i++) {
    edge[i].setSize( vertex[face[vecNum].m_data[i]].getSize());
    edge[i].copy( vertex[face[vecNum].m_data[i]]);
  }
  edge[1].sub( edge[0]);
  edge[2].sub( edge[0]);
  PdVector normal= new PdVector( m_dim);
  for( int i=0; i<m_dim; i++)
    normal.m_data[i]= 0;
  if( m_dim == 3) {
    normal= PdVector.crossNew( edge[1], edge[2]);
    double length= normal.length();
    // A nearly degenerate triangle leaves the vector unchanged.
    if( length < eps) {
      PsDebug.warning("elements degenerated in element set");
      return;
    }
    normal.multScalar( 1d/length);
    // Computes v - (n.v)n, which removes the normal part. Example: n=(0,0,1), v=(1,2,3) gives
    // (1,2,0).
    normal.multScalar( -PdVector.dot( normal, vec));
    normal.add( vec);
  }
  vec.copy( normal);
}
/**
 * Renders this vector field to a PvGeometryIf object.
 */
public void paint( PvGeometryIf geom) {
  // m_index identifies this field within the rendering geometry. It is -1 until setIndex() is
  // called.
  geom.setNumVectors( m_index, m_numVectors, m_dimOfVectors);
  geom.setVectors( m_index, m_vector);
  geom.setVectorElementBased( m_index, m_basedOn == PgVectorField.ELEMENT_BASED);
  geom.showVectorField( m_index, isVisible());
  geom.showVectorArrows( m_index, m_bShowVectorArrow);
  geom.showVectorColors( m_index, m_bShowVectorColors);
  geom.setGlobalVectorColor( m_index, m_globalVectorColor.getColor());
  geom.setGlobalVectorLength( m_index, m_globalVectorLength.getValue());
  geom.setGlobalVectorSize( m_index, m_globalVectorSize.getValue());
}
/**
 * Clear given tag of vector number "vecNum" vector.
 */
public void clearTagVector( int vecNum, int theTag) {
  // Valid indices are 0..m_numVectors-1. Allocated slots beyond the count are not reachable.
  if( ( vecNum < 0) || ( vecNum > m_numVectors-1) ) {
    PsDebug.warning("index="+vecNum+" out of range");
    return;
  }
  m_vector[vecNum].clearTag( theTag);
}
/**
 * Just returns a reference to the vector number "vecNum" vector of this instance.
 * You may directly modify the elements of the vector, but do not alter its data array m_data.
 */
public PdVector getVector( int vecNum) {
  if( ( vecNum < 0) || ( vecNum > m_numVectors-1) ) {
    PsDebug.warning("index out of range");
    return null;
  }
  // This is the stored object, not a copy, so changes act on the field directly.
  return m_vector[vecNum];
}
/**
 * Copies vec into vector number "vecNum" of this instance.
 */
public boolean setVector( int vecNum, PdVector vec) {
  if( ( vecNum < 0) || ( vecNum > m_numVectors-1) ) {
    PsDebug.warning("index=" + vecNum + " out of range");
    return false;
  }
  if (vec == null) {
    PsDebug.warning("missing argument");
    return false;
  }
  m_vector[vecNum].copy( vec);
  return true;
}
/**
 * The specified vector gets the components (x,y).
 */
public void setVector( int vecNum, double x, double y) {
  if(vecNum < 0)  {
    PsDebug.warning("index out of range, corrupt argument");
    return;
  }
  if( m_dim != 2) {
    PsDebug.error("wrong vector dimension", this);
    return;
  }
  // An index past the end grows the field to vecNum+1 instead of failing.
  if(vecNum > m_numVectors-1) {
    PsDebug.warning("index="+vecNum+" > "+m_numVectors+"=m_numVectors, bad programming style", this);
    setNumVectors( vecNum+1);
  }
  m_vector[vecNum].set(x,y);
}
/**
 * The specified vector gets the components (x,y,z).
 */
public void setVector( int vecNum, double x, double y, double z) {
  if( vecNum < 0){
    PsDebug.warning("index out of range, corrupt argument");
    return;
  }
  if( m_dim != 3) {
    PsDebug.error("wrong vector dimension", this);
    return;
  }
  // Same growth as the two-component version: the field is extended to vecNum+1.
  if( vecNum > m_numVectors-1) {
    PsDebug.warning("index="+vecNum+" > "+m_numVectors+"=m_numVectors, bad programming style", this);
    setNumVectors( vecNum+1);
  }
  m_vector[vecNum].set(x,y,z);
}
/**
 * All vectors of the current instance receive as coordinates a convex linear combination
 * of the corresponding coordinates in "first" and "second". The resulting vector sets are allowed to overlap.
 */
public boolean blend( double b1, PgVectorField first, double b2, PgVectorField second) {
  if( (first == null) || (second == null) ) {
    PsDebug.warning("missing argument");
    return false;
  }
  // Correct small coefficients.
  if( Math.abs(b1) < 1.e-10)
    b1= 0;
  if( Math.abs(b2) < 1.e-10)
    b2= 0;

  m_dim= first.m_dim;

  if(first.m_numVectors == 0){
    PsDebug.warning("empty first argument");
    return false;
  }
  if(first.m_numVectors != second.m_numVectors){
    PsDebug.warning("wrong second argument");
    return false;
  }

  setVisible( first.isVisible());
  m_globalVectorColor.blend( b1, first.m_globalVectorColor, b2, second.m_globalVectorColor);
  m_globalVectorSize.blend( b1, first.m_globalVectorSize, b2, second.m_globalVectorSize);
  m_globalVectorLength.blend( b1, first.m_globalVectorLength, b2, second.m_globalVectorLength);

  setNumVectors( first.m_numVectors);

  // If either vector array is null, the count is still updated but the vector values are left as
  // they were.
  if( (first.m_vector != null) && (second.m_vector != null)){
    for( int i=0; i<m_numVectors; i++) {
      m_vector[i].blend( b1, first.m_vector[i], b2, second.m_vector[i]);
    }
  }

  if( (first.m_vectorColor != null) && (second.m_vectorColor != null)){
    // The colors are sized to the count here, unlike assureVectorColors(), which uses the
    // capacity.
    m_vectorColor= PdColor.realloc( m_vectorColor, m_numVectors);
    for( int i=0; i< m_numVectors; i++)
      m_vectorColor[i]= PdColor.blend( b1, first.m_vectorColor[i], b2, second.m_vectorColor[i]);
  }

  return true;
}
/**
 * Set the specified tag of given vector "vecNum".
 */
public void setTagVector( int vecNum, int theTag) {
  if( ( vecNum < 0) || ( vecNum > m_numVectors-1) ) {
    PsDebug.warning("index="+vecNum+" out of range");
    return;
  }
  m_vector[vecNum].setTag( theTag);
}
/**
 * Mark the vector belonging to the given index to be ignored in this vector field.
 * @param vecNum  the given index of the vector.
 * @return        false for failure of removing.
 */
public boolean removeVector( int vecNum) {
  if( ( vecNum < 0) || ( vecNum > m_numVectors-1) ) {
    PsDebug.warning("index="+vecNum+" out of range");
    return false;
  }
  // The vector is only tagged; count and storage stay unchanged.
  m_vector[vecNum].setTag( 2);
  return true;
}
/**
 * Project all vectors of an element based vector field into the tangent planes of their elements.
 */
public void makeTangent() {
  if( m_basedOn == PgVectorField.VERTEX_BASED) {
    PsDebug.warning("vector field is vertex based");
    return;
  }
  for( int i=0; i<m_numVectors; i++)
    project( i);
}
public boolean setVectors( PdVector[] vec) {
  // The array may be longer than m_numVectors; extra entries are ignored.
  if( (vec == null) || (vec.length == 0) || (vec.length < m_numVectors)) {
    PsDebug.warning("void length of argument vector array");
    return false;
  }
  // m_dimOfVectors becomes the common vector size, or -1 if sizes differ. Example: sizes 3,3,2
  // give -1.
  int dim= vec[0].getSize();
  for( int i=0; i < m_numVectors; i++) {
    int dimi= vec[i].getSize();
    // Each target is resized first so the copy matches the source length.
    m_vector[i].setSize( dimi);
    if( (dim != -1) && (dimi != dim))
      dim= -1;
  }
  m_dimOfVectors= dim;
  PdVector.copy( m_vector, 0, vec, 0, m_numVectors);
  return true;
}
/**
 * Set the arrow color for the global setting.
 * @param  col  the given arrow color for the global value.
 */
public void setGlobalVectorColor( Color col) {
  m_globalVectorColor.setColor( col);
}
/**
 * Set the multiplicator for the length of the vector.
 * @param  length  the given length.
 */
public void setGlobalVectorLength( double length) {
  m_globalVectorLength.setValue( length);
}
/**
 * Set the multiplicator for the size of the arrows.
 * @param  size  the given arrow size.
 */
public void setGlobalVectorSize( double size) {
  m_globalVectorSize.setValue( size);
}
  /**
   * Set geometry of vector field.
   * @param  pnt  point set which defines the geometry (vertices and elements) of the vector field.
   */
public void setGeometry( PgPointSet pnt) {
  m_basePoints= pnt;
  int numVectors= pnt.getNumVertices();
  int dim= pnt.getDimOfVertices();
  if( pnt instanceof PgElementSet) {
	// Passing a plain point set leaves any earlier m_surface in place.
	m_surface= (PgElementSet)pnt;
	if( m_basedOn == PgVectorField.ELEMENT_BASED)
		numVectors= m_surface.getNumElements();
  }
  // Dimension and count are only updated when the count changes, so the same count with a
  // different vertex dimension keeps the old dimension.
  if( numVectors != m_numVectors) {
    setDimOfVertices( dim);
    // Set also the number of vectors.
    setNumVectors( numVectors);
  }
}
/**
 * Force allocation of colors for the vectors.
 */
public void assureVectorColors( ) {
  // The color array follows the capacity m_maxNumVectors, not the count.
  if( (m_vectorColor == null) || (m_vectorColor.length != m_maxNumVectors))
    m_vectorColor= PdColor.realloc( m_vectorColor, m_maxNumVectors);
}
/**
 * Set colors of vectors. The colors are copied.
 * @param color Array of desired vector colors.
 */
public void setVectorColors( Color[] color) {
  if( color == null) {
    m_vectorColor= null;
    return;
  }
  if( color.length < m_numVectors) {
    PsDebug.warning("void length of argument array");
    return;
  }
  assureVectorColors();
  PdColor.copy(  m_vectorColor, 0, color, 0, m_numVectors);
}
/**
 * Set the index of this vector field used when rendering to a PvGeometryIf.
 */
protected void setIndex( int index) {
  m_index= index;
}

/**
 * Get beforehand initialized number of vectors.
 */
public int getNumVectors() {
  return m_numVectors;
}
/**
 * Set number of vectors, allocating space if needed.
 */
public void setNumVectors( int num) {
  // Storage only grows here. Example: with capacity 100, setNumVectors(10) keeps all 100 slots.
  if( num > m_maxNumVectors)
    setMaxNumVectors( num);
  m_numVectors= num;
}
/**
 * Get dimension of vector components.
 */
public int getDimOfVectors() {
  return m_dimOfVectors;
}
/**
 * Get number of vectors for which space is allocated.
 */
protected int getMaxNumVectors() {
  return m_maxNumVectors;
}
/**
 * Allocate space for given number of vectors.
 */
protected void setMaxNumVectors( int num) {
  if( m_maxNumVectors == num)
    return;
  m_vector= PdVector.realloc( m_vector, num, m_dimOfVectors);
  if( m_vectorColor != null)
    m_vectorColor= PdColor.realloc( m_vectorColor, num);
  m_maxNumVectors= num;
  // Shrinking the capacity also truncates the count.
  if( m_maxNumVectors < m_numVectors)
    m_numVectors= m_maxNumVectors;
}
/**
 * This method is a starting point to get information about the current vector field. The information is
 * convert to a string which may be dumped afterwards.
 */
@Override
public String toString( ) {
  StringBuffer buf= new StringBuffer( "");
  buf.append( super.toString());
  buf.append("\t ******* PgVectorField ***********\n");
  buf.append("\t m_numVectors = "+m_numVectors+"\n");
  buf.append("\t ******* m_vector *******\n");
  if((m_vector == null) || (m_numVectors <= 0) ) {
    buf.append("\t m_vector = null");
  } else {
    for( int i=0; i<m_numVectors; i++) {
      buf.append("\t ["+i+"] = "+m_vector[i].toShortString());
    }
  }
  return buf.toString();
}
}
