package jv.viewer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsMainFrame;
import jv.object.PsPanel;
import jv.object.PsUtil;
import jv.project.PgGeometryIf;
import jv.project.PjProject;
import jv.project.PvDisplayIf;

/** Control panel class for the viewer including the inspector window.
 */
final class PvControl extends PsMainFrame implements ActionListener {
// Object VARIABLES:
	/** number of control panels. */
	private static final int NUM_PANELS = 7;
	// order must agree with order of panels in m_panelName !!!:

	/** index of first panel, the project panel. */
	private static final int PROJECT_ARR = 0;
	/** index of second panel, the info panel. */
	private static final int INFO_ARR = 1;
	/** index of third panel, the material panel. */
	private static final int MATERIAL_ARR = 2;
	/** index of fourth panel, the texturing panel. */
	private static final int TEXTURE_ARR = 3;
	/** index of fifth panel, the config panel. */
	private static final int CONFIG_ARR = 4;
	/** index of sixth panel, the camera panel. */
	private static final int CAMERA_ARR = 5;
	/** index of seventh panel, the display panel. */
	private static final int DISPLAY_ARR = 6;

	/** Panel names. */
	protected static final String[] m_panelName = {
		"Project",		// PROJECT_ARR,
		"Info",		// INFO_ARR,
		"Material",		// MATERIAL_ARR,
		"Texture",		// TEXTURE_ARR,
		"Config",		// CONFIG_ARR,
		"Camera",		// CAMERA_ARR,
		"Display",		// DISPLAY_ARR
	};

	/** Panels currently added to the inspector, by position. */
	protected Panel m_oldPanel[] = new Panel[NUM_PANELS]; 

	/** Panel taken out of the control panel?. */
	protected boolean m_bPanelOutside[] = new boolean[NUM_PANELS]; 

	/** layout manager for inspector window. */
	protected CardLayout m_crd;

	/** card panel holding the inspector panels. */
	protected Panel m_inspector;

	/** Position of the showing panel. */
	protected int m_currentPanel_Id;

	/** current panel if showing */
	protected Panel m_currentPanel;

	/** true if control dialog is shown for the first time. */
	private boolean m_firstShowing;

	/** Menu for the inspector window. */
	protected PvControlMenu m_menuBar;

	/** viewer which created the current inspector. */
	protected PvViewer m_viewer;

	/** project of current inspector, if != null. */
	protected PjProject m_project; 

	/** geometry attached to current inspector, if != null. */
	protected PgGeometryIf m_geometry;

	/** display attached to current inspector, if != null. */
	protected PvDisplayIf m_display; 
	
// Object METHODS:

	/** Set the project for current inspector.
	 */
	protected void setProject(PjProject project) {
		// Menu 21 is the project inspector entry (see enablePanel for id 10). The project card
		// itself stays until removeProject.
		if (project == null) {
			enableMenu(21, false);
			m_project = null;
			return;
		} 
		// Setting the same project again returns before the project card is refreshed.
		if (m_project == project) {
			return;
		}
		enableMenu(21, true);
		m_project = project;
		m_currentPanel_Id = PROJECT_ARR;
		if (isShowing()) {
			// The card is added only while the window is showing. Otherwise showPanel or
			// setVisible fetches it later.
			addInspectorPanel(m_currentPanel_Id, m_project.getInfoPanel());
			m_crd.show(m_inspector, m_panelName[m_currentPanel_Id]);
		}
		enableMenu(40, m_project.hasAnimation());
	}

