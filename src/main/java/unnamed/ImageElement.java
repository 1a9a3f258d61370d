package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Adds the ability to draw an image within an element bounds.
 */
public class ImageElement extends RectElement {
    private int drawX;
    private Image image;
    private int drawY;
    private int alignFlags;
    
    /**
     * Updates the image attributes.
     * @param originX x draw position.
     * @param originY y draw position.
     * @param outerWidth display width.
     * @param outerHeight display height.
     * @param fillColor fill color.
     * @param borderColor border stroke color.
     * @param repeatCount the border outline count.
     * @param image the image reference.
     * @param alignFlags the content alignment flags.
     */
    public ImageElement(int originX, int originY, int outerWidth, int outerHeight, Color fillColor, Color borderColor, int repeatCount, Image image, int alignFlags) {
        super(originX, originY, outerWidth, outerHeight, fillColor, borderColor, repeatCount);
        this.image =  image;
        this.alignFlags = alignFlags;
        
        // The anchor point is fixed here from the constructor arguments; setOriginX and the other
        // setters do not move it. VCENTER is checked first and wins over BOTTOM. Origin y 10 and
        // height 40 with VCENTER give 30.
        if ((alignFlags&Graphics.VCENTER) == Graphics.VCENTER) {
            drawY = originY + outerHeight/2;
            
        } else if ((alignFlags&Graphics.BOTTOM) == Graphics.BOTTOM) {
            drawY = originY + outerHeight;
            
        } else {
            drawY = originY;
        }
        
        // HCENTER wins over RIGHT; with neither flag set, the left edge is used.
        if ((alignFlags&Graphics.HCENTER) == Graphics.HCENTER) {
            drawX = originX + outerWidth/2;
            
        } else if ((alignFlags&Graphics.RIGHT) == Graphics.RIGHT) {
            drawX = originX + outerWidth;
            
        } else {
            drawX = originX;
        }
    }
    
    /** 
     * @see Element#drawContent(Graphics) 
     */
    public final void drawContent(Graphics graphics) {
        if (image != null) {
            // alignFlags serves as the drawImage anchor, matching the point computed in the
            // constructor.
            graphics.drawImage(image, drawX, drawY, alignFlags);
        }
    }
    
    /**
     * @param image the image to set
     */
    public final void setImage(Image image) {
        this.image = image;
    }
}
