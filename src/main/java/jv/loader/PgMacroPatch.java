package jv.loader;

import java.util.BitSet;

import jv.geom.PgBndConstraint;
import jv.geom.PgElementSet;
import jv.geom.PgPolygon;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 * Patch macro obtained from geometry read from byu file.
 */
public class PgMacroPatch extends PsObject
{

	/**
	 * Array of vertex type indices, -1 for no special type.
	 * 0 - fixed vertex, 1 corner, 2 internal edge, 3 standard boundary.
	 */
	protected PiVector[] m_vertexType;

	/**
	 * Array of vertices.
	 */
	protected PdVector[] m_vertex;
	
	/**
	 * Vertex list per element.
	 */
	protected PiVector m_element;

	/**
	 * Bit shape codes for each boundary curve.
	 */
	protected BitSet[] m_bndShapeBits;


	/**
	 * Vertex indices for boundary curve.
	 * The shape indices or second and third points on curve. These are unused
	 * for line boundaries.
	 */
	protected PiVector[] m_bndShape;
	
	/**
	 * Space dimension of patch.
	 */
	protected int m_dim;

	/**
	 * Boundary representation type.
	 * -1 none, 0 hyperbase without corners and intersected boundary,
	 * 1 entire biquadratic gregory patch.
	 */
	protected int m_bndType;
	
	/**
	 * Orientation of macro patch.
	 * 1 for CCW or -1 for CW.
	 */
	protected int m_orientation;

	/**
	 * Number of elements in first u direction.
	 */
	protected int m_numULines;
	
	/**
	 * Number of elements in second v direction.
	 */
	protected int m_numVLines;

	/**
	 * Number of elements in first u direction for subdivided macro patch.
	 */
	protected int m_numUSubs;
	
	/**
	 * Number of elements in second v direction for subdivided macro patch.
	 */
	protected int m_numVSubs;

	/**
	 * Constructor.
	 */
	public PgMacroPatch(int dim)
	{
		// Set default values.
		m_dim = dim;
		// Only an exact PgMacroPatch runs init here; for subclasses the call is left to them.
		if (getClass() == PgMacroPatch.class)
			init();
	}

	/**
	 * Build element set from the boundary curves and constraints of all patch edges.
	 */
	public PgElementSet buildElementSet(PgElementSet eSet)
	{
		// A missing element set is created in dimension 3, whatever m_dim is.
		if(eSet == null) {
			eSet = new PgElementSet(3);
		}
		int numVertices = getNumVertices();
		// There is one boundary polygon and one constraint per corner, and boundary i runs from
		// corner i to corner (i+1) mod n.
		PgPolygon[] edge = new PgPolygon[numVertices];
		for(int i=0; i<numVertices; i++) {
			edge[i] = new PgPolygon(m_dim);
			edge[i] = makePolygon(edge[i], i);
		}
		PgBndConstraint[] constraint = new PgBndConstraint[numVertices];
		for(int i=0; i<numVertices; i++) {
			constraint[i] = new PgBndConstraint(m_dim);
			constraint[i] = makeBndConstraint(constraint[i], i);
		}
		// Triangles and quadrilaterals use the constraints as well; other corner counts are built
		// from the curves alone.
		switch(numVertices) {
		case 3:
			eSet.buildTriangleFromCurve(edge,constraint); 
			break;
		case 4:
			eSet.buildQuadrFromCurve(edge,constraint); 
			break;
		default:
			eSet.buildPolygonFromCurve(edge); 
			break;
		}
		return eSet;	
	}

