/*
 * Defines the abstract base for code attached to a CodeComponent, with cloning and a
 * self-describing binary format. writeOn writes the concrete class name followed by
 * writeExternal's data. The static readFrom reads that name back, creates the class through its
 * no-argument constructor, binds it to the given node, and then lets readExternal consume the
 * rest. Subclasses extend both external methods and supply update.
 */
package wizard.code;

import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.rule.CodeComponent;

/******************************************************************************
    Base class (abstract) for containers of implementation code for Emitters.
******************************************************************************/

public abstract class CodeAttachment implements Cloneable
{
    /**
     * Format version written by writeExternal; readExternal accepts only 1.
     */
    private static final int version = 1;

    /**
     * Component this code belongs to; set by the constructor or by readFrom.
     */
    protected CodeComponent node = null;

    protected CodeAttachment() { }
    
    protected CodeAttachment(CodeComponent node) {
        this.node = node;
    }
    
    /**
     * Shallow-copies all fields, then gives the copy its own clone of node when there is one.
     */
    public Object clone()
    {
        Object ca = null;
        try {
            ca = super.clone();
        } catch ( CloneNotSupportedException e ) {
            // Not expected, since the class implements Cloneable; it becomes an unchecked
            // exception so callers need no handler.
            throw new IllegalArgumentException();
        }
        
        CodeAttachment clone = (CodeAttachment) ca;
        if ( node != null ) {
            clone.node = (CodeComponent) node.clone();
        }
        return clone;
    }

    protected void readExternal(DataInput input, int version)
    throws IOException
    {
        switch ( version ) {
            case 1:
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }

    /**
     * Reflection failures, such as an unknown class name, are rethrown as IOException carrying
     * only the message. node is set before readExternal runs so subclasses can use it while
     * reading.
     */
    public static CodeAttachment readFrom(CodeComponent node, DataInput input)
    throws IOException
    {
        try {
            CodeAttachment ca = (CodeAttachment)
                                Class.forName(FileUtil.readUTF(input))
                                     .newInstance();
            ca.node = node;
            ca.readExternal(input, FileUtil.readVersion(input));
            return ca;
        } catch ( ClassNotFoundException e ) {
            throw new IOException(e.getMessage());
        } catch ( IllegalAccessException e ) {
            throw new IOException(e.getMessage());
        } catch ( InstantiationException e ) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Use the data stored in this class to update the associated
     * Emitter.
     */
    public abstract void update();

    protected void writeExternal(DataOutput output) throws IOException
    {
        output.writeInt(version);
    }

    public void writeOn(DataOutput output) throws IOException
    {
        FileUtil.writeUTF(output, getClass().getName());
        writeExternal(output);
    }

}
