package jv.vecmath;

import java.io.Serializable;

import jv.number.PuString;
import jv.object.PsDebug;

/**
 * Real d-dimensional double matrix. This class provides various methods for
 * matrix manipulations. Entries are stored in a two-dimensional array.
 *
 * @see PdVector
 */
public class PdMatrix implements Serializable {
    private int m_size = 0;
    protected int m_iSize = 0;
    protected int m_jSize = 0;
    public double[][] m_data;

    /**
     * Constructs an empty Matrix with no size.
     */
    public PdMatrix() {
    }

    /**
     * Constructs a square Matrix of size 'size'.
     */
    public PdMatrix(int size) {
        setSize(size, size);
    }

    /**
     * Constructs a Matrix of size 'iSize'*'jSize'.
     */
    public PdMatrix(int iSize, int jSize) {
        setSize(iSize, jSize);
    }

    /**
     * Constructs a Matrix with the given double array as data.
     */
    public PdMatrix(double matrix[][]) {
        this();
        set(matrix);
    }

    /**
     * Set the length of a matrix array to new size, keep previous
     * values, and initialize only new positions.
     */
    public static PdMatrix[] realloc(PdMatrix array[], int newSize) {
        // A matching length returns the same array. Otherwise the kept matrices are shared with
        // the new array, not copied.
        if(array != null && array.length == newSize)
            return array;

        PdMatrix dest[] = new PdMatrix[newSize];

        int d;
        if(array == null)
            d = 0;
        else
            d = Math.min(array.length, newSize);
        for(int i = 0; i < d; i++)
            dest[i] = array[i];
        for(int i = d; i < newSize; i++)
            dest[i] = new PdMatrix();
        return dest;
    }

    /**
     * Set the length of a matrix array to new size, keep previous
     * matrices, and give every matrix the size 'iSize'*'jSize'.
     */
    public static PdMatrix[] realloc(PdMatrix array[], int newSize,
                                     int iSize, int jSize) {
        array = PdMatrix.realloc(array, newSize);
        for(int i = 0; i < newSize; i++) {
            // Only matrices of another shape are resized, since setSize discards their entries.
            if(array[i].m_iSize != iSize || array[i].m_jSize != jSize)
                array[i].setSize(iSize, jSize);
        }
        return array;
    }

    /**
     * Get a copy of this matrix
     */
    public Object clone() {
        return PdMatrix.copyNew(this);
    }

    /**
     * Set the matrix to a copy of the given double array.
     */
    public void set(double matrix[][]) {
        // Null or empty input gives a 0x0 matrix, and a null first row gives n rows with no
        // columns.
        if(matrix == null || matrix.length == 0) {
            setSize(0, 0);
        } else if(matrix[0] == null) {
            setSize(matrix.length, 0);
        } else {
            setSize(matrix.length, matrix[0].length);
            for(int i = 0; i < matrix.length; i++) {
                // A null or ragged row stops copying. The size is already set, so earlier rows
                // keep their values and the remaining rows stay zero.
                if(matrix[i] == null || matrix[i].length != matrix[0].length) {
                    PsDebug.warning("non-matrix double array");
                    return;
                }
                for(int j = 0; j < matrix[0].length; j++)
                    m_data[i][j] = matrix [i][j];
            }
        }
    }

    /**
     * Get the dimension of the space spanned by the given points. Returns 0
     * if the points do not span a space of maximal dimension.
     */
    public static int getSpaceDim(double coord[][]) {
        int nvv = coord.length;
        if(nvv <= 1)
            return 0;

        // Define maximum dimension.
        if(nvv > 4) {
            PsDebug.error("not implemented for more than four points");
            nvv = 4;
        }

        // Fill differential matrix.
        double coord1[][] = new double[nvv - 1][];
        // Differences are taken with respect to the last point used. After the cap at four points,
        // only points 0 to 3 take part. For example, three non-collinear points in the plane give
        // a 2x2 difference matrix with a non-zero determinant, so the result is 2.
        int vdim = coord[0].length;
        for(int i = 0; i < nvv - 1; i++) {
            coord1[i] = new double[vdim];
            for(int j = 0; j < vdim; j++)
                coord1[i][j] = coord[i][j] - coord[nvv - 1][j];
        }

        // Compute determinante.
        PdMatrix m = new PdMatrix(nvv - 1, vdim);
        // The freshly allocated array is replaced. det reads only m_size, which is nvv - 1 here.
        m.m_data = coord1;
        double detMat = m.det();
        // The test is for exactly zero, so nearly degenerate points still report the full
        // dimension.
        if(detMat == 0.) {
            PsDebug.warning("dimension could be greater than zero, but is not " +
                            "maximal, anyway zero returned");
            return 0;

        } else
            return nvv - 1;
    }

