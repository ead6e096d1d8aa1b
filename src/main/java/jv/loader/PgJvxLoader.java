/*
 * Converts between JVX model XML and arrays of PgJvxSrc geometries, in both directions. Reading
 * starts from a file name or a BufferedReader and goes through PsXmlLoader.read into an XML tree.
 * parseRsrcTree then walks that tree and fills one PgJvxSrc per geometry element with its point,
 * line and face sets, vector fields and display flags. Writing runs the other way: fillRsrcTree
 * builds a jvx-model tree from the geometries, and PsXmlSrc.write turns it into a Writer's output
 * or a String. The tri-state parseVisibility and parseLabelAtt helpers serve reading,
 * fillVisibility and fillLabelAttr serve writing, and a static small-size flag shared by every
 * instance trims optional data on output.
 */
package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PgJvxSrc;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsGeometryInfo;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;

/**
 * Low level reading an JVX formated model file into the intermediary
 * representation PgJvxSrc, and writing it back.
 */

public class PgJvxLoader implements PgLoaderIf {

	// animation mode
	protected boolean m_bIsAnimation	= false;

	/**
	 * Static, so one setting applies to every loader instance; fillRsrcTree reads it to decide
	 * whether optional colors, normals, textures and neighbours are written.
	 */
	protected static boolean m_bIsEnabledSmallSize = false;

	/* sets reduced write mode */
	protected static void setEnabledSmallSize(boolean enabled){
		// Takes effect for every later write in the process, through any instance, until it is set
		// again.
		m_bIsEnabledSmallSize = enabled;
	}

	/* returns whether reduced write mode is enabled */
	protected static boolean isEnabledSmallSize() {
		return m_bIsEnabledSmallSize;
	}

