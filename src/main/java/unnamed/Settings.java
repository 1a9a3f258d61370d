package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/*
 * The base of the application's MIDlet. Its first start runs the MidletStarter, which calls start() to create
 * the application context and show the home screen.
 */
public class Settings extends MIDlet implements CommandListener
{
    private AppContext context;
    private boolean started;

    protected void startApp()
    {
        // startApp runs again after each resume, so the flag ensures the starter runs only once.
        // It runs on its own thread so that startApp returns while start does its I/O.
        if (!started)
        {
            started = true;
            new Thread(new MidletStarter(this)).start();
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    public final void start() throws IOException
    {
        // The context must exist before initialize runs, and the home screen is shown last.
        context = new AppController(this);
        context.initialize();
        context.showHome();
    }

    public final AppContext getErrorHandler()
    {
        // Null until start has created the context.
        return context;
    }

    public void commandAction(Command c, Displayable d)
    {
        // Any command ends the MIDlet.
        notifyDestroyed();
    }
}