    /**
     * Get the determinante of matrix.
     */
    public double det() {
        double m[][] = m_data;
        double det;
        // The size comes from the row count. For size 0 or above 3 the result is 1 after a
        // warning.
        switch(m_size) {
        case 1:
            det =  m[0][0];
            break;
        case 2:
            det =  m[0][0] * m[1][1] - m[0][1] * m[1][0];
            break;
        case 3:
            // Cofactor expansion along the first row.
            det =  m[0][0] * (m[1][1] * m[2][2] - m[2][1] * m[1][2])
                 - m[0][1] * (m[1][0] * m[2][2] - m[2][0] * m[1][2])
                 + m[0][2] * (m[1][0] * m[2][1] - m[2][0] * m[1][1]);
            break;
        default:
            PsDebug.warning("not implemented for m_size>3");
            det = 1.;
        }
        return det;
    }

    /**
     * Get the determinante of a 3*3 matrix.
     */
    public double det33() {
        double m[][] = m_data;
        // On a larger matrix only the top-left 3x3 block is used.
        if(3 > m_size) {
            PsDebug.warning("not implemented for m_size<3");
            return 1.;
        }
        double det;
        det = m[0][0] * (m[1][1] * m[2][2] - m[2][1] * m[1][2])
              - m[0][1] * (m[1][0] * m[2][2] - m[2][0] * m[1][2])
              + m[0][2] * (m[1][0] * m[2][1] - m[2][0] * m[1][1]);
        return det;
    }

    /**
     * Test on square matrix.
     */
    public boolean isSquare() {
        if(m_iSize != m_jSize)
            return false;
        return true;
    }

    /**
     * Set this matrix to the outer product of a vector with itself.
     */
    public boolean adjoint(PdVector vec) {
        // The matrix is resized to a square of the vector's length, and then every entry is the
        // product vec[i] * vec[j].
        if(m_size != vec.m_data.length)
            setSize(vec.m_data.length);

        for(int i = 0; i < m_size; i++)
            for(int j = 0; j < m_size; j++)
                m_data[i][j] = vec.m_data[i] * vec.m_data[j];
        return true;
    }

    /**
     * Set this matrix to the outer product of two vectors.
     */
    public boolean adjoint(PdVector vec1, PdVector vec2) {
        // The size is taken from vec1 alone, so vec2 needs at least as many entries.
        if(m_size != vec1.m_data.length)
            setSize(vec1.m_data.length);
        for(int i = 0; i < m_size; i++)
            for(int j = 0; j < m_size; j++)
                m_data[i][j] = vec1.m_data[i] * vec2.m_data[j];
        return true;
    }

    /**
     * Copy matrix b and replace its top-left ixi-block by the inverse of
     * that block.
     */
    public boolean invertTopLeft(PdMatrix b, int i) {
        if(m_size < i || b.m_size < i) {
            PsDebug.warning("method 'invertTopLeft' not applicable", this);
            return false;
        }
        // The block is inverted before b is copied in, so a singular block leaves this matrix as
        // the identity and b untouched.
        PdMatrix topLeft = new PdMatrix(i);
        for(int j = 0; j < i; j++)
            for(int k = 0; k < i; k++)
                topLeft.m_data[j][k] = b.m_data [j][k];
        if(!topLeft.invert()) {
            PsDebug.error("matrix singular", this);
            setIdentity();
            return false;
        } else
            copy(b);
        for(int j = 0; j < i; j++)
            for(int k = 0; k < i; k++)
                m_data[j][k] = topLeft.m_data[j][k];

        return true;
    }

    /**
     * Invert a matrix.
     */
    public boolean invert() {
        PdMatrix source = new PdMatrix(m_size);
        // Work on a copy, because invert(source) first sets this matrix to the identity and would
        // otherwise destroy the entries it still has to read.
        source.copy(this);
        return invert(source);
    }

