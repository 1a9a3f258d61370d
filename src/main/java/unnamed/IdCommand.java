/*
 * A Command that carries a numeric id and derives its MIDP type and priority from that id, so
 * listeners such as DialogForm can dispatch on getCommandId.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public abstract class IdCommand extends Command
{
    private int commandId;

    public IdCommand(String shortLabel, String longLabel, AppContext owner, int commandId)
    {
        // A null short label is replaced by "" before it reaches Command.
        super(shortLabel == null ? "" : shortLabel, longLabel, toCommandType(owner, commandId), toPriority(commandId));
        this.commandId = commandId;
    }

    public final int getCommandId()
    {
        return commandId;
    }

    /**
     * Ids 0 to 6 have fixed types: 0 is BACK, 4 EXIT, 6 CANCEL, and 1 to 3 and 5 are OK. Ids 7 to
     * 45 are SCREEN, and any other id throws with a message formatted from string 131.
     */
    private static int toCommandType(AppContext owner, int commandId)
    {
        switch (commandId)
        {
            case 0:
                return Command.BACK;
            case 1:
            case 2:
            case 3:
            case 5:
                return Command.OK;
            case 4:
                return Command.EXIT;
            case 6:
                return Command.CANCEL;
            default:
                if (commandId > -1 && commandId <= 45)
                {
                    return Command.SCREEN;
                }
                throw new IllegalArgumentException(owner.format(131, new Object[] {new Integer(commandId)}));
        }
    }

    private static int toPriority(int commandId)
    {
        // Id 4 gets priority 1 and every other id gets 5.
        return commandId == 4 ? 1 : 5;
    }
}
