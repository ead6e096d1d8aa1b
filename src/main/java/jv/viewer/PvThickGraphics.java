package jv.viewer;

import java.awt.Graphics;

import jv.vecmath.PiVector;

/**
 * A container class that replaces some thick Graphics drawing methods.
 */

final class PvThickGraphics {

// Variables:
	private static PiVector		xCorners = new PiVector(4);
	private static PiVector		yCorners = new PiVector(4);

//	Methods:
	/**
	 * Draw one square of given size.
	 * @param g			drawing graphics.
	 * @param thickness line thickness.
	 * @param x			x-coordinate of top left corner.
	 * @param y			y-coordinate of top left corner.
	 * @param width		width of drawn square.
	 * @param height	height of drawn square.
	 */
	public static void drawRect(Graphics g, int thickness, int x, int y,
		int width, int height) {

		int	length		= thickness*PvGeometry.PS_ZOOM;
		int	xs			= x - length/2;
		int	ys			= y - length/2;
		int	widths		= width  + length;
		int heights		= height + length;
		int	niters		= length/PvGeometry.PS_ZOOM;

		for(int i = 0; i < niters; i++) {
			g.drawRect(xs, ys, widths, heights);
			xs		+= PvGeometry.PS_ZOOM;
			ys  	+= PvGeometry.PS_ZOOM;
			widths	-= 2*PvGeometry.PS_ZOOM;
			heights	-= 2*PvGeometry.PS_ZOOM;
		}
	}

	/**
	 * Draw one line with given thickness.
	 * g graphics object for drawing.
	 */
	public static void drawLine(Graphics g, int thickness,
						 	    int x1, int y1, int x2, int y2) {
		if(thickness == 1) {
			g.drawLine(x1, y1, x2, y2);
		}
		else {
			int		xPoly[]	= new int[4];
			int		yPoly[]	= new int[4];
			double	pi2		= 0.5*Math.PI;

			int	length 	= thickness*PvGeometry.PS_ZOOM;
			double dist	= length/2.;
			double dx 	= x2-x1;
			double dy   = y1-y2;

			// Compute x and y offsets of parallel lines.
			double vec_angle;
			if(x1 == x2) {
				vec_angle = 0;
			}
			else {
				vec_angle = Math.atan(dy/dx) - pi2;
			}
			int xOff = (int)(dist*Math.cos(vec_angle));
			int yOff = (int)(dist*Math.sin(vec_angle));

			// Compute coners of bar polygon and draw it.	
			xPoly[0]  = x1+xOff;
			yPoly[0]  = y1-yOff;
			xPoly[1]  = x2+xOff;
			yPoly[1]  = y2-yOff;
			xPoly[2]  = x2-xOff;
			yPoly[2]  = y2+yOff;
			xPoly[3]  = x1-xOff;
			yPoly[3]  = y1+yOff;

			g.fillPolygon(xPoly, yPoly, 4);

			// Compute end arcs if high enough.
			if(length > 3*PvGeometry.PS_ZOOM) {
				int offSet = (int)dist;
				g.fillOval(x1-offSet, y1-offSet, length-PvGeometry.PS_ZOOM,
						   length-PvGeometry.PS_ZOOM);
				g.fillOval(x2-offSet, y2-offSet, length-PvGeometry.PS_ZOOM,
						   length-PvGeometry.PS_ZOOM);
			}
		}
	}

