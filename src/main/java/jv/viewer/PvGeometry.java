package jv.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometryIf;
import jv.project.PvGeometryIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Container of one geometry in a display. The geometry paints its data and display flags
 * into this object, which projects them with the camera matrices and draws them with AWT.
 * PvScene sorts and draws the items of all geometries; the items of a geometry are its vertices
 * (or only its unused vertices), then its elements, then the segments of its polygons.
 */
public class PvGeometry extends PsObject implements PvGeometryIf {
	/** Factor of screen coordinates against pixels, e.g. for high resolution printing. */
	public static int			PS_ZOOM				= 1;
	/** Memory image source of the scene may be redrawn. */
	public static final int		MIS_IMAGE_REDRAW	= 0;
	/** Memory image source of the scene must be created anew. */
	public static final int		MIS_IMAGE_REQUIRED	= 1;
	private static final int	TAG					= 1;	// tag of selected vertices, elements, polygons
	private static final int	PICK_DIST			= 8;	// pick radius in pixels
	private static final int	NUM_STATES			= 101;

	// Display settings assigned by PvScene before painting.
	protected PdVector			m_lightDir			= new PdVector(0., .7071, .7071, 0.);
	protected Color				m_backColor			= Color.lightGray;
	protected boolean			m_bShowEdgeAura, m_bShowEdgeOnce, m_bShowDepthcue, m_bShowBndBox;
	protected boolean			m_bEnableClip, m_bEnableZBuffer, m_bNewZBuffer;
	protected double			m_clipFar, m_clipNear;
	protected PvScene			m_scene;
	protected Dimension			m_dispSize;
	protected PiVector[]		m_faceDestBnd;
	protected PdVector[]		m_faceTextureBnd;
	protected int				m_misWidth, m_misHeight;
	protected int[]				m_misPix, m_misPixZero;

	/** Screen coordinates x, y and depth z of vertices, larger depth is nearer to the viewer. */
	public PiVector[]			m_vertexTrans		= new PiVector[0];
	protected boolean			m_useVertices, m_useUnusedVertices, m_useElements, m_usePolygons;

	protected PgGeometryIf		m_geometry;
	protected PvDisplay			m_display;
	protected boolean			m_bVisible			= true;
	protected int				m_drawingOrder, m_dim, m_ambientSpace = 3, m_ambientProj;
	protected PdMatrix			m_modelMatrix, m_ambientMatrix, m_ambientInvMatrix;
	protected boolean[]			m_state				= new boolean[NUM_STATES];
	protected boolean[]			m_dispState			= new boolean[NUM_STATES];
	protected PiVector[]		m_labelAttr;
	protected int[]				m_position;
	protected double			m_transparency;
	protected int[]				m_texPix;
	protected int				m_texWidth, m_texHeight;

	protected int				m_numVertices;
	protected PdVector[]		m_vertex, m_vertexNormal, m_vertexTexture;
	protected Color[]			m_vertexColor;
	protected double			m_vertexSize = 2., m_vertexNormalSize = 1., m_vertexNormalLength = 1.;
	protected Color				m_vertexCol = Color.red, m_vertexTagCol = Color.magenta, m_vertexNormalCol = Color.red;

	protected int				m_numPolygons;
	protected PiVector[]		m_polygon;
	protected Color[]			m_polygonColor;
	protected PdVector[]		m_polygonNormal;
	protected double			m_polygonSize = 1., m_polygonNormalSize = 1., m_polygonNormalLength = 1.;
	protected Color				m_polygonCol = Color.black, m_polygonTagCol = Color.magenta, m_polygonNormalCol = Color.red;

	protected int				m_numElements;
	protected PiVector[]		m_element, m_neighbour;
	protected Color[]			m_elementColor, m_elementBackColor;
	protected PdVector[]		m_elementNormal;
	protected PdVector[][]		m_elementTexture;
	protected double			m_elementNormalSize = 1., m_elementNormalLength = 1., m_edgeSize = 1., m_bndSize = 3.;
	protected Color				m_elementCol = Color.orange, m_elementBackCol = Color.gray, m_elementTagCol = Color.magenta;
	protected Color				m_elementNormalCol = Color.red, m_edgeCol = Color.black, m_edgeTagCol = Color.magenta;
	protected Color				m_bndCol = Color.blue, m_bndTagCol = Color.magenta;

	/** Vector field given by vectors at vertices or elements. */
	protected static class VField {
		PdVector[]	m_vector;
		int			m_num;
		boolean		m_bShow = true, m_bArrows, m_bColors, m_bElementBased;
		Color		m_color = Color.yellow;
		double		m_length = 1., m_size = 1.;
	}
	protected VField[]			m_field				= new VField[0];

	// Projection and item data.
	protected PdMatrix			m_trans				= new PdMatrix(4);	// model to screen
	protected PdMatrix			m_viewModel			= new PdMatrix(4);	// model to view, for lighting
	protected double[][]		m_vertexView		= new double[0][];
	protected boolean[]			m_elemFront			= new boolean[0];
	protected double[]			m_elemLight			= new double[0];
	protected int				m_zMin, m_zMax;
	protected boolean			m_bProjected;
	private int[]				m_unused;
	private int					m_numUnused, m_numVertexItems, m_numSegments;
	private int[]				m_segPoly, m_segInd;
	private double				m_fog = 1.;
	private int[]				m_x = new int[8], m_y = new int[8], m_pt = new int[3], m_pt2 = new int[3];
	private double[]			m_pos3 = new double[3], m_ambTmp = new double[4], m_tip = new double[3], m_center = new double[3];
	// Z-buffer: depth buffer of the display (larger is nearer, reset by the display each frame), pixels of
	// the scene image (new z-buffer, cleared by the scene each frame) or null to set pixels in the graphics.
	private int[][]				m_zBuf;
	private int[]				m_zPix;
	private int					m_zW, m_zH, m_zBias;
	private double[]			m_xs = new double[8], m_zs = new double[8];

	/**
	 * Create container for geometries whose vertices have the given dimension.
	 */
	public PvGeometry(int dimOfVertices) {
		super();
		m_dim = dimOfVertices;
		m_trans.setIdentity();
		m_viewModel.setIdentity();
	}

