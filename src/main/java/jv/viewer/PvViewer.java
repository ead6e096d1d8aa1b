/*
 * Ties an applet or application frame to a set of displays and frames, a control panel, a registry
 * of projects and a registry of creatable geometries. The constructor fills the project tables and
 * calls init(), which registers the built-in PROJECTS and GEOMETRIES. start() then applies the
 * display parameters read through getParameter to the main display, and stop() and destroy() tear
 * everything down. Menu and key actions arrive as numeric indices at showDialog, which opens
 * dialogs, switches projects, imports models and routes saves to the export overloads. m_display
 * is the display every action targets; selectDisplay keeps it, the control panel and
 * m_currentGeometry in step, while the WindowListener callbacks keep m_displayVector and
 * m_frameVector current.
 */
package jv.viewer;

import com.wolfram.jlink.StdLink;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jv.anim.PsAnimation;
import jv.anim.PsTimeListenerIf;
import jv.loader.PSGr;
import jv.loader.PgFileDialog;
import jv.loader.PgLoader;
import jv.loader.PjImportModel;
import jv.loader.PjImportModel_Dialog;
import jv.loader.PsCategoryList_IP;
import jv.loader.PsXmlLoader;
import jv.loader.PvDisplayOption;
import jv.number.PdColor;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsConsole;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsMainFrame;
import jv.object.PsObject;
import jv.object.PsUpdateIf;
import jv.object.PsUtil;
import jv.object.PsViewerIf;
import jv.project.PgGeometryIf;
import jv.project.PjProject;
import jv.project.PvDisplayIf;
import jv.project.PvViewerIf;
import jv.rsrc.PsJavaView;
import jv.vecmath.PdVector;

import jvx.rsrc.PsModelInfo;

/**
 * Main entry point of applets or applications.
 */
public final class PvViewer extends PsObject  implements PvViewerIf, PsViewerIf, KeyListener,WindowListener, Serializable
{

// Member Variables:

	/**
	 * JavaView resource object.
	 */
	protected PsJavaView m_jvRsrc;

	/**
	 * Parent which holds this Viewer.
	 */
	protected Applet m_applet;

	/**
	 * Parent which holds this Viewer.
	 */
	protected Frame m_frame;

	/**
	 * Array [no_of_parameter][3] with entries 0 = parameter name,
	 * 1 = parameter type, 2 = parameter value.
	 */
	protected String m_parm[][];

	/**
	 * Vector of displays.
	 */
	protected Vector m_displayVector;

	/**
	 * Main viewer display, used to view models.
	 */
	protected PvDisplayIf m_mainDisplay;

	/**
	 * Display currently active for selection and update.
	 */
	protected PvDisplayIf m_display;

	/**
	 * Control panel.
	 */
	protected PvControl m_control;
    
    /**
     * Show the control panel.
     */
    protected boolean m_controlShow = false;

	/**
	 * Help dialog.
	 */
	protected transient PvDisplayHelp m_help;

	/**
	 * Importer dialog.
	 */
	protected transient PjImportModel_Dialog m_importModelDialog;

	/**
	 * Control panel size.
	 */
	protected int m_controlSize[] = {5,5,370,680};

	/**
	 * About dialog size.
	 */
	protected int m_aboutSize[] = {10,10,400,450};

	/**
	 * Help dialog size.
	 */
	protected int m_helpSize[] = {10,10,400,450};

	/**
	 * Console dialog size.
	 */
	protected int m_consoleSize[] = {10,10,500,350};

	/**
	 * Animation dialog size.
	 */
	protected int m_animationSize[] = {10,10,400,300};

	/**
	 * New project dialog size.
	 */
	protected int m_newProjectSize[] = {10,10,400,350};

	/**
	 * Import Model dialog size.
	 */
	protected int m_importModelSize[] = {10,10,400,400};

	/**
	 * Model export dialog size.
	 */
	protected int m_exportBounds[] = {10,10,400,600};

	/**
	 * Directory for image export.
	 */
	protected String m_imageDirName = null;

	/**
	 * Directory for model to import.
	 */
	protected String m_importDirName = null;

	/**
	 * Directory for model export.
	 */
	protected String m_exportDirName = null;

	/**
	 * Directory for serialization.
	 */
	protected String m_serialDirName = null;

	/**
	 * Mapping from geometry names to categories.
	 */
	protected Hashtable m_geometryCategory;

	/**
	 * Mapping from geometry names to classname (creatable geometries).
	 */
	protected Hashtable m_geometryClass;

	/**
	 * Mapping from project names to categories.
	 */
	protected Hashtable m_projectCategory;

	/**
	 * All available projects keyed by the project name.
	 */
	protected Hashtable m_projectList;

	/**
	 * Mapping from project names to classname (creatable projects).
	 *  Note that a project might have not been created if the class fails.
	 */
	protected Hashtable m_projectClass;

	/**
	 * Mapping from project names to project arguments.
	 */
	protected Hashtable m_projectParms;

	/**
	 * Current project.
	 */
	protected PjProject m_currentProject;

	/**
	 * Current geometry, mirrored from Control panel.
	 */
	protected PgGeometryIf m_currentGeometry;

	/**
	 * Id of initial panel to show in this viewer.
	 */
	private int m_showPanel = -1;

	/**
	 * Flag to indicate some dialog is displayed.
	 */
	private boolean m_bShowingDialog = false;

	/**
	 * Flag to indicate that viewer is started.
	 */
	private boolean m_bStarted = false;

	/**
	 * Vector of Frames opened by JavaView, used to handle viewer dispose.
	 */
	protected Vector m_frameVector;

	/**
	 * Flag to indicate that jvx libraries are available.
	 */
    protected boolean m_bHasArchiveJvx = false;
	/**
	 * Set once hasArchive has probed for the jvx classes; after that, m_bHasArchiveJvx is returned
	 * without probing again.
	 */
	private boolean m_bIsArchiveTestedJvx = false;

	/**
	 * Built-in projects, one row each as {category, display name, project class name}. init()
	 * registers each row through addProject, but only in application mode or when the
	 * menu-new-project parameter is enable. Names come from PsConfig.getMessage when the class
	 * loads. Two rows may share a class, as HarmonicMaps and EnergyMinimization do, because
	 * addProject rejects duplicates by name only.
	 */
	private static final String	PROJECTS[][] = {
		// Curves
		{
			PsConfig.getMessage("Curves"),
			PsConfig.getMessage("ClassicCurves"),
			"vgp.curve.surface.PjSurfCurve"
		},
		{
			PsConfig.getMessage("Curves"),
			PsConfig.getMessage("Geodesics"),
			"vgp.curve.geodesic.PjGeodesic"
		},
		{
			PsConfig.getMessage("Curves"),
			PsConfig.getMessage("TorusKnots"),
			"vgp.tutor.torusknot.PjTorusKnot"
		},
		{
			PsConfig.getMessage("Curves"),
			PsConfig.getMessage("CycloidCurves"),
			"vgp.curve.cycloid.PjCycloid"
		},
		{
			PsConfig.getMessage("Curves"),
			PsConfig.getMessage("ElasticCurves"),
			"vgp.curve.elastic.PjElasticCurve"
		},
		// Games
		{
			PsConfig.getMessage("Games"),
			PsConfig.getMessage("Game of Life"),
			"vgp.game.life.PjLife"
		},
		{
			PsConfig.getMessage("Games"),
			PsConfig.getMessage("Minesweeper"),
			"vgp.game.mines.PjMinesweeper"
		},
		// Images
		{
			PsConfig.getMessage("Images"),
			PsConfig.getMessage("MandelbrotSet"),
			"vgp.tutor.fractal.PjFractalImage"
		},
		{
			PsConfig.getMessage("Images"),
			PsConfig.getMessage("TexturedCube"),
			"vgp.tutor.texture.PjTextureCube"
		},
		// Maps
		{
			PsConfig.getMessage("Maps"),
			PsConfig.getMessage("ConformalMaps"),
			"vgp.discrete.conformal.PjConformal"
		},
		{
			PsConfig.getMessage("Maps"),
			PsConfig.getMessage("ConjugateMaps"),
			"vgp.discrete.conjugate.PjConjugate"
		},
		{
			PsConfig.getMessage("Maps"),
			PsConfig.getMessage("HarmonicMaps"),
			"vgp.discrete.harmonic.PjHarmonic"
		},
		// Models
		{
			PsConfig.getMessage("Models"),
			PsConfig.getMessage("BrowseModels"),
			"jv.loader.PjImportModel"
		},
		{
			PsConfig.getMessage("Models"),
			PsConfig.getMessage("ModelFromURL"),
			"vgp.tutor.model.PjModel"
		},
		{
			PsConfig.getMessage("Models"),
			PsConfig.getMessage("KeyframeAnimation"),
			"vgp.tutor.key.PjKeyframe"
		},
		// Numeric
		{
			PsConfig.getMessage("Numeric"),
			PsConfig.getMessage("ODESolver"),
			"vgp.tutor.ode.PjExprOde"
		},
		{
			PsConfig.getMessage("Numeric"),
			PsConfig.getMessage("EnergyMinimization"),
			"vgp.discrete.harmonic.PjHarmonic"
		},
		{
			PsConfig.getMessage("Numeric"),
			PsConfig.getMessage("RootFinder"),
			"vgp.tutor.rootFinder.PjRootFinder"
		},
		// Surfaces
		{
			PsConfig.getMessage("Surfaces"),
			PsConfig.getMessage("ClassicSurfaces"),
			"vgp.surface.common.PjSurface"
		},
		{
			PsConfig.getMessage("Surfaces"),
			PsConfig.getMessage("DiscreteCatenoid"),
			"vgp.discrete.catenoid.PjCatenoid"
		},
		{
			PsConfig.getMessage("Surfaces"),
			PsConfig.getMessage("Weierstrass"),
			"vgp.minimal.weier.PjWeierstrass"
		},
		{
			PsConfig.getMessage("Surfaces"),
			PsConfig.getMessage("ParametrizedSurface"),
			"vgp.tutor.parm.PjParmSurface"
		},
		{
			PsConfig.getMessage("Surfaces"),
			PsConfig.getMessage("PlatonicSolids"),
			"vgp.discrete.platonic.PjPlatonic"
		},
		// Tutor
		{
			PsConfig.getMessage("Tutor"),
			PsConfig.getMessage("FirstProject"),
			"vgp.tutor.firstProject.MyProject"
		},
		{
			PsConfig.getMessage("Tutor"),
			PsConfig.getMessage("LSystem"),
			"vgp.tutor.lsystem.PjLSystem"
		},
		{
			PsConfig.getMessage("Tutor"),
			PsConfig.getMessage("CameraEvents"),
			"vgp.tutor.eventCamera.PjEventCamera"
		},
		{
			PsConfig.getMessage("Tutor"),
			PsConfig.getMessage("PickEvents"),
			"vgp.tutor.pick.PjPickEvent"
		},
		{
			PsConfig.getMessage("Tutor"),
			PsConfig.getMessage("PolygonSet"),
			"vgp.tutor.polygonSet.PjPolygonSet"
		},
		{
			PsConfig.getMessage("Tutor"),
			PsConfig.getMessage("RivaraBisection"),
			"vgp.tutor.rivara.PjRivara"
		},
		{
			PsConfig.getMessage("Tutor"),
			PsConfig.getMessage("ScalarField"),
			"vgp.tutor.height.PjHeight"
		},
		{
			PsConfig.getMessage("Tutor"),
			PsConfig.getMessage("TextureMaps"),
			"vgp.tutor.texture.PjTexturedSurface"
		},
		{
			PsConfig.getMessage("Tutor"),
			PsConfig.getMessage("4DCube"),
			"vgp.tutor.transform.PjTransform"
		},
		{
			PsConfig.getMessage("Tutor"),
			PsConfig.getMessage("VectorField"),
			"vgp.tutor.vectorField.PjVectorField"
		},
		// Vector
		{
			PsConfig.getMessage("Vector"),
			PsConfig.getMessage("TangentialFields"),
			"vgp.vector.vectorField.PjVectorField"
		},
		{
			PsConfig.getMessage("Vector"),
			PsConfig.getMessage("HodgeDecomposition"),
			"vgp.vector.hodge.PjHodge"
		},
		{
			PsConfig.getMessage("Vector"),
			PsConfig.getMessage("LineIntegralConv"),
			"vgp.vector.lic.PjLIC"
		},
	};

