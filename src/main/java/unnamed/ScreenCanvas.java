package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements a display object with support for custom graphics and
 * animation support. 
 */
public class ScreenCanvas extends Canvas implements CommandListener, DialogConfig {
    private Integer submitId;
    private Displayable parentDisplay;
    private AppContext context;
    private boolean visible;
    private Hashtable namedItems;
    private Integer resultId;
    private String requestUrl;
    private Integer backId;
    /**
     * Elements paint in insertion order, so later ones draw over earlier ones.
     */
    private Vector elementList = new Vector();
   
    /**
     * Constructs a new empty canvas object.
     * @param context the application instance.
     * @param previous the previous screen.
     * @param colorValue the background color.
     */
    public ScreenCanvas(AppContext context, Displayable previous, Color colorValue) {
        // Without a previous screen, the display current at construction becomes the parent.
        parentDisplay = (previous == null && context != null)?(context.getDisplay().getCurrent()):(previous);
        
        this.context = context;
        // The background rectangle is added first so every later element paints over it.
        if (colorValue != null) {
            addRectangle(0, 0, getWidth(), getHeight(), colorValue, null, 0);
        }
        // Commands are handled only when a context exists to receive them.
        if (context != null) {
            setCommandListener(this);
        }
    }
    
    /**
     * Adds an animated image element to the canvas.
     * 
     * @param startFrame the first frame id.
     * @param lastFrame the last frame id.
     * @param periodMs interval time in milliseconds.
     * @param originX x draw position.
     * @param originY y draw position.
     * @param outerWidth display width.
     * @param outerHeight display height.
     * @param fillColor fill color.
     * @param strokeColor border stroke color.
     * @param repeatCount the border outline count.
     * @param alignFlags the content alignment flags.
     * @return the new element instance;
     */
    public final AnimatedImage addAnimated(int startFrame, int lastFrame, int periodMs, int originX, int originY, int outerWidth, int outerHeight, Color fillColor, Color strokeColor, int repeatCount, int alignFlags) {
        // The element is not registered by name here; callers use setItem for that.
        AnimatedImage animatedImage = new AnimatedImage(context, this, startFrame, lastFrame, periodMs, originX, originY, outerWidth, outerHeight, fillColor, strokeColor, repeatCount, alignFlags);
        addElement(animatedImage);
        return animatedImage;
    }
    
    /**
     * Adds a text message element to the canvas.
     * 
     * @param originX x draw position.
     * @param originY y draw position.
     * @param outerWidth display width.
     * @param outerHeight display height.
     * @param fillColor fill color.
     * @param strokeColor border stroke color.
     * @param shadowColor the text shadow color.
     * @param repeatCount the border outline count.
     * @param text the message string content.
     * @param fontFace the font face.
     * @param fontStyle the font style.
     * @param fontSize the font size.
     * @param scale the scale in percent.
     * @param alignFlags the content alignment flags.
     * @return the new label instance.
     */
    public final LabelItem addText(int originX, int originY, int outerWidth, int outerHeight, Color fillColor, Color strokeColor, Color shadowColor, int repeatCount, String text, int fontFace, int fontStyle, int fontSize, int scale, int alignFlags) {
        LabelItem label = new LabelItem(originX, originY, outerWidth, outerHeight, fillColor, strokeColor, shadowColor, repeatCount, text, fontFace, fontStyle, fontSize, scale, alignFlags);
        addElement(label);
        return label;
    }
    
    /**
     * Adds a line to the canvas.
     * 
     * @param originX x draw position.
     * @param originY y draw position.
     * @param endX the x end coordinate.
     * @param endY the y end coordinate.
     * @param color the line color.
     * @param thickness the line thickness.
     */
    public final void addLine(int originX, int originY, int endX, int endY, Color color, int thickness) {
        try {
            // An AppException is rethrown unchecked, with a message formatted by the context.
            addElement(new ShapeItem(originX, originY, endX, endY, color, thickness));
        } catch (AppException exception) {
            throw new RuntimeException(context.formatError(exception));
        }
    }
    
    /**
     * Stores the named object in the named items collection.
     * @param name the object identifier.
     * @param item the object instance.
     */
    public final void setItem(String name, Object item) {
        getItems().put(name, item);
    }
    
    /**
     * Adds an image element to the canvas.
     * 
     * @param originX x draw position.
     * @param originY y draw position.
     * @param width display width.
     * @param height display height.
     * @param fillColor fill color.
     * @param strokeColor border stroke color.
     * @param repeatCount the border outline count.
     * @param image the image instance.
     * @param alignFlags the content alignment flags.
     * @return the new element instance.
     */
    public final ImageElement addImage(int originX, int originY, int width, int height, Color fillColor, Color strokeColor, int repeatCount, Image image, int alignFlags) {
        ImageElement imageElement = new ImageElement(originX, originY, width, height, fillColor, strokeColor, repeatCount, image, alignFlags);
        addElement(imageElement);
        return imageElement;
    }
    
    /**
     * Adds a basic shape element to the canvas.
     * 
     * @param originX x draw position.
     * @param originY y draw position.
     * @param width display width.
     * @param height display height.
     * @param fillColor fill color.
     * @param strokeColor border stroke color.
     * @param repeatCount the border outline count.
     */
    public final void addRectangle(int originX, int originY, int width, int height, Color fillColor, Color strokeColor, int repeatCount) {
        RectElement rect = new RectElement(originX, originY, width, height, fillColor, strokeColor, repeatCount);
        addElement(rect);
    }
    
