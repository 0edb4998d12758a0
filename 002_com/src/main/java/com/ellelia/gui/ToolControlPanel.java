package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.app.Preferences;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolAction;
import com.ellelia.util.ComboEnumeration;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.tree.TreePath;

/**
 * A special implementation of {@link ToolTreePanel} that allows the user
 * to choose inputs for a tool using a tree browser.
 */

public final class ToolControlPanel extends ToolTreePanel {

    private Tool tool;


    //------------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------------

    public ToolControlPanel(ToolControl control) {
        this.tool = control.getTool();
        OutputMutableTreeNode node = new OutputMutableTreeNode(control.getTool(),
                                                               this,
                                                               control);
        // The root must exist before outputs are added, and the tree is refreshed only after both.
        init(node);
        node.addOutputs();
        updateTree();
        // Starts with the root selected and the split divided evenly.
        toolTree.setSelectionPath(new TreePath(root));
        splitter.setDividerLocation(0.5);
    }

    /**
     * The enumeration of objects is all the objects in the tree, as well
     * as all other tools in the application -- a tool's output
     * can not be directly assigned as one of its inputs.
     */

    public Enumeration getNamedObjects() {
        // construct combination of all tool objects within and other
        // tools in application.

        Enumeration en1 = super.getNamedObjects();

        Vector v = new Vector();
        App app = App.getApp();
        // Without an app or preferences only the tree's objects are returned.
        if (app != null) {
            Preferences prefs = app.getPreferences();
            if (prefs != null) {
                Enumeration en2 = prefs.getToolActionSet().elements();
                while (en2.hasMoreElements()) {
                    Action action = (Action) en2.nextElement();
                    if (action instanceof ToolAction) {
                        Tool tool = ((ToolAction) action).getTool();
                        // Compared by identity; this panel's own tool is left out since its output
                        // cannot feed its own inputs.
                        if (tool != this.tool)
                            v.addElement(tool);
                    }
                }
            }
        }

        // Tree objects come first, then the other tools.
        return new ComboEnumeration(
            new Enumeration[]{en1, v.elements()});
    }


}
