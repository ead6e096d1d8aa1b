package jv.project;

import java.util.Vector;

import jv.anim.PsAnimation;
import jv.anim.PsTimeEvent;
import jv.anim.PsTimeListenerIf;
import jv.object.PsDebug;
import jv.object.PsObject;

/**
* Base class of projects. A project holds a list of geometries and shows them
* in its displays; one geometry and one display are the current ones.
* A project is started and stopped by the viewer, and may be driven by an animation.
* Subclasses build their geometries in init() and react in update(Object).
*/
public class PjProject extends PsObject implements PsTimeListenerIf {
	/** Current display, may be null. */
	protected			PvDisplayIf		m_display;
	/** All displays showing the geometries of this project. */
	protected			Vector			m_displayList	= new Vector();
	/** Geometries of this project. */
	protected			Vector			m_geometryList	= new Vector();
	/** Current geometry, may be null. */
	protected			PgGeometryIf	m_geometry;
	/** Animation driving this project, may be null. */
	protected			PsAnimation		m_anim;
	/** Viewer managing this project, may be null. */
	protected transient	PvViewerIf		m_viewer;
	/** Parameters as array of {name, description, value}, e.g. from the applet. */
	protected			String[][]		m_parameter;
	/** Flag whether displays are fitted to the geometries after loading. */
	protected			boolean			m_bAutoFit		= true;

	/**
	* Create a project with the given name.
	* @param name	name of project, used as key by the viewer
	*/
	public PjProject(String name) {
		super();
		setName(name);
		if (getClass() == PjProject.class)
			init();
	}

	/** Get viewer of this project. */
	public PvViewerIf getViewer() {
		return m_viewer;
	}
	/** Set viewer of this project. */
	public void setViewer(PvViewerIf viewer) {
		m_viewer = viewer;
	}
	/**
	* Set parameters, an array of triples {name, description, value}.
	*/
	public void setParameter(String[][] parm) {
		m_parameter = parm;
	}
	/**
	* Get value of a parameter, the name is not case sensitive.
	* @return value, or null if the parameter is missing
	*/
	public String getParameter(String name) {
		for (int i=0; m_parameter!=null && name!=null && i<m_parameter.length; i++)
			if (m_parameter[i]!=null && m_parameter[i].length>2 && name.equalsIgnoreCase(m_parameter[i][0]))
				return m_parameter[i][2];
		return null;
	}

	/**
	* Start the project, called by the viewer when the project becomes active
	* or the viewer starts. Fits the displays if auto fit is enabled, and repaints them.
	*/
	public void start() {
		if (m_bAutoFit)
			fitDisplays();
		else
			updateDisplays();
	}
	/**
	* Stop the project, called by the viewer when another project is selected
	* or the viewer stops. Stops a running animation.
	*/
	public void stop() {
		if (m_anim!=null && m_anim.isRunning())
			m_anim.stop();
	}
	/**
	* Release the project: stop it, remove its geometries from its displays
	* and forget displays, geometries and viewer.
	*/
	public void dispose() {
		stop();
		for (int i=0; i<m_displayList.size(); i++) {
			PvDisplayIf disp = (PvDisplayIf)m_displayList.elementAt(i);
			for (int j=0; j<m_geometryList.size(); j++)
				disp.removeGeometry((PgGeometryIf)m_geometryList.elementAt(j));
			disp.update(disp);
		}
		m_displayList.removeAllElements();
		m_geometryList.removeAllElements();
		m_display	= null;
		m_geometry	= null;
		m_viewer	= null;
	}

