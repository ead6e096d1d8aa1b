package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgElementSet extends PgPointSet {

	/** Flag true, if edges are labeled, false, otherwise.*/
	protected boolean m_bShowEdgeLabels;

	/** Flag true, if element labels are shown, false, otherwise.*/
	protected boolean m_bShowElementLabels;


	/** Dimension of the elements.*/
	protected int m_dimOfElements;

	/** Number of elements.*/
	protected int m_numElements;

	/** Maximal number of elements     .*/
	protected int m_maxNumElements;

	/** Element list.*/
	protected PiVector m_element[];

	/** Element color list, optional.*/
	protected Color m_elementColor[];

	/** Element backside color list, optional.*/
	protected Color m_elementBackColor[];

	/** Element normal directions.*/
	protected PdVector m_elementNormal[];

	/** Directly adjacent neighbour elements    {@code [element no, neighbour no]}.*/
	protected PiVector m_neighbour[];

	/** List of polygonal boundaries.*/
	protected PgBndPolygon m_bndList[];

	/** Flag true, if boundaries are drawn, false, otherwise.*/
	protected boolean m_bShowBoundaries;

	/** Flag true, if only tagged boundaries are drawn, false, otherwise.*/
	protected boolean m_bShowTaggedBoundaries;

	/** Common boundary color, used if individual colors not set.*/
	protected PdColor m_globalBndColor;

	/** Common tagged boundary color, used if individual colors not set.*/
	protected PdColor m_globalBndTagColor;

	/** Common size (line width) of boundaries.*/
	protected PuDouble m_globalBndSize;

	/** Conforming element connectivity.*/
	protected  boolean m_bConforming = true;

	/** Flag true, if element textures are shown, false, otherwise.*/
	protected boolean m_bShowElementTexture;

	/** Element texture coordinates.
	 * First is element id, then vertex id [element, vertex, texture dim] */
	protected PdVector[][] m_elementTexture;

	/** Show only outline edges for rendering.*/
	protected boolean m_bShowOutline;

	/** Number of edges (edge elements).*/
	protected int m_numEdges;

	/** Edge list.*/
	protected PiVector m_edge[];

	/** Flag true if edges are rendered as lines, false, otherwise.*/
	protected boolean m_bShowEdges;

	/** Flag true if tagged edges are rendered as lines, false, otherwise.*/
	protected boolean m_bShowTaggedEdges;

	/** Edge color list to allow different edge colors, optional.*/
	protected Color m_edgeColor[];

	/** Flag, true if edge colors are shown, false, otherwise.*/
	protected boolean m_bShowEdgeColors;

	/** Common edge color, used if specific colors not set.*/
	protected PdColor m_globalEdgeColor;

	/** Common tagged edge color, used if specific colors not set.*/
	protected PdColor m_globalEdgeTagColor;

	/** Common size (line width) of edges.*/
	protected PuDouble m_globalEdgeSize;

	/** Flag for rendering elements, if set, render elements, if not set, don't.*/
	protected boolean m_bShowElements;

	/** Flag for rendering tagged elements.
	 * If set, render polygonal faces with element tags, if not set, don't.*/
	protected boolean m_bShowTaggedElements;

	/** Show backface of elements in different (darker) colors.*/
	protected boolean m_bShowBackface;


	/** Flag for rendering element normal directions.*/
	protected boolean m_bShowElementNormals;

	/** Flag for rendering element normal direction as arrows.*/
	protected boolean m_bShowElementNormalArrow;

	/** Length of element normal direction arrows, relative to global element size.*/
	protected PuDouble m_globalElementNormalLength;

	/** Line width size of element normal direction arrows.*/
	protected PuDouble m_globalElementNormalSize;

	/** Common element normal color, used if specific colors not set.*/
	protected PdColor m_globalElementNormalColor;


	/** Flag true, if element colors are shown, false, otherwise.*/
	protected boolean m_bShowElementColors;

	/** Global face color.*/
	protected PdColor m_globalElementColor;

	/** Global tagged face color.*/
	protected PdColor m_globalElementTagColor;

	/** Global backface color.*/
	protected PdColor m_globalElementBackColor;

	/** Flag true, if element back side color is shown, false, otherwise.
	 * But do not use this flag, use backface-color = null instead.*/
	protected boolean m_bShowElementBackColor;

	/** Flag true, if element back side color is shown, false, otherwise.
	 * But do not use this flag, use backface-color = null instead.*/
	protected boolean m_bShowElementBackColors;


	/**
	 * Create surface of square grid using quad4 topology,
	 * or tri3 topology if the element dimension is already 3.
	 * Build connectivity and neighbours only, vertex side must
	 * already exist.
	 */
	public void makeQuadrConn(int numX, int numY) {
		int i, j, k;
		// Check dimensions.
		if (numX<2 || numY<2) {
			return;
		}
		// Adjust dimension of elements (dim=4 or 3).
		if (m_dimOfElements == 3) {
			setNumElements(2*(numX-1)*(numY-1));
			// Set indices of triangular faces.
			for (k=0,j=0; j<numX-1; j++) {
				for (i=0; i<numY-1; i++) {
					m_element[k++].set(j*numY+i, (j+1)*numY+i, j*numY+i+1);
					m_element[k++].set(j*numY+i+1, (j+1)*numY+i, (j+1)*numY+i+1);
				}
			}

			// Define neighbours
			for (k=0,j=0; j<numX-1; j++) {
				for (i=0; i<numY-1; i++) {
					m_neighbour[k].set(k+1, k-2*(numY-1)+1, k-1);
					++k;
					m_neighbour[k].set(k+2*(numY-1)-1, k+1, k-1);
					++k;
				}
			}

			// Fixe element neighbour at boundary.
			for (k=0,j=0; j<numX-1; j++) {
				m_neighbour[k].m_data[2] = -1;
				k += 2*(numY-1)-1;
				m_neighbour[k].m_data[1] = -1;
				++k;
			}

			// Fix bottom boundary.
			for (k=0,i=0; i<numY-1; i++) {
				m_neighbour[k].m_data[1] = -1;
				k += 2;
			}
			// Fix top boundary.
			for (k=2*(numY-1)*(numX-2)+1,i=0; i<numY-1; i++) {
				m_neighbour[k].m_data[0] = -1;
				k += 2;
			}
		} else {
			setDimOfElements(4);
			setNumElements((numX-1)*(numY-1));
			// Set indices of quadrilateral faces.
			for (k=0,j=0; j<numX-1; j++) {
				for (i=0; i<numY-1; i++) {
					m_element[k++].set(j*numY+i, (j+1)*numY+i,
									   (j+1)*numY+i+1, j*numY+i+1);

				}
			}
			// Define neighbours
			for (k=0,j=0; j<numX-1; j++) {
				for (i=0; i<numY-1; i++) {
					m_neighbour[k].set(k+numY-1, k+1, k-(numY-1), k-1);
					k++;
				}
			}

			// Fixe element neighbour at boundary.
			for (k=0,j=0; j<numX-1; j++) {
				m_neighbour[k].m_data[3] = -1;
				k += numY-1-1;
				m_neighbour[k].m_data[1] = -1;
				++k;
			}

			// Fix bottom boundary.
			for (k=0,i=0; i<numY-1; i++) {
				m_neighbour[k].m_data[2] = -1;
				k++;
			}
			// Fix top boundary.
			for (k=(numY-1)*(numX-2),i=0; i<numY-1; i++) {
				m_neighbour[k].m_data[0] = -1;
				k++;
			}
		}
	}


	/**
	 * Create surface of square grid using tri3 topology,
	 * alternating the diagonal per column, or per row if alternateRow is set.
	 * Build connectivity and neighbours only, vertex side must
	 * already exist.
	 */
	public void makeAlternatingQuadrConn(int numX, int numY, boolean alternateRow) {
		int i, j, k;
		// Check dimensions.
		if (numX<2 || numY<2) {
			return;
		}
		// Elements are triangles.
		setDimOfElements(3);
		setNumElements(2*(numX-1)*(numY-1));
		// Set indices of triangular faces.
		for (k=0,j=0; j<numX-1; j++) {
			for (i=0; i<numY-1; i++) {
				if(!alternateRow) {
					if(i%2==0) {
						m_element[k++].set(j*numY+i, (j+1)*numY+i, j*numY+i+1);
						m_element[k++].set(j*numY+i+1, (j+1)*numY+i, (j+1)*numY+i+1);
					} else {
						m_element[k++].set(j*numY+i, (j+1)*numY+i+1, j*numY+i+1);
						m_element[k++].set(j*numY+i, (j+1)*numY+i, (j+1)*numY+i+1);
					}
				} else {
					if(j%2==0) {
						m_element[k++].set(j*numY+i, (j+1)*numY+i, j*numY+i+1);
						m_element[k++].set(j*numY+i+1, (j+1)*numY+i, (j+1)*numY+i+1);	
					} else {
						m_element[k++].set(j*numY+i, (j+1)*numY+i+1, j*numY+i+1);
						m_element[k++].set(j*numY+i, (j+1)*numY+i, (j+1)*numY+i+1);
					}
				}
				
			}
		}
		makeNeighbour();
	}

	/** Query whether boundaries are tagged specific and displayed so.
	 * if false, global boundary color is used. */
	public boolean isShowingTaggedBoundaries() {
		return m_bShowTaggedBoundaries;
	}

	/** Set whether boundaries are tagged specific and displayed so.
	 * if false, global boundary color is used. */
	public void showTaggedBoundaries(boolean bState) {
		m_bShowTaggedBoundaries = bState;
	}

	/**
	 * Build an individual polygonal boundary.
	 * Not implemented, only reports an error.*/
	public void buildPolygon(PdVector nb[], int type) {
		PsDebug.error("empty method", this);
	}


	/*
	 * Utility for conditioning.
	 * Return the number of boundaries
	 * Most appropriate for 2d element sets (polygonal boundaries).
	 */
	public int	getNumBoundaries() {
		if (m_bndList==null) {
			return 0;
		} else {
			return m_bndList.length;
		}
	}

	/**
	 * Create spiral of square grid using quad4 topology.
	 * Build geometry, connectivity and boundaries only, vertex dimension
	 * must already exist. Allow for definition of height and amplitude.
	 */
	public void computeSnail(int numX, int numY, double ampl) {
		if (m_dim<3) {
			PsDebug.warning("vertex dimension = "+m_dim+" too small.");
			return;
		}
		super.computeSnail(numX, numY, ampl);
		// Set quadrilateral faces connectivity.
		makeQuadrConn(numX, numY);
		makeQuadrBnd(numX, numY);
	}

	/**
	 * Set a boolean tag marker to all
	 * vertices which belong to the boundary or neighbour
	 * boundary elements.
	 */
	public void markBoundary()
	{
		int i, j, n;

		// Reset all vertex tags to be nor boundary vertices (tag 13 marks boundary vertices).
		for(i=0; i<m_numVertices; i++)
			m_vertex[i].clearTag(13);

		// Find out boundary vertices by running over all elements.
		if(m_neighbour!=null && m_neighbour.length==m_element.length) {

			for(j=0; j<m_numElements; j++) {
				n = m_neighbour[j].getSize();
				for(i=0; i<n; i++) {
					if(m_neighbour[j].m_data[i]<0) {
						// Boundary neighbour element found, set end vertices as boundary.
						if(isConforming()) {
							m_vertex[m_element[j].m_data[(i+1)%n]].setTag(13);
							m_vertex[m_element[j].m_data[(i+2)%n]].setTag(13);
						} else {
							// non-conforming mesh: better do not set boundaries.
							// Better set just first vertex of neighbouring edge here.
							m_vertex[m_element[j].m_data[i]].setTag(13);
						}
					}
				}
			}
		} else {
			PsDebug.warning("void neighbour connectivity", this);
		}
	}

	/**
	 * Compute neighbour index array.
	 * It is up to the user to sort out errors introduced by non conforming, dislocated or
	 * self intersecting meshes.
	 * @return boolean true if successful.
	 */
	public boolean makeNeighbour() {
		// Nothing to do for empty or non-conforming element sets.
		if (m_numElements<1 || m_bConforming==false) {
			return true;
		}
		// Ensure space for neighbours.
		assureNeighbours();

		// Compute edge list from element list.
		PgElementEdge[] edgeList = getEdgeList();
		if (edgeList==null)
			return false;

		// Generate neighbour list.
		for (int i=0; i<edgeList.length; i++) {
			int[] elem = edgeList[i].getElements();
			if (elem==null) continue;
			int degree = edgeList[i].getSize();
			if (degree==1) {
				// One single edge element is boundary.
				m_neighbour[elem[0]].m_data[edgeList[i].m_neighbourLocInd[0]] = -1;
			} else if (degree==2) {
				// Two edge elements share the same edge.
				m_neighbour[elem[0]].m_data[edgeList[i].m_neighbourLocInd[0]] = elem[1];
				m_neighbour[elem[1]].m_data[edgeList[i].m_neighbourLocInd[1]] = elem[0];
			} else if (degree>2) {
				// More than two edge elements share the same edge.
				// Block neighbour to avoid possible problems
				// but do not accept.
				for (int j=0;j<degree; j++) {
					m_neighbour[elem[j]].m_data[edgeList[i].m_neighbourLocInd[j]] = -1;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the number of boundary components of the element set,
	 * estimated from the Euler characteristic.
	 * For triangles the number of boundary edges is used.
	 */

	public int getNumBoundaryComponents(){
		int nv = m_numVertices;
		int ne = m_numElements;
		if (m_dimOfElements ==3){
			int nbe = getNumBoundaryEdges();
			return (ne - 2*(nv-nbe)-nbe +2 )/2 + 1;
		} else
			return 2 -(nv-getNumEdges()+ne);
	}

	/**
	 * Create a reflection of the current element set using a transformation matrix.
	 * @param mat Transformation matrix (dimension of vertices plus one).
	 * @param sameOrient Create virtual reflection, keeping orientation .
	 * @param sameNormal Keep normal directions of elements, otherwise flip them.
	 * @return Reflection.
	 */
	public PgGeometry reflect(PdMatrix mat, boolean sameOrient, boolean sameNormal) {
		// Check correctness of input.
		if (mat==null || mat.getSize()!=getDimOfVertices()+1) {
			PsDebug.warning("missing or wrong transformation matrix mat = "+mat);
			return null;
		}

		// Begin with inherited reflection.
		PgElementSet reflectGeom = (PgElementSet)super.reflect(mat, sameOrient, sameNormal);

		// Flip element orientations.
		if (sameOrient==false) {
			// Reverse element faces.
			PiVector ivec[] = reflectGeom.getElements();
			for (int i=0; i<m_numElements; i++)
				ivec[i].invert();

			// Reverse neighbour faces.
			ivec = reflectGeom.getNeighbours();
			if (ivec!=null) {
				for (int i=0; i<m_numElements; i++)
				{
					ivec[i].invert();
					int nn = ivec[i].getSize();
					for(int j=3; j<nn; j++)
						ivec[i].shift(1);
				}
			}
		}

		// Reflect and flip element normals.
		if (hasElementNormals()) {
			PdVector evec[] = getElementNormals();
			PdVector enrm[] = reflectGeom.getElementNormals();
			for (int i=0; i<m_numElements; i++) {
				enrm[i].leftMultAffin(mat, evec[i], false);
				if (sameNormal==false) {
					enrm[i].multScalar(-1.0);
				}
				// Normalize to length=1 after scaling with mat.
				enrm[i].normalize();
			}
		}

		// Change order of texture arrays.
		if (sameOrient==false && hasElementTextures()) {
			PdVector tvec[][] = reflectGeom.getElementTextures();
			PdVector evec;
			int j, k, n;
			for (int i=0; i<m_numElements; i++) {
				// Change order of array of texture vectors for face.
				n = tvec[i].length;
				k = n/2;
				for (j=0; j<k; j++) {
					// Swap vectors at position j and n-1-j.
					evec = tvec[i][j];
					tvec[i][j] = tvec[i][n-1-j];
					tvec[i][n-1-j] = evec;
				}
			}
		}
		return reflectGeom;
	}

	/**
	 * Add edge indices at the end of the edge list and return its index.
	 */
	public int addEdge(PiVector ivec) {
		setEdge(m_numEdges, ivec);
		return m_numEdges-1;
	}

	/**
	 * Utility to compute total area.
	 */
	public double getArea() {
		double totArea = 0.;
		for (int i=0; i<m_numElements; i++) {
			totArea += getAreaOfElement(i);
		}
		return totArea;
	}

	/** Check whether element textures exist.*/
	public boolean hasElementTextures() {
		if (m_elementTexture==null || m_elementTexture.length!=m_maxNumElements) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Utility, return array with references to edge colors.
	 * @return Edge colors.
	 */
	public Color[] getEdgeColors() {
		return m_edgeColor;
	}



	/**
	 * Initialize the element set.
	 */
	public void init() {
		// initialize object of base class
		super.init();

		m_bShowEdgeLabels = false;
		m_bShowElementLabels = false;
		m_bShowVertices = false;

		// COLORS
		m_elementNormal  = null;
		m_elementColor   = null;
		m_elementBackColor = null;
		m_bShowElementColors = false;
		m_bShowElementBackColor = false;
		m_bShowElementBackColors= false;
		m_edgeColor      = null;
		m_bShowEdgeColors  = false;

		m_edge	   = null;
		m_dimOfElements = -1;	// default:unknown
		setMaxNumElements(0);

		// DISPLAY
		m_bShowElements = true;
		m_bShowTaggedElements = true;
		m_bShowBackface = true;
		m_globalElementColor.setColor(new Color(200, 255, 0));
		m_globalElementBackColor.setColor(new Color(255, 200, 0));
		m_globalElementBackColor.setEnabled(m_bShowElementBackColor);
		m_globalElementTagColor.setColor(Color.magenta);
		m_bShowElementNormals = false;
		m_bShowElementNormalArrow = false;

		m_globalElementNormalSize.setDefBounds(1., 10., 1., 2.);
		m_globalElementNormalSize.setDefValue(1.);
		m_globalElementNormalSize.init();
		m_globalElementNormalLength.setDefBounds(0., 5., .1, 1.);
		m_globalElementNormalLength.setDefValue(.5);
		m_globalElementNormalLength.init();
		m_globalElementNormalColor.setColor(Color.yellow);

		m_bShowOutline = false;
		m_bShowEdges = true;
		m_bShowTaggedEdges = false;
		m_globalEdgeColor.setColor(Color.black);
		m_globalEdgeTagColor.setColor(Color.red);
		m_globalEdgeSize.setDefBounds(1., 10., 1., 2.);
		m_globalEdgeSize.setDefValue(1.);
		m_globalEdgeSize.init();

		m_bShowBoundaries = false;
		m_bShowTaggedBoundaries = false;
		m_bndList = null;
		m_globalBndColor.setColor(Color.blue);
		m_globalBndTagColor.setColor(Color.magenta);
		m_globalBndSize.setDefBounds(1., 10., 1., 2.);
		m_globalBndSize.setDefValue(3.);
		m_globalBndSize.init();

		m_bShowElementTexture = false;
	}

	/**
	 *  Ensure enough space for edge colors.
	 *  @see #m_edgeColor
	 */
	public void assureEdgeColors() {
		if (m_edgeColor==null || m_edgeColor.length!=m_numEdges) {
			m_edgeColor = PdColor.realloc(m_edgeColor, m_numEdges);
		}
	}

	/**
	 *  Set the color in array containing edge colors.
	 */
	public void setEdgeColors(Color col[]) {
		if (col==null) {
			// Reset to null.
			m_edgeColor = null;
			return;
		}
		// Check for correct length.
		if (col.length<m_numEdges) {
			PsDebug.warning("void length of color array");
			return;
		}
		// Ensure space for colors.
		assureEdgeColors();
		// Copy edge colors.
		PdColor.copy(m_edgeColor, 0, col, 0, m_numEdges);
	}

	/**
	 * Get the color array containing element colors.
	 * @see #m_elementColor
	 */
	public Color[] getElementColors() {
		return m_elementColor;
	}


	/**
	 * Set the boundary array to this element set.
	 * Objects are _not_ copied but assigned!
	 * Belonging element  set is set to this element set
	 * in any object of array.
	 * @param pg array of polygonal boundaries
	 */
	public void setBoundary(PgBndPolygon pg[]) {
		m_bndList = pg;
		int size = getNumBoundaries();
		for (int i=0; i<size; i++) {
			m_bndList[i].setElementSet(this);
		}
	}

	/**
	 *  Makes sure that current number of boundaries is equal to m_bndList.length.
	 *  @param num number of boundaries to use.
	 */
	public void assureBoundary(int num) {
		if (m_bndList!=null && m_bndList.length==num) {
			return;
		}
		PgBndPolygon old[] = m_bndList;
		// Create new array.
		m_bndList = new PgBndPolygon[num];
		// Copy old entries if available
		int i, oldNum=0;
		if (old!=null) {
			oldNum = old.length;
			for (i=0; i<Math.min(oldNum, num); i++) {
				m_bndList[i] = old[i];
			}
		}
		// Create new pointed object
		for (i=oldNum; i<num; i++) {
			m_bndList[i] = new PgBndPolygon(m_dim);
			m_bndList[i].setElementSet(this);
			m_bndList[i].setDimOfVectors(getDimOfVectors());
		}
	}


	/**
	 * Query whether element colors are shown or not.
	 */
	public boolean isShowingElementColors() {
		return m_bShowElementColors;
	}
	/**
	 * Query whether edge colors are shown or not.
	 */
	public boolean isShowingEdgeColors() {
		return m_bShowEdgeColors;
	}

	/**
	 * Set whether element colors are used or not.
	 */
	public void showElementColors(boolean state) {
		m_bShowElementColors = state;
	}

	/**
	 * Set whether edge colors are used or not.
	 */
	public void showEdgeColors(boolean state) {
		m_bShowEdgeColors = state;
	}

	/**
	 * Set whether element textures are used or not.
	 */
	public void showElementTexture(boolean state) {
		m_bShowElementTexture = state;
	}

	/**
	 * Set the dimension for colors.
	 */
	public void setDimOfColors(int dim) {
		if(dim<0) {
			return;
		}

		if(m_dimOfColors==dim) {
			return;
		}
		super.setDimOfColors(dim);
	}

	/**
	 * Set the dimension of vertices.
	 * Element normals and boundaries are adjusted as well.
	 */
	public void setDimOfVectors(int dim) {
		if(dim<0 || dim==m_dim) {
			return;
		}
		super.setDimOfVectors(dim);

		// Adjust element normal direction.
		if (m_elementNormal!=null) {
			for(int i=0; i<m_maxNumElements; i++) {
				m_elementNormal[i].setSize(dim);
			}
		}
		// Adjust boundary vector dimension.
		if (hasBoundary()) {
			for(int i=0; i<m_bndList.length; i++) {
				if(m_bndList[i]!=null) {
					m_bndList[i].setDimOfVectors(dim);
				}
			}
		}
	}

	/**
	 * Ensure enough space for element colors.
	 * Adjust the color array to the maximal number of elements.
	 */
	public void assureElementColors() {
		if (m_elementColor==null || m_elementColor.length!=m_maxNumElements) {
			m_elementColor = PdColor.realloc(m_elementColor, m_maxNumElements);
		}
	}

	/** Build a triangle structure from first three polygonal curves.
	 * Note, the vertex set of PgElementSet is reused for the cumulative poly curves.
	 * The three curves must have the same number of points, end vertices must match.
	 * @param pg Polygonal curves.
	 * @param cn Boundary constraints, one for each curve.
	 */
	public void buildTriangleFromCurve(PgPolygon pg[], PgBndConstraint cn[]) {
		if (pg==null || cn==null) {
			PsDebug.warning("missing argument", this);
			return;
		}
		if (pg.length!=3 || cn.length!=3) {
			PsDebug.warning("wrong argument array list", this);
			return;
		}
		int n = pg[0].getNumVertices();
		int np = n*(n+1)/2;		// Total number of points.
		int ne = (n-1)*(n-1);	// Number of triangles.
		setNumVertices(np);
		setNumElements(ne);

		int    k, l;		// Counter.
		int    off;			// Offset of interior point from base.
		double t;			// Relative parameter on side.
		// Compute interpolation of triangle.
		int ib = n;		// Base of interior points.
		for (k=1; k<n-1; k++) {
			PdVector v1 = pg[0].m_vertex[k];
			PdVector v2 = pg[1].m_vertex[n-1-k];
			for (l=1; l<n-1-k; l++) {
				t = (double)(l)/(n-1-k);
				// Interpolate between vertices.
				for (int m=0; m<m_dim; m++) {
					m_vertex[ib+l].m_data[m] = v1.m_data[m] + t*(v2.m_data[m]-v1.m_data[m]);
				}
			}
			ib += n-k;
		}
		// Compute interpolation of triangle.
		ib--;		// Next base of interior points.
		for (k=1; k<n-1; k++) {
			PdVector v1 = pg[1].m_vertex[k];
			PdVector v2 = pg[2].m_vertex[n-1-k];
			off = -k-2;
			for (l=1; l<n-1-k; l++) {
				t = (double)(l)/(n-1-k);
				// Interpolate between vertices.
				for (int m=0; m<m_dim; m++) {
					m_vertex[ib+off].m_data[m] += v1.m_data[m] + t*(v2.m_data[m]-v1.m_data[m]);
				}
				off -= k+l+2;
			}
			ib -= k+1;
		}
		// Compute interpolation of triangle.
		ib--;		// Next base of interior points.
		for (k=1; k<n-1; k++) {
			PdVector v1 = pg[2].m_vertex[k];
			PdVector v2 = pg[0].m_vertex[n-1-k];
			off = n-1;
			for (l=1; l<n-1-k; l++) {
				t = (double)(l)/(n-1-k);
				// Interpolate between vertices.
				for (int m=0; m<m_dim; m++) {
					m_vertex[ib+off].m_data[m] += v1.m_data[m] + t*(v2.m_data[m]-v1.m_data[m]);
				}
				off += n-1-l;
			}
			ib--;
		}
		// Compute mean interpolation.
		ib = n;		// Base of interior points.
		for (k=1; k<n-1; k++) {
			for (l=1;l<n-1-k;l++) {
				// Compute mean between different interpolations at same node.
				for (int m=0; m<m_dim; m++) {
					m_vertex[ib+l].m_data[m] /= 3.;
				}
			}
			ib += n-k;
		}
		// Set base vertex 1.
		ib = 0;
		for (k=0; k<n; k++) {
			m_vertex[ib].copy(pg[0].m_vertex[k]);
			ib += n-k;
		}
		// Set base vertex 2.
		ib--;
		for (k=0; k<n; k++) {
			m_vertex[ib].copy(pg[1].m_vertex[k]);
			ib -= k+1;
		}
		// Set base vertex 3.
		ib = ib+n;
		for (k=0; k<n; k++) {
			m_vertex[ib].copy(pg[2].m_vertex[k]);
			ib--;
		}

		makeTriangleConn(n);
		makeTriangleBnd(n);
		// Set boundary constraints.
		for  (int i=0; i<cn.length; i++) {
			m_bndList[i].m_bndConstraint = cn[i];
		}
	}
}
