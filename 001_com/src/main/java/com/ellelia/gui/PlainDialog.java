/*
 * Thin JDialog subclass that defaults its owner to the application console and can hook a help
 * topic onto its root pane. Unlike ModalDialog, it never disables its parent. Any modality comes
 * only from the JDialog modal flag, which the constructors leave false unless it is passed in.
 */
package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * An extension of the JDialog class.  This class provides the implementation
 * for closing the dialog without quitting the application.
 */
public class PlainDialog extends JDialog {
    public PlainDialog() {
        super(App.getApp().getConsole());
    }

    public PlainDialog(Frame parent) {
        super(parent);
    }

    public PlainDialog(Frame parent, String title) {
        super(parent, title);
    }

    public PlainDialog(Frame parent, String title, String helpName) {
        this(parent, title, helpName, false);
    }

    public PlainDialog(Frame parent, String title, String helpName, boolean modal) {
        super(parent, title, modal);

        if (helpName != null) {
            App.enableHelp(getRootPane(), helpName);
        }
    }

    public PlainDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    public PlainDialog(String title) {
        super(App.getApp().getConsole(), title);
    }

    public PlainDialog(String title, String helpName) {
        this(App.getApp().getConsole(), title, helpName, false);
    }

    public PlainDialog(String title, boolean modal) {
        super(App.getApp().getConsole(), title, modal);
    }

    /**
     * Close the window without quitting the application
     */
    public void close() {
        // After the dialog is disposed, the console is repainted so no trace of it remains over
        // the console.
        setVisible(false);
        dispose();
        App.getApp().getConsole().repaint();
    }

    protected void doit() {
        pack();
        App.centerDialog(this);
        // For a modal dialog this call blocks until the dialog is hidden, as JDialog does.
        setVisible(true);
    }
}
