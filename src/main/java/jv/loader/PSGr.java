package jv.loader;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.text.AttributedCharacterIterator;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * PostScript Graphics: a Graphics which records all drawing as Encapsulated PostScript.
 * The page has the size of the display, one pixel is one point, the y-axis is flipped.
 * After painting, toString() returns the document; appending "showpage" makes it a printable page.
 * With setZoom(z) the integer coordinates of all further calls are divided by z, which gives
 * sub-pixel resolution for a display painting with coordinates scaled by z.
 */
public class PSGr extends Graphics {
	/** Graphics whose font metrics are used, may be null. */
	protected Graphics		m_g;
	/** Title of document. */
	protected String		m_title;
	/** Size of page in points. */
	protected int			m_width, m_height;
	/** Divisor of all coordinates. */
	protected float			m_zoom		= 1.f;
	/** Translation of origin, in coordinates before zoom. */
	protected int			m_tx, m_ty;
	protected Color			m_color		= Color.black;
	protected Font			m_font		= new Font("SansSerif", Font.PLAIN, 12);
	/** Clip in untranslated coordinates, or null. */
	protected Shape			m_clip;
	/** Graphics which created the page and holds the PostScript state; this if root. */
	protected PSGr			m_root;
	/** Body of document, in root only. */
	protected StringBuilder	m_buf;
	/** Names of used PostScript fonts, in root only. */
	protected Set<String>	m_fonts;
	/** Graphics whose clip is active in the PostScript state, and current color and font there. */
	protected PSGr			m_owner;
	protected Color			m_psColor;
	protected String		m_psFont;
	private static final int	NONE	= Integer.MIN_VALUE;

	/**
	 * Create PostScript graphics of a page with given size.
	 * @param g		graphics used for font metrics, may be null
	 * @param title	title of document
	 */
	public PSGr(Graphics g, String title, int width, int height) {
		m_g			= g;
		m_title		= title == null ? "" : title;
		m_width		= width;
		m_height	= height;
		m_root		= this;
		m_buf		= new StringBuilder(1 << 16);
		m_fonts		= new TreeSet<String>();
		m_buf.append("gsave\n");
		if (g != null) {
			if (g.getFont() != null) m_font = g.getFont();
			if (g.getColor() != null) m_color = g.getColor();
		}
	}
	/** Set divisor of all following coordinates, for instance 1000 for high resolution painting. */
	public void setZoom(float zoom) {
		m_zoom = zoom > 0.f ? zoom : 1.f;
	}
	/** Get divisor of coordinates. */
	public float getZoom() { return m_zoom; }

	/** Return the complete EPS document of all painting so far. */
	public String toString() {
		StringBuilder sb = new StringBuilder(m_root.m_buf.length() + 2048);
		sb.append("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 ").append(m_width).append(' ').append(m_height)
			.append("\n%%Title: ").append(m_title.replace('\n', ' ')).append("\n%%Creator: JavaView PSGr\n%%CreationDate: ")
			.append(new Date()).append("\n%%LanguageLevel: 2\n%%Pages: 1\n%%EndComments\n%%BeginProlog\n")
			.append("/m /moveto load def /l /lineto load def /n /newpath load def /cp /closepath load def\n")
			.append("/s /stroke load def /f /eofill load def /c { 255 div 3 1 roll 255 div 3 1 roll 255 div 3 1 roll setrgbcolor } bind def\n")
			.append("/ea { 6 dict begin /a1 exch def /a0 exch def /ry exch def /rx exch def /cy exch def /cx exch def\n")
			.append(" matrix currentmatrix cx cy translate rx ry scale 0 0 1 a0 a1 arc setmatrix end } bind def\n")
			.append("/rr { 6 dict begin /ry exch def /rx exch def /h exch def /w exch def /y exch def /x exch def n\n")
			.append(" x w add rx sub y ry add rx ry 270 360 ea x w add rx sub y h add ry sub rx ry 0 90 ea\n")
			.append(" x rx add y h add ry sub rx ry 90 180 ea x rx add y ry add rx ry 180 270 ea cp end } bind def\n")
			.append("/rf { findfont dup length dict begin { 1 index /FID ne { def } { pop pop } ifelse } forall\n")
			.append(" /Encoding ISOLatin1Encoding def currentdict end definefont pop } bind def\n");
		for (String name : m_root.m_fonts)
			sb.append('/').append(name).append("-L /").append(name).append(" rf\n");
		sb.append("%%EndProlog\n%%Page: 1 1\n0 0 ").append(m_width).append(' ').append(m_height)
			.append(" rectclip 1 setlinewidth 1 setlinecap 1 setlinejoin 0 0 0 c\n")
			.append(m_root.m_buf).append("grestore\n%%Trailer\n");
		return sb.toString();
	}

