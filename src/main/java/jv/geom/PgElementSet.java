package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.project.PvPickEvent;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

public class PgElementSet extends PgPointSet {
  
  /** Flags whether edge and element labels should be drawn.
    */
  protected boolean m_bShowEdgeLabels;
  protected boolean m_bShowElementLabels;
  
  /**
   * Dimension of the elements, i.e. number of vertices per element,
   * 3 for triangles.
   */
  protected int            m_dimOfElements;
  
  /**
   * Number of elements in the element set.
   */
  protected int            m_numElements;
  
  /**
   * Maximum number of elements available.
   */
  protected int            m_maxNumElements;

  /** Element set. 
    */
  protected PiVector[] m_element;
  
  /** Element colors. 
   */
  protected Color[] m_elementColor;
  
  /** Element Back side colors. 
   */
  protected Color[] m_elementBackColor;
 
  /** Element normals. 
    */
  protected PdVector[] m_elementNormal;
 
  /** Adjacent elements. For each element and each of its vertices the
    * index of the neighbouring element across the opposite edge,
    * -1 at the boundary.
    * This array can be generated with the makeNeighbour() method.
    */
  protected PiVector[] m_neighbour;

  /** Boundary polygons.
    */
  protected PgBndPolygon[] m_bndList;

  /** Flags whether boundaries should be drawn.
    */
  protected boolean m_bShowBoundaries;

  /** Flags whether tagged boundaries should be drawn.
    */
  protected boolean m_bShowTaggedBoundaries;

  /** Global boundary color.
    */
  protected PdColor m_globalBndColor;

  /** Global tagged boundary color.
    */
  protected PdColor m_globalBndTagColor;

  /** Global boundary size.
    */
  protected PuDouble m_globalBndSize;

  /** Flags whether the mesh is conforming.
    * Default is true.
    */
  protected boolean m_bConforming = true;

 /** Saved elements, e.g. for undo.
   */
 protected PiVector[] m_elementSaved;

 /** Stores the current number of vertices for undo etc.
    */
 protected int m_savedNumVertices;
   
  /** Flags whether the graphics element texture coordinates should be
    * used for rendering if they are available.
    */
  protected boolean m_bShowElementTexture;

  /** Element texture coordinates, for each element one per vertex.
    */
  protected PdVector[][] m_elementTexture;

  /** Flags whether the outline of the vertex set should be drawn.
    */
  protected boolean m_bShowOutline;

  /** Number of edges.
    */
  protected int      m_numEdges;
  
  protected PiVector m_edge[];
 
  /** Flags whether edges should be drawn.
    */
  protected boolean m_bShowEdges;

  protected boolean m_bShowTaggedEdges;

  /** Edge colors.
    */
  protected Color m_edgeColor[];
 
  /** Flags whether the edge colors should be used for rendering.
    */
  protected boolean m_bShowEdgeColors;

  /** Global edge color.
    */
  protected PdColor m_globalEdgeColor;

  /** Global tagged edge color.
    */
  protected PdColor m_globalEdgeTagColor;

  /** Global edge size.
    */

  protected PuDouble m_globalEdgeSize;

  /** Flags whether the elements of an element set should be shown.
    */
  protected boolean m_bShowElements;

  /** Flags whether tagged elements should be shown.
    */
  protected boolean m_bShowTaggedElements;

  /** Flags whether the backface should be rendered differently.
    */
  protected boolean m_bShowBackface;

  /** Flags whether the elements normals of an element set should be drawn.
    */
  protected boolean m_bShowElementNormals;

  /** Flags whether the element normals should be shown as arrows.
    */
  protected boolean m_bShowElementNormalArrow;

  /** Space length of element normal.
    */
  protected PuDouble m_globalElementNormalLength;

  /** Size of element normal arrow.
    */
  protected PuDouble m_globalElementNormalSize;

  /** Color of element normals.
    */
  protected PdColor m_globalElementNormalColor;

  /**
   * Flags whether element colors should be used for rendering.
   */
  protected boolean m_bShowElementColors;
  
  /**
   * Global element color.
   */
  protected PdColor m_globalElementColor;
  
  /**
   * Global tagged element color.
   */
  protected PdColor m_globalElementTagColor;
  
  /** Global back side element color.
   */
  protected PdColor m_globalElementBackColor;
   
  /** Flags whether back side color is used for rendering of elements.
   */
  protected boolean m_bShowElementBackColor;
  
  protected boolean m_bShowElementBackColors;
 
