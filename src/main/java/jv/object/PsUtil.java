package jv.object;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/**
 * This class implements basic utilities for opening and accessing files, URL's,
 * and dynamic code loading.
 */
public class PsUtil {

	/**
	 * This function creates a new instance of a class.
	 */
	public static Object newInstance(String className) {
		// Check arguments.
		if (className == null) {
			PsDebug.warning("missing argument");
			return null;
		}

		// Get the class from its name.
		Class classType = null;
		Object newObject = null;

		try {
			// Only a missing class returns null without a warning. The hierarchy walk in
			// newInstance(Class, String) expects most tried names not to exist.
			classType = Class.forName(className);
		} catch (ClassNotFoundException exception) {
			return null;
		}
		try {
			// This needs an accessible no-argument constructor. An abstract class or an interface
			// ends in InstantiationException, and the method returns null.
			newObject = classType.newInstance();
		} catch (NoSuchMethodError exception) {
			PsDebug.error("failed to create instance, className = "
					+ className + "\n\tNoSuchMethodError = "
					+ exception.toString() + ", Message = "
					+ exception.getMessage());
			return null;
		} catch (InstantiationException exception) {
			PsDebug.warning("failed to create instance, className = "
					+ className + "\n\tInstantiationException = "
					+ exception.toString() + ", Message = "
					+ exception.getMessage());
			return null;
		} catch (IllegalAccessException exception) {
			PsDebug.warning("failed with access exception, className = "
					+ className + "\n\tIllegalAccessException = "
					+ exception.toString() + ", Message = "
					+ exception.getMessage());
			return null;
		} catch (SecurityException exception) {
			PsDebug.warning("failed with security exception, className = "
					+ className + "\n\tSecurityExceptionEx = "
					+ exception.toString() + ", Message = "
					+ exception.getMessage());
			return null;
		}

		return newObject;
	}

	/**
	 * This function creates a new instance of a class for a given base class.
	 */
	public static Object newInstance(Class classType, String tailName) {
		// Check arguments.
		if (classType == null || tailName == null) {
			PsDebug.warning("missing argument");
			return null;
		}

		// Walk up the class hierarchy until a class with the given tail name exists.
		Class currentClass = classType;
		String newName = null;
		Object newObject = null;

		try {
			// Each class name gets the tail appended, so "a.B" with tail "X" tries "a.BX" first,
			// then the superclass name plus "X". The nearest match wins.
			do {
				newName = currentClass.getName() + tailName;
				newObject = newInstance(newName);
				if (newObject != null)
					return newObject;
				currentClass = currentClass.getSuperclass();
			} while (currentClass != null && currentClass != Object.class);
		} catch (SecurityException exception) {
			PsDebug.warning("failed with security exception, className = "
					+ newName + "\n\t SecurityExceptionEx = "
					+ exception.toString() + ", Message = "
					+ exception.getMessage());
			return null;
		}

		return null;
	}

	/**
	 * This function raises a bit of a flag.
	 */
	public static int setBits(int flag, int bit) {
		// The assignment only changes the local copy. Callers must use the return value, e.g.
		// setBits(0b0101, 0b0010) is 0b0111.
		return flag |= bit;
	}

	/**
	 * This function drops a bit of a flag.
	 */
	public static int clearBits(int flag, int bit) {
		// Again only the returned value counts, e.g. clearBits(0b0111, 0b0011) is 0b0100.
		return flag &= ~bit;
	}

	/**
	 * This function returns true or false if a given flag has all the briefed
	 * bits raised resp. dropped.
	 */
	public static boolean hasBits(int flag, int bit) {
		// A bit mask of 0 always yields true.
		if ((flag & bit) != bit)
			return false;
		else
			return true;
	}

	/**
	 * This function returns true or false if a given flag has some of the
	 * briefed bits raised.
	 */
	public static boolean hasSomeBits(int flag, int bit) {
		if ((flag & bit) <= 0)
			return false;
		else
			return true;
	}

	/**
	 * This function returns true or false if a given flag has all the briefed
	 * bits raised resp. dropped.
	 */
	public static boolean hasAllBits(int flag, int bit) {
		if ((flag & bit) != bit)
			return false;
		else
			return true;
	}

