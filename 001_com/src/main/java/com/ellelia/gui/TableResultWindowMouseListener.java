/*
 * Forwards popup-trigger mouse events from the table to its TableResultWindow. Both press and
 * release are checked because platforms differ on which of the two events reports isPopupTrigger.
 */
package com.ellelia.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableResultWindowMouseListener extends MouseAdapter {
    /**
     * The <tt>TableResultWindow</tt> for which this
     * <tt>TableResultWindowMouseListener</tt> is handling mouse events.
     */
    private final TableResultWindow window;

    /**
     * Constructs a new <tt>TableResultWindowMouseListener</tt> for the
     * specified <tt>TableResultWindow</tt>.
     *
     * @param window the <tt>TableResultWindow</tt> for which to handle
     *               mouse events
     */
    TableResultWindowMouseListener(TableResultWindow window) {
        this.window = window;
    }

    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            window.doPopup(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            window.doPopup(e);
        }
    }
}
