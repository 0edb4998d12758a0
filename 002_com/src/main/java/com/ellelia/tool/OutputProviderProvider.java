/*
 * Exposes an enumeration of OutputProviders from whatever object implements it.
 */
package com.ellelia.tool;

import java.util.Enumeration;

public interface OutputProviderProvider
{

    public abstract Enumeration getOutputProviders();
}
