package jv.objectGui;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.net.URL;

import jv.object.PsConfig;
import jv.object.PsDebug;

/**
 * Static helpers to load images and to access their pixels.
 */
public final class PsImage {
	private PsImage() {}

	/**
	 * Get an image from an URL (http:, ftp:, file:, jar:), a file, a file or URL relative to
	 * the code base, or a resource in the class path. The image may still be loading, see loadImage.
	 * @return image or null if not found.
	 */
	public static Image getImage(String name) {
		if (name == null || name.length() == 0)
			return null;
		Toolkit tk = Toolkit.getDefaultToolkit();
		try {
			if (isURL(name))
				return tk.getImage(new URL(name));
			if (new File(name).exists())
				return tk.getImage(name);
			String base = PsConfig.getCodeBase();
			if (base != null) {
				if (isURL(base))
					return tk.getImage(new URL(new URL(base), name));
				if (new File(base+name).exists())
					return tk.getImage(base+name);
			}
			URL res = PsImage.class.getResource(name.startsWith("/") ? name : "/"+name);
			if (res != null)
				return tk.getImage(res);
		} catch (Exception e) {
			PsDebug.warning("failed to open image = "+name+", "+e);
			return null;
		}
		PsDebug.warning("image not found = "+name);
		return null;
	}
	private static boolean isURL(String name) {
		return name.startsWith("http:") || name.startsWith("ftp:") || name.startsWith("file:") || name.startsWith("jar:");
	}
	/**
	 * Wait until the image is completely loaded.
	 * @param comp component used by the media tracker, may be null.
	 * @return true if the image was loaded without error.
	 */
	public static boolean loadImage(Component comp, Image image) {
		if (image == null)
			return false;
		MediaTracker tracker = new MediaTracker(comp != null ? comp : new Canvas());
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			return false;
		}
		return !tracker.isErrorID(0) && image.getWidth(null) >= 0;
	}
	/** Get the RGB pixels of the whole image, row by row, or null on failure. */
	public static int[] getPixels(Image image) {
		if (image == null || !loadImage(null, image))
			return null;
		return getPixels(image, 0, 0, image.getWidth(null), image.getHeight(null), null, 0, image.getWidth(null));
	}
	/**
	 * Get the RGB pixels of a rectangle of the image, see java.awt.image.PixelGrabber.
	 * @param pix array to fill, allocated if null or too short.
	 * @param off offset of the first pixel in pix.
	 * @param scansize distance of rows in pix.
	 * @return array of pixels, or null on failure.
	 */
	public static int[] getPixels(Image image, int x, int y, int w, int h, int[] pix, int off, int scansize) {
		if (image == null || w <= 0 || h <= 0)
			return null;
		if (pix == null || pix.length < off+(h-1)*scansize+w)
			pix = new int[off+(h-1)*scansize+w];
		PixelGrabber grabber = new PixelGrabber(image, x, y, w, h, pix, off, scansize);
		try {
			if (!grabber.grabPixels())
				return null;
		} catch (InterruptedException e) {
			return null;
		}
		return pix;
	}
}
