/*
 * Builds a screen from a markup string. parse scans the trimmed input for '<', and parseTag reads
 * a tag name and then its attributes into the per-tag fields before dispatching on the name's hash
 * to a build or apply method. A screen-creating tag sets screen, and later tags cast it to
 * ScreenCanvas or DialogForm and add to it, so such a tag must come before the elements that use
 * it. readChar, readName and readValue share source, cursor, length and buffer. choiceGroup,
 * contentWidth and spacerHeight carry over from one tag to later ones, and values may hold {n}
 * placeholders filled from the arguments array.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Parses markup and builds a screen from its tags.
 */
public class MarkupParser {

    /**
     * The attribute fields from here on hold only the current tag's attributes: parseTag sets them
     * all to null before reading attributes, so null means the attribute was absent on that tag.
     */
    private Integer height;
    private Integer width;
    private Integer type;
    private Color fillColor;
    private Integer imageId;
    private Integer size;
    private Color strokeColor;
    /**
     * Width given to every form item, computed once by buildForm and kept across later tags.
     */
    private int contentWidth;
    
    /**
     * Shared scratch buffer for readName and readValue; each clears it before collecting
     * characters.
     */
    private StringBuffer buffer;
    /**
     * Most recent choice group created by buildList; buildItems appends entries to it, so item
     * tags must follow their list tag.
     */
    private ChoiceGroup choiceGroup;
    private AppContext context;
    /**
     * Passed to the canvas or form being created.
     */
    private Displayable previous;
    /**
     * Null until a canvas or form tag is seen; parseDimension resolves percentages to zero while
     * it is null.
     */
    private DialogConfig screen;
   
    private Integer endX;
    private Integer endY;
    private String name;
    private Color shadowColor;
    private Integer frameDelay;
    private Integer fontFace;
    private Integer anchor;
    private Integer scale;
    private Integer style;
    private Integer thickness;
    private Integer originX;
    private Integer originY;
    
    /**
     * Interpolation values for {n} placeholders and formatted messages; when null, readValue keeps
     * braces as literal text.
     */
    private Object[] arguments;
    private int length;
    private Integer lastImageId;
    /**
     * Index of the next character to read from source; readName steps it back one to leave a '<'
     * for the next tag.
     */
    private int cursor;
    /**
     * Height of the spacer added before each form item, taken from the form tag's height.
     */
    private int spacerHeight;
    /**
     * Layout flags passed to every spacer and item added to a form.
     */
    private int layout;
    private Integer commandId;
    private String imagePath;
    private String inputMode;
    private String source;
    private String text;
    
    /**
     * Constructs a new parser instance, defaulting to center alignment and
     * parsing the supplied markup content.
     * 
     * @param context the application context.
     * @param markup the markup content.
     * @param values the interpolation parameters.
     * @param previous the previous screen.
     */
    public MarkupParser(AppContext context, String markup, Object[] values, Displayable previous) {
        this.previous = previous;
        this.context = context;
        // Every form item is centered and followed by a line break.
        layout = Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER;
        arguments = values;

        // Parsing runs inside the constructor, so getDisplayable returns the finished screen as
        // soon as construction ends.
        parse(markup);
    }
    
    /**
     * Checks whether characters 1 to 3 of the input match a fixed tag name.
     * @param text the input.
     * @return true if the characters match.
     */
    public static boolean isNamedTag(String text) {
        boolean result = false;
        if (text != null && text.length() > 3) {
            // Lowercases the three characters at index 1 to 3 and compares their hash with a fixed
            // value; null input or input of three characters or fewer gives false.
            int hash = text.substring(1, 4).toLowerCase().hashCode();
            result = hash == 118807;
        }
        return result;
    }
    