	/** Get current display, if any, attached to control.
	 */ 
	protected PvDisplayIf getDisplay() {
		return m_display;
	}
	/** Set current display, attached to the control.
	 */ 
	protected void setDisplay(PvDisplayIf display) {
		if (m_display == display) {
			return;
		}
		// --- remove old display panels ---
		m_display = display;
		// The new display is stored before the old cards are removed, so showPanel fetches the
		// camera and display panels from it. With a null display those calls return false and no
		// card is added.
		removeInspectorPanel(DISPLAY_ARR);
		if (isShowing() && m_currentPanel_Id == DISPLAY_ARR) {
			showPanel(17);
		}
		removeInspectorPanel(CAMERA_ARR);
		if (isShowing() && m_currentPanel_Id == CAMERA_ARR) {
			showPanel(16);
		}
	}
	/** Add a panel to the inspector at the given position, replacing a previous one.
	 */
	private void addInspectorPanel(int index, Panel panel) {
		if (panel == null) {
			return;
		}
		if (m_oldPanel[index] == panel) {
			return;
		}
		// The card under this name is removed first, so the CardLayout never holds two cards with
		// the same name. validate then lays out the newly added card.
		if (m_oldPanel[index] != null) {
			m_inspector.remove(m_oldPanel[index]);
			m_oldPanel[index] = panel;
		} else {
			m_oldPanel[index] = panel;
		}
		m_inspector.add(m_panelName[index], panel);
		m_inspector.validate();
	}