  /** Refines each triangle into four by inserting the midpoints of its edges.
    */
  public boolean refineGlobalIntoFour() {
    int[][] elemMap = {{3,4,5},{0,5,4},{1,3,5},{2,4,3}};
    int[] element = new int[6];
    int   i, j, k, n, c, nb, edge0, edge1, v0, v1;
    int[] orgNumVertices = new int[1];
    int[] orgNumElements = new int[1];
    int[] newNumVertices = new int[1];

    // Triangulate if necessary.
    if (m_dimOfElements != 3) {
      if (!triangulate(this)) {
        PsDebug.error("initial triangulation failed",this);
        return false;
      }
    }

    // Create neighbour connectivity.
    makeNeighbour();

    // Get number of vertices and elements.
    orgNumVertices[0] = m_numVertices;
    orgNumElements[0] = m_numElements;
    newNumVertices[0] = m_numVertices + getNumEdges();

    // Add vertices.
    setNumVertices(newNumVertices[0]);

    PdVector[][] elementTexture;
    if (hasElementTextures())
      elementTexture = getElementTextures();
    else
      elementTexture = new PdVector[1][1];

    // Allocate space for the refined elements.
    setNumElements(4*orgNumElements[0]);

    // Adjust boundaries.
    if (m_bndList != null) {
      // Spread boundary vertices to even positions, the odd positions
      // receive the midpoints of the boundary edges.
      for (int b=0; b<m_bndList.length; b++) {
        if (m_bndList[b].hasTag(2))
          continue;
        n = m_bndList[b].getNumVertices();
        m_bndList[b].setNumVertices((2*n)-1);
        for (int v=n-1; v>=0; v--)
          m_bndList[b].m_vertexInd.m_data[2*v] = m_bndList[b].m_vertexInd.m_data[v];
      }
    }

    // Generate midpoints of edges, do it back to front to be able
    // to reuse the neighbour array.
    PiVector edge0List = new PiVector(newNumVertices[0]-orgNumVertices[0]);
    PiVector edge1List = new PiVector(newNumVertices[0]-orgNumVertices[0]);
    for (i=orgNumVertices[0]-1,j=orgNumElements[0]-1; j>=0; j--) {
      for (k=0; k<3; k++) {
        if (m_neighbour[j].m_data[k] < j) {
          i++;
          if (i == m_numVertices)  {
            PsDebug.error("internal error",this);
            return false;
          }
          v0 = m_element[j].m_data[(k+2)%3];
          v1 = m_element[j].m_data[(k+1)%3];
          edge0List.setEntry(i-orgNumVertices[0],v0);
          edge1List.setEntry(i-orgNumVertices[0],v1);
          m_vertex[i].blend(0.5,m_vertex[v0],0.5,m_vertex[v1]);
        }
      }
    }

    // Interpolate additional data at the midpoints of edges.
    // Do it back to front.
    if (hasVertexColors()) {
      for (i=orgNumVertices[0]-1,j=orgNumElements[0]-1; j>=0; j--) {
        for (k=0; k<3; k++) {
          if (m_neighbour[j].m_data[k] < j) {
            i++;
            v0 = m_element[j].m_data[(k+2)%3];
            v1 = m_element[j].m_data[(k+1)%3];
            setVertexColor(i,PdColor.blend(0.5,getVertexColor(v0),0.5,getVertexColor(v1)));
          }
        }
      }
    }
    if (hasVertexNormals()) {
      for (i=orgNumVertices[0]-1,j=orgNumElements[0]-1; j>=0; j--) {
        for (k=0; k<3; k++) {
          if (m_neighbour[j].m_data[k] < j) {
            i++;
            v0 = m_element[j].m_data[(k+2)%3];
            v1 = m_element[j].m_data[(k+1)%3];
            setVertexNormal(i,PdVector.blendNew(0.5,getVertexNormal(v0),0.5,getVertexNormal(v1)));
          }
        }
      }
    }
    if (hasVertexTextures()) {
      PdVector[] vTexture = getVertexTextures();
      for (i=orgNumVertices[0]-1,j=orgNumElements[0]-1; j>=0; j--) {
        for (k=0; k<3; k++) {
          if (m_neighbour[j].m_data[k] < j) {
            i++;
            v0 = m_element[j].m_data[(k+2)%3];
            v1 = m_element[j].m_data[(k+1)%3];
            PdVector v = new PdVector(getDimOfTextures());
            v.blend(0.5,vTexture[v0],0.5,vTexture[v1]);
            vTexture[i] = v;
          }
        }
      }
    }

    // Generate new elements. Do it back to front to be able
    // to reuse the neighbour array.
    boolean hasBnd = hasBoundary();
    for (i=orgNumVertices[0]-1,j=orgNumElements[0]-1; j>=0; j--) {
      for (k=0; k<3; k++) {
        element[k] = m_element[j].m_data[k];
        if (m_neighbour[j].m_data[k] >= j) {
          n = m_neighbour[j].m_data[k];
          for (c=0; c<3; c++) {
            if (m_neighbour[n].m_data[c] == j) {
              element[k+3] = m_element[n].m_data[c];
              break;
            }
          }
        } else {
          i++;
          edge0 = m_element[j].m_data[(k+2)%3];
          edge1 = m_element[j].m_data[(k+1)%3];
          element[k+3] = i;
          // Insert the midpoint into the boundary polygon.
          if (m_neighbour[j].m_data[k] == -1 && hasBnd) {
            n = 0;
            for (c=0; c<m_bndList.length && n==0; c++) {
              if (m_bndList[c].hasTag(2))
                continue;
              int m = m_bndList[c].getNumVertices();
              for (int l=0; l<m-2; l+=2) {
                if ((m_bndList[c].m_vertexInd.m_data[l] == edge0 &&
                     m_bndList[c].m_vertexInd.m_data[l+2] == edge1) ||
                    (m_bndList[c].m_vertexInd.m_data[l] == edge1 &&
                     m_bndList[c].m_vertexInd.m_data[l+2] == edge0)) {
                  m_bndList[c].m_vertexInd.m_data[l+1] = i;
                  n = 1;
                  break;
                }
              }
            }
            if (n == 0) {
              PsDebug.warning("boundary edge not found\n\tEdge = ("+
                                edge0+", "+edge1+")");
            }
          }
        }
      }
      // Create four new elements.
      for (c=0; c<4; c++)
        for (k=0; k<3; k++)
          m_element[j+c*orgNumElements[0]].m_data[k] = element[elemMap[c][k]];
    }

    // Correct neighbours.
    for (j=0; j<orgNumElements[0]; j++) {
      for (k=0; k<3; k++) {
        n = j+(k+1)*orgNumElements[0];
        c = j+((k+1)%3+1)*orgNumElements[0];
        nb = m_neighbour[j].m_data[(k+2)%3];
        if (nb == -1) {
          m_neighbour[n].m_data[2] = -1;
          m_neighbour[c].m_data[1] = -1;
          continue;
        }
        for (i=1; i<4; i++)
          if (m_element[nb+i*orgNumElements[0]].m_data[0] == m_element[n].m_data[0])
            break;
        m_neighbour[n].m_data[2] = nb+i*orgNumElements[0];
        m_neighbour[c].m_data[1] = nb+((i+1)%3+1)*orgNumElements[0];
      }
    }
    for (j=0; j<orgNumElements[0]; j++) {
      for (k=0; k<3; k++) {
        m_neighbour[j].m_data[k] = j+(k+1)*orgNumElements[0];
        m_neighbour[j+(k+1)*orgNumElements[0]].m_data[0] = j;
      }
    }

    // Correct colors.
    if (hasElementColors()) {
      Color[] elementColors = getElementColors();
      for (j=0; j<orgNumElements[0]; j++) {
        setElementColor(j+orgNumElements[0],elementColors[j]);
        setElementColor(j+2*orgNumElements[0],elementColors[j]);
        setElementColor(j+3*orgNumElements[0],elementColors[j]);
      }
    }
    if (m_elementBackColor != null) {
      Color[] elementBackColors = getElementBackColors();
      for (j=0; j<orgNumElements[0]; j++) {
        setElementBackColor(j+orgNumElements[0],elementBackColors[j]);
        setElementBackColor(j+2*orgNumElements[0],elementBackColors[j]);
        setElementBackColor(j+3*orgNumElements[0],elementBackColors[j]);
      }
    }
    if (hasElementNormals()) {
      PdVector[] elementNormals = getElementNormals();
      for (j=0; j<orgNumElements[0]; j++) {
        setElementNormal(j+orgNumElements[0],elementNormals[j]);
        setElementNormal(j+2*orgNumElements[0],elementNormals[j]);
        setElementNormal(j+3*orgNumElements[0],elementNormals[j]);
      }
    }

    // Correct vector arrays.
    int numVecFields = getNumVectorFields();
    for (int v=0; v<numVecFields; v++) {
      PgVectorField vfield = getVectorField(v);
      if (vfield.getBasedOn() == 0) { // On vertices.
        vfield.setNumVectors(newNumVertices[0]);
        PdVector[] vectors = vfield.getVectors();
        for (j=orgNumVertices[0]; j<newNumVertices[0]; j++)
          vectors[j].blend(0.5,vectors[edge0List.getEntry(j-orgNumVertices[0])],
                           0.5,vectors[edge1List.getEntry(j-orgNumVertices[0])]);
      } else { // On elements.
        vfield.setNumVectors(4*orgNumElements[0]);
        for (j=0; j<orgNumElements[0]; j++) {
          PdVector vector = vfield.getVector(j);
          vfield.setVector(j+orgNumElements[0],vector);
          vfield.setVector(j+2*orgNumElements[0],vector);
          vfield.setVector(j+3*orgNumElements[0],vector);
        }
      }
    }
 
    // Interpolate elementTextures.
    if (hasElementTextures()) {
      PdVector[][] newElementTexture = getElementTextures();
      PdVector[] texture = new PdVector[6];
      j=0;
      do
        texture[j] = new PdVector();
      while (++j<6);
      for (j=0; j<orgNumElements[0]; j++) {
        texture[0].copy(elementTexture[j][0]);
        texture[1].copy(elementTexture[j][1]);
        texture[2].copy(elementTexture[j][2]);
        texture[3].blend(0.5,elementTexture[j][1],0.5,elementTexture[j][2]);
        texture[4].blend(0.5,elementTexture[j][2],0.5,elementTexture[j][0]);
        texture[5].blend(0.5,elementTexture[j][0],0.5,elementTexture[j][1]);
        c=0;
        do {
          if (c!=0)
            newElementTexture[j+c*orgNumElements[0]] = new PdVector[3];
          i=0;
          do
            newElementTexture[j+c*orgNumElements[0]][i]
              = PdVector.copyNew(texture[elemMap[c][i]]);
          while (++i<3);
        } while (++c<4);
      }
    } 
    
    // Adjust boundary info.
    if (m_bndList != null) {
      for (int a=0; a<m_bndList.length; a++) {
        if (m_bndList[a].hasTag(2))
          continue;
        if (!m_bndList[a].makeElementInd()) {
          removeBoundaries();
          break;
        }
      }
    }

    return true;
  }

