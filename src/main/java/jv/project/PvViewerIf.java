package jv.project;

import java.applet.Applet;
import java.awt.Frame;

/**
* Interface of the viewer which manages displays, projects and dialogs,
* implemented by jv.viewer.PvViewer.
*/
public interface PvViewerIf {
	/** Get applet of viewer, or null in an application. */
	public Applet getApplet();
	/** Get main frame of viewer. */
	public Frame getFrame();
	/** Show a dialog or panel given by its index. */
	public boolean showDialog(int dialogIndex);
	/** Create a new display in a new frame and return its name. */
	public String newDisplay();
	/** Create and register a new display, optionally inside a new frame. */
	public PvDisplayIf newDisplay(String name, boolean createFrame);
	/** Check whether display is registered. */
	public boolean hasDisplay(PvDisplayIf display);
	/** Unregister a display. */
	public boolean removeDisplay(PvDisplayIf display);
	/** Make display the current display. */
	public boolean selectDisplay(PvDisplayIf display);
	/** Inform the viewer about the selected geometry. */
	public void setGeometry(PgGeometryIf geom);
	/** Release all resources of the viewer. */
	public void destroy();
}