	/**
	 * Draw one oval with given size.
	 * @param g			drawing graphics.
	 * @param thickness line thickness.
	 * @param x			x-coordinate of top left corner.
	 * @param y			y-coordinate of top left corner.
	 * @param width		width of drawn square.
	 * @param height	height of drawn square.
	 */
	public static void drawOval(Graphics g, int thickness, int x, int y,
		int width, int height) {

		// Approximate thick oval with rectangular oval arcs that should work.
		int	length	= thickness*PvGeometry.PS_ZOOM;
		int xs		= x - length/2;
		int ys		= y - length/2;
		int widths	= width  + length;
		int heights	= height + length;

		int	niters		= length/PvGeometry.PS_ZOOM;
		for (int i = 0; i < niters; i++) {
			g.drawOval(xs, ys, widths, heights);
			if (i+1 < niters) {
				g.drawOval(xs, ys, widths-PvGeometry.PS_ZOOM, 
					heights-PvGeometry.PS_ZOOM);
				g.drawOval(xs+PvGeometry.PS_ZOOM, ys, 
					widths-PvGeometry.PS_ZOOM, heights-PvGeometry.PS_ZOOM);
				g.drawOval(xs, ys+PvGeometry.PS_ZOOM, 
					widths-PvGeometry.PS_ZOOM, heights-PvGeometry.PS_ZOOM);
				g.drawOval(xs+PvGeometry.PS_ZOOM, ys+PvGeometry.PS_ZOOM, 
					widths-PvGeometry.PS_ZOOM, heights-PvGeometry.PS_ZOOM);
				xs		+= PvGeometry.PS_ZOOM;
				ys  	+= PvGeometry.PS_ZOOM;
				widths	-= 2*PvGeometry.PS_ZOOM;
				heights	-= 2*PvGeometry.PS_ZOOM;
			}
		}
	}

	/**
	 * Draw one arc of given thickness.
	 * @param g			drawing graphics.
	 * @param thickness line thickness.
	 * @param x			x-coordinate of top left corner.
	 * @param y			y-coordinate of top left corner.
	 * @param width		width of arc.
	 * @param height	height of arc.
	 * @param startAngle start angle of arc in degrees.
	 * @param arcAngle	eventual total angle of arc in degrees.
	 */
	public static void drawArc(Graphics g, int thickness, 
		int x, int y,int width, int height, int startAngle, int arcAngle) { 

		// Approximate thick arc with rectangular oval arcs that should work.
		int	length	= thickness*PvGeometry.PS_ZOOM;
		int xs		= x - length/2;
		int ys		= y - length/2;
		int widths	= width  + length;
		int heights	= height + length;

		int	niters		= length/PvGeometry.PS_ZOOM;
		for (int i = 0; i < niters; i++) {
			g.drawArc(xs, ys, widths, heights, startAngle, arcAngle);
			if (i+1 < niters) {
				g.drawArc(xs, ys, widths-PvGeometry.PS_ZOOM, 
					heights-PvGeometry.PS_ZOOM, startAngle, arcAngle);
				g.drawArc(xs+1, ys, widths-PvGeometry.PS_ZOOM, 
					heights-PvGeometry.PS_ZOOM, startAngle, arcAngle);
				g.drawArc(xs, ys+1, 
					widths-PvGeometry.PS_ZOOM, heights-PvGeometry.PS_ZOOM, 
					startAngle, arcAngle);
				g.drawArc(xs+1, ys+1, 
					widths-PvGeometry.PS_ZOOM, heights-PvGeometry.PS_ZOOM, 
					startAngle, arcAngle);
				xs		+= PvGeometry.PS_ZOOM;
				ys  	+= PvGeometry.PS_ZOOM;
				widths	-= 2*PvGeometry.PS_ZOOM;
				heights	-= 2*PvGeometry.PS_ZOOM;
			}
		}
	}

	/**
	 * Draw one rectangle of given size in 3D, that means with darker
	 * bottom and right edges.
	 * @param g			drawing graphics.
	 * @param thickness line thickness.
	 * @param x			x-coordinate of top left corner.
	 * @param y			y-coordinate of top left corner.
	 * @param width		width of drawn square.
	 * @param height	height of drawn square.
	 * @param raised	true: draw raised border, false: draw lowered border.
	 */
	public static void draw3DRect(Graphics g, int thickness, int x, int y,
		int width, int height, boolean raised) {

		int	length	= thickness*PvGeometry.PS_ZOOM;
		int xs		= x - length/2;
		int ys		= y - length/2;
		int widths	= width  + length;
		int heights	= height + length;
		int	niters	= length/PvGeometry.PS_ZOOM;

		for(int i = 0; i < niters; i++) {
			g.draw3DRect(xs, ys, widths, heights, raised);
			xs		+= PvGeometry.PS_ZOOM;
			ys  	+= PvGeometry.PS_ZOOM;
			widths	-= 2*PvGeometry.PS_ZOOM;
			heights	-= 2*PvGeometry.PS_ZOOM;
		}
	}

