package jv.viewer;

import java.awt.Color;

import jv.number.PuDouble;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;

/**
 * The class PvGrid extends PgJvxSrc to build a quad mesh grid with topology.
 */

public final class PvGrid extends PgJvxSrc {
	/* Grid start value in u-direction. */
	protected PuDouble m_uMin;
	/* Grid start value in v-direction. */
	protected PuDouble m_vMin;
	/* Grid end value in u-direction. */
	protected PuDouble m_uMax;
	/* Grid end value in v-direction. */
	protected PuDouble m_vMax;
	/* Default grid start value in u-direction. */
	private double m_defUMin = -20;
	/* Default grid start value in v-direction. */
	private double m_defVMin = -20;
	/* Default grid end value in u-direction. */
	private double m_defUMax = 20;
	/* Default grid end value in v-direction. */
	private double m_defVMax = 20;
	/* Number of lines in u-direction. */
	protected int m_numULines;
	/* Number of lines in v-direction. */
	protected int m_numVLines;
	/* Number of subdivision lines inside each u-interval. */
	protected int m_numUSub;
	/* Number of subdivision lines inside each v-interval. */
	protected int m_numVSub;
	/*
	 * Number of discretization lines in u-direction using subdivision lines.
	 */
	private int m_numUDiscr;
	/*
	 * Number of discretization lines in v-direction using subdivision lines.
	 */
	private int m_numVDiscr;
	/* Default number of lines in u-direction. */
	private int m_defNumULines = 9;
	/* Default number of lines in v-direction. */
	private int m_defNumVLines = 9;
	/* Default number of subdivision lines inside each u-interval. */
	private int m_defNumUSub = 0;
	/* Default number of subdivision lines inside each v-interval. */
	private int m_defNumVSub = 0;
	/* Origin of grid or grid center in 2D, 3D or higher. */
	protected PdVector m_origin;
	/* Direction of u direction or first base direction in 2D, 3D or higher. */
	protected PdVector m_uDir;
	/* Direction of v direction or second base direction in 2D, 3D or higher. */
	protected PdVector m_vDir;
	/* Normal direction of the hyper surface in 2D, 3D or higher. */
	protected PdVector m_normal;
	/* Default origin of grid or grid center in 2D, 3D or higher. */
	protected PdVector m_defOrigin = new PdVector(0., 0., 0.);
	/*
	 * Default direction of u direction or first base direction in 2D, 3D or
	 * higher.
	 */
	protected PdVector m_defUDir = new PdVector(1., 0., 0.);
	/*
	 * Default direction of v direction or second base direction in 2D, 3D or
	 * higher.
	 */
	protected PdVector m_defVDir = new PdVector(0., 1., 0.);

	/**
	 * Set origin and base directions of the grid, and recompute the normal.
	 */
	public void setOrientation(PdVector origin, PdVector uDir, PdVector vDir) {
		m_origin.copy(origin);
		m_uDir.copy(uDir);
		m_vDir.copy(vDir);
		// With the default directions (1,0,0) x (0,1,0) the normal is (0,0,1); it is not updated
		// if m_uDir or m_vDir are changed later without this call.
		m_normal.cross(m_uDir, m_vDir);
	}

	// Construction.

	public PvGrid(int dim) {
		// Vectors get the grid dimension, while the defaults copied into them by init have three
		// components.
		super(dim);
		m_origin = new PdVector(dim);
		m_uDir = new PdVector(dim);
		m_vDir = new PdVector(dim);
		m_normal = new PdVector(dim);

		m_uMin = new PuDouble("uMin", this);
		m_vMin = new PuDouble("vMin", this);
		m_uMax = new PuDouble("uMax", this);
		m_vMax = new PuDouble("vMax", this);

		init();
	}

	// Modification.

	/**
	 * Set default values for geometry creation.
	 */
	public void setDefSize(double uMin, double vMin, double uMax, double vMax) {
		// Only stores the defaults; they take effect on the next init().
		m_defUMin = uMin;
		m_defVMin = vMin;
		m_defUMax = uMax;
		m_defVMax = vMax;
	}

