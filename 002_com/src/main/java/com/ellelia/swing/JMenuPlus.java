/*
 * Keeps a menu's popup on screen by working out where it opens relative to the menu.
 * getPopupMenuOrigin flips the popup left or up when it would pass the right or bottom screen
 * edge, and setPopupMenuVisible shows the popup at that offset.
 */
package com.ellelia.swing;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class JMenuPlus extends JMenu
{
	public JMenuPlus(String s)
	{
		super(s);
	}
		
	/*
	 * Solve the problem of popup menu overlap the toplevl menu.
	 * The maximum value of popup menu coordinate is fully calculed
	 */
	
	protected Point getPopupMenuOrigin()
	{
		int x=0, y=0;
		
		JPopupMenu popupMenu		  = getPopupMenu();
		Dimension screenSize 		  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension popupMenuSize 	  = getSize();
		Dimension subPopupMenuSize = popupMenu.getSize();
		// A popup that has not been laid out yet has width 0, so its preferred size is used
		// instead.
		if(subPopupMenuSize.width==0)
			subPopupMenuSize = popupMenu.getPreferredSize();
		   			 
		Point pp=getLocationOnScreen();
			 	
		// A submenu inside another popup opens beside its item, while a top-level menu opens below
		// it.
		if(getParent() instanceof JPopupMenu)
		{
			// For example, at x=900 with width 100, a 200-wide popup and a 1024 screen, 1200 is
			// not less than 1024, so x=-200 and the popup opens to the left.
			if ( pp.x + popupMenuSize.width + subPopupMenuSize.width < screenSize.width)
				x = popupMenuSize.width;
			else
				x = -subPopupMenuSize.width; 
				
			if(pp.y+subPopupMenuSize.height < screenSize.height)
				y = 0;
			else
				y = popupMenuSize.height - subPopupMenuSize.height;
		}
		else
		{
			if ( pp.x + subPopupMenuSize.width < screenSize.width)
				x = 0;
			else
				x = popupMenuSize.width - subPopupMenuSize.width; 
				
			if(pp.y+popupMenuSize.height+subPopupMenuSize.height < screenSize.height)
				y = popupMenuSize.height;
			else
				y = -subPopupMenuSize.height;   	   
		}
	   		  
		return new Point(x,y);
	} 	  
	
	/* 
	 * Overwrite the setPopupMenuVisible() in order to call the getPpopupMenuOrigin() instead of 
	 * super.getPopupMenuOrigin()
	 */	
	
	public void setPopupMenuVisible(boolean b)
	{
		// Nothing happens unless the requested visibility differs from the current one.
		if (b != isPopupMenuVisible()) 
		{
			if (b && isShowing()) 
			{
				Point popupMenuOrigin = getPopupMenuOrigin();
	               	 getPopupMenu().show(this, popupMenuOrigin.x, popupMenuOrigin.y);
			} 
			else 
				getPopupMenu().setVisible(false);
        }
	}
}
