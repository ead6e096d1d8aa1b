package jv.object;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.util.Properties;

/**
 * Create a 'runable' frame needed for runable versions of JavaView applications
 * based on Frame. Those applications need a Frame as a parent
 * frame of the application.
 * <p>A component passed to the constructor is added to this frame's 'Center' region.
 * @see Frame
 */
public class PsMainFrame extends Frame implements WindowListener, Serializable
{
	/**
	 * Takes the arguments passed in a program call from main args[] and stores
	 * them as key/value pairs in the given properties.
	 * An argument of the form key=value is stored with the lower case key.
	 * An argument without '=' is stored under the key 'model'.
	 * If a parameter name appears twice the second one overwrites the former. 
	 * @param args command line arguments 
	 * @param out properties receiving the arguments
	 */
	public static void parseArgs(String[] args, Properties out)
	{
		// Only the first '=' splits, so "Size=3=4" stores key "size" with value "3=4". The value
		// keeps its case. With several bare arguments the last one stays under "model".
		if(args == null || args.length == 0)
			return;
		for(int i = 0; i < args.length; i++)
		{
			String arg	= args[i];
			int index	= arg.indexOf('=');
			if(index == -1)
				out.put("model", arg);
			else
				out.put(arg.substring(0, index).toLowerCase(),
						 arg.substring(index + 1));
		}
	}
	/**
	 * Creates an invisible frame with a title, and adds the component to it.
	 * Arguments are parsed into the system properties.
	 * @param object component which is to be added to the Frame
	 * @param title title of the frame
	 * @param args command line arguments
	 */
	public PsMainFrame(final Component object, final String title, final String[] args)
	{
		super(title);
		if(args != null)
			parseArgs(args, System.getProperties());
		if(object != null)		
			add("Center", object);
		// The frame is not registered as its own WindowListener. Enabling the mask routes window
		// events through processWindowEvent, which calls each handler once.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	public void windowDeactivated(WindowEvent event)
	{
		// Paired with windowActivated so the viewer gets key events only while this frame is
		// active.
		if(PsConfig.getViewer() != null)
			removeKeyListener(PsConfig.getViewer()); 
	}

	/**
	 * Creates an invisible frame with title.
	 * @see Frame
	 */
	public PsMainFrame(String title, String[] args)
	{
		this(null, title, args);
	}
	/**
	 * Creates an invisible frame with a title and the object added to it.
	 * @see Frame
	 */
	public PsMainFrame(Component object, String[] args)
	{
		this(object, PsConfig.getProgram()
					 + " v"
					 + PsConfig.getVersion(),
			 args);
	}
	public void windowClosing(WindowEvent event)
	{
		dispose();
	}
	protected void processWindowEvent(WindowEvent event)
	{
		if(event.getID() == WindowEvent.WINDOW_CLOSING)
			windowClosing(event);
		else
		if(event.getID() == WindowEvent.WINDOW_ACTIVATED)
			windowActivated(event);
		else
		if(event.getID() == WindowEvent.WINDOW_DEACTIVATED)
			windowDeactivated(event);
		else
		if(event.getID() == WindowEvent.WINDOW_OPENED)
			windowOpened(event);
		else
		if(event.getID() == WindowEvent.WINDOW_CLOSED)
			windowClosed(event);
		else
		if(event.getID() == WindowEvent.WINDOW_ICONIFIED)
			windowIconified(event);
		else
		if(event.getID() == WindowEvent.WINDOW_DEICONIFIED)
			windowDeiconified(event);
		// Called after the local handler so listeners registered by others still receive the
		// event.
		super.processWindowEvent(event);
	}
	public void windowOpened(WindowEvent event)
	{}
	public void windowClosed(WindowEvent event)
	{ /* Intentionally does nothing */ }
	/**
	 * Does intentionally nothing.
	 */
	public void windowDeiconified(WindowEvent event)
	{
		return;
	}
	public void windowActivated(WindowEvent event)
	{
		if(PsConfig.getViewer() != null)
			addKeyListener(PsConfig.getViewer());
	}

	/**
	 * Returns the value of a parameter from the application's command line. 
	 * The string passed is the parameter name. If the parameter was not
	 * included in the call the returned value is null.
	 * <b>Note:</b> Parameters are not case-sensitive, the name is looked up
	 * in lower case.
	 * 
	 * @param name - searched parameter name.
	 * @return the parameter value or null.
	 */
	public static String getParameter(String name)
	{
		// A null name throws. Lower-casing matches the keys written by parseArgs.
		return System.getProperty(name.toLowerCase());
	}
	/**
	 * Resize the frame, the given size is enlarged by the frame's insets.
	 * @see Frame
	 */
	public void setBounds(Rectangle rect)
	{
		// Insets are zero until the frame is displayable. Example: insets top 30, others 4 turn
		// 400x300 into 408x334.
		Insets limits	= getInsets();
		int height		= limits.bottom + limits.top;
		int width		= limits.left + limits.right;
		super.setBounds(new Rectangle(rect.x, rect.y, rect.width + width, rect.height + height));
	}
	public void windowIconified(WindowEvent event)
	{ /* Intentionally do nothing */ }
	/**
	 * Move the frame to the specified location.
	 * This method checks the arguments.
	 * @see Frame
	 */
	public void setLocation(int x, int y)
	{
		// Each coordinate is reset to 10 independently, as in PsDialog.
		if(x < 0 || x > 635)
			x	= 10;
		if(y < 0 || y > 475)
			y	= 10;
		super.setLocation(x, y);
	}
}
