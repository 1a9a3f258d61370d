package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangular drawing element with an optional fill and outline.
 */
public abstract class Element {
	
    /**
     * Set by setBounds; nothing in this class clears it, so once set, every paint clips to the
     * bounds.
     */
    private boolean dirty = false;
    private int boundsWidth;
    private int boundsHeight;
    private int boundsY;
    private int boundsX;
    private int outerWidth;
    private Color borderColor = null;
    private int repeatCount;
    private int outerHeight;
    /**
     * Pixel offset read by the inner getters. It is nonzero only while paintElement draws the
     * outlines.
     */
    private int inset = 0;
    private Color fillColor = null;
    private int originX;
    private int originY;
    
    /**
     * Constructs a new element instance.
     * 
     * @param originX x draw position.
     * @param originY y draw position.
     * @param outerWidth display width.
     * @param outerHeight display height.
     * @param fillColor fill color.
     * @param borderColor border stroke color.
     * @param repeatCount the border outline count.
     */
    public Element(int originX, int originY, int outerWidth, int outerHeight, Color fillColor, Color borderColor, int repeatCount) {
        this.originX = originX;
        this.originY = originY;
        this.outerWidth = outerWidth;
        this.outerHeight = outerHeight;
        // The clip bounds equal the outer rectangle until setBounds changes them.
        boundsX = originX;
        boundsY = originY;
        boundsWidth = outerWidth;
        boundsHeight = outerHeight;
       
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.repeatCount = repeatCount;
    }
    
    /**
     * Draw the primary element content. 
     * @param graphics the graphics object.
     */
    public void drawContent(Graphics graphics) {    
    }
    
    /**
     * Draw the primary element background.  
     * @param graphics the graphics object.
     */
    public abstract void drawFill(Graphics graphics);
    
    /**
     * Draw the primary element outline. 
     * @param graphics the graphics object.
     */
    public abstract void drawOutline(Graphics graphics);
    
    /**
     * returns the region bounds height.
     * @return the height.
     */
    public final int getBoundsHeight() {
        return boundsHeight;
    }
    
    /**
     * returns the region bounds width.
     * @return the width.
     */
    public final int getBoundsWidth() {
        return boundsWidth;
    }
    
    /**
     * returns the x origin of the current clipping zone.
     * @return the origin.
     */
    public final int getBoundsX() {
        return boundsX;
    }
    
    /**
     * returns the y origin of the current clipping zone.
     * @return the origin.
     */
    public final int getBoundsY() {
        return boundsY;
    }
    
    /**
     * @return the fillColor
     */
    public final Color getFill() {
        return fillColor;
    }
    
    /**
     * @return the borderColor
     */
    public final Color getBorder() {
        return borderColor;
    }
    
    /**
     * @return the innerHeight
     */
    public final int getInnerHeight() {
        // The inset applies on both sides: outer height 40 with inset 2 gives 36.
        return outerHeight - (inset+inset);
    }
    
    /**
     * @return the innerWidth
     */
    public final int getInnerWidth() {
        return outerWidth - (inset+inset);
    }
    
    /**
     * @return the innerX
     */
    public final int getInnerX() {
        return originX + inset;
    }
    
    /**
     * @return the innerY
     */
    public final int getInnerY() {
        return originY + inset;
    }
    
    /**
     * @return the dirty
     */
    public final boolean isDirty() {
        return dirty;
    }
    
    /**
     * Renders the element in the current drawing bounds.
     * @param graphics the graphics object.
     */
    public final void paintElement(Graphics graphics) {
        int clipX = 0;
        int clipY = 0;
        int clipWidth = 0;
        int clipHeight = 0;
        int previousColor;
        // A dirty element saves the caller's clip and draws inside its own bounds. The clip is
        // restored afterwards, so later elements are not clipped.
        if (isDirty()) {
            clipX = graphics.getClipX();
            clipY = graphics.getClipY();
            clipWidth = graphics.getClipWidth();
            clipHeight = graphics.getClipHeight();
            graphics.setClip(boundsX, boundsY, boundsWidth, boundsHeight);
        }
        previousColor = graphics.getColor();
        // The fill is drawn first, at inset 0, so outlines land on top of it.
        if (fillColor != null) {
            graphics.setColor(fillColor.getRgb());
            drawFill(graphics);
        }
        if (borderColor != null && repeatCount > 0) {
            graphics.setColor(borderColor.getRgb());
            // Each pass draws one pixel further in. Outer width 50 with repeatCount 3 gives
            // outlines at offsets 0, 1 and 2, with widths 50, 48 and 46.
            for (inset = 0; inset < repeatCount; inset++) {
                drawOutline(graphics);
            }
            // Reset so the inner getters report the outer rectangle again for content and repaint
            // calls.
            inset = 0;
        }
        // The caller's color is restored before drawContent, so content starts from it.
        graphics.setColor(previousColor);
        drawContent(graphics);
               
        if (isDirty()) {
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
    
    /**
     * Sets the dirty clipping zone bounds.
     * @param originX the x origin.
     * @param originY the y origin.
     * @param outerWidth the bounds width.
     * @param outerHeight the bounds height.
     */
    public final void setBounds(Integer originX, Integer originY, Integer outerWidth, Integer outerHeight) {
        
        // A null argument keeps the current value of that bound.
        if (originX != null) {
            boundsX = originX.intValue();
        }
        if (originY != null) {
            boundsY = originY.intValue();
        }
        if (outerWidth != null) {
            boundsWidth = outerWidth.intValue();
        }
        if (outerHeight != null) {
            boundsHeight = outerHeight.intValue();
        }
        dirty = true;
    }
    
    /**
     * @param fillColor the fillColor to set
     */
    public final void setFill(Color fillColor) {
        this.fillColor = fillColor;
    }
    
    /**
     * @param outerHeight the outerHeight to set
     */
    public final void setOuterHeight(int outerHeight) {
        this.outerHeight = outerHeight;
    }
    
    /**
     * @param outerWidth the outerWidth to set
     */
    public final void setOuterWidth(int outerWidth) {
        this.outerWidth = outerWidth;
    }
    
    /**
     * @param originX the originX to set
     */
    public final void setOriginX(int originX) {
        this.originX = originX;
    }
    
    /**
     * @param originY the originY to set
     */
    public final void setOriginY(int originY) {
        this.originY = originY;
    }
    
    /**
     * Triggered when the element becomes visible or invisible.
     * @param visibility true for visible state.
     */
    public void onVisibilityChanged(boolean visibility) {
    }
}
