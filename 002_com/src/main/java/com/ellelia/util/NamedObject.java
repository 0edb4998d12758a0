package com.ellelia.util;

import com.ellelia.gui.ControlFactory;

/**
 * Every named object must also implement ControlFactory.
 */
public interface NamedObject extends ControlFactory {
    
    /**
     *  Return the name of an object.
     */
    public String getName();
    
    /**
     *  Set the name of an object.
     */
    public void setName( String name );
}
