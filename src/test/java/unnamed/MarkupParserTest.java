/*
 * Checks how markup becomes screens: quoted values may span line breaks, unknown tags are skipped,
 * placeholders are filled from arguments, and percent sizes are taken of the screen.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class MarkupParserTest
{
    @Test
    public void readsQuotedValuesOnAnyLineFillsArgumentsAndIgnoresUnknownTags() throws Exception
    {
        Displayable home = Emulator.home();
        DialogForm form = (DialogForm) new MarkupParser(Emulator.context(),
                "<form wid=\"2\" hei=\"2\"><zzz val=\"q\"/><ttl wid=\"1\"\r\nval=\"x = <y> {0}{1}{7} {x}\"/></form>",
                new Object[] {"a", null}, home).getDisplayable();
        // {0} becomes a, while {1} with its null argument and {7} beyond the arguments both
        // vanish, and {x} stays as written.
        assertEquals("x = <y> a {x}", form.getTitle());
        assertEquals(0, form.size());
    }

    @Test
    public void readsPercentSizesOfTheScreen() throws Exception
    {
        Displayable home = Emulator.home();
        ScreenCanvas canvas = (ScreenCanvas) new MarkupParser(Emulator.context(),
                "<canvas bkgnd=\"0x000000\"><rec x=\"0\" y=\"0\" wid=\"50%\" hei=\"100%\" bkgnd=\"0xFF0000\"/></canvas>",
                null, home).getDisplayable();
        int[] pixels = Emulator.paint(canvas);
        // A rectangle 50% wide fills the columns up to half the width, and 100% height reaches the
        // last row.
        int half = canvas.getWidth() / 2;
        assertEquals(0xFF0000, pixels[half - 1] & 0xFFFFFF);
        assertEquals(0, pixels[half] & 0xFFFFFF);
        assertEquals(0xFF0000, pixels[pixels.length - canvas.getWidth()] & 0xFFFFFF);
    }
}
