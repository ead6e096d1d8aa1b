package jv.viewer;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PdVector_IP;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PgGeometryIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
* Camera specific info panel.
*/

public class PvCamera_IP extends PsPanel implements ActionListener, ItemListener {
/**
* Camera to display.
*/
protected PvCamera					m_camera;

/**
* Display component.
*/
protected PvDisplay					m_disp;

/**
* Projection type group.
*/
protected CheckboxGroup				m_gProjection;
protected Checkbox					m_rPerspective;
protected Checkbox					m_rTop;
protected Checkbox					m_rFront;
protected Checkbox					m_rRight;

/**
* Orientations group.
*/
protected PsPanel					m_pOrient;
protected Panel						m_pOrient2;
protected Checkbox					m_cOrient;
protected Checkbox					m_cLocal;
protected CheckboxGroup				m_gTransform;
protected Checkbox					m_rCameraTransform;
protected Checkbox					m_rModelTransform;
protected Checkbox					m_rAmbientTransform;

/**
* Ambient select group.
*/
protected int 						m_spaceMode = 3;
protected Choice					m_cAmbient;
protected Label						m_lAmbient;
protected Choice					m_cProj;
protected Label						m_lProj;


/**
* View direction.
*/
protected PdVector					m_viewDir;
protected PdVector_IP				m_pViewDir;

/**
* Interest position.
*/
protected PdVector					m_interest;
protected PdVector_IP				m_pInterest;

/**
* Distance to interest.
*/
protected PuDouble					m_dist;
protected PsPanel					m_pDist;

/**
* Near and far clipping plane.
*/
protected Panel						m_pClip;
protected Checkbox					m_cClip;

/**
* Center, fit, and reset buttons.
*/
protected Button					m_bCenter;
protected Button					m_bFit;
protected Button					m_bReset;
protected Button					m_bResetAll;

/**
 * Only an exact PvCamera_IP builds its components here; a subclass must call init() itself, once
 * its own fields are ready.
 */
public PvCamera_IP() {
	// Check whether this class is instantiated or derived.
	if (PvCamera_IP.class.equals(getClass()) == true)
		init();
}

public void itemStateChanged(ItemEvent e)	{
// User changed checkbox; react.
	if (m_camera == null){
		return;
	}
	Object source = e.getSource();
	if (source == m_rPerspective) {
		m_disp.selectCamera(0);
		m_camera.update(null);
	} 
	else if (source == m_rTop) {
		m_disp.selectCamera(1);
		m_camera.update(null);
	} 
	else if (source == m_rFront) {
		m_disp.selectCamera(2);
		m_camera.update(null);
	} 
	else if (source == m_rRight) {
		m_disp.selectCamera(3);
		m_camera.update(null);
	} 
	else if (source == m_cOrient) {
		m_pViewDir.setEnabled(m_cOrient.getState());
		m_pInterest.setEnabled(m_cOrient.getState());
		m_dist.setEnabled(m_cOrient.getState());
		m_camera.m_roll.setEnabled(m_cOrient.getState());
	} 
	else if (source == m_cLocal) {
		m_disp.setEnabledLocalTransform(m_cLocal.getState());
		m_camera.update(m_camera);
	} 
	else if (source == m_rCameraTransform) {
		m_disp.setTransformationMode(0);
		m_camera.update(m_camera);
	} 
	else if (source == m_rModelTransform) {
		m_disp.setTransformationMode(1);
		m_camera.update(m_camera);
	} 
	else if (source == m_rAmbientTransform) {
		m_disp.setTransformationMode(2);
		m_camera.update(m_camera);
	} 
	else if (source == m_cAmbient) {
		// Ambient space selected.
 		int item = m_cAmbient.getSelectedIndex();
 		int dim  = m_disp.getAmbientDim();
		switch(item) {
		// Euclidean space.
		case 0 :
			// Modes 0, 1, 3, 6 and 9 are the Euclidean modes, so choosing Euclidean again returns
			// early and rebuilds nothing.
			if (m_spaceMode != 0
				&&  m_spaceMode != 1
				&&  m_spaceMode != 3
				&&  m_spaceMode != 6
				&&  m_spaceMode != 9)
				{
				// The new mode follows the display dimension, e.g. dim 4 gives 6. For a dimension
				// not listed here, m_spaceMode keeps its old value, which is still sent to the
				// display below.
				if (dim == 2)
					m_spaceMode = 1;
				else if (dim == 3)
					m_spaceMode = 3;
				else if (dim == 4)
					m_spaceMode = 6;
				else if (dim == 5)
					m_spaceMode = 9;
				break;
			}
			else
				return;
			
		// Spherical space.
		case 1:
			// Spherical modes are 2, 4, 7 and 10.
			if (m_spaceMode != 2
				&&  m_spaceMode != 4
				&&  m_spaceMode != 7
				&&  m_spaceMode != 10)
				{
				if (dim == 2)
					m_spaceMode = 2;
				else if (dim == 3)
					m_spaceMode = 4;
				else if (dim == 4)
					m_spaceMode = 7;
				else if (dim == 5)
					m_spaceMode = 10;
				break;
			}
			else
				return;

		// Hyperbolic space.
		case 2:
			// Hyperbolic modes are 5, 8 and 11; there is no case for dim 2.
			if (m_spaceMode != 5
				&&  m_spaceMode != 8
				&&  m_spaceMode != 11)
				{
				if (dim == 3)
					m_spaceMode = 5;
				else if (dim == 4)
					m_spaceMode = 8;
				else if (dim == 5)
					m_spaceMode = 11;
				break;
			}
			else
				return;
		}

		// Store changes in display.
		m_disp.setAmbientSpace(m_spaceMode);

		// Update also projection select.
		m_cProj.removeAll();
		// Each space mode has its own projection list, so the choice is refilled after every mode
		// change.
		for (int i=0; i<PgGeometryIf.AMBIENT_PROJECTIONS[m_spaceMode].length; i++)
			m_cProj.add(PgGeometryIf.AMBIENT_PROJECTIONS[m_spaceMode][i]);
		
		// Check ambient projection that it fits into list.
		if (m_disp.getAmbientProjection() >= m_cProj.getItemCount())
			m_disp.setAmbientProjection(0);
		// Choice.select throws on an index outside the list, so an out-of-range projection is
		// reset to 0 first.
		m_cProj.select(m_disp.getAmbientProjection());
		
		// Display changes.
		m_disp.update(m_disp);
	} 
	else if (source == m_cProj) {
		// Projection selected.
		m_disp.setAmbientProjection(m_cProj.getSelectedIndex());
		// Display changes.
		m_disp.update(m_disp);
	} 
	else if (source == m_cClip) {
		m_disp.setEnabledClip(m_cClip.getState());
		// These read the camera flag, so they must run after setEnabledClip has changed it.
		m_camera.m_nearClip.setEnabled(m_camera.m_bEnableClip);
		m_camera.m_farClip.setEnabled(m_camera.m_bEnableClip);
		// Set bounding box and clipping planes ,
		// if bounding box is defined.
		PdVector bbox[] = m_camera.getBounds();
		if (m_cClip.getState() && bbox != null) {
			// Note: scene is viewed in negative z-axis direction.
			// Therefore near clip is larger than far clip.
			double near, far;
			// Near takes the smaller z and far the larger z of the bounding box, whichever corner
			// holds them.
			if (bbox[1].m_data[2] < bbox[0].m_data[2]) {
				near = bbox[1].m_data[2];
				far  = bbox[0].m_data[2];
			} else {
				near = bbox[0].m_data[2];
				far  = bbox[1].m_data[2];
			}
			// Both sliders reach half the box depth beyond each side. For z from -1 to 3 the depth
			// is 4, the range is -3 to 5, near clip gets 3 and far clip gets -1.
			m_camera.m_nearClip.setBounds(	 near - ( far-near)/2,
											far + ( far-near)/2,
											0.02, 1.0);
			m_camera.m_farClip.setBounds(	near - ( far-near)/2,
											far + ( far-near)/2,
											0.02, 1.0);
			// The values are swapped on purpose: viewing along -z makes the larger z the near
			// plane.
			m_camera.m_nearClip.setValue(far);
			m_camera.m_farClip.setValue(near);
		}
		m_camera.update(null);
	}
}

/**
* Attach camera and add its roll and clipping info panels.
*/
public void 			setParent(PsUpdateIf pui) {
// Check whether camera is attached.
	if (pui == null )	{
		PsDebug.warning("missing camera");
		return;
	}
	
	super.setParent(pui);
	// pui must be a PvCamera, or this cast throws ClassCastException.
	m_camera = (PvCamera)pui;
	m_disp   = m_camera.m_display;

	// Add roll info panel.
	m_pOrient2.removeAll();
	m_pOrient2.add(m_camera.m_roll.getInfoPanel());
	m_pOrient2.validate();
	m_pViewDir.setEnabled(m_cOrient.getState());
	m_pInterest.setEnabled(m_cOrient.getState());
	m_dist.setEnabled(m_cOrient.getState());
	m_camera.m_roll.setEnabled(m_cOrient.getState());

	// Same clear-then-add rule for the clip panels.
	m_pClip.removeAll();
	m_pClip.add(m_camera.m_nearClip.getInfoPanel());
	m_pClip.add(m_camera.m_farClip.getInfoPanel());
	m_pClip.validate();
	m_cClip.setState(m_camera.m_bEnableClip);
	m_camera.m_nearClip.setEnabled(m_camera.m_bEnableClip);
	m_camera.m_farClip.setEnabled(m_camera.m_bEnableClip);

	// React on correct transformation mode.
	setTransformationMode(m_disp.getTransformationMode());

	 // Change projection select.
	switch (m_camera.getProjectionMode()) {
	// An unknown mode warns and falls through to case 0, so perspective is selected.
	default:
		PsDebug.warning("unknown projection mode = " + m_camera.getProjectionMode());
	case 0:
		m_gProjection.setSelectedCheckbox(m_rPerspective);
		break;
	case 1:
		m_gProjection.setSelectedCheckbox(m_rTop);
		break;
	case 2:
		m_gProjection.setSelectedCheckbox(m_rFront);
		break;
	case 3:
		m_gProjection.setSelectedCheckbox(m_rRight);
		break;
	}

// Set title.
	setTitle(PsConfig.getMessage("Camera") + ": " + m_disp.getName());
}
/**
* Reaction to update of camera or this panel.
* Overwrites 'update'
* from class 'PsPanel'.
*/
public boolean update (Object event) {
// Check whether camera is attached.
	if (m_camera == null) {
		PsDebug.warning("missing camera");
		return false;
	}
	// Check whether this panel is signaling an update with the camera as argument.
	if (event == m_camera) {
		// Set all vectors to changed camera component.
		m_disp = m_camera.m_display;
		// The camera sends itself as the event, so the panel copies its state. Programmatic AWT
		// changes below send no item events, so this sync does not call itemStateChanged again.
		m_viewDir.copy( m_camera.getViewDir() );
		m_pViewDir.update( m_viewDir );
		m_interest.copy( m_camera.getInterest() );
		m_pInterest.update( m_interest );
		m_dist.setValue(m_camera.getDist());
		m_camera.getRoll();

		// Reset clip enable.
		if (m_cClip.getState() != m_camera.m_bEnableClip){
			m_cClip.setState(m_camera.m_bEnableClip);
			m_camera.m_nearClip.setEnabled(m_camera.m_bEnableClip);
			m_camera.m_farClip.setEnabled(m_camera.m_bEnableClip);
		}
		if (m_cLocal.getState() != m_disp.isEnabledLocalTransform()) {
			m_cLocal.setState(m_disp.isEnabledLocalTransform());
		}
		setTransformationMode(m_disp.getTransformationMode());
		setAmbientSpace(m_disp.getAmbientSpace());
		return true;
	}
	// Panel itself changed: pass all values to the camera.
	else if (event == this) {
		// With the panel itself as the event, all three values go to the camera before a single
		// camera update.
		m_camera.setViewDir(m_pViewDir.getVector());
		m_camera.setInterest(m_pInterest.getVector());
		m_camera.setDist(m_dist.getValue());
		return m_camera.update(null);
	}
	else if (event == m_pViewDir) {
		// Check whether view direction has changed.
		m_camera.setViewDir(m_pViewDir.getVector());
		return m_camera.update(null);
	} 
	else if (event == m_pInterest) {
		// Check whether interest position has changed.
		m_camera.setInterest(m_pInterest.getVector());
		return m_camera.update(null);
	} 
	else if ( event == m_dist) {
		// Check whether distance to interest  has changed.
		m_camera.setDist(m_dist.getValue());
		return m_camera.update(null);
	} 
	else {
		// Let parents do further updates.
		return super.update(event);
	}
}

// Define the handling of action events.
public void actionPerformed(ActionEvent e) {
// User has pushed button; react.
	if (m_camera == null) {
		return;
	}

	// Center object.
	Object source = e.getSource();
	if (source == m_bCenter) {
		m_disp.center();
		// Update view.
		m_camera.update(m_camera);
	}

	// Fit to window.
	else if (source == m_bFit) {
		m_disp.fit();
		// Update view.
		m_camera.update(m_camera);
		}
	
	// Reset current transformation mode.
	else if (source == m_bReset) {
		// Reset applies only to the current mode: mode 0 reinitializes the camera, and modes 1 and
		// 2 set their two matrices to identity.
		int mode = m_disp.getTransformationMode();
		if (mode == 0) {
			// Reset camera.
			m_camera.init();
		} else if (mode == 1) {
			// Reset model transformation only.
			PdMatrix matrix = m_disp.getTransMatrix(8);
			// The second matrix is fetched only when the first one exists.
			if (matrix != null) {
				matrix.setIdentity();
				matrix = m_disp.getTransMatrix(256);
				matrix.setIdentity();
			}
		} else if (mode == 2) {
			// Reset ambient transformation.
			PdMatrix matrix = m_disp.getTransMatrix(512);
			if (matrix != null) {
				matrix.setIdentity();
				matrix = m_disp.getTransMatrix(1024);
				matrix.setIdentity();
			}
		}
		// Update view.
		m_camera.update(m_camera);
	}
	else if (source == m_bResetAll) {
		// The model is reset and the camera reinitialized before fit(), so the fit starts from the
		// reset state.
		m_disp.resetTransformModel();
		m_camera.init();
		m_disp.fit();
		m_camera.update(m_camera);
	}
}

/**
* Set transformModel mode.
*/
private void setTransformationMode(int trafoMode) {
	Checkbox selected = m_gTransform.getSelectedCheckbox();
	Checkbox transform;
	switch (trafoMode) {
	// An unknown mode warns and falls back to camera transform. The enabling below still uses the
	// raw trafoMode.
	default:
		PsDebug.warning("unknown transformation mode = " + trafoMode);
	case 0:
		transform = m_rCameraTransform;
		break;
	case 1:
		transform = m_rModelTransform;
		break;
	case 2:
		transform = m_rAmbientTransform;
		break;
	}
	// The group is only set when the selection differs, so a matching selection is left alone.
	if (selected != transform)
		m_gTransform.setSelectedCheckbox(transform);

	// Enable local transform checkbox.
	m_cLocal.setEnabled(trafoMode != 2);
	
	// Enable ambient space choice.
	m_cAmbient.setEnabled(trafoMode == 2);
	m_lAmbient.setEnabled(trafoMode == 2);
	m_cProj.setEnabled(trafoMode == 2);
	m_lProj.setEnabled(trafoMode == 2);
}

/**
* Init gui components.
*/
public void init() {
	super.init();	
// Set panel.
	setBorderType(PsPanel.BORDER_RAISED);

//  Show title line.
	addTitle("");

// Create Camera type.
	Panel pProjection = new Panel();
	pProjection.setLayout(new GridLayout(2,2));
	add(pProjection);

	// Add checkbox group to panel.
	m_gProjection = new CheckboxGroup();
	m_rPerspective = new Checkbox(PsConfig.getMessage("rPerspective"), m_gProjection, true);
	m_rPerspective.addItemListener(this);
	pProjection.add(m_rPerspective);
	m_rTop = new Checkbox(PsConfig.getMessage("rTop"), m_gProjection, false);
	m_rTop.addItemListener(this);
	pProjection.add(m_rTop);
	m_rFront = new Checkbox(PsConfig.getMessage("rFront"), m_gProjection, false);
	m_rFront.addItemListener(this);
	pProjection.add(m_rFront);
	m_rRight = new Checkbox(PsConfig.getMessage("rRight"), m_gProjection, false);
	m_rRight.addItemListener(this);
	pProjection.add(m_rRight);

	// Draw horizontal line.
	addLine(1);

// Create orientation info panels.
	// Initialize.
	m_pOrient = new PsPanel();
	m_pOrient.addTitle(PsConfig.getMessage("pPosition"));
	add(m_pOrient);
	
	// Checkbox to enable/disable modification of camera orientation.
	m_cOrient = new Checkbox("Position");
	m_cOrient.setState(true);

	// View direction.
    m_pViewDir = new PdVector_IP();
    m_pViewDir.setTitle(PsConfig.getMessage("pViewDir"));
    m_pViewDir.setParent(this);
    m_viewDir  = new PdVector(3);
    m_pViewDir.setVector(m_viewDir);
	m_pOrient.add(m_pViewDir);
	// Interest position.
    m_pInterest = new PdVector_IP();
    m_pInterest.setTitle(PsConfig.getMessage("pInterest"));
    m_pInterest.setParent(this);
    m_interest  = new PdVector(3);
    m_pInterest.setVector(m_interest);
	m_pOrient.add(m_pInterest);
	// Distance to interest.
	m_dist					= new PuDouble(PsConfig.getMessage("dist"), this);
	// The bounds come before the initial value of 10, which lies inside them.
	m_dist.setBounds(1.e-3, 100, 1, 10);
	m_dist.setValue(10);
	m_pDist					= m_dist.getInfoPanel();
	m_pOrient.add(m_pDist);
	// Roll info panel.
	m_pOrient2 = new PsPanel();
	m_pOrient2.setLayout(new GridLayout(1,1));
	add(m_pOrient2);

	// Draw horizontal line.
	addLine(1);

// Create transformation mode panel.
	Container pTrafoMode = new PsPanel();
	add(pTrafoMode);

    // Local transform.
	PsPanel pLocal = new PsPanel();
	pLocal.setLayout(new GridLayout(1,2));
	pLocal.addTitle(PsConfig.getMessage("rTransform"));

	// Camera local.
	m_cLocal				= new Checkbox(PsConfig.getMessage("rCameraLocal"), true);
	m_cLocal.addItemListener(this);
	pLocal.add(m_cLocal);
	pTrafoMode.add(pLocal);

	// Transformation mode.
	Container pMode = new PsPanel();
	pMode.setLayout(new GridLayout(1,3));
	pTrafoMode.add(pMode);
	
	m_gTransform = new CheckboxGroup();
	m_rCameraTransform = new Checkbox(PsConfig.getMessage("rCameraTransform"), m_gTransform, true);
	m_rCameraTransform.addItemListener(this);
	pMode.add(m_rCameraTransform);
	m_rModelTransform = new Checkbox(PsConfig.getMessage("rModelTransform"), m_gTransform, false);
	m_rModelTransform.addItemListener(this);
	pMode.add(m_rModelTransform);
	m_rAmbientTransform = new Checkbox(PsConfig.getMessage("rAmbientTransform"), m_gTransform, false);
	m_rAmbientTransform.addItemListener(this);
	pMode.add(m_rAmbientTransform);

	// Ambient space select.
	Container cAmbient = new PsPanel();
	cAmbient.setLayout(new GridLayout(2,2));
	add(cAmbient);
	// Label.
	m_lAmbient = new Label(PsConfig.getMessage("cAmbient"));
	cAmbient.add(m_lAmbient);
	// Ambient space choice.
	m_cAmbient = new Choice();
	m_cAmbient.addItemListener(this);
	// The space choice starts filled from the default mode 3. The projection choice stays empty
	// until setAmbientSpace fills it.
	for (int i=0; i<PgGeometryIf.AMBIENT_SPACES[m_spaceMode].length; i++)
		m_cAmbient.add(PgGeometryIf.AMBIENT_SPACES[m_spaceMode][i]);
	cAmbient.add(m_cAmbient);
	// Label.
	m_lProj = new Label(PsConfig.getMessage("cProj"));
	cAmbient.add(m_lProj);
	// Ambient Projection choice.
	m_cProj = new Choice();
	m_cProj.addItemListener(this);
	cAmbient.add(m_cProj);

	// Draw horizontal line.
	addLine(1);

// Near and far clipping plane info panels.
	// Initialize.
	m_cClip = new Checkbox(PsConfig.getMessage("cClip"));
	m_cClip.addItemListener(this);
	m_cClip.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	m_cClip.setState(false);
	add(m_cClip);

	// Initialize.
	m_pClip = new PsPanel();
	m_pClip.setLayout(new GridLayout(2,1));
	add(m_pClip);

	// Line for Center, Fit, and Reset buttons.
	Panel pButtons = new Panel();
	pButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
	add(pButtons);
    
	// Center button.
	m_bCenter = new Button(PsConfig.getMessage("bCenter"));
	m_bCenter.addActionListener(this);
	pButtons.add(m_bCenter);

	// Fit button.
	m_bFit = new Button( PsConfig.getMessage("bFit") );
	m_bFit.addActionListener(this);
	pButtons.add(m_bFit);

	// Reset button.
	m_bReset 				= new Button(PsConfig.getMessage("bReset"));
	m_bReset.addActionListener(this);
	pButtons.add(m_bReset);
	
	// Reset button.
	m_bResetAll 				= new Button(PsConfig.getMessage("bResetAll"));
	m_bResetAll.addActionListener(this);
	pButtons.add(m_bResetAll);
}

/**
 * Rebuilds the space choice only when the mode changes, and fills the projection choice only when
 * it is empty. That happens after a mode change or before the first fill.
 */
private void setAmbientSpace(int mode) {
	if (mode != m_spaceMode) {
		// Change ambient space and projection select
		// corresponding to new ambient space.
		m_cAmbient.removeAll();
		m_cProj.removeAll();
		for (int i=0; i<PgGeometryIf.AMBIENT_SPACES[mode].length; i++) {
			m_cAmbient.add(PgGeometryIf.AMBIENT_SPACES[mode][i]);
		}
		// The selected index follows the space family used in itemStateChanged: 0 Euclidean, 1
		// spherical, 2 hyperbolic.
		switch (mode) {
		case 0:
		case 1:
		case 3:
		case 6:
		case 9:
			m_cAmbient.select(0);
			break;
		case 2:
		case 4:
		case 7:
		case 10:
			m_cAmbient.select(1);
			break;
		case 5:
		case 8:
		case 11:
			m_cAmbient.select(2);
			break;
		}
		m_spaceMode = mode;
	}
	// Add projections.
	if (m_cProj.getItemCount() == 0) {
		for (int i=0; i<PgGeometryIf.AMBIENT_PROJECTIONS[mode].length; i++)
			m_cProj.add(PgGeometryIf.AMBIENT_PROJECTIONS[mode][i]);
		}
	int ambProj = m_disp.getAmbientProjection();
	if (m_cProj.getSelectedIndex() != ambProj) {
		// Choice.select throws on an out-of-range index, so an out-of-range projection only gives
		// a warning.
		if (ambProj < 0 || m_cProj.getItemCount() <= ambProj)
			PsDebug.warning("ambient projection not updated");
		else
			m_cProj.select(ambProj);
	}
}
}
