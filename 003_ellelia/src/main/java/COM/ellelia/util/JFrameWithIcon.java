package COM.ellelia.util;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * A frame with an icon whose bounds are kept under a key in the default options, so it opens
 * where it was last closed.
 */
public class JFrameWithIcon extends JFrame
{
	private static Frame dummyFrame;

	private String persistKey;
	private Rectangle persistedBounds;

	public JFrameWithIcon(String title, ImageIcon icon, String key) {
		super(title);
		if (icon != null) {
			setIconImage(icon.getImage());
		}
		persistKey = key;
		persistedBounds = parseBounds(key == null ? null : Options.getDefault().getOption(key));
		if (persistedBounds != null) {
			setBounds(persistedBounds);
		}
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { persistBounds(); }
			public void windowClosed(WindowEvent e) { persistBounds(); }
		});
	}

	/**
	 * The bounds saved for this frame's key, or null if none were.
	 */
	public Rectangle getPersistedBounds() {
		return persistedBounds;
	}

	public void setPersistBoundsKey(String key) {
		persistKey = key;
	}

	private void persistBounds() {
		if (persistKey != null && getWidth() > 0) {
			Options.getDefault().setOption(persistKey, formatBounds(getBounds()));
		}
	}

	public void bringToFront() {
		setVisible(true);
		setState(Frame.NORMAL);
		toFront();
	}

	/**
	 * An invisible frame to own windows that have no frame of their own.
	 */
	public static synchronized Frame getDummyFrame() {
		if (dummyFrame == null) {
			dummyFrame = new Frame();
		}
		return dummyFrame;
	}

	/** "x,y,width,height" */
	public static String formatBounds(Rectangle r) {
		return r.x + "," + r.y + "," + r.width + "," + r.height;
	}

	/** Reads "x,y,width,height"; null when absent or malformed. */
	public static Rectangle parseBounds(String s) {
		if (s == null) {
			return null;
		}
		String[] p = s.trim().split("\\s*,\\s*");
		if (p.length != 4) {
			return null;
		}
		try {
			return new Rectangle(Integer.parseInt(p[0]), Integer.parseInt(p[1]),
								 Integer.parseInt(p[2]), Integer.parseInt(p[3]));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
