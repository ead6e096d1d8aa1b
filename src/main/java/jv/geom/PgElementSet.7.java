package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * A set of elements, each element being a tupel of vertex indices.
 * This class implements for example polygonal surfaces in 3D.
 * A polygonal surface in 3D consisting of n vertices, m triangles, f quadrangles
 * has (m + f)  elements, each containing 3 or 4 vertices.
 * Elements may have neighbour information, edges, boundaries and colors.
 */
public class PgElementSet extends PgPointSet {

	/**
	 * Dimension of elements.
	 * Equals -1 if elements have varying dimension. 
	 * In this case the state variable 'm_element' must be
	 * used to store a set of tupels of type PiVector. 
	 */
	protected int m_dimOfElements;

	/**
	 * Number of elements.
	 */
	protected int	m_numElements;
	
	/**
	 * Maximum number of elements.
	 */
	protected int	m_maxNumElements;
	
	/**
	 * Array of elements containing tupels of vertex indices.
	 * If the state variable 'm_dimOfElements' is positive, 
	 * a fixed number of elements uses constant tupel sizes, 
	 * and variable tupel length is indicated by a value of -1 in 'm_dimOfElements'.
	 */
	protected PiVector[] m_element;
	
	/**
	 * Colors associated with elements.
	 */
	protected Color[] m_elementColor;
	protected Color[] m_elementBackColor;

	/**
	 * Neighbour information for elements.
	 * Stores neighbour index numbers in the element neighbourhood across the edges of 
	 * the set elements. A value of -1 indicates that there is no neighbour, 
	 * that means the edge is a part of the boundary.
	 */
	protected PiVector[] m_neighbour;
	
	/**
	 * Boundary polygons.
	 */
	protected PgBndPolygon[] m_bndList;
	
	/**
	 * Standard color for boundary. 
	 */
	protected PdColor m_globalBndColor;
	
	/**
	 * Standard color for tagged boundary. 
	 */
	protected PdColor m_globalBndTagColor;

    protected PuDouble m_globalBndSize;
	
	/**
	 * Flag telling whether the element set is conforming.
	 */
	protected boolean m_bConforming = true;
	
	/**
	 * Number of edges.
	 */
	protected int	m_numEdges;
	
	/**
	 * Edge set with point pair representation for edges.
	 */
	protected PiVector[] m_edge;

    /**
     * Flag telling whether to show edges.
     */
    protected boolean m_bShowEdges;
    
	/**
	 * Colors associated with edges.
	 */
	protected Color[] m_edgeColor;
	
	/**
	 * Standard color for edges. 
	 */
	protected PdColor m_globalEdgeColor;
	
	/**
	 * Standard color for tagged edges. 
	 */
	protected PdColor m_globalEdgeTagColor;

    protected PuDouble m_globalEdgeSize;

    protected PuDouble m_globalElementNormalLength;
    protected PuDouble m_globalElementNormalSize;
    protected PdColor m_globalElementNormalColor;

    /**
     * Standard color for elements.
     */
    protected PdColor m_globalElementColor;
    
    /**
     * Standard color for tagged elements. 
     */
    protected PdColor m_globalElementTagColor;

    /**
     * Standard back color for elements.
     */
    protected PdColor m_globalElementBackColor;
        
    /**
     * Flag telling whether to show elements with their backcolors.
     */
    protected boolean m_bShowElementBackColors;

	

	/**
	 * Set element.
	 * If the index exceeds the number of elements, the number of elements is enlarged. 
	 *@param elemInd
	 *@param vect
	 *@return
	 */
	public boolean setElement(int elemInd, PiVector vect) {
		if ((elemInd < 0) || (vect == null)) {
			PsDebug.warning("index out of range, corrupt argument");
			return false;
		}
		if (elemInd >= m_numElements) {
			PsDebug.warning("index=" + elemInd + " > " + m_numElements +
			"=m_numElements, bad programming style");
			setNumElements(elemInd+1);
		}
		setDimOfElement(elemInd, vect.getSize());
		m_element[elemInd].copy(vect);
		return true;
	}
	
