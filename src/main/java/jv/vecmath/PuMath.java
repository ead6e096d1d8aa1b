package jv.vecmath;

import jv.object.PsDebug;

public class PuMath {
	/** 
	 * Greatest common divisor for two positive integer numbers.
	 */
	public static int gcd( int a, int b) {
		if( a > b) {
			int t = b;
			b = a;
			a = t;
		}
		while( a > 0) {
			int t = b%a;
			b = a;
			a = t;
		}
		return b;
	}

	/**  
	 * Binomial coefficient (m über n) mit n <= m
	 */
	public static double binom(int m, int n) {
		// The running product is divided by 2, 3, ... n as it grows, which keeps intermediate
		// values small. For example binom(5,2) goes 5, 2.5, then 10. For n = 0 the loop does not
		// run and the result is 1.
		double b1 = 1.0;
		int b2 = n;
		for( int i = m; i > m - n; i--) {
			b1 *= i;
			if( b2 > 1) {
				b1 /= b2;
				b2--;
			}
		}
		return b1;
	}
	/** 
	 * Sign of a double value. Returns 1 for > 0; 0 for 0, and -1 for < 0.
	 */
	public static int sign( double x) {
		if( x < 0) return -1;
		else
			if( x > 0) return 1;
		else return 0;
	}

	/** 
	 * Sign of a double value. Returns value a with same sign as b.
	 */

	public static double sign( double a, double b) {
		// A b of zero takes the negative branch, so sign(3, 0) returns -3.
		return (b > 0) ? Math.abs(a) : -Math.abs(a);
	}

	/** 
	 * Computes Euclidian dot product of 2 arrays of the same dimension.
	 */
	public static double dot( double a[], double b[]) {
		// Only a.length entries are summed, so b must be at least as long as a.
		double sum = 0.0;
		for( int i = 0; i < a.length; i++)
			sum += (a[i]*b[i]);
		return sum;
	}
	/**  
	 * Returns logarithm of x with base b. Returns 0.0 for b=1.
	 */
	public static double log( double b, double x) {
		// Every base below 1+EPS returns 0.0, including bases between 0 and 1.
		if( b < 1.0+EPS) return 0.0;
		else return (Math.log(x)/Math.log(b));
	}	

	/**  
	 * Returns the area cosh of x, and 0.0 for x <= 1.
	 */
	public static double acosh( double x) {
		return (x > 1.0) ? Math.log( x + Math.sqrt( x*x-1.0)) : 0.0;
	}

	/**  
	 * Project first vector ontor argument second vector.
	 * This version is for n-dimensional vectors (n=1, ..).
	 */
	public static void projectOnto( double v[], double u[]) {
		// The result is d*u, which is the orthogonal projection only when u has length 1.
		// Otherwise it is scaled by |u|^2.
		double d = dot( v, u);
		for( int i = 0; i < v.length; i++) v[i] = d*u[i];
	}
	/**  
	 * Returns the sinh of x.
	 */
	public static double sinh( double x) {
		return (Math.exp(x)-Math.exp(-x))/2.0;
	}
	/**  
	 * Returns the tanh of argument value x.
	 */
	public static double tanh( double x) {
		double e = Math.exp(x);
		double f = Math.exp(-x);
		return (e-f)/(e+f);
	}
	/**  
	 * Returns coth( x).
	 */
	public static double coth( double x) {
		double e =  Math.exp(x);
		double f =  Math.exp(-x);
		return (e+f)/(e-f);
	}
	/** 
	 * Returns the angle between edges of length b and c in a triangle with edge a.
	 */
	public static double angle( double a, double b, double c) {
		double q = 2.0*b*c;
		// A zero length b or c returns 0.0 instead of dividing by zero.
		if( q <= 0.0) return 0.0;
		q = (b*b+c*c-a*a)/q;
		return Math.acos( q);
	}
	/**  
	 * Returns three angles of a triangle with edge lengths a, b, c.
	 * Result array angle[] has to contain at least three double values.
	 */
	public static boolean angle( double angle[], double a, double b, double c) {
		if( angle == null || angle.length < 3) return false;
		angle[0] =  angle( a, b, c);
		angle[1] =  angle( b, c, a);
		angle[2] =  angle( c, b, a);
		return true;
	}

