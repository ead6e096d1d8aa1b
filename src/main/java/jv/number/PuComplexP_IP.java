/*
 * Edits the value of a PuComplexP through two slider pairs: real and imaginary on one card, radius
 * and phase on another, with radio checkboxes choosing the card. When a slider reports a change,
 * update writes the new value into the parent, widens the other pair's bounds to fit, sets that
 * pair from the parent's value and then notifies the parent. When the parent reports a change made
 * elsewhere, all four sliders are widened, set and redrawn. init must run before setParent, which
 * fills the header row with widgets that init creates.
 */
package jv.number;

import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/** 
* Info panel of PuComplexP, showing the value either in rectangular
* or in polar coordinates.
*/
public class PuComplexP_IP extends PsPanel implements ItemListener
{
    protected                       PuComplexP              m_puComplexP; 
    protected                       PuDouble                m_re;
    protected                       PuDouble                m_im;
    protected                       PuDouble                m_radius;
    protected                       PuDouble                m_phase;
    protected                       CardLayout              m_cardLayout;
    protected                       Panel                   m_cardPanel;
    protected                       CheckboxGroup           m_gRectPolar;
    protected                       Checkbox                m_cRect;
    protected                       Checkbox                m_cPolar;
    protected                       PsPanel                 m_pRectPolar;
    protected                       PsPanel                 m_pCardRect;
    protected                       PsPanel                 m_pCardPolar;
    protected                       String                  m_nameOfComplex = "PuComplex";
    protected                       boolean                 m_bRect = true;

    /**
     * Set while this panel itself writes to the parent. The parent's setter calls back with the
     * parent as event, and this flag makes that callback skip the full refresh, so the slider
     * being dragged is not reset from the value it just produced.
     */
    protected                       boolean                 m_bUpdateSender = false;
    
