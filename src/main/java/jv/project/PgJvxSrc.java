/*
 * Holds a geometry as plain data: vertices, polygons and elements, each with optional per-item
 * colors, normals and textures, plus vector fields, a texture image, global sizes and colors, and
 * show flags. The setNum* methods allocate the main arrays and resize only the attribute arrays
 * that are already present. The set* array methods store references without copying. Helpers
 * derive neighbours, quad grids, normals and colors from the stored data. setJvx copies every
 * instance field of another source by reflection, and paint pushes all data and flags to a display
 * geometry. The size fields (setDimOfVertices, setDimOfPolygons, setDimOfElements) must be set
 * before the matching setNum* call, because allocation reads them.
 */
package jv.project;

import java.awt.Color;
import java.awt.Image;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;

import jv.object.PsDebug;
import jv.objectGui.PsImage;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* Plain geometry source holding all attributes of point sets, polygon sets and
* element sets. Loaders fill and read it, geometries convert with setJvx/getJvx,
* and the display draws it directly.
* Geometry types: 30 point set, 31 polygon, 32 polygon set, 33 element set, 36 vector field.
*/
public class PgJvxSrc extends PgGeometry {
	/** Geometry type, see class comment. */
	protected	int			m_type;
	/** Vertices, allocated length is m_maxNumVertices. */
	protected	PdVector[]	m_vertex;
	/**
	 * m_numVertices is the count in use and m_maxNumVertices the array length. setNumVertices
	 * makes them equal, but setVertices can leave the count below the length.
	 */
	protected	int			m_numVertices, m_maxNumVertices;
	/**
	 * Per-vertex colors; null means absent, and setNumVertices then keeps it null instead of
	 * creating it.
	 */
	protected	Color[]		m_vertexColor;
	/**
	 * Normals have dimension m_dim and textures dimension 2, as used by setNumVertices when it
	 * resizes them.
	 */
	protected	PdVector[]	m_vertexNormal, m_vertexTexture;
	/** Vertex coordinates given as functions. */
	protected	String[][]	m_vertexFunction;
	/** Polygons, allocated length is m_maxNumPolygons. */
	protected	PiVector[]	m_polygon;
	/**
	 * m_dimOfPolygons is the common polygon size; -1 means sizes vary, and setNumPolygons then
	 * allocates without a size.
	 */
	protected	int			m_numPolygons, m_maxNumPolygons, m_dimOfPolygons;
	/**
	 * Resized by setNumPolygons only if already present; new entries take the global polygon
	 * color.
	 */
	protected	Color[]		m_polygonColor;
	/**
	 * Polygon normals of dimension m_dim, resized with the polygons when present.
	 */
	protected	PdVector[]	m_polygonNormal;
	/** Elements, allocated length is m_maxNumElements. */
	protected	PiVector[]	m_element, m_neighbour, m_edge;
	/**
	 * Same count/capacity pair as for vertices; m_neighbour is indexed like m_element, and m_edge
	 * has its own length.
	 */
	protected	int			m_numElements, m_maxNumElements, m_dimOfElements;
	/**
	 * m_edgeColor is only stored and returned; setNumElements does not resize it.
	 */
	protected	Color[]		m_elementColor, m_elementBackColor, m_edgeColor;
	/**
	 * Element normals always have dimension 3, unlike vertex normals.
	 */
	protected	PdVector[]	m_elementNormal;
	/**
	 * One array per element holding a 2d texture coordinate for each vertex of that element, see
	 * assureElementTextures.
	 */
	protected	PdVector[][] m_elementTexture;
	/** Vector fields. */
	protected	VectorField[] m_vectorField;
	/** Texture image and its file name. */
	protected transient Image m_textureImage;
	/**
	 * Unlike the transient image field, the name is kept by Java serialization.
	 */
	protected	String		m_textureImageName;
	/** Global sizes. */
	protected	double		m_vertexSize, m_vertexNormalSize, m_vertexNormalLength,
							m_polygonSize, m_polygonNormalSize, m_polygonNormalLength,
							m_edgeSize, m_bndSize, m_elementNormalSize, m_elementNormalLength;
	/** Global colors. */
	protected	Color		m_vertexColorG, m_vertexTagColor, m_vertexNormalColor,
							m_polygonColorG, m_polygonTagColor, m_polygonNormalColor,
							m_edgeColorG, m_edgeTagColor, m_bndColor, m_bndTagColor,
							m_elementColorG, m_elementBackColorG, m_elementTagColor, m_elementNormalColor;
	/** Show flags. */
	protected	boolean		m_bShowIndices, m_bDefaultLabel, m_bShowVertexLabels, m_bShowVertices,
							m_bShowVertexColors, m_bShowVertexNormals, m_bShowVertexNormalArrow, m_bShowVertexTexture,
							m_bShowPolygonLabels, m_bShowPolygons, m_bShowPolygonStartArrow, m_bShowPolygonEndArrow,
							m_bShowPolygonColors, m_bShowPolygonNormals, m_bShowPolygonNormalArrow,
							m_bShowEdgeLabels, m_bShowElementLabels, m_bShowElements, m_bShowEdges, m_bShowEdgeColors,
							m_bShowElementColors, m_bShowElementBackColor, m_bShowElementBackColors,
							m_bShowElementNormals, m_bShowElementNormalArrow, m_bShowElementTexture,
							m_bShowBackface, m_bShowOutline, m_bShowBoundaries;

	/** Data of one vector field. */
	protected static class VectorField implements java.io.Serializable {
		/**
		 * Display name of the field, passed through unchanged.
		 */
		String		m_name;
		/**
		 * Vectors of the field; their count is taken from this array's length in paint.
		 */
		PdVector[]	m_vector;
		Color[]		m_color;
		/**
		 * Set by setNumVectors, or by setVectors from the size of the first vector.
		 */
		int			m_dim;
		boolean		m_bElementBased, m_bShowArrows;
		/**
		 * Passed to the display only when positive, so 0 keeps the display's setting.
		 */
		double		m_size, m_length;
		/**
		 * Passed to the display only when non-null.
		 */
		Color		m_globalColor;
	}

	/** Create empty source with vertices of dimension 3. */
	public PgJvxSrc() {
		// Vertices default to three coordinates.
		this(3);
	}

