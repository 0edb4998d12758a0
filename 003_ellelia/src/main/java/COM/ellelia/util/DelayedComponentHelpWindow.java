package COM.ellelia.util;

import java.awt.Point;

/**
 * A ComponentHelpWindow that only shows up after a short (.5 sec.) delay.
 * Must be called with componentEntered() and componentExited()
 */
public class DelayedComponentHelpWindow extends ComponentHelpWindow 
	implements Runnable {
	
	private volatile Thread thread;
	
	public DelayedComponentHelpWindow(
		ComponentForHelpIF comp, String[] text, String topic) {			
		super(JFrameWithIcon.getDummyFrame(), comp, text, topic);
	}
	
	public void componentEntered() {
		// At most one pending show thread per window; repeated enters are ignored until exit.
		if (thread != null) return;			
		
		thread = new Thread(this, "DelayedCompHelpThread");
		thread.start();
	}
	
	public void componentExited() {
		super.hideWindow();
		if (thread == null) return;
		
		// Interrupts the thread while it may still be sleeping, so a quick exit shows no window.
		Thread sleeping = thread;
		thread = null;	
		sleeping.interrupt();
	}
	
	public void run() {
		// no delay if help is already showing for this component
		if (!ContextHelp.isHelpShowing(_comp.getComponent())) {
			// Half-second delay before the window appears.
			Util.sleep(500);
		}
		if (thread != Thread.currentThread()) return;
		try {
			super.showWindow();
		} catch (IllegalMonitorStateException ex) {
			if (Util.isDevelopment()) {
				ex.printStackTrace();	
			}
		}
	}
	
	Point desiredLocation() {
		return _comp.desiredLocation();
	}

	Point desiredLocationAbove() {
		return _comp.desiredLocationAbove();
	}
}
