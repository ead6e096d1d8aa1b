/*
 * Builds three rulers for x, y and z and positions them as one geometry that draws Cartesian axes
 * with hash marks, grids, labels and titles. A caller passes a bounding box and a view direction
 * to configure, which may also rescale the hash spacing when auto configuration is on. Calling
 * update(this) runs constructAxes, which clears the hash offsets, applies the grid flags and, by
 * mode, calls modeCentral, modeCorner or modeBoundingBox; then each ruler is updated. The six
 * flags in m_showHashingFlags are state shared by all the mode methods and by
 * setHashingsForUninvolvedAxes. The four numeric parameters send their edits back through update,
 * which pushes them to every ruler and rebuilds.
 */
package jv.thirdParty.ruler;

import java.util.Enumeration;

import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

/**
 * This class is made for drawing Cartesian axes nicely with numbers hashed
 * on them.
 * 
 */
public final class PgAxes extends PgGeometry {

    /**
     * The nine values accepted by setMode and dispatched in constructAxes; the three 3D modes keep
     * all axes visible, and any value outside 0..8 falls to the default case, which behaves like
     * AXES_3DCENTRAL.
     */
    public static final int AXES_3DCENTRAL     = 0;
    public static final int AXES_3DCORNER      = 1; 
    public static final int AXES_3DBOUNDINGBOX = 2;

    /**
     * Center variants hide the axis not named, build with modeCentral, then overwrite every title
     * alignment with stdAlignmnt.
     */
    public static final int AXES_2DXY_CENTER   = 3; 
    public static final int AXES_2DYZ_CENTER   = 4; 
    public static final int AXES_2DZX_CENTER   = 5;

    /**
     * Corner variants do the same as the center variants but build with modeCorner.
     */
    public static final int AXES_2DXY_CORNER   = 6; 
    public static final int AXES_2DYZ_CORNER   = 7; 
    public static final int AXES_2DZX_CORNER   = 8;

/********** begin: predefined constants **********/

    // Axes in normal direction
    protected final int XN = 0;
    // Axes in up-up direction
    protected final int XUP = 1;
    // Axes in normal direction
    protected final int YN = 2;
    // Axes in up-up direction
    protected final int YUP = 3;
    // Axes in normal direction
    protected final int ZN = 4;
    // Axes in up-up direction
    protected final int ZUP = 5;
    // Integer representation of minimumun end
    protected final int MIN = 0;
    // Integer representation of maximum end
    protected final int MAX = 1;
    // Integer representation of x direction
    protected final int X = 0;
    // Integer representation of y direction
    protected final int Y = 1;
    // Integer representation of z direction
    protected final int Z = 2;
    // Integer representation of outward normal side
    protected final int N = 0;
    // Integer representation of up-up side
    protected final int U = 1;
    // Integer representation of inward normal side
    protected final int NEGN = -1;
    // Integer representation of down-down side
    protected final int NEGU = -2;
    // Default scale of axes
    protected final double defScale=5.;
    // Constant for making the offset in hashings
    protected final int xoff=7;
    // Constant for making the offset in hashings
    protected final int yoff=3;
    // Standard alignment of titles, names of axes 
    protected final int[] stdAlignmnt={PgRuler.TITLE_ALIGN_RIGHT,0,xoff,yoff};
    // Flags for the hashing directions that form the grids
    protected boolean[] m_showHashingFlags=new boolean[6];
    
/********** end: predefined constants **********/

/********** begin: Subobjects of this class **********/
    /**
     * Boolean flag to switch between auto and indexed mode.
     */
    protected boolean m_bFixedMode;
    /**
     * Boolean flag for showing all major hashings.
     */
    protected boolean m_bShowAllMajors;
    /**
     * Boolean flag for showing all minor hashings.
     */
    protected boolean m_bShowAllMinors;
    /**
     * Boolean flag to show labels.
     */
    protected boolean m_bShowLabels;
    /**
     * Boolean flag to show title.
     */
    protected boolean m_bShowTitles;
    /**
     * Parameter to specify number of major hashing partitions.
     */
    protected PuInteger m_numMajorHashings;
    /**
     * Parameter to specify number of minor hashing partitions.
     */
    protected PuInteger m_numMinorHashings;
    /**
     * Parameter to specify spacing of major hashing units.
     */
    protected PuDouble  m_majorHashUnits;
    /**
     * Parameter to specify spacing of minor hashing units.
     */
    protected PuDouble  m_minorHashUnits;
    /**
     * Bounding box, affected axes.
     */
    protected PdVector[] m_bndBox;
    /**
     * Viewing direction of the camera.
     */
    protected PdVector m_viewVect;
    /**
     * Array of drawn axes.
     */
    protected PgRuler[] m_axis;
    /**
     * The number of drawn axes.
     */
    protected int       m_numAxis;

    /**
     * The x-axis
     */
    protected PgRuler  m_xaxis;

    /**
     * The y-axis
     */
    protected PgRuler  m_yaxis;

    /**
     * The z-axis
     */
    protected PgRuler  m_zaxis;

    /**
     * Current mode of the axes.
     */
    protected int      m_mode;

    /**
     * A base scales of x,y,z.
     */
    protected double    m_scale;

    /**
     * Automatic data configuration flag. 
     */
    protected boolean   m_bAutoConfigure;

    /**
     * Default titles of the axes.
     */
    private String[] m_defAxisLabel = {"x", "y", "z"};

/********** end: Subobjects of this class **********/

   public boolean isShowingXYGrid(){
      // An xy grid counts as shown only when both the x ruler's normal-side flag and the y ruler's
      // up-side flag are set; either flag alone returns false.
      if(m_showHashingFlags[XN] && m_showHashingFlags[YUP]) 
         return true;
      else
         return false;
   }

   /**
    * The yz grid pairs the y ruler's normal side with the z ruler's up side.
    */
   public boolean isShowingYZGrid(){
      if(m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) 
         return true;
      else
         return false;
   }

   /**
    * The zx grid pairs the z ruler's normal side with the x ruler's up side, so XUP belongs to
    * this grid and not to the xy grid.
    */
   public boolean isShowingZXGrid(){
      if(m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) 
         return true;
      else
         return false;
   }

