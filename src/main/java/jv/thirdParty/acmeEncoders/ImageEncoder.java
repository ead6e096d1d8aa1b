package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Abstract base of image encoders which write a java.awt.Image into an OutputStream.
 * The pixels are grabbed as default RGB and handed to the subclass.
 */
public abstract class ImageEncoder {
	/** Image to encode. */
	protected Image			m_image;
	/** Destination stream, not closed by the encoder. */
	protected OutputStream	m_out;

	/** Create encoder of given image writing into given stream. */
	public ImageEncoder(Image img, OutputStream out) {
		m_image	= img;
		m_out	= out;
	}
	/** Grab the pixels of the image and write them to the stream. */
	public void encode() throws IOException {
		if (m_image == null || m_out == null)
			throw new IOException("missing image or output stream");
		PixelGrabber pg = new PixelGrabber(m_image, 0, 0, -1, -1, true);
		try {
			if (!pg.grabPixels() || (pg.getStatus() & java.awt.image.ImageObserver.ABORT) != 0)
				throw new IOException("could not grab pixels of image");
		} catch (InterruptedException e) {
			throw new IOException("interrupted while grabbing pixels");
		}
		int w = pg.getWidth(), h = pg.getHeight();
		if (w <= 0 || h <= 0)
			throw new IOException("image has no size");
		encodePixels(w, h, (int[])pg.getPixels());
		m_out.flush();
	}
	/**
	 * Write the pixels to m_out.
	 * @param rgb	pixels in default ARGB model, row by row from the top
	 */
	protected abstract void encodePixels(int width, int height, int[] rgb) throws IOException;
}
