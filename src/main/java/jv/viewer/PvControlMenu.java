/*
 * Builds the AWT menu bar for a PvControl. init() creates the File, Inspector, Method, Window and
 * Help menus in that order. Every label is looked up with PsConfig.getMessage from a key, and
 * every menu and item gets the PsConfig menu font. Each leaf item registers the control as its
 * ActionListener. Other code then toggles or queries single entries through integer codes in
 * enableMenu and isMenuEnabled. Several entries are created only when PsConfig.isApplication() is
 * true and otherwise stay null.
 */
package jv.viewer;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

import jv.object.PsConfig;

/**
 * The class PvControlMenu gives a straight forward implementation of the menu bar of a PvControl
 * object.
 */
class PvControlMenu extends MenuBar {
  /* Reference to the associated control. */
  protected PvControl m_control;

  /* Menus and items to select geometry, methods. */
  protected Menu m_mFile;

  /**
   * The Project entries under New and Add start disabled in init; codes 100 and 110 switch them.
   * m_mFile_New_Display has no code.
   */
  protected Menu m_mFile_New;
  protected MenuItem m_mFile_New_Project;
  protected MenuItem m_mFile_New_Geometry;
  protected MenuItem m_mFile_New_Display;
  protected Menu m_mFile_Add;
  protected MenuItem m_mFile_Add_Project;
  protected MenuItem m_mFile_Add_Geometry;

  /**
   * In applet mode the DISK import item is created but disabled.
   */
  protected Menu m_mFile_Import;
  protected MenuItem m_mFile_Import_VGP;
  protected MenuItem m_mFile_Import_DISK;
  protected MenuItem m_mFile_Import_Deserialize;

  /**
   * The image and animation export items and the Serialize submenu exist only in application mode;
   * otherwise these fields stay null.
   */
  protected Menu m_mFile_Export;
  protected MenuItem m_mFile_Export_BYU;
  protected MenuItem m_mFile_Export_FE;
  protected MenuItem m_mFile_Export_JVX;
  protected MenuItem m_mFile_Export_JVX_SMALL;
  protected MenuItem m_mFile_Export_MGS;
  protected MenuItem m_mFile_Export_MPL;
  protected MenuItem m_mFile_Export_OBJ;
  protected MenuItem m_mFile_Export_OFF;
  protected MenuItem m_mFile_Export_VRML;
  protected MenuItem m_mFile_Export_GIF;
  protected MenuItem m_mFile_Export_GIF_ANIM;
  protected MenuItem m_mFile_Export_PPM;
  protected MenuItem m_mFile_Export_PPM_ANIM;
  protected Menu m_mFile_Export_Serialize;
  protected MenuItem m_mFile_Export_Serialize_Applet;
  protected MenuItem m_mFile_Export_Serialize_Display;

  protected MenuItem m_mFile_Export_Serialize_Geometry;
  protected MenuItem m_mFile_Export_Serialize_Project;
  /**
   * Both print items are placed inside the Export menu, between separators.
   */
  protected MenuItem m_mFILE_PRINT_EPS;
  protected MenuItem m_mFILE_PRINT_PS;
  protected MenuItem m_mFile_Export_JVD;
  protected MenuItem m_mFile_Submit;
  protected MenuItem m_mFile_Close;
  /**
   * Assigned only in application mode.
   */
  protected MenuItem m_mFile_Exit;

  protected Menu m_mInspector;
  protected MenuItem m_mInspector_Project;
  protected Menu m_mInspector_Object;
  protected MenuItem m_mInspector_Object_Info;
  protected MenuItem m_mInspector_Object_Material;
  protected MenuItem m_mInspector_Object_Texture;
  protected MenuItem m_mInspector_Object_Config;
  protected MenuItem m_mInspector_Camera;
  protected MenuItem m_mInspector_Display;

  /**
   * Created empty here; this class adds no items to it, and code 3 enables or disables it as a
   * whole.
   */
  protected Menu m_mMethod;

  protected Menu m_mWindow;
  protected MenuItem m_mWindow_Animation;
  protected MenuItem m_mWindow_Console;
  protected MenuItem m_mWindow_Network;

  protected Menu m_mHelp;
  /**
   * The Language submenu is created disabled, so its items cannot be reached even though their
   * listeners are attached.
   */
  protected Menu m_mHelp_Language;
  protected MenuItem m_mHelp_Language_English;
  protected MenuItem m_mHelp_Language_German;
  protected MenuItem m_mHelp_Language_French;
  protected MenuItem m_mHelp_Language_Portuguese;

