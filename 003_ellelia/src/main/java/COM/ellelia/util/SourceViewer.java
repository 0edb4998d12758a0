package COM.ellelia.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A window that shows a source file with line numbers, the given line selected and scrolled into
 * view. Files are looked up as given, else through the loader's source path.
 */
public class SourceViewer extends JFrame
{
	private JList lines;
	private JavaSourceLoader loader;

	public SourceViewer(JavaSourceLoader loader, ImageIcon icon, Options options) {
		super("Source");
		this.loader = loader;
		if (icon != null) {
			setIconImage(icon.getImage());
		}
		lines = new JList();
		lines.setFont(new Font("Monospaced", Font.PLAIN, 12));
		lines.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lines.setSelectionBackground(new Color(255, 255, 160));
		getContentPane().add(new JScrollPane(lines), BorderLayout.CENTER);
		setSize(600, 450);
	}

	/**
	 * The file for a path as a stack frame gives it, or null if it is nowhere to be found.
	 */
	public File findFile(String path) {
		File f = new File(path);
		if (f.isFile())
			return f;
		// With no package in the class name the path is searched as it is.
		String found = loader.findPath("", path);
		return found == null ? null : new File(found);
	}

	/**
	 * Shows path with line (1-based) selected, and brings the window up.
	 */
	public void showSource(String path, int line) {
		Vector text = new Vector();
		File file = findFile(path);
		if (file == null) {
			text.addElement("Source not found: " + path);
			line = 0;
		} else {
			try {
				java.util.List l = java.nio.file.Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
				for (int i = 0; i < l.size(); i++) {
					String n = "     " + (i + 1);
					text.addElement(n.substring(n.length() - 5) + "  " + l.get(i));
				}
			} catch (Exception e) {
				text.addElement("Cannot read " + file + ": " + e);
				line = 0;
			}
		}
		setTitle(file == null ? path : file.getPath());
		lines.setListData(text);
		// Shown first, so that the list has its size when it scrolls to the line.
		setVisible(true);
		if (line > 0 && line <= text.size()) {
			lines.setSelectedIndex(line - 1);
			lines.ensureIndexIsVisible(Math.min(text.size() - 1, line + 5));
			lines.ensureIndexIsVisible(line - 1);
		}
		toFront();
	}
}
