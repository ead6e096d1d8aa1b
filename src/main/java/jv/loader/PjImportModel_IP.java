package jv.loader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;
import jv.project.PjProject_IP;

/**
 * Info panel to select a model from the categories of the model directory.
 */
public final class PjImportModel_IP extends PjProject_IP implements 
ActionListener, ItemListener {
/**
 * Number of lines in the lists.
 */
protected static  int NUM_ROWS	= 10;
/**
 * Reference to the import model which uses this information panel.
 */
protected PjImportModel m_import;
/**
 * Subdirectories of the current category.
 */
protected String[] m_subDir;

/**
 * Category list containing different entries for the panel.
 */
protected List	m_lCategory;
/**
 * Model list displaying the models of the selected category.
 */
protected List	m_lEntry;

/**
 * Direkt Selection of any model.
 */
protected TextField	m_tSelectedEntry;
/**
 * Label displaying the current base directory and category.
 */
protected Label	m_lCurrDir;

/**
 * Main constructor, initializes the components if the object is of exactly this class.
 */
public 	PjImportModel_IP() {
    super();
	// Fill in the individual components
	if(this.getClass() == PjImportModel_IP.class)
		init();
}
/** Handle Item events which happen when the selection in a list window changes.
 */
public void itemStateChanged(ItemEvent e) {
	Object source=e.getSource();
	// Picking an entry that names a subdirectory descends into it instead of filling the selection
	// field.
	if(source==m_lEntry) {
        if (m_lEntry.getItemCount() > 0) {
            String currSel=m_lEntry.getSelectedItem();
        
            boolean containsDir = false;
            
            if (m_subDir != null) {
                for (int i = 0; i < m_subDir.length; i++) {
                    if (m_subDir[i].equals(currSel)) {
                        String fileRead=m_import.getBaseDir()+m_import.getCategory()+
                                                    m_import.DIR_LIST;
                        // The category list is reread from the current directory before the
                        // subdirectory is appended, so the list shows currSel and its siblings.
                        readCategories(fileRead);
                        m_import.setCategory(m_import.getCategory()+currSel+'/');
                        // selectCategory rebuilds the same path. For example, category "a/b/" is
                        // cut to "a/" and "b/" is appended again, giving "a/b/", and then its
                        // models are read.
                        selectCategory(currSel+'/');    
                        containsDir = true;
                        break;
                    }
                }            
            }
            if (!containsDir) {
                m_tSelectedEntry.setText(currSel);
            }		
        }
	} else if (source==m_lCategory) {
        String currCat=m_lCategory.getSelectedItem();
        // Every name except ".." gets a trailing '/' so it has the same form as the category
        // stored on the import object.
        if (currCat.equals("..")) {
            selectCategory(currCat);
	    } else {            
            selectCategory(currCat+'/');    
        }      
	}
}
/**
 * Reads the categories of the base directory and selects the current category.
 */
public void	setParent(PsUpdateIf parent) {
	super.setParent(parent);
	m_import=(PjImportModel)parent;
    // Only the top-level category list is read here. Selecting the current category then reads its
    // models.
    String fileRead=m_import.getBaseDir()+m_import.DIR_LIST;
    readCategories(fileRead);
	selectCategory(m_import.getCategory());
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
	if(e==m_project){
		String pCat=m_import.getCategory();
		if(pCat==null){
			PsDebug.warning("missing model category in project");
			return false;
		}
		pCat=m_lCategory.getSelectedItem();
		// List items are bare names without '/'. If the selected item is a prefix of the current
		// category, the lists are left as they are and not reread.
		if((pCat!=null)&&m_import.getCategory().startsWith(pCat))
			return true;
		selectCategory(m_import.getCategory());
		return true;
	} else {
		return super.update(e);
	}
}
/**
 * Invoked when an action occurs.
 */
public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	if(source == m_lEntry || source==m_tSelectedEntry) {
        String selection=m_tSelectedEntry.getText();
		if("".compareTo(selection)!= 0){
            // Enter or a double click on a subdirectory name loads nothing. Descending into it is
            // handled in itemStateChanged.
            if (m_subDir != null) {
                for (int i = 0; i < m_subDir.length; i++) {
                    if (m_subDir[i].equals(selection)) {
                        return;
                    }
                }
            }

			String inputFileName = m_import.getBaseDir()+m_import.getCategory() + selection;
			// This loads with CONFIRM_CLICKED, and the dialog stays open.
			m_import.setConfirm(m_import.CONFIRM_CLICKED);
			m_import.load(inputFileName);
	}
	}
} 
/**
 * Select a category, or move one directory level up if the category is "..".
 */
