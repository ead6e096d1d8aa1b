package jv.number;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.vecmath.PdVector;

/** InfoPanel for PdVector.*/
public class PdVector_IP extends PsPanel
	implements 	TextListener{
   /** Vector to show in InfoPanel.*/
	protected PdVector	m_vector;	

   /** Length of item list.*/
	protected int 			m_length;

   /** Vector representation panel.*/
	protected Panel	 	m_pVector;

   /** Items in vector.*/
	protected TextField[] m_text;

   /** Accuracy of showing vector values. */
	protected double 		m_shownAccuracy = 1.0e6;

   /** Do not act on text field editing if false (update call).*/
	private boolean			m_bInteractive = true;
/////////////////////////////////////////////////////////////////////////
//// METHODS//////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////
	
   /** Constructor. */
	public PdVector_IP(){
		// Subclasses must call init themselves. Without it m_pVector and m_lTitle stay null, and
		// setLength and setEnabled fail.
		super();
		// Initialize GUI elements because this class is instantiated directly.
		if (getClass() == PdVector_IP.class)
			init();
	}

   /** Set vector to show.*/
	public boolean setVector(PdVector vector){
		if(vector == null){
			PsDebug.warning("missing argument");
			return false;
		}

		// The length is adjusted first. If it is refused (more than 5 entries), the previous
		// vector stays assigned and shown.
		if(!setLength(vector.getSize())){		
		 	PsDebug.warning("invalid length");
			return false;
		}
	
		m_vector = vector;
		update(m_vector);
		return true;
	}
	
   /** Get displayed vector.*/
	public PdVector getVector(){
		return m_vector;		
	}
	
   /** Update VectorPanel.*/
	public boolean update(Object event){
		if(event == null){
			PsDebug.warning("missing event");
			return false;
		}
		if(m_vector == null) {
			PsDebug.warning("missing vector");
			return false;
		}
		if(event == m_vector){
			// Clearing the flag keeps textValueChanged from writing the displayed text back into
			// the vector. Values are rounded to six decimals for display, e.g. 0.123456789 shows
			// as 0.123457.
			m_bInteractive = false;		
			// update text representation.
			
			for(int i=0; i<m_length; i++)
			 	m_text[i].setText(String.valueOf(Math.rint(m_shownAccuracy*m_vector.getEntry(i))/m_shownAccuracy));

			m_bInteractive = true;
			return true;
		}
		// Events from anything other than the shown vector go on to PsPanel.
		return super.update(event);
	}

   /** Init the class.*/
	public void init(){
		super.init();
		// define layout
  		setLayout(new GridLayout(1,2));
		m_lTitle = new Label();
		add(m_lTitle);
		
		// create panel to place vector items.
		m_pVector = new Panel();
		add(m_pVector);
	}

   /** Catch changes in a textfield.*/
	public void textValueChanged(TextEvent evt){
		if(!m_bInteractive)
			return;

		if(m_vector == null){
			PsDebug.warning("missing vector, return");
			return;
		}

		// see which textfield was changed.
		Object obj = evt.getSource();
		for(int i=0; i<m_length; i++){
			if(obj == m_text[i]){
				String str = m_text[i].getText();
				if((str==null) || (str.equals("")))
					return;
				try {
					// Every text change writes the parsed value into the vector, not only Enter.
					// Partial input such as "1." already sets 1.0.
					double val= (new Double(str)).doubleValue();
					m_vector.setEntry(i, val);
					m_parent.update(this);
				} 
	 			catch (NumberFormatException e){
	 				PsDebug.warning("wrong format = "+str);
	 				return;
	 			}
 				
 				return;	
			}
		}
	}

   /** Define dis- or enable state of this panel.*/
	public void setEnabled(boolean flag){
		super.setEnabled(flag);
		m_lTitle.setEnabled(flag);
		for(int i=0; i<m_length; i++){
		 	m_text[i].setEnabled(flag);
		}
	}

   /** Set length of displayed vector.*/		
	protected boolean setLength(int length){
		// m_length starts at 0, so a vector of size 0 needs no fields.
		if(length == m_length)
			return true;
		if(length>5){
			PsDebug.warning("vector length="+length+" too large");
			return false;
		}
		
		m_length = length;
		m_pVector.removeAll();	
		if(m_text == null || m_text.length != m_length) {
			if(m_text != null){
				// Old fields are detached before they are replaced, so they can no longer send
				// text events here.
				for(int i=0; i<m_text.length; i++)
				 	m_text[i].removeTextListener(this);
			}
			m_pVector.setLayout(new GridLayout(1,m_length));
	
			m_text = new TextField[m_length];
			for(int i=0; i<m_length; i++){
				m_text[i] = new TextField();
				m_text[i].addTextListener(this);
				m_pVector.add(m_text[i]);
			}
			m_pVector.validate();
			return true;
		}
		return true;
	}
}
