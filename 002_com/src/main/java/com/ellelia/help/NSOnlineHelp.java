package com.ellelia.help;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/*
	Online help that reads directly from Netscape format help files.
 */
public class NSOnlineHelp implements OnlineHelp {

	HtmlViewer viewer;

    String current = "";
	String hsName; //top-level index file.


	/** Create an object that will show Netscape-formatted help files
	@param viewer Html Viewer used to show the help.
	@param alias Alias file or root file.
	 */
	public NSOnlineHelp(HtmlViewer viewer,String alias) {
		this.viewer = viewer;
		hsName = alias;
 	}


	/** Enable help */
	public void enable(JRootPane root, String id) {
		setHelp(root, id);
	}

	public HtmlViewer getViewer() {
		return viewer;
	}


	/**
	 * Always true, because setVisible does nothing here.
	 */
	public boolean isLoaded() {
		return true;
	}

	public void setButtonHelp(AbstractButton button, String id) {
        final String saveValue = id == null ? null : translateID(id);
		button.addKeyListener(new HelpKeyAdapter(this,saveValue));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCurrent(saveValue);
			}
		});
    }

	/**
	 *  Load the current id - does nothing if no viewer is set
	 */
	final void setCurrent(String origID) {
		// A null id is ignored, and current keeps its previous value.
		if (origID == null) {
			return;
		}
		current = origID;
		if (viewer != null) {
			String pageName = null;
			try {
				pageName = FileUtil.appendRelativePath(hsName,origID);
			}
			catch (IOException ioe) {
				// Path errors become unchecked, so key and action listeners can call this without
				// a handler.
				throw new IllegalArgumentException(ioe.getMessage());
			}
			String justForExists = pageName;
			//Exclude section part for "exists" check.
			int iPound = justForExists.indexOf('#');
			if (iPound >= 0) {
				justForExists = justForExists.substring(0,iPound);
			}
			if ((new File(justForExists)).exists()) {
				viewer.show(pageName);
			}
			else {
				String title = HelpConstants.get("unable.to.show.help.file");

				// A missing page is reported to the user, not thrown.
				App.showMessage(title + ' ' + justForExists,0);
			}
		}
	}

	/**
	 * F1 handler for buttons. setButtonHelp also shows the same id when the button is clicked.
	 */
	static class HelpKeyAdapter extends KeyAdapter {
		private final NSOnlineHelp help;
		String theID;

		HelpKeyAdapter(NSOnlineHelp help, String ID) {
			this.help = help;
			theID = ID;
		}

		public void keyPressed(KeyEvent evt) {
			if (evt.getKeyCode() == KeyEvent.VK_F1) {
				help.setCurrent(theID);
			}
		}
	}

	public void setHelp(final JComponent c, final HelpCallback callbackInfo) {
		c.registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setCurrent(callbackInfo.getID());
				}
			},
			KeyStroke.getKeyStroke(KeyEvent.VK_F1,0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
		);
	}

	/**
	 * The ID is translated once, at registration. The callback overload passes getID() through
	 * without translation.
	 */
	public void setHelp(final JComponent c,final String ID) {
		final String fullId = translateID(ID);
		c.registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setCurrent(fullId);
				}
			},
			KeyStroke.getKeyStroke(KeyEvent.VK_F1,0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
		);
	}

	/**  Set the root for the onlinehelp hierarchy.
	@param rootAlias  Filename of top-level file or knowledge source
	*/
	public void setRoot(String rootAlias) {
		hsName = rootAlias;
	}

	/** Set the viewer used by this class.
	@param newViewer Viewer used to view help.
	*/
	public void setViewer(HtmlViewer newViewer) {
		viewer = newViewer;
	}

	public void setVisible(boolean visible) {

	}

	public void show(String ID) {
		setCurrent(translateID(ID));
	}

	public void showURL(String theURL) {
		if (viewer != null) {
			viewer.show(theURL);
		}
	}

	/**
	 * Turn a help ID into a path name. IDs containing a '.' and no '_' are
	 * taken as file names; otherwise '_', '/' and '\' become separators and
	 * ".htm" is appended.
	 */
	static String translateID( String ID ) {
		// "intro.htm" keeps its name with separators normalized, and "tools_options" becomes
		// "tools/options.htm" where the separator is '/'. A leading dot does not count: ".cfg"
		// becomes ".cfg.htm".
		if(ID.indexOf('_')<0 && ID.indexOf('.')>0)
		{
			if(File.separatorChar == '/')
				return ID.replace('\\','/');
			else
				return ID.replace('/','\\');

		}
		else
		{
			StringBuffer sb = new StringBuffer();
			for(int i = 0;i < ID.length(); i++) {
				switch(ID.charAt(i)) {
					case '_':
					case '/':
					case '\\':
						sb.append(File.separator);
					break;
					default:
						sb.append(ID.charAt(i));
					break;
				}
			}
			sb.append(".htm");
			return sb.toString();
		}
	}
}
