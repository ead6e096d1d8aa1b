package jv.object;

import java.awt.event.KeyListener;

/**
 * This interface provides general properties for a viewer. Children of viewer
 * may be interested to receive key listener events and perform special
 * operations. Especially viewer plugins, e.g. dialogs may be interested in this
 * information.
 */
public interface PsViewerIf extends KeyListener {
	/** @name Constants for Key Listening Codes. */
	// @{

	/** Project panel code. */
	public static final int PROJECT = 10;

	/** Object panel code. */
	public static final int OBJECT = 11;

	/** Info panel code. */
	public static final int INFO = 12;

	/** Material panel code. */
	public static final int MATERIAL = 13;

	/** Texture panel code. */
	public static final int TEXTURE = 14;

	/** Config panel code. */
	public static final int CONFIG = 15;

	/** Camera panel code. */
	public static final int CAMERA = 16;

	/** Display panel code. */
	public static final int DISPLAY = 17;

	/** Resource panel code. */
	public static final int RSRC = 20;

	/** About panel code. */
	public static final int ABOUT = 21;

	/** Applet about panel code. */
	public static final int ABOUT_APPLET = 22;

	/** Animation panel code. */
	public static final int ANIMATION = 23;

	/** Control panel code. */
	public static final int CONTROL = 24;

	/** Console panel code. */
	public static final int CONSOLE = 25;

	/** Help panel code. */
	public static final int HELP = 26;

	// File menu codes.

	/** File menu item code. */
	public static final int NEW_PROJECT = 27;

	/** File menu item code. */
	public static final int ADD_PROJECT = 28;

	/** File menu item code. */
	public static final int NEW_GEOMETRY = 29;

	/** File menu item code. */
	public static final int ADD_GEOMETRY = 30;

	/** File menu item code. */
	public static final int IMPORT_VGP = 31;

	/** File menu item code. */
	public static final int IMPORT_DISK = 32;

	/** File menu item code. */
	public static final int EXPORT_BYU = 33;

	/** File menu item code. */
	public static final int EXPORT_FE = 34;

	/** File menu item code. */
	public static final int EXPORT_JVX = 35;

	/** File menu item code. */
	public static final int EXPORT_JVX_SMALL = 351;

	/** File menu item code. */
	public static final int EXPORT_MGS = 36;

	/** File menu item code. */
	public static final int EXPORT_MPL = 37;

	/** File menu item code. */
	public static final int EXPORT_OBJ = 38;

	/** File menu item code. */
	public static final int EXPORT_OFF = 39;

	/** File menu item code. */
	public static final int EXPORT_VRML = 40;

	/** File menu item code. */
	public static final int EXPORT_GIF = 41;

	/** File menu item code. */
	public static final int EXPORT_GIF_ANIM = 42;

	/** File menu item code. */
	public static final int EXPORT_PPM = 43;

	/** File menu item code. */
	public static final int EXPORT_PPM_ANIM = 44;

	/** File menu item code. */
	public static final int EXPORT_XML = 45;

	/** File menu item code. */
	public static final int EXPORT_EPS = 46;

	/** File menu item code. */
	public static final int EXPORT_PS = 47;

	/** File menu item code. */
	public static final int EXPORT_JVD = 48;

	/** File Menu item. */
	public static final int MENU_FILE = 1;

	/** File | New Menu item. */
	public static final int MENU_FILE_NEW = 10;

	/** Project Menu item. */
	public static final int MENU_FILE_NEW_PROJECT = 100;

	/** Geometry Menu item. */
	public static final int MENU_FILE_NEW_GEOMETRY = 101;

	/** Display Menu item. */
	public static final int MENU_FILE_NEW_DISPLAY = 102;

	/** File | Add Menu item. */
	public static final int MENU_FILE_ADD = 11;

	/** Project Menu item. */
	public static final int MENU_FILE_ADD_PROJECT = 110;

	/** Geometry Menu item. */
	public static final int MENU_FILE_ADD_GEOMETRY = 111;

	/** File | Import Menu item. */
	public static final int MENU_FILE_IMPORT = 12;

	/** VGP file Menu item. */
	public static final int MENU_FILE_IMPORT_VGP = 120;

	/** Disk file Menu item. */
	public static final int MENU_FILE_IMPORT_DISK = 121;

	/** File | Export Menu item. */
	public static final int MENU_FILE_EXPORT = 13;

	/** BYU export Menu item. */
	public static final int MENU_FILE_EXPORT_BYU = 1300;

	/** Finite element export Menu item. */
	public static final int MENU_FILE_EXPORT_FE = 1301;

	/** JVX export Menu item. */
	public static final int MENU_FILE_EXPORT_JVX = 1302;