	/**
	* Add a geometry to the project and to all its displays, and update the displays.
	* The first geometry becomes the current geometry.
	*/
	public boolean addGeometry(PgGeometryIf geom) {
		return addGeometry(geom, true);
	}
	/**
	* Add a geometry to the project and to all its displays.
	* The first geometry becomes the current geometry.
	* @param geom		geometry to add
	* @param bUpdate	if true the displays are updated
	* @return false if geometry is missing
	*/
	public boolean addGeometry(PgGeometryIf geom, boolean bUpdate) {
		if (geom==null) {
			PsDebug.warning("missing geometry.");
			return false;
		}
		if (!m_geometryList.contains(geom))
			m_geometryList.addElement(geom);
		if (m_geometry==null)
			m_geometry = geom;
		for (int i=0; i<m_displayList.size(); i++) {
			PvDisplayIf disp = (PvDisplayIf)m_displayList.elementAt(i);
			disp.addGeometry(geom);
			if (bUpdate)
				disp.update(disp);
		}
		return true;
	}
	/**
	* Remove a geometry from the project and from all its displays.
	* If it was the current geometry the first remaining one becomes current.
	* @return false if geometry is not part of the project
	*/
	public boolean removeGeometry(PgGeometryIf geom) {
		if (geom==null || !m_geometryList.removeElement(geom))
			return false;
		for (int i=0; i<m_displayList.size(); i++)
			((PvDisplayIf)m_displayList.elementAt(i)).removeGeometry(geom);
		if (m_geometry==geom) {
			m_geometry = null;
			if (m_geometryList.size()>0)
				selectGeometry((PgGeometryIf)m_geometryList.elementAt(0));
		}
		return true;
	}
	/**
	* Remove all geometries from the project and from its displays.
	*/
	public void removeGeometries() {
		m_geometry = null;
		while (m_geometryList.size()>0)
			removeGeometry((PgGeometryIf)m_geometryList.lastElement());
		updateDisplays();
	}
	/**
	* Make a geometry of the project the current geometry, also in all displays.
	* @return false if geometry is not part of the project
	*/
	public boolean selectGeometry(PgGeometryIf geom) {
		if (geom==null || !m_geometryList.contains(geom)) {
			PsDebug.warning("geometry not part of project.", this);
			return false;
		}
		m_geometry = geom;
		for (int i=0; i<m_displayList.size(); i++)
			((PvDisplayIf)m_displayList.elementAt(i)).selectGeometry(geom);
		return true;
	}
	/** Get current geometry, or null. */
	public PgGeometryIf getGeometry() {
		return m_geometry;
	}
	/** Get geometry with given index, or null if index is out of range. */
	public PgGeometryIf getGeometry(int ind) {
		if (ind<0 || ind>=m_geometryList.size())
			return null;
		return (PgGeometryIf)m_geometryList.elementAt(ind);
	}
	/** Get number of geometries. */
	public int getNumGeometries() {
		return m_geometryList.size();
	}

	/**
	* Register a display and make it the current display. All geometries of the
	* project are added to the display and the current geometry is selected.
	* @return false if display is missing
	*/
	public boolean setDisplay(PvDisplayIf disp) {
		if (disp==null) {
			PsDebug.warning("missing display.");
			return false;
		}
		if (!m_displayList.contains(disp))
			m_displayList.addElement(disp);
		m_display = disp;
		for (int i=0; i<m_geometryList.size(); i++)
			disp.addGeometry((PgGeometryIf)m_geometryList.elementAt(i));
		if (m_geometry!=null)
			disp.selectGeometry(m_geometry);
		return true;
	}
	/** Get current display, or null. */
	public PvDisplayIf getDisplay() {
		return m_display;
	}
	/** Check whether display is registered. */
	public boolean hasDisplay(PvDisplayIf disp) {
		return m_displayList.contains(disp);
	}
	/**
	* Make a registered display the current display.
	* @return false if display is not registered
	*/
	public boolean selectDisplay(PvDisplayIf disp) {
		if (!hasDisplay(disp)) {
			PsDebug.warning("display not registered.", this);
			return false;
		}
		m_display = disp;
		return true;
	}
	/**
	* Unregister a display. The geometries remain in the display.
	* If it was the current display the last registered one becomes current.
	* @return false if display is not registered
	*/
	public boolean removeDisplay(PvDisplayIf disp) {
		if (!m_displayList.removeElement(disp))
			return false;
		if (m_display==disp)
			m_display = m_displayList.size()>0 ? (PvDisplayIf)m_displayList.lastElement() : null;
		return true;
	}
	/** Fit all displays to their scene and repaint them. */
	public void fitDisplays() {
		for (int i=0; i<m_displayList.size(); i++) {
			PvDisplayIf disp = (PvDisplayIf)m_displayList.elementAt(i);
			disp.fit();
			disp.update(disp);
		}
	}
	/** Repaint all displays. */
	protected void updateDisplays() {
		for (int i=0; i<m_displayList.size(); i++) {
			PvDisplayIf disp = (PvDisplayIf)m_displayList.elementAt(i);
			disp.update(disp);
		}
	}
	/** Check whether displays are fitted after loading. */
	public boolean isEnabledAutoFit() {
		return m_bAutoFit;
	}
	/** Enable fitting of displays after loading. */
	public void setEnabledAutoFit(boolean flag) {
		m_bAutoFit = flag;
	}

	/** Get animation driving this project, or null. */
	public PsAnimation getAnimation() {
		return m_anim;
	}
	/** Set animation, called by PsAnimation.addTimeListener. */
	public void setAnimation(PsAnimation anim) {
		m_anim = anim;
	}
	/** Check whether an animation drives this project. */
	public boolean hasAnimation() {
		return m_anim!=null;
	}
	/**
	* Adjust the project to the time of an animation. Here only the displays are
	* repainted, subclasses update their geometries.
	*/
	public boolean setTime(PsTimeEvent timeEvent) {
		updateDisplays();
		return true;
	}
}
