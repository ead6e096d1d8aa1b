package jv.number;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/** InfoPanel for PdColor.
* It shows the PdColor labels in info PsPanel
*/
public class PdColor_IP extends PsPanel
	implements 	TextListener{
   /** Control members:
    * assigned color
    */
	protected PdColor	m_color;
	
   /** old color RGB values*/
	protected int[] 			m_rgbOld = new int[3];

   /** new color RGB-values*/
	protected int[] 			m_rgbNew = new int[3];

   /** lenght of item list (=3)*/
	protected int			 	m_length = 3;	

   /** min value for a single color component*/
	protected int 				m_min = 0;

   /** max value for a single color component*/
	protected int				m_max = 255;
	
   /** color Panel showing current color*/
	protected PsPanel m_pColor;
	
   /** text fields for RGB values*/
	protected TextField[] m_text;
	
   /** no action should be performed if not interactive*/	
	private boolean				m_bInteractive = true;	
/////////////////////////////////////////////////////////////////////////
//// METHODS//////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////

	public PdColor_IP(){
		super();

		// define layout 
  		setLayout(new GridLayout(1,2));
		Container container;	

		// create title and color panel
  		container = new Panel();
  		container.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL, 0));
  		add(container	);

	  	m_lTitle = new Label();
	  	container.add("WIDE*2", m_lTitle);

		m_pColor = new PsPanel();
		m_pColor.setInsetSize(1);
		m_pColor.setLayout(new BorderLayout());
		m_pColor.setBorderType(PsPanel.BORDER_SUNKEN);
		// open a color dialog when the color panel is clicked
		m_pColor.addMouseListener(new MouseAdapter(){ 
			public void mousePressed(MouseEvent e){ 
				PdColor_Dialog dialog = new PdColor_Dialog(m_color);
				dialog.setParent(m_color);
				dialog.setVisible(true);
			}
		});
		// This background is only a placeholder until the first update paints the assigned color.
		m_pColor.setBackground(Color.red);

		container.add("FILL*1", m_pColor);

		// create panel for RGB text fields
		container = new Panel();
		container.setLayout(new GridLayout(1,m_length));
  		add(container);
		
		// create text fields of specific length
		m_text = new TextField[m_length];
		for(int i=0; i<m_length; i++){
			m_text[i] = new TextField("0");
			m_text[i].addTextListener(this);
			container.add(m_text[i]);
		}
	}
	
   /** Another object can use this InfoPanel by setting itself as 
    * parent. Then this panel is linked to the parent and registers
    * as its UpdateListener.
    * @param pui object wanting to use this PdColor_IP
    * @see jv.object.PsPanel#setParent
    */
	public void setParent(PsUpdateIf pui){
		super.setParent(pui);
	
		// The parent must be a PdColor. Any other PsUpdateIf fails this cast with a
		// ClassCastException.
		m_color = (PdColor)pui;
		
		m_lTitle.setText(m_color.getName());
		
		// The old values are captured only here, once per setParent. Later edits change m_rgbNew
		// and the color, never m_rgbOld.
		for(int i=0; i<m_length; i++)
			m_rgbOld[i] = m_color.getEntry(i);		
	}
	
   /** Retrieve the color derived from the RGB-values.*/
	public Color getColor(){
		// Built from m_rgbNew, which stays 0,0,0 (black) until update or an accepted edit fills
		// it.
		return new Color(m_rgbNew[0], m_rgbNew[1], m_rgbNew[2]);	
	}
	
   /** Update color panel.*/
	public boolean update(Object event){
		if(m_color == null) {
			PsDebug.warning("missing color");
			return true;
		}

		if(event == m_color){
			// update enable state.
			setEnabled(m_color.isEnabled());
						
			// update text representation.
			m_bInteractive = false;
			// The fields are filled while m_bInteractive is false, so textValueChanged returns at
			// once. Otherwise each setText would write the same value back into the color and
			// notify it again.
			for(int i=0; i<m_length; i++){
				m_rgbNew[i] = m_color.getEntry(i);
				m_text[i].setText(String.valueOf(m_rgbNew[i]));
			}
			m_bInteractive = true;
			m_pColor.setBackground(m_color.getColor());
			m_pColor.repaint();
			return true;
		}
		return false;
	}

   /** Catch changes in a textfield.*/
	public void textValueChanged(TextEvent evt){
		if(!m_bInteractive)
			return;
		if(m_color == null){
			PsDebug.warning("no color assigned, return");
			return;
		}
		// see which textfield was changed.
		Object obj = evt.getSource();
		for(int i=0; i<m_length; i++){
			if(obj == m_text[i]){
				String str = m_text[i].getText();
				// An empty field is ignored, so the user can clear it and retype without changing
				// the color.
				if((str==null) || (str.equals("")))
					return;
				try {
					int val= (new Integer(str)).intValue();
					// Components outside m_min..m_max (0..255) are rejected, e.g. 300. The field
					// is reset to the last accepted value.
					if(val<m_min || m_max<val){
						PsDebug.warning("wrong format");
						m_text[i].setText(String.valueOf(m_rgbNew[i]));
						return;
					}
					m_rgbNew[i] = val;
					
					m_color.setEntry(i, m_rgbNew[i]);
					m_pColor.setBackground(m_color.getColor());
					m_pColor.repaint();
					m_color.update(null);
				} 
	 			catch (NumberFormatException e){
	 				PsDebug.warning("wrong format = "+str);
	 				return;
	 			}
 			
 				// Only one field can be the event source, so the search stops after the match.
 				return;	
			}
		}
	}

   /** Define dis- or enable state of this panel.*/
	public void setEnabled(boolean flag){
		super.setEnabled(flag);
		m_lTitle.setEnabled(flag);
		m_pColor.setEnabled(flag);
		for(int i=0; i<m_length; i++){
		 	m_text[i].setEnabled(flag);
		}
	}
}
