package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsStackLayout;

/**
 * Widget for the About Dialog of JavaView. It shows the about message
 * of jv, the authors and the contributors.
 */
final class PsAboutDialog extends PsDialog {


/**
 * Constructs a PsAboutDialog.
 */
public PsAboutDialog(Frame parent) {
	super(parent, PsConfig.getMessage("aboutJavaView"), true);

	// do initialization.
	this.init();
}

/**
 * Initialize PsAboutDialog.
 */
public void init() {
	// Let the base dialog set itself up before this layout and its widgets are added.
	super.init();

	// make the layout manager.
	this.setLayout(new BorderLayout());

	// program info, version, homepage, email and empty line.
	Panel aboutPan= new Panel();
	aboutPan.setLayout(new PsStackLayout(2));
	Label lab= new Label(PsConfig.getProgram()+"\u00A9  "+ PsConfig.getMessage("Version") + " "+ PsConfig.getVersion(), Label.CENTER);
	lab.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	aboutPan.add(lab);
	lab= new Label(PsConfig.getHomepage(), Label.CENTER);
	aboutPan.add(lab);
	lab= new Label(PsConfig.getEmail(), Label.CENTER);
	aboutPan.add(lab);
	lab= new Label("");
	aboutPan.add(lab);
	this.add("North", aboutPan);

	// Authors and contributors.
	// Panel field.
	Panel creditsPan= new Panel();
	creditsPan.setLayout(new BorderLayout());
	// headers and author names.
	aboutPan= new Panel();
	aboutPan.setLayout(new PsStackLayout(2));
	lab= new Label(PsConfig.getMessage("Authors"), Label.CENTER);
	lab.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	aboutPan.add(lab);
	// GridLayout has two fixed rows here, so the column count grows with the author count: five
	// authors give three columns.
	Panel authorPan= new Panel(new GridLayout(2,2));
	for(int i=0; i<PsConfig.AUTHOR.length; i++){
		lab= new Label(PsConfig.AUTHOR[i], Label.CENTER);
		authorPan.add(lab);
	}
	aboutPan.add(authorPan);
	aboutPan.add(new Label(""));
	lab= new Label(PsConfig.getMessage("Contributors"), Label.CENTER);
	lab.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	aboutPan.add(lab);

	creditsPan.add("North", aboutPan);
	TextArea contributorsArea= new TextArea("", 10, 80);
	contributorsArea.setEditable(false);
	String[] conts= PsConfig.getContributors();
	// If there are no contributors, the area stays empty rather than failing.
	if(conts != null) {
		for(int i=0; i<conts.length; i++) {
			// One contributor per line.
			contributorsArea.append(conts[i]+"\n");
		}
	}
	creditsPan.add("Center", contributorsArea);
	this.add("Center", creditsPan);

	// Add bottom buttons.
	this.add("South", this.getBottomButtons(BUTTON_HIDE));
	// Sizes the dialog to the preferred sizes of its rows; this must come after all widgets are
	// added.
	this.pack();
}
}
