package unnamed;

public class CommandItem extends IdCommand 
{
	
	/**
	 * For example, command 3 takes strings 103 and 153.
	 */
	public CommandItem (final AppContext context, final int commandId, final String commandLabel) 
	{
		// without a custom label, both texts come from the resources by command id
		super(
				commandLabel == null ? context.getString(100 + commandId) : commandLabel, 
				commandLabel == null ? context.getString(150 + commandId) : commandLabel, context, commandId);
	}   
	
}
