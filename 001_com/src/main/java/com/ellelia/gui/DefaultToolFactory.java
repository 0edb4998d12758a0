/*
 * Creates tools with generated "untitled" names, building a CommandLineTool by default through the
 * overridable create and handing command-line tools the factory's console.
 */
package com.ellelia.gui;

import com.ellelia.tool.CommandLineTool;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolFactory;

/**
 *  Default tool factory class.
 *
 */
public class DefaultToolFactory implements ToolFactory {

/** The console associated with this factory. */
protected Console console;
	
/** Internal counter for the tool constructor for unnamed tools. */
protected int untitledNumber = 0;


	/**
	 *  Create a new tool factory.
	 *
	 *  @param console The console associated with this factory.
	 */
	public DefaultToolFactory(Console console) {
		this.console = console;
	}


	/**
	 *  Create the new tool of a specified name.
	 */
	protected Tool create(String name) {
		return new CommandLineTool(name);
	}


	/**
	 *  Get a new tool with a default name.
	 */
	public Tool getNewTool() {
		// The counter is appended to the name unless it equals 1, and it is incremented after
		// every call, so successive calls get differing names.
		String name = "untitled";
		if (untitledNumber != 1) {
			name += " " + untitledNumber;
		}
		untitledNumber++;
		Tool t = create(name);
		// Only command-line tools get the console; a subclass whose create returns another Tool
		// type receives it unchanged.
		if (t instanceof CommandLineTool) {
			((CommandLineTool)t).setConsole(console);
		}
		return t;
	}

}
