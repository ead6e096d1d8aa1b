/*
 * Tests the method menus of point sets and element sets, using one viewer and display shared by
 * the whole class. select() adds a geometry to the display, selects it and fills a fresh menu that
 * item() and click() then search and drive. Each test removes its geometries at the end so the
 * display holds only those of the next test. The checks read the geometry, its display flags or
 * the display mode after an item has run.
 */
package jv.geom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jv.object.PsDebug;
import jv.project.PgGeometry_Menu;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvDisplay;
import jv.viewer.PvViewer;

/**
 * Items of the method menus of PgPointSet and PgElementSet, run as the control window runs them:
 * the menu is filled by PgGeometry.fillMethodMenu and an item is chosen by posting its action
 * (or, for a checkbox, item) event, which PsMethodMenu hands to applyMethod and then updates the geometry.
 */
class MethodMenuTest {

	/**
	 * Shared by all tests; geometries stay in the display until a test removes them.
	 */
	private static PvViewer viewer;
	private static PvDisplayIf disp;
	/**
	 * The menu of the geometry selected last; item and click search only this menu, so select must
	 * run first.
	 */
	private Menu menu;

	@BeforeAll
	static void startViewer() {
		viewer = new PvViewer();
		disp = viewer.getDisplay();
	}

	@AfterAll
	static void stopViewer() {
		disp.removeGeometries();
		if (PsDebug.hasConsole())
			PsDebug.getConsole().dispose();
	}

	/**
	 * P and E turn the menu constants into the labels the menus show.
	 */
	private static String P(int i) { return PgPointSet_Menu.m_pointSetMethod[i]; }
	private static String E(int i) { return PgElementSet_Menu.m_elementSetMethod[i]; }

	/** Show the geometry in the display, select it and fill the method menu as PvControl does. */
	private <T extends PgPointSet> T select(T geom) {
		disp.addGeometry(geom);
		disp.selectGeometry(geom);
		menu = geom.fillMethodMenu(new Menu("Method"));
		return geom;
	}

