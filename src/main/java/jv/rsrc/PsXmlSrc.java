package jv.rsrc;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.StringTokenizer;

import jv.object.PsDebug;

/**
 * This class holds an XML source object. 
 * The resource object consists of a tree of nodes.
 */
public class PsXmlSrc implements Serializable{

/////////////////////////////////////////////////////////////////////////
// INSTANCE VARIABLES
/////////////////////////////////////////////////////////////////////////

	/**
	 * Name of document.
	 */
	protected String m_docName= null;

	/**
	 * Type of document.
	 */
	protected String m_docType= null;

	/**
	 * Root of resource tree.
	 */
	protected PsXmlNode m_root= null;

	/**
	 * Resource file name.
	 */
	protected String m_rsrcFile= null;

/////////////////////////////////////////////////////////////////////////
// INSTANCE FUNCTIONS
/////////////////////////////////////////////////////////////////////////

	/** Get resource file name. */
	public String getRsrcFile() { return m_rsrcFile; }

	/** Set resource file name. */
	public void setRsrcFile(String rsrcFile) {
		m_rsrcFile= rsrcFile;
	}

	/** Get document name. */
	public String getDocName() { return m_docName; }

	/** Set document name. */
	public void setDocName(String name) { m_docName= name; }

	/** Get document type. */
	public String getDocType() { return m_docType; }

	/** Set document type. */
	public void setDocType(String type) { m_docType= type; }

	/** Create XML source data object. */
	public PsXmlSrc() { }

	/** Get root node of resource. */
	public PsXmlNode getRootNode() {
		return m_root;
	}

	/** Set root node of resource. */
	public void setRootNode(PsXmlNode rootNode)		{ m_root= rootNode; }

	/**
	 * Search a node with a given type in a resource node tree.
	 * @param node principal node in which to search.
	 * @param name type name of node to search.
	 */
	public static PsXmlNode getRsrcNode(PsXmlNode node, String name) {
		if (node == null) {
			PsDebug.warning("missing node argument.");
			return null;
		}

		String nodeType=  node.getType();
		// The node itself matches before its descendants are searched.
		if (nodeType != null && nodeType.equals(name))
			return node;

		return node.getChild(name);
	}

	/**
	 * Get children nodes of a node with a given type in a
	 * resource node tree.
	 * @param node principal node in which to search.
	 * @param name type name of node to search.
	 */
	public static PsXmlNode[] getRsrcNodes(PsXmlNode node, String name) {
		if (node == null) {
			PsDebug.warning("missing node argument.");
			return null;
		}

		// Only direct children are checked, unlike getRsrcNode.
		return node.getChildren(name);
	}

	/**
	 * Get children nodes of a node in a resource node tree.
	 * @param node principal node whose children to fetch.
	 */
	public static PsXmlNode[] getRsrcNodes(PsXmlNode node) {
		if (node == null) {
			PsDebug.warning("missing node argument.");
			return null;
		}

		return node.getChildren();
	}

	/**
	 * Get string content from a named node in a resource node tree.
	 * @param node primary search node of resource tree.
	 * @param name type of node whose content is needed.
	 */
	public static String getRsrc(PsXmlNode node, String name) {
		if (node == null) {
			PsDebug.warning("missing node argument.");
			return null;
		}

		String nodeType=  node.getType();
		if (nodeType != null && nodeType.equals(name))
			return node.getContent();

		PsXmlNode returnNode= node.getChild(name);
		if (returnNode == null)
			return null;
		return returnNode.getContent();
	}

	/** Get a boolean valued content from a named node in a resource tree.
	 * @param node primary node in which to search.
	 * @param name search for node self or one of its children.
	 */
	public static boolean getRsrcAsBoolean(PsXmlNode node, String name) {
		String rsrc= getRsrc(node, name);
		if (rsrc != null && !rsrc.equals("")) {
			// Only "true", in any letter case, gives true. Missing, empty or other text gives
			// false.
			return rsrc.equalsIgnoreCase("true");
		}
		return false;
	}

	/** Get an integer valued content from a named node in a resource tree.
	 * @param node primary node in which to search.
	 * @param name search for node self or one of its children.
	 */
	public static int getRsrcAsInteger(PsXmlNode node, String name) {
		String rsrc= getRsrc(node, name);

		if (rsrc != null && !rsrc.equals("")) {
			try {
				// Missing, empty and malformed content all give 0, so a result of 0 cannot tell an
				// absent value from a stored zero.
				return Integer.parseInt(rsrc);
			} catch (NumberFormatException ex) {
				PsDebug.warning("wrong format, rsrc = " +rsrc);
				return 0;
			}
		}
		return 0;
	}

