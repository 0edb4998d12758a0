/*
 * An IOException whose message names the rejected version number.
 */
package com.ellelia.util;

import java.io.IOException;

public class UnsupportedVersion extends IOException
{
	public UnsupportedVersion(int version)
	{
		super("Unsupported version: " + version);
	}
}
