package jv.geom;

import java.awt.Color;
import java.util.Vector;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.vecmath.P_Vector;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* The class PgElementSet is the base for all classes which describe 
* element sets. 
* It provides object and methods which are needed for all element handling.
*/

public class PgElementSet extends PgPointSet {

	// ----- Basics -----

	/** length of elements vector in case of constant array length.*/
    protected int						m_dimOfElements;		
    /** number of elements in the point set.*/
    protected int						m_numElements;
    /** vertex indices which describe the element polygon.*/
    protected PiVector[]				m_element;
    /** individual element colors.*/
    protected Color[]					m_elementColor;
    /** element backface colors for double sided elements.*/
    protected Color[]					m_elementBackColor;
    
		
    /** normal vector of elements*/
    protected PdVector[]				m_elementNormal;
    
    // ----- Topological elements -----
    
    /** neighbour elements across each edge of an element, -1 at the boundary.*/
    protected PiVector[]				m_neighbour;
    /** Boundaries define segments of the border of surface.*/
    protected PgBndPolygon[]			m_bndList;
    /** Global color for boundaries.*/
    protected PdColor					m_globalBndColor;
    /** Global color for tagged boundaries.*/
    protected PdColor					m_globalBndTagColor;
    /** Global width for boundaries.*/
    protected PuDouble					m_globalBndSize;
		
    // ----- Global Technical Parameters -----

    /** Flag to indicate possibility of degenerated, partial unconnected elements.
     * False indicates valid and connected polygon.*/
    protected boolean					m_bConforming = true;

	// ----- Old structure ------
	/** Polygon description: Indices of referenced vertices in order of polygon.*/
    protected PiVector[] 				m_elementSaved; 
	protected PdVector[][] 				m_elementTexture;

    // ----- Global display attributes ------
    
    /** Edges are a set of unique element edges.*/
    protected int						m_numEdges;
    protected PiVector[]				m_edge;
    /** Tagged edges are shown in different color than other edges.*/
    protected boolean					m_bShowTaggedEdges;
	/** Individual edge colors.*/
    protected Color[]					m_edgeColor;

    /** Global color for edges which have no individual color attribute.*/
    protected PdColor					m_globalEdgeColor;
    /** Global color for tagged edges .*/
    protected PdColor					m_globalEdgeTagColor;
    /** Global width for edges which have no individual width attribute.*/
    protected PuDouble					m_globalEdgeSize;
    
    
    /** Flag whether the backface of elements is shown.*/
    protected boolean					m_bShowBackface;

