/*
 * Holds what the application's screens share: the MIDlet, whose JAD properties give the server,
 * protocol and languages; a string table for text and colours; an image table; and the home and
 * current screens. Subclasses supply initialization, command creation, permission checks and event
 * handling. Both command presses and alert commands end in handleEvent with an action id. Screens
 * shown through showScreen become current, and later dialogs and errors fall back on that screen.
 * loadResources must run before any image is requested.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

/*
 * The application context: the MIDlet's properties, the string and image tables, the screens and the errors.
 * AppController adds the commands and what they do.
 */
public abstract class AppContext 
{
	
	private Settings midlet;
	private StringTable strings;
	private StringTable images;
	private Displayable home;
	private Displayable current;
	
	public AppContext (final Settings midlet) throws IOException 
	{
		this.midlet = midlet;
		// Picks the string variant for the phone's locale from the languages property, with "en"
		// as the default; a failing load propagates out of the constructor.
		this.strings = new StringTable(this.getProperty("Tarsin-languages"), this.getLocale(), "en", "/strings", null);
	}
	
	public abstract void initialize () throws IOException;
	
	public abstract IdCommand createCommand (int id, String label);
	
	public abstract void handleEvent (int action, Object[] args);
	
	public abstract boolean isAllowed (int action, DialogForm target);
	
	public abstract void showHome () throws IOException;
	
	public final Settings getMidlet () 
	{
		return this.midlet;
	}
	
	public final Display getDisplay () 
	{
		return Display.getDisplay(this.midlet);
	}
	
	public final String getProperty (final String name) 
	{
		return this.midlet.getAppProperty(name);
	}
	
	// host:port of the gateway
	public final String getServerHost () 
	{
		return this.getProperty("Tarsin-server");
	}
	
	public final String getLocale () 
	{
		return System.getProperty("microedition.locale");
	}
	
	public final String resolveUrl (final String path) 
	{
		return this.getProperty("Tarsin-protocol") + "://" + this.getServerHost() + path;
	}
	
	public final void copyStream (final InputStream in, final OutputStream out, final long length) throws IOException 
	{
		// Copies at most length bytes in 2048-byte chunks, never asking for more than remain, and
		// stops early when read returns -1; a length of 0 or less copies nothing. For example,
		// length 5000 reads 2048, 2048, then 904.
		final byte[] buffer = new byte[2048];
		long left = length;
		int len;
		while (left > 0 && (len = in.read(buffer, 0, (int) Math.min(buffer.length, left))) >= 0) 
		{
			out.write(buffer, 0, len);
			left -= len;
		}
	}
	
	public final String getString (final int id) 
	{
		return this.strings.getString(id);
	}
	
	public final String format (final int id, final Object[] args) 
	{
		return this.strings.format(id, args);
	}
	
	// an error's code is the string id of its message
	public final String formatError (final AppException e) 
	{
		return this.format(e.getCode(), e.getArgs());
	}
	
	public final AppException createError (final int code) 
	{
		return new AppException(code, null, null);
	}
	
	public final Image getImage (final int id) 
	{
		try 
		{
			// images stays null until loadResources runs, so that call must come first; a read
			// failure becomes an unchecked exception that keeps only the message text.
			return this.images.getImage(id);
		}   catch (IOException e) 
		{
			throw new RuntimeException(e.toString());
		}
	}
	
	public final Color getColor (final int id) 
	{
		return this.strings.getHexNumber(id);
	}
	
	public final void loadResources (final int first, final int last) throws IOException 
	{
		// Replaces any earlier image table with one covering ids first to last from /images.
		this.images = new StringTable(null, null, null, "/images", first, last, null);
	}
	
	public final void setHomeScreen (final Displayable screen) 
	{
		this.home = screen;
		this.showScreen(screen);
	}
	
	public final Displayable getCurrentScreen () 
	{
		return this.current;
	}
	
	public final void showScreen (final Displayable screen) 
	{
		// Clearing the busy flag lets a form that was waiting take commands again once it is
		// shown.
		if (screen instanceof DialogForm) 
		{
			((DialogForm)screen).clearBusy();
		}
		// Recorded so that showDialog and showError can return here when they are given no screen.
		this.current = screen;
		this.getDisplay().setCurrent(screen);
	}
	
	public final void showDialog (final int id, final Object[] args, final Displayable previous) 
	{
		// The dialog's markup is the string with this id; when previous is null, the current
		// screen becomes the one to go back to.
		this.showScreen(new MarkupParser(this, this.getString(id), args, previous == null ? this.current : previous).getDisplayable());
	}
	
	// a page is the string id of its markup
	public final void openPage (final String page, final Displayable previous) 
	{
		// page must be a decimal number, or parseInt throws NumberFormatException.
		this.showDialog(Integer.parseInt(page), null, previous);
	}
	
	public final void showForm (final DialogForm form) 
	{
		// null means the home screen, which setHomeScreen must have set.
		this.showScreen(form == null ? this.home : form);
	}
	
	public final void showProgress (final String title, final String text, final int state) 
	{
		// Set directly on the display rather than through showScreen, so current still points at
		// the screen before the progress form.
		final Form form = new Form(title);
		form.append(new Gauge(text, false, Gauge.INDEFINITE, state));
		this.getDisplay().setCurrent(form);
	}
	
	public final void showAlert (final int titleId, final int textId, final String text, final Object[] args, 
			final int seconds, final int action, final int imageId, final int reserved) 
	{
		// text must not be null: a non-empty text is shown as it is, otherwise string textId is
		// formatted with args; imageId -1 means no image.
		final Alert alert = new Alert(this.getString(titleId), text.length() > 0 ? text : this.format(textId, args), 
				imageId == -1 ? null : this.getImage(imageId), null);
		// Seconds become milliseconds, so 3 gives 3000.
		alert.setTimeout(seconds * 1000);
		// Every command on the alert sends the given action to handleEvent with no arguments.
		alert.setCommandListener(new CommandListener() 
		{
			public void commandAction (final Command c, final Displayable d) 
			{
				AppContext.this.handleEvent(action, null);
			}
		});
		this.getDisplay().setCurrent(alert);
	}
	
	public final void showError (final Throwable t, final Displayable next) 
	{
		// An AppException's code selects its message string; any other throwable shows its
		// message, or toString when the message is null.
		final String text = t instanceof AppException ? this.formatError((AppException)t) 
				: t.getMessage() == null ? t.toString() : t.getMessage();
		final Alert alert = new Alert(null, text, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		// Once dismissed, the error returns to next, or to the current screen when next is null.
		this.getDisplay().setCurrent(alert, next == null ? this.current : next);
	}
	
	public final void commandAction (final Command c, final Displayable d) 
	{
		// Every command that arrives here must be an IdCommand; its id becomes the action and the
		// screen the only argument.
		this.handleEvent(((IdCommand)c).getCommandId(), new Object[] {d});
	}
	
	public final void exit () 
	{
		this.midlet.notifyDestroyed();
	}
	
}
