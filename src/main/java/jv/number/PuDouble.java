package jv.number;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

/** 
* PuDouble is a class to handle interactive modification of a double value. <p>
* The value is kept within the boundaries of a minimum and maximum value,
* and is stepped by line and page increments.
* @see PsObject
*/
public final class PuDouble extends PsObject
{
    protected double            m_value;
    protected double            m_minimum;
    protected double            m_maximum;
    protected double            m_lineIncr;
    protected double            m_pageIncr;
    protected int               m_iValue;
    protected int               m_numOfIncrements;
    protected final static int  m_iLineIncr = 1;
    protected int               m_iPageIncr;
    protected boolean           m_enabled = true;
    protected double            m_shownAccuracy = 100000.;

    private double              m_defValue = 0.;
    private double              m_defMinimum = -10.;
    private double              m_defMaximum = 10.;
    private double              m_defLineIncr = 0.1;
    private double              m_defPageIncr = 1.;

    // Constructors etc. ----------------------------------
    public PuDouble(String name, PsUpdateIf parent)
    {   
        super();
        setTag(4);
        setTag(7);
        setParent(parent);          
        setName(name);
        init();
    }   
    /** 
    * Copy method.
    */
    public void copy(PuDouble source)
    {
        super.copy(source);
        
        m_iValue = source.m_iValue;

        m_numOfIncrements = source.m_numOfIncrements;

        m_iPageIncr = source.m_iPageIncr;

        m_shownAccuracy = source.m_shownAccuracy;

        m_defValue = source.m_defValue;

        m_defMinimum = source.m_defMinimum;

        m_defMaximum = source.m_defMaximum;

        m_defLineIncr = source.m_defLineIncr;

        m_defPageIncr = source.m_defPageIncr;

        m_value = source.m_value;

        m_minimum = source.m_minimum;

        m_maximum = source.m_maximum;

        m_lineIncr = source.m_lineIncr;

        m_pageIncr = source.m_pageIncr;
    }