    /**
     * Creates a new color instance from the input string.
     * @param value the input.
     */
    private final Color parseColor(String value) {
        Color color;
        try {
            // A "0x" prefix means a hexadecimal color, for example "0xFF0000" parses to 16711680,
            // which Color splits into red 255; any other text is a decimal index looked up through
            // the context.
            if (value.startsWith("0x")) {
                color = new Color(Integer.parseInt(value.substring(2), 16));
                
            } else {
                color = context.getColor(Integer.parseInt(value));
            }
            
        } catch (NumberFormatException exception) {
            // A value that does not parse falls back to black rather than aborting the tag.
            color = new Color(0); 
        }
        return color;
    }
    
    /**
     * Returns the completed displayable object built by the parser.
     * @return the displayable object.
     */
    public final Displayable getDisplayable() {
        // Returns null when the markup held no canvas or form tag.
        return (Displayable) screen;
    }
    
    /**
     * Returns the numeric value of the input string.
     * @param input the input.
     * @param horizontal true for horizontal.
     * @return the dimension as an integer.
     */
    private final Integer parseDimension(String input, boolean horizontal) {
        Integer result = new Integer(0);
        
        // A percentage is taken of the screen size, for example "50%" on a 240-pixel-wide screen
        // gives 240*50/100 = 120, with integer division truncating.
        if (input.endsWith("%")) {
            if (screen == null) {
                result = new Integer(0);
                
            } else {
                int scale = Integer.parseInt(input.substring(0, input.length()-1));
                if (horizontal) {
                    result = new Integer(((Displayable)screen).getWidth() * scale / 100);
                    
                } else {
                    result = new Integer(((Displayable)screen).getHeight() * scale / 100);
                }
            }
        } else {
            // Plain values are decimal; a NumberFormatException here propagates out of the parser.
            result = new Integer(Integer.parseInt(input));
        }
        return result;
    }
    
    /**
     * Determines whether the input is whitespace.
     * @param value the input.
     * @return true if whitespace is detected.
     */
    private final boolean isWhitespace(int value) {
        return value == ' ' || value == '\t' || value == '\n' || value == '\r';
    }
    
    /**
     * Updates the reader to the next character. 
     * @return the next character.
     */
    private final int readChar() {
        // Returns -1 at the end of input; a char widened to int is never negative, so -1 cannot
        // clash with real text.
        return (cursor < length)?(source.charAt(cursor++)):(-1);
    }
    
    /**
     * Processes the input text.
     * @param input the input.
     */
    private final void parse(String input) {
        if (input != null) {
            // Trimmed so length and cursor refer to the same string.
            source = input.trim();
            length = source.length();
            buffer = new StringBuffer();
            int c;
            cursor = 0;
            // Text outside tags is skipped; only '<' starts processing.
            while ((c = readChar()) != -1) {
                if (c == '<') {
                    parseTag();
                }
            }
        }
    }
    
    /**
     * Reads one attribute and stores its value.
     * @return true if an attribute was read.
     */
    private final boolean parseAttribute() {
        // A zero name hash ends the attribute loop in parseTag; readName gives zero whenever it
        // saw a '/'.
        int hash = readName();
        if (hash == 0) {
            return false;
        }
        // The '=' was already consumed by readName, so readValue starts at the opening quote.
        String value = readValue();
        
        // Attributes are matched by the hash of their lowercased name; unknown names are read and
        // ignored.
        switch (hash) {
            case 114225:
                // This case treats the value as a message number formatted with the arguments,
                // while the next case takes the value literally; both write text, so the last one
                // on a tag wins.
                text = context.format(Integer.parseInt(value), arguments);
                break;
                
            case 116513:
                text = value;
                break;
            case 117714:
                // Width and height accept percentages, which depend on a screen already existing.
                width = parseDimension(value, true);
                break;
            case 103180:
                height = parseDimension(value, false);
                break;
            case 3355:
                // Numeric attributes use Integer.valueOf, so a non-numeric value throws and stops
                // the whole parse.
                commandId = Integer.valueOf(value);
                break;
            case 3530753:
                size = Integer.valueOf(value);
                break;
            case 3373707:
                name = value;
                break;
            case 3357091:
                inputMode = value;
                break;
            case 120:
                originX = Integer.valueOf(value);
                break;
            case 121:
                originY = Integer.valueOf(value);
                break;
            case 94842723:
                // Colors go through parseColor, so a bad color becomes black instead of throwing.
                strokeColor = parseColor(value);
                break;
            case 3117821:
                endX = Integer.valueOf(value);
                break;
            case 93795188:
                fillColor = parseColor(value);
                break;
            case 3117822:
                endY = Integer.valueOf(value);
                break;
            case 3138227:
                frameDelay = Integer.valueOf(value);
                break;
            case 3321815:
                lastImageId = Integer.valueOf(value);
                break;
            case 3148879:
                fontFace = Integer.valueOf(value);
                break;
              
            case 3529016:
                shadowColor = parseColor(value);
                break;
            case 2998610:
                anchor = Integer.valueOf(value);
                break;
            case 3143069:
                imageId = Integer.valueOf(value);
                break;
            case 3575610:
                type = Integer.valueOf(value);
                break;
            case 104387:
                imagePath = value;
                break;    
            case 109250890:
                scale = Integer.valueOf(value);
                break;    
            case 109780401:
                style = Integer.valueOf(value);
                break;    
            case 114805:
                thickness = Integer.valueOf(value);
                break;    
            default:    
        } 
        
        return true;
    }
    
