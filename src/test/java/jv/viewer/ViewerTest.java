/*
 * Starts the program through the default-package class javaview, reached by reflection, as from
 * the command line. It passes a temporary tetrahedron model, a display file, a size and a
 * position. It then checks loading, options, mouse camera control, picking, cameras, display
 * switches, PostScript export and the z-buffer. Most checks render the display into an image with
 * paintGeom on the event thread, then count or compare pixels or read projected vertex
 * coordinates. One viewer serves most tests, so each test resets what it changes in finally. Tests
 * that need other options launch their own viewer and dispose it. Because main stores its
 * arguments as system properties, clearArgs runs before each launch and at the end.
 */
package jv.viewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.object.PsViewerIf;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;
import jv.project.PvPickEvent;
import jv.project.PvPickListenerIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** The viewer as javaview.main starts it: loading, display options, mouse, pick, camera, drawing, PostScript. */
class ViewerTest {
	static Path dir, jvx;
	static PvViewer viewer;
	static PvDisplay disp;

	@BeforeAll
	static void start() throws Exception {
		dir = Files.createTempDirectory("jvviewer");
		jvx = dir.resolve("tetra.jvx");
		// Four vertices, the origin and the three unit points, with four triangular faces; the
		// face order matters to the plane check in the pick test.
		Files.writeString(jvx, "<?xml version=\"1.0\"?><jvx-model><geometries><geometry name=\"Tetra\">"
			+ "<pointSet dim=\"3\" point=\"show\"><points><p>0 0 0</p><p>1 0 0</p><p>0 1 0</p><p>0 0 1</p></points></pointSet>"
			+ "<faceSet face=\"show\" edge=\"show\"><faces><f>0 2 1</f><f>0 1 3</f><f>0 3 2</f><f>1 2 3</f></faces></faceSet>"
			+ "</geometry></geometries></jvx-model>");
		Path jvd = dir.resolve("d.jvd");
		// The file asks for a 500x400 window at 100,50; the bounds test expects the Size and
		// Position arguments to override it.
		Files.writeString(jvd, "<?xml version=\"1.0\"?><jvd-display><displays><display name=\"D\">"
			+ "<background><color type=\"rgb\">255 255 200</color></background>"
			+ "<window><x>100</x><y>50</y><width>500</width><height>400</height></window></display></displays></jvd-display>");
		// javaview prefixes the display file with the code base, the working directory.
		String rel = Paths.get(System.getProperty("user.dir")).toAbsolutePath().relativize(jvd.toAbsolutePath()).toString();
		// Absolute temp paths would not resolve against the code base, so the display file is
		// passed relative to the working directory.
		viewer = launch(jvx.toString(), "displayFile=" + rel, "Size=420x300", "Position=30x40");
		disp = (PvDisplay)viewer.getDisplay();
		EventQueue.invokeAndWait(disp::fit);
	}

	@AfterAll
	static void stop() {
		dispose(viewer);
		clearArgs();
	}

	/** javaview.main stores its arguments as system properties. */
	static void clearArgs() {
		// The keys are lower case, as main stores them.
		for (String key : new String[] {"model", "displayfile", "size", "position", "language"})
			System.getProperties().remove(key);
	}

	/** Start the program as from the command line and wait until its loading thread has finished. */
	static PvViewer launch(String... args) throws Exception {
		clearArgs();
		// The cast to Object passes the array as the single argument instead of spreading it as
		// varargs.
		Class.forName("javaview").getMethod("main", String[].class).invoke(null, (Object)args);	// default package
		PvViewer v = (PvViewer)PsConfig.getViewer();
		// The loading thread javaview.run creates the display and holds the applet until it has loaded.
		for (int i = 0; i < 200 && v.getSelectedDisplay() == null; i++)
			Thread.sleep(50);
		// The empty block cannot be entered until the loading thread releases the applet's
		// monitor, so loading has finished when launch returns.
		synchronized (v.getApplet()) { }
		return v;
	}

	static void dispose(PvViewer v) {
		v.getFrame().dispose();
	}

