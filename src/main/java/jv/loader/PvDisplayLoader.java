/*
 * Converts display settings to and from an XML document whose root is "jv-disp". On reading, a
 * file name or reader is parsed by PsXmlLoader into a PsXmlSrc tree, and parseRsrcTree turns each
 * display element into one PvDisplayOption. On writing, fillRsrcTree builds the same kind of tree
 * from an options array, and PsXmlSrc.write turns it into a string. Version, version type and
 * abstract are stored once per document. On reading they are copied into every option; on writing
 * they are taken from the first option only. All members are static, and no state is kept between
 * calls.
 */
package jv.loader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Date;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PvDisplayIf;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.vecmath.PdVector;

/**
 * This class loads and saves display options to an display file. Display file
 * are written in XML-file format. The class provides only static
 * functionalities.
 */
public class PvDisplayLoader {

	/**
	 * Sentinel for the camera-name lookups in parseRsrcTree. It lies outside the index range
	 * 0..CAMERA_NAME.length-1, so a failed search can be detected and replaced by index 0.
	 */
	private static final int UNKNOWN = -1;
	private static final int TRUE = 1;
	private static final int FALSE = 0;

	/**
	 * Sets one boolean option from an attribute value. A case-insensitive "show" turns it on, and
	 * any other non-null text turns it off. For example, "SHOW" gives true while "hide" or "yes"
	 * gives false. A null value, meaning the attribute is absent, returns early and leaves the
	 * option as the new PvDisplayOption holds it.
	 */
	private static void parseOption(PvDisplayOption option, int iOption,
			String name) {
		if (name == null)
			return;
		if (name.equalsIgnoreCase("show"))
			option.setOption(iOption, true);
		else
			option.setOption(iOption, false);
	}

