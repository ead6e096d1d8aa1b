package jv.object;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Base class for all JavaView dialogs.
 * This class derives from java.awt.Dialog and provides a standard layout
 * for JavaView panels. Each JavaView dialog knows the parent object which might
 * have called it and which might have an interest to receive messages from this dialog.
 * <p>
 * A dialog can be canceled or accepted by the user. The user action can also be
 * a reset or any other action of the standard buttons. To retrieve the user
 * action one has to ask the dialog for it by using the getUserAction method.
 * <p>
 * The PsDialog class provides a default reset method which just 
 * reports the reset activity of the user by sending a message to the parent
 * object.
 * @see PsPanel
 */
public class PsDialog extends Dialog implements PsUpdateIf, ActionListener, ItemListener, WindowListener
{
	/**
	 * The calling object of this dialog.
	 */
	protected PsUpdateIf	m_parent		= null;
	/**
	 * Standard Buttons' identifiers.
	 * All boolean values flagging the standard user actions can be combined.
	 */
	public static final int	BUTTON_CANCEL		= 1 << 0;
	/**
	 * Flag identifying the hide user action.
	 */
	public static final int	BUTTON_HIDE			= 1 << 1;
	/**
	 * Flag identifying the ok user action.
	 */
	public static final int	BUTTON_OK			= 1 << 2;
	/**
	 * Flag identifying the reset user action.
	 */
	public static final int	BUTTON_RESET		= 1 << 3;
	/**
	 * Flag identifying the close user action.
	 */
	public static final int	BUTTON_CLOSE		= 1 << 4;
	/**
	 * Flag identifying the save user action.
	 */
	public static final int	BUTTON_SAVE			= 1 << 5;
	/**
	 * Flag to identify which action the user has used (one of the BUTTON_* flags).
	 */
	protected int			  m_action			= BUTTON_CANCEL;
	/**
	 * List of standard user action buttons.
	 */
	protected Button m_bCancel, m_bHide, m_bOk, m_bReset, m_bClose, m_bSave;
	/**
	 * Dialog's headline.
	 */
	protected Label  m_lHeader;
	/**
	 * Constructs a header line for the dialog. The return label must be placed 
	 * within the dialog by the user himself, might by using the result to construct
	 * his own layout.
	 */
	public Label setHeader(String text)
	{
		if(m_lHeader == null)
		{
			m_lHeader	= new Label(text, Label.LEFT);
			m_lHeader.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		}
		else
			m_lHeader.setText(text);
		return m_lHeader;		
	}

	/** 
	 * Returns an integer flag indicating which action the user has called.
	 */
	public int getUserAction()					{ return m_action;		}
	/** 
	 * The standard reset method to be redefined by child class. It is only
	 * called by reset button action.
	 */
	public void reset()							
	{ 
		if(m_parent != null)
			m_parent.update(m_parent);
	}
	/** 
	 * Definition of the dialog's parent.
	 */
	public void setParent(PsUpdateIf parent)	{ m_parent	= parent; }

	/** 
	 * Does nothing by default.
	 */
	public void itemStateChanged(ItemEvent event)
	{ /* Intentionally do nothing */ }

	/**
	 * Does nothing by default.
	 */
	public void windowDeactivated(WindowEvent event)
	{ /* Intentionally do nothing. */ }

	/**
	 * The constructor for the dialog. It needs the parent Frame,
	 * the dialog name, and the modal flag (whether to lock the GUI).
	 *@param frame dialog's parent frame. 
	 *@param label dialog's title.
	 *@param modal whether the dialog is modal.
	 */
	public PsDialog(Frame frame, String label, boolean modal)
	{
		super(frame, label, modal);
		addWindowListener(this);
		setLayout(new PsStackLayout(5));
		if(instanceOf("PsDialog"))
		{
			init();
		}
	}
	public void windowClosing(WindowEvent event)
	{
		// Interpret this as pressing the Close frame button.
		m_action		= BUTTON_CLOSE;
		dispose();
	}
	/**
	 * Creates a new dialog with no headline definied.
	 */
	public PsDialog(Frame frame, boolean modal)
	{
		this(frame, null, modal);
	}

