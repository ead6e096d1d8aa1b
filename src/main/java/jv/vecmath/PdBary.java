package jv.vecmath;

import jv.number.PuString;
import jv.object.PsDebug;

/**
 * Barycentric vector class. Used for calculation of barycentric coordinates.
 */
public class PdBary extends P_Vector {

	/** Vector components. */
	public double m_data[];

	/** Check for on face functionality */
	public int isOnFace() {
		// Two coordinates describe a segment, whose faces are its vertices. validate() may rescale
		// this vector. The result is the index of the first zero coordinate, the vertex opposite
		// that face.
		if (m_data == null) return -1;
		if (m_data.length == 2) return isOnVertex();
		validate();
		for (int i = 0; i < m_data.length; i++) if (m_data[i] == 0.) return i;
		return -1;
	}

	/** Check for in polytope functionality */
	public boolean isInside() {
		if (m_data == null) return false;
		validate();
		// validate() snaps coordinates below 1e-10 to zero, so points on the boundary count as
		// inside.
		for (int i = 0; i < m_data.length; i++) if (m_data[i] < 0) return false;
		return true;
	}

	/** Compute barycentric coordinates. */
	public static void getBary(PdBary bary,PdVector p, PdVector x0, PdVector x1, PdVector x2) {
		// bary must already hold at least three entries; it is not resized.
		PdVector x[] = new PdVector[3];
		x[0] = x0; x[1] = x1; x[2] = x2;

		// work vectors are cached in static fields
		if (m_c == null) {
			// Work vectors are static and shared by every call.
			m_c = new PdVector[3];
			for(int i = 0; i < 3; i++) m_c[i] = new PdVector(3);
		}
		if (m_jc == null) {
			m_jc = new PdVector[3];
			for(int i = 0; i < 3; i++) m_jc[i] = new PdVector(3);
		}
		
		int vdim = x0.getSize();
		
		// Resized only when the point dimension changes between calls.
		if (m_c[0].getSize() != vdim)
			for(int i = 0; i < 3; i++) {
				m_c[i].setSize(vdim);
				m_jc[i].setSize(vdim);
			}
		
		for (int i = 0; i < 3; i++) {
			// m_c[i] = x[i+2] - x[i+1], the edge opposite vertex i.
			m_c[i].copy(x[(i+2)%3]);
			m_c[i].sub(x[(i+1)%3]);
		}
		int j = 2;
		// m_jc[i] is the part of x[i+1] - x[i] orthogonal to edge i. Edges must be non-degenerate
		// so that adh is nonzero.
		for(int i = 0; i < 3; i++) {
			double adh = m_c[i].sqrLength();
			double adp = PdVector.dot(m_c[i],m_c[j]);
			m_jc[i].blend(1.,m_c[j],-adp/adh,m_c[i]);
			j = (j == 2) ? 0 : j+1;
		}
		double sum = 0.;
		for (int i = 0; i < 3; i++) {
			// The area gets its sign from the side of edge i's line on which p lies. All three
			// coordinates share one convention, so dividing by the sum removes any common sign and
			// makes them add to one.
			bary.m_data[i] = PdVector.area(p,x[(i+1)%3],x[(i+2)%3]);
			m_c[0].copy(p);
			m_c[0].sub(x[(i+1)%3]);
			if (PdVector.dot(m_jc[i],m_c[0]) < 0) bary.m_data[i] *= -1.;
			sum += bary.m_data[i];
		}
		for (int i = 0; i < 3; i++)
			bary.m_data[i] /= sum;

		return;
	}

	/** Compute barycentric coordinates with respect to a segment. */
	public static void getBary(PdBary bary,PdVector p, PdVector x0, PdVector x1) {
		PdVector x[] = new PdVector[2];
		x[0] = x0; x[1] = x1;
		
		double sum = 0.;
		// Coordinate i = dot(x_i - x_other, p - x_other), and the two add up to |x0 - x1|^2 for
		// every p. On a line with x0 = 0, x1 = 2 and p = 0.5 they are 3 and 1, giving (0.75,
		// 0.25).
		for (int i = 0; i < 2; i++) {
			bary.m_data[i] = PdVector.dot(
					PdVector.subNew(x[i],x[(i+1)%2]),
					PdVector.subNew(p,x[(i+1)%2]));
			sum += bary.m_data[i];
		}
		for (int i = 0; i < 2; i++)
			bary.m_data[i] /= sum;
		
		return;
	}
	
