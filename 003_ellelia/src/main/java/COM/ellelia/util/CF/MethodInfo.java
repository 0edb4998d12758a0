package COM.ellelia.util.CF;

/**
 * A method entry; its Code attribute, if any, holds the bytecode and the line number table.
 */
public class MethodInfo extends FMInfo {
    MethodInfo(ClassFile classFile, Input input) {
        super(classFile, input);
    }

    /** The Code attribute, or null for abstract and native methods. */
    public AttrCode getCode() {
        for (int i = 0; i < attributes.length; i++)
            if (attributes[i] instanceof AttrCode)
                return (AttrCode) attributes[i];
        return null;
    }
}
