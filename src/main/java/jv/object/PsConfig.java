package jv.object;

import java.applet.Applet;
import java.awt.Font;
import java.awt.Frame;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * PsConfig is a final static class.
 * It holds information about current program-, class- and contributor jvnames,
 * homepage, email, versions.
 */
public final class PsConfig {
// Constants:

	/**
	 * Basic data of this program.
	 */
	protected static final String PROGRAM = "JavaView";
	protected static final String PROJECT = "Visual Geometry Pages";
	protected static final String VERSION = "2.12.000";
	protected static final String TOPIC = "MTCM Release";
	protected static final String COPYRIGHT = "Copyright 1999-2001";

    public static final String[] AUTHOR = {
		"Anna Berg",
		"Paul Lenz",
		"Eva Moll",
		"Jan Roth"};

    public static String[] CONTRIBUTOR;

	/**
	 * Homepage.
	 */
    public static final String HOMEPAGE = "http://www.geometry-viewer.example/";

	/**
	 * E-mail address.
	 */
    public static final String EMAIL = "support@geometry-viewer.example";

	/**
	 * Context sensitive help.
	 */
	public static final String HELP_HTML = "jars/help.html";

	/**
 	 * List of available system fonts.
	 */
	public static final String FONTS_HTML = "jars/systemFonts.html";

//	Variables:
	/**
	 * Messages from texts in the current language.
	 */
	protected static ResourceBundle m_messages;

	/**
	 * Base location for resources (applet code base or working directory).
	 */
	protected static String m_codeBase = null;

	/**
	 * File separator of local system.
	 */
	protected static char m_fileSeparator = '/';	

	/**
	 * Is this a stand alone application?
	 */
	protected static boolean m_bStandAlone=false; // Whether we are stand-alone or applet.

	/**
	 * Applet container holding this applet (if there is one).
 	 */
	protected static Applet m_applet;

	/**
	 * Frame for this applet or application (if there is one).
 	 */
	protected static Frame m_frame;

	/**
	 * Viewer for displaying this applet or application (if there is one).
 	 */
	protected static PsViewerIf m_viewer;

	/* operating system */
	
  /**
   * Constants for operating systems.
   * @see #m_osId
   */
	public static final int OS_WIN     = 0;              // Windows platform.
	public static final int OS_IRIX    = 1;              // SGI Irix OS.
  public static final int OS_SOLARIS = 2;              // Solaris OS.
  public static final int OS_LINUX   = 3;              // Linux OS.
  public static final int OS_OTHER   = 4;              // All other unknown OS.

  /** 
	 * Identifier of operating system.
	 * @see OS_WIN
	 * @see OS_IRIX
   * @see OS_SOLARIS
   * @see OS_LINUX
	 * @see OS_OTHER
	 */
	public static int m_osId = OS_WIN;

	/*
   * Operating system.
   */
	protected static String m_osName = null;

	/* fonts for different operating systems and as they are used in JavaView */
	/**
	 * Number of font types used per operating system.
	 */
	protected static final int m_numFonts = 5;
	public static final int FONT_TEXT = 0;
	public static final int FONT_FIXED = 1;
	public static final int FONT_MENU = 2;
	public static final int FONT_HEADER2 = 3;
	public static final int FONT_HEADER4 = 4;

