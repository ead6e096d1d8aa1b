package jv.objectGui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;

/**
 * Tab strip drawn by hand with a null layout; holds at most m_maxNumTabs tabs, whose pixel extents
 * are in arrBeg and arrEnd.
 */
class PsTabsHeader extends Panel { 

	protected Font 				normalFont;
	protected	Font 				boldFont;
	protected FontMetrics fmBoldFont;
	// Numbers for determining x-position of labels.
	protected static int 	XTitle = 4, YTitle = 2;
	protected int 	m_width, m_height, m_tabHeight;
	protected String[] 	arrName;
	protected int[] 		arrEnd, arrBeg;
	protected int 		selected = 0;
	protected static int selUpper = 2;		// Distance of upwards end of selected tab.
	protected static int lineWidth 	= 1, horRound = 1, 
							verRound 	= 1;	// rounding of borders
	
	protected Dimension m_size;
	protected	int m_oldWidth	= 0, m_oldHeight 		= 0;

	/** Number of tabs in the panel header.*/
	protected int 	m_numTabs;

	/** Maximum number of tabs allowed.*/
	protected int m_maxNumTabs = 9;

	/** Back reference to Tab panel.*/
	protected PsTabPanel m_tabPanel;

	/** Flag to force repainting of header.*/
	protected boolean m_modified = false;



	/** Constructor of class Panel.*/
	PsTabsHeader(PsTabPanel panel) {
		super();
		// Register listener with header
		this.addMouseListener(new PsTabsHeader_MA(this));
		m_tabPanel	= panel;	
		normalFont	= PsConfig.getFont(PsConfig.FONT_TEXT);
		boldFont		= PsConfig.getFont(PsConfig.FONT_HEADER2);
		fmBoldFont  = super.getFontMetrics(boldFont);
		// Tab strip height is the bold font height plus 9 pixels.
		m_tabHeight 				  = fmBoldFont.getHeight() + 9;

		// Arrays are sized once here; m_maxNumTabs must not be raised later past their length.
		arrName = new String[m_maxNumTabs];
		arrEnd  = new int[m_maxNumTabs];
		arrBeg  = new int[m_maxNumTabs];
		super.setLayout(null);
	}	




  /**
	 * Determine minimum size a panel must have, which is the preferred size.
	 * @return minimum size.
	 */
	public Dimension minimumLayoutSize() {
		return getPreferredSize();
	}
	
 
 /**
	* This method adds a new Panel to the Panels array.
	* @param name Panel name of new Panel.
	* @param panel panel to be added.
	*/
	protected void addPanel(String name, Panel panel) {
		if(m_numTabs >= m_maxNumTabs) {
			PsDebug.warning("too many tabs, numTabs = "+m_numTabs);
			return;
		}
		// Check for duplicates.	
		for(int i=0; i<m_numTabs; i++) {
				// A duplicate name is ignored silently.
				if(arrName[i].equals(name)) return;   
		}
		arrName[m_numTabs] = name;
		m_numTabs++;
		// Forces paint to recompute the tab extents.
		m_modified = true;
	} // addPanel

 
  /**
	 * Overwritten paint() method.
	 * @param g Graphic space panel paints on.
	 */ 
	public void paint(Graphics g) {
		Dimension d = getSize();
		if(d.width == 0 || d.height == 0 || m_numTabs == 0) return;
  
		if(d.width != m_oldWidth || d.height != m_oldHeight || m_modified) {
			m_modified = false;	
			m_oldWidth	= d.width;
			m_oldHeight = d.height;
			m_width = d.width;
			m_height = d.height;
			// Example: width 300 with 3 tabs gives tabWidth 100 and extents 0..102, 102..202,
			// 202..302; the integer-division remainder is left unused at the right.
			int tabWidth = m_width / m_numTabs;
			arrBeg[0] = 0;
			arrEnd[0] = tabWidth+2;
			for(int k=1; k<m_numTabs; k++) {
				// Recomputing overwrites the 2-pixel widening that show and the mouse handler
				// apply to the selected tab.
				arrBeg[k] = arrEnd[k-1];
				arrEnd[k] = arrBeg[k] + tabWidth;
			}
		}
	
		g.setColor(super.getBackground());
		// Only the tab strip area is cleared, not the whole panel.
		g.fillRect(0,0,m_width,m_tabHeight+1);
		int offset;
		for(int i=0; i<m_numTabs; i++) {
			// Selected tab is drawn higher than the others.
			if(i == selected) {
				g.setFont(boldFont);
				offset = 0;
			} else {
				g.setFont(normalFont);
				offset = 2;
			}
			g.setColor(Color.darkGray);
			g.drawLine(arrEnd[i]-2, offset+2, arrEnd[i]-2, m_tabHeight-2);
			g.setColor(Color.black);
			g.drawLine(arrEnd[i]-1, offset+2, arrEnd[i]-1, m_tabHeight-2);
			// All labels use the bold font's ascent, so normal and bold labels share one baseline.
			g.drawString(arrName[i], arrBeg[i] + 6, offset + 4 + fmBoldFont.getAscent());
			g.setColor(Color.white);
			g.drawLine(arrBeg[i], offset+2, arrBeg[i], m_tabHeight);
			g.drawLine(arrBeg[i]+1, offset+1, arrEnd[i]-3, offset+1);
			g.setColor(Color.lightGray);
			g.drawLine(arrBeg[i]+1, offset+2, arrBeg[i]+1, m_tabHeight);
			g.drawLine(arrBeg[i]+2, offset+2, arrEnd[i]-3, offset+2);
		}

		// Draw line underneath in case selected is not at beginning
		// or ending of selection vector.
		g.setColor(Color.darkGray);
		// Two passes: the first draws darkGray at m_tabHeight-2, then the colour switches to white
		// for the line at m_tabHeight-1.
		for(int i = 0; i<2; i++) {
			if(selected != 0) {
				g.drawLine(0, m_tabHeight-2+i, arrBeg[selected], m_tabHeight-2+i);
			}
			if(selected != m_numTabs-1) {
				g.drawLine(arrEnd[selected], m_tabHeight-2+i, m_width, m_tabHeight-2+i);
			}
			g.setColor(Color.white);
		}
	 }   // paint


	
 /**
	* Get current panel name the header page is referring to.
	* @return current selected panel name.
	*/
	public String getCurrentPanel() {
		// arrName is never cleared, so with no tabs this returns null or a name left over from
		// before.
		return arrName[selected];
	}
	


