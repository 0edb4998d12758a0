/*
 * An action key that matches File objects by the text after the last dot in their name, with case
 * optionally ignored.
 */
package com.ellelia.tool;

import java.io.File;

public class FileExtensionKey
    implements ActionKey
{

    public FileExtensionKey(String s, boolean flag)
    {
        ext = s;
        ignoreCase = flag;
    }

    public boolean accepts(Object obj)
    {
        if(obj instanceof File)
        {
            String s = ((File)obj).getName();
            int i = s.lastIndexOf('.');
            // Because i must be above zero, a name with only a leading dot such as ".profile" has
            // no extension. "a.TXT" yields "TXT", and a trailing dot yields an empty extension.
            if(i > 0)
            {
                String s1 = s.substring(i + 1);
                if(ignoreCase)
                    return ext.equalsIgnoreCase(s1);
                else
                    return ext.equals(s1);
            }
        }
        return false;
    }

    public String getName()
    {
        return toString();
    }

    /**
     * Builds a display name such as ".txt" followed by a space and the localized word for files.
     */
    public String toString()
    {
        String dot = ".";
        return (new StringBuffer(".")).append(ext).append(" ").append(ToolConstants.get("files")).toString();
    }

    private String ext;
    private boolean ignoreCase;
}
