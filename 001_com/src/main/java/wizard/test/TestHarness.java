/*
 * Writes one test rule file per dictionary entry into a chosen directory. generate walks the
 * dictionary's groups depth-first. Each leaf node becomes a rule whose head queries every one of
 * its properties, and each group becomes a rule holding just the group, written after its
 * children. save turns the node name into a file name by keeping letters and digits and spelling
 * out punctuation, then serializes the rule with writeOn. The dest field is set only by the public
 * generate and read by every save call, so that method must run first.
 */
package wizard.test;

import com.ellelia.app.App;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.node.Node;
import wizard.node.NodeDictionary;
import wizard.node.Property;
import wizard.node.Selection;
import wizard.rule.NodeComponent;
import wizard.rule.ParentComponent;
import wizard.rule.Rule;

/**
 * This class is responsible for making test cases for the rule wizard.
 * Each test case is a rule with (essentially) one node.  The nodes are
 * selected systematically from the dictionary.
 */
public class TestHarness {
    private File dest;
    Selection all = new Selection(65535);
    
    /**
     * Builds a rule whose head component holds only the given node, with fixed author and
     * description text.
     */
    private Rule createRule(AnyNode node) {
	Rule rule = new Rule(all, 0);
	rule.setAuthor("Acme Tools Inc.");
	rule.setDescription("Test that all documented fields exist.");
        NodeComponent head = new NodeComponent(rule);
	head.add(node);
        rule.setHead(head);
	return rule;
    }
    
    /** 
     * Generate a set of rules for testing the given dictionary.
     */
    public void generate(File dest, NodeDictionary dict) {
	// Stored before the walk because save reads it for every file, and mkdirs creates any missing
	// directories. An IOException from any file stops the walk and is reported instead of the
	// count.
	this.dest = dest;
	dest.mkdirs();
	try {
	    int count = generate(dict.getGroups());
	    App.showMessage(
                count + " test rules generated.");
	} catch (IOException ex) {
	    App.showMessage("Error creating tests: " + ex.getMessage(),
			    0);
	}
    }
    
    private int generate(Vector nodes) throws IOException {
	int count = 0;
	Enumeration e = nodes.elements();
	while (e.hasMoreElements()) {
	    Object o = e.nextElement();
	    // Children are written before their group. The count++ below runs for groups and leaves
	    // alike, so a group with two leaf children adds 3.
	    if (o instanceof GroupNode) {
		GroupNode group = (GroupNode) o;
		count += generate(group.getChildren());
		testGroup(group);
	    }
	    else testNode((Node) o);
            count++;
	}
	return count;
    }
    
    private void save(Rule rule, AnyNode node) throws IOException {
	String name = node.getName();
	StringBuffer buf = new StringBuffer();
	// Letters and digits are kept and the listed characters are spelled out, so "a-b c" becomes
	// "a_minus_b-c.rule"; any other character is printed to standard output and kept as it is.
	for (int i = 0; i < name.length(); i++) {
	    char c = name.charAt(i);
	    if (Character.isLetterOrDigit(c)) buf.append(c);
	    else switch (c) {
		case '-':
		    buf.append("_minus_");
		    break;
		case ' ':
		    buf.append('-');
		    break;
		case '!':
		    buf.append("_not_");
		    break;
		case '_':
		    buf.append(c);
		    break;
		case '%':
		    buf.append("_mod_");
		    break;
		case '&':
		    buf.append("_amper_");
		    break;
		case '(':
		    buf.append("_lp_");
		    break;
		case ')':
		    buf.append("_rp_");
		    break;
		case '*':
		    buf.append("_star_");
		    break;
		case '+':
		    buf.append("_plus_");
		    break;
		case ',':
		    buf.append("_comma_");
		    break;
		case '.':
		    buf.append("_dot_");
		    break;
		case '/':
		    buf.append("_slash_");
		    break;
		case '<':
		    buf.append("_lt_");
		    break;
		case '>':
		    buf.append("_gt_");
		    break;
		case '=':
		    buf.append("_eq_");
		    break;
		case '[':
		    buf.append("_lb_");
		    break;
		case ']':
		    buf.append("_rb_");
		    break;
		case ':':
		    buf.append("_colon_");
		    break;
		case '?':
		    buf.append("_query_");
		    break;
		case '^':
		    buf.append("_caret_");
		    break;
		case '|':
		    buf.append("_or_");
		    break;
		case '~':
		    buf.append("_twiddle_");
		    break;
		default:
		    System.out.println("Unsupported char: " + c);
		    buf.append(c);
	    }
	}
	buf.append(".rule");
	name = buf.toString();
	File out = new File(dest, name);
	// FileOutputStream replaces an existing file, so a node whose mapped name matches an earlier
	// one overwrites that rule.
	DataOutputStream os = new DataOutputStream(new FileOutputStream(out));
	try {
	    rule.writeOn(os);
	} finally {
	    os.close();
	}
    }
    
    private void testGroup(GroupNode group) throws IOException {
	Rule rule = createRule(group);
	save(rule, group);
    }
    
    private void testNode(Node node) throws IOException {
	Rule rule = createRule(node);
	ParentComponent head = (NodeComponent) rule.getHead();
	// Adding a query for each property is what makes the rule touch every documented field of the
	// node.
	Enumeration e = node.getProperties().elements();
	while (e.hasMoreElements()) {
	    Property prop = (Property) e.nextElement();
	    head.addQuery(prop);
	}
	save(rule, node);
    }
}
