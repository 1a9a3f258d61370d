/*
 * Loads a table of resources keyed by Integer from a text resource of id=value lines, picking a
 * file variant from the locale, and serves lookups from it. load reads the file, through
 * DecryptingStream when a key is given. parseLine stores either plain strings or, for values
 * starting with @, the bytes of another resource. getString, getImage, getHexNumber and format all
 * start from an id lookup, and the range constructor preloads a span of ids as cached images.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class StringTable extends Hashtable
{
    /**
     * Id stored in images[0]; getImage subtracts it from an id to find that id's slot.
     */
    private int firstKey;
    private Image[] images;
    /**
     * Chosen by load from config, or the default variant; it also forms the suffix of the loaded
     * file name.
     */
    private String variant;
    /**
     * Comma-terminated entries such as de=at, that map a language to a variant.
     */
    private String config;

    public StringTable(String config, String locale, String defaultVariant, String baseFileName, byte[] key) throws IOException
    {
        super();
        this.config = config;
        load(locale, defaultVariant, baseFileName, key);
    }

    public StringTable(String config, String locale, String defaultVariant, String baseFileName, int firstKey, int lastKey, byte[] key) throws IOException
    {
        this(config, locale, defaultVariant, baseFileName, key);
        this.firstKey = firstKey;
        // One slot per id from firstKey to lastKey inclusive, so 200 to 202 gives 3 slots; every
        // image is loaded here, so a bad path fails construction.
        this.images = new Image[lastKey - firstKey + 1];
        for (int index = firstKey; index <= lastKey; index++)
        {
            getImage(index);
        }
    }

    public final Color getHexNumber(int resourceId)
    {
        // The string is read as hex, so "FF8000" gives 16744448.
        final int rgb = Integer.parseInt(getString(resourceId), 16);
        return new Color(rgb);
    }

    public final Image getImage(int resourceId) throws IOException
    {
        Image image = null;
        // -1 means no image and gives null.
        if (resourceId != -1)
        {
            final int index = resourceId - this.firstKey;
            // Each image is created on first request and reused afterwards.
            if (images[index] == null)
            {
                images[index] = Image.createImage(getString(resourceId));
            }
            image = images[index];
        }
        return image;
    }

    public final String getVariant()
    {
        return variant;
    }

    /**
     * Replaces each {n} in the pattern with parms[n]: "Got {0} of {1}" with {"3", "5"} gives "Got
     * 3 of 5". A placeholder whose index is not a number, is out of range or names a null
     * parameter is kept as written. A null pattern or null parms returns the pattern unchanged.
     */
    public final String format(int patternId, Object[] parms)
    {
        int start = 0;
        String pattern = getString(patternId);
        if (pattern != null && parms != null)
        {
            final StringBuffer buffer = new StringBuffer();
            int openBrace = 0;
            while ((openBrace = pattern.indexOf('{', start)) != -1)
            {
                buffer.append(pattern.substring(start, openBrace));
                int closeBrace = pattern.indexOf('}', ++openBrace);
                if (closeBrace != -1)
                {
                    boolean ok = false;
                    String skey = pattern.substring(openBrace, closeBrace);
                    try
                    {
                        int key = Integer.parseInt(skey.trim());
                        if (key < parms.length)
                        {
                            if (parms[key] != null)
                            {
                                buffer.append(parms[key]);
                                ok = true;
                            }
                        }
                    }
                    catch (NumberFormatException e)
                    {
                    }
                    if (!ok)
                    {
                        buffer.append('{');
                        buffer.append(skey);
                        buffer.append('}');
                    }
                    start = closeBrace + 1;
                }
                else
                {
                    // A '{' with no closing '}' is copied literally, and scanning resumes just
                    // after it.
                    buffer.append('{');
                    start = openBrace;
                }
            }

            // Copies the text after the last placeholder.
            if (start < pattern.length())
            {
                buffer.append(pattern.substring(start));
            }
            pattern = buffer.toString();
        }
        return pattern;
    }

    /**
     * Reads the whole named resource into memory in 2048-byte chunks; a missing resource raises
     * AppException 151 with its name.
     */
    private final byte[] readResource(String baseName) throws IOException
    {
        final InputStream stream = getClass().getResourceAsStream(baseName);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (stream != null)
        {
            final byte[] buffer = new byte[2048];
            try
            {
                int len = 0;
                while ((len = stream.read(buffer)) >= 0)
                {
                    bytes.write(buffer, 0, len);
                }
                return bytes.toByteArray();
            }
            finally
            {
                stream.close();
                bytes.close();
            }
        }
        throw new AppException(151, null, new Object[] {baseName});
    }

    public final String getString(int stringId)
    {
        // -1 means no string and gives null; ids are stored as Integer keys.
        return stringId == -1 ? null : (String) get(new Integer(stringId));
    }

    public final void load(String locale, String defaultVariant, String baseFileName, byte[] key) throws IOException
    {
        InputStream stream = null;
        InputStreamReader reader = null;
        int index = 0;
        String lang = null;
        if (locale == null)
        {
            // Without a locale the base name is opened directly, with no variant.
            lang = baseFileName;
        }
        else
        {
            // Only the language part is used, so "de_AT" becomes "de", which is then searched for
            // as "de=" in config.
            lang = locale.indexOf('_') == -1 ? locale : locale.substring(0, locale.indexOf('_'));
            locale = lang + '=';
            if (config.indexOf(locale) != -1)
            {
                int start = config.indexOf(locale) + locale.length();
                // The variant runs up to the next comma, so config "de=at," gives "at" and the
                // file baseFileName_at.
                variant = config.substring(start, config.indexOf(',', start));
            }
            if (variant == null)
            {
                variant = defaultVariant;
            }
            lang = baseFileName + (variant == null ? "" : "_" + variant);
        }
        stream = getClass().getResourceAsStream(lang);
        // With a key, the stream is decrypted as it is read.
        stream = key == null ? stream : DecryptingStream.wrap(stream, 2048, key);
        reader = new InputStreamReader(stream, "UTF-8");
        try
        {
            // Each line must fit in 2048 chars; characters collect here until a line break.
            final char[] line = new char[2048];
            int ch;
            while ((ch = reader.read()) != -1)
            {
                switch (ch)
                {
                    // A CRLF pair produces an empty line, which parseLine ignores.
                    case '\n':
                    case '\r':
                        parseLine(new String(line, 0, index));
                        index = 0;
                        break;
                    default:
                        line[index++] = (char) ch;
                }
            }
            // Handles a last line that has no trailing break.
            parseLine(new String(line, 0, index));
        }
        catch (Exception e)
        {
            // Any parse failure, such as a non-numeric key, is reported as AppException 150 with
            // the cause.
            throw new AppException(150, e, null);
        }
        finally
        {
            reader.close();
        }
    }

    private final void parseLine(String line) throws IOException
    {
        // Blank lines and lines starting with # are skipped, and lines without '=' are ignored
        // too.
        if (line.length() != 0 && !line.startsWith("#"))
        {
            final int equals = line.indexOf('=');
            if (equals != -1)
            {
                final String skey = line.substring(0, equals);
                final String svalue = line.substring(equals + 1);
                // Keys must be integers; surrounding spaces are trimmed.
                final Integer key = Integer.valueOf(skey.trim());
                String value = svalue.trim();
                if (value.startsWith("@"))
                {
                    // An @ value stores the raw bytes of the named resource instead of text.
                    put(key, readResource(value.substring(1)));
                }
                else
                {
                    // A leading \@ escapes a literal @. After that, | stands for a line break and
                    // ^ for a space, so "a|b^c" becomes a, a line break, then "b c".
                    value = value.startsWith("\\@") ? value.substring(1) : value;
                    value = value.replace('|', '\n').replace('^', ' ');
                    put(key, value);
                }
            }
        }
    }

}
