package jv.vecmath;

/**
 * Static methods of elementary vector geometry: distances, projections and
 * intersections of points, lines and planes, rotations, and evaluation of
 * circular and helical arcs.
 * <p>
 * A line is given by a base point and a direction, a plane by a point and a
 * normal; directions and normals need not be normalized. Where a method
 * computes a vector, the result is its first argument, which may be the same
 * object as one of the other arguments.
 */
public final class PuVectorGeom {
	private PuVectorGeom() {}

	/**
	 * Cotangents of the angles of the triangle (a,b,c): ctg[0] at a, ctg[1] at b,
	 * ctg[2] at c. Works in any dimension.
	 * @return	false if the triangle is degenerate, then the cotangents at
	 *				degenerate corners are set to 0.
	 */
	public static boolean ctg(double[] ctg, PdVector a, PdVector b, PdVector c) {
		PdVector[] p = {a, b, c};
		boolean ok = true;
		for (int i=0; i<3; i++) {
			// u and v are the unnormalized edges leaving corner i, and their lengths cancel in
			// cos/sin. For a=(0,0), b=(1,0), c=(0,1), the corner at b has u=(-1,1) and v=(-1,0),
			// so cos=1, sin=1 and ctg=1 for 45 degrees.
			PdVector u = PdVector.subNew(p[(i+1)%3], p[i]);
			PdVector v = PdVector.subNew(p[(i+2)%3], p[i]);
			double cos = u.dot(v);
			// |u x v| by Lagrange's identity.
			double sin = Math.sqrt(Math.max(0., u.sqrLength()*v.sqrLength()-cos*cos));
			// Only an exactly vanishing sine counts as degenerate; nearly collinear corners give
			// very large cotangents.
			if (sin == 0.) {
				ctg[i] = 0.;
				ok = false;
			} else
				ctg[i] = cos/sin;
		}
		return ok;
	}

	/** Distance of point p to the line (base, dir). */
	public static double distOfPointToLine(PdVector p, PdVector base, PdVector dir) {
		PdVector w = PdVector.subNew(p, base);
		double len = dir.sqrLength();
		// A vanishing direction reduces the line to the point base.
		if (len == 0.)
			return w.length();
		double d = w.dot(dir);
		// Pythagoras: |w|^2 minus the squared component of w along dir. The max keeps rounding
		// from giving a negative root argument.
		return Math.sqrt(Math.max(0., w.sqrLength()-d*d/len));
	}

	/**
	 * Signed distance of point p to the plane (planePoint, normal), i.e. the height
	 * of the plane above p measured along the normal:
	 * <code>&lt;planePoint-p, normal&gt;/|normal|</code>. It is positive if the
	 * normal points away from p, e.g. for an outer normal of a face and a point
	 * inside the body, so that (1/3)*area*height is the signed volume of the cone
	 * over the face with apex p.
	 */
	public static double distOfPointToPlane(PdVector p, PdVector planePoint, PdVector normal) {
		double len = normal.length();
		if (len == 0.)
			return PdVector.dist(p, planePoint);
		return PdVector.subNew(planePoint, p).dot(normal)/len;
	}

	/**
	 * Parameters {s,t} of the closest points b1+s*d1 and b2+t*d2 of two lines.
	 * For parallel lines the foot of b2 on the first line is taken.
	 */
	private static double[] closestParams(PdVector b1, PdVector d1, PdVector b2, PdVector d2) {
		PdVector w = PdVector.subNew(b1, b2);
		double a = d1.dot(d1), b = d1.dot(d2), c = d2.dot(d2), d = d1.dot(w), e = d2.dot(w);
		// den = |d1|^2|d2|^2-(d1.d2)^2 is never negative. The relative threshold treats nearly
		// parallel lines as parallel instead of dividing by a rounding residue.
		double den = a*c-b*b;
		if (a > 0. && c > 0. && den > 1.e-12*a*c)
			return new double[] {(b*e-c*d)/den, (a*e-b*d)/den};
		if (a > 0.)
			return new double[] {-d/a, 0.};
		// The first line is the point b1, so t is the foot of b1 on the second line, or 0 if both
		// directions vanish.
		return new double[] {0., c > 0. ? e/c : 0.};
	}