	/** Set the display this container belongs to. */
	public void setDisplay(PvDisplay display) { m_display = display; }
	/** Get the displayed geometry. */
	public PgGeometryIf getGeometry() { return m_geometry; }
	/** Set the displayed geometry and let it paint its data into this container. */
	public void setGeometry(PgGeometryIf geom) {
		m_geometry = geom;
		if (geom == null)
			return;
		setName(geom.getName());
		update(geom);
	}
	/**
	 * Let the geometry paint its data into this container and rebuild the item lists.
	 */
	public boolean update(Object event) {
		if (m_geometry == null)
			return false;
		m_geometry.paint(this);
		makeItems();
		return true;
	}
	public boolean isVisible() { return m_bVisible; }
	public void setVisible(boolean flag) { m_bVisible = flag; }
	/** Drawing order: -1 before, 0 sorted with, 1 after all other geometries. */
	public int getDrawingOrder() { return m_drawingOrder; }
	public void setDrawingOrder(int order) { m_drawingOrder = order; }
	/** Draw geometry with fixed size at the given pixel position measured from the lower left corner. */
	public void setPosition(int x, int y) { m_position = new int[] {x, y}; }
	public void showBndBox(boolean flag) { m_bShowBndBox = flag; }
	public int getDimOfVertices() { return m_dim; }

	/** Set a state, the keys are the constants of PvGeometryIf. */
	public void setState(int key, boolean flag) {
		if (key < 0 || key >= NUM_STATES) {
			PsDebug.warning("invalid key = "+key);
			return;
		}
		m_state[key] = flag;
	}
	/** Set a state from the display, it is or-ed with the state given by the geometry. */
	public void setStateFromDisplay(int key, boolean flag) {
		if (key >= 0 && key < NUM_STATES)
			m_dispState[key] = flag;
	}
	/** Get state of key, set either by geometry or by display. */
	public boolean getState(int key) {
		return key >= 0 && key < NUM_STATES && (m_state[key] || m_dispState[key]);
	}
	/** Whether title, bounding box or center is shown; PvScene draws them with drawTitle after all items. */
	public boolean isShowingTitle() { return getState(SHOW_TITLE) || getState(SHOW_BNDBOX) || getState(SHOW_CENTER); }
	public boolean isShowingVertexTexture() { return getState(SHOW_VERTEX_TEXTURE) && m_texPix != null && m_vertexTexture != null; }
	public boolean isShowingElementTexture() { return getState(SHOW_ELEMENT_TEXTURE) && m_texPix != null && m_elementTexture != null; }

	public void setLabelAttributes(PiVector[] attr) { m_labelAttr = attr; }
	public int getAmbientSpace() { return m_ambientSpace; }
	public void setAmbientSpace(int space) { m_ambientSpace = space; }
	public int getAmbientProjection() { return m_ambientProj; }
	public void setAmbientProjection(int proj) { m_ambientProj = proj; }
	public boolean hasModelMatrix() { return m_modelMatrix != null; }
	/** Get model matrix, a new identity matrix if none is set. */
	public PdMatrix getModelMatrix() {
		if (m_modelMatrix != null)
			return m_modelMatrix;
		PdMatrix m = new PdMatrix(4);
		m.setIdentity();
		return m;
	}
	/** Set a copy of a 4x4 model matrix, or remove it with null. */
	public void setModelMatrix(PdMatrix model) {
		if (model == null || model.getISize() != 4 || model.getJSize() != 4) {
			m_modelMatrix = null;
			return;
		}
		if (m_modelMatrix == null)
			m_modelMatrix = new PdMatrix(4);
		m_modelMatrix.copy(model);
	}
	public boolean hasAmbientMatrix() { return m_ambientMatrix != null; }
	public PdMatrix getAmbientMatrix() { assureAmbientMatrix(); return m_ambientMatrix; }
	public PdMatrix getAmbientInvMatrix() { assureAmbientMatrix(); return m_ambientInvMatrix; }
	private void assureAmbientMatrix() {
		if (m_ambientMatrix != null)
			return;
		m_ambientMatrix = new PdMatrix(m_dim+1);
		m_ambientMatrix.setIdentity();
		m_ambientInvMatrix = new PdMatrix(m_dim+1);
		m_ambientInvMatrix.setIdentity();
	}
	/** Set copies of ambient matrix and its inverse, or remove them with null. */
	public void setAmbientMatrix(PdMatrix ambient, PdMatrix ambientInv) {
		if (ambient == null) {
			m_ambientMatrix = m_ambientInvMatrix = null;
			return;
		}
		m_ambientMatrix = PdMatrix.copyNew(ambient);
		if (ambientInv != null)
			m_ambientInvMatrix = PdMatrix.copyNew(ambientInv);
		else {
			m_ambientInvMatrix = new PdMatrix(ambient.getISize());
			m_ambientInvMatrix.invert(ambient);
		}
	}
	public void setTransparency(double transparency) { m_transparency = transparency; }
	public void setTexture(int[] pixels, int width, int height) { m_texPix = pixels; m_texWidth = width; m_texHeight = height; }

	public int getNumVertices() { return m_numVertices; }
	public void setNumVertices(int num) { m_numVertices = num; }
	public void setVertices(PdVector[] vertex) { m_vertex = vertex; }
	public void setVertexColors(Color[] color) { m_vertexColor = color; }
	public void setVertexNormals(PdVector[] normal) { m_vertexNormal = normal; }
	public void setVertexTextures(PdVector[] texture) { m_vertexTexture = texture; }
	public void setGlobalVertexSize(double size) { m_vertexSize = size; }
	public void setGlobalVertexColor(Color color) { m_vertexCol = color; }
	public void setGlobalVertexTagColor(Color color) { m_vertexTagCol = color; }
	public void setGlobalVertexNormalSize(double size) { m_vertexNormalSize = size; }
	public void setGlobalVertexNormalLength(double length) { m_vertexNormalLength = length; }
	public void setGlobalVertexNormalColor(Color color) { m_vertexNormalCol = color; }

	public int getNumPolygons() { return m_numPolygons; }
	public PiVector[] getPolygons() { return m_polygon; }
	public void setNumPolygons(int num) {
		m_numPolygons = num;
		if (m_polygon == null || m_polygon.length < num)
			m_polygon = new PiVector[num];
	}
	public void setPolygon(int ind, PiVector polygon) {
		if (ind >= 0 && m_polygon != null && ind < m_polygon.length)
			m_polygon[ind] = polygon;
	}
	public void setPolygons(PiVector[] polygon) { m_polygon = polygon; }
	public void setPolygonColors(Color[] color) { m_polygonColor = color; }
	public void setPolygonNormals(PdVector[] normal) { m_polygonNormal = normal; }
	public void setGlobalPolygonSize(double size) { m_polygonSize = size; }
	public void setGlobalPolygonColor(Color color) { m_polygonCol = color; }
	public void setGlobalPolygonTagColor(Color color) { m_polygonTagCol = color; }
	public void setGlobalPolygonNormalSize(double size) { m_polygonNormalSize = size; }
	public void setGlobalPolygonNormalLength(double length) { m_polygonNormalLength = length; }
	public void setGlobalPolygonNormalColor(Color color) { m_polygonNormalCol = color; }

