package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * This class implements an element set geometry over an arbitrary simplex.
 * An element set in this sense is a list of element indices pointing into
 * the list of points defined in the superclass PgPointSet.
 * In addition, edges, outlines and neighbouring elements can be defined
 * for element sets. Furthermore, there are attributes for each element
 * including element colors and element normals.
 * <p>
 * The dimension of the elements is not strictly defined.
 * For some elements, e.g. triangles and lines the dimensions must have
 * certain values, but for arbitrary faces the dimension
 * is not restricted to certain value.
 * See also the description of the class PiVector and the class PgPointSet.
 * <p>
 * This class implements only low level access functions for all basic
 * functionalities.
 */

public class PgElementSet extends PgPointSet {

	protected boolean	   m_bShowEdgeLabels;
	protected boolean	   m_bShowElementLabels;

	/**
	 * Expected dim of elements.
	 * A value of -1 means that the elements have varying size.
	 * Triangle elements generally have dimension 3, quads dimension 4, etc.
	 */
	protected int		   	m_dimOfElements;

	/**
	 * Number of facets/polygons in T.
	 */
	protected int	        m_numElements;

	protected int		    m_maxNumElements;		// total allocated space

	/**
	 * Topology of elements (knows neighbouring vertices).
	 * Corresponds to m_vertex.
	 */
	protected PiVector[]      m_element;

	/**
	 * Element colours.
	 * Colour specified per element.
	 */
	protected Color[]      	m_elementColor;

	/**
	 * Element colours.
	 * Colour specified per element.
	 * This colours are used when the elements are viewed under
	 * an angle where the front is not visible.
	 * This could e.g. be used for indicating the different colour
	 * on the inside and the outside of a shell etc.
	 */
	protected Color[]      	m_elementBackColor;

	/** normalized normal, arrow = unit_normal * g_normalLength. */
	protected PdVector[]	m_elementNormal;

	/**
	 * Topology of neigbouring elements.
	 */
	protected PiVector[]    m_neighbour;
	
	/**
	 * Multiple connected boundary polygons in polygonal net.
	 * The list of boundary  polygon curves (linear boundaries).
	 * Each polygon segment knows the connected vertices.
	 * Describes just the topology, not the geometry.
	 */
	protected PgBndPolygon[] m_bndList;

	/**
	 * Global thickness of boundary curves (width of curves)
	 * 0 means very thin (i.e. 1 pixel).
	 */
	protected PuDouble		m_globalBndSize;

	/**
	 * Flag indicating whether textures should be shown.
	 */
	protected boolean		m_bShowElementTexture;
	
	/**
	 * Texture coordinates for each element.
	 * Textures refer to this.
	 * The coordinates are defined with respect to each vertex of an element.
	 * No global connection to vertex indices exists.
	 * Note: the concept of texture coordinates per element is introduced to
	 *       allow to define different texture at sharp edges of elements.
	 *       The drawback is that there is no global connection from vertex
	 *       to texture coordinate. So the more memory consuming vertex texture
	 *       coordinates are introduced, which need to live in the superclass
	 *       PgPointSet. Then only element textures are supported which strictly
	 *       map continuosly over vertices.
	 * Texture coords are defined for a set of vertices (element vertices) specific
	 * to elements.
	 */
	protected PdVector[][] 	m_elementTexture;


	/**
	 * Flag indicating whether we show outlines (transparent backcolor).
	 * Applies to facets.
	 */
	protected boolean		m_bShowOutline;

	/**
	 * The global edge color.
	 */
	protected PdColor		m_globalEdgeColor;


	/**
	 * Flag indicating whether we show faces (flag does not have much effect now).
	 */
	protected boolean		m_bShowElements;


	/**
	 * Flag indicating whether elements have tags
	 * and therefore tag colors are shown for the
	 * elements.
	 */
	protected boolean		m_bShowTaggedElements;

	/**
	 * The global element normal color.
	 */
	protected PdColor		m_globalElementNormalColor;

	/**
	 * The global element color.
	 */
	protected PdColor		m_globalElementColor;


