package jv.number;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;

/** Configuration frame to modify parameters of a PuDouble.
* Minimum, maximum, line increment, page increment and accuracy can be set by the user.
* @see PuDouble
*/
public class PuDouble_Config extends PsDialog
{
    protected PuDouble      m_number= null;
    protected boolean       m_fInitialized = false;
    protected TextField     m_tMin, m_tMax, m_tLineIncr, m_tPageIncr, 
                            m_tAccuracy;
    protected Label         m_lMin, m_lMax, m_lLineIncr, m_lPageIncr,
                            m_lAccuracy;

/** 
* Reset panel.
*/
public void reset()
{ 
    if(m_number != null)
        m_number.init();
}

/** Creation of the number configurator.
*/
public PuDouble_Config(PuDouble pd)
{
	// pd must not be null; its name is the dialog title.
	super(PsConfig.getFrame(), pd.getName(), true);
    m_number = pd;
}

/**
 * Action handling method for component events.
 * Gets called if a button or textfield is used.
 * Changes the values according to the textfield values.
 */
public void actionPerformed(ActionEvent event)
{
    if (event.getSource() == m_bOk)
    {  
        // Non-numeric text throws NumberFormatException here, so nothing is applied and the event
        // is not passed on to super.
        double min = new Double(m_tMin.getText()).doubleValue();
        double max = new Double(m_tMax.getText()).doubleValue();
        double lineIncr = new Double(m_tLineIncr.getText()).doubleValue();
        double pageIncr = new Double(m_tPageIncr.getText()).doubleValue();

        // Swap so that min is never above max, e.g. 5 and 2 become the range 2 to 5.
        if (max < min){
            double d = min;
            min = max;
            max = d;
        }
        // The increments are checked against max, not the range width; with max 0.005 the line
        // increment becomes 0.005.
        if (lineIncr >= max)
            lineIncr = Math.min(max, .01);
        if (pageIncr >= max)
            pageIncr = Math.min(max, .1);
        // Accuracy is stored directly and is not limited like the increments.
        m_number.m_shownAccuracy = new Double(m_tAccuracy.getText()).doubleValue();

        m_number.setBounds(min, max, lineIncr, pageIncr);
    }
    super.actionPerformed(event);
}
/**
 * Initialize PuDouble_Config and set values to the current values of the number object.
 * @param minimum, maximum, line increment, page increment and accuracy 
 * @see PuDouble
 */
public boolean init
    (double minimum, double maximum, 
    double lineIncr, double pageIncr, double accuracy)
{

    // Widgets are built only on the first call; later calls return false and leave the text fields
    // showing the values from that first call.
    if(m_fInitialized) return false;
    setSize(300, 250);
    
    Container container = new java.awt.Panel();
    // Five rows of label then field; the order of the adds pairs each label with its field.
    container.setLayout(new GridLayout(5, 2));
    
    Component label = new Label(PsConfig.getMessage("ConfigurationPanelOf")+" "+m_number.getName());
    
    label.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
    
    add("North", label);
    add("Center", container);
    
    m_lMin = new Label(PsConfig.getMessage("lMin"), Label.LEFT);
    container.add(m_lMin);
    m_tMin = new TextField(String.valueOf(minimum));
    container.add(m_tMin);

    m_lMax = new Label(PsConfig.getMessage("lMax"), Label.LEFT);
    container.add(m_lMax);
    m_tMax = new TextField(String.valueOf(maximum));
    container.add(m_tMax);
    
    m_lLineIncr = new Label(PsConfig.getMessage("lLineIncr"), Label.LEFT);
    container.add(m_lLineIncr);
    m_tLineIncr = new TextField(String.valueOf(lineIncr));
    container.add(m_tLineIncr);
    
    m_lPageIncr = new Label(PsConfig.getMessage("lPageIncr"), Label.LEFT);
    container.add(m_lPageIncr);
    m_tPageIncr = new TextField(String.valueOf(pageIncr));
    container.add(m_tPageIncr);
    
    m_lAccuracy = new Label(PsConfig.getMessage("lAccuracy"), Label.LEFT);
    container.add(m_lAccuracy);
    m_tAccuracy = new TextField(String.valueOf(accuracy));
    container.add(m_tAccuracy);

    add("South", getBottomButtons(BUTTON_OK|BUTTON_CANCEL));
    
    m_fInitialized = true;
    return true;
}
}