	/** Append number rounded to 1/100. */
	private PSGr num(double v) {
		StringBuilder b = m_root.m_buf;
		long r = Math.round(v*100.);
		if (r < 0) { b.append('-'); r = -r; }
		b.append(r/100);
		int d = (int)(r%100);
		if (d != 0) {
			b.append('.').append(d/10);
			if (d%10 != 0) b.append(d%10);
		}
		b.append(' ');
		return this;
	}
	private PSGr str(String s) { m_root.m_buf.append(s); return this; }
	/** Page x of x, offset by half a pixel for strokes without zoom. */
	private double X(double x, boolean stroke) {
		return (x+m_tx)/m_zoom + (stroke && m_zoom == 1.f ? .5 : 0.);
	}
	private double Y(double y, boolean stroke) {
		return m_height - (y+m_ty)/m_zoom - (stroke && m_zoom == 1.f ? .5 : 0.);
	}
	/** Append point. */
	private PSGr pt(double x, double y, boolean stroke) { return num(X(x, stroke)).num(Y(y, stroke)); }

	/** Make clip, color and (if text) font of this graphics current in the PostScript state. */
	private void state(boolean text) {
		PSGr r = m_root;
		if (r.m_owner != this) {
			str("grestore gsave\n");
			r.m_psColor	= null;
			r.m_psFont	= null;
			r.m_owner	= this;
			if (m_clip != null) {
				PathIterator it = m_clip.getPathIterator(null);
				double[] p = new double[6];
				str("n ");
				for (; !it.isDone(); it.next()) {
					int t = it.currentSegment(p);	// quadratic segments are replaced by lines
					for (int i=(t == PathIterator.SEG_QUADTO ? 1 : 0); i<(t == PathIterator.SEG_CUBICTO ? 3 : t == PathIterator.SEG_QUADTO ? 2 : t == PathIterator.SEG_CLOSE ? 0 : 1); i++)
						num(p[2*i]/m_zoom).num(m_height-p[2*i+1]/m_zoom);
					str(t == PathIterator.SEG_MOVETO ? "m " : t == PathIterator.SEG_CLOSE ? "cp " : t == PathIterator.SEG_CUBICTO ? "curveto " : "l ");
				}
				str(it.getWindingRule() == PathIterator.WIND_EVEN_ODD ? "eoclip n\n" : "clip n\n");
			}
		}
		if (!m_color.equals(r.m_psColor)) {
			r.m_psColor = m_color;
			str(m_color.getRed() + " " + m_color.getGreen() + " " + m_color.getBlue() + " c\n");
		}
		if (text) {
			String name = psFont(m_font), key = name + m_font.getSize2D();
			if (!key.equals(r.m_psFont)) {
				r.m_psFont = key;
				r.m_fonts.add(name);
				str("/" + name + "-L findfont ").num(m_font.getSize2D()).str("scalefont setfont\n");
			}
		}
	}
	/** Name of the standard PostScript font closest to the given font. */
	private static String psFont(Font font) {
		String n = (font.getName() + " " + font.getFamily()).toLowerCase();
		int st = font.getStyle();
		if (n.contains("mono") || n.contains("courier") || n.contains("dialoginput"))
			return new String[] {"Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique"}[st & 3];
		if (n.contains("times") || (n.contains("serif") && !n.contains("sans")))
			return new String[] {"Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic"}[st & 3];
		return new String[] {"Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique"}[st & 3];
	}

