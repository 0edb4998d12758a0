package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import wizard.WizardConstants;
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

/**
 * RuleComponent that can select other AnyNodes or properties from
 * the active nodeDictionary.
 *
 */
public final class NodeComponent extends ParentComponent {

  /**
   * version for persistence
   */
  private final static int version = 8;

  /**
   * Vector of AnyNodes
   */
  protected Vector types;

  /**
   * <code>true</code> if this component represents
   * an indirect relationship between parent and
   * child components.
   */
  protected boolean indirect = true;

  /**
   * Creates a <code>NodeComponent</code>.
   * Used to construct <code>NodeComponent</code>s
   * when reading from an external format.
   */
  protected NodeComponent() {
    // Used only when reading from an external format: rule is not set here, and readExternal fills
    // the state.
    types = new Vector();
  }

  /**
   * Creates a <code>NodeComponent</code>.
   */
  public NodeComponent(Rule rule) {
    super(rule);
    types = new Vector();
  }

  /**
   * Accepts a <code>RuleVisitor</code>.
   */
  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  /**
   * Adds a single element to the collection of nodes whose properties can
   * be accessed as common properties to this NodeComponent.
   * @param node
   *          Node to add.
   */
  public void add(AnyNode node) {
    // Null is ignored. Duplicates are dropped by Vector.contains, which compares with equals, so
    // each node appears at most once and insertion order is kept.
    if (node != null) {
      if (!types.contains(node)) {
        types.addElement(node);
      }
    }
  }

  /**
   * Adds all the GroupNode children of dictionary to
   * the collection of nodes whose properties can
   * be accessed as common properties to this NodeComponent.
   * @param dictionary
   *          NodeDictionary to retrieve nodes from.
   */
  public void addTypes(NodeDictionary dictionary) {
    // Every element from getGroupNodes is cast to GroupNode and goes through add, so duplicates
    // and nulls are skipped.
    for (Enumeration e = dictionary.getGroupNodes(); e.hasMoreElements(); ) {
      add((GroupNode) e.nextElement());
    }
  }

  /**
   * Returns <code>true</code> if node is a valid selection, given the
   * context of this <code>NodeComponent's</code> property.
   * @param node
   *          Node to perform validation check on.
   */
  public boolean allows(AnyNode node) {
    // A set property must be a NodeProperty. With no property, every node is accepted.
    if (property != null) {
      return ((NodeProperty) property).allows(node);
    }
    return true;
  }

  /**
   * Returns <code>true</code> if this component can
   * be interpreted as an indirect relationship
   * between parent and child components.
   */
  public boolean canBeIndirect() {
    if (property == null) {
      return false;
    }
    return ((NodeProperty)property).isIndirect();
  }

  /**
   * Clones this <code>NodeComponent</code>.
   */
  public Object clone() {
    // The types Vector is copied, so the clone can add or remove nodes without changing this list,
    // but both lists share the same node objects.
    NodeComponent nodeComponent = (NodeComponent) super.clone();

    if (types != null) {
      nodeComponent.types = (Vector) types.clone();
    }

    if (property != null) {
      nodeComponent.property = (NodeProperty) property.clone();
    }
    return nodeComponent;
  }

  /**
   * Gets the name of this <code>NodeComponent</code> property.
   * @return Name of property.
   */
  public String getName() {
    return property == null ? null : property.getName();
  }

  /**
   * Gets the Vector of AnyNodes whose properties are surfaced as
   * selections for this NodeComponent.
   * @return Vector of GroupNodes whose properties appear as options.
   */
  public Vector getTypes() {
    return types;
  }

  /**
   * Initializes the property (and list of nodes whose properties are shown)
   * for this NodeComponent.
   * @param property
   *            Property representing this NodeComponent's selections.
   */
  public void initProperty(NodeProperty property) {
    // A null property leaves both the property and the current types unchanged.
    if (property == null) {
      return;
    }
    this.property = property;
    // The old selection is cleared before the property's default names are loaded. A default name
    // the dictionary cannot resolve is dropped without notice.
    types.setSize(0);
    Enumeration e = property.getDefaultNames();
    NodeDictionary dictionary = rule.getDictionary();
    for (; e.hasMoreElements();) {
      AnyNode node = dictionary.lookup(e.nextElement().toString());
      if (node != null) {
        add(node);
      }
    }
  }

