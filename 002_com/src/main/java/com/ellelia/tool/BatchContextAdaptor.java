/*
 * A plain BatchContext that holds the batch, a recursion flag fixed at construction, and an
 * assorted-batch flag that callers set afterwards.
 */
package com.ellelia.tool;

import java.util.Hashtable;

public class BatchContextAdaptor
    implements BatchContext
{

    public BatchContextAdaptor(BatchUsable batchusable, boolean recursive)
    {
        batch = batchusable;
        isRecursive = recursive;
        // The data table starts out null, so getBatchData answers null for every name until a
        // subclass assigns hash.
        hash = null;
    }

    public Object getBatchData(String s)
    {
        if(hash != null)
            return hash.get(s);
        else
            return null;
    }

    public boolean isAssortedBatch()
    {
        return isAssortedBatch;
    }

    public boolean isRecursive()
    {
        return isRecursive;
    }

    public void setIsAssortedBatch(boolean flag)
    {
        isAssortedBatch = flag;
    }

    protected BatchUsable batch;
    protected boolean isAssortedBatch;
    protected boolean isRecursive;
    protected Hashtable hash;
}
