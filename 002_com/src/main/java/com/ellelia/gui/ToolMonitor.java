package com.ellelia.gui;

import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

import javax.swing.SwingUtilities;

class ToolMonitor extends Tool {
    BatchExecutor executor;
    private Tool tool;

    ToolMonitor(BatchExecutor e, Tool wr) {
        executor = e;
        tool = wr;
    }

    /**
     * The tool accepts what the monitored tool accepts.
     *
     * @param u
     */

    public boolean accepts(ToolUsable u) {
        return tool.accepts(u);
    }

    /**
     * Pass-through, but first reports the usable to the executor.
     */

    public Object apply(final ToolUsable u, BatchContext context)
        throws InterruptedException {
        Object obj = null;
        // Usables the monitored tool rejects are neither reported nor applied.
        if (tool.accepts(u)) {
            final Tool t1 = tool;
            // Progress is reported on the event thread, so it may show after the tool has already
            // run.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    executor.update(u);
                }
            });
            // Cancellation is checked before each usable and ends the batch with an
            // InterruptedException.
            if (t1.getIsCanceled()) throw new InterruptedException();
            t1.apply(u, context);
        }
        // Always null; the monitored tool's result is dropped.
        return obj;
    }

    /**
     * @return the result window of the tool being monitored
     */

    public ResultWindow getResultWindow() {
        return tool.getResultWindow();
    }

    /**
     * @return the result window id of the tool being monitored
     */

    public Object getResultWindowID() {
        return tool.getResultWindowID();
    }
}
