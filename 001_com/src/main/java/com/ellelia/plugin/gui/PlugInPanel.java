/*
 * Lets the user edit a sorted copy of the application's plug-in set in a preferences panel, shown
 * in a list whose row numbers match the copy's element positions. Add loads plug-ins from a chosen
 * JAR or zip file into the copy. Remove deletes the selected block, and Configure or a double
 * click runs a plug-in's own configuration. A selection listener keeps Remove and Configure
 * enabled only when they apply. Nothing reaches the manager until apply hands it the edited set.
 */
package com.ellelia.plugin.gui;

import com.ellelia.app.App;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.plugin.PlugIn;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.plugin.PlugInSet;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A preferences panel that allows the user to configure
 * the plug-ins used by the application.
 *
 */
public class PlugInPanel extends PreferencesPanel {

	protected App app;
	protected PlugInManager manager;
	/**
	 * The list shows this set directly, so list row i is always plugInSet.elementAt(i); every
	 * handler relies on that mapping.
	 */
	protected PlugInSet plugInSet;

	protected JList plugInList;
	/**
	 * Enabled and disabled by the list's selection listener and again by removePlugIns.
	 */
	JButton configButton;
	JButton removeButton;

	/**
	 * Create a new PlugInPanel.
	 */
	public PlugInPanel(App app) {

		super(new BorderLayout());

		this.app = app;
		this.manager = app.getPlugInManager();

		/* Make a copy of the plug-in set. */
		this.plugInSet = (PlugInSet) manager.getPlugInSet().clone();
		// Sorting happens before the list is built, so the displayed order and the element order
		// agree from the start; the comparison uses toString case-insensitively.
		this.plugInSet.sort(new Sorter() {
			public int compare(Object o1, Object o2) {
				return StringUtil.compareToIgnoreCase(((PlugIn) o1).toString(), ((PlugIn) o2).toString());
			}
		});

		// The list's selection listener uses configButton and removeButton, which addButtons
		// creates; both calls finish here before the panel can be shown, so no selection event can
		// arrive while the buttons are still unset.
		addPlugInList();
		addButtons();
	}