	/**
	 * Builds one PvDisplayOption per display element under root/displays, in document order. It
	 * returns null when the root, the displays element or every display element is missing, so a
	 * non-null result is never empty. Each display element is read on its own, and every section
	 * inside it except cameras is optional and silent when absent.
	 */
	protected static PvDisplayOption[] parseRsrcTree(PsXmlSrc rsrcTree) {
		PsXmlNode rootNode = null;
		PsXmlNode node;
		String version;
		String versionType;
		String abstractText = null;
		PvDisplayOption[] options = null;
		PdVector vector;
		Color color;

		// Get the root node.
		rootNode = rsrcTree.getRootNode();
		// An empty tree ends parsing here, and read(BufferedReader) then reports the null as a
		// failure to interpret the content.
		if (rootNode == null) {
			PsDebug.warning("missing root node.");
			return null;
		}

		// Get the version number and type.
		node = PsXmlSrc.getRsrcNode(rootNode, "version");
		// A missing version element does not fail the parse; the defaults "0.0" and "dump" are
		// used and copied into every option.
		if (node == null) {
			PsDebug.warning("missing version information, using default.");
			version = "0.0";
			versionType = "dump";
		} else {
			version = node.getContent();
			// The type attribute may be null when absent, and it is passed to each option
			// unchanged.
			versionType = node.getAttribute("type");
		}

		// If provided get abstract string.
		abstractText = PsXmlSrc.getRsrc(rootNode, "abstract");

		// Without a displays element there is nothing to build, so parsing stops even though
		// version and abstract were already read.
		PsXmlNode displaysNode = PsXmlSrc.getRsrcNode(rootNode, "displays");
		if (displaysNode == null) {
			PsDebug.warning("missing displays node");
			return null;
		}

		// Get an array of all display nodes.
		String[] attributes = new String[] { "tag", "name" };
		// The attributes array declared above is handed to PsXmlLoader.parsePdVector for every
		// camera and light position and interest read below.
		PsXmlNode[] displayNodes = PsXmlSrc.getRsrcNodes(displaysNode, "display");
		// A null result and an empty array are treated alike, so callers receive either null or at
		// least one option.
		if (displayNodes == null || displayNodes.length == 0) {
			PsDebug.warning("missing display node");
			return null;
		}

		// Create an array of display options.
		options = new PvDisplayOption[displayNodes.length];
		// options[i] is filled only from displayNodes[i]; the document-level version, type and
		// abstract are shared by all entries.
		for (int i = 0; i < displayNodes.length; i++) {
			options[i] = new PvDisplayOption();
			options[i].setVersion(version);
			options[i].setVersionType(versionType);
			options[i].setAbstract(abstractText);

			// Set title.
			options[i].setTitle(displayNodes[i].getAttribute("name"));
			// Set all boolean options.
			parseOption(options[i], PvDisplayOption.SHOW_ANTIALIAS, displayNodes[i]
					.getAttribute("antiAlias"));
			// Each attribute name here must match the name fillRsrcTree writes for the same option
			// constant, or that setting is lost on reload.
			parseOption(options[i], PvDisplayOption.SHOW_AUTOROTATE, displayNodes[i]
					.getAttribute("autoRotate"));
			parseOption(options[i], PvDisplayOption.SHOW_AXES, displayNodes[i].getAttribute("axes"));
			parseOption(options[i], PvDisplayOption.SHOW_AXES_LABEL, displayNodes[i]
					.getAttribute("axesLabel"));
			parseOption(options[i], PvDisplayOption.SHOW_BORDER, displayNodes[i].getAttribute("border"));
			parseOption(options[i], PvDisplayOption.SHOW_BOUNDING_BOX, displayNodes[i]
					.getAttribute("boundingBox"));
			parseOption(options[i], PvDisplayOption.SHOW_CENTER, displayNodes[i].getAttribute("center"));
			parseOption(options[i], PvDisplayOption.SHOW_CROSS, displayNodes[i].getAttribute("cross"));
			parseOption(options[i], PvDisplayOption.SHOW_DEPTHCUE, displayNodes[i]
					.getAttribute("depthcue"));
			parseOption(options[i], PvDisplayOption.SHOW_DRAWING, displayNodes[i]
					.getAttribute("drawing"));
			parseOption(options[i], PvDisplayOption.SHOW_EDGE_AURA, displayNodes[i]
					.getAttribute("edgeAura"));
			parseOption(options[i], PvDisplayOption.SHOW_FRAME, displayNodes[i].getAttribute("frame"));
			parseOption(options[i], PvDisplayOption.SHOW_INFO, displayNodes[i].getAttribute("info"));
			parseOption(options[i], PvDisplayOption.SHOW_MAGNET, displayNodes[i]
					.getAttribute("magnet"));
			parseOption(options[i], PvDisplayOption.SHOW_SINGLE, displayNodes[i]
					.getAttribute("single"));
			parseOption(options[i], PvDisplayOption.SHOW_SORTING, displayNodes[i]
					.getAttribute("sorting"));
			parseOption(options[i], PvDisplayOption.SHOW_VISIBLE, displayNodes[i]
					.getAttribute("visible"));
			parseOption(options[i], PvDisplayOption.SHOW_XY_GRID, displayNodes[i]
					.getAttribute("xyGrid"));
			parseOption(options[i], PvDisplayOption.SHOW_XZ_GRID, displayNodes[i]
					.getAttribute("xzGrid"));
			parseOption(options[i], PvDisplayOption.SHOW_YZ_GRID, displayNodes[i]
					.getAttribute("yzGrid"));
			parseOption(options[i], PvDisplayOption.SHOW_ZBUFFER, displayNodes[i]
					.getAttribute("zBuffer"));

			// Setup the cameras.
			PsXmlNode camerasNode = PsXmlSrc.getRsrcNode(displayNodes[i], "cameras");
			// Without a cameras element the option keeps its initial cameras and current camera,
			// and only a warning is logged.
			if (camerasNode != null) {
				// The select attribute names the current camera and is matched exactly, including
				// case, against PvDisplayIf.CAMERA_NAME. The index of the match becomes the
				// current camera.
				String str = camerasNode.getAttribute("select");
				// Determine type of camera.
				int type = UNKNOWN;
				for (int j = 0; j < PvDisplayIf.CAMERA_NAME.length; j++) {
					if (PvDisplayIf.CAMERA_NAME[j].equals(str)) {
						type = j;
						break;
					}
				}
				// A missing select attribute never matches, because String.equals(null) is false;
				// it falls back to index 0 like an unknown name. For example, select="foo" logs a
				// warning and sets camera 0.
				if (type == UNKNOWN) {
					PsDebug.warning("unknown selected camera type = " + str);
					type = 0;
				}
				options[i].setCurrentCamera(type);

				PsXmlNode[] camNodes = PsXmlSrc.getRsrcNodes(camerasNode, "camera");
				// The camera count is set from the number of camera elements before any per-camera
				// setter uses index j.
				if (camNodes != null) {
					options[i].setNumCameras(camNodes.length);
					for (int j = 0; j < camNodes.length; j++) {
						// Determine type of camera.
						str = camNodes[j].getAttribute("projection");
						type = UNKNOWN;
						for (int k = 0; k < PvDisplayIf.CAMERA_NAME.length; k++) {
							if (PvDisplayIf.CAMERA_NAME[k].equals(str)) {
								type = k;
								break;
							}
						}
						if (type == UNKNOWN) {
							PsDebug.warning("unknown type of camera[" + j + "], type = "
									+ str);
							type = 0;
						}
						options[i].setCameraProjection(j, type);

						// Extract position.
						vector = PsXmlLoader.parsePdVector(camNodes[j], "position", attributes);
						// A position or interest that parses to null is skipped, leaving that
						// camera's existing vector in place.
						if (vector != null)
							options[i].setCameraPosition(j, vector);

						// Extract interest.
						vector = PsXmlLoader.parsePdVector(camNodes[j], "interest", attributes);
						if (vector != null)
							options[i].setCameraInterest(j, vector);

						// Extract angle of field.
						double fieldOfView = PsXmlSrc.getRsrcAsDouble(camNodes[j], "fieldOfView");
						// Zero stands for "not given", so a field of view or roll of exactly 0 in
						// the file is not applied and the camera keeps its prior value.
						if (fieldOfView != 0.)
							options[i].setCameraFieldOfView(j, fieldOfView);

						// Extract tiliting angle.
						double roll = PsXmlSrc.getRsrcAsDouble(camNodes[j], "roll");
						if (roll != 0.)
							options[i].setCameraRoll(j, roll);

						// Extract Euclidean transformation.
						node = PsXmlSrc.getRsrcNode(camNodes[j], "transform");
						// The enable flag only switches on. An exact "show" sets it to true, and
						// anything else, including absence, leaves the flag unchanged instead of
						// clearing it.
						if (node != null) {
							str = node.getAttribute("enable");
							if (str != null && str.equals("show"))
								options[i].setEnabledCameraTransform(j, true);

							// Extract ambient transformation of camera.
							str = node.getAttribute("ambient");
							// The ambient names map to the same integer codes that the switch in
							// fillRsrcTree turns back into names. An unrecognized name leaves the
							// camera's ambient code unchanged.
							if (str != null) {
								if (str.equals("R3Euclidean")) {
									options[i].setCameraAmbient(j, 3);
								} else if (str.equals("R4Euclidean")) {
									options[i].setCameraAmbient(j, 6);
								} else if (str.equals("S3Sphere")) {
									options[i].setCameraAmbient(j, 7);
								} else if (str.equals("H3Hyperbolic")) {
									options[i].setCameraAmbient(j, 8);
								}
							}

							// Extract perspective transformation of camera.
							str = node.getAttribute("perspective");
							// Both "stereographic" and "poincareBall" map to code 1. Any name not
							// listed leaves the camera's perspective unchanged.
							if (str != null) {
								if (str.equals("parallel")) {
									options[i]
											.setCameraPerspective(j, 0);
								} else if (str.equals("stereographic")) {
									options[i].setCameraPerspective(j,
											1);
								} else if (str.equals("poincareBall")) {
									options[i].setCameraPerspective(j,
											1);
								} else if (str.equals("kleinBall")) {
									options[i].setCameraPerspective(j, 2);
								} else if (str.equals("upperHalfspace")) {
									options[i].setCameraPerspective(j,
											3);
								}
							}
						}

						// Extract clipping parameters of camera.
						node = PsXmlSrc.getRsrcNode(camNodes[j], "clipping");
						if (node != null) {
							str = node.getAttribute("enable");
							// As with the transform, only an exact "show" enables clipping, and
							// any other value leaves the flag as it was.
							if (str != null && str.equals("show"))
								options[i].setEnabledCameraClip(j, true);
							// Extract near clipping plane of camera.
							double near = PsXmlSrc.getRsrcAsDouble(camNodes[j], "near");
							// As with field of view, a near or far value of exactly 0 is not
							// applied.
							if (near != 0.)
								options[i].setCameraNearClip(j, near);
							// Extract far clipping plane of camera.
							double far = PsXmlSrc.getRsrcAsDouble(camNodes[j], "far");
							if (far != 0.)
								options[i].setCameraFarClip(j, far);
						}
					}
				}
			} else {
				PsDebug.warning("missing element 'cameras'.");
			}

			// Setup the lights.
			PsXmlNode lightsNode = PsXmlSrc.getRsrcNode(displayNodes[i], "lights");
			// The lights section is optional and logs no warning when absent, unlike cameras.
			if (lightsNode != null) {
				// Setup ambient light.
				PsXmlNode ambientNode = PsXmlSrc.getRsrcNode(lightsNode, "ambient");
				if (ambientNode != null) {
					color = PsXmlLoader.parseColorRGB(ambientNode, "color");
					options[i].setAmbientLight(color);
				}
				// Setup all directional lights.
				PsXmlNode[] lightNodes = PsXmlSrc.getRsrcNodes(lightsNode, "light");
				if (lightNodes != null) {
					// The light count is set from the number of light elements before the loop
					// fills each light by index.
					options[i].setNumLights(lightNodes.length);
					for (int j = 0; j < lightNodes.length; j++) {
						// Set light type.
						String type = lightNodes[j].getAttribute("type");
						// Light type names are matched exactly to the LIGHT_ constants, using the
						// same names fillRsrcTree writes. A missing or unknown type leaves the
						// light's existing type.
						if (type != null) {
							if (type.equals("bulb"))
								options[i].setLightType(j, PvDisplayOption.LIGHT_BULB);
							else if (type.equals("rgbCube"))
								options[i].setLightType(j, PvDisplayOption.LIGHT_RGB_CUBE);
							else if (type.equals("hue"))
								options[i].setLightType(j, PvDisplayOption.LIGHT_HUE);
							else if (type.equals("spot"))
								options[i].setLightType(j, PvDisplayOption.LIGHT_SPOT);
							else if (type.equals("sun"))
								options[i].setLightType(j, PvDisplayOption.LIGHT_SUN);
						}
						// Set light position.
						vector = PsXmlLoader.parsePdVector(lightNodes[j], "position", attributes);
						if (vector != null)
							options[i].setLightPosition(j, vector);

						vector = PsXmlLoader.parsePdVector(lightNodes[j], "interest", attributes);
						if (vector != null)
							options[i].setLightInterest(j, vector);

						// Set light color.
						color = PsXmlLoader.parseColorRGB(lightNodes[j], "color");
						if (color != null)
							options[i].setLightColor(j, color);
					}
				}
			}

			// Setup the background.
			PsXmlNode backgroundNode = PsXmlSrc.getRsrcNode(displayNodes[i], "background");
			// The background colour is applied only when it parses. The image flag is set for
			// every present background element: it is true only for an exact, case-sensitive
			// "show", unlike parseOption, and false otherwise, including when the attribute is
			// absent.
			if (backgroundNode != null) {
				// Extract background color.
				color = PsXmlLoader.parseColorRGB(backgroundNode, "color");
				if (color != null)
					options[i].setBackgroundColor(color);
				// Extract option to display background image.
				String visible = backgroundNode.getAttribute("image");
				if (visible != null && visible.equals("show"))
					options[i].setOption(PvDisplayOption.SHOW_BACKGROUND_IMAGE, true);
				else
					options[i].setOption(PvDisplayOption.SHOW_BACKGROUND_IMAGE, false);
				// Extract background image and repeat option.
				PsXmlNode backgroundImageNode = PsXmlSrc.getRsrcNode(backgroundNode, "image");
				// The repeat mode and url are applied only when present, so an image element
				// without a url sets no image.
				if (backgroundImageNode != null) {
					String repeat = backgroundImageNode.getAttribute("repeat");
					if (repeat != null)
						options[i].setBackgroundImageRepeat(repeat);
					PsXmlNode urlNode = PsXmlSrc.getRsrcNode(backgroundImageNode, "url");
					if (urlNode != null)
						options[i].setBackgroundImage(urlNode.getContent());
				}
			}

			// Setup the foreground.
			PsXmlNode foregroundNode = PsXmlSrc.getRsrcNode(displayNodes[i], "foreground");
			// The foreground follows the same rules as the background: colour only when it parses,
			// flag true only for exact "show", repeat and url only when present.
			if (foregroundNode != null) {
				// Extract foreground color.
				color = PsXmlLoader.parseColorRGB(foregroundNode, "color");
				if (color != null)
					options[i].setForegroundColor(color);
				// Extract option to display foreground image.
				String visible = foregroundNode.getAttribute("image");
				if (visible != null && visible.equals("show"))
					options[i].setOption(PvDisplayOption.SHOW_FOREGROUND_IMAGE, true);
				else
					options[i].setOption(PvDisplayOption.SHOW_FOREGROUND_IMAGE, false);
				// Extract foreground image and repeat option.
				PsXmlNode foregroundImageNode = PsXmlSrc.getRsrcNode(foregroundNode, "image");
				if (foregroundImageNode != null) {
					String repeat = foregroundImageNode.getAttribute("repeat");
					if (repeat != null)
						options[i].setForegroundImageRepeat(repeat);
					PsXmlNode urlNode = PsXmlSrc.getRsrcNode(foregroundImageNode, "url");
					if (urlNode != null)
						options[i].setForegroundImage(urlNode.getContent());
				}
			}

			// Set position of output window.
			PsXmlNode windowNode = PsXmlSrc.getRsrcNode(displayNodes[i], "window");
			// The window position is read only when an x element exists; y is then read without
			// its own presence check. Width and height are read and applied whenever the window
			// element exists.
			if (windowNode != null) {
				if (PsXmlSrc.getRsrcNode(windowNode, "x") != null) {
					int x = PsXmlSrc.getRsrcAsInteger(windowNode, "x");
					int y = PsXmlSrc.getRsrcAsInteger(windowNode, "y");
					options[i].setWindowPosition(x, y);
				}
				// Extract window size.
				int width = PsXmlSrc.getRsrcAsInteger(windowNode, "width");
				int height = PsXmlSrc.getRsrcAsInteger(windowNode, "height");
				options[i].setWindowSize(width, height);
			}
		}
		// The result holds one filled entry per display element.
		return options;
	}

