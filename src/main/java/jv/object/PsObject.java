package jv.object;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class of most JavaView objects. An object has a name, integer tags, a father
 * which is informed about changes, a list of update listeners, and inspector panels.
 * <p>
 * Inspector panels are found by class name: the panel of an object of class
 * <code>a.b.C</code> with suffix "_IP" is an instance of <code>a.b.C_IP</code>
 * or, if that class does not exist, of the panel of the nearest superclass.
 * Panels get the object through <code>panel.setParent(object)</code> and are
 * refreshed through <code>panel.update(object)</code>.
 * <p>
 * Update protocol: <code>update(this)</code> refreshes all panels and informs
 * listeners and father; <code>update(null)</code> or an update from a child or own panel
 * only informs listeners and father, which receive <code>update(this)</code>.
 */
public class PsObject implements PsUpdateIf, Cloneable, java.io.Serializable {
	/** Number of objects created so far. */
	private static int			m_numObjects	= 0;
	/** Name of this object. */
	protected String			m_name;
	/** Parent which is informed about changes; not serialized, owners set it again. */
	protected transient PsUpdateIf	m_father;
	/** Bit set of tags, tag i is bit i. */
	protected long				m_tag;
	/** Info panel, the inspector with name "Info". */
	protected transient PsPanel	m_infoPanel;
	/** Inspector panels by name. */
	protected transient Hashtable	m_inspector;
	/** Objects which get update(this) whenever this object updates. */
	protected transient Vector	m_listener;

	/** Create an object with default name "object_" plus object number (loaders replace such names). */
	public PsObject() {
		m_numObjects++;
		m_name = "object_"+m_numObjects;
	}
	/** Number of objects created so far, used to make unique names. */
	public static int getNumObjects()			{ return m_numObjects; }

	/** Initialize the object; does nothing here, tags and name are kept. */
	public void init() {}
	/** Copy tags of the source object; name, father and panels are kept. */
	public void copy(PsObject src) {
		if (src != null)
			m_tag = src.m_tag;
	}
	/** Shallow clone without panels and listeners. */
	public Object clone() {
		try {
			PsObject obj = (PsObject)super.clone();
			m_numObjects++;
			obj.m_infoPanel	= null;
			obj.m_inspector	= null;
			obj.m_listener		= null;
			return obj;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public String getName()						{ return m_name; }
	public void setName(String name)			{ m_name = name; }
	public PsUpdateIf getFather()				{ return m_father; }
	public void setParent(PsUpdateIf parent)	{ m_father = parent; }

	/** Set tag with index tag (0..63). */
	public void setTag(int tag)		{ m_tag |= 1L<<tag; }
	/** Clear tag with index tag (0..63). */
	public void clearTag(int tag)	{ m_tag &= ~(1L<<tag); }
	/** Check whether tag with index tag (0..63) is set. */
	public boolean hasTag(int tag)	{ return (m_tag & (1L<<tag)) != 0; }

	/**
	 * Update method. If event is this object its panels are refreshed. In all cases
	 * the listeners and the father (unless it sent the event) get update(this).
	 */
	public boolean update(Object event) {
		if (event == this)
			updatePanels(this);
		if (m_listener != null) {
			Object[] list = m_listener.toArray();
			for (int i=0; i<list.length; i++)
				if (list[i] != event)
					((PsUpdateIf)list[i]).update(this);
		}
		if (m_father != null && m_father != event)
			m_father.update(this);
		return true;
	}
	/** Refresh all inspector panels except the source of the change with update(this). */
	public void updatePanels(Object source) {
		if (m_inspector == null)
			return;
		Object[] list = m_inspector.values().toArray();
		for (int i=0; i<list.length; i++)
			if (list[i] != source)
				((PsPanel)list[i]).update(this);
	}
	/** Register an object which gets update(this) whenever this object updates. */
	public void addUpdateListener(PsUpdateIf listener) {
		if (listener == null)
			return;
		if (m_listener == null)
			m_listener = new Vector();
		if (!m_listener.contains(listener))
			m_listener.addElement(listener);
	}
	/** Remove an update listener. */
	public void removeUpdateListener(PsUpdateIf listener) {
		if (m_listener != null)
			m_listener.removeElement(listener);
	}

	/** Get the info panel, the inspector "Info" of class name plus "_IP". */
	public PsPanel getInfoPanel()				{ return assureInspector("Info", "_IP"); }
	/** Check whether an inspector of the given name exists. */
	public boolean hasInspector(String name) {
		return m_inspector != null && name != null && m_inspector.containsKey(name);
	}
	/** Get inspector of given name, or null. */
	public PsPanel getInspector(String name) {
		return hasInspector(name) ? (PsPanel)m_inspector.get(name) : null;
	}
	/**
	 * Get inspector of given name; if missing, or made for another language, create it
	 * as instance of the class name plus suffix (or of the panel of a superclass).
	 * @return the panel, or null if no panel class exists.
	 */
	public PsPanel assureInspector(String name, String suffix) {
		PsPanel panel = getInspector(name);
		if (panel != null && PsConfig.getLanguage().equals(panel.getLanguage()))
			return panel;
		Object obj = PsUtil.newInstance(getClass(), suffix);
		if (!(obj instanceof PsPanel))
			return panel;
		addInspector(name, (PsPanel)obj);
		return (PsPanel)obj;
	}
	/** Register a panel as inspector of given name, set this as its parent and refresh it. */
	public void addInspector(String name, PsPanel panel) {
		if (name == null || panel == null)
			return;
		if (m_inspector == null)
			m_inspector = new Hashtable();
		m_inspector.put(name, panel);
		if (name.equals("Info"))
			m_infoPanel = panel;
		panel.setParent(this);
		panel.update(this);
	}
}
