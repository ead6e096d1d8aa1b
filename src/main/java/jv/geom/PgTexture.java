package jv.geom;

import java.awt.Component;
import java.awt.Image;

import jv.number.PuInteger;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsImage;

/**
* Texture image with name and the pixel rectangle [uMin,uMax]x[vMin,vMax]
* of the image which is mapped onto a geometry.
* @see PgTexture_IP
*/
public class PgTexture extends PsObject {
	/** Image of texture. */
	protected transient Image	m_image;
	/** File name or URL of texture image. */
	protected String		m_imageName;
	/** Pixel bounds of used image rectangle. */
	protected PuInteger	m_uMin, m_vMin, m_uMax, m_vMax;

	public PgTexture() {
		makeBounds();
		if (getClass() == PgTexture.class)
			init();
	}

	/** Create the bound numbers with this texture as parent. */
	private void makeBounds() {
		m_uMin = new PuInteger("uMin", this);
		m_vMin = new PuInteger("vMin", this);
		m_uMax = new PuInteger("uMax", this);
		m_vMax = new PuInteger("vMax", this);
	}

	/** Reset the image rectangle to the full image. */
	public void init() {
		super.init();
		int w = m_image==null ? 0 : Math.max(0, m_image.getWidth(null));
		int h = m_image==null ? 0 : Math.max(0, m_image.getHeight(null));
		initBound(m_uMin, w, 0);
		initBound(m_vMin, h, 0);
		initBound(m_uMax, w, w);
		initBound(m_vMax, h, h);
	}

	private static void initBound(PuInteger n, int max, int value) {
		n.setDefBounds(0, max, 1, 10);
		n.setDefValue(value);
		n.init();
	}

	/** Get texture image. */
	public Image getImage() {
		return m_image;
	}

	/** Set texture image, the image rectangle is reset to the full image. */
	public void setImage(Image image) {
		m_image = image;
		init();
	}

	/** Get file name or URL of texture image. */
	public String getImageName() {
		return m_imageName;
	}

	/** Set file name or URL of texture image, the image itself is loaded by loadImage. */
	public void setImageName(String name) {
		m_imageName = name;
	}

	/**
	* Load the image with the current image name and assign it to this texture.
	* @param comp	component used to observe loading, may be null.
	* @return loaded image, or null on failure.
	*/
	public Image loadImage(Component comp) {
		if (m_imageName == null) {
			PsDebug.warning("missing image name");
			return null;
		}
		Image img = PsImage.getImage(m_imageName);
		if (img == null || !PsImage.loadImage(comp, img)) {
			PsDebug.warning("failed loading image = "+m_imageName);
			return null;
		}
		setImage(img);
		return img;
	}

	/** Get first pixel column of used image rectangle. */
	public int getUMin() {
		return m_uMin.getValue();
	}

	/** Get first pixel row of used image rectangle. */
	public int getVMin() {
		return m_vMin.getValue();
	}

	/** Get width in pixels of used image rectangle. */
	public int getWidth() {
		return Math.max(0, m_uMax.getValue()-m_uMin.getValue());
	}

	/** Get height in pixels of used image rectangle. */
	public int getHeight() {
		return Math.max(0, m_vMax.getValue()-m_vMin.getValue());
	}

	/** Copy image, name and image rectangle of given texture, keeping name and parent. */
	public void copy(PgTexture tex) {
		if (tex == null || tex == this)
			return;
		m_image = tex.m_image;
		m_imageName = tex.m_imageName;
		copyBound(m_uMin, tex.m_uMin);
		copyBound(m_vMin, tex.m_vMin);
		copyBound(m_uMax, tex.m_uMax);
		copyBound(m_vMax, tex.m_vMax);
	}

	private static void copyBound(PuInteger to, PuInteger from) {
		to.setBounds(from.getMin(), from.getMax());
		to.setValue(from.getValue());
	}

	/** Clone texture with own bound numbers. */
	public Object clone() {
		PgTexture tex = (PgTexture)super.clone();
		if (tex == null)
			return null;
		tex.makeBounds();
		tex.copy(this);
		return tex;
	}
}