    /**
     * Reads the characters for a tag into the buffer.
     * @return the tag type.
     */
    private final int readName() {
        int c;
        // Clears text left over from the previous name or value.
        buffer.setLength(0);
        boolean closeTag = false;
        while ((c = readChar()) != -1) {
            // Whitespace and '/' separate tokens: leading ones are skipped while the buffer is
            // empty, and a trailing one ends the name.
            if (isWhitespace(c) || c == '/') {
                if (c == '/') {
                    closeTag = true;
                }
                if (buffer.length() > 0) {
                    break;
                }
            } else {
                // '=' ends an attribute name and '>' ends the tag; neither is kept.
                if (c == '=' || c == '>') {
                    break;
                }
                // The '<' is pushed back so the main loop in parse sees it and starts the next
                // tag.
                if (c == '<') {
                    --cursor;
                    break;
                } else {
                    buffer.append((char) c);
                }
            }
        }
        // Any '/' forces zero, which makes closing tags and trailing slashes end processing; the
        // name is lowercased, so matching ignores case.
        return (closeTag)?(0):(buffer.toString().toLowerCase().hashCode());
    }
    
    /**
     * Processes a tag and its attributes.
     */
    private final void parseTag() {
        // Closing tags return here without touching the attribute fields.
        int hash = readName();
        if (hash == 0) {
            return;
        }
        
        // Resetting every field keeps one tag's attributes from leaking into the next.
        anchor = null;
        endX = null;
        endY = null;
        fillColor = null;
        imageId = null;
        fontFace = null;
        strokeColor = null;
        frameDelay = null;
        height = null;
        commandId = null;
        imagePath = null;
        lastImageId = null;
        inputMode = null;
        name = null;
        scale = null;
        shadowColor = null;
        size = null;
        text = null;
        style = null;
        thickness = null;
        type = null;
        width = null;
        originX = null;
        originY = null;
      
        // Reads attributes until readName returns zero.
        while (parseAttribute()) {
        }
        // Unknown tag names fall to default after their attributes have been consumed.
        switch (hash) {
            
            case -1367706280: //"canvas"
                buildCanvas();
                break;
            case 3148996: //"form"
                buildForm();
                break;
            case 110259: //"opt"
                buildItems();
                break;
            case 103299: //"hid"
                buildText();
                break;
            case 102629://"grp"
                buildList();
                break;
            case 98618: //"cmd"
                buildCommand();
                break;
            case 106893://"lab"
                buildTextElement();
                break;
            case 107153://"lin"
                buildLine();
                break;
            case 112784://"rec"
                buildRectangle();
                break;
            case 96732://"ani"
                buildAnimation();
                break;
            case 104387: //"img"
                buildImage();
                break;
            case 115312://"txt"
                buildTextField();
                break;
            case 111094://"plr"
                applyRequestUrl();
                break;
            case 116846://"vld"
                applyValidator();
                break;
            case 112791://"rej"
                applyBackCommand();
                break;
            case 96402://"act"
                applyCommand();
                break;
                
            case 115180://"ttl"
                applyTitle();
                break;
            
            case 114225: //"str"
                buildStringItem();
                break;
            default:
                break;
        }
    }
    
