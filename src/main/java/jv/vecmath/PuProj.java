package jv.vecmath;

import jv.object.PsDebug;

/**
 * Projections/deformations within the different non Euclidian models.
 */
public class PuProj {

	/**
	 * Convert point pR3 in Euclidian space into lorentz coords pl in hyperbolic space.
	 * Note that the argument pR3 has to have norm less than 1 (poincare ball).
	 * In case of larger norm projective extension is used.
	 */
	public static void poincare2Lorentz(PdVector pl, PdVector pR3) {
		int size = pl.getSize();
		// An input outside the ball is rescaled in place, so the caller's pR3 changes. The last pl
		// entry is the time coordinate. For example (0.5,0,0) maps to (4/3,0,0,5/3), and the
		// origin maps to (0,0,0,1).
		double v = pR3.sqrLength();
		// Check for norm > 1
		if( v > 1.0 - PuMath.EPS) {
			v = 1.0 -PuMath.EPS;
			pR3.setLength( v);
		}
		v = 2./(1.-v);
		for( int i = 0; i < size-1; i++) pl.m_data[i] = pR3.m_data[i]*v;
		pl.m_data[size-1] = v - 1.0;
	}
	
	/**
	 * Convert UHM3 point pR2 into lorentz coord point pl in hyperbolic space.
	 */
	public static void uhm2Lorentz(PdVector pl, PdVector pR2) {
		int size = pl.getSize();
		// The height entry of pR2 is raised to EPS in place. This keeps d positive. (0,0,1) maps
		// to (0,0,0,1).
		if( pR2.m_data[size-2] < PuMath.EPS) pR2.m_data[size-2] = PuMath.EPS;
		double v = pR2.sqrLength();
		double d = 2.0*pR2.m_data[size-2];
		for( int i = 0; i < size-2; i++) pl.m_data[i] = 2.0*pR2.m_data[i];
		pl.m_data[size-1] = v+1.0;
		pl.m_data[size-2] = v-1.0;
		for( int i = 0; i < size; i++) pl.m_data[i] /= d;
	}
	
	/**
	 * Stereographic projection of point pS3 of 3-sphere into plane R3. 
	 */
	public static void stereographic(PdVector pR3, PdVector pS3) {
		int size = pS3.getSize();
		// Projects from the pole whose last coordinate is 1. For example (1,0,0,0) maps to
		// (1,0,0).
		double f=1.0 -pS3.m_data[size-1];
		// Keep the divisor away from zero near the projection center.
		if(Math.abs(f)<PuMath.EPS){
			// An f of exactly zero becomes -EPS.
			if(f>0)
				f=PuMath.EPS;
			else 
				f=-PuMath.EPS;
		}
		
		for( int i = 0; i < size-1; i++) {
			pR3.m_data[i] = pS3.m_data[i]/f;
		}	
	
	}
	
	/**
	 * Convert lorentz coord point pl in hyperbolic space into Klein point pR3.
	 */
	public static void lorentz2Klein(PdVector pR3, PdVector pl) {
		int size = pl.getSize();
		// Only points on the upper sheet, with time coordinate at least 1, are accepted. Others
		// give a warning and a zero result.
		if( pl.m_data[size-1] < 1 - PuMath.EPS) {
			PsDebug.warning("point pl is not in H3, "+pl.toString());
			pR3.setConstant( 0.0);
			return;
		}
		for( int i = 0; i < size-1; i++)
			pR3.m_data[i] = pl.m_data[i]/pl.m_data[size-1];
	}
	
	/**
	 * Stereographic projection of point pS3 of S3 into plane R3.
	 */
	public static void stereoS3_to_R3(PdVector pR3, PdVector pS3) {
		stereographic(pR3, pS3);
	}
	
	/**
	 * Inverse stereographic projection of point R3 in plane into point pS3 of sphere S3.
	 */
	public static void stereoInvR3_to_S3(PdVector pS3, PdVector pR3) {
		int size = pS3.getSize();
 		double norm2 = pR3.sqrLength();
 		// Perform stereographic projection.
		double f = 2.0 / (1.0 + norm2);
 		for( int i = 0; i < size-1; i++)
			pS3.m_data[i] = (pR3.m_data[i])*f;
		pS3.m_data[size-1] = 1.0 - f;
	}
	
