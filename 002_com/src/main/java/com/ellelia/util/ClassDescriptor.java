package com.ellelia.util;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class maintains a description and a class.  This class can
 * instantiate itself as the class it is maintaining.
 * 
 * <br> Version 1 format consists of: <br>
 * 1 byte version number <br>
 * Writes UTF string for the the class name <br>
 * Writes the saved class description <br>
 * Writes the class name of the described class <br>
 */
public class ClassDescriptor {
	/**
	 * Inner format version written by writeExternal. readExternal accepts only 1.
	 */
	private static int version = 1;
	private String description;
	private Class theClass;
	
public ClassDescriptor() {
	this(null, null);
}
/**
 * Constructor.
 * @param desc - the description
 * @param classIn - the class represented by this description
 */
public ClassDescriptor(String desc, Class classIn) {
	description = desc;
	theClass = classIn;
}
/**
 * Create an object of the class described by this object.
 * @return Object - the new object or null
 */
public Object createObject() {
	Object obj = null;
	try {
		// Needs an accessible no-argument constructor. On failure the error is logged and null is
		// returned. A NamedObject result is named after the description.
		obj = theClass.newInstance();
		if (obj instanceof NamedObject) {
			NamedObject no = (NamedObject) obj;
			no.setName(toString());
		}
	} catch (IllegalAccessException illAcc) {
		App.logException(illAcc);
	} catch (InstantiationException insErr) {
		App.logException(insErr);
	}
	return obj;
}
/**
 * Get the described class.
 * @return Class - the class referred to by this object
 */
public Class getDescribedClass() {
	return theClass;
}
/**
 * This method does the actual reading, it is protected
 * to avoid direct calling.
 */
protected void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
	byte v;
	// Any version byte other than 1 throws UnsupportedVersion before the body is read.
	if ((v = input.readByte()) == 1) {
		description = FileUtil.readString(input);
		theClass = Class.forName(FileUtil.readString(input));
	} else {
		throw new UnsupportedVersion(v);
	}
}
/**
 * Factory for <code>ClassDescriptor</code>s
 * @param input - stream containing <code>ClassDescriptor</code> data
 * @return ClassDescriptor
 */
public static ClassDescriptor readFrom(ObjectInput input) throws IOException, ClassNotFoundException {
	// Reads the outer version byte from writeOn, then the concrete class name. That class is built
	// through its no-argument constructor and then reads its own body.
	byte v = input.readByte();
	if (v <= version) {
		String className = input.readUTF();
		ClassDescriptor cd = null;
		try {
			// Any failure to load or create is logged and rethrown as IOException, including a
			// class that is not a ClassDescriptor.
			cd = (ClassDescriptor) Class.forName(className).newInstance();
		} catch (Exception cnfEx) {
			App.logException(cnfEx);
			throw new IOException(cnfEx.getMessage());
		}
		cd.readExternal(input);
		return cd;
	} else {
		throw new UnsupportedVersion(v);
	}
}
/**
 * Obtain the description of this object.
 * @return String - the description
 */
public String toString() {
	return description;
}
/**
 * This method does the actual writing, it is protected
 * to avoid direct calling.
 */ 
protected void writeExternal(ObjectOutput output) throws IOException {
	output.writeByte(version);
	FileUtil.writeString(output, description);
	FileUtil.writeString(output, theClass.getName());
}
/**
 * Serialize this object onto a stream.
 * @param output - output stream
 */
public void writeOn(ObjectOutput output) throws IOException {
	// Outer version byte checked by readFrom. writeExternal adds its own, so the stream holds:
	// byte, class name, byte, description, described class name.
	output.writeByte(1);
	output.writeUTF(this.getClass().getName());
	writeExternal(output);
}
}