  /** Computes a planar mesh in the given coordinates and generates its
    * quadrilateral connectivity and boundary.
    */
  public void computePlane(int xInd, int yInd, double xStart, double xEnd,
                           double yStart, double yEnd) {
    if (m_dim < 2) {
      PsDebug.warning("vertex dimension = "+m_dim+" too small.");
      return;
    }
    super.computePlane(xInd,yInd,xStart,xEnd,yStart,yEnd);

    // Generate connectivity information.
    makeQuadrConn(xInd,yInd);

    // Generate boundary information.
    makeQuadrBnd(xInd,yInd);
  }


 /** Triangulate element set.
   */
  public static boolean triangulate(PgElementSet set) {
    int i, j;
    int numTriang = 0;

    // Determine required space.
    for (i=0; i<set.m_numElements; i++)
      numTriang += set.m_element[i].m_data.length;
    numTriang = numTriang-2*set.getNumElements();

    PiVector orgElInd = new PiVector(numTriang);
    PiVector[]  element = new PiVector[numTriang];
    PdVector[][] elementTexture = null;
    boolean hasElementTextures = set.hasElementTextures();
    if (hasElementTextures)
      elementTexture = new PdVector[numTriang][3];
    
    // Triangulate each element seperately.
    int currNumTriang = 0;
    for (i=0; i<set.m_numElements; i++) {
      int numEl = set.m_element[i].getSize();
      if (currNumTriang+numEl-2 > numTriang)
        PsDebug.warning("too many triangles, programming error");
      PiVector[] triang = PgUtil.triangulate(set.getElementVertices(i));
      for (j=0; j<numEl-2; j++) {
        if (hasElementTextures) {
          int k=0;
          do
            elementTexture[j+currNumTriang][k]
              = PdVector.copyNew(set.m_elementTexture[i][triang[j].m_data[k]]);
          while (++k<3);
        }
        int k=0;
        do
          triang[j].m_data[k]
            = set.m_element[i].m_data[triang[j].m_data[k]];
        while (++k<3);
        element[j+currNumTriang] = triang[j];
        orgElInd.m_data[j+currNumTriang] = i;
      }
      currNumTriang += numEl-2;
    }
    // Update connectivity and all element Data.
    set.setDimOfElements(3);
    set.setNumElements(numTriang);
    set.setElements(element);
    
    // Keep colors, back colors and normals of the original elements.
    if (set.hasElementColors())
      for (i=numTriang-1; i>=0; i--)
        set.setElementColor(i,set.getElementColor(orgElInd.m_data[i]));
    if (set.getElementBackColors() != null)
      for (i=numTriang-1; i>=0; i--)
        set.setElementBackColor(i,set.getElementBackColor(orgElInd.m_data[i]));
    if (set.hasElementNormals())
      for (i=numTriang-1; i>=0; i--)
        set.setElementNormal(i,set.getElementNormal(orgElInd.m_data[i]));
    if (hasElementTextures)
      set.setElementTextures(elementTexture);

    // Update element based vector fields.
    int numVecFields = set.getNumVectorFields();
    for (i=0; i<numVecFields; i++) {
      PgVectorField vfield = set.getVectorField(i);
      if (vfield.getBasedOn() != 0) {
        vfield.setNumVectors(numTriang);
        for (j=numTriang-1; j>=0; j--)
          vfield.setVector(j,vfield.getVector(orgElInd.m_data[j]));
      }
    }

    // Adjust boundary info.
    int n = set.getNumBoundaries();
    for (i=0; i<n; i++) {
      if (!set.m_bndList[i].makeElementInd()) {
        set.removeBoundaries();
        break;
      }
    }

    // Generate connectivity information.
    set.makeNeighbour();

    return true;
  } 

