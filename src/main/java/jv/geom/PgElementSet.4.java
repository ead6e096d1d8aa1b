package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.objectGui.PsImage;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 * Set of elements (faces) built on a point set, with element colors, normals, textures,
 * edges and boundaries.
 */
public class PgElementSet extends PgPointSet {
	/**
	*  m_numElements contains the current number of elements.
	*/
	protected int m_numElements;
	/**
	*  m_maxNumElements contains the allocated size of the element related arrays.
	*/
	protected int m_maxNumElements;
	/**
	*  m_element is the array describing all element indices. Each element carries a tag
	*  specifying its status.
	*/
	protected PiVector m_element[];
	/**
	*  m_elementColor is the color associated to each element.
	*/
	protected Color m_elementColor[];
	/**
	*  m_elementBackColor is the back color associated to each element.
	*/
	protected Color m_elementBackColor[];
	/**
	*  m_elementNormal contains the normal vector per element.
	*/
	protected PdVector m_elementNormal[];
	/**
	*  m_neighbour contains the neighbours of elements: neighbours list the elements sharing the
	*  common edge, where index -1 marks that the respective edge is a boundary edge.
	*  Note: m_neighbour can be accessed directly by derived classes to avoid additional method
	*  calls.
	*/
	protected PiVector m_neighbour[];
	/**
	*  m_bShowBoundaries, if true, specifies to show edges only adjacent to one element which
	*  form the boundary.
	*/
	protected boolean m_bShowBoundaries;
	/**
	*  m_bShowTaggedBoundaries, if true, specifies that boundary edges with tag should be
	*  shown.
	*/
	protected boolean m_bShowTaggedBoundaries;
	/**
	*  m_globalBndColor specifies the global color used for boundaries unless a specific color
	*  is set.
	*/
	protected PdColor m_globalBndColor;
	/**
	*  m_globalBndTagColor is the global color used for tagged boundaries unless a specific
	*  color is set.
	*/
	protected PdColor m_globalBndTagColor;
	/**
	*  m_globalBndSize is the global size of boundaries.
	*/
	protected PuDouble m_globalBndSize;
	/**
	*  m_elementSaved holds a saved element array.
	*/
	protected PiVector m_elementSaved[];
	/**
	*  m_savedNumVertices keeps a saved number of vertices.
	*/
	protected int m_savedNumVertices;
	/**
	*  m_bShowElementTexture, if true, specifies that individual element texture should be
	*  shown.
	*/
	protected boolean m_bShowElementTexture;
	/**
	*  m_elementTexture contains the texture coordinates per element vertex. The order of texture
	*   vertices must coincide with the order of the element vertices.
	*/
	protected PdVector m_elementTexture[][];
	/**
	*  m_bShowOutline specifies whether the outline is displayed.
	*/
	protected boolean m_bShowOutline;
	/**
	*  m_bShowEdges, if true, specifies that element edges be shown.
	*  @see  #m_bShowBoundaries
	*/
	protected boolean m_bShowEdges;
	/**
	*  m_bShowTaggedEdges, if true, specifies that edges with tag should be shown.
	*  @see  #m_bShowBoundaries
	*/
	protected boolean m_bShowTaggedEdges;
	/**
	*  m_bShowEdgeColors, if true, specifies that individual colours of edges should be shown.
	*/
	protected boolean m_bShowEdgeColors;
	/**
	*  m_globalEdgeColor specifies the global color used for edges unless a specific color is set.
	*/
	protected PdColor m_globalEdgeColor;
	/**
	*  m_globalEdgeTagColor is the global color used for tagged edges unless a specific color is
	*  set.
	*/
	protected PdColor m_globalEdgeTagColor;
	/**
	*  m_globalEdgeSize is the global edge size.
	*/
	protected PuDouble m_globalEdgeSize;
	/**
	*  m_bShowElements, if true, specifies to show all faces.
	*/
	protected boolean m_bShowElements;
	/**
	*  m_bShowTaggedElements, if true, specifies that elements with tag should be shown.
	*  @see   #m_bShowElements
	*/
	protected boolean m_bShowTaggedElements;
	/**
	*  m_bShowBackface, if true, specifies to draw backface of elements.
	*/
	protected boolean m_bShowBackface;
	/**
	*  m_bShowElementNormals, if true, specifies to show element normals.
	*/
	protected boolean m_bShowElementNormals;
	/**
	*  m_bShowElementNormalArrow, if true, specifies to show element normal arrow.
	*/
	protected boolean m_bShowElementNormalArrow;
	/**
	*  m_globalElementNormalLength used to specify the length of element normals.
	*/
	protected PuDouble m_globalElementNormalLength;
	/**
	*  m_globalElementNormalSize used to specify the line width of element normals.
	*/
	protected PuDouble m_globalElementNormalSize;
	/**
	*  m_globalElementNormalColor used to specify the color of element normals.
	*/
	protected PdColor m_globalElementNormalColor;
	/**
	*  m_bShowElementColors, if true, specifies that individual element colours should be shown.
	*/
	protected boolean m_bShowElementColors;
	/**
	*  m_globalElementColor specifies the global color used for faces unless a specific color is set.
	*/
	protected PdColor m_globalElementColor;
	/**
	*  m_globalElementTagColor is the global color used for tagged elements unless a specific
	*  color is set.
	*/
	protected PdColor m_globalElementTagColor;
	/**
	*  m_globalElementBackColor specifies the global back color used for faces unless a specific color
	*  is set.
	*/
	protected PdColor m_globalElementBackColor;
	/**
	*  m_bShowElementBackColor, if true, specifies that only one backface colour should be shown
	* for all faces.
	*/
	protected boolean m_bShowElementBackColor;
	/**
	*  m_bShowElementBackColors, if true, specifies that individual back colours should be shown.
	*/
	protected boolean m_bShowElementBackColors;

