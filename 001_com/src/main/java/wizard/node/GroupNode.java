/*
 * Interior entry of the dictionary tree, holding leaf Nodes and nested groups in file order.
 * readFile builds a group recursively from its block, validate checks every descendant, and create
 * mirrors the visible part into a Swing tree through the adaptor factory.
 */
package wizard.node;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.AdaptorFactory;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class GroupNode extends AnyNode {
    protected Vector children;

    private GroupNode(GroupNode grp, String nm, Selection ls) {
	super(grp, nm, ls);
        children = new Vector();
    }
    public void add(AnyNode child) {
        children.addElement(child);
    }
    /**
     * Adds a tree node for each child within maxComplexity whose languages meet the selection, and
     * recurses into the groups it keeps; a null from the factory drops that child and, for a
     * group, its whole subtree.
     */
    public int create(DefaultMutableTreeNode parent, Selection languageSelection, int maxComplexity, AdaptorFactory factory) {
        int accum = 0;
        
        for(int ii = 0; ii < children.size(); ii++) {
            Object object = children.elementAt(ii);
            DefaultMutableTreeNode node;
            
            if(object instanceof Node) {
                Node child = (Node)object;

                if(child.getComplexity() > maxComplexity
                   || !child.matches(languageSelection)) continue;
                
                node = factory.create(child);
                if(node != null) {
                    parent.add(node);
                    // The count covers leaf Nodes only, and a group adds what its own subtree
                    // added rather than itself.
                    accum++;
                }
            } else {
                GroupNode child = (GroupNode)object;

                if(child.getComplexity() > maxComplexity
                   || !child.matches(languageSelection)) continue;
                
                node = factory.create(child);
                if(node != null) {
                    parent.add(node);
                    accum += child.create(node, languageSelection, maxComplexity, factory);
                }
            }
        }
        return accum;
    }
    /**
     * Counts the leaf Nodes in the whole subtree: each child group is counted once by size and
     * then swapped for its own total, so two leaves plus a group of three leaves gives 3 + 3 - 1 =
     * 5.
     */
    public int fullsize() {
	int sum = children.size();
	Enumeration e = children.elements();
	
	while(e.hasMoreElements()) {
	    Object c = e.nextElement();
	    if(c instanceof GroupNode) {
		sum += ((GroupNode)c).fullsize() - 1;
	    }
	}
	return sum;
    }
    public Vector getChildren() { return children; }
    /**
     * True only when this group is a strict ancestor of node, found by climbing node's group links
     * up to the root.
     */
    boolean isParent(AnyNode node) {
	while(node != null) {
	    node = node.getGroup();
	    if(this == node) return(true);
	}
	return(false);
    }
    /**
     * Searches depth-first in file order after checking this group's own name; the first entry
     * with the key wins, so duplicate names shadow later ones.
     */
    public AnyNode lookup(String key) {
	AnyNode node;
	Enumeration e;
	
	if(name.equals(key)) return this;

	e = children.elements();
	while(e.hasMoreElements()) {
	    node = (AnyNode)e.nextElement();
	    if(node.getName().equals(key)) return node;
	    if(node instanceof GroupNode) {
		node = ((GroupNode)node).lookup(key);
		if(node != null) return node;
	    }
	}
        return null;
    }
    public static GroupNode readFile(Reader file, NodeDictionary dictionary, GroupNode grp, StringBuffer b, String line) throws IOException {
	Selection languages;
	int ii = line.indexOf('{');
	if(ii < 0) {
	    languages = dictionary.getAllSelection();
	} else {
	    languages = dictionary.getSelection(line.substring(ii));
	    line = line.substring(0, ii).trim();
	}
	GroupNode group = new GroupNode(grp, line, languages);
	while(FileUtil.getLine(file, b)) {
	    line = b.toString();
	    // The substring offsets equal the keyword lengths, 11 for "NODE-BEGIN " and 12 for
	    // "GROUP-BEGIN ", leaving only the header text.
	    if(line.startsWith("NODE-BEGIN ")) {
		Node child = Node.readFile(file, dictionary, group, b, line.substring(11).trim());
		group.children.addElement(child);
	    } else if(line.startsWith("GROUP-BEGIN ")) {
		GroupNode child = readFile(file, dictionary, group, b, line.substring(12).trim());
		group.children.addElement(child);
	    } else if(line.startsWith("GROUP-END")) {
		break;
	    } else if(line.trim().length() == 0) {
		continue;
	    } else {
		// Any other non-blank line aborts reading, while end of input without GROUP-END simply
		// ends the group.
		throw(new IOException());
	    }
	}
	return group;
    }
    public int size() { return children.size(); }
    protected boolean validate(NodeDictionary dictionary) {
	Object c;
	Enumeration e;
	boolean good = true;
	
	e = children.elements();
	while(e.hasMoreElements()) {
	    c = e.nextElement();
	    if(c instanceof GroupNode) {
		if(!((GroupNode)c).validate(dictionary)) good = false;
	    } else if(c instanceof Node) {
		if(!((Node)c).validate(dictionary)) good = false;
	    } else {
		App.showMessage("Unexpected class: " + c.getClass());
		good = false;
	    }
	}
	return good;
    }
}
