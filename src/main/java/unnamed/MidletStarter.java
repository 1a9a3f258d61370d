package unnamed;

import com.tarsin.setup.setup.MIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/*
 * The intermediate class. It is responsible for actual initialization of the application. 
 * It creates the parser for the main screen, sets it to the current display and handles any exception thrown
 * by the method start().   
 */
public class MidletStarter implements Runnable
{
    private Settings midlet;
    
    public MidletStarter(Settings midlet)
    {
        this.midlet = midlet;
    }
    
    public final void run()
    {
        final String markup = MIDlet.decode("") + midlet.getAppProperty(MIDlet.decode("")) + MIDlet.decode("");
        final Displayable firstScr = new MarkupParser(null, markup, null, null).getDisplayable();
        Display.getDisplay(midlet).setCurrent(firstScr);
        
        try
        {
            midlet.start();
        }
        catch (Exception e)
        {
            final Displayable current = Display.getDisplay(midlet).getCurrent();
            current.setCommandListener(midlet);
            current.addCommand(new Command(MIDlet.decode(""), Command.EXIT, 1));
            if (midlet.getErrorHandler() != null)
            {
                midlet.getErrorHandler().showError(e, null);
            }
        }
    }
}