	/** interpret an abstract XML tree and fill into PgJvxSrc geometries. */
	protected static PgJvxSrc[] parseRsrcTree(PsXmlSrc xmlTree) {
		// Reused for each size and length value read below; every value read into it is passed to
		// a setter at once, so nothing carries over between sections.
		double	thickness		= 0.0;
		Color	color			= null;

		PsXmlNode versionNode = null;
		PsXmlNode root = null;
		String version;
		String versionType;

		// Get hold of the root node.
		root = xmlTree.getRootNode();
		// Without a root there is nothing to interpret; the instance read turns this null into its
		// own failure warning.
		if (root == null){
			PsDebug.warning("missing root node.");
			return null;
		}

		// Get the geometry version info and other informations from the header.
		versionNode	= PsXmlSrc.getRsrcNode(root, "version");
		// A missing version node does not stop parsing: every geometry then gets version 0.0 and
		// version type dump.
		if (versionNode == null){
			PsDebug.warning("missing version information, using default.");
			version = "0.0";
			versionType = "dump";
		}
		else {
			version	= versionNode.getContent();
			versionType	= versionNode.getAttribute("type");
		}
		// Get title.
		String title = PsXmlSrc.getRsrc(root, "title");

		// Get the authors.
		PsXmlNode authNode = PsXmlSrc.getRsrcNode(root, "authors");
		// Authors and description are parsed once, before the geometry loop, and the resulting
		// objects are passed to every geometry built below.
		PsAuthorInfo authors = null;
		if (authNode != null) {
			authors = new PsAuthorInfo();
			authors.setXmlNode(authNode);
		}

		// Get the description.
		PsXmlNode descNode = PsXmlSrc.getRsrcNode(root, "description");
		PsGeometryInfo geomInfo = null;
		if (descNode != null) {
			geomInfo = new PsGeometryInfo();
			geomInfo.setXmlNode(descNode, null);
		}

		// Parse geometries.
		PgJvxSrc[] geometries = null;
		// Passed as the third argument to the point, line and face list parsers; normals,
		// textures, neighbours, edges and vectors are parsed with null there instead.
		String[] compatibilityTags = new String[]{"tag", "name"};
		PsXmlNode geomsNode = PsXmlSrc.getRsrcNode(root, "geometries");
		// The geometries node is required; without it the else branch at the end warns, and
		// geometries is still null when returned.
		if (geomsNode != null) {
			PsXmlNode[] geomNodes = PsXmlSrc.getRsrcNodes(geomsNode, "geometry");
			// An empty geometries node also yields null, which read reports as a failure to
			// interpret the tree.
			if (geomNodes == null || geomNodes.length == 0)
				return null;
			// One PgJvxSrc per geometry element, in document order; the index m also appears in
			// warnings.
			geometries = new PgJvxSrc[geomNodes.length];
			for (int m=0; m<geomNodes.length; m++) {
				PgJvxSrc geometry = new PgJvxSrc();
				if (authors != null)
					geometry.setAuthorInfo(authors);
				if (geomInfo != null)
					geometry.setGeometryInfo(geomInfo);
				geometries[m] = geometry;

				// fill in version and name
				geometry.setVersion(version);
				geometry.setVersionType(versionType);
				geometry.setTitle(title);
				geometry.setName(geomNodes[m].getAttribute("name"));
				// parseVisibility returns UNKNOWN for a missing attribute, so comparing with !=
				// FALSE keeps a geometry visible unless the attribute is present and not show.
				boolean visible = parseVisibility(geomNodes[m].getAttribute("visible")) != FALSE;
				geometry.setVisible(visible);

				PiVector label = null;
				PsXmlNode[] labels = geomNodes[m].getChildren("labelAtt");
				// Only the first labelAtt child counts. Its vector is stored under label index 5,
				// and its entry 5, the visibility that parseLabelAtt sets to 1 or 0, decides
				// whether the title is shown.
				if (labels != null && labels.length > 0 && labels[0] != null) {
					label = parseLabelAtt(labels[0]);
					if (label != null) {
						geometry.setLabelAttribute(5, label);
						geometry.showTitle(label.getEntry(5)==1);
					}
				}

				// read point set of vertices
				PsXmlNode pointSetNode = PsXmlSrc.getRsrcNode(geomNodes[m], "pointSet");
				// The point set is optional; a geometry without one gets no vertices and no type
				// from this block.
				if (pointSetNode != null) {
					String dimStr = pointSetNode.getAttribute("dim");
					// A missing dim aborts the whole parse and returns null, discarding the
					// geometries already built for earlier elements.
					if (dimStr == null){
						PsDebug.warning("missing dimension of geometry["+m+"]");
						return null;
					}
					// A non-numeric dim makes Integer.parseInt throw NumberFormatException, which
					// nothing in this class catches.
					int dim = Integer.parseInt(dimStr);
					geometry.setDimOfVertices(dim);
					// Flags compared with != FALSE default to shown when the attribute is absent,
					// and flags compared with == TRUE default to hidden. Here points default to
					// shown, while normals, normal arrows and colors default to hidden.
					int visibility = parseVisibility(pointSetNode.getAttribute("point"));
					geometry.showVertices(visibility != FALSE);
					visibility = parseVisibility(pointSetNode.getAttribute("normal"));
					geometry.showVertexNormals(visibility == TRUE);
					visibility = parseVisibility(pointSetNode.getAttribute("normalArrow"));
					geometry.showVertexNormalArrow(visibility == TRUE);
					visibility = parseVisibility(pointSetNode.getAttribute("color"));
					geometry.showVertexColors(visibility == TRUE);

					// Type 30 is set for a point set. A later lineSet or faceSet overwrites it
					// with 32 or 33, so the last set present in this order decides the type.
					geometry.setType(30);

					// read point coordinates
					PsXmlNode pointsNode = PsXmlSrc.getRsrcNode(pointSetNode, "points");
					if (pointsNode != null) {
						PdVector[] points = PsXmlLoader.parseDoubleList(pointsNode, "p", compatibilityTags);
						if (points != null) {
							// The size of the first point replaces the dim attribute set above;
							// for example, dim="3" with points of 2 entries leaves dimension 2.
							geometry.setDimOfVertices(points[0].getSize());
							geometry.setNumVertices(points.length);
							geometry.setVertices(points);
						} else {
							// points may be functions in different basis
							String[][] vertexFunctions = PgJvxLoader.parseFunList(pointsNode, "pf", compatibilityTags);
							if (vertexFunctions != null) {
								geometry.setDimOfVertices(vertexFunctions[0].length);
								geometry.setNumVertices(vertexFunctions.length);
								geometry.setVertexFunctions(vertexFunctions);
							}
						}
						// fill in point radius and color.
						if (pointsNode.hasChild("thickness")) {
							thickness = PsXmlSrc.getRsrcAsDouble(pointsNode, "thickness");
							geometry.setGlobalVertexSize(thickness);
						}
						color = PsXmlLoader.parseColorRGB(pointsNode, "color");
						if (color != null)
							geometry.setGlobalVertexColor(color);
						color = PsXmlLoader.parseColorRGB(pointsNode, "colorTag");
						if (color != null)
							geometry.setGlobalVertexTagColor(color);
						// getRsrcNode may return null, which parseLabelAtt maps to null, so no
						// vertex label attribute is stored and vertex label display stays as it
						// was.
						label = parseLabelAtt(PsXmlSrc.getRsrcNode(pointsNode, "labelAtt"));
						if (label != null) {
							geometry.setLabelAttribute(0, label);
							geometry.showVertexLabels(label.getEntry(5)==1);
						}
					}
					// read colors
					PsXmlNode colorsNode = PsXmlSrc.getRsrcNode(pointSetNode, "colors");
					// Per-vertex colors come from c nodes; their count is not compared with the
					// vertex count here.
					if (colorsNode != null) {
						Color[] colors = PsXmlLoader.parseColorList(colorsNode, "c");
						if (colors != null)
							geometry.setVertexColors(colors);
					}
					// read normals
					PsXmlNode normalsNode = PsXmlSrc.getRsrcNode(pointSetNode, "normals");
					if (normalsNode != null) {
						// Unlike points, normals are parsed without the extra tag names.
						PdVector[] normals = PsXmlLoader.parseDoubleList(normalsNode, "n", null);
						if (normals != null) {
							geometry.setVertexNormals(normals);
						}
						// fill in normal thickness
						if (normalsNode.hasChild("thickness")) {
							thickness = PsXmlSrc.getRsrcAsDouble(normalsNode, "thickness");
							geometry.setGlobalVertexNormalSize(thickness);
						}
						// The length is read into the same thickness variable but applied as the
						// normal length.
						if (normalsNode.hasChild("length")) {
							thickness = PsXmlSrc.getRsrcAsDouble(normalsNode, "length");
							geometry.setGlobalVertexNormalLength(thickness);
						}
						color = PsXmlLoader.parseColorRGB(normalsNode, "color");
						if (color != null)
							geometry.setGlobalVertexNormalColor(color);
					}
					// read texture
					PsXmlNode texturesNode = PsXmlSrc.getRsrcNode(pointSetNode, "textures");
					// The vertex texture flag is taken from the pointSet attribute texture, not
					// from the textures node itself.
					if (texturesNode != null) {
						visibility = parseVisibility(pointSetNode.getAttribute("texture"));
						geometry.showVertexTexture(visibility == TRUE);
						String type = texturesNode.getAttribute("type");
						if (type != null && type.equals("image")) {
						}
						PdVector[] textures = PsXmlLoader.parseDoubleList(texturesNode, "t", null);
						if (textures != null) {
							geometry.setVertexTextures(textures);
						}
						PsXmlNode imageNode = PsXmlSrc.getRsrcNode(texturesNode, "image");
						String image = imageNode != null ? imageNode.getContent() : null;
						// A repeat value other than no only triggers a warning; the image name is
						// stored either way.
						if (image != null) {
							// support texture properties
							String repeat = imageNode.getAttribute("repeat");
							if (repeat != null && !"no".equals(repeat))
								PsDebug.warning("repeat mode in images not supported yet.");
							geometry.setTextureImageName(image);
						}
					}
				}

				// read line set of lines
				PsXmlNode lineSetNode = PsXmlSrc.getRsrcNode(geomNodes[m], "lineSet");
				if (lineSetNode != null) {
					// Both arrow ends compare with == TRUE, so arrows default to hidden; lines
					// compare with != FALSE and default to shown.
					int startArrowVisibility = parseVisibility(lineSetNode.getAttribute("startArrow"));
					int endArrowVisibility = parseVisibility(lineSetNode.getAttribute("arrow"));
					geometry.showPolygonStartArrow(startArrowVisibility == TRUE);
					geometry.showPolygonEndArrow(endArrowVisibility == TRUE);
					int visibility = parseVisibility(lineSetNode.getAttribute("line"));
					geometry.showPolygons(visibility != FALSE);
					visibility = parseVisibility(lineSetNode.getAttribute("normal"));
					geometry.showPolygonNormals(visibility == TRUE);
					visibility = parseVisibility(lineSetNode.getAttribute("normalArrow"));
					geometry.showPolygonNormalArrow(visibility == TRUE);
					visibility = parseVisibility(lineSetNode.getAttribute("color"));
					geometry.showPolygonColors(visibility == TRUE);

					// Overwrites type 30 from a point set; a faceSet below may overwrite it again
					// with 33.
					geometry.setType(32);

					// read line list of indices
					PsXmlNode linesNode = PsXmlSrc.getRsrcNode(lineSetNode, "lines");
					if (linesNode != null) {
						PiVector[] lines = PsXmlLoader.parseIntegerList(linesNode, "l", compatibilityTags);
						if (lines != null) {
							// Dimension -1 is set first, then the count from the parsed list, then
							// the list itself; faces below follow the same order.
							geometry.setDimOfPolygons(-1);
							geometry.setNumPolygons(lines.length);
							geometry.setPolygons(lines);
						}
						// fill in line thickness
						if (linesNode.hasChild("thickness")) {
							thickness = PsXmlSrc.getRsrcAsDouble(linesNode, "thickness");
							geometry.setGlobalPolygonSize(thickness);
						}
						color = PsXmlLoader.parseColorRGB(linesNode, "color");
						if (color != null)
							geometry.setGlobalPolygonColor(color);
						color = PsXmlLoader.parseColorRGB(linesNode, "colorTag");
						if (color != null)
							geometry.setGlobalPolygonTagColor(color);
						label = parseLabelAtt(PsXmlSrc.getRsrcNode(linesNode, "labelAtt"));
						if (label != null) {
							// Line labels go under label index 2, and their entry 5 switches
							// polygon label display.
							geometry.setLabelAttribute(2, label);
							geometry.showPolygonLabels(label.getEntry(5)==1);
						}
					}
					// read colors
					PsXmlNode colorsNode = PsXmlSrc.getRsrcNode(lineSetNode, "colors");
					// Per-line colors; their count is not compared with the number of lines.
					if (colorsNode != null) {
						Color[] colors = PsXmlLoader.parseColorList(colorsNode, "c");
						if (colors != null)
							geometry.setPolygonColors(colors);
					}
					// read normals
					PsXmlNode normalsNode = PsXmlSrc.getRsrcNode(lineSetNode, "normals");
					if (normalsNode != null) {
						PdVector[] normals = PsXmlLoader.parseDoubleList(normalsNode, "n", null);
						if (normals != null) {
							geometry.setPolygonNormals(normals);
						}
						// fill in normal radius and color.
						if (normalsNode.hasChild("thickness")) {
							thickness = PsXmlSrc.getRsrcAsDouble(normalsNode, "thickness");
							geometry.setGlobalPolygonNormalSize(thickness);
						}
						if (normalsNode.hasChild("length")) {
							thickness = PsXmlSrc.getRsrcAsDouble(normalsNode, "length");
							geometry.setGlobalPolygonNormalLength(thickness);
						}
						color = PsXmlLoader.parseColorRGB(normalsNode, "color");
						if (color != null)
							geometry.setGlobalPolygonNormalColor(color);
					}
				}

				// read face set of faces
				PsXmlNode faceSetNode = PsXmlSrc.getRsrcNode(geomNodes[m], "faceSet");
				if (faceSetNode != null) {
					// get modi
					int visibility = parseVisibility(faceSetNode.getAttribute("face"));
					geometry.showElements(visibility != FALSE);
					visibility = parseVisibility(faceSetNode.getAttribute("edge"));
					geometry.showEdges(visibility != FALSE);
					visibility = parseVisibility(faceSetNode.getAttribute("normal"));
					geometry.showElementNormals(visibility == TRUE);
					visibility = parseVisibility(faceSetNode.getAttribute("normalArrow"));
					geometry.showElementNormalArrow(visibility == TRUE);
					visibility = parseVisibility(faceSetNode.getAttribute("color"));
					geometry.showElementColors(visibility == TRUE);
					visibility = parseVisibility(faceSetNode.getAttribute("colorBackGlobal"));
					geometry.showElementBackColor(visibility == TRUE);
					visibility = parseVisibility(faceSetNode.getAttribute("colorBackLocal"));
					geometry.showElementBackColors(visibility == TRUE);
					// A single texture attribute switches both vertex and element texture display.
					visibility = parseVisibility(faceSetNode.getAttribute("texture"));
					geometry.showVertexTexture(visibility == TRUE);
					geometry.showElementTexture(visibility ==TRUE);
					// Kept in a local because it also decides further down whether element normals
					// are generated.
					boolean backface = parseVisibility(faceSetNode.getAttribute("backface")) != FALSE;
					geometry.showBackface(backface);
					visibility = parseVisibility(faceSetNode.getAttribute("boundary"));
					geometry.showBoundaries(visibility == TRUE);
					visibility = parseVisibility(faceSetNode.getAttribute("outline"));
					geometry.showOutline(visibility == TRUE);

					// Type 33 is the final value for any geometry with a face set, because this
					// block runs after the point and line blocks.
					geometry.setType(33);

					// read face list of indices
					PsXmlNode facesNode = PsXmlSrc.getRsrcNode(faceSetNode, "faces");
					if (facesNode != null) {
						PiVector[] faces = PsXmlLoader.parseIntegerList(facesNode, "f", compatibilityTags);
						if (faces != null) {
							// Same order as for lines: dimension -1, then the count, then the face
							// index vectors.
							geometry.setDimOfElements(-1);
							geometry.setNumElements(faces.length);
							geometry.setElements(faces);
						}

						color = PsXmlLoader.parseColorRGB(facesNode, "color");
						if (color != null)
							geometry.setGlobalElementColor(color);
						color = PsXmlLoader.parseColorRGB(facesNode, "colorBack");
						if (color != null)
							geometry.setGlobalElementBackColor(color);
						color = PsXmlLoader.parseColorRGB(facesNode, "colorTag");
						if (color != null)
							geometry.setGlobalElementTagColor(color);
						// Face labels use label index 3 and edge labels index 1, each with its
						// entry 5 as the display switch.
						label = parseLabelAtt(PsXmlSrc.getRsrcNode(facesNode, "labelAtt"));
						if (label != null) {
							geometry.setLabelAttribute(3, label);
							geometry.showElementLabels(label.getEntry(5)==1);
						}
					}

					// read neighbours
					PsXmlNode neighboursNode = PsXmlSrc.getRsrcNode(faceSetNode, "neighbours");
					if (neighboursNode != null) {
						// Neighbours and edges are read without the extra tag names; they are
						// stored as given, without any check against the faces.
						PiVector[] neighbours = PsXmlLoader.parseIntegerList(neighboursNode, "nb", null);
						if (neighbours != null) {
							geometry.setNeighbours(neighbours);
						}
					}

					// read edges
					PsXmlNode edgesNode = PsXmlSrc.getRsrcNode(faceSetNode, "edges");
					if (edgesNode != null) {
						PiVector[] edges = PsXmlLoader.parseIntegerList(edgesNode, "e", null);
						if (edges != null) {
							geometry.setEdges(edges);
						}
						// fill in edge thickness
						if (edgesNode.hasChild("thickness")) {
							thickness = PsXmlSrc.getRsrcAsDouble(edgesNode, "thickness");
							geometry.setGlobalEdgeSize(thickness);
						}
						color = PsXmlLoader.parseColorRGB(edgesNode, "color");
						if (color != null)
							geometry.setGlobalEdgeColor(color);
						color = PsXmlLoader.parseColorRGB(edgesNode, "colorTag");
						if (color != null)
							geometry.setGlobalEdgeTagColor(color);
						label = parseLabelAtt(PsXmlSrc.getRsrcNode(edgesNode, "labelAtt"));
						if (label != null) {
							geometry.setLabelAttribute(1, label);
							geometry.showEdgeLabels(label.getEntry(5)==1);
						}
					}

					// read face colors
					PsXmlNode colorsNode = PsXmlSrc.getRsrcNode(faceSetNode, "colors");
					if (colorsNode != null) {
						Color[] colors = PsXmlLoader.parseColorList(colorsNode, "c");
						if (colors != null)
							geometry.setElementColors(colors);
					}

					// read face back colors
					colorsNode = PsXmlSrc.getRsrcNode(faceSetNode, "colorsBack");
					if (colorsNode != null) {
						Color[] colors = PsXmlLoader.parseColorList(colorsNode, "c");
						if (colors != null)
							geometry.setElementBackColors(colors);
					}

					// read normals
					PsXmlNode normalsNode = PsXmlSrc.getRsrcNode(faceSetNode, "normals");
					if (normalsNode != null) {
						PdVector[] normals = PsXmlLoader.parseDoubleList(normalsNode, "n", null);
						if (normals != null) {
							geometry.setElementNormals(normals);
						}
						// fill in normal radius and color.
						if (normalsNode.hasChild("thickness")) {
							thickness = PsXmlSrc.getRsrcAsDouble(normalsNode, "thickness");
							geometry.setGlobalElementNormalSize(thickness);
						}
						if (normalsNode.hasChild("length")) {
							thickness = PsXmlSrc.getRsrcAsDouble(normalsNode, "length");
							geometry.setGlobalElementNormalLength(thickness);
						}
						color = PsXmlLoader.parseColorRGB(normalsNode, "color");
						if (color != null)
							geometry.setGlobalElementNormalColor(color);
					} else if(!backface || geometry.isShowingElementNormals()) {
						// automatically make some normals
						geometry.makeElementNormals();
					}
					// read textures
					PsXmlNode texturesNode = PsXmlSrc.getRsrcNode(faceSetNode, "textures");
					if (texturesNode != null) {
						String type = texturesNode.getAttribute("type");
						if (type != null && type.equals("image")) {
						}
						PdVector[] textures = PsXmlLoader.parseDoubleList(texturesNode, "t", null);
						PdVector[][] elementTextures;
						// Face textures arrive as one flat list of t vectors, one per face corner
						// in face order, and are split below into a per-face array.
						int nFaces = geometry.getNumElements();
						// decompose textures vector into element texture array
						if (textures!=null && nFaces > 0) {
							// The element texture storage is set up before getElementTextures is
							// read, so the copy loop writes into existing per-face vectors.
							geometry.assureElementTextures();
							elementTextures = geometry.getElementTextures();
							// iVert counts corners across all faces and is the index into the flat
							// list.
							int iVert = 0;
							PiVector[] elements = geometry.getElements();
							int nElmVerts;
							for (int iElm = 0; iElm < nFaces; iElm ++) {
								nElmVerts = elements[iElm].getSize();
								// The bound check stops copying once the list runs out, so a short
								// list cannot index past its end.
								for (int iSub = 0; iSub < nElmVerts; iSub++, iVert++)
									if (iVert < textures.length)
										elementTextures[iElm][iSub].copy(textures[iVert]);
							}
							// reset texture if it does not fit to mesh
							 if (iVert != textures.length) {
							 	// Any count mismatch discards the textures. For example, two
							 	// triangles need 6 t entries; with 5 or with 7 entries iVert still
							 	// ends at 6, which differs from the length, so the element
							 	// textures are set to null after this warning.
							 	PsDebug.warning("element texture coordinates do not match elements.");
								geometry.setElementTextures(null);
							 }
						}
						// The image name is taken from the textures node, and the repeat handling
						// matches the point set.
						PsXmlNode imageNode = PsXmlSrc.getRsrcNode(texturesNode, "image");
						String image = imageNode != null ? imageNode.getContent() : null;
						if (image != null) {
							// support texture properties
							String repeat = imageNode.getAttribute("repeat");
							if (repeat != null && !"no".equals(repeat))
								PsDebug.warning("repeat mode in images not supported yet.");
							geometry.setTextureImageName(image);
						}
					}
					// read boundaries
					PsXmlNode boundariesNode = PsXmlSrc.getRsrcNode(faceSetNode, "boundaries");
					// Only the styling of boundaries is read; whether they are shown comes from
					// the faceSet boundary attribute.
					if (boundariesNode != null) {
						// fill in boundary radius and color.
						if (boundariesNode.hasChild("thickness")) {
							thickness = PsXmlSrc.getRsrcAsDouble(boundariesNode, "thickness");
							geometry.setGlobalBndSize(thickness);
						}
						color = PsXmlLoader.parseColorRGB(boundariesNode, "color");
						if (color != null)
							geometry.setGlobalBndColor(color);
						color = PsXmlLoader.parseColorRGB(boundariesNode, "colorTag");
						if (color != null)
							geometry.setGlobalBndTagColor(color);
					}
				}

				// read vector field
				PsXmlNode[] vectorFieldNodes = PsXmlSrc.getRsrcNodes(geomNodes[m], "vectorField");
				if (vectorFieldNodes != null && vectorFieldNodes.length > 0) {
					// The field count is set before any per-field setter is called with iField.
					geometry.setNumVectorFields(vectorFieldNodes.length);
					for (int iField=0; iField<vectorFieldNodes.length; iField++) {
						// get name
						geometry.setVectorFieldName(iField, vectorFieldNodes[iField].getAttribute("name"));
						// read base
						String base = vectorFieldNodes[iField].getAttribute("base");
						// A base other than vertex or element, or no base at all, leaves the
						// field's base setting untouched.
						if (base != null) {
							if (base.equals("vertex"))
								geometry.setVectorElementBased(iField, false);
							else if (base.equals("element"))
								geometry.setVectorElementBased(iField, true);
						}
						// get modi
						int visibility = parseVisibility(vectorFieldNodes[iField].getAttribute("arrow"));
						geometry.showVectorArrows(iField, visibility == TRUE);

						// read list of vectors
						PsXmlNode vectorsNode = PsXmlSrc.getRsrcNode(vectorFieldNodes[iField], "vectors");
						if (vectorsNode != null) {
							PdVector[] vectors = PsXmlLoader.parseDoubleList(vectorsNode, "v", null);
							if (vectors != null) {
								// save vectors
								int numVectors = vectors.length;
								// The vector dimension comes from the first vector; an empty list
								// leaves the field without vectors, while size, length and color
								// may still be set.
								if (numVectors > 0) {
									geometry.setNumVectors(iField, numVectors, vectors[0].getSize());
									geometry.setVectors(iField, vectors);
								}
							}
							// fill in vector thickness
							if (vectorsNode.hasChild("thickness")) {
								thickness = PsXmlSrc.getRsrcAsDouble(vectorsNode, "thickness");
								geometry.setGlobalVectorSize(iField, thickness);
							}
							if (vectorsNode.hasChild("length")) {
								thickness = PsXmlSrc.getRsrcAsDouble(vectorsNode, "length");
								geometry.setGlobalVectorLength(iField, thickness);
							}
							color = PsXmlLoader.parseColorRGB(vectorsNode, "color");
							if (color != null)
								geometry.setGlobalVectorColor(iField, color);
						}
						// read list of vector colors
						PsXmlNode colorsNode = PsXmlSrc.getRsrcNode(vectorFieldNodes[iField], "colors");
						if (colorsNode != null) {
							Color[] colors = PsXmlLoader.parseColorList(colorsNode, "c");
							if (colors != null)
								geometry.setVectorColors(iField, colors);
						}
					}
				}
			}
		} else {
			// Without a geometries node, the method returns null after this warning, and read
			// reports the failure.
			PsDebug.warning("missing references node.");
		}

		return geometries;
	}

