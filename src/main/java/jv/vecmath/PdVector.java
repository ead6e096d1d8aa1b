package jv.vecmath;

import jv.number.PuString;
import jv.object.PsDebug;

/**
 * Class to represent a vector of variable length. The vector stores floating
 * point values (i.e. double) and is used for instance to represent points in 2-
 * or 3-space. Since <code>PdPoint</code> and <code>PdNormal</code> are
 * derived from <code>PdVector</code> operations on all three different types
 * are possible. Also for some static arrays of points or normals
 * <code>PdVector</code> are used.
 * <p>
 *
 * Operations used frequently are represented most often by two methods: a
 * no-return function and a constructor which creates new space for the
 * returned value named operation <i>New</i>. The no-return function
 * represents the operation as method without return value, which can be called
 * for the object the function acts on. This leads to a slightly awkward but
 * more compact syntax compared to the usual mathematical notation. The
 * constructor which is often named <i>New</i> variant instead allocates new
 * space for the result of an operation and returns the new object. This
 * operation <i>New</i> can be called directly on the arguments. This thus
 * corresponds to the usual mathematical notation but requires additional memory
 * for the new object. Depending on whether extensive use of the operation is
 * intended or not one of the two implementations may be preferred.
 *
 */
public class PdVector extends P_Vector {

    /** Entries of the vector. */
    public double[] m_data;

    /////////////////////////////////////////////////////////////////////////
    // PUBLIC CONSTRUCTORS
    /////////////////////////////////////////////////////////////////////////
    /**
     * Constructor, allocates empty array.
     */
    public PdVector() {
        // m_data stays null until a size is set, and getSize then reports 0.
        super();
    }

    /**
     * Constructor, allocates vector of given size.
     * 
     * @param size
     *            size of vector.
     */
    public PdVector(int size) {
        super();
        m_data = new double[size];
    }

    /**
     * Constructor, creates 1-dimensional vector.
     * 
     * @param v0
     *            entry.
     */
    public PdVector(double v0) {
        this(1);
        m_data[0] = v0;
    }

    /**
     * Constructor, creates 2-dimensional vector.
     * 
     * @param v0
     *            x-component.
     * @param v1
     *            y-component.
     */
    public PdVector(double v0, double v1) {
        this(2);
        m_data[0] = v0;
        m_data[1] = v1;
    }

    /**
     * Constructor, creates 3-dimensional vector.
     * 
     * @param v0
     *            x-component.
     * @param v1
     *            y-component.
     * @param v2
     *            z-component.
     */
    public PdVector(double v0, double v1, double v2) {
        this(3);
        m_data[0] = v0;
        m_data[1] = v1;
        m_data[2] = v2;
    }

    /**
     * Constructor, creates 4-dimensional vector.
     * 
     * @param v0
     *            x-component.
     * @param v1
     *            y-component.
     * @param v2
     *            z-component.
     * @param v3
     *            w-component.
     */
    public PdVector(double v0, double v1, double v2, double v3) {
        this(4);
        m_data[0] = v0;
        m_data[1] = v1;
        m_data[2] = v2;
        m_data[3] = v3;
    }

    /////////////////////////////////////////////////////////////////////////////
    // PUBLIC CONSTRUCTORS that copy data from other vectors.  //
    /////////////////////////////////////////////////////////////////////////////
    /**
     * Constructor that copies the data from the given vector.
     * 
     * @param entries
     *            entries of vector.
     */
    public PdVector(double[] entries) {
        // A null array leaves m_data null after a warning, giving size 0.
        this();
        set(entries);
    }

    /**
     * Returns copies of the entry arrays of all given vectors.
     */
    public static double[][] getEntries(PdVector[] vectors) {
        if (vectors == null)
            return null;
        int length = vectors.length;
        // Each row is an independent copy; every vector must be non-null and hold data.
        double[][] entries = new double[length][];
        for (int i = 0; i < length; i++)
            entries[i] = vectors[i].getEntries();
        return entries;
    }

    /**
     * Returns a copy of the entry array of this vector.
     */
    public double[] getEntries() {
        // Callers get a copy, so changing it does not affect this vector. This vector must hold
        // data.
        return m_data.clone();
    }

    /**
     * Returns the size of this vector, or 0 if no data is allocated.
     */
    public int getSize() {
        if (m_data == null)
            return 0;
        return m_data.length;
    }

    /**
     * Sets the size of this vector. Existing entries are kept as far as possible.
     * 
     * @param size
     *            new size.
     * @return new size.
     */
    public int setSize(int size) {
        // An unchanged size keeps the same array. The requested size is returned, which addEntry
        // uses as the new length.
        if (m_data == null)
            m_data = new double[size];
        else if (m_data.length != size)
            m_data = PuData.realloc(m_data, size);
        return size;
    }

    /**
     * Returns the common size of the first given number of vectors, or -1 if
     * the sizes differ or no vector is available.
     */
    public static int getSameSize(PdVector[] vectors, int number) {
        if (vectors == null || vectors.length == 0)
            return -1;
        if (vectors[0] == null)
            return -1;
        // A count beyond the array is clamped with a warning, and vectors after number are not
        // checked. E.g. sizes 3, 3, 2 give 3 for number 2 and -1 for number 3.
        if (vectors.length < number) {
            PsDebug.warning("used vectors larger than array size.");
            number = vectors.length;
        }
        // The size of vectors[0] is the reference, and a vector without data counts as size 0.
        // Vectors after the first must be non-null.
        int size = vectors[0].getSize();
        for (int i = 1; i < number; i++) {
            if (size != vectors[i].getSize()) {
                size = -1;
                break;
            }
        }
        return size;
    }

    /**
     * Copy data from an array into this vector. The size of this vector is
     * adjusted to the length of the array.
     * 
     * @param vector
     *            Array with data.
     */
    public void set(double[] vector) {
        if (vector == null) {
            PsDebug.warning("missing argument array.");
            return;
        }
        set(vector, 0, vector.length);
    }

    /**
     * Copy the first entries of an array into this vector.
     * 
     * @param vector
     *            array with data.
     * @param size
     *            number of data entries.
     */
    public void set(double[] vector, int size) {
        set(vector, 0, size);
    }

    /**
     * Copy entries of an array starting at given index into this vector. The
     * size of this vector is adjusted to the number of entries.
     * 
     * @param vector
     *            array with data.
     * @param ind
     *            starting index.
     * @param size
     *            number of data entries.
     */
    public void set(double[] vector, int ind, int size) {
        // Rejected input leaves this vector unchanged. Otherwise this vector is resized to exactly
        // size, which can also shrink it; e.g. ind 1 and size 2 from (5,6,7,8) gives (6,7).
        if (vector == null || vector.length < ind + size) {
            PsDebug.warning("argument array too small.");
            return;
        }

        // Copy data from array and use indices.
        if (m_data == null || m_data.length != size)
            setSize(size);
        for (int i = 0; i < size; i++)
            m_data[i] = vector[ind + i];
    }

    /**
     * Copy entries of argument vector starting at given index into this
     * vector. The size of this vector is adjusted to the number of entries.
     * 
     * @param vector
     *            vector with data.
     * @param ind
     *            starting index.
     * @param size
     *            number of data entries.
     */
    public void set(PdVector vector, int ind, int size) {
        // Same rules as set(double[], int, int), with the argument's size as the bound.
        if (vector == null || vector.getSize() < ind + size) {
            PsDebug.warning("argument array too small.");
            return;
        }

        if (m_data == null || m_data.length != size)
            setSize(size);
        for (int i = 0; i < size; i++)
            m_data[i] = vector.m_data[ind + i];
    }

    /**
     * Set this vector with data from integer vector argument and use indices
     * starting from given index.
     * 
     * @param vector
     *            integer vector with data.
     * @param ind
     *            starting index.
     * @param size
     *            number of data entries.
     */
    public void set(int[] vector, int ind, int size) {
        // Integer entries are widened to double; the bounds are as in the double version.
        if (vector == null || vector.length < ind + size) {
            PsDebug.warning("argument array too small.");
            return;
        }

        // Copy data from int-vector and use indices.
        if (m_data == null || m_data.length != size)
            setSize(size);
        for (int i = 0; i < size; i++)
            m_data[i] = vector[ind + i];
    }

    /**
     * Set or copy this vector with data from integer vector argument.
     * 
     * @param vector
     *            integer vector with data.
     */
    public void set(int[] vector) {
        if (vector == null) {
            PsDebug.warning("missing argument array.");
            return;
        }
        set(vector, 0, vector.length);
    }

    /**
     * Set this vector with the first entries of an integer vector argument.
     * 
     * @param vector
     *            integer vector with data.
     * @param size
     *            number of data entries.
     */
    public void set(int[] vector, int size) {
        set(vector, 0, size);
    }

