package jv.rsrc;

import java.awt.Font;

import jv.loader.PsXmlLoader;
import jv.number.PdColor;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdVector;

/**
 * Class encapsulating runtime parameters for JavaView, read from an XML resource file.
 */

public final class PsJavaView extends PsObject {


////////////////////////////////////////////////////////////////////////
//                        version information                         //
////////////////////////////////////////////////////////////////////////

	/** JavaView version.
	 */
	public static String m_version;		// string giving version number of JavaView.

	
////////////////////////////////////////////////////////////////////////
//                     about JavaView information                     //
////////////////////////////////////////////////////////////////////////

	/** license information.
	 */
	public static String m_licenseType;				// type of license.
	/**
	 * The constructor gives no default for this field, unlike the other license fields.
	 */
	public static String m_licenseUsage;				// allowed usage of license.
	public static String m_licenseId;	// license ID.
	public static String m_licenseExpire;	// expiration of license.
	public static String m_licenseeFirstName;		// licensee's first name.
	public static String m_licenseeLastName;		// licensee's last name.
	public static String m_licenseeOrganization;	// licensee's organization.
	public static String m_licenseeEmail;			// licensee's e-mail address.
	public static String m_licenseeUrl;		// licensee's WWW address.


////////////////////////////////////////////////////////////////////////
//                           user information                         //
////////////////////////////////////////////////////////////////////////

	/** Current user information.
	 */
	public static String m_userFirstName;		// user's first name.
	public static String m_userLastName;		// user's last name.
	public static String m_userOrganization;	// user's organization.
	public static String m_userEmail;			// user's e-mail address.
	public static String m_userUrl;		// user's WWW address.


////////////////////////////////////////////////////////////////////////
//                      display monitor information                   //
////////////////////////////////////////////////////////////////////////

	/** open and monitor size 
	*/
	public  static int MONITOR_XLARGE = 0;	// 1600 x 1200
	public  static int MONITOR_LARGE = 1;	// 1280 x 1024
	public  static int MONITOR_XCGA = 2;	// 1024 x  768
	public  static int MONITOR_VGA = 3;		// VGA   ( 800 x  600)
	public  static int MONITOR_DOS = 4;		// 640 x  480
	public  static int MONITOR_PALM = 5;	// handheld  ( 320 x 240)
	public  static int MONITOR_USER = 6;	// any other size given in the resource
	/**
	 * Only setXml changes this value. The constructor does not reset it, so it outlives new
	 * instances.
	 */
	public  static int m_monitorType = MONITOR_LARGE;
	public  static String m_monitorMouse;	// mouse type.
	/**
	 * Rows are selected with a MONITOR_* constant as index. Every size table must therefore keep
	 * seven rows in the order XLARGE, LARGE, XCGA, VGA, DOS, PALM, USER. Rows here hold {width,
	 * height}; the window tables in the static block hold {x, y, width, height}.
	 */
	protected static int[][] m_monitorSize = {{1600, 1200}, {1280, 1024}, {1024, 768}, { 800, 600}, { 640, 480}, { 320, 240}, { 320, 240}};		// Screen size
	protected static int[][] m_controlSize;					// Control panel size
	protected static int[][] m_aboutSize;					// About panel size
	protected static int[][] m_helpSize;					// Help panel size
	protected static int[][] m_consoleSize;					// Console size
	protected static int[][] m_animationSize;					// Animation panel size
	protected static int[][] m_newProjectSize;					// NewProject panel size
	protected static int[][] m_importModelSize;				// ImportModel panel size
	protected static int[][] m_exportBounds;					// Export panel size
	public static final int MONITOR = 0;
	public static final int WINDOW_CONTROL = 1;
	public static final int WINDOW_ABOUT = 2;
	public static final int WINDOW_HELP = 3;
	public static final int WINDOW_CONSOLE = 4;
	public static final int WINDOW_ANIMATION = 5;
	public static final int WINDOW_NEW_PROJECT = 6;
	public static final int WINDOW_IMPORT_MODEL = 7;
	public static final int WINDOW_EXPORT_MODEL = 8;

	/** Whether to open a new viewer window on start.
	 */
	public  static String m_viewerScreen = "multiple";		// specifies whether a new viewer window is to be opened.

	/** Default visibility of viewer window.
	 */
	public  static String m_viewerVisible = "show";	// specifies in which way the viewer window should be visible.

