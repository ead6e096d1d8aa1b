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
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* Interactive panel, which allows to steer the attributes of PgElementSet.
* Extension of PgPointSet panel towards surfaces. It contains a polygon panel.
*/
public class PgElementSet_IP extends PgPointSet_IP {
	//////////////////////////////////////////////////////////////////
	// fields
	//////////////////////////////////////////////////////////////////

	/** parent geometry to be steered */
	protected PgElementSet m_elementSet;
	/** New number of elements*/
	protected TextField m_tNumElements;
	/** accompanying label showing the current dimension of the elements */
	protected Label m_tDimElements;	
	/**
	 * Table of numbers to display and change, multidimensional array.
	 */
	protected PiArray_IP m_elementPanel;
	/**
	 * Number of elements to display in tables.
	 */
	protected int m_maxVisibleVectors = 5;
	/**
	 * Number of dimensions to display in tables.
	 */
	
	protected int m_maxVisibleDim = 5;
	/** Row headers in Array panel. */
	protected static String m_header[] = {"0", "1", "2", "3", "4"};
	/** Panel containing options to calculate texture.*/
	protected PsPanel m_pTexture;

	/**
	 * Constructor.
	 */
public PgElementSet_IP() {
	if(getClass() == jv.geom.PgElementSet_IP.class) {
		init();
	}
}

/**
* Hierarchical construction: Set parent geometry.
*/
public void setParent(PsUpdateIf parent) {
	super.setParent(parent);
	m_elementSet = (PgElementSet)parent;
}

//////////////////////////////////////////////////////////////////
// PsUpdateIf interface 
//////////////////////////////////////////////////////////////////

/**
 * Update routine of PsUpdateIf interface. Refreshes the panel when the
 * element set has changed.
 */
public boolean update(Object event) {
	if(m_elementSet == null) {
		PsDebug.warning("missing elementSet");
		return true;
	}
	if(event == m_elementSet) {
		m_bInteractive = false;
		m_tNumElements.setText(String.valueOf(m_elementSet.getNumElements()));
		int d = m_elementSet.m_dimOfElements;
		if(d == -1) {
			m_tDimElements.setText(PsConfig.getMessage("tDimElements"));
		} else {
			m_tDimElements.setText(String.valueOf(d));
		}
		m_elementPanel.setBounds(0, m_elementSet.getNumVertices() - 1);
		m_elementPanel.setVector(m_elementSet.getElements(),
								 m_header, 
								 m_elementSet.getNumElements(),
								 m_elementSet.m_dimOfElements);
		m_bInteractive = true;
		return super.update(event);
	} else if(event == m_elementPanel) {
		m_elementSet.update(this);
		return true;
	}
	return super.update(event);
}

	/**
	 * Initialization.
	 */
public void init() {
	super.init();
	addLine(1);

	Container panel = new Panel();
	panel.setLayout(new GridLayout(2,2));
	add(panel);
	panel.add(new Label(PsConfig.getMessage("lNumElements")));
	m_tNumElements = new TextField("0", 7);
	m_tNumElements.addTextListener(this);
	panel.add(m_tNumElements);

	panel.add(new Label(PsConfig.getMessage("lDimElements")));
	m_tDimElements = new Label("");
	panel.add(m_tDimElements);
	m_elementPanel = new PiArray_IP(m_maxVisibleVectors, m_maxVisibleDim);
	m_elementPanel.setParent(this);
	add(m_elementPanel);
}

//////////////////////////////////////////////////////////////////
// TextListener interface
//////////////////////////////////////////////////////////////////

/**
 * Listener method for TextEvent send by a TextField, 
 * e.g. the text field to input the number of elements.
 */
public void textValueChanged(TextEvent event) {
	if(!m_bInteractive)
		return;
	if(event.getSource() == m_tNumElements) {
		String text = m_tNumElements.getText();
		if (text != null && !text.equals("")) {
			try  {
				int n = Integer.parseInt(text);
				if(n != m_elementSet.getNumElements()) {
					m_elementSet.setNumElements(n);
					m_elementSet.makeNeighbour();
				   m_elementPanel.setBounds(0, m_elementSet.getNumVertices()-1);
					m_elementPanel.setVector(m_elementSet.getElements(),
											 m_header, 
											 n,
											 m_elementSet.getDimOfElements());
				}
				m_elementSet.update(this);
			}
			catch ( NumberFormatException e )	{
				PsDebug.warning("wrong format = " + text, this);
			}
		}
	} else {
		super.textValueChanged(event);
	}
}

} // end of class PgElementSet_IP
