/*
 * Lets a batch run carry a numeric limit, set through setLimit, and be asked whether that limit
 * has been exceeded.
 */
package com.ellelia.tool;

public interface BatchLimitable
{

    public abstract boolean limitIsExceeded();

    public abstract void setLimit(int i);

    public abstract boolean testLimit();
}
