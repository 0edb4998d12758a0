/*
 * Parses, holds and writes back a method's Code attribute: the operand-stack and local-variable
 * limits, the bytecode, the exception handler table and the nested attributes. The constructor
 * reads fields from Input in the same order that write emits them. Nested attributes are built
 * through AttributeInfo.make, and a reference to any LineNumberTable among them is kept. Line
 * queries and remapping go to that table, giving -2 or doing nothing when none was found.
 * Exception entries hold bytecode offsets and constant-pool indexes, which getExceptionCatchType
 * resolves through the owning class file's pool.
 */
package COM.ellelia.util.CF;

import COM.ellelia.util.ResizableArray;

public final class AttrCode extends AttributeInfo {
    private int max_stack;
    private int max_locals;
    private int code_length;
    private short[] code;
    private int exception_table_length;
    private ExceptionEntry[] exception_table;
    private int attributes_count;
    private AttributeInfo[] attributes;
    private AttrLineNumberTable lineNumberTable;

    AttrCode(ClassFile classFile, String name, int nameIndex, Input input) {
        super(classFile, name, nameIndex);
        this.max_stack = input.readU2();
        this.max_locals = input.readU2();
        this.code_length = input.readU4();
        // When code_length is 0, code stays null; write loops on code_length, so it never touches
        // the array then.
        if (this.code_length > 0) {
            this.code = new short[this.code_length];
            for (int i2 = 0; i2 < this.code_length; i2++) {
                // Each byte is read unsigned and stored in a short, so values 128 to 255 stay
                // positive; write emits them back with writeU1.
                this.code[i2] = (short) input.readU1();
            }
        }
        this.exception_table_length = input.readU2();
        if (this.exception_table_length > 0) {
            this.exception_table = new ExceptionEntry[this.exception_table_length];
            for (int i3 = 0; i3 < this.exception_table_length; i3++) {
                this.exception_table[i3] = new ExceptionEntry(input);
            }
        } else {
            this.exception_table = null;
        }
        this.attributes_count = input.readU2();
        if (this.attributes_count > 0) {
            this.attributes = new AttributeInfo[this.attributes_count];
            for (int i4 = 0; i4 < this.attributes.length; i4++) {
                this.attributes[i4] = AttributeInfo.make(classFile, input);
                // If several LineNumberTable attributes are present, the last one read is the one
                // kept.
                if (this.attributes[i4] instanceof AttrLineNumberTable) {
                    this.lineNumberTable = (AttrLineNumberTable) this.attributes[i4];
                }
            }
        }
    }

    public short[] getCode() {
        return this.code;
    }

    /**
     * Example: old code of 20 bytes and new code of 25 makes length grow by 5, and code_length
     * follows, so write emits the new array under a matching header.
     */
    public void setCode(short[] sArr) {
        // keep the attribute length in step with the new code size
        this.length -= this.code.length - sArr.length;
        this.code = sArr;
        this.code_length = sArr.length;
    }

    ExceptionEntry[] getExceptionTable() {
        return this.exception_table;
    }

    AttributeInfo[] getAttributes() {
        return this.attributes;
    }

    public int exceptionTableLen() {
        return this.exception_table_length;
    }

    public Class_info getExceptionCatchType(int i) {
        // The entry at position i holds a pool index, and the pool item at that index is cast to
        // Class_info.
        return (Class_info) this.classFile.getPool().at(this.exception_table[i].catch_type);
    }

    void remapLines(ResizableArray resizableArray) {
        if (this.lineNumberTable == null) {
            return;
        }
        this.lineNumberTable.remapLines(resizableArray);
    }

    void remapLines(int[] iArr) {
        if (this.lineNumberTable == null) {
            return;
        }
        this.lineNumberTable.remapLines(iArr);
    }

    // -2 when there is no line number table
    int firstLine() {
        if (this.lineNumberTable == null) {
            return -2;
        }
        return this.lineNumberTable.firstLine();
    }

    /**
     * Gives -2 without a table; otherwise it gives the table's answer for bytecode offset i.
     */
    int lineForPc(int i) {
        if (this.lineNumberTable == null) {
            return -2;
        }
        return this.lineNumberTable.lineForPc(i);
    }

    @Override
    void write(Output output) {
        super.writeBasic(output);
        output.writeU2(this.max_stack);
        output.writeU2(this.max_locals);
        output.writeU4(this.code_length);
        // write relies on the count fields, not the array lengths, so each count must stay in step
        // with its array; setCode keeps them in step for the bytecode.
        for (int i = 0; i < this.code_length; i++) {
            output.writeU1(this.code[i]);
        }
        output.writeU2(this.exception_table_length);
        for (int i2 = 0; i2 < this.exception_table_length; i2++) {
            this.exception_table[i2].write(output);
        }
        output.writeU2(this.attributes_count);
        for (int i3 = 0; i3 < this.attributes_count; i3++) {
            this.attributes[i3].write(output);
        }
    }

    /**
     * One handler row: the covered range start_pc to end_pc, the handler offset and the catch-type
     * pool index, read and written as four U2 values in that order.
     */
    final class ExceptionEntry {
        int start_pc;
        int end_pc;
        int handler_pc;
        int catch_type;

        private ExceptionEntry(Input input) {
            this.start_pc = input.readU2();
            this.end_pc = input.readU2();
            this.handler_pc = input.readU2();
            this.catch_type = input.readU2();
        }

        private void write(Output output) {
            output.writeU2(this.start_pc);
            output.writeU2(this.end_pc);
            output.writeU2(this.handler_pc);
            output.writeU2(this.catch_type);
        }

        void accept(Visitor visitor) {
            visitor.visitAttrCode_ExceptionEntry(this);
        }
    }
}
