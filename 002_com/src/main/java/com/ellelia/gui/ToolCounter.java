package com.ellelia.gui;

import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Counts the usables accepted by a set of tools.
 */

public class ToolCounter extends Tool {
    private Vector tools;
    /**
     * Accumulates over all apply calls and is never reset; use a new counter per count.
     */
    private int ct = 0;

    ToolCounter(Vector t) {
        tools = t;
    }

    /**
     * The tool accepts all that its included tools accept.
     *
     * @param u
     */

    public boolean accepts(ToolUsable u) {
        // Accepts if any tool accepts; an empty list accepts nothing.
        Enumeration en = tools.elements();
        while (en.hasMoreElements()) {
            Tool t = (Tool) en.nextElement();
            if (t.accepts(u))
                return true;
        }
        return false;
    }

    /**
     * Counts one for each included tool accepting the usable.
     *
     * @param u
     * @param context
     */

    public Object apply(ToolUsable u, BatchContext context) {
        // A usable accepted by three tools adds 3.
        Enumeration en = tools.elements();
        while (en.hasMoreElements()) {
            Tool t = (Tool) en.nextElement();
            if (t.accepts(u))
                ct++;
        }
        // Nothing is produced; only the count changes.
        return null;
    }

    /**
     * @return the count
     */

    int getCount() {
        return ct;
    }

    /**
     * This Tool has no results window so override to return null.
     *
     * @return results window
     */

    public ResultWindow getResultWindow() {
        return null;
    }

}
