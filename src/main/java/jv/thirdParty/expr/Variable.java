package jv.thirdParty.expr;

import java.util.Hashtable;

/**
 * Named variable shared by all expressions: one instance per name.
 * Expressions read its value when evaluated.
 */
public class Variable extends Expr {
	/** All variables made so far, by name. */
	private static final Hashtable m_vars = new Hashtable();
	static {
		make("pi").setValue(Math.PI);
		make("e").setValue(Math.E);
	}
	/** Name of the variable. */
	protected final String m_name;
	/** Current value. */
	protected double m_value;

	/** Use make to get a variable. */
	protected Variable(String name) {
		m_name = name;
	}
	/** Get the variable of the passed name, creating it if missing. */
	public static synchronized Variable make(String name) {
		Variable var = (Variable)m_vars.get(name);
		if (var == null) {
			var = new Variable(name);
			m_vars.put(name, var);
		}
		return var;
	}
	/** Get the variable of the passed name, or null if never made. */
	static Variable lookup(String name) {
		return (Variable)m_vars.get(name);
	}
	public void setValue(double value) { m_value = value; }
	public double getValue() { return m_value; }
}
