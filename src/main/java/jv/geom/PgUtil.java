package jv.geom;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
*  This class represents commonly used utilities for geometries.<br>
*
*  @see     PgElementSet
*/
public class PgUtil extends PsObject {

	// CONSTRUCTOR

	/**
	* Nothing to do in constructor by default.
	*/
	public PgUtil() {}

	// METHODS

	/**
	* Build array of triangles representing a polygon or hole given by
	* {@code vertices}.
	* Vertices of the array {@code vertices} are assumed to be in a polygonal order, that is,
	* vertices {@code vertices[i]} and {@code vertices[i+1]} are connected to form
	* an edge.
	* <p>The returned field of triangles connects points {@code vertices}
	* to form a triangulation of the polygon described by {@code vertices}.
	* The triangulation computes the angles of the polygon, then reduces
	* the number of vertices of the polygon by connection of the biggest
	* angle to the neighbors, which removes the vertex used for that angle.
	* After {@code numVertices - 3} steps, a single triangle remains
	* which can be recorded as regular triangle.
	* @param vertices Vertices representing polygon.
	* @return Triangles connecting points of {@code vertices}, or null on failure.
	*/
	public static PiVector[] triangulate(PdVector vertices[]) {
		int num = vertices.length;
		if(num < 3) {
			PsDebug.warning("numVertices < 3");
			return null;
		}
		// Allocate memory for triangles.
		PiVector triangles[] = PiVector.realloc(null, num-2, 3);
		// Allocate temporary arrays.
		PdVector  ptemp[] = new PdVector[num];
		double angle[] = new double[ num];
		int     nextIdx[] = new int[ num];
		for(int i = 0; i < num; i++) {
			nextIdx[i] = (i + 1) % num;
		}
		// Reduce polygon by cutting away the biggest angle.
		int num2;
		int startIdx = 0;
		int prevIdx = num-1;
		int triaIdx = 0;
		while(triaIdx < num-3) {
			// Copy current polygon.
			num2 = num-triaIdx;
			int k = startIdx;
			for(int i = 0; i < num2; i++, k = nextIdx[k]) {
				ptemp[i] = vertices[k];
			}
			PdVector.angleWithOrientation(angle, ptemp, num2);
			// Find biggest angle.
			double maxAngle = Double.NEGATIVE_INFINITY;
			int maxIdx = -1;
			int prevMaxIdx = -1;
			k = startIdx;
			for(int i = 0; i < num2; i++) {
				if(angle[i] > maxAngle) {
					maxAngle   = angle[i];
					maxIdx     = k;
					prevMaxIdx = prevIdx;
				}
				prevIdx = k;
				k = nextIdx[k];
			}
			if(maxIdx == -1) {
				PsDebug.error("missing max angle", vertices);
				return null;
			}
			// Record triangle build from biggest angle.
			triangles[triaIdx++].set(prevMaxIdx, maxIdx, nextIdx[maxIdx]);
			// Continue with polygon without the vertex of the biggest angle.
			nextIdx[prevMaxIdx] = nextIdx[maxIdx];
			prevIdx = prevMaxIdx;
			startIdx = nextIdx[maxIdx];
		}
		// Final triangle
		triangles[triaIdx++].set(startIdx, nextIdx[startIdx], nextIdx[nextIdx[startIdx]]);
		return triangles;
	}
}