	/**
	 * Read a domain from a BufferedReader.
	 * @param reader buffered reader to read from.
	 * @return A linear array of PgJvxSrc geometries or null on failure.
	 */
	public PgJvxSrc[] read(BufferedReader reader) {
		PsXmlSrc xmlTree = null;

		// Each failure step warns and returns null, so a caller only has to check for null.
		if (reader == null) {
			PsDebug.warning("missing buffered reader");
			return null;
		}

		// Parse the file and obtain the corresponding abstract xml tree.
		xmlTree	= PsXmlLoader.read(reader);
		if (xmlTree == null){
			PsDebug.warning("failed to parse XML stream");
			return null;
		}
		// Interpret the parsed xml tree and fill the information into a usable
		// domain data structure.
		PgJvxSrc geometries[] = parseRsrcTree(xmlTree);
		if (geometries == null){
			PsDebug.warning("failed to interpret JVX tree");
			return null;
		}
		return geometries;
	}

	/**
	 * Sets the name atttribute. Needed for name management of mesh objects.
	 * @param fileName filename to read from.
	 * @return A linear array of PgJvxSrc geometries or null on failure.
	 */
	public static PgJvxSrc[] read(String fileName) {
		// When the file cannot be opened, nothing is read and null is returned.
		BufferedReader reader = PsUtil.open(fileName);
		if (reader == null) {
			PsDebug.warning("could not open = "+fileName);
			return null;
		}

		// Read the file and obtain the corresponding abstract xml tree.
		PgJvxLoader loader = new PgJvxLoader();
		PgJvxSrc geometries[] = loader.read(reader);
		if (geometries != null) {
			for (int i=0; i<geometries.length; i++) {
				// Set the nam of the domain to the base name of the file.
				if (geometries[i] != null) {
					// Geometries without a name, or with a name starting with object_, are named
					// after the file. With base name B, the first becomes B and later ones B[1],
					// B[2] and so on; other names are kept.
					if (geometries[i].getName()==null || geometries[i].getName().startsWith("object_")) {
						if (i == 0)
							geometries[i].setName(PsUtil.getFileBaseName(fileName));
						else
							geometries[i].setName(PsUtil.getFileBaseName(fileName) + "["+i+"]");
					}
				}
			}
		}
		// The reader is closed after reading, whether or not parsing succeeded; a failure to close
		// is ignored and the result is still returned.
		try {
			reader.close();
		} catch(IOException e) {}
		return geometries;
	}