	public Graphics create() {
		PSGr g = new PSGr(null, m_title, m_width, m_height);
		g.m_g = m_g; g.m_zoom = m_zoom; g.m_tx = m_tx; g.m_ty = m_ty;
		g.m_color = m_color; g.m_font = m_font; g.m_clip = m_clip;
		g.m_root = m_root; g.m_buf = null; g.m_fonts = null;
		return g;
	}
	public void dispose() {
		if (m_root.m_owner == this) m_root.m_owner = null;
	}
	public void translate(int x, int y) { m_tx += x; m_ty += y; }
	public Color getColor() { return m_color; }
	public void setColor(Color c) { if (c != null) m_color = c; }
	/** Only paint mode is possible in PostScript. */
	public void setPaintMode() {}
	/** XOR mode is not available in PostScript, painting continues in paint mode. */
	public void setXORMode(Color c) {}
	public Font getFont() { return m_font; }
	public void setFont(Font font) { if (font != null) m_font = font; }
	public FontMetrics getFontMetrics(Font f) {
		if (m_g != null) return m_g.getFontMetrics(f);
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(f);
	}
	public Rectangle getClipBounds() {
		if (m_clip == null) return null;
		Rectangle r = m_clip.getBounds();
		r.translate(-m_tx, -m_ty);
		return r;
	}
	public Shape getClip() {
		if (m_clip == null) return null;
		if (m_clip instanceof Rectangle) return getClipBounds();
		return AffineTransform.getTranslateInstance(-m_tx, -m_ty).createTransformedShape(m_clip);
	}
	public void clipRect(int x, int y, int width, int height) {
		Rectangle r = new Rectangle(x+m_tx, y+m_ty, width, height);
		if (m_clip == null) m_clip = r;
		else if (m_clip instanceof Rectangle) m_clip = r.intersection((Rectangle)m_clip);
		else { Area a = new Area(m_clip); a.intersect(new Area(r)); m_clip = a; }
		m_root.m_owner = null;
	}
	public void setClip(int x, int y, int width, int height) {
		m_clip = new Rectangle(x+m_tx, y+m_ty, width, height);
		m_root.m_owner = null;
	}
	public void setClip(Shape clip) {
		m_clip = clip == null ? null : clip instanceof Rectangle
			? new Rectangle(((Rectangle)clip).x+m_tx, ((Rectangle)clip).y+m_ty, ((Rectangle)clip).width, ((Rectangle)clip).height)
			: AffineTransform.getTranslateInstance(m_tx, m_ty).createTransformedShape(clip);
		m_root.m_owner = null;
	}
	/** Not possible on paper, does nothing. */
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {}

