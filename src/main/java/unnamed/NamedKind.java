/*
 * A Kind tagged 30 that carries a name, which action 29 opens as a page.
 */
package unnamed;

public class NamedKind extends Kind
{ 
	
	private String name;
	private int priority = -1;
	
	public NamedKind () 
	{
		super();
		this.setKind((byte) 30);
	}   
	
	public final String getName () 
	{
		return this.name;
	}   
	
}
