/*
 * Builds and shows a right-click menu for a dictionary tree, with entries to open the
 * auto-creation GUI and a search dialog over the tree. Each click builds a fresh menu whose
 * entries depend on two pieces of shared state: the creator taken from the dictionary, and the
 * currently open search dialog, if any. The search dialog field is set when Find is chosen and
 * cleared when that dialog closes or closeDialogs runs, so at most one search dialog is offered at
 * a time.
 */
package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.JTreeSearchDialog;
import com.ellelia.gui.PopupUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.autocreate.AutoCreator;
import wizard.node.NodeDictionary;

public class DictionaryPopupListener implements ActionListener {

	protected static final String strAutoCreate = WizardConstants.get("auto.create.rules");
	protected static final String strFind = WizardConstants.get("find");
	protected static final String strDictionary2 = WizardConstants.get("dictionary2");

	protected ActiveTree nodeTree;
	protected NodeDictionary dictionary;
	protected AutoCreator creator;
	protected JTreeSearchDialog searchDialog;


	public DictionaryPopupListener(final NodeDictionary dict, final ActiveTree tree) {
		dictionary = dict;
		nodeTree = tree;
		// The creator may be null; in that case the auto-create entry is left out of every menu.
		creator = dictionary.createAutoCreator();
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		final JPopupMenu menu = createPopupMenu();
		// The event source must be a MouseEvent, or this cast throws ClassCastException; its
		// coordinates place the menu on the tree.
		final MouseEvent me = (MouseEvent)ae.getSource();
		// The menu can be empty when there is no creator and a search dialog is already open, and
		// then nothing is shown.
		if (menu.getComponentCount() > 0) {
			PopupUtil.show(menu, nodeTree, me.getX(), me.getY());
		}
	}

	/**
	 * Disposes any open search dialog and clears the field, so a later menu offers Find again.
	 */
	public void closeDialogs() {
		if(searchDialog != null) {
			searchDialog.dispose();
			searchDialog = null;
		}

		if(creator != null) {
			creator.removeGui();
		}
	}

	protected JPopupMenu createPopupMenu() {
		final JPopupMenu menu = new JPopupMenu();
		JMenuItem mi = null;

		if(creator != null) {
			mi = new JMenuItem(strAutoCreate);
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent ae) {
					creator.showGui();
				}
			});
			menu.add(mi);
		}

		// Find is offered only while no search dialog is open.
		if(searchDialog == null) {
			mi = new JMenuItem(strFind);
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent ae) {
					searchDialog =
						new JTreeSearchDialog(App.getApp().getConsole(),
													 dictionary.getName() + " " + strDictionary2,
													 nodeTree);
					searchDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					searchDialog.setVisible(true);
					searchDialog.setCompareMidstring(dictionary.getCompareMidstring());
					// Both closing and closed clear the field, so Find comes back whether the user
					// closes the window or it is disposed.
					searchDialog.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(final WindowEvent e) {
							searchDialog = null;
						}

						@Override
						public void windowClosed(final WindowEvent e) {
							searchDialog = null;
						}
					});
				}
			});

			menu.add(mi);
		}

		return menu;
	}

}
