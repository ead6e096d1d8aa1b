/*
 * Reads an XML character stream into a tree of PsXmlNode objects held by a PsXmlSrc, and converts
 * between node content and PdVector, PiVector or Color values. read(String) opens a reader and
 * hands it to read(BufferedReader), which creates the PsXmlSrc and runs parse. parse walks the
 * tokens with one cursor node, attaching children, siblings and mixed text, and at the end stores
 * the top node as root. The parse helpers split the space-separated content of child nodes into
 * vectors or colors and apply "mark"/"name" attributes through parseVectorAttr. The add helpers do
 * the reverse, writing each value as a child node and a "num" count on the parent.
 */
package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;

import jv.number.PdColor;
import jv.number.PuString;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.vecmath.P_Vector;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;

/**
* PsXmlLoader reads XML streams into a tree of PsXmlNode objects
* and requires no other classes than those found in the JVX distribution.
*/

public class PsXmlLoader	{

 /**
  * Special values for indicating boolean values.
  */
  private static final int UNKNOWN	= -1; 
  private static final int TRUE		= 1; 
  private static final int FALSE	= 0; 

  // parsing methods

public static void parseVectorAttr (P_Vector vector, PsXmlNode xmlNode,
																														String[] attrName )		{
	// Returns quietly if any argument is null, which also covers a vector whose parse failed. The
	// value "mark" (any case) sets tag 1 whatever the attribute's name, and otherwise only an
	// attribute called "name" is used. Any other attribute that is present logs a warning and
	// stops the loop, so later names in attrName are not read.
	if (vector == null || xmlNode == null || attrName == null) return;
	
	String attrValue;
	for (int i=0; i<attrName.length; i++)	{
		attrValue = xmlNode.getAttribute (attrName[i]);
		if (attrValue != null)	{
			// The value test comes first, so an attribute name="mark" marks the vector instead of
			// naming it.
			if (attrValue.equalsIgnoreCase("mark"))
				vector.setTag (1);	// marked
			else if (attrName[i].equalsIgnoreCase("name"))
				vector.setName (attrValue);
			else {
				PsDebug.warning ("unknown attribute = "+attrName[i]);
				return;
			}
		}
	}
}

