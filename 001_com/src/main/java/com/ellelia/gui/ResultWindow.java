/*
 * Base class for a named pane of results that can be cleared, shown as a Swing component, mailed
 * and saved. Subclasses supply content through getText and write, and opt into HTML or binary
 * saving by overriding supports together with writeHTML or writeBinary. getPopupMenu builds a
 * fresh context menu on each call through addStandardMenu, which asks supports which formats to
 * offer and whose listeners call back into the write methods. The title and the mailing list are
 * the only state, and the list must be attached before a menu is built for Mail To to appear.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.util.HTMLUtil;
import com.ellelia.util.MailingList;
import com.ellelia.util.UnreachableCodeException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class ResultWindow {

    /** Identifier for saving the text directory. * */
    public static final String TEXT_DIRECTORY = "ResultWindow.TextDirectory";

    /** Identifier for saving the HTML directory. * */
    public static final String HTML_DIRECTORY = "ResultWindow.HTMLDirectory";

    /** Identifier for saving the binary directory. * */
    public static final String BINARY_DIRECTORY = "ResultWindow.BinaryDirectory";

    /** Identifier for writing the <tt>ResultWindow</tt> as text. */
    public static final int AS_TEXT = 0;

    /** Identifier for writing the <tt>ResultWindow</tt> as HTML. */
    public static final int AS_HTML = 1;

    /** Identifier for writing the <tt>ResultWindow</tt> as a binary file. */
    public static final int AS_BINARY = 2;

    /**
     * toString returns this value, so any list or tree that renders the window through toString
     * shows it; writeHTMLHeader also passes it into the HTML header.
     */
    protected String title;

    /**
     * Null means no Mail To item; it is set through attachMailingList and read each time
     * addStandardMenu runs.
     */
    protected MailingList list = null;

    /**
     * Constructs a new <tt>ResultWindow</tt> with the specified title.
     *
     * @param title the title of this <tt>ResultWindow</tt>
     */
    public ResultWindow(String title) {
        this.title = title;
    }

    /**
     * Adds the standard menu to the specified <tt>JPopupMenu</tt>.
     *
     * @param menu the <tt>JPopupMenu</tt> for which to add standard menu
     *             items
     */
    public void addStandardMenu(JPopupMenu menu) {

        // Add the Save As submenu.

        JMenu saveAsMenu = null;
        // Counts the offered formats: with more than one, the items go under a Save As submenu;
        // with exactly one, a single top-level item is used; with none, no save entry appears. The
        // base class supports only text, so count is 1 and the menu gets one Save As Text... item;
        // TableResultWindow supports text and HTML, so count is 2 and a submenu holds Text and
        // HTML.
        int count =
                (this.supports(AS_TEXT) ? 1 : 0)
                        + (this.supports(AS_HTML) ? 1 : 0)
                        + (this.supports(AS_BINARY) ? 1 : 0);
        if (count > 0) {
            if (count > 1) {
                saveAsMenu = new JMenu("Save As");
                saveAsMenu.setMnemonic('s');
                menu.add(saveAsMenu);
            }

            if (this.supports(AS_TEXT)) {
                JMenuItem item;
                // saveAsMenu stays null only when count is 1, which selects the top-level form;
                // that form can share mnemonic 's' with the other formats because only one of them
                // is ever on the top level.
                if (saveAsMenu == null) {
                    item = new JMenuItem("Save As Text...");
                    item.setMnemonic('s');
                    menu.add(item);
                } else {
                    item = new JMenuItem("Text");
                    item.setMnemonic('t');
                    saveAsMenu.add(item);
                }
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The application and its console are looked up at click time, so the
                        // dialog is parented to whatever console exists then.
                        App app = App.getApp();
                        JFileChooser fileChooser;
                        // Default the directory to the last-used directory.
                        String dir = (String) app.getAppData(TEXT_DIRECTORY);
                        // App data holds nothing before the first save, so the chooser then opens
                        // in its default directory.
                        if (dir != null) {
                            fileChooser = new JFileChooser(dir);
                        } else {
                            fileChooser = new JFileChooser();
                        }
                        fileChooser.setDialogTitle("Save As Text");

                    if (fileChooser.showSaveDialog(app.getConsole())
                            == JFileChooser.APPROVE_OPTION) {
                        File file = fileChooser.getSelectedFile();
                        // The directory is remembered before writing, so it is kept even if the
                        // write fails.
                        app.putAppData(TEXT_DIRECTORY, file.getParent());
                        try {
                            // The file is opened, filled by the subclass's write and closed; an
                            // IOException from any of these steps is passed to App.logException.
                            OutputStreamWriter out =
                                    new FileWriter(file);
                            // ResultWindow.this names the outer window, because a plain this here
                            // would be the listener.
                            try {
                                ResultWindow.this.write(out);
                            } finally {
                                out.close();
                            }
                        } catch (IOException ioe) {
                            App.logException(ioe);
                        }
                    }
                    }
                });
            }

            // Reached only when a subclass's supports returns true for AS_HTML; that subclass must
            // also override writeHTML, because the base version throws UnreachableCodeException.
            if (this.supports(AS_HTML)) {
                JMenuItem item;
                if (saveAsMenu == null) {
                    item = new JMenuItem("Save As HTML...");
                    item.setMnemonic('s');
                    menu.add(item);
                } else {
                    item = new JMenuItem("HTML");
                    item.setMnemonic('h');
                    saveAsMenu.add(item);
                }
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        App app = App.getApp();
                        JFileChooser fileChooser;
                        // Default the directory to the last-used directory.
                        String dir = (String) app.getAppData(HTML_DIRECTORY);
                        if (dir != null) {
                            fileChooser = new JFileChooser(dir);
                        } else {
                            fileChooser = new JFileChooser();
                        }
                        fileChooser.setDialogTitle("Save As HTML");

                    if (fileChooser.showSaveDialog(app.getConsole())
                            == JFileChooser.APPROVE_OPTION) {
                        File file = fileChooser.getSelectedFile();
                        app.putAppData(HTML_DIRECTORY, file.getParent());
                        try {
                            OutputStreamWriter out =
                                    new FileWriter(file);
                            try {
                                ResultWindow.this.writeHTML(out);
                            } finally {
                                out.close();
                            }
                        } catch (IOException ioe) {
                            App.logException(ioe);
                        }
                    }
                    }
                });
            }

            // Same rule as for HTML: a subclass that reports AS_BINARY must override writeBinary.
            if (this.supports(AS_BINARY)) {
                JMenuItem item;
                if (saveAsMenu == null) {
                    item = new JMenuItem("Save As Binary...");
                    item.setMnemonic('s');
                    menu.add(item);
                } else {
                    item = new JMenuItem("Binary");
                    item.setMnemonic('b');
                    saveAsMenu.add(item);
                }
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        App app = App.getApp();
                        JFileChooser fileChooser;
                        // Default the directory to the last-used directory.
                        String dir = (String) app.getAppData(BINARY_DIRECTORY);
                        if (dir != null) {
                            fileChooser = new JFileChooser(dir);
                        } else {
                            fileChooser = new JFileChooser();
                        }
                        fileChooser.setDialogTitle("Save As Binary");

                    if (fileChooser.showSaveDialog(app.getConsole())
                            == JFileChooser.APPROVE_OPTION) {
                        File file = fileChooser.getSelectedFile();
                        app.putAppData(BINARY_DIRECTORY, file.getParent());
                        try {
                            // writeBinary receives the File itself rather than a Writer, so the
                            // subclass opens and closes its own stream.
                            ResultWindow.this.writeBinary(file);
                        } catch (IOException ioe) {
                            App.logException(ioe);
                        }
                    }
                    }
                });
            }
        }

        // Add the Mail To menu item.

        if (this.list != null) {
            // Shown only while a mailing list is attached; the text that is sent is read through
            // getText when the item is clicked, not when the menu is built.
            JMenuItem item = new JMenuItem("Mail To...");
            item.setMnemonic('m');
            menu.add(item);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    App application = App.getApp();
                    application.sendEmail(
                            getText(), ResultWindow.this.list);
                }
            });
        }
    }

    /**
     * Sets the mailing list for this <tt>ResultWindow</tt>. <p>
     *
     * The default implementation of the context menu for
     * <tt>ResultWindow</tt> contains a "Mail To..." item if the mailing list
     * is other than <tt>null</tt>.
     *
     * @param encodedList the mailing list
     */
    public void attachMailingList(MailingList encodedList) {
        // Takes effect the next time a popup menu is built, since addStandardMenu checks the list
        // then; passing null drops the item from later menus.
        this.list = encodedList;
    }

    /**
     * Clears the contents of this <tt>ResultWindow</tt>.
     */
    public abstract void clear();

    /**
     * Returns the <tt>JComponent</tt> that will be displayed to interact
     * with this <tt>ResultWindow</tt>.
     *
     * @return the <tt>JComponent</tt> that will be displayed to interact
     *         with this <tt>ResultWindow</tt>
     */
    public abstract JComponent getComponent();

    /**
     * Returns the HTML content of this <tt>ResultWindow</tt>.
     *
     * @return the HTML content of this <tt>ResultWindow</tt>, or <tt>null</tt>
     *         if the HTML representation of this <tt>ResultWindow</tt> is not
     *         available
     */
    public String getHTML() {
        // Default for windows with no HTML form; TableResultWindow overrides it.
        return null;
    }

    /**
     * Returns a menu that will be displayed in the context of the
     * <tt>ResultWindow</tt>.
     *
     * @param event the mouse event that triggered the menu
     * @return a menu that will be displayed in the context of the result
     *         window
     */
    protected JPopupMenu getPopupMenu(MouseEvent event) {
        // A new menu is built on every call, so changes to the mailing list or to supports show up
        // on the next popup.
        JPopupMenu menu = new JPopupMenu();
        this.addStandardMenu(menu);
        return menu;
    }

    /**
     * Returns the text content of this <tt>ResultWindow</tt>.
     *
     * @return the text content of this <tt>ResultWindow</tt>
     */
    public abstract String getText();

    /**
     * Returns the title of this <tt>ResultWindow</tt>.
     *
     * @return the title of this <tt>ResultWindow</tt>
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Sets the title of this <tt>ResultWindow</tt>.
     *
     * @param title the title of this <tt>ResultWindow</tt>
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Answers whether this <tt>ResultWindow</tt> supports the specified save
     * format.
     *
     * @param format one of <tt>AS_TEXT</tt>, <tt>AS_HTML</tt>, or
     *               <tt>AS_BINARY</tt> specifying whether the method is
     *               asked if the
     *               <tt>ResultWindow</tt> supports saving the
     *               <tt>ResultWindow</tt>
     *               as text, HTML, or binary
     * @return <tt>true</tt> if and only if this <tt>ResultWindow</tt> supports
     *         saving the <tt>ResultWindow</tt> in the specified format
     */
    protected boolean supports(int format) {
        // The default offers only text saving, and subclasses override this to add HTML or binary.
        // Any other value, such as 3, falls past the switch and yields false.
        switch (format) {
            case AS_TEXT:
                return true;
            case AS_HTML:
                return false;
            case AS_BINARY:
                return false;
        }
        return false;
    }

    /*-
     * The string representation of this <tt>ResultWindow</tt> is the same as
     * its title.
     *
     * @return the string representation of this <tt>ResultWindow</tt>
     */
    public String toString() {
        // Tracks setTitle, so anything that renders this window through toString shows the current
        // title.
        return this.title;
    }

    /**
     * Writes this result window as text.
     *
     * @param writer where to write the text representation of this result
     *               window
     * @throws IOException if the result window cannot be written as text
     */
    public abstract void write(Writer writer) throws IOException;

    /**
     * Writes this result window as binary data.
     *
     * @param file the file to which to write the binary data
     * @throws IOException if the result window cannot be written as binary
     */
    public void writeBinary(File file) throws IOException {
        // Reached only if a subclass reports AS_BINARY in supports without overriding this method.
        throw new UnreachableCodeException();
    }

    /**
     * Writes this result window as HTML.
     *
     * @param writer where to write the HTML representation of this result
     *               window
     * @throws IOException if the result window cannot be written as HTML
     */
    public void writeHTML(Writer writer) throws IOException {
        // Reached only if a subclass reports AS_HTML in supports without overriding this method.
        throw new UnreachableCodeException();
    }

    /**
     * Gives every HTML-writing subclass the same page header, built by HTMLUtil from the current
     * title.
     */
    protected void writeHTMLHeader(PrintWriter out) {
        HTMLUtil.writeHTMLHeader(out, this.title);
    }
}
