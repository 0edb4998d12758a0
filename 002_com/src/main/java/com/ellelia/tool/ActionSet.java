/*
 * Keeps an ordered list of Swing actions with no repeats, under a name that can be changed, and
 * turns those actions into menu entries for a given usable. The list model is the storage itself,
 * so any list view bound to it sees each addition and removal. Both menu builders skip a tool
 * action whose tool is a DropSite that refuses a null drop with the usable. Each entry they add
 * wraps the action and the usable in a ToolUsableAction.
 */
package com.ellelia.tool;

import com.ellelia.gui.DropSite;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

public class ActionSet extends DefaultListModel
{

    public ActionSet()
    {
        this("untitled");
    }

    public ActionSet(String s)
    {
        name = s;
    }

    /**
     * Repeats are ignored because contains uses the model's equality test, so adding an action
     * already present leaves the order as it was.
     */
    public void add(Action action)
    {
        if(!contains(action))
            addElement(action);
    }

    /**
     * Plain actions are always added, and only tool actions can be filtered out. Unlike the popup
     * version, this does not check for items already in the menu.
     */
    public void addMenuItems(JMenu jmenu, Usable usable)
    {
        Enumeration enumeration = elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            Action action = (Action)enumeration.nextElement();
            if(action instanceof ToolAction)
            {
                Tool tool = ((ToolAction)action).getTool();
                if((tool instanceof DropSite) && !((DropSite)tool).acceptsDrop(null, usable))
                    continue;
            }
            jmenu.add(new ToolUsableAction(action, usable, true));
        } while(true);
    }

    // Tools whose name already appears as a menu item are not added again.
    public void addMenuItems(JPopupMenu jmenu, Usable usable)
    {
        boolean up = false;
        Enumeration elements = elements();
        while (elements.hasMoreElements()) {
            Action action = (Action)elements.nextElement();
            if (action instanceof ToolAction) {
                Tool tool = ((ToolAction)action).getTool();
                if ((tool instanceof DropSite) && !((DropSite)tool).acceptsDrop(null, usable)) {
                    continue;
                }

                // The popup's children are scanned again for every tool, so entries added earlier
                // in this same loop also count. A match means tool.toString() equals the item's
                // text.
                Object[] subs = jmenu.getSubElements();
                for (int i = 0; i < subs.length; i++) {
                    Component comp = ((MenuElement)subs[i]).getComponent();
                    if ((comp instanceof JMenuItem) && tool.toString().equals(((JMenuItem)comp).getText())) {
                        up = true;
                        break;
                    }
                }
                // The flag is reset before continuing so the next tool starts out unmatched.
                if (up == true) {
                    up = false;
                    continue;
                }
            }

            jmenu.add(new ToolUsableAction(action, usable, true));
        }
    }

    /**
     * Returns the tool of the first tool action whose getName equals toolName exactly, or null
     * when none matches. Actions that are not tool actions are skipped.
     */
    public Tool findTool(String toolName) {
        Enumeration elements = elements();
        do {
            if (!elements.hasMoreElements()) break;
            Action action = (Action)elements.nextElement();
            if (action instanceof ToolAction) {
                Tool tool = ((ToolAction)action).getTool();
                if (tool.getName().equals(toolName)) {
                    return tool;
                }
            }
        } while (true);
        return null;
    }

    public String getName()
    {
        return name;
    }

    /**
     * True only when both sets hold the very same action objects in the same positions. The size
     * check lets the loop advance both enumerations together, and the names are not compared.
     */
    public boolean isSameAs(ActionSet actionset)
    {
        if(getSize() != actionset.getSize())
            return false;
        Enumeration ownActions = elements();
        Enumeration otherActions = actionset.elements();
        do
        {
            if(!ownActions.hasMoreElements())
                break;
            if(ownActions.nextElement() != otherActions.nextElement())
                return false;
        } while(true);
        return true;
    }

    public void remove(Action action)
    {
        removeElement(action);
    }

    public void setName(String s)
    {
        name = s;
    }

    String name;
    static final String nlUntitled = "untitled";
}
