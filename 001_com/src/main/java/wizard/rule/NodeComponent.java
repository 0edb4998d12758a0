/*
 * Rule component that matches one or more dictionary node types, optionally reached through a
 * parent's node property, with an optional collector and nested conditions. Property lookups
 * search the properties of its types and expand group nodes into their children.
 * lookupCommonProperty requires every type to define the name with the same property class.
 * writeExternal always writes the version 6 layout. readExternal handles older layouts by falling
 * through switch cases, and each older case reads the fields it had.
 */
package wizard.rule;

import com.ellelia.file.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import wizard.node.AnyNode;
import wizard.node.BooleanProperty;
import wizard.node.ChoiceProperty;
import wizard.node.GroupNode;
import wizard.node.Node;
import wizard.node.NodeDictionary;
import wizard.node.NodeProperty;
import wizard.node.NumberProperty;
import wizard.node.Property;
import wizard.node.StringProperty;

public final class NodeComponent extends ParentComponent {

  private static final int version = 6;

  /**
   * Holds AnyNode entries, either Node or GroupNode; toString names the type only when there is
   * exactly one.
   */
  protected Vector types;

  protected CollectorComponent collector;

  protected NodeProperty property;
  /**
   * The stored flag only takes effect when the property permits indirection; see isIndirect.
   */
  protected boolean indirect;

  protected NodeComponent() {
    collector = null;
    property = null;
    // The constructors default this to true, but readExternal resets it to false, so only version
    // 6 streams can restore true.
    indirect = true;
    types = new Vector();
  }

