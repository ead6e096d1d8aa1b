/*
 * Tests that display option text is parsed into PvDisplayOption objects, applied to a live display
 * through configure, and written back out. One PvViewer on a frame that is never shown serves
 * every test, and tests change its display, so each test asserts only values it has set itself.
 * Written files go to one temporary directory that JUnit shares across the class, so each test
 * uses its own file names.
 */
package jv.loader;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jv.object.PsUtil;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.viewer.PvDisplay;
import jv.viewer.PvViewer;

/** Display option files (jvd): read into PvDisplayOption and configured onto a display, as File > Open does, and exported. */
class DisplayOptionTest {
	/**
	 * Static, so JUnit creates a single directory for the whole class rather than one per test.
	 */
	@TempDir
	static Path dir;
	static Frame frame;
	static PvViewer viewer;

	@BeforeAll
	static void viewer() {
		frame = new Frame();
		viewer = new PvViewer(null, frame);
	}

	/**
	 * The frame exists only to host the viewer and is disposed once, after every test has run.
	 */
	@AfterAll
	static void closeFrame() {
		frame.dispose();
	}

	/**
	 * One display with axes shown, depth cue hidden, one arbitrary camera, an ambient colour plus
	 * one sun light, a background colour and a 300x200 window; the first test reads each of these
	 * back.
	 */
	static final String JVD = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n<jv-disp>\n"
		+"<version type=\"dump\">0.90</version>\n<title>Scene</title>\n<displays>\n"
		+"<display name=\"myDisplay\" axes=\"show\" depthcue=\"hide\">\n"
		+"<cameras select=\"Arbitrary Camera\">\n<camera projection=\"Arbitrary Camera\">\n"
		+"<position>1.0 2.0 10.0</position>\n<interest>1.0 2.0 0.0</interest>\n<fieldOfView>40.0</fieldOfView>\n<roll>0.0</roll>\n"
		+"<clipping enable=\"hide\">\n<near>10.0</near>\n<far>-10.0</far>\n</clipping>\n</camera>\n</cameras>\n"
		+"<lights>\n<ambient>\n<color type=\"rgb\">40 40 40</color>\n</ambient>\n<light type=\"sun\">\n<position>0.0 0.0 1.0</position>\n"
		+"<color type=\"rgb\">255 255 200</color>\n</light>\n</lights>\n"
		+"<background>\n<color type=\"rgb\">10 20 30</color>\n</background>\n"
		+"<window>\n<width>300</width>\n<height>200</height>\n</window>\n</display>\n</displays>\n</jv-disp>\n";

	/**
	 * Coordinates pass through decimal text, so they are compared with a tolerance of 1e-9.
	 */
	static void assertCamera(PvCameraIf cam, double[] pos, double[] interest) {
		assertArrayEquals(pos, cam.getPosition().m_data, 1e-9);
		assertArrayEquals(interest, cam.getInterest().m_data, 1e-9);
	}

	@Test
	void jvdFileConfiguresDisplay() {
		// The second argument picks the format, not the content of the reader.
		PvDisplayOption[] opt = PgLoader.loadDisplay(new BufferedReader(new StringReader(JVD)), "jvd");
		assertEquals(1, opt.length);
		// loadDisplay also keeps the last options it read, and getDisplayOption returns that same
		// object.
		assertSame(opt[0], PgLoader.getDisplayOption(), "kept for saving");
		assertEquals("myDisplay", opt[0].getTitle());
		assertEquals(1, opt[0].getNumCameras());
		assertEquals(40., opt[0].getCameraFieldOfView(0), 1e-9);
		assertEquals(10., opt[0].getCameraNearClip(0), 1e-9);
		assertEquals(1, opt[0].getNumLights());
		// The light written with type "sun" reads back as light type 5.
		assertEquals(5, opt[0].getLightType(0));
		assertEquals(new Color(255, 255, 200), opt[0].getLightColor(0));
		assertEquals(new Color(40, 40, 40), opt[0].getAmbientLight());
		assertEquals(new Dimension(300, 200), opt[0].getWindowSize());
		PvDisplayIf disp = viewer.getDisplay();
		// After configure the checks look at the display itself, not at the option object.
		opt[0].configure(disp);
		assertEquals(new Color(10, 20, 30), disp.getBackgroundColor());
		assertTrue(disp.isShowingAxes());
		assertFalse(disp.isShowingDepthcue());
		assertEquals("myDisplay", disp.getName());
		assertCamera(disp.getCamera(), new double[] {1, 2, 10}, new double[] {1, 2, 0});
	}

	@Test
	void exportMenuWritesJvdReadBack() {
		PvDisplayIf disp = viewer.getDisplay();
		// These values differ from those in JVD, so matching values after the round trip can only
		// come from this export.
		disp.setBackgroundColor(new Color(50, 60, 70));
		disp.showAxes(false);
		disp.getCamera().setInterest(new jv.vecmath.PdVector(0, 0, 1));
		disp.getCamera().setPosition(new jv.vecmath.PdVector(3, -4, 5));
		String file = dir.resolve("scene.jvd").toString();
		// Menu code 48 writes the display options to the .jvd file.
		assertTrue(viewer.export(48, file));
		PvDisplayOption[] opt = PgLoader.loadDisplay(PsUtil.open(file), "jvd");
		// A fresh display proves the settings come from the file alone.
		PvDisplayIf other = new PvDisplay(viewer);
		opt[0].configure(other);
		assertEquals(new Color(50, 60, 70), other.getBackgroundColor());
		assertFalse(other.isShowingAxes());
		assertCamera(other.getCamera(), new double[] {3, -4, 5}, new double[] {0, 0, 1});
	}

	@Test
	void saveDisplayWritesJvdOnly() {
		PvDisplayOption[] opt = {new PvDisplayOption()};
		opt[0].setAmbientLight(new Color(1, 2, 3));
		opt[0].setLightType(0, 2);
		// A .txt name is refused by saveDisplay, and loadDisplay gives null for the txt format.
		assertFalse(PgLoader.saveDisplay(opt, dir.resolve("scene.txt").toString()));
		assertNull(PgLoader.loadDisplay(new BufferedReader(new StringReader(JVD)), "txt"));
		String file = dir.resolve("lights.jvd").toString();
		assertTrue(PgLoader.saveDisplay(opt, file));
		// Reads the file with PvDisplayLoader directly, checking the writer's output without
		// PgLoader.
		PvDisplayOption back = PvDisplayLoader.read(file)[0];
		assertEquals(new Color(1, 2, 3), back.getAmbientLight());
		assertEquals(2, back.getLightType(0));
	}
}
