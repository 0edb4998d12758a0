/*
 * Property for numeric values, marked with (#) in its menu label.
 */
package wizard.node;

public class NumberProperty extends Property {
    public NumberProperty(String name, Selection languages) {
        super(name, languages);
    }
    public String getMenuName() { return name + " (#)"; }
}
