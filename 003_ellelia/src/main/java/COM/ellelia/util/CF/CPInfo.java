package COM.ellelia.util.CF;

/**
 * One constant pool entry (JVMS 4.4). The kinds that need no more than their tag and one or two
 * index or value items are this class itself; Utf8_info and Class_info add their accessors.
 */
public class CPInfo {
    public static final int UTF8 = 1, INTEGER = 3, FLOAT = 4, LONG = 5, DOUBLE = 6, CLASS = 7,
        STRING = 8, FIELDREF = 9, METHODREF = 10, INTERFACE_METHODREF = 11, NAME_AND_TYPE = 12,
        METHOD_HANDLE = 15, METHOD_TYPE = 16, DYNAMIC = 17, INVOKE_DYNAMIC = 18, MODULE = 19,
        PACKAGE = 20;

    int tag;
    /** first item: an index, the u1 reference kind of a MethodHandle, or the high word */
    int a;
    /** second item, if the kind has one */
    int b;
    ConstantPool pool;

    CPInfo(int tag, int a, int b) {
        this.tag = tag;
        this.a = a;
        this.b = b;
    }

    /** Long and Double take two pool slots. */
    boolean isWide() {
        return tag == LONG || tag == DOUBLE;
    }

    static CPInfo read(Input input) {
        int tag = input.readU1();
        switch (tag) {
            case UTF8:
                return Utf8_info.read(input);
            case CLASS:
                return new Class_info(input.readU2());
            case STRING: case METHOD_TYPE: case MODULE: case PACKAGE:
                return new CPInfo(tag, input.readU2(), 0);
            case INTEGER: case FLOAT:
                return new CPInfo(tag, input.readU4(), 0);
            case LONG: case DOUBLE:
                return new CPInfo(tag, input.readU4(), input.readU4());
            case FIELDREF: case METHODREF: case INTERFACE_METHODREF: case NAME_AND_TYPE:
            case DYNAMIC: case INVOKE_DYNAMIC:
                return new CPInfo(tag, input.readU2(), input.readU2());
            case METHOD_HANDLE:
                return new CPInfo(tag, input.readU1(), input.readU2());
            default:
                throw new ClassFormatError("unknown constant pool tag: " + tag);
        }
    }

    void write(Output output) {
        output.writeU1(tag);
        switch (tag) {
            case INTEGER: case FLOAT:
                output.writeU4(a);
                break;
            case LONG: case DOUBLE:
                output.writeU4(a);
                output.writeU4(b);
                break;
            case CLASS: case STRING: case METHOD_TYPE: case MODULE: case PACKAGE:
                output.writeU2(a);
                break;
            case METHOD_HANDLE:
                output.writeU1(a);
                output.writeU2(b);
                break;
            default:
                output.writeU2(a);
                output.writeU2(b);
        }
    }

    /** The value of a String, Integer, Float, Long or Double constant, as text; else null. */
    public String getStringValue() {
        switch (tag) {
            case STRING: return pool.getString(a);
            case INTEGER: return Integer.toString(a);
            case FLOAT: return Float.toString(Float.intBitsToFloat(a));
            case LONG: return Long.toString(((long) a << 32) | (b & 0xffffffffL));
            case DOUBLE: return Double.toString(Double.longBitsToDouble(((long) a << 32) | (b & 0xffffffffL)));
            default: return null;
        }
    }

    boolean sameAs(CPInfo o) {
        return o.getClass() == getClass() && o.tag == tag && o.a == a && o.b == b;
    }
}
