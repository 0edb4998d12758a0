/*
 * The parameters of the program: the system properties (set on the command line with -D), for
 * example install.root, preferences.dir and temp.
 */
package com.ellelia.util;

public class ParaSystem {
/**
 * Returns null when the parameter is not set.
 */
public static String getProperty(String key) {
	return System.getProperty(key);
}
public static String getProperty(String key, String def) {
	return System.getProperty(key, def);
}
}
