package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.Writer;

import jv.number.PuString;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Byu Format loader for Brigham Young University.
 */

public class PgByuLoader implements PgLoaderIf {

	/* fields */

	protected boolean	m_bIsAnimation=false;	// flag for reading animated geometry

	/* methods */



	/** Parses a byu reader.
	 * Scans the given buffered reader and builds up the corresponding geometry structure.
	 * @param reader buffered reader to read from
	 * @param geom geometry to construct from reader
	 * @return true on success, false on error.
	 * @exception IOException thrown on problems with buffered reader.
	 */
	protected static boolean parse(BufferedReader reader, PgJvxSrc geom) throws IOException {
		String			string;
		int 			tokenInd, col, row, entry;
		int 			nPart=0, nPoint=0, nPoly=0, nConn=0, elementInd=0, tokenLen=0, fixedWidthFormat=0;
		int[]			partList; 
		StreamTokenizer	st;

		st= new StreamTokenizer(reader);

		// Digits, '.', ' ', '-' and '+' are first made ordinary, which drops number parsing. They
		// are then made word characters, so a whole line, spaces included, comes back as one
		// TT_WORD.
		st.wordChars('A','Z');
		st.wordChars('a','z');
		st.ordinaryChars('0','0');
		st.ordinaryChars('1','9');
		st.ordinaryChars('.','.');
		st.ordinaryChars(' ',' ');
		st.ordinaryChars('-','-');
		st.ordinaryChars('+','+');
		st.wordChars('0','0');
		st.wordChars('1','9');
		st.wordChars('.','.');
		st.wordChars(' ',' ');
		st.wordChars('-','-');
		st.wordChars('+','+');
		// Line ends separate the words, so the lines alternate between a word and TT_EOL.
		st.eolIsSignificant(true);							// care for white characters

		//PUT HEADER DATA INTO BUFER AND DETERMINE FORMAT
		st.nextToken();
		if (st.ttype != StreamTokenizer.TT_WORD) {
			PsDebug.warning("missing header");
			return false;
		}

		row=tokenLen= st.sval.length();	// get length of the scanned string
		string= st.sval;
		// The field width is tried from 9 down to 5 characters.
		col=9;				// start with integer format

		// look for a test number; if found, the header uses fixed field widths
		do{

			// For a width of col, the fifth header field ends at 5*col. A test digit of 0, 8 or 5
			// there fixes the width. For example, a 30-character header written with 6-wide fields
			// has '0' at index 29 and is accepted when col is 6.
			row=5*col;							// end of the fifth field
			if      (row<=tokenLen && ((string.charAt(row-1)=='0') || (string.charAt(row-1)=='8') || (string.charAt(row-1)=='5') ) ){
				for (tokenInd=row-col; tokenInd<row; tokenInd++){
					if (string.charAt(tokenInd) != ' ' && string.charAt(tokenInd)=='0') {}
				}
				// A row of -1 marks a fixed-width header as found.
				row=-1;
				break;
			} 
			else if (row<tokenLen) {				//check if char = 0,8,5 one entry further 
				switch ((string.charAt(row))) {
					case '0':
					case '8':
					case '5':
						for ( tokenInd=row-col+1; tokenInd<=row; tokenInd++ ) 
							if (string.charAt(tokenInd) != ' ' && string.charAt(tokenInd)=='0') {}
						row=-1;
						string=(st.sval).substring(1,tokenLen);
						tokenLen--;
				}
				if (row==-1) {break;}
			}

		  col--;
		} while (col>4);

		// When there is no test digit, trailing blanks are trimmed and the header must hold four
		// equal fields. For example, a trimmed length of 24 gives col 6. A length under 20, or one
		// not divisible by 4, is rejected.
		if ( row!=-1 ) {
			PsDebug.warning("Test Number != 0, trying format ...");
			// Without fixed widths, vertex lines are split by a tokenizer instead of being cut
			// into 12-character fields.
			fixedWidthFormat=0;
			do{
				--tokenLen;
			}while ((string.charAt(tokenLen)==' ' || string.charAt(tokenLen)=='\n') && tokenLen >= 19);


			if (( tokenLen<19 || (++tokenLen % 4 )!=0 )) {
				PsDebug.warning( "cannot determine number format from header\n"+
									"\tdump of currently scanned string: "+string+"\n"+
									"\tno meaningful format used in header, return");
				return false;
			} else {
				col=tokenLen/4;
			}

		} else {
			fixedWidthFormat=1;
		}
		{

	//PROCESS HEADER
			try {
				// remove white spaces and translate to integer
				nPart=Integer.parseInt(string.substring(0*col,1*col).trim());
				nPoint=Integer.parseInt(string.substring(1*col,2*col).trim());
				nPoly=Integer.parseInt(string.substring(2*col,3*col).trim());
				nConn=Integer.parseInt(string.substring(3*col,4*col).trim());
				// The fifth field is parsed only to check that it is a number; its value is not
				// kept.
				if ( row==-1 ) {Integer.parseInt(string.substring(4*col,5*col).trim());}
			} catch ( NumberFormatException e ) {
				PsDebug.warning( "error in header\n"+
									"\tdump of currently scanned string: "+string+"\n"+
									"\tnumber format error in header");
				return false;
			} catch ( StringIndexOutOfBoundsException e ) {
				PsDebug.warning( "error in part list\n"+
									"\tdump of currently scanned string: "+string+"\n"+
									"\tstring index out of bounds error in header");
				return false;
			}
		}

		// Negative counts are rejected before they are used as array lengths.
		if (nPart < 0 || nPoint < 0 || nPoly < 0 || nConn < 0) {
			PsDebug.warning( "error in header\n"+
								"\tdump of currently scanned string: "+string+"\n"+
								"\tnegative count in header");
			return false;
		}

		// READING PART DEFINITION

		partList= new int[2*nPart];
		entry=0;
		tokenInd=0;
		try {
			for ( tokenInd=0; tokenInd< 2*nPart; tokenInd++ ) {
				if ( (tokenInd % 8) ==0 ) {
					entry=0;

					// skip end of line and read next line
					st.nextToken();

					st.nextToken();

					string=st.sval;
				}

				partList[tokenInd]=Integer.parseInt(string.substring(entry*col,(entry+1)*col).trim());
				entry++;
			}
		} catch ( NumberFormatException e ) {
			PsDebug.warning( "error in part list\n"+
								"\tdump of currently scanned string: "+string.substring(entry*col,(entry+1)*col)+"\n"+
								"\tnumber format error in part list");
			return false;
		} catch ( StringIndexOutOfBoundsException e ) {
			PsDebug.warning( "error in part list = "+tokenInd+"\n"+
								"\tdump of currently scanned string: "+string+"\n"+
								"\tstring index out of bounds error in part list");
			return false;
		}

	// READING VERTICES
		int nDim=3;
		geom.setDimOfVertices(nDim);
		geom.setNumVertices(nPoint);
		PdVector[] vertex	= geom.getVertices();

		col=0;
		// width of a coordinate field
		row=12;
		tokenInd=0;

		try {
			if (fixedWidthFormat==1) {
				for ( tokenInd=0; tokenInd < nPoint; tokenInd++ ) {
					if ( tokenInd % 2== 0 ) {
						col=0;

						// skip end of line and read next line
						st.nextToken();

						st.nextToken();

						string=st.sval;
					}

					//read line-buffer with offset-buffer
					for ( int i=0; i<nDim; i++ ) {
						vertex[tokenInd].m_data[i]= Double.valueOf(string.substring(col,col+row).trim()).doubleValue();
						col+= row;
					}
				}
			} else {
				{
					StreamTokenizer lineTokenizer=null;
					for ( tokenInd=0; tokenInd < nPoint; tokenInd++) {
						if ( tokenInd % 2== 0 ) {
							col=0;
							// skip end of line and read next line
							st.nextToken();
							st.nextToken();

							string=st.sval;

							// tokenizer for the numbers of the line
							lineTokenizer	= new StreamTokenizer(new StringReader(string));

							lineTokenizer.eolIsSignificant(true);
							lineTokenizer.wordChars('A','Z');
							lineTokenizer.wordChars('a','z');
							lineTokenizer.ordinaryChars('0','0');
							lineTokenizer.ordinaryChars('1','9');
							lineTokenizer.ordinaryChars('.','.');
							lineTokenizer.ordinaryChars('-','-');
							lineTokenizer.ordinaryChars('+','+');
							lineTokenizer.wordChars('0','0');
							lineTokenizer.wordChars('1','9');
							lineTokenizer.wordChars('.','.');
							lineTokenizer.wordChars('-','-');
							lineTokenizer.wordChars('+','+');

							// '/' is made ordinary, which takes away its default role as a comment
							// character. '#' starts a comment instead.
							lineTokenizer.ordinaryChars('/','/');
							lineTokenizer.commentChar('#');
						
						}

						//read line-buffer with offset-buffer
						for ( int k=0; k<nDim; k++ ) {
							lineTokenizer.nextToken();
							// A line that runs out of numbers yields EOL or EOF here instead of a
							// word.
							if (lineTokenizer.ttype != StreamTokenizer.TT_WORD) {
								PsDebug.warning( "error at vertex = "+tokenInd+"\n"+
													"\tdump of currently scanned string: "+string+"\n"+
													"\tmissing coordinate in vertex list");
								return false;
							}
							vertex[tokenInd].m_data[k]= Double.valueOf(lineTokenizer.sval.trim()).doubleValue();
						}
					}
				}
			}
		} catch ( NumberFormatException e ) {
			PsDebug.warning( "error at vertex = "+tokenInd+"\n"+
								"\tdump of currently scanned string: "+string.substring(col,col+row)+"\n"+
								"\tnumber format error in vertex list");
			return false;
		} catch ( StringIndexOutOfBoundsException e ) {
			PsDebug.warning( "error at vertex = "+tokenInd+"\n"+
								"\tvertex-line = "+(tokenInd/2)+"\n"+
								"\tdump of currently scanned string: "+string+"\n"+
								"\tstring index out of bounds error in vertex list");
			return false;
		}

	// READ ELEMENTS FROM BYU FILE


		geom.setDimOfElements(-1);
		geom.setNumElements(nPoly);
		PiVector[] element	= geom.getElements();

		// Connectivity entries are 6 characters wide, 16 to a line. For example, entry 17 is the
		// first one on the second line.
		row=6;				// width of number entries in word
		col=0;				// initial offset in string
		elementInd=0;

		int[]			elementIndices= new int[100];
		int 			numElementIndices=0, end=0;

		try {
			for ( tokenInd=0; tokenInd< nConn; tokenInd++ ) {
				if ( ((tokenInd) % 16) ==0 ) {
					col=0;

					// skip end of line and read next line
					st.nextToken();

					st.nextToken();
					string=st.sval;
				}

				end= Integer.parseInt(string.substring(col,col+row).trim());
				col+= row;
				// The index buffer doubles when it is full, so a polygon of any length is
				// accepted.
				if (numElementIndices == elementIndices.length) {
					int[] grown= new int[2*elementIndices.length];
					System.arraycopy(elementIndices, 0, grown, 0, numElementIndices);
					elementIndices= grown;
				}
				// a negative index closes the element
				if (end>0) { elementIndices[numElementIndices++]= end-1;  }
				else       {
					// An element beyond the count declared in the header is rejected before
					// element is indexed.
					if (elementInd >= nPoly) {
						PsDebug.warning( "error at connectivity entry = "+tokenInd+"\n"+
											"\tmore elements than declared in header");
						return false;
					}
					elementIndices[numElementIndices++]= -end-1;
					// Each element is sized to exactly the indices collected, and the buffer is
					// then reused for the next one.
					element[elementInd].setSize(numElementIndices);
					element[elementInd].copy(elementIndices,numElementIndices);
					elementInd++;
					numElementIndices=0;
				}
			}
		} catch ( NumberFormatException e ) {
			PsDebug.warning( "error at connectivity entry = "+tokenInd+"\n"+
								"\tdump of currently scanned string: "+string.substring(col,col+row)+"\n"+
								"\tnumber format error in conncetivity list");
			return false;
		} catch ( StringIndexOutOfBoundsException e ) {
			PsDebug.warning( "error at connectivity entry = "+tokenInd+"\n"+
								"\tconn-line = "+(tokenInd/16)+"\n"+
								"\tdump of currently scanned string: "+string+"\n"+
								"\tstring index out of bounds error in conncetivity list");
			return false;
		}


		return true;
	}