    /**
     * Sets the first entry, enlarging the vector if needed.
     */
    public void set(double v0) {
        // Only enlarges: a longer vector keeps its entries beyond the first. set(double[]), by
        // contrast, resizes to the array length.
        if (m_data == null || m_data.length < 1)
            setSize(1);
        m_data[0] = v0;
    }

    /**
     * Sets the first two entries, enlarging the vector if needed.
     */
    public void set(double v0, double v1) {
        if (m_data == null || m_data.length < 2)
            setSize(2);
        m_data[0] = v0;
        m_data[1] = v1;
    }

    /**
     * Sets the first three entries, enlarging the vector if needed.
     */
    public void set(double v0, double v1, double v2) {
        if (m_data == null || m_data.length < 3)
            setSize(3);
        m_data[0] = v0;
        m_data[1] = v1;
        m_data[2] = v2;
    }

    /**
     * Sets the first four entries, enlarging the vector if needed.
     */
    public void set(double v0, double v1, double v2, double v3) {
        if (m_data == null || m_data.length < 4)
            setSize(4);
        m_data[0] = v0;
        m_data[1] = v1;
        m_data[2] = v2;
        m_data[3] = v3;
    }

    /**
     * Copy data of argument vector into this vector and use indices starting
     * from given index.
     * 
     * @param indThis
     *            index of this vector.
     * @param vector
     *            argument vector.
     * @param indVector
     *            index of vector argument.
     * @param size
     *            number of data entries.
     * @return copy success.
     */
    public boolean copy(int indThis, PdVector vector, int indVector, int size) {
        // Check for problem with indices.
        if (m_data.length < indThis + size) {
            // This vector must already hold indThis + size entries; otherwise nothing is copied
            // and false is returned.
            PsDebug.warning("missing space in this");
            return false;
        }
        // Copy data from vector and use indices.
        if (m_data == null || m_data.length < indThis + size)
            setSize(indThis + size);
        // Only entries are copied here, not attributes.
        System.arraycopy(vector.m_data, indVector, m_data, indThis, size);
        return true;
    }

    /**
     * Copy data of argument vectors into this vector array and use indices
     * starting from given index.
     * 
     * @param vector
     *            argument vectors.
     * @param indThis
     *            index of this vector.
     * @param indVector
     *            index of vector argument.
     * @param size
     *            number of data entries.
     * @return copy success.
     */
    public static boolean copy(PdVector[] vector, int indThis,
            PdVector[] vectorArg, int indVector, int size) {
        if (vector == null || vector.length < indThis + size) {
            PsDebug.warning("missing space in dataDest", vectorArg);
            return false;
        }
        for (int i = 0; i < size; i++) {
            // Uses copy(PdVector), so entries and attributes are both copied. All target vectors
            // and the source vectors in range must exist.
            vector[indThis + i].copy(vectorArg[indVector + i]);
        }
        return true;
    }

    /** 
     * Returns first data entry.<p>
     */
    public double getFirstEntry() {
        // An empty vector yields 0 after a warning, which cannot be told apart from a real zero
        // entry.
        if (m_data == null || m_data.length == 0) {
            PsDebug.warning("empty vector.");
            return 0.0;
        }
        return m_data[0];
    }

    /** 
     * Sets first data entry.<p>
     */
    public void setFirstEntry(double value) {
        if (m_data == null || m_data.length == 0) {
            PsDebug.warning("empty vector.");
            return;
        }
        m_data[0] = value;
    }

    /**
     * Returns last data entry of vector.<p>
     */
    public double getLastEntry() {
        if (m_data == null || m_data.length == 0) {
            PsDebug.warning("empty vector.");
            return 0.0;
        }
        return m_data[m_data.length - 1];
    }

    /**
     * Sets last data entry of vector.<p>
     */
    public void setLastEntry(double value) {
        if (m_data == null || m_data.length == 0) {
            PsDebug.warning("empty vector.");
            return;
        }
        m_data[m_data.length - 1] = value;
    }

    /**
     * Returns the entry of the vector at the given index.<p>
     */
    public double getEntry(int index) {
        // Out-of-range reads return 0 with a warning instead of throwing.
        if (index < 0 || m_data.length <= index) {
            PsDebug.warning("index out of range, index=" + index);
            return 0.;
        }
        else
            return m_data[index];
    }

    /**
     * Sets entry of the vector at given index to given value. If the index
     * exceeds the size of the vector then the size will be enlarged to contain
     * at least index-number of entries. Intermediate components will remain
     * untouched if there is previous allocation of the vector data.
     */
    public void setEntry(int index, double value) {
        // Grows to index + 1 so that index becomes the last entry; e.g. setEntry(4, x) on a
        // 2-vector gives size 5. index must be non-negative.
        if (this.m_data.length <= index)
            setSize(index + 1);
        this.m_data[index] = value;
    }

    /**
     * Sets entry of the vector at given index to given value. If the index
     * exceeds the size of the vector then the size will be enlarged to contain
     * at least index-number of entries. Intermediate components will remain
     * untouched if there is previous allocation of the vector data.
     */
    public void setEntry(int index, int value) {
        setEntry(index, (double)value);
    }

    /**
     * Returns a string representation of the vector including the data of the
     * super class.
     */
    public String toString() {
        // Size 0 covers both a missing and an empty array, and both print as null.
        StringBuffer sBuf = new StringBuffer("");
        sBuf.append(super.toString());
        sBuf.append("\t ******* PdVector ***********\n");
        int size = getSize();
        sBuf.append("\t size\t = " + size + "\n");
        if (size > 0) {
            sBuf.append("\t m_data = (" + m_data[0]);
            for (int i = 1; i < size; i++)
                sBuf.append(", " + m_data[i]);
            sBuf.append(")\n");
        }
        else
            sBuf.append("\t m_data = null\n");
        return sBuf.toString();
    }

    /**
     * Returns a short string with the entries and the attribute bits.<p>
     */
    public String toShortString() {
        StringBuffer sBuf = new StringBuffer("");
        int size = getSize();
        if (m_data != null && size != 0) {
            sBuf.append("{ " + String.valueOf(m_data[0]));
            for (int i = 1; i < size; i++)
                sBuf.append(", " + String.valueOf(m_data[i]));
            sBuf.append("} \t");
        }
        else
            sBuf.append("{ m_data = null} \t");
        sBuf.append("Attr = ");
        // m_bits is inherited. Each attribute word is formatted by PuString.intToString with width
        // argument 4.
        if (m_bits != null) {
            sBuf.append("{ " + PuString.intToString((int) m_bits[0], 4));
            for (int i = 1; i < m_bits.length; i++)
                sBuf.append("\t " + PuString.intToString((int) m_bits[i], 4));
            sBuf.append("} \t");
        }
        else
            sBuf.append("{ } \t");

        sBuf.append("\n");
        return sBuf.toString();
    }

    /**
     * Returns true if given double sequence is the same as sequence of vector.
     * Both arrays must have same length. A null argument equals an empty
     * vector.
     * 
     * @param v
     *            double array to compare entries with.
     */
    public boolean equals(double[] v) {
        // A vector without data has size 0, so it equals both null and an empty array. Entries are
        // compared with exact ==, so NaN entries never match.
        int size = getSize();
        // Handle special cases.
        if (v == null && size == 0)
            return true;
        if (v == null)
            return false;
        if (size != v.length)
            return false;
        // Check entries one by one.
        for (int i = size - 1; i >= 0; i--)
            if (m_data[i] != v[i])
                return false;
        return true;
    }

    /**
     * Returns true if given vector is the same as this vector. Both arrays must
     * have same length. A null argument equals an empty vector.
     * 
     * @param vector
     *            double vector to compare entries with.
     */
    public boolean equals(PdVector vector) {
        // Handle special case.
        if (vector == null && getSize() == 0)
            return true;
        if (vector == null)
            return false;
        // Only entries are compared, not attributes.
        return equals(vector.m_data);
    }

    /**
     * Returns true if given vector is equal to this vector within a tolerance.
     * Apart from the distance tolerance both arrays must have same length. A
     * null argument equals an empty vector.
     * 
     * @param vector
     *            double vector to compare entries with.
     * @param dist
     *            max tolerance for which to consider points the same.
     */
    public boolean equals(PdVector vector, double dist) {
        // Handle special case.
        if (vector == null && getSize() == 0)
            return true;
        if (vector == null)
            return false;
        // Vectors of different size are never equal. The squared distance is tested so that no
        // square root is needed; e.g. dist 0.1 accepts squared distances up to 0.01.
        if (getSize() != vector.getSize())
            return false;

        // In case arrays differ return false.
        if (sqrDist(this, vector) > dist * dist)
            return false;
        return true;
    }

