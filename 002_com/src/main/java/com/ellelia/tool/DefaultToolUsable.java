/*
 * Base ToolUsable whose getKeyValue maps single-letter codes to a path, a file name, a URL and a
 * line number. Its defaults are meant to be overridden by subclasses: no path, line "1", and a URL
 * lookup that always fails.
 */
package com.ellelia.tool;

import com.ellelia.util.FileURLsSuckException;

public abstract class DefaultToolUsable
    implements ToolUsable
{
    /**
     * Defaults to the full pathname, so 'f' and 'F' give the same value unless a subclass
     * overrides this.
     */
    public String getFilename()
    {
        return getPathname();
    }

    public String getKeyValue(char key)
    {
        switch(key)
        {
            case 70: // 'F'
                return getPathname();

            case 102: // 'f'
                return getFilename();

            case 117: // 'u'
                // A failed URL lookup becomes null, the same result as an unknown key.
                try
                {
                    return getURL();
                }
                catch(FileURLsSuckException filesuckexception)
                {
                    return null;
                }

            case 108: // 'l'
                return getLineNumber();
        }
        return null;
    }

    public String getLineNumber()
    {
        return "1";
    }

    public String getPathname()
    {
        return null;
    }

    public abstract Object getSpecific();

    public String getURL()
        throws FileURLsSuckException
    {
        throw new FileURLsSuckException("");
    }

    public boolean setFileAliasing(boolean flag)
    {
        return false;
    }
}