  /**
  * Parse and create a node from the XML stream.
  * @param bf BufferedReader for input both a file and a URL input stream can be used.
  */
protected static boolean  parse(BufferedReader bf, PsXmlSrc xmlSrc) throws IOException {
		// Digits, '.', '-' and '+' are first made ordinary, which drops StreamTokenizer's number
		// parsing, and then made word characters. A value such as "-1.5e3" therefore arrives as
		// one TT_WORD string.
		StreamTokenizer st = new StreamTokenizer (bf);
		// Line ends come back as TT_EOL tokens so that newlines inside text content can be kept.
		st.eolIsSignificant (true);
		st.ordinaryChars ('0', '0');
		st.ordinaryChars ('1', '9');
		st.ordinaryChar ('|');
		st.ordinaryChar ('<');
		st.ordinaryChar ('>');
		st.ordinaryChar ('/');
		st.ordinaryChar ('!');
		st.ordinaryChar ('?');
		st.ordinaryChar ('[');
		st.ordinaryChar (']');
		st.ordinaryChar ('{');
		st.ordinaryChar ('}');
		st.ordinaryChar ('-');
		st.ordinaryChar ('+');
		st.ordinaryChar ('.');
		st.ordinaryChar ('\'');
		st.ordinaryChar ('\\');
		st.ordinaryChar ('`');
		st.ordinaryChar ('\u00b4');
		st.ordinaryChar ('\u00b0');
		// Most punctuation is made part of words, so text such as "a(b),c;d" stays a single word
		// token.
		st.wordChars ('|', '|');
		st.wordChars ('\'', '\'');
		st.wordChars ('\\', '\\');
		st.wordChars ('`', '`');
		st.wordChars ('\u00b4', '\u00b4');
		st.wordChars ('\u00b0', '\u00b0');
		st.wordChars ('#', '#');
		st.wordChars ('^', '^');
		st.wordChars ('&', '&');
		st.wordChars ('$', '$');
		st.wordChars ('(', '(');
		st.wordChars (')', ')');
		st.wordChars ('{', '{');
		st.wordChars ('}', '}');
		st.wordChars ('~', '~');
		st.wordChars ('@', '@');
		st.wordChars ('-', '-');
		st.wordChars ('+', '+');
		st.wordChars ('*', '*');
		st.wordChars ('0', '0');
		st.wordChars ('1', '9');
		st.wordChars ('.', '.');
		st.wordChars (',', ',');
		st.wordChars (';', ';');
		st.wordChars ('_', '_');
		st.wordChars (':', ':');
		// Inside a start tag '=' is whitespace, so attr="v" reads as the word attr followed by the
		// quoted string v.
		st.whitespaceChars ('=', '=');

		// misc
		int level = 0;
		// inside a start tag, reading attributes
		int tagType = 0;
		// Cursor node: the element being filled. While it is expanded it is still open; once
		// collapsed, the next start tag becomes its sibling.
		PsXmlNode xmlWalker = null;
		// Set once text has been appended since the last '<'. It controls whether a line end is
		// stored and whether a trailing newline is trimmed.
		int textContent = 0;
		// inside element content, after a closing '>'
		int inContent = 0;
		// After the first element, '!', '?', '[' and ']' become word characters, so later comments
		// reach the '<' branch as words starting with "!".
		boolean isFirstTag = true;
		// inside the internal subset of a DOCTYPE declaration
		boolean inDoctypeSubset = false;

		// parse
		try {
			// The loop only ends through a return: on EOF, on a parse error or on an exception.
			while (true) {
				switch (st.nextToken()) {
					// End of input is accepted only with balanced tags. The cursor then follows
					// getFather links up to a node without a father, and that node becomes the
					// root.
					case StreamTokenizer.TT_EOF:
						if (level > 0) {
							PsDebug.warning ("missing closing element");
							if (xmlWalker != null)
								PsDebug.warning ("current element = "+xmlWalker.getType());
							return false;
						}
						if (level < 0) {
							PsDebug.warning ("too many closing element");
							if (xmlWalker != null)
								PsDebug.warning ("current element = "+xmlWalker.getType());
							return false;
						}
						while (xmlWalker != null && xmlWalker.getFather() != null)
							xmlWalker = xmlWalker.getFather();
						xmlSrc.setRootNode (xmlWalker);
						return true;

					case StreamTokenizer.TT_EOL:
						// A newline is stored only after text has been seen and the node already
						// has content, so line breaks between tags are not recorded.
						if (textContent != 0 && xmlWalker != null && xmlWalker.hasContent()) {
							xmlWalker.appendContent ("\n");
						}
						break;

					case StreamTokenizer.TT_NUMBER:
						// Same mixed-mode rule as for words: the number joins the content with one
						// separating space.
						if (!xmlWalker.isMixedMode() && xmlWalker.getChild() != null) {
							xmlWalker.setMixedMode (true);
						}
						if (!xmlWalker.hasContent())
							xmlWalker.setContent (String.valueOf(st.nval));
						else 
							xmlWalker.appendContent(" "+String.valueOf(st.nval));
						textContent = 1;
						break;

					case StreamTokenizer.TT_WORD:
						// The word is an attribute name. The next token is read at once as its
						// value, for example name="v1" gives addAttribute("name", "v1").
						if (tagType != 0) {
							String attrName = st.sval;
							st.nextToken ();
							xmlWalker.addAttribute (attrName, st.sval);
						} else {
							// Text after an element's end tag belongs to the parent, so a
							// collapsed cursor moves up one level first.
							if (!xmlWalker.isExpanded())
								xmlWalker = xmlWalker.getFather();
							// The first text after a child switches the node to mixed mode and
							// records that child first, so the order of child and text is kept.
							if (!xmlWalker.isMixedMode() && xmlWalker.getChild() != null) {
								xmlWalker.setMixedMode (true);
								xmlWalker.addMixedContent (xmlWalker.getChild());
							}
							String newContent = xmlWalker.getContent ();

							// A word follows content ending in "\n" or "/" directly, and otherwise
							// after one space: "a" then "b" gives "a b", while "a\n" then "b"
							// gives "a\nb".
							if (xmlWalker.hasContent() && (
									newContent.endsWith("\n") || newContent.endsWith("/") ) ) 
								xmlWalker.setContent (newContent+st.sval);
			  				else							
								if (!xmlWalker.hasContent())
									xmlWalker.setContent (st.sval);
								else {							
									xmlWalker.appendContent(" "+st.sval);
								}
							textContent = 1;
						}
						break;

				  // A quote is stored only in element content; a quote token met elsewhere is
				  // dropped.
				  case '\"':
						if (inContent != 0) {
							if (!xmlWalker.isMixedMode() && xmlWalker.getChild() != null) {
								xmlWalker.setMixedMode (true);
								xmlWalker.addMixedContent (xmlWalker.getChild());
							}
							xmlWalker.appendContent ("\"");
						}
						break;

					// Switches the tokenizer to content mode. ordinaryChar must run first, because
					// wordChars alone would leave '=' still marked as whitespace and '"' as a
					// quote character. After this, '=', '"' and '/' are plain parts of text words.
					case '>':
						tagType = 0;
						st.ordinaryChar ('=');
						st.wordChars ('=', '=');
						inContent = 1;
						st.ordinaryChar ('\"');
						st.wordChars ('\"', '\"');
						st.wordChars ('/', '/');
						break;

					// In content the single characters '!', '?', '=', '[' and ']' are stored as
					// text with the same mixed-mode rule as words; '[' gets a leading space.
					case '!':
						if (inContent != 0) {
							if (!xmlWalker.isMixedMode() && xmlWalker.getChild() != null) {
								xmlWalker.setMixedMode (true);
								xmlWalker.addMixedContent (xmlWalker.getChild());
							}
							xmlWalker.appendContent ("!");
						}
						break;

					case '?':
						if (inContent != 0) {
							if (!xmlWalker.isMixedMode() && xmlWalker.getChild() != null) {
								xmlWalker.setMixedMode (true);
								xmlWalker.addMixedContent (xmlWalker.getChild());
							}
							xmlWalker.appendContent ("?");
						}
						break;

					case '=':
						if (inContent != 0) {
							if (!xmlWalker.isMixedMode() && xmlWalker.getChild() != null) {
								xmlWalker.setMixedMode (true);
								xmlWalker.addMixedContent (xmlWalker.getChild());
							}
							xmlWalker.appendContent ("=");
						}
						break;

					case '[':
						if (inContent != 0) {
							if (!xmlWalker.isMixedMode() && xmlWalker.getChild() != null) {
								xmlWalker.setMixedMode (true);
								xmlWalker.addMixedContent (xmlWalker.getChild());
							}
							xmlWalker.appendContent (" [");
						}
						break;

					case ']':
						// Closes a DOCTYPE internal subset. The declarations inside it were
						// already skipped by the '<' branch.
						if (inDoctypeSubset) {
							inDoctypeSubset = false;
							break;
						}
						if (inContent != 0) {
							if (!xmlWalker.isMixedMode() && xmlWalker.getChild() != null) {
								xmlWalker.setMixedMode (true);
								xmlWalker.addMixedContent (xmlWalker.getChild());
							}
							xmlWalker.appendContent ("]");
						}
						break;

					// Inside a start tag only "/>" is accepted. It closes an empty element: depth
					// goes down and the node is collapsed, so the next start tag becomes its
					// sibling.
					case '/':
						if (tagType != 0) {
							int token = st.nextToken ();
							if (token == '>') {
								tagType = 0;
								level--;
								xmlWalker.expand (false);
								break;
							} else
								PsDebug.error ("found '/' in attribute mode, error in line="+st.lineno());
							// Reached only when '/' is followed by something other than '>'.
							return false;
						}
						// Outside a tag, '/' is text.
						if (!xmlWalker.isMixedMode() && xmlWalker.getChild() != null) {
							xmlWalker.setMixedMode (true);
							xmlWalker.addMixedContent (xmlWalker.getChild());
						}
						xmlWalker.appendContent ("/");
						textContent = 1;
						break;

					// Leaves content mode: '/' becomes ordinary so end tags and "/>" are
					// recognised, and '"' becomes a quote character again for attribute values.
					case '<':
						inContent = 0;
						st.ordinaryChar ('/');
						st.ordinaryChar ('\"');
						st.quoteChar ('\"');
						// Drops one trailing newline from the text before a tag, for example "1
						// 2\n</v>" leaves content "1 2".
						if (textContent != 0 && xmlWalker != null && xmlWalker.hasContent()) {
							String content = xmlWalker.getContent ();
							if (content.endsWith("\n"))
								xmlWalker.setContent (content.substring(0,content.length()-1) );
						}
						textContent = 0;
						switch (st.nextToken ()) {
							// Before the first element, '!' and '?' arrive as single tokens and
							// the next word names the declaration.
							case '!':
							case '?':
								// declarations, processing instructions and comments
								st.nextToken ();
								if (st.sval.equals("xml")) {
									// Skips the XML declaration up to and including its '>'.
									while (st.nextToken () != '>' && st.ttype != StreamTokenizer.TT_EOF) {}
								} else if (st.sval.equals("DOCTYPE")) {
									// Stores the DOCTYPE name. A following SYSTEM makes the next
									// quoted token the doc type, and '[' opens the internal
									// subset.
									st.nextToken ();
									if (st.sval != null)
										xmlSrc.setDocName (st.sval);
									else
										PsDebug.warning ("missing DTD doc name.");
									int token = st.nextToken ();
									if (st.sval != null && st.sval.equals("SYSTEM")) {
										st.nextToken ();
										if (st.sval != null)
											xmlSrc.setDocType (st.sval);
										else
											PsDebug.warning ("missing DTD doc type.");
									} else if (token == '[') {
										inDoctypeSubset = true;
									} else
										PsDebug.warning ("error while parsing doctype.\n\t in line="+st.lineno()+" reading st.sval="+st.sval+", st.ttype="+st.ttype);
								} else if (st.sval.equals("ENTITY")) {
									// ENTITY, ELEMENT and ATTLIST declarations and "--" comments
									// are skipped up to the first '>'.
									while (st.nextToken () != '>' && st.ttype != StreamTokenizer.TT_EOF) {}
								} else if (st.sval.equals("ELEMENT")) {
									while (st.nextToken () != '>' && st.ttype != StreamTokenizer.TT_EOF) {}
								} else if (st.sval.equals("ATTLIST")) {
									while (st.nextToken () != '>' && st.ttype != StreamTokenizer.TT_EOF) {}
								} else if (st.sval.equals("--")) {
									while (st.nextToken () != '>' && st.ttype != StreamTokenizer.TT_EOF) {}
								} else {
									// An unknown declaration only logs a warning; it is skipped
									// the same way and parsing goes on.
									PsDebug.warning ("unknown command.\n\t in line="+st.lineno()+" reading st.sval="+st.sval+", st.ttype="+st.ttype);
									while (st.nextToken () != '>' && st.ttype != StreamTokenizer.TT_EOF) {}
								}
								break;

							case '/' :
								// If the end tag's name differs from the cursor's type, the cursor
								// is a closed child and moves up to its parent. In <a><b/></a> the
								// cursor is b when "</a>" arrives, so it moves to a.
								level--;
								st.nextToken ();
								if (!st.sval.equals(xmlWalker.getType())) {
									xmlWalker = xmlWalker.getFather();
								}
								// In mixed mode, pending text is moved into the mixed list behind
								// any children recorded so far, and the content field is cleared.
								if (xmlWalker.isMixedMode() && xmlWalker.hasContent()) {
									xmlWalker.addMixedContent (xmlWalker.getContent());
									xmlWalker.setContent (null);
								}
								// Collapsing the closed element makes the next start tag its
								// sibling rather than its child.
								xmlWalker.expand (false);
								break;

							default:
								// After the first element, "<!--" and "<?" come in as words
								// starting with '!' or '?' and are skipped.
								if (st.sval != null && (st.sval.startsWith("!") || st.sval.startsWith("?"))) {
									// comments and declarations inside the document
									while (st.nextToken () != '>' && st.ttype != StreamTokenizer.TT_EOF) {}
									// Pushes the '>' back so the main loop's '>' case restores the
									// content-mode settings changed at '<'.
									st.pushBack ();
									break;
								}
								if (isFirstTag) {
									isFirstTag = false;
									st.wordChars ('!', '!');
									st.wordChars ('?', '?');
									st.wordChars ('[', '[');
									st.wordChars (']', ']');
								}
								// A start tag makes a new node. Under an open cursor it becomes a
								// child, otherwise a sibling.
								level++;
								PsXmlNode node = new PsXmlNode (st.sval);
								if (xmlWalker != null) {
									if (xmlWalker.isExpanded()) {
										xmlWalker.addChild (node);
										// Text before a child switches to mixed mode. In
										// <a>t<b/></a>, a's mixed list becomes "t" followed by b,
										// and a's content is cleared.
										if (!xmlWalker.isMixedMode() && xmlWalker.hasContent())
											xmlWalker.setMixedMode (true);
										if (xmlWalker.isMixedMode()) {
											if (xmlWalker.hasContent()) {
												xmlWalker.addMixedContent (xmlWalker.getContent());
												xmlWalker.setContent (null);
											}
											xmlWalker.addMixedContent (node);
										}
									} else
										xmlWalker.setSibling (node);
								}
								// The new node becomes the open cursor in tag mode. '=' goes back
								// to whitespace because content mode made it a word character.
								xmlWalker = node;
								xmlWalker.expand (true);
								tagType = 1;
								st.whitespaceChars ('=', '=');
								break;

						} // switch
						break;

					default:
						// Any other single-character token, for example '%', stops parsing with
						// false.
						PsDebug.warning ("parsing broke abnormally\n\t in line="+st.lineno()+" reading st.sval="+st.sval+", st.ttype="+st.ttype);
						return false;
				} // switch
			} // while
		} catch (Exception e) {
			// Any runtime exception while parsing is reported with the tokenizer's line number and
			// turns into false.
			PsDebug.warning ("Exception thrown in line="+st.lineno()+", Exception = "+e);
		  return false;
		}
}

