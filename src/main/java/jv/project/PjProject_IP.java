package jv.project;

import java.awt.TextArea;

import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* Info panel of a project. Subclasses are the panels of individual projects;
* this class itself is the default panel of projects without own panel.
*/
public class PjProject_IP extends PsPanel {
	/** Project shown by this panel. */
	protected	PjProject		m_project;

	public PjProject_IP() {
		super();
		if (getClass() == PjProject_IP.class)
			init();
	}
	/**
	* Build the panel. The default panel shows a hint that the project has no own panel.
	*/
	public void init() {
		super.init();
		if (getClass() != PjProject_IP.class)
			return;
		addTitle(PsConfig.getMessage("DefaultProjectPanel"));
		TextArea text = new TextArea(PsConfig.getMessage("DefaultProjectPanelText")
				+PsConfig.getMessage("mFile")+" -> "+PsConfig.getMessage("mFile_New")
				+" -> "+PsConfig.getMessage("mFile_New_Project"), 7, 40, TextArea.SCROLLBARS_NONE);
		text.setEditable(false);
		add(text);
	}
	/** Set the project shown by this panel. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_project = (PjProject)parent;
	}
	/**
	* Update the panel. An update from the project refreshes the title of the default panel.
	*/
	public boolean update(Object event) {
		if (event!=null && event==m_project && getClass()==PjProject_IP.class)
			setTitle(PsConfig.getMessage("ProjectPanelOf")+" "+m_project.getName());
		return super.update(event);
	}
}
