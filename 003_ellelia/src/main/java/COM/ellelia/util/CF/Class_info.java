package COM.ellelia.util.CF;

/**
 * A CONSTANT_Class entry: the index of the Utf8 holding the internal name ("a/b/C").
 */
public class Class_info extends CPInfo {
    Class_info(int nameIndex) {
        super(CLASS, nameIndex, 0);
    }

    /** The class name with dots, e.g. "java.lang.Object". Array names keep their descriptor. */
    public String getName() {
        return pool.getString(a).replace('/', '.');
    }
}
