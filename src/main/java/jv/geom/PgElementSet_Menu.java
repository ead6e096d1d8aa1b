/*
 * Builds and drives the menu of an element set: each MTHD_ constant is the index of its label in
 * m_elementSetMethod. init creates the Info, Show, Mark, Delete, Color and Modeling menus from
 * those labels. applyMethod maps a chosen label back to its index and calls the matching operation
 * on m_elementSet. update copies the set's display flags back into the checkbox items. init must
 * run first, because it sets m_elementSet, which applyMethod and update both read.
 * m_prevDisplayMode carries the displays' major mode from a mark or unmark action to the next
 * removal of marked elements.
 */
package jv.geom;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.project.PvDisplayIf;
import jv.vecmath.PiVector;

/**
* The PgElementSet_Menu class is a Menu for the Polygon Element Geometry Class.
* It should be used in conjunction with the PgElementSet class.
*/
public	class	PgElementSet_Menu	extends PgPointSet_Menu
{
	 // Identify method strings with index numbers.
	 public static final int 	 MTHD_CLOSE_BOUNDARY = 0;
	 /**
	  * Each constant is used directly as an array index into m_elementSetMethod, so its value must
	  * equal the position of its label there; the values run from 0 to 43 against the 44 labels.
	  */
	 public static final int 	 MTHD_CONSTRAIN_BOUNDARY = 1;
	 public static final int 	 MTHD_CHECK_NEIGHBOUR = 2;
	 public static final int 	 MTHD_MAKE_NEIGHBOUR = 3;
	 public static final int 	 MTHD_MAKE_VERTEX_NORMALS = 4;
	 public static final int 	 MTHD_MAKE_ELEMENT_NORMALS = 5;
	 public static final int 	 MTHD_REMOVE_UNUSED_VERTICES = 6;
	 public static final int 	 MTHD_MARK_ELEMENTS = 7;
	 public static final int 	 MTHD_UNMARK_ELEMENTS = 8;
	 public static final int 	 MTHD_REMOVE_MARKED_ELEMENTS = 9;
	 public static final int 	 MTHD_SHOW_MARKED_ELEMENTS = 10;
	 public static final int 	 MTHD_MARK_EDGES = 11;
	 public static final int 	 MTHD_UNMARK_EDGES = 12;
	 public static final int 	 MTHD_REMOVE_MARKED_EDGES = 13;
	 public static final int 	 MTHD_SHOW_MARKED_EDGES = 14;
	 public static final int 	 MTHD_MARK_BOUNDARIES = 15;
	 public static final int 	 MTHD_UNMARK_BOUNDARIES = 16;
	 public static final int 	 MTHD_REMOVE_MARKED_BOUNDARIES = 17;
	 public static final int 	 MTHD_SHOW_MARKED_BOUNDARIES = 18;
	 public static final int 	 MTHD_SHOW_BACKFACE = 19;
	 public static final int 	 MTHD_COMPUTE_AREA = 20;
	 public static final int 	 MTHD_COMPUTE_VOLUME = 21;
	 public static final int 	 MTHD_COMPUTE_L2NORM = 22;
	 public static final int 	 MTHD_TRIANGULATE = 23;
	 public static final int 	 MTHD_FLIP_EDGES = 24;
	 public static final int 	 MTHD_REFINE_INTO_FOUR = 25;
	 public static final int 	 MTHD_PRINT_EDGE_LIST = 26;
	 public static final int 	 MTHD_PRINT_BND_LIST = 27;
	 public static final int 	 MTHD_SHOW_GLOBAL_ELEMENT_COLOR = 28;
	 public static final int 	 MTHD_ELEMENT_COLOR_FROM_XYZ = 29;
	 public static final int 	 MTHD_ELEMENT_COLOR_FROM_Z = 30;
	 public static final int 	 MTHD_ELEMENT_COLOR_FROM_Z_HUE = 31;
	 public static final int 	 MTHD_SHOW_EDGE_LABELS = 32;
	 public static final int 	 MTHD_SHOW_ELEMENT_LABELS = 33;
	 public static final int 	 MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR = 34;
	 public static final int 	 MTHD_SHOW_FRONT_COLOR_ON_BACK = 35;
	 public static final int 	 MTHD_SHOW_ELEMENT_NORMAL_ARROW = 36;
	 public static final int 	 MTHD_RESET_BOUNDARY_NORMALS = 37;
	 public static final int 	 MTHD_SHOW_ELEMENT_TEXTURE = 38;
	 public static final int 	 MTHD_MARK_ALL_ELEMENTS = 39;
	 public static final int 	 MTHD_UNMARK_ALL_ELEMENTS = 40;
	 public static final int 	 MTHD_REMOVE_ELEMENT_NORMALS = 41;
	 public static final int 	 MTHD_REMOVE_ELEMENT_TEXTURE = 42;
	 /**
	  * The last index, 43, matches the final label in the array; a new action needs its label
	  * appended at the position given by its new constant.
	  */
	 public static final int 	 MTHD_ELEMENT_FROM_VERTEX_TEXTURE = 43;

