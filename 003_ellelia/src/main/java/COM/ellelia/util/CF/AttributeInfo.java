/*
 * Base of all class-file attributes, and the factory that reads them. make reads the U2 name index
 * and the U4 length, looks the name up in the pool and hands the rest of the input to the matching
 * subclass. Attributes with names it does not know keep their bytes unparsed, so write can emit
 * them unchanged. Every attribute keeps its owning ClassFile for pool lookups.
 */
package COM.ellelia.util.CF;

class AttributeInfo {
    private String _name;
    int nameIndex;
    int length;
    private byte[] data;
    ClassFile classFile;
    static Class attrCodeClass;

    static AttributeInfo make(ClassFile classFile, Input input) {
        int readU2 = input.readU2();
        String string = classFile.getPool().getString(readU2);
        int readU4 = input.readU4();
        AttributeInfo attributeInfo = null;
        // Each subclass constructor must read exactly the attribute's body; an unknown attribute
        // reads exactly readU4 bytes.
        if (string.equals("SourceFile")) {
            attributeInfo = new AttrSourceFile(classFile, string, readU2, input);
        } else if (string.equals("ConstantValue")) {
            attributeInfo = new AttrConstantValue(classFile, string, readU2, input);
        } else if (string.equals("LineNumberTable")) {
            attributeInfo = new AttrLineNumberTable(classFile, string, readU2, input);
        } else if (string.equals("Code")) {
            attributeInfo = new AttrCode(classFile, string, readU2, input);
        } else if (string.equals("InnerClasses")) {
            attributeInfo = new AttrInnerClasses(classFile, string, readU2, input);
        } else if (string.equals("Exceptions")) {
            attributeInfo = new AttrExceptions(classFile, string, readU2, input);
        } else {
            // unknown attribute: keep its raw bytes
            attributeInfo = new AttributeInfo(classFile, string, readU2);
            byte[] bArr = new byte[readU4];
            input.readFully(bArr);
            attributeInfo.setData(bArr);
        }
        // The length is set after construction in every branch, so writeBasic later emits the
        // length that was read, unless setCode has adjusted it.
        attributeInfo.setLength(readU4);
        return attributeInfo;
    }

    AttributeInfo(ClassFile classFile, String name, int nameIndex) {
        this.classFile = classFile;
        this._name = name;
        this.nameIndex = nameIndex;
    }

    protected void writeBasic(Output output) {
        output.writeU2(this.nameIndex);
        output.writeU4(this.length);
    }

    void write(Output output) {
        writeBasic(output);
        output.writeBytes(this.data);
    }

    public void accept(Visitor visitor) {
        visitor.visitAttributeInfo(this);
    }

    int getNameIndex() {
        return this.nameIndex;
    }

    void setNameIndex(int i) {
        this.nameIndex = i;
    }

    public String getName() {
        return this.classFile.getPool().getString(this.nameIndex);
    }

    public void setClassFile(ClassFile classFile) {
        this.classFile = classFile;
        // attrCodeClass is loaded by name once and then cached. The exact-class test also moves a
        // Code attribute's nested attributes to the new ClassFile, so their pool lookups follow
        // it.
        if (getClass() == (attrCodeClass == null ? (attrCodeClass = loadClass("COM.ellelia.util.CF.AttrCode")) : attrCodeClass)) {
            AttributeInfo[] attributes = ((AttrCode) this).getAttributes();
            if (attributes != null) {
                for (int i = 0; i < attributes.length; i++) {
                    attributes[i].setClassFile(classFile);
                }
            }
        }
    }

    private void setData(byte[] bArr) {
        this.data = bArr;
    }

    private void setLength(int i) {
        this.length = i;
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, an unchecked error, so callers need no
     * catch.
     */
    static Class loadClass(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
