package jv.anim;

import java.util.Enumeration;
import java.util.Vector;

import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsObject;

/**
 * An animation interface. To information how to animate a geometry see
 * description in interface PsTimeListenerIf.java.
 */
public class PsAnimation extends PsObject
	implements Runnable
{
    /** List of registered time listeners. */
		protected Vector m_dynamicList;
    /** Global time for all dynamic objects. */
		protected double m_globalTime;
    /** Variable for linear global time. */
		protected PuDouble m_currentTime;
    /** Speed of animation (fast forward, forward, rewind or fast rewind) */
		protected int m_speed;
    /** Time increment per step of animation. */
		private double m_timeIncr;
    /** Sleep interval in msec. */
		private long m_sleepInterval; 
    /** Animation forward in time */
		public static final int FORWARD = 0;
    /** Animation backward in time */
		public static final int REWIND = 1;
    /** Animation forward with page increment step size */
		public static final int FAST_FORWARD = 2;
    /** Animation backward with page increment step size */
		public static final int FAST_REWIND = 3;
    /** Stop animation after cycle once through the time interval */
		public static final int ONE_WAY = 0;
    /** Repeat animation as a loop through the time interval */
		public static final int LOOP = 1;
    /** Cycle forward and backward */
		public static final int BACK_FORTH = 2;
    /** Repeat animation */
		protected int m_repeat;
    /** Flag whether global and local time are adjusted */
		protected boolean m_syncFlag = true;
    /** Flag whether KEY shortcuts are enabled */
		protected boolean m_enableKeys = false;
		/** Size and position of panel for 0: x position on screen
						1: y position, 2: width,       3: height. */
		protected int m_position[] = {100, 100,	400,   250};
    /** Dialog containing the animation panel */
    transient protected PsDialog m_animDialog;
    /** Animation thread */
    transient protected Thread   m_thread;

    /** Stop animation thread */
		public void stop() 
		{	if (m_thread!=null)
				m_thread = null;
		}
    /** Set Time Interval.
     */
		public void setTimeInterval(
				double min, double max, double lineIncr, double pageIncr) 
		{	m_currentTime.setBounds(min, max, lineIncr, pageIncr); 
		}
    /** Set Time Interval.
     */
		public void setTimeInterval(double min, double max) 
		{	m_currentTime.setBounds(min, max); 
		}
    /** Constructor for PsAnimation object.
     */
		public PsAnimation()
		{	setTag(4);
		// make a linear time variable.
			m_currentTime = new PuDouble(PsConfig.getMessage("currentTime"), this);
			// Defaults: time 0 to 100, one step 1, fast step 5.
			m_currentTime.setDefBounds(0, 100, 1, 5);
			m_currentTime.setDefValue(0);
			
			// init() runs from here only for an exact PsAnimation; a subclass instance does not
			// get it from this constructor.
			if (getClass() == PsAnimation.class)
			{	init();
			}
		}
    /** Set repeat animation
     */
		public void setRepeat(int repeat) 
		{	m_repeat = repeat; 
		}
    /** Get time step increment.
     */
		public double getTimeStepIncr() 
		{	return m_currentTime.getLineIncr(); 
		}
    /** Get minimum time.
     */
		public double getMinTime() 
		{	return m_currentTime.getMin(); 
		}
    /** Get current time
     */
		public double getTime() 
		{	return m_currentTime.getValue(); 
		}
    /** Set global time of animation.
     * Time is transmitted to all dynamic listeners.
     */
		public void setTime(double newTime) 
		{	if (newTime == m_currentTime.getValue())
				return;
			// The requested time is kept even when sync is off, so synchronize(true) can apply it
			// later.
			m_globalTime = newTime;
			if (m_syncFlag == false) 
				return;
			// Listeners get the new time before the time variable shows it.
			if (setTime(new PsTimeEvent(m_globalTime)))
		   		m_currentTime.setValue(m_globalTime);
		}
    /** Set global time of animation.
     * Time is transmitted to all dynamic listeners.
     */
		protected boolean setTime(PsTimeEvent timeEvent)
		{	if (m_dynamicList==null)
				return true;
			// Listeners are told in the order they were registered.
			for (Enumeration e = m_dynamicList.elements(); e.hasMoreElements(); )
				((PsTimeListenerIf)e.nextElement()).setTime(timeEvent);
			return true;
		}
    /** Get maximum time of animation.
     */
		public double getMaxTime() 
		{	return m_currentTime.getMax();
		}
    /** Reaction on updating of time variable.
     */
		public boolean update(Object event)
		{	if (event == m_currentTime) { // Transmit time information to all listeners.
				// Changes made to the time variable, for example through its panel, are passed on
				// to all listeners here.
				m_globalTime = m_currentTime.getValue();
				return setTime(new PsTimeEvent(m_globalTime));
			}
			if (event == m_animDialog)	// Events of the animation dialog are accepted without action.
				return true;
			return super.update(event);
		}
    /** Return sleep interval.
     */
		public long getSleepInterval() 
		{	return m_sleepInterval;
		}
    /** Set sleep interval in msec.
     */
		public void setSleepInterval(long msecs)
		{	m_sleepInterval = msecs;
		}
    /** Get time page increment.
     */
		public double getTimePageIncr() 
		{	return m_currentTime.getPageIncr(); 
		}
    /** Start animation from current time.
     */
		public void start() 
		{	start(FORWARD);
		}
    /** Start animation from current time.
     */
		public void start(int speed) 
		{	setSpeed(speed);
			// A second start() while running only changes the step; no second thread is created.
			if (m_thread == null) {
				m_thread = new Thread(this, "JavaView: Animation");
				m_thread.start();
			}
		}
    /** Returns whether this dynamic listener is registered.
	 */
	  	 public boolean hasTimeListener(PsTimeListenerIf listener) 
		{	if (m_dynamicList==null)
				return false;
			// Uses Vector.contains, so the match is by equals().
			return (m_dynamicList.contains(listener));
	  }
    /** Remove dynamic listener
     */
	  	public boolean removeTimeListener(PsTimeListenerIf listener)
	{	if (m_dynamicList==null)
			return false;
		return m_dynamicList.removeElement(listener);
	}
	   /** Set the position of the animation panel.
		 * If a panel has already been allocated, its position is set to the new values.
		 */
		    public void setPosition(int newPosition[]) 
	    	{	if (newPosition!=null && newPosition.length>=4) {
				// Only the first four entries are copied; extra entries are ignored.
				for (int i=0; i<4; i++)
					m_position[i] = newPosition[i];
				if (m_animDialog!=null) {
					m_animDialog.setLocation(m_position[0], m_position[1]);
					m_animDialog.setSize(m_position[2], m_position[3]);
				}
			} else
				PsDebug.warning("missing or incomplete position");
		  }
	  /** Set synchronicity between global and and local time.
		*/
		  public void synchronize(boolean flag)
	{	if (m_syncFlag == flag)
			return;
		// Turning sync back on replays the last requested global time to the listeners.
		m_syncFlag = flag;
		if (m_syncFlag)
			setTime(m_globalTime);
	}
    /** Add dynamic listener.
     */
		public boolean addTimeListener(PsTimeListenerIf listener)
		{	if (m_dynamicList == null)
				m_dynamicList = new Vector();
			else 
			if (hasTimeListener(listener)) {
				PsDebug.warning("name = "+listener.getName()+" of listener already used.");
				return false;
			}
			// The duplicate check is skipped when the list is first created, because it is empty
			// then.
			m_dynamicList.addElement(listener);
			// Gives the listener a back reference so it can reach this animation.
			listener.setAnimation(this);
			return true;
	  	}
    /** Enable keys.
     */
		public void enableKeys(boolean flag)
	  	{	if (m_enableKeys == flag)
				return;
			m_enableKeys = flag;
			updatePanels(this);
	  }
    /** Main animation run method.
     */
		public void run()
	  	{	double time;
	    // stop() clears m_thread, and this check then ends the loop; the thread is not
	    // interrupted.
	    while (m_thread == Thread.currentThread()) {
	    	
		// compute new time.
			time = m_currentTime.getValue() + m_timeIncr;	// future time step
			// Bounds use a tolerance of 1e-10. With LOOP, range 0 to 100 and step 1, time 99 moves
			// to 100 and is kept at the maximum. The next step gives 101, which wraps to 0.
			if (time > m_currentTime.getMax()-1.e-10) // maximum restriction
			{	if (m_repeat == ONE_WAY) 
				{	setTime(m_currentTime.getMax());
					 stop();
					 return;
				} else if (m_repeat == LOOP) 
					 if (time < m_currentTime.getMax()+1.e-10)
				  	 	time = m_currentTime.getMax();
					 else
				  		time = m_currentTime.getMin();
				else if (m_repeat == BACK_FORTH) 
				{	time = m_currentTime.getMax();
				   // BACK_FORTH stays on the bound this step and reverses direction for the next
				   // one.
				   m_timeIncr = -m_timeIncr;
				}
			} else	// lower restriction. 
				if (time < m_currentTime.getMin()+1.e-10) 
					if (m_repeat == ONE_WAY) 
					{	setTime(m_currentTime.getMin());
				    	stop();
				     	return;
					} else 
					if (m_repeat == LOOP) 
						if (time > m_currentTime.getMin()-1.e-10)
							time = m_currentTime.getMin();
						else 
							time = m_currentTime.getMax();
					else if (m_repeat == BACK_FORTH) 
					{	time = m_currentTime.getMin();
						m_timeIncr = -m_timeIncr;
					}
		  	setTime(time);
			// A listener called by setTime() may have stopped the animation, so check again before
			// sleeping.
			if (m_thread != Thread.currentThread())
				return;
	    // sleep thereafter.
	    	try {
				// The pause comes on top of the time the listeners take, so one step lasts at
				// least 50 ms by default.
				Thread.sleep(m_sleepInterval);
			} catch (InterruptedException e)  {/*do nothing.*/}
		}
	}
    /** Initialize object.
     */
		public void init() 
		{	super.init();
		  	m_speed = FORWARD;
		  	// By default the animation runs back and forth.
		  	m_repeat = BACK_FORTH;
		  	m_syncFlag = true;
		  	m_globalTime = 0.;
		  	m_sleepInterval = 50;
			m_currentTime.init();
	}
    /** Get animation dialog, allocating it if not yet done.
     */
		public PsDialog getAnimationPanel() 
		{	if (m_animDialog!=null)
				return m_animDialog;
			// The dialog is non-modal and owned by the global frame, so the application stays
			// usable while it is open.
			m_animDialog= new PsDialog(PsConfig.getFrame(), 
									PsConfig.getMessage("AnimationPanel"), false);
			if (m_animDialog==null) {
				PsDebug.warning("failed allocating animation dialog.");
				return null;
			}
			m_animDialog.add("Center", 
			getInfoPanel());
			m_animDialog.add("South",  m_animDialog.getBottomButtons(PsDialog.BUTTON_CLOSE));
			m_animDialog.pack();
			m_animDialog.setLocation(m_position[0], m_position[1]);
			m_animDialog.setSize(m_position[2], m_position[3]);
			m_animDialog.setParent(this);
			m_animDialog.update(this);
			return m_animDialog;
		}
    /** Set the animation dialog.
     * Replaces an already existing animation dialog.
     */
		public void setAnimationPanel(PsDialog animDialog) 
	{	m_animDialog  = animDialog;
	}
    /** Set speed of animation.
     */
		protected void setSpeed(int speed)
		{	m_speed = speed;
			// An unknown speed value leaves the old increment in place; before any setSpeed() call
			// it is 0.
			switch (m_speed) {
			   case FORWARD:
				m_timeIncr = m_currentTime.getLineIncr();
				break;
			   case REWIND:
				m_timeIncr = -m_currentTime.getLineIncr();
				break;
			   case FAST_FORWARD:
				m_timeIncr = m_currentTime.getPageIncr();
				break;
			   case FAST_REWIND:
				m_timeIncr = -m_currentTime.getPageIncr();
				break;
			}
	}
    /** Returns whether an animation thread is running.
	 * @return <code>true</code> if an animation is running,<br>
     *         <code>false</code> otherwise.
     */
		public boolean isRunning()
	{	if (m_thread != null)
			return true;
		else
			return false;
	}
    /** Returns whether a animation dialog has been allocated.
	 * @return <code>true</code> if a dialog has been allocated,<br>
     *         <code>false</code> otherwise.
     */
		public boolean hasAnimationPanel()
	{	if (m_animDialog != null)
			return true;
		else
			return false;
	}
} // class PsAnimation
