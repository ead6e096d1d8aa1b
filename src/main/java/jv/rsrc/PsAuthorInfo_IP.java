/*
 * Provides an AWT panel for editing a PsAuthorInfo, showing one author at a time in text fields
 * picked by an index Choice numbered 1 to 10. Edits are kept in m_infoStore, a per-field buffer of
 * ten slots, until accept writes them to the model. Switching the index saves the visible fields
 * into the slot of the old index and loads the slot of the new one. update pulls the model's
 * authors into the buffer and fields whenever the event is the model itself. setParent must supply
 * the PsAuthorInfo first, since itemStateChanged and update return early while no model is set.
 */
package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

public final class PsAuthorInfo_IP extends PsPanel implements ItemListener {

	protected PsAuthorInfo m_authorInfo;
	
	protected Panel m_pAuthor;
	protected Panel m_pAffiliation;
	protected Label m_lAuthor;
	/**
	 * Number of slots in use in the panel; it can be one more than the model's count so that an
	 * empty slot is offered.
	 */
	protected int m_numAuthors;
	/**
	 * Upper bound on editable authors: it is the length of every buffer row and the number of
	 * Choice entries.
	 */
	protected static final int m_maxNumAuthors = 10;
	protected int m_currAuthorInd;
	protected Choice m_cAuthorIndex;

	protected Label 			m_lInfo[];
	protected TextComponent 	m_tInfo[];

	/**
	 * Indexed as m_infoStore[code][slot], one row per field code with ten slots; text moves
	 * between it and m_tInfo slot by slot.
	 */
	protected String[][] m_infoStore;

	public PsAuthorInfo_IP() {
		
		super();
		
		this.setInsetSize(0);
		this.setLayout(new BorderLayout());
		
		m_lInfo = new Label[PsAuthorInfo.getNumCodes()];
		m_tInfo = new TextComponent[PsAuthorInfo.getNumCodes()];
		
		// Storage
		m_infoStore = new String[PsAuthorInfo.getNumCodes()][];
		
		m_lInfo[PsAuthorInfo.FIRST_NAME] 	 = new Label("First Name");
		m_lInfo[PsAuthorInfo.LAST_NAME] 	 = new Label("Last Name");
		m_lInfo[PsAuthorInfo.ORGANIZATION] 	 = new Label("Organization");
		m_lInfo[PsAuthorInfo.ADDRESS] 		 = new Label("Address");
		m_lInfo[PsAuthorInfo.EMAIL] 		 = new Label("Email");
		m_lInfo[PsAuthorInfo.URL] 			 = new Label("Url");

		int i = PsAuthorInfo.getNumCodes() - 1;
		do {
			// The address gets a multi-line area of 4 rows and 80 columns; every other code gets a
			// single-line field.
			if (i==PsAuthorInfo.ADDRESS)
				m_tInfo[i] = new TextArea(4,80);
			else
				m_tInfo[i] = new TextField();
			m_infoStore[i] = new String[m_maxNumAuthors];
		}while (--i >= 0);
		
		m_lAuthor = new Label("Author");
		m_lAuthor.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		
		m_cAuthorIndex = new Choice();
		int ind = 0;
		// Choice labels are 1-based, so the entry labelled k selects slot k-1.
		do { m_cAuthorIndex.addItem( String.valueOf(ind+1));
		} while( ++ind < m_maxNumAuthors );
		m_currAuthorInd = 0;
		m_cAuthorIndex.addItemListener(this);
		
		init();
	} 

    public void itemStateChanged(ItemEvent evt) {

		if(m_authorInfo == null) return;
		if(evt.getSource() == m_cAuthorIndex) {
			//  Store old input into string array.
			int i = PsAuthorInfo.getNumCodes() - 1;
			do {m_infoStore[i][m_currAuthorInd] = m_tInfo[i].getText();
			} while ((--i) >= 0);
			
			// Get current index and set new text.
			m_currAuthorInd = m_cAuthorIndex.getSelectedIndex();
			// Picking an index past the used slots raises the count, e.g. choosing the entry
			// labelled 5 with two authors sets the count to five.
			if (m_currAuthorInd>=m_numAuthors)
				setNumAuthors(m_currAuthorInd+1);
			i = PsAuthorInfo.getNumCodes() - 1;
			do {
				if ( m_infoStore[i][m_currAuthorInd] != null)
					m_tInfo[i].setText(m_infoStore[i][m_currAuthorInd]);
				else m_tInfo[i].setText("");
			} while ((--i) >= 0);
			return;
		}
	}
	
	public void setParent(PsUpdateIf parent) {
		
		super.setParent(parent);
		// The cast requires parent to be a PsAuthorInfo; any other type throws ClassCastException.
		m_authorInfo =	(PsAuthorInfo)parent;
	}
    	
