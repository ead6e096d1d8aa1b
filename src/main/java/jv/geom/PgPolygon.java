package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 * This class is a container for piecewise linear curve geometries. For every
 * vertex a normal vector can be stored. Polygons can be closed or open.
 * 
 * @see jv.geom.PgPointSet
 */
public class PgPolygon extends PgPointSet {

	/**
	 * Normal flags
	 */
	public int NORMAL = 100, BINORMAL = 101, OFFSET_NORMAL = 102,
			CURVATURE_NORMAL = 103;

	/*
	 * Instance Variables
	 */
    protected boolean m_bClosed;          // True if polygon is closed.
    protected boolean m_bShowEdges;       // True if edges should be visible.
    protected boolean m_bShowTaggedEdges; // True if tagged edges 
    									  //   should be visible.
    protected boolean m_bShowPolygonStartArrow;// True if start arrows of polygon 
    									  //   should be visible.
    protected boolean m_bShowPolygonEndArrow;// True if end arrows of polygon 
    									  //   should be visible.
    protected boolean m_bShowEdgeNormals; // show normals along edges
    protected boolean m_bShowEdgeColors;  // show colors along edges
	protected boolean m_bShowPolygonColors;	// Indicator whether polygon color
											// should be shown individually.
	protected boolean m_useGlobalPolygonSize;// use global polygon size for all 
											// polygons rather than individually.
	protected boolean m_bShowEdgeLabels;	// Indicator whether edge labels should be shown.
	protected PdColor m_globalPolygonColor;	// color of line bundle
	protected PdColor m_globalPolygonTagColor;	// color for tagged edges
	protected PuDouble m_globalPolygonSize;				// width of polygon

/**
 * Answer whether to show edge labels.
 */
public boolean isShowingEdgeLabels() {
    return m_bShowEdgeLabels;
}
/**
 * Show or hide edge labels.
 */
public void showEdgeLabels(boolean bLabel) {
    m_bShowEdgeLabels = bLabel;
}
/**
 * Answer whether to show start arrows of polygon.
 */
public boolean isShowingPolygonStartArrow() {
    return m_bShowPolygonStartArrow;
}
/**
 * Show or hide polygon start arrows.
 */
public void showPolygonStartArrow(boolean show) {
    m_bShowPolygonStartArrow = show;
}
/**
 * Triangulate this polygon.
 */
public PiVector[] triangulate() {
	if (m_numVertices < 3) {
		PsDebug.warning("number of vertices < 3");
		return null;
	}
	PiVector[] polys = PgUtil.triangulate(m_vertex);
	if (polys == null) {
		PsDebug.warning("triangulation failed");
		return null;
	}
	return polys;
}
/**
 * Get distance and intersection point of a line (point-dir) and this polygon in
 * dimension 2 or 3.
 */
public PvPickEvent	intersectionWithLine(	PdVector	point,
											PdVector	dir) {

	// check whether it makes sense to call this
	if (m_dim != 2 && m_dim != 3) return null;

	// Variables to determine hitted edge of polygon
	PdVector edgeVec = new PdVector(m_dim);
	PdVector edgeNormal = new PdVector(m_dim);
	int	vertInd		= -1;
	int	elemInd		= -1;
	int	elemSubInd	= -1;
	double minDist = Double.MAX_VALUE;
	double lineRes = Double.MAX_VALUE;
	double hitDist = Double.MAX_VALUE;

	double edgeDist = Double.MAX_VALUE;
	PdVector	newPoint = new PdVector(3);
	PdVector	linePnt;
	if (m_dim == 2)
		linePnt = new PdVector(2);
	else
		linePnt = newPoint;
	PdVector newVec		= new PdVector(3);
	PdBary	bary		= new PdBary(2);
	PdBary	hitBary		= new PdBary(2);
	PdVector edge0 = null;
	PdVector edge1 = null;
	// In 2D the edge data are copied into separate 3-component vectors; in 3D the vertex objects
	// are used directly and must not be written to.
	if (m_dim == 2) {
		edge0 = new PdVector(3);
		edge1 = new PdVector(3);
	}
	PdVector edge = null;
	if (m_dim == 2) edge = new PdVector(3);

	// Find edge p0,p1 which is closest to line (point,dir)
	dir.normalize();

	// An open polygon starts at 1, so the edge from the last vertex back to vertex 0 is tested
	// only when the polygon is closed.
	for (int i = (m_bClosed ? 0 : 1); i < m_numVertices; i++) {
		// Index of the edge's start vertex; for i = 0 this wraps to m_numVertices - 1, the closing
		// edge.
		int prev = (i + m_numVertices - 1) % m_numVertices;
		edgeVec.sub(m_vertex[i],m_vertex[prev]);
		// Edges of near-zero length are skipped because they have no direction to normalize.
		if (edgeVec.sqrLength() < 1.0E-10) {
			continue;
		}
		// Get distance of line defined by edge and line defined by picked ray.
		if (m_dim == 2) {
			edge0.copyArray(m_vertex[prev]);
			edge1.copyArray(m_vertex[i]);
			edge.copyArray(edgeVec);		
		} else {
			edge0 = m_vertex[prev];
			edge1 = m_vertex[i];
			edge = edgeVec;
		}
		// In 3D edge is the same object as edgeVec, so this also normalizes edgeVec and thus the
		// edge vector stored as the pick normal; in 2D edgeVec stays unnormalized.
		edge.normalize();
		lineRes = PuVectorGeom.distOfLineToLine(point, dir, edge0, edge);

		// the distance computation does not provide the correct
		// distance if the edge is fully contained in a plane perpendicular 
		// to the line since rounding errors are usually large.
		// Hence we compute the intersection point here already.
		if (lineRes < hitDist && lineRes <= 0.1) {
			// Check whether the line inersects the edge at all.
			// This is important since a line may be close to the edge,
			// but not in line with the edge.
			edgeDist = PuVectorGeom.intersectionOfLineAndLine(newPoint, point, 
										dir, edge0, edge);
			if (m_dim == 2) {
				linePnt.m_data[0] = newPoint.m_data[0];
				linePnt.m_data[1] = newPoint.m_data[1];
			}
			PdBary.getBary(bary, newPoint, edge0, edge1);
			// Hits just beyond an endpoint are accepted, e.g. bary (1.05, -0.05) gives |1 - 1.05|
			// = 0.05 < 0.1 and is snapped to vertex prev.
			if (bary.isInside() || (Math.abs(1.0 - bary.getEntry(0)) < 0.1)
				|| (Math.abs(1.0 - bary.getEntry(1)) < 0.1)) {
				hitDist		= lineRes;
				minDist		= edgeDist;
				elemInd		= i;
				vertInd		= -1;
				edgeNormal.copyArray(edgeVec);
				// An interior hit keeps vertInd at -1; a snapped hit reports the vertex index with
				// bary (1,0) or (0,1).
				if (bary.isInside()) {
					hitBary.copy(bary);
					newVec.blend(bary.getEntry(0), edge0,
								 bary.getEntry(1), edge1);
				} else if (Math.abs(1.0 - bary.getEntry(0)) < 0.1) {
					hitBary.setEntry(0, 1);
					hitBary.setEntry(1, 0);
					newVec.copyArray(edge0);
					vertInd = prev;
				} else if (Math.abs(1.0 - bary.getEntry(1)) < 0.1) {
					hitBary.setEntry(0, 0);
					hitBary.setEntry(1, 1);
					newVec.copyArray(edge1);
					vertInd = i;
				}
			}
		}		
	}
	// No edge came within tolerance of the ray.
	if (elemInd == -1) return null;
	PvPickEvent pick = new PvPickEvent(m_dim);
	pick.setVertex(newVec);
	pick.setDistance(minDist);
	pick.setElementInd(elemInd);
	pick.setElementSubInd(elemSubInd);
	pick.setBary(hitBary);
	pick.setVertexInd(vertInd);
	pick.setViewBase(point);
	pick.setViewDir(dir);
	pick.setNormal(edgeNormal);
	return pick;
}
/**
 * Make unit vertex normals of the polygon.
 * The normal at a vertex is defined by the adjacent edges e_j and e_{j+1}
 * as the normalized difference of their unit directions:
 *        N = n (e_{j+1} - e_j)
 */
public void makeNormals() {
	makeNormals(NORMAL, 1.);
}
/**
 * Make vertex normals of different kind, depending on flag.
 */
public void makeNormals(int flag, double length) {
	// make sure that normals are allocated
	assureVertexNormals();
	
	int	i, idMin, idx2;
	double angle;
	PdVector e0		= new PdVector(m_dim);
	PdVector e1		= new PdVector(m_dim);
	PdVector normal	= new PdVector(m_dim);
	PdVector normal0= new PdVector(m_dim);
    PdVector binormal = new PdVector(3);
    PdVector lastBinormal = new PdVector(3);
	int		len = getNumVertices();
	int		numVert;
	boolean	bReset, bCircular;
	int		nextPos, nextIdx, prevIdx, idx;
	int idx0, idx1 = 0, posStart = 1;
	bCircular = isClosed();
	PiVector vertIdx = new PiVector(len);
	for (i = 0; i < len; i++) {
		vertIdx.setEntry(i, i);
	}
	// At least three vertices are needed to form a turn between two edges.
	if (vertIdx == null || (len < 3)) {
		PsDebug.warning("polygon[" + i + "] null or less than 3 vertices");
		return;
	}
	idx0 = 0;
	numVert = len;
	idx1 = vertIdx.getEntry(idx0);
	// Find the first vertex which differs from the start vertex
	boolean bFound = false;
	// Skips leading vertices that coincide with vertex 0 (squared distance below 1e-10), so e0 is
	// the first edge with a direction.
	do {
		idx = vertIdx.getEntry(posStart);
		e0.sub(m_vertex[idx],m_vertex[idx1]);
		if (e0.sqrLength() < 1.0E-10) {
			posStart++;
			if (posStart >= numVert)
				break;
		} else {
			bFound = true;
			break;
		}
	} while (true);
	// All normals become the unit vector along the last coordinate axis, e.g. (0,0,1) in 3D.
	if (bFound == false) {
		// all vertices coincide
		PsDebug.warning("polygon[" + i + "] is degenerated to a point");
		normal.setEntry((m_dim - 1), 1);
		PdVector.setConstant(m_vertexNormal, normal);
		return;
	}
	// A closed polygon must wrap around and stop just before posStart so vertex 0 and the first
	// vertices get normals; an open one stops before the last vertex, which is filled after the
	// loop.
	if (bCircular) {
		idMin = posStart - 1;	// we must reach poly[0] again !!!
	} else
		idMin = numVert - 2; // we will set this manually after the loop, 
							// no normal computation
	// initialize normal
	normal.normalToVector(e0);
	// Only the last vertex differs from the start, so every vertex gets the same normal
	// perpendicular to e0.
	if (posStart >= numVert - 1) {
		PsDebug.warning("polygon is a line");
		PdVector.setConstant(m_vertexNormal, normal);
		return;
	}
	normal0.copy(normal);
	e0.normalize();
	// Reference binormal used to keep the normal on one side of the curve from vertex to vertex.
	lastBinormal.cross(e0, normal);
	normal.setLength(length);
	int unit_pos = -1;
	boolean bHasUnit = false;
	bReset = false;
	// An open polygon starts in reset mode, so the first real bend also fills the normals of the
	// vertices before it.
	if (bCircular == false) bReset = true;
	i = posStart;
	nextPos = posStart;
	nextIdx = idx;
	// The vertex at position idMin is still processed before the loop ends.
	while (i != idMin) {
		i = nextPos;
		nextPos = (nextPos + 1) % numVert;
		idx = nextIdx;
		nextIdx = vertIdx.getEntry(nextPos);
		e1.sub(m_vertex[nextIdx],m_vertex[idx]);
		// Zero-length edge: remember the first such vertex; its run is filled with the next
		// computed normal.
		if (e1.sqrLength() < 1.0E-10) {
			bHasUnit = true;
    		if (unit_pos == -1) unit_pos = i;
		} else {
			e1.sub(m_vertex[nextIdx],m_vertex[idx]);
			e1.normalize();
			normal.sub(e1,e0);
			// A straight continuation gives e1 - e0 = 0; such vertices are left for the next bend,
			// which fills them in reset mode.
			if (normal.normalize()==false) {
				unit_pos = -1;
				bReset = true;
				continue;
			}
	        binormal.cross(e0, normal);
	        if (flag == NORMAL) {
				normal.setLength(length);
	        } else if (flag == BINORMAL) {
				normal.copy(binormal);
				normal.setLength(length);
	        } else if (flag == OFFSET_NORMAL) {
		        angle = PdVector.angleWithOrientation(e0,e1,binormal);
	        	// Miter length keeping an offset curve at distance length from both edges, e.g. a
	        	// 90 degree turn gives length / cos(45 degrees), about 1.414 * length; it grows
	        	// without bound as the turn nears 180 degrees.
	        	normal.setLength(length / Math.cos(angle/2.));
	        } else if (flag == CURVATURE_NORMAL) {
	        	angle = PdVector.angleWithOrientation(e0,e1,binormal);
	        	// Length proportional to the turning angle in radians, so it is zero on straight
	        	// parts.
	        	normal.setLength(length * angle);
	        }
        	// When the binormal reverses, for example at an inflection of a planar curve, normal
        	// and binormal are flipped to stay on the same side.
        	if (PdVector.dot(binormal, lastBinormal) < 0.0) {
	        	normal.multScalar(-1.0);
	        	binormal.multScalar(-1.0);
	        }
	        // Vertices from idx0 + 1 up to before i had no valid turn; they get a normal
	        // perpendicular to e0 in the current bend plane.
	        if (bReset) {
	        	// first normal of open polygon or first/last vertex of closed poly
				idx1 = (idx0 + 1) % numVert; // second vertex !!!
				// For an open polygon with no earlier bend, vertex 0 is included in the fill.
				if ( (bCircular == false) && (idx0 == 0) ) idx1 = 0;
				bReset = false;
				normal0.cross(binormal, e0);
				normal0.normalize();
		        if (flag == NORMAL) {
					normal0.setLength(length);
		        } else if (flag == BINORMAL) {
					normal0.copy(binormal);
					normal0.setLength(length);
		        } else if (flag == OFFSET_NORMAL) {
					normal0.setLength(length);
		        } else if (flag == CURVATURE_NORMAL) {
					normal0.setConstant(0.);
		        }
				// Stepping is modulo numVert, so the fill may wrap past the end of a closed
				// polygon.
				for (idx2 = idx1; idx2 != i; idx2 = (idx2 + 1) % numVert) {
					m_vertexNormal[vertIdx.getEntry(idx2)].copy(normal0);
				}
	        }
			normal0.copy(normal);
	        if (flag == NORMAL) {
				normal0.setLength(length);
	        } else if (flag == BINORMAL) {
				normal0.copy(binormal);
				normal0.setLength(length);
	        } else if (flag == OFFSET_NORMAL) {
		        angle = PdVector.angleWithOrientation(e0,e1,binormal);
	        	normal0.setLength(length / Math.cos(angle/2.));
	        } else if (flag == CURVATURE_NORMAL) {
	        	angle = PdVector.angleWithOrientation(e0,e1,binormal);
	        	normal0.setLength(length * angle);
	        }
        	if (bHasUnit) {
	        	bHasUnit = false;
	        	idx2 = unit_pos;
				unit_pos = -1;
				while (idx2 != i) {
					m_vertexNormal[vertIdx.getEntry(idx2)].copy(normal0);
					idx2 = (idx2 + 1) % numVert;
				}
        	}
			m_vertexNormal[vertIdx.getEntry(i)].copy(normal0);
			e0.copy(e1);
			normal0.copy(normal);
			lastBinormal.copy(binormal);
			// idx0 marks the last vertex that received a computed normal; the reset and end fills
			// start after it.
			idx0 = i;
		}
	}
	// Vertices after the last bend of an open polygon get a normal perpendicular to the last edge;
	// curvature normals there are zero.
	if (bCircular == false) {
		prevIdx = (idx0 + 1) % numVert;
		if (prevIdx < numVert) {
			normal0.cross(lastBinormal, e0);
			normal0.normalize();
		    if (flag == NORMAL) {
				normal0.setLength(length);
		    } else if (flag == BINORMAL) {
				normal0.copy(binormal);
				normal0.setLength(length);
		    } else if (flag == OFFSET_NORMAL) {
				normal0.setLength(length);
		    } else if (flag == CURVATURE_NORMAL) {
				normal0.setConstant(0.);
		    }
			for (idx2 = prevIdx; idx2 < numVert; idx2++) {
				m_vertexNormal[vertIdx.getEntry(idx2)].copy(normal0);
			}
		}
	}
	return;
}
/**
 * Make a circle consisting of numVertices vertices, either 2D or 3D.
 * @param numVert number of vertices to use.
 * @param radius  radius of the circle to create.
 */
public void computeCircle(int numVert, double radius) {
	setNumVertices(numVert);
	assureVertexNormals();
	int i;
	// Coordinates beyond the first two are zeroed, so the circle lies in the first coordinate
	// plane.
	if (m_dim > 2) {
		PdVector.setConstant(m_vertex, 0.);
		if (m_vertexNormal != null)
			PdVector.setConstant(m_vertexNormal, 0.);
	}
	// Equal angular steps, e.g. numVert = 4 places vertices at 0, 90, 180 and 270 degrees.
	double step = (2. * Math.PI) / (double)m_numVertices;
	for (i = 0; i < m_numVertices; i++) {
		m_vertex[i].m_data[0] = radius * Math.cos(step * i);
		m_vertex[i].m_data[1] = radius * Math.sin(step * i);
	}
	if (m_vertexNormal != null) {
		// Normals are unit radial vectors whatever the radius.
		for (i = 0; i < m_numVertices; i++) {
			m_vertexNormal[i].m_data[0] = Math.cos(step * i);
			m_vertexNormal[i].m_data[1] = Math.sin(step * i);
		}
	}
    m_bClosed = true;
}
/** 
 * Compute eight curve for given number of vertices.
 */
public void computeEight(int num) {
	setNumVertices(num);
	if (m_dim > 2) {
		PdVector.setConstant(m_vertex, 0.);
		if (m_vertexNormal != null)
			PdVector.setConstant(m_vertexNormal, 0.);
	}
	double step = (2. * Math.PI) / (double) m_numVertices;
	for (int i = 0; i < m_numVertices; i++) {
		m_vertex[i].m_data[0] = 2. * Math.cos(step * i);
		// x = 2 cos t, y = 2 sin 2t crosses itself at the origin for t = pi/2 and 3pi/2.
		m_vertex[i].m_data[1] = 2. * Math.sin(2. * step * i);
	}
	setClosed(true);
	makeNormals();
}
/**
 * Answer whether to show edges.
 */
public boolean isShowingEdges() {
	return m_bShowEdges;
}
/**
 * Answer whether to show normal vectors along edges.
 */
public boolean isShowingEdgeNormals() {
	return m_bShowEdgeNormals;
}
/**
 * Answer whether to show colors along edges.
 */
public boolean isShowingEdgeColors() {
	return m_bShowEdgeColors;
}
/**
 * Answer whether to show polygon end arrow.
 */
public boolean isShowingPolygonEndArrow() {
	return m_bShowPolygonEndArrow;
}
/**
 * Answer whether to show polygon colors.
 */
public boolean isShowingPolygonColors() {
	return m_bShowPolygonColors;
}
/**
 * Show or hide edges.
 */
public void showEdges(boolean bEdges) {
    m_bShowEdges = bEdges;
}
/**
 * Show or hide normals along edges.
 */
public void showEdgeNormals(boolean bNormals) {
	m_bShowEdgeNormals = bNormals;
}
/**
 * Show or hide colors along edges.
 */
public void showEdgeColors(boolean bColors) {
	m_bShowEdgeColors = bColors;
}
/**
 * Show or hide polygon end arrow.
 */
public void showPolygonEndArrow(boolean bEndArrow) {
	m_bShowPolygonEndArrow = bEndArrow;
}
/**
 * Show or hide polygon colors.
 */
public void showPolygonColors(boolean bColor) {
	m_bShowPolygonColors = bColor;
}
/**
 * Update of polygon. Changes of the global polygon size or color are
 * passed on to the superclass as a general update.
 */
public boolean update(Object event) {
    // Size and color changes are forwarded as a general update with a null event.
    if (event == null) return super.update(null);
    if (event == m_globalPolygonSize) return super.update(null);
    if (event == m_globalPolygonColor) return super.update(null);
    return super.update(event);
}
/** 
 * Get polygon as array of vertex indices. If the polygon is closed
 * the first index is repeated at the end.
 */
public PiVector getPolygon() {
	// Closed polygons repeat the first index, e.g. 4 vertices give [0,1,2,3,0]; open ones give
	// [0,1,2,3]. setJvx relies on this to detect closedness.
	int len = m_numVertices;
	if (isClosed()) len++;
	PiVector polygon = new PiVector(len);
	for (int j = 0; j < m_numVertices; j++)
		polygon.m_data[j] = j;
	if (isClosed()) {
		polygon.m_data[len-1] = 0;
	}
	return polygon;
}
/**
 * Use global polygon size rather than individual polygon sizes.
 */
public void useGlobalPolygonSize(boolean bFlag) {
	m_useGlobalPolygonSize = bFlag;
}
/**
 * Create an exact copy of this PgPolygon object.
 * @return an exact copy of source object.
 */
public Object clone() {
	PgPolygon polygon = (PgPolygon) super.clone();
	if (polygon == null) return null;
	// The parameter objects are copied and re-parented so that each belongs to the clone.
	polygon.m_globalPolygonSize = (PuDouble)m_globalPolygonSize.clone();
	polygon.m_globalPolygonColor = (PdColor)m_globalPolygonColor.clone();
	polygon.m_globalPolygonTagColor = (PdColor)m_globalPolygonTagColor.clone();
	polygon.m_globalPolygonSize.setParent(polygon);
	polygon.m_globalPolygonColor.setParent(polygon);
	polygon.m_globalPolygonTagColor.setParent(polygon);
	return(polygon);
}
/**
 * Answer whether polygon is closed.
 */
public boolean isClosed() {
	return m_bClosed;
}
/**
 * Get the visible length of the polygon, which is the sum of edge lengths.
 */
public double getLength() {
	double dist = 0.0;
	for (int i = 1; i < m_numVertices; i++) {
		dist += m_vertex[i-1].dist(m_vertex[i]);
	}
	// The closing edge from the last vertex back to vertex 0 counts only for closed polygons.
	if (isClosed()) {
		dist += PdVector.dist(m_vertex[0],m_vertex[m_numVertices-1]);
	}
	return dist;
}
/**
 * Make normals around polygon position.
 */
public void makeOffsetNormals() {
    makeNormals(OFFSET_NORMAL, 1.0);
}

/**
 * Make normals with length related to curvature.
 */
public void makeCurvatureNormals() {
    makeNormals (CURVATURE_NORMAL, 1);
}
/**
 * Check whether a triangle cuts any regions of the 2D polygon.
 * We assume that the polygon is convex but not oriented.
 * Then we know that a triangle cuts the polygon if it stays within
 * all half spaces with equation a of edges a_i x = b_i.
 * The triangle is specified by 3 consecutive points of the polygon.
 */
public boolean checkTriangleCut(int elem, PdVector normal) {
	PdVector[] p	= new PdVector[3];
	PdVector[] edge	= new PdVector[3];
	PdVector[] n	= new PdVector[3];
	double[] b		= new double[3];
	int i, start;
	// The triangle is formed by vertices elem-1, elem and elem+1, wrapping around the vertex list.
	start = (elem + m_numVertices - 1) % m_numVertices;
	i = 0;
	do {
		p[i] = m_vertex[(start + i) % m_numVertices];
		i++;
	} while (i < 3);
	i = 0;
	do {
		edge[i] = PdVector.subNew(p[(i + 1) % 3], 
								 p[i]);
		// n[i] points to the left of edge i seen along normal, so the three positive sides enclose
		// the triangle only if it runs counter-clockwise about normal.
		n[i] = PdVector.crossNew(normal, edge[i]);
		// Fails for coincident vertices or an edge parallel to normal.
		if (n[i].normalize() == false) {
			PsDebug.warning("two vertices may be identical");
			return false;
		}
		b[i] = - PdVector.dot(n[i], p[i]);
		i++;
	} while (i < 3);
	// Now check the remaining vertices of the polygon.
	for (i = (start + 3) % m_numVertices; i != start; i = (i + 1) % m_numVertices) {
		// A vertex strictly inside all three half-planes means the triangle covers part of the
		// polygon.
		if (		(PdVector.dot(m_vertex[i], n[0]) + b[0] > 0.)
				&&	(PdVector.dot(m_vertex[i], n[1]) + b[1] > 0.)
				&&	(PdVector.dot(m_vertex[i], n[2]) + b[2] > 0.)) {
			return false;
		}
	}
	return true;
}
/**
 * Set whether polygon is closed.
 */
public void setClosed(boolean bFlag) {
	m_bClosed = bFlag;
}
/**
 * Make binormals around polygon position.
 */
public void makeBiNormals() {
    makeNormals (BINORMAL, 1.);
}

/**
 * Copy polygon
 */
public void	copy(PgGeometry source) {
	super.copy(source);
	// Only the closed flag is taken over; display flags and global size and colors are left
	// unchanged.
	if (!(source instanceof PgPolygon)) return;
	PgPolygon polygon = (PgPolygon) source;
	m_bClosed = polygon.m_bClosed;
}
public double getGlobalPolygonSize() {
	return (m_globalPolygonSize.getValue());
}

public void setGlobalPolygonSize(double ps) {
	m_globalPolygonSize.setValue(ps);
}

/** Constructor */
public PgPolygon() {
	this(3);
}
/**
 * Constructor specifying maximal dimension of space contained in.
 */
public PgPolygon(int dim) {
	super(dim);
	setDimOfSimplex(1);
	// These objects must exist before init(), which sets their values.
	m_globalPolygonColor	= new PdColor(PsConfig.getMessage("globalPolygonColor"), this);
	m_globalPolygonTagColor	= new PdColor(PsConfig.getMessage("globalPolygonTagColor"), this);
	m_globalPolygonSize		= new PuDouble(PsConfig.getMessage("globalPolygonSize"), this);
    
    // Only initialize here if this object is exactly of this class,
    // subclasses call init() themselves.
    if (getClass() == PgPolygon.class) {
        init();
    }
}
/**
 * Get the color to render tagged edges.
 */
public Color getGlobalPolygonTagColor() {
	return (m_globalPolygonTagColor.getColor());
}
/**
 * Set the color to render tagged edges.
 */
public void setGlobalPolygonTagColor(Color color) {
	m_globalPolygonTagColor.setColor(color);
}
/**
 * Use global polygon colors for all polygons rather than RGB color
 * definitions from construction of individual polygons.
 */
public void	useGlobalPolygonColor(boolean bFlag) {
	// Using global colors means not showing individual polygon colors, hence the negation.
	showPolygonColors(!bFlag);
}
/**
 * Give geometry to a rendering interface.
 */
public void paint(PvGeometryIf geomIf) {

	super.paint(geomIf);

	// Set global rendering parameters like colors, clipping etc.
	// These settings overwrite individual parameters from fields.
	geomIf.setState(PvGeometryIf.SHOW_EDGE_LABELS,		isShowingEdgeLabels());
	// Polygons and edges are both shown or hidden by the same flag.
	geomIf.setState(PvGeometryIf.SHOW_POLYGONS,		m_bShowEdges);
	geomIf.setState(PvGeometryIf.SHOW_EDGES,			m_bShowEdges);
	geomIf.setState(PvGeometryIf.SHOW_TAGGED_EDGES,	m_bShowTaggedEdges);
	geomIf.setState(PvGeometryIf.SHOW_POLYGON_START_ARROW,	m_bShowPolygonStartArrow);
	geomIf.setState(PvGeometryIf.SHOW_POLYGON_END_ARROW,	m_bShowPolygonEndArrow);
	geomIf.setState(PvGeometryIf.SHOW_POLYGON_COLORS,	m_bShowPolygonColors);
	// Global size and colors are sent only when edges are shown.
	if (m_bShowEdges) {
		if (m_globalPolygonSize != null) {
			geomIf.setGlobalPolygonSize(m_globalPolygonSize.getValue());
		}
		if (m_globalPolygonColor != null) {
			geomIf.setGlobalPolygonColor(m_globalPolygonColor.getColor());
		}
		if (m_globalPolygonTagColor != null) {
			geomIf.setGlobalPolygonTagColor(m_globalPolygonTagColor.getColor());
		}
	}

	// Just send single polygon.
	geomIf.setNumPolygons(1);
	geomIf.setPolygon(0, getPolygon());
}
/**
 * Set combination of two polygons.
 */
public boolean	blend(	double		blendTo,
						PgPolygon	polygonTo,
						double		blendFrom,
						PgPolygon	polygonFrom) {
					
	if (polygonTo == null || polygonTo.m_numVertices == 0) {
		PsDebug.warning("empty first argument", this);
		return false;
	}
	if (polygonFrom == null || polygonTo.m_numVertices != polygonFrom.m_numVertices) {
		PsDebug.warning("wrong second argument", this);
		return false;
	}
	// Weights below 1e-10 in magnitude are treated as exactly zero.
	if (Math.abs(blendTo) < 1.0E-10) blendTo = 0.0;
	if (Math.abs(blendFrom) < 1.0E-10) blendFrom = 0.0;
	if (super.blend(blendTo, polygonTo, blendFrom, polygonFrom) == false) {
		return false;
	}
	// The result is closed only if both inputs are closed.
	if (polygonTo.m_bClosed == polygonFrom.m_bClosed) {
		m_bClosed = polygonTo.m_bClosed;
	} else {
		m_bClosed = false;
	}
	return true;
}
/**
 * Init polygon.
 */
public void init() {
	super.init();
	m_bClosed				= false;
	m_bShowEdges			= true;	
	m_bShowTaggedEdges		= true;	
	m_bShowEdgeNormals		= false;	
	m_bShowEdgeColors		= false;
	m_bShowPolygonStartArrow= false;	
	m_bShowPolygonEndArrow	= false;	
	m_bShowPolygonColors	= false;
	m_useGlobalPolygonSize	= true;
	// Init color of line.
	m_globalPolygonColor.setColor(Color.black);
	m_globalPolygonTagColor.setColor(Color.red);
	// Init general polygon size.
	m_globalPolygonSize.setDefBounds(1.,10.,1.,2.);
	m_globalPolygonSize.setDefValue(1.);
	m_globalPolygonSize.init();
}
/**
 * Answer transfer object.
 */
public PgJvxSrc getJvx() {
	PgJvxSrc jvx = super.getJvx();
	jvx.setType(31);
	jvx.showEdgeLabels(	isShowingEdgeLabels());
	jvx.showPolygons(	m_bShowEdges);
	jvx.showPolygonStartArrow(isShowingPolygonStartArrow());
	jvx.showPolygonEndArrow(isShowingPolygonEndArrow());
	jvx.setDimOfPolygons(getNumVertices());
	jvx.setNumPolygons(1);
	jvx.setPolygon(0, getPolygon());
	Color[] polygonColors = new Color[1];
	polygonColors[0] = getGlobalPolygonColor();
	jvx.setPolygonColors(polygonColors);
	jvx.setGlobalPolygonColor(getGlobalPolygonColor());
	jvx.setGlobalPolygonTagColor(getGlobalPolygonTagColor());
	jvx.setGlobalPolygonSize(getGlobalPolygonSize());
	return jvx;
}
/**
 * Set transfer object.
 */
public void setJvx(PgJvxSrc jvx) {

	super.setJvx(jvx);
		showEdgeLabels(	jvx.isShowingEdgeLabels());
		showEdges(		jvx.isShowingPolygons());
		showPolygonStartArrow(jvx.isShowingPolygonStartArrow());
		showPolygonEndArrow(jvx.isShowingPolygonEndArrow());
		showPolygonColors(false);
		// getJvx marks a closed polygon by repeating its first index at the end.
		PiVector poly = jvx.getNumPolygons() > 0 ? jvx.getPolygon(0) : null;
		// A single-entry or missing polygon counts as open.
		setClosed(poly != null && poly.getSize() > 1 && poly.getEntry(0) == poly.getEntry(poly.getSize()-1));
		if (jvx.getGlobalPolygonColor() != null) 
			setGlobalPolygonColor(jvx.getGlobalPolygonColor());
		if (jvx.getGlobalPolygonTagColor() != null) 
			setGlobalPolygonTagColor(jvx.getGlobalPolygonTagColor());
		// A size of zero is treated as unset and keeps the current size.
		if (jvx.getGlobalPolygonSize() != 0.) 
			setGlobalPolygonSize(jvx.getGlobalPolygonSize());
}

public String	toString() {
	StringBuffer buf = new StringBuffer("");
	buf.append(super.toString());
	buf.append("\t ******* PgPolygon ***********\n");
	buf.append("\t m_bClosed = "+m_bClosed+"\n");
	return buf.toString();
}

public Color getGlobalPolygonColor() {
	return (m_globalPolygonColor.getColor());
}

public void setGlobalPolygonColor(Color color) {
	m_globalPolygonColor.setColor(color);
}

}
