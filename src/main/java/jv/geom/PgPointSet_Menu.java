/*
 * Builds the menus for a point set and carries out the commands chosen from them. init keeps the
 * owner as m_pointSet and fills the Info, Show, Mark, Delete, Color, Texture and Modeling menus
 * with labels taken from m_pointSetMethod. applyMethod maps a command string back to an index in
 * that same array and acts on m_pointSet. update copies the point set's display flags back into
 * the checkbox items. init must run before the other two methods, since they read m_pointSet and
 * look up items by their labels.
 */
package jv.geom;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.project.PgGeometry_Menu;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

/**
* Menu for PgPointSet. 
*/

public class PgPointSet_Menu	extends PgGeometry_Menu {

	/** Predefined actions for PgPointSet. */
	public static final int MTHD_PRINT_CENTER=0;
	/**
	 * Each constant is the index of its label in m_pointSetMethod, so the array order must match
	 * these values; inserting or reordering an entry there shifts which command every label
	 * triggers.
	 */
	public static final int MTHD_PRINT_BNDBOX=1;
	public static final int MTHD_REMOVE_VECTOR_FIELDS=2;
	public static final int MTHD_MOVE_TO_ORIGIN=3;
	public static final int MTHD_PROJECT_TO_SPHERE=4;
	public static final int MTHD_FLIP_ORIENTATION=5;
	public static final int MTHD_SHOW_VECTOR_ARROWS=6;
	public static final int MTHD_MARK_VERTICES=7;
	public static final int MTHD_UNMARK_VERTICES=8;
	public static final int MTHD_REMOVE_MARKED_VERTICES=9;
	public static final int MTHD_SHOW_MARKED_VERTICES=10;
	public static final int MTHD_SHOW_TITLE=11;
	public static final int MTHD_SHOW_VERTEX_LABELS=12;
	public static final int MTHD_ENABLE_DEFAULT_LABEL=13;
	
	public static final int MTHD_SHOW_GLOBAL_VERTEX_COLOR=14;
	public static final int MTHD_VERTEX_COLOR_FROM_VECTOR=15;
	public static final int MTHD_VERTEX_COLOR_FROM_XYZ=16;
	public static final int MTHD_VERTEX_COLOR_FROM_Z=17;
	public static final int MTHD_VERTEX_COLOR_FROM_Z_HUE=18;
	public static final int MTHD_SHOW_VERTEX_NORMAL_ARROW=19;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_XY=20;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_XZ=21;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_YZ=22;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_CYL=23;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_SPH=24;	
	public static final int MTHD_ADD_TEXTURE=25;
	public static final int MTHD_REMOVE_TEXTURE=26;
	public static final int MTHD_INCREMENT_DIMENSION=27;
	public static final int MTHD_DECREMENT_DIMENSION=28;
	public static final int MTHD_SHOW_VERTEX_TEXTURE=29;
	public static final int MTHD_MARK_ALL_VERTICES=30;
	public static final int MTHD_UNMARK_ALL_VERTICES=31;
	public static final int MTHD_REMOVE_VERTEX_NORMALS=32;