 /** 
	* Select requested tab.
	* @param name Name of panel to switch to.
	*/
	protected void show(String name) {
		int id = -1;
		for(int j=0; j<m_numTabs; j++) {
			if(arrName[j].equals(name)) {
				id = j;
				break;
			}
		}
		if(id < 0 || id > m_numTabs) {
			PsDebug.warning("panel not found = "+name);
			return;
		}
		// Remove effect from previous selection.
		arrBeg[selected] += 2;
		arrEnd[selected] -= 2;
		selected = id;
		// Draw selected effect.
		arrBeg[selected] -= 2;
		arrEnd[selected] += 2;
		// getGraphics is null while the panel is not displayable; in that case nothing is drawn
		// until the next paint.
		Graphics g = super.getGraphics();
		if(g != null) paint(g);
	}



 /** 
	* Get preferred size of panel. This size is always fixed apart from the
	* insets of the parent.
	* @return corresponding dimension.
	*/ 
	public Dimension getPreferredSize() {
		// Requires the header to be added to a parent already, else getParent() is null.
		Insets insets = getParent().getInsets();
		return new Dimension(	insets.left + insets.right + 100,
													insets.top + insets.bottom +20); 
	}


	/** 
	* Clear and initialize this panel.
	*/
	public void init() {
		// Only the count is reset; stored names and the selected index stay.
		m_numTabs = 0;
	}


	/** 
	 * Remove panel with specified name from this panel.
	 * @param name name of panel.
	 */
	protected void removePanel(String name) {
		int id=-1;
		for(int j=0; j<m_numTabs; j++) {
		 if(arrName[j].equals(name)) {
			 id = j;
			 break;
		  }
		}
		if(id == -1) return;
		for(int j=id; j<m_numTabs-1; j++) {
			arrName[j] = arrName[j+1];
		}
		m_numTabs--;
		// Example: 4 tabs with tab 3 selected; removing tab 3 leaves 3 tabs, so selected becomes
		// 2. Removing a tab before the selected one shifts the selected index down by one.
		if(id < selected || (selected == m_numTabs && selected > 0)) selected--;
		m_modified = true;
	}


	// Procedures for selecting panels by pressing buttons on the header.
	static class PsTabsHeader_MA extends MouseAdapter {
		final PsTabsHeader tabsHeader;

		public void mousePressed(MouseEvent event) {
		  // Presses below the tab strip are ignored; the strict comparisons below also ignore the
		  // boundary pixels between tabs.
		  if(event.getY() >= tabsHeader.m_tabHeight) return;
		  for(int i=0; i<tabsHeader.m_numTabs; i++) {
		    if(tabsHeader.arrBeg[i] < event.getX() 
				&& event.getX() < tabsHeader.arrEnd[i]) {
			    if(i == tabsHeader.selected) return;
				tabsHeader.arrBeg[tabsHeader.selected] += 2;
			    tabsHeader.arrEnd[tabsHeader.selected] -= 2;
	
			    // The selection is set before showFromHeader, so getCurrentPanel already returns
			    // the new name during the updates it triggers.
			    tabsHeader.selected = i;
					
			    tabsHeader.m_tabPanel.showFromHeader(tabsHeader.arrName[tabsHeader.selected]);
			    
			    tabsHeader.arrBeg[tabsHeader.selected] -= 2;
			    tabsHeader.arrEnd[tabsHeader.selected] += 2;
			    tabsHeader.paint(tabsHeader.getGraphics());
			    break;
			  }
			} // for
		} // mousePressed

		PsTabsHeader_MA(PsTabsHeader header) {
			tabsHeader = header;
		}
	}

}// class PsTabsHeader
