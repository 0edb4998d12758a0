package COM.ellelia.util.cobj;

/**
 * An object with a counterpart in native code, written by u_ObjectOutput. Subclasses give their
 * id, their version and their data.
 */
public class u_Object
{
	protected u_Object() {
	}

	/**
	 * The id written before an object's data: objectId() for a u_Object, 0 for the Hashtables
	 * and Vectors the writer handles itself, and -1 for any other object, which goes through
	 * Java serialization.
	 */
	public static int getObjectId(Object o) {
		if (o instanceof u_Object) {
			return ((u_Object) o).objectId();
		}
		if (o instanceof java.util.Hashtable || o instanceof java.util.Vector) {
			return 0;
		}
		return -1;
	}

	protected int objectId() {
		return 0;
	}

	public int objectVersion() {
		return 0;
	}

	public void writeExternal(u_ObjectOutput out) {
	}
}
