package jv.number;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;

/**
 *  Dialog with a color picker to edit a color, with support for reset.
 */
//*******************************************************************************
public class PdColor_Dialog extends PsDialog {

	protected	PdColor				m_color;
	protected	PuColorPicker 		m_picker;

/** 
 *	Reset colors.
 */
//===============================================================================
public void reset() {
	m_color.setColor(m_picker.getDefColor());
	// Call super to reset as well.
	super .reset();
}
/*****************************************************************************
 * Construction.
 * @param aColor: Color for that dialog is opened.
 */
//===============================================================================
public PdColor_Dialog(PdColor aColor) {
	super(PsConfig.getFrame(), aColor.getName(), false);
	setLayout(new PsStackLayout(10));
	m_color = aColor;
	// super.setParent is called directly because the overridden setParent runs init, which needs
	// m_picker, and the picker is not yet created.
	super.setParent(m_color);

	// Create specific buttons and panels.
	if (m_color != null)
		m_picker = new PuColorPicker(m_color.getColor());
	else
		m_picker = new PuColorPicker(null);
	m_picker.setParent(this);
	// Get preferred size to adapt size of this dialog automatically.
	Dimension preferredSize = m_picker.getPreferredSize();
	// The extra 100 pixels of height leave room for the button row added below the picker.
	setSize(preferredSize.width, preferredSize.height + 100);

	add(m_picker);
	add(getBottomButtons(BUTTON_OK|BUTTON_CANCEL));
	// Initialize, but for derived classes only when dialog is instance of this class.
	if (getClass() == PdColor_Dialog.class)
		init();
}
/*****************************************************************************
 * Set reference to parent which got the dialog.
 */
//===============================================================================
public void setParent(PsUpdateIf parent) {
	super.setParent(parent);
	// The parent must be a PdColor or the cast throws. init then reloads the picker from it.
	m_color = (PdColor)parent; 
	// Update this dialog according to selected object.
	init();
}
/*****************************************************************************
 * Update method, takes the color of the picker when the picker changed.
 */
//===============================================================================
public boolean update(Object event) {
	if (event == null)						return true;
	if (event == m_picker) {
		// Take color from picker.
		m_color.setColor(m_picker.getColor());
		// After taking the picker's color, the color is told to update its own listeners.
		m_color.update(m_color);
		return true;
	}
	// Other events return false so callers see they were not handled here.
	return false;
}
/*****************************************************************************
 * Handle ActionEvents.
 * @param evt ActionEvent to handle.
 */
//===============================================================================
public void actionPerformed(ActionEvent evt) {
	// Cancel restores the color captured at init before the dialog handles the button.
	if (evt.getSource() == m_bCancel)
		reset();
	// Any button drops the parent reference, so the closed dialog stops holding the color.
	m_parent = null;
	super .actionPerformed(evt);
}
/*****************************************************************************
 * Release parent when dialog is closed.
 */
//===============================================================================
public void windowClosed(WindowEvent evt) {
	m_parent = null;
	super .windowClosed(evt);
}
/**************************************************************************
 * Method called at startup to initialize GUI:
 */
//===============================================================================
public void	init() {
	// Call super method.
	super.init();
	// Initialize values of picker with selected color.
	m_picker.setDefColor(m_color.getColor());
	// The default is set before the current color, and reset and Cancel return to it.
	m_picker.setColor(m_color.getColor());
	// Update title of picker according to rename of attribute.
	m_picker.setTitle(m_color.getName());
}
}
