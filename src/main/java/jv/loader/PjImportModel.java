package jv.loader;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUtil;
import jv.project.PgGeometry;
import jv.project.PgJvxSrc;
import jv.project.PjProject;

public class PjImportModel extends jv.project.PjProject {
  protected PjProject m_parentProject;
  protected PgGeometry[] m_geomList;
  protected final static int m_numModels = 15;

  public static int FULL_INFO_PANEL = 0;
  public static int SMALL_INFO_PANEL = 1;
  protected int m_infoPanelType = FULL_INFO_PANEL;

	public static String DIR_LIST = "_modelList.xml";
	
  /**
    *  Default name of directory containing geometries.
    */
  protected String  m_defBaseDir = "models/";

  /** 
    * Directory containing predefined models in the following structure:
    * <ul> baseDir
    *    <ul>    Category
    *       <ul>    ModelFile
    * Example: "jvx/orientable/rndquad.jvx".
    * <ul><em> Attention:</em><br> 
    *  The last separator "/" is strongly needed.
    */
  protected String m_baseDir;

  /**
    *  Default directory of geometries.
    */
  protected String  m_defCategory = "byu/";

  /** 
    * Subdirectory containing models of the same category, "" for none.
    * <ul><em> Attention:</em><br>
    * The last separator "/" is strongly needed.
    */
  protected String  m_category;

  /**
    *  Default  file name.
    */
  protected String  m_defFileName = "Brezel_96.byu";

  /** 
    *  Name of model file.
    * <ul><em> Attention:</em><br>
    * The separator "/" or "\" should not appear!
    */
  protected String  m_fileName;

  /** 
    *  Name of model file with relative path.
    */
  protected String  m_fullFileName = "models/byu/Brezel_96.byu";

  /**
    * Confirmation types.
    * <ul> CONFIRM_OK: Ok has been pressed. 
    * <ul> CONFIRM_CANCEL: Cancel has been pressed.
    * <ul> CONFIRM_CLICKED
    */
  public static int CONFIRM_OK=0;
  public static int CONFIRM_CANCEL=1;
  public static int CONFIRM_CLICKED=2;

