package wizard.node;

/**
 * A property that belongs to no dictionary node and so holds for every language; its menu name is
 * its name.
 */
public abstract class GeneralProperty extends Property {
	public GeneralProperty(String name) {
		super(name, new Selection(Selection.ALL));
	}

	public Object clone() {
		return super.clone();
	}

	public String getMenuName() {
		return name;
	}
}
