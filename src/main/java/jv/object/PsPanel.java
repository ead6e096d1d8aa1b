package jv.object;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;

/**
 * Base class of all JavaView panels, e.g. the inspector panels of objects.
 * Components are stacked vertically by a PsStackLayout. A panel has an optional
 * title, border and background image, and knows its parent, i.e. the object it shows.
 * The parent gives itself through setParent(parent) and refreshes the panel
 * through update(parent).
 */
public class PsPanel extends java.awt.Panel implements PsUpdateIf {
	/** Border types. */
	public static final int	BORDER_NONE = 0, BORDER_LINE = 1, BORDER_SUNKEN = 2, BORDER_RAISED = 3;
	/** Object shown by this panel, and informed about changes. */
	protected PsUpdateIf	m_parent;
	/** Title label, created by setTitle or addTitle. */
	protected Label			m_lTitle;
	/** Type of border, one of BORDER_*. */
	protected int			m_borderType	= BORDER_NONE;
	/** Empty space inside the border. */
	protected int			m_insetSize		= 5;
	/** Optional image drawn as background. */
	protected Image			m_image;
	/** Language at time of creation. */
	protected String		m_language		= PsConfig.getLanguage();

	/** Create panel with vertical stack layout. */
	public PsPanel() {
		setLayout(new PsStackLayout(2));
		if (getClass() == PsPanel.class)
			init();
	}
	/** Initialize the panel; overwritten by subclasses which build their components here. */
	public void init() {}

	public PsUpdateIf getFather()				{ return m_parent; }
	public void setParent(PsUpdateIf parent)	{ m_parent = parent; }
	/**
	 * Update the panel. Here an event from the parent is accepted without action, and an
	 * update of the panel itself is passed to the parent as update(this).
	 * @return false if the event is unknown.
	 */
	public boolean update(Object event) {
		if (event == this)
			return m_parent != null && m_parent.update(this);
		return event != null && event == m_parent;
	}
	/** Language of the messages of this panel, recorded at creation. */
	public String getLanguage()					{ return m_language; }

	/** Set the title text, creating the title label if missing without adding it. */
	public void setTitle(String title) {
		if (m_lTitle == null)
			m_lTitle = new Label(title);
		else
			m_lTitle.setText(title);
	}
	/** Get the title label, or null. */
	public Label getTitle()						{ return m_lTitle; }
	/** Set the title text in header font and add the title label to this panel. */
	public void addTitle(String title) {
		setTitle(title);
		m_lTitle.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		if (m_lTitle.getParent() != this)
			add(m_lTitle);
	}
	/** Add a label with a sub title to this panel. */
	public Label addSubTitle(String title) {
		Label label = new Label(title);
		label.setFont(PsConfig.getFont(PsConfig.FONT_HEADER4));
		add(label);
		return label;
	}
	/** Add a horizontal separator line of given thickness. */
	public void addLine(int thickness) {
		add(new Line(thickness));
	}
	/** Set type of border: 0 none, 1 line, 2 sunken, 3 raised. */
	public void setBorderType(int type)			{ m_borderType = type; repaint(); }
	/** Set size of empty space inside the border. */
	public void setInsetSize(int size)			{ m_insetSize = size; invalidate(); }
	/** Set image drawn as background at the upper left corner inside the border. */
	public void setImage(Image image)			{ m_image = image; repaint(); }

	public Insets getInsets() {
		int s = m_insetSize + (m_borderType == BORDER_NONE ? 0 : m_borderType == BORDER_LINE ? 1 : 2);
		return new Insets(s, s, s, s);
	}
	/** Preferred size is at least large enough for the image. */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (m_image != null) {
			Insets in = getInsets();
			int w = m_image.getWidth(this), h = m_image.getHeight(this);
			d = new Dimension(Math.max(d.width, (w > 0 ? w : getWidth()) + in.left+in.right),
									Math.max(d.height, (h > 0 ? h : getHeight()) + in.top+in.bottom));
		}
		return d;
	}
	public void paint(Graphics g) {
		if (m_image != null) {
			Insets in = getInsets();
			g.drawImage(m_image, in.left, in.top, this);
		}
		super.paint(g);
		drawBorder(this, g, m_borderType);
	}
	/** Draw a border of given type (1 line, 2 sunken, 3 raised) along the bounds of a component. */
	public static void drawBorder(Component comp, Graphics g, int type) {
		if (comp == null || g == null || type <= BORDER_NONE)
			return;
		Dimension d = comp.getSize();
		Color bg = comp.getBackground();
		g.setColor(bg == null ? Color.lightGray : bg);
		if (type == BORDER_LINE) {
			g.setColor(Color.darkGray);
			g.drawRect(0, 0, d.width-1, d.height-1);
		} else {
			for (int i=0; i<2; i++)
				g.draw3DRect(i, i, d.width-1-2*i, d.height-1-2*i, type == BORDER_RAISED);
		}
	}
	/** Enable a component (e.g. a checkbox or panel) only if its state differs, to avoid flicker. */
	public static void assureEnable(Component comp, boolean flag) {
		if (comp != null && comp.isEnabled() != flag)
			comp.setEnabled(flag);
	}
	/** Set state of a checkbox only if it differs, to avoid flicker and events. */
	public static void assureState(Checkbox box, boolean flag) {
		if (box != null && box.getState() != flag)
			box.setState(flag);
	}

	/** Horizontal etched separator line. */
	protected static class Line extends Component {
		protected int	m_thickness;
		public Line(int thickness)				{ m_thickness = Math.max(1, thickness); }
		public Dimension getPreferredSize()		{ return new Dimension(10, 2*m_thickness+4); }
		public Dimension getMinimumSize()		{ return getPreferredSize(); }
		public void paint(Graphics g) {
			Color bg = getBackground();
			g.setColor(bg == null ? Color.lightGray : bg);
			int y = (getHeight()-2*m_thickness)/2;
			g.fill3DRect(0, y, getWidth(), 2*m_thickness, false);
		}
	}
}
