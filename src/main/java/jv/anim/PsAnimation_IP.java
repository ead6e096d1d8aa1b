package jv.anim;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of a PsAnimation: time slider, buttons to start, stop and step the
 * animation, the repeat mode, the sleep interval between steps, and, if keys are
 * enabled in the animation, buttons to jump between the keys of its keyframes.
 * @see PsAnimation
 */
public class PsAnimation_IP extends PsPanel implements ActionListener, ItemListener {
	protected PsAnimation	m_anim;
	/** Panel holding the info panel of the time of the animation. */
	protected Panel			m_pTime;
	/** Step backward, start, stop, step forward. */
	protected Button			m_bRewind, m_bStart, m_bStop, m_bForward;
	/** Panel with key buttons, visible if keys are enabled. */
	protected Panel			m_pKeys;
	protected Button			m_bFirstKey, m_bPreviousKey, m_bNextKey, m_bLastKey;
	/** Repeat modes, indexed by PsAnimation.ONE_WAY, LOOP, BACK_FORTH. */
	protected Checkbox[]		m_cRepeat;
	/** Sleep interval in msec between animation steps, controls the speed. */
	protected TextField		m_tSleep;

	/** Constructor for PsAnimation_IP. */
	public PsAnimation_IP() {
		if (getClass() == PsAnimation_IP.class)
			init();
	}
	/** Attach animation and add the info panel of its time. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_anim = (PsAnimation)parent;
		m_pTime.removeAll();
		m_pTime.add(m_anim.m_currentTime.getInfoPanel());
		m_pTime.validate();
	}
	/** Show the state of the animation. */
	public boolean update(Object event) {
		if (m_anim == null) {
			PsDebug.warning("missing animation");
			return true;
		}
		if (event == m_anim) {
			if (m_anim.getName() != null)
				setTitle(m_anim.getName());
			if (m_anim.m_repeat >= 0 && m_anim.m_repeat < m_cRepeat.length)
				m_cRepeat[m_anim.m_repeat].setState(true);
			m_tSleep.setText(String.valueOf(m_anim.getSleepInterval()));
			if (m_pKeys.isVisible() != m_anim.m_enableKeys) {
				m_pKeys.setVisible(m_anim.m_enableKeys);
				validate();
			}
			return true;
		}
		return super.update(event);
	}
	/** Create the visual elements. */
	public void init() {
		super.init();
		addTitle("");
		m_pTime = new Panel(new GridLayout(1, 1));
		add(m_pTime);

		Panel p = new Panel(new GridLayout(1, 4));
		m_bRewind	= addButton(p, "bRewind");
		m_bStart		= addButton(p, "bStart");
		m_bStop		= addButton(p, "bStop");
		m_bForward	= addButton(p, "bForward");
		add(p);

		m_pKeys = new Panel(new GridLayout(1, 4));
		m_bFirstKey		= addButton(m_pKeys, "bFirstKey");
		m_bPreviousKey	= addButton(m_pKeys, "bPreviousKey");
		m_bNextKey		= addButton(m_pKeys, "bNextKey");
		m_bLastKey		= addButton(m_pKeys, "bLastKey");
		m_pKeys.setVisible(false);
		add(m_pKeys);

		p = new Panel(new GridLayout(1, 3));
		CheckboxGroup g = new CheckboxGroup();
		String[] repeat = {"cOneWay", "cLoop", "cBackForth"};
		m_cRepeat = new Checkbox[repeat.length];
		for (int i=0; i<repeat.length; i++) {
			m_cRepeat[i] = new Checkbox(PsConfig.getMessage(repeat[i]), g, i == PsAnimation.BACK_FORTH);
			m_cRepeat[i].addItemListener(this);
			p.add(m_cRepeat[i]);
		}
		add(p);

		p = new Panel(new GridLayout(1, 2));
		p.add(new Label(PsConfig.getMessage("sleep")));
		m_tSleep = new TextField("50", 6);
		m_tSleep.addActionListener(this);
		p.add(m_tSleep);
		add(p);
	}
	private Button addButton(Panel p, String key) {
		Button b = new Button(PsConfig.getMessage(key));
		b.addActionListener(this);
		p.add(b);
		return b;
	}
	/** Handle buttons and sleep interval. */
	public void actionPerformed(ActionEvent e) {
		if (m_anim == null)
			return;
		Object src = e.getSource();
		if (src == m_bStart)
			m_anim.start(PsAnimation.FORWARD);
		else if (src == m_bStop)
			m_anim.stop();
		else if (src == m_tSleep) {
			try {
				m_anim.setSleepInterval(Math.max(0, Long.parseLong(m_tSleep.getText().trim())));
			} catch (NumberFormatException ex) {
				PsDebug.warning("wrong format = "+m_tSleep.getText());
			}
			m_tSleep.setText(String.valueOf(m_anim.getSleepInterval()));
		} else {
			m_anim.stop();
			double t = m_anim.getTime(), min = m_anim.getMinTime(), max = m_anim.getMaxTime();
			if (src == m_bRewind)
				t -= m_anim.getTimeStepIncr();
			else if (src == m_bForward)
				t += m_anim.getTimeStepIncr();
			else if (src == m_bFirstKey)
				t = min;
			else if (src == m_bLastKey)
				t = max;
			else if (src == m_bPreviousKey || src == m_bNextKey)
				t = getNeighbourKey(t, src == m_bNextKey);
			m_anim.setTime(Math.max(min, Math.min(max, t)));
		}
	}
	/**
	 * Time of the next (or previous) key of the keyframes driven by the animation.
	 * Without keyframes the keys are the multiples of the page increment.
	 */
	protected double getNeighbourKey(double time, boolean next) {
		double eps = 1.e-10*Math.max(1., Math.abs(time));
		double best = next ? Double.MAX_VALUE : -Double.MAX_VALUE;
		boolean found = false;
		if (m_anim.m_dynamicList != null)
			for (Enumeration en = m_anim.m_dynamicList.elements(); en.hasMoreElements(); ) {
				Object l = en.nextElement();
				if (!(l instanceof PsKeyframe))
					continue;
				double[] key = ((PsKeyframe)l).getKeyTimes();
				for (int i=0; i<key.length; i++)
					if (next ? key[i] > time+eps && key[i] < best : key[i] < time-eps && key[i] > best) {
						best = key[i];
						found = true;
					}
			}
		if (found)
			return best;
		double min = m_anim.getMinTime(), page = m_anim.getTimePageIncr();
		if (page <= 0.)
			return time;
		double k = (time-min)/page;
		return min+page*(next ? Math.floor(k+1.e-10)+1. : Math.ceil(k-1.e-10)-1.);
	}
	/** Set repeat mode of animation. */
	public void itemStateChanged(ItemEvent e) {
		if (m_anim == null)
			return;
		for (int i=0; i<m_cRepeat.length; i++)
			if (e.getSource() == m_cRepeat[i] && m_cRepeat[i].getState())
				m_anim.setRepeat(i);
	}
}
