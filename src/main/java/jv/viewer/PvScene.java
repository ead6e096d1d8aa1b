package jv.viewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;
import jv.vecmath.PuMath;

/**
 * The class PvScene holds a list of geometries which are drawn together in a display.
 */

public final class PvScene extends PsObject {
	protected int m_maxNumGeometries;
	protected int m_numGeometries;
	/** Display geometries and links. */
	protected PvGeometry[]m_geometry; //[m_maxNumGeometries]
	protected Vector       m_special; // < PvGeometry > Special display geometries.

	protected PvGeometry m_currentGeom;

	// Additional sorted items.
	protected int m_numItems;
	protected int   m_itemInd[][];	// [m_maxNumGeometries][3] Index for each geometry to a tuple of geometries.
	protected double m_itemHeight[];	// List of item distances to eye position.
	protected int   m_itemSort[];		// List of sorted items.

	/** Dimension of the scene, number of coordinate values. */
	protected int m_dim;
	/** Current bounding box of the scene. */
	protected PdVector[] m_bndBox; //[2]
	/** Current center of the scene. */
	protected PdVector m_center;
	/** Index of the vertex picked by the mouse. */
	protected int m_pickedVertex;
	/** Index of the geometry containing the last picked vertex */
	protected int m_pickedGeometry;
	
	private int m_geomInd;
	private PiVector []m_faceDestBnd;
	private PdMatrix transMatrix=new PdMatrix(4);

    
	protected int m_dimWithZBuffer=4;
	protected static int t_itemInd=0;
	protected static int m_zMin, m_zMax;
	protected static PdVector m_lightDir= new PdVector( 0.0, 0.7071, 0.7071, 0);
	protected static PdVector m_lightDirTrans= new PdVector( 0.0, 0.7071, 0.7071, 0);
	protected boolean m_bUseTexture=false;
	private transient Image m_destImage;
	private int imgHeight;
	private int imgWidth;
	private transient MemoryImageSource mis;

	private PiVector m_pix=new PiVector();
	private PiVector m_pixZero=new PiVector();

/**
 * Keys 69 and 70 are accepted without effect, other keys are reported as invalid.
 */
public void setState(int key, boolean flag) {
	switch (key) {
	case 69:
	case 70:
		break;
	default:
		PsDebug.warning("invalid key = "+key);
		break;
	}
}

/**
 * Finds the index of the geometry which owns the given item.
 * @return geometry index, or -1 if no geometry owns the item.
 */
private int getGeometryIndOfItem(int item) {
	for (int i=0;i<m_numGeometries;i++) {
		if (m_itemInd[i][0] <= item && item <= m_itemInd[i][1]) return i;
	}
	PsDebug.warning("missing geometry of item = "+item);
	return -1;
}

