package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Implements a rectangle shape.
 */
public class RectElement extends Element {
   
    /**
     * Constructs a new rectangle instance.
     * 
     * @param originX x draw position.
     * @param originY y draw position.
     * @param outerWidth display width.
     * @param outerHeight display height.
     * @param fillColor fill color.
     * @param strokeColor border stroke color.
     * @param repeatCount the border outline count.
     */
    public RectElement(int originX, int originY, int outerWidth, int outerHeight, Color fillColor, Color strokeColor, int repeatCount) {
        super(originX, originY, outerWidth, outerHeight, fillColor, strokeColor, repeatCount);
    }
    
    /**
     * @see Element#drawFill(Graphics) 
     */
    public final void drawFill(Graphics graphics) {
        graphics.fillRect(getInnerX(), getInnerY(), getInnerWidth(), getInnerHeight());
    }
    
    /**
     * @see Element#drawOutline(Graphics) 
     */
    public final void drawOutline(Graphics graphics) {
        graphics.drawRect(getInnerX(), getInnerY(), getInnerWidth(), getInnerHeight());
    }
    
}