   /**
	* Transfer project data to this geometry.
	* @param data the project data object
	*/
	public void setJvx(PgJvxSrc data) {

		super.setJvx(data);

		// First set Flags.
		showEdgeLabels(data.isShowingEdgeLabels());
		showElementLabels(data.isShowingElementLabels());

		showOutline(data.isShowingOutline());
		showBackface(data.isShowingBackface());
		showElements(data.isShowingElements());


		// Now set data.
		setDimOfElements(PiVector.getSameSize(data.getElements(), data.getNumElements()));
		// First Transfer elements, then neighbours (neighbours will be resized).
		setNumElements(data.getNumElements());
		setElements(data.getElements());

		if (data.getNeighbours()!=null)
			setNeighbours(data.getNeighbours());
		else
			makeNeighbour();

		if (data.getGlobalElementColor()!=null)
			setGlobalElementColor(data.getGlobalElementColor());
		if (data.getGlobalElementTagColor()!=null)
			setGlobalElementTagColor(data.getGlobalElementTagColor());
		setElementColors(data.getElementColors());
		showElementColors(data.isShowingElementColors());
		setElementBackColors(data.getElementBackColors());
		showElementBackColors(data.isShowingElementBackColors());
		setGlobalElementBackColor(data.getGlobalElementBackColor());
		showElementBackColor(data.isShowingElementBackColor());

		showElementNormals(data.isShowingElementNormals());
		showElementNormalArrow(data.isShowingElementNormalArrow());

		if (data.getElementNormals()!=null)
			setElementNormals(data.getElementNormals());
		else
			makeElementNormals();
		if (data.getVertexNormals()==null)
			makeVertexNormals();

		if (data.getGlobalElementNormalColor()!=null)
			setGlobalElementNormalColor(data.getGlobalElementNormalColor());
		if (data.getGlobalElementNormalLength()!=0.0)
			setGlobalElementNormalLength(data.getGlobalElementNormalLength());
		if (data.getGlobalElementNormalSize()!=0.0)
			setGlobalElementNormalSize(data.getGlobalElementNormalSize());

		setElementTextures(data.getElementTextures());
		showElementTexture(data.isShowingElementTexture());

		showEdges(data.isShowingEdges());
		if (data.getEdges()!=null)
			setEdges(data.getEdges());
		if (data.getEdgeColors()!=null) {
			setEdgeColors(data.getEdgeColors());
			showEdgeColors(true);
		} else
			showEdgeColors(false);
		if (data.getGlobalEdgeColor()!=null)
			setGlobalEdgeColor(data.getGlobalEdgeColor());
		if (data.getGlobalEdgeTagColor()!=null)
			setGlobalEdgeTagColor(data.getGlobalEdgeTagColor());
		if (data.getGlobalEdgeSize()!=0.0)
			setGlobalEdgeSize(data.getGlobalEdgeSize());

		showBoundaries(data.isShowingBoundaries());
		if (data.getGlobalBndColor()!=null)
			setGlobalBndColor(data.getGlobalBndColor());
		if (data.getGlobalBndTagColor()!=null)
			setGlobalBndTagColor(data.getGlobalBndTagColor());
		if (data.getGlobalBndSize()!=0.0)
			setGlobalBndSize(data.getGlobalBndSize());


		// Set project vector data if present
		if (data.getNumVectorFields()>0) {
			int nVec= data.getNumVectorFields();
			for (int i= 0; i<nVec; i++) {
				if (!data.isVectorElementBased(i))
					continue;
				PdVector v[]= data.getVectors(i);
				if (v==null || v.length==0)
					continue;
				int n= v.length;
				PgVectorField vf= new PgVectorField(data.getDimOfVectors(i));
				vf.setName(data.getVectorFieldName(i));
				vf.setGeometry(this);
				// Vectors are based on elements.
				vf.setBasedOn(1);
				vf.setNumVectors(n);
				if (vf.setVectors(v))
					addVectorField(vf);
				showVectorArrow(data.isShowingVectorArrows(i));
				if (data.getGlobalVectorSize(i)!=0) {
					setGlobalVectorSize(data.getGlobalVectorSize(i));
				}
				if (data.getGlobalVectorLength(i)!=0) {
					setGlobalVectorLength(data.getGlobalVectorLength(i));
				}
				if (data.getGlobalVectorColor(i)!=null) {
					setGlobalVectorColor(data.getGlobalVectorColor(i));
				}
			}
		}
	}