  public NodeComponent(Rule rule) {
    super(rule);

    collector = null;
    property = null;
    indirect = true;
    types = new Vector();
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  /**
   * Every group of the dictionary becomes a type (a rule made from the whole dictionary).
   */
  public void addTypes(NodeDictionary dictionary) {
    for (java.util.Enumeration e = dictionary.getGroups().elements(); e.hasMoreElements(); )
      add((AnyNode) e.nextElement());
  }

  public void add(AnyNode node) {
    types.addElement(node);
  }

  /**
   * With no property, any node type is allowed.
   */
  public boolean allows(AnyNode node) {
    if (property != null) {
      return property.allows(node);
    } else {
      return true;
    }
  }

  public boolean canBeIndirect() {
    if (property == null) {
      return false;
    } else {
      return property.isIndirect();
    }
  }

  public final CollectorComponent getCollector() {
    return collector;
  }

  public NodeProperty getProperty() {
    return property;
  }

  public Vector getTypes() {
    return types;
  }

  /**
   * Effective indirection needs a property, a property marked indirect, and this flag; a true flag
   * under a direct property gives false.
   */
  public boolean isIndirect() {
    if (property == null) {
      return false;
    } else if (!property.isIndirect()) {
      return false;
    } else {
      return indirect;
    }
  }

  /**
   * The inherited checks run first, then the collector's; the first non-null message is returned.
   */
  public String isValid() {
    String msg;

    msg = super.isValid();
    if (msg != null) {
      return msg;
    }

    if (collector != null) {
      msg = collector.isValid();
      if (msg != null) {
        return msg;
      }
    }

    return null;
  }

  /**
   * Every concrete node in types, including each child of a group, must define the name, and all
   * matches must share one class. The first match is returned. Types A and B both with a
   * NumberProperty "Size" give A's; if B lacks "Size" or has it as a StringProperty, the result is
   * null. Empty types also give null.
   */
  public Property lookupCommonProperty(String name) {
    Property prop = null;

    for (Enumeration e = types.elements(); e.hasMoreElements();) {
      AnyNode n = (AnyNode) e.nextElement();

      if (n instanceof GroupNode) {
        for (Enumeration e2 = ((GroupNode) n).getChildren().elements(); e2.hasMoreElements();) {
          Node n2 = (Node) e2.nextElement();
          // A null usage accepts a property of any kind with that name.
          Property p = lookupProperty(n2, name, null);
          if (p == null) {
            return null;
          } else if (prop == null) {
            prop = p;
          } else if (prop.getClass() != p.getClass()) {
            return null;
          }
        }
      } else if (n instanceof Node) {
        Property p = lookupProperty((Node) n, name, null);
        if (p == null) {
          return null;
        } else if (prop == null) {
          prop = p;
        } else if (prop.getClass() != p.getClass()) {
          return null;
        }
      }
    }

    return prop;
  }

  /**
   * Returns the first property whose name and kind fit the usage. Unlike CollectorComponent, a
   * miss throws IllegalArgumentException carrying the name instead of returning null.
   */
  public Property lookupProperty(String name, RuleComponent usage) {
    Property prop = lookupProperty(types.elements(), name, usage);
    if (prop != null) {
      return prop;
    }

    throw new IllegalArgumentException(name);
  }

  /**
   * Searches depth first in types order, recursing into group children, and the first hit wins.
   */
  private Property lookupProperty(
    Enumeration e,
    String name,
    RuleComponent usage) {

    while (e.hasMoreElements()) {
      AnyNode node = (AnyNode) e.nextElement();

      if (node instanceof GroupNode) {
        Property p =
          lookupProperty(
            ((GroupNode) node).getChildren().elements(),
            name,
            usage);
        if (p != null) {
          return p;
        }
      } else if (node instanceof Node) {
        Property p = lookupProperty((Node) node, name, usage);
        if (p != null) {
          return p;
        }
      }
    }

    return null;
  }

  private Property lookupProperty(Node node, String name, RuleComponent usage) {
    for (Enumeration e = node.getProperties().elements();
      e.hasMoreElements();
      ) {
      Property prop = (Property) e.nextElement();

      // Names compare ignoring case. With a usage, the property kind must match the component
      // class (Boolean to BooleanComponent, Choice to ChoiceComponent, and so on); a same-named
      // property of the wrong kind is skipped and the search goes on.
      if (name.equalsIgnoreCase(prop.getName())) {
        if (usage == null) {
          return prop;
        } else if (prop instanceof BooleanProperty) {
          if (usage instanceof BooleanComponent) {
            return prop;
          }
        } else if (prop instanceof ChoiceProperty) {
          if (usage instanceof ChoiceComponent) {
            return prop;
          }
        } else if (prop instanceof NodeProperty) {
          if (usage instanceof NodeComponent) {
            return prop;
          }
        } else if (prop instanceof NumberProperty) {
          if (usage instanceof NumberComponent) {
            return prop;
          }
        } else if (prop instanceof StringProperty) {
          if (usage instanceof StringComponent) {
            return prop;
          }
        }
      }
    }

    return null;
  }

  protected void readExternal(Rule rule, NodeDictionary dict, ParentComponent parent, DataInput in) throws IOException, ClassNotFoundException {
    int version = FileUtil.readVersion(in);
    // Versions above 6 are rejected before anything else is read.
    if (version > 6)
      throw new IOException();

    // Versions 4 and later read the ParentComponent data; versions 1 to 3 use
    // readExternalRuleComponent instead.
    if (version > 3) {
      super.readExternal(rule, dict, parent, in);
    } else {
      readExternalRuleComponent(rule, dict, parent, in);
    }

    indirect = false;

    switch (version) {
      // Case 6 falls into case 5 on purpose: version 6 only adds the indirect flag ahead of the
      // version 5 fields.
      case 6 :
        indirect = in.readBoolean();
      case 5 :
        if (in.readBoolean()) {
          collector = (CollectorComponent) RuleComponent.readFrom(rule, dict, this, in);
        }
        String name = FileUtil.readUTF(in);
        if (name != null) {
          // The name is resolved through the parent with this component as usage, so only a
          // NodeProperty is accepted, and the parent must already be able to answer lookups.
          property = (NodeProperty) parent.lookupProperty(name, this);
        }
        int sz = in.readInt();
        for (int i = 0; i < sz; i++) {
          name = in.readUTF();
          // Type names are resolved by the same strings writeExternal writes from each type's
          // toString.
          types.addElement(dict.lookup(name));
        }
        super.readConditions(rule, dict, in);
        break;

      // version 4 is not supported
      case 4 :
        throw new IOException();

      // Version 3 falls through cases 2 and 1. It reads output and code, then the property name,
      // then the types and conditions inline. Version 2 starts at the property name, and version 1
      // reads only types and conditions.
      case 3 :
        if (in.readBoolean()) {
          output = (OutputComponent) RuleComponent.readFrom(rule, dict, this, in);
        }
        if (in.readBoolean()) {
          code = (CodeComponent) RuleComponent.readFrom(rule, dict, this, in);
        }
      case 2 :
        name = FileUtil.readUTF(in);
        if (name != null) {
          property = (NodeProperty) parent.lookupProperty(name, this);
        }

      case 1 :
        sz = in.readInt();
        for (int i = 0; i < sz; i++) {
          name = in.readUTF();
          types.addElement(dict.lookup(name));
        }
        sz = in.readInt();
        // A count of 0 leaves conditions as they were, which is null for a new component.
        if (sz > 0) {
          conditions = new Vector();
          for (int i = 0; i < sz; i++) {
            conditions.addElement(Query.readFrom(rule, dict, this, in));
          }
        }
        break;

      default :
        throw new IOException();
    }
  }

  public void remove(RuleComponent component) {
    super.remove(component);

    // Removing the collector also clears the field and marks the component dirty; any other child
    // is left to the parent class.
    if (component == collector) {
      setDirty();
      collector = null;
    }
  }

  public final void setCollector(CollectorComponent collector) {
    setDirty();
    this.collector = collector;
  }

  public void setIndirect(boolean indirect) {
    this.indirect = indirect;
  }

  public void setProperty(NodeProperty property) {
    this.property = property;
  }

  public void setTypes(AnyNode type) {
    setDirty();

    // Clearing with setSize(0) keeps the same Vector, so a reference obtained from getTypes sees
    // the new contents.
    types.setSize(0);
    types.addElement(type);
  }

  /**
   * Replaces types with the user objects at the end of each selected path and skips anything that
   * is not an AnyNode, such as the tree root holding the dictionary. Null paths just clear the
   * types.
   */
  public void setTypes(TreePath[] paths) {
    setDirty();

    types.setSize(0);
    if (paths != null) {
      for (int i = 0; i < paths.length; i++) {
        DefaultMutableTreeNode n =
          (DefaultMutableTreeNode) paths[i].getLastPathComponent();
        Object userObject = n.getUserObject();
        if (userObject instanceof AnyNode) {
          types.addElement(userObject);
        }
      }
    }
  }

  public String toString() {
    if (types.size() == 1) {
      return types.elementAt(0).toString();
    } else {
      return "-none-";
    }
  }

  /**
   * Compares by identity, not equals.
   */
  public boolean typeContains(Object node) {
    Enumeration e = types.elements();
    while (e.hasMoreElements()) {
      if (e.nextElement() == node) {
        return true;
      }
    }
    return false;
  }

  protected void writeExternal(DataOutput out) throws IOException {
    out.writeByte(version);

    // The field order below must mirror the version 6 branch of readExternal: indirect flag,
    // collector flag and data, property name, type names, conditions.
    super.writeExternal(out);

    // version-6
    out.writeBoolean(indirect);

    // version-5
    if (collector == null) {
      out.writeBoolean(false);
    } else {
      out.writeBoolean(true);
      collector.writeOn(out);
    }

    // A missing property is written as a null string, and readExternal treats a null name from
    // FileUtil.readUTF as "no property".
    FileUtil.writeUTF(out, property == null ? null : property.getName());

    // version-1
    out.writeInt(types.size());
    for (Enumeration e = types.elements(); e.hasMoreElements();) {
      out.writeUTF(e.nextElement().toString());
    }

    super.writeConditions(out);
  }
}