	/** Distance of the lines (b1, d1) and (b2, d2), i.e. the length of their common perpendicular. */
	public static double distOfLineToLine(PdVector b1, PdVector d1, PdVector b2, PdVector d2) {
		double[] st = closestParams(b1, d1, b2, d2);
		double sum = 0.;
		// Sums over the size of b1, so all four vectors must have that size.
		for (int i=0; i<b1.m_data.length; i++) {
			double x = b1.m_data[i]+st[0]*d1.m_data[i]-b2.m_data[i]-st[1]*d2.m_data[i];
			sum += x*x;
		}
		return Math.sqrt(sum);
	}

	/**
	 * Point res = b1+s*d1 on the first line (b1, d1) closest to the second line
	 * (b2, d2), the intersection point if the lines intersect.
	 * @return	parameter s, the signed distance of res from b1 if d1 is normalized.
	 */
	public static double intersectionOfLineAndLine(PdVector res, PdVector b1, PdVector d1,
																  PdVector b2, PdVector d2) {
		double s = closestParams(b1, d1, b2, d2)[0];
		res.blendBase(b1, s, d1);
		return s;
	}

	/**
	 * Intersection point res = base+t*dir of the line (base, dir) with the plane (planePoint, normal).
	 * @return	parameter t, the signed distance of res from base if dir is normalized,
	 *				or Double.MAX_VALUE if line and plane are parallel, then res is not changed.
	 */
	public static double intersectionOfLineAndPlane(PdVector res, PdVector base, PdVector dir,
																	PdVector planePoint, PdVector normal) {
		double den = dir.dot(normal);
		// Also taken when dir or normal vanishes, since both sides are then 0. Callers must test
		// for Double.MAX_VALUE before using res.
		if (Math.abs(den) <= 1.e-12*dir.length()*normal.length())
			return Double.MAX_VALUE;
		double t = PdVector.subNew(planePoint, base).dot(normal)/den;
		res.blendBase(base, t, dir);
		return t;
	}

	/**
	 * Orthogonal projection res of point p onto the line (base, dir).
	 * @return	false if dir vanishes, then res is set to base.
	 */
	public static boolean projectPointToLine(PdVector res, PdVector p, PdVector base, PdVector dir) {
		double len = dir.sqrLength();
		// t is computed before res is written, so res may be the same object as p.
		double t = len == 0. ? 0. : PdVector.subNew(p, base).dot(dir)/len;
		res.blendBase(base, t, dir);
		return len != 0.;
	}

	/**
	 * Orthogonal projection res of point p onto the plane (planePoint, normal).
	 * @return	false if normal vanishes, then res is set to p.
	 */
	public static boolean projectPointToPlane(PdVector res, PdVector p, PdVector planePoint, PdVector normal) {
		double len = normal.sqrLength();
		double t = len == 0. ? 0. : PdVector.subNew(p, planePoint).dot(normal)/len;
		res.blendBase(p, -t, normal);
		return len != 0.;
	}

	/**
	 * Closest point res to p on the circle with given center and radius in the plane
	 * through center orthogonal to normal. If p projects to the center, an
	 * arbitrary point of the circle is taken.
	 */
	public static void projectPointToCircle(PdVector res, PdVector p, PdVector center,
														 PdVector normal, double radius) {
		PdVector v = PdVector.subNew(p, center);
		// v is already relative to center, so it is projected onto the parallel plane through the
		// origin.
		projectPointToPlane(v, v, new PdVector(v.getSize()), normal);
		if (!v.normalize())
			v.normalToVector(normal);
		res.blendBase(center, radius, v);
	}

