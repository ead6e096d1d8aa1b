package jv.objectGui;

import jv.object.PsStackLayout;

/**
 * Stack layout with selectable orientation, by default a horizontal row
 * of components from left to right. See PsStackLayout for the constraint strings,
 * e.g. "Left Fill", "Right Fill*3", "WIDE*2", "FILL*1".
 */
public class GuiStackLayout extends PsStackLayout {
	/** Orientation: stack components from left to right. */
	public static final int	HORIZONTAL	= 0;
	/** Orientation: stack components from top to bottom. */
	public static final int	VERTICAL	= 1;

	/** Stack with given orientation and a gap of 5 pixel. */
	public GuiStackLayout(int orientation)				{ this(orientation, 5); }
	/** Stack with given orientation and gap between components. */
	public GuiStackLayout(int orientation, int gap)	{ super(orientation != VERTICAL, gap); }
}
