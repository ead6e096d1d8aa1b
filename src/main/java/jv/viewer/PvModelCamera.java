package jv.viewer;

import jv.object.PsObject;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PuReflect;

/**
 * Model transformation of a display. In transformation mode 1 the mouse rotates, scales and
 * translates the model matrix of the current geometry instead of the camera, in mode 2 its
 * ambient matrix. Increments are computed in view coordinates as in PvCamera and conjugated
 * with the current view of the camera, or applied in model coordinates if the display
 * enables local transformations.
 */
public class PvModelCamera extends PsObject {
	private static final double SIZE = 10.;		// same scene size as in PvCamera

	protected PvDisplay	m_display;
	protected int		m_mode;
	protected int		m_transMode = 1;		// 1 = model, 2 = ambient transformation
	protected double	m_nWidth, m_nHeight;
	protected PdMatrix	m_view			= new PdMatrix(4);
	protected PdMatrix	m_viewInv		= new PdMatrix(4);
	protected PdMatrix	m_model			= new PdMatrix(4);
	protected PdMatrix	m_modelInv		= new PdMatrix(4);
	protected PdMatrix	m_ambient, m_ambientInv;
	/** Incremental change of model matrix, applied repeatedly by mouseAnimate(). */
	public PdMatrix		m_incrModel		= new PdMatrix(4);
	/** Inverse of incremental change of model matrix. */
	public PdMatrix		m_incrModelInv	= new PdMatrix(4);
	protected boolean	m_bLocal;				// increment is given in model coordinates
	private PdMatrix	m_incr			= new PdMatrix(4);
	private PdMatrix	m_incrInv		= new PdMatrix(4);
	private PdMatrix	m_tmp			= new PdMatrix(4);
	private double		m_scaleValue, m_xTransValue, m_yTransValue, m_zTransValue;
	private PdVector	m_vecAlt		= new PdVector(0., 0., 1.);
	private PdVector	m_vec			= new PdVector(3);
	private PdVector	m_rotAxis		= new PdVector(3);
	private double[]	m_prevNormLoc	= new double[2];
	private double[]	m_currNormLoc	= new double[2];

	public PvModelCamera(PvDisplay display) {
		super();
		m_display = display;
		m_view.setIdentity();
		m_viewInv.setIdentity();
		m_model.setIdentity();
		m_modelInv.setIdentity();
		m_incrModel.setIdentity();
		m_incrModelInv.setIdentity();
		// m_display must be set first, since it sizes the ambient matrices.
		setAmbientMatrix(null, null);
	}

	/** Set mouse mode, same modes as in PvCamera: 0 rotate, 1,2 scale, 3 translate, 4 translate in depth. */
	public void setMode(int mode) { m_mode = mode; }
	/** Set transformation mode: 1 transforms the model matrix, 2 the ambient matrix. */
	public void setTransformationMode(int mode) { m_transMode = mode; }
	/** Set size of viewport. */
	public void resizeImage(int width, int height) {
		// Non-positive sizes are ignored and the previous size is kept.
		if (width > 0 && height > 0) {
			m_nWidth	= width;
			m_nHeight	= height;
		}
	}
	/** Set view matrix of camera and its inverse. */
	public void setCurrentView(PdMatrix view, PdMatrix viewInv) {
		// Stored as copies, so later changes of the camera's matrices take effect only when set
		// again.
		m_view.copy(view);
		m_viewInv.copy(viewInv);
	}
	public PdMatrix getModelMatrix() { return m_model; }
	public PdMatrix getModelInvMatrix() { return m_modelInv; }
	/** Set copy of a 4x4 model matrix, null sets the identity. */
	public void setModelMatrix(PdMatrix model) {
		if (model == null || model.getISize() != 4 || model.getJSize() != 4)
			m_model.setIdentity();
		else
			m_model.copy(model);
		// A singular model matrix gets the identity as its inverse.
		if (!m_modelInv.invert(m_model))
			m_modelInv.setIdentity();
	}
	public PdMatrix getAmbientMatrix() { return m_ambient; }
	public PdMatrix getAmbientInvMatrix() { return m_ambientInv; }
	/** Set copies of ambient matrix and its inverse, null sets identities of ambient dimension. */
	public void setAmbientMatrix(PdMatrix ambient, PdMatrix ambientInv) {
		if (ambient == null) {
			// Homogeneous size is the ambient dimension plus one, or 4 without a display.
			int n = (m_display == null ? 3 : m_display.getAmbientDim()) + 1;
			m_ambient = new PdMatrix(n);
			m_ambient.setIdentity();
			m_ambientInv = new PdMatrix(n);
			m_ambientInv.setIdentity();
			return;
		}
		m_ambient = PdMatrix.copyNew(ambient);
		m_ambientInv = new PdMatrix(ambient.getISize());
		if (ambientInv != null)
			m_ambientInv.copy(ambientInv);
		else
			m_ambientInv.invert(ambient);
	}