	/** 
	 * Convert UHM3 point pR2 into Poincare disk point pR3.
	 */
	public static void uhm2Poincare(PdVector pR3, PdVector pR2) {
		int size = pR2.getSize();
		// Clamps the height in place. (0,0,1) maps to the disk center, since d = 4 and the
		// numerators are 0.
		if( pR2.m_data[size-1] < PuMath.EPS) pR2.m_data[size-1] = PuMath.EPS;
		double v = pR2.sqrLength();
		double d = v + 2.0*(pR2.m_data[size-1]) + 1.0;
		for( int i = 0; i < size-1; i++) pR3.m_data[i] = 2.0*pR2.m_data[i];
		pR3.m_data[size-1] = v-1.0;
		pR3.multScalar( 1.0/d);
	}
	
	/**
	 * Convert Klein 3D point pR3 into lorentz point pl.
	 */
	public static void klein2Lorentz(PdVector pl, PdVector pR3) {
		int size = pl.getSize();
		// Klein (0.6,0,0) has v = 0.36 and scale 1/0.8, giving (0.75,0,0,1.25). The clamp keeps
		// 1-v positive.
		double v = pR3.sqrLength();
		// Check for norm > 1
		if( v > 1.0 - PuMath.EPS) {
			v = 1.0 -PuMath.EPS;
			pR3.setLength( v);
		}
		for( int i = 0; i < size-1; i++)
			pl.m_data[i] = pR3.m_data[i]/Math.sqrt(1.0-v);
		pl.m_data[size-1] = 1.0/Math.sqrt(1.0-v);
	}
	
	/**
	 * Convert Poincare 2D point pR3 into UHM3 plane point pR2.
	 */
	public static void poincare2Uhm(PdVector pR2, PdVector pR3) {
 		double v = pR3.sqrLength();
 		// Check for norm > 1
 		if( v > 1.0 - PuMath.EPS) {
 			v = 1.0 -PuMath.EPS;
 			pR3.setLength( v);
 		}
 		int size = pR2.getSize();
		// For unclamped input f is the squared distance from pR3 to (0,..,0,1), so it vanishes
		// only at that boundary point. The center maps to (0,0,1).
		double f = v - 2.0*pR3.m_data[size-1] + 1.0;
		for( int i = 0; i < size-1; i++)
			pR2.m_data[i] = 2.0 * pR3.m_data[i];
		pR2.m_data[size-1] = 1.0 - v;
		pR2.multScalar( 1.0/f);
	}
	
	/** 
	 * Convert Poincare 3D point pR2 into Klein point pR3.
 	 */
	public static void poincare2Klein(PdVector pR3, PdVector pR2) {
		double v = pR2.sqrLength();
		// Check for norm > 1
		if( v > 1.0 - PuMath.EPS) {
			v = 1.0 -PuMath.EPS;
			pR2.setLength( v);
		}
		// Poincare 0.5 maps to Klein 2*0.5/1.25 = 0.8.
		double f = 2.0 / (1.0 + v);
		pR3.copy( pR2);
		pR3.multScalar( f);
	}
	
	/**
	 * Convert Lorentz point pl into Poincare 3D point pR3.
 	 */
	public static void lorentz2Poincare(PdVector pR3, PdVector pl) {
		int size = pl.getSize();
		if( pl.m_data[size-1] < 1 - PuMath.EPS) {
			PsDebug.warning("point pl is not in H3; "+pl.toString());
			pR3.setConstant( 0.0);
			return;
		}
		// Lorentz (0.75,0,0,1.25) maps to 0.75/2.25 = 1/3, matching klein2Poincare of 0.6.
		double f1=1.0 +pl.m_data[size-1];
		for( int i = 0; i < size-1; i++)
			pR3.m_data[i] = pl.m_data[i]/f1;
	}
	
	/**
	 * Convert Klein 3D point pl into Poincare 3D point pR3.
	 */
	public static void klein2Poincare(PdVector pR3, PdVector pl) {
 		double v = pl.sqrLength();
		// Check for norm > 1
		if( v > 1.0 - PuMath.EPS) {
			v = 1.0 -PuMath.EPS;
			pl.setLength( v);
		}
		// Klein 0.6 gives f = 1/1.8, so the Poincare point is 1/3.
		double f = 1.0 / (1.0 + Math.sqrt(1.0 - v));
		pR3.copy( pl);
		pR3.multScalar( f);
	}
	
