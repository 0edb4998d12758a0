package COM.ellelia.util;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.net.URI;

/**
 * Opens a URL or a local file in a browser. The browser is the "Browser.command" setting of the
 * editor's options ($URL in it is replaced by the address, else the address is appended); without
 * the setting the desktop's browser is used.
 */
public class WebBrowser
{
	static final String COMMAND_KEY = "Browser.command";

	public WebBrowser(Frame frame, String url) {
		String command = Editor.getOptions().getOption(COMMAND_KEY);
		try {
			if (command != null && command.trim().length() > 0) {
				String[] args = command.trim().split("\\s+");
				boolean placed = false;
				for (int i = 0; i < args.length; i++) {
					if (args[i].indexOf("$URL") != -1) {
						args[i] = args[i].replace("$URL", url);
						placed = true;
					}
				}
				if (!placed) {
					String[] all = new String[args.length + 1];
					System.arraycopy(args, 0, all, 0, args.length);
					all[args.length] = url;
					args = all;
				}
				ProcessMgr.addProcess(Runtime.getRuntime().exec(args));
			} else if (Desktop.isDesktopSupported()) {
				URI uri = url.indexOf("://") != -1 ? new URI(url) : new File(url).toURI();
				Desktop.getDesktop().browse(uri);
			} else {
				new ErrorMsgDialog(frame, "No browser: set \"" + COMMAND_KEY + "\" in the preferences");
			}
		} catch (Exception e) {
			new ErrorMsgDialog(frame, "Cannot start the browser for " + url + ":\n" + e);
		}
	}
}
