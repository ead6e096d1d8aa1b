package jv.object;

/**
 * Update protocol of JavaView objects, panels and dialogs.
 * An object knows its father (the parent which wants to be informed about changes)
 * and receives update events from its children, panels and dialogs.
 */
public interface PsUpdateIf {
	/** Get the parent which is informed about changes of this object. */
	public PsUpdateIf getFather();
	/** Set the parent which is informed about changes of this object. */
	public void setParent(PsUpdateIf parent);
	/**
	 * Update method called by children or by the object itself when something has changed.
	 * @param event object which caused the update, often the sender itself or null.
	 * @return true if the event was handled.
	 */
	public boolean update(Object event);
	/** Get the name of this object. */
	public String getName();
}
