/*
 * Static helpers that fit a popup menu on the screen before showing it. show first moves the menu
 * up when it would run past the bottom edge. If the menu is taller than the screen, it moves
 * overflow items into a chain of nested "More..." submenus. It then moves the menu left when the
 * widest cascade would pass the right edge, measured by the recursive getMaxPreferredWidth
 * methods.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Utilities for popup menus
 */
public class PopupUtil {

    /**
     * Determines the maximum width of all components in the menu including
     * submenus to their maximum depth
     *
     * @param menu the menu to determine the maximum preferred width for
     *
     * @return the maximum preferred width value for all items in the menu
     */
    public static int getMaxPreferredWidth(JMenu menu) {
        // The result is the widest of the menu and its own items, plus the widest result from any
        // nested submenu, found recursively. For example, a 100-pixel menu with a 120-pixel item
        // and a submenu scoring 80 returns 200.
        int maxWidth = menu.getPreferredSize().width;

        Component comp;
        int preferredWidth;
        int maxChildrenWidth = 0;
        int menuCount = menu.getItemCount();

        for (int i = 0; i < menuCount; i++) {
            comp = menu.getMenuComponent(i);

            preferredWidth = comp.getPreferredSize().width;

            if (preferredWidth > maxWidth) {
                maxWidth = preferredWidth;
            }

            if (comp instanceof JMenu) {
                preferredWidth = getMaxPreferredWidth((JMenu)comp);

                if (preferredWidth > maxChildrenWidth) {
                    maxChildrenWidth = preferredWidth;
                }
            }
        }

        return maxWidth + maxChildrenWidth;
    }

    /**
     * Determines the maximum width of all components in the popup menu includeing
     * submenus to their maximum depth
     *
     * @param menu the popup menu to determine the maximum preferred width for
     *
     * @return the maximum preferred width value for all items in the popup menu
     */
    public static int getMaxPreferredWidth(JPopupMenu menu) {
        // The popup's own preferred width already covers its items, so only the widest submenu
        // cascade is added on top.
        int maxWidth = menu.getPreferredSize().width;

        Component comp;
        int preferredWidth;
        int maxChildWidth = 0;
        int menuCount = menu.getComponentCount();

        for (int i = 0; i < menuCount; i++) {
            comp = menu.getComponentAtIndex(i);

            if (comp instanceof JMenu) {
                preferredWidth = getMaxPreferredWidth((JMenu)comp);

                if (preferredWidth > maxChildWidth) {
                    maxChildWidth = preferredWidth;
                }
            }
        }

        return maxWidth + maxChildWidth;
    }

    /**
     * Display the popup menu at the given location of the specified component
     *
     * @param menu the popup menu to display
     * @param comp the component to place the menu in the location of
     * @param x the x position to display the menu at
     * @param y the y position to display the menu at
     */
    public static void show(JPopupMenu menu, Component comp, int x, int y) {
        int ox = 0;
        int oy = 0;

        // With no component, the offset stays 0 and x and y are treated as screen coordinates.
        if (comp != null) {
            Point p = comp.getLocationOnScreen();
            ox = p.x; oy = p.y;
        }

        Dimension sz = menu.getToolkit().getScreenSize();
        Dimension pref = menu.getPreferredSize();

        // Check if too low for the screen
        int dy = (sz.height - (oy + y + pref.height));

        // Shifts the menu up by the overflow. For example, screen height 768, oy 600, y 50 and
        // height 200 give dy of -82, so y becomes -32.
        if (dy < 0) {
            y = y + dy;
        }

        // If the menu is taller than the screen, move the overflowing items
        // into nested "More..." submenus
        if (pref.height > (sz.height - 10)) {
            // Every item is assumed to be as tall as the first one.
            int itemHeight = (menu.getComponentAtIndex(0)).getPreferredSize().height;
            int menuHeight = sz.height - 10;
            // Leaves room for two items, one being the "More..." entry. For example, with a
            // 768-pixel screen and 20-pixel items, ltop is 718, so 35 items stay before overflow
            // starts.
            int ltop = menuHeight - itemHeight * 2;
            Component theComp;
            JMenu moreMenu = null;
            JMenu topMenu = null;
            int lheight = 0;
            int componentCount = menu.getComponentCount();

            for (int i = 0; i < componentCount; i++) {
                theComp = menu.getComponentAtIndex(i);

                if (lheight+itemHeight > ltop) {
                    lheight = 0;

                    JMenu nm = new JMenu("More...");

                    if (moreMenu == null) {
                        topMenu = nm;
                    }
                    else {
                        // Each new "More..." menu goes at the top of the previous one, so the
                        // chain is always reached from the first entry.
                        moreMenu.insert(nm,0);
                    }

                    moreMenu = nm;
                }

                lheight += itemHeight;

                if (moreMenu != null) {
                    // Removing an item shifts the rest down. The count and i are decremented so
                    // the shifted item at index i is not skipped.
                    menu.remove(i);
                    moreMenu.add(theComp);
                    componentCount -= 1; i -= 1;
                }
            }

            if (topMenu != null) {
                menu.insert(topMenu, 0);
            }

            // Places the menu at the top of the screen, since comp's origin is oy.
            y = -oy;
        }

        // Check if too wide for the screen
        dy = (sz.width - (ox + x + getMaxPreferredWidth(menu)));

        if (dy < 0) {
            x = x + dy;
        }

        menu.show(comp, x, y);
    }
}
