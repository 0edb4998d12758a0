/*
 * Property for character values, marked with (C) in its menu label.
 */
package wizard.node;

public class CharacterProperty extends Property {
    public CharacterProperty(String name, Selection languages) {
        super(name, languages);
    }
    public String getMenuName() { return name + " (C)"; }
}