	/** Create empty source with vertices of given dimension. */
	public PgJvxSrc(int dim) {
		super(dim);
		// init runs here only for an exact PgJvxSrc. A subclass that overrides init is therefore
		// not called from this constructor before the subclass's own field initializers have run.
		if (getClass() == PgJvxSrc.class)
			init();
	}

	/** Remove all data and reset flags, sizes and colors to defaults. */
	public void init() {
		// Inherited state is reset before this class's own fields.
		super.init();
		// 30 is the point set type of the class comment.
		m_type = 30;
		m_numVertices = m_maxNumVertices = m_numPolygons = m_maxNumPolygons = m_numElements = m_maxNumElements = 0;
		// After init, the main arrays are empty rather than null, so the getters and paint can
		// read their length.
		m_vertex = new PdVector[0];
		m_polygon = new PiVector[0];
		m_element = new PiVector[0];
		// Null attribute arrays mean absent. The setNum* methods keep them null, and paint passes
		// null through.
		m_vertexColor = m_polygonColor = m_elementColor = m_elementBackColor = m_edgeColor = null;
		m_vertexNormal = m_vertexTexture = m_polygonNormal = m_elementNormal = null;
		m_neighbour = m_edge = null;
		m_elementTexture = null;
		m_vertexFunction = null;
		// Empty array so getNumVectorFields and the loop in paint need no null check.
		m_vectorField = new VectorField[0];
		m_textureImage = null;
		m_textureImageName = null;
		// -1 marks variable sizes until setDimOfPolygons or setDimOfElements is called.
		m_dimOfPolygons = m_dimOfElements = -1;
		m_vertexSize = 2.;
		m_polygonSize = m_edgeSize = 1.;
		m_bndSize = 3.;
		m_vertexNormalSize = m_polygonNormalSize = m_elementNormalSize = 1.;
		// A length of 0 means unset, because paint passes lengths only when they are positive.
		m_vertexNormalLength = m_polygonNormalLength = m_elementNormalLength = 0.;
		// Null global colors are skipped by paint.
		m_vertexColorG = m_vertexTagColor = m_vertexNormalColor = null;
		m_polygonColorG = m_polygonTagColor = m_polygonNormalColor = null;
		m_edgeColorG = m_edgeTagColor = m_bndColor = m_bndTagColor = null;
		m_elementColorG = m_elementTagColor = m_elementNormalColor = null;
		// The global back color is the only global color with a non-null default, so paint passes
		// it unless it is set to null.
		m_elementBackColorG = new Color(255, 200, 0);
		m_bShowIndices = m_bShowVertexLabels = m_bShowVertices = false;
		m_bShowVertexColors = m_bShowVertexNormals = m_bShowVertexNormalArrow = m_bShowVertexTexture = false;
		m_bShowPolygonLabels = m_bShowPolygonStartArrow = m_bShowPolygonEndArrow = false;
		m_bShowPolygonColors = m_bShowPolygonNormals = m_bShowPolygonNormalArrow = false;
		m_bShowEdgeLabels = m_bShowElementLabels = m_bShowEdgeColors = false;
		m_bShowElementColors = m_bShowElementBackColor = m_bShowElementBackColors = false;
		m_bShowElementNormals = m_bShowElementNormalArrow = m_bShowElementTexture = false;
		m_bShowOutline = m_bShowBoundaries = false;
		// Polygons, elements, edges, backfaces and default index labels are on by default; every
		// other show flag is off.
		m_bDefaultLabel = m_bShowPolygons = m_bShowElements = m_bShowEdges = m_bShowBackface = true;
	}

	/** Get geometry type, see class comment. */
	public int getType() { return m_type; }
	/** Set geometry type, see class comment. */
	public void setType(int type) { m_type = type; }

	/** Set dimension of vertices, used by setNumVertices. */
	public void setDimOfVertices(int dim) { super.setDimOfVertices(dim); }
	/** Set common size of polygons allocated by setNumPolygons, -1 if sizes vary. */
	public void setDimOfPolygons(int dim) { m_dimOfPolygons = dim; }
	/** Set common size of elements allocated by setNumElements, -1 if sizes vary. */
	public void setDimOfElements(int dim) { m_dimOfElements = dim; }

	/** Resize a color array, new entries get the given color. Null stays null. */
	private static Color[] realloc(Color[] c, int n, Color def) {
		// Returns the same array if it is null or already has length n. This keeps an absent
		// attribute absent and avoids a copy.
		if (c == null || c.length == n)
			return c;
		// copyOf keeps the old entries and truncates when shrinking.
		Color[] r = Arrays.copyOf(c, n);
		// Fills only the grown tail with def, or black if def is null; when shrinking, the range
		// is empty. Example: length 3 to 5 fills indices 3 and 4.
		Arrays.fill(r, Math.min(c.length, n), n, def!=null ? def : Color.black);
		return r;
	}
	/** Resize a vector array if present. */
	private static PdVector[] realloc(PdVector[] v, int n, int dim) {
		// A null array stays null, so an absent vector attribute is not created.
		return v == null ? null : PdVector.realloc(v, n, dim);
	}

