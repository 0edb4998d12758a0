/*
 * Holds the checked-exception classes a method declares, as constant-pool indexes read as a U2
 * count followed by that many U2 entries. The accessors resolve an index to a Class_info and then
 * to its name.
 */
package COM.ellelia.util.CF;

public final class AttrExceptions extends AttributeInfo {
    private int[] exceptionIndexTable;
    private int numberOfExceptions;

    AttrExceptions(ClassFile classFile, String name, int nameIndex, Input input) {
        super(classFile, name, nameIndex);
        this.numberOfExceptions = input.readU2();
        this.exceptionIndexTable = new int[this.numberOfExceptions];
        for (int i2 = 0; i2 < this.numberOfExceptions; i2++) {
            this.exceptionIndexTable[i2] = input.readU2();
        }
    }

    @Override
    void write(Output output) {
        super.writeBasic(output);
        // The array length equals the count read in the constructor, so the same count is written
        // back.
        output.writeU2(this.exceptionIndexTable.length);
        for (int i = 0; i < this.exceptionIndexTable.length; i++) {
            output.writeU2(this.exceptionIndexTable[i]);
        }
    }

    public Class_info getExceptionType(int i) {
        return (Class_info) this.classFile.getPool().at(this.exceptionIndexTable[i]);
    }

    public String getExceptionName(int i) {
        return getExceptionType(i).getName();
    }

    int[] getExceptionIndexTable() {
        return this.exceptionIndexTable;
    }

    public int exceptionIndexLen() {
        return this.numberOfExceptions;
    }

    public int numberOfExceptions() {
        return this.numberOfExceptions;
    }
}
