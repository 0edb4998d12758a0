/*
 * Keeps a toolbar in step with an ActionSet: it registers as the set's list data listener and, on
 * any add, remove or change, rebuilds every button from scratch. The constructor itself adds no
 * buttons, so buttons appear only after the first such event or an iconsChanged call. Each button
 * for a ToolAction gets a ToolObserver that resets its tooltip to the tool's name when that tool
 * notifies. rebuild calls removeAll first, and removeAll detaches and forgets these observers, so
 * they do not pile up across rebuilds.
 */
package com.ellelia.gui;

import com.ellelia.tool.ActionSet;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolAction;
import com.ellelia.tool.ToolObserver;

import java.awt.Insets;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The toolbar, knows about actionss notifies tools about
 * having had the icons requested.
 */

public class ToolBar extends JToolBar implements ListDataListener, Hideable {
    /**
     * Action property key under which an optional rollover icon is looked up for each button.
     */
    public static final String ROLLOVER_ICON = "Rollover";

    protected int index;
    protected ActionSet actionSet;
    protected Vector observers = new Vector();

    public ToolBar(ActionSet actionSet, int index) {
        this.index = index;
        setFloatable(false);
        this.actionSet = actionSet;
        if (this.actionSet != null)
            this.actionSet.addListDataListener(this);
    }

    /**
     * Configure and add the specified action to the toolbar.
     * The button text is cleared, and rollover icon and tool tip are set up.
     *
     * @param a the action to use for addition
     * @return the JButton that was added
     */

    protected JButton addButton(Action a) {
        JButton b = add(a);
        final JButton button = b;

        if (a instanceof ToolAction) {
            final Tool tool = ((ToolAction) a).getTool();
            ToolObserver to = new ToolObserver(tool) {
                public void update(Observable o, Object arg) {
                    // Notifications from any other observable are ignored, so only this button's
                    // own tool can change its tooltip.
                    if (o == tool)
                        button.setToolTipText(tool.getName());
                }
            };
            observers.addElement(to);
        }

        // The action's name would otherwise show beside the icon; clearing it leaves an icon-only
        // button.
        b.setText("");
        Icon i = (Icon) a.getValue(ROLLOVER_ICON);
        if (i != null) {
            b.setRolloverIcon(i);
            b.setRolloverSelectedIcon(i);
        }

        b.setMargin(new Insets(0, 0, 0, 0));

        // For tool actions the first tooltip comes from the tool; a later update from the tool
        // replaces it with the tool's name instead.
        if (a instanceof ToolAction) {
            b.setToolTipText(((ToolAction) a).getTool().getToolTipText());
        } else {
            // Other actions use their short description, falling back to the action name; with
            // neither, the button gets no tooltip.
            String s = (String) a.getValue("ShortDescription");
            if (s == null) s = (String) a.getValue(Action.NAME);
            if (s != null)
                b.setToolTipText(s);
        }

        return b;
    }

    public void contentsChanged(ListDataEvent e) {
        rebuild(true);
    }

    /**
     * @return index by which the toolbar can be retrieved
     */

    public int getIndex() {
        return index;
    }

    public String getName() {
        return "Toolbar";
    }

    public void iconsChanged() {
        if (actionSet != null) {
            for (int i = 0; i < actionSet.size(); i++) {
                Action a = (Action) actionSet.getElementAt(i);
                // Only tool actions are touched; plain actions keep their icons.
                if (a instanceof ToolAction)
                    ((ToolAction) a).getTool().setIcon(null);
            }
        }

        rebuild(true);
    }

    public void intervalAdded(ListDataEvent e) {
        rebuild(true);
    }

    public void intervalRemoved(ListDataEvent e) {
        rebuild(true);
    }

    protected void rebuild(boolean validate) {
        removeAll();

        if (actionSet != null)
            for (int i = 0; i < actionSet.size(); i++)
                addButton((Action) actionSet.getElementAt(i));

        // Passing false skips layout and repaint, for callers that will lay out the toolbar
        // themselves.
        if (validate) {
            validate();
            repaint();
        }
    }

    /**
     * we need to deactivate our observers
     */

    public void removeAll() {
        // Observers are detached before the buttons go, so a removed button no longer gets tooltip
        // updates from its tool.
        Enumeration en = observers.elements();
        while (en.hasMoreElements()) {
            ToolObserver to = (ToolObserver) en.nextElement();
            to.remove();
        }
        observers.clear();
        super.removeAll();
    }

}
