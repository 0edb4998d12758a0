package COM.ellelia.util.CF;

/**
 * Class names as a source would write them.
 */
public class Signature {
    /** "java.lang.String" gives "String"; names in other packages are kept. */
    public static String simplifyClassName(String name) {
        if (name.startsWith("java.lang.") && name.indexOf('.', 10) == -1)
            return name.substring(10);
        return name;
    }
}
