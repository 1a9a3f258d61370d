/*
 * Checks how a variant is chosen, how arguments are formatted, how the strings files are parsed,
 * and which error a missing file raises.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringTableTest
{
    @Test
    public void picksTheVariantOfTheLocalesLanguageElseTheDefault() throws Exception
    {
        // The languages list maps language codes to variants; de_AT matches de through its
        // language part.
        assertEquals("test", new StringTable("en=en,de=test,", "de_AT", "en", "/strings", null).getVariant());
        StringTable table = new StringTable("de=test,", "fr_FR", "en", "/strings", null);
        assertEquals("en", table.getVariant());
        // With no match the default variant en is read, which gives Back for id 100.
        assertEquals("Back", table.getString(100));
    }

    @Test
    public void formatsArgumentsAndKeepsWhatItCannotFill() throws Exception
    {
        StringTable table = new StringTable("de=test,", "de", "en", "/strings", null);
        // {0} is filled, while the null argument, an id with no argument, {x} and a lone brace are
        // all kept as written.
        assertEquals("Hi you, {1}, {2}, {x} or {", table.format(4, new Object[] {"you", null}));
    }

    @Test
    public void readsCommentsNewLinesSpacesFilesAndEscapes() throws Exception
    {
        StringTable table = new StringTable("de=test,", "de", "en", "/strings", null);
        // Id 0 yields null.
        assertNull(table.getString(0));
        assertEquals("a\nb c", table.getString(1));
        assertEquals("@home", table.getString(2));
        // Entry 3 holds the raw bytes of a file rather than a string.
        assertArrayEquals("file".getBytes(), (byte[]) table.get(Integer.valueOf(3)));
    }

    @Test
    public void aMissingFileFailsTheLoad() throws Exception
    {
        try
        {
            new StringTable("de=bad,", "de", "en", "/strings", null);
            fail();
        }
        catch (AppException e)
        {
            // The failed load reports code 150, wrapping code 151, which names the missing file as
            // its first argument.
            assertEquals(150, e.getCode());
            assertEquals(151, ((AppException) e.getNestedCause()).getCode());
            assertEquals("/missing", ((AppException) e.getNestedCause()).getArgs()[0]);
        }
    }
}