	/**
	 * Creatable geometry classes in the same {category, name, class name} layout; unlike PROJECTS,
	 * init() registers these through addGeometry in every mode.
	 */
	private static final String	GEOMETRIES[][] = {
		// Geometries
		{
			PsConfig.getMessage("Geometry"),
			PsConfig.getMessage("Point Set"),
			"jv.geom.PgPointSet"
		},
		{
			PsConfig.getMessage("Geometry"),
			PsConfig.getMessage("Polygon"),
			"jv.geom.PgPolygon"
		},
		{
			PsConfig.getMessage("Geometry"),
			PsConfig.getMessage("Polygon Set"),
			"jv.geom.PgPolygonSet"
		},
		{
			PsConfig.getMessage("Geometry"),
			PsConfig.getMessage("Element Set"),
			"jv.geom.PgElementSet"
		}
	};
	
	
	/**
	 * Show the dialog with the given index.
	 */
	public boolean showDialog(int dialogIndex) {
		PgFileDialog fileDialog 			= null;
		String fileName						= null;
		PsDialog dialog						= null;
		Point controlLocation;

		// When the control panel is on screen, its location becomes the anchor for the dialogs
		// placed below. Its current size is also written back into m_controlSize, so the animation
		// and console placement use the real height. Otherwise the stored x and y of m_controlSize
		// serve as the anchor.
		if (m_control != null && m_control.isShowing()) {
			controlLocation = m_control.getLocation();
			Dimension size  = m_control.getSize();
			m_controlSize[2] = size.width;
			m_controlSize[3] = size.height;
		} else {
			controlLocation 	= new Point(m_controlSize[0],m_controlSize[1]);
		}

		// Raised for the whole switch so windowActivated ignores frame activations caused by the
		// dialogs opened here; every exit below clears it again.
		m_bShowingDialog	= true;

		switch (dialogIndex) {
			// Info dialogs
			case 20:
				// The info panel comes from the resource file read in init(); without that file
				// nothing is shown, but the call still returns true.
				if (m_jvRsrc != null) {
					m_jvRsrc.showInfoPanel();
				}
				break;
			case 21:
				// Modal, so setVisible blocks until the dialog closes; the x and y of m_aboutSize
				// are offsets from the control anchor, not screen coordinates.
				dialog	= new PsAboutDialog(PsConfig.getFrame());
				dialog.setLocation(controlLocation.x+m_aboutSize[0],controlLocation.y+m_aboutSize[1]);
				dialog.setSize(m_aboutSize[2],m_aboutSize[3]);
				dialog.validate();
				dialog.setModal(true);
				dialog.setVisible(true);
				break;
			case 22:
				dialog	= new PsAboutApplet(PsConfig.getFrame());
				// Shifted a further 20 pixels in each direction, on top of the offsets used for
				// the About dialog of the same size.
				dialog.setLocation(controlLocation.x+m_aboutSize[0]+20,controlLocation.y+m_aboutSize[1]+20);
				dialog.setSize(m_aboutSize[2],m_aboutSize[3]);
				dialog.validate();
				dialog.setModal(true);
				dialog.setVisible(true);
				break;

			// Actions
			case 23:
				// The animation panel is taken from the current project first; failing that, the
				// father chain of the current geometry is walked to the first object implementing
				// PsTimeListenerIf.
				Component component			= null;
				if (m_currentProject != null && m_currentProject.hasAnimation()) {
					component 				= m_currentProject.getAnimation().getAnimationPanel();
				}
				if (component == null && m_currentGeometry != null) {
					PsUpdateIf parent;
					// Empty loop body: it stops at the first ancestor that is a time listener, or
					// at null when there is none.
					for (parent = m_currentGeometry; parent != null && !(parent instanceof PsTimeListenerIf);
					  parent = parent.getFather());

					if (parent != null) {
						PsTimeListenerIf parentTimeListener = (PsTimeListenerIf)parent;
						if (parentTimeListener.hasAnimation()) {
							component 		= parentTimeListener.getAnimation().getAnimationPanel();
						}
					}
				}
				if (component == null) {
					PsDebug.warning("missing animation");
					m_bShowingDialog = false;
					return false;
				}
				// Bottom-aligned with the control panel. With the control at (5,5), a control
				// height of 680 and an animation height of 300, the panel goes to (5, 385).
				component.setLocation(controlLocation.x,controlLocation.y+m_controlSize[3]-m_animationSize[3]);
				component.setSize(m_animationSize[2],m_animationSize[3]);
				component.setVisible(true);
				break;
			case 24:
				// The control panel is created on demand here, so F1 or Ctrl+S work even when no
				// panel was built at start-up.
				if (m_control == null) {
					m_control = getControl();
					if (m_control == null) {
						PsDebug.warning("missing control panel");
						m_bShowingDialog = false;
						return false;
					}
				}

				m_control.setVisible(true);
				// In application mode the display frame is brought back in front after the control
				// panel appears.
				if (PsConfig.isApplication() && m_display != null) {
					Window window = m_display.getFrame();
					if (window != null) {
						window.toFront();
					}
				}
				break;
			case 25:
				// Read before getConsole. Only a console that did not exist yet is positioned and
				// sized; an existing one keeps its place and size.
				boolean hasConsole = PsDebug.hasConsole();
				PsConsole console = PsDebug.getConsole();
				if (console == null) {
					PsDebug.error("missing console panel", this);
					m_bShowingDialog = false;
					return false;
				} else if (!hasConsole) {
					if (m_control != null && m_control.isShowing()) {
						// Placed directly under the control panel, at the anchor y plus the
						// control height.
						console.setLocation(controlLocation.x,controlLocation.y+m_controlSize[3]);
					} else {
						console.setLocation(m_consoleSize[0],m_consoleSize[1]);
					}
					console.setSize(m_consoleSize[2],m_consoleSize[3]);
				}
				console.setVisible(true);
				if (PsConfig.isApplication() && m_display != null) {
					Window window = m_display.getFrame();
					if (window != null) {
						window.toFront();
					}
				}
				break;
			case 26:
				// In a browser, the help page in the code base's jars folder is tried first. Any
				// exception while opening it leads to the catch and then to the built-in help
				// dialog below.
				if (!PsConfig.isApplication() && m_applet != null) {
					try {
						URL url = new URL(PsConfig.getCodeBase()+"jars/help.html");
		 				url.openConnection();
						url.openStream();
						m_applet.getAppletContext().showDocument(url,"Help on Viewer");
						// Leaves the switch once the page is shown, skipping the help dialog
						// below.
						break;
					} catch (Exception ex) {
						PsDebug.warning("file not found = "+"jars/help.html");
					}
				}
				// The help dialog is built once and reused; stop() disposes it and clears the
				// field.
				if (m_help == null) {
					m_help = new PvDisplayHelp(PsConfig.getFrame());
				}
				// Positioned using half the console width and a fifth of the console height as
				// offsets, while its size comes from m_helpSize.
				m_help.setLocation(controlLocation.x+m_consoleSize[2]/2,controlLocation.y+m_consoleSize[3]/5);
				m_help.setSize(m_helpSize[2],m_helpSize[3]);
				m_help.setVisible(true);
				break;

			// New or Add project
			case 27:
			// Index 27 replaces the scene with the chosen project and 28 adds it; both build the
			// same category list from m_projectCategory.
			case 28:
				String categories[] 		= getCategories(m_projectCategory);
				String projects[][]			= getEntries(m_projectCategory,categories);
				// getEntries returns null when getCategories gives null for an empty registry; the
				// dialog is then skipped and showDialog still returns true.
				if (projects == null) {
					PsDebug.warning("no registered projects");
					break;
				}
				PsCategoryList_IP projectList = new PsCategoryList_IP();
				projectList.setCategories(categories,projects);
				if (dialogIndex == 28) {
					projectList.setTitle("Project is added to current scene");
					dialog			= new PsDialog(PsConfig.getFrame(),"Select Add Project",true);
				} else {
					projectList.setTitle("New project replaces current scene");
					dialog			= new PsDialog(PsConfig.getFrame(),"Select New Project",true);
				}
				dialog.setLayout(new BorderLayout());
				dialog.add("Center",projectList);
				dialog.add("South",dialog.getBottomButtons(PsDialog.BUTTON_OK|PsDialog.BUTTON_CANCEL));
				dialog.setLocation(controlLocation.x+m_newProjectSize[0],controlLocation.y+m_newProjectSize[1]);
				dialog.setSize(m_newProjectSize[2],m_newProjectSize[3]);
				dialog.validate();
				dialog.setVisible(true);
				// The modal dialog blocks in setVisible, so the user's choice is available here.
				if (dialog.getUserAction() == PsDialog.BUTTON_OK) {
					String projectName = projectList.getSelectedEntry();
					if (projectName == null || projectName.equals(""))	{
						m_bShowingDialog = false;
						return false;
					}
					if (dialogIndex == 27) {
						// Every instantiated project is removed before the new one is selected;
						// removeProject clears m_currentProject when it reaches the current one.
						Enumeration projectNames = m_projectList.keys();
						while (projectNames.hasMoreElements()) {
							removeProject(((String)projectNames.nextElement()));
						}
						// Remove empty project from custom displays.
						if (m_displayVector != null) {
							PvDisplayIf display;
							// Iterates over a copy because removeDisplay shrinks m_displayVector
							// while the loop runs.
							Enumeration displays = ((Vector)m_displayVector.clone()).elements();
							while (displays.hasMoreElements()) {
								display		= (PvDisplayIf) displays.nextElement();
								// The main display survives a new project: it is selected,
								// emptied, reset to orbit mode and re-initialised. Every other
								// display is removed together with its registered frame.
								if (m_mainDisplay != null && m_mainDisplay == display) {
									selectDisplay(display);
									m_mainDisplay.removeGeometries();
									m_mainDisplay.setMajorMode(PvDisplay.M_MODE_ORBIT);
									m_mainDisplay.init();
								} else {
									removeDisplay(display);
								}
							}
						}
					}
					// selectProject instantiates the class on first use and attaches the selected
					// display to the project.
					if (!selectProject(projectName)) {
						m_bShowingDialog = false;
						return false;
					} else if (PsConfig.isApplication()) {
						Frame frame;
						Enumeration frames = m_frameVector.elements();
						while (frames.hasMoreElements()) {
							frame		= (Frame)frames.nextElement();
							PvDisplayIf display = getDisplayOfFrame(frame);
							if (display != null && display == m_mainDisplay) {
								frame.setTitle(PsConfig.getProgram()+" v"+PsConfig.getVersion()+": "+
									m_currentProject.getName());
							}
						}
					}
				}
				break;

			// New or Add geometry
			case 29:
			case 30:
				// Same flow as for projects, but on the geometry registry: 29 replaces the scene's
				// geometries and 30 adds an empty geometry.
				categories 		= getCategories(m_geometryCategory);
				String geomClassNames[][] = getEntries(m_geometryCategory,categories);
				if (geomClassNames == null) {
					PsDebug.warning("no registered geometrys");
					break;
				}
				PsCategoryList_IP geometryList = new PsCategoryList_IP();
				geometryList.setCategories(categories,geomClassNames);
				if (dialogIndex == 30) {
					geometryList.setTitle("Empty geometry is added to current scene");
					dialog			= new PsDialog(PsConfig.getFrame(),"Select Add Geometry",true);
				} else {
					geometryList.setTitle("New geometry replaces current scene");
					dialog			= new PsDialog(PsConfig.getFrame(),"Select New Geometry",true);
				}
				dialog.setLayout(new BorderLayout());
				dialog.add("Center",geometryList);
				dialog.add("South",dialog.getBottomButtons(PsDialog.BUTTON_OK|PsDialog.BUTTON_CANCEL));
				dialog.setLocation(controlLocation.x+m_newProjectSize[0],controlLocation.y+m_newProjectSize[1]);
				dialog.setSize(m_newProjectSize[2],m_newProjectSize[3]);
				dialog.validate();
				dialog.setVisible(true);
				if (dialog.getUserAction() == PsDialog.BUTTON_OK) {
					// The chosen geometry name is kept in the first slot of the entries array for
					// the steps below.
					geomClassNames[0][0] = geometryList.getSelectedEntry();
					if (geomClassNames[0][0] == null || geomClassNames[0][0].equals(""))	{
						m_bShowingDialog = false;
						return false;
					}
					// getGeometry creates a fresh instance of the registered class, or returns
					// null after a warning.
					PgGeometryIf geometry = getGeometry(geomClassNames[0][0]);
					if (geometry == null) {
						PsDebug.warning("failed to create geometry.");
						m_bShowingDialog = false;
						return false;
					}
					// With no display selected, a new framed display is created and selected,
					// named after the geometry.
					if (m_display == null) {
						PsDebug.warning("missing display.");
						newDisplay(geometry.getName());
					}
					if (dialogIndex == 29) {
						// For a replacing geometry, all geometries are dropped first from every
						// instantiated project and from the active display.
						Enumeration projectNames = m_projectList.keys();
						while (projectNames.hasMoreElements()) {
							getProject(((String)projectNames.nextElement())).removeGeometries();
						}
						m_display.removeGeometries();
					}
					// The geometry is attached to the current project as well as to the display,
					// with the project set as its parent.
					if (m_currentProject != null) {
						m_currentProject.setParent(geometry);
						m_currentProject.addGeometry(geometry);
					}
					m_display.addGeometry(geometry);
					m_display.selectGeometry(geometry);
					m_display.update(m_display);
				}
				break;

			// Import models.
			case 31:
				// Only one import dialog at a time; a second request while it is visible does
				// nothing.
				if (m_importModelDialog != null && m_importModelDialog.isShowing()) {
					break;
				}
				PjImportModel importModel = new PjImportModel();
				m_importModelDialog = new PjImportModel_Dialog(PsConfig.getFrame());
				m_importModelDialog.setParent(importModel);
				m_importModelDialog.update(importModel);
				m_importModelDialog.setLocation(controlLocation.x+m_importModelSize[0],controlLocation.y+m_importModelSize[1]);
				m_importModelDialog.setSize(m_importModelSize[2],m_importModelSize[3]);
				// With a current project, the importer feeds that project and the dialog stays
				// non-modal. Without one it runs modal and previews straight into m_display.
				if (m_currentProject != null) { // Use the current project directly.
					importModel.setParentProject(m_currentProject);
					m_importModelDialog.setVisible(true);
				 } else {	// Show importer modal
					m_importModelDialog.setModal(true);
					// This branch needs both a display and a geometry already held by the
					// importer; otherwise it fails with a warning.
					if (m_display != null && importModel.getGeometry() != null) {
						importModel.setDisplay(m_display);	// Will preview geometries in real time
						m_importModelDialog.setVisible(true);
						importModel.removeDisplay(m_display);
						// After the modal dialog returns, a cancel removes each previewed geometry
						// from the display, while a confirm selects the first imported one.
						if (importModel.getConfirm() == PjImportModel.CONFIRM_CANCEL) {
							// Undo all added geometries.
							int numGeoms = importModel.getNumGeometries();
							for (int i = 0; i < numGeoms; i++) {
								m_display.removeGeometry(importModel.getGeometry(i));
							}
							m_display.update(m_display);
						} else {
							// Select first imported geometry.
							m_display.selectGeometry(importModel.getGeometry(0));
						}
						// The view is fitted only when the display ends up holding exactly one
						// geometry.
						if (m_display.getNumGeometries() == 1) {
							m_display.fit();
						}
					} else {
						PsDebug.warning("no project or display available to add geometry.");
						m_bShowingDialog = false;
						return false;
					}
				}
				// Returns directly, clearing the flag itself instead of going through the common
				// exit.
				m_bShowingDialog = false;
				return true;

			// Open model => check JvDisplay or model file
			case 32:
				// The first open starts in the models folder of the code base; later opens reuse
				// the folder last chosen.
				if (m_importDirName == null) {
					m_importDirName = PsConfig.getCodeBase()+"models/";
				}
				fileDialog = new PgFileDialog(PsConfig.getFrame(),"Open Geometry",FileDialog.LOAD);
				fileDialog.setDirectory(m_importDirName);
				fileDialog.setVisible(true);
				fileName	= fileDialog.getFile();
				if (fileName != null) {
					m_importDirName  = fileDialog.getDirectory();
					String pathName	 = m_importDirName+fileName;
					pathName.trim();
					// A name ending in jvd is a saved display configuration: its first option is
					// applied to the active display instead of loading geometry.
					if (pathName.endsWith("jvd")) {
						BufferedReader reader = PsUtil.open(pathName);
						if (reader == null) {
							PsDebug.warning("could not open file = "+pathName);
							break;
						}
						// The reader is closed right after parsing; a failure to close is ignored.
						PvDisplayOption[] displayOpt = PgLoader.loadDisplay(reader, "jvd");
						try {
							reader.close ();
						} catch (java.io.IOException e) {
						}
						if (displayOpt == null) {
							PsDebug.warning("error when reading file = "+pathName);
							break;
						}
						if (m_display != null) {
							displayOpt[0].configure(m_display);
							m_display.update(m_display);
						}
					} else {
						// Any other file is loaded as a model. With a current project, the
						// importer is given that project as parent; without one, the loaded
						// geometries are added to the active display here.
						PjImportModel importModel1 = new PjImportModel();
						if (m_currentProject != null) {
							importModel1.setParentProject(m_currentProject);
						}
						if (importModel1.load(pathName)) {
							if (m_currentProject == null && m_display != null) {
								// Add new geometry;
								int numGeoms = importModel1.getNumGeometries();
								for (int i = 0; i < numGeoms; i++) {
									m_display.addGeometry(importModel1.getGeometry(i));
								}
								if (numGeoms != 0) {
									m_display.selectGeometry(importModel1.getGeometry(0));
								}
								if (m_display.getNumGeometries() == 1) {
									m_display.fit();
								}
								m_display.update(m_display);
							}
						}
					}
				}
				break;

			// Export or Save file
			case 33:
			case 34:
			case 35:
			case 351:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 48:
				// Each save index maps to a file extension: 33 byu, 34 fe, 35 and 351 jvx, 36 mgs,
				// 37 mpl, 38 obj, 39 off, 40 wrl, 48 jvd. 351 differs from 35 only in export(),
				// where it enables small-size output.
				String extension;
				if (dialogIndex == 33) {
					extension = "byu";
				} else if (dialogIndex == 34) {
					extension = "fe";
				} else if (dialogIndex == 351) {
					extension = "jvx";
				} else if (dialogIndex == 35) {
					extension = "jvx";
				} else if (dialogIndex == 36) {
					extension = "mgs";
				} else if (dialogIndex == 37) {
					extension = "mpl";
				} else if (dialogIndex == 38) {
					extension = "obj";
				} else if (dialogIndex == 39) {
					extension = "off";
				} else if (dialogIndex == 40) {
					extension = "wrl";
				} else if (dialogIndex == 48) {
					extension = "jvd";
				} else {
					extension = "jvx";
				}
				// Only an application gets a save dialog and remembers the chosen folder. In an
				// applet, fileName stays null and takes the default below.
				if (PsConfig.isApplication()) {
					if (m_exportDirName == null) {
						m_exportDirName = PsConfig.getCodeBase()+"models/";
					}
					fileDialog = new PgFileDialog(PsConfig.getFrame(),"Save",FileDialog.SAVE);
					fileDialog.setDirectory(m_exportDirName);
					fileDialog.setExtension(extension);
					fileDialog.setVisible(true);
					fileName	= fileDialog.getFullFileName();
					if (fileName == null) {
						m_bShowingDialog = false;
						return false;
					} else {
						m_exportDirName = fileDialog.getDirectory();
					}
				}
				// For example, index 38 in an applet saves to javaview.obj.
				if (fileName == null) {
					fileName = "javaview."+extension;
				}
				export(dialogIndex,fileName);
				break;

			// Image save
			case 41:
			case 42:
			case 43:
			case 44:
				// Indices 41 to 44 are refused in an applet. Having no break, they fall through to
				// the image code shared with 46 and 47, so PostScript export is not stopped by
				// this check.
				if (!PsConfig.isApplication()) {
					PsDebug.warning("cannot export image in applet mode.");
					m_bShowingDialog = false;
					return false;
				}
			case 46:
			case 47:
				// 42 and 44 use a 001 extension as the suggested name of a numbered series; the
				// plain gif or ppm extension is restored before the series is written.
				if (dialogIndex == 41) {
					extension = "gif";
				} else if (dialogIndex == 42) {
					extension = "001.gif";
				} else if (dialogIndex == 43) {
					extension = "ppm";
				} else if (dialogIndex == 44) {
					extension = "001.ppm";
				} else if (dialogIndex == 47) {
					extension = "ps";
				} else if (dialogIndex == 46) {
					extension = "eps";
				} else {
					extension = "ppm";
				}
				if (m_imageDirName == null) {
					m_imageDirName = PsConfig.getCodeBase()+"images/";
				}
				if (PsConfig.isApplication()) {
					fileDialog = new PgFileDialog(PsConfig.getFrame(),"Save Image",FileDialog.SAVE);
					fileDialog.setDirectory(m_imageDirName);
					fileDialog.setExtension(extension);
					fileDialog.setVisible(true);
					fileName	= fileDialog.getFullFileName();
					if (fileName == null) {
						m_bShowingDialog = false;
						return false;
					} else {
						m_imageDirName = fileDialog.getDirectory();
					}
				}
				if (fileName == null) {
					fileName = "javaview."+extension;
				}
				// Default series length, used when no animation is found and the display's
				// auto-rotation drives the frames.
				int numImages = 100;
				// Single images and PostScript go straight to export; only 42 and 44 loop.
				if (dialogIndex != 42 && dialogIndex != 44) {
					m_bShowingDialog	= false;
					return export(dialogIndex,fileName);
				} else {
					// Multiple images
					PsAnimation animation	= null;
					if (m_currentProject != null && m_currentProject.hasAnimation()) {
						animation = m_currentProject.getAnimation();
					}
					if (animation == null && m_currentGeometry != null) {
						PsUpdateIf parent;
						for (parent = m_currentGeometry; parent != null && !(parent instanceof PsTimeListenerIf);
							parent = parent.getFather());
						if (parent != null) {
							PsTimeListenerIf parentAnim = (PsTimeListenerIf)parent;
							animation = parentAnim.getAnimation();
						}
					}
					
					// A running animation is stopped so that only setTime below controls the frame
					// shown.
					if (animation != null && animation.isRunning()) {
						animation.stop();
					}
					double minTime	 	= 0.;
					double maxTime	 	= 0.;
					double inc	 		= 1.;
					if (animation != null) {
						minTime	 		= animation.getMinTime();
						maxTime	 		= animation.getMaxTime();
						inc				= animation.getTimePageIncr();
						// One image per page increment, including both ends: min 0, max 10 and
						// increment 0.5 give 1 + 20 = 21 images. The limit of 999 matches the
						// three-digit numbering below.
						numImages	 	= 1 + (int) ((maxTime - minTime) / inc);
						if (numImages > 999) {
							PsDebug.warning("too many images, 999 < num = "+numImages);
							m_bShowingDialog	= false;
							return false;
						}
					} else {
						// Use auto-rotation.
						if (m_display != null) {
							minTime		= 0;
						} else {
							PsDebug.warning("missing display");
							m_bShowingDialog	= false;
							return false;
						}
					}
					int imageNumber = 0;
					String baseName;
					if (dialogIndex == 42) {
						extension		= "gif";
					} else {
						extension		= "ppm";
					}
					// fileDialog is set at this point because 42 and 44 only get here in
					// application mode. If the name still ends in 001 after the first
					// getFileBaseName, it is passed through once more so that the numbering below
					// is not doubled.
					baseName		= PsUtil.getFileBaseName(fileDialog.getFile());
					if (baseName.endsWith("001")) {
						baseName	= PsUtil.getFileBaseName(baseName);
					}
					double time = minTime;
					// Each pass either sets the animation time and advances it by one increment,
					// or turns the display by one auto-rotation step, before capturing.
					for (int i=0; i<numImages; i++) {
						if (animation != null) {
							animation.setTime(time);
							time 	+= inc;
						} else {
							// Use auto-rotation.
							if (m_display != null) {
								m_display.incrementAutoRotation();
							}
						}
						imageNumber++;
						// Zero-padded to three digits: image 7 becomes base.007.gif, 42 becomes
						// base.042.gif and 123 becomes base.123.gif.
						if (imageNumber < 10) {
							fileName = baseName+".00"+imageNumber+"."+extension;
						} else if (imageNumber < 100) {
							fileName = baseName+".0"+imageNumber+"."+extension;
						} else {
							fileName = baseName+"."+imageNumber+"."+extension;
						}
						// Files are written into the remembered image folder; the first failing
						// export ends the series.
						if (!export(dialogIndex,m_imageDirName+"/"+fileName)) {
							PsDebug.warning("error during animation export.");
							m_bShowingDialog	= false;
							return false;
						}
					}
				}
				break;

			// Unknown indices warn and return false; the only change made is the control size
			// update above.
			default:
				PsDebug.warning("invalid dialog index = "+dialogIndex);
				m_bShowingDialog	= false;
				return false;
		}
		// Common exit for cases that ended with break, including those that only warned.
		m_bShowingDialog	= false;
		return true;
	}


