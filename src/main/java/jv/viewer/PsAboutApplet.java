package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;

/**
 * Widget for showing about messages.  This dialog shows an about message
 * of the program (jv) and one for the currently loaded applet.
 */
final class PsAboutApplet extends PsDialog {


/**
 * Constructs a new PsAboutApplet.
 */
public PsAboutApplet(Frame parent) {
	// The dialog is modal to the parent frame. Subclasses are not initialized here, so each one
	// calls init itself once its own fields are ready.
	super(parent, PsConfig.getMessage("aboutApplet"), true);

	// do initialization.
	if(getClass() == PsAboutApplet.class)
		this.init();
}

/**
 * Initialize PsAboutApplet.
 */
public void init() {
	// get applet info.
	String text= null;
	// Falls back to a localized message if no applet is registered or it reports no info, so the
	// text area never receives null.
	if(PsConfig.getApplet() != null)
		text= PsConfig.getApplet().getAppletInfo();
	if(text==null) {
		PsDebug.warning("missing applet info");
		text= PsConfig.getMessage("missingAppletInfo");
	}

	// make the layout manager.
	this.setLayout(new BorderLayout());

	// program info, project info, version and empty line.
	Panel aboutPan= new Panel();
	// Four rows: program, project, version and a blank spacer row.
	aboutPan.setLayout(new GridLayout(4,1));
	Label lab= new Label(PsConfig.getProgram()+"\u00A9 "+PsConfig.getMessage("and"), Label.CENTER);
	lab.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	aboutPan.add(lab);
	lab= new Label(PsConfig.getProject(), Label.CENTER);
	lab.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	aboutPan.add(lab);
	aboutPan.add(new Label(PsConfig.getMessage("Version")+" "+PsConfig.getVersion(), Label.CENTER));
	aboutPan.add(new Label("", Label.CENTER));
	this.add("North", aboutPan);

	// set text
	TextComponent info= new TextArea(text, 10, 80);
	// Display only; the user can select the applet info but not change it.
	info.setEditable(false);
	this.add("Center", info);

	// Add bottom buttons.
	this.add("South", this.getBottomButtons(BUTTON_HIDE));
}
}
