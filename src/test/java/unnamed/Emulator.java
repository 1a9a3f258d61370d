package unnamed;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts Setup in MicroEmulator, headless, and works its screens as a user would. */
final class Emulator
{
    static Settings midlet;

    /** Starts the MIDlet with this JAD and waits for its home screen. */
    static void start(String jad) throws Exception
    {
        // The system class loader lets the test cast the running MIDlet to Settings and share its
        // classes.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad, "com.tarsin.setup.setup.MIDlet"});
        await(() -> current() instanceof ScreenCanvas);
    }

    /** Waits up to ten seconds until the condition holds; returns whether it does. */
    static boolean await(BooleanSupplier condition) throws InterruptedException
    {
        // 200 tries of 50 ms make ten seconds; the final check reports the state at the end.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    static AppContext context()
    {
        return midlet.getErrorHandler();
    }

    static Displayable current()
    {
        try
        {
            // The MIDlet is looked up on every call so that later helpers use the running
            // instance; a RuntimeException here means none is running.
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
        await(() -> current() != old);
        return current();
    }

    /** Shows the home screen, starting Setup with setup.jad where it is not running. */
    static Displayable home() throws Exception
    {
        if (current() == null)
        {
            start("setup.jad");
        }
        else if (!(current() instanceof ScreenCanvas))
        {
            // showForm(null) shows the home screen.
            context().showForm(null);
        }
        await(() -> current() instanceof ScreenCanvas);
        return current();
    }

    /** A copy of setup.jad with each "Name: value" line of the changes in place of its own. */
    static String jad(String... changes) throws Exception
    {
        String text = new String(Files.readAllBytes(Paths.get("setup.jad")), "UTF-8");
        for (String change : changes)
        {
            // The text up to and including the colon picks the line to replace; a name with no
            // line in the file adds nothing.
            text = text.replaceAll("(?m)^" + change.substring(0, change.indexOf(':') + 1) + ".*$", change);
        }
        final Path file = Files.createTempFile("setup", ".jad");
        Files.write(file, text.getBytes("UTF-8"));
        return file.toString();
    }

    /** Presses command id on the screen shown, through its own listener; returns that screen. */
    static Displayable click(int id)
    {
        final Displayable screen = current();
        ((CommandListener) screen).commandAction(context().createCommand(id, null), screen);
        return screen;
    }

    /** Presses command id and waits for the next screen. */
    static Displayable press(int id) throws Exception
    {
        return next(click(id));
    }

    /** The text of a form's first string item. */
    static String text(Displayable form)
    {
        for (int i = 0; i < ((Form) form).size(); i++)
        {
            if (((Form) form).get(i) instanceof StringItem)
            {
                return ((StringItem) ((Form) form).get(i)).getText();
            }
        }
        return null;
    }

    /** The fields of a URL-encoded form. */
    static Set<String> fields(String encoded)
    {
        // A set, so field order does not matter and duplicate fields count once.
        return new HashSet<String>(Arrays.asList(encoded.split("&")));
    }

    /** The RGB pixels of the canvas painted into an image. */
    static int[] paint(ScreenCanvas canvas)
    {
        final int[] pixels = new int[canvas.getWidth() * canvas.getHeight()];
        final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // Painted straight into an image, so the display need not show the canvas.
        canvas.paint(image.getGraphics());
        image.getRGB(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        return pixels;
    }

    /** The ids of the commands that the screen shows. */
    static Vector commandIds(Displayable screen) throws Exception
    {
        // Displayable has no public way to list its commands, so its declared getCommands method
        // is called by reflection.
        final Method method = Displayable.class.getDeclaredMethod("getCommands");
        method.setAccessible(true);
        final Vector ids = new Vector();
        for (Object c : (Vector) method.invoke(screen))
        {
            ids.addElement(Integer.valueOf(((IdCommand) c).getCommandId()));
        }
        return ids;
    }

    /** Ends the MIDlet if it is running. */
    static void stop() throws InterruptedException
    {
        if (current() != null)
        {
            // The MIDlet has ended once the bridge no longer reports this instance.
            midlet.notifyDestroyed();
            ended(midlet);
        }
    }

    /** Whether the MIDlet has ended. */
    static boolean ended(Settings m) throws InterruptedException
    {
        return await(() -> MIDletBridge.getCurrentMIDlet() != m);
    }
}