	/**
	 * Set neighbour indices of all elements.
	 * A null argument removes the neighbour information.
	 * @param neighb
	 */
	public void setNeighbours(PiVector[] neighb) {
		if (neighb == null) {
			m_neighbour = null;
			return;
		}
                
		if (neighb.length < m_numElements) {
			PsDebug.warning("void length of neighbour array");
			return;
		}
		assureNeighbours();
		for (int i = 0; i < m_numElements; i++) {
			m_neighbour[i].setSize(neighb[i].getSize());
		}
		PiVector.copy(m_neighbour, 0, neighb, 0, m_numElements);
	}
	
	/**
	 * Tells whether the element set is conforming.
	 *@return boolean
	 */
	public boolean isConforming() {
		return m_bConforming;
	}
	
	/**
	 * Get edges if available.
	 * Returns null otherwise.
	 *@return
	 */
	public PiVector[] getEdges() {
		return m_edge;
	}

	/**
	 * Set edges.
	 * @param edges
	 */
	public void setEdges(PiVector[] edges) {
		if (edges == null || edges.length == 0 || edges.length < m_numEdges) {
			PsDebug.warning("void length of edge array");
			return;
		}
		PiVector.copy(m_edge, 0, edges, 0, m_numEdges);
	}
	
	/**
	 * Tells whether edges are shown.
	 * @return boolean;
	 */
	public boolean isShowingEdges() {
		return m_bShowEdges;
	}
	
	public void showEdges(boolean bShow) {
		m_bShowEdges = bShow;
	}	
	
	/**
	 * Get total number of indices stored in element array.
	 */
	public int getNumElementIndices() {
		if (m_dimOfElements != -1) 
			return (m_dimOfElements*m_numElements);
		else {
			int numInd = 0;
			for (int i = 0; i < m_numElements; i++) {
				numInd += m_element[i].getSize();
			}
			return numInd;
		}
	}
	
	/**
	 * Removes vertices not involved in any element.
	 *@return


	 */
	public boolean removeUnusedVertices() {
		int uInd = 1;
		int nInd = -1;
		PiVector map = new PiVector(m_numVertices);
		map.setConstant(nInd);
		int[] m = map.m_data;

		//// allocate new numbering of new number of vertices to vertices with attached elements
		for (int j = 0; j < m_numElements; j++) {
			for (int i = 0; i < m_element[j].m_data.length; i++) {
				m[m_element[j].m_data[i]] = uInd;
			}
		}
		int found = 0;
		for (int j = 0; j < m_numVertices; j++) {
			if (m[j] == uInd)
				m[j] = found++;
		}

		//// renumber vertices and other quantities:
		for (int j = 0; j < m_numVertices; j++) {
			if (m[j] != nInd && m[j] < j) {
				m_vertex[m[j]] = m_vertex[j];
			}
		}
		for (int j = 0; j < m_numElements; j++) {
			for (int i = 0; i < m_element[j].m_data.length; i++) {
				m_element[j].m_data[i] = m[m_element[j].m_data[i]];
			}
		}
		if (m_vertexNormal != null) {
			for (int j = 0; j < m_numVertices; j++) {
				if (m[j] != nInd && m[j] < j) {
					m_vertexNormal[m[j]] = m_vertexNormal[j];
				}
			}
		}
		if (m_vertexColor != null) {
			for (int j = 0; j < m_numVertices; j++) {
				if (m[j] != nInd && m[j] < j) {
					m_vertexColor[m[j]] = m_vertexColor[j];
				}
			}
		}
		if (m_vertexTexture != null) {
			for (int j = 0; j < m_numVertices; j++) {
				if (m[j] != nInd && m[j] < j) {
					m_vertexTexture[m[j]] = m_vertexTexture[j];
				}
			}
		}
		int nVec = getNumVectorFields();
		for (int k = 0; k < nVec; k++) {
			PgVectorField f = getVectorField(k);
			// fields based on elements keep their numbering
			if (f.getBasedOn() != 1) {
				for (int j = 0; j < m_numVertices; j++) {
					if (m[j] != nInd && m[j] < j) {
						f.setVector(m[j], f.getVector(j));
					}
				}
				f.setNumVectors(found);
			}
		}
		if (m_bndList != null) {
			for (int k = 0; k < m_bndList.length; k++) {
				if (!m_bndList[k].hasTag(2)) {
					int numVert = m_bndList[k].getNumVertices();
					boolean bodel = true;
					for (int i = 0; i < numVert; i++) {
						if (   m_bndList[k].m_vertexInd.m_data[i] == -1
							|| m_bndList[k].m_vertexInd.m_data[i] >= m_numVertices) {
							m_bndList[k].setTag(2);
							bodel = false;
							break;
						}
					}
					if (!bodel)
						continue;
					for (int i = 0; i < numVert; i++) {
						m_bndList[k].m_vertexInd.m_data[i] =
							m[m_bndList[k].m_vertexInd.m_data[i]];
					}
					m_bndList[k].assignVertices();
				}
			}
		}
		setNumVertices(found);
		setMaxNumVertices(found);
		return true;
	}
	
