/*
 * Shows a dialog with the resource title, license data and user data held as static fields of
 * PsJavaView. The constructor creates the labels and text fields, then init builds the layout: a
 * centred header at the top, a scrolling centre with title, license and user sections, and close
 * buttons at the bottom. setParent keeps the PsJavaView object, and update refills every text
 * field when that object is the event, then always passes the event on to the superclass. Values
 * flow only into the fields here; no method of this class copies them back.
 */
package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/**
 * Dialog panel class
 */
public final class PsJavaView_IP extends PsDialog {
	
    	/**
    	 * Set by setParent; used to recognise events from it, since the values shown are static
    	 * fields of PsJavaView.
    	 */
    	protected PsJavaView m_javaview;
	
    	/**
    	 * Wraps the whole form so a tall dialog can scroll; created in init.
    	 */
    	protected ScrollPane m_pane;
    	/**
    	 * Stack receiving the title, license and user sections in that order.
    	 */
    	protected PsPanel     p;
        protected Panel m_pTitle;
        protected Panel m_pLicense;
        protected Panel m_pUser;
	
	protected Label m_lTitle;
    	protected TextField m_tTitle;
	
    	protected Label m_lLicense;
    	protected Label m_lLicenseType;
    	protected TextField m_tLicenseType;
    	protected Label m_lLicenseId;
    	protected TextField m_tLicenseId;
    	protected Label m_lLicenseExpire;
    	protected TextField m_tLicenseExpire;
    	protected Label m_lUser;
    	protected Label m_lUserFirstName;
    	protected TextField m_tUserFirstName;
    	protected Label m_lUserLastName;
    	protected TextField m_tUserLastName;
    	protected Label m_lUserEmail;
    	protected TextField m_tUserEmail;
    	protected Label m_lUserUrl;
    	protected TextField m_tUserUrl;
	
	/**
	 * Constructor for class PsJavaView_IP.
	 */
	public PsJavaView_IP() {
	    	super(PsConfig.getFrame(),"JavaView Resource Information", true);
	    	// BorderLayout is needed for the North, Center and South placements made in init.
	    	setLayout(new BorderLayout());
	    	m_lTitle	= new Label("Title");
	    	m_lTitle.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	    	m_tTitle	= new TextField();
	    	m_lLicense	= new Label("License");
	    	m_lLicense.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	    	m_lLicenseType	= new Label("Type");
	    	m_tLicenseType	= new TextField();
	    	m_lLicenseId	= new Label("Id");
	    	m_tLicenseId	= new TextField();
	    	m_lLicenseExpire= new Label("Expire");
	    	m_tLicenseExpire= new TextField();
	    	m_lUser		= new Label("User");
	    	m_lUser.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	    	m_lUserFirstName= new Label("First Name");
	    	m_tUserFirstName= new TextField();
	    	m_lUserLastName	= new Label("Last Name");
	    	m_tUserLastName	= new TextField();
	    	m_lUserEmail	= new Label("Email");
	    	m_tUserEmail	= new TextField();
	    	m_lUserUrl	= new Label("Url");
	    	m_tUserUrl	= new TextField();
		// init runs only when the runtime class is exactly this one; since the class is final the
		// test always holds, so every instance is laid out at construction.
		if(this.getClass() == PsJavaView_IP.class) {
	    		init();
		}
	}

	/**
	 * Set parent of the panel, i.e. javaview object.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
	    	// Unchecked cast: any other PsUpdateIf type throws ClassCastException.
	    	m_javaview = (PsJavaView)parent;
	}	

	/**
	 * PsJavaView sends update method once it changes.
     	*/
    	public boolean update(Object event) {
		// Before setParent the update is refused with false.
		if (m_javaview== null) {
			PsDebug.warning("missing display");
			return false;
		} else {
	    		// Javaview is sending the update.
	    		if (event == m_javaview) {
		    		// Fill subfields here
	        		m_tTitle.setText(PsJavaView.m_title);
	       	 		// Values come from static fields, so every dialog shows the same data no
	       	 		// matter which instance sent the event.
	       	 		m_tLicenseType.setText(PsJavaView.m_licenseType);
	        		m_tLicenseId.setText(PsJavaView.m_licenseId);
	        		m_tLicenseExpire.setText(PsJavaView.m_licenseExpire);
	        		m_tUserFirstName.setText(PsJavaView.m_userFirstName);
	        		m_tUserLastName.setText(PsJavaView.m_userLastName);
	        		m_tUserEmail.setText(PsJavaView.m_userEmail);
	        		m_tUserUrl.setText(PsJavaView.m_userUrl);
	    		}
			// Always use a super.update method finally.
			return super.update(event);
		}
	}