	/**
	 * True only when tag is non-null and equals attrib ignoring case; a null attrib gives false.
	 */
	private static boolean hasAttribute(String tag,  String attrib) {
		boolean has = false;
		if(tag != null && tag.equalsIgnoreCase(attrib))
			has = true;
		return has;
	}

    /**
     * Three-valued result of parseVisibility, so each caller picks its own default: != FALSE
     * treats a missing attribute as shown, and == TRUE treats it as hidden.
     */
    private static final int UNKNOWN	= -1;
    private static final int TRUE		= 1;
    private static final int FALSE	= 0;

    /**
     * null gives UNKNOWN; show in any letter case gives TRUE; every other string, hide or a
     * misspelling alike, gives FALSE.
     */
    protected static int parseVisibility(String vis) {
    	int visibility = UNKNOWN;
    	if(vis == null)
    		return visibility;
    	if(vis.equalsIgnoreCase("show"))
    		visibility = TRUE;
    	else
    		visibility = FALSE;

    	return visibility;
    }

    /**
     * Mirror of parseVisibility for writing: always show or hide, never absent.
     */
    protected static String fillVisibility(boolean visible) {
    	String val;
    	if(visible)
    		val = "show";
    	else
    		val = "hide";
    	return val;
    }

	/**
	 * Label node with visibility only. The writer calls it with the same condition it has just
	 * tested as true, so these nodes carry show.
	 */
	protected static PsXmlNode fillLabelAttr(boolean visible) {
		PsXmlNode node = new PsXmlNode("labelAtt");
		node.addAttribute("visible", fillVisibility(visible));
		return node;
	}

