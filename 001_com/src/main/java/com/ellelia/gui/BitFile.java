/*
 * Packs variable-width codes, low bit first, into the 255-byte data sub-blocks of a GIF image. Each
 * full block is written with its length byte in front; Flush writes the last, partial block.
 */
package com.ellelia.gui;

import java.io.IOException;
import java.io.OutputStream;

class BitFile {
    OutputStream output;
    byte[] buffer = new byte[255];
    int index = 0;      // the byte of buffer being filled
    int bitsLeft = 8;   // the free bits of that byte

    public BitFile(OutputStream output) {
        this.output = output;
    }

    /**
     * Writes the bytes still held, as one block, and starts over.
     */
    public void Flush() throws IOException {
        int numBytes = index + (bitsLeft == 8 ? 0 : 1);
        if (numBytes > 0) {
            output.write(numBytes);
            output.write(buffer, 0, numBytes);
            buffer[0] = 0;
            index = 0;
            bitsLeft = 8;
        }
    }

    /**
     * Adds the low numbits bits of bits to the stream.
     */
    public void WriteBits(int bits, int numbits) throws IOException {
        while (numbits > 0) {
            int n = Math.min(numbits, bitsLeft);
            int part = bits & ((1 << n) - 1);
            buffer[index] |= part << (8 - bitsLeft);
            bits >>>= n;
            numbits -= n;
            bitsLeft -= n;
            if (bitsLeft == 0) {
                index++;
                bitsLeft = 8;
                if (index == buffer.length) {
                    output.write(buffer.length);
                    output.write(buffer, 0, buffer.length);
                    index = 0;
                }
                buffer[index] = 0;
            }
        }
    }
}
