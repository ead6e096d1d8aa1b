/*
 * Builds an AWT control panel for a ruler. init lays out a mode radio pair, four display
 * checkboxes, a min/max vector panel and a holder that swaps between two hashing panels. setParent
 * binds the panel to a ruler and fills those panels from the ruler's fields, so init must run
 * first. Checkbox events push state into the ruler and call its update. Ruler updates come back
 * through update, which syncs the checkboxes and the mode panel.
 */
package jv.thirdParty.ruler;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PdVector_IP;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

public class PgRuler_CP extends PsPanel  implements ActionListener, ItemListener {

    protected PgRuler		m_ruler;

	protected CheckboxGroup m_cbg;
	protected Checkbox 		m_cFixedMode;
	protected Checkbox 		m_cDynamicMode;
	/**
	 * Last mode checkbox seen by update. It starts null, so the first ruler update always counts
	 * as a mode change.
	 */
	protected Checkbox 		m_currentCB;

	protected Checkbox      m_cMajor;
	protected Checkbox      m_cMinor;
	protected Checkbox 		m_cLabels;
	protected Checkbox 		m_cName;

	protected Label         m_lTitle;

	protected Panel			m_pFixed;
	protected Panel			m_pDynamic;
	protected Panel			m_pHashType;

	/**
	 * Its parent is this panel, so its edits reach update with the vector panel as the event.
	 */
	protected PdVector_IP 	m_pminMax;


    public PgRuler_CP() {
      // Subclasses call init() themselves.
      if (getClass() == PgRuler_CP.class)
        init();
    }

    /**
     * Each recognised source sets one ruler flag and then triggers a ruler update. Unknown sources
     * return with no update.
     */
    public void itemStateChanged(ItemEvent evt) {
        if (m_ruler == null)
            return;
        Object source = evt.getSource();
        if (source == m_cMajor) {
            m_ruler.showMajorHashings(m_cMajor.getState());
        }
        else if (source == m_cMinor) {
            m_ruler.showMinorHashings(m_cMinor.getState());
        }
        else if (source == m_cLabels) {
            m_ruler.showLabels(m_cLabels.getState());
        }
        else if (source == m_cName) {
            m_ruler.showRulerName(m_cName.getState());
        }
        else if (source == m_cFixedMode) {
			m_ruler.showFixedMode(true);
		}
		else if (source == m_cDynamicMode) {
			m_ruler.showFixedMode(false);
		}
		else
			return;

        // State changed inside ruler, so update
        m_ruler.update(m_ruler);
    }

	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PgRuler or this cast throws.
		m_ruler= (PgRuler)parent;
		setTitle("Custumize Ruler: "+m_ruler.m_rulerName);

		// Insert vectors
		m_pminMax.setVector(m_ruler.m_minMax);
 