	/**
	 * Construct polygon for given boundary index.
	 */
	public PgPolygon makePolygon(PgPolygon polyg, int bnd)
	{
		if (bnd < 0 || getNumVertices() <= bnd) {
			PsDebug.warning("polygon index="+bnd+" out of range");
			return polyg;
		}
		
		int numVertices = m_element.getSize();
		int npoints;
		// In a quadrilateral, boundaries 1 and 3 run in the v direction and take m_numVLines
		// points; all other boundaries take m_numULines.
		if (numVertices == 4 && ((bnd %2) == 1)) // Alternate between u,v parameters.
			npoints = m_numVLines;
		else
			npoints = m_numULines;
			
		if(polyg == null) polyg = new PgPolygon(m_dim);
		// npoints must be at least 2, since with 1 point the parameter 0/0 is NaN.
		polyg.setNumVertices(npoints);
	
		PdVector start, end;
		start = m_vertex[m_element.m_data[bnd]];
		end   = m_vertex[m_element.m_data[(bnd+1)%numVertices]];
		PiVector bShape = m_bndShape[bnd];
		double t;
		PdVector[] vertices = polyg.getVertices();
		// The shape bits are tested in a fixed order, and the first bit that is set decides the
		// curve.
		if(m_bndShapeBits[bnd].get(PgBndConstraint.EDGE_STRAIGHT)) {
			// Linear interpolation between end points.
			for(int i=0; i<npoints; i++) {
				// t runs evenly from 0 to 1, e.g. npoints=5 gives 0, 0.25, 0.5, 0.75 and 1.
				t = i/(npoints-1.);
				vertices[i].blend(1.-t, start, t, end);
			}
		} else if(m_bndShapeBits[bnd].get(PgBndConstraint.EDGE_CIRCLE)) {
			// Entries 1 and 2 of the boundary shape index the extra points in m_vertex that define
			// the arc.
			PdVector vec1 = m_vertex[bShape.m_data[1]];
			PdVector vec2 = m_vertex[bShape.m_data[2]];
			// Circular arc.
			for(int i=0; i<npoints; i++) {
				t = i/(npoints-1.);
				PuVectorGeom.evalCircle(vertices[i],vec1, vec2, start, end, t);
			}
		} else if(m_bndShapeBits[bnd].get(PgBndConstraint.EDGE_HELIX)) {
			PdVector vec1 = m_vertex[bShape.m_data[1]];
			PdVector vec2 = m_vertex[bShape.m_data[2]];
			// Helix arc.
			for(int i=0; i<npoints; i++) {
				t = i/(npoints-1.);
				PuVectorGeom.evalHelix(vertices[i],vec1, vec2, start, end, t);
			}
		} else if(m_bndShapeBits[bnd].get(PgBndConstraint.EDGE_SPLINE)) {
			// Spline.
			PsDebug.warning("evalSpline not yet written, use line instead");
		} else {
			// Unknown edge type.
			PsDebug.warning("unrecognized edge type");
		}
		return polyg;	
	}

