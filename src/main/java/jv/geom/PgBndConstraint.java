package jv.geom;

import java.util.BitSet;

import jv.object.PsObject;
import jv.vecmath.PdVector;

/**
* Class to store constraints for boundary components.<br>
*/
public class PgBndConstraint extends PsObject {

	protected int m_dim;

	public static final int FIX_CURVE = 3;
	public static final int FIX_STRAIGHT = 4;
	public static final int FIX_PLANE = 5;
	public static final int FIX_THREAD = 6;
	public static final int EDGE_STRAIGHT = 7;
	public static final int EDGE_CIRCLE = 8;
	public static final int EDGE_HELIX = 9;
	public static final int EDGE_SPLINE = 10;
	public static final int FIX_CIRCLE = 11;
	public static final int FIX_HELIX = 12;
	public static final int FIX_POLYGON = 13;

	/**
	* The number of available entries in the BitSet.
	*/
	protected static final int m_numShapeBits = 32;

	/**
	* Shape description as a bitset.<br>
	*/
	protected BitSet m_shape;

	/**
	* Start point
	*/
	public PdVector m_start;

	/**
	* End point
	*/
	public PdVector m_end;

	/**
	* Vec1 point
	*/
	public PdVector m_vec1;

	/**
	* Vec2 point
	*/
	public PdVector m_vec2;

	/**
	* Direction.
	*/
	public PdVector m_dir;

	/**
	* Start direction.
	*/
	public PdVector m_startDir;

	/**
	* End direction.
	*/
	public PdVector m_endDir;

/**
* String representation of the constraint.<br>
*/
public String toString() {
	StringBuffer string = new StringBuffer("");
	string.append(super.toString());
	string.append("\t ******* PgBndConstraint ***********\n");
	if (m_shape != null)
		string.append("\t Shape = "+m_shape.toString());
	else
		string.append("\t Shape = null");
	if (m_start != null)
		string.append("\t Start = "+m_start.toShortString());
	else
		string.append("\t Start = null");
	if (m_end != null)
		string.append("\t End = "+m_end.toShortString());
	else
		string.append("\t End = null");
	if (m_vec1 != null)
		string.append("\t Vec1 = "+m_vec1.toShortString());
	else
		string.append("\t Vec1 = null");
	if (m_vec2 != null)
		string.append("\t Vec2 = "+m_vec2.toShortString());
	else
		string.append("\t Vec2 = null");
	if (m_dir != null)
		string.append("\t Dir = "+m_dir.toShortString());
	else
		string.append("\t Dir = null");
	if (m_startDir != null)
		string.append("\t StartDir = "+m_startDir.toShortString());
	else
		string.append("\t StartDir = null");
	if (m_endDir != null)
		string.append("\t EndDir = "+m_endDir.toShortString());
	else
		string.append("\t EndDir = null");
	return string.toString();
}

/**
* Constructor.<br>
*/
public PgBndConstraint(int dim) {
	m_dim	= dim;
	m_shape = new BitSet();
	m_start = new PdVector(dim);
	m_end 	= new PdVector(dim);
	m_vec1 	= new PdVector(dim);
	m_vec2 	= new PdVector(dim);
	m_dir 	= new PdVector(dim);
	m_startDir = new PdVector(dim);
	m_endDir = new PdVector(dim);
	if(getClass() == PgBndConstraint.class) {
		init();
	}
}

/**
* Unset the shape bit number i.<br>
* @param bit bit to unset.
*/
public void clearShape(int bit) {
	if (m_shape == null) return;
	m_shape.clear(bit);
}

/**
* Set shape bit.<br>
* @param bit number of bit to be set.
*/
public void setShape(int bit) {
	if (m_shape == null)
		m_shape = new BitSet(m_numShapeBits);
	m_shape.set(bit);
}

/**
* Set the entire BitSet.
* @param shape BitSet listing all elements of a constraint.
*/
public void setShape( BitSet shape) {
	m_shape = shape;
}

/**
* Copy all shape flags.<br>
* @param obj constraint to be copied.
*/
public void copy(PsObject obj) {
	super.copy(obj);
	if (!(obj instanceof PgBndConstraint))
		return;
	PgBndConstraint constraint = (PgBndConstraint)obj;
	m_shape = (BitSet)constraint.m_shape.clone();
	m_start.copy(constraint.m_start);
	m_end.copy(constraint.m_end);
	m_vec1.copy(constraint.m_vec1);
	m_vec2.copy(constraint.m_vec2);
	m_dir.copy(constraint.m_dir);
	m_startDir.copy(constraint.m_startDir);
	m_endDir.copy(constraint.m_endDir);
}

//////////////////////////////////////////////////////////////////
// check for methods
//////////////////////////////////////////////////////////////////

/**
* Is shape of bit number i active?
* @param bit shape to be checked on existence
* @return true if shape is active, false otherwise.
*/
public boolean hasShape(int bit) {
	if (m_shape == null)
		return false;
	return m_shape.get(bit);
}

//////////////////////////////////////////////////////////////////
// overwritten methods of PsObject
//////////////////////////////////////////////////////////////////

/**
* Initialization.<br>
*/
public void init() {
	super.init();
}

/**
* Clone method, perform a deep copy.
*/
public Object clone() {
	PgBndConstraint clone = (PgBndConstraint)super.clone();
	if (clone == null) return null;
	clone.m_shape = (BitSet)m_shape.clone();
	clone.m_start = (PdVector)m_start.clone();
	clone.m_end   = (PdVector)m_end.clone();
	clone.m_vec1 = (PdVector)m_vec1.clone();
	clone.m_vec2 = (PdVector)m_vec2.clone();
	clone.m_dir   = (PdVector)m_dir.clone();
	clone.m_startDir = (PdVector)m_startDir.clone();
	clone.m_endDir   = (PdVector)m_endDir.clone();
	return clone;
}

} // end of class PgBndConstraint
