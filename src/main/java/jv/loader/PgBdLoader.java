package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.Writer;

import jv.geom.PgBndConstraint;
import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* BD loader for reading patch files and building element sets from them.
* Writing is not implemented.
*/
public class PgBdLoader implements PgLoaderIf {

	/* fields */

	/** task name read at the start of the file */
	protected String		m_task;
	/** start frame */
	protected int			m_startFrame;
	/** end frame */
	protected int			m_endFrame;
	/** number of integer parameters */
	protected int			m_numIntegerParms;
	/** number of double parameters */
	protected int			m_numDoubleParms;
	/** number of m_Patch's */
	protected int			m_numPatches;
	/** number of m_Vertex */
	protected int			m_numVertices;
	/** List of vertices of a MacroPatch (3D vertices). */
	protected PdVector[]	m_vertex;
	/** List of vertex types, three integers per vertex. */
	protected PiVector[]	m_vertexType;
	/** List of Patches */
	protected PgMacroPatch[] 			m_patch;


	/* methods */

	/**
	 * parse a patch file
	 * @param br The Buffered Reader from which the patch data is obtained
	 */
	protected boolean parse(BufferedReader br) {

		//
		// check variables
		//
		if(br== null) {PsDebug.warning("missing argumnt");return false;}

		//
		// read parms
		//

		int		type= 0;

		// Semicolons count as whitespace, and '#' starts a comment that runs to the end of the
		// line.
		StreamTokenizer		st= new StreamTokenizer(br);
		st.whitespaceChars(';',';');
		// Ends of line are reported as tokens but nextToken skips them, so values may be split
		// across lines freely.
		st.eolIsSignificant(true);
		st.commentChar('#');

		// commence with the parsing
		try {
			// 0/ Reading m_task
			//
			type=nextToken(st);
			if (type == StreamTokenizer.TT_WORD) {
				m_task= new String(st.sval);
			} else { PsDebug.warning("failed reading m_task"); return false;}


			// 1/ Reading m_startFrame
			//
			type=nextToken(st);
			if (type == StreamTokenizer.TT_NUMBER) {
				// Casting truncates a fractional number toward zero, so 2.7 is read as 2; the same
				// holds for every count and index read below.
				m_startFrame= (int)st.nval;
			} else { PsDebug.warning("failed reading m_startFrame"); return false;}

			// 2/ Reading m_endFrame
			//
			type=nextToken(st);
			if (type == StreamTokenizer.TT_NUMBER) {
				m_endFrame= (int)st.nval;
			} else { PsDebug.warning("failed reading m_endFrame"); return false;}


			// 3/ Reading m_numIntegerParms
			//
			type=nextToken(st);
			if (type == StreamTokenizer.TT_NUMBER) {
				m_numIntegerParms= (int)st.nval;
			} else { PsDebug.warning("failed reading m_numIntegerParms"); return false;}


			// 4/ Reading m_numDoubleParms
			//
			type=nextToken(st);
			if (type == StreamTokenizer.TT_NUMBER) {
				m_numDoubleParms= (int)st.nval;
			} else { PsDebug.warning("failed reading m_numDoubleParms"); return false;}


			// 5/ Reading numPatches
			//
			type=nextToken(st);
			if (type == StreamTokenizer.TT_NUMBER) {
				m_numPatches= (int)st.nval;
				// A negative count is rejected before it is used as an array length.
				if (m_numPatches < 0) { PsDebug.warning("failed reading numPatches"); return false;}
				m_patch = new PgMacroPatch[m_numPatches];
			} else { PsDebug.warning("failed reading numPatches"); return false;}

			// 6/ Reading vertices
			//
			type=nextToken(st);
			if (type == StreamTokenizer.TT_NUMBER) {
				m_numVertices= (int)st.nval;
			}
			else { PsDebug.warning("Number expected"); return false;}
			// A negative count is rejected before the vertex arrays are sized.
			if (m_numVertices < 0) { PsDebug.warning("failed reading number of vertices"); return false;}

			m_vertexType= new PiVector[m_numVertices];
			m_vertex= new PdVector[m_numVertices];
			// Each vertex is stored as three integer types followed by three double coordinates,
			// in that order.
			for (int i=0; i<m_numVertices; i++) {
				m_vertexType[i]= new PiVector(3);
				m_vertex[i]= new PdVector(3);
				for (int j=0; j<3; j++) {
					type=nextToken(st);
					if (type == StreamTokenizer.TT_NUMBER) {
						m_vertexType[i].m_data[j]=(int)st.nval;
					} else {PsDebug.warning("failed reading m_vertexType["+i+"].m_data["+j+"]"); return false;}
				}
				for (int j=0; j<3; j++) {
					type=nextToken(st);
					if (type== StreamTokenizer.TT_NUMBER) {
						m_vertex[i].m_data[j]=st.nval;
					} else {PsDebug.warning("failed reading m_vertex["+i+"].m_data["+j+"]"); return false;}
				}
			}

			for (int i=0; i < m_numPatches; i++) {

				// 7/ mandatory fields
				//
				m_patch[i]= new PgMacroPatch(3);
				// Every patch is handed the same shared vertex and vertex type arrays.
				m_patch[i].setVertexType(m_vertexType);
				m_patch[i].setVertex(m_vertex);

				// 7.1/ orientation
				type=nextToken(st);
				if (type== StreamTokenizer.TT_NUMBER) {
					m_patch[i].setOrientation((int)st.nval);
				} else {PsDebug.warning("error reading orientation in patch["+i+"]"); return false;}

				// 7.2/ boundary type
				type=nextToken(st);
				if (type== StreamTokenizer.TT_NUMBER) {
					m_patch[i].setBndType((int)st.nval);
				} else {PsDebug.warning("error reading bndType in patch["+i+"]"); return false;}

				// 7.3/ number of vertices of the patch
				type=nextToken(st);
				if (type== StreamTokenizer.TT_NUMBER) {
					m_patch[i].setNumVertices((int)st.nval);
				} else {PsDebug.warning("error reading patchLength in patch["+i+"]"); return false;}


				// The loops below use the count as stored by the patch after setNumVertices.
				int numVertices= m_patch[i].getNumVertices();

				// 7.4/ patch data, array of element indices
				for (int j=0; j < numVertices; j++) {
					type=nextToken(st);
					if (type== StreamTokenizer.TT_NUMBER) {
						m_patch[i].m_element.m_data[j]= (int)st.nval;
					} else {PsDebug.warning("error reading element["+j+"] in patch["+i+"]"); return false;}
				}


				// 7.5/ Mesh Parameters Data ------------------
				// number of u-lines
				type=nextToken(st);
				if (type== StreamTokenizer.TT_NUMBER) {
					m_patch[i].m_numULines= (int)st.nval;
				} else {PsDebug.warning("error reading numULines in patch["+i+"]"); return false;}

				// number of v-lines
				type=nextToken(st);
				if (type== StreamTokenizer.TT_NUMBER) {
					m_patch[i].m_numVLines= (int)st.nval;
				} else {PsDebug.warning("error reading numVLines in patch["+i+"]"); return false;}

				// number of u-subdivisions
				type=nextToken(st);
				if (type== StreamTokenizer.TT_NUMBER) {
					m_patch[i].m_numUSubs= (int)st.nval;
				} else {PsDebug.warning("error reading numUSubs in patch["+i+"]"); return false;}

				// number of v-subdivisions
				type=nextToken(st);
				if (type== StreamTokenizer.TT_NUMBER) {
					m_patch[i].m_numVSubs= (int)st.nval;
				} else {PsDebug.warning("error reading numVSubs in patch["+i+"]"); return false;}


				// 7.6/ boundary shape data ------------------
				//
				if (m_patch[i].getBndType()==1) {
					for (int j=0; j < numVertices; j++) {
						// shape bits are given as an octal number
						type=nextToken(st);
						if (type== StreamTokenizer.TT_NUMBER) {
							int oct = (int)st.nval;
							// The number is written in octal digits and reinterpreted. For
							// example, 220 gives 2*64+2*8 = 144, which is binary 10010000, so bits
							// 4 and 7 are set.
							int decimal= Integer.parseInt(Integer.toString(oct),8);
							String bits = Integer.toBinaryString(decimal);
							int len = bits.length();
							// Bit k of the set takes the k-th binary digit counted from the least
							// significant end. Bits at or above len are left unchanged.
							for (int bit=0 ; bit< len ; bit++ ) {
								if (bits.charAt(len-1-bit) == '1') {
									m_patch[i].m_bndShapeBits[j].set(bit);
								} else {
									m_patch[i].m_bndShapeBits[j].clear(bit);
								}
							}
						} else {PsDebug.warning("error reading bndShape["+j+"]["+0+"] in patch["+i+"]"); return false;}

						// The first shape entry is always present.
						type=nextToken(st);
						if (type== StreamTokenizer.TT_NUMBER) {
							m_patch[i].m_bndShape[j].m_data[0]=
								(int)st.nval;
						} else {PsDebug.warning("error reading bndShape["+j+"]["+0+"] in patch["+i+"]"); return false;}

						// two more shape entries follow unless EDGE_STRAIGHT is set without FIX_PLANE
						if ( !m_patch[i].m_bndShapeBits[j].get(PgBndConstraint.EDGE_STRAIGHT) || ( m_patch[i].m_bndShapeBits[j].get(PgBndConstraint.EDGE_STRAIGHT) && m_patch[i].m_bndShapeBits[j].get(PgBndConstraint.FIX_PLANE)==true)) {
							// When this block is skipped, entries 1 and 2 keep whatever values
							// they already had.
							for (int k=1; k < 3; k++) {
								type=nextToken(st);
								if (type== StreamTokenizer.TT_NUMBER) {
									m_patch[i].m_bndShape[j].m_data[k]=
										(int)st.nval;
								} else {PsDebug.warning("error reading bndShape["+j+"]["+k+"] in patch["+i+"]"); return false;}
							}
						}
					}
				} else {
					for (int j=0; j < numVertices; j++) {
						// default shape bits, given as the octal number 220
						int oct =220;
						int decimal= Integer.parseInt(Integer.toString(oct),8);
						String bits = Integer.toBinaryString(decimal);
						int len = bits.length();
						for (int bit=0 ; bit< len ; bit++ ) {
							if (bits.charAt(len-1-bit) == '1') {
								m_patch[i].m_bndShapeBits[j].set(bit);
							} else {
								m_patch[i].m_bndShapeBits[j].clear(bit);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// The line number reported is the tokenizer's line at the point of failure.
			PsDebug.warning("Exception thrown = "+e.toString()+"\n"+
					"\tparsing broke abnormally in line="+st.lineno()+
					",\n\treading st.sval="+st.sval+",\n\tst.ttype="+st.ttype);
			return false;
		}
		return true;
	}



	/**
	 * Returns an array with exactly one element set, or null when the reader is missing or parsing
	 * fails.
	 */
	public PgElementSet[] readElementSet(BufferedReader br) {

		//
		//check variables
		//
		if(br== null) {PsDebug.warning("missing reader");return null;}


		//
		// parse the BufferedReader and fill m_patch data structure
		//
		if (!parse(br))  {
			PsDebug.warning("error during parsing of reader");
			return null;
		}


		//
		// build one element set from all patches
		//
		int numPatches= getNumPatches();
		PgElementSet[] elementSet;
		PgElementSet bd= new PgElementSet(3);
  		for (int i=0; i<numPatches; i++) {
  			PgMacroPatch patch= getPatch(i);
  			PgElementSet tmp= patch.buildElementSet(new PgElementSet(3));
			// A single patch is returned as built, with no merge and no close call. With zero
			// patches the loop never runs, and an empty closed set is returned.
			if (numPatches==1) {
				elementSet=new PgElementSet[1];
				elementSet[0] = tmp;
				return elementSet;
			} else {
				// Two or more patches are merged into one set, which is closed once after the
				// loop.
				bd.merge(tmp);
			}
  		}
  		bd.close();
		elementSet=new PgElementSet[1];
		elementSet[0] = bd;
		return elementSet;

	}

	//
	// next word, number or end of file, skipping ends of line and other tokens
	//
	private int nextToken(StreamTokenizer st) throws IOException {
		// Starting from TT_EOL makes the loop read at least one token.
		int type= StreamTokenizer.TT_EOL;
		while ((type!=StreamTokenizer.TT_NUMBER) &&
				(type!=StreamTokenizer.TT_WORD) &&
				(type!=StreamTokenizer.TT_EOF)) {
			switch (type=st.nextToken()) {
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_NUMBER:
					break;
				case StreamTokenizer.TT_WORD:
					break;
				case StreamTokenizer.TT_EOF:
					break;
				default:
					// Ordinary and quote characters are warned about and skipped, so the caller
					// only ever sees a word, a number or EOF.
					PsDebug.warning("token not identified");
			}
		}
		return type;

	}

	/** Parse given input stream and generate corresponding geometry.
	 * @return array of parsed geometries.
	 */
	public PgJvxSrc[] read(BufferedReader br) {
		PgElementSet[] elementSet;
		elementSet = readElementSet(br);
		if (elementSet == null) {
			PsDebug.warning("error during parsing.");
			return null;
		}
		PgJvxSrc geoms[] = new PgJvxSrc[elementSet.length];
		for (int i = 0; i < elementSet.length; i++)
			geoms[i] = elementSet[i].getJvx();
		return geoms;
	}

	/* get set methods for variables */

	// get Node
	public PgMacroPatch getPatch(int index) { 
		// Returns null before parsing has run, and for an index outside the parsed patches.
		if (m_patch== null) {PsDebug.warning("m_Patch==null");return null;}
		if ((index<0) || (index>=m_patch.length)) 
		{PsDebug.warning("index out of range"); return null;}
		return m_patch[index]; 
	}

	public PvDisplayOption getDisplayOption() { return null; }

	public void setDisplayOption(PvDisplayOption display) { ; }

	public void setAnimation(boolean flag) { ; }

	/**
	 * Checks the arguments, but returns false in every case.
	 */
	public boolean write(Writer w, PgJvxSrc geoms[]) throws IOException {
		// check variables
		if (geoms == null || geoms.length == 0 || geoms[0] == null) {
			PsDebug.warning("missing geometry");
			return false;
		}
		PsDebug.error("method not implemented yet.");
		return false;
	}





	// Data Access Methods
	/** get Number of m_Patches. */
	public int getNumPatches() { return m_numPatches;}

	/** is loader capable of hanlding animation objects. */
	public boolean isAnimation() { return false; }

}
