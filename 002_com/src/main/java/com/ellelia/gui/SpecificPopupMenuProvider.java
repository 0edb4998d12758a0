package com.ellelia.gui;

import javax.swing.JPopupMenu;

/**
 * Supplies popup menu items specific to the implementing component.
 */
public interface SpecificPopupMenuProvider
{
	/* The pop is passed a JPopupMenu so that you can just add 
	   stuff and return it. */
	JPopupMenu createSpecificPopupMenu(JPopupMenu pop);	
}
