package COM.ellelia.util.tree;

import COM.ellelia.util.FrameInfo;
import COM.ellelia.util.SourceViewer;

/**
 * A node showing an exception; its children are the frames of its stack trace, each able to show
 * its source.
 */
public class URuntimeExceptionN extends TreeObjectBranch
{
	private Throwable exception;
	private FrameInfoN[] frames;
	private String explicitErrorMessage;

	public URuntimeExceptionN(Throwable exception, SourceViewer sourceViewer) {
		this.exception = exception;
		StackTraceElement[] trace = exception.getStackTrace();
		frames = new FrameInfoN[trace == null ? 0 : trace.length];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new FrameInfoN(new FrameInfo(trace[i]), sourceViewer);
		}
	}

	/**
	 * A message shown instead of the exception's own text, when not empty.
	 */
	public void setExplicitErrorMessage(String message) {
		explicitErrorMessage = message;
	}

	public int getChildCount() {
		return frames.length;
	}

	public TreeObject getChildAt(int index) {
		return frames[index];
	}

	public String toString() {
		if (explicitErrorMessage != null && explicitErrorMessage.length() > 0) {
			return explicitErrorMessage;
		}
		return exception.toString();
	}
}
