/*
 * A table that sends drop queries to a per-cell DropSite found from the point's column and row.
 * find returns null for a point outside any cell, where columnAtPoint or rowAtPoint gives -1.
 * getDropSite returns null here, so the table refuses every drop until a subclass overrides it.
 */
package com.ellelia.gui;

import java.awt.Point;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class ActiveTable
        extends JTable
        implements DropSite {
    public ActiveTable(TableModel dm) {
        super(dm);
    }

    public void acceptDrop(Point location, Object data) {
        DropSite node = find(location);
        if (node != null) {
            node.acceptDrop(location, data);
        }
    }

    public boolean acceptsDrop(Point location, Object data) {
        DropSite node;
        if ((node = find(location)) == null) {
            return false;
        } else {
            return node.acceptsDrop(location, data);
        }
    }

    protected DropSite find(Point p) {
        int col = columnAtPoint(p);
        if (col < 0) return null;
        int row = rowAtPoint(p);
        if (row < 0) return null;
        return getDropSite(col, row);
    }

    /**
     * Takes the column first and then the row, the reverse of JTable's usual row-then-column
     * order.
     */
    protected DropSite getDropSite(int col, int row) {
        return null;
    }
}
