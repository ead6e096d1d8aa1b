/*
 * Tests the inspector panels by driving their AWT components as a user would. Helpers find text
 * fields, checkboxes, labelled sub panels and menu items in the component trees; click posts
 * checkbox events, and enter and type from PanelTest fill text fields. One test opens a viewer
 * with its control window and checks that each Inspector menu item shows the matching panel. The
 * other tests build panels straight from a geometry, display or camera. They check that edits
 * reach the object and that changes to the object show in the panel after update.
 */
package jv.geom;

import static jv.number.PanelTest.enter;
import static jv.number.PanelTest.type;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import jv.loader.PjImportModel;
import jv.loader.PjImportModel_IP;
import jv.number.PdArray_IP;
import jv.number.PdColor_IP;
import jv.number.PiArray_IP;
import jv.number.PuDouble_IP;
import jv.number.PuInteger_IP;
import jv.object.PsConfig;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.thirdParty.ruler.PgRuler_CP;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvCamera;
import jv.viewer.PvCamera_IP;
import jv.viewer.PvDisplay;
import jv.viewer.PvDisplay_IP;
import jv.viewer.PvViewer;

/**
 * Inspector panels of the control window: the Inspector menu shows the panels of geometry,
 * project, camera and display, and edits in the panels, posted as the events of the AWT
 * components, change the geometry, camera or display, whose changes show in the panels.
 */
class InspectorTest {
	/** Listener recording the objects which report a change. */
	static class Listener extends PsObject {
		/**
		 * Every object passed to update is appended, duplicates included, so tests check with
		 * contains rather than by position.
		 */
		final List<Object> events = new ArrayList<>();
		public boolean update(Object event) { events.add(event); return true; }
	}