    /**
     * Only an exact instance initializes itself here, leaving subclasses to call init once their
     * own state is ready.
     */
    public                          PuComplexP_IP() { if(getClass()==PuComplexP_IP.class)init();}
    public void setParent(PsUpdateIf parent)
    {
        super.setParent(parent);
        // Throws ClassCastException if the parent is not a PuComplexP.
        m_puComplexP = (PuComplexP)parent;
        m_nameOfComplex = m_puComplexP.getName();
        // Header row of the 1-by-3 grid: the value's name, then the Rect and Polar checkboxes.
        Label l = new Label(m_nameOfComplex);
        m_pRectPolar.add(l);
        m_pRectPolar.add(m_cRect);
        m_pRectPolar.add(m_cPolar);
    }
    public void init()
    {
        super.init();
        m_gRectPolar =              new CheckboxGroup();
        // Rect starts selected, matching m_bRect and the card shown at the end of init.
        m_cRect =                   new Checkbox(PsConfig.getMessage("Rect"), m_gRectPolar, true);
        m_cRect.addItemListener(this);
        m_cPolar =                  new Checkbox(PsConfig.getMessage("Polar"), m_gRectPolar, false);
        m_cPolar.addItemListener(this);
        m_pRectPolar =              new PsPanel();
        m_pRectPolar.setLayout(new GridLayout(1, 3));
        add(m_pRectPolar);          
        m_cardLayout =              new CardLayout();
        m_cardPanel =               new Panel();
        m_cardPanel.setLayout(m_cardLayout);
        add(m_cardPanel);           
        m_pCardRect =               new PsPanel();
        m_pCardRect.setLayout(new GridLayout(2, 1));
        m_re =                      new PuDouble(PsConfig.getMessage("re"), this);
        m_re.init();
        m_pCardRect.add(m_re.getInfoPanel());
        m_im =                      new PuDouble(PsConfig.getMessage("im"), this);
        m_im.init();
        m_pCardRect.add(m_im.getInfoPanel());
        m_pCardPolar =              new PsPanel();
        m_pCardPolar.setLayout(new GridLayout(2, 1));
        m_radius =                  new PuDouble(PsConfig.getMessage("radius"), this);
        // Radius starts at 0 to 10 with step 0.1 and page 1; phase at 0 to 2π with step π/64 and
        // page π/4. These are only starting bounds, which checkPolarBounds may widen later.
        m_radius.setDefBounds(0., 10., .1, 1.);
        m_radius.init();
        m_pCardPolar.add(m_radius.getInfoPanel());
        m_phase =                   new PuDouble(PsConfig.getMessage("phase"), this);
        m_phase.setDefBounds(0., 2.*Math.PI, Math.PI/64, .25*Math.PI);
        m_phase.init();
        m_pCardPolar.add(m_phase.getInfoPanel());
        // Cards are keyed by the same localized strings that the show calls use, so those lookups
        // must stay identical.
        m_cardPanel.add(PsConfig.getMessage("Rect"), m_pCardRect);
        m_cardPanel.add(PsConfig.getMessage("Polar"), m_pCardPolar);
        m_cardLayout.show(m_cardPanel, PsConfig.getMessage("Rect"));
        addLine(1);
    }
    public boolean update(Object event)
    {   
        // Real part changed: after the guarded write, the polar bounds are widened first so the
        // new radius and phase fit their sliders before the values are set.
        if(event == m_re){
            m_bUpdateSender = true;
            m_puComplexP.setReal(m_re.getValue());
            m_bUpdateSender = false;
            checkPolarBounds();           
            m_radius.setValue(m_puComplexP.getValue().abs());
            m_phase.setValue(m_puComplexP.getValue().arg());
            return m_puComplexP.update(this);
        }
        if(event == m_im){
            m_bUpdateSender = true;
            m_puComplexP.setImag(m_im.getValue());
            m_bUpdateSender = false;
            checkPolarBounds();
            m_radius.setValue(m_puComplexP.getValue().abs());
            m_phase.setValue(m_puComplexP.getValue().arg());
            return m_puComplexP.update(this);
        }
        // A change in either polar slider rebuilds the value from both current polar sliders, then
        // widens and sets the rectangular pair the same way.
        if(event == m_radius || event == m_phase){
            m_bUpdateSender = true;
            m_puComplexP.set(PuComplex.polarToRect(
                             m_radius.getValue(), m_phase.getValue()));
            m_bUpdateSender = false;
            checkRectBounds();
            m_re.setValue(m_puComplexP.getReal());
            m_im.setValue(m_puComplexP.getImag());
            return m_puComplexP.update(this);
        }
        // Change made outside this panel: both pairs are widened and set, and every slider panel
        // is redrawn. The event is consumed here and not sent back to the parent.
        if(event == m_puComplexP){
            if(!m_bUpdateSender){
                checkRectBounds();
                checkPolarBounds();
                m_re.setValue(m_puComplexP.getReal());
                m_im.setValue(m_puComplexP.getImag());
                m_radius.setValue(m_puComplexP.getValue().abs());
                m_phase.setValue(m_puComplexP.getValue().arg());
                m_re.getInfoPanel().update(m_re);
                m_im.getInfoPanel().update(m_im);
                m_radius.getInfoPanel().update(m_radius);
                m_phase.getInfoPanel().update(m_phase);
            }
            return true;
        }
        return super.update(event);
    }
    /**
     * Switches the card and redraws the two sliders that just became visible, so they show values
     * set while they were hidden.
     */
    public void itemStateChanged(ItemEvent event)
    {
        Object object = event.getSource();
        if(object == m_cRect)
        {   m_cardLayout.show(m_cardPanel, PsConfig.getMessage("Rect"));
            m_re.getInfoPanel().update(m_re);
            m_im.getInfoPanel().update(m_im);
        }
        else if(object == m_cPolar)
        {   m_cardLayout.show(m_cardPanel, PsConfig.getMessage("Polar"));
            m_radius.getInfoPanel().update(m_radius);
            m_phase.getInfoPanel().update(m_phase);
        }
    }

    /**
     * Each bound setter changes one slider's range and redraws its panel; a later checkRectBounds
     * or checkPolarBounds may widen the range again if the value lies outside it.
     */
    public void setRealBounds(double re_min, double re_max, double re_line_incr, double re_page_incr)    
    { 
        m_re.setBounds(re_min, re_max, re_line_incr, re_page_incr); 
        m_re.getInfoPanel().update(m_re);
    }
    public void setRealBounds(double re_min, double re_max)    
    { 
        m_re.setBounds(re_min, re_max); 
        m_re.getInfoPanel().update(m_re);
    }
    public void setImagBounds(double im_min, double im_max, double im_line_incr, double im_page_incr)    
    { 
        m_im.setBounds(im_min, im_max, im_line_incr, im_page_incr); 
        m_im.getInfoPanel().update(m_im);
    }
    public void setImagBounds(double im_min, double im_max)    
    { 
        m_im.setBounds(im_min, im_max); 
        m_im.getInfoPanel().update(m_im);
    }
    public void setRadiusBounds(double radius_min, double radius_max, double radius_line_incr, double radius_page_incr)    
    { 
        m_radius.setBounds(radius_min, radius_max, radius_line_incr, radius_page_incr); 
        m_radius.getInfoPanel().update(m_radius);
    }
    public void setRadiusBounds(double radius_min, double radius_max)    
    { 
        m_radius.setBounds(radius_min, radius_max); 
        m_radius.getInfoPanel().update(m_radius);
    }
    public void setAngleBounds(double phase_min, double phase_max, double phase_line_incr, double phase_page_incr)    
    { 
        m_phase.setBounds(phase_min, phase_max, phase_line_incr, phase_page_incr); 
        m_phase.getInfoPanel().update(m_phase);
    }
    public void setAngleBounds(double phase_min, double phase_max)    
    { 
        m_phase.setBounds(phase_min, phase_max); 
        m_phase.getInfoPanel().update(m_phase);
    }
    /**
     * Only switches the card; unlike itemStateChanged, it neither redraws sliders nor changes
     * which checkbox is selected.
     */
    public void showRectPanel()
    {   m_cardLayout.show(m_cardPanel, PsConfig.getMessage("Rect"));
    }
        