private void selectCategory(String currCat) {
	if(currCat.equals("..")) {
		String oldCategory=m_import.getCategory();
        // The parent is only taken when a '/' occurs before the last character. For example, at
        // top level "a/" nothing happens.
        if (oldCategory!= null && oldCategory.indexOf('/') < oldCategory.length()-1) {
            // Example: "a/b/c/" becomes "a/b/c", then the parent "a/b" and its list directory
            // "a/". Categories are read from "a/", the category is set to "a/b/", and models are
            // read from "a/b/".
            oldCategory=oldCategory.substring(0,oldCategory.length()-1);
            String parentCategory=oldCategory;
            parentCategory=parentCategory.substring(0,parentCategory.lastIndexOf('/'));
            String parentListDir=parentCategory.substring(0,parentCategory.lastIndexOf('/')+1);
            String fileRead=m_import.getBaseDir()+parentListDir+m_import.DIR_LIST;
            readCategories(fileRead);
            m_import.setCategory(parentCategory+'/');
            fileRead=m_import.getBaseDir()+m_import.getCategory()+m_import.DIR_LIST;
		    readModels(fileRead);
        }
	} else {
		// getIndex drops one trailing '/' before comparing, because list items hold bare names.
		int ind=getIndex(m_lCategory, currCat);
		
		if(ind==-1){
			PsDebug.warning("category not found in list.");
			return;
		}
		m_lCategory.select(ind);
		
		String prevCategory=m_import.getCategory();
		// An empty category skips the cut. lastIndexOf then gives -1, so the prefix is "" and
		// "surf/" becomes the whole category.
		if (prevCategory.length() > 0) {
			prevCategory=prevCategory.substring(0,prevCategory.length()-1);
		}
		String currCategory=prevCategory;
		
		// The last component is replaced by a sibling. For example, "a/b/" with "c/" gives "a/c/".
		currCategory=currCategory.substring(0,currCategory.lastIndexOf('/')+1);
		
		m_import.setCategory(currCategory+currCat);
		
		String fileRead=m_import.getBaseDir()+m_import.getCategory()+m_import.DIR_LIST;
		readModels(fileRead);
	}
}
private int getIndex(List list, String entry){
	String[] items=list.getItems();
	// Returns -1 for an empty list or a null entry, and otherwise the first exact match.
	if((items==null)||(items.length==0)||(entry == null)) return -1;
	if(entry.endsWith("/")) {
		entry=entry.substring(0,entry.length()-1);
	}
	for(int i=0; i<items.length; i++)
		if((items[i]!=null)&&entry.equals(items[i]))
			return i;
	return -1;
}
/**
 * Return the text of the selected entry.
 */
public String	getSelection(){
	return m_tSelectedEntry.getText();
}
private void readCategories(String fileRead) {
    try {
		if(!PgLoader.readDirs(m_lCategory, fileRead))
			return;
	} catch(IOException ee) {
		// A read failure is only logged, and callers still go on to select and read models.
		PsDebug.warning("failed reading model list\n\t file = "+fileRead);
	}
}
/**
 * Create all the internal components of the panel.
 */
public void	init() {
    super.init();
	addTitle(PsConfig.getMessage("ImportModelsOfJavaView"));

	Panel listPanel = new Panel();
	listPanel.setLayout(new GuiStackLayout(0));

	// Create and fill the category panel
	Panel catPanel=new Panel();
	catPanel.setLayout(new BorderLayout());

	catPanel.add("North", new Label(PsConfig.getMessage("Category")));
	m_lCategory = new List(NUM_ROWS, false);
	m_lCategory.addItemListener(this);
	catPanel.add("Center", m_lCategory);
    
	// Create and fill the category info panel
    Panel catInfoPanel=new Panel();
    catInfoPanel.setLayout(new GridLayout(2, 1));
    catInfoPanel.add( new Label(PsConfig.getMessage("Directory")+": ", Label.LEFT));
    catInfoPanel.add( new Label(PsConfig.getMessage("Selection")+": ", Label.LEFT));
    catPanel.add("South", catInfoPanel);
	
    listPanel.add("Left Fill", catPanel);
    
	// Create and fill the entry panel
	Panel entryPanel=new Panel();
	entryPanel.setLayout(new BorderLayout());
	entryPanel.add("North", new Label(PsConfig.getMessage("Model")));
	m_lEntry = new List(NUM_ROWS, false);
	// The action listener lets a double click on an entry load the model directly.
	m_lEntry.addActionListener(this);
	m_lEntry.addItemListener(this);
	entryPanel.add("Center", m_lEntry);
	
    // Create and fill the entry info panel
    Panel entryInfoPanel=new Panel();
    entryInfoPanel.setLayout(new GridLayout(2, 1));
    m_lCurrDir=new Label();
    entryInfoPanel.add(m_lCurrDir);
    m_tSelectedEntry = new TextField(25);
	m_tSelectedEntry.addActionListener(this);
    entryInfoPanel.add(m_tSelectedEntry);
    entryPanel.add("South", entryInfoPanel);
    
    listPanel.add("Right Fill*2", entryPanel);
	add(listPanel);
}
private void readModels(String fileRead) {
    // The label is set before reading, so it shows the new directory even if reading fails.
    m_lCurrDir.setText(m_import.getBaseDir()+m_import.getCategory());
    try {
		if(!PgLoader.readAll(m_lEntry, fileRead))
			return;
        // m_subDir is only replaced when readAll succeeds. Otherwise it keeps the previous value.
        m_subDir = PgLoader.readDirs(fileRead);
	} catch (IOException ee) {
		PsDebug.warning("failed reading model list\n\t file = "+fileRead);
		return;
	}
}
}
