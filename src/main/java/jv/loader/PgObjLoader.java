package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Loader for Wavefront OBJ files: vertices 'v', faces 'f', lines 'l' and object name 'o'.
 * Normals, texture coordinates, groups and materials are skipped when reading.
 * Files of extension 'edg' are read by this loader too.
 * The static helpers at the end are shared with the OFF, FE and WRL loaders.
 */
public class PgObjLoader implements PgLoaderIf {
	/**
	 * Mesh type given by a comment line "#mesh kind dim numY numX" of the file:
	 * kind 1 is a regular grid of vertices, dim 2 a surface with two parameters,
	 * numY the number of vertices along the fast and numX along the slow direction.
	 * For kind 1 and dim 2 PgLoader builds the quadrilateral grid of the surface.
	 */
	public int[]		m_meshType = new int[4];
	/** Number of entries of m_meshType read from the file, 0 if the file has no mesh type. */
	public int			m_numMeshType = 0;
	/** Flag for reading animated geometry. */
	protected boolean	m_bIsAnimation = false;

	/**
	 * Read the geometry of an OBJ file. Always returns an array of length one,
	 * whose entry is null if reading failed.
	 */
	public PgJvxSrc[] read(BufferedReader reader) {
		m_numMeshType = 0;
		if (reader == null) {
			PsDebug.warning("missing reader");
			return new PgJvxSrc[1];
		}
		Vector vertices = new Vector(), faces = new Vector(), lines = new Vector();
		String name = null;
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// A backslash at the end continues the statement on the next line.
				while (line.endsWith("\\")) {
					String next = reader.readLine();
					line = line.substring(0, line.length()-1)+" "+(next == null ? "" : next);
				}
				StringTokenizer st = new StringTokenizer(line);
				if (!st.hasMoreTokens())
					continue;
				String key = st.nextToken();
				if (key.equals("v")) {
					PdVector v = new PdVector(3);
					for (int i=0; i<3 && st.hasMoreTokens(); i++)
						v.m_data[i] = Double.parseDouble(st.nextToken());
					vertices.addElement(v);
				} else if (key.equals("f") || key.equals("fo") || key.equals("l")) {
					int[] ind = new int[st.countTokens()];
					for (int i=0; i<ind.length; i++) {
						String t = st.nextToken();
						int slash = t.indexOf('/');
						int k = Integer.parseInt(slash < 0 ? t : t.substring(0, slash));
						// Negative indices count back from the last vertex read.
						ind[i] = k < 0 ? vertices.size()+k : k-1;
					}
					if (ind.length >= 3 && !key.equals("l"))
						faces.addElement(ind);
					else if (ind.length >= 2)
						lines.addElement(ind);
				} else if (key.equals("o") && st.hasMoreTokens()) {
					name = line.substring(line.indexOf('o')+1).trim();
				} else if (key.equals("#mesh")) {
					while (m_numMeshType < m_meshType.length && st.hasMoreTokens())
						m_meshType[m_numMeshType++] = Integer.parseInt(st.nextToken());
				}
			}
		} catch (IOException e) {
			PsDebug.warning("failed reading OBJ data: "+e);
			return new PgJvxSrc[1];
		} catch (NumberFormatException e) {
			PsDebug.warning("wrong number in OBJ data: "+e.getMessage());
			return new PgJvxSrc[1];
		}
		boolean grid = m_numMeshType > 1 && m_meshType[0] == 1 && m_meshType[1] == 2;
		PgJvxSrc geom = makeJvx(vertices, faces, lines, grid);
		if (geom != null && name != null && name.length() > 0)
			geom.setName(name);
		return new PgJvxSrc[] {geom};
	}

	/** Write the first geometry in OBJ format, vertex indices start at 1. */
	public boolean write(Writer w, PgJvxSrc[] geoms) throws IOException {
		if (geoms == null || geoms.length == 0 || geoms[0] == null) {
			PsDebug.warning("missing geometry");
			return false;
		}
		PgJvxSrc geom = geoms[0];
		w.write("# Wavefront OBJ file written by JavaView\n");
		if (geom.getName() != null)
			w.write("o "+geom.getName()+"\n");
		PdVector[] vertex = geom.getVertices();
		for (int i=0; i<geom.getNumVertices(); i++)
			w.write("v "+coords(vertex[i], 3)+"\n");
		PiVector[] elem = list(geom, true), poly = list(geom, false);
		for (int i=0; i<elem.length; i++)
			w.write("f "+indices(elem[i], 1)+"\n");
		for (int i=0; i<poly.length; i++)
			w.write("l "+indices(poly[i], 1)+"\n");
		return true;
	}

	public PvDisplayOption getDisplayOption() { return null; }

	public void setDisplayOption(PvDisplayOption option) { ; }

	public boolean isAnimation() { return m_bIsAnimation; }

	public void setAnimation(boolean flag) { m_bIsAnimation = flag; }

	/*--- helpers shared with the other loaders of simple mesh formats ---*/

	/**
	 * Create a geometry from vertices (PdVector of equal size) and index lists (int[])
	 * of faces and polylines: an element set (type 33) if there are faces or if
	 * surface is true, else a polygon set (32) if there are lines, else a point set (30).
	 * Return null if there are no vertices or an index is out of range.
	 */
	static PgJvxSrc makeJvx(Vector vertices, Vector faces, Vector lines, boolean surface) {
		int nv = vertices.size();
		if (nv == 0) {
			PsDebug.warning("no vertices found");
			return null;
		}
		PiVector[] elem = toPiVectors(faces, nv), poly = toPiVectors(lines, nv);
		if (elem == null || poly == null)
			return null;
		PdVector[] vertex = new PdVector[nv];
		vertices.copyInto(vertex);
		PgJvxSrc geom = new PgJvxSrc();
		geom.setDimOfVertices(vertex[0].getSize());
		geom.setNumVertices(nv);
		geom.setVertices(vertex);
		if (poly.length > 0) {
			geom.setDimOfPolygons(-1);
			geom.setNumPolygons(poly.length);
			geom.setPolygons(poly);
		}
		if (surface || elem.length > 0) {
			geom.setType(33);
			// Elements of equal size get that size as dimension, mixed ones -1.
			int dim = elem.length > 0 ? elem[0].getSize() : -1;
			for (int i=1; i<elem.length; i++)
				if (elem[i].getSize() != dim)
					dim = -1;
			geom.setDimOfElements(dim);
			geom.setNumElements(elem.length);
			geom.setElements(elem);
			geom.showEdges(true);
			geom.showElements(true);
		} else if (poly.length > 0) {
			geom.setType(32);
			geom.showVertices(true);
			geom.showPolygons(true);
			geom.showEdges(true);
		} else {
			geom.setType(30);
			geom.showVertices(true);
		}
		return geom;
	}

	/**
	 * Like makeJvx, but if there are faces and lines, return an element set of the faces
	 * and a polygon set of the lines on a copy of the vertices, since an element set holds no polylines.
	 */
	static PgJvxSrc[] makeJvxList(Vector vertices, Vector faces, Vector lines) {
		PgJvxSrc geom = makeJvx(vertices, faces, faces.isEmpty() ? lines : new Vector(), false);
		if (geom == null || faces.isEmpty() || lines.isEmpty())
			return geom == null ? null : new PgJvxSrc[] {geom};
		Vector copy = new Vector();
		for (int i=0; i<vertices.size(); i++)
			copy.addElement(new PdVector(((PdVector)vertices.elementAt(i)).m_data));
		PgJvxSrc poly = makeJvx(copy, new Vector(), lines, false);
		return poly == null ? null : new PgJvxSrc[] {geom, poly};
	}

	/** Convert index lists int[] to PiVectors, return null if an index is out of range. */
	private static PiVector[] toPiVectors(Vector lists, int numVertices) {
		PiVector[] res = new PiVector[lists.size()];
		for (int i=0; i<res.length; i++) {
			int[] ind = (int[])lists.elementAt(i);
			for (int j=0; j<ind.length; j++) {
				if (ind[j] < 0 || ind[j] >= numVertices) {
					PsDebug.warning("vertex index out of range = "+ind[j]);
					return null;
				}
			}
			res[i] = new PiVector(ind);
		}
		return res;
	}

	/** Add a line segment (a,b) to lines, extending the last polyline if it ends at a. */
	static void addSegment(Vector lines, int a, int b) {
		int[] last = lines.isEmpty() ? null : (int[])lines.lastElement();
		if (last != null && last[last.length-1] == a) {
			last = Arrays.copyOf(last, last.length+1);
			last[last.length-1] = b;
			lines.setElementAt(last, lines.size()-1);
		} else
			lines.addElement(new int[] {a, b});
	}

	/** Return the used elements (or polygons if elements is false) of a geometry, never null. */
	static PiVector[] list(PgJvxSrc geom, boolean elements) {
		PiVector[] all = elements ? geom.getElements() : geom.getPolygons();
		int num = elements ? geom.getNumElements() : geom.getNumPolygons();
		Vector v = new Vector();
		for (int i=0; all != null && i<num && i<all.length; i++)
			if (all[i] != null && all[i].getSize() > 0)
				v.addElement(all[i]);
		PiVector[] res = new PiVector[v.size()];
		v.copyInto(res);
		return res;
	}

	/** Return dim coordinates of a vertex separated by blanks, missing ones are 0. */
	static String coords(PdVector v, int dim) {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<dim; i++)
			sb.append(i > 0 ? " " : "").append(v != null && i < v.getSize() ? v.m_data[i] : 0.);
		return sb.toString();
	}

	/** Return the indices of a vector increased by offset and separated by blanks. */
	static String indices(PiVector p, int offset) {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<p.getSize(); i++)
			sb.append(i > 0 ? " " : "").append(p.m_data[i]+offset);
		return sb.toString();
	}
}
