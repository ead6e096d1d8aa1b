package jv.object;

import java.applet.Applet;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * A PsDebug object takes over common error and information message
 * distribution. With this object it is possible
 * to inform the user about various details about the current activities. 
 * One can trace the JavaView program run and find out if there are warnings
 * or error messages.
 * The debug object provides various types of messages which signal different
 * status of application which depend on the amount of detail the user 
 * wants to get.
 * <p>
 * The debug object can also be employed to find the position of a message
 * within the source code. It reports the method and the class from where
 * the message came from.
 * <p>
 * Messages are collected and flushed to the PsConsole when one is available.
 * @see PsConfig
 * @see PsConsole
 */
public final class PsDebug
{
	/**
	 * Notification is a additional detailed information about the current
	 * program status. Notification is not very important and normally
	 * not turned on because of the big amount of detail.
	 */
	public static final boolean NOTIFY	= false;
	/**
	 * Warning signals that something went wrong in the application but the
	 * error is neglectable so that the application has no trouble. Warnings
	 * are a good indication for problems with the data.
	 */
	public static final boolean WARNING	= true;
	/**
	 * Console to display the messages.
	 */
	protected static PsConsole		m_console;
	/**
	 * Bounds of the debug message console.
	 */
	protected static Rectangle		m_consoleSize		= new Rectangle(10, 10, 500, 350);

	// flags to switch on and off the various message types.


	/**
	 * Flag to switch messages on (true) and off (false).
	 */
	protected static boolean		m_bMessage			= true;
	/**
	 * Flag to switch notifications on (true) and off (false).
	 */
	protected static boolean		m_bNotify			= NOTIFY;
	/**
	 * Flag to switch warnings on (true) and off (false).
	 */
	protected static boolean		m_bWarning			= WARNING;
	/**
	 * Flag to switch errors on (true) and off (false).
	 */
	protected static boolean		m_bError			= true;
	/**
	 * Flag to switch tracing on (true) and off (false).
	 */
	protected static final boolean	m_bTrace			= false;

	// internals for console flushing.


	/** 
	 * The time of the last call to the console.
	 */
	private static long				m_lastCall;
	/**
	 * The temporary message buffer used to cache messages to be flushed.
	 */
	private static StringBuffer		m_messageBuffer		= null;
	/**
	 * Interval length how often to flush console messages.
	 */
	private static long				m_flushInterval		= 500L; // two times per second
	/**
	 * Thread to flush console messages.
	 */
	private static transient Thread	m_thread			= null;

	// message types to allow to trace the programm stack.

	private static final int		MSG_MESSAGE			=  1;
	private static final int		MSG_NOTIFY			=  2;
	private static final int		MSG_WARNING			=  3;
	private static final int		MSG_ERROR			=  4;

	/**
	 * Number of times the beep signal was called by debug message.
	 * Necessary to limit the amount of beeps.
	 */
	private static int				m_numBeeps			= 0;
	/**
	 * Maximum number of beeps which should occur in the application.
	 */
	private static int				m_maxNumBeeps		= 10;			

	/**
	 * Announces an error message to be traced by the user.
	 * The message string must present the error message itself. Together
	 * with this method the class and method name which issued this message
	 * is given to be able to trace the origin of the error message.
	 * @param message string which presents the error message.
	 */
	public static final synchronized void error(String message)
	{
		if(!m_bError)								// check error switch
			return;
		message	= PsConfig.getMessage("Error")
						+ ": "
						+ message
						+ "\n\t"
						+ getMethodName(null, MSG_ERROR);
		error(message, null);
	}

	public static final synchronized void error(String message, Object object)
	{ 
		if(!m_bError)								// check error switch
			return; 
		if(message == null)
			return;
		if(object != null)
			message	= PsConfig.getMessage("Error")
						+ ": "
						+ message
						+ "\n\t"
						+ getMethodName(null, MSG_ERROR);
		beep(message);
		append(message);
		if(object != null)
			append("\n\tObject = "
						+ object.toString());
	}
	public static final synchronized void message(String message)
	{ 
		message(message, true); 
	}

