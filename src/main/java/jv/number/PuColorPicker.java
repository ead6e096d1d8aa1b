package jv.number;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.objectGui.GuiStackLayout;
import jv.vecmath.PiVector;

/** 
* The ColorPicker displays a widget consisting of a color wheel, a default color,
* the new color, the numerical values in the RGB space and the brightness.
*/
public class PuColorPicker extends PsPanel implements MouseListener, MouseMotionListener {

/* Interface Variables */

	// values of RGB as well as brightness as input/output fields.
	protected PuInteger	m_red;
	protected PuInteger	m_green;
	protected PuInteger	m_blue;
	protected PuInteger	m_bright;
	
	// selected and default colors as output fields.
	protected PsPanel	m_pNewColor;
	protected PsPanel	m_pDefColor;

	// color wheel as pick and output field.
	protected PsPanel	m_pWheel;
	protected int		m_wheelXPos					= 0;
	protected int		m_wheelYPos					= 0;
	protected int		m_wheelWidth				= 176;
	protected int		m_wheelHeight				= 176;
	
/* Attributes */
	// default and managed color.
	protected Color		m_defColor;
	protected Color		m_undimmedColor;

	// array of all pixel values of color wheel.
	protected PiVector	m_pix;				

	// Globals
	private static final int	m_preferredWidth	= 600;
	private static final int	m_preferredHeight	= 230;
	
	/**
	* Constructor. 
	* @param defColor default color to be set, white if null.
	*/
	public PuColorPicker(Color defColor) {
		setLayout(new GuiStackLayout(GuiStackLayout.HORIZONTAL));

		if(defColor == null) defColor = Color.white;
		m_defColor = defColor;
		
		// Build color wheel.
		m_pWheel = new PsPanel();
		m_pWheel.setBorderType(PsPanel.BORDER_SUNKEN);
		m_pWheel.setSize(m_wheelWidth, m_wheelHeight);
		m_pix = new PiVector(m_wheelWidth * m_wheelHeight);
		m_pWheel.setImage(getWheel(m_wheelWidth, m_wheelHeight, 255, m_pix.m_data));			
		m_pWheel.addMouseListener(this);
		m_pWheel.addMouseMotionListener(this);
		add(m_pWheel);
		
		// Add color reference fields.
		PsPanel pRefColor = new PsPanel();
		pRefColor.setLayout(new PsStackLayout(10));
		m_pDefColor = new PsPanel();
		m_pDefColor.addMouseListener(this);
		m_pDefColor.setLayout(null);
		m_pDefColor.setBorderType(PsPanel.BORDER_RAISED);
		m_pDefColor.setSize(40, 60);
		m_pDefColor.setBackground(m_defColor);
		pRefColor.add(m_pDefColor);

		m_pNewColor = new PsPanel();
		m_pNewColor.setLayout(null);
		m_pNewColor.setBorderType(PsPanel.BORDER_RAISED);
		m_pNewColor.setSize(40, 60);
		m_pNewColor.setBackground(m_defColor);
		pRefColor.add(m_pNewColor);
		add(pRefColor);

		// Add fields for the numerical selection of the color.
		PsPanel pRGB = new PsPanel();
		pRGB.setLayout(new PsStackLayout(3));
		pRGB.addTitle(PsConfig.getMessage("ColorPicker"));
		m_red = new PuInteger(PsConfig.getMessage("Red"), this);
		pRGB.add(m_red.getInfoPanel());
		m_green = new PuInteger(PsConfig.getMessage("Green"), this);
		pRGB.add(m_green.getInfoPanel());
		m_blue = new PuInteger(PsConfig.getMessage("Blue"), this);
		pRGB.add(m_blue.getInfoPanel());
		pRGB.addLine(1);
		m_bright = new PuInteger(PsConfig.getMessage("Brightness"), this);
		pRGB.add(m_bright.getInfoPanel());
		pRGB.addLine(1);
		add("Wide", pRGB);
		
		validate();
		
		// Initialize only if this class is not subclassed.
		if(getClass() == PuColorPicker.class) {
			init();	
		}
	}