	 // Identify method names for PgElementSet.
	 public final static String	m_elementSetMethod[] = {
		PsConfig.getMessage("CloseBoundaries"),
		PsConfig.getMessage("ConstrainBoundaries"),
		PsConfig.getMessage("CheckNeighbour"),
		PsConfig.getMessage("MakeNeighbour"),
		PsConfig.getMessage("MakeVertexNormals"),
		PsConfig.getMessage("MakeElementNormals"),
		PsConfig.getMessage("RemoveUnusedVertices"),
		PsConfig.getMessage("MarkElements"),
		PsConfig.getMessage("UnmarkElements"),
		PsConfig.getMessage("RemoveMarkedElements"),
		PsConfig.getMessage("ShowMarkedElements"),
		PsConfig.getMessage("MarkEdges"),
		PsConfig.getMessage("UnmarkEdges"),
		PsConfig.getMessage("RemoveMarkedEdges"),
		PsConfig.getMessage("ShowMarkedEdges"),
		PsConfig.getMessage("MarkBoundaries"),
		PsConfig.getMessage("UnmarkBoundaries"),
		PsConfig.getMessage("RemoveMarkedBoundaries"),
		PsConfig.getMessage("ShowMarkedBoundaries"),
		PsConfig.getMessage("cBackface"),
		PsConfig.getMessage("ComputeArea"),
		PsConfig.getMessage("ComputeVolume"),
		PsConfig.getMessage("ComputeL2Norm"),
		PsConfig.getMessage("Triangulate"),
		PsConfig.getMessage("FlipEdges"),
		PsConfig.getMessage("RefineIntoFour"),
		PsConfig.getMessage("PrintEdgeList"),
		PsConfig.getMessage("PrintBoundaries"),
		PsConfig.getMessage("ShowGlobalElementColor"),
		PsConfig.getMessage("MakeElementColorFromXYZ"),
		PsConfig.getMessage("MakeElementColorFromZ"),
		PsConfig.getMessage("MakeElementColorFromZHue"),
		PsConfig.getMessage("ShowEdgeLabels"),
		PsConfig.getMessage("ShowElementLabels"),
		PsConfig.getMessage("ShowGlobalElementBackColor"),
		PsConfig.getMessage("ShowFrontColorOnBack"),
		PsConfig.getMessage("ShowElementNormalArrow"),
		PsConfig.getMessage("ResetBoundaryNormals"),
		PsConfig.getMessage("ShowElementTexture"),
		PsConfig.getMessage("MarkAllElements"),
		PsConfig.getMessage("UnmarkAllElements"),
		PsConfig.getMessage("RemoveElementNormals"),
		PsConfig.getMessage("RemoveElementTexture"),
		PsConfig.getMessage("ElementFromVertexTexture")
	 };


	/**
	 * Element set this menu belongs to.
	 */
	protected PgElementSet	m_elementSet;

