/*
 * Tests element sets and other geometries built in code: the snail scene shown by default,
 * neighbour and boundary rules on a plane of 2x2 quads, normals under an orientation flip, and
 * round trips through PgJvxSrc. The round trips cover point sets, polygons, polygon sets and
 * element sets. Each test builds its geometry afresh from defaultSnail() or plane(), so no state
 * passes between tests. Only the debug console, if one was opened, is closed once after all tests.
 */
package jv.geom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** The default snail scene, the rules of element sets it rests on, and the conversion of geometries to and from PgJvxSrc. */
class GeometryTest {

	@AfterAll
	static void closeConsole() {
		if (PsDebug.hasConsole())
			PsDebug.getConsole().dispose();
	}

	/** The scene javaview.run() shows when no model is given. */
	private static PgElementSet defaultSnail() {
		PgElementSet g = new PgElementSet(3);
		g.setName("Snail");
		// A snail of 20 by 15 vertices is a grid of 300 vertices and 19*14 = 266 quads, the counts
		// asserted below.
		g.computeSnail(20, 15, 2.0);
		g.makeElementNormals();
		g.makeElementColorsFromXYZ();
		g.showElementColors(true);
		return g;
	}

	private static PgElementSet plane() {
		PgElementSet g = new PgElementSet(3);
		// The plane has 3x3 vertices numbered 0 to 8 over [0,2]^2 and four quads, with vertex 4 in
		// the centre.
		g.computePlane(3, 3, 0., 0., 2., 2.);
		return g;
	}

	@Test
	void defaultSnailScene() {
		PgElementSet g = defaultSnail();
		assertEquals(300, g.getNumVertices());
		assertEquals(19*14, g.getNumElements());
		assertEquals(4, g.getDimOfElements());
		for (int i = 0; i < g.getNumElements(); i++) {
			assertEquals(1., g.getElementNormal(i).length(), 1e-9);
			assertNotNull(g.getElementColor(i));
		}
		assertTrue(g.hasElementColors() && g.isShowingElementColors());
		assertTrue(g.checkNeighbour(), "the quad connectivity comes with consistent neighbours");
		PgBndPolygon[] bnd = g.getBoundaries();
		// The four boundaries run along the grid sides, two of 20 vertices and two of 15, giving
		// 2*19+2*14 = 66 boundary edges.
		assertEquals(4, bnd.length);
		assertEquals(20, bnd[0].getNumVertices());
		assertEquals(15, bnd[1].getNumVertices());
		assertEquals(2*19+2*14, g.getNumBoundaryEdges());
		assertEquals(0., bnd[0].getLength(), 1e-9, "the spiral starts in a point");

		PgElementSet flat = new PgElementSet(2);
		// An element set of dimension 2 is left empty by computeSnail.
		flat.computeSnail(4, 3, 1.);
		assertEquals(0, flat.getNumVertices(), "a snail needs three coordinates");
	}

	@Test
	void neighboursAndBoundary() {
		PgElementSet g = defaultSnail();
		PiVector[] quad = new PiVector[g.getNumElements()];
		// The neighbours made by computeSnail are cloned so they can be compared with the ones
		// makeNeighbour recomputes.
		for (int i = 0; i < quad.length; i++) quad[i] = (PiVector)g.getNeighbour(i).clone();
		g.makeNeighbour();
		for (int i = 0; i < quad.length; i++)
			assertArrayEquals(quad[i].m_data, g.getNeighbour(i).m_data, "element " + i);

		PgElementSet p = plane();
		p.makeNeighbour();
		// Neighbour i lies across the edge (i+1, i+2) of the element, -1 on the boundary.
		for (int e = 0; e < 4; e++) {
			PiVector el = p.getElement(e), nb = p.getNeighbour(e);
			for (int i = 0; i < 4; i++) {
				if (nb.getEntry(i) < 0) continue;
				PiVector other = p.getElement(nb.getEntry(i));
				assertTrue(other.getIndexOf(el.getEntry((i+1)%4)) >= 0 && other.getIndexOf(el.getEntry((i+2)%4)) >= 0);
			}
		}
		// By the rule above, element 0 meets element 2 across its edge (1,2) and element 1 across
		// (2,3), while its edges (3,0) and (0,1) lie on the outer boundary and give -1.
		assertArrayEquals(new int[] {2, 1, -1, -1}, p.getNeighbour(0).m_data);
		// The 2x2 grid has two boundary edges on each of its four sides.
		assertEquals(8, p.getNumBoundaryEdges());
		p.markBoundary();
		for (int v = 0; v < 9; v++)
			assertEquals(v != 4, p.getVertex(v).hasTag(13), "vertex " + v);
		PgElementEdge edge = p.getEdge(3, 4);
		assertEquals(2, edge.getSize(), "inner edge between two quads");
		// Vertices 0 and 4 are opposite corners of quad 0, so no edge joins them.
		assertNull(p.getEdge(0, 4), "diagonal is no edge");
	}