	/**
	* Initialize the RGB and brightness fields from the default color
	* and select the default color.
	*/
	public void init() {
		super.init();

		// Take over default color.
		m_red.setDefBounds(0, 255, 1, 10);
		m_red.setDefValue(m_defColor.getRed());
		m_red.init();
		m_green.setDefBounds(0, 255, 1, 10);
		m_green.setDefValue(m_defColor.getGreen());
		m_green.init();
		m_blue.setDefBounds(0, 255, 1, 10);
		m_blue.setDefValue(m_defColor.getBlue());
		m_blue.init();
		m_bright.setDefBounds(0, 100, 1, 10);
		m_bright.setDefValue(100);
		m_bright.init();
		setColor(m_defColor);
	}

	/** 
	* Get preferred size.
	*/
	public Dimension getPreferredSize() {
		return new Dimension(m_preferredWidth, m_preferredHeight);
	}

	/**
	* Update panel.
	*/
	public boolean update(Object event) {
		if(event == m_red || event == m_green || event == m_blue) {
			Color color = new Color(m_red.getValue(), m_green.getValue(), m_blue.getValue());
			if(m_bright.getValue() != 100) {
				m_bright.setValue(100);
				m_undimmedColor = color;
				setDimmedColor(color, 100);
			} else {
				setColor(color);
			}
			return true;
		} else if(event == m_bright) {
			setDimmedColor(m_undimmedColor, m_bright.getValue());
			return true;
		} else {
			return super.update(event);
		}
	}

	/**
	* Get currently selected color.
	*/
	public Color getColor() {
		return m_pNewColor.getBackground();
	}

	/**
	* Set currently selected color.
	*/
	public void setColor(Color color) {
		m_undimmedColor = color;
		m_red.setValue(color.getRed());
		m_green.setValue(color.getGreen());
		m_blue.setValue(color.getBlue());
		m_pNewColor.setBackground(color);
		m_pNewColor.repaint();
		if(m_parent != null) m_parent.update(this);
	}

	/**
	* Get default color.
	*/
	public Color getDefColor() {
		return m_defColor;
	}

	/**
	* Set default color.
	*/
	public void setDefColor(Color color) {
		m_defColor = color;
	}

	/**
	* Set color with a dimmed brightness.
	* @param color <code>Color</code> color.
	* @param brightness <code>int</code> brightness in percent.
	*/
	protected void setDimmedColor(Color color, int brightness) {
		double factor = Math.sqrt((double) brightness / 100.);
		int r = (int) (color.getRed() * factor);
		int g = (int) (color.getGreen() * factor);
		int b = (int) (color.getBlue() * factor);
		m_pWheel.setImage(getWheel(m_wheelWidth, m_wheelHeight, (int) (255. * factor), m_pix.m_data));
		m_pWheel.repaint();
		m_red.setValue(r);
		m_green.setValue(g);
		m_blue.setValue(b);
		m_pNewColor.setBackground(new Color(r, g, b));
		m_pNewColor.repaint();
		if(m_parent != null) m_parent.update(this);
	}

	/**
	* Mouse event.
	*/
	public void mouseClicked(MouseEvent event) {
	}

	/**
	* Mouse event.
	*/
	public void mouseEntered(MouseEvent event) {
	}

	/**
	* Mouse event.
	*/
	public void mouseExited(MouseEvent event) {
	}

	/**
	* Mouse event.
	*/
	public void mousePressed(MouseEvent event) {
		Object source = event.getSource();
		if(source == m_pWheel) {
			Color color = colorAt(event.getX(), event.getY());
			setColor(color);
			// the wheel shows its colors dimmed, keep the undimmed one for brightness changes.
			double factor = Math.sqrt((double) m_bright.getValue() / 100.);
			m_undimmedColor = new Color((int) Math.min(Math.round(color.getRed() / factor), 255),
				(int) Math.min(Math.round(color.getGreen() / factor), 255), (int) Math.min(Math.round(color.getBlue() / factor), 255));
		} else if(source == m_pDefColor) {
			m_bright.setValue(100);
			m_undimmedColor = m_defColor;
			setDimmedColor(m_defColor, 100);
		}
	}