	/**
	 * Computes the differential of the Klein to Lorentz map at point p
	 * into the 4x3 matrix m.
	 */
	public static void diffKlein2Lorentz(PdMatrix m, PdVector p) {
		if(      m.getISize() != 4
			||   m.getJSize() != 3  ) {
			PsDebug.warning( "matrix has invalid size.");
			m.setSize( 4,3);
		}
 		PdVector v = new PdVector( p.getSize());
		// Row 0 is the derivative of the time component and rows 1..3 those of the spatial ones.
		// Only the first three entries of p are used.
		double[][] dp = m.m_data;
		double s  = p.sqrLength();
		
		if( s > 1.0-PuMath.EPS) {
		// v is still zero here, so this branch fills a fixed matrix: ones in row 0 and the
		// identity below.
		for( int j = 0; j < 3; j++)
			for( int i = 0; i < 3; i++)
				dp[j+1][i] = p.m_data[j]*v.m_data[i];
		
		for( int i = 0; i < 3; i++) {
			dp[0][i] = 1.0;
			dp[i+1][i] = 1.0;
		}
		}
		else{
			s = 1.0 / Math.sqrt( 1.0 - s);
			// With s = 1/sqrt(1-|p|^2), the derivative of s is p_i*s^3. It is kept in v for the
			// outer product.
			for( int i = 0; i < 3; i++)
				dp[0][i] = v.m_data[i] = p.m_data[i]*s*s*s;
			for( int j = 0; j < 3; j++)
				for( int i = 0; i < 3; i++)
					dp[j+1][i] = p.m_data[j]*v.m_data[i];
			for( int i = 0; i < 3; i++)
				dp[i+1][i] += s;
		}
	}
	
	/**
	 * Computes the differential of the Poincare to Lorentz map at point p
	 * into the 4x3 matrix dp.
	 */
	public static void diffPoincare2Lorentz(PdMatrix dp, PdVector p) {
		if(      dp.getISize() != 4
			|| dp.getJSize() != 3  ) {
			PsDebug.warning( "matrix has invalid size.");
			dp.setSize( 4, 3);
		}
		PdVector v = new PdVector(p.getSize());
		double[][] dp2=dp.m_data;	
		double s  = p.sqrLength();
		
		if( s > 1.0-PuMath.EPS) {
			for( int j = 0; j < 3; j++)
				for( int i = 0; i < 3; i++)
					dp2[j+1][i] = p.m_data[j]*v.m_data[i];

			for( int i = 0; i < 3; i++) {
				dp2[0][i] = 1.0;
				dp2[i+1][i] = 2.0;
			}
		}
		else{
			// The Poincare map is s*p with time component s-1, where s = 2/(1-|p|^2) and the
			// derivative of s is p_i*s^2.
			s = 2.0 / (1.0 - s);
			for( int i = 0; i < 3; i++)
				dp2[0][i] = v.m_data[i] = p.m_data[i]*s*s;
			for( int j = 0; j < 3; j++)
				for( int i = 0; i < 3; i++)
					dp2[j+1][i] = p.m_data[j]*v.m_data[i];
			for( int i = 0; i < 3; i++)
				dp2[i+1][i] += s;
		}
	}
	/** 
	 * Convert Lorentz point pl into UHM3 point pR2.
	 */
	public static void lorentz2Uhm(PdVector pR2, PdVector pl) {
		int size = pl.getSize();
		if( pl.m_data[size-1] < 1 - PuMath.EPS) {
			PsDebug.warning("point pl is not in H3; " +pl.toString());
			pR2.setConstant( 0.0);
			// On invalid input the result is (0,..,0,1), the image of the Lorentz origin.
			pR2.setEntry( size-2, 1.0);
			return;
		}
		// (0,0,0,1) gives f = 1 and maps to (0,0,1), inverting uhm2Lorentz.
		double f = pl.m_data[size-1] - pl.m_data[size-2];
		for( int i = 0; i < size-2; i++)
			pR2.m_data[i] = pl.m_data[i];
		pR2.m_data[size-2] = 1.0;
		for( int i = 0; i < size-1; i++)
			pR2.m_data[i] /= f;
	}
	