	// Vertices.
	public int getNumVertices() { return m_numVertices; }
	/** Allocate vertices of dimension m_dim, present vertex attributes are resized too. */
	public void setNumVertices(int num) {
		// Uses m_dim for new vectors, so setDimOfVertices must come first.
		m_vertex = PdVector.realloc(m_vertex, num, m_dim);
		// After this call the count equals the capacity.
		m_numVertices = m_maxNumVertices = num;
		// New vertex colors get the global vertex color, or black when that is null.
		m_vertexColor = realloc(m_vertexColor, num, m_vertexColorG);
		m_vertexNormal = realloc(m_vertexNormal, num, m_dim);
		// Texture coordinates are kept 2d whatever m_dim is.
		m_vertexTexture = realloc(m_vertexTexture, num, 2);
	}
	public PdVector[] getVertices() { return m_vertex; }
	/** Store reference to vertex array. */
	public void setVertices(PdVector[] vertex) {
		// Stores the caller's array by reference; null is replaced by an empty array.
		m_vertex = vertex!=null ? vertex : new PdVector[0];
		m_maxNumVertices = m_vertex.length;
		// The current count is kept if it is nonzero and fits; otherwise it becomes the full
		// length. Examples: 0 with length 10 gives 10, 12 with length 10 gives 10, 5 with length
		// 10 stays 5.
		if (m_numVertices == 0 || m_numVertices > m_maxNumVertices)
			m_numVertices = m_maxNumVertices;
	}
	public PdVector getVertex(int ind) {
		// The valid range is 0 to m_numVertices-1, not the allocated length.
		if (ind < 0 || ind >= m_numVertices) {
			PsDebug.warning("index out of range, ind = "+ind);
			return null;
		}
		return m_vertex[ind];
	}
	/** Copy given vector into vertex with index ind. */
	public boolean setVertex(int ind, PdVector vertex) {
		if (ind < 0 || ind >= m_numVertices || vertex == null)
			return false;
		// Writes into the stored vector object instead of replacing the slot, so the slot must be
		// non-null or a NullPointerException follows.
		m_vertex[ind].copy(vertex);
		return true;
	}
	/**
	 * Setters for attribute arrays store references without checking their length against the
	 * vertex count.
	 */
	public Color[] getVertexColors() { return m_vertexColor; }
	public void setVertexColors(Color[] colors) { m_vertexColor = colors; }
	public PdVector[] getVertexNormals() { return m_vertexNormal; }
	public void setVertexNormals(PdVector[] normals) { m_vertexNormal = normals; }
	/** Allocate vertex normals if missing. */
	public void assureVertexNormals() { m_vertexNormal = PdVector.realloc(m_vertexNormal, m_numVertices, m_dim); }
	public PdVector[] getVertexTextures() { return m_vertexTexture; }
	public void setVertexTextures(PdVector[] textures) { m_vertexTexture = textures; }
	/**
	 * One string array per vertex, stored and returned as given.
	 */
	public String[][] getVertexFunctions() { return m_vertexFunction; }
	/** Set vertex coordinates given as function strings, one array per vertex. */
	public void setVertexFunctions(String[][] fct) { m_vertexFunction = fct; }

	// Polygons.
	public int getNumPolygons() { return m_numPolygons; }
	/** Allocate polygons of size m_dimOfPolygons, present polygon attributes are resized too. */
	public void setNumPolygons(int num) {
		// Reads m_dimOfPolygons, so setDimOfPolygons must precede this call to get polygons of a
		// fixed size.
		m_polygon = m_dimOfPolygons>0 ? PiVector.realloc(m_polygon, num, m_dimOfPolygons) : PiVector.realloc(m_polygon, num);
		m_numPolygons = m_maxNumPolygons = num;
		// New polygon colors get the global polygon color, or black.
		m_polygonColor = realloc(m_polygonColor, num, m_polygonColorG);
		m_polygonNormal = realloc(m_polygonNormal, num, m_dim);
	}
	public PiVector[] getPolygons() { return m_polygon; }
	/** Store reference to polygon array. */
	public void setPolygons(PiVector[] polygon) {
		// Same reference and count rules as setVertices.
		m_polygon = polygon!=null ? polygon : new PiVector[0];
		m_maxNumPolygons = m_polygon.length;
		if (m_numPolygons == 0 || m_numPolygons > m_maxNumPolygons)
			m_numPolygons = m_maxNumPolygons;
	}
	public PiVector getPolygon(int ind) {
		// Range check uses the count in use, not the capacity.
		if (ind < 0 || ind >= m_numPolygons) {
			PsDebug.warning("index out of range, ind = "+ind);
			return null;
		}
		return m_polygon[ind];
	}
	/** Store a copy of given polygon at index ind. */
	public boolean setPolygon(int ind, PiVector polygon) {
		if (ind < 0 || ind >= m_numPolygons || polygon == null)
			return false;
		// Replaces the slot with the result of PiVector.copyNew, unlike setVertex, which writes
		// into the existing vector.
		m_polygon[ind] = PiVector.copyNew(polygon);
		return true;
	}
	public Color[] getPolygonColors() { return m_polygonColor; }
	public void setPolygonColors(Color[] colors) { m_polygonColor = colors; }
	/** Allocate polygon colors if missing, new entries get the global polygon color. */
	public void assurePolygonColors() {
		// Starts from an empty array when missing, so every polygon gets the global polygon color,
		// or black. Example: 4 polygons and no colors yields 4 entries of that color.
		m_polygonColor = realloc(m_polygonColor!=null ? m_polygonColor : new Color[0], m_numPolygons, m_polygonColorG);
	}
	public PdVector[] getPolygonNormals() { return m_polygonNormal; }
	public void setPolygonNormals(PdVector[] normals) { m_polygonNormal = normals; }