	/**
	 * Alignments 0, 1 and 2 are written as head, center and tail. Any other alignment value, or a
	 * font not listed in the switch, leaves that attribute out. Both offsets are always written as
	 * attributes.
	 */
	protected static PsXmlNode fillLabelAttr(boolean visible, int alignX, int alignY,
		int font, int offX, int offY) {
		PsXmlNode node = new PsXmlNode("labelAtt");
		node.addAttribute("visible", fillVisibility(visible));
		switch (alignX) {
		case 0:
			node.addAttribute("horAlign", "head");
			break;
		case 1:
			node.addAttribute("horAlign", "center");
			break;
		case 2:
			node.addAttribute("horAlign", "tail");
			break;
		}
		switch (alignY) {
		case 0:
			node.addAttribute("verAlign", "head");
			break;
		case 1:
			node.addAttribute("verAlign", "center");
			break;
		case 2:
			node.addAttribute("verAlign", "tail");
			break;
		}
		switch (font) {
		case PsConfig.FONT_TEXT:
			node.addAttribute("font", "text");
			break;
		case PsConfig.FONT_FIXED:
			node.addAttribute("font", "fixed");
			break;
		case PsConfig.FONT_MENU:
			node.addAttribute("font", "menu");
			break;
		case PsConfig.FONT_HEADER2:
			node.addAttribute("font", "header2");
			break;
		case PsConfig.FONT_HEADER4:
			node.addAttribute("font", "header4");
			break;
		}
		node.addAttribute("xOffset", String.valueOf(offX));
		node.addAttribute("yOffset", String.valueOf(offY));
		return node;
	}

	/**
	 * Return a display options when creating a viewer.
	 */
	public PvDisplayOption getDisplayOption() {
		// No display option is kept by this loader, so callers always get null.
		return null;
	}

	/**
     * Set a display option controlling the geometry reader and writer.
     */
	public void setDisplayOption(PvDisplayOption opt) {
	}

	/**
	 * Set animation mode true or false.
	 * @param mode mode to set true or false.
	 */
	public void setAnimation(boolean mode) {
		// Only stored here and reported by isAnimation; reading and writing in this class do not
		// consult it.
		m_bIsAnimation = mode;
	}

	/**
	 * Get animation mode.
	 */
	public boolean isAnimation() {
		return m_bIsAnimation;
	}