	/** Default visibility of control panel.
	 */
	public  static String m_controlVisible = "hide";	// specifies in which way the control panel should be visible.

	/** Default visibility of console.
	 */
	public  static String m_consoleVisible = "hide";	// specifies in which way the console window should be visible.


////////////////////////////////////////////////////////////////////////
//                     initial camera information                     //
////////////////////////////////////////////////////////////////////////

	/* Camera settings.
	 */
	public  static String m_cameraProjection;	// camera projection.
	public  static PdVector m_view;		// view point.
	public  static PdVector m_interest;	// interest point of camera.
	/**
	 * The constructor sets no value for distance and roll; only a camera node in setXml assigns
	 * them.
	 */
	public  static double m_cameraDistance;		// distance of camera from interest point.
	public  static double m_cameraRoll;			// roll angle around view direction.
	/* Transform settings.
	 */
	public  static boolean m_transformEnable;		// whether self-defined view transformation is enabled.
	public  static String m_transformAmbient;	// ambient mode for transform.
	public  static String m_transformProjection;	// projection type of transform.
	/* Clipping planes settings.
	 */
	public  static boolean m_cameraClip = false;		// whether clipping planes are enabled.
	public  static double m_cameraClipNear;		// position of near clipping plane.
	public  static double m_cameraClipFar;		// position of far clipping plane.


////////////////////////////////////////////////////////////////////////
//                      initial display information                   //
////////////////////////////////////////////////////////////////////////

	/** Size of display.
	 */
	public  static int m_displayHeight;			// display height in pixels.
	public  static int m_displayWidth;			// display width in pixels.

	/** Flags activating display features.
	 */
	public  static boolean m_displayAutorotate = false;	// auto rotation is switched on.	
	public  static boolean m_displayBackside;	// backside of geometry is displayed.	
	public  static boolean m_displayBackimage = false;	// background image is displayed.	
	public  static boolean m_displayDepth;		// depth arrangement of polygons is switched on.	
	public  static boolean m_displayEdgeAura = false;	// edgeaura is drawn around objects.		
	public  static boolean m_displayXYGrid = false;		// x-y grid is displayed.		
	public  static boolean m_displaySorting;		// polygon sorting is switched on.		

	/** Color settings.
	 */
	public  static PdColor m_background;	// background color of viewer.
	public  static PdColor m_foreground;	// foreground color of viewer.


////////////////////////////////////////////////////////////////////////
//                              Variables                             //
////////////////////////////////////////////////////////////////////////

