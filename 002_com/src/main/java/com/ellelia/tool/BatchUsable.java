/*
 * A usable that groups targets: it can be searched for a target, run with a tool under a
 * BatchContext, and described for display.
 */
package com.ellelia.tool;

import java.util.Vector;

public interface BatchUsable
    extends Usable
{

    /**
     * With recursive true, nested batches are searched as well.
     */
    public abstract boolean contains(ToolUsable toolusable, boolean recursive);

    public abstract Vector getArguments();

    public abstract String getChildrenType();

    public abstract String getPrettyTypeString();

    public abstract boolean hasNestedItems();

    /**
     * Implementations may throw InterruptedException to stop a run partway through.
     */
    public abstract void iterate(Tool tool, BatchContext batchcontext)
        throws InterruptedException;
}