	// Elements.
	public int getNumElements() { return m_numElements; }
	/**
	* Allocate elements of size m_dimOfElements and, if this size is known, neighbours
	* set to -1. Present element attributes are resized too.
	*/
	public void setNumElements(int num) {
		// Reads m_dimOfElements, so setDimOfElements must come first for elements of fixed size.
		m_element = m_dimOfElements>0 ? PiVector.realloc(m_element, num, m_dimOfElements) : PiVector.realloc(m_element, num);
		m_numElements = m_maxNumElements = num;
		// Neighbours are allocated only when the element size is known; otherwise they are dropped
		// to null.
		m_neighbour = m_dimOfElements>0 ? PiVector.realloc(m_neighbour, num, m_dimOfElements) : null;
		// Every neighbour entry starts at -1, meaning no neighbour.
		PiVector.setConstant(m_neighbour, -1);
		m_elementColor = realloc(m_elementColor, num, m_elementColorG);
		// New back colors get the global back color, which init sets non-null.
		m_elementBackColor = realloc(m_elementBackColor, num, m_elementBackColorG);
		// Element normals are resized as 3d vectors, matching makeElementNormals.
		m_elementNormal = realloc(m_elementNormal, num, 3);
		// The outer texture array is truncated or padded with null entries; inner arrays are
		// resized only by assureElementTextures.
		if (m_elementTexture != null)
			m_elementTexture = Arrays.copyOf(m_elementTexture, num);
	}
	public PiVector[] getElements() { return m_element; }
	/** Store reference to element array, neighbours are removed. */
	public void setElements(PiVector[] element) {
		// Stores the reference; null becomes an empty array.
		m_element = element!=null ? element : new PiVector[0];
		m_maxNumElements = m_element.length;
		if (m_numElements == 0 || m_numElements > m_maxNumElements)
			m_numElements = m_maxNumElements;
		// Old neighbours are discarded because they may not match the new elements.
		m_neighbour = null;
	}
	public PiVector getElement(int ind) {
		if (ind < 0 || ind >= m_numElements) {
			PsDebug.warning("index out of range, ind = "+ind);
			return null;
		}
		return m_element[ind];
	}
	/** Store a copy of given element at index ind. */
	public boolean setElement(int ind, PiVector element) {
		if (ind < 0 || ind >= m_numElements || element == null)
			return false;
		// Replaces the slot with a copy, like setPolygon.
		m_element[ind] = PiVector.copyNew(element);
		return true;
	}
	public PiVector[] getNeighbours() { return m_neighbour; }
	public void setNeighbours(PiVector[] neighbour) { m_neighbour = neighbour; }
	/** Check if there is a neighbour vector of matching size for each element. */
	private boolean hasValidNeighbours() {
		// Neighbours are valid only if there is one per element and each has its element's size;
		// otherwise paint passes null.
		if (m_neighbour == null || m_neighbour.length < m_numElements)
			return false;
		for (int i=0; i<m_numElements; i++)
			if (m_neighbour[i] == null || m_neighbour[i].getSize() != m_element[i].getSize())
				return false;
		return true;
	}
	/**
	* Compute neighbours from elements: entry k of neighbour[e] is the element
	* sharing the edge (k+1, k+2) of element e, or -1 at the boundary.
	*/
	public void assureNeighbours() {
		// Always rebuilt from scratch, replacing any existing neighbours.
		m_neighbour = new PiVector[m_numElements];
		// Maps an undirected edge key to the last {element, local index} seen on it.
		HashMap edges = new HashMap();
		for (int e=0; e<m_numElements; e++) {
			// Reads the raw index array; a null array counts as an element with no edges.
			int[] v = m_element[e].m_data;
			int n = v==null ? 0 : v.length;
			m_neighbour[e] = new PiVector(n);
			for (int k=0; k<n; k++) {
				// Entry k uses the edge opposite local vertex k in a triangle. Example: for
				// {5,7,9}, k=0 gives (7,9), k=1 gives (9,5), k=2 gives (5,7).
				int a = v[(k+1)%n], b = v[(k+2)%n];
				// The smaller index goes in the high 32 bits and the larger in the low bits, so
				// both orientations give one key. The mask stops sign extension of the low part.
				// Example: (9,7) and (7,9) both give (7<<32)|9.
				Long key = Long.valueOf(((long)Math.min(a, b)<<32) | (Math.max(a, b) & 0xffffffffL));
				// put returns the previous holder of this edge, and the map then points at the
				// current element.
				int[] other = (int[])edges.put(key, new int[] {e, k});
				// -1 stays where no other element has used this edge so far.
				m_neighbour[e].m_data[k] = -1;
				// Skips an edge repeated within one element. With three elements on one edge, each
				// later one links to the one stored just before it.
				if (other != null && other[0] != e) {
					m_neighbour[e].m_data[k] = other[0];
					m_neighbour[other[0]].m_data[other[1]] = e;
				}
			}
		}
	}
	/**
	* Make quadrilateral elements and neighbours on a grid of numU x numV vertices,
	* vertex (j,i) has index j*numV+i. Closed directions are connected periodically.
	*/
	public void makeQuadrConn(int numU, int numV, boolean closedU, boolean closedV) {
		// Quads per direction: an open direction of numU vertices has numU-1 quads, a closed one
		// numU, the last wrapping around.
		int nu = closedU ? numU : numU-1, nv = closedV ? numV : numV-1;
		// A grid without a single quad leaves no elements.
		if (nu < 1 || nv < 1) {
			setNumElements(0);
			return;
		}
		// The size is set before setNumElements so elements and neighbours are allocated with 4
		// entries.
		setDimOfElements(4);
		setNumElements(nu*nv);
		for (int j=0, k=0; j<nu; j++) {
			for (int i=0; i<nv; i++, k++) {
				// Modulo wraps the last row or column to index 0 in closed directions. Example:
				// numU=3, closed, j=2 gives j1=0.
				int j1 = (j+1)%numU, i1 = (i+1)%numV;
				// Corners in order (j,i), (j+1,i), (j+1,i+1), (j,i+1). Example: numV=4, j=1, i=2
				// gives 6, 10, 11, 7.
				m_element[k].set(j*numV+i, j1*numV+i, j1*numV+i1, j*numV+i1);
				// Entry k is the quad across edge (k+1,k+2), as in assureNeighbours: +u, +v, -u,
				// -v in turn. Quad (j,i) has index j*nv+i, and open borders get -1.
				m_neighbour[k].set(closedU || j<nu-1 ? ((j+1)%nu)*nv+i : -1,
								closedV || i<nv-1 ? j*nv+(i+1)%nv : -1,
								closedU || j>0 ? ((j+nu-1)%nu)*nv+i : -1,
								closedV || i>0 ? j*nv+(i+nv-1)%nv : -1);
			}
		}
	}
	/**
	 * The edge count comes from the array length; edges have no separate counter.
	 */
	public int getNumEdges() { return m_edge==null ? 0 : m_edge.length; }
	public PiVector[] getEdges() { return m_edge; }
	public void setEdges(PiVector[] edges) { m_edge = edges; }
	public Color[] getEdgeColors() { return m_edgeColor; }
	public void setEdgeColors(Color[] colors) { m_edgeColor = colors; }
	public Color[] getElementColors() { return m_elementColor; }
	public void setElementColors(Color[] colors) { m_elementColor = colors; }
	public Color[] getElementBackColors() { return m_elementBackColor; }
	public void setElementBackColors(Color[] colors) { m_elementBackColor = colors; }
	public PdVector[] getElementNormals() { return m_elementNormal; }
	public void setElementNormals(PdVector[] normals) { m_elementNormal = normals; }
	public PdVector[][] getElementTextures() { return m_elementTexture; }
	public void setElementTextures(PdVector[][] textures) { m_elementTexture = textures; }
	/** Allocate 2d texture coordinates for each vertex of each element. */
	public void assureElementTextures() {
		// Keeps existing per-element arrays while matching the element count.
		if (m_elementTexture == null || m_elementTexture.length != m_numElements)
			m_elementTexture = m_elementTexture==null ? new PdVector[m_numElements][] : Arrays.copyOf(m_elementTexture, m_numElements);
		// Each inner array is resized to the element's vertex count, with 2d vectors.
		for (int i=0; i<m_numElements; i++)
			m_elementTexture[i] = PdVector.realloc(m_elementTexture[i], m_element[i].getSize(), 2);
	}
	/** Compute unit normals of elements as sum of normalized cross products of consecutive edges. */
	public boolean makeElementNormals() {
		// Without elements, the normals are left untouched and false is returned.
		if (m_numElements < 1)
			return false;
		// Normals are 3d regardless of m_dim.
		m_elementNormal = PdVector.realloc(m_elementNormal, m_numElements, 3);
		// Scratch vectors reused for every corner to avoid allocation in the loop.
		PdVector a = new PdVector(3), b = new PdVector(3), c = new PdVector(3);
		for (int i=0; i<m_numElements; i++) {
			PdVector nrm = m_elementNormal[i];
			int[] e = m_element[i].m_data;
			int n = e==null ? 0 : e.length;
			// Non-3d vertices or elements with fewer than 3 vertices get the normal (0,0,1).
			if (m_dim != 3 || n < 3) {
				nrm.set(0., 0., 1.);
				continue;
			}
			nrm.setConstant(0.);
			for (int j=0; j<n; j++) {
				// a and b are the edges into and out of corner j+1. Example: square
				// (0,0,0),(1,0,0),(1,1,0),(0,1,0) gives (0,0,1) at each corner, summing to
				// (0,0,4), which normalizes to (0,0,1).
				a.sub(m_vertex[e[(j+1)%n]], m_vertex[e[j]]);
				b.sub(m_vertex[e[(j+2)%n]], m_vertex[e[(j+1)%n]]);
				// A corner is added only when both cross and normalize succeed, which skips
				// degenerate corners.
				if (c.cross(a, b) && c.normalize())
					nrm.add(c);
			}
			// If every corner was skipped, the sum stays zero, and the result of normalize is
			// ignored.
			nrm.normalize();
		}
		return true;
	}
	/** Color elements by the position of their centers within the bounding box. */
	public boolean makeElementColorsFromXYZ() {
		// Fails when there are no vertices, because getBounds returns null then.
		PdVector[] bnd = getBounds();
		if (bnd == null || m_numElements < 1)
			return false;
		m_elementColor = new Color[m_numElements];
		PdVector center = new PdVector(m_dim);
		float[] rgb = new float[3];
		for (int i=0; i<m_numElements; i++) {
			// Empty elements get black because no center can be computed.
			boolean empty = m_element[i].getSize() == 0;
			if (!empty)
				getCenterOfElement(center, m_vertex, m_element[i].m_data);
			for (int k=0; k<3; k++) {
				// Channel k is the element center's relative position along axis k. Example: x
				// bounds 0..4 and center x=1 give red 0.25.
				double d = bnd[1].m_data[k]-bnd[0].m_data[k];
				// Axes with zero extent or beyond m_dim give 0, and values are clamped to 0..1.
				rgb[k] = empty || k>=m_dim || d<=0. ? 0.f :
					(float)Math.min(1., Math.max(0., (center.m_data[k]-bnd[0].m_data[k])/d));
			}
			m_elementColor[i] = new Color(rgb[0], rgb[1], rgb[2]);
		}
		return true;
	}

