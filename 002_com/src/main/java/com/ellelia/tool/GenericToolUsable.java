/*
 * A ToolUsable whose key values are set one letter at a time. getKeyValue prefers a stored value
 * and falls back to ToolUsableDefaults for any letter that was not set.
 */
package com.ellelia.tool;

import java.util.Hashtable;

public class GenericToolUsable
    implements ToolUsable
{

    public GenericToolUsable()
    {
        table = new Hashtable();
    }

    public String getKeyValue(char c)
    {
        String s = (String)table.get(new Character(c));
        if(s == null)
            return ToolUsableDefaults.getKeyValue(this, c);
        else
            return s;
    }

    public Object getSpecific()
    {
        return this;
    }

    public boolean setFileAliasing(boolean flag)
    {
        return false;
    }

    /**
     * Hashtable throws a NullPointerException if s is null.
     */
    public void setKeyValue(char c, String s)
    {
        table.put(new Character(c), s);
    }

    protected Hashtable table;
}
