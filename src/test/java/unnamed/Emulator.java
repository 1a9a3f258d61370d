package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts Setup in MicroEmulator, headless, and works its screens as a user would. */
final class Emulator
{
    static Settings midlet;

    /** Starts the MIDlet with this JAD and waits for its home screen. */
    static Settings start(String jad) throws Exception
    {
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad, "com.tarsin.setup.setup.MIDlet"});
        for (int i = 0; i < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof Settings && current() instanceof ScreenCanvas); i++)
        {
            Thread.sleep(50);
        }
        return midlet;
    }

    static AppContext context()
    {
        return midlet.getErrorHandler();
    }

    static Displayable current()
    {
        try
        {
            midlet = (Settings) MIDletBridge.getCurrentMIDlet();
            return Display.getDisplay(midlet).getCurrent();
        }
        catch (RuntimeException ended)
        {
            return null;
        }
    }

    /** Waits until the screen shown is no longer this one. */
    static Displayable next(Displayable old) throws InterruptedException
    {
        for (int i = 0; i < 200 && current() == old; i++)
        {
            Thread.sleep(50);
        }
        return current();
    }

    /** Presses command id on the screen shown, through its own listener, and waits for the next screen. */
    static Displayable press(int id) throws Exception
    {
        final Displayable screen = current();
        ((CommandListener) screen).commandAction(context().createCommand(id, null), screen);
        return next(screen);
    }

    /** The ids of the commands that the screen shows. */
    static Vector commandIds(Displayable screen) throws Exception
    {
        final Method method = Displayable.class.getDeclaredMethod("getCommands");
        method.setAccessible(true);
        final Vector ids = new Vector();
        for (Object c : (Vector) method.invoke(screen))
        {
            ids.addElement(Integer.valueOf(((IdCommand) c).getCommandId()));
        }
        return ids;
    }

    /** Whether the MIDlet has ended. */
    static boolean ended(Settings m) throws InterruptedException
    {
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == m; i++)
        {
            Thread.sleep(50);
        }
        return MIDletBridge.getCurrentMIDlet() != m;
    }
}
