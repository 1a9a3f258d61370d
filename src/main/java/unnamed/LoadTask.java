/*
 * Runs on its own thread: it shows a progress screen, performs the HTTP fetch, then shows a
 * success alert or routes the failure. Code 122 with a SecurityException cause becomes error 124,
 * other code 122 failures raise action 34, and every other IOException is shown as it is.
 */
package unnamed;

import java.io.IOException;

public class LoadTask implements Runnable 
{
	
	private AppContext app;
	
	public LoadTask (final AppContext app) 
	{
		this.app = app;
	}   
	
	public final void run () 
	{
		try 
		{
			this.app.showProgress(this.app.getString(506), this.app.getString(512), 0);
			// An interrupt only cuts this short pause; the fetch still runs.
			Thread.sleep(100);
		}   catch (InterruptedException ie) 
		{}   
		try 
		{
			HttpFetcher.fetch(this.app);
			this.app.showAlert(201, 700, "", null, 
					3, 12, -1, -1);
		}   catch (IOException ioe) 
		{
			if (ioe instanceof AppException && ((AppException)ioe).getCode() == 122) 
			{
				if (((AppException)ioe).getNestedCause() instanceof SecurityException) 
				{
					this.app.showError(this.app.createError(124), this.app.getCurrentScreen());
				}   else
				{
					this.app.handleEvent(34, null);
				}   
			}   else
			{
				this.app.showError(ioe, this.app.getCurrentScreen());
			}   
		}   
	}   
	
}
