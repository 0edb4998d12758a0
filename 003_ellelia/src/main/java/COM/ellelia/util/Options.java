package COM.ellelia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A set of named string options kept in a properties file. A key not set in the file takes its
 * value from getDefaultOptions().
 */
public class Options implements Cloneable
{
	private static Options _default;

	private File _file;
	private Properties _props = new Properties();
	private Options _defaults;

	/**
	 * Options bound to file; the file is read when it exists.
	 */
	public Options(File file) {
		_file = file;
		if (file != null && file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				try { _props.load(in); }
				finally { in.close(); }
			}
			catch (IOException e) {
				System.err.println("cannot read options file: " + file + ": " + e);
			}
		}
	}

	/** Options bound to no file, used for the defaults. */
	protected Options() {
	}

	/**
	 * The options that stand for the keys not set. Subclasses give their defaults.
	 */
	protected Options getDefaultOptions() {
		return null;
	}

	private Options defaults() {
		if (_defaults == null && _file != null)
			_defaults = getDefaultOptions();
		return _defaults;
	}

	/** The options that callers without their own use. */
	public static Options getDefault() {
		if (_default == null)
			_default = new Options();
		return _default;
	}

	public static void setDefault(Options options) {
		_default = options;
	}

	public File getOptionsFile() {
		return _file;
	}

	public String getOption(String key) {
		String value = _props.getProperty(key);
		if (value == null && defaults() != null)
			value = defaults().getOption(key);
		return value;
	}

	public void setOption(String key, String value) {
		if (value == null)
			_props.remove(key);
		else
			_props.put(key, value);
	}

	/** "true", "on" and "yes" are true, in any case. */
	public boolean getBoolean(String key) {
		String value = getOption(key);
		if (value == null)
			return false;
		value = value.trim();
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on")
			|| value.equalsIgnoreCase("yes");
	}

	public void setBoolean(String key, boolean value) {
		setOption(key, value ? "true" : "false");
	}

	/** The keys set here and in the defaults, sorted. */
	public String[] getKeys() {
		Vector keys = new Vector();
		Options d = defaults();
		Properties all = new Properties();
		if (d != null)
			all.putAll(d._props);
		all.putAll(_props);
		for (Enumeration e = all.keys(); e.hasMoreElements(); )
			keys.addElement(e.nextElement());
		String[] result = UString.toStringArray(keys);
		java.util.Arrays.sort(result);
		return result;
	}

	/** Clears the values set, so that every key takes its default. */
	public void resetToDefaults() {
		_props.clear();
	}

	/** Prints "key = value" lines, sorted. */
	public void listSorted(PrintStream ps, String indent) {
		String[] keys = getKeys();
		for (int i = 0; i < keys.length; i++)
			ps.println(indent + keys[i] + " = " + getOption(keys[i]));
	}

	/** Writes every key, with its default filled in, to the options file. */
	public void storeOptionsFile() {
		if (_file == null)
			return;
		try {
			UIO.mkParentDirs(_file.getPath());
			OutputStream out = new FileOutputStream(_file);
			try {
				PrintStream ps = new PrintStream(out);
				String[] keys = getKeys();
				Properties one = new Properties();
				for (int i = 0; i < keys.length; i++)
					one.put(keys[i], getOption(keys[i]));
				// Properties.store escapes the values; the keys are written in sorted order below
				java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
				one.store(bytes, null);
				String[] lines = new String(bytes.toByteArray(), "ISO-8859-1").split("\r?\n");
				java.util.Arrays.sort(lines);
				for (int i = 0; i < lines.length; i++)
					if (!lines[i].startsWith("#"))
						ps.println(lines[i]);
				ps.flush();
			}
			finally { out.close(); }
		}
		catch (IOException e) {
			System.err.println("cannot write options file: " + _file + ": " + e);
		}
	}

	public Object clone() {
		try {
			Options o = (Options) super.clone();
			o._props = (Properties) _props.clone();
			return o;
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