    /** Length of element normal vectors.*/
    protected PuDouble					m_globalElementNormalLength;
    /** Width of element normal vectors.*/
    protected PuDouble					m_globalElementNormalSize;
    /** Global color for element normals.*/
    protected PdColor 					m_globalElementNormalColor;
    /** Global color for element which has no individual color attribute.*/
    protected PdColor					m_globalElementColor;
    /** Global color for tagged elements .*/
    protected PdColor					m_globalElementTagColor;
    /** Global color for backface of polygon.*/
    protected PdColor					m_globalElementBackColor;
    /** Flag whether element back colors are shown.*/
    protected boolean					m_bShowElementBackColor;



/**
* Generate normals to elements.
* The procedure uses surface polygons of elements.
* Those assume a surface in 3D space. The normal is the vector being normal to 
* the 2D surface polygon. So 1D and 2D polygons must be embedded into 3D 
* vector space to obtain a normal. 3D polygons do not need this process as 
* they directly obtain the normal. Hence 3D vectors are to be provided.
*/
	public boolean makeElementNormals() {
		if (m_numElements < 1) {	
			return false;
		}

		int i, size;
		// Allocate normals to elements.
		assureElementNormals();
		
		PdVector v0, v1, v2;
		// Degenerated case of polygons embedded into 3D space 
		if ((m_dim == 1 || m_dim == 2) && m_dimOfVectors == 3) {
			// Just set normal constant.
			for (i = 0; i < m_numElements; ++i) 
				m_elementNormal[i].set(0.,0.,1.);

		// Standard case of polygons live in 3D 
		} else if (m_dim == 3 && m_dimOfVectors == 3) {
			boolean bCross;
			int j, p0ind, p1ind;
			PdVector p1, p2;
			// Allocate working buffers.
			v0 = new PdVector(m_dim);
			v1 = new PdVector(m_dim);
			v2 = new PdVector(m_dimOfVectors);
			// Reset all normals
			PdVector.setConstant(m_elementNormal, 0.);
			for (i = 0; i < m_numElements; ++i) {
				size = m_element[i].getSize();
				if (size < 2)
					continue;
				p0ind = m_element[i].m_data[((size-2)%size)];
				p1ind = m_element[i].m_data[((size-1)%size)];
				p1 = m_vertex[p0ind];
				p2 = m_vertex[p1ind];
				v0.sub(p2,p1);
						
				// Compute all cross products of edges and add each to element 
				// normal contribution.
				for (j=0; j<size; ++j) {
					p0ind = p1ind;
					p1 = p2;
					p1ind = m_element[i].m_data[j];
					p2 = m_vertex[p1ind];
					v1.sub(p2,p1);
					bCross = v2.cross(v0,v1);
					v0.copyArray(v1);
					if (!bCross || !v2.normalize())
						// Normal's vector is singular...
						continue;
					m_elementNormal[i].add(v2);
				}
			}
		}
		
		// Normalize possibly changed normals.
		for (i = 0; i < m_numElements; ++i)
			m_elementNormal[i].normalize();
			
		return true;
	}

/**
* Generate normals to vertices.
* The procedure uses surface polygons of vertices.
* Those assume a surface in 3D space. The normal is the vector being normal to 
* the 2D surface polygon. So 1D and 2D polygons must be embedded into 3D 
* vector space to obtain a normal. 3D polygons do not need this process as 
* they directly obtain the normal. Hence 3D vectors are to be provided.
*/
	public boolean makeVertexNormals() {
		// Allocate normals to vertices.
		assureVertexNormals();
		PdVector.setConstant(m_vertexNormal, 0.);
		
		// Generate normal vectors to element polygon.
		PdVector v0, v1, v2;
		// Degenerated case of polygons embedded into 3D space 
		if ((m_dim == 1 || m_dim == 2) && m_dimOfVectors == 3) {
			// Just set normal constant.
			for (int i = 0; i < m_numVertices; ++i) 
				m_vertexNormal[i].set(0.,0.,1.);

		// Standard case of polygons live in 3D 
		} else if (m_dim == 3 && m_dimOfVectors == 3) {
			// Allocate working buffers.
			v0 = new PdVector(m_dim);
			v1 = new PdVector(m_dim);
			v2 = new PdVector(m_dimOfVectors);
			// Reset all normals
			PdVector.setConstant(m_vertexNormal, 0.);
			int size, vInd, p0Ind, p1Ind;
			boolean bCross;
			PdVector p1, p2;
			for (int k = 0; k < m_numElements; k++) {
				size = m_element[k].getSize();
				if (size < 2)
					continue;
				p0Ind = m_element[k].m_data[((size-2)%size)];
				p1Ind = m_element[k].m_data[((size-1)%size)];
				p1 = m_vertex[p0Ind];
				p2 = m_vertex[p1Ind];
				v0.sub(p2,p1);
				for (int i = 0; i < size; i++) {					
					// Vertex between the previous and the current edge.
					vInd = m_element[k].m_data[((i-1 + size)%size)];
					p0Ind = p1Ind;
					p1 = p2;
					p1Ind = m_element[k].m_data[(i)];
					p2 = m_vertex[p1Ind];
					v1.sub(p2,p1);
					bCross = v2.cross(v0,v1);
					v0.copyArray(v1);
					if (!bCross || !v2.normalize())
						continue;
					m_vertexNormal[vInd].add(v2);
				}
			}
		}
		// Normalize possibly changed normals
		for (int i = 0; i < m_numVertices; ++i) 
			m_vertexNormal[i].normalize();
			
		return true;
	}

