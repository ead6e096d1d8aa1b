package jv.geom;

import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PvGeometryIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 * Boundary polygon for PgElementSet. 
 * It stores both vertex indices and indices of the adjacent elements of the boundary
 * and has an associated element set.
 * The associated element set is not cloned in clone() of a boundary.
 * The method assignVertices copies the coordinates of the referenced vertices of the element set.
 * This is necessary as the vertex set may be modified.
 *
 * @see PgElementSet
 */
public class PgBndPolygon extends PgPolygon {
	/**
	 * Maximum deviation angle between the two boundaries which shall be pasted together.
	 */
	protected static double MAX_PASTE_ANGLE	= 50.;		// defined in degrees

	/**
	 * Maximum deviation angle between two boundaries which shall be regarded as logically pasted together.
	 */
	protected static double MAX_LOGIC_ANGLE	= 20.;		// defined in degrees

	/**
	 * Associated element set.
	 */
	protected PgElementSet	m_triang;

	/**
	 * Vertex indices w.r.t. the vertices of the associated element set.
	 */
	protected PiVector		m_vertexInd				= new PiVector();

	/**
	 * Associated element indices.
	 */
	protected PiVector		m_elementInd			= new PiVector();

	/**
	 * Associated local neighbour indices.
	 */
	protected PiVector		m_neighbourLocInd		= new PiVector();

	/**
	 * Flag indicating whether boundary is conforming.
	 */
	protected boolean		m_bConforming			= true;

	/**
	 * Optional boundary constraint.
	 */
	protected PgBndConstraint	m_bndConstraint;
    	
	/**
	 * Default constructor.
	 * Allocates the object but does not yet assign it to an associated PgElementSet.
	 * @param maxNumVertices	maximum number of vertices of new boundary polypoint.
	 */
	public PgBndPolygon(int maxNumVertices) {
		super(maxNumVertices);
		// store default values in object
		if (this.getClass() == PgBndPolygon.class)	// must be done in last constructor call
			this.init();
	}

	/**
	 * Set initial default values of object.
	 */
	public void init() {
		super.init();
		// Tag 2 marks a boundary whose indices failed a check or that bnd_shrink or bnd_id
		// consumed; the loops over other boundaries skip such a tag.
		clearTag(2);
		m_bndConstraint = null;
	}

	/**
	 * Get array of vertex indices.
	 * @return vertex indices.
	 */
	public PiVector	getVertexInd() {
		return m_vertexInd;
	}

	/**
	 * Get array of element indices.
	 * @return element indices.
	 */
	public PiVector	getElementInd() {
		return m_elementInd;
	}

	/**
	 * Get array of local neighbour indices.
	 * @return neighbour indices.
	 */
	public PiVector	getNeighbourLocInd() {
		return m_neighbourLocInd;
	}

	/**
	 * Get number of edges of the boundary, i.e. number of vertices minus one.
	 * @return number of edges.
	 */
	public int getNumElements() {
		// For 5 vertices this gives 4 edges; an empty boundary gives -1.
		return getNumVertices()-1;
	}

	/**
	 * Get boundary constraint.
	 * @return boundary constraint.
	 */
	public PgBndConstraint	getBndConstraint() {
		return m_bndConstraint;
	}

	/**
	 * Set boundary constraint.
	 * @param	constraint		new boundary constraint.
	 */
	public void	setBndConstraint(PgBndConstraint constraint) {
		m_bndConstraint = constraint;
	}

	/**
	 * Project the boundary vertices of the associated element set onto the shape of the boundary constraint.
	 * @return false if the shape of the constraint is not supported, otherwise true.
	 */
	public boolean constrain() {
		// Having no constraint counts as success, and nothing is moved.
		if(m_bndConstraint == null) return true;
		if(m_triang == null) {
			PsDebug.warning("missing element set.");
			return true;
		}
		PdVector start	= m_bndConstraint.m_start;
		PdVector dir	= m_bndConstraint.m_dir;
		PdVector vec1	= m_bndConstraint.m_vec1;
		PdVector vec2	= m_bndConstraint.m_vec2;
		PdVector[] vertex = m_triang.getVertices();
		if(m_bndConstraint.hasShape(PgBndConstraint.FIX_STRAIGHT)) {			// line
			// Source and target are the same vector, so the vertices of the element set itself are
			// moved, not copies.
			for(int i = 0; i < m_numVertices; i++)
				PuVectorGeom.projectPointToLine(vertex[m_vertexInd.m_data[i]], vertex[m_vertexInd.m_data[i]],
												start, dir);
		} else if(m_bndConstraint.hasShape(PgBndConstraint.FIX_PLANE)) {	// plane
			for(int i = 0; i < m_numVertices; i++)
				PuVectorGeom.projectPointToPlane(vertex[m_vertexInd.m_data[i]], vertex[m_vertexInd.m_data[i]],
												 start, dir);
		} else if(m_bndConstraint.hasShape(PgBndConstraint.FIX_CIRCLE)) {	// circle
			// The radius is the distance from vec1 to start and is the same for all vertices.
			double radius = vec1.dist(start);
			for(int i = 0; i < m_numVertices; i++)
				PuVectorGeom.projectPointToCircle(vertex[m_vertexInd.m_data[i]], vertex[m_vertexInd.m_data[i]],
												  vec1, vec2, radius);
		} else {
			PsDebug.warning("not implemented for this shape");
			return false;
		}
		// Refresh the boundary's own coordinates from the vertices just moved in the element set.
		assignVertices();
		return true;
	}