	/**
	 * Remove marked vertices and all attached elements and adjust 
	 * vertex numbers in element array.
	 */
	public int[] removeMarkedVertices() {
		int nInd = -1;
		int[] m = super.removeMarkedVertices();
		for (int j = 0; j < m_numElements; j++) {
			for (int i = m_element[j].getSize()-1; i >= 0; i--) {
				if (m[m_element[j].m_data[i]] == nInd) {
					m_element[j].setTag(2);
					break;
				}
				else {
					m_element[j].m_data[i] = m[m_element[j].m_data[i]];
				}
			}
		}
		removeMarkedElements();
		return m;
	}
		
	/**
	 * Update appearance variables due to global appearance elements.
	 *@param source
	 *@return


	 */
	public boolean update(Object source) {
		if (source == null) {
			return super.update(null);
		}
		else if (source == m_globalBndColor) {
			return super.update(null);
		}
		else if (source == m_globalBndTagColor) {
			return super.update(null);
		}
		else if (source == m_globalBndSize) {
			return super.update(null);
		}
		else if (source == m_globalEdgeColor) {
			return super.update(null);
		}
		else if (source == m_globalEdgeTagColor) {
			return super.update(null);
		}
		else if (source == m_globalEdgeSize) {
			return super.update(null);
		}
		else if (source == m_globalElementColor) {
			return super.update(null);
		}
		else if (source == m_globalElementBackColor) {
			return super.update(null);
		}
		else if (source == m_globalElementTagColor) {
			return super.update(null);
		}
		else if (source == m_globalElementNormalColor) {
			return super.update(null);
		}
		else if (source == m_globalElementNormalLength) {
			return super.update(null);
		}
		else if (source == m_globalElementNormalSize) {
			return super.update(null);
		}
		else {
			if (source == m_globalVertexNormalColor) {
				m_globalElementNormalColor.setColor(m_globalVertexNormalColor.getColor());
				return super.update(source);
			}
			else if (source == m_globalVertexNormalLength) {
				m_globalElementNormalLength.copy(m_globalVertexNormalLength);
				return super.update(source);
			}
			else if (source == m_globalVertexNormalSize) {
				m_globalElementNormalSize.copy(m_globalVertexNormalSize);
				return super.update(source);
			}
			return super.update(source);
		}
	}
	
	/**
	 * Returns the vertices of an element.
	 *@param elemInd
	 *@return
	 */
	public PdVector[] getElementVertices(int elemInd) {
		if ((elemInd < 0) || (m_numElements <= elemInd)) {
			PsDebug.warning("elemInd out of bounds, elemInd = " + elemInd);
			return null;
		}
		if (m_element[elemInd].getSize() == 0) {
			return null;
		}
		PdVector[] vect = new PdVector[m_element[elemInd].getSize()];

		for (int i = vect.length-1; i >= 0; i--) {
			vect[i] = this.m_vertex[m_element[elemInd].m_data[i]];
		}
		return vect;
	}
	
	/**
	 * Set all vertices of a given simplex (element).
	 *@param elemInd
	 *@param vect
	 *@return
	 */
	public boolean setElementVertices(int elemInd, PdVector[] vect) {
		PiVector elem = m_element[elemInd];
		int dim = elem.getSize();
		if (dim != vect.length) {
                PsDebug.warning("element and array have different length");
                return false;
            }
		for (int i = dim-1; i >= 0; i--) {
			setVertex(elem.m_data[i], vect[i]);
		}
		return true;
	}
	
