/*
 * Exercises the home screen's commands in the running MIDlet, starting each test from the home
 * screen. About, Help, the settings form, next page, home, open URL, exit and an id with no
 * command are each triggered by id. The screen that follows is then checked by its title, its text
 * or its identity.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** The command jobs, each from the home screen of Setup running in MicroEmulator. */
public class ScreensTest
{
    private Displayable home;

    @Before
    public void showHome() throws Exception
    {
        home = Emulator.home();
    }

    @Test
    public void aboutShowsNameVersionVendorAndServer() throws Exception
    {
        Displayable about = Emulator.press(41);
        assertEquals("About Setup", about.getTitle());
        assertEquals("Setup\nVersion 1.0.0 (4711)\nTarsin (localhost:8080, 2026-12-11, 2.0)", Emulator.text(about));
        // Command 0 must return to the very same home object, not a new one.
        assertSame(home, Emulator.press(0));
    }

    @Test
    public void aboutOfAFinalBuildLeavesOutTheServer() throws Exception
    {
        // A final build needs a fresh MIDlet with a changed JAD; the finally block stops it so the
        // next test restarts from setup.jad.
        Emulator.stop();
        Emulator.start(Emulator.jad("Tarsin-version-type: F"));
        try
        {
            assertEquals("Setup\nVersion 1.0.0 (4711)\nTarsin", Emulator.text(Emulator.press(41)));
        }
        finally
        {
            Emulator.stop();
        }
    }

    @Test
    public void helpShowsTheHelpText() throws Exception
    {
        Displayable help = Emulator.press(44);
        assertEquals("Help: Setup", help.getTitle());
        assertTrue(Emulator.text(help).startsWith("Setup sets up your phone.\n"));
    }

    @Test
    public void formSubmitsAndTakesCommandsAgain() throws Exception
    {
        // chosen from MicroEmulator's Menu: a List is current while home takes the command
        final List menu = new List("Menu", List.IMPLICIT);
        Display.getDisplay(Emulator.midlet).setCurrent(menu);
        // Waits until the list has replaced home, then sends command 11 straight to home.
        Emulator.next(home);
        ((CommandListener) home).commandAction(Emulator.context().createCommand(11, null), home);
        DialogForm form = (DialogForm) Emulator.next(menu);
        assertEquals("Settings", form.getTitle());
        // Positions 3 and 5 hold the name field and the plan choice of this form.
        TextField name = (TextField) form.get(3);
        ChoiceGroup plan = (ChoiceGroup) form.get(5);
        assertEquals("Name:", name.getLabel());
        assertEquals("Pro", plan.getString(1));
        assertNotNull(plan.getImage(1));
        name.setString("Ann Lee");
        plan.setSelectedIndex(1, true);
        // Command 1 submits without leaving the form, and the encoded values carry the choice's
        // value, not its label.
        Emulator.click(1);
        assertSame(form, Emulator.current());
        assertEquals(Emulator.fields("name=Ann+Lee&plan=pro"), Emulator.fields(form.encodeValues()));
        assertSame(home, Emulator.press(0));
    }

    @Test
    public void aBusyFormTakesCommandsOnlyWhenShownAgain() throws Exception
    {
        DialogForm form = (DialogForm) Emulator.press(11);
        // Command 3 leaves the form busy, so command 0 is ignored; showing the form again through
        // showScreen clears the busy flag and lets command 0 go home.
        Emulator.click(3);
        Emulator.click(0);
        Thread.sleep(300);
        assertSame(form, Emulator.current());
        Emulator.context().showScreen(form);
        assertSame(home, Emulator.press(0));
    }

    @Test
    public void nextPageOpensThePageNamedAfter() throws Exception
    {
        // Command 22 opens the page named after it, here the settings form.
        assertEquals("Settings", Emulator.press(22).getTitle());
    }

    @Test
    public void homeReturnsToTheHomeScreen() throws Exception
    {
        Emulator.press(11);
        assertSame(home, Emulator.press(35));
    }

    @Test
    public void openUrlRunsThePlrIdWhenThePhoneNeedNotExit() throws Exception
    {
        // Event 34 opens a URL; since the phone need not exit here, a dialog carrying the request
        // URL follows, and its command 20 returns home.
        Emulator.context().handleEvent(34, null);
        Displayable noNetwork = Emulator.next(home);
        assertEquals("http://www.tarsin.com/setup", ((DialogForm) noNetwork).getRequestUrl());
        assertSame(home, Emulator.press(20));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        Settings m = Emulator.midlet;
        // Exit ends the MIDlet, so the bridge's current MIDlet changes.
        Emulator.click(4);
        assertTrue(Emulator.ended(m));
    }

    @Test
    public void anIdThatIsNoCommandShowsMessage131() throws Exception
    {
        // CommandItem accepts id 45, but no job handles it, so an alert with the invalid-command
        // message follows.
        Emulator.context().handleEvent(45, null);
        assertEquals("Invalid command: 45", ((Alert) Emulator.next(home)).getString());
    }
}
