package jv.vecmath;

import java.io.Serializable;

import jv.number.PuComplex;
import jv.number.PuString;
import jv.object.PsDebug;

/**
 * Complex matrix class. It is used for computation of eigenvalues and
 * eigenvectors.
 */
public class PcMatrix implements Serializable {

	/** Number of rows. */
	protected int m_iSize = 0;

	/** Number of columns. */
	protected int m_jSize = 0;

	/** Matrix entries. */
	public PuComplex[][] m_data; 

	/**
	 * Compute an eigenvector corresponding to the given eigenvalue of a
	 * 2x2 matrix.
	 */
	public PuComplex[] aEigenvector(PuComplex lambda) {
		// Only the top-left 2x2 block of this is read. The returned vector is not normalized, and
		// null means the pivot test below failed.
		PuComplex eigenvec[] = new PuComplex[2]; // eigenvector of dimension 2.

		// mat = this - lambda*I; any vector in its kernel is an eigenvector for lambda.
		PcMatrix mat = new PcMatrix(2);
		mat.m_data[0][0].copy(PuComplex.sub(m_data[0][0], lambda));
		mat.m_data[0][1].copy(m_data[0][1]);
		mat.m_data[1][0].copy(m_data[1][0]);
		mat.m_data[1][1].copy(PuComplex.sub(m_data[1][1], lambda));

		// check on the possible cases
		boolean entry_zero[][] = new boolean[2][2];
		boolean mat_zero = true;
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) {
				// Entries below 1e-10 in magnitude count as zero.
				if (mat.m_data[i][j].abs() < 1.0e-10) {
					entry_zero[i][j] = true;
				} else {
					mat_zero = false;
					entry_zero[i][j] = false;
				}
			}
		}

		// A zero matrix has the whole plane as its kernel, so (1,0) serves.
		if (mat_zero) {
			PsDebug.warning("eigenspace=CxC, eigenvalue=" + lambda.toString());
			eigenvec[0] = new PuComplex(1.0, 0.0);
			eigenvec[1] = new PuComplex(0.0, 0.0);
			return eigenvec;
		} else if ((entry_zero[0][0] && entry_zero[1][0])) { // first column vanishes
			PsDebug.warning("eigenspace=Cx{0}, eigenvalue=" + lambda.toString());
			eigenvec[0] = new PuComplex(1.0, 0.0);
			eigenvec[1] = new PuComplex(0.0, 0.0);
			return eigenvec;
		} else if (entry_zero[0][0]) {
			// swap the rows of the matrix
			mat.m_data[0][0].copy(mat.m_data[1][0]);
			// The old top-left entry was below the zero threshold, so it moves down as an exact
			// zero. The new pivot is nonzero because the first column did not vanish.
			mat.m_data[1][0].set(0.0, 0.0);
			PuComplex tmp = new PuComplex(mat.m_data[0][1]);
			mat.m_data[0][1].copy(mat.m_data[1][1]);
			mat.m_data[1][1].copy(tmp);
		}
		// check if row is degenerated, compute bottom right entry
		PuComplex z = new PuComplex();
		// z = m11 - m01*m10/m00 is the remaining pivot after elimination. For an exact eigenvalue
		// det(mat) = 0 makes it zero, and the looser 1e-3 tolerance absorbs rounding in lambda.
		z.copy(mat.m_data[0][1]);
		z.mult(mat.m_data[1][0]);
		z.div(mat.m_data[0][0]);
		z.mult(-1.);
		z.add(mat.m_data[1][1]);
		if (z.abs() > 1.0e-3) {
			PsDebug.warning("eigenspace degenerated, eigenvalue=" + lambda.toString() + "; botrig=" + z.toString() + "\n\t" + mat.toShortString());
			return null;
		} else {
			// now, choose the first entry equal to one, then calculate the
			// second one
			if (mat.m_data[0][1].abs() < 1.0e-10) {
				// With m01 zero the first row reads m00*v0 = 0 with m00 nonzero, so v0 = 0 and
				// (0,1) is chosen.
				eigenvec[0] = new PuComplex(0.0, 0.0);
				eigenvec[1] = new PuComplex(1.0, 0.0);
				return eigenvec;
			}
			eigenvec[0] = new PuComplex(1.0, 0.0);
			// v1 = -m00/m01 makes the first row vanish; row (2, 4) gives (1, -0.5).
			eigenvec[1] = PuComplex.div(mat.m_data[0][0], mat.m_data[0][1]);
			eigenvec[1].mult(-1.);
			return eigenvec;
		}
	}

	/** Addition of a matrix */
	public void add(PcMatrix mat) {
		// Loops use the sizes of this, so mat must have at least as many rows and columns. Entries
		// change in place.
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				this.m_data[i][j].add(mat.m_data[i][j]);
			}
		}
	}

	/** Addition of matrices this = mat1+mat2. */
	public void add(PcMatrix mat1, PcMatrix mat2) {
		// Both arguments must be at least as large as this.
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				this.m_data[i][j].copy(mat1.m_data[i][j]);
				this.m_data[i][j].add(mat2.m_data[i][j]);
			}
		}
	}

	/**
	 * Get the matrix as formatted short string, for debugging only. Use
	 * 'toString()' for common string operations.
	 */
	public String toShortString() {
		StringBuffer buf = new StringBuffer("");
		if (m_data != null) {
			for (int i = 0; i < m_iSize; i++) {
				buf.append("\t [" + PuString.intToString(i, 3) + "] = {");
				for (int j = 0; j < m_jSize; j++)
					buf.append(" " + m_data[i][j].toString());
				buf.append("\n");
			}
			buf.append("}\n");
		} else
			buf.append("\t m_data = null\n");
		return buf.toString();

	}

	/**
	 * Compute all eigenvalues from a 2x2 matrix.
	 */
	public PuComplex[] eigenvalues() {
		// Other sizes return null after a warning.
		if ((m_jSize != m_iSize) || (m_iSize != 2)) {
			PsDebug.warning("only implemented for 2x2");
			return null;
		}

		PuComplex lambda[] = new PuComplex[2];
		// tmp = (a-d)^2/4 + b*c with a=[0][0], b=[0][1], c=[1][0], d=[1][1]. This is the
		// discriminant of the characteristic polynomial divided by 4.
		PuComplex tmp = new PuComplex(this.m_data[0][0]);
		tmp.sqr();
		tmp.add(PuComplex.sqr(this.m_data[1][1]));
		tmp.sub(PuComplex.mult(PuComplex.mult(this.m_data[0][0],this.m_data[1][1]),2.));
		
		tmp.div(4.0);
		tmp.add(PuComplex.mult(this.m_data[1][0],this.m_data[0][1]));
		tmp.sqrt();
		
		// lambda = (a+d)/2 +- sqrt(tmp); [[2,1],[1,2]] gives tmp = 1 and zpart = 2, so the
		// eigenvalues are 3 and 1.
		PuComplex zpart = new PuComplex();
		zpart.copy(this.m_data[0][0]);
		zpart.add(this.m_data[1][1]);
		zpart.div(2.);
		
		lambda[0] = PuComplex.add(zpart,tmp);
		lambda[1] = PuComplex.sub(zpart,tmp);

		return lambda;
	}

	/** Matrix creation */
	public PcMatrix() {
	}

	/** Matrix creation with entry size. */
	public PcMatrix(int size) {
		setSize(size, size);
	}

	/** Matrix creation with entry sizes. */
	public PcMatrix(int iSize, int jSize) {
		setSize(iSize, jSize);
	}

	/**
	 * Compute transposed matrix from 'this' dismissing the old entries.
	 */
	public void transpose() {
		// Entry objects are moved, not copied, so the transposed matrix keeps the same PuComplex
		// instances.
		PuComplex[][] res = new PuComplex[m_jSize][m_iSize];
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				res[j][i] = m_data[i][j];
		int tmp = m_iSize;
		m_iSize = m_jSize;
		m_jSize = tmp;
		m_data = res;
	}

	/** Subtraction of a matrix */
	public void sub(PcMatrix mat) {
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				this.m_data[i][j].sub(mat.m_data[i][j]);
			}
		}
	}

	/** Subtraction of matrices this = mat1-mat2. */
	public void sub(PcMatrix mat1, PcMatrix mat2) {
		for (int i = 0; i < m_iSize; i++) {
			for (int j = 0; j < m_jSize; j++) {
				this.m_data[i][j].copy(mat1.m_data[i][j]);
				this.m_data[i][j].sub(mat2.m_data[i][j]);
			}
		}
	}

	/**
	 * Copy argument matrix into this (including matrix entries) creating a new
	 * matrix. For better efficiency use copy() on a matrix with same size
	 * whenever possible. The argument matrix has to have correct size. Matrix
	 * entries of 'this' are set.
	 */
	public static PcMatrix copyNew(PcMatrix mat) {
		if (mat == null) {
			PsDebug.warning("missing argument");
			return null;
		} else if (mat.m_data == null) {
			PsDebug.warning("missing argument data mat.m_data", mat);
			return null;
		}

		// The constructor makes fresh entries and only values are copied into them, so the result
		// shares no entry objects with mat.
		PcMatrix res;
		res = new PcMatrix(mat.m_iSize, mat.m_jSize);

		res.copy(mat);
		return res;
	}

	/**
	 * Copy entries from argument matrix, matrix size must correspond.
	 */
	public void copy(PcMatrix mat) {
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j].copy(mat.m_data[i][j]);
	}

	/** Multiply two argument matrices: this = left*right. 'this' must differ from both arguments. */
	public void mult(PcMatrix left, PcMatrix right) {
		// Entries of this are overwritten while left and right are still being read, so aliasing
		// would corrupt the product.
		if (this == left || this == right) {
			PsDebug.warning("'this' must be different from argument");
			return;
		}

		int iSize = left.m_iSize;
		int jSize = right.m_jSize;
		// right must have kSize rows.
		int kSize = left.m_jSize; // jSize of 'left' equals iSize of 'right'

		// setSize replaces the entries only when a dimension changes; otherwise they are reused
		// and zeroed below.
		if (m_iSize != iSize || m_jSize != jSize)
			setSize(iSize, jSize);
		for (int i = 0; i < iSize; i++)
			for (int j = 0; j < jSize; j++) {
				m_data[i][j].set(0.0, 0.0);
				for (int k = 0; k < kSize; k++)
					m_data[i][j].add(PuComplex.mult(left.m_data[i][k], right.m_data[k][j]));
			}

		return;
	}

	/** Number of rows. */
	public int getISize() {
		return m_iSize;
	}

	/** Number of columns. */
	public int getJSize() {
		return m_jSize;
	}

	/** Common matrix size. */
	public int getSize() {
		// -1 signals a non-square matrix.
		if (m_iSize == m_jSize)
			return m_iSize;
		else
			return -1;
	}

	/** Assign square dimension. */
	public void setSize(int size) {
		setSize(size, size);
	}

	/** Assign dimensions. */
	public void setSize(int iSize, int jSize) {
		// The same size keeps the current entries and values. Any change reallocates every entry
		// as zero and drops the old values.
		if (m_iSize == iSize && m_jSize == jSize)
			return;

		m_iSize = iSize;
		m_jSize = jSize;
		m_data = new PuComplex[m_iSize][m_jSize];
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j] = new PuComplex(0.0, 0.0);
	}

	/** Clone this matrix returning a new copy of this. */
	public Object clone() {
		return PcMatrix.copyNew(this);
	}

	/** Set matrix to identity. */
	public void setIdentity() {
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j].set(0.0, 0.0);
		// For a non-square matrix only the leading min(rows, columns) diagonal gets ones.
		int size = Math.min(m_iSize, m_jSize);
		for (int i = 0; i < size; i++)
			m_data[i][i].set(1.0, 0.0);
	}

	/** Set matrix to constant value. */
	public void setConstant(PuComplex value) {
		// value is copied into each existing entry, so the value object itself is never stored in
		// the matrix.
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j].copy(value);
	}

	/**
	 * Is matrix square ?
	 */
	public boolean isSquare() {
		if (m_iSize != m_jSize)
			return false;
		else
			return true;
	}

	/**
	 * Compute the left multiplication of the argument matrix with this:
	 * 'this = mat * this'.
	 */
	public void leftMult(PcMatrix mat) {
		int i, j;
		PuComplex[][] res;
		if (mat == null || mat.m_iSize != mat.m_jSize || mat.m_iSize != m_iSize) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		int iSize = mat.m_iSize;
		// Products go into a separate array because every result entry in row i needs the whole
		// old column j of this.
		res = new PuComplex[iSize][m_jSize];

		for (i = 0; i < iSize; i++) {
			for (j = 0; j < m_jSize; j++) {
				res[i][j] = new PuComplex(0.0, 0.0);
				for (int k = 0; k < m_iSize; k++)
					res[i][j].add(PuComplex.mult(mat.m_data[i][k], m_data[k][j]));
			}
		}

		// The references in m_data are replaced by the new objects rather than overwritten in
		// place.
		for (i = 0; i < iSize; i++)
			for (j = 0; j < m_jSize; j++)
				m_data[i][j] = res[i][j];

		return;
	}

	/**
	 * Compute the right multiplication of the argument matrix with this:
	 * 'this = this * mat'.
	 */
	public void rightMult(PcMatrix mat) {
		int i, j;
		PuComplex[][] res;
		if (mat == null || mat.m_iSize != mat.m_jSize || mat.m_iSize != m_jSize) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		int jSize = mat.m_jSize;
		// Built in a separate array for the same reason as in leftMult: row i of the old this is
		// needed for every column.
		res = new PuComplex[m_iSize][jSize];

		for (i = 0; i < m_iSize; i++) {
			for (j = 0; j < jSize; j++) {
				res[i][j] = new PuComplex(0.0, 0.0);
				for (int k = 0; k < m_jSize; k++)
					res[i][j].add(PuComplex.mult(m_data[i][k], mat.m_data[k][j]));
			}
		}

		for (i = 0; i < m_iSize; i++)
			for (j = 0; j < jSize; j++)
				m_data[i][j] = res[i][j];

		return;
	}

	/** Multiply this matrix with given scalar. */
	public void multScalar(PuComplex scale) {
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j].mult(scale);
	}

	/**
	 * Multiply argument matrix with given scalar and return result in this
	 * matrix.
	 */
	public void multScalar(PcMatrix mat, PuComplex scale) {
		// Sizes come from this; mat must be at least as large.
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j].copy(mat.m_data[i][j]);
				m_data[i][j].mult(scale);
			}
	}

	/** Get matrix as descriptive formatted string for output purpose. */
	public String toString() {
		StringBuffer buf = new StringBuffer("");
		buf.append("PcMatrix \n");
		buf.append("\t m_iSize = " + m_iSize);
		buf.append(", m_jSize = " + m_jSize);
		if (m_data != null) {
			for (int i = 0; i < m_iSize; i++) {
				buf.append("\t [" + PuString.intToString(i, 3) + "] = {");
				buf.append(" " + m_data[i][0].toString());
			}
			buf.append("}\n");
		} else
			buf.append("\t m_data = null\n");
		return buf.toString();
	}
}