   /**
	* Return the local index in the specified element represented by a given
	* global edge (v0, v1) in the mesh.
	* @param elem0Ind index of element
	* @param v0, v1, vertices of the edge
	* @return local index of the vertex opposite to the edge in the element,
	*	or -1 if the edge is not found
	*	(corresponding to neighbour information)
	*/
	public int getNeighbourLocInd(int elem0Ind, int v0, int v1) {
		int n= m_element[elem0Ind].getSize();
		for (int d= 0; d<n; d++) {
			if (m_element[elem0Ind].m_data[d]==v0 &&
				m_element[elem0Ind].m_data[(d+1)%n]==v1) {
				return ((d+n-1)%n);
			} else if (m_element[elem0Ind].m_data[d]==v1 &&
				m_element[elem0Ind].m_data[(d+1)%n]==v0) {
				return ((d+n-1)%n);
			}
		}
		PsDebug.error("cannot find edge ("+v0+","+v1+")"
			+" in element["+elem0Ind+"]", this);
		return (-1);
	}

	/**
	 * Query flag indicating whether tagged elements should be shown.
	 */
	 public boolean isShowingTaggedElements() {
		return m_bShowTaggedElements;
	 }

	/**
	 * Show elements.
	 * @param bShow if true show elements indicated by their tag.
	 */
	public void showTaggedElements(boolean bShow) {
		m_bShowTaggedElements= bShow;
	}


   /**
	* Get the number of polygon elements currently stored in this element set.
	* @return the number of elements
	* @see #setNumElements
	*/
	public int getNumElements() {
		return m_numElements;
	}


  /**
   * Set number of elements.
   * Do not only allocate new memory but generate new elements also.
   * @param numElements the number of elements
   */
	public void setNumElements(int numElements) {

		if (numElements>m_maxNumElements) {
			setMaxNumElements(numElements);
		} else if (numElements<m_numElements && m_dimOfElements==-1) {
			// Reset sizes of removed elements to 0.
			for (int i= numElements; i<m_numElements; i++) {
				m_element[i].setSize(0);
				m_neighbour[i].setSize(0);
			}
		}

		// Clear indices to out of range elements.
		for (int i= 0; i<m_numElements; i++)
			for (int j= m_neighbour[i].getSize()-1; j>=0; j--) {
				if (m_neighbour[i].m_data[j]>=numElements)
					m_neighbour[i].m_data[j]= -1;
			} 
		for (int i= m_numElements; i<numElements; i++)
			m_neighbour[i].setConstant(-1);

		m_numElements= numElements;
	}

   /**
	* Print the global element edge list.
	* @return the printed string
	*/
	public String printEdgeList() {
		PgElementEdge ev[];
		ev= getEdgeList();
		if (ev==null)
			return "missing edge list";

		StringBuffer sb= new StringBuffer("");
		sb.append("\t Number of edges    = "+ev.length+"\n");
		sb.append("\t Number of vertices = "+getNumVertices()+"\n");
		sb.append("\t Number of elements = "+getNumElements()+"\n");
		int n0;
		for (int i= 0; i<ev.length; i++) {
			sb.append("\t Edge["+i+"] = ("+ev[i].getEdgeInd(0)+", "+ev[i].getEdgeInd(1)+")");
			n0= ev[i].getSize(); 
			sb.append("   Adj.Elements = {"+ev[i].getElementInd(0));
			for (int j= 1; j<n0; j++)
				sb.append(", "+ev[i].getElementInd(j));
			sb.append("}\n");
		}
		return sb.toString();
	}

   /**
	* Query the flag indicating whether to show outlines to surfaces.
	* @return the show flag for outlines
	*/
	public boolean isShowingOutline() {
		return m_bShowOutline;
	}

