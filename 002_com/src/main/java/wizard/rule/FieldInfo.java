/*
 * Pairs a Property with a shared flag; the constructor stores both and the two getters return them
 * as stored.
 */
package wizard.rule;

import wizard.node.Property;

public class FieldInfo {
	Property property;
	boolean shared;
	public FieldInfo(Property _property, boolean _shared) {
	    property = _property;
	    shared = _shared;
	}
	public Property getProperty() { return property; }
	public boolean isShared() { return shared; }
}
