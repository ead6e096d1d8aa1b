package jv.project;

import jv.vecmath.PdVector;

/**
* Listener which is informed about picking in a display.
*/
public interface PvPickListenerIf {
	/** Get name of listener. */
	public String getName();
	/** A vertex of a geometry has been picked. */
	public void pickVertex(PgGeometryIf geom, int index, PdVector vertex);
	/** A vertex of a geometry is being dragged. */
	public void dragVertex(PgGeometryIf geom, int index, PdVector vertex);
	/** A point in the display has been picked. */
	public void pickDisplay(PvPickEvent pos);
	/** A point in the display is being dragged. */
	public void dragDisplay(PvPickEvent pos);
	/** Initial pick in the display. */
	public void pickInitial(PvPickEvent pos);
	/** Drag after initial pick. */
	public void dragInitial(PvPickEvent pos);
	/** Vertices inside a mark box have been marked. */
	public void markVertices(PvPickEvent markBox);
	/** Vertices inside a mark box have been unmarked. */
	public void unmarkVertices(PvPickEvent markBox);
}
