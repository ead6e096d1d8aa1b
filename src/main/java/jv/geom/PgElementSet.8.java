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
  	
  	/** Dimension of the elements ( 3 for triangle, 4 for quadrilateral, ...). */
  	protected int m_dimOfElements;

    /** 
     * Number of elements. 
     * m_numElements should be always <= m_maxNumElements. 
 	 */
	protected int m_numElements;

    /** Maximum number of elements. */
    protected int m_maxNumElements;
	
  	/** Vertex index storage for elements. */
	protected PiVector m_element[];
    
    /** Array of element colors. */
    protected Color m_elementColor[];

    /** Array of element back colors (as seen from back). */
    protected Color m_elementBackColor[];

    /** Array of normals per elements. */
    protected PdVector m_elementNormal[];
    
    /** 
     * Neighbourhood information.
     * m_neighbour[i][j] for specifies the neighbour element of element i 
     * adjacent to edge or face j. -1 if patch boundary encountered.
     */
    protected PiVector m_neighbour[];
    
    /** List of boundary polygons. */
    protected PgBndPolygon[] m_bndList;

    /** Flag, if element set is conforming, i.e. any 2 elements share only a joint vertex or edge. */
    protected boolean m_bConforming= true;
    
    /** Array of saved elements. */
    protected PiVector m_elementSaved[];

  	/** Texture coordinates associated with element vertices (e.g. quad). */
    protected PdVector m_elementTexture[][];

    /** Length of edges. */
    protected PuDouble m_globalEdgeSize;
    /** Length of element normals. */
    protected PuDouble m_globalElementNormalSize;


//____________________________________________________________________________
//	GEOMETRY FUNCTIONS
//____________________________________________________________________________
    /**
     * Check if the neighbourhood information stored in m_neighbour is correct and consistent
     * with the element in m_element.
     */
	public boolean checkNeighbour() {
        if(m_neighbour==null) {
            PsDebug.warning("missing neighbour information");
            return false;
        }
		
		boolean status= true;
		StringBuffer errors= new StringBuffer("");
        int length, nb;
        for(int e=0; e<m_numElements; e++) {
            length= m_element[e].getSize();
            if(length!=m_neighbour[e].getSize()) {
                status= false;
                errors.append("neighbour array has different length than element array\n");
                errors.append("\t element = "+e+" has length = "+length+"\n");
                errors.append("\t neighbour has length = "+m_neighbour[e].getSize()+"\n");
            }
            int inb= -1;
            for(int i=0; i<length; i++) {
                nb= m_neighbour[e].m_data[i];
                if(nb==-1) continue;
                if(nb==e) {
                    status= false;
                    errors.append("element has itself as neighbour\n");
                    errors.append("\t element = "+e+" at vertex = "+m_element[e].m_data[i]+"\n");
                    for(int j=0; j<length; j++)
                        errors.append("\t element["+e+"]["+j+"] = "+m_element[e].m_data[j]+
                                      ", neighbour["+e+"]["+j+"] = "+m_neighbour[e].m_data[j]+"\n");
                    continue;
                }

                if(nb>=m_numElements) {
                    status= false;
                    errors.append("neighbour references non-existing element\n");
                    errors.append("\t element = "+e+" at vertex = "+m_element[e].m_data[i]+" >= m_numElements.\n");
                    for(int j=0; j<length; j++)
                        errors.append("\t element["+e+"]["+j+"] = "+m_element[e].m_data[j]+
                                      ", neighbour["+e+"]["+j+"] = "+m_neighbour[e].m_data[j]+"\n");
                    continue;
                }
                int lengthNB= m_neighbour[nb].getSize();
                boolean bFound= false;
                for(int j=0; j<lengthNB; j++) {
                    if(m_neighbour[nb].m_data[j]==e) {
                        bFound= true;
                        inb= j;
                        break;
                    }
                }
                if(bFound!=true ||
                  (m_element[e].m_data[(i+1)%length]!=m_element[nb].m_data[(inb+2)%lengthNB] ||
                   m_element[e].m_data[(i+2)%length]!=m_element[nb].m_data[(inb+1)%lengthNB])  &&
                   (m_element[e].m_data[(i+1)%length]!=m_element[nb].m_data[(inb+1)%lengthNB] ||
                    m_element[e].m_data[(i+2)%length]!=m_element[nb].m_data[(inb+2)%lengthNB]) ) {
                    status= false;
                    if(bFound==false)
                        errors.append("two adjacent triangles do not reference\n");
                    else
                        errors.append("two adjacent triangles reference but have no common edge\n");

                    errors.append("\t element = "+e+" at vertex = "+m_element[e].m_data[i]+"\n");
                    for(int j=0; j<length; j++)
                        errors.append("\t element["+e+"]["+j+"] = "+m_element[e].m_data[j]+
                                      ", neighbour["+e+"]["+j+"] = "+m_neighbour[e].m_data[j]+"\n");
                    if(bFound==true)
                        errors.append("\t element = "+nb+" at vertex = "+m_element[nb].m_data[inb]+"\n");
                    else
                        errors.append("\t element = "+nb+" does not reference back\n");

                    for(int j=0; j<lengthNB; j++)
                        errors.append("\t element["+nb+"]["+j+"] = "+m_element[nb].m_data[j]+
                                      ", neighbour["+nb+"]["+j+"] = "+m_neighbour[nb].m_data[j]+"\n");
                }
            }
        }
		
        if(status==false)
            PsDebug.message(errors.toString());
        else
            PsDebug.message("neighbour is correct");
        return status;
	}    

