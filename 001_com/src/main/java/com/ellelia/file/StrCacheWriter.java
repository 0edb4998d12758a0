/*
 * Writes strings so that each distinct string's text appears only once per writer, with repeats
 * replaced by its id.
 */
package com.ellelia.file;

import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Hashtable;

/**
 * A class that writes strings efficiently to a file.
 */
public class StrCacheWriter
{
	Hashtable	table	= new Hashtable();
	/**
	 * Last id handed out; ids start at 1 because 0 stands for null.
	 */
	int				index	= 0;
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public void write(ObjectOutput out, String str) throws IOException
	{
		// Assign the string a unique id.
		if (str == null)
			out.writeInt(0);
		else
		{
			// Example: writing "a", "b", "a" emits 1 "a", 2 "b", then just 1.
			Integer i = (Integer)table.get(str);
			if (i == null)
			{
				i = new Integer(++index);
				table.put(str, i);
				out.writeInt(i.intValue());
				out.writeUTF(str);
			}
			else
				out.writeInt(i.intValue());
		}
	}
}
