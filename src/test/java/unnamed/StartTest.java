/*
 * Starts the MIDlet from setup.jad and checks that the home canvas shows with exactly commands 4,
 * 7, 11, 22, 41 and 44, in any order.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startShowsTheHomeCanvasWithItsCommands() throws Exception
    {
        Emulator.start("setup.jad");
        assertTrue(Emulator.current() instanceof ScreenCanvas);
        assertEquals(new HashSet<Object>(Arrays.asList(4, 7, 11, 22, 41, 44)), new HashSet<Object>(Emulator.commandIds(Emulator.current())));
    }
}
