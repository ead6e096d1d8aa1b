package jv.project;

import java.awt.Image;
import java.awt.Menu;

import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* Interface of geometries as seen by displays, viewer and control panels.
* Implemented by PgGeometry.
*/
public interface PgGeometryIf extends PsUpdateIf {
	/**
	* Names of the ambient spaces selectable for an ambient space type, indexed by
	* the type (see PgGeometry.getAmbientSpace): 0 for 1D, 1-2 for 2D, 3-5 for 3D,
	* 6-8 for 4D and 9-11 for 5D vertices. The entry index is the kind of space:
	* 0 Euclidean, 1 spherical, 2 hyperbolic.
	*/
	public static final String[][] AMBIENT_SPACES = ambientSpaces();
	/**
	* Names of the ambient projections available in an ambient space type, indexed
	* by the type: Euclidean spaces are projected parallel, spherical spaces parallel
	* or stereographic, hyperbolic spaces parallel, into the Poincare ball,
	* the Klein ball or the upper halfspace.
	*/
	public static final String[][] AMBIENT_PROJECTIONS = ambientProjections();

	/** Build the ambient space names. */
	private static String[][] ambientSpaces() {
		String[][] res = new String[12][];
		res[0] = new String[] {PsConfig.getMessage("R1Euclidean")};
		res[1] = res[2] = new String[] {PsConfig.getMessage("R2Euclidean"), PsConfig.getMessage("S1Hypersphere")};
		for (int d=3; d<=5; d++) {
			String[] s = new String[] {PsConfig.getMessage("R"+d+"Euclidean"),
				PsConfig.getMessage("S"+(d-1)+"Hypersphere"), PsConfig.getMessage("H"+(d-1)+"Hyperbolic")};
			res[3*d-6] = res[3*d-5] = res[3*d-4] = s;
		}
		return res;
	}
	/** Build the ambient projection names. */
	private static String[][] ambientProjections() {
		String[] eucl	= {PsConfig.getMessage("Parallel")};
		String[] sph	= {eucl[0], PsConfig.getMessage("Stereographic")};
		String[] hyp	= {eucl[0], PsConfig.getMessage("PoincareBall"),
							PsConfig.getMessage("KleinBall"), PsConfig.getMessage("UpperHalfspace")};
		return new String[][] {eucl, eucl, sph, eucl, sph, hyp, eucl, sph, hyp, eucl, sph, hyp};
	}

	/** Set name of geometry. */
	public void setName(String name);
	/** Create a copy of the geometry. */
	public Object clone();
	/** Create a reflected copy of the geometry. */
	public PgGeometryIf reflect(PdMatrix mat, boolean reflectNormals, boolean reflectVectors);
	/** Merge a geometry into this one. */
	public boolean merge(PgGeometryIf geom);
	/** Get a panel of the geometry, creating it from the class name and the suffix if missing. */
	public PsPanel assureInspector(String name, String suffix);
	/** Fill a menu with the methods of the geometry. */
	public Menu fillMethodMenu(Menu menu);
	/** Check whether a parameter or method flag is set. */
	public boolean isConfigurable(int flag);
	/** Get a JVX source object filled with the data of this geometry. */
	public PgJvxSrc getJvx();
	/** Get dimension of vertices. */
	public int getDimOfVertices();
	/** Set vertex at index. */
	public boolean setVertex(int index, PdVector vertex);
	/** Add a vertex, return its index. */
	public int addVertex(PdVector vertex);
	/** Get element at index. */
	public PiVector getElement(int index);
	/** Add an element, return its index. */
	public int addElement(PiVector element);
	/** Intersect the geometry with a line. */
	public PvPickEvent intersectionWithLine(PdVector first, PdVector second);
	/** Is geometry visible. */
	public boolean isVisible();
	/** Set visibility of geometry. */
	public void setVisible(boolean flag);
	/** Get texture image. */
	public Image getTextureImage();
	/** Get name of texture image. */
	public String getTextureImageName();
	/** Set name of texture image. */
	public void setTextureImageName(String name);
	/** Set ambient space type. */
	public void setAmbientSpace(int space);
	/** Set ambient projection type. */
	public void setAmbientProjection(int proj);
	/** Set ambient matrix and its inverse. */
	public void setAmbientMatrix(PdMatrix mat, PdMatrix invMat);
	/** Is a model matrix set. */
	public boolean hasModelMatrix();
	/** Get model matrix. */
	public PdMatrix getModelMatrix();
	/** Set model matrix. */
	public void setModelMatrix(PdMatrix mat);
	/** Pass the display settings and data of this geometry to a geometry view. */
	public void paint(PvGeometryIf geom);
	/** Register a display showing this geometry. */
	public boolean addDisplay(PvDisplayIf display);
	/** Unregister a display. */
	public boolean removeDisplay(PvDisplayIf display);
}
