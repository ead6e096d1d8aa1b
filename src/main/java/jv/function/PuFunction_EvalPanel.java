package jv.function;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import jv.number.PuDouble;
import jv.object.PsPanel;

/**
 * Evaluation panel for functions.
 */
public class PuFunction_EvalPanel extends PsPanel {
	/**
	 * Function to insert panel for.
	 */
	protected PuFunction m_function;
	
	/**
	 * Number of function components.
	 */
	protected int	  m_numFunctions;
	
	/**
	 * Labels holding result values.
	 */
	protected Label[] m_lResult;
	
	/**
	 * Arguments on which to evaluate function.
	 */
	protected PuDouble[] m_arg;

	/**
	 * Values that have been evaluated.
	 */
	protected double[]	   m_result;
	
	/**
	 * Texts to identify different components of the function.
	 */
	protected static String[] m_funName 
		= {"x",
		   "y",
		   "z",
		   "t"};

	/////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////
	
	/**
	 * Default constructor without arguments.
	 */
	public PuFunction_EvalPanel() {
		if(getClass().equals(PuFunction_EvalPanel.class))
			init();
	}

	/////////////////////////////////////////////////////////////////////////
	// Update handling
	/////////////////////////////////////////////////////////////////////////
	
	/**
     * Check for parameter change update messages and update panel accordingly.
     * If an argument changed, recalculate the function values and 
	 * update the GUI.
     */
	public boolean update(Object event) {
		if(event == m_function) {
			return true;
		}
		for(int i = 0; i < m_function.m_numVariables; i++) {
			if(event == m_arg[i]) {
				double[] arg = new double[m_function.m_numVariables];
				for(int j = 0; j < m_function.m_numVariables; j++)
					arg[j] = m_arg[j].getValue();
				m_function.eval(m_result, arg);
				// update result labels
				for(int j = 0; j < m_numFunctions; j++)
					m_lResult[j].setText(String.valueOf(m_result[j]));
				return true;
			}
		}
		return super.update(event);
	}

	/////////////////////////////////////////////////////////////////////////
	// GUI generation
	/////////////////////////////////////////////////////////////////////////

	/**
     * Set function to insert panels for.
	 * The function will be accsessed and parsed to set up GUI.
	 * @param function the function to set up GUI for.
     */
	public void setFunction(PuFunction function) {
		if(function == null)
			return;
		removeAll();
		m_function = function;
		m_numFunctions = m_function.getNumFunctions();
		m_lResult = new Label[m_numFunctions];
		m_result = new double[m_numFunctions];

		// generate function name label
		String name = "Evaluation Panel of "+ m_function.getName();
		addSubTitle(name);
		// generate GUI for arguments
		m_arg = new PuDouble[m_function.m_numVariables];
		for(int i = 0; i < m_function.m_numVariables; i++) {
			m_arg[i] = new PuDouble(m_function.m_var[i].toString()+" =", this);
			add(m_arg[i].getInfoPanel());
		}
		// generate GUI for result displays
		Panel pResult = new Panel();
		pResult.setLayout(new GridLayout(m_numFunctions, 2));
		for(int i = 0; i < m_numFunctions; i++) {
			if(m_numFunctions < 5)
				pResult.add(new Label(m_funName[i]+"(u, v) = "));
			else
				pResult.add(new Label("F["+i+"](u,v) = "));
			m_lResult[i] = new Label();
			pResult.add(m_lResult[i]);
		}
		add(pResult);
	}
}