	protected static Font[] m_font;
  protected static String[][] m_fontName = {
		{"Helvetica", "Courier", "Helvetica", "Helvetica", "Helvetica"},
		{"Helvetica", "Courier", "Helvetica", "Helvetica", "Helvetica"},
		{"Helvetica", "Courier", "Helvetica", "Helvetica", "Helvetica"},
		{"Helvetica", "Courier", "Helvetica", "Helvetica", "Helvetica"},
		{"Helvetica", "Courier", "Helvetica", "Helvetica", "Helvetica"}
	};
	protected static int[][] m_fontStyle = {
	  {Font.PLAIN, Font.PLAIN, Font.BOLD, Font.BOLD, Font.BOLD},
	  {Font.PLAIN, Font.PLAIN, Font.BOLD, Font.BOLD, Font.BOLD},
	  {Font.PLAIN, Font.PLAIN, Font.BOLD, Font.BOLD, Font.BOLD},
	  {Font.PLAIN, Font.PLAIN, Font.BOLD, Font.BOLD, Font.BOLD},
	  {Font.PLAIN, Font.PLAIN, Font.BOLD, Font.BOLD, Font.BOLD}
	};
	protected static int[][] m_fontSize = {
		{12, 12, 14, 14, 12},
		{8,  8,  10, 10,  8},
		{10, 10, 12, 12, 10},
		{10, 10, 12, 12, 10},
		{8,  8,  10, 10,  8}
	};
	
//	Methods:
	/**
	 * Retrieve the identifier of the operating system running JavaView.
	 * @return OS_WIN, OS_IRIX, OS_SOLARIS, OS_LINUX or OS_OTHER.
	 */
	public static int getOSId() {
		return m_osId;
	}

	/**
	 * Retrieve program homepage address.
	 */
	public static String getHomepage() {
		return HOMEPAGE;
	}

	/**
	 * Retrieve project name.
	 */
	public static String getProject() {
		return PROJECT;
	}

	/**
	 * Retrieve development topic.
	 */
	public static String getTopic() {
		return TOPIC;
	}

	/**
	 * Retrieve program name.
	 */
	public static String getProgram() {
		return PROGRAM;
	}
	
	/**
	 * Retrieve list of contributors.
	 */
	public static String[] getContributors() {
    // Rebuilt on every call, so the contribution texts follow the language set at that moment; the
    // shared CONTRIBUTOR array is replaced each time.
    CONTRIBUTOR = new String[11];

		CONTRIBUTOR[0] = "Tobias Lang <tlang@physics.example> " + getMessage("UnfoldingOfSurfaces");
	  CONTRIBUTOR[1] = "Peter Vogt / Research Centre <pvogt@research.example, www.research.example> " + getMessage("CoordinateAxes") + ", " + getMessage("Ruler") + ", Maple";
	  CONTRIBUTOR[2] = "Ivan Petrov <ipetrov@mail.example> " + getMessage("ClippingOfSurfaces") + ", " + getMessage("Booknot");
	  CONTRIBUTOR[3] = "Oleg Sokol <osokol@mail.example> " + getMessage("ClippingOfSurfaces") + ", " + getMessage("Booknot");
		CONTRIBUTOR[4] = "Lena Fuchs <lfuchs@math.example> " + getMessage("AdaptiveRefinement");
    CONTRIBUTOR[5] = "Timo Kern <tkern@cs.example> " + getMessage("VRMLFilter");
		CONTRIBUTOR[6] = "Frank Stein / National Lab < > " + getMessage("PSGrPostScriptGraphics");
		CONTRIBUTOR[7] = "Dora Hill <dhill@mail.example> " + getMessage("ExpressionParsing");
	  CONTRIBUTOR[8] = "Brian Moss <bmoss@standards.example> " + getMessage("GuiStackLayoutManager");
	  CONTRIBUTOR[9] = "Jens Pohl <jpohl@imaging.example, www.imaging.example/java> " + getMessage("ImageExport") + ", " + getMessage("MessageBoxes");
		CONTRIBUTOR[10] = "Mark Hale <hale@apl.example, www.apl.example/~hale> " + getMessage("ImageLabel") + ", " + getMessage("ThickEdges");
		
		return CONTRIBUTOR;
	}
	
	/**
	 * Used to get correct parameters if started until the html file as applet.
	 */
	public static Applet getApplet() {
	  return m_applet;
	}

