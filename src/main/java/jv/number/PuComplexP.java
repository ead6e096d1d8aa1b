/*
 * Holds one complex value and keeps it in step with an editing panel. Each setter writes the real
 * and imaginary fields of the held PuComplex and then calls update on the info panel with this
 * object, so the panel can refresh its sliders. The bound and show methods cast the info panel to
 * PuComplexP_IP and forward to it, so the panel must be of that type before they are called.
 */
package jv.number;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

/** 
* Complex number with an info panel for interactive editing
* in rectangular or polar form.
*/
public class PuComplexP extends PsObject
{
    /**
     * The stored value; read through getReal, getImag and getValue, and written only by copy and
     * the setters, each of which notifies the info panel afterwards.
     */
    private                     PuComplex       z;

    /**
     * The constructors differ only in the starting value; with no value argument the default
     * PuComplex is used. The parent is set before the name.
     */
    public PuComplexP(String name, PsUpdateIf parent)
    {
        z = new PuComplex();
        setParent(parent);          
        setName(name);
    }
    public PuComplexP(String name, PsUpdateIf parent, double z)
    {
        this.z = new PuComplex(z);
        setParent(parent);          
        setName(name);
    }
    public PuComplexP(String name, PsUpdateIf parent, PuComplex z)
    {
        this.z = new PuComplex(z);
        setParent(parent);          
        setName(name);
    }
    public PuComplexP(String name, PsUpdateIf parent, double re, double im)
    {
        z = new PuComplex(re, im);
        setParent(parent);          
        setName(name);
    }
    /**
     * An event coming from the info panel is passed upward as null rather than as the panel
     * itself, so listeners above see a general change of this object; any other event is forwarded
     * unchanged.
     */
    public boolean update(Object event)
    {
        if(event == m_infoPanel) {
            return super.update(null);
        }
        return super.update(event);
    }
    /** 
    * Make defined copy of source Complex.
    * @param source source to be copied
    */
    public void copy(PuComplex source)
    {   
        z.copy(source);
        m_infoPanel.update(this);
    }
    public void setReal(double re)
    {   z.re = re;
        m_infoPanel.update(this);
    }
    public double getReal()
    {
        return z.re;
    }
    public void setImag(double im)
    {   z.im = im;
        m_infoPanel.update(this);
    }
    public double getImag()
    {
        return z.im;
    }

    /**
     * Builds a new PuComplex from the current parts, so changing the result does not alter the
     * stored value; the panel calls this for each abs and arg it needs.
     */
    public PuComplex getValue()
    {
        return new PuComplex(z.re, z.im);
    }

    public void set(double re, double im)
    {
        z.re = re;
        z.im = im;
        m_infoPanel.update(this);
    }
    public void set(PuComplex z)
    {
        this.z.copy(z);
        m_infoPanel.update(this);
    }
    /**
     * Bound setters only change the range of the panel's sliders; this method does not itself
     * touch the stored value.
     */
    public void setRealBounds(double re_min, double re_max, double re_line_incr, double re_page_incr)    
    { 
        ((PuComplexP_IP)m_infoPanel).setRealBounds(re_min, re_max, re_line_incr, re_page_incr);
    }
    public void setRealBounds(double re_min, double re_max)
    { 
        ((PuComplexP_IP)m_infoPanel).setRealBounds(re_min, re_max);
    }
    public void setImagBounds(double im_min, double im_max, double im_line_incr, double im_page_incr)
    { 
        ((PuComplexP_IP)m_infoPanel).setImagBounds(im_min, im_max, im_line_incr, im_page_incr);
    }
    public void setImagBounds(double im_min, double im_max)
    { 
        ((PuComplexP_IP)m_infoPanel).setImagBounds(im_min, im_max);
    }
    public void setRadiusBounds(double radius_min, double radius_max, double radius_line_incr, double radius_page_incr)
    { 
        ((PuComplexP_IP)m_infoPanel).setRadiusBounds(radius_min, radius_max, radius_line_incr, radius_page_incr);
    }
    public void setRadiusBounds(double radius_min, double radius_max)
    { 
        ((PuComplexP_IP)m_infoPanel).setRadiusBounds(radius_min, radius_max);
    }
    public void setAngleBounds(double phase_min, double phase_max, double phase_line_incr, double phase_page_incr)
    { 
        ((PuComplexP_IP)m_infoPanel).setAngleBounds(phase_min, phase_max, phase_line_incr, phase_page_incr);
    }
    public void setAngleBounds(double phase_min, double phase_max)
    { 
        ((PuComplexP_IP)m_infoPanel).setAngleBounds(phase_min, phase_max);
    }
    /**
     * Chooses which pair of sliders the panel shows; the value is unaffected.
     */
    public void showRectPanel()
    { 
        ((PuComplexP_IP)m_infoPanel).showRectPanel();
    }
    public void showPolarPanel()
    { 
        ((PuComplexP_IP)m_infoPanel).showPolarPanel();
    }
}
