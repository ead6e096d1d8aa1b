/*
 * Builds the texture panel of a PgElementSet, with a vertex/element radio pair, a table of texture
 * coordinates and a slot for the info panel of the set's texture object. setParent must run before
 * update or any item event, because it casts and stores the element set they all use. An update
 * carrying the element set refreshes the title, the radio state, the table and the texture slot.
 * Checkbox changes and table edits are passed back to the element set as update(this).
 */
package jv.geom;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PdArray_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* Panel for texture entries of ElementSet.
*/
public class PgElementSet_TP extends PsPanel implements ItemListener {

	/** Control class. */
	protected PgElementSet	m_elementSet;

	/** Check box group ElementTexture xor VertexTexture display. */
	protected CheckboxGroup		m_gTypeMode;
	/** Check box for element textures. */
	protected Checkbox			m_cElementTex;
	/** Check box for vertex textures. */
	protected Checkbox			m_cVertexTex;

	protected Panel				m_pNumTextures;
	/** Display panel for texture coords. */
	protected PdArray_IP		m_texturePanel;

        protected int m_maxVisibleVectors = 5;
        protected int m_maxVisibleDim = 5;
        /**
         * Five column labels, matching the five visible dimensions of the texture table.
         */
        protected static String[] m_header = { "0", "1", "2", "3", "4" };

	/**
	 * Holds at most the info panel of the current texture object and is emptied when the set has
	 * no texture.
	 */
	protected PsPanel 			m_pTexture;

	/**
	* Constructor for universal use.
	*/
	public PgElementSet_TP() {
		super();
		// For a subclass init is not called here, so its widgets stay null until the subclass
		// calls init itself.
		if(getClass() == PgElementSet_TP.class)
			init();
	}

	/**
	* Handle state of check mode checkbox.
	*/
	public void itemStateChanged(ItemEvent ie) {
		Object source= ie.getSource();

		if (source == m_cVertexTex)
			m_elementSet.showVertexTexture(m_cVertexTex.getState());
		else if (source == m_cElementTex)
			m_elementSet.showElementTexture(m_cElementTex.getState());
		else 
			return;
		// Reached only for the two mode checkboxes, so other sources trigger no update.
		m_elementSet.update(this);
	}

	/**
	* Set parent (controlling object).
	* @param parent PsUpdateIf object for update process.
	*/
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_elementSet= (PgElementSet)parent;
	}

	/**
	* Update routine for ElementSet data changes.
	* Can be also directly called by application.
	*/
	public boolean update(Object event) {

		if (m_elementSet == null) {
			PsDebug.warning("missing elementSet");
			// Returns true even though nothing was refreshed.
			return true;
		}
		if (event == m_elementSet) {
			setTitle(PsConfig.getMessage("TextureOf")+ " "+ m_elementSet.getName());

			// Vertex mode is the default; element mode is chosen only when the set holds element
			// textures.
			Checkbox defaultMode= m_cVertexTex;
			Checkbox disabledMode= m_cElementTex;
			if (m_elementSet.m_elementTexture != null) {
				defaultMode= m_cElementTex;
				disabledMode= m_cVertexTex;
			}

			// Enabled states change only when the selection has to switch, leaving the other mode
			// disabled.
			if (m_gTypeMode.getSelectedCheckbox() != defaultMode) {
				m_gTypeMode.setSelectedCheckbox(defaultMode);
				defaultMode.setEnabled(true);
				disabledMode.setEnabled(false);
			}

			// Rows are the vertex count when vertex textures exist, otherwise the number of
			// element indices.
			if (m_elementSet.hasVertexTextures()
					|| m_elementSet.hasElementTextures()) {
				m_texturePanel.setVector(
					m_elementSet.getVertexTextures(),
					m_header,
					m_elementSet.hasVertexTextures() ? m_elementSet.getNumVertices() : m_elementSet.getNumElementIndices(),
					m_elementSet.getDimOfTextures());
			}

			PsObject tex= m_elementSet.getTexture();
			if (tex != null) {
				PsPanel pt= tex.getInfoPanel();
				// A different texture's panel replaces the old one, so the slot never holds two
				// panels.
				if (	(m_pTexture.getComponentCount() > 0) 
					&& (m_pTexture.getComponent(0) != pt))
					m_pTexture.removeAll();
				if (m_pTexture.getComponentCount() == 0) { 
					// No component inserted
					m_pTexture.add(pt); 
					// Lays out the newly added panel so it appears.
					validate();
				}
				pt.update(tex);
			}
			else { // there is no texture
				if (m_pTexture.getComponentCount() > 0) 
					m_pTexture.removeAll();
			}
			return super.update(event);
		}

		// Edits in the coordinate table are forwarded to the element set so other views refresh.
		if (event == m_texturePanel) {
			m_elementSet.update(this);
			return true;
		}

		return super.update(event);
	}

	/**
	* Initialization of class.
	*/
	public void init() {
		super.init();
		setBorderType(BORDER_RAISED);
	
		addTitle("");
		PsPanel p1= new PsPanel();
		add(p1);
		p1.setLayout(new GridLayout(1,2));
		p1.addSubTitle(PsConfig.getMessage("textureCoords"));
		Panel checkBoxes= new Panel();
		checkBoxes.setLayout( new GridLayout(1,2));
		m_gTypeMode= new CheckboxGroup();
		m_cVertexTex= new Checkbox(PsConfig.getMessage("Vertex"),
					m_gTypeMode, true);
		m_cVertexTex.addItemListener(this);
		checkBoxes.add(m_cVertexTex);
		m_cElementTex= new Checkbox(PsConfig.getMessage("Element"),
					m_gTypeMode, false);
		m_cElementTex.addItemListener(this);
		checkBoxes.add(m_cElementTex);
		m_gTypeMode.setSelectedCheckbox(m_cVertexTex);
		// Element mode stays disabled until an update finds element textures.
		m_cElementTex.setEnabled(false);
		p1.add(checkBoxes);

		m_texturePanel = new PdArray_IP(m_maxVisibleVectors, m_maxVisibleDim);
		m_texturePanel.setNumOfEntries(-1, 2);
		m_texturePanel.setParent(this);
		add(m_texturePanel);

		m_pTexture= new PsPanel();
		add(m_pTexture);
	}
}