	/** JVX small export Menu item. */
	public static final int MENU_FILE_EXPORT_JVX_SMALL = 1303;

	/** MGS export Menu item. */
	public static final int MENU_FILE_EXPORT_MGS = 1304;

	/** Maple PL export Menu item. */
	public static final int MENU_FILE_EXPORT_MPL = 1305;

	/** Wavefront OBJ export Menu item. */
	public static final int MENU_FILE_EXPORT_OBJ = 1306;

	/** Geomview OFF export Menu item. */
	public static final int MENU_FILE_EXPORT_OFF = 1307;

	/** VRML export Menu item. */
	public static final int MENU_FILE_EXPORT_VRML = 1308;

	/** GIF export Menu item. */
	public static final int MENU_FILE_EXPORT_GIF = 1309;

	/** PPM file Menu item. */
	public static final int MENU_FILE_EXPORT_PPM = 1310;

	/** JVD export Menu item. */
	public static final int MENU_FILE_EXPORT_JVD = 1311;

	/** File | Print Menu item. */
	public static final int MENU_FILE_PRINT = 14;

	/** Encapsulated postscript output Menu item. */
	public static final int MENU_FILE_PRINT_EPS = 140;

	/** Postscript output Menu item. */
	public static final int MENU_FILE_PRINT_PS = 141;

	/** File | Submit Menu item. */
	public static final int MENU_FILE_SUBMIT = 15;

	/** File | Close Menu item. */
	public static final int MENU_FILE_CLOSE = 16;

	/** File | Exit Menu item. */
	public static final int MENU_FILE_EXIT = 17;

	/** Inspector Menu item. */
	public static final int MENU_INSPECTOR = 2;

	/** Inspector | Project Menu item. */
	public static final int MENU_INSPECTOR_PROJECT = 21;

	/** Inspector | Object Menu item. */
	public static final int MENU_INSPECTOR_OBJECT = 22;

	/** Info item. */
	public static final int MENU_INSPECTOR_OBJECT_INFO = 220;

	/** Material item. */
	public static final int MENU_INSPECTOR_OBJECT_MATERIAL = 221;

	/** Texture item. */
	public static final int MENU_INSPECTOR_OBJECT_TEXTURE = 222;

	/** Configuration item. */
	public static final int MENU_INSPECTOR_OBJECT_CONFIG = 223;

	/** Inspector | Camera Menu item. */
	public static final int MENU_INSPECTOR_CAMERA = 23;

	/** Inspector | Display Menu item. */
	public static final int MENU_INSPECTOR_DISPLAY = 24;

	/** Method Menu item. */
	public static final int MENU_METHOD = 3;

	/** Windows Menu item. */
	public static final int MENU_WINDOW = 4;

	/** Windows | Animation Menu item. */
	public static final int MENU_WINDOW_ANIMATION = 40;

	/** Windows | Console Menu item. */
	public static final int MENU_WINDOW_CONSOLE = 41;

	/** Windows | Network Menu item. */
	public static final int MENU_WINDOW_NETWORK = 42;

	/** Help Menu item. */
	public static final int MENU_HELP = 5;

	/** viewer help Menu item. */
	public static final int MENU_HELP_VIEWER = 51;

	/** system properties menu item. */
	public static final int MENU_HELP_SYSTEM = 52;

	/** Fonts menu item. */
	public static final int MENU_HELP_FONTS = 53;

	/** Resources menu item. */
	public static final int MENU_HELP_RSRC = 54;

	/** Applet properties menu item. */
	public static final int MENU_HELP_APPLET = 55;

	/** Help | About Menu item. */
	public static final int MENU_HELP_ABOUT = 56;

	// @}

	/**
	 * This method allows to add a project from within a listener. This is used
	 * e.g. when adding a result of an algorithm to a project.
	 * 
	 * @param fileName
	 *            name of the data.
	 * @param id
	 *            optional id to characterize the data, e.g. filename.
	 * @param projectName
	 *            optional project name.
	 * @param groups
	 *            optional group names to show.
	 */
	public boolean addProject(String fileName, String id, String projectName,
			String[] groups);

	/**
	 * This method allows to export the project decorated with a given listener.
	 * The project currently visible will be exported.
	 * 
	 * @param format
	 *            export format.
	 * @param fileName
	 *            name of the export file.
	 * @param bgnImage
	 *            number beginning the image counter.
	 * @param endImage
	 *            number marking the end of the image counter.
	 */
	public boolean export(int format, String fileName, int bgnImage, int endImage);

	/**
	 * This method allows to export all projects decorated with a given
	 * listener.
	 * 
	 * @param format
	 *            export format.
	 * @param fileName
	 *            name of the export file.
	 */
	public boolean export(int format, String fileName);

}