//____________________________________________________________________________
//	EXTRA FUNCTIONS
//____________________________________________________________________________
    /**
     * Get the array of saved elements.
     */
	public PiVector[] getSavedElements()	{return m_elementSaved;}
    /**
     * Store a copy of the given elements, or clear the saved elements if null.
     */
    public void setSavedElements(PiVector[] elements) {    
		if(elements==null) {
			m_elementSaved= null;
			return;
		} 
		if (m_elementSaved == null) {
			m_elementSaved= PiVector.copyNew(elements, m_numElements);
			return;
		}
		else m_elementSaved= PiVector.realloc(m_elementSaved, elements.length);
		PiVector.copy(m_elementSaved, 0, elements, 0, elements.length);
	}    

     /**
     * Generate element colors from z-coordinate interpolating from bright
     * red to nice blue.
     */
    public boolean makeElementColorsFromZ() {
        if(m_dim==0) return false;
        if(m_numElements==0) return true;
		int i= Math.min(2,m_dim-1);
		assureElementColors();
        Color colors[]= getElementColors();
        PdVector extentBox[]= getAmbientBounds();
        float length= (float)(extentBox[1].m_data[i]-extentBox[0].m_data[i]);

        PdVector temp= new PdVector(m_dim);
        PdVector center= new PdVector(m_dim);
        for(int e=0; e<m_numElements; e++) {
            // get center coordinate of element.
			temp.sub(PgGeometry.getCenterOfElement(center, m_vertex, m_element[e].m_data), extentBox[0]);
            float interp= (float)temp.m_data[i]/length;
            colors[e]= new Color(1-interp, 0, interp);
        }
        return true;
    }

    /**
     * Glue boundary polygons which coincide, shrink boundaries which collapse,
     * and remove the boundaries which have been closed.
     * @return false if there is no boundary or too few vertices.
     */
    public boolean close() {
        if(m_bndList!=null && m_bndList.length!=0) {
            if(m_numVertices<2) {
                PsDebug.warning("less than 2 vertices in "+getName());
                return false;
            }
            double eps= 0.01;
            boolean bShrink= true;
            int numBnd= m_bndList.length;
            double bndLength[]= new double[numBnd];
            int numOpen= 0;
            for(int i=0; i<numBnd; i++) {
                if(!m_bndList[i].hasTag(2)) {
                    numOpen++;
                    bndLength[i]= m_bndList[i].getLength();
                    if(bndLength[i]>1.)
                        bndLength[i]= 1.;
                }
            }
            // identify pairs of coinciding boundaries
            for(int i=0; i<numBnd; i++) {
                if(m_bndList[i].hasTag(2)) continue;
                for(int j=i+1; j<numBnd; j++) {
                    if(m_bndList[j].hasTag(2)) continue;
                    int cmp= m_bndList[i].bndcmp(m_bndList[j], Math.min(bndLength[i], bndLength[j])*eps);
                    if(cmp!=0) {
                        m_bndList[i].bnd_id(m_bndList[j], cmp);
                        m_bndList[i].setTag(2);
                        m_bndList[j].setTag(2);
                    }
                }
            }
            // shrink single boundaries which collapse
            if(bShrink) {
                for(int i=0; i<numBnd; i++) {
                    if(!m_bndList[i].hasTag(2) && m_bndList[i].bndtst(eps)==1) {
                        m_bndList[i].bnd_shrink();
                        m_bndList[i].setTag(2);
                    }
                }
            }
            for(int i=0; i<numBnd; i++) {
                if(m_bndList[i]!=null && !m_bndList[i].hasTag(2))
                    m_bndList[i].assignVertices();
            }
            // paste partially coinciding boundaries
            for(int i=0; i<numBnd; i++) {
                if(m_bndList[i].hasTag(2)) continue;
                for(int j=0; j<i; j++) {
                    if(m_bndList[j].hasTag(2)) continue;
                    int cmp= m_bndList[i].bnd_cmp_paste(m_bndList[j], Math.min(bndLength[i], bndLength[j])*eps);
                    if(cmp!=0 && m_bndList[i].bnd_paste(m_bndList[j], cmp))
                        m_bndList[j].setTag(2);
                }
            }
            for(int i=0; i<numBnd; i++) {
                if(m_bndList[i]!=null && !m_bndList[i].hasTag(2))
                    m_bndList[i].assignVertices();
            }
            // remove closed boundaries from list
            int numRemain= numBnd;
            for(int i=0; i<numBnd; i++) {
                if(m_bndList[i]!=null && m_bndList[i].hasTag(2))
                    numRemain--;
            }
            if(numRemain<numBnd) {
                PgBndPolygon newList[]= new PgBndPolygon[numRemain];
                int k= 0;
                for(int i=0; i<numBnd; i++) {
                    if(m_bndList[i]!=null && !m_bndList[i].hasTag(2))
                        newList[k++]= m_bndList[i];
                }
                m_bndList= newList;
            }
            removeUnusedVertices();
            return true;
        }
        return false;
    }

    /**
     * Create a surface of rotation from a polygon and build quadrilateral
     * connectivity and boundary.
     */
    public void computeRotation(PgPolygon poly, int numSteps) {
        if(m_dim<3) {
            PsDebug.warning("vertex dimension = "+m_dim+" too small.");
            return;
        }
        super.computeRotation(poly, numSteps);
        int numVert= poly.getNumVertices();
        makeQuadrConn(numSteps, numVert);
        makeQuadrBnd(numSteps, numVert);
    }

    /**
     * Generate element colors from z-coordinate using HSV_TO_RGB model
     * with varying H-value (hue) and constant S and V (saturation and value).
     */
    public boolean makeElementColorsFromZHue() {
        if(m_dim==0) return false;
        if(m_numElements==0) return true;
		int i= Math.min(2,m_dim-1);
		assureElementColors();
        Color colors[]= getElementColors();
        PdVector extentBox[]= getAmbientBounds();
        float length= (float)(extentBox[1].m_data[i]-extentBox[0].m_data[i]);

        PdVector temp= new PdVector(m_dim);
        PdVector center= new PdVector(m_dim);
        for(int e=0; e<m_numElements; e++) {
            // get center coordinate of element.
			temp.sub(PgGeometry.getCenterOfElement(center, m_vertex, m_element[e].m_data), extentBox[0]);
            float interp= (float)temp.m_data[i]/length;
            colors[e]= new Color(Color.HSBtoRGB(1-interp, 1, 1));
        }
        return true;
    }

    /**
     * Is any back color array defined?
     */
    public boolean hasElementBackColors() {
        if(m_elementBackColor==null || m_elementBackColor.length!=m_maxNumElements)
            return false;
        return true;
    }

