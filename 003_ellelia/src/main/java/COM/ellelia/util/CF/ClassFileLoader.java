package COM.ellelia.util.CF;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds and reads the class file of a class: first in one folder (the one just compiled into),
 * then along the class path (folders and jars). Class files read are cached.
 */
public class ClassFileLoader {
    private String findFirstIn;
    private String classpath = System.getProperty("java.class.path");
    private Hashtable cache = new Hashtable();

    public void setFindFirstIn(String dir) {
        findFirstIn = dir;
        cacheReset();
    }

    public void setClasspath(String classpath) {
        this.classpath = classpath;
        cacheReset();
    }

    public void cacheReset() {
        cache.clear();
    }

    /** The class file of className (dotted), or null when it is not found. */
    public ClassFile getClassFile(String className) {
        ClassFile cf = (ClassFile) cache.get(className);
        if (cf != null)
            return cf;
        String relative = className.replace('.', '/') + ".class";
        try {
            if (findFirstIn != null)
                cf = fromDir(findFirstIn, relative);
            StringTokenizer st = new StringTokenizer(classpath == null ? "" : classpath, File.pathSeparator);
            while (cf == null && st.hasMoreTokens()) {
                String entry = st.nextToken();
                if (new File(entry).isDirectory())
                    cf = fromDir(entry, relative);
                else if (new File(entry).isFile())
                    cf = fromJar(entry, relative);
            }
        }
        catch (IOException e) {
            cf = null;
        }
        if (cf != null)
            cache.put(className, cf);
        return cf;
    }

    private static ClassFile fromDir(String dir, String relative) throws IOException {
        File f = new File(dir, relative.replace('/', File.separatorChar));
        return f.isFile() ? new ClassFile(f.getPath()) : null;
    }

    private static ClassFile fromJar(String jar, String relative) throws IOException {
        ZipFile zip = new ZipFile(jar);
        try {
            ZipEntry e = zip.getEntry(relative);
            if (e == null)
                return null;
            InputStream in = zip.getInputStream(e);
            try { return new ClassFile(in); }
            finally { in.close(); }
        }
        finally { zip.close(); }
    }
}
