package jv.objectGui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Panel;
import java.util.Hashtable;

import jv.object.PsDebug;
import jv.object.PsPanel;

/**
 * This tab panel consists of a horizontally arranged bar which holds a number 
 * of tabs labeled with names. The panels are held as cards in an underlying 
 * panel.
 */ 

public class PsTabPanel extends PsPanel { 

	/** Layout manager for panels.*/
	protected CardLayout m_cardLayout;

	/** Panel to hold all content panels.*/
	protected Panel m_cardPanel;

	/** Tabbed header for selecting panels.*/
	protected PsTabsHeader m_tabHeader;
	
	/** Hash table of panels.*/
	protected Hashtable m_tabHash; 
		
		
		
	/** Constructor of class Panel.*/
	public PsTabPanel() {
		super();

		m_tabHeader = new PsTabsHeader(this);
		this.setLayout(new BorderLayout());
		this.add("North", m_tabHeader);

		m_cardLayout = new CardLayout();
		m_cardPanel = new Panel();
		m_cardPanel.setLayout(m_cardLayout);
		this.add("Center", m_cardPanel);
		m_tabHash = new Hashtable();	
		// An overriding init is not run from here, before the subclass constructor has set up its
		// own fields; only an exact PsTabPanel initialises itself.
		if(getClass() == PsTabPanel.class)
			this.init();		
	}

 /**
	* Method to add a new panel to the panel array.
	* @param name name of panel to be added.
	* @param panel panel to be added to the object.
	*/
	public void addPanel(String name, PsPanel panel) {
		// The name serves as the hash key, the card name and the tab label, so it must be unique;
		// Hashtable also rejects a null name with NullPointerException.
		if(hasPanel(name)) {
			PsDebug.warning("duplicate panel name = "+name); 
			return;
		}
		m_tabHeader.addPanel(name, null); 
		m_cardPanel.add(name, panel);
		m_tabHash.put(name, panel);
	} // addPanel
	
	
	
 /**
	* Method to make described panel visible.
	* @param name name of panel to be made visible.
	*/
	public void setVisible(String name) {
		if(hasPanel(name) == false) {
			PsDebug.warning("panel not found, name = "+name);
			return;
		}
		// The header selection is moved first; then the panel is refreshed, the parent is told,
		// and finally the card is switched.
		m_tabHeader.show(name);
		PsPanel newPanel = getPanel(name);
		newPanel.update(newPanel.getFather());
		if(m_parent != null) m_parent.update(this);
		m_cardLayout.show(m_cardPanel, name);		
	}
	


 /**
	* Tell whole panel tree what the actual sizes of the individual panels are
	* and adjust sizes accordingly.
	*/
	public void validate() {
		m_cardPanel.validate();
		String current = getCurrentPanel();
		// current is null before any tab has been added; otherwise the current tab is re-shown,
		// which also updates that panel and the parent on every validate.
		if(current != null) setVisible(current);	
		// Validates the layout of the components of the panel.
		super.validate();
	}
	
	 
 /**
	* Method returning current panel name.
	* @return name of current panel.
	* */
	public String getCurrentPanel() {
		return m_tabHeader.getCurrentPanel();
	}
	
	
	
 /**
	* Method to make described panel visible.
	* @param name name of panel to be made visible.
	*/
	protected void showFromHeader(String name) {
		// Same as setVisible but without header.show, because the header has already moved its
		// selection before calling this.
		if(hasPanel(name) == false) {
			PsDebug.warning("panel not found, name = "+name);
			return;
		}
		PsPanel newPanel = getPanel(name);
		newPanel.update(newPanel.getFather());
		if(m_parent != null) m_parent.update(this);
		m_cardLayout.show(m_cardPanel, name);
	}
	
	
	
 /** 
	* Clear and initialize this panel.
	*/ 
	public void init() {
		// The header is only reset when the hash holds panels.
		if(m_tabHash.size() > 0) {
			m_tabHash.clear();	
			m_cardPanel.removeAll();		
			m_tabHeader.init();
		}
	} // init



	/** 
	 * Get panel with specified name.
	 * @param name name of panel.
	 * @return panel with specified name.
	 */
	public PsPanel getPanel(String name) {
		return (PsPanel)m_tabHash.get(name);
	}


	/**
	 * Check whether panel with specified name already exists in this panel
	 * tree.
	 * @param name name of panel.
	 * @return boolean flag controlling existence of specified panel.
	 */
	public boolean hasPanel(String name) {
		return m_tabHash.containsKey(name);
	}


	/**
	 * Check whether panel already exists in this panel tree.
	 * @param panel panel to look for.
	 * @return boolean flag controlling existence of specified panel.
	 */
	public boolean hasPanel(PsPanel panel) {
		// Hashtable.contains compares the stored panels with equals, not with their names.
		return m_tabHash.contains(panel);
	}
	


	/** 
	 * Remove panel with specified name from this panel.
	 * @param name name of panel.
	 */
	public void removePanel(String name) {
		if(m_tabHash.size() == 0) return;
		PsPanel panel = getPanel(name);
		if(panel == null) return;
		
		// remove from hashtable.
		m_tabHash.remove(name);
		// remove from card layout
		m_cardPanel.remove(panel);
		
		// remove from tabs header.
		m_tabHeader.removePanel(name);
	}

} // class PsTabPanel
