/*
 * Tests writing geometries and images to files and parsing them back. A shared viewer displays a
 * five-vertex surface with a quadrilateral and a triangle face. Each export test writes the
 * display through a numeric menu code, reloads the file, and compares the coordinates of each face
 * with the original. This check holds even if a writer renumbers or duplicates vertices. Other
 * tests save polylines and images directly through PgLoader. They check pixel values, the PPM
 * header, and the GIF texture written beside a jvx file.
 */
package jv.loader;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygonSet;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvViewer;

/** File > Export of geometries (PvViewer.export as the menu calls it) and images, read back. */
class ExportTest {
	@TempDir
	static Path dir;
	static Frame frame;
	static PvViewer viewer;
	static PvDisplayIf display;
	/** A quadrilateral and a triangle. */
	static PgElementSet surface;

	@BeforeAll
	static void viewerWithSurface() {
		frame = new Frame();
		viewer = new PvViewer(null, frame);
		display = viewer.getDisplay();
		surface = new PgElementSet(3);
		surface.setName("quad");
		// Vertices 2 and 3 are shared by both faces, the quad (0,1,2,3) and the triangle (3,2,4);
		// the last two points lie off the z=0 plane.
		double[][] p = {{0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {0, 1, 0.5}, {0.5, 2, -1}};
		surface.setNumVertices(p.length);
		for (int i=0; i<p.length; i++)
			surface.setVertex(i, new PdVector(p[i]));
		surface.setNumElements(2);
		surface.setElement(0, new PiVector(0, 1, 2, 3));
		surface.setElement(1, new PiVector(3, 2, 4));
		// Builds the face adjacency that the full jvx export writes as a neighbours element.
		surface.makeNeighbour();
		display.addGeometry(surface);
	}

	@AfterAll
	static void closeFrame() {
		frame.dispose();
	}

	/** The coordinates of the vertices of a face resp. polygon. */
	static double[] coords(PgPointSet g, PiVector ind) {
		// Three values per listed vertex in index order, so a face of n vertices gives 3n values;
		// face (3,2,4) gives 0,1,0.5, 1,1,0, 0.5,2,-1.
		double[] c = new double[3*ind.getSize()];
		for (int i=0; i<ind.getSize(); i++)
			System.arraycopy(g.getVertex(ind.getEntry(i)).m_data, 0, c, 3*i, 3);
		return c;
	}

	static <T> T first(PgGeometry[] g, Class<T> type) {
		// A null array is treated as empty; when nothing matches, the test fails with the class
		// name, and fail's generic return type lets it serve as the return value.
		for (int i=0; g != null && i<g.length; i++)
			if (type.isInstance(g[i]))
				return type.cast(g[i]);
		return fail("no "+type.getSimpleName()+" read");
	}

	@ParameterizedTest
	@CsvSource({"33, byu", "34, fe", "35, jvx", "351, jvx", "36, mgs", "37, mpl", "38, obj", "39, off", "40, wrl"})
	void exportMenuWritesFileReadBack(int type, String ext) {
		String file = dir.resolve("x"+type+"."+ext).toString();
		assertTrue(viewer.export(type, file));
		// Picks the element set out of whatever geometries the reader returns.
		PgElementSet e = first(PgLoader.load(file), PgElementSet.class);
		assertEquals(2, e.getNumElements());
		for (int i=0; i<2; i++)
			assertArrayEquals(coords(surface, surface.getElement(i)), coords(e, e.getElement(i)), 1e-5);
	}

	@Test
	void smallJvxLeavesOutNeighbours() throws Exception {
		// Both files come from the same display, so the only difference under test is the
		// neighbours element.
		viewer.export(35, dir.resolve("full.jvx").toString());
		viewer.export(351, dir.resolve("small.jvx").toString());
		assertTrue(new String(Files.readAllBytes(dir.resolve("full.jvx"))).contains("<neighbours "));
		assertFalse(new String(Files.readAllBytes(dir.resolve("small.jvx"))).contains("<neighbours "));
	}

	@ParameterizedTest
	@ValueSource(strings = {"fe", "jvx", "mgs", "mpl", "obj", "off", "wrl"})
	void polylineExportReadBack(String ext) {
		PgPolygonSet p = new PgPolygonSet(3);
		p.setName("path");
		p.setNumVertices(4);
		for (int i=0; i<4; i++)
			p.setVertex(i, new PdVector(i, i*i, 1));
		p.setNumPolygons(1);
		p.setPolygon(0, new PiVector(new int[] {0, 1, 2, 3}));
		// Writer and reader run in memory; the extension alone picks the format, and the null
		// first argument to load replaces a file name.
		String text = PgLoader.saveToString(new PgGeometryIf[] {p}, ext);
		PgPolygonSet q = first(PgLoader.load(null, text, ext), PgPolygonSet.class);
		// The vertices (i, i*i, 1) give 0,0,1, 1,1,1, 2,4,1, 3,9,1.
		assertArrayEquals(coords(p, p.getPolygon(0)), coords(q, q.getPolygon(0)), 1e-9);
	}

	@Test
	void exportRefusals() {
		PgPolygonSet p = new PgPolygonSet(3);
		p.setNumVertices(2);
		// A polygon set as byu and any set as stl both give null instead of text.
		assertNull(PgLoader.saveToString(new PgGeometryIf[] {p}, "byu"), "byu holds surfaces only");
		assertNull(PgLoader.saveToString(new PgGeometryIf[] {surface}, "stl"), "no writer for stl");
		// save returns false both for an xyz geometry file and for an image given a png name.
		assertFalse(PgLoader.save(new PgGeometryIf[] {surface}, dir.resolve("x.xyz").toString()));
		assertFalse(PgLoader.save(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), dir.resolve("x.png").toString()));
	}