    /**
    * Blend two PuDouble's into this.
    */
    public void blend
    (   
        double factor0, PuDouble entry0,
        double factor1, PuDouble entry1
    ){
        m_defValue = factor0*entry0.m_defValue
                   + factor1*entry1.m_defValue;

        m_defMinimum = factor0*entry0.m_defMinimum
                     + factor1*entry1.m_defMinimum;

        m_defMaximum = factor0*entry0.m_defMaximum
                    + factor1*entry1.m_defMaximum;

        m_defLineIncr = factor0*entry0.m_defLineIncr
                      + factor1*entry1.m_defLineIncr;

        m_defPageIncr = factor0*entry0.m_defPageIncr
                   + factor1*entry1.m_defPageIncr;

        m_value = factor0*entry0.m_value
                + factor1*entry1.m_value;

        m_minimum = factor0*entry0.m_minimum
                    + factor1*entry1.m_minimum;

        m_maximum = factor0*entry0.m_maximum
                    + factor1*entry1.m_maximum;

        m_lineIncr = factor0*entry0.m_lineIncr
                   + factor1*entry1.m_lineIncr;

        m_pageIncr = factor0*entry0.m_pageIncr
                   + factor1*entry1.m_pageIncr;
    }
    // Set- and getmethods -----------------------------------
    /** Assigns the value to the double variable and updates the panels belonging to it.
    * The value is clamped to minimum and maximum.
    * @param value double to be stored as new value.
    */
    public void setValue(double value)
    {
        if(value <= m_minimum)
        {   value = m_minimum;
            m_iValue = 0;
        }
        else if(m_maximum <= value)
        {   value = m_maximum;
            m_iValue = m_numOfIncrements;
        }
        else { 
            m_iValue = (int)((value -  m_minimum)/ m_lineIncr);                
        }
        if(m_value == value)
        {   return;
        }
        m_value = value;    
        updatePanels(this);
    }
    /** Get current value of this double variable.
    * @return Current double value.
    */
    public double getValue()
    {   return m_value;
    }
    /** Get current minimum value of this double variable.
    * @return Current minimum double value.
    */
    public double getMin()
    {   return m_minimum;
    }
    /** Get current maximum value of this double variable.
    * @return Current maximum double value.
    */
    public double getMax()
    {   return m_maximum;
    }
    /** Get line increment value of this double variable.
    * @return Current double line increment value.
    */
    public double getLineIncr()
    {   return m_lineIncr;
    }
    public double getPageIncr()
    {   return m_pageIncr;
    }
    /** Set new bounds for minimum, maximum, lineIncrement 
    * and pageIncrement values from scroll bar
    * defined by the four values minimum, maximum, lineIncrement 
    * and pageIncrement.
    */
    public void setBounds
    (
    double minimum, 
    double maximum, 
    double lineIncr, 
    double pageIncr
    )   
    {   
        m_minimum = minimum;
        m_maximum = maximum;
        m_lineIncr = lineIncr;
        m_pageIncr = pageIncr;
        m_numOfIncrements = (int)((m_maximum - m_minimum + pageIncr)/lineIncr);
        m_iPageIncr = (int)(pageIncr/lineIncr);
        setValue(m_value);  // because value depend on linIncr
    }
    /**
    * Set bounds for minimum and maximum, using the default
    * line and page increments.
    */
    public void setBounds
    (
        double minimum, 
        double maximum
    )
    {
        setBounds(minimum, maximum, m_defLineIncr, m_defPageIncr);
    }
    /** Set the default value of this double variable.
    */
    public void setDefValue(double defValue)
    {
        m_defValue = defValue;
    }
    public void setDefBounds
    (
    double minimum, 
    double maximum, 
    double lineIncr, 
    double pageIncr
    )   
    {
        m_defMinimum = minimum;
        m_defMaximum = maximum;
        m_defLineIncr = lineIncr;
        m_defPageIncr = pageIncr;
    }
    public double getDefMinimum(){
        return m_defMinimum;
    }
    public double getDefMaximum(){
        return m_defMaximum;
    }
    public double getDefLineIncr(){
        return m_defLineIncr;
    }
    public double getDefPageIncr(){
        return m_defPageIncr;
    }
    /** Set actual value to double variable from a panel.
    * @param value double to be stored as new value.
    */
    protected void setValueFromPanel(double value, Object source)
    {
        if(value <= m_minimum)
        {   m_value = m_minimum;
            m_iValue = 0;
            updatePanels(this);
            return;
        }
        else if(m_maximum <= value)
        {   m_value = m_maximum;            
            m_iValue = m_numOfIncrements;
            updatePanels(this);
            return;
        }
        m_iValue = (int)((value -  m_minimum)/ m_lineIncr); 
                            
        if(m_value == value)
        {   return;
        }
        m_value = value;
        updatePanels(source);
    }
    protected void setIntValue(int value)
    {   m_value = m_minimum + value * m_lineIncr;
        m_iValue = value;
    }
    // Interface methods -------------------------------
    /** Initialize graphics object and reset values.
    */
    public void init()
    {       
        super.init();
        m_shownAccuracy = 100000.;
        setBounds(m_defMinimum, m_defMaximum, m_defLineIncr, m_defPageIncr);
        m_value = 0.0;
        m_iValue = (int)((m_value - m_minimum)/ m_lineIncr);
        setValue(m_defValue);
        updatePanels(this);
    }
    public boolean isEnabled(){
        return m_enabled;
    }
    public void setEnabled(boolean enabled)
    {
        if(m_enabled == enabled) 
            return;
        m_enabled = enabled;
        if(hasInspector("Info"))
            getInspector("Info").setEnabled(enabled);
    }
    /** Event handling method for non visual components without parameters.
    */
    public boolean update(Object source)
    {
        if(source == m_infoPanel) 
            return super.update(null);
        return super.update(source);
    }

}
