/*
 * Small helpers for binary output: the bit width needed for a number of values, 16-bit
 * little-endian words, and strings as single bytes.
 */
package com.ellelia.gui;

import java.io.IOException;
import java.io.OutputStream;

class BitUtils
{
    /**
     * @param n - the number of unique values to express.
     * @return the number of bits needed. 100 needs 7 bits (2^7 == 128).
     */
    public static byte BitsNeeded(int n)
    {
        // The post-decrement makes the loop count the bits of n-1. For example, 100 becomes 99
        // (1100011), giving 7, and 1 becomes 0, giving 1.
        if (n-- == 0)
        {
            return 0;
        }

        byte bits = 1;

        while ((n >>= 1) != 0)
            bits++;

        return bits;
    }

    public static void WriteWord(OutputStream o, short w)
        throws IOException
    {
        // Writes the low byte first, so the word is little-endian.
        o.write(w & 0xff);
        o.write((w >> 8) & 0xff);
    }

    static void WriteString(OutputStream o, String s)
        throws IOException
    {
        for (int i = 0; i < s.length(); i++)
        {
            // Each char is cut to its low 8 bits, so characters above 255 lose their high bits.
            o.write((byte) s.charAt(i));
        }
    }
}
