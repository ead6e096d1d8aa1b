/*
 * Holds contact details for a list of authors and converts them to and from an XML authors node.
 * The data is stored by column in m_info: one String array per field code (first name, last name,
 * organization, address, email, url), indexed by author. Because of this, setNumAuthors must size
 * every column before entries are written. getXmlNode writes each author as an author element with
 * a nested affiliation and one line element per address line, and setXmlNode reverses this by
 * joining the address lines with newlines.
 */
package jv.rsrc;

import jv.number.PuString;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PuData;

public final class PsAuthorInfo extends PsObject {

	/**
	 * Field codes are row indices into m_info and are the code argument of getInfo and setInfo;
	 * m_numCodes is the number of rows.
	 */
	public static final int FIRST_NAME				= 0;
	public static final int LAST_NAME				= 1;
	public static final int ORGANIZATION			= 2;
	public static final int ADDRESS			   	    = 3;
	public static final int EMAIL			    	= 4;
	public static final int URL			    		= 5;
	private static final int m_numCodes				= 6;
	protected static int getNumCodes() {return m_numCodes;}
		
	protected int m_numAuthors;
	/**
	 * Index of the selected author; it is stored as given, without a range check.
	 */
	protected int m_currAuthor;
	/**
	 * Indexed as m_info[code][author]; the rows are null after init until setNumAuthors allocates
	 * them.
	 */
	protected String[][] m_info;

//////////////////////////////////////////////////////////////////////////////
//  CONSTRUCTORS														//
//////////////////////////////////////////////////////////////////////////////

	public PsAuthorInfo() {

		super();
		m_info = new String[m_numCodes][];
		init();
	} 

	public PsXmlNode getXmlNode() {
	
		PsXmlNode authorsNode = new PsXmlNode("authors");
		for (int i = 0; i < m_numAuthors; i++) {
			//Append one author:			
			PsXmlNode authorNode = authorsNode.addChild("author");		
			authorNode.addChild("firstname",   m_info[FIRST_NAME][i]);		
			authorNode.addChild("lastname",    m_info[LAST_NAME][i]);
			PsXmlNode affiliationNode = authorNode.addChild("affiliation");
			affiliationNode.addChild("organization", m_info[ORGANIZATION][i]);
			PsXmlNode addressNode = affiliationNode.addChild("address");
			// A null or empty address yields an empty address element; otherwise "A\nB" becomes
			// two line children, A and B.
			if(m_info[ADDRESS][i] != null && !m_info[ADDRESS][i].equals("")){
				// Append lines of adress.
				String[] adrLines = PuString.splitString(m_info[ADDRESS][i], '\n');
				if (adrLines!=null && adrLines.length>0){
					for (int j = 0; j<adrLines.length; j++)
						addressNode.addChild("line", adrLines[j]);
				}
			}
			// Append email and url.
			authorNode.addChild("email", m_info[EMAIL][i]);
			authorNode.addChild("url", m_info[URL][i]);
		}
		return authorsNode;
	}
	
	public void setXmlNode(PsXmlNode node) {
	
		if (node == null) {
			PsDebug.warning("missing method argument.");
			return;
		}
		String nType = node.getType();
		if (nType == null || !nType.equals("authors")) {
			PsDebug.error("source node has wrong type = "+nType);
			return;
		}
		// Read all author nodes.
		PsXmlNode authors[] = PsXmlSrc.getRsrcNodes(node, "author");
		// When there are no author elements, the list is emptied rather than left as it was.
		if (authors == null) {
			setNumAuthors(0);
			PsDebug.warning("missing authors.");
			return;
		}
		setNumAuthors(authors.length);
		for (int i = 0; i<m_numAuthors; i++) {
			m_info[FIRST_NAME][i]	= 	PsXmlSrc.getRsrc(authors[i], "firstname");
			m_info[LAST_NAME][i]	= 	PsXmlSrc.getRsrc(authors[i], "lastname");
			m_info[ORGANIZATION][i]	= 	PsXmlSrc.getRsrc(authors[i], "organization");
			PsXmlNode addressNode	=   PsXmlSrc.getRsrcNode(authors[i], "address");
			PsXmlNode adrLines[]	= 	PsXmlSrc.getRsrcNodes(addressNode,"line");
			// Falls back to the older l tag when no line children exist, and still reads those
			// lines after logging the error.
			if (adrLines == null) {
				adrLines = PsXmlSrc.getRsrcNodes(addressNode,"l");
				PsDebug.error("usage of old address <l> element tag found.\n\tPlease, replace all occurances of <l> with with new tag <line>.");
			}
			m_info[ADDRESS][i] = "";
			if(adrLines!=null && adrLines.length>0){
				for (int j = 0; j<adrLines.length; j++) {
					if(adrLines[j].getContent() != null) {
						// A newline is added only once text has built up, so lines A and B give
						// "A\nB", and lines with null content are skipped.
						if(m_info[ADDRESS][i]!=null && !m_info[ADDRESS][i].equals(""))
							m_info[ADDRESS][i] += "\n"; 
						m_info[ADDRESS][i] += adrLines[j].getContent();
					}
				}
			}
			m_info[EMAIL][i]	= 	PsXmlSrc.getRsrc(authors[i], "email");
			m_info[URL][i]		= 	PsXmlSrc.getRsrc(authors[i], "url");
		}
	}

    public int getSelectedAuthor() {
        return m_currAuthor;
    }

    public void setSelectedAuthor(int sel) { 
        m_currAuthor = sel;
    } 

    public String getInfo(int ind, int code) {
		// Both indices are range-checked; a bad index logs a warning and returns null.
		if(ind < 0 || m_numAuthors <= ind) {
			PsDebug.warning("index out of range, ind = "+ind);
			return null;
		}
		if(code < 0 || m_numCodes <= code) {
			PsDebug.warning("index out of range, code = "+code);
			return null;
		}
		return m_info[code][ind];
	}
    public void setInfo(int ind, int code, String info) {
		if(ind < 0 || m_numAuthors <= ind) {
			PsDebug.warning("index out of range][ind = "+ind);
			return;
		}
		m_info[code][ind] = info;
	}
    public int getNumAuthors() {
		return m_numAuthors;
	}
	
	public void init() {
		super.init();
		m_numAuthors = 0;
		m_currAuthor = 0;
		int i = 0;
		// Drops every column; the do-while relies on m_numCodes being at least one.
		do {m_info[i] = null;} while(++i < m_numCodes);
	}
	
	public Object clone() {
		PsAuthorInfo clone = (PsAuthorInfo)super.clone();
		if(clone == null) return null;
		// Replaces the m_info reference taken over from super.clone with the result of
		// PuString.clone.
		if(m_info != null) clone.m_info = PuString.clone(m_info);
		return clone;
	}
	
	public void setNumAuthors(int num) {
		m_numAuthors = num;
		int i = 0;
		// Each of the six columns is resized to num entries through PuData.realloc.
		do {m_info[i] = PuData.realloc(m_info[i], m_numAuthors);} while(++i < m_numCodes);
	}
}
