/*
 * String-typed property whose menu label ends in " (S)".
 */
package wizard.node;

public class StringProperty extends Property {

  public StringProperty(String name, Selection languages) {
    super(name, languages);
  }

  public String getMenuName() {
    return name + " (S)";
  }
}
