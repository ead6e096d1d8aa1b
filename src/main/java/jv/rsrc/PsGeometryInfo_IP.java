/*
 * Builds an AWT form for editing a PsGeometryInfo and moves values between the form and that
 * object. setParent must supply the PsGeometryInfo before accept, which uses it without a check.
 * update copies the object's fields into the text components when the object itself is the event,
 * joining array fields with ';'. accept goes the other way, splitting the secondary and keyword
 * fields on ';' and writing every field straight into the object's protected members. The
 * constructor creates all components and init arranges them into a classification row and a
 * description row.
 */
package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/** 
 * Interactive panel of GeometryInfo object.
 */
public final class PsGeometryInfo_IP extends PsPanel {
	
	/**
	 * Set by setParent; while null, update only warns and returns false.
	 */
	protected PsGeometryInfo  m_geometryInfo;
	
	 // Additional elements if Interactive Panel consists of subpanels
	 protected 	Label     m_lClassification, 
                                m_lDescription, 
                                m_lAbstract;
	 protected TextArea  m_tAbstract;
	 protected Label   m_lDetail;
	 protected TextArea  m_tDetail;
	 protected Label   m_lPrimary;
	 protected TextField m_tPrimary;
	 protected Label   m_lSecondary;
	 protected TextField m_tSecondary;
	 protected Label   m_lKeywords;
	 protected TextField m_tKeywords;
	 protected Label   m_lZentralblatt;
	 protected TextField m_tZentralblatt;
	 protected Label   m_lSoftware;
	 protected TextField m_tSoftware;
	 
	/**
	 * Constructor for class GeometryInfo_IP.
	 */
	public PsGeometryInfo_IP() {
		// This BorderLayout is replaced by init, which the constructor calls last.
		setInsetSize(0);
		setLayout(new BorderLayout());
	   	m_lClassification= new Label("Classification");
	   	m_lClassification.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	   	m_lPrimary	= new Label("Primary");
	   	m_tPrimary	= new TextField();
	   	m_lSecondary= new Label("Secondary (separated by  ; )");
	   	m_tSecondary= new TextField();
	   	m_lKeywords	= new Label("Keywords (separated by  ; )");
	   	m_tKeywords	= new TextField();
	   	m_lDescription = new Label("Description");
	   	m_lDescription.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	   	m_lAbstract	= new Label("Summarizing sentence");
	   	m_tAbstract	= new TextArea(2, 30);
		m_lDetail	= new Label("Detailed description (must use <p> paragraph text </p> to enclose paragraphs)");
	   	m_tDetail	= new TextArea(6, 30);
	   	m_lZentralblatt	= new Label("Zentralblatt f\u00fcr Mathematik number (if it exists)");
	   	m_tZentralblatt= new TextField();
	   	m_lSoftware	= new Label("Software used for production of master (incl. version)");
	   	m_tSoftware	= new TextField();
	   	// init must follow the creation of the components because it adds them to panels.
	   	init();
	}

	/**
	 * Set parent of the panel, i.e. geometryInfo object.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
	    	// The parent is cast without a check, so any other PsUpdateIf type throws
	    	// ClassCastException.
	    	m_geometryInfo= (PsGeometryInfo)parent;
	}	

	/**
	 * The interactive panel and possible subpanels require a parent to listen
	 * to their update messages.
	 */
	public void accept() {
		// Transfer info in this interactive panel to primary object 
		m_geometryInfo.m_abstract 		= m_tAbstract.getText();
		m_geometryInfo.m_detail 		= m_tDetail.getText();
		m_geometryInfo.m_primary 		= m_tPrimary.getText();
		// Splitting on ';' turns a field text such as "a;b" into the entries "a" and "b".
		m_geometryInfo.m_secondary		= PuString.splitString(m_tSecondary.getText(),';');
		m_geometryInfo.m_keyword		= PuString.splitString(m_tKeywords.getText(),';');
		m_geometryInfo.m_software 		= m_tSoftware.getText();
		// A blank text field gives an empty string rather than null, so after accept an empty
		// Zentralblatt field makes getXmlNode write an empty zentralblatt element.
		m_geometryInfo.m_zentralblatt 	= m_tZentralblatt.getText();
	}

