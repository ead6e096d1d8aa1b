package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Loader for datafiles of Brakke's Surface Evolver: sections 'vertices' (id x y z),
 * 'edges' (id tail head) and 'faces' or 'facets' (id and a loop of oriented edge ids,
 * negative for a reversed edge). Attributes behind the numbers, the header before the
 * sections and the bodies are skipped when reading, except 'space_dimension'.
 * Edges which bound no face are read as polylines, a second geometry if there are faces.
 */
public class PgFeLoader implements PgLoaderIf {
	/** Flag for reading animated geometry. */
	protected boolean	m_bIsAnimation = false;

	/** Return the integer value of a token, or null if it is no integer. */
	private static Integer toInt(String s) {
		try {
			return Integer.valueOf(s.startsWith("+") ? s.substring(1) : s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Read the geometry of a Surface Evolver datafile, return null on error. */
	public PgJvxSrc[] read(BufferedReader reader) {
		if (reader == null) {
			PsDebug.warning("missing reader");
			return null;
		}
		Vector vertices = new Vector(), faces = new Vector(), lines = new Vector();
		Hashtable vertexInd = new Hashtable(), edgeInd = new Hashtable();
		Vector edges = new Vector();		// int[] {tail, head, used}
		int section = 0, dim = 3;
		boolean inComment = false;
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Remove comments /* .. */, possibly over several lines, and // up to the end of line.
				StringBuffer sb = new StringBuffer();
				for (int i=0; i<line.length(); i++) {
					if (inComment) {
						if (line.startsWith("*/", i)) { inComment = false; i++; }
					} else if (line.startsWith("/*", i)) {
						inComment = true; i++;
					} else if (line.startsWith("//", i)) {
						break;
					} else
						sb.append(line.charAt(i));
				}
				StringTokenizer st = new StringTokenizer(sb.toString());
				int n = st.countTokens();
				if (n == 0)
					continue;
				String[] tok = new String[n];
				for (int i=0; i<n; i++)
					tok[i] = st.nextToken();
				String key = tok[0].toLowerCase();
				Integer id = toInt(key);
				if (id == null) {
					if (key.equals("space_dimension") && n > 1)
						dim = Integer.parseInt(tok[1]);
					else if (key.equals("read"))
						break;
					section = key.equals("vertices") ? 1 : key.equals("edges") ? 2 :
						(key.equals("faces") || key.equals("facets")) ? 3 : 0;
				} else if (section == 1) {
					PdVector v = new PdVector(dim);
					try {	// coordinates end at the first attribute
						for (int i=0; i<dim && i+1<n; i++)
							v.m_data[i] = Double.parseDouble(tok[i+1]);
					} catch (NumberFormatException e) { }
					vertexInd.put(id, Integer.valueOf(vertices.size()));
					vertices.addElement(v);
				} else if (section == 2) {
					Integer a = (Integer)vertexInd.get(toInt(tok[1])), b = (Integer)vertexInd.get(toInt(tok[2]));
					if (a == null || b == null)
						throw new IOException("unknown vertex in edge "+id);
					edgeInd.put(id, Integer.valueOf(edges.size()));
					edges.addElement(new int[] {a.intValue(), b.intValue(), 0});
				} else if (section == 3) {
					Vector loop = new Vector();
					Integer e;
					for (int i=1; i<n && (e = toInt(tok[i])) != null; i++) {
						Integer ind = (Integer)edgeInd.get(Integer.valueOf(Math.abs(e.intValue())));
						if (ind == null)
							throw new IOException("unknown edge in face "+id);
						int[] edge = (int[])edges.elementAt(ind.intValue());
						edge[2] = 1;
						// The face passes through the tail of each oriented edge.
						loop.addElement(Integer.valueOf(edge[e.intValue() > 0 ? 0 : 1]));
					}
					int[] face = new int[loop.size()];
					for (int i=0; i<face.length; i++)
						face[i] = ((Integer)loop.elementAt(i)).intValue();
					if (face.length >= 3)
						faces.addElement(face);
				}
			}
		} catch (IOException e) {
			PsDebug.warning("failed reading Evolver data: "+e.getMessage());
			return null;
		} catch (RuntimeException e) {
			PsDebug.warning("wrong Evolver data: "+e);
			return null;
		}
		for (int i=0; i<edges.size(); i++) {
			int[] edge = (int[])edges.elementAt(i);
			if (edge[2] == 0)
				PgObjLoader.addSegment(lines, edge[0], edge[1]);
		}
		return PgObjLoader.makeJvxList(vertices, faces, lines);
	}

	/** Return the signed id of the edge from a to b, adding it to the edge list if new. */
	private static int edgeId(Hashtable ids, StringBuffer edges, int a, int b) {
		Integer id = (Integer)ids.get(a+" "+b);
		if (id != null)
			return id.intValue();
		id = (Integer)ids.get(b+" "+a);
		if (id != null)
			return -id.intValue();
		int num = ids.size()+1;
		ids.put(a+" "+b, Integer.valueOf(num));
		edges.append(num+" "+(a+1)+" "+(b+1)+"\n");
		return num;
	}

	/** Write the first geometry as a Surface Evolver datafile. */
	public boolean write(Writer w, PgJvxSrc[] geoms) throws IOException {
		if (geoms == null || geoms.length == 0 || geoms[0] == null) {
			PsDebug.warning("missing geometry");
			return false;
		}
		PgJvxSrc geom = geoms[0];
		int dim = geom.getDimOfVertices();
		w.write("// Surface Evolver datafile written by JavaView"+(geom.getName() == null ? "" : ": "+geom.getName())+"\n");
		if (dim != 3)
			w.write("space_dimension "+dim+"\n");
		w.write("\nvertices\n");
		PdVector[] vertex = geom.getVertices();
		for (int i=0; i<geom.getNumVertices(); i++)
			w.write((i+1)+" "+PgObjLoader.coords(vertex[i], dim)+"\n");
		Hashtable ids = new Hashtable();
		StringBuffer edges = new StringBuffer(), faces = new StringBuffer();
		PiVector[] elem = PgObjLoader.list(geom, true), poly = PgObjLoader.list(geom, false);
		for (int i=0; i<elem.length; i++) {
			faces.append(i+1);
			int[] f = elem[i].m_data;
			for (int j=0; j<f.length; j++)
				faces.append(" "+edgeId(ids, edges, f[j], f[(j+1)%f.length]));
			faces.append("\n");
		}
		for (int i=0; i<poly.length; i++)
			for (int j=1; j<poly[i].getSize(); j++)
				edgeId(ids, edges, poly[i].m_data[j-1], poly[i].m_data[j]);
		w.write("\nedges\n"+edges+"\nfaces\n"+faces);
		return true;
	}

	public PvDisplayOption getDisplayOption() { return null; }

	public void setDisplayOption(PvDisplayOption option) { ; }

	public boolean isAnimation() { return m_bIsAnimation; }

	public void setAnimation(boolean flag) { m_bIsAnimation = flag; }
}
