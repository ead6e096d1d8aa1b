package jv.thirdParty.expr;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.ValidationResult;
import net.objecthunter.exp4j.function.Function;
import net.objecthunter.exp4j.function.Functions;
import net.objecthunter.exp4j.operator.Operator;

/**
 * Parses expression strings like "sin(u)*v^2 + pi" into Expr objects; parsing
 * and evaluation are handed on to exp4j. Names must be variables made with
 * Variable.make before parsing, or functions: the exp4j built-ins (sin, cos,
 * tan, asin, acos, atan, sinh, cosh, tanh, sqrt, cbrt, exp, log, log10, log2,
 * abs, floor, ceil, signum, ...) and ln, atan2, min, max.
 */
public class Parser {
	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z_0-9]*");
	private static final Function[] FUNCS = {new Fn("ln", 1), new Fn("atan2", 2), new Fn("min", 2), new Fn("max", 2)};
	/** IEEE division, giving infinity instead of exp4j's exception on x/0. */
	private static final Operator DIV = new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
		public double apply(double... a) { return a[0]/a[1]; }
	};

	/** Parse the string into an expression, throw Syntax_error if malformed. */
	public static Expr parse(String s) throws Syntax_error {
		if (s == null || s.trim().length() == 0)
			throw new Syntax_error("empty expression");
		Vector vars = new Vector();
		Matcher m = NAME.matcher(s);
		while (m.find()) {
			Variable var = Variable.lookup(m.group());
			if (var != null && !vars.contains(var) && Functions.getBuiltinFunction(var.m_name) == null)
				vars.add(var);
		}
		Variable[] var = (Variable[])vars.toArray(new Variable[vars.size()]);
		String[] names = new String[var.length];
		for (int i = 0; i < var.length; i++)
			names[i] = var[i].m_name;
		try {
			Expression e = new ExpressionBuilder(s).functions(FUNCS).operator(DIV).variables(names).build();
			ValidationResult res = e.validate(false);
			if (!res.isValid())
				throw new Syntax_error(String.join(", ", res.getErrors()) + " in '" + s + "'");
			return new Compiled(e, var);
		} catch (RuntimeException ex) {
			throw new Syntax_error(ex.getMessage() != null ? ex.getMessage() : "malformed expression '" + s + "'");
		}
	}

	/** Expression compiled by exp4j with the shared variables it reads. */
	private static final class Compiled extends Expr {
		private final Expression m_expr;
		private final Variable[] m_var;
		Compiled(Expression expr, Variable[] var) { m_expr = expr; m_var = var; }
		public double getValue() {
			for (int i = 0; i < m_var.length; i++)
				m_expr.setVariable(m_var[i].m_name, m_var[i].m_value);
			try {
				return m_expr.evaluate();
			} catch (RuntimeException ex) {
				return Double.NaN;
			}
		}
	}

	/** Functions missing in exp4j. */
	private static final class Fn extends Function {
		Fn(String name, int numArgs) { super(name, numArgs); }
		public double apply(double... a) {
			switch (name) {
			case "ln": return Math.log(a[0]);
			case "atan2": return Math.atan2(a[0], a[1]);
			case "min": return Math.min(a[0], a[1]);
			default: return Math.max(a[0], a[1]);
			}
		}
	}
}
