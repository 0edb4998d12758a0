package COM.ellelia.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Reads the output of a running javac: stdout is copied as is, the messages on stderr are parsed
 * (JDK 1.x to 17 form: "F.java:12: error: text", then the source line and a caret line), passed
 * through a filter and printed.
 */
public class JavacOutputParser
{
	private Process process;

	public JavacOutputParser(Process process) {
		this.process = process;
	}

	public void processMessages(final PrintStream ps, JavacEM_filter filter) {
		Thread out = new Thread("javac stdout") {
			public void run() {
				copy(process.getInputStream(), ps);
			}
		};
		out.start();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			JavacEM_error current = null;
			String line;
			while ((line = r.readLine()) != null) {
				JavacEM_error e = JavacEM_error.parse(line);
				if (e != null) {
					show(current, ps, filter);
					current = e;
				}
				else if (current != null && (line.startsWith(" ") || line.startsWith("\t")
											 || current.getDetails().size() < 2))
					current.addDetail(line);
				else {
					show(current, ps, filter);
					current = null;
					ps.println(line);
				}
			}
			show(current, ps, filter);
		}
		catch (IOException e) {
			ps.println("error reading the compiler output: " + e);
		}
		try { out.join(); }
		catch (InterruptedException e) { }
		ps.flush();
	}

	private static void show(JavacEM_error e, PrintStream ps, JavacEM_filter filter) {
		if (e == null)
			return;
		if (filter != null)
			e = filter.filter(e);
		if (e != null)
			e.print(ps);
	}

	private static void copy(InputStream in, PrintStream ps) {
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = r.readLine()) != null)
				ps.println(line);
		}
		catch (IOException e) { }
	}

	/** Waits for the compiler to end and gives its exit code. */
	public int getExitValue() {
		try { return process.waitFor(); }
		catch (InterruptedException e) { return 1; }
	}
}