	protected int assureMIS_new(int width, int height){
		// An existing source of the same size is kept and only needs new pixels.
		if (mis!=null && imgHeight==height && imgWidth==width) return PvGeometry.MIS_IMAGE_REDRAW;
		imgWidth=width;
		imgHeight=height;

		m_pix.setSize(imgWidth*imgHeight);
		m_pixZero.setSize(imgWidth*imgHeight);
		mis = new MemoryImageSource(imgWidth, imgHeight, m_pix .m_data, 0, imgWidth);
		// Animated mode lets newPixels push later changes of m_pix to the image.
		mis.setAnimated(true);
		return PvGeometry.MIS_IMAGE_REQUIRED;
	}

	
/**
 * PvScene constructor comment.
 */
public PvScene() {
	super();
	m_maxNumGeometries=20;
	m_numGeometries=0;
	m_geometry= new PvGeometry[m_maxNumGeometries];
	
	m_itemInd= new int[m_maxNumGeometries][3];
	m_bndBox= new PdVector[2];

	m_special= new Vector();
	// init fills m_bndBox, so the array must be allocated before this call.
	init();
}
/**
 * Checks if a particular geometry is contained in this scene.
 * @param   pgi  geometry to be tested.
 * @return  true, if scene contains geometry, false, otherwise.
 */
public boolean containsGeometry(PgGeometryIf pgi)  {
	if(pgi == null) return false;
	if ( getGeometry(pgi)!=null ) return true;
	return false;
}

/**
 * Draws the scene by calling drawItem of its geometries.
 * @param   g The graphic context.
 * @param   vi The display to draw into.
 */

public void paint( Graphics g,  PvDisplayIf  vi) {
	int numAll, numItemsGeom;
    double min, max, dist=0;
    double fog=0.;
    boolean bFog;
    PdMatrix trans, proj, view;
	PvGeometry []geoms; //[numAll]
	int i, j;
	Enumeration enu;
	PvGeometry geometry;
	Dimension size;
	boolean bEnableZBuffer;
    
    // Make sure that there is something to draw.
    numAll = getNumAllGeometries ();
    if (numAll == 0) return;
    // Painting proceeds only when special geometries exist or normal geometries have items.
    if (numAll != m_numGeometries || m_numItems != 0)   {
        bFog    = vi.isShowingDepthcue ();
        view    = vi.getTransMatrix (4);
        proj    = vi.getTransMatrix (2);
        trans   = vi.getTransMatrix (1);
        geoms   = getGeometries ();
        size    = vi.getSize ();
        
        m_bUseTexture=false;
    	// These static fields are shared by all scenes and are reset before folding in each
    	// visible geometry's z range.
    	m_zMin=Integer.MAX_VALUE;
    	m_zMax=Integer.MIN_VALUE;
        
        // The display must be a PvDisplay, since the z-buffer flags are read from it directly.
        bEnableZBuffer=((PvDisplay)vi).isEnabledZBuffer ();
        boolean bEnableNewZBuffer = ((PvDisplay)vi).m_bEnableNewZBuffer;
        // The light direction is transformed by the view matrix once per paint, then copied and
        // normalized per geometry.
        m_lightDirTrans.leftMultMatrix(view,m_lightDir );
        for ( i=0;i<numAll;i++ ) {
	         if ( geoms[i].isVisible()) {
		         geoms[i].m_lightDir.copyArray(m_lightDirTrans);
		         geoms[i].m_lightDir.normalize();
		         // Display settings 
		         geoms[i].m_backColor         = vi.getBackgroundColor();
		         geoms[i].m_bShowEdgeAura     = vi.isShowingEdgeAura ();
		         geoms[i].showBndBox( vi.isShowingBndBox () );
		         geoms[i].m_bShowEdgeOnce	 	= vi.isShowingEdgesOnce ();
		         geoms[i].m_bShowDepthcue	 = vi.isShowingDepthcue ();
		         geoms[i].m_bEnableClip	     = vi.isEnabledClip ();
		         geoms[i].m_clipFar           = 1000.*vi.getFarClip ();
		         geoms[i].m_clipNear          = 1000.*vi.getNearClip ();
		         geoms[i].m_scene=this;
		         geoms[i].m_dispSize=size;
		         geoms[i].m_bEnableZBuffer=bEnableZBuffer;
		         if (geoms[i].isShowingVertexTexture() || geoms[i].isShowingElementTexture()) m_bUseTexture=true;
		         PdMatrix transModelMatrix=null;
		         if ( geoms[i].hasModelMatrix() ) transModelMatrix=geoms[i].getModelMatrix();
		         geoms[i].projectItems(trans, proj, view, transModelMatrix);
		         m_zMin=Math.min(m_zMin,  geoms[i].getZMin());
		         m_zMax=Math.max(m_zMax,  geoms[i].getZMax());
		    }
        }
        int allocImageMode=PvGeometry.MIS_IMAGE_REDRAW;
        if (m_bUseTexture || bEnableZBuffer){
	        // One boundary buffer of 2*(height+width) rows, each with m_dimWithZBuffer entries, is
	        // shared by all geometries. A 640x480 display gives 2240 rows.
	        m_faceDestBnd= PiVector.realloc(
	        		m_faceDestBnd, 2*(size.height+size.width), m_dimWithZBuffer);
		
	        if (bEnableNewZBuffer) allocImageMode=assureMIS_new(size.width, size.height);
	       for(i=0;i<numAll;i++) {
				  geoms[i].m_dispSize=size;
		          boolean bGeomNewZBuffer=geoms[i].m_bNewZBuffer;
		          // A geometry's pixel buffers are reattached when its z-buffer mode differs from
		          // the display's, or when the image was just reallocated for a new size.
		          if (bGeomNewZBuffer!=bEnableNewZBuffer || (bEnableNewZBuffer && allocImageMode==PvGeometry.MIS_IMAGE_REQUIRED)) {
		        	      geoms[i].clearMIS();
		        	      if (bEnableNewZBuffer) geoms[i].setMIS( imgWidth,  imgHeight, m_pix .m_data,  m_pixZero .m_data);
		        	      geoms[i].m_bNewZBuffer=bEnableNewZBuffer;
		          }
		          if (geoms[i].isShowingVertexTexture() || geoms[i].isShowingElementTexture() || bEnableZBuffer) {
					  geoms[i].m_faceDestBnd=m_faceDestBnd;
					  geoms[i].m_faceTextureBnd= PdVector.realloc(
							  geoms[i].m_faceTextureBnd, 2*(size.height+size.width), 3);
		          }
	      }
        }else m_faceDestBnd=null;
        
        // This must follow projectItems, since heights are read from the transformed vertices.
        copyItemHeight ();
        // Should the scene be sorted?
        if (vi.isEnabledPainters () && m_numItems > 0)   {
            // After sorting, m_itemSort lists items by ascending height, so the first and last
            // entries give min and max.
            PuMath.heapsort ( m_numItems, m_itemHeight, m_itemSort );
            min = m_itemHeight [m_itemSort [0]];
            max = m_itemHeight [m_itemSort [m_numItems-1]];
        }
        else    {
        	// Just store indices in successive order.
        	max=-Double.MAX_VALUE;
        	min=Double.MAX_VALUE;
        	for ( i=0;i<m_numItems;i++ ) {
        		if ( m_itemHeight[i]>max ) max=m_itemHeight[i];
        		if ( m_itemHeight[i]<min ) min=m_itemHeight[i];
        		m_itemSort[i] = i;
        	}
        }
        // Draw geometries which are drawn first.
        enu = m_special.elements ();
        
        while (enu.hasMoreElements ()) {
        	geometry = (PvGeometry)enu.nextElement ();
        	// These are drawn before the sorted items. At this point fog is still 0 and dist is
        	// always 0.
        	if (geometry.getDrawingOrder () == -1) {
        		if (geometry.isVisible ())   {
		            geometry.m_bShowEdgeOnce  =   false;
        			geometry.m_bShowDepthcue = false;
		            for ( j=0, numItemsGeom=geometry.getNumItems ();j<numItemsGeom;j++ ) {
		            	geometry.drawItem( g, j, fog, dist );
		            } 
		        }
        	}
        }
	    // Get ranges.
	    boolean bFlatScene=false;
	    double diffZ=max-min;
	    // Near-equal heights would make the fog division blow up, so a flat scene uses a constant
	    // fog of 1. With no items, min and max keep their sentinels, diffZ is negative infinity
	    // and the scene counts as flat.
	    if(diffZ<1.e-10) {
	    	bFlatScene=true;
		    fog=1;
	    }
		if ( m_numGeometries!=1 ) for ( i=0;i<m_numItems;i++ ) {
			// With both z-buffer modes on, the item index is mirrored. With 8 items, sort entry 2
			// maps to item 5.
			int nr=(bEnableZBuffer && bEnableNewZBuffer )?m_numItems-m_itemSort [i]-1:m_itemSort [i];
			m_geomInd=getGeometryIndOfItem ( nr );
			geometry=m_geometry[m_geomInd];
			if ( geometry.isVisible() ) {
			    // Consider fog.
			    if (bFog && ! bFlatScene)    {
			        // Fog is the item's linear position between min and max. With min 2, max 6 and
			        // height 5, fog is 0.75.
			        fog = ( m_itemHeight [nr]-min)/diffZ;
			    }
			    t_itemInd=i;
			    // drawItem takes the item index local to its geometry, so the geometry's first
			    // item index is subtracted.
			    geometry.drawItem(g,nr - m_itemInd [m_geomInd][0],fog, m_itemHeight[nr] );
			}
		}
		else {                  
			// With a single normal geometry its range starts at 0, so global and local item
			// indices coincide.
			m_geomInd=0;
			if ( m_geometry[0].isVisible()) {
				geometry=m_geometry[0];
				for ( i=0;i<m_numItems;i++ ) {
					int nr=(bEnableZBuffer && bEnableNewZBuffer )?m_numItems-m_itemSort [i]-1:m_itemSort [i];
					if (bFog && ! bFlatScene)    {
				        fog = ( m_itemHeight [nr]-min)/diffZ;
				    }
					t_itemInd=i;
					geometry.drawItem(g,nr, fog,m_itemHeight[nr]);
				}
			}
		}
        
        // Draw all titles of geometries which want to show title.
        for (i=0;i<numAll;i++)   {
            if (geoms [i].isShowingTitle ()) {
                geoms [i].drawTitle (g);
            }
        }
        // Draw geometries which are drawn last.
        enu = m_special.elements ();
        while (enu.hasMoreElements ()) {
            geometry = (PvGeometry)enu.nextElement ();
            // These are drawn after the titles and receive the fog value of the last sorted item
            // drawn.
            if (geometry.getDrawingOrder () == 1) {
                if (geometry.isVisible ())   {
                    geometry.m_bShowEdgeOnce  =   false;
                    geometry.m_bShowDepthcue = false;
                    for ( i=0, numItemsGeom=geometry.getNumItems ();i<numItemsGeom;i++ ) {
                    	geometry.drawItem( g, i, fog, dist );
                    }
        		}
        	}
        }
        
		if(bEnableNewZBuffer && (m_bUseTexture || bEnableZBuffer)) drawMIS_new(g, allocImageMode,vi);
    }      
}
protected void drawMIS_new(Graphics g, int allocImageMode, PvDisplayIf vi){
	if(allocImageMode==PvGeometry.MIS_IMAGE_REQUIRED){
		// The display must be a Component to create the image.
		m_destImage = ((Component) vi).createImage (mis);
	}else {
		mis.newPixels(0, 0, imgWidth, imgHeight);
	}

	if (m_destImage!=null) g.drawImage(m_destImage, 0, 0, null);
	// After drawing, the pixel buffer is reset from m_pixZero, so the next frame starts from the
	// cleared state.
	System.arraycopy(m_pixZero.m_data,0,m_pix.m_data,0, imgWidth*imgHeight);
}	
	


/**
 * Get list of geometries. Normal geometries are listed first,
 * followed by the special geometries.
 */

protected PvGeometry[] getGeometries () {
	int i=0;
	int num=getNumAllGeometries ();
	PvGeometry[]list= new PvGeometry[num];
	if ( num==0 ) return list;
	
	Enumeration enu;

	for ( ;i<m_numGeometries;i++ ) list[i]=m_geometry [i];

	enu = m_special.elements ();
	while (enu.hasMoreElements ())
		list[i++]=(PvGeometry)enu.nextElement ();

	return list;
}

/**
 * Rebuilds the index list which maps the different geometries to
 * their items.
 */
private void assureIndexList()
{
	// m_itemInd[i] holds {first item, last item, item count} of geometry i, and the ranges are
	// laid end to end. For example, counts 3 and 5 give {0,2,3} and {3,7,5}, so m_numItems is 8. A
	// geometry with zero items gets last = first-1 and never matches an item.
	int i;
	if ( m_numGeometries == 0 ) return;
	m_itemInd [0][0] = 0;
	for ( i=0;i<m_numGeometries;i++ )	{
		// Set ending index of current geometry.
		m_itemInd [i][1] = m_itemInd [i][0] + m_itemInd [i][2] - 1;
		// Set start index of next geometry.
		if ( i+1 < m_numGeometries )
			m_itemInd [i+1][0] = m_itemInd [i][1] + 1;
	}
	m_numItems = m_itemInd [m_numGeometries-1][1]+1;
	// Make sure that m_itemHeight can hold all items.
	if (m_itemHeight==null || m_itemHeight.length != m_numItems)	{
		m_itemHeight = new double[ m_numItems ];
		m_itemSort   = new int[ m_numItems ];
	}
}

/**
 * This method is called by an view when geometry has been updated,
 * object is a PvGeometry.
 * @param object geometry view that originated update.
 */

public boolean update( Object object ) {
	Enumeration enu;
	// Special geometries are tested first.
	enu = m_special.elements ();
	while (enu.hasMoreElements ())   { 
		// Special geometries are not part of the item index, so nothing is rebuilt for them.
		if (object == enu.nextElement ()) {
		 	 return true;
		}
	}
     // Find its link.
	for (int i=0;i<m_numGeometries;i++)   {
		if (m_geometry [i] == object)   {
			// Update index list.
            m_itemInd [i][2] = m_geometry [i].getNumItems ();
			assureIndexList ();
			return super.update(null);
		}
	}
	// Geometry is not known.
	PsDebug.warning ("missing geometry");
	return super.update(object);
}
public void selectGeometry(PvGeometry geom)  {
	if (geom == null)   return;
	// Special geometries are searched first. An unknown geometry leaves the current one unchanged.
	if (m_special.contains (geom))    {
		m_currentGeom = geom;
		return;
	}
	for (int i=0;i<m_numGeometries;i++) {
		if (m_geometry [i] == geom){
			m_currentGeom = m_geometry [i] ;
			return;
		}
	}
	PsDebug.warning("geometry not found, name = "+geom.getGeometry().getName() );
}
/**
 * Gets the PvGeometry object which owns a particular geometry.
 * @param  pgi Geometry to be searched for.
 * @return PvGeometry with geometry pgi, null, if not found.
 */
protected PvGeometry getGeometry(PgGeometryIf pgi)  {
	if(pgi==null) return null;
	PvGeometry geometry;
	Enumeration enu = m_special.elements ();
	while (enu.hasMoreElements ())   { 
		geometry = ((PvGeometry)enu.nextElement ());
		if(geometry.getGeometry()==pgi) return geometry;
	}
	for (int i=0;i<m_numGeometries;i++)   {
		if (m_geometry [i].getGeometry () == pgi) 
			return m_geometry [i];
	}
	return null;
}

public double getDiameter() {
	// A scene without items has diameter 0.
	if (m_numItems== 0 ) return 0;
	PdVector []bnds=getBounds();
	return PdVector.dist(bnds[0], bnds[1]);
}
    
/**
 *  copy the item height according to used draw modes
 */
private void copyItemHeight()	{
    // The per-geometry layout is vertices (or unused vertices), then elements, then one item per
    // polygon segment. The total written must equal the count stored in m_itemInd[g][2], or
    // heights spill into the next geometry's range.
    PvGeometry geom;
    for (int g=0; g<m_numGeometries; g++)	{
		int offset=0;
        geom = m_geometry[g];
        // fill in the vertices
        if (geom.m_useVertices)	{
            int numVert = geom.getNumVertices();
            for (int i=0; i<numVert; i++)     {
                m_itemHeight [ m_itemInd[g][0] + i] = geom.m_vertexTrans [i].m_data [2];
            }
			offset=numVert;
        }
        else if (geom.m_useUnusedVertices)	{
            int [] indices = geom.getUnusedVertices();
            if (indices!=null){
                int numVert = geom.getNumUnusedVertices();
                for (int i=0; i<numVert; i++)     {
                    m_itemHeight [ m_itemInd[g][0] + i] = geom.m_vertexTrans [indices[i]].m_data [2];
                }
				offset=numVert;
            }
        }
        // fill in the element
        if (geom.m_useElements)	{
			int numElem = geom.getNumElements();
			PiVector [] elements = geom.getElements();
			for (int i=0; i<numElem; i++)     {
				int[]vertexInd= elements[i].m_data;
				double height=0.0;
				for (int j=0; j<vertexInd.length; j++)	{
					height+=geom.m_vertexTrans [vertexInd[j]].m_data [2];
				}
				// An element's height is the mean z of its vertices: z values 1, 2 and 6 give 3.
				height= height /(double) vertexInd.length;
				m_itemHeight [ m_itemInd[g][0]+offset+i] = height;
			}
			offset+=numElem;

        }
         // fill in the accumulated polygons/polyline
        if (geom.m_usePolygons)	{
			int numElem = geom.getNumPolygons();
			PiVector [] polygons = geom.getPolygons();
			for (int i=0; i<numElem; i++)     {
				int[]vertexInd= polygons[i].m_data;
				if (vertexInd!=null)
					for (int k=0; k<vertexInd.length-1; k++)     {
						// A polygon with n vertices yields n-1 segment items, each at the mean z
						// of its two endpoints.
						double height=( geom.m_vertexTrans [vertexInd[k]].m_data [2]+
							geom.m_vertexTrans [vertexInd[k+1]].m_data [2])/2.0;
						m_itemHeight [ m_itemInd[g][0]+offset++] = height;
					}
            }
        }    

    }
}
private int getNumAllGeometries ()  {
    return (m_numGeometries + m_special.size () ); 
}
/**
 * Get current bounding box of the scene.
 * @return Bounding box, described by the two opposite corners
 * of minimal and maximal coordinates.
 */
public PdVector[] getBounds () {
    PdVector []bounds;
	PdVector []minVec=new PdVector[m_maxNumGeometries];
	PdVector []maxVec=new PdVector[m_maxNumGeometries];
    int i, num;
    num=0;
    for (i=0; i<m_numGeometries; i++)	{
        if (m_geometry[i].isVisible())    {
			bounds= m_geometry[i].getBounds();
			// Invisible geometries and those without bounds are skipped.
			if(bounds!=null) {
				minVec[num]=bounds[0];
				maxVec[num++]=bounds[1]; 
			}
        }
    }
    if ( num!=0 ) {
    	PdVector.min(m_bndBox[0],minVec,num);
    	PdVector.max(m_bndBox[1],maxVec,num);
    }
    // When nothing contributes or the box diagonal is below 1.e-10, the default cube from -10 to
    // 10 is used.
    if(num==0 || PdVector.dist(m_bndBox[0], m_bndBox[1])<1.e-10) { // Maybe all is flat
    	m_bndBox[0].setConstant (-10.);
        m_bndBox[1].setConstant ( 10.);
    }

    // The scene's own bounding box field is returned, not a new array.
    return m_bndBox;
}


/**
 * Initialise an object, reset the items and set the default bounding box and center.
 */

public void init() {
	super.init();
	m_dim	 = 3;
	// No items given.
	m_numItems= 0;
	m_itemHeight= null;
	m_itemSort=null;
            
	m_bndBox[0]= new PdVector(m_dim);
	m_bndBox[1]= new PdVector(m_dim);
	m_center= new PdVector(m_dim);
    m_bndBox[0].setConstant( -10. );
    m_bndBox[1].setConstant( 10. );
    m_center.setConstant ( 0 );
}

/**
 * Remove a particular geometryfrom the list of geometries to display.
 * @param geom The geometry to remove.
 */

public PvGeometry removeGeometry( PvGeometry geom ) {
	if ( geom==null ) return null;

	if ( m_special.contains(geom) ) {
		m_special.removeElement ( geom );
		if (geom == m_currentGeom)    {
			if(m_numGeometries>0 ) selectGeometry (m_geometry [0] );
			else {
				m_numItems = 0;
				m_currentGeom = null;
			}
		}
		// The current geometry after removal is returned, which is null once nothing remains.
		return m_currentGeom;
	}
	for ( int i=0;i<m_numGeometries;i++ ) {
		if ( m_geometry[i]==geom ) {
 			m_numGeometries--;
 			// Get last link index geometry into hole of removed link.
 			if (i < m_numGeometries)	{
 				// The last geometry and its item count move into the hole, so the order of normal
 				// geometries is not kept.
 				m_geometry[i]= m_geometry [m_numGeometries];
 				m_itemInd[i][2] = m_itemInd [m_numGeometries][2];
				if (m_geometry [m_numGeometries] == m_currentGeom)
					selectGeometry(m_geometry[i]);
 			}
 			m_geometry [m_numGeometries] = null;
 			// Remove item information about washed out geometry.
 			if (m_numGeometries>0)	{
				// Update index list.
				assureIndexList ();
				//, if this geometry was current one,
				// a new current geometry has to be set.
				if(geom ==m_currentGeom)
					selectGeometry (m_geometry[0] );
 			} else	{
 				// No items given.
 				m_numItems= 0;
				m_currentGeom = null;
 			}
 			return m_currentGeom;
		}
	}
	return m_currentGeom;
} // removeGeometry

/**
 * Add a particular geometry to the list of geometries to display.
 * @param geometry The geometry to display.
 */

public void addGeometry( PvGeometry geometry ) {
   if ( geometry==null ) return;
    // Geometries drawn first or last are kept in the special list.
    if (geometry.getDrawingOrder () == -1 || geometry.getDrawingOrder () == 1)
       m_special.addElement (geometry);    
    else    {       
        // Simply scan list of existing geometry.
        for (int i=0;i<m_numGeometries;i++)   {
            // A geometry already in the list is only updated, never added twice.
            if (m_geometry [i] == geometry)   {     
				update (geometry);
				return;
            }
        }
        if ( m_numGeometries==m_maxNumGeometries ) {
            // reallocate geometry array
            m_maxNumGeometries*=2;
            int [][] oldIndex=m_itemInd ;
            m_geometry= (PvGeometry[] )PuData.realloc( 
                PvGeometry.class, m_geometry, m_maxNumGeometries);
            m_itemInd= new int[m_maxNumGeometries ][3];
            int l, k;
            for ( l=0;l<m_maxNumGeometries/2;l++ )  
            for ( k=0;k<3;k++ ) 
            	m_itemInd[l][k]=oldIndex[l][k];          
        }
        m_geometry[m_numGeometries++] = geometry;
        // Check if new geometry is first one.
        if ( m_numGeometries==1 ) selectGeometry( geometry );
    }
    // The update stores the new geometry's item count and rebuilds the ranges.
    update(geometry);
} // addGeometry()

protected double getHeightOfElementInCurrentGeometry(int nr){
		// The index is relative to the geometry of the item last drawn in paint.
		if (nr>m_itemInd [m_geomInd][2]) return Double.NEGATIVE_INFINITY;
		int itemInd=nr+m_itemInd [m_geomInd][0];
		return m_itemHeight[itemInd];
};

}