	/**
	 * Paint boundary.
	 * @param geomIf		associated view describing the display mode color and picking mode.
	 */
	public void paint(PvGeometryIf geomIf) {
		// default paint boundary
		super.paint(geomIf);
	}

	/**
	 * Init boundary object.
	 * @param elemSet			element set with which boundary is associated.
	 */
	public void	setElementSet(PgElementSet elemSet)	{
		m_triang	= elemSet;
	}

	/**
	 * Get element set.
	 */
	public PgElementSet  getElementSet() {
		return  m_triang;
	}

	/**
	 * Clone Boundary polypoint.
	 * Clone all internal vectors, but do not clone associated PgElementSet.
	 */
	public Object clone() {
		PgBndPolygon boundary = (PgBndPolygon)super.clone();
		if(boundary == null)	return null;
		// The clone has no element set, so assignVertices, constrain and the make* methods only
		// warn until setElementSet is called.
		boundary.m_triang	= null;		// do not reference to elementSet in clone.
		if(m_vertexInd		!= null)	boundary.m_vertexInd		= (PiVector)m_vertexInd.clone();
		if(m_elementInd		!= null)	boundary.m_elementInd		= (PiVector)m_elementInd.clone();
		if(m_neighbourLocInd!= null)	boundary.m_neighbourLocInd	= (PiVector)m_neighbourLocInd.clone();
		if(m_bndConstraint	!= null)	boundary.m_bndConstraint	= (PgBndConstraint)m_bndConstraint.clone();
		return boundary;
	}

	/**
	 * Make a true copy of polygon object.
	 * @param geom	geometry object to retrieve information from.
	 */
	public void copy(PgGeometry geom) {
		super.copy(geom);
		// Any other geometry gives only the polygon data, and the index arrays stay as they were.
		if (geom instanceof PgBndPolygon == false)
			return;
		PgBndPolygon bnd = (PgBndPolygon)geom;
		m_vertexInd.copy(bnd.getVertexInd());
		m_elementInd.copy(bnd.getElementInd());
		m_neighbourLocInd.copy(bnd.getNeighbourLocInd());
		m_bConforming		= bnd.isConforming();
		PgBndConstraint bndConstraint = bnd.getBndConstraint();
		if (bndConstraint != null)
		{	if (m_bndConstraint == null)
				m_bndConstraint = new PgBndConstraint(bndConstraint.m_dim);
			m_bndConstraint.copy(bndConstraint);
		}
		else
			m_bndConstraint = null;
		// Coordinates come from this boundary's own element set, not from the source's.
		assignVertices();
	}

	/**
	 * Blend linearily between boundary0 and boundary1 with weights w0 and w1 and store result in this boundary.
	 * This method is used to interpolate between different definition of boundaries.
	 * @param w0				Weight associated to boundary0
	 * @param boundary0			First boundary for interpolation.
	 * @param w1				Weight associated to boundary1
	 * @param boundary1			Second boundary for interpolation.
	 * @return true on success, otherwise false 
	 */
	public boolean blend(double w0, PgBndPolygon boundary0,
					     double w1, PgBndPolygon boundary1) {
		if((boundary0==null) || (boundary0.m_numVertices==0)) {
			PsDebug.warning("empty first argument", this);
			return false;
		}
		if((boundary1==null) || (boundary0.m_numVertices!=boundary1.m_numVertices)) {
			PsDebug.warning("wrong second argument", this);
			return false;
		}
		// Weights with magnitude below 1e-10 are snapped to exactly 0.
		if(Math.abs(w0) < 1e-10)		w0 = 0.;
		if(Math.abs(w1) < 1e-10)		w1 = 0.;
		
		if (!super.blend(w0, boundary0, w1, boundary1)) return false;

		// position is already set, now set indices 
		m_vertexInd.copy(boundary0.m_vertexInd);
		// Index data comes from boundary0 only; boundary1 adds only positions.
		m_elementInd.copy(boundary0.m_elementInd);
		m_neighbourLocInd.copy(boundary0.m_neighbourLocInd);
		if (boundary0.m_bndConstraint != null && boundary1.m_bndConstraint != null)
		{
		}

		return true;
	}

	/**
	 * Copy the coordinates of the vertices of the element set referenced by this boundary
	 * into the vertices of this boundary:
	 *	this.m_vertex[j] = m_elementSet.m_vertex[m_vertexInd[j]]
	 * @return true on success, otherwise false.
	 */
	public boolean assignVertices() {
		if(m_triang == null) {
			PsDebug.warning("missing element set");
			return false;
		}
		int numVertices	= m_triang.getNumVertices();
		for(int j = 0; j < m_numVertices; j++) {
			// An index of -1 or past the vertex count stops the copy with tag 2 set; vertices
			// before j are already overwritten.
			if ((m_vertexInd.m_data[j] == -1)||(m_vertexInd.m_data[j] >= numVertices)) {
				this.setTag(2);// in case m_vertexInd is corrupt
				return false;
			}
			m_vertex[j].copy(m_triang.m_vertex[m_vertexInd.m_data[j]]);
		}

		return true;
	}

