/*
 * Parses text in Mathematica graphics syntax (Graphics, Graphics3D, SurfaceGraphics,
 * DensityGraphics and animation wrappers) into frames of PgJvxSrc geometries plus a
 * PvDisplayOption holding camera, lights and tags, and writes one geometry back as a Graphics3D
 * expression. read calls parseMath, which creates the display options with defaults, sets up a
 * StreamTokenizer and hands each top-level head to readGraphics or readParametricSurface. On
 * success each of those appends one PgJvxSrc[] frame to m_graphicsVector. After parsing, read
 * computes the bounding box and dimension, fits the camera, applies lit colors and merges the
 * frames unless an animation flag is set. All helper readers share the one tokenizer and leave it
 * on specific tokens, and several temporarily change its character classes ('E', 'e', '"', '-' and
 * number parsing), so call order and restoring those classes matter.
 */
package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.Date;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgMathLoader {

  /**
   * Dimension used while parsing: parseMath sets it to 2 or 3 just before handing an expression to
   * readGraphics or readParametricSurface, which size vertices by it. read later overwrites it
   * with the largest vertex dimension found in all frames, to choose the camera setup.
   */
  protected int m_dim = 0;

  protected PdVector[] m_circle;
  protected PdVector[] m_disk;

  /**
   * True after a KeyAnimation or ShowAnimation wrapper was parsed or after setKeyAnimation(true);
   * read then keeps every parsed graphics as its own frame instead of merging them.
   */
  protected boolean m_isKeyAnimation = false;

  /**
   * True after an Animation wrapper was parsed or after setAnimation(true); like the key animation
   * flag, it stops read from merging frames into one.
   */
  protected boolean m_isAnimation = false;

  /**
   * Geometries of the graphics expression parsed last. readGraphics and readParametricSurface
   * assign a new array each time and add that array to m_graphicsVector, so refilling the old
   * array would make earlier frames change along with later ones.
   */
  protected PgJvxSrc[] m_geom;

  /**
   * Result of read, indexed as [frame][geometry]; it holds one frame per parsed graphics, or a
   * single frame with all geometries after merging.
   */
  protected PgJvxSrc[][] m_graphics;
  /**
   * One PgJvxSrc[] per successfully parsed graphics expression, in file order; read replaces the
   * list before parsing and copies the first m_numGraphics entries out of it.
   */
  protected Vector m_graphicsVector;
  /**
   * Number of graphics read by parseMath. Every increment follows a reader that returned true and
   * therefore appended one frame, which keeps the count in step with m_graphicsVector.
   */
  protected int m_numGraphics = 0;

  /**
   * Camera, light and tag settings built during parsing. parseMath creates the object and fills it
   * through setDisplayDefault, options overwrite parts of it, and read then adjusts the camera to
   * the data. It stays null until read has been called.
   */
  protected PvDisplayOption m_displayOption;

  /**
   * Corners of the axis-aligned box around all vertices of all frames, with three components each;
   * read fills them and adjustViewer maps camera and lights onto them.
   */
  protected PdVector m_boundingBoxMin;
  protected PdVector m_boundingBoxMax;

  /**
   * Up direction used for the camera roll and for placing lights. setDisplayDefault sets (0,0,1),
   * a ViewVertical option replaces it, and adjustViewer scales each component by the box size in
   * place.
   */
  protected PdVector m_viewVertical;

  /**
   * Indices shared by the color lists of readGraphics and readParametricSurface. Slots 0 and 1
   * take the first SurfaceColor color for front and back faces and slots 2 and 3 the second one.
   * Slots 4 and 5 hold face colors used when lighting is off, 6 the edge color, 7 point colors and
   * 8 line colors.
   */
  protected static final int COLOR_FACE_FRONT = 0;
  protected static final int COLOR_FACE_BACK = 1;
  protected static final int COLOR_FACE_FRONT_REFL = 2;
  protected static final int COLOR_FACE_BACK_REFL = 3;
  protected static final int COLOR_FACE_FRONT_NOLIGHTS = 4;
  protected static final int COLOR_FACE_BACK_NOLIGHTS = 5;
  protected static final int COLOR_ELEMENT_EDGE = 6;
  protected static final int COLOR_POINT = 7;
  protected static final int COLOR_POLYGON = 8;

  public boolean isKeyAnimation() {
    return m_isKeyAnimation;
  }

  /**
   * Parses the reader and returns the frames. It returns null when the reader is null, when
   * parseMath fails or throws an IOException, or when no graphics was found. On success the result
   * is also stored in m_graphics, and the parsed view settings are available from
   * getDisplayOption. Post-processing runs in a fixed order: bounding box and dimension first,
   * then the camera, then the lit colors, which read the display options, and merging last.
   */
  public PgJvxSrc[][] read(BufferedReader br) {
    PgJvxSrc mergedGraphics[][];
    if (br == null) {
      PsDebug.warning("missing reader");
      return null;
    }

    // A new list for this call; the readers called by parseMath append one array per graphics
    // expression to it.
    m_graphicsVector = new Vector();
    try {
      // parseMath returns false on syntax errors, unknown commands and unbalanced braces or
      // brackets, so the result is null even when some frames were already read.
      if (!parseMath(br)) {
        PsDebug.warning("error during parsing of reader");
        return null;
      }

      if (m_numGraphics == 0) {
        PsDebug.warning("missing graphics");
        return null;
      }

    } catch (IOException e) {
      PsDebug.warning("exception during parsing of reader");
      e.printStackTrace();
      return null;
    }

    // Each vector element is the PgJvxSrc[] of one graphics expression and becomes one row. Rows
    // may differ in length; for example, a Graphics3D with polygons and points gives a row of two.
    m_graphics = new PgJvxSrc[m_numGraphics][];

    for (int k = 0; k < m_numGraphics; k++) {
      m_graphics[k] = (PgJvxSrc[]) m_graphicsVector.elementAt(k);
    }

    // The box is seeded with the first vertex of the first geometry when it has three coordinates.
    // Otherwise both corners start at the origin, so the box of 2D data includes (0,0,0); for
    // example, 2D points with x from 2 to 5 give x bounds 0 and 5.
    m_boundingBoxMin = new PdVector(3);
    m_boundingBoxMax = new PdVector(3);
    PdVector temp = m_graphics[0][0].getVertex(0);
    if (temp.getSize() != 3) {
      m_boundingBoxMin.setConstant(0.0D);
      m_boundingBoxMax.setConstant(0.0D);
    } else {
      m_boundingBoxMin.copy(temp);
      m_boundingBoxMax.copy(temp);
    }

    // m_dim is recomputed as the largest vertex dimension over every geometry, so one 3D geometry
    // anywhere makes the whole result use the 3D camera fitting below.
    m_dim = 0;
    for (int gr = 0; gr < m_numGraphics; gr++) {
      int l = m_graphics[gr].length;
      for (int gg = 0; gg < l; gg++) {
        PdVector vs[] = m_graphics[gr][gg].getVertices();
        int nV = m_graphics[gr][gg].getNumVertices();
        int d = m_graphics[gr][gg].getDimOfVertices();
        if (d > m_dim) {
          m_dim = d;
        }
        // Components beyond a geometry's own dimension are not compared, so a 2D geometry never
        // moves the z bounds.
        for (int k = 0; k < nV; k++) {
          if (vs[k].m_data[0] < m_boundingBoxMin.m_data[0]) {
            m_boundingBoxMin.m_data[0] = vs[k].m_data[0];
          }
          if (vs[k].m_data[0] > m_boundingBoxMax.m_data[0]) {
            m_boundingBoxMax.m_data[0] = vs[k].m_data[0];
          }
          if (d > 1) {
            if (vs[k].m_data[1] < m_boundingBoxMin.m_data[1]) {
              m_boundingBoxMin.m_data[1] = vs[k].m_data[1];
            }
            if (vs[k].m_data[1] > m_boundingBoxMax.m_data[1]) {
              m_boundingBoxMax.m_data[1] = vs[k].m_data[1];
            }
          }
          if (d > 2) {
            if (vs[k].m_data[2] < m_boundingBoxMin.m_data[2]) {
              m_boundingBoxMin.m_data[2] = vs[k].m_data[2];
            }
            if (vs[k].m_data[2] > m_boundingBoxMax.m_data[2]) {
              m_boundingBoxMax.m_data[2] = vs[k].m_data[2];
            }
          }
        }

      }

    }

    // For 3D data adjustViewer converts the unit-box camera settings to the box. Otherwise camera
    // 0 is placed above the box center, at a height equal to the largest box extent, looking down.
    // For example, a box from (0,0,0) to (4,2,0) gives interest (2,1,0) and position (2,1,4).
    if (m_dim == 3) {
      adjustViewer();
    } else {
      m_displayOption.setCameraProjection(0, 1);
      PdVector pdv = new PdVector((m_boundingBoxMin.m_data[0] + m_boundingBoxMax.m_data[0]) / 2D,
              (m_boundingBoxMin.m_data[1] + m_boundingBoxMax.m_data[1]) / 2D, 0.0D);
      m_displayOption.setCameraInterest(0, pdv);

      double maximum = PdVector.subNew(m_boundingBoxMax, m_boundingBoxMin).max();
      pdv = new PdVector((m_boundingBoxMax.m_data[0] + m_boundingBoxMin.m_data[0]) / 2D,
              (m_boundingBoxMax.m_data[1] + m_boundingBoxMin.m_data[1]) / 2D, maximum);
      m_displayOption.setCameraPosition(0, pdv);
      m_displayOption.setCameraRoll(0, 0.0D);
      m_displayOption.setCurrentCamera(1);
      // The bounding box is hidden for flat data, although setDisplayDefault turned it on.
      m_displayOption.clearTag(PvDisplayOption.SHOW_BOUNDING_BOX);
    }
    // Counts all geometries for the merged frame and recomputes the lit colors of every geometry
    // of type 33 with 3D vertices; computeMathematicaColors leaves colors unchanged when lighting
    // is off.
    int numGeoms = 0;
    for (int gr = 0; gr < m_numGraphics; gr++) {
      int le = m_graphics[gr].length;
      for (int gg = 0; gg < le; gg++) {
        numGeoms++;
        PgJvxSrc geom = m_graphics[gr][gg];
        if (geom.getType() == 33 && geom.getDimOfVertices() == 3) {
          computeMathematicaColors(geom);
        }
      }

    }

    // without animation all geometries are merged into a single frame
    if (!isAnimation() && !isKeyAnimation() && m_graphics.length > 1) {
      // Frames are concatenated in order into a single row, so all geometries are shown together;
      // for example, frames of two and one geometries become one frame of three.
      mergedGraphics = new PgJvxSrc[1][];
      mergedGraphics[0] = new PgJvxSrc[numGeoms];
      int h = 0;
      for (int gr = 0; gr < m_numGraphics; gr++) {
        int le = m_graphics[gr].length;
        for (int gg = 0; gg < le; gg++) {
          mergedGraphics[0][h] = m_graphics[gr][gg];
          h++;
        }
      }

      m_graphics = mergedGraphics;
    }
    return m_graphics;
  }

  /**
   * Like setKeyAnimation, setting true before read keeps several graphics as separate frames; an
   * Animation wrapper in the input sets it too.
   */
  public void setAnimation(boolean flag) {
    m_isAnimation = flag;
  }

  public PvDisplayOption getDisplayOption() {
    return m_displayOption;
  }

  /**
   * Writes geoms[0] as a Graphics3D expression preceded by a comment header; other entries are
   * ignored. Polygons are written as Line primitives; elements are written as Polygon primitives
   * only when there are no polygons. Point primitives follow when vertices are shown. Returns
   * false without writing for a null or empty array or a null first entry; writer exceptions
   * propagate.
   */
  public boolean write(Writer fileWriter, PgJvxSrc geoms[]) throws IOException {

    if (geoms == null || geoms.length == 0 || geoms[0] == null) {

      PsDebug.warning("missing geometry");

      return false;

    }

    PgJvxSrc geometry = geoms[0];

    // The header is wrapped in (* and *), which parseMath skips as a comment when the file is read
    // again.
    fileWriter
            .write("(* Produced with JavaView v." + PsConfig.getVersion() + " by " + PsConfig.getAuthors() + "\n");

    fileWriter.write("     File Format = Mathematica Graphics MGS\n");

    fileWriter.write("     Geometry    = " + geometry.getName() + "\n");

    fileWriter.write("     Date        = " + new Date().toString() + "\n//\n");

    int nVertices = geometry.getNumVertices();

    fileWriter.write("     Number of Vertices = " + nVertices + "\n");

    int nElements = geometry.getNumElements();

    if (nElements > 0) {

      fileWriter.write("     Number of Elements = " + nElements + "\n");

    }

    int nPolygons = geometry.getNumPolygons();

    if (nPolygons > 0) {

      fileWriter.write("     Number of Polygons = " + nPolygons + "\n");

    }

    fileWriter.write("\n End of Header *)\n");

    fileWriter.write("Graphics3D[{");

    // Polygon and element entries index into this array, and writeVertex prints at most the first
    // three coordinates of each vertex.
    PdVector vVertices[] = geometry.getVertices();

    Color elementColors[] = null;

    Color polygonColors[] = null;

    // Records whether Line or Polygon entries were written, so the point list is joined to them
    // with a comma only when something precedes it.
    boolean wroteShapes = false;

    if (nPolygons > 0) {

      wroteShapes = true;

      // Without per-polygon colors, one RGBColor directive precedes all lines and applies to every
      // following primitive in the list. With them, each line is wrapped as {RGBColor[...],
      // Line[...]} so the color applies to that line only.
      if (!geometry.isShowingPolygonColors()) {

        fileWriter.write(writeColor(geometry.getGlobalPolygonColor()) + ",");

      }

      else {

        polygonColors = geometry.getPolygonColors();

      }

      PiVector vPolygons[] = geometry.getPolygons();

      // Each polygon becomes Line[{v0, v1, ...}], with entries separated by commas and none after
      // the last. For example, a polygon with vertices (0,0,0) and (1,0,0) is written as
      // Line[{{0.0, 0.0, 0.0}, {1.0, 0.0, 0.0}}].
      for (int l = 0; l < nPolygons; l++) {

        if (geometry.isShowingPolygonColors()) {

          fileWriter.write("{" + writeColor(polygonColors[l]) + ",");

        }

        fileWriter.write("Line[{");

        int nV = vPolygons[l].getSize();

        for (int k = 0; k < nV; k++) {

          if (k > 0) {

            fileWriter.write(", ");

          }

          fileWriter.write(writeVertex(vVertices[vPolygons[l].m_data[k]]));

        }

        fileWriter.write("}]");

        if (geometry.isShowingPolygonColors()) {

          fileWriter.write("}");

        }

        if (l < nPolygons - 1) {

          fileWriter.write(",");

        }

        fileWriter.write("\n");

      }

    }

    else if (nElements > 0) {

      wroteShapes = true;

      // An empty EdgeForm[] is the form readGraphics reads back as edges off.
      if (!geometry.isShowingEdges()) {

        fileWriter.write("EdgeForm[],");

      }

      // The global element color is written inside SurfaceColor, which readGraphics reads as the
      // lit face color of the polygons that follow.
      if (!geometry.isShowingElementColors()) {

        fileWriter.write("SurfaceColor[" + writeColor(geometry.getGlobalElementColor()) + "],");

      }

      else {

        elementColors = geometry.getElementColors();

      }

      PiVector vElements[] = geometry.getElements();

      // Each element becomes Polygon[{...}] built from its vertex indices, wrapped together with
      // its own color in braces when element colors are shown.
      for (int l = 0; l < nElements; l++) {

        if (geometry.isShowingElementColors()) {

          fileWriter.write("{" + writeColor(elementColors[l]) + ",");

        }

        fileWriter.write("Polygon[{");

        int nV = vElements[l].getSize();

        for (int n = 0; n < nV; n++) {

          if (n > 0) {

            fileWriter.write(", ");

          }

          fileWriter.write(writeVertex(vVertices[vElements[l].m_data[n]]));

        }

        fileWriter.write("}]");

        if (geometry.isShowingElementColors()) {

          fileWriter.write("}");

        }

        if (l < nElements - 1) {

          fileWriter.write(",");

        }

        fileWriter.write("\n");

      }

    }

    // Every vertex is written as its own Point primitive, including vertices already used by lines
    // or polygons.
    if (nVertices > 0 && geometry.isShowingVertices()) {

      if (wroteShapes) {

        fileWriter.write(",\n");

      }

      for (int n = 0; n < nVertices; n++) {

        fileWriter.write("Point[");

        fileWriter.write(writeVertex(vVertices[n]));

        fileWriter.write("]");

        if (n < nVertices - 1) {

          fileWriter.write(",");

        }

        fileWriter.write("\n");

      }

    }

    // Closes the primitive list and the Graphics3D head opened after the header.
    fileWriter.write("}]\n");

    return true;

  }

  /**
   * Reads RGBColor[r, g, b] starting on the RGBColor word and leaves the tokenizer on the closing
   * ']'. The components go to the float Color constructor, so they must lie between 0 and 1;
   * values outside make the constructor throw, which reaches the caller's catch block. If
   * parseVector fails, the result is red.
   */
  private Color readRGBColor(StreamTokenizer st) {

    PdVector tempV = new PdVector();

    if (parseVector(st, tempV, 3)) {

      return (new Color((float) tempV.m_data[0], (float) tempV.m_data[1], (float) tempV.m_data[2]));

    }

    else {

      return (new Color(1F, 0F, 0F));

    }

  }

  /**
   * Reads SurfaceColor[c1], SurfaceColor[c1, c2] or SurfaceColor[c1, c2, n] starting on the
   * SurfaceColor word. It stores c1 in c[0] and c2 (or c1 again) in c[1] and returns n, or 1 when
   * n is absent; the tokenizer ends on the closing ']'. For example, SurfaceColor[GrayLevel[0.5],
   * RGBColor[1,1,1], 3] yields gray, white and 3. The array needs at least two slots, and an
   * exception returns 1 with c possibly partly filled.
   */
  private int readSurfaceColor(StreamTokenizer st, Color c[]) {

    try {

      // Consumes the '[' and moves onto the first color word, which readColor expects as the
      // current token.
      st.nextToken();

      st.nextToken();

      int style = 1;

      c[0] = readColor(st);

      c[1] = c[0];

      // After readColor the current token is the color's ']', so the next token is either a ','
      // introducing more arguments or the ']' of SurfaceColor.
      st.nextToken();

      if (st.ttype == ',') {

        st.nextToken();

        c[1] = readColor(st);

        st.nextToken();

        if (st.ttype == ',') {

          style = (int) readNumber(st);

          st.nextToken();

        }

      }

      return (style);

    }

    catch (Exception e) {

      PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());

      return (1);

    }

  }

  /**
   * Converts the 0–255 components into fractions; for example, Color(51, 102, 255) gives
   * RGBColor[0.2, 0.4, 1.0]. For a null color it warns and returns null.
   */
  private static String writeColor(Color color) {

    if (color == null) {

      PsDebug.warning("missing color");

      return null;

    }

    StringBuffer tempString = new StringBuffer("RGBColor[");

    tempString.append(String.valueOf(color.getRed() / 255D) + ", " + String.valueOf(color.getGreen() / 255D) + ", " + String.valueOf(color.getBlue() / 255D) + "]");

    return tempString.toString();

  }

  /**
   * Dispatches on the current word to the matching color reader, each of which starts on the word
   * and ends on its closing ']'. A token that is not one of the four names only produces a warning
   * and yields white without consuming any arguments.
   */
  private Color readColor(StreamTokenizer st) {
    Color tColor = null;
    if (st.ttype != StreamTokenizer.TT_WORD
            || (!"CMYKColor".equals(st.sval) && !"GrayLevel".equals(st.sval) && !"Hue".equals(st.sval) &&
            !"RGBColor".equals(st.sval))) {
      PsDebug.warning("'CMYKColor', 'GrayLevel', 'Hue' or 'RGBColor' expected in line " + st.lineno());
    }
    if ("RGBColor".equals(st.sval)) {
      tColor = readRGBColor(st);
    }
    else if ("GrayLevel".equals(st.sval)) {
      tColor = readGrayLevel(st);
    }
    else if ("Hue".equals(st.sval)) {
      tColor = readHueColor(st);
    }
    else if ("CMYKColor".equals(st.sval)) {
      tColor = readCMYKColor(st);
    }
    else {
      tColor = Color.white;
    }
    return tColor;
  }

  /**
   * Installs the baseline view before any option is read: no axes, labels or depth cue; bounding
   * box and lighting on; three bulb lights colored red, green and blue; black ambient light; and
   * one camera. Camera position and interest are given in unit-box terms here, because
   * adjustViewer later maps them onto the data's bounding box. Options parsed afterwards overwrite
   * individual values.
   */
  private void setDisplayDefault() {

    m_displayOption.clearTag(PvDisplayOption.SHOW_AXES);

    m_displayOption.clearTag(PvDisplayOption.SHOW_AXES_LABEL);

    m_displayOption.setTag(PvDisplayOption.SHOW_BOUNDING_BOX);

    m_displayOption.clearTag(PvDisplayOption.SHOW_DEPTHCUE);

    m_displayOption.setTag(PvDisplayOption.SHOW_LIGHTING);

    m_displayOption.setNumLights(3);

    m_displayOption.setLightColor(0, Color.red);

    // Light positions are offsets relative to the viewing direction, not world coordinates.
    // adjustViewer converts them once the camera is known, and compares these exact values to
    // decide whether to add two more lights.
    m_displayOption.setLightPosition(0, new PdVector(1D, 0D, 1D));

    m_displayOption.setLightType(0, PvDisplayOption.LIGHT_BULB);

    m_displayOption.setLightColor(1, Color.green);

    m_displayOption.setLightPosition(1, new PdVector(1D, 1D, 1D));

    m_displayOption.setLightType(1, PvDisplayOption.LIGHT_BULB);

    m_displayOption.setLightColor(2, Color.blue);

    m_displayOption.setLightPosition(2, new PdVector(0D, 1D, 1D));

    m_displayOption.setLightType(2, PvDisplayOption.LIGHT_BULB);

    m_displayOption.setAmbientLight(Color.black);

    m_displayOption.setNumCameras(1);

    // Only the direction of this position survives: adjustViewer normalizes it and rescales it by
    // the size of the bounding box.
    m_displayOption.setCameraPosition(0, new PdVector(1.3D, -2.4D, 2D));

    m_displayOption.setCameraProjection(0, 0);

    PdVector pdv = new PdVector(3);

    // (0.5, 0.5, 0.5) stands for the center of the bounding box, because adjustViewer interpolates
    // each component between the box corners.
    pdv.setConstant(0.5D);

    m_displayOption.setCameraInterest(0, pdv);

    m_displayOption.setEnabledCameraClip(0, false);

    m_displayOption.setCameraFieldOfView(0, 53.13D);

    m_displayOption.setCameraAngle(0, 1.0D);

    m_displayOption.setCameraRoll(0, 0.0D);

    m_displayOption.setCurrentCamera(0);

    m_displayOption.setCameraAmbient(0, 0);

    m_displayOption.setCameraNearClip(0, 0.0D);

    m_displayOption.setCameraFarClip(0, 0.0D);

    m_displayOption.setCameraPerspective(0, 0);

    m_displayOption.setEnabledCameraTransform(0, false);

    // Up is the z axis unless a ViewVertical option replaces it.
    m_viewVertical = new PdVector(0.0D, 0.0D, 1.0D);

    PiVector axesEdge = new PiVector(6);

    axesEdge.setConstant(0);

    m_displayOption.setAxesEdge(axesEdge);

  }

  /**
   * Reads a number, also in the exponent notations 1.5*^3 and 1.5E3.
   */
  private double readNumber(StreamTokenizer st) {

    try {

      // The next token has to be the number; otherwise only a warning is logged and the last
      // number value held by the tokenizer is used.
      st.nextToken();

      if (st.ttype != StreamTokenizer.TT_NUMBER) {

        PsDebug.warning("Number expected Line: " + st.lineno());

      }

      double tnum = st.nval;

      // 'E' and 'e' become ordinary, so "1.5E3" arrives as 1.5, 'E', 3 instead of 1.5 followed by
      // the word "E3". Every return path turns them back into word characters, because other
      // readers need words such as EdgeForm as a single token.
      st.ordinaryChar('E');

      st.ordinaryChar('e');

      st.nextToken();

      // Form 1.5*^3: the tokens '*', '^' and the exponent follow the mantissa, and the value
      // becomes 1.5·10^3 = 1500.
      if (st.ttype == '*') {

        st.nextToken();

        if (st.ttype == '^') {

          st.nextToken();

          if (st.ttype == StreamTokenizer.TT_NUMBER) {

            PsDebug.warning("Not formated number found - Please use FormatGraphics.");

            tnum *= Math.pow(10, st.nval);

          }

          else {

            PsDebug.warning("Number expected Line: " + st.lineno());

            st.wordChars('E', 'E');

            st.wordChars('e', 'e');

            return (tnum);

          }

        }

      }

      else if (st.ttype == 'E' || st.ttype == 'e') {

        st.nextToken();

        if (st.ttype == StreamTokenizer.TT_NUMBER) {

          tnum *= Math.pow(10, st.nval);

        }

        else {

          PsDebug.warning("Number expected Line: " + st.lineno());

          st.wordChars('E', 'E');

          st.wordChars('e', 'e');

          return (tnum);

        }

      }

      else {

        // The lookahead was not an exponent marker, so it is pushed back for the caller to read
        // next.
        st.pushBack();

      }

      st.wordChars('E', 'E');

      st.wordChars('e', 'e');

      return (tnum);

    }

    catch (Exception e) {

      // An exception yields 0 after 'E' and 'e' are restored.
      PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());

      st.wordChars('E', 'E');

      st.wordChars('e', 'e');

      return (0);

    }

  }

  /**
   * Formats the first two or three coordinates as {x, y} or {x, y, z}. The first is printed as a
   * double and the others as floats, with magnitudes up to 1e-10 printed as 0.0; for example,
   * (1.25, 1e-12, 3) gives {1.25, 0.0, 3.0}. A null vertex gives null, fewer than two coordinates
   * give an empty string, and extra coordinates are dropped.
   */
  private static String writeVertex(PdVector vertex) {

    if (vertex == null) {

      PsDebug.warning("missing vertex");

      return null;

    }

    int dim = vertex.getSize();

    if (dim < 2) {

      PsDebug.warning("dimension of vertex smaller than 2, return emtpy string.");

      return "";

    }

    if (dim > 3) {

      PsDebug.warning("dimension of vertex larger than 3, truncated.");

      dim = 3;

    }

    StringBuffer tempString = new StringBuffer("{" + vertex.m_data[0]);

    for (int l = 1; l < dim; l++) {

      tempString.append(", ");

      if (Math.abs(vertex.m_data[l]) > 1.0E-010D) {

        tempString.append((float) vertex.m_data[l]);

      }

      else {

        tempString.append(0.0F);

      }

    }

    tempString.append("}");

    return tempString.toString();

  }

  public boolean isAnimation() {

    return m_isAnimation;

  }

  /**
   * Sets visibility defaults by the geometry's numeric type. Type 30 shows vertices; 32 shows
   * vertices, polygons and edges; 33 builds neighbour information, shows edges and elements and
   * makes them white; 36 hides vertices; other types are left alone. Callers change flags after
   * this call, so it must come before their own settings.
   */
  private static void geomInitType(PgJvxSrc geom) {

    int type = geom.getType();

    switch (type) {

      case 30:

        geom.showVertices(true);

        break;

      case 32:

        geom.showVertices(true);

        geom.showPolygons(true);

        geom.showEdges(true);

        break;

      case 33:

        geom.assureNeighbours();

        geom.showEdges(true);

        geom.setGlobalElementBackColor(Color.white);

        geom.setGlobalElementColor(Color.white);

        geom.showElements(true);

        break;

      case 36:

        geom.showVertices(false);

        break;

      default:

        break;

    }

  }

  /**
   * Reads SurfaceGraphics[{{...}, ...}, options], or DensityGraphics in the same form, starting on
   * the head word. The result is one quad-mesh geometry of type 33, appended as a one-element
   * frame. In 3D each number is the height of one grid vertex; in 2D each number is the value of
   * one cell, shown as a gray level. The MeshRange option supplies x and y. Returns false on rows
   * of different lengths, a missing ']' or any exception.
   */
  private boolean readParametricSurface(StreamTokenizer st) {

    try {

      // Consumes '[' and the '{' that opens the list of rows.
      st.nextToken();

      st.nextToken();

      int nU = 0;

      int nV = 0;

      boolean showMesh = true;

      Vector heightVertices = new Vector();

      boolean isSurfaceColorSet = false;

      boolean isEdgeColorSet = false;

      double minU = 0.0D;

      double maxU = 0.0D;

      double minV = 0.0D;

      double maxV = 0.0D;

      double edgeThickness = 1.0D;

      // Colors per face slot, indexed by the COLOR_FACE_* constants; in 2D these lists receive the
      // cell values as one-component vectors instead of colors.
      Vector[] colorLists = new Vector[4];

      PiVector frontExponents = new PiVector();

      PiVector backExponents = new PiVector();

      Color edgeColor = new Color(0, 0, 0);

      int surfaceStyle = 0;

      int l = 0;

      boolean hiddenSurface = true;

      boolean shading = true;

      do {

        colorLists[l] = new Vector();

        ++l;

      } while (l <= 3);

      // height values, one row per V-line
      while (st.ttype != '}') {

        st.nextToken();

        // Each row adds one to nV, and its value count becomes nU, which has to equal the previous
        // row's count; for example, rows of 3, 3 and 2 values fail on the third row.
        ++nV;

        int nUprior = nU;

        nU = 0;

        while (st.ttype != '}') {

          ++nU;

          // In 3D the value becomes the z coordinate of a new vertex whose x and y are filled in
          // once MeshRange is known. In 2D it is added to all four color lists and marks the
          // colors as set.
          if (m_dim == 3) {

            PdVector temp = new PdVector(3);

            temp.m_data[2] = readNumber(st);

            heightVertices.addElement(temp);

          }

          else if (m_dim == 2) {

            isSurfaceColorSet = true;

            double temp = readNumber(st);

            for (int k1 = 0; k1 <= 3; k1++) {

              colorLists[k1].addElement(new PdVector(temp));

            }

          }

          // Moves past the number's separator, so the loop ends on the '}' that closes the row.
          st.nextToken();

        }

        if (nV > 1 && nUprior != nU) {

          PsDebug.warning("Number of U-Lines not constant - V-Line: " + nV + " Line: " + st.lineno());

          return false;

        }

        // Moves to the ',' before the next row or to the '}' closing all rows, which ends the
        // outer loop.
        st.nextToken();

      }

      // The options loop starts at depth 1 for the head's '[' and stops once the matching ']'
      // brings it to 0. Because the check is at the top, one token past that ']' is read before
      // leaving, and the pushBack at the end returns it to parseMath.
      st.nextToken();

      int bracketDepth = 1;

      do {

        if (bracketDepth == 0) {

          break;

        }

        if (st.ttype == StreamTokenizer.TT_EOF) {

          PsDebug.warning("PgMathLoader.readElementSet: ']' missing Line: " + st.lineno());

          return false;

        }

        if (st.ttype == ']') {

          bracketDepth--;

        }

        if (st.ttype == '[') {

          bracketDepth++;

        }

        if (st.ttype == StreamTokenizer.TT_WORD) {

          // Generic options are tried first. Only words readOptions does not know are matched
          // against the surface options below, and unknown words are passed over one token at a
          // time.
          if (!readOptions(st)) {

            if ("AxesLabel".equals(st.sval)) {

              readAxesLabel(st, m_dim);

            }

            else if ("Mesh".equals(st.sval)) {

              // "Mesh -> True" arrives as '-', '>' and the word, so three tokens are read; any
              // value other than True hides the mesh.
              st.nextToken();

              st.nextToken();

              st.nextToken();

              if ("True".equals(st.sval)) {

                showMesh = true;

              }

              else {

                showMesh = false;

              }

            }

            else if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)) {

              // A plain color directive applies to both faces and to the lit and reflection slots,
              // with exponent 1.
              isSurfaceColorSet = true;

              Color temp = readColor(st);

              for (int k1 = 0; k1 <= 3; k1++) {

                colorLists[k1].addElement(temp);

              }

              frontExponents.addEntry(1);

              backExponents.addEntry(1);

            }

            else if ("SurfaceColor".equals(st.sval)) {

              // The first SurfaceColor color goes to the front and back slots, the second to both
              // reflection slots, and the returned number to both exponent lists.
              isSurfaceColorSet = true;

              Color tColors2[] = new Color[2];

              surfaceStyle = readSurfaceColor(st, tColors2);

              frontExponents.addEntry(surfaceStyle);

              backExponents.addEntry(surfaceStyle);

              colorLists[COLOR_FACE_FRONT].addElement(tColors2[0]);

              colorLists[COLOR_FACE_BACK].addElement(tColors2[0]);

              colorLists[COLOR_FACE_FRONT_REFL].addElement(tColors2[1]);

              colorLists[COLOR_FACE_BACK_REFL].addElement(tColors2[1]);

            }

            else if ("FaceForm".equals(st.sval)) {

              // FaceForm[front] or FaceForm[front, back], each argument either SurfaceColor[...]
              // or a plain color; a plain color fills both the lit and the reflection slot of its
              // side, with exponent 1.
              st.nextToken();

              st.nextToken();

              if (st.ttype != StreamTokenizer.TT_WORD
                      || (!"CMYKColor".equals(st.sval) && !"GrayLevel".equals(st.sval) && !"Hue".equals(st.sval)
                      && !"RGBColor".equals(st.sval) && !"SurfaceColor".equals(st.sval))) {

                PsDebug
                        .warning("'CMYKColor', 'GrayLevel', 'Hue', 'RGBColor' or 'SurfaceColor' expected in line "
                                + st.lineno());

              }

              isSurfaceColorSet = true;

              if ("SurfaceColor".equals(st.sval)) {

                Color tColors2[] = new Color[2];

                frontExponents.addEntry(readSurfaceColor(st, tColors2));

                colorLists[COLOR_FACE_FRONT].addElement(tColors2[0]);

                colorLists[COLOR_FACE_FRONT_REFL].addElement(tColors2[1]);

              }

              else {

                Color tempColor = readColor(st);

                colorLists[COLOR_FACE_FRONT].addElement(tempColor);

                colorLists[COLOR_FACE_FRONT_REFL].addElement(tempColor);

                frontExponents.addEntry(1);

              }

              st.nextToken();

              if (st.ttype == ',') {

                st.nextToken();

                if (st.ttype != StreamTokenizer.TT_WORD
                        || (!"CMYKColor".equals(st.sval) && !"GrayLevel".equals(st.sval) && !"Hue".equals(st.sval)
                        && !"RGBColor".equals(st.sval) && !"SurfaceColor".equals(st.sval))) {

                  PsDebug.warning("'CMYKColor', 'GrayLevel', 'Hue', 'RGBColor' or 'SurfaceColor' expected in line "
                          + st.lineno());

                }

                if ("SurfaceColor".equals(st.sval)) {

                  Color tColors2[] = new Color[2];

                  backExponents.addEntry(readSurfaceColor(st, tColors2));

                  colorLists[COLOR_FACE_BACK].addElement(tColors2[0]);

                  colorLists[COLOR_FACE_BACK_REFL].addElement(tColors2[1]);

                }

                else {

                  Color tempColor = readColor(st);

                  colorLists[COLOR_FACE_BACK].addElement(tempColor);

                  colorLists[COLOR_FACE_BACK_REFL].addElement(tempColor);

                  backExponents.addEntry(1);

                }

                st.nextToken();

              }

              else {

                // With only one argument, the back side copies the front entries just added, so
                // all four lists keep the same length. For example, FaceForm[GrayLevel[0.2]] makes
                // both sides gray 0.2 with exponent 1.
                int position = colorLists[COLOR_FACE_FRONT].size() - 1;

                colorLists[COLOR_FACE_BACK].addElement(colorLists[COLOR_FACE_FRONT].elementAt(position));

                colorLists[COLOR_FACE_BACK_REFL].addElement(colorLists[COLOR_FACE_FRONT_REFL].elementAt(position));

                backExponents.addEntry(frontExponents.m_data[position]);

              }

            }

            else if ("EdgeForm".equals(st.sval)) {

              // An empty EdgeForm[] hides the mesh. Inside the brackets, color words set the edge
              // color and Thickness[t] sets the edge size 200·t (0.005 gives 1.0); other
              // directives are skipped with skipArguments.
              st.nextToken();

              st.nextToken();

              if (st.ttype == ']') {

                showMesh = false;

              }

              while (st.ttype != ']') {

                if (st.ttype == StreamTokenizer.TT_WORD) {

                  if ("RGBColor".equals(st.sval) || "CMYKColor".equals(st.sval) || "Hue".equals(st.sval)
                          || "GrayLevel".equals(st.sval)) {

                    isEdgeColorSet = true;

                    edgeColor = readColor(st);

                  }

                  else if ("Thickness".equals(st.sval)) {

                    st.nextToken();

                    edgeThickness = 200D * readNumber(st);

                    st.nextToken();

                  }

                  else {

                    skipArguments(st);

                  }

                }

                else {

                  st.nextToken();

                }

              }

            }

            else if ("MeshRange".equals(st.sval)) {

              st.nextToken();

              st.nextToken();

              // The loop makes '-' ordinary, so number parsing is switched back on to read
              // negative bounds such as -1 as one number. The option has the form MeshRange ->
              // {{uMin, uMax}, {vMin, vMax}}, and each bare nextToken call steps over one brace or
              // comma.
              st.parseNumbers();

              st.nextToken();

              st.nextToken();

              minU = readNumber(st);

              st.nextToken();

              maxU = readNumber(st);

              st.nextToken();

              st.nextToken();

              st.nextToken();

              minV = readNumber(st);

              st.nextToken();

              maxV = readNumber(st);

              st.nextToken();

              st.nextToken();

            }

            else if ("HiddenSurface".equals(st.sval)) {

              // HiddenSurface -> False hides the faces and leaves only the mesh visible.
              st.nextToken();

              st.nextToken();

              st.nextToken();

              if ("True".equals(st.sval)) {

                hiddenSurface = true;

              }

              else {

                hiddenSurface = false;

              }

            }

            else if ("Shading".equals(st.sval)) {

              // Shading -> False turns off element colors on both sides.
              st.nextToken();

              st.nextToken();

              st.nextToken();

              if ("True".equals(st.sval)) {

                shading = true;

              }

              else {

                shading = false;

              }

            }

          }

        }

        // '-' is made ordinary before each token, so a '-' always arrives as a single character;
        // readers that need negative numbers call parseNumbers first.
        st.ordinaryChar('-');

        st.nextToken();

      } while (true);

      // In 2D the values belong to cells, so the vertex grid is one larger in each direction. For
      // example, 3 values in each of 2 rows give a 4 by 3 grid of 12 vertices and 6 cells, one per
      // value. The vertices start as zero 2D vectors whose x and y are set below.
      if (m_dim == 2) {

        nU++;

        nV++;

        for (int k1 = 0; k1 < nU * nV; k1++) {

          heightVertices.addElement(new PdVector(2));

        }

      }

      // Grid spacing comes from MeshRange; for example, nU = 5 over u from 0 to 2 gives dU = 0.5
      // and x values 0, 0.5, 1, 1.5, 2. Without MeshRange all bounds are 0, and every vertex gets
      // x = y = 0.
      double dU = (maxU - minU) / (double) (nU - 1);

      double dV = (maxV - minV) / (double) (nV - 1);

      int index = 0;

      PgJvxSrc elementSet = new PgJvxSrc();

      elementSet.setType(33);

      elementSet.setNumVertices(nU * nV);

      PdVector vertices[] = elementSet.getVertices();

      // Vertex i·nU + k lies in row i and column k. Copying first brings in the height, then x and
      // y are overwritten.
      for (int i = 0; i < nV; i++) {

        for (int k1 = 0; k1 < nU; k1++) {

          vertices[i * nU + k1].copy((PdVector) heightVertices.elementAt(index));

          vertices[i * nU + k1].m_data[0] = minU + k1 * dU;

          vertices[i * nU + k1].m_data[1] = minV + i * dV;

          index++;

        }

      }

      // One quad per grid cell, with corners (i,j), (i+1,j), (i+1,j+1), (i,j+1); for example, with
      // nU = 3 the first element uses vertices 0, 3, 4, 1.
      elementSet.setDimOfElements(4);

      elementSet.setNumElements((nU - 1) * (nV - 1));

      PiVector[] vElements = elementSet.getElements();

      PiVector[] vNeighbours = elementSet.getNeighbours();

      index = 0;

      for (int i = 0; i < nV - 1; i++) {

        for (int j = 0; j < nU - 1; j++) {

          vElements[index].m_data[0] = i * nU + j;

          vElements[index].m_data[1] = (i + 1) * nU + j;

          vElements[index].m_data[2] = (i + 1) * nU + j + 1;

          vElements[index].m_data[3] = i * nU + j + 1;

          // An element's index is i·(nU−1)+j, so its neighbour in the next row is index + nU − 1,
          // in the previous row index − nU + 1, and ±1 within its row; slots on the grid border
          // are left unset here.
          if (i < nV - 2) {

            vNeighbours[index].m_data[0] = index + nU - 1;

          }

          if (j < nU - 2) {

            vNeighbours[index].m_data[1] = index + 1;

          }

          if (i > 0) {

            vNeighbours[index].m_data[2] = index - nU + 1;

          }

          if (j > 0) {

            vNeighbours[index].m_data[3] = index - 1;

          }

          index++;

        }

      }

      // geomInitType runs first, so the mesh flag and the visibility options below override its
      // defaults.
      geomInitType(elementSet);

      elementSet.showEdges(showMesh);

      // With exactly one color per element, the colors are used as given. Otherwise the first
      // collected color is spread over all elements; for example, a single SurfaceColor option
      // colors the whole surface. Without any color directive, every element is white on both
      // sides.
      if (m_dim == 3) {

        elementSet.showElements(hiddenSurface);

        elementSet.showElementColors(shading);

        elementSet.showElementBackColors(shading);

        int nEl = (nU - 1) * (nV - 1);

        Color[][] elColors = new Color[4][];

        int colorInd = 0;

        do {

          elColors[colorInd] = new Color[nEl];

          colorInd++;

        } while (colorInd <= 3);

        if (isSurfaceColorSet == true) {

          if (colorLists[COLOR_FACE_FRONT].size() == nEl) {

            for (int i = 0; i < nEl; i++) {

              colorInd = 0;

              do {

                elColors[colorInd][i] = (Color) colorLists[colorInd].elementAt(i);

                colorInd++;

              } while (colorInd <= 3);

            }

            elementSet.setElementColors(elColors[COLOR_FACE_FRONT]);

            elementSet.setElementBackColors(elColors[COLOR_FACE_BACK]);

          }

          else {

            colorInd = 0;

            do {

              Color aColor = (Color) colorLists[colorInd].elementAt(0);

              for (int i = 0; i < nEl; i++) {

                elColors[colorInd][i] = aColor;

              }

              colorInd++;

            } while (colorInd <= 3);

            elementSet.setElementColors(elColors[COLOR_FACE_FRONT]);

            elementSet.setElementBackColors(elColors[COLOR_FACE_BACK]);

          }

        } 
        else {

          for (int i = 0; i < nEl; i++) {

            colorInd = 0;

            do {

              elColors[colorInd][i] = Color.white;

              colorInd++;

            } while (colorInd <= 3);

          }

          elementSet.setElementColors(elColors[COLOR_FACE_FRONT]);

          elementSet.setElementBackColors(elColors[COLOR_FACE_BACK]);

        }

        if (isEdgeColorSet == true) {

          elementSet.setGlobalEdgeColor(edgeColor);

        }

      }

      else if (m_dim == 2) {

        elementSet.setDimOfVertices(2);

        elementSet.showElements(hiddenSurface);

        elementSet.showElementColors(shading);

        elementSet.showElementBackColors(shading);

        int nEl = (nU - 1) * (nV - 1);

        Color elColor[] = new Color[nEl];

        // Cell values are mapped linearly to gray between their minimum and maximum; for example,
        // values 2, 4 and 6 give 0, 0.5 and 1. When all values are equal, maxCol is raised by 1,
        // so the division is by 1 and every cell comes out black.
        if (isSurfaceColorSet == true) {

          if (colorLists[0].size() == nEl) {

            double maxCol = ((PdVector) colorLists[0].elementAt(0)).m_data[0];

            double minCol = ((PdVector) colorLists[0].elementAt(0)).m_data[0];

            for (int i = 0; i < nEl; i++) {

              double val = ((PdVector) colorLists[0].elementAt(i)).m_data[0];

              if (val > maxCol) {

                maxCol = val;

              }

              if (val < minCol) {

                minCol = val;

              }

            }

            if (minCol == maxCol) {

              maxCol++;

            }

            for (int i = 0; i < nEl; i++) {

              double gray = ((PdVector) colorLists[0].elementAt(i)).m_data[0];

              gray = (gray - minCol) / (maxCol - minCol);

              elColor[i] = new Color((float) gray, (float) gray, (float) gray);

            }

            elementSet.setElementColors(elColor);

            elementSet.setElementBackColors(elColor);

          }

          else {

            // Colors that do not match the cell count give every cell plain gray.
            for (int i = 0; i < nEl; i++) {

              elColor[i] = Color.gray;

            }

            elementSet.setElementColors(elColor);

            elementSet.setElementBackColors(elColor);

          }

        }
        else {

          for (int i = 0; i < nEl; i++) {

            elColor[i] = Color.gray;

          }

          elementSet.setElementColors(elColor);

          elementSet.setElementBackColors(elColor);

        }

        if (isEdgeColorSet == true) {

          elementSet.setGlobalEdgeColor(edgeColor);

        }

      }

      // without lighting the elements are colored in gray by their mean height
      if (!m_displayOption.hasTag(PvDisplayOption.SHOW_LIGHTING) && m_dim == 3) {

        // Each element's gray level is its mean corner height, mapped between the lowest and
        // highest vertex. For example, corners at z = 1, 2, 3, 2 with heights ranging from 0 to 4
        // give mean 2 and gray 0.5. This replaces any colors set above.
        int nEl = elementSet.getNumElements();

        Color[] elementColors = new Color[nEl];

        Color[] backColor = new Color[nEl];

        double min = vertices[0].m_data[2];

        double max = vertices[0].m_data[2];

        for (int i = 0; i < nU * nV; i++) {

          if (vertices[i].m_data[2] > max) {

            max = vertices[i].m_data[2];

          }

          if (vertices[i].m_data[2] < min) {

            min = vertices[i].m_data[2];

          }

        }

        double range = max - min;

        PiVector[] vEl = elementSet.getElements();

        PdVector[] vVe = elementSet.getVertices();

        for (int i = 0; i < nEl; i++) {

          double sum = 0.0D;

          PiVector element = vEl[i];

          int elementSize = element.getSize();

          for (int j = 0; j < elementSize; j++) {

            sum += vVe[element.m_data[j]].m_data[2];

          }

          sum /= elementSize;

          sum = (sum - min) / range;

          elementColors[i] = new Color((float) sum, (float) sum, (float) sum);

          backColor[i] = elementColors[i];

        }

        elementSet.setElementColors(elementColors);

        elementSet.setElementBackColors(backColor);

      }

      elementSet.setGlobalEdgeSize(edgeThickness);

      // A new array per call, so frames already in m_graphicsVector keep their own geometry.
      m_geom = new PgJvxSrc[1];

      m_geom[0] = elementSet;

      m_graphicsVector.addElement(m_geom);

      // Number parsing is switched back on for '-', undoing the options loop, and the token read
      // past the closing ']' is pushed back so parseMath sees it next.
      st.parseNumbers();

      st.pushBack();

      return true;

    }

    catch (Exception e) {

      PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());

    }

    return false;

  }

  /**
   * Fits camera and lights to the bounding box, so read calls it only after the box is computed
   * and only for 3D data. Interest and position are converted from unit-box values, and the roll
   * is derived from the view vertical. Bulb light positions are turned from view-relative offsets
   * into world vectors.
   */
  private void adjustViewer() {

    PdVector interest = m_displayOption.getCameraInterest(0);

    PdVector camera = m_displayOption.getCameraPosition(0);

    PdVector boxSize = PdVector.subNew(m_boundingBoxMax, m_boundingBoxMin);

    // On each axis an interest fraction t becomes (1−t)·min + t·max. The box size is enlarged by 1
    // + 2·|0.5 − t| so an off-center interest still keeps the box in view: for x from 0 to 10, t =
    // 0.5 gives interest 5 and size 10, and t = 1 gives interest 10 and size 20. The view vertical
    // is scaled by the size before enlargement.
    for (int l = 0; l < 3; l++) {

      m_viewVertical.m_data[l] *= boxSize.m_data[l];

      double temp = interest.m_data[l];

      interest.m_data[l] = (1.0D - temp) * m_boundingBoxMin.m_data[l] + temp * m_boundingBoxMax.m_data[l];

      boxSize.m_data[l] *= 1.0D + 2D * Math.abs(0.5D - temp);

    }

    // The camera keeps its direction, and its distance from the interest becomes the length of the
    // enlarged size vector; for example, direction (0,0,1) and size (3,4,0) put the camera 5 above
    // the interest.
    camera.normalize();

    camera.multScalar(boxSize.length());

    camera.add(interest);

    PdVector eyeVector = PdVector.subNew(camera, interest);

    PdVector zAxis = new PdVector(0.0D, 0.0D, 1.0D);

    PdVector sideDefault = PdVector.crossNew(eyeVector, zAxis);

    // The roll is the negated angle between the side vector from the view vertical and the one
    // from the z axis. With the default vertical and a box of positive height, both vectors are
    // parallel and the roll is 0.
    double roll = -PdVector.angle(PdVector.crossNew(eyeVector, m_viewVertical), sideDefault);

    m_displayOption.setCameraRoll(0, roll);

    // The two extra lights below are added only when the three lights and the ambient light still
    // match setDisplayDefault's positions and bulb type and the packed RGB values checked in the
    // condition, so a file with differing LightSources keeps its own.
    int nL = m_displayOption.getNumLights();

    // extend the Mathematica default lights by two more lights from below
    if (nL == 3 && PdVector.subNew(m_displayOption.getLightPosition(0), new PdVector(1.0D, 0.0D, 1.0D)).length() == 0.0D
            && m_displayOption.getLightColor(0).getRGB() == -65536 && m_displayOption.getLightType(0) == PvDisplayOption.LIGHT_BULB
            && PdVector.subNew(m_displayOption.getLightPosition(1), new PdVector(1.0D, 1.0D, 1.0D)).length() == 0.0D
            && m_displayOption.getLightColor(1).getRGB() == -16711936 && m_displayOption.getLightType(1) == PvDisplayOption.LIGHT_BULB
            && PdVector.subNew(m_displayOption.getLightPosition(2), new PdVector(0.0D, 1.0D, 1.0D)).length() == 0.0D
            && m_displayOption.getLightColor(2).getRGB() == -16776961 && m_displayOption.getLightType(2) == PvDisplayOption.LIGHT_BULB
            && m_displayOption.getAmbientLight().getRGB() == -16777216) {

      // A gray light from (−1,−1,−1) and a blue light from below are appended, as view-relative
      // offsets like the first three.
      m_displayOption.setNumLights(5);

      nL = 5;

      m_displayOption.setLightColor(3, Color.gray);

      m_displayOption.setLightPosition(3, new PdVector(-1D, -1D, -1D));

      m_displayOption.setLightType(3, PvDisplayOption.LIGHT_BULB);

      m_displayOption.setLightColor(4, Color.blue);

      m_displayOption.setLightPosition(4, new PdVector(0.0D, 0.0D, -1D));

      m_displayOption.setLightType(4, PvDisplayOption.LIGHT_BULB);

    }

    // light positions are given relative to the viewing direction
    for (int l = 0; l < nL; l++) {

      // A bulb offset (x, y, z) becomes z·viewDir − x·sideDir − y·upDir. Here viewDir is the unit
      // vector from interest to camera, and sideDir and upDir are unit vectors across it. For
      // example, (0, 0, 1) becomes the unit vector pointing toward the camera.
      if (m_displayOption.getLightType(l) == PvDisplayOption.LIGHT_BULB) {

        PdVector lightPos = m_displayOption.getLightPosition(l);

        PdVector sideDir = PdVector.crossNew(eyeVector, m_viewVertical);

        // If the side vector cannot be normalized, as when the view vertical is parallel to the
        // eye vector, the y axis and then the z axis are tried instead.
        if (!sideDir.normalize()) {

          sideDir = PdVector.crossNew(eyeVector, new PdVector(0.0D, 1.0D, 0.0D));

          if (!sideDir.normalize()) {

            sideDir = PdVector.crossNew(eyeVector, new PdVector(0.0D, 0.0D, 1.0D));

            sideDir.normalize();

          }

        }

        PdVector upDir = PdVector.crossNew(eyeVector, sideDir);

        upDir.normalize();

        PdVector viewDir = PdVector.copyNew(eyeVector);

        viewDir.normalize();

        PdVector lateralOffset = PdVector.blendNew(-lightPos.m_data[0], sideDir, -lightPos.m_data[1], upDir);

        PdVector holder = PdVector.blendNew(lightPos.m_data[2], viewDir, 1.0D, lateralOffset);

        m_displayOption.setLightPosition(l, holder);

      }

    }

  }

  /**
   * Handles the options common to all graphics, each of the form Name -> value, starting on the
   * name word. It returns true when the word was recognized and its value consumed, leaving the
   * tokenizer on the value's last token for the caller's loop to advance. It returns false without
   * reading for unknown words, so the caller can test its own options. It also returns false when
   * a vector fails to parse or an exception occurs.
   */
  private boolean readOptions(StreamTokenizer st) {

    try {

      if ("Boxed".equals(st.sval)) {

        // The three tokens are '-', '>' and the value word; only True shows the bounding box.
        st.nextToken();

        st.nextToken();

        st.nextToken();

        if ("True".equals(st.sval)) {

          m_displayOption.setTag(PvDisplayOption.SHOW_BOUNDING_BOX);

        }

        else {

          m_displayOption.clearTag(PvDisplayOption.SHOW_BOUNDING_BOX);

        }

        return true;

      }

      if ("Axes".equals(st.sval)) {

        st.nextToken();

        st.nextToken();

        st.nextToken();

        // Both True and Automatic turn the axes on; every other value turns them off.
        if ("True".equals(st.sval) || "Automatic".equals(st.sval)) {

          m_displayOption.setTag(PvDisplayOption.SHOW_AXES);

        }

        else {

          m_displayOption.clearTag(PvDisplayOption.SHOW_AXES);

        }

        return true;

      }

      if ("Lighting".equals(st.sval)) {

        st.nextToken();

        st.nextToken();

        st.nextToken();

        if ("True".equals(st.sval)) {

          m_displayOption.setTag(PvDisplayOption.SHOW_LIGHTING);

        }

        else {

          m_displayOption.clearTag(PvDisplayOption.SHOW_LIGHTING);

        }

        return true;

      }

      // Form LightSources -> {{{x, y, z}, color}, ...}. Number parsing is switched on so negative
      // coordinates are read, and an empty list {} removes all lights.
      if ("LightSources".equals(st.sval)) {

        st.nextToken();

        st.nextToken();

        st.parseNumbers();

        st.nextToken();

        st.nextToken();

        if (st.ttype == '}') {

          m_displayOption.setNumLights(0);

          return true;

        }

        st.nextToken();

        PdVector lightPositions[];

        Color lightColors[];

        // A number right after the second brace means the single-light form {{x, y, z}, color}
        // rather than a list of lights.
        if (st.ttype == StreamTokenizer.TT_NUMBER) {

          lightPositions = new PdVector[1];

          lightColors = new Color[1];

          lightPositions[0] = new PdVector(3);

          for (int i = 0; i < 3; i++) {

            st.pushBack();

            lightPositions[0].m_data[i] = readNumber(st);

            st.nextToken();

            st.nextToken();

          }

          st.nextToken();

          lightColors[0] = readColor(st);

          st.nextToken();

          return true;

        }

        Vector positionList = new Vector();

        Vector colorList = new Vector();

        // Each pass reads one {{x, y, z}, color} entry. The tokens after it are ',' and two
        // opening braces for another entry, or the '}' that ends the list. All lights are
        // installed as bulbs whose positions adjustViewer later treats as view-relative offsets.
        while (st.ttype != '}') {

          PdVector position = new PdVector(3);

          for (int i = 0;; i++) {

            if (i >= 3) {

              break;

            }

            position.m_data[i] = readNumber(st);

            st.nextToken();

          }

          st.nextToken();

          st.nextToken();

          Color color = readColor(st);

          st.nextToken();

          positionList.addElement(position);

          colorList.addElement(color);

          st.nextToken();

          if (st.ttype == ',') {

            st.nextToken();

            st.nextToken();

          }

        }

        lightPositions = new PdVector[positionList.size()];

        lightColors = new Color[colorList.size()];

        int nL = positionList.size();

        m_displayOption.setNumLights(nL);

        for (int i = 0; i < nL; i++) {

          lightPositions[i] = (PdVector) positionList.elementAt(i);

          lightColors[i] = (Color) colorList.elementAt(i);

          m_displayOption.setLightColor(i, (Color) colorList.elementAt(i));

          m_displayOption.setLightPosition(i, (PdVector) positionList.elementAt(i));

          m_displayOption.setLightType(i, PvDisplayOption.LIGHT_BULB);

        }

        return true;

      }

      // The viewpoint is stored as the camera position, but adjustViewer uses only its direction
      // and sets the distance from the box size.
      if ("ViewPoint".equals(st.sval)) {

        st.nextToken();

        st.nextToken();

        st.parseNumbers();

        PdVector tempViewpoint = new PdVector();

        if (!parseVector(st, tempViewpoint, 3)) {

          return false;

        }

        m_displayOption.setCameraPosition(0, tempViewpoint);

        return true;

      }

      // Automatic keeps the default center. Otherwise the '{' is pushed back for parseVector, and
      // the values are box fractions that adjustViewer maps onto the bounding box.
      if ("ViewCenter".equals(st.sval)) {

        st.nextToken();

        st.nextToken();

        st.parseNumbers();

        st.nextToken();

        if (st.ttype != StreamTokenizer.TT_WORD || !"Automatic".equals(st.sval)) {

          st.pushBack();

          PdVector viewCenter = new PdVector();

          if (!parseVector(st, viewCenter, 3)) {

            return false;

          }

          m_displayOption.setCameraInterest(0, viewCenter);

        }

        return true;

      }

      PiVector axesEdge;

      // Either Automatic for all axes, or one entry per axis giving a pair per axis. Automatic
      // becomes (−1, −1), any other word (0, 0), and {a, b} the integers a and b. For example,
      // AxesEdge -> {{-1, -1}, None, Automatic} gives (−1, −1, 0, 0, −1, −1).
      if ("AxesEdge".equals(st.sval)) {

        st.nextToken();

        st.nextToken();

        st.parseNumbers();

        st.nextToken();

        axesEdge = new PiVector(6);

        if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {

          for (int k = 0; k < 6; k++) {

            axesEdge.m_data[k] = -1;

          }

        }

        else {

          for (int axis = 0; axis < 3; axis++) {

            st.nextToken();

            if (st.ttype == StreamTokenizer.TT_WORD) {

              if ("Automatic".equals(st.sval)) {

                axesEdge.m_data[axis * 2] = -1;

                axesEdge.m_data[axis * 2 + 1] = -1;

              }

              else {

                axesEdge.m_data[axis * 2] = 0;

                axesEdge.m_data[axis * 2 + 1] = 0;

              }

            }

            else {

              st.nextToken();

              axesEdge.m_data[axis * 2] = (int) st.nval;

              st.nextToken();

              st.nextToken();

              axesEdge.m_data[axis * 2 + 1] = (int) st.nval;

              st.nextToken();

            }

            st.nextToken();

          }

        }

        m_displayOption.setAxesEdge(axesEdge);

        return true;

      }

      if ("AmbientLight".equals(st.sval)) {

        st.nextToken();

        st.nextToken();

        st.parseNumbers();

        st.nextToken();

        m_displayOption.setAmbientLight(readColor(st));

        return true;

      }

      // Consumes Automatic or a three-number list, so the options loop resumes after it.
      if ("BoxRatios".equals(st.sval)) {

        st.nextToken();

        st.nextToken();

        st.parseNumbers();

        st.nextToken();

        PdVector boxRatios = new PdVector(3);

        if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {

          boxRatios.setConstant(0.0D);

        }

        else {

          st.pushBack();

          if (!parseVector(st, boxRatios, 3)) {

            return false;

          }

        }

        return true;

      }

      // Only a color word changes the background; other values are consumed as one token.
      if ("Background".equals(st.sval)) {

        st.nextToken();

        st.nextToken();

        st.nextToken();

        if (st.ttype == StreamTokenizer.TT_WORD) {

          if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                  || "CMYKColor".equals(st.sval)) {

            m_displayOption.setBackgroundColor(readColor(st));

          }

        }

        return true;

      }

      if ("PolygonIntersections".equals(st.sval)) {

        st.nextToken();

        st.nextToken();

        st.nextToken();

        if ("True".equals(st.sval)) {

        }

        return true;

      }

      // Overwrites m_viewVertical in place with three numbers; adjustViewer then uses it for the
      // roll and the side vector.
      if ("ViewVertical".equals(st.sval)) {

        st.nextToken();

        st.nextToken();

        if (!parseVector(st, m_viewVertical, 3)) {

          return false;

        }

        return true;

      }

    }

    catch (Exception e) {

      PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());

      return false;

    }

    // Unknown words return false with no token consumed.
    return false;

  }

  /**
   * Reads GrayLevel[g] from the GrayLevel word and returns (g, g, g), so g must lie between 0 and
   * 1. The tokenizer ends on ']', and an exception gives mid gray.
   */
  private Color readGrayLevel(StreamTokenizer st) {

    try {

      st.nextToken();

      double gStrength = readNumber(st);

      st.nextToken();

      return (new Color((float) gStrength, (float) gStrength, (float) gStrength));

    }

    catch (Exception e) {

      PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());

      return (new Color(0.5F, 0.5F, 0.5F));

    }

  }

  /**
   * Reads AxesLabel -> None, -> {"x", "y", ...} or -> "label", starting on the AxesLabel word, and
   * sets dim labels. '"' is made an ordinary character so each quote is its own token, and
   * readString collects the tokens between quotes. Afterwards '"' becomes a word character.
   */
  private void readAxesLabel(StreamTokenizer st, int dim) {

    try {

      st.nextToken();

      st.nextToken();

      st.ordinaryChar('"');

      st.nextToken();

      String tempAxesLabel[] = new String[dim];

      // None hides the labels and sets every label to an empty string.
      if (st.ttype == StreamTokenizer.TT_WORD && "None".equals(st.sval)) {

        for (int l = 0; l < dim; l++) {

          tempAxesLabel[l] = "";

        }

        m_displayOption.clearTag(PvDisplayOption.SHOW_AXES_LABEL);

      }

      else if (st.ttype == '{') {

        // One quoted label per axis; a missing quote stops the loop and hides the labels, leaving
        // the remaining entries null.
        m_displayOption.setTag(PvDisplayOption.SHOW_AXES_LABEL);

        for (int l = 0; l < dim; l++) {

          st.nextToken();

          if (st.ttype == '"') {

            tempAxesLabel[l] = readString(st);

            st.nextToken();

          }

          else {

            PsDebug.warning("AxesLabel should be given in quotes.");

            m_displayOption.clearTag(PvDisplayOption.SHOW_AXES_LABEL);

            break;

          }

        }

      }

      else {

        // a single label is given to the last axis
        for (int l = 0; l < dim - 1; l++) {

          tempAxesLabel[l] = "";

        }

        // For example, with dim 3, AxesLabel -> "height" gives the labels "", "" and "height".
        if (st.ttype == '"') {

          tempAxesLabel[dim - 1] = readString(st);

          m_displayOption.setTag(PvDisplayOption.SHOW_AXES_LABEL);

        }

        else {

          PsDebug.warning("AxesLabel should be given in quotes.");

          m_displayOption.clearTag(PvDisplayOption.SHOW_AXES_LABEL);

        }

      }

      st.wordChars('"', '"');

      m_displayOption.setAxesLabel(tempAxesLabel);

    }

    catch (Exception e) {

      PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());

    }

  }

  /**
   * Reads top-level expressions until end of input and returns true only if every brace and
   * bracket opened at this level was closed. It creates fresh display options with defaults, sets
   * up the tokenizer shared by all readers, and sends each head word to readGraphics or
   * readParametricSurface after setting m_dim; each success counts one graphics. Unknown head
   * words make it fail, while other stray tokens are only reported.
   */
  private boolean parseMath(BufferedReader br) throws IOException {

    try {

      m_displayOption = new PvDisplayOption();

      setDisplayDefault();

      int braceDepth = 0;

      int bracketDepth = 0;

      StreamTokenizer st = new StreamTokenizer(br);

      // Brackets, braces, '*', '^' and ',' become single-character tokens that the readers test by
      // ttype. Numbers are parsed so coordinates arrive as nval, and a backslash is treated as
      // whitespace.
      st.ordinaryChar('[');

      st.ordinaryChar(']');

      st.ordinaryChar('{');

      st.ordinaryChar('}');

      st.ordinaryChar('*');

      st.ordinaryChar('^');

      st.ordinaryChar(',');

      st.parseNumbers();

      st.eolIsSignificant(false);

      st.whitespaceChars('\\', '\\');

      while (true) {

        switch (st.nextToken()) {

          case StreamTokenizer.TT_EOF:

            // The braces and brackets counted here belong only to enclosing structure such as a
            // list of graphics, because each reader consumes its own expression up to the closing
            // ']'.
            if (braceDepth != 0) {

              PsDebug.warning("'}' missing");

              return false;

            }

            if (bracketDepth != 0) {

              PsDebug.warning("']' missing");

              return false;

            }

            return true;

          case ',':

            break;

          case '{':

            braceDepth++;

            break;

          case '}':

            braceDepth--;

            if (braceDepth < 0) {

              PsDebug.warning("More '}' than '{' Line: " + st.lineno());

              return false;

            }

            break;

          case '[':

            bracketDepth++;

            break;

          case ']':

            bracketDepth--;

            if (bracketDepth < 0) {

              PsDebug.warning("More ']' than '[' Line: " + st.lineno());

              return false;

            }

            break;

          case '(': // starts a Mathematica comment when followed by '*'

            st.nextToken();

            if (st.ttype != '*') {

              st.pushBack();

            }

            else {

              // Tokens are skipped until a '*' directly followed by ')'. Any other token after a
              // '*' is pushed back, so "**)" still ends the comment.
              boolean inComment = true;

              while (inComment) {

                st.nextToken();

                if (st.ttype == StreamTokenizer.TT_EOF) {

                  PsDebug.warning("'*)' missing");

                  return false;

                }

                if (st.ttype == '*') {

                  st.nextToken();

                  if (st.ttype == ')') {

                    inComment = false;

                  }

                  else {

                    st.pushBack();

                  }

                }

              }

            }

            break;

          case StreamTokenizer.TT_WORD:

            // The InputForm word is passed over, and whatever follows is read as usual.
            if (!"InputForm".equals(st.sval)) {

              if ("Graphics".equals(st.sval)) {

                // m_dim must be set before the reader runs, because vertex sizes and the 2D-only
                // or 3D-only primitives depend on it.
                m_dim = 2;

                if (!readGraphics(st)) {

                  PsDebug.warning("failed reading Graphics");

                  return false;

                }

                m_numGraphics++;

              }

              else if ("Graphics3D".equals(st.sval)) {

                m_dim = 3;

                if (!readGraphics(st)) {

                  PsDebug.warning("failed reading Graphics3D");

                  return false;

                }

                m_numGraphics++;

              }

              else if ("SurfaceGraphics".equals(st.sval)) {

                m_dim = 3;

                if (!readParametricSurface(st)) {

                  PsDebug.warning("failed reading SurfaceGraphics as ElementSet");

                  return false;

                }

                m_numGraphics++;

              }

              else if ("DensityGraphics".equals(st.sval)) {

                // DensityGraphics shares the surface reader; m_dim 2 makes it build gray cells
                // instead of heights.
                m_dim = 2;

                if (!readParametricSurface(st)) {

                  PsDebug.warning("failed reading DensityGraphics as ElementSet");

                  return false;

                }

                m_numGraphics++;

              }

              else if ("KeyAnimation".equals(st.sval) || "Animation".equals(st.sval) || "ShowAnimation".equals(st.sval)) {

                // Each wrapper sets an animation flag so read keeps the graphics as separate
                // frames; KeyAnimation and ShowAnimation set the same flag.
                if ("KeyAnimation".equals(st.sval)) {

                  m_isKeyAnimation = true;

                }

                if ("Animation".equals(st.sval)) {

                  m_isAnimation = true;

                }

                if ("ShowAnimation".equals(st.sval)) {

                  m_isKeyAnimation = true;

                }

                // Form Wrapper[{g1, g2, ...}] or Wrapper[g1, g2, ...], where each g is Graphics,
                // Graphics3D or SurfaceGraphics; DensityGraphics is rejected here. Each reader
                // pushes back its lookahead, so the token read after it is ',' or a brace, and a
                // list brace is stepped over on either side.
                st.nextToken();

                do {

                  if (st.ttype == ']') {

                    break;

                  }

                  st.nextToken();

                  if (st.ttype == '{' || st.ttype == '}') {

                    st.nextToken();

                  }

                  if (st.ttype != StreamTokenizer.TT_WORD
                          || (!"Graphics".equals(st.sval) && !"Graphics3D".equals(st.sval) && !"SurfaceGraphics"
                          .equals(st.sval))) {

                    PsDebug
                            .warning("Expected 'Graphics', 'Graphics3D' or 'SurfaceGraphics' Line: " + st.lineno());

                    return false;

                  }

                  if ("Graphics".equals(st.sval)) {

                    m_dim = 2;

                    if (!readGraphics(st)) {

                      PsDebug.warning("failed reading Graphics");

                      return false;

                    }

                    m_numGraphics++;

                  }

                  if ("Graphics3D".equals(st.sval)) {

                    m_dim = 3;

                    if (!readGraphics(st)) {

                      PsDebug.warning("failed reading Graphics3D");

                      return false;

                    }

                    m_numGraphics++;

                  }

                  if ("SurfaceGraphics".equals(st.sval)) {

                    m_dim = 3;

                    if (!readParametricSurface(st)) {

                      PsDebug.warning("failed reading SurfaceGraphics as ElementSet");

                      return false;

                    }

                    m_numGraphics++;

                  }

                  st.nextToken();

                  if (st.ttype == '{' || st.ttype == '}') {

                    st.nextToken();

                  }

                  // A missing separator fails the whole parse; the loop ends on the wrapper's
                  // closing ']'.
                  if (st.ttype != ',' && st.ttype != ']') {

                    PsDebug.warning("Expected ',' or ']' Line: " + st.lineno());

                    return false;

                  }

                } while (true);

              }

              else {

                PsDebug.warning("Unknown command:" + st.sval + " Line: " + st.lineno());

                return false;

              }

            }

            break;

          default:

            // Other token types, such as a bare number, are reported and skipped.
            PsDebug.warning("parsing broke abnormally reading st.sval = " + st.sval + ", st.ttype = " + st.ttype
                    + "  in line: " + st.lineno());

            break;

        }

      }

    }

    catch (Exception e) {

      PsDebug.warning("Exception thrown: " + e);

      return false;

    }

  }

  /**
   * Reads the text of a quoted string after its opening quote token. It appends word tokens,
   * numbers and the listed punctuation characters until the closing quote token, on which the
   * tokenizer stays. Numbers go through readNumber and Double.toString; for example, f[1] gives
   * "f[1.0]". An exception gives an empty string.
   */
  private String readString(StreamTokenizer st) {

    try {

      st.nextToken();

      String text = "";

      while (st.ttype != '"') {

        if (st.ttype == StreamTokenizer.TT_WORD) {

          text = text + st.sval;

        }

        else if (st.ttype == StreamTokenizer.TT_NUMBER) {

          st.pushBack();

          text = text + Double.toString(readNumber(st));

        }

        else if (st.ttype == '[') {

          text = text + "[";

        }

        else if (st.ttype == ']') {

          text = text + "]";

        }

        else if (st.ttype == ',') {

          text = text + ",";

        }

        else if (st.ttype == '*') {

          text = text + "*";

        }

        else if (st.ttype == '^') {

          text = text + "^";

        }

        else if (st.ttype == '{') {

          text = text + "{";

        }

        else if (st.ttype == '}') {

          text = text + "}";

        }

        else if (st.ttype == '(') {

          text = text + "(";

        }

        else if (st.ttype == ')') {

          text = text + ")";

        }

        else if (st.ttype == '-') {

          text = text + "-";

        }

        else if (st.ttype == '>') {

          text = text + ">";

        }

        st.nextToken();

      }

      return text;

    }

    catch (Exception e) {

      PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());

    }

    return "";

  }

  /**
   * When lighting is on, replaces each element's front and back colors with a diffuse lighting
   * estimate; otherwise it leaves them unchanged. Both sums start from the ambient color in 0–255
   * units. Each bulb with positive cosine to the unit normal adds cosine·lightColor to the front
   * sum; every other bulb adds |cosine|·lightColor to the back sum. Each channel is capped at the
   * element's existing color, so those colors must already be set, and divided by 255. For
   * example, black ambient light, a red light at 45 degrees (cosine ≈ 0.707) and a white element
   * give front red ≈ 0.707.
   */
  private void computeMathematicaColors(PgJvxSrc geometry) {

    if (!m_displayOption.hasTag(PvDisplayOption.SHOW_LIGHTING)) {

      // do nothing

    }
    else {

      // Normals are computed first, because each light's cosine depends on them.
      geometry.makeElementNormals();

      int nEl = geometry.getNumElements();

      Color[] elementColors = new Color[nEl];

      Color[] elementBackColors = new Color[nEl];

      int nL = m_displayOption.getNumLights();

      int numBulbLights = 0;

      for (int i = 0; i < nL; i++) {

        if (m_displayOption.getLightType(i) == PvDisplayOption.LIGHT_BULB) {

          ++numBulbLights;

        }

      }

      Color[] lightColors = new Color[numBulbLights];

      PdVector[] lightPositions = new PdVector[numBulbLights];

      Color ambientColor = m_displayOption.getAmbientLight();

      int k = 0;

      for (int i = 0; i < numBulbLights; i++) {

        if (m_displayOption.getLightType(i) == PvDisplayOption.LIGHT_BULB) {

          lightColors[k] = m_displayOption.getLightColor(i);

          lightPositions[k] = m_displayOption.getLightPosition(i);

          ++k;

        }

      }

      PdVector[] normals = geometry.getElementNormals();

      Color[] frontColors = geometry.getElementColors();

      Color[] backColors = geometry.getElementBackColors();

      for (int i = 0; i < nEl; i++) {

        double red = ambientColor.getRed();

        double green = ambientColor.getGreen();

        double blue = ambientColor.getBlue();

        double backRed = ambientColor.getRed();

        double backGreen = ambientColor.getGreen();

        double backBlue = ambientColor.getBlue();

        PdVector normal = PdVector.copyNew(normals[i]);

        normal.normalize();

        for (int k1 = 0; k1 < numBulbLights; k1++) {

          // Light positions are used as directions from the origin; dividing by their length turns
          // the dot product into the cosine of the angle.
          double cosine = PdVector.dot(normal, lightPositions[k1]) / lightPositions[k1].length();

          if (cosine > 0.0D) {

            red += cosine * lightColors[k1].getRed();

            green += cosine * lightColors[k1].getGreen();

            blue += cosine * lightColors[k1].getBlue();

          }

          else {

            backRed -= cosine * lightColors[k1].getRed();

            backGreen -= cosine * lightColors[k1].getGreen();

            backBlue -= cosine * lightColors[k1].getBlue();

          }

        }

        Color frontColor = frontColors[i];

        double frontR;

        if (red > frontColor.getRed()) {

          frontR = frontColor.getRed() / 255D;

        }
        else {

          frontR = red / 255D;

        }

        double frontG;

        if (green > frontColor.getGreen()) {

          frontG = frontColor.getGreen() / 255D;

        }
        else {

          frontG = green / 255D;

        }

        double frontB;

        if (blue > frontColor.getBlue()) {

          frontB = frontColor.getBlue() / 255D;

        }
        else {

          frontB = blue / 255D;

        }

        Color backColor = backColors[i];

        double backR;

        if (backRed > backColor.getRed()) {

          backR = backColor.getRed() / 255D;

        }
        else {

          backR = backRed / 255D;

        }

        double backG;

        if (backGreen > backColor.getGreen()) {

          backG = backColor.getGreen() / 255D;

        }
        else {

          backG = backGreen / 255D;

        }

        double backB;

        if (backBlue > backColor.getBlue()) {

          backB = backColor.getBlue() / 255D;

        }
        else {

          backB = backBlue / 255D;

        }

        elementColors[i] = new Color((float) frontR, (float) frontG, (float) frontB);

        elementBackColors[i] = new Color((float) backR, (float) backG, (float) backB);

      }

      geometry.setElementColors(elementColors);

      geometry.setElementBackColors(elementBackColors);

    }

  }

  /**
   * Reads Hue[h] or Hue[h, s, b] from the Hue word through the standard HSB conversion, with
   * saturation and brightness defaulting to 1; for example, Hue[0] gives red. The tokenizer ends
   * on ']', and an exception also gives red.
   */
  private Color readHueColor(StreamTokenizer st) {

    try {

      st.nextToken();

      double h = readNumber(st);

      double s = 1.0D;

      double b = 1.0D;

      st.nextToken();

      if (st.ttype == ',') {

        s = readNumber(st);

        st.nextToken();

        b = readNumber(st);

        st.nextToken();

      }

      return (new Color(Color.HSBtoRGB((float) h, (float) s, (float) b)));

    }

    catch (Exception e) {

      PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());

      return (new Color(1F, 0F, 0F));

    }

  }

  /** Skip a directive whose name was just read, with its bracketed arguments if any. */
  private void skipArguments(StreamTokenizer st) throws IOException {

    st.nextToken();

    // Stops at the first ']', so the arguments must not contain nested brackets; the token after
    // that ']' is consumed as well. A directive without '[' consumes only the one token already
    // read.
    if (st.ttype == '[') {

      while (st.ttype != ']') st.nextToken();

      st.nextToken();

    }

  }

  /**
   * Consumes CMYKColor[c, m, y, k] through parseVector so parsing can continue, and returns white
   * whether or not the four numbers were read.
   */
  private Color readCMYKColor(StreamTokenizer st) {

    PdVector c = new PdVector();

    if (parseVector(st, c, 4)) {

      PsDebug.warning("Reading of CMYKColor not implemented yet.");

      return new Color(255, 255, 255);

    }

    else {

      PsDebug.warning("Reading of CMYKColor failed.");

      return new Color(255, 255, 255);

    }

  }

  /**
   * Reads Graphics[{...}, options] or Graphics3D[...] from the head word, with m_dim already set.
   * It appends one frame of up to four geometries: faces from Polygon, Rectangle and Cuboid, then
   * points, then arrows as a vector field, then lines as a polygon set. Color directives work as a
   * stack per brace level: they apply to later primitives in the same list and in nested lists,
   * but not after the list closes. Circles and disks are counted and dropped, and unknown heads
   * are skipped. Returns false on syntax errors, wrong-dimension primitives, an empty frame or any
   * exception.
   */
  private boolean readGraphics(StreamTokenizer st) {

    try {

      // color stacks per brace level, indexed by the COLOR_* constants
      Vector[] levelColors = new Vector[7];

      // Plain color per brace level, used for points and lines; the index is the brace level, with
      // level 0 as the base.
      Vector colorStack = new Vector();

      colorStack.addElement(Color.white);

      // Face slots 0 to 5 start white at level 0, and the edge slot starts black.
      int i = 0;

      do {

        levelColors[i] = new Vector();

        levelColors[i].addElement(Color.white);

        i++;

      } while (i <= 5);

      // Lighting exponents per brace level for front and back faces, starting at 1.
      PiVector frontExponentStack = new PiVector(1);

      frontExponentStack.m_data[0] = 1;

      PiVector backExponentStack = new PiVector(1);

      backExponentStack.m_data[0] = 1;

      levelColors[COLOR_ELEMENT_EDGE] = new Vector();

      levelColors[COLOR_ELEMENT_EDGE].addElement(Color.black);

      int k = 0;

      boolean isSurfaceColorSet = false;

      boolean isEdgeColorSet = false;

      // colors assigned to each read primitive
      Vector[] primitiveColors = new Vector[9];

      // Entries are appended in primitive order: entry i of slots 0–6 belongs to face i, of slot 7
      // to point i, and of slot 8 to line i.
      i = 0;

      do {

        primitiveColors[i] = new Vector();

        i++;

      } while (i <= 8);

      PiVector frontExponents = new PiVector();

      PiVector backExponents = new PiVector();

      Vector elementVertices = new Vector();

      Vector pointVertices = new Vector();

      Vector elements = new Vector();

      Vector arrows = new Vector();

      Vector circles = new Vector();

      Vector discs = new Vector();

      Vector lines = new Vector();

      int numVertices = 0;

      int nPoints = 0;

      int nPolys = 0;

      int nArrows = 0;

      int nCircles = 0;

      int nDiscs = 0;

      int numLines = 0;

      // Edges are shown by default in 3D and hidden in 2D until an EdgeForm changes this.
      boolean showEdges = true;

      if (m_dim == 2) {

        showEdges = false;

      }

      double edgeThickness = 1.0D;

      // Index of the first vertex of the next face primitive. Each Polygon, Rectangle or Cuboid
      // appends its own vertices and raises it by their count, so faces never share vertices; for
      // example, a triangle uses 0 to 2 and a following Rectangle 3 to 6.
      int vertexOffset = 0;

      st.nextToken();

      if (st.ttype != '[') {

        PsDebug.warning("'['Expected Line: " + st.lineno());

        return false;

      }

      String skippedText = "";

      // Starts at −1 so the loop body runs once before the level test. The first '{' makes it 1,
      // and the matching '}' brings it back to 0, ending the loop; a single primitive given
      // without braces is read alone at level 0.
      int braceLevel = -1;

      do {

        if (braceLevel == 0) {

          break;

        }

        if (braceLevel == -1) {

          braceLevel = 0;

        }

        st.nextToken();

        // Entering a level copies the parent's colors and exponents into it, reusing the slot a
        // closed sibling list left behind. For example, in {RGBColor[1,0,0], {GrayLevel[0],
        // Point[...]}, Point[...]} the inner point is black and the outer one red.
        if (st.ttype == '{') {

          braceLevel++;

          int numLevels = colorStack.size();

          if (braceLevel + 1 <= numLevels) {

            colorStack.setElementAt(colorStack.elementAt(braceLevel - 1), braceLevel);

            i = 0;

            do {

              levelColors[i].setElementAt(levelColors[i].elementAt(braceLevel - 1), braceLevel);

              i++;

            } while (i <= 6);

            frontExponentStack.m_data[braceLevel] = frontExponentStack.m_data[braceLevel - 1];

            backExponentStack.m_data[braceLevel] = backExponentStack.m_data[braceLevel - 1];

          }

          else {

            colorStack.addElement(colorStack.elementAt(numLevels - 1));

            i = 0;

            do {

              levelColors[i].addElement(levelColors[i].elementAt(numLevels - 1));

              i++;

            } while (i <= 6);

            frontExponentStack.setSize(braceLevel + 1);

            backExponentStack.setSize(braceLevel + 1);

          }

        }
        else if (st.ttype == '}') {

          // Leaving a level keeps its slot, which is overwritten when a level at that depth is
          // entered again.
          braceLevel--;

        }
        else if (st.ttype == ',') {

        }
        else if (st.ttype == StreamTokenizer.TT_WORD) {

          // Polygon[{{x, y}, ...}] with m_dim coordinates per vertex. The tokens after the head
          // are '[' and '{'; each vertex ends on its '}', and the following token is ',' or the
          // list's '}'.
          if ("Polygon".equals(st.sval)) {

            st.nextToken();

            st.nextToken();

            int numPolygonVertices = 0;

            do {

              if (st.ttype == '}') {

                break;

              }

              st.nextToken();

              PdVector vertex = new PdVector(m_dim);

              for (int jc = 0; jc < m_dim; jc++) {

                vertex.m_data[jc] = readNumber(st);

                st.nextToken();

              }

              elementVertices.addElement(vertex);

              numPolygonVertices++;

              numVertices++;

              st.nextToken();

            } while (true);

            // The polygon's indices run upward from vertexOffset over its vertices; for example,
            // at offset 3 a triangle becomes (3, 4, 5).
            PiVector polygon = new PiVector(numPolygonVertices);

            for (i = 0; i < numPolygonVertices; i++) {

              polygon.m_data[i] = vertexOffset + i;

            }

            vertexOffset += numPolygonVertices;

            elements.addElement(polygon);

            nPolys++;

            // Consumes the Polygon's ']' and records the current level's face colors and exponents
            // once for this face.
            st.nextToken();

            for (i = 0; i <= 6; i++) {

              primitiveColors[i].addElement(levelColors[i].elementAt(braceLevel));

            }

            frontExponents.addEntry(frontExponentStack.m_data[braceLevel]);

            backExponents.addEntry(backExponentStack.m_data[braceLevel]);

          }

          else if ("Point".equals(st.sval)) {

            // Point[{x, y}] is read with parseVector and colored with the current plain color.
            st.nextToken();

            PdVector point = new PdVector();

            if (!parseVector(st, point, m_dim)) {

              return false;

            }

            pointVertices.addElement(point);

            nPoints++;

            st.nextToken();

            primitiveColors[COLOR_POINT].addElement(colorStack.elementAt(braceLevel));

          }

          else if ("Line".equals(st.sval)) {

            // Line[{{...}, {...}, ...}] keeps its points in a temporary geometry; all lines are
            // later joined into one polygon set.
            st.nextToken();

            st.nextToken();

            Vector lineVertices = new Vector();

            int numLineVertices = 0;

            while (st.ttype != '}') {

              PdVector vertex = new PdVector();

              if (!parseVector(st, vertex, m_dim)) {

                return false;

              }

              lineVertices.addElement(vertex);

              numLineVertices++;

              st.nextToken();

            }

            PgJvxSrc line = new PgJvxSrc();

            line.setDimOfVertices(m_dim);

            line.setNumVertices(numLineVertices);

            for (i = 0; i < numLineVertices; i++) {

              line.setVertex(i, (PdVector) lineVertices.elementAt(i));

            }

            numLines++;

            lines.addElement(line);

            st.nextToken();

            primitiveColors[COLOR_POLYGON].addElement(colorStack.elementAt(braceLevel));

          }

          else if ("Arrow".equals(st.sval)) {

            // Arrow[{tail}, {head}]; everything after the two points up to ']' is skipped.
            st.nextToken();

            PdVector arrow[] = new PdVector[2];

            arrow[0] = new PdVector(m_dim);

            if (!parseVector(st, arrow[0], m_dim)) {

              return false;

            }

            st.nextToken();

            arrow[1] = new PdVector(m_dim);

            if (!parseVector(st, arrow[1], m_dim)) {

              return false;

            }

            arrows.addElement(arrow);

            while (st.ttype != ']') {

              st.nextToken();

            }

            nArrows++;

          }

          else if ("Circle".equals(st.sval)) {

            // Circle[{x, y}, r] is stored as (x, y, r) and only counted; it is accepted only in
            // 2D.
            if (m_dim != 2) {

              PsDebug.warning("Wrong dimension of graphics primitive Line: " + st.lineno());

              return false;

            }

            st.nextToken();

            PdVector circle = new PdVector();

            if (!parseVector(st, circle, 2)) {

              return false;

            }

            circle.setSize(3);

            st.nextToken();

            circle.m_data[2] = readNumber(st);

            st.nextToken();

            nCircles++;

            circles.addElement(circle);

          }

          else if ("Disk".equals(st.sval)) {

            // Disk[{x, y}, r] is stored like a circle and is likewise accepted only in 2D.
            if (m_dim != 2) {

              PsDebug.warning("Wrong dimension of graphics primitive Line: " + st.lineno());

              return false;

            }

            st.nextToken();

            PdVector disk = new PdVector();

            if (!parseVector(st, disk, 2)) {

              return false;

            }

            disk.setSize(3);

            st.nextToken();

            disk.m_data[2] = readNumber(st);

            st.nextToken();

            nDiscs++;

            discs.addElement(disk);

          }

          else if ("Rectangle".equals(st.sval)) {

            // Rectangle[{x1, y1}, {x2, y2}] becomes a quad with corners (x1, y1), (x2, y1), (x2,
            // y2), (x1, y2). Any further argument makes the whole rectangle skipped, with its text
            // added to skippedText.
            st.nextToken();

            PdVector v1 = new PdVector();

            if (!parseVector(st, v1, 2)) {

              return false;

            }

            st.nextToken();

            PdVector v2 = new PdVector();

            if (!parseVector(st, v2, 2)) {

              return false;

            }

            st.nextToken();

            if (st.ttype == ']') {

              PiVector polygon;

              if (m_dim != 2) {

                PsDebug.warning("Wrong dimension of graphics primitive Line: " + st.lineno());

                return false;

              }

              polygon = new PiVector(4);

              for (i = 0; i < 4; i++) {

                polygon.m_data[i] = vertexOffset + i;

              }

              elements.addElement(polygon);

              nPolys++;

              PdVector[] cornerVertices = new PdVector[4];

              cornerVertices[0] = v1;

              cornerVertices[1] = new PdVector(v2.m_data[0], v1.m_data[1]);

              cornerVertices[2] = v2;

              cornerVertices[3] = new PdVector(v1.m_data[0], v2.m_data[1]);

              for (i = 0; i < 4; i++) {

                elementVertices.addElement(cornerVertices[i]);

              }

              numVertices += 4;

              vertexOffset += 4;

              for (i = 0; i <= 6; i++) {

                primitiveColors[i].addElement(levelColors[i].elementAt(braceLevel));

              }

              frontExponents.addEntry(frontExponentStack.m_data[braceLevel]);

              backExponents.addEntry(backExponentStack.m_data[braceLevel]);

            }
            else {

              skippedText += "Rectangle[{" + v1.m_data[0] + "," + v1.m_data[1] + "},{" + v2.m_data[0] + "," + v2.m_data[1] + "}"
                      + st.sval;

              // Skips tokens up to the matching ']', counting nested brackets and appending their
              // text.
              int bracketDepth = 1;

              do {

                if (bracketDepth == 0) {

                  break;

                }

                if (st.ttype == StreamTokenizer.TT_EOF) {

                  PsDebug.warning("']' missing Line: " + st.lineno());

                  return false;

                }

                st.nextToken();

                if (st.ttype == ']') {

                  bracketDepth--;

                  skippedText += "]";

                }

                if (st.ttype == '[') {

                  bracketDepth++;

                  skippedText += "[";

                }

                if (st.ttype == StreamTokenizer.TT_WORD) {

                  skippedText += st.sval;

                }
                else if (st.ttype == StreamTokenizer.TT_NUMBER) {

                  st.pushBack();

                  skippedText += Double.toString(readNumber(st));

                }
                else if (st.ttype == '{') {

                  skippedText += "{";

                }
                else if (st.ttype == '}') {

                  skippedText += "}";

                }
                else if (st.ttype == ',') {

                  skippedText += ",";

                }
                else if (st.ttype == '*') {

                  skippedText += "*";

                }
                else if (st.ttype == '^') {

                  skippedText += "^";

                }

              } while (true);

            }

          }

          else if ("Cuboid".equals(st.sval)) {

            // Cuboid[{x, y, z}] is a unit cube from that corner, and Cuboid[p1, p2] spans the two
            // corners; for example, Cuboid[{0,0,0}] uses (1,1,1) as its second corner.
            if (m_dim != 3) {

              PsDebug.warning("Wrong dimension of graphics primitive Line: " + st.lineno());

              return false;

            }

            st.nextToken();

            PdVector v1 = new PdVector();

            if (!parseVector(st, v1, 3)) {

              return false;

            }

            st.nextToken();

            PdVector v2 = new PdVector();

            if (st.ttype == ',') {

              if (!parseVector(st, v2, 3)) {

                return false;

              }

              st.nextToken();

            }
            else {

              v2 = PdVector.copyNew(v1);

              v2.add(1.0D);

            }

            // Corner k takes x from p2 for k in 1, 2, 5, 6, y from p2 for k in 4 to 7, and z from
            // p2 for k in 2, 3, 6, 7. The six quads list these corners, and each face gets the
            // current level's colors and exponents.
            PiVector[] faces = new PiVector[6];

            faces[0] = new PiVector(vertexOffset, vertexOffset + 4, vertexOffset + 5, vertexOffset + 1);

            faces[1] = new PiVector(vertexOffset + 3, vertexOffset + 2, vertexOffset + 6, vertexOffset + 7);

            faces[2] = new PiVector(vertexOffset, vertexOffset + 1, vertexOffset + 2, vertexOffset + 3);

            faces[3] = new PiVector(vertexOffset + 4, vertexOffset + 7, vertexOffset + 6, vertexOffset + 5);

            faces[4] = new PiVector(vertexOffset + 1, vertexOffset + 5, vertexOffset + 6, vertexOffset + 2);

            faces[5] = new PiVector(vertexOffset, vertexOffset + 3, vertexOffset + 7, vertexOffset + 4);

            for (i = 0; i < 6; i++) {

              elements.addElement(faces[i]);

            }

            nPolys += 6;

            vertexOffset += 8;

            PdVector[] cornerVertices = new PdVector[8];

            cornerVertices[0] = v1;

            cornerVertices[1] = new PdVector(v2.m_data[0], v1.m_data[1], v1.m_data[2]);

            cornerVertices[2] = new PdVector(v2.m_data[0], v1.m_data[1], v2.m_data[2]);

            cornerVertices[3] = new PdVector(v1.m_data[0], v1.m_data[1], v2.m_data[2]);

            cornerVertices[4] = new PdVector(v1.m_data[0], v2.m_data[1], v1.m_data[2]);

            cornerVertices[5] = new PdVector(v2.m_data[0], v2.m_data[1], v1.m_data[2]);

            cornerVertices[6] = v2;

            cornerVertices[7] = new PdVector(v1.m_data[0], v2.m_data[1], v2.m_data[2]);

            for (i = 0; i < 8; i++) {

              elementVertices.addElement(cornerVertices[i]);

            }

            numVertices += 8;

            for (i = 0; i < 6; i++) {

              for (k = 0; k <= 6; k++) {

                primitiveColors[k].addElement(levelColors[k].elementAt(braceLevel));

              }

              frontExponents.addEntry(frontExponentStack.m_data[braceLevel]);

              backExponents.addEntry(backExponentStack.m_data[braceLevel]);

            }

          }

          else if ("RGBColor".equals(st.sval) || "GrayLevel".equals(st.sval) || "Hue".equals(st.sval)
                  || "CMYKColor".equals(st.sval)) {

            // A plain color sets the point and line color and the unlit face colors for this
            // level. In 2D it also sets the lit face colors and resets both exponents to 1; in 3D
            // the lit colors change only through SurfaceColor or FaceForm.
            isSurfaceColorSet = true;

            Color temp = readColor(st);

            colorStack.setElementAt(temp, braceLevel);

            k = 4;

            do {

              levelColors[k].setElementAt(temp, braceLevel);

              k++;

            } while (k <= 5);

            if (m_dim != 3) {

              k = 0;

              do {

                levelColors[k].setElementAt(temp, braceLevel);

                k++;

              } while (k <= 3);

              frontExponentStack.m_data[braceLevel] = 1;

              backExponentStack.m_data[braceLevel] = 1;

            }

          }

          else if ("SurfaceColor".equals(st.sval)) {

            // The first SurfaceColor color becomes the lit front and back color, the second the
            // front and back reflection color, and the returned number both exponents.
            isSurfaceColorSet = true;

            Color surfaceColors[] = new Color[2];

            frontExponentStack.m_data[braceLevel] = readSurfaceColor(st, surfaceColors);

            Color diffuseColor = surfaceColors[0];

            Color specularColor = surfaceColors[1];

            backExponentStack.m_data[braceLevel] = frontExponentStack.m_data[braceLevel];

            k = 0;

            do {

              levelColors[k].setElementAt(diffuseColor, braceLevel);

              k++;

            } while (k <= 1);

            k = 2;

            do {

              levelColors[k].setElementAt(specularColor, braceLevel);

              k++;

            } while (k <= 3);

          }

          else if ("EdgeForm".equals(st.sval)) {

            // An empty EdgeForm[] hides edges. A color sets this level's edge color, Thickness[t]
            // sets the edge size 200·t, and other directives are skipped.
            st.nextToken();

            st.nextToken();

            if (st.ttype == ']') {

              showEdges = false;

            }

            while (st.ttype != ']') {

              if (st.ttype == StreamTokenizer.TT_WORD) {

                if ("RGBColor".equals(st.sval) || "CMYKColor".equals(st.sval) || "Hue".equals(st.sval)
                        || "GrayLevel".equals(st.sval)) {

                  isEdgeColorSet = true;

                  levelColors[COLOR_ELEMENT_EDGE].setElementAt(readColor(st), braceLevel);

                  st.nextToken();

                }

                else if ("Thickness".equals(st.sval)) {

                  st.nextToken();

                  edgeThickness = 200D * readNumber(st);

                  st.nextToken();

                  st.nextToken();

                }

                else {

                  skipArguments(st);

                }

              }

              else {

                st.nextToken();

              }

            }

          }

          else if ("FaceForm".equals(st.sval)) {

            // FaceForm[front] or FaceForm[front, back]. A SurfaceColor argument sets the lit
            // colors and exponent of its side, and a plain color sets its unlit color. With one
            // argument, the back lit colors and exponent copy the front at this level.
            st.nextToken();

            st.nextToken();

            isSurfaceColorSet = true;

            if ("SurfaceColor".equals(st.sval)) {

              Color surfaceColors[] = new Color[2];

              frontExponentStack.m_data[braceLevel] = readSurfaceColor(st, surfaceColors);

              Color diffuseColor = surfaceColors[0];

              Color specularColor = surfaceColors[1];

              levelColors[COLOR_FACE_FRONT].setElementAt(diffuseColor, braceLevel);

              levelColors[COLOR_FACE_FRONT_REFL].setElementAt(specularColor, braceLevel);

            }
            else {

              levelColors[COLOR_FACE_FRONT_NOLIGHTS].setElementAt(readColor(st), braceLevel);

            }

            st.nextToken();

            int numf = 1;

            if (st.ttype == ',') {

              st.nextToken();

              if ("SurfaceColor".equals(st.sval)) {

                Color surfaceColors[] = new Color[2];

                backExponentStack.m_data[braceLevel] = readSurfaceColor(st, surfaceColors);

                Color diffuseColor = surfaceColors[0];

                Color specularColor = surfaceColors[1];

                levelColors[COLOR_FACE_BACK].setElementAt(diffuseColor, braceLevel);

                levelColors[COLOR_FACE_BACK_REFL].setElementAt(specularColor, braceLevel);

              }
              else {

                k = 0;

                levelColors[COLOR_FACE_BACK_NOLIGHTS].setElementAt(readColor(st), braceLevel);

              }

              st.nextToken();

            }
            else if (numf == 1) {

              levelColors[COLOR_FACE_BACK].setElementAt(levelColors[COLOR_FACE_FRONT].elementAt(braceLevel), braceLevel);

              levelColors[COLOR_FACE_BACK_REFL].setElementAt(levelColors[COLOR_FACE_FRONT_REFL].elementAt(braceLevel), braceLevel);

              backExponentStack.m_data[braceLevel] = frontExponentStack.m_data[braceLevel];

            }
            else {

              levelColors[COLOR_FACE_BACK_NOLIGHTS].setElementAt(levelColors[COLOR_FACE_FRONT_NOLIGHTS].elementAt(braceLevel), braceLevel);

            }

          }

          else {

            // Unknown heads are skipped up to their matching ']', counting nested brackets, with
            // their text collected in skippedText.
            PsDebug.warning("skipping " + st.sval + " Line: " + st.lineno());

            skippedText += st.sval;

            st.nextToken();

            if (st.ttype != '[') {

              PsDebug.warning("'[' expected Line: " + st.lineno());

              return false;

            }

            int bracketDepth = 1;

            skippedText += "[";

            do {

              if (bracketDepth == 0) {

                break;

              }

              if (st.ttype == StreamTokenizer.TT_EOF) {

                PsDebug.warning("']' missing Line: " + st.lineno());

                return false;

              }

              st.nextToken();

              if (st.ttype == ']') {

                bracketDepth--;

                skippedText += "]";

              }

              if (st.ttype == '[') {

                bracketDepth++;

                skippedText += "[";

              }

              if (st.ttype == StreamTokenizer.TT_WORD) {

                skippedText += st.sval;

              }
              else if (st.ttype == StreamTokenizer.TT_NUMBER) {

                st.pushBack();

                skippedText += Double.toString(readNumber(st));

              }
              else if (st.ttype == '{') {

                skippedText += "{";

              }
              else if (st.ttype == '}') {

                skippedText += "}";

              }
              else if (st.ttype == ',') {

                skippedText += ",";

              }
              else if (st.ttype == '*') {

                skippedText += "*";

              }
              else if (st.ttype == '^') {

                skippedText += "^";

              }

            } while (true);

          }

        }
        else {

          // A number or other character where a primitive or directive is expected aborts the
          // read.
          PsDebug.warning("Graphics primitive identifyer expected Line: " + st.lineno());

          return false;

        }

      } while (true);

      boolean shading = true;

      boolean hiddenSurface = true;

      // Options follow the primitive list. This loop works like the one in readParametricSurface:
      // it starts at depth 1 and reads one token past the closing ']'.
      st.nextToken();

      int bracketDepth = 1;

      do {

        if (bracketDepth == 0) {

          break;

        }

        if (st.ttype == StreamTokenizer.TT_EOF) {

          PsDebug.warning("']' missing Line: " + st.lineno());

          return false;

        }

        if (st.ttype == ']') {

          bracketDepth--;

        }

        if (st.ttype == '[') {

          bracketDepth++;

        }

        if (st.ttype == StreamTokenizer.TT_WORD) {

          if (!readOptions(st)) {

            if ("AxesLabel".equals(st.sval)) {

              readAxesLabel(st, m_dim);

            }
            else if ("HiddenSurface".equals(st.sval)) {

              st.nextToken();

              st.nextToken();

              st.nextToken();

              if ("True".equals(st.sval)) {

                hiddenSurface = true;

              }
              else {

                hiddenSurface = false;

              }

            }
            else if ("Shading".equals(st.sval)) {

              st.nextToken();

              st.nextToken();

              st.nextToken();

              if ("True".equals(st.sval)) {

                shading = true;

              }
              else {

                shading = false;

              }

            }

          }

        }

        st.ordinaryChar('-');

        st.nextToken();

      } while (true);

      // One geometry per primitive kind that occurred; circles and disks do not count.
      int numGeoms = 0;

      if (nPolys != 0) {

        numGeoms++;

      }

      if (nPoints != 0) {

        numGeoms++;

      }

      if (nArrows != 0) {

        numGeoms++;

      }

      if (numLines != 0) {

        numGeoms++;

      }

      m_geom = new PgJvxSrc[numGeoms];

      int l = 0;

      // Vertices and faces are copied in reading order, and faces may have any number of vertices.
      // Face colors are all white without any color directive, the lit colors when lighting is on,
      // and the unlit colors otherwise.
      if (nPolys != 0) {

        PgJvxSrc elementSet = new PgJvxSrc();

        elementSet.setType(33);

        elementSet.setDimOfVertices(m_dim);

        elementSet.setNumVertices(numVertices);

        for (i = 0; i < numVertices; i++) {

          elementSet.setVertex(i, (PdVector) elementVertices.elementAt(i));

        }

        elementSet.setDimOfElements(-1);

        elementSet.setNumElements(nPolys);

        for (i = 0; i < nPolys; i++) {

          elementSet.setElement(i, (PiVector) elements.elementAt(i));

        }

        geomInitType(elementSet);

        if (showEdges == true) {

          elementSet.showEdges(true);

        }
        else {

          elementSet.showEdges(false);

        }

        elementSet.setGlobalEdgeSize(edgeThickness);

        elementSet.showElementColors(shading);

        elementSet.showElementBackColors(shading);

        elementSet.showElements(hiddenSurface);

        Color[][] elementColors = new Color[4][];

        int colorInd = 0;

        do {

          elementColors[colorInd] = new Color[nPolys];

          colorInd++;

        } while (colorInd <= 3);

        if (isSurfaceColorSet != true) {

          for (i = 0; i < nPolys; i++) {

            colorInd = 0;

            do {

              elementColors[colorInd][i] = Color.white;

              colorInd++;

            } while (colorInd <= 3);

          }

          elementSet.setElementColors(elementColors[COLOR_FACE_FRONT]);

          elementSet.setElementBackColors(elementColors[COLOR_FACE_BACK]);

        }
        else {

          if (m_displayOption.hasTag(PvDisplayOption.SHOW_LIGHTING)) {

            for (i = 0; i < nPolys; i++) {

              colorInd = 0;

              do {

                elementColors[colorInd][i] = (Color) primitiveColors[colorInd].elementAt(i);

                colorInd++;

              } while (colorInd <= 3);

            }

          }
          else {

            for (i = 0; i < nPolys; i++) {

              elementColors[COLOR_FACE_FRONT][i] = (Color) primitiveColors[COLOR_FACE_FRONT_NOLIGHTS].elementAt(i);

              elementColors[COLOR_FACE_BACK][i] = (Color) primitiveColors[COLOR_FACE_BACK_NOLIGHTS].elementAt(i);

            }

          }

          elementSet.setElementColors(elementColors[COLOR_FACE_FRONT]);

          elementSet.setElementBackColors(elementColors[COLOR_FACE_BACK]);

          if (isEdgeColorSet == true) {

            Color[] edgeColor = new Color[nPolys];

            for (i = 0; i < nPolys; i++) {

              edgeColor[i] = (Color) primitiveColors[COLOR_ELEMENT_EDGE].elementAt(i);

            }

          }

        }

        // m_geom is filled in the fixed order faces, points, arrows, lines, with l as the next
        // free slot.
        m_geom[l] = elementSet;

        m_geom[l].setName("ElementSet imported from Mathematica");

        l++;

      }

      if (nPoints != 0) {

        PgJvxSrc pointSet = new PgJvxSrc();

        pointSet.setType(30);

        geomInitType(pointSet);

        pointSet.setDimOfVertices(m_dim);

        pointSet.setNumVertices(nPoints);

        for (i = 0; i < nPoints; i++) {

          pointSet.setVertex(i, (PdVector) pointVertices.elementAt(i));

        }

        // Points get individual colors only when some color directive appeared in the expression.
        if (isSurfaceColorSet == true) {

          Color[] vertexColor = new Color[nPoints];

          for (i = 0; i < nPoints; i++) {

            vertexColor[i] = (Color) primitiveColors[COLOR_POINT].elementAt(i);

          }

          pointSet.setVertexColors(vertexColor);

        }

        m_geom[l] = pointSet;

        m_geom[l].setName("PointSet imported from Mathematica");

        l++;

      }

      // Each arrow becomes a vertex at its tail with vector head − tail; for example,
      // Arrow[{0,0},{1,2}] gives vertex (0,0) and vector (1,2).
      if (nArrows != 0) {

        PgJvxSrc vectorField = new PgJvxSrc();

        vectorField.setType(36);

        geomInitType(vectorField);

        vectorField.setDimOfVertices(m_dim);

        vectorField.setNumVertices(nArrows);

        vectorField.setNumVectorFields(1);

        vectorField.setNumVectors(0, nArrows, m_dim);

        PdVector[] vertices = new PdVector[nArrows];

        PdVector[] vVectors = new PdVector[nArrows];

        for (i = 0; i < nArrows; i++) {

          vertices[i] = ((PdVector[]) arrows.elementAt(i))[0];

          vVectors[i] = PdVector.subNew(((PdVector[]) arrows.elementAt(i))[1], vertices[i]);

        }

        vectorField.setVertices(vertices);

        vectorField.setVectors(0, vVectors);

        vectorField.showVectorArrows(0, true);

        vectorField.setGlobalVectorColor(0, Color.black);

        m_geom[l] = vectorField;

        m_geom[l].setName("VectorField imported from Mathematica");

        l++;

      }

      // Lines are joined into one polygon set: vertices are concatenated and polygon i indexes its
      // own run. For example, lines of 2 and 3 points give polygons (0, 1) and (2, 3, 4).
      if (numLines != 0) {

        PgJvxSrc lineGeoms[] = new PgJvxSrc[numLines];

        int numLineVertices = 0;

        for (i = 0; i < numLines; i++) {

          lineGeoms[i] = (PgJvxSrc) lines.elementAt(i);

          numLineVertices += lineGeoms[i].getNumVertices();

        }

        PgJvxSrc polygonSet = new PgJvxSrc();

        polygonSet.setType(32);

        geomInitType(polygonSet);

        polygonSet.showVertices(false);

        polygonSet.setDimOfVertices(m_dim);

        polygonSet.setNumVertices(numLineVertices);

        int vertexInd = 0;

        for (i = 0; i < numLines; i++) {

          int vN = lineGeoms[i].getNumVertices();

          PdVector tempV[] = lineGeoms[i].getVertices();

          for (int k1 = 0; k1 < vN; k1++) {

            polygonSet.setVertex(vertexInd, tempV[k1]);

            vertexInd++;

          }

        }

        polygonSet.setDimOfPolygons(-1);

        polygonSet.setNumPolygons(numLines);

        PiVector[] polygons = polygonSet.getPolygons();

        int lineVertexOffset = 0;

        for (i = 0; i < numLines; i++) {

          int vN = lineGeoms[i].getNumVertices();

          polygons[i].setSize(vN);

          for (k = 0; k < vN; k++) {

            polygons[i].m_data[k] = k + lineVertexOffset;

          }

          lineVertexOffset += vN;

        }

        if (isSurfaceColorSet == true) {

          Color[] polygonColors = new Color[numLines];

          for (i = 0; i < numLines; i++) {

            polygonColors[i] = (Color) primitiveColors[COLOR_POLYGON].elementAt(i);

          }

          polygonSet.setPolygonColors(polygonColors);

        }

        m_geom[l] = polygonSet;

        m_geom[l].setName("PgPolygonSet imported from Mathematica");

        l++;

      }

      if (nCircles != 0) {

        PsDebug.warning(nCircles
                + " circles found in Mathematica graphics object. Circles get ignored in JavaView.");

      }

      if (nDiscs != 0) {

        PsDebug.warning(nDiscs + " discs found in Mathematica graphics object. Discs get ignored in JavaView.");

      }

      // Restores number parsing for '-' and pushes back the token read past the closing ']' for
      // parseMath.
      st.parseNumbers();

      st.pushBack();

      // An expression with no faces, points, arrows or lines fails, which also fails parseMath.
      if (numGeoms > 0) {

        m_graphicsVector.addElement(m_geom);

        return true;

      }
      else {

        PsDebug.warning("No graphics found");

        return false;

      }

    }

    catch (Exception e) {

      PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());

      return false;

    }

  }

  /**
   * Reads dim numbers into vector after resizing it to dim. The first token read is taken as the
   * opening brace or bracket without checking, and each number is followed by one token, so the
   * tokenizer ends on the closing one. The caller therefore stands on the token before the opening
   * brace; for example, {1, 2, 3} gives (1, 2, 3). Returns false on an exception.
   */
  private boolean parseVector(StreamTokenizer st, PdVector vector, int dim) {

    vector.setSize(dim);

    try {

      st.nextToken();

      for (int i = 0; i < dim; i++) {

        vector.m_data[i] = readNumber(st);

        st.nextToken();

      }

      return true;

    }

    catch (Exception e) {

      PsDebug.warning("parseVector throw exception - st.ttype&sval:" + st.ttype + " " + st.sval);

      PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());

    }

    return false;

  }

  /**
   * Setting true before read keeps several graphics as separate frames; parseMath may also set it
   * while reading a KeyAnimation or ShowAnimation wrapper.
   */
  public void setKeyAnimation(boolean flag) {

    m_isKeyAnimation = flag;

  }

}