  /**
   * Returns true if propertyName is a legal child property for this <code>NodeComponent</code>.
   * @param propertyName
   *            Name of property to validate.
   */
  public boolean isChildPropertyLegal(String propertyName) {
    // Names match ignoring case. A GroupNode is searched through all its descendants, a plain Node
    // only through its own properties.
    for (Enumeration e = types.elements(); e.hasMoreElements(); ) {
      AnyNode node = (AnyNode) e.nextElement();
      if (node instanceof GroupNode) {
        Enumeration childNodes = ((GroupNode) node).getAllDescendantNodes().
            elements();
        while (childNodes.hasMoreElements()) {
          Node nextNode = (Node) childNodes.nextElement();
          for (Enumeration p = nextNode.getProperties().elements();
               p.hasMoreElements(); ) {
            Property nextProperty = (Property) p.nextElement();
            if (nextProperty.getName().equalsIgnoreCase(propertyName)) {
              return true;
            }
          }
        }
      } else if (node instanceof Node) {
        for (Enumeration p = ( (Node) node).getProperties().elements();
             p.hasMoreElements(); ) {
          Property nextProperty = (Property) p.nextElement();
          if (nextProperty.getName().equalsIgnoreCase(propertyName)) {
            return true;
          }
        }
      } else {
        // Any other AnyNode kind is reported through App.firewall, and the loop goes on to the
        // next node.
        App.firewall(WizardConstants.get("invalid.anynode"));
      }
    }
    // Reached only when no node in types has a property with this name.
    return super.isChildPropertyLegal(propertyName);

  }

  /**
   * Returns <code>true</code> if there is a valid indirect relationship
   * between the parent and child components.
   */
  public boolean isIndirect() {
    // Both conditions must hold: the property must support indirection and the flag must be set.
    // readExternal clears the flag for formats that do not store it.
    if (property == null) {
      return false;
    }
    if (!((NodeProperty)property).isIndirect()) {
      return false;
    }
    return indirect;
  }

  /**
   * Returns the common property represented by
   * <code>name</code> if all of the node properties are common and
   * of the same type, otherwise returns <code>null</code>.
   * @param name
   *          Name of property to look up.
   */
  public Property lookupCommonProperty(String name) {
    // Every node must have the property and all matches must share one class; the first match
    // found is returned. An empty types list or a GroupNode with no children adds no constraint,
    // so an empty list yields null.
    Property retProperty = null;
    for (Enumeration nodes = types.elements(); nodes.hasMoreElements(); ) {
      AnyNode node = (AnyNode) nodes.nextElement();
      if (node instanceof GroupNode) {
        // Each direct child is checked on its own. A child that is itself a GroupNode is searched
        // recursively, and the first match inside it counts.
        Enumeration children = ( (GroupNode) node).getChildren();
        while (children.hasMoreElements()) {
          Property property = lookupProperty( (AnyNode) children.
                                             nextElement(), name, null);
          if (property == null) {
            return null;
          }
          if (retProperty == null) {
            retProperty = property;
          } else {
            if (retProperty.getClass() != property.getClass()) {
              return null;
            }
          }
        }
      } else if (node instanceof Node) {
        Property property = lookupProperty( (Node) node, name, null);
        if (property == null) {
          return null;
        }
        if (retProperty == null) {
          retProperty = property;
        } else {
          if (retProperty.getClass() != property.getClass()) {
            return null;
          }
        }
      }
    }
    return retProperty;

  }

  /**
   * Returns the property represented by
   * <code>name</code> otherwise returns <code>null</code>.
   *
   * @param name
   *          Name of property to look up.
   * @param component
   *          PropertyComponent to examine.
   */
  public Property lookupProperty(String name, PropertyComponent component) {
    Property property = null;

    // The whole dictionary is searched first and the first match in enumeration order wins. The
    // inherited lookup is used only when nothing matches.
    NodeDictionary dictionary = component.getRule().getDictionary();
    if (dictionary != null) {
      property = lookupProperty(dictionary.getAnyNodes(), name, component);
    }

    if (property == null) {
      property = super.lookupProperty(name, component);
    }

    return property;

  }

