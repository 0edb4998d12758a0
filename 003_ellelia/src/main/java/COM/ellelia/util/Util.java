package COM.ellelia.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * GUI helpers shared by the monitor, the preferences window and the editor dialogs.
 */
public class Util
{
	/**
	 * Loads an image from the class path (e.g. "jcontract/reset.gif"). A missing image gives a
	 * blank 16x16 placeholder.
	 */
	public static ImageIcon getImageIcon(String name) {
		URL url = Util.class.getClassLoader().getResource(name);
		if (url == null) {
			verbose("Util", "image not found: " + name);
			return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		}
		return new ImageIcon(url);
	}

	/**
	 * Adds comp to cont at grid cell (x,y) spanning w x h cells; gbc's other settings are kept.
	 */
	public static void add(Component comp, Container cont, GridBagLayout gbl, GridBagConstraints gbc,
						   int x, int y, int w, int h) {
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbl.setConstraints(comp, gbc);
		cont.add(comp);
	}

	public static void setInsets(Insets insets, int top, int left, int bottom, int right) {
		insets.top = top;
		insets.left = left;
		insets.bottom = bottom;
		insets.right = right;
	}

	public static void setCursor(Component comp, Cursor cursor) {
		if (comp != null && comp.getCursor() != cursor) {
			comp.setCursor(cursor);
		}
	}

	public static void verbose(String tag, String msg) {
		Verbose.println(tag, msg);
	}

	public static void NYI() {
		NYI(null);
	}

	/**
	 * Reports a case that is not handled; only development builds print it.
	 */
	public static void NYI(String msg) {
		if (isDevelopment()) {
			System.err.println("NYI" + (msg == null ? "" : ": " + msg));
		}
	}

	public static boolean isDevelopment() {
		return UNative.isDevelopment();
	}

	public static boolean archIsWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	public static boolean archIsUnix() {
		return !archIsWindows();
	}

	public static void stackTrace() {
		new Throwable().printStackTrace();
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Asks a yes/no question; true on Yes. In line mode the answer is yes.
	 */
	public static boolean confirm(Component parent, String question) {
		if (IsLineMode.get()) {
			return true;
		}
		return JOptionPane.showConfirmDialog(parent, question, "Confirm",
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}
}