	/**
	 * Set element indices and local neighbour indices according to the vertex indices.
	 * For every polygon edge the adjacent element and its local neighbour index are assigned.
	 */
	public boolean makeElementInd(){
		if(m_triang == null) {
			PsDebug.warning("missing element set");
			return false;
		}
		PgElementEdge edge;
		// Edge i joins vertex i and vertex i+1, so n vertices give n-1 edges.
		for(int i = 0; i < m_numVertices-1; i++) {
			edge = m_triang.getEdge(m_vertexInd.m_data[i], 
									m_vertexInd.m_data[i+1]);
			if(edge == null) {
				PsDebug.warning("edge not found between vertices v0="+m_vertexInd.m_data[i]+
								" and v1="+m_vertexInd.m_data[i+1]);
				return false;
			}
			
			// The first element of the edge is stored. On failure, entries for earlier edges are
			// already overwritten.
			m_elementInd.m_data[i]		= edge.getElementInd(0);
			m_neighbourLocInd.m_data[i]	= edge.getNeighbourLocInd(0);
		}
		assignVertices();

		return true;
	}

	/**
	 * Check if boundary is conforming.
	 * @return true if bnd is conforming, otherwise false.
	 * @see jv.geom.PgBndPolygon#makeConforming
	 */
	public boolean isConforming () {
		return m_bConforming;
	}

	/**
	 * Make conforming boundary with vertex index offering the vertices of boundary.
	 * The vertex indices are taken from the adjacent elements and local neighbour indices.
	 * @see jv.geom.PgBndPolygon#isConforming
	 * @see jv.geom.PgBndPolygon#makeNonConforming
	 */
	public void makeConforming() {
		// Non-conforming storage keeps one vertex index per edge, so the vertex count equals the
		// edge count.
		if(isConforming()) return;
		if(m_triang == null) {
			PsDebug.warning("missing element set");
			return;
		}

		// we have one vertex index more than elements in conforming case
		setNumVertices(m_numVertices+1);

		PiVector element = null;
		int neighbourLocInd = 0;
		for(int i = 0; i < m_numVertices -1; i++)	{
			int elemIndex = m_elementInd.m_data[i];
			element			= m_triang.m_element[elemIndex];
			neighbourLocInd	= m_neighbourLocInd.m_data[i];
			// Edge i starts at the element vertex after the local neighbour index. For a triangle
			// [a,b,c] with index 0 that is b, and the edge runs b to c.
			m_vertexInd.m_data[i] = element.m_data[(neighbourLocInd+1)%element.getSize()];
			// A boundary edge must have no neighbour (-1); a wrong entry is only reported and the
			// loop goes on.
			if (m_triang.m_neighbour[elemIndex].m_data[neighbourLocInd] > -1) {
				PsDebug.warning("neighbourLocInd wrong");
			}
		}
		// The closing vertex is the far end of the last edge, c in the triangle example.
		m_vertexInd.m_data[m_numVertices-1] = element.m_data[(neighbourLocInd+2)%element.getSize()];
		m_bConforming = true;
		assignVertices();
	}

	/**
	 * For convenience a conforming boundary can be made non-conforming.
	 * @see jv.geom.PgBndPolygon#isConforming
	 * @see jv.geom.PgBndPolygon#makeConforming
	 */
	public void makeNonConforming() {
		if(isConforming() == false) return;
		if(m_triang == null) {
			PsDebug.warning("missing element set");
			return;
		}

		// we have one vertex index dimension less than elements in non-conforming case
		setNumVertices(m_numVertices -1);

		PiVector element = null;
		for(int i = 0; i < m_numVertices; i++)	{
			int elemIndex	= m_elementInd.m_data[i];
			element			= m_triang.m_element[elemIndex];
			int neighbourLocInd	= m_neighbourLocInd.m_data[i];
			// Vertex i becomes the element vertex at the local neighbour index itself, a for
			// triangle [a,b,c] with index 0.
			m_vertexInd.m_data[i] = element.m_data[neighbourLocInd];
			if (m_triang.m_neighbour[elemIndex].m_data[neighbourLocInd] > -1) {
				PsDebug.warning("neighbourLocInd wrong");
			}
		}
		m_bConforming = false;
		assignVertices();
	}

	/** 
	 * Copy the values listed by vertexInd and elementInd from source.
	 * @param startSrc	starting index of source.
	 * @param startDest	starting index of destination.
	 * @param length	source length.
	 * @param source	source boundary.
	 * @param dest		destination.
	 */
	public static void bndcpy(int startSrc, int startDest, int length, PgBndPolygon source, PgBndPolygon dest) {
		// Copies length vertex indices and length element indices; local neighbour indices are not
		// copied, and dest must already be large enough.
		for (int j = 0; j < length; j++)
			dest.m_vertexInd.m_data[startDest+j] = source.m_vertexInd.m_data[startSrc+j];
		for (int j = 0; j < length; j++)
			dest.m_elementInd.m_data[startDest+j] = source.m_elementInd.m_data[startSrc+j];
	}

