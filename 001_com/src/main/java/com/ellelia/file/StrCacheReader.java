/*
 * Reads strings written by StrCacheWriter and keeps each new string, so later repeats arrive as a
 * bare index.
 */
package com.ellelia.file;

import java.io.IOException;
import java.io.ObjectInput;
import java.util.Vector;

/**
 * A class that reads strings efficiently from a file.
 */
public class StrCacheReader
{
	Vector	list	= new Vector();
	// ***********************************************************************
	//   F U N C T I O N
	// ***********************************************************************
	public String read(ObjectInput in) throws IOException
	{
		// 0 means null; an index past the list end is a first occurrence followed by its text;
		// otherwise it is a 1-based list position. One reader must see a stream's strings in the
		// order they were written.
		int index = in.readInt();
		if (index == 0)
			return null;
		else if (index > list.size())
		{
			String fl = in.readUTF();
			list.addElement(fl);
			return fl;
		}
		else
			return (String)list.elementAt(index - 1);
	}
}