//____________________________________________________________________________
//	INTERPOLATION FUNCTIONS
//____________________________________________________________________________
    /**
     * This method creates a blend of two passed geometries of same type.
     */
    public boolean blend(double t0, PgGeometry g0, double t1, PgGeometry g1)  {
        if(super.blend(t0, g0, t1, g1)==false) return false;
        if(!(g0 instanceof PgElementSet)) return false;
        PgElementSet eg0= (PgElementSet)g0;
        PgElementSet eg1= (PgElementSet)g1;

        if(eg0.m_numElements!=eg1.m_numElements) {
            PsDebug.warning("unequal number of elements");
            return false;
        }
        setNumElements(eg0.m_numElements);
        for(int i=0; i<m_numElements; i++) {
            m_element[i].copy(eg0.m_element[i]);
            if(eg0.m_neighbour!=null)
                m_neighbour[i].copy(eg0.m_neighbour[i]);
        }
        // blend normals per element
        if(eg0.m_elementNormal!=null && eg1.m_elementNormal!=null) {
            m_elementNormal= PdVector.realloc(m_elementNormal, m_numElements, m_dim);
            for(int i=0; i<m_numElements; i++) {
                m_elementNormal[i].blend(t0, eg0.m_elementNormal[i], t1, eg1.m_elementNormal[i]);
                m_elementNormal[i].normalize();
            }
        }
        // blend colors.
        if(eg0.m_elementColor!=null && eg1.m_elementColor!=null) {
            m_elementColor= PdColor.realloc(m_elementColor, m_numElements);
            for(int i=0; i<m_numElements; i++)
                m_elementColor[i]= PdColor.blend(t0, eg0.m_elementColor[i], t1, eg1.m_elementColor[i]);
        }
        // blend back colors.
        if(eg0.m_elementBackColor!=null && eg1.m_elementBackColor!=null) {
            m_elementBackColor= PdColor.realloc(m_elementBackColor, m_numElements);
            for(int i=0; i<m_numElements; i++)
                m_elementBackColor[i]= PdColor.blend(t0, eg0.m_elementBackColor[i], t1, eg1.m_elementBackColor[i]);
        }
        // blend boundary
        if(eg0.hasBoundary() && eg1.hasBoundary()) {
            assureBoundary(eg0.m_bndList.length);
            for(int i=0; i<m_bndList.length; i++)
                m_bndList[i].blend(t0, eg0.m_bndList[i], t1, eg1.m_bndList[i]);
        }
        m_bConforming= eg0.m_bConforming;
        return true;
    }

