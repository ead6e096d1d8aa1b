package jv.geom;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* Module material panel for point set objects.
*/
public class PgPointSet_MP extends PsPanel implements ItemListener {

	/** Control pointSet. */
	protected PgPointSet	m_pointSet;

	/** Panel that contains switches. */
	protected Panel m_pSwitches;
	/** Standard color control for RGB and HSB. */
	protected Panel 	m_pGlobalColor;
	protected PsPanel	m_pGlobalSizes;

	/** Check box for vertex display. */
	protected Checkbox m_cVertex;
	/** Check box for vector arrow display. */
	protected Checkbox m_cVectorArrow;
	/** Check box for vertex normal display. */
	protected Checkbox m_cVertexNormal;
	/** Check box for vector field display. */
	protected Checkbox m_cVectorField;
	/** Check box for bounding box display. */
	protected Checkbox m_cBndBox;
	/** Check box for label display. */
	protected Checkbox  m_cLabels;

	/** Check box for rgb color display. */
	protected Checkbox m_cRGB;
	/** Check box for hsb color display. */
	protected Checkbox m_cHSB;
	/** Color canvas of global color. */
	protected Canvas m_cColor;

        
	/**
	* Constructor for universal use.
	*/
	public PgPointSet_MP() {
		super();
		// Only the exact class runs init here; a subclass must call init itself before setParent.
		if(getClass() == PgPointSet_MP.class)
			init();
	}

	/**
	* Handle state of the display checkboxes.
	*/
	public void itemStateChanged(ItemEvent ie) {
		Object source= ie.getSource();

		if (source == m_cVertex)
			m_pointSet.showVertices(m_cVertex.getState());
		else if (source == m_cVertexNormal)
			m_pointSet.showVertexNormals(m_cVertexNormal.getState());
		else if (source == m_cBndBox)
			m_pointSet.showBndBox(m_cBndBox.getState());
		else if (source == m_cLabels)
			m_pointSet.showIndices(m_cLabels.getState());
		else if (source == m_cVectorField)
			m_pointSet.showVectorField(m_cVectorField.getState());
		else
			return;
		// Only the five switches above lead to an update; events from m_cRGB and m_cHSB return
		// without one.
		m_pointSet.update(this);
	}

	/**
	* Set parent (controlling object).
	* @param parent PsUpdateIf object for update process.
	*/
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_pointSet= (PgPointSet)parent;
		// The size and color panels are created in init, so init must have run before setParent or
		// these calls fail with a NullPointerException.
		m_pGlobalSizes.add(m_pointSet.m_globalVertexSize.getInfoPanel());
		m_pGlobalSizes.add(m_pointSet.m_globalVertexNormalLength.getInfoPanel());
		m_pGlobalSizes.add(m_pointSet.m_globalVertexNormalSize.getInfoPanel());
		m_pGlobalSizes.add(m_pointSet.m_globalVectorLength.getInfoPanel());
		m_pGlobalSizes.add(m_pointSet.m_globalVectorSize.getInfoPanel());