	/**
	 * Return an instance of the given dialog.
	 */
	public PsDialog getDialog(int dialogIndex) {
		PsDialog dialog;
		// Only the animation panel (23) and the console (25) can be fetched. Unlike showDialog,
		// index 23 here looks only at the current project, not at geometry ancestors.
		switch (dialogIndex) {
			case 23:
				dialog			= null;
				if (m_currentProject != null && m_currentProject.getAnimation() != null) {
					dialog		= m_currentProject.getAnimation().getAnimationPanel();
				}
				return dialog;
			case 25:
				dialog			= PsDebug.getConsole();
				return dialog;
			default:
				PsDebug.warning("invalid dialog index");
				return null;
		}
	}

	/**
	 * Return a 2-dim array [no_of_categories][categories_length] of strings from parent list
	 * of strings with given category strings from child list.
	 */
	private static String[][] getEntries(Hashtable list, String[] categories)	{
		// A null table or category list gives null, which showDialog treats as no registered
		// entries.
		if (list == null || categories == null) {
			return null;
		}
		// For each category, builds a sorted array of the keys whose value equals that category.
		// With {A→Curves, B→Games, C→Curves} and categories [Curves, Games], the result is [[A,
		// C], [B]]. Each scratch array is sized to the whole table, the upper bound for one
		// category.
		String ret[][] = new String[categories.length][];
		int numEntries = list.size();
		for (int i = 0; i < categories.length; i++)	{
			String tmp[] = new String[numEntries];
			int numTmp = 0;
			Enumeration entries = list.keys();
			while (entries.hasMoreElements())	{
				String key = (String) entries.nextElement();
				if (((String) list.get(key)).equals(categories[i])) {
					tmp[numTmp++] = key;
				}
			}
			ret[i] = new String[numTmp];
			if (numTmp != 0) {
				for (int j = 0; j < numTmp; j++) {
					ret[i][j] = tmp[j];
				}
				// Sorting is skipped for an empty category, which keeps a zero-length row.
				PuString.sort(ret[i]);
			}
		}
		return ret;
	}

