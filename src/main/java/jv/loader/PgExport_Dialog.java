package jv.loader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;

/** 
 * Dialog showing text output which may be saved to a file.
 */
public final class PgExport_Dialog extends PsDialog
{
	/** 
	 *  Text input area. 
	 */
	protected TextArea		   m_output;
	
	/** 
	 *  Directory for saving. 
	 */
	protected String  m_dir;
	
	/** 
	 *  File extension indicating file type.
	 */		
	protected String  m_ext          = "txt";

	/** 
	 *  Initial file name. 
	 */  
	protected String  m_fileName     = "javaview";
	
	/** 
	 *  Bounds of panel. 
	 */
	protected int[]   m_exportBounds = {10, 10, 400, 400};

    /**
     * Construct export dialog.
     */
    public PgExport_Dialog(Frame frame, String title, boolean modal) 
    {
		super(frame, title, modal); 
		if(PsConfig.getViewer() != null) {
			// Avoid double notification of keyEvents.
			this.removeKeyListener(PsConfig.getViewer());
	 	}
		init();
    }
    
	public String getDirectory()
	{
		return m_dir;
    }
	
	public void setDirectory(String directoryName)
	{
		m_dir = directoryName;
    }

	public String getFilename()
	{
		return m_fileName;
    }

	public void setFilename(String filename)
	{
		m_fileName = filename;
    }

	/**
	 * Handle button events. Save writes the text of the output area to a file chosen by the user.
	 */
	public void actionPerformed(ActionEvent evt)
	{
        Object source = evt.getSource();
		
		if(source == m_bSave) {
			// A fresh dialog is made per save, but PgFileDialog keeps its directory in a static
			// field, so the last folder carries over between saves.
			PgFileDialog fd = new PgFileDialog(PsConfig.getFrame(), getTitle(),
										FileDialog.SAVE);

			// The suggested name is the last chosen base name plus the extension, with "txt" when
			// no extension is set.
			if(m_ext != null) {
				fd.setFile(m_fileName+"."+m_ext);
			} else {
				fd.setFile(m_fileName+".txt");
			}
			if(m_dir != null) {
				fd.setDirectory(m_dir);
			} else {
				fd.setDirectory(PsConfig.getCodeBase());
			}
			fd.setVisible(true);			

			// A cancelled selection gives a null file, and the method then returns before
			// super.actionPerformed, so the base handling is skipped for this event.
			if(fd.getDirectory() == null || fd.getFile() == null) {
				PsDebug.warning("missing dir or file name");
				return; 
			}	
			m_dir = fd.getDirectory();			
			// Ensure m_dir ends with a separator so that it can be joined directly with a file
			// name.
			if(!m_dir.endsWith("/") && !m_dir.endsWith("\\") )
				m_dir = m_dir + "/";
			String fileName = fd.getFile();
			int dot = fileName.lastIndexOf('.');
			// Only the last extension is stripped, e.g. "model.obj.txt" is remembered as
			// "model.obj".
			m_fileName = dot >= 0 ? fileName.substring(0, dot) : fileName;

			File outputFile;
			// Only an application gets the directory prepended; otherwise the bare file name is
			// used.
			if(PsConfig.isApplication()) {
				outputFile= new File(fd.getDirectory()+fd.getFile());
				if(outputFile == null)  { 
					PsDebug.warning("could not open file = " + fd.getFile() 
									+ " in directory = " + fd.getDirectory());
					return; 
				}
			} else {
				outputFile= new File(fd.getFile());
				if(outputFile == null)  { 
					PsDebug.warning("could not open file = " + fd.getFile());
					return; 
				}
			}

			// Write out Object.
			try {
				FileWriter fileOutput = new FileWriter( outputFile );
				BufferedWriter bufOutput = new BufferedWriter(fileOutput);
				// PrintWriter reports write errors through checkError rather than exceptions, so
				// the catch only sees failures to open the file.
				PrintWriter outFile = new PrintWriter(bufOutput, true);
				outFile.println(getText());
				outFile.close();
			} catch(IOException e) {
				PsDebug.warning("could not open file" + "\n\t File Name = " 
								+ fd.getFile() + "\n\t Exception = " + e.toString());
				return; 
			}
						
		}
		// The base dialog still handles this event after a save, and handles the other buttons
		// such as close.
		super.actionPerformed(evt);
	}

	/**
	 * Set the extension of the file. This should indicate the file type.
	 */
	public void setFilenameExtension(String filenameExt)
	{
		m_ext = filenameExt;
	}
	
	/** 
	 * Build panel.
	 */ 
	public void init()
	{
		super.init();
		setFont(          PsConfig.getFont(PsConfig.FONT_FIXED));
		setLayout(new BorderLayout(5,5));

		// Only outside an application is the text explaining how to save the output shown.
		if(!PsConfig.isApplication()) {
			// Write some info text.
			PsPanel infoPanel = new PsPanel();
			infoPanel.setBorderType(PsPanel.BORDER_LINE);		
			infoPanel.addTitle(PsConfig.getMessage("HowToSaveOutput")+":");		
			TextArea info = new TextArea(PsConfig.getMessage("tMessage"), 6, 65, TextArea.SCROLLBARS_VERTICAL_ONLY);
			info.setEditable(false);
			infoPanel.add(info);
			add("North", infoPanel);
		}
		// The area is editable so the text can be changed before it is saved.
		m_output = new TextArea(40,80);
		m_output.setEditable(true);
		add("Center", m_output);
		
		Component comp;
		comp = getBottomButtons(BUTTON_SAVE|BUTTON_CLOSE);
		comp.setFont(PsConfig.getFont(PsConfig.FONT_TEXT));
		add("South", comp);
		// m_exportBounds holds x, y, width and height in that order.
		setLocation(m_exportBounds[0], m_exportBounds[1]);
		setSize(m_exportBounds[2], m_exportBounds[3]);
		validate();
	}

	/**
	 * Set text in output area.
	 */
	public void setText(String s) 
	{
		m_output.setText(s);
	}

	/**
	 * Get text of output area, or null if the area does not exist.
	 */
	public String getText()
	{
		// Before init has built the area there is no text to return.
		if(m_output==null) return null;
		return m_output.getText();
	}
}