	protected static PsXmlSrc fillRsrcTree(PsXmlSrc xmlTree, PgJvxSrc[] geometries){
		// Null or empty input gives null. A tree passed in is reused with its root kept; otherwise
		// a new tree with a jvx-model root is created.
		if(geometries == null || geometries.length == 0)
			return null;
		if(xmlTree == null)
			xmlTree = new PsXmlSrc();
		PsXmlNode root = xmlTree.getRootNode();
		if (root == null) {
			root = new PsXmlNode("jvx-model");
			xmlTree.setRootNode(root);
		}
		// Header data comes from the first geometry only; version, title, authors and description
		// of later geometries are not written.
		PgJvxSrc firstGeom = geometries[0];

		xmlTree.setDocName("jvx-model");
		PsXmlNode meta		= root.addChild("meta");
		// The generator string is built from PsConfig program name and version.
		meta.addAttribute("generator", PsConfig.getProgram()+" v."+PsConfig.getVersion());
		PsXmlNode meta1		= root.addChild("meta");
		Date date			= new Date();
		// The date meta holds the time of writing, so two writes of the same geometries differ
		// here.
		meta1.addAttribute("date", date.toString());
		PsXmlNode version	= root.addChild("version", firstGeom.getVersion());
		version.addAttribute("type", firstGeom.getVersionType());
		// Without a title, the first geometry's name is written as the title.
		if(firstGeom.getTitle() != null)
			root.addChild("title", firstGeom.getTitle());
		else
			root.addChild("title", firstGeom.getName());
		PsAuthorInfo info = firstGeom.getAuthors();
		if (info != null) {
			PsXmlNode authorsNode = info.getXmlNode();
			if (authorsNode != null)
				root.addChild(authorsNode);
		}
		PsGeometryInfo geomInfo = firstGeom.getGeometryInfo();
		if (geomInfo != null) {
			PsXmlNode genealogy = geomInfo.getXmlNode();
			if (genealogy != null)
				root.addChild(genealogy);
		}

		PsXmlNode geomsNode	= root.addChild("geometries");

		// write individual geometries
		if (geometries != null) {
			for (int g=0; g<geometries.length; g++) {
				PgJvxSrc geometry = geometries[g];
				// Only a hidden geometry gets a visible attribute, which matches the read default
				// of visible.
				PsXmlNode geomNode= geomsNode.addChild("geometry");
				geomNode.addAttribute("name", geometry.getName());
				// set visibility
				if (geometry.isVisible() == false)
					geomNode.addAttribute("visible", "hide");
				// save a point set of vertices
				if (	geometry.getType()==30 ||
						geometry.getType()==31 ||
						geometry.getType()==32 ||
						geometry.getType()==33
					) {
					// A pointSet is written for types 30 up to 33, so line and face geometries
					// also carry their vertices.
					PsXmlNode pointSetNode = geomNode.addChild("pointSet");
					// save dim of geometry
					pointSetNode.addAttribute("dim", String.valueOf(geometry.getDimOfVertices()));
					// save visualization flags of vertices
					if (geometry.isShowingVertices()) pointSetNode.addAttribute("point",  "show");
					else if (geometry.isShowingVertices() == false) pointSetNode.addAttribute("point", "hide");
					// Color and normal flags are written only when the matching data exists, so a
					// reread file shows them hidden otherwise.
					if (geometry.isShowingVertexColors() && geometry.getVertexColors() != null) pointSetNode.addAttribute("color", "show");
					if (geometry.isShowingVertexNormals() && geometry.getVertexNormals() != null) pointSetNode.addAttribute("normal", "show");
					if (geometry.isShowingVertexNormalArrow() && geometry.getVertexNormals() != null) pointSetNode.addAttribute("normalArrow", "show");
					// save the point coordinates
					PsXmlNode vertexNode= pointSetNode.addChild("points");
					// The vertex count is passed explicitly rather than taken from the array
					// length.
					PsXmlLoader.addVectorList(vertexNode, "p", geometry.getVertices(), geometry.getNumVertices());
					// The vertex size is always written, whether or not it was set.
					vertexNode.addChild("thickness", geometry.getGlobalVertexSize());
					if (geometry.getGlobalVertexColor() != null)
						PsXmlLoader.addColor(vertexNode, "color", geometry.getGlobalVertexColor());
					if (geometry.getGlobalVertexTagColor() != null)
						PsXmlLoader.addColor(vertexNode, "colorTag", geometry.getGlobalVertexTagColor());
					// Labels are written when indices or vertex labels are shown, and the node
					// then always carries show.
					if (geometry.isShowingIndices() || geometry.isShowingVertexLabels())
						vertexNode.addChild(fillLabelAttr(geometry.isShowingIndices() || geometry.isShowingVertexLabels()));
					// save the vertex colors in small size mode only if visible.
					if ((geometry.getVertexColors() != null) && (m_bIsEnabledSmallSize==false || (geometry.isShowingVertices() && geometry.isShowingVertexColors()))) {
						// In small-size mode, vertex colors are written only when both vertices
						// and their colors are shown; otherwise existing colors are always
						// written.
						PsXmlNode vertexColorNode = pointSetNode.addChild("colors");
						vertexColorNode.addAttribute("type", "rgb");
						PsXmlLoader.addVectorList(vertexColorNode, "c", geometry.getVertexColors(), geometry.getNumVertices());
					}
					// save vertex normals in small size mode only if visible.
					if (geometry.getVertexNormals() != null && (m_bIsEnabledSmallSize==false || geometry.isShowingVertexNormals())) {
						// In small-size mode, normals are written only while vertex normals are
						// shown; their size and length always go with them.
						PsXmlNode vertexNormalNode = pointSetNode.addChild("normals");
						PsXmlLoader.addVectorList(vertexNormalNode, "n", geometry.getVertexNormals(), geometry.getNumVertices());
						vertexNormalNode.addChild("thickness", geometry.getGlobalVertexNormalSize());
						vertexNormalNode.addChild("length", geometry.getGlobalVertexNormalLength());
						if (geometry.getGlobalVertexNormalColor() != null)
							PsXmlLoader.addColor(vertexNormalNode, "color", geometry.getGlobalVertexNormalColor());
					}
					// save the vertex textures in small size mode only if visible.
					if ((geometry.getVertexTextures() != null) && (m_bIsEnabledSmallSize==false || geometry.isShowingVertexTexture())) {
						PsXmlNode vertexTextureNode = pointSetNode.addChild("textures");
						// The texture dim is written as 2 whatever the size of the texture
						// vectors.
						vertexTextureNode.addAttribute("dim", String.valueOf(2));
						PsXmlLoader.addVectorList(vertexTextureNode, "t", geometry.getVertexTextures(), geometry.getNumVertices());
						// Image information is added only when an image is loaded. A missing name
						// falls back to the geometry name plus _texture.gif, so a geometry named
						// torus gives torus_texture.gif.
						if (geometry.getTextureImage() != null) {
							vertexTextureNode.addAttribute("type", "image");
							String textName = geometry.getTextureImageName();
							if (textName == null)
								textName = geometry.getName()+"_texture.gif";
							PsXmlNode texImage = vertexTextureNode.addChild("image", textName);
							texImage.addAttribute("repeat", "no");
						}
					}
				}

				// save a line set of lines
				if (	geometry.getType()==31 ||
						geometry.getType()==32) {
					// A lineSet is written only for types 31 and 32, so a face geometry of type 33
					// carries no polygons.
					PsXmlNode lineSetNode	= geomNode.addChild("lineSet");
					// save visualization flags of lines
					if (geometry.isShowingPolygons()) lineSetNode.addAttribute("line",  "show");
					else if (geometry.isShowingPolygons() == false) lineSetNode.addAttribute("line", "hide");
					if (geometry.isShowingPolygonStartArrow()) lineSetNode.addAttribute("arrowStart",  "show");
					if (geometry.isShowingPolygonEndArrow()) lineSetNode.addAttribute("arrow",  "show");
					if (geometry.isShowingPolygonColors()) lineSetNode.addAttribute("color", "show");
					if (geometry.isShowingPolygonNormals()) lineSetNode.addAttribute("normal", "show");
					if (geometry.isShowingPolygonNormalArrow()) lineSetNode.addAttribute("normalArrow", "show");
					// save the polygon list
					PsXmlNode lineNode= lineSetNode.addChild("lines");
					// The polygon count is passed explicitly, as for vertices.
					PsXmlLoader.addVectorList(lineNode, "l", geometry.getPolygons(), geometry.getNumPolygons());
					// save default polygon values
					lineNode.addChild("thickness", geometry.getGlobalPolygonSize());
					if (geometry.getGlobalPolygonColor() != null)
						PsXmlLoader.addColor(lineNode, "color", geometry.getGlobalPolygonColor());
					if (geometry.getGlobalPolygonTagColor() != null)
						PsXmlLoader.addColor(lineNode, "colorTag", geometry.getGlobalPolygonTagColor());
					if (geometry.isShowingIndices() || geometry.isShowingPolygonLabels())
						lineNode.addChild(fillLabelAttr(geometry.isShowingIndices() || geometry.isShowingPolygonLabels()));
					// save the polygon colors
					if (geometry.getPolygonColors() != null && (m_bIsEnabledSmallSize==false || geometry.isShowingPolygonColors())) {
						// In small-size mode, polygon colors are written only while polygon colors
						// are shown.
						PsXmlNode lineColorNode = lineSetNode.addChild("colors");
						lineColorNode.addAttribute("type", "rgb");
						PsXmlLoader.addVectorList(lineColorNode, "c", geometry.getPolygonColors(), geometry.getNumPolygons());
					}
					// save the polygon normals in small size mode only if visible.
					if (geometry.getPolygonNormals() != null && (m_bIsEnabledSmallSize==false || geometry.isShowingPolygonNormals())) {
						PsXmlNode lineNormalNode = lineSetNode.addChild("normals");
						PsXmlLoader.addVectorList(lineNormalNode, "n", geometry.getPolygonNormals(), geometry.getNumPolygons());
						lineNormalNode.addChild("thickness", geometry.getGlobalPolygonNormalSize());
						lineNormalNode.addChild("length", geometry.getGlobalPolygonNormalLength());
						if (geometry.getGlobalPolygonNormalColor() != null)
							PsXmlLoader.addColor(lineNormalNode, "color", geometry.getGlobalPolygonNormalColor());
					}
				}

				// save a face set of triangles and quads
				if (geometry.getType()==33) {
					// Only type 33 gets a faceSet, with faces, edges, their colors, normals and
					// textures.
					PsXmlNode faceSetNode = geomNode.addChild("faceSet");
					// save visualization flags of faces
					if (geometry.isShowingEdges()) faceSetNode.addAttribute("edge",  "show");
					else faceSetNode.addAttribute("edge", "hide");
					// Edge and face flags are always written as show or hide; the other flags are
					// written only as show, and backface only as hide, which matches the defaults
					// parseRsrcTree applies.
					if (geometry.isShowingElements()) faceSetNode.addAttribute("face",  "show");
					else faceSetNode.addAttribute("face", "hide");
					if (geometry.isShowingElementColors() && geometry.getElementColors() != null) faceSetNode.addAttribute("color", "show");
					if (geometry.isShowingElementBackColor()) faceSetNode.addAttribute("colorBackGlobal", "show");
					if (geometry.isShowingElementBackColors() && geometry.getElementBackColors() != null) faceSetNode.addAttribute("colorBackLocal", "show");
					if (geometry.isShowingElementNormals() && geometry.getElementNormals() != null) faceSetNode.addAttribute("normal", "show");
					if (geometry.isShowingElementNormalArrow() && geometry.getElementNormals() != null) faceSetNode.addAttribute("normalArrow", "show");
					// Texture display is written as shown if either vertex or element textures are
					// both shown and present.
					if (	(geometry.isShowingVertexTexture() && geometry.getVertexTextures() != null) ||
							(geometry.isShowingElementTexture() && geometry.getElementTextures() != null)) faceSetNode.addAttribute("texture", "show");
					if (geometry.isShowingBackface() == false)
						faceSetNode.addAttribute("backface", "hide");
					if (geometry.isShowingBoundaries())
						faceSetNode.addAttribute("boundary", "show");
					// save face list
					PsXmlNode faceNode= faceSetNode.addChild("faces");
					PsXmlLoader.addVectorList(faceNode, "f", geometry.getElements(), geometry.getNumElements());
					// save default element values
					if (geometry.getGlobalElementColor() != null)
						PsXmlLoader.addColor(faceNode, "color", geometry.getGlobalElementColor());
					// The global back color is written only when its display is on, not merely
					// when it is set.
					if (geometry.isShowingElementBackColor())
						PsXmlLoader.addColor(faceNode, "colorBack", geometry.getGlobalElementBackColor());
					if (geometry.getGlobalElementTagColor() != null)
						PsXmlLoader.addColor(faceNode, "colorTag", geometry.getGlobalElementTagColor());
					if (geometry.isShowingIndices() || geometry.isShowingElementLabels())
						faceNode.addChild(fillLabelAttr(geometry.isShowingIndices() || geometry.isShowingElementLabels()));
					// save the neighbour list, if exists, except in small size mode.
					if (geometry.getNeighbours() != null && m_bIsEnabledSmallSize==false) {
						// Neighbours are never written in small-size mode.
						PsXmlNode neighNode= faceSetNode.addChild("neighbours");
						PsXmlLoader.addVectorList(neighNode, "nb", geometry.getNeighbours(), geometry.getNumElements());
					}
					// save the edge list, if exists.
					PsXmlNode edgeNode= faceSetNode.addChild("edges");
					if (geometry.getNumEdges() > 0) {
						PsXmlLoader.addVectorList(edgeNode, "e", geometry.getEdges(), geometry.getNumEdges());
					}
					edgeNode.addChild("thickness", geometry.getGlobalEdgeSize());
					if (geometry.getGlobalEdgeColor() != null)
						PsXmlLoader.addColor(edgeNode, "color", geometry.getGlobalEdgeColor());
					if (geometry.getGlobalEdgeTagColor() != null)
						PsXmlLoader.addColor(edgeNode, "colorTag", geometry.getGlobalEdgeTagColor());
					if (geometry.isShowingIndices() || geometry.isShowingEdgeLabels())
						edgeNode.addChild(fillLabelAttr(geometry.isShowingIndices() || geometry.isShowingEdgeLabels()));
					// save the face colors in small size mode only if visible.
					if (geometry.getElementColors() != null && (m_bIsEnabledSmallSize==false || (geometry.isShowingElements() && geometry.isShowingElementColors()))) {
						// In small-size mode, face colors need both faces and face colors shown;
						// the back colors below follow the same rule.
						PsXmlNode faceColorNode = faceSetNode.addChild("colors");
						faceColorNode.addAttribute("type", "rgb");
						PsXmlLoader.addVectorList(faceColorNode, "c", geometry.getElementColors(), geometry.getNumElements());
					}
					// save the face back colors in small size mode only if visible.
					if (geometry.getElementBackColors() != null && (m_bIsEnabledSmallSize==false || (geometry.isShowingElements() && geometry.isShowingElementBackColors()))) {
						PsXmlNode faceBackColorNode = faceSetNode.addChild("colorsBack");
						faceBackColorNode.addAttribute("type", "rgb");
						PsXmlLoader.addVectorList(faceBackColorNode, "c", geometry.getElementBackColors(), geometry.getNumElements());
					}
					// save the element normals in small size mode only if visible.
					if ((geometry.getElementNormals() != null) && (m_bIsEnabledSmallSize==false || geometry.isShowingElementNormals())) {
						// In small-size mode, element normals are written only while they are
						// shown; their size and length always go with them.
						PsXmlNode faceNormalNode = faceSetNode.addChild("normals");
						PsXmlLoader.addVectorList(faceNormalNode, "n", geometry.getElementNormals(), geometry.getNumElements());
						faceNormalNode.addChild("thickness", geometry.getGlobalElementNormalSize());
						faceNormalNode.addChild("length", geometry.getGlobalElementNormalLength());
						if (geometry.getGlobalElementNormalColor() != null)
							PsXmlLoader.addColor(faceNormalNode, "color", geometry.getGlobalElementNormalColor());
					}
					// save the face textures in small size mode only if visible.
					if ((geometry.getElementTextures() != null) && (m_bIsEnabledSmallSize==false || geometry.isShowingElementTexture())) {
						// The face texture dim is fixed at 2, and the face count is passed with
						// the per-face texture array.
						PsXmlNode faceTextureNode = faceSetNode.addChild("textures");
						faceTextureNode.addAttribute("dim", String.valueOf(2));
						PsXmlLoader.addVectorList(faceTextureNode, "t", geometry.getElementTextures(), geometry.getNumElements());
						if (geometry.getTextureImage() != null) {
							faceTextureNode.addAttribute("type", "image");
							String textName = geometry.getTextureImageName();
							if (textName == null)
								textName = geometry.getName()+"_texture.gif";
							PsXmlNode texImage = faceTextureNode.addChild("image", textName);
							texImage.addAttribute("repeat", "no");
						}
					}
					// save boundary flags and values
					if (geometry.isShowingBoundaries()) {
						// Boundary styling is written only while boundaries are shown, so styling
						// for hidden boundaries is not kept.
						PsXmlNode boundaryNode = faceSetNode.addChild("boundaries");
						boundaryNode.addChild("thickness", geometry.getGlobalBndSize());
						if (geometry.getGlobalBndColor() != null)
							PsXmlLoader.addColor(boundaryNode, "color", geometry.getGlobalBndColor());
						if (geometry.getGlobalBndTagColor() != null)
							PsXmlLoader.addColor(boundaryNode, "colorTag", geometry.getGlobalBndTagColor());
					}
				}

				// write vector field
				if (geometry.getNumVectorFields() != 0) {
					// Every field gets its arrow flag and base written explicitly, so a reread
					// keeps them without relying on defaults.
					int nFields = geometry.getNumVectorFields();
					for (int iField=0; iField<nFields; iField++) {
						PsXmlNode fieldNode = geomNode.addChild("vectorField");
						if (geometry.getVectorFieldName(iField) != null)
							fieldNode.addAttribute("name", geometry.getVectorFieldName(iField));
						if (geometry.isShowingVectorArrows(iField)) fieldNode.addAttribute("arrow",  "show");
						else fieldNode.addAttribute("arrow", "hide");
						if (geometry.isVectorElementBased(iField))
							fieldNode.addAttribute("base", "element");
						else
							fieldNode.addAttribute("base", "vertex");

						// write list of vectors
						PdVector[] vec = geometry.getVectors(iField);
						if(vec!=null && vec.length!=0) {
							PsXmlNode vectorNode = fieldNode.addChild("vectors");
							// Unlike the other lists, the count here is the array length itself.
							PsXmlLoader.addVectorList(vectorNode, "v", vec, vec.length);
							vectorNode.addChild("thickness", geometry.getGlobalVectorSize(iField));
							vectorNode.addChild("length", geometry.getGlobalVectorLength(iField));
							if (geometry.getGlobalVectorColor(iField) != null)
								PsXmlLoader.addColor(vectorNode, "color", geometry.getGlobalVectorColor(iField));
							if (geometry.getVectorFieldColors(iField) != null) {
								PsXmlNode vectorColorNode = fieldNode.addChild("colors");
								vectorColorNode.addAttribute("type", "rgb");
								PsXmlLoader.addVectorList(vectorColorNode, "c", geometry.getVectorFieldColors(iField), vec.length);
							}
						} else {
							// A field without vectors still keeps its node with name, arrow and
							// base.
							PsDebug.warning("missing vectors of vector field["+iField+"]");
						}
					}
				}
				// A bounding box is written only with exactly two corner points; parseRsrcTree
				// does not read bndbox or center back.
				PdVector[] bounds = geometry.getBounds();
				if (bounds != null && bounds.length==2) {
					PsXmlNode boundsNode = geomNode.addChild("bndbox");
					if (geometry.isShowingBndBox())
						boundsNode.addAttribute("visible", "show");
					else
						boundsNode.addAttribute("visible", "hide");
					boundsNode.addChild("p", PuData.toString(bounds[0].getEntries()));
					boundsNode.addChild("p", PuData.toString(bounds[1].getEntries()));
				}
				PdVector center = geometry.getCenter();
				if (center != null) {
					PsXmlNode centerNode = geomNode.addChild("center");
					if (geometry.isShowingCenter())
						centerNode.addAttribute("visible", "show");
					else
						centerNode.addAttribute("visible", "hide");
					centerNode.addChild("p", PuData.toString(center.getEntries()));
				}
				// The title label is written only when the title is shown, and it then carries
				// show.
				if (geometry.isShowingTitle())
					geomNode.addChild(fillLabelAttr(geometry.isShowingTitle()));
			}
		}
		return xmlTree;
	}

