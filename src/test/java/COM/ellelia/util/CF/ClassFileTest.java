package COM.ellelia.util.CF;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import COM.ellelia.util.ResizableArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A class file as JDK 17's javac writes it is read and written back byte for byte, and its line
 * numbers can be moved to other lines.
 */
public class ClassFileTest {
    /** The bytes of a class compiled by javac for Java 17: lambdas, string concatenation
     *  (invokedynamic), long and double constants, nested and anonymous classes. */
    private static byte[] compile() throws Exception {
        File dir = Files.createTempDirectory("cf").toFile();
        File src = new File(dir, "T.java");
        Files.write(src.toPath(), ("public class T implements java.io.Serializable {\n"
            + "  long l = 1L << 40; double d = 2.5; float f = 1.5f; int i = 100000;\n"
            + "  String s(int x) {\n"
            + "    Runnable r = () -> System.out.println(x);\n"
            + "    return \"x=\" + x + l;\n"
            + "  }\n"
            + "  class Inner { Object o = new Object() { }; }\n"
            + "}\n").getBytes("ISO-8859-1"));
        Process p = new ProcessBuilder("javac", "--release", "17", "-d", dir.getPath(), src.getPath())
            .redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        byte[] bytes = Files.readAllBytes(new File(dir, "T.class").toPath());
        COM.ellelia.util.UIO.rmdir(dir.getPath());
        return bytes;
    }

    private static byte[] write(ClassFile cf) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cf.write(out);
        return out.toByteArray();
    }

    @Test
    public void roundTripAndLineRemapping() throws Exception {
        byte[] original = compile();
        ClassFile cf = new ClassFile(new ByteArrayInputStream(original));
        assertArrayEquals(original, write(cf));
        assertTrue(cf.isTopClass());
        assertTrue(CF.implementsSerializable(cf));
        MethodInfo s = cf.getMethod("s", "(I)Ljava/lang/String;");
        assertEquals(4, s.getCode().firstLine());

        // lines 4 and 5 move to 40 and 50; lines without an entry stay
        ResizableArray map = new ResizableArray();
        map.set(4, new LineMapInfo(40));
        map.set(5, new LineMapInfo(5, "Other.java", 50));
        cf.remapLines(map);
        ClassFile patched = new ClassFile(new ByteArrayInputStream(write(cf)));
        MethodInfo ps = patched.getMethod("s", "(I)Ljava/lang/String;");
        assertEquals(40, ps.getCode().firstLine());
        assertEquals(50, ps.getCode().lineForPc(s.getCode().getCode().length - 1));
        assertEquals(original.length, write(patched).length);
    }
}
