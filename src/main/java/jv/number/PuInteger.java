package jv.number;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
 * Integer number with bounds and increments.
 * The number contains functions to check number limits.
 * @see jv.object.PsObject
 */
public final class PuInteger extends PsObject	{

	// Default values and states
	private		int			m_defValue= 0;
	private		int			m_defMinimum	=-10;
	private		int			m_defMaximum	= 10;
	private		int			m_defLineIncr	= 1;
	private		int			m_defPageIncr	= 10;

	// Current settings
	protected	int			m_value;		// Value of the number.
	protected	int			m_minimum;		// Minimal allowable value.
	protected	int			m_maximum;		// Maximal allowable value.
	protected	int			m_lineIncr;		// Scroll bar's increment: Space to spin buttons.
	protected	int			m_pageIncr;		// Scroll bars block increment: Space on scroll bar.
	
	// Enable state of object, i.e. if interaction is possible or not.
	protected	boolean		m_enabled = true;

	/**
	 * Set the number to the given value.
	 * @param value defines the new integer value.
	 */
	public void 	setValue(int value)	{
		setValueFromPanel(value, this);
	}//-

	/**
	 * Query the integer value.
	 * @return the integer value.
	 */
	public int 		getValue()	{
		return m_value;
	}//-

	/**
	 * Query the minimum.
	 * @return the current minimum.
	 */
	public int 	getMin()	{
		return m_minimum;
	}//-

	/**
	 * Query the enable state of this object.
	 * @return true if interaction with the panel is possible.
	 */
	public boolean 	isEnabled()	{
		return m_enabled;
	}//-

	/**	Constructor for a named integer.
	 * @param name		name of the integer
	 * @param parent	parent update interface for this integer
	 */
	public PuInteger(String name, PsUpdateIf parent)	{
		setTag(4);
		setTag(7);
		setParent(parent);
		setName(name);
		init();
	}//-
	
	public int getDefPageIncr()	{
		return m_defPageIncr;
	}//-

	/**	Set default bounds of the integer.
	 * @param defMinimum	minimal value
	 * @param defMaximum	maximal value
	 * @param defLineIncr	line increment
	 * @param defPageIncr	page increment
	 */
	public void setDefBounds(int defMinimum, int defMaximum, 
										int defLineIncr, int defPageIncr)	{
		m_defMinimum	= defMinimum;
		m_defMaximum	= defMaximum;
		m_defLineIncr	= defLineIncr;
		m_defPageIncr	= defPageIncr;
	}//-

	/**	Set default integer value.
	 * @param defValue		default value of the integer
	 */
	public void setDefValue(int defValue)	{
		m_defValue = defValue;
	}//-

	/** Listener to be informed when object has changed.
	 * @param comp		object that initiated the update.
	 */
	public boolean update(Object comp)	{
		if (comp == m_infoPanel) 	return super.update(null);
		else 						return super.update(comp);
	}//-
		
	/** Change the integer precisely. If the given number is
	 * out of bounds, adjust it accordingly and inform all 
	 * using interfaces.
	 *  
	 * @param value		defines the new integer value.
	 */
	protected void setValueFromPanel(int value, Object comp)   {
		if (value < m_minimum)		{
			value = m_minimum;
		} else if (m_maximum < value)	{
			value = m_maximum;
		}
		if (m_value == value)	return;

		m_value = value;
		updatePanels(comp);
	}//-
	
	/**	Query default minimal value.
	 * @return default minimum of the integer
	 */
	public int getDefMinimum( )	{
		return m_defMinimum;
	}//-

	/**
	 * Query the line increment.
	 * @return line increment of the number.
	 */
	public int		getLineIncr()	{
		return m_lineIncr;
	}//-

	/**	Copy the settings of the specified integer into this one.
	 * @param source		integer object to copy from
	 */
	public void copy(PuInteger source)	{
		super.	copy(source);

		// Copy defaults
		m_defValue		= source.m_defValue;
		m_defMinimum		= source.m_defMinimum;
		m_defMaximum		= source.m_defMaximum;
		m_defLineIncr		= source.m_defLineIncr;
		m_defPageIncr		= source.m_defPageIncr;

		// Copy current settings
		m_value		= source.m_value;
		m_minimum	= source.m_minimum;
		m_maximum	= source.m_maximum;
		m_lineIncr	= source.m_lineIncr;
		m_pageIncr	= source.m_pageIncr;
	}//-

	/**
	 * Query the maximum.
	 * @return maximum of the number.
	 */
	public int 		getMax()	{
		return m_maximum;
	}//-

	/**
	 * Query the page increment.
	 * @return page increment of the number.
	 */
	public int 		getPageIncr()	{
		return m_pageIncr;
	}//-

	/**	Set Integer's range.
	 * @param minimum	defines minimum for integer
	 * @param maximum	defines maximum for integer
	 * @param lineIncr defines the added increment that is performed by one
	 * 			<code> AdjustmentEvent</code> line up or down event ( arrow keys pressed).
	 * @param pageIncr defines the added increment that is performed by one
	 * 			<code> AdjustmentEvent</code> block increase or decrease event
	 * 			( arrow parts of bar pressed with the mouse).
	 * @see     java.awt.event.AdjustmentEvent
	 */
	public void setBounds(int minimum, int maximum, int lineIncr, int pageIncr)	{
		// Set the new bounds of the number.
		m_minimum	= minimum;
		m_maximum	= maximum;
		
		// Check whether line increment fits to bounds.
		if(lineIncr >= maximum)	{
			lineIncr	= 1;
		}
		m_lineIncr = lineIncr;

		// Check whether page increment fits to bounds.
		if(pageIncr >= maximum)	{
			pageIncr	= 1;
		}
		m_pageIncr = pageIncr;

		setValue(m_value);
	}//-
	
	/**	Init variables, set current values from default, inform panels */
	public void init()	{
		super.init();
		
		// Set current values from the default settings
		setBounds(m_defMinimum, m_defMaximum, m_defLineIncr, m_defPageIncr);

		// Set integer to default value.
		setValue(m_defValue);
		
		// Make sure that all panels are in sync with the current values
		updatePanels(this);
	}//-
	
	/**
	 * Change the value by a number of line increments.
	 * @param steps defines the number of steps to increase/decrease. 
	 * Positive means increase.
	 */
	protected void incrValue(int steps)	{
		m_value = m_value + (steps * m_lineIncr);
	}//-

	/**	Set Integer's minimum and maximum.
	 * @param min	defines minimum for integer
	 * @param max	defines maximum for integer
	 */
	public void setBounds(int min, int max)	{
		setBounds(min, max, m_defLineIncr, m_defPageIncr);
	}//-
	
	/**	Get default maximum value.
	 * @return default maximum value
	 */
	public int getDefMaximum()	{
		return m_defMaximum;
	}//-

	/** Set the enable status of this object, i.e. allow or prohibit
	 * 	user interaction with this object.
	 * @param enabled is true is object interaction is possible, is false otherwise.
	 */
	public void setEnabled(boolean enabled)	{
		// Nothing to do if status is already as desired.
		if(m_enabled == enabled)	return;
		
		// Record status and inform the info panel.
		m_enabled = enabled;
		if(hasInspector("Info"))	getInspector("Info").setEnabled(enabled);
	}//-

	/**	Get default line increment.
	 * @return default line increment
	 */
	public int getDefLineIncr( )	{
		return m_defLineIncr;
	}//-

}
