/*
 * Builds one viewer in a frame, loads its resource file from a temporary XML named through the
 * javaview-rsrc property, adds a snail element set, and opens the control window. The tests click
 * control-menu items by handing each item's listeners an action event directly. They check the
 * geometry methods, the Window items and the Help items. The frame, viewer and snail are shared
 * static state, so a change one test makes to the snail, such as triangulation or a texture, stays
 * for the tests that follow. Any window a menu item opens is found and disposed by the polling
 * thread in shown.
 */
package jv.viewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jv.anim.PsAnimation;
import jv.anim.PsKeyframe;
import jv.geom.PgElementSet;
import jv.geom.PgElementSet_Menu;
import jv.geom.PgPointSet_Menu;
import jv.object.PsConfig;
import jv.object.PsConsole;
import jv.object.PsDebug;
import jv.project.PvDisplayIf;
import jv.rsrc.PsJavaView_IP;

/** Method, Window and Help menus of the control window, driven through the menus' own listeners. */
class MenuTest {
	static Frame frame;
	static PvViewer viewer;
	static PvDisplayIf disp;
	static PvControl control;
	static PgElementSet snail;
	static Path rsrc;

	@BeforeAll
	static void open() throws Exception {
		rsrc = Files.createTempFile("jv-rsrc", ".xml");
		Files.write(rsrc, ("<?xml version=\"1.0\"?><javaview-rsrc><version>2</version>"
			+"<user><firstname>Ada</firstname></user></javaview-rsrc>").getBytes());
		// The property holds the file's path relative to the working directory; for example,
		// working directory /a/b and file /tmp/r.xml give ../../tmp/r.xml.
		System.setProperty("javaview-rsrc", Paths.get(System.getProperty("user.dir")).relativize(rsrc).toString());
		frame = new Frame();
		viewer = new PvViewer(null, frame);
		// Cleared once the viewer has read it, so no later viewer in the same JVM picks up the
		// temporary file.
		System.clearProperty("javaview-rsrc");
		snail = new PgElementSet(3);
		snail.computeSnail(6, 5, 2.);
		disp = viewer.getDisplay();
		disp.addGeometry(snail);
		disp.selectGeometry(snail);
		viewer.showDialog(24);
		control = viewer.m_control;
	}
	@AfterAll
	static void close() throws Exception {
		viewer.stop();
		frame.dispose();
		Files.deleteIfExists(rsrc);
	}
	/** Click a menu item: send its action to its listeners. */
	static void fire(MenuItem item) {
		// Each listener gets its own new event whose command is the label; an item with no
		// listeners does nothing.
		for (ActionListener l : item.getActionListeners())
			l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
	}
	/**
	 * Walks the labels one menu level at a time and asserts that each is present. With duplicate
	 * labels the last match wins, because the loop does not stop early. A label that names a plain
	 * item returns that item at once and ignores any labels after it. If every label names a
	 * submenu, the last submenu is returned, and an empty path returns the menu itself.
	 */
	static MenuItem item(Menu menu, String... path) {
		for (String label : path) {
			MenuItem found = null;
			for (int i = 0; i < menu.getItemCount(); i++)
				if (label.equals(menu.getItem(i).getLabel()))
					found = menu.getItem(i);
			assertNotNull(found, label);
			if (found instanceof Menu)
				menu = (Menu)found;
			else
				return found;
		}
		return menu;
	}
	/** Run the action and return the first showing window it opens that matches, disposing it. */
	static Window shown(Runnable action, Predicate<Window> which) throws InterruptedException {
		// One-element array, so the polling lambda can store its result.
		Window[] found = {null};
		// The poller starts before the action, so a window is found and disposed even when the
		// action does not return until that window closes.
		Thread closer = new Thread(() -> {
			// At most 250 polls 20 ms apart, about 5 s, and the loop ends at the first match.
			for (int i = 0; i < 250 && found[0] == null; i++) {
				for (Window w : Window.getWindows())
					if (found[0] == null && w.isShowing() && which.test(w)) {
						found[0] = w;
						w.dispose();
					}
				try { Thread.sleep(20); } catch (InterruptedException e) { return; }
			}
		});
		closer.start();
		action.run();
		// Waits until a window has been found or the polls are used up; then the assertion fails
		// if nothing matched.
		closer.join();
		assertNotNull(found[0]);
		return found[0];
	}
	/**
	 * Depth-first search through nested containers for a TextComponent whose text contains the
	 * string.
	 */
	static boolean hasText(Container c, String text) {
		for (Component k : c.getComponents())
			if (k instanceof TextComponent && ((TextComponent)k).getText().contains(text)
				|| k instanceof Container && hasText((Container)k, text))
				return true;
		return false;
	}

