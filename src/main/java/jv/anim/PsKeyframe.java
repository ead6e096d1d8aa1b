package jv.anim;

import java.util.Vector;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometry;

/**
 * Keyframe animation of a geometry. Key geometries of same type and size are
 * attached at given times. A dynamic geometry, a clone of the first key whose
 * father is this keyframe, shows at each time the blend of the two neighbouring
 * keys, and stays at the first or last key outside the interval of key times.
 * Registered with a PsAnimation, the keyframe follows the time of the animation.
 */
public class PsKeyframe extends PsObject implements PsTimeListenerIf {
	/** Key geometries, sorted by increasing time. */
	protected Vector m_key = new Vector();
	/** Times of the key geometries, increasing. */
	protected double[] m_keyTime = new double[0];
	/** Geometry interpolated between the keys. */
	protected PgGeometry m_dynamic;
	/** Current time. */
	protected double m_time;
	/** Animation driving this keyframe. */
	protected PsAnimation m_anim;

	/** Create empty keyframe animation. */
	public PsKeyframe() {
		super();
		setName("Keyframe");
	}
	/**
	 * Add a key geometry at given time. A key at the same time is replaced.
	 * The first key is cloned to create the dynamic geometry.
	 * @return	index of the new key.
	 */
	public int addKey(PgGeometry geom, double time) {
		if (geom == null) {
			PsDebug.warning("missing key geometry");
			return -1;
		}
		int n = m_keyTime.length, ind = 0;
		while (ind < n && m_keyTime[ind] < time)
			ind++;
		if (ind < n && m_keyTime[ind] == time) {
			m_key.setElementAt(geom, ind);
			return ind;
		}
		double[] t = new double[n+1];
		System.arraycopy(m_keyTime, 0, t, 0, ind);
		System.arraycopy(m_keyTime, ind, t, ind+1, n-ind);
		t[ind] = time;
		m_keyTime = t;
		m_key.insertElementAt(geom, ind);
		if (m_dynamic == null) {
			m_dynamic = (PgGeometry)geom.clone();
			m_dynamic.setParent(this);
		}
		return ind;
	}
	/** Number of keys. */
	public int getNumKeys() {
		return m_keyTime.length;
	}
	/** Key geometry with given index. */
	public PgGeometry getKey(int ind) {
		return (PgGeometry)m_key.elementAt(ind);
	}
	/** Times of all keys in increasing order; the array must not be modified. */
	public double[] getKeyTimes() {
		return m_keyTime;
	}
	/** Geometry interpolated between the keys, null before the first key has been added. */
	public PgGeometry getDynamic() {
		return m_dynamic;
	}
	/** Current time of this keyframe. */
	public double getTime() {
		return m_time;
	}
	/**
	 * Set the dynamic geometry to the blend of the keys neighbouring the given time
	 * and update it.
	 * @return	false if there is no key or blending fails.
	 */
	public boolean setTime(double time) {
		m_time = time;
		int n = m_keyTime.length;
		if (n == 0)
			return false;
		int i = 0;
		while (i < n-2 && m_keyTime[i+1] <= time)
			i++;
		int j = Math.min(i+1, n-1);
		double s = 0.;
		if (j > i)
			s = Math.max(0., Math.min(1., (time-m_keyTime[i])/(m_keyTime[j]-m_keyTime[i])));
		if (!m_dynamic.blend(1.-s, getKey(i), s, getKey(j)))
			return false;
		m_dynamic.update(m_dynamic);
		return true;
	}
	/** Follow the time of the animation. */
	public boolean setTime(PsTimeEvent timeEvent) {
		return setTime(timeEvent.getTime());
	}
	public PsAnimation getAnimation() {
		return m_anim;
	}
	public void setAnimation(PsAnimation anim) {
		m_anim = anim;
	}
	public boolean hasAnimation() {
		return m_anim != null;
	}
}
