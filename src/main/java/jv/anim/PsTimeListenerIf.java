package jv.anim;

/**
 * Interface of objects driven by a PsAnimation. An animation registered with
 * PsAnimation.addTimeListener(listener) calls setAnimation(this) of the listener
 * and sends each change of its global time to setTime(PsTimeEvent) of all its
 * listeners. A listener adjusts its state to the new time and updates its views,
 * e.g. PsKeyframe interpolates a geometry between key frames.
 * @see PsAnimation
 * @see PsKeyframe
 */
public interface PsTimeListenerIf {
	/** Name of the listener, used in messages of the animation. */
	String getName();
	/**
	 * Adjust this listener to the time carried by the event.
	 * @return	true if the new time has been accepted.
	 */
	boolean setTime(PsTimeEvent timeEvent);
	/** Animation which drives this listener, or null. */
	PsAnimation getAnimation();
	/** Set the animation which drives this listener. */
	void setAnimation(PsAnimation anim);
	/** Returns true if an animation drives this listener. */
	boolean hasAnimation();
}
