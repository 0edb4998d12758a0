/*
 * Root node of the dictionary tree. Its popup holds a single item that opens a new Rule whose head
 * NodeComponent receives every type of the manager's dictionary, rather than one node type.
 */
package wizard.node.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.node.DictionaryManager;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;

class DictionaryNode extends NodeAdaptor {

	
	public DictionaryNode(Object obj) {
		super(obj);
	}

	protected JPopupMenu getPopupMenu(DictionaryManager dictionarymanager) {
		final DictionaryManager manager_final = dictionarymanager;
		Object obj = null;
		JPopupMenu jpopupmenu = new JPopupMenu();
		JMenuItem jmenuitem = new JMenuItem(WizardConstants.get("create.rule"));
		jmenuitem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				Rule rule = new Rule(manager_final.getDictionary(), manager_final.getTargetLanguage(), manager_final.getTargetComplexity());
				NodeComponent nodecomponent = new NodeComponent(rule);
				rule.setHead(nodecomponent);
				// The types come from the manager's dictionary, not from this node's user object,
				// so a root wrapping a dictionary and a root wrapping a name behave the same.
				nodecomponent.addTypes(manager_final.getDictionary());
				manager_final.openRule(rule);
			}

			
		}
		);

		jpopupmenu.add(jmenuitem);
		return jpopupmenu;
	}
}