    /**
     * Parses a quoted value from the input stream and returns the result.
     * @return the quoted value. 
     */    
    private final String readValue() {
        int c;
        boolean quotedValue = false;
        boolean countVariable = false;
        String varName = null;
        
        while ((c = readChar()) != -1) {
            // The first quote opens the value and clears the buffer; the second quote ends the
            // value.
            if (c == '"') {
                if (quotedValue) {
                    break;
                }
                quotedValue = true;
                buffer.setLength(0);
            } else {
                // Placeholders are recognised only when arguments were supplied.
                if (c == '{' && arguments != null) {
                    countVariable = true;
                    varName = "";
                    
                } else {
                    if (countVariable) {
                        if (c == '}') {
                            try {
                                // For example "id{1}" with arguments {"a","b"} gives "idb"; an
                                // out-of-range index or a null argument adds nothing.
                                int i = Integer.parseInt(varName);
                                if (i < arguments.length && arguments[i] != null) {
                                    buffer.append(arguments[i]);
                                }
                            } catch (NumberFormatException numberFormatException) {
                                // A non-numeric placeholder such as {abc} is written back
                                // unchanged.
                                buffer.append('{')
                                .append(varName)
                                .append('}');
                            }
                            countVariable = false;
                        } else {
                            varName += (char)c;
                        }
                    } else {
                        buffer.append((char)c);
                    }
                }
            }
        }
        // Returns whatever was collected if no closing quote was found before the end of input.
        return buffer.toString();
    }
  
    /**
     * Sets the id that ScreenCanvas raises on submit commands; without a commandId the tag has no
     * effect.
     */
    private final void applyCommand() {
        if (commandId != null) {
            screen.setSubmitId(commandId);
        }
    }
    
    /**
     * Sets the id that ScreenCanvas raises on back commands.
     */
    private final void applyBackCommand() {
        if (commandId != null) {
            screen.setBackId(commandId);
        }
    }
    
    /*
     * Adds an animated image framework object to the current display.
     */
    private final void buildAnimation() {
        // The tag is ignored unless the frame range, delay and position are all given.
        Image image = null;
        if (imageId != null && lastImageId != null &&  frameDelay != null && originX != null && originY != null) {
            
            // A missing width or height is taken from the first frame's image.
            if (width == null || height == null) {
                image = context.getImage(imageId.intValue());
            }
            // The border defaults to none and the anchor defaults to centered both ways.
            AnimatedImage animation = ((ScreenCanvas)screen).addAnimated(
                imageId.intValue(),
                lastImageId.intValue(), 
                frameDelay.intValue(), 
                originX.intValue(), 
                originY.intValue(), 
                (width == null)?(image.getWidth()):(width.intValue()),
                (height == null)?(image.getHeight()):(height.intValue()),
                fillColor,
                strokeColor,
                (thickness == null)?(0):(thickness.intValue()),
                (anchor == null)?(Graphics.HCENTER | Graphics.VCENTER):(anchor.intValue())
            );
            
            // Naming the element lets later code reach it through the screen's named items.
            if (name != null) {
                screen.setItem(name, animation);
            }
            
        }
    }
    
    private final void buildCanvas() {
        // Creates a new canvas in place of any earlier screen; a fill color becomes a full-size
        // background rectangle.
        screen = new ScreenCanvas(context, previous, fillColor);
    }
    