	/** Get a double valued content from a named node in a resource tree.
	 * @param node primary node in which to search.
	 * @param name search for node self or one of its children.
	 */
	public static double getRsrcAsDouble(PsXmlNode node, String name) {
		String rsrc= getRsrc(node, name);

		if (rsrc != null && !rsrc.equals("")) {
			try {
				// Accepts forms such as "1e3", which gives 1000.0. Failures give 0 as in the
				// integer variant.
				return (new Double(rsrc)).doubleValue();
			} catch (NumberFormatException ex) {
				PsDebug.warning("wrong format, rsrc = " +rsrc);
				return 0;
			}
		}
		return 0;
	}

	/** Assure a given node in tree. */
	public static PsXmlNode assureChild(PsXmlNode node, String tag) {
		// An existing match on the node itself or anywhere below it is reused. Only when there is
		// none is a new direct child appended.
		PsXmlNode child= getRsrcNode(node, tag);
		if (child == null)
			child= node.addChild(tag);
		return child;
	}

	/** Write source object to a string.
	 * @param src  source object itself.
	 */
	public static String write(PsXmlSrc src) {
		if (src == null) {
			PsDebug.warning("missing XML source.");
			return null;
		}

		PsXmlNode root= src.getRootNode();
		if (root == null) {
			PsDebug.warning("missing root node in XML source.");
			return null;
		}

		String docName= src.getDocName();
		String docType= src.getDocType();

		StringBuffer buffer= new StringBuffer("");
		// The declared encoding is fixed, so whoever turns this string into bytes must use
		// ISO-8859-1 to match it.
		buffer.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n");

		// The DOCTYPE line needs both name and type; if either is missing, only a message is
		// logged.
		if (docName != null && docType != null) {
			buffer.append("<!DOCTYPE " +docName+
								" SYSTEM \""+docType+"\">"+"\n");
		} else {
			PsDebug.message("missing DTD information.", false);
		}

		buffer= PsXmlNode.writeNode(buffer, root, "");
		return buffer.toString();
	}

	/** Write source object to given writer.
	 * @param writer writer to save source object to,
	 * @param src  source object itself.
	 */
	public static boolean write(Writer writer, PsXmlSrc src) throws IOException {
		if (src == null) {
			PsDebug.warning("missing XML source.");
			return false;
		}

		PsXmlNode root= src.getRootNode();
		if (root == null) {
			PsDebug.warning("missing root node in XML source.");
			return false;
		}

		String docName= src.getDocName();
		String docType= src.getDocType();

		// The writer's charset must match the declared ISO-8859-1 encoding.
		writer.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n");

		if (docName != null && docType != null) {
			writer.write("<!DOCTYPE " +docName+
								" SYSTEM \""+docType+"\">"+"\n");
		} else {
			PsDebug.message("missing DTD information.", false);
		}

		return PsXmlNode.writeNode(writer, root, "");
	}

	/**
	 * Get string content from a named node in a resource node tree.
	 * This function allows a path name separated by "/".
	 * @param path path to the wanted content of the named node.
	 */
	public String getParameter(String path) {
		if (m_root == null) {
			PsDebug.warning("missing resource tree.");
			return null;
		}
		if (path == null || path.equals("")) {
			PsDebug.warning("missing argument = " +path);
			return null;
		}

		PsXmlNode node= null;
		// Holds the position of the last '/' found and is reported if parsing throws.
		int position= -1;
		try {
			node= getRootNode();
			// One token is read per pass and the loop repeats once per '/', so "a/b/c" takes three
			// passes. Empty segments, as in "a//b" or a leading or trailing '/', leave more
			// slashes than tokens, so nextToken throws and null is returned.
			StringTokenizer tokens= new StringTokenizer(path, "/");
			do {
				String type= tokens.nextToken();
				// Each step matches the current node itself or any descendant, so the first
				// segment may name the root.
				node= getRsrcNode(node, type);
				if (node == null) {
					PsDebug.warning("failed to find node = "		+type+
										  " while parsing = " +path);
					return null;
				}
			} while ((position= path.indexOf('/', position+1)) != -1);
		} catch (Exception ex){
			PsDebug.warning("Exception thrown at position="+position+
								 " while parsing = " +path);
			return null;
		}

		if (node == null) {
			PsDebug.warning("failure during parsing = " +path);
			return null;
		}

		// Only the plain content string is returned, never the mixed content.
		return node.getContent();
	}
}
