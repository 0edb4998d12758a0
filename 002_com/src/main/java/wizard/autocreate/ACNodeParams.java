package wizard.autocreate;

import java.util.Hashtable;

/**
 * What an auto-creator gathered about one declaration: its kind (type), flags, strings and
 * objects stored under int keys, and a link to the next entry (a member or parameter).
 */
public class ACNodeParams {
	protected int type;
	protected Hashtable values = new Hashtable();
	protected ACNodeParams next = null;

	public ACNodeParams(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ACNodeParams getNext() {
		return next;
	}

	public void setNext(ACNodeParams next) {
		this.next = next;
	}

	/** Returns the value stored under key, or def if none. */
	public Object getObject(int key, Object def) {
		Object o = values.get(new Integer(key));
		return o == null ? def : o;
	}

	/** Stores value under key; null removes the key. */
	public void setObject(int key, Object value) {
		if (value == null)
			values.remove(new Integer(key));
		else
			values.put(new Integer(key), value);
	}

	public boolean getBool(int key, boolean def) {
		return ((Boolean) getObject(key, new Boolean(def))).booleanValue();
	}

	public void setBool(int key, boolean value) {
		setObject(key, new Boolean(value));
	}

	public String getString(int key, String def) {
		return (String) getObject(key, def);
	}

	public void setString(int key, String value) {
		setObject(key, value);
	}
}
