package jv.geom;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextEvent;

import jv.number.PiArray_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;

/**
* GUI for PgPolygonSet.
*/

public class PgPolygonSet_IP	extends PgPointSet_IP {

	/**
	* Reference to the polygon set shown in this panel.
	*/
	protected PgPolygonSet m_polygonSet;

	/**
	* TextField for number of polygons.
	*/
	protected TextField m_tNumPolygons;
	
	/**
	* Label for dimension of polygons. Non editable.
	*/
	protected Label m_tDimPolygons;
	
	/**
	* Panel for number of polygons.
	*/
	protected Panel m_pNumPolygons;
	
	/**
	* Array panel for polygons.
	*/
	protected PiArray_IP m_polygonPanel;

	/**
	* Max number of visible vectors in array panel onces build up.
	*/
	protected	int		m_maxVisibleVectors		= 5;
	
	/**
	* Max number of visible dimensions in array panel once build up.
	*/
	protected	int		m_maxVisibleDim			= 5;
	
	/**
	* Header for panel.
	*/
	protected	static String[]	m_header		= {"0", "1", "2", "3", "4"};
		
	/**
	* Constructor for info panel.
	*/
	public PgPolygonSet_IP(){
		// Don't initialize GUI if sub class is building GUI,
		// to avoid premature initialization !
		if(this.getClass() == PgPolygonSet_IP.class)
			init();
	}

	/**
	* Set parent PsUpdateIf of this geometry dialog and observe the parent.
	* @param pui parent PsUpdateIf this object is associated with.
	*/
	public void setParent(PsUpdateIf pui) {
		super.setParent(pui);
		m_polygonSet =(PgPolygonSet)pui;
	}

	/**
	* Update GUI. Repaint entries in case of changes.
	*/
	public boolean update(Object event) {
		if(m_polygonSet == null){
			PsDebug.warning("missing polygonSet");
			return true;
		}
		if(event == m_polygonSet){
			m_bInteractive=false;

			// Polygon set entries field.
            m_tNumPolygons.setText(String.valueOf(m_polygonSet.getNumPolygons()));
			
			// Vector dimension field.
			int dim = m_polygonSet.m_dimOfPolygons;
			if(dim == -1)
				// Polygon dimension can vary --> show that.
				 m_tDimPolygons.setText(PsConfig.getMessage("tDimPolygons"));
			else m_tDimPolygons.setText(String.valueOf(dim));
			
			// Polygon array panel.
			m_polygonPanel.setBounds(0, m_polygonSet.getNumVertices()-1);
			m_polygonPanel.setVector(m_polygonSet.getPolygons(),
							m_header, m_polygonSet.getNumPolygons(),
							m_polygonSet.m_dimOfPolygons);		
			m_bInteractive=true;
			
			// Dispatch to super class in order to add information.
			return super.update(event);
		}
		else if(event == m_polygonPanel) {
			// Trigger the array update directly.
			m_polygonSet.update(this);
			return true;
		}
		return super.update(event);
	}

	/**
	* Initialize panel.
	*/
	public void init() {
		super.init();

		// Init number of polygons textfield.
		addLine(1);
		Container panel = new Panel();
		panel.setLayout(new GridLayout(2,2));
		add(panel);
		panel.add(new Label(PsConfig.getMessage("lNumPolygons")));
		m_tNumPolygons = new TextField("0",7);
	    m_tNumPolygons.addTextListener(this);
		panel.add(m_tNumPolygons);

		// Dimension field.
		panel.add(new Label(PsConfig.getMessage("lDimPolygons")));
		m_tDimPolygons = new Label("");
		panel.add(m_tDimPolygons);
	
		// Polygon array panel.
		m_polygonPanel = new PiArray_IP(m_maxVisibleVectors, m_maxVisibleDim); 
		m_polygonPanel.setParent(this);
		add(m_polygonPanel);		
	}
 	
 	/**
 	* Dispatch text changes and update geometry.
 	* @param event TextEvent to be interpreted.
 	*/
 	public void textValueChanged(TextEvent event) {
 		// Don't monitor changes when not interactive.
 		if(m_bInteractive==false)
 			return;
 		// Check in which field event happened.
 		if(event.getSource()==m_tNumPolygons) {
			// Convert the typed string to number of polygons.
			String str = m_tNumPolygons.getText();
			// Check for empty string.
			if(str==null || str.equals(""))
				return;				
			try {
				// Check if typed string is an integer.
				int numPolygons = Integer.parseInt(str);
				// Number of polygons has changed?
				if(numPolygons != m_polygonSet.getNumPolygons()) {
					// Change number of polygons in geometry and update attached arrays.
					m_polygonSet.setNumPolygons(numPolygons);
					// Set bounds and vector in polygon panel.
					m_polygonPanel.setBounds(0, m_polygonSet.getNumVertices()-1);
					m_polygonPanel.setVector(
								m_polygonSet.getPolygons(),
								m_header,
								numPolygons,
								m_polygonSet.m_dimOfPolygons);
				}
				// Tell geometry that update will be performed via this sender.
				m_polygonSet.update(this);
			}
			catch(NumberFormatException e){
				PsDebug.warning("wrong format = "+str);
			}
		}
		else
			super.textValueChanged(event);
 	}

}
