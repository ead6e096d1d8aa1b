/*
 * Maps label keys to English display strings through a single static lookup, so interface code can
 * ask for text by key instead of holding literals. A flat array of alternating key and value
 * strings is copied into a hashtable the first time getString runs, and every later call reads
 * from that same table. A key with no entry causes a warning through PsDebug and returns the text
 * stored under "???". A static flag stops a lookup made during that warning from warning again.
 * Callers need no setup step, because the first lookup builds the table itself.
 */
package jv.object;

import java.util.Hashtable;

/**
 * Has no instance fields or instance methods, so an object of this class carries no state. The
 * array, the table and the recursion flag are all static, which means every caller in the running
 * program shares one table and one flag. The class is final, so nothing can extend it or override
 * the lookup, and the table can only change through getString. The text shown to users therefore
 * depends on two things only: the pairs listed in the array and the behaviour of getString.
 */
public final class PsResource
{
    /**
     * Stores each label as two neighbouring strings: an even index holds the key and the next odd
     * index holds its display text. For example, index 0 holds "pTitle" and index 1 holds "Major
     * Modes". The array length must stay even, because the loading loop reads i+1 for every even
     * i; an unpaired final key would throw ArrayIndexOutOfBoundsException on the first lookup.
     * Lookups compare keys exactly and case-sensitively, including spaces, so "Point Set" and
     * "PointSet" are different keys. Some values contain \n and \t so they can show as multi-line,
     * tab-aligned text. The final pair supplies the fallback for missing keys.
     */
    private final static String[] m_messages = {

        /* Main */
        "pTitle", "Major Modes",
        "pOrbit", "Rotate, Orbit",
        "pScale", "Scale",
        "pTranslate", "Translate",
        "pPick", "Initial Pick",
        "pDisplay", "New Display",
        "pEPS",	"Save EPS ...",
        "pConsole", "Console",
        "pHelp", "Help",
        "pAbout", "About",
        "pControl", "Control Panel",
        "pClose", "Close",
        "pExit", "Exit",

        /* Buttons */
        "bOk", "OK",
        "bCancel", "Cancel",
        "bHide", "Hide",
        "bClose", "Close",

        "cNotify", "Notify",
        "cWarning", "Warning",
        "cError", "Error",

        "bClear", "Clear",

        "aboutApplet", "About Applet",
        "missingAppletInfo", "Missing applet info",

        "aboutJavaView", "About JavaView",
        "Authors", "Authors",
        "Contributors", "Contributors",
        "UnfoldingOfSurfaces", "Unfolding of Surfaces",
        "CoordinateAxes", "Coordinate Axes",
        "Ruler", "Ruler",
        "Booknot", "Knots",
        "AdaptiveRefinement", "Rivara Refinement",
        "Hierarchies", "Hierarchies",
        "VRMLFilter", "VRML Filter",
        "ClippingOfSurfaces", "Clipping of Surfaces",
        "PSGrPostScriptGraphics", "PSGr PostScript Graphics",
        "ExpressionParsing", "Expression Parsing",
        "GuiStackLayoutManager", "GuiStack Layout Manager",
        "ImageExport", "Image Export",
        "MessageBoxes", "Message Boxes",
        "ImageLabel", "Image Label",
        "ThickEdges", "Thick Edges",

        "mFile", "File",
        "mFile_New", "New",
        "mFile_New_Project", "Project ...",
        "mFile_New_Geometry", "Empty Geometry ...",
        "mFile_New_Display", "Display AWT",

        "mFile_Add", "Add",
        "mFile_Add_Project", "Project ...",
        "mFile_Add_Geometry", "Empty Geometry ...",

        "mFile_Import", "Import",
        "mFile_Import_VGP", "VGP Models ...",
        "mFile_Import_DISK", "Browse Disk ...",
        "mFile_Import_Deserialize", "Deserialize ...",

        "mFile_Export", "Export",
        "mFile_Export_BYU", "BYU ...",
        "mFile_Export_DXF", "DXF ...",
        "mFile_Export_FE", "FE ...",
        "mFile_Export_JVX", "JVX ...",
        "mFile_Export_JVX_SMALL", "JVX (small) ...",
        "mFile_Export_MGS", "MGS ...",
        "mFile_Export_MPL", "MPL ...",
        "mFile_Export_OBJ", "OBJ ...",
        "mFile_Export_OFF", "OFF ...",
        "mFile_Export_VRML", "VRML ...",
        "mFile_Export_GIF", "GIF ...",
        "mFile_Export_GIF_ANIM", "GIF Animation ...",
        "mFile_Export_PPM", "PPM ...",
        "mFile_Export_PPM_ANIM", "PPM Animation ...",
        "mFile_Export_Serialize", "Serialize",
        "mFile_Export_Serialize_Applet", "Applet ...",
        "mFile_Export_Serialize_Display", "Display ...",
        "mFile_Export_Serialize_Geometry", "Geometry ...",
        "mFile_Export_Serialize_Project", "Project ...",
        "mFILE_PRINT_EPS", "EPS ...",
        "mFILE_PRINT_PS", "PS ...",
        "mFile_Export_JVD", "Display Settings (JVD) ...",

        "mFile_Submit", "Submit EG-Model ...",
        "mFile_Close", "Close",
        "mFile_Exit", "Exit",

        "mInspector", "Inspector",

        "mInspector_Project", "Project",
        "mInspector_Object", "Object",
        "mInspector_Object_Info", "Info",
        "mInspector_Object_Material", "Material",
        "mInspector_Object_Texture", "Texture",
        "mInspector_Object_Config", "Configure",
        "mInspector_Camera", "Camera",
        "mInspector_Display", "Display",

        "mMethod", "Method",

        "mWindow", "Window",
        "mWindow_Animation", "Animation",
        "mWindow_Console", "Console",
        "mWindow_Network", "Network",
        "mWindow_Validate", "Validate Frames",
        "mWindow_Resize", "Resize Frames",

        "mHelp", "?",
        "mHelp_Language", "Language",
        "mHelp_Language_English", "English",
        "mHelp_Language_German", "German",
        "mHelp_Language_French", "French",
        "mHelp_Language_Portuguese", "Portuguese",
        "mHelp_Viewer", "Keyboard Shortcuts",
        "mHelp_SystemProp", "System Prop",
        "mHelp_Fonts", "Check Fonts",
        "mHelp_Garbage", "Run Garbage Collector",
        "mHelp_Rsrc", "Resource",
        "mHelp_Applet", "About Applet",
        "mHelp_About",  "About",

        "rPerspective", "Perspective",
        "rTop", "Top ( X-Y )",
        "rFront", "Front ( X-Z )",
        "rRight", "Right ( Y-Z )",

        "pPosition", "Position",
        "pViewDir", "View Direction",
        "pInterest", "Interest",
        "dist", "Distance",
        "fieldOfView", "Field of View",
        "roll", "Roll",

        /* Adjustment Panel */
        "rTransform", "Transform",
        "rCameraLocal", "Local Coordinate System",
        "rCameraTransform", "Camera",
        "rModelTransform", "Selected Model",
        "rAmbientTransform", "... Ambient Space",
        "cAmbient", "Ambient Space",
        "cProj", "Projection",
        "cClip", "Front/Back Clipping",
        "bCenter", "Center",
        "bFit", "Fit",
        "bReset", "Reset",
        "bResetAll", "Reset All",

        "Camera", "Camera",
        "Axes", "Axes",
        "BoundingBox", "Bounding Box",
        "CoordinateFrame", "Coordinate Frame",
        "xy-grid", "XY-Grid",

        "displayTitle", "Flags",
        "BackImage", "Background Image",
        "Display", "Display",
        "cCenter", "Center",
        "cTesselate", "Tesselate",
        "cResize", "Resize",
        "ImageFile", "Image File",
        "Browse", "Browse",
        "Load", "Load",
        "cAnimation", "Auto Rotate",
        "cAxes", "Show Axes",
        "cBackface", "Show Backside",
        "cBndbox0", "Show Bounding Box",
        "cDepthcue", "Show Depth",
        "cFrame", "Show Axis Frame",
        "cGrid", "Show XY-Grid",
        "cPainters", "Enable Sorting",
        "cEdgesOnce", "Show Edges Once",
        "cEdgeAura", "Show Edge Aura",
        "cClearScreen", "Enable Clear Screen",
        "cZBuffer", "Enable Z-Buffer",
        "cFps", "Frames/Second",
        "lFps", "disabled",
        "lGeometries", "Geometries",
        "cSingle", "Single",
        "cMultiple", "Multiple",
        "lVis", "Visible Geometries",
        "lSel", "Active Geometry",
        "bMerge", "Merge Visible",
        "bDuplicate", "Duplicate Geom",
        "bDelete", "Delete Geom",
        "foregroundColor", "Foreground",
        "backgroundColor", "Background",
        "sleep", "Sleep Interval (ms)",
        "height", "Height",
        "width", "Width",
        "grid", "X-Y Grid",

        "ViewerHelp", "Viewer Help",
        "KeyboardShortcuts", "Keyboard Shortcuts (an excerpt)",
        "WhileFocus", "While focus over display, press key and drag ...",
        "explanation", "Transformation\n" +
        " o\t\t\tRotation mode, orbiting\n" +
        " s\t\t\tScaling mode\n" +
        " t\t\t\txy-Translation mode\n" +
        " z\t\t\tz-Translation mode\n" +
        " f\t\t\tFit geometry to fill display\n" +
        " c\t\t\tCenter geometry inside display\n" +
        " x\t\t\tDrag rectangle to zoom in\n" +
        " r\t\t\tReset camera to original view\n" +
        "\n" +
        "Auto-Rotation\n" +
        " w\t\t\tStart auto-rotation of camera\n" +
        "  \t\t\t(auto-rotation repeats the last o,s,t-action)\n" +
        " q\t\t\tStop auto-rotation\n" +
        "\n" +
        "Modeling\n" +
        " a\t\t\tAdd vertex to current geometry (enable 'show vertices' only)\n" +
        " i\t\t\tPick initial points in some applets\n" +
        " m\t\t\tDrag rectangle to mark vertices inside\n" +
        " p\t\t\tPick vertex and drag\n" +
        " u\t\t\tDrag rectangle to unmark vertices inside\n" +
        "\n" +
        "Display Flags\n" +
        " Shift-a\t\t\tToggle display of edge aura around edge\n" +
        " Shift-b\t\t\tToggle display of bounding box around current geometry\n" +
        " Shift-c\t\t\tToggle display of center of geometry (pending)\n" +
        " Shift-d\t\t\tToggle display of depthcue fading of far away items\n" +
        " Shift-f\t\t\tToggle display of small coordinate frame\n" +
        " Shift-g\t\t\tToggle display of xy-grid\n" +
        " Shift-h\t\t\tToggle display of information at mouse tip\n" +
        " Shift-i\t\t\tToggle display of background image\n" +
        " Shift-l\t\t\tToggle display of border around display\n" +
        " Shift-m\t\t\tToggle magnet mode of vertices, i.e. highlight if nearby vertices\n" +
        " Shift-p\t\t\tToggle usage of painters algorithm\n" +
        " Shift-r\t\t\tToggle display of copyright information\n" +
        " Shift-t\t\t\tToggle tag mode to move all marked vertices\n" +
        " Shift-x\t\t\tToggle display of coordinate axes\n" +
        " Shift-y\t\t\tToggle fast z-buffer mode\n" +
        " Shift-z\t\t\tToggle z-buffer mode\n" +
        "\n" +
        "Selecting\n" +
        " Ctrl-left mouse\tPick geometry to select it\n" +
        "\n" +
        "Deleting\n" +
        " Del-left mouse\tPick geometry to delete it\n" +
        "\n" +
        "Panels\n" +
        " Ctrl-s or F1\t\tOpen control panel\n" +
        " F2\t   \t\tClose control panel\n" +
        " Ctrl-a\t\t\tShow animation panel (if animatable)\n" +
        " Ctrl-i\t\t\tShow info panel\n" +
        " Ctrl-m\t\t\tShow material panel\n" +
        " Ctrl-p\t\t\tShow project panel\n" +
        " Ctrl-d\t\t\tShow JavaView console\n" +
        " Ctrl-c\t\t\tShow camera panel\n" +
        " Ctrl-t\t\t\tShow texture panel (if available)\n" +
        " Ctrl-v\t\t\tShow display panel\n" +
        "\n" +
        "Menu Shortcuts\n" +
        " Ctrl-o\t\t\tOpen file import dialog (application only).\n" +
        "\n" +
        "Apply Methods to Geometry via method menu\n" +
        "\n" +
        "Emergency Exit of JavaView\n" +
        " Ctrl-Shift-x\t\tExit JavaView immediately, no exit box.\n" +
        "\n" +
        "Further help is available at the JavaView pages\n" +
        " http://www.viewer-project.example/\n",


        /* Geometries */
        "Geometry",		"Geometry",
        "Primitive",		"Primitive",
        "Point Set",    	"Point Set",
        "Polygon",		"Polygon",
        "Polygon Set",	"Polygon Set",
        "Element Set",	"Element Set",
        "Circle",		"Circle",
        "Sphere",		"Sphere",
        "Torus",		"Torus",
        "Cube",		    "Cube",
        "Rectangle",  	"Rectangle",
        "Curves",       	"Curves",
        "ClassicCurves","Classic Curves",
        "CycloidCurves","Cycloid Curves",
        "Geodesics",    	"Geodesics",
        "TorusKnots",   	"Torus Knots",
        "ElasticCurves","Elastic Curves",
        "Games", "Games",
        "Game of Life", "Game of Life",
        "Minesweeper", "Minesweeper",
        "Images", "Images",
        "MandelbrotSet", "Mandelbrot Set",
        "TexturedCube", "Textured Cube",
        "Maps",             "Maps",
        "ConformalMaps",    "Conformal Maps",
        "ConjugateMaps",    "Conjugate Maps",
        "HarmonicMaps",     "Harmonic Maps",
        "Models", "Models",
        "BrowseModels", "Browse Models",
        "ModelFromURL", "Model from File/URL",
        "KeyframeAnimation", "Keyframe Animation",
        "Numeric", "Numeric",
        "ODESolver", "ODE Solver",
        "EnergyMinimization", "Energy Minimization",
        "RootFinder", "Root Finder",
        "Surfaces", "Surfaces",
        "ClassicSurfaces", "Classic Surfaces",
        "DiscreteCatenoid", "Discrete Catenoid",
        "Weierstrass", "Weierstrass",
        "ParametrizedSurface", "Parametrized Surface",
        "PlatonicSolids", "Platonic Solids",
        "Tutor", "Tutor",
        "FirstApplet", "First Applet",
        "FirstProject", "First Project",
        "LSystem", "L-System",
        "CameraEvents", "Camera Events",
        "PickEvents", "Pick Events",
        "PolygonSet", "PolygonSet",
        "RivaraBisection", "Rivara Bisection",
        "ScalarField", "Scalar Field",
        "TextureMaps", "Texture Maps",
        "4DCube", "4D Cube",
        "VectorField", "Vector Field",
        "Vector", "Vector",
        "TangentialFields", "Tangential Fields",
        "HodgeDecomposition", "Hodge Decomposition",
        "LineIntegralConv", "Line Integral Conv.",


        "nearClip",		"Near Clip",
        "farClip",	    	"Far Clip",

        "ClickGeom",   "Click Geom",
        "currentTime",  "Time",
        "AnimationPanel", "Animation Panel",
        "bRewind", "Rewind",
        "bStart", "Start",
        "bStop", "Stop",
        "bForward", "Forward",

        "cOneWay", "One Way",
        "cLoop", "Loop",
        "cBackForth", "Back/Forth",

        "NoAnimationAttached",  "No animation attached",
        "bFirstKey", "First Key",
        "bPreviousKey", "Previous Key",
        "bNextKey", "Next Key",
        "bLastKey", "Last Key",
        "NoFunctionAssociated", "No function associated",

        "Face", "Face",
        "FaceBack", "Backface",
        "FaceTag", "Face Tag",
        "Edge", "Edge",
        "EdgeTag", "Edge Tag",
        "EdgeSize", "Edge Size",
        "Boundary", "Boundary",
        "BoundaryTag", "Boundary Tag",
        "BoundarySize", "Boundary Size",

        "lNumElements", "Number of Elements",
        "lDimElements", "Vertices per Element",
        "tDimElements", "different lengths",
        "CloseBoundaries", "Close Boundaries",
        "ConstrainBoundaries", "Constrain Boundaries",

        "CheckNeighbour", "Check Neighbour",
        "MakeNeighbour", "Make Neighbour",

        "MakeVertexNormals", "Make Vertex Normals",
        "MakeVertexBiNormals", "Make Vertex Binormals",
        "MakeVertexOffsetNormals", "Make Vertex Offset Normals",
        "MakeVertexCurvatureNormals", "Make Vertex Curvature Normals",
        "MakeElementNormals", "Make Element Normals",

        "ResetBoundaryNormals", "Reset Boundary Normals",

        "RemoveUnusedVertices", "Remove Unused Vertices",
        "MarkVertices", "Mark Vertices (m)",
        "UnmarkVertices", "Unmark Vertices (u)",
        "RemoveMarkedVertices", "Remove Marked Vertices",
        "ShowMarkedVertices", "Show Marked Vertices",

        "ShowTitle", "Show Title",
        "ShowVertexLabels", "Show Vertex Labels",
        "ShowEdgeLabels", "Show Edge Labels",
        "ShowPolygonLabels", "Show Polygon Labels",
        "ShowElementLabels", "Show Element Labels",
        "EnableDefaultLabel", "Enable Default Labels",

        "MarkPolygons", "Mark Polygons",
        "UnmarkPolygons", "Unmark Polygons",
        "RemoveMarkedPolygons", "Remove Marked Polygons",
        "ShowMarkedPolygons", "Show Marked Polygons",

        "MarkEdges", "Mark Edges",
        "UnmarkEdges", "Unmark Edges",
        "RemoveMarkedEdges", "Remove Marked Edges",
        "ShowMarkedEdges", "Show Marked Edges",

        "MarkElements", "Mark Elements",
        "UnmarkElements", "Unmark Elements",
        "RemoveMarkedElements", "Remove Marked Elements",
        "ShowMarkedElements", "Show Marked Elements",

        "MarkBoundaries", "Mark Boundaries",
        "UnmarkBoundaries", "Unmark Boundaries",
        "RemoveMarkedBoundaries", "Remove Marked Boundaries",
        "ShowMarkedBoundaries", "Show Marked Boundaries",

        "ComputeArea", "Compute Area",
        "ComputeVolume", "Compute Volume",
        "ComputeL2Norm", "Compute L2 Norm",
        "Triangulate", "Triangulate",
        "FlipEdges", "Flip Edges",
        "RefineIntoFour", "Refine into Four",
        "PrintEdgeList", "Print Edge List",
        "PrintBoundaries", "Print Boundaries",

        "ShowPolygonStartArrow", "Show Polygon Start Arrow",
        "ShowPolygonEndArrow", "Show Polygon End Arrow",

        "ShowGlobalVertexColor",   "Show Global Vertex Color",
        "MakeVertexColorFromVector",    "Make Vertex Color from Vector Length",
        "MakeVertexColorFromXYZ", "Make Vertex Color from XYZ",
        "MakeVertexColorFromZ", "Make Vertex Color from Z",
        "MakeVertexColorFromZHue",     "Make Vertex Color from Z Hue",
        "ShowGlobalPolygonColor",   "Show Global Polygon Color",
        "MakePolygonColorFromXYZ", "Make Polygon Color from XYZ",
        "MakePolygonColorFromZ", "Make Polygon Color from Z",
        "MakePolygonColorFromZHue",     "Make Polygon Color from Z Hue",
        "ShowGlobalElementColor",   "Show Global Element Color",
        "ShowGlobalElementBackColor",   "Show Global Element Back Color",
        "ShowFrontColorOnBack", "Element Back Color = Front Color",
        "MakeElementColorFromXYZ", "Make Element Color from XYZ",
        "MakeElementColorFromZ", "Make Element Color from Z",
        "MakeElementColorFromZHue",     "Make Element Color from Z Hue",

        "Color", "Color",
        "BackFaceColor", "Back Face Color",

        "ShowVertexTexture",   "Show Vertex Texture",
        "MarkAllVertices",   "Mark all Vertices",
        "UnmarkAllVertices",   "Unmark all Vertices",
        "RemoveVertexNormals", "Remove Vertex Normals",
        "ShowElementTexture",   "Show Element Texture",
        "MarkAllElements",   "Mark all Elements",
        "UnmarkAllElements",   "Unmark all Elements",
        "RemoveElementNormals", "Remove Element Normals",
        "RemoveElementTexture", "Remove Element Texture",
        "ElementFromVertexTexture", "Make Element Texture from Vertex Texture",
        "Texture", "Texture",
        "ShowTexture", "Show Texture Domain",

        "Type", "Type",
        "Vertex", "Vertex",
        "Element", "Element",
        "textureCoords",  "Coordinates",
        "textureSize", "Size",

        "textureUMin",	"uMin",
        "textureVMin",	"vMin",
        "textureUMax",	"uMax",
        "textureVMax",	"vMax",

        "textureImage", "Image",

        "Tiling", "Tiling",

        "cFace", "Element",
        "cFaceNormal", "Element Normal",
        "cEdge", "Edge",
        "cBoundary", "Boundary",

        "cTexture", "Texture",
        "cOutline", "Outline",
        "cTransparency", "Transparency",

        "globalVertexSize",	"Vertex Size",
        "globalVertexColor",   "Vertex",
        "globalVertexTagColor",   "Vertex Tag",
        "globalVertexNormalLength",   "Normal Length",
        "globalVertexNormalSize",   "Normal Size",
        "globalVertexNormalColor",   "Normal",
        "globalVectorSize",   "Vector Size",
        "globalVectorLength",   "Vector Length",
        "globalVectorColor",   "Vector",
        "globalElementNormalLength",   "Element Normal Length",
        "globalElementNormalSize",   "Element Normal Size",
        "globalElementNormalColor",   "Element Normal",
        "globalPolygonNormalLength",   "Polygon Normal Length",
        "globalPolygonNormalSize",   "Polygon Normal Size",
        "globalPolygonNormalColor",   "Polygon Normal",

        "lName", "Name",
        "lNumVertices", "Number of Vertices",
        "PrintCenter", "Print Center",
        "PrintBndBox", "Print BndBox",
        "RemoveAllVectorFields", "Remove all Vector Fields",

        "MoveToOrigin", "Move to Origin",
        "ProjectToSphere1", "Project to Sphere(1)",
        "FlipOrientation", "Flip Orientation",
        "ShowVectorArrows", "Show Arrow of Vectors",
        "ShowVertexNormalArrow", "Show Arrow of Vertex Normals",
        "MakeVertexTextureFromXY",   "Make Vertex Texture from XY",
        "MakeVertexTextureFromXZ",	 "Make Vertex Texture from XZ",
        "MakeVertexTextureFromYZ",	 "Make Vertex Texture from YZ",
        "MakeVertexTextureFromCylinder",   "Make Vertex Texture from Cylinder",
        "MakeVertexTextureFromSphere",   "Make Vertex Texture from Sphere",
        "AddTexture", "Add Texture",
        "RemoveTexture", "Remove Texture",
        "IncrementDimension", "Increment Vertex Dimension",
        "DecrementDimension", "Decrement Vertex Dimension",
        "ShowElementNormalArrow", "Show Arrow of Element Normals",
        "ShowPolygonNormalArrow", "Show Arrow of Polygon Normals",

        "cBndBox", "Bounding Box",
        "cLabels", "All Labels",
        "cVertex", "Vertex",
        "cVertexNormal", "Vertex Normal",
        "GlobalColor", "Global Color",
        "pGlobalSizes", "Size and Length",

        "MaterialOf", "Material of ",
        "TextureOf", "Texture of ",

        "globalPolygonColor", "Polygon",
        "globalPolygonTagColor", "Polygon Tag",
        "globalPolygonSize", "Polygon Size",
        "Close", "Close",
        "Length", "Length",
        "cPolygon", "Polygon",

        "lNumPolygons", "Number of Polygons",
        "lDimPolygons", "Vertices per Polygon",
        "tDimPolygons", "different lengths",
        "AssureDimOfPolygons", "Assure dimOfPolygons",

        "EdgeNormal", "Edge Normal",
        "RefineGlobal", "Refine global",
        "PrintFaceList", "Print Face List",
        "Compress", "Compress",
        "lNumVectors", "Number of Vectors",
        "InspectorOf", "Inspector of ",
        "HowToSaveOutput", "How to save output",
        "tMessage", "Applets cannot save data to a local file. Therefore,\n"+
        "use cut-and-paste to save text. E.g. on MS-Windows:\n" +
        "1. Click in upper left corner of text area.\n" +
        "2. Press shift-ctrl-end to select the whole text.\n" +
        "3. Press ctrl-c to copy text into the clipboard.\n" +
        "4. Open an empty file in an editor, insert text with ctrl-v.",
        "Save", "Save",
        "Export", "Export",

        "ImportModelsOfVGPPackage", "Import Models of VGP Package",
        "SelectModel", "Select Model",
        "BrowseComputer", "Browse Computer",
        "LoadModel", "Load Model",
        "OpenGeometry", "Open Geometry",
        "OpenImage", "Open Image",
        "ImportModelsOfJavaView", "Import Models of JavaView",

        "Category", "Category",
        "Directory", "Directory",
        "Selection", "Selection",
        "Model", "Model",
        "Project", "Project",
        "Index", "Index",

        "ColorPicker", "Color Picker",
        "Red", "Red",
        "Green", "Green",
        "Blue", "Blue",
        "Brightness", "Brightness",
        "MissingColorWheelIn", "Missing Color Wheel in",

        "cRect", "Rect",
        "cPolar", "Polar",
        "re", "Real",
        "im", "Imag",
        "radius", "Radius",
        "phase", "Angle",

        "ConfigurationPanelOf", "Configuration Panel of",
        "lMin", "Minimum",
        "lMax", "Maximum",
        "lLineIncr", "Unit Incr",
        "lPageIncr", "Block Incr",
        "lAccuracy", "Accuracy",
        "bConfig", "C",

        "InfoOf", "Info of",
        "by", "by",
        "TopicOfThisVersion", "Topic of this version",

        "Console", "Console",
        "Status", "Status",
        "Message", "Message",
        "Notify", "Notify",
        "Warning", "Warning",
        "StackTracePrintedToJavaConsole", "Stack trace printed to Java Console",
        "Object", "Object",
        "couldNotCreateJavaViewConsole", "could not create JavaView console",
        "ErrorMessage", "Error message",
        "Error", "Error",

        "Update", "Update",
        "PrintAll", "Print All",

        "R1Euclidean", "R1 Euclidean",
        "R2Euclidean", "R2 Euclidean",
        "R3Euclidean", "R3 Euclidean",
        "R4Euclidean", "R4 Euclidean",
        "R5Euclidean", "R5 Euclidean",
        "S1Hypersphere", "S1 Spherical",
        "S2Hypersphere", "S2 Spherical",
        "S3Hypersphere", "S3 Spherical",
        "S4Hypersphere", "S4 Spherical",
        "H2Hyperbolic", "H2 Hyperbolic",
        "H3Hyperbolic", "H3 Hyperbolic",
        "H4Hyperbolic", "H4 Hyperbolic",
        "R3Lorentz", "R3 Lorentz",
        "R4Lorentz", "R4 Lorentz",

        "Parallel", "Parallel",
        "Stereographic", "Stereographic",
        "PoincareBall", "Poincare Ball",
        "KleinBall", "Klein Ball",
        "UpperHalfspace", "Upper Halfspace",

        "DefaultProjectPanel", "Default Project Panel",
        "DefaultProjectPanelText", "This project has an empty info panel.\n" +
        "Each project should have an info panel.\n" +
        "\n" +
        "Try other projects via menu\n    ",
        "ProjectPanelOf", "Project Panel of",
        "MODE_ORBIT", "Orbit Mode, rotate geometry",
        "MODE_SCALE", "Scale Object Mode, drag right or up to enlarge geometry",
        "MODE_SCALE_RECT", "View Rectangle Mode, drag rectangle to fill display, or click new center",
        "MODE_TRANS", "XY Translate Object Mode, move geometry parallel to screen",
        "MODE_TRANS_Z", "Z Translate Object Mode, move active geometry relative to scene",
        "MODE_PICK", "Pick Vertex Mode, move surface vertex",
        "MODE_HIGHLIGHT", "Highlight Mode, move cursor over interesting region",
        "MODE_INITIAL_PICK", "Pick Initial Mode, select initial point on surface",
        "MODE_DISPLAY_PICK", "Pick Display Mode, select initial positions in display",
        "MODE_MARK", "Mark Multiple Vertices Mode, drag rectangle to select vertices",
        "MODE_MARK_ELEMENTS", "Mark Elements, pick element or drag rectangle to select elements",
        "MODE_UNMARK", "Unmark Multiple Vertices Mode, drag rectangle to deselect vertices",
        "MODE_ADD", "Add Vertex Mode, pick somewhere to create new vertices",
        "MODE_DELETE", "Delete Mode, pick geometry to delete it",
        "MODE_DUPLICATE", "Duplicate Mode, pick vertices to reflect geometry",
        "MODE_ADD_ELEMENT", "Add new element or polygon, pick a set of vertices",
        "MODE_RESET","Reset Camera and Display",
        "MODE_CENTER","Center Camera on Object",
        "MODE_FOCUS","Focus Camera on Object",
        "MODE_START","Start Thread",
        "MODE_STOP","Stop Thread",

        "ViewerOf", "Viewer of",
        "Initializing", "Initializing",
        "Name", "Name",
        "Author",  "Author",
        "Version", "Version",
        "AppletInfo", "Applet loading most JavaView projects, and optional Mathematica parsing",

        "inititializeApplet", "inititialize applet",
        "LoadingViewer", "Loading viewer",
        "Loading", "Loading",
        "Info", "Info",
        "Show", "Show",
        "Mark", "Mark",
        "Delete", "Delete",
        "Build", "Build",
        "Effect", "Effect",
        "Play", "Games",


        "MTHD_COLOR_FROM_GAUSS_CURVATURE", "Make Color from Gauss Curvature",
        "MTHD_MEAN_CURVATURE_NORMALS", "Mean Curvature Normals",
        "MTHD_PRINCIPAL_CURVATURE", "Principal Curvature",
        "MTHD_PRINCIPAL_CURVATURE_AREA", "Principal Curvature W_Area",
        "MTHD_PRINCIPAL_CURVATURE_ANGLE", "Principal Curvature W_Angle",

        "MTHD_NON_CONFORMING","Non-Conforming",
        "MTHD_CONFORMING","Conforming",
        "MTHD_CONFORMING_TO_FULL","Conforming to Full",
        "MTHD_NON_CONFORMING_TO_FULL","Non-Conforming to Full",
        "MTHD_NON_CONFORMING_TO_QUARTER","Non-Conforming to Quarter",

        "MTHD_MODELING","Stellate/Shrink/Truncate/Punch ...",
        "MTHD_CELLOPERATOR","Game of Life ...",
        "MTHD_MINESWEEPER","Minesweeper ...",
        "MTHD_RIVARA_BISECTION","Rivara Refine (Marked Elements)",
        "MTHD_SIMPLIFY","Simplification ...",

        "MTHD_CLIP","Clip at Function ...",
        "MTHD_UNFOLD","Unfold Geometry ...",

        "MTHD_REMOVE_DEGENERATE_ELEMENTS","Remove Degenerated Elements",
        "MTHD_REMOVE_UNUSED_VERTICES","Remove Unused Vertices",
        "MTHD_IDENTIFY_VERTICES","Identify Vertices ...",
        "MTHD_ORIENTATE","Make Orientation",
        "MTHD_MINESWEEPER","Minesweeper ...",
        "MTHD_SHOW_AXES","Show Axes",

        "MTHD_VECTOR_FIELD_VIS","Visualize Vector Field ...",
        "MTHD_MAKE_LIC","Line Integral Convolution ...",
        "MTHD_MODEL_VECTOR_FIELD","Create/Modify Vector Field ...",
        "MTHD_HODGE_SPLIT","Hodge Splitting of Vector Field ...",

        "MTHD_SHORTEST_GEODESIC","Compute Geodesics ...",
        "MTHD_EVOLVE", "Evolve ...",

        "MENU_EXPLODE","Explode",
        "EXPLODE_POLYTOPE","Explode Group of Geometries ...",
        "EXPLODE_ELEMENTSET","Explode ...",

        "MTHD_THICK_EDGES", "Generate Thick Edges",
        "MTHD_RESOLUTION", "Refine/Coarsen Polygon",
        "MTHD_GET_TUBE", "Make Tube",
        "MTHD_REFINE", "Refinement ...",

        "Refine", "Refine",
        "PwRefineElementSet_Dialog", "ElementSet Refinement",
        "Curvature", "Curvature",
        "Harmonic", "Harmonic",
        "Modeling", "Modeling",

        "discr", "Tube Discr",
        "thickness", "Tube Thick",
        "Tube", "Tube",

        "PwCleanMeshDialog", "Identify Vertices",


        "PwRefinePolygon_Dialog", "Polygon Resolution Manager",
        "ChaikinRefine", "Chaikin refine",
        "DlgRefine", "DLG refine",
        "ChaikinCoarsen", "Chaikin coarsen",
        "DlgCoarsen", "DLG coarsen",


        "CellOperatorOf", "CellOperator of",
        "LIFE", "LIFE",
        "MAJORITY", "MAJORITY",
        "NEIGHBOUR", "NEIGHBOUR",
        "CORONA", "CORONA",
        "CellOperator", "Cell Operator",
        "Start", "Start", "Stop", "Stop",
        "CellOperatorPanel", "Cell Operator Panel",
        "NumberOfIterations", "Number of iterations",
        "CurrentLoop", "Current loop",
        "SleepTime", "Sleep Time",
        "OperatingRule", "Operating rule",
        "Life", "Life", "Majority", "Majority",
        "InfluenceArea", "Influence area",
        "Neighbour", "Neighbour", "Corona", "Corona",
        "cMarkGlider", "Mark glider by initial pick (press 'i')",
        "bStep", "Step", "bIdentify", "Identify",
        "bSuspend", "Suspend", "bResume", "Resume",

        "ConjugateOf", "Conjugate of",
        "Level", "Level",
        "ClipAtLevelFunction", "Clip at Level Function",
        "Clipping", "Clipping",
        "PositiveRegion", "Positive Region",

        "Truncate", "Truncate", "TruncateFill", "Truncate Fill",
        "Shrink", "Shrink",
        "Stellate", "Stellate",
        "Punch", "Punch",
        "DooSabin", "Doo-Sabin Refine",
        "Parameter", "Parameter",

        "Tetrahedron", "Tetrahedron",
        "Cube", "Cube",
        "Octahedron", "Octahedron",
        "Dodecahedron", "Dodecahedron",
        "Icosahedron", "Icosahedron",
        "TruncatedTetrahedron",	"Truncated Tetrahedron",
        "TruncatedCube", "Truncated Cube",
        "TruncatedOctahedron", "Truncated Octahedron",
        "TruncatedDodecahedron", "Truncated Dodecahedron",
        "SoccerBall", "SoccerBall",
        "CubeOctahedron", "CubeOctahedron",
        "IcosiDodecahedron", "IcosiDodecahedron",
        "SnubCube", "Snub Cube",
        "SnubDodecahedron", "Snub Dodecahedron",
        "RhombiCubeOctahedron", "RhombiCubeOctahedron",
        "RhombIcosiDodecahedron", "RhombIcosiDodecahedron",
        "RhombitruncatedCube", "Rhombitruncated Cube",
        "RhombitruncatedIcosahedron", "Rhombitruncated Icosahedron",
        "RhombicDodecahedron", "Rhombic Dodecahedron",
        "Solids", "Solids",


        "Simplify", "Simplify",
        "NumOfElements", "Num of Elements",
        "CurrentNumElements", "Current num Elements",
        "RetainBoundary", "Retain boundary",
        "RetainMarkedVertices", "Retain marked vertices",
        "CheckNormals", "Check normals",
        "ForceReduction", "Force reduction",
        "AvoidThinTriangles", "Avoid thin triangles",
        "FlipEdgesFirst", "Flip edges first",
        "Dispose", "Dispose",
        "distPercent", "Distance in percent",
        "distAbsolute", "Absolute distance",



        "StiffnessMatrixOf", "Stiffness Matrix of",
        "ControlOf", "Control of",
        "Min", "Min",
        "Max", "Max",
        "NumberOfULines", "Number u-Lines",
        "NumberOfVLines", "Number v-Lines",
        "ShowULine", "Show u-line",
        "ShowVLine", "Show v-line",
        "Domain", "Domain",
        "Surface", "Surface",
        "Eval", "Eval",
        "Control", "Control",

        "fontExample", "Font Example",
        "and", "and",
        "OffsetFactor", "Offset Factor",

        "Evolution",  "Evolution",
        "EvolvePanel",  "Evolution Panel",
        "AnimatedEvolution",  "Animated Evolution",
        "bAnimate", "Animate",
        "Direction", "Direction",

        "Vertex Normal", "Vertex Normal",
        "Vertex Vector", "Vertex Vector",
        "Mean Curvature", "Mean Curvature",
        "Gauss Curvature", "Gauss Curvature",
        "???", ""
    };

