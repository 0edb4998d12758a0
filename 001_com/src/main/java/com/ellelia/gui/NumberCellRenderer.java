/*
 * Right-aligns table cell text so numbers line up on their last digit. Everything else comes from
 * DefaultTableCellRenderer.
 */
package com.ellelia.gui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that right-aligns its contents.
 */
public class NumberCellRenderer extends DefaultTableCellRenderer {
    public NumberCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
