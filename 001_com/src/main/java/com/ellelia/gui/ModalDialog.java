/*
 * Keeps a parent window disabled for as long as one of these dialogs exists. Construction disables
 * the parent and installs a window-closing handler. dispose enables the parent again. Each
 * constructor without a parent uses the application console. The static override flag switches the
 * disabling and the handler off for every dialog. It must have the same value at construction and
 * at dispose, or the parent stays disabled.
 */
package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * An extension of the JDialog class.  This class is intended for the creation
 * of modal dialogs.  The parent window is disabled while the dialog is shown
 * and enabled again when the dialog is disposed.
 */
public class ModalDialog extends JDialog {
    Window parent;
    private WindowAdapter defaultAdapter;
    /**
     * Global and mutable. It is checked separately in _mdinit and in dispose.
     */
    public static boolean override = false;

    public ModalDialog() {
        this(App.getApp().getConsole());
    }

    public ModalDialog(Frame parent) {
        super(parent);
        this.parent = parent;
        _mdinit();
    }

    public ModalDialog(Frame parent, String title) {
        this(parent, title, null);
    }

    public ModalDialog(Frame parent, String title, String helpName) {
        super(parent, title);
        this.parent = parent;

        if (helpName != null) {
            App.enableHelp(getRootPane(), helpName);
        }

        _mdinit();
    }

    public ModalDialog(String title) {
        this(App.getApp().getConsole(), title, null);
    }

    public ModalDialog(String title, String helpName) {
        this(App.getApp().getConsole(), title, helpName);
    }

    protected void _mdinit() {
        if (!override) {
            // Needs a non-null parent. Every constructor stores one before calling this method.
            parent.setEnabled(false);
            // Routes the window's close box through close, so the console is brought forward and
            // the parent re-enabled.
            defaultAdapter = (new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    close();
                }
            });
            addWindowListener(defaultAdapter);
        }
    }

    /**
     * Lets a subclass handle window closing itself. Safe to call twice because the field is reset
     * to null.
     */
    protected void clearDefaultWindowListener() {
        if (defaultAdapter != null) {
            removeWindowListener(defaultAdapter);
            defaultAdapter = null;
        }
    }

    /**
     * Close the window without quitting the application
     */
    public void close() {
        // Focus goes back to the application console, whatever window the parent is.
        Console console = App.getApp().getConsole();
        console.toFront();
        console.requestFocus();
        dispose();
    }

    /** Close the window without quitting the application */
    public void dispose() {
        // Re-enables the parent before the JDialog is released.
        if (!override) {
            parent.setEnabled(true);
        }

        super.dispose();
        System.gc();
    }

    protected void doit() {
        pack();
        App.centerDialog(this);
        setVisible(true);
    }
}