	// Vector fields.
	public int getNumVectorFields() { return m_vectorField.length; }
	/** Set number of vector fields, keeping present ones. */
	public void setNumVectorFields(int num) {
		// Shrinking drops trailing fields; growing appends empty VectorField objects.
		int old = m_vectorField.length;
		m_vectorField = Arrays.copyOf(m_vectorField, num);
		for (int i=old; i<num; i++)
			m_vectorField[i] = new VectorField();
	}
	/** Allocate num vectors of dimension dim in vector field ind. */
	public void setNumVectors(int ind, int num, int dim) {
		// ind must be below getNumVectorFields, or an index exception follows.
		m_vectorField[ind].m_vector = PdVector.realloc(m_vectorField[ind].m_vector, num, dim);
		m_vectorField[ind].m_dim = dim;
	}
	public int getDimOfVectors(int ind) { return m_vectorField[ind].m_dim; }
	public PdVector[] getVectors(int ind) { return m_vectorField[ind].m_vector; }
	public void setVectors(int ind, PdVector[] vectors) {
		m_vectorField[ind].m_vector = vectors;
		// The dimension is taken from the first vector; a null or empty array keeps the old
		// dimension.
		if (vectors != null && vectors.length > 0 && vectors[0] != null)
			m_vectorField[ind].m_dim = vectors[0].getSize();
	}
	public Color[] getVectorFieldColors(int ind) { return m_vectorField[ind].m_color; }
	public void setVectorColors(int ind, Color[] colors) { m_vectorField[ind].m_color = colors; }
	public String getVectorFieldName(int ind) { return m_vectorField[ind].m_name; }
	public void setVectorFieldName(int ind, String name) { m_vectorField[ind].m_name = name; }
	public boolean isVectorElementBased(int ind) { return m_vectorField[ind].m_bElementBased; }
	public void setVectorElementBased(int ind, boolean flag) { m_vectorField[ind].m_bElementBased = flag; }
	public boolean isShowingVectorArrows(int ind) { return m_vectorField[ind].m_bShowArrows; }
	public void showVectorArrows(int ind, boolean flag) { m_vectorField[ind].m_bShowArrows = flag; }
	public double getGlobalVectorSize(int ind) { return m_vectorField[ind].m_size; }
	public void setGlobalVectorSize(int ind, double size) { m_vectorField[ind].m_size = size; }
	public double getGlobalVectorLength(int ind) { return m_vectorField[ind].m_length; }
	public void setGlobalVectorLength(int ind, double length) { m_vectorField[ind].m_length = length; }
	public Color getGlobalVectorColor(int ind) { return m_vectorField[ind].m_globalColor; }
	public void setGlobalVectorColor(int ind, Color color) { m_vectorField[ind].m_globalColor = color; }

	// Texture image.
	public Image getTextureImage() { return m_textureImage; }
	/**
	 * Only stores the image; loading happens when paint reads its pixels.
	 */
	public void setTextureImage(Image image) { m_textureImage = image; }
	public String getTextureImageName() { return m_textureImageName; }
	public void setTextureImageName(String name) { m_textureImageName = name; }