	@Test
	void jvxExportSavesTextureAsGifAndLoadReadsIt() {
		PgElementSet t = new PgElementSet(3);
		t.setName("tex");
		t.setNumVertices(3);
		t.setVertex(1, new PdVector(1, 0, 0));
		t.setVertex(2, new PdVector(0, 1, 0));
		t.setNumElements(1);
		t.setElement(0, new PiVector(0, 1, 2));
		// Vertex 1 gets texture coordinate (1,0), which the last assertion reads back.
		t.assureVertexTextures();
		t.getVertexTextures()[1].set(1, 0);
		t.showVertexTexture(true);
		BufferedImage img = new BufferedImage(6, 5, BufferedImage.TYPE_INT_RGB);
		// A red pixel at x=2, y=3 of a 6-pixel-wide image is entry 3*6+2 = 20 of the row-major
		// pixel array read back below.
		img.setRGB(2, 3, 0xff0000);
		t.setTextureImage(img);
		String file = dir.resolve("tex.jvx").toString();
		// Saving also writes the texture as tex_tex.gif next to tex.jvx and sets that name on the
		// geometry; loading the jvx reads the image back from it.
		assertTrue(PgLoader.save(new PgGeometryIf[] {t}, file));
		assertEquals("tex_tex.gif", t.getTextureImageName());
		assertTrue(Files.exists(dir.resolve("tex_tex.gif")));
		PgGeometry[] g = PgLoader.load(file);
		assertEquals("tex_tex.gif", g[0].getTextureImageName());
		// Grabbed pixels carry full alpha, hence 0xffff0000 rather than 0xff0000.
		assertEquals(0xffff0000, pixels(g[0].getTextureImage())[3*6+2]);
		assertArrayEquals(new double[] {1, 0}, ((PgPointSet)g[0]).getVertexTextures()[1].m_data, 1e-9);
	}

	static int[] pixels(Image img) {
		// Width and height -1 grab the whole image, and true forces the default RGB model, so
		// getPixels returns an int array.
		PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
		try {
			assertTrue(pg.grabPixels());
		} catch (InterruptedException e) {
			fail(e);
		}
		return (int[])pg.getPixels();
	}

	@Test
	void gifAndPpmImagesKeepPixels() throws Exception {
		int w = 5, h = 3;
		int[] colors = {0xff0000, 0x00ff00, 0x0000ff, 0x123456, 0xffffff};
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y=0; y<h; y++)
			for (int x=0; x<w; x++)
				img.setRGB(x, y, colors[(x+2*y)%5]);
		assertTrue(PgLoader.save(img, dir.resolve("a.gif").toString()));
		assertTrue(PgLoader.save(img, dir.resolve("a.ppm").toString()));
		BufferedImage gif = ImageIO.read(dir.resolve("a.gif").toFile());
		byte[] ppm = Files.readAllBytes(dir.resolve("a.ppm"));
		// A binary PPM header is P6, then width and height, then the maximum value 255, each line
		// ending in a newline; 3 bytes per pixel follow, 45 for this 5x3 image.
		String head = "P6\n"+w+" "+h+"\n255\n";
		assertEquals(head, new String(ppm, 0, head.length(), "US-ASCII"));
		assertEquals(head.length()+3*w*h, ppm.length);
		for (int y=0; y<h; y++)
			for (int x=0; x<w; x++) {
				int c = colors[(x+2*y)%5], k = head.length()+3*(y*w+x);
				// Alpha is masked off the GIF value; the five colours fit a GIF palette, so exact
				// values are expected.
				assertEquals(c, gif.getRGB(x, y) & 0xffffff, "gif at "+x+","+y);
				// Bytes are masked with 255 because Java bytes are signed, and 0xff would
				// otherwise sign-extend over the higher channels.
				assertEquals(c, (ppm[k]&255)<<16 | (ppm[k+1]&255)<<8 | ppm[k+2]&255, "ppm at "+x+","+y);
			}
	}

	@Test
	void exportMenuSavesDisplayImage() throws Exception {
		// The display is added to a shown frame so it has a real size; codes 41 and 43 then write
		// it as GIF and PPM at the component's width and height.
		frame.add((Component)display);
		frame.setSize(200, 160);
		frame.setVisible(true);
		try {
			String gif = dir.resolve("disp.gif").toString(), ppm = dir.resolve("disp.ppm").toString();
			assertTrue(viewer.export(41, gif));
			assertTrue(viewer.export(43, ppm));
			int w = ((Component)display).getWidth(), h = ((Component)display).getHeight();
			BufferedImage img = ImageIO.read(new java.io.File(gif));
			assertEquals(w, img.getWidth());
			assertEquals(h, img.getHeight());
			String head = "P6\n"+w+" "+h+"\n255\n";
			assertEquals(head, new String(Files.readAllBytes(dir.resolve("disp.ppm")), 0, head.length(), "US-ASCII"));
		} finally {
			// Hides the frame even when an assertion fails; it is disposed after all tests.
			frame.setVisible(false);
		}
	}
}