  /** Finds the nearest element hit by the given line, or null if none is hit.
    */
  public PvPickEvent intersectionWithLine(PdVector start, PdVector end) {
     if (m_dim != 3 && m_dim != 2)
       return null;

     PdVector normal = new PdVector(3);  // normal of plane.
     PdVector dum = new PdVector(3);  // normal at the picked point.
     PdVector currPoint = new PdVector(3); // point on plane.
     PdVector kartesian;
     if (m_dim == 2)
       kartesian = new PdVector(2);
     else
       kartesian = currPoint;
     PdVector pt = new PdVector(3);
     PdBary lambda = new PdBary(3);
     PdBary bestLambda = new PdBary(3);
     PdVector v3 = null;
     PdVector[] dumVect;

     PvPickEvent pick = null;
     double d = Double.MAX_VALUE;
     double dBest = Double.MAX_VALUE;
     int elementInd = -1;
     int elementSubInd = -1;
     int vertexInd = -1;

     // Generate a vector for plane computation only in 2D case.
     if (m_dim == 2)
       v3 = new PdVector(3);

     // Intersect line with element loops.
     for (int i=0; i<m_numElements; i++) {
       dumVect = getElementVertices(i);
       if (dumVect == null || dumVect.length < 3)
         continue;
       if (m_dim == 2)
         v3.copyArray(dumVect[0]);
       else
         v3 = dumVect[0];
       for (int j=1; j<dumVect.length-1; j++) {
         if (normal.normalOfPlane(dumVect[0], dumVect[j], dumVect[j+1]))
         {
           d  = PuVectorGeom.intersectionOfLineAndPlane(currPoint,start,end,v3,normal);
           if (d >= dBest)
             continue;
           if (m_dim == 2) {
             kartesian.m_data[0] = currPoint.m_data[0];
             kartesian.m_data[1] = currPoint.m_data[1];
           }
           PdBary.getBary(lambda,kartesian,dumVect[0],dumVect[j],dumVect[j+1]);
           if (lambda.isInside()) {
             dBest = d;
             elementInd = i;
             elementSubInd = j;
             bestLambda.copy(lambda);
             dum.copy(normal);
             pt.copy(currPoint);
             // Test for closest vertex.
             if (Math.abs(1-lambda.getEntry(0)) < 0.1)         
               vertexInd = m_element[i].getEntry(0);
             else if (Math.abs(1-lambda.getEntry(1)) < 0.1)         
               vertexInd = m_element[i].getEntry(j);
             else if (Math.abs(1-lambda.getEntry(2)) < 0.1)         
               vertexInd = m_element[i].getEntry(j+1);
           }
         }
       }
     }

     if (elementInd == -1)
       return null;

     pick = new PvPickEvent(m_dim);
     pick.setVertex(pt);
     pick.setDistance(dBest);
     pick.setElementInd(elementInd);
     pick.setElementSubInd(elementSubInd);
     pick.setBary(bestLambda);
     pick.setVertexInd(vertexInd);
     pick.setViewBase(start);
     pick.setViewDir(end);
     pick.setNormal(dum);
     return pick;
  }
    
  public boolean hasElementNormals() {
    if (this.m_elementNormal != null && this.m_elementNormal.length==this.m_maxNumElements)
      return true;
    else
      return false;
  }
}