	/** Compute absolute position corresponding to barycentric coordinates in bary. */
	public static void getVertex(PdVector p,PdBary bary,PdVector x0, PdVector x1, PdVector x2) {
		PdVector x[] = new PdVector[3];
		x[0] = x0; x[1] = x1; x[2] = x2;
		
		int vdim = x0.getSize();
		double ba[] = bary.m_data;
		// p must have at least as many entries as x0, and bary needs three.
		for (int i = 0; i < vdim; i++) {
			p.m_data[i] = ba[0]*x[0].m_data[i]+ba[1]*x[1].m_data[i]+ba[2]*x[2].m_data[i];
		}
		return;
	}
	
	/**
	 * Get entries of vector. The returned entries of the array are cloned
	 * from the vector data and cannot be used to modify vector.
	 */
	public double[] getEntries() {
		return this.m_data.clone();
	}
	
	/** The second vertex if this is on Edge(v1,v2). */
	public int getSecondVertexOfEdge() {
		// For three coordinates the edge is two cyclically adjacent nonzero entries. (0.5, 0, 0.5)
		// gives edge (2, 0), so this returns 0 and getFirstVertexOfEdge returns 2.
		int v = isOnEdge();
		if (v == -1) return -1;
		if(m_data.length < 3) return 1;
		else if(m_data.length == 3) 
			for (int i=0;i<m_data.length;i++ ) 
				if (m_data[i] != 0 && m_data[(i+1)%m_data.length] != 0) return ((i+1)%m_data.length);
			
		// Longer vectors take the last nonzero entry.
		for (int i=m_data.length-1;i>=0;i--) if (m_data[i] != 0) return i;       
		return 0;
	}

	/** Debugging. */
	public String toString() {
		StringBuffer buf = new StringBuffer("");
		buf.append(super.toString());
		buf.append("\t ******* PdBary *********\n");
		int size = getSize();
		buf.append("\t size\t = "+size+"\n");
		if (size > 0) {
			buf.append("\t m_data = ("+m_data[0]);
			for (int i = 1; i < size; i++)
				buf.append(", "+m_data[i]);
			buf.append(")\n");
		} else
			buf.append("\t m_data = null\n");
		return buf.toString();
	}

	/** Barycentric creation. */
	public PdBary() {
		super();
	}

	/** Barycentric creation with entries of given size. */
	public PdBary(int size) {
		m_data = new double[size];
	}

	/** Barycentric creation for 2D with assigned vector values. */
	public PdBary(double x, double y) {
		this(2);
		m_data[0] = x;
		m_data[1] = y;
	}

	/** Barycentric creation for 3D with assigned vector values. */
	public PdBary(double x, double y, double z) {
		this(3);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
	}

	/** Barycentric creation for 4D with assigned vector values. */
	public PdBary(double x, double y, double z, double w) {
		this(4);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
		m_data[3] = w;
	}

	/**
	 * Get the Barycentric vector as formatted short string, for debugging
	 * only. Use 'toString()' for common string operations.
	 */
	public String toShortString() {
		StringBuffer buf = new StringBuffer("");
		int size = getSize();
		if (m_data != null && size != 0) {
			buf.append("{ " + String.valueOf(m_data[0]));
			for (int i = 1; i < size; i++)
				buf.append(", " + String.valueOf(m_data[i]));
			buf.append("} \t");
		} else
			buf.append("{ m_data = null} \t");
		buf.append("Attr = ");
		if (m_bits != null) {
			buf.append("{ " + PuString.intToString((int) m_bits[0], 4));
			for (int i = 1; i < m_bits.length; i++)
				buf.append("\t " + PuString.intToString((int) m_bits[i], 4));
			buf.append("} \t");
		} else
			buf.append("{ } \t");
		buf.append("\n");
		return buf.toString();
	}