	@Test
	void normalsAndOrientation() {
		PgElementSet p = plane();
		p.makeNeighbour();
		p.makeElementNormals();
		p.makeVertexNormals();
		// The plane lies in z = 0 with counterclockwise elements, so every element and vertex
		// normal is (0,0,1).
		for (int i = 0; i < 4; i++)
			assertEquals(1., p.getElementNormal(i).getEntry(2), 1e-12);
		for (int v = 0; v < 9; v++)
			assertEquals(1., p.getVertexNormals()[v].getEntry(2), 1e-12);
		PiVector el = (PiVector)p.getElement(0).clone();
		p.flipOrientation();
		assertEquals(-1., p.getElementNormal(0).getEntry(2), 1e-12);
		assertEquals(-1., p.getVertexNormals()[0].getEntry(2), 1e-12);
		// flipOrientation reverses the vertex order of each element, turning (a,b,c,d) into
		// (d,c,b,a).
		assertArrayEquals(new int[] {el.getEntry(3), el.getEntry(2), el.getEntry(1), el.getEntry(0)}, p.getElement(0).m_data);
		PiVector[] nb = new PiVector[4];
		for (int i = 0; i < 4; i++) nb[i] = (PiVector)p.getNeighbour(i).clone();
		// The flip also rearranges the neighbour indices to match the reversed order, so
		// recomputing them from scratch gives the same arrays.
		p.makeNeighbour();
		for (int i = 0; i < 4; i++)
			assertArrayEquals(p.getNeighbour(i).m_data, nb[i].m_data, "flipped neighbours equal recomputed ones");
		p.makeElementNormals();
		assertEquals(-1., p.getElementNormal(0).getEntry(2), 1e-12, "normals follow the element order");
	}

	@Test
	void pointSetWithVectorFieldToJvxAndBack() {
		PgPointSet ps = new PgPointSet(3);
		ps.setName("points");
		ps.setNumVertices(3);
		ps.setVertex(0, 0., 0., 0.);
		ps.setVertex(1, 1., 0., 0.);
		ps.setVertex(2, 0., 2., 0.);
		ps.makeVertexColorsFromXYZ();
		ps.showVertexColors(true);
		ps.showVertexLabels(true);
		PgVectorField vf = new PgVectorField(3);
		vf.setName("velocity");
		vf.setGeometry(ps);
		vf.setNumVectors(3);
		for (int i = 0; i < 3; i++) vf.setVector(i, i, 1., 0.);
		ps.addVectorField(vf);
		ps.showVectorArrows(true);

		PgJvxSrc jvx = ps.getJvx();
		assertEquals(30, jvx.getType());
		assertEquals(1, jvx.getNumVectorFields());
		// A vector field built without a basis argument is vertex based, as the reloaded field
		// confirms.
		assertFalse(jvx.isVectorElementBased(0));
		PgPointSet back = new PgPointSet(3);
		// setJvx restores name, vertices, colours, display switches and vector fields from the
		// source, as the checks below show.
		back.setJvx(jvx);
		assertEquals("points", back.getName());
		assertEquals(3, back.getNumVertices());
		assertEquals(2., back.getVertex(2).getEntry(1));
		assertArrayEquals(ps.getVertexColors(), back.getVertexColors());
		assertTrue(back.isShowingVertexColors() && back.isShowingVertexLabels() && back.isShowingVectorArrows());
		assertEquals(1, back.getNumVectorFields());
		PgVectorField vb = back.getVectorField(0);
		assertEquals("velocity", vb.getName());
		assertEquals(PgVectorField.VERTEX_BASED, vb.getBasedOn());
		assertEquals(2., vb.getVector(2).getEntry(0));
	}

