package jv.function;

import java.util.Hashtable;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.thirdParty.expr.Expr;
import jv.thirdParty.expr.Parser;
import jv.thirdParty.expr.Syntax_error;
import jv.thirdParty.expr.Variable;

/**
 * Function of n variables depending on a parameter vector.
 * The function is evaluated at particular argument points.
 * The definition of the function is handled by the 'jv.thirdParty.expr'
 * package.
 */
public class PuFunction extends PsObject {

	/**
     * Number of variables in the function.
     */
	protected int m_numVariables;

	/**
     * Current number of function components.
     */
	protected int m_numFunctions;
	
	/**
     * Number of parameters the function consists of.
     */
	protected int m_numParameters;
	
	/**
     * Expressions to evaluate.
     */
	protected Expr[] m_expr;
	
	/**
     * Expresion strings defining the function.
     */
	protected String[] m_exprString;
	
	/**
     * Default Expression strings defining the function.
     */
	protected String[] m_defExprString;

	/**
     * Function's variables.
     */
	protected Variable[] m_var;
	
	/**
     * Function's parameters.
     */
	protected Hashtable m_parm;
	
	/////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////

	/**
     * Default Constructor.
     */
	public PuFunction() {
		// Both counts start at 0, so the setters ignore them. The variable and expression arrays
		// stay null until positive counts are set.
		this(0,0);
	}
	
	/**
     * Constructor with number of variables passed in.
     * @param numVariables number of variables the function consists of.  
     * @param numFunctions number of functions the function consists of.
     */
	public PuFunction(int numVariables, int numFunctions) {
		setTag(4);
		setNumVariables(numVariables);
		setNumFunctions(numFunctions);
		// initialize values for constants
		Variable.make("pi").setValue(Math.PI);
		// Only an exact PuFunction runs init() here. A subclass instance is not initialized by
		// this constructor.
		if(getClass().equals(PuFunction.class))
			init();
	}
		
	/**
     * Add a parameter with the passed name and value.
     * @param name name of the parameter.
	 * @param value value of the parameter.
     */
	public void addParameter(String name, double value) {
		if (m_parm == null)
			m_parm = new Hashtable();
		// A repeated name replaces the map entry but still increments m_numParameters, so the
		// counter tracks calls rather than distinct names.
		Variable var = Variable.make(name);
		var.setValue(value);
		m_parm.put(name, var);
		m_numParameters++;
	}

	/////////////////////////////////////////////////////////////////
	// setter & getter methods
	/////////////////////////////////////////////////////////////////

	/**
     * Get current number of function variables.
     * @return current number of variables.
     */
	public int getNumVariables() {
		return m_numVariables;
	}

	/**
     * Set current number of function variables.
     */
	public void setNumVariables(int numVariables) {
		// An unchanged count keeps the existing variables. A count below 1 is ignored and leaves
		// the previous state as it was.
		if (numVariables == m_numVariables)
			return;
		if (numVariables < 1)
			return;
		m_numVariables = numVariables;
		m_var = new Variable[m_numVariables];
		// Cases fall through. For 3 the variables are u, v, w, for 2 they are u, v, and for 1 just
		// u. Four or more are named u0, u1, ..., so for 4 they are u0..u3 and there is no plain
		// "u".
		switch (m_numVariables) {
		case 3:
			m_var[2] = Variable.make("w");
		case 2:
			m_var[1] = Variable.make("v");
		case 1:
			m_var[0] = Variable.make("u");
			break;
		default:
			for (int i = 0; i < m_numVariables; i++)
				m_var[i] = Variable.make("u" + i);
		}
	}

	/**
     * Get current number of function components.
     * @return current number of function components
     */
	public int getNumFunctions() {
		return m_numFunctions;
	}
	
	/**
     * Set new number of function components.
	 * @param numFunctions new number of function components.
     */
	public void setNumFunctions(int numFunctions) {
		// The same count keeps the current expressions, and a count below 1 is ignored.
		if (numFunctions == m_numFunctions)
			return;
		if (numFunctions < 1)
			return;
		m_numFunctions = numFunctions;
		// Any other count reallocates all three arrays, which drops every expression, string and
		// default set so far.
		m_expr 			= new Expr[m_numFunctions];
		m_exprString 	= new String[m_numFunctions];
		m_defExprString = new String[m_numFunctions];
	}
	
	/**
     * Get expression string defining the function for the passed component.
	 * @param i function component to accsess.
     * @return expression for eval, NULL if component not available.
     */
	public String getExpression(int i) {
		// Only the upper bound is checked, so i must be non-negative.
		if (i >= m_numFunctions) {
			PsDebug.warning("index=" + i + " out of range");
			return null;
		}
		return m_exprString[i];
	}
	
