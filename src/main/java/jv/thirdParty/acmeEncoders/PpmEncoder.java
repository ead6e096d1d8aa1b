package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an image as binary PPM (P6) with 8 bit per channel.
 */
public class PpmEncoder extends ImageEncoder {
	/** Create encoder of given image writing into given stream. */
	public PpmEncoder(Image img, OutputStream out) {
		super(img, out);
	}
	protected void encodePixels(int width, int height, int[] rgb) throws IOException {
		m_out.write(("P6\n" + width + " " + height + "\n255\n").getBytes("US-ASCII"));
		byte[] row = new byte[3*width];
		for (int y=0; y<height; y++) {
			for (int x=0, k=0; x<width; x++) {
				int p = rgb[y*width+x];
				row[k++] = (byte)(p >> 16);
				row[k++] = (byte)(p >> 8);
				row[k++] = (byte)p;
			}
			m_out.write(row);
		}
	}
}