    /**
     * Compute the inverse of the matrix 'source'.
     */
    public boolean invert(PdMatrix source) {
        double det = 1.;
        // Only sizes 1 to 3 are tested for singularity in advance. Size 4 detects it through a
        // zero pivot.
        if(1 <= m_size && m_size <= 3) {
            det = source.det();
            if(det == 0.) {
                PsDebug.error("matrix singular", source);
                setIdentity();
                return false;
            }
        }
        // Cases 1 to 3 overwrite every entry, but case 4 relies on m_data starting as the
        // identity. Every row operation on A is repeated on m_data, so when A has been reduced to
        // a diagonal, m_data holds the inverse up to the final division. The default branch also
        // leaves the identity in place.
        setIdentity();
        switch(m_size) {
        case 1:
            m_data[0][0] = 1 / det;
            break;
        case 2:
            m_data[0][0] =   source.m_data[1][1] / det;
            m_data[0][1] = -source.m_data[0][1] / det;
            m_data[1][0] = -source.m_data[1][0] / det;
            m_data[1][1] =   source.m_data[0][0] / det;
            break;
        case 3:
            m_data[0][0] =
                (source.m_data[1][1] * source.m_data[2][2] -
                 source.m_data[2][1] * source.m_data[1][2]) / det;
            m_data[0][1] =
                (source.m_data[0][2] * source.m_data[2][1] -
                 source.m_data[0][1] * source.m_data[2][2]) / det;
            m_data[0][2] =
                (source.m_data[0][1] * source.m_data[1][2] -
                 source.m_data[0][2] * source.m_data[1][1]) / det;
            m_data[1][0] =
                (source.m_data[1][2] * source.m_data[2][0] -
                 source.m_data[1][0] * source.m_data[2][2]) / det;
            m_data[1][1] =
                (source.m_data[0][0] * source.m_data[2][2] -
                 source.m_data[0][2] * source.m_data[2][0]) / det;
            m_data[1][2] =
                (source.m_data[0][2] * source.m_data[1][0] -
                 source.m_data[0][0] * source.m_data[1][2]) / det;
            m_data[2][0] =
                (source.m_data[1][0] * source.m_data[2][1] -
                 source.m_data[1][1] * source.m_data[2][0]) / det;
            m_data[2][1] =
                (source.m_data[0][1] * source.m_data[2][0] -
                 source.m_data[0][0] * source.m_data[2][1]) / det;
            m_data[2][2] =
                (source.m_data[0][0] * source.m_data[1][1] -
                 source.m_data[0][1] * source.m_data[1][0]) / det;
            break;
        case 4:
            int n = 4;
            double temp[] = new double[4];
            double A[][] = new double[4][4];
            int r, c, k, p;

            // Copy source matrix.
            for(r = 0; r < n; r++)
                for(c = 0; c < n; c++)
                    A[r][c] = source.m_data[r][c];

            // Invert A by Gaussian elimination with column pivoting.
            for(c = 0; c < n; c++) {
                // Find row p with largest entry on or beyond the diagonal.
                p = c;
                // Partial pivoting picks the row with the largest magnitude in column c, at or
                // below the diagonal, to limit round-off error.
                for(r = c + 1; r < n; r++) {
                    if(Math.abs(A[r][c]) > Math.abs(A[p][c]))
                        p = r;
                }
                // Return only on an exactly zero pivot. At that point m_data is already partly
                // transformed.
                if(A[p][c] == 0.)
                    // No non-zero entries found.
                    return false;
                // Swap row p and row c.
                if(p != c) {
                    for(k = 0; k < n; k++) {
                        temp[k] = A[p][k];
                        A[p][k] = A[c][k];
                        A[c][k] = temp[k];
                    }
                    for(k = 0; k < n; k++) {
                        temp[k] = m_data[p][k];
                        m_data[p][k] = m_data[c][k];
                        m_data[c][k] = temp[k];
                    }
                }
                // Compute the elimination factors A[r][c]/A[c][c] for each row.
                for(r = 0; r < n; r++)
                    temp[r] = A[r][c] / A[c][c];
                // Eliminate column c in all rows except row c.
                for(r = 0; r < c; r++) {
                    for(k = 0; k < n; k++)
                        A[r][k] = A[r][k] - A[c][k] * temp[r];
                    for(k = 0; k < n; k++)
                        m_data[r][k] = m_data[r][k] - m_data[c][k] * temp[r];
                }
                for(r = c + 1; r < n; r++) {
                    for(k = 0; k < n; k++)
                        A[r][k] = A[r][k] - A[c][k] * temp[r];
                    for(k = 0; k < n; k++)
                        m_data[r][k] = m_data[r][k] - m_data[c][k] * temp[r];
                }
            }

            // Divide by leading diagonal.
            for(r = 0; r < n; r++)
                for(k = 0; k < n; k++)
                    m_data[r][k] = m_data[r][k] / A[r][r];
            break;
        default:
            PsDebug.error("method 'invert' not completed", this);
            return false;
        }
        return true;
    }