    public void accept() {
		//  Store old input into string array.
		int i = PsAuthorInfo.getNumCodes() - 1;
		do {
			// Saves the visible fields first so that edits to the current author are not lost.
			m_infoStore[i][m_currAuthorInd] = m_tInfo[i].getText();
		} while(--i >= 0);

		// Update authorInfo with not empty entries.
		int numAuthors = 0;				
		// Authors with an empty last name are dropped; e.g. buffered last names A, empty and C
		// give a model with two authors taken from slots 0 and 2.
		for (int ind = 0; ind<m_numAuthors; ind++) {
			if (!m_infoStore[PsAuthorInfo.LAST_NAME][ind].equals(""))
				numAuthors++;	
		}
		// The model is resized before copying because setInfo ignores indices at or past its
		// author count.
		m_authorInfo.setNumAuthors(numAuthors);
		int currInd = 0;
		for (int ind = 0; ind<m_numAuthors; ind++) {
			if (!m_infoStore[PsAuthorInfo.LAST_NAME][ind].equals("")) {
				i = PsAuthorInfo.getNumCodes() - 1;
				do {
					m_authorInfo.setInfo(currInd, i, m_infoStore[i][ind]);
				} while(--i >= 0);
				currInd++;	
			}
		}
	}

	public boolean update(Object evt) {
		
		if(m_authorInfo == null) {
			PsDebug.warning("missing display"); return false;
		}
		if (evt == m_authorInfo) {
			setNumAuthors(m_authorInfo.getNumAuthors());
			if (m_numAuthors>0) {
				// Take the selected author as current.
				m_currAuthorInd = m_authorInfo.getSelectedAuthor();
				if (m_currAuthorInd != m_cAuthorIndex.getSelectedIndex())
					m_cAuthorIndex.select(m_currAuthorInd);
				int i = PsAuthorInfo.getNumCodes() - 1;
				do {
					String info = m_authorInfo.getInfo(m_currAuthorInd, i);
					if(info != null) m_tInfo[i].setText(info);
					else m_tInfo[i].setText("");
					// Copy input to storage.
					for (int ind=0; ind<m_numAuthors; ind++) {
						if (m_authorInfo.getInfo(ind,i)!=null)
							m_infoStore[i][ind] = m_authorInfo.getInfo(ind,i);
						else
							m_infoStore[i][ind] = "";
					}
				} while((--i) >= 0);
			} else {
				// Set empty field for new insertion.
				int i = PsAuthorInfo.getNumCodes() - 1;
				do { m_tInfo[i].setText("");
				} while((--i) >= 0);
				// With no authors the panel still offers one empty slot for a new entry, so the
				// count becomes one.
				setNumAuthors(m_authorInfo.getNumAuthors()+1);			
			}
		}
		return super.update(evt);
	}
	
	private void setNumAuthors(int num){
		// Set the number of displayables authors.
		m_numAuthors = num;
		
		// Reset the current index if it is out of range.
		if (m_currAuthorInd >= m_numAuthors) {
			// The Choice is moved along with the index so that the display and the buffer slot
			// stay in step.
			m_currAuthorInd = 0;
			m_cAuthorIndex.select(m_currAuthorInd);
		}
		
		//  Erase exesive info.
		int i = PsAuthorInfo.getNumCodes() - 1;
		do { 
			// Slots from num up to the maximum are blanked, so switching to them later shows empty
			// fields instead of old text.
			for (int ind=m_numAuthors; ind<m_maxNumAuthors; ind++)
				m_infoStore[i][ind] = ""; 
		} while(--i >= 0);		
	}

	public void init() {
		
		super.init();
		this.setLayout(new PsStackLayout(1));
		
		// ---------- First Name / Last Name ----------
		m_pAuthor = new Panel();
		m_pAuthor.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL));

			Panel pAuthor = new Panel();
			pAuthor.setLayout(new BorderLayout());
			pAuthor.add( BorderLayout.NORTH, m_lAuthor);
		m_pAuthor.add("Left Fill", pAuthor);
		
			PsPanel pNames = new PsPanel();
			pNames.setLayout(new PsStackLayout(3));
				
				// Index select.
				Panel pIndex = new Panel();
				pIndex.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL, 0));

					Panel pChoice = new Panel();
					pChoice.setLayout( new java.awt.GridLayout(2,1) );
						Label index = new Label("Index");
						pChoice.add( index);
						pChoice.add( m_cAuthorIndex);
				
				pIndex.add("Left Fill", pChoice);
				
					Panel pName = new Panel();
					pName.setLayout(new GridLayout(2,2));
					pName.add(m_lInfo[PsAuthorInfo.FIRST_NAME]);
					pName.add(m_lInfo[PsAuthorInfo.LAST_NAME]);
					pName.add(m_tInfo[PsAuthorInfo.FIRST_NAME]);
					pName.add(m_tInfo[PsAuthorInfo.LAST_NAME]);
				pIndex.add("Right Fill*4", pName);
			
			pNames.add( pIndex);
			
			// Other info.
			for(int i = 2; i < PsAuthorInfo.getNumCodes(); i++) {
				
				Panel pAfiliation = new Panel();
				pAfiliation.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL, 0));

					Panel pLabel = new Panel();
					pLabel.setLayout(new BorderLayout());
						pLabel.add( BorderLayout.NORTH, m_lInfo[i]);
					pAfiliation.add("Left Fill", pLabel);
					
					Panel pField = new Panel();
					pField.setLayout(new BorderLayout());
						pField.add( BorderLayout.NORTH, m_tInfo[i]);
					pAfiliation.add("Right Fill*4", pField);
				
				pNames.add( pAfiliation);
			}
		pNames.addLine(1);
		m_pAuthor.add("Right Fill*4", pNames);
		
		this.add(m_pAuthor);

	}
}