    /**
     * Creates new vectors from the given arrays.
     */
    public static PdVector[] copyNew(double[][] data) {
        if (data == null) {
            PsDebug.warning("missing argument");
            return null;
        }
        int length = data.length;
        PdVector[] vector = new PdVector[length];
        for (int i = 0; i < length; i++)
            vector[i] = new PdVector(data[i]);
        return vector;
    }

    /**
     * Creates copies of all given vectors.
     */
    public static PdVector[] copyNew(PdVector[] vector) {
        if (vector == null) {
            PsDebug.warning("missing argument");
            return null;
        }
        return copyNew(vector, vector.length);
    }

    /**
     * Creates copies of the first given number of vectors.
     */
    public static PdVector[] copyNew(PdVector[] vector, int size) {
        if (vector == null) {
            PsDebug.warning("missing argument");
            return null;
        }
        // The result has exactly size slots, and vector must hold at least that many. Null entries
        // and entries without data become null slots.
        PdVector[] newVector = new PdVector[size];
        for (int i = 0; i < size; i++)
            newVector[i] = copyNew(vector[i]);
        return newVector;
    }

    /**
     * A new vector is constructed from the data of the argument vector. The
     * array entries of the new vector are equal to the entries of the argument
     * vector.
     */
    public static PdVector copyNew(PdVector vector) {
        if (vector == null) {
            PsDebug.warning("missing argument vector");
            return null;
        }
        else if (vector.m_data == null) {
            PsDebug.warning("missing data of argument vector.");
            return null;
        }
        // A vector without data yields null rather than an empty vector.
        PdVector newVector = new PdVector(vector.m_data.length);
        newVector.copy(vector);
        return newVector;
    }

    /**
     * A clone vector is constructed from the data of this vector. The array
     * entries of the new vector are equal to the entries of the old vector.
     * Thereby all data is copied independently of the pointer references.
     */
    public Object clone() {
        // Returns null for a vector without data.
        return copyNew(this);
    }

    /**
     * Copy content of argument vector into this vector.
     * 
     * @param vector
     *            argument vector.
     */
    public void copy(PdVector vector) {
        // An argument without data leaves this vector unchanged, including its attributes.
        if (vector == null) {
            PsDebug.warning("missing argument vector");
            return;
        }
        else if (vector.m_data == null) {
            PsDebug.warning("missing data of argument vector");
            return;
        }
        // Copy data Array.
        copyArray(vector);
        // Copy Attributes from super class.
        super.copy(vector);
    }

    /**
     * Copy content of argument vector array into this vector. We copy the data
     * using faster array manipulation methods. This copies only the data array
     * but not the attributes.
     * 
     * @param aVector
     *            argument vector.
     */
    public void copyArray(PdVector aVector) {
        if (aVector == null) {
            PsDebug.warning("missing argument vector");
            return;
        }
        else if (aVector.m_data == null) {
            PsDebug.warning("missing data of argument vector");
            return;
        }

        double[] srcArray = aVector.m_data;
        int size = srcArray.length;

        // Allocate this vector if it has no data space.
        if (m_data == null) {
            // Only a vector without data takes over the source length.
            setSize(size);
        }
        // Once this vector has data, its length never changes here. If it is longer than the
        // source, the surplus entries are zeroed; e.g. copying (1,2) into a 4-vector gives
        // (1,2,0,0).
        if (m_data.length > size) {
            // Reset remaining entries.
            for (int i = size; i < m_data.length; i++)
                m_data[i] = 0.0;
        }
        else {
            // If this vector is shorter, only its own length is copied and the remaining source
            // entries are dropped.
            size = m_data.length;
        }

        // Cases fall through on purpose: size 3 copies entries 2, 1 and 0, and size 2 copies 1 and
        // 0. Size 0 and sizes above 3 reach the default branch, where arraycopy with length 0
        // copies nothing.
        switch (size) {
        case 3:
            m_data[2] = srcArray[2];
        case 2:
            m_data[1] = srcArray[1];
        case 1:
            m_data[0] = srcArray[0];
            break;
        default: // Copy data using system function otherwise.
            System.arraycopy(srcArray, 0, m_data, 0, size);
        }
    }


    //////////////////////////////////////////////////////////////////////
    // Methods about vector geometry
    //////////////////////////////////////////////////////////////////////    

    /**
     * The angles at the three given vertices are computed.<p>
     */
    public static void angle(double[] angles, PdVector a, PdVector b, PdVector c) {
        // For a triangle the three inner angles sum to PI. They are in radians, unlike angle(a,
        // b), which returns degrees.
        PdVector[] vector = new PdVector[]{ a, b, c };
        angle(angles, vector);
    }

    /**
     * The inner angles at all vertices of the closed polygon are computed. The
     * angle at vertex i is PI minus the angle between the incoming and the
     * outgoing normalized edge.
     * 
     * @param angles
     *            array to store the angles.
     * @param vector
     *            vertices of the polygon.
     */
    public static void angle(double[] angles, PdVector[] vector) {
        // Vertices form a closed polygon: the edge after the last vertex leads back to vertex 0.
        // angles must hold at least vector.length entries.
        int n = vector.length;
        PdVector[] edge = new PdVector[n];
        for (int i = 0; i < n; i++) {
            // Form edge vector.
            edge[i] = subNew(vector[(i + 1) % n], vector[i]);
            // normalize leaves an edge shorter than PuMath.EPS as it is. A repeated vertex
            // therefore yields a zero edge, a dot product of 0, and angles of PI/2 next to it.
            edge[i].normalize();
        }
        // Compute angles at vertices.
        for (int i = 0; i < n; i++) {
            angles[i] = dot(edge[(i - 1 + n) % n], edge[i]);
            if (angles[i] < -1)
                // Due to numerical fault we cannot accept value < -1 for
                // acos().
                angles[i] = -1;
            else if (angles[i] > 1)
                angles[i] = +1;
            // The inner angle is PI minus the turning angle between consecutive edges. E.g. at a
            // square corner the edges are perpendicular, the dot product is 0, acos gives PI/2,
            // and the inner angle is PI/2.
            angles[i] = Math.PI - Math.acos(angles[i]);
        }
    }

    /**
     * The angle between three vectors is computed in degrees. The result is
     * defined as the angle enclosed by the vector a-b and a-c.<p>
     *
     * @param a
     *            first common point of vectors a-b and a-c.
     * @param b
     *            second point of vector a-b.
     * @param c
     *            third point of vector a-c.
     */
    public static double angle(PdVector a, PdVector b, PdVector c) {
        // Both differences point towards a, so this is the angle at vertex a. Using b-a and c-a
        // would give the same value.
        return angle(subNew(a, b), subNew(a, c));
    }

    /**
     * The angle formed by the two vectors is computed in degrees. Returns 0 if
     * one of the vectors has length zero.
     */
    public static double angle(PdVector a, PdVector b) {
        // Lengths are compared with zero exactly, so very short vectors are still divided by.
        double norm_a = a.length();
        double norm_b = b.length();

        // Check for degeneracy.
        if (norm_a == 0 || norm_b == 0)
            return 0.;

        // Clamped because rounding can push the cosine of nearly parallel vectors slightly outside
        // [-1, 1], where Math.acos returns NaN.
        double co = dot(a, b) / norm_a / norm_b;
        if (co < -1)
            co = -1;
        else if (co > 1)
            co = 1;

        // Converted to degrees; e.g. (1,0,0) and (0,1,0) give cosine 0 and 90 degrees.
        return Math.acos(co) * 180. / Math.PI;
    }

    /**
     * Computes angle in radians between two vectors, signed with respect to
     * given orientation normal.<p>
     */
    public static double angleWithOrientation(PdVector a, PdVector b, PdVector orient) {
        double norm_a = a.length();
        double norm_b = b.length();

        // Check for degeneracy.
        if (norm_a == 0 || norm_b == 0)
            return 0.;

        // Same clamping as in angle(a, b), but the result stays in radians, within [-PI, PI].
        double co = dot(a, b) / norm_a / norm_b;
        if (co < -1)
            co = -1;
        else if (co > 1)
            co = 1;
        double angle = Math.acos(co);

        // Check sign of angle.
        PdVector c = crossNew(a, b);
        // The sign depends on whether a x b points along orient. The cross product needs a and b
        // of size 2 or 3; otherwise c stays zero and the angle stays positive.
        if (dot(c, orient) < 0)
            angle = -angle;
        return angle;
    }

