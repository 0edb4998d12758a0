/*
 * Collects bytes in a growable in-memory buffer; toByteArray returns everything written so far.
 */
package COM.ellelia.util.CF;

import java.io.ByteArrayOutputStream;

/**
 * Collects the big-endian items of a class file in memory.
 */
public class Output {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeU1(int i) {
        out.write(i);
    }

    public void writeU2(int i) {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so 0x1234 gives 0x12 and then
        // 0x34.
        out.write(i >>> 8);
        out.write(i);
    }

    public void writeU4(int i) {
        writeU2(i >>> 16);
        writeU2(i);
    }

    public void writeBytes(byte[] b) {
        out.write(b, 0, b.length);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
