/*
 * Draws a label's text inside a rectangular element, with optional font, one-pixel shadow and line
 * breaks on '\n'. When scalePercent is not 100, setText paints the whole element at the origin
 * into an offscreen image, shrinks it by bilinear sampling and caches it, and drawContent then
 * draws that image in place of the text. The fill colour doubles as the transparency key.
 * renderCache records it and clears the fill, and setText restores it before the next render.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LabelItem extends RectElement
{
	
	private String text;
	private Font font;
	private int alignment;
	/**
	 * 100 disables the cache; 0 must not reach scaleImage, which divides 10000 by it.
	 */
	private int scalePercent;
	private Color shadowColor; 
	private Image cachedImage;
	/**
	 * RGB of the fill with alpha stripped, set by renderCache.
	 */
	private int transparentColor;
	
	public LabelItem (int originX, int originY, int width, int height, 
			Color background, Color foreground, Color shadowColor, int repeatCount, String text, 
			int fontFace, int fontStyle, int fontSize, int scalePercent, int alignment) 
	{            
		super(originX, originY, width, height, background, foreground, repeatCount);
		this.shadowColor = shadowColor;
		this.font = Font.getFont(fontFace, fontStyle, fontSize);
		this.scalePercent = scalePercent;
		this.alignment = alignment;
		// Called last because it may render the cache, which needs the font, alignment and scale
		// already set.
		this.setText(text);
	}
	
	
	public final void drawContent (final Graphics g) 
	{
		int dx, dy;
		if ((this.alignment & Graphics.HCENTER) == Graphics.HCENTER)
		{
			dx = this.getInnerX() + this.getInnerWidth() / 2;
		}   
		else if ((this.alignment & Graphics.RIGHT) == Graphics.RIGHT)
		{
			dx = this.getInnerX() + this.getInnerWidth();
		}   
		else 
		{
			dx = this.getInnerX();
		}   
		if (this.cachedImage != null) 
		{
			// The cached image is anchored at the inner top or bottom only; the alignment is
			// passed through as the image anchor.
			if ((this.alignment & Graphics.BOTTOM) == Graphics.BOTTOM)
			{
				dy = this.getInnerY() + this.getInnerHeight();
			}   
			else 
			{
				dy = this.getInnerY();
			}   
			g.drawImage(this.cachedImage, dx, dy, this.alignment);
		}
		else if (this.text != null) 
		{
			// Saved so the caller's colour and font are restored after drawing.
			int cc = g.getColor();
			Font cf = g.getFont(), f = cf;
			if (this.font != null) 
			{
				g.setFont(this.font);
				f = this.font;
			}   
			// Baseline alignment offsets dy by the baseline position, and bottom alignment offsets
			// it by one font height, so the first line's top lands at the inner top.
			if ((this.alignment & Graphics.BASELINE) == Graphics.BASELINE)
			{
				dy = this.getInnerY() + f.getBaselinePosition();
			}   
			else if ((this.alignment & Graphics.BOTTOM) == Graphics.BOTTOM)
			{
				dy = this.getInnerY() + f.getHeight();
			}   
			else 
			{
				dy = this.getInnerY();
			}   
			// shadow is drawn one pixel down and to the right
			if (this.shadowColor != null) 
			{
				this.drawText(g, dx + 1, dy + 1, f, this.shadowColor);
			}   
			// The border colour is the text colour; null gives black in drawText.
			this.drawText(g, dx, dy, f, this.getBorder());
			g.setColor(cc);
			g.setFont(cf);
		}   
	}   
	
	
	private final void drawText (final Graphics g, final int origX, int origY, final Font f, final Color color) 
	{
		if (color == null) 
		{
			g.setColor(0);
		}   
		else 
		{
			g.setColor(color.getRgb());
		}   
		// d1 is the next newline and d2 the start of the current line.
		int d1 = this.text.indexOf('\n'), d2 = 0;
		if (d1 == -1)
			g.drawString(this.text, origX, origY, this.alignment);
		// draw each line separately
		else 
		{
			while (true) 
			{
				// For "ab\ncd": d1=2, so "ab" is drawn from 0 with length 2; then d2=3, the next
				// search gives -1, and "cd" is drawn after the loop one font height lower.
				g.drawSubstring(this.text, d2, d1 - d2, origX, origY, this.alignment);
				d2 = d1 + 1;
				origY += f.getHeight();
				if ((d1 = this.text.indexOf('\n', d2)) == -1) 
				{
					break;
				}   
			}   
			g.drawSubstring(this.text, d2, this.text.length() - d2, origX, origY, this.alignment);
		}   
	}   
	
	public final String getText () 
	{
		return this.text;
	}   
	
	private final Image scaleImage (final Image img) 
	{
		// inc is the source step per output pixel in hundredths. At 50 percent, inc=200; with
		// ow=100, cw starts at 50 and shrinks to 49, because 49*200/100=98 is below 99.
		int inc = 10000 / this.scalePercent, ow = this.getInnerWidth(), oh = this.getInnerHeight(), 
		cw = ow * this.scalePercent / 100, ch = oh * this.scalePercent / 100, di = 0;
		// keep the sampled neighbours inside the source image
		while (cw * inc / 100 >= ow - 1)
		{
			--cw;
		}   
		while (ch * inc / 100 >= oh - 1)
		{
			--ch;
		}   
		
		int[] it = new int[ow * oh], ot = new int[cw * ch];
		// Reads the whole offscreen image with scan length ow.
		img.getRGB(it, 0, ow, 0, 0, ow, oh);
		for (int y = 0; y < ch; ++y) 
		{
			for (int x = 0; x < cw; ++x) 
			{
				ot[di++] = this.sampleColor(it, ow, x * inc, y * inc);
			}   
		}   
		
		// processAlpha is true so the zero-alpha key pixels stay transparent.
		return Image.createRGBImage(ot, cw, ch, true);
	}   
	
	// bilinear interpolation; coordinates are given in hundredths of a pixel
	private final int sampleColor (final int[] colors, final int w, final int x, final int y) 
	{
		// c1..c4 are the top-left, top-right, bottom-right and bottom-left neighbours of the
		// sample point.
		int sx = x / 100, sy = y / 100, c1 = colors[sx + sy * w], c2 = colors[sx + 1 + sy * w], 
		c3 = colors[sx + 1 + (sy + 1) * w], c4 = colors[sx + (sy + 1) * w];
		if (c1 == c2 && c1 == c3 && c1 == c4) 
		{
			// A uniform patch of the key colour comes back with zero alpha, which makes it
			// transparent; any other uniform patch is returned as it is.
			if ((c1 & 0x00FFFFFF) == this.transparentColor)
			{
				return this.transparentColor;
			}
			else 
			{
				return c1;
			}   
		}   
		
		// rx and ry are the offsets within the pixel, from 0 to 99, and the four weights sum to
		// 10000. With rx=25 and ry=0, red = (7500*R1 + 2500*R2)/10000.
		int rx = x - sx * 100, ry = y - sy * 100, a = 100 - rx, b = 100 - ry, r = 
			(a * b * ((c1 >> 16) & 0xFF) + rx * b * ((c2 >> 16) & 0xFF) + 
			rx * ry * ((c3 >> 16) & 0xFF) + a * ry * ((c4 >> 16) & 0xFF)) / 10000, 
			g = (a * b * ((c1 >> 8) & 0xFF) + rx * b * ((c2 >> 8) & 0xFF) + 
			rx * ry * ((c3 >> 8) & 0xFF) + a * ry * ((c4 >> 8) & 0xFF)) / 10000, 
			bb = (a * b * (c1 & 0xFF) + rx * b * (c2 & 0xFF) + 
			rx * ry * (c3 & 0xFF) + a * ry * (c4 & 0xFF)) / 10000;
		// Blended pixels are always fully opaque.
		return 0xFF000000 | (r << 16) | (g << 8) | bb;
	}   
	
	// renders the element at the origin into an offscreen image and scales it
	private final void renderCache () 
	{
		Image loImg = Image.createImage(this.getInnerWidth(), this.getInnerHeight());
		Graphics g = loImg.getGraphics();
		this.transparentColor = this.getFill().getRgb() & 0x00FFFFFF;
		int tx = this.getInnerX(), ty = this.getInnerY();
		// Drawing at origin 0 puts the element at the image's top-left; the saved position is put
		// back afterwards.
		this.setOriginX(0);
		this.setOriginY(0);
		
		this.paintElement(g);
		this.setOriginX(tx);
		this.setOriginY(ty);
		this.cachedImage = this.scaleImage(loImg);
		// The fill is cleared after its colour was saved in transparentColor; setText restores it.
		this.setFill(null);
	}   
	
	public final void setText (final String text) 
	{
		this.text = text;
		if (this.scalePercent != 100) 
		{
			// the last cache render took the fill away; give it back for the next one
			if (this.cachedImage != null)
			{
				this.setFill(new Color(this.transparentColor));
			}   
			this.cachedImage = null;
			// Null text leaves no cache, so drawContent draws nothing.
			if (text != null) 
			{
				this.renderCache();
			}   
		}   
	}   
	
}
