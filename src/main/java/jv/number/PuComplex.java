package jv.number;

import java.io.Serializable;

import jv.object.PsDebug;

/**
* Implements a basic complex class type.
*/
public class PuComplex implements Cloneable, Serializable {
	
/* Global Constants */
	
	/** Complex zero. */
	public static final PuComplex ZERO= new PuComplex(0., 0.);
	/** Complex unity. */
	public static final PuComplex ONE= new PuComplex(1., 0.);
	/** Complex i. */
	public static final PuComplex I= new PuComplex(0., 1.);
	/** Complex constant -1. */
	public static final PuComplex NEG_ONE= new PuComplex(-1., 0.);
	/** Complex constant -i. */
	public static final PuComplex NEG_I= new PuComplex(0., -1.);
	/** Complex unit number at angle pi / 4. */
	public static final PuComplex PI_OVER_4	= new PuComplex( 0.7071067811865476, 0.7071067811865476);
	/** Complex unit number at angle 3pi / 4. */
	public static final PuComplex PI3_OVER_4= new PuComplex(-0.7071067811865476, 0.7071067811865476);
	/** Complex unit number at angle 5pi / 4. */
	public static final PuComplex PI5_OVER_4= new PuComplex(-0.7071067811865476, -0.7071067811865476);
	/** Complex unit number at angle 7pi / 4. */
	public static final PuComplex PI7_OVER_4= new PuComplex( 0.7071067811865476, -0.7071067811865476);
	
/* Attributes */
	
	/** Real part is public. */
	public double re		= 0.;
	/** Imaginary part is public. */
	public double im		= 0.;
	
/* Methods */
	
	/**
	* Generates a complex zero.
	*/
	public PuComplex() {
		super();
	}
	
	/**
	* Generates a real complex value.
	* @param re <code>double</code> real part.
	*/
	public PuComplex(double re) {
		super();
		this.re		= re;
		this.im		= 0.;
	}
	
	/**
	* Copy a complex value.
	* @param c <code>Complex</code> value to copy.
	*/
	public PuComplex(PuComplex c) {
		super();
		this.re		= c.re;
		this.im		= c.im;
	}
	
	/**
	* Generates a complex value.
	* @param re <code>double</code> real part.
	* @param im <code>double</code> imaginary part.
	*/
	public PuComplex(double re, double im) {
		super();
		this.re		= re;
		this.im		= im;
	}

	/** 
	* Does the number have an infinite value?
	*/
	public boolean isInfinite() {
		// A NaN part does not count as infinite.
		if (Double.isInfinite(re) || Double.isInfinite(im)) return true;
		else return false;
	}

	/**
	* Does this Complex NaN (i.e., Not a Number).
	*/
	public boolean isNaN() {
		if (Double.isNaN(re) || Double.isNaN(im)) return true;
		else return false;
	}
	
	/**
	* Get real part.
	*/
	public static double re(PuComplex c) {
		return c.re;
	}
	
	/**
	* Get imaginary part.
	*/
	public static double im(PuComplex c) {
		return c.im;
	}
	
	/**
	* Return a/b.
	* @param a <code>Complex</code> left operand.
	* @param b <code>Complex</code> right operand.
	* @return <code>a / b</code>
	*/
	public static PuComplex div(PuComplex a, PuComplex b) {
		PuComplex c = new PuComplex();
		// a/b = a*conj(b)/|b|^2. For example, (1+2i)/(3+4i) = (11+2i)/25.
		double denom = b.re * b.re + b.im * b.im;
	// Zero denominator, return +-inf+-infi
		if (denom == 0.0) {
			PsDebug.warning("divide by zero");
			if (a.re > 0.0) c.re = Double.POSITIVE_INFINITY;
			else if (a.re < 0.0) c.re = Double.NEGATIVE_INFINITY;
			else c.re = Double.NaN;
			if (a.im > 0.0) c.im = Double.POSITIVE_INFINITY;
			else if (a.im < 0.0) c.im = Double.NEGATIVE_INFINITY;
			else c.im = Double.NaN;
			return c;
		}
		
		c.re		= (a.re * b.re + a.im * b.im) / denom;
		c.im		= (a.im * b.re - a.re * b.im) / denom;
		return c;
	}

