/*
 * Opens one frame holding a PvViewer display with a snail surface and exercises the File menu of
 * the control window. The tests cover import, export, new and add of geometries, projects and
 * displays, serialization, and image, animation and print output. Menu items and buttons are
 * triggered by calling their listeners directly, so a modal dialog blocks the test thread. answer
 * therefore runs the action on the test thread while a second thread finds the dialog, answers it
 * and disposes it. The viewer, the display and the menu are static and shared by all tests, and
 * each test starts with only the snail in the first display. Every default directory of the viewer
 * is a temporary folder, so a file picked by bare name is written and read there.
 */
package jv.viewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygon;
import jv.loader.PgExport_Dialog;
import jv.loader.PjImportModel_Dialog;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;

/** File menu of the control window, driven through PvControl's action handler; modal dialogs answered from a second thread. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class FileMenuTest {
	@TempDir
	static Path dir;
	static Frame frame;
	static PvViewer viewer;
	static PvDisplayIf disp;
	static PvControl control;
	static PvControlMenu menu;
	/**
	 * The surface every test starts from, compared by identity after imports and Add.
	 */
	static PgElementSet snail;

	@BeforeAll
	static void open() {
		frame = new Frame();
		viewer = new PvViewer(null, frame);
		disp = viewer.getDisplay();
		frame.add((Component)disp);
		frame.setBounds(400, 0, 120, 90);
		frame.setVisible(true);
		snail = new PgElementSet(3);
		snail.setName("Snail");
		snail.computeSnail(6, 5, 2.);
		disp.addGeometry(snail);
		disp.selectGeometry(snail);
		// m_control and its menu bar are read only after this call.
		viewer.showDialog(24);
		control = viewer.m_control;
		menu = control.m_menuBar;
		// Each directory ends with a separator, so a file name picked in a dialog is appended
		// directly to it.
		viewer.m_importDirName = viewer.m_exportDirName = viewer.m_imageDirName = viewer.m_serialDirName = dir+File.separator;
	}
	@BeforeEach
	void onlySnail() {
		// Tests that add displays remove them again, so the first display is selected back before
		// the scene is reset.
		viewer.selectDisplay(disp);
		disp.removeGeometries();
		disp.addGeometry(snail);
		disp.selectGeometry(snail);
	}
	@AfterAll
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void close() {
		// Shutdown runs under its own 10-second limit, so a hang fails instead of blocking the
		// run.
		viewer.stop();
		frame.dispose();
	}

	static void fire(MenuItem item) {
		// Calls the listeners on the current thread, with the item's label as command, without
		// going through the event queue.
		for (ActionListener l : item.getActionListeners())
			l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
	}
	static void key(int code, int modifiers) {
		// The event goes straight to the viewer's key handler, with the display as its source.
		viewer.keyPressed(new KeyEvent((Component)disp, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}
	/** Run the action; answer the first showing window it opens that matches, the answer closes it. */
	static void answer(Runnable action, Predicate<Window> which, Consumer<Window> how) throws Throwable {
		// The single-element arrays let the answering thread hand back the window and any failure.
		// join makes its writes visible to the test thread.
		Throwable[] failure = {null};
		Window[] found = {null};
		Thread answerer = new Thread(() -> {
			try {
				// Polls up to 250 times at 20 ms, about 5 seconds, for a showing window the
				// predicate accepts.
				for (int i = 0; i < 250 && found[0] == null; i++) {
					for (Window w : Window.getWindows())
						if (found[0] == null && w.isShowing() && which.test(w))
							found[0] = w;
					if (found[0] == null)
						Thread.sleep(20);
				}
				if (found[0] != null) {
					Thread.sleep(200);	// a native file dialog ignores a close before it is up
					how.accept(found[0]);
				}
			} catch (Throwable e) {
				// An assertion that fails inside how is caught here and rethrown on the test
				// thread after join.
				failure[0] = e;
			} finally {
				// Disposing the window ends a modal call still blocking action.run, even when how
				// failed.
				if (found[0] != null)
					found[0].dispose();
			}
		});
		answerer.start();
		// Runs on the test thread. A modal dialog opened here blocks until the answerer disposes
		// it.
		action.run();
		answerer.join();
		if (failure[0] != null)
			throw failure[0];
		// If the action opens no matching window within the polling time, the test fails here.
		assertNotNull(found[0], "no dialog shown");
	}
	/** Run the action and pick the given file name in its file dialog, null for Cancel. */
	static void file(Runnable action, String name) throws Throwable {
		answer(action, w -> w instanceof FileDialog, w -> ((FileDialog)w).setFile(name));
	}
	/**
	 * Collects every component of the type into found, depth-first, and returns the list. A
	 * matching container is searched as well.
	 */
	static <T extends Component> ArrayList<T> find(Container c, Class<T> type, ArrayList<T> found) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				find((Container)k, type, found);
		}
		return found;
	}
	/**
	 * Buttons are matched on the message looked up for the key, so the labels follow the
	 * configured language.
	 */
	static void press(Window w, String key) {
		for (Button b : find(w, Button.class, new ArrayList<>()))
			if (b.getLabel().equals(PsConfig.getMessage(key)))
				for (ActionListener l : b.getActionListeners())
					l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
	}
	/** Answer a New/Add dialog of PsCategoryList_IP: type the entry and press the button. */
	static Consumer<Window> choose(String entry, String button) {
		return w -> {
			// The first text field of the dialog takes the entry.
			find(w, TextField.class, new ArrayList<>()).get(0).setText(entry);
			press(w, button);
		};
	}
	/**
	 * Returns the first geometry in the display with that name, or null.
	 */
	static PgGeometryIf named(String name) {
		for (PgGeometryIf g : disp.getGeometries())
			if (name.equals(g.getName()))
				return g;
		return null;
	}

	@Test
	void controlWindowShowsPanelAndIsClosedAndReopenedByKeys() throws Throwable {
		assertTrue(control.isShowing());
		// Opening and cancelling a file dialog must leave the control window where it was.
		file(() -> fire(menu.m_mFile_Import_DISK), null);
		// m_controlSize holds the control window's place and size, expected at 5,5 with its
		// current width and height.
		assertArrayEquals(new int[] {5, 5, control.getWidth(), control.getHeight()}, viewer.m_controlSize, "dialogs keep control's place");
		assertTrue(control.m_currentPanel != null && control.m_currentPanel.isShowing(), "control shows an inspector panel");
		fire(menu.m_mFile_Close);
		assertFalse(control.isShowing());
		// F1 shows the control window, F2 hides it and Ctrl-S shows it again.
		key(KeyEvent.VK_F1, 0);
		assertTrue(control.isShowing());
		key(KeyEvent.VK_F2, 0);
		assertFalse(control.isShowing());
		key(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
		assertTrue(control.isShowing());
	}

	@Test
	void newAndAddGeometryAndNewDisplay() throws Throwable {
		int n = disp.getNumGeometries();
		// Add asks for a geometry type by name. A polygon is added to the scene and selected.
		answer(() -> fire(menu.m_mFile_Add_Geometry), w -> w instanceof PsDialog, choose(PsConfig.getMessage("Polygon"), "bOk"));
		assertEquals(n+1, disp.getNumGeometries());
		assertTrue(disp.getSelectedGeometry() instanceof PgPolygon);
		// An empty entry with Ok makes showDialog return false, and the count check below shows
		// that nothing was added.
		answer(() -> assertFalse(viewer.showDialog(29)), w -> w instanceof PsDialog, choose("", "bOk"));
		answer(() -> fire(menu.m_mFile_New_Geometry), w -> w instanceof PsDialog, choose(PsConfig.getMessage("Point Set"), "bCancel"));
		assertEquals(n+1, disp.getNumGeometries(), "empty selection and Cancel change nothing");
		answer(() -> fire(menu.m_mFile_New_Geometry), w -> w instanceof PsDialog, choose(PsConfig.getMessage("Point Set"), "bOk"));
		// New drops every geometry, the snail included, and keeps only the new point set.
		assertEquals(1, disp.getNumGeometries(), "new geometry replaces the scene");
		PgGeometryIf points = disp.getSelectedGeometry();
		// The exact class is checked, so a subclass of PgPointSet would fail.
		assertEquals(PgPointSet.class, points.getClass());

		fire(menu.m_mFile_New_Display);
		// The new display becomes the viewer's current one.
		PvDisplayIf second = viewer.getDisplay();
		try {
			assertNotSame(disp, second);
			assertTrue(((Component)second).isShowing());
			assertSame(points, second.getSelectedGeometry(), "new display shows the geometries of the old one");
		} finally {
			// The display is removed so later tests find the shared viewer with one display again.
			viewer.removeDisplay(second);
		}
	}

	@Test
	void newAndAddProjectListVgpProjectsAndReportTheirMissingClass() throws Throwable {
		assertTrue(menu.m_mFile_New_Project.isEnabled() && menu.m_mFile_Add_Project.isEnabled());
		String[] first = {null};
		answer(() -> assertFalse(viewer.showDialog(28)), w -> w instanceof PsDialog, w -> {
			// The second list of the dialog holds the entries. Its first entry is picked and
			// remembered for the New step.
			List entries = find(w, List.class, new ArrayList<>()).get(1);
			first[0] = entries.getItem(0);
			choose(first[0], "bOk").accept(w);
		});
		assertEquals(PsConfig.getMessage("ClassicCurves"), first[0]);
		assertNull(viewer.getCurrentProject(), "vgp classes are not in this archive");
		assertSame(snail, named("Snail"), "Add keeps the scene");
		answer(() -> fire(menu.m_mFile_New_Project), w -> w instanceof PsDialog, choose(first[0], "bOk"));
		// New clears the scene even though no project becomes current.
		assertEquals(0, disp.getNumGeometries(), "New clears the scene before the project is created");
	}

	@Test
	void importModelDialogPreviewsCancelsAndImports() throws Throwable {
		// Runs on the answering thread while the import dialog is modal. It first checks the
		// dialog's behaviour and then loads a preview.
		Consumer<Window> preview = w -> {
			PjImportModel_Dialog d = (PjImportModel_Dialog)w;
			List category = find(d, List.class, new ArrayList<>()).get(0);
			category.select(0);
			assertEquals("..", category.getSelectedItem());
			// The item event is sent by hand, because List.select from code sends none.
			for (ItemListener l : category.getItemListeners())	// up from the top category stays there
				l.itemStateChanged(new ItemEvent(category, ItemEvent.ITEM_STATE_CHANGED, "..", ItemEvent.SELECTED));
			TextField sel = find(d, TextField.class, new ArrayList<>()).get(0);
			press(d, "bOk");
			// Ok with an empty selection field leaves the dialog open.
			assertTrue(d.isShowing(), "Ok without selection keeps the dialog");
			sel.setText("Brezel_96.byu");
			// Return in the selection field loads the named model into the display as a preview.
			for (ActionListener l : sel.getActionListeners())
				l.actionPerformed(new ActionEvent(sel, ActionEvent.ACTION_PERFORMED, sel.getText()));
			assertNotNull(named("Brezel_96"), "preview in the display");
		};
		// Cancel after the preview must remove it again.
		answer(() -> fire(menu.m_mFile_Import_VGP), w -> w instanceof PjImportModel_Dialog, preview.andThen(w -> press(w, "bCancel")));
		assertNull(named("Brezel_96"), "Cancel removes the preview");
		answer(() -> fire(menu.m_mFile_Import_VGP), w -> w instanceof PjImportModel_Dialog, preview.andThen(w -> press(w, "bOk")));
		PgGeometryIf brezel = named("Brezel_96");
		// Ok keeps the previewed model and selects it.
		assertSame(brezel, disp.getSelectedGeometry());
		assertEquals(96, ((PgElementSet)brezel).getNumVertices());
	}

	@Test
	void importFromDiskLoadsModelsAndDisplaySettings() throws Throwable {
		// A triangle of three vertices and one face, with the o line naming the object.
		Files.writeString(dir.resolve("tri.obj"), "o Tri\nv 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n");
		int n = disp.getNumGeometries();
		// A cancelled file dialog adds nothing.
		file(() -> fire(menu.m_mFile_Import_DISK), null);
		assertEquals(n, disp.getNumGeometries(), "cancelled");
		file(() -> fire(menu.m_mFile_Import_DISK), "tri.obj");
		PgGeometryIf tri = disp.getSelectedGeometry();
		assertEquals(3, ((PgPointSet)tri).getNumVertices());

		Color back = disp.getBackgroundColor();
		try {
			disp.setBackgroundColor(new Color(10, 20, 30));
			// The background colour is written to the display file, changed to white, and then
			// read back from the file.
			file(() -> fire(menu.m_mFile_Export_JVD), "d.jvd");
			disp.setBackgroundColor(Color.white);
			file(() -> key(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK), "d.jvd");	// Ctrl-O opens as Import > Disk
			assertEquals(new Color(10, 20, 30), disp.getBackgroundColor());
		} finally {
			// The original background is restored so later tests see it.
			disp.setBackgroundColor(back);
		}
	}

	@Test
	void exportItemsWriteTheChosenFile() throws Throwable {
		file(() -> fire(menu.m_mFile_Export_OBJ), "s.obj");
		String obj = Files.readString(dir.resolve("s.obj"));
		// Each vertex line follows a newline and starts with "v ", so the number of split pieces
		// less one counts the vertices. The same holds for faces with "f ".
		assertEquals(snail.getNumVertices(), obj.split("\nv ").length-1);
		assertEquals(snail.getNumElements(), obj.split("\nf ").length-1);
		// The dialog opened here is cancelled, and the file checked below must not appear.
		file(() -> assertFalse(viewer.showDialog(39)), null);
		assertFalse(Files.exists(dir.resolve("javaview.off")), "cancelled export writes nothing");
	}

	@Test
	void imageAnimationAndPrintItems() throws Throwable {
		// Picking the first frame's name makes the animation number the further frames from it.
		file(() -> fire(menu.m_mFile_Export_GIF_ANIM), "f.001.gif");
		// 100 frames are numbered 001 to 100, and frames 1 and 50 differ because the view turns
		// between them.
		assertTrue(Files.exists(dir.resolve("f.100.gif")) && !Files.exists(dir.resolve("f.101.gif")), "100 auto-rotation frames");
		assertFalse(Arrays.equals(Files.readAllBytes(dir.resolve("f.001.gif")), Files.readAllBytes(dir.resolve("f.050.gif"))));
		file(() -> fire(menu.m_mFILE_PRINT_EPS), "p.eps");
		file(() -> fire(menu.m_mFILE_PRINT_PS), "p.ps");
		String eps = Files.readString(dir.resolve("p.eps")), ps = Files.readString(dir.resolve("p.ps"));
		// Both files are PostScript, but only the PS file ends with showpage.
		assertTrue(eps.startsWith("%!PS-Adobe") && ps.trim().endsWith("showpage") && !eps.trim().endsWith("showpage"));
		double minX = 1e9, maxX = -1e9;
		// Collects the x coordinate of each moveto, written as x y m and optionally preceded by n,
		// from the EPS text.
		Matcher m = Pattern.compile("\n(?:n )?([-0-9.]+) [-0-9.]+ m ").matcher(eps);
		while (m.find()) {
			minX = Math.min(minX, Double.parseDouble(m.group(1)));
			maxX = Math.max(maxX, Double.parseDouble(m.group(1)));
		}
		// A spread of more than 30 units shows that the drawing is scaled over the page.
		assertTrue(maxX - minX > 30, "drawing spans the page, not a corner: "+minX+".."+maxX);
	}

	@Test
	void serializeAndDeserializeGeometryAndDisplay() throws Throwable {
		// Called directly rather than through answer, because with no project no dialog opens and
		// answer would fail.
		viewer.serialize(PsConfig.getMessage("mFile_Export_Serialize_Project"));	// no project: nothing to write, no dialog
		file(() -> fire(menu.m_mFile_Export_Serialize_Geometry), "g.ser");
		file(() -> fire(menu.m_mFile_Import_Deserialize), "g.ser");
		// The deserialized geometry is named after the file it came from.
		PgGeometryIf copy = named("g.ser");
		assertNotSame(snail, copy);
		assertEquals(snail.getNumElements(), ((PgElementSet)copy).getNumElements());

		file(() -> fire(menu.m_mFile_Export_Serialize_Display), "d.ser");
		// Deserializing a display file adds a new display, which becomes the current one.
		file(() -> fire(menu.m_mFile_Import_Deserialize), "d.ser");
		PvDisplayIf restored = viewer.getDisplay();
		try {
			assertNotSame(disp, restored);
			assertEquals("d.ser", restored.getName());
			assertTrue(((Component)restored).isShowing());
			assertEquals(snail.getNumElements(), ((PgElementSet)restored.getSelectedGeometry()).getNumElements());
		} finally {
			// The restored display is removed so later tests find one display.
			viewer.removeDisplay(restored);
		}
	}

	@Test
	void appletExportDialogSavesItsText() throws Throwable {
		// The test goes on past setVisible, so this dialog does not block, and the Save press can
		// follow it.
		PgExport_Dialog d = new PgExport_Dialog(frame, "Export", false);
		d.setText("v 1 2 3");
		d.setFilenameExtension("obj");
		d.setDirectory(dir+File.separator);
		d.setVisible(true);
		// Save opens a file dialog. The text is written to the picked file, and the export dialog
		// closes.
		file(() -> press(d, "Save"), "t.obj");
		assertEquals("v 1 2 3", Files.readString(dir.resolve("t.obj")).trim());
		assertFalse(d.isShowing());
	}
}