//____________________________________________________________________________
//	NEW FUNCTIONS
//____________________________________________________________________________
    /**
     * Creates a (nu x nv) array of 2D vertex texture coordinates for an (0,1)^2-element-set, e.g. 
     * quadrilaterals building a surface to be mapped to the full square (0,1)^2.
     */
    public void makeQuadrVertexTexture(int nu, int nv) {
        if(nu<2 || nv<2) return;
        assureVertexTextures();
        double du= 1./(nu-1);
        double dv= 1./(nv-1);
        int    i = 0;
        double u, v;
        for(int ui=0; ui<nu; ui++) {
            u= ui*du;
            for(int vi=0; vi<nv; vi++) {
                v= vi*dv;
                m_vertexTexture[i].m_data[0]= u;
                m_vertexTexture[i].m_data[1]= v;
                i++;
            }
        }
    }

    /**
     * Creates element texture coordinates for a grid of (nu x nv) vertices mapped to the
     * full square (0,1)^2. For triangular elements each grid cell yields two triangles,
     * otherwise the elements are made quadrilaterals, one per grid cell.
     */
    public void makeQuadrElementTexture(int nu, int nv) {
        if(nu<2 || nv<2) return;
        assureElementTextures();
        double du= 1./(nu-1);
        double dv= 1./(nv-1);
        int e, u, v;
        if(m_dimOfElements==3) {
            e= 0;
            for(u=0; u<nu-1; u++)
            for(v=0; v<nv-1; v++) {
                m_elementTexture[e][0].m_data[0]= u*du;
                m_elementTexture[e][0].m_data[1]= v*dv;
                m_elementTexture[e][1].m_data[0]= (u+1)*du;
                m_elementTexture[e][1].m_data[1]= v*dv;
                m_elementTexture[e][2].m_data[0]= u*du;
                m_elementTexture[e][2].m_data[1]= (v+1)*dv;
                e++;
                m_elementTexture[e][0].m_data[0]= u*du;
                m_elementTexture[e][0].m_data[1]= (v+1)*dv;
                m_elementTexture[e][1].m_data[0]= (u+1)*du;
                m_elementTexture[e][1].m_data[1]= v*dv;
                m_elementTexture[e][2].m_data[0]= (u+1)*du;
                m_elementTexture[e][2].m_data[1]= (v+1)*dv;
                e++;
            }
        } else {
            setDimOfElements(4);
            setNumElements((nu-1)*(nv-1));
            e= 0;
            for(u=0; u<nu-1; u++)
            for(v=0; v<nv-1; v++) {
                m_elementTexture[e][0].m_data[0]= u*du;
                m_elementTexture[e][0].m_data[1]= v*dv;
                m_elementTexture[e][1].m_data[0]= (u+1)*du;
                m_elementTexture[e][1].m_data[1]= v*dv;
                m_elementTexture[e][2].m_data[0]= (u+1)*du;
                m_elementTexture[e][2].m_data[1]= (v+1)*dv;
                m_elementTexture[e][3].m_data[0]= u*du;
                m_elementTexture[e][3].m_data[1]= (v+1)*dv;
                e++;
            }
        }
    }

