/*
 * Shows url read-only in a 640 by 480 window. A string with "://" is taken as a URL, and any other
 * string as a file path. A load failure is shown as text in the pane instead of being thrown.
 */
package COM.ellelia.util;

import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A plain window showing an HTML file or URL.
 */
public class HtmlViewer extends JFrame
{
	public HtmlViewer(String url) {
		super(url);
		JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		try {
			pane.setPage(url.indexOf("://") != -1 ? new java.net.URL(url) : new File(url).toURI().toURL());
		} catch (Exception e) {
			pane.setText("Cannot show " + url + ": " + e);
		}
		getContentPane().add(new JScrollPane(pane));
		setSize(640, 480);
		setVisible(true);
	}
}