	public void drawLine(int x1, int y1, int x2, int y2) {
		state(false);
		str("n ").pt(x1, y1, true).str("m ").pt(x2, y2, true).str("l s\n");
	}
	public void fillRect(int x, int y, int width, int height) {
		if (width <= 0 || height <= 0) return;
		state(false);
		pt(x, y+height, false).num(width/m_zoom).num(height/m_zoom).str("rectfill\n");
	}
	public void drawRect(int x, int y, int width, int height) {
		if (width < 0 || height < 0) return;
		state(false);
		pt(x, y+height, true).num(width/m_zoom).num(height/m_zoom).str("rectstroke\n");
	}
	/** Fill with white, the color of paper. */
	public void clearRect(int x, int y, int width, int height) {
		Color c = m_color;
		m_color = Color.white;
		fillRect(x, y, width, height);
		m_color = c;
	}
	private void roundRect(int x, int y, int w, int h, int aw, int ah, boolean stroke) {
		if (w < 0 || h < 0) return;
		state(false);
		double rx = Math.max(.01, Math.min(w, Math.abs(aw))/2./m_zoom), ry = Math.max(.01, Math.min(h, Math.abs(ah))/2./m_zoom);
		pt(x, y+h, stroke).num(w/m_zoom).num(h/m_zoom).num(rx).num(ry).str(stroke ? "rr s\n" : "rr f\n");
	}
	public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		roundRect(x, y, w, h, arcWidth, arcHeight, true);
	}
	public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		roundRect(x, y, w, h, arcWidth, arcHeight, false);
	}
	/** Append arc of ellipse in given box, as pie if fill. */
	private void arc(int x, int y, int w, int h, int start, int angle, boolean stroke) {
		if (w < 0 || h < 0) return;
		state(false);
		if (angle < 0) { start += angle; angle = -angle; }
		if (angle > 360) angle = 360;
		str("n ");
		if (!stroke && angle < 360) pt(x+w/2., y+h/2., false).str("m ");
		pt(x+w/2., y+h/2., stroke).num(Math.max(.01, w/2./m_zoom)).num(Math.max(.01, h/2./m_zoom))
			.num(start).num(start+angle).str(stroke ? "ea s\n" : "ea cp f\n");
	}
	public void drawOval(int x, int y, int width, int height) { arc(x, y, width, height, 0, 360, true); }
	public void fillOval(int x, int y, int width, int height) { arc(x, y, width, height, 0, 360, false); }
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		arc(x, y, width, height, startAngle, arcAngle, true);
	}
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		arc(x, y, width, height, startAngle, arcAngle, false);
	}
	private void poly(int[] xs, int[] ys, int n, String end, boolean stroke) {
		if (n <= 0) return;
		state(false);
		str("n ").pt(xs[0], ys[0], stroke).str("m ");
		for (int i=1; i<n; i++)
			pt(xs[i], ys[i], stroke).str(i%8 == 0 ? "l\n" : "l ");
		str(end);
	}
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) { poly(xPoints, yPoints, nPoints, "s\n", true); }
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) { poly(xPoints, yPoints, nPoints, "cp s\n", true); }
	/** Fill with the even-odd rule like AWT. */
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) { poly(xPoints, yPoints, nPoints, "cp f\n", false); }

	public void drawString(String s, int x, int y) {
		if (s == null || s.length() == 0) return;
		state(true);
		StringBuilder b = m_root.m_buf;
		pt(x, y, false).str("m (");
		for (int i=0; i<s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '(' || ch == ')' || ch == '\\') b.append('\\').append(ch);
			else if (ch >= 32 && ch < 127) b.append(ch);
			else if (ch < 256) b.append('\\').append((char)('0'+(ch>>6))).append((char)('0'+((ch>>3)&7))).append((char)('0'+(ch&7)));
			else b.append('?');
		}
		str(") show\n");
	}
	public void drawString(AttributedCharacterIterator it, int x, int y) {
		StringBuilder sb = new StringBuilder();
		for (char ch = it.first(); ch != AttributedCharacterIterator.DONE; ch = it.next()) sb.append(ch);
		drawString(sb.toString(), x, y);
	}

	/**
	 * Draw part sx,sy,sw,sh of image (sw=-1: all) into box with corner dx,dy and size dw,dh
	 * (dw=NONE: image size, negative: mirrored), as PostScript colorimage.
	 * Transparent pixels are blended with bg or white.
	 */
	private boolean image(Image img, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh, Color bg) {
		if (img == null) return true;
		PixelGrabber pg = new PixelGrabber(img, sx, sy, sw, sh, true);
		try {
			if (!pg.grabPixels() || (pg.getStatus() & ImageObserver.ABORT) != 0) return false;
		} catch (InterruptedException e) {
			return false;
		}
		int iw = pg.getWidth(), ih = pg.getHeight();
		int[] pix = (int[])pg.getPixels();
		if (iw <= 0 || ih <= 0 || pix == null) return true;
		if (dw == NONE) { dw = iw; dh = ih; }
		if (dw == 0 || dh == 0) return true;
		if (bg != null) {
			Color c = m_color;
			m_color = bg;
			fillRect(Math.min(dx, dx+dw), Math.min(dy, dy+dh), Math.abs(dw), Math.abs(dh));
			m_color = c;
		}
		state(false);
		int back = bg == null ? 0xFFFFFF : bg.getRGB();
		str("gsave ").pt(dx, dy, false).str("translate ").num(dw/m_zoom).num(-dh/m_zoom).str("scale\n")
			.str(iw + " " + ih + " 8 [" + iw + " 0 0 " + ih + " 0 0] { currentfile " + 3*iw
				+ " string readhexstring pop } false 3 colorimage\n");
		StringBuilder b = m_root.m_buf;
		char[] hex = "0123456789abcdef".toCharArray();
		for (int i=0; i<pix.length; i++) {
			int p = pix[i], a = p >>> 24;
			for (int sh8=16; sh8>=0; sh8-=8) {
				int v = (p >> sh8) & 255;
				if (a != 255) v = (v*a + ((back >> sh8) & 255)*(255-a))/255;
				b.append(hex[v >> 4]).append(hex[v & 15]);
			}
			if (i%12 == 11 || i == pix.length-1) b.append('\n');
		}
		str("grestore\n");
		return true;
	}
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return image(img, x, y, NONE, NONE, 0, 0, -1, -1, null);
	}
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return image(img, x, y, NONE, NONE, 0, 0, -1, -1, bgcolor);
	}
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return image(img, x, y, width, height, 0, 0, -1, -1, null);
	}
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return image(img, x, y, width, height, 0, 0, -1, -1, bgcolor);
	}
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
							 int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
	}
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
							 int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		if (dx1 == dx2 || dy1 == dy2 || sx1 == sx2 || sy1 == sy2) return true;
		int t;
		if (sx2 < sx1) { t = sx1; sx1 = sx2; sx2 = t; t = dx1; dx1 = dx2; dx2 = t; }
		if (sy2 < sy1) { t = sy1; sy1 = sy2; sy2 = t; t = dy1; dy1 = dy2; dy2 = t; }
		return image(img, dx1, dy1, dx2-dx1, dy2-dy1, sx1, sy1, sx2-sx1, sy2-sy1, bgcolor);
	}
}
