package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Loader for VRML 1.0 and 2.0 files. Reads the nodes IndexedFaceSet, IndexedLineSet
 * and PointSet with the points of the last Coordinate (2.0) or Coordinate3 (1.0) node,
 * also given by DEF/USE. Transformations, colors and other nodes are skipped.
 * Writes VRML 2.0, one Shape per face set, line set or point set.
 */
public class PgWrlLoader implements PgLoaderIf {
	/** Flag for reading animated geometry. */
	protected boolean	m_bIsAnimation = false;

	/** Split VRML text into tokens: braces, brackets, quoted strings and words; skip comments and commas. */
	private static Vector tokenize(BufferedReader reader) throws IOException {
		Vector tok = new Vector();
		StringBuffer word = new StringBuffer();
		int c;
		while ((c = reader.read()) != -1) {
			if (c == '#') {
				while (c != -1 && c != '\n' && c != '\r')
					c = reader.read();
			} else if (c == '"') {
				word.append('"');
				while ((c = reader.read()) != -1 && c != '"') {
					if (c == '\\')
						c = reader.read();
					word.append((char)c);
				}
				word.append('"');
				continue;
			}
			boolean sep = c == -1 || c <= ' ' || c == ',' || c == '{' || c == '}' || c == '[' || c == ']';
			if (!sep) {
				word.append((char)c);
				continue;
			}
			if (word.length() > 0)
				tok.addElement(word.toString());
			word.setLength(0);
			if (c == '{' || c == '}' || c == '[' || c == ']')
				tok.addElement(String.valueOf((char)c));
		}
		if (word.length() > 0)
			tok.addElement(word.toString());
		return tok;
	}

	/** Read the numbers of a field value at tok[pos]: a list in brackets or a single value of num numbers. */
	private static double[] numbers(Vector tok, int[] pos, int num) {
		Vector v = new Vector();
		boolean list = "[".equals(tok.elementAt(pos[0]+1));
		if (list)
			pos[0]++;
		while (pos[0]+1 < tok.size() && !"]".equals(tok.elementAt(pos[0]+1)) && (list || v.size() < num))
			v.addElement(tok.elementAt(++pos[0]));
		if (list)
			pos[0]++;
		double[] d = new double[v.size()];
		for (int i=0; i<d.length; i++)
			d[i] = Double.parseDouble((String)v.elementAt(i));
		return d;
	}

	/** Read all face sets, line sets and point sets, return null on error or if there are none. */
	public PgJvxSrc[] read(BufferedReader reader) {
		if (reader == null) {
			PsDebug.warning("missing reader");
			return null;
		}
		Vector geoms = new Vector();
		try {
			Vector tok = tokenize(reader);
			Vector types = new Vector(), defs = new Vector();	// open nodes and their DEF names
			Hashtable coordDefs = new Hashtable();
			String def = null;
			double[] points = null, index = null;
			int[] pos = new int[1];
			for (pos[0]=0; pos[0]<tok.size(); pos[0]++) {
				String t = (String)tok.elementAt(pos[0]);
				String top = types.isEmpty() ? "" : (String)types.lastElement();
				if (t.equals("DEF") && pos[0]+1 < tok.size()) {
					def = (String)tok.elementAt(++pos[0]);
				} else if (t.equals("USE") && pos[0]+1 < tok.size()) {
					Object p = coordDefs.get(tok.elementAt(++pos[0]));
					if (p != null)
						points = (double[])p;
				} else if (t.equals("{")) {
					types.addElement(pos[0] > 0 ? tok.elementAt(pos[0]-1) : "");
					defs.addElement(def == null ? "" : def);
					def = null;
				} else if (t.equals("}")) {
					if (types.isEmpty())
						throw new IOException("unbalanced braces");
					String name = (String)defs.lastElement();
					types.removeElementAt(types.size()-1);
					defs.removeElementAt(defs.size()-1);
					if (!top.equals("IndexedFaceSet") && !top.equals("IndexedLineSet") && !top.equals("PointSet"))
						continue;
					PgJvxSrc geom = makeJvx(points, top.equals("PointSet") ? null : index, top.equals("IndexedFaceSet"));
					if (geom != null) {
						if (name.length() > 0)
							geom.setName(name);
						geoms.addElement(geom);
					}
					index = null;
				} else if (t.equals("point") && (top.equals("Coordinate") || top.equals("Coordinate3"))) {
					points = numbers(tok, pos, 3);
					if (!"".equals(defs.lastElement()))
						coordDefs.put(defs.lastElement(), points);
				} else if (t.equals("coordIndex") && (top.equals("IndexedFaceSet") || top.equals("IndexedLineSet"))) {
					index = numbers(tok, pos, 1);
				}
			}
		} catch (IOException e) {
			PsDebug.warning("failed reading VRML data: "+e.getMessage());
			return null;
		} catch (RuntimeException e) {
			PsDebug.warning("wrong VRML data: "+e);
			return null;
		}
		if (geoms.isEmpty()) {
			PsDebug.warning("no IndexedFaceSet, IndexedLineSet or PointSet found");
			return null;
		}
		PgJvxSrc[] res = new PgJvxSrc[geoms.size()];
		geoms.copyInto(res);
		return res;
	}