    /** Get the neighbour element indices of element <i>i</i>.*/
	public PiVector getNeighbour(int i) {
		if (i < 0 || i >= m_numElements) {
			return null;
		}
		
		return m_neighbour[i];
	}

    /** Get vertex index of edge index <i>i</i>.*/
	public PiVector getEdge(int i) {
		if (i < 0 || i >= m_numEdges) {
			return null;
		}
		
		return m_edge[i];
	}

    /** Set vertex index of edge  <i>i</i> with <i>e</i>.*/
	public boolean setEdge(int i, PiVector e) {
		if (i < 0 || e == null) {
			PsDebug.error("index out of range, corrupt argument", this);
			return false;
		}
		
		if (i >= m_numEdges) {
			PsDebug.warning("index="+i+" > "+ m_numEdges+
				"=m_numEdges, bad programming style", this);
			setNumEdges(i+1, -1);
		}
				
		m_edge[i].copy(e);
		
		return true;
	}


	/**
	* Generate list of edges given by pair of vertex indices. Each edge 
	* corresponds to a number of incident elements, so the returned list 
	* does not necessarily coincide with the neighborhood array, as this 
	* might consist of only 3 vector elements while this list stores several 
	* elements for special (but permitted) cases were several elements 
	* connect at a common edge.
	*/
	public PgElementEdge[] getEdgeList() {
		if (m_numElements < 1)
			return null;
		PgElementEdge e = null;
		int numVert = 0;
		int i, j;
		for (i = 0; i < m_numElements; ++i) {
			int il = m_element[i].getSize();
			for (int j1 = 0; j1 < il; ++j1)
				if (m_element[i].m_data[j1] >= numVert)
					numVert = m_element[i].m_data[j1]+1;
		}
		int ne = 0;				// counter for number of unique edges 
		Vector[] vl = new Vector[numVert];	// Temporary list
		int[] sort = new int[2];
		boolean found;

		for (i = 0; i < m_numElements; ++i) {
			int il = m_element[i].getSize();
			for (int j1 = 0; j1 < il; ++j1) {
				sort[0] = m_element[i].m_data[j1];
				sort[1] = m_element[i].m_data[(j1+1)%il];
				// List has sorted vertex indices
				if (sort[0] > sort[1]) {
					// Swap smaller index in front 
					int k = sort[0];
					sort[0] = sort[1];
					sort[1] = k;
				}
				found = false;
				if (vl[sort[0]] != null) {
					// Check whether list already contains edge end point
					int s  = vl[sort[0]].size();
					for (j = 0; j < s; ++j) {
						e = (PgElementEdge)vl[sort[0]].elementAt(j);
						if (e.getEdgeInd(1) == sort[1]){
							found = true;
							break;
						}
					}
				} else
					vl[sort[0]] = new Vector();
				if (found)
					// Edge already encountered,  advance to next.
					e.addElement(i, (j1-1+il)%il);
				else {
					++ne;
					e = new PgElementEdge(sort[0], sort[1]);
					e.addElement(i, (j1-1+il)%il);
					vl[sort[0]].addElement(e);
				}
			}
		}
		// Allocate edge array.
		PgElementEdge[] elEdge = new PgElementEdge[ne];
		int countEdges = 0;
		for (i = 0; i < numVert; ++i)
			if (vl[i] != null) {
				for (j = 0; j < vl[i].size(); ++j) {
					e = (PgElementEdge)vl[i].elementAt(j);
					elEdge[countEdges] = e;
					++countEdges;
				}
			}
		
		if (countEdges != ne) {
			PsDebug.warning("numEdges is wrong, edge list is void");
			PsDebug.warning("\t numEdges = "+ ne+", countEdges = "+countEdges);
		}
		return elEdge;
	}

