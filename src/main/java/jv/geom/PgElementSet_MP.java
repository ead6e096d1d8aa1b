package jv.geom;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* Basic user interface control panel for the generic geometry class PgElementSet.
* This panel is a minimal surface panel but contains the complete point set panel.
*/
public class PgElementSet_MP extends PgPointSet_MP {

	/**
	 * Associated geometry element to be steered.
	 */
	protected PgElementSet m_elementSet;
	/**
	 * Button to show/hide edges.
	 */
	protected Checkbox m_cEdge;
	/**
	 * Button to show/hide boundary edges.
	 */
	protected Checkbox m_cBoundary;
	/**
	 * Button to show/hide element faces (triangles or quadrilateral).
	 */
	protected Checkbox m_cFace;
	/**
	 * Button to show/hide elment normals.
	 */
	protected Checkbox m_cFaceNormal;
	/**
	 * Button to show/hide texture.
	 */
	protected Checkbox m_cTexture;
	/**
	 * Button to show/hide outline of elements.
	 */
	protected Checkbox m_cOutline;
	/** Button to enable transparency flag. */
	protected Checkbox m_cTransparency;
	/** Panel to display transparency flag. */
	protected PsPanel m_pTransparency;

	public PgElementSet_MP() {
		// Only the exact class runs init() here, so a subclass constructor can call init() itself
		// and it runs once.
		if(getClass() == jv.geom.PgElementSet_MP.class) {
			init();
		}
	}