	/**
	 * This function extracts the base name of a possibly full filename,
	 * i.e. the name without path and extension.
	 */
	public static String getFileBaseName(String filename) {
		// Check.
		if (filename == null) {
			PsDebug.warning("missing filename");
			return null;
		}
		
		// Extract the base name of the file.
		filename = getFileName(filename);
		if (filename == null) return null;
		// The test has no dot, so for "a.jvx.gz" the ".gz" goes first, then ".jvx", giving "a".
		if (filename.endsWith("zip") || filename.endsWith("gz")) {
			filename = filename.substring(0, filename.lastIndexOf('.'));
		}
		int dotIndex = filename.lastIndexOf('.');
		if (dotIndex > -1) {
			filename = filename.substring(0, dotIndex);
		}

		return filename;
	}

	/**
	 * This function extracts the extension of a possibly full filename as an
	 * extension.
	 */
	public static String getFileExtension(String filename) {
		// Check.
		if (filename == null) {
			PsDebug.warning("missing filename");
			return null;
		}
		
		// Check for zipped file or .gz file.
		filename = getFileName(filename);
		String suffix = "";
		// A compressed suffix is kept after the inner extension, so "a.jvx.gz" gives "jvx.gz". A
		// name without a dot comes back whole.
		if (filename.endsWith("zip")) {
			filename = filename.substring(0, filename.lastIndexOf('.'));
			suffix = ".zip";
		} else if (filename.endsWith("gz")) {
			filename = filename.substring(0, filename.lastIndexOf('.'));
			suffix = ".gz";
		}

		// Extract extension.
		String extension = filename.substring(filename.lastIndexOf('.') + 1,
				filename.length());
		return extension + suffix;
	}

	/**
	 * This function extracts the name of a possibly full filename.
	 */
	public static String getFileName(String filename) {
		// Check.
		if (filename == null) {
			PsDebug.warning("missing filename");
			return null;
		}
		
		// Extract name.
		int beginIndex = 0;
		// Any backslash makes backslashes the only separator, and slashes in such a name are then
		// ignored. "C:\dir\a.jvx" gives "a.jvx".
		if (filename.indexOf('\\') > -1) {
			beginIndex = filename.lastIndexOf('\\') + 1;
		} else {
			beginIndex = filename.lastIndexOf('/') + 1;
		}

		return filename.substring(beginIndex, filename.length());
	}

	/**
	 * This function extracts the path of a possibly full filename.
	 */
	public static String getFilePath(String filename) {
		// Check.
		if (filename == null) {
			PsDebug.warning("missing filename");
			return null;
		}
		
		// Extract path.
		int lastIndex = 0;
		// The trailing separator is kept: "dir/a.jvx" gives "dir/". With no separator the result
		// is "".
		if (filename.indexOf('\\') > -1) {
			lastIndex = filename.lastIndexOf('\\') + 1;
		} else {
			lastIndex = filename.lastIndexOf('/') + 1;
		}
		return filename.substring(0, lastIndex);
	}

	/**
	 * This function tries to open a file or a URL.
	 * The reader either reads from the file itself 
	 * or from a zipped file.
	 */
	public static BufferedReader open(String filename) {
		// Check for file.
		if (filename == null) {
			PsDebug.warning("missing filename");
			return null;
		}

		// First check whether this is an application or applet.
		BufferedReader reader = null;
		// Only an applet falls back to the codebase. An application reports failure for a relative
		// name that is not found locally.
		if (PsConfig.isApplication()) {
			// An application opens explicit URLs as URL, everything else as a local file.
			if (!filename.startsWith("http:")
					&& !filename.startsWith("ftp:")
					&& !filename.startsWith("file:")) {
				reader = openFile(filename);
			} else {
				reader = openURL(filename);
			}
		} else if (!filename.startsWith("http:")
				&& !filename.startsWith("ftp:")
				&& !filename.startsWith("file:")) {
			// For a filename that was not explicitly stated as URL an applet
			// first tries to access that file from a relative local path.
			// If that fails it is tried again by prepending the
			// codebase to that filename which is the URL of the
			// calling server.
			reader = openFile(filename);
			if (reader == null) {
				PsDebug.warning("relative url encountered, try with codebase.");
				// The codebase and the relative name are joined as plain strings, with no
				// separator added.
				reader = openURL(PsConfig.getCodeBase() + filename);
			}
		} else {
			reader = openURL(filename);
		}
		
		return reader;
	}
	
