/*
 * Property whose value refers to other dictionary entries. The constructor keeps the raw
 * restriction text, validate resolves each name in it to an entry, and allows then tests
 * candidates against those entries; readAttributes collects the properties of a nested block.
 */
package wizard.node;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class NodeProperty extends Property {
    protected Vector matches;
    protected Vector properties = null;
    protected Vector types = null;
    protected boolean indirect = false;
    protected String sub;
    
    public NodeProperty(String name, Selection languages, String m) {
        super(name, languages);
        matches = new Vector();
        sub = (m.length() > 0) ? m : null;
    }
    public boolean allows(AnyNode node) {
	// With no resolved restriction, either because sub was empty or because validate has not run,
	// every entry is allowed.
	if(types == null) return true;
	Enumeration e = types.elements();

	while(e.hasMoreElements()) {
	    Object k = e.nextElement();
	    if(node == k) return true;
	    // Also accepted are a group that contains an allowed entry and any entry inside an allowed
	    // group.
	    if(node instanceof GroupNode
	       && ((GroupNode)node).isParent((AnyNode)k))
		return true;
	    if(k instanceof GroupNode
	       && ((GroupNode)k).isParent(node))
		return true;
	}
	return false;
    }
    public String getMenuName() {
	if(indirect) return(name + " [...]");
	else return name + " (+)";
    }
    public boolean isIndirect() { return indirect; }
    public void readAttributes(Reader file, NodeDictionary dictionary, StringBuffer b) throws IOException {
        Property property;
        
        // Successive nested blocks append to the same vector in file order, without the sorting
        // that Node applies.
        if(properties == null) properties = new Vector();
        
	while(FileUtil.getLine(file, b)) {
	    String line = b.toString();
	    
	    if(line.startsWith("NESTED-END")) break;

            int comment = line.indexOf('#');
            if(comment == 0) {
                line = new String();
            } else if(comment > 0) {
                line = line.substring(0, comment);
            }
            
            int colon = line.indexOf(':');
            if(colon < 0) {
                if(line.trim().length() == 0) continue;
                throw(new IOException("Expected ':'"));
            }
            
            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            property = Property.getProperty(dictionary, key, value);
            properties.addElement(property);
	}
    }
    public void setIndirect(boolean b) { indirect = b; }
    public boolean validate(NodeDictionary dictionary) {
	boolean good = true;
	// Rebuilds types on each call; tokens are split on brackets and bars, so "[A|B]" looks up A
	// and B.
	if(sub == null) return true;
	
	types = new Vector();

	StringTokenizer t = new StringTokenizer(sub, "[]|");
	while(t.hasMoreTokens()) {
	    String child = t.nextToken().trim();
	    if(child.length() == 0) continue;
	    AnyNode node = dictionary.lookup(child);
	    if(node != null) {
		types.addElement(node);
	    } else {
		App.showMessage("Dictionary couldn't find: " + child);
		good = false;
	    }
	}
	// Text with no names, such as "[]", clears the restriction and fails.
	if(good && types.size() == 0) {
	    types = null;
	    App.showMessage("Dictionary had empty node restriction.");
	    good = false;
	}
	return(good);
    }
}