  protected MenuItem m_mHelp_Viewer;
  protected MenuItem m_mHelp_SystemProp;
  protected MenuItem m_mHelp_Fonts;
  protected MenuItem m_mHelp_Garbage;
  /**
   * Exists only in application mode, which is why code 54 checks isApplication before touching it.
   */
  protected MenuItem m_mHelp_Rsrc;
  protected MenuItem m_mHelp_Applet;
  protected MenuItem m_mHelp_About;

  /**
   * Create new menu.
   */
  private Menu newMenu(MenuBar menuBar, String i18nKey) {
    // menuBar is this object, so the call dispatches to the overriding add(Menu) below and the
    // menu font is applied.
    Menu menu = new Menu(PsConfig.getMessage(i18nKey));
    menuBar.add(menu);
    return menu;
  }

  /**
   * Add new sub-menu.
   */
  private Menu newMenu(Menu parent, String i18nKey) {
    Menu menu = new Menu(PsConfig.getMessage(i18nKey));
    // A Menu is a MenuItem, so a submenu goes through add(Menu, MenuItem) and gets the font.
    // Unlike newMenuItem, it registers no listener.
    add(parent, menu);
    return menu;
  }

  /**
   * Check whether a menu item is enabled.
   */
  public boolean isMenuEnabled(int item) {
    // Codes: 3 and 4 are the Method and Window menus, 14 is Export, 21 to 24 are the Inspector
    // entries, 40 to 42 are the Window items, 54 is the resource item, 100 to 111 are New/Add
    // Project and Geometry, and 220 to 223 are the Object inspector items.
    switch (item) {
      case 3:
        return m_mMethod.isEnabled();
      case 4:
        return m_mWindow.isEnabled();
      case 14:
        return m_mFile_Export.isEnabled();
      case 21:
        return m_mInspector_Project.isEnabled();
      case 22:
        return m_mInspector_Object.isEnabled();
      case 23:
        return m_mInspector_Camera.isEnabled();
      case 24:
        return m_mInspector_Display.isEnabled();
      case 40:
        return m_mWindow_Animation.isEnabled();
      case 41:
        return m_mWindow_Console.isEnabled();
      case 42:
        return m_mWindow_Network.isEnabled();
      case 54:
        // In applet mode the resource item was never created, so false is reported instead of
        // reading it.
        if (PsConfig.isApplication())
          return m_mHelp_Rsrc.isEnabled();
        else
          return false;
      case 100:
        return m_mFile_New_Project.isEnabled();
      case 101:
        return m_mFile_New_Geometry.isEnabled();
      case 110:
        return m_mFile_Add_Project.isEnabled();
      case 111:
        return m_mFile_Add_Geometry.isEnabled();
      case 220:
        return m_mInspector_Object_Info.isEnabled();
      case 221:
        return m_mInspector_Object_Material.isEnabled();
      case 222:
        return m_mInspector_Object_Texture.isEnabled();
      case 223:
        return m_mInspector_Object_Config.isEnabled();
    }
    // Any code not listed above reports false.
    return false;
  }

  /**
   * Create new menu bar for the given control.
   */
  public PvControlMenu(PvControl control) {
    // Must be assigned before init(), because newMenuItem reads m_control when it attaches
    // listeners.
    m_control = control;
    // Sets the font of the bar itself; menus and items get theirs in the add overrides.
    setFont(PsConfig.getFont(PsConfig.FONT_MENU));
    init();
  }

  /**
   * Add a menu to the menu bar.
   */
  public Menu add(Menu menu) {
    // Overrides MenuBar.add, so any top-level menu added later also gets the menu font.
    menu.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
    return super.add(menu);
  }

  /**
   * Add an item to the menu.
   */
  public MenuItem add(Menu menu, MenuItem item) {
    // Used for items, submenus and separators alike, so each entry carries the menu font.
    item.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
    return menu.add(item);
  }

  /**
   * Add new menu item.
   */
  private MenuItem newMenuItem(Menu menu, String i18nKey) {
    MenuItem item = new MenuItem(PsConfig.getMessage(i18nKey));
    // Every leaf item reports its action to the same control object.
    item.addActionListener(m_control);
    add(menu, item);
    return item;
  }