	public int getNumElements() { return m_numElements; }
	public PiVector[] getElements() { return m_element; }
	public void setNumElements(int num) { m_numElements = num; }
	public void setElements(PiVector[] element) { m_element = element; }
	public void setNeighbours(PiVector[] neighbour) { m_neighbour = neighbour; }
	public void setElementColors(Color[] color) { m_elementColor = color; }
	public void setElementBackColors(Color[] color) { m_elementBackColor = color; }
	public void setElementNormals(PdVector[] normal) { m_elementNormal = normal; }
	public void setElementTextures(PdVector[][] texture) { m_elementTexture = texture; }
	public void setGlobalElementColor(Color color) { m_elementCol = color; }
	public void setGlobalElementBackColor(Color color) { m_elementBackCol = color; }
	public void setGlobalElementTagColor(Color color) { m_elementTagCol = color; }
	public void setGlobalElementNormalSize(double size) { m_elementNormalSize = size; }
	public void setGlobalElementNormalLength(double length) { m_elementNormalLength = length; }
	public void setGlobalElementNormalColor(Color color) { m_elementNormalCol = color; }
	public void setGlobalEdgeSize(double size) { m_edgeSize = size; }
	public void setGlobalEdgeColor(Color color) { m_edgeCol = color; }
	public void setGlobalEdgeTagColor(Color color) { m_edgeTagCol = color; }
	public void setGlobalBndSize(double size) { m_bndSize = size; }
	public void setGlobalBndColor(Color color) { m_bndCol = color; }
	public void setGlobalBndTagColor(Color color) { m_bndTagCol = color; }

	/** Set number of vector fields, existing fields are kept. */
	public void setNumVectorFields(int num) {
		if (num < 0 || num == m_field.length)
			return;
		VField[] field = new VField[num];
		for (int i=0; i<num; i++)
			field[i] = i < m_field.length ? m_field[i] : new VField();
		m_field = field;
	}
	private VField field(int ind) {
		if (ind < 0)
			return new VField();
		if (ind >= m_field.length)
			setNumVectorFields(ind+1);
		return m_field[ind];
	}
	public void setNumVectors(int ind, int num, int dim) { field(ind).m_num = num; }
	public void setVectors(int ind, PdVector[] vector) { field(ind).m_vector = vector; }
	public void setVectorElementBased(int ind, boolean flag) { field(ind).m_bElementBased = flag; }
	public void showVectorField(int ind, boolean flag) { field(ind).m_bShow = flag; }
	public void showVectorArrows(int ind, boolean flag) { field(ind).m_bArrows = flag; }
	public void showVectorColors(int ind, boolean flag) { field(ind).m_bColors = flag; }
	public void setGlobalVectorColor(int ind, Color color) { field(ind).m_color = color; }
	public void setGlobalVectorLength(int ind, double length) { field(ind).m_length = length; }
	public void setGlobalVectorSize(int ind, double size) { field(ind).m_size = size; }

	/**
	 * Determine which items are drawn after the geometry has painted its data.
	 */
	private void makeItems() {
		m_numVertices	= m_vertex == null ? 0 : Math.max(0, Math.min(m_numVertices, m_vertex.length));
		m_numElements	= m_element == null ? 0 : Math.max(0, Math.min(m_numElements, m_element.length));
		m_numPolygons	= m_polygon == null ? 0 : Math.max(0, Math.min(m_numPolygons, m_polygon.length));
		if (m_numVertices > 0 && m_vertex[0] != null)
			m_dim = m_vertex[0].getSize();
		m_vertexTrans = PiVector.realloc(m_vertexTrans, m_numVertices, 3);
		if (m_vertexView.length < m_numVertices)
			m_vertexView = new double[m_numVertices][3];
		boolean vertexField = false, elementField = false;
		for (int i=0; i<m_field.length; i++)
			if (m_field[i].m_bShow && m_field[i].m_vector != null) {
				if (m_field[i].m_bElementBased)
					elementField = true;
				else
					vertexField = true;
			}
		m_useElements = m_numElements > 0 && (getState(SHOW_ELEMENTS) || getState(SHOW_EDGES)
			|| getState(SHOW_BOUNDARIES) || getState(SHOW_OUTLINE) || getState(SHOW_ELEMENT_NORMALS)
			|| getState(SHOW_ELEMENT_LABELS) || elementField);
		m_usePolygons = m_numPolygons > 0 && (getState(SHOW_POLYGONS) || getState(SHOW_POLYGON_NORMALS)
			|| getState(SHOW_POLYGON_LABELS) || getState(SHOW_EDGE_LABELS));
		m_numSegments = 0;
		if (m_usePolygons) {
			for (int i=0; i<m_numPolygons; i++)
				if (m_polygon[i] != null && m_polygon[i].m_data != null)
					m_numSegments += Math.max(0, m_polygon[i].m_data.length-1);
			m_segPoly	= new int[m_numSegments];
			m_segInd	= new int[m_numSegments];
			for (int i=0, s=0; i<m_numPolygons; i++)
				for (int k=0; m_polygon[i] != null && m_polygon[i].m_data != null && k<m_polygon[i].m_data.length-1; k++, s++) {
					m_segPoly[s]	= i;
					m_segInd[s]		= k;
				}
		}
		boolean bTagged = false;
		for (int i=0; getState(SHOW_TAGGED_VERTICES) && !bTagged && i<m_numVertices; i++)
			bTagged = m_vertex[i].hasTag(TAG);
		m_useVertices = m_numVertices > 0 && (getState(SHOW_VERTICES) || getState(SHOW_VERTEX_NORMALS)
			|| getState(SHOW_INDICES) || getState(SHOW_VERTEX_LABELS) || vertexField || bTagged);
		// Vertices of no element and no polygon are drawn as points, otherwise they would be invisible.
		m_numUnused = 0;
		if (!m_useVertices && m_numVertices > 0 && (m_useElements || m_usePolygons)) {
			boolean[] used = new boolean[m_numVertices];
			markUsed(used, m_element, m_useElements ? m_numElements : 0);
			markUsed(used, m_polygon, m_usePolygons ? m_numPolygons : 0);
			m_unused = new int[m_numVertices];
			for (int i=0; i<m_numVertices; i++)
				if (!used[i])
					m_unused[m_numUnused++] = i;
		}
		m_useUnusedVertices = m_numUnused > 0;
		m_numVertexItems = m_useVertices ? m_numVertices : m_numUnused;
		m_bProjected = false;
	}
	private void markUsed(boolean[] used, PiVector[] cell, int num) {
		for (int i=0; i<num; i++)
			for (int j=0; cell[i] != null && cell[i].m_data != null && j<cell[i].m_data.length; j++)
				if (cell[i].m_data[j] >= 0 && cell[i].m_data[j] < used.length)
					used[cell[i].m_data[j]] = true;
	}
	/** Number of items: vertices or unused vertices, elements and polygon segments. */
	public int getNumItems() {
		return m_numVertexItems + (m_useElements ? m_numElements : 0) + (m_usePolygons ? m_numSegments : 0);
	}
	/** Indices of vertices which belong to no element and no polygon. */
	public int[] getUnusedVertices() { return m_unused; }
	public int getNumUnusedVertices() { return m_numUnused; }
	public int getZMin() { return m_zMin; }
	public int getZMax() { return m_zMax; }
	public void clearMIS() { m_misPix = m_misPixZero = null; m_misWidth = m_misHeight = 0; }
	public void setMIS(int width, int height, int[] pix, int[] pixZero) {
		m_misWidth = width; m_misHeight = height; m_misPix = pix; m_misPixZero = pixZero;
	}

