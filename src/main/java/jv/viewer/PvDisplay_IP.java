/*
 * Builds an AWT panel of checkboxes, a background-image chooser, two geometry lists and action
 * buttons, and keeps it in step with a PvDisplay viewer. init creates the widgets. setParent must
 * come after init, because it adds the viewer's color, size and sleep panels into containers that
 * init created. User input flows through itemStateChanged and actionPerformed, which call setters
 * on the display and then ask it to update. update(Object) works the other way, copying the
 * display's state back into the widgets wherever they differ. Delete and duplicate are two-step
 * modes: a button arms the mode, and the next click in either geometry list applies it to that
 * geometry and disarms it.
 */
package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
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
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;
import jv.objectGui.PsImage;
import jv.project.PgGeometryIf;

/**
* Display Info Panel to view viewer info and perform interactive modifications
* on viewer.
* Interactive inspection and modification of viewer features.
*/
public final class PvDisplay_IP extends PsPanel
											  implements  ActionListener, ItemListener{

	/** Remember viewer for update. */
	protected PvDisplay m_display;

	/** Color panel. */
	protected Panel m_pColor;

	/** Size panel. */
	protected Panel m_pSize;

	/** Animation on/off */
	protected Checkbox m_cAnimation;

	/** Axes on/off */
	protected Checkbox m_cAxes;

	/** Background Image on/off */
	protected Checkbox m_cBackImage;

	/** Enables display of bounding box if true. */
	protected Checkbox m_cBndbox;

	/** Clear Screen on/off */
	protected Checkbox m_cClearScreen;

	/** Depthcue on/off */
	protected Checkbox m_cDepthcue;

	/** EdgeAura on/off */
	protected Checkbox m_cEdgeAura;

	/** EdgesOnce on/off */
	protected Checkbox m_cEdgesOnce;

	/** Frame on/off */
	protected Checkbox m_cFrame;

	/** Grid on/off */
	protected Checkbox m_cGrid;

	/** Painters on/off */
	protected Checkbox m_cPainters;

	/** ZBuffer on/off */
	protected Checkbox m_cZBuffer;

	/** Frames per second display on/off */
	protected Checkbox m_cFps;

	/** Fps display of frames per second. */
	protected Label m_lFps;


	/** Panel for sleep time and frames per second. */
	protected PsPanel m_pFps;

	/** Selection mode, single or multi group. */
	protected CheckboxGroup m_gSelectionMode;

	/** Selection mode single item. */
	protected Checkbox m_cSingle;

	/** Selection mode multiple items. */
	protected Checkbox m_cMultiple;

	/** Visibility switches of geometries, multi selection. */
	protected java.awt.List m_listVisible;

	/** Current geometry per viewer, single selection. */
	protected java.awt.List m_listSelect;

	/** Delete mode on/off */
	protected boolean m_deleteMode= false;

	/** Previous button color. */
	private Color m_deleteColor;

	/** Duplicate mode on/off */
	protected boolean m_duplicateMode= false;

	/** Previous button color. */
	private Color m_duplicateColor;

    /** Panel to input the background image file name. */
	protected TextField m_tImage;

	/** Background image file name. */
	protected String m_fileName;

	/** Background image dir name. */
	protected String m_dirName;

	/** Browse button for background image. */
	protected Button m_bBrowse;

	/** Fit mode of the background image. */
	protected Choice m_cImageFit;

	/** Viewer interaction to center the viewer geometry. */
	protected Button m_bCenter;

	/** Viewer interaction to fit the geometry into the current view frame. */
	protected Button m_bFit;



	/** Viewer interaction to merge visible geometries into the first visible one. */
	protected Button m_bMerge;

	/** Viewer interaction to duplicate one selected geometry. */
	protected Button m_bDuplicate;

	/** Viewer interaction to delete one selected geometry. */
	protected Button m_bDelete;

	/** Viewer interaction to reset the viewer. */
	protected Button m_bReset;

	/** Duplicate geometry and select the copy. */
	private void duplicateGeom( PgGeometryIf geom) {
		// Geometries held in the display's special-geometry collection are refused, so only
		// ordinary geometries are cloned; duplicate mode stays armed after a refusal.
		if( m_display.m_specialGeom.contains( geom)) {
			PsDebug.warning("not allowed to duplicate special geometry");
			return;
		}
		PgGeometryIf newGeom = (PgGeometryIf) geom.clone();
		// The copy's name joins the global object count and the original name, e.g. a count of 42
		// and a name "torus" give "Clone42-torus".
		newGeom.setName("Clone"+PsObject.getNumObjects()+"-"+geom.getName());
		m_display.addGeometry( newGeom);
		// Selecting the copy makes it the current geometry. The update passes the display itself
		// as event, which is the event for which update(Object) here refreshes the geometry lists.
		m_display.selectGeometry( newGeom);
		m_display.update( m_display);
		// Duplicate mode ends after one copy; the button gets back the background saved when the
		// mode was armed.
		m_duplicateMode= false;
		m_bDuplicate.setBackground( m_duplicateColor);
		m_bDuplicate.setLabel( PsConfig.getMessage("bDuplicate"));
	}

	/** Delete geometry, special geometries are only hidden. */
	private void deleteGeom( PgGeometryIf geom) {
		// A null geometry returns before the mode is cleared, so the delete button stays armed and
		// red.
		if( geom == null)
			return;
		// Grid, bounding box and frame are matched by identity against their special-geometry
		// entries and are only hidden; they stay in the display, and only other geometries are
		// removed.
		if( m_display.m_specialGeom.get( PvDisplay.GEOM_XY_GRID) == geom)
			m_display.showGrid( false);
		else
		if( m_display.m_specialGeom.get(PvDisplay.GEOM_BNDBOX) == geom)
			m_display.showBndBox( false);
		else
		if( m_display.m_specialGeom.get(PvDisplay.GEOM_FRAME) == geom)
			m_display.showFrame( false);
		else {
			m_display.removeGeometry( geom);
			m_display.update( m_display);
		}
		// Delete mode ends after any non-null geometry, including a hidden special one.
		m_deleteMode= false;
		m_bDelete.setBackground( m_deleteColor);
		m_bDelete.setLabel( PsConfig.getMessage("bDelete"));
	}

	/** Construct info panel, initialize only if not subclassed. */
	public PvDisplay_IP() {
		// A subclass instance skips init here, so the subclass must call init itself, or every
		// widget field stays null.
		if( getClass() == PvDisplay_IP.class)
			init();
	}

	/** Invoked when an item has been selected or deselected.
	* The code written for this method performs the operations
	* that need to occur when an item is selected (or deselected).
	*/
	public void itemStateChanged( ItemEvent event) {
		// Item events arriving before setParent are dropped, since every branch below dereferences
		// the display.
		if( m_display == null)
			return;
		Object source= event.getSource();
		if( source == m_cAnimation) {
			// The animation flag is stored first, then the display is started or stopped to match
			// the checkbox.
			m_display.setEnabledAnimation( m_cAnimation.getState());
			if( m_cAnimation.getState()==true)
				m_display.start();
			else
				m_display.stop();
		} else if( source == m_cAxes) {
			m_display.showAxes( m_cAxes.getState());
			m_display.update( m_display.m_currentCamera);
		} else if( source == m_cBackImage) {
			// Turning the image on first tries to load the file the display already remembers. The
			// text field shows that name only if loading succeeded, and is cleared otherwise.
			// Turning it off leaves the text unchanged.
			boolean state= m_cBackImage.getState();
            m_display.showBackImage( state);
            if( state) {
                String imgName= "";
                if (this.loadImage( m_display.getBackgroundImageFile()) != null) {
                    imgName= m_display.getBackgroundImageFile();
                }
                m_tImage.setText(imgName);
            }
            // The fit choice, browse button and text field are enabled exactly while the
            // background image is shown.
            m_cImageFit.setEnabled( state);
            if( m_bBrowse != null)
                m_bBrowse.setEnabled( state);
		    m_tImage.setEnabled( state);
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_cBndbox) {
			// Each display-flag checkbox follows the same pattern: copy the state into the
			// display, then request an update with the current camera as event.
			m_display.showBndBox( m_cBndbox.getState());
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_cClearScreen) {
			m_display.setEnabledClearScreen( m_cClearScreen.getState());
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_cDepthcue) {
			m_display.showDepthcue( m_cDepthcue.getState());
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_cEdgeAura) {
			m_display.showEdgeAura( m_cEdgeAura.getState());
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_cEdgesOnce) {
			m_display.showEdgesOnce( m_cEdgesOnce.getState());
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_cFrame) {
			m_display.showFrame( m_cFrame.getState());
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_cGrid) {
			m_display.showGrid(m_cGrid.getState());
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_cPainters) {
			m_display.setEnabledPainters( m_cPainters.getState());
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_cZBuffer) {
			m_display.setEnabledZBuffer( m_cZBuffer.getState());
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_cFps) {
          // The fps flag is written straight into the display field. The sleep control is enabled
          // only while fps is on, and the label goes back to its configured text.
          m_display.m_bFpsEnabled= m_cFps.getState();

		  m_display.m_sleep.setEnabled( m_cFps.getState());

		  m_lFps.setText( PsConfig.getMessage("lFps"));

		  if( m_display.m_bFpsEnabled)
			m_display.start();
		  else
			m_display.stop();
		} else
		if( source == m_cSingle) {
			// Paint tag 2048 marks single selection mode.
			if( m_display.hasPaintTag(2048))
				return;
			// When the mode switches, the current geometry is selected again so that the selection
			// is reapplied under the new mode.
			m_display.setPaintTag( 2048, true);
			if( m_display.m_currentGeom != null)
				m_display.selectGeometry( m_display.m_currentGeom.getGeometry());
			m_display.update( m_display);
		} else
		if( source == m_cMultiple) {
			// Returns when single mode is already off, so a repeated event for the multiple
			// checkbox changes nothing.
			if( !m_display.hasPaintTag(2048))
				return;
			m_display.setPaintTag( 2048, false);
			if( m_display.m_currentGeom != null)
				m_display.selectGeometry( m_display.m_currentGeom.getGeometry());
		} else
        if( source == m_cImageFit) {
            // The fit mode is the choice position, in the order init adds the items: 0 center, 1
            // tesselate, 2 resize.
            m_display.setImageFitMode( m_cImageFit.getSelectedIndex());
            m_display.update( m_display.m_currentCamera);
        } else
        if( source == m_listVisible) {
            // For an AWT List the event item is the Integer index of the clicked row. The index
            // also addresses the container array, because update fills both lists in that array's
            // order.
            int index= ((Integer)event.getItem()).intValue();
            if( index < 0 || m_listVisible.getItemCount() <= index)
                return;
            PvGeometry geoms[]= m_display.getAllGeometryContainers();
			// An armed delete or duplicate mode takes precedence: the click is applied to that
			// geometry whether the row was selected or deselected, and visibility is left alone.
			if( m_deleteMode) {
				deleteGeom( geoms[ index].getGeometry());
				return;
			}
			if( m_duplicateMode) {
				duplicateGeom( geoms[ index].getGeometry());
				return;
			}
            switch( event.getStateChange()) {
            case ItemEvent.SELECTED:
				// Select geometry as current geom in case of single selection.
				if( m_display.hasPaintTag(2048)) {
					m_display.selectGeometry( geoms[index].getGeometry());
					m_display.update( m_display);
					return;
				}
				// Both the geometry and its container are made visible, since update reads the
				// container's flag when it syncs the list.
				geoms[index].getGeometry().setVisible( true);
				geoms[index].setVisible( true);
				m_display.update( this);
				break;
            case ItemEvent.DESELECTED:
				geoms[index].getGeometry().setVisible( false);
				geoms[index].setVisible( false);
				m_display.update( this);
				break;
            }
        } else
        if( source == m_listSelect) {
            // The select list is single-select; only SELECTED events act, and a deselection is
            // ignored.
            int index= ((Integer)event.getItem()).intValue();
            if( index < 0 || m_listSelect.getItemCount() <= index)
                return;
            PvGeometry geoms[]= m_display.getAllGeometryContainers();
			if( m_deleteMode) {
				deleteGeom( geoms[ index].getGeometry());
				return;
			}
			if( m_duplicateMode) {
				duplicateGeom( geoms[ index].getGeometry());
				return;
			}
            switch( event.getStateChange()) {
            case ItemEvent.SELECTED:
                m_display.selectGeometry( geoms[index].getGeometry());
				m_display.update(this);
                break;
            }
        }
	}

	/** Set parent display and add its color, size and sleep panels. */
	public void setParent( PsUpdateIf parent) {
		super.setParent( parent);
		// display is panel's parent viewer.
		m_display= (PvDisplay) parent;
		setTitle( m_display.getName());
		// Background and foreground color panels fill the two rows of the color grid; width and
		// height fill the size grid.
		m_pColor.add( m_display.m_backgroundColor.getInfoPanel());
		m_pColor.add( m_display.m_foregroundColor.getInfoPanel());
		m_pSize.  add( m_display.m_width.getInfoPanel());
		m_pSize.  add( m_display.m_height.getInfoPanel());
		if( m_pFps != null)
			m_pFps.add( m_display.m_sleep.getInfoPanel());
	}

    /**
     * Load specified image.
     * @param sImageName image URL or file name.
     * @return the loaded image object.
     */
    private Image loadImage( String sImageName) {

        // The image is loaded synchronously with this panel as component. On failure it warns and
        // returns null, leaving the display untouched.
        Image image= PsImage.getImage( sImageName);

        if( !PsImage.loadImage( this, image)) {
            PsDebug.warning("failed loading image = "+sImageName);
            return null;
        }
        // On success the image is installed and shown on the display; callers still store the file
        // name on the display separately.
        m_display.setBackgroundImage( image);
        m_display.showBackImage( true);
        return image;
    }

	/**
	* Update info panel after change of the display.
	*/
	public boolean update( Object event) {
		// Without a display, update warns and returns false; events other than the display itself
		// go to the superclass handler.
		if( m_display == null) {
			PsDebug.warning("missing display");
			return false;
		}
		if( event != m_display)
			return super.update( event);
		// Update viewer title if changed.
		String dispName	= m_display.getName();
		// The title is changed only when both names are non-null and differ.
		if( dispName != null
		 && getTitle() != null
		 && !dispName.equals( getTitle()))
			setTitle( dispName);
		// Update background image widgets if background image changed for viewer.
		if( m_cBackImage.getState() != m_display.isShowingBackImage()) {
			// The background widgets are rebuilt only when the checkbox disagrees with the
			// display; the file name is copied only when turning on.
			boolean state= m_display.isShowingBackImage();
			m_cBackImage.setState( state);
			if( state)
                m_tImage.setText( m_display.getBackgroundImageFile());
            m_cImageFit.setEnabled( state);
            if( m_bBrowse != null)
                m_bBrowse.setEnabled( state);
		    m_tImage.setEnabled( state);
		}
        // Update image fit mode if changed.
        if( m_cImageFit.getSelectedIndex() != m_display.getImageFitMode())
            m_cImageFit.select( m_display.getImageFitMode());
		// Update all check widgets to corresponding drawing modes.
		if( m_cAnimation.getState() != m_display.isEnabledAnimation())
			m_cAnimation.setState( m_display.isEnabledAnimation());
		if( m_cAxes.getState() != m_display.isShowingAxes())
			m_cAxes.setState( m_display.isShowingAxes());
		if( m_cBndbox.getState() != m_display.isShowingBndBox())
			m_cBndbox.setState( m_display.isShowingBndBox());
		if( m_cClearScreen.getState() != m_display.isEnabledClearScreen())
			m_cClearScreen.setState( m_display.isEnabledClearScreen());
		if( m_cDepthcue.getState() != m_display.isShowingDepthcue())
			m_cDepthcue.setState( m_display.isShowingDepthcue());
		if( m_cEdgeAura.getState() != m_display.isShowingEdgeAura())
			m_cEdgeAura.setState( m_display.isShowingEdgeAura());
		if( m_cEdgesOnce.getState() != m_display.isShowingEdgesOnce())
			m_cEdgesOnce.setState( m_display.isShowingEdgesOnce());
		if( m_cFrame.getState() != m_display.isShowingFrame())
			m_cFrame.setState( m_display.isShowingFrame());
		if( m_cGrid.getState() != m_display.isShowingGrid())
			m_cGrid.setState( m_display.isShowingGrid());
		if( m_cPainters.getState() != m_display. isEnabledPainters())
			m_cPainters.setState( m_display. isEnabledPainters());
		if( m_cZBuffer.getState() != m_display. isEnabledZBuffer())
			m_cZBuffer.setState( m_display. isEnabledZBuffer());
		// The fps checkbox is synced only when the fps panel exists.
		if( m_pFps != null && m_cFps.getState() != m_display.m_bFpsEnabled)
			m_cFps.setState( m_display.m_bFpsEnabled);
		// Retrieve geometries.
		PvGeometry geoms[]= m_display.getAllGeometryContainers();
		// Retrieve current geometry container.
		PgGeometryIf curGeom= m_display.getSelectedGeometry();
		// Configure selection mode.
		boolean singleSelect= m_display.hasPaintTag(2048);
		// The radio group follows paint tag 2048: single when the display has it, otherwise
		// multiple.
		if( singleSelect && m_gSelectionMode.getSelectedCheckbox() != m_cSingle)
			m_gSelectionMode.setSelectedCheckbox( m_cSingle);
		else
		if( !singleSelect && m_gSelectionMode.getSelectedCheckbox() == m_cSingle)
			m_gSelectionMode.setSelectedCheckbox( m_cMultiple);
		// Check whether geometry list needs update.
		int		i;
		// The lists count as current when their length matches the container count and every name
		// matches by position. For example, three containers and three rows with only the second
		// name changed still force a rebuild.
		boolean listUpToDate= true;
		int		size=0;
		int		count= m_listVisible.getItemCount();
		if( geoms   != null)
			size= geoms.length;
		if( count != size)
			listUpToDate= false;
		// If geometry list length equal, check whether any changed name.
		if( listUpToDate) {
			for( i=0; i<size; i++) {
				String name= m_listVisible.getItem( i);
				if( name == null || !name.equals( geoms[i].getGeometry().getName())) {
					listUpToDate= false;
					break;
				}
			}
		}
		// Update geometry list.
		if( !listUpToDate) {
			// Both lists are cleared and refilled together, so row i of either list always refers
			// to container i.
			if( count>0) {
				m_listVisible.removeAll();
				m_listSelect.removeAll();
			}
			for( i = 0; i < size; i++) {
				m_listVisible.add( geoms[i].getGeometry().getName());
				m_listSelect.add( geoms[i].getGeometry().getName());
			}
		}
		// Update list selection states per geometry.
		// This also updates the list view if entry got selected .
		for( i = 0; i < size; i++) {
			// Only rows whose selection differs from the container's visibility are changed.
			if( geoms[i].isVisible() != m_listVisible.isIndexSelected( i)) 
				if( geoms[i].isVisible())
					m_listVisible.select( i);
				else
					m_listVisible.deselect( i);
			// The current geometry is found by identity; in the single-select list, selecting a
			// row drops the previous selection.
			if( geoms[i].getGeometry() == curGeom)
				m_listSelect.select( i);
		}
		return true;
	}

	/** Perform Actions on GUI event.
	*/
	public void actionPerformed( ActionEvent event) {
		if( m_display == null)
			return;
		Object source= event.getSource();
		// Pressing Enter in the text field loads the trimmed name. On failure nothing else
		// changes; on success the display also records the file name.
		if( source == m_tImage) {
            m_fileName= m_tImage.getText();
            m_fileName= m_fileName.trim();
            if( loadImage( m_fileName) == null)
                return;
            m_display.setBackgroundImage( m_fileName);
            m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_bBrowse) {
            // When not running as an application, the text field content is used in place of a
            // file dialog.
            if( !PsConfig.isApplication()) {
                m_fileName= m_tImage.getText();
                m_fileName= m_fileName.trim();
            } else {
                // Prompt dialog for file name.
                PgFileDialog dialog= new PgFileDialog( PsConfig.getFrame(),
                                   PsConfig.getMessage("OpenImage"), 
                                   FileDialog.LOAD);

                // Get file name.
                if( m_dirName == null)
                    m_dirName= PsConfig.getCodeBase()+"images";
                // The first dialog opens in the code base's images folder; later dialogs reopen
                // the last chosen directory.
                dialog.setDirectory( m_dirName);
                dialog.setVisible( true);
                String fileName= dialog.getFile();
                // A cancelled dialog returns a null file, and nothing is loaded.
                if( fileName == null)
                    return;

                m_dirName=dialog.getDirectory();
                // The path is plain concatenation, e.g. directory "/data/img/" and file "sky.jpg"
                // give "/data/img/sky.jpg".
                m_fileName= m_dirName+fileName;
                m_fileName= m_fileName.trim();
                m_tImage.setText( m_fileName);
            }
            if( loadImage( m_fileName) == null)
                return;
            m_display.setBackgroundImage( m_fileName);
            m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_bCenter) {
			m_display.center();
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_bFit) {
			m_display.fit();
			m_display.update( m_display.m_currentCamera);
		} else
		if( source == m_bMerge) {
			// Merge keeps the first visible geometry in display order and absorbs each other
			// visible one into it, removing the absorbed ones. With A hidden and B and C visible,
			// C merges into B and is removed, while A stays.
			PgGeometryIf geoms[]= m_display.getGeometries();
			// Find the first geometry to keep.
			PgGeometryIf keep= null;
			int	i;
			for( i=0; i<geoms.length; i++) {
				if( geoms[i].isVisible()) {
					keep= geoms[i];
					break;
				}
			}
			// With no visible geometry there is nothing to keep, so the merge stops with a
			// warning.
			if( keep == null) {
				PsDebug.warning("missing visible geometry.");
				return;
			}
			// Merge geometries.
			for( i=0; i<geoms.length; i++)
				if( geoms[i].isVisible() && geoms[i] != keep) {
					keep.merge( geoms[i]);
					m_display.removeGeometry( geoms[i]);
				}
			// The merged geometry updates itself, becomes the current geometry, and the display
			// update refreshes the lists.
			keep.update( keep);
			m_display.selectGeometry( keep);
			m_display.update( m_display);
		} else
		if( source == m_bDuplicate) {
			// Pressing duplicate again disarms the mode. Arming saves the current background so it
			// can be restored, turns the button red and shows the click prompt.
			if( m_duplicateMode) {
				m_duplicateMode= false;
				m_bDuplicate.setBackground( m_duplicateColor);
				m_bDuplicate.setLabel( PsConfig.getMessage("bDuplicate"));
			} else {
				m_duplicateMode= true;
				m_duplicateColor= m_bDuplicate.getBackground();
				m_bDuplicate.setBackground( Color.red);
				m_bDuplicate.setLabel( PsConfig.getMessage("ClickGeom"));
			}
		} else
		if( source == m_bDelete) {
			// The delete button toggles its mode in the same way as duplicate, using its own saved
			// color.
			if( m_deleteMode) {
				m_deleteMode= false;
				m_bDelete.setBackground( m_deleteColor);
				m_bDelete.setLabel( PsConfig.getMessage("bDelete"));
			} else {
				m_deleteMode= true;
				m_deleteColor= m_bDelete.getBackground();
				m_bDelete.setBackground( Color.red);
				m_bDelete.setLabel( PsConfig.getMessage("ClickGeom"));
			}
		} else
		if( source == m_bReset) {
			// After the display resets, this panel is resynced directly from it before the redraw
			// is requested.
			m_display.init();
			update( m_display);
			m_display.update( m_display.m_currentCamera);
		}
	}

	/** Initialize Panel. */
	public void init() {
		// The title starts empty; setParent replaces it with the display name.
		super.init();
		setBorderType( PsPanel.BORDER_RAISED);
		addTitle("");
		// Fill colors.
		m_pColor= new Panel();
		// Both two-row grids stay empty until setParent adds the display's color and size panels.
		m_pColor.setLayout( new GridLayout(2,1));
		add( m_pColor);
		// Fill sizes.
		m_pSize= new Panel();
		m_pSize.setLayout( new GridLayout(2,1));
		add( m_pSize);

		PsPanel panel;

        /**
         * Creates panel for background images.
         */
		addLine( 1);
		panel= new PsPanel();
		// Background image block: show checkbox, label, fit choice, file label with load button,
		// and the name field. The controls start disabled until the checkbox turns them on.
		panel.setLayout( new GridLayout(3,2));
		panel.addTitle( PsConfig.getMessage("BackImage"));
		m_cBackImage= new Checkbox( PsConfig.getMessage("Show"));
		m_cBackImage.addItemListener(this);
		panel.add( m_cBackImage);
		panel.add( new Label( PsConfig.getMessage("Display")));
		m_cImageFit= new Choice();
		m_cImageFit.addItemListener( this);
		// The order of these items fixes the fit-mode indices passed to setImageFitMode.
		m_cImageFit.addItem( PsConfig.getMessage("cCenter"));
        m_cImageFit.addItem( PsConfig.getMessage("cTesselate"));
		m_cImageFit.addItem( PsConfig.getMessage("cResize"));
		m_cImageFit.setEnabled(false);
		panel.add( m_cImageFit);
		// Add label.
		Panel pImageFile= new Panel();
		pImageFile.setLayout( new GuiStackLayout(GuiStackLayout.HORIZONTAL,0));
		pImageFile.add( "WIDE*2", new Label( PsConfig.getMessage("ImageFile")));
		// Load button.
		m_bBrowse=new Button( PsConfig.getMessage("Load"));
		m_bBrowse.addActionListener( this);
		pImageFile.add( "FILL*1", m_bBrowse);
		m_bBrowse.setEnabled( false);
		panel.add( pImageFile);
		// Name of background image.
		m_tImage= new TextField();
		m_tImage.addActionListener(this);
        m_tImage.setEnabled( false);
		panel.add( m_tImage);
		add( panel);

        /* Creates panel for display details */
		addLine( 1);
		addSubTitle( PsConfig.getMessage("displayTitle"));
		panel= new PsPanel();
		// The display-flag checkboxes are laid out in a five-by-two grid.
		panel.setLayout( new GridLayout(5,2));
		add( panel);
		m_cAnimation= new Checkbox( PsConfig.getMessage("cAnimation"));
		m_cAnimation.addItemListener( this);
		panel.add( m_cAnimation);
 		m_cAxes= new Checkbox( PsConfig.getMessage("cAxes"));
		m_cAxes.addItemListener( this);
		panel.add( m_cAxes);
		m_cBndbox= new Checkbox( PsConfig.getMessage("cBndbox0"));
		m_cBndbox.addItemListener( this);
		panel.add( m_cBndbox);
		m_cDepthcue= new Checkbox( PsConfig.getMessage("cDepthcue"));
		m_cDepthcue.addItemListener( this);
		panel.add( m_cDepthcue);
		m_cFrame= new Checkbox( PsConfig.getMessage("cFrame"));
		m_cFrame.addItemListener( this);
		panel.add( m_cFrame);
		m_cGrid= new Checkbox( PsConfig.getMessage("cGrid"));
		m_cGrid.addItemListener( this);
		panel.add( m_cGrid);
		m_cPainters= new Checkbox( PsConfig.getMessage("cPainters"));
		m_cPainters.addItemListener( this);
		panel.add( m_cPainters);
		m_cEdgesOnce= new Checkbox( PsConfig.getMessage("cEdgesOnce"));
		m_cEdgesOnce.addItemListener( this);
		m_cEdgeAura= new Checkbox( PsConfig.getMessage("cEdgeAura"));
		m_cEdgeAura.addItemListener( this);
		panel.add( m_cEdgeAura);
		m_cClearScreen= new Checkbox( PsConfig.getMessage("cClearScreen"));
		m_cClearScreen.addItemListener( this);
		panel.add( m_cClearScreen);
		m_cZBuffer= new Checkbox( PsConfig.getMessage("cZBuffer")+" (beta)");
		m_cZBuffer.addItemListener( this);
		panel.add( m_cZBuffer);

        /* Creates panel containing sleep time and fps. */
		addLine( 1);
		// The fps panel holds the checkbox row here; setParent appends the display's sleep panel
		// as its second row.
		m_pFps= new PsPanel();
		m_pFps.setLayout( new GridLayout(2,1));
		Panel pFps2= new Panel();
		pFps2.setLayout( new GridLayout( 1,2));
		m_cFps= new Checkbox( PsConfig.getMessage("cFps"));
		m_cFps.addItemListener( this);
		m_cFps.setFont( PsConfig.getFont( PsConfig.FONT_HEADER2));
		// Fps display starts off, matching a display whose fps flag is still false.
		m_cFps.setState( false);
		pFps2.add( m_cFps);
		m_lFps= new Label( PsConfig.getMessage("lFps"));
		pFps2.add( m_lFps);
		m_pFps.add( pFps2);

        /* Creates geometry list for all geometries of the viewer. */
		addLine( 1);
		// The geometry block holds a header with the selection-mode radios and the two
		// side-by-side lists.
		panel= new PsPanel();
		panel.setInsetSize( 0);
		add( panel);
		PsPanel	pListHeader= new PsPanel();
		pListHeader.setInsetSize( 0);
		pListHeader.setLayout( new GridLayout(1,2));
		pListHeader.addSubTitle( PsConfig.getMessage("lGeometries"));
		Panel	pSelectionMode= new Panel();
		pSelectionMode.setLayout( new GridLayout(1,2));
		m_gSelectionMode= new CheckboxGroup();
		m_cSingle= new Checkbox( PsConfig.getMessage("cSingle"), m_gSelectionMode, false);
		m_cSingle.addItemListener( this);
		pSelectionMode.add(  m_cSingle);
		// Multiple selection is the initial radio choice; update switches it to single when the
		// display carries paint tag 2048.
		m_cMultiple= new Checkbox( PsConfig.getMessage("cMultiple"), m_gSelectionMode, true);
		m_cMultiple.addItemListener( this);
		pSelectionMode.add(  m_cMultiple);
		pListHeader.add( pSelectionMode);
		panel.add( pListHeader);
		Panel pLists= new Panel();
		pLists.setLayout( new GridLayout(1,2));
		Panel pSelect= new Panel();
		pSelect.setLayout( new BorderLayout());
		pSelect.add( "North", new Label( PsConfig.getMessage("lSel")));
		// The select list allows one row and the visibility list many; itemStateChanged relies on
		// this split.
		m_listSelect= new java.awt.List( 5, false);
		m_listSelect.addItemListener(this);
		pSelect.add( "Center", m_listSelect);
		pLists.add( pSelect);
		Panel pVisible= new Panel();
		pVisible.setLayout( new BorderLayout());
		pVisible.add( "North", new Label( PsConfig.getMessage("lVis")));
		m_listVisible= new java.awt.List( 5, true);
		m_listVisible.addItemListener(this);
		pVisible.add( "Center", m_listVisible);
		pLists.add( pVisible);
		panel.add( pLists);

        /* Creates geometry action buttons. */
		Panel pButtons= new Panel();
		pButtons.setLayout( new FlowLayout());
		add( pButtons);
		m_bMerge= new Button( PsConfig.getMessage("bMerge"));
		m_bMerge.addActionListener( this);
		pButtons.add( m_bMerge);
		m_bDuplicate= new Button( PsConfig.getMessage("bDuplicate"));
		m_bDuplicate.addActionListener( this);
		pButtons.add( m_bDuplicate);
		m_bDelete= new Button( PsConfig.getMessage("bDelete"));
		m_bDelete.addActionListener( this);
		pButtons.add( m_bDelete);

        /* Creates viewer action buttons. */
		pButtons= new Panel();
		pButtons.setLayout( new FlowLayout());
		add( pButtons);
		m_bCenter= new Button( PsConfig.getMessage("bCenter"));
		m_bCenter.addActionListener( this);
		pButtons.add( m_bCenter);
		m_bFit= new Button( PsConfig.getMessage("bFit"));
		m_bFit.addActionListener( this);
		pButtons.add( m_bFit);
		m_bReset= new Button(	PsConfig.getMessage("bReset"));
		m_bReset.addActionListener( this);
		pButtons.add( m_bReset);
}
}