	/** Name of the resource file last read.
	 */
	protected static String m_title;

	
//	window bounds {x, y, width, height} for each monitor type
	static { 
		/** Define resource for control window.
		 */		
		m_controlSize = new int[] [] {
/*1600x1200*/	new int [] {5, 5, 390, 680},
/*1280x1024*/	new int [] {5, 5, 390, 680},
/*1024x768*/	new int [] {5, 5, 390, 680},
/*800x600*/		new int [] {0, 0, 320, 600},
/*640x480*/		new int [] {0, 0, 250, 480},
/*handheld*/	new int [] {0, 0, 250, 240},
/*free size*/	new int [] {0, 0, 250, 240}
		};

		/** Define resource for About window.
		 */		
		m_aboutSize = new int[] [] {
/*1600x1200*/	new int [] {10, 10, 400, 450},
/*1280x1024*/	new int [] {10, 10, 400, 450},
/*1024x768*/	new int [] {10, 10, 400, 450},
/*800x600*/		new int [] {0, 0, 400, 450},
/*640x480*/		new int [] {0, 0, 400, 450},
/*handheld*/	new int [] {0, 0, 320, 240},
/*free size*/	new int [] {0, 0, 320, 240}
		};

		/** Define resource for Help window.
		 */		
		m_helpSize = new int[] [] {
/*1600x1200*/	new int [] {10, 10, 400, 450},
/*1280x1024*/	new int [] {10, 10, 400, 450},
/*1024x768*/	new int [] {10, 10, 400, 450},
/*800x600*/		new int [] {0, 0, 400, 450},
/*640x480*/		new int [] {0, 0, 400, 450},
/*handheld*/	new int [] {0, 0, 320, 240},
/*free size*/	new int [] {0, 0, 320, 240}
		};

		/** Define resource for console.
		 */		
		m_consoleSize = new int[] [] {
/*1600x1200*/	new int [] {10, 10, 500, 350},
/*1280x1024*/	new int [] {10, 10, 500, 350},
/*1024x768*/	new int [] {10, 10, 500, 350},
/*800x600*/		new int [] {0, 0, 500, 350},
/*640x480*/		new int [] {0, 0, 500, 350},
/*handheld*/	new int [] {0, 0, 320, 240},
/*free size*/	new int [] {0, 0, 320, 240}
		};

		/** Define resource for Animation panel.
		 */		
		m_animationSize = new int[] [] {
/*1600x1200*/	new int [] {10, 10, 400, 300},
/*1280x1024*/	new int [] {10, 10, 400, 300},
/*1024x768*/	new int [] {10, 10, 400, 300},
/*800x600*/		new int [] {0, 0, 400, 300},
/*640x480*/		new int [] {0, 0, 400, 300},
/*handheld*/	new int [] {0, 0, 320, 240},
/*free size*/	new int [] {0, 0, 320, 240}
		};

		/** Define resource for NewProject panel.
		 */		
		m_newProjectSize = new int[] [] {
/*1600x1200*/	new int [] {10, 10, 400, 350},
/*1280x1024*/	new int [] {10, 10, 400, 350},
/*1024x768*/	new int [] {10, 10, 400, 350},
/*800x600*/		new int [] {0, 0, 400, 350},
/*640x480*/		new int [] {0, 0, 400, 350},
/*handheld*/	new int [] {0, 0, 320, 240},
/*free size*/	new int [] {0, 0, 320, 240}
		};

		/** Define resource for ImportModel panel.
		 */		
		m_importModelSize = new int[] [] {
/*1600x1200*/	new int [] {10, 10, 400, 400},
/*1280x1024*/	new int [] {10, 10, 400, 400},
/*1024x768*/	new int [] {10, 10, 400, 400},
/*800x600*/		new int [] {0, 0, 400, 400},
/*640x480*/		new int [] {0, 0, 400, 400},
/*handheld*/	new int [] {0, 0, 320, 240},
/*free size*/	new int [] {0, 0, 320, 240}
		};

		/** Define resource for Export panel.
		 */		
		m_exportBounds = new int[] [] {
/*1600x1200*/	new int [] {10, 10, 400, 600},
/*1280x1024*/	new int [] {10, 10, 400, 600},
/*1024x768*/	new int [] {10, 10, 400, 600},
/*800x600*/		new int [] {0, 0, 400, 600},
/*640x480*/		new int [] {0, 0, 400, 480},
/*handheld*/	new int [] {0, 0, 320, 240},
/*free size*/	new int [] {0, 0, 320, 240}
		};
	}


////////////////////////////////////////////////////////////////////////
//                            Constructor                             //
////////////////////////////////////////////////////////////////////////

	/** Initialize resource object with default values.
	 */		
	public PsJavaView() {
		// These are static fields, so every new instance resets the shared values that all other
		// code reads and discards anything an earlier read() loaded. The constructor does not
		// touch m_licenseUsage or m_monitorType, so they keep their previous values.
		m_licenseType = "non-profit";
		m_licenseId = "100.100.10";
		m_licenseExpire = "unlimited";
		m_licenseeFirstName = "unknown";
		m_licenseeLastName = "unknown";
		m_licenseeOrganization = "unknown";
		m_licenseeEmail = "unknown";
		m_licenseeUrl = "unknown";
		m_userFirstName = "unknown";
		m_userLastName = "unknown";
		m_userOrganization = "unknown";
		m_userEmail = "unknown";
		m_userUrl = "unknown";

		m_background = new PdColor();
		m_foreground = new PdColor();

		// New vectors replace the old ones, so a reference to m_view or m_interest taken before
		// this constructor ran no longer sees later updates. setXml writes into these vectors with
		// setEntry, so they must exist, with three entries each, before it runs.
		m_view = new PdVector(3);
		m_interest = new PdVector(3);
		m_cameraClip = false;

		m_displayAutorotate = false;	
		m_displayBackside = true;	
		m_displayBackimage = false;	
		m_displayDepth = true;		
		m_displayEdgeAura = false;
		m_displayXYGrid = false;
		m_displaySorting = true;

		// init() runs only after every default above is in place.
		if(getClass() == PsJavaView.class)
			init();
	}


////////////////////////////////////////////////////////////////////////
//                               Methods                              //
////////////////////////////////////////////////////////////////////////


    public void init()	{ 
	}