	@Test
	void methodMenuOfSelectedGeometryAppliesItsMethods() {
		Menu method = control.m_menuBar.m_mMethod;
		int n = snail.getNumElements();
		fire(item(method, PsConfig.getMessage("Modeling"), PgElementSet_Menu.m_elementSetMethod[PgElementSet_Menu.MTHD_TRIANGULATE]));
		// The expected 2n means every snail element has been split into two triangles.
		assertEquals(2*n, snail.getNumElements());
		fire(item(method, PsConfig.getMessage("Mark"), PgPointSet_Menu.m_pointSetMethod[PgPointSet_Menu.MTHD_MARK_VERTICES]));
		assertEquals(PvDisplay.M_MODE_MARK, disp.getMajorMode());
		// Put back to orbit mode, so the later tests do not run in mark mode.
		disp.setMajorMode(PvDisplay.M_MODE_ORBIT);
		fire(item(method, PsConfig.getMessage("Texture"), PgPointSet_Menu.m_pointSetMethod[PgPointSet_Menu.MTHD_MAKE_VERTEX_TEXTURE_XY]));
		assertNotNull(snail.getTexture().getImage(), "texture image loaded from images/");
		assertTrue(snail.isShowingVertexTexture());
	}

	@Test
	void windowItemsOpenConsoleAndAnimationPanel() throws Exception {
		shown(() -> fire(control.m_menuBar.m_mWindow_Console), w -> w instanceof PsConsole);
		// A keyframe on the snail, driven by an animation, gives a dynamic geometry; it is
		// selected so that Window > Animation has an animation to show.
		PsKeyframe keys = new PsKeyframe();
		keys.addKey(snail, 0.);
		PsAnimation anim = new PsAnimation();
		anim.addTimeListener(keys);
		disp.addGeometry(keys.getDynamic());
		disp.selectGeometry(keys.getDynamic());
		try {
			assertSame(anim.getAnimationPanel(), shown(() -> fire(control.m_menuBar.m_mWindow_Animation), w -> w instanceof Dialog));
		} finally {
			// Removes the dynamic geometry and reselects the snail, so the other tests still act
			// on the snail.
			disp.removeGeometry(keys.getDynamic());
			disp.selectGeometry(snail);
		}
	}

	@Test
	void helpItemsOpenTheirDialogs() throws Exception {
		shown(() -> fire(control.m_menuBar.m_mHelp_Viewer), w -> w instanceof PvDisplayHelp);
		shown(() -> fire(control.m_menuBar.m_mHelp_About), w -> w instanceof PsAboutDialog);
		shown(() -> fire(control.m_menuBar.m_mHelp_Applet), w -> w instanceof PsAboutApplet);
		shown(() -> fire(control.m_menuBar.m_mHelp_SystemProp), w -> w instanceof Dialog && ((Dialog)w).getTitle().startsWith("System Prop"));
		Window info = shown(() -> fire(control.m_menuBar.m_mHelp_Rsrc), w -> w instanceof PsJavaView_IP);
		assertTrue(hasText(info, "Ada") && hasText(info, rsrc.getFileName().toString()), "resource user and file name shown");
		// Hidden first, so that isShowing afterwards proves the Garbage item brought the console
		// up.
		PsDebug.getConsole().setVisible(false);
		fire(control.m_menuBar.m_mHelp_Garbage);
		assertTrue(PsDebug.getConsole().isShowing(), "memory report shown in the console");
	}
}