    /**
     * Compute the inverse of the matrix 'source', assuming implicitly the
     * last row [0, 0, 0, 1].
     */
    public boolean invert34(PdMatrix source) {
        if(!invertTopLeft(source, 3)) {
            PsDebug.error("matrix singular", this);
            setIdentity();
            return false;
        }
        // For the affine map [R | t], the inverse is [R^-1 | -R^-1 t]. The 3x3 block already holds
        // R^-1, and this loop writes -R^-1 t into column 3. It needs at least four columns in both
        // matrices.
        for(int i = 0; i < 3; i++) {
            m_data[i][3] =   0.;
            for(int j = 0; j < 3; j++)
                m_data[i][3] -= (m_data[i][j] * source.m_data[j][3]);
        }
        return true;
    }

    /**
     * Multiply a 2D matrix 'mat' from the right.
     */
    public void rightMult(PdMatrix mat) {
        // The argument must be square with the size of this matrix's column count, so the product
        // keeps this shape and can be written back in place.
        if(mat == null || !(mat.m_iSize == mat.m_jSize &&
                            mat.m_iSize == m_jSize)) {
            PsDebug.warning("argument not square or incompatible sizes");
            return;
        }
        int n = mat.m_jSize;
        // A separate buffer is needed because m_data is still being read while the product is
        // formed.
        double d[][] = new double[m_iSize][];
        for(int i = 0; i < m_iSize; i++)
            d[i] = new double[n];
        for(int i = 0; i < m_iSize; i++)
            for(int j = 0; j < n; j++) {
                d[i][j] = 0.;
                for(int k = 0; k < m_jSize; k++)
                    d[i][j] += m_data[i][k] * mat.m_data[k][j];
            }
        for(int i = 0; i < m_iSize; i++)
            for(int j = 0; j < n; j++)
                m_data[i][j] = d[i][j];
    }

    /**
     * Multiply a 2D matrix 'mat' from the left.
     */
    public void leftMult(PdMatrix mat) {
        // The argument must be square with the size of this matrix's row count, so the result
        // keeps this shape.
        if(mat == null || !(mat.m_iSize == mat.m_jSize &&
                            mat.m_iSize == m_iSize)) {
            PsDebug.warning("argument not square or incompatible sizes");
            return;
        }
        int nRow = mat.m_iSize;
        double d[][] = new double[nRow][];
        for(int i = 0; i < nRow; i++)
            d[i] = new double[m_jSize];
        for(int i = 0; i < nRow; i++)
            for(int j = 0; j < m_jSize; j++) {
                d[i][j] = 0.;
                for(int k = 0; k < m_iSize; k++)
                    d[i][j] += mat.m_data[i][k] * m_data[k][j];
            }
        for(int i = 0; i < nRow; i++)
            for(int j = 0; j < m_jSize; j++)
                m_data[i][j] = d[i][j];
    }

    /**
     * Set this matrix equal to the product of 'mat1' with 'mat2' (no object
     * recycling).
     */
    public void mult(PdMatrix mat1, PdMatrix mat2) {
        // Aliasing is refused, because each entry is cleared and summed while the arguments are
        // still being read.
        if(this == mat1 || this == mat2) {
            PsDebug.warning("'this' must be different from argument");
            return;
        }
        int nRow = mat1.m_iSize;
        int nCol = mat2.m_jSize;
        // The inner dimension comes from the columns of mat1, so mat2 must have at least that many
        // rows.
        int n = mat1.m_jSize;

        if(m_iSize != nRow || m_jSize != nCol)
            setSize(nRow, nCol);
        for(int i = 0; i < nRow; i++) {
            for(int j = 0; j < nCol; j++) {
                m_data[i][j] = 0.0;
                for(int k = 0; k < n; k++)
                    m_data[i][j] += mat1.m_data[i][k] * mat2.m_data[k][j];
            }
        }
    }