   /**
    * Sets both flags of the pair together; nothing is redrawn here, the flags are read at the next
    * constructAxes run through update(this).
    */
   public void showXYGrid(boolean bShow){
      m_showHashingFlags[XN]=bShow;
      m_showHashingFlags[YUP]=bShow;
   }

   public void showYZGrid(boolean bShow){
      m_showHashingFlags[YN]=bShow;
      m_showHashingFlags[ZUP]=bShow;
   }

   public void showZXGrid(boolean bShow){
      m_showHashingFlags[ZN]=bShow;
      m_showHashingFlags[XUP]=bShow;
   }

   public boolean isShowingMinorHashings(){return m_bShowAllMinors;}

  /**
   * Shows or hides minor hashings on all axes.
   */
   public void showMinorHashings(boolean bShow){
      // Pushes the value to each of the m_numAxis rulers first, then caches it so
      // isShowingMinorHashings reports the same state the rulers hold.
      for (int i=0; i<m_numAxis; i++) m_axis[i].showMinorHashings(bShow);
      m_bShowAllMinors = bShow;
   }

   public boolean isShowingTitles(){return m_bShowTitles;}
   
  /**
   * Show titles.
   */
   public void showTitles(boolean bShow){
      // Titles are the ruler names, so hiding them here hides the x, y and z names set by
      // setTitles.
      for (int i=0; i<m_numAxis; i++) m_axis[i].showRulerName(bShow);
      m_bShowTitles = bShow;
   }

   public boolean isShowingLabels(){return m_bShowLabels;}

   public void showLabels(boolean bShow){
      for (int i=0; i<m_numAxis; i++) m_axis[i].showLabels(bShow);
      m_bShowLabels = bShow;
   }
   
  /**
   * Returns whether major hashings are shown.
   */
   public boolean isShowingMajorHashings(){return m_bShowAllMajors;}
   
  /**
   * Shows all major hashings.
   */
   public void showMajorHashings(boolean bShow){
      for (int i=0; i<m_numAxis; i++) m_axis[i].showMajorHashings(bShow);
      m_bShowAllMajors=bShow;
   }

  /**
   * Show hashings in the same spacing as they are appears in indexed mode.
   * Parameters of frequency of the appearance and 
   * spacing of hashings are ignored if true.
   */
   public void showFixedMode(boolean bShow){
      // Only the flag is forwarded; the spacing and partition parameters stay stored and apply
      // again when fixed mode is turned off on the rulers.
      for (int i=0; i<m_numAxis; i++) m_axis[i].showFixedMode(bShow);
      m_bFixedMode=bShow;
   }
/**
 * Set number of major and minor hashings.
 * @arg majorPartitions integer specifying number of major hashings
 * @arg minorParatitons integer specifying number of minor hashings
 */
   public void setPartitionedHashing(int majorPartitions, int minorPartitions) {
      // All rulers get the same partition counts; update calls this when either integer parameter
      // changes and then rebuilds with update(this).
      for (int i=0; i<m_numAxis; i++)
         m_axis[i].setPartitionedHashing(majorPartitions,minorPartitions);

      // Mirrors the counts into the parameters so their stored values match the rulers.
      m_numMajorHashings.setValue(majorPartitions);
      m_numMinorHashings.setValue(minorPartitions);
   }

/**
 * Set the spacing of major and minor hashings associated with this size.
 * @arg majorSize size of major spacing.
 * @arg minorSize size of minor spacing.
 */
   public void setFixedHashings(double majorSize, double minorSize) {
      // Every ruler gets the same spacing before the parameters are adjusted.
      for (int i=0; i<m_numAxis; i++) 
         m_axis[i].setFixedHashing(majorSize,minorSize);
      
      // Widens the upper bound when the size comes within 0.5 of it, so the value stored below
      // sits under the new maximum; with a maximum of 60 and majorSize 59.6, 59.6 >= 59.5 gives
      // bounds (0.1, 119.2).
      if(majorSize >= m_majorHashUnits.getMax()-.5) 
          m_majorHashUnits.setBounds(.1,2*majorSize);
      if(minorSize >= m_minorHashUnits.getMax()-.5) 
          m_minorHashUnits.setBounds(.1,2*minorSize);

      m_majorHashUnits.setValue(majorSize);
      m_minorHashUnits.setValue(minorSize);
   }

/**
 * Function that finds the minimum positive number in the set of 
 * three real numbers given as arguments of fuction. If no number 
 * is positive, it returns the third one.
 */
   private double nonZeroMin(double r0, double r1, double r2){
      // Double.MAX_VALUE acts as the marker for no positive value found yet.
      double r=Double.MAX_VALUE;
      
      // Only strictly positive values compete, so a zero extent along a flat axis is skipped; for
      // (0, 3, 2) the result is 2.
      if(r0>0. && r0<r) r=r0;
      if(r1>0. && r1<r) r=r1;
      if(r2>0. && r2<r) r=r2;
      
      // When none is positive the third argument is returned as is; for (0, 0, -1) the result is
      // -1.
      if(r==Double.MAX_VALUE) r=r2;
      
      return r;
   }

/**
 * Function that finds the maximum number in the set of 
 * three real numbers given as arguments of fuction. 
 */
   private double nonZeroMax(double r0, double r1, double r2){
      // A plain maximum: zero and negative values take part too, so (2, -1, 0) gives 2.
      return Math.max(Math.max(r0,r1),r2);
   }

// constructors
   public PgAxes(int dim) { 
   
      super(dim);

      setTag(7);
      setName("Axes");
      
      // The default view looks along negative z; configure replaces it.
      m_viewVect   = new PdVector(0.,0.,-1.);      
      // Index MIN (0) holds the box's minimum corner and MAX (1) its maximum, each with three
      // entries that stay zero until configure copies a box in.
      m_bndBox     = new PdVector[2];
      m_bndBox[0]  = new PdVector(3); 
      m_bndBox[1]  = new PdVector(3); 
      PdVector vx  = new PdVector(1.,0.,0.);
      PdVector vy  = new PdVector(0.,1.,0.);
      PdVector vz  = new PdVector(0.,0.,1.);
      // Each ruler gets its own direction plus the next axis in cyclic order, x with y, y with z,
      // z with x, matching the grid pairs used by the flags.
      m_xaxis = new PgRuler(vx,vy);
      m_yaxis = new PgRuler(vy,vz);
      m_zaxis = new PgRuler(vz,vx);
      m_numAxis=3;
      // The array is indexed by X, Y and Z, so a loop index i also selects box entry getEntry(i)
      // for the same axis.
      m_axis  = new PgRuler[m_numAxis];
      m_axis[X]=m_xaxis;
      m_axis[Y]=m_yaxis;
      m_axis[Z]=m_zaxis;

      // Each parameter gets this geometry as parent; update recognises these four objects as
      // owners and applies their values.
      m_majorHashUnits  = new PuDouble ("Major Units",this);
      m_minorHashUnits  = new PuDouble ("Minor Units",this);
      m_numMajorHashings = new PuInteger("Major Hashings",this);
      m_numMinorHashings = new PuInteger("Minor Hashings",this);
      // init must run after the rulers and parameters exist, since it calls into all of them.
      init();
   }

