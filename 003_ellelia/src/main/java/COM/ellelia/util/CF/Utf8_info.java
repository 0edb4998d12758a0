/*
 * Converts between a Java string and a Utf8 constant's bytes using writeUTF and readUTF. Those use
 * the same modified UTF-8 but add a two-byte length prefix, which the constructors strip or
 * rebuild. Deduplication in the pool compares the decoded strings.
 */
package COM.ellelia.util.CF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A CONSTANT_Utf8 entry. The bytes (modified UTF-8) are kept as read, so that writing gives them
 * back unchanged.
 */
public class Utf8_info extends CPInfo {
    private byte[] bytes;
    private String string;

    public Utf8_info(String s) {
        super(UTF8, 0, 0);
        this.string = s;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            new DataOutputStream(bos).writeUTF(s);
            byte[] all = bos.toByteArray();
            bytes = new byte[all.length - 2];
            // The two prefix bytes are dropped: "ab" is written as 00 02 61 62, and 61 62 is kept.
            System.arraycopy(all, 2, bytes, 0, bytes.length);
        }
        catch (IOException e) {
            // writeUTF rejects strings over 65535 encoded bytes, which surfaces here as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e.toString());
        }
    }

    private Utf8_info(byte[] bytes) {
        super(UTF8, 0, 0);
        this.bytes = bytes;
        try {
            byte[] all = new byte[bytes.length + 2];
            // The length is rebuilt high byte first so readUTF can decode; it fits in two bytes
            // because it came from readU2.
            all[0] = (byte) (bytes.length >> 8);
            all[1] = (byte) bytes.length;
            System.arraycopy(bytes, 0, all, 2, bytes.length);
            this.string = new DataInputStream(new ByteArrayInputStream(all)).readUTF();
        }
        catch (IOException e) {
            throw new ClassFormatError("bad Utf8 constant: " + e);
        }
    }

    static Utf8_info read(Input input) {
        byte[] b = new byte[input.readU2()];
        input.readFully(b);
        return new Utf8_info(b);
    }

    public String getString() {
        return string;
    }

    public String getStringValue() {
        return string;
    }

    void write(Output output) {
        output.writeU1(UTF8);
        // The length comes from the kept bytes rather than the string, so the written entry
        // matches what was read.
        output.writeU2(bytes.length);
        output.writeBytes(bytes);
    }

    boolean sameAs(CPInfo o) {
        return o instanceof Utf8_info && ((Utf8_info) o).string.equals(string);
    }
}
