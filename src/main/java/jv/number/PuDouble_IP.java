package jv.number;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/**
 * Panel to display a PuDouble number including a scroll bar.
 * @see PuDouble
 */
public class PuDouble_IP extends PsPanel implements ActionListener, 
															AdjustmentListener {
	protected PuDouble	m_number;
	protected int 			m_oldValue = 0;	// To check if there are double updates
	protected int			m_newValue = 0; // To check if there are double updates
	protected Button 		m_bConfig;	// Button to display a double configuration panel.
	protected TextField 	m_text;		// Text field to enter numerical value.
	public    Scrollbar 	m_scrollbar;// Scroll bar to adjust numerical value.
		
	/** Scroll bar listener for value changes. */
	public void adjustmentValueChanged(AdjustmentEvent	e)	{
		// Only events from this panel's own scroll bar are handled; other sources are ignored.
		if(e.getSource() == m_scrollbar)		{
			m_newValue = e. getValue();
			// Skips an event whose position equals the last handled one, so one user action never
			// changes the value twice.
			if(m_oldValue == m_newValue)			{
				return;
			} else	{
				m_oldValue = m_newValue;
				// Unit and block steps move the double value by m_lineIncr or m_pageIncr. Only
				// TRACK maps the integer thumb position through setIntValue.
				switch (e.getAdjustmentType())	{
					case (AdjustmentEvent.UNIT_INCREMENT) : 
								m_number.setValueFromPanel(m_number.m_value + m_number.m_lineIncr, this);
								break;
					case (AdjustmentEvent.UNIT_DECREMENT) : 
								m_number.setValueFromPanel(m_number.m_value - m_number.m_lineIncr, this);
								break;
					case (AdjustmentEvent.BLOCK_DECREMENT) : 
								m_number.setValueFromPanel(m_number.m_value - m_number.m_pageIncr, this);
								break;
					case (AdjustmentEvent.BLOCK_INCREMENT) : 
								m_number.setValueFromPanel(m_number.m_value + m_number.m_pageIncr, this);
								break;
					case (AdjustmentEvent.TRACK) : 
								m_number.setIntValue(m_newValue);
								break;
				}
				// Shows the value rounded to m_shownAccuracy only in the text. For example,
				// accuracy 100 and value 3.14159 give rint(314.159)/100 = 3.14. The stored value
				// is not rounded.
				m_text.setText(String.valueOf(Math.rint(m_number.m_shownAccuracy*
													  m_number.getValue())/m_number.m_shownAccuracy));
				m_number.update(this);
			}
		}
	}//-

	/**	Contructor for PuDouble_IP. */
	public PuDouble_IP()	{
		// Runs init only for this exact class. Otherwise a subclass would run its overridden init
		// before its own fields exist.
		if (this.getClass() == jv.number.PuDouble_IP.class) {
			init();
		}
	}//-
	
	/**	Assign a parent update interface to this object. */
	public void setParent(PsUpdateIf parent)	{
		super.setParent(parent);
		// The parent must be a PuDouble, otherwise the cast throws ClassCastException.
		m_number = (PuDouble)parent;
		setTitle(m_number.getName());	// Set the title according to the Pu-name.
	}//-
		
	/**	Update interface for this panel. Reflect inside changes of the object PuDouble
	 * that is reacted upon by this panel, i.e. all changes done by the user are displayed
	 * on this panel.
	 * @param event		Object to determine the sender of the current event
	 */
	public boolean update(Object event)	{
		// Called before setParent, there is no number yet, so it only warns.
		if(m_number == null)	{
			PsDebug.warning("missing double");
			return true;
		}
		
		// Init this panel and show values of given PuDouble object.
		if (event == m_number)     {
			// Update value
			m_text.setText(String.valueOf(Math.rint(m_number.m_shownAccuracy*
												  m_number.getValue())/m_number.m_shownAccuracy));

			// Update scrollbar
			m_scrollbar.  setUnitIncrement(1);
			m_scrollbar.  setBlockIncrement(m_number.m_iPageIncr);
			// The scroll bar works in integer steps from 0 to m_numOfIncrements, with m_iPageIncr
			// as the visible amount.
			m_scrollbar.  setValues(m_number.m_iValue, m_number.m_iPageIncr, 
								  0, m_number.m_numOfIncrements);
			// Syncs the last position so the next event at this position is treated as a
			// duplicate.
			m_oldValue = m_number.m_iValue;
	
			// Enable/Disable this panel according to the state of this disctionary 
			// entry.
			setEnabled(m_number.m_enabled);
			return true;
		}
		return super.update(event);
	}//-
	
	/**	Action listener for the text field and the configuration button. */
	public void actionPerformed(ActionEvent e)	{
		Object	source = e.getSource();
		
		if(source == m_text)	{
			String 	sText = m_text.getText();
			// Empty input is ignored and keeps the current value.
			if (sText == null || sText.equals(""))	return;

			try	{
				sText = m_text.getText();
				// Text that is not a number throws NumberFormatException, which is caught below.
				m_number.setValueFromPanel(new Double(sText), this);
				// Moves the thumb to the integer position read back from m_number after the new
				// value is set.
				m_scrollbar.setValue(m_number.m_iValue);
				m_oldValue = m_number.m_iValue;
			}	catch(NumberFormatException ex)	{
				PsDebug.warning("wrong format = "+sText);
				return;
			}
			m_number.update(this);
		}	else if(source == m_bConfig)	{
			// Action on Configuration button, create a configuration panel for this 
			// double.
			PuDouble_Config dlg = new PuDouble_Config(m_number);
			dlg.init(	m_number.m_minimum, m_number.m_maximum, m_number.m_lineIncr, 
						m_number.m_pageIncr, m_number.m_shownAccuracy);
			dlg.setParent(this);
			dlg.setVisible(true);
			// Passing m_number as the sender makes update() reload the text and scroll bar from
			// the possibly changed settings.
			m_number.update(m_number);
		}
	}//-
	
	/** Initialization, create visual elements. */
	public void init()	{
		super.init();

		// Set up layout of panel.
		int colNum = 2;
		setLayout(new GridLayout(1, colNum));
	
		// Add text field with title
		Container	panel = new Panel(); 
		panel.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL, 0));
		add(panel);
		// The title stays empty until setParent assigns the number's name.
		setTitle("");
		panel.add("WIDE*2", getTitle());

		// Add textfield to enter value
		m_text = new TextField(7);
		m_text.addActionListener(this);
		panel.add("FILL*1", m_text);

		// Add scrollbar in the center, Config button on the right side.
		Container	panel2 = new Panel(); 
		panel2.setLayout(new BorderLayout());
		add(panel2);

		m_scrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
		m_scrollbar.addAdjustmentListener(this);
		panel2.add("Center", m_scrollbar);

		m_bConfig = new Button(PsConfig.getMessage("bConfig"));
		m_bConfig.addActionListener(this);
		panel2.add("East", m_bConfig);
	}//-
	
	/** Change enable status of this object, i.e. interaction is enabled or disabled. */
	public void setEnabled(boolean enabled)	{
		super  .setEnabled(enabled);
		m_bConfig.setEnabled(enabled);
		m_lTitle. setEnabled(enabled);
		m_text.   setEnabled(enabled);
		m_scrollbar.setEnabled(enabled);
	}//-
}