   /**
    * Places the three rulers along edges of the bounding box, choosing the edges from the signs of
    * the view vector's x and y entries, so each of the four quadrants takes its own branch and
    * returns.
    */
   protected void modeBoundingBox() {
      // Ruler ranges come from the box entries of the matching axis.
      for (int i=0; i<m_numAxis; i++)
         m_axis[i].setMinMax(m_bndBox[MIN].getEntry(i),
                             m_bndBox[MAX].getEntry(i));
      // The extents below are read back from the rulers after setMinMax rather than from the box
      // directly.
      double vxmin=m_xaxis.getMinParameter();
      double vxmax=m_xaxis.getMaxParameter();
      double vymin=m_yaxis.getMinParameter();
      double vymax=m_yaxis.getMaxParameter();
      double vzmin=m_zaxis.getMinParameter();
      double vzmax=m_zaxis.getMaxParameter();

      // Grid hash lengths run from 0 to the full extent of the paired axis, so grid lines cross
      // the whole box face.
      if(m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
         m_xaxis.setMinorHashSize(0.,vymax-vymin,N);
         m_yaxis.setMinorHashSize(0.,vxmax-vxmin,U);
         m_xaxis.setMajorHashSize(0.,vymax-vymin,N);
         m_yaxis.setMajorHashSize(0.,vxmax-vxmin,U);
      }

      if(m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) {
         m_yaxis.setMinorHashSize(0.,vzmax-vzmin,N);
         m_zaxis.setMinorHashSize(0.,vymax-vymin,U);
         m_yaxis.setMajorHashSize(0.,vzmax-vzmin,N);
         m_zaxis.setMajorHashSize(0.,vymax-vymin,U);
      }

      if(m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) {
         m_zaxis.setMinorHashSize(0.,vxmax-vxmin,N);
         m_xaxis.setMinorHashSize(0.,vzmax-vzmin,U);
         m_zaxis.setMajorHashSize(0.,vxmax-vxmin,N);
         m_xaxis.setMajorHashSize(0.,vzmax-vzmin,U);
      }

      // labelOffset is 2 * ceil(5.0) = 10, used as the title offset in every branch below.
      int labelOffset=new Double(2.*Math.ceil(defScale)).intValue();

      double vx=m_viewVect.getEntry(X);
      double vy=m_viewVect.getEntry(Y);
      m_viewVect.getEntry(Z);
      
      // Zero counts as non-positive, so the default view (0, 0, -1) takes this first branch.
      if(vx<=0. && vy<=0.){
         // Each ruler's own coordinate is 0 in its origin because its extent comes from setMinMax;
         // here x runs along the edge at y max and z min, y along x max and z min, and z up the
         // edge at x max and y min.
         m_xaxis.setOrigin(new PdVector(0.,m_bndBox[MAX].getEntry(Y),
                                          m_bndBox[MIN].getEntry(Z)));
         m_yaxis.setOrigin(new PdVector(m_bndBox[MAX].getEntry(X),0.,
                                          m_bndBox[MIN].getEntry(Z)));
         m_zaxis.setOrigin(new PdVector(m_bndBox[MAX].getEntry(X),
                                          m_bndBox[MIN].getEntry(Y),0.));
         m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,0   ,labelOffset,labelOffset);
         m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,2,-labelOffset,labelOffset);
         m_zaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,2,-labelOffset,labelOffset);

         if(m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
            // With the x ruler on the y max edge its normal-side grid is shifted by minus the y
            // extent, and the y ruler on the x max edge by minus the x extent.
            m_xaxis.setHashOffsetInNormalDir(0.,-(vymax-vymin),0.);
            m_yaxis.setHashOffsetInUpDir(-(vxmax-vxmin),0.,0.);
         }
         if(m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) {
            m_zaxis.setHashOffsetInNormalDir(-(vxmax-vxmin),vymax-vymin,0.);
         }

         // Axes with neither grid flag then get short ticks, on the sides chosen for this
         // placement.
         setHashingsForUninvolvedAxes(NEGN,NEGU,U);

         // Returning keeps the later branches from overwriting this placement.
         return;
      }
      
      // View with non-positive x and positive y: x at y min, y at x max, z on the edge at x min
      // and y min.
      if(vx<=0. && vy> 0.){
         m_xaxis.setOrigin(new PdVector(0.,m_bndBox[MIN].getEntry(Y),
                                          m_bndBox[MIN].getEntry(Z)));
         m_yaxis.setOrigin(new PdVector(m_bndBox[MAX].getEntry(X),0.,
                                          m_bndBox[MIN].getEntry(Z)));
         m_zaxis.setOrigin(new PdVector(m_bndBox[MIN].getEntry(X),
                                          m_bndBox[MIN].getEntry(Y),0.));
         m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,2,-labelOffset,labelOffset);
         m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,0   ,labelOffset,labelOffset);
         m_zaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,2,-labelOffset,labelOffset);
         
         if(m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
            m_yaxis.setHashOffsetInUpDir(-(vxmax-vxmin),0.,0.);
         }
         if(m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) {
            m_zaxis.setHashOffsetInUpDir(vxmax-vxmin,0.,0.);
         }

         setHashingsForUninvolvedAxes(N,NEGU,N);

         return;
      }
      
      // View with positive x and non-positive y: x at y max, y at x min, z on the edge at x max
      // and y max.
      if(vx> 0. && vy<=0.){
         m_xaxis.setOrigin(new PdVector(0.,m_bndBox[MAX].getEntry(Y),
                                          m_bndBox[MIN].getEntry(Z)));
         m_yaxis.setOrigin(new PdVector(m_bndBox[MIN].getEntry(X),0.,
                                          m_bndBox[MIN].getEntry(Z)));
         m_zaxis.setOrigin(new PdVector(m_bndBox[MAX].getEntry(X),
                                          m_bndBox[MAX].getEntry(Y),0.));
         m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,2,-labelOffset,labelOffset);
         m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,0   ,labelOffset,labelOffset);
         m_zaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,2,-labelOffset,labelOffset);

         if(m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
            m_xaxis.setHashOffsetInNormalDir(0.,-(vymax-vymin),0.);
         }
         if(m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) {
            m_zaxis.setHashOffsetInNormalDir(-(vxmax-vxmin),0.,0.);
         }
         if(m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) {
            // The z ruler sits at x max and y max here, so its up-side grid is shifted back by
            // both the x and the y extent.
            m_zaxis.setHashOffsetInUpDir(-(vxmax-vxmin),-(vymax-vymin),0.);
         }

         setHashingsForUninvolvedAxes(NEGN,U,NEGN);

         return;
      }

      // Remaining case, positive x and y: x at y min, y at x min, z on the edge at x min and y
      // max.
      m_xaxis.setOrigin(new PdVector(0.,m_bndBox[MIN].getEntry(Y),
                                       m_bndBox[MIN].getEntry(Z)));
      m_yaxis.setOrigin(new PdVector(m_bndBox[MIN].getEntry(X),0.,
                                       m_bndBox[MIN].getEntry(Z)));
      m_zaxis.setOrigin(new PdVector(m_bndBox[MIN].getEntry(X),
                                       m_bndBox[MAX].getEntry(Y),0.));

      m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,0,labelOffset,labelOffset);
      m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,2,-labelOffset,labelOffset);
      m_zaxis.setNameAlignment(PgRuler.TITLE_ALIGN_CENTER,2,-labelOffset,labelOffset);
 
      if(m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) {
         m_zaxis.setHashOffsetInNormalDir(0.,-(vymax-vymin),0.);
      }
      if(m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) {
         m_zaxis.setHashOffsetInUpDir(0.,-(vymax-vymin),0.);
      }

      setHashingsForUninvolvedAxes(N,U,NEGU);

   }

   /**
    * Puts all three rulers at the world origin with ranges from the box, sets grid sizes, then
    * aligns titles by view quadrant.
    */
   protected void modeCentral() {
      for (int i=0; i<m_numAxis; i++){
         m_axis[i].setOrigin(new PdVector(0.,0.,0.));
         m_axis[i].setMinMax(m_bndBox[MIN].getEntry(i),
                             m_bndBox[MAX].getEntry(i));
      }
      
      if(m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
         // Unlike the box and corner modes, the grid size here passes the paired ruler's maximum
         // and minimum parameters in that order instead of 0 and the extent.
         m_xaxis.setMinorHashSize(m_yaxis.getMaxParameter(),
                                  m_yaxis.getMinParameter(),N);
         m_yaxis.setMinorHashSize(m_xaxis.getMaxParameter(),
                                  m_xaxis.getMinParameter(),U);

         m_xaxis.setMajorHashSize(m_yaxis.getMaxParameter(),
                                  m_yaxis.getMinParameter(),N);
         m_yaxis.setMajorHashSize(m_xaxis.getMaxParameter(),
                                  m_xaxis.getMinParameter(),U);
      }

      if(m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) {
         m_yaxis.setMinorHashSize(m_zaxis.getMaxParameter(),
                                  m_zaxis.getMinParameter(),N);
         m_zaxis.setMinorHashSize(m_yaxis.getMaxParameter(),
                                  m_yaxis.getMinParameter(),U);

         m_yaxis.setMajorHashSize(m_zaxis.getMaxParameter(),
                                  m_zaxis.getMinParameter(),N);
         m_zaxis.setMajorHashSize(m_yaxis.getMaxParameter(),
                                  m_yaxis.getMinParameter(),U);
      }

      if(m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) {
         m_zaxis.setMinorHashSize(m_xaxis.getMaxParameter(),
                                  m_xaxis.getMinParameter(),N);
         m_xaxis.setMinorHashSize(m_zaxis.getMaxParameter(),
                                  m_zaxis.getMinParameter(),U);
         m_zaxis.setMajorHashSize(m_xaxis.getMaxParameter(),
                                  m_xaxis.getMinParameter(),N);
         m_xaxis.setMajorHashSize(m_zaxis.getMaxParameter(),
                                  m_zaxis.getMinParameter(),U);
      }

      double vx=m_viewVect.getEntry(X);
      double vy=m_viewVect.getEntry(Y);
      double vz=m_viewVect.getEntry(Z);
      // Only the x and y titles depend on the quadrant; a zero entry counts as non-positive as in
      // the other modes.
      if(vx<=0. && vy<=0.){
         m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,2,-xoff,yoff);
         m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,0   ,xoff,yoff);
      }else if(vx<=0. && vy> 0.){
         m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,0   ,xoff,yoff);
         m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_LEFT,2,-xoff,yoff);
      }else if(vx> 0. && vy<=0.){
         m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_LEFT,0   ,xoff,yoff);
         m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,2,-xoff,yoff);
      }else{
         m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_LEFT,2,-xoff,yoff);
         m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_LEFT,0,xoff,yoff);
      }
      // the z title moves when the view comes from positive z
      if(vz>0.)
         m_zaxis.setNameAlignment(PgRuler.TITLE_ALIGN_LEFT,0,-yoff,14);
      else
         m_zaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,0,-yoff,-xoff);
      
      // Axes without grid flags get ticks on the normal side for x and z and the up side for y.
      setHashingsForUninvolvedAxes(N,U,N);
 
   }

   /**
    * Places all three rulers so they meet at one corner of the box at z min, the corner chosen
    * from the signs of the view vector's x and y entries; hash offsets are set only in branches
    * where a ruler sits on a maximum edge.
    */
   protected void modeCorner() {
      for (int i=0; i<m_numAxis; i++)
         m_axis[i].setMinMax(m_bndBox[MIN].getEntry(i),
                             m_bndBox[MAX].getEntry(i));
 
      double vxmin=m_xaxis.getMinParameter();
      double vxmax=m_xaxis.getMaxParameter();
      double vymin=m_yaxis.getMinParameter();
      double vymax=m_yaxis.getMaxParameter();
      double vzmin=m_zaxis.getMinParameter();
      double vzmax=m_zaxis.getMaxParameter();

      if(m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
         m_xaxis.setMinorHashSize(0.,vymax-vymin,N);
         m_yaxis.setMinorHashSize(0.,vxmax-vxmin,U);
         m_xaxis.setMajorHashSize(0.,vymax-vymin,N);
         m_yaxis.setMajorHashSize(0.,vxmax-vxmin,U);
      }

      if(m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) {
         m_yaxis.setMinorHashSize(0.,vzmax-vzmin,N);
         m_zaxis.setMinorHashSize(0.,vymax-vymin,U);
         m_yaxis.setMajorHashSize(0.,vzmax-vzmin,N);
         m_zaxis.setMajorHashSize(0.,vymax-vymin,U);
      }

      if(m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) {
         m_zaxis.setMinorHashSize(0.,vxmax-vxmin,N);
         m_xaxis.setMinorHashSize(0.,vzmax-vzmin,U);
         m_zaxis.setMajorHashSize(0.,vxmax-vxmin,N);
         m_xaxis.setMajorHashSize(0.,vzmax-vzmin,U);
      }

      double vx=m_viewVect.getEntry(X);
      double vy=m_viewVect.getEntry(Y);

      // Both non-positive: the rulers meet at (x min, y min, z min), so no grid offset is needed.
      if(vx<=0. && vy<=0.){
      // bottom-rear
         m_xaxis.setOrigin(new PdVector(0.,m_bndBox[MIN].getEntry(Y),
                                          m_bndBox[MIN].getEntry(Z)));
         m_yaxis.setOrigin(new PdVector(m_bndBox[MIN].getEntry(X),0.,
                                          m_bndBox[MIN].getEntry(Z)));
         m_zaxis.setOrigin(new PdVector(m_bndBox[MIN].getEntry(X),
                                          m_bndBox[MIN].getEntry(Y),0.));
         m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,1,-xoff,yoff);
         m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,0   ,xoff,yoff);
         m_zaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,0,-yoff,-xoff);

         setHashingsForUninvolvedAxes(N,U,U);

         return;
      }
      
      // Meeting corner at (x min, y max, z min); the x ruler on the y max edge shifts its normal
      // grid back by the y extent.
      if(vx<=0. && vy> 0.){
      // top-rear
         m_xaxis.setOrigin(new PdVector(0.,m_bndBox[MAX].getEntry(Y),
                                          m_bndBox[MIN].getEntry(Z)));
         m_yaxis.setOrigin(new PdVector(m_bndBox[MIN].getEntry(X),0.,
                                          m_bndBox[MIN].getEntry(Z)));
         m_zaxis.setOrigin(new PdVector(m_bndBox[MIN].getEntry(X),
                                          m_bndBox[MAX].getEntry(Y),0.));
         m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,0,xoff,yoff);
         m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_LEFT   ,1,-xoff,yoff);
         m_zaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,0,-yoff,-xoff);

         if(m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
            m_xaxis.setHashOffsetInNormalDir(0.,-(vymax-vymin),0.);
         }
         if(m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) {
            m_zaxis.setHashOffsetInUpDir(0.,-(vymax-vymin),0.);
         }

         setHashingsForUninvolvedAxes(NEGN,U,N);

         return;
      }
      
      // Meeting corner at (x max, y min, z min); rulers on the x max edge shift their grids back
      // by the x extent.
      if(vx> 0. && vy<=0.){
      // bottom-front
         m_xaxis.setOrigin(new PdVector(0.,m_bndBox[MIN].getEntry(Y),
                                          m_bndBox[MIN].getEntry(Z)));
         m_yaxis.setOrigin(new PdVector(m_bndBox[MAX].getEntry(X),0.,
                                          m_bndBox[MIN].getEntry(Z)));
         m_zaxis.setOrigin(new PdVector(m_bndBox[MAX].getEntry(X),
                                          m_bndBox[MIN].getEntry(Y),0.));
         m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_LEFT,0,xoff,yoff);
         m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,1   ,-xoff,yoff);
         m_zaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,0,-yoff,-xoff);

         if(m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
            m_yaxis.setHashOffsetInUpDir(-(vxmax-vxmin),0.,0.);
         }
         if(m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) {
            m_zaxis.setHashOffsetInNormalDir(-(vxmax-vxmin),0.,0.);
         }

         setHashingsForUninvolvedAxes(N,NEGU,NEGN);

         return;
      }
      
      // top-front
      m_xaxis.setOrigin(new PdVector(0.,m_bndBox[MAX].getEntry(Y),
                                       m_bndBox[MIN].getEntry(Z)));
      // With positive x and y the corner is (x max, y max, z min), so grids are shifted back along
      // both x and y.
      m_yaxis.setOrigin(new PdVector(m_bndBox[MAX].getEntry(X),0.,
                                       m_bndBox[MIN].getEntry(Z)));
      m_zaxis.setOrigin(new PdVector(m_bndBox[MAX].getEntry(X),
                                       m_bndBox[MAX].getEntry(Y),0.));
      m_xaxis.setNameAlignment(PgRuler.TITLE_ALIGN_LEFT,1,-xoff,yoff);
      m_yaxis.setNameAlignment(PgRuler.TITLE_ALIGN_LEFT   ,0,xoff,yoff);
      m_zaxis.setNameAlignment(PgRuler.TITLE_ALIGN_RIGHT,0,-yoff,-xoff);

      if(m_showHashingFlags[XN] && m_showHashingFlags[YUP]) {
         m_xaxis.setHashOffsetInNormalDir(0.,-(vymax-vymin),0.);
         m_yaxis.setHashOffsetInUpDir(-(vxmax-vxmin),0.,0.);
      }
      if(m_showHashingFlags[ZN] && m_showHashingFlags[XUP]) {
         m_zaxis.setHashOffsetInNormalDir(-(vxmax-vxmin),0.,0.);
      }
      if(m_showHashingFlags[YN] && m_showHashingFlags[ZUP]) {
         m_zaxis.setHashOffsetInUpDir(0.,-(vymax-vymin),0.);
      }

      setHashingsForUninvolvedAxes(NEGN,NEGU,NEGU);

   }


