package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as GIF using the GIF writer of javax.imageio, which reduces
 * the colors to a palette of at most 256 entries if the image has more colors.
 * The rows are written in order, not interlaced.
 */
public class GifEncoder extends ImageEncoder {
	/** Create encoder of given image writing into given stream. */
	public GifEncoder(Image img, OutputStream out) {
		super(img, out);
	}
	protected void encodePixels(int width, int height, int[] rgb) throws IOException {
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		bi.setRGB(0, 0, width, height, rgb, 0, width);
		java.util.Iterator it = ImageIO.getImageWritersByFormatName("gif");
		if (!it.hasNext())
			throw new IOException("no GIF writer available");
		ImageWriter writer = (ImageWriter)it.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
		ImageOutputStream ios = ImageIO.createImageOutputStream(m_out);
		writer.setOutput(ios);
		writer.write(null, new IIOImage(bi, null, null), param);
		ios.flush();
		writer.dispose();
	}
}
