/*
 * Combines NamedObject and NamedObjectWrapper with a refresh step that takes a
 * NamedObjectProvider.
 */
package com.ellelia.util;

public interface NamedObjectReference extends NamedObject, NamedObjectWrapper {
    
    /**
     *  Refresh this reference.
     */
    public void refresh( NamedObjectProvider provider );

}