	/** 
	* Return edge (vertexA, vertexB) if it exists, otherwise return null.
	* If more than one element has this edge, all these elements are returned 
	* in a PgElementEdge object with n adjacent elements.
	*/
	public PgElementEdge getEdge(int vertexA, int vertexB) {

		// Check all elements for this edge
		PgElementEdge e = null;
		int i, j, n, m;
		for (i = 0; i < m_numElements; ++i) {
			int[] vInd = m_element[i].m_data;
			if (vInd == null)
				continue;
			n = vInd.length;
			for (j = 0; j < n; ++j) {
				m = -1;
				if (vInd[j] != vertexA)
					continue;
				// Found vertexA, check both direction for B
				if (vInd[(j+1)%n] == vertexB)
					m = (j-1+n)%n;
				else if (vInd[(j-1+n)%n] == vertexB)
					m = (j-2+n)%n;
				else continue;
				// Edge candidate found.
				if (e == null)
					e = new PgElementEdge(vertexA, vertexB);
				e.addElement(i, m);
			}
		}
		
		return e;
	}


	// ===== DISPLAY FUNCTIONALITY =======================================

	/** Access global tag color attribute for boundaries.*/
	public Color getGlobalBndTagColor() {
		return m_globalBndTagColor.getColor();
	}
	
	/** Set global tag color attribute for boundaries.*/
	public void setGlobalBndTagColor(Color c) {
		m_globalBndTagColor.setColor(c);
	}

	/** Flag whether element back colors are shown.*/
	public boolean isShowingElementBackColor() {
		return m_bShowElementBackColor;
	}
	
	/** Set flag whether element back colors are shown.*/
	public void showElementBackColor(boolean b) {
		m_globalElementBackColor.setEnabled(b);
		m_bShowElementBackColor = b;
	}

	/** Return back color of element <i>i</i>, or null if the index is out of range.*/
	public Color getElementBackColor(int i) {
		if (i < 0 || i >= m_numElements)
			return null;
		
		return m_elementBackColor[i];
	}