	/**
	* Return this/a.
	* @param a <code>Complex</code> right operand.
	* @return <code>this / a</code>
	*/
	public PuComplex div(PuComplex a) {
		// The old parts are saved because both new parts read both old values.
		double tre		= this.re;
		double tim		= this.im;
		double denom= a.re * a.re + a.im * a.im;
	// Zero denominator, return +-inf+-infi
		if (denom == 0.0) {
			PsDebug.warning("divide by zero");
			if (this.re > 0.0) this.re = Double.POSITIVE_INFINITY;
			else if (this.re < 0.0) this.re = Double.NEGATIVE_INFINITY;
			else this.re = Double.NaN;
			if (this.im > 0.0) this.im = Double.POSITIVE_INFINITY;
			else if (this.im < 0.0) this.im = Double.NEGATIVE_INFINITY;
			else this.im = Double.NaN;
			return this;
		}
		
		this.re		= (tre*a.re + tim * a.im) / denom;
		this.im		= (tim*a.re - tre * a.im) / denom;
		return this;
	}

	/**
	* Return a/c for a real number c.
	* @param a <code>Complex</code> left operand.
	* @param c <code>double</code> right operand.
	* @return <code>a / c</code>
	*/
	public static PuComplex div(PuComplex a, double c) {
		PuComplex b = new PuComplex();
	// Zero denominator, return +-inf+-infi
		if (c == 0.0) {
			PsDebug.warning("divide by zero");
			if (a.re > 0.0) b.re = Double.POSITIVE_INFINITY;
			else if (a.re < 0.0) b.re = Double.NEGATIVE_INFINITY;
			else b.re = Double.NaN;
			if (a.im > 0.0) b.im = Double.POSITIVE_INFINITY;
			else if (a.im < 0.0) b.im = Double.NEGATIVE_INFINITY;
			else b.im = Double.NaN;
			return b;
		}
		
		b.re		= a.re / c;
		b.im		= a.im / c;
		return b;
	}

	/**
	* Return this/a for a real number a.
	* @param a <code>double</code> right operand.
	* @return <code>this / a</code>
	*/
	public PuComplex div(double a) {
	// Zero denominator, return +-inf+-infi
		if (a == 0.0) {
			PsDebug.warning("divide by zero");
			if (this.re > 0.0) this.re = Double.POSITIVE_INFINITY;
			else if (this.re < 0.0) this.re = Double.NEGATIVE_INFINITY;
			else this.re = Double.NaN;
			if (this.im > 0.0) this.im = Double.POSITIVE_INFINITY;
			else if (this.im < 0.0) this.im = Double.NEGATIVE_INFINITY;
			else this.im = Double.NaN;
			return this;
		}
		
		this.re		= this.re / a;
		this.im		= this.im / a;
		return this;
	}

	/**
	* Return a - b.
	* @param a <code>Complex</code> left operand.
	* @param b <code>Complex</code> right operand.
	* @return <code>a - b</code>
	*/
	public static PuComplex sub(PuComplex a, PuComplex b) {
		PuComplex c = new PuComplex();
		c.re		= a.re - b.re;
		c.im		= a.im - b.im;
		return c;
	}

	/**
	* Return this - a.
	* @param a <code>Complex</code> right operand.
	* @return <code>this - a</code>
	*/
	public PuComplex sub(PuComplex a) {
		this.re		-= a.re;
		this.im		-= a.im;
		return this;
	}

	/**
	* Return a - c for a real number c.
	* @param a <code>Complex</code> left operand.
	* @param c <code>double</code> right operand.
	* @return <code>a - c</code>
	*/
	public static PuComplex sub(PuComplex a, double c) {
		PuComplex b = new PuComplex();
		b.re		= a.re - c;
		b.im		= a.im;
		return b;
	}

