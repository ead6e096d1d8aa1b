package com.wolfram.jlink;

/**
 * Stand-in for Mathematica's J/Link class StdLink, which is outside code and not part
 * of this program. No Mathematica kernel is ever attached here.
 */
public class StdLink {
	/** Return the link to the Mathematica kernel which started Java: always null, none is attached. */
	public static Object getLink() {
		return null;
	}
}