	public static String[][] parseFunList(PsXmlNode fctListNode, String label, String[] blacklist) {
		// Parse list.
		PsXmlNode[] funNodes = PsXmlSrc.getRsrcNodes(fctListNode, label);
		// No matching child nodes give null, which parseRsrcTree treats as no vertex functions.
		if (funNodes == null || funNodes.length == 0)
			return null;
		// Parse each function.
		String[][] funs = new String[funNodes.length][];
		for (int i = 0; i < funNodes.length; i++) {
			// One row per node, holding the content split at the space character; a node without
			// content leaves its row null.
			String dataStr = funNodes[i].getContent();
			if (dataStr != null){
				String[] dataStrings = PuString.splitString(dataStr, ' ');
				funs[i] = new String[dataStrings.length];
				for (int j = 0; j < dataStrings.length; j++) {
					funs[i][j] = dataStrings[j];
				}
			}
		}
		return funs;
	}

	/**
	 * Write a domain to a Writer
	 * @param writer writer to write to.
	 * @return false, if writing failed.
	 */
	public boolean write(Writer writer, PgJvxSrc[] geometries) {
		// An empty array is rejected here before any tree is built, so the result is false.
		if (geometries == null || geometries.length == 0) {
			PsDebug.warning("missing geometries.");
			return false;
		}
		// A fresh tree is built on each call, so no nodes from an earlier write are mixed in.
		PsXmlSrc xmlTree = fillRsrcTree(null, geometries);
		if (xmlTree == null){
			PsDebug.warning("failed to generate XML tree");
			return false;
		}
		try {
	    	// The result of PsXmlSrc.write is passed through; an IOException is logged and mapped
	    	// to false.
	    	return PsXmlSrc.write(writer, xmlTree);
		}
        catch (IOException e){
			PsDebug.warning("failed to generate XML tree", e);
			return false;
		}
	}

