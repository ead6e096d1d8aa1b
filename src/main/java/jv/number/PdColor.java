package jv.number;

import java.awt.Color;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;
import jv.vecmath.PuData;

/**
 * Simple class for color handling.
 */

public final class PdColor extends PsObject {

	protected boolean	m_hasAlpha;			// Store if alpha is enabled.
	protected boolean	m_enabled	= true;	// Enable/disable color.
	protected int[]		m_data;		// Storage data.

	private static final int MIN_VALUE		= 0;
	private static final int MAX_VALUE		= 255;
	private static final int m_numDefColors	= 3;

    /** 
	 *	Constructs basic RGB-> HSL color converter.
	 *	The returned color stores hue, lightness and saturation in this order.
	 */
	//===============================================================================
	public static Color rgb2hsl(int r, int g, int b){
		double h,s,l;
	 	double var_r = ( (double)r / MAX_VALUE );  //Where RGB values = 0 to 255
		double var_g = ( (double)g / MAX_VALUE );
		double var_b = ( (double)b / MAX_VALUE );
		double var_min = Math.min( Math.min(var_r,var_g),var_b);   //Min value of RGB
		double var_max = Math.max( Math.max(var_r,var_g),var_b);   //Max value of RGB
		double del_max = var_max - var_min;
		l = ( var_max + var_min ) / 2.0;
		if ( del_max == 0.0 ){
			//This is a gray, no chroma...
			s = 0.0;
			h = 0.0;
		}
		else{ // Chromatic data
			if ( l <= 0.5 ) s = del_max / ( var_max + var_min );
			else            s = del_max / ( 2.0 - var_max - var_min );
			if      ( var_r == var_max ) h = ( var_g - var_b ) / del_max;
			else if ( var_g == var_max ) h = 2.0 + ( var_b - var_r ) / del_max;
			else                         h = 4.0 + ( var_r - var_g ) / del_max;
			h /= 6.0;
			if ( h < 0.0 ) h += 1.0;
		}
		int H = (int)(h*MAX_VALUE);
		int S = (int)(s*MAX_VALUE);
		int L = (int)(l*MAX_VALUE);
		return new Color(H, L, S);
	}
	/** 
	 *	Access to red entry of color.
	 */
	//===============================================================================
	public int getRed() {
		if (getSize()==3) return m_data[0];
		else			  return 0;
	}	
	/** 
	 *	Return i-th entry value.
	 */
	//===============================================================================
	public int getEntry(int i) {
		if (i<0 || getSize() <= i) {
			PsDebug.warning("index="+i+" out of range");
			return 0;
		}
		return m_data[i];
	}
	/** 
	 *	Set entry of index i to passed value.
	 */
	//===============================================================================
	public void setEntry(int i, int value) {
		if (i<0 || getSize() <= i) {
			PsDebug.warning("index="+i+" out of range");
			return;
		}
		m_data[i] = value;
	}
	/** 
	 *	Return index of maximum value.
	 */
	//===============================================================================
	public int indexOfMax() {
		int iMaxId=0;
		int iMax=0;
		int n = getSize();
		for (int i=0; i<n; i++) {
			if (m_data[i] > iMax) {
				iMax = m_data[i];
				iMaxId = i;
			}
		}
		return iMaxId;
	}