	/**
	* Return this - a for a real number a.
	* @param a <code>double</code> right operand.
	* @return <code>this - a</code>
	*/
	public PuComplex sub(double a) {
		this.re		-= a;
		return this;
	}
	
	/**
	* Return a + b.
	* @param a <code>Complex</code> left operand.
	* @param b <code>Complex</code> right operand.
	* @return <code>a + b</code>
	*/
	public static PuComplex add(PuComplex a, PuComplex b) {
		PuComplex c = new PuComplex();
		c.re		= a.re + b.re;
		c.im		= a.im + b.im;
		return c;
	}

	/**
	* Return this + a.
	* @param a <code>Complex</code> right operand.
	* @return <code>this + a</code>
	*/
	public PuComplex add(PuComplex a) {
		this.re		+= a.re;
		this.im		+= a.im;
		return this;
	}

	/**
	* Return a + c for a real number c.
	* @param a <code>Complex</code> left operand.
	* @param c <code>double</code> right operand.
	* @return <code>a + c</code>
	*/
	public static PuComplex add(PuComplex a, double c) {
		PuComplex b = new PuComplex();
		b.re		= a.re + c;
		b.im		= a.im;
		return b;
	}

	/**
	* Return this + a for a real number a.
	* @param a <code>double</code> right operand.
	* @return <code>this + a</code>
	*/
	public PuComplex add(double a) {
		this.re		+= a;
		return this;
	}

	/**
	* Return a * b.
	* @param a <code>Complex</code> left operand.
	* @param b <code>Complex</code> right operand.
	* @return <code>a * b</code>
	*/
	public static PuComplex mult(PuComplex a, PuComplex b) {
		PuComplex c = new PuComplex();
		c.re		= a.re * b.re - a.im * b.im;
		c.im		= a.re * b.im + a.im * b.re;
		return c;
	}

	/**
	* Return this * a.
	* @param a <code>Complex</code> right operand.
	* @return <code>this * a</code>
	*/
	public PuComplex mult(PuComplex a) {
		// The old real part is needed for the imaginary result after re has been overwritten.
		double tre = this.re;
		double tim = this.im;
		this.re		= tre * a.re - tim * a.im;
		this.im		= tre * a.im + tim * a.re;
		return this;
	}

	/**
	* Return a * c for a real number c.
	* @param a <code>Complex</code> left operand.
	* @param c <code>double</code> right operand.
	* @return <code>a * c</code>
	*/
	public static PuComplex mult(PuComplex a, double c) {
		PuComplex b = new PuComplex();
		b.re		= a.re * c;
		b.im		= a.im * c;
		return b;
	}

	/**
	* Return this * a for a real number a.
	* @param a <code>double</code> right operand.
	* @return <code>this * a</code>
	*/
	public PuComplex mult(double a) {
		this.re		*= a;
		this.im		*= a;
		return this;
	}
	
	/**
	* Square a number.
	* @param z <code>Complex</code> operand.
	* @return <code>z*z</code>
	*/
	public static PuComplex sqr(PuComplex z) {
		return new PuComplex(z.re * z.re - z.im * z.im, 2. * z.re * z.im);
	}
	
	/**
	* Square this complex number.
	* @return <code>this*this</code>
	*/
	public PuComplex sqr() {
		// The old real part is kept because im is computed after re changes.
		double tre		= this.re;
		this.re			= tre * tre - this.im * this.im;
		this.im			= 2. * tre * this.im;
		return this;
	}
	
	/**
	* Cube a number.
	* @param z <code>Complex</code> operand.
	* @return <code>z*z*z</code>
	*/
	public static PuComplex cube(PuComplex z) {
		PuComplex ans= new PuComplex();
		// Expands (x+iy)^3. For example, (1+i)^3 = -2+2i.
		ans.re= z.re * (z.re * z.re - 3. * z.im * z.im);
		ans.im= z.im * (3. * z.re * z.re - z.im * z.im);
		return ans;
	}
	
