package jv.project;

import jv.vecmath.PdVector;

/**
* Interface of cameras of a display, implemented by jv.viewer.PvCamera.
* The projection mode is the camera type, an index into PvDisplayIf.CAMERA_NAME:
* 0 perspective, 1 orthogonal along z, 2 along y, 3 along x.
*/
public interface PvCameraIf {
	/** Update camera and its listeners. */
	public boolean update(Object event);
	/** Get projection mode. */
	public int getProjectionMode();
	/** Get camera position. */
	public PdVector getPosition();
	/** Set camera position. */
	public void setPosition(PdVector pos);
	/** Get interest point. */
	public PdVector getInterest();
	/** Set interest point. */
	public void setInterest(PdVector interest);
	/** Get viewing direction. */
	public PdVector getViewDir();
	/** Set viewing direction. */
	public void setViewDir(PdVector dir);
	/** Set up vector. */
	public void setUpVector(PdVector up);
	/** Set distance of camera to interest point. */
	public void setDist(double dist);
	/** Get roll angle in degrees. */
	public double getRoll();
	/** Set roll angle in degrees. */
	public void setRoll(double roll);
	/** Get field of view in degrees. */
	public double getFieldOfView();
	/** Set field of view in degrees. */
	public void setFieldOfView(double angle);
	/** Is clipping enabled. */
	public boolean isEnabledClip();
	/** Enable clipping. */
	public void setEnabledClip(boolean flag);
	/** Get near clipping plane. */
	public double getNearClip();
	/** Set near clipping plane. */
	public void setNearClip(double dist);
	/** Get far clipping plane. */
	public double getFarClip();
	/** Set far clipping plane. */
	public void setFarClip(double dist);
}