	/**
	 * PvControl constructors.
	 * @param owner Viewer which created this class by 'new'.
	 */
	public PvControl(PvViewer owner) {
		super(PsConfig.getProgram() + " v" + PsConfig.getVersion()
			+" - "+PsConfig.getMessage("Control"), null);
		m_viewer = owner;
		// Key events on the frame are forwarded to the viewer; init does the same for the card
		// panel.
		addKeyListener(m_viewer);

		m_firstShowing = true;
		m_currentPanel_Id = PROJECT_ARR;

		init();
	}
	/** Set visibility of control window. 
	 * At first showing call, assure that first panel shows in control window.
	 */
	@Override
	public void setVisible(boolean b) {
		// Only the first showing selects and adds a card, packs and places the window. Later calls
		// just change visibility.
		if (b && m_firstShowing) {
			m_firstShowing = 
				false;	//in order to avoid second call of this method
			m_currentPanel = assurePanelAtPosition(m_currentPanel_Id);
			if (m_currentPanel == null || 
				m_bPanelOutside[m_currentPanel_Id] == true) {
				for (int i = 1; i <= NUM_PANELS; i++) {
					enablePanel(PvViewer.getPanelId(m_panelName[m_currentPanel_Id]), false);
					// The step grows with i from the last position tried. The menu entry of each
					// rejected position is disabled before moving on.
					m_currentPanel_Id = (m_currentPanel_Id+i)%NUM_PANELS;
					m_currentPanel = assurePanelAtPosition(m_currentPanel_Id);
					if (m_currentPanel == null || m_bPanelOutside[m_currentPanel_Id] == true) {
						continue;
					}
					break;
				}
				// Only a missing panel aborts the first showing. The window then stays hidden, and
				// since m_firstShowing is already false, this search is not repeated on later
				// calls.
				if (m_currentPanel == null) {
					PsDebug.error("missing panel = "
								  + m_panelName[m_currentPanel_Id], this);
					return;
				}
			}
			if (m_geometry != null) {
				m_geometry.fillMethodMenu(m_menuBar.m_mMethod);
			}
			addInspectorPanel(m_currentPanel_Id, m_currentPanel);
			m_crd.show(m_inspector, m_panelName[m_currentPanel_Id]);
			pack();
			// m_controlSize holds x, y, width and height. The stored size replaces the size
			// computed by pack().
			setLocation(m_viewer.m_controlSize[0], m_viewer.m_controlSize[1]);
			setSize(m_viewer.m_controlSize[2], m_viewer.m_controlSize[3]);
			super.setVisible(true);
		} else {
			super.setVisible(b);
		}
	}
	/** Assure that currently a panel exists at requested panel position.
	 * @param index Panel position number, e.g. PROJECT_ARR for project panel
	 * @return Panel Panel for inspector
	 */
	private Panel assurePanelAtPosition(int index) {
		// Nothing fetched here is cached. m_oldPanel is filled only by addInspectorPanel, so a
		// panel obtained through getPanel is not a card of the inspector.
		Panel panel = null;

		// --- Return existing panel, if spotted ---
		if (m_oldPanel[index] != null) {
			return m_oldPanel[index];
		}
		// --- Otherwise fetch the panel from the owning project, geometry or display ---
		switch (index) {
		case PROJECT_ARR: 
			if (m_project == null) {
				return null;
			}
			panel = m_project.getInfoPanel();
			break;

		case INFO_ARR: 
			if (m_geometry == null) {
				return null;
			}
			panel = m_geometry.assureInspector("Info", "_IP");
			break;

		case MATERIAL_ARR: 
			if (m_geometry == null) {
				return null;
			}
			panel = m_geometry.assureInspector("Material", "_MP");
			break;

		case TEXTURE_ARR: 
			if (m_geometry == null) {
				return null;
			}
			panel = m_geometry.assureInspector("Texture", "_TP");
			break;

		case CONFIG_ARR: 
			if (m_geometry == null) {
				return null;
			}
			panel = m_geometry.assureInspector("Control", "_CP");
			break;

		case CAMERA_ARR: 
			if (m_display == null) {
				return null;
			}
			panel = m_display.getCameraPanel();
			break;

		case DISPLAY_ARR: 
			if (m_display == null) {
				return null;
			}
			panel = m_display.getInfoPanel();
			break;

		default:
			PsDebug.warning("index of panel = "+index+" not found");
			return null;
		}
		if (panel == null) {
			return null;	// inspector could not be retrieved
		}
		return panel;
	}
	/** Remove the given project from the inspector panels; geometry
	 * set to null implicitly.
	 * @param project Project to be removed from inspector
	 */
	protected void removeProject(PjProject project) {
		if (project == null) {
			return;
		}
		// Only the registered project is removed. The camera and display cards and
		// m_currentPanel_Id are left unchanged.
		if (m_project != project) {
			PsDebug.warning("project = "+project.getName()+" not registered");
			return;
		}

		// --- remove panels which depend on geometry ---
		removeInspectorPanel(INFO_ARR);
		removeInspectorPanel(MATERIAL_ARR);
		removeInspectorPanel(TEXTURE_ARR);
		removeInspectorPanel(CONFIG_ARR);
		m_oldPanel[INFO_ARR] = null;
		m_oldPanel[MATERIAL_ARR] = null;
		m_oldPanel[TEXTURE_ARR] = null;
		m_oldPanel[CONFIG_ARR] = null;

		// --- remove project panels ---
		removeInspectorPanel(PROJECT_ARR);
		m_oldPanel[PROJECT_ARR] = null;

		if (m_menuBar != null && m_menuBar.m_mMethod != null) {
			m_menuBar.m_mMethod.removeAll();
		}
		m_project = null;
		m_geometry = null;
	}
	/** Set current program language.
	 */
	private void setLanguage(String lang) {
		PsConfig.setLanguage(lang);
		// The new menu bar is built after the language is set, so its labels use the new language.
		// actionPerformed then compares event sources with the items of this new bar.
		m_menuBar = new PvControlMenu(this);
		if (m_geometry != null) {
			m_geometry.fillMethodMenu(m_menuBar.m_mMethod);
		}
		setMenuBar(m_menuBar);
		
		// --- update the panels ---
		if (hasInspectorPanel(PROJECT_ARR)) {
			removeInspectorPanel(PROJECT_ARR);
		}
		if (hasInspectorPanel(INFO_ARR)) {
			removeInspectorPanel(INFO_ARR);
		}
		if (hasInspectorPanel(MATERIAL_ARR)) {
			removeInspectorPanel(MATERIAL_ARR);
		}
		if (hasInspectorPanel(TEXTURE_ARR)) {
			removeInspectorPanel(TEXTURE_ARR);
		}
		if (hasInspectorPanel(CONFIG_ARR)) {
			removeInspectorPanel(CONFIG_ARR);
		}
		if (hasInspectorPanel(CAMERA_ARR)) {
			removeInspectorPanel(CAMERA_ARR);
		}
		if (hasInspectorPanel(DISPLAY_ARR)) {
			removeInspectorPanel(DISPLAY_ARR);
		}
		// A hidden window is left without cards.
		if (!isVisible()) {
			return;
		}
		if (m_currentPanel_Id == PROJECT_ARR) {
			showPanel(10);
		} else if (m_currentPanel_Id == INFO_ARR) {
			showPanel(12);
		} else if (m_currentPanel_Id == MATERIAL_ARR) {
			showPanel(13);
		} else if (m_currentPanel_Id == TEXTURE_ARR) {
			showPanel(14);
		} else if (m_currentPanel_Id == CONFIG_ARR) {
			showPanel(15);
		} else if (m_currentPanel_Id == CAMERA_ARR) {
			showPanel(16);
		} else if (m_currentPanel_Id == DISPLAY_ARR) {
			showPanel(17);
		}
	}
	/** Tell viewer that something has changed.
	 * @return boolean true if the update is successful, otherwise false
	 * @see PsMainFrame#update
	 */
	public boolean update(Object event) {
		if (m_viewer != null) {
			// The viewer is told that this control changed; the event argument is not passed on.
			return m_viewer.update(this);
		} else {
			return false;
		}
	}
// Events:::

