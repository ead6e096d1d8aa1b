/*
 * Shows debug output in a non-modal dialog: a read-only text area that starts with a program
 * header, checkboxes for PsDebug's notify, warning and error flags, and a clear button.
 * itemStateChanged pushes checkbox changes into PsDebug, and update copies the flags back into the
 * boxes. append adds text to the area. run waits one flush interval and then asks PsDebug to flush
 * its messages. The constructor calls init, which creates the widgets that update,
 * itemStateChanged and actionPerformed use.
 */
package jv.object;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 *	Console window for displaying debugging output.
 */
public final class PsConsole extends PsDialog implements Runnable, ItemListener {
//	Constants:
  protected static final String HEADER_TEXT = "*** "+PsConfig.getMessage("InfoOf")+" "+PsConfig.getProgram()+" *********\n"
			+"\tJavaView v"+PsConfig.getVersion()+" "+PsConfig.getMessage("by")+" "+PsConfig.getAuthors()+"\n"
			+"\t"+PsConfig.getMessage("TopicOfThisVersion")+" = "+PsConfig.getTopic()+"\n"
			+"\n";

//	Variables:
  protected Checkbox m_cNotify, m_cWarning, m_cError;
  protected TextArea m_textArea;
  protected Button   m_bClear;
  private boolean bRunning;

//	Methods:
    /** Remove all elements from  table. */
  public void removeAll() {
  	// Empties the area completely, header included, unlike the clear button, which restores
  	// HEADER_TEXT.
  	m_textArea.setText("");
  }
    /** Stop the thread to update the console. */
  protected void stop() {
  	bRunning = false;
  }
    /** Retrieve console  text area. */
  public TextArea getTextArea() {
  	if (m_textArea == null) {
      // Built on first use, so append and init share one area; it starts with HEADER_TEXT at 50
      // rows by 80 columns.
      m_textArea = new TextArea(HEADER_TEXT, 50, 80, TextArea.SCROLLBARS_BOTH);
  	  m_textArea.setFont(new Font("Courier", Font.PLAIN, 12));
      m_textArea.setEditable(false);
    }
    return m_textArea;
  }
    /** Constructor for console. */
  public PsConsole(Frame parentFrame) {
    // The last argument is false, so the dialog is non-modal and can stay open while the program
    // keeps running.
    super(parentFrame, "JavaView "+PsConfig.getMessage("Console"), false);
    init();
  }
    /**
     * React to item events by toggling debug flags.
     */
  public void itemStateChanged(ItemEvent e) {
  	Object target = e.getSource();
  	if(target==m_cNotify) {
  		PsDebug.setNotify(m_cNotify.getState());
  	} else if(target==m_cWarning) {
  		PsDebug.setWarning(m_cWarning.getState());
  	} else if(target==m_cError) {
  		PsDebug.setError(m_cError.getState());
  	}
  }
    /** Update console data. */
  public boolean update() {
  	// Copies the flags from PsDebug so the boxes match changes made elsewhere; it always returns
  	// true.
  	m_cNotify.setState(PsDebug.isNotify());
  	m_cWarning.setState(PsDebug.isWarning());
  	m_cError.setState(PsDebug.isError());
  	return true;
  }
    /** Handle console actions. */
  public void actionPerformed( ActionEvent e ) {
    // Clearing puts back the header instead of leaving the area empty; other sources, such as the
    // hide button, are passed to the superclass.
    if (e.getSource() == m_bClear) m_textArea.setText(HEADER_TEXT);
    else super.actionPerformed(e);
  }
    /** Update messages. */
  public void run() {
    bRunning = true;
    if(!bRunning) return;
    try {
      // Waits one PsDebug flush interval before a single flush; an interrupt only ends the wait
      // early.
      Thread.sleep(PsDebug.getFlushInterval());
    } catch(InterruptedException e) {}
    PsDebug.flushMessages();
  }
    /** Initialize console object. */
  public void init() {
  	super.init();

		setLayout(new BorderLayout(5, 5));

  	// debug flags:
  	{
  		Container panel = new Panel();
  		panel.setLayout(new GridLayout(1, 3));
  		add("North", panel);
  		m_cNotify = new Checkbox(PsConfig.getMessage("cNotify"));
  		m_cNotify.addItemListener( this );
  		m_cNotify.setState(PsDebug.isNotify());
      // The notify box still mirrors the flag but cannot be toggled by the user.
      m_cNotify.setEnabled(false);
  		panel.add(m_cNotify);
	    m_cWarning = new Checkbox(PsConfig.getMessage("cWarning"));
	    m_cWarning.addItemListener( this );
	    m_cWarning.setState(PsDebug.isWarning());
	    panel.add(m_cWarning);
	    m_cError = new Checkbox(PsConfig.getMessage("cError"));
	    m_cError.addItemListener( this );
	    m_cError.setState(PsDebug.isError());
	    panel.add(m_cError);
  	}

  	// text area:
  	{
	    m_textArea = getTextArea();
	    add("Center", m_textArea);
  	}
	
    	// buttons:
  	{
	    // The superclass supplies the bottom panel with its hide button, and the clear button is
	    // added after it.
	    Container panel = getBottomButtons(BUTTON_HIDE);
    		m_bClear = new Button(PsConfig.getMessage("bClear"));
	    m_bClear.addActionListener(this);
	    panel.add(m_bClear);
	    add("South", panel);
  	}

		// Packs only after all three regions are added, so the dialog takes their preferred sizes.
		pack();
  }
  
		/** Append a stringBuffer to the end of the text in the text area. */
  public void append(StringBuffer s) {
  	if(getTextArea()==null) {
  		System.out.println("PdDebug.append(): missing text area, msg = "+s.toString());
  	} else {
  		m_textArea.append(s.toString());
  	}
  }
}
