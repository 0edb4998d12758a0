/*
 * ResultWindow that shows a JTable inside a scroll pane and can save its rows as text or HTML. The
 * table arrives later through setTable, which also sets up help and the popup listener. getText,
 * getHTML, write and writeHTML all read the table's model, so setTable must be called before any
 * of them. getText and getHTML render into an in-memory writer by calling write and writeHTML.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.help.HelpCallback;
import com.ellelia.util.HTMLUtil;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * <tt>TableResultWindow</tt>.
 */
public class TableResultWindow extends ResultWindow {

    protected static boolean this_is_always_false = false;

    protected JTable table;

    protected JScrollPane component;

    /**
     * Constructs a new <tt>TableResultWindow</tt> with the specified title.
     *
     * @param title the title of this <tt>TableResultWindow</tt>
     */
    public TableResultWindow(String title) {
        super(title);
        // An empty scroll pane is made at once, so getComponent has something to return before
        // setTable fills its viewport.
        this.component = new JScrollPane();
    }

    /**
     * Constructs a new <tt>TableResultWindow</tt> with the specified title
     * and scroll pane.
     *
     * @param title     the title of this <tt>TableResultWindow</tt>
     * @param component the <tt>JScrollPane</tt> this
     *                  <tt>TableResultWindow</tt> will display
     */
    public TableResultWindow(String title, JScrollPane component) {
        super(title);
        this.component = component;
    }

    /**
     * Does nothing; the table and its model are left as they are.
     */
    public void clear() {
    }

    protected void doPopup(MouseEvent e) {
        JPopupMenu popup = this.getPopupMenu(e);
        // A subclass's getPopupMenu may return null, and then no menu is shown.
        if (popup != null) {
            // The menu is placed at the event's coordinates, relative to the table.
            PopupUtil.show(popup, this.table, e.getX(), e.getY());
        }
    }

    public JComponent getComponent() {
        return this.component;
    }

    public String getHTML() {
        StringWriter html = new StringWriter();
        this.writeHTML(html);
        html.flush();
        try {
            if (this_is_always_false) {
                throw new IOException();
            }
            html.close();
        } catch (IOException ioe) {
            App.logException(ioe);
        }

        return html.toString();
    }

    protected String getHelp() {
        return null;
    }

    public String getText() {
        StringWriter text = new StringWriter();
        this.write(text);
        text.flush();
        try {
            if (this_is_always_false) {
                throw new IOException();
            }
            text.close();
        } catch (IOException ioe) {
            App.logException(ioe);
        }

        return text.toString();
    }

    public void setTable(JTable table) {

        // Add help.

        App.setHelp(this.component, new HelpCallback() {
            // The help ID is fetched from getHelp each time it is asked for, so a subclass that
            // overrides getHelp changes it without calling setTable again.
            public String getID() {
                return TableResultWindow.this.getHelp();
            }
        });

        this.table = table;
        this.table.addMouseListener(new TableResultWindowMouseListener(this));

        this.component.setViewportView(table);
    }

    /**
     * Adds HTML to the base class's text-only support; that gives addStandardMenu two formats and
     * therefore a Save As submenu.
     */
    protected boolean supports(int format) {
        switch (format) {
            case AS_TEXT:
                return true;
            case AS_HTML:
                return true;
            case AS_BINARY:
                return false;
        }
        return false;
    }

    public void write(Writer writer) {
        PrintWriter out = new PrintWriter(writer);

        TableModel model = this.table.getModel();

        /*
         * Get the number of rows and columns.
         */

        int rows = model.getRowCount();
        int columns = model.getColumnCount();

        /*
         * Write the table rows as text.
         */

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // Null cells are skipped without padding, so later values shift left, and every
                // printed value is followed by two spaces. For a row of "a", null and 3, the line
                // is "a  3  ".
                Object value = model.getValueAt(r, c);
                if (value != null) {
                    out.print("" + value + "  ");
                }
            }
            // Ends every row, so a row whose cells are all null gives an empty line.
            out.println("");
        }
    }

    public void writeHTML(Writer writer) {
        PrintWriter out = new PrintWriter(writer);

        TableModel model = this.table.getModel();

        /*
         * Get the number of rows and columns.
         */

        int rows = model.getRowCount();
        int columns = model.getColumnCount();

        /*
         * Write the HTML table.
         */

        this.writeHTMLHeader(out);

        out.println("<TABLE>");
        for (int r = 0; r < rows; r++) {
            out.println("<TR>");
            for (int c = 0; c < columns; c++) {
                Object value = model.getValueAt(r, c);
                // Unlike the text form, a null cell still gets an empty TD, so columns stay
                // aligned.
                if (value == null) {
                    out.println("<TD></TD>");
                } else {
                    // Cell text goes through HTMLUtil.toHTML before it is placed between the tags.
                    String item = HTMLUtil.toHTML(value.toString());
                    out.println("<TD>" + item + "</TD>");
                }
            }
            out.println("</TR>");
        }
        out.println("</TABLE>");

        HTMLUtil.writeHTMLFooter(out);
    }
}
