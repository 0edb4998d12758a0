package com.ellelia.util;

import java.util.Vector;

public abstract class  Message {

    /**  
     *   Returns the objects deposited in this message.
     */

    public Vector enumerate() {
        // By default the message holds nothing, and a new empty Vector is returned on each call.
        return new Vector();
    }
    
    /**
     *  Get a reference to a well known object.
     */
    public abstract Object lookup( String name );
    
    /**
     * Returns true if this message may become invalid as it is sent to other machines.
     */
    public boolean isVolatile() {
        // Defaults to true; subclasses override it to return false.
        return true;
    }
}
