package jv.number;

import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.vecmath.PiVector;

/** InfoPanel for PiVector.*/
public class PiVector_IP extends PsPanel
	implements 	TextListener{

   /** Vector to show in infoPanel.*/
	protected PiVector m_vector;	

   /** Length of item list.*/
	protected int 	m_length;

   /** Vector representation panel.*/
	protected Panel 	m_pVector;

   /** Items of displayed vector in fields.*/
	protected TextField[] m_text;

   /** Do not act on text field editing if false.
    * This happend during update with shown vector.
    */
	private boolean	m_bInteractive = true;
/////////////////////////////////////////////////////////////////////////
//// METHODS//////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////
	
   /** Create PiVector_IP.*/
	public PiVector_IP(){
		super();
		// Initialize GUI elements because this class is instantiated directly.
		if (getClass() == PiVector_IP.class)
			init();
	}

   /** Set vector to show in infoPanel.
    * @param vector vector to be shown in InfoPanel.
    */	
	public boolean setVector(PiVector vector){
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
	public PiVector getVector(){
		return m_vector;		
	}

	/** Update PiVector_IP.*/
	public boolean update(Object event) {
		if(event == null){
			PsDebug.warning("missing event");
			return false;
		}
		if(m_vector == null) {
			PsDebug.warning("missing vector");
			return false;
		}
		if(event == m_vector){
			// Clearing the flag keeps textValueChanged from writing the displayed values back into
			// the vector.
			m_bInteractive = false;			
			for(int i=0; i<m_length; i++){
			 	m_text[i].setText(String.valueOf(m_vector.getEntry(i)));
		 	}
		
			m_bInteractive = true;
			return true;
		}
		
		return super.update(event);
	}

   /** Init the class.*/
	public void init(){
		super.init();
		// define layout
  		setLayout(new GridLayout(1,2));
		addTitle("");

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
					// Every text change writes into the vector. Input such as "-" or "1.5" throws
					// here and is only logged, leaving the entry unchanged.
					int val= (new Integer(str)).intValue();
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
	public boolean setLength(int length){	
		// m_length starts at 0, so a vector of size 0 needs no fields.
		if(length == m_length)
			return true;
			
		if(length>5){
			PsDebug.warning("vector length="+length+" too large");
			return false;
		}
		m_length = length;

		// remove old textfields
		m_pVector.removeAll();

		// Old fields are detached before they are replaced, so they can no longer send text events
		// here.
		if(m_text == null || m_text.length != m_length) {
			// create new textfields
			if(m_text != null)
				for(int i=0; i<m_text.length; i++)
				 	m_text[i].removeTextListener(this);
				
			m_pVector.setLayout(new GridLayout(1,m_length));
	
			m_text = new TextField[m_length];
			for(int i=0; i<m_length; i++){
				m_text[i] = new TextField();
				m_text[i].addTextListener(this);
				m_pVector.add(m_text[i]);
			}
			m_pVector.validate();
		}
		// This refreshes from the vector currently held. When called from setVector, that is still
		// the previous vector, or null, which only logs "missing vector". setVector refreshes
		// again after assigning the new one.
		update(m_vector);
		return true;
	}
}
