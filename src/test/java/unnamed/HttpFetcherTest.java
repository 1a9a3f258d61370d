/*
 * Checks that encodeUrl turns spaces into plus signs, keeps letters, digits and .-_*, and escapes
 * other UTF-8 bytes in lower-case hex. It also checks that decodeUrl reverses this and drops
 * malformed escapes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HttpFetcherTest
{
    @Test
    public void encodedTextDecodesToItself()
    {
        String text = "a b&c=d/e?f%g+h.-_* \u00e9\u20ac";
        assertEquals("a+b%26c%3dd%2fe%3ff%25g%2bh.-_*+%c3%a9%e2%82%ac", HttpFetcher.encodeUrl(text));
        assertEquals(text, HttpFetcher.decodeUrl(HttpFetcher.encodeUrl(text)));
    }

    @Test
    public void aMalformedEscapeIsSkipped()
    {
        assertEquals("ab", HttpFetcher.decodeUrl("a%zzb"));
        assertEquals("a", HttpFetcher.decodeUrl("a%4"));
    }
}