	/**
	 * this is on a vertex if yes returns the vertex number, otherwise -1
	 */
	public int isOnVertex() {
		if (m_data == null) return -1;
		validate();
		for (int i=0; i < m_data.length;i++) {
			// The exact comparison relies on validate() having snapped and rescaled; (2, 1e-12, 0)
			// becomes (1, 0, 0) and yields 0.
			if (m_data[i] == 1.) return i;
		}
		return -1;
	}

	/** Get a component value. */
	public double getEntry(int index) {
		// The 0.0 returned after a warning cannot be told apart from a stored zero.
		if (index < 0 || m_data == null || m_data.length <= index) {
			PsDebug.warning("index out of range, index=" + index);
			return 0.0;
		}
		return m_data[index];
	}

	/** Set a component. */
	public void setEntry(int index, double value) {
		// Grows the vector to fit index; index must be non-negative.
		if (m_data == null || m_data.length <= index)
			setSize(index+1);
		m_data[index] = value;
	}

	/**
	 * this is on an edge (v1,v2) if yes returns the position of v1, otherwise
	 * -1
	 */
	public int isOnEdge() {
		if (m_data == null) return -1;
		// With up to three coordinates an edge is a face of a triangle or a vertex of a segment.
		if (m_data.length <= 3) 
			return isOnFace();

		int cnt = 0;
		validate();
		for (int i=0;i<m_data.length;i++ ) {
			if (m_data[i] == 0) cnt++;
		}
		// Exactly two zero coordinates counts as an edge. The value 1 is a flag, not a vertex
		// index.
		if(cnt==2) return 1;
		return -1;
	}

	/** The first vertex if this is on Edge(v1,v2) */
	public int getFirstVertexOfEdge() {
		int v = isOnEdge();
		if (v == -1) return -1;
		if(m_data.length < 3) return v;
		else if(m_data.length == 3) 
			for (int i=0;i<m_data.length;i++ ) 
				if (m_data[i] != 0 && m_data[(i+1)%m_data.length] != 0) return i;
		
		for (int i=0;i<m_data.length;i++ ) if (m_data[i] != 0) return i;
		return 0;
	}

	/** Set vector accurate to eps. */
	public void validate() {
		if (m_data == null) return;
		// Coordinates below 1e-10 become exact zeros. (0.2, 0.2, 0.1) sums to 0.5 and is rescaled
		// to (0.4, 0.4, 0.2); an all-zero vector stays zero.
		double sum = 0.;
		for (int i=0;i<m_data.length;i++ )
			if (Math.abs(m_data[i]) < 1.0e-10) m_data[i] = 0;
			else sum += m_data[i];

		if (Math.abs(sum-1.) < 1.0e-10) return;
		for (int i=0;i<m_data.length;i++ )
			if (m_data[i] != 0) m_data[i] /= sum;
	}

	/**
	 * Copy argument vector into this (including attributes and vector
	 * elements) creating a new vector.
	 * The argument vector has to have correct size.
	 */
	public static PdBary copyNew(PdBary vec) {
		if (vec == null) {
			PsDebug.warning("missing argument vector");
			return null;
		} else if (vec.m_data == null) {
			PsDebug.warning("missing data of argument vector.");
			return null;
		} 
		PdBary v = new PdBary(vec.getSize());
		v.copy(vec);
		return v;
	}

	/** Copy entries from argument vector. */
	public void copy(PdBary v) {
		if (v == null) {
			PsDebug.warning("missing argument");
			return;
		}
		// Base-class attributes are copied first, and a null data array on v is carried over as
		// null.
		super.copy(v);
		if (v.m_data == null)
			m_data = null;
		else {
			if (m_data == null || m_data.length != v.getSize())
				setSize(v.getSize());
			for (int i = 0; i < m_data.length; i++)
				m_data[i] = v.m_data[i];
		}
	}

	/** Get vector size. */
	public int getSize() {
		return m_data == null ? 0 : m_data.length;
	}

	/** Set vector size. */
	public int setSize(int size) {
		if ((m_data == null) || (m_data.length != size)) {
			m_data = PuData.realloc(m_data, size);
		}
		return size;
	}

	/** Clone this vector returning a new copy of this. */
	public Object clone() {
		return PdBary.copyNew(this);
	}
	
	private static PdVector m_c[] = null;
	private static PdVector m_jc[] = null;
}
