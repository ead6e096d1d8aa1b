package jv.thirdParty.ruler;

import java.awt.Color;
import java.text.NumberFormat;

import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public final class PgRuler extends PgJvxSrc {

	public static final int NORMAL_DIRECTION = 0;
	public static final int UP_VECTOR_DIRECTION = 1;
	public static final int TITLE_ALIGN_LEFT = 0;
	public static final int TITLE_ALIGN_RIGHT = 1;
	public static final int TITLE_ALIGN_CENTER = 2;

	private final static int MIN = 0;
	private final static int MAX = 1;

	private final static int NORMALHP1 =0;
	private final static int NORMALHP2 =1;
	private final static int UPHP1=2;
	private final static int UPHP2=3;

	protected boolean m_bFixedMode;
	protected boolean m_bMajorMode;
	protected boolean m_bMinorMode;
	protected boolean m_bHashInNormalDir;
	protected boolean m_bHashInUpDir;
	protected boolean m_bShowLabels;
	protected boolean m_bShowRulerName;
	protected String m_rulerName;
	protected int m_rulerNamePos;
	protected PdVector m_minMax; // 0: Min, 1: Max
	protected PdVector m_origin = new PdVector(3); 
	protected PdVector m_normalOffset = new PdVector(3); 
	protected PdVector m_upOffset = new PdVector(3); 
	protected PdVector m_v = new PdVector(3);
	protected PdVector m_n  = new PdVector(3);
	protected PdVector m_u  = new PdVector(3);
	protected double[] m_minorHashExtent = new double[4];
	protected double[] m_majorHashExtent = new double[4];
	protected Color    m_majorHashExtentColor;
	protected Color    m_minorHashExtentColor;
	protected PuInteger   m_numMajorHashings;
	protected PuInteger   m_numMinorHashings;
	protected PuDouble    m_majorHashUnits;
	protected PuDouble    m_minorHashUnits;


	private double m_defMin  = -10.;
	private double m_defMax  = 10.;
	private double m_defMajorHashUnit = 5;
	private double m_defMinorHashUnit = 2.5;
	private int m_defNumMajorHashings = 5;
	private int m_defNumMinorHashings = 2;
	private double m_defhMajor=0.5;
	private double m_defhMinor=0.25;
	private boolean m_defbHashInNormalDir=true;
	private boolean m_defbHashInUpDir=false;
	private Color m_defhMajorColor = new Color(0,0,255);
	private Color m_defhMinorColor = new Color(113,113,255);

	private int m_numMajor,m_numMinor;
	private double[] m_majorHashing = new double[1000];
	private double[] m_minorHashing = new double[1000];
	
	public double getMaxParameter() {
		return m_minMax.getEntry(MAX);
	}
	/**
	 *  From, to and dir specifies the side on which items are drawn  
	 *  in the world space.
	 * @param from starting point in direction
	 * @param to ending point in direction
	 * @param dir direction parameter, can be NORMAL_DIRECTION or UP_VECTOR_DIRECTION
	 */
	public void setMajorHashSize(double from, double to, int dir) {
		// Indices 0-1 hold the normal-direction extent and 2-3 the up-direction extent; any other
		// dir is ignored.
		if(dir == NORMAL_DIRECTION) {
			m_majorHashExtent[0] = from;
			m_majorHashExtent[1] = to;
		}
		else if(dir == UP_VECTOR_DIRECTION) {
			m_majorHashExtent[2] = from;
			m_majorHashExtent[3] = to;				
		}
	}	
	public double getMajorUnit() {
		return m_majorHashUnits.getValue();
	}

	/**
	 * Set alignment of the name label without specifing an actual name.
	 * @param align indicates how to position the name at the axis and can be any of: 
	 *              PgRuler.TITLE_ALIGN_LEFT, PgRuler.TITLE_ALIGN_RIGHT, PgRuler.TITLE_ALIGN_CENTER.
	 * @param textAlignment indicates how to arrange the text label on screen and can be any of: 
	 *                      PiLabel.ABOVE_RIGHT, PiLabel.RIGHT_ABOVE, PiLabel.RIGHT_CENTERED, PiLabel.RIGHT_BELOW, PiLabel.BELOW_RIGHT,
	 *                      PiLabel.BELOW_LEFT, PiLabel.LEFT_BELOW, PiLabel.LEFT_CENTERED, PiLabel.LEFT_ABOVE, PiLabel.ABOVE_LEFT, PiLabel.ON_CENTER  
	 * @param dX    contains the x offset for the name placement.
	 * @param dY    contains the y offset for the name placement.  
	 */
	public void setNameAlignment(int align, int textAlignment, int dX, int dY) {
		m_rulerNamePos = align;
		setLabelAttribute(2, dX, dY, 0, textAlignment, 3);
	}

	/**
	 * Sets the origin of the ruler.
	 */
	public void setOrigin(PdVector origin) {
		m_origin.copy(origin);
	}

	/** 
	 * Check whether the minor portions in the partition of interval are shown.
	 * @return boolean value which is true if minor hasings are shown.
	 */
	public boolean isShowingMinorHashings() {
		return m_bMinorMode;
	}
	/** 
	 * Specify whether to show the minor partitions 
	 */	
	public void showMinorHashings(boolean bShow) {
		m_bMinorMode = bShow;
	}

	protected void resetVertices(){
		for (int i = 0; i < m_maxNumVertices; i++) {
			if(m_vertex[i]!=null) m_vertex[i].setName("");
		}
		for (int i = 0; i < m_maxNumPolygons; i++)
			if(m_polygon[i]!=null) m_polygon[i].setName("");
	}

	public int getNumMajorPartitions() {
		return m_numMajorHashings.getValue();
	}

	public boolean update(Object event) {

		if(event == this) {
			computeHashings();
			return super.update(this);
		}
		else if(event == m_minorHashUnits || event == m_majorHashUnits) {
			// Unit bounds follow the current max: max 10 allows units from 0.1 to 11.
			m_majorHashUnits.setBounds(.1, Math.ceil(m_minMax.getEntry(MAX)+.25)); 
			m_minorHashUnits.setBounds(.1, Math.ceil(m_minMax.getEntry(MAX)+.25)); 
			computeHashings();
			return super.update(this);
		}
		else if(event == m_numMajorHashings || event == m_numMinorHashings) {
			// Hash counts may range from 0 to twice max, truncated: max 10 allows up to 20.
			int imax = new Double(2.* m_minMax.getEntry(MAX)).intValue();
			m_numMajorHashings.setBounds(0, imax);
			m_numMinorHashings.setBounds(0, imax);
			computeHashings();
			return super.update(this);
		}
		else return super.update(event);
	}	

	/**
	 * Specify the color of the major hashings.
	 * @param color color to be assigned to the major hashings.
	 */
	public void setMajorColor(Color color) {
		m_majorHashExtentColor=color;
	}

	public boolean isShowingLabels() {
		return m_bShowLabels;
	}
	public void showLabels(boolean bState) {
		m_bShowLabels = bState;
	}


	/**
	 * Specify the color of the minor hashings.
	 * @param color color to be assigned to the minor hashings.
	 */
	public void setMinorColor(Color color) {
		m_minorHashExtentColor = color;
	}	

	/**  Check whether the hashings drawn in the direction of the ruler normal are shown.
	 */
	public boolean isShowingHashingsInNormalDir() {
		return m_bHashInNormalDir;
	}
	/**  Check whether the hashings drawn in the direction of the ruler up vector are shown.
	 */
	public boolean isShowingHashingsInUpDir() {
		return m_bHashInUpDir;
	}
	public void showHashingsInNormalDir(boolean bState) {
		m_bHashInNormalDir = bState;
	}
	public void showHashingsInUpDir(boolean bState) {
		m_bHashInUpDir =bState;
	}

	/**
	 * Get the minimal value of the interval in parameter space.
	 * @return double value indicating the interval start in parameter space.
	 */
	public double getMinParameter() {
		return m_minMax.getEntry(MIN);
	}

	/** 
	 * Check whether the major portions in the partition of interval are shown.
	 * @return boolean value which is true if major hashings are shown.
	 */
	public boolean isShowingMajorHashings() {
		return m_bMajorMode;
	}

	/** 
	 * Specify whether to display the major partitions. 
	 */
	public void showMajorHashings(boolean bShow) {
		m_bMajorMode = bShow;
	}
	/**
	 * Set the number of partitions for the major and minor portions. 
	 */
	public void setPartitionedHashing(int numMajor, int numMinor) {
		m_numMajorHashings.setValue(numMajor);
		m_numMinorHashings.setValue(numMinor);
	}
	public PgRuler() {
		this(3);
	}

	public PgRuler(int dim) {
		super(dim);
		setTag(7);
		// Replaces the 3-vectors from the field initializers with dim-sized ones; m_v, m_n and m_u
		// stay 3-dimensional.
		m_origin = new PdVector(dim);
		m_normalOffset = new PdVector(dim);
		m_upOffset = new PdVector(dim);
		m_minMax = new PdVector(2);
		m_majorHashUnits = new PuDouble("Major Units", this);
		m_minorHashUnits = new PuDouble("Minor Units", this);
		m_numMajorHashings = new PuInteger("Major Hashings",this);
		m_numMinorHashings = new PuInteger("Minor Hashings",this);
		// init sets defaults on the four parameters, so they must exist before it runs.
		init();
	}

	/**
	 * Constructor: Ruler with direction vector <code>dir</code> and plane normal 
	 * <code>norm</code>.
	 */
	public PgRuler(PdVector dir, PdVector norm) {
		this(3);
		this.setDirection(dir);
		this.setNormal(norm);
		// Direction and normal are unit length by now, so the up vector is unit length when they
		// are perpendicular.
		m_u.cross(m_v, m_n);
	}

	/**
	 * Read out the minor hashing unit.
	 */
	public double getMinorUnit() {
		return m_minorHashUnits.getValue();
	}
	/**
	 *  Set the up vector u orthonormal to the ruler normal. This defines the extension
	 *  of the ruler labels which can point in the normal and the u direction.  
	 */
	public void setUpVector(PdVector u) {
		m_u.copy(u);
		m_u.normalize();
	}
	/**
	 *  Set hash offset in normal direction.
	 */
	public void setHashOffsetInNormalDir(double dX, double dY, double dZ){
		m_normalOffset.m_data[0] = dX;
		m_normalOffset.m_data[1] = dY;
		m_normalOffset.m_data[2] = dZ;
	}

	/**
	 *  Set hash offset in up direction.
	 */
	public void setHashOffsetInUpDir(double dX, double dY, double dZ){
		m_upOffset.m_data[0] = dX;
		m_upOffset.m_data[1] = dY;
		m_upOffset.m_data[2] = dZ;
	}
	/**
	 *  Check whether the ruler name is shown.
	 */
	public boolean isShowingRulerName() {
		return m_bShowRulerName;
	}
	/**
	 *  Shows or hides the ruler name.
	 */
	public void showRulerName(boolean bState) {
		m_bShowRulerName = bState;
	}

	public void setMinorHashSize(double from, double to, int dir) {

		if(dir == NORMAL_DIRECTION) {
			m_minorHashExtent[0] = from;
			m_minorHashExtent[1] = to;
		}
		if(dir == UP_VECTOR_DIRECTION) {
			m_minorHashExtent[2] = from;
			m_minorHashExtent[3] = to;
		}
	}

	/**
	 * Set the name of the ruler, aligned right and not shown.
	 * @param text name of the ruler.
	 */
	public void setRulerName(String text) {
		setRulerName(text,TITLE_ALIGN_RIGHT,false);
	}

	/**
	 * Set the name of the ruler, not shown.
	 * @param text name of the ruler.
	 * @param pos position of the name along the axis:
	 *            TITLE_ALIGN_LEFT, TITLE_ALIGN_RIGHT or TITLE_ALIGN_CENTER.
	 */
	public void setRulerName(String text, int pos) {
		setRulerName(text,pos,false);
	}

	/**
	 * Set the name of the ruler, aligned right.
	 * @param text name of the ruler.
	 * @param bShow whether to show the ruler name.
	 */
	public void setRulerName(String text, boolean bShow) {
		setRulerName(text,TITLE_ALIGN_RIGHT,bShow);
	}

	/**
	 * Set the name of the ruler.
	 * @param text name of the ruler.
	 * @param pos position of the name along the axis.
	 * @param bShow whether to show the ruler name.
	 */
	public void setRulerName(String text, int pos, boolean bShow){
		m_rulerName = text;
		m_rulerNamePos = pos;
		m_bShowRulerName = bShow;
		setName(m_rulerName);
	}

	public void setNormal(PdVector norm) {
		m_n.copy(norm);
		m_n.normalize();
	}
	public void setFixedHashing(double major, double minor) {
		// When the requested unit is within 0.5 of the current upper bound, the bound is first
		// raised to twice the unit.
		if(major >= m_majorHashUnits.getMax() -.5) m_majorHashUnits.setBounds(.1, 2.*major);
		if(minor >= m_minorHashUnits.getMax() -.5) m_minorHashUnits.setBounds(.1, 2.*minor);
		m_majorHashUnits.setValue(major);
		m_minorHashUnits.setValue(minor);

	}

	public boolean isShowingFixedMode() {
		return m_bFixedMode;
	}
	public void showFixedMode(boolean state) {
		m_bFixedMode = state;
	}

	public void setMinMax(double min, double max) {
		m_minMax.m_data[MIN] = min;
		m_minMax.m_data[MAX] = max;
	}

	protected void computeHashings() {

		// Compute major and minor hashings first as params of hashmarker.
		double min  = m_minMax.getEntry(MIN);
		double max  = m_minMax.getEntry(MAX);
		// An empty or inverted range leaves the previous geometry untouched.
		if(min >= max) return; // minimum >= maximum.

		int numMajor = 0;
		int numMinor = 0;

		if(m_bFixedMode) {
			double majorUnit = m_majorHashUnits.getValue();
			double minorUnit = m_minorHashUnits.getValue();

			if(m_bMajorMode) {
				numMajor  = hashInterval(numMajor, m_majorHashing, majorUnit,
				                             min, true, max, true);
				if(m_bMinorMode) {
					// Minors fill the stretch before the first major, then the stretch after the
					// last, then each gap between majors, so m_minorHashing is not sorted. The
					// defaults give -7.5, 7.5, -2.5, 2.5. The false flags keep minors off the
					// majors and the ruler ends.
					if(numMajor != 0) {
						numMinor = hashInterval(numMinor, m_minorHashing, minorUnit,
						                            min, false, m_majorHashing[0], false);
						numMinor = hashInterval(numMinor, m_minorHashing, minorUnit,
						                            m_majorHashing[numMajor-1], false, max, false);
						for(int i=1; i<numMajor; i++)
							numMinor = hashInterval(numMinor, m_minorHashing, minorUnit,
							                            m_majorHashing[i-1], false, m_majorHashing[i], false);
					}
					else numMinor  = hashInterval(numMinor, m_minorHashing, minorUnit,
					                                  min, true, max, true);
				}
			}
			else if(m_bMinorMode) {
				numMinor  = hashInterval(numMinor, m_minorHashing, minorUnit,
				                             min, true, max, true);
			}
		}
		else { 	// !fixed
			// In partitioned mode majors are computed even when m_bMajorMode is false, and they
			// include min and max themselves. With 5 hashings on -10..10 the step is 20/6, giving
			// 7 points from -10 to 10.
			numMajor  = partitionInterval(numMajor, m_majorHashing, 
			                                  m_numMajorHashings.getValue(), min, true, max, true);
			if(m_bMinorMode) {
				int numMinorHashings = m_numMinorHashings.getValue();
				// Each gap between majors gets numMinorHashings interior points, e.g. 2 points at
				// the thirds of the gap.
				for(int i=1; i<numMajor; i++)
					numMinor  = partitionInterval(numMinor, m_minorHashing, 
					                                  numMinorHashings, m_majorHashing[i-1], false, m_majorHashing[i], false);
			}
		}  

		// The polygon count must match exactly what the drawing steps below emit: axis, labels,
		// up-direction hashes, normal-direction hashes, name. A new drawing step needs a matching
		// term here, or polys and verts run out of range. With the defaults (fixed mode, -10..10,
		// units 5 and 2.5, normal direction, labels) there are 3 majors and 4 minors, so 1+7+3 =
		// 11 polygons and 22 vertices.
		int numPolys = 1; // First computing number of polygons
		if(m_bHashInNormalDir) numPolys += numMajor + numMinor;
		if(m_bHashInUpDir) numPolys += numMajor + numMinor;
		if(m_bShowLabels) numPolys += numMajor;
		if(m_bShowRulerName) numPolys += 1;
		// Every polygon is a two-vertex line, so polygon k always uses vertices 2k and 2k+1.
		int numVerts = 2*numPolys; // One line per polygon
		// Vertices and polygons are reused, so names are cleared first; otherwise a slot that held
		// a label or the ruler name would keep it.
		resetVertices();
		setNumVertices(numVerts);
		setNumPolygons(numPolys);

		PdVector[] verts = getVertices();
		PiVector[] polys = getPolygons();
		Color[] colors =getPolygonColors();

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);

		// Ruler axis
		PdVector v = m_v;
		int polyPos = 0;
		int vPos = 0;
		polys[polyPos].set(vPos, vPos+1);
		colors[polyPos++] = m_majorHashExtentColor;
		verts[vPos++].blendBase(m_origin,min,v);
		verts[vPos++].blendBase(m_origin,max,v);
		// Label points at the major hashings
		if(this.m_bShowLabels) {
			// Label polygons are degenerate: both vertices sit at the major hash on the axis, and
			// only the first carries the value, formatted with at most one fractional digit.
			for(int i=0; i<numMajor; i++){
				polys[polyPos].set(vPos,vPos+1);
				colors[polyPos++] = m_majorHashExtentColor;
				if (this.m_bShowLabels)
					verts[vPos].setName(nf.format(m_majorHashing[i]));
				verts[vPos++].blendBase(m_origin,m_majorHashing[i],v);
				verts[vPos++].blendBase(m_origin,m_majorHashing[i],v); 
			}
		}

		PdVector left = new PdVector(m_dim);
		PdVector right = new PdVector(m_dim);
		PdVector hashOrigin;

		// Major hash stripes in up direction
		if(m_bHashInUpDir) {
			hashOrigin = PdVector.addNew(m_origin,m_upOffset);
			// Stripe ends are the offset origin moved by the extent bounds along m_u; each stripe
			// is then placed at its hash parameter along the ruler.
			left.blendBase(hashOrigin, m_majorHashExtent[2], m_u);
			right.blendBase(hashOrigin, m_majorHashExtent[3], m_u);
			for(int i=0; i<numMajor; i++) {
				polys[polyPos].set(vPos,vPos+1);
				colors[polyPos++] = m_majorHashExtentColor;
				verts[vPos++].blendBase(left, m_majorHashing[i], v);
				verts[vPos++].blendBase(right, m_majorHashing[i], v);
			}

			// Minor hash stripes in up direction
			left.blendBase(hashOrigin, m_minorHashExtent[2], m_u);
			right.blendBase(hashOrigin, m_minorHashExtent[3], m_u);
			for(int i=0; i<numMinor; i++) {
				polys[polyPos].set(vPos,vPos+1);
				colors[polyPos++] = m_minorHashExtentColor;
				verts[vPos++].blendBase(left, m_minorHashing[i], v);
				verts[vPos++].blendBase(right, m_minorHashing[i], v);
			}
		}

		// Major hash stripes in normal direction
		if(m_bHashInNormalDir) {
			hashOrigin = PdVector.addNew(m_origin,m_normalOffset);
			left.blendBase(hashOrigin, m_majorHashExtent[0], m_n);
			right.blendBase(hashOrigin, m_majorHashExtent[1], m_n);
			for(int i=0; i<numMajor; i++) {
				polys[polyPos].set(vPos,vPos+1);
				colors[polyPos++] = m_majorHashExtentColor;
				verts[vPos++].blendBase(left, m_majorHashing[i], v);
				verts[vPos++].blendBase(right, m_majorHashing[i], v);
			}

			// Minor hash stripes in normal direction
			left.blendBase(hashOrigin, m_minorHashExtent[0], m_n);
			right.blendBase(hashOrigin, m_minorHashExtent[1], m_n);
			for(int i=0; i<numMinor; i++) {
				polys[polyPos].set(vPos,vPos+1);
				colors[polyPos++] = m_minorHashExtentColor;
				verts[vPos++].blendBase(left, m_minorHashing[i], v);
				verts[vPos++].blendBase(right, m_minorHashing[i], v);
			}
		}

		// Display ruler axis name.
		if (m_bShowRulerName){
			double alignPos = min;
			switch (m_rulerNamePos) {
			case TITLE_ALIGN_LEFT  : alignPos=min; break;
			case TITLE_ALIGN_CENTER: alignPos=(min+max)/2.0; break;
			case TITLE_ALIGN_RIGHT : alignPos=max; break;
			}
			// This is the last step, so polyPos is not advanced. The name goes on the polygon, and
			// both vertices coincide at min, the midpoint or max. Any other m_rulerNamePos falls
			// back to min.
			polys[polyPos].set(vPos,vPos+1);
			colors[polyPos] = m_majorHashExtentColor;
			getPolygon(polyPos).setName(m_rulerName);
			verts[vPos].blendBase(m_origin, alignPos, v);
			verts[vPos+1].copy(verts[vPos]);
		}
	}

	/**
	 * Get the number of sub-partitions in minor setting.
	 */  
	public int getNumMinorPartitions() {
		return m_numMinorHashings.getValue();
	}

	/**
	 * Besides resetting the extents, this shows hashes only in the chosen direction; any other dir
	 * changes nothing.
	 */
	public void setDefaultHashSizes(int dir) {
		if(dir == NORMAL_DIRECTION) {
			m_majorHashExtent[0] = 0.;
			m_majorHashExtent[1] = m_defhMajor;
			m_minorHashExtent[0] = 0.;
			m_minorHashExtent[1] = m_defhMinor;
			m_bHashInNormalDir = true;
			m_bHashInUpDir = false;
		}

		if(dir == UP_VECTOR_DIRECTION) {
			m_majorHashExtent[2] = 0.;
			m_majorHashExtent[3] = m_defhMajor;
			m_minorHashExtent[2] = 0.;
			m_minorHashExtent[3] = m_defhMinor;
			m_bHashInNormalDir = false;
			m_bHashInUpDir = true;
		}
	}

	public void init() {
		super.init();
		setDimOfPolygons(2);
		m_bHashInNormalDir = m_defbHashInNormalDir;
		m_bHashInUpDir = m_defbHashInUpDir;
		m_bMajorMode = true;
		m_bMinorMode = true;
		m_bFixedMode = true;
		m_bShowLabels = true;
		m_bShowRulerName = false;
		m_majorHashExtent[0] = 0.;
		m_majorHashExtent[1] = m_defhMajor;
		m_majorHashExtent[2] = 0.;
		m_majorHashExtent[3] = m_defhMajor;
		m_minorHashExtent[0] = 0.;
		m_minorHashExtent[1] = m_defhMinor;
		m_minorHashExtent[2] = 0.;
		m_minorHashExtent[3] = m_defhMinor;
		m_majorHashExtentColor = m_defhMajorColor;
		m_minorHashExtentColor = m_defhMinorColor;
		m_numMajorHashings.setDefValue(m_defNumMajorHashings);
		m_numMajorHashings.init();
		m_numMinorHashings.setDefValue(m_defNumMinorHashings);
		m_numMinorHashings.init();
		m_majorHashUnits.setDefValue(m_defMajorHashUnit);
		m_majorHashUnits.init();
		m_minorHashUnits.setDefValue(m_defMinorHashUnit);
		m_minorHashUnits.init();
		m_minMax.m_data[MIN]= m_defMin;
		m_minMax.m_data[MAX] = m_defMax;

		showIndices(true);
		showVertices(true);
		setGlobalVertexSize(0.);
		setGlobalPolygonSize(1.);
		setDefaultLabelEnabled(false);
		showPolygons(true);
		showPolygonColors(true);
		assurePolygonColors();  
	}

	/**
	 * Set end point of ruler.
	 */
	public void setEndPoint(PdVector end, PdVector refpt) {
		// This uses the current origin, so setOrigin must be called first. The parameter range
		// becomes 0 to the distance between origin and end.
		this.setDirection(PdVector.subNew(end, m_origin));
		m_minMax.setEntry(MIN,0.);
		m_minMax.setEntry(MAX,PdVector.dist(end, m_origin));
		if(end.getSize() == 3) {
			// In 3D the normal is perpendicular to refpt and the ruler direction; the cross
			// product is zero when they are parallel.
			this.setNormal(PdVector.crossNew(refpt,this.m_v));
		}
			else if(Math.abs(this.m_v.m_data[1]) < 0.001)
				this.setNormal(new PdVector(this.m_v.m_data[2],0,this.m_v.m_data[0]));
			else if(Math.abs(this.m_v.m_data[0]) < 0.001)
				this.setNormal(new PdVector(0,-this.m_v.m_data[2],this.m_v.m_data[1]));
			else if(Math.abs(this.m_v.m_data[2]) < 0.001)
				this.setNormal(new PdVector(-this.m_v.m_data[1],this.m_v.m_data[0],0));
			else this.setNormal(new PdVector(0,0,1));
	}

	/**
	 * Add the multiples of unit lying strictly inside (min, max) to toFill,
	 * starting at index count and stopping when the array is full. The flags
	 * start and end choose how the first and last multiple are rounded.
	 * Returns the new number of entries in toFill.
	 */
	protected static int  hashInterval(int count, double[] toFill, 
	                                    double unit,
	                                    double min, 
	                                    boolean start,
	                                    double max,
	                                    boolean end) 
	{ 
		double eps = 1.e-7;
		double u= start 
		? unit*Math.ceil(min/unit)
		: unit*Math.floor((min+unit)/unit);
		double v = end
		? unit*Math.floor(max/unit)
		:unit*Math.ceil((max-unit)/unit);

		if(Math.abs(u-min) < eps) u+= unit;
		if(Math.abs(v-max) < eps) v-= unit;
		// eps keeps a last multiple that repeated addition overshoots slightly. The length check
		// silently drops hashes once the 1000-entry arrays are full.
		for(double next=u; next<=v+eps && count < toFill.length; next +=unit) {
			toFill[count++] = next;
		}
		return count;
	}

	/**
	 * Split (min, max) into numDivisions+1 equal parts and add the partition
	 * points to toFill, starting at index count and stopping when the array is
	 * full. The flags start and end tell whether min and max are included.
	 * Returns the new number of entries in toFill.
	 */
	protected int partitionInterval(int count, double[] toFill, int numDivisions,
	                                    double min, 
	                                    boolean start,
	                                    double max,
	                                    boolean end) 
	{
		double eps = 1.e-7;    
		// numDivisions counts interior points, so the interval splits into numDivisions+1 pieces.
		// When start and end are true, both ends are added as well.
		double unit = (max-min)/(numDivisions+1);
		double u=min;
		double v=max;

		if(!start) u+= unit;
		if(!end) v-= unit;
		for(double next=u; next<=v+eps && count < toFill.length; next +=unit){
			toFill[count++] = next;
		}
		return count;
	}

	public void setHashLabel(int dX, int dY, int dZ, int textAlignment) {
		setLabelAttribute(0, dX, dY, dZ, textAlignment, 1);
	}
	/**
	 * Sets the ruler direction in world coordinates
	 */
	public void setDirection(PdVector v) {
		m_v.copy(v);
		m_v.normalize();
	}
}