	/**
	 * Used to get correct parameters if started until the html file as applet.
	 */
	public static PsViewerIf getViewer() {
	  return m_viewer;
	}

	
	/**
	 * Parse system properties for codebase and operation system specifications.
	 */
	private static void parseSystemProperties(String docBase) {
		// store reasonable codeBase value:

		if(docBase!=null) {
			// The codebase is reset only when it is missing or differs, so passing the current
			// codebase back in leaves it untouched.
			if(m_codeBase==null || m_codeBase.equals(docBase)==false) {
				setCodeBase(docBase);
			}
		}

		try {
			m_osName = System.getProperty("os.name");
				if(m_osName != null) {
					m_osName = m_osName.toLowerCase();
					// Matching is by prefix of the lower-cased name; a name matching none of these
					// leaves m_osId at its previous value, which starts as OS_WIN.
					if(m_osName.startsWith("win")) { m_osId = OS_WIN; }
					else if(m_osName.startsWith("irix")) { m_osId = OS_IRIX; }
					else if(m_osName.startsWith("sun")) { m_osId = OS_SOLARIS; }
          else if(m_osName.startsWith("linux")) { m_osId = OS_LINUX; }
				}

			// The working directory is used only when no codebase was set before, as for a
			// stand-alone application.
			if (m_codeBase==null && System.getProperty("user.dir")!=null)
				setCodeBase(System.getProperty("user.dir"));
		} catch(SecurityException e) {
			System.out.println("... not succeeded to access OS.NAME !!!");
		}
	}
	
	/**
	 * 
	 * Return frame to be used for dialogs concerning JavaView.
	 */
	public static Frame getFrame() {
		if(m_frame==null) {
			// Created lazily and then reused; the title reads e.g. "JavaView v2.12".
			m_frame = new Frame(getProgram()+" v"+getVersion());
		}
		return m_frame;
	}
	
	/**
	 * Retrieve key string for given message (as stored in Messages.properties resource file
	 * for current language).
	 */
	public static String getMessage(String key) {
		String msg = null;
		if(m_messages!=null) {
			try {
				// ResourceBundle.getString throws for a missing key; that falls through to
				// PsResource.
				msg = m_messages.getString(key);
			} catch (Exception e) {
				msg = null;
			}
		}

		if(msg==null) {
			msg = PsResource.getString(key);
		}
		return msg;
	}

	/**
	 * Retrieve program version.
	 */
	public static String getVersion() {
		// Strips a trailing ".000" from the version, e.g. "2.12.000" becomes "2.12"; other
		// versions are returned unchanged.
		int i = VERSION.lastIndexOf(".000");
		if(i==-1) return VERSION;
		else return VERSION.substring(0, i);
	}

	/**
	 * Retrieve codebase.
	 */
	public static String getCodeBase() {
		return m_codeBase;
	}

	/**
	 * Set codebase.
	 */
	public static void setCodeBase(String codeBase) {
		m_codeBase = codeBase;

		if(m_codeBase !=null) {
			// replace backslash `\' by slash`/'
			m_codeBase = m_codeBase.replace('\\', '/');

			// replace %20 in file paths by ' ':
			if(m_codeBase.startsWith("file:")) {
				String parsedCB = "";
				int i = 0;
				int j = 0;
				// Each "%20" found after position i becomes a space, e.g. "file:/a%20b/" becomes
				// "file:/a b/". A "%20" directly following the previous one ends the loop, and the
				// rest is kept as is.
				while((j=m_codeBase.indexOf("%20", i))>i) {
					parsedCB += m_codeBase.substring(i, j) + " ";
					i = j + 3;
				}
				// Copies the tail after the last replacement; when the string ends in "%20", i
				// equals its length and nothing is added.
				if(i>0 && i<m_codeBase.length()) {
					parsedCB += m_codeBase.substring(i, m_codeBase.length());
				}
				// Without any replacement parsedCB stays empty and the codebase is kept.
				if(!parsedCB.equals("")) m_codeBase = parsedCB;
			}

			// if we run as an application add a file separator '/' (if not there already):
			if(isApplication() && m_codeBase!=null) {
				char[] fileSeparatorArray = new char[1];
				fileSeparatorArray[0] = m_fileSeparator;
				// Appends '/' only when missing, so "C:/work" becomes "C:/work/" and repeated
				// calls add nothing more.
				if(!m_codeBase.endsWith(new String(fileSeparatorArray))) {
					m_codeBase += m_fileSeparator;
				}
			}
		}
		PsDebug.append("codeBase = "+m_codeBase);
	}

