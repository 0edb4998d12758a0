/*
 * An action key that matches an equal String, or another StringKey with the same text. It also
 * converts between String arrays and StringKey arrays.
 */
package com.ellelia.tool;

public class StringKey
    implements ActionKey
{

    public StringKey(String s)
    {
        key = s;
    }

    public boolean accepts(Object obj)
    {
        if(obj instanceof String)
            return key.equals(obj);
        // The comparison goes through toString, which returns the key text.
        if(obj instanceof StringKey)
            return key.equals(obj.toString());
        else
            return false;
    }

    public String getName()
    {
        return key;
    }

    public String toString()
    {
        return key;
    }

    /**
     * A null array gives null. Each string is wrapped in order, so a null entry becomes a
     * StringKey whose key is null.
     */
    public static StringKey[] toStringKeys(String as[])
    {
        if(as == null)
            return null;
        StringKey astringkey[] = new StringKey[as.length];
        for(int i = 0; i < astringkey.length; i++)
            astringkey[i] = new StringKey(as[i]);

        return astringkey;
    }

    public static String[] toStrings(StringKey astringkey[])
    {
        if(astringkey == null)
            return null;
        String as[] = new String[astringkey.length];
        for(int i = 0; i < as.length; i++)
            as[i] = astringkey[i] != null ? astringkey[i].toString() : null;

        return as;
    }

    private String key;
}