	/** Predefined methods for PgPointSet. */
	public static final String m_pointSetMethod[] = {
			PsConfig.getMessage("PrintCenter"), 
			PsConfig.getMessage("PrintBndBox"), 
			PsConfig.getMessage("RemoveAllVectorFields"), 
			PsConfig.getMessage("MoveToOrigin"), 
			PsConfig.getMessage("ProjectToSphere1"), 
			PsConfig.getMessage("FlipOrientation"),
			PsConfig.getMessage("ShowVectorArrows"), 
			PsConfig.getMessage("MarkVertices"),
			PsConfig.getMessage("UnmarkVertices"),
			PsConfig.getMessage("RemoveMarkedVertices"),
			PsConfig.getMessage("ShowMarkedVertices"),
			PsConfig.getMessage("ShowTitle"),
			PsConfig.getMessage("ShowVertexLabels"),
			PsConfig.getMessage("EnableDefaultLabel"),
			PsConfig.getMessage("ShowGlobalVertexColor"),
 			PsConfig.getMessage("MakeVertexColorFromVector"),
			PsConfig.getMessage("MakeVertexColorFromXYZ"),
			PsConfig.getMessage("MakeVertexColorFromZ"),
			PsConfig.getMessage("MakeVertexColorFromZHue"),
			PsConfig.getMessage("ShowVertexNormalArrow"),
 			PsConfig.getMessage("MakeVertexTextureFromXY"),
			PsConfig.getMessage("MakeVertexTextureFromXZ"),
			PsConfig.getMessage("MakeVertexTextureFromYZ"),
			PsConfig.getMessage("MakeVertexTextureFromCylinder"),
			PsConfig.getMessage("MakeVertexTextureFromSphere"),
			PsConfig.getMessage("AddTexture"),
			PsConfig.getMessage("RemoveTexture"),
			PsConfig.getMessage("IncrementDimension"),
			PsConfig.getMessage("DecrementDimension"),
			PsConfig.getMessage("ShowVertexTexture"),
			PsConfig.getMessage("MarkAllVertices"),
			PsConfig.getMessage("UnmarkAllVertices"),
			PsConfig.getMessage("RemoveVertexNormals")
		};	

	/** Reference to pointSet. */
	protected PgPointSet	m_pointSet;

