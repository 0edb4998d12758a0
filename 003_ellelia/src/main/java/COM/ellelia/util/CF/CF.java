/*
 * Static helpers shared by the class-file code, and none of them keep state. They give access-flag
 * bit values as in the class-file format, plus a separate set of access-level bits. They convert
 * between dotted class names, '$'-separated nested names, file paths and source file names. They
 * also recognise names and methods tied to the "$dbc$" marker, the readObject and writeObject
 * signatures and a direct Serializable interface, and they give Java source text for default
 * values and wrapper types.
 */
package COM.ellelia.util.CF;

import COM.ellelia.util.Assert;
import COM.ellelia.util.UError;

import java.io.File;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

public abstract class CF {
    public static final int PUBLIC = 1;
    public static final int PRIVATE = 2;
    public static final int PROTECTED = 4;
    public static final int STATIC = 8;
    public static final int FINAL = 16;
    public static final int SYNCHRONIZED = 32;
    public static final int VOLATILE = 64;
    public static final int TRANSIENT = 128;
    public static final int NATIVE = 256;
    public static final int INTERFACE = 512;
    public static final int ABSTRACT = 1024;
    public static final int STRICT = 2048;
    /**
     * Access levels form a separate bit set, ordered private 1, package 2, protected 4 and public
     * 8, with extra bits from 256 up; they are not class-file flags.
     */
    public static final int PRIVATE_ACCESS = 1;
    public static final int PACKAGE_ACCESS = 2;
    public static final int PROTECTED_ACCESS = 4;
    public static final int PUBLIC_ACCESS = 8;
    public static final int USED_ACCESS = 256;
    public static final int OVERRIDEN_ACCESS = 512;
    public static final int UNKNOWN_ACCESS = 1024;
    public static final char INNER_SEPARATOR = '$';
    public static final String INNER_SEPARATOR_STR = "$";
    public static final String PS_DBC_INSTRUMENTED = "ps$dbc$instrumented";
    public static final String PS_DBC_STRING = "$dbc$";
    private static final String SERIALIZABLE = "java.io.Serializable";
    public static final String READ_OBJECT = "readObject";
    public static final String READ_OBJECT_SIG = "(Ljava/io/ObjectInputStream;)V";
    public static final String WRITE_OBJECT = "writeObject";
    public static final String WRITE_OBJECT_SIG = "(Ljava/io/ObjectOutputStream;)V";

    public static int removeAccessibilityFlags(int i) {
        // Clears the PUBLIC, PRIVATE and PROTECTED bits and keeps the rest: 25 (PUBLIC, STATIC and
        // FINAL) becomes 24.
        return i & (-3) & (-5) & (-2);
    }

    public static String accessibilityKeyword(int i) {
        switch (i) {
            case PRIVATE_ACCESS:
                return "private";
            case PACKAGE_ACCESS:
                return "package-private";
            case PROTECTED_ACCESS:
                return "protected";
            case PUBLIC_ACCESS:
                return "public";
            default:
                // Any value other than the four single levels, including combinations such as 9,
                // goes to UError.NYI and then reads as "public".
                UError.NYI();
                return "public";
        }
    }

    public static boolean isSamePackage(String str, String str2) {
        // Null is read as the default package, so null and "" compare equal.
        if (str == null) {
            str = "";
        }
        if (str2 == null) {
            str2 = "";
        }
        return str.equals(str2);
    }

    public static boolean isArrayClass(String str) {
        // Only the first character is checked, so an empty string throws.
        return str.charAt(0) == '[';
    }

    public static boolean isInner(String str) {
        return str.indexOf(INNER_SEPARATOR) != -1;
    }

    public static String outerClass(String str) {
        // Removes the innermost level: "p.A$B$C" gives "p.A$B", and a name without '$' gives null.
        int lastDollar = str.lastIndexOf(INNER_SEPARATOR);
        if (lastDollar == -1) {
            return null;
        }
        return str.substring(0, lastDollar);
    }