	/** 
	 * Copy length edges, i.e. length+1 vertex indices and length element indices, from source to dest.
	 * @param startSrc	starting index of source.
	 * @param startDest	starting index of destination.
	 * @param length	number of edges to copy.
	 * @param source	source boundary.
	 * @param dest		destination.
	 */
	public static void bndcp(	int startSrc, int startDest, int length, 
								PgBndPolygon source, PgBndPolygon dest) {
		// One vertex more than edges: length 3 copies 4 vertex indices and 3 element indices.
		for (int j = 0; j < length+1; j++)
			dest.m_vertexInd.m_data[startDest+j] = source.m_vertexInd.m_data[startSrc+j];
		for (int j = 0; j < length; j++)
			dest.m_elementInd.m_data[startDest+j] = source.m_elementInd.m_data[startSrc+j];
	}

	/**
	 * Set maximum size of arrays to maxNumVertices.
	 * @param	maxNumVertices		maximum polypoint size.
	 */
	protected void setMaxNumVertices(int maxNumVertices) {
		// An unchanged size returns early and leaves the index arrays untouched.
		if (m_maxNumVertices == maxNumVertices) return;

		super.setMaxNumVertices(maxNumVertices);
		m_vertexInd.setSize(maxNumVertices);
		// Edge arrays are one shorter than the vertex array: 10 vertices give 9 slots.
		m_elementInd.setSize(maxNumVertices-1);
		m_neighbourLocInd.setSize(maxNumVertices-1);
	}

	/**
	 * Test how many vertices of the boundary coincide with the first vertex according to a given tolerance.
	 * @param tol				Tolerance for test.
	 * @return	1 if all other vertices coincide with the first, 0 if some do,
	 *			-1 if none does or on error.
	 */
	public int bndtst(double tol) {
		int numV, nclose;

		if (m_triang == null) {
			PsDebug.error("missing associated elementSet", this);
			return -1;
		}
		numV = m_numVertices;
		if (numV < 2) { 
			PsDebug.error("bnd has less than 2 points",this);
			return -1;
		}

		nclose = 0;
		PdVector[] vertex = m_triang.m_vertex;
		int[] ind = m_vertexInd.m_data;
		for (int j = 1; j < numV; j++)
			if (PdVector.dist(vertex[ind[0]], vertex[ind[j]]) < tol) nclose++;
		if (nclose == 0) return -1;
		if (nclose == numV-1) return 1;
		return 0;
	}

	/**
	 * Test if this and  boundary have identical orientation.
	 * @return					1 if identical orientation, -1 if opposite orientation, 0 otherwise.
	 */
	public int	bndcmp(PgBndPolygon boundary, double tol) {
		int numV, numV_1, inv;
		
		if(boundary == null) {
			PsDebug.warning("missing argument");
			return 0;
		}
		if (m_triang != boundary.m_triang) {
			PsDebug.warning("bnd's associated to different elementSets");
			return 0;
		}	
		if(this.m_numVertices != boundary.m_numVertices) return 0;
		numV = m_numVertices;
		if (numV < 2 || boundary.m_numVertices < 2) {
			PsDebug.warning("bnd with less than 2 points");
			return 0;
		}
		numV    = m_numVertices;
		numV_1  = numV-1;

		PdVector[] vertex = m_triang.m_vertex;
		int[] ind1 = m_vertexInd.m_data;
		int[] ind2 = boundary.m_vertexInd.m_data;
		// Only the first, last and second vertices are compared. For 5 vertices, same orientation
		// pairs 0-0, 4-4, 1-1 and opposite orientation pairs 0-4, 4-0, 1-3.
		if (PdVector.dist(vertex[ind1[0]],     vertex[ind2[0]])     < tol &&
			PdVector.dist(vertex[ind1[numV_1]],vertex[ind2[numV_1]])< tol &&
			PdVector.dist(vertex[ind1[1]],     vertex[ind2[1]])     < tol) inv = 1;
		else if	(PdVector.dist(vertex[ind1[0]],     vertex[ind2[numV_1]])< tol &&
				 PdVector.dist(vertex[ind1[numV_1]],vertex[ind2[0]])     < tol &&
				 PdVector.dist(vertex[ind1[1]],     vertex[ind2[numV_1-1]])< tol) inv = -1;
		else return 0;

		return inv;
	}

	/**
	 * Compute maximal distance between two oriented boundaries.
	 * Maximum means the maximal distance between all corresponding vertices 
	 * if the first vertices are closer than the first and the last one, otherwise between 
	 * opposite corresponding vertices. 
	 * In the first case the returned value is positive, otherwise negative.
	 * @param boundary			Boundary with orientation for comparison.
	 * @return Return 1000 if error, maximal distance of vertices otherwise.
	 */
	public double bnd_dist(PgBndPolygon boundary) {
		int numV, numVo, numVo_1, i;
		double d0, do0, d1;

		if(boundary == null) {
			PsDebug.error("missing argument",this);
			return 1000.;
		}
		if (m_triang != boundary.m_triang) {
			PsDebug.error("bnd's associated to different elementSets",this);
			return 1000.;
		}

		if(this.m_numVertices != boundary.m_numVertices) return 1000.;
		numV	= this.m_numVertices;
		numVo	= this.m_numVertices;
		if (numV < 2 || numVo < 2) {
			PsDebug.error("bnd's less than 2 points",this);
			return 1000.;
		}
		numV    = m_numVertices;
		numVo   = boundary.m_numVertices;
		numVo_1 = numVo-1;

		int[] ind1 = m_vertexInd.m_data;
		int[] ind2 = boundary.m_vertexInd.m_data;
		// Squared distances are compared and maximised, and a single square root is taken at the
		// end. The sign of the result tells the orientation.
		d0  = PdVector.sqrDist(m_triang.m_vertex[ind1[0]],m_triang.m_vertex[ind2[0]]);
		do0 = PdVector.sqrDist(m_triang.m_vertex[ind1[0]],m_triang.m_vertex[ind2[numVo_1]]);
		// A tie between the two end distances counts as the same orientation.
		if (d0 <= do0) {
			for (i = 1; i < numV; i++)
				d0 = Math.max(d0, PdVector.sqrDist(m_triang.m_vertex[ind1[i]],
												   m_triang.m_vertex[ind2[i]]));
			d1 = Math.sqrt(d0);
		} else {
			d0 = do0;
			for (i = 1; i < numV; i++)
				d0 = Math.max(d0, PdVector.sqrDist(m_triang.m_vertex[ind1[i]],
												   m_triang.m_vertex[ind2[numVo_1-i]]));
			d1 = -Math.sqrt(d0);
		}

		return d1;
	}