	/**
	 * Add the buttons to the panel.
	 */
	protected void addButtons() {

		/*
		 * Create and add to panel the "Add", "Remove"
		 * buttons.
		 */
	  AbstractButton addButton = new JButton("Add...");
	  addButton.setMnemonic('A');
	  addButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
				addPlugIns();
	      }
		});

		removeButton = new JButton("Remove");
	  removeButton.setMnemonic('R');
		// Remove and Configure start disabled because the list starts with no selection.
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
				removePlugIns();
	      }
		});

	  // One grid column: gridy goes 0, 1, 2 for Add, Remove and Configure, HORIZONTAL fill gives
	  // the buttons one common width, and every side gets a 2-pixel inset.
	  GridBagLayout gridbag = new GridBagLayout();
	  JPanel panel = new JPanel(gridbag);
	  GridBagConstraints constraints = new GridBagConstraints();
	  constraints.insets.left   = 2;
	  constraints.insets.right  = 2;
	  constraints.insets.top    = 2;
	  constraints.insets.bottom = 2;
	  constraints.gridx = 0;
	  constraints.gridy = 0;
	  constraints.fill  = GridBagConstraints.HORIZONTAL;
	  gridbag.setConstraints(addButton, constraints);
	  panel.add(addButton);
	  constraints.gridy++;
	  gridbag.setConstraints(removeButton, constraints);
	  panel.add(removeButton);

		/*
		 * Create and add to panel the "Configure" button.
		 */
		configButton = new JButton("Configure");
	  configButton.setMnemonic('C');
	  configButton.setEnabled(false);
	  configButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
	      	// Configure is enabled only for a single selection, so this index names that one
	      	// plug-in; -1 means the selection was cleared meanwhile.
	      	int index = plugInList.getSelectedIndex();
	      	if (index >= 0) {
	      		PlugIn plugIn = (PlugIn) plugInSet.elementAt(index);
	      		configure(plugIn);
	      	}
	      }
		});
		constraints.gridy++;
	  gridbag.setConstraints(configButton, constraints);
		panel.add(configButton);

		// The button column sits to the right of the list, which addPlugInList placed in the
		// center.
		add("East", panel);
	}

	/**
	 * Add the plug-in list to the panel.
	 */
	protected void addPlugInList() {

	  plugInList = new JList(plugInSet);
	  plugInList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	  plugInList.addListSelectionListener(new ListSelectionListener() {
	  	public void valueChanged(ListSelectionEvent e) {
	  		// Both buttons are recomputed from scratch on every selection change, including one
	  		// that empties the selection.
	  		if (!plugInList.isSelectionEmpty()) {

	  			/*
	  			 * The "Configure" button is enabled
	  			 * only if the selected plug-in can be
	  			 * configured.
	  			 */
	  			int[] indices = plugInList.getSelectedIndices();
	  			// Selecting two configurable plug-ins still disables Configure, because the button
	  			// acts on exactly one plug-in.
	  			if (indices.length == 1) {
	  				PlugIn plugIn = (PlugIn) plugInSet.elementAt(indices[0]);
	  				if (plugIn.hasConfigure()) {
	  					configButton.setEnabled(true);
	  				} else {
	  					configButton.setEnabled(false);
	  				}
	  			} else {
	  				configButton.setEnabled(false);
	  			}

	  			/* The "Remove" button is enabled only if the
	  			 * selected plug-ins may be removed. */
	  			boolean removable = true;
	  			// A single locked plug-in anywhere in the selection disables Remove: selecting
	  			// rows 0, 1 and 2 with row 1 locked leaves it off.
	  			for (int i = 0; i < indices.length; i++) {
	  				PlugIn plugIn = (PlugIn) plugInSet.elementAt(indices[i]);
	  				if (plugIn.getLocked()) {
	  					removable = false;
	  					break;
	  				}
	  			}
	  			removeButton.setEnabled(removable);

	  		} else {
	  			configButton.setEnabled(false);
	  			removeButton.setEnabled(false);
	  		}
	  	}
	  });

	  /* Configure a plug-in if it is double clicked */
		plugInList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// The clicked point is mapped to a row; an empty list gives -1, which is
					// ignored.
					int index = plugInList.locationToIndex(e.getPoint());
					if (index >= 0) {
						PlugIn plugIn = (PlugIn) plugInSet.elementAt(index);
						configure(plugIn);
					}
				}
			}
		});

		add("Center", new JScrollPane(plugInList));
	}

	/**
	 * Add one or more plug-ins.
	 */
	protected void addPlugIns() {

		/* Allow the user to select a JAR file. */
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Add Plug-In");
		String[] exts = { "jar", "zip" };
		ExtensionFileFilter filter = new ExtensionFileFilter(exts, "JAR Files");
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setFileFilter(filter);

		/* Add selected plugins to the end of the list. */
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
		  File file = fileChooser.getSelectedFile();
			try {
				// The manager's set, not this panel's copy, is what loadPlugIns receives.
				PlugInSet set = PlugIn.loadPlugIns(file, manager.getPlugInSet());
				// An empty result only informs the user; adding it afterwards changes nothing.
				if (set.isEmpty()) {
					JOptionPane.showMessageDialog(null,
						"The file \"" + file + "\" does not contain any " +
						app.getName() + " plug-ins.",
						app.getName(),
						JOptionPane.INFORMATION_MESSAGE);
				}
			  plugInSet.addPlugInSet(set);
			} catch (Exception e) {
			  // If loading throws, addPlugInSet is never reached, so the copy keeps its previous
			  // contents and the user sees the exception text.
			  JOptionPane.showMessageDialog(null,
					"Error loading plug-in.  (" + e + ")",
					app.getName(),
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Hand the edited plug-in set to the manager.
	 */
	public void apply() {
	  // Until this runs, additions and removals exist only in the panel's copy.
	  manager.setPlugInSet(plugInSet);
	}

	/*
	 * Configure the plug-in if it supports configuration.
	 */
	void configure(PlugIn plugIn) {
		// The double-click path reaches here without the enabled-button check, so a plug-in
		// without configuration is silently ignored.
		if (plugIn.hasConfigure()) {
			plugIn.configure();
		}
	}

	/**
	 * Remove zero or more plug-ins.
	 */
	protected void removePlugIns() {

		/* Get the selected items.  This method assumes
		 * that the selection is a contiguous block.
		 */
		int min = plugInList.getMinSelectionIndex();
		int max = plugInList.getMaxSelectionIndex();
		// With nothing selected min is -1, so the button does nothing; max must also be a valid
		// index into the copy.
		if (min >= 0 && max < plugInSet.size()) {
			// Cleared first so the selection listener fires on an empty selection instead of
			// reading indices from the set while rows are removed.
			plugInList.clearSelection();

			/* Remove the selected PlugIns from the set. */
			plugInSet.removeRange(min, max);

			// The listener already turned both buttons off on clearSelection; setting them here
			// keeps them off after the removal too.
			removeButton.setEnabled(false);
			configButton.setEnabled(false);
		}
	}

}
