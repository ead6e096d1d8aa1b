import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;

import jv.geom.PgElementSet;
import jv.loader.PgLoader;
import jv.loader.PjImportModel;
import jv.loader.PvDisplayLoader;
import jv.loader.PvDisplayOption;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsMainFrame;
import jv.object.PsViewerIf;
import jv.objectGui.GuiStackLayout;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.project.PvPickListenerIf;
import jv.viewer.PvViewer;

/**
 *  Class javaview: An Applet/Application for loading JavaView projects and
 * other geometries described in other file formats.
 * For further explanation see PvViewer.java.
 * <p>
 *  Parameter keys which can be defined in the HTML file:
 * <pre>
 *      CodeBase
 *      Model                   example: "snail.jvx"
 *      displayFile
 *      file, mathematica, maple, javaview
 *      Animate
 *      ProjectPanel
 *      ProjectPanelType
 *      Size
 *      Position
 * </pre>
 */

public class javaview extends Applet
		implements Runnable
{
    // Members:
	// Frame for stand-alone application.
		protected Frame				m_frame				= null;
    /** Position of frame, to be set by receiving a position parameter */
		protected Point				m_framePosition		= null;
    /** Size of frame, to be set by receiving a size parameter */
		protected Dimension			m_frameSize			= null;
    /** Corresponding viewer instance */
		protected PvViewer 			m_viewer;
		// Set by viewer.
		protected PvDisplayIf		m_disp;
		/**
		 * Filled only by a successful read of the display file; only entry 0 is used, for window
		 * geometry and for configuring the display.
		 */
		protected PvDisplayOption[] m_dispOption		= null;
		/**
		 * Second line shown by paint() until the viewer takes over the applet area; drawMessage()
		 * replaces it.
		 */
		private String 				m_drawString 		= "Initializing ...";


    /**
	 *  Stops the viewer.
	 */
		public void stop() 
		{	if (m_viewer!=null)
				m_viewer.stop();
		}
	/** Starts the viewer. */
	public void startFromThread() 
	{	if (m_viewer!=null)
		m_viewer.start();
	}
    /**
     * Replaces the draw method and map applet m_drawString
     * onto the panel.
     */
		public void paint(Graphics g)
		{	g.setColor(Color.blue);
			g.drawString(PsConfig.getProgram()+" v."+PsConfig.getVersion(), 20, 40);
			g.drawString(m_drawString, 20, 60);
		}
    /**
     * Destructor to terminate applet.
     */
		public void destroy() 
		{	if (m_viewer!=null)
				m_viewer.destroy();
		}
	/**
	 *  Get viewer of this applet.
	 */	
		public PvViewer getViewer()
	{	return m_viewer;
	}
    /** Remove a pick listener. */
		public boolean removePickListener(PvPickListenerIf l) 
		{	if (m_disp==null) {
				PsDebug.warning("missing display, could not remove listener");
				return false;
			}
			return m_disp.removePickListener(l);
		}
    /** Draw some message at upper left of window.
     */
		private void drawMessage(String msg)
		{	m_drawString = msg;
			// Only the stored text changes here; the new message shows when paint() next runs.
			repaint();
		}
    // Application method
    // /////////////////////////////////////////////////////////////////////
    /**
     * Creates in standalone mode main frame and viewer and sets some parameters.
     */
		public static void main(String[] args)
		{	javaview applet = new javaview();
			// The main frame is packed before the viewer is built so it exists when PvViewer
			// receives it.
			PsMainFrame frame = new PsMainFrame(applet, args);
			frame.pack();
			applet.m_frame = frame;
			// Built here because init() creates a viewer only when none exists and would otherwise
			// pass a null frame.
			applet.m_viewer = new PvViewer(applet, frame);

            // Set window size:
		    applet.m_frameSize = new Dimension(640, 512);

            // Set display parameters.
			String displayString = applet.m_viewer.getParameter("displayFile");
			// Window geometry comes from the display file when one is named, otherwise from the
			// Windows offset or the 640x512 default.
			if (displayString!=null) {
				applet.m_dispOption = PvDisplayLoader.read(PsConfig.getCodeBase()+displayString);
				// Treat a null array, an empty array or a null first entry as a failed read.
				// Resetting to null makes run() try the file again.
				if ( applet.m_dispOption==null || applet.m_dispOption.length==0 || applet.m_dispOption[0]==null) {
					applet.m_dispOption = null;
					PsDebug.warning("reading of display configuration failed, file = "+displayString);
				} else {
					applet.m_framePosition = applet.m_dispOption[0].getWindowPosition();
					applet.m_frameSize     = applet.m_dispOption[0].getWindowSize	();
				}
            // Set display offset such that frame appears in upper-right corner to give 'Initializing' info.
			} else {
				// The offset applies only when the operating system name starts with "win",
				// ignoring case.
				String os = System.getProperty("os.name");
				if(os!=null && os.toLowerCase().startsWith("win"))
					applet.m_framePosition = new Point(375, 5);
			}
			
            // Alternative frame position from HTML file.
			if (applet.m_viewer != null) {
				// One try covers both parameters, so a bad number in Size also skips the Position
				// parameter.
				try {
					String sizeString = applet.m_viewer.getParameter("Size");
					if (sizeString!=null) {
						// Expected form is "WIDTHxHEIGHT", for example "800x600" gives width 800
						// and height 600.
						String[] str = PuString.splitString(sizeString, 'x');
						if (str!=null && str.length==2) {
							int width  = Integer.parseInt(str[0]);
							int height = Integer.parseInt(str[1]);
							applet.m_frameSize = new Dimension(width, height);
							// Keep the display option in step so configuring the display later
							// does not undo the size from the HTML parameter.
							if (applet.m_dispOption!=null)
								applet.m_dispOption[0].setWindowSize(width, height);
						} else
							PsDebug.warning("wrong format in size of display = "+sizeString);
					}
					String posString = applet.m_viewer.getParameter("Position");
					if (posString!=null) {
						// Expected form is "XxY", for example "10x20" places the frame at x=10,
						// y=20.
						String[] str = PuString.splitString(posString, 'x');
						if (str!=null && str.length==2) {
							int x = Integer.parseInt(str[0]);
							int y = Integer.parseInt(str[1]);
							applet.m_framePosition = new Point(x, y);
							if (applet.m_dispOption!=null)
								applet.m_dispOption[0].setWindowPosition(x, y);
						} else
							PsDebug.warning("wrong format in size of display = "+posString);
					}
				} catch (NumberFormatException e) {
					PsDebug.warning("wrong format in size/position of display");
				}
			}	
			// The size is used in both branches, taken from the default, the display file or the
			// Size parameter.
			if (applet.m_framePosition!=null)
				frame.setBounds(new Rectangle(applet.m_framePosition, applet.m_frameSize));
			else			
				frame.setSize(applet.m_frameSize);
			// init() starts the loading thread before the frame is shown, so run() may still be
			// busy when the window appears.
			applet.init();
			frame.setVisible(true);
        }
    /** Add a pick listener, waiting up to five seconds for the display. */
		public void addPickListener(PvPickListenerIf l) 
		{	try {
				// Polls every 100 ms for at most 5000/100 = 50 rounds, about five seconds, because
				// m_disp is set only once run() starts.
				int msec = 100;
				int maxTime = 5000;
				int iter = 0;
				while (m_disp==null && iter < maxTime/msec) {
					iter++;
					Thread.sleep(msec); 
				} 
			} catch (InterruptedException ie) {/* */}
			
			// An interrupt ends the wait early, and the display may still be missing then.
			if (m_disp == null) {
				PsDebug.warning("missing display, could not register pick listener.");
				return;
			}
			m_disp.addPickListener(l);
		}
    /** Applet Information
     */
		public String getAppletInfo()
		{	return "Name: " + getClass().getName() + "\r\n"
		              +"Author: " + "Jan Example\r\n"
		              +"Version: " + "3.50\r\n"
	                  +"Applet/Application for loading most JavaView projects,\r\n"
	                  +"and optional Mathematica/Maple/DXF/WRL/etc parsing"+"\r\n";
		}
    /** thread implementation
     */
		public synchronized void run() 
		{	if (m_viewer == null) {
				// m_viewer is created in init() or main(), so run() cannot do anything before one
				// of them has run.
				PsDebug.error("must call init() before invoking this method, viewer not instantiated.");
				return;
			}

            // set code base for viewer and others.
			String codeBase = m_viewer.getParameter("CodeBase");
			// An external code base is taken only in the stand-alone application and only when
			// non-empty.
			if (m_frame!=null && codeBase!=null && !codeBase.equals("")) {
				PsDebug.message("encountered external parameter: codebase = "+codeBase, false);
				PsConfig.setCodeBase(codeBase);
			}
	    
		// get parameter file with geometries.
			boolean noScene = true;
			
			String displayFileString = m_viewer.getParameter("displayFile");
			// Publishing the display here ends the wait in addPickListener().
			m_disp = m_viewer.getDisplay();
			// With a display file, camera and framing come from that file, so auto-centering must
			// not move them first.
			if (displayFileString!=null)
				m_disp.setAutoCenter(false);

			PgGeometry[] geom = null;
			BufferedReader input=null;

		// search for parameter for loading the scene.
			boolean autoCenterOnWindow = true;	// add display to center of applet.
			String modelFileString = m_viewer.getParameter("Model");
			if (modelFileString == null) {
				// Pairs of HTML parameter name and loader format. The loop does not stop at the
				// first match, so every key present adds its geometries.
				String keys[][] = {	{"file", "mgs"}, {"mathematica", "mgs"},
									{"maple", "mpl"}, {"javaview", "jvx"}};
                                    // At first look for a key-value pair with general file name.
				for (int n=0; n<keys.length; n++) {
					String fileString;
					input = null;
					if( (fileString = m_viewer.getParameter(keys[n][0])) != null) {
						if (keys[n][0].equalsIgnoreCase("file")) {
							// "file" reads the model from standard input, which only the
							// stand-alone application does; an applet skips this key.
							if (m_frame==null)
								continue;
							// For the other keys the parameter value itself is the model text, not
							// a file name.
							input = new  BufferedReader(new InputStreamReader(System.in));// The input + output.
						} else
							input = new BufferedReader(new StringReader(fileString));
					}
					if (input!=null) {
						// The Animate flag is checked again before each load and has to be set
						// before PgLoader.load() runs.
						fileString = m_viewer.getParameter("Animate");
						 if (fileString!=null && fileString.equalsIgnoreCase("show")) {
							PsDebug.message("Animation encountered...", false);
							PgLoader.setAnimation(true);
						 }					 
						geom = PgLoader.load(null, input, keys[n][1]);
						 if (geom != null) {
							for (int g=0; g<geom.length; g++)
								m_disp.addGeometry(geom[g]);
							noScene = false;
							// Display options that come with the loaded data are applied right
							// after that geometry is added.
							PvDisplayOption disOpt = PgLoader.getDisplayOption();
							if (disOpt != null)
								disOpt.configure(m_disp);
						}
					}
				}
			} else {										// if "Model" is defined in html file.
				PjImportModel modelReader = new PjImportModel();
				// With a display file the import must not rescale the view that the file will set.
				if (displayFileString!=null)
					modelReader.setEnabledAutoFit(false);
				m_viewer.addProject(modelReader);
				m_viewer.selectProject(modelReader.getName());

				drawMessage("Loading "+modelFileString+" ...");
				if (!PsConfig.isApplication()) {
					// An applet resolves relative model names against the code base; http:, ftp:
					// and file: names are used as given.
					if (!modelFileString.startsWith("http:") && !modelFileString.startsWith("ftp:") && !modelFileString.startsWith("file:"))
						modelFileString = PsConfig.getCodeBase() + modelFileString;
					modelReader.setFileName(modelFileString);
					// With a visible project panel the display is placed next to the panel here,
					// so it must not be added again below.
					String sp = getParameter("ProjectPanel");
					if ("Show".equalsIgnoreCase(sp)) {
						sp = getParameter("ProjectPanelType");
						if ("Small".equalsIgnoreCase(sp)) {
							modelReader.setTypeOfInfoPanel(PjImportModel.SMALL_INFO_PANEL);
							setLayout(new BorderLayout());
							add("Center", (Component)m_disp);
							add("South", m_viewer.getPanel(PsViewerIf.PROJECT));
						} else {
							setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL));
							add("FILL WIDE*5", (Component)m_disp);
							add("FILL WIDE*4", m_viewer.getPanel(PsViewerIf.PROJECT));
						}
						m_viewer.showPanel(PsViewerIf.MATERIAL);
						// Stops the display from being added to a BorderLayout centre a second
						// time.
						autoCenterOnWindow=false;
					}
				} else { // stand-alone application: use PsObject import mechanism
					modelReader.setFileName(modelFileString);
					// The application loads at once and the frame title is changed only when
					// loading succeeds. The file name is cleared again afterwards.
					if (modelReader.load(modelFileString))
						PsConfig.getFrame().setTitle(modelFileString);
					modelReader.setFileName(null);
				}
				// A named model counts as a scene even if loading it fails, so no default snail is
				// added.
				noScene = false;
			}

		// no display from parameterfile, generate some default scene.
			if (noScene) {
				// Fallback when no parameter supplied a scene: a coloured snail surface.
				PgElementSet geomSnail = new PgElementSet(3);
				geomSnail.setName("Snail");
				geomSnail.computeSnail(20, 15, 2.0);
				geomSnail.makeElementNormals();
				geomSnail.makeElementColorsFromXYZ();
				geomSnail.showElementColors(true);
				m_disp.addGeometry(geomSnail);
				m_disp.selectGeometry(geomSnail);
			}
			if (autoCenterOnWindow) {
				setLayout(new BorderLayout());
				add("Center", (Component)m_disp);
			}

            // if a display file desired configure display from it.
			if (displayFileString != null) {
			// search for parameter for loading the display.
				if (m_dispOption== null)
					m_dispOption = PvDisplayLoader.read(PsConfig.getCodeBase()+displayFileString);
				// The file is read here only when main() has not read it already. A failed read
				// only logs a warning and leaves the display as loaded.
				if ( m_dispOption==null || m_dispOption.length==0 || m_dispOption[0]==null)
					PsDebug.warning("reading of display configuration failed, file = "+displayFileString);
				 else {
					m_dispOption[0].configure(m_disp);
					m_disp.update(m_disp);
				}
			}
			// Components were added from this thread, so the layout must be validated before the
			// panels are shown.
			validate();

		// display main panel (containing also the geometry panel)
			m_viewer.showPanel(PsViewerIf.MATERIAL);
			// start threads here.
			startFromThread();
		}
	/** Init method.
	 * Will be called from applet or application.
	 */
		public void init()
	{	// update display with init string, since running the thread may take some time.
		// Shows the startup text at once in an applet; the application's frame is not yet visible
		// at this point.
		if (m_frame == null)
			repaint();
		// Display loading message
		drawMessage("Loading viewer ...");
		// Covers the applet case; in the application main() has already created the viewer with
		// its frame.
		if (m_viewer == null)
			m_viewer = new PvViewer(this, m_frame);
	//  start most parts of applet/application in separate thread to unblock gui.
		Thread thread = new Thread(this, "JavaView: inititialize applet");
		thread.setPriority(Thread.NORM_PRIORITY);
		 // start loading thread.
		thread.start();
	}
} // javaview