	/** Read resource from XML file.
	 */
	public boolean	read (String fileName) {
		if(fileName == null) {
			PsDebug.warning("missing argument file name.");
			return false;
		}	
		PsXmlSrc src = PsXmlLoader.read(fileName); 
		if(src == null)	{
			PsDebug.warning("could not read rsrc file = "+fileName);
			return false;
		}	
		// setXml returns nothing, so this reports success even when the source has no root node
		// and no value was set.
		setXml(src);
		return true;
	}


	/** Get XML nodes that contain all settings for this object.
	 * @return XML source representation for this object.
	 */
	public PsXmlSrc getXml() {
		// Only the license and user sections are written back. The window, font and display
		// settings that setXml reads are not part of the result.
		PsXmlSrc src = new PsXmlSrc();
		src.setDocName("javaview-rsrc");
		src.setDocType("http://www.javaview.de/rsrc/jv-rsrc.dtd");
		return fillRsrcTree(src);
	}

 
	/** Set internal values from XML nodes.
	 */
	public void	setXml(PsXmlSrc src) {

		if(src == null)	{
			PsDebug.warning("missing resource.");
			return;
		}
		PsXmlNode root = src.getRootNode();
		if(root == null) {
			PsDebug.warning("missing root node.");
			return;
		}

		m_title = src.getRsrcFile();
		PsXmlNode parent = PsXmlSrc.getRsrcNode(root,"javaview-rsrc"); 
		// With no javaview-rsrc node, the current license and user values are written into the
		// caller's src before the lookup is repeated. The source passed in is changed as a side
		// effect.
		if(parent == null)	{
			fillRsrcTree(src);
			parent = PsXmlSrc.getRsrcNode(root,"javaview-rsrc"); 
		}
		m_version = PsXmlSrc.getRsrc(parent,"version");

		// license section
		PsXmlNode node, child;
		node = PsXmlSrc.getRsrcNode(parent,"license");
		if(node != null) {
			// As soon as a license node exists, these fields take whatever the resource returns,
			// replacing the "unknown" defaults. The same holds for the licensee entries when a
			// licensee node exists.
			m_licenseType = node.getAttribute("type");
			m_licenseUsage = node.getAttribute("usage");
			m_licenseId = PsXmlSrc.getRsrc(node,"license-id");
			m_licenseExpire = PsXmlSrc.getRsrc(node,"license-expire");
			child = PsXmlSrc.getRsrcNode(node,"licensee");
			if(child != null) {
				m_licenseeFirstName = PsXmlSrc.getRsrc(child,"firstname");
				m_licenseeLastName = PsXmlSrc.getRsrc(child,"lastname");
				m_licenseeOrganization = PsXmlSrc.getRsrc(child,"organization");
				m_licenseeEmail = PsXmlSrc.getRsrc(child,"email");
				m_licenseeUrl = PsXmlSrc.getRsrc(child,"url");
			}
		}

		// set window resource parameter
		node = PsXmlSrc.getRsrcNode(parent,"windows");
		if(node != null) {
			// the monitor type parameter
			PsXmlNode monitorNode = PsXmlSrc.getRsrcNode(node, "monitor");
			if(monitorNode != null) {
				String type = monitorNode.getAttribute("size");
				if(type != null) {
					// Only the prefix is matched, so "1280x1024" and "1280x800" both give
					// MONITOR_LARGE. Any string that starts with none of these six prefixes gives
					// MONITOR_USER. A missing size attribute leaves the previous monitor type in
					// place.
					if(type.startsWith("1600"))
						m_monitorType = MONITOR_XLARGE;
					else if(type.startsWith("1280"))
						m_monitorType = MONITOR_LARGE;
					else if(type.startsWith("1024"))
						m_monitorType = MONITOR_XCGA;
					else if(type.startsWith("800"))
						m_monitorType = MONITOR_VGA;
					else if(type.startsWith("640"))
						m_monitorType = MONITOR_DOS;
					else if(type.startsWith("320"))
						m_monitorType = MONITOR_PALM;
					else
						m_monitorType = MONITOR_USER;
				}
				type = monitorNode.getAttribute("mouse");
				if(type != null)
					m_monitorMouse = type;
			}
			// the viewer window parameters
			PsXmlNode viewerNode = PsXmlSrc.getRsrcNode(node, "viewer");
			if(viewerNode != null) {
				// Both attributes are assigned as read, replacing the defaults "multiple" and
				// "show" whenever a viewer node is present.
				m_viewerScreen = viewerNode.getAttribute("show");
				m_viewerVisible = viewerNode.getAttribute("visible");
			}
			// the control window visibility
			PsXmlNode controlNode = PsXmlSrc.getRsrcNode(node, "control");
			if(controlNode != null) {
				m_controlVisible = controlNode.getAttribute("visible");
			}
			// the console visibility
			PsXmlNode consoleNode = PsXmlSrc.getRsrcNode(node, "console");
			if(consoleNode != null) {
				m_consoleVisible = consoleNode.getAttribute("visible");
			}
			// the font parameters
			PsXmlNode javaviewFontsNode = PsXmlSrc.getRsrcNode(node, "fonts");
			if(javaviewFontsNode != null) {
				PsXmlNode[] fonts = javaviewFontsNode.getChildren("font");
				if(fonts != null) {
					for(int i=0; i<fonts.length; i++)
						parseFont(PsConfig.getOSId(), fonts[i]);
				}
				// fonts for OS Windows
				PsXmlNode oswinFontsNode = PsXmlSrc.getRsrcNode(javaviewFontsNode, "oswin");
				if(oswinFontsNode != null) {
					fonts = oswinFontsNode.getChildren("font");
					if(fonts != null) {
						for(int i=0; i<fonts.length; i++)
							parseFont(PsConfig.OS_WIN, fonts[i]);
					}
				}
				// fonts for OS_IRIX
				PsXmlNode osFontsNode = PsXmlSrc.getRsrcNode(javaviewFontsNode, "osirix");
				if(osFontsNode != null) {
					fonts = osFontsNode.getChildren("font");
					if(fonts != null) {
						for(int i=0; i<fonts.length; i++)
							parseFont(PsConfig.OS_IRIX, fonts[i]);
					}
				}
				// fonts for OS_SOLARIS
				osFontsNode = PsXmlSrc.getRsrcNode(javaviewFontsNode, "ossolaris");
				if(osFontsNode != null) {
					fonts = osFontsNode.getChildren("font");
					if(fonts != null) {
						for(int i=0; i<fonts.length; i++)
							parseFont(PsConfig.OS_SOLARIS, fonts[i]);
					}
				}
				// fonts for OS_LINUX
				osFontsNode = PsXmlSrc.getRsrcNode(javaviewFontsNode, "oslinux");
				if(osFontsNode != null) {
					fonts = osFontsNode.getChildren("font");
					if(fonts != null) {
						for(int i=0; i<fonts.length; i++)
							parseFont(PsConfig.OS_LINUX, fonts[i]);
					}
				}
			}

		}

		// user section
		node = PsXmlSrc.getRsrcNode(parent,"user");
		if(node != null) {
			m_userFirstName = PsXmlSrc.getRsrc(node,"firstname");
			m_userLastName = PsXmlSrc.getRsrc(node,"lastname");
			m_userEmail = PsXmlSrc.getRsrc(node,"email");
			m_userUrl = PsXmlSrc.getRsrc(node,"url");
		}

		// display section
		node = PsXmlSrc.getRsrcNode(parent,"display");
		if(node != null) {
			// the camera settings
			PsXmlNode cameraNode = PsXmlSrc.getRsrcNode(node,"camera");
			if(cameraNode != null) {
				m_cameraProjection = PsXmlSrc.getRsrc(cameraNode,"projection");
				PsXmlNode subNode = PsXmlSrc.getRsrcNode(cameraNode,"viewpoint");
				if(subNode != null) {
					m_view.setEntry(0, PsXmlSrc.getRsrcAsDouble(subNode,"x"));
					m_view.setEntry(1, PsXmlSrc.getRsrcAsDouble(subNode,"y"));
					m_view.setEntry(2, PsXmlSrc.getRsrcAsDouble(subNode,"z"));
				}
				subNode = PsXmlSrc.getRsrcNode(cameraNode,"interest");
				if(subNode != null) {
					m_interest.setEntry(0, PsXmlSrc.getRsrcAsDouble(subNode,"x"));
					m_interest.setEntry(1, PsXmlSrc.getRsrcAsDouble(subNode,"y"));
					m_interest.setEntry(2, PsXmlSrc.getRsrcAsDouble(subNode,"z"));
				}
				m_cameraDistance = PsXmlSrc.getRsrcAsDouble(cameraNode,"distance");
				m_cameraRoll = PsXmlSrc.getRsrcAsDouble(cameraNode,"roll");
				subNode = PsXmlSrc.getRsrcNode(cameraNode,"transform");
				if(subNode != null) {
					m_transformEnable = PsXmlSrc.getRsrcAsBoolean(subNode,"enable");
					m_transformAmbient = PsXmlSrc.getRsrc(subNode,"ambient");
					m_transformProjection = PsXmlSrc.getRsrc(subNode,"projection");
				}
				subNode = PsXmlSrc.getRsrcNode(cameraNode,"clipping");
				if(subNode != null) {
					m_cameraClip = PsXmlSrc.getRsrcAsBoolean(subNode,"enable");
					m_cameraClipNear = PsXmlSrc.getRsrcAsDouble(subNode,"near");
					m_cameraClipFar = PsXmlSrc.getRsrcAsDouble(subNode,"far");
				}
			}
			// the display settings
			m_displayHeight = PsXmlSrc.getRsrcAsInteger(node,"height");
			m_displayWidth = PsXmlSrc.getRsrcAsInteger(node,"width");
			m_displayAutorotate = PsXmlSrc.getRsrcAsBoolean(node,"autorotate");
			m_displayBackimage = PsXmlSrc.getRsrcAsBoolean(node,"backimge");	
			m_displayXYGrid = PsXmlSrc.getRsrcAsBoolean(node,"xygrid");
			m_displayBackside = PsXmlSrc.getRsrcAsBoolean(node,"backside");
			m_displayDepth = PsXmlSrc.getRsrcAsBoolean(node,"depth");
			m_displaySorting = PsXmlSrc.getRsrcAsBoolean(node,"sorting");
			m_displayEdgeAura = PsXmlSrc.getRsrcAsBoolean(node,"edgeaura");	
			// the color settings
			PsXmlNode col = PsXmlSrc.getRsrcNode(node,"background");
			if(col != null) {
				// Each channel is read as an integer into entries 0, 1 and 2, in r, g, b order.
				m_background.setEntry(0, PsXmlSrc.getRsrcAsInteger(col,"r"));
				m_background.setEntry(1, PsXmlSrc.getRsrcAsInteger(col,"g"));
				m_background.setEntry(2, PsXmlSrc.getRsrcAsInteger(col,"b"));
			}
			col = PsXmlSrc.getRsrcNode(node,"foreground");
			if(col != null) {
				m_foreground.setEntry(0, PsXmlSrc.getRsrcAsInteger(col,"r"));
				m_foreground.setEntry(1, PsXmlSrc.getRsrcAsInteger(col,"g"));
				m_foreground.setEntry(2, PsXmlSrc.getRsrcAsInteger(col,"b"));
			}
		}
	}