    /**
     * Creates a new form as the current display.
     */
    private final void buildForm() {
        // Both attributes are required; width is a margin on each side, for example 240 - 2*10 =
        // 220 for content, and height becomes the spacer height.
        if (height != null && width != null) {
            screen = new DialogForm(context, previous);
            spacerHeight = height.intValue();
            contentWidth = ((DialogForm)screen).getWidth() - width.intValue() * 2;
        }
    }
    
    /**
     * Stores a named text value on the current display.
     */
    private final void buildText() {
        // Stores the text as a plain named value on the screen.
        if (text != null && name != null) {
            screen.setItem(name, text);
        }
    }
    
    /**
     * Adds a new items list object to the current items form.
     */
    private final void buildList() {
        // Each list gets a spacer first, then a choice group whose id is -1 when no commandId is
        // given; the group stays in choiceGroup for later item tags.
        if (name != null && type != null) {
            ((DialogForm)screen).addSpacer(contentWidth, spacerHeight, layout);
            choiceGroup = ((DialogForm)screen).addChoiceGroup(((commandId == null)?(-1):(commandId.intValue())), type.intValue(), contentWidth, -1, layout);
            screen.setItem(name, choiceGroup);
        }    
    }
    
    /**
     * Adds the entries of the text to the current items list.
     */
    private final void buildItems() {
        // Entries are separated by ';' and each has the form label[:value[:imageId]], for example
        // "Red:r:5;Blue" appends "Red" with image 5 and value "r", then "Blue" using the tag's
        // commandId image.
        String source;
        String str;
        if (text != null) {
            source = text;
            while (source.length() > 0) {
                int index = source.indexOf(';');
                if (index > 0) {
                    str = source.substring(0, index);
                    source = source.substring(index + 1);
                } else {
                    str = source;
                    source = "";
                }
                index = str.indexOf(':');
                String values = null;
                // Without its own image id an entry uses the tag's commandId, and a null id gives
                // no image.
                Integer id = commandId;
                if (index > 0) {
                    values = str.substring(index + 1);
                    str = str.substring(0, index);
                    index = values.indexOf(':');
                    if (index > 0) {
                        id = Integer.valueOf(values.substring(index + 1));
                        values = values.substring(0, index);
                    }
                }
                // Looks up the image by id through the context.
                Image image = (id == null)?(null):(context.getImage(id.intValue()));
                choiceGroup.append(str, image);
                if (values != null) {
                    ((DialogForm)screen).setValue(str, values);
                }
            }
        }    
    }
    
    /**
     * Adds a new command to the current display object.
     */
    private final void buildCommand() {
        // The id -1 is excluded; the context builds the command with text as its label.
        if (commandId != null && commandId.intValue() != -1) {
            ((Displayable)screen).addCommand(context.createCommand(commandId.intValue(), text));
        }    
    }
    
    /**
     * Adds a new text message element to the frame.
     */
    private final void buildTextElement() {
        if (originX != null && originY != null && width != null && height != null) {
            
            
            // Defaults are a proportional, plain, medium font at 100 percent scale, anchored
            // horizontally centered at the top.
            LabelItem lbl = ((ScreenCanvas)screen).addText(
                originX.intValue(),
                originY.intValue(),
                width.intValue(),
                height.intValue(),
                fillColor,
                strokeColor,
                shadowColor,
                (thickness == null)?(0):(thickness.intValue()),
                text,
                (fontFace == null)?(Font.FACE_PROPORTIONAL):(fontFace.intValue()),
                (style == null)?(Font.STYLE_PLAIN):(style.intValue()),
                (size == null)?(Font.SIZE_MEDIUM):(size.intValue()),
                (scale == null)?(100):(scale.intValue()),
                (anchor == null)?(Graphics.HCENTER | Graphics.TOP):(anchor.intValue())
            );
            
            if (name != null) {
                screen.setItem(name, lbl);
            }
        }    
    }
    