	/** Called whenever an event is captured.
	 * @param event to be handled
	 */
	public void actionPerformed(ActionEvent event) {

		String command = event.getActionCommand();		// id-string of event
		Object source = event.getSource(); 

		// Events are matched by identity against the items of the current menu bar, so none are
		// handled before it exists.
		if (m_menuBar == null) {
			return;
		}
		if (source == m_menuBar.m_mFile_New_Project) {
			m_viewer.showDialog(27);
			return;
		}
		if (source == m_menuBar.m_mFile_New_Geometry) {
			m_viewer.showDialog(29);
			return;
		}
		if (source == m_menuBar.m_mFile_New_Display) {
			m_viewer.newDisplay(); 
			return;
		}
		if (source == m_menuBar.m_mFile_Add_Project) {
			m_viewer.showDialog(28);
			return;
		}
		if (source == m_menuBar.m_mFile_Add_Geometry) {
			m_viewer.showDialog(30);
			return;
		}
		if (source == m_menuBar.m_mFile_Import_VGP) {
			m_viewer.showDialog(31);
			return;
		}
		if (source == m_menuBar.m_mFile_Import_DISK) {
			m_viewer.showDialog(32);
			return;
		}
		if (source == m_menuBar.m_mFile_Import_Deserialize) {
			m_viewer.deserialize();
			return;
		} 
		if (source == m_menuBar.m_mFile_Export_BYU) {
			m_viewer.showDialog(33);
			return;
		} 
		if (source == m_menuBar.m_mFile_Export_FE) {
			m_viewer.showDialog(34);
			return;
		} 
		if (source == m_menuBar.m_mFile_Export_JVX) {
			m_viewer.showDialog(35);
			return;
		} 
		if (source == m_menuBar.m_mFile_Export_JVX_SMALL) {
			m_viewer.showDialog(351);
			return;
		} 
		if (source == m_menuBar.m_mFile_Export_MGS) {
			m_viewer.showDialog(36);
			return;
		} 
		if (source == m_menuBar.m_mFile_Export_MPL) {
			m_viewer.showDialog(37);
			return;
		} 
		if (source == m_menuBar.m_mFile_Export_OBJ) {
			m_viewer.showDialog(38);
			return;
		} 
		if (source == m_menuBar.m_mFile_Export_OFF) {
			m_viewer.showDialog(39);
			return;
		} 
		if (source == m_menuBar.m_mFile_Export_VRML) {
			m_viewer.showDialog(40);
			return;
		} 
		if (source == m_menuBar.m_mFile_Export_GIF) {
			m_viewer.showDialog(41);
			return;
		}
		if (source == m_menuBar.m_mFile_Export_GIF_ANIM) {
			m_viewer.showDialog(42);
			return;
		}
		if (source == m_menuBar.m_mFile_Export_PPM) {
			m_viewer.showDialog(43);
			return;
		}
		if (source == m_menuBar.m_mFile_Export_PPM_ANIM) {
			m_viewer.showDialog(44);
			return;
		}
		if (source == m_menuBar.m_mFile_Export_Serialize_Applet
			|| source == m_menuBar.m_mFile_Export_Serialize_Display
			|| source == m_menuBar.m_mFile_Export_Serialize_Geometry
			|| source == m_menuBar.m_mFile_Export_Serialize_Project) { 
			m_viewer.serialize(command);
			return;
		}
		if (source == m_menuBar.m_mFILE_PRINT_EPS) {
			m_viewer.showDialog(46);
			return;
		}
		if (source == m_menuBar.m_mFILE_PRINT_PS) {
			m_viewer.showDialog(47);
			return;
		}
		if (source == m_menuBar.m_mFile_Export_JVD) {
			m_viewer.showDialog(48);
			return;
		}
		if (source == m_menuBar.m_mFile_Submit) {
			m_viewer.submit();
			return;
		}
		if (source == m_menuBar.m_mFile_Close) {
			setVisible(false);
			return;
		}
		if (source == m_menuBar.m_mFile_Exit) {
			m_viewer.destroy();
			return;

		} else if (source == m_menuBar.m_mInspector_Project) {
			showPanel(10);
			return;
		} else if (source == m_menuBar.m_mInspector_Object_Info) {
			showPanel(12);
			return;
		} else if (source == m_menuBar.m_mInspector_Object_Material) {
			showPanel(13);
			return;
		} else if (source == m_menuBar.m_mInspector_Object_Texture) {
			showPanel(14);
			return;
		} else if (source == m_menuBar.m_mInspector_Object_Config) {
			showPanel(15);
			return;
		} else if (source == m_menuBar.m_mInspector_Camera) {
			showPanel(16);
			return;
		} else if (source == m_menuBar.m_mInspector_Display) {
			showPanel(17);
			return;
		}

		if (source == m_menuBar.m_mWindow_Animation) {
			m_viewer.showDialog(23);
			return;

  		} else if (source == m_menuBar.m_mWindow_Console) {
			m_viewer.showDialog(25);
			return;

		} else if (source == m_menuBar.m_mHelp_Garbage) {
			Runtime rt = Runtime.getRuntime();
			PsDebug.message("free memory (before gc) = "
				+String.valueOf(rt.freeMemory()));
			// System.gc only requests a collection, so the second figure may equal the first.
			System.gc();
			PsDebug.message("free memory (after gc)  = "
				+String.valueOf(rt.freeMemory()));
			return;

		} else if (source == m_menuBar.m_mWindow_Network) {
			PsDebug.warning("network viewer not implemented yet.");
			return;

		} else if (source == m_menuBar.m_mHelp_Rsrc) {
			m_viewer.showDialog(20);
			return;

		} else if (source == m_menuBar.m_mHelp_About) {
			m_viewer.showDialog(21);
			return;

		} else if (source == m_menuBar.m_mHelp_Applet) {
			m_viewer.showDialog(22);
			return;

		} else if (source == m_menuBar.m_mHelp_Language_English) {
			setLanguage("en");
			return;

		} else if (source == m_menuBar.m_mHelp_Language_German) {
			setLanguage("de");
			return;

		} else if (source == m_menuBar.m_mHelp_Language_French) {
			setLanguage("fr");
			return;

		} else if (source == m_menuBar.m_mHelp_Language_Portuguese) {
			setLanguage("pt");
			return;

		} else if (source == m_menuBar.m_mHelp_Viewer) {
			m_viewer.showDialog(26);
			return;
		} else if (source == m_menuBar.m_mHelp_Fonts) {
			if (!PsConfig.isApplication()) {
                URL fontURL;
                try {
                    fontURL = new URL(PsConfig.getCodeBase()+"jars/systemFonts.html");
                    // Opening the connection and the stream makes an unreachable page fail with
                    // IOException before showDocument is called.
                    fontURL.openConnection();
                    fontURL.openStream();
                    PsConfig.getApplet().getAppletContext().showDocument(fontURL, "SystemFonts");
                } catch (MalformedURLException e) {
                    PsDebug.warning("MalformedURLException when accessing HTML font page.");
                } catch (IOException e) {
                    PsDebug.warning("IOException, no connection to HTML font page.");
                }
				return;
			}
			// The class is loaded by name because it may be absent from the archive; null then
			// means it could not be created.
			Component canvas = (Component)PsUtil.newInstance("jvx.thirdParty.fonts.SystemFonts");
            if (canvas == null) {
                PsDebug.warning("could not create font canvas.\n\t Probably, class is not contained in current archive.");
				return;
            }
            PsDialog dialog = new PsDialog(PsConfig.getFrame(), PsConfig.getMessage("fontExample"), true);        
            dialog.setLayout(new BorderLayout());
            dialog.setSize(400, 700);
            dialog.add("Center", canvas);
            dialog.add("South", dialog.getBottomButtons(PsDialog.BUTTON_HIDE));
            dialog.setVisible(true);
			return;
		}
		if (source == m_menuBar.m_mHelp_SystemProp) {
			PsDialog dialog = new PsDialog(PsConfig.getFrame(), "System Properties and Applet Parameters", true);
			Panel panel = new Panel();
			panel.setFont(PsConfig.getFont(Font.BOLD));
			panel.setLayout(new BorderLayout());
			Hashtable props = PsConfig.getProperties();
			Panel pKeys = new Panel();
			// There is one grid row per property. An empty table gives zero rows, which GridLayout
			// accepts as any number of rows in one column.
			pKeys.setLayout(new GridLayout(props.size(),1));
			Panel pValues = new Panel();
			pValues.setLayout(new GridLayout(props.size(),1));
			for (Enumeration keys = props.keys(); keys.hasMoreElements(); ) {
				// Keys are cast to String, so a key of any other type throws ClassCastException.
				String key = (String)keys.nextElement();
				TextField tValue = null;
				// The separator is shown as a backslash followed by n, since a raw line break
				// would not be visible in a text field.
				if (key.equals("line.separator"))
					tValue = new TextField("\\n\n");
				else
					tValue = new TextField(String.valueOf(props.get(key))+"\n");
				pKeys.add(new Label(key));
				pValues.add(tValue);
			}
			panel.add("West", pKeys);
			panel.add("Center", pValues);
			dialog.setLayout(new BorderLayout());
			dialog.add("Center", panel);
			dialog.add("South", dialog.getBottomButtons(PsDialog.BUTTON_HIDE));
			dialog.setSize(500, 600);
			dialog.setVisible(true);

		}
	}

