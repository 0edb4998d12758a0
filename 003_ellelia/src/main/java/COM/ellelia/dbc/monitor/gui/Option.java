package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.tree.TreeObjectFlagP;

/**
 * Tree Object that controls the visibility of a tree.
 * Displays just the name of the Tree, and the multiplicity
 * attribute (how many times elements have been posted in that
 * tree).
 */

public class Option extends TreeObjectFlagP {
    private InformationTree tree;
    private int count;

	/**
	 * Given an InformationTree tree, it builds an Option which will control
	 * the visibility of the InformationTree tree.
	 */

    public Option(InformationTree tree)
	{
		// Each option starts true, so its tree is shown initially. The label is the tree's
		// toString().
		super(tree.toString(), true);
        this.tree = tree;
        this.count = 0;
    }

	/**
	 * @see TreeObjectFlag(abstract).
	 */
    protected void nodeValueChanged()
	{
        // Changing the flag directly shows or hides the controlled tree.
        tree.setVisible(getState());
    }

    /**
     * The count changes only through these methods. OptionsPanel.reset sets it back to 0.
     */
    protected void incrementCount() { count++; }
    protected void setCount(int cnt) { count = cnt; }

	/**
	 * @see TreeObjectFlagP(abstract).
	 */
    public int getMultiplicity()
	{
        // This value is displayed next to the name only when showMultiplicity() returns true.
        return count;
    }

	/**
	 * A true option will show the InformationTree tree.
	 * @see TreeObjectFlagP(abstract).
	 */
    protected String trueLabel()
	{
		return "shown";
	}

	/**
	 * A false option will hide the InformationTree tree.
	 * @see TreeObjectFlagP(abstract).
	 */
    protected String falseLabel()
	{
		return "hidden";
	}

	/**
	 * Does not show the Option labels in the Option tree (ON and OFF labels).
	 * @see TreeObjectFlagP(abstract).
	 */
    protected boolean showLabelsInTree() { return false; }

	/**
	 * Does show the multiplicity attribute in the Option tree.
	 * @see TreeObjectFlagP(abstract).
	 */

    protected boolean showMultiplicity() { return true; }
}
