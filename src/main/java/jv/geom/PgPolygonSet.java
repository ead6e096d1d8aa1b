package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.vecmath.P_Vector;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 * Set of polygons, each a sequence of indices into the vertex array inherited from PgPointSet.
 * Rules kept: m_numPolygons <= m_maxNumPolygons == m_polygon.length, and m_dimOfPolygons is either
 * the common size of all slots or -1 when sizes vary. Normal and color arrays are optional, and
 * when present they are indexed like m_polygon.
 */
public class PgPolygonSet extends PgPointSet {

	/** Show edge label */
	protected boolean m_bShowEdgeLabels;
	
	/** Show polygon label */
	protected boolean m_bShowPolygonLabels;
	/**
	 *	Dimension of polygons.
	 */
	protected int m_dimOfPolygons;
	
	/**
	 *	Number of polygons.
	 */
    protected int m_numPolygons;
    
	/**
	 *	Current maximum number of polygons.
	 */    
	protected int m_maxNumPolygons;
	
	/**
	 *	Polygon structure.
	 *	Usually each polygon is a sequence of position indices of neighbouring
	 *	vertices (polygon vertices) with idx[0] = idx[n-1] for closed polygons,
	 * 	but sometimes tags are added to special entries.
	 */
	protected PiVector[]	m_polygon;
	
	/**
	 *	Polygon colors. Generalized form where colors can be set for each polygon.
	 */
	protected Color[] m_polygonColor;  
	
	/**
	 *	Normal at each polygon.
	 */
	protected PdVector[] m_polygonNormal;
	
	/**
	 *	Whether polygons are shown.
	 */ 
	protected boolean m_bShowPolygons;
	
	/**
	 *	Whether polygons with assigned tags are shown in their tag color.
	 */ 
	protected boolean m_bShowTaggedPolygons;
		
	/**
	 *	Determines whether arrows are shown at beginning of each polygon.
	 */
	protected boolean m_bShowPolygonStartArrow;
	
	/**
	 *	Determines whether arrows are shown at end of each polygon.
	 */
	protected boolean m_bShowPolygonEndArrow;	
	
	protected boolean m_bShowPolygonNormals;
    
	protected boolean m_bShowPolygonNormalArrow;
    
	protected PuDouble m_globalPolygonNormalLength;
	
	protected PuDouble m_globalPolygonNormalSize;
	
    protected PdColor m_globalPolygonNormalColor;	
		
	protected boolean m_bShowPolygonColors;
	
	protected PdColor  m_globalPolygonColor;
	
	/** Color of tagged polygons */
	protected PdColor  m_globalPolygonTagColor;
	
	/** Size of polygons is defined globally for all. */
    protected PuDouble m_globalPolygonSize;
    