	/**
	 * Depth-first walk that collects every descendant of c that is an instance of k; a matching
	 * container is added before its own matching children.
	 */
	static List<Component> all(Container c, Class<?> k, List<Component> list) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x))
				list.add(x);
			if (x instanceof Container)
				all((Container)x, k, list);
		}
		return list;
	}
	/**
	 * Index i counts text fields in that depth-first order, so the indices used by the tests shift
	 * if a panel gains or loses a field.
	 */
	static TextField field(Container c, int i)	{ return (TextField)all(c, TextField.class, new ArrayList<>()).get(i); }
	/**
	 * Labels are compared with the message PsConfig gives for key, so the lookup follows the
	 * current language; null is returned when no checkbox matches.
	 */
	static Checkbox box(Container c, String key) {
		for (Component x : all(c, Checkbox.class, new ArrayList<>()))
			if (((Checkbox)x).getLabel().equals(PsConfig.getMessage(key)))
				return (Checkbox)x;
		return null;
	}
	/** Sub panel of given class carrying a label with the given text. */
	static Container part(Container c, Class<?> k, String title) {
		// Returns the first container of class k whose subtree holds a label with exactly that
		// text.
		for (Component x : all(c, k, new ArrayList<>()))
			for (Component l : all((Container)x, Label.class, new ArrayList<>()))
				if (((Label)l).getText().equals(title))
					return (Container)x;
		return null;
	}
	static void click(Checkbox c) {
		// setState alone sends no event, so the ItemEvent is dispatched to reach the checkbox
		// listeners as a user click would.
		c.setState(!c.getState());
		c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, c.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}
	static MenuItem item(Menu m, String key) {
		// Submenus are searched recursively; a hit inside a submenu is searched a second time to
		// return it.
		for (int i=0; i<m.getItemCount(); i++) {
			MenuItem it = m.getItem(i);
			if (it.getLabel().equals(PsConfig.getMessage(key)))
				return it;
			if (it instanceof Menu && item((Menu)it, key) != null)
				return item((Menu)it, key);
		}
		return null;
	}
	static MenuItem item(Frame control, String key) {
		MenuBar mb = control.getMenuBar();
		for (int i=0; i<mb.getMenuCount(); i++)
			if (item(mb.getMenu(i), key) != null)
				return item(mb.getMenu(i), key);
		return null;
	}
	/** Choose a menu item of the control window and return the panel it shows. */
	static PsPanel choose(Frame control, String key) {
		MenuItem it = item(control, key);
		assertTrue(it.isEnabled(), key);
		it.dispatchEvent(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, it.getLabel()));
		// The shown panel is taken to be the first visible child of a container with a CardLayout;
		// a null result fails the type checks of the caller.
		for (Component card : all(control, Container.class, new ArrayList<>()))
			if (((Container)card).getLayout() instanceof CardLayout)
				for (Component p : ((Container)card).getComponents())
					if (p.isVisible())
						return (PsPanel)p;
		return null;
	}
	static PgElementSet snail() {
		PgElementSet g = new PgElementSet(3);
		g.setName("Snail");
		// 6 by 5 vertices give 30 vertices and 5*4 = 20 quads.
		g.computeSnail(6, 5, 2.);
		return g;
	}

	@Test
	void inspectorMenuShowsPanels() throws Exception {
		Frame frame = new Frame();
		PvViewer viewer = new PvViewer(null, frame);
		PgElementSet snail = snail();
		PvDisplayIf disp = viewer.getDisplay();
		disp.addGeometry(snail);
		disp.selectGeometry(snail);
		viewer.showDialog(24);
		Frame control = null;
		// The control window is found by its title suffix; if no showing frame matches, control
		// stays null and the first choose call fails.
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().endsWith(PsConfig.getMessage("Control")))
				control = f;
		try {
			PsPanel info = choose(control, "mInspector_Object_Info");
			assertInstanceOf(PgElementSet_IP.class, info);
			assertSame(snail, info.getFather());
			assertInstanceOf(PgElementSet_MP.class, choose(control, "mInspector_Object_Material"));
			assertInstanceOf(PgElementSet_TP.class, choose(control, "mInspector_Object_Texture"));
			assertInstanceOf(PvCamera_IP.class, choose(control, "mInspector_Camera"));
			assertInstanceOf(PvDisplay_IP.class, choose(control, "mInspector_Display"));
			// Both items are disabled, and choose would reject them through its isEnabled
			// assertion.
			assertFalse(item(control, "mInspector_Object_Config").isEnabled(), "an element set has no config panel");
			assertFalse(item(control, "mInspector_Project").isEnabled(), "no project yet");

			// The rulers of the axes have a config panel, shown once a ruler is selected.
			disp.showAxes(true);
			// The axes of the display are made of rulers; selecting the first one enables the
			// config item.
			PgGeometry ruler = ((PvDisplay)disp).getAxes().getAxes()[0];
			disp.selectGeometry(ruler);
			PsPanel config = choose(control, "mInspector_Object_Config");
			assertInstanceOf(PgRuler_CP.class, config);
			assertSame(ruler, config.getFather());

			PjImportModel project = new PjImportModel();
			viewer.addProject(project);
			viewer.selectProject(project.getName());
			assertInstanceOf(PjImportModel_IP.class, choose(control, "mInspector_Project"));
		} finally {
			// Runs even after a failed assertion, so the viewer stops and both frames close.
			viewer.stop();
			disp.getFrame().dispose();
			frame.dispose();
		}
	}

	@Test
	void infoPanelsEditGeometry() {
		PgElementSet g = snail();
		Listener l = new Listener();
		g.addUpdateListener(l);
		PsPanel info = g.assureInspector("Info", "_IP");
		PdArray_IP vertices = (PdArray_IP)all(info, PdArray_IP.class, new ArrayList<>()).get(0);
		enter(field(vertices, 3), "7.5");	// x of vertex 1
		assertEquals(7.5, g.getVertex(1).getEntry(0));
		assertTrue(l.events.contains(g), "the geometry tells its displays");
		g.setVertex(0, -2., 0., 0.);
		// The panel shows the new vertex only after update is called on the geometry.
		g.update(g);
		assertEquals("-2.0", field(vertices, 0).getText(), "a change of the geometry shows in the panel");

		PiArray_IP elements = (PiArray_IP)all(info, PiArray_IP.class, new ArrayList<>()).get(0);
		enter(field(elements, 1), "20");
		assertEquals(20, g.getElement(0).getEntry(1));
		// With 30 vertices, index 30 is one past the last; the panel refuses it and element 0
		// keeps 20.
		enter(field(elements, 1), String.valueOf(g.getNumVertices()));
		assertEquals(20, g.getElement(0).getEntry(1), "an index beyond the vertices is refused");
		TextField numElements = field(info, 17);	// after name, number of vertices and 5x3 coordinates
		type(numElements, "3");
		assertEquals(3, g.getNumElements());
		enter(field(info, 0), "Shell");
		assertEquals("Shell", g.getName());

		PgPolygonSet p = new PgPolygonSet(3);
		p.setNumVertices(3);
		p.setNumPolygons(1);
		p.setPolygon(0, new PiVector(0, 1));
		PsPanel pinfo = p.assureInspector("Info", "_IP");
		assertInstanceOf(PgPolygonSet_IP.class, pinfo);
		// Field 1 of the first integer array panel is the second index of polygon 0.
		enter(field((Container)all(pinfo, PiArray_IP.class, new ArrayList<>()).get(0), 1), "2");
		assertEquals(2, p.getPolygon(0).getEntry(1));

		PgVectorField v = new PgVectorField(3);
		v.setNumVectors(2);
		v.addUpdateListener(l);
		PsPanel vinfo = v.assureInspector("Info", "_IP");
		enter(field(vinfo, 4), "4.0");	// x of vector 1
		assertEquals(4., v.getVector(1).getEntry(0));
		assertTrue(l.events.contains(v));
	}

	@Test
	void materialPanelSwitchesDisplayFlags() {
		PgElementSet g = snail();
		g.makeElementColorsFromXYZ();
		g.showElementColors(true);
		Listener l = new Listener();
		g.addUpdateListener(l);
		PsPanel mp = g.assureInspector("Material", "_MP");
		// Each click flips its checkbox, so the checks assume edges start shown while vertices and
		// transparency start hidden.
		click(box(mp, "cEdge"));
		assertFalse(g.isShowingEdges());
		click(box(mp, "cVertex"));
		assertTrue(g.isShowingVertices());
		click(box(mp, "cTransparency"));
		assertTrue(g.m_bShowTransparency, "the transparency switch is part of the panel");
		assertTrue(l.events.contains(g));
		// The first field of the edge colour panel is the red component.
		type(field(part(mp, PdColor_IP.class, PsConfig.getMessage("Edge")), 0), "255");
		assertEquals(255, g.getGlobalEdgeColor().getRed());
		enter(field(part(mp, PuDouble_IP.class, PsConfig.getMessage("EdgeSize")), 0), "3.0");
		assertEquals(3., g.getGlobalEdgeSize());

		Container face = part(mp, PdColor_IP.class, PsConfig.getMessage("Face"));
		// Once element colours are off and update runs, the face colour panel is enabled again and
		// the edge checkbox reflects showEdges(true).
		assertFalse(face.isEnabled(), "the global face colour is unused while element colours show");
		g.showElementColors(false);
		g.showEdges(true);
		g.update(g);
		assertTrue(face.isEnabled());
		assertTrue(box(mp, "cEdge").getState());
	}

	@Test
	void texturePanelsEditTexture() {
		PgElementSet g = snail();
		g.makeVertexTextureFromBndBox(0, 1);
		g.setTextureImage(new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB));
		PgTexture tex = g.getTexture();
		g.showVertexTexture(true);
		PsPanel tp = g.assureInspector("Texture", "_TP");
		PdArray_IP coords = (PdArray_IP)all(tp, PdArray_IP.class, new ArrayList<>()).get(0);
		assertEquals(String.valueOf(g.getVertexTextures()[0].getEntry(0)), field(coords, 0).getText());
		enter(field(coords, 1), "0.25");
		assertEquals(.25, g.getVertexTextures()[0].getEntry(1));
		assertInstanceOf(PgTexture_IP.class, all(tp, PgTexture_IP.class, new ArrayList<>()).get(0));
		Container uMax = part(tp, PuInteger_IP.class, "uMax");
		// uMax shows the image width of 32, and entering 8 narrows the texture to 8.
		assertEquals("32", field(uMax, 0).getText());
		enter(field(uMax, 0), "8");
		assertEquals(8, tex.getWidth(), "the image rectangle of the texture shrinks");

		PsPanel mp = g.assureInspector("Material", "_MP");
		// The texture checkbox is enabled because vertex textures exist; clicking it hides them.
		assertTrue(box(mp, "cTexture").isEnabled());
		click(box(mp, "cTexture"));
		assertFalse(g.isShowingVertexTexture());
	}

	@Test
	void cameraAndDisplayPanels() {
		// The display is created without a viewer; its camera panel and info panel are built on
		// request.
		PvDisplay disp = new PvDisplay();
		PgElementSet g = snail();
		disp.addGeometry(g);
		PsPanel cp = disp.getCameraPanel();
		Container dist = part(cp, PuDouble_IP.class, PsConfig.getMessage("dist"));
		enter(field(dist, 0), "40.0");
		assertEquals(40., ((PvCamera)disp.getCamera()).getDist(), 1e-9);
		click(box(cp, "rTop"));
		PdVector dir = disp.getCamera().getViewDir();
		assertEquals(-1., dir.getEntry(2), 1e-9, "the top camera looks down the z axis");
		((PvCamera)disp.getCamera()).setDist(12.);
		// The panel refreshes its fields only when update is called with the camera.
		cp.update(disp.getCamera());
		assertEquals("12.0", field(dist, 0).getText(), "a change of the camera shows in the panel");

		PsPanel dp = disp.getInfoPanel();
		click(box(dp, "cAxes"));
		assertTrue(disp.isShowingAxes());
		// The first field of the background colour panel is the red component.
		type(field(part(dp, PdColor_IP.class, PsConfig.getMessage("backgroundColor")), 0), "10");
		assertEquals(10, disp.getBackgroundColor().getRed());
		disp.showBndBox(true);
		dp.update(disp);	// as the display does while the panel shows
		assertTrue(box(dp, "cBndbox0").getState());
	}
}