		// Clearing first keeps repeated setParent calls from stacking info panels from an earlier
		// binding.
		m_pDynamic.removeAll();
		m_pDynamic.add(m_ruler.m_numMajorHashings.getInfoPanel());
		m_pDynamic.add(m_ruler.m_numMinorHashings.getInfoPanel());
		m_pFixed.removeAll();
		m_pFixed.add(m_ruler.m_majorHashUnits.getInfoPanel());
		m_pFixed.add(m_ruler.m_minorHashUnits.getInfoPanel());
		validate();
    }

	/** Method to receive update events from the ruler and the min/max vector panel.
	 * @param event originator of update event.
	 */
    public boolean update(Object event) {
		// Returns true so an unbound panel does not report failure.
		if (m_ruler == null) {
			PsDebug.warning("missing ruler");
			return true;
		}
		// Check if event is coming from the ruler itself. Then change panel state.
		if( event == m_ruler) {
			// Each checkbox is written only when it differs from the ruler's flag.
			if (m_cMajor.getState() != m_ruler.isShowingMajorHashings())
				m_cMajor.setState(m_ruler.isShowingMajorHashings());
			if (m_cMinor.getState() != m_ruler.isShowingMinorHashings())
				m_cMinor.setState(m_ruler.isShowingMinorHashings());
			if (m_cLabels.getState() != m_ruler.isShowingLabels())
				m_cLabels.setState(m_ruler.isShowingLabels());
			if (m_cName.getState() != m_ruler.isShowingRulerName())
				m_cName.setState(m_ruler.isShowingRulerName());
			// Mode follows the group's selection, not the ruler. On the first ruler update
			// m_currentCB is null and Origin-Fixed is selected, so the ruler gets
			// showFixedMode(true) and the fixed panel is shown.
			if (m_cbg.getSelectedCheckbox() != m_currentCB) {
				m_currentCB= m_cbg.getSelectedCheckbox();
				if (m_currentCB==m_cFixedMode)
					m_ruler.showFixedMode(true);
				else if (m_currentCB==m_cDynamicMode)
					m_ruler.showFixedMode(false);
				showModePanels(m_currentCB);
			}

			// Insert vectors
			m_pminMax.setVector(m_ruler.m_minMax);
			// Ruler events are handled fully here and are not passed to the superclass.
			return true;
		}
		else if (event == m_pminMax) {
			// Vector has been updated, update ruler.
			return m_ruler.update(m_ruler);
		}
		// Any other event goes to the PsPanel handling.
		return super.update(event);
    }

	public void actionPerformed(ActionEvent evt) {
        if (m_ruler == null)
            return;
    }

	/**
	 * Anything other than the fixed checkbox, including null, shows the dynamic panel. Removing
	 * the other panel first keeps the 1x1 holder with a single child.
	 */
	protected void showModePanels(Checkbox Mode) {
		if (Mode == m_cFixedMode) {
			m_pHashType.remove(m_pDynamic);
			m_pHashType.add(m_pFixed);
		}
		else {
			m_pHashType.remove(m_pFixed);
			m_pHashType.add(m_pDynamic);
		}
		// Re-lays out after the swap so the new panel appears.
		validate();
	}

	public void init() {
		super.init();
		super.addTitle("Customize Ruler");
		addLine(1);

		Container hsub0= new Panel();
		hsub0.setLayout(new GridLayout(1, 3));
		add(hsub0);

		Label lTitle= new Label("Ruler Style:");
		hsub0.add(lTitle);

		m_cbg= new CheckboxGroup();
		// Origin-Fixed starts selected, which fixes the mode pushed on the first sync.
		m_cFixedMode = new Checkbox("Origin-Fixed", m_cbg, true);		// Add checkboxes for fixed and dynamic mode.
		m_cFixedMode.addItemListener(this);
		hsub0.add(m_cFixedMode);
		m_cDynamicMode = new Checkbox("Partitioned", m_cbg, false);		// Add checkboxes for fixed and dynamic mode.
		m_cDynamicMode.addItemListener(this);
		hsub0.add(m_cDynamicMode);
		m_currentCB= null;

		Container hsub1= new PsPanel();
		hsub1.setLayout(new GridLayout(1, 4));
		add(hsub1);

		m_cName= new Checkbox ("Name");
		m_cName.addItemListener(this);
		hsub1.add(m_cName);

		m_cLabels= new Checkbox ("Labels");
		m_cLabels.addItemListener(this);
		hsub1.add(m_cLabels);

		m_cMajor= new Checkbox ("Major |");
		m_cMajor.addItemListener(this);
		hsub1.add(m_cMajor);

		m_cMinor= new Checkbox ("Minor |");
		m_cMinor.addItemListener(this);
		hsub1.add(m_cMinor);

		// Insert vector m_pminMax.
		Container hsub2 = new PsPanel();
		hsub2.setLayout(new GridLayout(1, 1));
		m_pminMax= new PdVector_IP();									// Add range field panel.
		m_pminMax.setTitle("Min|Max Parameter:");
		// Routes the vector panel's change notifications to this panel's update.
		m_pminMax.setParent(this);
		hsub2.add(m_pminMax);
		add(hsub2);

		// Add panel for hashing configuration.
		m_pHashType= new PsPanel();
		m_pHashType.setLayout(new GridLayout(1, 1));
		m_pDynamic= new PsPanel();
		m_pDynamic.setLayout(new GridLayout(2, 1));
		m_pFixed= new PsPanel();
		m_pFixed.setLayout(new GridLayout(2, 1));
		// The holder stays empty until update first calls showModePanels.
		add(m_pHashType);
	}
}
