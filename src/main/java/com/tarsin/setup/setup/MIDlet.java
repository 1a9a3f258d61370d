package com.tarsin.setup.setup;

import unnamed.Settings;

/*
 * The MIDlet that the phone starts (MIDlet-1 in the JAD). It also decodes the literals that the other classes hide.
 */
public class MIDlet extends Settings
{
    public static String decode(String s)
    {
        final char[] chars = new char[s.length()];
        for (int i = 0; i < chars.length; i++)
        {
            // Each char is lowered by one and XORed with its index, so the output is as long as
            // the input; at index 2 a 'd' (100) gives 99 ^ 2 = 97, an 'a'.
            chars[i] = (char) ((s.charAt(i) - 1) ^ i);
        }
        return new String(chars);
    }
}
