/*
 * Line shape on Element. For width 1, bg goes in the sixth constructor argument with 1 as the
 * last; wider lines pass bg in the fifth with 0 and become a filled rectangle as thick as the
 * width, drawn by drawFill over the inner area. A thick line that is neither vertical nor
 * horizontal throws AppException 171.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ShapeItem extends Element
{
	
	public ShapeItem (int x1, int y1, int x2, int y2, Color bg, int width) throws AppException 
	{
		super(x1, y1, x2, y2, width == 1 ? null : bg, width == 1 ? bg : null, width == 1 ? 1 : 0);
		// thicker lines are drawn as filled rectangles; only vertical or horizontal lines are supported
		if (width > 1) 
		{
			if (x1 == x2) 
			{
				// Example: x1=x2=10, y1=30, y2=5, width 4 gives an origin y of 5 and a 4 by 25
				// rectangle.
				this.setOriginY(Math.min(y1, y2));
				this.setOuterWidth(width);
				this.setOuterHeight(Math.abs(y2 - y1));
			}   
			else if (y1 == y2) 
			{
				this.setOriginX(Math.min(x1, x2));
				this.setOuterWidth(Math.abs(x2 - x1));
				this.setOuterHeight(width);
			}   
			else 
			{
				throw new AppException(171, null, null);
			}   
		}   
	}   
	
	public final void drawFill (final Graphics g) 
	{
		g.fillRect(this.getInnerX(), this.getInnerY(), this.getInnerWidth(), this.getInnerHeight());
	}   
	
	public final void drawOutline (final Graphics g) 
	{
		g.drawLine(this.getInnerX(), this.getInnerY(), this.getInnerWidth(), this.getInnerHeight());
	}   
	
}
