/*
 * Holds a hot key as a key code plus modifier mask, starting as Ctrl+T; setKey always replaces
 * both together.
 */
package com.ellelia.gui;

import java.awt.event.KeyEvent;

/**
 *  Hot key for another application.
 */
public class HotKey {

/** True if this key is enabled. */
protected boolean keyEnabled = false;
	
/** The key code. */
protected int keyCode = KeyEvent.VK_T;

/** The modifiers. */
protected int keyModifiers = KeyEvent.CTRL_MASK;


	public int getKeyCode() {
		return keyCode;
	}

	
	public int getKeyModifiers() {
		return keyModifiers;
	}


	public void setKey(int keyCode, int modifiers) {
		this.keyCode = keyCode;
		this.keyModifiers = modifiers;
	}
	
}