// post default constructor initializatons
   public void init() {
      // The superclass is initialised first, then every field here is reset.
      super.init();

      // Clears all six flags, so no grid is shown after init until a show...Grid call.
      for(int i=0; i<m_showHashingFlags.length; i++)
         m_showHashingFlags[i]=false;

      // Bounding-box mode is the default; setMode also sets the drawing order on any attached
      // displays.
      setMode(AXES_3DBOUNDINGBOX);
      m_scale = defScale;
      m_bAutoConfigure = true;

      m_xaxis.init();
      m_yaxis.init();
      m_zaxis.init();

      m_xaxis.setHashLabel(0,3,1,2);
      m_yaxis.setHashLabel(0,3,1,2);
      m_zaxis.setHashLabel(-5,0,2,1);

      // Default titles are "x", "y" and "z"; the array has exactly the three entries setTitles
      // reads.
      setTitles(m_defAxisLabel);
      showTitles(true);
      
      // Applies spacing 1.0 and 0.5 to the rulers before the parameters are initialised; the
      // parameter values are then reset and rewritten from the x ruler below.
      setFixedHashings(1.0,0.5);

      m_majorHashUnits.init();
      m_minorHashUnits.init();
      m_numMajorHashings.init();
      m_numMinorHashings.init();

      // The stored parameters are taken from the x ruler only, so they reflect its spacing and
      // partition counts.
      m_majorHashUnits.setValue(m_xaxis.getMajorUnit());
      m_minorHashUnits.setValue(m_xaxis.getMinorUnit());

      m_numMajorHashings.setValue(m_xaxis.getNumMajorPartitions());
      m_numMinorHashings.setValue(m_xaxis.getNumMinorPartitions());
      // Bounds are fixed after the values, giving spacing ranges 0.1..60 and 0.1..30 and count
      // ranges 0..60 and 0..30.
      m_majorHashUnits.setBounds(.1,60.,.1,1.);
      m_minorHashUnits.setBounds(.1,30.,.1,1.);
      m_numMajorHashings.setBounds(0,60,1,2);
      m_numMinorHashings.setBounds(0,30,1,2);

      // Cached display flags are copied from the x ruler so the getters start out matching the
      // ruler state after init.
      m_bFixedMode = m_xaxis.isShowingFixedMode();
      m_bShowAllMajors = m_xaxis.isShowingMajorHashings();
      m_bShowAllMinors = m_xaxis.isShowingMinorHashings();
      m_bShowLabels = m_xaxis.isShowingLabels();
      m_bShowTitles = m_xaxis.isShowingRulerName();
   }

   /**
    * Called with this to rebuild the axes, or with one of the four parameters after it was edited;
    * any other owner goes to the superclass.
    */
   public boolean update(Object powner) {

      if(powner==this){

        // Geometry must be rebuilt before each ruler updates, so the rulers recompute with the new
        // origins, ranges and hash settings.
        constructAxes();
    
         m_xaxis.update(m_xaxis);
         m_yaxis.update(m_yaxis);
         m_zaxis.update(m_zaxis);

         return super.update(this);

      }else if(powner==m_majorHashUnits ||
               powner==m_minorHashUnits){

         // Both current spacing values are applied to all rulers, which may widen the parameter
         // bounds, before the full rebuild.
         setFixedHashings(m_majorHashUnits.getValue(),
                          m_minorHashUnits.getValue());
         return update(this);
      }else if(powner==m_numMajorHashings ||
               powner==m_numMinorHashings){

         setPartitionedHashing(m_numMajorHashings.getValue(),
                               m_numMinorHashings.getValue());
         return update(this);
      }

      return super.update(powner);
   }

   /**
    * Stores a bounding box and view direction and, when auto configuration is on, rescales m_scale
    * by factors of 5 until the largest box extent lies between 4 and 32 times it; the new layout
    * takes effect at the next update(this).
    */
   public void configure(PdVector[] bndBox, PdVector vect){
   
      // Copies the first two vectors of bndBox into the minimum and maximum slots; box and view
      // are stored even when auto configuration is off.
      PdVector.copy(m_bndBox,0,bndBox,0,2);
      m_viewVect.copy(vect);

      if(!m_bAutoConfigure) return;
   
      double sUnit;
   
      // sUnit is the largest of the three extents, so the scale follows the widest side of the
      // box.
      sUnit=nonZeroMax(m_bndBox[MAX].getEntry(0)-m_bndBox[MIN].getEntry(0),
                       m_bndBox[MAX].getEntry(1)-m_bndBox[MIN].getEntry(1),
                       m_bndBox[MAX].getEntry(2)-m_bndBox[MIN].getEntry(2));

      // The thresholds 4 * maxNumber = 32 and maxNumber / 2 = 4 keep the extent between 4 and 32
      // major units.
      double maxNumber=8.;

      // Example: sUnit 1000 with m_scale 5 exceeds 160, so the scale grows to 25 (limit 800) then
      // 125 (limit 4000) and stops, giving spacings 125 and 62.5; the loop also stops at 1e6.
      if(sUnit>4.*maxNumber*m_scale){
         do{ m_scale *= 5.;}
         while(sUnit>4.*maxNumber*m_scale && m_scale<1.e6);

         // Spacing bounds are widened to twice the extent before the new spacing is applied.
         m_majorHashUnits.setBounds(.1,2*sUnit);
         m_minorHashUnits.setBounds(.1,2*sUnit);

         setFixedHashings(m_scale,m_scale/2.);
      }

      // Example: sUnit 1 with m_scale 5 is below 20, so the scale shrinks to 1 (limit 4) then 0.2
      // (limit 0.8) and stops, giving spacings 0.2 and 0.1; the loop also stops at 1e-4.
      if(sUnit<maxNumber/2.*m_scale){
         do{ m_scale /= 5.;}
         while(sUnit<maxNumber/2.*m_scale && m_scale >1.e-4);

         // Lower bounds become a fraction of the extent, so small spacings stay reachable in the
         // parameters.
         m_majorHashUnits.setBounds(sUnit/100.,2*sUnit);
         m_minorHashUnits.setBounds(sUnit/300.,2*sUnit);

         setFixedHashings(m_scale,m_scale/2.);
      }

   }

   /**
    * Hiding an axis clears both grids that use it; those flags stay cleared after the mode changes
    * until a show...Grid call sets them again.
    */
   protected void setVisibleAxes(boolean bXAxis, boolean bYAxis, boolean bZAxis){

      if(!bXAxis) { showXYGrid(bXAxis); showZXGrid(bXAxis); }
      if(!bYAxis) { showXYGrid(bYAxis); showYZGrid(bYAxis); }
      if(!bZAxis) { showYZGrid(bZAxis); showZXGrid(bZAxis); }

      m_xaxis.setVisible(bXAxis);
      m_yaxis.setVisible(bYAxis);
      m_zaxis.setVisible(bZAxis);
   }

   /**
    * Gives short ticks to each axis that has neither of its grid flags set: major length 6% and
    * minor 3% of the smallest positive box extent, on the side picked by the mode (N, U, or the
    * negative-length NEGN, NEGU); box extents 10, 4, 2 give 0.12 and 0.06.
    */
   protected void setHashingsForUninvolvedAxes(int xMode, int yMode, int zMode){

      double sUnit = nonZeroMin(m_bndBox[MAX].getEntry(X)-m_bndBox[MIN].getEntry(X),
                                m_bndBox[MAX].getEntry(Y)-m_bndBox[MIN].getEntry(Y),
                                m_bndBox[MAX].getEntry(Z)-m_bndBox[MIN].getEntry(Z)); 
      double major = sUnit*0.06;
      double minor = sUnit*0.03;

      // An axis with either flag keeps the grid-length hashings the mode method set.
      if(!m_showHashingFlags[XUP] && !m_showHashingFlags[XN]){
         // Mode values other than the four cases leave this axis unchanged.
         switch(xMode){
            case NEGU:
                  m_xaxis.setMajorHashSize(0.,-major, U);
                  m_xaxis.setMinorHashSize(0.,-minor, U);
                  m_xaxis.showHashingsInUpDir(true);
               break;
            case NEGN:
                  m_xaxis.setMajorHashSize(0.,-major, N);
                  m_xaxis.setMinorHashSize(0.,-minor, N);
                  m_xaxis.showHashingsInNormalDir(true);
               break;
            case N:
                  m_xaxis.setMajorHashSize(0.,major, N);
                  m_xaxis.setMinorHashSize(0.,minor, N);
                  m_xaxis.showHashingsInNormalDir(true);
               break;
            case U:
                  m_xaxis.setMajorHashSize(0.,major, U);
                  m_xaxis.setMinorHashSize(0.,minor, U);
                  m_xaxis.showHashingsInUpDir(true);
               break;
         }
      }
      
      if(!m_showHashingFlags[YUP] && !m_showHashingFlags[YN]){
         switch(yMode){
            case NEGU:
                  m_yaxis.setMajorHashSize(0.,-major, U);
                  m_yaxis.setMinorHashSize(0.,-minor, U);
                  m_yaxis.showHashingsInUpDir(true);
               break;
            case NEGN:
                  m_yaxis.setMajorHashSize(0.,-major, N);
                  m_yaxis.setMinorHashSize(0.,-minor, N);
                  m_yaxis.showHashingsInNormalDir(true);
               break;
            case N:
                  m_yaxis.setMajorHashSize(0.,major, N);
                  m_yaxis.setMinorHashSize(0.,minor, N);
                  m_yaxis.showHashingsInNormalDir(true);
               break;
            case U:
                  m_yaxis.setMajorHashSize(0.,major, U);
                  m_yaxis.setMinorHashSize(0.,minor, U);
                  m_yaxis.showHashingsInUpDir(true);
               break;
         }
      }

      if(!m_showHashingFlags[ZUP] && !m_showHashingFlags[ZN]){
         switch(zMode){
            case NEGU:
                  m_zaxis.setMajorHashSize(0.,-major, U);
                  m_zaxis.setMinorHashSize(0.,-minor, U);
                  m_zaxis.showHashingsInUpDir(true);
               break;
            case NEGN:
                  m_zaxis.setMajorHashSize(0.,-major, N);
                  m_zaxis.setMinorHashSize(0.,-minor, N);
                  m_zaxis.showHashingsInNormalDir(true);
               break;
            case N:
                  m_zaxis.setMajorHashSize(0.,major, N);
                  m_zaxis.setMinorHashSize(0.,minor, N);
                  m_zaxis.showHashingsInNormalDir(true);
               break;
            case U:
                  m_zaxis.setMajorHashSize(0.,major, U);
                  m_zaxis.setMinorHashSize(0.,minor, U);
                  m_zaxis.showHashingsInUpDir(true);
               break;
         }
      }
   }

   /**
    * Rebuilds the layout from the current mode, flags, box and view; update(this) calls it before
    * each ruler's own update.
    */
   protected void constructAxes() {

      // Offsets are zeroed first because the mode methods set them only in some view branches;
      // otherwise an offset from an earlier view would remain.
      m_xaxis.setHashOffsetInNormalDir(0., 0., 0.);
      m_xaxis.setHashOffsetInUpDir(0., 0., 0.);

      m_yaxis.setHashOffsetInNormalDir(0., 0., 0.);
      m_yaxis.setHashOffsetInUpDir(0., 0., 0.);

      m_zaxis.setHashOffsetInNormalDir(0., 0., 0.);
      m_zaxis.setHashOffsetInUpDir(0., 0., 0.);

      // Hashing sides start from the grid flags; setHashingsForUninvolvedAxes may afterwards
      // switch a side on for axes without grid flags.
      m_xaxis.showHashingsInUpDir(m_showHashingFlags[XUP]);
      m_yaxis.showHashingsInUpDir(m_showHashingFlags[YUP]);
      m_zaxis.showHashingsInUpDir(m_showHashingFlags[ZUP]);
      m_xaxis.showHashingsInNormalDir(m_showHashingFlags[XN]);
      m_yaxis.showHashingsInNormalDir(m_showHashingFlags[YN]);
      m_zaxis.showHashingsInNormalDir(m_showHashingFlags[ZN]);
     
      switch(m_mode){
         case AXES_3DCENTRAL:

            setVisibleAxes(true,true,true);
            modeCentral();
            
            break;

         case AXES_3DCORNER:

            setVisibleAxes(true,true,true);
            modeCorner();

            break;

         case AXES_3DBOUNDINGBOX:

            setVisibleAxes(true,true,true);
            modeBoundingBox();

            break;

         case AXES_2DXY_CENTER:

            // The z ruler is hidden and the yz and zx grid flags are cleared by setVisibleAxes.
            setVisibleAxes(true,true,false);
            modeCentral();
            // Overwrites the quadrant-based titles set by modeCentral with the fixed stdAlignmnt
            // for all three rulers.
            setTitleAlignments(stdAlignmnt, stdAlignmnt,stdAlignmnt);

            break;

         case AXES_2DYZ_CENTER:

            setVisibleAxes(false,true,true);
            modeCentral();
            setTitleAlignments(stdAlignmnt, stdAlignmnt,stdAlignmnt);
            // Runs again after modeCentral with different sides, overriding the tick sides set
            // there for axes without grid flags.
            setHashingsForUninvolvedAxes(N,N,U);

            break;

         case AXES_2DZX_CENTER:

            setVisibleAxes(true,false,true);
            modeCentral();
            setTitleAlignments(stdAlignmnt, stdAlignmnt,stdAlignmnt);
            setHashingsForUninvolvedAxes(U,N,N);

            break;

         case AXES_2DXY_CORNER:

            setVisibleAxes(true,true,false);
            modeCorner();
            setTitleAlignments(stdAlignmnt, stdAlignmnt,stdAlignmnt);

            break;

         case AXES_2DYZ_CORNER:

            setVisibleAxes(false,true,true);
            modeCorner();
            setTitleAlignments(stdAlignmnt, stdAlignmnt,stdAlignmnt);
            setHashingsForUninvolvedAxes(N,N,U);

            break;

         case AXES_2DZX_CORNER:

            setVisibleAxes(true,false,true);
            modeCorner();
            setTitleAlignments(stdAlignmnt, stdAlignmnt,stdAlignmnt);
            setHashingsForUninvolvedAxes(U,N,N);

            break;

         // Unknown mode values show all axes in central layout.
         default:

            setVisibleAxes(true,true,true);
            modeCentral();

            break;

      }
   }
