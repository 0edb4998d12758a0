/*
 * Tree node that shows an output provider's outputs as its children in a ToolTreePanel tree and
 * writes edits back to it. Selecting a node shows its control, which is built the first time it is
 * asked for. The popup menu removes the node or adds new or existing outputs. Each structural
 * change calls toolTreePanel.updateTree so the view refreshes. apply then replaces the provider's
 * outputs with the children's user objects and applies the control.
 */
package com.ellelia.gui;

import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.util.DefaultNamedObjectReference;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.NamedObjectWrapper;

import java.awt.Component;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.MutableTreeNode;

public class OutputMutableTreeNode extends ActiveMutableTreeNode implements
		Applyable {
	/**
	 * Sentinel for "control not built yet"; getControl swaps it for a created control or for null,
	 * so null afterwards means the node has no control.
	 */
	private static final Component UNINIT = new Label();
	protected ToolTreePanel toolTreePanel;
	protected Component control;

	public OutputMutableTreeNode(Object userObject, ToolTreePanel toolTreePanel) {
		this(userObject, toolTreePanel, UNINIT);
	}

	public OutputMutableTreeNode(Object userObject,
			ToolTreePanel toolTreePanel, Component control) {
		super(userObject);
		this.toolTreePanel = toolTreePanel;
		// A null control is stored as UNINIT, so getControl may still build one later.
		this.control = control == null ? UNINIT : control;
	}

	public void add(MutableTreeNode node) {
		super.add(node);
		toolTreePanel.updateTree();
	}

	public void addNamedOutput(Object output) {
		if (output == null) {
			return;
		}
		// References keep their name; any other named object is renamed to the unique name the
		// panel's provider returns for it before its node is added.
		if (output instanceof NamedObject
				&& !(output instanceof NamedObjectReference)) {
			NamedObject namedObject = (NamedObject) output;
			String name = toolTreePanel.getUniqueNameProvider()
					.getUniqueName(namedObject.getName(), namedObject);
			namedObject.setName(name);
		}
		add(toolTreePanel.createNode(output));
		toolTreePanel.updateTree();
	}

	public void addOutput(Object output) {
		addNamedOutput(output);
	}

	public void addOutputs() {
		if (userObject instanceof OutputProvider) {
			addOutputs((OutputProvider) userObject);
		}
	}

	public void addOutputs(OutputProvider outputProvider) {
		// Appends a node for each provider output without renaming them and without removing
		// existing children.
		for (Enumeration e = outputProvider.getOutputs(); e.hasMoreElements();) {
			add(toolTreePanel.createNode(e.nextElement()));
		}
	}

	/**
	 * Apply any changes made to the object associated with this tree node back
	 * to that object's model. That means setting the output provider's
	 * outputs to those in the subtree and also applying to its control if
	 * there is one.
	 */
	public void apply() {
		// Clearing first and re-adding in child order makes the provider's outputs exactly the
		// children's user objects, in tree order.
		if (userObject instanceof OutputProvider) {
			OutputProvider op = (OutputProvider) userObject;
			op.removeOutputs();
			for (Enumeration e = getOutputs().elements(); e.hasMoreElements();) {
				op.addOutput(e.nextElement());
			}
		}
		// If getControl was never called the control is still the UNINIT label, which is not
		// Applyable, so nothing is applied.
		if (control != null && control instanceof Applyable) {
			((Applyable) control).apply();
		}
	}

	/**
	 * Fills addMenu with items that add an existing named object (wrapped in a reference) or a new
	 * output of a type the provider offers; either action updates the provider and this node.
	 */
	private void createAddOutputMenu(final OutputProvider provider, JMenu addMenu) {
		JMenu newMenu = null;
		JMenu addExistingMenu = new JMenu(GuiConstants.get("existing.output"));
		for (Enumeration e = toolTreePanel.getNamedObjects(); e
				.hasMoreElements();) {
			final NamedObject nobj = (NamedObject) e.nextElement();
			String name = nobj.getName();
			// Skip references, streams, outputs already present and invalid ones.
			if (nobj instanceof NamedObjectReference
					|| nobj instanceof OutputStream
					|| hasChildNamed(nobj.getName())
					|| !provider.isValidOutput(nobj)) {
				continue;
			}
			JMenuItem addExistingMi = new JMenuItem(name);
			addExistingMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object output = provider
							.createOutput(new DefaultNamedObjectReference(nobj));
					provider.addOutput(output);
					addNamedOutput(output);
				}
			});
			addExistingMenu.add(addExistingMi);
		}
		// If some existing object qualified, addMenu holds a "new" submenu at index 0 above the
		// "existing" one; otherwise new-output items go straight into addMenu.
		if (addExistingMenu.getItemCount() > 0) {
			addMenu.add(addExistingMenu);
			newMenu = new JMenu(GuiConstants.get("new.output"));
			addMenu.insert(newMenu, 0); // new output above existing
		} else {
			newMenu = addMenu;
		}
		Enumeration e = provider.getPossibleOutputs(getOutputs());
		// getPossibleOutputs receives the current children's user objects, so the provider can
		// exclude types already present.
		if (!e.hasMoreElements()) {
			return;
		}
		for (; e.hasMoreElements();) {
			final Object outputType = e.nextElement();
			JMenuItem addNewMi = new JMenuItem(outputType.toString());
			addNewMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object output = provider.createOutput(outputType);
					provider.addOutput(output);
					addNamedOutput(output);
				}
			});
			newMenu.add(addNewMi);
		}
	}

	public void doSelect(TreeSelectionEvent tse) {
		toolTreePanel.showCard(getControl());
	}

	public Component getControl() {
		// Built once; later calls return the cached control or null.
		if (control == UNINIT) {
			if (userObject instanceof ControlFactory) {
				control = toolTreePanel
						.createControl((ControlFactory) userObject);
			} else {
				control = null;
			}
		}
		return control;
	}

	/**
	 * Unwraps NamedObjectWrapper layers recursively; null when no provider is found.
	 */
	protected static OutputProvider getOutputProvider(Object object) {
		OutputProvider op = null;
		if (object instanceof OutputProvider) {
			op = (OutputProvider) object;
		} else if (object instanceof NamedObjectWrapper) {
			op = getOutputProvider(((NamedObjectWrapper) object)
					.getNamedObject());
		}
		return op;
	}

	protected Vector getOutputs() {
		Vector v = new Vector();
		for (Enumeration e = children(); e.hasMoreElements();) {
			// Every child is cast to OutputMutableTreeNode; any other child type throws
			// ClassCastException.
			v.addElement((((OutputMutableTreeNode) e.nextElement())
					.getUserObject()));
		}
		return v;
	}

	protected JPopupMenu getPopupMenu() {
		JPopupMenu topmenu = new JPopupMenu();
		JMenu menu = null;
		// Remove -- in general
		if (isRemovable()) {
			JMenuItem removeMi;
			topmenu.add(removeMi = new JMenuItem(GuiConstants.get("remove")));
			removeMi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					removeFromParent();
				}
			});
		}
		OutputProvider op = getOutputProvider(userObject);
		if (op != null) {
			JMenu addOutputMenu = new JMenu(GuiConstants.get("add.output"));
			topmenu.add(addOutputMenu);
			// Providers that are not NamedOutputProvider get no submenu.
			if (op instanceof OutputProviderProvider) {
				OutputProviderProvider opp = (OutputProviderProvider) op;
				for (Enumeration e = opp.getOutputProviders(); e
						.hasMoreElements();) {
					OutputProvider p = (OutputProvider) e.nextElement();
					if (p instanceof NamedOutputProvider) {
						String name = ((NamedOutputProvider) p)
								.getOutputProviderName();
						JMenu menu2 = new JMenu(name);
						addOutputMenu.add(menu2);
						createAddOutputMenu(p, menu2);
					}
				}
			} else {
				createAddOutputMenu(op, addOutputMenu);
			}
			// The specific provider may extend or replace the whole menu, but only for nodes that
			// have an output provider.
			if (userObject instanceof SpecificPopupMenuProvider) {
				topmenu = ((SpecificPopupMenuProvider) userObject)
						.createSpecificPopupMenu(topmenu);
			}
		}
		return topmenu;
	}

	protected boolean hasChildNamed(String name) {
		for (Enumeration e = children(); e.hasMoreElements();) {
			Object o = ((OutputMutableTreeNode) e.nextElement()).getUserObject();
			if (o instanceof NamedObject) {
				if (name.equals(((NamedObject) o).getName())) {
					return true;
				}
			}
		}
		return false;
	}

	protected boolean isRemovable() {
		// The root has no parent, so it gets no remove item.
		return getParent() != null;
	}

	/**
	 * Removes this node from its parent, refreshes the tree and clears the
	 * shown control.
	 */
	public void removeFromParent() {
		super.removeFromParent();
		toolTreePanel.updateTree();
		// The removed node's control may have been the shown card, so the card is cleared.
		toolTreePanel.showCard(null);
	}
}
