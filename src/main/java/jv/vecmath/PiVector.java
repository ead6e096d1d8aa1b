package jv.vecmath;

import jv.number.PuString;
import jv.object.PsDebug;

/**
 * This class defines a n-dimensional int vector that can be used as a
 * vector space vector, i.e. one can access its components and use the
 * operations of a vector space such as linear combination, scalar
 * product etc.  It is derived from P_Vector and provides methods on the
 * data level such as computation of length, dot product and many others.
 *
 * @see        P_Vector
 */

public class PiVector extends P_Vector {

    /**
     * Vector of int.
     */
    public int m_data[];

/**
 * Default constructor for PiVector. 
 */
public PiVector() {
}

/**
 * Default constructor for PiVector. 
 * @param	nComp	size of new vector
 */
public PiVector(int nComp) {
    // Entries start at 0.
    m_data = new int[nComp];	
}

/**
 * Vector constructor with two integer arguments. 
 * @param	x  first component of new vector.
 * @param	y  second component of new vector.
 */
public PiVector(int x, int y) {
    this(2);
    m_data[0]= x;
    m_data[1]= y;
}

/**
 * Vector constructor with three integer arguments. 
 * @param	x  first component of new vector.
 * @param	y  second component of new vector.
 * @param	z  third component of new vector.
 */
public PiVector(int x, int y, int z) {
    this(3);
    m_data[0]= x;
    m_data[1]= y;
    m_data[2]= z;
}

/**
 * Vector constructor with four integer arguments. 
 * @param	x  first component of new vector.
 * @param	y  second component of new vector.
 * @param	z  third component of new vector.
 * @param	t  fourth component of new vector.
 */
public PiVector(int x, int y, int z, int t) {
    this(4);
    m_data[0]= x;
    m_data[1]= y;
    m_data[2]= z;
    m_data[3]= t;
}

/**
 * Constructor with an integer array of arbitrary size.
 * @param	m  array of java integer from which new vector array is constructed.
 */
public PiVector(int[] m) {
    // set copies the entries into a new array of this vector, so later changes to m do not affect
    // it. A null m leaves the data array null.
    this();
    set(m);
}

/**
 * Return copies of the data arrays of all vectors of the given vector array.
 * @param	vecArray	array of vectors.
 * @return two-dimensional array of copied entries, or null if vecArray is null.
 */
public static int[][] getEntries(PiVector[] vecArray) {
    if(vecArray == null) return null;
    int nVect= vecArray.length;
    int[][] entries= new int[nVect][];
    // Each row is a separate copy of that vector's entries.
    for(int v=0; v<nVect; v++)
        entries[v]= vecArray[v].getEntries();
    return entries;
}

/**
 * Return a copy of the data array of this vector.
 * @return copy of data array.
 */
public int[] getEntries() {
    // The clone is independent, so changes to it do not affect this vector.
    return m_data.clone();
}

/**
 * Return entry with given index. If index is out of range
 * a warning is printed and zero is returned.
 * @param	ind	index of entry.
 * @return entry at given index.
 */
public int getEntry(int ind) {
    // Out-of-range reads return 0, which callers cannot tell apart from a stored zero.
    if(ind < 0 || m_data.length <= ind) {
        PsDebug.warning("index out of range, index="+ind);
        return 0;
    }
    return m_data[ind];
}

/**
 * Set entry with given index. The vector is enlarged if it is too small.
 * @param	ind	index of entry.
 * @param	value	new value of entry.
 */
public void setEntry(int ind, int value) {
    // Grows to ind+1 entries when needed. ind must be non-negative.
    if(m_data == null || m_data.length <= ind)
        setSize(ind+1);
    m_data[ind]= value;
}

/**
 * Return number of entries of this vector, or zero if data array does not exist.
 * @return size of vector.
 */
public int getSize() {
    if(m_data == null) return 0;
    return m_data.length;
}

/**
 * Set number of entries of this vector. Existing entries are kept.
 * @param	size	new size of vector.
 * @return new size.
 */
public int setSize(int size) {
    // The array is only replaced when the length differs, so a same-size call keeps the same array
    // object.
    if(m_data == null)
        m_data= new int[size];
    else if(m_data.length != size)
        m_data= PuData.realloc(m_data, size);
    return size;
}

/**
 * Return size of the first numVectors vectors of the given array
 * if they all have the same size, else -1.
 * @param	vecArray	array of vectors.
 * @param	numVectors	number of vectors to check.
 * @return common size or -1.
 */
public static int getSameSize(PiVector[] vecArray, int numVectors) {
    if(vecArray == null || vecArray.length == 0) return -1;
    if(vecArray[0] == null) return -1;
    // numVectors is clamped to the array length. With numVectors of 1 or less, the first vector's
    // size is returned.
    if(vecArray.length < numVectors) {
        PsDebug.warning("used vectors larger than array size.");
        numVectors= vecArray.length;
    }
    int size= vecArray[0].getSize();
    for(int v=1; v<numVectors; v++)
        if(size != vecArray[v].getSize()) {
            size= -1;
            break;
        }
    return size;
}

/**
 * Create new vector array with vectors constructed from the given arrays.
 * @param	data	array of int arrays.
 * @return new vector array, or null if data is null.
 */
public static PiVector[] copyNew(int[][] data) {
    if(data == null) {
        PsDebug.warning("missing argument");
        return null;
    }
    int nVect= data.length;
    PiVector[] vecArray= new PiVector[nVect];
    for(int v=0; v<nVect; v++)
        vecArray[v]= new PiVector(data[v]);
    return vecArray;
}

/**
 * Create new vector array with copies of all vectors of the given array.
 * @param	vecArray	source vector array.
 * @return new vector array, or null if vecArray is null.
 */
public static PiVector[] copyNew(PiVector[] vecArray) {
    if(vecArray == null) {
        PsDebug.warning("missing argument");
        return null;
    }
    return copyNew(vecArray, vecArray.length);
}

/**
 * Create new vector array with copies of the first numVectors vectors of the given array.
 * @param	vecArray	source vector array.
 * @param	numVectors	number of vectors to copy.
 * @return new vector array, or null if vecArray is null.
 */
public static PiVector[] copyNew(PiVector[] vecArray, int numVectors) {
    if(vecArray == null) {
        PsDebug.warning("missing argument");
        return null;
    }
    PiVector[] newArray= new PiVector[numVectors];
    for(int v=0; v<numVectors; v++)
        newArray[v]= copyNew(vecArray[v]);
    return newArray;
}

/**
 * Create a new vector as copy of the given vector.
 * @param	v	source vector.
 * @return new vector, or null if v or its data array is missing.
 */
public static PiVector copyNew(PiVector v) {
    if(v == null) {
        PsDebug.warning("missing argument vector");
        return null;
    }
    if(v.m_data == null) {
        PsDebug.warning("v.m_data==null", v);
        return null;
    }
    // The new vector is allocated with exactly the source length, so copyArray needs no zero
    // padding.
    PiVector res= new PiVector(v.m_data.length);
    res.copy(v);
    return res;
}

/**
 * Computes new PiVector as difference between two other PiVector's.
 * @param	a	minuend
 * @param   b	subtrahend
 * @return difference vector
 */
public static PiVector subNew(PiVector a, PiVector b) {
    if(a == null || b == null) return null;
    // The result takes the shorter length, and surplus entries of the longer vector are ignored.
    // Example: lengths 4 and 3 give a vector of length 3.
    int size= a.getSize();
    int size2= b.getSize();
    if(size == size2)
        size= size2;
    else size= Math.min(size, size2);
    PiVector result= new PiVector(size);
    for (int i= 0; i<size; i++)
        result.m_data[i]= a.m_data[i] - b.m_data[i];
    return result;
}

/**
 * Blending of intVectors used by skinned files.
  */
public void blendBase(PiVector base, int t, PiVector deltaVect) {
    if(m_data == null) setSize(base.m_data.length);	
    if(m_data.length != base.m_data.length) {
        PsDebug.warning("different size of this and argument");
        return;
    }
    for (int i = 0; i < m_data.length; i++)
        m_data[i] = base.m_data[i] + t * deltaVect.m_data[i];
}

/** 
 * Return a clone of the PiVector with copied size and data.
 * Note that one needs to cast to PiVector before using methods defined by
 * PiVector.
 * @return Cloned PiVector.
 */
public Object clone() {
    // Returns null when the data array is missing, as copyNew does.
    return copyNew(this);
}

/**
 * Compute square of length of vector
 * @return  squared length of vector.
 */
public int sqrLength() {
    int res = 0;
    for (int i = 0; i < m_data.length; i++)
        res += m_data[i]*m_data[i];
    return res;
}

/**
 * Compute length of vector
 * @return  length of vector.
 */
public int length() {
    int res = 0;
    for (int i = 0; i < m_data.length; i++)
        res += m_data[i]*m_data[i];
    // Integer result: the square root is truncated. (3,4) gives 5, but (1,1) gives 1 since
    // sqrt(2)≈1.41. The sum of squares is int arithmetic and wraps past Integer.MAX_VALUE.
    return (int) Math.sqrt(res);
}

/**
 * Set length of vector
 * @param	l  length of vector.
 */
public void setLength(int l) {
    int length= this.length();
    // A zero-length vector is left unchanged, which avoids division by zero.
    if(length == 0) return;
    for (int i = 0; i < m_data.length; i++) 
        m_data[i]= m_data[i]*l/length;
}

/** 
 * Set values of this PiVector to given values in array "a" which
 * is given as a java integer array of arbitrary length.
 * @param	a  array of java integer used for setting new vector array.
 */
public void set(int[] a) {
    if(a==null) {
        PsDebug.warning("missing argument array.");
        return;
    }
    set(a, 0, a.length);
}

/**
 * Set values of this PiVector to numValues values of the given vector
 * starting at offset. If the given vector is not big enough
 * a warning is printed out.
 * The size of this vector is set to numValues.
 * @param	v source vector.
 * @param	offset  offset in source vector.
 * @param	numValues number of entries to set vector values. 
 */
public void set(PiVector v, int offset, int numValues) {
    if(v==null || v.getSize()<offset+numValues) {
        PsDebug.warning("argument array too small.");
        return;
    }
    // The size becomes exactly numValues, replacing a data array of a different length.
    if(m_data== null || m_data.length!= numValues)
        setSize(numValues);
    for (int i = 0; i < numValues; i++)
        m_data[i] = v.m_data[i+offset];
}

/**
 * Set values of this PiVector to given values in the array a of java ints
 * of arbitrary size starting at offset. If size of values is not big enough
 * a warning is printed out.
 * The size of this vector is set to numValues.
 * 
 * @param	a source array.
 * @param	offset  offset in values array.
 * @param	numValues number of array elements to set vector values. 
 * @see  copy,set
 */
public void set(int a[], int offset, int numValues) {
    if(a==null || a.length<offset+numValues) {
        PsDebug.warning("argument array too small.");
        return;
    }
    // The size becomes exactly numValues. offset+numValues must not exceed a.length, as checked
    // above.
    if(m_data== null || m_data.length!= numValues)
        setSize(numValues);
    for (int i = 0; i < numValues; i++)
        m_data[i] = a[i+offset];
}

/**
 * Set values of this PiVector to the first numValues values in the array a
 * of java ints. If the array is too small a warning is printed out.
 * The size of this vector is set to numValues.
 * 
 * @param	a source array.
 * @param	numValues number of array elements to set vector values. 
  */
public void set(int a[], int numValues) {
    set(a, 0, numValues);
}

/**
 * Set first two components of this PiVector.
 * If size is smaller than 2 it is set to 2.
  */
public void set(int a, int b) {
    // The vector is only grown, so a longer vector keeps its entries from index 2 on.
    if(m_data== null|| m_data.length< 2)
        setSize(2);
    m_data[0] = a;
    m_data[1] = b;
}

/**
 * Set first three components of this PiVector.
 * If size is smaller than 3 it is set to 3.
  */
public void set(int a, int b, int c) {
    // The vector is only grown, so a longer vector keeps its entries from index 3 on.
    if(m_data== null|| m_data.length< 3)
        setSize(3);
    m_data[0] = a;
    m_data[1] = b;
    m_data[2] = c;
}

/**
 * Set first four components of this PiVector.
 * If size is smaller than 4 it is set to 4.
  */
public void set(int a, int b, int c, int d) {
    // The vector is only grown, so a longer vector keeps its entries from index 4 on.
    if(m_data== null|| m_data.length< 4)
        setSize(4);
    m_data[0] = a;
    m_data[1] = b;
    m_data[2] = c;
    m_data[3] = d;
}

/** 
 * Set first component to value "a". If the vector is empty
 * its size is set to 1.
 * @param	a first component value.
 */
public void set(int a) {
    if(m_data== null|| m_data.length< 1)
        setSize(1);
    m_data[0]= a;
}

/** 
 * Copy the data array of the given vector "m" into this vector.
 * If data array of this vector does not exist it is allocated.
 * Surplus entries of this vector are set to zero.
  */
public void copyArray(PiVector m) {
    if(m == null) {
        PsDebug.warning("missing argument vector");
        return;
    }
    if(m.m_data == null) {
        PsDebug.warning("missing data of argument vector");
        return;
    }

    int nComp = m.m_data.length;
    if(m_data == null) setSize(nComp);
    // nComp becomes the shorter of the two lengths. If this vector is longer, its extra entries
    // are zeroed. Example: this has length 5 and the source has length 3, so 3 entries are copied
    // and indices 3 and 4 become 0. If the source is longer, its surplus is ignored.
    if(m_data.length > nComp) {
        for(int i=nComp; i<m_data.length; i++)
            m_data[i] = 0;
    } else nComp= m_data.length;

    // Sizes 1 to 3 copy the higher components here and the first one below.
    switch (nComp) {
    case 1:
        break;
    case 3:
        m_data[2] = m.m_data[2];
    case 2:
        m_data[1] = m.m_data[1];
        break;
    // Default covers size 0 and sizes of 4 or more. It returns so the entry 0 assignment after the
    // switch is never reached, which would throw for an empty array.
    default:
        System.arraycopy(m.m_data, 0, m_data, 0, nComp);
        return;
    }
    m_data[0] = m.m_data[0];
}

/** 
 * Copies the data array and the attributes of the
 * given PiVector to this vector.
 * If data array of this vector does not exist it is allocated.
 * Surplus entries of this vector are set to zero.
  */
public void copy(PiVector v) {
    if(v == null) {
        PsDebug.warning("missing argument vector");
        return;
    }
    if(v.m_data == null) {
        PsDebug.warning("missing data of argument vector");
        return;
    }

    // Entries are copied first through copyArray, then the attributes through P_Vector.
    copyArray(v);
    super.copy(v);
}

/**
 * Copy numValues entries of the given vector starting at srcStart
 * into this vector starting at destStart.
 * @param destStart	first index in this vector.
 * @param v	source vector.
 * @param srcStart	first index in source vector.
 * @param numValues number of copied values.
 * @return false if this vector is too small.
 */
public boolean copy(int destStart, PiVector v, int srcStart, int numValues) {
    // A data array that exists but is too short is never enlarged here. The call fails instead.
    if(m_data != null && m_data.length < destStart+numValues) {
        PsDebug.error("missing space in this", this);
        return false;
    }
    // After the check above, this only runs when there is no data array. The new array has
    // destStart+numValues entries, and the first destStart entries stay 0.
    if(m_data == null || m_data.length < destStart+numValues)
        setSize(destStart+numValues);
    System.arraycopy(v.m_data, srcStart, m_data, destStart, numValues);
    return true;
}

/**
 * Copy the first numValues entries of the given array "v" into this vector.
 * Remaining entries of this vector are set to zero.
 * If data array of this vector does not exist it is allocated with size numValues.
 * @param v	array of int from which data is copied.
 * @param numValues number of copied values.
  */
public void copy(int v[], int numValues) {
    if(v == null) {
        PsDebug.warning("null vector 'm' passed\n");
        return;
    }
    if(m_data == null) setSize(numValues);	
    // The size of an existing data array never changes here. Example: length 4 and numValues 2
    // copies 2 entries and zeroes indices 2 and 3. v must hold at least num entries.
    int num = Math.min(m_data.length, numValues);
    System.arraycopy(v, 0, m_data, 0, num);
    for (int i = num; i < m_data.length; i++)
        m_data[i]= 0;
}

/** 
 * Copy length vectors of the source array starting at srcStart
 * into the vectors of the destination array starting at start.
 * @param dataDest	destination array.
 * @param start	 first index of destination array.
 * @param dataSrc	source array.
 * @param srcStart	 first index of source array.
 * @param length	 number of vectors to copy.
 * @return false if destination array is too small.
 */
public static boolean copy(PiVector dataDest[], int start, PiVector dataSrc[], int srcStart, int length) {
    // Only the destination length is checked. Destination entries must be non-null vectors.
    if(dataDest == null || dataDest.length < start + length) {
        PsDebug.error("missing space in dataDest", dataSrc);
        return false;
    }
    for (int v = 0; v < length; v++)
        dataDest[v+start].copy(dataSrc[v+srcStart]);
    return true;
}


/** 
 * Return first entry of vector if it is not empty.
 * If vector is empty, zero is 
 * returned and a warning is printed out.  
 * @return the first vector entry.
  */
public int getFirstEntry() {
    // An empty vector returns 0, the same as a stored zero first entry.
    if(m_data==null || m_data.length==0) {
        PsDebug.warning("empty vector.");
        return 0;
    }
    return m_data[0];
}

/** 
 * Set first entry of vector if it is not empty.
 * If vector is empty a warning is printed out.  
 * @param a new value of first entry.
 */
public void setFirstEntry(int a) {
    if(m_data==null || m_data.length==0) {
        PsDebug.warning("empty vector.");
        return;
    }
    m_data[0]= a;
}

/** 
 * Return last entry of vector if it is not empty.
 * If vector is empty, zero is 
 * returned and a warning is printed out.  
 * @return the last vector entry.
 */
public int getLastEntry() {
    // An empty vector returns 0, the same as a stored zero last entry.
    if(m_data==null || m_data.length== 0) {
        PsDebug.warning("empty vector.");
        return 0;
    }
    return m_data[m_data.length-1];
}

/** 
 * Set last entry of vector if it is not empty.
 * If vector is empty a warning is printed out.  
 * @param a new value of last entry.
 */
public void setLastEntry(int a) {
    if(m_data==null || m_data.length==0) {
        PsDebug.warning("empty vector.");
        return;
    }
    m_data[m_data.length-1]= a;
}

/** 
 * Compute Euclidian distance to vector "v".
 * @param v second vector.
 * @return Euclidian distance between this vector and vector v.
 */
public int dist(PiVector v) {   
    int dSq= 0;
    // The length of this vector governs. v must be at least as long.
    for (int i = 0; i < m_data.length; i++)  {
        int d= m_data[i]-v.m_data[i];
        dSq += d*d;
    }
    return (int)Math.sqrt(dSq);
}

/** 
 * Compute squared Euclidian distance to vector "v".
 * @param v second vector.
 * @return squared Euclidian distance between this vector and vector v.
 */
public int sqrDist(PiVector v) {   
    int dSq= 0;
    for (int i = 0; i < m_data.length; i++)  {
        int d= m_data[i]-v.m_data[i];
        dSq += d*d;
    }
    return dSq;
}

/** 
 * Compute index of entry with smallest absolute value.
 * @return index of absolute minimum of vector components.
 */
public int indexOfAbsMin() {
    int absMin= Integer.MAX_VALUE;
    int index= 0;
    for (int i=0; i<m_data.length; i++)
        if(Math.abs(m_data[i]) < absMin) {
            absMin= Math.abs(m_data[i]);
            index= i;
        }
    return index;
}

/** 
 * Compute index of entry with largest value.
 * @return index of maximum of vector components.
 */
public int indexOfMax() {
    int max = Integer.MIN_VALUE;
    int index= 0;
    // Strict greater-than keeps the first index among equal maxima. An empty vector returns 0.
    for (int i = 0; i < m_data.length; i++)
        if (m_data[i] > max) {
            max = m_data[i];
            index= i;
        }
    return index;
}

/** 
 * Compute the componentwise maximum of the first numValues vectors
 * of the given vector array and store it in "maximum".
 * The maximum of vectors is defined as the array (maximum of first entries,
 * maximum of second entries,...)
 * @return false if an argument is missing or the array is too small.
 */
public static final boolean max(PiVector maximum, PiVector[] vecArray, int numValues) {
    // Only the first vector is checked for null. Every vector up to numValues must exist.
    if(vecArray==null || vecArray.length==0 || vecArray.length < numValues || vecArray[0]==null) {
        PsDebug.warning("null pointer argument or array too small"); 
        return false;
    }
    if(maximum==null || maximum.m_data==null) {
        PsDebug.warning("missing max argument");
        return false;
    }
    // Starting at Integer.MIN_VALUE lets any entry replace it. Components beyond the length of
    // every vector keep MIN_VALUE.
    maximum.setConstant(Integer.MIN_VALUE);
    for(int v=0; v<numValues; v++)
        for (int i= Math.min(maximum.m_data.length, vecArray[v].m_data.length)-1; i>=0; i--)
            if (maximum.m_data[i] < vecArray[v].m_data[i])
                maximum.m_data[i] = vecArray[v].m_data[i];
    return true;
}

/** 
 * Find maximum of all entries of this vector.
 * @return maximum.
 */
public int max() {
    // An empty vector returns -Integer.MAX_VALUE, which is MIN_VALUE+1.
    int res = -Integer.MAX_VALUE;
    for (int i = 0; i < m_data.length; i++) 
        if (m_data[i] > res) res= m_data [i];
    return res;
}

/**
 * Return true if all entries in vector are unique.
 * @return true if all entries of vector are unique.
 */
public boolean hasUniqueEntries() {
    // An empty vector, a single-entry vector, or one with no data array counts as having unique
    // entries.
    if(this == null || m_data== null || getSize()<= 1) return true;
    PiVector sort= new PiVector(getSize());
    // The sorted copy brings duplicates next to each other, so only neighbours need comparing.
    // Example: (3,1,3) sorts to (1,3,3), and entries 1 and 2 match.
    sort(sort);
    for(int i=0; i<getSize()-1; i++)
        if(sort.m_data[i]==sort.m_data[i+1])
            return false;
    return true;
}

/** 
 * Compute the componentwise minimum of the first numValues vectors
 * of the given vector array and store it in "minimum".
 * The minimum of vectors is defined as the array (minimum of first entries,
 * minimum of second entries,...).
 * @return false if an argument is missing or the array is too small.
 */
public static final boolean min(PiVector minimum, PiVector[] vecArray, int numValues) {
    if(vecArray==null || vecArray.length==0 || vecArray.length < numValues  || vecArray[0]==null) {
        PsDebug.warning("null pointer argument or array too small"); 
        return false;
    }
    if(minimum==null || minimum.m_data==null) {
        PsDebug.warning("missing min argument");
        return false;
    }

    // Starting at Integer.MAX_VALUE lets any entry replace it. Components beyond the length of
    // every vector keep MAX_VALUE.
    minimum.setConstant(Integer.MAX_VALUE);
    for(int v = 0; v < numValues; v++)
        for (int i = Math.min(minimum.m_data.length, vecArray[v].m_data.length)-1; i>=0; i--)
            if (minimum.m_data[i] > vecArray[v].m_data[i])
                minimum.m_data[i] = vecArray[v].m_data[i];
    return true;
}

/** 
 * Find minimum of all entries of this vector.
 * @return minimum
 */
public int min() {
    // An empty vector returns Integer.MAX_VALUE.
    int res = Integer.MAX_VALUE;
    for (int i = 0; i < m_data.length; i++) 
        if (m_data[i] < res) res= m_data [i];
    return res;
}

/** 
 * Compute maximum of absolute components.
 * @return maximal absolute value of vector components.
 */
public double maxAbs() {
    // An empty vector returns -Integer.MAX_VALUE.
    double distMax = -Integer.MAX_VALUE;
    for (int i = 0; i < m_data.length; i++)
        if (Math.abs(m_data[i])>distMax)
            distMax= Math.abs(m_data[i]);
    return distMax;
}

/**
 * Compute this vector as linear combination t*u + s*v.
 * Note that u or v can be equal to this vector.
 */
public void blend(int t, PiVector u, int s, PiVector v) {   
    if(m_data == null) setSize(u.m_data.length);
    if(m_data.length != u.m_data.length) {
        PsDebug.warning("different size of this and argument");
        return;
    }

    for (int i= 0; i<m_data.length; i++)
        m_data[i]= t*u.m_data[i] + s*v.m_data[i];
}


/** 
 * Create a new vector as linear combination t*u + s*v.
 * @return new vector.
 */
public static PiVector blendNew(int t, PiVector u, int s, PiVector v) {
    // The new vector takes the size of u. v must be at least as long.
    PiVector res= new PiVector(u.getSize());
    res.blend(t, u, s, v);
    return res;
}

/**
 * Check whether the components of this vector are all equal to
 * those of the given array v.
 * @param v second vector.
 * @return true if this is all components are equal.
 */
public boolean equals(int v[]) {
    int mSize= getSize();
    // A null array matches only an empty vector, including one with no data array.
    if(v == null && mSize == 0) return true;
    else if(v == null) return false;
    else if(mSize != v.length) return false;

    for (int i = mSize-1; i >= 0; i--) {
        if(m_data[i] != v[i]) return false;
    }
    return true;
}

/**
 * Check whether the data array of this vector equals
 * the data array of the given vector v.<br>
 * :CAUTION:
 * It does not check attributes.
 * @param v second vector.
 * @return true if this is all components are equal.
 */
public boolean equals(PiVector v) {
    if(v == null && getSize() == 0) return true;
    if(v == null) return false;
    return equals(v.m_data);
}

/** 
 * Matrix operations.
 * This vector is multiplied with the given matrix A from the right
 * and result in this vector v becomes the product vM of vector
 * with matrix.
 * @param m matrix which is multiplied from the right to this vector.
 */
public void rightMultMatrix(PdMatrix m) {
    if(m.m_iSize != m.m_jSize || m.m_iSize != m_data.length) {
        PsDebug.warning("argument not square or incompatible sizes");
        return;
    }
    // A temporary is needed because every output entry uses all input entries. Writing in place
    // would corrupt later sums. Sums are kept in double.
    double[] saveData= new double[m_data.length];

    for(int i=0; i<m_data.length; i++) {
        saveData[i]= 0;
        for(int j=0; j<m_data.length; j++)
            saveData[i]+= m_data[j]*m.m_data[j][i];
    }
    // The cast truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
    for(int i=0; i<m_data.length; i++)
        m_data[i]= (int) saveData[i];
}

/** 
 * Matrix operations.
 * This vector becomes the product vM of the given vector v
 * with matrix m.
 * Note that this vector should be different from v !
 * @param m matrix which is multiplied from the right to vector v.
 * @param v transpose of vector which is multiplied with matrix.
 */
public void rightMultMatrix(PiVector v, PdMatrix m) {
    // Rejected because entries of this are written while v is still being read in later sums.
    if(this == v) {
        PsDebug.warning("'this' must be different from argument");
        return;
    }
    // The result has m_jSize entries. Only the first m_iSize entries of v are read.
    if(m_data.length != m.m_jSize)
        setSize(m.m_jSize);

    for(int i=0; i<m.m_jSize; i++) {
        double sum= 0;
        for(int j=0; j<m.m_iSize; j++)
            sum+= v.m_data[j]*m.m_data[j][i];
        m_data[i]= (int) sum;
    }
}

/**
 * Matrix operations.
 * This vector is multiplied with the given matrix A from the left
 * and result in this vector v becomes the product Av of vector
 * with matrix.
 * @param m matrix which is multiplied from the left to this vector.
 */
public void leftMultMatrix(PdMatrix m) {
    if(m.m_iSize != m.m_jSize || m.m_iSize != m_data.length) {
        PsDebug.warning("argument not square or incompatible sizes");
        return;
    }
    // Same reason as the right product: each output entry needs the whole original vector, so
    // results are buffered.
    double[] saveData= new double[m_data.length];

    for(int i=0; i<m_data.length; i++) {
        saveData[i]= 0;
        for(int j=0; j<m_data.length; j++)
            saveData[i]+= m.m_data[i][j]*m_data[j];
    }
    for(int i=0; i<m_data.length; i++)
        m_data[i]= (int) saveData[i];
}

/**
 * Matrix operations.
 * This vector becomes the product Av of matrix m
 * with the given vector v.
 * Note that this vector should be different from v.
 * @param m matrix which is multiplied from the left to vector v.
 */
public void leftMultMatrix(PdMatrix m, PiVector v) {
    if(this == v) {
        PsDebug.warning("'this' must be different from argument");
        return;
    }
    // The result has m_iSize entries. v must have at least m_jSize entries.
    if(m_data.length != m.m_iSize) setSize(m.m_iSize);
    
    for(int i=0; i<m_data.length; i++) {
        double sum= 0;
        for(int j=0; j<m.m_jSize; j++)
            sum+= m.m_data[i][j]*v.m_data[j];
        m_data[i]= (int) sum;
    }
}


/**
 * Reverse the order of the first size entries of this vector.
 */
public void invert(int size) {
    // For odd sizes the middle entry stays in place. Example: size 5 swaps (0,4) and (1,3), and
    // entry 2 is untouched.
    int halfSize= size/2;
    for(int i=0; i<halfSize; i++) {
        int dData= m_data[i];
        m_data[i]= m_data[size-1-i];
        m_data[size-1-i]= dData;
    }
}

/**
 * Reverse the order of the entries of this vector.
 */
public void invert() {
    int halfSize= m_data.length/2;
    for(int i=0; i<halfSize; i++) {
        int dData= m_data[i];
        m_data[i]= m_data[m_data.length-1-i];
        m_data[m_data.length-1-i]= dData;
    }
}

/**
 * Extend or shorten the vector array such that its size is the wanted number of vectors.
 * It is allocated anew if the size of the vector array does not equal to the wanted size.
 * The vector entries are copied if the vector is extended or shorten.
 * @param  nVect Wanted number of vector entries which have to be present in vector.
 * @param  nSize  Number of entries in one vector.
 * @return new vector array.
 */
public static final PiVector[] realloc(PiVector[] vecArray, int nVect, int nSize) {
    PiVector[] reCopy= null;
    int minSize;

    // The same-length array is returned as the same object, and each vector is resized in place.
    // The vectors must be non-null.
    if(vecArray != null && vecArray.length==nVect) {
        for(int v=0; v<vecArray.length; v++)
            if(vecArray[v].m_data== null|| vecArray[v].m_data.length!= nSize)
                vecArray[v].setSize(nSize);
        return vecArray;
    } else {
        reCopy= new PiVector[nVect];
        if(vecArray ==null) minSize= 0;
        else {
            minSize= Math.min(vecArray.length, nVect);
            // Only references are copied, so the new array shares the first minSize vectors with
            // the old one.
            System.arraycopy(vecArray, 0, reCopy, 0, minSize);
        }
        for(int v=0; v<minSize; v++) {
            if(reCopy[v].m_data == null || reCopy[v].m_data.length != nSize)
                reCopy[v].setSize(nSize);
        }
        // New slots get fresh vectors with nSize entries.
        for(int v=minSize; v<nVect; v++)
            reCopy[v] = new PiVector(nSize);
        return reCopy;
    }
}

/**
 * Extend or shorten the vector array such that its size is the wanted number of vectors.
 * It is allocated anew if the size of the vector array does not equal to the wanted size.
 * The vector entries are copied if the vector is extended or shorten.
 * @param  nVect Wanted number of vector entries which have to be present in vector.
 * @return new vector array.
 */
public static final PiVector[] realloc(PiVector[] vecArray, int nVect) {
    PiVector[] reCopy= null;
    int minSize;

    if(vecArray != null && vecArray.length==nVect) {
        return vecArray;
    } else {
        reCopy= new PiVector[nVect];
        if(vecArray ==null) minSize= 0;
        else {
            minSize= Math.min(vecArray.length, nVect);
            System.arraycopy(vecArray, 0, reCopy, 0, minSize);
        }
        // New slots get vectors without a data array, which report size 0.
        for(int v=minSize; v<nVect; v++)
            reCopy[v] = new PiVector();
        return reCopy;
    }
}

/**
 * Computes the dot product of the 2 vectors x and v with vector space operations.
 * @param x, v vectors which build a dot product.
 * @return dotproduct x*v.
 */
public static int dot(PiVector x, PiVector v) {   
    int res = 0;
    // The length of x governs. v must be at least as long.
    for (int i = 0; i < x.m_data.length; i++)
        res += x.m_data[i] * v.m_data[i];
    return res;
}

/**
 * Computes the dot product of the actual vector with the given vector v 
 * of similar type.
 * @param v vector which is multiplied with this.
 * @return dotproduct this*v.
 */
public int dot(PiVector v) {   
    int res = 0;
    for (int i = 0; i < m_data.length; i++)
        res += m_data[i] * v.m_data[i];
    return res;
}

/**
 * Normalize vector with respect to length.
 * @return false, if vector has length zero.
 */
public boolean normalize() {
    int l = length();
    // A zero-length vector is left unchanged and reported with false.
    if (l == 0) {
        return false;
    }
    // Integer division keeps only whole quotients. (5,0) becomes (1,0), but (3,4) with length 5
    // becomes (0,0).
    for (int i = 0; i < m_data.length; i++) 
        m_data[i] /= l;
    return true;
}

/**
 * Set this vector to the normalized vector v.
 * If v has length zero, v is copied.
 */
public void normalize(PiVector v) {
    int l= v.length();
    if (l== 0) {
        copy(v);
        return;
    } else
        for (int i= 0; i<m_data.length; i++)
            m_data[i]= v.m_data[i]/l;
}

/**
 * Add the scalar f to all entries of this vector.
 * @param	f	constant summand
 */
public void add(int f) {
    if(m_data == null) return;
    for (int i = 0; i < m_data.length; i++)
        m_data[i] += f;
}

/**
 * Add the first summant a to the second summand b and the result is used as this vector.
 * If this vector has no data array, its size is adapted to the first 
 * summand size.
 * @param	b	second summand
 * @param   a	first summand
 */
public void add(PiVector a, PiVector b) {   
    // The size is taken from a. b must have at least as many entries.
    if(m_data == null) setSize(a.m_data.length);
    if(m_data.length != a.m_data.length) {
        PsDebug.warning("different size of this and argument");
        return;
    }

    for (int i= 0; i<m_data.length; i++)
        m_data[i]= a.m_data[i] + b.m_data[i];
}

/**
 * Add the given vector b to this one.
 *
 * @param b vector which is added.
 */
public void add(PiVector b) {   
    if(m_data == null) setSize(b.m_data.length);
    if(m_data.length != b.m_data.length) {
        PsDebug.warning("different size of this and argument");
        return;
    }

    for (int i= 0; i<m_data.length; i++)
        m_data[i] += b.m_data[i];
}

/**
 * Subtract the summant b from the vector a and result is used as this vector.
 * @param a vector to be subtracted from (minuend).
 * @param   b vector which is subracted from (subtrahend).
 */
public void sub(PiVector a, PiVector b) {   
    // The size is taken from a. b must have at least as many entries.
    if(m_data == null) setSize(a.m_data.length);
    if(m_data.length != a.m_data.length) {
        PsDebug.warning("different size of this and argument");
        return;
    }

    for (int i= 0; i<m_data.length; i++)
        m_data[i]= a.m_data[i] - b.m_data[i];
}

/**
 * Subtract the given vector b to this one.
 * @param b vector which is subracted.
 */
public void sub(PiVector b) {   
    if(m_data == null) setSize(b.m_data.length);
    if(m_data.length != b.m_data.length) {
        PsDebug.warning("different size of this and argument");
        return;
    }

    for (int i= 0; i<m_data.length; i++)
        m_data[i] -= b.m_data[i];
}


/**
 * Multiply all entries of this vector with the scalar.
 * @param s scalar with which the vector is multiplied.
 */
public void multScalar(int s) {   
    for(int i = 0; i<m_data.length; i++) {
        m_data[i] *= s;
    }
}

/**
 * Multiply all entries of the given vector v with the scalar s and
 * write the result in this vector as m_data[i]= s*v.m_data[i].
 * @param s scalar with which the vector is multiplied.
 */
public void multScalar(PiVector v, int s) {   
    // The length of this vector governs. v must be at least as long.
    for(int i = 0; i<m_data.length; i++)
        m_data[i] = s*v.m_data[i];
}

/**
 * Print contents of vector to a String.
 */
public String toString() {
    StringBuffer txtB= new StringBuffer("");
    txtB.append(super.toString() +"\n");
    txtB.append("\t ******* PiVector ***********\n");
    int mSize= getSize();
    txtB.append("\t size\t = " +mSize +"\n");
    // A zero-length data array also prints as m_data = null.
    if(mSize > 0) {
        txtB.append("\t m_data = (" +m_data[0]);
        for(int i=1; i<mSize; i++)
            txtB.append(", " +m_data[i]);
        txtB.append(")\n");
    } else txtB.append("\t m_data = null");
    return txtB.toString();
}

/**
 * Print contents of vector to a String.
 * Note: this method may thow errors if bits exist but are to short.
 */
public String toShortString() {
    StringBuffer txtB= new StringBuffer("");
    int mSize= getSize();

    if(m_data !=null && mSize!=0 ) {
        txtB.append("{ " +PuString.intToString(m_data[0], 6));
        for(int i=1; i<mSize; i++) 
            txtB.append(", " +PuString.intToString(m_data[i], 6));
        txtB.append("} \t");
    } else txtB.append("{ m_data = null} \t");
    txtB.append("Attr = ");
    if(m_bits !=null) {
        // Each attribute entry is cast to int before formatting.
        txtB.append("{ " +PuString.intToString((int) m_bits[0], 4));
        for(int i=1; i<m_bits.length; i++) 
            txtB.append("\t " +PuString.intToString((int) m_bits[i], 4));
        txtB.append("} \t");
    } else txtB.append("{ } \t");
    txtB.append("\n");
    return txtB.toString();
}

/**
 * Change all of the first numValues vector components with an old value
 * to a new value.
 * @param numValues number of components to check.
 * @param oldValue matrix element which is compared before exchanging.
 * @param newValue matrix element to be set.
 * @return number of changed components.
 */
public int changeValue(int numValues, int oldValue, int newValue) {
    int n= 0;
    // numValues must not exceed the vector size.
    for (int i = 0; i < numValues; i++)
        if (m_data[i] == oldValue) {
            m_data[i] = newValue;
            n++;
        }
    return n;
}

/**
 * Change all vector components with a certain value to another value.
 * @param oldValue matrix element which is compared before exchanging.
 * @param newValue matrix element to be set.
 * @return number of changed components.
 */
public int changeValue(int oldValue, int newValue) {
    int n= 0;
    for (int i = 0; i < m_data.length; i++)
        if (m_data[i] == oldValue) {
            m_data[i] = newValue;
            n++;
        }
    return n;
}

/**
 * Find index of a certain value numValue in the vector
 * or -1 if the value cannot be found.
 * @param numValue value which is to be found in the vector array.
 * @return index of the value in the vector array.
 */
public int getIndexOf(int numValue) {
    // Returns the first matching index.
    for (int i= 0; i<m_data.length; i++)
        if (m_data[i]==numValue) return i;

    return -1;
}

/**
 * Compute index of entry with largest absolute value.
 * @return index of absolute maximum of vector components.
 */
public int indexOfAbsMax() {
    // absMax starts at 0, so an all-zero or empty vector returns index 0.
    int absMax= 0;
    int index= 0;
    for (int i=0; i<m_data.length; i++)
        if(Math.abs(m_data[i]) > absMax) {
            absMax= Math.abs(m_data[i]);
            index= i;
        }
    return index;
}

/**
 * Add a new entry to the vector array.
 * @param numValue value which has to be added in the vector array.
 * @return new size of the vector.
 */
public int addEntry(int numValue) {
    int nSize= getSize();
    // The pre-increment makes nSize the new size, so the appended value goes to index nSize-1.
    setSize(++nSize);
    m_data[nSize-1]= numValue;

    return nSize;
}

/**
 * Find index of minimal vector entry in the vector array.
 * @return index of minimal vector entry in the vector array.
 */
public int indexOfMin() {
    int minMin = Integer.MAX_VALUE;
    int index= 0;
    // The first occurrence of the minimum wins. An empty vector returns 0.
    for (int i=0; i<m_data.length; i++)
        if(m_data[i] < minMin) {
            minMin= m_data[i];
            index= i;
        }
    return index;
}

/** 
 * Set the entries of the vectors of the vector array to a given integer constant.
 * If a vector array is null or has zero length nothing happens.
 * @param data vector array.
 * @param value constant.
 * @see  setConstant 
 */
public static void setConstant(PiVector data[], int value) {
    // Only the first element is checked for null. Every vector in the array must exist.
    if(data == null || data.length == 0 || data[0]==null) return;
    for (int i = 0; i < data.length; i++)
        data[i].setConstant(value);
}

/** 
 * Set the entries of the vectors of the vector array to the given
 * int array. Nothing happens if the size of the first vector differs
 * from the length of the given array.
 * If a vector array is null or has zero length nothing happens.
 * @param data vector array.
 * @param value value array.
 */
public static void setConstant(PiVector data[], int value[]) {
    if(data == null || data.length == 0 || data[0]==null) return;
    // Only the first vector's length is compared with value. The other vectors are written with
    // the same number of entries.
    if(data[0].m_data.length != value.length) return;

    int nComp = Math.min(data[0].m_data.length, value.length);
    for (int i = 0; i < data.length; i++) {
        for (int j = 0; j < nComp; j++) {
            data[i].m_data[j] = value[j];
        }
    }
}

/** 
 * Set the entries of the vectors of the vector array to the  given value PiVector.
 * Nothing happens if value is null.
 * @param data vector array.
 * @param value vector.
 */
public static void setConstant(PiVector data[], PiVector value) {
    if(value == null) return;
    setConstant(data, value.m_data);
}

/** 
 * Set all entries of the given vector to a constant.
 * The entries of the vector are set up to the length of the vector.
 * @param data vector.
 * @param value constant.
 * @see  setConstant 
 */
public static void setConstant(PiVector data, int value) {
    if(data == null || data.m_data == null) return;

    for (int i = data.getSize()-1; i >= 0; i--) {
        data.m_data[i] = value;
    }
}
 
/** 
 * Set the constant to all entries of the vector.
 * If the array data of this does not exist nothing happens.
 *
 * @param value constant
 * @see  setConstant 
 */
public void setConstant(int value) {
    if(m_data== null) return;
    for (int i = m_data.length-1; i >= 0; i--)
        m_data[i] = value;
}

/**
 * Shift the vector componentwise by one in the direction of
 * parameter "num".
 * E.g. (0,1,2,3) shifted by one gives (3,0,1,2), shifting back by "num"= -1
 * gets again the original vector.<br>
 * :ATTENTION:
 * Allowed values are -1 and 1, otherwise
 * a warning is printed out.
 * @param num number of shift.
 */
public void shift(int num) {
    if(num!=1 && num!=-1) {
        PsDebug.warning("method allows num==1 or num=-1");
        return;
    }

    int nComp= m_data.length;
    // The first entry is saved because it is overwritten in the first step of the walk.
    int init= m_data[0];
    int index= 0, newIndex;

    for(int step=0; step<nComp-1; step++) {
        // Adding nComp before the modulo keeps the index non-negative, because Java's % keeps the
        // sign of the dividend. For num=1 the walk visits 0, n-1, n-2, ..., 1, and each slot takes
        // its predecessor's value.
        newIndex= (index-num+nComp)%nComp;
        m_data[index]= m_data[newIndex];
        index= newIndex;
    }
    // After nComp-1 steps the walk ends at the slot that must receive the saved first entry. For
    // num=1 this is index 1, which closes the rotation (0,1,2,3) -> (3,0,1,2).
    m_data[index]= init;
}

/**
 * Store the entries of this vector in ascending order in the given vector.
 * This vector is not changed. If the given vector or its data array
 * is missing, a new vector is used.
 * @param sorted vector receiving the sorted entries.
 */
public void sort(PiVector sorted) {
    int size= getSize();
    if(sorted == null || sorted.m_data == null)
        sorted= new PiVector(size);
    if(sorted.getSize() != size)
        sorted.setSize(size);
    // Fewer than 10 entries uses an in-place bubble sort on the target array. Larger sizes use an
    // index permutation from heapsort.
    if(size < 10) {
        int[] data= sorted.m_data;
        for(int i=0; i<size; i++)
            data[i]= m_data[i];
        for(int i=size-1; i>0; i--)
            for(int j=0; j<i; j++)
                if(data[j] > data[j+1]) {
                    int tmp= data[j+1];
                    data[j+1]= data[j];
                    data[j]= tmp;
                }
        return;
    }
    int[] index= new int[size];
    PuMath.heapsort(size, m_data, index);
    // index[i] is read as the position in m_data of the i-th smallest entry.
    for(int i=0; i<size; i++)
        sorted.m_data[i]= m_data[index[i]];
}

/**
 * Sort the entries of this vector in ascending order.
 */
public void sort() {
    int size= getSize();
    if(size < 10) {
        for(int i=size-1; i>0; i--)
            for(int j=0; j<i; j++)
                if(m_data[j] > m_data[j+1]) {
                    int tmp= m_data[j+1];
                    m_data[j+1]= m_data[j];
                    m_data[j]= tmp;
                }
        return;
    }
    int[] index= new int[size];
    int[] data= new int[size];
    for(int i=0; i<size; i++)
        data[i]= m_data[i];
    // Heapsort runs on a copy, and the result is read back through the index permutation into
    // m_data.
    PuMath.heapsort(size, data, index);
    for(int i=0; i<size; i++)
        m_data[i]= data[index[i]];
}

}
