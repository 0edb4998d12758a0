/*
 * Tree node that wraps an AnyNode and supplies its status text and popup menu. Selecting the node
 * shows its description in the App's status bar. Its popup offers a new rule with this node as the
 * head type and, when the node has documentation, a command that shows it in a message box.
 */
package wizard.node.gui;

import com.ellelia.app.App;
import com.ellelia.gui.StatusBarCommon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;

import wizard.WizardConstants;
import wizard.node.AnyNode;
import wizard.node.DictionaryManager;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;

class AnyNodeAdaptor extends NodeAdaptor {
	protected AnyNode node;
	static Class statusBarCommonClass; 


	public AnyNodeAdaptor(Object obj) {
		super(obj);
		node = null;
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so callers need no checked handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	public void doSelect(TreeSelectionEvent treeselectionevent) {
		AnyNode anynode = getAnyNode();
		StatusBarCommon statusbarcommon = (StatusBarCommon)App.getApp().getFeature(
				statusBarCommonClass != null ? statusBarCommonClass : (
				statusBarCommonClass = classForName("com.ellelia.gui.StatusBarCommon")));
		// The status bar feature is optional; without it, selecting the node has no visible
		// effect.
		if(statusbarcommon != null)
			statusbarcommon.setMessage(anynode.getDescription());
	}

	protected AnyNode getAnyNode() {
		return (AnyNode)userObject;
	}

	protected JPopupMenu getPopupMenu(DictionaryManager dictionarymanager) {
		// A final copy lets the anonymous listeners use the manager.
		final DictionaryManager manager_final = dictionarymanager;
		Object obj = null;
		JPopupMenu jpopupmenu = new JPopupMenu();
		JMenuItem jmenuitem = new JMenuItem(WizardConstants.get("create.rule"));
		jmenuitem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				AnyNode anynode = getAnyNode();
				// The rule takes its dictionary, target language and target complexity from the
				// manager. It gets a NodeComponent head limited to this node and is then handed to
				// the manager to open.
				Rule rule = new Rule(manager_final.getDictionary(), manager_final.getTargetLanguage(), manager_final.getTargetComplexity());
				NodeComponent nodecomponent = new NodeComponent(rule);
				rule.setHead(nodecomponent);
				nodecomponent.setTypes(anynode);
				manager_final.openRule(rule);
			}

			
		});

		jpopupmenu.add(jmenuitem);

		JMenuItem jmenuitem1 = new JMenuItem(WizardConstants.get("view.documentation"));
		jmenuitem1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				AnyNode anynode = getAnyNode();
				JDialog jdialog = new JDialog();
				JTextArea jtextarea = new JTextArea();
				showNodeDocumentation();
			}

		}
		);

		node = getAnyNode();
		String documentation = node.getDocumentation();
		// The documentation item is added only for non-empty documentation, so the menu may hold
		// just the create-rule item.
		if(documentation != null && !documentation.equals("")) {
			jpopupmenu.add(jmenuitem1);
		}
		return jpopupmenu;
	}

	public void showNodeDocumentation() {
		StringBuffer stringbuffer = new StringBuffer();
		node = getAnyNode();
		String name = node.getName();
		String documentation = node.getDocumentation();
		// Empty documentation falls back to the "no.discription" text.
		if(documentation == null || documentation.equals(""))
			documentation = WizardConstants.get("no.discription");
		App.getApp().getConsole().showMessageBox(name, documentation);
	}

}