	/**
	* Cube a complex number.
	* @return <code>z*z*z</code>
	*/
	public PuComplex cube() {
		double tre		= this.re;
		double tim		= this.im;
		this.re			= tre * (tre * tre - 3. * tim * tim);
		this.im			= tim * (3. * tre * tre - tim * tim);
		return this;
	}
	
	/** 
	* Return the squared magnitude of this Complex, z.
	*/
	public double sqrAbs() {
		return this.re * this.re + this.im * this.im;
	}
	
	/** 
	* Return the Euclidian magnitude (distance from origin) of this Complex, z.
	*/
	public static double abs(PuComplex z) {
		return z.abs();
	}
	
	/** 
	* Return the magnitude of this Complex, z.
	*/
	public double abs() {
		return Math.sqrt(this.re * this.re + this.im * this.im);
	}
	
	/** 
	* Return the conjugate, i.e., a-bi.
	*/
	public static PuComplex conj(PuComplex z) {
		PuComplex c = new PuComplex();
		c.re		= z.re;
		c.im		= - z.im;
		return c;
	}
	
	/** 
	* Return the conjugate on this PuComplex, i.e., a-bi.
	*/
	public PuComplex conj() {
		this.im		= -this.im;
		return this;
	}
	
	/**
	* Return the inverse of the Complex, z.
	* <br> The inverse of zero is <code>Inf+Infi</code>.
	* @return Complex, <tt>1 / z </tt>.
	*/
	public static PuComplex inv(PuComplex z) {
		// 1/z = conj(z)/|z|^2. For example, 1/(3+4i) = 0.12-0.16i.
		double denom = z.re * z.re + z.im * z.im;
		// Zero denominator, return +Inf+Infi
		if (denom == 0.0) {
			PsDebug.warning("divide by zero");
			// Unlike div, zero always yields +Inf+Infi, whatever the sign.
			return new PuComplex(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		}
		
		PuComplex c = new PuComplex();
		c.re		= z.re / denom;
		c.im		= -z.im / denom;
		return c;
	}
	
	/**
	* Return the inverse of the Complex, z.
	* <br> The inverse of zero is <code>Inf+Infi</code>.
	* @return Complex, <tt>1 / z </tt>.
	*/
	public PuComplex inv() {
		double denom = this.re * this.re + this.im * this.im;
		
		if (denom == 0.0) {
			PsDebug.warning("divide by zero");
			this.re = Double.POSITIVE_INFINITY;
			this.im = Double.POSITIVE_INFINITY;
			return this;
		}
		
		this.re		/= denom;
		// Dividing by -denom negates the imaginary part, giving the conjugate over |z|^2.
		this.im		/= -denom;
		return this;
	}
	/** 
	* Return after negation.
	*/
	public static PuComplex neg(PuComplex z) {
		return new PuComplex(-z.re, -z.im);
	}
	
	/** 
	* Return after negation.
	*/
	public PuComplex neg() {
		this.re = -this.re;
		this.im = -this.im;
		return this;
	}
	
	/** 
	* Return the complex exponential e^(a+bi).
	*/
	public static PuComplex exp(PuComplex z) {
		PuComplex ans = new PuComplex();
		double r= Math.exp(z.re);
		
		ans.re		= r * Math.cos(z.im);
		ans.im		= r * Math.sin(z.im);
		return ans;
	}
	
	/** 
	* Set this to the complex exponential e^(a+bi).
	*/
	public PuComplex exp() {
		double r= Math.exp(this.re);
		double a= this.im;
		
		this.re		= r * Math.cos(a);
		this.im		= r * Math.sin(a);
		return this;
	}
	
   /**
	* Return the natural log, ln(re + i*im), of this Complex.
	*/
	public static PuComplex log(PuComplex z) {
		// The static form returns -Inf+0i for zero.
		if (z.abs() == 0.0) {
			PsDebug.warning("log(0) error");
			return new PuComplex(Double.NEGATIVE_INFINITY, 0.0);
		}
		
		// The imaginary part lies in [0, 2pi), the range of arg, not (-pi, pi].
		return new PuComplex(Math.log(z.abs()), z.arg());
	}
	
	/**
	* return the natural log, ln(re + i*im), of this Complex.
	*/
	public PuComplex log() {
		// For zero, the instance form leaves this unchanged and only warns.
		if (this.abs() == 0.0) {
			PsDebug.warning("log(0) error");
			return this;
		}
		
		// Both magnitude and angle are computed before re and im are overwritten, since each reads
		// both parts.
		double mag = Math.log(this.abs());
		double arg =this.arg();
		this.re		= mag;
		this.im		= arg;
		return this;
	}
	
	/**
	* Return the Complex with the given magnitude and angle.
	*/
	public static PuComplex polarToRect(double mag, double arg) {
		PuComplex ans = new PuComplex();
		ans.re		= mag * Math.cos(arg);
		ans.im		= mag * Math.sin(arg);
		return ans;
	}
	
   /**
	* Return the square root of a Complex.
	*/
	public static PuComplex sqrt(PuComplex z) {
		// Halving an angle from [0, 2pi) puts the root in [0, pi), so its imaginary part is never
		// negative. For example, sqrt(-4) = 2i, and sqrt(1-i) has a negative real part.
		return (polarToRect(Math.sqrt(z.abs()), z.arg()/2.0));
	}
	
	/**
	* take square root of a Complex, e^(0.5*ln(this))
	*/
	public PuComplex sqrt() {
		double mag	= Math.sqrt(this.abs());
		double arg	= this.arg() / 2.0;
		this.re		= mag * Math.cos(arg);
		this.im		= mag * Math.sin(arg);
		return this;
	}
	
	/**
	* base^Pow, e^(Pow*ln(base)), zero if base is zero.
	*/
	public static PuComplex pow(PuComplex base, PuComplex Pow) {
		// A zero base gives zero for every exponent, including 0^0.
		if (base.abs() == 0.0) {
			PsDebug.warning("PuComplex.pow(0,*) called.");
			return new PuComplex(0., 0.);
		}
		return exp(mult(Pow, log(base)));
	}
	
	/**
	* base^Pow, e^(Pow*ln(base)), zero if base is zero.
	*/
	public static PuComplex pow(PuComplex base, double Pow) {
		if (base.abs() == 0.0) {
			PsDebug.warning("PuComplex.pow(0,*) called.");
			return new PuComplex(0., 0.);
		}
		return exp(mult(log(base), Pow));
	}
	
	/**
	* Return the Angle this Complex makes with positive real axis.
	*/
	public double arg() {
		// The result lies in [0, 2pi). Each branch takes atan of the ratio whose magnitude is at
		// most 1. For example, -1-i gives 3pi/2 - pi/4 = 5pi/4, and zero gives 0.
		if (Math.abs(this.re) > Math.abs(this.im)) {
			if (this.re > 0) {
				if (this.im >= 0) return (Math.atan(this.im / this.re));
				else return (Math.atan(this.im / this.re) + 2.0 * Math.PI); 
			}
			else return (Math.atan(this.im / this.re) + Math.PI); 
		}
		else if (this.im > 0.0) return (Math.PI / 2.0 - Math.atan(this.re / this.im));
		else if (this.im < 0.0) return (3.0 * Math.PI / 2.0 - Math.atan(this.re / this.im)); 
		else return (0.0); 
	}
	
	/**
	* Return the Angle this Complex makes with positive real axis.
	*/
	public static double arg(PuComplex z) {
		// Same branches as the instance form, with a result in [0, 2pi).
		if (Math.abs(z.re) > Math.abs(z.im)) {
			if (z.re > 0) {
				if (z.im >= 0) return (Math.atan(z.im / z.re));
				else return (Math.atan(z.im / z.re) + 2.0 * Math.PI); 
			}
			else return (Math.atan(z.im / z.re) + Math.PI); 
		}
		else if (z.im > 0.0) return (Math.PI / 2.0 - Math.atan(z.re / z.im));
		else if (z.im < 0.0) return (3.0 * Math.PI / 2.0 - Math.atan(z.re / z.im)); 
		else return (0.0); 
	}

   /**
	* Return the cos(Complex) = (Complex(e,0)^(i*c) + e^(-i*c))/2.
	*/
	public static PuComplex cos(PuComplex z) {
	   PuComplex ans= new PuComplex();
	   final double a= z.re;
	   final double b= z.im;

	   // cos(a+ib) = cos a cosh b - i sin a sinh b. Math.exp overflows to infinity once |b| is
	   // above about 709.
	   ans.re = Math.cos(a)*(Math.exp(b) + Math.exp(-b))/2;
	   ans.im = -Math.sin(a)*(Math.exp(b) - Math.exp(-b))/2;
	   return ans;
	}
	
   /**
	* Return the sin(Complex) = (Complex(e,0)^(i*c) - e^(-i*c))/2i.
	*/
	public static PuComplex sin(PuComplex z) {
	   PuComplex ans= new PuComplex();
	   final double a= z.re;
	   final double b= z.im;

	   // sin(a+ib) = sin a cosh b + i cos a sinh b.
	   ans.re = Math.sin(a)*(Math.exp(b) + Math.exp(-b))/2;
	   ans.im = Math.cos(a)*(Math.exp(b) - Math.exp(-b))/2;
	   return ans;
	}

   /**
	* Return the cosh(Complex) = (Complex(e,0)^c + e^(-c))/2.
	*/
	public static PuComplex cosh(PuComplex z) {
	   PuComplex ans= new PuComplex();
	   final double a= z.re;
	   final double b= z.im;

	   // cosh(a+ib) = cos b cosh a + i sin b sinh a.
	   ans.re = Math.cos(b)*(Math.exp(a) + Math.exp(-a))/2;
	   ans.im = Math.sin(b)*(Math.exp(a) - Math.exp(-a))/2;
	   return ans;
	}

   /**
	* Return the sinh(Complex) = (Complex(e,0))^c - e^(-c))/2.
	*/
	public static PuComplex sinh(PuComplex z) {
	   PuComplex ans= new PuComplex();
	   final double a= z.re;
	   final double b= z.im;

	   // sinh(a+ib) = cos b sinh a + i sin b cosh a.
	   ans.re = Math.cos(b)*(Math.exp(a) - Math.exp(-a))/2;
	   ans.im = Math.sin(b)*(Math.exp(a) + Math.exp(-a))/2;
	   return ans;
	}
	
	/** 
	* Copy the value of a into this PuComplex.
	*/
	public PuComplex copy(PuComplex a) {
		this.re		= a.re;
		this.im		= a.im;
		return this;
	}
	
	/** 
	* Set the real and imaginary parts of a PuComplex.
	*/
	public PuComplex set(double real, double imag) {
		this.re		= real;
		this.im		= imag;
		return this;
	}

   /**
	* Is the Complex equal to a number? return true of false.
	*/
	public boolean equals(PuComplex z, double adelta) {
		// The comparison is strict, so adelta 0 is always false. These overloads do not override
		// Object.equals, so collections still compare by identity.
		if ((Math.abs(this.re - z.re) < adelta) && (Math.abs(this.im - z.im) < adelta)) return true;
		else return false;
	}
	/**
	* Are two PuComplex equal? return true of false.
	*/
	public boolean equals(PuComplex a, PuComplex b, double adelta) {
		// The receiver is not used; only a and b are compared.
		if ((Math.abs(a.re - b.re) < adelta) && (Math.abs(a.im - b.im) < adelta)) return true;
		else return false;
	}
}