  /**
    *  Confirmation type. 
    */
  protected int m_confirm;

/**
  * Set name of model.
  */
public void setFileName(String name)
{
  // This sets the full path that load and start use, not m_fileName.
  m_fullFileName = name;
}

/**
  * Get base directory for models.
 */
public String getBaseDir()
{
  return m_baseDir;
}

/**
  * set information panel type: SMALL_INFO_PANEL OR FULL_INFO_PANEL
  */

public void setTypeOfInfoPanel(int type)
{
  m_infoPanelType = type;
}

/**
 * Return information panel of project. Avoid panel for small window.
 */
public PsPanel getInfoPanel()
{
  // Every request for the info panel first sets CONFIRM_CANCEL, which removes this project's
  // geometries from the parent project when one is set.
  setConfirm(CONFIRM_CANCEL);
  if(hasInspector("Info"))
    return super.getInfoPanel();
  if (m_infoPanelType==FULL_INFO_PANEL)
    return super.getInfoPanel();

  if (m_infoPanelType==SMALL_INFO_PANEL)
  {
    // The panel class is looked up by the name of this class plus "_InfoBox"; a null result
    // returns no panel.
    PsPanel panel = (PsPanel)PsUtil.newInstance(this.getClass(), "_InfoBox");
    if(panel == null) return null;
    addInspector("Info", panel);
    return panel;
  }
  PsDebug.warning("unknown panel type.");
  return null;
}

/** 
  * Constructor.
  */
public PjImportModel()
{   
	super("Import Model");
        
  m_infoPanelType = FULL_INFO_PANEL;

  // One placeholder geometry must exist before init, because init calls init on it.
  m_geomList = new PgGeometry[1];
  m_geomList[0] = new PgJvxSrc();
  m_geomList[0].setName("Import Geometry");
  // Only an exact PjImportModel runs init here; for subclasses the call is left to them.
  if (getClass() == PjImportModel.class)
	  init();
}

/**
  * Get the confirmation type. 
  * <ul> CONFIRM_OK: Ok has been pressed. 
  * <ul> CONFIRM_CANCEL: Cancel has been pressed.
  */
public int getConfirm()
{
  return m_confirm;
}

/**
  * Set the confirmation type. 
  * <ul> CONFIRM_OK: Ok has been pressed. 
  * <ul> CONFIRM_CANCEL: Cancel has been pressed.
  */
protected void setConfirm(int confirm)
{
  m_confirm = confirm;
 
  // work through cancellation.        
  if(m_parentProject == null) return;
  if(m_geomList == null) return;
  if(m_geomList.length <= 0) return;

  // Cancel removes all geometries from the parent, OK selects the first one, and CONFIRM_CLICKED
  // changes nothing.
  if (m_confirm == CONFIRM_CANCEL)
  {
    for(int i=0; i<m_geomList.length; i++){
      m_parentProject.removeGeometry(m_geomList[i]);
    }
  }
  else if (m_confirm == CONFIRM_OK)
       m_parentProject.selectGeometry(m_geomList[0]);
}

/**
 * Set base directory for models.
*/

public void setBase(String baseDir)
{
  m_baseDir = baseDir;
}

/**
 * Set parent project.
 */
public void setParentProject(PjProject parentProject)
{
  m_parentProject = parentProject;
  if(m_parentProject == null) return;
  for(int i=0; i<m_geomList.length; i++) {
    m_parentProject.addGeometry(m_geomList[i]);
  }
}

/**
 * Load geometry from model file.
 * @param fullFileName name of model file.
 */
public boolean load(String fullFileName)
{
  if(fullFileName == null) {
    PsDebug.warning("missing fullFileName");
    return false;
  }
  // The loader gets a copy of the array, so m_geomList still holds the old objects for the
  // identity checks below.
  PgGeometry geomList[] = new PgGeometry[m_geomList.length];
	for(int i=0; i<m_geomList.length;i++) {
		geomList[i] = m_geomList[i];
	}

	geomList = PgLoader.load(geomList, fullFileName);
	if(geomList == null || geomList.length == 0 || geomList[0] == null) {
 		PsDebug.warning("loading failed");
		return false;
	}
	// Set local display option derived from type of read geometry.
	PvDisplayOption displayOption = PgLoader.getDisplayOption();
	// The read display option goes to this project's display if it has one, and otherwise to the
	// parent's display.
	if(displayOption != null) {
		// If external display is set assign read display option to it.
		if(m_display != null) {
			displayOption.configure(m_display);
		} else if(m_parentProject != null && m_parentProject.getDisplay()!=null) {
				displayOption.configure(m_parentProject.getDisplay());
		}   
	}
  m_fullFileName = fullFileName;	

	// Remove geometries which are not anymore in use.
	for(int i=Math.min(geomList.length,m_geomList.length); i < m_geomList.length; i++) {
		if(m_geomList[i] != null) {
			this.removeGeometry(m_geomList[i]); 
			if(m_parentProject != null) 
				m_parentProject.removeGeometry(m_geomList[i]);
		}
	}

	// Add/Replace new geometries to existent ones of current project.
	for(int i=0; i<Math.min(geomList.length,m_geomList.length); i++) {
    // A new object replaces the old one in both projects, while a reused object is re-added and
    // updated in place.
    if(geomList[i] != m_geomList[i]){
        this.removeGeometry(m_geomList[i]); 
        if(m_parentProject != null) {
            m_parentProject.removeGeometry(m_geomList[i]);
            if(geomList[i] != null) {
			m_parentProject.addGeometry(geomList[i]);
            }
        }
        this.addGeometry(geomList[i]); 
    }else{
        this.addGeometry(geomList[i]);
        geomList[i].update(geomList[i]);
    }
	}
	// Add new geometries to current project.
	for(int i=Math.min(geomList.length,m_geomList.length); i < geomList.length; i++) {
		if(m_parentProject != null && geomList[i] != null) {
			m_parentProject.addGeometry(geomList[i]); 
		}
		this.addGeometry(geomList[i], false); 
	}

	if(m_display != null) {
		m_display.update(m_display);
	}

	// The list is replaced only now, because the loops above index the old list.
	m_geomList = geomList;

	// Select (changed) geometry to assure update of display.
  if(m_geomList[0] != null) {
    selectGeometry(m_geomList[0]);
    if(m_parentProject != null) {
      m_parentProject.selectGeometry(m_geomList[0]);
      if(m_parentProject.isEnabledAutoFit())
        m_parentProject.fitDisplays();
      }
	}
  if(isEnabledAutoFit())
    fitDisplays();
  update(this);
  return true;
}

/**
 * Get category of geometry, usually the format.
 */
public String getCategory()
{
   return m_category;
}

/**
 * Set category of geometry, typically the file format.
 */
public void setCategory(String category)
{
  m_category = category;
}

/**
  * Load the model file and start the project.
  */
public void start()
{
    // load a model file by default
	if(m_fullFileName != null) 
		load(m_fullFileName);
	super.start();
}

/**
 * Initialize.
 */
public void init()
{ 
  super.init();
  // The code base gets a separator if needed before the default base directory is added, e.g.
  // "/home/jv" becomes "/home/jv/models/".
  m_baseDir = PsConfig.getCodeBase();
  if (!m_baseDir.endsWith("/"))
    m_baseDir += PsConfig.getFileSeparator();

  m_baseDir += m_defBaseDir;
  m_category = m_defCategory;
  m_fileName  = m_defFileName;
  m_geomList[0].init();
  // The confirmation starts as OK, so nothing is removed from a parent until a cancel.
  m_confirm = CONFIRM_OK;    

	// Register default geometry for undo states.
  addGeometry(m_geomList[0]);
  selectGeometry(m_geomList[0]);
}

/**
 * Get Name of geometry file.
 */
public String getFileName()
{
   return  m_fullFileName;
}

}
