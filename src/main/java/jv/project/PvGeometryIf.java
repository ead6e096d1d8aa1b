package jv.project;

import java.awt.Color;

import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Renderer side of a geometry. A geometry hands its data and display flags
 * to an implementation of this interface in its method paint(PvGeometryIf).
 * The keys of setState(int,boolean) are the constants declared here.
 */
public interface PvGeometryIf {
	/** Show vertices. */
	int SHOW_VERTICES				= 50;
	/** Show tagged vertices in tag color. */
	int SHOW_TAGGED_VERTICES		= 51;
	/** Show edges of elements (and of a single polygon). */
	int SHOW_EDGES					= 52;
	/** Show tagged edges in tag color. */
	int SHOW_TAGGED_EDGES			= 53;
	/** Show polygons. */
	int SHOW_POLYGONS				= 54;
	/** Show (filled) elements. */
	int SHOW_ELEMENTS				= 56;
	/** Show tagged elements in tag color. */
	int SHOW_TAGGED_ELEMENTS		= 57;
	/** Show boundary edges of element sets. */
	int SHOW_BOUNDARIES				= 58;
	/** Show tagged boundary edges in tag color. */
	int SHOW_TAGGED_BOUNDARIES		= 59;
	/** Show vertex normals. */
	int SHOW_VERTEX_NORMALS			= 60;
	/** Show arrow heads at vertex normals. */
	int SHOW_VERTEX_NORMAL_ARROW	= 61;
	/** Show element normals. */
	int SHOW_ELEMENT_NORMALS		= 62;
	/** Show arrow heads at element normals. */
	int SHOW_ELEMENT_NORMAL_ARROW	= 63;
	/** Show polygon normals. */
	int SHOW_POLYGON_NORMALS		= 64;
	/** Show arrow heads at polygon normals. */
	int SHOW_POLYGON_NORMAL_ARROW	= 65;
	/** Show back faces of elements. */
	int SHOW_BACKFACE				= 68;
	/** Show bounding box of geometry. */
	int SHOW_BNDBOX					= 69;
	/** Show center of geometry. */
	int SHOW_CENTER					= 70;
	/** Show texture given by vertex texture coordinates. */
	int SHOW_VERTEX_TEXTURE			= 71;
	/** Show texture given by element texture coordinates. */
	int SHOW_ELEMENT_TEXTURE		= 72;
	/** Show geometry transparent. */
	int SHOW_TRANSPARENCY			= 73;
	/** Show vertex indices. */
	int SHOW_INDICES				= 80;
	/** Show vertex labels. */
	int SHOW_VERTEX_LABELS			= 81;
	/** Show polygon labels. */
	int SHOW_POLYGON_LABELS			= 82;
	/** Show edge labels. */
	int SHOW_EDGE_LABELS			= 83;
	/** Show element labels. */
	int SHOW_ELEMENT_LABELS			= 84;
	/** Use indices as labels of unnamed items. */
	int DEFAULT_LABEL				= 85;
	/** Show title of geometry. */
	int SHOW_TITLE					= 86;
	/** Show outline, i.e. boundary and silhouette edges. */
	int SHOW_OUTLINE				= 87;
	/** Show arrow at start of polygons. */
	int SHOW_POLYGON_START_ARROW	= 88;
	/** Show arrow at end of polygons. */
	int SHOW_POLYGON_END_ARROW		= 89;
	/** Show individual vertex colors. */
	int SHOW_VERTEX_COLORS			= 90;
	/** Show individual polygon colors. */
	int SHOW_POLYGON_COLORS			= 92;
	/** Show edges in colors of their elements. */
	int SHOW_EDGE_COLORS			= 93;
	/** Show individual element colors. */
	int SHOW_ELEMENT_COLORS			= 94;
	/** Show back faces in global element back color. */
	int SHOW_ELEMENT_BACK_COLOR		= 99;
	/** Show back faces in individual element back colors. */
	int SHOW_ELEMENT_BACK_COLORS	= 100;

	/** Set display state of the given key, e.g. SHOW_VERTICES. */
	void setState(int key, boolean flag);
	void setVisible(boolean flag);
	/** Label attributes for vertices, edges, polygons, elements, -, title. */
	void setLabelAttributes(PiVector[] attr);
	void setAmbientSpace(int space);
	void setAmbientProjection(int proj);
	void setModelMatrix(PdMatrix model);
	void setAmbientMatrix(PdMatrix ambient, PdMatrix ambientInv);
	void setTransparency(double transparency);
	void setTexture(int[] pixels, int width, int height);

	void setNumVertices(int num);
	void setVertices(PdVector[] vertex);
	void setVertexColors(Color[] color);
	void setVertexNormals(PdVector[] normal);
	void setVertexTextures(PdVector[] texture);
	void setGlobalVertexSize(double size);
	void setGlobalVertexColor(Color color);
	void setGlobalVertexTagColor(Color color);
	void setGlobalVertexNormalSize(double size);
	void setGlobalVertexNormalLength(double length);
	void setGlobalVertexNormalColor(Color color);

	void setNumPolygons(int num);
	void setPolygon(int ind, PiVector polygon);
	void setPolygons(PiVector[] polygon);
	void setPolygonColors(Color[] color);
	void setPolygonNormals(PdVector[] normal);
	void setGlobalPolygonSize(double size);
	void setGlobalPolygonColor(Color color);
	void setGlobalPolygonTagColor(Color color);
	void setGlobalPolygonNormalSize(double size);
	void setGlobalPolygonNormalLength(double length);
	void setGlobalPolygonNormalColor(Color color);

	void setNumElements(int num);
	void setElements(PiVector[] element);
	/** Neighbour element across the edge opposite to each vertex of an element, -1 at boundary. */
	void setNeighbours(PiVector[] neighbour);
	void setElementColors(Color[] color);
	void setElementBackColors(Color[] color);
	void setElementNormals(PdVector[] normal);
	void setElementTextures(PdVector[][] texture);
	void setGlobalElementColor(Color color);
	void setGlobalElementBackColor(Color color);
	void setGlobalElementTagColor(Color color);
	void setGlobalElementNormalSize(double size);
	void setGlobalElementNormalLength(double length);
	void setGlobalElementNormalColor(Color color);
	void setGlobalEdgeSize(double size);
	void setGlobalEdgeColor(Color color);
	void setGlobalEdgeTagColor(Color color);
	void setGlobalBndSize(double size);
	void setGlobalBndColor(Color color);
	void setGlobalBndTagColor(Color color);

	void setNumVectorFields(int num);
	void setNumVectors(int field, int num, int dim);
	void setVectors(int field, PdVector[] vector);
	void setVectorElementBased(int field, boolean flag);
	void showVectorField(int field, boolean flag);
	void showVectorArrows(int field, boolean flag);
	void showVectorColors(int field, boolean flag);
	void setGlobalVectorColor(int field, Color color);
	void setGlobalVectorLength(int field, double length);
	void setGlobalVectorSize(int field, double size);
}