	/**
	 * Project vertices into screen coordinates m_vertexTrans and compute lighting of elements.
	 * @param trans	world to screen matrix, i.e. proj*view
	 * @param proj	projection from view to screen
	 * @param view	camera view matrix, from world to view coordinates
	 * @param model	model matrix of geometry or null
	 */
	public void projectItems(PdMatrix trans, PdMatrix proj, PdMatrix view, PdMatrix model) {
		if (model != null) {
			m_trans.mult(trans, model);
			m_viewModel.mult(view, model);
		} else {
			m_trans.copy(trans);
			m_viewModel.copy(view);
		}
		if (m_position != null && m_dispSize != null) {
			// Fixed size of 50 pixels for unit length at fixed screen position.
			double[][] t = m_trans.m_data;
			double len = Math.sqrt(t[0][0]*t[0][0]+t[0][1]*t[0][1]+t[0][2]*t[0][2]);
			double f = len > 1.e-10 ? 50.*PS_ZOOM/len : 1.;
			for (int i=0; i<2; i++)
				for (int j=0; j<3; j++)
					t[i][j] *= f;
			t[0][3] = m_position[0]*PS_ZOOM;
			t[1][3] = (m_dispSize.height-1-m_position[1])*PS_ZOOM;
		}
		m_zMin = Integer.MAX_VALUE;
		m_zMax = Integer.MIN_VALUE;
		for (int i=0; i<m_numVertices; i++) {
			int[] p = m_vertexTrans[i].m_data;
			project(m_vertex[i].m_data, p, m_vertexView[i], true);
			m_zMin = Math.min(m_zMin, p[2]);
			m_zMax = Math.max(m_zMax, p[2]);
		}
		if (m_useElements) {
			if (m_elemFront.length < m_numElements) {
				m_elemFront = new boolean[m_numElements];
				m_elemLight = new double[m_numElements];
			}
			double[] l = m_lightDir.m_data;
			double ll = Math.sqrt(l[0]*l[0]+l[1]*l[1]+l[2]*l[2]);
			if (ll < 1.e-10)
				ll = 1.;
			for (int k=0; k<m_numElements; k++) {
				// Normal in view coordinates with Newell's method, z points to the viewer.
				int[] e = m_element[k].m_data;
				double nx = 0., ny = 0., nz = 0.;
				for (int j=0; e != null && j<e.length; j++) {
					int a = e[j], b = e[(j+1)%e.length];
					if (a < 0 || b < 0 || a >= m_numVertices || b >= m_numVertices)
						continue;
					double[] u = m_vertexView[a], v = m_vertexView[b];
					nx += (u[1]-v[1])*(u[2]+v[2]);
					ny += (u[2]-v[2])*(u[0]+v[0]);
					nz += (u[0]-v[0])*(u[1]+v[1]);
				}
				double len = Math.sqrt(nx*nx+ny*ny+nz*nz);
				m_elemFront[k] = nz >= 0.;
				m_elemLight[k] = len < 1.e-20 ? 1. : .25+(.45*Math.abs(nx*l[0]+ny*l[1]+nz*l[2])/ll+.3*Math.abs(nz))/len;
			}
		}
		m_bProjected = true;
	}
	/**
	 * Project a point given in model coordinates into screen and, optionally, view coordinates.
	 */
	private void project(double[] c, int[] scr, double[] view, boolean bAmbient) {
		double[] p = to3(c, bAmbient);
		double[][] t = m_trans.m_data;
		double w = (t[3][0]*p[0]+t[3][1]*p[1]+t[3][2]*p[2]+t[3][3])/PS_ZOOM;	// display scales all of m_trans for PostScript
		if (Math.abs(w) < 1.e-12)
			w = 1.;
		for (int i=0; i<3; i++)
			scr[i] = (int)Math.round((t[i][0]*p[0]+t[i][1]*p[1]+t[i][2]*p[2]+t[i][3])/w);
		if (view == null)
			return;
		t = m_viewModel.m_data;
		for (int i=0; i<3; i++)
			view[i] = t[i][0]*p[0]+t[i][1]*p[1]+t[i][2]*p[2]+t[i][3];
	}
	/**
	 * Map a point of the ambient space into 3-space: apply the ambient matrix, divide
	 * homogeneous coordinates of projective spaces and drop further coordinates.
	 */
	private double[] to3(double[] c, boolean bAmbient) {
		int d = c.length;
		double[] a = c;
		if (bAmbient && m_ambientMatrix != null) {
			int n = m_ambientMatrix.getISize();
			if (n == d || n == d+1) {
				double[][] m = m_ambientMatrix.m_data;
				if (m_ambTmp.length < d)
					m_ambTmp = new double[d];
				a = m_ambTmp;
				double w = 1.;
				if (n == d+1) {
					w = m[d][d];
					for (int j=0; j<d; j++)
						w += m[d][j]*c[j];
				}
				if (Math.abs(w) < 1.e-12)
					w = 1.;
				for (int i=0; i<d; i++) {
					double s = n == d+1 ? m[i][d] : 0.;
					for (int j=0; j<d; j++)
						s += m[i][j]*c[j];
					a[i] = s/w;
				}
			}
		}
		int k = d;
		double w = 1.;
		if (m_ambientSpace >= 6 && d >= 4) {
			k = d-1;
			if (Math.abs(a[k]) > 1.e-12)
				w = a[k];
		}
		for (int i=0; i<3; i++)
			m_pos3[i] = i < k ? a[i]/w : 0.;
		return m_pos3;
	}
	private boolean isClipped(int v) {
		if (v < 0 || v >= m_numVertices)
			return true;
		if (!m_bEnableClip)
			return false;
		int z = m_vertexTrans[v].m_data[2];
		return z > m_clipNear*PS_ZOOM || z < m_clipFar*PS_ZOOM;
	}

