package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;

/**
 * Displays a sequential animation using numbered image id selection from an image resource.
 */
public class AnimatedImage extends ImageElement {
    private int periodMs;
    private Timer timer;
    private Canvas canvas;
    private int startFrame;
    private int frame;
    private int lastFrame;
    private AppContext context;
   
    /**
     * Constructs a new image instance.
     * @param context the application instance.
     * @param canvas the displayable canvas.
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
     */
    public AnimatedImage(AppContext context, Canvas canvas, int startFrame, int lastFrame, int periodMs, int originX, int originY, int outerWidth, int outerHeight, Color fillColor, Color strokeColor, int repeatCount, int alignFlags) {
        // Passes a null image; frames are loaded by advanceFrame once the animation runs.
        super(originX, originY, outerWidth, outerHeight, fillColor, strokeColor, repeatCount, null, alignFlags);
        this.context = context;
        this.canvas =  canvas;
        frame = startFrame;
        this.startFrame = startFrame;
        this.lastFrame = lastFrame;
        this.periodMs = periodMs;
    }
    
    /**
     * Updates the image reference.
     */
    public final void advanceFrame() {
        // Frames advance only while the canvas is shown. Ids cycle from startFrame through
        // lastFrame inclusive, so start 5 and last 7 give 5, 6, 7, 5.
        if (canvas.isShown()) {
            setImage(context.getImage(frame++));
            if (frame > lastFrame) {
                frame = startFrame;
            }
            // Only the inner area is repainted, leaving the rest of the canvas untouched.
            canvas.repaint(getInnerX(), getInnerY(), getInnerWidth(), getInnerHeight());
        }
    }
    
    /**
     * Starts or stops the animation.
     * @param visibility true to make visible.
     */
    public final void onVisibilityChanged(boolean visibility) {
        if (visibility) {
            startAnimation();
            
        } else {
            stopAnimation();
        }
    }
    
    /**
     * Starts the image animation playback.
     */
    public final void startAnimation() {
        // The null check keeps a second call from starting another timer. Playback restarts at
        // startFrame, and the first tick comes after one period.
        if (timer == null) {
            frame = startFrame;
            timer = new Timer();
            timer.schedule(new RefreshTask(this), periodMs, periodMs);
        }
    }
    
    /**
     * Stops the image animation.
     */
    public final void stopAnimation() {
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled, so it is dropped and startAnimation creates
            // a new one.
            timer.cancel();
            timer = null;
            // Clearing the image leaves only the fill and outline drawn until the first tick after
            // a restart.
            setImage(null);
        }
    }
    
}
