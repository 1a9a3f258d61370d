/*
 * Builds a command for every id from 0 to 45 and checks its type and priority, then checks that
 * the ids just outside that range are refused.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class IdCommandTest
{
    @Test
    public void eachIdHasItsCommandType() throws Exception
    {
        Emulator.home();
        // Ids 0 to 6 take these types in order; every later id is a SCREEN command.
        int[] types = {Command.BACK, Command.OK, Command.OK, Command.OK, Command.EXIT, Command.OK, Command.CANCEL};
        for (int id = 0; id <= 45; id++)
        {
            IdCommand command = new CommandItem(Emulator.context(), id, "x");
            assertEquals(id < types.length ? types[id] : Command.SCREEN, command.getCommandType());
            // Only id 4, the EXIT command, gets priority 1; all other ids get 5.
            assertEquals(id == 4 ? 1 : 5, command.getPriority());
        }
    }

    @Test
    public void anIdOutside0To45IsAnError() throws Exception
    {
        Emulator.home();
        for (int id : new int[] {-1, 46})
        {
            try
            {
                new CommandItem(Emulator.context(), id, "x");
                fail();
            }
            catch (IllegalArgumentException e)
            {
                assertEquals("Invalid command: " + id, e.getMessage());
            }
        }
    }
}
