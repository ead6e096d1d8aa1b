package jv.project;

import java.awt.Point;

import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* Result of picking in a display: the picked point on a geometry, the indices of the
* nearest vertex and of the hit element, the viewing ray, or the mark box of a marking.
* Vectors are copied when set.
*/
public class PvPickEvent {
	/** Picked geometry. */
	protected	PgGeometryIf	m_geometry;
	/** Picked point in model coordinates. */
	protected	PdVector		m_vertex;
	/** Index of nearest vertex, -1 if none. */
	protected	int				m_vertexInd		= -1;
	/** Index of hit element, -1 if none. */
	protected	int				m_elementInd	= -1;
	/** Index of hit triangle or edge within the element, -1 if none. */
	protected	int				m_elementSubInd	= -1;
	/** Barycentric coordinates of picked point within the element. */
	protected	PdBary			m_bary;
	/** Distance of picked point from the viewing ray. */
	protected	double			m_distance;
	/** Normal of the geometry at the picked point. */
	protected	PdVector		m_normal;
	/** Base point of the viewing ray. */
	protected	PdVector		m_viewBase;
	/** Direction of the viewing ray. */
	protected	PdVector		m_viewDir;
	/** Pixel location in the display. */
	protected	Point			m_location;
	/** Mark box in pixel coordinates (x0, y0, x1, y1). */
	protected	PiVector		m_markBox;
	/** Corners of the mark box in world coordinates. */
	protected	PdVector[]		m_markBoxWorld;

	/**
	* Create an empty pick event.
	* @param dim	dimension of vertices of the picked geometry
	*/
	public PvPickEvent(int dim) {
		m_vertex = new PdVector(dim);
	}

	public PgGeometryIf getGeometry() { return m_geometry; }
	public void setGeometry(PgGeometryIf geom) { m_geometry = geom; }
	public PdVector getVertex() { return m_vertex; }
	public void setVertex(PdVector vertex) { m_vertex = copy(vertex); }
	public int getVertexInd() { return m_vertexInd; }
	public void setVertexInd(int ind) { m_vertexInd = ind; }
	public int getElementInd() { return m_elementInd; }
	public void setElementInd(int ind) { m_elementInd = ind; }
	public int getElementSubInd() { return m_elementSubInd; }
	public void setElementSubInd(int ind) { m_elementSubInd = ind; }
	public PdBary getBary() { return m_bary; }
	public void setBary(PdBary bary) { m_bary = bary==null ? null : PdBary.copyNew(bary); }
	public double getDistance() { return m_distance; }
	public void setDistance(double dist) { m_distance = dist; }
	public PdVector getNormal() { return m_normal; }
	public void setNormal(PdVector normal) { m_normal = copy(normal); }
	public PdVector getViewBase() { return m_viewBase; }
	public void setViewBase(PdVector base) { m_viewBase = copy(base); }
	public PdVector getViewDir() { return m_viewDir; }
	public void setViewDir(PdVector dir) { m_viewDir = copy(dir); }
	public Point getLocation() { return m_location; }
	public void setLocation(Point loc) { m_location = loc==null ? null : new Point(loc); }
	public PiVector getMarkBox() { return m_markBox; }
	public void setMarkBox(PiVector box) { m_markBox = box==null ? null : PiVector.copyNew(box); }
	public PdVector[] getMarkBoxWorld() { return m_markBoxWorld; }
	public void setMarkBoxWorld(PdVector[] box) { m_markBoxWorld = box==null ? null : PdVector.copyNew(box); }

	private static PdVector copy(PdVector v) {
		return v==null ? null : PdVector.copyNew(v);
	}

}