   /**
	* Show / hide outlines.
	* Allows switching between original and "hidden"/out-lined view.
	* @param bShow flag for outlines
	*/
	public void showOutline(boolean bShow) {
		m_bShowOutline= bShow;
	}

   /**
	* Generate the boundary of triangular elements.
	* Generates only triangular boundary from triangular element list.
	* @param nVert the resolution = number of vertices on each edge.
	*/
	public void makeTriangleBnd(int nVert) {

		// Generate and clear right number of boundary edges.
		int numSegments= 3;
		assureBoundary(numSegments);
		for (int i= 0; i<numSegments; i++) {
			m_bndList[i].setNumVertices(nVert);
			m_bndList[i].clearTag(2);
		}

		int ind= 0;
		for (int j= 0; j<nVert; j++) {
			m_bndList[0].m_vertexInd.m_data[j]= ind;
			ind= ind+(nVert-j);
		}
		ind= 0;
		for (int j= 0; j<nVert; j++) {
			ind= ind+(nVert-j);
			m_bndList[1].m_vertexInd.m_data[j]= ind-1;
		}
		for (int j= 0; j<nVert; j++) {
			m_bndList[2].m_vertexInd.m_data[j]= nVert-1-j;
		}

		// Compute element indices of each boundary segment.
		for (int i=0; i<numSegments; i++) {
			m_bndList[i].makeElementInd();
		}
	}

//	==========================================================================
//	 Methods for element list
//	==========================================================================

   /**
	* Add a new polygon to this element set.
	* The polygon array contains the indices of the vertices describing the
	* polygon in successive order.
	* @param aNewElem the vector of vertex indices defining the element
	* @return the index of the newly created element
	*/
	public int addElement(PiVector aNewElem)
	{
		if (aNewElem==null || aNewElem.getSize()<3) {
			PsDebug.warning("argument element too small.");
			return -1;
		}
		int nelems= getNumElements();
		setNumElements(nelems+1);
		setElement(nelems, aNewElem);
		return nelems;
	}

   /**
	* Add a new element at position index to this element set.
	* The element array contains the indices of the vertices describing the
	* element in successive order.
	* @param aNewElem the vector of vertex indices defining the element
	* @param index the array index where to place the new element.
	*	Current component at this position (if any) is still valid but will
	*	possibly be moved to index+1
	* @return success flag
	*/
	public boolean addElement(PiVector aNewElem, int index)
	{
		if (index<0 || index > m_numElements) {
			PsDebug.warning("index="+index+" out of range.");
			return false;
		}
		if (aNewElem==null || aNewElem.getSize()<3) {
			PsDebug.warning("argument element too small.");
			return false;
		}
		int size= aNewElem.getSize();
		if (m_numElements==0)
			m_dimOfElements= size;
		else if (m_dimOfElements!=size)
			m_dimOfElements= -1;
		setNumElements(m_numElements+1);
		if (index==m_numElements-1) {
			m_element[m_numElements-1].setSize(size);
			m_element[m_numElements-1].copy(aNewElem);
			return true;
		}
		// Move previous elements behind insertion point.
		for (int l= m_numElements-2; l>=index; l--) {
			m_element[l+1].setSize(m_element[l].getSize());
			m_element[l+1].copy(m_element[l]);
		}
		// Insert new element.
		m_element[index].setSize(size);
		m_element[index].copy(aNewElem);
		return true;
	}


   /**
	* Query the tag of a particular element.
	* @param elemInd the index of the element
	* @param aTag the tag
	* @return true if the element has the tag
	*/
	public boolean hasTagElement(int elemInd, int aTag)
	{
		if (elemInd<0 || elemInd>m_numElements-1) {
			PsDebug.warning("index="+elemInd+" out of range");
			return false;
		}
		return m_element[elemInd].hasTag(aTag);
	}

//	====================== flags ===========================================

   /**
	* Query the flag indicating whether to show edge labels.
	* @return the show flag for the edge labels
	*/
	public boolean isShowingEdgeLabels() {
		return m_bShowEdgeLabels;
	}


