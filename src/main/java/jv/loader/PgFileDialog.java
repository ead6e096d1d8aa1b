package jv.loader;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import jv.object.PsConfig;
import jv.object.PsDebug;

/** 
 * File dialog which remembers the last used directory for all
 * instances. getDirectory() returns the parent's directory in case
 * no directory was assigned, yet.
 */
public class PgFileDialog extends FileDialog
{
	/** 
	 * Directory, automatically set directory, initially null.
	 */
	protected static String m_dir = null;

	/** 
	 * Optional extension value.
	 */
	protected String  m_ext = null;
	
	/**
	 * Constructor.
	 * The mode values are FileDialog.LOAD, FileDialog.SAVE.
	 */
	public PgFileDialog(Frame frame, String title, int mode)
	{
		super(frame, title, mode);
		
	}

	/** 
	 * Get directory storing file.
	 */
	public String getDirectory() 
	{ 
		// Until a directory is remembered, the one from the native dialog is taken and kept for
		// all instances.
		if(m_dir == null) m_dir = super.getDirectory(); 	
		return m_dir; 
	}

	/** 
	 * Set directory for file.
	 */
	public void setDirectory(String dir)
	{
		// A null directory is ignored, so the remembered one stays.
		if(dir == null) return;

		if(PsConfig.isApplication()) {
			String osName = PsConfig.getOSName();
			// For an application on Windows, forward slashes become backslashes before the
			// directory is handed to AWT.
			if(osName != null && osName.toLowerCase().startsWith("win")) {
				dir = dir.replace('/','\\');
			}
		}
		m_dir = dir; 					
		super.setDirectory(m_dir); 
	}

	/** 
	 * Make file dialog visible on screen.
	 */
	public void setVisible(boolean visible)
	{
		if(visible == true) {
			if(m_dir == null) {
				setDirectory(PsConfig.getCodeBase());
			}
			// Without a preset name, "javaview" plus the extension is suggested.
			if(getFile() == null) {
				if(m_ext != null) {
					super.setFile("javaview."+m_ext);
				} else {
					super.setFile("javaview.txt");
				}
			}
		}
		// An AWT FileDialog is modal, so this call returns only after the user has closed it.
		super.setVisible(visible);
		if(visible == true)
			dispose();	// release the peer: an XToolkit peer adds its unserializable parts to this dialog
		// The directory is remembered only when a file was chosen; a cancel keeps the previous
		// one.
		if(getFile() != null) {
			m_dir = super.getDirectory();
		}
	}

    /**
     * Return name of directory and file selection. Null is returned
	 * in case either directory or file are still missing.
     */
    public String getFullFileName() 
	{
		String fileName = getFile();
		if(fileName == null) return null;

		String dir = getDirectory();
		if(dir == null) return null;

		// The directory is expected to end with a separator, since the two parts are joined
		// without one.
		return (dir+fileName).trim();
	}
	

	/** 
	 * Set extension of default file name.
	 */
	public void setExtension(String ext)
	{
		m_ext = ext;
	}

	/**
	 * Open file from given directory and file name.
	 */
	public File openFile()
	{
		if(getDirectory() == null || getFile() == null) {
			PsDebug.warning("missing dir or file name");
			return null; 
		}	
		File inputFile;
		if(PsConfig.isApplication()) {
			inputFile = new File(getDirectory()+getFile());
		} else {
			inputFile = new File(getFile());
		}
		if(inputFile == null)  { 
			PsDebug.warning("could not open file = " + getFile() 
							+ " in directory = " + getDirectory());
		}
		return inputFile;
	}
}