    /**
     * Computes sum of angles and angles of given polygon described by
     * vertices.<p>
     */
    public static double angleWithOrientation(double[] angle, PdVector[] vertex,
                                              int number) {
        // Returns 0 without touching angle when an array is missing or shorter than number.
        if (angle == null || vertex == null) {
            PsDebug.warning("missing angle or vertex array.");
            return 0.;
        }
        else if (angle.length < number || vertex.length < number) {
            PsDebug.warning("angle or vertex array too small.");
            return 0.;
        }
        else if (vertex.length < 1 || vertex[0] == null) {
            PsDebug.warning("empty polygon, no vertex found.");
            return 0.;
        }
        int size = vertex[0].getSize();

        // Normalized edge vectors.
        PdVector[] edge = new PdVector[number];
        // Scratch vectors reused for every vertex. Their size is taken from vertex[0], so all
        // vertices are expected to share it.
        PdVector edge0 = new PdVector(size);
        PdVector edge1 = new PdVector(size);
        for (int i = 0; i < number; i++) {
            edge[i] = subNew(vertex[(i + 1) % number], vertex[i]);
            edge[i].normalize();
        }

        // Sign applied to the turning angle at the current vertex. It starts positive and flips
        // whenever the polygon changes its turning direction.
        boolean positive = true;
        double angSum = 0;
        for (int i = 0; i < number; i++) {
            // Build scalar product of edge_i-1 and edge_i.
            angle[i] = dot(edge[(i - 1 + number) % number], edge[i]);
            if (angle[i] < -1)
                // Due to rounding errors, angle can be < -1.
                angle[i] = -1;
            else if (angle[i] > 1)
                angle[i] = 1;
            // Unlike angle(double[], PdVector[]), this stores the turning angle between
            // consecutive edges, not the inner angle. For a square every entry is PI/2 and the sum
            // is 2*PI.
            angle[i] = Math.acos(angle[i]);
            if (!positive)
                angle[i] = -angle[i];
            angSum += angle[i];
            // Orient edges by orthogonalizing w.r.t. neighbour and toggle
            // orientation depending on the result.
            int ip1 = (i + 1 + number) % number;
            // Both neighbouring edges are reduced to their parts orthogonal to edge i, written
            // into the scratch vectors edge0 and edge1. For a polygon that keeps turning the same
            // way, they lie on opposite sides of edge i and their dot product is negative. A
            // positive product means the turn at the next vertex goes the other way, so the sign
            // of the next angle flips.
            edge[(i - 1 + number) % number].orthogonalPart(edge0, edge[i]);
            edge[ip1].orthogonalPart(edge1, edge[i]);
            if (dot(edge1, edge0) > 0)
                positive = !positive;
        }
        // Change all angles into positive sum if required.
        if (angSum < 0) {
            for (int i = 0; i < number; i++) {
                angle[i] = -angle[i];
            }
            angSum = -angSum;
        }
        return angSum;
    }

    /**
     * Make this vector a normal vector of plane normalized to length 1.<p>
     */
    public boolean normalOfPlane(PdVector p, PdVector q, PdVector r) {
        // Compute normal in 3-space.
        if (!cross(subNew(p, q), subNew(p, r)))
            return false;
        // False when this vector is not 3-dimensional, or when p, q and r are so nearly collinear
        // that the cross product is shorter than PuMath.EPS.
        return normalize();
    }

    /**
     * Computes the sqrt of sum of squares of the first entries.<p>
     */
    public static double length(int iSize, double[] vector) {
        // Only the first iSize entries count, and vector must hold at least that many.
        double fSum = 0;
        int i;
        for (i = 0; i < iSize; i++)
            fSum += vector[i] * vector[i];
        return Math.sqrt(fSum);
    }

    /**
     * Computes the sqrt of sum of squares of all entries.<p>
     */
    public double length() {
        return length(m_data.length, m_data);
    }

    /**
     * Rescales vector to given length.<p>
     */
    public boolean setLength(double fLength) {
        double fNorm = length();
        if (fNorm == 0)
            return false;
        // Dividing by norm/length scales to the target length. E.g. (3,4) with norm 5 and target
        // 10 gives the divisor 0.5 and the result (6,8). A zero vector is rejected because it has
        // no direction.
        fNorm = fNorm / fLength;
        for (int i = 0; i < m_data.length; i++)
            m_data[i] = m_data[i] / fNorm;
        return true;
    }

    /**
     * Returns squared length of vector.
     */
    public double sqrLength() {
        double fSqSum = 0;
        for (int i = 0; i < m_data.length; i++)
            fSqSum += m_data[i] * m_data[i];
        return fSqSum;
    }

    /**
     * Normalizes vector aVector to length 1 and stores it in this vector.<p>
     */
    public boolean normalize(PdVector aVector) {
        double norm = aVector.length();
        // Below PuMath.EPS the argument is copied unchanged, including its attributes, and false
        // is returned. Otherwise the loop runs over this vector's length, so aVector must be at
        // least as long.
        if (norm < PuMath.EPS) {
            copy(aVector);
            return false;
        }
        for (int i = 0; i < m_data.length; i++)
            m_data[i] = aVector.m_data[i] / norm;
        return true;
    }

    /**
     * Normalizes this vector to length 1.<p>
     */
    public boolean normalize() {
        double norm = length();

        // Vectors shorter than PuMath.EPS are left unchanged and reported with false, so no
        // division by a value near zero happens.
        if (norm < PuMath.EPS)
            return false;

        for (int i = 0; i < m_data.length; i++)
            m_data[i] = m_data[i] / norm;
        return true;
    }

    /**
     * Removes the component along the given (normalized) axis from this
     * vector.<p>
     *
     * @param axis
     *            Axis of basis.
     */
    public void orthogonalize(PdVector axis) {
        // axis must have length 1. This vector is both the source and the target of
        // orthogonalPart.
        orthogonalPart(this, axis);
    }

    /**
     * Removes the component along the given (normalized) axis from this vector
     * and normalizes the result.<p>
     *
     * @param axis
     *            Axis of basis.
     */
    public void orthonormalize(PdVector axis) {
        orthogonalize(axis);
        // If the orthogonal part is shorter than PuMath.EPS, normalize leaves it as it is.
        normalize();
    }

    /**
     * Constructs a normalized vector orthogonal to the given vector. All
     * entries are set to 1 except the entry at the index of the absolute
     * maximal component of the given vector, then the result is
     * orthonormalized w.r.t. the given vector.<p>
     */
    public void normalToVector(PdVector vector) {
        // This vector takes the size of the argument; orthonormalize expects the argument to have
        // length 1.
        setSize(vector.getSize());
        setConstant(1);
        // The component of largest absolute value is zeroed so that the start vector differs from
        // the given direction. E.g. for (1,1,1)/sqrt(3), an all-ones start would be parallel and
        // orthogonalize to zero. For the unit vector (0,0,1) the start (1,1,0) is already
        // orthogonal and normalizes to (0.707,0.707,0).
        m_data[vector.indexOfAbsMax()] = 0.;
        orthonormalize(vector);
    }

    /**
     * Creates a new normalized vector orthogonal to the given vector.
     */
    public static PdVector normalToVectorNew(PdVector vector) {
        PdVector normal = new PdVector(vector.getSize());
        normal.normalToVector(vector);
        return normal;
    }

    /**
     * Calculates the area of the triangle with given vertices.
     */
    public static double area(PdVector a, PdVector b, PdVector c) {
        // Use edge lengths (Heron's formula).
        double lenA = dist(b, c);
        double lenB = dist(c, a);
        double lenC = dist(a, b);
        double ha = (lenA + lenB + lenC) / 2.;
        // Heron's formula with half perimeter ha. E.g. sides 3, 4, 5 give ha = 6, area2 = 6*3*2*1
        // = 36 and area 6. For nearly collinear vertices rounding can make the product slightly
        // negative, hence the clamp to 0.
        double area2 = ha * (ha - lenA) * (ha - lenB) * (ha - lenC);
        if (area2 < 0.)
            return 0.;
        return Math.sqrt(area2);
    }

    /**
     * Calculates the area of polygon described by given vertices as the sum of
     * the areas of the triangles (X_0, X_i-1, X_i).<p>
     */
    public static double area(PdVector[] polygon) {
        if (polygon == null) {
            PsDebug.warning("missing points");
            return 0;
        }
        else if (polygon.length < 3) {
            PsDebug.warning("array must have length >=3", polygon);
            return 0;
        }
        // Form areas by adding triangles.
        double sumArea = 0;
        // Fan of triangles from polygon[0] with unsigned areas. The sum equals the polygon area
        // only when every fan triangle lies inside the polygon, as for convex polygons. Triangles
        // with a non-positive product add nothing.
        for (int i = 2; i < polygon.length; i++) {
            double lenA = dist(polygon[i - 1], polygon[i]);
            double lenB = dist(polygon[i], polygon[0]);
            double lenC = dist(polygon[0], polygon[i - 1]);
            double ha = (lenA + lenB + lenC) / 2.;
            double area2 = ha * (ha - lenA) * (ha - lenB) * (ha - lenC);
            if (area2 > 0.)
                sumArea += Math.sqrt(area2);
        }
        return sumArea;
    }

