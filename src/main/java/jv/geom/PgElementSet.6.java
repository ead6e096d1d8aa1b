package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgElementSet extends PgPointSet  {
// Fields:
/** Connectivity of the polygon/poyhedron elements. */
protected int m_dimOfElements;
protected int m_numElements;
protected int m_maxNumElements;
protected PiVector m_element[];

/** Color at each element. */
protected Color m_elementColor[];
/** Back face color at each element. See element color. */
protected Color m_elementBackColor[];

/** Normal at each element. */
protected PdVector m_elementNormal[];

protected PiVector m_neighbour[];

protected PgBndPolygon m_bndList[];

/** Flag whether all boundaries derived for element set have to be shown. */
protected boolean m_bShowBoundaries;

/** Flag whether the triangulation is conforming (default true) or not. */
protected boolean m_bConforming= true;

protected PiVector m_elementSaved[];

/** Saved number of vertices. */
protected int m_savedNumVertices;

/** Texture coordinates at vertices of elements. */
protected PdVector m_elementTexture[][];

/** Edge connectivity. */
protected int m_numEdges;
protected PiVector m_edge[];
protected Color m_edgeColor[];

/** Global color of tagged edges. */
protected PdColor m_globalEdgeTagColor;

/** Global color of tagged elements. */
protected PdColor m_globalElementTagColor;

/** Global color of the back faces of the elements. */
protected PdColor m_globalElementBackColor;


	public void 		copyElementSet(PgElementSet pg) {
		setDimOfElements( pg.getDimOfElements() );
		setNumElements( pg.getNumElements() );
		m_bConforming		= pg.m_bConforming;
		m_savedNumVertices	= pg.m_savedNumVertices;
		if( pg.m_elementSaved != null )
			m_elementSaved = PiVector.copyNew( pg.m_elementSaved, pg.m_elementSaved.length);
		if( m_dimOfElements == -1 ) {
			for ( int i=0; i<m_numElements; i++ )
				m_element[i].setSize(pg.getElement(i).getSize() );
		}
		PiVector.copy(m_element, 0, pg.getElements(), 0, m_numElements);
		PiVector p[] = pg.getNeighbours();
		if( p != null ) {
			if( m_dimOfElements == -1 ) {
				for ( int i=0; i<m_numElements; i++ )
					m_neighbour[i].setSize(pg.getNeighbour(i).getSize() );
			}
			PiVector.copy(m_neighbour, 0, p, 0, m_numElements);
		} else
			m_neighbour = null;
		if( pg.m_edge != null ) {
			setNumEdges( pg.getNumEdges(), -1 );
			PiVector.copy(m_edge, 0, pg.getEdges(), 0, m_numEdges);
		} else
			m_edge = null;
		if( pg.m_edgeColor != null ) {
			assureEdgeColors();
			PdColor.copy(m_edgeColor, 0, pg.getEdgeColors(), 0, m_numEdges);
		} else
			m_edgeColor = null;
		if( pg.m_elementNormal != null ) {
			assureElementNormals();
			PdVector.copy(m_elementNormal, 0, pg.getElementNormals(), 0, m_numElements);
		} else
			m_elementNormal = null;
		if( pg.m_elementColor != null ) {
			assureElementColors();
			PdColor.copy(m_elementColor, 0, pg.getElementColors(), 0, m_numElements);
		} else
			m_elementColor = null;
		if( pg.m_elementBackColor != null ) {
			assureElementBackColors();
			PdColor.copy(m_elementBackColor, 0, pg.getElementBackColors(), 0, m_numElements);
		} else
			m_elementBackColor = null;
		if( pg.m_elementTexture != null ) {
			assureElementTextures();
			for ( int i=0; i<m_numElements; i++ ) 
				PdVector.copy(m_elementTexture[i],0, pg.m_elementTexture[i], 0,pg.m_elementTexture[i].length);
		} else
			m_elementTexture = null;
			
		if( pg.hasBoundary() ) {
			PgBndPolygon src[] = pg.getBoundaries();
			assureBoundary( src.length );
			for ( int i=0; i<m_bndList.length; i++ )
				m_bndList[i].copy(src[i]);
		} else
			m_bndList = null;
	}


	/** 
	* Tests if the dimension of element set connectivity
	* is consistent with dimension as derived from each individual
	* element size. If not changes the dimension.
	* @return true if the dimension was already consistent.
	*/
	public boolean assureDimOfElements() {
		int dim= PiVector.getSameSize(m_element, m_numElements);
		if( dim != m_dimOfElements ) {
			setDimOfElements( dim );
			return false;
		} else
			return true;
	}

	
	/**
	* Remove all elements marked with tag 2.
	* @return array with the new index of each old element, or -1 for removed elements.
	*/
	public int[] removeMarkedElements() {
		final int TAKEOUT= -1;
		final int VALID= 1;
	
		PiVector pv= new PiVector(m_numElements);
		pv.setConstant(TAKEOUT);
		int indices[]= pv.m_data;

		// Determine valid polygons;
		for ( int i=0; i<m_numElements; i++ ) {
			if( !(m_element[i].hasTag( 2 )) )
				indices[i]= VALID;
		}

		int ind= 0;
		// Determine index shift for elements;
		for ( int i=0; i<m_numElements; i++ ) {
			if( indices[i] == VALID ) {
				indices[i] = ind++;
			}
		}

		for ( int i=0; i<m_numElements; i++ ) {
			if( indices[i] != TAKEOUT ) {
			// Update new -1 as neighbour as well as shift element indices.
				for ( int j=0; j<m_element[i].m_data.length; j++ ) {
					if( m_neighbour[i].m_data[j] > -1 )
						m_neighbour[i].m_data[j] = indices[ m_neighbour[i].m_data[j] ];
				}
			}
		}
		for ( int i=0; i<m_numElements; i++ ) {
			if( indices[i] != TAKEOUT && indices[i] < i )	{
				m_element[ indices[i] ].setSize( m_element[i].getSize() );
				m_element[ indices[i] ].copy( m_element[i] );
				m_neighbour[ indices[i] ].setSize( m_neighbour[i].getSize() );
				m_neighbour[ indices[i] ].copy( m_neighbour[i] );
			}
		}
		if( m_elementNormal != null )	{
			for ( int i=0; i<m_numElements; i++ ) {
				if( indices[i] != TAKEOUT && indices[i] < i )	{
					m_elementNormal[ indices[i] ].setSize( m_elementNormal[i].getSize() );
					m_elementNormal[ indices[i] ].copy( m_elementNormal[i] );
				}
			}
		}
		if( m_elementColor != null )	{
			for ( int i=0; i<m_numElements; i++ ) {
				if( indices[i] != TAKEOUT && indices[i] < i )
					m_elementColor[ indices[i] ] = m_elementColor[i];
			}
		}
		if( m_elementBackColor != null )	{
			for ( int i=0; i<m_numElements; i++ ) {
				if( indices[i] != TAKEOUT && indices[i] < i )
					m_elementBackColor[ indices[i] ] = m_elementBackColor[i];
			}
		}
		if( m_elementTexture != null )	{
			for ( int i=0; i<m_numElements; i++ ) {
				if( indices[i] != TAKEOUT && indices[i] < i )
					m_elementTexture[ indices[i] ] = PdVector.copyNew(m_elementTexture[i] );
			}
		}
		
		// Boundary changes.		
		if( m_bndList != null )	{
			for ( int i=0; i<m_bndList.length; i++ ) {
				if( !m_bndList[i].hasTag( 2 ) ) {
					int n= m_bndList[i].getNumElements();
					for ( int j=0; j<n; j++ ) {
						if( indices[ m_bndList[i].m_elementInd.m_data[j] ] == TAKEOUT ) {
							m_bndList[i].setTag( 2 );
							break;
						} else
							m_bndList[i].m_elementInd.m_data[j] = indices[ m_bndList[i].m_elementInd.m_data[j] ];
					}
				}
			}
		}

		// VectorField changes..		
		int numField= getNumVectorFields();
		for ( int l=0; l<numField; l++ ) {
			PgVectorField vf= getVectorField(l);
			if( vf.getBasedOn() != 0 ) {
				for ( int i=0; i<m_numElements; i++ ) {
					if( indices[i] != TAKEOUT && indices[i] < i )
						vf.setVector( indices[i], vf.getVector(i) );
				}
				vf.setNumVectors( ind );
			}
		}
		
		setNumElements( ind );
		setMaxNumElements( ind );
		
		return indices;
	}


	public void 		setElements(PiVector[] element) {
		if ( (element == null || element.length == 0 ) && m_numElements == 0 )
			return;
		if (element.length < m_numElements) 
			PsDebug.warning("void length of element array");
		else
		{
			int dimOfElement = element[0].getSize();
			for (int i = 0; i < m_numElements; i++)
			{
				int nElem = element[i].getSize();
				m_element[i].setSize( nElem );
				if( dimOfElement != -1 && nElem != dimOfElement )
					dimOfElement = -1;
			}
			if( m_dimOfElements != dimOfElement ) 
				setDimOfElements( dimOfElement );		

			PiVector.copy(m_element, 0, element, 0, m_numElements);
			if( m_dimOfElements == -1 )
				assureNeighbours();
		}
	}


	public double 		getVolume() {
	    double  vol= 0.0;
	    for(int i= 0; i < m_numElements; i++)
	        vol+= getVolumeOfElement(i);
	    return vol;
	}


	public void 		computeTorus(int nu, int nv, double r_in, double r_out) {
		if ( m_dim<3 ) {
			PsDebug.warning( "vertex dimension = "+ m_dim+" too small." );
			return;
		}
		super.computeTorus(nu, nv, r_in, r_out);
		makeQuadrConn(nu, nv);
		makeQuadrBnd( nu, nv );
	}


	public void 		copy( PgGeometry pg) {
		super.copy( pg );
		if( !(pg instanceof PgElementSet ) )
			return;
		copyElementSet( (PgElementSet)pg );
		// Update vector Field coordinates to new buffer.
		int numField= getNumVectorFields();
		for ( int l=0; l<numField; l++ ) {
			PgVectorField vf= getVectorField(l);
			if( vf.getBasedOn() == 1 )
				vf.setGeometry( this );
		}
	}


	/**
	* Butterfly scheme, triangle
	*/
	private void schemeButterfly(PdVector pv, int i, int j, int in, int jn, double weight[]) {
	    // Store vertex indices.
	    int v[]= new int[10];
	    v[0]   = -1;
	    v[1]   = getOppVertexInd(i, (j+(3-1))%3);
	    v[2]   = m_element[i].m_data[ j ];
	    v[3]   = getOppVertexInd(i, (j+1)%3);
	    v[4]   = m_element[i].m_data[ (j+1)%3 ];
	    v[5]   = m_element[i].m_data[ (j+(3-1))%3  ];
	    if( in != -1 ) {
		    v[6]   = getOppVertexInd(in, (jn+1)%3);
		    v[7]   = m_element[in].m_data[ j ];
		    v[8]   = getOppVertexInd(in, (jn+(3-1))%3);
	    } else {
	    	v[6] = v[7] = v[8]  = -1;
	    }
	    v[9]   = -1;
	
	    // Blend vertices with vertex weights.
	    pv.setConstant(0.);
	    int k= 0;
	    do {
	        if (v[k] != -1) { pv.blendBase(pv, weight[k], m_vertex[v[k]]); }
	    } while (++k < 10);
	}


	public void 		computeCylinder(int nu, int nv, double r, double h) {
		if ( m_dim<3 ) {
			PsDebug.warning( "vertex dimension = "+ m_dim+" too small." );
			return;
		}
		super.computeCylinder(nu, nv, r, h);
		makeQuadrConn(nu, nv);
		makeQuadrBnd( nu, nv );
	}


	public PgBndPolygon[] getBoundaries() {
		if( m_bndList == null )
			assureBoundary(0);
		return m_bndList;
	}


	/** 
	* Return flag whether the boundaries of the element set have to be shown.
	*/
	public boolean 		isShowingBoundaries() {
		return m_bShowBoundaries;
	}


	/** 
	* Set flag whether the boundary of the element set has be shown.
	*/
	public void 		showBoundaries(boolean m_bShowBoundaries) {
		this.m_bShowBoundaries= m_bShowBoundaries;
	}


	/** 
	* Flip orientation of geometry. Elements, their neighbours and
	* element normals become inverted.
	*/
	public void flipOrientation() {
		super.flipOrientation();
	int szBuf= 100;
	int  indBuf[] = new int[szBuf];
		for ( int i=0; i<m_numElements; i++ ) {
		// Inverse orientation of element.
			m_element[i].invert();
		// Inverese neighbourhood of element.
			int n= m_element[i].m_data.length;
			if( n > szBuf ) {
				szBuf= 2*n;
				indBuf= new int[szBuf];
			}
			
			// Copy neighbours into buffer.
			for ( int j=0; j<n; j++ )
				indBuf[j] = m_neighbour[i].m_data[j];
			// Write neighbours back in reversed, shifted order.
			for ( int j=0; j<n; j++ )
				m_neighbour[i].m_data[j] = indBuf[(n-3-1-j+n)%n];
		}
		
		if( m_elementNormal != null ) {
			for ( int i=0; i<m_numElements; i++ )
				m_elementNormal[i].multScalar(-1.);
		}
	}
	
	
	/**
 	* @return color of tagged edges.
	*/
	public Color 		getGlobalEdgeTagColor() {
		return m_globalEdgeTagColor.getColor();
	}


	public void 		setGlobalEdgeTagColor(Color col) {
		m_globalEdgeTagColor.setColor( col );
	}
	
	
	/**
 	* @return color for back faces of elements.
	*/
	public Color 		getGlobalElementBackColor() {
		return m_globalElementBackColor.getColor();
	}
	
	
	/**
 	* @return color of tagged elements.
	*/
	public Color 		getGlobalElementTagColor() {
		return m_globalElementTagColor.getColor();
	}
	
	
	/**
 	* Set global color for back faces of elements.
	*/
	public void 		setGlobalElementBackColor(Color col) {
		m_globalElementBackColor.setColor( col );
	}
	
	
	/**
 	* Set color of tagged elements.
	*/
	public void 		setGlobalElementTagColor(Color col) {
		m_globalElementTagColor.setColor( col );
	}
	
	
	/**
	* @return first element with specified vertex, or -1.
	*/
	public int 			getElementWithVertex(int vInd) {
		for ( int i=0; i<m_numElements; i++ ) {
			if( m_element[i].getIndexOf( vInd ) > -1 )
				return i;
		}
		return -1;
	}
	

	public boolean 		merge(PgGeometryIf pg) {
	int index0= m_numVertices;
		if( !super.merge( pg ) )
			return false;
		if( !(pg instanceof PgElementSet ) )
			return false;

		PgElementSet triang= (PgElementSet)pg;
		
		if( m_numElements == 0 )
			setDimOfElements( triang.m_dimOfElements );
		else if( triang.m_dimOfElements != m_dimOfElements )
			setDimOfElements( -1 );
		int index2= m_numElements;
		int newSize= m_numElements+triang.m_numElements;
		setNumElements( newSize );

		// Add connectivity.
		PiVector.copy(m_element, index2, triang.m_element, 0, triang.m_numElements);
		// Update index and dimension.
		for ( int i=0; i<triang.m_numElements; i++ ) {
			int n= triang.m_element[i].getSize();
			if( m_dimOfElements == -1 )
				m_element[index2+i].setSize(n);
			for ( int j=0; j<n; j++ )
				m_element[index2+i].m_data[j] += index0;
		}
		if( triang.m_neighbour != null  ) {
			assureNeighbours();
			PiVector.copy(m_neighbour, index2, triang.m_neighbour, 0, triang.m_numElements);
			for ( int i=0; i<triang.m_numElements; i++ ) {
				int n= triang.m_element[i].getSize();
				if( m_dimOfElements == -1 )
					m_neighbour[index2+i].setSize(n);
				for ( int j=0; j<n; j++ ) {
					if( triang.m_neighbour[i].m_data[j] > -1 )
						m_neighbour[index2+i].m_data[j] += index2;
				}
			}
		}
		// Normals.
		if( triang.m_elementNormal != null ) {
			assureElementNormals();
			PdVector.copy(m_elementNormal, index2, triang.m_elementNormal, 0, triang.m_numElements);
		}

		// Colors.
		// Test if colors are defined.
		if( triang.m_elementColor != null  ) {
			if( m_elementColor == null ) {
				showElementColors(triang.isShowingElementColors() );
				assureElementColors();
			// initialize new created colors with global color.
				int col= getGlobalElementColor().getRGB();
				for ( int i=0; i<index2; i++ )
					setElementColor(i,new Color(col));
			
			} else
				assureElementColors();
			PdColor.copy(m_elementColor, index2, triang.m_elementColor, 0, triang.m_numElements);
		} else if( m_elementColor != null ) {
			// Geometries to add don't have colors but destination geometry has.
			// fill added elements with global color of the added geometry.
			int col= triang.getGlobalElementColor().getRGB();
			for ( int i=index2; i<newSize; i++ )
				setElementColor(i,new Color(col));
		}
		// Back faces;
		if( triang.m_elementBackColor != null  ) {
			if( m_elementBackColor == null ) {
				showElementBackColors(triang.isShowingElementBackColors() );
				assureElementBackColors();
			// initialize new created colors with global color.
				int col= getGlobalElementBackColor().getRGB();
				for ( int i=0; i<index2; i++ )
					setElementBackColor(i,new Color(col));
			} else
				assureElementBackColors();
			PdColor.copy(m_elementBackColor, index2, triang.m_elementBackColor, 0, triang.m_numElements);
		} else if( m_elementBackColor != null ) {
			// Geometries to add don't have colors but destination geometry has.
			// fill added elements with global back color of the added geometry.
			int col= triang.getGlobalElementBackColor().getRGB();
			for ( int i=index2; i<newSize; i++ )
				setElementBackColor(i,new Color(col));
		}
		// Texture coordinates.
		if( triang.m_elementTexture != null ) {
			assureElementTextures();
			for ( int i=0; i<triang.m_numElements; i++ ) {
				int n= triang.m_element[i].getSize();
				PdVector.copy(this.m_elementTexture[index2+i], 0, triang.m_elementTexture[i], 0,n);
			}
		}
		
		// Process boundary list.
		if( triang.m_bndList != null ) {
			PgBndPolygon bndList[] = getBoundaries();
			m_bndList = new PgBndPolygon[bndList.length+triang.m_bndList.length];
			for ( int i=0; i<bndList.length; i++ )
				m_bndList[i] = bndList[i];
			// copy list of triangle to be joined behind existing list.
			for ( int i=0; i<triang.m_bndList.length; i++ )
				m_bndList[i+bndList.length] = triang.m_bndList[i];

		// Shift indices of the added boundaries.
			for ( int i=bndList.length; i<m_bndList.length; i++ ) {
				if( m_bndList[i].m_vertexInd != null ) {
					for (int j=0; j<m_bndList[i].m_numVertices; j++ )
						m_bndList[i].m_vertexInd.m_data[j] += index0;
				}
				if( m_bndList[i].m_elementInd != null ) {
					// Adapt also internal index.
					for (int j=0; j<m_bndList[i].m_numVertices-1; j++ )
						m_bndList[i].m_elementInd.m_data[j] += index2;
				}
				// compute vertex to link.
				m_bndList[i].m_triang = this;
				m_bndList[i].assignVertices();
			}
		}

		return true;
	}

	
	/** 
	* Copy only surface polygon connectivity in case the underlying data is a volume.
	*/
	public void 		copyConnectivity(PgElementSet pg) {
		setDimOfElements( pg.getDimOfElements() );
		setNumElements( pg.getNumElements() );
		m_bConforming	= pg.m_bConforming;
		PiVector.copy(m_element, 0, pg.getElements(), 0, m_numElements);
		PiVector p[] = pg.getNeighbours();
		if( p != null ) 	PiVector.copy(m_neighbour, 0, p, 0, m_numElements);
	}


	public void 		computeDisk(int nu, int nv, double r) {
		if ( m_dim<2 ) {
			PsDebug.warning( "vertex dimension = "+ m_dim+" too small." );
			return;
		}
		super.computeDisk( nu, nv, r);
		makeQuadrConn(nu, nv);
		makeQuadrBnd( nu, nv );
	}
	
	
	protected void 		setDimOfElement(int i, int val) {
		if( m_dimOfElements == val )
			return;
			
		if( i < 0 || m_numElements <= i ) {
			PsDebug.warning("index out of range, ind = "+i);
			return;
		} else if( val < 3  ) {
			PsDebug.warning("argument aSize="+val+" out of range.");
			return;
		}

		if( m_numElements == 1 )
			setDimOfElements(val);
		else if( m_dimOfElements != -1 )
			setDimOfElements( -1);

		// Set new size of element.
		m_element[i].setSize( val );
		m_neighbour[i].setSize( val );
		m_neighbour[i].setConstant( -1 );
	}


	/**
	* Clear element tag.
	*/
	public void 		clearTagElement(int i, int tagMask) {
		if( i < 0 || i > m_numElements-1 ) {
			PsDebug.warning("index="+i+" out of range");
			return;
		}
		m_element[i].clearTag(tagMask);
	} 
	
	
	/**
	* Returns connectivity of the i-th element, or null if out of range.
	*/
	public PiVector 	getElement(int i) {
		if( i < 0 || i >= m_numElements )
			return null;
		return m_element[i];
	}


	/**
	* Sets connectivity of the i-th element as triangle.
	*/
	public void 		setElement(int i, int v0, int v1, int v2) {
		if( i < 0 ) {
			PsDebug.warning("index out of range, corrupt argument");
			return;
		}
		if ( i >= m_numElements )
			setNumElements(i+1);
		setDimOfElement( i, 3);
		m_element[i].set( v0, v1, v2);
	}


	public PiVector[] 	getNeighbours() {
		return m_neighbour;
	}	


	protected void 		assureNeighbours() {
		boolean deepness= false;
		// Test existence:
		if( m_neighbour != null && m_neighbour.length == m_maxNumElements ) {
			for ( int i=0; i<m_maxNumElements; i++ ) {
				if( m_neighbour[i].m_data== null || m_element[i].m_data == null ||
					m_neighbour[i].m_data.length != m_element[i].m_data.length ) {
					deepness= true;
					break;
				}
			}
			if( !deepness )
				return;
		}
		
		if ( m_dimOfElements == -1 ) {
			m_neighbour = PiVector.realloc(m_neighbour, m_maxNumElements);
			for ( int i=0; i<m_maxNumElements; i++ )
				m_neighbour[i].setSize( m_element[i].getSize() );
		} else {
			m_neighbour = PiVector.realloc(m_neighbour, m_maxNumElements, m_dimOfElements);
		}
		
		if( deepness ) {
			for ( int i=0; i<m_maxNumElements; i++ )	
				m_neighbour[i].setConstant(-1);
		}
	}


	/**
	* Sets connectivity of the i-th element as quadrilateral.
	*/
	public void 		setElement(int i, int v0, int v1, int v2, int v3) {
		if( i < 0 ) {
			PsDebug.warning("index out of range, corrupt argument");
			return;
		}
		if ( i >= m_numElements ) setNumElements(i+1);
		setDimOfElement( i, 4);
		m_element[i].set( v0, v1, v2, v3);
	}


	/** 
	* Define the connectivity of an element
	* Element size is adapted automatically to array size.
	*/
	public boolean 		setElement(int ind, int val[]) {
		if ( ind >= m_numElements ) 
			setNumElements(ind+1);
		int size= val.length;
		setDimOfElement( ind, size);
		m_element[ind].copy(val,size);
		return true;
	}
	
	
}
