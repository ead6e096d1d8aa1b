package jv.project;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
* Interface of displays which show geometries, implemented by jv.viewer.PvDisplay.
*/
public interface PvDisplayIf extends PsUpdateIf {
	/**
	* Names of the camera types, indexed by the camera type: 0 arbitrary perspective camera,
	* 1 orthogonal view along the z-axis (top), 2 along the y-axis (front), 3 along the x-axis (right).
	*/
	public static final String[] CAMERA_NAME = {
		"Arbitrary Camera", "Ortho Z Camera", "Ortho Y Camera", "Ortho X Camera"};

	/** Set name of display. */
	public void setName(String name);
	/** Initialize display. */
	public void init();
	/** Start animation thread of display. */
	public void start();
	/** Enable or disable updates. */
	public void setEnabledUpdate(boolean flag);
	/** Get frame containing the display. */
	public Frame getFrame();
	/** Set frame containing the display. */
	public void setFrame(Frame frame);
	/** Get graphics context of the display. */
	public Graphics getGraphics();
	/** Get the current image of the display. */
	public Image getImage();
	/** Get size of display. */
	public Dimension getSize();
	/** Set size of display and resize its frame. */
	public void setSizeWithinFrame(int width, int height);
	/** Add a key listener. */
	public void addKeyListener(KeyListener listener);
	/** Get info panel of display. */
	public PsPanel getInfoPanel();
	/** Get camera panel of display. */
	public PsPanel getCameraPanel();

	/** Add a geometry. */
	public boolean addGeometry(PgGeometryIf geom);
	/** Remove a geometry. */
	public boolean removeGeometry(PgGeometryIf geom);
	/** Remove all geometries. */
	public void removeGeometries();
	/** Select current geometry. */
	public boolean selectGeometry(PgGeometryIf geom);
	/** Get current geometry. */
	public PgGeometryIf getSelectedGeometry();
	/** Check whether geometry is shown. */
	public boolean containsGeometry(PgGeometryIf geom);
	/** Get all geometries. */
	public PgGeometryIf[] getGeometries();
	/** Get number of geometries. */
	public int getNumGeometries();
	/** Set drawing order of a geometry. */
	public void setDrawingOrder(int order, PgGeometryIf geom);
	/** Add a pick listener. */
	public void addPickListener(PvPickListenerIf listener);
	/** Remove a pick listener. */
	public boolean removePickListener(PvPickListenerIf listener);

	/** Get current camera. */
	public PvCameraIf getCamera();
	/** Get camera of a type. */
	public PvCameraIf getCamera(int type);
	/** Get all cameras. */
	public PvCameraIf[] getCameras();
	/** Check whether camera of a type exists. */
	public boolean hasCamera(int type);
	/** Select camera of a type, create it if missing. */
	public boolean selectCamera(int type);
	/** Fit scene into display. */
	public void fit();
	/** Get a transformation matrix. */
	public PdMatrix getTransMatrix(int type);
	/** Get near clipping plane. */
	public double getNearClip();
	/** Get far clipping plane. */
	public double getFarClip();
	/** Is clipping enabled. */
	public boolean isEnabledClip();
	/** Get major mouse mode. */
	public int getMajorMode();
	/** Set major mouse mode. */
	public void setMajorMode(int mode);
	/** Set auto centering. */
	public void setAutoCenter(boolean flag);
	/** Set axis and angle of auto rotation. */
	public void setAutoRotation(PdVector axis, double angle);
	/** Do one auto rotation step. */
	public boolean incrementAutoRotation();
	/** Is animation enabled. */
	public boolean isEnabledAnimation();
	/** Enable animation. */
	public void setEnabledAnimation(boolean flag);

	/** Get background color. */
	public Color getBackgroundColor();
	/** Set background color. */
	public void setBackgroundColor(Color color);
	/** Get foreground color. */
	public Color getForegroundColor();
	/** Set foreground color. */
	public void setForegroundColor(Color color);
	/** Set background image by name. */
	public void setBackgroundImage(String name);
	/** Check a paint flag. */
	public boolean hasPaintTag(int flag);
	/** Set a paint flag. */
	public void setPaintTag(int flag, boolean state);
	/** Is painter's algorithm enabled. */
	public boolean isEnabledPainters();
	/** Enable painter's algorithm. */
	public void setEnabledPainters(boolean flag);
	/** Is z-buffer enabled. */
	public boolean isEnabledZBuffer();
	/** Enable z-buffer. */
	public void setEnabledZBuffer(boolean flag);
	/** Is axes shown. */
	public boolean isShowingAxes();
	/** Show axes. */
	public void showAxes(boolean flag);
	/** Is background image shown. */
	public boolean isShowingBackImage();
	/** Show background image. */
	public void showBackImage(boolean flag);
	/** Is bounding box shown. */
	public boolean isShowingBndBox();
	/** Show bounding box. */
	public void showBndBox(boolean flag);
	/** Is depthcue shown. */
	public boolean isShowingDepthcue();
	/** Show depthcue. */
	public void showDepthcue(boolean flag);
	/** Is edge aura shown. */
	public boolean isShowingEdgeAura();
	/** Show edge aura. */
	public void showEdgeAura(boolean flag);
	/** Are edges drawn only once. */
	public boolean isShowingEdgesOnce();
	/** Is coordinate frame shown. */
	public boolean isShowingFrame();
	/** Show coordinate frame. */
	public void showFrame(boolean flag);
	/** Is grid shown. */
	public boolean isShowingGrid();
	/** Show grid. */
	public void showGrid(boolean flag);
	/** Is magnet shown. */
	public boolean isShowingMagnet();
	/** Show magnet. */
	public void showMagnet(boolean flag);
}