  /**
  * Parse a file with a file name
  * @param fileName  String containg the name of the file
  */
  public static PsXmlSrc read (String fileName) {
		// The reader is closed whether or not parsing worked, and a failure to close is ignored.
		BufferedReader bf= PsUtil.open (fileName);
		if (bf == null) {
			PsDebug.warning ("could not open file = "+fileName);
			return null;
		}

		// parse the resource file
		PsXmlSrc xmlSrc = PsXmlLoader.read(bf);

		try {
			bf.close ();
		} catch (IOException ioe)	{
		}

		if (xmlSrc == null)	{
			PsDebug.warning ("error when reading file = "+fileName);
			return null;
		}
		// The file name is recorded only on a successful parse.
		xmlSrc.setRsrcFile(fileName);
		return xmlSrc;
	}

  /**
  * Read data from buffered reader and create a PsXmlSrc.
  * @return object xml, null in case of an error.
  */
public static PsXmlSrc read (BufferedReader bf) {  

	if (bf == null) {
		PsDebug.warning("missing buffered reader");
	 	return null;
	}

	// parse the xml info stored in the data file

	PsXmlSrc xmlSrc = new PsXmlSrc();
	// Both a false result from parse and an IOException give null, so callers only need to check
	// for null.
	try { 
		if (!parse (bf, xmlSrc)) {
			PsDebug.warning ("failed reading stream = "+bf);
	 		return null;
		}
  } catch (IOException ioe)	{
		PsDebug.warning ("failed reading stream = "+bf);
		ioe.printStackTrace();
	 	return null;
	}
	return xmlSrc;
}

public static PdVector[] parseDoubleList (PsXmlNode parent, String childName,
																			 String[] attrName) {
	// All or nothing: no matching children, or any child whose content fails to parse, gives null.
	PsXmlNode[] nodeList = PsXmlSrc.getRsrcNodes (parent, childName);
	if (nodeList == null || nodeList.length==0) 
		return null;
	
	PdVector[] vectorArray = new PdVector[nodeList.length];
	for (int i=0; i<nodeList.length; i++) {
		vectorArray[i] = PsXmlLoader.parsePdVector (nodeList[i], attrName);
		if (vectorArray[i] == null) {
			PsDebug.warning ("failed to parse vector at index = "+i);
			return null;
		}
	}
	return vectorArray;
}

public static void addVectorList (PsXmlNode parent, String nodeName,
																				PdVector[] vecList, int num) {
	// Writes nothing if the array holds fewer than num entries. The "num" attribute is added
	// before the children.
	if (vecList == null || vecList.length<num)
		return;

	boolean saveNames;
  // Vector names are written only for "p" nodes.
  if ("p".equals(nodeName))
		saveNames = true;
  else
		saveNames = false;
  	
	parent.addAttribute ("num", String.valueOf(num));
	for (int i=0; i<num; i++) 
		addVector (parent, nodeName, vecList[i], saveNames);
}

public static Color parseColorContent(PsXmlNode xmlNode){
	if (xmlNode == null) return null;
	return PdColor.parseColor (xmlNode.getContent());
}

public static void addVectorList (PsXmlNode parent, String nodeName,
																  PiVector[] vecList, int num) {
	if (vecList == null || vecList.length<num)
		return;
		
	boolean saveNames;
	// Names are written only for "e", "f" and "l" nodes.
	if ("e".equals(nodeName) || "f".equals(nodeName) || "l".equals(nodeName))
		saveNames = true;
  else
		saveNames = false;
  	
	parent.addAttribute ("num", String.valueOf(num));
	for (int i=0; i<num; i++) 
		addVector (parent, nodeName, vecList[i], saveNames);
}

public static void addVectorList (PsXmlNode parent, String nodeName,
								  						PdVector[][] vecList, int num) {
	if (vecList == null || vecList.length<num)
		return;

	// Writes nothing unless every one of the first num rows is non-null.
	for (int i=0; i<num; i++)
		if (vecList[i] == null)
			return;

	// "num" counts the inner vectors written, not the rows: rows of length 2 and 3 give num=5.
	// Names and tags are not written here.
	int realCount = 0;					
	for (int i=0; i<num; i++) {
		for (int j=0; j<vecList[i].length; j++ ) {
			parent.addChild (nodeName, PuData.toString(vecList[i][j].m_data));
		}
		realCount += vecList[i].length;
	}	
	
	parent.addAttribute ("num", String.valueOf(realCount));
}

public static void addVectorList (PsXmlNode parent, String nodeName,
																  Color[] clrAttr, int num) {
	if (clrAttr == null || clrAttr.length<num)
		return;
		
	// Each color becomes a child holding "r g b" as integers; alpha is not stored.
	parent.addAttribute("num", String.valueOf(num));
	for (int i=0; i<num; i++) {
		parent.addChild (nodeName, 
										 String.valueOf (clrAttr[i].getRed()) + " " +
										 String.valueOf (clrAttr[i].getGreen()) + " " +
										 String.valueOf (clrAttr[i].getBlue()) );
	}
}

/**
 * Splits the string at spaces and parses each piece as an int, so "0 1 2" gives a PiVector of
 * length 3. Any piece that is not an integer gives null.
 */
public static PiVector parsePiVector (String intList) {

	if (intList == null) {
		PsDebug.warning ("missing integer string."); 
		return null;
	}
	String[] strList;
	PiVector intArray=null;
	try {
		strList = PuString.splitString (intList, ' ');
		if (strList == null || strList.length==0) {
			PsDebug.warning ("missing integer entries = "+intList); 
			return null;
		}
		intArray = new PiVector(strList.length);
		for (int i=0; i<strList.length; i++)	{					
			intArray.setEntry(i, Integer.parseInt(strList[i]));
		}
	} catch (NumberFormatException e) { 
		PsDebug.warning("wrong format in integer string = "+intList);
		intArray = null;
	}
	return intArray;
}

public static PiVector parsePiVector (PsXmlNode parent, String childName,
																			 String[] attrName) {
	// Reads the named child of parent; a missing child gives null without a warning.
	PsXmlNode child = PsXmlSrc.getRsrcNode (parent, childName);
	if (child == null)
		return null;

	return PsXmlLoader.parsePiVector (child, attrName);
}

public static PiVector parsePiVector (PsXmlNode xmlNode,
																			 String[] attrName) {
	if (xmlNode == null) {
		PsDebug.warning ("missing xml node."); 
		return null;
	}
	
	// Attributes are applied to the parsed vector. If parsing failed, parseVectorAttr ignores the
	// null and null is returned.
	PiVector intArray = PsXmlLoader.parsePiVector (xmlNode.getContent());

	// parse attributes 
	if (attrName != null) 
		parseVectorAttr (intArray, xmlNode, attrName);
	return intArray;
}

public static void addVector (PsXmlNode parent, String nodeName, 
												PdVector vector, boolean saveNames) {
	// The content is the space-separated m_data. Tag 1 is written as tag="mark", which
	// parseVectorAttr reads back as a mark.
	if (vector == null) return;

	// save names
	PsXmlNode xmlNode = parent.addChild (nodeName, PuData.toString(vector.m_data));			
	if (saveNames && vector.getName() != null)
		xmlNode.addAttribute ("name", vector.getName());		
	
	// save marking
	if (vector.hasTag(1))
		xmlNode.addAttribute ("tag", "mark");
}

public static void addVector (PsXmlNode parent, String nodeName,
																  PiVector vector, boolean saveNames) {
	if (vector == null) return;

	// save names
	PsXmlNode xmlNode = parent.addChild (nodeName, PuData.toString(vector.m_data));			
	if (saveNames && vector.getName() != null)
		xmlNode.addAttribute ("name", vector.getName());		
	
	// save marking
	if (vector.hasTag(1))
		xmlNode.addAttribute ("tag", "mark");
}

/**
 * The node's content is "r g b" with type="rgb". A null color adds no node and returns null.
 */
public static PsXmlNode addColor (PsXmlNode parent, String nodeName, Color clrAttr) {
	if (clrAttr == null) return null;

	PsXmlNode xmlNode;
	xmlNode = parent.addChild (nodeName);
	xmlNode.setContent (String.valueOf(clrAttr.getRed())+" "+
											String.valueOf(clrAttr.getGreen())+" "+
											String.valueOf(clrAttr.getBlue()) );
	xmlNode.addAttribute("type", "rgb");										
	return xmlNode;
}

public static PiVector[] parseIntegerList (PsXmlNode parent, String childName, String[] attrName) {
	PsXmlNode[] nodeList = PsXmlSrc.getRsrcNodes (parent, childName);
	if (nodeList == null || nodeList.length==0) 
		return null;
	
	PiVector[] vectorArray = new PiVector[nodeList.length];
	for (int i=0; i<nodeList.length; i++) {
		vectorArray[i] = PsXmlLoader.parsePiVector (nodeList[i], attrName);
		if (vectorArray[i] == null) {
			PsDebug.warning ("failed to parse vector at index = "+i);
			return null;
		}
	}
	return vectorArray;
}

public static Color[] parseColorList(PsXmlNode xmlRoot, String childName){
	// All or nothing: a node whose content PdColor.parseColor cannot read makes the whole result
	// null.
	PsXmlNode[] nodeList = PsXmlSrc.getRsrcNodes (xmlRoot, childName);
	if (nodeList == null || nodeList.length==0) 
		return null;
		
	Color[] clrAttr = new Color[nodeList.length];
	for (int i=0; i<nodeList.length; i++) {
		clrAttr[i] = PsXmlLoader.parseColorContent (nodeList[i]);
		if (clrAttr[i] == null) {
			PsDebug.warning ("failed to parse color at index = "+i);
			return null;
		}
	}
	return clrAttr;
}

public static Color parseColorRGB(PsXmlNode xmlRoot, String childName){

	// Returns null when the named child is missing; otherwise its content is parsed by
	// PdColor.parseColor.
	PsXmlNode xmlNode = PsXmlSrc.getRsrcNode(xmlRoot,childName);
	if (xmlNode==null) return null;
		
	return PsXmlLoader.parseColorContent(xmlNode);
}

public static PdVector parsePdVector (PsXmlNode parent, String childName, String[] attrName) {
	// A missing child gives null without a warning.
	PsXmlNode node = PsXmlSrc.getRsrcNode (parent, childName);
	if (node == null)
		return null;
	return PsXmlLoader.parsePdVector (node, attrName);
}

public static PdVector parsePdVector (PsXmlNode xmlNode,
																			 String[] attrName) {
	if (xmlNode == null) {
		PsDebug.warning ("missing xml node."); 
		return null;
	}
	
	// Node content becomes the vector, and attributes are applied afterwards when attrName is
	// given.
	PdVector doubleArray = PsXmlLoader.parsePdVector (xmlNode.getContent());

	// parse attributes 
	if (attrName != null) 
		parseVectorAttr (doubleArray, xmlNode, attrName);
	return doubleArray;
}

public static PdVector parsePdVector (String doubleList) {

	if (doubleList == null) {
		PsDebug.warning ("missing double string."); 
		return null;
	}
	String[] strList;
	PdVector doubleArray=null;
	// Each space-separated piece is converted by PgLoader.parseDouble into the matching entry.
	strList = PuString.splitString (doubleList, ' ');
	if (strList == null || strList.length==0) {
		PsDebug.warning ("missing double entries = "+doubleList); 
		return null;
	}
	doubleArray = new PdVector(strList.length);
	for (int i=0; i<strList.length; i++)	{					
		doubleArray.setEntry(i,PgLoader.parseDouble( strList[i])); 
	}

	return doubleArray;
}

} // PsXmlLoader