	/** Show information in panel.
	 */
	public void	showInfoPanel() {
		PsJavaView_IP info = new PsJavaView_IP(); 
		info.setParent(this);
		info.update(this);
		info.setLocation(20, 5);
		// Position and size are fixed and do not depend on m_monitorType.
		info.setSize(600, 400);
		info.setVisible(true);
	}


	/** Get window size.
	 * @param winId			ID of window.
	 * @return window size.
	 */
	public int[] getWindowSize(int winId) {
		// The row is chosen by the current m_monitorType; for example WINDOW_CONTROL with
		// MONITOR_VGA yields {0, 0, 320, 600}. A fresh array is returned, so callers may change it
		// without altering the shared table. An unknown id gives a warning and null, so callers
		// must check for null.
		int wins[];
		switch(winId) {
			case MONITOR:
				wins = m_monitorSize[m_monitorType];
				break;
			case WINDOW_CONTROL:
				wins = m_controlSize[m_monitorType];
				break;
			case WINDOW_ABOUT:
				wins = m_aboutSize[m_monitorType];
				break;
			case WINDOW_HELP:
				wins = m_helpSize[m_monitorType];
				break;
			case WINDOW_CONSOLE:
				wins = m_consoleSize[m_monitorType];
				break;
			case WINDOW_ANIMATION:
				wins = m_animationSize[m_monitorType];
				break;
			case WINDOW_NEW_PROJECT:
				wins = m_newProjectSize[m_monitorType];
				break;
			case WINDOW_IMPORT_MODEL:
				wins = m_importModelSize[m_monitorType];
				break;
			case WINDOW_EXPORT_MODEL:
				wins = m_exportBounds[m_monitorType];
				break;
			default:
				PsDebug.warning("unknown window identifier = "+winId);
				return null;
		}
		// return copy of window size
		return new int[] {wins[0], wins[1], wins[2], wins[3]};
	}