	public static final synchronized void message(String message, boolean show)
	{ 
		if(!m_bMessage)								// check message switch
			return; 
		if(message == null)
			return;
		if(!hasConsole())
		{
			if(getConsole() == null)
			{
				System.out.println("PsDebug.error: "
						+ PsConfig.getMessage("couldNotCreateJavaViewConsole"));
				System.out.println("\t"
						+ PsConfig.getMessage("ErrorMessage")
						+ ": "
						+ message);			
				new Throwable().printStackTrace();
				return;
			}
			m_console.setBounds(m_consoleSize);
		}
		if(show && !m_console.isShowing())					// make sure console is showing
			m_console.setVisible(true);
		append(message);
	}

	/**
	 * Announces a warning. 
	 * The message string must present the warning itself. Together
	 * with this method the class and method name which issued this warning
	 * is given to be able to trace the origin of the warning.
	 * @param warning string which presents the warning message.
	 */
	public static final synchronized void warning(String warning)
	{ 
		if(!m_bWarning)								// check warning switch
			return; 
		warning	= PsConfig.getMessage("Warning")
						+ ": "
						+ warning
						+ "\n\t"
						+ getMethodName(null, MSG_WARNING);
		warning(warning, null);
	}

	public static final synchronized void warning(Exception e, String warning)
	{ 
		if(!m_bWarning)								// check warning switch
			return; 
		warning	= PsConfig.getMessage("Warning")
					+ ": "
					+ warning
					+ "\n\t"
					+ getMethodName(e, MSG_WARNING);
		warning(warning, null);
	}

	public static final synchronized void warning(String warning, Object object)
	{ 
		if(!m_bWarning)								// check warning switch
			return; 
		if(warning == null)
			return;
		if(object != null)
			warning	= PsConfig.getMessage("Warning")
						+ ": "
						+ warning
						+ "\n\t"
						+ getMethodName(null, MSG_WARNING);
		beep(warning);
		append(warning);
		if(object != null)
			append("\n\tObject = "
						+ object.toString());
	}

	public static boolean isError()
	{ 
		return m_bError; 
	}
	public static synchronized void setWarning(boolean warning)
	{ 
		m_bWarning = warning;
		if(hasConsole())
			getConsole().update();
	}
	public static PsConsole getConsole()
	{ 
		if(m_console == null && PsConfig.getFrame() != null)
		{
			m_console	= new PsConsole(PsConfig.getFrame());
			// init time of first console call.
			m_lastCall	= (new Date()).getTime();
			flushMessages();
		}
		return m_console; 
	}
	public static void setConsole(PsConsole console)
	{ 
		m_console = console; 
	}
	public static void setMessage(boolean message)
	{ 
		m_bMessage = message; 
	}
	public static boolean isMessage()
	{ 
		return m_bMessage; 
	}
	public static void beep(String warning)
	{ 
		if(m_numBeeps++ >= m_maxNumBeeps)
			return; 
		System.out.println(warning);
		Toolkit toolkit	= Toolkit.getDefaultToolkit();	
		if(toolkit != null)
			toolkit.beep();
	}
	public static boolean isWarning()
	{ 
		return m_bWarning; 
	}
	public static int getMaxNumBeeps()
	{ 
		return m_maxNumBeeps; 
	}
	public static synchronized void setNotify(boolean notify)
	{
		m_bNotify	= notify;
		if(hasConsole())
			getConsole().update();
	}
	public static void setMaxNumBeeps(int max)
	{ 
		m_maxNumBeeps= max; 
	}
	public static boolean hasConsole()
	{ 
		if(m_console == null)
			return false; 
		return true; 
	}
	public static boolean hasMessages()
	{ 
		if(m_messageBuffer != null)
			return true; 
		return false; 
	}
	public static Rectangle getConsoleSize()
	{ 
		return m_consoleSize; 
	}

