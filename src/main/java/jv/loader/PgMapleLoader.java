package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PgJvxSrc;
import jv.vecmath.P_Vector;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* PgMapleLoader is a loader for geometry data in 'Maple' format.
*/
public class PgMapleLoader implements PgLoaderIf {

// Variables:
	protected boolean		m_bIsAnimation = false;

/**
* 	Read geometry from array of doubles specified in tokenizer within '['(']').
*/
	private static int[] parse2ArrayOfDoubles(StreamTokenizer st, Vector pointVec) throws IOException {
		// Returns {entries per row, number of rows}, with the stream past the outer ']'. Each row
		// must have as many entries as the one before it, otherwise an IOException is thrown.
		int numUEntries=0, numVEntries=0, lastNumUEntries=0;
		st.nextToken(); // Swallow over opening bracket.
		while(st.ttype!=']') { // process all whole arrays.
			st.nextToken(); // Swallow over opening bracket.
			numVEntries++;
			lastNumUEntries = numUEntries;
			numUEntries = 0;
			while(st.ttype != ']') { // process all (u,v)-row.
				numUEntries++;
				pointVec.addElement(new Double(PgLoader.parseDouble(st)));
				st.nextToken();
			}
			if(numVEntries>1) {
				if(lastNumUEntries!=numUEntries)
					throw new java.io.IOException("numULines differ");
			}
			st.nextToken(); // Swallow over closing bracket.
		}
		return (new int[]{numUEntries,numVEntries});
	}
/**
* 	Read vertex from array of doubles specified in tokenizer.
*/
	private static PdVector parsePoint(StreamTokenizer st,int dim) throws IOException {
		// Exactly dim values are read, and separators are not checked. On return, the token after
		// the last value has been consumed.
		PdVector point = new PdVector(dim);
		st.nextToken(); // Swallow over opening bracket.
		for(int i=0; i<dim; i++) {
			point.m_data[i] = PgLoader.parseDouble(st);
			st.nextToken(); // Swallow over comma.
		}
		return point;
	}
/**
* Read object from Maple output.
*/
	public PgJvxSrc[] read(BufferedReader br) {
		// The flag is reset on every read, and only an ANIMATE word sets it again.
		m_bIsAnimation = false;
		if(br==null) {
			PsDebug.warning("missing reader");
			return null;
		}
		Vector geomList = parseMaple(br);
		if(geomList==null || geomList.size()==0) {
			PsDebug.warning("error during parsing of reader");
			return null;
		}
		PgJvxSrc[] geoms = new PgJvxSrc[geomList.size()];
		int i=0;
		for(Enumeration e = geomList.elements(); e.hasMoreElements(); i++) {
			geoms[i] = (PgJvxSrc)e.nextElement();
			// The type codes are the ones readGraphics assigns: 30 for point sets (POINTS, TEXT),
			// 32 for CURVES, and 33 for POLYGONS, GRID and MESH.
			switch(geoms[i].getType()) {
				case 30: // point set
					geoms[i].showVertices(true);
					break;
				case 32: // polygon set
					geoms[i].showVertices(true);
					geoms[i].showPolygons(true);
					geoms[i].showEdges(true);
					break;
				case 33: // element set
					// Colors computed from coordinates are only used when the file gave no element
					// colors.
					if(geoms[i].getElementColors()==null)
						geoms[i].makeElementColorsFromXYZ();
					geoms[i].showElementColors(true);
					geoms[i].assureNeighbours();
					geoms[i].showEdges(true);
					geoms[i].showElements(true);
					break;
			}
		}
		return geoms;
	}
/**
* Read object from Maple output.
*/
	public static PgJvxSrc[] read(String filename) {
		BufferedReader br = PsUtil.open(filename);
		if(br==null) {
			PsDebug.warning("could not open = "+filename);
			return null;
		}
		PgLoaderIf loader = new PgMapleLoader();
		PgJvxSrc[] geoms = loader.read(br);
		if(geoms!=null) {
			for(int i=0; i<geoms.length; i++) {
				// Unnamed geometries get the file base name plus their index, for example name[0].
				if(geoms[i]!=null && geoms[i].getName()==null)
					geoms[i].setName(PsUtil.getFileBaseName(filename)+"["+i+"]");
			}
		}
		// The reader is closed even when parsing failed, and errors on close are ignored.
		try{ br.close(); } catch (IOException p) { }
		return geoms;
	}
/**
* 	Read vertex from array of doubles specified in tokenizer.
*/
	private static PdVector parsePoint(StreamTokenizer st) throws IOException {
		int guessedDim = 10;
		int entries = 0;
		PdVector point = new PdVector(guessedDim);
		st.nextToken(); // Swallow over opening bracket.
		while(st.ttype != '[') {
			if(entries==guessedDim) { // keep enough place
				guessedDim *= 2;
				point.setSize(guessedDim);
			}
			point.m_data[entries++] = PgLoader.parseDouble(st);
			st.nextToken(); // Swallow over comma.
		}
		point.setSize(entries);
		return point;
	}
/**
* 	Read array of points from tokenizer within '['(']').
*/
	private static int[] parse2ArrayOfPoints(StreamTokenizer st, Vector pointVec, int dim) throws IOException {
		// Entries that are not bracketed point rows are skipped and not counted. Row lengths must
		// match just as in parse2ArrayOfDoubles.
		int numUEntries=0, numVEntries=0, lastNumUEntries=0;
		st.nextToken(); // Swallow over opening bracket.
		while(st.ttype!=']') { // process all whole arrays.
			st.nextToken(); // Swallow over opening bracket.
			// pushBack leaves ttype unchanged, so this peeks at the next token and the following
			// nextToken returns it again. The primitive loops below use the same idiom.
			st.pushBack();
			if(st.ttype=='[') {
				numVEntries++;
				lastNumUEntries = numUEntries;
				numUEntries = 0;
				st.nextToken(); // Swallow over opening bracket.
				while(st.ttype!=']') { // process all points in (u,v)-row.
					pointVec.addElement(parsePoint(st,dim));
					numUEntries++;
					st.nextToken(); // Swallow over closing bracket.
				}
				if(numVEntries>1) {
					if(lastNumUEntries!=numUEntries)
						throw new java.io.IOException("numULines differ");
				}
			} else {
				// Possibly an array with information connected to knots or
				// simply a cycle closing entry. Find next array and ignore
				// others.
				parseUnknown(st);
			}
			st.nextToken(); // Swallow over closing bracket.
		}
		return (new int[]{numUEntries, numVEntries});
	}
/**
* Return display options.
*/
	public PvDisplayOption getDisplayOption() {
		return null;
	}
/**
* Set display options.
*/
	public void setDisplayOption(PvDisplayOption dopt) {
	}
/**
* Set whether geometry shows part of animation.
*/
	public void setAnimation(boolean yes) {
		m_bIsAnimation = yes;
	}
/**
* Write geometry as object into stream in Maple format.
* Returns true on success, false otherwise.
*/
	public boolean write(Writer stream, PgJvxSrc[] geoms) throws IOException {
		if(geoms==null || geoms.length==0 || geoms[0]==null) {
			PsDebug.warning("missing geometry");
			return false;
		}
		// Only the first geometry is written, and the rest of the array is ignored.
		PgJvxSrc geom = geoms[0];

		// The '#' lines are skipped as comments when read back through parseMaple.
		stream.write("# Produced with JavaView v."+PsConfig.getVersion()+"\n");
		stream.write("#    JavaView software by "+PsConfig.getAuthors()+"\n");
		stream.write("#    Info about JavaView at URL = "+PsConfig.getHomepage()+"\n");
		stream.write("#    File Format = Maple Graphics MPL\n");
		stream.write("#    Geometry    = "+geom.getName()+"\n");
		stream.write("#    Date        = "+(new Date()).toString()+"\n");
		int numVertices = geom.getNumVertices();
		stream.write("#    Number of Vertices = "+numVertices+"\n");
		int numElements = geom.getNumElements();
		if(numElements>0)
			stream.write("#    Number of Elements = "+numElements+"\n");
		int numPolygons = geom.getNumPolygons();
		if(numPolygons>0)
			stream.write("#    Number of Polygons = "+numPolygons+"\n");
		stream.write("# End of Header\n");

		// print header:
		if(geom.getDimOfVertices()==3) {
			// Any vertex dimension other than 3 is written as a 2D PLOT.
			stream.write("PLOT3D(");
		} else {
			stream.write("PLOT(");
		}

		PdVector[] vertices = geom.getVertices();
		int i, j;
		Color[]	cols;

		// print options:
		StringBuffer sb = null;
		// print plottitle:
		stream.write("TITLE('`"+geom.getName()+"`')");
		// plot polygons:
		if(numPolygons>0) {
			// Polygons and elements are mutually exclusive here. Elements are written only when
			// there are no polygons.
			stream.write(",\nCURVES(");
			PiVector[] polygons = geom.getPolygons();
			for(i=0; i<numPolygons; i++) {
				if(i>0) stream.write(",\n");
				stream.write("[");
				int size = polygons[i].getSize();
				for(j=0; j<size; j++) {
					if(j>0) stream.write(",");
					stream.write(writeVertex(vertices[polygons[i].m_data[j]]));
				}
				stream.write("]");
			}
			// plot polygon colors:
			stream.write(",\n");
			if(geom.isShowingPolygonColors()) {
				cols = geom.getPolygonColors();
				stream.write("COLOR(RGB");
				for(i=0; i<numPolygons; i++) {
					sb = new StringBuffer(",\n");
					// Color components are scaled from 0..255 to 0..1, so 255 gives 1.0 and 0
					// gives 0.0.
					sb.append(String.valueOf((double)cols[i].getRed()/255.0));
					sb.append(",");
					sb.append(String.valueOf((double)cols[i].getGreen()/255.0));
					sb.append(",");
					sb.append(String.valueOf((double)cols[i].getBlue()/255.0));
					stream.write(sb.toString());
				}
				stream.write(")");
			} else {
				stream.write(writeColor(geom.getGlobalPolygonColor()));
			}
			// plot rest of options:
			if(geom.getGlobalPolygonSize()>1.0)
				stream.write(",THICKNESS("+((int)geom.getGlobalPolygonSize())+")");
			if(geom.isShowingPolygons())
				stream.write(",STYLE(PATCH)");
			else
				stream.write(",STYLE(POINT)");
			stream.write(")");
		} else
		// plot elements:
		if(numElements>0) {
			// plot geometry:
			stream.write(",\nPOLYGONS(");
			PiVector[] elements = geom.getElements();
			PiVector element;
			for(i=0; i<numElements; i++) {
				element = elements[i];
				if(i>0) stream.write(",\n");
				stream.write("[");
				int size = element.getSize();
				for(j=0; j<size; j++) {
					if(j>0) stream.write(",");
					stream.write(writeVertex(vertices[element.m_data[j]]));
				}
				stream.write("]");
			}
			// plot element colors:
			stream.write(",\n");
			if(geom.isShowingElementColors()) {
				cols = geom.getElementColors();
				stream.write("COLOR(RGB");
				for(i=0; i<numElements; i++) {
					sb = new StringBuffer(",\n");
					sb.append(String.valueOf((double)cols[i].getRed()/255.0));
					sb.append(",");
					sb.append(String.valueOf((double)cols[i].getGreen()/255.0));
					sb.append(",");
					sb.append(String.valueOf((double)cols[i].getBlue()/255.0));
					stream.write(sb.toString());
				}
				stream.write(")");
			}else if(geom.isShowingElements()) {
				stream.write(writeColor(geom.getGlobalElementColor()));
			} else if(!geom.isShowingElements()) {
				stream.write(writeColor(geom.getGlobalEdgeColor()));
			}
			// plot rest of options:
			if(geom.getGlobalEdgeSize()>1.0)
				stream.write(",THICKNESS("+((int)geom.getGlobalEdgeSize())+")");
			// The element and edge flags select the style: both shown give PATCH, elements only
			// give PATCHNOGRID, edges only give LINE, and neither gives POINT.
			if(geom.isShowingElements() && geom.isShowingEdges()) {
				stream.write(",STYLE(PATCH)");
			} else if(geom.isShowingElements() && !geom.isShowingEdges()) {
				stream.write(",STYLE(PATCHNOGRID)");
			} else if(!geom.isShowingElements() && geom.isShowingEdges()) {
				stream.write(",STYLE(LINE)");
			} else {
				stream.write(",STYLE(POINT)");
			}
			stream.write(")");
		}
		// plot vertices:
		if(numVertices>0 && geom.isShowingVertices()) {
			stream.write(",\nPOINTS(");
			for(i=0; i<numVertices; i++) {
				if(i>0) stream.write(",\n");
				stream.write(writeVertex(vertices[i]));
			}
			stream.write(",\n");
			if(geom.isShowingVertexColors()) {
				// plot vertex colors:
				cols = geom.getVertexColors();
				stream.write("COLOR(RGB");
				for(i=0; i<numVertices; i++) {
					sb = new StringBuffer(",\n");
					sb.append(String.valueOf((double)cols[i].getRed()/255.0));
					sb.append(",");
					sb.append(String.valueOf((double)cols[i].getGreen()/255.0));
					sb.append(",");
					sb.append(String.valueOf((double)cols[i].getBlue()/255.0));
					stream.write(sb.toString());
				}
				stream.write(")");
			} else {
				stream.write(writeColor(geom.getGlobalVertexColor()));
			}
			// plot rest of options:
			if(geom.getGlobalVertexSize()>1.0) {
				stream.write(",THICKNESS("+((int)geom.getGlobalVertexSize())+")");
				// The symbol size is twice the truncated vertex size, so size 2.5 gives
				// THICKNESS(2) and SYMBOL(CIRCLE,4).
				int sz = 2*(int)geom.getGlobalVertexSize();
				stream.write(",SYMBOL(CIRCLE,"+sz+")");
			} else {
				stream.write(",SYMBOL(CIRCLE)");
			}
			stream.write(")");
		}
		// use constrained scaling:
		stream.write(",SCALING(CONSTRAINED)");
		stream.write(",LIGHTMODEL(LIGHT_3)");
		stream.write(");");
		return true;
	}
/**
* 	Return color information as string.
*/
	private static String writeColor(Color color) {
		if(color==null) {
			PsDebug.warning("missing color");
			return null;
		}
		StringBuffer sb = new StringBuffer("COLOR(RGB,");
		sb.append(String.valueOf((double)color.getRed()/255.0));
		sb.append(", ");
		sb.append(String.valueOf((double)color.getGreen()/255.0));
		sb.append(", ");
		sb.append(String.valueOf((double)color.getBlue()/255.0));
		sb.append(")");
		return sb.toString();
	}
/**
* 	Return vertex information as string.
*/
	private static String writeVertex(PdVector vert) {
		if(vert==null) {
			PsDebug.warning("missing vertex");
			return null;
		}
		int dim = vert.getSize();
		// Vertices with fewer than 2 coordinates are written as an empty string, and those with
		// more than 3 are cut to x, y, z.
		if(dim<2) {
			PsDebug.warning("dimension of vertex smaller than 2, return emtpy string.");
			return "";
		}
		if(dim>3) {
			PsDebug.warning("dimension of vertex larger than 3, truncated.");
			dim = 3;
		}
		// Only the first coordinate is written with full double precision.
		StringBuffer sb = new StringBuffer("["+String.valueOf(vert.m_data[0]));
		for(int i=1; i<dim; i++) {
			sb.append(",");
			// Values within 1.0e-10 of zero are written as 0.0, and the others as float. For
			// example, the second and third coordinates 2.5E-11 and 0.3 are written as 0.0 and
			// 0.3.
			if(Math.abs(vert.m_data[i])>1.0e-10)
				sb.append((float)vert.m_data[i]);
			else
				sb.append(0.0f);
		}
		sb.append("]");
		return sb.toString();
	}
/**
* Return true if geometry shows part of animation.
*/
	public boolean isAnimation() {
		return m_bIsAnimation;
	}
/**
* Parse an index range from tokenizer and return its start and stop value.
*/
	private static double[] parseRange(StreamTokenizer st) throws IOException {
		// The second value is rebuilt from the numeric tokens that follow it. With no further
		// number, stop 3 becomes 30. With one more number 5, stop 1 becomes 15, and stop 0 becomes
		// 50. With two more numbers 2 and 7, stop becomes 7+10*2 = 27. Start is returned as read.
		double start, stop, nextValue;
		start = PgLoader.parseDouble(st);
		stop = PgLoader.parseDouble(st);
		// parse and swallow entry above, when it is of the form(NN,NN).
		st.nextToken();
		if(st.ttype==StreamTokenizer.TT_NUMBER) {
			st.pushBack();
			nextValue = PgLoader.parseDouble(st);
			st.nextToken();
			if(st.ttype==StreamTokenizer.TT_NUMBER) {
				st.pushBack();
				double last = PgLoader.parseDouble(st);
				st.nextToken();
				stop = last+10*nextValue;
			} else {
				if(stop==0.0) {
					stop = 10*nextValue;
				} else {
					stop *= 10;
					stop += nextValue;
				}
			}
		} else {
			stop *= 10;
		}
			
		// The token after the last consumed number is pushed back so the caller reads it next.
		st.pushBack();
		return (new double[]{start, stop});
	}
/**
* Read the graphics primitives of a PLOT or PLOT3D structure and
* append the parsed geometries to the given list.
*/
protected Vector readGraphics(StreamTokenizer st, int dim, Vector geomlist) throws IOException {
	int			nrArgs, parenDepth, bracketDepth;
	String		optionRest = "";
	Vector		elements = new Vector();
	Vector		points = new Vector();
	Vector		polygons = new Vector();
	PgJvxSrc	pg = null;
	String		title = null;

	parenDepth = 0; bracketDepth = 0;
	// Parsing ends when the ')' matching the first '(' after PLOT or PLOT3D is read. Primitives
	// consume their own parentheses, so only the outer ones and those of ANIMATE change
	// parenDepth.
	do {
		st.nextToken(); // Swallow over comma or first argument.
		if(st.ttype == ')') {
			parenDepth--;
		} else if(st.ttype == '(') {
			parenDepth++;
		} else if(st.ttype == '[') {
			bracketDepth++;
		} else if(st.ttype == ']') {
			bracketDepth--;
		} else if(st.ttype != ',') { 
			if(st.ttype == StreamTokenizer.TT_WORD) {
				if("TITLE".equals(st.sval)) {
					// Swallow over '(' and read string:
					st.nextToken(); st.nextToken();
					title = st.sval;
					st.nextToken(); // Swallow over ')'.
					while(st.ttype!=')') {
						optionRest += parseUnknown(st);
						st.nextToken();
					}
				} else if("POLYGONS".equals(st.sval)) {
					st.nextToken(); // Swallow over '('.
					nrArgs = 0;
					int lastEntry = 0;
					while(st.ttype != ')') {
						st.nextToken();
						st.pushBack();
						if(st.ttype=='[') {
							int nr = 0;
							st.nextToken(); // Swallow over opening bracket.
							while(st.ttype!=']') { // process all points in (u,v)-row.
								points.addElement(parsePoint(st,dim));
								nr++;
								st.nextToken(); // Swallow over closing bracket.
							}

							// Each bracketed polygon appends its own points, so element indices
							// are consecutive. A first polygon of 3 points gives 0,1,2 and a
							// following one of 4 gives 3..6. Shared corners are not merged.
							PiVector el = new PiVector(nr);
							for(int i=0; i<nr; i++)
								el.setEntry(i, lastEntry+i);
							lastEntry += nr;
							elements.addElement(el);
							nrArgs++;
						} else if("Array".equals(st.sval) || "hfarray".equals(st.sval)) {
							while("Array".equals(st.sval)) {
								int nr = 0;
								st.nextToken(); // swallow over '('.
								st.nextToken(); // swallow over '1'.
								parseRange(st); // parse and swallow indices
								st.nextToken(); // swallow over ','.
								parseRange(st); // parse and swallow indices
								st.nextToken(); // swallow over ','.
								st.nextToken(); // swallow over '['.
								while(st.ttype != ']') { // process all points in (u,v)-row.
									points.addElement(parsePoint(st,dim));
									nr++;
									st.nextToken(); // Swallow over closing bracket.
								}
								st.nextToken();
								// - now parse rest of options:
								while(st.ttype!=')') {
									optionRest += parseUnknown(st);
									st.nextToken();
								}
								PiVector el = new PiVector(nr);
								for(int i=0; i<nr; i++)
									el.setEntry(i, lastEntry+i);
								lastEntry += nr;
								elements.addElement(el);
								nrArgs++;
							}
						} else if(st.ttype != ',') { 
							optionRest += parseUnknown(st);
						}
						st.nextToken(); // Swallow over comma or closing ')'.
					}
					if(nrArgs==0) {
						// In a do-while, continue jumps to the loop condition, so no geometry or
						// title is set and parsing goes on with the next token.
						continue;
					}
					pg = new PgJvxSrc();

					pg.setDimOfVertices(dim);
					pg.setNumVertices(points.size());
					int i = 0;
					for(Enumeration f = points.elements(); f.hasMoreElements(); i++)
						pg.setVertex(i, (PdVector)f.nextElement());

					pg.setDimOfElements(-1);
					pg.setNumElements(elements.size());
					i = 0;
					for(Enumeration f = elements.elements(); f.hasMoreElements(); i++)
						pg.setElement(i, (PiVector)f.nextElement());

					pg.setName("ElementSet imported from Maple");
					pg.setType(33); // element set
					// - now store element to geometry list:
					geomlist.addElement(pg);

					// - clear Vectors:
					points.removeAllElements();
					elements.removeAllElements();
				} else if("POINTS".equals(st.sval)) {
					st.nextToken(); // Swallow over '('.
					while(st.ttype != ')') {
						st.nextToken();
						st.pushBack();
						if(st.ttype=='[') {
							points.addElement(parsePoint(st,dim));
						} else {
						// Skip unknown words like graphics directives
						// COLOR, THICKNESS, SYMBOL, PointSize, COLORS, RGBCOLOR, FONT, ...
							optionRest += parseUnknown(st);
						}
						st.nextToken(); // Swallow over comma or closing ')'.
					}
					pg = new PgJvxSrc();

					pg.setDimOfVertices(dim);
					pg.setNumVertices(points.size());
					int i = 0;
					for(Enumeration f = points.elements(); f.hasMoreElements(); i++)
						pg.setVertex(i, (PdVector)f.nextElement());

					pg.setName("PointSet imported from Maple");
					pg.setType(30); // point set

					// - now store element to geometry list:
					geomlist.addElement(pg);

					// - clear Vectors:
					points.removeAllElements();
				} else if("CURVES".equals(st.sval)) {
					st.nextToken(); // Swallow over '('.
					int lastEntry = 0;
					double thick=0.0;
					while(st.ttype != ')') {
						st.nextToken();
						st.pushBack();
						if(st.ttype=='[') {
							int nr = 0;
							st.nextToken(); // Swallow over opening bracket.
							while(st.ttype!=']') { // process all points in this polygon.
								points.addElement(parsePoint(st,dim));
								nr++;
								st.nextToken(); // Swallow over closing bracket or minus sign.
							}
							PiVector el = new PiVector(nr);
							for(int i=0; i<nr; i++)
								el.setEntry(i, lastEntry+i);
							lastEntry += nr;
							polygons.addElement(el);
						} else if("THICKNESS".equals(st.sval)) {
							st.nextToken(); // Swallow over '('.
							st.nextToken(); // Read entry.
							thick=PgLoader.parseDouble(st);
							st.nextToken(); // Swallow over ')'.
						} else {
							optionRest += parseUnknown(st);
						}
						st.nextToken(); // Swallow over comma or closing ')'.
					}
					pg = new PgJvxSrc();

					pg.setDimOfVertices(dim);
					pg.setNumVertices(points.size());
					int i = 0;
					for(Enumeration f = points.elements(); f.hasMoreElements(); i++)
						pg.setVertex(i, (PdVector)f.nextElement());
					pg.setDimOfPolygons(-1);
					pg.setNumPolygons(polygons.size());
					i = 0;
					for(Enumeration f = polygons.elements(); f.hasMoreElements(); i++)
						pg.setPolygon(i, (PiVector)f.nextElement());
					pg.setName("PolygonSet imported from Maple");
					pg.setType(32); // polygon set
					pg.showVertices(false);
					// THICKNESS applies to the whole polygon set, and only positive values are
					// kept.
					if(thick > 0.0)
						pg.setGlobalPolygonSize(thick);

					// - now store element to geometry list:
					geomlist.addElement(pg);

					// - clear Vectors:
					points.removeAllElements();
					polygons.removeAllElements();
				} else if("TEXT".equals(st.sval)) { 
					st.nextToken(); // Swallow over '('.
					P_Vector label = null;
					while(st.ttype != ')') {
						st.nextToken();
						st.pushBack();
						if(st.ttype=='[') {
							label = parsePoint(st,dim);
							points.addElement(label);
						} else if(st.ttype == '\'') {
							st.nextToken(); // Read entry.
							if(label != null)
								label.setName(st.sval);
							else
								PsDebug.warning("text position must occur before label, line = "+st.lineno());
						} else {
							optionRest += parseUnknown(st);
						}
						st.nextToken(); // Swallow over comma or closing ')'.
					}
					pg = new PgJvxSrc();
					pg.setDimOfVertices(dim);
					pg.setNumVertices(points.size());
					int i = 0;
					for(Enumeration f = points.elements(); f.hasMoreElements(); ) {
						pg.setVertex(i++, (PdVector)f.nextElement());
					}
					if(label != null)
						pg.setName("Text: "+label.getName());
					pg.setType(30); // point set
					pg.showIndices(true);
					// Vertex size 0 leaves only the index labels visible.
					pg.setGlobalVertexSize(0.0);

					// - now store element to geometry list:
					geomlist.addElement(pg);

					// - clear Vectors:
					points.removeAllElements();
				} else if("GRID".equals(st.sval)) { 
					int nu = 0, nv = 0, i;
					double 		uMin=0, uMax=0, vMin=0, vMax=0;

					st.nextToken(); // Swallow over '('.
					while(st.ttype != ')') {
						st.nextToken();
						st.pushBack();
						if(st.ttype==StreamTokenizer.TT_NUMBER) { 
							double[] range = parseRange(st);
							uMin = range[0];
							uMax = range[1];
							st.nextToken(); // Swallow ','
							range = parseRange(st);
							vMin = range[0];
							vMax = range[1];
						} else if("Array".equals(st.sval) || "hfarray".equals(st.sval)) {
							st.nextToken(); // swallow over '('.
							st.nextToken(); // swallow over '1'.
							parseRange(st); // parse and swallow indices
							st.nextToken(); // swallow over ','.
							parseRange(st); // parse and swallow indices
							st.nextToken(); // swallow over ','.

							int[] sizeUV = parse2ArrayOfDoubles(st, points);
							if(sizeUV!=null) {
								nu = sizeUV[0];
								nv = sizeUV[1];
							}
							// - now parse rest of options:
							st.nextToken(); // swallow over ']'.
							while(st.ttype!=')') {
								optionRest += parseUnknown(st);
								st.nextToken();
							}
						} else if(st.ttype=='[') {
							int[] sizeUV = parse2ArrayOfDoubles(st, points);
							if(sizeUV!=null) {
								nu = sizeUV[0];
								nv = sizeUV[1];
							}
						} else {
							optionRest += parseUnknown(st);
						}
						st.nextToken(); // Swallow over comma or closing ')'.
					}
					if(nu==0 || nv==0) { // no geometry
						continue;
					}
					// The u,v parameter range is spread evenly over the grid, for example uMin 0,
					// uMax 1 and nu 5 give du 0.25.
					double du = (uMax - uMin) / (double)(nu - 1);
					double dv = (vMax - vMin) / (double)(nv - 1);
					Double value;
					int v = 0, e = 0;
					pg = new PgJvxSrc();
					// The grid always gives 3D vertices: u, v and the parsed value as height,
					// whatever dim is.
					pg.setDimOfVertices(3);
					pg.setNumVertices(nu*nv);
					for(int j=0; j<nv; j++) {
						for(i=0; i<nu; i++) {
							value = (Double)points.elementAt(v);
							pg.getVertex(v++).set(uMin+i*du,vMin+j*dv,value.doubleValue());
						}
					}
					pg.setDimOfElements(4);
					pg.setNumElements((nu-1)*(nv-1));
					for(int j=0; j<nv-1; j++) {
						for(i=0; i<nu-1; i++) {
							// Vertices are stored row by row with u varying fastest, so vertex
							// (i,j) has index j*nu+i. With nu=3, the first quad is 0,3,4,1.
							pg.getElement(e++).set(j*nu+i,(j+1)*nu+i,(j+1)*nu+i+1,j*nu+i+1);
						}
					}
					pg.setName("Grid imported from Maple");
					pg.setType(33); // element set
					// - now store element to geometry list:
					geomlist.addElement(pg);

					// - clear Vectors:
					points.removeAllElements();
				} else if("MESH".equals(st.sval)) { 
					int nu = 0, nv = 0;

					st.nextToken(); // Swallow over '('.
					while(st.ttype != ')') {
						st.nextToken();
						st.pushBack();
						if("Array".equals(st.sval) || "hfarray".equals(st.sval)) { 
							st.nextToken(); // swallow over '('.
							st.nextToken(); // swallow over '1'.
							parseRange(st); // parse and swallow indices
							st.nextToken(); // swallow over ','.
							parseRange(st); // parse and swallow indices
							st.nextToken(); // swallow over ','.
							parseRange(st); // parse and swallow indices
							st.nextToken(); // swallow over ','.

							int[] sizeUV = parse2ArrayOfPoints(st, points, dim);
							if(sizeUV!=null) {
								nu = sizeUV[0];
								nv = sizeUV[1];
							}
							// - now parse rest of options:
							st.nextToken(); // swallow over ']'.
							while(st.ttype!=')') {
								optionRest += parseUnknown(st);
								st.nextToken();
							}
						} else if(st.ttype=='[') {
							int[] sizeUV = parse2ArrayOfPoints(st, points, dim);
							if(sizeUV!=null) {
								nu = sizeUV[0];
								nv = sizeUV[1];
							}
						} else {
							optionRest += parseUnknown(st);
						}
						st.nextToken(); // Swallow over comma or closing ')'.
					}
					if(nu==0 || nv==0) { // no geometry
						continue;
					}
					int i, v = 0;
					pg = new PgJvxSrc();
					pg.setDimOfVertices(dim);
					pg.setNumVertices(points.size());
					for(Enumeration f = points.elements(); f.hasMoreElements(); ) {
						pg.setVertex(v++, (PdVector)f.nextElement());
					}
					v = 0;
					pg.setDimOfElements(4);
					pg.setNumElements((nu-1)*(nv-1));
					for(int j=0; j<nv-1; j++) {
						for(i=0; i<nu-1; i++) {
							pg.getElement(v++).set(j*nu+i,(j+1)*nu+i,(j+1)*nu+i+1,j*nu+i+1);
						}
					}
					pg.setName("Mesh imported from Maple");
					pg.setType(33); // element set
					// - now store element to geometry list:
					geomlist.addElement(pg);

					// - clear Vectors:
					points.removeAllElements();
				} else if("ANIMATE".equals(st.sval)) {
					// Only the flag is set. The parentheses and brackets of ANIMATE are then
					// parsed as ordinary tokens, so the primitives of every frame are appended to
					// the same list.
					m_bIsAnimation = true;
				} else { // Skip unknown words like graphics directives
						 // COLOR, THICKNESS, SYMBOL, PointSize, COLORS, RGBCOLOR, FONT, ...
					st.pushBack();
					optionRest += parseUnknown(st);
				}
				// This runs after every word, so a title read before the primitives is set on each
				// geometry built later. A title read after them is set only on the last one built.
				if(title!=null && pg!=null) {
					pg.setTitle(title);
					pg.setName(title);
					pg.showTitle(true);
				}
			} else {
				// At the top level of a PLOT, any token other than punctuation or a word, for
				// example a bare number, aborts parsing.
				throw new IOException("Graphics primitive identifyer expected");
			}
		}
	} while(parenDepth>0);
	return geomlist;
}
//-	Read vector object from Maple output.
protected Vector parseMaple( BufferedReader buffReader) {

	// Set up tokenizer.
	StreamTokenizer	st = new StreamTokenizer(buffReader);
	// Brackets, parentheses, '*', '^' and ',' become single-character tokens, and '#' starts a
	// comment running to the end of the line.
	st.ordinaryChar('[');
	st.ordinaryChar(']');
	st.ordinaryChar('(');
	st.ordinaryChar(')');
	st.ordinaryChar('*');
	st.ordinaryChar('^');
	st.ordinaryChar(',');
	st.commentChar('#');
	st.parseNumbers();
	st.eolIsSignificant(false);
	// Outside quotes, backslashes and backquotes are read as whitespace. Single quotes delimit
	// strings whose text ends up in st.sval.
	st.whitespaceChars('\\','\\');
	st.whitespaceChars('`','`');
	st.quoteChar('\'');

	Vector		geomlist		= new Vector();	// List of parsed geometries.

	// counters of braces and brackets for tests of correct parsing
	int braceDepth=0, bracketDepth=0;
	// Read objects from tokenizer until end of file is reached:
	int ttype;
	try { while(true) {
		ttype = st.nextToken();
		switch(ttype) {
			case StreamTokenizer.TT_EOF:
				// Unbalanced braces or brackets at the end of the stream fail the whole read, so
				// no geometry is returned.
				if(braceDepth!=0)
					throw new IOException("'}' missing");
				if(bracketDepth!=0)
					throw new IOException("']' missing");
				return geomlist;

			case StreamTokenizer.TT_WORD:
				// st.sval holds plot-identifier now.
				if("PLOT".equals(st.sval)) {
					geomlist = readGraphics(st,2,geomlist);
					if(geomlist==null)
						throw new IOException("failed reading PLOT");
				} else if("PLOT3D".equals(st.sval)) {
					geomlist = readGraphics(st,3,geomlist);
					if(geomlist==null)
						throw new IOException("failed reading PLOT3D");
				} else {
					PsDebug.warning("Unknown command:"+st.sval);
				}
			break;

			case '{':
				braceDepth++;
				break;
			case '}':
				braceDepth--; if(braceDepth<0) throw new IOException("More '}' than '{'");
				break;
			case '[':
				bracketDepth++;
				break;
			case ']':
				bracketDepth--; if(bracketDepth<0) throw new IOException("More ']' than '['");
				break;
			case ';':
			case ',':
			break;
			default:
				// Any other single character ends parsing, and read then returns null.
				throw new IOException("parsing broke abnormally");
		}
	} } catch (IOException e) {
		PsDebug.warning("Exception thrown = "+e.toString()+"\n\t"+
					"parsing broke abnormally in line="+st.lineno()+",\n\t"+
					"reading st.sval="+st.sval+",\n\tst.ttype="+st.ttype+"");
		return null;
	}
}
//-	Skip an unknown option; returns brackets, commas and operators found inside its parentheses.
private static String parseUnknown(StreamTokenizer st) throws IOException {
	// The option word must still be unread, so callers push it back first. Only brackets, commas,
	// '*' and '^' inside the parentheses are returned; words, numbers and quoted strings are
	// dropped, so COLOR(RGB,[1,0,0]) yields ",[,,]". A word followed directly by ',' or ')'
	// returns "" and leaves that separator unread.
	String str = "";
	st.nextToken(); // Read unknown word.
	st.nextToken(); // Check for parenthesis, comma or ']'.
	if(st.ttype==',' || st.ttype==')') { // it's probably rather a key only
		st.pushBack();
		return str; // return empty string
	} else if(st.ttype!='(') { // read rest of not parenthesized command
		int parenDepth = 0, bracketDepth = 0;
		// Without parentheses, tokens are skipped up to a comma, the end of the stream, or an
		// unmatched ')' or ']'. A trailing separator is pushed back so the caller's loop still
		// sees it.
		while(st.ttype != ',' && st.ttype != StreamTokenizer.TT_EOF && parenDepth>=0 && bracketDepth>=0) {
			st.nextToken(); // Swallow over comma or first argument.
			if(st.ttype == '(') {
				parenDepth++;
			} else if(st.ttype == ')') {
				parenDepth--;
			} else if(st.ttype == '[') {
				bracketDepth++;
			} else if(st.ttype == ']') {
				bracketDepth--;
			}
		}
		if(st.ttype==',' || st.ttype==')' || st.ttype==']')
			st.pushBack();
		return str;
	}
	// - read command followed by parentheses which might include arrays:
	int parenDepth=1;
	while(parenDepth!=0) {
		if(st.ttype == StreamTokenizer.TT_EOF) {
			PsDebug.warning("')' missing.");
			return str;
		}
		st.nextToken(); // Swallow over comma or first argument.
		if(st.ttype == StreamTokenizer.TT_EOF) {
			PsDebug.warning("premature end of file.");
			return str;
		}
		if(st.ttype == '(') {
			parenDepth++;
		} else if(st.ttype == ')') {
			parenDepth--;
		} else if(st.ttype == StreamTokenizer.TT_WORD) {
			// words are skipped
		} else if(st.ttype == '\'') {
			// quoted strings are skipped
		} else if(st.ttype == StreamTokenizer.TT_NUMBER) {
			// numbers are skipped
		} else if(st.ttype == '[') {
			str += "[";
		} else if(st.ttype == ']') {
			str += "]";
		} else if(st.ttype == ',') {
			str += ",";
		} else if(st.ttype == '*') {
			str += "*";
		} else if(st.ttype == '^') {
			str += "^";
		}
	}	
	return str;
}

}
