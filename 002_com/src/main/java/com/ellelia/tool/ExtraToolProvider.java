/*
 * Exposes an enumeration of extra tools from whatever object implements it.
 */
package com.ellelia.tool;

import java.util.Enumeration;

public interface ExtraToolProvider
{

    public abstract Enumeration getExtraTools();
}
