package jv.objectGui;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
* This class represents a menu of methods collected together with one other 
* parameter object.
*/
public abstract class PsMethodMenu extends Vector   implements  ActionListener,
																														ItemListener,
																														PsUpdateIf {

	/** Name of method menu to appear as label of method menu.*/
	protected String m_name;

	/** Father object the user is talking to, all actions performed using the 
	 *  Gui will be applied to this father.*/
	private transient PsObject m_parent;
 
	/** Current language used in Java Methods GUI.*/
	protected String m_language;

	/** Vector of menus the selection of the father menu.*/
	Vector m_subMenu = new Vector();


 /**
	* Create a menu with the specified label and add it to the methods menu.
	* @param label label of menu.
	* @return Menu with specified label.
	*/	
	public Menu addMenu(String label) {
		if(label == null) {
			PsDebug.warning("missing argument label");
			return null;
		}
		// getMenu searches top-level menus and registered submenus alike, so a label already used
		// anywhere in the tree returns that menu instead of creating a second one.
		Menu menu = getMenu(label);
		if(menu != null) return menu;
		menu = new Menu(label);
		menu.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		// Top-level menus are the elements of this Vector itself; getMenu casts every element to
		// Menu, so nothing else may be added here.
		addElement(menu);
		return menu;
	}

 /**
	* Create a menu with the specified label and add it to the menu specified
	* by its label.
	* @param label label of menu.
	* @param labelParent label of parent menu.
	* @return Menu with specified label.
	*/	
	public Menu addMenu(String labelParent, String label) {
		Menu parent = getMenu(labelParent);
		if(parent == null) {
			PsDebug.warning("parent menu does not exist, name = "+labelParent);
			return null;
		}
		if(label == null) {
			PsDebug.warning("missing argument label");
			return null;
		}
		Menu menu = getMenu(label);
		if(menu != null) return menu;
		menu = new Menu(label);
		menu.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		parent.add(menu);
		// Submenus are also recorded in m_subMenu so that getMenu finds them by label without
		// walking the AWT menu tree.
		m_subMenu.addElement(menu);
		return menu;
	}


 /**
	* Return flag, whether menu with the specified label already exists.
	* @param label label of menu.
	* @return boolean flag of existence of the menu.
	*/	
	public boolean hasMenu(String label) {
		Menu menu = getMenu(label);
		if(menu == null) return false;
		return true;
	}


 /**
	* Remove menu with specified label from methods menu.
	* @param label label of menu.
	*/	
	public void removeMenu(String label) {
		if(label == null) {
			PsDebug.warning("missing argument label");
			return;
		}
		Menu menu = getMenu(label);
		if(menu == null) return;
		// Nested submenus are unregistered first, otherwise they would stay findable through
		// getMenu after their ancestor is gone.
		removeSubMenus(menu);
		// removeElement returns true only for a registered submenu, which is detached from its AWT
		// parent; anything else is a top-level menu and is only dropped from this Vector.
		if(m_subMenu.removeElement(menu)) {
			if(menu.getParent() instanceof Menu) ((Menu)menu.getParent()).remove(menu);
		} else
			removeElement(menu);
	}

 /**
	* Remove all submenus of the given menu from the list of submenus.
	* @param menu menu whose submenus are removed.
	*/	
	private void removeSubMenus(Menu menu) {
		// Only items that are themselves Menus are registered in m_subMenu, so only those are
		// unregistered, recursively down the whole subtree.
		for(int i=0; i<menu.getItemCount(); i++) {
			MenuItem item = menu.getItem(i);
			if(item instanceof Menu) {
				m_subMenu.removeElement(item);
				removeSubMenus((Menu)item);
			}
		}
	}


 /**
	* This method should be overwritten by classes derived from this class,
	* to actually perform all actions triggered by this menu.
	* @param action menu item name, action to be performed.
	* @return boolean flag returning whether action performed.
	*/
	public boolean applyMethod(String action) {
		return false;
	}



 /**
	* Gets flag, whether menu has the specified menu item.
	* @param menuName menu.
	* @param itemName menu item in menu.
	* @return boolean flag controlling existence of menu item.
	*/	
	public boolean hasMenuItem(String menuName, String itemName) {
		MenuItem menuItem = getMenuItem(menuName, itemName);
		if(menuItem == null) return false;
		return true;
	}



 /**
	* Gets menu item with the specified name and label.
	* @param menuName menu.
	* @param itemName menu item in menu.
	* @return menu item with the specified label.
	*/
	public MenuItem getMenuItem(String menuName, String itemName) {
		if(menuName == null || itemName == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		Menu menu = getMenu(menuName);
		if(menu == null) return null;
		int num = menu.getItemCount();
		MenuItem menuItem;
		String	 name;
		for(int i=0; i<num; i++) {
			menuItem = menu.getItem(i);
			name		 = menuItem.getLabel();
			// Only direct items of the menu are compared, and the first item whose label matches
			// wins.
			if(itemName.equals(name)) return menuItem;
		}
		return null;
	}



 /**
	* Add MenuItem with specified itemLabel to Menu with specified menuLabel.
	* If item already exists only a pointer to the existing item is returned.
	* @param menuLabel label of menu the new item should be added to.
	* @param itemLabel item label of MenuItem to be generated and added.
	* @return newly created MenuItem with specified itemLabel.
	*/
	public MenuItem addMenuItem(String menuLabel, String itemLabel) {
		if(menuLabel == null || itemLabel == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		// Looking the item up first means a repeated call returns the existing item and does not
		// register this listener a second time.
		MenuItem menuItem = getMenuItem(menuLabel, itemLabel);
		if(menuItem != null) return menuItem;
		Menu menu = getMenu(menuLabel);
		if(menu == null) {
			PsDebug.warning("missing menu = "+menuLabel);
			return null;
		}
		menuItem = new MenuItem(itemLabel);
		// A click reaches actionPerformed, which passes the action command to applyMethod; that
		// command is the label unless it is set otherwise.
		menuItem.addActionListener(this);
		menuItem.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		menu.add(menuItem);
		return menuItem;
	}


 /**
	* Add CheckboxMenuItem with specified itemLabel to Menu with specified 
	* menuLabel. If item already exists only a pointer to the existing item is
	* returned. In this case the only function of this method is to set the 
	* status of the checkbox to the value of the passed boolean state.
	* @param menuLabel label of menu the new item should be added to.
	* @param itemLabel item label of MenuItem to be generated and added.
	* @param state initial state of checkbox.
	* @return newly created CheckboxMenuItem with specified itemLabel.
	*/
	public CheckboxMenuItem addMenuItem(	String menuLabel, 
																				String itemLabel,
																				boolean state) {
		CheckboxMenuItem checkItem;
		Menu menu;
		if(menuLabel == null || itemLabel == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		// If an item with this label exists but is a plain MenuItem, this cast throws
		// ClassCastException.
		checkItem = ((CheckboxMenuItem)getMenuItem(menuLabel, itemLabel));
		if(checkItem != null) {
			checkItem.setState(state);
			return checkItem;
		}
		menu = getMenu(menuLabel);
		if(menu == null) {
			PsDebug.warning("missing menu = "+menuLabel);
			return null;
		}
		checkItem = new CheckboxMenuItem(itemLabel, state);
		// Checkbox items report through itemStateChanged, not actionPerformed.
		checkItem.addItemListener(this);
		checkItem.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		menu.add(checkItem);
		return checkItem;
	}


 /**
	* Delete from menu specified by menuName the menu item with label itemName.
	* @param menuName menu.
	* @param itemName menu item in menu.
	*/	
	public void removeMenuItem(String menuName, String itemName) {
		if(menuName == null || itemName == null) {
			PsDebug.warning("missing argument");
			return;
		}
		if(hasMenuItem(menuName, itemName) == false) return;
		Menu menu			= getMenu(menuName);
		MenuItem menuItem = getMenuItem(menuName, itemName);
		menuItem.removeActionListener(this);
		menu.remove(menuItem);
	}




 /**
	* Get Menu with the specified label of this method menu.
	* @param label label of menu.
	* @return Reference to Menu with specified label.
	*/
	public Menu getMenu(String label) {
		int size;
		Menu menu;

		if(label == null) {
			PsDebug.warning("missing argument label");
			return null;
		}
		size = size();
		for(int i=0; i<size; i++) {
			// Top-level menus are searched before submenus, so a top-level label hides a submenu
			// with the same label.
			menu = (Menu)elementAt(i);
			if(label.equals(menu.getLabel())) return menu;
		}
		// search submenu tree for specified label
		size = m_subMenu.size();
		for(int i=0; i<size; i++) {
			menu = (Menu)m_subMenu.elementAt(i);
			if(label.equals(menu.getLabel())) return menu;
		}		
		return null;
	}
	


 /**
	* Get name property of method menu.
	* @return name of method menu.
	*/
	public String getName() {
		// Never returns null; an unset name reads as an empty string.
		if(m_name == null) return "";
		return m_name;
	}


 /**
	* Set name property of method menu.
	* @param name new name of method menu.
	*/
	public void setName(String name) {
		// A null name is rejected and the previous name is kept.
		if(name == null) {
			PsDebug.warning("missing name");				
			return;
		}
		m_name = name;
	}


 /**
	* Initialize the method menu with father, which all methods should be
	* executed on. 
	* @param father father the methods in this method menu should work on.
	*/
	public void init(PsObject father) {
		m_parent = father;
	}
	

 /**
	* Clone current menu without parent and without menus.
	*/
	public Object clone() {
		// Vector.clone copies the element array, so clearing the clone leaves the original's menus
		// in place.
		PsMethodMenu newMenu = (PsMethodMenu)super.clone();
		if(newMenu == null) return null;
		newMenu.m_parent = null;
		newMenu.removeAllElements();
		// The shallow copy would otherwise share the same m_subMenu Vector with the original.
		newMenu.m_subMenu = new Vector();
		return newMenu;
	}


 /**
	* Get current language for menu.
	* @return language for methods menu.
	*/
	public String getLanguage() {
		return m_language;
	}
	
	/**
	* Check whether the update request comes from the parent of this menu.
	* @param source Source object which asks the interface for update.
	* @return true if source is the parent of this menu.
	*/
	public boolean update(Object source) {
		// Identity comparison: an equal but different object is not accepted as the parent.
		if(source == null || source != m_parent) return false;
		return true;
	}
	

	/**
	* Apply the method of the specified checkbox item and update the parent.
	* Is inherited from ItemListener.
	* @param event Event from specified item.
	*/
	public void itemStateChanged(ItemEvent event) {
		// Events arriving before init or setParent has given a parent are ignored.
		if(m_parent == null) return;
		// For an AWT CheckboxMenuItem the event item is its label String, which this cast relies
		// on.
		applyMethod((String)event.getItem());
		// The parent is updated after every event, with itself as source, even when applyMethod
		// returned false.
		m_parent.update(m_parent);
	}



	/**
	* Apply the method of the selected menu item and update the parent.
	* Is inherited from ActionListener.
	* @param event Event whose action command names the method.
	*/
	public void actionPerformed(ActionEvent event) {
		if(m_parent == null) return;
		applyMethod(event.getActionCommand());
		m_parent.update(m_parent);
	}
	
	
	
	/**
	* Set parent object which is acted upon by this interface. Is inherited 
	* from PsUpdateIf interface.
	* @param obj object of class PsUpdateIf which will be father of this object.
	*/
	public void setParent(PsUpdateIf obj) {
		// Throws ClassCastException if obj is not a PsObject.
		m_parent = (PsObject)obj;
	}
	


	/**
	* Get parent object which is acted upon by this interface. Is inherited 
	* from PsUpdateIf interface.
	* @return object of class PsUpdateIf which is an instance or a subinstance.
	*/
	public PsUpdateIf getFather() {
		return m_parent;
	}
	
 

 /**
	* Return index of method command, which is used to identify a corresponding
	* menu command.
	* @param methodNames array of method commands.
	* @param command command to look up.
	* @return index of command in the array of method commands, -1 if 
	*		not found.
	*/
	public static int getIndexOfMethod(String[] methodNames, String command) {
		int i;
		// A null or empty array gives -1; with a non-empty array a null command throws
		// NullPointerException.
		if(methodNames == null || methodNames.length <=0) return -1;
		for(i=0; i<methodNames.length; i++) {
			if(command.equals(methodNames[i])) return i;
		}
		return -1;		
	}
			

 /** 
	* The default constructor.
	*/
	public PsMethodMenu() {
		// The language is read once at construction; later changes in PsConfig do not reach this
		// menu.
		m_language = PsConfig.getLanguage();
	}
}
