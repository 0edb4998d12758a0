/*
 * Reads the pool index of a field's constant value and writes it back after the attribute header;
 * getValue resolves that index through the class file's pool and returns its string form.
 */
package COM.ellelia.util.CF;

final class AttrConstantValue extends AttributeInfo {
    private int valueIndex;

    AttrConstantValue(ClassFile classFile, String name, int nameIndex, Input input) {
        super(classFile, name, nameIndex);
        this.valueIndex = input.readU2();
    }

    public String getValue() {
        return this.classFile.getPool().at(this.valueIndex).getStringValue();
    }

    @Override
    void write(Output output) {
        output.writeU2(this.nameIndex);
        output.writeU4(this.length);
        output.writeU2(this.valueIndex);
    }
}
