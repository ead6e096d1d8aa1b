package jv.rsrc;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jv.object.PsDebug;

/**
 * This class implements a simple XML node, including attributes. 
 */
public class PsXmlNode implements Serializable{
	
/////////////////////////////////////////////////////////////////////////
// INSTANCE VARIABLES
/////////////////////////////////////////////////////////////////////////

	/** Name of node.*/
	protected String m_type;

	/**
	 * Optional attributes, mapping attribute names to their values.
	 */
	protected Hashtable m_attribute;

	/** 
	 * Content string of node. <b>null</b> implies no content.
	 */
	protected String m_content;

	/**
	 * Mixed content means there a both plain strings and subnodes.	 
	 * The mixed content is given in a vector of strings and nodes.
	 */
	protected Vector m_mixedContent;

	/**
	 * Father of this node. <br>
	 * In mixed mode the father status of vector elements is not set.
	 */
	protected PsXmlNode m_father;

	/**
	 * Next sibling node.
	 */
	protected PsXmlNode m_sibling;

	/**
	 * First child of this node.
	 */
	protected PsXmlNode m_child;

	/**
	 * Last child of this node.
	 */
	private PsXmlNode m_lastChild;

	/**
	 * Flag which defines expansion status of node.
	 */
	private boolean m_isExpanded;

	/**
	 * Mixed mode flag.
	 * In mixed mode the node is written from its mixed content list.
	 */
	protected boolean m_bMixedMode= false;

/////////////////////////////////////////////////////////////////////////
// INSTANCE FUNCTIONS
/////////////////////////////////////////////////////////////////////////

	// GETTING AND SETTING PROPERTIES OF NODE.
	/** Get name of node. */
	public String getType()							{ return m_type; }

	/** Set node name (type). */
	public void setType(String type)				{ m_type= type; }

	/** Get attribute tag value.
	 * @param type attribute type.
	 */
	public String getAttribute(String type) {
		if (m_attribute == null)
			return null;

		// addAttribute skips null and empty values, so those read back as null.
		return (String) m_attribute.get(type);
	}

	/** Remove attribute from node. */
	public void removeAttribute(String type) {
		if (m_attribute == null)
			return;

		m_attribute.remove(type);
	}

	/** Get all attributes of a node. */
	public Hashtable getAttributes() {
		// Returns the table held by this node, or null before the first attribute is added.
		return m_attribute;
	}

	/** Get first sibling to this node. */
	public PsXmlNode getSibling() {
		return m_sibling;
	}

	/** Set sibling node. */
	public void setSibling(PsXmlNode sibling) {
		if (sibling == null) {
			m_sibling= null;
			return;
		}
		m_sibling= sibling;
		// The sibling takes over this node's father, so getFather stays consistent along the
		// sibling chain.
		m_sibling.setFather(m_father);
	}

	/** Add mixed content element. */
	public void addMixedContent(Object content) {
		if (m_mixedContent == null)
			m_mixedContent= new Vector();
		m_mixedContent.addElement(content);
	}

	/** Get list of mixed content elements.
	 */
	public Enumeration getMixedContent() {
		if (m_mixedContent == null)
			return null;
		// Null, not an empty enumeration, when nothing was added.
		return m_mixedContent.elements();
	}

	/** Set mixed mode as required. */
	public void setMixedMode(boolean bMixed) { m_bMixedMode= bMixed; }

	/** Query mixed mode. */
	public boolean isMixedMode() { return m_bMixedMode; }

	/** Get number of children of node. */
	public int getNumChildren() {
		// Walks the sibling chain, so the cost grows with the number of children.
		int number= 0;
		PsXmlNode child= m_child;
		while (child != null) {
			number++;
			child= child.getSibling();
		}
		return number;
	}

	/** Get first child of node. */
	public PsXmlNode getChild() {
		return m_child;
	}

	/** Set first child of node. */
	public void setChild(PsXmlNode child) {
		if (child != null)
			child.setFather(this);
		m_child= child;
		// Last child is reset to the new first child, so the next addChild links directly after
		// it.
		m_lastChild= child;
	}