	/** Create a geometry from coordinates and an index list whose entries -1 end a face resp. line. */
	private static PgJvxSrc makeJvx(double[] points, double[] index, boolean faces) {
		if (points == null)
			return null;
		Vector vertices = new Vector(), lists = new Vector();
		for (int i=0; i+2<points.length; i+=3)
			vertices.addElement(new PdVector(points[i], points[i+1], points[i+2]));
		for (int i=0, start=0; index != null && i<=index.length; i++) {
			if (i < index.length && index[i] >= 0)
				continue;
			int[] ind = new int[i-start];
			for (int j=0; j<ind.length; j++)
				ind[j] = (int)index[start+j];
			if (ind.length >= (faces ? 3 : 2))
				lists.addElement(ind);
			start = i+1;
		}
		return PgObjLoader.makeJvx(vertices, faces ? lists : new Vector(), faces ? new Vector() : lists, false);
	}

	/** Write a VRML 2.0 Shape with a geometry node of given type and coordinate index list. */
	private static void writeShape(Writer w, PgJvxSrc geom, String type, PiVector[] list, String name) throws IOException {
		w.write("Shape {\n  appearance Appearance { material Material { diffuseColor 0.8 0.8 0.8 } }\n");
		w.write("  geometry "+(name == null ? "" : "DEF "+name+" ")+type+" {\n");
		if (type.equals("IndexedFaceSet"))
			w.write("    solid FALSE\n");
		w.write("    coord Coordinate { point [\n");
		PdVector[] vertex = geom.getVertices();
		for (int i=0; i<geom.getNumVertices(); i++)
			w.write("      "+PgObjLoader.coords(vertex[i], 3)+",\n");
		w.write("    ] }\n");
		if (list != null) {
			w.write("    coordIndex [\n");
			for (int i=0; i<list.length; i++)
				w.write("      "+PgObjLoader.indices(list[i], 0)+" -1,\n");
			w.write("    ]\n");
		}
		w.write("  }\n}\n");
	}

	/** Write all geometries in VRML 2.0 format. */
	public boolean write(Writer w, PgJvxSrc[] geoms) throws IOException {
		if (geoms == null || geoms.length == 0 || geoms[0] == null) {
			PsDebug.warning("missing geometry");
			return false;
		}
		w.write("#VRML V2.0 utf8\n# written by JavaView\n");
		for (int k=0; k<geoms.length; k++) {
			PgJvxSrc geom = geoms[k];
			if (geom == null)
				continue;
			// DEF names consist of letters, digits and underscores, not starting with a digit.
			String name = geom.getName() == null ? null : geom.getName().replaceAll("[^A-Za-z0-9_]", "_");
			if (name != null && (name.length() == 0 || Character.isDigit(name.charAt(0))))
				name = "_"+name;
			PiVector[] elem = PgObjLoader.list(geom, true), poly = PgObjLoader.list(geom, false);
			if (elem.length > 0)
				writeShape(w, geom, "IndexedFaceSet", elem, name);
			if (poly.length > 0)
				writeShape(w, geom, "IndexedLineSet", poly, elem.length > 0 ? null : name);
			if (elem.length == 0 && poly.length == 0)
				writeShape(w, geom, "PointSet", null, name);
		}
		return true;
	}

	public PvDisplayOption getDisplayOption() { return null; }

	public void setDisplayOption(PvDisplayOption option) { ; }

	public boolean isAnimation() { return m_bIsAnimation; }

	public void setAnimation(boolean flag) { m_bIsAnimation = flag; }
}