	/**
	 *	Converts a HSV color aIn to an RGB color aOut.
	 *	@param aOut : destination of color.
	 *	@param aIn  : input color.
	 */
	//===============================================================================
	public static void hsv2rgb(PdColor aOut, PdColor aIn) {
		Color c = hsv2rgb(aIn.m_data[0], aIn.m_data[1], aIn.m_data[2]);
		aOut.setColor(c);
	}
	/**
	 *	Converts a HSV color aIn to an RGB color aOut.
	 */
	//===============================================================================
	public static Color hsv2rgb(Color aIn) {
		return hsv2rgb(aIn.getRed(), aIn.getGreen(), aIn.getBlue());
	}
	/**
	 *	Converts a HSV color to an RGB color.
	 */
	//===============================================================================
	public static Color hsv2rgb(int H, int S, int V) {
		if(S==0) {
			return new Color(V, V, V);
		}
		float var_h= (float)(H * 6.0 / 256.0);
		int I = (int) var_h;
		float var_p = var_h - I;
		float var_c = (float)(V * S / (double)MAX_VALUE);
		int var_x = (int) (V - var_c);
		int var_y = (int) (V - (var_p * var_c));
		int var_z = (int) (V - ((1.0 - var_p) * var_c));

		switch (I) {
			case 0: return new Color(V, var_z, var_x);
			case 1: return new Color(var_y, V, var_x);
			case 2: return new Color(var_x, V, var_z);
			case 3: return new Color(var_x, var_y, V);
			case 4: return new Color(var_z, var_x, V);
			case 5: return new Color(V, var_x, var_y);
		}
		return new Color(0, 0, 0);
	}
	//===============================================================================
	private static double value(double n1, double n2 ,double hue){
		if (hue<0) hue += 360.0;
		if (hue>360.0) hue -= 360.0;
		if (hue<60.0) return n1+(n2-n1)*hue/60.0 ;
		else if (hue<180.0) return n2;
		else if (hue<240.0) return n1+(n2-n1)*(240.0-hue)/60.0;
		else return n1;
	}
	/** 
	 *	Access to blue entry of color.
	 */
	//===============================================================================
	public int getBlue() {
		if (getSize()==3) return m_data[2];
		else			  return 0;
	}	
	/**
	 * Constructs simple HSL->Color converter.
	 *
	 * @param h  Hue: range, 0 to 255 maps to 0 to 360 degrees.
	 * @param l  Lightness: range, 0 to 255 maps to 0 to 1.
	 * @param s  Saturation: range, 0 to 255 maps to 0 to 1.
	 * @return A Color.
	 */
	//===============================================================================
	public static Color hsl2rgb(int h, int l, int s){
		double h_1 = (double)h;
		double l_1 = (double)l;
		double s_1 = (double)s;
		double H = h_1/MAX_VALUE*360.0;   // h value in 0..360 range
		double L = l_1/MAX_VALUE;         // s and l values in 0.0 to 1.0 range
		double S = s_1/MAX_VALUE;         //
		double M2;
		if(L < 0.5) M2=L*(1.0+S);
		else       M2=(L+S)-(L*S);
		double M1=2.0*L-M2;
		double R, G, B;
		if (S == 0.0) {
			R = L;
			G = L;
			B = L;
		} else {
			R = value(M1, M2, (H + 120.0));   //h + 1/3
			G = value(M1, M2, H);             //
			B = value(M1, M2, (H - 120.0));   //H - 1/3
		}
		return new Color((int)(R*MAX_VALUE), (int)(G*MAX_VALUE), (int)(B*MAX_VALUE));
	}
	/**
	 *	Equality test with a Color.
	 *	Return true if both are equal.
	 *	@param color : compare color.
	 */
	//===============================================================================
	public boolean equals(Color color) {
		int n = getSize();
		if (color==null && n==0) return true;
		if (color==null) return false;
		if (n < 3) return false;
		if (this.getRed() != color.getRed()) return false;
		if (this.getGreen() != color.getGreen()) return false;
		if (this.getBlue() != color.getBlue()) return false;
		return true;
	}
	/**
	 *	Equality test with a PdColor.
	 *	@param color : compare color.
	 */
	//===============================================================================
	public boolean equals(PdColor color) {
		int n = getSize();
		if (color==null && n==0) return true;
		if (color==null) return false;
		if (n!=color.getSize()) return false;
		for (int i = n-1; i>=0; i--) {
			if (m_data[i] != color.m_data[i]) return false;
		}
		return true;
	}