	/**
	* Mouse event.
	*/
	public void mouseReleased(MouseEvent event) {
	}

	/**
	* Mouse event.
	*/
	public void mouseDragged(MouseEvent event) {
		mousePressed(event);
	}

	/**
	* Mouse event.
	*/
	public void mouseMoved(MouseEvent event) {
	}

	/**
	* Get color of the wheel at the given position, clamped to the wheel.
	*/
	private Color colorAt(int x, int y) {
		if(m_pix == null || m_pix.getSize() == 0) {
			PsDebug.warning("missing or empty pixel array m_pix");
			return null;
		}
		if(x < 0) x = 0;
		if(x >= m_wheelWidth) x = m_wheelWidth - 1;
		if(y < 0) y = 0;
		if(y >= m_wheelHeight) y = m_wheelHeight - 1;
		int pos = x + y * m_wheelHeight;
		int argb = m_pix.getEntry(pos);
		return new Color(argb);
	}

	/**
	* Build an image for a Color wheel.
	* Return 'PsConfig.getFrame().createImage(MemoryImageSource)'
	* @param imgWidth <code>int</code> image width.
	* @param imgHeight <code>int</code> image height.
	* @param brightness <code>int</code> brightness in <code>[0...255]</code>
	* @param pixels <code>int[]</code> memory for wheels colors, allocated if null.
	*/
	public static Image getWheel(int imgWidth, int imgHeight, int brightness, int[] pixels) {
		// check input parameters.
		if(pixels == null)
			pixels = new int[imgWidth * imgHeight];
		final int ALPHA		= 0xFF000000;

		int center			= imgWidth / 2;
		int middle			= imgHeight / 2;
		int radius			= center;

		// define border/center colors.
		int	WHITE			= ALPHA | (255 << 16) | (255 << 8) | 255;
		int	LIGHT_GRAY		= ALPHA | (192 << 16) | (192 << 8) | 192;
		int	DARK_GRAY		= ALPHA | (85 << 16) | (85 << 8) | 85;
		int	BLACK			= ALPHA;

		// Look at each pixel.
		int pixCount= 0;
		int y = middle;
		for(int row = 0; row < imgHeight; row++) {
			int x = -center;
			for(int col = 0; col < imgWidth; col++) {
				int color;
				// Get hue and saturation of current position (x,y).
				if(radius == 0) {
					// circle of radius=0
					color = WHITE;
				} else {
					// compute radial distance and corresponding angle.
					int saturation	= (int) (256. * Math.sqrt(x * x + y * y) / radius);
					int hue			= (int) (255. * (Math.atan2(-y, -x) + Math.PI) / (2. * Math.PI));
					
					// pixels outside the wheel get a constant color per quadrant.
					if(saturation > 255) {
						if(x < 0 && y > 0) {
							color = WHITE;
						} else if(x > 0 && y > 0) {
							color = LIGHT_GRAY;
						} else if(x < 0 && y < 0) {
							color = DARK_GRAY;
						} else {
							color = BLACK;
						}
					} else {
						// pixel inside wheel: compute its color.
						Color colTmp= PdColor.hsv2rgb(hue, saturation, brightness);
						color = ALPHA | (colTmp.getRed() << 16) | (colTmp.getGreen() << 8) | colTmp.getBlue();
					}
				}			
				// Fill in the value in the pixel array.
				pixels[pixCount++] = color;
				x++;
			}
			y--;
		}
		return(PsConfig.getFrame().createImage(new MemoryImageSource(imgWidth, imgHeight, pixels, 0, imgWidth)));
	}
}
