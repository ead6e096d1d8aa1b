package jv.thirdParty.ruler;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.project.PvCameraEvent;
import jv.project.PvCameraListenerIf;
import jv.vecmath.PdVector;
import jv.viewer.PvScene;

/** Axes that follow the camera's viewing direction.
 */

public final class PjAxes extends PsObject implements PvCameraListenerIf {

	/** Vector pointing into viewing direction */
	protected	PdVector			m_viewVect;

	/** The axes being configured. */
	protected	PgAxes				m_axes;
	protected	PgGeometry			m_geom;
	protected	PvScene				m_scene;
	
	public PjAxes(int dim) {
		setName("Variable Axes");
		m_axes= new PgAxes(dim);
		// The view direction looks down the negative z axis until the first camera event replaces
		// it.
		m_viewVect = new PdVector(0., 0., -1.);
		// Must run after m_axes is created, because init() configures the axes.
		init();
	}
	
	/** Called while the camera is dragged; updates the axes like pickCamera.
	 * @param event camera event.
	 */
	public void dragCamera(PvCameraEvent event) {
		pickCamera(event);
	}
    
	/** Method to receive update events from the geometry, the scene and the axes.
	 * @param event originator of update event.
	 */
	public boolean update(Object event) {
		// A null event is acknowledged without reconfiguring the axes.
		if (event == null)
			return true;
		else if (event==m_geom) {
			// A geometry change reconfigures with the last stored view direction.
			m_axes.configure(m_geom.getBounds(), m_viewVect);
			return m_axes.update(m_axes);   
		} else if (event==m_scene) {
			// A scene change uses the scene bounds even when a geometry is also assigned.
			m_axes.configure(m_scene.getBounds(), m_viewVect);
			return m_axes.update(m_axes);   
	   } else if (event==m_axes)
            return super.update(null);
		// Events from m_axes itself go to super.update(null); all others are passed on unchanged.
		return super.update(event);
	}
	
 	/** Assign a scene to the axes. If no geometry is assigned the scene bounds are used. */
	public void setScene(PvScene scene) {
		m_scene = scene;
		// The scene must not be null, since it is registered as an update source right away.
		m_scene.addUpdateListener(this);
	}
	/** Configures the axes for the viewing direction of the camera event,
	 * using the bounds of the geometry or else of the scene.
	 * @param event camera event.
	 */
	public void pickCamera(PvCameraEvent event) {

        // Update parameters according to the input event.
		m_viewVect.copy(event.getViewDir());
		// Geometry bounds take precedence over scene bounds. With neither, the view direction is
		// still stored but the axes are left unchanged.
		if (m_geom != null)
			m_axes.configure(m_geom.getBounds(), m_viewVect);
		else if (m_scene != null)
			m_axes.configure(m_scene.getBounds(), m_viewVect);
		else 
			return;
		m_axes.update(m_axes);
	}
	
	/** Assign a geometry to the axes. */
	public void setGeometry(PgGeometry geometry) {
		m_geom = geometry;
		m_geom.addUpdateListener(this);
	}
	
	/** Return the axes. */
	public PgAxes getAxes() {
		return m_axes;
	}
    
    /** Initialization after instantiation or cloning. */
    public void init() {
        // The object state is initialized first, then the axes are reset before titles and mode
        // are applied.
        super.init();
		m_axes.init();
        m_axes.showTitles(true);
		m_axes.setMode(PgAxes.AXES_3DBOUNDINGBOX);
	}
	
    /** Remove a scene.
     * @param scene scene object that should be no longer associated with the axes.
     */
	public void removeScene(PvScene scene) {
		// Only the registered scene is detached; any other scene just logs a warning and changes
		// nothing.
		if (m_scene!= scene) {
			PsDebug.warning("scene was not registered.");
			return;
		}
		scene.removeUpdateListener(this);
		m_scene = null;
	}	

    /** Remove a geometry.
     * @param geometry object that should be no longer associated with the axes.
     */
    public void removeGeometry(PgGeometry geometry) {
        if (m_geom != geometry) {
            PsDebug.warning("geometry was not registered.");
            return;
        }
        geometry.removeUpdateListener(this);
		m_geom = null;
    }

	
}
