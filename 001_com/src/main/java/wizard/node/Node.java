/*
 * Leaf entry holding its properties in a vector kept sorted by name. readFile parses key: value
 * lines into that order and attaches nested blocks to the preceding NodeProperty, so that find can
 * search by name and validate can recheck the ordering.
 */
package wizard.node;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

public class Node extends AnyNode {
    static Sorter byName = new Sorter() {
        public int compare(Object a, Object b) {
            Property pa = (Property)a;
            Property pb = (Property)b;
            return pa.name.compareTo(pb.name);
        }
    };
    static Sorter keyToName = new Sorter() {
        public int compare(Object a, Object b) {
            return ((String)a).compareTo(((Property)b).name);
        }
    };
    protected Vector properties;
    
    public Node(GroupNode parent, String name, Selection languages) {
	super(parent, name, languages);
        properties = new Vector();
    }
    public Property find(String name) {
        // Depends on the name order kept by readFile's sorted insert; keyToName compares the string
        // key against each property's name.
        return (Property)SortableVector.lookup(properties, keyToName, name);
    }
    public Vector getProperties() { return properties; }
    public Vector getProperties(Selection languageSelection) {
        // An all-languages selection returns the live vector itself rather than a copy, so callers
        // must not modify it; any other selection builds a new filtered vector.
        if(languageSelection.isAll()) {
            return properties;
        }
        Vector activeProperties = new Vector();
        Enumeration e = properties.elements();
        
        while(e.hasMoreElements()) {
            Property property = (Property)e.nextElement();
            
            if(property.intersects(languageSelection)) {
                activeProperties.addElement(property);
            }
        }
        return activeProperties;
    }
    public static Node readFile(Reader file, NodeDictionary dictionary, GroupNode grp, StringBuffer b, String line) throws IOException {
	Selection languages;
	int ii = line.indexOf('{');
	if(ii < 0) {
	    languages = dictionary.getAllSelection();
	} else {
	    languages = dictionary.getSelection(line.substring(ii));
	    line = line.substring(0, ii).trim();
	}
	Node node = new Node(grp, line, languages);
	Property last = null;

	for(;;) {
	    if(!FileUtil.getLine(file, b)) break;
	    line = b.toString();
	    if(line.startsWith("NESTED-BEGIN")) {
		// A nested block belongs to the property on the previous line, which must be a
		// NodeProperty; otherwise the file is rejected.
		if(last != null && last instanceof NodeProperty) {
		    ((NodeProperty)last).readAttributes(file, dictionary, b);
		} else throw(new IOException());
	    } else if(line.startsWith("NODE-END")) {
		break;
	    } else {
		// Text from # onward is dropped, and a line starting with # becomes empty and is skipped
		// below.
		ii = line.indexOf('#');
		if(ii == 0) {
		    line = new String();
                } else if(ii > 0) {
                    line = line.substring(0, ii);
		}
		ii = line.indexOf(':');
		if(ii < 0) {
		    if(line.trim().length() == 0) continue;
		    else throw(new IOException());
		}
		last = Property.getProperty(dictionary, line.substring(0, ii).trim(), line.substring(ii+1).trim());
		// A line with a colon that getProperty cannot turn into a property aborts reading.
		if(last == null) throw(new IOException());
		SortableVector.insert(node.properties, byName, last);
	    }
	}
	return node;
    }
    /**
     * Reports each adjacent pair that is out of name order and still validates every property, so
     * one failure does not hide later ones.
     */
    protected boolean validate(NodeDictionary dictionary) {
	Property a, b;
	boolean good = true;
	
	a = null;
	for(int ii = 0; ii < properties.size(); ii++) {
	    b = (Property)properties.elementAt(ii);
	    if(a != null
	       && a.getName().compareTo(b.getName()) > 0) {
		App.showMessage("Lines out of sync: " + getName()
				+ " [" + a.getName() + "-" + b.getName() + "]");
		good = false;
	    }
	    a = b;
	    if(!b.validate(dictionary)) good = false;
	}
	return good;
    }
}
