package COM.ellelia.util;

import static org.junit.Assert.assertEquals;
import static wizard.app.WizardAppTest.find;

import COM.ellelia.util.tree.TreeObject;
import COM.ellelia.util.tree.URuntimeExceptionN;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor and the browser are settings (Editor.command/params, Browser.command); here they are
 * a small script that writes down its arguments.
 */
public class EditorTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File script(File out) throws Exception {
		File f = tmp.newFile("cmd.sh");
		FileWriter w = new FileWriter(f);
		w.write("echo \"$@\" > " + out.getPath() + "\n");
		w.close();
		return f;
	}

	private static String await(File out) throws Exception {
		for (int i = 0; i < 100 && out.length() == 0; i++)
			Thread.sleep(50);
		return new String(Files.readAllBytes(out.toPath())).trim();
	}

	private Options options(String key, String value, String key2, String value2) {
		Options o = new Options(null);
		o.setOption(key, value);
		if (key2 != null)
			o.setOption(key2, value2);
		Editor.setOptions(o);
		Editor.setInputs(null);
		return o;
	}

	/** Edit Source on a stack frame of a violation runs the editor setting at the frame's file and line. */
	@Test(timeout = 10000)
	public void editSourceOfAStackFrameStartsTheEditorAtItsFileAndLine() throws Exception {
		File out = new File(tmp.getRoot(), "args");
		options("Editor.command", "sh " + script(out), "Editor.params", "+$LINE $FILE");
		RuntimeException ex = new RuntimeException("pre violated");
		ex.setStackTrace(new StackTraceElement[] { new StackTraceElement("app.Stack", "push", "Stack.java", 12) });
		TreeObject frame = new URuntimeExceptionN(ex, null).getChildAt(0);
		assertEquals("at app.Stack.push(Stack.java:12)", frame.toString());
		JPopupMenu menu = frame.getPopupMenu();
		for (int i = 0; i < menu.getComponentCount(); i++)
			if (menu.getComponent(i) instanceof EditSourceMI)
				((EditSourceMI) menu.getComponent(i)).doClick();
		assertEquals("+12 app" + File.separator + "Stack.java", await(out));
	}

	/** Text of the editor parameters that is no placeholder, a lone '$' included, is passed on as it is. */
	@Test(timeout = 10000)
	public void editorParametersKeepTextThatIsNoPlaceholder() throws Exception {
		File out = new File(tmp.getRoot(), "args");
		options("Editor.command", "sh " + script(out), "Editor.params", "+$LINE $FILE --log=$logdir $");
		Editor.showEditor(null, "/src/Stack.java", 12);
		assertEquals("+12 /src/Stack.java --log=$logdir $", await(out));
	}

	/** An HTML file goes to the browser setting instead of the editor. */
	@Test(timeout = 10000)
	public void htmlFilesOpenInTheBrowserSetting() throws Exception {
		File out = new File(tmp.getRoot(), "url");
		options("Browser.command", "sh " + script(out) + " --page $URL", null, null);
		Editor.showEditor(null, "/docs/index.html");
		assertEquals("--page /docs/index.html", await(out));
	}

	/** OK in the editor preferences saves the command and its parameters; an unsupported editor is refused. */
	@Test(timeout = 10000)
	public void editorPanelSavesTheCommandAndRefusesUnsupportedEditors() throws Exception {
		final Options o = options("Editor.command", "vi", "Editor.params", "$FILE");
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			EditorPanel panel = new EditorPanel();
			BBTextComboBox command = (BBTextComboBox) find(panel, BBTextComboBox.class, null);
			JTextField params = null;
			for (int i = 0; i < panel.getComponentCount(); i++)
				if (panel.getComponent(i) instanceof JTextField)
					params = (JTextField) panel.getComponent(i);
			command.setText("EDIT");
			panel.doOk();
			assertEquals("vi", o.getOption("Editor.command"));
			command.setText("  gvim ");
			params.setText("");
			panel.doOk();
		}});
		assertEquals("gvim", o.getOption("Editor.command"));
		// empty parameters take the platform default
		assertEquals(Editor.getDefaultInputs().getParams(), o.getOption("Editor.params"));
	}
}