	/**
	 * Geometryinfo sends update method once it changes.
     */
    public boolean update(Object event) {
	// Before setParent nothing can be shown, so the update is refused with false.
	if (m_geometryInfo== null) {
            PsDebug.warning("missing geometryInfo");
	    return false;
	} else {
    	    // GeometryInfo is sending the update.
	    if (event == m_geometryInfo) {
	    	// Fill subfields here
	    	m_tPrimary.setText(m_geometryInfo.m_primary);
	    	// Arrays are joined with ';' so that accept can split the text back into entries.
	    	m_tSecondary.setText(PuString.mergeStrings(m_geometryInfo.m_secondary,';'));
	    	m_tKeywords.setText(PuString.mergeStrings(m_geometryInfo.m_keyword, ';'));
	    	m_tAbstract.setText(m_geometryInfo.m_abstract);
	    	m_tDetail.setText(m_geometryInfo.m_detail);
	    	m_tZentralblatt.setText(m_geometryInfo.m_zentralblatt);
	    	m_tSoftware.setText(m_geometryInfo.m_software);
	    	// Returning true here skips super.update for the geometry info's own events.
	    	return true;
	    } else {
			// Could not handle the update method, so let super class
			// handle the method.
		return super.update(event);
			}
	    }	
	}

	/** 
	 * The init method arranges all elements in the interactive panel. In cases an
	 * interactive panel consists of subpanels these are done with methods 
	 * setLayout(), add().
	 */
	public void init() {
		// super.init runs first; the stack layout set next replaces the constructor's
		// BorderLayout.
		super.init();
	    	Container 	p1, p4, p5;
	    	PsPanel 	p2, p3;
	    
	    	// Header
		setLayout(new PsStackLayout(1));
	    	p5 = new Panel();
	    	// Each of the two rows is a horizontal GuiStackLayout with the section heading on the
	    	// left and its fields on the right.
	    	p5.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL));
	    	p1 = new Panel();
	    	p1.setLayout(new BorderLayout());
		// Putting the heading at North of a BorderLayout keeps it at the top of the row instead of
		// stretched over the row's height.
		p1.add("North", m_lClassification);
	    	p5.add("Left Fill", p1);
	    	p2 = new PsPanel();
	    	p2.setLayout(new PsStackLayout(3));
	    	Panel p44 = new Panel();
	    	// GridLayout fills row by row, so the two labels form the top row and their text
	    	// fields sit directly below them.
	    	p44.setLayout(new GridLayout(2,2));
	    	p44.add(m_lPrimary);
	    	p44.add(m_lSecondary);
	    	p44.add(m_tPrimary);
	    	p44.add(m_tSecondary);
	    	p2.add(p44);
	    	p44 = new Panel();
	    	p44.setLayout(new GridLayout(2,1));
	    	p44.add(m_lKeywords);
	    	p44.add(m_tKeywords);
	    	p2.add(p44);
	    	p2.addLine(1);
	    	p5.add("Right Fill*4", p2);
	    	add(p5);
	    
	    	// Body
	    	p5 = new Panel();
	    	// The description row repeats the header pattern, stacking abstract, detail,
	    	// Zentralblatt and software on the right.
	    	p5.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL));
	    	p1 = new Panel();
	    	p1.setLayout(new BorderLayout());
		p1.add("North", m_lDescription);
	    	p5.add("Left Fill", p1);
	    	p3 = new PsPanel();
	    	p3.setLayout(new PsStackLayout(3));
	    	p4 = new Panel();
	    	p4.setLayout(new PsStackLayout(3));
	    	p4.add(m_lAbstract);
	    	p4.add(m_tAbstract);
	    	p3.add(p4);
	    	p4 = new Panel();
	    	p4.setLayout(new PsStackLayout(3));
	    	p4.add(m_lDetail);
	    	p4.add(m_tDetail);
	    	p3.add(p4);
	    	p4 = new Panel();
	    	p4.setLayout(new GridLayout(2,1));
	    	p4.add(m_lZentralblatt);
	    	p4.add(m_tZentralblatt);
	    	p3.add(p4);
	    	p4 = new Panel();
	    	p4.setLayout(new GridLayout(2,1));
	    	p4.add(m_lSoftware);
	    	p4.add(m_tSoftware);
	    	p3.add(p4);
	    	p3.addLine(1);
	    	p5.add("Right Fill*4", p3);
	    	add(p5);
	}  
}
