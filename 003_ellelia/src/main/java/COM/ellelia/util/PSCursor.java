package COM.ellelia.util;

import java.awt.Cursor;

/**
 * The cursors the trees and frames use. The special "right mouse click" cursor, shown over nodes
 * that have a popup menu, is the hand cursor.
 */
public class PSCursor
{
	public static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	public static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	public static final Cursor RIGHT_MOUSE_CLICK_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
}
