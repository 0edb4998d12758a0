/*
 * Lets the user type text and step through the tree nodes whose text matches it. Each edit of the
 * field, and each mouse release in it, reruns search. That walk starts at the root and puts
 * matching paths that are not yet selected into searchResults. The path at nextIndex is then added
 * to the tree selection and scrolled into view. Next swaps that selection for the following
 * result, Select keeps it by dropping it from the results, Clear empties the tree selection and
 * the field, and a mouse release on the tree discards the results.
 */
package com.ellelia.gui;

import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Title: TreeSearchPanel
 * Description: Provides search for tree.
 */
public class JTreeSearchPanel extends JPanel {
	protected JTree tree;
	protected JTextField field;
	protected JButton selectButton;
	protected JButton nextButton;
	protected JButton clearButton;
	protected boolean compareMidstring = true;
	protected boolean ignoreCase = true;
	protected Sorter sorter;
	protected Vector searchResults;
	/**
	 * Index in searchResults of the result this panel has selected; the code that deselects or
	 * advances reads the element here, so it must stay in range while the list is non-empty.
	 */
	protected int nextIndex;
	/**
	 * constructor
	 * @param tree the tree for which the search panel is constructed
	 */
	public JTreeSearchPanel(JTree tree) {
		this(tree, new DefaultTreeSorter());
	}
	/**
	 * construstor
	 * @param tree the tree for which the search panel is constructed
	 * @param sorter the sorter used for the search results
	 */
	public JTreeSearchPanel(JTree tree, Sorter sorter) {
		this.tree = tree;
		this.sorter = sorter;
		searchResults = new Vector();
		nextIndex = 0;
		field = new JTextField();
		ClipboardUtil.addMenu(field);
		JLabel label = new JLabel(GuiConstants.get("find.in.tree"));
		selectButton = new JButton(GuiConstants.get("select"));
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				selectButton.setEnabled(false);
				selectPath();
				if (nextIndex >= 0) {
					// Dropping the kept path from the results means a later Next, search or field
					// clearing will not deselect it; the index steps back one to stay inside the
					// shorter list.
					searchResults.removeElementAt(nextIndex);
					if (nextIndex > 0)
						nextIndex--;
					if (searchResults.size() == 0) {
						nextButton.setEnabled(false);
					}
				}
			}
		});
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent de) {
			}
			public void insertUpdate(DocumentEvent de) {
				textFieldChanged();
			}
			public void removeUpdate(DocumentEvent de) {
				textFieldChanged();
			}
		});
		// Reruns the search with the current text, so nodes deselected since the last run can be
		// found again.
		field.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				textFieldChanged();
			}
		});
		nextButton = new JButton(GuiConstants.get("next"));
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				// Deselects the current result before advancing, so this panel keeps one result
				// selected at a time; with three results the index goes 0, 1, 2, then wraps to 0.
				JTreeSearchPanel.this.tree.removeSelectionPath((TreePath) JTreeSearchPanel.this.searchResults.elementAt(nextIndex));
				if (nextIndex < searchResults.size() - 1) {
					nextIndex++;
				} else {
					nextIndex = 0;
				}
				selectPath();
				selectButton.setEnabled(true);
				if (JTreeSearchPanel.this.tree.getSelectionCount() > 0) {
					clearButton.setEnabled(true);
				}
				if (JTreeSearchPanel.this.searchResults.size() == 1) {
					nextButton.setEnabled(false);
				}
			}
		});
		clearButton = new JButton(GuiConstants.get("clear"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				// Clears every selected path, not only search results; if the field held text,
				// emptying it fires removeUpdate, and textFieldChanged then drops the results.
				JTreeSearchPanel.this.tree.clearSelection();
				clearButton.setEnabled(false);
				nextIndex = 0;
				field.setText("");
				nextButton.setEnabled(false);
				selectButton.setEnabled(false);
			}
		});
		if (this.tree.getSelectionCount() == 0) {
			clearButton.setEnabled(false);
		}
		nextButton.setEnabled(false);
		selectButton.setEnabled(false);
		// Any mouse release on the tree forgets the results but leaves their selections in place.
		this.tree.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (JTreeSearchPanel.this.tree.getSelectionCount() != 0) {
					clearButton.setEnabled(true);
				} else {
					clearButton.setEnabled(false);
				}
				searchResults.removeAllElements();
				nextIndex = 0;
				nextButton.setEnabled(false);
				selectButton.setEnabled(false);
			}
		});

		// One constraints object is reused, so the fill and bottom inset set for the field also
		// apply to the three buttons on row 2.
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridheight = 1;
		gbc.gridwidth = 3;
		gbc.weightx = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets.top = 5;
		gbl.setConstraints(label, gbc);
		add(label);
		gbc.gridy++;
		gbc.insets.bottom = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 0;
		gbl.setConstraints(field, gbc);
		add(field);
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets.right = 3;
		gbl.setConstraints(selectButton, gbc);
		add(selectButton);
		gbc.gridx++;
		gbl.setConstraints(nextButton, gbc);
		add(nextButton);
		gbc.gridx++;
		gbl.setConstraints(clearButton, gbc);
		add(clearButton);
	}
	/**
	 * adds focus listener
	 * @param l the listener
	 */
	public void addFocusListener(FocusAdapter l) {
		field.addFocusListener(l);
	}
	/**
	 * adds nodes to the list of search results
	 * @param v the search results
	 * @param node the current node
	 * @param path the tree path of the current node
	 * @param s the search string
	 */
	protected void getPathsForString(Vector v, TreeNode node, TreePath path, String s) {
		// Preorder walk from node: a node matches when isMatch returns an offset of 0 or more, and
		// already selected paths are skipped, so nodes kept by Select are not offered again.
		int result = isMatch(node.toString(), s);
		if (!tree.isPathSelected(path) && result >= 0) {
			SortableVector.insert(v, sorter, path);
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode n = node.getChildAt(i);
			getPathsForString(v, n, path.pathByAddingChild(n), s);
		}
	}
	/**
	 * checks if two strings match
	 * @param nodeText the text of the node
	 * @param searchText the search string
	 * @return the index of the match
	 */
	protected int isMatch(String nodeText, String searchText) {
		int result = -1;
		// The wildcard check uses the untrimmed text, so only a bare asterisk matches every node.
		if (searchText.equals("*"))
			return 0;
		if (nodeText.length() < searchText.trim().length())
			return -1;
		// A whole-text match against the trimmed search text returns 0, compared case-sensitively
		// only when ignoreCase is off.
		boolean match = searchText.trim().equalsIgnoreCase(nodeText);
		if (!ignoreCase) {
			match = searchText.trim().equals(nodeText);
		}
		if (match) {
			return 0;
		} else {
			// Otherwise the untrimmed search text is tried at offsets 0 to i, and without
			// compareMidstring only offset 0 is tried, making it a prefix test. For node "Hello
			// World" and search "world" with both flags on, i is 11 - 5 = 6 and the match is
			// returned at 6; with compareMidstring off the result is -1.
			int i = 0;
			if (compareMidstring)
				i = nodeText.length() - searchText.length();
			for (int j = 0; j <= i; j++) {
				boolean regionMatches = searchText.regionMatches(ignoreCase, 0, nodeText, j, searchText.length());
				if (regionMatches)
					return j;
			}
		}
		return result;
	}
	/**
	 * searches in tree
	 */
	protected void search() {
		if (searchResults.size() > 0) {
			tree.removeSelectionPath((TreePath) searchResults.elementAt(nextIndex));
		}
		nextIndex = 0;
		searchResults.removeAllElements();
		// The model root must be a TreeNode; an empty field or a null root leaves the results
		// empty.
		if (!field.getText().equals("")) {
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			if (root != null) {
				TreePath path = new TreePath(root);
				getPathsForString(searchResults, root, path, field.getText());
			}
		}
		if (searchResults.size() == 0) {
			selectButton.setEnabled(false);
		} else {
			selectButton.setEnabled(true);
			clearButton.setEnabled(true);
		}
		if (searchResults.size() > 1) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}
	/**
	 * selects the current search result
	 */
	protected void selectPath() {
		if (searchResults.size() > 0) {
			TreePath current = (TreePath) searchResults.elementAt(nextIndex);
			tree.addSelectionPath(current);
			tree.scrollPathToVisible(current);
		}
	}
	/**
	 * setter method for compareMidString
	 * @param b true if compare midString
	 */
	public void setCompareMidstring(boolean b) {
		compareMidstring = b;
	}
	/**
	 * setter method for ignoreCase
	 * @param b true if ignore case when comparing strings
	 */
	public void setIgnoreCase(boolean b) {
		ignoreCase = b;
	}
	/**
	 * called when search string changes
	 */
	protected void textFieldChanged() {
		// Blank text deselects only this panel's current result, and Clear stays enabled while
		// anything else is selected.
		if (field.getText().trim().equals("")) {
			if (searchResults.size() > 0) {
				tree.removeSelectionPath(
					(TreePath) searchResults.elementAt(nextIndex));
				searchResults.removeAllElements();
			}
			nextIndex = 0;
			nextButton.setEnabled(false);
			selectButton.setEnabled(false);
			if (tree.getSelectionCount() == 0) {
				clearButton.setEnabled(false);
			}
		} else {
			search();
			selectPath();
		}
	}
}