	/**
	 * Draw one line with given thickness, either as full bar or only the
	 * half of the bar on one side of the line.
	 * @param g graphics object for drawing.
	 * @param thickness line thickness.
	 * @param x1		x-coordinate of one end point.
	 * @param y1		y-coordinate of one end point.
	 * @param x2		x-coordinate of other end point.
	 * @param y2		y-coordinate of other end point.
	 * @param before	0: draw the full bar;
	 * 					1: draw the half of the bar on one side;
	 * 					other: draw the half of the bar on the other side.
	 */
	public static void drawLineAura(Graphics g, int thickness,
		int x1, int y1, int x2, int y2, int before) {

		if (thickness == 1) {
			g.drawLine(x1, y1, x2, y2);
		}
		else {
			double	pi2	= 0.5*Math.PI;
			double	pi	= Math.PI;

			// Compute vector of line and parallel offset vector for thickness.
			int	length 	= thickness*PvGeometry.PS_ZOOM;
			double dist	= length/2.;
			double dx 	= x2-x1;
			double dy   = y1-y2;
			double vec_angle;
			if(x1 == x2) {
				if (dy > 0)
					vec_angle = 0.;
				else
					vec_angle = -pi;
			}
			else {
				vec_angle = Math.atan(dy/dx) - pi2;
				if (x2 < x1) {
					if (dy > 0)
						vec_angle += pi;
					else
						vec_angle -= pi;
				}
			}
			int xOff = (int)(dist*Math.cos(vec_angle));
			int yOff = (int)(dist*Math.sin(vec_angle));

			// Compute coners of bar polygon and draw it.
			if (before == 0) {
				xCorners.set(x1-xOff, x2-xOff, x2+xOff, x1+xOff);
				yCorners.set(y1+yOff, y2+yOff, y2-yOff, y1-yOff);
			}
			else if (before == 1) {
				xCorners.set(x1-xOff, x2-xOff, x2, x1);
				yCorners.set(y1+yOff, y2+yOff, y2, y1);
			}
			else {
				xCorners.set(x1+xOff, x2+xOff, x2, x1);
				yCorners.set(y1-yOff, y2-yOff, y2, y1);
			}
			g.fillPolygon(xCorners.m_data, yCorners.m_data, 4);
		}
	}

	/**
	 * Draw circle with unzoomed radius.
	 */
	public static void drawCircle(Graphics g, int x, int y, int r) {
		g.drawOval(x-r, y-r, 2*r, 2*r);
	}

	/**
	 * Draw thick, very little circle with unzoomed radius.
	 */
	public static void drawCircle(Graphics g, int thickness, 
		int x, int y, int r) {

		r	= (r + thickness/2)*PvGeometry.PS_ZOOM;

		int	niters		= thickness;
		for (int i = 0; i < niters; i++) {
			drawCircle(g, x, y, r);
			if (i+1 < niters) {
				drawCircle(g, x+PvGeometry.PS_ZOOM, y, r-PvGeometry.PS_ZOOM);
				drawCircle(g, x-PvGeometry.PS_ZOOM, y, r-PvGeometry.PS_ZOOM);
				drawCircle(g, x, y+PvGeometry.PS_ZOOM, r-PvGeometry.PS_ZOOM);
				drawCircle(g, x, y-PvGeometry.PS_ZOOM, r-PvGeometry.PS_ZOOM);
				r	-= PvGeometry.PS_ZOOM;
			}
		}
	}

	/**
	 * Draw one closed polyline of given thickness.
	 * @param g			drawing graphics.
	 * @param thickness line thickness.
	 * @param x			array of x-coordinates.
	 * @param y			array of y-coordinates.
	 * @param npoints	number of points.
	 */
	public static void drawPolygon(Graphics g, int thickness, int[] x, int[] y, 
		int npoints) {

		// Let one line drawer do each of the single lines.
		if (thickness == PvGeometry.PS_ZOOM) {
			g.drawPolygon(x,y,npoints);
		}
		else {
			for (int i = 0; i < npoints; i++)
				drawLine(g, thickness, x[i], y[i], x[(i+1)%npoints], 
					y[(i+1)%npoints]);
		}
	}

