/*
 * Tests reading each supported format through PgLoader.load. Each sample is first written to a
 * temporary file, so the reader is chosen from the file extension and the name from the file stem.
 * Assertions use zero-based vertex and element indices, so one-based or negative relative indices
 * in a format must come out shifted. Other tests build key-frame animations from several
 * geometries, load a model from the models directory, and check that unknown or display-only files
 * are refused. The refusal test reads the printed messages by capturing System.out.
 */
package jv.loader;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jv.anim.PsAnimation;
import jv.anim.PsKeyframe;
import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygonSet;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgJvxSrc;

/** Reading each file format through PgLoader.load, as File > Open and the model import do. */
class LoaderTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void noAnimationPanel() {
		// Turned off once before any test; several tests below load files that become key-frame
		// animations.
		PgLoader.showAnimationPanel(false);
	}

	/** Write data to a file of given name in the temporary directory and load it. */
	static PgGeometry[] load(String name, String data) throws Exception {
		Path p = dir.resolve(name);
		// Bytes are written as ISO-8859-1, matching the encoding the jvx header declares.
		Files.write(p, data.getBytes("ISO-8859-1"));
		return PgLoader.load(p.toString());
	}

	static void assertVertex(PgGeometry g, int i, double... xyz) {
		// Casts to PgPointSet, so the check serves element and polygon sets alike.
		assertArrayEquals(xyz, ((PgPointSet)g).getVertex(i).m_data, 1e-9, "vertex "+i);
	}

	static void assertElement(PgGeometry g, int i, int... ind) {
		assertArrayEquals(ind, ((PgElementSet)g).getElement(i).m_data, "element "+i);
	}

	static final String JVX_HEAD = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\"?>\n"
		+"<!DOCTYPE jvx-model SYSTEM \"http://www.javaview.de/rsrc/jvx.dtd\">\n<jvx-model>\n"
		+"<version type=\"final\">1.0</version>\n<title>Test</title>\n<geometries>\n";

	@Test
	void jvxSurfaceAndPolygonsInOneFile() throws Exception {
		// Covers an XML comment, the exponent -2.5E-1 read as -0.25, an explicit edge list, and a
		// second, unnamed 2D geometry with a line set.
		PgGeometry[] g = load("two.jvx", JVX_HEAD
			+"<geometry name=\"square\">\n<!-- a comment inside the document -->\n<pointSet dim=\"3\" point=\"show\">\n<points num=\"4\">\n"
			+"<p>0 0 0</p>\n<p>1 0 0</p>\n<p>1 1 0</p>\n<p>0 1 -2.5E-1</p>\n</points>\n</pointSet>\n"
			+"<faceSet face=\"show\" edge=\"show\">\n<faces num=\"2\">\n<f>0 1 2</f>\n<f>0 2 3</f>\n</faces>\n<edges>\n<e>0 2</e>\n</edges>\n</faceSet>\n</geometry>\n"
			+"<geometry>\n<pointSet dim=\"2\">\n<points>\n<p>0 0</p>\n<p>1 2</p>\n<p>3 4</p>\n</points>\n</pointSet>\n"
			+"<lineSet line=\"show\">\n<lines>\n<l>0 1 2</l>\n</lines>\n</lineSet>\n</geometry>\n</geometries>\n</jvx-model>\n");
		assertEquals(2, g.length);
		assertTrue(g[0] instanceof PgElementSet);
		assertEquals("square", g[0].getName());
		assertEquals(4, ((PgElementSet)g[0]).getNumVertices());
		assertEquals(2, ((PgElementSet)g[0]).getNumElements());
		assertVertex(g[0], 3, 0, 1, -0.25);
		assertElement(g[0], 1, 0, 2, 3);
		assertArrayEquals(new int[] {0, 2}, ((PgElementSet)g[0]).getEdges()[0].m_data, "the edge list is kept");
		assertTrue(g[1] instanceof PgPolygonSet);
		// The unnamed second geometry of two.jvx gets the file stem with its index: two[1].
		assertEquals("two[1]", g[1].getName(), "an unnamed geometry is named after the file");
		assertEquals(2, g[1].getDimOfVertices());
		assertEquals(1, ((PgPolygonSet)g[1]).getNumPolygons());
		assertArrayEquals(new int[] {0, 1, 2}, ((PgPolygonSet)g[1]).getPolygon(0).m_data);
		assertVertex(g[1], 2, 3, 4);
	}

	@Test
	void byuFixedColumns() throws Exception {
		// The header counts 5 vertices and 2 faces; coordinates follow in fixed columns, six per
		// line, so 2.00000E+00-1.00000E+00 splits without a space. Indices are one-based and a
		// negative index ends a face, so 1 2 3 -4 becomes face 0,1,2,3.
		PgGeometry[] g = load("quad.byu",
			"     1     5     2     7     0\n     1     2\n"
			+" 0.00000E+00 0.00000E+00 0.00000E+00 1.00000E+00 0.00000E+00 0.00000E+00\n"
			+" 1.00000E+00 1.00000E+00 0.00000E+00 0.00000E+00 1.00000E+00 5.00000E-01\n"
			+" 5.00000E-01 2.00000E+00-1.00000E+00\n"
			+"     1     2     3    -4     4     3    -5\n");
		assertEquals(1, g.length);
		assertEquals("quad", g[0].getName());
		assertEquals(5, ((PgElementSet)g[0]).getNumVertices());
		assertEquals(2, ((PgElementSet)g[0]).getNumElements());
		assertVertex(g[0], 4, 0.5, 2, -1);
		assertElement(g[0], 0, 0, 1, 2, 3);
		assertElement(g[0], 1, 3, 2, 4);
		// The model shipped with the program.
		PgGeometry[] brezel = PgLoader.load("models/byu/Brezel_96.byu");
		assertEquals(96, ((PgElementSet)brezel[0]).getNumVertices());
		assertEquals(96, ((PgElementSet)brezel[0]).getNumElements());
		assertVertex(brezel[0], 0, 0, -1.45, 0);
		// A file holding just a newline has no header to parse, and load returns null.
		assertNull(load("blank.byu", "\n"), "a file without header is refused");
	}

	@Test
	void bdPatchesBuildOneSurface() throws Exception {
		// task, frames, parameters, 2 patches, 5 vertices (3 types, 3 coordinates each),
		// a quad patch with 3x3 lines and a triangle patch with boundary shapes (octal 220 = line).
		PgGeometry[] g = load("patch.bd", "square\n0 0 0 0 2\n5\n"
			+"0 0 0  0 0 0\n0 0 0  1 0 0\n0 0 0  1 1 0\n0 0 0  0 1 0\n0 0 0  0.5 2 0\n"
			+"1 0 4  0 1 2 3  3 3 1 1\n"
			+"1 1 3  3 2 4  3 3 1 1  220 0  220 0  220 0\n");
		assertEquals(1, g.length);
		PgElementSet e = (PgElementSet)g[0];
		assertEquals(12, e.getNumVertices(), "9 grid vertices, 6 of the triangle, 3 shared");
		assertEquals(8, e.getNumElements());
		// Vertex 4 is the middle of the 3x3 grid over the unit square.
		assertVertex(e, 4, 0.5, 0.5, 0);
		assertVertex(e, 10, 0.5, 2, 0);
		// The first grid face joins vertices 0, 3, 4, 1.
		assertElement(e, 0, 0, 3, 4, 1);
		assertElement(e, 4, 2, 5, 9);
	}

	@Test
	void objFacesGridAndEdgFile() throws Exception {
		// Face entries of the form v/vt/vn use only the vertex index; -1 refers to the last vertex
		// read, here index 3; a trailing backslash continues the face on the next line; and the
		// name after o keeps its space.
		PgGeometry[] g = load("quad.obj", "# comment\no my quad\nv 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 2\n"
			+"vn 0 0 1\nvt 0 0\nf 1/1/1 2/1/1 3/1/1 -1/1/1\nf 1 3 \\\n 4\n");
		assertEquals("my quad", g[0].getName());
		assertEquals(4, ((PgElementSet)g[0]).getNumVertices());
		assertEquals(2, ((PgElementSet)g[0]).getNumElements());
		assertVertex(g[0], 3, 0, 1, 2);
		assertElement(g[0], 0, 0, 1, 2, 3);
		assertElement(g[0], 1, 0, 2, 3);
		// A mesh type comment makes the quadrilateral grid of 3x2 vertices.
		g = load("grid.obj", "#mesh 1 2 3 2\nv 0 0 0\nv 1 0 0\nv 2 0 0\nv 0 1 0\nv 1 1 0\nv 2 1 0\n");
		assertEquals(2, ((PgElementSet)g[0]).getNumElements());
		// With three vertices per row and two rows, face 1 joins 1, 4, 5, 2.
		assertElement(g[0], 1, 1, 4, 5, 2);
		// Edge files hold polylines.
		g = load("path.edg", "v 0 0 0\nv 1 0 0\nv 1 1 0\nl 1 2 3\n");
		assertTrue(g[0] instanceof PgPolygonSet);
		assertArrayEquals(new int[] {0, 1, 2}, ((PgPolygonSet)g[0]).getPolygon(0).m_data);
	}

	@Test
	void mathematicaGraphics3D() throws Exception {
		// *^ marks the exponent, so 1.5*^-1 is 0.15 and 2.*^1 is 20; the Polygon, Line and Point
		// primitives each become a geometry of their own class.
		PgGeometry[] g = load("prims.mgs", "(* Mathematica InputForm *)\n"
			+"Graphics3D[{RGBColor[1, 0, 0], Polygon[{{0, 0, 0}, {1.5*^-1, 0, 0}, {1, 1, 2.*^1}}],\n"
			+" Line[{{0, 0, 0}, {0, 0, 1}, {1, 0, 1}}], Point[{2, 2, 2}]}, {Boxed -> False}]\n");
		assertEquals(3, g.length);
		PgElementSet e = null; PgPolygonSet p = null; PgPointSet pts = null;
		for (int i=0; i<3; i++) {
			// Sorted by class, since the test does not rely on the order of results.
			if (g[i] instanceof PgElementSet) e = (PgElementSet)g[i];
			else if (g[i] instanceof PgPolygonSet) p = (PgPolygonSet)g[i];
			else pts = (PgPointSet)g[i];
		}
		assertEquals(1, e.getNumElements());
		assertVertex(e, 1, 0.15, 0, 0);
		assertVertex(e, 2, 1, 1, 20);
		assertEquals(3, p.getPolygon(0).getSize());
		assertVertex(p, p.getPolygon(0).getEntry(2), 1, 0, 1);
		assertEquals(1, pts.getNumVertices());
		assertVertex(pts, 0, 2, 2, 2);
		assertNotNull(PgLoader.getDisplayOption(), "Mathematica files carry display options");
		// SurfaceGraphics is a grid of heights.
		g = load("surf.mgs", "SurfaceGraphics[{{0, 1, 2}, {1, 2, 3}}]");
		// Two rows of three heights give 6 vertices and (2-1)*(3-1) = 2 quads.
		assertEquals(6, ((PgElementSet)g[0]).getNumVertices());
		assertEquals(2, ((PgElementSet)g[0]).getNumElements());
		// Edge forms of other directives and a comment left open end the reading.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			assertEquals(1, load("edge.mgs", "Graphics3D[{EdgeForm[AbsoluteThickness[2]], Polygon[{{0,0,0},{1,0,0},{0,1,0}}]}]").length);
			assertNull(load("open.mgs", "Graphics3D[{Point[{0,0,0}]}] (* open"));
		});
	}

	@Test
	void maplePlot3D() throws Exception {
		// .2E1 reads as 2. The two POLYGONS become one element set of 6 vertices and CURVES a
		// polyline. GRID gives a 3x2 height grid over x 0..1 and y 0..2, so its vertex 5 is
		// (1,2,3).
		PgGeometry[] g = load("poly.mpl", "# Maple\nPLOT3D(POLYGONS([[0,0,0],[1,0,0],[1,1,0]],[[0,0,0],[1,1,0],[0,1,.2E1]]),\n"
			+"CURVES([[0,0,0],[1,0,0],[1,1,1]]), GRID(0..1,0..2,[[0,1,2],[1,2,3]]), STYLE(PATCH));\n");
		assertEquals(3, g.length);
		PgElementSet e = (PgElementSet)g[0];
		assertEquals(6, e.getNumVertices());
		assertEquals(2, e.getNumElements());
		assertVertex(e, 5, 0, 1, 2);
		assertTrue(e.isShowingElementColors(), "Maple surfaces are coloured by position");
		assertVertex(g[1], 2, 1, 1, 1);
		assertEquals(2, ((PgElementSet)g[2]).getNumElements());
		assertVertex(g[2], 5, 1, 2, 3);
	}

	@Test
	void evolverFeFile() throws Exception {
		PgGeometry[] g = load("tri.fe", "// Surface Evolver\nspace_dimension 3\nvertices\n1 0 0 0 fixed\n2 1 0 0\n3 1 1 0\n4 0 1 1 /* free */\n"
			+"edges\n1 1 2\n2 2 3\n3 3 1\n4 3 4\nfaces\n1 1 2 3\n");
		assertEquals(4, ((PgElementSet)g[0]).getNumVertices());
		assertEquals(1, ((PgElementSet)g[0]).getNumElements());
		assertElement(g[0], 0, 0, 1, 2);
		assertVertex(g[0], 3, 0, 1, 1);
		// Edge 4, from vertex 3 to vertex 4, bounds no face and becomes polygon (2,3).
		assertEquals(2, g.length, "an edge bounding no face is a polyline of a second geometry");
		assertArrayEquals(new int[] {2, 3}, ((PgPolygonSet)g[1]).getPolygon(0).m_data);
		assertVertex(g[1], 3, 0, 1, 1);
	}

	@Test
	void geomviewOffFile() throws Exception {
		// The header counts 5 vertices, 3 faces and 0 edges, and each face line starts with its
		// vertex count.
		PgGeometry[] g = load("quad.off", "OFF\n# comment\n5 3 0\n0 0 0\n1 0 0\n1 1 0\n0 1 0\n0.5 0.5 1\n4 0 1 2 3\n3 0 1 4\n2 3 4\n");
		assertEquals(5, ((PgElementSet)g[0]).getNumVertices());
		assertEquals(2, ((PgElementSet)g[0]).getNumElements());
		assertElement(g[0], 0, 0, 1, 2, 3);
		assertVertex(g[0], 4, 0.5, 0.5, 1);
		assertArrayEquals(new int[] {3, 4}, ((PgPolygonSet)g[1]).getPolygon(0).m_data, "a face of two vertices is a line");
	}

	@Test
	void vrmlWrlFile() throws Exception {
		// DEF names the face set tri and lets the line set share its coordinates through USE pts;
		// -1 ends an index list, and the last face is taken even without it.
		PgGeometry[] g = load("scene.wrl", "#VRML V2.0 utf8\nShape { geometry DEF tri IndexedFaceSet {\n"
			+" coord DEF pts Coordinate { point [0 0 0, 1 0 0, 1 1 0, 0 1 2] }\n coordIndex [0 1 2 -1, 0 2 3] } }\n"
			+"Shape { geometry IndexedLineSet { coord USE pts coordIndex [0, 1, 2, 3, -1] } }\n");
		assertEquals(2, g.length);
		assertEquals("tri", g[0].getName());
		assertEquals(2, ((PgElementSet)g[0]).getNumElements());
		assertElement(g[0], 1, 0, 2, 3);
		assertVertex(g[0], 3, 0, 1, 2);
		assertTrue(g[1] instanceof PgPolygonSet);
		assertArrayEquals(new int[] {0, 1, 2, 3}, ((PgPolygonSet)g[1]).getPolygon(0).m_data);
	}

	@Test
	void jvxGeometriesAsKeyframes() {
		String g = "<geometry name=\"tri\"><pointSet dim=\"3\"><points><p>0 0 0</p><p>1 0 0</p><p>0 1 Z</p></points></pointSet>"
			+"<faceSet><faces><f>0 1 2</f></faces></faceSet></geometry>";
		// The parser is called directly to obtain raw sources for PgLoader.read; the three frames
		// differ only in the z of vertex 2: 0, 2, 4.
		PgJvxSrc[] frames = new PgJvxLoader().read(new BufferedReader(new StringReader(
			JVX_HEAD+g.replace("Z", "0")+g.replace("Z", "2")+g.replace("Z", "4")+"</geometries></jvx-model>")));
		assertEquals(3, frames.length);
		// Frames of one type are merged into a single interpolated geometry whose father is a key
		// frame. The assertions fit keys at times 0, 50 and 100: at time 25, z is 1, halfway from
		// 0 to 2.
		PgGeometry[] res = PgLoader.read(frames, false, false);
		assertEquals(1, res.length);
		PgElementSet e = (PgElementSet)res[0];
		assertEquals("Interpol[0]", e.getName());
		assertEquals(1, e.getNumElements());
		PsAnimation anim = ((PsKeyframe)e.getFather()).getAnimation();
		assertNotNull(anim);
		anim.setTime(25.);
		assertVertex(e, 2, 0, 1, 1);
		anim.setTime(100.);
		assertVertex(e, 2, 0, 1, 4);
		// Key frames must share the type of geometry.
		frames[1].setType(32);
		assertNull(PgLoader.read(frames, false, false));
	}

	@Test
	void mathematicaAndMapleAnimationsBecomeKeyframes() throws Exception {
		PgGeometry[] g = load("anim.mgs", "KeyAnimation[{Graphics3D[{Polygon[{{0,0,0},{1,0,0},{0,1,0}}]}],"
			+" Graphics3D[{Polygon[{{0,0,0},{1,0,0},{0,1,2}}]}]}]\n");
		assertEquals(1, g.length);
		assertTrue(g[0].getFather() instanceof PsKeyframe);
		((PsKeyframe)g[0].getFather()).getAnimation().setTime(50.);
		assertVertex(g[0], 2, 0, 1, 1);
		// Maple's ANIMATE is read the same way; time 100 reaches the last frame's z of 2.
		g = load("anim.mpl", "PLOT3D(ANIMATE([POLYGONS([[0,0,0],[1,0,0],[0,1,0]])],[POLYGONS([[0,0,0],[1,0,0],[0,1,2]])]))\n");
		assertEquals(1, g.length);
		assertTrue(g[0].getFather() instanceof PsKeyframe);
		((PsKeyframe)g[0].getFather()).getAnimation().setTime(100.);
		assertVertex(g[0], 2, 0, 1, 2);
	}

	@Test
	void unknownExtensionAndDisplayFileRefused() throws Exception {
		// The original stream and beep limit are restored in finally, even when an assertion
		// fails.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int beeps = PsDebug.getMaxNumBeeps();
		PsDebug.setMaxNumBeeps(Integer.MAX_VALUE);
		// Autoflush puts each message in buf before it is checked.
		System.setOut(new PrintStream(buf, true));
		try {
			assertNull(load("points.xyz", "0 0 0\n"));
			assertTrue(buf.toString().contains("unknown file extension"), buf.toString());
			// A name without an extension is refused too; buf is reset afterwards so the next
			// check sees only the jvd output.
			assertNull(load("noextension", "0 0 0\n"));
			buf.reset();
			// A display option file yields no geometry, and the message names
			// PgLoader.loadDisplay.
			assertNull(load("display.jvd", "<jv-disp/>\n"));
			assertTrue(buf.toString().contains("PgLoader.loadDisplay"), buf.toString());
		} finally {
			System.setOut(out);
			PsDebug.setMaxNumBeeps(beeps);
		}
	}
}