	/**
	 * Draw item of this geometry.
	 * @param fog	relative depth in [0,1] of item in scene, 1 is nearest
	 * @param height depth of item
	 */
	public void drawItem(Graphics g, int item, double fog, double height) {
		if (!m_bProjected || item < 0)
			return;
		m_fog = fog;
		assureZBuffer();
		if (item < m_numVertexItems) {
			drawVertex(g, m_useVertices ? item : m_unused[item], !m_useVertices);
			return;
		}
		item -= m_numVertexItems;
		if (m_useElements) {
			if (item < m_numElements) {
				drawElement(g, item);
				return;
			}
			item -= m_numElements;
		}
		if (m_usePolygons && item < m_numSegments)
			drawSegment(g, m_segPoly[item], m_segInd[item]);
	}
	private void drawVertex(Graphics g, int i, boolean bIsolated) {
		if (isClipped(i))
			return;
		int[] p = m_vertexTrans[i].m_data;
		boolean bTag = getState(SHOW_TAGGED_VERTICES) && m_vertex[i].hasTag(TAG);
		if (bIsolated || bTag || getState(SHOW_VERTICES)) {
			g.setColor(shade(bTag ? m_vertexTagCol : vertexColor(i), 1., 255));
			int r = Math.max(1, (int)Math.round(m_vertexSize/2.+.5)) + (bTag ? 1 : 0);
			fillCircle(g, p, r);
		}
		if (getState(SHOW_VERTEX_NORMALS) && has(m_vertexNormal, i))
			drawVector(g, m_vertex[i].m_data, m_vertexNormal[i], m_vertexNormalLength, m_vertexNormalCol,
				m_vertexNormalSize, getState(SHOW_VERTEX_NORMAL_ARROW));
		for (int f=0; f<m_field.length; f++) {
			VField vf = m_field[f];
			if (vf.m_bShow && !vf.m_bElementBased && i < vf.m_num && has(vf.m_vector, i))
				drawVector(g, m_vertex[i].m_data, vf.m_vector[i], vf.m_length, vf.m_bColors ? vertexColor(i) : vf.m_color,
					vf.m_size, vf.m_bArrows);
		}
		if (getState(SHOW_INDICES) || getState(SHOW_VERTEX_LABELS)) {
			// Name of vertex, index as default label or if indices are shown.
			String s = m_vertex[i].getName();
			if (s == null ? getState(DEFAULT_LABEL) || getState(SHOW_INDICES) : getState(SHOW_INDICES) && getState(DEFAULT_LABEL))
				s = String.valueOf(i);
			drawLabel(g, s, p[0], p[1], 0);
		}
	}
	private void drawElement(Graphics g, int k) {
		PiVector elem = m_element[k];
		int[] e = elem.m_data;
		int n = e == null ? 0 : e.length;
		if (n == 0)
			return;
		if (m_x.length < n) {
			m_x = new int[n];
			m_y = new int[n];
		}
		for (int j=0; j<n; j++) {
			if (isClipped(e[j]))
				return;
			m_x[j] = m_vertexTrans[e[j]].m_data[0];
			m_y[j] = m_vertexTrans[e[j]].m_data[1];
		}
		boolean bFront = m_elemFront[k], bFill = getState(SHOW_ELEMENTS);
		if (bFill && !bFront && !getState(SHOW_BACKFACE))
			return;
		if (bFill && n > 2) {
			int alpha = getState(SHOW_TRANSPARENCY) ? (int)Math.round(255.*Math.max(0., Math.min(1., 1.-m_transparency))) : 255;
			g.setColor(shade(elementColor(k, bFront), m_elemLight[k], alpha));
			if (m_zBuf == null)
				g.fillPolygon(m_x, m_y, n);
			else
				zFill(g, e, n);
		}
		boolean bEdges = getState(SHOW_EDGES), bBnd = getState(SHOW_BOUNDARIES), bOutline = getState(SHOW_OUTLINE);
		if (bEdges || bBnd || bOutline) {
			int[] nb = null;
			if (m_neighbour != null && k < m_neighbour.length && m_neighbour[k] != null
				&& m_neighbour[k].m_data != null && m_neighbour[k].m_data.length == n)
				nb = m_neighbour[k].m_data;
			for (int j=0; j<(n == 2 ? 1 : n); j++) {
				int a = e[j], b = e[(j+1)%n];
				// The neighbour across edge (j,j+1) is stored at the opposite vertex j+2, i.e. j-1.
				int other = nb == null ? -2 : nb[(j+n-1)%n];
				boolean bIsBnd = other == -1;
				boolean bIsOutline = bOutline && (bIsBnd || (other >= 0 && other < m_numElements && m_elemFront[other] != bFront));
				boolean bTag = m_vertex[a].hasTag(TAG) && m_vertex[b].hasTag(TAG);
				if ((bBnd && bIsBnd) || bIsOutline)
					drawLine(g, bTag && getState(SHOW_TAGGED_BOUNDARIES) ? m_bndTagCol : m_bndCol, m_bndSize,
						m_vertexTrans[a].m_data, m_vertexTrans[b].m_data);
				else if (bEdges && !(m_bShowEdgeOnce && !bFill && other >= 0 && other < k))
					drawLine(g, bTag && getState(SHOW_TAGGED_EDGES) ? m_edgeTagCol
						: (getState(SHOW_EDGE_COLORS) ? elementColor(k, true) : m_edgeCol), m_edgeSize,
						m_vertexTrans[a].m_data, m_vertexTrans[b].m_data);
			}
		}
		boolean bNormal = getState(SHOW_ELEMENT_NORMALS) && has(m_elementNormal, k);
		boolean bLabel = getState(SHOW_ELEMENT_LABELS);
		for (int f=0; f<m_field.length && !bNormal && !bLabel; f++)
			bNormal = m_field[f].m_bShow && m_field[f].m_bElementBased && has(m_field[f].m_vector, k);
		if (!bNormal && !bLabel)
			return;
		double[] c = center(e, n);
		if (getState(SHOW_ELEMENT_NORMALS) && has(m_elementNormal, k))
			drawVector(g, c, m_elementNormal[k], m_elementNormalLength, m_elementNormalCol, m_elementNormalSize,
				getState(SHOW_ELEMENT_NORMAL_ARROW));
		for (int f=0; f<m_field.length; f++) {
			VField vf = m_field[f];
			if (vf.m_bShow && vf.m_bElementBased && k < vf.m_num && has(vf.m_vector, k))
				drawVector(g, c, vf.m_vector[k], vf.m_length, vf.m_bColors ? elementColor(k, true) : vf.m_color,
					vf.m_size, vf.m_bArrows);
		}
		if (bLabel) {
			project(c, m_pt, null, true);
			String s = elem.getName();
			drawLabel(g, s != null ? s : String.valueOf(k), m_pt[0], m_pt[1], 3);
		}
	}
	private void drawSegment(Graphics g, int p, int k) {
		PiVector poly = m_polygon[p];
		int[] d = poly.m_data;
		int a = d[k], b = d[k+1];
		if (isClipped(a) || isClipped(b))
			return;
		int[] pa = m_vertexTrans[a].m_data, pb = m_vertexTrans[b].m_data;
		if (getState(SHOW_POLYGONS)) {
			boolean bTag = getState(SHOW_TAGGED_EDGES)
				&& (poly.hasTag(TAG) || (m_vertex[a].hasTag(TAG) && m_vertex[b].hasTag(TAG)));
			Color c = bTag ? m_polygonTagCol
				: (getState(SHOW_POLYGON_COLORS) && has(m_polygonColor, p) ? m_polygonColor[p] : m_polygonCol);
			drawLine(g, c, m_polygonSize, pa, pb);
			if (k == 0 && getState(SHOW_POLYGON_START_ARROW))
				drawArrowHead(g, pb[0], pb[1], pa[0], pa[1], thick(m_polygonSize));
			if (k == d.length-2 && getState(SHOW_POLYGON_END_ARROW))
				drawArrowHead(g, pa[0], pa[1], pb[0], pb[1], thick(m_polygonSize));
		}
		if (getState(SHOW_EDGE_LABELS))
			drawLabel(g, String.valueOf(k), (pa[0]+pb[0])/2, (pa[1]+pb[1])/2, 1);
		if (k != (d.length-2)/2)
			return;
		// Once per polygon: label and normal.
		if (getState(SHOW_POLYGON_LABELS)) {
			String s = poly.getName();
			drawLabel(g, s != null ? s : String.valueOf(p), (pa[0]+pb[0])/2, (pa[1]+pb[1])/2, 2);
		}
		if (getState(SHOW_POLYGON_NORMALS) && has(m_polygonNormal, p))
			drawVector(g, center(d, d.length), m_polygonNormal[p], m_polygonNormalLength, m_polygonNormalCol,
				m_polygonNormalSize, getState(SHOW_POLYGON_NORMAL_ARROW));
	}
	/** Center of vertices in model coordinates. */
	private double[] center(int[] ind, int n) {
		if (m_center.length != m_dim)
			m_center = new double[m_dim];
		java.util.Arrays.fill(m_center, 0.);
		for (int j=0; j<n; j++) {
			if (ind[j] < 0 || ind[j] >= m_numVertices)
				continue;
			double[] v = m_vertex[ind[j]].m_data;
			for (int i=0; i<m_dim && i<v.length; i++)
				m_center[i] += v[i]/n;
		}
		return m_center;
	}
	private static boolean has(Object[] array, int i) {
		return array != null && i >= 0 && i < array.length && array[i] != null;
	}
	private static int thick(double size) {
		return Math.max(1, (int)Math.round(size));
	}
	private Color vertexColor(int i) {
		return getState(SHOW_VERTEX_COLORS) && has(m_vertexColor, i) ? m_vertexColor[i] : m_vertexCol;
	}
	private Color elementColor(int k, boolean bFront) {
		if (getState(SHOW_TAGGED_ELEMENTS) && m_element[k].hasTag(TAG))
			return m_elementTagCol;
		if (!bFront && getState(SHOW_ELEMENT_BACK_COLORS) && has(m_elementBackColor, k))
			return m_elementBackColor[k];
		if (!bFront && getState(SHOW_ELEMENT_BACK_COLOR))
			return m_elementBackCol;
		Color c = textureColor(k);
		if (c != null)
			return c;
		if (getState(SHOW_ELEMENT_COLORS) && has(m_elementColor, k))
			return m_elementColor[k];
		int[] e = m_element[k].m_data;
		if (!getState(SHOW_VERTEX_COLORS) || m_vertexColor == null || e.length == 0)
			return m_elementCol;
		int r = 0, gr = 0, b = 0;
		for (int j=0; j<e.length; j++) {
			Color v = vertexColor(e[j]);
			r += v.getRed(); gr += v.getGreen(); b += v.getBlue();
		}
		return new Color(r/e.length, gr/e.length, b/e.length);
	}
	/** Color of texture image at the mean texture coordinate of an element, or null. */
	private Color textureColor(int k) {
		if (m_texPix == null || m_texWidth <= 0 || m_texHeight <= 0 || m_texPix.length < m_texWidth*m_texHeight)
			return null;
		int[] e = m_element[k].m_data;
		double u = 0., v = 0.;
		int n = 0;
		if (isShowingElementTexture() && k < m_elementTexture.length && m_elementTexture[k] != null) {
			for (int j=0; j<m_elementTexture[k].length; j++)
				if (m_elementTexture[k][j] != null && m_elementTexture[k][j].getSize() > 1) {
					u += m_elementTexture[k][j].m_data[0];
					v += m_elementTexture[k][j].m_data[1];
					n++;
				}
		} else if (isShowingVertexTexture()) {
			for (int j=0; j<e.length; j++)
				if (has(m_vertexTexture, e[j]) && m_vertexTexture[e[j]].getSize() > 1) {
					u += m_vertexTexture[e[j]].m_data[0];
					v += m_vertexTexture[e[j]].m_data[1];
					n++;
				}
		}
		if (n == 0)
			return null;
		u /= n;
		v /= n;
		u -= Math.floor(u);
		v -= Math.floor(v);
		int x = Math.min(m_texWidth-1, (int)(u*m_texWidth));
		int y = Math.min(m_texHeight-1, (int)((1.-v)*m_texHeight));
		return new Color(m_texPix[y*m_texWidth+x] & 0xFFFFFF);
	}
	/** Apply light intensity, depthcue and alpha to a color. */
	private Color shade(Color c, double light, int alpha) {
		if (c == null)
			c = Color.black;
		Color b = m_backColor == null ? Color.white : m_backColor;
		double t = m_bShowDepthcue ? .3+.7*Math.max(0., Math.min(1., m_fog)) : 1.;
		light = Math.min(1., light)*t;
		return new Color(
			Math.min(255, (int)(light*c.getRed()+(1.-t)*b.getRed())),
			Math.min(255, (int)(light*c.getGreen()+(1.-t)*b.getGreen())),
			Math.min(255, (int)(light*c.getBlue()+(1.-t)*b.getBlue())), alpha);
	}
	/** Draw line between screen points x,y,z, in the z-buffer a bit nearer than faces through the points. */
	private void drawLine(Graphics g, Color c, double size, int[] p0, int[] p1) {
		int th = thick(size);
		for (int k=m_bShowEdgeAura && m_backColor != null ? 0 : 1; k<2; k++) {
			g.setColor(k == 0 ? m_backColor : shade(c, 1., 255));
			if (m_zBuf == null) {
				PvThickGraphics.drawLine(g, th+2-2*k, p0[0], p0[1], p1[0], p1[1]);
				continue;
			}
			int w = th+2-2*k, n = Math.max(Math.abs(p1[0]-p0[0]), Math.abs(p1[1]-p0[1]));
			for (int i=0; i<=n; i++) {
				double t = n == 0 ? 0. : i/(double)n;
				int x = (int)Math.round(p0[0]+t*(p1[0]-p0[0])) - (w-1)/2, y = (int)Math.round(p0[1]+t*(p1[1]-p0[1])) - (w-1)/2;
				for (int dy=0; dy<w; dy++)
					for (int dx=0; dx<w; dx++)
						zPixel(g, x+dx, y+dy, p0[2]+t*(p1[2]-p0[2])+m_zBias);
			}
		}
	}
	/** Fill circle of radius r around screen point x,y,z in current color. */
	private void fillCircle(Graphics g, int[] p, int r) {
		if (m_zBuf == null)
			PvThickGraphics.fillCircle(g, p[0], p[1], r);
		for (int dy=-r; m_zBuf != null && dy<r; dy++)
			for (int dx=-r; dx<r; dx++)
				if ((2*dx+1)*(2*dx+1)+(2*dy+1)*(2*dy+1) <= 4*r*r)
					zPixel(g, p[0]+dx, p[1]+dy, p[2]+m_zBias);
	}
	/** Use the z-buffer if the display has one enabled; the scene then draws items nearest first, maybe into its image. */
	private void assureZBuffer() {
		m_zBuf = m_bEnableZBuffer && m_display != null ? m_display.getZBuffer() : null;
		m_zPix = m_bNewZBuffer ? m_misPix : null;
		if (m_zBuf == null || m_zBuf.length < 2)
			m_zBuf = null;
		else {
			m_zW = Math.min(m_zBuf[0].length, m_zPix != null ? m_misWidth : Integer.MAX_VALUE);
			m_zH = Math.min(m_zBuf.length-1, m_zPix != null ? m_misHeight : Integer.MAX_VALUE);
			m_zBias = 1+(m_zMax-m_zMin)/50;
		}
	}
	/** Fill polygon of screen points of vertices e in current color, row by row as fillPolygon, depth linear along edges and rows. */
	private void zFill(Graphics g, int[] e, int n) {
		if (m_xs.length < n) {
			m_xs = new double[n];
			m_zs = new double[n];
		}
		int y0 = Integer.MAX_VALUE, y1 = Integer.MIN_VALUE;
		for (int j=0; j<n; j++) {
			y0 = Math.min(y0, m_vertexTrans[e[j]].m_data[1]);
			y1 = Math.max(y1, m_vertexTrans[e[j]].m_data[1]);
		}
		for (int y=Math.max(0, y0); y<Math.min(m_zH, y1); y++) {
			int m = 0;	// crossings of pixel centers in row y with edges, sorted by x
			for (int j=0; j<n; j++) {
				int[] a = m_vertexTrans[e[j]].m_data, b = m_vertexTrans[e[(j+1)%n]].m_data;
				if ((a[1] <= y) == (b[1] <= y))
					continue;
				double t = (y+.5-a[1])/(b[1]-a[1]), x = a[0]+t*(b[0]-a[0]), z = a[2]+t*(b[2]-a[2]);
				int i = m++;
				for (; i>0 && m_xs[i-1] > x; i--) {
					m_xs[i] = m_xs[i-1];
					m_zs[i] = m_zs[i-1];
				}
				m_xs[i] = x;
				m_zs[i] = z;
			}
			for (int i=0; i+1<m; i+=2) {
				double dz = m_xs[i+1] > m_xs[i] ? (m_zs[i+1]-m_zs[i])/(m_xs[i+1]-m_xs[i]) : 0.;
				for (int x=Math.max(0, (int)Math.ceil(m_xs[i]-.5)); x<Math.min(m_zW, Math.ceil(m_xs[i+1]-.5)); x++)
					zPixel(g, x, y, m_zs[i]+(x+.5-m_xs[i])*dz);
			}
		}
	}
	/** Set pixel in current color if it is not behind the z-buffer. */
	private void zPixel(Graphics g, int x, int y, double z) {
		int d = (int)Math.round(z);
		if (x < 0 || y < 0 || x >= m_zW || y >= m_zH || d < m_zBuf[y][x])
			return;
		m_zBuf[y][x] = d;
		if (m_zPix != null)
			m_zPix[y*m_misWidth+x] = g.getColor().getRGB();
		else
			g.fillRect(x, y, 1, 1);
	}
	/** Draw vector from base point in model coordinates, scaled by length. */
	private void drawVector(Graphics g, double[] base, PdVector dir, double length, Color c, double size, boolean bArrow) {
		if (m_tip.length != base.length)
			m_tip = new double[base.length];
		for (int i=0; i<base.length; i++)
			m_tip[i] = base[i] + (i < dir.m_data.length ? length*dir.m_data[i] : 0.);
		project(base, m_pt, null, true);
		project(m_tip, m_pt2, null, true);
		drawLine(g, c, size, m_pt, m_pt2);
		if (bArrow)
			drawArrowHead(g, m_pt[0], m_pt[1], m_pt2[0], m_pt2[1], thick(size));
	}
	/** Fill arrow head at (x1,y1) pointing in direction from (x0,y0), in current color. */
	private void drawArrowHead(Graphics g, int x0, int y0, int x1, int y1, int th) {
		double dx = x1-x0, dy = y1-y0, l = Math.sqrt(dx*dx+dy*dy);
		if (l < 1.)
			return;
		double h = Math.min(.5*l, (6.+2.*th)*PS_ZOOM);
		dx /= l;
		dy /= l;
		double bx = x1-h*dx, by = y1-h*dy, px = -.4*h*dy, py = .4*h*dx;
		g.fillPolygon(new int[] {x1, (int)(bx+px), (int)(bx-px)}, new int[] {y1, (int)(by+py), (int)(by-py)}, 3);
	}
	/** Draw label with offsets and font of given label type. */
	private void drawLabel(Graphics g, String s, int x, int y, int type) {
		if (s == null)
			return;
		int[] a = m_labelAttr != null && type < m_labelAttr.length && m_labelAttr[type] != null ? m_labelAttr[type].m_data : null;
		int dx = a != null && a.length > 0 ? a[0] : 4;
		int dy = a != null && a.length > 1 ? a[1] : 4;
		setLabelFont(g, a != null && a.length > 4 ? a[4] : PsConfig.FONT_TEXT);
		g.drawString(s, x+dx*PS_ZOOM, y-dy*PS_ZOOM);
	}
	private void setLabelFont(Graphics g, int type) {
		Font font = PsConfig.getFont(type >= 0 && type <= PsConfig.FONT_HEADER4 ? type : PsConfig.FONT_TEXT);
		if (font != null)
			g.setFont(font);
		Color b = m_backColor == null ? Color.white : m_backColor;
		g.setColor(b.getRed()+b.getGreen()+b.getBlue() < 384 ? Color.white : Color.black);
	}
	/** Draw bounding box and center of geometry if shown, and its name in upper left corner of display. */
	public void drawTitle(Graphics g) {
		PdVector[] b = m_bProjected && (getState(SHOW_BNDBOX) || getState(SHOW_CENTER)) ? getBounds() : null;
		if (b != null) {
			m_fog = 1.;	// no depthcue
			assureZBuffer();
			int[][] c = new int[8][3];
			for (int i=0; i<8; i++)
				project(new double[] {b[i&1].m_data[0], b[(i>>1)&1].m_data[1], b[(i>>2)&1].m_data[2]}, c[i], null, false);
			for (int i=0; i<8 && getState(SHOW_BNDBOX); i++)
				for (int bit=1; bit<8; bit<<=1)
					if ((i&bit) == 0)
						drawLine(g, m_bndCol, 1., c[i], c[i|bit]);
			if (getState(SHOW_CENTER)) {
				project(PdVector.blendNew(.5, b[0], .5, b[1]).m_data, m_pt, null, false);
				g.setColor(m_vertexCol);
				fillCircle(g, m_pt, 3);
			}
		}
		String s = m_geometry == null ? null : m_geometry.getName();
		if (s == null || !getState(SHOW_TITLE))
			return;
		int[] a = m_labelAttr != null && m_labelAttr.length > 5 && m_labelAttr[5] != null ? m_labelAttr[5].m_data : null;
		int dx = a != null && a.length > 0 ? a[0] : 4;
		int dy = a != null && a.length > 1 ? a[1] : 4;
		setLabelFont(g, a != null && a.length > 4 ? a[4] : PsConfig.FONT_HEADER2);
		g.drawString(s, (5+dx)*PS_ZOOM, (g.getFontMetrics().getAscent()+5+dy)*PS_ZOOM);
	}

