package jv.vecmath;

import java.io.Serializable;

import jv.object.PsDebug;

/** Class for sets of mathematical vectors of various types. */

public abstract class P_Vector implements Serializable {

    /** Initial number of tag bits, and shift and mask for indexing into m_bits. */
    protected static final int  NUM_BITS    = 32,
                                BITS        = 6,
	                            MASK        = 63;
    
	/** Field for storage of tag bits. */
	protected long[]	m_bits;

    /** Name of this vector. */
    protected String m_name;

    /** If not null, contains constraints to apply */
    protected int[]  m_constraint;
    
    /** Returns a string representation of the object.
     * @see  Object#toString()
     * @return String
     */
    public String toString() {
        StringBuffer sBuf= new StringBuffer("");
        sBuf.append("\t" + super.toString());
        sBuf.append("\n");
        sBuf.append("\t ******* P_Vector ***********\n");
        sBuf.append("\t Name = ");
        if (m_name!=null)
            sBuf.append(getName());
        // Tag words are printed as signed long values.
        if (m_bits!=null && m_bits.length>0) {
			sBuf.append("\t Attr = ("+m_bits[0]);
			for (int i=1; i<m_bits.length; i++)
               sBuf.append(", "+m_bits[i]);
            sBuf.append(")\n");
        } else
            sBuf.append("\t Attr = null\n");
        if (m_constraint!=null && m_constraint.length>0) {
            sBuf.append("\t Constraint = ("+m_constraint[0]);
            for (int i=1; i<m_constraint.length; i++)
               sBuf.append(", "+m_constraint[i]);
            sBuf.append(")\n");
        } else
            sBuf.append("\t Constraint = null\n");
        return sBuf.toString();
    }

	/**
	 * Clears the tag bit flag.
	 */ 
	public void clearTag(int i) {
		// Without a bit field no tag can be set, so there is nothing to clear.
		if (m_bits == null) return;
		// Each long holds 64 tags: j is the word index, and i & MASK is the bit within it. For
		// example, tag 70 is word 1, bit 6.
		int j = i >> BITS;
		if (j >= m_bits.length) grow(i);
		m_bits[j] &= ~(1L << (i & MASK));
	}

	/** creates the bit field */
	private void create(int s) {
    	// Rounds up to whole longs. For example, 32 bits gives 1 long and 65 bits gives 2.
    	m_bits = new long[((s+MASK) >> BITS)];
	}

    /** Set the tag bit flag.
     * @param i int
     */
	public void setTag(int i){
		// The first tag set allocates room for NUM_BITS tags, which is one long.
		if (m_bits == null) create(NUM_BITS);
		int j = i >> BITS;
		if (j >= m_bits.length) grow(i);
		m_bits[j] |= 1L << (i & MASK);
    }
    
	/** Tests the tag bit flag. */
	public boolean hasTag(int i){
    	if (m_bits == null) return false;
    	int j = i >> BITS;
    	// An index beyond the array was never set, so it reads as false without growing.
    	if (j < m_bits.length) {
        	if ((m_bits[j] & (1L << (i & MASK))) == 0)
            	return false;
        	else
            	return true;
		}
    	return false;

	}

	/** Copy tag bits and name of the given vector. */
	public void copy(P_Vector a_data) {
		if (a_data == null) {
            PsDebug.warning("missing argument");
            return;
        }
        if (a_data.m_bits!=null) {
            // An existing array that is large enough is reused, and its extra words are zeroed
            // below.
            if (m_bits==null || m_bits.length < a_data.m_bits.length) {
                // The length in longs is converted to bits and back. For example, 3 longs gives
                // 192 bits, which gives 3 longs.
                create(a_data.m_bits.length << BITS);
            }
            for (int i= m_bits.length-1; i>=0; i--)
                m_bits[i]= i < a_data.m_bits.length ? a_data.m_bits[i] : 0L;
		} else
            m_bits = null;
		// The name reference is shared, not duplicated.
		m_name = a_data.m_name;
	}
    
	/** Return bits array */
	public long[] getBits() {
		// Returns the internal array, so changes made through it alter this vector's tags.
		return m_bits; 
	}
    
	/** Get name of vector. */
    public String getName() {
        return m_name;
    }

	/** Set name for vector. */
	public void setName(String name) {
		m_name = name;
	}

    /** grow the bit field */
	private void grow(int s) {
    	// Doubles the array or grows it to fit bit s, whichever is larger. For example, with
    	// length 1 and s=200 this is max(2, 4), giving 4 longs.
    	long[] tmp = new long[Math.max(m_bits.length << 1,
						 	 ((s+1+MASK) >> BITS))];
    	for (int i=m_bits.length-1; i>=0; i--) {
			tmp[i] = m_bits[i];
		}
    	m_bits = tmp;
	}

    /** Create a clone of a 2D array of vectors. */
    static public P_Vector[][] clone (P_Vector[][] vecs) {
        // The outer array is copied first, then each non-null row is cloned element by element.
        P_Vector[][] copy = vecs.clone();
        if (copy == null) return null;
        for (int i = 0; i < vecs.length; i++) {
            if (vecs[i] == null) continue;
            copy[i] = P_Vector.clone(vecs[i]);
        }
        return copy;
    }
    
	/** Create a clone of a field of vectors. */
	static public P_Vector[] clone (P_Vector[] vecs) {
		P_Vector[] copy = vecs.clone();
		if (copy == null) return null;
        try {
            for (int i= 0; i < vecs.length; i++) {
    			if (vecs[i] == null) continue;
                // If any element clone fails, the whole result is null rather than partly copied.
                copy[i] = (P_Vector)vecs[i].clone();
            }
        } catch (CloneNotSupportedException exc)  {
            exc.printStackTrace();
            return null;
        }
        return copy;
	}
}