	/**
	 * This function opens for reading a file. 
	 * The reader either reads from the file itself 
	 * or from a zipped file.
	 */
	public static BufferedReader openFile(String filename) {
		// Check for file.
		if (filename == null) {
			PsDebug.warning("missing filename");
			return null;
		}

		// Open the file.
		File file = null;
		BufferedReader reader = null;
		try {
			file = new File(filename);
			InputStream ins = new FileInputStream(file);
			
			// Check for zipped file or .gz file.
			if (filename.endsWith("gz")) {

				ins = new GZIPInputStream(ins);

			} else if (filename.endsWith("zip")) {
				
				ZipInputStream zis = new ZipInputStream(ins);
				// Until the first entry is selected, reads return end of stream. Only that first
				// entry is ever read, and any others are ignored.
				zis.getNextEntry();
				ins = zis;
			}

			// Open the stream reader.
			reader = new BufferedReader(new InputStreamReader(ins));

		} catch (FileNotFoundException exception) {

			PsDebug.warning("file " + file
					+ " not found, FileNotFoundException"
					+ "\n\texception.getMessage() = " + exception.getMessage()
					+ "\n\texception.toString()   = " + exception.toString());
			PsDebug.error("... failed, file = ", filename);
			return null;
			
		} catch (IOException exception) {
			
			PsDebug.warning("file " + file + " not found, FileNotFoundException"
					+ "\n\texception.getMessage() = " + exception.getMessage()
					+ "\n\texception.toString()   = " + exception.toString());
			PsDebug.error("... failed, file = ", filename);
			return null;
			
		} catch (SecurityException exception) {
			
			PsDebug.warning("exception.getMessage() = " + exception.getMessage()
					+ "\n\texception.toString()   = " + exception.toString());
			PsDebug.error("... failed, file = ", filename);
			
			return null;
		}
		return reader;
	}

	/**
	 * This function tries to open the given file 
	 * for writting and returns the writer. 
	 */
	public static PrintWriter writeFile(String filename) {
		// Check for file.
		if (filename == null) {
			PsDebug.warning("missing filename");
			return null;
		}

		// Open the file.
		FileWriter writer = null;
		try {
			// FileWriter truncates an existing file. Callers must close the returned PrintWriter,
			// or buffered output never reaches the file.
			writer = new FileWriter(filename);
			BufferedWriter bwriter = new BufferedWriter(writer);
			return new PrintWriter(bwriter);
			
		} catch (IOException exception) {
			
			PsDebug.warning("file " + filename + " not found, IOException"
					+ "\n\texception.getMessage() = " + exception.getMessage()
					+ "\n\texception.toString()   = " + exception.toString());
			PsDebug.error("... failed, file = ", filename);
			return null;
			
		} catch (SecurityException exception) {
			
			PsDebug.warning("exception.getMessage() = " + exception.getMessage()
					+ "\n\texception.toString()   = " + exception.toString());
			PsDebug.error("... failed, file = ", filename);
			
			return null;
		}
	}


	/**
	 * This function tries to open the given file or URL and returns a reader.
	 * The reader either reads from the stream itself or from a zipped stream.
	 */
	public static BufferedReader openURL(String directURL) {
		// Check for URL.
		if (directURL == null) {
			PsDebug.warning("missing url");
			return null;
		}

		// Open the URL.
		InputStream ins = null;
		URL url = null;
		BufferedReader reader = null;
		try {
			// A bad URL string fails here, before any stream is opened.
			url = new URL(directURL);
			ins = url.openStream();
			
			// Check for zipped file or .gz file.
			if (directURL.endsWith("gz")) {

				ins = new GZIPInputStream(ins);

			} else if (directURL.endsWith("zip")) {
				
				// If the given web file is a zipped file 
				// normally we do not know the internal entry name.
				// Therefore we just open the first entry.
				// It is assumed that there is only one entry.
				ZipInputStream zis = new ZipInputStream(ins);
				zis.getNextEntry();
				ins = zis;
			}
		
			// Open the reader on stream.
			reader = new BufferedReader(new InputStreamReader(ins));
			
		} catch (MalformedURLException exception) {

			PsDebug.warning("file " + directURL +
					" not found, MalformedURLFoundException"
					+ "\n\texception.getMessage() = " + exception.getMessage()
					+ "\n\texception.toString()   = " + exception.toString());
			PsDebug.error("... failed, URL = ", directURL);
			return null;
			
		} catch (IOException exception) {
			
			PsDebug.warning("file " + directURL + " not found, IOException"
					+ "\n\texception.getMessage() = " + exception.getMessage()
					+ "\n\texception.toString()   = " + exception.toString());
			PsDebug.error("... failed, URL = ", directURL);
			return null;
			
		} catch (SecurityException exception) {
			
			PsDebug.warning("file " + directURL +
					" not found, SecurityException"
					+ "\n\texception.getMessage() = " + exception.getMessage()
					+ "\n\texception.toString()   = " + exception.toString());
			PsDebug.error("... failed, URL = ", directURL);
			
			return null;
		}
		return reader;
	}
	
}