	/** Set font information for given operating system.
	 * @param osId			ID of operating system.
	 * @param fontNode		XML node describing the font.
	 * @return true if the font was set.
	 */
	private boolean parseFont(int osId, PsXmlNode fontNode) {
		// The element text names the font type, and the attributes give name, style and size. For
		// example, <font name="Dialog" style="bold" size="12">text</font> leads to setFont(osId,
		// FONT_TEXT, "Dialog", Font.BOLD, 12). An unknown type, style or size rejects the whole
		// entry before setFont is reached, so a font is never set from part of an entry.
		String type = fontNode.getContent();
		int	fontType;
		// read font type
		if(type == null) {
			PsDebug.warning("missing font type");
			return false;
		} else if(type.equalsIgnoreCase("text"))
			fontType = PsConfig.FONT_TEXT;
		else if(type.equalsIgnoreCase("fixed"))
			fontType = PsConfig.FONT_FIXED;
		else if(type.equalsIgnoreCase("menu"))
			fontType = PsConfig.FONT_MENU;
		else if(type.equalsIgnoreCase("header2"))
			fontType = PsConfig.FONT_HEADER2;
		else if(type.equalsIgnoreCase("header4"))
			fontType = PsConfig.FONT_HEADER4;
		else {
			PsDebug.warning("invalid font type");
			return false;
		}
		// read font name
		String name = fontNode.getAttribute("name");
		// An empty name becomes null so it is passed the same way as a missing attribute.
		if(name != null && name.equals(""))
			name = null;
		// read font style, -1 if not set
		int style = -1;
		// A missing or empty style stays -1, which setFont receives as not set.
		String fontStyle = fontNode.getAttribute("style");
		if(fontStyle != null) {
			if(fontStyle.equalsIgnoreCase("bold"))
				style = Font.BOLD;
			else if(fontStyle.equalsIgnoreCase("plain"))
				style = Font.PLAIN;
			else if(fontStyle.equalsIgnoreCase("italic"))
				style = Font.ITALIC;
			else if(fontStyle.equalsIgnoreCase(""))
				style = -1;
			else {
				PsDebug.warning("invalid font style = "+fontStyle);
				return false;
			}
		}
		// read font size, -1 if not set
		int size = -1;
		// A missing or empty size stays -1. parseInt accepts zero and negative values, and these
		// reach setFont unchanged.
		String numStr = fontNode.getAttribute("size");
		if(numStr != null) {
			if(numStr.equals(""))
				size = -1;
			else {
				try {
					size = Integer.parseInt(numStr);
				} catch(NumberFormatException exception) {
					PsDebug.warning("invalid font size = "+numStr);
					return false;
				}
			}
		}
		PsConfig.setFont(osId, fontType, name, style, size);
		return true;
	}