	/**
	 * Changes only the value; vertices are not moved until compute() runs.
	 */
	public void setUMin(double uMin) {
		m_uMin.setValue(uMin);
	}

	public void setVMin(double vMin) {
		m_vMin.setValue(vMin);
	}

	public void setDiscr(int numULines, int numVLines, int numUSub, int numVSub) {
		// Subdivisions are stored first because setNumULines and setNumVLines read them to compute
		// the discretization counts.
		m_numUSub = numUSub;
		m_numVSub = numVSub;
		setNumULines(numULines);
		setNumVLines(numVLines);
	}

	// Access.

	/**
	 * Get minimum value in u-direction of parameter domain.
	 */
	public double getUMin() {
		return m_uMin.getValue();
	}

	/**
	 * Get minimum value in v-direction of parameter domain.
	 */
	public double getVMin() {
		return m_vMin.getValue();
	}

	/*
	 * Set the number of border node lines in x-direction.
	 */
	protected void setNumULinesFromPanel(int numULines) {
		m_numULines = numULines;
		// Each interval gets m_numUSub extra lines, e.g. 9 lines with 2 subdivisions give 8 * 3 +
		// 1 = 25 discretization lines; with 0 subdivisions it stays 9.
		m_numUDiscr = (m_numULines - 1) * (m_numUSub + 1) + 1;
	}

	/*
	 * Set the number of border node lines in y-direction.
	 */
	protected void setNumVLinesFromPanel(int numVLines) {
		m_numVLines = numVLines;
		// Make number of subdivision lines set by grid dimension.
		m_numVDiscr = (m_numVLines - 1) * (m_numVSub + 1) + 1;
	}

	/**
	 * Set the number of border node lines in x-direction.
	 */
	public void setNumULines(int numULines) {
		m_numULines = numULines;
		// Make number of subdivision lines set by grid dimension.
		m_numUDiscr = (m_numULines - 1) * (m_numUSub + 1) + 1;
	}

	/**
	 * Get the number of nodes in x-direction.
	 */
	public int getNumULines() {
		return m_numULines;
	}

	/**
	 * Set grid dimensions. Bounds are defined by factor 2.
	 */
	public void setSize(double uMin, double vMin, double uMax, double vMax) {
		// Each bound extends twice the grid width on either side, e.g. uMin = -20, uMax = 20 gives
		// uMin bounds -100 to 60 and uMax bounds -60 to 100.
		m_uMin.setBounds(uMin - 2 * (uMax - uMin), uMin + 2 * (uMax - uMin),
				0.1, 1.);
		m_uMin.setValue(uMin);
		m_vMin.setBounds(vMin - 2 * (vMax - vMin), vMin + 2 * (vMax - vMin),
				0.1, 1.);
		m_vMin.setValue(vMin);
		m_uMax.setBounds(uMax - 2 * (uMax - uMin), uMax + 2 * (uMax - uMin),
				0.1, 1.);
		m_uMax.setValue(uMax);
		m_vMax.setBounds(vMax - 2 * (vMax - vMin), vMax + 2 * (vMax - vMin),
				0.1, 1.);
		m_vMax.setValue(vMax);
	}

	/**
	 * Set the number of border node lines in y-direction.
	 */
	public void setNumVLines(int numVLines) {
		m_numVLines = numVLines;
		// Make number of subdivision lines set by grid dimension.
		m_numVDiscr = (m_numVLines - 1) * (m_numVSub + 1) + 1;
	}

	/**
	 * Get the number of nodes in y-direction.
	 */
	public int getNumVLines() {
		return m_numVLines;
	}

	// Inits.