	/**
	* Apply given method to object. 
	* @param command String proposed from ActionListener
	* @return boolean true/false if command understood/not understood 
	*/
	public boolean applyMethod(String command) {

		// See if command is understood by parent class.
		if(super.applyMethod(command)==true)
			return true;

		// Get most likely command equivalent.
		int mthd=PsMethodMenu.getIndexOfMethod(m_pointSetMethod, command);

		// Unrecognized method.
		if(mthd==-1) {
			// The command is neither a parent command nor one of this array's labels, so it is
			// reported as not handled.
			return false;
		}

		// Apply recognized method.
		switch(mthd) {
		
			case MTHD_SHOW_VECTOR_ARROWS:
				// Checkbox commands flip the current flag rather than reading the item's state, so
				// the menu and the geometry stay paired only if update keeps the items in sync.
				m_pointSet.showVectorArrows(!m_pointSet.isShowingVectorArrows());
				return true;

			case MTHD_PRINT_CENTER:
				{
					PsDebug.message("PgPointSet = "+m_pointSet.getName()+"\n	Center: ");
					PdVector cent= m_pointSet.getCenter();
					// A missing center is still a handled command; only the message differs.
					if(cent==null) {
						PsDebug.message("	 missing center");
						return true;
					}
					PsDebug.message(cent.toShortString());
				}
				return true;

			case MTHD_PRINT_BNDBOX:
				{
					PsDebug.message("PgPointSet = "+m_pointSet.getName()+"\n	Bounding Box: ");
					PdVector[] bnd= m_pointSet.getBounds();
					// With a bounding box present, its first two entries are printed in order, one
					// message each.
					if(bnd==null) {
						PsDebug.message("	 missing bounding box");
						return true;
					}
					PsDebug.message(bnd[0].toShortString());
					PsDebug.message(bnd[1].toShortString());
				}
				return true;
			
			case MTHD_REMOVE_TEXTURE:
				// Without a texture there is nothing to remove. Otherwise the image, the
				// per-vertex texture coordinates and the display flag are all cleared together, so
				// nothing tries to show coordinates without an image.
				if(m_pointSet.getTexture() == null)
					return true;
				m_pointSet.setTexture(null);
				m_pointSet.setVertexTextures(null);
				m_pointSet.showVertexTexture(false);
				return true;
					
			case MTHD_INCREMENT_DIMENSION:
				// Cases that break, rather than return, reach the final return true below, so both
				// paths report the command as handled.
				m_pointSet.setDimOfVertices(m_pointSet.getDimOfVertices()+1);
				break;

			case MTHD_DECREMENT_DIMENSION:
				m_pointSet.setDimOfVertices(m_pointSet.getDimOfVertices()-1);
				break;

			case MTHD_MAKE_VERTEX_TEXTURE_XY:
				// assureTexture installs a default image only when none is set; the coordinate
				// step below runs whatever it returns.
				assureTexture();
				// The two arguments are coordinate indices of the bounding box used for texture u
				// and v: 0 and 1 here, 0 and 2 for XZ, 1 and 2 for YZ.
				m_pointSet.makeVertexTextureFromBndBox(0,1);
				m_pointSet.showVertexTexture(true);
				return true;

			case MTHD_MAKE_VERTEX_TEXTURE_XZ:
				assureTexture();
				m_pointSet.makeVertexTextureFromBndBox(0,2);
				m_pointSet.showVertexTexture(true);
				return true;

			case MTHD_MAKE_VERTEX_TEXTURE_YZ:
				assureTexture();
				m_pointSet.makeVertexTextureFromBndBox(1,2);
				m_pointSet.showVertexTexture(true);
				return true;

			case MTHD_MAKE_VERTEX_TEXTURE_CYL:{
				assureTexture();
				PdVector cyl_axis = new PdVector(m_pointSet.getDimOfVertices());
				// The axis gets 1.0 in its last entry. For three-dimensional vertices that is
				// index 2, so the cylinder is taken around the z direction through the
				// bounding-box center.
				cyl_axis.setEntry(m_pointSet.getDimOfVertices()-1, 1.0);
				m_pointSet.makeVertexTextureFromCylinder(
						m_pointSet.getCenterOfBndBox(), cyl_axis);
				m_pointSet.showVertexTexture(true);
				return true;}

			case MTHD_MAKE_VERTEX_TEXTURE_SPH:
				assureTexture();
				m_pointSet.makeVertexTextureFromSphere(m_pointSet.getCenterOfBndBox());
				m_pointSet.showVertexTexture(true);
				return true;

			case MTHD_MOVE_TO_ORIGIN:{
				// A fresh vector of the vertex dimension is passed as the new center of the
				// bounding box.
				PdVector nullPoint = new PdVector(m_pointSet.getDimOfVertices());
				m_pointSet.setCenterOfBndBox(nullPoint);				
			}	break;
			case MTHD_PROJECT_TO_SPHERE:
				// Vertices are projected onto a sphere of radius 1.0 around getCenter, not around
				// the bounding-box center used by the texture cases.
				m_pointSet.projectToSphere(m_pointSet.getCenter(), 1.0);
				break;
			
			case MTHD_REMOVE_VECTOR_FIELDS:
				m_pointSet.removeAllVectorFields();
				break;

			case MTHD_FLIP_ORIENTATION:
				m_pointSet.flipOrientation();
				break;		

			case MTHD_SHOW_GLOBAL_VERTEX_COLOR:
				m_pointSet.showVertexColors(!m_pointSet.isShowingVertexColors());
				break;
				
			case MTHD_VERTEX_COLOR_FROM_VECTOR: {
				// Vertices and their colors are switched on only when a color could be made from
				// vector length; a failure still counts as handled.
				boolean bOk = m_pointSet.makeColorFromVectorLength();
				if(bOk) {
					m_pointSet.showVertices(true);
					m_pointSet.showVertexColors(bOk);
				}
				}	break;

			case MTHD_VERTEX_COLOR_FROM_XYZ: {
				m_pointSet.makeVertexColorsFromXYZ();
				m_pointSet.showVertexColors(true);
				m_pointSet.showVertices(true);
				// Uncheck the global color menu item.
				CheckboxMenuItem cmi = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
				// The global color item is checked while per-vertex colors are hidden (see init
				// and update), so after turning them on the item is unchecked. A null lookup means
				// the Color menu has no such item, and then nothing is changed.
				if(cmi != null)	cmi.setState(false);
				break; }

			case MTHD_VERTEX_COLOR_FROM_Z: {
				m_pointSet.makeVertexColorsFromZ();
				m_pointSet.showVertexColors(true);
				m_pointSet.showVertices(true);
				// Uncheck the global color menu item.
				CheckboxMenuItem cmi = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
				// The item is unchecked for the same reason as in the XYZ case.
				if(cmi != null)	cmi.setState(false);
				break; }

			case MTHD_VERTEX_COLOR_FROM_Z_HUE: {
				m_pointSet.makeVertexColorsFromZHue();
				m_pointSet.showVertexColors(true);
				m_pointSet.showVertices(true);
				// Uncheck the global color menu item.
				CheckboxMenuItem cmi = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
				// The item is unchecked for the same reason as in the XYZ case.
				if(cmi != null)	cmi.setState(false);
				break; }

			case MTHD_SHOW_VERTEX_NORMAL_ARROW:
				m_pointSet.showVertexNormalArrow(!m_pointSet.isShowingVertexNormalArrow());
				return true;
				
			case MTHD_SHOW_VERTEX_TEXTURE:
				m_pointSet.showVertexTexture(!m_pointSet.isShowingVertexTexture());
				return true;
				
			case MTHD_MARK_ALL_VERTICES: {
				// Tag 1 is the mark that the remove-marked command reads below. Setting it on
				// vertices 0 to nvrt-1 marks every vertex at once.
				int nvrt = m_pointSet.getNumVertices();
				for(int i=0; i<nvrt; i++) {
					m_pointSet.getVertex(i).setTag(1);
				}
				break; }

			case MTHD_UNMARK_ALL_VERTICES: {
				int nvrt = m_pointSet.getNumVertices();
				// Clears tag 1 on each vertex, undoing both mark-all and interactive marking.
				for(int i=0; i<nvrt; i++) {
					m_pointSet.getVertex(i).clearTag(1);
				}
				break; }

			case MTHD_MARK_VERTICES:
				// Set marked for all observing displays !!!
				Enumeration list = m_pointSet.getDisplays();
				// Sets major mode 9 on every display observing the point set; no vertex tag is
				// touched here. A null enumeration means no displays, and nothing happens.
				while(list!=null && list.hasMoreElements()) {
					((PvDisplayIf)list.nextElement()).setMajorMode(9);
				}
				break;

			case MTHD_UNMARK_VERTICES: {
				// Set unmarked for all observing displays !!!
				Enumeration en = m_pointSet.getDisplays();
				// Same loop as the mark case, but with major mode 11.
				while(en!=null && en.hasMoreElements()) {
					((PvDisplayIf)en.nextElement()).setMajorMode(11);
				}	
				break; }
			
			case MTHD_REMOVE_MARKED_VERTICES: {
				// Mark marked vertices as deleted.
				PdVector[] vrt= m_pointSet.getVertices();
				int nvert =  m_pointSet.getNumVertices();
				// Every vertex holding tag 1 also gets tag 2 before removeMarkedVertices is
				// called. The array from getVertices must hold at least getNumVertices entries.
				// The loop only sets tags, so its downward direction does not change the result.
				for(int i=nvert-1; i>=0; i--) {
					if(vrt[i].hasTag(1))
						vrt[i].setTag(2);
				}
				m_pointSet.removeMarkedVertices();
				}
				break;
			
			case MTHD_SHOW_MARKED_VERTICES:
				// Toggles whether tagged vertices are drawn. update mirrors this flag into the
				// Show menu item.
				m_pointSet.showTaggedVertices(!m_pointSet.isShowingTaggedVertices());
				break;

			case MTHD_SHOW_TITLE:
				m_pointSet.showTitle(!m_pointSet.isShowingTitle());
				break;

			case MTHD_SHOW_VERTEX_LABELS:
				m_pointSet.showVertexLabels(!m_pointSet.isShowingVertexLabels());
				break;
			
			case MTHD_ENABLE_DEFAULT_LABEL:
				m_pointSet.setDefaultLabelEnabled(!m_pointSet.isDefaultLabelEnabled());
				break;
			
			case MTHD_REMOVE_VERTEX_NORMALS:
				// Display of normals is switched off before the normals array is dropped, so the
				// flag never points at missing data.
				m_pointSet.showVertexNormals(false);
				m_pointSet.setVertexNormals(null);
				break;

			default:
				// Reached for a recognized label whose index has no case above; the command is
				// logged and reported as not handled.
				PsDebug.warning("method string = "+command+" does not match a constant");
				return false;
		}

		return true;
	}