	/**
	 * Rotates point p around the axis through the origin with direction axis by
	 * angle (radians, positive in the sense of the right hand rule) in 3-space.
	 */
	public static void rotatePointAroundVector(PdVector res, PdVector p, PdVector axis, double angle) {
		// Normalizing a clone leaves the caller's axis unchanged.
		PdVector k = (PdVector)axis.clone();
		if (!k.normalize()) {
			res.copyArray(p);
			return;
		}
		PdVector kxp = PdVector.crossNew(k, p);
		// Rodrigues' formula: axis z, p=(1,0,0) and angle PI/2 give kxp=(0,1,0) and the result
		// (0,1,0). Results go to r first, so res may be p.
		double cos = Math.cos(angle), sin = Math.sin(angle), kp = k.dot(p)*(1.-cos);
		double[] r = new double[3];
		for (int i=0; i<3; i++)
			r[i] = cos*p.m_data[i]+sin*kxp.m_data[i]+kp*k.m_data[i];
		res.set(r);
	}

	/**
	 * Point at parameter t in [0,1] on the arc from start (t=0) to end (t=1) turning
	 * around the axis through center with direction axis in positive sense, by an angle
	 * in (0,2*PI]. The distance from the axis and the height along the axis are
	 * interpolated linearly in t. If axis vanishes, the normal of the plane through
	 * center, start and end is used.
	 */
	private static void evalArc(PdVector res, PdVector center, PdVector axis,
										 PdVector start, PdVector end, double t) {
		PdVector u = PdVector.subNew(start, center);
		PdVector w = PdVector.subNew(end, center);
		PdVector n = new PdVector(3);
		// A null or vanishing axis falls back to the normal of the plane through center, start and
		// end.
		if (axis == null || !n.normalize(axis))
			if (!n.normalOfPlane(center, start, end)) {	// collinear: straight line
				res.blend(1.-t, start, t, end);
				return;
			}
		double hu = u.dot(n), hw = w.dot(n);
		// u and w become their components orthogonal to n; hu and hw are their heights along n.
		u.blendBase(u, -hu, n);
		w.blendBase(w, -hw, n);
		double ru = u.length(), rw = w.length();
		PdVector e1 = new PdVector(3);
		// e1 points to start, or to end if start lies on the axis; e2 completes a right-handed
		// frame.
		if (!e1.normalize(u) && !e1.normalize(w))
			e1.normalToVector(n);
		PdVector e2 = PdVector.crossNew(n, e1);
		double phi = Math.atan2(w.dot(e2), w.dot(e1));
		// atan2 gives (-PI,PI], and shifting small angles by 2*PI makes every turn positive. Start
		// (1,0,0) and end (0,-1,0) around z turn by 3*PI/2, and start equal to end gives a full
		// turn.
		if (phi < PuMath.EPS)
			phi += 2.*Math.PI;
		double h = (1.-t)*hu+t*hw, r = (1.-t)*ru+t*rw;
		double c = r*Math.cos(t*phi), s = r*Math.sin(t*phi);
		double[] x = new double[3];
		for (int i=0; i<3; i++)
			x[i] = center.m_data[i]+h*n.m_data[i]+c*e1.m_data[i]+s*e2.m_data[i];
		res.set(x);
	}

	/**
	 * Point at parameter t in [0,1] on the circular arc from start to end around
	 * center, turning positively around the normal. Start and end should have the same
	 * distance from center in the plane orthogonal to normal; otherwise radius and
	 * height are interpolated so that the arc still ends at the given points.
	 */
	public static void evalCircle(PdVector res, PdVector center, PdVector normal,
											PdVector start, PdVector end, double t) {
		evalArc(res, center, normal, start, end, t);
	}

	/**
	 * Point at parameter t in [0,1] on the helical arc from start to end around the
	 * axis through center with direction axis: the angle around the axis, the distance
	 * from the axis and the height along the axis change linearly in t. The arc turns
	 * positively around axis by at most one full turn.
	 */
	public static void evalHelix(PdVector res, PdVector center, PdVector axis,
										  PdVector start, PdVector end, double t) {
		evalArc(res, center, axis, start, end, t);
	}
}