   /**
	* Query the flag indicating whether to show element labels.
	* @return the show flag for the element labels
	*/
	public boolean isShowingElementLabels() {
		return m_bShowElementLabels;
	}

   /**
	* Show / hide edge labels.
	* @param bShow flag for edge labels.
	*/
	public void showEdgeLabels(boolean bShow) {
		m_bShowEdgeLabels= bShow;
	}

   /**
	* Show / hide element labels.
	* @param bShow flag for element labels.
	*/
	public void showElementLabels(boolean bShow) {
		m_bShowElementLabels= bShow;
	}

	/**
	* Query global element color.
	*/
	public Color getGlobalElementColor() {
		return m_globalElementColor.getColor();
	}

	/**
	* Set global element color.
	*/
	public void setGlobalElementColor(Color col) {
		m_globalElementColor.setColor(col);
	}

	/**
	* Query global element normal color.
	*/
	public Color getGlobalElementNormalColor() {
		return m_globalElementNormalColor.getColor();
	}

	/**
	* Set global element normal color.
	*/
	public void setGlobalElementNormalColor(Color col) {
		m_globalElementNormalColor.setColor(col);
	}

	/**
	* Query global edge color.
	*/
	public Color getGlobalEdgeColor() {
		return m_globalEdgeColor.getColor();
	}

	/**
	* Set global edge color.
	*/
	public void setGlobalEdgeColor(Color col) {
		m_globalEdgeColor.setColor(col);
	}

    /**
     * Query element textures of this element set.
     * This method retrieves the texture coordinates for each vertex
     * of the elements of the element set.
     * @return the array of texture coordinate vectors
    */
	public PdVector[][] getElementTextures() {
		return m_elementTexture;
	}

    /**
     * Query vertex textures for each vertex.
     * This method flattens out the vertex texture coordinates for each vertex
     * of the elements of the element set.
     * There may be vertices without texture coords (if they dont
     * belong to any [textured] element).
     * As from the local vertex indices in the elements the global vertex
     * indices cannot be naively derived it is in general recommended to
     * use calls getElementTextures and setElementTextures instead.
     * (which do not need global vertex indices)
     * @return the array of texture coordinate vectors
     */
	public PdVector[] getVertexTextures() {
		if (hasVertexTextures())
			return super.getVertexTextures();
		// Else collect from element textures.
		if (!hasElementTextures())
			return null;
		PdVector v[]= new PdVector[getNumElementIndices()];
		int n= 0;
		for (int i= 0; i<m_numElements; i++) {
			// Get current number of element vertices.
			int lv= m_element[i].getSize();
			for (int k= 0; k<lv; k++)
				v[n++]= m_elementTexture[i][k];
		}
		return v;
	}

	/**
	* Query the global size of shown boundaries.
	*/
	public double getGlobalBndSize() {
		return m_globalBndSize.getValue();
	}

	/**
	* Set global size of shown boundaries.
	*/
	public void setGlobalBndSize(double aSize) {
		m_globalBndSize.setValue(aSize);
	}

    /**
     * Set vertex textures for this element set.
     * This can be used in order to allow specification of vertex
     * texture coords per element rather than per vertex.
     * This makes it possible that a vertex shared by two elemets
     * has a seam, which means two different texture coords
     * on both sides of the seam.
     * If global vertex textures are present, the argument is passed
     * to the superclass instead.
     * @param vt is an array of texture coordinates.
     *   It is assumed to hold one entry per element vertex,
     *   i.e. for each element vertex the texture coords.
     */
	 public void setVertexTextures(PdVector[] vt) {
		if (hasVertexTextures()) {
			super.setVertexTextures(vt);
			return;
		}
		// Else set element textures.
		if (vt==null) {
			m_elementTexture= null;
			return;
		}
		if (vt.length<getNumElementIndices()) {
			PsDebug.warning("void length of argument array");
			return;
		}
		assureElementTextures();
		int n= 0;
		for (int i= 0; i<m_numElements; i++) {
			// Get current number of element vertices.
			int lv= m_element[i].getSize();
			for (int k= 0; k<lv; k++) {
				m_elementTexture[i][k].copy(vt[n++]);
			}
		}
	 }
	 