    /**
     * Get a copy of the entries of the matrix.
     */
    public double[][] getEntries() {
        double p[][]=new double[m_iSize][];
        for(int i = 0; i < m_iSize; i++)
            p[i] = m_data[i].clone();
        return p;
    }

    /**
     * Get the entry at row i and column j. Returns 0 if an index is out of
     * range.
     */
    public double getEntry(int i, int j) {
        // An out-of-range index gives 0 with a warning instead of an exception.
        if(i < 0 || m_iSize <= i) {
            PsDebug.warning("index i out of range, index=" + i);
            return 0.;
        }
        if(j < 0 || m_jSize <= j) {
            PsDebug.warning("index j out of range, index=" + j);
            return 0.;
        }
        return m_data[i][j];
    }

    /**
     * Set the entry at row i and column j, resizing the matrix if the
     * indices exceed its size.
     */
    public void setEntry(int i, int j, double val) {
        if(m_iSize <= i || m_jSize <= j) {
            // Keep the old array, because setSize replaces m_data. For example, setEntry(3, 1, v)
            // on a 2x3 matrix gives a 4x3 matrix whose first two rows are copied back and whose
            // new row stays zero.
            double old[][] = m_data;
            int oldI = m_iSize, oldJ = m_jSize;
            setSize(Math.max(m_iSize, i + 1), Math.max(m_jSize, j + 1));
            for(int k = 0; k < oldI; k++)
                System.arraycopy(old[k], 0, m_data[k], 0, oldJ);
        }
        m_data[i][j] = val;
    }

    /**
     * Get the number of columns of the matrix.
     */
    public int getJSize() {
        return m_jSize;
    }

    /**
     * Get the number of rows of the matrix.
     */
    public int getISize() {
        return m_iSize;
    }

    /**
     * Get the size of a square matrix. If not square return -1.
     */
    public int getSize() {
        // A non-square matrix gives -1, so callers must check before using the value as a size.
        if(m_iSize == m_jSize)
            return m_iSize;
        return -1;
    }

    /**
     * Set the size of matrix.
     */
    public void setSize(int nRow, int nCol) {
        // Only a real change of shape allocates a new zero-filled array, so all entries are lost
        // then. An unchanged shape keeps the array and its values.
        if(m_iSize == nRow && m_jSize == nCol)
            return;
        m_iSize = nRow;
        // m_size always follows the row count, so det, invert, setIdentity and transpose treat the
        // number of rows as the matrix size.
        m_size = m_iSize;
        m_jSize = nCol;
        m_data = new double[m_iSize][m_jSize];
    }

    /**
     * Set the size of a square matrix.
     */
    public void setSize(int s) {
        setSize(s, s);
    }

    /**
     * Transpose this matrix.
     */
    public void transpose() {
        // Entries are swapped across the diagonal in place, which needs a square matrix.
        for(int i = 0; i < m_size; i++) {
            for(int j = i + 1; j < m_size; j++) {
                double temp = m_data[i][j];
                m_data[i][j] = m_data[j][i];
                m_data[j][i] = temp;
            }
        }
    }

    /**
     * Compute the transposed matrix of src (no object recycling).
     */
    public void transpose(PdMatrix src) {
        for(int i = 0; i < m_size; i++) {
            m_data[i][i] = src.m_data[i][i];
            // this must not be src, because the value read in the next line would already have
            // been overwritten.
            for(int j = i + 1; j < m_size; j++) {
                m_data[i][j] = src.m_data[j][i];
                m_data[j][i] = src.m_data[i][j];
            }
        }
    }

    /**
     * Add Matrix b.
     */
    public void add(PdMatrix b) {
        for(int i = 0; i < m_iSize; i++)
            for(int j = 0; j < m_jSize; j++)
                m_data[i][j] += b.m_data[i][j];
    }

    /**
     * Set this Matrix equal to the sum u + v (no recycling).
     */
    public void add(PdMatrix u, PdMatrix v) {
        for(int i = 0; i < m_iSize; i++)
            for(int j = 0; j < m_jSize; j++)
                m_data[i][j] = u.m_data[i][j] + v.m_data[i][j];
    }

