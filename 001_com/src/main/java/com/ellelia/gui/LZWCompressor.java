/*
 * Encodes a byte array as a stream of variable-width LZW codes and writes it through a BitFile. It
 * starts with a clear code and ends with an end code. It grows the shared string table one entry
 * per unmatched byte. The code width widens whenever the newest table index no longer fits. Once a
 * code would need more than 12 bits, it writes a clear code and restarts the table.
 */
package com.ellelia.gui;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The LZW algorithm is used to compress and write information to an output
 * stream. The algorithm expects raw character data and returns compressed
 * character data.
 */
class LZWCompressor {

    /**
     * Compress and write the data codes to the output stream
     *
     * @param outStream the output stream
     * @param initBits the initial number of bits to use for the code
     * @param rawData the array of 8-bit unsigned char to be compressed
     */
    public static void LZWCompress(OutputStream outStream, int initBits, byte[] rawData) throws IOException {
        LZWStringTable makeTable;
        BitFile outputFile;
        int clearCode;
        int endCode;
        // Holds the table index returned by the latest lookup. The sentinel (short) 0xffff marks a
        // miss.
        short index;

        // Every code goes through this BitFile. Nothing reaches outStream with certainty until
        // Flush is called at the end.
        outputFile = new BitFile(outStream);

        makeTable = new LZWStringTable();       // Uses our string table
                                                // code

        clearCode = 1 << initBits;              // The code to tell the decoder to
                                                // "clear" the string table

        endCode = clearCode + 1;                // The code that marks the end of
                                                // the compressed data

        // Set the number of bits to use to the initial number of bits
        // (+1 for the eof code)
        int bits = initBits + 1;

        // Calculate the maximum value for the number of bits in the codeword
        // minus one because we want to know if we need a new codeword before we
        // write out the current codeword
        int maxValue = (1 << bits) - 1;

        // Initialize the string table
        makeTable.ClearTable(initBits);

        // Write out a Clear Code to let the receiver know we are starting a
        // new compression and to clear the string table
        outputFile.WriteBits(clearCode, bits);

        byte c;
        // Starts as the 0xffff sentinel, meaning no prefix has been matched yet. For example, with
        // initBits 8 the clear code is 256, the end code is 257, codes start at 9 bits and
        // maxValue is 511.
        short currentIndex = (short) 0xffff;

        // Compress the bytes
        for (int i = 0; i < rawData.length; i++) {
            c = rawData[i];

            // On a hit the current prefix is extended by c and nothing is written yet. Output
            // happens only when the longest known prefix stops matching.
            if ((index = makeTable.FindCharString(currentIndex, c)) != (short) 0xffff) {
                // The current data is matched in the table so use its
                // index in the next iteration
                currentIndex = index;
            } else {
                // We could not find the current string in the table so
                // write out the current index and add the string to the
                // table
                outputFile.WriteBits(currentIndex, bits);

                // Compared with maxValue before the next code is written. For example, with bits
                // at 9 an index of 512 raises bits to 10 and maxValue to 1023.
                if (makeTable.AddCharString(currentIndex, c) > maxValue) {
                    // The string table had to increase its codeword size
                    // so we had to increase ours
                    if (++bits > 12) {
                        // Write out another clear code
                        outputFile.WriteBits(clearCode, bits - 1);
                        // Re-initialize the string table
                        makeTable.ClearTable(initBits);
                        // Re-initalize the number of bits to use to the
                        // minimum number of bits
                        bits = initBits + 1;
                    }
                    // Calculate the new maximum value for the codeword
                    maxValue = (1 << bits) -1;
                }
                // Put the index into the table for the next loop
                currentIndex = (short) ((short) c & 0xff);
            }
	}

        // Output the final code
        if (currentIndex != (short) 0xffff) {
	    // Emits the prefix still pending when the input ends. Empty input skips this, so only the
	    // clear code and the end code are written.
	    outputFile.WriteBits(currentIndex, bits);
        }

	// Output the end of information code
	outputFile.WriteBits(endCode, bits);

        outputFile.Flush();
    }
}