//____________________________________________________________________________
//	GENERATOR FUNCTIONS
//____________________________________________________________________________
    /** 
     * Build a quadrilateral patch from boundary curves.
     * @param curveList array of 4 polygons bordering a quadrilateral.
     * @param constraint specifies dof, boundary constraints of the boundary curve.
     */
    public void buildQuadrFromCurve(PgPolygon[] curveList, PgBndConstraint[] constraint) {
        if(curveList==null || constraint==null) {
            PsDebug.warning("missing argument", this);
            return;
        }
         if(curveList.length!=4 || constraint.length!=4) {
            PsDebug.warning("wrong argument array list", this);
            return;
        }

        // Create points for surface.
        int nu1, nu2, nv1, nv2;
        nu1= curveList[0].getNumVertices();
        nv1= curveList[1].getNumVertices();

        // Number of additional points per boundary segment.
        int addU= 0, addV= 0;
        nu2= (nu1-1)*(addU+1)+1;
        nv2= (nv1-1)*(addV+1)+1;
        int numVert= (nu2)*(nv2);
        int numElem= (nu1-1)*(nv1-1)*(4+2*addU+2*addV-2);
        setNumVertices(numVert);
        setNumElements(numElem);

        double pi, pj, px, u, v;
        PdVector pu0, pu1, pv0, pv1;
        int i= 0;
        for(int ui=0; ui<nu1; ui++) {
            u= ui/(nu1-1.0);
            pu0= curveList[0].m_vertex[ui];
            pu1= curveList[2].m_vertex[nu1-1-ui];
            for(int vi=0;vi<nv1;vi++) {
                v= vi/(nv1-1.0);
                pv0= curveList[1].m_vertex[vi];
                pv1= curveList[3].m_vertex[nv1-1-vi];

                for(int j=0; j<m_dim; j++) {
                    pj= pu0.m_data[j]+v*(pu1.m_data[j]-pu0.m_data[j]);
                    px= pv1.m_data[j]+u*(pv0.m_data[j]-pv1.m_data[j]);
                    if(ui==0 || ui==nu1-1)
                        pi= px;
                    else if(vi==0 || vi==nv1-1)
                        pi= pj;
                    else pi= 0.5*(pj+px);
                    m_vertex[i].m_data[j]= pi;
                }
                i++;
            }
        }
        // Create Conn and Bnd information,
        makeQuadrConn(nu1, nv1);
        makeQuadrBnd(nu1, nv1);

        // Copy boundary constraints.
        for(int j=0; j<constraint.length; j++)
            m_bndList[j].m_bndConstraint= constraint[j];
    }


    /** 
     * Build a polygon from boundary curves.
     * @param polyList array of 4 polygons bordering a quadrilateral.
     */
    public void buildPolygonFromCurve(PgPolygon[] polyList)	{
        PsDebug.error("empty method", this);
    }

