/*
 * Models the InnerClasses attribute: a U2 count of four-U2 records, each giving an inner class,
 * its outer class, its simple name and its access flags. The three name fields are constant-pool
 * indexes that the accessors resolve on demand, returning null where an index is 0. A second
 * array, built lazily, keeps only the records whose inner class name begins with this class's name
 * plus '$'. The Declared accessors index that filtered array, which exists only after
 * getNumberOfClassesDeclared has been called once.
 */
package COM.ellelia.util.CF;

import COM.ellelia.util.UError;

public class AttrInnerClasses extends AttributeInfo {
    private int numberOfClasses;
    private Classes[] classes;
    private Classes[] declaredClasses;

    AttrInnerClasses(ClassFile classFile, String name, int nameIndex, Input input) {
        super(classFile, name, nameIndex);
        this.numberOfClasses = input.readU2();
        this.classes = new Classes[this.numberOfClasses];
        for (int i2 = 0; i2 < this.numberOfClasses; i2++) {
            // The four readU2 calls are arguments evaluated left to right, which matches the
            // record layout of inner, outer, name and flags.
            this.classes[i2] = new Classes(input.readU2(), input.readU2(), input.readU2(), input.readU2());
        }
    }

    @Override
    void write(Output output) {
        super.writeBasic(output);
        output.writeU2(this.numberOfClasses);
        for (int i = 0; i < this.numberOfClasses; i++) {
            this.classes[i].write(output);
        }
    }

    /**
     * One record of the table; write emits its fields in the same order they were read.
     */
    private class Classes {
        int innerClassInfoIndex;
        int outerClassInfoIndex;
        int innerNameIndex;
        int innerClassAccessFlags;

        Classes(int innerClassInfoIndex, int outerClassInfoIndex, int innerNameIndex, int innerClassAccessFlags) {
            this.innerClassInfoIndex = innerClassInfoIndex;
            this.outerClassInfoIndex = outerClassInfoIndex;
            this.innerNameIndex = innerNameIndex;
            this.innerClassAccessFlags = innerClassAccessFlags;
        }

        void write(Output output) {
            output.writeU2(this.innerClassInfoIndex);
            output.writeU2(this.outerClassInfoIndex);
            output.writeU2(this.innerNameIndex);
            output.writeU2(this.innerClassAccessFlags);
        }
    }

    public int getNumberOfClassesDeclared() {
        if (this.declaredClasses == null) {
            // Computed once and cached, so later changes to classes are not reflected in the
            // count.
            this.declaredClasses = computeDeclaredClasses();
        }
        return this.declaredClasses.length;
    }

    // entries whose name starts with "<this class>$"
    private Classes[] computeDeclaredClasses() {
        String prefix = new StringBuffer().append(this.classFile.getClassName()).append('$').toString();
        int count = 0;
        // Two passes: the first counts the matches to size the result exactly, and the second
        // copies them in their original order.
        for (int i = 0; i < this.classes.length; i++) {
            if (getInnerClassName(i).startsWith(prefix)) {
                count++;
            }
        }
        Classes[] classesArr = new Classes[count];
        int filled = 0;
        for (int i = 0; i < this.classes.length; i++) {
            if (getInnerClassName(i).startsWith(prefix)) {
                classesArr[filled++] = this.classes[i];
            }
        }
        return classesArr;
    }

    public int getNumberOfClasses() {
        return this.classes.length;
    }

    private String getInnerClassName(int i) {
        Class_info innerClassInfo = getInnerClassInfo(i);
        if (innerClassInfo == null) {
            return null;
        }
        return innerClassInfo.getName();
    }

    public Class_info getInnerClassInfo(int i) {
        // A pool index of 0 is treated as absent and yields null.
        int poolIndex = this.classes[i].innerClassInfoIndex;
        if (poolIndex == 0) {
            return null;
        }
        return (Class_info) this.classFile.getPool().at(poolIndex);
    }

    public Class_info getInnerClassInfoDeclared(int i) {
        // Indexes the filtered array, so i must be below getNumberOfClassesDeclared().
        int poolIndex = this.declaredClasses[i].innerClassInfoIndex;
        if (poolIndex == 0) {
            return null;
        }
        return (Class_info) this.classFile.getPool().at(poolIndex);
    }

    public Class_info getOuterClassInfo(int i) {
        int poolIndex = this.classes[i].outerClassInfoIndex;
        if (poolIndex == 0) {
            return null;
        }
        return (Class_info) this.classFile.getPool().at(poolIndex);
    }

    public String getInnerName(int i) {
        int poolIndex = this.classes[i].innerNameIndex;
        if (poolIndex == 0) {
            return null;
        }
        return ((Utf8_info) this.classFile.getPool().at(poolIndex)).getString();
    }

    public String getInnerNameDeclared(int i) {
        int poolIndex = this.declaredClasses[i].innerNameIndex;
        if (poolIndex == 0) {
            return null;
        }
        return ((Utf8_info) this.classFile.getPool().at(poolIndex)).getString();
    }

    public int getInnerClassAccessFlags(int i) {
        return this.classes[i].innerClassAccessFlags;
    }

    /**
     * Linear search by inner class name that returns the flags of the first matching record; with
     * no match it calls UError.NYI and then returns 0.
     */
    int getInnerClassAccessFlags(String str) {
        for (int i = 0; i < this.numberOfClasses; i++) {
            if (getInnerClassName(i).equals(str)) {
                return getInnerClassAccessFlags(i);
            }
        }
        UError.NYI();
        return 0;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitAttrInnerClasses(this);
    }
}
