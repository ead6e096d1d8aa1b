package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * Writes an image as GIF using the GIF writer of javax.imageio, which reduces
 * the colors to a palette of at most 256 entries if the image has more colors.
 */
public class GifEncoder extends ImageEncoder {
	/** Create encoder of given image writing into given stream. */
	public GifEncoder(Image img, OutputStream out) {
		super(img, out);
	}
	protected void encodePixels(int width, int height, int[] rgb) throws IOException {
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		bi.setRGB(0, 0, width, height, rgb, 0, width);
		if (!ImageIO.write(bi, "gif", m_out))
			throw new IOException("no GIF writer available");
	}
}
