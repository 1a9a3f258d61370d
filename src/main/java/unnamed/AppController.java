/*
 * Routes numbered UI actions to screens, dialogs, page loads, a background load and exit on the
 * shared app context, and builds the commands that raise those actions. handleEvent switches on
 * the action id. Any exception thrown inside a case, including the one for an unknown id, is
 * caught and shown as an error over the current screen. Action 20 can re-enter handleEvent with
 * the form's result id, and action 7 hands work to a LoadTask on a new thread. showHome loads
 * resources 200 to 210 before it reads markup string 851 and sets the home screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;

public class AppController extends AppContext 
{
	
	/**
	 * Cache of default-label commands indexed by id; only ids 0 to 45 fit, and a larger id throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static CommandItem[] commands = new CommandItem[46];
	
	public AppController (final Settings settings) throws IOException 
	{
		super(settings);
	}   
	
	public final void initialize () throws IOException 
	{
	}   
	
	// commands without a custom label are cached by id
	public final IdCommand createCommand (final int id, final String label) 
	{
		CommandItem instance = null;
		// An id of -1 creates no command and returns null.
		if (id != -1) 
		{
			instance = AppController.commands[id];
			// A labelled command is built fresh on every call and is never stored, so it cannot
			// displace the cached default for that id.
			if (instance == null || label != null) 
			{
				instance = new CommandItem(this, id, label);
				if (label == null)
				{
					AppController.commands[id] = instance;
				}   
			}   
		}   
		return instance;
	}   
	
	public final void handleEvent (final int action, final Object[] arg) 
	{
		// -1 means no action and is ignored without error.
		if (action != -1) 
		{
			try 
			{
				switch (action) 
				{
				case 0:
					this.showScreen((Displayable)arg[0]);
					break;
				case 11:
					this.showDialog(801, null, null);
					break;
				case 34:
					this.showDialog(816, null, null);
					break;
				case 35:
					this.showForm(null);
					break;
				case 36:
					this.showForm((DialogForm)arg[0]);
					break;
				case 7:
					new Thread(new LoadTask(this)).start();
					break;
				// These ids do nothing, but listing them keeps them out of default, which would
				// throw.
				case 3:
				case 5:
				case 6:
					break;
				case 22:
					// The argument is either a canvas whose "after" text names the page or the
					// page name itself.
					if (arg[0] instanceof ScreenCanvas) 
					{
						this.openPage(((ScreenCanvas)arg[0]).getText("after"), null);
					}   else
					{
						this.openPage((String)arg[0], null);
					}   
					break;
				case 29:
					this.openPage(((NamedKind)arg[0]).getName(), null);
					break;
				case 41:
					// About dialog: the second text holds name, version with midlet id, vendor,
					// and build details in parentheses, which are replaced by an empty string when
					// the version type is "F".
					this.showDialog(
							821, 
							new Object[]{
									this.format(
											377, 
											new Object[]{this.getProperty("MIDlet-Name")}),
									this.format(
											378, 
											new Object[]{
													this.getProperty("MIDlet-Name"),
													this.getProperty("MIDlet-Version") 
													+ " (" + 
													this.getProperty("Tarsin-midlet-id") + ")", 
													this.getProperty("MIDlet-Vendor"), 
													"F".equals(this.getProperty("Tarsin-version-type")) ? 
													"" : (" (" + this.getServerHost() + 
															", " + this.getProperty("Tarsin-create-date") + 
															", " + this.getProperty("Tarsin-platform-version") + ")")})}, 
							null);
					break;
				case 20:
					// MIDP's platformRequest returns true when the MIDlet must exit before the
					// request can be served; otherwise the form's optional result id is dispatched
					// as a new action with the same arguments.
					if (this.getMidlet().platformRequest(((DialogForm)arg[0]).getRequestUrl())) 
					{
						this.exit();
					}   
					else if (((DialogForm)arg[0]).getResultId() != null) 
					{
						this.handleEvent(((DialogForm)arg[0]).getResultId().intValue(), arg);
					}   
					break;
				case 44:
					this.showDialog(
							821, 
							new Object[]{
									this.format(
											381, 
											new Object[]{this.getProperty("MIDlet-Name")}), 
									this.format(
											382, 
											new Object[]{this.getProperty("MIDlet-Name")})
									}, null);
					break;
				case 4:
					this.exit();
					break;
				case 12:
					this.exit();
					break;
				default:
					// The catch below turns this into an error display rather than letting it
					// escape.
					throw new IllegalArgumentException(this.format(131, 
							new Object[]{new Integer(action)}));
				}   
			}   catch (Exception e) 
			{
				this.showError(e, this.getCurrentScreen());
			}   
		}   
	}   
	
	/**
	 * Every action is permitted, whatever the target.
	 */
	public final boolean isAllowed (final int action, final DialogForm target) 
	{
		return true;
	}   
	
	public final void showHome () throws IOException 
	{
		this.loadResources(200, 210);
		this.setHomeScreen(new MarkupParser(this, this.getString(851), null, null).getDisplayable());
	}   
	
}