	/** Get children which belong to a given type. */
	public PsXmlNode[] getChildren(String type) {
		Vector vector= null;
		PsXmlNode child= m_child;
		while (child != null) {
			if (child.getType().equals(type)) {
				if (vector == null)
					vector= new Vector();
				vector.addElement(child);
			}
			child= child.getSibling();
		}
		if (vector != null) {
			PsXmlNode[] nodes= new PsXmlNode[vector.size()];
			vector.copyInto(nodes);
			return nodes;
		}
		// Null, not an empty array, when no child matches.
		return null;
	}

	/** Get a child with a certain node tag.
	 * This checks all offsprings of node, not just children.
	 * @param type node type.
	 */
	public PsXmlNode getChild(String type) {
		// Direct children are checked before any deeper level, so a matching child wins over a
		// matching grandchild. Deeper matches are then searched depth first in sibling order.
		PsXmlNode child= m_child;

		// First check children.
		while (child != null) {
			String childType= child.getType();
			if (childType != null && childType.equals(type)) {
				return child;
			}
			child= child.getSibling();
		}

		// Second look into children.
		child= m_child;
		while (child != null) {
			PsXmlNode node= child.getChild(type);
			if (node != null) {
				return node;
			}
			child= child.getSibling();
		}
		return null;
	}

	/** Query has child. */
	public boolean hasChild(String type) {
		PsXmlNode child= m_child;
		while (child != null) {
			String stype= child.getType();
			if (stype != null && stype.equals(type))				
				return true;
			child= child.getSibling();
		}	
		return false;
	}

	/** Get any children of node. */
	public PsXmlNode[] getChildren() {
		int numChildren= getNumChildren();
		// Null, not an empty array, for a node without children.
		if (numChildren <= 0)
			return null;

		PsXmlNode[] nodes= new PsXmlNode[numChildren];
		PsXmlNode child= m_child;
		for (int i= 0; i < numChildren; i++) {
			nodes[i]= child;
			child= child.getSibling();
		}
		return nodes;
	}

	/** Add a child node to a node. */
	public PsXmlNode addChild(PsXmlNode child) {
		if (child == null) {
			PsDebug.warning("missing child argument");
			return null;
		}
		child.setFather(this);
		if (m_child == null) {
			m_child= child;
			m_lastChild= child;
		} else {
			// Appending through the last-child reference keeps this constant time. The father was
			// already set above, so the field is written directly rather than through setSibling.
			m_lastChild.m_sibling= child;
			m_lastChild= child;
		}
		return child;
	}

	/** Add a child to a node. */
	public PsXmlNode addChild(String type) {
		// A null or empty type yields null, and the content overloads pass that null through.
		if (type == null || type.equals(""))
			return null;

		return addChild( new PsXmlNode(type) );
	}

	/** Add a child to a node. */
	public PsXmlNode addChild(String type, String content) {
		PsXmlNode child= addChild(type);
		if (child == null)
			return null;
		child.setContent(content);
		return child;
	}

	/** Add a child to a node. */
	public PsXmlNode addChild(String type, double content ){
		// Numbers are formatted by String.valueOf, for example 2.0 becomes "2.0" and true becomes
		// "true".
		return addChild( type, String.valueOf(content) );
	}

	/** Add a child to a node. */
	public PsXmlNode addChild(String type, float content ){
		return addChild( type, String.valueOf(content) );
	}

	/** Add a child to a node. */
	public PsXmlNode addChild(String type, int content ){
		return addChild( type, String.valueOf(content) );
	}

	/** Add a child to a node. */
	public PsXmlNode addChild(String type, boolean content ){
		return addChild( type, String.valueOf(content) );
	}

	/** Remove all child nodes. */
	public void removeChildren() {
		// Only the links are dropped, and the former children still refer to this node as father.
		m_child= null;
		m_lastChild= null;
	}

	// CONSTRUCTORS FOR THE NODE.
	/**
	 * Construct a root node from type information.
	 * @param type name of node.
	 */
	public PsXmlNode(String type) {
		m_type= type;
		// New nodes start expanded.
		m_isExpanded= true;
		m_bMixedMode= false;
	}

	/** Set expansion status. */
	public void expand(boolean status) { m_isExpanded= status; }

	/** Get expansion status. */
	public boolean isExpanded() { return m_isExpanded; }

	/** Get father of node.
	 * Note this does not work reliably in case of mixed mode. 
	 */
	public PsXmlNode getFather() {	return m_father; }

