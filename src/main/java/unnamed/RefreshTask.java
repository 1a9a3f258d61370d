/*
 * TimerTask that advances its owner's animation by one frame on each tick.
 */
package unnamed;

import java.util.TimerTask;

public class RefreshTask extends TimerTask
{
	
	private AnimatedImage owner;
	
	public RefreshTask (final AnimatedImage owner) 
	{
		this.owner = owner;
	}   
	
	public final void run () 
	{
		owner.advanceFrame();
	}   
	
}
