/*
 * Root of a rule dictionary parsed from a text file of keyword lines: readFile parses settings,
 * languages, choice sets and top-level groups, then validates the tree, which resolves choice and
 * node references by name. Once loaded, it answers lookups by name and builds a Swing tree of the
 * groups allowed by a language selection and a complexity limit.
 */
package wizard.node;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.AdaptorFactory;
import com.ellelia.util.ParaSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public final class NodeDictionary {
    String ruleDirectory = null;
    String ruleEnablingFile = null;
    String helpDirectory = null;
    String name;
    String codeTarget;
    LanguageManager languages;
    /**
     * Vectors in file order: top-level GroupNodes, ChoiceSets, and the trimmed strings from
     * Builtin, Category and LanguageSelection lines.
     */
    protected Vector groups, choices, builtins, categories, langselections;

    private NodeDictionary() {
	super();


    	ruleDirectory = ParaSystem.getProperty("install.root");

	// A trailing separator is added when missing, so "/opt/app" becomes "/opt/app/".
	if( ruleDirectory != null
	    && ruleDirectory.length() != 0
	    && !(ruleDirectory.charAt(ruleDirectory.length() - 1) == '/'||
		 ruleDirectory.charAt(ruleDirectory.length() - 1) == '\\')){
	    ruleDirectory = ruleDirectory + "/";
	}
        name = null;
        codeTarget = null;
        groups = new Vector();
        choices = new Vector();
        builtins = new Vector();
        categories = new Vector();
        langselections = new Vector();
        languages = new LanguageManager();
	ruleEnablingFile = new String("");
    }
    /**
     * Returns paths that start with / or have a drive colon at index 1 unchanged; all others
     * resolve against the install root, so root "/opt/app" with "../rules" gives "/opt/rules".
     */
    static String absolutePath(String p) throws IOException{
	if(p.startsWith("/") || (p.length() > 1 && p.charAt(1) == ':')){
	    return(p);
	}
	String a = ParaSystem.getProperty("install.root", ".");
	StringBuffer install = new StringBuffer(a);
	
	if(install != null && install.length() != 0 &&
	   !(install.charAt(install.length() - 1) == '/' ||
	     install.charAt(install.length() - 1) == '\\'))
	    install.append("/");
	// each leading "../" strips one path component from the install root
	while( p.startsWith("../") || p.startsWith("..\\")){
	    p = p.substring(3).trim();
	    int i = 0;
	    boolean flag = false;
	    // A separator at the very end is cut without ending the loop, so one step removes the
	    // trailing slash plus a whole component; running out of separators throws IOException.
	    while((flag) == false){
		i = install.toString().lastIndexOf("/");
		if (i == -1)
		    i = install.toString().lastIndexOf("\\");
		if (i == -1)
		    throw new IOException();
		else if (i + 1 != install.length())
		    flag = true;
		install = new StringBuffer(install.toString().substring(0,i));
	    }
	}

	StringBuffer b = new StringBuffer("/");
	b.append(p);
	install.append(b.toString());
	return(install.toString());
    }

    public void add(GroupNode group) {
        groups.addElement(group);
    }
    public void create(DefaultMutableTreeNode parent, Selection languageSelection, int maxComplexity, AdaptorFactory factory) {
        DefaultMutableTreeNode node;
        int accum = 0;
        
        for(int ii = 0; ii < groups.size(); ii++) {
            GroupNode group = (GroupNode)groups.elementAt(ii);
            
            // A group named builtin is skipped once earlier groups have added any leaf nodes, and
            // like every group it is also skipped when it is too complex or off-language.
            if((accum > 0 && group.getName().equals("builtin"))
               || group.getComplexity() > maxComplexity
               || !group.matches(languageSelection)) continue;
            
            node = factory.create(group);
            if(node != null) {
                parent.add(node);
                accum += group.create(node, languageSelection, maxComplexity, factory);
            }
        }
    }
    /**
     * The programming dictionaries (C,C++, Java, JavaScript) build rules from source code; the
     * others have no auto-creator and give null.
     */
    public wizard.autocreate.AutoCreator createAutoCreator() {
	if("C,C++".equals(name) || "Java".equals(name) || "JavaScript".equals(name))
	    return new wizard.autocreate.programming.ProgrammingAutoCreator(this);
	return null;
    }
    public Selection getAllSelection() { return new Selection(0xffff); }
    public Vector getCategories() { return categories; }
    public String getCodeTarget() { return codeTarget; }
    public Vector getGroups() { return groups; }
    public String getHelpDirectory() { return helpDirectory; }
    public Vector getLangselections() { return langselections; }
    public LanguageManager getLanguageManager() { return languages; }
    public String getName() { return name; }
    public String getRuleDirectory() { return ruleDirectory; }
    public String getRuleEnablingFile() { return ruleEnablingFile; }
    /** Whether set operators may combine sets of different component classes. */
    public boolean getAllowMixedSets() { return false; }
    /** Whether the dictionary search matches inside names, not only at their start. */
    public boolean getCompareMidstring() { return false; }
    /** Whether number assertions can be added to parent components. */
    public boolean isAssertionsEnabled() { return true; }
    /**
     * Whether the generic Create Collector item is offered for the component: never, the node
     * popups (BasicNodeUI) have their own, which sets the node's collector.
     */
    public boolean isCollectibleComponent(wizard.rule.PropertyComponent c) { return false; }
    /**
     * Splits on braces, slashes, colons, semicolons and spaces, so "{C/Java}" selects C and Java;
     * every name must already be a declared language.
     */
    public Selection getSelection(String cs) {
        StringTokenizer tokenizer = new StringTokenizer(cs, "{}/:; ");
        return languages.getSelection(tokenizer);
    }
    public boolean isBuiltin(String c) { return builtins.contains(c); }
    public AnyNode lookup(String key) {
        AnyNode node;
        Enumeration e = groups.elements();
        
        while(e.hasMoreElements()) {
            node = ((GroupNode)e.nextElement()).lookup(key);
            if(node != null) return node;
        }
        return null;
    }
    public ChoiceSet lookupChoices(String key) {
        ChoiceSet choice;
        Enumeration e = choices.elements();
        
        while(e.hasMoreElements()) {
            choice = (ChoiceSet)e.nextElement();
            if(choice.name.equals(key)) return choice;
        }
        return null;
    }
    /**
     * Each line is matched by its prefix, with the substring offsets equal to the prefix lengths;
     * rule paths go through absolutePath while the help directory is kept as written, and any
     * unrecognized non-blank line aborts with IOException.
     */
    protected void readExternal(Reader file) throws IOException {
        StringBuffer b = new StringBuffer();

	while(FileUtil.getLine(file, b)) {
	    String line = b.toString();
	    
	    if(line.startsWith("Name: ")) {
		name = line.substring(6).trim();
	    } else if(line.startsWith("CodeTarget: ")) {
               codeTarget = line.substring(12).trim();
            } else if(line.startsWith("DefaultRuleDirectory: ")) {
		ruleDirectory = absolutePath(line.substring(22).trim());
            } else if(line.startsWith("RuleEnablingFile: ")) {
		ruleEnablingFile = absolutePath(line.substring(18).trim());
            } else if(line.startsWith("HelpDirectory: ")) {
		helpDirectory = line.substring(15).trim();
	    } else if(line.startsWith("Language: ")) {
		String trimmed = line.substring(10).trim();
                
                int ii = trimmed.indexOf('{');
                if(ii >= 0) {
                    int jj = trimmed.indexOf('}');
                    if(jj >= 0) {
                        // the bracketed part is extracted but not used
                        trimmed.substring(ii + 1, jj - 1);
                        // Keeps the name before the brace, so "C {c}" gives C.
                        trimmed = trimmed.substring(0, ii).trim();
                    }
                }
		// Languages must be declared before any selection naming them is parsed, because later
		// lookups unbox the assigned index.
		languages.addLanguage(trimmed);
	    } else if(line.startsWith("Builtin: ")) {
	        builtins.addElement(line.substring(9).trim());
            } else if(line.startsWith("Category: ")) {
                categories.addElement(line.substring(10).trim());
            } else if(line.startsWith("LanguageSelection: ")) {
                langselections.addElement(line.substring(19).trim());
	    } else if(line.startsWith("GROUP-BEGIN ")) {
		// Top-level groups get a null parent, which is what ends the depth and ancestor walks.
		groups.addElement(GroupNode.readFile(file, this, null, b, line.substring(12).trim()));
	    } else if(line.startsWith("CHOICE-BEGIN ")) {
		choices.addElement(ChoiceSet.readFile(file, this, b, line.substring(13).trim()));
	    } else if(line.trim().length() == 0) {
		continue;
	    } else {
		throw(new IOException());
	    }
	}
    }
    public static NodeDictionary readFile(File file) throws IOException {
	NodeDictionary nd = new NodeDictionary();
	Reader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
	try {
	    nd.readExternal(in);
	} finally {
	    in.close();
	}
	// A validation failure only shows a message, and the dictionary is still returned.
	if(!nd.validate()) App.showMessage("Node Dictionary has been corrupted!", 0);
	return(nd);
    }
    public String toString() { return getName(); }
    protected boolean validate() {
	boolean good = true;
	Enumeration e = groups.elements();

	while(e.hasMoreElements()) {
	    if(!((GroupNode)e.nextElement()).validate(this)) good = false;
	}
	return(good);
    }
}