	/**
	 * Test if two boundaries can be pasted at their end points.
	 * Return the paste type.
	 * @return					11 if both first vertices coincide,
	 *							12 if first vertex of this and last vertex of boundary coincide,
	 *							21 if last vertex of this and first vertex of boundary coincide,
	 *							22 if both last vertices coincide,
	 *							0 if not pasted.
	 */
	protected int bnd_cmp_paste(PgBndPolygon boundary, double tol) {
		int numV, numVo, pasteType;
		double straightAngle, angle;

		if (boundary == null) {
			PsDebug.error("missing argument",this);
			return 0;
		}
		if (m_triang != boundary.m_triang) {
			PsDebug.error("bnd's associated to different elementSets",this);
			return 0;
		}
		numV	= this.m_numVertices;
		numVo	= boundary.m_numVertices;
		if (numV < 2 || numVo < 2) {
			PsDebug.error("bnd's less than 2 points",this);
			return 0;
		}

		int[] ind1 = m_vertexInd.m_data;
		int[] ind2 = boundary.m_vertexInd.m_data;
		// The first matching pair wins in the order 11, 12, 21, 22, even if a later pair would
		// also match.
		if (PdVector.dist(m_triang.m_vertex[ind1[0]],       m_triang.m_vertex[ind2[0]])       < tol) pasteType = 11;
		else if (PdVector.dist(m_triang.m_vertex[ind1[0]],       m_triang.m_vertex[ind2[numVo-1]]) < tol) pasteType = 12;
		else if (PdVector.dist(m_triang.m_vertex[ind1[numV-1]],  m_triang.m_vertex[ind2[0]])       < tol) pasteType = 21;
		else if (PdVector.dist(m_triang.m_vertex[ind1[numV-1]],  m_triang.m_vertex[ind2[numVo-1]]) < tol) pasteType = 22;
		else return 0;

		straightAngle = 180.;
		if (pasteType == 11) {
			// The angle is measured at the shared vertex between the neighbouring vertices of the
			// two boundaries. A value near 180 degrees means they continue almost straight, so 140
			// passes (40 <= 50) and 120 fails.
			angle = PdVector.angle(m_triang.m_vertex[ind1[0]],
								m_triang.m_vertex[ind2[1]],
								m_triang.m_vertex[ind1[1]]);
			if (Math.abs(angle-straightAngle) > MAX_PASTE_ANGLE) return 0;
		} else if (pasteType == 12) {
			angle = PdVector.angle(m_triang.m_vertex[ind1[0]],
								m_triang.m_vertex[ind2[numVo-2]],
								m_triang.m_vertex[ind1[1]]);
			if (Math.abs(angle-straightAngle) > MAX_PASTE_ANGLE) return 0;
		} else if (pasteType == 21) {
			angle = PdVector.angle(m_triang.m_vertex[ind1[numV-1]],
								m_triang.m_vertex[ind2[1]],
								m_triang.m_vertex[ind1[numV-2]]);
			if (Math.abs(angle-straightAngle) > MAX_PASTE_ANGLE) return 0;
		} else if (pasteType == 22) {
			angle = PdVector.angle(m_triang.m_vertex[ind1[numV-1]],
								m_triang.m_vertex[ind2[numVo-2]],
								m_triang.m_vertex[ind1[numV-2]]);
			if (Math.abs(angle-straightAngle) > MAX_PASTE_ANGLE) return 0;
		}

		return pasteType;
	}

