package jv.viewer;

import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PvCameraIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PuReflect;

////////////////////////////////////////////////////////////////////////////////
// INTERFACE
////////////////////////////////////////////////////////////////////////////////

/**
 * PvCamera represents the camera transformation of a Viewer.
 */
public final class PvCamera extends PsObject implements PvCameraIf {

// basic scaling of projective sphere and scene.
private double Z_STRETCH= 1000;
/**
 * SIZE view units span the shorter side of the viewport (see computeProjection). It also sets the
 * default clip planes and relates scale to distance.
 */
private double SIZE= 10;

// saved values for the camera parameters.
private PdVector m_interest = new PdVector(3); //pointing interest
private PdVector m_position = new PdVector(3); //camera position
private PdVector m_viewDir = new PdVector(3);  // vector from interest to camera position.
private PdVector m_upVector = new PdVector(3); 	//camera rotation
private PdVector m_defaultUpVector = new PdVector(3);
protected double m_defRoll = 0;
protected PuDouble m_roll;
protected double m_defFieldOfView = 53.13;
protected PuDouble m_fieldOfView;
protected PuDouble m_nearClip;
/**
 * Field initializers run in order, so SIZE is already 10 here and the defaults become +10 and -10.
 */
private double m_defNearClip = SIZE;
protected PuDouble m_farClip;
private double m_defFarClip = -SIZE;
protected boolean m_bEnableClip;

protected PdMatrix m_proj= new PdMatrix(4);		// projection matrix into screen coords.
protected PdMatrix m_projInv= new PdMatrix(4);	// inverse of m_proj.
public PdMatrix m_view= new PdMatrix(4);			// model view matrix.
public PdMatrix m_viewInv= new PdMatrix(4);		// inverse of m_view.
protected PdMatrix m_incrView= new PdMatrix(4);	// incremental change of m_view by mouse manipulation.
protected PdMatrix m_incrViewInv= new PdMatrix(4);// inverse of m_incrView.
public PdMatrix m_trans= new PdMatrix(4);			// composed matrix which maps world coords into screen coords.
public PdMatrix m_transInv= new PdMatrix(4);		// inverse of above.
protected int m_mode;

// projection and camera mode.

protected int m_projMode;  // perspective or stereo ortho view.

// Size of the viewport and state of the mouse.

/** Height of current window.
 */
protected double m_nHeight;
protected double m_nWidth;

protected double m_fit = -1;		// How much should be seen.
protected double m_scaleTotal = 1;

protected double m_scaleValue;
protected double m_xTransValue;
protected double m_yTransValue;
protected double m_zTransValue;		// Saved for scale, trans, ob_trans.
protected PdVector m_vecAlt = new PdVector(3);	  	 // sphere and bolic coords, used for rot.
protected PdVector m_vec = new PdVector(3);

protected PdVector m_rotAxis = new PdVector(3);
protected PdVector m_pick = new PdVector(4);
protected PdVector m_worldPick = new PdVector(4);
private double[] m_prevNormLoc = new double[2]; //  normalized input coordinates.
private double[] m_currNormLoc = new double[2];
/** Reference to viewer.
 * Used to retrieve data about the scene
 */
protected PvDisplay m_display;		// reference to viewer


////////////////////////////////////////////////////////////////////////////////
// METHODS
////////////////////////////////////////////////////////////////////////////////

/**
 * Returns the current roll angle in degrees.
 */
public double getRoll(){
	// compute view up vector w.r.t. default up vector.
	PdVector viewDir= this.getViewDir();
	// Roll zero means the default up vector projected onto the plane orthogonal to the view
	// direction. The result is a signed angle about viewDir.
	PdVector roll= this.m_defaultUpVector.orthogonalPart(null,viewDir);
	// compare new up vector with roll vector and determine angle.
	PdVector vecRoll= this.getUpVector();
	double newRoll= PdVector.angleWithOrientation(vecRoll,roll,viewDir);
	// Converts radians to degrees and pushes the value into the widget, so reading the roll also
	// refreshes the GUI.
	this.m_roll.setValue(180.*newRoll/Math.PI);
	return this.m_roll.getValue();
}

/**
 * Performs 'roll' rotations around the axis of motion.
 */
public void setRoll(double alpha){
	// tell change to widget elements.
	if(this.m_roll.getValue()!=alpha*Math.PI/180.)
		this.m_roll.setValue(alpha);

	// Compute new up vector.
	PdVector viewDir= this.getViewDir();
	PdVector vecRoll= this.m_defaultUpVector.orthogonalPart(null, viewDir);
	// if roll vector is no longer orthogonal (i.e. length is zero)
	// try a new default up vector, e.g. by swaping y and z values.
	if(!vecRoll.normalize()) {
		// Fallback for when the default up vector is parallel to viewDir. Swapping y and z turns
		// (0,0,1) into (0,1,0).
		PdVector newUp= PdVector.copyNew(this.m_defaultUpVector);
		double n= newUp.getEntry(2);
		newUp.setEntry(2,newUp.getEntry(1));
		newUp.setEntry(1,n);
		vecRoll= newUp.orthogonalPart(null,viewDir);
		if(!vecRoll.normalize())
			return;  // no orthogonal axis found, forget about it for now
	}
	// vecRoll and vecAlt are an orthonormal pair in the plane orthogonal to viewDir. Up is
	// cos·vecRoll + sin·vecAlt, so 90 degrees gives up = vecAlt.
	PdVector vecAlt= PdVector.crossNew(vecRoll,viewDir);
	alpha= alpha*(Math.PI/180.);
	this.m_upVector.blend(Math.cos(alpha),vecRoll,Math.sin(alpha),vecAlt);
	this.computeView();
}

/**
 * Returns true if clipping is enabled.
 */
public boolean isEnabledClip(){
	return this.m_bEnableClip;
}

/**
 * Zooms camera to that scale fitting bounding
 * sphere inside viewport.
 */
public void fit(double nRadius) {
	// With SIZE 10 and nRadius 5 the scale becomes 2.2.
	this.setScale(1.1 * this.SIZE / nRadius);
}

/**
 * Standard Update Function for communication with GUI elements.
 */
public boolean update(Object event){
	if(event == this.m_fieldOfView) {
		this.setFieldOfView(this.m_fieldOfView.getValue());
		return super.update(null);
	}
	else if(event == this.m_roll){	// change of roll parameter.
		this.setRoll(this.m_roll.getValue());
		return super.update(null);
	}
	else if(event == this.m_nearClip) {
		// Keeps near >= far: lowering near below far drags far down with it, and raising far above
		// near pushes near up.
		if (this.m_nearClip.getValue() < this.m_farClip.getValue())
			this.m_farClip.setValue(this.m_nearClip.getValue());
		return super.update(null);
	}
	else if(event == this.m_farClip) {
		if (this.m_farClip.getValue()>this.m_nearClip.getValue())
			this.m_nearClip.setValue(this.m_farClip.getValue());
		return super.update(null);
	}
	else
		return super.update(event);
}

/**
 * Interest point of camera,
 */
public PdVector getInterest() {
	// return interest.
	for(int i=0; i<3; i++)
		this.m_interest.m_data[i]= this.m_viewInv.m_data[i][3];
 	// The interest is the translation column of m_viewInv. The returned vector is shared and
 	// overwritten by the next call.
 	return this.m_interest;
}

/**
 * Sets the interest point of camera.
 */
public void setInterest(PdVector intr) {
	//set interest
	int size= intr.getSize();
	// Sets m_view's translation to -M·intr so the interest maps to the view origin. intr needs at
	// least three entries.
	for(int i=0; i<3; i++) {
	 	// Set translation part of transform matrix.
	 	this.m_view.m_data[i][3]= 0.;
	 	for(int t=0; t<size; t++)
			this.m_view.m_data[i][3] -= this.m_view.m_data[i][t]*intr.m_data[t];
	 	this.m_viewInv.m_data[i][3]= intr.m_data[i];
	 }
	 // m_trans and m_transInv must be recomposed after every change to m_view or m_proj.
	 this.m_trans.mult(this.m_proj,this.m_view);
	 this.m_transInv.mult(this.m_viewInv,this.m_projInv);
}

/**
 * Sets the size of the viewport and recomputes the projection.
 */
protected void resizeImage(double nWidth, double nHeight) {
	// Non-positive sizes are ignored. The warning is only logged once a valid height was seen
	// before, so the initial layout stays quiet.
	if (nWidth<=0 || nHeight<=0) {
		if (this.m_nHeight> 0)
			PsDebug.warning("window has dimensions=0");
	} else {
		this.m_nWidth = nWidth;
		this.m_nHeight= nHeight;
		this.computeProjection();
	}
}

/** Enables a given rendering mode for clipping geometry.
 */
public void setEnabledClip(boolean flag) {
	this.m_bEnableClip = flag;
}

public double getNearClip() {
	return this.m_nearClip.getValue();
}

public void setNearClip(double nDist) {
	this.m_nearClip.setValue(nDist);
}

/**
 * Returns the bounding box of the scene as seen by this camera.
 */
public PdVector[] getBounds(){
	// Maps the scene's two bounding corners to screen coordinates in place, rounded to pixels,
	// with depth divided back by Z_STRETCH. Returns null without a scene.
	double[] tmp= new double[3];
	PdVector[] bounds= null;
	if(this.m_display != null && this.m_display.m_scene != null)
		bounds= this.m_display.m_scene.getBounds();
	if(bounds == null)
		return null;
	for(int k=0; k<2; k++){
		for(int i=0; i<3;i++){
			double sum= 0.;
			for(int j=0; j<3; j++)
				sum += this.m_trans.m_data[i][j]*bounds[k].m_data[j];
			tmp[i]= (int)(sum+.5+this.m_trans.m_data[i][3]);
		}
		for(int i=0; i<2; i++)
			bounds[k].m_data[i]= tmp[i];
		bounds[k].m_data[2]= tmp[2]/Z_STRETCH;
	}
	return bounds;
}
public int getProjectionMode() {
	return this.m_projMode;
}

/**
 * Change the projection mode of viewer information.
 */
public void setProjectionMode(int projMode) {
	this.m_projMode= projMode;
}

/**
 * Translate from viewport coordinates into Camera coordinates.
 */
protected void mousePressed(int x, int y) {
	// translate x and y into [-1,1] coordinates.
	PvDisplay.normalizedCoordsFromViewport(this.m_prevNormLoc,x,y,(int) this.m_nWidth, (int) this.m_nHeight);

	// if scaling set scale value.
	this.m_scaleValue = Math.exp(this.m_prevNormLoc[0] + this.m_prevNormLoc[1]);

	// Translating only makes sense in ortho mode, set base position.
	this.m_xTransValue= this.m_prevNormLoc[0] * this.SIZE / 2;
	// Normalized [-1,1] times SIZE/2 covers the visible range of the shorter side.
	this.m_yTransValue= this.m_prevNormLoc[1] * this.SIZE / 2;
	// Depth translation follows the diagonal drag: x + y.
	this.m_zTransValue= this.m_xTransValue + this.m_yTransValue;

	// normalized input coordinates to perspective base
	this.m_vecAlt.invStereoProj(this.m_prevNormLoc[0], this.m_prevNormLoc[1]);
}

/**
 * Manipulative changes in geometry caused by mouse.
 * The use of the mouse determines the resulting transformation
 * matrix and its inverse.
 */
protected void mouseDragged(int x, int y, boolean bXYplaneConstraint) {
	// translate x and y into [-1,1] coordinates.
	PvDisplay.normalizedCoordsFromViewport(this.m_currNormLoc,x,y,(int)this.m_nWidth, (int)this.m_nHeight);

	// Determine new transformation
	this.m_incrView.setIdentity();
	// Reset both increments so entries a mode does not set stay at identity.
	this.m_incrViewInv.setIdentity();
	double r;
	if (this.m_mode == PvDisplay.M_MODE_SCALE) {	// scaling

		// get elements of matrix.
		double nScale = Math.exp(this.m_currNormLoc[0] + this.m_currNormLoc[1]);
		// Ratio relative to the previous drag event. Moving from (0,0) to (0.1,0) gives r = e^0.1
		// ≈ 1.105, and m_scaleTotal accumulates the product.
		r= nScale / this.m_scaleValue;
		// set scaling factor (sign to me unclear) do we need to change the
		// sign of nScale first?
		this.m_incrView.m_data[0][0]= r;
		this.m_incrView.m_data[1][1]= r;
		this.m_incrView.m_data[2][2]= r;
		this.m_incrViewInv.m_data[0][0]= 1. / r;
		this.m_incrViewInv.m_data[1][1]= 1. / r;
		this.m_incrViewInv.m_data[2][2]= 1. / r;

		this.m_scaleTotal *= r;   // save current scaling amount
		this.m_scaleValue= nScale;

	} else if (this.m_mode != PvDisplay.M_MODE_TRANS && this.m_projMode == 0) {

		if (this.m_mode == PvDisplay.M_MODE_ORBIT && this.m_projMode == 0) {	// rotation ////////////////////////////////////

			// get new vector in bolic coordinates.
			this.m_vec.invStereoProj(this.m_currNormLoc[0], this.m_currNormLoc[1]);

			// For forcing horizontal or vertical mouse motion.
			if (bXYplaneConstraint) {
				int zero_dim = 0;  	// Clear the lesser change dimension.
				// Clears x unless the vertical coordinate is unchanged, in which case y is
				// cleared.
				if (this.m_currNormLoc[1] == this.m_prevNormLoc[1]) zero_dim = 1;
				if (this.m_vecAlt.getEntry(zero_dim)!=0) {
					this.m_vecAlt.setEntry(zero_dim,0.);
					this.m_vecAlt.normalize();
				}
				this.m_vec.setEntry(zero_dim,0.);
				this.m_vec.normalize();
			}
			double fAngle= Math.acos(PdVector.dot(this.m_vec,this.m_vecAlt));	// rotation angle
			// Returning before m_vecAlt is updated lets tiny moves accumulate until they exceed
			// the threshold.
			if (fAngle<1e-10) return; //return if angle too small
			this.m_rotAxis.cross(this.m_vecAlt, this.m_vec);		 // rotation axis
			this.m_vecAlt.copy(this.m_vec);

			// Set new increment matrix if vector different enough
			if (this.m_rotAxis.length() < 1e-10) return;
			if (!PuReflect.makeRotation(this.m_incrView,this.m_rotAxis,fAngle)) return;
			// For a rotation the inverse is the transpose.
			this.m_incrViewInv.transpose(this.m_incrView);

		} else {	// translation in depth

			// Only Z translation is handled in this branch; other modes leave the view unchanged.
			if (this.m_mode != PvDisplay.M_MODE_TRANS_Z) return;
			double t1 = this.m_currNormLoc[0] * this.SIZE / 2;
			double t2 = this.m_currNormLoc[1] * this.SIZE / 2;
			double nDepth= t1+t2;
			double dZ= nDepth-this.m_zTransValue;
			this.m_incrView.m_data[2][3]= dZ;
			this.m_incrViewInv.m_data[2][3]= -dZ;
			this.m_xTransValue= t1;
			this.m_yTransValue= t2;
			this.m_zTransValue= nDepth;
		}

	} else {	// translation in the xy plane

		double t1 = this.m_currNormLoc[0] * this.SIZE / 2;
		double t2 = this.m_currNormLoc[1] * this.SIZE / 2;
		// Deltas against the previous event; the bases are then advanced.
		double dX = t1-this.m_xTransValue, dY = t2-this.m_yTransValue;

		this.m_incrView.m_data[0][3]= dX;
		this.m_incrView.m_data[1][3]= dY;
		this.m_incrViewInv.m_data[0][3]= -dX;
		this.m_incrViewInv.m_data[1][3]= -dY;
		this.m_xTransValue= t1;
		this.m_yTransValue= t2;
	}

	// Map locally or globally depending on interaction mode.
	if(this.m_display.isEnabledLocalTransform()) {
		// Local mode applies the increment in model coordinates (right side); global mode applies
		// it in eye coordinates (left side). The inverse is multiplied on the opposite side, since
		// (AB)^-1 = B^-1·A^-1.
		this.m_view.rightMult(this.m_incrView);	// Update the view matrices.
		this.m_viewInv.leftMult(this.m_incrViewInv);
	}
	else {
		this.m_view.leftMult(this.m_incrView);	// Update the view matrices.
		this.m_viewInv.rightMult(this.m_incrViewInv);
	}
	this.m_trans.mult(this.m_proj,this.m_view);
	this.m_transInv.mult(this.m_viewInv,this.m_projInv);

	if (this.m_mode != PvDisplay.M_MODE_SCALE
	  && this.m_mode != PvDisplay.M_MODE_TRANS
	  && this.m_projMode == 0
	  && this.m_mode == PvDisplay.M_MODE_ORBIT
	  && this.m_projMode == 0
	  ) {
		 // Refresh the roll widget after an orbit step.
		 this.getRoll();
	}
}

/**
 * Increments camera position using the incremental rotation matrix.
 */
protected void mouseAnimate() {
	// Reapplies the last increment unchanged, continuing the previous motion.
	if(this.m_display.isEnabledLocalTransform()) {
		this.m_view.rightMult(this.m_incrView);
		this.m_viewInv.leftMult(this.m_incrViewInv); // Update the view matrices.
	}
	else {
		this.m_view.leftMult(this.m_incrView);
		this.m_viewInv.rightMult(this.m_incrViewInv); // Update the view matrices.
	}
	this.m_trans.mult(this.m_proj,this.m_view);
	this.m_transInv.mult(this.m_viewInv,this.m_projInv);
}

/**
 * Computes components of view matrix
 */
private void computeView() {
	// Set view direction and up vector
	PdVector intr= this.getInterest();
	// The view rows below assume a unit view direction.
	this.m_viewDir.normalize();

	PdVector sideVec= new PdVector(3);
	PdVector upVec= this.m_upVector.orthogonalPart(null,this.m_viewDir);
	// Nudges persist in m_upVector: first +1 in y, then +1 in z, tried until the vector is no
	// longer parallel to viewDir.
	if(!upVec.normalize()) {	// new up vector is along view direction try again.
		this.m_upVector.m_data[1]= this.m_upVector.m_data[1] + 1.;
		upVec= this.m_upVector.orthogonalPart(null,this.m_viewDir);
		if(!upVec.normalize()) {
			this.m_upVector.m_data[2]= this.m_upVector.m_data[2] + 1.;
			upVec= this.m_upVector.orthogonalPart(null,this.m_viewDir);
			if(!upVec.normalize()) {
				this.m_upVector.m_data[2]= this.m_upVector.m_data[2] + 1.;
				upVec= this.m_upVector.orthogonalPart(null,this.m_viewDir);
			}
		}
	}
	sideVec.cross(this.m_viewDir, upVec);
	// Set view matrix for projective transformation according to parameters.
	// set [0..2][0..2] components of view matrix and its inverse
	double fScale = this.getScale();
	for(int i=0; i<3; i++) {
		this.m_view.m_data[0][i]= fScale*sideVec.m_data[i];
		this.m_view.m_data[1][i]= fScale*upVec.m_data[i];
		this.m_view.m_data[2][i]= -fScale*this.m_viewDir.m_data[i];
		this.m_viewInv.m_data[i][0]= sideVec.m_data[i]  / fScale;
		this.m_viewInv.m_data[i][1]= upVec.m_data[i]  / fScale;
		this.m_viewInv.m_data[i][2]= -this.m_viewDir.m_data[i] / fScale;
		this.m_viewInv.m_data[i][3]= -this.m_view.m_data[i][3];
	 }
	 // Restores the translation for the new rotation, using the interest read before the rows
	 // changed.
	 this.setInterest(intr);
	 this.m_trans.mult(this.m_proj,this.m_view);
	 this.m_transInv.mult(this.m_viewInv,this.m_projInv);
}

/**
 * Returns the mode for camera manipulation.
 */
protected int getMode() {
	return this.m_mode;
}

/**
 * Returns the up vector of the camera.
 */
public PdVector getUpVector(){
	// Row 1 is the up vector times the scale. The returned vector is shared.
	double s= this.getScale();
	for(int i=0; i<3; i++)
		this.m_upVector.m_data[i]= this.m_view.m_data[1][i]/s;
 	return this.m_upVector;
}

/**
 * Defines the up vector of the camera.
 */
public void setUpVector(PdVector newUpVec){
	this.m_upVector.copy(newUpVec);
	this.computeView();
}

/**
 * Sets the mode for camera manipulation.
 */
protected void setMode(int nMode) {
	this.m_mode= nMode;
}

/**
 * Returns the scaling of the current view.
 */
public double getScale() {
	// Rows are orthonormal times a uniform scale, so the length of any row is the scale.
	return Math.sqrt(this.m_view.m_data[2][0]*this.m_view.m_data[2][0]
					+this.m_view.m_data[2][1]*this.m_view.m_data[2][1]
					+this.m_view.m_data[2][2]*this.m_view.m_data[2][2]);
}

/**
 * Sets the scaling of the current view.
 */
public void setScale(double newScale){
	// Scaling the translation with the linear part leaves the interest fixed, so m_viewInv's
	// translation stays as it is.
	double p= newScale/this.getScale();
	for(int i=0; i<3; i++){
		for(int j=0; j<3; j++){
			this.m_view.m_data[i][j]*=p;
			this.m_viewInv.m_data[i][j]/=p;
		}
		this.m_view.m_data[i][3] *= p;
	}
	this.m_trans.mult(this.m_proj,this.m_view);
	this.m_transInv.mult(this.m_viewInv,this.m_projInv);
}

/**
 * Returns viewing direction of camera.
 */
public PdVector getViewDir() {
	double s= this.getScale();
	for(int i=0; i<3; i++)
		this.m_viewDir.m_data[i]= -this.m_view.m_data[2][i]/s;
	return this.m_viewDir;
}

/**
 * Governs viewing direction of camera.
 */
public void setViewDir(PdVector newViewDir) {
	// m_viewDir points from the interest to the camera. If roll
	// is not 0 then ensure that current roll will be kept by
	// saving roll before changing view dir and then set it back.
	double roll= this.getRoll();
	this.m_viewDir.copy(newViewDir);
	this.computeView();
	this.setRoll(roll);
}

/**
 * Returns distance of camera from interest point.
 */
public double getDist() {
	// Scale 2 gives distance 5; setDist is the inverse.
	return this.SIZE/this.getScale();
}

/**
 * Governs the distance of the camera from interest point.
 */
public void setDist(double newDist){
	this.setScale(this.SIZE/newDist);
}

/**
 * Returns field of view at camera.
 */
public double getFieldOfView() {
	return this.m_fieldOfView.getValue();
}

/**
 * Field of view at the camera; currently has no effect.
 */
public void setFieldOfView(double nDeg){

}

/**
 * Returns the far clippping parameter.
 */
public double getFarClip() {
	return this.m_farClip.getValue();
}

/**
 * Set the far clippping parameter.
 */
public void setFarClip(double nDist) {
	this.m_farClip.setValue(nDist);
}

/**
 * Makes incremental change in rotation about z-axis.
 */
protected void mouseAnimateGeometry() {
	// 3.6 degrees per call, a full turn every 100 calls.
	double fAngle= 2.*Math.PI/100.;
	PuReflect.makeRotation(this.m_incrView,new PdVector(0,0,1.),fAngle);
	this.m_incrViewInv.transpose(this.m_incrView);

	// Use to map locally.
	if(this.m_display.isEnabledLocalTransform()) {
		this.m_view.rightMult(this.m_incrView);	// Update the view matrices.
		this.m_viewInv.leftMult(this.m_incrViewInv);
	}
	else {
		this.m_view.leftMult(this.m_incrView);	// Update the view matrices.
		this.m_viewInv.rightMult(this.m_incrViewInv);
	}
	this.m_trans.mult(this.m_proj,this.m_view);
	this.m_transInv.mult(this.m_viewInv,this.m_projInv);
}

/**
 * Returns the camera position
 */
public PdVector getPosition() {
	// position lies on the line from interest point towards view direction
	// at the distance determined by getDist().
	double d = this.getDist();
	PdVector intr = this.getInterest();
	// Interest at the origin, viewDir (0,0,-1) and distance 10 give position (0,0,10).
	PdVector viewDir = this.getViewDir();
	for(int i=0; i<3; i++)
		this.m_position.m_data[i]= intr.m_data[i]-d*viewDir.m_data[i];
	return this.m_position;
}

/**
 * Sets the camera position and interest point.
 */
public void setPosition(PdVector newPos) {
	// m_viewDir points from the interest to the camera. If roll
	// is not 0 then ensure that current roll will be kept by
	// saving roll before changing view dir and then set it back.
	double roll= this.getRoll();
	// Direction from the new position to the interest. computeView normalizes it, then setDist
	// restores the length as the scale; this order matters because computeView keeps the old
	// scale.
	this.m_viewDir.sub(this.getInterest(), newPos);
	double dist= this.m_viewDir.length();
	this.computeView();
	this.setDist(dist);
	this.setRoll(roll);
}

/**
 * Computes matrices for 2D image viewport.
 */
private void computeProjection() {
	// if window not ready yet, return immediately
	if (this.m_nWidth<=0 && this.m_nHeight<=0)	return;

	// compute projection matrices
	this.m_proj.m_data[0][0]=  Math.min(this.m_nWidth,this.m_nHeight)/this.SIZE;
	this.m_proj.m_data[1][1]=  -Math.min(this.m_nWidth,this.m_nHeight)/this.SIZE;
	this.m_proj.m_data[0][3]=(this.m_nWidth -1.)/2.;
	this.m_proj.m_data[1][3]=(this.m_nHeight-1.)/2.;
	this.m_projInv.m_data[0][0]=1/this.m_proj.m_data[0][0];
	this.m_projInv.m_data[1][1]=1/this.m_proj.m_data[1][1];
	this.m_projInv.m_data[0][3]=-this.m_proj.m_data[0][3]/this.m_proj.m_data[0][0];
	this.m_projInv.m_data[1][3]=-this.m_proj.m_data[1][3]/this.m_proj.m_data[1][1];
	// Stretches depth so it keeps resolution after integer rounding in getBounds.
	this.m_proj.m_data[2][2]=this.Z_STRETCH;
	this.m_projInv.m_data[2][2]=1/this.Z_STRETCH;

	this.m_trans.mult(this.m_proj,this.m_view);
	this.m_transInv.mult(this.m_viewInv,this.m_projInv);
}

/**
 * Initializes and allocates matrix memory.
 */
public void init() {
	super.init();

	// Degrees: range 5 to 180, default 53.13.
	this.m_fieldOfView.setDefBounds(5., 180., 1., 5.);
	this.m_fieldOfView.setDefValue(this.m_defFieldOfView);
	this.m_fieldOfView.init();

	this.m_roll.setDefBounds(-180.,180.,1.,10.);
	this.m_roll.setDefValue(this.m_defRoll);
	this.m_roll.init();

	// With the defaults +10 and -10 the span is 20, so near ranges from -30 to 50 and far from -50
	// to 50.
	this.m_nearClip.setDefBounds(this.m_defNearClip-2.*(this.m_defNearClip-this.m_defFarClip), this.m_defNearClip+2.*(this.m_defNearClip-this.m_defFarClip), 0.1, 1.);
	this.m_nearClip.setDefValue(this.m_defNearClip);
	this.m_nearClip.init();

	this.m_farClip.setDefBounds(this.m_defFarClip-2.*(this.m_defNearClip-this.m_defFarClip), this.m_defNearClip+2.*(this.m_defNearClip-this.m_defFarClip), 0.1, 1.);
	this.m_farClip.setDefValue(this.m_defFarClip);
	this.m_farClip.init();

	this.m_bEnableClip = false;
	// Initialize variables.

	this.m_vecAlt.set(0,0,1.);
	this.m_pick.set(0,0,0,1);
	// Initialize matrices.
	this.m_proj.setIdentity();
	this.m_projInv.setIdentity();
	this.m_view.setIdentity();
	this.m_viewInv.setIdentity();
	this.m_incrView.setIdentity();
	this.m_incrViewInv.setIdentity();
	this.m_trans.setIdentity();
	this.m_transInv.setIdentity();

	// Sizes are still zero at construction, so this returns until resizeImage supplies a size.
	this.computeProjection();

	// Mode 0 is an oblique view with z up; mode 1 looks along -z with y up; mode 2 along +y; mode
	// 3 along -x. An unknown mode only logs and leaves both vectors unchanged.
	switch(this.m_projMode){
	case 0:
		this.m_viewDir.set(0.1,0.6,-0.4);
		this.m_defaultUpVector.set(0,0,1.);
		break;
	case 1:
		this.m_viewDir.set(0,0,-1.);
		this.m_defaultUpVector.set(0,1.,0);
		break;
	case 2:
		this.m_viewDir.set(0,1.,0);
		this.m_defaultUpVector.set(0,0,1.);
		break;
	case 3:
		this.m_viewDir.set(-1.,0,0);
		this.m_defaultUpVector.set(0,0,1.);
		break;
	default:
		PsDebug.error("unkown projection mode = "+this.m_projMode,this);
	}
	this.m_upVector.copy(this.m_defaultUpVector);

	// set interest point in the center of the world and compute view matrix.
	this.setInterest(new PdVector(0,0,0));
	this.computeView();
}

////////////////////////////////////////////////////////////////////////////////
// CONSTRUCTORS
////////////////////////////////////////////////////////////////////////////////

public PvCamera(PvDisplay viewer, int projectionMode){
	// m_projMode must be set before init, whose switch reads it.
	m_display= viewer;
	m_projMode= projectionMode;

	// The widgets must exist before init configures their bounds.
	m_fieldOfView = new PuDouble(PsConfig.getMessage("fieldOfView"), this);
	m_roll = new PuDouble(PsConfig.getMessage("roll"), this);
	m_nearClip = new PuDouble(PsConfig.getMessage("nearClip"), this);
	m_farClip = new PuDouble(PsConfig.getMessage("farClip"), this);
	this.init();
}
}
