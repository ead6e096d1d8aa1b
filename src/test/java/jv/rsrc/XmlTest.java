/*
 * Reads one jvx model from a string in three ways. PgLoader turns it into geometries that carry
 * author and geometry info. PsXmlLoader turns it into a tree of PsXmlNode, which the tests query
 * by element name and by path. PgJvxLoader writes the model back out, and that text is read again
 * to check that the info survives the round trip. Any debug console the loaders open is disposed
 * once, after all tests.
 */
package jv.rsrc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import jv.loader.PgJvxLoader;
import jv.loader.PgLoader;
import jv.loader.PsXmlLoader;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgJvxSrc;

/** XML sources as PsXmlLoader reads them, and the author and description info the jvx loader fills from them. */
class XmlTest {

	/**
	 * The first author has every field and a two-line address inside an affiliation. The second
	 * has no email and an address directly under the author element.
	 */
	private static final String JVX =
		"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n"
		+ "<!DOCTYPE jvx-model SYSTEM \"http://www.javaview.de/rsrc/jvx.dtd\">\n"
		+ "<!-- comment before the root -->\n"
		+ "<jvx-model>\n"
		+ "  <meta generator=\"JavaView v.3.50\"/>\n"
		+ "  <version type=\"final\">1.00</version>\n"
		+ "  <title>Small Square</title>\n"
		+ "  <authors>\n"
		+ "    <author>\n"
		+ "      <firstname>Jan</firstname>\n"
		+ "      <lastname>Example</lastname>\n"
		+ "      <affiliation>\n"
		+ "        <organization>Example University</organization>\n"
		+ "        <address><line>Street 1</line><line>10000 Town</line></address>\n"
		+ "      </affiliation>\n"
		+ "      <email>jan@example.org</email>\n"
		+ "      <url>http://www.example.org/</url>\n"
		+ "    </author>\n"
		+ "    <author><firstname>Ann</firstname><lastname>Other</lastname><address><line>Lane 2</line></address></author>\n"
		+ "  </authors>\n"
		+ "  <description>\n"
		+ "    <abstract>A unit square of two triangles.</abstract>\n"
		+ "    <detail><p>First paragraph.</p><p>Second <b>bold</b> one.</p></detail>\n"
		+ "    <msc2000><primary>53A05</primary><secondary>53C42</secondary><secondary>65D17</secondary></msc2000>\n"
		+ "    <keywords><keyword>square</keyword><keyword>triangle</keyword></keywords>\n"
		+ "    <software>JavaView</software>\n"
		+ "  </description>\n"
		+ "  <geometries>\n"
		+ "    <geometry name=\"square\">\n"
		+ "      <pointSet dim=\"3\" point=\"show\">\n"
		+ "        <points num=\"4\"><p name=\"a\">0 0 0</p><p>1 0 0</p><p>1 1 0</p><p>0 1 0</p></points>\n"
		+ "      </pointSet>\n"
		+ "      <faceSet face=\"show\" edge=\"show\">\n"
		+ "        <faces num=\"2\"><f>0 1 2</f><f>0 2 3</f></faces>\n"
		+ "      </faceSet>\n"
		+ "    </geometry>\n"
		+ "  </geometries>\n"
		+ "</jvx-model>\n";

	@AfterAll
	static void closeConsole() {
		// The console is disposed only if one exists, so a run that logs nothing opens none here.
		if (PsDebug.hasConsole())
			PsDebug.getConsole().dispose();
	}

	private static PsXmlSrc read(String xml) {
		// Wraps the text in a reader. A null result marks text the loader could not parse, as the
		// unclosed case below shows.
		return PsXmlLoader.read(new BufferedReader(new StringReader(xml)));
	}

	@Test
	void jvxLoaderFillsAuthorAndGeometryInfo() {
		// The format is given as jvx. The geometry's name comes from its name attribute and its
		// title from the title element.
		PgGeometry[] geom = PgLoader.load(null, new BufferedReader(new StringReader(JVX)), "jvx");
		assertNotNull(geom);
		assertEquals(1, geom.length);
		assertEquals("square", geom[0].getName());
		assertEquals("Small Square", geom[0].getTitle());

		PsAuthorInfo ai = geom[0].getAuthorInfo();
		assertEquals(2, ai.getNumAuthors());
		assertEquals("Jan", ai.getInfo(0, PsAuthorInfo.FIRST_NAME));
		assertEquals("Example", ai.getInfo(0, PsAuthorInfo.LAST_NAME));
		assertEquals("Example University", ai.getInfo(0, PsAuthorInfo.ORGANIZATION));
		// Address lines are joined with a newline, in document order.
		assertEquals("Street 1\n10000 Town", ai.getInfo(0, PsAuthorInfo.ADDRESS));
		assertEquals("jan@example.org", ai.getInfo(0, PsAuthorInfo.EMAIL));
		assertEquals("http://www.example.org/", ai.getInfo(0, PsAuthorInfo.URL));
		assertEquals("Other", ai.getInfo(1, PsAuthorInfo.LAST_NAME));
		// A missing field, or an author index past the end, gives null rather than an exception.
		assertNull(ai.getInfo(1, PsAuthorInfo.EMAIL));
		assertNull(ai.getInfo(2, PsAuthorInfo.EMAIL), "index out of range");

		PsGeometryInfo gi = geom[0].getGeometryInfo();
		assertEquals("A unit square of two triangles.", gi.getAbstract());
		// The detail keeps inner markup as text, and its paragraphs are joined by a newline.
		assertTrue(gi.getDetail().startsWith("<p>First paragraph.</p>\n<p>Second <b>bold</b>"), gi.getDetail());
		assertEquals("53A05", gi.getPrimary());
		// Repeated secondary and keyword elements become arrays in document order.
		assertArrayEquals(new String[] {"53C42", "65D17"}, gi.getSecondary());
		assertArrayEquals(new String[] {"square", "triangle"}, gi.getKeywords());
		assertEquals("JavaView", gi.getSoftware());
	}