	/** 
	* Dispatch update to all will the call of the super class.
	* @param event Object to be interpreted if belonging to observed geometry.
	* @return true/false id request understood/not understood. 
	*/
	public boolean update(Object event){
		// Only an event that is this very point set refreshes the menus. Any other event returns
		// false here without reaching the parent's update.
		if(event==null || event!=m_pointSet)
			 return false;

		// Activate menu items according to siginificance of available properties.
		String nameOfFunction = PsConfig.getMessage("Show");
		// hasMenu guards the lookups in case the Show menu was never built. Each item below is
		// written only when its state differs from the geometry, which avoids needless AWT
		// changes.
		if(hasMenu(nameOfFunction)) {
			
			// Show title.	
			CheckboxMenuItem cmi = (CheckboxMenuItem)getMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_TITLE]);
			if(cmi != null && cmi.getState() != m_pointSet.isShowingTitle())
				cmi.setState(m_pointSet.isShowingTitle());
		
			// Default Label.
			cmi = (CheckboxMenuItem)getMenuItem(nameOfFunction, m_pointSetMethod[MTHD_ENABLE_DEFAULT_LABEL]);
			if(cmi != null && cmi.getState() != m_pointSet.isDefaultLabelEnabled())
				cmi.setState(m_pointSet.isDefaultLabelEnabled());
				