	/** 
	 *	Copy creation of a clone.
	 */
	//===============================================================================
	public static PdColor copyNew(PdColor color) {
		if (color==null) {
			PsDebug.warning("missing argument color");
			return null;
		}
		PdColor newColor = new PdColor(color.getSize(), color.hasAlpha());
		newColor.copy(color);
		return newColor;
 	}
	/** 
	 *	Copy creation of a clone.
	 */
	//===============================================================================
	public static PdColor[] copyNew(PdColor[] data) {
		if (data==null) {
			PsDebug.warning("missing argument");
			return null;
		}
		return copyNew(data, data.length);
	}
	/**
	 *  Creates a dimmed version of the source color provided by the user. The dimming factor 
	 * 	is in the [0,1] range where the 0 dimming factor means to return black and 
	 * 	1 dimming factor stands for the original color.
	 */
	//===============================================================================
	public static Color getDimmedColor(Color c, double factor) {
		// If no change should be made.
		if(factor == 1.0) {
			return c;
		}
		// Check if we need to create black color.
		if(factor <= 0.0) {
			return Color.black;
		}
		
		int mask = 255;
		
		int argb = c.getRGB();
		int red      = (int)(factor * ((argb >> 16) & mask));
		int green    = (int)(factor * ((argb >> 8) & mask));
		int blue     = (int)(factor * (argb & mask));
		
		if (factor > 1.0) {
			if (red > MAX_VALUE) red = MAX_VALUE;
			if (green > MAX_VALUE) green = MAX_VALUE;
			if (blue > MAX_VALUE) blue = MAX_VALUE;
		}
		return new Color(red, green, blue);
	}

