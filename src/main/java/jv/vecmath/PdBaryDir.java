package jv.vecmath;

import jv.number.PuString;
import jv.object.PsDebug;

/** 
 *	Directional vector with barycentric coordinates.
 *	@see PdVector
 */
public class PdBaryDir extends P_Vector {
	public double[] m_data;

	///////////////////////////////////////////////////////////////////////
	//					CONSTRUCTORS										 //
	///////////////////////////////////////////////////////////////////////

	/** Default constructor, leaves the data array unallocated. */
	public PdBaryDir()	{	
		m_data = null;
	}

	/** Constructor of directional bary vector with n components. */
	public PdBaryDir(int n)	{	
		m_data = new double[n];	
	}

	/** Constructor of bary direction with two components. */
	public PdBaryDir(double x, double y)	{	
		this(2);
		m_data[0] = x;
		m_data[1] = y;
	}

	/** Constructor of bary direction with three components. */
	public PdBaryDir(double x, double y, double z)	{	
		this(3);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
	}

	/** Constructor of bary direction with four components. */
	public PdBaryDir(double x, double y, double z, double w)	{	
		this(4);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
		m_data[3] = w;
	}

	///////////////////////////////////////////////////////////////////////
	//					UTILITY's -- Math								 //
	///////////////////////////////////////////////////////////////////////

	/** Compute the difference with vector c and place result into this.
	*  Result is not normalized! */
	public void sub(PdBary a, PdBary c) {
		// The loop length comes from this vector, so a and c must have at least as many entries.
		// If a and c sum to the same value, the result sums to zero.
		for (int i = 0; i < m_data.length; i++) {
			 m_data[i] = a.m_data[i] - c.m_data[i];
		}
	}

   /** 
	* Compute the real vector as combination of pv0, pv1, pv2 weighted by the
	* first three bary coordinates.
	* @param dest destination vector.
	* @param bar  Barycentric vector with respect to {pv0, pv1, pv2}.
	* @param pv0  first direction vector (usually first vertex position).
	* @param pv1  second direction vector (usually second vertex position).
	* @param pv2  third direction vector (usually third vertex position).
	*/
	public static void getVector(PdVector dest, PdBaryDir bar, PdVector pv0, PdVector pv1, PdVector pv2) {
		// The dimension comes from pv0, so dest, pv1 and pv2 need at least as many entries. Only
		// the first three bary coordinates are read.
		int Dim = pv0.getSize();
		double[] barArray = bar.m_data;
		for (int i = 0; i < Dim; i++) {
			dest.m_data[i] = barArray[0]*pv0.m_data[i] + barArray[1]*pv1.m_data[i] + barArray[2]*pv2.m_data[i];
		}
	}

	/** Multiply vector by scalar and place result into this.
	*  Result is not normalized! */
	public void multScalar(double s) {
		// Scaling keeps a zero coordinate sum at zero.
		for (int i = 0; i < m_data.length; i++) {
			 m_data[i] *= s;
		}
	}

	/** Validate as directional bary vector.
	* This requires the sum of bary coordinates be equal to 0.
	* Tiny components are set to zero, then the mean of all components
	* is subtracted from each. */
	public void validate() {
		double sum = 0.0;
		for (int i = 0; i < m_data.length; i++) {
			double val = m_data[i];
			// Components below PuMath.EPS are zeroed before they enter the sum, so they add
			// nothing to the correction.
			if (Math.abs(val) < PuMath.EPS) {
				val = 0.0;
				m_data[i] = val;
			}
			
			sum += val;
		}

		// Subtracting the mean makes the components sum to zero, e.g. (0.5, 0.3, 0.4) has sum 1.2
		// and correction 0.4, giving (0.1, -0.1, 0.0). Components zeroed above may become nonzero
		// again here. An empty array gives 0/0, but the loop below then never runs.
		double correction = sum/m_data.length;
		for (int i = 0; i < m_data.length; i++) {
			m_data[i] -= correction;
		}
	}