	/**
	 * Computes the permutation index[] necessary for ascending sort of 
	 * the entries data[0]...data[n-1] of some double array.
	 * The array data[] is not modified.
	 *
	 * @param n create permutation to sort the first n entries of data.
	 * @param data array with double values 
	 * @param index permuted indeces.
	 */
	public static final void heapsort( int n, double data[], int index[]) {
		// Heap positions l, ir+1 and j are 1-based, hence the -1 offsets into index[]. The heap is
		// built by moving l down from n/2 to 1. Then the maximum at index[0] is moved to index[ir]
		// while ir shrinks to 0. Only index[] is permuted, and index must hold at least n entries.
		// Equal values may end up in any order.
		int i,ir,j,l;
		int i_index;
		double t;
		// initalize permutation index with default setting.
		for( i = 0; i < n; i++) index[i] = i;
		if( n <= 1) return;
		l=n/2+1;
		ir=n-1;
		for (;;) {
			if (l > 1) {
				t = data[i_index = index[--l-1]];
			} else {
				t = data[ i_index = index[ir]];
				index[ir] = index[0];
				if (--ir <= 0) {
					index[0]=i_index;
					break;
				}
			}
			i = l-1;
			j = l<<1;
			while (j <= ir+1) {
				// Pick the larger of the two children before sifting t down.
				if (j < ir+1 && data[index[j-1]] < data[index[j]]) ++j;
				if (t < data[index[j-1]]) {
					index[i]=index[j-1];
					i = j-1;
					j += j;
				} else break;
			}
			index[i]=i_index;
		}
	}

	/**
	 * Computes the permutation index[] necessary for ascending sort of 
	 * the entries data[0]...data[n-1] of some integer array.
	 *
	 * @param n create permutation to sort the first n entries of data.
	 * @param data array with integer values 
	 * @param index permuted indeces.
	 */
	public static final void heapsort( int n, int data[], int index[]) {
		// Same algorithm as the double version above, with integer keys.
		int i,ir,j,l;
		int i_index;
		int t;
		// initalize permutation index with default setting.
		for( i = 0; i < n; i++) index[i] = i;
		if( n <= 1) return;
		l=n/2+1;
		ir=n-1;
		for (;;) {
			if (l > 1) {
				t = data[i_index = index[--l-1]];
			} else {
				t = data[ i_index = index[ir]];
				index[ir] = index[0];
				if (--ir <= 0) {
					index[0]=i_index;
	                break;
				}
			}
			i = l-1;
			j = l<<1;
			while (j <= ir+1) {
				if (j < ir+1 && data[index[j-1]] < data[index[j]]) ++j;
				if (t < data[index[j-1]]) {
					index[i]=index[j-1];
					i = j-1;
					j += j;
				} else break;
			}
			index[i]=i_index;
		}
	}

	/**
	 * Static Euclidian distance.
	 * Computes distance of two double arrays of same sizes describing points. 
	 * Hence this computes just the vector norm of the difference.
	 * The number of values in the arguments arrays is equal to the number of 
	 * components of the vector. No length checks are being made.
	 */
	public static double dist(double x[], double y[]) {
		return Math.sqrt(sqrDist(x, y));
	}

	/**
	 * Returns the cosh of x.
	 */
	public static double cosh( double x) {
		return (Math.exp(x)+Math.exp(-x))/2.0;
	}

	/**
	 * Returns the area of a triangle given by the side lengths.
	 */
	public static double area( double a, double b, double c) {
		// Heron's formula; sides 3, 4, 5 give s = 6, t = 36 and area 6. A negative t from rounding
		// or from impossible lengths yields 0.
		double s = (a+b+c)/2.0;
		double t = s*(s-a)*(s-b)*(s-c);
		if( t < 0)
			return 0;
		else
			return Math.sqrt(t);
	}
	/** 
	 * Computes quadratic Euclidian distance of two double arrays.
	 */
	public static double sqrDist(double x[], double y[]) {
		double sum=0.0, diff;
		for( int i = 0; i < x.length; i++) {
			diff = x[i]-y[i];
			sum += diff*diff;
		}
		return sum;
	}

