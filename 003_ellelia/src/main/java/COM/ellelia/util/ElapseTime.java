package COM.ellelia.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label showing the time elapsed while working, e.g. "0:01:05" with 3 fields (hours, minutes,
 * seconds), "01:05" with 2. setWorking(true) starts from zero; setWorking(false) stops and keeps
 * the last time.
 */
public class ElapseTime extends JLabel implements ActionListener
{
	private int fields;
	private long start;
	private Timer timer;

	public ElapseTime(int fields) {
		this.fields = fields;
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
		String sec = two(s % 60);
		if (fields <= 1) {
			return Long.toString(s);
		}
		if (fields == 2) {
			return two(s / 60) + ":" + sec;
		}
		return (s / 3600) + ":" + two((s / 60) % 60) + ":" + sec;
	}

	private static String two(long n) {
		return n < 10 ? "0" + n : Long.toString(n);
	}
}
