/*
 * Reads the whole source stream into memory, XORing each byte with the key repeated from its
 * start, then closes the source and returns the result as an in-memory stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Reads an encrypted resource: each byte is XORed with the key's bytes in turn.
 */
public class DecryptingStream
{
    public static InputStream wrap(InputStream in, int bufferSize, byte[] key) throws IOException
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[bufferSize];
        int total = 0;
        int len;
        while ((len = in.read(buffer)) >= 0)
        {
            for (int i = 0; i < len; i++, total++)
            {
                // The running total carries the key position across reads, so with a three-byte
                // key the fifth byte uses key[1].
                buffer[i] ^= key[total % key.length];
            }
            bytes.write(buffer, 0, len);
        }
        in.close();
        return new ByteArrayInputStream(bytes.toByteArray());
    }
}