	// Global sizes and colors.
	public double getGlobalVertexSize() { return m_vertexSize; }
	public void setGlobalVertexSize(double size) { m_vertexSize = size; }
	public Color getGlobalVertexColor() { return m_vertexColorG; }
	public void setGlobalVertexColor(Color color) { m_vertexColorG = color; }
	public Color getGlobalVertexTagColor() { return m_vertexTagColor; }
	public void setGlobalVertexTagColor(Color color) { m_vertexTagColor = color; }
	public double getGlobalVertexNormalSize() { return m_vertexNormalSize; }
	public void setGlobalVertexNormalSize(double size) { m_vertexNormalSize = size; }
	public double getGlobalVertexNormalLength() { return m_vertexNormalLength; }
	public void setGlobalVertexNormalLength(double length) { m_vertexNormalLength = length; }
	public Color getGlobalVertexNormalColor() { return m_vertexNormalColor; }
	public void setGlobalVertexNormalColor(Color color) { m_vertexNormalColor = color; }
	public double getGlobalPolygonSize() { return m_polygonSize; }
	public void setGlobalPolygonSize(double size) { m_polygonSize = size; }
	public Color getGlobalPolygonColor() { return m_polygonColorG; }
	public void setGlobalPolygonColor(Color color) { m_polygonColorG = color; }
	public Color getGlobalPolygonTagColor() { return m_polygonTagColor; }
	public void setGlobalPolygonTagColor(Color color) { m_polygonTagColor = color; }
	public double getGlobalPolygonNormalSize() { return m_polygonNormalSize; }
	public void setGlobalPolygonNormalSize(double size) { m_polygonNormalSize = size; }
	public double getGlobalPolygonNormalLength() { return m_polygonNormalLength; }
	public void setGlobalPolygonNormalLength(double length) { m_polygonNormalLength = length; }
	public Color getGlobalPolygonNormalColor() { return m_polygonNormalColor; }
	public void setGlobalPolygonNormalColor(Color color) { m_polygonNormalColor = color; }
	public double getGlobalEdgeSize() { return m_edgeSize; }
	public void setGlobalEdgeSize(double size) { m_edgeSize = size; }
	public Color getGlobalEdgeColor() { return m_edgeColorG; }
	public void setGlobalEdgeColor(Color color) { m_edgeColorG = color; }
	public Color getGlobalEdgeTagColor() { return m_edgeTagColor; }
	public void setGlobalEdgeTagColor(Color color) { m_edgeTagColor = color; }
	public double getGlobalBndSize() { return m_bndSize; }
	public void setGlobalBndSize(double size) { m_bndSize = size; }
	public Color getGlobalBndColor() { return m_bndColor; }
	public void setGlobalBndColor(Color color) { m_bndColor = color; }
	public Color getGlobalBndTagColor() { return m_bndTagColor; }
	public void setGlobalBndTagColor(Color color) { m_bndTagColor = color; }
	public Color getGlobalElementColor() { return m_elementColorG; }
	public void setGlobalElementColor(Color color) { m_elementColorG = color; }
	public Color getGlobalElementBackColor() { return m_elementBackColorG; }
	public void setGlobalElementBackColor(Color color) { m_elementBackColorG = color; }
	public Color getGlobalElementTagColor() { return m_elementTagColor; }
	public void setGlobalElementTagColor(Color color) { m_elementTagColor = color; }
	public double getGlobalElementNormalSize() { return m_elementNormalSize; }
	public void setGlobalElementNormalSize(double size) { m_elementNormalSize = size; }
	public double getGlobalElementNormalLength() { return m_elementNormalLength; }
	public void setGlobalElementNormalLength(double length) { m_elementNormalLength = length; }
	public Color getGlobalElementNormalColor() { return m_elementNormalColor; }
	public void setGlobalElementNormalColor(Color color) { m_elementNormalColor = color; }

	// Show flags.
	public boolean isShowingIndices() { return m_bShowIndices; }
	/**
	 * The show flag setters below only store the value; it reaches the display on the next paint.
	 */
	public void showIndices(boolean flag) { m_bShowIndices = flag; }
	/** Enable default labels (indices), otherwise names of vertices and polygons are shown. */
	public void setDefaultLabelEnabled(boolean flag) { m_bDefaultLabel = flag; }
	public boolean isDefaultLabelEnabled() { return m_bDefaultLabel; }
	public boolean isShowingVertexLabels() { return m_bShowVertexLabels; }
	public void showVertexLabels(boolean flag) { m_bShowVertexLabels = flag; }
	public boolean isShowingVertices() { return m_bShowVertices; }
	public void showVertices(boolean flag) { m_bShowVertices = flag; }
	public boolean isShowingVertexColors() { return m_bShowVertexColors; }
	public void showVertexColors(boolean flag) { m_bShowVertexColors = flag; }
	public boolean isShowingVertexNormals() { return m_bShowVertexNormals; }
	public void showVertexNormals(boolean flag) { m_bShowVertexNormals = flag; }
	public boolean isShowingVertexNormalArrow() { return m_bShowVertexNormalArrow; }
	public void showVertexNormalArrow(boolean flag) { m_bShowVertexNormalArrow = flag; }
	public boolean isShowingVertexTexture() { return m_bShowVertexTexture; }
	public void showVertexTexture(boolean flag) { m_bShowVertexTexture = flag; }
	public boolean isShowingPolygonLabels() { return m_bShowPolygonLabels; }
	public void showPolygonLabels(boolean flag) { m_bShowPolygonLabels = flag; }
	public boolean isShowingPolygons() { return m_bShowPolygons; }
	public void showPolygons(boolean flag) { m_bShowPolygons = flag; }
	public boolean isShowingPolygonStartArrow() { return m_bShowPolygonStartArrow; }
	public void showPolygonStartArrow(boolean flag) { m_bShowPolygonStartArrow = flag; }
	public boolean isShowingPolygonEndArrow() { return m_bShowPolygonEndArrow; }
	public void showPolygonEndArrow(boolean flag) { m_bShowPolygonEndArrow = flag; }
	public boolean isShowingPolygonColors() { return m_bShowPolygonColors; }
	public void showPolygonColors(boolean flag) { m_bShowPolygonColors = flag; }
	public boolean isShowingPolygonNormals() { return m_bShowPolygonNormals; }
	public void showPolygonNormals(boolean flag) { m_bShowPolygonNormals = flag; }
	public boolean isShowingPolygonNormalArrow() { return m_bShowPolygonNormalArrow; }
	public void showPolygonNormalArrow(boolean flag) { m_bShowPolygonNormalArrow = flag; }
	public boolean isShowingEdgeLabels() { return m_bShowEdgeLabels; }
	public void showEdgeLabels(boolean flag) { m_bShowEdgeLabels = flag; }
	public boolean isShowingElementLabels() { return m_bShowElementLabels; }
	public void showElementLabels(boolean flag) { m_bShowElementLabels = flag; }
	public boolean isShowingElements() { return m_bShowElements; }
	public void showElements(boolean flag) { m_bShowElements = flag; }
	public boolean isShowingEdges() { return m_bShowEdges; }
	public void showEdges(boolean flag) { m_bShowEdges = flag; }
	public boolean isShowingEdgeColors() { return m_bShowEdgeColors; }
	public void showEdgeColors(boolean flag) { m_bShowEdgeColors = flag; }
	public boolean isShowingElementColors() { return m_bShowElementColors; }
	public void showElementColors(boolean flag) { m_bShowElementColors = flag; }
	public boolean isShowingElementBackColor() { return m_bShowElementBackColor; }
	public void showElementBackColor(boolean flag) { m_bShowElementBackColor = flag; }
	public boolean isShowingElementBackColors() { return m_bShowElementBackColors; }
	public void showElementBackColors(boolean flag) { m_bShowElementBackColors = flag; }
	public boolean isShowingElementNormals() { return m_bShowElementNormals; }
	public void showElementNormals(boolean flag) { m_bShowElementNormals = flag; }
	public boolean isShowingElementNormalArrow() { return m_bShowElementNormalArrow; }
	public void showElementNormalArrow(boolean flag) { m_bShowElementNormalArrow = flag; }
	public boolean isShowingElementTexture() { return m_bShowElementTexture; }
	public void showElementTexture(boolean flag) { m_bShowElementTexture = flag; }
	public boolean isShowingBackface() { return m_bShowBackface; }
	public void showBackface(boolean flag) { m_bShowBackface = flag; }
	public boolean isShowingOutline() { return m_bShowOutline; }
	public void showOutline(boolean flag) { m_bShowOutline = flag; }
	public boolean isShowingBoundaries() { return m_bShowBoundaries; }
	public void showBoundaries(boolean flag) { m_bShowBoundaries = flag; }

