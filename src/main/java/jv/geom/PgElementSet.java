package jv.geom;

import java.awt.Color;
import java.util.Vector;
import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.objectGui.PsImage;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.vecmath.P_Vector;
import jv.vecmath.PdBary;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;



/**
 * A set of polygonal elements over the vertices of PgPointSet. Element i lists vertex indices in
 * order. m_dimOfElements is their common size, or -1 when sizes vary. Neighbour slot s of element
 * i holds the element across the edge from local vertex s+1 to s+2 (for triangles, the edge
 * opposite vertex s), or -1 at the boundary. Tag 2 marks elements for removal and boundary
 * polygons to be skipped; tag 13 marks boundary vertices.
 */
public class PgElementSet extends PgPointSet {
  
  /** Flags whether edge and element labels should be drawn.
    */
  protected boolean m_bShowEdgeLabels;
  /**
   * Both label flags are passed to the renderer in paint() and stored by getJvx().
   */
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
  
  /**
   * Explicit edges, of which m_numEdges are used, set through setEdge or setEdges. This list is
   * independent of getNumEdges() and getEdgeList().
   */
  protected PiVector m_edge[];
 
  /** Flags whether edges should be drawn.
    */
  protected boolean m_bShowEdges;

  /**
   * Passed to the renderer as SHOW_TAGGED_EDGES; tagged edges use m_globalEdgeTagColor.
   */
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
  
  /**
   * Set to show individual back colors per element; m_bShowElementBackColor instead enables the
   * single global back color.
   */
  protected boolean m_bShowElementBackColors;
 
