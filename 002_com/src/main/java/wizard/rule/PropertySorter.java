/*
 * Lines up the property lists of the node types in a node component into columns. sort counts the
 * types, with a group counting as its fullsize. fill flattens nested groups into per-column tags
 * and property lists at indexes 1 to ct. process then merges those lists. A property with the same
 * name and class in every column goes to fields[0], one shared by only some columns is flagged in
 * each column that has it, and the rest stay unflagged in their own column.
 */
package wizard.rule;

import java.util.Enumeration;
import java.util.Vector;

import wizard.node.GroupNode;
import wizard.node.Node;
import wizard.node.Property;
import wizard.node.Selection;

/**
 * Support for sorting out which properties are common to a single column.
 * Given a node component, and based on the node's typing, pick the properties
 * that belong in a single column.
 */
public class PropertySorter
{
	protected NodeComponent nc;
	protected Selection sel;
	protected int ct;
	protected Vector[] fields;
	protected String[] fieldTags;
	protected Vector[] props;
	/**
	 * For each column, the index in props of the next property not yet placed in fields.
	 */
	protected int[] start;
public PropertySorter(NodeComponent nc, Selection sel)
{
	this.nc = nc;
	this.sel = sel;
}

private int fill(Enumeration e, int ix)
{
	String name = "...";
	while (e.hasMoreElements()) {
		Object o = e.nextElement();

		if (o instanceof Node) {
			Node n = (Node) o;
			// The pre-increment makes the first column index 1, leaving slot 0 for the common
			// fields.
			fieldTags[++ix] = n.toString() + name;
			props[ix] = n.getProperties(sel);

		} else
			ix = fill(((GroupNode) o).getChildren(), ix);
	}

	return(ix);
}

public static Vector getAllowedProperties(NodeComponent node, Selection sel)
{
	PropertySorter sorter = new PropertySorter(node, sel);
	sorter.sort();
	Vector allowed = new Vector();
	Vector allowedFields[] = sorter.getFields();
	for(int i=0;i<allowedFields.length;i++) {
		Enumeration e=allowedFields[i].elements();
		while (e.hasMoreElements()) {
			FieldInfo fieldInfo = (FieldInfo)e.nextElement();
			Property property = fieldInfo.getProperty();
			String name = property.toString();
			if (!allowed.contains(name))
				allowed.addElement(name);
		}
	}
	return allowed;
}

public String[] getFieldTags()
{
	return fieldTags;
}

public Vector[] getFields()
{
	return fields;
}

protected void process(int ix, String first)
{
	for (int i = start[ix]; i < props[ix].size(); i++) {
		int matches = 0;

		Property prop1 = (Property) props[ix].elementAt(i);
		if ((first != null) && (first.compareTo(prop1.getName()) <= 0))
			return;

		for (int j = ix + 1; j <= ct; j++) {
			int k = start[j];
			while (k < props[j].size()) {
				Property prop2 = (Property) props[j].elementAt(k);
				int diff = prop1.getName().compareTo(prop2.getName());
				if (diff == 0) {
					if (prop1.getClass() == prop2.getClass())
						matches++;
					break;
				}

				if (diff <= 0)
					break;

				// prop2 sorts before prop1, so column j is first drained up to prop1's name, and
				// start[j] moves past what it placed.
				process(j, prop1.getName());
				k = start[j];
			}
		}

		// Example: with columns [a,b] and [b,c], a finds no match and stays in column 1. b matches
		// once, which is ct-1, so it goes to fields[0]. The next pass places c in column 2.
		if (matches == (ct - 1)) {
			fields[0].addElement(new FieldInfo(prop1, false));
			for (int j = ix + 1; j <= ct; j++)
				start[j]++;

		} else if (matches > 0) {
			fields[ix].addElement(new FieldInfo(prop1, true));
			for (int j = ix + 1; j <= ct; j++) {
				if (start[j] < props[j].size()) {
					Property prop2 = (Property) props[j].elementAt(start[j]);
					if (prop1.getName().equals(prop2.getName())) {
						if (prop1.getClass() == prop2.getClass()) {
							fields[j].addElement(new FieldInfo(prop2, true));
							start[j]++;
						}
					}
				}
			}

		} else
			fields[ix].addElement(new FieldInfo(prop1, false));

		start[ix] = i + 1;
	}

	// Only the top-level call moves on to the next column, since nested calls stop at first.
	if ((first == null) && (ix < ct))
		process(ix + 1, null);
}

public void sort()
{
	Vector v = nc.getTypes();
	ct = 0;
	Enumeration e=v.elements();
	while (e.hasMoreElements()) {
		Object o = e.nextElement();
		if (o instanceof Node)
			ct++;
		else {
			GroupNode gn = (GroupNode) o;
			ct += gn.fullsize();
		}
	}

	fields = new Vector[ct + 1];
	for (int i = 0; i <= ct; i++)
		fields[i] = new Vector();

	// With no types, fields holds a single empty vector and fieldTags is null.
	if (ct == 0) {
		fieldTags = null;
		return;
	}

	fieldTags = new String[ct+1];
	props = new Vector[ct+1];
	fill(v.elements(), 0);

	start = new int[ct+1];
	for(int i=1;i<=ct;i++)
		start[i] = 0;

	process(1, null);
}
}
