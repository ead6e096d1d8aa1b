package jv.geom;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jv.number.PdArray_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * This class represents the inspector panel for PgVectorField instances.
 *
 */
public class PgVectorField_IP extends PsPanel implements TextListener {
  // references
  protected PgVectorField m_vectorField; // Current vector field object.
  
  // GUI elements
  protected TextField m_tNumVectors; // Textfield for number of vectors.
  protected Panel m_pNumVectors;	// Panel around number of vectors.

 // Other fields
  protected PdArray_IP m_vertexPanel;
  protected int m_visibleVectors= 5;
  protected int m_visibleDim= 3;
  protected static String[] m_header= new String[] {"X", "Y", "Z", "W"};
  /**
   * This is false while the panel writes the text field itself, so textValueChanged() ignores
   * those changes.
   */
  protected boolean m_bInteractive= true; // Temporarily must be set to 'false', but set to 'true' for normal working.

/**
 * Constructor for PgVectorField_IP.
 */
public PgVectorField_IP() {
  if( this.getClass() == PgVectorField_IP.class) {
    init();
  }
}
/**
 * Set current parent - here a PgVectorField.
 */
@Override
public void setParent( PsUpdateIf parent) {
  super.setParent( parent);
  // The parent must be a PgVectorField, or the cast fails.
  m_vectorField= (PgVectorField)parent;
}
/**
 * Update current vector field object.
 */
@Override
public boolean update( Object event) {
  if( m_vectorField == null) {
    PsDebug.warning("missing pointSet");
    return true;
  }
  if( event == m_vectorField) {
    setTitle( PsConfig.getMessage("InspectorOf") + m_vectorField.getName());
    // Guards the programmatic setText() so it does not resize the field again.
    m_bInteractive= false;
    m_tNumVectors.setText(Integer.toString(m_vectorField.getNumVectors()));
    m_bInteractive= true;
    // Show limited number of vectors.
    m_vertexPanel.setVector( m_vectorField.getVectors(), m_header, m_vectorField.getNumVectors(), m_vectorField.getDimOfVertices());
    return true;
  } else if( event == m_vertexPanel) {
    // Edits in the array panel are passed to the field with this panel as event.
    m_vectorField.update( this);
    return true;
  }
  return super.update( event);
}
/**
 * Initialize this PgVectorField_IP. This method is called automatically by the constructor.
 */
@Override
public void init(){
  super.init();
  setBorderType( BORDER_RAISED);
  addTitle("");
  Container panel= new Panel();
  panel.setLayout( new GridLayout( 1,2));
  add( panel);
  panel.add( new Label( PsConfig.getMessage("lNumVectors")));
  m_tNumVectors= new TextField("0", 7);
  m_tNumVectors.addTextListener( this); // Set text change listener.
  panel.add( m_tNumVectors);
  m_vertexPanel= new PdArray_IP( m_visibleVectors, m_visibleDim);
  m_vertexPanel.setParent( this);
  add( m_vertexPanel);
}
/**
 * Process newly obtained number of vectors.
 */
public void textValueChanged( TextEvent te) {
  if( !m_bInteractive)
    return;
  if( te.getSource() == m_tNumVectors) {
    try {
      int num= Integer.parseInt( m_tNumVectors.getText());
      // Resizes only on a real change, but observers are notified either way.
      if( num != m_vectorField.getNumVectors()) {
        m_vectorField.setNumVectors( num);
        m_vertexPanel.setVector( m_vectorField.getVectors(), m_header, num, m_vectorField.getDimOfVertices());
      }
      // Update observers up the hierarchy.
      m_vectorField.update( this);
    } catch( java.lang.NumberFormatException ex) {
      // Text that is not an integer leaves the field unchanged.
      PsDebug.warning("wrong format = "+m_tNumVectors.getText(), this);
    }
  }
}
}
