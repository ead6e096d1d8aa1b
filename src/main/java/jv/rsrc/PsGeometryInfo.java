/*
 * Holds descriptive metadata for a geometry (an abstract, detail text, a primary and secondary
 * MSC2000 classifications, keywords, a Zentralblatt number and a software string) and converts it
 * to and from a PsXmlNode tree. getXmlNode builds a "description" element from the current fields.
 * setXmlNode first clears every field through init, then fills the fields from a parsed node,
 * optionally taking classification and keywords from a separate sub node. Array fields are stored
 * and returned by reference, so callers holding the same array see each other's changes, while
 * clone gives the copy its own arrays. The interactive panel in the same package writes the
 * protected fields directly.
 */
package jv.rsrc;

import jv.object.PsDebug;
import jv.object.PsObject;

/**
 * Class to store additional information about a geometry resource.
 */
public final class PsGeometryInfo extends PsObject {

    /**
     * Summarizing abstract one sentence description of geometry.
     */
    protected String  m_abstract;
    /**
     * Detailed description of geometry.
     */
    protected String  m_detail;
    /**
     * Primary keyword of MSC2000 classification system.
     */
    protected String  m_primary;
    /**
     * A number of secondary keywords of MSC2000 classification system.
     */
    protected String[]  m_secondary;
    /**
     * Keywords of MSL 2000.
     */
    protected String[]  m_keyword;
    /**
     * Zentralblatt fuer Mathematik classification number if it exists.
     */
    protected String  m_zentralblatt;
    /**
     * Software and version with which the geometry was generated or modified
     */
    protected String  m_software;

