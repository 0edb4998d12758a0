/*
 * Tree node that wraps one ResultWindow as its user object and carries the flags
 * ResultWindowManager uses for tree membership and deletion rights. Selecting the node asks the
 * console to show its window. Its context menu always offers Clear, and offers Delete only for
 * unlocked nodes when the application's console has a result window manager.
 */
package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * <tt>ResultWindowNode</tt>.
 */
public class ResultWindowNode extends ActiveMutableTreeNode {
    /**
     * Console for this <tt>ResultWindowNode</tt>.
     */
    Console console;

    /**
     * <tt>true</tt> if this <tt>ResultWindowNode</tt> is currently being
     * displayed
     * in the result window tree, <tt>false</tt> otherwise.
     */
    boolean isVisible;

    /**
     * <tt>true</tt> if this <tt>ResultWindowNode</tt> is locked,
     * <tt>false</tt> otherwise.
     */
    boolean locked;

    /**
     * Constructs a new <tt>ResultWindowNode</tt> with the specified
     * console and <tt>ResultWindow</tt>.
     *
     * @param console      <tt>Console</tt> for this
     *                     <tt>ResultWindowNode</tt>
     * @param resultWindow the user object of this <tt>ResultWindowNode</tt>
     */
    public ResultWindowNode(Console console, ResultWindow resultWindow) {
        // Starts hidden and unlocked; ResultWindowManager sets both flags when it inserts the
        // node.
        super(resultWindow, false);
        this.console = console;
        this.isVisible = false;
        this.locked = false;
    }

    public void doSelect() {
        // Hands the wrapped window to the console given at construction.
        this.console.showResults((ResultWindow) this.getUserObject());
    }

    /**
     * Defines a popup menu, consisting of actions to perform on a
     * <tt>ResultWindowNode</tt>, that will be displayed in the
     * context of the <tt>ActiveTree</tt> that displays
     * <tt>ActiveMutableTreeNode</tt>s.
     *
     * @return a popup menu, consisting of actions to perform on an
     *         <tt>ActiveMutableTreeNode</tt>, that will be displayed in
     *         the context of the <tt>ActiveTree</tt> that displays
     *         <tt>ActiveMutableTreeNode</tt>s
     */
    protected JPopupMenu getPopupMenu() {
        JPopupMenu menu = new JPopupMenu();

        // Always add Clear.
        JMenuItem item = new JMenuItem("Clear");
        item.setMnemonic('C');
        item.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        ResultWindow resultWindow =
                                (ResultWindow) getUserObject();
                        resultWindow.clear();
                    }
                });
        menu.add(item);

        // Add Delete if the node is not locked and a result window manager exists.
        App application = App.getApp();
        // The Delete check uses the application's current console rather than the one stored in
        // this node.
        Console console = application.getConsole();

        // Locked nodes get no Delete item, which matches the refusal in
        // ResultWindowManager.delete.
        if (!this.locked
                && console != null
                && console.getResultWindowManager() != null) {
            item = new JMenuItem("Delete");
            item.setMnemonic('D');
            ResultWindowManager resultWindowManager =
                    console.getResultWindowManager();
            item.addActionListener(
                    new ResultWindowDeleteAction(
                            resultWindowManager, this));
            menu.add(item);
        }

        return menu;
    }

    /**
     * Read by ResultWindowManager.getWindow to decide whether the node must be inserted into the
     * tree again.
     */
    final boolean getVisible() {
        return this.isVisible;
    }

    /**
     * Returns the <tt>ResultWindow</tt> represented by this
     * <tt>ResultWindowNode</tt>.
     *
     * @return the <tt>ResultWindow</tt> represented by this
     *         <tt>ResultWindowNode</tt>
     */
    ResultWindow getWindow() {
        return (ResultWindow) this.userObject;
    }

    final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    final void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