	/**
	 * Convert Klein 3D point pR3 into plane point pR2.
	 */
	public static void klein2Uhm(PdVector pR2, PdVector pR3) {
		double v = pR3.sqrLength();
		// Check for norm > 1
		if( v > 1.0- PuMath.EPS) {
			v = 1.0 -PuMath.EPS;
			pR3.setLength( v);
		}
 		int size = pR3.getSize();
		// The origin maps to (0,0,1), where f = 1 and the last entry is 1.
		double f = 1.0-pR3.m_data[size-1];
		for( int i = 0; i < size-1; i++)
			pR2.m_data[i] = pR3.m_data[i];
		pR2.m_data[size-1] = 1.0 - v / (1.0 + Math.sqrt(1.0 - v));
		pR2.multScalar( 1.0/f);
	}
	
	/** 
	 * Convert plane point pR2 into Klein point pR3.
	 */
public static void uhm2Klein(PdVector pR3, PdVector pR2) {
	int size = pR2.getSize();
	if( pR2.m_data[size-1] < PuMath.EPS) pR2.m_data[size-1] = PuMath.EPS;
	double s = pR2.sqrLength();
	// Height 2, i.e. (0,0,2), gives s = 4 and Klein (0,0,0.6). (0,0,1) maps to the origin.
	double t = s + 1.0;
	for( int i = 0; i < size-1; i++)
		pR3.m_data[i] = 2.0*pR2.m_data[i];
	pR3.m_data[size-1] = s - 1.0;
	pR3.multScalar( 1.0/t);
}

	/**
	 * Computes the differential of the stereographic projection S3 to R3
	 * at point p into the 3x4 matrix dp.
	 */
	public static void diffStereoS3_to_R3(PdMatrix dp, PdVector p) {
		if(      dp.getISize() != 3
			|| dp.getJSize() != 4  ) {
			PsDebug.warning( "matrix has invalid size.");
			dp.setSize( 3, 4);
		}
		// This differential uses the first entry of p, with its projection center where
		// p.m_data[0] = -1.
		double t = 1. + p.m_data[0];
		
		if(Math.abs(t)<PuMath.EPS){
			PsDebug.warning( "argument vertex lies at projection center");
			// After the reciprocal and squaring below, the entries become 1/sqrt(EPS) and 1/EPS.
			t=Math.sqrt(PuMath.EPS);
		}
		t = 1./t;
		for( int i = 0; i < 3; i++) dp.m_data[i][i+1] = t;
		t *= t;
		for( int j = 0; j < 3; j++)
			dp.m_data[j][0] = - p.m_data[j+1]*t;
		// Every entry is rewritten, so stale values in a reused matrix do not survive.
		dp.m_data[0][2] = dp.m_data[0][3] = 0.0;
		dp.m_data[1][1] = dp.m_data[2][2] = dp.m_data[1][3] = dp.m_data[2][1] = 0.0;
	}
	
	/** 
	 * Computes the differential of the inverse stereographic projection R3 to S3
	 * at point p into the 4x3 matrix dp.
	 */
	public static void diffStereoInvR3_to_S3(PdMatrix dp, PdVector p) {
		if(      dp.getISize() != 4
			|| dp.getJSize() != 3  ) {
			PsDebug.warning( "matrix has invalid size.");
			dp.setSize( 4, 3);
		}
		// Row 0 holds the gradient of t = 2/(1+|p|^2), which is -p_j*t^2. Rows 1..3 are p_i times
		// that row plus t on the diagonal.
		double t = 2.0 / (1. + p.sqrLength());
		double s = t*t;
		for( int j = 0; j < 3; j++)
			dp.m_data[0][j] = - p.m_data[j]*s;
		for( int i = 0; i < 3; i++)
			for( int j = 0; j < 3; j++)
				dp.m_data[i+1][j] = p.m_data[i]*dp.m_data[0][j];
		for( int j = 0; j < 3; j++)
			dp.m_data[j+1][j] += t;
	}
	
}
