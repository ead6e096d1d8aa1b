package jv.loader;

import java.awt.Image;
import java.awt.List;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;

import jv.anim.PsAnimation;
import jv.anim.PsKeyframe;
import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygonSet;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.objectGui.PsImage;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.thirdParty.acmeEncoders.GifEncoder;
import jv.thirdParty.acmeEncoders.ImageEncoder;
import jv.thirdParty.acmeEncoders.PpmEncoder;

/**
 * General geometry loader class of JavaView.
 * This class can load geometries from a file or a buffered reader and similarly
 * it can save geometries to a file.
 */
public final class PgLoader {
/**
* Show animation panel after load.
*/
    protected static boolean m_bShowAnimationPanel = true;
/**
* Current display option file read from datafile.
*/
    protected static PvDisplayOption m_displayOption;

/**
 * If enabled, Mathematica files are read as key frame animation.
 */
    protected static boolean m_bIsAnimation = false;
/**
     * Parameter for saving 'small' jvx files.
     */
    protected static boolean m_bIsEnabledSmallSize = false;
/**
     * Set this loader in small mode.
     */
    public static void setEnabledSmallSize(boolean flag) {
        m_bIsEnabledSmallSize= flag;
    }
/**
* Save current display option.
*/
    public static boolean saveDisplay(PvDisplayOption[] options, String name) {
        if(options==null) {
            PsDebug.warning("missing option to save.");
            return false;
        }
        if(name == null) {
            PsDebug.warning("missing fileName");
            return false;
        }
        // The extension is everything after the last dot. A name without a dot is taken whole as
        // the extension.
        String ext = name.substring(name.lastIndexOf('.') + 1, name.length());
        if(ext == null) {
            PsDebug.warning("missing extension in file name.");
            return false;
        }
        if(ext.equalsIgnoreCase("jvd") == false) {
            PsDebug.warning("unknown option file ext = " + ext);
            return false;
        }

// Do save.
        String data= PvDisplayLoader.write(options);
        return PgLoader.save(data, name);
    }
/**
 * Read frameList geometries of numFrames geometries and create 
 * animation of length frameList*numFrames in the scene.
 * @param showPanel if true then show animation panel
 */
    public static PgGeometry[] read(PgJvxSrc[] frameList, boolean frameByFrame, boolean showPanel) {
        if(frameList==null || frameList.length==0) {
            PsDebug.warning("missing geometry animation");
            return null;
        }

        int numFrames= frameList.length;
        // Each source becomes a frame holding a single geometry, so the result has one animated
        // geometry over frameList.length frames.
        PgJvxSrc[][] frameLists= new PgJvxSrc[numFrames][1]; 
        for(int i=0; i<numFrames; i++) {
            frameLists[i][0]= frameList[i];
        }
        return read(frameLists, frameByFrame, showPanel); 
    }
/**
 * Read frameList geometries of numFrames geometries and create 
 * animation of length frameList*numFrames in the scene.
 * @param showPanel if true then show animation panel
 */
    public static PgGeometry[] read(PgJvxSrc[][] frameList, boolean frameByFrame, boolean showPanel) {
        if(frameList==null || frameList.length==0) {
            PsDebug.warning("missing geometry animation");
            return null;
        }
        int numFrames= frameList.length;
        // The geometry count comes from the first frame, so every frame must hold at least that
        // many sources. Index i is the same geometry across all frames.
        int numGeoms = frameList[0].length;
        PgGeometry[] geoms = new PgGeometry[numGeoms];
        PsKeyframe[] keyframes = new PsKeyframe[numGeoms];
        
        for(int i=0; i<numGeoms; i++) {
// Get type and dimension of vertices.
            int type  = frameList[0][i].getType();
            int dim   = frameList[0][i].getDimOfVertices();
            keyframes[i] = new PsKeyframe();
            for(int j=0; j<numFrames; j++) {
// Assure consistent type and dimension of vertices.
                if(type != frameList[j][i].getType()) {
                    PsDebug.warning("geometry type changes among key frames");
                    return null;
                }
                if(dim != frameList[j][i].getDimOfVertices()) {
                    PsDebug.warning("dimension of vertices changes among key frames");
                    return null;
                }
// Assure geometry with right type and dimension.
                PgGeometry geom; 
                switch (type) {
                    case 30:
                        geom= new PgPointSet(dim); 
                        break;
                    case 32:
                        geom= new PgPolygonSet(dim); 
                        break;
                    case 33:
                        geom= new PgElementSet(dim); 
                        break;
                    // For types other than 30, 32 and 33, the source itself is used as the key
                    // geometry. No new geometry is built for it.
                    default:
                        geom= frameList[j][i];
                }
// Add source to geometry.
                geom.setJvx(frameList[j][i]);
// Key frame time.
                double time;
                if(numFrames==1) time= 0.;
                else             time= 100.*j/(numFrames-1.);
                keyframes[i].addKey(geom, time);
            }
            keyframes[i].setTime(0.);
            // The returned geometry is the keyframe's dynamic geometry, placed at time 0 by the
            // line above. The animation drives it afterwards through the keyframes registered as
            // time listeners.
            geoms[i] = keyframes[i].getDynamic();
            if(geoms[i]!=null) {
                geoms[i].setName("Interpol["+i+"]");
            }
        }

// Create animator.
        PsAnimation animation= new PsAnimation();
        animation.setName("Keyframe Animation");
        for(int i=0; i<numGeoms; i++) {
            animation.addTimeListener(keyframes[i]);
        }
        animation.enableKeys(true);

// Open the animation panel if you like.
        if(showPanel == true) {
            animation.getAnimationPanel().show();
        }

// Set time and speed of the animation.
        if(frameByFrame==true) {
            // With 5 frames, frame-by-frame playback steps 100/4 = 25, so each step lands on a
            // key. The smooth mode below uses 10/4 = 2.5 and 50/4 = 12.5 for the last two
            // arguments.
            animation.setTimeInterval(0., 100., 100./(numFrames-1), 100./(numFrames-1));
        } else {
            animation.setTimeInterval(0., 100., 10./(numFrames-1), 50./(numFrames-1));
        }
        return geoms;
    }
/**
* Save one or a set of geometries into a string.
* Never save any texture.
* @param name geometry format to which to save.
*/
    public static String saveToString(PgGeometryIf[] geoms, String name) {
        if(geoms==null || geoms.length==0) {
            PsDebug.warning("missing geometry to save.");
            return null;
        }

        if(name == null) {
            PsDebug.warning("missing file name extension.");
            return null;
        }
// Single geometry formats.
        if( name.equalsIgnoreCase("byu") ||
            name.equalsIgnoreCase("dxf") ||
            name.equalsIgnoreCase("fe")  ||
            name.equalsIgnoreCase("mgs") ||
            name.equalsIgnoreCase("mpl") ||
            name.equalsIgnoreCase("obj") ||
            name.equalsIgnoreCase("off") ||
            name.equalsIgnoreCase("stl")) {

            // These formats hold one geometry, and a warning is issued when more are passed. Only
            // geoms[0] is checked for a surface type.
            if(geoms.length>1) {
                PsDebug.warning("only the active geometry of the scene is saved\n"+
                "\tbecause restriction of the file format resp. export module\n"+
                "\tUse JVX format to save more geometries in a single file.");
            }
// Check if geometry is of right type.
            if(name.equalsIgnoreCase("byu") || name.equalsIgnoreCase("stl")) {
                if(!(geoms[0] instanceof PgJvxSrc) && !(geoms[0] instanceof PgElementSet)) {
                    PsDebug.warning("format does not save other geometries besides surfaces, ext = "+name);
                    return null;
                }
            }
        } 
        // Texture images are not exported here, only the jvx sources.
        PgJvxSrc[] jvx= assureJvx(geoms);
        StringWriter writer= new StringWriter();

        boolean ok= false;
// Save to specific formats.
        if(name.equalsIgnoreCase("mgs")) {
            try {
                ok= (new PgMathLoader()).write(writer, jvx);
                if(ok==false) {
                    PsDebug.warning("error during export.");
                    return null;
                }
            } catch (IOException e) {
                PsDebug.warning("failed writing to writer,",e);
            }
        } else {

// Search loader class for file ext. like PgBdLoader for "bd".
            PgLoaderIf loader= getLoader(name);

// Check if loader was created.
            if(loader==null) {
                PsDebug.warning("unknown file extension, no loader found");
                return null;
            }
            // The loader's small size flag is copied from this class before each JVX write, so
            // setEnabledSmallSize affects later saves.
            if(name.equalsIgnoreCase("jvx")) {
                PgJvxLoader.setEnabledSmallSize(isEnabledSmallSize());
            }

// Assure display option.
            if(m_displayOption!=null) {
                loader.setDisplayOption(m_displayOption);
            }
// Write geometries.
            try {
                ok= loader.write(writer, jvx);
                if(ok==false) {
                    PsDebug.warning("error during export.");
                    return null;
                }
            } catch (IOException e) {
                PsDebug.warning("failed writing to writer,",e);
            }
        }
        return writer.toString();
    }
/**
 * Read directories and models from a given list file.
 * @param list AWT list to add the names of directories and models to.
 * @param path The path of the list file.<br>
 * Format of the directories section:
 *	<directories>
 *	<directory>
 *	<name>ArcAdA_Pot</name>
 *	</directory>
 *	<directory>
 *	<name>ArcAdA_Round</name>
 *	</directory>
 *	<directory>
 *	<name>ArcAdd_Dyn</name>
 *	</directory>
 *	</directories>
 */
    public static boolean readAll(List list, String path) throws IOException {
		
        if(path == null) {
            PsDebug.warning("missing fileName");
            return false;
        }
// Read list file.
        PsXmlSrc xmlFile= PsXmlLoader.read(path);
        if(xmlFile == null) {
            PsDebug.warning("failed to read list from file = "+path, list);
            return false;
        }
// Get root Node and let the module search the content.
        PsXmlNode rootNode= xmlFile.getRootNode();
        if(rootNode == null) {
            PsDebug.warning("missing root node when reading list from file = "+path, list);
            return false;
        }
		
		// clear list
		list.removeAll();

        /*
            <directories>
                <directory>
                    <name>ArcAdA_Pot</name>
                </directory>
                .....
            </directories>
         */
        PsXmlNode directoriesNode= rootNode.getChild("directories");
        if(directoriesNode == null) {
            PsDebug.warning("directory contains no directory section, dir = "+path);
            return false;     
        } else {
			PsXmlNode[] directories = directoriesNode.getChildren("directory");
			
			if(directories != null) {
				PsDebug.message("directory contains no subdirectories, dir = "+path, false);
				for(int i= 0; i<directories.length; i++) {
					PsXmlNode node= directories[i].getChild("name");
                    if(node == null) {
                        PsDebug.warning("directory has no name, dir = "+path);
                        continue;
                    }
					// Directory names come first in the list, followed by model names in file
					// order.
					list.add(node.getContent());
				}
			}
        }
		
        /*
            <models>
	            <model>model1.jvx</model>
	            <model>model2.jvx</model>
                ...
            </models>
         */
        PsXmlNode modelsNode= rootNode.getChild("models");
        // A missing models section returns false even though directory names may already be in the
        // list.
        if(modelsNode == null) {
            PsDebug.warning("directory contains no directory section, model = "+path);
            return false;     
        } else {
			PsXmlNode[] models = modelsNode.getChildren("model");
			
			if(models != null) {
				for(int i= 0; i<models.length; i++)
					list.add(models[i].getContent());
			}
        }
		return true;
    }
/**
* Return current display option.
*/
    public static PvDisplayOption getDisplayOption() {
        return m_displayOption;
    }

/**
* Set current display option.
*/
    public static void setDisplayOption(PvDisplayOption option) {
        m_displayOption = option;
    }

/**
 * Set whether Mathematica files are read as key frame animation.
 */
    public static void setAnimation(boolean animEnabled) {
        m_bIsAnimation = animEnabled;
    }

/**
 * Returns true if jvx files are saved in small size option.
 */
    public static boolean isEnabledSmallSize() {
        return m_bIsEnabledSmallSize;
    }
/**
 * Same as read, but reads geometry from a string and assumes
 * the type is given by fileName.
 */
    public static PgGeometry[] load(PgGeometry geoms[], String buffer, String fileName) {
        if(buffer == null) {
            PsDebug.warning("missing argument: data");
            return null;
        }
        BufferedReader reader= new BufferedReader(new StringReader(buffer));
        // The data string is read with the same dispatch as a file. fileName here acts only as the
        // format name.
        PgGeometry result[] = load(geoms, reader, fileName);
        try {
            reader.close();
        } catch (IOException e) {}
        return result;
    }
/**
 * Import geometry from a file.
 * If you like to read geometry by your own buffered reader use the load
 * function with BufferedReader as the first argument.
 * This function tries to set a name to the imported geometry.
 */
    public static PgGeometry[] load(String fileName) {
        if(fileName == null) {
            PsDebug.warning("missing fileName");
            return null;
        }
        return PgLoader.load( (PgGeometry[]) null, fileName);
    }
/**
 * Import geometry from a file.
 * If you like to read geometry by your own buffered reader use the load
 * function with BufferedReader as the first argument.
 * This function tries to set a name to the imported geometry.
 */
    public static PgGeometry[] load(PgGeometry geoms[], String fileName) {
        if(fileName == null) {
            PsDebug.warning("missing fileName");
            return null;
        }
// Determine the type of file.
        String ext = PsUtil.getFileExtension(fileName);
        if(ext == null) {
            PsDebug.warning("missing extension in file=" + fileName);
            return null;
        }

// Open file and create buffered reader.
        BufferedReader reader= PsUtil.open(fileName);
        if(reader == null) {
            PsDebug.warning("could not open file = " + fileName);
            return null;
        }

// Read.
        PgGeometry result[] = load(geoms, reader, ext);
        try {
            reader.close();
        } catch (IOException e) {}
        if(result == null) {
            PsDebug.warning("error when reading file = "+fileName);
            return null;
        }

// Set name if name does not exist.
        for(int i=0; i<result.length; i++) {
            // Only unnamed geometries, or those still named "object_...", are renamed. The first
            // gets the file's base name, later ones get that name followed by their index in
            // brackets.
            if( result[i] == null) continue;
            if( result[i].getName() == null ||
                result[i].getName().startsWith("object_")) {
                if(i==0)
                    result[i].setName(PsUtil.getFileBaseName(fileName));
                else
                    result[i].setName(PsUtil.getFileBaseName(fileName)+"["+i+"]");
            }
        }
// Treat special case of jvx.
// Try to read in an optional texture image.
        if(ext.indexOf("jvx") != -1) {
            for(int i=0; i<result.length; i++) {
                String imageName = result[i].getTextureImageName();
                if(imageName == null) continue;
// Open image as a java.awt.Image object.
                Image img = PsImage.getImage(PsUtil.getFilePath(fileName) + imageName);
                if(img == null) continue;
// Load async image.
                if(PsImage.loadImage(PsConfig.getFrame(), img) == false) {
                    PsDebug.warning("failed loading image = " + imageName);
                    continue;
                }
// Set image to geometry.
                result[i].setTextureImage(img);
            }
        }
        return result;
    }
/**
 * Read text input from reader to create returned geometry.
 * The optional input array geoms is used to assure right typed output geometries.
 */
    public static PgGeometry[] load(PgGeometry geoms[], BufferedReader reader, String ext) {
        if(reader == null) {
            PsDebug.warning("missing buffered reader");
            return null;
        }
        if(ext == null) {
            PsDebug.warning("missing format type");
            return null;
        }
// Merge extension to lower case.
        ext = ext.toLowerCase();

// Reset display option.
        m_displayOption= null;

// Assure that data is ready to be read.
        try {
            // An empty or unready reader returns null without a warning, e.g. for an empty data
            // string.
            if(reader.ready()==false) {
                return null;
            }
        } catch (Exception e) {
            PsDebug.warning("exception = "+e.toString());
            PsDebug.message("failed reading from reader.", false);
            return null;
        }
        PgGeometry result[] = null;
        PgJvxSrc jvxArr[];

// Ask which reader should be applied.
// Mathematica Graphics format.
        if(ext.indexOf("mgs") != -1) {
            PgMathLoader loader= new PgMathLoader();
            if(isAnimation()==true) loader.setKeyAnimation(isAnimation());
            PgJvxSrc jvxArrN[][];
            jvxArrN= loader.read(reader);

// Check for success.
            if(jvxArrN==null || jvxArrN.length==0 || jvxArrN[0]==null || jvxArrN[0].length==0) {
                PsDebug.warning("reading failed");
                return null;
            }
// Get display option.
            m_displayOption= loader.getDisplayOption();
// Test if really a key animation exists.
            if(loader.isAnimation() || loader.isKeyAnimation()) {
                // Plain animations play frame by frame, while key animations alone get smooth
                // interpolation.
                result= read(jvxArrN, loader.isAnimation(), m_bShowAnimationPanel);
            } else {
// Extract single frame geometries.
                jvxArr= jvxArrN[0]; 
                result= assureLength(geoms, jvxArr.length);

                for (int i= 0; i<jvxArr.length; i++) {
                    result[i]= assureType(result[i], jvxArr[i].getType(), jvxArr[i].getDimOfVertices());
                    result[i].setJvx(jvxArr[i]);
                }
            }

        } else
// Maple V input format.
        if(ext.indexOf("mpl") != -1) {
            PgMapleLoader loader= new PgMapleLoader();
            jvxArr= loader.read(reader);
            if(jvxArr==null || jvxArr.length==0) return null;

// Test if really a key animation exists.
            if(loader.isAnimation()) {
                // Inside this branch isAnimation() is true, so frameByFrame is always false here.
                result= read(jvxArr, !loader.isAnimation(), m_bShowAnimationPanel);

            } else {
// Extract single frame geometries.
                result= assureLength(geoms, jvxArr.length);
                for(int i=0; i<jvxArr.length; i++) {
                    result[i]= assureType(result[i], jvxArr[i].getType(), jvxArr[i].getDimOfVertices());
                    result[i].setJvx(jvxArr[i]);

// Supply with colors.
                    switch (jvxArr[i].getType()) {
                        case 30: {
                            PgPointSet pSet= (PgPointSet) result[i];
                            pSet.makeVertexColorsFromXYZ();
                            pSet.showVertexColors(true);
                        }
                        break;
                        case 32: {
                            PgPolygonSet pSet= (PgPolygonSet) result[i];
                            pSet.makePolygonColorsFromXYZ();
                            pSet.showPolygonColors(true);
                        }
                        break;
                        case 33: {
                            PgElementSet pSet= (PgElementSet) result[i];
                            pSet.makeElementColorsFromXYZ();
                            pSet.showElementColors(true);
                        }
                        break;
                    }
                }
            }
        } else
// Object file.
        if(ext.indexOf("obj") != -1 || ext.indexOf("edg") != -1) {
            PgJvxSrc jvx;
            PgObjLoader loader= new PgObjLoader();
            // The OBJ reader must return a non-null, non-empty array. Only its first geometry is
            // used.
            jvx= loader.read(reader)[0];
            if(jvx==null) return null;

            result= assureLength(geoms, 1);
            result[0]= assureType(result[0], jvx.getType(), jvx.getDimOfVertices());
            result[0].setJvx(jvx);

            switch (jvx.getType()) {
                case 33: {
                    PgElementSet eSet= (PgElementSet)(result[0]);
// Test if mesh type has been set from OBJ file.
                    int meshType[]= loader.m_meshType;
                    if( loader.m_numMeshType >  0 && meshType[0] == 1 && 
                                                     meshType[1] == 2) {

                        eSet.makeQuadrConn(meshType[3], meshType[2]);
                    } else {
                        eSet.makeNeighbour();
                    }
                } break;
            }
        } else
// Display configuration.
        if(ext.indexOf("jvd") != -1) {
            PsDebug.warning("use method PgLoader.loadDisplay(..) to load a display configuration.");
            return null;
        } else
// Bd format.
        if(ext.indexOf("bd") != -1) {
            PgBdLoader loader= (PgBdLoader)getLoader(ext);
            PgElementSet[] elArr= loader.readElementSet(reader);
            if(elArr==null || elArr.length==0) return null;
// Make neighbour information.
            for(int i= 0; i<elArr.length; i++) {
                elArr[i].makeNeighbour();
            }
            // The BD branch returns its own element sets. The geoms array passed in is never used
            // here.
            result= assureLength(elArr, elArr.length);
            return result;
// General format reader.
        } else {
// Search loader class for file ext. like PgBdLoader for "bd".
            PgLoaderIf loader= getLoader(ext);

// Check if loader was generated.
            if(loader==null) {
                PsDebug.warning("unknown file extension, no loader found");
                return null;
            }
// Parse user data.
            if(isAnimation()==true) loader.setAnimation(isAnimation());
            jvxArr= loader.read(reader);
            if(jvxArr==null || jvxArr.length==0) return null;

// Store display option.
            m_displayOption = loader.getDisplayOption();
            if(loader.isAnimation()==true) {
                result=read(jvxArr, !loader.isAnimation(), m_bShowAnimationPanel);
// Single frame geometries.
            } else {
                result= assureLength(geoms, jvxArr.length);
                for(int i=0; i<jvxArr.length; i++) {
                    result[i]= assureType(result[i], jvxArr[i].getType(), jvxArr[i].getDimOfVertices());
                    result[i].setJvx(jvxArr[i]);

// Make neighbour information.
                    if(ext.equalsIgnoreCase("jvx")==false) {
                        switch (jvxArr[i].getType()) {
                            case 33:
                                ((PgElementSet)(result[i])).makeNeighbour();
                            break;
                        }
                    }

                }
            }
        }
        return result;
    }
/**
 * Load from text reader one display option.
 */
    public static PvDisplayOption[] load(BufferedReader reader, String name) {
		PsDebug.warning("usage of deprecated method.");
		return PgLoader.loadDisplay(reader, name);
	}
/**
 * Same as read sibling, directories only.
 */
    public static boolean readDirs(List list, String path) throws IOException {
        if(path == null) {
            PsDebug.warning("missing fileName");
            return false;
        }
// Clear list.
		list.removeAll();
        // ".." is always the first entry, and true is returned even when no directories are read.
        list.add(".."); 

// Read entries.
        String[] entries= PgLoader.readDirs(path);
        if(entries!=null) {

// Use array with all entries for list.
            for(int i= 0; i<entries.length; i++) {
                list.add(entries[i]);
            }
        }

        return true;
    }
/**
 * Same as read sibling, directories only.
 */
    public static String[] readDirs(String path) throws IOException {
        if(path == null) {
            PsDebug.warning("missing fileName");
            return null;
        }
// Read list file.
        PsXmlSrc xmlFile= PsXmlLoader.read(path);
        if(xmlFile == null) {
            PsDebug.warning("failed to read list from file = " + path);
            return null;
        }
// Get root Node and let the module search the content.
        PsXmlNode rootNode= xmlFile.getRootNode();
        if(rootNode == null) {
            PsDebug.warning("could not read list from file = " + path);
            return null;
        }
        PsXmlNode node= rootNode.getChild("directories");
        if(node == null) {
            PsDebug.warning("directory contains no directory section, dir = "+path);
            return null;     
        } 
        PsXmlNode[] directories = node.getChildren("directory");
        if(directories == null) {
            return null;                
        }
// Use xml array with all entries for list.
        String[] entries= new String[directories.length];
        for(int i= 0; i<entries.length; i++) {
            PsXmlNode dirInfo= directories[i];
            PsXmlNode name= dirInfo.getChild("name");
            // An entry without a name stays null in the returned array, which keeps its index.
            if(name == null) {
                PsDebug.warning("directory has no name, dir = "+path);
                continue;
            }
            entries[i]= name.getContent();
        }
        return entries;
    }
/**
 * Save several geometries to a file.
 */
    public static boolean save(PgGeometryIf[] geoms, String fileName) {
        if(geoms == null) {
            PsDebug.warning("missing geometries");
            return false;
        }
        if(fileName == null) {
            PsDebug.warning("missing fileName");
            return false;
        }

// Determine the type of file.
        String ext = PsUtil.getFileExtension(fileName);
        if(ext == null) {
            PsDebug.warning("missing extension in file name.");
            return false;
        }
// Merge extension to lower case.
        ext = ext.toLowerCase();

// First try to save any existing image file to disk.
        String filePath= null;
        String baseName= null;
        // Textures are written before the geometry file, and the texture name is stored in each
        // geometry first. This way the file written afterwards refers to the saved image.
        // Invisible geometries are skipped entirely.
        for(int i= 0; i<geoms.length; i++) {
            if(geoms[i].isVisible() == false) continue;

// Save any texture to file.
            if(filePath == null) {
                filePath= PsUtil.getFilePath(fileName);
                baseName= PsUtil.getFileBaseName(fileName);
            }
            if(filePath==null || baseName==null) {
                PsDebug.warning("unable to extract path or base name of file name = "+fileName);
                break;
            }
// Check if texture exists.
            Image image= geoms[i].getTextureImage();
            if(image != null) {
                if(ext.equalsIgnoreCase("jvx")==false) {
                    PsDebug.warning("geometry format does not know about texture. Texture saved anyway.");
                }
// Compose texture name. We choose same name as file but gif extension.
                String textureName= geoms[i].getTextureImageName();
                if(textureName == null) {
                    // A missing texture name is built from the base name, the geometry name and
                    // ".gif". For example, base name "scene" and geometry "cube" give
                    // "scene_cube.gif".
                    textureName = baseName + "_" + geoms[i].getName() + ".gif";
                    geoms[i].setTextureImageName(textureName);

                } else {
                    // An existing texture name is reduced to its file name part and forced to the
                    // .gif suffix, since images are saved in that format.
                    textureName= PsUtil.getFileName(textureName);
                    if(textureName.endsWith(".gif")==false) {
                        PsDebug.warning("currently, texture is always saved in GIF format.");
                        textureName = textureName + ".gif";
                    }
                    geoms[i].setTextureImageName(textureName); 
                }
                PgLoader.save(image, filePath + textureName);
            }
        }

// If application we continue to save to disk.
        if(PsConfig.isApplication() == true) {
            PgJvxSrc[] jvx= assureJvx(geoms);
            PrintWriter writer= PsUtil.writeFile(fileName);
            if(writer == null) {
                PsDebug.warning("could not open file = " + fileName);
                return false;
            }
            boolean ok= false;

// Save to specific formats.
            if(ext.equalsIgnoreCase("mgs")) {
                try {
                    ok= (new PgMathLoader()).write(writer, jvx);
                    if(ok==false) {
                        PsDebug.warning("error during export.");
                        writer.close();
                        return false;
                    }
                } catch (IOException e) {
                    PsDebug.warning("failed writing to writer,",e);
                }

            } else {
// Search loader class for file ext. like PgBdLoader for "bd".
                PgLoaderIf loader= getLoader(ext);

// Check if loader was generated.
                if(loader==null) {
                    PsDebug.warning("unknown file extension, no loader found");
                    writer.close();
                    return false;
                }

// Assure display option.
                if(m_displayOption!=null) {
                    loader.setDisplayOption(m_displayOption);
                }
                if(ext.equalsIgnoreCase("jvx")) {
                    PgJvxLoader.setEnabledSmallSize(isEnabledSmallSize());
                }
// Write geometries.
                try {
                    ok= loader.write(writer, jvx);
                    if(ok==false) {
                        PsDebug.warning("error during export.");
                    }
                } catch (IOException e) {
                    PsDebug.warning("failed writing to writer,",e);
                }
            }
            writer.close();
            return ok;

        } else {
// Export geometries into a string.
            String text= PgLoader.saveToString(geoms, ext);
            if(text==null) {
                PsDebug.warning("error during export.");
                return false;
            }
// Show export dialog.
            return PgLoader.save(text, fileName);
        }
    }

/**
* Save string to disk.
*/
    public static boolean save(String data, String fileName) {
        if(data == null) {
            PsDebug.warning("missing data to save.");
            return false;
        }
        if(fileName == null) {
            PsDebug.warning("missing fileName");
            return false;
        }

// Check for security policy.
        if(PsConfig.isApplication() == true) {
            PrintWriter writer= PsUtil.writeFile(fileName);
            if(writer == null) {
                PsDebug.warning("could not open file = " + fileName);
                return false;
            }
            writer.println(data);
            writer.close();
        } else {
// Show export dialog.
            PgExport_Dialog exportDialog= new PgExport_Dialog( PsConfig.getFrame(), 
                "JavaView " + PsConfig.getMessage("Export"), false);
            String ext = PsUtil.getFileExtension(fileName);
            if(ext!=null) {
                exportDialog.setFilenameExtension(ext);
            }
            exportDialog.setText(data);
            exportDialog.setVisible(true);
        }
        return true;
    }
/**
* Save current display option.
*/
    public static boolean save(PvDisplayOption[] options, String name) {
		PsDebug.warning("usage of deprecated method.");
        return PgLoader.saveDisplay(options, name);
	}
/**
* Save image to disk.
*/
    public static boolean save(Image img, String name) {
        if(img == null) {
            PsDebug.warning("missing image to save.");
            return false;
        }
        if(name == null) {
            PsDebug.warning("missing fileName");
            return false;
        }
        // A name without a dot is taken whole as the extension, and only gif and ppm are accepted.
        String ext = name.substring(name.lastIndexOf('.') + 1, name.length());
        if(ext == null) {
            PsDebug.warning("missing extension in file name.");
            return false;
        }
// Export one pixmap file.
        if(ext.equalsIgnoreCase("gif") == false && 
           ext.equalsIgnoreCase("ppm") == false) {
            PsDebug.warning("unknown image file ext = " + ext);
            return false;
        }
        try {
            FileOutputStream fout= new FileOutputStream(name);
            if(fout == null) {
                PsDebug.warning("could not open file = " + name);
                return false;
            }
            ImageEncoder encoder= null;
            if(ext.equalsIgnoreCase("gif") == true) {
// Do save.
                encoder= new GifEncoder(img, fout);

            } else
            if(ext.equalsIgnoreCase("ppm") == true) {
                encoder= new PpmEncoder(img, fout);
            }
            if(encoder == null) {
                PsDebug.warning("Failed to create an encoder, ext = " + ext + "\n\t file = " + name);
                return false;
            }
            // The stream is flushed and closed only after encoding succeeds. An IOException lands
            // in the catch below.
            encoder.encode();
            fout.flush();
            fout.close();
            return true;

        } catch(IOException e) {
            PsDebug.error("Failed to save image: Exception = " + e.toString() + "\n\t file = " + name);
            return false;
        }
    }

/**
* Read and return next double value, or return 0 with a warning if token type is not 
* TT_NUMBER.
*/
    public static double parseDouble(StreamTokenizer st) throws IOException {

// Read first part if it exists
        double value;
        st.nextToken();
        if(st.ttype != StreamTokenizer.TT_NUMBER) {
            PsDebug.warning("called with tokenType different to TT_NUMBER, st = " + st.toString());
            return 0.;
        }
        value= st.nval;

// check for exponential part.
        if(st.nextToken() == StreamTokenizer.TT_WORD) {
            if(st.sval.startsWith("e") || st.sval.startsWith("E")) {

                // A bare "e" means the sign and digits came as separate tokens, e.g. "2.5e+3"
                // gives 2.5, "e", '+', 3. The exponent is applied first, and 0 is returned if the
                // last token read was not a number.
                if(st.sval.equals("e") || st.sval.equals("E")) {
                    st.nextToken();
                    if(st.ttype == '+') {
                        st.nextToken();
                        value*= Math.pow(10., st.nval);
                    } else
                    if(st.ttype == '-') {
                        st.nextToken();
                        value*= Math.pow(10., -st.nval);
                    } else {
                        value*= Math.pow(10., st.nval);
                    }
                    if(st.ttype != StreamTokenizer.TT_NUMBER) {
                        PsDebug.warning("Number expected.");
                        return 0.;
                    }
// Exponent attached to the letter, e.g. "e5".
                } else {
                    Double dval= new Double("1." + st.sval);
                    value*= dval.doubleValue();
                }
                return value;
            }
        }
        // The token after the mantissa is not an exponent, so it goes back to the stream for the
        // next caller.
        st.pushBack();
        return value;
    }
/**
* Return animation.
*/
    public static boolean isAnimation() {
        return m_bIsAnimation;
    }
/**
 * Set to type and change dimension of geometry accordingly.
 * If no geometry is given, allocate a geometry of right dimension.
 */
    private static PgGeometry assureType(PgGeometry geom, int type, int dim) {
        PgGeometry geomS= geom;
        // A geometry of the wrong vertex dimension is always replaced, never resized.
        if(geomS!=null && geomS.getDimOfVertices()!=dim) {
            geomS=null;
        }
        switch (type) {
            // Any type other than 32 and 33 is treated as a point set. An existing geometry is
            // kept only if it already has the required class.
            default: 
                if(geomS==null || (geomS instanceof PgPointSet)==false) {
                    geomS= new PgPointSet(dim);
                }
            break;

            case 32:
                if(geomS==null || (geomS instanceof PgPolygonSet)==false) {
                    geomS= new PgPolygonSet(dim);
                }
            break;

            case 33:
                if(geomS==null || (geomS instanceof PgElementSet)==false) {
                    geomS= new PgElementSet(dim);
                }
            break;
        }
        return geomS;
    }
/**
 * Determine right reader by interpreting given extension of the fileName.
 */
    private static PgLoaderIf getLoader(String ext) {
// Skip extension for file formats with multiple extensions.
        if(ext.endsWith(".gz") || ext.endsWith(".zip")) {
            // A compressed extension is reduced to its inner format, e.g. "jvx.gz" becomes "jvx"
            // and the class name becomes PgJvxLoader.
            ext= ext.substring(0, ext.lastIndexOf("."));
        }
        // Only the first letter is upper-cased, e.g. "off" gives PgOffLoader, so ext must be
        // non-empty.
        String extUpper= String.valueOf(ext.charAt(0)).toUpperCase() + ext.substring(1,ext.length());
        String className= "Pg" + extUpper + "Loader";
        PgLoaderIf loader= null;

// Special treatment for Maple format.
        if(ext.equalsIgnoreCase("mpl")) {
            loader= new PgMapleLoader();
        } else {
// Create class instance by using Reflection.
            loader= (PgLoaderIf) PsUtil.newInstance("jv.loader." + className);

// Try class in jvx.loader.*
            if(loader==null) {
                // The jvx.loader package is tried only if no class of that name is found in
                // jv.loader. A null return means neither package has one.
                loader= (PgLoaderIf) PsUtil.newInstance("jvx.loader." + className);
            }
        }
        return loader;
    }
/**
 * Transform an arbitrary PgGeometry to PgJvxSrc.
 */
    private static PgJvxSrc[] assureJvx(PgGeometryIf[] geoms) {
        PgJvxSrc[] jvx= new PgJvxSrc[geoms.length];
        for(int i= 0; i<geoms.length; i++) {
            // A null input leaves a null entry at the same index, so the output always has the
            // input's length.
            if(geoms[i] == null) {
                PsDebug.warning("missing geometry at index i = " + i);

            } else
            if(geoms[i] instanceof PgJvxSrc) {
                jvx[i]= (PgJvxSrc)geoms[i];
            } else {
// Generate jvx and return it.
                jvx[i]= geoms[i].getJvx();
                if(jvx[i] == null) {
                    PsDebug.warning("failed to create jvx source of geom = "+geoms[i].getName());
                }
            }
        }
        return jvx;
    }
/*
* Read and return double value of string, or return 0 with a warning if string
* does not contain a valid number.
*/
    public static double parseDouble(String s) {
        try {
            // Any string Double accepts is returned, including "NaN" and "Infinity". Malformed
            // text gives 0 with a warning.
            return (new Double(s)).doubleValue();
        } catch(NumberFormatException e) {
            PsDebug.warning("wrong format = "+s);
            return 0.;
        }
    }
/**
 * Create array of DisplayOption's from given reader and determine the type
 * of the framework by searching the extension in 'ext' string.
 */
    public static PvDisplayOption[] loadDisplay(BufferedReader reader, String ext) { 
        if(reader == null) {
            PsDebug.warning("missing buffered reader");
            return null;
        }
        if(ext == null) {
            PsDebug.warning("missing format type");
            return null;
        }
// Merge extension to lower case.
        if(ext.indexOf("jvd") == -1) {
            PsDebug.warning("wrong format for display options, ext = "+ext);
            return null;
        }
        ext = ext.toLowerCase();

// Assure that data is ready to be read.
        try {
            // An unready reader returns null without a warning.
            if(reader.ready()==false) {
                return null;
            }
        } catch (IOException e) {
            PsDebug.warning("exception = "+e.toString());
            PsDebug.message("failed reading from reader.", false);
            return null;
        }
// Jvd file format.
        PvDisplayOption[] dispOptions= PvDisplayLoader.read(reader);
        if(dispOptions==null || dispOptions.length==0) {
            PsDebug.warning("reading of display from reader");
            return null;
        }
// Set display option for later saving.
        setDisplayOption(dispOptions[0]);
        return dispOptions;
    }
/**
 * Show animation panel.
 * @param enableShow If enabled, then show animation panel at load.
 */
    public static void showAnimationPanel(boolean enableShow) {
        m_bShowAnimationPanel= enableShow;
    }
/**
* Allocate or shrink geometry array depending on new length.
*/
    private static PgGeometry[] assureLength(PgGeometry[] geoms, int length) {
        if( geoms == null) {
            return new PgGeometry[length];
        } else 
        if( length == geoms.length) {
            // Returning the same array lets a caller's geometries be refilled in place.
            return geoms;
        } else {
            // A shorter length truncates, e.g. 5 to 3 keeps the first three entries. A longer
            // length pads the array with null entries that assureType fills in.
            PgGeometry tmp[] = new PgGeometry[length];
            for(int i=0; i<Math.min(length,geoms.length); i++){
                tmp[i]= geoms[i];
            }
            return tmp;
        }
    }
}