	/**
	 * Read display options from a given display file into PvDisplayOption.
	 * 
	 * @param fileName
	 *            name of input file
	 * @return display option list
	 */
	public static PvDisplayOption[] read(String fileName) {
		PvDisplayOption[] options = null;
		BufferedReader reader = null;

		// A null reader from PsUtil.open means the file could not be opened; this is reported
		// here, not by the reader overload.
		reader = PsUtil.open(fileName);
		if (reader == null) {
			PsDebug.warning("could not open = " + fileName);
			return null;
		}
		// Parsing runs before the reader is closed. The reader is closed whether or not parsing
		// succeeded, and a failure while closing is ignored so the parsed options are still
		// returned.
		options = read(reader);
		try {
			reader.close();
		} catch (IOException e) {
		}
		return options;
	}

	/**
	 * Read display options from a given BufferedReader into PvDisplayOption.
	 */
	public static PvDisplayOption[] read(BufferedReader reader) {
		PvDisplayOption[] options = null;
		PsXmlSrc rsrcTree = null;

		// A null reader, such as one a caller failed to open, yields null with a warning and no
		// parse attempt.
		if (reader == null) {
			PsDebug.warning("missing reader");
			return null;
		}

		// Parse the XML using PsXmlLoader.
		rsrcTree = PsXmlLoader.read(reader);
		// A null tree means the text could not be parsed as XML; content errors are detected
		// separately by parseRsrcTree.
		if (rsrcTree == null) {
			PsDebug.warning("failed to parsing XML in reader");
			return null;
		}
		options = parseRsrcTree(rsrcTree);
		// parseRsrcTree returns null only for a missing root, displays or display element, so a
		// null here points to a structurally incomplete document.
		if (options == null) {
			PsDebug.warning("failed to interpret content of JVD in reader");
			return null;
		}

		return options;
	}

