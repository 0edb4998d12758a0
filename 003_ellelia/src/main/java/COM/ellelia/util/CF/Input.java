package COM.ellelia.util.CF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the big-endian unsigned items of a class file. A read past the end or an I/O failure
 * throws ClassFormatError.
 */
public class Input {
    private DataInputStream in;

    public Input(InputStream is) {
        this.in = new DataInputStream(is);
    }

    public int readU1() {
        try { return in.readUnsignedByte(); }
        catch (IOException e) { throw fail(e); }
    }

    public int readU2() {
        try { return in.readUnsignedShort(); }
        catch (IOException e) { throw fail(e); }
    }

    public int readU4() {
        try { return in.readInt(); }
        catch (IOException e) { throw fail(e); }
    }

    public void readFully(byte[] b) {
        try { in.readFully(b); }
        catch (IOException e) { throw fail(e); }
    }

    private static ClassFormatError fail(IOException e) {
        return new ClassFormatError("truncated class file: " + e);
    }
}