	/**
	 * Test if two boundaries are logic paste.
	 * Return the direction info.
	 * @return					1 if in logical same direction;
	 *							-1 if in logical opposite direction
	 *							0 if not pasted
	 */
	public int bnd_cmp_logic(PgBndPolygon boundary, double tol) {
		int numV, numVo;
		double angle;

		if (boundary == null) {
			PsDebug.error("missing argument",this);
			return 0;
		}
		if (m_triang != boundary.m_triang) {
			PsDebug.error("bnd's associated to different elementSets",this);
			return 0;
		}

		if (this.m_numVertices != boundary.m_numVertices) return 0;
		numV	= this.m_numVertices;
		numVo	= boundary.m_numVertices;
		if (numV < 2 || numVo < 2) {
			PsDebug.error("bnd's less than 2 points",this);
			return 0;
		}

		int[] ind1 = m_vertexInd.m_data;
		int[] ind2 = boundary.m_vertexInd.m_data;
		// Unlike the other tests, this one compares squared distances with tol, so tol is a
		// squared length: 1e-4 accepts gaps below 1e-2.
		if (PdVector.sqrDist(m_triang.m_vertex[ind1[0]],	   m_triang.m_vertex[ind2[0]])		< tol &&
			PdVector.sqrDist(m_triang.m_vertex[ind1[numV-1]],  m_triang.m_vertex[ind2[numVo-1]])< tol) {
			// The angle at the shared first vertex between the two second vertices must be below
			// MAX_LOGIC_ANGLE degrees. Matching ends with a larger angle still give 0.
			angle = Math.abs(PdVector.angle(m_triang.m_vertex[ind1[0]],
										   m_triang.m_vertex[ind1[1]],
										   m_triang.m_vertex[ind2[1]]));
			if (angle <  MAX_LOGIC_ANGLE) return 1;
		} 
		else if (PdVector.sqrDist(m_triang.m_vertex[ind1[0]],		m_triang.m_vertex[ind2[numVo-1]])< tol &&
				 PdVector.sqrDist(m_triang.m_vertex[ind1[numV-1]],  m_triang.m_vertex[ind2[0]])		 < tol) {
			angle = Math.abs(PdVector.angle(m_triang.m_vertex[ind1[0]],
										   m_triang.m_vertex[ind1[1]],
										   m_triang.m_vertex[ind2[numVo-2]]));
			if (angle <  MAX_LOGIC_ANGLE) return -1;
		} 
		else return 0;

		return 0;
	}

	/**
	 * Invert the orientation of the boundary.
	 * @return true on success.
	 */
	public boolean invert() {
		if (m_numVertices < 2) {
			PsDebug.error("invert: bnd has less than 2 points", this);
			return false;
		}
		// Vertices are reversed over n entries and the edge arrays over n-1, so edge i still lies
		// between vertices i and i+1. Vertices [a,b,c] with edges [e0,e1] become [c,b,a] with
		// [e1,e0].
		m_vertexInd.invert(m_numVertices);
		m_elementInd.invert(m_numVertices-1);
		m_neighbourLocInd.invert(m_numVertices-1);

		return true;
	}

	/**
	 * Copy a part of the source boundary in reversed order into the target boundary.
	 * @param start	    First index in source.
	 * @param end	    Last index in target.
	 * @param shift	    Number of vertices to copy.
	 * @param source	Source boundary.
	 * @param target	Target boundary.
	 * @return true on success.
	 */
	public static boolean bndinv(int start, int end, int shift, PgBndPolygon source, PgBndPolygon target) {
		int i;

		// The source range must fit and the target needs room below end. For start 2, end 5, shift
		// 3, source vertices 2,3,4 go to target 5,4,3, and source elements 2,3 go to target 4,3.
		if (start+shift > source.m_numVertices || end < shift-1) {
			PsDebug.error("bndinv: invalid offsets", source);
			return false;
		}
		for (i = 0; i < shift; i++)
			target.m_vertexInd.m_data[end-i] = source.m_vertexInd.m_data[start+i];
		for (i = 0; i < shift-1; i++)
			target.m_elementInd.m_data[end-1-i] = source.m_elementInd.m_data[start+i];

		return true;
	}

	/**
	 * Shift the boundary by shift.
	 * @param shift	shift boundary by shift indices to greater indices.
	 * @return true on success.
	 */
	public boolean bndsh(int shift) {
		int n, i, j;

		n = m_numVertices;
		if (m_numVertices < 2) {
			PsDebug.error("bndsh: bnd has less than 2 points", this);
			return false;
		}
		// Copying runs from the high end down so the overlapping source is read before it is
		// overwritten. The vertex count stays the same, so the last shift vertices drop off. For n
		// 5 and shift 2, vertices 0..2 move to 2..4, elements 0,1 move to 2,3, and elements 0,1
		// become -1. Vertex slots below shift and the local neighbour indices are not touched.
		j = n-1-shift;
		for (i = 0; i <= j; i++) m_vertexInd.m_data[n-1-i] = m_vertexInd.m_data[j-i];
		for (i = 1; i <= j; i++) m_elementInd.m_data[n-1-i] = m_elementInd.m_data[j-i];
		for (i = shift-1; i >= 0; i--) m_elementInd.m_data[i] = -1;

		return true;
	}

	/**
	 * Merge (concatenate) two boundary regions to one.
	 * This method is necessary because a merge of two boundaries, which is not boundary pasting,
	 * is possible (T-section).
	 * @param boun2				Boundary to be connected.
	 * @return true on success, false otherwise.
	 */
	public boolean merge(PgBndPolygon boun2) {
		if(boun2 == null) {
			PsDebug.warning("missing argument",this);
			return false;
		}
		if (m_triang != boun2.m_triang) {
			PsDebug.warning("bnd's associated to different elementSets",this);
			return false;
		}
		if (this.m_numVertices < 2 || boun2.m_numVertices < 2) {
			PsDebug.warning("bnd's less than 2 points",this);
			return false;
		}

		int numV1 = this.m_numVertices;
		// The first vertex of boun2 is taken to be this boundary's last vertex and is stored once.
		// 4 and 3 vertices give 6 vertices and 5 edges, with boun2's edges appended from slot
		// numV1-1.
		int numV2 = this.m_numVertices+boun2.m_numVertices;
		super.merge(boun2);
		this.setNumVertices(numV2-1);
		m_vertexInd.copy(numV1, boun2.m_vertexInd,	1, boun2.m_numVertices-1);
		m_elementInd.copy(numV1-1, boun2.m_elementInd, 0, boun2.m_numVertices-1);
		m_neighbourLocInd.copy(numV1-1, boun2.m_neighbourLocInd, 0, boun2.m_numVertices-1);

		return true;
	}

