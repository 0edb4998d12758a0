/*
 * Wraps a tool so that a BatchExecutor's status display is refreshed for each object the tool
 * accepts, after which the wrapped tool runs on that object. Objects the tool rejects are skipped,
 * and neither step happens for them.
 */
package com.ellelia.gui;

import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

import javax.swing.SwingUtilities;

/**
   A tool wrapper that updates a <CODE>BatchExecutor</CODE> before
   applying the wrapped tool to each newly-listed <CODE>ToolUsable</CODE>.
*/
class ToolMonitor extends Tool {
    BatchExecutor executor;

    private Tool tool;

    /**
     * Constructs a monitoring tool.
     * 
     * @param executor
     *            The <CODE>BatchExecutor</CODE> to be monitored.
     */
    ToolMonitor(BatchExecutor executor, Tool tool) {
        this.executor = executor;
        this.tool = tool;
    }

    public boolean accepts(ToolUsable o) {
        return (tool.accepts(o));
    }

    public Object apply(ToolUsable o, BatchContext context) throws InterruptedException {
        Object value = null;

        if (tool.accepts(o)) {
            // invokeLater only queues setStatusAndName on the Swing event thread, so the refresh
            // may run before, during or after the tool.apply call below.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        executor.setStatusAndName();
                    } catch (Exception ex) {
                        // status updates are best effort
                    }
                }
            });
            // Runs on the calling thread; an InterruptedException from the tool passes out to the
            // caller.
            tool.apply(o, context);
        }
        // value is never assigned, so apply returns null whatever the wrapped tool returns.
        return (value);
    }
}
