/*
 * Paints the home canvas, and canvases built from markup, into off-screen images and checks the
 * colours at chosen pixels. One helper reads a pixel without alpha. Another measures how many rows
 * contain yellow, so that label text drawn at a larger size can be compared with plain text.
 * Further tests cover the rules for line thickness and check that the home animation stops once
 * another screen covers it.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The home canvas and its elements, painted into an image. */
public class CanvasTest
{
    /**
     * 24-bit RGB values, comparable with pixels after at() masks off alpha.
     */
    private static final int NAVY = 0x000080, RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, WHITE = 0xFFFFFF;

    private static int at(int[] pixels, int width, int x, int y)
    {
        // Pixels are stored row by row, so (x, y) sits at x + y * width; the mask drops the alpha
        // byte.
        return pixels[x + y * width] & 0xFFFFFF;
    }

    /** The rows from the first to the last in which a yellow pixel stands. */
    private static int yellowRows(int[] pixels, int width, int top, int bottom)
    {
        int first = -1, last = -1;
        // Scans from row top up to, but not including, row bottom.
        for (int i = top * width; i < bottom * width; i++)
        {
            // Counts any pixel whose red channel is above 0x80.
            if ((pixels[i] & 0xFF0000) > 0x800000)
            {
                first = first == -1 ? i / width : first;
                last = i / width;
            }
        }
        // When no pixel matches, first and last both stay -1 and the result is 1; a match in rows
        // 3 to 7 gives 5.
        return last - first + 1;
    }

    @Test
    public void theHomeCanvasDrawsItsElements() throws Exception
    {
        ScreenCanvas home = (ScreenCanvas) Emulator.home();
        int w = home.getWidth();
        int[] pixels = Emulator.paint(home);
        assertEquals(NAVY, at(pixels, w, 2, 100));
        assertEquals(WHITE, at(pixels, w, 8, 8));
        assertEquals(RED, at(pixels, w, 20, 15));
        assertEquals(WHITE, at(pixels, w, 100, 36));
        assertEquals(GREEN, at(pixels, w, 100, 44));
        assertEquals(NAVY, at(pixels, w, 100, 45));
        assertEquals(0xFFFF00, at(pixels, w, 20, 124));
        Image plain = Image.createImage(40, 16);
        // A reference label painted alone into a 40 by 16 image, whose yellow rows give the plain
        // text height.
        new LabelItem(0, 0, 40, 16, new Color(NAVY), new Color(0xFFFF00), null, 0, "Hi", 64, 0, 0, 100, 17).paintElement(plain.getGraphics());
        int[] plainPixels = new int[40 * 16];
        plain.getRGB(plainPixels, 0, 40, 0, 0, 40, 16);
        // The home label's yellow rows, searched between rows 70 and 110, must be at least about
        // twice the reference height, with two rows allowed for rounding.
        assertTrue(yellowRows(pixels, w, 70, 110) >= 2 * yellowRows(plainPixels, 40, 0, 16) - 2);
        // The same label with 200 in place of 100, repainted with new text over a red fill.
        LabelItem scaled = new LabelItem(0, 0, 40, 16, new Color(NAVY), new Color(0xFFFF00), null, 0, "Hi", 64, 0, 0, 200, 17);
        scaled.setText("Ho");
        Graphics g = plain.getGraphics();
        g.setColor(RED);
        g.fillRect(0, 0, 40, 16);
        scaled.paintElement(g);
        plain.getRGB(plainPixels, 0, 40, 0, 0, 40, 16);
        // The red corner must survive the painting while some yellow text still appears.
        assertEquals(RED, at(plainPixels, 40, 0, 0));
        assertTrue(yellowRows(plainPixels, 40, 0, 16) > 0);
    }

    @Test
    public void linesAreThinOrThickHorizontalOrVertical() throws Exception
    {
        Emulator.home();
        // The first line is thin, the second runs right to left with thickness 3, and the third
        // runs upward with thickness 4.
        ScreenCanvas canvas = (ScreenCanvas) new MarkupParser(Emulator.context(), "<canvas bkgnd=\"0x000000\">"
                + "<lin x=\"2\" y=\"2\" endx=\"20\" endy=\"2\" color=\"0xFFFFFF\"/><lin x=\"20\" y=\"10\" endx=\"2\" endy=\"10\" color=\"0xFFFFFF\" thi=\"3\"/>"
                + "<lin x=\"30\" y=\"20\" endx=\"30\" endy=\"2\" color=\"0xFFFFFF\" thi=\"4\"/></canvas>", null, null).getDisplayable();
        int w = canvas.getWidth();
        int[] pixels = Emulator.paint(canvas);
        assertEquals(WHITE, at(pixels, w, 10, 2));
        assertEquals(0, at(pixels, w, 10, 3));
        assertEquals(WHITE, at(pixels, w, 3, 10));
        // Thickness 3 drawn from y 10 reaches row 12 but not row 13; thickness 4 drawn from x 30
        // reaches column 33 but not 34.
        assertEquals(WHITE, at(pixels, w, 10, 12));
        assertEquals(0, at(pixels, w, 10, 13));
        assertEquals(WHITE, at(pixels, w, 33, 3));
        assertEquals(0, at(pixels, w, 34, 3));
        // The upward line ends at row 20, so row 21 stays black.
        assertEquals(0, at(pixels, w, 31, 21));
        try
        {
            // A thick diagonal line is rejected while the markup is parsed.
            new MarkupParser(Emulator.context(), "<canvas><lin x=\"0\" y=\"0\" endx=\"9\" endy=\"9\" thi=\"2\"/></canvas>", null, null);
            fail();
        }
        catch (RuntimeException e)
        {
            assertEquals("Thick lines must be horizontal or vertical", e.getMessage());
        }
    }

    @Test
    public void theAnimationStepsThroughItsFramesWhileShown() throws Exception
    {
        ScreenCanvas home = (ScreenCanvas) Emulator.home();
        StringBuffer frames = new StringBuffer();
        int last = -1;
        // Samples one pixel every 60 ms for 40 rounds and records only changes of colour, so a
        // frame held over several samples appears once.
        for (int i = 0; i < 40; i++, Thread.sleep(60))
        {
            int frame = at(Emulator.paint(home), home.getWidth(), 152, 128);
            if (frame != last)
            {
                frames.append(Integer.toHexString(frame)).append(' ');
                last = frame;
            }
        }
        // The recorded changes must include a full red, green, blue, white cycle back to red.
        assertTrue(frames.toString(), frames.toString().contains("ff0000 ff00 ff ffffff ff0000 "));
        // Command 41 covers the home screen; after the pause the pixel must show the navy
        // background.
        Emulator.press(41);
        Thread.sleep(700);
        assertEquals(NAVY, at(Emulator.paint(home), home.getWidth(), 152, 128));
    }
}
