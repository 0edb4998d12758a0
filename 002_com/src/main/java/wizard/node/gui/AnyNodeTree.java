/*
 * Swing tree of a NodeDictionary's nodes, from which new Rules are opened through the
 * DictionaryManager. create builds a DictionaryNode root, lets the dictionary fill it with
 * AnyNodeAdaptor children for the manager's target language, and wraps it in a tree that allows
 * several unconnected selections. doMultiPopup then turns all selected paths into the head types
 * of one rule.
 */
package wizard.node.gui;

import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.AdaptorFactory;
import com.ellelia.gui.PopupUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import wizard.WizardConstants;
import wizard.node.DictionaryManager;
import wizard.node.NodeDictionary;
import wizard.node.Selection;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;

public class AnyNodeTree extends ActiveTree {
	/**
	 * Read by NodeAdaptor.doPopup to pass the manager to each node's popup menu.
	 */
	DictionaryManager manager;
	
	
	

	AnyNodeTree(DictionaryManager dictionarymanager, DefaultMutableTreeNode defaultmutabletreenode) {
		super(defaultmutabletreenode, false);
		
		manager = dictionarymanager;
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	public static AnyNodeTree create(DictionaryManager dictionarymanager) {
		return create(dictionarymanager, null);
	}

	public static AnyNodeTree create(DictionaryManager dictionarymanager, String rootName) {
		Selection selection = dictionarymanager.getTargetLanguage();
		NodeDictionary nodedictionary = dictionarymanager.getDictionary();
		DictionaryNode dictionarynode = null;
		// Without a root name, the root wraps the dictionary itself; otherwise it holds only the
		// given name.
		if(rootName == null)
			dictionarynode = new DictionaryNode(nodedictionary);
		else
			dictionarynode = new DictionaryNode(rootName);
		// The factory makes every node the dictionary adds an AnyNodeAdaptor, so that class's
		// popup and status handling apply to each one.
		nodedictionary.create(dictionarynode, selection, 100, new AdaptorFactory() {

			public DefaultMutableTreeNode create(Object obj1) {
				return new AnyNodeAdaptor(obj1);
			}

			
		});

		return new AnyNodeTree(dictionarymanager, dictionarynode);
	}

	protected void doMultiPopup(ActiveTree activetree, MouseEvent mouseevent) {
		JMenuItem jmenuitem = new JMenuItem(WizardConstants.get("create.rule"));
		JPopupMenu jpopupmenu = new JPopupMenu();
		jmenuitem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				Rule rule = new Rule(manager.getDictionary(), manager.getTargetLanguage(), manager.getTargetComplexity());
				NodeComponent nodecomponent = new NodeComponent(rule);
				rule.setHead(nodecomponent);
				// All selected paths become types of the head component at once; the loop below
				// adds the whole dictionary on top when the root is selected.
				TreePath atreepath[] = activetree.getSelectionPaths();
				nodecomponent.setTypes(atreepath);
				for(int i = 0; i < atreepath.length; i++) {
					TreePath treepath = atreepath[i];
					// the root path stands for the whole dictionary
					if(treepath.getPathCount() == 1)
						nodecomponent.addTypes(manager.getDictionary());
				}

				manager.openRule(rule);
			}

		}
		);

		jpopupmenu.add(jmenuitem);
		PopupUtil.show(jpopupmenu, activetree, mouseevent.getX(), mouseevent.getY());
	}




}