    /**
     * Stays null until the first getString call and then holds every key from m_messages mapped to
     * its text. After that it is never replaced, so every later lookup reads the same table. It is
     * a raw Hashtable: keys and values are stored as Object, and getString casts results back to
     * String. Nothing else in this class writes to it. Any new label therefore has to be added to
     * m_messages, not put into this table at runtime.
     */
    private static Hashtable m_hash = null;
    /**
     * Is true only while the warning for an undefined key is being issued, and false at every
     * other time. A nested getString call that also misses while the flag is set returns the
     * literal "???" right away and does not warn again. This prevents unbounded recursion if the
     * warning path itself asks for a label that is not in the table. The flag is static, so every
     * caller shares it.
     */
    private static boolean m_bActive = false;

    /** Accessor method */
    public static String getString( String key )
    {
        // Builds the table lazily. The null check makes the first caller pay the cost of loading
        // every pair, and later calls skip this block. Because of this, getString has no ordering
        // requirement: it works from the first call without a separate initialisation step. Once
        // m_hash is assigned, it is neither cleared nor rebuilt, so changes to the pairs only take
        // effect when the class is loaded again.
        if( m_hash == null ) {
            // Sizes the table from the array length. That length counts keys and values, so the
            // number of entries is half of it, and 0.6 times the length equals 1.2 times the
            // number of entries. Worked example: 1000 strings give 500 pairs and an initial
            // capacity of 600. With Hashtable's default load factor of 0.75, the growth threshold
            // is 450, so the table rehashes once while the last pairs are stored. The cast to int
            // drops the fraction. This value only affects memory use and speed, never which text a
            // key returns.
            m_hash = new Hashtable( (int)(0.6* m_messages.length));
            // Steps through the array two strings at a time, so i always lands on a key and i+1 on
            // its value. Starting at 0 keeps the pairing aligned: starting at 1 would treat every
            // value as a key. The loop runs once per pair in array order, and that order decides
            // what happens when a key appears more than once.
            for( int i=0; i<m_messages.length; i+=2 ) {
                // Inserts the pair. Hashtable.put replaces any earlier value for the same key, so
                // when a key repeats in the array, the later pair wins. For example, "Cube"
                // appears both among the geometries and among the solids with the same text
                // "Cube", which leaves one entry. Hashtable rejects null keys and null values with
                // NullPointerException, so every entry in m_messages has to be a non-null string
                // literal. An empty string value is allowed and is stored like any other.
                m_hash.put( m_messages[i], m_messages[i+1] );
            }
        }
        // Looks up the key exactly as passed, with no trimming or case folding, so "cancel" does
        // not find "bCancel" or "Cancel". A null key makes Hashtable.get throw
        // NullPointerException, so callers must pass a non-null string. The result comes back as
        // Object because the table is raw, and it is cast to String only on the paths that return
        // it.
        Object value = m_hash.get( key );
        // A null result can only mean that the key is absent, because the loading loop never
        // stores a null value. So this branch handles exactly the undefined-label case, including
        // a key that differs from a stored one only by case or spacing. Any key present in the
        // array, even one whose text is empty, goes to the else branch and returns its stored
        // value.
        if( value == null ) {
            // Guards against recursion if the warning itself looks up an undefined label.
            if( m_bActive )
                return "???";
            // Sets the flag before calling the warning routine, so any getString call made during
            // that warning sees it already set and returns "???" at once. If the flag were set
            // after the warning instead, a missing label used in the warning path would recurse
            // until the stack overflowed.
            m_bActive = true;
            // Reports the undefined key through PsDebug. The message joins a fixed prefix with the
            // key, so a lookup of "mFile_Foo" produces "Undefined Label mFile_Foo", which shows
            // exactly which key is missing from m_messages. A null key never reaches this line,
            // because the lookup above already threw.
            PsDebug.warning( "Undefined Label "+key);
            // Clears the flag once the warning returns, so the next undefined key from an ordinary
            // call is reported again rather than silently answered with "???". Every missing key
            // therefore produces its own warning on each top-level lookup. Only lookups nested
            // inside a warning are suppressed.
            m_bActive = false;
            // Returns the value stored under the "???" key, which is the last pair in m_messages
            // and maps to an empty string. So an undefined label normally appears as blank text,
            // while the nested-recursion path above returns the literal "???" instead. The cast is
            // sound because every value put into the table comes from the String array. If the
            // "???" pair were removed, this lookup would return null.
            return (String)m_hash.get( "???" );
        }
        else
            return (String)value;
    }
}