	/** Parse given input stream and generate corresponding geometry.
	 * @return array of parsed geometries.
	 */
	public PgJvxSrc[] read(BufferedReader br) {
		//check variables
		if(br==null) {PsDebug.warning("missing reader");return null;}

		PgJvxSrc	geom= new PgJvxSrc();
		// Type 33 selects the neighbour and edge/element display defaults in geomInitType.
		geom.setType(33);

		//
		// parse the BufferedReader and fill the geometry
		//
		try {
			if (!parse(br, geom ))  {
				PsDebug.warning("error during parsing of reader");
				return null;
			}
		} catch (IOException e) {
			PsDebug.warning("error when during parsing of reader");
			e.printStackTrace();
			return null;
		}

		geomInitType(geom);
        return new PgJvxSrc[] { geom };
	}

	/** Read from ASCII file.
	 * @param filename filename of the file to read from.
	 */
	public static PgJvxSrc[] read(String filename) {
        BufferedReader br = PsUtil.open(filename);			// open buffered reader for filename
        if(br==null) {										// check existence of file
			PsDebug.warning("could not open = "+ filename);
            return null;
        }
		PgByuLoader loader = new PgByuLoader();				// create loader
        PgJvxSrc geoms[] = loader.read(br);					// use loader to read file
        if(geoms!=null && geoms.length > 0 && geoms[0]!=null ) {	// if there is a geometry
            geoms[0].setName(PsUtil.getFileBaseName(filename));	// set given name to geometry
        }
        // A failure to close the reader is ignored; the geometries are returned regardless.
        try {								// close buffered reader
            br.close();
        } catch(IOException e) {
        }
        return geoms;
    }

