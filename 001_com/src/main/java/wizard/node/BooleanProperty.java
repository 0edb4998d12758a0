/*
 * Property for true/false values, marked with (T/F) in its menu label.
 */
package wizard.node;

public class BooleanProperty extends Property {
    public BooleanProperty(String name, Selection languages) {
        super(name, languages);
    }
    public String getMenuName() { return name + " (T/F)"; }
}