	/** Get bounding box of vertices, unused coordinates below 3 are 0, null if there are no vertices. */
	public PdVector[] getBounds() {
		// Returns null when no vertices are in use, even if capacity exists.
		if (m_numVertices == 0)
			return null;
		// The superclass supplies the two bound vectors, filled here with minimum and maximum over
		// the vertices in use.
		PdVector[] bounds = super.getBounds();
		PdVector.min(bounds[0], m_vertex, m_numVertices);
		PdVector.max(bounds[1], m_vertex, m_numVertices);
		// Coordinates from m_dim up to index 2 are zeroed. Example: m_dim=2 gives z bounds of 0.
		for (int k=m_dim; k<3; k++)
			bounds[0].m_data[k] = bounds[1].m_data[k] = 0.;
		return bounds;
	}

	/** This source is its own JVX representation. */
	public PgJvxSrc getJvx() {
		// Returns this object itself, so changes to the result change this source.
		return this;
	}

	/** Take over all data of given source by reference. */
	public void setJvx(PgJvxSrc src) {
		// A null source or self copy does nothing.
		if (src == null || src == this)
			return;
		// The superclass copies its own state first, since the reflection below sees only fields
		// declared in PgJvxSrc.
		super.setJvx(src);
		try {
			// Every non-static field of this class, including the transient image, is copied by
			// reference, so arrays end up shared with src.
			Field[] fields = PgJvxSrc.class.getDeclaredFields();
			for (int i=0; i<fields.length; i++)
				if (!Modifier.isStatic(fields[i].getModifiers()))
					fields[i].set(this, fields[i].get(src));
		} catch (IllegalAccessException e) {
			// An inaccessible field ends the loop, so the fields after it keep their old values.
			PsDebug.warning("could not copy field: "+e);
		}
		// Inherited display flags are copied explicitly.
		setVisible(src.isVisible());
		showBndBox(src.isShowingBndBox());
		showCenter(src.isShowingCenter());
		showTitle(src.isShowingTitle());
		// Label attributes are copied element by element into this source's existing array, using
		// its length.
		PiVector.copy(m_labelAttribute, 0, src.m_labelAttribute, 0, m_labelAttribute.length);
	}

