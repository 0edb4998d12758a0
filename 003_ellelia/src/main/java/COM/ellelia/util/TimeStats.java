package COM.ellelia.util;

/**
 * Adds up the time spent between start() and end() calls.
 */
public class TimeStats
{
	private String name;
	private int width;
	private long total;
	private long startedAt = -1;

	public TimeStats(String name) {
		this(name, 0);
	}

	public TimeStats(String name, int width) {
		this.name = name;
		this.width = width;
	}

	public void start() {
		startedAt = System.currentTimeMillis();
	}

	public void end() {
		if (startedAt != -1)
			total += System.currentTimeMillis() - startedAt;
		startedAt = -1;
	}

	/** The name padded to the width, then the time. */
	public String getMessage() {
		StringBuffer sb = new StringBuffer(name);
		while (sb.length() < width)
			sb.append(' ');
		return sb.toString() + getPlainMessage();
	}

	/** The time alone, as ": 1.234 s". */
	public String getPlainMessage() {
		return ": " + (total / 1000) + "." + (1000 + total % 1000 + "").substring(1) + " s";
	}
}
