package COM.ellelia.util;

import java.util.Date;

public class UDate
{
	/** The current date and time, as text. */
	public static String now() {
		return new Date().toString();
	}
}