	/**
	 * Previous Major Mode of all the associated displays.
	 */
	private int m_prevDisplayMode = -1;
	

	/**
	 * Applies the menu method with the given name
	 * to the associated geometry.
	 */
	public boolean applyMethod(String method) {
		// The superclass gets the first chance at every label. A label it handles returns true
		// here and never reaches the switch, so a label shared with the superclass always runs the
		// superclass action.
		if (super.applyMethod(method)) return true;

		// The lookup compares the label text returned by PsConfig.getMessage, not a key. An
		// unknown label yields -1 and false, so a caller can offer it to another handler.
		switch (PsMethodMenu.getIndexOfMethod (m_elementSetMethod, method)) {
			case -1: return false;
        
			// Cases ending in break and cases returning true directly both report success; the
			// shared exit below also returns true.
			case MTHD_CLOSE_BOUNDARY:
					m_elementSet.close();
					break;

			case MTHD_CONSTRAIN_BOUNDARY:
	 				// Boundaries carrying tag 2 are skipped. A failed constrain only logs a
	 				// warning with the boundary's index, and the loop goes on with the next
	 				// boundary.
	 				PgBndPolygon[] bl = m_elementSet.getBoundaries();
 					for (int i=0; i<bl.length; i++) {
						// tag 2 marks deleted boundaries
						if (!bl[i].hasTag(2))
							if (!bl[i].constrain())
								PsDebug.warning("constrain failed on bnd = "+i);
					}
					return true;

			// Only runs the consistency check; nothing else is changed.
			case MTHD_CHECK_NEIGHBOUR:
					m_elementSet.checkNeighbour();
					return true;

			case MTHD_MAKE_NEIGHBOUR:
					m_elementSet.makeNeighbour();
					break;

			// Normals are computed first and then switched on, so the new normals become visible
			// at once.
			case MTHD_MAKE_VERTEX_NORMALS:
					m_elementSet.makeVertexNormals();
					m_elementSet.showVertexNormals(true);
					break;
 
			case MTHD_MAKE_ELEMENT_NORMALS:
					m_elementSet.makeElementNormals();
					m_elementSet.showElementNormals(true);
					break;

			case MTHD_REMOVE_UNUSED_VERTICES:
					m_elementSet.removeUnusedVertices();
					break;

			// For every display of the set, the current major mode is saved in m_prevDisplayMode
			// before switching the display to mode 10. With several displays, only the mode of the
			// last one enumerated is kept.
			case	MTHD_MARK_ELEMENTS: {
					Enumeration em = m_elementSet.getDisplays();
					PvDisplayIf pdi;
					while (em != null && em.hasMoreElements()) {
						pdi = (PvDisplayIf) em.nextElement();
						m_prevDisplayMode = pdi.getMajorMode();
						pdi.setMajorMode(10);
					}
					}
					break;

			// Takes the same steps as the mark case: every display is switched to mode 10, and the
			// saved previous mode is overwritten.
			case	MTHD_UNMARK_ELEMENTS: {
					Enumeration em = m_elementSet.getDisplays();
					PvDisplayIf pdi;
					while (em != null && em.hasMoreElements()) {
						pdi = (PvDisplayIf) em.nextElement();
						m_prevDisplayMode = pdi.getMajorMode();
						pdi.setMajorMode(10);
					}
					}
					break;

			// Elements carrying tag 1 also get tag 2, walking from the last index down to 0, and
			// then removeMarkedElements runs. Tag 1 is the tag set by the mark-all case.
			case	MTHD_REMOVE_MARKED_ELEMENTS: {
					int id;
					PiVector[] es = m_elementSet.getElements();
					// elements tagged 1 (marked) get tag 2 for removal
					for (id = m_elementSet.getNumElements()-1; id >= 0; id--)
						if (es[id].hasTag(1))
							es[id].setTag(2);
					m_elementSet.removeMarkedElements();

					// Restores the displays only when a mark or unmark action saved a mode since
					// the last removal. Example: a display in mode 0 is marked, which saves 0 and
					// switches it to 10; removing sets it back to 0 and resets the saved value to
					// -1, so the next mark records afresh.
					if (m_prevDisplayMode != -1) {
						Enumeration em = m_elementSet.getDisplays();
						while (em != null && em.hasMoreElements())
							((PvDisplayIf) em.nextElement()).setMajorMode(m_prevDisplayMode);
						// to allow storing new previous mode
						m_prevDisplayMode = -1;
					}
				}
				break;

			// Toggles the flag by setting the negation of its current value; update later copies
			// the new flag into the Show checkbox.
			case	MTHD_SHOW_MARKED_ELEMENTS:
					m_elementSet.showTaggedElements(!m_elementSet.isShowingTaggedElements());
					break;

			// Same read-and-negate toggle, for back-face display.
			case MTHD_SHOW_BACKFACE:
					m_elementSet.showBackface(!m_elementSet.isShowingBackface());
					break;

			// Only prints the set's name and area through PsDebug; the geometry is not changed.
			case MTHD_COMPUTE_AREA:
					PsDebug.message("Surface Area PgElementSet = "
					+m_elementSet.getName());
					PsDebug.message("	 Area = "+m_elementSet.getArea());
					return true;

			case MTHD_COMPUTE_VOLUME:
					PsDebug.message("Volume with Origin of PgElementSet = "
					+m_elementSet.getName());
					PsDebug.message("	 Volume = "+m_elementSet.getVolume());
					return true;

			// Prints the L2 norm, then also calls getL2Matrix with a null argument before
			// returning.
			case MTHD_COMPUTE_L2NORM:
					PsDebug.message("L2 norm of identity map of PgElementSet = "
					+m_elementSet.getName());
					PsDebug.message("	 L2 Norm = "+m_elementSet.getL2Norm());
					m_elementSet.getL2Matrix(null);
					return true;

			// Uses the static triangulate, which takes the set as its argument instead of acting
			// as an instance call.
			case MTHD_TRIANGULATE:
					PgElementSet.triangulate(m_elementSet);
					break;

			case MTHD_FLIP_EDGES:
					m_elementSet.flipEdges();
					break;

			case MTHD_PRINT_EDGE_LIST:
					PsDebug.message("Edge List of PgElementSet = "
					+m_elementSet.getName());
					PsDebug.message(m_elementSet.printEdgeList());
					return true; // no need for update

			// A null or zero-length boundary list prints a single "Empty" message. Otherwise each
			// entry is printed in order, and entries carrying tag 2 are reported as DELETED
			// instead of listing their contents; this is the same tag the constrain case skips.
			case MTHD_PRINT_BND_LIST: {
					PsDebug.message("Boundary List of PgElementSet = "
					+m_elementSet.getName());
					if (m_elementSet.m_bndList == null
					|| m_elementSet.m_bndList.length == 0) {
						PsDebug.message("	 Empty Boundary List");
						return true;
					}
					for (int i = 0; i<m_elementSet.m_bndList.length; i++) {
						if ((m_elementSet.m_bndList[i]).hasTag(2)) {
							PsDebug.message("	 Boundary List["+i+"] = DELETED");
						}
						else {
							PsDebug.message("	 Boundary List["+i+"] = ");
							PsDebug.message((m_elementSet.m_bndList[i]).toString());
						}
					}
				}
				return true; // no need for update

			case MTHD_SHOW_GLOBAL_ELEMENT_COLOR:
				m_elementSet.showElementColors(!m_elementSet.isShowingElementColors());
				break;

			// Computes per-element colors, turns element colors and elements on, then clears the
			// global color checkbox. That checkbox is checked when element colors are not shown
			// (see update), so clearing it matches the new state; it is skipped when the Color
			// menu has no such item.
			case MTHD_ELEMENT_COLOR_FROM_XYZ: {
				m_elementSet.makeElementColorsFromXYZ();
				m_elementSet.showElementColors(true);
				m_elementSet.showElements(true);
				CheckboxMenuItem cmi = (CheckboxMenuItem) getMenuItem(PsConfig.getMessage("Color"), m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
				if (cmi != null) cmi.setState(false);
				}
				break;

			// Same sequence as the XYZ case, with colors taken from the z coordinate.
			case MTHD_ELEMENT_COLOR_FROM_Z: {
				m_elementSet.makeElementColorsFromZ();
				m_elementSet.showElementColors(true);
				m_elementSet.showElements(true);
				CheckboxMenuItem cmi = (CheckboxMenuItem) getMenuItem(PsConfig.getMessage("Color"), m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
				if (cmi != null) cmi.setState(false);
				}
			 	break;

		// Same sequence again, with the z-based hue coloring.
		case MTHD_ELEMENT_COLOR_FROM_Z_HUE: {
				m_elementSet.makeElementColorsFromZHue();
				m_elementSet.showElementColors(true);
				m_elementSet.showElements(true);
				CheckboxMenuItem cmi = (CheckboxMenuItem) getMenuItem(PsConfig.getMessage("Color"), m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
				if (cmi != null) cmi.setState(false);
			}
			break;

			case MTHD_SHOW_ELEMENT_LABELS:
					m_elementSet.showElementLabels(!m_elementSet.isShowingElementLabels());
					break;

			// Element normals are created first if the set has none, then per-element back colors
			// are toggled.
			case MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR:
					if (!m_elementSet.hasElementNormals())
						m_elementSet.makeElementNormals();
					m_elementSet.showElementBackColors(!m_elementSet.isShowingElementBackColors());
					break;

			// If either back-color mode is on, both are turned off and the back-color checkbox is
			// disabled. Otherwise the single back color is turned on. The checkbox is then enabled
			// only when back colors exist, and checked when none exist. Last, per-element back
			// colors are set to the inverse of the checkbox. Example: back colors exist and the
			// box is unchecked, so showing (false) equals the state (false), and
			// showElementBackColors(true) runs.
			case MTHD_SHOW_FRONT_COLOR_ON_BACK: {
				if (!m_elementSet.hasElementNormals())
					m_elementSet.makeElementNormals();
				if (m_elementSet.isShowingElementBackColor() || m_elementSet.isShowingElementBackColors()) {
					m_elementSet.showElementBackColor(false);
					m_elementSet.showElementBackColors(false);
					// if back colors not used should disable menu item
					MenuItem mi = (CheckboxMenuItem) getMenuItem(PsConfig.getMessage("Color"),
																						m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR]);
					if (mi != null) {
						if (mi.isEnabled())
							mi.setEnabled(false);
					}
				}
				else {
					m_elementSet.showElementBackColor(true);
					// if back colors not used enable menu once again
					CheckboxMenuItem bc_cmi = (CheckboxMenuItem) getMenuItem(PsConfig.getMessage("Color"),
																										m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR]);
					if (bc_cmi != null) {
						if (bc_cmi.isEnabled() != m_elementSet.hasElementBackColors())
							bc_cmi.setEnabled(m_elementSet.hasElementBackColors());
						if (!m_elementSet.hasElementBackColors())
							bc_cmi.setState(true);
						if (m_elementSet.isShowingElementBackColors() == bc_cmi.getState())
							m_elementSet.showElementBackColors(!bc_cmi.getState());
					}
				}
				}
				break;

			// Toggles the normal arrow and returns immediately; the result is the same true as the
			// shared exit.
			case MTHD_SHOW_ELEMENT_NORMAL_ARROW:
					m_elementSet.showElementNormalArrow(!m_elementSet.isShowingElementNormalArrow());
					return true;
			case MTHD_RESET_BOUNDARY_NORMALS:
					m_elementSet.resetBoundaryNormals();
					break;

			case MTHD_SHOW_ELEMENT_TEXTURE:
					m_elementSet.showElementTexture(!m_elementSet.isShowingElementTextures());
					break;

			// Sets tag 1 on each element; this is the tag the removal case converts to tag 2.
			case MTHD_MARK_ALL_ELEMENTS:
					int numElements = m_elementSet.getNumElements();
					for (int i=0; i<numElements; i++)
						m_elementSet.getElement(i).setTag(1);
					break;

			// Clears tag 1 from each element, so the next removal finds nothing marked.
			case MTHD_UNMARK_ALL_ELEMENTS:
					int num = m_elementSet.getNumElements();
					for (int i=0; i<num; i++)
						m_elementSet.getElement(i).clearTag(1);
					break;

			// Hides element normals before discarding them by setting the array to null.
			case MTHD_REMOVE_ELEMENT_NORMALS:
					m_elementSet.showElementNormals(false);
					m_elementSet.setElementNormals(null);
					break;

			// Reached by labels that are found in the array but have no case here, such as
			// MTHD_MARK_EDGES: an error is logged and false is returned.
			default:
					PsDebug.error("method string = "+method+" does not match a constant", this);
					return false;
		}
		return true;
	}

	/**
	 * Updates the menu entries from the state of the associated element set.
	 * @param	event	object that is responsible for the update
	 */
	public boolean update(Object event) {
		/** For responses to messages of my geometry.	*/
		if (event != null) {
			// Reacts only when the event is this menu's own element set. Any other event,
			// including null, returns false without calling the superclass update.
			if (event == m_elementSet) {
				// show element color toggle
				String s = PsConfig.getMessage("Color");
				// Both Color checkboxes use an inverted mapping: the item is checked when the set
				// is not showing that coloring. Example: isShowingElementColors true gives state
				// false. The global color item is enabled exactly when the set has element colors.
				if (hasMenu(s)) {
					CheckboxMenuItem cmi = (CheckboxMenuItem) getMenuItem(s,
									m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
					if (cmi != null) {
						if (cmi.isEnabled() != m_elementSet.hasElementColors())
							cmi.setEnabled(m_elementSet.hasElementColors());
						if (cmi.getState() != !m_elementSet.isShowingElementColors())
							cmi.setState(!m_elementSet.isShowingElementColors());
					}

					// show element back color toggle
					CheckboxMenuItem back_cmi = null;
					// The back-color item's enabled state is only adjusted while some back
					// coloring is shown, and its checked state is synced only while it is enabled.
					// The disabled state set by the front-on-back action therefore stays until
					// back coloring is shown again.
					cmi = (CheckboxMenuItem) getMenuItem(s, m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR]);
					if (cmi != null) {
						if (m_elementSet.isShowingElementBackColor() || m_elementSet.isShowingElementBackColors())
							if (cmi.isEnabled() != m_elementSet.hasElementBackColors())
								cmi.setEnabled(m_elementSet.hasElementBackColors());
						if (cmi.isEnabled() && cmi.getState() != !m_elementSet.isShowingElementBackColors())
							cmi.setState(!m_elementSet.isShowingElementBackColors());
					}

					// show element front on back color toggle
					back_cmi = (CheckboxMenuItem) getMenuItem(s,
							m_elementSetMethod[MTHD_SHOW_FRONT_COLOR_ON_BACK]);
					// The front-on-back item is checked exactly when neither back-color mode is
					// on, the same rule init uses for its starting state.
					if (back_cmi != null) {
						if (m_elementSet.isShowingElementBackColor()
								|| m_elementSet.isShowingElementBackColors()) {
							if (back_cmi.getState())
								back_cmi.setState(false);
						}
						else {
							if (!back_cmi.getState())
								back_cmi.setState(true);
						}
					}
				}

				// menu Show
				s = PsConfig.getMessage("Show");
				// Show items mirror their flags directly, not inverted. Each item is only written
				// when it differs, and is skipped when the menu has no such item.
				if (hasMenu(s)) {
						CheckboxMenuItem cmi = null;
						cmi = (CheckboxMenuItem) getMenuItem(s, m_elementSetMethod[MTHD_SHOW_ELEMENT_LABELS]);
						if (cmi != null) {
								if (cmi.getState() != m_elementSet.isShowingElementLabels())
										cmi.setState(m_elementSet.isShowingElementLabels());
						}

						cmi = (CheckboxMenuItem) getMenuItem(s, m_elementSetMethod[MTHD_SHOW_MARKED_ELEMENTS]);
						if (cmi != null) {
								if (cmi.getState() != m_elementSet.isShowingTaggedElements())
										cmi.setState(m_elementSet.isShowingTaggedElements());
						}

						cmi = (CheckboxMenuItem) getMenuItem(s, m_elementSetMethod[MTHD_SHOW_ELEMENT_NORMAL_ARROW]);
						if (cmi != null) {
								if (cmi.getState() != m_elementSet.isShowingElementNormalArrow())
										cmi.setState(m_elementSet.isShowingElementNormalArrow());
						}

						cmi = (CheckboxMenuItem) getMenuItem(s, m_elementSetMethod[MTHD_SHOW_BACKFACE]);
						if (cmi != null) {
								if (cmi.getState() != m_elementSet.isShowingBackface())
										cmi.setState(m_elementSet.isShowingBackface());
						}

						cmi = (CheckboxMenuItem) getMenuItem(s, m_elementSetMethod[MTHD_SHOW_ELEMENT_TEXTURE]);
						if (cmi != null) {
								if (cmi.getState() != m_elementSet.isShowingElementTextures())
										cmi.setState(m_elementSet.isShowingElementTextures());
						}
				}
				// Runs the superclass update after this class's own items are synced and returns
				// its result.
				return super.update(event);
			}
		}

		return false;
	}

	/**
	 * Initializes the menu.
	 * @param obj element set corresponding to this menu.
	 */
	public void init(PsObject obj)
	{
			// Call super classes initialization first.
			super.init(obj);
			// The object must be a PgElementSet, or the cast throws. m_elementSet is assigned only
			// after super.init returns.
			m_elementSet = (PgElementSet)obj;
		// add info
		String s = PsConfig.getMessage("Info");
		// Info entries are plain action items with no checkbox state.
		addMenu(s);
		addMenuItem(s, m_elementSetMethod[MTHD_PRINT_EDGE_LIST]);
		addMenuItem(s, m_elementSetMethod[MTHD_PRINT_BND_LIST]);
		addMenuItem(s, m_elementSetMethod[MTHD_COMPUTE_AREA]);
		addMenuItem(s, m_elementSetMethod[MTHD_COMPUTE_VOLUME]);
		addMenuItem(s, m_elementSetMethod[MTHD_COMPUTE_L2NORM]);
		addMenuItem(s, m_elementSetMethod[MTHD_CHECK_NEIGHBOUR]);

		// add show options
		String showMenu = PsConfig.getMessage("Show");
		addMenu(showMenu);
		getMenu(showMenu).addSeparator();
		// Each Show checkbox starts from the set's current flag, using the same direct mapping
		// that update applies later.
		addMenuItem(showMenu, m_elementSetMethod[MTHD_SHOW_ELEMENT_LABELS], m_elementSet.isShowingElementLabels());
		addMenuItem(showMenu, m_elementSetMethod[MTHD_SHOW_MARKED_ELEMENTS], m_elementSet.isShowingTaggedElements());
		addMenuItem(showMenu, m_elementSetMethod[MTHD_SHOW_ELEMENT_NORMAL_ARROW], m_elementSet.isShowingElementNormalArrow());
		addMenuItem(showMenu, m_elementSetMethod[MTHD_SHOW_BACKFACE], m_elementSet.isShowingBackface());

		// add mark options
		String markMenu = PsConfig.getMessage("Mark");
		addMenu(markMenu);
		getMenu(markMenu).addSeparator();
		// The mark and unmark entries drive the display mode switch and the tag 1 handling in
		// applyMethod.
		addMenuItem(markMenu, m_elementSetMethod[MTHD_MARK_ELEMENTS]);
		addMenuItem(markMenu, m_elementSetMethod[MTHD_MARK_ALL_ELEMENTS]);
		addMenuItem(markMenu, m_elementSetMethod[MTHD_UNMARK_ELEMENTS]);
		addMenuItem(markMenu, m_elementSetMethod[MTHD_UNMARK_ALL_ELEMENTS]);

		// add delete options
		String deleteMenu = PsConfig.getMessage("Delete");
		addMenu(deleteMenu);
		// The separator splits removal of unused vertices from the removals that act on marked
		// elements and normals.
		addMenuItem(deleteMenu, m_elementSetMethod[MTHD_REMOVE_UNUSED_VERTICES]);
		getMenu(deleteMenu).addSeparator();
		addMenuItem(deleteMenu, m_elementSetMethod[MTHD_REMOVE_MARKED_ELEMENTS]);
		addMenuItem(deleteMenu, m_elementSetMethod[MTHD_REMOVE_ELEMENT_NORMALS]);

		// add coloring options
		String colorMenu = PsConfig.getMessage("Color");
		addMenu(colorMenu);
		getMenu(colorMenu).addSeparator();
		// Starts checked when element colors are hidden, matching the inverted mapping in update,
		// and is enabled only if the set has element colors.
		addMenuItem(colorMenu, m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR], !m_elementSet.isShowingElementColors())
					.setEnabled(m_elementSet.hasElementColors());
		// When neither back-color mode is on, the item is forced to checked and disabled, the same
		// state the front-on-back action produces when it switches back colors off.
		CheckboxMenuItem bc_cmi = addMenuItem(colorMenu,
												m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR],
												!m_elementSet.isShowingElementBackColors());
		bc_cmi.setEnabled(m_elementSet.hasElementBackColors());
		if (! m_elementSet.isShowingElementBackColor() &&
				! m_elementSet.isShowingElementBackColors()) {
			if (bc_cmi != null) {
				bc_cmi.setState(true);
				bc_cmi.setEnabled(false);
			}
		}
		// Starts checked exactly when no back coloring is shown.
		addMenuItem(colorMenu,
				m_elementSetMethod[MTHD_SHOW_FRONT_COLOR_ON_BACK],
				!m_elementSet.isShowingElementBackColor() &&
				!m_elementSet.isShowingElementBackColors());
		getMenu(colorMenu).addSeparator();
		addMenuItem(colorMenu, m_elementSetMethod[MTHD_ELEMENT_COLOR_FROM_XYZ]);
		addMenuItem(colorMenu, m_elementSetMethod[MTHD_ELEMENT_COLOR_FROM_Z]);
		addMenuItem(colorMenu, m_elementSetMethod[MTHD_ELEMENT_COLOR_FROM_Z_HUE]);

		// add modeling options
		String modelMenu = PsConfig.getMessage("Modeling");
		addMenu(modelMenu);
		// Modeling entries are plain actions; the geometry operations they trigger run in
		// applyMethod.
		addMenuItem(modelMenu, m_elementSetMethod[MTHD_MAKE_VERTEX_NORMALS]);
		addMenuItem(modelMenu, m_elementSetMethod[MTHD_MAKE_ELEMENT_NORMALS]);
		addMenuItem(modelMenu, m_elementSetMethod[MTHD_MAKE_NEIGHBOUR]);
		addMenuItem(modelMenu, m_elementSetMethod[MTHD_TRIANGULATE]);
		addMenuItem(modelMenu, m_elementSetMethod[MTHD_FLIP_EDGES]);
		addMenuItem(modelMenu, m_elementSetMethod[MTHD_RESET_BOUNDARY_NORMALS]);
		addMenuItem(modelMenu, m_elementSetMethod[MTHD_CLOSE_BOUNDARY]);
		addMenuItem(modelMenu, m_elementSetMethod[MTHD_CONSTRAIN_BOUNDARY]);
	}
	

}
