package jv.thirdParty.expr;

/**
 * Thrown by the parser if an expression string is malformed.
 */
public class Syntax_error extends Exception {
	/** Create exception with a message describing the error. */
	public Syntax_error(String msg) {
		super(msg);
	}
}