	/** Fill XML node in resource tree.
	 */
	protected PsXmlSrc	fillRsrcTree(PsXmlSrc src) {
		PsXmlNode root = src.getRootNode();
		if(root == null) {
			// A new root is created only when src has none; an existing root is kept and extended.
			root = new PsXmlNode("javaview-rsrc");
			src.setRootNode(root);
		}

		// license section
		PsXmlNode node, child;
		// Children are cleared before refilling, so repeated calls on the same src do not append
		// duplicate entries.
		node = PsXmlSrc.assureChild(root,"license");
		node.removeChildren();
		node.addAttribute("license-type", m_licenseType);
		node.addAttribute("license-usage", m_licenseUsage);
		node.addChild("license-id", m_licenseId);
		node.addChild("license-expire", m_licenseExpire);
		child = PsXmlSrc.assureChild(node,"licensee");
		child.removeChildren();
		child.addChild("firstname", m_licenseeFirstName);
		child.addChild("lastname", m_licenseeLastName);
		child.addChild("organization", m_licenseeOrganization);
		child.addChild("email", m_licenseeEmail);
		child.addChild("url", m_licenseeUrl);

		// user section
		node = PsXmlSrc.assureChild(root,"user");
		node.removeChildren();
		node.addChild("firstname", m_userFirstName);
		node.addChild("lastname", m_userLastName);
		node.addChild("organization", m_userOrganization);
		node.addChild("email", m_userEmail);
		node.addChild("url", m_userUrl);

		return src;
	}

}
