/*
 * Named list of choice strings read from one dictionary block: readFile strips any brace-enclosed
 * language list from the header to get the name, then adds each non-blank trimmed line until
 * CHOICE-END or end of input.
 */
package wizard.node;

import com.ellelia.file.FileUtil;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

public class ChoiceSet {
    String name;
    protected Vector children;

    private ChoiceSet(String n) {
        name = n;
        children = new Vector();
    }
    public void add(String child) {
        children.addElement(child);
    }
    public Vector getChildren() { return children; }
    public String[] getChoices() {
        String[] array = new String[children.size()];
        for(int ii = 0; ii < array.length; ii++)
            array[ii] = (String)children.elementAt(ii);
        return array;
    }
    public boolean lookup(String name) { return children.contains(name); }
    public static ChoiceSet readFile(Reader file, NodeDictionary dictionary, StringBuffer b, String line) throws IOException {
	int ii = line.indexOf('{');
	Selection languages;
	if(ii < 0) {
	    languages = dictionary.getAllSelection();
	} else {
	    languages = dictionary.getSelection(line.substring(ii));
	    // Cutting at the brace and trimming drops the language list, so "colors {C}" names the
	    // set colors.
	    line = line.substring(0, ii).trim();
	}
	ChoiceSet choices = new ChoiceSet(line);

	for(;;) {
	    if(!FileUtil.getLine(file, b)) break;
	    line = b.toString();
	    // The marker is tested before trimming, so it ends the block only when it starts at column
	    // zero.
	    if(line.startsWith("CHOICE-END")) break;
	    line = line.trim();
	    if(line.trim().length() > 0) choices.add(line);
	}
	return(choices);
    }
    public int size() { return children.size(); }

}