	/**
	 * Query whether this element set shows textures.
	 */
	 public boolean isShowingElementTextures() {
		return m_bShowElementTexture;
	 }

   /**
	* Make sure the element texture can be stored.
	* If this array has not yet the correct size, an array space is allocated.
	*/
	 public void assureElementTextures() {
		if (m_elementTexture==null ||
			m_elementTexture.length!=m_maxNumElements)
			m_elementTexture= new PdVector[m_maxNumElements][];
		for (int i= 0; i<m_maxNumElements; i++)
			m_elementTexture[i]= PdVector.realloc(m_elementTexture[i], m_element[i].getSize(), m_dimOfTextures);
	}

   /**
	* Set the texture coordinates of all vertices per element
	* to the specified values.
	* If tc is null, the element textures are removed.
	* If tc is not a full array of texture coords, nothing is changed.
	* @param tc the array of texture coordinate vectors.
	*/
	 public void setElementTextures(PdVector[][] tc)
	 {
		if (tc==null) {
			m_elementTexture= null;
			return;
		} else if (tc.length<m_numElements) {
			PsDebug.warning("void length of tex array");
			return;
		}
		// Test for valid dimension in each element.
		for (int i= 0; i<m_numElements; i++) {
			if (tc[i]==null || tc[i].length!=m_element[i].getSize()) {
				PsDebug.warning("void length of texCoords["+i+"]");
				return;
			}
		}
		// Test for proper allocation.
		assureElementTextures();
		// Loop through elements.
		for (int i= 0; i<m_numElements; i++) {
			PdVector.copy(m_elementTexture[i], 0, tc[i], 0, m_element[i].getSize());
		}
	}

	/**
	* Get the length of the edge of the element indexed by elemInd
	* which is opposite to the local vertex dim.
	*/
	public double getEdgeLength(int elemInd, int dim) {

		int[] elemt= m_element[elemInd].m_data;
		PdVector vert1= m_vertex[elemt[(dim+1)%(elemt.length)]];
		PdVector vert2= m_vertex[elemt[(dim+2)%(elemt.length)]];
		return PdVector.dist(vert1,vert2);
	}


   /**
	* Printing method usually for debug purposes.
	* @return the parameters of this object as string
	*/
	public String toString() {
		StringBuffer sb= new StringBuffer("");
		int i, j;

		sb.append(super.toString());
		sb.append("\t ******* PgElementSet *********\n");
		sb.append("\t m_numElements    = "+m_numElements+"\n");
		sb.append("\t m_numBndSegments = "+getNumBoundaries()+"\n");
		sb.append("\t m_bConforming    = "+isConforming()+"\n");

		sb.append("\t ******* m_element *******\n");
		if (m_element!=null)
			for (i= 0; i<m_numElements; i++) 
				sb.append("\t ["+i+"] = "+m_element[i].toShortString());
		else
			sb.append("\t m_element = null\n");

		sb.append("\t ******* m_neighbour *******\n");
		if (m_neighbour!=null)
			for (i= 0; i<m_numElements; i++) 
				sb.append("\t ["+i+"] = "+m_neighbour[i].toShortString());
		else
			sb.append("\t m_neighbour = null\n");

		sb.append("\t ******* m_elementTexture *******\n");
		if (m_elementTexture!=null && m_numElements>0) {
			for (i= 0; i<m_numElements; i++) {
				if (m_elementTexture[i]!=null)
					for (j= 0; j<m_elementTexture[i].length; j++) 
						sb.append("\t ["+i+"]["+j+"] = "+m_elementTexture[i][j].toShortString());
				else
					sb.append("\t ["+i+"] = null");
			}
		} else
			sb.append("\t m_elementTexture = null\n");
		return sb.toString();
	}

