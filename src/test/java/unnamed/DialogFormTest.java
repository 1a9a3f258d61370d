/*
 * Builds a form from markup, fills a text field and two choice groups, and checks the URL-encoded
 * result. Empty text fields and choices with nothing selected are left out. A choice sends the
 * part of its option after the colon, or the whole option when there is no colon, and a multiple
 * choice joins its values with a colon. Hidden values and UTF-8 text are encoded too.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class DialogFormTest
{
    @Test
    public void encodesFilledFieldsAndChoiceValues() throws Exception
    {
        Displayable home = Emulator.home();
        DialogForm form = (DialogForm) new MarkupParser(Emulator.context(),
                "<form wid=\"0\" hei=\"0\"><txt name=\"t\" size=\"20\" type=\"0\" val=\"\"/><txt name=\"e\" size=\"5\" type=\"0\" val=\"\"/>"
                + "<grp name=\"x\" type=\"1\"><opt val=\"A:a;B\"/></grp><grp name=\"m\" type=\"2\"><opt val=\"C:c;D;E:e\"/></grp>"
                + "<grp name=\"n\" type=\"2\"><opt val=\"F\"/></grp><hid name=\"h\" val=\"v w\"/></form>", null, home).getDisplayable();
        ((TextField) form.get(1)).setString("a&b \u00e9");
        ((ChoiceGroup) form.get(5)).setSelectedIndex(1, true);
        ((ChoiceGroup) form.get(7)).setSelectedFlags(new boolean[] {true, false, true});
        assertEquals(Emulator.fields("t=a%26b+%c3%a9&x=B&m=c%3ae&h=v+w"), Emulator.fields(form.encodeValues()));
    }
}
