package COM.ellelia.util;

import COM.ellelia.util.tree.TreeObject;

import java.awt.Component;
import java.util.Observable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Static class for managing the current Look & Feel.
 * Updated to work for Swing Look & Feels.
 * Subject class for an update() message to observers.
 * @see COM.ellelia.util.tree.TreeObject
 */
public 
class CurrentLookAndFeel extends Observable {
	public static final int UNKNOWN = 0;
	public static final int METAL	= 1;
	public static final int WINDOWS = 2;
	public static final int MOTIF	= 3;

	public static final String METAL_NAME = 
		"javax.swing.plaf.metal.MetalLookAndFeel";
	public static final String WINDOWS_NAME = 
		"com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	public static final String MOTIF_NAME = 
		"com.sun.java.swing.plaf.motif.MotifLookAndFeel";

	/**
	* Current Look & Feel name.
	*/
	private static String _name; 
	private static int currentLAF;

	private static CurrentLookAndFeel instance;
	
	/**
	* Static initializer sets the initial Look & Feel.
	*/
	static {
		// Runs once when the class loads, so a look and feel is applied before any caller can
		// query it; Windows uses the platform's own.
		if (Util.archIsWindows()) {
			setName(UIManager.getSystemLookAndFeelClassName());
		 } else {
			 setName(METAL_NAME);  // DEFAULT
		 }
	}

	/**
	* Return reference to CurrentLookAndFeel singleton.
	*/
	static 
	CurrentLookAndFeel getInstance() {
		// Created on first use; the static initializer already reaches this through setName.
		if (instance == null) {
			instance = new CurrentLookAndFeel();
		}
		return instance;
	}

	public static 
	void setName(String laf) {
		getInstance().applyName(laf);
	}

	private 
	void applyName(String laf) {
		verbose("setName0: " + laf);
		// laf must not be null. Setting the current name again returns early, so nothing is
		// reloaded and observers are not notified.
		if (laf.equals(_name)) {
			return;					// Same as no-op
		}
		if (!loadLookAndFeel(laf)) {
			return;
		}
		_name = laf;
		/**
		 * Set up currentLAF
		 */
		if (_name.equals(METAL_NAME)) {
			currentLAF = METAL;
		} else if (_name.equals(WINDOWS_NAME)) {
			currentLAF = WINDOWS;
		} else if (_name.equals(MOTIF_NAME)) {
			currentLAF = MOTIF;
		} else {
			// Any other class name maps to UNKNOWN, so every currentIs* query returns false.
			Util.NYI();
			currentLAF = UNKNOWN;
		}
		// _name and currentLAF are updated only after loading succeeds; if loading fails,
		// only an error dialog is shown.
		/**
		* Tell all views that the Look & Feel has changed.
		*/
		TreeObject.currentLookAndFeelChanged();
		// Observable ignores notifyObservers unless setChanged was called first.
		setChanged();
		notifyObservers();
	}

	/**
	* Returns the name of the current Look & Feel.
	*/
	public static 
	String getName() {
		return _name;
	}

	/**
	* Updates the UI of the given component tree, showing a wait cursor
	* on the frame meanwhile.
	*/
	static
	void updateUI(JFrame frame, Component component, String lookandfeel) {
		if (frame != null) {
			Util.setCursor(frame, PSCursor.WAIT_CURSOR);
		}
		// finally restores the default cursor even if the tree update throws.
		try {
			SwingUtilities.updateComponentTreeUI(component);
		} finally {
			if (frame != null) {
				Util.setCursor(frame, PSCursor.DEFAULT_CURSOR);
			}
		}
	}
	
	/**
	 * @param laf Name of the look-and-feel to load. If loading fails, an
	 *  error dialog is shown.
	 * @return <CODE>true</CODE> if <CODE>laf</CODE> was successfully loaded,
	 *	<CODE>false</CODE> otherwise.
	 */
	private static
	boolean loadLookAndFeel( String laf ) {
		try {
			UIManager.setLookAndFeel(laf);
			return true;
		} catch (UnsupportedLookAndFeelException e) {
			new ErrorMsgDialog(new JFrame(), "Unsupported LookAndFeel: " + laf);
		} catch (Exception e) {
			new ErrorMsgDialog(new JFrame(), "Could not load LookAndFeel: " + laf);
		}
		return false;
	}

	/**
	* Queries on the current Look & Feel.
	*/
	public static boolean currentIsMetal() {
		return currentLAF == CurrentLookAndFeel.METAL;
	}
	public static boolean currentIsMotif() {
		return currentLAF == CurrentLookAndFeel.MOTIF;
	}
	public static
	boolean currentIsWindows() {
		return currentLAF == CurrentLookAndFeel.WINDOWS;
	}

	public static
	int getCurrentLAF() {
		return currentLAF;
	}

	private static 
	void verbose(String msg) {
		Util.verbose("CurrentLookAndFeel", msg);
	}
}
