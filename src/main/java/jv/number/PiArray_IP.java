package jv.number;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.vecmath.P_Vector;
import jv.vecmath.PiVector;

 /** InfoPanel for 2-dim arrays stored as vector of integer vectors PiVectors.
  * TextField editing is done on PiArray item directly.
  */
public class PiArray_IP extends PsPanel
	implements	ActionListener,
				AdjustmentListener,
				ItemListener
{
   /** Vectors to display.*/
	protected PiVector[] m_vector;

   /** Scroll bar to browse through a long list of vectors.*/
	protected Scrollbar m_scroll;
	
   /** Panel holding column headers and text fields.*/
	protected Panel m_coordPanel;
	
   /** Matrix to hold displayed vectors in text 
    * fields: [ row num ][ column num ]
    */
	protected TextField[][] m_text;
	
   /** Heading of columns.*/
	protected Label[]	m_headerLabel;
	
   /** Header of rows.*/
	protected Checkbox[]	m_indexLabel;
		
   /** Index of first displayed element.*/
	protected int 		m_index = 0;

   /** Number of displayed columns.*/
	protected int 		m_shownDim = 0;

   /** Number of displayed rows.*/
	protected int 		m_shownVectors = 0;

   /** Maximum number of columns.*/
	protected int		m_maxVisibleDim = 5;

   /** Maximum number of displayed rows.*/
	protected int		m_maxVisibleVectors = 5;

   /** Lower bound for displayed numbers.*/
	protected int m_minValue = Integer.MIN_VALUE;

   /** Upper bound for displayed numbers.*/
	protected int m_maxValue = Integer.MAX_VALUE;
/////////////////////////////////////////////////////////////////////////
//// METHODS//////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////
	
   /** Change of scroll bar state has been detected.*/
	public void adjustmentValueChanged(AdjustmentEvent e){
		if(e.getSource() == m_scroll){
			// Scrolling to the same position does nothing.
			if(m_index == m_scroll.getValue())
				return;
			
			int 		min;
			PiVector vector;
				
				// Row i shows m_vector[i + m_index]. The scroll range set in setVector keeps i +
				// m_index below numVectors.
				m_index = (m_scroll.getValue());
				
				// update contents of labels and fields lying in scroll window
				for(int  i = 0; i < m_shownVectors ; i++){
					vector = m_vector[i + (m_index)];
					m_indexLabel[i].setLabel(String.valueOf(i + m_index));
					m_indexLabel[i].setState(vector.hasTag(1));
					min = Math.min(m_shownDim, vector.getSize());
					int j;					
					for( j = 0; j < min ; j++){
						// Values outside the bounds from setBounds show as empty fields. Columns
						// past the vector's size are emptied as well.
						if(m_minValue <= vector.m_data[j] && vector.m_data[j] <= m_maxValue)
				 			m_text[i][j].setText(String.valueOf(vector.m_data[j]));
						else
				 			m_text[i][j].setText("");

					}
					for(j = min; j < m_shownDim; j++)
					 	m_text[i][j].setText("");
				}	
			return;
		}
	}

   /** Create PiArray_IP to show arrays for a max of maxVisibleVectors
    * and maxVisibleDim. Both parameters can be larger than the actual
    * shown data.
    */
	public PiArray_IP(int maxVisibleVectors, int maxVisibleDim){
		super();

		// Both limits fix the number of checkboxes and text-field rows for the lifetime of the
		// panel. They must be set before init runs.
		m_maxVisibleVectors = maxVisibleVectors;
		m_maxVisibleDim 	  = maxVisibleDim;
		
		// Initialize GUI elements because this class is instantiated directly.
		if (getClass() == PiArray_IP.class)
			init();
	}

   /** Check state of checkbox for marked vectors.*/
	public void itemStateChanged(ItemEvent evt){
		Object obj = evt.getSource();
		for(int i = 0; i < m_shownVectors; i++){
			if(obj == m_indexLabel[i]){
				// Row i refers to vector i + m_index. Tag 1 marks that vector, and the parent is
				// told so it can react.
				P_Vector lastActual = m_vector[i + m_index];
				if(m_indexLabel[i].getState()){
					lastActual.setTag(1);
				}
				else
					lastActual.clearTag(1);
					
				if(m_parent != null)
					m_parent.update(this);
				else
					PsDebug.warning("missing parent");
				return;
			}
		}
	}

   /** Fill InfoPanel with actual contents.
    * @param vector object containing PiVectors to display
    * @param numVectors actual size of vector array
    * @param numDim  length of displayed vectors
    * @param names   column names to display
    */	
	public void setVector(PiVector[] vector, String[] names,int numVectors, int numDim){
		// A negative numDim means all visible columns.
		if(numDim<0)  numDim = m_maxVisibleDim;
		// names must hold at least as many entries as there are shown columns.
		if((names == null) || (vector == null)){
			PsDebug.warning("missing or empty argument");
			return;
		}

		// The array is kept by reference, so edits in the text fields change the caller's
		// PiVectors directly.
		m_vector = vector;
		// set new number of visible coordinates per vector
		if(!setNumOfEntries(numVectors, numDim)){
			PsDebug.error("invalid length",this);
			return;
		}

		// The first index is clamped so a full window fits, then it becomes the scroll value.
		// Example: with 12 vectors and 5 shown, the index is at most 7. A Scrollbar maximum of 8
		// with visible amount 1 gives values 0..7. With fewer vectors than rows, both index and
		// range are 0.
		if(m_index>= numVectors-m_shownVectors)
			m_index = Math.max(0, numVectors-m_shownVectors);
		
		// initialize slider
		m_scroll.setValues(m_index, 1, 0, Math.max(0, numVectors-m_shownVectors+1));
			
		// set header names
		for(int j = 0;j<m_shownDim; j++)
			m_headerLabel[j].setText(names[j]);

		int min;
			for(int i = 0; i < m_shownVectors; i++){
				m_indexLabel[i].setLabel(String.valueOf(i + m_index));
				m_indexLabel[i].setState(m_vector[i + m_index].hasTag(1));
				min = Math.min(m_shownDim,m_vector[i + m_index].getSize());
				int j;
				for( j = 0; j < min ; j++)
				 	m_text[i][j].setText(String.valueOf(m_vector[i + m_index].m_data[j]));
				for(j = min; j < m_shownDim; j++)
				 	m_text[i][j].setText("");
			}
		// erase unvisible fields
		if(m_shownVectors<m_maxVisibleVectors){
			for(int v=m_shownVectors; v<m_maxVisibleVectors; v++){
				m_indexLabel[v].setLabel("");
				m_indexLabel[v].setState(false);
				for(int k=0; k<m_shownDim;k++)
			 		m_text[v][k].setText("");
		 	}
		}
	}
	

   /** Set parent.*/
	public void setParent(PsUpdateIf parent){
		super.setParent(parent);
	}

   /** Get update on information state of related object(s).*/
	public boolean update(Object event){
		if(m_parent == null){
			PsDebug.warning("missing parent");
			return true;
		}
		// Only an event from the parent refreshes the fields. Other events go to PsPanel.
		if(event == m_parent){
			int min;
			int indexI=0, indexJ=0;	
			try{
					for(indexI = 0; indexI < m_shownVectors; indexI++){
						PiVector vector = m_vector[indexI + m_index];
						m_indexLabel[indexI].setLabel(String.valueOf(indexI + m_index));
						m_indexLabel[indexI].setState(vector.hasTag(1));
						min = Math.min(m_shownDim, vector.getSize());
						for( indexJ = 0; indexJ < min ; indexJ++){
							if(m_minValue <= vector.m_data[indexJ] && vector.m_data[indexJ] <= m_maxValue)
				 				m_text[indexI][indexJ].setText(String.valueOf(vector.m_data[indexJ]));
							else
				 				m_text[indexI][indexJ].setText("");
						}
						for(indexJ = min; indexJ < m_shownDim; indexJ++)
					 		m_text[indexI][indexJ].setText("");
					}
				
			} catch (NumberFormatException e){
				PsDebug.warning("wrong format = "+m_text[indexI][indexJ].getText());
				return false;
			}
			return true;
 			
		}
		return super.update(event);
	}

   /** Catch && parse string entered in a textfield. */
	public void actionPerformed(ActionEvent evt){
		// see which action event fired
 		Object obj = evt.getSource();
 		
 		for(int i = 0; i < m_shownVectors; i++){
 			PiVector vector = m_vector[i +  m_index];
 			for(int j = 0; j < m_shownDim ; j++){
 				if(obj == m_text[i][j]){
 					// Editing a column past the vector's end first sets its size to j+1, so the
 					// write below stays in range. Example: size 2 and j=3 gives size 4.
 					if(j>=vector.getSize()){
 						vector.setSize(j+1);
 						PsDebug.warning("empty field edited, j="+j);
 					}
 					try {
						int val= (Integer.parseInt(m_text[i][j].getText()));
						// A value outside the bounds is not stored, and the field is reset to the
						// stored entry.
						if(m_minValue <= val && val <= m_maxValue)
							vector.m_data[j] = val;
						else{
							PsDebug.warning("value out of range = "+val);
							m_text[i][j].setText(String.valueOf(vector.m_data[j]));
						}
					} 
			
	 				catch (NumberFormatException e){
	 					PsDebug.warning("wrong format = "+m_text[i][j].getText());
	 					return;
	 				}

					// The parent is notified after both accepted and rejected values, so a parent
					// must be set.
					m_parent.update(this);
 					return;
 				}
 			}
		}
	}

   /** Change number of list entries.*/
	public boolean setNumOfEntries(int numVectors, int numEntries){
		// -1 means the visible maximum, for rows and for columns.
		if(numVectors == -1)
			numVectors = m_maxVisibleVectors;
		if(numEntries == -1)
			numEntries = m_maxVisibleDim;
			

		// The comparison uses clamped counts. Example: with a maximum of 5 rows, going from 8 to
		// 10 vectors keeps the existing fields.
		if(m_shownDim == Math.min(m_maxVisibleDim, numEntries) && 
		   m_shownVectors == Math.min(m_maxVisibleVectors, numVectors)) 
			return true;
	
		if(numVectors>m_maxVisibleVectors){
		}
		if(numEntries>m_maxVisibleDim){
		}
	
		// m_coordPanel is created in init, so init must have run before this.
		m_coordPanel.removeAll();
		m_shownVectors  = Math.min(m_maxVisibleVectors, numVectors);
		m_shownDim 		 = Math.min(m_maxVisibleDim,numEntries);
		// One header row plus m_maxVisibleVectors field rows, however many rows are filled, so the
		// grid keeps its size.
		m_coordPanel.setLayout(new GridLayout (m_maxVisibleVectors+1, m_shownDim));

		m_headerLabel = new Label[m_shownDim];
		for(int k=0;k<m_shownDim; k++){
			m_headerLabel[k] = new Label("",Label.CENTER);
			m_coordPanel.add(m_headerLabel[k]);
		}
		// Fields are rebuilt for every row, including unused ones. The old fields are only removed
		// from the panel.
		m_text = new TextField[m_maxVisibleVectors][];
		for(int i=0;i<m_maxVisibleVectors; i++){	
			m_text[i] = new TextField[m_shownDim];
			for(int j=0; j<m_shownDim; j++){
				m_text[i][j] = new TextField(10);
				m_text[i][j].addActionListener(this);
				m_coordPanel.add(m_text[i][j]);
			}
		}
		m_coordPanel.validate();
		return true;
	}
	
   /** Set text fields for displayed data to only allow 
    * numbers between minValue and maxValue.
    */
	public void setBounds(int minValue, int maxValue){
		// An inverted range is ignored and the old bounds stay. Bounds apply to display and
		// editing, not to data already stored.
		if(minValue>maxValue)
			return;	
		m_minValue = minValue;
		m_maxValue = maxValue;
		
	}

   /** Init the IP.*/
	public void init(){
		super.init();		
		// define layout
		setLayout(new BorderLayout());
		Container container = new Panel();
		// create a special label for scroll objects
		container.setLayout(new BorderLayout());
		container.add("North", new Label(PsConfig.getMessage("Index"), Label.RIGHT));
		m_scroll = new Scrollbar(Scrollbar.VERTICAL);
		m_scroll.addAdjustmentListener(this);
		container.add("West", m_scroll);
		Container subContainer = new Panel();
		// One checkbox per possible row, fixed by the maximum given to the constructor.
		subContainer.setLayout(new GridLayout(m_maxVisibleVectors, 1));
		m_indexLabel = new Checkbox[m_maxVisibleVectors];
		for(int i=0; i<m_maxVisibleVectors; i++){
			m_indexLabel[i] = new Checkbox(String.valueOf(i));
			m_indexLabel[i].addItemListener(this);
			subContainer.add(m_indexLabel[i]);
		}
		container.add("Center", subContainer);
		
		// create panel to place vector items.
		m_coordPanel = new Panel();
		
		// add special labels
		add("West", container);
		
		add("Center",m_coordPanel);
	}
}