	/** Define father node. */
	public void setFather(PsXmlNode father) {
		m_father= father;
	}

	/** Add a content to a node. */
	public void setContent(String content) {
		m_content= content;
	}

	/** Get content of node. 
	 * This does not return the content of mixed content !! */
	public String getContent() {
		return m_content;
	}

	/** Append a string to existing content. 
	 * @param addContent string to add to content.
	 */
	public String appendContent(String addContent) {
		// With no content yet, the appended string becomes the content as is.
		if (m_content == null) {
			m_content= addContent;
		} else {
			m_content= m_content.concat(addContent);
		}
		return m_content;
	}

	/** Query have content. */
	public boolean hasContent() {
		if ( m_content != null ) return true;
		return false;
	}

	/** Add an attribute to a node. */
	public void addAttribute(String type, String content) {
		// Null or empty values are not stored, so such an attribute is later not written at all.
		if (content == null || content.equals(""))
			return;

		if (m_attribute == null)
			m_attribute= new Hashtable();
		m_attribute.put(type, content);
	}

	/**
	 * Append this node to given string buffer.
	 * @param buffer string buffer to add node to, if null, new string is
	 * created.
	 * @param node node to append.
	 * @param before string added before each line.
	 */
	public static StringBuffer writeNode(
		StringBuffer	buffer,
		PsXmlNode		node,
		String			before
	) {
		// Writes the tag and attributes, then either the mixed list or the content and children,
		// with each nested level one tab deeper. A null node leaves the buffer unchanged.
		if (buffer == null)
			buffer= new StringBuffer("");
		if (node == null)
			return buffer;

		// Write node tag.
		buffer.append(before + "<" + node.getType());

		// Write node attributes.
		Hashtable attributes= node.getAttributes();
		if (attributes != null) {
			// Attribute order follows the Hashtable key enumeration and may differ from the order
			// of insertion.
			Enumeration elements= attributes.keys();
			while (elements.hasMoreElements()) {
				String type= (String) elements.nextElement();
				String content= node.getAttribute(type);
				buffer.append(" " + type + "=\"" + content + "\"");
			}
		}

		// If mixed mode active then output mixed mode elements.
		if (node.isMixedMode()) {
			// In mixed mode only the mixed list is written, and content and regular children are
			// ignored. An empty or absent list gives a self-closing tag.
			Enumeration enumMixed= node.getMixedContent();
			if (enumMixed == null || !enumMixed.hasMoreElements()) {
				buffer.append("/>\n");
				return buffer;
			}

			buffer.append(">");
			boolean bOnSameLine= true;
			// The indent stays empty, so mixed strings and subnodes share the indentation of this
			// node.
			String indent= "";
			while (enumMixed.hasMoreElements()) {
				Object mixedElement= enumMixed.nextElement();
				if (mixedElement instanceof String) {
					// Having any regular child switches to multi-line output, even though those
					// children are not written in mixed mode.
					PsXmlNode subNode= node.getChild();
					String mixedStr= (String) mixedElement;
					int indexStr= -1;
					if (mixedStr != null) {
						indexStr= mixedStr.indexOf('\n');
					}

					// Change to multi-line setting as soon as detect
					// newline or subnode.
					if ((mixedStr != null && (indexStr > -1)) ||
						subNode != null) {
						bOnSameLine= false;
					}
					if (mixedStr != null) {
						int startStr= 0;
						String before2= before+indent;
						if (indexStr != -1) {
							// Each line keeps its newline and gets the prefix. For example "a\nb"
							// with prefix "\t" gives "\ta\n" and then "\tb\n".
							while (indexStr != -1) {
								buffer.append(
									before2+
									mixedStr.substring(startStr, indexStr+1));
								startStr= indexStr+1;
								indexStr= mixedStr.indexOf('\n', indexStr+1);
							}
							// Add last part to mixed string.
							if (startStr < mixedStr.length()) {
								buffer.append(
									before2+
									mixedStr.substring(
										startStr,
										mixedStr.length())+ "\n");
							}
						} else {
							// A single punctuation character is joined to the preceding output: a
							// trailing newline is removed first, then the character and a newline
							// follow. The buffer holds at least the '>' written above, so charAt
							// stays in range.
							if (mixedStr.length() == 1 &&
								(mixedStr.equals(".") ||
								 mixedStr.equals(",") ||
								 mixedStr.equals("?") ||
								 mixedStr.equals("!") ||
								 mixedStr.equals(";") ||
								 mixedStr.equals(":"))
							) {
								// Put string immediately after last character.
								if (buffer.charAt(buffer.length()-1 ) == '\n') {
									buffer.setLength(buffer.length()-1);
								}
								buffer.append(mixedStr+ "\n");
							} else {
								// Append on same line as last element.
								if (!bOnSameLine) {
									buffer.append(before2);
								}
								buffer.append(mixedStr);
								// A space separates consecutive inline strings.
								buffer.append(" ");
							}
						}
					}
				} else {
					PsXmlNode subNode= (PsXmlNode) mixedElement;
					if (subNode != null) {
						// Subnodes are written recursively, and the mixed list does not set their
						// father.
						buffer= writeNode(	buffer,
										subNode,
										before+indent);
					}
				}
			}

			// Finish node if started in extra line.

			if (!bOnSameLine) {
				// The closing tag is indented only when output went onto several lines.
				buffer.append(before);
			}
			buffer.append("</" + node.getType() + ">\n");
			return buffer;
		}

		// Get content and first child.
		String content= node.getContent();
		PsXmlNode child= node.getChild();

		int indexNL= -1;
		boolean bOnSameLine= true;

		// If no value or children then terminate node immediately.
		if ((content == null || content.equals("") ) &&
			child == null) {
			buffer.append("/>\n");
			return buffer;
		}

		// Add value if any. Pick format that depends on
		// value complexity.
		buffer.append(">");
		if (content != null) {
			indexNL= content.indexOf('\n');
		}

		// Change to multi-line setting as soon as detect
		// newline or subnode.
		if ((content != null && (indexNL > -1)) ||
			child != null) {
			// The multi-line form is used when the content has a newline or there are children.
			// For example content "abc" alone gives "<t>abc</t>", while "a\nb" puts "<t>", "\ta",
			// "\tb" and "</t>" on separate lines.
			bOnSameLine= false;
			buffer.append("\n");
		}

		// Add value if any.
		if (content != null) {
			int startIndex= 0;
			String before2= before+"\t";
			if (indexNL != -1) {
				while (indexNL != -1) {
					buffer.append(
						before2+
						content.substring(startIndex, indexNL+1));
					startIndex= indexNL+1;
					indexNL= content.indexOf('\n', indexNL+1);
				}
				// Add last part of content.
				if (startIndex < content.length()) {
					// Content ending in a newline has no trailing part, so no blank line is added.
					buffer.append(
						before2+
						content.substring(
							startIndex,
							content.length())+ "\n");
				}
			} else {
				// Prepare output with tab spacers in new line.
				if (!bOnSameLine) {
					buffer.append(before2);
				}
				buffer.append(content);
				if (!bOnSameLine) {
					buffer.append("\n");
				}
			}
		}

		// Add children if any.
		if (child != null) {
			// Children go one tab deeper, in sibling order.
			buffer= writeNode(	buffer,
							child,
							before+"\t");
			child= child.getSibling();
			while (child != null) {
				buffer= writeNode(buffer, child, before+"\t");
				child= child.getSibling();
			}
		}

		// Finish node if started in an extra line.
		if (!bOnSameLine) {
			buffer.append(before);
		}
		buffer.append("</" + node.getType() + ">\n");
		return buffer;
	}

