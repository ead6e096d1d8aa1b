/*
 * Checks PdVector arithmetic and resizing, the determinant, inverse and product of PdMatrix,
 * PdBary coordinates in a triangle, and the reflection and projection helpers of PuReflect,
 * PuVectorGeom and PuProj. Each check uses small vectors whose results can be worked out by hand.
 */
package jv.vecmath;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Vectors, matrices, barycentric coordinates, projections and reflections. */
class VecmathTest {

	@Test
	void vectorOperations() {
		PdVector a = new PdVector(1., 0., 0.);
		PdVector b = new PdVector(0., 2., 0.);
		assertEquals(0., PdVector.dot(a, b), 1e-12);
		// The angle is in degrees, and the distance is |(1,-2,0)| = sqrt 5.
		assertEquals(90., PdVector.angle(a, b), 1e-12);
		assertEquals(Math.sqrt(5.), PdVector.dist(a, b), 1e-12);
		assertTrue(b.normalize());
		assertEquals(1., b.length(), 1e-12);
		// b is now the unit vector along y. The triangle at the origin has legs 1 and 1, so its
		// area is 0.5.
		assertEquals(0.5, PdVector.area(new PdVector(0.,0.,0.), a, b), 1e-12);
		PdVector zero = new PdVector(3);
		// normalize reports whether it succeeded, and a zero vector cannot be normalized.
		assertFalse(zero.normalize(), "a zero vector cannot be normalized");
	}

	@Test
	void matrixInverseAndProduct() {
		PdMatrix m = new PdMatrix(new double[][] {{2., 1., 0.}, {0., 1., 0.}, {0., 0., 4.}});
		// The matrix is upper triangular, so the determinant is the product of the diagonal, 2*1*4
		// = 8.
		assertEquals(8., m.det(), 1e-12);
		PdMatrix inv = new PdMatrix(3);
		// The product with the inverse must match the identity entry by entry within 1e-12.
		assertTrue(inv.invert(m));
		PdMatrix prod = new PdMatrix(3);
		prod.mult(m, inv);
		PdMatrix id = new PdMatrix(3);
		id.setIdentity();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				assertEquals(id.getEntry(i, j), prod.getEntry(i, j), 1e-12);
		// The second row is twice the first, so the determinant is 1*4-2*2 = 0 and invert returns
		// false.
		PdMatrix singular = new PdMatrix(new double[][] {{1., 2.}, {2., 4.}});
		assertFalse(new PdMatrix(2).invert(singular), "a singular matrix has no inverse");
	}

	@Test
	void barycentricCoordinatesReproduceThePoint() {
		PdVector x0 = new PdVector(0., 0., 0.), x1 = new PdVector(1., 0., 0.), x2 = new PdVector(0., 1., 0.);
		PdBary bary = new PdBary(3);
		// (0.25,0.25,0) = 0.5 x0 + 0.25 x1 + 0.25 x2. All weights are positive, so the point is
		// inside, and getVertex rebuilds it from them.
		PdBary.getBary(bary, new PdVector(0.25, 0.25, 0.), x0, x1, x2);
		assertTrue(bary.isInside());
		PdVector p = new PdVector(3);
		PdBary.getVertex(p, bary, x0, x1, x2);
		assertEquals(0.25, p.getEntry(0), 1e-12);
		assertEquals(0.25, p.getEntry(1), 1e-12);
		// (2,2,0) = -3 x0 + 2 x1 + 2 x2 has a negative weight, so it lies outside.
		PdBary.getBary(bary, new PdVector(2., 2., 0.), x0, x1, x2);
		assertFalse(bary.isInside());
	}

	@Test
	void reflectionAndProjection() {
		// Reflection at the plane z=1 maps (1,2,3) to (1,2,-1).
		PdMatrix r = PuReflect.planeReflect(new PdVector(0., 0., 1.), new PdVector(0., 0., 2.));
		// Homogeneous coordinates with last entry 1, multiplied by the 4x4 matrix in the loop
		// below.
		double[] p = {1., 2., 3., 1.};
		double[] q = new double[4];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				q[i] += r.getEntry(i, j)*p[j];
		assertArrayEquals(new double[] {1., 2., -1., 1.}, q, 1e-12);
		// A zero normal defines no plane, so null is returned.
		assertNull(PuReflect.planeReflect(new PdVector(0., 0., 0.), new PdVector(0., 0., 0.)));

		PdVector proj = new PdVector(3);
		// Projecting (1,5,0) onto the x-axis drops the y part, which leaves (1,0,0) at distance 5.
		PuVectorGeom.projectPointToLine(proj, new PdVector(1., 5., 0.), new PdVector(0., 0., 0.), new PdVector(1., 0., 0.));
		assertEquals(1., proj.getEntry(0), 1e-12);
		assertEquals(0., proj.getEntry(1), 1e-12);
		assertEquals(5., PuVectorGeom.distOfPointToLine(new PdVector(1., 5., 0.), new PdVector(0., 0., 0.), new PdVector(1., 0., 0.)), 1e-12);

		// Stereographic projection and its inverse are mutually inverse.
		PdVector s = new PdVector(4), back = new PdVector(3);
		// The map to S3 gives a 4-vector, and mapping it back must restore the first and last
		// coordinates.
		PuProj.stereoInvR3_to_S3(s, new PdVector(0.3, -0.2, 0.5));
		PuProj.stereoS3_to_R3(back, s);
		assertEquals(0.3, back.getEntry(0), 1e-12);
		assertEquals(0.5, back.getEntry(2), 1e-12);
	}

	@Test
	void resizedVectorKeepsEntries() {
		PdVector v = new PdVector(1., 2.);
		// Growing the vector keeps the old entries and sets the new one to 0.
		v.setSize(3);
		assertEquals(3, v.getSize());
		assertEquals(2., v.getEntry(1));
		assertEquals(0., v.getEntry(2));
	}
}
