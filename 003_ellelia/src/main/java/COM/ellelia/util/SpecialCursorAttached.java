package COM.ellelia.util;

import java.awt.Cursor;

/**
 * A component that shows a special cursor over some of its parts.
 */
public interface SpecialCursorAttached
{
	Cursor getSpecialCursor();

	Cursor getDefaultCursor();
}
