package jv.thirdParty.expr;

/**
 * Compiled arithmetic expression, evaluated on demand with the
 * current values of the variables it refers to.
 */
public abstract class Expr {
	/** Evaluate the expression using the current values of its variables. */
	public abstract double getValue();
}