			// Show vertex labels.
			cmi = (CheckboxMenuItem)getMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_VERTEX_LABELS]);
			if(cmi != null && cmi.getState() != m_pointSet.isShowingVertexLabels())
				cmi.setState(m_pointSet.isShowingVertexLabels());
				
			// Show marked vertices.
			cmi = (CheckboxMenuItem)getMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_MARKED_VERTICES]);
			if(cmi != null && cmi.getState() != m_pointSet.isShowingTaggedVertices())
				cmi.setState(m_pointSet.isShowingTaggedVertices());

			// Show vertex normal arrow.
			cmi = (CheckboxMenuItem)getMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_VERTEX_NORMAL_ARROW]);
			if(cmi != null && cmi.getState() != m_pointSet.isShowingVertexNormalArrow())
				cmi.setState(m_pointSet.isShowingVertexNormalArrow());

			// Show vector arrow.
			cmi = (CheckboxMenuItem)getMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_VECTOR_ARROWS]);
			if(cmi != null && cmi.getState() != m_pointSet.isShowingVectorArrow())
				cmi.setState(m_pointSet.isShowingVectorArrow());

			// Show vertex texture.
			cmi = (CheckboxMenuItem)getMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_VERTEX_TEXTURE]);
			if(cmi != null && cmi.getState() != m_pointSet.isShowingVertexTexture())
				cmi.setState(m_pointSet.isShowingVertexTexture());
		}

		nameOfFunction = PsConfig.getMessage("Color");
		if(hasMenu(nameOfFunction)) {
			// Show global color.
			CheckboxMenuItem cmi = (CheckboxMenuItem)getMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
			if(cmi != null) {
				 // The item can be used only when the point set has vertex colors. Its check mark
				 // is the inverse of isShowingVertexColors: for example, shown colors give an
				 // unchecked item.
				 if(cmi.isEnabled() != m_pointSet.hasVertexColors())
					cmi.setEnabled(m_pointSet.hasVertexColors());
				if(cmi.getState() != !m_pointSet.isShowingVertexColors())
					cmi.setState(!m_pointSet.isShowingVertexColors());
			}
		}

		// Let parent class look for more significant update.
		return super.update(event);		
	}
	
 	/** Init the menu for all menu bars.
	* @param owner PsObject owning parent object the menu is associated with.
 	*/
 	public void init(PsObject owner) {
		// The parent's menus are built first. The owner must be a PgPointSet, or the cast below
		// throws ClassCastException.
		super.init(owner);

 		m_pointSet  = (PgPointSet)owner;
 		String nameOfFunction;
 		
 	//--- Information menu ---
 		nameOfFunction = PsConfig.getMessage("Info");
		addMenu(nameOfFunction);
		// Items added with only a label are plain actions; their clicks arrive in applyMethod as
		// the same label string.
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_PRINT_CENTER]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_PRINT_BNDBOX]);
		
 	//--- Show menu ---
 		nameOfFunction = PsConfig.getMessage("Show");
		addMenu(nameOfFunction);
 		// The third argument gives each item an initial checked state. The casts to
 		// CheckboxMenuItem in applyMethod and update rely on these items having been added with a
 		// state.
 		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_TITLE], m_pointSet.isShowingTitle());
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_ENABLE_DEFAULT_LABEL], m_pointSet.isDefaultLabelEnabled());
		// Separators group the title and label toggles apart from the vertex toggles and the
		// vector-arrow toggle.
		getMenu(nameOfFunction).addSeparator();
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_VERTEX_LABELS], m_pointSet.isShowingVertexLabels());
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_MARKED_VERTICES], m_pointSet.isShowingTaggedVertices());
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_VERTEX_NORMAL_ARROW], m_pointSet.isShowingVertexNormalArrow());
		getMenu(nameOfFunction).addSeparator();
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_SHOW_VECTOR_ARROWS], m_pointSet.isShowingVectorArrow());
		
	//--- Mark menu ---
		nameOfFunction=PsConfig.getMessage("Mark");
		addMenu(nameOfFunction);
		// Interactive marking and unmarking act through the displays' modes, while the two
		// all-vertices commands set tags directly.
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_MARK_VERTICES]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_MARK_ALL_VERTICES]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_UNMARK_VERTICES]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_UNMARK_ALL_VERTICES]);
		
	//--- Delete menu ---
		nameOfFunction=PsConfig.getMessage("Delete");
		addMenu(nameOfFunction);
		// Removal commands act on the geometry at once, with no confirmation step.
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_REMOVE_MARKED_VERTICES]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_REMOVE_VERTEX_NORMALS]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_REMOVE_VECTOR_FIELDS]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_REMOVE_TEXTURE]);

 	//--- Color menu ---
 		nameOfFunction = PsConfig.getMessage("Color");
		addMenu(nameOfFunction);
		// The inverted state matches update: the item is checked when per-vertex colors are
		// hidden. It stays disabled until the point set holds vertex colors.
		MenuItem mi = addMenuItem(nameOfFunction, 
				m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR], 
				!m_pointSet.isShowingVertexColors());
		if(!m_pointSet.hasVertexColors())
			mi.setEnabled(false);
		getMenu(nameOfFunction).addSeparator();
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_XYZ]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_Z]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_Z_HUE]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_VECTOR]);

	//--- Texture ---
		nameOfFunction=PsConfig.getMessage("Texture");
		addMenu(nameOfFunction);
		// Each texture command first ensures an image and then computes per-vertex texture
		// coordinates.
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_XY]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_XZ]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_YZ]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_CYL]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_SPH]);
		
	//--- Modeling menu ---
		nameOfFunction=PsConfig.getMessage("Modeling");
		addMenu(nameOfFunction);
		// Dimension changes pass getDimOfVertices plus or minus one straight to setDimOfVertices;
		// no range is checked here.
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_INCREMENT_DIMENSION]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_DECREMENT_DIMENSION]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_MOVE_TO_ORIGIN]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_PROJECT_TO_SPHERE]);
		addMenuItem(nameOfFunction, m_pointSetMethod[MTHD_FLIP_ORIENTATION]);

 	}
 	
 	/**
 	 * Check for a vertex texture and install
 	 * some default texture if needed.
 	 * @return false if no valid vertex textures can be assured.
 	 */
 	private boolean assureTexture(){
 		// An existing texture is kept as it is, so a user's image is never replaced by the default
 		// one.
 		if(m_pointSet.getTexture() != null)
 				return true;
 		PgTexture tex = new PgTexture();
 		// The default image path is built from the configured code base plus a fixed relative
 		// path.
 		tex.setImageName(PsConfig.getCodeBase()+"images/JavaViewLogo.gif");
 		// A null result from loadImage means no image was loaded. The new texture is then left
 		// uninstalled, and false is returned.
 		if(tex.loadImage(null) == null)
 			return false;	// no image loaded
 		m_pointSet.setTexture(tex);
 		return true;
 	}
}
