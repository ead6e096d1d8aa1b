/*
 * Checks complex arithmetic against hand-worked identities, colour parsing, blending and HSV
 * conversion, and the clamping of bounded doubles and integers to their bounds. Each test builds
 * its own objects, so no state is shared between them.
 */
package jv.number;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** Complex numbers, colours, bounded doubles and integers. */
class NumberTest {

	@Test
	void complexArithmetic() {
		PuComplex z = new PuComplex(1., 2.);
		// A number times its conjugate is real: (1+2i)(1-2i) = 1 + 4 = 5, and the imaginary parts
		// cancel.
		PuComplex w = PuComplex.mult(z, PuComplex.conj(z));
		assertEquals(5., w.re, 1e-12);
		assertEquals(0., w.im, 1e-12);
		PuComplex q = PuComplex.div(z, z);
		assertEquals(1., q.re, 1e-12);
		assertEquals(0., q.im, 1e-12);
		// (1+2i)² = 1 + 4i + 4i² = -3 + 4i.
		PuComplex sq = PuComplex.sqr(z);
		assertEquals(-3., sq.re, 1e-12);
		assertEquals(4., sq.im, 1e-12);
		assertEquals(Math.sqrt(5.), z.abs(), 1e-12);
		// e^(iπ) = cos π + i sin π = -1, so any error in the sine or cosine parts shows here.
		PuComplex e = PuComplex.exp(new PuComplex(0., Math.PI));
		assertEquals(-1., e.re, 1e-12);
		assertEquals(0., e.im, 1e-12);
		// Either an infinite or a NaN result is accepted for division by zero.
		assertTrue(PuComplex.div(PuComplex.ONE, PuComplex.ZERO).isInfinite() || PuComplex.div(PuComplex.ONE, PuComplex.ZERO).isNaN());
	}

	@Test
	void colourConversions() {
		assertEquals(new Color(10, 20, 30), PdColor.parseColor("10 20 30"));
		assertNull(PdColor.parseColor("10 x 30"), "a malformed colour is refused");
		// Equal halves of 0 and 255 give 127.5, so the red channel may round either way; the delta
		// of 1 allows for that.
		Color c = PdColor.blend(0.5, Color.black, 0.5, Color.white);
		assertEquals(127, c.getRed(), 1);
		// The channels of the Color are passed as HSV components; hue 0 at full saturation and
		// value must come back as pure red.
		Color red = PdColor.hsv2rgb(new Color(0, 255, 255));
		assertEquals(255, red.getRed());
		assertEquals(0, red.getBlue());
		PdColor rgb = new PdColor(), hsv = new PdColor();
		rgb.setColor(Color.blue);
		PdColor.rgb2hsv(hsv, rgb);
		// A round trip through HSV must restore blue to within 5 per channel.
		PdColor.hsv2rgb(rgb, hsv);
		assertEquals(0, rgb.getColor().getRed(), 5, "blue, a hue beyond 255 degrees, comes back");
		assertEquals(255, rgb.getColor().getBlue(), 5);
	}

	@Test
	void boundedNumbersClamp() {
		PuDouble d = new PuDouble("d", null);
		// Bounds are given as minimum, maximum, line increment and page increment, in the order
		// the config dialog reads them back.
		d.setBounds(0., 1., 0.1, 0.5);
		d.setValue(5.);
		assertEquals(1., d.getValue());
		d.setValue(-5.);
		assertEquals(0., d.getValue());
		d.setValue(0.3);
		assertEquals(0.3, d.getValue());

		PuInteger i = new PuInteger("i", null);
		i.setBounds(0, 10);
		i.setValue(20);
		assertEquals(10, i.getValue());
	}
}