	/**
	 * Set texture coordinates of the vertices of an element.
	 * 
	 * @param elementNr
	 *            element index whose texture will be set
	 * @param texture
	 *            texture vector, one per vertex
	 * @return boolean indicating success
	 */
	public boolean setElementTexture(int elementNr, PdVector texture[]) {
		if (elementNr < 0 || elementNr >= m_numElements) {
			PsDebug.warning("index=" + elementNr + " out of range");
			return false;
		}
		if (texture == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		if (m_elementTexture == null || elementNr >= m_elementTexture.length)
			assureElementTextures();
		m_elementTexture[elementNr] = PdVector.copyNew(texture, texture.length);
		return true;
	}

	/**
	*  set array of colors per element. The array length has to be at least the number of
	*  elements. The colors are copied into the own array; a null argument removes the colors.
	*/
	public void setElementColors(Color elementColor[]) {
		if (elementColor == null) {
			m_elementColor = null;
			return;
		}
		if (elementColor.length < m_numElements) {
			PsDebug.warning("void length of color array");
			return;
		}
		if (m_elementColor == null || m_numElements > m_elementColor.length)
			assureElementColors();
		PdColor.copy(m_elementColor, 0, elementColor, 0, m_numElements);
	}

	/**
	*  return volume of the cone over the element with apex at the origin.
	*/
	public double getVolumeOfElement(int elementIndex) {
		PdVector elemVc[] = getElementVertices(elementIndex);
		if (elemVc == null || elemVc.length < 3)
			return 0.0;
		PdVector origin = new PdVector(m_dim);
		PdVector normal = new PdVector(m_dim);
		origin.setConstant(0.0);
		normal.normalOfPlane(elemVc[0], elemVc[1], elemVc[2]);
		double height = PuVectorGeom.distOfPointToPlane(origin, elemVc[0], normal);
		return PdVector.area(elemVc) * height / 3.0;
	}

	/**
	 * Make element colors from vertex colors by averaging each element color from
	 * its vertices. Possible element colors are overwritten.
	 * 
	 * @return boolean indicating success
	 */
	public boolean makeElementFromVertexColors() {
		if (!hasVertexColors()) {
			PsDebug.warning("missing vertex colors");
			return false;
		}
		if (m_numElements == 0)
			return true;
		assureElementColors();
		for (int i = 0; i < m_numElements; i++) {
			float sumR = 0, sumG = 0, sumB = 0;
			int size = m_element[i].getSize();
			for (int j = 0; j < size; j++) {
				sumR += (float) m_vertexColor[m_element[i].m_data[j]].getRed();
				sumG += (float) m_vertexColor[m_element[i].m_data[j]].getGreen();
				sumB += (float) m_vertexColor[m_element[i].m_data[j]].getBlue();
			}
			setElementColor(i, new Color((int) (sumR / size), (int) (sumG / size), (int) (sumB / size)));
		}
		return true;
	}

	/**
	 * Make vertex colors from element colors by averaging all colors along each
	 * vertex. Possible vertex colors are overwritten.
	 * 
	 * @return boolean indicating success
	 */
	public boolean makeVertexFromElementColors() {
		if (!hasElementColors()) {
			PsDebug.warning("missing element colors");
			return false;
		}
		if (m_numVertices == 0 || m_numElements == 0)
			return true;
		assureVertexColors();
		PdVector sum[] = PdVector.realloc(null, m_numVertices, 3);
		int vcNr[] = new int[m_numVertices];
		// Set all vertex colors by averaging element colors.
		for (int i = 0; i < m_numElements; i++) {
			// For each element accumulate its color at its vertices.
			int size = m_element[i].getSize();
			for (int j = 0; j < size; j++) {
				int vcIdx = m_element[i].m_data[j];
				// Add element colors to vertices of element.
				sum[vcIdx].m_data[0] += (double) m_elementColor[i].getRed();
				sum[vcIdx].m_data[1] += (double) m_elementColor[i].getGreen();
				sum[vcIdx].m_data[2] += (double) m_elementColor[i].getBlue();
				vcNr[vcIdx]++;
			}
		}
		// Set resulting values, i.e. divide by number and set color.
		for (int i = 0; i < m_numVertices; i++) {
			sum[i].multScalar(1. / (double) vcNr[i]);
			setVertexColor(i, new Color((int) sum[i].m_data[0], (int) sum[i].m_data[1], (int) sum[i].m_data[2]));
		}
		return true;
	}

	/**
	*  returns the currently used length for element normals.
	*  @see  #setGlobalElementNormalLength(double)
	*/
	public double getGlobalElementNormalLength() {
		return m_globalElementNormalLength.getValue();
	}

	/**
	*  set global length used to display element normals.
	*/
	public void setGlobalElementNormalLength(double elementNormalLength) {
		m_globalElementNormalLength.setValue(elementNormalLength);
	}

	/**
	 * Build rectangle of given size. The vertices in the given corner array
	 * determine the corners of a rectangular face, given in cyclic order.
	 * 
	 * @param corner
	 *            array of corner vertices given as PdVector
	 * @param numUDir
	 *            number of vertices in u direction
	 * @param numVDir
	 *            number of vertices in v direction
	 */
	public void buildQuadr(PdVector corner[], int numUDir, int numVDir) {
		if (corner == null || corner.length < 4) {
			PsDebug.warning("no initial vertices or wrong number");
			return;
		}
		int number[] = new int[2];
		number[0] = numUDir;
		number[1] = numVDir;
		int numEdgeVertices = 0;
		// Allocate suitable vertex array.
		int numBndVertices = 1 + (number[0] - 1) * (numEdgeVertices + 1);
		numBndVertices *= 1 + (number[1] - 1) * (numEdgeVertices + 1);
		int numBndElements = (number[0] - 1) * (number[1] - 1) * (4 + 2 * numEdgeVertices + 2 * numEdgeVertices - 2);
		setNumVertices(numBndVertices);
		setNumElements(numBndElements);
		// Set vertices.
		PdVector leftBnd = new PdVector(m_dim);
		PdVector rightBnd = new PdVector(m_dim);
		double uv;
		int m = 0;
		for (int i = 0; i < number[0]; i++) {
			uv = (double) i / ((double) number[0] - 1.);
			leftBnd.blend(1 - uv, corner[0], uv, corner[1]);
			rightBnd.blend(1 - uv, corner[3], uv, corner[2]);
			for (int j = 0; j < number[1]; j++) {
				uv = (double) j / ((double) number[1] - 1.);
				m_vertex[m++].blend(1 - uv, leftBnd, uv, rightBnd);
			}
		}
		makeQuadrConn(number[0], number[1]);
		makeQuadrBnd(number[0], number[1]);
	}

	/**
	*  return array of element normals.
	*/
	public PdVector[] getElementNormals() {
		return m_elementNormal;
	}

	/**
	*  return whether element normals are shown.
	*/
	public boolean isShowingElementNormals() {
		return m_bShowElementNormals;
	}

	/**
	*  activate or deactivate displayal of all element normals.
	*/
	public void showElementNormals(boolean bShow) {
		m_bShowElementNormals = bShow;
	}

	/**
	*  make sure that normal array is properly set up. The array is properly allocated to
	*  correspond to the maximal number of elements.
	*/
	public void assureElementNormals() {
		if (m_elementNormal == null || m_elementNormal.length != m_maxNumElements)
			m_elementNormal = PdVector.realloc(m_elementNormal, m_maxNumElements, m_dim);
	}

	/**
	 * Set all element normals. Incoming normal vectors are copied into the own
	 * array; a null argument removes the normals.
	 * 
	 * @param elementNormal
	 *            array of vector normals
	 */
	public void setElementNormals(PdVector elementNormal[]) {
		if (elementNormal == null) {
			m_elementNormal = null;
			return;
		}
		if (elementNormal.length < m_numElements) {
			PsDebug.warning("void length of normal array");
			return;
		}
		if (m_elementNormal == null || m_numElements > m_elementNormal.length)
			assureElementNormals();
		PdVector.copy(m_elementNormal, 0, elementNormal, 0, m_numElements);
	}

	/**
	 * Reset vertex normals along boundaries to zero.
	 * 
	 * @return success
	 */
	public boolean resetBoundaryNormals() {
		if (!hasVertexNormals()) {
			PsDebug.warning("missing vertex normals");
			return false;
		}
		for (int i = 0; i < m_numElements; i++) {
			int size = m_element[i].getSize();
			for (int j = 0; j < size; j++) {
				if (m_neighbour[i].m_data[j] != -1)
					continue;
				// Reset normals at both vertices of the boundary edge opposite vertex j.
				m_vertexNormal[m_element[i].m_data[(j + 1) % size]].setConstant(0.0);
				m_vertexNormal[m_element[i].m_data[(j + 2) % size]].setConstant(0.0);
			}
		}
		return true;
	}

	/**
	*  Create new element set of default dimension 3.
	*/
	public PgElementSet() {
		this(3);
	}

	/**
	*  Create new element set of specified dimension.
	*/
	public PgElementSet(int dim) {
		super(dim);
		setTag(6);
		setDimOfSimplex(2);
		// Reset values.
		m_element = new PiVector[0];
		m_neighbour = new PiVector[0];
		m_elementSaved = null; // saved element array.
		m_elementTexture = null; // element texture coordinates.
		// Initialize faces.
		m_globalElementColor = new PdColor(PsConfig.getMessage("Face"), this);
		m_globalElementBackColor = new PdColor(PsConfig.getMessage("FaceBack"), this);
		m_globalElementTagColor = new PdColor(PsConfig.getMessage("FaceTag"), this);
		// Initialize local element normals.
		m_globalElementNormalLength = new PuDouble(PsConfig.getMessage("globalElementNormalLength"), this);
		m_globalElementNormalSize = new PuDouble(PsConfig.getMessage("globalElementNormalSize"), this);
		m_globalElementNormalColor = new PdColor(PsConfig.getMessage("globalElementNormalColor"), this);
		// Initialize edges.
		m_globalEdgeColor = new PdColor(PsConfig.getMessage("Edge"), this);
		m_globalEdgeTagColor = new PdColor(PsConfig.getMessage("EdgeTag"), this);
		m_globalEdgeSize = new PuDouble(PsConfig.getMessage("EdgeSize"), this);
		// Initialize boundaries.
		m_globalBndColor = new PdColor(PsConfig.getMessage("Boundary"), this);
		m_globalBndTagColor = new PdColor(PsConfig.getMessage("BoundaryTag"), this);
		m_globalBndSize = new PuDouble(PsConfig.getMessage("BoundarySize"), this);
		// Initialize only if this is exactly this class, not a subclass.
		if (getClass() == PgElementSet.class)
			init();
	}

	/**
	*  return the global boundary color.
	*/
	public Color getGlobalBndColor() {
		return m_globalBndColor.getColor();
	}

	/**
	*  set the global boundary color.
	*/
	public void setGlobalBndColor(Color color) {
		m_globalBndColor.setColor(color);
	}

	/**
	* Transfer information about element set to geometry renderer.
	*/
	public void paint(PvGeometryIf geom) {
		super.paint(geom);
		// Transfer state and renderings.
		geom.setState(83, isShowingEdgeLabels());
		geom.setState(84, isShowingElementLabels());
		geom.setState(68, m_bShowBackface);
		geom.setState(87, m_bShowOutline);
		geom.setState(52, m_bShowEdges);
		geom.setState(53, m_bShowTaggedEdges);
		geom.setState(93, m_bShowEdgeColors);
		if (m_bShowEdges || m_bShowOutline) {
			if (m_globalEdgeSize != null)
				geom.setGlobalEdgeSize(m_globalEdgeSize.getValue());
			if (m_globalEdgeColor != null)
				geom.setGlobalEdgeColor(m_globalEdgeColor.getColor());
			if (m_globalEdgeTagColor != null)
				geom.setGlobalEdgeTagColor(m_globalEdgeTagColor.getColor());
		}
		geom.setState(58, m_bShowBoundaries);
		geom.setState(59, m_bShowTaggedBoundaries);
		if (m_bShowBoundaries || m_bShowOutline) {
			if (m_globalBndSize != null)
				geom.setGlobalBndSize(m_globalBndSize.getValue());
			if (m_globalBndColor != null)
				geom.setGlobalBndColor(m_globalBndColor.getColor());
			if (m_globalBndColor != null)
				geom.setGlobalBndTagColor(m_globalBndTagColor.getColor());
		}
		// Transfer faces.
		geom.setState(56, m_bShowElements);
		geom.setState(57, m_bShowTaggedElements);
		geom.setState(94, m_bShowElementColors);
		geom.setState(99, m_bShowElementBackColor);
		geom.setState(100, m_bShowElementBackColors);
		geom.setNumElements(m_numElements);
		geom.setElements(m_element);
		if (isConforming())
			geom.setNeighbours(m_neighbour);
		else
			// Non-conforming element sets pass no neighbour info.
			geom.setNeighbours(null);
		geom.setElementColors(m_elementColor);
		geom.setElementBackColors(m_elementBackColor);
		// Transfer normals and colors
		geom.setState(62, m_bShowElementNormals);
		geom.setState(63, m_bShowElementNormalArrow);
		geom.setElementNormals(m_elementNormal);
		if (m_globalElementNormalSize != null)
			geom.setGlobalElementNormalSize(m_globalElementNormalSize.getValue());
		if (m_globalElementNormalLength != null)
			geom.setGlobalElementNormalLength(m_globalElementNormalLength.getValue());
		if (m_globalElementNormalColor != null)
			geom.setGlobalElementNormalColor(m_globalElementNormalColor.getColor());
		geom.setState(72, m_bShowElementTexture);
		if (m_bShowElementTexture && m_texture != null) {
			geom.setTexture(PsImage.getPixels(m_texture.getImage()), m_texture.getWidth(), m_texture.getHeight());
			geom.setElementTextures(m_elementTexture);
		}
		if (m_globalElementColor != null)
			geom.setGlobalElementColor(m_globalElementColor.getColor());
		if (m_globalElementBackColor != null)
			geom.setGlobalElementBackColor(m_globalElementBackColor.getColor());
		if (m_globalElementTagColor != null)
			geom.setGlobalElementTagColor(m_globalElementTagColor.getColor());
	}

	/**
	*  remove specified element.
	*/
	public int[] removeElement(int elementIndex) {
		// Mark the element for removal.
		m_element[elementIndex].setTag(2);
		return removeMarkedElements();
	}

	/**
	 * set tag of element. The tag is chosen by the caller.
	 * 
	 * @param index
	 *            element Index <=[0..number-1]
	 * @param tag
	 *            tag of element to be set
	 */
	public void setTagElement(int index, int tag) {
		if (index < 0 || index > m_numElements - 1) {
			PsDebug.warning("index=" + index + " out of range");
			return;
		}
		m_element[index].setTag(tag);
	}

	/**
	*  return color of element.
	*/
	public Color getElementColor(int index) {
		if (index < 0 || index >= m_numElements)
			return null;
		return m_elementColor[index];
	}

	/**
	 * Set the color of an element. Before the color is set, it is tested whether
	 * the element colors are already allocated. If this is not the case, the
	 * colors are allocated.
	 * 
	 * @param index
	 *            index of color <=[0..number-1]
	 * @param newColor
	 *            new color of element
	 * @return boolean indicating success
	 */
	public boolean setElementColor(int index, Color newColor) {
		if (index < 0 || index >= m_numElements) {
			PsDebug.warning("index=" + index + " out of range");
			return false;
		}
		if (newColor == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		if (m_elementColor == null || index >= m_elementColor.length)
			assureElementColors();
		m_elementColor[index] = newColor;
		return true;
	}

	/**
	*  return area of element.
	*/
	public double getAreaOfElement(int elementIndex) {
		PdVector elemVc[] = getElementVertices(elementIndex);
		return PdVector.area(elemVc);
	}

	/**
	*  return whether normal arrows are to be displayed.
	*/
	public boolean isShowingElementNormalArrow() {
		return m_bShowElementNormalArrow;
	}

	/**
	*  set whether normal arrows are to be displayed on top of normals.
	*/
	public void showElementNormalArrow(boolean bShowNormalArrow) {
		m_bShowElementNormalArrow = bShowNormalArrow;
	}

	/**
	*  return normal vector of specified element.
	*/
	public PdVector getElementNormal(int index) {
		if (index < 0 || index >= m_numElements)
			return null;
		return m_elementNormal[index];
	}

	/**
	 * Set normal of element index. Before the normal is changed, it is tested
	 * whether the element normals are already allocated. If this is not the case,
	 * the normals are allocated.
	 * 
	 * @param index
	 *            index of normal <=[0..number-1]
	 * @param newNormal
	 *            new normal of element
	 * @return boolean indicating success
	 */
	public boolean setElementNormal(int index, PdVector newNormal) {
		if (index < 0 || index >= m_numElements) {
			PsDebug.warning("index=" + index + " out of range");
			return false;
		}
		if (newNormal == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		if (m_elementNormal == null || index >= m_elementNormal.length)
			assureElementNormals();
		m_elementNormal[index].copy(newNormal);
		return true;
	}

	/**
	*  Return the saved number of vertices.
	*/
	public int getSavedNumVertices() {
		return m_savedNumVertices;
	}

	/**
	*  Set the saved number of vertices.
	*/
	public void setSavedNumVertices(int savedNumVertices) {
		m_savedNumVertices = savedNumVertices;
	}

	/* Communication with other objects. */
	/**
	* Return custom made Jvx storage to save the object data.
	*/
	public PgJvxSrc getJvx() {
		PgJvxSrc head = super.getJvx();
		head.showEdgeLabels(isShowingEdgeLabels());
		head.showElementLabels(isShowingElementLabels());
		head.showBackface(isShowingBackface());
		head.showOutline(isShowingOutline());
		head.setType(33);
		head.showElements(isShowingElements());
		head.setDimOfElements(getDimOfElements());
		head.setNumElements(getNumElements());
		head.setElements(getElements());
		head.setNeighbours(getNeighbours());
		// Element colors.
		head.showElementColors(isShowingElementColors());
		head.setElementColors(getElementColors());
		head.showElementBackColors(isShowingElementBackColors());
		head.setElementBackColors(getElementBackColors());
		head.setGlobalElementColor(getGlobalElementColor());
		head.setGlobalElementTagColor(getGlobalElementTagColor());
		head.setGlobalElementBackColor(getGlobalElementBackColor());
		head.showElementBackColor(isShowingElementBackColor());
		// Normals and textures.
		if (hasElementNormals()) {
			head.showElementNormals(isShowingElementNormals());
			head.setElementNormals(getElementNormals());
		} else
			head.showElementNormals(false);
		head.showElementNormalArrow(isShowingElementNormalArrow());
		head.setGlobalElementNormalColor(getGlobalElementNormalColor());
		head.setGlobalElementNormalLength(getGlobalElementNormalLength());
		head.setGlobalElementNormalSize(getGlobalElementNormalSize());
		if (hasElementTextures()) {
			head.showElementTexture(isShowingElementTextures());
			head.setElementTextures(getElementTextures());
		} else
			head.showElementTexture(false);
		// Render edges.
		head.showEdges(isShowingEdges());
		if (hasEdgeColors()) {
			head.showEdgeColors(isShowingEdgeColors());
			head.setEdgeColors(getEdgeColors());
		} else
			head.showEdgeColors(false);
		head.setGlobalEdgeColor(getGlobalEdgeColor());
		head.setGlobalEdgeTagColor(getGlobalEdgeTagColor());
		head.setGlobalEdgeSize(getGlobalEdgeSize());
		// Render boundaries.
		head.showBoundaries(isShowingBoundaries());
		head.setGlobalBndColor(getGlobalBndColor());
		head.setGlobalBndTagColor(getGlobalBndTagColor());
		head.setGlobalBndSize(getGlobalBndSize());
		return head;
	}
}
