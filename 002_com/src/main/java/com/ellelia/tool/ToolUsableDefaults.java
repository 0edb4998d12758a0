package com.ellelia.tool;

/**
 * This class contains the default definitions for values
 * required by a tool that this implementation of <code>Usable</code>
 * can supply.
 *
 */
public class ToolUsableDefaults {
	public ToolUsableDefaults() {
		
	}
	
	public static String getKeyValue(ToolUsable tu, char key) {
		switch (key) {
			// File/url
			case 'u':
				String file = tu.getKeyValue('F');
				if (file != null) {
					return new StringBuffer("file://").append(file).toString();
				}
				break;
			case 'f':
				return tu.getKeyValue('F');
			case 'l':
				// Default line range is line 1.
				return "1";
			default:
				break;
		}
		return null;
	}

}