	/**
	 * Draw closed polyline of given thickness and connect direct corners
	 * with one parallel offset polygon line in proper angles.
	 * @param g			drawing graphics.
	 * @param thickness line thickness.
	 * @param x			array of x-coordinates.
	 * @param y			array of y-coordinates.
	 * @param npoints	number of points.
	 * @param clockWise	side on which the parallel offset line is placed.
	 */
	public static void drawPolygon(Graphics g, int thickness,
		int[] x, int[] y, int npoints, boolean clockWise) {

		// Let regular polygon drawer do this if the lines are single.
		if (thickness == PvGeometry.PS_ZOOM) {
			g.drawPolygon(x,y,npoints);
			return;
		}

		// Compute parallel curve.
		int[] xPar	= new int[npoints];
		int[] yPar	= new int[y.length];
		boolean	keep= getParallelCurve(xPar, yPar, x, y, npoints, 
			thickness*PvGeometry.PS_ZOOM, true, clockWise);
		if (!keep)
			return;

		// Let polygon drawer compute each of the corner polygons.
		npoints--;
		for (int i = 0; i < npoints; i++) {
			xCorners.set(x[i], xPar[i], xPar[i+1], x[i+1]);
			yCorners.set(y[i], yPar[i], yPar[i+1], y[i+1]);
			g.fillPolygon(xCorners.m_data, yCorners.m_data, 4);
		}
		if (npoints > 0) {
			xCorners.set(x[npoints], xPar[npoints], xPar[0], x[0]);
			yCorners.set(y[npoints], yPar[npoints], yPar[0], y[0]);
			g.fillPolygon(xCorners.m_data, yCorners.m_data, 4);
		}
	}

	/**
	 * Draw one rounded rectangle of given size and given corner arc radii.
	 * @param g			drawing graphics.
	 * @param thickness line thickness.
	 * @param x			x-coordinate of top left corner.
	 * @param y			y-coordinate of top left corner.
	 * @param width		width of drawn square.
	 * @param height	height of drawn square.
	 * @param arcWidth	bounding oval width of corner arcs.
	 * @param arcHeight	bounding oval height of corner arcs.
	 */
	public static void drawRoundRect(Graphics g, int thickness, 
		int x, int y,	int width, int height, int arcWidth, int arcHeight) {

		int	length	= thickness*PvGeometry.PS_ZOOM;
		int xs		= x - length/2;
		int ys		= y - length/2;
		int widths	= width  + length;
		int heights	= height + length;
		int	niters	= length/PvGeometry.PS_ZOOM;

		// Just use several, slightly shifted rounded rectangles as thick borders.
		for(int i = 0; i < niters; i++) {
			g.drawRoundRect(xs, ys, widths, heights, arcWidth, arcHeight);
			if (i+1 < niters) {
				g.drawRoundRect(xs, ys, widths-PvGeometry.PS_ZOOM, 
					heights-PvGeometry.PS_ZOOM, arcWidth, arcHeight);
				g.drawRoundRect(xs+PvGeometry.PS_ZOOM, ys, 
					widths-PvGeometry.PS_ZOOM, heights-PvGeometry.PS_ZOOM,
					arcWidth, arcHeight);
				g.drawRoundRect(xs, ys+PvGeometry.PS_ZOOM, 
					widths-PvGeometry.PS_ZOOM, heights-PvGeometry.PS_ZOOM,
					arcWidth, arcHeight);
				g.drawRoundRect(xs+PvGeometry.PS_ZOOM, ys+PvGeometry.PS_ZOOM, 
					widths-PvGeometry.PS_ZOOM, heights-PvGeometry.PS_ZOOM,
					arcWidth, arcHeight);
				xs		+= PvGeometry.PS_ZOOM;
				ys  	+= PvGeometry.PS_ZOOM;
				widths	-= 2*PvGeometry.PS_ZOOM;
				heights	-= 2*PvGeometry.PS_ZOOM;
			}
		}
	}

	/**
	 * Fill circle with unzoomed radius.
	 */
	public static void fillCircle(Graphics g, int x, int y, int r) {
		r	*= PvGeometry.PS_ZOOM;
		g.fillOval(x-r, y-r, 2*r, 2*r);
	}

