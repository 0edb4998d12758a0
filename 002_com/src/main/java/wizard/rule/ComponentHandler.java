package wizard.rule;

import com.ellelia.file.FileUtil;
import com.ellelia.util.PSByteArrayOutputStream;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.swing.JDialog;

import wizard.rule.gui.RuleViewer;

public abstract class
ComponentHandler {
    private static int	version = 1;
    /**
     * Constructor used when reading this class from a stream
     */
    protected
    ComponentHandler() {
    }
    /**
     * Interface used by the viewer to create a dialog to present options
     */
    public abstract JDialog
    createDialog(MouseEvent	event,
		     OutputComponent	component,
		     RuleViewer	options);
    /**
     * Interface to allow the viewer to decide whether it needs to display
     * an output dialog after creating the handler dialog
     */
    public abstract boolean
    hasOutput();
    /**
     * Read an object in from a stream
     */
    protected void
    readExternal(ObjectInput i)
    throws IOException,
        ClassNotFoundException {
	byte	ver = i.readByte();
	// Only version 1 of the inner data is accepted.
	switch (ver) {
	case 1:
	    break;
	default:
	    throw new UnsupportedVersion((int) ver);
	}
    }
    /**
     * Create a ComponentHandler from the given stream
     */
    public static ComponentHandler
    readFrom(DataInput i)
    throws IOException {
	// Stream layout: version byte, class name, payload length, then that many bytes of
	// object-stream data holding the handler's own fields.
	byte	ver = i.readByte();
	if (ver > version)
	    throw new UnsupportedVersion((int) ver);
	String	s = FileUtil.readUTF(i);
	int		n = i.readInt();
	if (n < 0)
	    throw new IOException("Invalid handler data length: " + n);
	try {
	    Class	c;
	    // The class is loaded without initialisation and checked to be a ComponentHandler before
	    // any instance is made. It needs an accessible no-argument constructor.
	    c = Class.forName(s, false, ComponentHandler.class.getClassLoader());
	    if (!ComponentHandler.class.isAssignableFrom(c))
		throw new IOException("Not a component handler: " + s);
	    ComponentHandler	h;
	    h = (ComponentHandler) c.newInstance();
	    // The payload is read only after the class resolves, so a failed lookup leaves it unread
	    // in the stream.
	    byte[]	bytes = new byte[n];
	    i.readFully(bytes);
	    ByteArrayInputStream	bi;
	    bi = new ByteArrayInputStream(bytes);
	    // ObjectInputStream reads the header written by writeOn's ObjectOutputStream; readExternal
	    // then reads the version byte.
	    h.readExternal(new ObjectInputStream(bi));
	    return h;
	} catch (ClassNotFoundException cnfe) {
	    throw new IOException(cnfe.getMessage());
	} catch (InstantiationException ie) {
	    throw new IOException(ie.getMessage());
	} catch (IllegalAccessException iae) {
	    throw new IOException(iae.getMessage());
	}
    }
    /**
     * Write out an object to a stream
     */
    protected void
    writeExternal(ObjectOutput o)
    throws IOException {
	o.writeByte(version);
    }
    /**
     * Write this object out to the given file.
     */
    public void
    writeOn(DataOutput o)
    throws IOException {
	o.writeByte(version);
	FileUtil.writeUTF(o, getClass().getName());
	PSByteArrayOutputStream a;
	a = new PSByteArrayOutputStream();
	ObjectOutputStream	oo = new ObjectOutputStream(a);
	writeExternal(oo);
	// Flush so all buffered bytes are in a before its size becomes the length prefix.
	oo.flush();
	o.writeInt(a.size());
	a.writeOn(o);
    }
}