  /** Refines each triangle into four by inserting the midpoints of its edges.
    */
  public boolean refineGlobalIntoFour() {
    // Local slots 0 to 2 of element hold the original corners, and slot k+3 holds the midpoint of
    // the edge opposite corner k. Row 0 is the middle triangle, which keeps index j. Row c (1 to
    // 3) is the corner triangle at corner c-1, stored at j+c*orgNumElements. E.g. row 1 {0,5,4}
    // joins corner 0 to the midpoints of edges 0-1 and 2-0.
    int[][] elemMap = {{3,4,5},{0,5,4},{1,3,5},{2,4,3}};
    int[] element = new int[6];
    int   i, j, k, n, c, nb, edge0, edge1, v0, v1;
    // One-slot arrays; only entry 0 is used.
    int[] orgNumVertices = new int[1];
    int[] orgNumElements = new int[1];
    int[] newNumVertices = new int[1];

    // Triangulate if necessary.
    if (m_dimOfElements != 3) {
      // Every later step assumes exactly three vertices and three neighbour slots per element. The
      // neighbour array built next must be complete, since all loops below select edges by
      // comparing neighbour indices with the element index.
      if (!triangulate(this)) {
        PsDebug.error("initial triangulation failed",this);
        return false;
      }
    }

    // Create neighbour connectivity.
    makeNeighbour();

    // Get number of vertices and elements.
    orgNumVertices[0] = m_numVertices;
    // Counts are taken after triangulation, which may have changed them.
    orgNumElements[0] = m_numElements;
    // getNumEdges counts each interior edge once and each boundary edge once, so there is exactly
    // one new vertex per edge. E.g. two triangles sharing an edge have 5 edges, so 4 vertices grow
    // to 9.
    newNumVertices[0] = m_numVertices + getNumEdges();

    // Add vertices.
    setNumVertices(newNumVertices[0]);

    // Keeps the original texture array. When setNumElements(4*orgNumElements) below grows the
    // capacity, assureElementTextures replaces m_elementTexture by a new outer array. The 1x1
    // dummy is never read when there are no element textures. After that call, the elements
    // j+c*orgNumElements for c = 1 to 3 exist beside the originals.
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
        // Polygons tagged 2 keep their vertex list unchanged; they are skipped again in the
        // midpoint insertion and in makeElementInd below.
        if (m_bndList[b].hasTag(2))
          continue;
        n = m_bndList[b].getNumVertices();
        // n vertices become 2n-1. The originals go to the even slots, and one midpoint per segment
        // goes to each odd slot. E.g. [a,b,c] becomes [a,?,b,?,c].
        m_bndList[b].setNumVertices((2*n)-1);
        // Runs back to front, because target 2v is never below source v; a forward loop would
        // overwrite entries not yet moved.
        for (int v=n-1; v>=0; v--)
          m_bndList[b].m_vertexInd.m_data[2*v] = m_bndList[b].m_vertexInd.m_data[v];
      }
    }

    // Generate midpoints of edges, do it back to front to be able
    // to reuse the neighbour array.
    PiVector edge0List = new PiVector(newNumVertices[0]-orgNumVertices[0]);
    // For the new vertex orgNumVertices+m, entry m of edge0List and edge1List holds its two edge
    // endpoints. Vertex based vector fields are interpolated from them at the end.
    PiVector edge1List = new PiVector(newNumVertices[0]-orgNumVertices[0]);
    // i is incremented before use, so the first midpoint gets index orgNumVertices. The same
    // traversal (elements from last to first, k from 0 to 2, only edges whose neighbour index is
    // below j) is repeated in the color, normal, texture and element loops. This gives the same
    // index i to the same edge in every loop; changing the order in one loop alone would pair data
    // with the wrong midpoint.
    for (i=orgNumVertices[0]-1,j=orgNumElements[0]-1; j>=0; j--) {
      for (k=0; k<3; k++) {
        // An edge belongs to the element with the larger index, or to its only element at the
        // boundary, since the neighbour -1 is below every j.
        if (m_neighbour[j].m_data[k] < j) {
          i++;
          // More owned edges were found than getNumEdges() counted, so the vertex array has no
          // slot left.
          if (i == m_numVertices)  {
            PsDebug.error("internal error",this);
            return false;
          }
          // v0 and v1 are the endpoints of the edge opposite corner k.
          v0 = m_element[j].m_data[(k+2)%3];
          v1 = m_element[j].m_data[(k+1)%3];
          edge0List.setEntry(i-orgNumVertices[0],v0);
          edge1List.setEntry(i-orgNumVertices[0],v1);
          // The midpoint is m_vertex[i] = 0.5*v0 + 0.5*v1.
          m_vertex[i].blend(0.5,m_vertex[v0],0.5,m_vertex[v1]);
        }
      }
    }

    // Interpolate additional data at the midpoints of edges.
    // Do it back to front.
    if (hasVertexColors()) {
      // Same traversal as the vertex loop, so index i refers to the same midpoint.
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
            // A new vector for each midpoint, so no two vertices share one texture vector.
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
    // Elements are rewritten from last to first. When an edge belongs to a higher neighbour n,
    // element n is already rewritten, and m_element[n] is now its middle triangle. Slot c of that
    // triangle holds the midpoint of n's edge opposite c. m_neighbour still holds the original
    // connectivity, so c can be found there. For this reason neighbours are corrected only after
    // all elements are rewritten.
    for (i=orgNumVertices[0]-1,j=orgNumElements[0]-1; j>=0; j--) {
      for (k=0; k<3; k++) {
        element[k] = m_element[j].m_data[k];
        // A neighbour index of j or above means the midpoint was created while processing that
        // neighbour.
        if (m_neighbour[j].m_data[k] >= j) {
          n = m_neighbour[j].m_data[k];
          for (c=0; c<3; c++) {
            // c is the slot of j in n's original neighbour list, i.e. the corner of n opposite the
            // shared edge.
            if (m_neighbour[n].m_data[c] == j) {
              element[k+3] = m_element[n].m_data[c];
              break;
            }
          }
        } else {
          // Owned edge: takes the next midpoint index, in the same order as the vertex loop.
          i++;
          edge0 = m_element[j].m_data[(k+2)%3];
          edge1 = m_element[j].m_data[(k+1)%3];
          element[k+3] = i;
          // Insert the midpoint into the boundary polygon.
          if (m_neighbour[j].m_data[k] == -1 && hasBnd) {
            // n is reused as a found flag; the search stops at the first polygon that contains the
            // edge.
            n = 0;
            // Only polygons not tagged 2 were spread out above, so only those are searched.
            for (c=0; c<m_bndList.length && n==0; c++) {
              if (m_bndList[c].hasTag(2))
                continue;
              int m = m_bndList[c].getNumVertices();
              // Compares the original boundary vertices at even slots l and l+2 in either
              // direction; the midpoint goes into the odd slot l+1 between them.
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
            // A boundary edge found in no polygon leaves its midpoint out of all boundaries.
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
      // Handles each original edge from corner k to corner (k+1)%3 of j. n is the corner triangle
      // at corner k, and c is the one at corner (k+1)%3. Both indices are at least orgNumElements,
      // so m_neighbour[j] still holds the original neighbours until the loop further below.
      for (k=0; k<3; k++) {
        n = j+(k+1)*orgNumElements[0];
        c = j+((k+1)%3+1)*orgNumElements[0];
        // nb is the original neighbour across the edge opposite corner (k+2)%3, which is the edge
        // from corner k to corner (k+1)%3.
        nb = m_neighbour[j].m_data[(k+2)%3];
        // At the boundary both halves of the split edge stay on the boundary. Slot 2 of triangle n
        // and slot 1 of triangle c are the slots that face those outer halves.
        if (nb == -1) {
          m_neighbour[n].m_data[2] = -1;
          m_neighbour[c].m_data[1] = -1;
          continue;
        }
        // Finds the corner triangle of nb whose corner vertex equals that of n; by this point
        // every element already holds its refined vertices.
        for (i=1; i<4; i++)
          if (m_element[nb+i*orgNumElements[0]].m_data[0] == m_element[n].m_data[0])
            break;
        m_neighbour[n].m_data[2] = nb+i*orgNumElements[0];
        // The other half goes to nb's corner triangle one corner earlier. This presumes that nb
        // runs along the shared edge in the opposite direction to j.
        m_neighbour[c].m_data[1] = nb+((i+1)%3+1)*orgNumElements[0];
      }
    }
    // The middle triangle j shares each inner edge with one corner triangle. Its slot k faces the
    // corner triangle at corner k, whose slot 0 (the corner itself) faces the same inner edge.
    for (j=0; j<orgNumElements[0]; j++) {
      for (k=0; k<3; k++) {
        m_neighbour[j].m_data[k] = j+(k+1)*orgNumElements[0];
        m_neighbour[j+(k+1)*orgNumElements[0]].m_data[0] = j;
      }
    }

    // Correct colors.
    if (hasElementColors()) {
      // Corner triangles inherit their parent's color; the middle triangle keeps it at index j.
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
    // Vertex based fields get midpoint averages through edge0List and edge1List. Every other field
    // is treated as element based and copied to the three corner triangles.
    for (int v=0; v<numVecFields; v++) {
      PgVectorField vfield = getVectorField(v);
      if (vfield.getBasedOn() == PgVectorField.VERTEX_BASED) { // On vertices.
        vfield.setNumVectors(newNumVertices[0]);
        PdVector[] vectors = vfield.getVectors();
        // Field vector j lies between the field vectors at edge0List[j-orgNumVertices] and
        // edge1List[j-orgNumVertices]. This is the numbering of the midpoint loop.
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
      // newElementTexture is the array as resized by setNumElements; elementTexture still holds
      // the original rows.
      PdVector[][] newElementTexture = getElementTextures();
      PdVector[] texture = new PdVector[6];
      j=0;
      do
        texture[j] = new PdVector();
      while (++j<6);
      for (j=0; j<orgNumElements[0]; j++) {
        // texture[0] to texture[5] follow the slot numbering of elemMap: the three corners first,
        // then texture[3+k], the midpoint opposite corner k. E.g. texture[3] lies between corners
        // 1 and 2.
        texture[0].copy(elementTexture[j][0]);
        texture[1].copy(elementTexture[j][1]);
        texture[2].copy(elementTexture[j][2]);
        texture[3].blend(0.5,elementTexture[j][1],0.5,elementTexture[j][2]);
        texture[4].blend(0.5,elementTexture[j][2],0.5,elementTexture[j][0]);
        texture[5].blend(0.5,elementTexture[j][0],0.5,elementTexture[j][1]);
        c=0;
        do {
          // Row j already exists with three entries; rows for the corner triangles are created
          // here.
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
      // Boundaries now contain midpoints, so their element indices are rebuilt; if any rebuild
      // fails, all boundaries are dropped.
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
  public void computePlane(int numU, int numV, double minU, double minV,
                           double maxU, double maxV) {
    if (m_dim < 2) {
      PsDebug.warning("vertex dimension = "+m_dim+" too small.");
      return;
    }
    super.computePlane(numU,numV,minU,minV,maxU,maxV);

    // Generate connectivity information.
    makeQuadrConn(numU,numV);

    // Generate boundary information.
    makeQuadrBnd(numU,numV);
  }


 /** Triangulate element set.
   */
  public static boolean triangulate(PgElementSet set) {
    // Every polygon is split by PgUtil.triangulate into size-2 triangles. Colors, back colors,
    // normals, element textures and element based vector fields of a polygon are copied to all of
    // its triangles. Boundaries and neighbours are then rebuilt. The method always returns true.
    int i, j;
    int numTriang = 0;

    // Determine required space.
    for (i=0; i<set.m_numElements; i++)
      numTriang += set.m_element[i].m_data.length;
    // A polygon with s vertices yields s-2 triangles. E.g. a quad and a pentagon give 4+5-2*2 = 5
    // triangles.
    numTriang = numTriang-2*set.getNumElements();

    // orgElInd maps each new triangle to the polygon it came from.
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
      // This only warns; processing continues.
      if (currNumTriang+numEl-2 > numTriang)
        PsDebug.warning("too many triangles, programming error");
      // The returned triangles hold local corner indices of the polygon. They are used as such for
      // the textures and then replaced by global vertex indices.
      PiVector[] triang = PgUtil.triangulate(set.getElementVertices(i));
      for (j=0; j<numEl-2; j++) {
        if (hasElementTextures) {
          // Textures are copied before the loop below overwrites triang[j] with global indices,
          // because m_elementTexture[i] is indexed by local corner.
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
    // The element array is replaced here. The attributes below are read by index through orgElInd.
    set.setNumElements(numTriang);
    set.setElements(element);
    
    // Keep colors, back colors and normals of the original elements.
    if (set.hasElementColors())
      for (i=numTriang-1; i>=0; i--)
        set.setElementColor(i,set.getElementColor(orgElInd.m_data[i]));
    // Filled from the last triangle down. orgElInd[i] is never above i when every polygon has at
    // least three vertices, so each source entry is read before it can be overwritten.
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
      // Element based fields are copied back to front in the same way.
      if (vfield.getBasedOn() != PgVectorField.VERTEX_BASED) {
        vfield.setNumVectors(numTriang);
        for (j=numTriang-1; j>=0; j--)
          vfield.setVector(j,vfield.getVector(orgElInd.m_data[j]));
      }
    }

    // Adjust boundary info.
    int n = set.getNumBoundaries();
    // Boundary element indices refer to the old polygons; makeElementInd rebuilds them, and any
    // failure drops all boundaries.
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
  public PvPickEvent intersectionWithLine(PdVector start, PdVector dir) {
     // Returns null for dimensions other than 2 and 3, or when no element is hit. Polygons are
     // split into the fan (0, j, j+1), and the hit with the smallest d wins.
     if (m_dim != 3 && m_dim != 2)
       return null;

     PdVector normal = new PdVector(3);  // normal of plane.
     PdVector hitNormal = new PdVector(3);  // normal at the picked point.
     PdVector currPoint = new PdVector(3); // point on plane.
     // In 3D ptProj is currPoint itself. In 2D it receives the first two coordinates of the hit
     // point for the barycentric test.
     PdVector ptProj;
     if (m_dim == 2)
       ptProj = new PdVector(2);
     else
       ptProj = currPoint;
     PdVector pt = new PdVector(3);
     PdBary lambda = new PdBary(3);
     PdBary bestLambda = new PdBary(3);
     // In 2D, v3 holds a three component copy of the first vertex as the point on the plane; in 3D
     // it refers to that vertex.
     PdVector v3 = null;
     PdVector[] elemVertices;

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
       elemVertices = getElementVertices(i);
       if (elemVertices == null || elemVertices.length < 3)
         continue;
       if (m_dim == 2)
         v3.copyArray(elemVertices[0]);
       else
         v3 = elemVertices[0];
       // j walks the fan triangles; elementSubInd records which one was hit.
       for (int j=1; j<elemVertices.length-1; j++) {
         // Degenerate fan triangles, with no plane normal, are skipped.
         if (normal.normalOfPlane(elemVertices[0], elemVertices[j], elemVertices[j+1]))
         {
           d  = PuVectorGeom.intersectionOfLineAndPlane(currPoint,start,dir,v3,normal);
           // Only hits closer than the best so far are tested further.
           if (d >= dBest)
             continue;
           if (m_dim == 2) {
             ptProj.m_data[0] = currPoint.m_data[0];
             ptProj.m_data[1] = currPoint.m_data[1];
           }
           PdBary.getBary(lambda,ptProj,elemVertices[0],elemVertices[j],elemVertices[j+1]);
           if (lambda.isInside()) {
             dBest = d;
             // Reset so that a vertex found for an earlier, farther hit does not remain. The tests
             // below choose the fan corner whose barycentric coordinate is within 0.1 of 1, giving
             // element entry 0, j or j+1.
             vertexInd = -1;
             elementInd = i;
             elementSubInd = j;
             bestLambda.copy(lambda);
             hitNormal.copy(normal);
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
     pick.setViewDir(dir);
     pick.setNormal(hitNormal);
     return pick;
  }
    
  public boolean hasElementNormals() {
    // Normals count as present only when the array length equals m_maxNumElements, not
    // m_numElements.
    if (this.m_elementNormal != null && this.m_elementNormal.length==this.m_maxNumElements)
      return true;
    else
      return false;
  }

	// ----- Basics -----

	/** length of elements vector in case of constant array length.*/
    /** number of elements in the point set.*/
    /** vertex indices which describe the element polygon.*/
    /** individual element colors.*/
    /** element backface colors for double sided elements.*/
    
		
    /** normal vector of elements*/
    
    // ----- Topological elements -----
    
    /** neighbour elements across each edge of an element, -1 at the boundary.*/
    /** Boundaries define segments of the border of surface.*/
    /** Global color for boundaries.*/
    /** Global color for tagged boundaries.*/
    /** Global width for boundaries.*/
		
    // ----- Global Technical Parameters -----

    /** Flag to indicate possibility of degenerated, partial unconnected elements.
     * False indicates valid and connected polygon.*/

	// ----- Old structure ------
	/** Polygon description: Indices of referenced vertices in order of polygon.*/

    // ----- Global display attributes ------
    
    /** Edges are a set of unique element edges.*/
    /** Tagged edges are shown in different color than other edges.*/
	/** Individual edge colors.*/

    /** Global color for edges which have no individual color attribute.*/
    /** Global color for tagged edges .*/
    /** Global width for edges which have no individual width attribute.*/
    
    
    /** Flag whether the backface of elements is shown.*/

    /** Length of element normal vectors.*/
    /** Width of element normal vectors.*/
    /** Global color for element normals.*/
    /** Global color for element which has no individual color attribute.*/
    /** Global color for tagged elements .*/
    /** Global color for backface of polygon.*/
    /** Flag whether element back colors are shown.*/



/**
* Generate normals to elements.
* The procedure uses surface polygons of elements.
* Those assume a surface in 3D space. The normal is the vector being normal to 
* the 2D surface polygon. So 1D and 2D polygons must be embedded into 3D 
* vector space to obtain a normal. 3D polygons do not need this process as 
* they directly obtain the normal. Hence 3D vectors are to be provided.
*/
	public boolean makeElementNormals() {
		// Returns false for an empty set.
		if (m_numElements < 1) {	
			return false;
		}

		int i, size;
		// Allocate normals to elements.
		assureElementNormals();
		
		// Elements with m_dim 1 or 2 and m_dimOfVectors 3 all get (0,0,1). In 3D each corner adds
		// the unit cross product of its incoming and outgoing edge, and the sum is normalized. Any
		// other combination keeps its old normals, which are only normalized at the end.
		PdVector v0, v1, v2;
		// Degenerated case of polygons embedded into 3D space 
		if ((m_dim == 1 || m_dim == 2) && m_dimOfVectors == 3) {
			// Just set normal constant.
			for (i = 0; i < m_numElements; ++i) 
				m_elementNormal[i].set(0.,0.,1.);

		// Standard case of polygons live in 3D 
		} else if (m_dim == 3 && m_dimOfVectors == 3) {
			boolean bCross;
			int j, p0ind, p1ind;
			PdVector p1, p2;
			// Allocate working buffers.
			v0 = new PdVector(m_dim);
			v1 = new PdVector(m_dim);
			v2 = new PdVector(m_dimOfVectors);
			// Reset all normals
			PdVector.setConstant(m_elementNormal, 0.);
			// Elements with fewer than two vertices keep a zero normal.
			for (i = 0; i < m_numElements; ++i) {
				size = m_element[i].getSize();
				if (size < 2)
					continue;
				// v0 starts as the edge from the second to last to the last vertex, so the first
				// corner handled is the last vertex.
				p0ind = m_element[i].m_data[((size-2)%size)];
				p1ind = m_element[i].m_data[((size-1)%size)];
				p1 = m_vertex[p0ind];
				p2 = m_vertex[p1ind];
				v0.sub(p2,p1);
						
				// Compute all cross products of edges and add each to element 
				// normal contribution.
				for (j=0; j<size; ++j) {
					p0ind = p1ind;
					p1 = p2;
					p1ind = m_element[i].m_data[j];
					p2 = m_vertex[p1ind];
					v1.sub(p2,p1);
					// The corner normal is the cross product of incoming edge v0 and outgoing edge
					// v1, so it follows the vertex order. E.g. a counterclockwise triangle in the
					// xy plane gives +z at each corner; the three unit contributions sum to length
					// 3 before normalization.
					bCross = v2.cross(v0,v1);
					v0.copyArray(v1);
					// Corners where the cross product or its normalization fails are left out, so
					// degenerate corners add nothing.
					if (!bCross || !v2.normalize())
						// Normal's vector is singular...
						continue;
					m_elementNormal[i].add(v2);
				}
			}
		}
		
		// Normalize possibly changed normals.
		for (i = 0; i < m_numElements; ++i)
			m_elementNormal[i].normalize();
			
		return true;
	}

/**
* Generate normals to vertices.
* The procedure uses surface polygons of vertices.
* Those assume a surface in 3D space. The normal is the vector being normal to 
* the 2D surface polygon. So 1D and 2D polygons must be embedded into 3D 
* vector space to obtain a normal. 3D polygons do not need this process as 
* they directly obtain the normal. Hence 3D vectors are to be provided.
*/
	public boolean makeVertexNormals() {
		// Allocate normals to vertices.
		assureVertexNormals();
		// A vertex normal is the normalized sum of the unit corner normals of all incident
		// corners; every corner counts equally, regardless of angle or area. Outside the two
		// handled dimension cases all normals stay zero.
		PdVector.setConstant(m_vertexNormal, 0.);
		
		// Generate normal vectors to element polygon.
		PdVector v0, v1, v2;
		// Degenerated case of polygons embedded into 3D space 
		if ((m_dim == 1 || m_dim == 2) && m_dimOfVectors == 3) {
			// Just set normal constant.
			for (int i = 0; i < m_numVertices; ++i) 
				m_vertexNormal[i].set(0.,0.,1.);

		// Standard case of polygons live in 3D 
		} else if (m_dim == 3 && m_dimOfVectors == 3) {
			// Allocate working buffers.
			v0 = new PdVector(m_dim);
			v1 = new PdVector(m_dim);
			v2 = new PdVector(m_dimOfVectors);
			// Reset all normals
			PdVector.setConstant(m_vertexNormal, 0.);
			int size, vInd, p0Ind, p1Ind;
			boolean bCross;
			PdVector p1, p2;
			for (int k = 0; k < m_numElements; k++) {
				size = m_element[k].getSize();
				if (size < 2)
					continue;
				// Same start as in makeElementNormals: the first corner is the last vertex of the
				// element.
				p0Ind = m_element[k].m_data[((size-2)%size)];
				p1Ind = m_element[k].m_data[((size-1)%size)];
				p1 = m_vertex[p0Ind];
				p2 = m_vertex[p1Ind];
				v0.sub(p2,p1);
				// vInd is the corner between the previous edge v0 and the current edge v1.
				for (int i = 0; i < size; i++) {					
					// Vertex between the previous and the current edge.
					vInd = m_element[k].m_data[((i-1 + size)%size)];
					p0Ind = p1Ind;
					p1 = p2;
					p1Ind = m_element[k].m_data[(i)];
					p2 = m_vertex[p1Ind];
					v1.sub(p2,p1);
					bCross = v2.cross(v0,v1);
					v0.copyArray(v1);
					if (!bCross || !v2.normalize())
						continue;
					m_vertexNormal[vInd].add(v2);
				}
			}
		}
		// Normalize possibly changed normals
		for (int i = 0; i < m_numVertices; ++i) 
			m_vertexNormal[i].normalize();
			
		return true;
	}

    /** Get the neighbour element indices of element <i>i</i>.*/
	public PiVector getNeighbour(int i) {
		if (i < 0 || i >= m_numElements) {
			return null;
		}
		
		return m_neighbour[i];
	}

    /** Get vertex index of edge index <i>i</i>.*/
	public PiVector getEdge(int i) {
		if (i < 0 || i >= m_numEdges) {
			return null;
		}
		
		return m_edge[i];
	}

    /** Set vertex index of edge  <i>i</i> with <i>e</i>.*/
	public boolean setEdge(int i, PiVector e) {
		if (i < 0 || e == null) {
			PsDebug.error("index out of range, corrupt argument", this);
			return false;
		}
		
		// Writing past the end grows the edge list to i+1; addEdge relies on this to append.
		if (i >= m_numEdges) {
			PsDebug.warning("index="+i+" > "+ m_numEdges+
				"=m_numEdges, bad programming style", this);
			setNumEdges(i+1, -1);
		}
				
		m_edge[i].copy(e);
		
		return true;
	}


	/**
	* Generate list of edges given by pair of vertex indices. Each edge 
	* corresponds to a number of incident elements, so the returned list 
	* does not necessarily coincide with the neighborhood array, as this 
	* might consist of only 3 vector elements while this list stores several 
	* elements for special (but permitted) cases were several elements 
	* connect at a common edge.
	*/
	public PgElementEdge[] getEdgeList() {
		// Returns null when there are no elements.
		if (m_numElements < 1)
			return null;
		PgElementEdge e = null;
		// numVert is one more than the largest vertex index used by any element, so the buckets
		// cover every used index, even one at or above m_numVertices.
		int numVert = 0;
		int i, j;
		for (i = 0; i < m_numElements; ++i) {
			int il = m_element[i].getSize();
			for (int j1 = 0; j1 < il; ++j1)
				if (m_element[i].m_data[j1] >= numVert)
					numVert = m_element[i].m_data[j1]+1;
		}
		int ne = 0;				// counter for number of unique edges 
		// One bucket per smaller endpoint. A duplicate lookup therefore scans only the edges that
		// start at one vertex.
		Vector[] vl = new Vector[numVert];	// Temporary list
		int[] sort = new int[2];
		boolean found;

		for (i = 0; i < m_numElements; ++i) {
			int il = m_element[i].getSize();
			for (int j1 = 0; j1 < il; ++j1) {
				sort[0] = m_element[i].m_data[j1];
				sort[1] = m_element[i].m_data[(j1+1)%il];
				// List has sorted vertex indices
				if (sort[0] > sort[1]) {
					// Swap smaller index in front 
					int k = sort[0];
					sort[0] = sort[1];
					sort[1] = k;
				}
				found = false;
				if (vl[sort[0]] != null) {
					// Check whether list already contains edge end point
					int s  = vl[sort[0]].size();
					for (j = 0; j < s; ++j) {
						e = (PgElementEdge)vl[sort[0]].elementAt(j);
						if (e.getEdgeInd(1) == sort[1]){
							found = true;
							break;
						}
					}
				} else
					vl[sort[0]] = new Vector();
				// When found is true, e still holds the matching edge from the scan above.
				if (found)
					// Edge already encountered,  advance to next.
					e.addElement(i, (j1-1+il)%il);
				else {
					++ne;
					e = new PgElementEdge(sort[0], sort[1]);
					// The stored local index j1-1 is the neighbour slot of edge (j1, j1+1), i.e.
					// in a triangle the vertex opposite it. E.g. in triangle [a,b,c], edge b-c
					// (j1=1) is stored with slot 0.
					e.addElement(i, (j1-1+il)%il);
					vl[sort[0]].addElement(e);
				}
			}
		}
		// Allocate edge array.
		PgElementEdge[] elEdge = new PgElementEdge[ne];
		int countEdges = 0;
		// Edges come out ordered by smaller endpoint, then in the order first met.
		for (i = 0; i < numVert; ++i)
			if (vl[i] != null) {
				for (j = 0; j < vl[i].size(); ++j) {
					e = (PgElementEdge)vl[i].elementAt(j);
					elEdge[countEdges] = e;
					++countEdges;
				}
			}
		
		if (countEdges != ne) {
			PsDebug.warning("numEdges is wrong, edge list is void");
			PsDebug.warning("\t numEdges = "+ ne+", countEdges = "+countEdges);
		}
		return elEdge;
	}

	/** 
	* Return edge (vertexA, vertexB) if it exists, otherwise return null.
	* If more than one element has this edge, all these elements are returned 
	* in a PgElementEdge object with n adjacent elements.
	*/
	public PgElementEdge getEdge(int vertexA, int vertexB) {

		// Check all elements for this edge
		PgElementEdge e = null;
		// Records slot j-1 when vertexB follows vertexA, and slot j-2 when it precedes vertexA;
		// these are the neighbour slots of edges (j, j+1) and (j-1, j). Returns null if no element
		// has the edge.
		int i, j, n, m;
		for (i = 0; i < m_numElements; ++i) {
			int[] vInd = m_element[i].m_data;
			if (vInd == null)
				continue;
			n = vInd.length;
			for (j = 0; j < n; ++j) {
				m = -1;
				if (vInd[j] != vertexA)
					continue;
				// Found vertexA, check both direction for B
				if (vInd[(j+1)%n] == vertexB)
					m = (j-1+n)%n;
				else if (vInd[(j-1+n)%n] == vertexB)
					m = (j-2+n)%n;
				else continue;
				// Edge candidate found.
				if (e == null)
					e = new PgElementEdge(vertexA, vertexB);
				e.addElement(i, m);
			}
		}
		
		return e;
	}


	// ===== DISPLAY FUNCTIONALITY =======================================

	/** Access global tag color attribute for boundaries.*/
	public Color getGlobalBndTagColor() {
		return m_globalBndTagColor.getColor();
	}
	
	/** Set global tag color attribute for boundaries.*/
	public void setGlobalBndTagColor(Color c) {
		m_globalBndTagColor.setColor(c);
	}

	/** Flag whether element back colors are shown.*/
	public boolean isShowingElementBackColor() {
		return m_bShowElementBackColor;
	}
	
	/** Set flag whether element back colors are shown.*/
	public void showElementBackColor(boolean b) {
		// Enables the global back color attribute together with the flag.
		m_globalElementBackColor.setEnabled(b);
		m_bShowElementBackColor = b;
	}

	/** Return back color of element <i>i</i>, or null if the index is out of range.*/
	public Color getElementBackColor(int i) {
		if (i < 0 || i >= m_numElements)
			return null;
		
		return m_elementBackColor[i];
	}

	/** Set back color of element <i>i</i>, allocating back colors if needed.*/
	public boolean setElementBackColor(int i, Color c) {
		if (i < 0 || i >= m_numElements) {
			PsDebug.warning("index="+i+" out of range");
			return false;
		}
		if (c == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		
		// The allocation covers m_maxNumElements entries, so later indices below m_numElements
		// need no new allocation.
		if (m_elementBackColor == null || i >= m_elementBackColor.length) {
			assureElementBackColors();
		}
		
		m_elementBackColor[i] = c;	
		
		return true;
	}

	// ===== COMMON ELEMENT SET GENERATORS =======================================

	/**
	* Generate a spherical element set.
	* @param nLon  number of vertices in the longitudinal direction
	* @param nLat  number of vertices in the latitudinal direction
	* @param r  radius of sphere
	*/
	public void computeSphere(int nLon, int nLat, double r) {
		if (m_dim < 3) {
			PsDebug.warning("vertex dimension = "+m_dim+" too small.");
			return;
		}
		// Define vertex poitions.
		super.computeSphere(nLon, nLat, r);

		// Generate connectivity.
		makeQuadrConn(nLon, nLat);

		// Set boundary.
		makeQuadrBnd(nLon, nLat);
	}


	/**
	* Generation of a copy of a objects is usually though a method of 
	* subclasses. This functionality allows to generate objects from 
	* copies of the generic reference at this high level. 
	* The method uses the clone methods of the subclasses 
	* if they define a more specific clone procedure. 
	*/
	@Override
	public Object clone() {
		// Each global attribute is cloned below and given the clone as parent.
		PgElementSet es = (PgElementSet)super.clone();

		if (es == null)
			return null;

		// Since cloning does not take care to initialize parent field
		// one fails to have parentage to global display attributes.
		// So clone each global attribute and set attribute's parent,
		es.m_globalElementColor = (PdColor)m_globalElementColor.clone();
		es.m_globalElementBackColor = (PdColor)m_globalElementBackColor.clone();
		es.m_globalElementTagColor = (PdColor)m_globalElementTagColor.clone();
		
		// The parent is reset so that attribute changes notify the clone instead of this object.
		es.m_globalElementColor.setParent(es);
		es.m_globalElementTagColor.setParent(es);

		es.m_globalBndSize = (PuDouble)m_globalBndSize.clone();
		es.m_globalBndColor = (PdColor)m_globalBndColor.clone();
		es.m_globalBndTagColor = (PdColor)m_globalBndTagColor.clone();
		
		es.m_globalBndSize.setParent(es);
		es.m_globalBndColor.setParent(es);
		es.m_globalBndTagColor.setParent(es);

		es.m_globalEdgeSize = (PuDouble)m_globalEdgeSize.clone();
		es.m_globalEdgeColor = (PdColor)m_globalEdgeColor.clone();
		es.m_globalEdgeTagColor = (PdColor)m_globalEdgeTagColor.clone();
		
		es.m_globalEdgeSize.setParent(es);
		es.m_globalEdgeColor.setParent(es);
		es.m_globalEdgeTagColor.setParent(es);

		es.m_globalElementNormalLength = 
			(PuDouble)m_globalElementNormalLength.clone();
		es.m_globalElementNormalSize = 
			(PuDouble)m_globalElementNormalSize.clone();
		es.m_globalElementNormalColor = 
			(PdColor)m_globalElementNormalColor.clone();
		
		es.m_globalElementNormalLength.setParent(es);
		es.m_globalElementNormalSize.setParent(es);
		es.m_globalElementNormalColor.setParent(es);
		
		if (m_element != null)
			es.m_element = (PiVector[])P_Vector.clone(m_element);
		// Color objects are immutable, so a shallow array copy suffices.
		if (m_elementColor != null)
			es.m_elementColor  = m_elementColor.clone();
		if (m_elementBackColor != null)
			es.m_elementBackColor  = m_elementBackColor.clone();

		if (m_elementNormal != null)
			es.m_elementNormal = (PdVector[])P_Vector.clone(m_elementNormal);

		if (m_elementTexture != null)
			es.m_elementTexture = (PdVector[][])P_Vector.clone(m_elementTexture);

		if (m_neighbour != null)
			es.m_neighbour = (PiVector[])P_Vector.clone(m_neighbour);

		if (m_bndList != null) {
			// Drops any boundary reference copied from this object before the cloned polygons are
			// attached.
			es.removeBoundaries();
			int k, count = getNumBoundaries();
			if (count > 0) {
				// The array is copied and each polygon cloned; setBoundary then points them at es.
				PgBndPolygon[] np = m_bndList.clone();
				// Clone all refered PgBndPolygon objects here.
				for (k = 0; k < count; ++k)
					np[k] = (PgBndPolygon)np[k].clone();
				
				es.setBoundary(np);
			}
		}

		if (m_elementSaved != null)
			es.m_elementSaved = (PiVector[])P_Vector.clone(m_elementSaved);

		if (m_edge != null)
			es.m_edge = (PiVector[])P_Vector.clone(m_edge);
		if (m_edgeColor != null)
			es.m_edgeColor = m_edgeColor.clone();

		return es;
	}

	/**
	* Generate triangle out of 3 vertices.
	* The location of intermediate vertices is equidistant, 
	* spanning over the three edges.
	* @param ver  array of 3 initial vertices
	* @param numEdgeVert  number of vertices on each edge
	*/
	public void buildTriangle(PdVector[] ver, int numEdgeVert) {
		if (ver == null || ver.length < 3) {
			PsDebug.warning("no initial vertices or wrong number");
			return;
		}
		// numEdgeVert vertices per edge give n(n+1)/2 vertices and (n-1)^2 triangles. E.g. 3 per
		// edge gives 6 vertices and 4 triangles. numEdgeVert must be at least 2.
		int numVert = numEdgeVert*(numEdgeVert+1)/2;
		int numElem = (numEdgeVert-1)*(numEdgeVert-1);
		// Set sizes.
		setNumVertices(numVert);
		setNumElements(numElem);

		// Loop over vertex rows along first edge to opposite corner. 
		// Fill all vertices by interpolation of corner vertices.
		PdVector v0 = new PdVector(m_dim);
		PdVector v1 = new PdVector(m_dim);
		int i,j;
		double t, tv;
		int vInd = 0;
		for (i = 0; i < numEdgeVert; ++i) {
			// Row i runs from the point at t between ver[0] and ver[1] to the point at t between
			// ver[2] and ver[1]. It holds numEdgeVert-i vertices, so the last row is ver[1] alone.
			t = (double)i/(numEdgeVert-1);
			// Generate start and end vertex of row
			v0.blend(1.-t, ver[0], t, ver[1]);
			v1.blend(1.-t, ver[2], t, ver[1]);
			m_vertex[vInd++].copy(v0);
			for (j = 1; j < numEdgeVert-i; ++j) {
				// The inner loop does not run in the last row, so its zero length is never divided
				// by.
				tv = (double)j/(numEdgeVert-1-i);
				m_vertex[vInd++].blend(1.-tv, v0, tv, v1);
			}
		}
		// Set connectivity
		makeTriangleConn(numEdgeVert);
		// Boundaries use the same row numbering as makeTriangleConn.
		makeTriangleBnd(numEdgeVert);
	}


	// ===== OTHER =======================================

	/**
	* Modify number of edges in point set.
	* The procedure also updates the m_edgeColor array.
	*/
    public void setNumEdges(int num, int coeff) {
        // Returns early when the count is unchanged, so edge colors are not resized either.
        if ( m_numEdges == num) 
            return;
		// A coeff above -1 is passed as the size of each edge vector.
		if (coeff > -1)
				m_edge = PiVector.realloc(m_edge, num, coeff);
		else	m_edge = PiVector.realloc(m_edge, num);
        m_numEdges = num;
		// Edge colors are resized only when present.
		if (m_edgeColor != null)
			assureEdgeColors();
    }


	// ======    Technical parameters  ================================

	/** Flag to indicate whether element's backface is shown.*/
	public boolean isShowingBackface() {
		return m_bShowBackface;
	}

	/** Flag to indicate whether element's tagged edges are shown 
	* in different color.*/
	public boolean isShowingTaggedEdges() {
		return m_bShowTaggedEdges;
	}

	/** Show element's backface.*/
	public void showBackface(boolean b) {
		m_bShowBackface = b;
		// Turning the backface on computes element normals when none exist.
		if (m_bShowBackface && m_elementNormal == null)
			makeElementNormals();
	}

	/** Show element's tagged edges in different color.*/
	public void showTaggedEdges(boolean b) {
		m_bShowTaggedEdges = b;
	}

	// ===== OTHER =======================================

    /** Flip interior edges to obtain an equalized triangulation.*/
    public void flipEdges() {
        // Works on triangles with valid m_neighbour. An interior edge is flipped when the two
        // angles facing it sum to more than the two angles at its ends. Passes repeat until no
        // flip happens or 10 passes have run.
        if (m_dimOfElements != 3) {
            PsDebug.warning("valid for triangulations only");
            return;
        }
        // Allocate temporary points.
        PdVector [] pt = new PdVector [4];
        // vec0[nb] is the edge from pt[nb] to pt[nb+1] around the quadrilateral.
        PdVector [] vec0 = PdVector.realloc(null, 4, m_dim);
		double [] angle = new double [4]; 
        boolean changed;
		// Counters
		int numFlips = 0;
		int pass = 0;
		int numSkipped = 0;
			
		PdVector nu = new PdVector(3);
		PdVector nv = new PdVector(3);
		PdVector nt = new PdVector(3);
		changed = true;
		while (changed) {
			++pass;
			if (pass > 10) {
				PsDebug.warning("too many passes");
				break;
			}
			changed = false;
			for (int k = 0; k < m_numElements; k++) {
				for (int i = 0; i <3; i++) {
					// Check and change edge (i,i+1)
					int iv = m_neighbour[k].m_data[i];
					// Each interior edge is handled once, from the element with the larger index;
					// boundary edges are never flipped.
					if (iv == -1 || iv > k)
						// Only check internal edges, otherwise skip edge.
						continue;
						
					int li = (i+1)%3;		// left 
					int ri = (i+2)%3;		// right
					// ii is the corner of iv opposite the shared edge. With consistent
					// orientation, iv holds k[ri] in slot ri2 and k[li] in slot li2.
					int ii = getOppVertexLocInd(k, i);
					int ri2 = (ii+1)%3;
					int li2 = (ii+2)%3;
					// The outer neighbours across li of k and across li2 of iv both touch k[ri];
					// those across ri and ri2 both touch k[li]. If either pair is one element,
					// that vertex has only three triangles around it.
					if (	m_neighbour[k].m_data[li] == m_neighbour[iv].m_data[li2] 
						&&	m_neighbour[k].m_data[li] > -1
						||	m_neighbour[k].m_data[ri] == m_neighbour[iv].m_data[ri2] 
						&&	m_neighbour[k].m_data[ri] > -1
					) {
						// Do not flip an edge here as new triangulation would be degenerated. 
						++numSkipped;
						continue;
					}
					// pt lists the quadrilateral k[i], k[li], the far corner of iv, k[ri]; the
					// shared edge is its diagonal from pt[1] to pt[3].
					pt[0] = m_vertex[m_element[k].m_data[i]];
					pt[1] = m_vertex[m_element[k].m_data[li]];
					pt[2] = m_vertex[m_element[iv].m_data[ii]];
					pt[3] = m_vertex[m_element[k].m_data[ri]];

					// Compute vectors pointing to neighbours
					for (int nb = 0; nb < 4; nb++)
						vec0[nb].sub(	pt[(nb+1)%4], pt[nb]);
		
					// nu and nv are the triangle normals at pt[0] and pt[2]. Their normalized sum
					// nt gives the reference direction for the oriented angles.
					nu.cross(vec0[3], vec0[0]);
					nu.normalize();
					nv.cross(vec0[1], vec0[2]);
					nv.normalize();
					nt.add(nu, nv);
					nt.normalize();
		
					// Compute angles at each vertex.
					for (int b = 0; b<4; ++b) {
						// angle[b] is the interior angle at pt[b], between the incoming edge
						// vec0[b-1] and the outgoing edge vec0[b].
						angle[b] = Math.PI - PdVector.angleWithOrientation(
							vec0[(b-1+4)%4], vec0[b],nt);
					}
					// angle[0] and angle[2] face the shared diagonal. In a planar convex
					// quadrilateral all four angles sum to 2 pi, so this flips exactly when the
					// facing angles exceed pi. E.g. a square has four 90 degree angles and stays
					// as it is, since the test is strict.
					if (angle[0]+angle[2] > angle[1]+angle[3]) {
						++numFlips;
						changed = true;
						// Set the four neighbours new.
						int ni;
						// The element across edge k[i]-k[ri] moves to iv, and the element across
						// iv's far corner to k[li] moves to k. Both lookups read the unchanged
						// neighbour lists of k and iv, so they must come before the updates below.
						if ((ni = m_neighbour[k].m_data[li]) > -1)
							m_neighbour[ni].m_data[getOppVertexLocInd(k,li)] = iv;
						if ((ni = m_neighbour[iv].m_data[ri2]) > -1)
							m_neighbour[ni].m_data[getOppVertexLocInd(iv,ri2)] = k;

						// Set vertices for new list.
						m_element[k].m_data[ri] = m_element[iv].m_data[ii];
						// k's corner ri becomes iv's far corner, and iv's corner li2 becomes k[i];
						// the new diagonal runs from k[i] to the far corner.
						m_element[iv].m_data[li2] = m_element[k].m_data[i];

						// Set neighbours of both flipped triangles.
						m_neighbour[k].m_data[i] = m_neighbour[iv].m_data[ri2];
						m_neighbour[iv].m_data[ii] =  m_neighbour[k].m_data[li];
						// The list pointers need to point among each other as well. Set last.
						m_neighbour[k].m_data[li] = iv;
						m_neighbour[iv].m_data[ri2] = k;
					}
				}
			}
		}
		// Rebuild element indices of boundaries without tag 2.
		for (int b = 0; m_bndList != null && b < m_bndList.length; b++) {
			// Boundary element indices are rebuilt, since flips change which element holds each
			// boundary edge.
			if (m_bndList[b].hasTag(2) == false) {
				m_bndList[b].makeElementInd();
			}
		}
    }


/**
* Get number of edges belonging to the boundary of the surface.
* Each combination in <i>m_neighbour</i> having the -1 is an edge 
* belonging to the surface boundary.
*/
public int getNumBoundaryEdges() {
	int ne = 0;
	// Without neighbour data every edge counts as a boundary edge.
	if (m_neighbour == null) {
		for (int i = 0; i < m_numElements; i++)
			ne += m_element[i].getSize();
	} else {
		for (int i = 0; i < m_numElements; i++)
			for (int j = 0; j < m_element[i].getSize(); j++)
				if (m_neighbour[i].m_data[j] == -1)
					++ne;
	}
	return ne;
}

/**
* Get number of edges of the mesh.
* This number differs from <i>m_numEdges</i>.
* An edge shared by two elements is counted only from the element with 
* the larger index; boundary edges are always counted.
*/
public int getNumEdges() {
	int ne = 0;
	// Without neighbour data each shared edge is counted once per element.
	if (m_neighbour == null) {
		for (int i = 0; i < m_numElements; i++)
			ne += m_element[i].getSize();
	} else {
		// E.g. two triangles sharing one edge: element 0 lists neighbour 1 and two -1 entries, and
		// element 1 lists neighbour 0 and two -1 entries. Element 0 counts 2, element 1 counts 3,
		// and the total is 5.
		for (int i = 0; i < m_numElements; i++)
			for (int j = 0; j < m_element[i].getSize(); j++)
				if (m_neighbour[i].m_data[j] < i)
					++ne;
	}
	return ne;
}

/**
* Get number of vertices belonging to the boundary of the surface,
* i.e. vertices having tag 13.
*/
public int getNumBoundaryVertices() {
	int nv = 0;
	for (int i = 0; i < m_numVertices; i++)
			if (m_vertex[i].hasTag(13))
				++nv;
	return nv;
}


	/** 
	* Flag PgElementSet to consist of only consistant polygons.
	* No partial or degenerate elements.
	*/
	public void setConforming(boolean b) {
		// Boundary polygons carry their own conforming flag, which is kept equal to the set's flag
		// here.
		m_bConforming = b;
		// Propagate to all allocated boundary polygons.
		if (m_bndList != null) {
			for (int i = 0; i < m_bndList.length; ++i)
				if (m_bndList[i] != null)
					m_bndList[i].m_bConforming = m_bConforming;
		}
	}


	/** Flag true, if edges are labeled, false, otherwise.*/

	/** Flag true, if element labels are shown, false, otherwise.*/


	/** Dimension of the elements.*/

	/** Number of elements.*/

	/** Maximal number of elements     .*/

	/** Element list.*/

	/** Element color list, optional.*/

	/** Element backside color list, optional.*/

	/** Element normal directions.*/

	/** Directly adjacent neighbour elements    {@code [element no, neighbour no]}.*/

	/** List of polygonal boundaries.*/

	/** Flag true, if boundaries are drawn, false, otherwise.*/

	/** Flag true, if only tagged boundaries are drawn, false, otherwise.*/

	/** Common boundary color, used if individual colors not set.*/

	/** Common tagged boundary color, used if individual colors not set.*/

	/** Common size (line width) of boundaries.*/

	/** Conforming element connectivity.*/

	/** Flag true, if element textures are shown, false, otherwise.*/

	/** Element texture coordinates.
	 * First is element id, then vertex id [element, vertex, texture dim] */

	/** Show only outline edges for rendering.*/

	/** Number of edges (edge elements).*/

	/** Edge list.*/

	/** Flag true if edges are rendered as lines, false, otherwise.*/

	/** Flag true if tagged edges are rendered as lines, false, otherwise.*/

	/** Edge color list to allow different edge colors, optional.*/

	/** Flag, true if edge colors are shown, false, otherwise.*/

	/** Common edge color, used if specific colors not set.*/

	/** Common tagged edge color, used if specific colors not set.*/

	/** Common size (line width) of edges.*/

	/** Flag for rendering elements, if set, render elements, if not set, don't.*/

	/** Flag for rendering tagged elements.
	 * If set, render polygonal faces with element tags, if not set, don't.*/

	/** Show backface of elements in different (darker) colors.*/


	/** Flag for rendering element normal directions.*/

	/** Flag for rendering element normal direction as arrows.*/

	/** Length of element normal direction arrows, relative to global element size.*/

	/** Line width size of element normal direction arrows.*/

	/** Common element normal color, used if specific colors not set.*/


	/** Flag true, if element colors are shown, false, otherwise.*/

	/** Global face color.*/

	/** Global tagged face color.*/

	/** Global backface color.*/

	/** Flag true, if element back side color is shown, false, otherwise.
	 * But do not use this flag, use backface-color = null instead.*/

	/** Flag true, if element back side color is shown, false, otherwise.
	 * But do not use this flag, use backface-color = null instead.*/


	/**
	 * Create surface of square grid using quad4 topology,
	 * or tri3 topology if the element dimension is already 3.
	 * Build connectivity and neighbours only, vertex side must
	 * already exist.
	 */
	public void makeQuadrConn(int numX, int numY) {
		// Grid vertex (j,i) has index j*numY+i, with j from 0 to numX-1 and i from 0 to numY-1.
		// The vertex array must already hold numX*numY vertices. Grids with fewer than two
		// vertices in either direction are left unchanged.
		int i, j, k;
		// Check dimensions.
		if (numX<2 || numY<2) {
			return;
		}
		// Adjust dimension of elements (dim=4 or 3).
		if (m_dimOfElements == 3) {
			// Triangles are used only when the set already has triangles. Each cell yields
			// triangles k and k+1, and cells are numbered column by column, 2*(numY-1) per column.
			setNumElements(2*(numX-1)*(numY-1));
			// Set indices of triangular faces.
			for (k=0,j=0; j<numX-1; j++) {
				for (i=0; i<numY-1; i++) {
					// First triangle is (j,i), (j+1,i), (j,i+1); second is (j,i+1), (j+1,i),
					// (j+1,i+1). They share the diagonal from (j+1,i) to (j,i+1).
					m_element[k++].set(j*numY+i, (j+1)*numY+i, j*numY+i+1);
					m_element[k++].set(j*numY+i+1, (j+1)*numY+i, (j+1)*numY+i+1);
				}
			}

			// Define neighbours
			for (k=0,j=0; j<numX-1; j++) {
				for (i=0; i<numY-1; i++) {
					// First triangle: slot 0 faces the diagonal (k+1). Slot 1 faces the j side,
					// toward the second triangle of the same row in column j-1. Slot 2 faces the i
					// side, toward the second triangle of the cell below. Values that point
					// outside the grid are overwritten by the loops below.
					m_neighbour[k].set(k+1, k-2*(numY-1)+1, k-1);
					++k;
					// Second triangle: slot 0 faces the j+1 side, toward the first triangle in
					// column j+1. Slot 1 faces the i+1 side, toward the cell above. Slot 2 faces
					// the diagonal.
					m_neighbour[k].set(k+2*(numY-1)-1, k+1, k-1);
					++k;
				}
			}

			// Fixe element neighbour at boundary.
			for (k=0,j=0; j<numX-1; j++) {
				// In each column, the first triangle of row i=0 and the second triangle of the
				// last row lose their neighbours across the i=0 and i=numY-1 grid sides.
				m_neighbour[k].m_data[2] = -1;
				k += 2*(numY-1)-1;
				m_neighbour[k].m_data[1] = -1;
				++k;
			}

			// Fix bottom boundary.
			for (k=0,i=0; i<numY-1; i++) {
				// First triangles of column 0 face the j=0 side.
				m_neighbour[k].m_data[1] = -1;
				k += 2;
			}
			// Fix top boundary.
			for (k=2*(numY-1)*(numX-2)+1,i=0; i<numY-1; i++) {
				// Second triangles of the last column, starting at 2*(numY-1)*(numX-2)+1, face the
				// j=numX-1 side.
				m_neighbour[k].m_data[0] = -1;
				k += 2;
			}
		} else {
			// Any element size other than 3 is switched to quadrilaterals, which resets all
			// neighbours to -1.
			setDimOfElements(4);
			setNumElements((numX-1)*(numY-1));
			// Set indices of quadrilateral faces.
			for (k=0,j=0; j<numX-1; j++) {
				for (i=0; i<numY-1; i++) {
					// Quad k = j*(numY-1)+i has vertices (j,i), (j+1,i), (j+1,i+1), (j,i+1). E.g.
					// numX=numY=3 gives 9 vertices and 4 quads, and quad 3 is [4,7,8,5].
					m_element[k++].set(j*numY+i, (j+1)*numY+i,
									   (j+1)*numY+i+1, j*numY+i+1);

				}
			}
			// Define neighbours
			for (k=0,j=0; j<numX-1; j++) {
				for (i=0; i<numY-1; i++) {
					// Slot 0 faces the j+1 side, slot 1 the i+1 side, slot 2 the j side and slot 3
					// the i side.
					m_neighbour[k].set(k+numY-1, k+1, k-(numY-1), k-1);
					k++;
				}
			}

			// Fixe element neighbour at boundary.
			for (k=0,j=0; j<numX-1; j++) {
				// In each column, the quad at i=0 loses slot 3 and the quad at i=numY-2 loses slot
				// 1.
				m_neighbour[k].m_data[3] = -1;
				k += numY-1-1;
				m_neighbour[k].m_data[1] = -1;
				++k;
			}

			// Fix bottom boundary.
			for (k=0,i=0; i<numY-1; i++) {
				// Quads of column 0 face the j=0 side.
				m_neighbour[k].m_data[2] = -1;
				k++;
			}
			// Fix top boundary.
			for (k=(numY-1)*(numX-2),i=0; i<numY-1; i++) {
				// Quads of the last column face the j=numX-1 side.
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
		// Always produces triangles. Neighbours come from makeNeighbour, since the fixed neighbour
		// pattern of makeQuadrConn does not fit alternating diagonals.
		setNumElements(2*(numX-1)*(numY-1));
		// Set indices of triangular faces.
		for (k=0,j=0; j<numX-1; j++) {
			for (i=0; i<numY-1; i++) {
				if(!alternateRow) {
					// Cells with even i (or even j when alternateRow is set) use the diagonal from
					// (j+1,i) to (j,i+1), as in makeQuadrConn. Odd cells use the diagonal from
					// (j,i) to (j+1,i+1).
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
		// Clears tag 13 on all vertices, then sets it on the vertices of boundary edges. A
		// neighbour array of the same length as the element array is required; otherwise only the
		// clearing happens.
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
							// The boundary edge of slot i runs from local vertex i+1 to i+2.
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
			// Non-conforming sets keep whatever neighbours they already have.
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
			// One element on the edge means boundary.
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
					// An edge shared by more than two elements is treated as a boundary edge for
					// all of them.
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
		// Both formulas assume a surface of genus zero, where V - E + F = 2 - b. For triangles E =
		// (3F + nbe)/2, which gives b = 2 - V + (F + nbe)/2; F + nbe is always even, so the
		// integer division is exact. E.g. one triangle (V=3, F=1, nbe=3) gives 1, and a closed
		// tetrahedron gives 0.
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
			// The matrix acts on homogeneous coordinates, so its size is the vertex dimension plus
			// one.
			PsDebug.warning("missing or wrong transformation matrix mat = "+mat);
			return null;
		}

		// Begin with inherited reflection.
		PgElementSet reflectGeom = (PgElementSet)super.reflect(mat, sameOrient, sameNormal);

		// Flip element orientations.
		if (sameOrient==false) {
			// Reverse element faces.
			PiVector ivec[] = reflectGeom.getElements();
			// Inverting the vertex order flips orientation; the neighbour slots below are
			// realigned so that slot s still faces the edge from s+1 to s+2.
			for (int i=0; i<m_numElements; i++)
				ivec[i].invert();

			// Reverse neighbour faces.
			ivec = reflectGeom.getNeighbours();
			if (ivec!=null) {
				for (int i=0; i<m_numElements; i++)
				{
					ivec[i].invert();
					// Reversed neighbours already match for triangles; each vertex beyond three
					// needs one more cyclic shift. E.g. a quad must end with [n0,n3,n2,n1], as in
					// flipOrientation.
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
				// Normals are transformed from this set's normals, then negated unless sameNormal
				// is set.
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
				// Texture vectors are reversed per element to stay aligned with the reversed
				// vertex order.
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
		// setEdge at index m_numEdges grows the list by one, so the new edge is at m_numEdges-1.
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
		// Textures, like normals, count as present only at full capacity.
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
		// -1 marks an unknown or varying element size; setMaxNumElements(0) then shrinks the
		// element arrays to zero slots.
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
		// Edge colors are sized to m_numEdges, unlike element arrays, which follow
		// m_maxNumElements.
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
		// The polygons are attached, not copied, and each one is pointed at this set.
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
		// Existing polygons are kept for indices below num; new ones get this set's vertex and
		// vector dimensions.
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
		// Negative or unchanged dimensions are ignored.
		if(dim<0 || dim==m_dim) {
			return;
		}
		super.setDimOfVectors(dim);

		// Adjust element normal direction.
		if (m_elementNormal!=null) {
			// All m_maxNumElements normals are resized, not only the used ones.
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
		// n vertices per curve give n(n+1)/2 vertices and (n-1)^2 triangles in the row layout of
		// makeTriangleConn, where row k holds n-k vertices. E.g. n=4 gives rows 0-3, 4-6, 7-8 and
		// 9, and vertex 5 is the only interior vertex.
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
		// First pass: interior point l of row k interpolates between vertex k of pg[0] and vertex
		// n-1-k of pg[1]. It assigns rather than adds, so it must run before the two passes that
		// add.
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
		// The second and third passes interpolate along the other two directions of the triangle
		// and add into the same interior slots.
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
		// Each interior vertex now holds the sum of three interpolations; dividing by 3 gives
		// their mean.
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
		// Boundary vertices are written last and override the interior passes. pg[0] runs along
		// the first vertex of every row and ends at the apex vertex np-1.
		for (k=0; k<n; k++) {
			m_vertex[ib].copy(pg[0].m_vertex[k]);
			ib += n-k;
		}
		// Set base vertex 2.
		ib--;
		// pg[1] runs from the apex along the last vertex of every row and ends at the end of row 0
		// (index n-1).
		for (k=0; k<n; k++) {
			m_vertex[ib].copy(pg[1].m_vertex[k]);
			ib -= k+1;
		}
		// Set base vertex 3.
		ib = ib+n;
		// pg[2] runs along row 0 from index n-1 back to 0. The end of each curve must therefore
		// equal the start of the next, around the triangle.
		for (k=0; k<n; k++) {
			m_vertex[ib].copy(pg[2].m_vertex[k]);
			ib--;
		}

		makeTriangleConn(n);
		makeTriangleBnd(n);
		// Set boundary constraints.
		for  (int i=0; i<cn.length; i++) {
			// makeTriangleBnd creates three boundaries; each gets the constraint with the same
			// index.
			m_bndList[i].m_bndConstraint = cn[i];
		}
	}
	/**
	*  m_numElements contains the current number of elements.
	*/
	/**
	*  m_maxNumElements contains the allocated size of the element related arrays.
	*/
	/**
	*  m_element is the array describing all element indices. Each element carries a tag
	*  specifying its status.
	*/
	/**
	*  m_elementColor is the color associated to each element.
	*/
	/**
	*  m_elementBackColor is the back color associated to each element.
	*/
	/**
	*  m_elementNormal contains the normal vector per element.
	*/
	/**
	*  m_neighbour contains the neighbours of elements: neighbours list the elements sharing the
	*  common edge, where index -1 marks that the respective edge is a boundary edge.
	*  Note: m_neighbour can be accessed directly by derived classes to avoid additional method
	*  calls.
	*/
	/**
	*  m_bShowBoundaries, if true, specifies to show edges only adjacent to one element which
	*  form the boundary.
	*/
	/**
	*  m_bShowTaggedBoundaries, if true, specifies that boundary edges with tag should be
	*  shown.
	*/
	/**
	*  m_globalBndColor specifies the global color used for boundaries unless a specific color
	*  is set.
	*/
	/**
	*  m_globalBndTagColor is the global color used for tagged boundaries unless a specific
	*  color is set.
	*/
	/**
	*  m_globalBndSize is the global size of boundaries.
	*/
	/**
	*  m_elementSaved holds a saved element array.
	*/
	/**
	*  m_savedNumVertices keeps a saved number of vertices.
	*/
	/**
	*  m_bShowElementTexture, if true, specifies that individual element texture should be
	*  shown.
	*/
	/**
	*  m_elementTexture contains the texture coordinates per element vertex. The order of texture
	*   vertices must coincide with the order of the element vertices.
	*/
	/**
	*  m_bShowOutline specifies whether the outline is displayed.
	*/
	/**
	*  m_bShowEdges, if true, specifies that element edges be shown.
	*  @see  #m_bShowBoundaries
	*/
	/**
	*  m_bShowTaggedEdges, if true, specifies that edges with tag should be shown.
	*  @see  #m_bShowBoundaries
	*/
	/**
	*  m_bShowEdgeColors, if true, specifies that individual colours of edges should be shown.
	*/
	/**
	*  m_globalEdgeColor specifies the global color used for edges unless a specific color is set.
	*/
	/**
	*  m_globalEdgeTagColor is the global color used for tagged edges unless a specific color is
	*  set.
	*/
	/**
	*  m_globalEdgeSize is the global edge size.
	*/
	/**
	*  m_bShowElements, if true, specifies to show all faces.
	*/
	/**
	*  m_bShowTaggedElements, if true, specifies that elements with tag should be shown.
	*  @see   #m_bShowElements
	*/
	/**
	*  m_bShowBackface, if true, specifies to draw backface of elements.
	*/
	/**
	*  m_bShowElementNormals, if true, specifies to show element normals.
	*/
	/**
	*  m_bShowElementNormalArrow, if true, specifies to show element normal arrow.
	*/
	/**
	*  m_globalElementNormalLength used to specify the length of element normals.
	*/
	/**
	*  m_globalElementNormalSize used to specify the line width of element normals.
	*/
	/**
	*  m_globalElementNormalColor used to specify the color of element normals.
	*/
	/**
	*  m_bShowElementColors, if true, specifies that individual element colours should be shown.
	*/
	/**
	*  m_globalElementColor specifies the global color used for faces unless a specific color is set.
	*/
	/**
	*  m_globalElementTagColor is the global color used for tagged elements unless a specific
	*  color is set.
	*/
	/**
	*  m_globalElementBackColor specifies the global back color used for faces unless a specific color
	*  is set.
	*/
	/**
	*  m_bShowElementBackColor, if true, specifies that only one backface colour should be shown
	* for all faces.
	*/
	/**
	*  m_bShowElementBackColors, if true, specifies that individual back colours should be shown.
	*/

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
		// The plane is taken from the first three vertices only.
		normal.normalOfPlane(elemVc[0], elemVc[1], elemVc[2]);
		double height = PuVectorGeom.distOfPointToPlane(origin, elemVc[0], normal);
		// Cone volume is base area times height divided by 3.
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
			// Channel averages are truncated to int, and alpha is not carried over. E.g. corners
			// with red 255, 255 and 0 give 170.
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
		// sum holds the red, green and blue sums per vertex; vcNr counts incident elements.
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
			// A vertex in no element has vcNr 0. 1/0 is infinity, 0 times infinity is NaN, and
			// casting NaN to int gives 0, so such vertices become black.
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
		// Vertex i*numVDir+j blends the two side points, matching makeQuadrConn's numbering with
		// numX = numUDir. The corners go in order 0 to 3 around the rectangle.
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
		// Normals get m_dim components, one per capacity slot.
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
		// Requires neighbour information for every element.
		for (int i = 0; i < m_numElements; i++) {
			int size = m_element[i].getSize();
			for (int j = 0; j < size; j++) {
				// Slot j faces the edge from local vertex j+1 to j+2, so those two vertex normals
				// are cleared.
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
		geom.setState(PvGeometryIf.SHOW_EDGE_LABELS, isShowingEdgeLabels());
		geom.setState(PvGeometryIf.SHOW_ELEMENT_LABELS, isShowingElementLabels());
		geom.setState(PvGeometryIf.SHOW_BACKFACE, m_bShowBackface);
		geom.setState(PvGeometryIf.SHOW_OUTLINE, m_bShowOutline);
		geom.setState(PvGeometryIf.SHOW_EDGES, m_bShowEdges);
		geom.setState(PvGeometryIf.SHOW_TAGGED_EDGES, m_bShowTaggedEdges);
		geom.setState(PvGeometryIf.SHOW_EDGE_COLORS, m_bShowEdgeColors);
		if (m_bShowEdges || m_bShowOutline) {
			if (m_globalEdgeSize != null)
				geom.setGlobalEdgeSize(m_globalEdgeSize.getValue());
			if (m_globalEdgeColor != null)
				geom.setGlobalEdgeColor(m_globalEdgeColor.getColor());
			if (m_globalEdgeTagColor != null)
				geom.setGlobalEdgeTagColor(m_globalEdgeTagColor.getColor());
		}
		geom.setState(PvGeometryIf.SHOW_BOUNDARIES, m_bShowBoundaries);
		geom.setState(PvGeometryIf.SHOW_TAGGED_BOUNDARIES, m_bShowTaggedBoundaries);
		if (m_bShowBoundaries || m_bShowOutline) {
			if (m_globalBndSize != null)
				geom.setGlobalBndSize(m_globalBndSize.getValue());
			if (m_globalBndColor != null)
				geom.setGlobalBndColor(m_globalBndColor.getColor());
			if (m_globalBndColor != null)
				geom.setGlobalBndTagColor(m_globalBndTagColor.getColor());
		}
		// Transfer faces.
		geom.setState(PvGeometryIf.SHOW_ELEMENTS, m_bShowElements);
		geom.setState(PvGeometryIf.SHOW_TAGGED_ELEMENTS, m_bShowTaggedElements);
		geom.setState(PvGeometryIf.SHOW_ELEMENT_COLORS, m_bShowElementColors);
		geom.setState(PvGeometryIf.SHOW_ELEMENT_BACK_COLOR, m_bShowElementBackColor);
		geom.setState(PvGeometryIf.SHOW_ELEMENT_BACK_COLORS, m_bShowElementBackColors);
		geom.setNumElements(m_numElements);
		geom.setElements(m_element);
		// Neighbours are passed only for conforming sets.
		if (isConforming())
			geom.setNeighbours(m_neighbour);
		else
			// Non-conforming element sets pass no neighbour info.
			geom.setNeighbours(null);
		geom.setElementColors(m_elementColor);
		geom.setElementBackColors(m_elementBackColor);
		// Transfer normals and colors
		geom.setState(PvGeometryIf.SHOW_ELEMENT_NORMALS, m_bShowElementNormals);
		geom.setState(PvGeometryIf.SHOW_ELEMENT_NORMAL_ARROW, m_bShowElementNormalArrow);
		geom.setElementNormals(m_elementNormal);
		if (m_globalElementNormalSize != null)
			geom.setGlobalElementNormalSize(m_globalElementNormalSize.getValue());
		if (m_globalElementNormalLength != null)
			geom.setGlobalElementNormalLength(m_globalElementNormalLength.getValue());
		if (m_globalElementNormalColor != null)
			geom.setGlobalElementNormalColor(m_globalElementNormalColor.getColor());
		geom.setState(PvGeometryIf.SHOW_ELEMENT_TEXTURE, m_bShowElementTexture);
		// The texture image and element textures are passed only when textures are shown and an
		// image exists.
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
		// Returns the old-to-new index map of removeMarkedElements; any other element already
		// tagged 2 is removed as well.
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


	/**
	 * Expected dim of elements.
	 * A value of -1 means that the elements have varying size.
	 * Triangle elements generally have dimension 3, quads dimension 4, etc.
	 */

	/**
	 * Number of facets/polygons in T.
	 */


	/**
	 * Topology of elements (knows neighbouring vertices).
	 * Corresponds to m_vertex.
	 */

	/**
	 * Element colours.
	 * Colour specified per element.
	 */

	/**
	 * Element colours.
	 * Colour specified per element.
	 * This colours are used when the elements are viewed under
	 * an angle where the front is not visible.
	 * This could e.g. be used for indicating the different colour
	 * on the inside and the outside of a shell etc.
	 */

	/** normalized normal, arrow = unit_normal * g_normalLength. */

	/**
	 * Topology of neigbouring elements.
	 */
	
	/**
	 * Multiple connected boundary polygons in polygonal net.
	 * The list of boundary  polygon curves (linear boundaries).
	 * Each polygon segment knows the connected vertices.
	 * Describes just the topology, not the geometry.
	 */

	/**
	 * Global thickness of boundary curves (width of curves)
	 * 0 means very thin (i.e. 1 pixel).
	 */

	/**
	 * Flag indicating whether textures should be shown.
	 */
	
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


	/**
	 * Flag indicating whether we show outlines (transparent backcolor).
	 * Applies to facets.
	 */

	/**
	 * The global edge color.
	 */


	/**
	 * Flag indicating whether we show faces (flag does not have much effect now).
	 */


	/**
	 * Flag indicating whether elements have tags
	 * and therefore tag colors are shown for the
	 * elements.
	 */

	/**
	 * The global element normal color.
	 */

	/**
	 * The global element color.
	 */


   /**
	* Transfer project data to this geometry.
	* @param data the project data object
	*/
	public void setJvx(PgJvxSrc data) {

		// Flags are set first, then elements before neighbours, since setElements may reset
		// neighbours when the element size changes.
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

		// Neighbours absent from data are computed from the elements.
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

		// Element normals absent from data are computed.
		if (data.getElementNormals()!=null)
			setElementNormals(data.getElementNormals());
		else
			makeElementNormals();
		if (data.getVertexNormals()==null)
			makeVertexNormals();

		if (data.getGlobalElementNormalColor()!=null)
			setGlobalElementNormalColor(data.getGlobalElementNormalColor());
		// A value of 0 means not given and keeps the current setting.
		if (data.getGlobalElementNormalLength()!=0.0)
			setGlobalElementNormalLength(data.getGlobalElementNormalLength());
		if (data.getGlobalElementNormalSize()!=0.0)
			setGlobalElementNormalSize(data.getGlobalElementNormalSize());

		setElementTextures(data.getElementTextures());
		showElementTexture(data.isShowingElementTexture());

		showEdges(data.isShowingEdges());
		// The edge list is sized first, since setEdges copies m_numEdges entries.
		if (data.getEdges()!=null) {
			setNumEdges(data.getEdges().length, -1);
			setEdges(data.getEdges());
		}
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
				// Only element based fields are read here.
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
				vf.setBasedOn(PgVectorField.ELEMENT_BASED);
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
				// Returns slot d-1, the neighbour slot of edge (d, d+1), in either direction. E.g.
				// triangle [a,b,c] with edge (b,c) gives 0.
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

		// Growing reallocates all present element arrays; shrinking never reduces
		// m_maxNumElements. With varying sizes, dropped slots are emptied.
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
				// Neighbour references to elements at or above the new count become -1.
				if (m_neighbour[i].m_data[j]>=numElements)
					m_neighbour[i].m_data[j]= -1;
			} 
		// Slots newly taken into use start without neighbours.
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
		// Three boundaries around the row layout of makeTriangleConn. E.g. nVert=3 (rows 0,1,2 /
		// 3,4 / 5) gives boundary 0 = [0,3,5], boundary 1 = [2,4,5] and boundary 2 = [2,1,0].
		assureBoundary(numSegments);
		for (int i= 0; i<numSegments; i++) {
			m_bndList[i].setNumVertices(nVert);
			m_bndList[i].clearTag(2);
		}

		// ind is the first vertex of row j.
		int ind= 0;
		for (int j= 0; j<nVert; j++) {
			m_bndList[0].m_vertexInd.m_data[j]= ind;
			ind= ind+(nVert-j);
		}
		ind= 0;
		// ind-1 is the last vertex of row j.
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
		// Sizes below three are rejected, and -1 is returned.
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
		// m_dimOfElements is changed directly, without the slot resizing done by setDimOfElements.
		if (m_numElements==0)
			m_dimOfElements= size;
		else if (m_dimOfElements!=size)
			m_dimOfElements= -1;
		setNumElements(m_numElements+1);
		// Appending at the end needs no shifting.
		if (index==m_numElements-1) {
			m_element[m_numElements-1].setSize(size);
			m_element[m_numElements-1].copy(aNewElem);
			return true;
		}
		// Move previous elements behind insertion point.
		for (int l= m_numElements-2; l>=index; l--) {
			// Only vertex lists are shifted; neighbours, colors, normals and textures stay at
			// their old indices.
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
		// One entry per element corner, in element order; the entries are the element texture
		// vectors themselves.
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
		// Expects the flattened order of getVertexTextures; values are copied into the element
		// textures.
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
		// Rows are sized from each element's current vertex count, so this must follow any change
		// of element sizes.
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
			// Every row must have exactly one texture vector per element vertex; otherwise nothing
			// changes.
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
	* which is opposite to the local vertex vertLocInd.
	*/
	public double getEdgeLength(int elemInd, int vertLocInd) {

		// The edge opposite local vertex vertLocInd runs from vertLocInd+1 to vertLocInd+2.
		int[] elemt= m_element[elemInd].m_data;
		PdVector vert1= m_vertex[elemt[(vertLocInd+1)%(elemt.length)]];
		PdVector vert2= m_vertex[elemt[(vertLocInd+2)%(elemt.length)]];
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

		// vLoc is the slot of elemInd in the neighbour's list, which for triangles is the
		// neighbour's vertex opposite the shared edge.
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
		// With a fixed size, new element and neighbour slots get that size. Neighbours are
		// reallocated only when growing, and new ones start at -1.
		if (m_dimOfElements>-1) {
			m_element= PiVector.realloc(m_element, maxNumElems, m_dimOfElements);
			if (m_maxNumElements<maxNumElems) {
				m_neighbour= PiVector.realloc(m_neighbour, maxNumElems, m_dimOfElements);
				for (int i= m_maxNumElements; i<maxNumElems; i++)
					m_neighbour[i].setConstant(-1);
			}
		} else {
			// With varying sizes the slots are allocated without a size.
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
		// The used count is clamped when the capacity shrinks below it.
		if (m_maxNumElements<m_numElements) 
			m_numElements= m_maxNumElements;

		// Textures come last, because assureElementTextures sizes its rows from m_element, which
		// must already have the new length.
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
		// Sizes below 3 are rejected, except -1.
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
				// Every slot, used or not, gets the new size and loses its neighbours. Neighbours
				// must therefore be rebuilt after a size change, e.g. with makeNeighbour or
				// setNeighbours.
				m_element[i].setSize(aSize);
				m_neighbour[i].setSize(aSize);
				m_neighbour[i].setConstant(-1);
			}
		}
	}

// Fields:
/** Connectivity of the polygon/poyhedron elements. */

/** Color at each element. */
/** Back face color at each element. See element color. */

/** Normal at each element. */



/** Flag whether all boundaries derived for element set have to be shown. */

/** Flag whether the triangulation is conforming (default true) or not. */


/** Saved number of vertices. */

/** Texture coordinates at vertices of elements. */

/** Edge connectivity. */

/** Global color of tagged edges. */

/** Global color of tagged elements. */

/** Global color of the back faces of the elements. */


	public void 		copyElementSet(PgElementSet pg) {
		// The dimension is set before the count, so new slots get the right size. With varying
		// sizes each slot is resized before copying.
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
		// If pg has no neighbours, this set's neighbour array is dropped.
		if( p != null ) {
			if( m_dimOfElements == -1 ) {
				for ( int i=0; i<m_numElements; i++ )
					m_neighbour[i].setSize(pg.getNeighbour(i).getSize() );
			}
			PiVector.copy(m_neighbour, 0, p, 0, m_numElements);
		} else
			m_neighbour = null;
		if( pg.m_edge != null ) {
			setNumEdges( pg.m_numEdges, -1 );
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
			
		// Boundary polygons are copied into this set's own polygons, not shared.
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
		// Compacts the elements not tagged 2 and returns the map from old to new index, with -1
		// for removed elements. E.g. four elements with element 1 tagged give [0,-1,1,2].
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

		// Renumbers the surviving elements in their old order. Each entry is tested for VALID
		// before it is overwritten, so the marker value 1 cannot be taken for an index.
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
					// Neighbours that are removed map to -1, so those edges become boundary edges.
					if( m_neighbour[i].m_data[j] > -1 )
						m_neighbour[i].m_data[j] = indices[ m_neighbour[i].m_data[j] ];
				}
			}
		}
		for ( int i=0; i<m_numElements; i++ ) {
			// A new index is never larger than the old one, so copying in ascending order never
			// overwrites an entry not yet moved.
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
						// A boundary touching a removed element is tagged 2; its entries before
						// that point have already been renumbered.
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
			// Fields not based on vertices are treated as element based and compacted the same
			// way.
			if( vf.getBasedOn() != PgVectorField.VERTEX_BASED ) {
				for ( int i=0; i<m_numElements; i++ ) {
					if( indices[i] != TAKEOUT && indices[i] < i )
						vf.setVector( indices[i], vf.getVector(i) );
				}
				vf.setNumVectors( ind );
			}
		}
		
		setNumElements( ind );
		// The capacity also shrinks to the new count.
		setMaxNumElements( ind );
		
		return indices;
	}


	public void 		setElements(PiVector[] element) {
		// A null or empty array is accepted only when there are no elements.
		if ( (element == null || element.length == 0 ) && m_numElements == 0 )
			return;
		if (element.length < m_numElements) 
			PsDebug.warning("void length of element array");
		else
		{
			// Each used slot takes the input's size. The common size, or -1 if sizes differ,
			// becomes the dimension, and a change resets neighbours through setDimOfElements.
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
		// Geometries that are not element sets only copy the PgPointSet part.
		if( !(pg instanceof PgElementSet ) )
			return;
		copyElementSet( (PgElementSet)pg );
		// Update vector Field coordinates to new buffer.
		int numField= getNumVectorFields();
		// Element based fields are reattached to this set.
		for ( int l=0; l<numField; l++ ) {
			PgVectorField vf= getVectorField(l);
			if( vf.getBasedOn() == PgVectorField.ELEMENT_BASED )
				vf.setGeometry( this );
		}
	}


	/**
	* Butterfly scheme, triangle
	*/
	private void schemeButterfly(PdVector pv, int i, int j, int in, int jn, double weight[]) {
	    // Store vertex indices.
	    int v[]= new int[10];
	    // Stencil of up to ten vertex indices. Slots left at -1, always including 0 and 9, add
	    // nothing, and pv becomes the sum of weight[k] times vertex v[k].
	    v[0]   = -1;
	    v[1]   = getOppVertexInd(i, (j+(3-1))%3);
	    v[2]   = m_element[i].m_data[ j ];
	    v[3]   = getOppVertexInd(i, (j+1)%3);
	    v[4]   = m_element[i].m_data[ (j+1)%3 ];
	    v[5]   = m_element[i].m_data[ (j+(3-1))%3  ];
	    // in = -1 means there is no element on that side, so its three stencil vertices are left
	    // out.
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
		// Never returns null; an absent list becomes an empty array.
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
	public void 		showBoundaries(boolean bShow) {
		m_bShowBoundaries= bShow;
	}


	/** 
	* Flip orientation of geometry. Elements, their neighbours and
	* element normals become inverted.
	*/
	public void flipOrientation() {
		super.flipOrientation();
	// Neighbour buffer, replaced by one of twice the element size when an element has more
	// vertices.
	int szBuf= 100;
	int  indBuf[] = new int[szBuf];
		// After the vertices are reversed, neighbour j takes old slot (n-4-j) mod n, so slot s
		// still faces the edge from s+1 to s+2. E.g. triangles get [n2,n1,n0] and quads get
		// [n0,n3,n2,n1].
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
		
		// Normals are negated to match the reversed orientation.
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
	// pg's element vertex indices are shifted by the vertex count taken before super.merge.
	int vertexOffset= m_numVertices;
		if( !super.merge( pg ) )
			return false;
		if( !(pg instanceof PgElementSet ) )
			return false;

		PgElementSet triang= (PgElementSet)pg;
		
		// Different element sizes switch the set to varying size.
		if( m_numElements == 0 )
			setDimOfElements( triang.m_dimOfElements );
		else if( triang.m_dimOfElements != m_dimOfElements )
			setDimOfElements( -1 );
		int elementOffset= m_numElements;
		int newSize= m_numElements+triang.m_numElements;
		setNumElements( newSize );

		// Add connectivity.
		PiVector.copy(m_element, elementOffset, triang.m_element, 0, triang.m_numElements);
		// Update index and dimension.
		for ( int i=0; i<triang.m_numElements; i++ ) {
			int n= triang.m_element[i].getSize();
			if( m_dimOfElements == -1 )
				m_element[elementOffset+i].setSize(n);
			for ( int j=0; j<n; j++ )
				m_element[elementOffset+i].m_data[j] += vertexOffset;
		}
		if( triang.m_neighbour != null  ) {
			assureNeighbours();
			PiVector.copy(m_neighbour, elementOffset, triang.m_neighbour, 0, triang.m_numElements);
			for ( int i=0; i<triang.m_numElements; i++ ) {
				int n= triang.m_element[i].getSize();
				if( m_dimOfElements == -1 )
					m_neighbour[elementOffset+i].setSize(n);
				for ( int j=0; j<n; j++ ) {
					// -1 boundary entries stay -1; other neighbour indices are shifted by
					// elementOffset.
					if( triang.m_neighbour[i].m_data[j] > -1 )
						m_neighbour[elementOffset+i].m_data[j] += elementOffset;
				}
			}
		}
		// Normals.
		if( triang.m_elementNormal != null ) {
			assureElementNormals();
			PdVector.copy(m_elementNormal, elementOffset, triang.m_elementNormal, 0, triang.m_numElements);
		}

		// Colors.
		// Test if colors are defined.
		if( triang.m_elementColor != null  ) {
			// If only pg has colors, this set's existing elements get this set's global color.
			if( m_elementColor == null ) {
				showElementColors(triang.isShowingElementColors() );
				assureElementColors();
			// initialize new created colors with global color.
				int col= getGlobalElementColor().getRGB();
				for ( int i=0; i<elementOffset; i++ )
					setElementColor(i,new Color(col));
			
			} else
				assureElementColors();
			PdColor.copy(m_elementColor, elementOffset, triang.m_elementColor, 0, triang.m_numElements);
		} else if( m_elementColor != null ) {
			// Geometries to add don't have colors but destination geometry has.
			// fill added elements with global color of the added geometry.
			int col= triang.getGlobalElementColor().getRGB();
			// If only this set has colors, pg's elements get pg's global color.
			for ( int i=elementOffset; i<newSize; i++ )
				setElementColor(i,new Color(col));
		}
		// Back faces;
		if( triang.m_elementBackColor != null  ) {
			if( m_elementBackColor == null ) {
				showElementBackColors(triang.isShowingElementBackColors() );
				assureElementBackColors();
			// initialize new created colors with global color.
				int col= getGlobalElementBackColor().getRGB();
				for ( int i=0; i<elementOffset; i++ )
					setElementBackColor(i,new Color(col));
			} else
				assureElementBackColors();
			PdColor.copy(m_elementBackColor, elementOffset, triang.m_elementBackColor, 0, triang.m_numElements);
		} else if( m_elementBackColor != null ) {
			// Geometries to add don't have colors but destination geometry has.
			// fill added elements with global back color of the added geometry.
			int col= triang.getGlobalElementBackColor().getRGB();
			for ( int i=elementOffset; i<newSize; i++ )
				setElementBackColor(i,new Color(col));
		}
		// Texture coordinates.
		if( triang.m_elementTexture != null ) {
			assureElementTextures();
			for ( int i=0; i<triang.m_numElements; i++ ) {
				int n= triang.m_element[i].getSize();
				PdVector.copy(this.m_elementTexture[elementOffset+i], 0, triang.m_elementTexture[i], 0,n);
			}
		}
		
		// Process boundary list.
		if( triang.m_bndList != null ) {
			// getBoundaries creates an empty array when none exists.
			PgBndPolygon bndList[] = getBoundaries();
			// pg's polygon objects are appended themselves, not copies. The index shifts and the
			// element set change below therefore also apply to them in pg.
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
						m_bndList[i].m_vertexInd.m_data[j] += vertexOffset;
				}
				// One element index per boundary segment, i.e. m_numVertices-1 entries.
				if( m_bndList[i].m_elementInd != null ) {
					// Adapt also internal index.
					for (int j=0; j<m_bndList[i].m_numVertices-1; j++ )
						m_bndList[i].m_elementInd.m_data[j] += elementOffset;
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
		// Nothing happens when the whole set already has size val.
		if( m_dimOfElements == val )
			return;
			
		if( i < 0 || m_numElements <= i ) {
			PsDebug.warning("index out of range, ind = "+i);
			return;
		} else if( val < 3  ) {
			PsDebug.warning("argument aSize="+val+" out of range.");
			return;
		}

		// A single element defines the set's size; otherwise the set switches to varying size.
		if( m_numElements == 1 )
			setDimOfElements(val);
		else if( m_dimOfElements != -1 )
			setDimOfElements( -1);

		// Set new size of element.
		m_element[i].setSize( val );
		// The element's neighbours are reset to -1.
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
		// Indices past the end grow the set.
		if ( i >= m_numElements )
			setNumElements(i+1);
		setDimOfElement( i, 3);
		m_element[i].set( v0, v1, v2);
	}


	public PiVector[] 	getNeighbours() {
		return m_neighbour;
	}	


	protected void 		assureNeighbours() {
		// Keeps the array when it has m_maxNumElements entries whose sizes match their elements.
		boolean bSizeMismatch= false;
		// Test existence:
		if( m_neighbour != null && m_neighbour.length == m_maxNumElements ) {
			for ( int i=0; i<m_maxNumElements; i++ ) {
				if( m_neighbour[i].m_data== null || m_element[i].m_data == null ||
					m_neighbour[i].m_data.length != m_element[i].m_data.length ) {
					bSizeMismatch= true;
					break;
				}
			}
			if( !bSizeMismatch )
				return;
		}
		
		if ( m_dimOfElements == -1 ) {
			m_neighbour = PiVector.realloc(m_neighbour, m_maxNumElements);
			for ( int i=0; i<m_maxNumElements; i++ )
				m_neighbour[i].setSize( m_element[i].getSize() );
		} else {
			m_neighbour = PiVector.realloc(m_neighbour, m_maxNumElements, m_dimOfElements);
		}
		
		// Neighbours are reset to -1 only after a size mismatch; an array of the wrong length is
		// reallocated without that reset.
		if( bSizeMismatch ) {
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
		// Grows the set when ind is past the end; the element takes the array's length as its
		// size.
		if ( ind >= m_numElements ) 
			setNumElements(ind+1);
		int size= val.length;
		setDimOfElement( ind, size);
		m_element[ind].copy(val,size);
		return true;
	}
	
	

	/**
	 * Dimension of elements.
	 * Equals -1 if elements have varying dimension. 
	 * In this case the state variable 'm_element' must be
	 * used to store a set of tupels of type PiVector. 
	 */

	/**
	 * Number of elements.
	 */
	
	/**
	 * Maximum number of elements.
	 */
	
	/**
	 * Array of elements containing tupels of vertex indices.
	 * If the state variable 'm_dimOfElements' is positive, 
	 * a fixed number of elements uses constant tupel sizes, 
	 * and variable tupel length is indicated by a value of -1 in 'm_dimOfElements'.
	 */
	
	/**
	 * Colors associated with elements.
	 */

	/**
	 * Neighbour information for elements.
	 * Stores neighbour index numbers in the element neighbourhood across the edges of 
	 * the set elements. A value of -1 indicates that there is no neighbour, 
	 * that means the edge is a part of the boundary.
	 */
	
	/**
	 * Boundary polygons.
	 */
	
	/**
	 * Standard color for boundary. 
	 */
	
	/**
	 * Standard color for tagged boundary. 
	 */

	
	/**
	 * Flag telling whether the element set is conforming.
	 */
	
	/**
	 * Number of edges.
	 */
	
	/**
	 * Edge set with point pair representation for edges.
	 */

    /**
     * Flag telling whether to show edges.
     */
    
	/**
	 * Colors associated with edges.
	 */
	
	/**
	 * Standard color for edges. 
	 */
	
	/**
	 * Standard color for tagged edges. 
	 */



    /**
     * Standard color for elements.
     */
    
    /**
     * Standard color for tagged elements. 
     */

    /**
     * Standard back color for elements.
     */
        
    /**
     * Flag telling whether to show elements with their backcolors.
     */

	

	/**
	 * Set element.
	 * If the index exceeds the number of elements, the number of elements is enlarged. 
	 *@param elemInd
	 *@param vect
	 *@return
	 */
	public boolean setElement(int elemInd, PiVector vect) {
		if ((elemInd < 0) || (vect == null)) {
			PsDebug.warning("index out of range, corrupt argument");
			return false;
		}
		if (elemInd >= m_numElements) {
			PsDebug.warning("index=" + elemInd + " > " + m_numElements +
			"=m_numElements, bad programming style");
			setNumElements(elemInd+1);
		}
		setDimOfElement(elemInd, vect.getSize());
		m_element[elemInd].copy(vect);
		return true;
	}
	
	/**
	 * Set neighbour indices of all elements.
	 * A null argument removes the neighbour information.
	 * @param neighb
	 */
	public void setNeighbours(PiVector[] neighb) {
		if (neighb == null) {
			m_neighbour = null;
			return;
		}
                
		if (neighb.length < m_numElements) {
			PsDebug.warning("void length of neighbour array");
			return;
		}
		assureNeighbours();
		for (int i = 0; i < m_numElements; i++) {
			m_neighbour[i].setSize(neighb[i].getSize());
		}
		PiVector.copy(m_neighbour, 0, neighb, 0, m_numElements);
	}
	
	/**
	 * Tells whether the element set is conforming.
	 *@return boolean
	 */
	public boolean isConforming() {
		return m_bConforming;
	}
	
	/**
	 * Get edges if available.
	 * Returns null otherwise.
	 *@return
	 */
	public PiVector[] getEdges() {
		return m_edge;
	}

	/**
	 * Set edges.
	 * @param edges
	 */
	public void setEdges(PiVector[] edges) {
		// The array must have at least m_numEdges entries, and m_edge must already have that many
		// slots, e.g. from setNumEdges.
		if (edges == null || edges.length == 0 || edges.length < m_numEdges) {
			PsDebug.warning("void length of edge array");
			return;
		}
		PiVector.copy(m_edge, 0, edges, 0, m_numEdges);
	}
	
	/**
	 * Tells whether edges are shown.
	 * @return boolean;
	 */
	public boolean isShowingEdges() {
		return m_bShowEdges;
	}
	
	public void showEdges(boolean bShow) {
		m_bShowEdges = bShow;
	}	
	
	/**
	 * Get total number of indices stored in element array.
	 */
	public int getNumElementIndices() {
		// For a fixed size this is m_dimOfElements*m_numElements.
		if (m_dimOfElements != -1) 
			return (m_dimOfElements*m_numElements);
		else {
			int numInd = 0;
			for (int i = 0; i < m_numElements; i++) {
				numInd += m_element[i].getSize();
			}
			return numInd;
		}
	}
	
	/**
	 * Removes vertices not involved in any element.
	 *@return


	 */
	public boolean removeUnusedVertices() {
		// Marks the vertices used by any element and renumbers them in ascending order. Vertices,
		// normals, colors, textures, fields not based on elements, and boundaries are compacted
		// with that map. E.g. five vertices with vertex 1 unused map to [0,-1,1,2,3].
		int used = 1;
		int unused = -1;
		PiVector map = new PiVector(m_numVertices);
		map.setConstant(unused);
		int[] m = map.m_data;

		//// allocate new numbering of new number of vertices to vertices with attached elements
		for (int j = 0; j < m_numElements; j++) {
			for (int i = 0; i < m_element[j].m_data.length; i++) {
				m[m_element[j].m_data[i]] = used;
			}
		}
		int numUsed = 0;
		for (int j = 0; j < m_numVertices; j++) {
			if (m[j] == used)
				m[j] = numUsed++;
		}

		//// renumber vertices and other quantities:
		for (int j = 0; j < m_numVertices; j++) {
			// Entries only move downwards, in ascending order, so no source is overwritten before
			// it is read. Vertex objects are moved by reference.
			if (m[j] != unused && m[j] < j) {
				m_vertex[m[j]] = m_vertex[j];
			}
		}
		for (int j = 0; j < m_numElements; j++) {
			for (int i = 0; i < m_element[j].m_data.length; i++) {
				m_element[j].m_data[i] = m[m_element[j].m_data[i]];
			}
		}
		if (m_vertexNormal != null) {
			for (int j = 0; j < m_numVertices; j++) {
				if (m[j] != unused && m[j] < j) {
					m_vertexNormal[m[j]] = m_vertexNormal[j];
				}
			}
		}
		if (m_vertexColor != null) {
			for (int j = 0; j < m_numVertices; j++) {
				if (m[j] != unused && m[j] < j) {
					m_vertexColor[m[j]] = m_vertexColor[j];
				}
			}
		}
		if (m_vertexTexture != null) {
			for (int j = 0; j < m_numVertices; j++) {
				if (m[j] != unused && m[j] < j) {
					m_vertexTexture[m[j]] = m_vertexTexture[j];
				}
			}
		}
		int nVec = getNumVectorFields();
		for (int k = 0; k < nVec; k++) {
			PgVectorField f = getVectorField(k);
			// fields based on elements keep their numbering
			if (f.getBasedOn() != PgVectorField.ELEMENT_BASED) {
				for (int j = 0; j < m_numVertices; j++) {
					if (m[j] != unused && m[j] < j) {
						f.setVector(m[j], f.getVector(j));
					}
				}
				f.setNumVectors(numUsed);
			}
		}
		if (m_bndList != null) {
			for (int k = 0; k < m_bndList.length; k++) {
				if (!m_bndList[k].hasTag(2)) {
					int numVert = m_bndList[k].getNumVertices();
					boolean bValid = true;
					// Boundaries containing -1 or an index at or beyond the vertex count are
					// tagged 2 and not renumbered.
					for (int i = 0; i < numVert; i++) {
						if (   m_bndList[k].m_vertexInd.m_data[i] == -1
							|| m_bndList[k].m_vertexInd.m_data[i] >= m_numVertices) {
							m_bndList[k].setTag(2);
							bValid = false;
							break;
						}
					}
					if (!bValid)
						continue;
					for (int i = 0; i < numVert; i++) {
						m_bndList[k].m_vertexInd.m_data[i] =
							m[m_bndList[k].m_vertexInd.m_data[i]];
					}
					m_bndList[k].assignVertices();
				}
			}
		}
		// Count and capacity both shrink to the used vertices.
		setNumVertices(numUsed);
		setMaxNumVertices(numUsed);
		return true;
	}
	
	/**
	 * Remove marked vertices and all attached elements and adjust 
	 * vertex numbers in element array.
	 */
	public int[] removeMarkedVertices() {
		int nInd = -1;
		// The superclass returns the vertex map, with -1 for removed vertices.
		int[] m = super.removeMarkedVertices();
		for (int j = 0; j < m_numElements; j++) {
			// Any element touching a removed vertex is tagged 2 and removed below; entries met
			// before that vertex are already renumbered.
			for (int i = m_element[j].getSize()-1; i >= 0; i--) {
				if (m[m_element[j].m_data[i]] == nInd) {
					m_element[j].setTag(2);
					break;
				}
				else {
					m_element[j].m_data[i] = m[m_element[j].m_data[i]];
				}
			}
		}
		// Only the vertex map is returned; the element map from removeMarkedElements is dropped.
		removeMarkedElements();
		return m;
	}
		
	/**
	 * Update appearance variables due to global appearance elements.
	 *@param source
	 *@return


	 */
	public boolean update(Object source) {
		// Changes to this set's global attributes are forwarded as a general update.
		if (source == null) {
			return super.update(null);
		}
		else if (source == m_globalBndColor) {
			return super.update(null);
		}
		else if (source == m_globalBndTagColor) {
			return super.update(null);
		}
		else if (source == m_globalBndSize) {
			return super.update(null);
		}
		else if (source == m_globalEdgeColor) {
			return super.update(null);
		}
		else if (source == m_globalEdgeTagColor) {
			return super.update(null);
		}
		else if (source == m_globalEdgeSize) {
			return super.update(null);
		}
		else if (source == m_globalElementColor) {
			return super.update(null);
		}
		else if (source == m_globalElementBackColor) {
			return super.update(null);
		}
		else if (source == m_globalElementTagColor) {
			return super.update(null);
		}
		else if (source == m_globalElementNormalColor) {
			return super.update(null);
		}
		else if (source == m_globalElementNormalLength) {
			return super.update(null);
		}
		else if (source == m_globalElementNormalSize) {
			return super.update(null);
		}
		else {
			// Vertex normal display attributes are copied into the element normal attributes.
			if (source == m_globalVertexNormalColor) {
				m_globalElementNormalColor.setColor(m_globalVertexNormalColor.getColor());
				return super.update(source);
			}
			else if (source == m_globalVertexNormalLength) {
				m_globalElementNormalLength.copy(m_globalVertexNormalLength);
				return super.update(source);
			}
			else if (source == m_globalVertexNormalSize) {
				m_globalElementNormalSize.copy(m_globalVertexNormalSize);
				return super.update(source);
			}
			return super.update(source);
		}
	}
	
	/**
	 * Returns the vertices of an element.
	 *@param elemInd
	 *@return
	 */
	public PdVector[] getElementVertices(int elemInd) {
		if ((elemInd < 0) || (m_numElements <= elemInd)) {
			PsDebug.warning("elemInd out of bounds, elemInd = " + elemInd);
			return null;
		}
		if (m_element[elemInd].getSize() == 0) {
			return null;
		}
		// The entries are the vertex objects themselves, so changing them moves the vertices.
		PdVector[] vect = new PdVector[m_element[elemInd].getSize()];

		for (int i = vect.length-1; i >= 0; i--) {
			vect[i] = this.m_vertex[m_element[elemInd].m_data[i]];
		}
		return vect;
	}
	
	/**
	 * Set all vertices of a given simplex (element).
	 *@param elemInd
	 *@param vect
	 *@return
	 */
	public boolean setElementVertices(int elemInd, PdVector[] vect) {
		PiVector elem = m_element[elemInd];
		int dim = elem.getSize();
		// The array length must equal the element's vertex count.
		if (dim != vect.length) {
                PsDebug.warning("element and array have different length");
                return false;
            }
		for (int i = dim-1; i >= 0; i--) {
			setVertex(elem.m_data[i], vect[i]);
		}
		return true;
	}
	
	/**
	 * Get the local index of element elemInd in the neighbour list of its neighbour
	 * opposite to local vertex vertLocInd.
	 * Returns -1 if no neighbour, i.e. element is boundary element along looked at edge.
	 * @param elemInd
	 * @param vertLocInd
	 * @return int
	 */
	public int getOppVertexLocInd(int elemInd, int vertLocInd) {
		if (m_neighbour == null) {
			PsDebug.error("missing neighbour variable", this);
			return -1;
		}
		if (elemInd == -1 || vertLocInd == -1) {
			return -1;
		}
		// Returns -1 for a boundary edge, and also when the neighbour does not list elemInd.
		int neighb = m_neighbour[elemInd].m_data[vertLocInd];
		if (neighb == -1)
			return -1;
		for (int j = m_neighbour[neighb].getSize()-1; j >= 0; j--) {
			if (m_neighbour[neighb].m_data[j] == elemInd)
				return j;
		}
		PsDebug.error("error in neighb. connectivity", this);
		return -1;
	}

	/**
	 * Computes the squared L2 norm of the vertex position function over the elements.
	 *@return
	 */
	public double getL2Norm() {
		// Returns the integral of |x|^2 over all elements, each split into the fan (0, j, j+1).
		double norm = 0;
		PdVector[] vect;
		for (int i = 0; i < m_numElements; i++) {
			vect = getElementVertices(i);
			double len = 0;
			//// quick hack can be used only for triangles
			for (int j = 1; j < m_element[i].getSize()-1; j++) {
				len
				+= vect[0].sqrLength() + PdVector.dot(vect[0], vect[j])
				+ vect[j].sqrLength() + PdVector.dot(vect[j], vect[j+1])
				+ vect[j+1].sqrLength() + PdVector.dot(vect[j+1], vect[0]);
				// For a linear function on a triangle of area A, the integral of its square is A/6
				// times the sum of the squared corner values plus the pairwise dot products;
				// 2*A*len/12 equals A*len/6.
				norm += 2*PdVector.area(vect[0], vect[j], vect[j+1]) * len/12;
			}
		}
		return norm;
	}
	
	/**
	 * Returns true if there are edges.
	 *@return boolean
	 */
	public boolean hasEdges() {
		if (m_edge == null) {
			return false;
		}
		return true;
	}

	/**
	 * Assign colors to each element from the position of its center within the ambient bounds.
	 * @return boolean
	 */
	public boolean makeElementColorsFromXYZ() {
		if (m_numElements == 0) {
			return true;
		}
		assureElementColors();
		Color[] color = getElementColors();
		// Each center component is scaled by the bounding box extent to the range 0 to 1; the
		// float Color constructor rejects values outside that range.
		PdVector[] bounds = getAmbientBounds();
		double[] deltaXYZ= PdVector.subNew(bounds[1], bounds[0]).m_data;
		PdVector loc = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);
		for (int i = 0; i < m_numElements; i++) {
			loc.sub(PgGeometry.getCenterOfElement(center, this.m_vertex, m_element[i].m_data), bounds[0]);
			if (m_dim == 1)
				color[i] = new Color((float)(loc.m_data[0]/deltaXYZ[0]), 0, 0);
			else if (m_dim == 2)
				color[i] = new Color((float)(loc.m_data[0]/deltaXYZ[0]), (float)(loc.m_data[1]/deltaXYZ[1]), 0);
			else if (m_dim >= 3)
				color[i] = new Color((float)(loc.m_data[0]/deltaXYZ[0]), (float)(loc.m_data[1]/deltaXYZ[1]), (float)(loc.m_data[2]/deltaXYZ[2]));
		}
		return true;
	}
	
	/**
	 * Remove boundary information.
	 */
	public void removeBoundaries() {
		m_bndList = null;
	}
	
	/**
	 * Assign a boundary constraint of shape FIX_CURVE to each boundary polygon.
	 */
	public void fixBoundaries() {
		PgBndPolygon[] bndList = getBoundaries();
		PgBndConstraint bc;
		for (int i = 0; i < bndList.length; i++) {
			bc = new PgBndConstraint(getDimOfVertices());
			bc.setShape(PgBndConstraint.FIX_CURVE);
			bndList[i].setBndConstraint(bc);
		}
	}

	
	/**
	 * Make connectivity info for triangles or quadrilaterals of a cylinder. 
	 *@param numRings
	 *@param numPerRing
	 */
	public void makeCylinderConn(int numRings, int numPerRing) {
		// Ring j holds vertices j*numPerRing to j*numPerRing+numPerRing-1, and consecutive rings
		// are joined.
		if (numRings < 1 || numPerRing < 1)
			return;

		int offset = numPerRing;
		int cnt = 0;

		if (m_dimOfElements == 3) {
			if (numPerRing > 2) {
				setNumElements(2*(numRings-1)*numPerRing);
				for (int j = 0; j < numRings-1; j++) {
					for (int i = 0; i < numPerRing-1; i++) {
						m_element[cnt++].set(j*offset + i, (j+1)*offset + i, j*offset + i+1);
						m_element[cnt++].set(j*offset + i+1, (j+1)*offset + i, (j+1)*offset + i+1);
					}
					// Closing cell between the last and the first vertex of each ring.
					m_element[cnt++].set(j*offset + numPerRing-1, (j+1)*offset + numPerRing-1, j*offset);
					m_element[cnt++].set(j*offset, (j+1)*offset + numPerRing-1, (j+1)*offset);
				}
			}
			else if (numPerRing == 2) {
				// With two vertices per ring only one strip is built, with no closing cell.
				setNumElements(2*(numRings-1));
				for (int j = 0; j < numRings-1; j++) {
					m_element[cnt++].set(j*offset, (j+1)*offset, j*offset + 1);
					m_element[cnt++].set(j*offset + 1, (j+1)*offset, (j+1)*offset + 1);
				}
			}
		}
		else {
			// Any other element size is turned into quads.
			setDimOfElements(4);
			if (numPerRing > 2) {
				setNumElements((numRings-1)*numPerRing);
				for (int j = 0; j < numRings-1; j++) {
					for (int i = 0; i < numPerRing-1; i++) {
						m_element[cnt++].set(j*offset + i, (j+1)*offset + i, (j+1)*offset + i+1, j*offset + i+1);
					}
					m_element[cnt++].set(j*offset + numPerRing-1, (j+1)*offset + numPerRing-1, (j+1)*offset, j*offset);
				}
			}
			else if (numPerRing == 2) {
				setNumElements(numRings-1);
				for (int j = 0; j < numRings-1; j++) {
					m_element[cnt++].set(j*offset, (j+1)*offset, (j+1)*offset + 1, j*offset + 1);
				}
			}
		}
		makeNeighbour();
	}
	

	/**
	 * Make the four boundaries of a rectangular grid of vertices. 
	 *@param numXDir
	 *@param numYDir
	 */
	public void makeQuadrBnd(int numXDir, int numYDir) {
		// Four boundaries on the grid numbering of makeQuadrConn (vertex x*numYDir+y), running
		// around the grid. Boundary 0 runs along y=0, boundary 1 along x=numXDir-1, boundary 2
		// back along y=numYDir-1, and boundary 3 back along x=0.
		int numBnd = 4;
		assureBoundary(numBnd);
		for (int j = 0; j < numBnd; j++) {
			m_bndList[j].clearTag(2);
		}

		m_bndList[0].setNumVertices(numXDir);
		m_bndList[1].setNumVertices(numYDir);
		m_bndList[2].setNumVertices(numXDir);
		m_bndList[3].setNumVertices(numYDir);

		for (int i = 0; i < numXDir; i++) {
			m_bndList[0].m_vertexInd.m_data[i] = i*numYDir;
			m_bndList[2].m_vertexInd.m_data[i] = (numXDir-i)*numYDir-1;
		}
		for (int i = 0; i < numYDir; i++) {
			m_bndList[3].m_vertexInd.m_data[i] = numYDir-1-i;
			m_bndList[1].m_vertexInd.m_data[i] = (numXDir-1)*numYDir + i;
		}
		// Element indices and local slots follow makeQuadrConn's layout. E.g. a 3 by 3 grid of
		// triangles gives boundary 0 elements [0,4] with slot 2, boundary 1 [5,7] with slot 0,
		// boundary 2 [7,3] with slot 1, and boundary 3 [2,0] with slot 1.
		if (m_dimOfElements == 3) {
			int f = 0;
			for (int i = 0; i < numXDir-1; i++) {
				m_bndList[0].m_elementInd.m_data[i] = f;
				m_bndList[0].m_neighbourLocInd.m_data[i] = 2;
				f += 2*(numYDir-1);
			}
			f = 2*(numXDir-2)*(numYDir-1)+1;
			for (int i = 0; i < numYDir-1; i++) {
				m_bndList[1].m_elementInd.m_data[i] = f;
				m_bndList[1].m_neighbourLocInd.m_data[i] = 0;
				f += 2;
			}

			f = 2*(numXDir-1)*(numYDir-1)-1;
			for (int i = 0; i < numXDir-1; i++) {
				m_bndList[2].m_elementInd.m_data[i] = f;
				m_bndList[2].m_neighbourLocInd.m_data[i] = 1;
				f -= 2*(numYDir-1);
			}
			f = 2*(numYDir-1)-2;
			for (int i = 0; i < numYDir-1; i++) {
				m_bndList[3].m_elementInd.m_data[i] = f;
				m_bndList[3].m_neighbourLocInd.m_data[i] = 1;
				f -= 2;
			}
		}
		else {
			// Quads use slots 3, 0, 1 and 2 for the four sides, matching makeQuadrConn's boundary
			// fixes.
			int f = 0;
			for (int i = 0; i < numXDir-1; i++) {
				m_bndList[0].m_elementInd.m_data[i] = f;
				m_bndList[0].m_neighbourLocInd.m_data[i] = 3;
				f += numYDir-1;
			}
			f = (numXDir-2)*(numYDir-1);
			for (int i = 0; i < numYDir-1; i++) {
				m_bndList[1].m_elementInd.m_data[i] = f;
				m_bndList[1].m_neighbourLocInd.m_data[i] = 0;
				f += 1;
			}

			f = (numXDir-1)*(numYDir-1)-1;
			for (int i = 0; i < numXDir-1; i++) {
				m_bndList[2].m_elementInd.m_data[i] = f;
				m_bndList[2].m_neighbourLocInd.m_data[i] = 1;
				f -= (numYDir-1);
			}
			f = numYDir-1-1;
			for (int i = 0; i < numYDir-1; i++) {
				m_bndList[3].m_elementInd.m_data[i] = f;
				m_bndList[3].m_neighbourLocInd.m_data[i] = 2;
				f -= 1;
			}
		}
		for (int i = 0; i < numBnd; i++) {
			m_bndList[i].assignVertices();
		}
	}

		
	/**
	 * Make connectivity for tiling a triangle with smaller triangles, 
	 * numbering by rows.
	 *@param divPerEdge
	 */
	public void makeTriangleConn(int divPerEdge) {
		// Vertex rows as in buildTriangle: row j holds divPerEdge-j vertices starting at offset.
		// E.g. divPerEdge=3 gives (0,3,1), (1,3,4), (1,4,2) and (3,5,4).
		if (divPerEdge < 1)
			return;
		int cnt = 0;
		int offset = 0;
		setDimOfElements(3);
		setNumElements((divPerEdge-1) * (divPerEdge-1));
		for (int j = 0; j < divPerEdge-1; j++) {
			for (int i = 0; i < divPerEdge-1-j; i++) {
				// Triangle between vertices i and i+1 of row j and vertex i of row j+1.
				m_element[cnt++].set(offset+i, offset+divPerEdge-j+i, offset+i+1);
				// Every position except the last in a row also gets the triangle between vertices
				// i+1 of row j and i, i+1 of row j+1.
				if (i != divPerEdge-2-j) {
					m_element[cnt++].set(offset+i+1, offset+divPerEdge-j+i, offset+divPerEdge-j+i+1);
				}
			}
			offset += divPerEdge-j;
		}
		makeNeighbour();
	}

	/**
	 * Patch connectivity is not available, only reports an error.
	 *@param divPerEdge
	 */
	public void makePatchConn(int divPerEdge) {
		PsDebug.error("missing method.", this);
	}

	/**
	 * Tells wether there are colors for the edges.
	 *@return boolean

	 */
	public boolean hasEdgeColors() {
		// Edge colors count as present only when their length equals m_numEdges.
		if (m_edgeColor == null || m_edgeColor.length != m_numEdges) {
			return false;
		}
		return true;
	}
	
	/**
	 * Get back colors for elements if available.
	 * Returns null otherwise.
	 *@return
	 */
	public Color[] getElementBackColors() {
		return m_elementBackColor;
	}
	
	/**
	 * Tells wether there is boundary information.
	 *@return boolean
	 */
	public boolean hasBoundary() {
		if (m_bndList == null || m_bndList.length ==0 ) {
			return false;
		}
		return true;
	}

	/**
	 * Tells whether elements are shown with backcolors.
	 *@return boolean
	 */
	public boolean isShowingElementBackColors() {
		return m_bShowElementBackColors;
	}

	/**
	 * Show elements with backcolors.
	 *@param bShow
	 */
	public void showElementBackColors(boolean bShow) {
		m_bShowElementBackColors = bShow;
	}

	/**
	 * Tells wether there are colors for the elements.
	 *@return boolean
	 */
	public boolean hasElementColors() {
		// Colors count as present only when their length equals m_maxNumElements.
		if (m_elementColor == null || m_elementColor.length != m_maxNumElements) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks whether colors array is long enough to store back colors for all elements. 
	 * If not, array is reallocated, otherwise it remains unchanged.
	 */
	public void assureElementBackColors() {
		if (m_elementBackColor == null || (m_elementBackColor.length != m_maxNumElements)) {
			m_elementBackColor = PdColor.realloc(m_elementBackColor, m_maxNumElements);
		}
	}
	
	/**
	 * Set back colors of elements.
	 *@param colors
	 */
	public void setElementBackColors(Color[] colors) {
		if (colors == null) {
			m_elementBackColor = null;
			return;
		}
		if (colors.length < m_numElements) {
			PsDebug.warning("void length of color array");
			return;
		}
		if ((m_elementBackColor == null) || (m_numElements > m_elementBackColor.length)){
			assureElementBackColors();
		}		
		PdColor.copy(m_elementBackColor, 0, colors, 0, m_numElements);
	}
  	
  	/** Dimension of the elements ( 3 for triangle, 4 for quadrilateral, ...). */

    /** 
     * Number of elements. 
     * m_numElements should be always <= m_maxNumElements. 
 	 */

    /** Maximum number of elements. */
	
  	/** Vertex index storage for elements. */
    
    /** Array of element colors. */

    /** Array of element back colors (as seen from back). */

    /** Array of normals per elements. */
    
    /** 
     * Neighbourhood information.
     * m_neighbour[i][j] for specifies the neighbour element of element i 
     * adjacent to edge or face j. -1 if patch boundary encountered.
     */
    
    /** List of boundary polygons. */

    /** Flag, if element set is conforming, i.e. any 2 elements share only a joint vertex or edge. */
    
    /** Array of saved elements. */

  	/** Texture coordinates associated with element vertices (e.g. quad). */

    /** Length of edges. */
    /** Length of element normals. */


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
            // inb keeps the slot of the last back reference found.
            int inb= -1;
            for(int i=0; i<length; i++) {
                nb= m_neighbour[e].m_data[i];
                if(nb==-1) continue;
                // An element listing itself is reported and its slot skipped.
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
                // Accepts the shared edge in either direction; both elements must list each other
                // and share the two vertices of that edge.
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
		// The first save copies m_numElements entries; later saves resize to elements.length and
		// copy all of them.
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
		// Uses z, or the last coordinate when m_dim is below 3.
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
            // interp is 0 at the bounding box minimum and 1 at the maximum, so the lowest elements
            // are red and the highest blue.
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
            // The comparison tolerance is eps times the shorter boundary length, with lengths
            // capped at 1. E.g. lengths 2 and 0.5 give 0.01*0.5 = 0.005.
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
                    // Boundaries found to coincide are glued and both tagged 2, so neither is
                    // compared again.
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
            // Vertex references of the remaining boundaries are reassigned after gluing and
            // shrinking, before partial pasting.
            for(int i=0; i<numBnd; i++) {
                if(m_bndList[i]!=null && !m_bndList[i].hasTag(2))
                    m_bndList[i].assignVertices();
            }
            // paste partially coinciding boundaries
            for(int i=0; i<numBnd; i++) {
                if(m_bndList[i].hasTag(2)) continue;
                for(int j=0; j<i; j++) {
                    if(m_bndList[j].hasTag(2)) continue;
                    // Each boundary is compared only with earlier ones; the absorbed boundary j is
                    // tagged 2.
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
            // Tagged boundaries are removed from the list.
            if(numRemain<numBnd) {
                PgBndPolygon newList[]= new PgBndPolygon[numRemain];
                int k= 0;
                for(int i=0; i<numBnd; i++) {
                    if(m_bndList[i]!=null && !m_bndList[i].hasTag(2))
                        newList[k++]= m_bndList[i];
                }
                m_bndList= newList;
            }
            // Vertices left without elements after gluing are dropped.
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
        // The rotation grid has numSteps columns of numVert vertices each.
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
            // Hue runs from 1 at the minimum to 0 at the maximum, at full saturation and value.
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

        // Connectivity and neighbours are taken from g0; only normals, colors, back colors and
        // boundaries are blended.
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
                // Blended normals are renormalized to unit length.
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
        // Texture index ui*nv+vi matches the grid numbering of makeQuadrConn.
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
        // The triangle branch writes two elements per cell in the cell order of makeQuadrConn, so
        // the set must already hold 2*(nu-1)*(nv-1) triangles.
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
            // Any other element size is switched to quads, one per cell.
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
        // The curves run around the patch: curve 0 along v=0, curve 1 along u=1, curve 2 backwards
        // along v=1 and curve 3 backwards along u=0. Curves 0 and 2 need nu1 vertices; curves 1
        // and 3 need nv1.
        nu1= curveList[0].getNumVertices();
        nv1= curveList[1].getNumVertices();

        // Number of additional points per boundary segment.
        int addU= 0, addV= 0;
        nu2= (nu1-1)*(addU+1)+1;
        nv2= (nv1-1)*(addV+1)+1;
        int numVert= (nu2)*(nv2);
        // With addU and addV at 0 this gives 2 elements per cell; makeQuadrConn later sets one
        // quad per cell unless the set already holds triangles.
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
                    // Rows at u=0 and u=1 take the interpolation between curves 3 and 1, and rows
                    // at v=0 and v=1 take the one between curves 0 and 2, so boundary vertices lie
                    // exactly on the curves. Interior points average both interpolations.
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
		// The angle at vertex vIndex between its next and previous vertex in the element.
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
        // Entries are accumulated, so a passed matrix must start at zero.
        if(matrix==null) matrix= new PdMatrix(m_numVertices);
        else if(matrix.getSize()!=m_numVertices) matrix.setSize(m_numVertices);

        double area;
        int[] index;
        for(int e=0; e<m_numElements; e++) {
            // Linear mass matrix of a triangle: A/6 on the diagonal and A/12 off it; area holds
            // A/12 here.
            area= getAreaOfElement(e)/12.;
            index= m_element[e].m_data;
            for(int i=0; i<3; i++) {
                // Each corner adds A/12 twice to its diagonal entry; each ordered pair of corners
                // is visited once.
                matrix.m_data[index[i]][index[i]]+= area+area;
                matrix.m_data[index[i]][index[(i+1)%3]]+= area;
                matrix.m_data[index[(i+1)%3]][index[i]]+= area;
            }
        }
        // check values by comparing to new L2-norm constructed from matrix.
        // x^t M x = | x |_{L2}
        double check= 0;
        // Self-check: x^T M x summed over three coordinates must equal getL2Norm(). The cost grows
        // with the square of the vertex count.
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