		// These info panels follow the RGB/HSB selector that init already placed in
		// m_pGlobalColor.
		m_pGlobalColor.add(m_pointSet.m_globalVertexColor.getInfoPanel());
		m_pGlobalColor.add(m_pointSet.m_globalVertexNormalColor.getInfoPanel());
		m_pGlobalColor.add(m_pointSet.m_globalVectorColor.getInfoPanel());
	}

	/**
	* Update routine for point set data changes.
	* Can be also directly called by application.
	*/
	public boolean update(Object event) {
		if (m_pointSet == null) {
			PsDebug.warning("missing pointSet");
			return true;
		}

		if (event == m_pointSet) {
			setTitle(PsConfig.getMessage("MaterialOf")
					+ " " + m_pointSet.getName());

			// A box is enabled only when its data exists: a vector field for m_cVectorField, and
			// vertex normals for m_cVertexNormal.
			if (m_pointSet.getVectorField() != null)
				PsPanel.assureEnable(m_cVectorField, true);
			else
				PsPanel.assureEnable(m_cVectorField, false);

			if (m_pointSet.hasVertexNormals())
				PsPanel.assureEnable(m_cVertexNormal, true);
			else
				PsPanel.assureEnable(m_cVertexNormal, false);

			// While per-vertex colors are shown, the global vertex color panel is disabled.
			PsPanel.assureEnable(
				m_pointSet.m_globalVertexColor.getInfoPanel(),
				!m_pointSet.isShowingVertexColors());

			// Check states mirror the point set, so changes made outside this panel show up here.
			PsPanel.assureState(m_cVertex, m_pointSet.isShowingVertices());
			PsPanel.assureState(m_cVertexNormal, m_pointSet.isShowingVertexNormals());
			PsPanel.assureState(m_cVectorField, m_pointSet.isShowingVectorField());

			PsPanel.assureState(m_cLabels, m_pointSet.isShowingIndices());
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
		Panel show= new Panel();
		show.setLayout(new BorderLayout());
		add(show);
		Panel show2= new Panel();
		show2.setLayout(new BorderLayout());
		// Trailing spaces widen the label and so the West column beside the switches.
		Label m= new Label(PsConfig.getMessage("Show")+"      ", Label.LEFT);
		m.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		show2.add("North", m);
		show.add("West", show2);
		m_pSwitches = new Panel();
		// The grid has three rows of two. The switches fill it row by row in the order added:
		// labels, vector field, vertex, vertex normal.
		m_pSwitches.setLayout(new GridLayout(3,2));
		// bounding box switch is created but not shown
		m_cBndBox= new Checkbox(PsConfig.getMessage("cBndBox"));
		m_cBndBox.addItemListener(this);
		// It is disabled and never added to m_pSwitches, so it cannot be toggled from this panel.
		m_cBndBox.setEnabled(false);
		
		m_cLabels= new Checkbox(PsConfig.getMessage("cLabels"));
		m_cLabels.addItemListener(this);
		m_pSwitches.add(m_cLabels);
		
		m_cVectorField= new Checkbox(PsConfig.getMessage("VectorField"));
		m_cVectorField.addItemListener(this);
		// It starts disabled; update enables it once the point set has a vector field.
		m_cVectorField.setEnabled(false);
		m_pSwitches.add(m_cVectorField);
		
		m_cVertex= new Checkbox(PsConfig.getMessage("cVertex"));
		m_cVertex.addItemListener(this);
		m_pSwitches.add(m_cVertex);
		m_cVertexNormal= new Checkbox(PsConfig.getMessage("cVertexNormal"));
		m_cVertexNormal.addItemListener(this);
		m_pSwitches.add(m_cVertexNormal);


		show.add("Center", m_pSwitches);

		addLine(1);

		// Color (pointset): RGB (HSV)
		m_pGlobalColor= new PsPanel();
		add(m_pGlobalColor);
		PsPanel rgbhsb= new PsPanel();
		rgbhsb.setLayout(new GridLayout(1,2));
		rgbhsb.addSubTitle(PsConfig.getMessage("GlobalColor"));
		Panel checkBoxes= new Panel();
		checkBoxes.setLayout( new GridLayout(1,2));
		CheckboxGroup group= new CheckboxGroup();
		m_cRGB= new Checkbox("RGB", group, true);
		m_cRGB.addItemListener(this);
		checkBoxes.add(m_cRGB);
		m_cHSB= new Checkbox("HSB", group, false);
		m_cHSB.addItemListener(this);
		// HSB stays disabled, so RGB remains the selected mode.
		m_cHSB.setEnabled(false);
		checkBoxes.add(m_cHSB);
		rgbhsb.add(checkBoxes);
		m_pGlobalColor.add(rgbhsb);

		addLine(1);

		// Size
		m_pGlobalSizes= new PsPanel();
		m_pGlobalSizes.addSubTitle(PsConfig.getMessage("pGlobalSizes"));
		add(m_pGlobalSizes);

	}
}