   /**
	* Get the global index of the vertex in the neighbouring element
	* that lies opposite to the given local index.
	* @param elemInd index of the element
	* @param vInd local index in the element
	* @return global vertex index, or -1 if there is none
	*/
	public int getOppVertexInd(int elemInd, int vInd) {

		int vLoc= getOppVertexLocInd(elemInd, vInd);
		if (vLoc==-1)
			return -1;
		if (m_neighbour[elemInd].m_data[vInd]<0)
			return -1;
		// Else retrieve global ind of vLoc.
		return m_element[m_neighbour[elemInd].m_data[vInd]].m_data[vLoc];
	}


   /**
	* Query the "raw" element array as reference.
	* This method returns the reference to the internal array used to store
	* the element indices.
	* The raw array might be larger than the number of elements intended.
	* It is recommended to only use this method for initialization of the
	* internal data.
	* @return the array of all element indices
	*/
	public PiVector[] getElements() {
		return m_element;
	}
	 /**
	 * Query flag indicating whether faces should be shown.
	 */
	 public boolean isShowingElements() {
		return m_bShowElements;
	 }

	/**
	 * Show elements.
	 * @param bShow if true show elements.
	 */
	public void showElements(boolean bShow) {
		m_bShowElements= bShow;
	}


   /**
	* Get the current maximum number of elements stored in this element set.
	* @return the number of facets which can currently be stored
	*/
	public int getMaxNumElements() {
		return m_maxNumElements;
	}


   /**
	* Change maximum number of facets in the element set.
	* @param maxNumElems the number of warranted elements.
	* @see #getMaxNumElements()
	*/
	protected void setMaxNumElements(int maxNumElems)
	{
		if (m_maxNumElements==maxNumElems)
			return;
		if (m_dimOfElements>-1) {
			m_element= PiVector.realloc(m_element, maxNumElems, m_dimOfElements);
			if (m_maxNumElements<maxNumElems) {
				m_neighbour= PiVector.realloc(m_neighbour, maxNumElems, m_dimOfElements);
				for (int i= m_maxNumElements; i<maxNumElems; i++)
					m_neighbour[i].setConstant(-1);
			}
		} else {
			m_element= PiVector.realloc(m_element, maxNumElems);
			if (m_maxNumElements<maxNumElems)
				m_neighbour= PiVector.realloc(m_neighbour, maxNumElems);
		}
		m_maxNumElements= maxNumElems;
		// Realloc all related arrays as well.
		assureNeighbours();
		if (m_elementNormal!=null)
			assureElementNormals();
		if (m_elementColor!=null)
			assureElementColors();
		if (m_elementBackColor!=null)
			assureElementBackColors();
		if (m_maxNumElements<m_numElements) 
			m_numElements= m_maxNumElements;

		if (m_elementTexture!=null)
			assureElementTextures();
	}


	/**
     * Get dimension of elements.
     */
    public int getDimOfElements() {
    	return m_dimOfElements;
    }

    /**
     * Set dimension of Elements.
     * If elements have varying size,
     * the dimension must be reset to -1, in which case the unused
     * element slots are emptied.
     * Otherwise all allocated elements get the new size and their
     * neighbours are reset.
     * @param aSize the new size of the elements;
     *	values smaller than 3 other than -1 are rejected.
     * <p>A typical usage of this method is in the method setJvx,
     *    where this dimension is computed from a given data object.
     * @see #setJvx
     */
    public void setDimOfElements(int aSize) {

		if (aSize==m_dimOfElements)
			return;
		if (aSize!=-1 && aSize<3) {
			PsDebug.warning("argument aSize="+aSize+" out of range.");
			return;
		}
		m_dimOfElements= aSize;
		if (aSize==-1) {
			// Set size of unused elements and neighbours to zero.
			for (int i= m_numElements; i<m_maxNumElements; i++) {
				m_element[i].setSize(0);
				m_neighbour[i].setSize(0);
			}
		} else {
			// Set size of elements and neighbours.
			for (int i= 0; i<m_maxNumElements; i++) {
				m_element[i].setSize(aSize);
				m_neighbour[i].setSize(aSize);
				m_neighbour[i].setConstant(-1);
			}
		}
	}

}