	/**
	 * Contract the whole boundary to its first vertex.
	 * Triangles adjacent to the boundary are removed from the associated element set,
	 * larger elements lose one vertex.
	 * @return true on success.
	 */
	public boolean bnd_shrink() 	{
		PiVector neighbour;
		int  i, j, k, dim;
		int numElems;
		PiVector element;

		if(m_triang == null) {
			PsDebug.error("missing associated elementSet",this);
			return false;
		}
		if (m_numVertices < 2) {
			PsDebug.error("bnd has less than 2 points",this);
			return false;
		}

		boolean reAllocate = false;

		int numV = this.m_numVertices;
		int[] ind1 = m_vertexInd.m_data;
		for (j = 0; j < numV-1; j++) {
			int elemIndex 	= m_elementInd.m_data[j];
			element			= m_triang.getElement(elemIndex);
			neighbour		= m_triang.getNeighbour(elemIndex);
			// Tag 2 on an element marks a triangle already collapsed earlier in this loop.
			if (element.hasTag(2)) continue;	// triangle with two edges on this boundary, removed already
			dim				= element.getSize();
			if(dim < 3) {
				PsDebug.error("elementSet corrupt with element size < 3",this);
				return false;
			}
							
			i = element.getIndexOf(ind1[j]);
			k = element.getIndexOf(ind1[j+1]);
			if (dim == 3) {	// triangle is removed
				// The neighbours across the two edges that do not lie on the boundary are linked
				// to each other, so the removed triangle leaves no dangling reference.
				int ip2 = neighbour.m_data[i];
				int im2 = neighbour.m_data[k];
				if (ip2 != -1) 
					m_triang.m_neighbour[ip2].changeValue(elemIndex, im2);
				if (im2 != -1) 
					m_triang.m_neighbour[im2].changeValue(elemIndex, ip2);
				// The triangle is collapsed onto vertex 0 and tagged; it is removed only after the
				// loop.
				element.setConstant(ind1[0]);
				element.setTag(2);
				neighbour.setConstant(-1);
				neighbour.setTag(2);
				reAllocate = true;
			} else {
				int pos;
				// pos is the later of the two edge vertices in cyclic order, and that vertex is
				// dropped. For dim 4 with i 3 and k 0, (3+1)%4 is 0, so pos is 3.
				if (((i+1)%dim) == k) 		pos = i;
				else						pos = k;

				// The neighbour entry at pos moves to the previous slot before the arrays shift
				// down over pos.
				neighbour.m_data[((pos-1+dim)%dim)] = neighbour.m_data[pos];	// shift the neighbourInformation around pos-th position 
				for (int l = pos; l < dim-1; l++) {
					element.m_data[l] = element.m_data[l+1];	// shift DataArray
					neighbour.m_data[l] = neighbour.m_data[l+1];
				}
				// Neighbour entries are saved before the element is resized and written back
				// afterwards.
				int[] entries = neighbour.getEntries();
				m_triang.setDimOfElement(elemIndex, dim-1);
				for (int l = 0; l < dim-1; l++)
					neighbour.m_data[l] = entries[l];
			}
		}

		numElems = m_triang.getNumElements();
		// Each later boundary vertex is replaced by vertex 0 in every element and tagged 2. This
		// costs numV-1 passes over all elements.
		for (j = 1; j < numV; j++) {
			for (k = 0; k < numElems; k++) {
				element = m_triang.m_element[k];
				element.changeValue(ind1[j], ind1[0]);
			}
			m_triang.m_vertex[ind1[j]].setTag(2);
		}

		// change the Boundary
		PgBndPolygon boun;
		PgBndPolygon[] boundaries = m_triang.getBoundaries();
		int numBnds = boundaries.length;
		for (j = 0; j < numBnds; j++) {
			boun = boundaries[j];
			if (boun != null && boun != this && !boun.hasTag(2))
			{
				for (k = 1; k < numV; k++)
					boun.m_vertexInd.changeValue(boun.m_numVertices, ind1[k], ind1[0]);
			}
		}

		setTag(2);

		// Marked elements are removed once at the end, so element indices read during the loop are
		// not disturbed partway.
		if (reAllocate) {
			m_triang.removeMarkedElements();
		}

		return true;
	}

