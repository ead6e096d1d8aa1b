package jv.project;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;

/**
* Method menu with the items common to all geometries. It is the menu of geometries
* without own menu and the base of the menus of the geometry classes.
*/
public class PgGeometry_Menu extends PsMethodMenu {
	/** Print the data of the geometry to the console. */
	public static final int MTHD_PRINT_ALL	= 0;
	/** Update the geometry and its displays. */
	public static final int MTHD_UPDATE		= 1;

	/** Names of the methods common to all geometries. */
	public static final String m_geometryMethod[] = {
		PsConfig.getMessage("PrintAll"),
		PsConfig.getMessage("Update")
	};

	/** Geometry the methods are applied to. */
	protected PgGeometry	m_geometry;

	/**
	* Apply a method to the geometry.
	* @param command	name of method
	* @return true if command is a method of this menu
	*/
	public boolean applyMethod(String command) {
		switch (PsMethodMenu.getIndexOfMethod(m_geometryMethod, command)) {
			case MTHD_PRINT_ALL:
				PsDebug.message(m_geometry.toString());
				return true;
			case MTHD_UPDATE:
				// The update itself is done by the caller after each method.
				return true;
			default:
				return false;
		}
	}
	/**
	* Init the menu with the geometry and add the common menu items.
	* @param owner	geometry the menu is associated with
	*/
	public void init(PsObject owner) {
		super.init(owner);
		m_geometry = (PgGeometry)owner;
		String nameOfFunction = PsConfig.getMessage("Info");
		addMenu(nameOfFunction);
		addMenuItem(nameOfFunction, m_geometryMethod[MTHD_PRINT_ALL]);
		addMenuItem(nameOfFunction, m_geometryMethod[MTHD_UPDATE]);
	}
}