    /**
     * Adds a line to the current frame.
     */
    private final void buildLine() {
        // A line defaults to black with thickness 1.
        if (originX != null && originY != null && endX != null && endY != null) {
            ((ScreenCanvas)screen).addLine(
                originX.intValue(), 
                originY.intValue(), 
                endX.intValue(), 
                endY.intValue(), 
                (strokeColor == null)?(new Color(0)):(strokeColor),
                (thickness == null)?(1):(thickness.intValue())
            );
        }    
    }
    
    /**
     * Adds a rectangle to the current frame.
     */
    private final void buildRectangle() {
        // Null fill or stroke colors are passed on unchanged, and Element.paintElement skips
        // whichever is null.
        if (originX != null && originY != null && width != null && height != null) {
            ((ScreenCanvas)screen).addRectangle(
                originX.intValue(), 
                originY.intValue(), 
                width.intValue(), 
                height.intValue(), 
                fillColor,
                strokeColor,
                (thickness == null)?(0):(thickness.intValue())
            );
        }    
    }
    
    /**
     * Adds an image to the current frame.
     */    
    private final void buildImage() {
        Image image = null;
        // Needs a position and either an image id, a path, or both width and height.
        if (originX == null || originY == null || (commandId == null && imagePath == null && (width == null || height == null))) {
            return;
        }
        // Here commandId is used as an image id and takes precedence over imagePath; load failures
        // are swallowed, leaving image null.
        if (commandId != null) {
            try {
                image = context.getImage(commandId.intValue());
            } catch (Throwable any) {
            }
            
        } else if (imagePath != null) {
            try {
                image = Image.createImage(imagePath);
            } catch (Throwable any) {
            }
        } 
        
        // A missing width or height is taken from the loaded image; ImageElement derives its draw
        // point from the anchor.
        ImageElement picture = ((ScreenCanvas)screen).addImage(
            originX.intValue(), 
            originY.intValue(), 
            (width == null)?(image.getWidth()):(width.intValue()),
            (height == null)?(image.getHeight()):(height.intValue()),
            fillColor,
            strokeColor,
            (thickness == null)?(0):(thickness.intValue()),
            image,
            (anchor == null)?(Graphics.HCENTER | Graphics.VCENTER):(anchor.intValue())
        );
        
        if (name != null) {
            screen.setItem(name, picture);
        }
    }
    
    /**
     * Sets the URL that a platform request opens and the action taken when it does not.
     */
    private final void applyRequestUrl() {
        // text holds the URL and commandId becomes the result id, even when it is null.
        if (text != null) {
            screen.setRequestUrl(text);
            screen.setResultId(commandId);
        }
    }
    
    /**
     * Adds a new string item to the current form.
     */
    private final void buildStringItem() {
        // A string item gets a spacer before it, like the other form items.
        if (text != null) {
            ((DialogForm)screen).addSpacer(contentWidth, spacerHeight, layout);
            StringItem stringItem = ((DialogForm)screen).addStringItem(((commandId == null)?(-1):(commandId.intValue())), text, contentWidth, -1, layout);
            if (name != null) {
                screen.setItem(name, stringItem);
            }
        }    
    }
    
    /**
     * Adds a new text field to the current form.
     */
    private final void buildTextField() {
        // name, size and type are required; text is the initial content and inputMode is passed
        // through as given.
        if (name != null && size != null && type != null) {
            ((DialogForm)screen).addSpacer(contentWidth, spacerHeight, layout);
            TextField field = ((DialogForm)screen).addTextField(((commandId == null)?(-1):(commandId.intValue())), text, size.intValue(), type.intValue(), contentWidth, -1, layout, inputMode);
            screen.setItem(name, field);
        }
    }
    
    /**
     * Sets the main header text of the current display.
     */
    private final void applyTitle() {
        // Sets the title on whichever kind of screen is current.
        if (text != null) {
            ((Displayable)screen).setTitle(text);
        }    
    }
    
    /**
     * Passes the command id to the current form as its validator id.
     */
    private final void applyValidator() {
        // Applies only to forms; the id is handed to DialogForm as its validator id.
        if (commandId != null) {
            ((DialogForm)screen).setValidatorId(commandId);
        }
    }
    
}