    /** If set, a global size for the polygons is used. */
	protected boolean m_useGlobalPolygonSize;	
	
/**
 *	Select type of vertex normal computed in makeNormals():
 * 	NORMAL, BINORMAL, OFFSET_NORMAL (length scaled by the inverse cosine
 * 	of half the turning angle) or CURVATURE_NORMAL (length scaled by the
 * 	turning angle).
 */
	public int NORMAL = 100;
	public int BINORMAL = 101;
	public int OFFSET_NORMAL = 102;
	public int CURVATURE_NORMAL = 103;


public PgPolygonSet() {
	this( 3);
}

public PgPolygonSet( int dim) {
	super( dim);
	setDimOfSimplex( 1);
	m_polygon = new PiVector[ 0];
	m_globalPolygonColor 		= new PdColor( PsConfig.getMessage( "globalPolygonColor"), this );
	m_globalPolygonTagColor		= new PdColor( PsConfig.getMessage( "globalPolygonTagColor"), this );
	m_globalPolygonSize 		= new PuDouble( PsConfig.getMessage( "globalPolygonSize"), this );	
	
	m_globalPolygonNormalLength = new PuDouble( PsConfig.getMessage( "globalPolygonNormalLength"), this );
	m_globalPolygonNormalSize 	= new PuDouble( PsConfig.getMessage( "globalPolygonNormalSize"), this );
    m_globalPolygonNormalColor 	= new PdColor( PsConfig.getMessage( "globalPolygonNormalColor"), this );								
    // Only the exact class initializes here. A subclass calls init itself once its own fields
    // exist, which avoids running init twice.
    if ( this.getClass() == PgPolygonSet.class) {
	    init();
    }	
}

/**
 * Return number of polygons.
 */
public int getNumPolygons() {
	return m_numPolygons;
}

/**
 * Return number of polygon edges.
 */
public int getNumEdges() {
	// Closed polygons repeat their first index, so each polygon contributes size-1 edges:
	// [0,1,2,0] gives 3. Polygons with 0 or 1 entries add nothing.
	int size;
	int m, i;

	m = 0;
	for ( i = 0; i < m_numPolygons; i++) {
		size = m_polygon[ i].getSize();
		if ( size > 1)
			m += size - 1;
	}
	return m;
}

/**
 * Set number of polygons.
 * If number exceeds maximum, then capacity will be extended.
 */
public void setNumPolygons( int numPolygons) {
	// Growth reallocates to exactly numPolygons with no spare capacity, so appending one by one
	// reallocates on every call.
	if ( numPolygons > m_maxNumPolygons)
		setMaxNumPolygons( numPolygons);
	else if ( numPolygons < m_numPolygons && m_dimOfPolygons == -1) {
		for ( int i = numPolygons; i < m_numPolygons; i++)
			 m_polygon[ i].setSize( 0);
	}
	m_numPolygons = numPolygons;
}

/**
 * Return current maximum number of polygons.
 */
public int getMaxNumPolygons() {
	return m_maxNumPolygons;
}

protected void setMaxNumPolygons(int maxNumPolygons) {
    if (m_maxNumPolygons == maxNumPolygons) {
        return;
    }
    else if(m_dimOfPolygons > -1) {
        // With a common dimension, new slots are created with that size. In variable mode they are
        // created without a fixed size.
        m_polygon      = PiVector.realloc(m_polygon, maxNumPolygons, m_dimOfPolygons);
    }
    else {
        m_polygon      = PiVector.realloc(m_polygon, maxNumPolygons);
    }
    // Normals and colors are resized only if they exist, which keeps them indexed like m_polygon.
    if (m_polygonNormal != null)
	m_polygonNormal = PdVector.realloc( m_polygonNormal, maxNumPolygons, m_dim);
    if (m_polygonColor != null)
	m_polygonColor = PdColor.realloc(m_polygonColor, maxNumPolygons);
    m_maxNumPolygons = maxNumPolygons;
    // Shrinking below the current count also cuts the count.
    if (m_maxNumPolygons < m_numPolygons) {
	m_numPolygons = m_maxNumPolygons;
    }
}

/**
 * Return dimension of polygons.  If dimension differs for some polygons,
 * a value of -1 will be returned.
 * Each polygon is a sequence of vertex indices referring to a common pool
 * of vertices called the polygon vertices. The vertex index 0 refers to the
 * first polygon vertex etc.
 */
public int getDimOfPolygons() {
	return m_dimOfPolygons;
}

/**
 *  Set dimension of polygons.
 *  If the value of -1 is sent, the size of the polygons can be
 *  set independently for each polygon. If the value is greater 0,
 *  all polygons will get this size.
 */
public void setDimOfPolygons( int dim){
	if ( dim == m_dimOfPolygons)
		return;
	// -1 selects variable sizes. Zero or any other negative value is rejected.
	if ( dim != -1 && dim <= 0) {
		PsDebug.warning("argument aSize="+dim+" out of range.");		
		return;
	}
	m_dimOfPolygons = dim;
	if ( m_dimOfPolygons == -1) {
		// In variable mode the unused slots are emptied. In fixed mode every slot, used or not,
		// gets the common size.
		for ( int i = m_numPolygons; i < m_maxNumPolygons; i++)
			m_polygon[ i].setSize( 0);
	} else {
		for ( int i = 0; i < m_maxNumPolygons; i++)
			m_polygon[ i].setSize( m_dimOfPolygons);
	}
}

/**
 *	Set size of polygon.
 */
public void setSizeOfPolygon( int i, int aDim){
	// A size equal to the common dimension needs no change, since every slot already has it.
	if ( m_dimOfPolygons == aDim)
		return;
	if ( i < 0 || m_numPolygons <= i) {
		PsDebug.warning("index out of bounds, index = "+i);
		return;
	}
	if ( aDim < 1) {
		PsDebug.warning("argument aSize="+aDim+" out of range.");		
		return;
	}
	// With a single polygon, the common dimension simply follows it. Otherwise any differing size
	// forces variable mode before the slot is resized.
	if ( m_numPolygons == 1)
		setDimOfPolygons( aDim );
	else if ( m_dimOfPolygons != -1)
		setDimOfPolygons( -1 );
		
	m_polygon[ i].setSize( aDim);
}

/**
* Ensure that all polygons have the same size.
* An update of m_dimOfPolygons is performed, if necessary.
* @return true if all same size
*/
public boolean assureDimOfPolygons() {
	int dim 	= PiVector.getSameSize( m_polygon, m_numPolygons); 
	  
	// Returns true only if the stored dimension was already correct. It returns false even after
	// updating it.
	if ( dim == m_dimOfPolygons)
		return true;
	m_dimOfPolygons = dim;
	return false;
}


/**
 * Return array of polygons.
 */
public PiVector[] getPolygons() {
	return m_polygon;
}

/**
 * Return polygon with given index.  Invalid indices return null (rather than
 * throwing an exception).
 */
public PiVector getPolygon( int i) {
	if ( i < 0 || i >= m_numPolygons)
		return null;
	return m_polygon[ i];
}

/**
 * Return vertices of one polygon.
 */
public PdVector[] getPolygonVertices( int i) {
	if ( i < 0 || m_numPolygons <= i) {
		PsDebug.warning("ind out of bounds, ind = "+i);
		return null;
	}
	if ( m_polygon[ i].getSize() == 0)
		return null;
	
	int n 			= m_polygon[ i].getSize();
	// The array holds the vertex objects themselves, so changing an entry changes the geometry.
	PdVector[] vect = new PdVector[ n];
	for ( int k = n - 1; k >= 0 ; k--)
		vect[ k] = m_vertex[  m_polygon[ i].m_data[ k]];
	return vect;
}

/**
 * Copy given positions into the vertices of one polygon.
 * @return false if polygon and array differ in length.
 */
public boolean setPolygonVertices( int i, PdVector[] vect) {
	// The index is not range-checked. Shared vertices are overwritten for every polygon that uses
	// them.
	int n = m_polygon[ i].getSize();
	if ( n != vect.length) {
		PsDebug.warning("polygon and array have different length");
		return false;
	}
	for ( int k = n - 1; k >= 0 ; k--)
		m_vertex[ m_polygon[ i].m_data[ k]].copy( vect[ k]);
	return true;
}

/**
 * Set polygons.
 */
public void setPolygons( PiVector[] aPolygon) {
	// The array must hold at least m_numPolygons entries, and only that many are copied. Each
	// target slot first gets the size of its source.
	if ( aPolygon == null || aPolygon.length < m_numPolygons) {
		PsDebug.warning("void length of polygon array");
		return;
	}
	int i, size;
	int dim = aPolygon[ 0].getSize();
	for ( i = 0; i < m_numPolygons; i++) {
		size = aPolygon[ i].getSize();
		m_polygon[ i].setSize( size);		
		if ( dim != -1 && size != dim)
			dim = -1;
	}
	PiVector.copy( m_polygon, 0, aPolygon, 0, m_numPolygons);

}

/**
 *	Append a polygon.
 *	@return index of the new polygon.
 */
public int addPolygon( PiVector aPolygon) {
	// The count grows by one first, so setPolygon writes into the new last slot.
	setNumPolygons( m_numPolygons + 1);
	setPolygon( m_numPolygons - 1, aPolygon);
	return m_numPolygons - 1;
}

/**
 *	Set polygon with two vertices.
 */
public void setPolygon( int i, int idx0, int idx1) {
	if ( i < 0) {
		PsDebug.warning("index out of range, corrupt argument");
		return;
	}
	// An index past the end grows the count to i+1 with a warning, and does not reject the call.
	if ( i >= m_numPolygons){
		PsDebug.warning("index="+i+" > "+m_numPolygons+"=m_numPolygons, bad programming style");					
        setNumPolygons( i + 1);
    }
	setSizeOfPolygon( i, 2);
	m_polygon[ i].set( idx0, idx1);
}

/**
 *	Set polygon with any number of vertices.
 */
public boolean setPolygon( int i, PiVector aPolygon) {
	if ( i < 0) {
		PsDebug.warning("index out of range, corrupt argument");
		return false;
	}
	if ( aPolygon == null) {
		PsDebug.warning("missing argument");
		return false;
	}
	if ( i >= m_numPolygons){
		PsDebug.warning("index="+i+" > "+m_numPolygons+"=m_numPolygons, bad programming style");					
        setNumPolygons( i + 1);
    }
	setSizeOfPolygon( i, aPolygon.getSize());
	m_polygon[ i].copy( aPolygon);
	return true;
}

/**
 *	Set color for polygon ind.
 */
public boolean setPolygonColor( int i, Color aColor) {
	if ( i < 0 || i >= m_numPolygons) {
		PsDebug.warning("index="+i+" out of range", this);
		return false;
	}
	if ( aColor == null) {
		PsDebug.warning("missing argument", this);
		return false;
	}	
	// The color array is created lazily at the current capacity the first time a single color is
	// set.
	if ( m_polygonColor == null || m_numPolygons > m_polygonColor.length)
		assurePolygonColors();
	m_polygonColor[ i] = aColor;
	return true;
}

/**
 * Returns polygon color for face number i.
 */
public Color getPolygonColor( int i) {
	if ( i < 0 || i >= m_numPolygons)
		return null;

	return m_polygonColor[ i];
}

/**
 * Check whether edge of polygon[ p] is open or closed
 * A polygon is called closed if the first and last entry in the 
 * polygon array are equal otherwise it is called open.
 * @return false if polygon p is not closed 
 */
public boolean isClosed( int p) {
	if ( p < 0 || p >= m_numPolygons) {
		PsDebug.warning("index="+p+" out of range", this);
		return false;
	}		
	// Compares the first and last entry, so a polygon with a single entry counts as closed.
	if ( m_polygon[ p].getFirstEntry() != m_polygon[ p].getLastEntry())
		return false;
		
	return true;
}

/**
 * Close a polygon by appending its first entry, unless it is already closed.
 * A polygon is called closed if the first and last entry in the 
 * polygon array are equal otherwise it is called open.
 * @param isClosed not evaluated
 */
public boolean setClosed( int p, boolean isClosed) {
	if ( p < 0 || p >= m_numPolygons) {
		PsDebug.warning("index="+p+" out of range", this);
		return false;
	}		
	// isClosed is not evaluated: this only closes a polygon and never opens one. [3,5,7] becomes
	// [3,5,7,3].
	if ( isClosed( p))
		return true;
		
	m_polygon[ p].addEntry( m_polygon[ p].getFirstEntry());
	return true;
}

//////////////////////////////////////////////////////////////////////////
// Tag methods
//////////////////////////////////////////////////////////////////////////

/**
 * Remove all polygons marked by tag = 2;
 * @return table of remapped faces.
 */
public int[] removeMarkedPolygons() {
	// Removal runs in two passes over the table. First, kept polygons are marked 1. Second, each
	// kept entry is turned into its new index. With polygon 1 of 4 tagged, t becomes [0,-1,1,2].
	final int remap = 1;
	final int remove = -1;
	PiVector table  =  new PiVector( m_numPolygons);
	table.setConstant( remove);
	int[] t			= table.m_data;
	int i, k, v;

	// set occupied faces to 1
	for ( i = 0; i < m_numPolygons; i++)  
		if ( !m_polygon[ i].hasTag( 2)  ) 
			t[ i]	= remap;
	k = 0; 
	for ( i = 0; i < m_numPolygons; i++) {
		if ( t[ i] == remap) 
			t[ i] 	= k++;
	}
	// t[i] <= i always holds, so compacting in increasing order never overwrites a slot that is
	// still to be read. Slots with t[i] == i stay in place.
	for ( i = 0; i < m_numPolygons; i++) {
		if ( t[ i] != remove && t[ i] < i) {
			v=t[ i];
			m_polygon[ v].setSize( m_polygon[ i].getSize());
			m_polygon[ v].copy( m_polygon[ i]);	    
		}
	}
	if ( m_polygonNormal != null) { 
		for ( i = 0; i < m_numPolygons; i++) {
			if ( t[ i] != remove && t[ i] < i) {
				v=t[ i];			
				m_polygonNormal[ v].setSize( m_polygonNormal[ i].getSize());									
				m_polygonNormal[ v].copy( m_polygonNormal[ i]);			
			}
		}
	}
	if ( m_polygonColor != null) {
		for ( i = 0; i < m_numPolygons; i++) {
			if(t[i] != remove && t[i] < i) {
				v=t[ i];
				m_polygonColor[ v] = m_polygonColor[ i]; 
			}
		}
	}
	// The count is reduced before the capacity, so in variable-size mode the dropped slots are
	// emptied first; the capacity then shrinks to exactly k. The returned table maps each old
	// index to its new index, or -1 if removed.
	setNumPolygons( k);
	setMaxNumPolygons( k);
	
	return t;
}

/**
 * Remove polygon ind.
 * @return table of remapped faces.
 */
public int[] removePolygon( int ind) {
	// No range check. The polygon is tagged 2 and compacted, and the returned table maps old
	// indices to new ones.
	m_polygon[ ind].setTag( 2);
	return removeMarkedPolygons();
}

/**
 * Set tag of polygon ind.
 * A polygon tagged with 2 is removed upon calling removeMarkedPolygons.
 */
public void setTagPolygon( int ind, int aTag) {
	if ( ind < 0 || ind > m_numPolygons - 1) {
		PsDebug.warning("index="+ind+" out of range");
		return;
	}
	m_polygon[ ind].setTag( aTag);
}

/**
 * Reset tag of polygon ind.
 */
public void clearTagPolygon( int ind, int aTag) {
	if ( ind < 0 || ind > m_numPolygons - 1) {
		PsDebug.warning("index="+ind+" out of range");		
		return;
	}
	m_polygon[ ind].clearTag( aTag);
}

/**
 * Get tag of polygon ind.
 * @ return true if polygon ind has tag set.
 */
public boolean hasTagPolygon( int ind, int aTag) {
	if ( ind < 0 || ind > m_numPolygons - 1) {
		PsDebug.warning("index="+ind+" out of range");		
		return false;
	}
	return m_polygon[ ind].hasTag( aTag);	
}

//////////////////////////////////////////////////////////////////////////
// Vertex methods
//////////////////////////////////////////////////////////////////////////

public int[] removeMarkedVertices() {
	final int remove = -1;
	// The superclass table maps old vertex indices to new ones, with -1 for removed vertices.
	int[] t = super.removeMarkedVertices();
	int i, k;

	// remap vertex indices and mark polygons with at most one remaining vertex
	for ( i = 0; i < m_numPolygons; i++) {
		k = 0;
		for ( int j = 0; j < m_polygon[ i].getSize(); j++) 	{
			if ( t[ m_polygon[ i].m_data[ j]] != remove) {
				m_polygon[ i].m_data[ k] = t[ m_polygon[ i].m_data[ j]];
				k++;
			}
		}
		if ( k <= 1)
			m_polygon[ i].setTag( 2);
		else
			m_polygon[ i].setSize( k);
	}
	removeMarkedPolygons();
	// Polygon sizes may now differ, so the stored common dimension is recomputed.
	assureDimOfPolygons();
	return t;
}

/**
 * Remove all vertices which are not referenced by any polygon.
 */
public boolean removeUnusedVertices() {
	final int remap = 1;
	final int remove = -1;
	PiVector table  =  new PiVector( m_numVertices);
	table.setConstant( remove);
	int[] t			= table.m_data;
	int i, j, k;

	// mark referenced vertices
	for ( i = 0; i < m_numPolygons; i++)
		for ( j = 0; j < m_polygon[ i].m_data.length; j++)
			t[ m_polygon[ i].m_data[ j]] = remap;
	k = 0;
	for ( i = 0; i < m_numVertices; i++) {
		if ( t[ i] == remap)
			t[ i] 	= k++;
	}
	// Vertices move by reference to their new slot, and the slots past k are cut off by
	// setMaxNumVertices below. The normal and color arrays are compacted with the same table so
	// they stay aligned with the vertices.
	for ( i = 0; i < m_numVertices; i++) {
		if ( t[ i] != remove && t[ i] < i)
			m_vertex[ t[ i]] = m_vertex[ i];
	}
	for ( i = 0; i < m_numPolygons; i++)
		for ( j = 0; j < m_polygon[ i].m_data.length; j++)
			m_polygon[ i].m_data[ j] = t[ m_polygon[ i].m_data[ j]];
	if ( m_vertexNormal != null) {
		for ( i = 0; i < m_numVertices; i++) {
			if ( t[ i] != remove && t[ i] < i)
				m_vertexNormal[ t[ i]] = m_vertexNormal[ i];
		}
	}
	if ( m_vertexColor != null) {
		for ( i = 0; i < m_numVertices; i++) {
			if ( t[ i] != remove && t[ i] < i)
				m_vertexColor[ t[ i]] = m_vertexColor[ i];
		}
	}
	setNumVertices( k);
	setMaxNumVertices( k);
	return true;
}

//////////////////////////////////////////////////////////////////////////
// Geometry methods
//////////////////////////////////////////////////////////////////////////

/**
 * Merge this polygon geometry with the given polygon geometry. 
 */
public boolean merge( PgGeometryIf geom) {
	// The vertex count must be read before super.merge appends the other vertices. It is the
	// offset added to the merged polygon indices: with 10 vertices here, [0,1,2] becomes
	// [10,11,12].
	int numVertices = getNumVertices();

	if ( !super.merge( geom))
		return false;
	// When geom is not a polygon set, its vertices have already been merged by the superclass even
	// though false is returned.
	if ( !( geom instanceof PgPolygonSet))
		return false;
		
	// Merge polygon specific properties in case geometry is PgPolygonSet
	PgPolygonSet gs = (PgPolygonSet)geom;
	int i, j, k, size;
	
	// The dimension is set before the count grows, so the reallocation below uses the right mode.
	// An empty set adopts the other dimension, and a mismatch switches to variable sizes.
	if ( m_numPolygons == 0)
		setDimOfPolygons( gs.m_dimOfPolygons);
	else if ( gs.m_dimOfPolygons != m_dimOfPolygons)
		setDimOfPolygons( -1);	
	k = m_numPolygons;
		
	// Merge faces.			
	setNumPolygons( m_numPolygons + gs.m_numPolygons);	
	for ( i = 0; i< gs.m_numPolygons; i++)
		m_polygon[ k + i].setSize( gs.m_polygon[ i].getSize());
	PiVector.copy( m_polygon, k, gs.m_polygon, 0, gs.m_numPolygons);
	for ( i = 0; i< gs.m_numPolygons; i++) {
		size = gs.m_polygon[ i].getSize();
		for ( j = 0; j < size; j++) 
			m_polygon[ k + i].m_data[ j] += numVertices;
	}
	// Merge face normals.
	if ( gs.m_polygonNormal != null) {
		assurePolygonNormals();
		PdVector.copy( m_polygonNormal, k, gs.m_polygonNormal, 0, gs.m_numPolygons);
	}

	// Merge face colors.
	if ( gs.m_polygonColor != null) {
		assurePolygonColors();
		PdColor.copy( m_polygonColor, k, gs.m_polygonColor, 0, gs.m_numPolygons);			
	}
	return true;
}

/**
 *	Init PgPolygonSet.
 */
public void init() {
	super.init();
    	
	m_bShowEdgeLabels 			= false;	
	m_bShowPolygonLabels 		= false;
		
	m_bShowVertices				= true;
	setGlobalVertexColor( Color.yellow );		
	setGlobalVertexSize( 2);

	// normals
	m_polygonNormal	= null;
    m_bShowPolygonNormals			= false;
    m_bShowPolygonNormalArrow		= false;
    m_globalPolygonNormalSize.setDefBounds( 1.,  10., 1., 2.);
    m_globalPolygonNormalSize.setDefValue( 1.0);
    m_globalPolygonNormalSize.init();

	m_globalPolygonNormalLength.setDefBounds( 0.,  5., .1, 1.);		
	m_globalPolygonNormalLength.setDefValue( 0.5);
	m_globalPolygonNormalLength.init();
    
	m_globalPolygonNormalColor.setColor( Color.red );		
	
	// faces
	m_dimOfPolygons 			= -1;
	setMaxNumPolygons( 0);	
	
	m_bShowPolygons			= true; 
	m_bShowTaggedPolygons		= true;
	
	m_bShowPolygonStartArrow 	= false;
    m_bShowPolygonEndArrow 		= false;
	
	m_polygonColor 				= null;
	m_bShowPolygonColors 		= false;
	m_globalPolygonColor.setColor( new Color( 25, 20, 200) );

	m_globalPolygonTagColor.setColor( Color.magenta );
	m_useGlobalPolygonSize = true;			
	m_globalPolygonSize.setDefBounds( 1.,  10., 1., 2.);
	m_globalPolygonSize.setDefValue( 2.0);
	m_globalPolygonSize.init();
}


//////////////////////////////////////////////////////////////////////////
// UI 
//////////////////////////////////////////////////////////////////////////


/**
 * Check whether edge labels are shown.
 */
public boolean isShowingEdgeLabels (){
	return m_bShowEdgeLabels;
}

/**
 * Set edge labels show state.
 */
public void showEdgeLabels( boolean flag){
	m_bShowEdgeLabels = flag;
}

/**
 * Check whether face labels are shown.
 */
public boolean isShowingPolygonLabels (){
	return m_bShowPolygonLabels;
}

/**
 * Set show face labels state.
 */
public void showPolygonLabels( boolean flag){
	m_bShowPolygonLabels = flag;
}
/**
 * Check whether polygons are shown.
 */
public boolean isShowingPolygons(){
	return m_bShowPolygons;
}

/**
 * Set show polygons state.
 */
public void showPolygons( boolean flag){ 
	m_bShowPolygons = flag;
}

/**
 *  Test status of arrow show flag at beginning of polygons.
 */
public boolean isShowingPolygonStartArrow(){
	return m_bShowPolygonStartArrow;
}

/**
 *  Set show state of arrow flag at beginning of polygon.
 */
public void showPolygonStartArrow( boolean flag){
	m_bShowPolygonStartArrow	= flag;
}

/**
 *  Test status of arrow show flag at end of polygons.
 */
public boolean isShowingPolygonEndArrow(){
	return m_bShowPolygonEndArrow;
}

/**
 *  Set show state of arrow flag at end of polygon.
 */
public void showPolygonEndArrow( boolean flag){
	m_bShowPolygonEndArrow	= flag;
}

/**
 * Check whether individual polygon colors are shown.
 */
public boolean isShowingPolygonColors(){
	return m_bShowPolygonColors;
}

/**
 * Set whether individual polygon colors are shown.
 */
public void showPolygonColors( boolean flag){
	m_bShowPolygonColors = flag;
}

////////////////////////////////////////////////////////////////////////
// Polygon colors functionality
////////////////////////////////////////////////////////////////////////

public boolean hasPolygonColors() {
	// Colors count as present only when the array length equals the capacity exactly; getJvx
	// exports them only in that case.
	if ( m_polygonColor == null || m_polygonColor.length != m_maxNumPolygons)
		return false;
	return true;
}

/**
 * Return array of polygon colors.
 */
public Color[] getPolygonColors() {
	return m_polygonColor;
}

public void assurePolygonColors() {
	// Reallocates to exactly the capacity whenever the length differs, which can shrink as well as
	// grow.
	if ( m_polygonColor == null || m_polygonColor.length != m_maxNumPolygons)
		m_polygonColor = PdColor.realloc( m_polygonColor, m_maxNumPolygons);
}

public void setPolygonColors(Color[] faceColor) {
	// null removes all individual colors.
	if ( faceColor == null) {
		m_polygonColor = null;
		return;
	}
	if(faceColor.length < m_numPolygons){
		PsDebug.warning("void length of color array");
		return;
	}		
	if ( m_polygonColor == null || m_numPolygons > m_polygonColor.length)
		assurePolygonColors();
	
	PdColor.copy( m_polygonColor, 0, faceColor, 0, m_numPolygons);
}

/**
 * Make polygon color values depending on z-coodinate.
 * @return false if the dimension of vertices is 0.
 */
public boolean makePolygonColorsFromZ() {
	if (m_dim == 0 ) {
		return false;
	}
	if ( m_numPolygons == 0)
		return true;
	// Uses z for 3 or more dimensions and y in 2D. alpha is the element centre's height within the
	// bounding box, and colors run from red at the bottom to blue at the top. With z bounds [0,4]
	// and a centre at z=1, alpha = 0.25 gives Color(0.75, 0, 0.25).
	int zInd  		= Math.min(2, m_dim - 1);
	assurePolygonColors();		
	Color[] colors = getPolygonColors();
	PdVector[] bounds = getAmbientBounds();
	float alpha;
	float range     	= (float)(bounds[1].m_data[zInd]-bounds[0].m_data[zInd]);
	PdVector pos  	= new PdVector( m_dim);
	PdVector  cog  	= new PdVector( m_dim);
	for ( int i = 0; i < m_numPolygons; i++) {
		pos.sub( PgGeometry.getCenterOfElement( cog, m_vertex, m_polygon[i].m_data ), bounds[0]);
		alpha = (float)pos.m_data[zInd]/range;
		colors[i] = new Color( 1.f - alpha, 0.f, alpha) ;					
	}		
	return true;	    
}

/**
 * Make polygon color values depending on z-coodinate as
 * hue color map.
 * @return false if the dimension of vertices is 0.
 */
public boolean makePolygonColorsFromZHue() {
	if (m_dim == 0 ) {
		return false;
	}
	if ( m_numPolygons == 0)
		return true;
		
	int zInd  		= Math.min(2, m_dim - 1);
	assurePolygonColors();		
	Color[] colors = getPolygonColors();
	PdVector[] bounds = getAmbientBounds();
	float alpha;
	float range     	= (float)(bounds[1].m_data[zInd]-bounds[0].m_data[zInd]);
	PdVector pos  	= new PdVector( m_dim);
	PdVector  cog  	= new PdVector( m_dim);
	for ( int i = 0; i < m_numPolygons; i++) {
		pos.sub( PgGeometry.getCenterOfElement( cog, m_vertex, m_polygon[i].m_data ), bounds[0]);
		alpha = (float)pos.m_data[zInd]/range;
		// Hue is 1 - alpha. HSBtoRGB uses only the fractional part of the hue, so alpha 0 and
		// alpha 1 both map to red, and alpha 0.5 maps to cyan.
		colors[i] = new Color( Color.HSBtoRGB( 1.f - alpha, 1.0f, 1.0f)) ;					
	}		
	return true;	    
}
	
/**
 * Make polygon color values depending on xyz-coodinates.
 */
public boolean makePolygonColorsFromXYZ() {
	if ( m_numPolygons == 0)
		return true;
		
	assurePolygonColors();		
	Color[] colors = getPolygonColors();
	PdVector[] bounds = getAmbientBounds();
	float[] alpha 	= new float[3];
	double[] range 	= PdVector.subNew( bounds[1], bounds[0]).m_data;
	PdVector pos  	= new PdVector( m_dim);
	PdVector  cog  	= new PdVector( m_dim);
	// Each axis is normalized to the bounding box and used as one RGB channel. In 1D only red is
	// set, and in 2D blue stays 0.
	for ( int i = 0; i < m_numPolygons; i++) {
		pos.sub( PgGeometry.getCenterOfElement( cog, m_vertex, m_polygon[i].m_data ), bounds[0]);
		if ( m_dim == 1) {
			alpha[0] 	= (float)(pos.m_data[0] / range[0]);			
			colors[i] = new Color( alpha[0], 0.f, 0.f); 	
		} else if ( m_dim == 2) {
			alpha[0] 	= (float)(pos.m_data[0] / range[0]);			
			alpha[1] 	= (float)(pos.m_data[1] / range[1]);
			colors[i] = new Color( alpha[0], alpha[1], 0.f); 	
		} else if ( m_dim >= 3) {
			alpha[0] 	= (float)(pos.m_data[0] / range[0]);			
			alpha[1] 	= (float)(pos.m_data[1] / range[1]);
			alpha[2] 	= (float)(pos.m_data[2] / range[2]);
			colors[i] = new Color( alpha[0], alpha[1], alpha[2]); 					
		}
	}		
	return true;	    
}

/**
 * Flag indicating whether a global polygon color is used.
 * If not, the individual polygon colors are shown.
 */
public void useGlobalPolygonColor( boolean flag) {
	// The flag is inverted: a global color means individual colors are not shown.
	m_bShowPolygonColors = !flag;
}

/**
 * Return global/default color of polygons.
 */
public Color getGlobalPolygonColor (){ 
	return m_globalPolygonColor.getColor();
}

/**
 * Return global/default color of tagged polygons.
 */
public Color getGlobalPolygonTagColor (){
	return m_globalPolygonTagColor.getColor(); 
}

/**
 * Set global/default color of polygons.
 */
public void  setGlobalPolygonColor( Color aColor)
{ 
	m_globalPolygonColor.setColor( aColor);
}

/**
 * Set global/default color of tagged polygons.
 */
public void  setGlobalPolygonTagColor( Color theColor)
{ 
	m_globalPolygonTagColor.setColor( theColor);
}

// normals
public void makeNormals() {
	makeNormals( NORMAL, 1.); 
}

/**
 * Computes one vertex normal per polygon vertex from the turn between the edges meeting there.
 * Vertex normals are stored per vertex, not per polygon, so a vertex shared by several polygons
 * keeps the value written last.
 */
public void makeNormals( int normalType, double norLen) {
	assureVertexNormals();
	PdVector e0 = new PdVector( m_dim);
	PdVector e1 = new PdVector( m_dim);	
 	PdVector nor = new PdVector( m_dim);
	PdVector normal0 = new PdVector( m_dim);
	PdVector binor = new PdVector( 3);
	PdVector prevBinor = new PdVector( 3);
	int ind, pre, cur, next, first, i, j, k, k0, kl, idx, numPolygons, size;
	boolean isClosed;
	boolean hasDegVertex, normalsUndefined;
	
	numPolygons = getNumPolygons();
	for ( int p = 0; p < numPolygons; p++) {
		size = m_polygon[ p].getSize();
		isClosed = isClosed( p);
		// A closed polygon repeats its first index at the end. Dropping that entry makes size the
		// count of distinct vertices, so the modulo arithmetic below wraps correctly.
		if (isClosed) {
			size--;
		}
		// With fewer than 3 distinct entries there is no vertex with two edges, so the polygon is
		// skipped with a warning.
		if ( m_polygon[ p] == null || size < 3) {
			PsDebug.warning("polygon["+p+"] null or less than 3 vertices");
			continue;
		}
		first = 0;
		cur = 1;
		k0 = m_polygon[ p].getEntry( first);
		// find the first edge of positive length
		do {
			k = m_polygon[ p].getEntry( cur);
			e0.sub( m_vertex[ k], m_vertex[ k0]);
		} while ( e0.sqrLength() < 1.0e-10 && ++cur < size);

		// All points coincide. The unit vector along the last axis is set on every vertex normal
		// of the geometry, not only on this polygon's, and the loop continues with the next
		// polygon.
		if ( cur >= size) {
			PsDebug.warning("polygon[" + p + "] is degenerated to a point");
			nor.setEntry( m_dim - 1, 1.);
			PdVector.setConstant( m_vertexNormal, nor);
			continue;
		}

		// ind is the vertex where the walk stops. For an open polyline it is size-2, the last
		// vertex with two edges. For a closed one it is the vertex before the first edge's end,
		// reached after next wraps through index 0.
		ind = size - 2;												
		if ( isClosed)
			ind = cur - 1;
		nor.normalToVector( e0);
		// The first positive-length edge already ends at the last vertex. All normals are set
		// perpendicular to it, and the method returns, so later polygons get no normals from this
		// call.
		if ( cur >= size - 1) { 		// line
			PsDebug.warning("polygon["+p+"] is a line");
			PdVector.setConstant( m_vertexNormal, nor);
			return;
		}		

		normal0.copy( nor);
		e0.normalize();
		// prevBinor is the orientation reference for the first bend, taken as the cross product of
		// the first edge and its normal.
		prevBinor.cross( e0, nor);			
		nor.setLength( norLen);

		hasDegVertex = false;
		normalsUndefined = !isClosed;		// Compute last normal if line is open
		next = cur;
		i = -1;				
		while ( true) { 										// for all the other edges
			if ( cur == ind) {
				// For an open polyline, the vertices after the last bend, from first+1 to the end,
				// get a normal perpendicular to the last edge.
				if ( !isClosed) {			// Set last normal if line is open
					idx = ( first + 1) % size;
					if ( idx < size ) {
						normal0.cross( prevBinor, e0);	
						normal0.normalize();													
						if ( normalType == NORMAL)
								normal0.setLength( norLen);
						else if ( normalType == BINORMAL) { 		// binormal
								normal0.copy( binor);
								normal0.setLength( norLen);							
						} else if ( normalType == OFFSET_NORMAL) { // offset nornals
								normal0.setLength( norLen );	
						} else if ( normalType == CURVATURE_NORMAL) {
								normal0.setConstant( 0.);
						}
						for ( j = idx; j < size; j++)
							m_vertexNormal[ m_polygon[ p].getEntry( j)].copy( normal0);
					}
				}
				break;
			}
			cur = next;
			next = ( next + 1) % size;
			kl 	= k;
			k 	= m_polygon[ p].getEntry( next);
			e1.sub( m_vertex[ k], m_vertex[ kl]);
			if ( e1.sqrLength() < 1.0e-10) { 
				hasDegVertex = true;
				if ( i == -1)
					i = cur;
				continue;
			}
			e1.sub( m_vertex[ k], m_vertex[ kl]);															
			e1.normalize();
			// For two unit edges, e1 - e0 points into the bend: e0 = (1,0,0) and e1 = (0,1,0) give
			// (-1,1,0)/sqrt(2). Collinear edges give the zero vector, normalize fails, and the
			// vertex is filled later like any undefined normal.
			nor.sub( e1, e0);
			if ( !nor.normalize()) {
				i = -1;
				normalsUndefined = true;
				continue;
			}
			binor.cross( e0, nor);
			if ( normalType == NORMAL) 
				nor.setLength( norLen);
			else if ( normalType == BINORMAL) { 		// binormal
			 	nor.copy( binor);
				nor.setLength( norLen);
			} else if ( normalType == OFFSET_NORMAL) { 	// offset normals
				// The offset length is norLen / cos(theta/2) for turning angle theta. This places
				// the tip where the two edges' offset lines at distance norLen meet. A 90 degree
				// turn gives about 1.414 * norLen.
				nor.setLength( norLen / Math.cos( PdVector.angleWithOrientation( e0, e1, binor) / 2.) ); 
			} else if ( normalType == CURVATURE_NORMAL) { // curvature normals
				// The curvature length is norLen * theta, so a 90 degree turn gives about 1.571 *
				// norLen.
				nor.setLength( norLen * PdVector.angleWithOrientation( e0, e1, binor) ); 
			}
			// keep the orientation consistent with the previous vertex
			if ( PdVector.dot( binor, prevBinor) < 0) {
				nor.multScalar( -1);
				binor.multScalar( -1);
			}			
			// Vertices since the last defined normal get a normal perpendicular to e0 in the plane
			// of the current bend. This covers from first+1, or from 0 at the start of an open
			// polyline. Curvature normals there are zero, since those vertices do not turn.
			if ( normalsUndefined) {
				idx = ( first + 1) % size;
				if ( isClosed == false && first == 0)
					idx = 0;					
				normalsUndefined = false;
				normal0.cross( binor, e0);
				normal0.normalize();
				if ( normalType == NORMAL)
					normal0.setLength( norLen);
				else if ( normalType == BINORMAL) {
					normal0.copy( binor);
					normal0.setLength( norLen);
				} else if ( normalType == OFFSET_NORMAL) { // offset normals
					normal0.setLength( norLen );
				} else if ( normalType == CURVATURE_NORMAL) {
					normal0.setConstant( 0.);
				}
				for ( j = idx; j != cur; j = ( j + 1) % size) {
					// set normals at vertices
					m_vertexNormal[ m_polygon[ p].getEntry( j)].copy( normal0);
				}
			}
			normal0.copy( nor);
			if ( normalType == NORMAL)
				normal0.setLength( norLen);
			else if ( normalType == BINORMAL) { 	// binormal
				normal0.copy( binor);
				normal0.setLength( norLen);			
			} else if ( normalType == OFFSET_NORMAL) { // offset normals 
				normal0.setLength( norLen / Math.cos( PdVector.angleWithOrientation( e0, e1, binor) / 2.) ); 
			} else if ( normalType == CURVATURE_NORMAL) { 
				normal0.setLength( norLen * PdVector.angleWithOrientation( e0, e1, binor) ); 
			}
			// Vertices on a run of zero-length edges, recorded from index i on, take the normal of
			// the vertex where the run ends.
			if ( hasDegVertex) { 
				hasDegVertex = false;
				j = i;
				i = -1;
				for ( ; j != cur; j = ( j + 1) % size)
					m_vertexNormal[ m_polygon[ p].getEntry( j)].copy( normal0);
			}
			m_vertexNormal[ m_polygon[ p].getEntry( cur)].copy( normal0);					
			e0.copy( e1);
			normal0.copy( nor);
			prevBinor.copy( binor);
			pre = kl;
			first = cur;
		} 
	}

}
	
/**
 * Compute binormals
 */
public void makeBiNormals(){
    makeNormals( BINORMAL, 1.);  
}
    
/**
 * Compute offset normals
 */
public void makeOffsetNormals(){
    makeNormals( OFFSET_NORMAL, 1.0);
}

/**
 * Compute curvature normals
 */
public void makeCurvatureNormals(){
    makeNormals( CURVATURE_NORMAL, 1.0);
}

//////////////////////////////////////////////////////////////////////////////////////
// Polygon normals
//////////////////////////////////////////////////////////////////////////////////////

/**
 * Get normals of polygons.
 */
public PdVector[] getPolygonNormals() {
	return m_polygonNormal;
}

public void showPolygonNormals(boolean bShow) {
	m_bShowPolygonNormals = bShow;
}

public boolean isShowingPolygonNormals () { 
	return m_bShowPolygonNormals;
}

public void showPolygonNormalArrow(boolean bShow) {
	m_bShowPolygonNormalArrow = bShow;
}

public boolean isShowingPolygonNormalArrow () { 
	return m_bShowPolygonNormalArrow;
}

public boolean hasPolygonNormals() {
	if ( m_polygonNormal == null || m_polygonNormal.length != m_maxNumPolygons)
		return false;
	// Only the first normal is checked for unit length, within 1e-10. Arrays whose length differs
	// from the capacity also count as absent.
	if ( m_polygonNormal.length > 0 && Math.abs( m_polygonNormal[ 0].sqrLength() - 1.) > 1.0e-10)
		return false;
	return true;
}

/**
 * Returns polygon normal for face number i.
 */
public PdVector getPolygonNormal( int i) {
	if ( i < 0 || i >= m_numPolygons)
		return null;

	return m_polygonNormal[ i];
}  	

public void assurePolygonNormals() {
	if ( m_polygonNormal == null || m_polygonNormal.length != m_maxNumPolygons)
		m_polygonNormal = PdVector.realloc( m_polygonNormal, m_maxNumPolygons, m_dim);
}

public void setPolygonNormals(PdVector[] faceNormal) {
	if ( faceNormal == null) {
		m_polygonNormal = null;
		return;
	}
	if(faceNormal.length < m_numPolygons){
		PsDebug.warning("void length of normal array");
		return;
	}		
	if ( m_polygonNormal == null || m_numPolygons > m_polygonNormal.length)
		assurePolygonNormals();
	
	PdVector.copy( m_polygonNormal, 0, faceNormal, 0, m_numPolygons);
}

/**
 * Set normal at polygon ind to aNormal.
 */
public boolean setPolygonNormal( int i, PdVector aNormal) {
	if ( i < 0 || i >= m_numPolygons) {
		PsDebug.warning("index="+i+" out of range", this);
		return false;
	}
	if ( aNormal == null) {
		PsDebug.warning("missing argument", this);
		return false;
	}	
	if ( m_polygonNormal == null || m_numPolygons > m_polygonNormal.length)
		assurePolygonNormals();
	m_polygonNormal[ i].copy( aNormal);
	return true;
}

public Color getGlobalPolygonNormalColor (){
	return m_globalPolygonNormalColor.getColor(); 
}

/**
 * Set global/default color of polygon normals.
 */
public void  setGlobalPolygonNormalColor( Color aColor){ 
	m_globalPolygonNormalColor.setColor( aColor);
}

/**
 * Return normalLength of polygons.
 */
public double getGlobalPolygonNormalLength (){
	return m_globalPolygonNormalLength.getValue(); 
}

/**
 * Set global/default normalLength of polygons.
 */
public void setGlobalPolygonNormalLength( double length){ 
	m_globalPolygonNormalLength.setValue( length);
}

/**
 * Return normalSize of polygon normals.
 */
public double getGlobalPolygonNormalSize (){
	return m_globalPolygonNormalSize.getValue(); 
}

/**
 * Set global/default normalSize of polygon normals.
 */
public void setGlobalPolygonNormalSize( double size){ 
	m_globalPolygonNormalSize.setValue( size);
}

public void copyPolygonSet( PgPolygonSet gs) {
	int i;

	setNumPolygons( gs.getNumPolygons() );	
	for ( i = 0; i < m_numPolygons; i++)
	{
		m_polygon[i].setSize( gs.getPolygon(i).getSize());								
	}

	PiVector.copy(m_polygon, 0, gs.getPolygons(), 0, m_numPolygons);

	// Normals and colors are copied only when the source has them, and otherwise this set keeps
	// its own.
	if ( gs.m_polygonNormal != null) {
		assurePolygonNormals();
		PdVector.copy(m_polygonNormal, 0, gs.getPolygonNormals(), 0, m_numPolygons);	
	}
	if ( gs.m_polygonColor != null) {
		assurePolygonColors();
		PdColor.copy(m_polygonColor, 0, gs.getPolygonColors(), 0, m_numPolygons);
	}
}

/**
 * Return Global polygon size.
 */
public double getGlobalPolygonSize() {
	return m_globalPolygonSize.getValue();
}

/**
 * Flag indicating whether global polygon size is used.
 */
public void useGlobalPolygonSize( boolean flag) {
	m_useGlobalPolygonSize = flag;
}

/**
 * Set global polygon size.
 */
public void setGlobalPolygonSize( double diameter) {
	m_globalPolygonSize.setValue( diameter);
}

/**
 *  Initiate copy.
 */
public void copy( PgGeometry geom) {
	// copy data defined in PgPointSet
	super.copy( geom);
	if ( !(geom instanceof PgPolygonSet))
		return;
	// copy data defined in PgPolygonSet
	copyPolygonSet(( PgPolygonSet)geom);
}

//////////////////////////////////////////////////////////////////////////
// Clone methods
//////////////////////////////////////////////////////////////////////////  
public Object clone() {
 	// The property objects are cloned and reparented to the clone, so their updates reach the
 	// clone and not this object. Color is immutable, so a shallow copy of the color array is
 	// enough.
 	PgPolygonSet clo = (PgPolygonSet) super.clone();
 	if ( clo == null)
 		return null;

 	clo.m_globalPolygonSize 	= (PuDouble)m_globalPolygonSize.clone();
	clo.m_globalPolygonColor 	= (PdColor)m_globalPolygonColor.clone();
 	clo.m_globalPolygonTagColor = (PdColor)m_globalPolygonTagColor.clone();	
 	clo.m_globalPolygonSize.setParent( clo );
	clo.m_globalPolygonColor.setParent( clo );
 	clo.m_globalPolygonTagColor.setParent( clo );
	clo.m_globalPolygonNormalLength 	= (PuDouble)m_globalPolygonNormalLength.clone();
 	clo.m_globalPolygonNormalSize 		= (PuDouble)m_globalPolygonNormalSize.clone();
    clo.m_globalPolygonNormalColor 		= (PdColor)m_globalPolygonNormalColor.clone();
    clo.m_globalPolygonNormalLength.setParent( clo );
	clo.m_globalPolygonNormalSize.setParent( clo );
	clo.m_globalPolygonNormalColor.setParent( clo );
		
	if ( m_polygon != null)
		clo.m_polygon 	= (PiVector[])P_Vector.clone( m_polygon );		 	
 	if ( m_polygonNormal != null)
		clo.m_polygonNormal = (PdVector[])P_Vector.clone( m_polygonNormal );
	if ( m_polygonColor != null)
		clo.m_polygonColor = m_polygonColor.clone();		

	return clo;	
}	

public void setDimOfColors( int dimension){
	if ( dimension < 0 || m_dimOfColors == dimension)
		return;
	super.setDimOfColors( dimension);	
}

public void setDimOfVectors( int dimension){
	if ( dimension < 0 || dimension == m_dim)
		return;
	super.setDimOfVectors( dimension);
	// All slots up to capacity are resized, so normals keep matching the vertex dimension.
	if ( m_polygonNormal != null) 
		for ( int i = 0; i < m_maxNumPolygons; i++)
			 m_polygonNormal[ i].setSize( dimension);

}

/**
 * Update the geometry. Changes of the global polygon properties
 * are forwarded as a general update.
 */
public boolean update( Object event) {
	if ( event == null)
		return super.update( null);
	// Changes to this object's own global properties are compared by identity and forwarded as a
	// general update.
	if ( event == m_globalPolygonColor)
		return super.update( null);
	if ( event == m_globalPolygonTagColor)
		return super.update( null);
	if ( event == m_globalPolygonSize)
		return super.update( null);
	if ( event == m_globalPolygonNormalColor)
		return super.update( null);
	if ( event == m_globalPolygonNormalLength)
		return super.update( null);
	if ( event == m_globalPolygonNormalSize)
		return super.update( null);
	return super.update( event);
}

//////////////////////////////////////////////////////////////////////////////////
// File formats
//////////////////////////////////////////////////////////////////////////////////

public PgJvxSrc getJvx() {
	PgJvxSrc jvx = super.getJvx();
	jvx.setType(32);	// polygon geometry type
	jvx.showEdgeLabels       (isShowingEdgeLabels());
	jvx.showPolygonLabels    (isShowingPolygonLabels());
	jvx.showPolygons 	 	 (isShowingPolygons());
	jvx.showPolygonStartArrow(isShowingPolygonStartArrow());
	jvx.showPolygonEndArrow  (isShowingPolygonEndArrow());
	// Polygons are always exported as variable size.
	jvx.setDimOfPolygons(-1);
	jvx.setNumPolygons       (getNumPolygons());
	jvx.setPolygons          (getPolygons());
	jvx.setPolygonColors     (getPolygonColors());
	jvx.setGlobalPolygonColor    (getGlobalPolygonColor());
	jvx.setGlobalPolygonTagColor (getGlobalPolygonTagColor());		
	jvx.setGlobalPolygonSize     (getGlobalPolygonSize());

	if (hasPolygonColors()) {
		jvx.showPolygonColors    (isShowingPolygonColors());
		jvx.setPolygonColors 	 (getPolygonColors());			
	} else { 
		jvx.showPolygonColors    (false);
	}

	if (hasPolygonNormals()) {
		jvx.showPolygonNormals     (isShowingPolygonNormals());
		jvx.setPolygonNormals    (getPolygonNormals());
	} else {
		jvx.showPolygonNormals     (false);
	}
	jvx.showPolygonNormalArrow   (isShowingPolygonNormalArrow());
	jvx.setGlobalPolygonNormalColor (getGlobalPolygonNormalColor());
	jvx.setGlobalPolygonNormalLength(getGlobalPolygonNormalLength());
	jvx.setGlobalPolygonNormalSize  (getGlobalPolygonNormalSize());
	return jvx;
}

public void setJvx(PgJvxSrc jvx) {
	super.setJvx(jvx);

	showEdgeLabels       (jvx.isShowingEdgeLabels());
	showPolygonLabels    (jvx.isShowingPolygonLabels());
	     
	showPolygons 	 (jvx.isShowingPolygons());
	showPolygonStartArrow(jvx.isShowingPolygonStartArrow());
	showPolygonEndArrow  (jvx.isShowingPolygonEndArrow());  
	
	// Order matters. The count sizes the arrays first, the dimension found in the source then
	// sizes every slot, and only then are the polygons copied.
	setNumPolygons   (jvx.getNumPolygons());
	setDimOfPolygons (PiVector.getSameSize(jvx.getPolygons(), jvx.getNumPolygons()));
	setPolygons      (jvx.getPolygons());

	// A source without colors clears the individual colors here.
	setPolygonColors (jvx.getPolygonColors());
	showPolygonColors(jvx.isShowingPolygonColors());

	if (jvx.getGlobalPolygonColor() != null) {
		setGlobalPolygonColor (jvx.getGlobalPolygonColor());
	}
	if (jvx.getGlobalPolygonTagColor() != null) {
		setGlobalPolygonTagColor (jvx.getGlobalPolygonTagColor());
	}
	// A size or length of 0, or a null color, means not set, and the current value is kept.
	if (jvx.getGlobalPolygonSize() != 0.) {
		setGlobalPolygonSize     (jvx.getGlobalPolygonSize());
	}
	
	showPolygonNormals(jvx.isShowingPolygonNormals());
	showPolygonNormalArrow(jvx.isShowingPolygonNormalArrow());
	if (jvx.getPolygonNormals() != null) {
		setPolygonNormals(jvx.getPolygonNormals());
	}
	if (jvx.getGlobalPolygonNormalColor() != null) {
		setGlobalPolygonNormalColor(jvx.getGlobalPolygonNormalColor());
	}
	if (jvx.getGlobalPolygonNormalLength() != 0.) {
		setGlobalPolygonNormalLength(jvx.getGlobalPolygonNormalLength());
	}
	if (jvx.getGlobalPolygonNormalSize() != 0.) {
		setGlobalPolygonNormalSize(jvx.getGlobalPolygonNormalSize());
	}
}


//////////////////////////////////////////////////////////////////////////////////////
// Picking
//////////////////////////////////////////////////////////////////////////////////////

public PvPickEvent intersectionWithLine( PdVector base, PdVector dir) {
	// only for dimensions 2 and 3
	if ( m_dim != 2 && m_dim != 3)
		return null;
		
	// epsilon is an absolute distance between the pick line and an edge. It is also the
	// barycentric tolerance for snapping to an end vertex.
	final double epsilon = 1.0e-1;
	boolean isInside, isAtStart, isAtEnd;	
	PdVector vdiff 	= new PdVector( m_dim);
	PdVector normal = new PdVector( m_dim);
	int vInd = -1, faceInd = -1, elemInd = -1;
    double lineDist = Double.MAX_VALUE;
	double dist 	= Double.MAX_VALUE;
	double vertDist = Double.MAX_VALUE;
	double minDist = Double.MAX_VALUE;
	PdVector ptOn 		= new PdVector( 3);
	PdVector ptProj;
	PdVector pt0=null, pt1=null, edgeDir=null;
	PdVector ptPick		= new PdVector( 3);
	double hitDist;
	PvPickEvent pe = null;
	PdBary bary = new PdBary( 2);	
	PdBary minBary = new PdBary( 2);		

	if( m_dim == 2)
		ptProj = new PdVector( 2);
	else
		ptProj = ptOn;
	
	if (m_dim == 2) {
		pt0 = new PdVector( 3);
		pt1 = new PdVector( 3);
		edgeDir = new PdVector( 3);
	}

	// The caller's dir vector is normalized in place.
	dir.normalize();
	for ( int i = 0; i < m_numPolygons; i++) {
		PdVector[] pts = getPolygonVertices( i);
		if ( pts == null || pts.length < 2)
			continue;			
		for ( int j = 1; j < pts.length; j++) {
			vdiff.sub( pts[ j], pts[ j - 1]);
			if ( vdiff.sqrLength() < 1.0e-10)
				continue;
			// In 2D the edge is copied into 3-vectors for the line routines. In 3D the polygon's
			// own vertices are used, and edgeDir is vdiff itself, so the normalize below also
			// normalizes vdiff.
			if ( m_dim == 2) {
				pt0.copyArray( pts[ j - 1]);
				pt1.copyArray( pts[ j]);
				edgeDir.copyArray( vdiff);
			} else {
				pt0	= pts[ j - 1];
				pt1	= pts[ j];
				edgeDir	= vdiff;
			}
			edgeDir.normalize();
			lineDist = PuVectorGeom.distOfLineToLine( base, dir, pt0, edgeDir);
			// find intersection point of axis which is most appropriate
			if ( lineDist >= minDist || lineDist > epsilon)
				continue;
			hitDist = PuVectorGeom.intersectionOfLineAndLine( ptOn, base, dir, pt0, edgeDir);
			// ptProj in dimension 2!
			if ( m_dim == 2) {
				ptProj.m_data[0] = ptOn.m_data[0];					
				ptProj.m_data[1] = ptOn.m_data[1];
			}
			PdBary.getBary( bary, ptOn, pt0, pt1);
			isInside 	= bary.isInside();
			isAtStart 	= Math.abs( 1 - bary.getEntry( 0)) < epsilon;
			isAtEnd 	= Math.abs( 1 - bary.getEntry( 1)) < epsilon;
			// A hit inside the edge keeps its barycentric position. A hit near either end snaps to
			// that vertex and reports its index. The sub-index j stands for the edge from entry
			// j-1 to entry j.
			if ( isInside || isAtStart || isAtEnd) {
				minDist = lineDist;				
				dist 	= hitDist;				
				elemInd = i;
				faceInd = j;
				// The reported normal is the direction of the hit edge.
				normal.copyArray( vdiff);
				vInd 	= -1;
				if ( isInside) {
					minBary.copy( bary);
					ptPick.blend( bary.getEntry( 0), pt0, bary.getEntry( 1), pt1);
				} else if ( isAtStart) {
					minBary.setEntry( 0, 1.0);
					minBary.setEntry( 1, 0.0);
					ptPick.copyArray( pt0);
					vInd = m_polygon[i].getEntry( j - 1);
				} else {
					minBary.setEntry( 0, 0.0);		
					minBary.setEntry( 1, 1.0);
					ptPick.copyArray( pt1);
					vInd = m_polygon[i].getEntry( j);					
				}							
			}
		}
	}
	if ( faceInd == -1)		// no intersection point found
		return null;
	pe = new PvPickEvent( m_dim);	
	pe.setVertex( ptPick);
	pe.setDistance( dist);
	pe.setElementInd( elemInd);
	pe.setElementSubInd( faceInd);
	pe.setBary( minBary);
	pe.setVertexInd( vInd);
	// view specific elements
	pe.setViewBase( base);
	pe.setViewDir( dir);
	pe.setNormal(normal);	
	return pe;
}

//////////////////////////////////////////////////////////////////////////////////
// Motion routines
//////////////////////////////////////////////////////////////////////////////////

/**
 * Blend two polygon sets.
 * @return false if result is undefined due to inconsistency of geometries.
 */
public boolean blend( double a0, PgGeometry gs0, double a1, PgGeometry gs1) {
  if ( !super.blend( a0, gs0, a1, gs1))
    return false;
  if ( !(gs0 instanceof PgPolygonSet))
    return false;

  // Blend polygon specific properties if gs0 is polygon set.
  PgPolygonSet ps0 = (PgPolygonSet)gs0;
  // Connectivity is taken from gs0, and the polygon counts of both sets must agree.
  PgPolygonSet ps1 = (PgPolygonSet)gs1;
  if (ps0.m_numPolygons != ps1.m_numPolygons) { 
    PsDebug.warning("unequal number of polygons", this);
    return false;
  }
  setNumPolygons( ps0.m_numPolygons);
  for ( int i = 0; i < m_numPolygons; i++)  
    m_polygon[ i].copy( ps0.m_polygon[ i]);
    
  // Blend polygon normals.
  if ( ps0.m_polygonNormal != null && ps1.m_polygonNormal != null) {
    m_polygonNormal = PdVector.realloc( m_polygonNormal, m_numPolygons, m_dim);
    for ( int i = 0; i < m_numPolygons; i++) {
      m_polygonNormal[ i].blend( a0, ps0.m_polygonNormal[ i], a1, ps1.m_polygonNormal[ i]);
      // The blended normals are renormalized, since a blend of two unit vectors is shorter than 1
      // unless they are equal.
      m_polygonNormal[ i].normalize();
    }
  }
  // Blend polygon colors.
  if ( ps0.m_polygonColor != null && ps1.m_polygonColor != null) {
    m_polygonColor = PdColor.realloc( m_polygonColor, m_numPolygons);  
    for ( int i = 0; i < m_numPolygons; i++)
      m_polygonColor[ i] = PdColor.blend( a0, ps0.m_polygonColor[ i], a1, ps1.m_polygonColor[ i]);
  }
  return true;
}

///////////////////////////////////////////////////////////////////////////////
// Other methods
///////////////////////////////////////////////////////////////////////////////

/**
 * Return total length of all polygons.
 */
public double getLength(){
	
	double len = 0;
	for ( int i = 0; i < m_numPolygons; i++) {
			// A closed polygon's repeated first index makes its closing edge count toward the
			// length.
			len += getLengthOfPolygon( i);
	}
	return len;
}

/**
 * Return length of one polygon.
 */
public double getLengthOfPolygon( int i){

	PdVector[] pts = getPolygonVertices(i);
	if( pts == null || pts.length < 2)
		return 0;

	double sum = 0;
	for( int j = 1; j < pts.length; j++) {
		sum += PdVector.dist( pts[j-1], pts[j]);
	}
	return sum;
}

/**
 * Get angle at vertex i of polygon p, enclosed by the edges
 * to its two neighbours in the polygon.
 */
public double getVertexAngle( int p, int i) {

	int size = m_polygon[p].getSize();
	// Neighbours are taken cyclically: for size 4 and i=0 they are entries 1 and 3.
	return PdVector.angle( m_vertex[ m_polygon[ p].m_data[ i]],
		 m_vertex[ m_polygon[ p].m_data[ (i + 1) % size]],
		 m_vertex[ m_polygon[ p].m_data[ (i - 1 + size) % size]]);

}

///////////////////////////////////////////////////////////////////////////////
// JavaView specific methods
///////////////////////////////////////////////////////////////////////////////

public void paint(PvGeometryIf v) {
	super.paint(v);
	
	// basics
	v.setState( PvGeometryIf.SHOW_EDGE_LABELS, isShowingEdgeLabels());		// edge labels
	v.setState( PvGeometryIf.SHOW_POLYGON_LABELS, isShowingPolygonLabels());	// polygon labels

	// polygons
	
	v.setState( PvGeometryIf.SHOW_POLYGONS        , m_bShowPolygons );
	v.setState( PvGeometryIf.SHOW_POLYGON_START_ARROW		, m_bShowPolygonStartArrow );
	v.setState( PvGeometryIf.SHOW_POLYGON_END_ARROW		, m_bShowPolygonEndArrow );
    v.setState( PvGeometryIf.SHOW_POLYGON_COLORS, m_bShowPolygonColors );
	// The global size and colors are only passed when polygons are shown.
	if ( m_bShowPolygons){
        if ( m_globalPolygonSize != null)
			v.setGlobalPolygonSize( m_globalPolygonSize.getValue() );
        if ( m_globalPolygonColor != null)
			v.setGlobalPolygonColor(m_globalPolygonColor.getColor() );
        if ( m_globalPolygonTagColor != null)
			v.setGlobalPolygonTagColor( m_globalPolygonTagColor.getColor() );
	}
	v.setNumPolygons  			( m_numPolygons);
	v.setPolygons     			( m_polygon);
	v.setPolygonColors          ( m_polygonColor);	
	
	// polygon normals
	v.setState( PvGeometryIf.SHOW_POLYGON_NORMALS, m_bShowPolygonNormals );
    v.setState( PvGeometryIf.SHOW_POLYGON_NORMAL_ARROW, m_bShowPolygonNormalArrow );
    v.setPolygonNormals( m_polygonNormal);

	if (m_globalPolygonNormalSize != null)
		v.setGlobalPolygonNormalSize( m_globalPolygonNormalSize.getValue());
	if (m_globalPolygonNormalLength != null)
		v.setGlobalPolygonNormalLength( m_globalPolygonNormalLength.getValue());
	if (m_globalPolygonNormalColor != null)
		v.setGlobalPolygonNormalColor( m_globalPolygonNormalColor.getColor());
}


public int getPolygonWithVertex(int vi) {
	int i;
	
    	for (i = 0; i < m_numPolygons; i++) {
    		// Returns the first polygon containing vi, or -1 if none does.
    		if (m_polygon[i].getIndexOf(vi) > -1){
    			return i;
    		}	
	}
	return -1;
}



//////////////////////////////////////////////////////////////////////////////////////
// JV Helper methods
//////////////////////////////////////////////////////////////////////////////////////

public String toString() {
	StringBuffer buf = new StringBuffer("");
	    
	buf.append(super.toString());
	buf.append("\t ******* PgPolygonSet *********\n");		
	buf.append("\t m_numPolygons    = " + m_numPolygons    + "\n");
	buf.append("\t ******* m_polygon *******\n");        
	if (m_polygon != null) {
		for (int i = 0; i < m_numPolygons; i++) {
			buf.append("\t ["+i+"] = "+m_polygon[i].toShortString());
		}
	} else {
	    	buf.append("\t m_polygon = null\n");
	}
	return buf.toString();
}

}