	/**
	 * Get the local index of element elemInd in the neighbour list of its neighbour
	 * opposite to local vertex vertLocInd.
	 * Returns -1 if no neighbour, i.e. element is boundary element along looked at edge.
	 * @param elemInd
	 * @param vertLocInd
	 * @return int
	 */
	public int getOppVertexLocInd(int elemInd, int vertLocInd) {
		if (m_neighbour == null) {
			PsDebug.error("missing neighbour variable", this);
			return -1;
		}
		if (elemInd == -1 || vertLocInd == -1) {
			return -1;
		}
		int neighb = m_neighbour[elemInd].m_data[vertLocInd];
		if (neighb == -1)
			return -1;
		for (int j = m_neighbour[neighb].getSize()-1; j >= 0; j--) {
			if (m_neighbour[neighb].m_data[j] == elemInd)
				return j;
		}
		PsDebug.error("error in neighb. connectivity", this);
		return -1;
	}

	/**
	 * Computes the squared L2 norm of the vertex position function over the elements.
	 *@return
	 */
	public double getL2Norm() {
		double norm = 0;
		PdVector[] vect;
		for (int i = 0; i < m_numElements; i++) {
			vect = getElementVertices(i);
			double len = 0;
			//// quick hack can be used only for triangles
			for (int j = 1; j < m_element[i].getSize()-1; j++) {
				len
				+= vect[0].sqrLength() + PdVector.dot(vect[0], vect[j])
				+ vect[j].sqrLength() + PdVector.dot(vect[j], vect[j+1])
				+ vect[j+1].sqrLength() + PdVector.dot(vect[j+1], vect[0]);
				norm += 2*PdVector.area(vect[0], vect[j], vect[j+1]) * len/12;
			}
		}
		return norm;
	}
	
	/**
	 * Returns true if there are edges.
	 *@return boolean
	 */
	public boolean hasEdges() {
		if (m_edge == null) {
			return false;
		}
		return true;
	}

