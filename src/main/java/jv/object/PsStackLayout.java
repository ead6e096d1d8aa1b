package jv.object;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Layout manager which stacks components from top to bottom (or, in subclasses,
 * from left to right) with a gap between them.
 * <p>
 * Constraints are strings of blank separated tokens, case is ignored:
 * FILL stretches a component across the stacking direction (the default),
 * LEFT/TOP, RIGHT/BOTTOM or CENTER instead align it at its preferred size.
 * A weight <code>*n</code> (or WIDE, meaning weight 1 if no weight is given) lets
 * components share the space left by unweighted components in proportion to their weights;
 * unweighted components get their preferred size. Other tokens (e.g. "Center") are ignored.
 * Example: "FILL WIDE*5", "Right Fill*3", "LEFT".
 */
public class PsStackLayout implements LayoutManager2, java.io.Serializable {
	/** Alignments across the stacking direction. */
	protected static final int	FILL = 0, START = 1, CENTER = 2, END = 3;
	/** Stack from left to right instead of top to bottom. */
	protected boolean		m_bHorizontal;
	/** Gap between components. */
	protected int			m_gap;
	/** Constraints {weight, alignment} of components. */
	protected Hashtable		m_constraints = new Hashtable();

	/** Vertical stack with gap 2. */
	public PsStackLayout()						{ this(false, 2); }
	/** Vertical stack with given gap between components. */
	public PsStackLayout(int gap)				{ this(false, gap); }
	/** Horizontal or vertical stack with given gap between components. */
	protected PsStackLayout(boolean horizontal, int gap) {
		m_bHorizontal	= horizontal;
		m_gap			= gap;
	}

	public void addLayoutComponent(String name, Component comp) {
		int weight = 0, align = -1;
		boolean wide = false;
		String[] tok = (name == null ? "" : name.trim().toUpperCase()).split("\\s+");
		for (int i=0; i<tok.length; i++) {
			String t = tok[i];
			int star = t.indexOf('*');
			if (star >= 0) {
				try {
					weight = Math.max(0, Integer.parseInt(t.substring(star+1)));
				} catch (NumberFormatException e) {
					PsDebug.warning("wrong weight in constraint = "+name);
				}
				t = t.substring(0, star);
			}
			if (t.equals("WIDE"))
				wide = true;
			else if (t.equals("FILL"))
				align = FILL;
			else if (align != FILL && (t.equals("LEFT") || t.equals("TOP")))
				align = START;
			else if (align != FILL && (t.equals("RIGHT") || t.equals("BOTTOM")))
				align = END;
			else if (align != FILL && t.equals("CENTER"))
				align = CENTER;
		}
		if (wide && weight == 0)
			weight = 1;
		m_constraints.put(comp, new int[] {weight, align < 0 ? FILL : align});
	}
	public void addLayoutComponent(Component comp, Object constraints) {
		addLayoutComponent(constraints instanceof String ? (String)constraints : null, comp);
	}
	public void removeLayoutComponent(Component comp)	{ m_constraints.remove(comp); }
	public void invalidateLayout(Container target)		{}
	public float getLayoutAlignmentX(Container target)	{ return 0.5f; }
	public float getLayoutAlignmentY(Container target)	{ return 0.5f; }
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	public Dimension preferredLayoutSize(Container parent)	{ return layoutSize(parent, true); }
	public Dimension minimumLayoutSize(Container parent)	{ return layoutSize(parent, false); }

	/** Constraints {weight, alignment} of a component. */
	private int[] getConstraint(Component comp) {
		int[] c = (int[])m_constraints.get(comp);
		return c != null ? c : new int[] {0, FILL};
	}
	/** Extent along (along=true) or across the stacking direction. */
	private int extent(Dimension d, boolean along) {
		return along == m_bHorizontal ? d.width : d.height;
	}
	/** Preferred or minimum size, such that each weighted component gets at least its size. */
	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int along = 0, across = 0, num = 0, sumWeight = 0;
			double perWeight = 0.;
			for (int i=0; i<parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (!comp.isVisible())
					continue;
				Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
				int weight = getConstraint(comp)[0];
				if (weight > 0) {
					sumWeight += weight;
					perWeight = Math.max(perWeight, extent(d, true)/(double)weight);
				} else
					along += extent(d, true);
				across = Math.max(across, extent(d, false));
				num++;
			}
			along += (int)Math.ceil(perWeight*sumWeight) + (num > 1 ? (num-1)*m_gap : 0);
			Insets in = parent.getInsets();
			return m_bHorizontal ?
				new Dimension(along+in.left+in.right, across+in.top+in.bottom) :
				new Dimension(across+in.left+in.right, along+in.top+in.bottom);
		}
	}
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			Dimension size = parent.getSize();
			int width = size.width-in.left-in.right, height = size.height-in.top-in.bottom;
			int totalAlong = m_bHorizontal ? width : height;
			int totalAcross = m_bHorizontal ? height : width;
			int n = parent.getComponentCount();
			int fixed = 0, sumWeight = 0, num = 0;
			for (int i=0; i<n; i++) {
				Component comp = parent.getComponent(i);
				if (!comp.isVisible())
					continue;
				int weight = getConstraint(comp)[0];
				if (weight > 0)
					sumWeight += weight;
				else
					fixed += extent(comp.getPreferredSize(), true);
				num++;
			}
			int free = Math.max(0, totalAlong - fixed - (num > 1 ? (num-1)*m_gap : 0));
			int pos = 0, usedWeight = 0, usedFree = 0;
			for (int i=0; i<n; i++) {
				Component comp = parent.getComponent(i);
				if (!comp.isVisible())
					continue;
				int[] c = getConstraint(comp);
				Dimension d = comp.getPreferredSize();
				int len;
				if (c[0] > 0) {
					usedWeight += c[0];
					len = (int)((long)free*usedWeight/sumWeight) - usedFree;
					usedFree += len;
				} else
					len = extent(d, true);
				int cross = c[1] == FILL ? totalAcross : Math.min(totalAcross, extent(d, false));
				int off = c[1] == CENTER ? (totalAcross-cross)/2 : c[1] == END ? totalAcross-cross : 0;
				if (m_bHorizontal)
					comp.setBounds(in.left+pos, in.top+off, len, cross);
				else
					comp.setBounds(in.left+off, in.top+pos, cross, len);
				pos += len + m_gap;
			}
		}
	}
}