	/**
	 * Append this node to given writer.
	 * @param writer writer to append an XML node to.
	 * @param node node to append.
	 * @param indent string to prepend to each line for indentation,
	 */
	public static boolean writeNode(
		Writer			writer,
		PsXmlNode		node,
		String			indent
	) throws IOException {
		// Returns false only for a missing writer, while a null node writes nothing and counts as
		// success. IOExceptions from the writer propagate.
		if (writer == null) {
			PsDebug.warning("Missing writer to save data to.");
			return false;
		}
		if (node == null)
			return true;

		// Write node tag.
		writer.write(indent + "<" + node.getType());

		// Write node attributes.
		Hashtable attributes= node.getAttributes();
		if (attributes != null) {
			Enumeration elements= attributes.keys();
			while (elements.hasMoreElements()) {
				String type= (String) elements.nextElement();
				String content= node.getAttribute(type);
				writer.write(" " + type + "=\"" + content + "\"");
			}
		}

		// If mixed mode active then output mixed mode elements.
		if (node.isMixedMode()) {
			// Same layout as the buffer variant, except single punctuation strings are not joined
			// and get a trailing space like any other string.
			Enumeration enumMixed= node.getMixedContent();
			if (enumMixed == null || !enumMixed.hasMoreElements()) {
				writer.write("/>\n");
			} else {
				writer.write(">");
				boolean bOnSameLine= true;
				String indent2= "";
				while (enumMixed.hasMoreElements()) {
					Object mixedElement= enumMixed.nextElement();
					if (mixedElement instanceof String) {
						String mixedStr= (String) mixedElement;
						int indexStr= -1;
						if (mixedStr != null) {
							indexStr= mixedStr.indexOf('\n');
						}
						PsXmlNode subNode= node.getChild();

						// Change to multi-line setting as soon as detect
						// newline or subnode.
						if ((mixedStr != null && (indexStr > -1)) || subNode != null) {
							bOnSameLine= false;
						}
						if (mixedStr != null) {
							int startStr= 0;
							String indent3= indent+indent2;
							if (indexStr != -1) {
								while (indexStr != -1) {
									writer.write(
										indent3+
										mixedStr.substring(startStr, indexStr+1));
									startStr= indexStr+1;
									indexStr= mixedStr.indexOf('\n', indexStr+1);
								}
								// Add last part to mixed string.
								if (startStr < mixedStr.length()) {
									writer.write(
										indent3+
										mixedStr.substring(
											startStr,
											mixedStr.length())+ "\n");
								}
							} else {
								// Append on same line as last element.
								if (!bOnSameLine) {
									writer.write(indent3);
								}
								writer.write(mixedStr);
								writer.write(" ");
							}
						}
					} else {
						PsXmlNode subNode= (PsXmlNode) mixedElement;
						if (subNode != null) {
							// The recursive result is ignored, since it is false only for a null
							// writer, which was excluded above.
							writeNode(	writer,
											subNode,
											indent+indent2);
						}
					}
				}

				// Finish node if started in extra line.
				if (!bOnSameLine) {
					writer.write(indent);
				}
				writer.write("</" + node.getType() + ">\n");
			}
			return true;
		}

		// Get content and first child.
		String content= node.getContent();
		PsXmlNode child= node.getChild();

		int indexNL= -1;
		boolean bOnSameLine= true;

		// If no value or children then terminate node immediately.
		if ((content == null || content.equals("") ) && (child == null)) {
			writer.write("/>\n");
			return true;
		}

		// Add value if any. Pick format that depends on
		// value complexity.
		writer.write(">");
		if (content != null) {
			indexNL= content.indexOf('\n');
		}

		// Change to multi-line setting as soon as detect
		// newline or subnode.
		if ((content != null && (indexNL > -1)) ||
			child != null) {
			bOnSameLine= false;
			writer.write("\n");
		}

		// Add value if any.
		if (content != null) {
			int startIndex= 0;
			String indent2= indent+"\t";
			if (indexNL != -1) {
				while (indexNL != -1) {
					writer.write(
						indent2+
						content.substring(startIndex, indexNL+1));
					startIndex= indexNL+1;
					indexNL= content.indexOf('\n', indexNL+1);
				}
				// Add last part of content.
				if (startIndex < content.length()) {
					writer.write(
						indent2+
						content.substring(
							startIndex,
							content.length())+ "\n");
				}
			} else {
				// Prepare output with tab spacers in new line.
				if (!bOnSameLine) {
					writer.write(indent2);
				}
				writer.write(content);
				if (!bOnSameLine) {
					writer.write("\n");
				}
			}
		}

		// Add children if any.
		if (child != null) {
			writeNode(	writer,
							child,
							indent+"\t");
			child= child.getSibling();
			while (child != null) {
				writeNode(writer, child, indent+"\t");
				child= child.getSibling();
			}
		}

		// Finish node if started in an extra line.
		if (!bOnSameLine) {
			writer.write(indent);
		}
		writer.write("</" + node.getType() + ">\n");
		return true;
	}
}