	/** Store mouse position at start of dragging. */
	public void mousePressed(int x, int y) {
		PvDisplay.normalizedCoordsFromViewport(m_prevNormLoc, x, y, (int)m_nWidth, (int)m_nHeight);
		// Drags are measured against these start values. Scale grows by exp of the change of x+y,
		// so a change of 1 multiplies by e, about 2.72. A change of 0.2 in x translates by
		// 0.2*SIZE/2 = 1.
		m_scaleValue	= Math.exp(m_prevNormLoc[0]+m_prevNormLoc[1]);
		m_xTransValue	= m_prevNormLoc[0]*SIZE/2.;
		m_yTransValue	= m_prevNormLoc[1]*SIZE/2.;
		m_zTransValue	= m_xTransValue+m_yTransValue;
		// Start point on the unit sphere, from which rotations are measured.
		m_vecAlt.invStereoProj(m_prevNormLoc[0], m_prevNormLoc[1]);
	}
	/**
	 * Compute the increment of the current mouse mode and apply it to the model or ambient matrix.
	 * @param bXYplaneConstraint	restrict rotation to horizontal or vertical mouse motion
	 */
	public void mouseDragged(int x, int y, boolean bXYplaneConstraint) {
		PvDisplay.normalizedCoordsFromViewport(m_currNormLoc, x, y, (int)m_nWidth, (int)m_nHeight);
		m_incr.setIdentity();
		m_incrInv.setIdentity();
		double t1 = m_currNormLoc[0]*SIZE/2., t2 = m_currNormLoc[1]*SIZE/2.;
		switch (m_mode) {
		case PvDisplay.M_MODE_ORBIT: {	// rotation
			m_vec.invStereoProj(m_currNormLoc[0], m_currNormLoc[1]);
			if (bXYplaneConstraint) {
				// Unchanged y means horizontal motion: both sphere points lose their y entry, so
				// the rotation is about the y axis; otherwise it is about the x axis.
				int zeroDim = m_currNormLoc[1] == m_prevNormLoc[1] ? 1 : 0;
				if (m_vecAlt.getEntry(zeroDim) != 0.) {
					m_vecAlt.setEntry(zeroDim, 0.);
					m_vecAlt.normalize();
				}
				m_vec.setEntry(zeroDim, 0.);
				m_vec.normalize();
			}
			// Updated before the early returns, while m_vecAlt only advances after a measurable
			// rotation, so tiny motions accumulate instead of being dropped.
			m_prevNormLoc[0] = m_currNormLoc[0];
			m_prevNormLoc[1] = m_currNormLoc[1];
			// Clamped because rounding can push the dot product of unit vectors past 1, where acos
			// is NaN.
			double angle = Math.acos(Math.max(-1., Math.min(1., PdVector.dot(m_vec, m_vecAlt))));
			if (angle < 1.e-10)
				return;
			m_rotAxis.cross(m_vecAlt, m_vec);
			m_vecAlt.copy(m_vec);
			// Equal or antipodal sphere points give no axis. Then no increment is applied and
			// m_incrModel keeps the previous one.
			if (m_rotAxis.length() < 1.e-10 || !PuReflect.makeRotation(m_incr, m_rotAxis, angle))
				return;
			// A rotation is orthogonal, so its inverse is its transpose.
			m_incrInv.transpose(m_incr);
			break;
		}
		case PvDisplay.M_MODE_SCALE:
		case PvDisplay.M_MODE_SCALE_RECT: {	// scaling
			// Ratio to the previous event, so the product of the increments over a drag is exp of
			// the total change.
			double scale = Math.exp(m_currNormLoc[0]+m_currNormLoc[1]), r = scale/m_scaleValue;
			for (int i=0; i<3; i++) {
				m_incr.m_data[i][i]		= r;
				m_incrInv.m_data[i][i]	= 1./r;
			}
			m_scaleValue = scale;
			break;
		}
		case PvDisplay.M_MODE_TRANS:		// translation in the xy plane
			m_incr.m_data[0][3]		= t1-m_xTransValue;
			m_incr.m_data[1][3]		= t2-m_yTransValue;
			m_incrInv.m_data[0][3]	= -m_incr.m_data[0][3];
			m_incrInv.m_data[1][3]	= -m_incr.m_data[1][3];
			break;
		case PvDisplay.M_MODE_TRANS_Z:		// translation in depth
			m_incr.m_data[2][3]		= t1+t2-m_zTransValue;
			m_incrInv.m_data[2][3]	= -m_incr.m_data[2][3];
			break;
		default:
			return;
		}
		// Baselines advance after every increment, so each increment is the change since the
		// previous event.
		m_xTransValue = t1;
		m_yTransValue = t2;
		m_zTransValue = t1+t2;
		// Kept for mouseAnimate, which repeats the increment in the same coordinates.
		m_bLocal = m_transMode == 1 && m_display != null && m_display.isEnabledLocalTransform();
		if (m_bLocal) {
			m_incrModel.copy(m_incr);
			m_incrModelInv.copy(m_incrInv);
		} else {
			// Increment in view coordinates is viewInv*incr*view in world coordinates.
			m_tmp.mult(m_incr, m_view);
			m_incrModel.mult(m_viewInv, m_tmp);
			m_tmp.mult(m_incrInv, m_view);
			m_incrModelInv.mult(m_viewInv, m_tmp);
		}
		applyIncrement();
	}
	/** Apply the last increment once more, its inverse m_incrModelInv is leading. */
	public void mouseAnimate() {
		// m_incrModel is rebuilt from the public m_incrModelInv, so setting m_incrModelInv alone
		// changes the animated step. A singular one stops the step.
		if (!m_incrModel.invert(m_incrModelInv))
			return;
		applyIncrement();
	}
	private void applyIncrement() {
		if (m_transMode == 2) {
			// Inverses multiply on the opposite side so each stays the inverse of its matrix:
			// (I*A)^-1 = A^-1*I^-1.
			m_ambient.leftMult(embed(m_incrModel, m_ambient.getISize()));
			m_ambientInv.rightMult(embed(m_incrModelInv, m_ambient.getISize()));
		} else if (m_bLocal) {
			// Right multiplication applies the increment in model coordinates before the model
			// matrix.
			m_model.rightMult(m_incrModel);
			m_modelInv.leftMult(m_incrModelInv);
		} else {
			m_model.leftMult(m_incrModel);
			m_modelInv.rightMult(m_incrModelInv);
		}
	}
	/** Embed affine 4x4 matrix into homogeneous matrix of size n acting on the first coordinates. */
	private static PdMatrix embed(PdMatrix m, int n) {
		PdMatrix e = new PdMatrix(n);
		e.setIdentity();
		// Copies the linear block of size k and the translation. In ambient dimension 2 the z row
		// and column are dropped; in dimension 4 the fourth coordinate stays fixed.
		int k = Math.min(3, n-1);
		for (int i=0; i<k; i++) {
			for (int j=0; j<k; j++)
				e.m_data[i][j] = m.m_data[i][j];
			e.m_data[i][n-1] = m.m_data[i][3];
		}
		return e;
	}
}
