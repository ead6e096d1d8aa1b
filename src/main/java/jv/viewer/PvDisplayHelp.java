package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * The class PvDisplayHelp is a dialog window displaying the basics keyboard commands of the
 * javaView viewer.
 */
final class PvDisplayHelp extends PsDialog {
	// Construction.

	/**
	 * @param frame parent frame of the dialog.
	 */
	public PvDisplayHelp(Frame frame) {
		super(frame, "JavaView: " + PsConfig.getMessage("ViewerHelp"), false);
		// Init runs here only for this exact class, so a subclass can call init itself once its
		// own constructor has finished.
		if (getClass() == PvDisplayHelp.class)
			init();
	}

	// Initialization.

	/**
	 * Create the objects of the dialog.
	 */
	public void init() {
		super.init();
		setLayout(new BorderLayout());

		/* Create header panel. */
		Container panel = new Panel();
		panel.setLayout(new GridLayout(2, 1));
		Container panel1 = new Panel();
		panel1.setLayout(new GridLayout(2, 1));
		Label label = new Label(PsConfig.getMessage("KeyboardShortcuts"), Label.LEFT);
		label.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		panel1.add(label);
		panel1.add(new Label(PsConfig.getMessage("WhileFocus"), Label.LEFT));
		panel.add(panel1);
		add("North", panel);
		/* Read-only text with the keyboard shortcuts. */
		TextArea textArea = new TextArea();  
		textArea.setEditable(false);
		// The shortcut list comes entirely from the "explanation" message and cannot be edited by
		// the user.
		textArea.setText(PsConfig.getMessage("explanation"));
		add("Center", textArea);

		/* Create buttons at bottom of dialog. */
		add("South", getBottomButtons(BUTTON_HIDE));
	}
}