	/**
	 * Construct boundary constraint for given boundary index.
	 */
	public PgBndConstraint makeBndConstraint(PgBndConstraint constr, int bnd)
	{
		if (bnd < 0 || getNumVertices() <= bnd) {
			PsDebug.warning("BndConstraint index="+bnd+" out of range");
			return constr;
		}

		int numVertices = m_element.getSize();			
		if(constr == null) constr = new PgBndConstraint(m_dim);
		// The start and end are the stored vertex objects themselves, not new vectors.
		constr.m_start      = m_vertex[m_element.m_data[bnd]];
		constr.m_end        = m_vertex[m_element.m_data[(bnd+1)%numVertices]];
		constr.setShape(m_bndShapeBits[bnd]);
		// These are read for every boundary type, so entries 1 and 2 must be valid vertex indices
		// even for line boundaries.
		constr.m_vec1 = m_vertex[m_bndShape[bnd].m_data[1]];
		constr.m_vec2 = m_vertex[m_bndShape[bnd].m_data[2]];
		// Default if no other tangentinformation is given.
		if(constr.m_startDir == null) constr.m_startDir = new PdVector(m_dim);
		constr.m_startDir.setConstant(0.);
		if(constr.m_endDir == null) constr.m_endDir = new PdVector(m_dim);
		constr.m_endDir.setConstant(0.);

		
		if(m_bndShapeBits[bnd].get(PgBndConstraint.FIX_STRAIGHT)) {
			// STRAIGHTEDGE CREASED EDGE.
			constr.m_dir = PdVector.subNew(constr.m_end, constr.m_start);
			constr.m_dir.normalize();
		} else if(m_bndShapeBits[bnd].get(PgBndConstraint.FIX_PLANE)) { // FOLDEDEDGE FOLDED EDGE.
			// Normal for fold.
			constr.m_dir = m_vertex[m_bndShape[bnd].m_data[2]];
			constr.m_dir.normalize();
			// The previous boundary index wraps around, e.g. bnd=0 with 4 corners gives 3.
			if(m_bndShapeBits[(bnd-1+numVertices)%numVertices].get(PgBndConstraint.FIX_PLANE)) {
				PdVector normal = m_vertex[m_bndShape[(bnd-1+numVertices)%numVertices].m_data[2]];
				// The cross product of the two fold normals points along the line where both
				// planes meet at the shared corner.
				constr.m_startDir = PdVector.crossNew(constr.m_dir, normal);
				constr.m_startDir.normalize();
			}
			if(m_bndShapeBits[(bnd+1)%numVertices].get(PgBndConstraint.FIX_PLANE)) {
				PdVector normal = m_vertex[m_bndShape[(bnd+1)%numVertices].m_data[2]];
				constr.m_endDir = PdVector.crossNew(constr.m_dir, normal);
				constr.m_endDir.normalize();
			}
		} else if(m_bndShapeBits[bnd].get(PgBndConstraint.FIX_CIRCLE) || m_bndShapeBits[bnd].get(PgBndConstraint.FIX_HELIX)) { 
			// FIX_CIRCLE and FIX_HELIX keep the default directions.
		} else if(m_bndShapeBits[bnd].get(3)) { 
			// LINE.
			// Default is NewDir= 0, uninteresting boundary.
			constr.m_dir = new PdVector(m_dim);
			constr.m_dir.setConstant(0.);
		} else {
			// unknown boundary type, assume uninteresting boundary.
			PsDebug.warning("unrecognized edge type");
			constr.m_dir.setConstant(0.);
		}
		return constr;	
	}

	/**
	 * Get type of mesh representation.
	 * -1 none, 0 hyperbase without corners and intersected boundary,
	 * 1 entire biquadratic gregory patch.
	 */
	public int getBndType()
	{
		return m_bndType;
	}

	/**
	 * Get number of vertices in patch.
	 */
	public int getNumVertices()
	{
		return m_element.getSize();
	}
	
	/**
	 * Get orientation of macro=entire geometry.
	 * 1 for CCW or -1 for CW.
	 */
	public int getOrientation()
	{
		return m_orientation;
	}

	/**
	 * Initialize object.
	 */
	public void init()
	{
		super.init();
		m_orientation = 0;
		m_vertexType = null;
		m_vertex     = null;
		// An empty corner list gives getNumVertices()==0, so the arrays below stay null until
		// setNumVertices is called.
		m_element    = new PiVector();
		m_bndShapeBits    = null;
		m_bndShape   = null;
	}

	/**
	 * Set type of mesh representation.
	 * -1 none, 0 hyperbase without corners and intersected boundary,
	 * 1 entire biquadratic gregory patch.
	 */
	public void setBndType(int bndType)
	{
		m_bndType = bndType;
	}

	/**
	 * Set number of vertices in patch.
	 */
	public void setNumVertices(int numPatchVertices)
	{
		// This resets all shape bits to empty and sizes m_bndShape to one index triple per corner;
		// it must run before any boundary is built.
		m_element.setSize(numPatchVertices);
		m_bndShapeBits = new BitSet[numPatchVertices];
		for(int i = 0; i < numPatchVertices; i++)
			 m_bndShapeBits[i] = new BitSet(32);
		m_bndShape = PiVector.realloc(m_bndShape, numPatchVertices,3);
	}
	
	/**
	 * Set orientation of macro.
	 * 1 for CCW -1 for CW.
	 */
	public void setOrientation(int orientation)
	{
		m_orientation = orientation;
	}

	/**
	 * Set array of vertices.
	 */
	public void setVertex(PdVector[] vertex)
	{
		m_vertex = vertex;
	}

	/**
	 * Set array of vertex type indices, -1 for no special type.
	 * 0 - fixed vertex, 1 corner, 2 internal edge, 3 standard boundary.
	 */
	public void setVertexType(PiVector[] vertexType)
	{
		m_vertexType = vertexType;
	}
}
