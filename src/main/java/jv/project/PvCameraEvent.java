package jv.project;

import java.awt.Point;
import java.util.EventObject;

import jv.vecmath.PdVector;

/**
* Event sent by a display to its camera listeners when the camera is picked or dragged.
* It carries the camera, the mouse location and the corresponding point in world coordinates.
*/
public class PvCameraEvent extends EventObject {
	/** Event type. */
	protected	int				m_id;
	/** Camera which has changed. */
	protected	PvCameraIf		m_camera;
	/** Pixel location of the mouse in the display. */
	protected	Point			m_location;
	/** Point in world coordinates below the mouse. */
	protected	PdVector		m_vertex;

	/**
	* Create a camera event.
	* @param source	display which sends the event
	* @param id		event type
	*/
	public PvCameraEvent(Object source, int id) {
		super(source);
		m_id = id;
	}

	public int getID() { return m_id; }
	public PvCameraIf getCamera() { return m_camera; }
	public void setCamera(PvCameraIf camera) { m_camera = camera; }
	public Point getLocation() { return m_location; }
	public void setLocation(Point loc) { m_location = loc; }
	public PdVector getVertex() { return m_vertex; }
	public void setVertex(PdVector vertex) { m_vertex = vertex; }
	/** Get viewing direction of the camera, or null if camera is missing. */
	public PdVector getViewDir() { return m_camera==null ? null : m_camera.getViewDir(); }
}