	/** 
	 * The init method arranges all elements in the interactive panel. In cases 
	 * an interactive panel consists of subpanels these are done with methods 
	 * setLayout(), add().
	 */
	public void init() {
	    	// super.init runs first, then the header, scroll area and buttons are added to the
	    	// BorderLayout set in the constructor.
	    	super.init();
            
	    	// Header
            Panel pa = new Panel();
	    	Component l = new Label("JavaView Resource Information", Label.CENTER);
            l.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		    pa.add(l);
		    add("North", pa);
            
            // Center
            m_pane = new ScrollPane(); //Finally this is in the center
            
	    	// inside the scrollpane us another panel
            Panel mainPanel = new PsPanel();
            mainPanel.setLayout(new BorderLayout());
            // Blank labels on the four sides leave a margin around the form inside the scroll
            // pane.
            mainPanel.add("North", new Label(" "));
            mainPanel.add("West", new Label(" "));
            mainPanel.add("East", new Label(" "));
            mainPanel.add("South", new Label(" "));
		    p = new PsPanel();
            p.setLayout(new PsStackLayout(1));
            mainPanel.add("Center", p);
	    	// The scroll pane holds this single child, which carries the whole form.
	    	m_pane.add(mainPanel);
            
            // Title
            m_pTitle = new Panel();
	    	m_pTitle.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL));
	    	// The title label takes the left side and the title field the right.
	    	m_pTitle.add("Left Fill", m_lTitle);
	    	m_pTitle.add("Right Fill*3", m_tTitle);
	    	p.add(m_pTitle);

            // License
            m_pLicense = new Panel();
	    	m_pLicense.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL));
	    	Container pl = new Panel();
	    	pl.setLayout(new BorderLayout());
	    	// The section heading sits at North of its own BorderLayout panel so it stays at the
	    	// top beside the taller field stack.
	    	pl.add("North", m_lLicense);
	    	m_pLicense.add("Left Fill", pl);
            
		    // Add sub-panel with the underlying parameters
	    	PsPanel p1 = new PsPanel();
	    	p1.setLayout(new PsStackLayout(3));
            
            // first line in grid layout
		    Panel pb = new Panel();
	    	// GridLayout fills row by row: the Id and Expire labels form the top row with their
	    	// fields underneath.
	    	pb.setLayout(new GridLayout(2,2));
        	pb.add(m_lLicenseId);
        	pb.add(m_lLicenseExpire);
        	pb.add(m_tLicenseId);
        	pb.add(m_tLicenseExpire);
	    	p1.add(pb);
            
            // second line in gui stack layout
	    	pb = new Panel();
	    	// The license type uses a label-field row instead of the grid, label on the left and
	    	// field on the right.
	    	pb.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL, 0));
	    	pl = new Panel();
	    	pl.setLayout(new BorderLayout());
	    	pl.add("North", m_lLicenseType);
	    	pb.add("Left Fill", pl);
	    	pl = new Panel();
	    	pl.setLayout(new BorderLayout());
	    	pl.add("North", m_tLicenseType);
	    	pb.add("Right Fill*3", pl);
	    	p1.add(pb);
            
            // done
	    	p1.addLine(1);
	    	// The field stack fills the right side of the license section, next to its heading.
	    	m_pLicense.add("Right Fill*3", p1);
	    	p.add(m_pLicense);
            
            // User
            m_pUser = new Panel();
	    	// The user section follows the same pattern: a name grid, then single rows for email
	    	// and URL.
	    	m_pUser.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL));
	    	pl = new Panel();
	    	pl.setLayout(new BorderLayout());
		    pl.add("North", m_lUser);
	    	m_pUser.add("Left Fill", pl);
            
		    // Add sub-panel with the underlying parameters
	    	p1 = new PsPanel();
	    	p1.setLayout(new PsStackLayout(3));
            
		    // first line in grid layout
		    pb = new Panel();
	    	pb.setLayout(new GridLayout(2,2));
	    	// First and last name labels form the top grid row, their fields the row below.
	    	pb.add(m_lUserFirstName);
	    	pb.add(m_lUserLastName);
	    	pb.add(m_tUserFirstName);
	    	pb.add(m_tUserLastName);
	    	p1.add(pb);
            
		    // second line in gui stack layout
	    	pb = new Panel();
	    	pb.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL, 0));
	    	pl = new Panel();
	    	pl.setLayout(new BorderLayout());
	    	pl.add("North", m_lUserEmail);
	    	pb.add("Left Fill", pl);
	    	pl = new Panel();
	    	pl.setLayout(new BorderLayout());
	    	pl.add("North", m_tUserEmail);
	    	pb.add("Right Fill*3", pl);
	    	p1.add(pb);
            
		    // third line
	    	pb = new Panel();
	    	pb.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL, 0));
	    	pl = new Panel();
	    	pl.setLayout(new BorderLayout());
	    	pl.add("North", m_lUserUrl);
	    	pb.add("Left Fill", pl);
	    	pl = new Panel();
	    	pl.setLayout(new BorderLayout());
	    	pl.add("North", m_tUserUrl);
	    	pb.add("Right Fill*3", pl);
	    	p1.add(pb);
            
            // done
	    	p1.addLine(1);
	    	m_pUser.add("Right Fill*3", p1);
	    	p.add(m_pUser);
            
		    // The scroll pane takes the centre, between the header and the close-button row
		    // returned by getBottomButtons.
		    add("Center", m_pane);
		    add("South", getBottomButtons(BUTTON_CLOSE));
		}  
}
