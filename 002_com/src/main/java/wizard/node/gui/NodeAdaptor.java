/*
 * Base for the dictionary tree's nodes: each subclass builds a popup menu from a
 * DictionaryManager, and doPopup shows it at the mouse position.
 */
package wizard.node.gui;

import com.ellelia.gui.ActiveMutableTreeNode;
import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import wizard.node.DictionaryManager;

abstract class NodeAdaptor extends ActiveMutableTreeNode {
	public NodeAdaptor(Object obj) {
		super(obj);
	}

	protected abstract JPopupMenu getPopupMenu(DictionaryManager dictionarymanager);

	public void doPopup(Component component, MouseEvent mouseevent) {
		// Only an AnyNodeTree carries a manager, so popups in other components are ignored; a null
		// menu shows nothing.
		if(component instanceof AnyNodeTree) {
			AnyNodeTree anynodetree = (AnyNodeTree)component;
			JPopupMenu jpopupmenu = getPopupMenu(anynodetree.manager);
			if(jpopupmenu != null)
				PopupUtil.show(jpopupmenu, component, mouseevent.getX(), mouseevent.getY());
		}
	}


	
}