	// *************** DIALOG SUPPORT ***************

	/** Get (caller) parent reference. */
	public PsUpdateIf getFather()
	{ return m_parent; }

	/**
	 * updates the program by calling the calling parent's PsUpdateIf.update()
	 * manually
	 */
	public boolean update(Object source)
	{
		if(source != null)
			return false;
		if(m_parent != null)
			return m_parent.update(this);
		return false;
	}

	// *************** CALLBACK SUPPORTS ***************

	/**
	 * Handles the standard buttons: stores the user action and disposes,
	 * hides or resets the dialog.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source	= event.getSource();
		if(source == m_bOk)
		{
			m_action		= BUTTON_OK;
			dispose();
		}
		else
		if(source == m_bCancel)
		{
			m_action		= BUTTON_CANCEL;
			dispose();
		}
		else
		if(source == m_bReset)
		{
			m_action		= BUTTON_RESET;
			reset();
		}
		else
		if(source == m_bHide)
		{
			m_action		= BUTTON_HIDE;
			setVisible(false);
		}
		else
		if(source == m_bClose)
		{
			m_action		= BUTTON_CLOSE;
			dispose();
		}
		else
		if(source == m_bSave)
		{
			m_action		= BUTTON_SAVE;
			dispose();
		}
	}
	public void windowOpened(WindowEvent event)
	{}
	public void windowClosed(WindowEvent event)
	{
		// Report the closing, the user action is kept.
		if(m_parent != null)
		{
			m_parent.update(this);
		}
	}
	public void windowDeiconified(WindowEvent event)
	{}
	public void windowActivated(WindowEvent event)
	{}
	public final boolean instanceOf(String className)
	{
		return getClass().getName().endsWith(className);
	}
	public Panel getBottomButtons(int buttons)
	{
		Panel panel	= new Panel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		if(PsUtil.hasBits(buttons, BUTTON_OK))
		{
			m_bOk	= new Button(PsConfig.getMessage("bOk"));
			m_bOk.addActionListener(this);
			panel.add(m_bOk);
		}
		if(PsUtil.hasBits(buttons, BUTTON_CANCEL))
		{
			m_bCancel	= new Button(PsConfig.getMessage("bCancel"));
			m_bCancel.addActionListener(this);
			panel.add(m_bCancel);
		}
		if(PsUtil.hasBits(buttons, BUTTON_RESET))
		{
			m_bReset	= new Button(PsConfig.getMessage("bReset"));
			m_bReset.addActionListener(this);
			panel.add(m_bReset);
		}
		if(PsUtil.hasBits(buttons, BUTTON_HIDE))
		{
			m_bHide	= new Button(PsConfig.getMessage("bHide"));
			m_bHide.addActionListener(this);
			panel.add(m_bHide);
		}
		if(PsUtil.hasBits(buttons, BUTTON_CLOSE))
		{
			m_bClose	= new Button(PsConfig.getMessage("bClose"));
			m_bClose.addActionListener(this);
			panel.add(m_bClose);
		}
		if(PsUtil.hasBits(buttons, BUTTON_SAVE))
		{
			m_bSave	= new Button(PsConfig.getMessage("Save"));
			m_bSave.addActionListener(this);
			m_bSave.setEnabled(PsConfig.isApplication());
			panel.add(m_bSave);
		}
		return panel;
	}
	/**
	 * Standard init method being overloaded by child class.
	 */
	public void init()
	{
		setFont(PsConfig.getFont(PsConfig.FONT_TEXT));
	}
	/**
	 * Does nothing by default.
	 */
	public void windowIconified(WindowEvent event)
	{ /* Intentionally do nothing */ }
	/**
	 * Move the dialog to the specified location.
	 * This method checks the arguments.
	 * @see java.awt.Component
	 */
	public void setLocation(int x, int y)
	{
		if(x < 0 || x > 635)
			x	= 10;
		if(y < 0 || y > 475)
			y	= 10;
		super.setLocation(x, y);
	}
}