    /**
     * Inserts a new element to the canvas for later rendering.
     * @param element the Element instance.
     */
    private final void addElement(Element element) {
        elementList.addElement(element);
    }
    
    /**
     * Handles command processing based on the last command selected.
     * @param command the command instance.
     * @param displayable the current active display.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Commands are ignored unless the canvas is visible or the event came from this canvas.
        if (!visible && !equals(displayable)) {
            return;
        }
        // Commands that are not IdCommand map to -1 and reach the default branch.
        int commandId = (command instanceof IdCommand)?(((IdCommand)command).getCommandId()):(-1);
        
        try {
            // Ids 1, 2, 3 and 5 fire the submit event, and 0 and 6 the back event, each with this
            // canvas as the only argument. Other ids go to context.commandAction.
            switch (commandId) {
                case 1:
                case 2:
                case 3:
                case 5:
                    context.handleEvent(submitId.intValue(), new Object[] { this });
                break;    
                
                case 0:
                case 6:
                    context.handleEvent(backId.intValue(), new Object[] { this });
                break;    
                
                    default:        context.commandAction(command, displayable);

            }
            
        } catch (Throwable exception) {
            // Any Throwable from handling, including one from an unset submit or back id, goes to
            // showError instead of propagating.
            context.showError(exception, null);
        }
    }
    
    /**
     * Returns the named item table. 
     * @return the table.
     */
    private final Hashtable getItems() {
        // Created on first use.
        if (namedItems == null) {
            namedItems = new Hashtable();
        }
        return namedItems;
    }
    
    /**
     * Retrieves the named text from the named items table.
     * @param name the object identifier.
     * @return the stored string content.
     */
    public final String getText(String name) {
        Object item = getItems().get(name);
        // Labels return their text, other items their toString, and an unknown name an empty
        // string.
        return (item instanceof LabelItem)?(((LabelItem)item).getText()):(((item==null)?(""):(item.toString())));  
    }
    
    /**
     * Mark all elements as invisible when the canvas is hidden.
     */
    public final void hideNotify() {
        super.hideNotify();
        // Elements are told of the change, so animations stop while the canvas is hidden.
        applyVisibility(false);
    }
    
    /**
     * Draw all elements to the graphics object.
     * @param graphics the graphics object.
     */
    public final void paint(Graphics graphics) {
        Enumeration elements = elementList.elements();
        while (elements.hasMoreElements()) {
            ((Element)elements.nextElement()).paintElement(graphics);
        }
    }
    
    /**
     * Sets the submit command id.
     * @param value the command id.
     */
    public final void setSubmitId(Integer value) {
        submitId = value;
    }
    
    /**
     * Sets the result command id.
     * @param value the command id.
     */
    public final void setResultId(Integer value) {
        resultId = value;
    }
    
    /**
     * Sets the URL that a platform request opens.
     * @param value the URL.
     */
    public final void setRequestUrl(String value) {
        requestUrl = value;
    }
    
    /**
     * Sets the back command id.
     * @param value the command id.
     */
    public final void setBackId(Integer value) {
        backId = value;
    }
    
    /**
     * Sets the element bounds.
     * @param name the object identifier.
     * @param originX the x origin.
     * @param originY the y origin.
     * @param outerWidth the width of the element.
     * @param outerHeight the height of the element.
     */
    public final void updateBounds(String name, Integer originX, Integer originY, Integer outerWidth, Integer outerHeight) {
        Object item = getItems().get(name);
        // Only Element items are updated; other names are ignored. The repaint covers the new
        // bounds, and only while the canvas is shown.
        if (item instanceof Element) {
            Element element = (Element)item;
            element.setBounds(originX, originY, outerWidth, outerHeight);
            if (isShown()) {
                repaint(element.getBoundsX(), element.getBoundsY(), element.getBoundsWidth(), element.getBoundsHeight());
            }
        }
    }
    
    /**
     * Updates the named object text content.
     * @param name the object ID.
     * @param text the text content.
     */
    public final void setText(String name, String text) {
        Object item = getItems().get(name);
        // A label gets the new text and repaints its inner area. Any other name stores the string
        // itself, replacing the previous item.
        if (item instanceof LabelItem) {
            LabelItem lbl = (LabelItem)item;
            lbl.setText(text);
            if (isShown()) {
                repaint(lbl.getInnerX(), lbl.getInnerY(), lbl.getInnerWidth(), lbl.getInnerHeight());
            }
        } else {
            setItem(name, text);
        }
    }
    
    /**
     * Sets all elements in display visibility to the input state.
     * @param visibility true to make visible.
     */
    private final void applyVisibility(boolean visibility) {
        Enumeration elements = elementList.elements();
        while (elements.hasMoreElements()) {
            Element element = (Element)elements.nextElement();
            element.onVisibilityChanged(visibility);
        }
        // The flag is set only after the elements have been notified.
        visible = visibility;
    }
    
    /**
     * Set all elements visible when the canvas is shown.
     */
    public final void showNotify() {
        super.showNotify();
        // Animations restart from their first frame when the canvas is shown again.
        applyVisibility(true);
    }
}
