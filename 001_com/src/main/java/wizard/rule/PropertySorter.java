/*
 * Builds a table of the properties of the node types chosen in a NodeComponent, one column per
 * node after group nodes are flattened. process merges the columns like a multi-way merge, relying
 * on each column being in ascending name order and using start as per-column cursors. A property
 * with the same name and class in every column goes to fields[0]; one shared by some columns goes
 * to each sharing column flagged true; an unmatched one goes to its own column flagged false. sort
 * must run before the getters return anything.
 */
package wizard.rule;

import java.util.Enumeration;
import java.util.Vector;

import wizard.node.GroupNode;
import wizard.node.Node;
import wizard.node.Property;
import wizard.node.Selection;

//-----------------------------------------------------------------------------
/**
 * A sorter of properties. This class takes a selection of nodes and computes
 * which properties are common to all of them. It creates a table with this
 * common set.
 */
public class PropertySorter {
	protected Selection sel;	// nodes to be examined
	/**
	 * Columns are numbered 1 to ct; slot 0 of fields collects properties common to all columns.
	 */
	protected int ct;		// number of actual nodes
	protected Vector[] fields;	// matching element FieldInfo
	protected String[] fieldTags;   // columns labels
	protected Vector[] props;	// matching module (Property)

	/**
	 * Per-column cursor to the first property not yet placed; process advances it.
	 */
	protected int[] start;		// next element in Vector[]
	protected NodeComponent nc;	// initiator

	public PropertySorter(NodeComponent nc, // initiator
						  Selection sel) {  // nodes to be examined
		this.nc = nc;
		this.sel = sel;
	}

	//-------------------------------------------------------------------------
	/**
	 * Fill the columns vector with properties from the nodes.
	 */

	private int fill(final Enumeration e, int i) {
		while (e.hasMoreElements()) {
			Object obj = e.nextElement();
			if (obj instanceof Node) {
				Node node = (Node) obj;
				// The pre-increment puts the first node in column 1, and the returned index lets
				// recursion into groups continue the numbering.
				this.fieldTags[++i] = node.toString() + "...";
				props[i] = node.getProperties(sel);

			} else {
				// Anything that is not a Node is treated as a GroupNode and its children are
				// flattened into consecutive columns.
				i = fill(((GroupNode) obj).getChildren().elements(), i);
			}
		}
		return i;
	}

	public String[] getFieldTags() { return fieldTags; }

	public Vector[] getFields() { return fields; }

	//-------------------------------------------------------------------------
	/**
	 * Recursive procedure to form property matrix from node selection.  Check
	 * each property against each node to see if all nodes have matching
	 * property names and compatible types.  If so then output a field with a
	 * FieldInfo object.
	 */
	protected void process(int column, String minName) {
		for (int i = start[column]; i < props[column].size(); i++) {

			Property prop = (Property) props[column].elementAt(i);
			// minName is set when another column asked this one to catch up; stop at the first
			// name not below it so the caller can resume.
			if (minName != null && minName.compareTo(prop.getName()) <= 0) {
				//  back up because we've already processed this property
				//  in a more promising column.
				//  Examine next prop in this column first
				return;
			}

			// count the following columns holding a matching property
			int matchCol = 0;
			int col = column + 1;
			for (; col <= this.ct; col++) {

				int j = start[col];
				// This loop advances only through the recursive call, which raises start[col].
				// Example: prop "b" in column 1 while column 2 sits at "a": "b" is after "a", so
				// column 2 is processed below "b", its cursor moves on, and the next pass compares
				// "b" again.
				for ( ; j < props[col].size(); j = start[col]) {

					Property p = (Property) props[col].elementAt(j);
					int res = prop.getName().compareTo(p.getName());
					if (res == 0) {
						// name matches
						if (prop.getClass() == p.getClass()) {
							matchCol++;
						}
						break;
					}
					if (res <= 0) break;	// prop has no match
					// process this column next because it's more
					// promising (i.e., more likely to lead to a match).
					process(col, prop.getName());
					// note: process increases start[col].
				}
			}
			// matchCol counts only the other columns, so ct - 1 means all of them. Example with ct
			// = 3: a name and class present in columns 1, 2 and 3 gives matchCol 2 and goes to
			// fields[0].
			if (matchCol == this.ct - 1) {
				// complete match
				this.fields[0].addElement(new FieldInfo(prop, false));
				// all other columns should skip this property also
				for (int i2 = column + 1; i2 <= this.ct; i2++) start[i2]++;

			} else if (matchCol > 0) {
				this.fields[column].addElement(new FieldInfo(prop, true));
				// partial match; note columns with this match and skip them
				for (int i2 = column + 1; i2 <= this.ct; i2++) {
					// After the matching loop each cursor sits at the first name not below prop's,
					// so a match can only be at start[i2].
					if (start[i2] < props[i2].size()) {
						Property prop2 = (Property) props[i2].elementAt(start[i2]);
						if (prop.getName().equals(prop2.getName()) &&
							prop.getClass() == prop2.getClass()) {
							// match
							this.fields[i2].addElement(new FieldInfo(prop2, true));
							start[i2]++;
						}
					}
				}
			} else {
				// prop has no match
				this.fields[column].addElement(new FieldInfo(prop, false));
			}
			// skip up to and including prop
			start[column] = i + 1;
		}

		// done with this column; go to the next one
		if (minName == null && column < this.ct) process(column + 1, null);
	}

	//-------------------------------------------------------------------------
	/**
	 * Sort properties of selected items.
	 */
	public void sort() {

		// unpack into nodes
		Vector v = nc.getTypes();

		// count the actual nodes
		this.ct = 0;
		// fill gives one column per Node it reaches, so a group's fullsize must agree with that
		// count for the arrays sized below.
		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			Object obj = e.nextElement();
			if (obj instanceof Node) this.ct++;
			else {
				GroupNode gn = (GroupNode) obj;
				this.ct += gn.fullsize();
			}
		}

		// initialize columns
		this.fields = new Vector[this.ct + 1];
		for (int i = 0; i <= this.ct; i++) {
			this.fields[i] = new Vector();
		}

		// With no nodes, fields holds only an empty slot 0, fieldTags is null, and props and start
		// stay unset.
		if (this.ct == 0) {
			this.fieldTags = null;
			return;
		}

		this.fieldTags = new String[this.ct + 1];
		this.props = new Vector[this.ct + 1];

		// fill column vector
		fill(v.elements(), 0);

		this.start = new int[this.ct + 1];
		// Every cursor starts at its column's first property and merging begins at column 1.
		for (int i = 1; i <= this.ct; i++) start[i] = 0;
		this.process(1, null);
	}
}
// EOF PropertySorter.java