	@Test
	void polygonsToJvxAndBack() {
		PgPolygon circle = new PgPolygon(3);
		circle.computeCircle(5, 1.);
		PgJvxSrc jvx = circle.getJvx();
		assertEquals(31, jvx.getType());
		// The closed polygon of 5 vertices stores 6 indices in jvx, repeating vertex 0; setJvx
		// reads this back as a closed polygon with 5 vertices.
		assertArrayEquals(new int[] {0, 1, 2, 3, 4, 0}, jvx.getPolygon(0).m_data, "closed polygon repeats its start");
		PgPolygon back = new PgPolygon(3);
		back.setJvx(jvx);
		assertEquals(5, back.getNumVertices());
		assertTrue(back.isClosed());
		assertEquals(circle.getVertex(3).getEntry(1), back.getVertex(3).getEntry(1));
		// Once the circle is opened, its jvx no longer repeats the start, and the reloaded polygon
		// is open.
		circle.setClosed(false);
		back.setJvx(circle.getJvx());
		assertFalse(back.isClosed());

		PgPolygonSet set = new PgPolygonSet(3);
		set.setNumVertices(5);
		for (int i = 0; i < 5; i++) set.setVertex(i, i, i*i, 0.);
		set.setNumPolygons(2);
		set.setPolygon(0, new PiVector(0, 1, 2));
		// Polygons of one set may differ in length: here three and four indices.
		set.setPolygon(1, new PiVector(2, 3, 4, 0));
		set.makePolygonColorsFromXYZ();
		set.showPolygonColors(true);
		jvx = set.getJvx();
		assertEquals(32, jvx.getType());
		PgPolygonSet setBack = new PgPolygonSet(3);
		setBack.setJvx(jvx);
		assertEquals(2, setBack.getNumPolygons());
		assertArrayEquals(new int[] {2, 3, 4, 0}, setBack.getPolygon(1).m_data);
		assertArrayEquals(set.getPolygonColors(), setBack.getPolygonColors());
		assertTrue(setBack.isShowingPolygonColors());
	}

	@Test
	void elementSetToJvxAndBack() {
		PgElementSet g = defaultSnail();
		g.showElementLabels(true);
		g.showEdges(false);
		PgVectorField vf = new PgVectorField(3, PgVectorField.ELEMENT_BASED);
		vf.setName("flow");
		vf.setGeometry(g);
		vf.setNumVectors(g.getNumElements());
		for (int i = 0; i < g.getNumElements(); i++) vf.setVector(i, 0., i, 1.);
		g.addVectorField(vf);

		PgJvxSrc jvx = g.getJvx();
		assertEquals(33, jvx.getType());
		PgElementSet back = new PgElementSet(3);
		back.setJvx(jvx);
		assertEquals("Snail", back.getName());
		assertEquals(300, back.getNumVertices());
		assertEquals(266, back.getNumElements());
		assertEquals(4, back.getDimOfElements());
		// The reloaded set holds its own vertex array instead of sharing the one in g.
		assertNotSame(g.getVertices(), back.getVertices());
		// Only every 37th element and every 29th vertex is compared, which still spans the whole
		// snail.
		for (int i = 0; i < 266; i += 37) {
			assertArrayEquals(g.getElement(i).m_data, back.getElement(i).m_data);
			assertArrayEquals(g.getNeighbour(i).m_data, back.getNeighbour(i).m_data);
			assertEquals(g.getElementColor(i), back.getElementColor(i));
			assertEquals(g.getElementNormal(i).getEntry(2), back.getElementNormal(i).getEntry(2), 1e-12);
		}
		for (int v = 0; v < 300; v += 29)
			assertEquals(0., PdVector.dist(g.getVertex(v), back.getVertex(v)), 0.);
		assertTrue(back.isShowingElementColors() && back.isShowingElementLabels());
		assertFalse(back.isShowingEdges());
		// g never made vertex normals, yet the reloaded set has them.
		assertTrue(back.hasVertexNormals(), "setJvx makes missing vertex normals");
		assertEquals(1, back.getNumVectorFields());
		assertEquals(PgVectorField.ELEMENT_BASED, back.getVectorField(0).getBasedOn());
		assertEquals(5., back.getVectorField(0).getVector(5).getEntry(1));

		PgJvxSrc noColours = plane().getJvx();
		// Reloading into the same set from a plane without colours or vector fields shows that
		// setJvx replaces the old data instead of merging with it.
		back.setJvx(noColours);
		assertEquals(4, back.getNumElements());
		assertFalse(back.hasElementColors(), "setJvx starts afresh");
		assertEquals(0, back.getNumVectorFields());
	}
}