	/**
	 * Init method for the grid.
	 */
	public void init() {
		super.init();

		/* Set constraints. */
		m_uMin.setDefBounds(m_defUMin - 2 * (m_defUMax - m_defUMin), m_defUMin
				+ 2 * (m_defUMax - m_defUMin), 0.1, 1.);
		m_uMin.setDefValue(m_defUMin);
		m_uMin.init();

		m_vMin.setDefBounds(m_defVMin - 2 * (m_defVMax - m_defVMin), m_defVMin
				+ 2 * (m_defVMax - m_defVMin), 0.1, 1.);
		m_vMin.setDefValue(m_defVMin);
		m_uMin.init();

		m_uMax.setDefBounds(m_defUMax - 2 * (m_defUMax - m_defUMin), m_defUMax
				+ 2 * (m_defUMax - m_defUMin), 0.1, 1.);
		m_uMax.setDefValue(m_defUMax);
		m_uMax.init();

		m_vMax.setDefBounds(m_defVMax - 2 * (m_defVMax - m_defVMin), m_defVMax
				+ 2 * (m_defVMax - m_defVMin), 0.1, 1.);
		m_vMax.setDefValue(m_defVMax);
		m_vMax.init();

		// Current values are set only after the default bounds and values, so compute() below sees
		// the default grid.
		setSize(m_defUMin, m_defVMin, m_defUMax, m_defVMax);
		setDiscr(m_defNumULines, m_defNumVLines, m_defNumUSub, m_defNumVSub);
		m_origin.copy(m_defOrigin);
		m_uDir.copy(m_defUDir);
		m_vDir.copy(m_defVDir);
		m_normal.cross(m_uDir, m_vDir);

		setGlobalVertexColor(Color.blue);
		setGlobalEdgeColor(Color.gray);
		setGlobalElementColor(Color.white);  // white

		compute();
	}

	/**
	 * Compute vertices, quad connectivity and vertex normals of the grid.
	 */
	public void compute() {
		// Vertices are stored u-major, index j * m_numVDiscr + k, which must agree with the
		// dimensions passed to makeQuadrConn.
		setNumVertices(m_numUDiscr * m_numVDiscr);
		int i = 0;

		double uInc = 0, vInc = 0, u = 0, v = 0;
		double uMin = m_uMin.getValue();
		double vMin = m_vMin.getValue();
		// Needs at least two discretization lines; with one the divisor is zero. Example: -20 to
		// 20 with 9 lines gives a step of 5.
		uInc = (m_uMax.getValue() - uMin) / (-1. + (double) m_numUDiscr);
		vInc = (m_vMax.getValue() - vMin) / (-1. + (double) m_numVDiscr);

		for (int j = 0; j < m_numUDiscr; j++) {
			u = uMin + uInc * (double) j;
			for (int k = 0; k < m_numVDiscr; k++) {
				v = vMin + vInc * (double) k;
				// Each vertex is origin + u * uDir + v * vDir, coordinate by coordinate over all
				// m_dim components.
				for (int l = 0; l < m_dim; l++)
					m_vertex[i].m_data[l] = m_origin.m_data[l] + u
							* m_uDir.m_data[l] + v * m_vDir.m_data[l];
				i++;
			}
		}

		/* Assign topology by numbering the nodes. */
		makeQuadrConn(m_numUDiscr, m_numVDiscr, false, false);

		// Set uniform vertex normals.
		assureVertexNormals();
		// The grid is planar, so every vertex gets the same normal; assureVertexNormals is called
		// first so that m_vertexNormal is available.
		PdVector.setConstant(m_vertexNormal, m_normal);
	}

	/**
	 * Only stores the defaults; they take effect on the next init().
	 */
	public void setDefDiscr(int numULines, int numVLines, int numUSub,
			int numVSub) {
		m_defNumUSub = numUSub;
		m_defNumVSub = numVSub;
		m_defNumULines = numULines;
		m_defNumVLines = numVLines;
	}

	public void setUMax(double uMax) {
		m_uMax.setValue(uMax);
	}

	public void setVMax(double vMax) {
		m_vMax.setValue(vMax);
	}

	public double getUMax() {
		return m_uMax.getValue();
	}

	public double getVMax() {
		return m_vMax.getValue();
	}
}