	///////////////////////////////////////////////////////////////////////
	//					UTILITY's -- Debugging							 //
	///////////////////////////////////////////////////////////////////////

	/** Get readable output for debugging with System.out.println().
	* @return readable m_data of class-rep. */
	public String toString()	{

		StringBuffer sb = new StringBuffer("");

		// print properties
		sb.append(super.toString());
	
		// print directional vector data
		sb.append("\t ******* PdBaryDir *********\n");

		// dimension of vector			
		int n = getSize();
		sb.append("\t size = "+n+"\n");
	
		// print data
		if (n > 0) {
			sb.append("\t m_data = (" + m_data[0]);
			for (int i = 1; i < n; i++)
					sb.append( ", " + m_data[i]);

			sb.append(")\n");
		}
		else {
			sb.append("\t m_data = null\n");
		}

		return sb.toString();		
	}
		
	/** Get short readable output to list files with barycoords.
	* @return short readable m_data of class-rep. */
	public String toShortString()	{

		StringBuffer sb = new StringBuffer("");

		// 1. vector entries
		// dimension of vector			
		int n = getSize();
		if (m_data != null && n != 0)	{
			sb.append("{ "+m_data[0]);
			for (int i = 1; i < n; i++)
					sb.append(", "+m_data[i]);

			sb.append("} \t");
		}
		else
			sb.append("{ m_data = null} \t");
	
		// 2. attributes
		sb.append("Attr = ");

		if (m_bits != null) {
			sb.append("{ "+PuString.intToString((int)m_bits[0], 4));
			for (int i = 1; i < m_bits.length; i++)
				sb.append("\t "+PuString.intToString((int)m_bits[i], 4));
			sb.append("} \t");
		}
		else
			sb.append("{ } \t");

		sb.append("\n");
		
		return sb.toString();
	}


	///////////////////////////////////////////////////////////////////////
	//					CREATION's -- Factory					 //
	///////////////////////////////////////////////////////////////////////

	/** Compute a new bary vector b = a and return it.
	* @param a directional vector to copy.
	* @return singly created copy of input. */
	public static PdBaryDir copyNew(PdBaryDir a)	{
	
		// A missing argument or missing data yields null rather than an empty vector, so clone()
		// can return null too.
		if (a == null){
			PsDebug.warning("missing argument vector");
			return null;
		}
		else if (a.m_data == null){
			PsDebug.warning("missing data of argument vector.");		
			return null;
		}

		PdBaryDir b = new PdBaryDir(a.getSize());

		b.copy(a);
		return b;
	}

	/** Copy the content of the bary vector a into this bary vector.
	* @param a bary vector to copy */
	public void copy(PdBaryDir a){
	
		if (a == null) {
			PsDebug.warning("missing argument");
			return;
		}

		// Attributes are copied before the data check, so they are taken over even when a has no
		// data.
		super.copy(a);

		if (a.m_data == null) { 
			m_data = null;
			return;
		}

		// check recreation of vector			
		if (m_data == null || m_data.length != a.getSize()) 
			setSize(a.getSize());

		// copy vector data			
		for (int i = 0; i < m_data.length; i++)
			m_data[i] = a.m_data[i];
	}
		


	///////////////////////////////////////////////////////////////////////
	//					CREATION's -- Management				 //
	///////////////////////////////////////////////////////////////////////

	/** Get dimension of vector. */
	public int getSize()	{
		if (m_data == null)
			return 0;
		return m_data.length;
	}

	/** Adapt dimension of vector to new size. */
	public int setSize(int newDim)	{

		// check creation of array			
		if (m_data == null || m_data.length != newDim)
			m_data = PuData.realloc(m_data, newDim);
		return newDim;
	}


	/** Clone this object by creating a new object 
	  * with equal data content. */	
	public Object clone() {
		return copyNew(this);
	}
}