	/**
	 * Get notified about geometry parent.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PgElementSet, or this cast throws. init() must have run first,
		// since the panels filled below are created there.
		m_elementSet = (PgElementSet)parent;
		// Connect global attribute panels with actual attribute holders. 
		m_pGlobalSizes.add(m_elementSet.m_globalEdgeSize.getInfoPanel());
		m_pGlobalSizes.add(m_elementSet.m_globalBndSize.getInfoPanel());
		m_pGlobalColor.add(m_elementSet.m_globalElementColor.getInfoPanel());
		m_pGlobalColor.add(m_elementSet.m_globalElementBackColor.getInfoPanel());
		m_pGlobalColor.add(m_elementSet.m_globalEdgeColor.getInfoPanel());
		m_pGlobalColor.add(m_elementSet.m_globalBndColor.getInfoPanel());
		m_pTransparency.add(m_elementSet.m_transparency.getInfoPanel());
	}

	//////////////////////////////////////////////////////////////////
	// ItemListener interface 
	//////////////////////////////////////////////////////////////////

	/**
	* Listener method for ItemEvent send by a Checkbox or a Choice.
	*/
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if (source == m_cFace) {
			m_elementSet.m_bShowElements = m_cFace.getState();
		} else if (source == m_cFaceNormal) {
			m_elementSet.m_bShowElementNormals = m_cFaceNormal.getState();
		} else if (source == m_cEdge) {
			m_elementSet.m_bShowEdges = m_cEdge.getState();
		} else if (source == m_cOutline) {
			m_elementSet.m_bShowOutline = m_cOutline.getState();
			// Switching the outline on builds element normals, so the normal checkbox, which
			// starts disabled, can be enabled.
			if(m_elementSet.m_bShowOutline) {
				m_elementSet.makeElementNormals();
				if(!m_cFaceNormal.isEnabled()) {
					m_cFaceNormal.setEnabled(true);
				}
			}
		} else if (source == m_cBoundary) {
			m_elementSet.m_bShowBoundaries = m_cBoundary.getState();
		} else if (source == m_cTexture) {
			// One checkbox drives both texture flags, but only the flags whose texture array
			// exists.
			if(m_elementSet.m_vertexTexture != null) {
				m_elementSet.m_bShowVertexTexture = m_cTexture.getState();
			}
			if(m_elementSet.m_elementTexture != null) {
				m_elementSet.m_bShowElementTexture = m_cTexture.getState();
			}
		} else if(source == m_cTransparency ) {
			m_elementSet.m_bShowTransparency = m_cTransparency.getState();
		} else {
			// Sources not handled here belong to the superclass, which does its own update. The
			// return skips a second update(this).
			super.itemStateChanged(e);
			return;
		}
		m_elementSet.update(this);
	}
	
	/**
	 * Update switches, check states and enablement due to externally changed
	 * attributes of associated geometry.
	 */ 
	public boolean update(Object event) {
		if(m_elementSet == null) {
			PsDebug.warning("missing elementSet");
			// Without an element set there is nothing to sync. It only warns and still returns
			// true.
			return true;
		}
		// Widgets are refreshed only when the event is the element set itself. Every other event
		// goes straight to the superclass.
		if(event == m_elementSet) {
			// Update useful components, that are valid in case certain attributes
			// are present. Activate globals for components, that are not yet available.
			PsPanel.assureEnable(m_cFaceNormal, m_elementSet.hasElementNormals());
			// Global element color is editable only while per-element colors are not shown.
			PsPanel.assureEnable(m_elementSet.m_globalElementColor.getInfoPanel(), 
				!m_elementSet.isShowingElementColors());
			PsPanel.assureEnable(m_cTexture, 
				(m_elementSet.hasVertexTextures() || 
				 m_elementSet.hasElementTextures()));
			 	 
			// Indicate de-/activated show - options.
			PsPanel.assureState(m_cFace, m_elementSet.isShowingElements());
			PsPanel.assureState(m_cFaceNormal, m_elementSet.isShowingElementNormals());
			PsPanel.assureState(m_cEdge, m_elementSet.isShowingEdges());
			PsPanel.assureState(m_cBoundary, m_elementSet.isShowingBoundaries());
			PsPanel.assureState(m_cTexture, (m_elementSet.m_bShowVertexTexture || 
										   	 m_elementSet.m_bShowElementTexture));
			PsPanel.assureState(m_cOutline, m_elementSet.isShowingOutline());
	 	   PsPanel.assureState(m_cTransparency, m_elementSet.m_bShowTransparency);
			return super.update(event);
		}
		return super.update(event);
	}
	
	/**
	* Initialization:  Set up panel and all widgets. 
	*/
	public void init() {
		super.init();
		m_pSwitches.setLayout(new GridLayout(5,2));
		m_cFace = new Checkbox(PsConfig.getMessage("cFace"));
		m_cFace.addItemListener(this);
		m_pSwitches.add(m_cFace);
		m_cFaceNormal= new Checkbox(PsConfig.getMessage("cFaceNormal"));
		m_cFaceNormal.addItemListener(this);
		// Stays disabled until update() finds element normals.
		m_cFaceNormal.setEnabled(false);
		m_pSwitches.add(m_cFaceNormal);
		m_cEdge = new Checkbox(PsConfig.getMessage("cEdge"));
		m_cEdge.addItemListener(this);
		m_pSwitches.add(m_cEdge);
		m_cBoundary= new Checkbox(PsConfig.getMessage("cBoundary"));
		m_cBoundary.addItemListener(this);
		m_pSwitches.add(m_cBoundary);
		m_cTexture = new Checkbox(PsConfig.getMessage("cTexture"));
		m_cTexture.addItemListener(this);
		// Stays disabled until update() finds vertex or element textures.
		m_cTexture.setEnabled(false);
		m_pSwitches.add(m_cTexture);
		m_cOutline = new Checkbox(PsConfig.getMessage("cOutline"));
		m_cOutline.addItemListener(this);
		m_pSwitches.add(m_cOutline);
	   m_pTransparency = new PsPanel();
		// Row one holds the transparency checkbox. Row two receives the transparency info panel in
		// setParent().
		m_pTransparency.setLayout(new GridLayout(2,1));
	   Container panel = new PsPanel();
	   m_cTransparency = new Checkbox(PsConfig.getMessage("cTransparency"));
		m_cTransparency.addItemListener(this);
		m_cTransparency.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		panel.add(m_cTransparency);
		m_pTransparency.add(panel);
		add(m_pTransparency);
	}
}
