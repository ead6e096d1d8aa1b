package jv.number;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.vecmath.P_Vector;
import jv.vecmath.PdVector;

/**
 * Array of vectors as interactive panel.
 * <p>
 * A list of the incorporated vectors can be viewed in a scrollable text field.
 * For every member vector an entry showing its coordinates is shown. The
 * coordinates of any vector can be edited.
 * 
 */
public class PdArray_IP extends PsPanel
	implements ActionListener, AdjustmentListener, ItemListener {
	
	/**
	 * Vector-list to be represented.
	 */
	protected PdVector[] m_vector;

	/**
	 * Scrollbar for selection of subrange of vectors.
	 */
	protected Scrollbar m_scroll;

	/**
	 * Container for the column headers and coordinate text fields.
	 */
	protected Panel m_coordPanel;

	/**
	 * Text fields for entering and showing coordinates of the members.
	 */
	protected TextField m_text[][];

	/**
	 * Labels showing the names of the columns.
	 */
	protected Label m_headerLabel[];

	/**
	 * Labels showing the index of selected vectors.
	 */
	protected Checkbox m_indexLabel[];

	/**
	 * Index of the currently first shown vector.
	 */
	protected int m_index = 0;

	/**
	 * Number of vector coordinates represented for each row.
	 */
	protected int m_shownDim = 0;

	/**
	 * Number of vectors represented.
	 */
	protected int m_shownVectors = 0;

	/**
	 * Maximal number of visible coordinates per vector.
	 */
	protected int m_maxVisibleDim = 5;

	/**
	 * Maximal number of visible vectors.
	 */
	protected int m_maxVisibleVectors = 5;

/**
 * Creates the panel; init() is only called here if this class is not subclassed.
 * @param maxVisibleVectors int
 * @param maxVisibleDim int
 */
public PdArray_IP(int maxVisibleVectors, int maxVisibleDim) {
	super();
	m_maxVisibleVectors = maxVisibleVectors;
	m_maxVisibleDim = maxVisibleDim;
	// Subclasses must call init() themselves; here it runs only for this exact class.
	if (getClass() == PdArray_IP.class)
		init();
}
/**
 * Detect event which has happened.
 * @param e java.awt.event.ActionEvent
 */
public void actionPerformed(ActionEvent e) {
	// Detect source and read out number.
	Object source = e.getSource();
	PdVector vi;
	for (int i = 0; i < m_shownVectors; i++) {
		vi = m_vector[i+m_index];
		for (int j = 0; j < m_shownDim; j++) {
			if (source == m_text[i][j]) {
				// Editing a blank field beyond the vector's size first grows the vector to j+1
				// coordinates.
				if (j >= vi.getSize()) {
					vi.setSize(j + 1);
					PsDebug.warning("empty field edited, j=" + j);
				}
				// Unparsable text leaves the coordinate unchanged, and the parent is not notified.
				try {
					vi.m_data[j] = (new Double(m_text[i][j].getText())).doubleValue();
				} catch (NumberFormatException nfe) {
					PsDebug.warning(
						"wrong format = " + m_text[i][j].getText());
					return;
				}
				m_parent.update(this);
				return;
			}
		}
	}
}
/**
 * Detect event which has happened.
 * @param e java.awt.event.AdjustmentEvent
 */
public void adjustmentValueChanged(AdjustmentEvent e) {
	if (e.getSource() == m_scroll) {
		// The fields are refreshed only when the scroll position actually changes.
		if (m_index == m_scroll.getValue())
			return;
		m_index = m_scroll.getValue();
		PdVector vi;
		for (int i = 0; i < m_shownVectors; i++) {
			vi = m_vector[i+m_index];
			m_indexLabel[i].setLabel(String.valueOf(i+m_index));
			// The checkbox mirrors tag 1 of the vector.
			m_indexLabel[i].setState(vi.hasTag(1));
			int maxDim = Math.min( m_shownDim, vi.getSize());
		// Read vector values and show them in text fields.
			for (int j = 0; j < maxDim; j++) {
				// Magnitudes at or below 1e-10 are shown as 0.0, so 3e-12 displays as 0.0.
				if ( Math.abs( vi.m_data[j]) > 0.0000000001)
					m_text[i][j].setText( String.valueOf( vi.m_data[j]));
				else
					m_text[i][j].setText( String.valueOf( 0.0));
			}
			// Coordinates beyond the vector's size show as empty fields.
			for (int j = maxDim; j < m_shownDim; j++)
				m_text[i][j].setText("");
		}
	}
}
/**
 * Sets or clears the tag of the vector whose checkbox was toggled.
 * @param e java.awt.event.ItemEvent
 */
public void itemStateChanged(ItemEvent e) {
	Object source = e.getSource();
	for (int i = 0; i < m_shownVectors; i++) {
		if (source == m_indexLabel[i]) {
			// Row i maps to vector i+m_index, so toggling the checkbox sets or clears tag 1 on
			// that vector.
			P_Vector vi = m_vector[i+m_index];
			if (m_indexLabel[i].getState()) vi.setTag(1);
			else vi.clearTag(1);

			if (m_parent != null) m_parent.update(this);
			else PsDebug.warning("missing parent");
			return;
		}
	}
}
/**
 * Initializes the data structure to show the vector-list in text fields.
 * @param vectors PdVector[]
 */
public void setVector(PdVector[] vectors, String[] colNames, int numVectors, int columns) {

	// Any negative column count becomes the maximum visible dimension before it reaches
	// setNumOfEntries.
	if (columns < 0)
		columns = m_maxVisibleDim;

	// colNames needs at least m_shownDim entries.
	if (colNames != null && vectors != null) {
	// Store address of data.
		m_vector = vectors;

		if (!setNumOfEntries(numVectors, columns)) {
			PsDebug.error("invalid length", this);
			return;
		}

		// Clamps the first index so the last page is full. For example, 12 vectors with 5 shown
		// give an index of at most 7, showing rows 7 to 11.
		if (m_index >= numVectors - m_shownVectors)
			m_index = Math.max(0, numVectors - m_shownVectors);
		// With a visible amount of 1, the scrollbar maximum of 12 - 5 + 1 = 8 gives values 0 to 7.
		m_scroll.setValues(m_index, 1, 0, Math.max(0, numVectors - m_shownVectors + 1));

		// Read vector values and show them in text fields.
		// First row stores names.
		for (int j = 0; j < m_shownDim; j++)
			m_headerLabel[j].setText(colNames[j]);
		for (int i = 0; i < m_shownVectors; i++) {
			m_indexLabel[i].setLabel( String.valueOf( i+m_index));
			m_indexLabel[i].setState(m_vector[i+m_index].hasTag(1));
			int maxDim = Math.min( m_shownDim, m_vector[i+m_index].getSize());
			for (int j = 0; j < maxDim; j++) {
				if ( Math.abs( m_vector[i+m_index].m_data[j]) > 0.0000000001)
					m_text[i][j].setText( String.valueOf( m_vector[i+m_index].m_data[j]));
				else
					m_text[i][j].setText( String.valueOf( 0.0));
			}
			for (int j = maxDim; j < m_shownDim; j++)
				m_text[i][j].setText("");
		}
		// Rows past the shown vectors get no label, an unchecked box and empty fields.
		if (m_shownVectors < m_maxVisibleVectors) {
			for (int i = m_shownVectors; i < m_maxVisibleVectors; i++) {
				m_indexLabel[i].setLabel("");
				m_indexLabel[i].setState(false);
				for (int j = 0; j < m_shownDim; j++)
					m_text[i][j].setText("");
			}
		}
	} else
		PsDebug.warning("missing or empty argument");
}
/**
 * Sets the parent to be notified of changes.
 * @param pui jv.object.PsUpdateIf
 */
public void setParent(PsUpdateIf pui) {
	super.setParent(pui);
}
/**
 * Refreshes the text fields if the event comes from the parent.
 * @return boolean
 * @param o java.lang.Object
 */
public boolean update(Object o) {
	// Without a parent, nothing is refreshed and true is returned.
	if (m_parent == null) {
		PsDebug.warning("missing parent");
		return true;
	}

	// Update values in text fields.
	if ( o == m_parent) {
		PdVector vi;
		int i=0, j=0;
		try {
			for (i = 0; i < m_shownVectors; i++) {
			// Read vector values and show them in text fields.
				vi = m_vector[i+m_index];
				m_indexLabel[i].setLabel( String.valueOf( i+m_index));
				m_indexLabel[i].setState(vi.hasTag(1));
				int maxDim = Math.min(m_shownDim, vi.getSize());
			// Read vector values and show them in text fields.
				for (j = 0; j < maxDim; j++) {
					if ( Math.abs( vi.m_data[j]) > 0.0000000001)
						m_text[i][j].setText( String.valueOf( vi.m_data[j]));
					else
						m_text[i][j].setText( String.valueOf( 0.0));
				}
				for (j = maxDim; j < m_shownDim; j++)
					m_text[i][j].setText("");
			}
		} catch (NumberFormatException nfe) {
			PsDebug.warning("wrong format = " + m_text[i][j].getText());
			return false;
		}
		return true;
	} else
		return super.update(o);
}
/**
 * Set length of array and number of entries per row.
 * @param numVectors int
 * @param columns int
 * @return boolean
 */
public boolean setNumOfEntries(int numVectors, int columns) {
	int nvis;
	// A value of -1 selects the maximum visible count. Any count larger than the maximum is
	// clamped to it.
	if (numVectors == -1)
		nvis = m_maxVisibleVectors;
	else
		nvis = numVectors;

	int dim;
	if (columns == -1)
		dim = m_maxVisibleDim;
	else
		dim = columns; 

	// If the clamped sizes are unchanged, the existing fields are kept. For example, with a
	// maximum of 5 vectors, requests for 8 or 9 vectors both give 5.
	if (m_shownDim == Math.min(m_maxVisibleDim, dim) && m_shownVectors == Math.min(m_maxVisibleVectors, nvis))
		return true; // No change here.
    if (numVectors > m_maxVisibleVectors) {
    }

    if (columns > m_maxVisibleDim) {
    }
	// Requires init() to have created m_coordPanel. The header labels and text fields are rebuilt
	// from scratch.
	m_coordPanel.removeAll();
	m_shownVectors = Math.min(m_maxVisibleVectors, nvis);
	m_shownDim = Math.min(m_maxVisibleDim, dim);

	// The grid always has one header row plus m_maxVisibleVectors rows, even when fewer vectors
	// are shown, so the panel height stays fixed and unused rows stay blank.
	m_coordPanel.setLayout(new GridLayout(m_maxVisibleVectors + 1, m_shownDim));
	m_headerLabel = new Label[m_shownDim];
	int i, j;
	for (j = 0; j < m_shownDim; j++) {
		m_headerLabel[j] = new Label("", Label.CENTER);
		m_coordPanel.add(m_headerLabel[j]);
	}
	// Rows are allocated up to m_maxVisibleVectors, not m_shownVectors, so setVector can blank the
	// rows beyond the shown vectors.
	m_text = new TextField[m_maxVisibleVectors][];
	for (i = 0; i < m_maxVisibleVectors; i++) {
		m_text[i] = new TextField[m_shownDim];
		for (j = 0; j < m_shownDim; j++) {
			m_text[i][j] = new TextField(10);
			m_text[i][j].addActionListener(this);
			m_coordPanel.add(m_text[i][j]);
		}
	}
	m_coordPanel.validate();

	return true;
}
/**
 * Initializes the content panel.
 */
public void init() {
	super.init();
	setLayout( new BorderLayout());

	Panel showPanel = new Panel();
	showPanel.setLayout(new BorderLayout());
	showPanel.add( "North", new Label( PsConfig.getMessage("Index"), Label.RIGHT));
	// Scrollbar on the left side.
	m_scroll = new Scrollbar(Scrollbar.VERTICAL);
	m_scroll.addAdjustmentListener( this);
	showPanel.add( "West", m_scroll);

	Panel tmp = new PsPanel();
	tmp.setLayout( new GridLayout(m_maxVisibleVectors,1));
	m_indexLabel = new Checkbox[m_maxVisibleVectors];
	for (int i = 0; i < m_maxVisibleVectors; i++) {
		m_indexLabel[i] = new Checkbox();
		m_indexLabel[i].addItemListener(this);
		tmp.add(m_indexLabel[i]);
	}
	showPanel.add( "Center", tmp);

	m_coordPanel = new Panel();

	add( "West", showPanel);
	add( "Center", m_coordPanel);
}
}
