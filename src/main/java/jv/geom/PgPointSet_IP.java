package jv.geom;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jv.number.PdArray_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* Inspector panel for point set module.
*/
public class PgPointSet_IP extends PsPanel 
							implements ActionListener, TextListener {
	
	/** Control object. */
	protected PgPointSet	m_pointSet;

	/** Textfield to edit the name of point set. */
	protected TextField		m_tName;

	/** Edit number of vertices uses this text field. */
	protected TextField 	m_tNumVertices;
	/** Display vertex coordinates in this array panel.*/
	protected PdArray_IP	m_vertexPanel;

        private int m_maxVisibleVectors = 5;
        private int m_maxVisibleDim = 5;

        private static String m_header[] = { "X", "Y", "Z", "W", "V"};

	/** Interactive mode: true if events are coming from user interface. */
	protected boolean 	m_bInteractive = true;


	/**
	* Constructor for universal use.
	*/
	public PgPointSet_IP() {
		super();
		// Only the exact class runs init here; a subclass calls init itself, after its own field
		// initializers have run.
		if(getClass() == PgPointSet_IP.class)
			init();
	}


	/**
	* Set parent (controlling object).
	* @param  parent PsUpdateIf object for update process.
	*/
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PgPointSet, or this cast throws a ClassCastException.
		m_pointSet= (PgPointSet)parent;
	}

	/**
	* Update routine for PointSet data changes.
	* @param  event cause of update.
	*/
	public boolean update(Object event) {
		if (m_pointSet == null) {
			PsDebug.warning("missing pointSet");
			return true;
		}

		if (event == m_pointSet) {
			m_tName.setText(m_pointSet.getName());

			// setText fires a TextEvent. Clearing the flag keeps textValueChanged from treating
			// the displayed count as user input and calling setNumVertices and update again.
			m_bInteractive= false;
			m_tNumVertices.setText("" + m_pointSet.getNumVertices());
			m_bInteractive= true;

			// m_header names the columns X to V, one for each of the five visible dimensions set
			// by m_maxVisibleDim.
			m_vertexPanel.setVector(
				m_pointSet.getVertices(), m_header,
				m_pointSet.getNumVertices(), m_pointSet.getDimOfVertices());
	
			return true;
		} 

		// Edits made in the vertex table are passed on to the point set.
		if (event == m_vertexPanel) {
			m_pointSet.update(this);
			return true;
		}

		return super.update(event);
	}

	/**
	* Callback event catching for text field actions.
	* @param avt ActionEvent from input text fields if enter hit.
	*/
	public void actionPerformed(ActionEvent avt) {
		Object source= avt.getSource();
		
		if (source == m_tNumVertices) { // new no of vertices entered
			String text= m_tNumVertices.getText();
			// Empty text is ignored silently; any other non-integer is logged, and the count stays
			// unchanged.
			if (text != null && !(text.equals(""))) {
			try {
				int no= Integer.parseInt(text);
				// The vertex count changes only when it differs, but the views are updated on
				// every Enter.
				if (no != m_pointSet.getNumVertices()) {
					m_pointSet.setNumVertices(no);
					m_vertexPanel.setVector(
						m_pointSet.getVertices(), m_header,
						no, m_pointSet.getDimOfVertices());
				}
				// update views
				m_pointSet.update(this);
			}
			catch (NumberFormatException e) {
			PsDebug.warning("wrong format = " + text, this);
			}
			}
			return;
		}
		if (source == m_tName)	{
			m_pointSet.setName(m_tName.getText());
			m_pointSet.update(this);
			return;
		}
	}

	/**
	* Initialization of class.
	*/
	public void init() {
		super.init();
		setBorderType(BORDER_RAISED);

		addTitle(PsConfig.getMessage("mInspector"));

		Panel pName= new Panel();
		pName.setLayout(new GridLayout(1,2));
		pName.add(new Label(PsConfig.getMessage("lName")));
		m_tName= new TextField("", 7);
		m_tName.addActionListener(this);
		pName.add(m_tName);
		add(pName);

		addLine(1);
		Panel pEdit= new Panel();
		pEdit.setLayout(new GridLayout(1,2));
		add(pEdit);
		pEdit.add(new Label(PsConfig.getMessage("lNumVertices")));
		m_tNumVertices= new TextField("0", 7);
		// Both listeners apply the count. Each keystroke applies it, and Enter applies it again,
		// which then finds the count equal and only updates the views.
		m_tNumVertices.addTextListener(this);
		m_tNumVertices.addActionListener(this);
		pEdit.add(m_tNumVertices);
	
		// Vertex Panel
		m_vertexPanel = new PdArray_IP(m_maxVisibleVectors, m_maxVisibleDim);
		m_vertexPanel.setParent(this);
		add(m_vertexPanel);

	}

	/**
	* Callback event catching for textfield update.
	* @param te TextEvent from text fields if their text changes.
	*/
	public void textValueChanged(TextEvent te) {
		// This skips text that update itself wrote into the field.
		if (!m_bInteractive)
			return;
		Object source= te.getSource();

		if (source == m_tNumVertices) { // new no of vertices entered
			try {
				// Intermediate text, such as an emptied field, fails to parse and only logs a
				// warning.
				int no= Integer.parseInt(m_tNumVertices.getText());
				if (no != m_pointSet.getNumVertices()) {
					m_pointSet.setNumVertices(no);
					m_vertexPanel.setVector(
						m_pointSet.getVertices(), m_header,
						no, m_pointSet.getDimOfVertices());
				}
				// update views
				m_pointSet.update(this);
			}
			catch (NumberFormatException e) {
			PsDebug.warning("wrong format = " + m_tNumVertices.getText(), this);
			}
			return;
		}
	}

}
