package COM.ellelia.util.cobj;

import COM.ellelia.util.NativeCodeException;
import COM.ellelia.util.UError;
import COM.ellelia.util.UNative;
import COM.ellelia.util.Verbose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * u_ObjectOutput writes u_Object and other objects through a native
 * writer. The user of this class instantiates an instance of it, then
 * uses the writeObject method to store objects to this writer. For
 * u_Object classes, one will supply the `writeExternal' method, not to
 * be confused with the `writeObject' method.
 *
 * @see COM.ellelia.util.cobj.u_ObjectInput
 */

public class
u_ObjectOutput extends u_Object {

    /** Construct a writer attached to the named file.
     *
     * @param name is the name of the file to write.
     */
    public
    u_ObjectOutput(String name) {
        // A file writer created this way always passes false as doDup.
        this(name, false);
    }

    /** Construct a writer attached to the named file.
     *
     *  @param name is a relative or absolute file name.
     *  @param doDup flag passed on to the native writer initialization.
     */
    public
    u_ObjectOutput(String name, boolean doDup) {
        super();

        verbose("<init>: " + name);

        // The native writer is opened before the name is stored, so a failing init0 leaves name
        // unset.
        handle = init0(name, doDup);
        this.name = name;
    }


    /**
     * Raw u_ObjectOutput constructor without writer initialization
     */
    public
    u_ObjectOutput(int h) {
        // The handle is taken as it is and init0 is never called, so name stays null.
        this.handle = h;
    }

    /**
     * Writes an object. Only the first write of an object writes its
     * data; subsequent writes of the same object only write a reference
     * to it.
     */
    public synchronized void
    writeObject(Object o) {
        // Native write errors are printed to System.err and then rethrown, so the caller can
        // tell that a write failed. writeHashtable and writeVector call back in here, which is
        // safe because the lock is reentrant.
        try {
            writeObjectBody(o);
        }
        catch (NativeCodeException e) {
            String m = "Error writting: "
                + name + ":\n"
                + e.getMessage();
            System.err.println(m);
            throw e;
        }
    }


    private static int pointerCount = 0;
    /**
     * Gets a pointer to an object, inserting the object into the table
     * if it is not already there. The pointer is the identity hash code
     * of the object, incremented past any slot already taken by another
     * object. Null objects get 0 and are not put into the table.
     */
    private int
    getPointer(Object ad) {
        // Pointer 0 stands for null, and null is never put into the table.
        if(ad == null) return(0);

        // Pointers are unique within this writer only, because pointerTable belongs to the
        // instance.
        int hashCode = System.identityHashCode(ad);
        // look for the object in the slots it may have been moved to
        for(int probe = 0; probe <= maxProbe; probe++){
            // Slots from hashCode up to hashCode + maxProbe are checked so that an object moved to
            // a higher slot is found again.
            int offsetCode = hashCode + probe;
            String code = Integer.toString(offsetCode);
            Object o = pointerTable.get(code);
            if(o != null){
                if(o == ad) return(offsetCode);
            }
        }
        String code = Integer.toString(hashCode);
        Object o = pointerTable.get(code);
        if(o != null){
            if(o == ad) return(hashCode);
            // find an alternate slot by incrementing the hashcode
            // until we find an opening in the hashtable
            int offset = 0;
            // For example, if slot 100 belongs to object A and object B also hashes to 100, B
            // takes 101 if it is free. That gives offset 1, and maxProbe becomes at least 1.
            while(true){
                // Incrementing past Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
                hashCode++ ;
                code = Integer.toString(hashCode);
                offset++ ;
                o = pointerTable.get(code);
                if(o != null){
                    continue;
                }
                break;
            }
            // remember the max offset for the search loop above
            if(maxProbe < offset){
                maxProbe = offset;
            }
        }
        pointerTable.put(code, ad);
        return(hashCode);
    }

    // pointer (as string) -> object
    private Hashtable pointerTable= new Hashtable();

    // largest offset from the identity hash code used for any pointer
    private int maxProbe;

    /**
     * The body of the writeObject method.
     */
    private void
    writeObjectBody(Object ad) {

        int pointer = getPointer(ad);
        // The pointer is always written first, even for null and for objects already written.
        writePointer(pointer);
        if(ad == null){
            return;
        }

        // if this object is already written out, only the pointer is written
        String code = Integer.toString(pointer);
        // An object written before gets only its pointer here, and no id or data.
        if(writtenObjects.get(code) != null){
            return ;
        }

        // The id is written before any data so the reader knows how to decode the body.
        int objectId = u_Object.getObjectId(ad);
        writeInt(objectId);

        // -1 means a plain Java object written by serialization
        if(objectId == -1){
            // Objects with id -1 are never added to writtenObjects, so every write of such an
            // object serializes it again in full.
            writeJavaObject(ad);
            return ;
        }

        // The object is recorded before its data is written, so a reference back to it during
        // writeExternal writes only a pointer.
        writtenObjects.put(code, ad);

        int version;
        if (ad instanceof u_Object) {
            u_Object u = (u_Object)ad;
            version = u.objectVersion();
        } else {
            version = 0;
        }
        // The version always goes out as a byte, and non-u_Object values use version 0.
        writeByte(version);

        // call the method of the u_Object to write out the u_Object
        // data, or write out the java-object data
        if (ad instanceof u_Object) {
            u_Object u = (u_Object)ad;
            u.writeExternal(this);
        } else {
            if (ad instanceof java.util.Hashtable) {
                Hashtable u = (Hashtable)ad;
                writeHashtable(u);
            }
            else if (ad instanceof java.util.Vector) {
                Vector u = (Vector)ad;
                writeVector(u);
            }
            else {
                UError.NYI(ad.getClass().getName());
            }
        }
    }


    // This is used to write java Objects in a generic manner
    private void
    writeJavaObject(Object ad) {
        verbose("writeJavaObject: " + ad.getClass().getName());
        byte[] ba = null;
        try {
            // The object is serialized into memory first, so the native writer receives it as one
            // length-prefixed block.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream o = new ObjectOutputStream(bo);
            o.writeObject(ad);
            o.flush();
            o.close();
            ba = bo.toByteArray();
        }
        catch (IOException e) {
            e.printStackTrace();
            writeBytes(new byte[0]);
            return ;
        }
        writeBytes(ba);
    }

    // native code bridge write methods

    private void
    writePointer(int offset) {
        writePointer0(handle, offset);
    }

    public void
    writeInt(int i) {
        writeInt0(handle, i);
    }

    public void
    writeLong(long l) {
        writeLong0(handle, l);
    }

    public void
    writeFloat(float f) {
        writeFloat0(handle, f);
    }

    public void
    writeByte(int b) {
        writeByte0(handle, b);
    }

    public void
    writeBool(boolean b) {
        writeBool0(handle, b);
    }

    public void
    writeCharp(String s) {
        writeCharp0(handle, s);
    }

    public int
    writeBytes(byte[] b, int height) {
        return(writeBytes0(handle, b, height));
    }

    /**
     * Writes the length of the array followed by its bytes.
     */
    public int
    writeBytes(byte[] b) {
        // The length goes first so the reader knows how many bytes follow. A null array throws
        // NullPointerException.
        writeInt(b.length);
        return(writeBytes(b, b.length));
    }

    /**
     * Sets the debug file for writes.
     */
    public void
    setDebugFile(String f) {
        setDebugFile0(handle, f);
    }

    public void
    log(String m) {
        log(m, -1);
    }

    /**
     * Logs a message with a key.
     */
    public void
    log(String m, int k) {
        log0(handle, m, k);
    }

    public void
    close() {
        if(closed) return ;
        // The closed flag makes later calls do nothing, so finalize and an explicit close never
        // close the handle twice.
        close0(handle);
        closed = true;
    }

    private static native int
    init0(String f, boolean fvoid);

    private static native void
    writePointer0(int handle, int p);

    private static native void
    writeInt0(int handle, int val);

    private static native void
    writeLong0(int handle, long val);

    private static native void
    writeFloat0(int handle, float val);

    private static native void
    writeByte0(int handle, int val);

    private static native void
    writeBool0(int handle, boolean val);

    private static native void
    writeCharp0(int handle, String val);

    private static native int
    writeBytes0(int handle, byte[] val, int height);

    private static native void
    close0(int handle);

    private static native void
    setDebugFile0(int handle, String debugFile);

    private static native void
    log0(int handle, String message, int key);


    // pointer (as string) -> objects whose data was already written
    private Hashtable writtenObjects = new Hashtable();


    /**
     * The name of the file written.
     */
    private String name;


    /**
     * True once the writer has been closed.
     */
    private boolean closed;

    /**
     * Handle used by the native code
     */
    private int handle;

    /**
     * Writes the size of the table followed by each key and value.
     * Entries with a null key or value are reported and skipped.
     */
    private void
    writeHashtable(Hashtable t) {
        // The count written is the size of the whole table, including any entries skipped below.
        writeInt(t.size());
        Enumeration e = t.keys();
        int count = 0;
        while (e.hasMoreElements()) {
            // Keys are cast to String, so a key of any other type throws ClassCastException.
            String key = (String)e.nextElement();
            if(key == null) {
                String m =
                    "writeHashtable: key is null";
                UError.NYI(m);
                continue;
            }
            Object o = t.get(key);
            if(o == null) {
                String m =
                    "writeHashtable: value is null, key = " + key;
                UError.NYI(m);
                continue;
            }
            // Each entry is written as a key string followed by its value object.
            writeCharp(key);
            writeObject(o);
            count++ ;
        }
    }

    private void writeVector(Vector t) {
        int size = t.size();
        // The layout is a leading 0, then capacity, then size, then each element. Null elements
        // are written as pointer 0.
        writeInt(0);
        writeInt(t.capacity());
        writeInt(size);
        for(int i = 0; i < size; i++){
            writeObject(t.elementAt(i));
        }
    }

    /**
     * Closes the writer if needed and frees the native object.
     */
    protected void
    finalize() throws Throwable {
        try {
            // The writer is closed before the native object is deleted.
            if(!closed) close();
            UNative.delete_u_Object(handle);
        }
        finally {

            super.finalize();
        }
    }

    private static void
    verbose(String m) {
        Verbose.println("u_ObjectOutput", m);
    }

}  // end u_ObjectOutput