    /**
     * Set distinct geometry description.
     * The abstract should be kept to one summerizing sentence.
     */
    public void setAbstract(String abstr) {
        m_abstract = abstr;
    }
    /**
     * Get zentralblatt geometry number if it exists.
     */
    public String getZentralblatt() {
        return m_zentralblatt;
    }
    /**
     * Set zentralblatt geometry number if it exists.
     */
    public void setZentralblatt(String zblatt) {
        m_zentralblatt = zblatt;
    }
    /** 
     * Constructor for the class geometry info.
     */
    public PsGeometryInfo() {
        // Starts with every field null, the same state setXmlNode resets to before reading.
        init();
    }
    /**
     * Get software description.
     */
    public String getSoftware() {
        return m_software;
    }
    /**
     * Set software description.
     */
    public void setSoftware(String software) {
        m_software = software;
    }
    /**
     * Get array of keywords.
     */
    public String[] getKeywords() {
        // Returns the internal array itself, so changing its entries changes this object; it is
        // null until keywords are set or read.
        return m_keyword;
    }
    /**
     * Set the keywords.
     */
    public void setKeywords(String[] keywords) {
        // Stores the given array without copying; null or a zero-length array makes getXmlNode
        // write one empty keyword element.
        m_keyword = keywords;
    }
    /**
     * Get detail description.
     */
    public String getDetail() {
        return m_detail;
    }
    /**
     * Set detail description.
     */
    public void setDetail(String detail) {
        m_detail = detail;
    }
    /**
     * Get primary classification string.
     */
    public String getPrimary() {
        return m_primary;
    }
    /**
     * Set primary classification string.
     */
    public void setPrimary(String primary) {
        m_primary = primary;
    }
    /** 
     * Write geometry information to xml node.
     */
    public PsXmlNode getXmlNode() {
        	// cNode records whether the wrapped detail element was added, which decides below
        	// whether the raw text is written instead.
        	PsXmlNode cNode = null;
		PsXmlNode desc = new PsXmlNode("description");
   		// The abstract child is always added, even while m_abstract is still null.
   		desc.addChild("abstract", m_abstract);
		if(m_detail != null) {
                String trimmedDetailParagraph = m_detail.trim();
                // Enclose detail in a paragraph unless it already starts with one.
                if(!trimmedDetailParagraph.startsWith("<p>"))
                       cNode = desc.addChild("detail","<p>\n" + trimmedDetailParagraph + "\n</p>");
                // Reached with cNode null when the trimmed detail already starts with <p>; the
                // original untrimmed text is then written, so " <p>A</p>" keeps its leading space,
                // while a detail "Plane" became "<p>\nPlane\n</p>" above.
                if (cNode == null) 
                        desc.addChild("detail", m_detail);
                }
                // The msc2000 block and its primary child are written whether or not any
                // classification is set.
                PsXmlNode classify = desc.addChild("msc2000");
                classify.addChild("primary", m_primary);
                // Null or empty entries are skipped, so an array holding only empty strings yields
                // no secondary child at all, whereas a null or zero-length array yields exactly
                // one empty secondary element.
                if(m_secondary != null && m_secondary.length > 0) {
	                for(int i = 0; i < m_secondary.length; i++) {
        	        	if(m_secondary[i] != null && !m_secondary[i].equals("")) {
	                                classify.addChild("secondary", m_secondary[i]);
                        	}
			}
		} else {
                	classify.addChild("secondary", "");
                }
		PsXmlNode keys = desc.addChild("keywords");
		// Same rule as for secondaries: {"a", "", "b"} gives two keyword children, null gives one
		// empty keyword.
		if(m_keyword != null && m_keyword.length > 0) {
			for(int i = 0; i < m_keyword.length; i++) {
				if(m_keyword[i] != null && !m_keyword[i].equals("")) {
	                		keys.addChild("keyword", m_keyword[i]);
				}
			}
		} else {
                	keys.addChild("keyword", "");
		}
		// Zentralblatt is left out only when null, so an empty string still produces an empty
		// element.
		if(m_zentralblatt != null) {
	    		desc.addChild("zentralblatt", m_zentralblatt);
		}
                // Software is always written, also when null.
                desc.addChild("software", m_software);
		return desc;
	}
    /** 
     * Set geometry information from xml node in url.
     */
    public void setXmlNode(PsXmlNode node, PsXmlNode subNode) {
		// Clearing first means any element not found below leaves its field null instead of an
		// earlier value; a null node returns with everything cleared.
		init();
		if(node == null) {
			PsDebug.warning("missing method argument.");
			return;
		}
		// Switch to subNode if defined, i.e. if geometry keywords are defined there
		boolean localSub = subNode != null;
		
		// Without a sub node, description, classification and keywords are all read from node.
		if(!localSub) {
			m_abstract = PsXmlSrc.getRsrc(node, "abstract");
			PsXmlNode dnode = PsXmlSrc.getRsrcNode(node, "detail");
			if(dnode != null) {
                        // Detail starts from the text directly inside the detail element, or
                        // empty, and each <p> child is appended after it.
                        m_detail = "";
			if(dnode.getContent() != null)
				m_detail = dnode.getContent();
			PsXmlNode pnodes[] = PsXmlSrc.getRsrcNodes(dnode, "p");
			if(pnodes != null && pnodes.length > 0) {
		            for(int i = 0; i < pnodes.length; i++) {
                                // A paragraph without nested markup is rebuilt from its text as
                                // "<p>text</p>\n"; one in mixed mode is serialized whole by
                                // writeNode so inner tags survive, with no newline appended in
                                // this branch.
                                if(!pnodes[i].isMixedMode()) {
		                    if(pnodes[i].getContent() == null) {
					m_detail += "<p></p>\n";
		                    } else {
		                        m_detail += "<p>" + pnodes[i].getContent() + "</p>\n";
		                    }
                                } else {
                                        StringBuffer text = PsXmlNode.writeNode(new StringBuffer(""), pnodes[i], "");
                                        if(text != null) m_detail += text.toString();
                                }
		            }
			}
			}
			PsXmlNode classNode = PsXmlSrc.getRsrcNode(node, "msc2000");
			// Returning here leaves keywords, Zentralblatt and software null, since they are read
			// only after this point.
			if(classNode == null) {
	    			PsDebug.warning("missing element: msc2000.");
	    			return;
			}
			m_primary = PsXmlSrc.getRsrc(classNode, "primary");
			PsXmlNode secNodes[] = PsXmlSrc.getRsrcNodes(classNode, "secondary");
			if(secNodes != null && secNodes.length > 0) {
	    			// Each secondary element becomes one entry, missing content becomes an empty
	    			// string so no entry is null; without secondary elements m_secondary stays
	    			// null.
	    			m_secondary = new String[secNodes.length];
	    			for(int i = 0; i < secNodes.length; i++) {
					m_secondary[i] = secNodes[i].getContent();
					if (m_secondary[i] == null) m_secondary[i] = "";
		    		}
			}
			PsXmlNode keyNode = PsXmlSrc.getRsrcNode(node, "keywords");
			if(keyNode == null) {
	    			PsDebug.warning("missing element: keywords.");
	    			return;
			}
			PsXmlNode keyNodes[] = PsXmlSrc.getRsrcNodes(keyNode, "keyword");
			// A keywords element with no keyword children also stops parsing, so Zentralblatt and
			// software stay null.
			if(keyNodes == null || keyNodes.length == 0) {
                       		PsDebug.warning("missing element: keyword.");
                       		return;
                	}
	    		m_keyword = new String[keyNodes.length];
	    		for(int i = 0; i < keyNodes.length; i++) {
				m_keyword[i] = keyNodes[i].getContent();
				if (m_keyword[i] == null) m_keyword[i] = "";
	    		}
	    		// Reached only when msc2000 and at least one keyword were present.
	    		m_zentralblatt = PsXmlSrc.getRsrc(node, "zentralblatt");
	    		m_software = PsXmlSrc.getRsrc(node, "software");
		} else {
			// Keywords are given in subNode
			// Primary classification
                        m_primary = PsXmlSrc.getRsrc(subNode, "primary");
			// Secondary classification
                        PsXmlNode secNodes[] = PsXmlSrc.getRsrcNodes(subNode, "secondary");
                        if(secNodes != null && secNodes.length > 0) {
                                m_secondary = new String[secNodes.length];
                                for(int i = 0; i < secNodes.length; i++) {
                                        m_secondary[i] = secNodes[i].getContent();
                                        if (m_secondary[i] == null) m_secondary[i] = "";
                                }
                        }
			// Keywords
			PsXmlNode keyNode = PsXmlSrc.getRsrcNode(subNode, "keywords");
			// Unlike the other branch, a missing keywords element only warns and parsing goes on
			// with the description.
			if(keyNode != null) {
				PsXmlNode keyNodes[] = PsXmlSrc.getRsrcNodes(keyNode, "keyword");
				if(keyNodes != null && keyNodes.length > 0) {
                                        m_keyword = new String[keyNodes.length];
                                        for(int i = 0; i < keyNodes.length; i++) {
	                                        // Here each keyword's text is fetched through getRsrc
	                                        // on the keyword node itself instead of from
	                                        // getContent.
	                                        m_keyword[i] = PsXmlSrc.getRsrc(keyNodes[i],"keyword");
                                                if (m_keyword[i] == null) m_keyword[i] = "";
                                        }
				}
			} else {
				PsDebug.warning("missing keywords node.");
			}
			// Description
			m_abstract = PsXmlSrc.getRsrc(node, "abstract");
			PsXmlNode desNode = PsXmlSrc.getRsrcNode(node, "detail");
			// Without a detail element m_detail stays null from init.
			if(desNode == null)
				return;
			m_detail = "";
			// Loose text directly in detail is kept but warned about, as enclosed paragraphs are
			// expected.
			if(desNode.getContent() != null) {
				PsDebug.warning("Detail content not enclosed with <p> tags: <p>paragraph</p>.");
                                m_detail = desNode.getContent();
			}
			PsXmlNode detNodes[] = PsXmlSrc.getRsrcNodes(desNode, "p");
			if(detNodes != null && detNodes.length > 0) {
                            for(int i = 0; i < detNodes.length; i++) {
                                if(!detNodes[i].isMixedMode()) {
                                        if(detNodes[i].getContent() == null) {
                                                m_detail += "<p></p>\n";
                                        } else {
                                                m_detail += "<p>" + detNodes[i].getContent() + "</p>\n";
                                        }
                                } else {
                                        StringBuffer text = PsXmlNode.writeNode(new StringBuffer(""), detNodes[i], "");
                                        // In this branch a serialized mixed-mode paragraph is
                                        // followed by a newline, like the plain paragraphs.
                                        if(text != null) m_detail += text.toString() + "\n";
                                }
                            }
			}
		}
	}
    /**
     * Get indexed keyword.
     */
    public String getKeyword(int i) {
        // No bounds or null check: throws NullPointerException while keywords are null and
        // ArrayIndexOutOfBoundsException for i outside 0 to length-1.
        return m_keyword[i];
    }
    /**
     * Set secondary array of classification strings.
     */
    public void setSecondaries(String[] second) {
        // Stores the array without copying; null or empty entries are later skipped by getXmlNode.
        m_secondary = second;
    }
    /** 
     * Initialize the class geometry info.
     */
    public void init() {
        // Runs the superclass reset first, then nulls every field; called by the constructor and
        // at the start of setXmlNode.
        super.init();
        m_abstract = null;
        m_detail = null;
        m_primary = null;
        m_secondary = null;
        m_keyword = null;
        m_zentralblatt = null;
        m_software = null;
	}
    /**
     * Clone method.
     */
    public Object clone() {
        // super.clone copies field references; a null result is passed on unchanged.
        PsGeometryInfo geomInfo = (PsGeometryInfo)super.clone();
        if (geomInfo == null)
            return null;
        // Both arrays get fresh copies so editing entries of one object does not reach the other;
        // the strings can be shared since they are immutable.
        if (m_keyword != null)
            geomInfo.m_keyword  = m_keyword.clone();
        if (m_secondary != null)
            geomInfo.m_secondary = m_secondary.clone();
        return geomInfo;
    }
    /**
     * Get secondary array of classification strings.
     */
    public String[] getSecondary() {
        // Returns the internal array, not a copy; null until set or read.
        return m_secondary;
    }
    /**
     * Get indexed secondary classification string.
     */
    public String getSecondary(int i) {
        // Same unchecked access as getKeyword, with the same exceptions.
        return m_secondary[i];
    }
    /** 
     * Get abstract.
     */
    public String getAbstract() {
        return m_abstract;
	}
}
