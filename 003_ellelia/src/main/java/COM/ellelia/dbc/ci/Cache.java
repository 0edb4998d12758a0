package com.ellelia.dbc.ci;

import COM.ellelia.util.CF.ClassFile;
import COM.ellelia.util.ResizableArray;

/**
 * Class files of instrumented sources, brought back to the original source.
 */
public class Cache
{
	/**
	 * Rewrites the line number tables of cf, compiled from an instrumented source, to the lines of
	 * the original source (lineMap: LineMapInfo by instrumented line).
	 */
	public static void patchOneClass(ClassFile cf, ResizableArray lineMap) {
		cf.remapLines(lineMap);
	}
}