	@Test
	void xmlTreeOfSource() {
		PsXmlSrc src = read(JVX);
		assertEquals("jvx-model", src.getDocName());
		// The doctype is taken from the SYSTEM identifier.
		assertEquals("http://www.javaview.de/rsrc/jvx.dtd", src.getDocType());
		PsXmlNode root = src.getRootNode();
		assertEquals("jvx-model", root.getType());
		// getRsrcNode finds a child by element name, and attributes are read as strings.
		assertEquals("JavaView v.3.50", PsXmlSrc.getRsrcNode(root, "meta").getAttribute("generator"));
		assertFalse(PsXmlSrc.getRsrcNode(root, "meta").hasContent(), "empty element");
		assertEquals("final", PsXmlSrc.getRsrcNode(root, "version").getAttribute("type"));
		// The content "1.00" parses to 1.0.
		assertEquals(1., PsXmlSrc.getRsrcAsDouble(root, "version"));
		// A slash path descends by element names and takes the first match at each step, so the
		// first author's email is found. A missing element gives null.
		assertEquals("jan@example.org", src.getParameter("authors/author/email"));
		assertNull(src.getParameter("authors/author/phone"));
		assertEquals(2, PsXmlSrc.getRsrcNodes(PsXmlSrc.getRsrcNode(root, "authors"), "author").length);
		PsXmlNode points = PsXmlSrc.getRsrcNode(PsXmlSrc.getRsrcNode(
				PsXmlSrc.getRsrcNode(PsXmlSrc.getRsrcNode(root, "geometries"), "geometry"), "pointSet"), "points");
		assertEquals("4", points.getAttribute("num"));
		// Each p element is a child, and getChild returns the first one with that name.
		assertEquals(4, points.getNumChildren());
		assertEquals("0 0 0", points.getChild("p").getContent());
		assertEquals("a", points.getChild("p").getAttribute("name"));
		PsXmlNode p2 = PsXmlSrc.getRsrcNodes(PsXmlSrc.getRsrcNode(PsXmlSrc.getRsrcNode(root, "description"), "detail"), "p")[1];
		// The second paragraph mixes text with a b element, and the b element is still reachable
		// as a child.
		assertTrue(p2.isMixedMode(), "text and element mixed");
		assertEquals("bold", p2.getChild("b").getContent());

		// A root that is never closed makes the whole read return null.
		assertNull(read("<a><b>text</b>"), "unclosed element");
		PsXmlSrc small = read("<a flag=\"x\"><n>7</n><t>true</t></a>");
		assertEquals(2, small.getRootNode().getNumChildren());
		assertEquals(7, PsXmlSrc.getRsrcAsInteger(small.getRootNode(), "n"));
		assertTrue(PsXmlSrc.getRsrcAsBoolean(small.getRootNode(), "t"));
		// Content that is not an integer reads as 0.
		assertEquals(0, PsXmlSrc.getRsrcAsInteger(small.getRootNode(), "t"), "not a number");
	}

	@Test
	void infoWrittenByJvxWriterReadsBack() {
		PgJvxSrc[] jvx = new PgJvxLoader().read(new BufferedReader(new StringReader(JVX)));
		// Writes the loaded sources back to jvx text, which is then read as plain XML.
		String text = PgJvxLoader.write(jvx);
		assertNotNull(text);
		PsXmlSrc again = read(text);
		PsAuthorInfo ai = new PsAuthorInfo();
		ai.setXmlNode(PsXmlSrc.getRsrcNode(again.getRootNode(), "authors"));
		assertEquals(2, ai.getNumAuthors());
		assertEquals("Street 1\n10000 Town", ai.getInfo(0, PsAuthorInfo.ADDRESS));
		assertEquals("Lane 2", ai.getInfo(1, PsAuthorInfo.ADDRESS));
		PsGeometryInfo gi = new PsGeometryInfo();
		// Only the description node is given, and the second argument is null.
		gi.setXmlNode(PsXmlSrc.getRsrcNode(again.getRootNode(), "description"), null);
		assertEquals("A unit square of two triangles.", gi.getAbstract());
		assertArrayEquals(new String[] {"53C42", "65D17"}, gi.getSecondary());
		assertArrayEquals(new String[] {"square", "triangle"}, gi.getKeywords());
		assertEquals("JavaView", gi.getSoftware());
		assertTrue(gi.getDetail().contains("<p>First paragraph.</p>"), gi.getDetail());

		// A description node is not an authors node, so the author info keeps the two authors it
		// already had.
		ai.setXmlNode(PsXmlSrc.getRsrcNode(again.getRootNode(), "description"));
		assertEquals(2, ai.getNumAuthors(), "a node of another type is refused");
	}
}
