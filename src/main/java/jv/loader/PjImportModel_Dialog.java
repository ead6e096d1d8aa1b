package jv.loader;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsUpdateIf;

/**
 * This class implements a dialog for importing geometry model browsing the file system.
 */
public final class PjImportModel_Dialog extends PsDialog {
/**
 * Object, handling model import.
 */
protected PjImportModel 	m_pjImport;
/**
 * Information panel with the category and model lists.
 */
protected PjImportModel_IP m_infoPanel;

/**
 * Creates the dialog with the information panel and the bottom buttons.
 * @param parent java.awt.Frame
 */
public PjImportModel_Dialog(Frame parent) {
	super(parent, "Import Model", false);
	setLayout(new BorderLayout());

    m_infoPanel= new PjImportModel_IP();
	add("Center", m_infoPanel);
	add("South", getBottomButtons(BUTTON_OK|BUTTON_CANCEL));
}
/**
 * Set the import object as parent of the dialog and its information panel.
 * @param parent import object, must be a PjImportModel
 */
public void setParent(PsUpdateIf parent) {
	m_infoPanel.setParent(parent);
	// The info panel gets the parent first, because its setParent reads the category lists and
	// selects the current category. The cast requires a PjImportModel.
	m_pjImport=(PjImportModel)parent;
	setTitle(PsConfig.getMessage("ImportModelsOfVGPPackage"));
}
/**
 * Handle changes in selection states.
 * @param e update event sent by the object which has changed.
 */
public boolean update(Object e){
	if(m_pjImport==null){
		PsDebug.warning("missing parent, setParent not called");
		return false;
	}
	// Only updates from the import object reach the info panel. All other events go to the base
	// dialog.
	if(e==m_pjImport){
		if(m_infoPanel!=null)
		    m_infoPanel.update(e);
		return true;
	} else {
		return super.update(e);
	}
}
/**
 * Invoked when an action occurs.
 */
public void actionPerformed(ActionEvent e){
    Object source = e.getSource();
    if(source == m_bCancel) {
        // Cancel records the confirm state and notifies the import object before the dialog is
        // disposed.
        m_pjImport.setConfirm(m_pjImport.CONFIRM_CANCEL);
        m_pjImport.update(m_pjImport);
        dispose();
	} else if(source == m_bOk) {
        // An empty selection field only warns, and the dialog stays open.
        if ("".compareTo(m_infoPanel.m_tSelectedEntry.getText()) != 0) {
            // The parts are joined without a separator, so the category must keep its trailing
            // '/', as the info panel stores it.
            String inputFileName = m_pjImport.getBaseDir()+m_pjImport.getCategory() + 
                                    m_infoPanel.m_tSelectedEntry.getText();
            m_pjImport.setConfirm(m_pjImport.CONFIRM_OK);
            m_pjImport.load(inputFileName);
            dispose();
	    } else {
            PsDebug.warning("missing selection");
        }
	} else {
		super.actionPerformed(e);
    }
}
}