	/**
	 * Flush any cached messages to any available debug console. When no console 
	 * is available jump out and keep the messages cached.
	 */
	public static final synchronized void flushMessages()
	{ 
		m_thread			= null;					// signal the thread ended
		if(m_messageBuffer == null)					// no cached messages available
			return;
		long time	= (new Date()).getTime();
		if(hasConsole())
		{
			m_console.append(m_messageBuffer);
			m_messageBuffer	= null;
			m_lastCall		= time;					// store last console call
		}
	}

	/**
	 * Show the specified message on the applet status bar.
	 * @param status text to be displayed.
	 */
	public static final synchronized void showStatus(String status)
	{
		if(status == null)
			return;
		if(!PsConfig.isApplication())
		{
			Applet applet			= PsConfig.getApplet();
			if(applet != null && applet.getAppletContext() != null)
				applet.showStatus(status);
		}
	}
	/**
	 * Method to push a continuing message to the PsConsole.
	 * The method collects messages to use a more efficient way
	 * of displays. This is to release the Java's heavy load of displays.
	 * @param message message to be flushed to the console.
	 */
	protected static final synchronized void append(final String message)
	{
		if(m_messageBuffer == null)
			m_messageBuffer	= new StringBuffer();	
		m_messageBuffer.append(message + "\n");
		if(hasConsole())
		{
			if(m_thread == null)			
			{
				// schedule a new thread to flush the console after some time.
				m_thread	= new Thread(m_console, "JavaView: Console Flusher");
				m_thread.start();
			}
		}
	}
	public static boolean isNotify()
	{ 
		return m_bNotify; 
	}
	public static synchronized void setError(boolean error)
	{
		m_bError	= error;
		if(hasConsole())
			getConsole().update();
	}
	public static long getFlushInterval()
	{
		return m_flushInterval;
	}
	public static final synchronized void notify(final String message)
	{
		if(!m_bNotify)
			return;
		if(message == null)
			return;
		// Generiere eine Konsolnachricht
		append(PsConfig.getMessage("Notify")
				 + ": "
				 + message
				 + "\n\t"
				 + getMethodName(null, MSG_NOTIFY));
	}
	public static synchronized void disposeConsole()
	{
		if(m_console != null)
		{
			m_console.stop();
			m_console.dispose();	
			m_console	= null;
			m_thread	= null;
			m_messageBuffer	= null;
		}
		m_bMessage		= true;
		m_bNotify		= NOTIFY;
		m_bWarning		= WARNING;
		m_bError		= true;
	}

	/**
	 * Extract the method's name where a call to the PsDebug object has occurred.
	 * This method parses the stack trace of the given exception, or of a
	 * new Throwable(), and extracts the stack line following the PsDebug method
	 * of the given message type.
	 * The return String makes it easy to find the source of this object call.
	 * @param e - the Exception from which the stack trace should be extracted.
	 * @param msg - message type, determines which PsDebug method to search for.
	 */
	private static final String getMethodName(Exception e, final int msg)
	{
		StringWriter sw		= new StringWriter();
		PrintWriter pw		= new PrintWriter(sw);
		if(e != null)
			e.printStackTrace(pw);
		else
			(new Throwable()).printStackTrace(pw);
		String stringPE		= sw.toString();
		if(stringPE == null)
			return "";

		int i				= 0;
		int ind				= -1;
		switch(msg)
		{
		case MSG_MESSAGE:
			ind				= stringPE.indexOf("PsDebug.message");
			break;

		case MSG_WARNING:
			ind				= stringPE.indexOf("PsDebug.warning");
			break;

		case MSG_NOTIFY:
			ind				= stringPE.indexOf("PsDebug.notify");
			break;

		case MSG_ERROR:
			ind				= stringPE.indexOf("PsDebug.error");
			break;

		default:
		}
		if(ind == -1)
			return stringPE;
		else
		{
			i				= stringPE.indexOf("at ", ind);
			if(i == -1)
				return "";
			ind				= stringPE.indexOf(")", i);
			if(ind == -1)
				return "";
			else
				return stringPE.substring(i, ind + 1);
		}
	}
}
