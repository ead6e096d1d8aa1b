/*
 * Tests PuFunction parsing and evaluating expressions in u and v, evaluating all components or
 * just one, refusing a malformed expression while keeping the old one, and using named parameters
 * whose values enter later evaluations.
 */
package jv.function;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** PuFunction parses and evaluates expressions in u, v, w. */
class PuFunctionTest {

	@Test
	void evaluatesExpressionsInUAndV() {
		PuFunction f = new PuFunction(2, 2);
		assertTrue(f.setExpression(new String[] {"sin(u)*v", "u^2+v"}));
		double[] y = new double[2];
		// With u = pi/2 and v = 2, sin(u)*v gives 2 and u^2+v gives pi^2/4+2.
		assertTrue(f.eval(y, new double[] {Math.PI/2., 2.}));
		assertEquals(2., y[0], 1e-12);
		assertEquals(Math.PI*Math.PI/4.+2., y[1], 1e-12);
		// Evaluating only component 1 at u = 1, v = 2 gives 1^2+2 = 3.
		assertEquals(3., f.eval(1, new double[] {1., 2.}), 1e-12);
	}

	@Test
	void refusesMalformedExpressionAndKeepsTheOldOne() {
		PuFunction f = new PuFunction(1, 1);
		assertTrue(f.setExpression("2*u", 0));
		// The missing closing parenthesis makes the parse fail, so expression 0 stays "2*u" and 3
		// still evaluates to 6.
		assertFalse(f.setExpression("sin(u", 0));
		assertEquals("2*u", f.getExpression(0));
		assertEquals(6., f.eval(3.), 1e-12);
	}

	@Test
	void parametersEnterTheExpression() {
		PuFunction f = new PuFunction(1, 1);
		f.addParameter("a", 2.);
		assertTrue(f.setExpression("a*u", 0));
		assertEquals(8., f.eval(4.), 1e-12);
		// Changing the parameter needs no new setExpression; the next eval sees a = 3 and gives
		// 12.
		f.setParameter("a", 3.);
		assertEquals(12., f.eval(4.), 1e-12);
	}
}