    public void showPolarPanel()
    {   m_cardLayout.show(m_cardPanel, PsConfig.getMessage("Polar"));
    }

    /** Widen radius and phase bounds until they contain the current value. */
    public void checkPolarBounds(){
        double d = m_puComplexP.getValue().abs();
        // The width is taken once, before the loops, so each step grows the range by the original
        // width and growth is linear. Example: radius bounds 0 to 10 and a radius of 25 give width
        // 10; the maximum becomes 20, then 30, and the loop stops. With zero or negative width
        // each step is 1.
        double dd = m_radius.getMax() - m_radius.getMin();
        // A NaN value fails every comparison, so no loop runs.
        while(d > m_radius.getMax()){
            if(dd>0.)
                m_radius.setBounds(m_radius.getMin(), m_radius.getMax()+dd);
            else
                m_radius.setBounds(m_radius.getMin(), m_radius.getMax()+1.);
        }
        // The lower side works the same way downward.
        while(d < m_radius.getMin()){
            if(dd>0.)
                m_radius.setBounds(m_radius.getMin()-dd, m_radius.getMax());
            else
                m_radius.setBounds(m_radius.getMin()-1., m_radius.getMax());
        }
        // Redrawn even when the bounds did not change.
        m_radius.getInfoPanel().update(m_radius);
        
        d = m_puComplexP.getValue().arg();
        dd = m_phase.getMax() - m_phase.getMin();
        while(d > m_phase.getMax()){
            if(dd>0.)
                m_phase.setBounds(m_phase.getMin(), m_phase.getMax()+dd);
            else
                m_phase.setBounds(m_phase.getMin(), m_phase.getMax()+1.);
        }
        // Example: a phase of -1 against bounds 0 to 2π has width 2π, so the minimum moves to -2π
        // in one step.
        while(d < m_phase.getMin()){
            if(dd>0.)
                m_phase.setBounds(m_phase.getMin()-dd, m_phase.getMax());
            else
                m_phase.setBounds(m_phase.getMin()-1., m_phase.getMax());
        }
        m_phase.getInfoPanel().update(m_phase);
   }
 
    /** Widen real and imaginary bounds until they contain the current value. */
    public void checkRectBounds(){
        // The widths are fixed before the loops, as in checkPolarBounds, but here the parent's
        // parts are read again on every test. Example: real bounds -1 to 1 and a real part of 4.5
        // give width 2; the maximum becomes 3, then 5.
        double re_dd = m_re.getMax() - m_re.getMin();
        double im_dd = m_im.getMax() - m_im.getMin();
        while(m_puComplexP.getReal() > m_re.getMax()){
            if(re_dd>0.)
                m_re.setBounds(m_re.getMin(), m_re.getMax()+re_dd);
            else
                m_re.setBounds(m_re.getMin(), m_re.getMax()+1.);
        }
        while(m_puComplexP.getReal() < m_re.getMin()){
            if(re_dd>0.)
                m_re.setBounds(m_re.getMin()-re_dd, m_re.getMax());
            else
                m_re.setBounds(m_re.getMin()-1., m_re.getMax());
        }
        m_re.getInfoPanel().update(m_re);
       
        // Imaginary bounds are handled like the real ones, each with its own starting width.
        while(m_puComplexP.getImag() > m_im.getMax()){
            if(im_dd>0.)
                m_im.setBounds(m_im.getMin(), m_im.getMax()+im_dd);
            else
                m_im.setBounds(m_im.getMin(), m_im.getMax()+1.);
        }
        while(m_puComplexP.getImag() < m_im.getMin()){
            if(im_dd>0.)
                m_im.setBounds(m_im.getMin()-im_dd, m_im.getMax());
            else
                m_im.setBounds(m_im.getMin()-1., m_im.getMax());
        }
        m_im.getInfoPanel().update(m_im);
    }  
}