  /**
   * Returns property corresponding to name in an Enumeration (or subtree)
   * of (AnyNode) elements.  Optionally checks to see if the property is
   * of the same type as component.
   * @param anyNodes
   *          Enumeration of AnyNodes.
   * @param name
   *          Name of property to look up.
   * @param component
   *          PropertyComponent to examine.
   */
  private static Property lookupProperty(Enumeration anyNodes, String name,
                                        PropertyComponent component) {
    // Depth-first in enumeration order: a GroupNode's subtree is fully searched before its next
    // sibling.
    while (anyNodes.hasMoreElements()) {
      AnyNode node = (AnyNode) anyNodes.nextElement();
      if (node instanceof GroupNode) {
        Enumeration children = ( (GroupNode) node).getChildren();
        Property property = lookupProperty(children, name, component);
        if (property != null) {
          return property;
        }
      } else if (node instanceof Node) {
        Property property = lookupProperty( (Node) node, name, component);
        if (property != null) {
          return property;
        }
      }
    }
    return null;
  }

  /**
   * Returns property corresponding to name in a (Node) element.
   * Optionally checks to see if the property is
   * of the same type as component.
   * @param node
   *          Node or GroupNode whose properties are to be checked.
   * @param name
   *          Name of property to look up.
   * @param component
   *          PropertyComponent to examine.
   */
  private static Property lookupProperty(AnyNode node, String name,
                                        PropertyComponent component) {
    if (node instanceof GroupNode) {
      return lookupProperty( ( (GroupNode) node).getChildren(), name, component);
    } else {
      for (Enumeration e = ( (Node) node).getProperties().elements();
           e.hasMoreElements(); ) {
        Property property = (Property) e.nextElement();
        // A name match with the wrong kind of property does not end the search; the loop keeps
        // looking for a later property of the same name. The instanceof tests also accept
        // subclasses, so a NumberAssertComponent matches a NumberProperty.
        if (name.equalsIgnoreCase(property.getName())) {
          if (component == null) {
            return property;
          } else {
            if (property instanceof BooleanProperty) {
              if (component instanceof BooleanComponent) {
                return property;
              }
            } else if (property instanceof ChoiceProperty) {
              if (component instanceof ChoiceComponent) {
                return property;
              }
            } else if (property instanceof NodeProperty) {
              if (component instanceof NodeComponent) {
                return property;
              }
            } else if (property instanceof NumberProperty) {
              if (component instanceof NumberComponent) {
                return property;
              }
            } else if (property instanceof StringProperty) {
              if (component instanceof StringComponent) {
                return property;
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Reads the external form of this <code>NodeComponent</code>.
   */
  protected void readExternal(
      Rule rule, DataInput in, int ver) throws IOException {
    // Layouts: 1 to 3 hold conditions and no flag, 4 is rejected, 5 and 6 add a set component (6
    // also stores the flag), 7 and 8 store the flag first.
    if (ver > version) {
      throw new UnsupportedVersion(ver);
    }
    // Before version 8 the parent's data comes first in the stream. From version 8 it comes last;
    // see the end of this method.
    if (ver < 8) {
      super.readExternal(rule, in, FileUtil.readVersion(in));
    }

    // Formats without a stored flag (1, 2, 3, 5) load as direct.
    indirect = false;
    switch (ver) {
    // Cases fall through on purpose: version 3 reads output and code, then the version 2 property,
    // then the version 1 types and conditions.
    case 3:
      output = (OutputComponent) RuleUtil.readRuleComponent(in, rule,
          this);
      code = (CodeComponent) RuleUtil.readRuleComponent(in, rule, this);
    case 2:
      initProperty( (NodeProperty) RuleUtil.readProperty(in, this));
    case 1:
      // The stored list replaces the defaults that initProperty just loaded.
      types = RuleUtil.readAnyNodeVector(in, rule.getDictionary());
      if (logicComponent == null) {
        logicComponent = new LogicComponent(rule);
        logicComponent.setParent(this);
      }
      logicComponent.setConditions(RuleUtil.readQueryVector(in,
          logicComponent));
      break;
    case 4:
      throw new UnsupportedVersion(ver);
    case 6:
      // Falls through into the version 5 layout, which has no flag of its own.
      indirect = in.readBoolean();
    case 5:
      setComponent = (SetComponent)
          RuleUtil.readRuleComponent(in, rule, this);
      initProperty((NodeProperty) RuleUtil.readProperty(in, this));
      types = RuleUtil.readAnyNodeVector(in, rule.getDictionary());
      if (logicComponent == null) {
        logicComponent = new LogicComponent(rule);
        logicComponent.setParent(this);
      }
      logicComponent.setConditions(RuleUtil.readQueryVector(in,
          logicComponent));
      break;
    case 8:
    case 7:
      indirect = in.readBoolean();

      Property property = RuleUtil.readProperty(in, this);
      // Only a NodeProperty or null is accepted. Any other property kind fails the read with its
      // name as the message. A null property leaves the current property as it is.
      if (property instanceof NodeProperty) {
        initProperty( (NodeProperty) property);
      } else if (property != null) {
        throw new IOException(property.getName());
      }
      types = RuleUtil.readAnyNodeVector(in, rule.getDictionary());
      // From version 8 the conditions are not read here; the parent's readExternal at the end
      // reads its data.
      if (ver == 7) {
        if (logicComponent == null) {
          logicComponent = new LogicComponent(rule);
          logicComponent.setParent(this);
        }
        logicComponent.setConditions(RuleUtil.readQueryVector(in,
            logicComponent));
      }
      break;
    default:
      throw new UnsupportedVersion(ver);
    }
    // Must mirror writeExternal, which writes the parent's data after this class's fields.
    if (ver >= 8) {
      super.readExternal(rule, in, FileUtil.readVersion(in));
    }
  }

  /**
   * Sets whether this component can be interpreted as an
   * indirect relationship between the parent and child components.
   */
  public void setIndirect(boolean indirect) {
    this.indirect = indirect;
  }

  /**
   * Sets the Vector of AnyNodes whose properties will appear as options
   * for this <code>NodeComponent</code>.
   * @param types
   *          Vector of GroupNodes representing allowable selections.
   */
  public void setTypes(Vector types) {
    // The given Vector is kept as it is, so later changes by the caller show up here. Unlike the
    // other setters, this does not mark the component dirty.
    this.types = types;
  }

  /**
   * Sets the single AnyNode whose properties will appear as options
   * for this <code>NodeComponent</code>.
   * @param node
   *          GroupNode representing single allowable interior node.
   */

  public void setTypes(AnyNode node) {
    // A null node leaves the selection empty.
    setDirty();
    types.setSize(0);
    add(node);
  }

  /**
   * Sets the nodes represented by describePaths[] as choices for this
   * <code>NodeComponent</code>.
   */
  public void setTypes(TreePath[] describePaths) {
    // Marked dirty and cleared even when describePaths is null, so null means no selection.
    setDirty();
    types.setSize(0);
    if (describePaths == null) {
      return;
    }

    for (int i = 0; i < describePaths.length; i++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)
          describePaths[i].getLastPathComponent();
      Object userObject = node.getUserObject();
      // A tree node holding a dictionary adds all its group nodes. Any other user object is
      // ignored.
      if (userObject instanceof AnyNode) {
        add( (AnyNode) userObject);
      } else if (userObject instanceof NodeDictionary) {
        addTypes((NodeDictionary) userObject);
      }
    }
  }

  /**
   * Returns String representation of <code>NodeComponent</code>.
   */
  public String toString() {
    // Names are joined with a comma and no space, for example "A,B". An empty list shows as
    // "-none-".
    if (types.size() == 1) {
      return types.elementAt(0).toString();
    } else if (types.size() > 1) {
      StringBuffer sb = new StringBuffer();
      sb.append(types.elementAt(0).toString());
      String delim = ",";
      for (int i = 1; i < types.size(); i++) {
        sb.append(delim);
        sb.append(types.elementAt(i).toString());
      }
      return sb.toString();
    } else {
      return "-none-";
    }
  }

  /**
   * Returns <code>true</code> if this <code>NodeComponent</code>
   * accepts objects of type0.
   * @param type0
   *          object to be checked.
   */
  public boolean typeContains(Object type0) {
    for (Enumeration e = types.elements(); e.hasMoreElements(); ) {
      // Matches by identity, unlike add, which uses equals.
      if (e.nextElement() == type0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Writes the external file format of this
   * <code>NodeComponent</code>.
   */
  protected void writeExternal(DataOutput out) throws IOException {
    // Field order must match the version 8 case in readExternal: flag, property, types, then the
    // parent's data.
    out.writeByte(version);
    out.writeBoolean(indirect);
    RuleUtil.writeProperty(out, property);
    RuleUtil.writeAnyNodeVector(out, types);
    super.writeExternal(out);
  }

}
