package com.ellelia.util;

import java.util.Enumeration;

/**
 *  An object providing names.
 */
public interface NamedObjectProvider {
    
    /**
     *  Provide named objects.
     */
    public Enumeration getNamedObjects();
}
