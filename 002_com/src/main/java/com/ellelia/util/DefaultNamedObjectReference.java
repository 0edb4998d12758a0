/*
 * Refers to a named object by its name alone: only the name is written to and read from a stream,
 * and the resolved object is transient, staying null until refresh finds a match in a provider.
 * createControl shows the unresolved name in a label, or else a disabled control of the resolved
 * object.
 */
package com.ellelia.util;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;

import java.awt.Component;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

import javax.swing.JLabel;

/**
 * This class represents a named object within another set of 
 * objects.
 *
 */
public class DefaultNamedObjectReference implements NamedObjectReference {
	private final static int version = 1;
	private String name;
	private transient NamedObject ref;
/**
 * Constructor.
 */
public DefaultNamedObjectReference() {
	this((String)null);
}
public DefaultNamedObjectReference(NamedObject ref) {
	this(ref.getName());
	this.ref = ref;
}
public DefaultNamedObjectReference(String name) {
	this.name = name;
}
public Component createControl(){
	Component c = null;
	if (ref == null) {
		c = new JLabel(UtilConstants.get("unresolved.ref", new Object[]{name}));
	} else{
		c = ref.createControl();
		c.setEnabled(false);
	}
	return c;
}
public String getName(){
	return name;
}
public NamedObject getNamedObject() {
	return ref;
}
/**
 * Clears any resolved object, since only the name is stored; the stream holds a version byte,
 * which must be 1, then the name.
 */
public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
	byte v;
	ref = null;
	if ((v = input.readByte()) == 1) {
		name = FileUtil.readUTF(input);
	} else {
		throw new UnsupportedVersion(v);
	}
}
/**
 * Expects the class name written by writeOn, builds that class through its no-argument constructor
 * and lets it read the rest.
 */
public static DefaultNamedObjectReference readFrom(ObjectInput input) throws IOException, ClassNotFoundException {
	String className = input.readUTF();
	DefaultNamedObjectReference noRef = null;
	try {
		noRef = (DefaultNamedObjectReference) Class.forName(className).newInstance();
	} catch (InstantiationException ie) {
		App.logException(ie);
		throw new IOException(ie.getMessage());
	} catch (IllegalAccessException ile) {
		App.logException(ile);
		throw new IOException(ile.getMessage());
	}
	noRef.readExternal(input);
	return noRef;
}
/**
 * Resolves to the first provider entry with an equal name that is not itself a reference; if none
 * matches, ref stays null.
 */
public void refresh(NamedObjectProvider provider) {
	ref = null;
	Enumeration e = provider.getNamedObjects();
	while (e.hasMoreElements()){
		NamedObject no = (NamedObject) e.nextElement();
		if (!(no instanceof NamedObjectReference) && no.getName().equals(name)){
			ref = no;
			break;	
		}
	}
}
public void setName(String s){
	name = s;
}
public String toString(){
	return getName();
}
protected final void writeExternal(ObjectOutput output) throws IOException {
	output.writeByte(version);
	FileUtil.writeUTF(output, name);
}
public final void writeOn(ObjectOutput output) throws IOException {
	output.writeUTF(this.getClass().getName());
	writeExternal(output);
}
}
