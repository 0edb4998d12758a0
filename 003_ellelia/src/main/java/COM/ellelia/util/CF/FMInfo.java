/*
 * Reads one field_info or method_info in file order and writes the same items back in the same
 * order. Name and descriptor stay pool indices, resolved through the owning ClassFile's pool on
 * each call.
 */
package COM.ellelia.util.CF;

/**
 * A field or method entry: access flags, name, descriptor and attributes (JVMS 4.5, 4.6).
 */
public class FMInfo {
    int accessFlags;
    int nameIndex;
    int descriptorIndex;
    AttributeInfo[] attributes;
    /**
     * Set before the attributes are read, because AttributeInfo.make receives the ClassFile too.
     */
    ClassFile classFile;

    FMInfo(ClassFile classFile, Input input) {
        this.classFile = classFile;
        accessFlags = input.readU2();
        nameIndex = input.readU2();
        descriptorIndex = input.readU2();
        attributes = new AttributeInfo[input.readU2()];
        for (int i = 0; i < attributes.length; i++)
            attributes[i] = AttributeInfo.make(classFile, input);
    }

    public String getName() {
        return classFile.getPool().getString(nameIndex);
    }

    /** The descriptor, e.g. "(I)V". */
    public String getSignature() {
        return classFile.getPool().getString(descriptorIndex);
    }

    void write(Output output) {
        output.writeU2(accessFlags);
        output.writeU2(nameIndex);
        output.writeU2(descriptorIndex);
        // The count is taken from the array, so it always matches the entries written after it.
        output.writeU2(attributes.length);
        for (int i = 0; i < attributes.length; i++)
            attributes[i].write(output);
    }
}
