package jv.function;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/**
 * Info panel for editing the expressions of a function.
 */
public class PuFunction_IP extends PsPanel implements ActionListener {
	/**
	 * Function to insert panel for.
	 */
	protected PuFunction m_function;
	
	/**
	 * Number of function components.
	 */
	protected int	  m_numFunctions;

	/**
	 * Container for text field.
	 */
	protected PsPanel  m_funPanel;
	
	/**
	 * Width in number of characters to be provided for GUI Components
	 */
	protected int m_textLength = 10;

	/**
	 * Text fields holding the expressions of the function components.
	 */
	protected TextField[] m_textExpr = null;
	
	/**
	 * Texts to identify different components of the function.
	 */
	protected static String[] m_funName = {"x", "y", "z", "t"};

	/////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////
	
	/**
	 * Default constructor without arguments.
	 */
	public PuFunction_IP() {
		// Only an exact PuFunction_IP runs init() here. A subclass instance is not initialized by
		// this constructor.
		if(getClass().equals(PuFunction_IP.class))
			init();
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Update handling
	/////////////////////////////////////////////////////////////////////////

	/**
     * Set new parent for Information display.
     */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		if(parent == null) {
			m_function = null;
			setTitle(PsConfig.getMessage("NoFunctionAssociated"));
			return;
		}
		// The parent must be a PuFunction.
		m_function = (PuFunction)parent;
	}

	/**
     * Check for parameter change update messages and update panel accordingly.
     * If the function changed, rebuild or refill the expression text fields.
     */
	public boolean update(Object event) {
		if(m_function == null) {
			PsDebug.warning("missing function");
			return false;
		}
		// Only an update from the function itself refreshes the panel. Other events go to the
		// superclass.
		if(event == m_function) {  			
			setTitle(m_function.getName());
			String argList = "";
			// Cases fall through. Three variables give "(u, v, w", two give "(u, v", one gives
			// "(u", and any other count gives "(". With two variables the first label reads "x(u,
			// v) = ".
			switch(m_function.getNumVariables()) {
			case 3:
				argList = ", w" + argList;
			case 2:
				argList = ", v" + argList;
			case 1:
				argList = "(u" + argList;
				break;
			default:
				argList = "(";
				break;
			}
			argList += ") = ";
			
			int numFunctions = m_function.getNumFunctions();
			m_funPanel.setLayout(new GridLayout(numFunctions, 1));
			// check if size changed since last set up 
			if(m_numFunctions != numFunctions) {
				if(m_textExpr != null) {
					for(int i = 0; i < m_textExpr.length; i++)
						m_textExpr[i].removeActionListener(this);
				}
				m_funPanel.removeAll();
				m_textExpr  = new TextField[numFunctions];
				// generate GUI for expression fields
				for(int i = 0; i < numFunctions; i++) {
					Panel p = new Panel();
					p.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL, 0));
					add(p);
					// With fewer than 4 components the index stays within m_funName. Otherwise the
					// labels read F[0], F[1], ...
					if(numFunctions < 4)
						p.add("WIDE*3", new Label(m_funName[i] + argList));
					else
						p.add("WIDE*3", new Label("F["+i+"]" + argList));

					m_textExpr[i] = new TextField(m_textLength);
					
					m_textExpr[i].addActionListener(this);
					m_textExpr[i].setText(m_function.getExpression(i));
					p.add("FILL*5", m_textExpr[i]);
					m_funPanel.add(p);
				}		
				// The count is stored only after the fields exist, so the refill branch always
				// finds numFunctions fields.
				m_numFunctions = numFunctions;
				validate();
			} else {
				// just set texts
				for(int i = 0; i < numFunctions; i++) {
					m_textExpr[i].setText(m_function.getExpression(i));
				}
			}

			return true;
		}

		return super.update(event);
	}
	
	/////////////////////////////////////////////////////////////////////////
	// GUI answering
	/////////////////////////////////////////////////////////////////////////
	
	/**
	 * ActionListener method.
	 * Sets the edited expression of the function component.
	 */
	public void actionPerformed(ActionEvent e) {
		if(m_function == null)
			return;
		Object source = e.getSource();
		
		// find the text field that fired the event
		for(int i = 0; i < m_numFunctions; i++) {
			if(source == m_textExpr[i]) {
				// A rejected expression leaves the function's previous one in place. The update is
				// sent either way.
				m_function.setExpression(m_textExpr[i].getText(), i);
				m_function.update(null);
				return;
			}
		}
		
	}

	/////////////////////////////////////////////////////////////////////////
	// GUI generation
	/////////////////////////////////////////////////////////////////////////

	/**
     * Initializes the component.
     */
    public void init() {
		super.init();
		addTitle(""); // reserve space for the potential title to be entered
		// generate container for expression fields
		m_funPanel = new PsPanel();
		m_funPanel.setInsetSize(0);
		add(m_funPanel);
	}
}
