package COM.ellelia.util;

/**
 * A named thread, with a sleep that throws nothing.
 */
public class UThread extends Thread
{
	public UThread(String name) {
		super(name);
	}

	public static void sleep(int millis) {
		try { Thread.sleep(millis); }
		catch (InterruptedException e) { }
	}
}
