package jv.project;

/**
* Listener which is informed about camera changes of a display.
*/
public interface PvCameraListenerIf {
	/** Get name of listener. */
	public String getName();
	/** Camera has been picked or selected. */
	public void pickCamera(PvCameraEvent event);
	/** Camera is being dragged. */
	public void dragCamera(PvCameraEvent event);
}
