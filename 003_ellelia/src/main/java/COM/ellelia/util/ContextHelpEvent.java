package COM.ellelia.util;

import java.util.EventObject;

/**
 * Event sent to ComponentForHelpListeners on their entering/exiting
 *	ComponentsForHelpIF.
 */
public class ContextHelpEvent extends EventObject { 
	private boolean activated;

	/**
	 * Package-private, so only this package creates these events; activated is true when the
	 * cursor enters.
	 */
	ContextHelpEvent(Object obj, boolean activated) {
		super(obj);
		this.activated = activated;
	}
	
	/**
	 * @return <CODE>true</CODE> if the source is activated (cursor is entering).
	 */
	public final boolean isActivated() {
		return activated;
	}
}
