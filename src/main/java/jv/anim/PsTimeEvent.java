package jv.anim;

/**
 * Event carrying the current time of an animation to its time listeners.
 * @see PsTimeListenerIf
 */
public class PsTimeEvent {
	/** Time of the event. */
	protected double m_time;

	/** Create event with given time. */
	public PsTimeEvent(double time) {
		m_time = time;
	}
	/** Get time of the event. */
	public double getTime() {
		return m_time;
	}
	/** Set time of the event. */
	public void setTime(double time) {
		m_time = time;
	}
	public String toString() {
		return "PsTimeEvent[time = "+m_time+"]";
	}
}
