/*
 * Parses a class file from a file path or a stream, one item at a time in the order JVMS 4.1 lays
 * them out, and serializes the same items back in that order. Input turns a short read into
 * ClassFormatError, and each field, method and attribute reads itself. Each of those gets this
 * ClassFile so it can resolve names through getPool() later. The header and interfaces stay as
 * constant-pool indices that the getters resolve on each call. remapLines edits the Code
 * attributes in place, so only a write after it carries the new line tables.
 */
package COM.ellelia.util.CF;

import COM.ellelia.util.ResizableArray;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A class file (JVMS chapter 4), read whole and written back. Attributes other than those with a
 * class of their own keep their bytes unchanged.
 */
public class ClassFile {
    private int magic;
    private int minorVersion;
    private int majorVersion;
    private ConstantPool pool;
    private int accessFlags;
    private int thisClass;
    private int superClass;
    private int[] interfaces;
    private FMInfo[] fields;
    private MethodInfo[] methods;
    private AttributeInfo[] attributes;
    /**
     * Set only by the file constructor and used only in the bad-magic message; it stays null for a
     * stream.
     */
    private String path;

    public ClassFile(String path) throws IOException {
        this.path = path;
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        // The finally closes the file even when read throws ClassFormatError halfway through.
        try { read(new Input(in)); }
        finally { in.close(); }
    }

    /**
     * The caller owns the stream: it is read to the end of the class file but not closed here.
     */
    public ClassFile(InputStream in) {
        read(new Input(in));
    }

    private void read(Input input) {
        magic = input.readU4();
        // readU4 returns a signed int and 0xCAFEBABE is a negative int literal, so the comparison
        // holds bit for bit.
        if (magic != 0xCAFEBABE)
            throw new ClassFormatError("not a class file" + (path != null ? ": " + path : ""));
        minorVersion = input.readU2();
        majorVersion = input.readU2();
        pool = new ConstantPool(input);
        accessFlags = input.readU2();
        thisClass = input.readU2();
        superClass = input.readU2();
        // Each table is sized from the count read just before it, so a count of 0 gives an empty
        // array and the loop is skipped.
        interfaces = new int[input.readU2()];
        for (int i = 0; i < interfaces.length; i++)
            interfaces[i] = input.readU2();
        fields = new FMInfo[input.readU2()];
        for (int i = 0; i < fields.length; i++)
            fields[i] = new FMInfo(this, input);
        methods = new MethodInfo[input.readU2()];
        for (int i = 0; i < methods.length; i++)
            methods[i] = new MethodInfo(this, input);
        attributes = new AttributeInfo[input.readU2()];
        for (int i = 0; i < attributes.length; i++)
            attributes[i] = AttributeInfo.make(this, input);
    }

    public void write(OutputStream os) throws IOException {
        // All bytes are collected in memory first, so os receives nothing if any part throws while
        // serializing.
        Output output = new Output();
        output.writeU4(magic);
        output.writeU2(minorVersion);
        output.writeU2(majorVersion);
        // Entries added with ConstantPool.addItem since reading are written here too, so indices
        // handed out for them stay valid.
        pool.write(output);
        output.writeU2(accessFlags);
        output.writeU2(thisClass);
        output.writeU2(superClass);
        output.writeU2(interfaces.length);
        for (int i = 0; i < interfaces.length; i++)
            output.writeU2(interfaces[i]);
        output.writeU2(fields.length);
        for (int i = 0; i < fields.length; i++)
            fields[i].write(output);
        output.writeU2(methods.length);
        for (int i = 0; i < methods.length; i++)
            methods[i].write(output);
        output.writeU2(attributes.length);
        for (int i = 0; i < attributes.length; i++)
            attributes[i].write(output);
        os.write(output.toByteArray());
    }

    public ConstantPool getPool() {
        return pool;
    }

    /** The class name with dots, e.g. "a.b.C$D". */
    public String getClassName() {
        return ((Class_info) pool.at(thisClass)).getName();
    }

    public int getNumInterfaces() {
        return interfaces.length;
    }

    public String getInterfaceName(int i) {
        return ((Class_info) pool.at(interfaces[i])).getName();
    }

    /**
     * A linear search matching both name and descriptor, so overloads are told apart; the first
     * match wins, and it returns null when none matches.
     */
    public MethodInfo getMethod(String name, String descriptor) {
        for (int i = 0; i < methods.length; i++)
            if (methods[i].getName().equals(name) && methods[i].getSignature().equals(descriptor))
                return methods[i];
        return null;
    }

    /**
     * Matches the exact runtime class, not subclasses, and returns the first such attribute.
     */
    private AttributeInfo getAttribute(Class c) {
        for (int i = 0; i < attributes.length; i++)
            if (attributes[i].getClass() == c)
                return attributes[i];
        return null;
    }

    /** The bare source file name ("A.java") of the SourceFile attribute, or null. */
    public String getSourceFileAttr() {
        AttrSourceFile sf = (AttrSourceFile) getAttribute(AttrSourceFile.class);
        return sf == null ? null : sf.getSourceFile();
    }

    public AttrInnerClasses getInnerClassesAttr() {
        return (AttrInnerClasses) getAttribute(AttrInnerClasses.class);
    }

    /**
     * True unless the InnerClasses attribute lists this class itself, which javac writes for every
     * member, local and anonymous class.
     */
    public boolean isTopClass() {
        AttrInnerClasses ic = getInnerClassesAttr();
        if (ic == null)
            return true;
        String name = getClassName();
        for (int i = 0; i < ic.getNumberOfClasses(); i++) {
            Class_info inner = ic.getInnerClassInfo(i);
            // Entries with no class info are skipped; only a name equal to this class marks it as
            // nested.
            if (inner != null && inner.getName().equals(name))
                return false;
        }
        return true;
    }

    /**
     * Rewrites the line number tables of every method: line n becomes the line of
     * lineMap.get(n) (a LineMapInfo); lines without an entry stay.
     */
    public void remapLines(ResizableArray lineMap) {
        for (int i = 0; i < methods.length; i++) {
            AttrCode code = methods[i].getCode();
            // Methods without a Code attribute, such as abstract ones, have no line table and are
            // passed over.
            if (code != null)
                code.remapLines(lineMap);
        }
    }
}