    /**
     * Copies the first entries of argument array into this vector and resets
     * the remaining entries.
     */
    public void copy(double[] vArg, int size) {
        if (vArg == null) {
            PsDebug.warning("null vector 'anArray' passed");
            return;
        }

        // Allocate this vector if it has no data space.
        if (m_data == null)
            setSize(size);

        // The length of this vector is kept. At most that many entries are copied and the rest are
        // zeroed; e.g. size 2 into a 4-vector gives (a0,a1,0,0). vArg must hold at least the
        // copied number of entries.
        size = Math.min(m_data.length, size);

        // Use fast array copy function
        System.arraycopy(vArg, 0, m_data, 0, size);

        // Reset all entries that were not over written.
        for (int i = size; i < m_data.length; i++)
            m_data[i] = 0;
    }

    /**
     * Copies entries of argument array starting at given index into this
     * vector and resets the remaining entries.
     */
    public void copy(double[] vArg, int ind, int size) {
        if (vArg == null) {
            PsDebug.warning("null vector 'anArray' passed");
            return;
        }
        if (vArg.length < ind + size) {
            PsDebug.warning("ind+size is bigger than array");
            return;
        }
        // Allocate this vector if it has no data space.
        if (m_data == null)
            setSize(size);

        // Same rule as copy(double[], int), reading from index ind of vArg.
        size = Math.min(m_data.length, size);

        // Use fast array copy function
        System.arraycopy(vArg, ind, m_data, 0, size);

        // Reset all entries that were not over written.
        for (int i = size; i < m_data.length; i++)
            m_data[i] = 0;
    }

    /**
     * Returns squared distance between vectors_ v1 and v2.<p>
     */
    public static double sqrDist(PdVector v1, PdVector v2) {
        // Runs over the length of v1; v2 must be at least as long.
        double fDSq = 0;
        for (int i = 0; i < v1.m_data.length; i++) {
            double fD = v1.m_data[i] - v2.m_data[i];
            fDSq += fD * fD;
        }
        return fDSq;
    }

    /**
     * Returns distance between vectors_ v1 and v2.<p>
     */
    public static double dist(PdVector v1, PdVector v2) {
        return Math.sqrt(PdVector.sqrDist(v1, v2));
    }

    /**
     * Returns squared distance between this vector and v2.<p>
     */
    public double sqrDist(PdVector v2) {
        // Runs over this vector's length; v2 must be at least as long.
        double sqrDist = 0;
        for (int i = 0; i < m_data.length; i++) {
            double diff = m_data[i] - v2.m_data[i];
            sqrDist += diff * diff;
        }
        return sqrDist;
    }

    /**
     * Returns distance between this vector and v2.<p>
     */
    public double dist(PdVector v2) {
        return Math.sqrt(this.sqrDist(v2));
    }



    /////////////////////////////////////////////////////////////////////////
    // Methods about vector algebra
    /////////////////////////////////////////////////////////////////////////

    /**
     * Appends the given entry to the end of this vector.<p>
     * 
     * @return new size of vector.
     */
    public int addEntry(double entry) {
        // Extend the array making space for one more entry.
        int size = setSize(getSize() + 1);

        // Store the entry in last component.
        m_data[size - 1] = entry;

        // A vector without data becomes a 1-vector holding entry.
        return size;
    }

    /**
     * Fills the array with given constant.<p>
     *
     * @param value
     *            constant to fill vector.
     */
    public void setConstant(double value) {
        if (m_data == null)
            return;
        for (int i = m_data.length - 1; i >= 0; i--)
            m_data[i] = value;
    }

    /**
     * Fills the array with given constant.<p>
     *
     * @param value
     *            constant to fill vector.
     */
    public static void setConstant(PdVector vector, double value) {
        if (vector == null || vector.m_data == null)
            return;
        for (int i = vector.getSize() - 1; i >= 0; i--)
            vector.m_data[i] = value;
    }

    /**
     * Fills the arrays with the entries of the given vector.<p>
     *
     * @param value
     *            vector with entries to fill vectors.
     */
    public static void setConstant(PdVector[] vector, PdVector value) {
        if (value == null || value.m_data == null)
            return;
        setConstant(vector, value.m_data);
    }

    /**
     * Fills the arrays with the given entries.<p>
     *
     * @param aValue
     *            entries to fill vectors.
     */
    public static void setConstant(PdVector[] vector, double[] aValue) {
        if (vector == null || vector.length == 0 || vector[0] == null)
            return;
        // Only the first vector's length is checked against aValue. Every other vector must hold
        // at least aValue.length entries.
        if( vector[0].m_data.length != aValue.length) {
            PsDebug.warning( "arrays have different length");
            return;
        }
        // Copy array elementwise.
        int size = Math.min(vector[0].m_data.length, aValue.length);
        for (int i = 0; i < vector.length; i++)
            for (int j = 0; j < size; j++)
                vector[i].m_data[j] = aValue[j];
    }

    /**
     * Fills all given arrays with given constant.<p>
     *
     * @param value
     *            constant to fill vector.
     */
    public static void setConstant(PdVector[] vector, double value) {
        // Only the first vector is checked for null; all vectors must be non-null.
        if (vector == null || vector.length == 0 || vector[0] == null)
            return;
        // Copy constant values for all arrays.
        for (int i = 0; i < vector.length; i++)
            vector[i].setConstant(value);
    }

    /**
     * Replaces all entries equal to valOld by valNew.
     * 
     * @return number of replaced entries.
     */
    public int changeValue(double valOld, double valNew) {
        return changeValue(m_data.length, valOld, valNew);
    }