    public static String outermostClass(String str) {
        // Keeps everything before the first '$': "p.A$B$C" gives "p.A", and a name without '$' is
        // returned as it is.
        int firstDollar = str.indexOf(INNER_SEPARATOR);
        if (firstDollar == -1) {
            return str;
        }
        return str.substring(0, firstDollar);
    }

    public static String classFilePathToClassname(String str) {
        // Drops the last six characters, the length of ".class", then turns separators into dots:
        // where the separator is '/', "a/b/C.class" gives "a.b.C".
        return str.substring(0, str.length() - 6).replace(File.separatorChar, '.');
    }

    public static String toClassnameInSource(String str) {
        return str.replace('$', '.');
    }

    public static String toPlainClassnameInSource(String str) {
        return Signature.simplifyClassName(innermostClassname(str));
    }

    public static String plainClassname(String str) {
        int lastDot = str.lastIndexOf('.');
        if (lastDot != -1) {
            str = str.substring(lastDot + 1, str.length());
        }
        return str;
    }

    public static String classnameToPath(String str) {
        return str.replace('.', File.separatorChar);
    }

    public static String classnameToSourcename(String str) {
        // Nested classes map to their outermost class's source: "p.A$B" gives "p/A.java" where the
        // separator is '/'.
        int firstDollar = str.indexOf(INNER_SEPARATOR);
        if (firstDollar != -1) {
            str = str.substring(0, firstDollar);
        }
        return new StringBuffer().append(str.replace('.', File.separatorChar)).append(".java").toString();
    }

    public static String classnameToClassfilePath(String str) {
        return new StringBuffer().append(str.replace('.', File.separatorChar)).append(".class").toString();
    }

    public static String topClassname(String str) {
        // Drops the package and the last '$' level: "p.A$B$C" gives "A$B".
        int lastDot = str.lastIndexOf('.');
        if (lastDot != -1) {
            str = str.substring(lastDot + 1, str.length());
        }
        int lastDollar = str.lastIndexOf(INNER_SEPARATOR);
        if (lastDollar != -1) {
            str = str.substring(0, lastDollar);
        }
        return str;
    }

    public static String packagePart(String str) {
        // A name with no package gives null, not "".
        int lastDot = str.lastIndexOf('.');
        if (lastDot == -1) {
            return null;
        }
        return str.substring(0, lastDot);
    }

    public static String innermostClassname(String str) {
        // Drops the package and everything up to the last '$': "p.A$B$C" gives "C".
        int lastDot = str.lastIndexOf('.');
        if (lastDot != -1) {
            str = str.substring(lastDot + 1, str.length());
        }
        int lastDollar = str.lastIndexOf(INNER_SEPARATOR);
        if (lastDollar != -1) {
            str = str.substring(lastDollar + 1, str.length());
        }
        return str;
    }

    public static boolean isAnonymousClassname(String str) {
        int lastDollar = str.lastIndexOf(INNER_SEPARATOR);
        if (lastDollar == -1) {
            return false;
        }
        // A digit right after the last '$' marks the name as anonymous: "A$1" gives true and
        // "A$Inner" gives false. A trailing '$' goes to UError.NYI and returns false.
        if (lastDollar + 1 < str.length()) {
            return Character.isDigit(str.charAt(lastDollar + 1));
        }
        UError.NYI(new StringBuffer().append("CF.isAnonymousClassname: ").append(str).toString());
        return false;
    }

    public static boolean isDeclaredInsideMethodClassname(String str) {
        return containsMethodLocalMarker(str);
    }

