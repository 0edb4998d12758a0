package COM.ellelia.util;

import COM.ellelia.in.IDE;

import java.awt.Frame;

/**
 * Provide a way to show the source file in an editor. Default is write.exe
 * or xterm/vi.
 */
public class Editor {
	private static Options _options; 

	private static EditorInputs defaultInputs;
	
	static {
		if (Util.archIsUnix()) {
			// $LINE and $FILE are the placeholders for line and file; the Windows default quotes
			// $FILE so a path with spaces stays one argument.
			defaultInputs = new EditorInputs("xterm -e vi", "+$LINE $FILE");
		} else {
			defaultInputs = new EditorInputs("write.exe", "\"$FILE\"");
		}		
	}

	private static final String COMMAND_KEY = "Editor.command";
	private static final String PARAMS_KEY = "Editor.params";

	private static EditorInputs inputs;

	public static void	setOptions(Options options) {
		_options = options;
	}
	
	/**
	* Returns the options set, or the default options if none were set.
	*/
	static Options getOptions() {
		if (_options == null) {
			return Options.getDefault();
		}
		return _options;
	}

	public static EditorInputs getInputs() {
		// Loaded from the options on first use and cached; setInputs replaces the cached value.
		if (inputs == null) {
			inputs = loadPersistedInputs();
		}
		return inputs;
	}
	
	public static EditorInputs getDefaultInputs() {
		return defaultInputs;
	}	
		
	/**
	 * Sets current inputs.
	 */
	public static void setInputs(EditorInputs input) {
		inputs = input;
	}

	/**
	 * Shows the given file: HTML files in a browser, Java files in the
	 * current IDE if there is one, everything else in the editor.
	 */
	public static void showEditor(Frame frame, String filename) {
		// These extension checks are case-sensitive, while the .java check below ignores case.
		if (filename.endsWith(".htm") ||
			filename.endsWith(".html")) {
			WebBrowser browser = new WebBrowser(frame, filename);	
			if (browser == null) {
				new HtmlViewer(filename);	 // try AWT HTML viewer		
			}
			return;
		}

		IDE ide = CurrentIDE.get();
		// With an IDE set, Java files open there at line 1 instead of the external editor.
		if (ide != null && UString.endsWithIgnoreCase(filename, ".java")) {
			ide.editFile(filename, 1);
			return;
		}

		ShowEditor editor = new ShowEditor(frame, filename);
		// The editor is started on a separate thread, so this call returns at once.
		new Thread(editor, "ShowEditorThread").start();
	}

	public static void showEditor(Frame frame, String filename, int lineNumber) {
		IDE ide = CurrentIDE.get();
		if (ide != null && UString.endsWithIgnoreCase(filename, ".java")) {
			ide.editFile(filename, lineNumber);
			return;
		}

		ShowEditor editor = new ShowEditor(frame, filename, lineNumber);
		new Thread(editor, "ShowEditorThread").start();
	}

	/**
	* Get command and params from persistant storage.
	* Return default values if none.
	*/
	private static
	EditorInputs loadPersistedInputs() {
		Options options = Editor.getOptions();
		verbose("getPersistedInputs: options = " + options.getClass().getName());
		String command = options.getOption(COMMAND_KEY);
		String params = options.getOption(PARAMS_KEY);

		verbose("getPersistedInputs: command = "+command);
		// Both keys must be present; if either is missing, the platform defaults are returned as a
		// pair.
		if ( (command == null) || (params == null) ) {
			return defaultInputs;
		} else {
			return new EditorInputs(command, params);
		} 
	}
	
	public static
	void persistInputs() {
		// Nothing to save until inputs were loaded or set.
		if (inputs == null) {
			return;
		}
		
		Options options = Editor.getOptions();
		verbose("persistInputs: options = " + options.getClass().getName());
		verbose("    command = " + inputs.getCommand());
		options.setOption(COMMAND_KEY, inputs.getCommand());
		options.setOption(PARAMS_KEY, inputs.getParams());
	}

	private static void verbose(String msg) {
		Verbose.println("Editor", msg);
	}
}