	private MenuItem item(String label) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			// Every top level item is cast to Menu, so all items are expected inside submenus,
			// with labels matched exactly.
			Menu sub = (Menu)menu.getItem(i);
			for (int j = 0; j < sub.getItemCount(); j++)
				if (label.equals(sub.getItem(j).getLabel()))
					return sub.getItem(j);
		}
		// fail throws AssertionError, which the first test uses to show that an item is absent.
		return fail("no menu item " + label);
	}

	/** Choose a menu item as the user does. */
	private void click(String label) {
		MenuItem mi = item(label);
		// Checkbox items flip their state and report an ItemEvent carrying the label; other items
		// report an ActionEvent with their action command.
		if (mi instanceof CheckboxMenuItem) {
			CheckboxMenuItem cmi = (CheckboxMenuItem)mi;
			cmi.setState(!cmi.getState());
			cmi.dispatchEvent(new ItemEvent(cmi, ItemEvent.ITEM_STATE_CHANGED, label,
					cmi.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		} else
			mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
	}

	private static PgElementSet plane() {		// 3x3 vertices, 2x2 quads on [0,2]^2
		PgElementSet g = new PgElementSet(3);
		g.computePlane(3, 3, 0., 0., 2., 2.);
		// Neighbours are made here so that items which rely on them find them ready.
		g.makeNeighbour();
		return g;
	}

	private static PgElementSet snail() {
		PgElementSet g = new PgElementSet(3);
		g.setName("Snail");
		g.computeSnail(20, 15, 2.0);
		return g;
	}

	/**
	 * Counts tag 1 among the first n vertices; the assertions show tag 1 is the mark the mark
	 * items set and clear.
	 */
	private static int numTagged(PdVector[] v, int n) {
		int k = 0;
		for (int i = 0; i < n; i++) if (v[i].hasTag(1)) k++;
		return k;
	}

	@Test
	void menuOfGeometryClassesAndInfoItems() {
		PgPolygon poly = new PgPolygon(3);
		poly.computeCircle(6, 1.);
		select(poly);
		item(PgGeometry_Menu.m_geometryMethod[PgGeometry_Menu.MTHD_PRINT_ALL]);	// common items first
		item(P(PgPointSet_Menu.MTHD_FLIP_ORIENTATION));
		// A polygon gets the point set menu, so the element set item is missing and item() fails.
		assertThrows(AssertionError.class, () -> item(E(PgElementSet_Menu.MTHD_TRIANGULATE)), "a polygon gets the point set menu");

		PgElementSet g = select(snail());
		int[] info = {PgElementSet_Menu.MTHD_PRINT_EDGE_LIST, PgElementSet_Menu.MTHD_PRINT_BND_LIST,
			PgElementSet_Menu.MTHD_COMPUTE_AREA, PgElementSet_Menu.MTHD_COMPUTE_VOLUME,
			PgElementSet_Menu.MTHD_COMPUTE_L2NORM, PgElementSet_Menu.MTHD_CHECK_NEIGHBOUR};
		click(PgGeometry_Menu.m_geometryMethod[PgGeometry_Menu.MTHD_PRINT_ALL]);
		click(PgGeometry_Menu.m_geometryMethod[PgGeometry_Menu.MTHD_UPDATE]);
		click(P(PgPointSet_Menu.MTHD_PRINT_CENTER));
		click(P(PgPointSet_Menu.MTHD_PRINT_BNDBOX));
		for (int m : info)
			click(E(m));
		// The print and compute items only report, so the snail keeps its 300 vertices and 266
		// quads.
		assertEquals(300, g.getNumVertices(), "info items leave the geometry as it is");
		assertEquals(266, g.getNumElements());
		disp.removeGeometry(poly);
		disp.removeGeometry(g);
	}

	@Test
	void showItemsToggleFlagsAndFollowTheGeometry() {
		PgElementSet g = select(snail());
		String[] labels = {P(PgPointSet_Menu.MTHD_SHOW_TITLE), P(PgPointSet_Menu.MTHD_ENABLE_DEFAULT_LABEL),
			P(PgPointSet_Menu.MTHD_SHOW_VERTEX_LABELS), P(PgPointSet_Menu.MTHD_SHOW_MARKED_VERTICES),
			P(PgPointSet_Menu.MTHD_SHOW_VERTEX_NORMAL_ARROW), P(PgPointSet_Menu.MTHD_SHOW_VECTOR_ARROWS),
			E(PgElementSet_Menu.MTHD_SHOW_ELEMENT_LABELS), E(PgElementSet_Menu.MTHD_SHOW_MARKED_ELEMENTS),
			E(PgElementSet_Menu.MTHD_SHOW_ELEMENT_NORMAL_ARROW), E(PgElementSet_Menu.MTHD_SHOW_BACKFACE)};
		BooleanSupplier[] flags = {g::isShowingTitle, g::isDefaultLabelEnabled, g::isShowingVertexLabels,
			g::isShowingTaggedVertices, g::isShowingVertexNormalArrow, g::isShowingVectorArrows,
			g::isShowingElementLabels, g::isShowingTaggedElements, g::isShowingElementNormalArrow, g::isShowingBackface};
		// Labels and flags pair up by index; each click must invert the flag as it was just
		// before.
		for (int i = 0; i < labels.length; i++) {
			boolean before = flags[i].getAsBoolean();
			click(labels[i]);
			assertEquals(!before, flags[i].getAsBoolean(), labels[i]);
		}
		// The menu follows a change made elsewhere.
		g.showTitle(false);
		// The menu checkbox follows only once update is called on the geometry.
		g.update(g);
		assertFalse(((CheckboxMenuItem)item(labels[0])).getState());
		disp.removeGeometry(g);
	}

	@Test
	void markItemsSetDisplayModeOrTags() {
		PgElementSet g = select(plane());
		// The single mark items switch the display major mode instead of tagging; orbit mode is
		// restored before the mark-all items run.
		click(P(PgPointSet_Menu.MTHD_MARK_VERTICES));
		assertEquals(PvDisplay.M_MODE_MARK, disp.getMajorMode());
		click(P(PgPointSet_Menu.MTHD_UNMARK_VERTICES));
		assertEquals(PvDisplay.M_MODE_UNMARK, disp.getMajorMode());
		click(E(PgElementSet_Menu.MTHD_MARK_ELEMENTS));
		assertEquals(PvDisplay.M_MODE_MARK_ELEMENTS, disp.getMajorMode());
		disp.setMajorMode(PvDisplay.M_MODE_ORBIT);

		click(P(PgPointSet_Menu.MTHD_MARK_ALL_VERTICES));
		assertEquals(9, numTagged(g.getVertices(), 9));
		click(P(PgPointSet_Menu.MTHD_UNMARK_ALL_VERTICES));
		assertEquals(0, numTagged(g.getVertices(), 9));
		click(E(PgElementSet_Menu.MTHD_MARK_ALL_ELEMENTS));
		for (int i = 0; i < 4; i++) assertTrue(g.getElement(i).hasTag(1));
		click(E(PgElementSet_Menu.MTHD_UNMARK_ALL_ELEMENTS));
		for (int i = 0; i < 4; i++) assertFalse(g.getElement(i).hasTag(1));
		disp.removeGeometry(g);
	}

	@Test
	void deleteItemsRemoveMarkedPartsAndData() {
		PgElementSet g = select(plane());
		g.getVertex(0).setTag(1);			// corner: one quad goes with it
		click(P(PgPointSet_Menu.MTHD_REMOVE_MARKED_VERTICES));
		// Removing corner vertex 0 takes the one quad using it, leaving 8 vertices and 3 quads
		// with consistent neighbours.
		assertEquals(8, g.getNumVertices());
		assertEquals(3, g.getNumElements());
		assertTrue(g.checkNeighbour());
		g.getElement(0).setTag(1);
		click(E(PgElementSet_Menu.MTHD_REMOVE_MARKED_ELEMENTS));
		assertEquals(2, g.getNumElements());
		assertEquals(8, g.getNumVertices(), "vertices stay until unused ones are removed");
		// Removing the unused vertices leaves 6 and renumbers the element indices, so every index
		// falls below 6.
		click(E(PgElementSet_Menu.MTHD_REMOVE_UNUSED_VERTICES));
		assertEquals(6, g.getNumVertices());
		for (int i = 0; i < 2; i++)
			for (int k = 0; k < 4; k++) assertTrue(g.getElement(i).getEntry(k) < 6, "elements are reindexed");

		g.makeElementNormals();
		g.makeVertexNormals();
		PgVectorField vf = new PgVectorField(3);
		vf.setGeometry(g);
		vf.setNumVectors(g.getNumVertices());
		g.addVectorField(vf);
		click(E(PgElementSet_Menu.MTHD_REMOVE_ELEMENT_NORMALS));
		click(P(PgPointSet_Menu.MTHD_REMOVE_VERTEX_NORMALS));
		// Each remove item drops one kind of data; the checks below confirm all three are gone.
		click(P(PgPointSet_Menu.MTHD_REMOVE_VECTOR_FIELDS));
		assertFalse(g.hasElementNormals());
		assertFalse(g.hasVertexNormals());
		assertEquals(0, g.getNumVectorFields());
		disp.removeGeometry(g);
	}

	@Test
	void colourItemsMakeAndShowColours() {
		PgElementSet g = select(snail());
		click(P(PgPointSet_Menu.MTHD_VERTEX_COLOR_FROM_XYZ));
		assertTrue(g.hasVertexColors() && g.isShowingVertexColors());
		click(P(PgPointSet_Menu.MTHD_SHOW_GLOBAL_VERTEX_COLOR));
		assertFalse(g.isShowingVertexColors(), "global colour hides the vertex colours");
		click(P(PgPointSet_Menu.MTHD_VERTEX_COLOR_FROM_Z));		// snail vertices lie on both sides of z: blend in range
		int lo = 0, hi = 0;
		for (int i = 0; i < g.getNumVertices(); i++) {
			if (g.getVertex(i).getEntry(2) < g.getVertex(lo).getEntry(2)) lo = i;
			if (g.getVertex(i).getEntry(2) > g.getVertex(hi).getEntry(2)) hi = i;
		}
		// Colour from z makes the lowest vertex red and the highest blue.
		assertEquals(Color.red, g.getVertexColors()[lo]);
		assertEquals(Color.blue, g.getVertexColors()[hi]);
		assertTrue(g.isShowingVertexColors());
		click(P(PgPointSet_Menu.MTHD_VERTEX_COLOR_FROM_Z_HUE));
		// The hue variant puts hue 0, red, at the highest vertex.
		assertEquals(Color.red, g.getVertexColors()[hi], "hue 0 at the top");

		PgVectorField vf = new PgVectorField(3);
		vf.setGeometry(g);
		vf.setNumVectors(g.getNumVertices());
		// Vector i has length i, so vertex 0 holds the shortest vector and gets red.
		for (int i = 0; i < g.getNumVertices(); i++) vf.setVector(i, i, 0., 0.);
		g.addVectorField(vf);
		click(P(PgPointSet_Menu.MTHD_VERTEX_COLOR_FROM_VECTOR));
		assertEquals(Color.red, g.getVertexColors()[0], "shortest vector gets hue 0");
		assertNotEquals(g.getVertexColors()[0], g.getVertexColors()[100]);

		for (int m : new int[] {PgElementSet_Menu.MTHD_ELEMENT_COLOR_FROM_XYZ, PgElementSet_Menu.MTHD_ELEMENT_COLOR_FROM_Z,
				PgElementSet_Menu.MTHD_ELEMENT_COLOR_FROM_Z_HUE}) {
			// Colours are cleared before each item so the check shows that the item itself made
			// and showed them.
			g.setElementColors(null);
			g.showElementColors(false);
			click(E(m));
			assertTrue(g.hasElementColors() && g.isShowingElementColors(), E(m));
		}
		click(E(PgElementSet_Menu.MTHD_SHOW_GLOBAL_ELEMENT_COLOR));
		assertFalse(g.isShowingElementColors());

		click(E(PgElementSet_Menu.MTHD_SHOW_FRONT_COLOR_ON_BACK));
		// The first click unchecks front-on-back, which shows the back colour and makes element
		// normals; the second click checks it again and turns back colours off.
		assertTrue(g.isShowingElementBackColor(), "unchecking front-on-back shows the back colour");
		assertTrue(g.hasElementNormals(), "back colours need element normals");
		click(E(PgElementSet_Menu.MTHD_SHOW_FRONT_COLOR_ON_BACK));
		assertFalse(g.isShowingElementBackColor() || g.isShowingElementBackColors());
		disp.removeGeometry(g);
	}

	@Test
	void textureItemsMakeVertexTextures() {
		PgElementSet g = select(plane());
		click(P(PgPointSet_Menu.MTHD_MAKE_VERTEX_TEXTURE_XY));
		assertNotNull(g.getTexture(), "the default image is loaded from the code base");
		assertTrue(g.hasVertexTextures() && g.isShowingVertexTexture());
		PdVector[] t = g.getVertexTextures();
		// On the plane over [0,2]^2 the xy texture maps vertex 0 to (0,0) and vertex 8 to (1,1).
		assertEquals(0., t[0].getEntry(0), 1e-12);
		assertEquals(1., t[8].getEntry(0), 1e-12);
		assertEquals(1., t[8].getEntry(1), 1e-12);
		for (int m : new int[] {PgPointSet_Menu.MTHD_MAKE_VERTEX_TEXTURE_XZ, PgPointSet_Menu.MTHD_MAKE_VERTEX_TEXTURE_YZ,
				PgPointSet_Menu.MTHD_MAKE_VERTEX_TEXTURE_CYL, PgPointSet_Menu.MTHD_MAKE_VERTEX_TEXTURE_SPH}) {
			// Textures are cleared before each item so every item must build its own.
			g.setVertexTextures(null);
			click(P(m));
			assertTrue(g.hasVertexTextures(), P(m));
		}
		click(P(PgPointSet_Menu.MTHD_REMOVE_TEXTURE));
		assertNull(g.getTexture());
		assertFalse(g.hasVertexTextures() || g.isShowingVertexTexture());
		disp.removeGeometry(g);
	}

	@Test
	void modelingItemsOfPointSet() {
		PgElementSet g = select(snail());
		click(P(PgPointSet_Menu.MTHD_INCREMENT_DIMENSION));
		assertEquals(4, g.getDimOfVertices());
		click(P(PgPointSet_Menu.MTHD_DECREMENT_DIMENSION));
		assertEquals(3, g.getDimOfVertices());
		click(P(PgPointSet_Menu.MTHD_MOVE_TO_ORIGIN));
		// Moving to the origin puts the centre of the bounding box at 0; projection then moves
		// every vertex to distance 1 from the centre c.
		assertEquals(0., g.getCenterOfBndBox().length(), 1e-9);
		PdVector c = g.getCenter();
		click(P(PgPointSet_Menu.MTHD_PROJECT_TO_SPHERE));
		for (int i = 0; i < g.getNumVertices(); i++)
			assertEquals(1., PdVector.dist(g.getVertex(i), c), 1e-9);

		g.makeElementNormals();
		double nz = g.getElementNormal(5).getEntry(2);
		int first = g.getElement(5).getEntry(0), second = g.getElement(5).getEntry(1);
		click(P(PgPointSet_Menu.MTHD_FLIP_ORIENTATION));
		assertEquals(-nz, g.getElementNormal(5).getEntry(2), 1e-12);
		// Reversing (a,b,c,d) to (d,c,b,a) puts the old second index at entry 2 and the old first
		// at entry 3.
		assertEquals(second, g.getElement(5).getEntry(2), "element order is reversed");
		assertEquals(first, g.getElement(5).getEntry(3));
		assertTrue(g.checkNeighbour());
		disp.removeGeometry(g);
	}

	@Test
	void modelingItemsOfElementSet() {
		PgElementSet g = select(plane());
		g.setNeighbours(null);
		// Neighbours were cleared, so the item must rebuild them; the expected array matches the
		// plane in GeometryTest.
		click(E(PgElementSet_Menu.MTHD_MAKE_NEIGHBOUR));
		assertArrayEquals(new int[] {2, 1, -1, -1}, g.getNeighbour(0).m_data);
		click(E(PgElementSet_Menu.MTHD_MAKE_ELEMENT_NORMALS));
		assertTrue(g.hasElementNormals() && g.isShowingElementNormals());
		assertEquals(1., g.getElementNormal(0).getEntry(2), 1e-12);
		click(E(PgElementSet_Menu.MTHD_MAKE_VERTEX_NORMALS));
		assertTrue(g.hasVertexNormals() && g.isShowingVertexNormals());
		click(E(PgElementSet_Menu.MTHD_RESET_BOUNDARY_NORMALS));
		// Resetting boundary normals zeroes those of the boundary vertices, while centre vertex 4
		// keeps (0,0,1).
		assertEquals(1., g.getVertexNormals()[4].getEntry(2), 1e-12, "interior normal kept");
		assertEquals(0., g.getVertexNormals()[0].length(), 0., "boundary normal reset");

		g.makeElementColorsFromXYZ();
		Color c1 = g.getElementColor(1);
		click(E(PgElementSet_Menu.MTHD_TRIANGULATE));
		// Each of the 4 quads becomes 2 triangles; by the colour check, triangle 2 comes from quad
		// 1.
		assertEquals(8, g.getNumElements());
		assertEquals(3, g.getDimOfElements());
		assertEquals(c1, g.getElementColor(2), "triangles keep the colour of their quad");
		assertTrue(g.checkNeighbour());
		// Triangulating keeps the four boundary sides of the plane.
		assertEquals(4, g.getNumBoundaries());

		// Constrain: project boundary 0 (vertices 0, 3, 6) onto the plane z=1.
		PgBndConstraint con = new PgBndConstraint(3);
		con.setShape(PgBndConstraint.FIX_PLANE);
		con.m_start.set(0., 0., 1.);
		con.m_dir.set(0., 0., 1.);
		g.getBoundaries()[0].setBndConstraint(con);
		click(E(PgElementSet_Menu.MTHD_CONSTRAIN_BOUNDARY));
		// Vertex 3 of boundary 0 is moved onto z = 1, while interior vertex 4 stays at 0.
		assertEquals(1., g.getVertex(3).getEntry(2), 1e-12);
		assertEquals(0., g.getVertex(4).getEntry(2), 1e-12);
		disp.removeGeometry(g);
	}

	@Test
	void flipEdgesMakesShortDiagonal() {
		PgElementSet g = new PgElementSet(3);		// kite split along its long diagonal 0-2
		g.setNumVertices(4);
		g.setVertex(0, -1., 0., 0.);
		g.setVertex(1, 0., -.2, 0.);
		g.setVertex(2, 1., 0., 0.);
		g.setVertex(3, 0., .2, 0.);
		g.setNumElements(2);
		g.setDimOfElements(3);
		g.setElement(0, new PiVector(0, 1, 2));
		g.setElement(1, new PiVector(0, 2, 3));
		// The long diagonal 0-2 has length 2 and the other diagonal 1-3 only 0.4, so flipping the
		// shared edge joins vertices 1 and 3.
		g.makeNeighbour();
		select(g);
		click(E(PgElementSet_Menu.MTHD_FLIP_EDGES));
		for (int e = 0; e < 2; e++) {
			PiVector el = g.getElement(e);
			assertTrue(el.getIndexOf(1) >= 0 && el.getIndexOf(3) >= 0, "both triangles hold the short diagonal");
		}
		assertTrue(g.checkNeighbour());
		disp.removeGeometry(g);
	}

	@Test
	void closeBoundariesGluesSeamsAndShrinksTip() {
		PgElementSet cyl = new PgElementSet(3);
		cyl.computeCylinder(8, 4, 1., 2.);
		select(cyl);
		click(E(PgElementSet_Menu.MTHD_CLOSE_BOUNDARY));
		// Closing glues the 4 seam vertices onto their partners, leaving 28 vertices and the two
		// end circles as boundaries.
		assertEquals(28, cyl.getNumVertices(), "the seam of 4 vertices is glued");
		assertEquals(2, cyl.getNumBoundaries());
		disp.removeGeometry(cyl);

		// Default scene after Triangulate and Flip Edges: the collapsed tip holds triangles with two boundary edges.
		PgElementSet g = select(snail());
		click(E(PgElementSet_Menu.MTHD_TRIANGULATE));
		click(E(PgElementSet_Menu.MTHD_FLIP_EDGES));
		click(E(PgElementSet_Menu.MTHD_CLOSE_BOUNDARY));
		// After the three items the snail is down from 300 to 262 vertices with a single boundary
		// left.
		assertEquals(262, g.getNumVertices());
		assertEquals(1, g.getNumBoundaries());
		disp.removeGeometry(g);
	}
}
