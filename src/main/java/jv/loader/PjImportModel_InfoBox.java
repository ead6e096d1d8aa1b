package jv.loader;

import java.awt.Button;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;

/**
 * This class provides a panel to load and import geometry models,
 * either from a list of models or by browsing the file system.
 */
public class PjImportModel_InfoBox extends PjProject_IP implements ActionListener{
/**
 * Object handling the model import.
 */
protected PjImportModel m_importModel;

protected  String       m_fileName; // name of the selected file.

protected  String       m_dirName;  // directory name.

protected  TextField	m_tSelectedModel;
protected  Button		m_bLoad, m_bBrowse;
/**
 * Category selection dialog box.
 */
protected PjImportModel_Dialog m_dialog;
/**
 * Main constructor, initializes the components if the object is of exactly this class.
 */
public 	PjImportModel_InfoBox() {
    super();
	// Fill in the individual components
	if(this.getClass() == PjImportModel_InfoBox.class)
		init();
}
/**
 * Shows the file name of the import object and sets the title.
 */
public void	setParent(PsUpdateIf parent) {
	super.setParent(parent);
	// This uses m_project, which is set by super.setParent, so that call must come first.
	m_importModel=(PjImportModel)m_project;
	m_tSelectedModel.setText(m_importModel.m_fullFileName);
    m_fileName=new File(m_importModel.m_fullFileName).getName();
    // Only the part after the last '/' goes into the title. With no '/', lastIndexOf gives -1 and
    // the whole name is kept.
    String currName = m_fileName.substring(m_fileName.lastIndexOf('/') + 1,
                                                    m_fileName.length());
	setTitle(PsConfig.getMessage("LoadModel")+": "+currName);
}
/**
 * Handle changes in selection states.
 * @param e update event sent by the object which has changed.
 */
public boolean update(Object e){
	if(m_project==null){
		PsDebug.warning("missing parent, setParent not called");
		return false;
	}
	// Field and title refresh only for updates from the import object. Every event still goes to
	// super.
	if(e==m_project){
 	    m_tSelectedModel.setText(m_importModel.m_fullFileName);
		m_fileName=new File(m_importModel.m_fullFileName).getName();
		String currName = m_fileName.substring(m_fileName.lastIndexOf('/') + 1,
														m_fileName.length());
		setTitle(PsConfig.getMessage("LoadModel")+": "+currName);
	}
	return super.update(e);
}
/**
 * Invoked when an action occurs.
 */
public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	if (source == m_tSelectedModel) {
        if ("".compareTo(m_tSelectedModel.getText()) != 0) {
            m_fileName=m_tSelectedModel.getText();
            m_fileName = m_fileName.trim();
            // The title is taken from the import object's m_fullFileName and not from the typed
            // text, and only when load returns true.
            if (m_importModel.load(m_fileName)) {
                m_fileName=new File(m_importModel.m_fullFileName).getName();
                String currName = m_fileName.substring(m_fileName.lastIndexOf('/') + 1,
																m_fileName.length());
			    setTitle(PsConfig.getMessage("LoadModel")+": "+currName);
            }
		}
	}
	else if(source == m_bLoad) {
		// The dialog is built once and reused. Its setParent, which reads the category lists, runs
		// only on first creation.
		if(m_dialog!=null){
			m_dialog.setVisible(true);
			m_importModel.update(m_importModel);
		} else {
			m_dialog = new PjImportModel_Dialog(PsConfig.getFrame());
			m_dialog.setParent(m_importModel);
			m_dialog.setBounds(50, 50, 400, 400);
			m_dialog.setVisible(true);
        }
	}
	else if(source == m_bBrowse) {
		PgFileDialog fd=new PgFileDialog(PsConfig.getFrame(),
		    PsConfig.getMessage("OpenGeometry"), FileDialog.LOAD);
        // The first browse starts in the "models" directory of the code base. Later browses start
        // in the last chosen directory.
        if( m_dirName == null) {
            m_dirName = PsConfig.getCodeBase()+"models";
        } 
        fd.setDirectory(m_dirName);
		fd.setVisible(true);
		String fileName = fd.getFile();
        
        // getFile returns null when the file dialog is cancelled, so nothing is loaded or changed.
        if (fileName == null) {
            return;
        } 
        m_dirName = fd.getDirectory();  
        // The directory and file name from the file dialog are joined directly.
        m_fileName=m_dirName+fileName;
        m_fileName.trim();
        if (m_importModel.load(m_fileName)) {
            m_tSelectedModel.setText(m_importModel.m_fullFileName);
            m_fileName=new File(m_importModel.m_fullFileName).getName();
            String currName = m_fileName.substring(m_fileName.lastIndexOf('/') + 1,
                                                            m_fileName.length());
            setTitle(PsConfig.getMessage("LoadModel")+": "+currName);
        }
	}
}
/**
 * Return the text of the selected model field.
 */
public String	getSelection(){
	return m_tSelectedModel.getText();
}
/**
 * Create all the internal components of the panel.
 */
public void	init() {
    super.init();
	addTitle("");
    m_dirName = null;
    m_tSelectedModel = new TextField(25);
	m_tSelectedModel.addActionListener(this);
    add(m_tSelectedModel);

	Panel panel = new Panel();
	panel.setLayout(new FlowLayout(FlowLayout.CENTER));
	m_bLoad=new Button(PsConfig.getMessage("SelectModel"));
	m_bLoad.addActionListener(this);
	panel.add(m_bLoad);

    // The browse button only exists in an application. Otherwise m_bBrowse stays null and its
    // branch in actionPerformed never matches.
    if(PsConfig.isApplication()) {
        m_bBrowse=new Button(PsConfig.getMessage("BrowseComputer"));
        m_bBrowse.addActionListener(this);
        panel.add(m_bBrowse);
	}
    add(panel);
}
}
