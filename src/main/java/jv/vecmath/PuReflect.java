package jv.vecmath;

import jv.object.PsDebug;

/** Static Utility class to create special matrix types for reflection transformation 
 * of a plane and rotation and for translation and scaling transformation of 3D Points and Vectors.
 *
 * The transformations have the form
 * <pre><b>x' =  T</b> x</pre>
 * where <b>x</b> is an input point written in homogeneous coordinates.
 * Homogeneous coordinates are tuples of n+1 dimension where the last entry is
 * a non zero weighting factor - a normal point is considered as a homogeneous
 * entry with weight unity.
 *
 */
public class PuReflect {

/**	Compute homogeneous transformation matrix of size (4,4) to realize
 * reflection across a plane spanned by three given points.
 * @param 	v0		position vector of three points to span a plane.
 * @param 	v1
 * @param 	v2
 * @return	reflection matrix.
 */
static public PdMatrix planeReflect(PdVector v0, PdVector v1, PdVector v2) {
	PdVector normal = new PdVector(3);
	normal.normalOfPlane(v0, v1, v2);
	// insert entries
	double a = normal.m_data[0], b = normal.m_data[1], c = normal.m_data[2],  d = PdVector.dot(v0, normal);
	PdMatrix mat = new PdMatrix(4,4);
	mat.m_data[0][0] = 1. - 2.*a*a;		mat.m_data[0][1] = -2.*a*b;  	mat.m_data[0][2] = -2.*a*c;	 	mat.m_data[0][3] = 2.*a*d;
	mat.m_data[1][0] = -2.*a*b;  		mat.m_data[1][1] = 1. - 2.*b*b;	mat.m_data[1][2] = -2.*b*c;		mat.m_data[1][3] = 2.*b*d;
	mat.m_data[2][0] = -2.*a*c;	  	mat.m_data[2][1] = -2.*b*c;		mat.m_data[2][2] = 1. - 2.*c*c;		mat.m_data[2][3] = 2.*c*d;
	mat.m_data[3][0] = 0.;					mat.m_data[3][1] = 0.;				mat.m_data[3][2] = 0.;					mat.m_data[3][3] = 1.;
	return mat;
}

/**	Compute homogeneous transformation matrix of size (4,4) to realize
 * reflection across a plane defined by origin and normal of plane.
 * @param 	p0		origin of the plane.
 * @param 	normal	vector normal to the plane.
 * @return	reflection matrix, or null if the normal cannot be normalized.
 */
static public PdMatrix planeReflect(PdVector p0, PdVector normal) {
	PdVector normal_ = new PdVector(3);
	normal_.m_data[0] = normal.m_data[0];
	normal_.m_data[1] = normal.m_data[1];
	normal_.m_data[2] = normal.m_data[2];
	if (!normal_.normalize())
	    return null;
	// insert entries
	double a = normal_.m_data[0], b = normal_.m_data[1], c = normal_.m_data[2],  d = PdVector.dot(p0, normal_);
	PdMatrix mat = new PdMatrix(4,4);
	mat.m_data[0][0] = 1. - 2.*a*a;		mat.m_data[0][1] = -2.*a*b;  	mat.m_data[0][2] = -2.*a*c;	 	mat.m_data[0][3] = 2.*a*d;
	mat.m_data[1][0] = -2.*a*b;  		mat.m_data[1][1] = 1. - 2.*b*b;	mat.m_data[1][2] = -2.*b*c;		mat.m_data[1][3] = 2.*b*d;
	mat.m_data[2][0] = -2.*a*c;	  	mat.m_data[2][1] = -2.*b*c;		mat.m_data[2][2] = 1. - 2.*c*c;		mat.m_data[2][3] = 2.*c*d;
	mat.m_data[3][0] = 0.;					mat.m_data[3][1] = 0.;				mat.m_data[3][2] = 0.;					mat.m_data[3][3] = 1.;
	return mat;
}

/**	Compute homogeneous transformation matrix of size (4,4) to realize
 * reflection across a point.
 * @param 	v0		position vector of the point to reflect at.
 * @return	reflection matrix.
 */
static public PdMatrix pointReflect(PdVector v0) {
	PdMatrix mat = new PdMatrix(4,4);
	mat.m_data[0][0] = -1.;		mat.m_data[0][1] = 0.;  	mat.m_data[0][2] = 0.;	 	mat.m_data[0][3] = 2.*v0.m_data[0];
	mat.m_data[1][0] = 0.;  		mat.m_data[1][1] = -1.;	mat.m_data[1][2] = 0.;		mat.m_data[1][3] = 2.*v0.m_data[1];
	mat.m_data[2][0] = 0.;	  	mat.m_data[2][1] = 0.;		mat.m_data[2][2] = -1.;		mat.m_data[2][3] = 2.*v0.m_data[2];
	mat.m_data[3][0] = 0.;		mat.m_data[3][1] = 0.;		mat.m_data[3][2] = 0.;		mat.m_data[3][3] = 1.;
	return mat;
}

/**	Compute homogeneous transformation matrix of size (4,4) to realize
 * reflection across a line defined by a base and an axis
 * @param 	base		3D position of a point on the line.
 * @param 	axis		3D direction vector defining the orientation of the reflection axis.
 * @return	reflection matrix, or null if an argument is missing or too small.
 */
static public PdMatrix rotateLine(PdVector base, PdVector axis) {
	if (base==null || base.getSize() < 3) {
		PsDebug.warning("argument base missing or dimension too small");
		return null;
	}
	if (axis==null || axis.getSize() < 3) {
		PsDebug.warning("argument axis missing or dimension too small");
		return null;
	}
	// insert entries
	double px = base.m_data[0], py = base.m_data[1], pz = base.m_data[2];
	double ax = axis.m_data[0], ay = axis.m_data[1], az = axis.m_data[2];
	double len = axis.sqrLength();
	PdMatrix mat = new PdMatrix(4,4);
	// Rotation by pi around the line
	mat.m_data[0][0] = 2.*ax*ax/len;	mat.m_data[0][1] = 2.*ay*ax/len;  mat.m_data[0][2] = 2.*az*ax/len;	mat.m_data[0][3] = 2.*px-mat.m_data[0][0]*px-mat.m_data[0][1]*py-mat.m_data[0][2]*pz; 
	mat.m_data[1][0] = mat.m_data[0][1];  	mat.m_data[1][1] = 2.*ay*ay/len;  mat.m_data[1][2] = 2.*az*ay/len;	mat.m_data[1][3] = 2.*py-mat.m_data[1][0]*px-mat.m_data[1][1]*py-mat.m_data[1][2]*pz; 
	mat.m_data[2][0] = mat.m_data[0][2];  	mat.m_data[2][1] = mat.m_data[1][2]; mat.m_data[2][2] = 2.*az*az/len;	mat.m_data[2][3] = 2.*pz-mat.m_data[2][0]*px-mat.m_data[2][1]*py-mat.m_data[2][2]*pz; 
	mat.m_data[0][0] -= 1.;						mat.m_data[1][1] -= 1.;		mat.m_data[2][2] -= 1.;	
	mat.m_data[3][0] = 0.;	  			mat.m_data[3][1] = 0.;	      mat.m_data[3][2] = 0.;		mat.m_data[3][3] = 1.;
	return mat;
}

/**	Compute homogeneous transformation matrix of size (4,4) to realize
 * a rotation by an angle (radian) around a line defined by a base and an axis
 * @param 	base		position vector on the line.
 * @param 	axis		direction vector.
 * @param 	angle		in radians.
 * @return	rotation matrix, or null if an argument is missing, too small, or the axis cannot be normalized.
 */
static public PdMatrix rotateLine(PdVector base, PdVector axis, double angle) {
	if (base==null || base.getSize() < 3) {
		PsDebug.warning("argument base missing or dimension too small");
		return null;
	}
	if (axis==null || axis.getSize() < 3) {
		PsDebug.warning("argument axis missing or dimension too small");
		return null;
	}
	// Normalize axis vector.
	PdVector axis_ = new PdVector(3);
	axis_.m_data[0] = axis.m_data[0];
	axis_.m_data[1] = axis.m_data[1];
	axis_.m_data[2] = axis.m_data[2];
	if (!axis_.normalize())
	    return null;
	// compute rotation matrix.
	double cosa = Math.cos(angle), sina = Math.sin(angle);
	PdMatrix mat = new PdMatrix(4,4);
	mat.m_data[0][0] = cosa+(1.-cosa)*axis_.m_data[0]*axis_.m_data[0];     mat.m_data[0][1] = -sina*axis_.m_data[2]+(1.-cosa)*axis_.m_data[0]*axis_.m_data[1];  mat.m_data[0][2] = sina*axis_.m_data[1]+(1.-cosa)*axis_.m_data[0]*axis_.m_data[2];	mat.m_data[0][3] = base.m_data[0]-mat.m_data[0][0]*base.m_data[0]-mat.m_data[0][1]*base.m_data[1]-mat.m_data[0][2]*base.m_data[2]; 
	mat.m_data[1][0] = sina*axis_.m_data[2]+(1.-cosa)*axis_.m_data[0]*axis_.m_data[1];  mat.m_data[1][1] = cosa+(1.-cosa)*axis_.m_data[1]*axis_.m_data[1];	mat.m_data[1][2] = -sina*axis_.m_data[0]+(1.-cosa)*axis_.m_data[1]*axis_.m_data[2];mat.m_data[1][3] = base.m_data[1]-mat.m_data[1][0]*base.m_data[0]-mat.m_data[1][1]*base.m_data[1]-mat.m_data[1][2]*base.m_data[2]; 
	mat.m_data[2][0] = -sina*axis_.m_data[1]+(1.-cosa)*axis_.m_data[0]*axis_.m_data[2];   mat.m_data[2][1] = sina*axis_.m_data[0]+(1.-cosa)*axis_.m_data[1]*axis_.m_data[2]; 	mat.m_data[2][2] = cosa+(1.-cosa)*axis_.m_data[2]*axis_.m_data[2];	   mat.m_data[2][3] = base.m_data[2]-mat.m_data[2][0]*base.m_data[0]-mat.m_data[2][1]*base.m_data[1]-mat.m_data[2][2]*base.m_data[2]; 
	mat.m_data[3][0] = 0.;					mat.m_data[3][1] = 0.;							      mat.m_data[3][2] = 0.;											    mat.m_data[3][3] = 1.;

	return mat;
}

/**	Construct a translation matrix of size (4,4).
 * @param 	offset		offset vector.
 * @return	translation matrix.
 */
static public PdMatrix translate(PdVector offset) {
	PdMatrix trans = new PdMatrix(4,4);
	trans.setIdentity();
    trans.m_data[0][3] = offset.m_data[0];
    trans.m_data[1][3] = offset.m_data[1];
    trans.m_data[2][3] = offset.m_data[2];
    return trans;
}

/**	Fill the upper left (3,3) block of a matrix with a rotation by an angle (radian)
 * around an axis through the origin. Other entries are left unchanged.
 * @param 	mat		matrix receiving the rotation entries.
 * @param 	axis	direction vector.
 * @param 	angle	in radians.
 * @return	true when successful, false otherwise.
 */
static public boolean makeRotation(PdMatrix mat, PdVector axis, double angle) {
	if (mat==null) {
		PsDebug.warning("missing matrix argument");
		return false;
	}
	if (axis==null || axis.getSize() < 3) {
		PsDebug.warning("argument axis missing or dimension too small");
		return false;
	}
	// Normalize axis vector.
	PdVector axis_ = new PdVector(3);
	axis_.m_data[0] = axis.m_data[0];
	axis_.m_data[1] = axis.m_data[1];
	axis_.m_data[2] = axis.m_data[2];
	if (!axis_.normalize())
	    return false;
	// compute rotation matrix.
	double cosa = Math.cos(angle), sina = Math.sin(angle);
	mat.m_data[0][0] = cosa+(1.-cosa)*axis_.m_data[0]*axis_.m_data[0];     mat.m_data[0][1] = -sina*axis_.m_data[2]+(1.-cosa)*axis_.m_data[0]*axis_.m_data[1];  mat.m_data[0][2] = sina*axis_.m_data[1]+(1.-cosa)*axis_.m_data[0]*axis_.m_data[2]; 
	mat.m_data[1][0] = sina*axis_.m_data[2]+(1.-cosa)*axis_.m_data[0]*axis_.m_data[1];  mat.m_data[1][1] = cosa+(1.-cosa)*axis_.m_data[1]*axis_.m_data[1];	mat.m_data[1][2] = -sina*axis_.m_data[0]+(1.-cosa)*axis_.m_data[1]*axis_.m_data[2];
	mat.m_data[2][0] = -sina*axis_.m_data[1]+(1.-cosa)*axis_.m_data[0]*axis_.m_data[2];   mat.m_data[2][1] = sina*axis_.m_data[0]+(1.-cosa)*axis_.m_data[1]*axis_.m_data[2]; 	mat.m_data[2][2] = cosa+(1.-cosa)*axis_.m_data[2]*axis_.m_data[2];	   
	return true;
}

/**	Generate a diagonal scale transformation matrix of size (4,4).
 * @param 	vec		scaling values
 * @return	scale matrix.
 */
static public PdMatrix scale(PdVector vec) {
	PdMatrix mat = new PdMatrix(4,4);
	mat.setIdentity();
	mat.setDiagonal(vec);
	return mat;
}

}