/**
 * Set drawing mode of axes.
 * @arg int mode AXES_3DCENTRAL         
 *              |AXES_3DCORNER          
 *              |AXES_3DBOUNDINGBOX     
 *              |AXES_2DXY_CENTER       
 *              |AXES_2DYZ_CENTER       
 *              |AXES_2DZX_CENTER       
 *              |AXES_2DXY_CORNER       
 *              |AXES_2DYZ_CORNER       
 *              |AXES_2DZX_CORNER
 * The first three parameters are for 3D mode.
 *     AXES_3DCENTRAL: Axes with crossing at origin of all axes.
 *     AXES_3DCORNER:  Axes meeting at a corner of the bounding box.
 *     AXES_3DBOUNDINGBOX: Axes placed along the bounding box. 
 * The remaining six parameters are for 2D mode.
 *     AXES_2DXY_CENTER: XY plane axes without z axis crossing at origin.
 *     AXES_2DYZ_CENTER: YZ plane axes without x axis crossing at origin.
 *     AXES_2DZX_CENTER: ZX plane axes without y axis crossing at origin.
 *     AXES_2DXY_CORNER: XY plane axes without z axis.
 *     AXES_2DYZ_CORNER: YZ plane axes without x axis.
 *     AXES_2DZX_CORNER: ZX plane axes without y axis.
 */
   public void setMode(int mode) {

      // Only the mode is stored; the rulers move at the next update(this).
      m_mode = mode;

      Enumeration views = getDisplays();
      // With no displays the mode is still stored and only the drawing order is skipped.
      if(views==null) return;

      int order = 1;
      // Corner mode uses drawing order -1 for every ruler on every display, all other modes use 1.
      if(m_mode == AXES_3DCORNER) order = -1;

      PvDisplayIf v=null;
       while (views.hasMoreElements()) {
         v = (PvDisplayIf)views.nextElement();
         for (int i=0; i<m_numAxis; i++)
            v.setDrawingOrder(order, m_axis[i]);
      }
   }