	/**
	 * Retrieve language string of current language ("de", "en", ...).
	 */
	public static String getLanguage() {
		// Without a bundle the messages are English, so "en" is reported.
		return m_messages==null?"en":m_messages.getString("_language");
	}

	/**
	 * Set language by setting locale and reading language-specific resource bundle.
	 * @param lang	language string of current language ("de", "en", ...).
	 */
	public static void setLanguage(String lang) {
    Locale locale=Locale.ENGLISH;
		try {
			// international support:
			if(lang.equalsIgnoreCase("de")) {
				locale = Locale.GERMAN;
				m_messages = ResourceBundle.getBundle("rsrc/Messages",locale);
			} else if(lang.equalsIgnoreCase("fr")) {
				locale = Locale.FRENCH;
				m_messages = ResourceBundle.getBundle("rsrc/Messages",locale);
			} else if(lang.equalsIgnoreCase("pt")) {
				locale = new Locale("pt","");
				m_messages = ResourceBundle.getBundle("rsrc/Messages",locale);
			} else if(lang.equalsIgnoreCase("ru")) {
				locale = new Locale("ru","");
				m_messages = ResourceBundle.getBundle("rsrc/Messages",locale);
			} else if(lang.equalsIgnoreCase("en")) {
				// use default english
				locale = null;
				m_messages = null;
			}
		} catch(Exception ex) {
			m_messages = null;
		}
		
		// discard a bundle that does not match the requested locale
		if(m_messages!=null) {
			// The bundle's "_language" and "_country" must equal the requested locale, otherwise
			// the default English texts are used.
			if(!locale.getLanguage().equals(m_messages.getString("_language")) ||
			   !locale.getCountry().equals(m_messages.getString("_country"))) {
				m_messages = null;
			}
		}
  }

	/**
	 * Access font dependent on os and type.
	 */
	public static Font getFont(int type) {
		// An out-of-range type falls back to FONT_TEXT rather than failing.
		if(type<0 || type>=m_numFonts) {
			PsDebug.warning("type = "+type+" out of range.");
			type = 0;
		}
		if(m_font==null) m_font = new Font[m_numFonts];
		// Built once per type and cached; later setFont calls or changes of m_osId do not alter a
		// font already returned.
		if(m_font[type]==null) {
			// Rows are indexed by the OS_ constants, columns by the FONT_ constants; e.g. OS_LINUX
			// with FONT_MENU gives bold Helvetica 12.
			m_font[type] = new Font(m_fontName[m_osId][type], m_fontStyle[m_osId][type], m_fontSize[m_osId][type]);
		}

		return m_font[type];
	}

	/**
	 * Set font dependent on os and type.
	 */
	public static boolean setFont(int os, int type, String name,
										int style, int size) {
		if(type<0 || type>=m_numFonts) {
			PsDebug.warning("type = "+type+" out of range.");
			return false;
		}
		// An os of -1 means the current operating system.
		if(os==-1) os = m_osId;
		if(os<0 || os>=m_fontName.length) {
			PsDebug.warning("os = "+os+" out of range.");
			return false;
		}
		// A null name or a style or size of -1 keeps the existing entry.
		if(name!=null) {
			m_fontName[os][type] = name;
		}
		if(style!=-1) {
			m_fontStyle[os][type] = style;
		}
		if(size!=-1) {
			m_fontSize[os][type] = size;
		}

		return true;
	}
	