	/**
	 * Internal help method to compute a polygon parallel to given polygon
	 * that will yield nice connections of the line segments at the corners,
	 * placed on the side given by clockWise.
	 * It might happen that an elbow occurs.
	 * @return if this fails - as an elbow occurred - the result will be false
	 * and the parallel curve is useless.
	 */
	public static boolean getParallelCurve(
		int[]	xCurve,
		int[]	yCurve,
		int[]	xRef,
		int[]	yRef,
		int		npRef,
		double 	dist,
		boolean	closed,
		boolean	clockWise) {

		int	i, j;
		int	nSegments	= npRef-1;
		if(closed)
			nSegments++;
		double	vecAngles[]	= new double[nSegments];
		double	cornAngles[]= new double[npRef];

		// Compute the angles of all segments from 0 to 2*pi.
		for (i = 0; i < nSegments; i++) {
			double dx 	= (double)(xRef[(i+1)%npRef] - xRef[i]);
			double dy   = (double)(yRef[i] - yRef[(i+1)%npRef]);

			// This also protects problem when dx and dy both zero (-> atan).
			if(Math.abs(dx) + Math.abs(dy) < Math.abs(dist)) {
				return false;
			}

			double angle;
			if(xRef[(i+1)%npRef] == xRef[i]) {
				if (dy > 0)
					angle = 0.5*Math.PI;
				else
					angle = -0.5*Math.PI;
			}
			else {
				angle = Math.atan(dy/dx);
				if (xRef[(i+1)%npRef] < xRef[i]) {
					if (dy > 0)
						angle += Math.PI;
					else
						angle += -Math.PI;
				}
			}

			if (angle >= 0.0)
				vecAngles[i]	= angle;
			else
				vecAngles[i]	= angle+2*Math.PI;
		}

		double	maxAngleDiff	= 0.2; // Maybe make parameter.

		// Compute bisecting angles of corners except nice ends.
		double	pi2				= 0.5*Math.PI;
		double	pi				= Math.PI;

		if(closed && npRef > 2) {
			for (i = 0; i < npRef; i++) {
				cornAngles[i]	= (vecAngles[(i-1+npRef)%npRef]+
					vecAngles[i]-pi)/2;

				// Protect against far too narrow angles.
				double diffAngles	= Math.abs(vecAngles[(i-1+npRef)%npRef] - 
					vecAngles[i]);
				if (diffAngles < maxAngleDiff ||
					Math.abs(diffAngles-pi) < maxAngleDiff ||
					Math.abs(diffAngles-2*pi) < maxAngleDiff ||
					Math.abs(diffAngles-3*pi) < maxAngleDiff) {
					return false;
				}

				if (Math.abs(diffAngles) >= pi)
					cornAngles[i]	+= pi;
			}
		}
		else {
			for (i = 1; i < npRef-1; i++) {
				cornAngles[i]	= (vecAngles[i-1]+vecAngles[i]-pi)/2;

				// Protect against far too narrow angles.
				double diffAngles	= Math.abs(vecAngles[i-1] - vecAngles[i]);
				if (diffAngles < maxAngleDiff ||
					Math.abs(diffAngles-pi) < maxAngleDiff ||
					Math.abs(diffAngles-2*pi) < maxAngleDiff ||
					Math.abs(diffAngles-3*pi) < maxAngleDiff) {
					return false;
				}

				if (diffAngles >= pi)
					cornAngles[i]	+= pi;
			}
			// Compute ends so polyline stays perpendicular there.
			cornAngles[0]				= vecAngles[0]-pi2;
			cornAngles[npRef-1]			= vecAngles[nSegments-1]-pi2;
		}

		// Compute corresponding curve coordinates.
		for (j = 0; j < npRef; j++) {
			if(clockWise) {
				xCurve[j] = (int)(xRef[j] - dist * Math.cos(cornAngles[j]));
				yCurve[j] = (int)(yRef[j] + dist * Math.sin(cornAngles[j]));
			}
			else {
				xCurve[j] = (int)(xRef[j] + dist * Math.cos(cornAngles[j]));
				yCurve[j] = (int)(yRef[j] - dist * Math.sin(cornAngles[j]));
			}
		}

		return true;
	}
}