	public PvDisplayOption getDisplayOption() { return null; }

	public void setDisplayOption(PvDisplayOption display) { ; }

	public void setAnimation(boolean flag) { m_bIsAnimation= flag;}

	public boolean write(Writer w, PgJvxSrc geoms[]) throws IOException {
		if (geoms == null || geoms.length == 0 || geoms[0] == null) {		// check variables
			PsDebug.warning("missing geometry");
			return false;
		}
		// Only the first geometry is written.
		PgJvxSrc geom = geoms[0];
		
		int 	numVert= geom.getNumVertices();
		int 	numElem= geom.getNumElements();
		PiVector[] element	= geom.getElements();

		//
		// count the total number of indices for sumConnectivity
		//
		int i, j;
		// The fourth header field is the total number of indices across all elements.
		int sumConnectivity=0;
		for (i=0; i<numElem; i++) {
			sumConnectivity+= element[i].getSize();
		}

	//
	// write out the header of the byu format and construct 2nd line too
	//
		w.write(	PuString.intToString(       1,6)+
				PuString.intToString(numVert,6)+
				PuString.intToString(numElem,6)+
				PuString.intToString(sumConnectivity,6)+
				PuString.intToString(  0,6)+
				"\n"+
				PuString.intToString(       1,6)+
				PuString.intToString(numElem,6)+
				"\n");

	//
	// write the m_Vertex coordinates, six values per line
	//
		int numOnLine=0;
		PdVector[] vertex= geom.getVertices();

		for (i=0; i< numVert; i++) {			//loop all vertices
			if (vertex[i] != null) {
				for (j=0; j<vertex[i].m_data.length; j++) {
					w.write(PuString.doubleToString(vertex[i].m_data[j], 5));

					// A line break follows every sixth value.
					if (numOnLine==5) {numOnLine=0; w.write("\n");}
					else numOnLine += 1;

				}	// end dimension loop
			}
		}		// end vertex loop
		// A partly filled last line is terminated.
		if (numOnLine != 0) w.write("\n");	// new line at the end of line

	//
	// finally write the connectivity information of every element, sixteen indices per line,
	// the last index of an element negated
	//
		numOnLine=0;
		int numConnectivity=0;

		for (i=0; i<numElem; i++) {			//loop all elements
			if (element[i] != null) {

				for (j=0; j<element[i].m_data.length; j++) {
					//loop all vertices per element

					int index=element[i].m_data[j]+1;
					// Indices are written 1-based, and the last index of each element is negated
					// to close it. For example, {0,1,2} is written as 1 2 -3.
					if (j==element[i].m_data.length-1) w.write(PuString.intToString(-index,6));
					else	      w.write(PuString.intToString( index,6));
					numConnectivity++;
					++numOnLine;

					// Sixteen entries per line, the same count the reader expects.
					if (numOnLine==16) {numOnLine=0; w.write("\n");}

				}				//loop over connectivity, j
			}
		}		//loop over elements, i

		if (numOnLine != 0) w.write("\n");	// new line at the end of line


		return true;
	}

	// Data Access Methods ----- ----- ----- ----- ----- ---- ----- ----- ----- ----- ----- ---- ----- ----- ----- ----- ----- ---
	/** returns whether geometry contains animation. */
	public boolean isAnimation() { return m_bIsAnimation; }



	/*--- toolbox methods ---*/

	/** Specify display defaults for object type.
	 */
	private static void geomInitType(PgJvxSrc geom) {
		switch (geom.getType()) {
		case 30:
			geom.showVertices(true);
			break;
		case 32:
			geom.showVertices(true);
			geom.showPolygons(true);
			geom.showEdges(true);
			break;
		case 33:
			geom.assureNeighbours();
			geom.showEdges(true);
			geom.showElements(true);
			break;
		}
	}
}