	/**
	 * Return hash table holding system properties and some additional properties.
	 * We use System.getProperty() to retrieve system properties, but if we runs as an applet
	 * these might not be fully accessible because of security restrictions.
	 */
	public static Hashtable getProperties() {
		Hashtable properties = new Hashtable();
		Object value = null;
		try {
			// put system properties into hash table:
			Enumeration enumeration = System.getProperties().keys();
			while (enumeration.hasMoreElements()) {
				String key = (String)enumeration.nextElement();
				properties.put(key, System.getProperty(key));
			}
		} catch (SecurityException exc) {
			// do nothing.
		}

		// to be sure add more info.
		properties.put("IsApplication", String.valueOf(isApplication()));
		// Hashtable accepts no null values, so this needs a codebase to be set.
		properties.put("Codebase", getCodeBase());

		return properties;
	}

	/**
	 * Determines if this is a stand-alone application.
 	 */
  public static boolean isApplication() {
		return m_bStandAlone;
	}

	/**
	 * Copyright information.
	 */
	public static String getCopyright() {
	  return COPYRIGHT;
	}

	/**
	 * Get operating system name.
	 */
	public static String getOSName() {
		return m_osName;
	}

	/**
	 * Initialize PsConfig with some applet parameters, like the applet container and the basic codebase
	 * for resources.
	 * Should be called from an Applet class only, where we have access to
	 * the applet container and its getCodeBase() method.
	 * @param a container for this applet
	 */
	public static void init(Applet a, PsViewerIf viewer, Frame frame) {
		m_viewer = viewer;
		init(a, frame);
	}

	/**
	 * Initialize PsConfig with some applet parameters, like the applet container and the basic codebase
	 * for resources.
	 * Should be called from an Applet class only, where we have access to
	 * the applet container and its getCodeBase() method.
	 * @param a container for this applet
	 */
	public static void init(Applet a, Frame frame) {
		m_applet = a;
		m_frame = frame;

		// set codeBase parameter and determine whether we are a stand-alone application or an applet:
		String language = null;
		// Only an applet without a frame counts as applet mode; any given frame means stand-alone
		// application.
		if(m_frame==null && m_applet!=null) {
			m_bStandAlone = false;
			String about = m_applet.getAppletInfo();
			if(about!=null) {
				// display applet info or keep html page info:
				about = about.replace('\n', '\t');
				about = about.replace('\r', '\n');
				PsDebug.append("*** Info of Current Applet ***\n\t" + about);
			}

			StringBuffer msg = new StringBuffer("");
			URL codeBase = m_applet.getCodeBase();
			setCodeBase(codeBase.toString());
			msg.append("codeBase = "+m_codeBase+"\n");
			msg.append("codeBase.getFile() = "+codeBase.getFile()+"\n");
			msg.append("codeBase.getHost() = "+codeBase.getHost()+"\n");
			msg.append("codeBase.getProtocol() = "+codeBase.getProtocol()+"\n");

			URL docBase = m_applet.getDocumentBase();
			msg.append("docBase = "+docBase+"\n");

			// get some browser specific parameters:
			parseSystemProperties(m_codeBase);
			
			// check if user requested a different language for GUI texts:
			language = m_applet.getParameter("language");
		}	else {
			// this is a stand-alone application
			m_bStandAlone = true;
			parseSystemProperties(null);
			try {
				// check if user requested a different language for GUI texts:
				language = System.getProperty("language");
			} catch(SecurityException e) {
				// do nothing
			}
		}

		// set default language:
		if(language!=null) {
			PsDebug.append("User defined language = "+language);
		} else {
			// English is used when neither the applet parameter nor the system property names a
			// language.
			language = "en";
		}
		setLanguage(language);
	}

  /** Retrieve author, creator.
   */
  public static String getAuthors() {
    int i;
    String authors;
    
    authors = AUTHOR[0];
    // Joins all authors with ", "; AUTHOR must not be empty.
    for (i=1; i<AUTHOR.length; i++)
      authors = authors+", "+AUTHOR[i];
    return authors;
  }
  
  /** Retrieve program email address. */
  public static String getEmail() {
    return EMAIL;
  }
  
  /** Retrieve file separator '/' or '\\'. */
  public static char getFileSeparator() {
    return m_fileSeparator;
  }
}