    /**
     * Subtract Matrix b.
     */
    public void sub(PdMatrix b) {
        for(int i = 0; i < m_iSize; i++)
            for(int j = 0; j < m_jSize; j++)
                m_data[i][j] -= b.m_data[i][j];
    }

    /**
     * Set this Matrix equal to u - v (no recycling).
     */
    public void sub(PdMatrix u, PdMatrix v) {
        for(int i = 0; i < m_iSize; i++)
            for(int j = 0; j < m_jSize; j++)
                m_data[i][j] = u.m_data[i][j] - v.m_data[i][j];
    }

    /**
     * Copy 'length' matrices of dataSrc starting at offsetSrc into the
     * matrices of dataDest starting at offsetDest.
     */
    public static boolean copy(PdMatrix[] dataDest, int offsetDest,
                               PdMatrix[] dataSrc,  int offsetSrc, int length) {
        // Only the destination length is checked. The matrices are copied entry by entry into
        // existing objects without resizing.
        if(dataDest == null || dataDest.length < offsetDest + length) {
            PsDebug.error("missing space in dataDest", dataSrc);
            return false;
        }
        for(int i = 0; i < length; i++)
            dataDest[offsetDest + i].copy(dataSrc[offsetSrc + i]);
        return true;
    }

    /**
     * Copy the matrix src into Matrix.
     */
    public void copy(PdMatrix src) {
        // The loop runs over this matrix's shape, so src must be at least as large. The same holds
        // for add, sub and multScalar.
        for(int i = 0; i < m_iSize; i++)
            for(int j = 0; j < m_jSize; j++)
                m_data[i][j] = src.m_data[i][j];
    }

    /**
     * Create a new array with copies of all matrices of dataSrc.
     */
    public static PdMatrix[] copyNew(PdMatrix dataSrc[]) {
        if(dataSrc == null) {
            PsDebug.warning("missing argument");
            return null;
        }
        return copyNew(dataSrc, dataSrc.length);
    }

    /**
     * Create a new array with copies of the first n matrices of dataSrc.
     */
    public static PdMatrix[] copyNew(PdMatrix dataSrc[], int n) {
        if(dataSrc == null) {
            PsDebug.warning("missing argument");
            return null;
        }
        PdMatrix dest[] = new PdMatrix[n];
        // n must not exceed the length of dataSrc. Each copy is an independent matrix with the
        // same shape.
        for(int i = 0; i < n; i++) {
            dest[i] = new PdMatrix(dataSrc[i].m_iSize, dataSrc[i].m_jSize);
            dest[i].copy(dataSrc[i]);
        }
        return dest;
    }

    /**
     * Copy the Matrix into another Matrix.
     */
    public static PdMatrix copyNew(PdMatrix src) {
        if(src == null) {
            PsDebug.warning("missing argument");
            return null;
        }
        PdMatrix dest = new PdMatrix(src.m_iSize, src.m_jSize);
        dest.copy(src);
        return dest;
    }


    // Create an extended matrix which itself contains the components of the
    // given matrix.
    public static PdMatrix expandComponents(PdMatrix dataSrc, int nComp) {
        if(dataSrc == null) {
            PsDebug.warning("missing argument matrix");
            return null;
        }
        if(dataSrc.m_iSize != dataSrc.m_jSize) {
            PsDebug.warning("argument matrix not square");
            return null;
        }
        int size = dataSrc.getSize();
        // The result is the Kronecker product with the nComp identity. A 2x2 matrix with nComp = 3
        // becomes 6x6, entry (i, j) is copied to (3i+k, 3j+k) for k = 0..2, and all other entries
        // stay zero.
        PdMatrix dst = new PdMatrix(size * nComp);
        for(int i = 0; i < size; i++) {
            int i0 = i * nComp;
            for(int j = 0; j < size; j++) {
                int j0 = j * nComp;
                for(int k = 0; k < nComp; k++) {
                    dst.m_data[i0 + k][j0 + k] = dataSrc.m_data[i][j];
                }
            }
        }
        return dst;
    }

    /**
     * Multiply all entries by real number a.
     */
    public void multScalar(double a) {
        for(int i = 0; i < m_iSize; i++)
            for(int j = 0; j < m_jSize; j++)
                m_data[i][j] *= a;
    }