	/**
	 * Creates with additive increment of the source color integer. Takes into 
	 * consideration that RGB has to be always in [0,255] range.
	 */
	//===============================================================================
	public static Color getDimmedColor(Color c, double factor, double add) {
		int mask = 255;
		int argb = c.getRGB();
		int red      = (int)(add + factor * ((argb >> 16) & mask));
		int green    = (int)(add + factor * ((argb >> 8) & mask));
		int blue     = (int)(add +  factor * (argb & mask));

		if (red < 0)   red = 0;
		if (green < 0) green = 0;
		if (blue < 0)  blue = 0;
		if (red > MAX_VALUE) red = MAX_VALUE;
		if (green > MAX_VALUE) green = MAX_VALUE;
		if (blue > MAX_VALUE) blue = MAX_VALUE;
		
		return new Color(red,green,blue);
	}
	/**
	 *	Create copy of an existing color array.
	 *	@param aColorData       : source array to be cloned.
	 *	@param iLength		    : New size of array, maybe original size.
	 *	@return PdColor[]  : Cloned color array with new size.
	 */
	//===============================================================================
	public static PdColor[] copyNew(PdColor[] aColorData, int iLength) {
		if (aColorData == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		PdColor[] colors = new PdColor[iLength];
		for(int i=0; i<iLength; i++) {
			if (i < aColorData.length)	colors[i] = copyNew(aColorData[i]);
			else						colors[i] = new PdColor();
		}
		return colors;
	}
	/**
	 * Return size of color or zero when color is null.
	 */
	//===============================================================================
	public int getSize() {
		if (m_data == null) return 0;
		else if (hasAlpha())return m_data.length-1;
		else				return m_data.length;
	}
	/**
	 * Set size of color to given value.
	 */
	//===============================================================================
	public void setSize(int i) {
		// Check if array needs to be created.
		if (hasAlpha()) i++;
		if (m_data==null || m_data.length != i)
			m_data = PuData.realloc(m_data, i);
	}

	/** 
	 *	Access to total grey level value of color.
	 */
	//===============================================================================
	public int getGrey() {
		if (getSize()==1) return m_data[0];
		else			  return 0;
	}
    /**
	 *	Blend first color with full weight and second color with given weight.
	 *	@param c0	: first color
	 *	@param fC0  : weighting factor of second color
	 *	@param c1   : second color
	 */
	//===============================================================================
	public void blendBase(PdColor c0, double fC0, PdColor c1) {
		blend(1.0, c0, fC0, c1);
	}
	
	/** 
	 * 	Clone of this object.
	 */
	//===============================================================================
	public Object clone() {
		PdColor c = (PdColor)super.clone();
		if (c == null) return null;
		c. m_data = m_data.clone();
		return c;
	}
	/**
	 * Access minimum value of all colors.
	 * Return 255 when size is zero.
	 */
	//===============================================================================
	public int min() {
		int iMin=MAX_VALUE;
		int i, n = getSize();
		for (i=0; i<n; i++) {
			if (m_data[i] < iMin) iMin = m_data[i];
		}
		return iMin;
	}
	/**
	 * Return true if this color has transparency.
	 */
	//===============================================================================
	public boolean hasAlpha() {
		return m_hasAlpha;
	}
	/**
	 *	Access to one color which overwrites all other color values.
	 */
    //===============================================================================
	public void set(int g) {
		if (getSize() < 1) {
			PsDebug.warning("too small number of components == "+getSize());
			return;
		}
		m_data[0] = g;
	}
	/**
	 *	Return enable flag of this color.
	 *	@return boolean : true / false.
	 */
	//===============================================================================
	public boolean isEnabled() {
		return m_enabled;
	}
	/**
	 *	Access to r,g,b colors  components.
	 *	@param r	red component.
	 *  @param g	green component.
	 *  @param b	blue component.
	 */
    //===============================================================================
	public void set(int r, int g, int b) {
		if (getSize() < 3) {
			PsDebug.warning("too small number of components == "+getSize());
			return;
		}
		m_data[0] = r;
		m_data[1] = g;
		m_data[2] = b;
	}
	/**
	 *	Access to RGBA  components of color.
	 *	@param r	red component.
	 *  @param g	green component.
	 *  @param b	blue component.
	 *  @param a	alpha component.
	 */
    //===============================================================================
	public void set(int r, int g, int b, int a) {
		set(r, g, b);
		setAlpha(a);
	}
    /**
	 *	Access to one color which overwrites all other color values.
	 */
	//===============================================================================
	public void set(double g) {
		set((int)(MAX_VALUE*g));
	}
	/**
	 *	Construct a black RGB color without alpha.
	 */
	//===============================================================================
	public PdColor() {
		this(m_numDefColors, false);
	}
	/**
	 *	Construct a simple color with given base number.
	 * @param  iNumCol	: can be one or 3 for grey use rgb colors.
	 */
    //===============================================================================
	public PdColor(int iNumCol, boolean alpha) {
		enableAlpha(alpha);
		setSize(iNumCol);
		init();
	}
	/**
	 *	Construct a simple color initially set to black 0,0,0.
	 *	@param name		: name of the color.
	 *	@param parent  	: parent object.
	 */
    //===============================================================================
	public PdColor(String name, PsUpdateIf parent) {
		setName(name);
		setParent(parent);
		enableAlpha(false);
		setSize(m_numDefColors);
		init();
	}
	/**
	 *	Access to Color.
	 */
    //===============================================================================
	public Color getColor() {
		if (getSize() < 3) {
			PsDebug.warning("too small number of components == "+getSize());
			return null;
		}
		return new Color(m_data[0], m_data[1], m_data[2]);
	}
	/**
	 *	Access to Color.
	 */
	//===============================================================================
	public void setColor(Color color) {
		if (color == null) {
			PsDebug.warning("missing aColor");
			return;
		}
		int rgb = color.getRGB();		
		set( (rgb>>16)&255, (rgb>>8)&255, rgb&255);
		// Update InfoBox.
		if (hasInspector("Info")) getInspector("Info").update(this);
	}
	/**
	 *	Access to RGB  components of color direcly via float.
	 *	@param r	red component number in range [0,1].
	 *  @param g	green component.
	 *  @param b	blue component.
	 */
	//===============================================================================
	public void set(double r, double g, double b) {
		set((int)(MAX_VALUE*r), (int)(MAX_VALUE*g), (int)(MAX_VALUE*b));
	}
	/**
	 *	Access to RGB  components of color direcly via float.
	 *	@param r	red component number in range [0,1].
	 *  @param g	green component.
	 *  @param b	blue component.
	 *	@param a	alpha component.
	 */
	//===============================================================================
	public void set(double r, double g, double b, double a) {
		set((int)(MAX_VALUE*r), (int)(MAX_VALUE*g), (int)(MAX_VALUE*b));
		setAlpha((int)(MAX_VALUE*a));
	}
	/**
	 * Access maximum value of all colors.
	 * Return zero when size is zero.
	 */
	//===============================================================================
	public int max() {
		int iMax=0;
		int i, n = getSize();
		for (i=0; i<n; i++) {
			if (m_data[i] > iMax) iMax = m_data[i];
		}
		return iMax;
	}
	/**
	 *  Linear blending of two colors with weights.
	 */
	//===============================================================================
	public static Color blend(double fC0, Color c0, double fC1, Color c1) {
		return new Color(
			(int)(fC0 * c0.getRed()   + fC1 * c1.getRed()   ), 
			(int)(fC0 * c0.getGreen() + fC1 * c1.getGreen() ), 
			(int)(fC0 * c0.getBlue()  + fC1 * c1.getBlue()  )
		);
	}
	/**
	 *  Linear blending of two colors with weights.
	 */
	//===============================================================================
	public void blend(double fC0, PdColor c0, double fC1, PdColor c1) {
		for (int i=0; i<m_data.length; i++) {
			int val = (int)(c0.m_data[i]*fC0 + c1.m_data[i]*fC1);
			if (val <= MIN_VALUE ) m_data[i] = MIN_VALUE;
			else if (val >= MAX_VALUE) m_data[i] = MAX_VALUE;
			else                       m_data[i] = val;
		}
	}
	/**
	 *	Converts a RGB color aIn to an HSV color aOut.
	 *	@param aOut : destination of color.
	 *	@param aIn  : input color.
	 */
	//===============================================================================
	public static void rgb2hsv(PdColor aOut, PdColor aIn ) {
		int var_Min = aIn.min();       //Min. value of RGB
		int var_Max = aIn.max();       //Max. value of RGB
		double del_Max  = var_Max - var_Min;         //Delta RGB value 

		aOut.m_data[2] = var_Max;
		if (var_Max == 0) 
			aOut.m_data[1] = 0;  
		else
			aOut.m_data[1] = (int)(del_Max*MAX_VALUE/var_Max);
		if (aOut.m_data[1] == 0) {
			aOut.m_data[0] = 0;
			return;
		}
	
		double var_R   = (aIn.m_data[0] );
		double var_G   = (aIn.m_data[1] );
		double var_B   = (aIn.m_data[2] );
		double var_H   = 0.0;
		if (var_R == var_Max)
			var_H = (var_G - var_B)/del_Max;  // between yellow & magenta
		else if (var_G == var_Max)
        	     var_H = 2.0 + (var_B - var_R)/del_Max;  // betw cyan & yellow
			 else 
       	     var_H = 4.0 + (var_R - var_G)/del_Max;  // between magenta & cyan

   		var_H *= 256.0/6.0;    //hue in 0..255 as hsv2rgb reads it

	    if (var_H < 0.0 ) var_H += 256.0;
      	aOut.m_data[0] = (int)var_H;
	}
	/**
	 *	Copy from another color of identical size.
	 *	@param aColor : Color to be copied.
	 */
	//===============================================================================
	public void copy(PdColor aColor) {
		if (aColor==null) {
			PsDebug.warning("missing argument color");
			return;
		}
		int iNumCol = aColor.getSize();
		if (m_data != null && getSize() != iNumCol) {
			PsDebug.warning("argument color has different size");
			return;
		}
		if (hasAlpha() != aColor.hasAlpha())
			enableAlpha(aColor.hasAlpha());
		if (m_data == null)	setSize(iNumCol);
		System.arraycopy( aColor.m_data, 0, m_data, 0, aColor.m_data.length);
		super .copy(aColor);
	}
	/**
	 *	Copy color components as integers to external array.
	 *	@param iValues	:	array to keep integer color values.
 	 *	@param iNumCol 	: 	number of components to copy.
	 */
	//===============================================================================
	public void copy(int[] iValues, int iNumCol) {
		if (iValues == null) {
			PsDebug.warning("missing argument array");
			return;
		}
		if (m_data==null) setSize(iNumCol);
		if (getSize() != iNumCol) {
			PsDebug.warning("missing space in destination");
			return;
		}
		System.arraycopy(m_data, 0, iValues, 0, iNumCol);
	}
	/**
	 *	Set color components from values in [0,1] range.
	 */
	//===============================================================================
	public void copy(double[] fValues, int iNumCol) {
		if (fValues == null) {
			PsDebug.warning("missing argument array");
			return;
		}
		if (m_data==null) setSize(iNumCol);
		if (getSize() != iNumCol) {
			PsDebug.warning("missing space in destination");
			return;
		}
		for (int i=0; i<iNumCol; i++) {
			m_data[i] = (int)(MAX_VALUE*fValues[i]);
		}
	}
	/** 
	 *	Copying of an array of color objects.
	 */
	//===============================================================================
	public static boolean copy(Color[] dataDest, int iOffsetDest, 
							   Color[] dataSrc,  int iOffsetSrc,  
							   int iNumColors)
	{
		if (dataDest == null || dataDest.length < iOffsetDest+iNumColors) {
			PsDebug.warning("missing space in dataDest");	
			return false;
		}
		for (int i=0; i<iNumColors; i++) {
			dataDest[iOffsetDest+i] = dataSrc[iOffsetSrc+i];
		}
		return true;
	}
	/**
	 * Access to alpha component of color.
	 * If no alpha component is available return 0.
	 */
	//===============================================================================
	public int getAlpha() {
		if (!hasAlpha()) return 0;
		else			 return m_data[getSize()];
	}
	/**
	 * Enable/disable 4-th alpha component of color.
	 */
	//===============================================================================
	public void enableAlpha(boolean enable) {
		if (m_hasAlpha == enable) return;
		int iOldSize = getSize();
		m_hasAlpha = enable;
		setSize(iOldSize);
	}
	/**
	 * Set alpha component of color.
	 * If no alpha component is available this method has no effect.
	 */
	//===============================================================================
	public void setAlpha(int a) {
		if (!hasAlpha()) {
			PsDebug.warning("alpha not enabled");
			return;
		}
		m_data[getSize()] = a;
	}
	/**
	 * Set alpha component of color for given value in [0,1] range.
	 * If no alpha component is available this method has no effect.
	 */
	//===============================================================================
	public void setAlpha(double a) {
		setAlpha((int)(MAX_VALUE*a));
	}

	/** 
	 *	Copying of an array of PdColor objects.
	 */
	//===============================================================================
	public static boolean copy(PdColor[] dataDest, int iOffsetDest, 
							   PdColor[] dataSrc,  int iOffsetSrc,  
							   int iNumColors)
	{
		if (dataDest == null || dataDest.length < iOffsetDest+iNumColors) {
			PsDebug.warning("missing space in dataDest");	
			return false;
		}
		for (int i=0; i<iNumColors; i++) {
			dataDest[iOffsetDest+i].copy(dataSrc[iOffsetSrc+i]);
		}
		return true;
	}
    /**
	 *  Converts a YIQ color to an RGB color.
	 */
	//===============================================================================
	public static Color yiq2rgb(int r, int g, int b){
		double r_1 = (double)r;
		double g_1 = (double)g;
		double b_1 = (double)b;
		double Y,I,Q,R,G,B;
		Y = r_1/MAX_VALUE;
		I = (g_1/MAX_VALUE*2-1.0)*0.596;
		Q = (b_1/MAX_VALUE*2-1.0)*0.522;
		R = Y + 0.956 * I + 0.623 * Q;
		G = Y - 0.272 * I - 0.648 * Q;
		B = Y - 1.105 * I + 0.705 * Q;
		R = Math.min(1,Math.max(0,R));
	    G = Math.min(1,Math.max(0,G));
		B = Math.min(1,Math.max(0,B));
		return new Color((int)(R*MAX_VALUE), (int)(G*MAX_VALUE), (int)(B*MAX_VALUE));
	}
	/**
	 *	Initialize color.
	 */
	//===============================================================================
	public void init() {
		super.init();
		setConstant(0);
	}
	/**
	 * Turn color on or off.
	 * When color is off it will have no effect when used in object, instead
	 * object color will be used.
	 * To enable again color just pass true as argument or call again enable.
	 */
	//===============================================================================
	public void setEnabled(boolean onOff) {
		if (m_enabled == onOff) return;
		m_enabled = onOff;
		// Update InfoBox.
		if (hasInspector("Info")) getInspector("Info").setEnabled(onOff);
	}
	/** 
	 *	Access to green color component. This method considers only RGB colors. 
	 *	It returns 0 for colors of other size.
	 */
	//===============================================================================
	public int getGreen() {
		if (getSize()==3) return m_data[1];
		else			  return 0;
	}
	/**
	 *	set constant color.
	 */
	//===============================================================================
	public void setConstant(int col) {
		for (int i=0; i<m_data.length; i++) m_data[i] = col;
	}
	/**
	 * Return index of minimum value of all colors.
	 * Return zero when size is zero.
	 */
	//===============================================================================
	public int indexOfMin() {
		int iMinId=0;
		int iMin=MAX_VALUE;
		int n = getSize();
		for (int i=0; i<n; i++) {
			if (m_data[i] < iMin) {
				iMin = m_data[i];
				iMinId = i;
			}
		}
		return iMinId;
	}
	/**
	 *  Constructs RGB to YIQ converter.
	 */
	//===============================================================================
	public static Color rgb2yiq(int r1, int g1, int b1){
		double R1 = (double)r1;
		double G1 = (double)g1;
		double B1 = (double)b1;

		double R = R1/MAX_VALUE;
		double G = G1/MAX_VALUE;
		double B = B1/MAX_VALUE;

		double Y = 0.299 * R + 0.587 * G + 0.114 * B;
		double I = (0.596 * R - 0.274 * G - 0.322 * B)/0.596;
		double Q = (0.211 * R - 0.522 * G + 0.311 * B)/0.522;
		I = (1+I)/2;
		Q = (1+Q)/2;
	 	return new Color((int)(Y*MAX_VALUE), (int)(I*MAX_VALUE), (int)(Q*MAX_VALUE));
	}
	/**
	 *	Parse string of the form "r g b", ie. color with spaces.
	 */
	//===============================================================================
	public static Color parseColor(String sColor) {
		if (sColor == null) {
			PsDebug.warning("missing color string.");
			return null;
		}
		try {
			String sParts[] = PuString.splitString(sColor, ' ');
			int r = Integer.parseInt(sParts[0]);
			int g = Integer.parseInt(sParts[1]);
			int b = Integer.parseInt(sParts[2]);

			return new Color(r,g,b);
		}
		catch (NumberFormatException e) {
			PsDebug.warning("wrong format in color = "+sColor);
		}
		return null;
	}

	/**
	 *	Reallocate array of color objects.
	 */
	//===============================================================================
	public static Color[] realloc(Color[] data, int iLength) {
		if (data!=null && data.length==iLength) return data;
		Color[] newData = new Color[iLength];
		int iOldSize = 0;
		if (data!=null) { 
			iOldSize = Math.min(data.length, iLength);
			if (iOldSize != 0) System.arraycopy(data, 0, newData, 0, iOldSize);
		}
		for (int i=iOldSize; i<iLength; i++) newData[i] = Color.black;
		return newData;
	}
	//===============================================================================
	public static PdColor[] realloc(PdColor[] data, int iLength, int iNumCol) {
		return realloc( data, iLength, iNumCol, false);
	}
	//===============================================================================
	public static PdColor[] realloc(PdColor[] data, int iLength, int iNumCol, boolean alpha) {
		if (data!=null && data.length==iLength) {
			for (int i=0; i<data.length; i++) {
				data[i].enableAlpha(alpha);
				data[i].setSize(iNumCol);
			}
			return data;
		}
		PdColor[] newData = new PdColor[iLength];
		int iOldSize = 0;
		if (data!=null) { 
			iOldSize = Math.min(data.length, iLength);
			System.arraycopy(data, 0, newData, 0, iOldSize);
		}
		for (int i=0; i<iOldSize; i++) {
			if (newData[i].hasAlpha() != alpha) newData[i].enableAlpha(alpha);
			if (newData[i].getSize() != iNumCol) newData[i].setSize(iNumCol);
		}
		for (int i=iOldSize; i<iLength; i++) {
			newData[i] = new PdColor(iNumCol, alpha);
		}
		return newData;
	}
}
