/*
 * Holds a method's table of pairs of bytecode start offset and source line, read as a U2 count
 * followed by U2 pairs. It answers queries for the smallest line and for the line that covers a
 * bytecode offset. It also rewrites line numbers in place, through either a line-info lookup or a
 * plain old-to-new array, and this changes what write emits later.
 */
package COM.ellelia.util.CF;

import COM.ellelia.util.Assert;
import COM.ellelia.util.ResizableArray;
import COM.ellelia.util.UError;

class AttrLineNumberTable extends AttributeInfo {
    private int lineNumberTableLength;
    private LineNumber[] lineNumbers;

    AttrLineNumberTable(ClassFile classFile, String name, int nameIndex, Input input) {
        super(classFile, name, nameIndex);
        this.lineNumberTableLength = input.readU2();
        this.lineNumbers = new LineNumber[this.lineNumberTableLength];
        for (int i2 = 0; i2 < this.lineNumberTableLength; i2++) {
            this.lineNumbers[i2] = new LineNumber(input.readU2(), input.readU2());
        }
    }

    @Override
    void write(Output output) {
        super.writeBasic(output);
        output.writeU2(this.lineNumberTableLength);
        for (int i = 0; i < this.lineNumberTableLength; i++) {
            this.lineNumbers[i].write(output);
        }
    }

    class LineNumber {
        int startpc;
        int linenumber;

        LineNumber(int startpc, int linenumber) {
            this.startpc = startpc;
            this.linenumber = linenumber;
        }

        void write(Output output) {
            output.writeU2(this.startpc);
            output.writeU2(this.linenumber);
        }
    }

    LineNumber[] getLineNumbers() {
        return this.lineNumbers;
    }

    // smallest line number in the table, -2 if none
    int firstLine() {
        // -2 stands for nothing seen yet, so the first entry always replaces it.
        int i = -2;
        for (int i2 = 0; i2 < this.lineNumberTableLength; i2++) {
            LineNumber lineNumber = this.lineNumbers[i2];
            if (lineNumber == null) {
                UError.NYI();
            } else if (i == -2 || lineNumber.linenumber < i) {
                i = lineNumber.linenumber;
            }
        }
        return i;
    }

    int lineForPc(int i) {
        // Walks the entries in start-offset order and returns the line of the last entry that
        // starts at or before offset i. Example: with entries (0,10), (5,12) and (9,15), offset 6
        // stops at the third entry and returns 12, and offset 20 passes them all and returns 15.
        // An offset before the first entry yields 1.
        int i2 = 1;
        int i3 = -1;
        for (int i4 = 0; i4 < this.lineNumberTableLength; i4++) {
            LineNumber lineNumber = this.lineNumbers[i4];
            if (lineNumber == null) {
                UError.NYI();
            } else {
                // Start offsets must not decrease, or the early return would give the wrong line.
                Assert.check(i3 <= lineNumber.startpc);
                i3 = lineNumber.startpc;
                if (lineNumber.startpc > i) {
                    return i2;
                }
                i2 = lineNumber.linenumber;
            }
        }
        int i5 = this.lineNumbers[this.lineNumberTableLength - 1].linenumber;
        Assert.check(i5 > 0);
        return i5;
    }

    void remapLines(ResizableArray resizableArray) {
        for (int i = 0; i < this.lineNumberTableLength; i++) {
            // The entry's current line number is the lookup key; entries with no LineMapInfo keep
            // their line.
            LineMapInfo lineMapInfo = (LineMapInfo) resizableArray.get(this.lineNumbers[i].linenumber);
            if (lineMapInfo != null) {
                int urlLine = lineMapInfo.getURL() != null ? lineMapInfo.getURLLine() : lineMapInfo.getLine();
                this.lineNumbers[i].linenumber = urlLine;
            }
        }
    }

    void remapLines(int[] iArr) {
        for (int i = 0; i < this.lineNumberTableLength; i++) {
            int i2 = iArr[this.lineNumbers[i].linenumber - 1];
            this.lineNumbers[i].linenumber = i2;
        }
    }
}