	/**
     * Set expression string defining the function for the passed component.
	 * Parse the expression to Expr object and save both in string and 
	 * compiled Expr form.
	 * @param s expression string to set up.
	 * @param i function component to set.
     */
	public boolean setExpression(String s, int i) {
		if (i >= m_numFunctions) {
			PsDebug.warning("index=" + i + " out of range");
			return false;
		}
		try {
			// The string is parsed before anything is stored. On a syntax error the previous
			// expression and string of this component remain.
			m_expr[i] = Parser.parse(s);
		} catch (Syntax_error e) {
			PsDebug.warning("Syntax error parsing string s[" + i + "]=" + s
					+ "\n\tSyntax error: " + e);
			return false;
		}
		// The first string accepted for a component becomes its default, which init() restores
		// later.
		if (m_defExprString[i] == null)
			m_defExprString[i] = s;
		m_exprString[i] = s;
		return true;
	}
	
	/**
     * Set the value of the parameter with the passed name.
	 * @param id name of the parameter.
	 * @param value new value of the parameter.
     */
	public void setParameter(String id, double value) {
		// Only parameters already added by addParameter can be changed here. Unknown names are
		// reported and ignored.
		if (m_parm == null) {
			PsDebug.warning("empty parameter list");
			return;
		}
		Variable var = (Variable)m_parm.get(id);
		if (var == null) {
			PsDebug.warning("missing parameter = "+id);
			return;
		}
		var.setValue(value);
	}

	/**
     * Set expressions string defining the function for all components.
	 * Check whether current number of component is compatible with passed
	 * non-null String array.
	 * @param s non-null expression string array.
     */
	public boolean setExpression(String[] s) {
		if (s == null || s.length == 0) {
			PsDebug.warning("missing or empty argument");
			return false;
		}
		// A different length reallocates the arrays, so these strings also become the new
		// defaults.
		if (m_numFunctions != s.length)
			setNumFunctions(s.length);
		boolean ok = true;
		for (int i = 0; i < m_numFunctions; i++)
			ok = setExpression(s[i], i) && ok;
		return ok;
	}
	
	/**
     * Initialize, resetting the expression strings to their defaults.
     */
	public void init() {
		// Components without a default keep whatever expression they hold.
		super.init();
		// reinitialize internal expressions
		for (int i = 0; i < m_numFunctions; i++)
			if (m_defExprString[i] != null)
				setExpression(m_defExprString[i], i);
	}

	/////////////////////////////////////////////////////////////////////
	// Evaluation Methods
	/////////////////////////////////////////////////////////////////////

	/**
     * Evaluate the function at the passed argument.
	 * @param x the argument.
	 * @return value of the first function component at point x.
     */
	public double eval(double x) {
		if (m_numFunctions == 0) {
			PsDebug.warning("missing function.");
			return 0;
		}
		if (m_numVariables == 0) {
			PsDebug.warning("function has no variables.");
			return 0;
		}
		// Only the first variable is set. Any others keep their last values.
		m_var[0].setValue(x);
		return m_expr[0].getValue();
	}

	/**
     * Evaluate the function at the passed argument.
	 * @return value of function component i at point x.
     */
	public double eval(int i, double[] x) {
		if (x == null) {
			PsDebug.warning("missing argument array");
			return 0;
		}
		if (x.length < m_numVariables) {
			PsDebug.warning("argument array too small, len=" + x.length);
			return 0;
		}
		// Entries of x beyond m_numVariables are ignored. Index i is not range-checked.
		for (int j = 0; j < m_numVariables; j++)
			m_var[j].setValue(x[j]);
		return m_expr[i].getValue();
	}

	/**
     * Evaluate function at given argument.
	 * @param y result array of y = F(x).
	 * @param x the argument.
     */
	public boolean eval(double y[], double x[]) {
		if (y == null) {
			PsDebug.warning("missing result array", this);
			return false;
		}
		if (y.length < m_numFunctions) {
			PsDebug.warning("result array too small, len=" + y.length, this);
			return false;
		}
		if (x == null) {
			PsDebug.warning("missing argument array", this);
			return false;
		}
		if (x.length < m_numVariables) {
			PsDebug.warning("argument array too small, len=" + x.length, this);
			return false;
		}
		// All variables are set before any component is evaluated, so every component sees the
		// same point x.
		for (int i = 0; i < m_numVariables; i++)
			m_var[i].setValue(x[i]);
		for (int i = 0; i < m_numFunctions; i++)
			y[i] = m_expr[i].getValue();
		return true;
	}
	///////////////////////////////////////////////////////////////
	// Deprecated methods
	///////////////////////////////////////////////////////////////
	
	/**
     * Deprecated, no longer functional.
	 * @return always null.
     */
	public double[] findZero(double[] x, double[] u) {
		PsDebug.error("method is deprecated, it is no longer functional.");
		return null;
	}

	/**
     * Deprecated, no longer functional.
	 * @return always null.
     */
	public double[] findValue(double[] x, double[] u, double value) {
		PsDebug.error("method is deprecated, it is no longer functional.");
		return null;
	}
}
