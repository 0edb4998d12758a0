/*
 * The Combine Dictionaries job of the test menu (-whicken): a dialog that lists the dictionaries
 * of lib, takes two or more of them and a name, and writes one dictionary text file under that
 * name into lib. The settings lines (CodeTarget, DefaultRuleDirectory, RuleEnablingFile,
 * HelpDirectory) come from the first dictionary that has them; Language, Builtin, Category and
 * LanguageSelection lines are joined without repeats, languages first; the GROUP and CHOICE blocks
 * follow in dictionary order, and a top-level block whose opening line already came is left out
 * (the first dictionary wins). The result is read back with NodeDictionary.readFile before it is
 * added to the dictionary list; a file that does not read is deleted again.
 */
package wizard.test;

import com.ellelia.app.App;
import com.ellelia.gui.ModalDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import wizard.app.WizardApp;
import wizard.node.NodeDictionary;

public class DictionaryCombiner extends ModalDialog {
    protected WizardApp app;
    protected JList list;
    protected JTextField name;

    public DictionaryCombiner(WizardApp app) {
	super(app.getConsole(), "Combine Dictionaries");
	this.app = app;
	list = new JList(app.getDictionaryList());
	getContentPane().add("North", new JLabel("Dictionaries to combine:"));
	getContentPane().add("Center", new JScrollPane(list));
	JPanel panel = new JPanel();
	panel.add(new JLabel("New dictionary:"));
	name = new JTextField(12);
	panel.add(name);
	JButton button = new JButton("OK");
	button.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (combineSelected())
		    close();
	    }
	});
	panel.add(button);
	button = new JButton("Cancel");
	button.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		close();
	    }
	});
	panel.add(button);
	getContentPane().add("South", panel);
	doit(350, 250);
    }

    /**
     * Combines the selected dictionaries into lib/<name>. Returns false, after a message, when
     * fewer than two are selected, the name is not a plain dictionary name (no dot) or is taken,
     * or the result does not read.
     */
    protected boolean combineSelected() {
	Object[] sel = list.getSelectedValues();
	String n = name.getText().trim();
	if (sel.length < 2) {
	    App.showMessage("Select two or more dictionaries.", 0);
	    return false;
	}
	if (n.length() == 0 || n.indexOf('.') >= 0 || n.indexOf('/') >= 0 || n.indexOf('\\') >= 0) {
	    App.showMessage("A dictionary name has no dot or separator: " + n, 0);
	    return false;
	}
	File dest = new File(app.getInstallDir(), "lib" + File.separator + n);
	if (dest.exists()) {
	    App.showMessage("Dictionary " + dest + " already exists.", 0);
	    return false;
	}
	File[] files = new File[sel.length];
	for (int i = 0; i < sel.length; i++)
	    files[i] = (File) sel[i];
	try {
	    combine(files, n, dest);
	    NodeDictionary.readFile(dest);
	}
	catch (IOException e) {
	    dest.delete();
	    App.showMessage("Unable to combine dictionaries: " + e, 0);
	    return false;
	}
	app.getDictionaryList().addElement(dest);
	App.showMessage("Combined dictionary written to " + dest);
	return true;
    }

    static final String[] settings = {
	"CodeTarget: ", "DefaultRuleDirectory: ", "RuleEnablingFile: ", "HelpDirectory: "
    };
    static final String[] lists = {
	"Language: ", "Builtin: ", "Category: ", "LanguageSelection: "
    };

    /**
     * Writes the dictionary text combined from files, named name, to dest.
     */
    public static void combine(File[] files, String name, File dest) throws IOException {
	Hashtable seen = new Hashtable();
	Vector head = new Vector();
	Vector[] listLines = new Vector[lists.length];
	for (int i = 0; i < lists.length; i++)
	    listLines[i] = new Vector();
	Vector blocks = new Vector();

	for (int f = 0; f < files.length; f++) {
	    BufferedReader in = new BufferedReader(new FileReader(files[f]));
	    try {
		String line;
		StringBuffer block = null;
		boolean keep = false;
		int depth = 0;
		while ((line = in.readLine()) != null) {
		    if (block != null) {
			// inside a GROUP (counting nested groups) or CHOICE block
			block.append(line).append('\n');
			if (line.startsWith("GROUP-BEGIN "))
			    depth++;
			else if (line.startsWith("GROUP-END") || line.startsWith("CHOICE-END"))
			    depth--;
			if (depth == 0) {
			    if (keep)
				blocks.addElement(block.toString());
			    block = null;
			}
			continue;
		    }
		    if (line.startsWith("GROUP-BEGIN ") || line.startsWith("CHOICE-BEGIN ")) {
			block = new StringBuffer(line).append('\n');
			depth = 1;
			keep = seen.put(line.trim(), line) == null;
			continue;
		    }
		    if (line.trim().length() == 0 || line.startsWith("Name: "))
			continue;
		    boolean done = false;
		    for (int i = 0; i < settings.length && !done; i++) {
			if (line.startsWith(settings[i])) {
			    if (seen.put(settings[i], line) == null)
				head.addElement(line);
			    done = true;
			}
		    }
		    for (int i = 0; i < lists.length && !done; i++) {
			if (line.startsWith(lists[i])) {
			    if (!listLines[i].contains(line.trim()))
				listLines[i].addElement(line.trim());
			    done = true;
			}
		    }
		    // any other line is kept as it is; reading the result back reports it
		    if (!done)
			head.addElement(line);
		}
		if (block != null)
		    throw new IOException("Unterminated block in " + files[f]);
	    }
	    finally {
		in.close();
	    }
	}

	PrintWriter out = new PrintWriter(new FileWriter(dest));
	out.println("Name: " + name);
	for (int i = 0; i < head.size(); i++)
	    out.println(head.elementAt(i));
	for (int i = 0; i < lists.length; i++)
	    for (int j = 0; j < listLines[i].size(); j++)
		out.println(listLines[i].elementAt(j));
	for (int i = 0; i < blocks.size(); i++) {
	    out.println();
	    out.print(blocks.elementAt(i));
	}
	out.close();
	if (out.checkError())
	    throw new IOException("Unable to write " + dest);
    }
}