	/**
	 * Merge (concatenate) two boundary region to one
	 * Only if associated end points are identical
	 * to avoid T-sections.
	 * Otherwise use merge().
	 * @param bnd2		Boundary to be connected.
	 * @param paste		paste type 11, 12, 21 or 22 as returned by bnd_cmp_paste.
	 * @return true on success, false otherwise.
	 */
	public boolean bnd_paste(PgBndPolygon bnd2, int paste) {

		if(bnd2 == null) {
			PsDebug.error("missing argument",this);
			return false;
		}
		if (m_triang  != bnd2.m_triang) {
			PsDebug.error("bnd's associated to different elementSets",this);
			return false;
		}
		if (this.m_numVertices < 2 || bnd2.m_numVertices < 2) {
			PsDebug.error("bnd's less than 2 points",this);
			return false;
		}

		if(!(paste == 11 || paste == 12|| paste == 21 || paste == 22)) {
			PsDebug.error("type must be 11, 12, 21 or 22",this);
			return false;
		}
	
		// After inverting, this boundary ends and bnd2 starts at the shared vertex, which is what
		// merge expects. For type 12 both are inverted. bnd2 stays inverted afterwards.
		if(paste == 11 || paste == 12) this.invert();
		if(paste ==12 || paste == 22) bnd2.invert(); 

		if (!this.merge(bnd2)) return false;
		return true;
	}

	/**
	 * Make two parallel boundary regions identical.
	 * Adjust the neighbour information of the adjacent elements
	 * and replace the vertices of bnd2 by the vertices of this boundary.
	 * @param	bnd2				Boundary to be connected.
	 * @param	orient				1 if boundaries are oriented the same way, -1 otherwise.	
	 * @return	true if success, otherwise false.
	 */
	public boolean bnd_id(PgBndPolygon bnd2, int orient) {
		PiVector elemi2;
		int i, elem1, elem2, nv, vnr2, index1, index2;

		if (bnd2 == null) {
			PsDebug.error("missing argument",this);
			return false;
		}
		if (m_triang != bnd2.m_triang) {
			PsDebug.error("bnd's associated to different elementSets",this);
			return false;
		}
		if (this.m_numVertices != bnd2.m_numVertices) return false;
		if (this.m_numVertices < 2 || bnd2.m_numVertices < 2) {
			PsDebug.error("bnd's less than 2 points",this);
			return false;
		}
		nv = this.m_numVertices;

		int[] ind1 = this.m_vertexInd.m_data;
		int[] ind2 = bnd2.m_vertexInd.m_data;
		// For opposite orientation, bnd2 is reversed in place so that vertex i of each boundary
		// corresponds.
		if (orient < 0) bnd2.invert();

		for (i = 0; i < nv-1; i++) {
			elem1  = this.m_elementInd.m_data[i];
			elem2  = bnd2.m_elementInd.m_data[i];

			// adjust neighbours
			index2 = m_triang.getNeighbourLocInd(elem2, ind2[i], ind2[i+1]);
			m_triang.m_neighbour[elem2].m_data[index2] = this.m_elementInd.m_data[i];
			index1 = m_triang.getNeighbourLocInd(elem1, ind1[i], ind1[i+1]);
			m_triang.m_neighbour[elem1].m_data[index1] = bnd2.m_elementInd.m_data[i];
		}

		// change vertex index
		for (i = 0; i < nv; i++){
			// Every vertex of bnd2 is replaced by the matching vertex of this boundary in all
			// elements and is tagged 2.
			vnr2 = ind2[i];
			for(int j=0; j<m_triang.m_numElements; j++) {
				elemi2 = m_triang.m_element[j];
				elemi2.changeValue(vnr2, ind1[i]);
			}
			m_triang.m_vertex[vnr2].setTag(2);
		}

		PgBndPolygon bnd;
		PgBndPolygon[] boundaries = m_triang.getBoundaries();
		for(i=0; i<boundaries.length; i++) {
			bnd = boundaries[i];
			// Other live boundaries are remapped from bnd2's vertices to this boundary's vertices.
			if(	bnd != null && bnd != this && bnd != bnd2 &&
				bnd.hasTag(2) == false)
			{
				for (int j = 0; j < nv; j++)
					 	bnd.m_vertexInd.changeValue(bnd.m_numVertices, ind2[j], ind1[j]);
			}
		}
		// Both boundaries are consumed by the gluing and get tag 2.
		this.setTag(2);
		bnd2.setTag(2);

		return true;
	}

	/**
	 * Return a representative of this class as a string.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer("");
		buff.append(super.toString());
		buff.append("\t ******* PgBndPolygon *********\n");
		buff.append("\t MAX_PASTE_ANGLE = "+MAX_PASTE_ANGLE+"\n");
		buff.append("\t MAX_LOGIC_ANGLE = "+MAX_LOGIC_ANGLE+"\n");
		buff.append("\t is conforming = "+this.isConforming()+"\n");
		buff.append("\t ******* m_vertexInd *******\n");
		if (m_vertexInd == null)
			buff.append("\t m_vertexInd = null\n");
		else
			buff.append("\t m_vertexInd"+m_vertexInd.toShortString());
		buff.append("\t ******* m_elementInd *******\n");
		if (m_elementInd == null)
			buff.append("\t m_elementInd = null\n");
		else
			buff.append("\t m_elementInd = "+m_elementInd.toShortString());
		buff.append("\t ******* m_neighbourLocInd *******\n");
		if (m_neighbourLocInd == null)
			buff.append("\t m_neighbourLocInd = null\n");
		else
			buff.append("\t m_neighbourLocInd = "+m_neighbourLocInd.toShortString());
		buff.append("\t ******* m_bndConstraint *******\n");
		if (m_bndConstraint == null)
			buff.append("\t m_bndConstraint = null\n");
		else
			buff.append("\t "+m_bndConstraint.toString());
		return buff.toString();
	}
}