//____________________________________________________________________________
//	GETTER SETTER FUNCTIONS
//____________________________________________________________________________
    /**
     * Get length of normals at all corners of elements.
     */
    public double getGlobalElementNormalSize()	{
        return m_globalElementNormalSize.getValue();
    }

    /**
     * Set length of normals at all corners of elements.
     */
    public void setGlobalElementNormalSize(double length) {
        m_globalElementNormalSize.setValue(length);
    }

    /**
     * Get length of edges.
     */
    public double getGlobalEdgeSize() {
        return m_globalEdgeSize.getValue();
    }

    /**
     * Set length of edges.
     */
    public void setGlobalEdgeSize(double length)	{
        m_globalEdgeSize.setValue(length);
    }

//____________________________________________________________________________
// LOCAL FUNCTIONS
//____________________________________________________________________________
	/**
	 * Get vertex angle in an element, between the edges to the next and the previous vertex.
     * @param element element index in 0 to m_numElements-1
     * @param vIndex  vertex index in 0 to dimensionOfElements-1
     * @return angle.
   */
   public double getVertexAngle(int element, int vIndex)	{
      int size= m_element[element].getSize();
		return PdVector.angle(m_vertex[m_element[element].m_data[vIndex]], 
                            	m_vertex[m_element[element].m_data[(vIndex+1)%size]], 
                            	m_vertex[m_element[element].m_data[(vIndex+size-1)%size]]);
	}

	/** 
	 * Return mass matrix for FE-method. Return null if elements are not triangles.
	 */
    public PdMatrix getL2Matrix(PdMatrix matrix) {
        if(m_dimOfElements!=3) {
            PsDebug.warning("elements must be triangular.");
            return null;
        }
        if(matrix==null) matrix= new PdMatrix(m_numVertices);
        else if(matrix.getSize()!=m_numVertices) matrix.setSize(m_numVertices);

        double area;
        int[] index;
        for(int e=0; e<m_numElements; e++) {
            area= getAreaOfElement(e)/12.;
            index= m_element[e].m_data;
            for(int i=0; i<3; i++) {
                matrix.m_data[index[i]][index[i]]+= area+area;
                matrix.m_data[index[i]][index[(i+1)%3]]+= area;
                matrix.m_data[index[(i+1)%3]][index[i]]+= area;
            }
        }
        // check values by comparing to new L2-norm constructed from matrix.
        // x^t M x = | x |_{L2}
        double check= 0;
        double h[]= new double[3];
        for(int i=0,j,k; i<m_numVertices; i++) {
            for(k=0; k<3; k++) h[k]= 0;
            for(j=0; j<m_numVertices; j++)
                for(k=0; k<3; k++) h[k]+= matrix.m_data[i][j]*m_vertex[j].m_data[k];
            for(k=0; k<3; k++) check+= m_vertex[i].m_data[k]*h[k];
        }
        if(Math.abs(check-this.getL2Norm())>1.e-10)
            PsDebug.warning("different L2-norms:"+
                          "\n\t getL2Norm()   = "+getL2Norm()+
                          "\n\t getL2Matrix() = "+ check   );
                          
        return matrix;
	}
}
