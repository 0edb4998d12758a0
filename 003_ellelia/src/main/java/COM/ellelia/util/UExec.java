package COM.ellelia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts processes and pumps their output.
 */
public class UExec
{
	public static Process execGetProcess(String[] args) throws IOException {
		return Runtime.getRuntime().exec(args);
	}

	/** Copies the process's stdout and stderr to ours, on two daemon threads. */
	public static void showProcessOutput(Process p) {
		pump(p.getInputStream(), System.out);
		pump(p.getErrorStream(), System.err);
	}

	private static void pump(final InputStream in, final OutputStream out) {
		Thread t = new Thread("UExec output") {
			public void run() {
				byte[] buf = new byte[4096];
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						out.flush();
					}
				}
				catch (IOException e) { }
			}
		};
		t.setDaemon(true);
		t.start();
	}
}