	/**
	 * Prints the data, then the same data reordered by the heapsort permutation, which should come
	 * out ascending.
	 */
	public static void main (String argv[]) {
		double data[] = new double[] {2, -1, 7, 6, 5, 4, 10, 11, 12, 13, -4};
		int size = data.length;
		int index[] = new int[size];
		System.out.print("orig: ");
		for(int i=0; i<size-1; i++)
			System.out.print(data[i]+", ");
		System.out.println(data[size-1]+"##");
		heapsort( size, data, index);
		System.out.print("indx: ");
		for(int i=0; i<size-1; i++)
			System.out.print(data[index[i]]+", ");
		System.out.println(data[index[size-1]]+"##");
		System.out.flush();
	}
	/**  
	 * Returns cotangent of angle opposite to side a in a triangle with sides a, b, c.
	 */

	public static double ctg(double a, double b, double c) {
		// With p = s(s-a), q = (s-b)(s-c) and z = 2*area, (p-q)/z is the cotangent. Sides 3, 4, 5
		// give (18-2)/12 = 4/3. Degenerate triangles with z < EPS return 0.
		double s = (a+b+c)/2.0;
		double p = s*(s-a);
		double q = (s-b)*(s-c);

		double z = 2.0*Math.sqrt(p*q);
		return (z < EPS) ? 0.0: (p-q)/z;
	}
	/** 
	 * Computes the three cotangents of the triangle given by the side lengths.
	 * Result array ctg[] has to contain at least three double values.
	 */
	public static void ctg(double ctg[], double a, double b, double c) {
		// ctg[0], ctg[1] and ctg[2] belong to the angles opposite a, b and c. The array length is
		// not checked.
		double s,t;
		s = (a+b+c)/2.0;
		t = 2.0*Math.sqrt(s*(s-a)*(s-b)*(s-c));
		if( t < EPS) {
			ctg[2] = ctg[1] = ctg[0] = 0.0;
		}
		else {
			ctg[0] = (s*(s-a)-(s-b)*(s-c))/t;
			ctg[1] = (s*(s-b)-(s-a)*(s-c))/t;
			ctg[2] = (s*(s-c)-(s-b)*(s-a))/t;
		}
	}
	/**
	 * Computes factorial of integer n.
	 * For n of 13 or more a warning is issued and Integer.MAX_VALUE is returned.
	 */
	public static int factorial(int n) {
		// 12! = 479001600 still fits in an int, and 13! would overflow. Negative n returns 1.
		final int fact_max = 13;
		if( n <= 1) return 1;
		if( n >= fact_max) {
			PsDebug.warning("factorial: argument too big");
			return Integer.MAX_VALUE;
		}
		int[] factorial = new int[fact_max];
		factorial[1] = 1;
		factorial[0] = 1;
		for( int i = 2; i < fact_max; i++)
			factorial[i] = i*factorial[i-1];
		return factorial[n];
	}
	/**
	 * Returns area sinh of x.
	 */
	public static double asinh( double x) {
		return Math.log( x + Math.sqrt(x*x+1.0));
	}
	/** 
	 * Computes the area tangens hyperbolicus of x.
	 */
    public static double atanh( double x) {
		// Finite only for |x| < 1; acoth below needs |x| > 1.
		return Math.log( (1.0+x)/(1.0-x))/2.0;
	}
	/**  
	 * Computes the area cotangens hyperbolicus of x.
	 */
    public static double acoth( double x) {
	return Math.log( (1.0+x)/(x-1.0))/2.0;
}
	// === Global constants ===

	/**  
	 * Tolerance number when comparing doubles.
	 */
	public final static double EPS = 1.E-10;

	/**  
	 * Golden ratio.
	 */
	public static final double GOLD = 1.61803398875;


}