	/**
	 * Return an XML string representation of a JVX tree.
	 * @return null, if writing failed.
	 */
	public static String write(PgJvxSrc[] geometries) {
		if (geometries == null || geometries.length == 0) {
			PsDebug.warning("missing geometries.");
			return null;
		}
		PsXmlSrc xmlTree = fillRsrcTree(null, geometries);
		if (xmlTree == null) {
			PsDebug.warning("failed to generate XML tree");
			return null;
		}
	    // Same tree building as the Writer variant; the whole document is returned as one string.
	    return PsXmlSrc.write(xmlTree);
	}

	/** Parse a label attribute node into a vector of offsets, alignments, font and visibility.
	 */
	protected static PiVector parseLabelAtt(PsXmlNode node) {
		// A null node, from a missing labelAtt child, gives null so that callers skip the label.
		if (node == null)
			return null;
		// Entries 0 and 1 hold the x and y offsets, 2 the horizontal and 3 the vertical alignment,
		// 4 the font and 5 the visibility as 1 or 0.
		PiVector label = new PiVector(6);
		String visible = node.getAttribute("visible");
		// Only hide turns visibility off; an absent attribute or any other value gives 1.
		if (visible != null && "hide".equalsIgnoreCase(visible))
			label.setEntry(5, 0);
		else
			label.setEntry(5, 1);
		String align = node.getAttribute("horAlign");
		// head or no attribute gives 0, center 1, tail 2; an unrecognised string leaves entry 2 as
		// constructed.
		if (align == null || "head".equalsIgnoreCase(align))
			label.setEntry(2, 0);
		else if ("center".equalsIgnoreCase(align))
			label.setEntry(2, 1);
		else if ("tail".equalsIgnoreCase(align))
			label.setEntry(2, 2);
		align = node.getAttribute("verAlign");
		// Vertical alignment is read from the words base, middle and top, with base or no
		// attribute giving 0.
		if (align == null || "base".equalsIgnoreCase(align))
			label.setEntry(3, 0);
		else if ("middle".equalsIgnoreCase(align))
			label.setEntry(3, 1);
		else if ("top".equalsIgnoreCase(align))
			label.setEntry(3, 2);
		String font = node.getAttribute("font");
		// A missing font attribute maps to the text font; an unknown name leaves entry 4 as
		// constructed.
		if (font == null || "text".equalsIgnoreCase(font))
			label.setEntry(4, PsConfig.FONT_TEXT);
		else if ("fixed".equalsIgnoreCase(font))
			label.setEntry(4, PsConfig.FONT_FIXED);
		else if ("header2".equalsIgnoreCase(font))
			label.setEntry(4, PsConfig.FONT_HEADER2);
		else if ("header4".equalsIgnoreCase(font))
			label.setEntry(4, PsConfig.FONT_HEADER4);
		else if ("menu".equalsIgnoreCase(font))
			label.setEntry(4, PsConfig.FONT_MENU);
		else if (font == null)
			label.setEntry(4, PsConfig.FONT_TEXT);
		// Offsets come from child nodes. parseInt throws NumberFormatException for non-numeric or
		// missing content, which discards the whole label: an xOffset of a gives null, and the
		// caller sets no label attribute.
		try {
			PsXmlNode xChild = PsXmlSrc.getRsrcNode(node, "xOffset");
			if (xChild != null)
				label.setEntry(0, Integer.parseInt(xChild.getContent()));
			xChild = PsXmlSrc.getRsrcNode(node, "yOffset");
			if (xChild != null)
				label.setEntry(1, Integer.parseInt(xChild.getContent()));
		} catch (NumberFormatException e) {
			PsDebug.warning("wrong format parsing offset");
			return null;
		}
		return label;
	}

}
