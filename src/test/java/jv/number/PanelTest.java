/*
 * Drives the number, colour, vector and array panels and their config dialogs by posting to their
 * AWT components the events that real input would send. It then checks three things: the edited
 * object, the parent notified of the change, and the panel text after the object changes from
 * code. The helpers set a component's state before dispatching, because the listeners read that
 * state rather than the event.
 */
package jv.number;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Number, vector and colour panels: an edit in a panel, posted as the event the AWT component
 * sends, reaches the number and its parent, and a change of the number shows in the panel.
 */
public class PanelTest {
	/** Parent recording the objects which report a change. */
	static class Father extends PsObject {
		/**
		 * Each object that reports a change is appended here, so tests check membership rather
		 * than order or count.
		 */
		final List<Object> events = new ArrayList<>();
		/**
		 * Returning true accepts the update; the event object is recorded as given.
		 */
		public boolean update(Object event) { events.add(event); return true; }
	}
	/**
	 * Sets the text and then fires the ActionEvent of an Enter key press, so a listener that reads
	 * the field finds the new text.
	 */
	public static void enter(TextField t, String s) {
		t.setText(s);
		t.dispatchEvent(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, s));
	}
	/**
	 * Fires a text change without an action, as each keystroke would.
	 */
	public static void type(TextField t, String s) {
		t.setText(s);
		t.dispatchEvent(new TextEvent(t, TextEvent.TEXT_VALUE_CHANGED));
	}
	/**
	 * The scrollbar value is set first, and the TRACK event then carries that same value.
	 */
	static void drag(Scrollbar s, int v) {
		s.setValue(v);
		s.dispatchEvent(new AdjustmentEvent(s, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, v));
	}
	/**
	 * The item event reports SELECTED or DESELECTED to match the state just set.
	 */
	static void click(Checkbox c, boolean state) {
		c.setState(state);
		c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}
	/**
	 * Searches nested containers recursively and fires an action on every button whose label
	 * matches, not only the first one found.
	 */
	static void press(Container c, String label) {
		for (Component x : c.getComponents()) {
			if (x instanceof Button && ((Button)x).getLabel().equals(label))
				((Button)x).dispatchEvent(new ActionEvent(x, ActionEvent.ACTION_PERFORMED, label));
			else if (x instanceof Container)
				press((Container)x, label);
		}
	}

	@Test
	void doubleAndIntegerPanels() {
		Father father = new Father();
		PuDouble d = new PuDouble("d", father);
		// With bounds 0 to 10 and a line increment of 0.1, the scrollbar counts in increments: 3.5
		// / 0.1 = 35.
		d.setBounds(0., 10., .1, 1.);
		PuDouble_IP dp = (PuDouble_IP)d.getInfoPanel();
		enter(dp.m_text, "3.5");
		assertEquals(3.5, d.getValue(), 1e-12);
		assertEquals(35, dp.m_scrollbar.getValue());
		assertTrue(father.events.contains(d), "the parent hears of the change");
		// An entry of 20 is clamped to 10, and the field is rewritten with the value kept.
		enter(dp.m_text, "20");
		assertEquals(10., d.getValue(), "clamped to the maximum");
		assertEquals("10.0", dp.m_text.getText());
		// A scrollbar position of 5 maps back to 5 × 0.1 = 0.5.
		drag(dp.m_scrollbar, 5);
		assertEquals(.5, d.getValue(), 1e-12);
		assertEquals("0.5", dp.m_text.getText());
		d.setValue(7.);
		assertEquals("7.0", dp.m_text.getText());
		assertEquals(70, dp.m_scrollbar.getValue());

		PuInteger i = new PuInteger("i", father);
		// For integers the scrollbar position equals the value.
		i.setBounds(0, 100);
		PuInteger_IP ip = (PuInteger_IP)i.getInfoPanel();
		enter(ip.m_text, "42");
		assertEquals(42, i.getValue());
		assertEquals(42, ip.m_scrollbar.getValue());
		enter(ip.m_text, "500");
		assertEquals(100, i.getValue());
		assertEquals("100", ip.m_text.getText(), "the panel shows the value kept");
		drag(ip.m_scrollbar, 7);
		assertEquals(7, i.getValue());
		assertEquals("7", ip.m_text.getText());
		i.setValue(3);
		assertEquals("3", ip.m_text.getText());
		assertTrue(father.events.contains(i));
	}

	@Test
	void configDialogsSetBoundsOnOk() {
		PuDouble d = new PuDouble("d", null);
		PuDouble_Config dc = new PuDouble_Config(d);
		// The dialog is filled with the number's current bounds before its fields are edited.
		dc.init(d.getMin(), d.getMax(), d.getLineIncr(), d.getPageIncr(), 100.);
		dc.m_tMin.setText("5");
		// A minimum above the maximum is accepted on OK and swapped rather than refused.
		dc.m_tMax.setText("-5");
		press(dc, PsConfig.getMessage("bOk"));
		assertEquals(-5., d.getMin(), "minimum and maximum are swapped");
		assertEquals(5., d.getMax());

		PuInteger i = new PuInteger("i", null);
		PuInteger_Config ic = new PuInteger_Config(i);
		ic.init(0, 10, 1, 2);
		ic.m_tMax.setText("50");
		press(ic, PsConfig.getMessage("bCancel"));
		assertNotEquals(50, i.getMax(), "cancel keeps the bounds");
		ic.m_tMax.setText("50");
		press(ic, PsConfig.getMessage("bOk"));
		assertEquals(50, i.getMax());

		Father father = new Father();
		// The dialog needs a parent and a peer before OK can notify anyone.
		ic.setParent(father);
		ic.addNotify();
		press(ic, PsConfig.getMessage("bOk"));
		// Polls every 10 ms for up to five seconds, so a notice that arrives after the press still
		// passes.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> { while (!father.events.contains(ic)) Thread.sleep(10); });
		assertEquals(PsDialog.BUTTON_OK, ic.getUserAction(), "the parent told of the closing finds the button pressed");
	}

	@Test
	void colourPanelAndDialog() {
		Father father = new Father();
		PdColor col = new PdColor("c", father);
		col.setColor(Color.black);
		PdColor_IP cp = (PdColor_IP)col.getInfoPanel();
		// A typed red of 200 replaces only the red channel of black.
		type(cp.m_text[0], "200");
		assertEquals(new Color(200, 0, 0), col.getColor());
		assertTrue(father.events.contains(col));
		// An entry of 300 leaves green at 0 and resets the field text.
		type(cp.m_text[1], "300");
		assertEquals(0, col.getColor().getGreen(), "an entry beyond 255 is refused");
		assertEquals("0", cp.m_text[1].getText());
		// A colour set from code must reach both the text fields and the swatch.
		col.setColor(Color.blue);
		assertEquals("255", cp.m_text[2].getText());
		assertEquals(Color.blue, cp.m_pColor.getBackground());

		// The dialog opened by a click on the colour field takes the colour of its picker.
		PdColor_Dialog dialog = new PdColor_Dialog(col);
		// With the colour as parent, the picker's changes are applied to it at once, before any
		// button is pressed.
		dialog.setParent(col);
		dialog.m_picker.setColor(Color.green);
		assertEquals(Color.green, col.getColor());
		enter((TextField)find(dialog.m_picker.m_red.getInfoPanel(), TextField.class), "255");
		assertEquals(new Color(255, 255, 0), col.getColor(), "the red field of the picker reaches the colour");
		// Cancel brings back the blue that was set before the dialog existed.
		press(dialog, PsConfig.getMessage("bCancel"));
		assertEquals(Color.blue, col.getColor(), "cancel restores the colour");
	}

	@Test
	void colourPickerBrightness() {
		// Starts from pure red; brightness is entered as a percentage.
		PuColorPicker picker = new PuColorPicker(Color.red);
		TextField green = (TextField)find(picker.m_green.getInfoPanel(), TextField.class);
		TextField bright = (TextField)find(picker.m_bright.getInfoPanel(), TextField.class);
		enter(bright, "50");
		assertEquals(new Color(180, 0, 0), picker.getColor(), "half brightness dims the colour");
		enter(green, "100");
		assertEquals(new Color(180, 100, 0), picker.getColor(), "an entry in a dimmed colour is kept");
		// The second entry of 50 scales 180 to 127 and 100 to 70, about the same factor of 0.7 on
		// each channel, so the green entered is dimmed along with red.
		enter(bright, "50");
		assertEquals(new Color(127, 70, 0), picker.getColor(), "and is the colour that brightness dims");

		// A press on the default colour field picks that colour, and the brightness entered next
		// applies to it.
		picker.m_pDefColor.dispatchEvent(new MouseEvent(picker.m_pDefColor, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		enter(bright, "50");
		assertEquals(new Color(180, 0, 0), picker.getColor(), "brightness dims the default colour picked");

		// The wheel colour picked must come out already dimmed, and full brightness must undo
		// that.
		picker.m_pWheel.dispatchEvent(new MouseEvent(picker.m_pWheel, MouseEvent.MOUSE_PRESSED, 0, 0, 175, 88, 1, false));
		assertEquals(180, picker.getColor().getRed(), "the wheel shows dimmed colours");
		enter(bright, "100");
		assertEquals(255, picker.getColor().getRed(), "full brightness undims the colour picked");
	}

	@Test
	void vectorPanels() {
		Father parent = new Father();
		PdVector v = new PdVector(1., 2., 3.);
		PdVector_IP vp = new PdVector_IP();
		// The parent is set before the vector, so the first edit already has an owner to notify.
		vp.setParent(parent);
		vp.setVector(v);
		assertEquals("2.0", vp.m_text[1].getText());
		type(vp.m_text[1], "5.5");
		assertEquals(5.5, v.getEntry(1));
		assertTrue(parent.events.contains(vp), "the owner of the panel hears of the edit");
		// A change made to the vector from code reaches the panel only through update.
		v.setEntry(0, -1.);
		vp.update(v);
		assertEquals("-1.0", vp.m_text[0].getText());

		PiVector w = new PiVector(4, 5);
		PiVector_IP wp = new PiVector_IP();
		wp.setParent(parent);
		wp.setVector(w);
		type(wp.m_text[0], "9");
		assertEquals(9, w.getEntry(0));
		w.setEntry(1, 7);
		wp.update(w);
		assertEquals("7", wp.m_text[1].getText());
	}

	@Test
	void arrayPanels() {
		Father parent = new Father();
		PdVector[] v = new PdVector[8];
		for (int k=0; k<8; k++)
			v[k] = new PdVector(k, 10.*k);
		PdArray_IP dp = new PdArray_IP(5, 5);
		dp.setParent(parent);
		dp.setVector(v, new String[] {"x", "y"}, 8, 2);
		// Row 1, column 0 is the x entry of vector 1 while the view starts at vector 0.
		enter(dp.m_text[1][0], "-3");
		assertEquals(-3., v[1].getEntry(0));
		assertTrue(parent.events.contains(dp));
		// Scrolling to 3 makes row 0 show vector 3: its label reads "3" and its y field reads 10 ×
		// 3 = 30.
		drag(dp.m_scroll, 3);
		assertEquals("3", dp.m_indexLabel[0].getLabel(), "scrolling shows later vectors");
		assertEquals("30.0", dp.m_text[0][1].getText());
		// Row 0 now holds vector 3, so the check box tags v[3], not v[0].
		click(dp.m_indexLabel[0], true);
		assertTrue(v[3].hasTag(1), "the check box tags the vector");
		v[4].setEntry(1, 99.);
		// After the scroll, row 1 shows vector 4, which is why its y field must read 99.
		dp.update(parent);
		assertEquals("99.0", dp.m_text[1][1].getText());

		PiVector[] w = {new PiVector(0, 1, 2), new PiVector(2, 3, 4)};
		PiArray_IP ip = new PiArray_IP(5, 5);
		ip.setParent(parent);
		// Index entries must lie from 0 to 4; an entry outside that range is refused and the old
		// text is shown again.
		ip.setBounds(0, 4);
		ip.setVector(w, new String[] {"0", "1", "2"}, 2, 3);
		enter(ip.m_text[1][0], "1");
		assertEquals(1, w[1].getEntry(0));
		enter(ip.m_text[1][0], "9");
		assertEquals(1, w[1].getEntry(0), "an index out of bounds is refused");
		assertEquals("1", ip.m_text[1][0].getText());
		w[0].setEntry(2, 4);
		ip.update(parent);
		assertEquals("4", ip.m_text[0][2].getText());
	}

	@Test
	void complexPanel() {
		Father father = new Father();
		// For 3 + 4i the radius is √(9+16) = 5.
		PuComplexP z = new PuComplexP("z", father, 3., 4.);
		PuComplexP_IP zp = (PuComplexP_IP)z.getInfoPanel();
		assertEquals(5., zp.m_radius.getValue(), 1e-12, "the panel shows the polar form");
		// Setting the imaginary part to 0 leaves the radius at 3.
		enter(((PuDouble_IP)zp.m_im.getInfoPanel()).m_text, "0");
		assertEquals(0., z.getImag());
		assertEquals(3., zp.m_radius.getValue(), 1e-12);
		assertTrue(father.events.contains(z));
		// An angle of π/2 with radius 3 gives 0 + 3i.
		enter(((PuDouble_IP)zp.m_phase.getInfoPanel()).m_text, String.valueOf(Math.PI/2));
		assertEquals(0., z.getReal(), 1e-9, "an edit of the angle turns the number");
		assertEquals(3., z.getImag(), 1e-9);
		// -6 + 8i has radius 10, beyond the values seen so far, so the radius field must widen its
		// bounds to show it.
		z.set(-6., 8.);
		assertEquals("-6.0", ((PuDouble_IP)zp.m_re.getInfoPanel()).m_text.getText());
		assertEquals(10., zp.m_radius.getValue(), 1e-12, "the radius bounds grow to hold the value");
	}

	/**
	 * Returns the first component of class k in depth-first order, or null if there is none.
	 */
	static Component find(Container c, Class<?> k) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x))
				return x;
			if (x instanceof Container && find((Container)x, k) != null)
				return find((Container)x, k);
		}
		return null;
	}
}