/**
 * Returns mode of axes.
 */
   public int getMode(){return m_mode;}

/**
 * Sets the titles of axes.
 * Array element titles[0] is for x axis,
 * titles[1] is for y, titles[2] is for z.
 */
   public void setTitles(String[] titles) {
      // titles needs at least three entries; index i matches X, Y and Z, so titles[0] names the x
      // ruler.
      for (int i=0; i<m_numAxis; i++)
         m_axis[i].setRulerName(titles[i]);
   }

/**
 * Sets the alignmets of the titles of axes.
 *    txalg is for x axis, tyalg is for y, tzalg is for z.
 *    Each is an integer array of four entries
 *    {horizontal alignment, vertical alignment, horizontal offset,
 *    vertical offset} passed to the name alignment of the axis.
 */
   public void setTitleAlignments(int[] txalg, int[] tyalg, int[] tzalg) { 
      // Each array needs at least four entries in the order horizontal alignment, vertical
      // alignment, horizontal offset, vertical offset, as in stdAlignmnt.
      m_xaxis.setNameAlignment(txalg[0],txalg[1],txalg[2],txalg[3]);
      m_yaxis.setNameAlignment(tyalg[0],tyalg[1],tyalg[2],tyalg[3]);
      m_zaxis.setNameAlignment(tzalg[0],tzalg[1],tzalg[2],tzalg[3]);
   }

/**
 * Returns Array of drawn axes.
 */
   public PgGeometry[] getAxes() {
      // Returns the held array itself in X, Y, Z order, so changing an entry changes the rulers
      // this geometry uses.
      return m_axis;
   }

}
