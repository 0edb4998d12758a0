package COM.ellelia.util.CF;

/**
 * Where the driver's class files are looked for first: the folder just compiled into. The driver
 * sets it and resets the loader between its compiles; nothing in the tree reads class files through
 * it, so it holds no cache.
 */
public class ClassFileLoader {
    private String findFirstIn;

    public void setFindFirstIn(String dir) {
        findFirstIn = dir;
    }

    public void cacheReset() {
    }
}
