/*
 * Checks decode against pairs of encoded and expected text, where decode subtracts one from each
 * character and XORs it with its position; any mismatch fails the test.
 */
package com.tarsin.setup.setup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MIDletTest
{
    @Test
    public void decodesTheHiddenLiterals()
    {
        String[][] pairs = {{"ivwt", "http"}, {"VVE/=", "UTF-8"}, {"Mobcqmjj", "Location"},
            {"0gdxbsh\u007f(kcopgakeg~b\u0080", "/gateway/checknetwork"}, {"DPRWHGDU\\", "CNSUCCESS"},
            {"TSNFCJPJN", "SSOFFLINE"}, {"MC", "LC"}, {"EX", "DV"}, {"Uaqqnl,dn\u0080dij!hl", "Tarsin-device-id"},
            {"Uaqqnl,x{g\u007fepcc", "Tarsin-protocol"}, {"NibrlAco}aff\"Obbwyvgguc\u007fxx", "MicroEdition-Configuration"}, {"", ""}};
        for (String[] pair : pairs)
        {
            assertEquals(pair[1], MIDlet.decode(pair[0]));
        }
    }
}
