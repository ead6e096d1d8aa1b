package jv.loader;

import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/**
 * Panel with a category list and an entry list to select an entry of a category.
 */
public class PsCategoryList_IP extends PsPanel  implements ActionListener, ItemListener {
/**
 * Number of lines in the lists.
 */
protected static  int NUM_ROWS	= 10;
/**
 * Array with category names.
 */
protected String[] 	m_category;
/**
 * Array with entries for selection.
 */
protected String[][]	m_entry;
/**
 * Category list containing different entries for the panel.
 */
protected List	m_lCategory;
/**
 * Category index of currently selected category. 
 */
protected int   m_currCatInd = 0;

/**
 * Model list displaying the models of the selected category.
 */
protected List	m_lEntry;

/**
 * Direkt Selection of any model.
 */
protected TextField	m_tSelectedEntry;
/**
 * Main constructor, initializes the components if the object is of exactly this class.
 */
public 	PsCategoryList_IP() {
	// Fill in the individual components
	if(this.getClass() == PsCategoryList_IP.class)
		init();
}
/** Handle Item events which happen when the selection in a list window changes.
 */
public void itemStateChanged(ItemEvent e) {
	Object source=e.getSource();
	if(source==m_lEntry) {
		if (m_lEntry.getItemCount() > 0) {
			m_tSelectedEntry.setText(m_lEntry.getSelectedItem());
		}
	} else if (source==m_lCategory) {
		selectCategory(m_lCategory.getSelectedIndex());
	} 
}
/**
 * Set the parent of this panel.
 */
public void	setParent(PsUpdateIf parent) {
	super.setParent(parent);
}
/**
 * Set a list of categories to the panel.
 * @param category model categories.
 * @param models model lists.
 */
public void setCategories( String category[], String models[][]) {
 	// The arrays are kept as passed. m_entry[i] holds the entries of category m_category[i], and
 	// the first category is selected.
 	m_category=category;
    m_entry=models;
    m_lCategory.removeAll();
    for(int i=0; i<m_category.length; i++)
        m_lCategory.add(m_category[i]);
	selectCategory(0);

}
/**
 * Invoked when an action occurs.
 */
public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	if(source == m_lEntry || source==m_tSelectedEntry) {
        String selection=m_tSelectedEntry.getText();
		if("".compareTo(selection)== 0) {
			return;
		}
	} 

} 
/**
 * Select a category and fill the entry list with its entries.
 */
public void selectCategory( int catIndex) {
    // Before setCategories there is nothing to show, so the call is ignored.
    if( m_entry == null)
	return;  
	// The index is stored even when it lies past the last entry list. getSelectedCategory then
	// reads m_category at that index.
	m_currCatInd = catIndex;
	// An index past the last entry list leaves the entry list unchanged.
	if( catIndex >= m_entry.length)
	return;
    // The entry list is cleared and refilled, so it only ever holds the entries of one category.
    m_lEntry.removeAll();
    for(int i=0; i<m_entry[catIndex].length; i++)
        m_lEntry.add(m_entry[catIndex][i]);
} 

public String getSelectedEntry() {
    return m_tSelectedEntry.getText();
}
/**
 * Create all the internal components of the panel.
 */
public void	init() {
    super.init();
	addTitle("");

	Panel labPan = new Panel();
	labPan.setLayout(new GuiStackLayout(0));
   
	labPan.add("Left Fill", new Label(PsConfig.getMessage("Category")));
	labPan.add("Right Fill", new Label(PsConfig.getMessage("Project")));
	add(labPan);

	Panel listPanel = new Panel();
	listPanel.setLayout(new GuiStackLayout(0));

	m_lCategory = new List(NUM_ROWS, false);
	m_lCategory.addItemListener(this);
	listPanel.add("Left Fill", m_lCategory);
	
	m_lEntry = new List(NUM_ROWS, false);
	m_lEntry.addActionListener(this);
	m_lEntry.addItemListener(this);
	listPanel.add("Right Fill*2", m_lEntry);

	add(listPanel);

	Panel tselPanel=new Panel();
	tselPanel.setLayout(new GuiStackLayout(0));
	tselPanel.add("Left Fill", new Label("Selection: ", Label.LEFT));
	m_tSelectedEntry = new TextField(25);
	m_tSelectedEntry.addActionListener(this);
	tselPanel.add("Right Fill*2", m_tSelectedEntry);
	add(tselPanel);
}
/**
 * Return currently selected category.
 */
public String	getSelectedCategory(){
	// Valid only after setCategories, and only while m_currCatInd lies inside m_category.
	return m_category[m_currCatInd]; 	 
}
}