	/**
	 * Get number of stored displays.
	 */
	private int getNumDisplays() {
		// Zero before init() has created the vector.
		if (m_displayVector == null) {
			return 0;
		}
		return m_displayVector.size();
	}

	/**
	 * Hide the dialog with the given index.
	 */
	public boolean hideDialog(int index) {
		// Returns true for each known index even when nothing was visible, and false only for
		// unknown indices.
		switch (index) {
		case 23:
			Component component = null;
			if (m_currentProject != null && m_currentProject.getAnimation() != null) {
				component = m_currentProject.getAnimation().getAnimationPanel();
			}
			if (component == null) {
				return true;
			}
			component.setVisible(false);
			return true;
		case 24:
            // The flag is cleared alongside hiding; the panel object is kept, so a later
            // showDialog(24) reuses it.
            m_controlShow = false;
			if (m_control != null) {
				m_control.setVisible(false);
			}
			return true;
		case 25:
			if (PsDebug.hasConsole()) {
				PsConsole console = PsDebug.getConsole();
				console.setVisible(false);
			}
			return true;
		case 26:
			if (m_help != null) {
				m_help.setVisible(false);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Handle key press on window or panel.
	 */
	public void keyPressed(KeyEvent evt) {
		int keyCode = evt.getKeyCode();

		 // Function keys need no modifier: F1 shows and F2 hides the control panel, F3 shows the
		 // console and F4 the animation panel.
		 if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12) {
			switch (keyCode) {
				case KeyEvent.VK_F1: showDialog(24); break;
				case KeyEvent.VK_F2: hideDialog(24); break;
				case KeyEvent.VK_F3: showDialog(25);	break;
				case KeyEvent.VK_F4: showDialog(23);	break;
				default:
			}
		} else if (evt.isControlDown()) {
			switch (keyCode) {
				case KeyEvent.VK_A:	showDialog(23); break;
				// Ctrl shortcuts first select the wanted control tab and then show the panel.
				// showPanel records the tab, so it still applies when showDialog creates the panel
				// afterwards.
				case KeyEvent.VK_C:	showPanel(16);
							showDialog(24); break;
				case KeyEvent.VK_D:	showDialog(25); break;
				case KeyEvent.VK_I:	showPanel(12);
							enablePanel(12,true);
							showDialog(24); break;
				case KeyEvent.VK_M:	showPanel(13);
							enablePanel(13,true);
							showDialog(24); break;
				// Applications get the file dialog (32), applets get the model importer (31).
				case KeyEvent.VK_O: // Open
					if (PsConfig.isApplication()) {
						showDialog(32);
					} else {
						showDialog(31);
					}
							break;
				// Shift+Ctrl+P hands panel 10 to releasePanel instead of showing it.
				case KeyEvent.VK_P:	if (evt.isShiftDown() && m_control != null) {
								m_control.releasePanel(10);
							} else {
								showPanel(10);
								enablePanel(10,true);
								showDialog(24); break;
							} break;
				case KeyEvent.VK_S:	showDialog(24);
							break;
				case KeyEvent.VK_T:	showPanel(14);
							enablePanel(14,true);
							showDialog(24); break;
				case KeyEvent.VK_V:	showPanel(17);
							showDialog(24); break;
				// Ctrl+X alone does nothing; Shift must also be held to destroy the viewer.
				case KeyEvent.VK_X:	if (evt.isShiftDown()) {
								destroy();
							}
							break;
 				// Unhandled Ctrl keys return early, so focus is not pulled back to the display.
 				default:
					return;
			}

			// Set focus again to display such that multiple key events can be grabbed.
			if (m_display != null) {
				// The cast relies on the selected display being a PvDisplay, the display class
				// this viewer creates.
				PvDisplay display = (PvDisplay)m_display;
				display.requestFocus();
			}
		}
	}

	/**
	 * Fetch the first appropriate display on given frame.
	 */
	private PvDisplayIf getDisplayOfFrame(Frame frame) {
		// Searches the frame's direct children and, for an Applet child, that applet's children
		// one level down. The first PvDisplayIf found is returned, or null when there is none.
		Component child[] = frame.getComponents();

		for (int i = 0; i < child.length; i++) {
			if (child[i] instanceof PvDisplayIf) {
				return (PvDisplayIf)child[i];
			} else if (child[i] instanceof Applet) {
				Applet applet = (Applet)child[i];
				Component appletChild[] = applet.getComponents();
				for (int j = 0; j < appletChild.length; j++) {
					if (appletChild[j] instanceof PvDisplayIf) {
						return (PvDisplayIf)appletChild[j];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Check for existence of named project.
	 */
	public boolean hasProject(String name) {
		// True only for projects already instantiated into m_projectList, not for names merely
		// registered with a class.
		return m_projectList.containsKey(name);
	}

	/**
	 * Remove named project.
	 */
	public boolean removeProject(String name) {
		if (name == null) {
			PsDebug.warning("missing project name");
			return false;
		}
		// With no current project, nothing is removed and false is returned, even for a known
		// name.
		if (m_currentProject == null) {
			return false;
		}
		// getProject may first instantiate the project when only its class is registered.
		PjProject project = getProject(name);
		if (project == null) {
			PsDebug.warning("missing project = "+name);
			return false;
		}
		// Removing the current project also detaches it from the control panel and leaves the
		// viewer without a current project.
		if (m_currentProject == project) {
			if (m_control != null) {
				m_control.removeProject(m_currentProject);
			}
			m_currentProject = null;
		}
		m_projectList.remove(name);
		project.dispose();
		return true;
	}

	/**
	 * WindowListener interface: action after opening the window.
	 */
	public void windowOpened(WindowEvent event) {
	}

	/**
	 * WindowListener interface: action after deiconifying the window.
	 */
	public void windowDeiconified(WindowEvent event) {
	}

	/**
	 * WindowListener interface: action after activating the window
	 * (e. g. getting focus control).
	 */
	public void windowActivated(WindowEvent event) {
		// Handle window activation of frames opened by JavaView.
		if (!(event.getSource() instanceof Frame)) {
			return;
		}
		Frame frame = (Frame) event.getSource();
		// Neither the control frame nor any activation while showDialog is running changes the
		// selection.
		if (frame == m_control || m_bShowingDialog) {
			return;
		}
		PvDisplayIf display	= getDisplayOfFrame(frame);
		if (display == null) {
			return;
		}
		// Activating a registered frame makes its display the one that actions target.
		selectDisplay(display);
	}

	/**
	 * Enable or disable the specified menu item.
	 */
	public void enableMenu(int menuIndex, boolean status) {
		// Without a control panel the request is dropped; getControl enables the menus it knows
		// about when the panel is built.
		if (m_control != null) {
			m_control.enableMenu(menuIndex,status);
		}
	}

	/**
	 *	Serialize (i.e. write) current display, geometry, applet or project to file.
	 */
	protected void serialize(String serialName)
	{
		PvDisplayIf display 		= null;
		PgGeometryIf geometry 			= null;
		Applet applet					= null;
		PjProject project				= null;
		Object object;
		// The object is chosen by comparing the menu label, ignoring case, with the localised
		// message texts; an unmatched label returns silently.
		if (serialName.equalsIgnoreCase(PsConfig.getMessage("mFile_Export_Serialize_Display"))) {
			display	= getDisplay();
			object	= display;
		} else if (serialName.equalsIgnoreCase(PsConfig.getMessage("mFile_Export_Serialize_Geometry"))) {
			// getDisplay creates a display when none exists, so the selected geometry may be null;
			// that case is caught below.
			geometry	= getDisplay().getSelectedGeometry();
			object	= geometry;
		} else if (serialName.equalsIgnoreCase(PsConfig.getMessage("mFile_Export_Serialize_Applet"))) {
			applet		= getApplet();
			object	= applet;
		} else if (serialName.equalsIgnoreCase(PsConfig.getMessage("mFile_Export_Serialize_Project"))) {
			project	= m_currentProject;
			object	= project;
		} else {
			return;
		}
		if (object == null) {
			PsDebug.warning("missing object to serialize.");
			return;
		}
		// Only applications write the file; applets return after the checks above.
		if (!PsConfig.isApplication()) {
			return;
		}
		PgFileDialog fileDialog = new PgFileDialog(PsConfig.getFrame(),"Serialization",FileDialog.SAVE);
		// The suggested file name is the object's class name with a .ser suffix.
		fileDialog.setFile(object.getClass().getName()+".ser");
		if (m_exportDirName == null) {
			// Shares the folder variable with model export; when unset, it defaults to the
			// serialized folder under the code base.
			m_exportDirName = PsConfig.getCodeBase()+"dev/models/serialized/";
		}
		fileDialog.setDirectory(m_exportDirName);
		fileDialog.setExtension("ser");
		fileDialog.setVisible(true);
		String fileName	= fileDialog.getFullFileName();
		if (fileName == null) {
			return;
		} else {
			m_exportDirName	= fileDialog.getDirectory();
		}
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			ObjectOutputStream s = new ObjectOutputStream(out);
			s.writeObject(object);
			s.flush();
			s.close();
			out.close();
		}
		catch(NotSerializableException e) {
			// Write failures, including objects that cannot be serialized, are only reported as
			// messages; the caller is not told.
			PsDebug.message(e.toString());
		}
		catch(IOException e) {
			PsDebug.message(e.toString());
		}
	}

	/**
	 * Export the current geometries.
	 * If type is not supported an error massage is issued and false is returned.
	 */
	public boolean export( int type, String fileName) {
		// Every export draws from the active display; without one, nothing is written and false is
		// returned.
		if (m_display == null) {
			return false;
		}
		// Create display option cloning the current display.
		PvDisplayOption displayOpt = null;
		// Only the off (39) and jvd (48) exports carry a snapshot of the display settings. For the
		// other geometry formats, displayOpt stays null and is passed to PgLoader as null.
		switch (type)   {
			case 39:
			case 48:
				if (m_display != null)  {
					displayOpt = new PvDisplayOption();
					displayOpt.setOptions(m_display);
				}
				break;
		}
		switch (type) {
			// Export geometry files
			case 33:
			case 34:
			case 35:
			case 351:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
				// Enable compression for jvx only.
				PgLoader.setDisplayOption(displayOpt);
				// Both settings are handed to PgLoader before every geometry save; small size is
				// switched on for 351 and off for every other format.
				PgLoader.setEnabledSmallSize(351 == type);
				// All geometries of the display are saved, whether visible or not, unlike in
				// export(int).
				PgLoader.save(m_display.getGeometries(),  fileName);
				break;
			// Export image gif or ppm
			case 41:
			case 43:
			case 42:
			case 44:
				// Paint tag 4, the tag the Border parameter sets in start(), is turned off while
				// the image is captured and on again afterwards, with a repaint each time.
				m_display.setPaintTag(4, false);
				((PvDisplay) m_display).update(m_display.getGraphics());
				PgLoader.save(m_display.getImage(),  fileName);
				m_display.setPaintTag(4, true);
				((PvDisplay) m_display).update(m_display.getGraphics());
				break;
			// Export postscript
			case 46:
			case 47:  {
				// The PostScript title is the current geometry's name, or the program name when
				// there is no current geometry.
				String title = null;
				if (m_currentGeometry != null) {
					title = m_currentGeometry.getName();
				} else {
					title = PsConfig.getProgram();
				}
				Dimension dim    = m_display.getSize();
				// PSGr is built on the display graphics at the display's pixel size; its toString
				// supplies the PostScript text saved below.
				PSGr c = new PSGr(m_display.getGraphics(), title, dim.width, dim.height);
				PvDisplay display 	= (PvDisplay) m_display;
				// The tag 4 state and the new z-buffer flag are saved so they can be restored
				// after painting.
				boolean showBorder 					= display.hasPaintTag(4);
				boolean enabledNewZBuffer  			= display.isEnabledNewZBuffer();
				display.setPaintTag(4, false);
				// Zoomed painting is used only when neither z-buffer nor texture is used and no
				// background image is showing. The same test runs again after painting to switch
				// it back off.
				if (!display.isEnabledZBuffer() && !display.m_scene.m_bUseTexture &&
						(!display.isShowingBackImage()
						|| display.getBackgroundImage() == null)) {
					// Switch-on high resolution postscript painting.
					display.setPaintTag(8, true);
					c.setZoom(PvDisplay.PS_ZOOM);
				}
				// Z-buffered or textured scenes are painted with the new z-buffer enabled for the
				// duration of paintGeom.
				if (display.isEnabledZBuffer() || display.m_scene.m_bUseTexture) {
					display.setEnabledNewZBuffer(true);
				}
				display.paintGeom(c);
				if (display.isEnabledZBuffer() || display.m_scene.m_bUseTexture) {
					display.setEnabledNewZBuffer(enabledNewZBuffer);
				}
				if (!display.isEnabledZBuffer() && !display.m_scene.m_bUseTexture &&
						(!display.isShowingBackImage()
						|| display.getBackgroundImage() == null)) {
					// Switch-off high resolution postscript painting.
					c.setZoom(1);
					display.setPaintTag(8, false);
				}
				display.setPaintTag(4, showBorder);
				String dest = c.toString();
				// Only the ps output (47) gets a trailing showpage; eps (46) is left without it.
				if (type == 47) {
					dest += "showpage";
				}
				PgLoader.save(dest,  fileName);
				break; }
			// Export display option.
			case 48:
				// The jvd export writes the single display option created at the top of this
				// method.
				PvDisplayOption[] options = new PvDisplayOption[1];
				options[0] = displayOpt;
				PgLoader.saveDisplay(options, fileName);
			  	break;
			default: {
				PsDebug.warning("invalid dialog index = "+type);
				return false;
			}
		}
		return true;
	}

	/**
	 * Export image in given resolution, for instance used in tutorial when the
	 * image is used as html image.
	 */
	public boolean export(int type, String fileName, int width, int height)
	{
		PvDisplayIf display = getDisplay();
		if (display == null) {
			return false;
		}
		// The display is resized for the export and then restored, so the output is produced at
		// the requested width and height.
		Dimension size = display.getSize();
		// A height of -1 keeps the aspect ratio: width 800 on a 400 by 300 display gives
		// 800*300/400 = 600.
		if (height == -1) {
			height = (int)((float)width*size.height/size.width);
		}

		// Paint into given resolution.
		display.setSizeWithinFrame(width, height);
		boolean status = export(type, fileName);

		// Reset image resolution to previous values.
		display.setSizeWithinFrame(size.width, size.height);
		return status;
	}

	/**
	 * Export the visible geometries or a PostScript image of the display to a string.
	 */
	public String export(int type)
	{
		String ext = null;
		// Geometry formats use the same index-to-extension mapping as showDialog, except that 351
		// and 48 are not handled here.
		switch (type)   {
			case 33:
				ext = "byu";
				break;
			case 34:
				ext = "fe";
				break;
			case 35:
				ext = "jvx";
				break;
			case 36:
				ext = "mgs";
				break;
			case 37:
				ext = "mpl";
				break;
			case 38:
				ext = "obj";
				break;
			case 39:
				ext = "off";
				break;
			case 40:
				ext = "wrl";
				break;
		}
		if (ext != null) {
			PgGeometryIf[] geometries = null;
			if (m_display != null) {
				geometries = m_display.getGeometries();
				if (geometries == null) {
					return null;
				}
				// Count visible geometries who should be exported.
				int num = 0;
				// Two passes: the first counts the visible geometries to size the array, and the
				// second copies them in display order.
				for (int i = 0; i < geometries.length; i++)  {
					if (geometries[i].isVisible()) {
						num++;
					}
				}
				PgGeometryIf[] visibleGeoms = new PgGeometryIf[num];
				num = 0;
				for (int i = 0; i < geometries.length; i++)  {
					if (geometries[i].isVisible()) {
						visibleGeoms[num++]	= geometries[i];
					}
				}
				geometries= visibleGeoms;
			} else {
				// Without a display, only the current geometry is exported.
				geometries = new PgGeometryIf[1];
				geometries[0] = m_currentGeometry;
			}
			return PgLoader.saveToString(geometries,  ext);
		} else {
			// Any remaining index must be PostScript; other indices warn and give null.
			switch (type)   {
				case 46:
					ext = "eps";
					break;
				case 47:
					ext = "ps";
					break;
				default: {
					PsDebug.warning("invalid dialog index = "+type);
					return null;
					}
			}
			if (ext != null) {
				String title = null;
				if (m_currentGeometry != null) {
					title = m_currentGeometry.getName();
				} else {
					title = PsConfig.getProgram();
				}
				Dimension dim    = m_display.getSize();
				PSGr c = new PSGr(m_display.getGraphics(), title, dim.width, dim.height);
				PvDisplay display 	= (PvDisplay) m_display;
				// With clipping on, the scene is painted at normal zoom and with its own
				// background; a warning explains how to get the other path.
				if (!display.isEnabledClip()) {
					if (!display.isEnabledZBuffer() && !display.m_scene.m_bUseTexture) {
						// Switch-on high resolution postscript painting.
						display.setPaintTag(8, true);
						c.setZoom(PvDisplay.PS_ZOOM);
					}
					// The background is switched to white for painting and restored right after.
					Color backCol 					= display.getBackgroundColor();
					display.setBackgroundColor(Color.white);
					display.paintGeom(c);
					display.setBackgroundColor(backCol);
					if (!display.isEnabledZBuffer() && !display.m_scene.m_bUseTexture) {
						// Switch-off high resolution postscript painting.
						c.setZoom(1);
						display.setPaintTag(8, false);
					}
				} else {
					String warning
					  =	"PostScript export temporarily does not print high resolution when clipping enabled.\n";
					warning +="\tDisable clipping in ->Panel->Camera->Clipping and print again.";
					PsDebug.warning(warning);
					display.paintGeom(c);
				}
				String dest = c.toString();
				if (type == 47) {
					dest += "showpage";
				}
				// Unlike export(int, String), the text is returned rather than saved.
				return dest;
			}
		}
		return null;
	}

	/**
	 * Get the project class hashmap.
	 */
	public Hashtable getProjectClasses() {
		// Returns the table itself, so changes made by a caller affect the registry.
		return m_projectClass;
	}

	/**
	 *  Create and return appropriate display.
	 */
	public PvDisplayIf getDisplay() {
		// Creates a display when none is selected, without a frame. It registers it as DisplayAWT,
		// gives it to the current project unless the project already has it, and selects it, which
		// makes it the main display if none exists yet.
		if (m_display == null) {
			m_display = new PvDisplay(this);
			addDisplay("DisplayAWT", m_display);
			if (m_currentProject != null) {
				if (!m_currentProject.hasDisplay(m_display)) {
					m_currentProject.setDisplay(m_display);
				}
			}
			selectDisplay(m_display);
		}
		return m_display;
	}

	/**
	 * Select the given display.
	 */
	public boolean selectDisplay(PvDisplayIf display)
	{
		if (display == null) {
			PsDebug.warning("missing argument display");
			return false;
		}
		// Only registered displays can be selected; addDisplay must have run first.
		if (!hasDisplay(display)) {
			PsDebug.warning("display with name = "+display.getName()+" not found.");
			return false;
		}
		m_display		= display;
		// The control panel is told only when it shows a different display.
		if (m_control != null && m_control.getDisplay() != m_display) {
			m_control.setDisplay(m_display);
		}
		// Update geometry selection from the selected display.
		if (m_display.getSelectedGeometry() != null && m_display.getSelectedGeometry() != m_currentGeometry) {
			// The display's selected geometry becomes the viewer's current geometry through
			// setGeometry, which also updates the control panel.
			setGeometry(m_display.getSelectedGeometry());
		}
		// Initialize main display when missing.
		if (m_mainDisplay == null) {
			// The first display ever selected becomes the main display, which start() configures
			// and which a new project keeps.
			m_mainDisplay = m_display;
		}
		return true;
	}

	/**
	 * Get all stored displays.
	 */
	public PvDisplayIf[] getDisplays() {
		// Null before init(); otherwise a new array in registration order.
		if (m_displayVector == null) {
			return null;
		}
		// Copy vector to display array.
		PvDisplayIf[] displays  = new PvDisplayIf[m_displayVector.size()];
		int count				= 0;
		Enumeration displEnum   = m_displayVector.elements();
		while (displEnum.hasMoreElements()) {
			displays[count++] = (PvDisplayIf) displEnum.nextElement();
		}
		return displays;
	}

	/**
	 *  Return parent applet.
	 */
	public Applet getApplet() {
		return m_applet;
	}

	/**
	 * Handle key typed on window or panel.
	 */
	public void keyTyped(KeyEvent evt) {
	}

	/**
	 * Clean up all viewer stuff to signal garbage collection.
	 */
	public void destroy() {
		// stop() releases the help dialog, control panel and project first. Afterwards the shared
		// frame, every registered frame and the console are disposed.
		stop();

		if (m_currentProject != null) {
			m_currentProject.dispose();
		}
		if (PsConfig.getFrame() != null) {
			PsConfig.getFrame().dispose();
		}
		if (m_frameVector != null) {
			Frame frame;
			Enumeration frames = m_frameVector.elements();
			while (frames.hasMoreElements()) {
				frame = (Frame)frames.nextElement();
				frame.setVisible(false);
				frame.dispose();
			}
		}
		PsDebug.disposeConsole();
		if (PsConfig.isApplication()) {
			// Check presence of Mathematica link.
			try  {
				// While a Mathematica J/Link connection exists, the JVM is left running. When the
				// J/Link classes are absent, the NoClassDefFoundError is caught and the exit goes
				// ahead.
				if (StdLink.getLink() != null) {
					return;
				}
			} catch (java.lang.NoClassDefFoundError ex)  {
			}
			System.exit(0);
		}
	}

	/**
	 * Get list of all categories in given list.
	 */
	private static String[] getCategories(Hashtable list)
	{
		// Collects the distinct values of the table, sorted: values Curves, Games and Curves give
		// [Curves, Games]. A null or empty table yields null.
		if (list == null || list.size() == 0) {
			return null;
		}

		// Build list of all available categories.
		String categoriesTmp[] = new String[list.size()];
		int numCategories = 0;
		Enumeration elements = list.elements();
		while (elements.hasMoreElements()) {
			String category = (String) elements.nextElement();
			boolean set = false;
			// Linear search over the categories found so far; a value already present is not added
			// again.
			for (int i = 0; i < numCategories; i++) {
				if (categoriesTmp[i].equals(category)) {
					set = true;
					break;
				}
			}
			if (!set) {
				categoriesTmp[numCategories++] = category;
			}
		}
		if (numCategories == 0) {
			return null;
		}

		// Copy to list of available categories.
		String categories[] = new String[numCategories];
		for (int i = 0; i < numCategories; i++) {
			categories[i] = categoriesTmp[i];
		}
		PuString.sort(categories);
		return categories;
	}

	/**
	 * Return parent frame.
	 */
	public Frame getFrame() {
		return m_frame;
	}

	/**
	 * Set focus to given frame.
	 */
	protected boolean selectFrame(Frame frame)
	{
		// Fails for frames not registered through addFrame; a registered frame without a
		// registered display still returns true.
		if (!hasFrame(frame))   {
			PsDebug.warning("frame not found.");
			return false;
		}
		PvDisplayIf display = getDisplayOfFrame(frame);
		if (display != null && hasDisplay(display)) {
			selectDisplay(display);
		}
		return true;
	}

	/**
	 * Handle key released on window or panel.
	 */
	public void keyReleased(KeyEvent evt) {
	}

	/**
	 * WindowListener interface: action after closing the window.
	 */
	public void windowClosed(WindowEvent event) {
	}

	/**
	 * Set geometry in control panel accordingly.
	 */
	public void setGeometry(PgGeometryIf sel) 	{
		// Stores the geometry even when it is null, and the control panel receives the same value.
		m_currentGeometry = sel;
		if (m_control != null) {
			m_control.setGeometry(sel);
		}
	}

	/**
	 * Get named geometry.
	 */
	public PgGeometryIf getGeometry(String geoName) {
		PgGeometryIf geometry = null;
		// Each call creates a new instance of the registered class; an unknown name and a failed
		// instantiation both give null with a warning.
		String className = (String)m_geometryClass.get(geoName);
		if (className != null)    {
			geometry = (PgGeometryIf) PsUtil.newInstance(className);
		}
		if (geometry == null)   {
			PsDebug.warning("could not create instance of "+geoName, this);
			return null;
		} else	{
			return geometry;
		}
	}

	/**
	 * Parse and print list of parameters.
	 */
	public void printParameter() {
		if (m_parm == null) {
			// Any lookup loads the parameter table as a side effect; the name passed is irrelevant
			// here.
			getParameter("Nothing");
		}

		if (m_parm == null) {
			PsDebug.message("empty parameter list.");
		} else {
			PsDebug.message("parameter list:");
			for (int i=0; i<m_parm.length; i++) {
				// Values are read again through getParameter, so table values appear trimmed.
				PsDebug.message("\t Parameter = "+m_parm[i][0]+", Value = "+getParameter(m_parm[i][0]));
			}

		}
	}

	/**
	 * Add a Project instance to internal list of projects, only if unique.
	 * Constructor requires a project name and the class name for the project.
	 */
	public boolean addProject(String name, String className, String args[]) {
		// A null category makes the four-argument version register the project under Default.
		return addProject(null, name, className, args);
	}

	/**
	 * Add a new project to the list of projects available from this viewer.
	 */
	public boolean addProject(PjProject project) {
		if (project == null) {
			PsDebug.warning("missing project");
			return false;
		}
		// The viewer is set before the name check, so a nameless project is still bound to this
		// viewer even though it is not stored.
		project.setViewer(this);
		String name	= project.getName();
		if (name == null) {
			PsDebug.warning("missing project name");
			return false;
		}
		// Stored directly as an instance, replacing any instance of the same name. No class or
		// category is registered, so it does not appear in the project selection list.
		m_projectList.put(name,project);
		return true;
	}

	/**
	 * Add a Project instance to internal list of projects, only if unique.
	 * Constructor requires a project name and the class name for the project.
	 */
	public boolean addProject(String category, String name, String className, String args[]) {
		if (name == null || className == null) {
			PsDebug.warning("missing name or class");
			return false;
		}
		// Duplicates are detected by name only and rejected with a warning that names the existing
		// class.
		if (m_projectClass.containsKey(name)) {
			String text = "project name already exists, name = "+name;
			text += "\n\texisting name belong to class = "+(String)m_projectClass.get(name);
			PsDebug.warning(text);
			return false;
		}
		if (category == null) {
			category = "Default";
		}
		m_projectCategory.put(name,category);
		m_projectClass.put(name,className);
		// Menus 100 and 110 are enabled as soon as a project is registered; without a control
		// panel this has no effect, and getControl handles it later.
		enableMenu(100,true);
		enableMenu(110,true);
		// Arguments are stored only when given; addProjects passes an empty array when a ProjectX
		// entry has just a name and a class.
		if (args != null) {
			m_projectParms.put(name,args);
		}
		return true;
	}

	/**
	 * Initialize displays, frames, resources, projects and geometries of the viewer.
	 */
	public void init() {
		super.init();

		// The display and frame registries exist only from here on; before init(), hasDisplay
		// answers false and addDisplay reports an error.
		m_displayVector	= new Vector();
		m_frameVector	= new Vector();

		// Register potential opened Frame to be handled by the viewer.
		Frame frame = PsConfig.getFrame();
		// The shared frame from PsConfig is tracked like any other, so its close and activation
		// events reach this viewer.
		if (frame != null) {
			addFrame(frame);
		}

		// Acquire viewer size and other UI stuff if JavaViewRsrc file is provided.
		String rsrcFile = getParameter("javaview-rsrc");
		// An optional resource file, resolved against the code base, replaces all eight window
		// sizes when it can be read; otherwise the field defaults remain.
		if (rsrcFile != null && !rsrcFile.equals("")) {
			rsrcFile = PsConfig.getCodeBase()+rsrcFile;
			m_jvRsrc = new PsJavaView();
			if (m_jvRsrc.read(rsrcFile)) {
				m_aboutSize			= m_jvRsrc.getWindowSize(PsJavaView.WINDOW_ABOUT);
				m_animationSize		= m_jvRsrc.getWindowSize(PsJavaView.WINDOW_ANIMATION);
				m_consoleSize		= m_jvRsrc.getWindowSize(PsJavaView.WINDOW_CONSOLE);
				m_controlSize		= m_jvRsrc.getWindowSize(PsJavaView.WINDOW_CONTROL);
				m_exportBounds		= m_jvRsrc.getWindowSize(PsJavaView.WINDOW_EXPORT_MODEL);
				m_helpSize			= m_jvRsrc.getWindowSize(PsJavaView.WINDOW_HELP);
				m_importModelSize 	= m_jvRsrc.getWindowSize(PsJavaView.WINDOW_IMPORT_MODEL);
				m_newProjectSize 	= m_jvRsrc.getWindowSize(PsJavaView.WINDOW_NEW_PROJECT);
			}
		}

		// Add and enable geometries and projects available from this viewer.
		String newProjectsEnabled = this.getParameter("menu-new-project");
		// Applications always register the built-in projects; applets do so only when
		// menu-new-project equals enable, ignoring case.
		if (PsConfig.isApplication() || newProjectsEnabled != null && newProjectsEnabled.equalsIgnoreCase("enable")) {
			if (PROJECTS != null)
				for (int i = 0; i < PROJECTS.length; i++) {
					addProject(PROJECTS[i][0], PROJECTS[i][1], PROJECTS[i][2], null);
				}
		}
		// Geometries are registered in every mode, enabling menus 101 and 111 through addGeometry.
		if (GEOMETRIES != null)
			for (int i = 0; i < GEOMETRIES.length; i++) {
				addGeometry(GEOMETRIES[i][0], GEOMETRIES[i][1], GEOMETRIES[i][2]);
			}
	}

	/**
	 * WindowListener interface: action after iconifying the window.
	 */
	public void windowIconified(WindowEvent event) {
	}

	/**
	 * Select named control panel.
	 */
	public boolean showPanel(int index) {
		// The index is remembered so that a control panel created later opens on it; without a
		// panel the call reports success.
		m_showPanel	= index;
		if (m_control != null) {
			return m_control.showPanel(index);
		}
		return true;
	}

	/**
	 * Enable named control panel.
	 */
	public boolean enablePanel(int index, boolean status) {
		// Without a control panel, nothing happens and true is returned.
		if (m_control != null) {
			return m_control.enablePanel(index,status);
		}
		return true;
	}

	/**
	 * Return selected panel.
	 */
	public Panel getPanel(int index) {
		// Builds the control panel if needed before asking it for the panel.
		if (m_control == null) {
			m_control= getControl();
		}
		return m_control.getPanel(index);
	}

	/**
	 *   Return current project.
	 */
	public PjProject getCurrentProject() {
		return m_currentProject;
	}

	/**
	 * Stop viewer action.
	 */
	public void stop() {
		// With m_bStarted cleared, a project selected afterwards is not started until start() runs
		// again.
		m_bStarted			= false;
		if (m_help != null) {
			m_help.dispose();
			m_help = null;
		}
		if (m_control != null) {
			m_control.dispose();
			m_control = null;
		}
		if (m_currentProject != null) {
			m_currentProject.stop();
			// The project is stopped and no longer current, but it stays in m_projectList.
			m_currentProject = null;
		}
		if (PsDebug.hasConsole()) {
			PsConsole console = PsDebug.getConsole();
			console.setVisible(false);
		}
	}

	/**
	 * Return number of windows opened by JavaView, by which the viewer is opend.
	 */
	public int getNumFrames() {
		return m_frameVector.size();
	}

	/**
	 * Return control panel.
	 */
	private PvControl getControl() {
		if (m_control == null) {
			// Create control frame.
			m_control = new PvControl(this);
			if (m_control == null) {
				PsDebug.error("missing control panel", this);
				return null;
			}
			// Menu 15 is disabled when the jvx classes cannot be loaded.
			if (!hasArchive("jvx")) {
				enableMenu(15,false);
			}
			// The viewer listens to the control frame, so windowClosing and windowActivated can
			// tell it apart from display frames.
			m_control.addWindowListener(this);
			m_control.addKeyListener(this);	// Catch key events e. g. for CTRL-X
			if (m_display != null) {
				m_control.setDisplay(m_display);
			}
			m_control.setProject(m_currentProject);
			// Get geometry from display when control panel is opened after display.
			if (m_currentGeometry == null && m_display != null) {
				setGeometry(m_display.getSelectedGeometry());
			}
			m_control.setGeometry(m_currentGeometry);

			// Enable viewer related menus when viewer functionality is here.
			if (m_projectClass != null && m_projectClass.size() > 0)  {
				String newProjectsEnabled = getParameter("menu-new-project");
				// Here a missing menu-new-project parameter counts as enabled, unlike init(),
				// which needs the explicit value in an applet.
				if (newProjectsEnabled == null || "enable".equalsIgnoreCase(newProjectsEnabled)) {
					enableMenu(100,true);
					enableMenu(110,true);
				}
			}
			if (m_jvRsrc != null)   {
				enableMenu(54,true);
			}
			// Applies a tab requested through showPanel before the panel existed.
			if (m_showPanel != -1) {
				m_control.showPanel(m_showPanel);
			}
		}
		return m_control;
	}

	/**
	 * WindowListener interface: action when the window is closing.
	 */
	public void windowClosing(WindowEvent event)	{
		if (!(event.getSource() instanceof Frame)) {
			return;
		}
		Frame frame = (Frame) event.getSource();
		// A closing frame other than the control panel is unregistered together with its display;
		// closing the control panel disposes it.
		if (frame != m_control) {
			Frame desktopFrame;
			Enumeration desktopFrames = m_frameVector.elements();
			while (desktopFrames.hasMoreElements()) {
				desktopFrame = (Frame)desktopFrames.nextElement();
				if (frame == desktopFrame) {
					removeFrame(frame);
					break;
				}
			}
		} else {
			removeControl();
		}

		// Stop events when all AWT windows are gone (probably only Help dialog open).
		if (PsConfig.isApplication() && getNumFrames() == 0 &&
			(m_control == null || !m_control.isShowing())) {
			// In an application, the viewer shuts down once no registered frame remains and no
			// control panel is showing.
			destroy();
		}
	}

	/**
	 * Check whether a named display is registered.
	 */
	public boolean hasDisplay(PvDisplayIf display) {
		if (m_displayVector == null) {
			return false;
		}
		return m_displayVector.contains(display);
	}

	/**
	 * Remove given display from viewer.
	 */
	public boolean removeDisplay(PvDisplayIf display) {
		if (display == null) {
			PsDebug.warning("missing argument display");
			return false;
		}
		if (!hasDisplay(display)) {
			PsDebug.warning("display with name = "+display.getName()+" not found.");
			return false;
		}
		Frame frame = display.getFrame();
		// A display whose frame is registered is removed through removeFrame, which also drops it
		// from m_displayVector, and the frame is disposed. A display without such a frame is only
		// unregistered.
		if (hasFrame(frame)) {
			removeFrame(frame);
			frame.dispose();
		} else {
			m_displayVector.removeElement(display);
		}
		return true;
	}

	/**
	 * Return the currently selected display.
	 */
	public PvDisplayIf getSelectedDisplay() {
		return m_display;
	}

	/**
	 *	Get call back from geometry.
	 */
	public boolean update(Object event) {
		// Events from the current project are acknowledged without passing them to the superclass;
		// all others go through PsObject.update.
		if(event == m_currentProject)	{
			return true;
		} else {
			return super.update(event);
		}
	}

	/**
	 * Start viewer and evaluate display parameters.
	 */
	public void start() {
		// From here on, selectProject starts each newly selected project.
		m_bStarted			= true;

		if (m_currentProject != null) {
			m_currentProject.start();
		}

		// Show animation.
		String value = getParameter("Animation");
		// Each parameter below is optional and compared with Show, ignoring case; any other value
		// means hide or off.
		if (value != null && value.equalsIgnoreCase("Show")) {
			showDialog(23);
		}

		// Show panel.
		value			= getParameter("Panel");
		// An unknown panel name gives -1 from getPanelId after a warning.
		if (value != null) {
			showPanel(getPanelId(value));
		}

		// Show control dialog.
		value = getParameter("Control");
		if (value != null && value.equalsIgnoreCase("Show")) {
			showDialog(24);
		}

		// Set request for updates.
		boolean request		= false;

		// Show axes.
		value = getParameter("Axes");
		// From here on the parameters configure m_mainDisplay, which must already have been set by
		// a selectDisplay call, for example through getDisplay.
		if (value != null)	{
			m_mainDisplay.showAxes(value.equalsIgnoreCase("Show"));
			request			= true;
		}

		// Background color.
		value				= getParameter("Background");
		if (value != null)	{
			// PdColor.parseColor turns the text into a colour.
			m_mainDisplay.setBackgroundColor(PdColor.parseColor(value));
			request			= true;
		}

		// Background image.
		value				= getParameter("BackgroundImage");
		if (value != null)	{
			m_mainDisplay.setBackgroundImage(value);
			m_mainDisplay.showBackImage(true);
			request			= true;
		}

		// Display border.
		value = getParameter("Border");
		if (value != null)	{
			m_mainDisplay.setPaintTag(4,value.equalsIgnoreCase("Show"));
			request			= true;
		}

		// Evaluate parameter BoundingBox.
		value = getParameter("BoundingBox");
		if (value != null)	{
			m_mainDisplay.showBndBox(value.equalsIgnoreCase("Show"));
			request			= true;
		}

		// Show LogoTag.
		value = getParameter("Copyright");
		if (value != null)	{
			((PvDisplay)m_mainDisplay).showCopyright(value.equalsIgnoreCase("Show"));
			request			= true;
		}

		// Show depthcue.
		value = getParameter("Depthcue");
		if (value != null) {
			m_mainDisplay.showDepthcue(value.equalsIgnoreCase("Show"));
			request			= true;
		}

		// Show edge aura.
		value = getParameter("EdgeAura");
		if (value != null) {
			m_mainDisplay.showEdgeAura(value.equalsIgnoreCase("Show"));
			request			= true;
		}

		// Show Frames.
		value = getParameter("Frame");
		if (value != null)	{
			m_mainDisplay.showFrame(value.equalsIgnoreCase("Show"));
			request			= true;
		}

		// Show painter sorting.
		value = getParameter("Sorting");
		if (value != null) {
			m_mainDisplay.setEnabledPainters(value.equalsIgnoreCase("Show"));
			request			= true;
		}

		// Camera interest.
		value = getParameter("Interest");
		if (value != null) {
			// Vectors are parsed by PsXmlLoader.parsePdVector. When parsing gives null, the camera
			// is left unchanged, but an update is still requested.
			PdVector interest = PsXmlLoader.parsePdVector(value);
			if (interest != null) {
				m_mainDisplay.getCamera().setInterest(interest);
			}
			request			= true;
		}

		// Camera direction.
		value = getParameter("ViewDir");
		if (value != null) {
			PdVector viewDir = PsXmlLoader.parsePdVector(value);
			if (viewDir != null) {
				m_mainDisplay.getCamera().setViewDir(viewDir);
			}
			request			= true;
		}

		// Camera up vector.
		value = getParameter("UpDir");
		if (value != null) {
			PdVector upDir = PsXmlLoader.parsePdVector(value);
			// The up vector is applied only when it parses and normalize reports success.
			if (upDir != null && upDir.normalize()) {
				m_mainDisplay.getCamera().setUpVector(upDir);
			}
			request			= true;
		}

		// Roll angle.
		value = getParameter("Roll");
		if (value != null) {
			double roll		= 0;
			roll = PgLoader.parseDouble(value);
			// A parsed roll of 0 leaves the camera as it is.
			if (roll != 0) {
				m_mainDisplay.getCamera().setRoll(roll);
			}
			request			= true;
		}

		// Camera distance.
		value = getParameter("Distance");
		if (value != null) {
			double distance		= 0;
			distance = PgLoader.parseDouble(value);
			// Likewise, a parsed distance of 0 is not applied.
			if (distance != 0) {
				m_mainDisplay.getCamera().setDist(distance);
			}
			request			= true;
		}

		// Show Z-Buffer.
		value = getParameter("ZBuffer");
		if (value != null) {
			m_mainDisplay.setEnabledZBuffer(value.equalsIgnoreCase("Show"));
			request			= true;
		}

		// Fast Z-Buffer.
		value = getParameter("FastZBuffer");
		if (value != null) {
			((PvDisplay)m_mainDisplay).setEnabledFastZBuffer(value.equalsIgnoreCase("Show"));
			request			= true;
		}

		value = getParameter("NewZBuffer");
		if (value != null) {
			((PvDisplay)m_mainDisplay).setEnabledNewZBuffer(value.equalsIgnoreCase("Show"));
			request			= true;
		}

		// Auto rotation.
		value = getParameter("AutoRotate");
		// Any AutoRotate value sets the axis, RotDir when given and parsable, otherwise the y axis
		// (0,1,0), with a step of PI/50. Only the value Show also enables the animation and starts
		// the display.
		if (value != null) {
			String name = getParameter("RotDir");
			if (name != null) {
				PdVector rotDir = PsXmlLoader.parsePdVector(name);
				if (rotDir != null) {
					m_mainDisplay.setAutoRotation(rotDir, Math.PI/50.);
				}
			} else {
				m_mainDisplay.setAutoRotation(new PdVector(0.,1.,0.),Math.PI/50.);
			}
			if (value.equalsIgnoreCase("Show")) {
				m_mainDisplay.setEnabledAnimation(true);
				m_mainDisplay.start();
			}
		}

		// Request update for display on PvViewer.
		if (request) {
			// One camera update repaints after all parameters are applied, and only when at least
			// one of them was given.
			m_mainDisplay.update(m_mainDisplay.getCamera());
		}
	}

	/**
	 *  Return whether save archive is available.
	 */
	protected boolean hasArchive(String name) {
     	// The result is worked out once and then cached. The name argument is not consulted; the
     	// probe is whether jvx.rsrc.PsModelInfo can be instantiated.
     	if (m_bIsArchiveTestedJvx == true) {
         return m_bHasArchiveJvx;
     }

     	m_bIsArchiveTestedJvx	= true;
		Object object = PsUtil.newInstance("jvx.rsrc.PsModelInfo");
		if (object != null) {
			m_bHasArchiveJvx	= true;
		}
		return m_bHasArchiveJvx;
	}

	/**
	 * Check whether the given frame has been registred to this viewer.
	 */
	private boolean hasFrame(Frame frame) {
		if (m_frameVector != null && m_frameVector.contains(frame)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Remove given frame from viewer.
	 */
	protected boolean removeFrame(Frame frame) {
		if (!hasFrame(frame)) {
			PsDebug.warning("frame not found.");
			return false;
		}
		// Only the first display found in the frame is unregistered. The listener is detached, so
		// later events from the frame no longer reach the viewer.
		PvDisplayIf display = getDisplayOfFrame(frame);
		if (display != null) {
			m_displayVector.removeElement(display);
		}
		frame.removeWindowListener(this);
		m_frameVector.removeElement(frame);
		return true;
	}

	/**
	 * Return string value of named parameter.
	 * If applet is not null then first parameterInfo is searched, then
	 * the applet parameters in applet mode or the System properties in
	 * application mode. Returns null if the parameter is not found.
	 */
	public String getParameter(String name) {
		// Lookup ignores case: the name is lowercased here, and table names are lowercased when
		// the table is loaded.
		name			= name.toLowerCase();

		// Read the parameter information once.
		if (m_parm == null && m_applet != null) {
			// The table comes from the applet's getParameterInfo on the first call made with an
			// applet, as rows {name, type, value}. Row values are then overridden by applet
			// parameters in a browser or by system properties in an application.
			m_parm = m_applet.getParameterInfo();
			if (m_parm != null) {
				// Set parameter names to lower case.
				for (int i=0; i<m_parm.length; i++) {
					m_parm[i][0] = m_parm[i][0].toLowerCase();
				}

				// Set value of parameters if given.
				if (!PsConfig.isApplication()) { // Applet mode
					String value;
					for (int i=0; i<m_parm.length; i++) {
						value = m_applet.getParameter(m_parm[i][0]);
						if (value != null) {
							m_parm[i][2] = value;
						}
					}
				} else { // Application mode
					String value;
					for (int i=0; i<m_parm.length; i++) {
						value = System.getProperty(m_parm[i][0]);
						if (value != null) {
							m_parm[i][2] = value;
						}
					}
				}
			}
		}

		// Evaluate parameter.
		if (m_parm != null) {
			for (int i=0; i<m_parm.length; i++) {
				if (m_parm[i][0].equalsIgnoreCase(name)) {
					// A name listed in the table is answered from the table, trimmed, without
					// trying the fallbacks below.
					return m_parm[i][2].trim();
				}
			}
		}

		// When parameter was not found in parameter info, search applet parameters.
		if (!PsConfig.isApplication() && m_applet != null) {
			String value = m_applet.getParameter(name);
			if (value != null) {
				return value;
			}
		}
		// When parameter was not found in parameter info, search system parameters.
		if (PsConfig.isApplication()) {
			String value = System.getProperty(name);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Show dialog to submit the current geometry.
	 */
	protected void submit() {
		// When jvx.rsrc.PsModelInfo cannot be instantiated, the submit dialog is skipped with a
		// warning.
		PsModelInfo info = (PsModelInfo)PsUtil.newInstance("jvx.rsrc.PsModelInfo");
		if (info == null) {
			PsDebug.warning("missing class PsModelInfo, probably jvx.jar not available.");
			return;
		}
		info.showDialog(true, this);
	}

	/**
	 * Add a Geometry to list of creatable geometries.
	 *  Constructor requires a geometry name and the class name for the project.
	 */
	public boolean addGeometry(String category, String name, String className) {
		if (name == null || className == null) {
			PsDebug.warning("missing name or class");
			return false;
		}
		// The geometry tables are created on first use, unlike the project tables, which the
		// constructor creates.
		if (m_geometryCategory == null) {
			m_geometryCategory = new Hashtable();
		}
		if (m_geometryClass == null) {
			m_geometryClass = new Hashtable();
		}
		// As with projects, a duplicate name is rejected with a warning naming the existing class.
		if (m_geometryClass.containsKey(name)) {
			String text = "geometry name already exists, name = "+name;
			text += "\n\texisting name belong to class = "+(String)m_geometryClass.get(name);
			PsDebug.warning(text);
			return false;
		}
		if (category == null) {
			category = "Default";
		}
		m_geometryCategory.put(name,category);
		m_geometryClass.put(name,className);
		// Menus 101 and 111 are enabled with each registered geometry.
		enableMenu(101,true);
		enableMenu(111,true);
		return true;
	}

	/**
	 * Return the given project instance.
	 */
	public PjProject getProject(String name) {
		// Instances are created on first request from the registered class name, bound to this
		// viewer and cached, so later calls return the same object.
		PjProject project 		= (PjProject) m_projectList.get(name);
		if (project == null) {
			String className = (String)m_projectClass.get(name);
			if (className != null)    {
				project = (PjProject) PsUtil.newInstance(className);
			}
			if (project == null)   {
				PsDebug.warning("could not create instance of "+name, this);
				return null;
			} else	{
				project.setViewer(this);
				m_projectList.put(name,project);
			}
		}
		return project;
	}

	/**
	 * Handle selection of a project.
	 */
	public boolean selectProject(String name) {
		if (name == null) {
			PsDebug.warning("missing project name");
			return false;
		}
		if (m_currentProject != null) {
			// Selecting the current project again is a no-op that returns true; otherwise the old
			// project is stopped before the switch.
			if (name.equals(m_currentProject.getName())) {
				return true;
			}
			m_currentProject.stop();
		}
		PjProject project = getProject(name);
		if (project == null) {
			PsDebug.error("could not find project "+name, this);
			return false;
		}

		if (m_applet != null) {
			// The applet's parameter table is passed to the project through setParameter.
			project.setParameter(m_applet.getParameterInfo());
		}
		m_currentProject		= project;
		m_currentProject.setParent(this);
		if (m_display != null) {
			// The selected display is either selected within the project or added to it.
			if (m_currentProject.hasDisplay(m_display)) {
				m_currentProject.selectDisplay(m_display);
			} else {
				m_currentProject.setDisplay(m_display);
			}
		}

		// Start project.
		if (m_bStarted) {
			// A project selected before start() is started later, when start() runs.
			m_currentProject.start();
		}
		// Set new project in control panel.
		if (m_control != null) {
			m_control.setProject(m_currentProject);
		}
		return true;
	}

	/**
	 *	Handle deactivation of frame.
	 */
	public void windowDeactivated(WindowEvent event) {
	}

// Construction.

	/**
	 * Default constructor without applet and frame.
	 */
	public PvViewer() {
		this(null,null);
		// With no applet, getParameter has no table and, in application mode, answers from system
		// properties only.
		m_bStarted = true; // Make sure consecutive startup methods dont call start twice.
	}

	/**
	 * Constructor with parent applet and frame.
	 */
	public PvViewer(Applet applet, Frame frame) {
		m_applet 					= applet;
		m_frame						= frame;

		// The project tables must exist before init() runs, because init() registers the built-in
		// projects through addProject.
		m_projectCategory			= new Hashtable();
		m_projectClass				= new Hashtable();
		m_projectList				= new Hashtable();
		m_projectParms				= new Hashtable();
		// Set this default name to be overwritten by leaf classes.
		setName(PsConfig.getMessage("ViewerOf")+" "+PsConfig.getProgram());

		// Initialize global variables in PsConfig and check command line options.
		PsConfig.init(m_applet, this, m_frame);
		// The default display size follows the enclosing frame, or the applet when there is no
		// frame.
		if (m_frame != null) {
			PvDisplay.setDefaultSize(m_frame.getSize());
		} else if (m_applet != null) {
			PvDisplay.setDefaultSize(m_applet.getSize());
		}

		if (PsDebug.isNotify()) {
			printParameter();
		}

		// Show console when requested by console flag in html file.
		if ("Show".equalsIgnoreCase(getParameter("Console"))) {
			// Runs before init(), so the console uses the default m_consoleSize; a resource file
			// cannot affect it.
			showDialog(25);
		}

		// Initialize application objects.
		init();
	}

	/**
	 * Return panel ID from given string.
	 */
	protected static int getPanelId(String panel)	{
		// Maps panel names, ignoring case, to the tab ids also used by the Ctrl shortcuts: Project
		// 10, Info 12, Material 13, Texture 14, Config 15, Camera 16, Display 17.
		if ("Project".equalsIgnoreCase(panel)) {
			return 10;
		} else if ("Info".equalsIgnoreCase(panel)) {
			return 12;
		} else if ("Material".equalsIgnoreCase(panel)) {
			return 13;
		} else if ("Config".equalsIgnoreCase(panel)) {
			return 15;
		} else if ("Texture".equalsIgnoreCase(panel)) {
			return 14;
		} else if ("Camera".equalsIgnoreCase(panel)) {
			return 16;
		} else if ("Display".equalsIgnoreCase(panel)) {
			return 17;
		} else {
			PsDebug.warning("panel not found = "+panel);
			return -1;
		}
	}

	/**
	 * Dispose the control panel.
	 */
	private void removeControl() {
		// The listener is detached before the frame is disposed. m_control must be non-null here;
		// windowClosing ensures this by matching the closing frame against it.
		m_control.removeWindowListener(this);
		m_control.dispose();
		m_control = null;
	}


/*
 * Parameters
 *
*/

	/**
	 * Add all projects enabled by viewer parameter settings.
	 * PvViewer projects are added using ProjectX = Name; ClassName; Arguments
	 * where X is ordinal number of project.
	 */
	public void addProjects() 		{
		// First check for individual projects.
		int numIndiv = 1;
		String value;
		String entry	= null;
		// Reads Project1, Project2 and so on in order and stops at the first missing number, so a
		// gap hides all later entries.
		while ((value = getParameter("Project"+numIndiv)) != null) {
			numIndiv++;

			// Parse project name, class name and arguments.
			StringTokenizer tokList = new StringTokenizer(value,";");
			int numTokens = tokList.countTokens();

			String args[] = null;

			int numArgs	= 0;
			// Tokens beyond name and class are arguments: "Demo; vgp.X; a; b" has 4 tokens, hence
			// 2 arguments [a, b]. With exactly 2 tokens, the argument array is empty rather than
			// null.
			numArgs	= numTokens - 2;
			if (numArgs >= 0) {
				args = new String[numArgs];
			}
			String name	= tokList.nextToken().trim();
			String classname 	= tokList.nextToken().trim();

			// Generate arguments.
			for (int i=0; i<numArgs; i++) {
				args[i] = tokList.nextToken();
				args[i] = args[i].trim();
			}
			addProject(name, classname, args);
		}

		// Select specific project.
		entry = getParameter("Select");
		// The Select parameter then names the project to make current.
		if (entry != null) {
			selectProject(entry);
		}
	}

	/**
	 * Return hashtable of all project instances, which have been created so far.
	 */
    public Hashtable getProjectInstances() {
        // Holds only instantiated projects, not merely registered class names; the table itself is
        // returned.
        return m_projectList;
    }

	/**
	 * Create and add a new display to viewer.
	 */
	public String newDisplay() {
		// The previous selection is saved here, because newDisplay(null) selects the new display.
		PvDisplayIf oldDisplay	= m_display;

		PvDisplayIf display = newDisplay(null);
		if (display == null) {
			return null;
		}

		// Adding display to empty project, assign old display and geometries to project.
		if (m_currentProject != null) {
			// With a project, the new display is added to it, and the project's earlier display is
			// selected again within the project.
			PvDisplayIf oldProjDisplay = m_currentProject.getDisplay();
			m_currentProject.setDisplay(display);
			if (oldProjDisplay != null) {
				m_currentProject.selectDisplay(oldProjDisplay);
			}
		} else if (oldDisplay != null) {
			// Set geometries to display instead to project.
			PgGeometryIf geometries[] = oldDisplay.getGeometries();
			// Without a project, the old display's geometries are added to the new one, and the
			// current geometry is selected there when the new display contains it.
			if (geometries != null) {
				for (int i=0; i<geometries.length; i++) {
					display.addGeometry(geometries[i]);
				}
				if (m_currentGeometry != null) {
					if (display.containsGeometry(m_currentGeometry)) {
						display.selectGeometry(m_currentGeometry);
					}
				}
			}
		}

		// Initialize new display with old settings.
		if (oldDisplay != null) {
			// Camera type, grid, bounding box and frame visibility are copied from the old
			// display; the casts rely on it being a PvDisplay.
			display.selectCamera(((PvDisplay)oldDisplay).getCurrentCameraType());
			display.showGrid(((PvDisplay)oldDisplay).isShowingGrid());
			display.showBndBox(oldDisplay.isShowingBndBox());
			display.showFrame(oldDisplay.isShowingFrame());
		}

		// Ensure both displays are painted.
		display.update(display);

		// Return name of display.
		return display.getName();
	}

	/**
	 * Create and add a new display to viewer.
	 */
	public PvDisplayIf newDisplay(String name) {
		PvDisplayIf display = newDisplay(name,true);
		Component frame = display.getFrame();

		// Initialize frame and show frame.
		int numDisplays = getNumDisplays();
		numDisplays--;
		// Frames are laid out 400 by 300 in rows of three by how many displays already existed:
		// with one earlier display the new frame goes to (5,5), with two to (405,5), with four to
		// (5,305). A display with no predecessor goes to (50,50).
		if (numDisplays > 0) {
			int width = 400;
			int height = 300;
			frame.setBounds(new Rectangle(5+width*((numDisplays-1)%3),
				5+height*((numDisplays-1)/3),width,height));
		} else {
			frame.setBounds(new Rectangle(50,50,400,300));
		}
		frame.setVisible(true);

		// Return the display.
		return display;
	}

	/**
	 * Add a new display to the viewer.
	 */
	public PvDisplayIf newDisplay(String name, boolean createFrame) {
		int numDisplays = getNumDisplays();
		if (name == null) {
			// Default names number displays by the count before adding: with two registered, the
			// new one is DisplayAWT2.
			name = "DisplayAWT"+String.valueOf(numDisplays);
		}
		PvDisplayIf display = new PvDisplay(this);
		addDisplay(name,display);
		// The new display is selected at once, becoming the main display if none exists.
		selectDisplay(display);

		// Initialize frame.
		if (createFrame) {
			// The frame is registered through addFrame, so its close and activation events reach
			// the viewer.
			PsMainFrame frame = new PsMainFrame((Component)display,name,null);
			frame.pack();
			display.setFrame(frame);
			addFrame(frame);
		}
		return display;
	}

	/**
	 * Add a new display to the viewer display list.
	 */
	public boolean addDisplay(String name, PvDisplayIf display) {
		if (display == null) {
			PsDebug.warning("missing argument display");
			return false;
		}
		if (m_displayVector == null) {
			PsDebug.error("missing instance variable m_displayVector.", this);
			return false;
		}
		// Registering a display that is already present only warns; the display is still appended.
		if (hasDisplay(display)) {
			PsDebug.warning("display with name = "+name+" already registered.");
		}
		display.setParent(this);
		// The viewer listens for keys on every display, so the Ctrl shortcuts in keyPressed work
		// there.
		display.addKeyListener(this);	// Catch CTRL-s in Display
		display.setName(name);			// Use key as default name.
		m_displayVector.addElement(display);
		return true;
	}

	/**
	 *	Restore serialized object from file and create apropriate dialog to show it.
	 */
	protected void deserialize()
	{
		// Open file dialog and acquire filename of the serialized object.
		PgFileDialog fileDialog = new PgFileDialog(PsConfig.getFrame(),"Load Serialized Object",FileDialog.LOAD);
		// Serialized objects are read from their own folder, which defaults to the serialized
		// folder under the code base.
		if (m_serialDirName == null) {
			m_serialDirName = PsConfig.getCodeBase()+"dev/models/serialized/";
		}
		fileDialog.setDirectory(m_serialDirName);
		fileDialog.setExtension("ser");
		fileDialog.setVisible(true);
		String fileName	= fileDialog.getFullFileName();
		if (fileName == null) {
			return;
		} else {
			m_serialDirName	= fileDialog.getDirectory();
		}

		// Open input stream for serialization.

		Object object	= null;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// Any read failure, including a class that cannot be found, is only reported; object
			// stays null and the method returns below.
			object		= ois.readObject();
		} catch (Exception ex) {
			PsDebug.message(ex.toString());
		}

		if (object == null) {
			PsDebug.warning("object not loaded.");
			return;
		}
		String title = fileDialog.getFile();
		if (object instanceof PvDisplay) {
			PvDisplay display	= (PvDisplay)object;
			display.setName(title);
			// Add frame for serialized display.
			display.m_viewer		= this;
			// The viewer link and the parents of the colour, sleep, width and height members are
			// set by hand before the display is registered and framed.
			display.m_backgroundColor.setParent(display);
			display.m_foregroundColor.setParent(display);
			display.m_sleep.setParent(display);
			display.m_width.setParent(display);
			display.m_height.setParent(display);

			addDisplay(title, display);
			selectDisplay(display);
			PsMainFrame frame	= new PsMainFrame(title,null);
			frame.add("Center",display);
			display.setFrame(frame);
			frame.pack();
			frame.setBounds(new Rectangle(50,50,400,300));
			frame.setVisible(true);
			addFrame(frame);
		} else if (object instanceof PgGeometryIf) {
			// A geometry goes through PsObject.clone; the result is named after the file and shown
			// in the active display, which getDisplay creates if needed.
			PgGeometryIf geometry			= (PgGeometryIf)(((PsObject)object).clone());
			geometry.setName(title);
			PvDisplayIf display	= getDisplay();
			display.addGeometry(geometry);
			display.selectGeometry(geometry);
			display.update(display);
		} else if (object instanceof Applet)	{
			// An applet is placed in its own frame and initialised. On Windows it gets fixed
			// bounds, elsewhere only a size, and neither when os.name is unset.
			Applet applet		= (Applet)object;
			applet.setName(title);
			Component frame = new PsMainFrame(applet,title,null);
			applet.init();
			String osName = System.getProperty("os.name");
			if (osName != null) {
				if (osName.toLowerCase().startsWith("win")) {
					frame.setBounds(new Rectangle(420,5,640,550));
				} else {
					frame.setSize(640,550);
				}
			}
			frame.setVisible(true);
		} else if (object instanceof PjProject) {
			// A project is registered as an instance and selected under the file name, which also
			// becomes its name.
			PjProject project				= (PjProject)object;
			project.setName(title);
			addProject(project);
			selectProject(title);
		}
	}

	/**
	 * Add frame to internal list of opened frames.
	 */
	protected boolean addFrame(Frame frame) {
		// Each frame is registered at most once; adding it again warns and returns false.
		if (hasFrame(frame)) {
			PsDebug.warning("frame already used.");
			return false;
		}
		m_frameVector.addElement(frame);
		frame.addWindowListener(this);	/* Catch shut down messages of windows opened by JavaView. */
		return true;
	}
}
//*****************************************************************
//	End of Class PvViewer
//*****************************************************************