  /**
   * Enable menu item.
   */
  public void enableMenu(int item, boolean enable) {
    // Uses the same codes as isMenuEnabled; an unknown code is ignored without effect.
    switch (item) {
      case 3:
        m_mMethod.setEnabled(enable);
        break;
      case 4:
        m_mWindow.setEnabled(enable);
        break;
      case 14:
        m_mFile_Export.setEnabled(enable);
        break;
      case 21:
        m_mInspector_Project.setEnabled(enable);
        break;
      case 22:
        m_mInspector_Object.setEnabled(enable);
        break;
      case 23:
        m_mInspector_Camera.setEnabled(enable);
        break;
      case 24:
        m_mInspector_Display.setEnabled(enable);
        break;
      case 40:
        m_mWindow_Animation.setEnabled(enable);
        break;
      case 41:
        m_mWindow_Console.setEnabled(enable);
        break;
      case 42:
        m_mWindow_Network.setEnabled(enable);
        break;
      case 54:
        // In applet mode the resource item does not exist, so the request is dropped.
        if (PsConfig.isApplication())
          m_mHelp_Rsrc.setEnabled(enable);
        break;
      case 100:
        m_mFile_New_Project.setEnabled(enable);
        break;
      case 101:
        m_mFile_New_Geometry.setEnabled(enable);
        break;
      case 110:
        m_mFile_Add_Project.setEnabled(enable);
        break;
      case 111:
        m_mFile_Add_Geometry.setEnabled(enable);
        break;
      case 220:
        m_mInspector_Object_Info.setEnabled(enable);
        break;
      case 221:
        m_mInspector_Object_Material.setEnabled(enable);
        break;
      case 222:
        m_mInspector_Object_Texture.setEnabled(enable);
        break;
      case 223:
        m_mInspector_Object_Config.setEnabled(enable);
        break;
    }
  }

