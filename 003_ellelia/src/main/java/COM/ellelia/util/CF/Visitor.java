package COM.ellelia.util.CF;

/**
 * Visits the parts of a class file; every visit does nothing here, subclasses pick theirs.
 */
public class Visitor {
    public void visitAttributeInfo(AttributeInfo attributeInfo) {
    }

    public void visitAttrInnerClasses(AttrInnerClasses attrInnerClasses) {
    }

    void visitAttrCode_ExceptionEntry(AttrCode.ExceptionEntry exceptionEntry) {
    }
}