	private static boolean hasAttribute(String value, String attribute) {
		if (value == null)
			return false;
		if (value.equalsIgnoreCase(attribute))
			return true;
		return false;
	}

	private static int parseVisibility(String s) {
		if (s == null)
			return -1;
		if (s.equalsIgnoreCase("show"))
			return 1;
		return 0;
	}

	/**
	 * Take an array of display options and generate a string with XML code
	 * holding these options.
	 * 
	 * @param options
	 *            display options
	 * @return result string
	 */
	public static String write(PvDisplayOption[] options) {
		PsXmlSrc rsrcTree;

		// A null or empty array returns null before any tree is created.
		if (options == null || options.length == 0) {
			PsDebug.warning("missing options.");
			return null;
		}

		// Convert input options into a tree of resource nodes.
		rsrcTree = fillRsrcTree(null, options);
		// Passing null makes fillRsrcTree create a fresh tree, so each call produces a standalone
		// document.
		if (rsrcTree == null) {
			PsDebug.warning("failed to generate XML tree");
			return null;
		}
		// The tree is serialized to a string; nothing is written to disk here.
		return PsXmlSrc.write(rsrcTree);
	}

	/**
	 * Appends meta, version, title, abstract and a displays element holding one display element
	 * per option to the given tree, or to a new one when rsrcTree is null. If the tree already has
	 * a root, these children are added to that root and not to a new "jv-disp" root. Returns the
	 * tree it filled, or null for an unusable options array.
	 */
	protected static PsXmlSrc fillRsrcTree(PsXmlSrc rsrcTree,
			PvDisplayOption[] options) {
		PsXmlNode rootNode = null;
		PsXmlNode[] node;

		// options[0] must be non-null because the document-level values come from it. Later
		// entries are not checked here and are dereferenced in the loop below.
		if (options == null || options.length == 0 || options[0] == null)
			return null;

		if (rsrcTree == null)
			rsrcTree = new PsXmlSrc();
		rootNode = rsrcTree.getRootNode();
		// A reused tree keeps its existing root, whatever its name; only an empty tree receives a
		// new "jv-disp" root.
		if (rootNode == null) {
			rootNode = new PsXmlNode("jv-disp");
			rsrcTree.setRootNode(rootNode);
		}

		// Write the document information to the tree.

		rsrcTree.setDocName("jv-disp");

		// Two separate meta elements are written: one records the program name and version from
		// PsConfig, and one records the current time as formatted by Date.toString.
		node = new PsXmlNode[2];
		node[0] = rootNode.addChild("meta");
		node[0].addAttribute("generator", PsConfig.getProgram() + " v."
				+ PsConfig.getVersion());
		node[1] = rootNode.addChild("meta");
		node[1].addAttribute("date", new Date().toString());

		// Write down the version.
		if (options[0] != null) {
			// Version, version type, title and abstract are taken from the first option only; the
			// values held by the other options are not written.
			rootNode.addChild("version", options[0].getVersion()).addAttribute(
					"type", options[0].getVersionType());

			// Write the tiltle if any.
			if (options[0].getTitle() != null)
				rootNode.addChild("title", options[0].getTitle());

			// Write the abstract.
			rootNode.addChild("abstract", options[0].getAbstract());
		}

		// The display elements are written in array order, and parseRsrcTree rebuilds the options
		// in that same order.
		PsXmlNode displaysNode = rootNode.addChild("displays");
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				// Set name of display.
				PsXmlNode displayNode = displaysNode.addChild("display");
				displayNode.addAttribute("name", options[i].getTitle());
				// Write down all selected boolean options.
				if (options[i].getOption(PvDisplayOption.SHOW_ANTIALIAS))
					displayNode.addAttribute("antiAlias", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_AUTOROTATE))
					displayNode.addAttribute("autoRotate", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_AXES))
					displayNode.addAttribute("axes", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_AXES_LABEL))
					displayNode.addAttribute("axesLabel", "show");
				// Border, depthcue, drawing, sorting and visible are written only when off, as
				// "hide", while the other options are written only when on, as "show". The reader
				// leaves an option untouched when its attribute is absent, so omitted options
				// reload with the values of a new PvDisplayOption.
				if (!options[i].getOption(PvDisplayOption.SHOW_BORDER))
					displayNode.addAttribute("border", "hide");
				if (options[i].getOption(PvDisplayOption.SHOW_BOUNDING_BOX))
					displayNode.addAttribute("boundingBox", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_CENTER))
					displayNode.addAttribute("center", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_CROSS))
					displayNode.addAttribute("cross", "show");
				if (!options[i].getOption(PvDisplayOption.SHOW_DEPTHCUE))
					displayNode.addAttribute("depthcue", "hide");
				if (!options[i].getOption(PvDisplayOption.SHOW_DRAWING))
					displayNode.addAttribute("drawing", "hide");
				if (options[i].getOption(PvDisplayOption.SHOW_EDGE_AURA))
					displayNode.addAttribute("edgeAura", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_FRAME))
					displayNode.addAttribute("frame", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_INFO))
					displayNode.addAttribute("info", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_MAGNET))
					displayNode.addAttribute("magnet", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_SINGLE))
					displayNode.addAttribute("single", "show");
				if (!options[i].getOption(PvDisplayOption.SHOW_SORTING))
					displayNode.addAttribute("sorting", "hide");
				if (!options[i].getOption(PvDisplayOption.SHOW_VISIBLE))
					displayNode.addAttribute("visible", "hide");
				if (options[i].getOption(PvDisplayOption.SHOW_XY_GRID))
					displayNode.addAttribute("xyGrid", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_XZ_GRID))
					displayNode.addAttribute("xzGrid", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_YZ_GRID))
					displayNode.addAttribute("yzGrid", "show");
				if (options[i].getOption(PvDisplayOption.SHOW_ZBUFFER))
					displayNode.addAttribute("zBuffer", "show");

				// Write all cameras to the XML tree.
				PsXmlNode camerasNode = displayNode.addChild("cameras");
				// Determine selected camera.
				int camType = options[i].getCurrentCamera();
				// An out-of-range current camera writes no select attribute, only a warning; on
				// reload the missing name falls back to camera 0.
				if (camType >= 0 && camType < PvDisplayIf.CAMERA_NAME.length)
					camerasNode.addAttribute("select",
							PvDisplayIf.CAMERA_NAME[camType]);
				else
					PsDebug.warning("unknown camera type = " + camType);

				int numCams = options[i].getNumCameras();
				// One camera element is written per camera index. The reader assigns cameras by
				// position, so this order is what restores each camera to its index.
				for (int j = 0; j < numCams; j++) {
					// Determine type of camera.
					PsXmlNode camNode = camerasNode.addChild("camera");
					camType = options[i].getCameraProjection(j);
					// An out-of-range projection code omits the projection attribute, which the
					// reader then maps to index 0.
					if (camType >= 0 && camType < PvDisplayIf.CAMERA_NAME.length)
						camNode.addAttribute("projection",
								PvDisplayIf.CAMERA_NAME[camType]);
					else
						PsDebug.warning("unknown camera type = " + camType);
					// Store position.
					PsXmlLoader.addVector(camNode, "position", options[i]
							.getCameraPosition(j), true);
					// Store interest.
					PsXmlLoader.addVector(camNode, "interest", options[i]
							.getCameraInterest(j), true);
					// Store angle of field.
					camNode.addChild("fieldOfView", options[i].getCameraAngle(j));
					// Store tiliting angle.
					camNode.addChild("roll", options[i].getCameraRoll(j));
					// Store Euclidean transformation.
					PsXmlNode transformNode = camNode.addChild("transform");
					if (options[i].isEnabledCameraTransform(j))
						transformNode.addAttribute("enable", "show");
					else
						transformNode.addAttribute("enable", "hide");
					// Codes 3, 6, 7 and 8 are written as their names, and any other code is
					// written as "R3Euclidean", so it reloads as code 3.
					switch (options[i].getCameraAmbient(j)) {
					case 8:
						transformNode.addAttribute("ambient", "H3Hyperbolic");
						break;
					case 3:
						transformNode.addAttribute("ambient", "R3Euclidean");
						break;
					case 6:
						transformNode.addAttribute("ambient", "R4Euclidean");
						break;
					case 7:
						transformNode.addAttribute("ambient", "S3Sphere");
						break;
					default:
						transformNode.addAttribute("ambient", "R3Euclidean");
					}
					int perspective = options[i].getCameraPerspective(j);
					// Only codes 0 and 1 are written, as "parallel" and "stereographic". Any other
					// code logs a warning and writes no perspective attribute, so on reload the
					// camera keeps its initial perspective.
					switch (perspective) {
					case 0:
						transformNode.addAttribute("perspective", "parallel");
						break;
					case 1:
						transformNode.addAttribute("perspective",
								"stereographic");
						break;
					default:
						PsDebug
								.warning("unknown perspective type = "
										+ perspective);
					}
					// Store clipping parameters of camera.
					PsXmlNode clippingNode = camNode.addChild("clipping");

					// Unlike the display booleans, the enable attribute is written in both states,
					// "show" or "hide".
					if (options[i].isEnabledCameraClip(j))
						clippingNode.addAttribute("enable", "show");
					else
						clippingNode.addAttribute("enable", "hide");
					// Store near clipping plane of camera.
					clippingNode.addChild("near", options[i].getCameraNearClip(j));
					// Store far clipping plane of camera.
					clippingNode.addChild("far", options[i].getCameraFarClip(j));
				}
				// Store all lights.
				PsXmlNode lightsNode = displayNode.addChild("lights");
				// An ambient element with its colour is written for every display, whether or not
				// any lights exist.
				PsXmlLoader.addColor(lightsNode.addChild("ambient"), "color", options[i]
						.getAmbientLight());

				int numLights = options[i].getNumLights();
				for (int j = 0; j < numLights; j++) {
					PsXmlNode lightNode = lightsNode.addChild("light");
					int lightType = options[i].getLightType(j);
					// An unknown light type writes no type attribute, only a warning; the
					// position, interest and colour are still written.
					switch (lightType) {
					case PvDisplayOption.LIGHT_BULB:
						lightNode.addAttribute("type", "bulb");
						break;
					case PvDisplayOption.LIGHT_RGB_CUBE:
						lightNode.addAttribute("type", "rgbCube");
						break;
					case PvDisplayOption.LIGHT_HUE:
						lightNode.addAttribute("type", "hue");
						break;
					case PvDisplayOption.LIGHT_SPOT:
						lightNode.addAttribute("type", "spot");
						break;
					case PvDisplayOption.LIGHT_SUN:
						lightNode.addAttribute("type", "sun");
						break;
					default:
						PsDebug.warning("unknown light type = " + lightType);
					}
					PsXmlLoader.addVector(lightNode, "position", options[i]
							.getLightPosition(j), true);
					PsXmlLoader.addVector(lightNode, "interest", options[i]
							.getLightInterest(j), true);
					PsXmlLoader.addColor(lightNode, "color", options[i]
							.getLightColor(j));
				}
				// Store the background.
				PsXmlNode backgroundNode = displayNode.addChild("background");
				PsXmlLoader.addColor(backgroundNode, "color", options[i]
						.getBackgroundColor());
				String backgroundImage = options[i].getBackgroundImage();
				// The image attribute and image element are written only when an image is set. The
				// attribute appears only when the image is shown, and the reader treats its
				// absence as hidden.
				if (backgroundImage != null) {
					if (options[i]
							.getOption(PvDisplayOption.SHOW_BACKGROUND_IMAGE))
						backgroundNode.addAttribute("image", "show");

					PsXmlNode backgroundImageNode = backgroundNode.addChild("image");
					backgroundImageNode.addAttribute("repeat", options[i]
							.getBackgroundImageRepeat());
					backgroundImageNode.addChild("url", backgroundImage);
				}
				// Store the foreground.
				PsXmlNode foregroundNode = displayNode.addChild("foreground");
				PsXmlLoader.addColor(foregroundNode, "color", options[i]
						.getForegroundColor());
				String foregroundImage = options[i].getForegroundImage();
				// The foreground follows the background: image data only when an image is set, and
				// the "show" flag only when the image is shown.
				if (foregroundImage != null) {
					if (options[i]
							.getOption(PvDisplayOption.SHOW_FOREGROUND_IMAGE))
						foregroundNode.addAttribute("image", "show");

					PsXmlNode foregroundImageNode = foregroundNode.addChild("image");
					foregroundImageNode.addAttribute("repeat", options[i]
							.getForegroundImageRepeat());
					foregroundImageNode.addChild("url", foregroundImage);
				}

				// Write position and size of window to the XML tree.
				PsXmlNode windowNode = displayNode.addChild("window");
				// x and y are written only for a non-null position. The reader checks for x before
				// reading both, so a display without a position restores none.
				Point pos = options[i].getWindowPosition();
				if (pos != null) {
					windowNode.addChild("x", pos.x);
					windowNode.addChild("y", pos.y);
				}
				Dimension d = options[i].getWindowSize();
				if (d != null) {
					windowNode.addChild("width", d.width);
					windowNode.addChild("height", d.height);
				}
			}
		}
		// Returns the same tree that was passed in, or the newly created one when null was given.
		return rsrcTree;
	}
}