  /**
   * Build menu.
   */
  protected void init() {
    /* File. */
    m_mFile = newMenu(this, "mFile");
    // Submenus are appended to their parent in creation order, so the order of these calls is the
    // on-screen order.
    m_mFile_New = newMenu(m_mFile, "mFile_New");
    m_mFile_New_Project = newMenuItem(m_mFile_New, "mFile_New_Project");
    // Disabled until a caller passes code 100 to enableMenu.
    m_mFile_New_Project.setEnabled(false);
    m_mFile_New_Geometry = newMenuItem(m_mFile_New, "mFile_New_Geometry");
    m_mFile_New_Display = newMenuItem(m_mFile_New, "mFile_New_Display");
    m_mFile_Add = newMenu(m_mFile, "mFile_Add");
    m_mFile_Add_Project = newMenuItem(m_mFile_Add, "mFile_Add_Project");
    // Disabled until a caller passes code 110 to enableMenu.
    m_mFile_Add_Project.setEnabled(false);
    m_mFile_Add_Geometry = newMenuItem(m_mFile_Add, "mFile_Add_Geometry");
    // AWT shows an item labelled "-" as a separator line. It has no listener.
    add(m_mFile, new MenuItem("-"));

    /* Import. */
    m_mFile_Import = newMenu(m_mFile, "mFile_Import");
    m_mFile_Import_VGP = newMenuItem(m_mFile_Import, "mFile_Import_VGP");
    m_mFile_Import_DISK = newMenuItem(m_mFile_Import, "mFile_Import_DISK");
    // Disk import is available only when running as an application.
    if (!PsConfig.isApplication())
      m_mFile_Import_DISK.setEnabled(false);
    m_mFile_Import_Deserialize = newMenuItem(m_mFile_Import, "mFile_Import_Deserialize");

    /* Export other files. */
    m_mFile_Export = newMenu(m_mFile, "mFile_Export");
    m_mFile_Export_BYU = newMenuItem(m_mFile_Export, "mFile_Export_BYU");
    m_mFile_Export_FE = newMenuItem(m_mFile_Export, "mFile_Export_FE");
    m_mFile_Export_JVX = newMenuItem(m_mFile_Export, "mFile_Export_JVX");
    m_mFile_Export_JVX_SMALL = newMenuItem(m_mFile_Export, "mFile_Export_JVX_SMALL");
    m_mFile_Export_MGS = newMenuItem(m_mFile_Export, "mFile_Export_MGS");
    m_mFile_Export_MPL = newMenuItem(m_mFile_Export, "mFile_Export_MPL");
    m_mFile_Export_OBJ = newMenuItem(m_mFile_Export, "mFile_Export_OBJ");
    m_mFile_Export_OFF = newMenuItem(m_mFile_Export, "mFile_Export_OFF");
    m_mFile_Export_VRML = newMenuItem(m_mFile_Export, "mFile_Export_VRML");
    // The image, animation and serialize exports appear only in application mode. In an applet the
    // Export menu goes straight from VRML to the print separator.
    if (PsConfig.isApplication()) {
      add(m_mFile_Export, new MenuItem("-"));
      m_mFile_Export_GIF = newMenuItem(m_mFile_Export, "mFile_Export_GIF");
      m_mFile_Export_GIF_ANIM = newMenuItem(m_mFile_Export, "mFile_Export_GIF_ANIM");
      m_mFile_Export_PPM = newMenuItem(m_mFile_Export, "mFile_Export_PPM");
      m_mFile_Export_PPM_ANIM = newMenuItem(m_mFile_Export, "mFile_Export_PPM_ANIM");
      m_mFile_Export_Serialize = newMenu(m_mFile_Export, "mFile_Export_Serialize");
      m_mFile_Export_Serialize_Display =
          newMenuItem(m_mFile_Export_Serialize, "mFile_Export_Serialize_Display");
      m_mFile_Export_Serialize_Geometry =
          newMenuItem(m_mFile_Export_Serialize, "mFile_Export_Serialize_Geometry");
    }

    // This separator and the entries below are added in both modes.
    add(m_mFile_Export, new MenuItem("-"));
    m_mFILE_PRINT_EPS = newMenuItem(m_mFile_Export, "mFILE_PRINT_EPS");
    m_mFILE_PRINT_PS = newMenuItem(m_mFile_Export, "mFILE_PRINT_PS");
    add(m_mFile_Export, new MenuItem("-"));
    m_mFile_Export_JVD = newMenuItem(m_mFile_Export, "mFile_Export_JVD");

    add(m_mFile, new MenuItem("-"));
    m_mFile_Submit = newMenuItem(m_mFile, "mFile_Submit");
    m_mFile_Close = newMenuItem(m_mFile, "mFile_Close");
    // Only an application gets an Exit entry; an applet ends with Close.
    if (PsConfig.isApplication())
      m_mFile_Exit = newMenuItem(m_mFile, "mFile_Exit");

    /* Inspector. */
    m_mInspector = newMenu(this, "mInspector");
    m_mInspector_Project = newMenuItem(m_mInspector, "mInspector_Project");
    m_mInspector_Object = newMenu(m_mInspector, "mInspector_Object");
    m_mInspector_Object_Info = newMenuItem(m_mInspector_Object, "mInspector_Object_Info");
    m_mInspector_Object_Material =
        newMenuItem(m_mInspector_Object, "mInspector_Object_Material");
    m_mInspector_Object_Texture =
            newMenuItem(m_mInspector_Object, "mInspector_Object_Texture");
    // The Texture and Config inspectors start disabled; codes 222 and 223 enable them.
    m_mInspector_Object_Texture.setEnabled(false);
    m_mInspector_Object_Config = newMenuItem(m_mInspector_Object, "mInspector_Object_Config");
    m_mInspector_Object_Config.setEnabled(false);
    m_mInspector_Camera = newMenuItem(m_mInspector, "mInspector_Camera");
    m_mInspector_Display = newMenuItem(m_mInspector, "mInspector_Display");

    /* Method. */
    m_mMethod = newMenu(this, "mMethod");

    /* Window. */
    m_mWindow = newMenu(this, "mWindow");
    m_mWindow_Animation = newMenuItem(m_mWindow, "mWindow_Animation");
    m_mWindow_Console = newMenuItem(m_mWindow, "mWindow_Console");
    m_mWindow_Network = newMenuItem(m_mWindow, "mWindow_Network");
    // Network starts disabled; code 42 enables it.
    m_mWindow_Network.setEnabled(false);

    /* Help. */
    m_mHelp = newMenu(this, "mHelp");

    m_mHelp_Language = newMenu(m_mHelp, "mHelp_Language");
    // Disabling the submenu greys out all four language items; no code in enableMenu reaches it.
    m_mHelp_Language.setEnabled(false);
    m_mHelp_Language_English = newMenuItem(m_mHelp_Language, "mHelp_Language_English");
    m_mHelp_Language_German = newMenuItem(m_mHelp_Language, "mHelp_Language_German");
    m_mHelp_Language_French = newMenuItem(m_mHelp_Language, "mHelp_Language_French");
    m_mHelp_Language_Portuguese = newMenuItem(m_mHelp_Language, "mHelp_Language_Portuguese");

    m_mHelp_Viewer = newMenuItem(m_mHelp, "mHelp_Viewer");
    m_mHelp_Fonts = newMenuItem(m_mHelp, "mHelp_Fonts");
    m_mHelp_Garbage = newMenuItem(m_mHelp, "mHelp_Garbage");
    m_mHelp_SystemProp = newMenuItem(m_mHelp, "mHelp_SystemProp");
    add(m_mHelp, new MenuItem("-"));
    // The resource entry is added, disabled, only in application mode; code 54 is the only way to
    // enable it.
    if (PsConfig.isApplication()) {
      m_mHelp_Rsrc = newMenuItem(m_mHelp, "mHelp_Rsrc");
      m_mHelp_Rsrc.setEnabled(false);
    }
    m_mHelp_Applet = newMenuItem(m_mHelp, "mHelp_Applet");
    m_mHelp_About = newMenuItem(m_mHelp, "mHelp_About");
  }
}
