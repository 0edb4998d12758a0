/*
 * Turns a property type string from a node dictionary into a concrete property object that carries
 * a name, a language selection and a complexity level. getProperty first splits off an optional
 * trailing language set in braces and resolves it through the dictionary, then picks the property
 * class from the rest of the type string. The intersects and matches checks let callers filter
 * properties against a language selection.
 */
package wizard.node;

public abstract class Property implements Cloneable {

  protected String name;
  protected Selection languages;
  protected int complexity;

  public Property(String name, Selection languages) {
    this.name = name;
    this.languages = languages;
    this.complexity = 0;
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  /**
   * The component a query of this property holds.
   */
  public wizard.rule.RuleComponent createComponent(wizard.rule.Rule rule) {
    return wizard.rule.PropertyComponent.create(rule, this);
  }

  public int getComplexity() {
    return complexity;
  }

  abstract public String getMenuName();

  public String getName() {
    return name;
  }

  static public Property getProperty(NodeDictionary dict, String name, String type) {
    Selection ls; // languages selection

    // With no brace, the property applies to every language in the dictionary. Otherwise the brace
    // part goes whole to getSelection, and the type is cut at the brace and then
    // trimmed, so "Boolean {...}" leaves "Boolean".
    int i = type.indexOf('{');
    if (i < 0) {
      ls = dict.getAllSelection();
    } else {
      ls = dict.getSelection(type.substring(i));
      type = type.substring(0, i).trim();
    }

    if (type.equals("Boolean")) {
      return new BooleanProperty(name, ls);
    } else if (type.equals("Number")) {
      return new NumberProperty(name, ls);
    } else if (type.equals("String")) {
      return new StringProperty(name, ls);
    } else if (type.startsWith("Node")) {
      String node = type.substring(4);
      return new NodeProperty(name, ls, node);
    } else if (type.startsWith("IndirectNode")) {
      String node = type.substring(12);
      NodeProperty property = new NodeProperty(name, ls, node);
      property.setIndirect(true);
      return property;
    } else if (type.startsWith("Choice")) {
      String choices = type.substring(6);
      return new ChoiceProperty(name, ls, choices);

    } else if (dict.isBuiltin(type)) {
      return new NodeProperty(name, ls, type);

    } else {
      // Unknown types are only printed and give null, so every caller has to handle a null result.
      System.out.println("Unknown type: " + type);
      return null;
    }
  }

  /**
   * Whether a component made for p may stand under this property instead: the same kind.
   */
  public boolean isCompatible(Property p) {
    return p != null && p.getClass() == getClass();
  }

  public boolean intersects(Selection languages) {
    return languages.intersects(this.languages);
  }

  public boolean matches(Selection ls) {
    return languages.intersects(ls);
  }

  public void setComplexity(int complexity) {
    this.complexity = complexity;
  }

  public void setLanguages(Selection languages) {
    this.languages = languages;
  }

  public String toString() {
    return getName();
  }

  /**
   * The default accepts any dictionary; subclasses may add checks.
   */
  public boolean validate(NodeDictionary dict) {
    return true;
  }
}