	/** Paint the scene as the display does into an image. */
	static BufferedImage render() throws Exception {
		// The image has the display's size. Tests call render before reading projected vertex
		// coordinates from m_vertexTrans, and it paints on the event thread like the display
		// itself.
		BufferedImage img = new BufferedImage(disp.getSize().width, disp.getSize().height, BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> {
			Graphics g = img.getGraphics();
			disp.paintGeom(g);
			g.dispose();
		});
		return img;
	}

	/**
	 * getRGB includes the alpha byte, so predicates mask out the channels they test.
	 */
	static int count(BufferedImage img, IntPredicate rgb) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				n += rgb.test(img.getRGB(x, y)) ? 1 : 0;
		return n;
	}

	/**
	 * A nonzero keyCode makes a key event, otherwise a button-1 mouse event. Only drag events
	 * carry BUTTON1_DOWN_MASK.
	 */
	static void send(Component c, int id, int keyCode, int x, int y) throws Exception {
		EventQueue.invokeAndWait(() -> c.dispatchEvent(keyCode != 0
			? new KeyEvent(c, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED)
			: new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
				x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Optionally holds a key for the whole gesture and sends five drag steps a quarter apart. For
	 * example, x from 200 to 260 gives 200, 215, 230, 245 and 260. When start equals end, every
	 * step lands on the same pixel, which acts as a click.
	 */
	static void drag(int key, int x0, int y0, int x1, int y1) throws Exception {
		if (key != 0)
			send(disp, KeyEvent.KEY_PRESSED, key, 0, 0);
		send(disp, MouseEvent.MOUSE_ENTERED, 0, x0, y0);
		send(disp, MouseEvent.MOUSE_PRESSED, 0, x0, y0);
		for (int i = 0; i <= 4; i++)
			send(disp, MouseEvent.MOUSE_DRAGGED, 0, x0 + (x1-x0)*i/4, y0 + (y1-y0)*i/4);
		send(disp, MouseEvent.MOUSE_RELEASED, 0, x1, y1);
		if (key != 0)
			send(disp, KeyEvent.KEY_RELEASED, key, 0, 0);
	}

	@Test
	void startLoadsModelWithDisplayFileSizeAndPosition() {
		assertEquals(jvx.toString(), viewer.getFrame().getTitle());
		assertEquals(new Rectangle(30, 40, 420, 300), viewer.getFrame().getBounds());
		assertEquals(new Color(255, 255, 200), disp.getBackgroundColor());
		PgGeometryIf geom = disp.getSelectedGeometry();
		assertEquals("Tetra", geom.getName());
		assertEquals(4, ((PgElementSet)geom).getNumElements());
	}

	@Test
	void startWithoutModelDrawsColouredSnail() throws Exception {
		// With no model argument, the default snail with element colours is loaded.
		PvViewer v = launch();
		try {
			PgElementSet snail = (PgElementSet)v.getDisplay().getSelectedGeometry();
			assertEquals("Snail", snail.getName());
			assertTrue(snail.isShowingElementColors());
			assertEquals(snail.getNumElements(), snail.getElementColors().length);
		} finally {
			dispose(v);
		}
	}

	@Test
	void languageOptionLabelsTheControlMenus() throws Exception {
		// In finally, English is restored, because the language setting would otherwise change the
		// labels in later tests.
		PvViewer v = launch("language=de");
		try {
			v.showDialog(PsViewerIf.CONTROL);
			assertEquals("Datei", v.m_control.m_menuBar.m_mFile.getLabel());
			assertFalse(v.m_control.m_menuBar.m_mHelp_Language.isEnabled());
		} finally {
			v.m_control.dispose();
			dispose(v);
			PsConfig.setLanguage("en");
		}
	}

	@Test
	void mouseDragsRotateAndScaleTheCamera() throws Exception {
		PvCamera cam = (PvCamera)disp.getCamera();
		// Copied, so the comparison is against the direction before the drag.
		PdVector dir0 = PdVector.copyNew(cam.getViewDir());
		drag(0, 200, 150, 260, 150);
		assertTrue(PdVector.dist(dir0, cam.getViewDir()) > 1.e-3, "rotation keeps view direction");
		double scale0 = cam.getScale();
		// S held during an upward 50-pixel drag changes the scale.
		drag(KeyEvent.VK_S, 200, 150, 200, 100);
		assertNotEquals(scale0, cam.getScale(), 1.e-6);
		// Resets the camera and refits, so later pixel checks start from the same view.
		EventQueue.invokeAndWait(() -> { cam.init(); disp.fit(); });
	}

	@Test
	void pickModeReportsVertexUnderMouseToPickListeners() throws Exception {
		List<Object> picked = new ArrayList<>();
		PvPickListenerIf l = new PvPickListenerIf() {
			public String getName() { return "test"; }
			// Stores geometry, index and a copy of the vertex, so picked.subList(0, 2) and
			// picked.get(2) can be checked.
			public void pickVertex(PgGeometryIf g, int index, PdVector v) { picked.addAll(Arrays.asList(g, index, PdVector.copyNew(v))); }
			public void dragVertex(PgGeometryIf g, int index, PdVector v) { }
			public void pickDisplay(PvPickEvent e) { }
			public void dragDisplay(PvPickEvent e) { }
			public void pickInitial(PvPickEvent e) { picked.add(e); }
			public void dragInitial(PvPickEvent e) { }
			public void markVertices(PvPickEvent e) { }
			public void unmarkVertices(PvPickEvent e) { }
		};
		// The listener is registered reflectively on the applet object; it is removed in finally.
		viewer.getApplet().getClass().getMethod("addPickListener", PvPickListenerIf.class).invoke(viewer.getApplet(), l);
		try {
			render();
			// Vertex 1 is (1, 0, 0). The click lands 2 px right and 1 px up from its projected
			// pixel.
			int[] p = disp.m_currentGeom.m_vertexTrans[1].m_data;
			drag(KeyEvent.VK_P, p[0]+2, p[1]-1, p[0]+2, p[1]-1);
			assertEquals(Arrays.asList(disp.getSelectedGeometry(), 1), picked.subList(0, 2));
			assertArrayEquals(new double[] {1, 0, 0}, ((PdVector)picked.get(2)).m_data);
			// Initial pick inside the silhouette gives a point on the plane of the hit face.
			picked.clear();
			int x = 0, y = 0;
			for (int i = 0; i < 4; i++) {
				// Each coordinate is divided by 4 before summing, so the centroid is truncated per
				// vertex.
				x += disp.m_currentGeom.m_vertexTrans[i].m_data[0]/4;
				y += disp.m_currentGeom.m_vertexTrans[i].m_data[1]/4;
			}
			drag(KeyEvent.VK_I, x, y, x, y);
			PvPickEvent e = (PvPickEvent)picked.get(0);
			double[] c = e.getVertex().m_data;
			// Faces 0, 1, 2 and 3 lie on z=0, y=0, x=0 and x+y+z=1 respectively. So plane[k] is
			// zero exactly when the hit point lies on face k's plane.
			double[] plane = {c[2], c[1], c[0], c[0]+c[1]+c[2]-1};
			assertEquals(0., plane[e.getElementInd()], 1.e-6);
		} finally {
			disp.removePickListener(l);
		}
	}

	@Test
	void orthoCameraProjectsAlongItsAxis() throws Exception {
		render();
		int[] a = disp.m_currentGeom.m_vertexTrans[0].m_data, b = disp.m_currentGeom.m_vertexTrans[3].m_data;
		// Vertices 0 and 3, (0, 0, 0) and (0, 0, 1), differ only in z.
		assertFalse(a[0] == b[0] && a[1] == b[1], "arbitrary camera sees vertices on the z-axis apart");
		try {
			// The Top (X-Y) choice of the camera panel selects camera 1, "Ortho Z Camera".
			EventQueue.invokeAndWait(() -> disp.selectCamera(1));
			assertEquals("Ortho Z Camera", PvDisplayIf.CAMERA_NAME[disp.getCamera().getProjectionMode()]);
			render();
			int[] a1 = disp.m_currentGeom.m_vertexTrans[0].m_data, b1 = disp.m_currentGeom.m_vertexTrans[3].m_data;
			// Looking along z, the two vertices fall on the same pixel.
			assertArrayEquals(new int[] {a1[0], a1[1]}, new int[] {b1[0], b1[1]});
		} finally {
			EventQueue.invokeAndWait(() -> disp.selectCamera(0));
		}
	}

	/**
	 * Assumes both images have the same size.
	 */
	static int diff(BufferedImage a, BufferedImage b) {
		int n = 0;
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				n += a.getRGB(x, y) != b.getRGB(x, y) ? 1 : 0;
		return n;
	}

	static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	@Test
	void displaySwitchesChangeThePicture() throws Exception {
		Path png = dir.resolve("back.png");
		BufferedImage back = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		// A 20x20 image with every pixel zero, so it is black.
		back.setRGB(0, 0, 20, 20, new int[400], 0, 0);
		ImageIO.write(back, "png", png.toFile());
		Color col = disp.getBackgroundColor();
		boolean depth = disp.isShowingDepthcue();
		// Switches as the Display panel PvDisplay_IP and the display keys set them: on, then back off.
		Runnable[][] switches = {
			{() -> disp.showAxes(true), () -> disp.showAxes(false)},
			{() -> disp.showGrid(true), () -> disp.showGrid(false)},
			{() -> disp.showBndBox(true), () -> disp.showBndBox(false)},
			{() -> disp.showDepthcue(!depth), () -> disp.showDepthcue(depth)},
			{() -> disp.setBackgroundColor(Color.blue), () -> disp.setBackgroundColor(col)},
			{() -> disp.setBackgroundImage(png.toString()), () -> disp.showBackImage(false)},
		};
		for (int i = 0; i < switches.length; i++) {
			BufferedImage before = render();
			onEdt(switches[i][0]);
			// The background image loads asynchronously; the MediaTracker wait makes sure it is
			// drawn in the after picture.
			if (disp.getBackgroundImage() != null) {
				MediaTracker mt = new MediaTracker(disp);
				mt.addImage(disp.getBackgroundImage(), 0);
				mt.waitForAll();
			}
			BufferedImage after = render();
			onEdt(switches[i][1]);
			// More than 50 changed pixels count as a visible change.
			assertTrue(diff(before, after) > 50, "switch " + i + " changes the picture");
		}
	}

	@Test
	void geometryBoundingBoxAndCenterAreDrawn() throws Exception {
		PgGeometry geom = (PgGeometry)disp.getSelectedGeometry();
		// Blue is a low byte above 150 with red under 100. Red is a red byte above 200 with the
		// low 16 bits under 0x4040, which holds for any green under 64.
		IntPredicate blue = c -> (c & 0xff) > 150 && (c >> 16 & 0xff) < 100, red = c -> (c >> 16 & 0xff) > 200 && (c & 0xffff) < 0x4040;
		BufferedImage plain = render();
		try {
			geom.showBndBox(true);
			geom.showCenter(true);
			// update is called after both flags are set, so the change reaches the display before
			// the next render.
			geom.update(geom);
			BufferedImage boxed = render();
			assertTrue(count(boxed, blue) > count(plain, blue) + 100, "box edges");
			assertTrue(count(boxed, red) > count(plain, red) + 10, "center point");
		} finally {
			geom.showBndBox(false);
			geom.showCenter(false);
			geom.update(geom);
		}
	}

	@Test
	void postScriptExportWritesTheDrawnScene() throws Exception {
		for (int type : new int[] {46, 47}) {	// File > Export > EPS and PS, after the file dialog
			Path file = dir.resolve("scene" + type);
			boolean[] ok = new boolean[1];
			onEdt(() -> ok[0] = viewer.export(type, file.toString()));
			assertTrue(ok[0]);
			String ps = Files.readString(file);
			assertTrue(ps.startsWith("%!PS"));
			// Only type 47 ends with showpage; type 46 must not.
			assertEquals(type == 47, ps.trim().endsWith("showpage"));
			// Filled faces, in page coordinates spread over the picture.
			Matcher m = Pattern.compile("\\nn ([-\\d.]+) ([-\\d.]+) m [^\\n]* cp f\\n").matcher(ps);
			double min = Double.MAX_VALUE, max = -min;
			int n = 0;
			for (; m.find(); n++) {
				min = Math.min(min, Double.parseDouble(m.group(1)));
				max = Math.max(max, Double.parseDouble(m.group(1)));
			}
			assertTrue(n >= 2 && max - min > 50, n + " faces from " + min + " to " + max);
		}
	}

	@Test
	void zBufferHidesFacesBehindOthersPerPixel() throws Exception {
		// Red z=x and blue z=-x cross along x=0 below the tetrahedron: each is nearer on one side, which no order of faces shows.
		PgElementSet[] quad = new PgElementSet[2];
		for (int k = 0; k < 2; k++) {
			// s is 1 for the red quad, giving z=x, and -1 for the blue one, giving z=-x.
			double s = 1-2*k;
			quad[k] = new PgElementSet(3);
			quad[k].setNumVertices(4);
			quad[k].setNumElements(1);
			quad[k].setVertices(new PdVector[] {new PdVector(-.6, -.6, -.6*s), new PdVector(.6, -.6, .6*s),
				new PdVector(.6, -.1, .6*s), new PdVector(-.6, -.1, -.6*s)});
			quad[k].setElements(new PiVector[] {new PiVector(0, 1, 2, 3)});
			quad[k].setGlobalElementColor(k == 0 ? Color.red : Color.blue);
			disp.addGeometry(quad[k]);
		}
		try {
			onEdt(() -> disp.selectCamera(1));	// Ortho Z Camera: viewer on the z-axis
			render();
			int[] a = disp.m_scene.getGeometry(quad[0]).m_vertexTrans[0].m_data, b = disp.m_scene.getGeometry(quad[0]).m_vertexTrans[2].m_data;
			// a and b are the projected corners (-.6, -.6) and (.6, -.1). y is midway between
			// them; xl is a quarter of the way from a, xr a quarter from b.
			int y = (a[1]+b[1])/2, xl = (3*a[0]+b[0])/4, xr = (a[0]+3*b[0])/4;
			IntPredicate red = c -> (c >> 16 & 0xff) > (c & 0xff);
			BufferedImage img = render();
			// Without a z-buffer, whichever quad is drawn last covers both sample points, so they
			// show the same colour.
			assertEquals(red.test(img.getRGB(xl, y)), red.test(img.getRGB(xr, y)), "painter's order: one quad over the other");
			// Shift+Z as the Display panel's Enable Z-Buffer, then y for the new z-buffer drawn as the scene's image.
			for (int shift : new int[] {KeyEvent.SHIFT_DOWN_MASK, 0}) {
				int key = shift != 0 ? KeyEvent.VK_Z : KeyEvent.VK_Y;
				for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED})
					onEdt(() -> disp.dispatchEvent(new KeyEvent(disp, id, System.currentTimeMillis(), shift, key, KeyEvent.CHAR_UNDEFINED)));
				img = render();
				assertEquals(b[2] > a[2], red.test(img.getRGB(xr, y)), "red nearer on the right");
				assertEquals(b[2] < a[2], red.test(img.getRGB(xl, y)), "blue nearer on the left");
			}
			assertTrue(disp.isEnabledZBuffer() && disp.isEnabledNewZBuffer());
		} finally {
			// Turns both z-buffers off and returns to camera 0 before removing the quads.
			onEdt(() -> { disp.setEnabledZBuffer(false); disp.setEnabledNewZBuffer(false); disp.selectCamera(0); });
			disp.removeGeometry(quad[0]);
			disp.removeGeometry(quad[1]);
		}
	}
}