	/** Set back color of element <i>i</i>, allocating back colors if needed.*/
	public boolean setElementBackColor(int i, Color c) {
		if (i < 0 || i >= m_numElements) {
			PsDebug.warning("index="+i+" out of range");
			return false;
		}
		if (c == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		
		if (m_elementBackColor == null || i >= m_elementBackColor.length) {
			assureElementBackColors();
		}
		
		m_elementBackColor[i] = c;	
		
		return true;
	}

	// ===== COMMON ELEMENT SET GENERATORS =======================================

	/**
	* Generate a spherical element set.
	* @param nLon  number of vertices in the longitudinal direction
	* @param nLat  number of vertices in the latitudinal direction
	* @param r  radius of sphere
	*/
	public void computeSphere(int nLon, int nLat, double r) {
		if (m_dim < 3) {
			PsDebug.warning("vertex dimension = "+m_dim+" too small.");
			return;
		}
		// Define vertex poitions.
		super.computeSphere(nLon, nLat, r);

		// Generate connectivity.
		makeQuadrConn(nLon, nLat);

		// Set boundary.
		makeQuadrBnd(nLon, nLat);
	}


	/**
	* Generation of a copy of a objects is usually though a method of 
	* subclasses. This functionality allows to generate objects from 
	* copies of the generic reference at this high level. 
	* The method uses the clone methods of the subclasses 
	* if they define a more specific clone procedure. 
	*/
	@Override
	public Object clone() {
		try {
			PgElementSet es = (PgElementSet)super.clone();

			if (es == null)
				return null;

			// Since cloning does not take care to initialize parent field
			// one fails to have parentage to global display attributes.
			// So clone each global attribute and set attribute's parent,
			es.m_globalElementColor = (PdColor)m_globalElementColor.clone();
			es.m_globalElementBackColor = (PdColor)m_globalElementBackColor.clone();
			es.m_globalElementTagColor = (PdColor)m_globalElementTagColor.clone();
			
			es.m_globalElementColor.setParent(es);
			es.m_globalElementTagColor.setParent(es);

			es.m_globalBndSize = (PuDouble)m_globalBndSize.clone();
			es.m_globalBndColor = (PdColor)m_globalBndColor.clone();
			es.m_globalBndTagColor = (PdColor)m_globalBndTagColor.clone();
			
			es.m_globalBndSize.setParent(es);
			es.m_globalBndColor.setParent(es);
			es.m_globalBndTagColor.setParent(es);

			es.m_globalEdgeSize = (PuDouble)m_globalEdgeSize.clone();
			es.m_globalEdgeColor = (PdColor)m_globalEdgeColor.clone();
			es.m_globalEdgeTagColor = (PdColor)m_globalEdgeTagColor.clone();
			
			es.m_globalEdgeSize.setParent(es);
			es.m_globalEdgeColor.setParent(es);
			es.m_globalEdgeTagColor.setParent(es);

			es.m_globalElementNormalLength = 
				(PuDouble)m_globalElementNormalLength.clone();
			es.m_globalElementNormalSize = 
				(PuDouble)m_globalElementNormalSize.clone();
			es.m_globalElementNormalColor = 
				(PdColor)m_globalElementNormalColor.clone();
			
			es.m_globalElementNormalLength.setParent(es);
			es.m_globalElementNormalSize.setParent(es);
			es.m_globalElementNormalColor.setParent(es);
			
			if (m_element != null)
				es.m_element = (PiVector[])P_Vector.clone(m_element);
			if (m_elementColor != null)
				es.m_elementColor  = (Color[])m_elementColor.clone();
			if (m_elementBackColor != null)
				es.m_elementBackColor  = (Color[])m_elementBackColor.clone();

			if (m_elementNormal != null)
				es.m_elementNormal = (PdVector[])P_Vector.clone(m_elementNormal);

			if (m_elementTexture != null)
				es.m_elementTexture = (PdVector[][])P_Vector.clone(m_elementTexture);

			if (m_neighbour != null)
				es.m_neighbour = (PiVector[])P_Vector.clone(m_neighbour);

			if (m_bndList != null) {
				es.removeBoundaries();
				int k, count = getNumBoundaries();
				if (count > 0) {
					PgBndPolygon[] np = (PgBndPolygon[])m_bndList.clone();
					// Clone all refered PgBndPolygon objects here.
					for (k = 0; k < count; ++k)
						np[k] = (PgBndPolygon)np[k].clone();
					
					es.setBoundary(np);
				}
			}

			if (m_elementSaved != null)
				es.m_elementSaved = (PiVector[])P_Vector.clone(m_elementSaved);

			if (m_edge != null)
				es.m_edge = (PiVector[])P_Vector.clone(m_edge);
			if (m_edgeColor != null)
				es.m_edgeColor = (Color[])m_edgeColor.clone();

			return es;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	* Generate triangle out of 3 vertices.
	* The location of intermediate vertices is equidistant, 
	* spanning over the three edges.
	* @param ver  array of 3 initial vertices
	* @param numEdgeVert  number of vertices on each edge
	*/
	public void buildTriangle(PdVector[] ver, int numEdgeVert) {
		if (ver == null || ver.length < 3) {
			PsDebug.warning("no initial vertices or wrong number");
			return;
		}
		int numVert = numEdgeVert*(numEdgeVert+1)/2;
		int numElem = (numEdgeVert-1)*(numEdgeVert-1);
		// Set sizes.
		setNumVertices(numVert);
		setNumElements(numElem);

		// Loop over vertex rows along first edge to opposite corner. 
		// Fill all vertices by interpolation of corner vertices.
		PdVector v0 = new PdVector(m_dim);
		PdVector v1 = new PdVector(m_dim);
		int i,j;
		double t, tv;
		int vInd = 0;
		for (i = 0; i < numEdgeVert; ++i) {
			t = (double)i/(numEdgeVert-1);
			// Generate start and end vertex of row
			v0.blend(1.-t, ver[0], t, ver[1]);
			v1.blend(1.-t, ver[2], t, ver[1]);
			m_vertex[vInd++].copy(v0);
			for (j = 1; j < numEdgeVert-i; ++j) {
				tv = (double)j/(numEdgeVert-1-i);
				m_vertex[vInd++].blend(1.-tv, v0, tv, v1);
			}
		}
		// Set connectivity
		makeTriangleConn(numEdgeVert);
		makeTriangleBnd(numEdgeVert);
	}


	// ===== OTHER =======================================

	/**
	* Modify number of edges in point set.
	* The procedure also updates the m_edgeColor array.
	*/
    public void setNumEdges(int num, int coeff) {
        if ( m_numEdges == num) 
            return;
		if (coeff > -1)
				m_edge = PiVector.realloc(m_edge, num, coeff);
		else	m_edge = PiVector.realloc(m_edge, num);
        m_numEdges = num;
		if (m_edgeColor != null)
			assureEdgeColors();
    }


	// ======    Technical parameters  ================================

	/** Flag to indicate whether element's backface is shown.*/
	public boolean isShowingBackface() {
		return m_bShowBackface;
	}

	/** Flag to indicate whether element's tagged edges are shown 
	* in different color.*/
	public boolean isShowingTaggedEdges() {
		return m_bShowTaggedEdges;
	}

	/** Show element's backface.*/
	public void showBackface(boolean b) {
		m_bShowBackface = b;
		if (m_bShowBackface && m_elementNormal == null)
			makeElementNormals();
	}

	/** Show element's tagged edges in different color.*/
	public void showTaggedEdges(boolean b) {
		m_bShowTaggedEdges = b;
	}

	// ===== OTHER =======================================

    /** Flip interior edges to obtain an equalized triangulation.*/
    public void flipEdges() {
        if (m_dimOfElements != 3) {
            PsDebug.warning("valid for triangulations only");
            return;
        }
        // Allocate temporary points.
        PdVector [] pt = new PdVector [4];
        PdVector [] vec0 = PdVector.realloc(null, 4, m_dim);
		double [] angle = new double [4]; 
        boolean changed;
		// Counters
		int numFlips = 0;
		int pass = 0;
		int numSkipped = 0;
			
		PdVector nu = new PdVector(3);
		PdVector nv = new PdVector(3);
		PdVector nt = new PdVector(3);
		changed = true;
		while (changed) {
			++pass;
			if (pass > 10) {
				PsDebug.warning("too many passes");
				break;
			}
			changed = false;
			for (int k = 0; k < m_numElements; k++) {
				for (int i = 0; i <3; i++) {
					// Check and change edge (i,i+1)
					int iv = m_neighbour[k].m_data[i];
					if (iv == -1 || iv > k)
						// Only check internal edges, otherwise skip edge.
						continue;
						
					int li = (i+1)%3;		// left 
					int ri = (i+2)%3;		// right
					int ii = getOppVertexLocInd(k, i);
					int ri2 = (ii+1)%3;
					int li2 = (ii+2)%3;
					if (	m_neighbour[k].m_data[li] == m_neighbour[iv].m_data[li2] 
						&&	m_neighbour[k].m_data[li] > -1
						||	m_neighbour[k].m_data[ri] == m_neighbour[iv].m_data[ri2] 
						&&	m_neighbour[k].m_data[ri] > -1
					) {
						// Do not flip an edge here as new triangulation would be degenerated. 
						++numSkipped;
						continue;
					}
					pt[0] = m_vertex[m_element[k].m_data[i]];
					pt[1] = m_vertex[m_element[k].m_data[li]];
					pt[2] = m_vertex[m_element[iv].m_data[ii]];
					pt[3] = m_vertex[m_element[k].m_data[ri]];

					// Compute vectors pointing to neighbours
					for (int nb = 0; nb < 4; nb++)
						vec0[nb].sub(	pt[(nb+1)%4], pt[nb]);
		
					nu.cross(vec0[3], vec0[0]);
					nu.normalize();
					nv.cross(vec0[1], vec0[2]);
					nv.normalize();
					nt.add(nu, nv);
					nt.normalize();
		
					// Compute angles at each vertex.
					for (int b = 0; b<4; ++b) {
						angle[b] = Math.PI - PdVector.angleWithOrientation(
							vec0[(b-1+4)%4], vec0[b],nt);
					}
					if (angle[0]+angle[2] > angle[1]+angle[3]) {
						++numFlips;
						changed = true;
						// Set the four neighbours new.
						int ni;
						if ((ni = m_neighbour[k].m_data[li]) > -1)
							m_neighbour[ni].m_data[getOppVertexLocInd(k,li)] = iv;
						if ((ni = m_neighbour[iv].m_data[ri2]) > -1)
							m_neighbour[ni].m_data[getOppVertexLocInd(iv,ri2)] = k;

						// Set vertices for new list.
						m_element[k].m_data[ri] = m_element[iv].m_data[ii];
						m_element[iv].m_data[li2] = m_element[k].m_data[i];

						// Set neighbours of both flipped triangles.
						m_neighbour[k].m_data[i] = m_neighbour[iv].m_data[ri2];
						m_neighbour[iv].m_data[ii] =  m_neighbour[k].m_data[li];
						// The list pointers need to point among each other as well. Set last.
						m_neighbour[k].m_data[li] = iv;
						m_neighbour[iv].m_data[ri2] = k;
					}
				}
			}
		}
		// Rebuild element indices of boundaries without tag 2.
		for (int b = 0; m_bndList != null && b < m_bndList.length; b++) {
			if (m_bndList[b].hasTag(2) == false) {
				m_bndList[b].makeElementInd();
			}
		}
    }


/**
* Get number of edges belonging to the boundary of the surface.
* Each combination in <i>m_neighbour</i> having the -1 is an edge 
* belonging to the surface boundary.
*/
public int getNumBoundaryEdges() {
	int ne = 0;
	if (m_neighbour == null) {
		for (int i = 0; i < m_numElements; i++)
			ne += m_element[i].getSize();
	} else {
		for (int i = 0; i < m_numElements; i++)
			for (int j = 0; j < m_element[i].getSize(); j++)
				if (m_neighbour[i].m_data[j] == -1)
					++ne;
	}
	return ne;
}

/**
* Get number of edges of the mesh.
* This number differs from <i>m_numEdges</i>.
* An edge shared by two elements is counted only from the element with 
* the larger index; boundary edges are always counted.
*/
public int getNumEdges() {
	int ne = 0;
	if (m_neighbour == null) {
		for (int i = 0; i < m_numElements; i++)
			ne += m_element[i].getSize();
	} else {
		for (int i = 0; i < m_numElements; i++)
			for (int j = 0; j < m_element[i].getSize(); j++)
				if (m_neighbour[i].m_data[j] < i)
					++ne;
	}
	return ne;
}

/**
* Get number of vertices belonging to the boundary of the surface,
* i.e. vertices having tag 13.
*/
public int getNumBoundaryVertices() {
	int nv = 0;
	for (int i = 0; i < m_numVertices; i++)
			if (m_vertex[i].hasTag(13))
				++nv;
	return nv;
}


	/** 
	* Flag PgElementSet to consist of only consistant polygons.
	* No partial or degenerate elements.
	*/
	public void setConforming(boolean b) {
		m_bConforming = b;
		// Propagate to all allocated boundary polygons.
		if (m_bndList != null) {
			for (int i = 0; i < m_bndList.length; ++i)
				if (m_bndList[i] != null)
					m_bndList[i].m_bConforming = m_bConforming;
		}
	}

} // end of PgElementSet