	/** Get and enable controls for a panel, currently outside of control bar.
	 * @param id Panel identification number
	 */
	protected Panel releasePanel(int id) {
		// If no panel can be fetched, the outside flag and the menu state are left as they are.
		Panel panel = assurePanelAtPosition(getPanelPosition(id));
		if (panel == null) {
			return null;
		}
		enablePanel(id, true);
		m_bPanelOutside[getPanelPosition(id)] = false;
		return panel;
	}
	/** Set geometry to be attached to this inspector. 
	 * @param geom Geometry
	 * @see jv.project.PgGeometryIf
	 */
	protected void setGeometry(PgGeometryIf geom) {
		// A null geometry clears the four geometry cards and disables menu 22. The method menu is
		// emptied only while the window is showing.
		if (geom == null) {
			//method menu update
			enableMenu(22, false);
			removeInspectorPanel(INFO_ARR);
			removeInspectorPanel(MATERIAL_ARR);
			removeInspectorPanel(TEXTURE_ARR);
			removeInspectorPanel(CONFIG_ARR);
			if (isShowing()) {
				if (m_currentPanel_Id == INFO_ARR ||
					m_currentPanel_Id == MATERIAL_ARR ||
					m_currentPanel_Id == TEXTURE_ARR ||
					m_currentPanel_Id == CONFIG_ARR) {
					// A geometry card was showing, so the view switches to the camera panel.
					showPanel(16);
				}
				if (m_menuBar.m_mMethod != null) {
					m_menuBar.m_mMethod.removeAll();
				}
			}
			m_geometry = null;
			return;
		} else if (m_geometry == geom) {
			return;
		}
		enableMenu(22, true);
		m_geometry = geom;
		// --- refill the method menu ---
		if (m_menuBar.m_mMethod != null) {
			m_menuBar.m_mMethod.removeAll();
			m_geometry.fillMethodMenu(m_menuBar.m_mMethod);
		}
		// --- remove old inspectors ---
		// remove all geometry specific panels
		removeInspectorPanel(INFO_ARR);
		removeInspectorPanel(MATERIAL_ARR);
		removeInspectorPanel(TEXTURE_ARR);
		removeInspectorPanel(CONFIG_ARR);
		// update the popup menu items depending on the geometry's configurability
		enableMenu(223, m_geometry.isConfigurable(7));
		enableMenu(220, m_geometry.isConfigurable(4));
		enableMenu(221, m_geometry.isConfigurable(5));
		enableMenu(222, m_geometry.isConfigurable(6));
		// --- now possible to add new panels ---
		if (!isShowing()) {
			return;
		}
		boolean bSuccess = false;
		if (m_currentPanel_Id == INFO_ARR) {
			bSuccess = showPanel(12);
		} else if (m_currentPanel_Id == MATERIAL_ARR) {
			bSuccess = showPanel(13);
		} else if (m_currentPanel_Id == TEXTURE_ARR) {
			bSuccess = showPanel(14);
		} else if (m_currentPanel_Id == CONFIG_ARR) {
			bSuccess = showPanel(15);
		} else if (m_project != null && m_currentPanel_Id == PROJECT_ARR) {
			bSuccess = showPanel(10);
		} else if (m_display != null && m_currentPanel_Id == CAMERA_ARR) {
			bSuccess = showPanel(16);
		} else if (m_display != null && m_currentPanel_Id == DISPLAY_ARR) {
			bSuccess = showPanel(17);
		} else {
			PsDebug.warning("missing panel[" + m_currentPanel_Id 
							+ "] in geom = " + m_geometry.getName());
		}
		// This falls back to the camera panel when the requested panel is refused, missing or
		// unknown. If the camera panel also fails, nothing else is tried.
		if (!bSuccess) {	// failure
			showPanel(16); 
		}
	}
	/** Enable or disable a menu which might also be activated by a button.
	 * @param index Id number of menu
	 * @param enable Enabling flag
	 */
	protected void enableMenu(int index, boolean enable) {
        // Calls made while no menu bar exists are ignored.
        if (m_menuBar != null) {
    		m_menuBar.enableMenu(index, enable);
        }
	}
	/** Initializes control panel and containing menu.
	 * Need not be called by subclasses.
	 */
	public void init() {

		int i;

		setFont(PsConfig.getFont(PsConfig.FONT_TEXT));

		// --- initialize invisible panel actions ---
		for (i=0; i<NUM_PANELS; i++) {
			// This resets the outside flags even when init runs again on an existing frame.
			m_bPanelOutside[i] = false;
		}
		// --- Create main part, i.e. inspectors, and attach panel with card ---
		// --- selector layout to it.
		m_inspector = new Panel();
		m_inspector.addKeyListener(m_viewer);
		add("Center", m_inspector);
		m_crd = new CardLayout();
		m_inspector.setLayout(m_crd);

		// --- Finally create menu-bar - together with its menues and submenues ---
		m_menuBar = new PvControlMenu(this);
		setMenuBar(m_menuBar);
	}
	/** Get a panel which is attached to the control.
	 * Such panel will NOT be shown, unless showPanel is called with
	 * this parameter.
	 * @param id Id number of panel
	 * @return Panel
	 */
	public Panel getPanel(int id) {
		Panel panel = assurePanelAtPosition(getPanelPosition(id));
		if (panel == null) {
			return null;
		}
		// A panel handed out is marked as outside and its menu entry disabled, so showPanel
		// refuses it until releasePanel.
		enablePanel(id, false);
		m_bPanelOutside[getPanelPosition(id)] = true;
		return panel;
	}
	/** Switch requested panel on or off.
	 * @param id Panel identification number
	 * @param enable Enabling flag
	 */
	protected boolean enablePanel(int id, boolean enable) {
		switch (id){
		case 10: 
			enableMenu(21, enable); return true;
		case 12: 
			enableMenu(220, enable); return true;
		case 13: 
			enableMenu(221, enable); return true;
		case 14: 
			enableMenu(222, enable); return true;
		case 15: 
			enableMenu(223, enable); return true;
		case 16: 
			enableMenu(23, enable); return true;
		case 17:
			enableMenu(24, enable); return true;
		}
		// Ids without a panel, such as 11, change nothing and yield false.
		return false;
	}
	/** Show an inspector window. 
	 * If the queried Id is not available, the method returns false. 
	 * @param id Id of panel to show
	 */
	public boolean showPanel(int id) {
		// The id must be 10 or 12 to 17. Any other id maps to position -1, and this index then
		// throws ArrayIndexOutOfBoundsException. Panels handed out by getPanel are refused until
		// releasePanel is called.
		if (m_bPanelOutside[getPanelPosition(id)] == true) {
			return false;
		}
		m_currentPanel_Id = getPanelPosition(id);
		// While the window is hidden, only the position is recorded and true is returned. The
		// panel is fetched and added when setVisible first shows the window.
		if (isShowing()) {
			m_currentPanel = assurePanelAtPosition(m_currentPanel_Id);
			if (m_currentPanel == null) {
				return false;
			}
			boolean tryUpdate = true;
			Container owner = m_currentPanel.getParent();
			// A panel that is showing inside another container was handed out by getPanel and
			// placed elsewhere. Adding it below moves it into the inspector, because an AWT
			// component has only one parent. So its menu entry is re-enabled, and its former owner
			// is laid out again further down.
			if (m_currentPanel.isShowing() && m_inspector != owner) {
				tryUpdate = false;
				enablePanel(id, true); //restore panel enabling
				PsDebug.warning("Requested panel is not associated to control window", m_currentPanel);
			}
			addInspectorPanel(m_currentPanel_Id, m_currentPanel);

			m_crd.show(m_inspector, m_panelName[m_currentPanel_Id]);
			if (!tryUpdate) {
				// This lays out the container the panel was just taken from. owner is not null
				// here, because the panel was showing.
				owner.validate();
			}
			((PsPanel)m_currentPanel).update(((PsPanel)m_currentPanel).getFather());
		}
		return true;
	}
	/** Remove a panel from the inspector.
	 */
	private void removeInspectorPanel(int index) {
		if (m_oldPanel[index] == null) {
			return;
		}
		m_inspector.remove(m_oldPanel[index]);
		m_oldPanel[index] = null;
	}
	/** Check if an inspector panel is defined; 
	 * method should more or less be used only internally.
	 * @return boolean true if panel has been created already, otherwise false.
	 */
	private boolean hasInspectorPanel(int index) {
		if (m_oldPanel[index] == null) {
			return false;
		} else {
			return true;
		}
	}
	/** Get internal panel index according to external index.
	 * @param id Id as for getPanelId.
	 * @return int Internal panel position
	 */
	private static int getPanelPosition(int id) {
		// This maps external ids to positions 0 to 6, and id 11 has no panel. Callers use the
		// result as an array index without checking for -1.
		if (id == 10) {
			return PROJECT_ARR;
		}
		if (id == 12) {
			return INFO_ARR;
		}
		if (id == 13) {
			return MATERIAL_ARR;
		}
		if (id == 14) {
			return TEXTURE_ARR;
		}
		if (id == 15) {
			return CONFIG_ARR;
		}
		if (id == 16) {
			return CAMERA_ARR;
		}
		if (id == 17) {
			return DISPLAY_ARR;
		}
		return -1;
	}
}
