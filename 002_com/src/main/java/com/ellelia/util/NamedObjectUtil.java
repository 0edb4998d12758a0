/*
 * Walks a provider's named objects and asks each NamedObjectReference among them to refresh
 * against that same provider; other objects are skipped.
 */
package com.ellelia.util;

import java.util.Enumeration;

public class NamedObjectUtil {

    /**
     *  Refresh named object references.
     */
    public static void refreshNamedObjects( NamedObjectProvider provider ) {
        Enumeration e = provider.getNamedObjects();
        while ( e.hasMoreElements() ) {
            Object obj = e.nextElement();
            if ( obj instanceof NamedObjectReference )
                ((NamedObjectReference)obj).refresh( provider );
        }
    }
}