	/** Hand vertices, polygons, elements, vector fields and flags to a display geometry. */
	public void paint(PvGeometryIf geom) {
		// Superclass data is handed over before this class's data.
		super.paint(geom);
		geom.setState(PvGeometryIf.SHOW_INDICES, m_bShowIndices);
		geom.setState(PvGeometryIf.SHOW_VERTEX_LABELS, m_bShowVertexLabels);
		geom.setState(PvGeometryIf.DEFAULT_LABEL, m_bDefaultLabel);
		geom.setState(PvGeometryIf.SHOW_VERTICES, m_bShowVertices);
		geom.setGlobalVertexSize(m_vertexSize);
		// Null global colors are not passed, so the display keeps its current ones.
		if (m_vertexColorG != null) geom.setGlobalVertexColor(m_vertexColorG);
		if (m_vertexTagColor != null) geom.setGlobalVertexTagColor(m_vertexTagColor);
		// The count is set before the array, for each kind of data in turn.
		geom.setNumVertices(m_numVertices);
		geom.setVertices(m_vertex);
		geom.setState(PvGeometryIf.SHOW_VERTEX_COLORS, m_bShowVertexColors);
		geom.setVertexColors(m_vertexColor);
		geom.setState(PvGeometryIf.SHOW_VERTEX_NORMALS, m_bShowVertexNormals);
		geom.setState(PvGeometryIf.SHOW_VERTEX_NORMAL_ARROW, m_bShowVertexNormalArrow);
		geom.setVertexNormals(m_vertexNormal);
		geom.setGlobalVertexNormalSize(m_vertexNormalSize);
		// Normal lengths are passed only when positive; 0 means unset.
		if (m_vertexNormalLength > 0.) geom.setGlobalVertexNormalLength(m_vertexNormalLength);
		if (m_vertexNormalColor != null) geom.setGlobalVertexNormalColor(m_vertexNormalColor);
		geom.setState(PvGeometryIf.SHOW_VERTEX_TEXTURE, m_bShowVertexTexture);
		geom.setState(PvGeometryIf.SHOW_ELEMENT_TEXTURE, m_bShowElementTexture);
		// Pixels are extracted only when a texture flag is on. PsImage.getPixels waits for the
		// image to load and returns null on failure.
		if ((m_bShowVertexTexture || m_bShowElementTexture) && m_textureImage != null)
			geom.setTexture(PsImage.getPixels(m_textureImage), m_textureImage.getWidth(null), m_textureImage.getHeight(null));
		geom.setVertexTextures(m_vertexTexture);
		geom.setElementTextures(m_elementTexture);
		// Polygons.
		geom.setState(PvGeometryIf.SHOW_POLYGON_LABELS, m_bShowPolygonLabels);
		geom.setState(PvGeometryIf.SHOW_POLYGONS, m_bShowPolygons);
		geom.setState(PvGeometryIf.SHOW_POLYGON_START_ARROW, m_bShowPolygonStartArrow);
		geom.setState(PvGeometryIf.SHOW_POLYGON_END_ARROW, m_bShowPolygonEndArrow);
		geom.setState(PvGeometryIf.SHOW_POLYGON_COLORS, m_bShowPolygonColors);
		geom.setGlobalPolygonSize(m_polygonSize);
		if (m_polygonColorG != null) geom.setGlobalPolygonColor(m_polygonColorG);
		if (m_polygonTagColor != null) geom.setGlobalPolygonTagColor(m_polygonTagColor);
		// Polygons follow the same pattern as vertices: count, then the array by reference.
		geom.setNumPolygons(m_numPolygons);
		geom.setPolygons(m_polygon);
		geom.setPolygonColors(m_polygonColor);
		geom.setState(PvGeometryIf.SHOW_POLYGON_NORMALS, m_bShowPolygonNormals);
		geom.setState(PvGeometryIf.SHOW_POLYGON_NORMAL_ARROW, m_bShowPolygonNormalArrow);
		geom.setPolygonNormals(m_polygonNormal);
		geom.setGlobalPolygonNormalSize(m_polygonNormalSize);
		if (m_polygonNormalLength > 0.) geom.setGlobalPolygonNormalLength(m_polygonNormalLength);
		if (m_polygonNormalColor != null) geom.setGlobalPolygonNormalColor(m_polygonNormalColor);
		// Elements.
		geom.setState(PvGeometryIf.SHOW_EDGE_LABELS, m_bShowEdgeLabels);
		geom.setState(PvGeometryIf.SHOW_ELEMENT_LABELS, m_bShowElementLabels);
		geom.setState(PvGeometryIf.SHOW_BACKFACE, m_bShowBackface);
		geom.setState(PvGeometryIf.SHOW_OUTLINE, m_bShowOutline);
		// Edge and boundary settings are passed before the elements themselves.
		geom.setState(PvGeometryIf.SHOW_EDGES, m_bShowEdges);
		geom.setState(PvGeometryIf.SHOW_EDGE_COLORS, m_bShowEdgeColors);
		geom.setGlobalEdgeSize(m_edgeSize);
		if (m_edgeColorG != null) geom.setGlobalEdgeColor(m_edgeColorG);
		if (m_edgeTagColor != null) geom.setGlobalEdgeTagColor(m_edgeTagColor);
		geom.setState(PvGeometryIf.SHOW_BOUNDARIES, m_bShowBoundaries);
		geom.setGlobalBndSize(m_bndSize);
		if (m_bndColor != null) geom.setGlobalBndColor(m_bndColor);
		if (m_bndTagColor != null) geom.setGlobalBndTagColor(m_bndTagColor);
		geom.setState(PvGeometryIf.SHOW_ELEMENTS, m_bShowElements);
		geom.setState(PvGeometryIf.SHOW_ELEMENT_COLORS, m_bShowElementColors);
		geom.setState(PvGeometryIf.SHOW_ELEMENT_BACK_COLOR, m_bShowElementBackColor);
		geom.setState(PvGeometryIf.SHOW_ELEMENT_BACK_COLORS, m_bShowElementBackColors);
		geom.setNumElements(m_numElements);
		geom.setElements(m_element);
		// Incomplete or mismatched neighbours are replaced by null.
		geom.setNeighbours(hasValidNeighbours() ? m_neighbour : null);
		geom.setElementColors(m_elementColor);
		geom.setElementBackColors(m_elementBackColor);
		geom.setState(PvGeometryIf.SHOW_ELEMENT_NORMALS, m_bShowElementNormals);
		geom.setState(PvGeometryIf.SHOW_ELEMENT_NORMAL_ARROW, m_bShowElementNormalArrow);
		geom.setElementNormals(m_elementNormal);
		geom.setGlobalElementNormalSize(m_elementNormalSize);
		if (m_elementNormalLength > 0.) geom.setGlobalElementNormalLength(m_elementNormalLength);
		if (m_elementNormalColor != null) geom.setGlobalElementNormalColor(m_elementNormalColor);
		if (m_elementColorG != null) geom.setGlobalElementColor(m_elementColorG);
		// The back color default from init makes this call happen unless it was set to null.
		if (m_elementBackColorG != null) geom.setGlobalElementBackColor(m_elementBackColorG);
		if (m_elementTagColor != null) geom.setGlobalElementTagColor(m_elementTagColor);
		// Vector fields.
		geom.setNumVectorFields(m_vectorField.length);
		for (int i=0; i<m_vectorField.length; i++) {
			VectorField vf = m_vectorField[i];
			// The vector count comes from the array length; a missing array gives 0.
			int num = vf.m_vector==null ? 0 : vf.m_vector.length;
			geom.setNumVectors(i, num, vf.m_dim);
			geom.setVectors(i, vf.m_vector);
			geom.setVectorElementBased(i, vf.m_bElementBased);
			// Every transferred vector field is switched on for display.
			geom.showVectorField(i, true);
			geom.showVectorArrows(i, vf.m_bShowArrows);
			if (vf.m_globalColor != null) geom.setGlobalVectorColor(i, vf.m_globalColor);
			// Length and size are passed only when positive, so 0 keeps the display's values.
			if (vf.m_length > 0.) geom.setGlobalVectorLength(i, vf.m_length);
			if (vf.m_size > 0.) geom.setGlobalVectorSize(i, vf.m_size);
		}
	}
}
