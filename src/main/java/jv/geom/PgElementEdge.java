package jv.geom;

import jv.vecmath.P_Vector;
import jv.vecmath.PuData;

/**
* Container class to store edges in an element set.
*/
public class PgElementEdge extends P_Vector {
	
	/** Number of stored elements, which terminate in this edge. */
	private int     m_size;
	/** Number of the edges first vertex. */
	protected int 	m_vertInd0;	
	/** Number of the edges second vertex. */
	protected int 	m_vertInd1;	
	/** Element numbers adjacent to the edge. */
	protected int 	m_elemInd[];		
	/** Local index of the opposite vertex in each adjacent element. */ 
	protected int 	m_neighbourLocInd[];

/**
* String representation of an edge.<br>
*/
public String toString() {
	StringBuffer string = new StringBuffer(super.toString());
	string.append("\t ******* PgElementEdge ***********\n");
	string.append("\t Index of vertices = ["+m_vertInd0);
	string.append(", "+m_vertInd1 +"]\n");
	string.append("\t Number of adjacent elements = "+m_size+"\n");
	string.append("\t Indices of adjacent elements = ["+m_elemInd[0]);
	for(int i = 1; i < m_size; i++) {
		string.append(", "+m_elemInd[i]);
	}
	string.append("\n");
	
	string.append("\t Local indices of opposite vertices = ["
					+m_neighbourLocInd[0]);
	for(int i = 1; i < m_size; i++) {
		string.append(", "+m_neighbourLocInd[i]);
	}
	string.append("\n");
	
	return string.toString();
}
	
public PgElementEdge(int vertInd0, int vertInd1) {
	m_vertInd0 = vertInd0;
	m_vertInd1 = vertInd1;
	m_size = 0;
	m_elemInd = new int[2];
	m_neighbourLocInd = new int[2];
}

/**
* Get global index of a vertex of this edge.<br>
* @param i local index (0 or 1)
* @return global index.
*/
public int getEdgeInd(int i) {
	if(i == 0) {
		return(m_vertInd0);
	} else {
		return(m_vertInd1);
	}
}

/**
* Get element index of a neighbour.<br>
* @param leNum local index of element.
* @return global index of neighbouring element.
*/
public int getElementInd(int leNum) {
	return(m_elemInd[leNum]);
}

/**
* Get element indices of the neighbours.<br>
* @return global indices of neighbouring elements.
*/
public int[] getElements() {
	return(m_elemInd);
}

/**
* Add information about one neighboring element.
* @param elemInd index of the neighbour element
* @param leInd local index of the opposite vertex within the element.
*/
public void addElement(int elemInd, int leInd) {
	m_size++;
	if(m_size > m_elemInd.length) {
		m_elemInd = PuData.realloc(m_elemInd, m_size);
		m_neighbourLocInd = PuData.realloc(m_neighbourLocInd, m_size);
	}		
	m_elemInd[m_size-1] = elemInd;
	m_neighbourLocInd[m_size-1] = leInd;
}

/**
* Get number of elements, sharing this edge.
* @return number of neighbour elements
*/
public int getSize() {
	return(m_size);
}

/**
* Get local index of the i-th neighbor elements' opposite vertex.<br>
* @param nbInd local index of neighbour: 0, ..., m_size-1.
* @return local opposite vertex index
*/
public int getNeighbourLocInd(int nbInd) {
	return(m_neighbourLocInd[nbInd]);
}

} // end of class PgElementEdge
