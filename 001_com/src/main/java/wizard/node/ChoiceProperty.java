/*
 * Property whose allowed values come from a named choice set; the constructor pulls the set name
 * from its text, and validate must resolve it before getChoices is called.
 */
package wizard.node;

import com.ellelia.app.App;

import java.util.StringTokenizer;

public class ChoiceProperty extends Property {
    String set = null;
    ChoiceSet choices = null;

    public ChoiceProperty(String name, Selection languages, String set) {
        super(name, languages);
        if(set.length() > 0) {
	    StringTokenizer tokenizer = new StringTokenizer(set, "[]|");
	    // Each token overwrites set, so only the last one survives: "[colors]" gives colors.
	    while(tokenizer.hasMoreTokens()) {
		this.set = tokenizer.nextToken();
	    }
	}
    }
    public String[] getChoices() { return choices.getChoices(); }
    public String getMenuName() { return name + " (M)"; }
    public boolean validate(NodeDictionary dictionary) {
	if(set == null) {
	    App.showMessage("Unspecific choice property in dictionary.");
	    return(false);
	}
	choices = dictionary.lookupChoices(set);
	if(choices == null) {
	    App.showMessage("Dictionary couldn't find choice set: " + set);
	    return(false);
	}
	return(true);
    }
}