	/**
	 * Assign colors to each element from the position of its center within the ambient bounds.
	 * @return boolean
	 */
	public boolean makeElementColorsFromXYZ() {
		if (m_numElements == 0) {
			return true;
		}
		assureElementColors();
		Color[] color = getElementColors();
		PdVector[] bounds = getAmbientBounds();
		double[] deltaXYZ= PdVector.subNew(bounds[1], bounds[0]).m_data;
		PdVector loc = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);
		for (int i = 0; i < m_numElements; i++) {
			loc.sub(PgGeometry.getCenterOfElement(center, this.m_vertex, m_element[i].m_data), bounds[0]);
			if (m_dim == 1)
				color[i] = new Color((float)(loc.m_data[0]/deltaXYZ[0]), 0, 0);
			else if (m_dim == 2)
				color[i] = new Color((float)(loc.m_data[0]/deltaXYZ[0]), (float)(loc.m_data[1]/deltaXYZ[1]), 0);
			else if (m_dim >= 3)
				color[i] = new Color((float)(loc.m_data[0]/deltaXYZ[0]), (float)(loc.m_data[1]/deltaXYZ[1]), (float)(loc.m_data[2]/deltaXYZ[2]));
		}
		return true;
	}
	
	/**
	 * Remove boundary information.
	 */
	public void removeBoundaries() {
		m_bndList = null;
	}
	
	/**
	 * Assign a boundary constraint of shape 3 to each boundary polygon.
	 */
	public void fixBoundaries() {
		PgBndPolygon[] bndList = getBoundaries();
		PgBndConstraint bc;
		for (int i = 0; i < bndList.length; i++) {
			bc = new PgBndConstraint(getDimOfVertices());
			bc.setShape(3);
			bndList[i].setBndConstraint(bc);
		}
	}

	
	/**
	 * Make connectivity info for triangles or quadrilaterals of a cylinder. 
	 *@param numRings
	 *@param numPerRing
	 */
	public void makeCylinderConn(int numRings, int numPerRing) {
		if (numRings < 1 || numPerRing < 1)
			return;

		int offset = numPerRing;
		int cnt = 0;

		if (m_dimOfElements == 3) {
			if (numPerRing > 2) {
				setNumElements(2*(numRings-1)*numPerRing);
				for (int j = 0; j < numRings-1; j++) {
					for (int i = 0; i < numPerRing-1; i++) {
						m_element[cnt++].set(j*offset + i, (j+1)*offset + i, j*offset + i+1);
						m_element[cnt++].set(j*offset + i+1, (j+1)*offset + i, (j+1)*offset + i+1);
					}
					m_element[cnt++].set(j*offset + numPerRing-1, (j+1)*offset + numPerRing-1, j*offset);
					m_element[cnt++].set(j*offset, (j+1)*offset + numPerRing-1, (j+1)*offset);
				}
			}
			else if (numPerRing == 2) {
				setNumElements(2*(numRings-1));
				for (int j = 0; j < numRings-1; j++) {
					m_element[cnt++].set(j*offset, (j+1)*offset, j*offset + 1);
					m_element[cnt++].set(j*offset + 1, (j+1)*offset, (j+1)*offset + 1);
				}
			}
		}
		else {
			setDimOfElements(4);
			if (numPerRing > 2) {
				setNumElements((numRings-1)*numPerRing);
				for (int j = 0; j < numRings-1; j++) {
					for (int i = 0; i < numPerRing-1; i++) {
						m_element[cnt++].set(j*offset + i, (j+1)*offset + i, (j+1)*offset + i+1, j*offset + i+1);
					}
					m_element[cnt++].set(j*offset + numPerRing-1, (j+1)*offset + numPerRing-1, (j+1)*offset, j*offset);
				}
			}
			else if (numPerRing == 2) {
				setNumElements(numRings-1);
				for (int j = 0; j < numRings-1; j++) {
					m_element[cnt++].set(j*offset, (j+1)*offset, (j+1)*offset + 1, j*offset + 1);
				}
			}
		}
		makeNeighbour();
	}
	

	/**
	 * Make the four boundaries of a rectangular grid of vertices. 
	 *@param numXDir
	 *@param numYDir
	 */
	public void makeQuadrBnd(int numXDir, int numYDir) {
		int numBnd = 4;
		assureBoundary(numBnd);
		for (int j = 0; j < numBnd; j++) {
			m_bndList[j].clearTag(2);
		}

		m_bndList[0].setNumVertices(numXDir);
		m_bndList[1].setNumVertices(numYDir);
		m_bndList[2].setNumVertices(numXDir);
		m_bndList[3].setNumVertices(numYDir);

		for (int i = 0; i < numXDir; i++) {
			m_bndList[0].m_vertexInd.m_data[i] = i*numYDir;
			m_bndList[2].m_vertexInd.m_data[i] = (numXDir-i)*numYDir-1;
		}
		for (int i = 0; i < numYDir; i++) {
			m_bndList[3].m_vertexInd.m_data[i] = numYDir-1-i;
			m_bndList[1].m_vertexInd.m_data[i] = (numXDir-1)*numYDir + i;
		}
		if (m_dimOfElements == 3) {
			int f = 0;
			for (int i = 0; i < numXDir-1; i++) {
				m_bndList[0].m_elementInd.m_data[i] = f;
				m_bndList[0].m_neighbourLocInd.m_data[i] = 2;
				f += 2*(numYDir-1);
			}
			f = 2*(numXDir-2)*(numYDir-1)+1;
			for (int i = 0; i < numYDir-1; i++) {
				m_bndList[1].m_elementInd.m_data[i] = f;
				m_bndList[1].m_neighbourLocInd.m_data[i] = 0;
				f += 2;
			}

			f = 2*(numXDir-1)*(numYDir-1)-1;
			for (int i = 0; i < numXDir-1; i++) {
				m_bndList[2].m_elementInd.m_data[i] = f;
				m_bndList[2].m_neighbourLocInd.m_data[i] = 1;
				f -= 2*(numYDir-1);
			}
			f = 2*(numYDir-1)-2;
			for (int i = 0; i < numYDir-1; i++) {
				m_bndList[3].m_elementInd.m_data[i] = f;
				m_bndList[3].m_neighbourLocInd.m_data[i] = 1;
				f -= 2;
			}
		}
		else {
			int f = 0;
			for (int i = 0; i < numXDir-1; i++) {
				m_bndList[0].m_elementInd.m_data[i] = f;
				m_bndList[0].m_neighbourLocInd.m_data[i] = 3;
				f += numYDir-1;
			}
			f = (numXDir-2)*(numYDir-1);
			for (int i = 0; i < numYDir-1; i++) {
				m_bndList[1].m_elementInd.m_data[i] = f;
				m_bndList[1].m_neighbourLocInd.m_data[i] = 0;
				f += 1;
			}

			f = (numXDir-1)*(numYDir-1)-1;
			for (int i = 0; i < numXDir-1; i++) {
				m_bndList[2].m_elementInd.m_data[i] = f;
				m_bndList[2].m_neighbourLocInd.m_data[i] = 1;
				f -= (numYDir-1);
			}
			f = numYDir-1-1;
			for (int i = 0; i < numYDir-1; i++) {
				m_bndList[3].m_elementInd.m_data[i] = f;
				m_bndList[3].m_neighbourLocInd.m_data[i] = 2;
				f -= 1;
			}
		}
		for (int i = 0; i < numBnd; i++) {
			m_bndList[i].assignVertices();
		}
	}

		
	/**
	 * Make connectivity for tiling a triangle with smaller triangles, 
	 * numbering by rows.
	 *@param divPerEdge
	 */
	public void makeTriangleConn(int divPerEdge) {
		if (divPerEdge < 1)
			return;
		int cnt = 0;
		int offset = 0;
		setDimOfElements(3);
		setNumElements((divPerEdge-1) * (divPerEdge-1));
		for (int j = 0; j < divPerEdge-1; j++) {
			for (int i = 0; i < divPerEdge-1-j; i++) {
				m_element[cnt++].set(offset+i, offset+divPerEdge-j+i, offset+i+1);
				if (i != divPerEdge-2-j) {
					m_element[cnt++].set(offset+i+1, offset+divPerEdge-j+i, offset+divPerEdge-j+i+1);
				}
			}
			offset += divPerEdge-j;
		}
		makeNeighbour();
	}

	/**
	 * Patch connectivity is not available, only reports an error.
	 *@param divPerEdge
	 */
	public void makePatchConn(int divPerEdge) {
		PsDebug.error("missing method.", this);
	}

	/**
	 * Tells wether there are colors for the edges.
	 *@return boolean

	 */
	public boolean hasEdgeColors() {
		if (m_edgeColor == null || m_edgeColor.length != m_numEdges) {
			return false;
		}
		return true;
	}
	
	/**
	 * Get back colors for elements if available.
	 * Returns null otherwise.
	 *@return
	 */
	public Color[] getElementBackColors() {
		return m_elementBackColor;
	}
	
	/**
	 * Tells wether there is boundary information.
	 *@return boolean
	 */
	public boolean hasBoundary() {
		if (m_bndList == null || m_bndList.length ==0 ) {
			return false;
		}
		return true;
	}

	/**
	 * Tells whether elements are shown with backcolors.
	 *@return boolean
	 */
	public boolean isShowingElementBackColors() {
		return m_bShowElementBackColors;
	}

	/**
	 * Show elements with backcolors.
	 *@param bShow
	 */
	public void showElementBackColors(boolean bShow) {
		m_bShowElementBackColors = bShow;
	}

	/**
	 * Tells wether there are colors for the elements.
	 *@return boolean
	 */
	public boolean hasElementColors() {
		if (m_elementColor == null || m_elementColor.length != m_maxNumElements) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks whether colors array is long enough to store back colors for all elements. 
	 * If not, array is reallocated, otherwise it remains unchanged.
	 */
	public void assureElementBackColors() {
		if (m_elementBackColor == null || (m_elementBackColor.length != m_maxNumElements)) {
			m_elementBackColor = PdColor.realloc(m_elementBackColor, m_maxNumElements);
		}
	}
	
	/**
	 * Set back colors of elements.
	 *@param colors
	 */
	public void setElementBackColors(Color[] colors) {
		if (colors == null) {
			m_elementBackColor = null;
			return;
		}
		if (colors.length < m_numElements) {
			PsDebug.warning("void length of color array");
			return;
		}
		if ((m_elementBackColor == null) || (m_numElements > m_elementBackColor.length)){
			assureElementBackColors();
		}		
		PdColor.copy(m_elementBackColor, 0, colors, 0, m_numElements);
	}
}
