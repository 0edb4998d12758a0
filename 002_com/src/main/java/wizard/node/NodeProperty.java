/*
 * Describes a rule property whose value is a node, limited to a set of node types. Type names are
 * gathered first, through the constructor or addType, and validate later resolves them against a
 * NodeDictionary into the AnyNode list that allows checks. Until validate has filled that list,
 * allows accepts every node. Default names are only stored and handed back, and createComponent
 * gives the property to a new NodeComponent for a Rule.
 */
package wizard.node;

import com.ellelia.app.App;

import java.util.Enumeration;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;

public class NodeProperty extends Property {
	/**
	 * Chooses the menu suffix: true gives " [...]" and false gives " (+)".
	 */
	protected boolean indirect;
	protected Vector properties = null;
	private Vector typeNames;
	protected Vector matches;
	/**
	 * AnyNode objects resolved from typeNames by validate; while empty, allows places no limit.
	 */
	private Vector types;
	private Vector defaultNames;
	
	
	public NodeProperty(String name, Selection languages) {
		this(name, languages, null, null);
	}

	/**
	 * Each element of either enumeration is turned into a string and passed to the add methods,
	 * which drop null and duplicates; a null enumeration adds nothing.
	 */
	public NodeProperty(String name, Selection languages, Enumeration initialTypes, Enumeration initialDefaults) {
		super(name, languages);
		indirect = false;
		matches = new Vector();
		types = new Vector();
		typeNames = new Vector();
		defaultNames = new Vector();
		if(initialTypes != null) {
			while(initialTypes.hasMoreElements())
				addType(initialTypes.nextElement().toString());
		}
		if(initialDefaults != null) {
			while(initialDefaults.hasMoreElements())
				addDefault(initialDefaults.nextElement().toString());
		}
	}

	public final void addDefault(String defaultName) {
		if(defaultName != null && !defaultNames.contains(defaultName))
			defaultNames.addElement(defaultName);
	}

	public final void addType(String typeName) {
		if(typeName != null && !typeNames.contains(typeName))
			typeNames.addElement(typeName);
	}

	private void addType(AnyNode anynode) {
		if(anynode != null && !types.contains(anynode))
			types.addElement(anynode);
	}

	/**
	 * Accepts a node when it is one of the resolved types, or when GroupNode.isParent links the
	 * two in either direction: the node as a group over the type, or the type as a group over the
	 * node.
	 */
	public boolean allows(AnyNode anynode) {
		if(types.isEmpty())
			return true;
		for(Enumeration enumeration = types.elements(); enumeration.hasMoreElements();) {
			Object type = enumeration.nextElement();
			if(anynode == type)
				return true;
			if((anynode instanceof GroupNode) && ((GroupNode)anynode).isParent((AnyNode)type))
				return true;
			if((type instanceof GroupNode) && ((GroupNode)type).isParent(anynode))
				return true;
		}

		return false;
	}

	/**
	 * The copy gets its own matches and types vectors and a clone of each nested property, while
	 * typeNames and defaultNames remain the same vectors as in the original, since Object.clone
	 * copies fields as references.
	 */
	public Object clone() {
		NodeProperty nodeproperty = (NodeProperty)super.clone();
		if(matches != null)
			nodeproperty.matches = (Vector)matches.clone();
		if(properties != null) {
			nodeproperty.properties = new Vector();
			for(Enumeration enumeration = properties.elements(); enumeration.hasMoreElements();) {
				Property property = (Property)enumeration.nextElement();
				nodeproperty.properties.addElement(property.clone());
			}

		}
		if(types != null)
			nodeproperty.types = (Vector)types.clone();
		return nodeproperty;
	}

	public RuleComponent createComponent(Rule rule) {
		NodeComponent nodecomponent = new NodeComponent(rule);
		nodecomponent.initProperty(this);
		return nodecomponent;
	}

	public final Enumeration getDefaultNames() {
		return defaultNames.elements();
	}

	/**
	 * For a property named "child", the direct form gives "child (+)" and the indirect form gives
	 * "child [...]".
	 */
	public String getMenuName() {
		String indirectSuffix = " [...]";
		String directSuffix = " (+)";
		if(indirect) {
			return new StringBuffer(String.valueOf(name)).append(" [...]").toString();
		}
		else {
			return new StringBuffer(String.valueOf(name)).append(" (+)").toString();
		}
	}

	protected Enumeration getTypeNames() {
		return typeNames.elements();
	}

	public final boolean isIndirect() {
		return indirect;
	}

	public final void setIndirect(boolean flag) {
		indirect = flag;
	}

	/**
	 * Rebuilds types from scratch on each call. A missing name is reported and makes the result
	 * false, but the loop goes on, so every missing name is shown and the names that were found
	 * are still added. With no type names, types is left as it is and true is returned.
	 */
	public boolean validate(NodeDictionary nodedictionary) {
		boolean valid = true;
		if(!typeNames.isEmpty()) {
			types.removeAllElements();
			for(Enumeration enumeration = typeNames.elements(); enumeration.hasMoreElements(); ) {
				String typeName = enumeration.nextElement().toString();
				AnyNode anynode = nodedictionary.lookup(typeName);
				if(anynode != null)
					addType(anynode);
				else {
					App.showMessage(new StringBuffer(String.valueOf(WizardConstants.get("dictionary.couldnt.find"))).append(typeName).toString());
					valid = false;
				}
			}

		}
		return valid;
	}
}