    /**
     * Multiply a matrix by a number (no recycled object).
     */
    public void multScalar(PdMatrix mat, double a) {
        for(int i = 0; i < m_iSize; i++)
            for(int j = 0; j < m_jSize; j++)
                m_data[i][j] = mat.m_data[i][j] * a;
    }

    /**
     * Set all entries of matrix equal to given value.
     */
    public void setConstant(double val) {
        for(int i = 0; i < m_iSize; i++)
            for(int j = 0; j < m_jSize; j++)
                m_data[i][j] = val;
    }

    /**
     * Set this square matrix to the identity.
     */
    public void setIdentity() {
        // All entries are cleared before the diagonal is set, so earlier values do not survive.
        for(int i = 0; i < m_size; i++)
            for(int j = 0; j < m_size; j++)
                m_data[i][j] = 0.;
        for(int i = 0; i < m_size; i++)
            m_data[i][i] = 1.;
    }

    /**
     * Set the diagonal of matrix with vec (in place).
     */
    public void setDiagonal(PdVector vec) {
        if(vec == null) {
            PsDebug.warning("missing argument vector");
            return;
        }
        // A longer vector is allowed, and its extra entries are ignored. Off-diagonal entries are
        // left unchanged.
        if(vec.getSize() < m_size) {
            PsDebug.warning("vector too small");
            return;
        }
        for(int i = 0; i < m_size; i++)
            m_data[i][i] = vec.m_data[i];
    }

    /**
     * Set all Columns from array in place.
     */
    public void setColumns(PdVector vec[]) {
        // Extra vectors are ignored. A vector whose length does not match the row count is skipped
        // by setColumn with an error.
        if(vec == null || vec.length < m_jSize) {
            PsDebug.warning("missing vector list, or invalid number of columns");
            return;
        }
        for(int i = 0; i < m_jSize; i++)
            setColumn(i, vec[i]);
    }

    /**
     * Set all rows from array in place.
     */
    public void setRows(PdVector vec[]) {
        if(vec == null || vec.length < m_iSize) {
            PsDebug.warning("missing vector list, or invalid number of rows");
            return;
        }
        for(int i = 0; i < m_iSize; i++)
            setRow(i, vec[i]);
    }

    /**
     * Set the j-th column of the matrix from vec in place.
     */
    public void setColumn(int j, PdVector vec) {
        if(j < 0 || j >= m_jSize || vec.getSize() != m_iSize) {
            PsDebug.error("invalid Column or vector size", this);
            return;
        }
        for(int i = 0; i < m_iSize; i++)
            m_data[i][j] = vec.m_data[i];
    }

    /**
     * Set the i-th row of the matrix from vec in place.
     */
    public void setRow(int i, PdVector vec) {
        if(i < 0 || i >= m_iSize || vec.getSize() != m_jSize) {
            PsDebug.error("invalid row or vector size", this);
            return;
        }
        for(int j = 0; j < m_jSize; j++)
            m_data[i][j] = vec.m_data[j];
    }

// IO methods

    /**
     * Return a string containing the values of the Matrix.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("");
        sb.append("PdMatrix \n");
        sb.append("\t m_iSize = " + m_iSize);
        sb.append(", m_jSize = " + m_jSize);
        sb.append(", m_size  = " + m_size + "\n");
        if(m_data != null) {
            for(int i = 0; i < m_iSize; i ++) {
                sb.append("\t [" + PuString.intToString(i, 3) + "] = {");
                sb.append(" " + m_data[i][0]);
                for(int j = 1; j < m_jSize; j ++)
                    sb.append(", " + m_data[i][j]);
                sb.append("}\n");
            }
        } else {
            sb.append("\t m_data = null\n");
        }
        return sb.toString();
    }

    /**
     * Return a string containing the values of the Matrix.
     */
    public String toShortString() {
        StringBuffer sb = new StringBuffer("");
        if(m_data != null) {
            for(int i = 0; i < m_iSize; i ++) {
                sb.append("\t [" + PuString.intToString(i, 3) + "] = {");
                sb.append(" " + m_data[i][0]);
                for(int j = 1; j < m_jSize; j ++)
                    sb.append(", " + m_data[i][j]);
                sb.append("}\n");
            }
        } else {
            sb.append("\t m_data = null\n");
        }
        return sb.toString();
    }
}