    /**
     * Replaces entries equal to valOld by valNew among the first size entries.
     * 
     * @return number of replaced entries.
     */
    public int changeValue(int size, double valOld, double valNew) {
        int cnt = 0;
        for (int i = 0; i < size; i++) {
            // Exact comparison: values that only round to valOld are not replaced, and neither is
            // NaN.
            if (m_data[i] == valOld) {
                m_data[i] = valNew;
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Returns index of entry that comes closest to zero.<p>
     */
    public int indexOfAbsMin() {
        // Ties keep the first index, and an empty vector yields 0.
        double min = Double.MAX_VALUE;
        int index = 0;
        for (int i = 0; i < m_data.length; i++) {
            if (Math.abs(m_data[i]) < min) {
                min = Math.abs(m_data[i]);
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns index of entry with maximal absolute value.<p>
     */
    public int indexOfAbsMax() {
        // Starting at 0 means an all-zero vector returns index 0.
        double max = 0;
        int index = 0;
        for (int i = 0; i < m_data.length; i++) {
            if (Math.abs(m_data[i]) > max) {
                max = Math.abs(m_data[i]);
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns index of biggest entry.<p>
     */
    public int indexOfMax() {
        // An empty vector returns index 0.
        double max = Double.NEGATIVE_INFINITY;
        int index = 0;
        for (int i = 0; i < m_data.length; i++) {
            if (m_data[i] > max) {
                max = m_data[i];
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns index of smallest entry.<p>
     */
    public int indexOfMin() {
        // Index 0 is returned when no entry is below Double.MAX_VALUE, e.g. for an empty vector.
        double min = Double.MAX_VALUE;
        int index = 0;
        for (int i = 0; i < m_data.length; i++) {
            if (m_data[i] < min) {
                min = m_data[i];
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns maximal (biggest) entry.<p>
     */
    public double max() {
        // An empty vector yields -Double.MAX_VALUE.
        double max = -Double.MAX_VALUE;

        for (int i = 0; i < m_data.length; i++) {
            if (m_data[i] > max) {
                max = m_data[i];
            }
        }
        return max;
    }

    /**
     * Returns smallest (minimal) entry of vector.<p>
     */
    public double min() {
        // An empty vector yields Double.MAX_VALUE.
        double min = Double.MAX_VALUE;

        for (int i = 0; i < m_data.length; i++) {
            if (m_data[i] < min) {
                min = m_data[i];
            }
        }
        return min;
    }

    /**
     * Returns biggest entry in mod-norm, i.e. max norm.<p>
     */
    public double maxAbs() {
        // An empty vector yields negative infinity, unlike max() and min().
        double max = Double.NEGATIVE_INFINITY;

        for (int i = 0; i < m_data.length; i++) {
            if (Math.abs(m_data[i]) > max) {
                max = Math.abs(m_data[i]);
            }
        }
        return max;
    }

    /**
     * Reverses the order of all entries.<p>
     */
    public void invert() {
        // For odd lengths the middle entry stays in place.
        int half = m_data.length / 2;
        for (int i = 0; i < half; i++) {
            double temp = m_data[i];
            m_data[i] = m_data[m_data.length - 1 - i];
            m_data[m_data.length - 1 - i] = temp;
        }
    }

    /**
     * Reverses the order of the first <code>pos</code> entries.<p>
     * 
     * @param pos
     *            number of entries to reverse.
     */
    public void invert(int pos) {
        // Only entries 0 to pos-1 are reversed; e.g. (1,2,3,4,5) with pos 3 becomes (3,2,1,4,5).
        // pos must not exceed the length.
        int half = pos / 2;
        for (int i = 0; i < half; i++) {
            double temp = m_data[i];
            m_data[i] = m_data[pos - 1 - i];
            m_data[pos - 1 - i] = temp;
        }
    }

    /**
     * Result is stored in this vector.
     * 
     * @param scalar
     *            scalar factor to multiply to this vector.
     */
    public void multScalar(double scalar) {
        for (int i = 0; i < m_data.length; i++)
            m_data[i] = m_data[i] * scalar;
    }

    /**
     * Stores the argument vector multiplied by a scalar into this vector.
     * 
     * @param vector
     *            argument vector.
     * @param scalar
     *            scalar factor to multiply to given vector.
     */
    public void multScalar(PdVector vector, double scalar) {
        // Runs over this vector's length, so vector must be at least as long. vector may be this
        // vector.
        for (int i = 0; i < m_data.length; i++)
            m_data[i] = vector.m_data[i] * scalar;
    }

    /**
     * Add given vector to this vector.
     * 
     * @param vector
     *            vector to add to this vector.
     */
    public void add(PdVector vector) {
        if (m_data == null) {
            // A vector without data first takes the argument's size, so the sum equals the
            // argument.
            setSize(vector.m_data.length);
        }
        // Different sizes leave this vector unchanged with a warning.
        if (m_data.length != vector.m_data.length) {
            PsDebug.warning("different size of this and argument");
            return;
        }
        for (int i = 0; i < m_data.length; i++)
            m_data[i] += vector.m_data[i];
    }

    /**
     * @param value
     *            added value to each vector component.
     */
    public void add(double value) {
        if (m_data == null)
            return;
        for (int i = 0; i < m_data.length; i++)
            m_data[i] += value;
    }

    /**
     * Stores the sum of v0 and v1 into this vector.
     */
    public void add(PdVector v0, PdVector v1) {
        if (m_data == null) {
            setSize(v0.m_data.length);
        }
        // Only v0's size is checked; v1 must be at least as long.
        if (m_data.length != v0.m_data.length) {
            PsDebug.warning("different size of this and argument");
            return;
        }
        for (int i = 0; i < m_data.length; i++)
            m_data[i] = v0.m_data[i] + v1.m_data[i];
    }

    /**
     * Returns sum of vector a and b. Result is created as new vector.<p>
     * 
     * @param a
     *            vector to add.
     * @param b
     *            vector to add.
     * @return sum new vector.
     */
    public static PdVector addNew(PdVector a, PdVector b) {
        if (a == null || b == null)
            return null;
        int sizea = a.getSize();
        int sizeb = b.getSize();
        // Different sizes are not an error: the result uses the shorter length, e.g. sizes 3 and 2
        // give a 2-vector. Attributes are not carried over.
        if (sizea != sizeb)
            sizea = Math.min(sizea, sizeb);
        PdVector sum = new PdVector(sizea);
        for (int i = 0; i < sizea; i++)
            sum.m_data[i] = a.m_data[i] + b.m_data[i];
        return sum;
    }

    /**
     * Subtracts given vector from this vector.
     * 
     * @param vector
     *            vector to sub from this vector.
     */
    public void sub(PdVector vector) {
        if (m_data == null) {
            setSize(vector.m_data.length);
        }
        // Unlike add, a size mismatch returns without a warning.
        if (m_data.length != vector.m_data.length) {
            return;
        }
        for (int i = 0; i < m_data.length; i++)
            m_data[i] -= vector.m_data[i];
    }

    /**
     * Subtracts vector b from vector a and stores result into this vector.
     * 
     * @param a
     *            vector to be substracted from.
     * @param b
     *            vector to substract.
     */
    public void sub(PdVector a, PdVector b) {
        if (m_data == null) {
            setSize(a.m_data.length);
        }
        if (m_data.length != a.m_data.length) {
            return;
        }
        for (int i = 0; i < m_data.length; i++)
            m_data[i] = a.m_data[i] - b.m_data[i];
    }

    /**
     * Returns the difference a - b as new vector.<p>
     * 
     * @param a
     *            vector to be substracted from.
     * @param b
     *            vector to substract.
     * @return sub new difference vector.
     */
    public static PdVector subNew(PdVector a, PdVector b) {
        if (a == null || b == null)
            return null;

        int sizea = a.getSize();
        int sizeb = b.getSize();
        // Same shorter-length rule as addNew; e.g. (1,2,3) - (1,1) gives (0,1).
        if (sizea != sizeb)
            sizea = Math.min(sizea, sizeb);
        PdVector sub = new PdVector(sizea);
        for (int i = 0; i < sizea; i++)
            sub.m_data[i] = a.m_data[i] - b.m_data[i];
        return sub;
    }

    /**
     * Blends base vector and vector multiplied with factor s storing the result
     * in this vector.
     * 
     * @param s
     *            blending factor.
     * @param vector
     *            vector using explicit representation.
     */
    public void blendBase(PdVector base, double s, PdVector vector) {
        if (m_data == null) {
            setSize(base.m_data.length);
        }
        if (m_data.length != base.m_data.length
                || m_data.length != vector.m_data.length) {
            PsDebug.warning("different size of this and argument");
            return;
        }
        // Each entry is read and written at the same index only, so this vector may also be base
        // or vector.
        for (int i = 0; i < m_data.length; i++)
            m_data[i] = base.m_data[i] + s * vector.m_data[i];
    }

    /**
     * Returns the new vector between vector a and b with given weights
     * (blending factor).
     * 
     * @param s0
     *            scalar factor multiplied to a.
     * @param v0
     *            vector a.
     * @param s1
     *            scalar factor multiplied to b.
     * @param v1
     *            vector b.
     * @return new vector.
     */
    public static PdVector blendNew(double s0, PdVector v0,
                                    double s1, PdVector v1) {
        // The result size follows v0. If v1 differs in size nothing is written, and the result
        // stays zero.
        PdVector v2 = new PdVector(v0.getSize());
        v2.blend(s0, v0, s1, v1);
        return v2;
    }

    /**
     * Blends two vectors given weights computing this vector as the blend.
     * 
     * @param s0
     *            scalar factor multiplied to a.
     * @param v0
     *            vector a.
     * @param s1
     *            scalar factor multiplied to b.
     * @param v1
     *            vector b.
     */
    public void blend(double s0, PdVector v0, double s1, PdVector v1) {
        if (m_data == null) {
            setSize(v0.m_data.length);
        }
        if (m_data.length != v0.m_data.length
                || m_data.length != v1.m_data.length) {
            PsDebug.warning("different size of this and argument");
            return;
        }
        for (int i = 0; i < m_data.length; i++)
            m_data[i] = s0 * v0.m_data[i] + s1 * v1.m_data[i];
    }

    /**
     * Multiplies the square matrix from the left, i.e. this = m * this.<p>
     */
    public void leftMultMatrix(PdMatrix m) {
        if ((m.m_iSize != m.m_jSize) || (m.m_iSize != m_data.length)) {
            PsDebug.warning("argument not square or incompatible sizes");
            return;
        }

        // The product is collected in a separate array because every result entry needs all old
        // entries. Writing in place would mix new and old values.
        double[] res = new double[m_data.length];
        for (int i = 0; i < m_data.length; i++) {
            res[i] = 0;
            for (int j = 0; j < m_data.length; j++)
                res[i] += m.m_data[i][j] * m_data[j];
        }
        for (int i = 0; i < m_data.length; i++)
            m_data[i] = res[i];
    }

    /**
     * Stores m * v in this vector. This vector must differ from v.<p>
     */
    public void leftMultMatrix(PdMatrix m, PdVector v) {
        // Entries of this are written while v is still being read, so the two must be distinct.
        if (this == v) {
            PsDebug.warning("this vector must be different from argument vector");
            return;
        }
        // The result has one entry per matrix row. The inner loop runs over v, so m needs at least
        // v.length columns.
        if (m_data.length != m.m_iSize)
            setSize(m.m_iSize);

        for (int i = 0; i < m.m_iSize; i++) {
            m_data[i] = 0;
            for (int j = 0; j < v.m_data.length; j++)
                m_data[i] += m.m_data[i][j] * v.m_data[j];
        }
    }

    /**
     * Applies the affine matrix m to vector v and stores the result in this
     * vector. The matrix must be square with one more row than this vector.
     * This vector must differ from v.<p>
     * 
     * @param m
     *            Multiplied matrix.
     * @param v
     *            Argument vector.
     * @param affin
     *            whether the translation part in the last column is added.
     */
    public void leftMultAffin(PdMatrix m, PdVector v, boolean affin) {
        int n = m_data.length;
        // This vector must already have size n and is not resized; v must hold at least n entries.
        if ((m.m_iSize != m.m_jSize) || (m.m_iSize - 1 != n)) {
            PsDebug.warning("argument not square or incompatible sizes");
            return;
        }
        // Entries of this are overwritten before all of v is read, so v must be a different
        // vector.
        if (this == v) {
            PsDebug.warning("this must be different from argument");
            return;
        }

        // The matrix is homogeneous of size n+1, and the top n entries of its last column hold the
        // translation. Starting from them treats v as the point (v, 1); starting from zero treats
        // v as the direction (v, 0). E.g. an identity 4x4 matrix with translation (5,0,0) maps
        // (1,2,3) to (6,2,3), or to (1,2,3) when affin is false. The last matrix row is never
        // read.
        if (affin) {
            // Include translation part.
            for (int j1 = 0; j1 < n; j1++)
                m_data[j1] = m.m_data[j1][n];
        }
        else {
            // Include no translation part.
            this.setConstant(0.);
        }
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                m_data[i] = m_data[i] + m.m_data[i][j] * v.m_data[j];
            }
        }
    }

    /**
     * Multiplies the square matrix from the right, i.e. this = this * m.<p>
     */
    public void rightMultMatrix(PdMatrix m) {
        if ((m.m_iSize != m.m_jSize) || (m.m_iSize != m_data.length)) {
            PsDebug.warning("argument not square or incompatible sizes");
            return;
        }

        // As in leftMultMatrix, the result is buffered because each entry reads the whole old
        // vector.
        double[] res = new double[m_data.length];
        for (int i = 0; i < m_data.length; i++) {
            res[i] = 0;
            for (int j = 0; j < m_data.length; j++)
                res[i] += m_data[j] * m.m_data[j][i];
        }
        for (int i = 0; i < m_data.length; i++)
            m_data[i] = res[i];
    }

    /**
     * Stores v * m in this vector. This vector must differ from v.<p>
     */
    public void rightMultMatrix(PdVector v, PdMatrix m) {
        if (this == v) {
            PsDebug.warning("this vector must be different from argument vector");
            return;
        }
        // The result has one entry per matrix column, and v must hold at least m_iSize entries.
        if (m_data.length != m.m_jSize)
            setSize(m.m_jSize);

        for (int i = 0; i < m.m_jSize; i++) {
            m_data[i] = 0;
            for (int j = 0; j < m.m_iSize; j++)
                m_data[i] += v.m_data[j] * m.m_data[j][i];
        }
    }

    /**
     * Crossproduct of two vectors in 3-space. The result is stored in this
     * vector, which must be three-dimensional. Two-dimensional arguments are
     * considered as vectors extended by 0 as 3rd component.<p>
     * 
     * The content of the arguments is not changed.
     */
    public boolean cross(PdVector u, PdVector v) {
        // Only a 3-dimensional target is accepted; otherwise nothing is written.
        if (m_data.length != 3)
            return false;

        // In the cases with a 3-dimensional argument, entries are written one by one while the
        // arguments are still read. This vector must therefore be distinct from u and v.
        int sizeU = u.getSize();
        int sizeV = v.getSize();
        if (sizeU == 3 && sizeV == 3) {
            // Standard R^3 case:
            // cross = (v1*w2 - v2*w1, -(v0*w2 - v2*w0), v0*w1 - v1*w0)
            m_data[0] = u.m_data[1] * v.m_data[2] - u.m_data[2] * v.m_data[1];
            m_data[1] = -u.m_data[0] * v.m_data[2] + u.m_data[2] * v.m_data[0];
            m_data[2] = u.m_data[0] * v.m_data[1] - u.m_data[1] * v.m_data[0];
        }
        else if (sizeU == 2 && sizeV == 3) {
            // Case R^2 x R^3 in which vector u is considered as vector of
            // two-space extended by 3rd component 0, i.e.:
            // cross = (v1*w2, -v0*w2, v0*w1 - v1*w0)
            m_data[0] = u.m_data[1] * v.m_data[2];
            m_data[1] = -u.m_data[0] * v.m_data[2];
            m_data[2] = u.m_data[0] * v.m_data[1] - u.m_data[1] * v.m_data[0];
        }
        else if (sizeU == 3 && sizeV == 2) {
            // Case R^3 x R^2 in which vector v is considered as vector of
            // two-space extended by 3rd component 0, i.e.:
            // cross = (-w1*v2, w0*v2, v0*w1 - v1*w0)
            m_data[0] = -u.m_data[2] * v.m_data[1];
            m_data[1] = u.m_data[2] * v.m_data[0];
            m_data[2] = u.m_data[0] * v.m_data[1] - u.m_data[1] * v.m_data[0];
        }
        else if (sizeU == 2 && sizeV == 2) {
            // Case R^2 x R^2 in which both vectors are extended by 0 as 3rd
            // component: cross = (0, 0, v0*w1 - v1*w0)
            set(0, 0, u.m_data[0] * v.m_data[1] - u.m_data[1] * v.m_data[0]);
        }
        else {
            // Other sizes leave this vector unchanged.
            PsDebug.error("wrong dimension of arguments: vSize = " + sizeU
                + " wSize = " + sizeV, this);
            return false;
        }

        return true;
    }

    /**
     * Returns the cross product of two vectors as new three-dimensional vector.
     */
    public static PdVector crossNew(PdVector u, PdVector v) {
        // If the argument dimensions are not supported, the result stays the zero vector.
        PdVector result = new PdVector(3);
        result.cross(u, v);
        return result;
    }

    /**
     * Applies inverse stereographic projection.<p>
     */
    public void invStereoProj(double px, double py) {
        // Inverse stereographic projection from u=(px, py, 0) onto Point->
        if (m_data.length != 3)
            return;
        // With d = 1 + px^2 + py^2 the image lies on the unit sphere. E.g. (0,0) maps to (0,0,1),
        // and (1,0) with d = 2 maps to (1,0,0). Vectors that are not 3-dimensional are left
        // unchanged.
        double denom = 1 + px * px + py * py;
        m_data[0] = 2. * px / denom;
        m_data[1] = 2. * py / denom;
        m_data[2] = (2. - denom) / denom;
    }

    /**
     * Scalar product.<p>
     */
    public double dot(PdVector anArray) {
        double result = 0;
        for (int i = 0; i < m_data.length; i++)
            result += m_data[i] * anArray.m_data[i];
        return result;
    }

    /**
     * Scalar product.<p>
     */
    public static double dot(PdVector a, PdVector b) {
        // The length of a bounds the sum; b must be at least as long.
        double result = 0;
        for (int i = 0; i < a.m_data.length; i++)
            result += a.m_data[i] * b.m_data[i];
        return result;
    }

    /**
     * Stores the entries of this vector sorted in ascending order into the
     * given vector.
     *
     * @param result
     *            vector to store the sorted entries.
     */
    public void sort(PdVector result) {
        int size = getSize();
        if (result == null || result.m_data == null) {
            result = new PdVector(size);
        }
        // The result is resized to this vector's size.
        if (result.getSize() != size) {
            result.setSize(size);
        }

        // In case of small array use direct sort algorithm like bubble sort.
        if (size < 10) {
            double[] resArray = result.m_data;
            // Copy data into array.
            for (int i = 0; i < size; i++)
                resArray[i] = m_data[i];
            // Now sort entries, i.e. swap data.
            for (int i = size - 1; i > 0; i--) { // end mark.
                // Move largest entry by bubbling to end.
                for (int j = 0; j < i; j++) {
                    if (resArray[j] > resArray[j + 1]) {
                        // Swap entries of position j and j + 1.
                        double d = resArray[j + 1];
                        resArray[j + 1] = resArray[j];
                        resArray[j] = d;
                    }
                }
            }
            return;
        }
        // Else use heapsort algorithm.
        // Create index array for sorted values.
        int[] iArray = new int[size];
        // Sort values into iArray.
        PuMath.heapsort(size, m_data, iArray);

        // Set entries in sorted sequence.
        for (int i = 0; i < size; i++)
            result.m_data[i] = m_data[iArray[i]];
    }

    /**
     * Sorts this vector in ascending order.
     */
    public void sort() {
        // Sorts in place: bubble sort below 10 entries, otherwise heapsort of a copy through an
        // index array.
        int size = getSize();

        // In case of small array use direct sort algorithm like bubble sort.
        if (size < 10) {
            // Now sort entries, i.e. swap data.
            for (int i = size - 1; i > 0; i--) { // end mark.
                // Move largest entry by bubbling to end.
                for (int j = 0; j < i; j++) {
                    if (m_data[j] > m_data[j + 1]) {
                        // Swap entries of position j and j + 1.
                        double d = m_data[j + 1];
                        m_data[j + 1] = m_data[j];
                        m_data[j] = d;
                    }
                }
            }
            return;
        }
        // Else use heapsort algorithm.
        // Create index array for sorted values.
        int[] iArray = new int[size];
        // Avoid sorting of own data, therefore create temporary array.
        double[] resArray = new double[size];
        // Copy data into array.
        for (int i = 0; i < size; i++)
            resArray[i] = m_data[i];
        // Sort values into iArray.
        PuMath.heapsort(size, resArray, iArray);

        // Set entries in sorted sequence.
        for (int i = 0; i < size; i++)
            m_data[i] = resArray[iArray[i]];
    }

    /**
     * Computes the part of this vector orthogonal to the normalized base
     * vector.<p>
     *
     * @param vec
     *            vector to store the result, created if null.
     * @param base
     *            normalized vector, w.r.t. which this vector is orthogonalized.
     * @return projected vector.
     */
    public PdVector orthogonalPart(PdVector vec, PdVector base) {
        if (vec == null)
            vec = new PdVector(getSize());
        // The coefficient is read before vec is written, so vec may be this vector itself, as
        // orthogonalize uses it. The result this - (this.base) base is orthogonal to base only
        // when base has length 1.
        double coeff = -dot(this, base);
        vec.blendBase(this, coeff, base);
        return vec;
    }

    /**
     * Projects this vector onto the plane spanned by the orthonormal vectors
     * b0 and b1 and returns the result as new vector.
     */
    public PdVector projectOntoONB(PdVector b0, PdVector b1) {
        // b0 and b1 must be orthonormal; e.g. (1,2,3) with b0 = (1,0,0) and b1 = (0,1,0) gives
        // (1,2,0).
        PdVector result = new PdVector(m_data.length);
        double b0Comp = dot(this, b0);
        double b1Comp = dot(this, b1);
        for (int i = 0; i < m_data.length; i++)
            result.m_data[i] = b0Comp * b0.m_data[i] + b1Comp * b1.m_data[i];
        return result;
    }

    /**
     * Orthogonalizes this vector w.r.t. the orthonormal vectors b0 and b1 and
     * returns the result as new vector.
     */
    public PdVector orthogonalPartWrtONB(PdVector b0, PdVector b1) {
        // Complement of projectOntoONB: the same example gives (0,0,3), and the two results add up
        // to this vector.
        PdVector result = new PdVector(m_data.length);
        double b0Comp = dot(this, b0);
        double b1Comp = dot(this, b1);
        for (int i = 0; i < m_data.length; i++)
            result.m_data[i] = m_data[i] - b0Comp * b0.m_data[i] - b1Comp
                    * b1.m_data[i];
        return result;
    }

    /**
     * Computes the componentwise minimum of the first given number of
     * vectors.<p>
     */
    public static final boolean min(PdVector vMin, PdVector[] vertex,
                                    int size) {
        if (vertex == null || vertex.length == 0 || vertex.length < size
                || vertex[0] == null) {
            PsDebug.warning("null pointer argument or array too small");
            return false;
        }
        else if (vMin == null || vMin.m_data == null) {
            PsDebug.warning("missing min argument");
            return false;
        }
        // Starts at Double.MAX_VALUE. With size 0, or for entries beyond the length of every
        // vertex, that value remains and true is still returned.
        vMin.setConstant(Double.MAX_VALUE);
        // Update min values.
        for (int i = 0; i < size; i++) {
            // Only entries present in both vectors are compared, so vertices may differ in size.
            int jSize = Math.min(vMin.m_data.length, vertex[i].m_data.length);
            for (int j = jSize - 1; j >= 0; j--)
                if (vMin.m_data[j] > vertex[i].m_data[j])
                    vMin.m_data[j] = vertex[i].m_data[j];
        }
        return true;
    }

    /**
     * Computes the componentwise maximum of the first given number of
     * vectors.<p>
     */
    public static final boolean max(PdVector vMax, PdVector[] vertex,
                                    int size) {
        if (vertex == null || vertex.length == 0 || vertex.length < size
                || vertex[0] == null) {
            PsDebug.warning("null pointer argument or array too small");
            return false;
        }
        else if (vMax == null || vMax.m_data == null) {
            PsDebug.warning("missing max argument");
            return false;
        }
        else if (size == 0) {
            // Unlike min, an empty range yields zeros and false.
            vMax.setConstant(0);
            return false;
        }
        else
            vMax.setConstant(Double.NEGATIVE_INFINITY);
        // Update max values.
        for (int i = 0; i < size; i++) {
            int jSize = Math.min(vMax.m_data.length, vertex[i].m_data.length);
            for (int j = jSize - 1; j >= 0; j--)
                if (vMax.m_data[j] < vertex[i].m_data[j])
                    vMax.m_data[j] = vertex[i].m_data[j];
        }
        return true;
    }

    /**
     * Computes the determinant of the matrix whose rows are the given vectors.
     * @param g : vectors, each of size at least the number of vectors
     * @return determinant, or 0 if a vector is missing or too small
     */
    public static double getOrientation(PdVector[] g) {
        int n = g.length;
        double w = 0;

        /* Using determinant */
        PdMatrix m = new PdMatrix(n);
        for (int i = 0; i < n; i++) {
            if (g[i] == null || g[i].getSize() < n) {
                PsDebug.warning("missing or invalid vector v["
                        + i + "]");
                // A missing or short vector returns 0, the same value as for linearly dependent
                // vectors.
                return w;
            }
            for (int j = 0; j < n; j++) {
                m.m_data[i][j] = g[i].m_data[j];
            }
        }
        // Row i holds the first n entries of g[i], and extra entries are ignored. E.g.
        // {(1,0),(0,1)} gives 1 and the swapped order gives -1, so the sign tells the orientation.
        w = m.det();
        return w;
    }

    /**
     * Reallocates the vector array to given length and ensures that each
     * vector has the given size.
     */
    public static PdVector[] realloc(PdVector[] p, int size, int subSize) {
        // Check for simple cases.
        if (p == null || p.length != size) {
            // A new array is built only when the length changes. The copied slots share the old
            // vector objects.
            PdVector[] pArray = new PdVector[size];
            // Copy old data into new array.
            int j = 0;
            if (p == null) {
                j = 0;
            }
            else {
                j = Math.min(p.length, size);
                System.arraycopy(p, 0, pArray, 0, j);
            }
            // Adjust size of copied vectors.
            for (int i = 0; i < j; i++) {
                // Copied vectors must be non-null. Each is resized to subSize, keeping its entries
                // as far as setSize does.
                if (pArray[i].m_data == null || pArray[i].m_data.length != subSize)
                    pArray[i].setSize(subSize);
            }
            // Enlarge the arrays with empty objects.
            for (int i = j; i < size; i++) {
                pArray[i] = new PdVector(subSize);
            }
            return pArray;
        }
        else {
            // With the same length, the array itself is returned and its vectors are resized in
            // place.
            for (int i = 0; i < p.length; i++) {
                if (p[i].m_data == null || p[i].m_data.length != subSize)
                    p[i].setSize(subSize);
            }
        }
        return p;
    }

    /**
     * Reallocates the vector array to given length, new entries are empty
     * vectors.
     */
    public static PdVector[] realloc(PdVector[] p, int length) {
        // Check for simple cases.
        if (p == null || p.length != length) {
            // A different length yields a new array whose first min(old, new) slots share the old
            // vector objects rather than copies.
            PdVector[] pArray = new PdVector[length];
            // Copy old data into new array.
            int j = 0;
            if (p == null) {
                j = 0;
            }
            else {
                j = Math.min(p.length, length);
                System.arraycopy(p, 0, pArray, 0, j);
            }
            // Enlarge the arrays with empty objects.
            for (int i = j; i < length; i++) {
                // New slots get vectors without data, unlike realloc(p, size, subSize). Existing
                // vectors are not resized.
                pArray[i] = new PdVector();
            }
            return pArray;
        }
        return p;
    }
}
