/*
 * Gives a tool run data looked up by name for the batch, and says whether nested batches should be
 * entered.
 */
package com.ellelia.tool;

public interface BatchContext
{

    public abstract Object getBatchData(String s);

    public abstract boolean isRecursive();
}
