package jv.number;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Panel to configure the Integer Pu.
 * @see PuInteger
 * @see PuInteger_IP
 */
public class PuInteger_Config extends PsDialog {
		
	// Corresponding pu-number to be mainpulated by this panel.
	protected		PuInteger	m_number			= null;
	protected		boolean		m_fInitialized		= false;	// True if initialized.

	// AWT-Components for configuration.
	protected	TextField	m_tMin;		// text field to edit number's minimum.
	protected	Label		m_lMin;		// label assigned to m_tMin
	protected	TextField	m_tMax;		// text field to edit number's maximum.
	protected	Label		m_lMax;		// label assigned to m_tMax
	protected	TextField	m_tLineIncr;// text field to edit the number's line increment.
	protected	Label		m_lLineIncr;// label assigned to m_tLineIncr
	protected	TextField	m_tPageIncr;// text field to edit the number's page increment.
	protected	Label		m_lPageIncr;// label assigned to m_tPageIncr
		
	/** Reset values of pu-object according to defaults. */
	public void reset()	{
		if(m_number != null)	m_number.init();
	}//-

	/**
	 * Contructor for <code>PuInteger_Config</code> given a PuInteger.
	 * @param number number for configuration, must be given.
	 */
	public PuInteger_Config(PuInteger number)	{
		// number must not be null, since its name is read here.
		super(new Frame(), number.getName(), true);

		m_number			= number;
		
		// Initialize here only if the runtime class is PuInteger_IP
		if (this.getClass() == jv.number.PuInteger_Config.class)	{
			init();
		}
	}//-

	/** Action listener, defines actions for various panel components e.g. buttons. */
	public void actionPerformed(ActionEvent	e)	{
		int	min, max, lineIncr, pageIncr;
		Object	obj = e.getSource();

		// If Ok button is hitted, execute status changes.
		if(obj == m_bOk)	{
			// Non-integer text throws NumberFormatException, which is not caught here, so
			// setBounds is not reached.
			min = Integer.parseInt((m_tMin.getText()));
			max = Integer.parseInt((m_tMax.getText()));
			lineIncr = Integer.parseInt((m_tLineIncr.getText()));
			pageIncr = Integer.parseInt((m_tPageIncr.getText()));
			
			// Swaps reversed bounds. For example, min 10 and max 3 become 3..10.
			if(max < min)	{
				int temp = min;
				min			= max;
				max			= temp;
			}
			// An increment not below max becomes min(1, max). For example, max 10 with increment
			// 12 gives 1, and max 0 gives 0.
			if(lineIncr >= max)	{
				lineIncr	= Math.min(1, max);
			}
			if(pageIncr >= max)	{
				pageIncr	= Math.min(1, max);
			}
			// Bounds are applied only on Ok. Cancel goes straight to the dialog handling below.
			m_number.setBounds(min, max, lineIncr, pageIncr);
		}
		
		// Runs for every source, after any bounds have been applied.
		super.actionPerformed(e);	// Let Dialog handle some general issues.
	}//-

	/** Initialization, create visual elements.
	 * @return <code>true</code>, is oject has been initialized, false, is nothing has been done.
	 */
	public boolean init(int min, int max, int lineIncr, int pageIncr)	{
		// A second call builds nothing, so the values passed to it are ignored.
		if(m_fInitialized)	return false;

		// Create and add a Label
		setSize(300, 250);
		Container	panel = new Panel(); 
		// Four rows of label and text field. The add order below fills them row by row.
		panel.setLayout(new GridLayout(4, 2));
		Label label = new Label(PsConfig.getMessage("ConfigurationPanelOf")+" "+
														  m_number.getName());
		label.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		add("North", label);
		add("Center", panel);
		
		// Create and add the widgets
		m_lMin = new Label(PsConfig.getMessage("lMin"), Label.LEFT);
		panel.add(m_lMin);
		m_tMin = new TextField(String.valueOf(min));
		panel.add(m_tMin);

		m_lMax = new Label(PsConfig.getMessage("lMax"), Label.LEFT);
		panel.add(m_lMax);
		m_tMax = new TextField(String.valueOf(max));
		panel.add(m_tMax);

		m_lLineIncr = new Label(PsConfig.getMessage("lLineIncr"), Label.LEFT);
		panel.add(m_lLineIncr);
		m_tLineIncr = new TextField(String.valueOf(lineIncr));
		panel.add(m_tLineIncr);

		m_lPageIncr = new Label(PsConfig.getMessage("lPageIncr"), Label.LEFT);
		panel.add(m_lPageIncr);
		m_tPageIncr = new TextField(String.valueOf(pageIncr));
		panel.add(m_tPageIncr);
		
		// Add bottom button
		add("South", getBottomButtons(BUTTON_OK|BUTTON_CANCEL));

		m_fInitialized = true;
		return true;
	}//-
}