    // true if some '$' is followed by digits and then another '$'
    private static boolean containsMethodLocalMarker(String str) {
        int length = str.length();
        // Each '$' found is checked in turn, and the search then resumes one place past it. Zero
        // digits also count, so "A$$B" gives true, while "A$1Local" gives false because a letter
        // follows the digits.
        for (int i = 0; (i = str.indexOf(INNER_SEPARATOR, i)) != -1; i++) {
            int i2 = i + 1;
            while (i2 < length) {
                char charAt = str.charAt(i2);
                if (Character.isDigit(charAt)) {
                    i2++;
                    continue;
                }
                if (charAt == '$') {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    public static int accessibilityOf(Member member) {
        int modifiers = member.getModifiers();
        if (Modifier.isPublic(modifiers)) {
            return PUBLIC_ACCESS;
        }
        if (Modifier.isPrivate(modifiers)) {
            return PRIVATE_ACCESS;
        }
        // Checked in the order public, private, protected; with none of these modifiers the member
        // has package access.
        return Modifier.isProtected(modifiers) ? PROTECTED_ACCESS : PACKAGE_ACCESS;
    }

    public static boolean isDbc(FMInfo fMInfo) {
        String name = fMInfo.getName();
        // Matches any name that contains "$dbc$", or the exact name "$assert".
        if (name.indexOf(PS_DBC_STRING) != -1) {
            return true;
        }
        return name.equals("$assert");
    }

    public static boolean isDbcInstrumented(ClassFile classFile) {
        // A class counts as instrumented when it declares the marker method ps$dbc$instrumented
        // with descriptor ()V.
        return classFile.getMethod(PS_DBC_INSTRUMENTED, "()V") != null;
    }

    public static boolean isReadObject(MethodInfo methodInfo) {
        return methodInfo.getName().equals(READ_OBJECT) && methodInfo.getSignature().equals(READ_OBJECT_SIG);
    }

    public static boolean hasReadObjectMethod(ClassFile classFile) {
        return classFile.getMethod(READ_OBJECT, READ_OBJECT_SIG) != null;
    }

    public static boolean implementsSerializable(ClassFile classFile) {
        int numInterfaces = classFile.getNumInterfaces();
        // Only the interfaces this class file lists directly are checked, against the dotted name,
        // so inherited interfaces are not seen.
        for (int i = 0; i < numInterfaces; i++) {
            String interfaceName = classFile.getInterfaceName(i);
            if (interfaceName.equals(SERIALIZABLE)) {
                return true;
            }
        }
        return false;
    }

    public static String defaultValueForJavaType(String str) {
        // Returns Java source literals for the named type. Any name that is not a primitive, such
        // as a class name, gets "null", and "void" fails an assertion before returning "0".
        if (str.equals("void")) {
            Assert.assertFailed();
            return "0";
        }
        if (str.equals("int")) {
            return "0";
        }
        if (str.equals("boolean")) {
            return "false";
        }
        if (str.equals("char")) {
            return "(char) 0";
        }
        if (str.equals("float")) {
            return "0.0f";
        }
        if (str.equals("long")) {
            return "0L";
        }
        if (str.equals("double")) {
            return "0.0d";
        }
        if (str.equals("byte")) {
            return "(byte) 0";
        }
        if (str.equals("short")) {
            return "(short) 0";
        }
        return "null";
    }

    public static String primitiveToObjectType(String str) {
        if (str.equals("void")) {
            return "java.lang.Void";
        }
        if (str.equals("int")) {
            return "java.lang.Integer";
        }
        if (str.equals("boolean")) {
            return "java.lang.Boolean";
        }
        if (str.equals("char")) {
            return "java.lang.Character";
        }
        if (str.equals("float")) {
            return "java.lang.Float";
        }
        if (str.equals("long")) {
            return "java.lang.Long";
        }
        if (str.equals("double")) {
            return "java.lang.Double";
        }
        if (str.equals("byte")) {
            return "java.lang.Byte";
        }
        if (str.equals("short")) {
            return "java.lang.Short";
        }
        // Unknown names, including class names, go to UError.NYI and give null.
        UError.NYI(str);
        return null;
    }
}
