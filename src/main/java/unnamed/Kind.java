/*
 * Abstract Lifecycle base that stores a one-byte kind tag, set by subclasses.
 */
package unnamed;

public abstract class Kind implements Lifecycle 
{
	
	private byte kind;
	
	public final void setKind (final byte kind) 
	{
		this.kind = kind;
	}   
}