	/** Get bounding box of vertices in model coordinates, or null if there are none. */
	public PdVector[] getBounds() {
		if (m_numVertices == 0)
			return null;
		PdVector[] bnd = {new PdVector(3), new PdVector(3)};
		bnd[0].setConstant(Double.MAX_VALUE);
		bnd[1].setConstant(-Double.MAX_VALUE);
		for (int i=0; i<m_numVertices; i++) {
			double[] p = to3(m_vertex[i].m_data, false);
			for (int j=0; j<3; j++) {
				bnd[0].m_data[j] = Math.min(bnd[0].m_data[j], p[j]);
				bnd[1].m_data[j] = Math.max(bnd[1].m_data[j], p[j]);
			}
		}
		return bnd;
	}
	/** Get vertex of geometry. */
	public PdVector getVertex(int ind) {
		return ind >= 0 && ind < m_numVertices ? m_vertex[ind] : null;
	}
	/**
	 * Tag and return the vertex nearest to the given pixel, within a few pixels,
	 * and nearest to the viewer if several are equally near.
	 * @return index of vertex or -1
	 */
	public int pickVertex(int x, int y) {
		if (!m_bProjected)
			return -1;
		int best = -1, bestDist = PICK_DIST*PICK_DIST*PS_ZOOM*PS_ZOOM;
		for (int i=0; i<m_numVertices; i++) {
			if (isClipped(i))
				continue;
			int[] p = m_vertexTrans[i].m_data;
			int d = (p[0]-x)*(p[0]-x)+(p[1]-y)*(p[1]-y);
			if (d < bestDist || (d == bestDist && (best == -1 || p[2] > m_vertexTrans[best].m_data[2]))) {
				best = i;
				bestDist = d;
			}
		}
		if (best != -1)
			m_vertex[best].setTag(TAG);
		return best;
	}
	/** Untag a picked vertex. */
	public void releaseVertex(int ind) {
		if (ind >= 0 && ind < m_numVertices)
			m_vertex[ind].clearTag(TAG);
	}
	/** Tag vertices inside the pixel box at x,y with given width and height. */
	public void tagVertices(int x, int y, int width, int height) { tagVertices(x, y, width, height, true); }
	/** Untag vertices inside the pixel box at x,y with given width and height. */
	public void untagVertices(int x, int y, int width, int height) { tagVertices(x, y, width, height, false); }
	private void tagVertices(int x, int y, int width, int height, boolean bTag) {
		for (int i=0; m_bProjected && i<m_numVertices; i++) {
			int[] p = m_vertexTrans[i].m_data;
			if (p[0] < x || p[0] > x+width || p[1] < y || p[1] > y+height || isClipped(i))
				continue;
			if (bTag)
				m_vertex[i].setTag(TAG);
			else
				m_vertex[i].clearTag(TAG);
		}
	}
	public void untagAllVertices() {
		for (int i=0; i<m_numVertices; i++)
			m_vertex[i].clearTag(TAG);
	}
	/** Get indices of tagged vertices. */
	public PiVector getTaggedVertices() {
		int n = 0;
		for (int i=0; i<m_numVertices; i++)
			if (m_vertex[i].hasTag(TAG))
				n++;
		PiVector tagged = new PiVector(n);
		for (int i=0, j=0; i<m_numVertices; i++)
			if (m_vertex[i].hasTag(TAG))
				tagged.m_data[j++] = i;
		return tagged;
	}
	/** Set vertex of geometry, keeping the coordinates beyond the dimension of vertex. */
	public void setGeometryVertex(int ind, PdVector vertex) {
		if (m_geometry == null || vertex == null)
			return;
		PdVector v = ind >= 0 && ind < m_numVertices ? PdVector.copyNew(m_vertex[ind]) : new PdVector(m_dim);
		for (int i=0; i<v.getSize() && i<vertex.getSize(); i++)
			v.m_data[i] = vertex.m_data[i];
		m_geometry.setVertex(ind, v);
	}
	/** Add vertex to geometry, the vertex is cut or extended to the dimension of vertices. */
	public int addGeometryVertex(PdVector vertex) {
		if (m_geometry == null || vertex == null)
			return -1;
		PdVector v = new PdVector(m_dim);
		for (int i=0; i<m_dim && i<vertex.getSize(); i++)
			v.m_data[i] = vertex.m_data[i];
		return m_geometry.addVertex(v);
	}
	/** Add element to geometry. */
	public int addGeometryElement(PiVector element) {
		if (m_geometry == null || element == null)
			return -1;
		return m_geometry.addElement(element);
	}
}
