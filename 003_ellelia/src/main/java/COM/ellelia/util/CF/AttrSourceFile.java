/*
 * Keeps a SourceFile attribute's pool index together with the file name it points to, cut down to
 * the last path segment. Changing the name adds a new UTF-8 entry to the class file's pool and
 * points the index at it. write emits the header and that index.
 */
package COM.ellelia.util.CF;

final class AttrSourceFile extends AttributeInfo {
    private String sourceFile;
    private int sourceFileIndex;

    AttrSourceFile(ClassFile classFile, String name, int nameIndex, Input input) {
        super(classFile, name, nameIndex);
        this.sourceFileIndex = input.readU2();
        this.sourceFile = this.classFile.getPool().getString(this.sourceFileIndex);
        // Only the part after the last slash is kept: "pkg/A.java" becomes "A.java".
        int lastSlash = this.sourceFile.lastIndexOf('/');
        if (lastSlash != -1) {
            this.sourceFile = this.sourceFile.substring(lastSlash + 1, this.sourceFile.length());
        }
    }

    String getSourceFile() {
        return this.sourceFile;
    }

    void setSourceFile(String str) {
        if (str.equals(this.sourceFile)) {
            return;
        }
        this.sourceFile = str;
        // The attribute length stays the same, because only a U2 index changes.
        this.sourceFileIndex = this.classFile.getPool().addItem(new Utf8_info(str));
    }

    @Override
    void write(Output output) {
        output.writeU2(this.nameIndex);
        output.writeU4(this.length);
        output.writeU2(this.sourceFileIndex);
    }
}
