package COM.ellelia.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label showing the time elapsed while working, e.g. "0:01:05" (hours, minutes, seconds; the
 * 3 fields the monitor asks for). setWorking(true) starts from zero; setWorking(false) stops and
 * keeps the last time.
 */
public class ElapseTime extends JLabel implements ActionListener
{
	private long start;
	private Timer timer;

	public ElapseTime(int fields) {
		timer = new Timer(1000, this);
		setHorizontalAlignment(CENTER);
		setText(format(0));
	}

	public void setWorking(boolean working) {
		if (working) {
			start = System.currentTimeMillis();
			setText(format(0));
			timer.start();
		} else if (timer.isRunning()) {
			timer.stop();
			setText(format(System.currentTimeMillis() - start));
		}
	}

	public void actionPerformed(ActionEvent e) {
		setText(format(System.currentTimeMillis() - start));
	}

	String format(long millis) {
		long s = millis / 1000;
		return (s / 3600) + ":" + two((s / 60) % 60) + ":" + two(s % 60);
	}

	private static String two(long n) {
		return n < 10 ? "0" + n : Long.toString(n);
	}
}
