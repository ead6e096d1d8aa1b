package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Loader for Geomview OFF files, keyword [ST][C][N][4][n]OFF, then the numbers of
 * vertices, faces and edges, one vertex per line and one face per line "n i0 .. in-1".
 * Normals, colors and texture coordinates are skipped when reading. Faces with two
 * vertices are line segments, which are joined to polylines, a second geometry if there are faces.
 */
public class PgOffLoader implements PgLoaderIf {
	/** Flag for reading animated geometry. */
	protected boolean	m_bIsAnimation = false;

	/** Return the tokens of the next line which is not empty after removing comments, or null at end. */
	private static String[] nextLine(BufferedReader reader) throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			int c = line.indexOf('#');
			StringTokenizer st = new StringTokenizer(c < 0 ? line : line.substring(0, c));
			if (st.countTokens() == 0)
				continue;
			String[] tok = new String[st.countTokens()];
			for (int i=0; i<tok.length; i++)
				tok[i] = st.nextToken();
			return tok;
		}
		throw new IOException("unexpected end of OFF data");
	}

	/** Read the geometry of an OFF file, return null on error. */
	public PgJvxSrc[] read(BufferedReader reader) {
		if (reader == null) {
			PsDebug.warning("missing reader");
			return null;
		}
		Vector vertices = new Vector(), faces = new Vector(), lines = new Vector();
		try {
			String[] tok = nextLine(reader);
			String key = tok[0].endsWith("OFF") ? tok[0] : "";
			int k = key.length() > 0 ? 1 : 0, dim = 3;
			if (key.indexOf('n') >= 0) {
				if (k == tok.length) { tok = nextLine(reader); k = 0; }
				dim = Integer.parseInt(tok[k++]);
			}
			if (key.indexOf('4') >= 0)
				dim++;
			if (k == tok.length) { tok = nextLine(reader); k = 0; }
			int nv = Integer.parseInt(tok[k]), nf = Integer.parseInt(tok[k+1]);
			for (int i=0; i<nv; i++) {
				tok = nextLine(reader);
				PdVector v = new PdVector(dim);
				for (int j=0; j<dim && j<tok.length; j++)
					v.m_data[j] = Double.parseDouble(tok[j]);
				vertices.addElement(v);
			}
			for (int i=0; i<nf; i++) {
				tok = nextLine(reader);
				int[] ind = new int[Integer.parseInt(tok[0])];
				for (int j=0; j<ind.length; j++)
					ind[j] = Integer.parseInt(tok[j+1]);
				if (ind.length >= 3)
					faces.addElement(ind);
				else if (ind.length == 2)
					PgObjLoader.addSegment(lines, ind[0], ind[1]);
			}
		} catch (IOException e) {
			PsDebug.warning("failed reading OFF data: "+e.getMessage());
			return null;
		} catch (RuntimeException e) {
			PsDebug.warning("wrong OFF data: "+e);
			return null;
		}
		return PgObjLoader.makeJvxList(vertices, faces, lines);
	}

	/** Write the first geometry in OFF format, polygons as faces of two vertices per segment. */
	public boolean write(Writer w, PgJvxSrc[] geoms) throws IOException {
		if (geoms == null || geoms.length == 0 || geoms[0] == null) {
			PsDebug.warning("missing geometry");
			return false;
		}
		PgJvxSrc geom = geoms[0];
		PiVector[] elem = PgObjLoader.list(geom, true), poly = PgObjLoader.list(geom, false);
		int dim = geom.getDimOfVertices(), numSeg = 0;
		for (int i=0; i<poly.length; i++)
			numSeg += poly[i].getSize()-1;
		w.write(dim == 3 ? "OFF\n" : "nOFF\n"+dim+"\n");
		w.write("# written by JavaView"+(geom.getName() == null ? "" : ": "+geom.getName())+"\n");
		w.write(geom.getNumVertices()+" "+(elem.length+numSeg)+" 0\n");
		PdVector[] vertex = geom.getVertices();
		for (int i=0; i<geom.getNumVertices(); i++)
			w.write(PgObjLoader.coords(vertex[i], dim)+"\n");
		for (int i=0; i<elem.length; i++)
			w.write(elem[i].getSize()+" "+PgObjLoader.indices(elem[i], 0)+"\n");
		for (int i=0; i<poly.length; i++)
			for (int j=1; j<poly[i].getSize(); j++)
				w.write("2 "+poly[i].m_data[j-1]+" "+poly[i].m_data[j]+"\n");
		return true;
	}

	public PvDisplayOption getDisplayOption() { return null; }

	public void setDisplayOption(PvDisplayOption option) { ; }

	public boolean isAnimation() { return m_bIsAnimation; }

	public void setAnimation(boolean flag) { m_bIsAnimation = flag; }
}
