package jv.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.loader.PgFileDialog;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;
import jv.project.PvDisplayIf;
import jv.project.PvViewerIf;
import jv.vecmath.PiVector;

/**
*  This panel represents texture data of a PgTexture.<br>
*  It allows selection and loading of texture images, shows the
*  texture coordinates in a separate display and lists the texture size.
*  The GUI lists different fit modes of the texture image:<BR>
*  - centering of the image on the object<BR>
*  - tiling of the image on the object<BR>
*  - resizing of the image<BR>
*
*  @see     PgTexture
*/
public class  PgTexture_IP  extends PsPanel
						  implements ActionListener, ItemListener
{
	/**
	* Texture to be interacted.
	*/
	protected PgTexture m_texture;

	/**
	* GUI panel for texture size.
	*/
	protected Panel m_pSize;

	/**
	* GUI checkbox to show texture display.
	*/
	protected Checkbox m_cShowImage;

	/**
	* GUI text field for texture image.
	*/
	protected TextField m_tImage;

	/**
	* Name of texture file.
	*/
	protected String m_fileName;

	/**
	* Name of texture file directory.
	*/
	protected String m_dirName;

	/**
	* GUI button browsing texture image.
	*/
	protected Button m_bBrowse;

	/**
	* GUI drop down menu image fit mode.
	*/
	protected Choice m_cImageFit;

	/**
	* GUI Button reset size.
	*/
	protected Button m_bReset;

	/**
	* Display for showing texture.
	*/
	protected PvDisplayIf m_display;

	/**
	* Geometry for positioning texture coordiantes.
	*/
	protected PgElementSet m_texGeom;

	/**
	* Geometry storing final textur image.
	*/
	protected PgElementSet m_imgGeom;

	/**
	 * Set only while update() pushes a redraw to m_texGeom; because m_texGeom has this panel as
	 * parent, that redraw calls back into update(), and the flag makes the callback return at
	 * once.
	 */
	private boolean m_bUpdateFromHere = false;


/////////////////////////////////////////////////////////////////////////
// CONSTRUCTOR
/////////////////////////////////////////////////////////////////////////

	public PgTexture_IP() {
		super();
		// Only the exact class runs init here, so a subclass must call init itself once its own
		// constructor is done.
		if(getClass() == PgTexture_IP.class) {
			init();
		}
	}

/////////////////////////////////////////////////////////////////////////
// METHODS
/////////////////////////////////////////////////////////////////////////

	/**
	* Handle all item events in panel and sub components.
	*/
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if(source == m_cShowImage) {
			if(m_cShowImage.getState()) {
				// Make texture coordinate display.
				PgElementSet parent = (PgElementSet)m_texture.getFather();
				// Without texture coordinates no display opens, and the closing texture update is
				// skipped.
				if(!parent.hasVertexTextures() && !parent.hasElementTextures()) {
					return;
				}
				updateTextureGeometry(parent);
				m_texGeom.showVertexTexture(false);
				m_texGeom.setTexture(null);
				m_texGeom.showElementTexture(false);
				m_texGeom.showElements(false);
				m_texGeom.showEdges(true);
				// Make texture image display.
				m_imgGeom = new PgElementSet(2);
				m_imgGeom.setName("TexImage of "+parent.getName());
				// Unit square in the plane, from (0,0) to (1,1), with 2 by 2 vertices.
				m_imgGeom.computePlane(2, 2, 0., 0.,
												 1., 1.);
				m_imgGeom.makeVertexTextureFromBndBox(0, 1);
				m_imgGeom.setTexture((PgTexture)m_texture.clone());
				m_imgGeom.showVertexTexture(true);
				// Pop up final display.
				PvViewerIf viewer = (PvViewerIf)PsConfig.getViewer();
				m_display = viewer.newDisplay("Texture", true);
				m_display.addGeometry(m_texGeom);
				m_display.addGeometry(m_imgGeom);
				m_display.setBackgroundColor(Color.red);
				m_display.setDrawingOrder(-1, m_imgGeom);
				m_display.selectCamera(1);
				m_display.getFrame().setVisible(true);
			}
			else {
				PvViewerIf viewer = (PvViewerIf)PsConfig.getViewer();
				// The display is removed only if the viewer still holds it. Clearing all three
				// fields makes the next check rebuild everything from a fresh clone.
				if(viewer.hasDisplay(m_display)) {
					viewer.removeDisplay(m_display);
				}
				m_display = null;
				m_texGeom = null;
				m_imgGeom = null;
			}
		}
		// Every item event ends here, including those from m_cImageFit.
		m_texture.update(this);
	}

	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_texture = (PgTexture)parent;
		// m_pSize is created in init, so init must run before setParent. Fills the 4 by 1 grid in
		// the order uMin, vMin, uMax, vMax.
		m_pSize.add(m_texture.m_uMin.getInfoPanel());
		m_pSize.add(m_texture.m_vMin.getInfoPanel());
		m_pSize.add(m_texture.m_uMax.getInfoPanel());
		m_pSize.add(m_texture.m_vMax.getInfoPanel());
	}

	/**
	* Update geometry showing the texture coordinates of the given element set.
	*/
	protected void updateTextureGeometry(PgElementSet parent) {
		// Pose local texture coordinates into centered element set if any.
		if(m_texGeom == null) {
			// Built only on first use and reused afterwards. The clone loses vector fields and
			// textures, and setParent(this) routes its updates to this panel.
			m_texGeom = (PgElementSet)parent.clone();
			m_texGeom.setParent(this);
			m_texGeom.removeAllVectorFields();
			m_texGeom.setElementTextures(null);
			m_texGeom.setVertexTextures(null);
		}
		m_texGeom.setName("TexCoords of "+parent.getName());
		m_texGeom.setDimOfVertices(parent.getDimOfTextures());
		if(parent.hasVertexTextures()) {
			m_texGeom.setNumVertices(parent.getNumVertices());
			m_texGeom.setVertices(parent.getVertexTextures());
			m_texGeom.copyConnectivity(parent);
		}
		else if(parent.hasElementTextures()) {
			// With element textures, each element corner gets its own vertex. Elements are
			// renumbered in sequence, so two triangles get indices 0,1,2 and 3,4,5.
			m_texGeom.setNumVertices(parent.getNumElementIndices());
			m_texGeom.setVertices(parent.getVertexTextures());
			m_texGeom.setNumElements(parent.getNumElements());
			PiVector elems[] = m_texGeom.getElements();
			int num = parent.getNumElements();
			int i = 0;
			for(int j = 0; j < num; j++) {
				int nume = elems[j].getSize();
				for(int k = 0; k < nume; k++) {
					elems[j].m_data[k] = i++;
				}
			}
		}
		else {
			// Neither kind of texture is present, so callers must check m_texGeom for null.
			m_texGeom = null;
		}
	}

	public boolean update(Object event) {
		if(m_texture == null) {
			PsDebug.warning("missing texture");
			return false;
		}
		// Ignore updates triggered from within this method.
		if(m_bUpdateFromHere) {
			return true;
		}
		// Analyse type of update event.
		if(event == m_texture) {
			// Set window title.
			String name = m_texture.getName();
			// The title is replaced only when the panel already has one.
			if(name != null && getTitle() != null) {
				if(name.equals(getTitle()) == false) {
					setTitle(name);
				}
  		}
  		// Set name of texture image.
			name = m_texture.getImageName();
			if(name != null) {
				if(name.equals(m_tImage.getText()) == false) {
					m_tImage.setText(m_texture.getImageName());
				}
			}
			// Update texture image.
			if(m_imgGeom != null) {
				// The image geometry gets the live texture, not the clone set when it was created.
				m_imgGeom.setTexture(m_texture);
				m_imgGeom.update(m_imgGeom);
			}
			// Update texture boundary geometry.
			PgElementSet parent = (PgElementSet)m_texture.getFather();
			if(parent != null) {
				if(parent.hasVertexTextures() || parent.hasElementTextures()) {
					updateTextureGeometry(parent);
					if(m_texGeom != null) {
						// Redraw of texture geometry display required.
						m_bUpdateFromHere = true;
						m_texGeom.update(null);
						m_bUpdateFromHere = false;
					}
				}
			}
			return true;
		}
		else if(event == m_texGeom) {
			PgElementSet parent = (PgElementSet)m_texture.getFather();
			parent.setVertexTextures(m_texGeom.getVertices());
			parent.update(parent);
			return true;
		}
		else {
			return super.update(event);
		}
	}

	/**
	* Action listener for image text field and buttons.
	*/
	public void actionPerformed(ActionEvent e) {
		if(m_texture == null) {
			return;
		}
		Object source = e.getSource();
		if(source == m_tImage) {
			// Get file name from text field option.
			m_fileName = m_tImage.getText();
			m_fileName = m_fileName.trim();
			// Get texture image.
			m_texture.setImageName(m_fileName);
			// A failed load clears the image name again.
			if(m_texture.loadImage(this) == null) {
				m_texture.setImageName(null);
				return;
			}
			m_texture.update(m_texture);
  	}
		else if(source == m_bBrowse) {
			// Without an application frame no file dialog is shown, so the name is taken from the
			// text field.
			if(PsConfig.isApplication() == false) {
				// Get file name from text field option.
				m_fileName = m_tImage.getText();
				m_fileName = m_fileName.trim();
			}
			else {
				PgFileDialog fd = new PgFileDialog(PsConfig.getFrame(),
									 PsConfig.getMessage("OpenImage"), FileDialog.LOAD);
				if(m_dirName == null) {
					m_dirName = PsConfig.getCodeBase() + "images";
				}
				fd.setDirectory(m_dirName);
				fd.setVisible(true);
				String file = fd.getFile();
				// A cancelled dialog returns no file and leaves everything unchanged.
				if(file == null)  return;
				m_dirName = fd.getDirectory();
				m_fileName = m_dirName + file;
				m_fileName = m_fileName.trim();
				m_tImage.setText(m_fileName);
			}
			// Read new image if found.
			m_texture.setImageName(m_fileName);
			if(m_texture.loadImage(this) == null) {
				return;
			}
			m_texture.update(m_texture);
  	}
		else if(source == m_bReset) {
			// Reset reinitialises the texture and broadcasts the new state.
			m_texture.init();
			m_texture.update(m_texture);
		}
	}

	/**
	* Initialise display dialog.
	*/
	public void init() {
		super.init();

		PsPanel p = new PsPanel();
		p.setLayout(new GridLayout(3,2));
			p.addTitle(PsConfig.getMessage("textureImage"));
			m_cShowImage = new Checkbox(PsConfig.getMessage("ShowTexture"));
			m_cShowImage.addItemListener(this);
		p.add(m_cShowImage);
		p.add(new Label(PsConfig.getMessage("Tiling")));
			m_cImageFit    = new Choice();
			m_cImageFit.addItemListener(this);
			m_cImageFit.addItem(PsConfig.getMessage("cCenter"));
			m_cImageFit.addItem(PsConfig.getMessage("cTesselate"));
			m_cImageFit.addItem(PsConfig.getMessage("cResize"));
			// Stays disabled, but its events still reach itemStateChanged.
			m_cImageFit.setEnabled(false);
		p.add(m_cImageFit);
		Panel pp = new Panel();
		pp.setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL,0));
			pp.add("WIDE*2", new Label(PsConfig.getMessage("ImageFile")));
			m_bBrowse = new Button(PsConfig.getMessage("Load"));
			m_bBrowse.addActionListener(this);
			pp.add("FILL*1", m_bBrowse);
		p.add(pp);
			m_tImage = new TextField();
			m_tImage.addActionListener(this);
  	p.add(m_tImage);
  	this.add(p);

		this.addSubTitle(PsConfig.getMessage("textureSize"));
		m_pSize = new Panel();
		m_pSize.setLayout(new GridLayout(4,1));
		this.add(m_pSize);

		pp = new Panel();
		pp.setLayout(new FlowLayout());
		this.add(pp);
		m_bReset   = new Button(PsConfig.getMessage("bReset"));
		m_bReset.addActionListener(this);
		pp.add(m_bReset);
	}
}
