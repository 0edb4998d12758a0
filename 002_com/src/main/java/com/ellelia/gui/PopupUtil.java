/*
 * Shows popup menus so that they fit on the screen. show moves a popup up when its bottom would go
 * past the screen edge. If it is taller than the screen minus five items, items past that height
 * go into a chain of "More..." submenus, each placed at index 0 of the one before. On request,
 * show also splits tall submenus through checkSubMenuHeights and makeSubMenus and shortens wide
 * texts through setSubMenuText and shortenString. Finally it shifts the popup left by its overflow
 * past the right edge. Heights assume every item is as tall as the first component.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

public class PopupUtil {

	// Splits a submenu into "More..." submenus when it is too tall to fit.
	public static void checkSubMenuHeights(JMenu subMenu,
			int screenHeight, int curHeight, int itemHeight){
		// oh is the submenu's estimated height and maxHeight the room below curHeight plus one
		// item; when the room below is at least curHeight, the submenu is split to fit below,
		// otherwise it is split to fit below or, failing that, above.
		int oh = subMenu.getItemCount() * itemHeight;
		int maxHeight = screenHeight - curHeight + itemHeight;
		// Example: screen 800, curHeight 300, item 20 gives maxHeight 520; a 30-item submenu (600)
		// exceeds 480 and is split with limit 480.
		if(maxHeight >= curHeight){
			if(oh > maxHeight - 2 * itemHeight ){
				makeSubMenus(subMenu, maxHeight - 2 * itemHeight, itemHeight);
			}
		}else if(oh>maxHeight- 2 * itemHeight && oh <= maxHeight &&
				oh < curHeight - 2 * itemHeight &&
				maxHeight > 5 * itemHeight){
			makeSubMenus(subMenu, maxHeight - 2 * itemHeight, itemHeight);
		}else if(oh > curHeight - 2 * itemHeight){
			makeSubMenus(subMenu, curHeight - 2 * itemHeight, itemHeight);
		}
	}

	public static int getMaxPreferredWidth(JMenu menu){
		int max = menu.getPreferredSize().width;
		int maxSub = 0;
		int menuItemCount = menu.getItemCount();
		for(int i=0; i<menuItemCount; i++){
			Component nextComp = menu.getMenuComponent(i);
			int menuWidth = nextComp.getPreferredSize().width;
			if(menuWidth>max){
				max = menuWidth;
			}
			if(nextComp instanceof JMenu){
				int submenuMax = getMaxPreferredWidth((JMenu)nextComp);
				if(submenuMax>maxSub){
					maxSub = submenuMax;
				}
			}
		}
		// Adds the widest nested submenu to this level's widest entry; a 150-wide menu with a
		// submenu whose own result is 120 gives 270.
		return max+maxSub;
	}
	
	public static int getMaxPreferredWidth(JPopupMenu pop){
		int max = pop.getPreferredSize().width;
		int maxSub = 0;
		int compCount = pop.getComponentCount();
		for(int i=0; i<compCount; i++){
			Component comp = pop.getComponentAtIndex(i);
			if(comp instanceof JMenu){
				int curMax = getMaxPreferredWidth((JMenu)comp);
				if(curMax> maxSub){
					maxSub = curMax;
				}
			}
		}
		// Plain items are covered by the popup's preferred width; only submenu chains add width.
		return max + maxSub;
	}

	public static void makeSubMenus(JMenu parentMenu, int screenHeight,
			int menuItemHeight){
		int menuItemCount = parentMenu.getItemCount();
		int accHeight = 0;
		JMenu subMenu = null;
		JMenu topSubMenu = null;
		for(int i=0; i<menuItemCount; i++){
			Component nextComp = parentMenu.getMenuComponent(i);
			// With limit 480 and item height 20 this first fires at index 23, so 23 items stay and
			// each later "More..." holds 23 moved items.
			if(accHeight +menuItemHeight>screenHeight - menuItemHeight){
				accHeight = 0;
				String moreDots = "...";
				JMenu nextSubMenu = new JMenu( GuiConstants.get("more") + "...");
				nextSubMenu.enableInputMethods(false);
				if(subMenu == null){
					topSubMenu = nextSubMenu;
				}else{
					subMenu.insert(nextSubMenu, 0);
				}
				subMenu = nextSubMenu;
			}
			accHeight += menuItemHeight;
			if(subMenu != null){
				//need to move this item to the submenu
				parentMenu.remove(i);
				subMenu.add(nextComp);
				// After removal the next item shifts to index i, so the index and count step back
				// to visit it.
				i--;
				menuItemCount--;
			}
		}
		if(topSubMenu != null){
			parentMenu.insert(topSubMenu,0); 
		}
	}
		
	public static void setSubMenuText(JPopupMenu pop, int screenWidth, int x, int dx){
		int popPrefWidth = pop.getPreferredSize().width;
		// subMenuItemLength is the room right of the popup and maxStringLength the room left of it
		// (or beside it when it overflows), each with a 40-pixel margin.
		int subMenuItemLength = screenWidth - x - dx - popPrefWidth - 40;
		int maxStringLength = 0;
		if( x + dx < screenWidth - popPrefWidth){
			maxStringLength = x + dx - 40;
		}else{
			maxStringLength = screenWidth - popPrefWidth - 40;
		}
		FontMetrics metrics = pop.getFontMetrics(pop.getFont());
		int menuItemCount = pop.getComponentCount();
		for(int j=0; j<menuItemCount; j++){
			//shorten submenu items that are too long
			Component nextComp = pop.getComponentAtIndex(j);
			if(nextComp instanceof JMenuItem){
				if(nextComp instanceof JMenu){
					int smiCount = ((JMenu) nextComp).getItemCount();
					for(int m = 0; m<smiCount; m++){
						Component nsmComp = ((JMenu)nextComp).getMenuComponent(m);
						if(nsmComp instanceof JMenuItem){
							String text = ((JMenuItem)nsmComp).getText();
							int length = metrics.stringWidth(text);
							// Example: screen 1000, x 100, dx 0, popup 200 gives right room 660
							// and left room 60; a 700-wide item is shortened to 660, the larger
							// room.
							if(length>subMenuItemLength && length >= maxStringLength){
								if(subMenuItemLength >= maxStringLength){
									String tmp = shortenString((JMenuItem)nsmComp, text,subMenuItemLength);
									((JMenuItem)nsmComp).setText(tmp);
								}else{
									String tmp = shortenString((JMenuItem)nsmComp, text,maxStringLength);
									((JMenuItem)nsmComp).setText(tmp);
								}
							}
						}
					}
				}
				// Top-level items are shortened only when the popup is at least as wide as the
				// screen.
				if(popPrefWidth >= screenWidth){
					String text = ((JMenuItem)nextComp).getText();
					//shorten text if needed...
					if(subMenuItemLength >= maxStringLength){
						String tmp = shortenString((JMenuItem)nextComp, text,subMenuItemLength);
						((JMenuItem)nextComp).setText(tmp);
					}else{
						String tmp = shortenString((JMenuItem)nextComp, text,maxStringLength);
						((JMenuItem)nextComp).setText(tmp);
					}			
				}
			}
		}
	}
	
	
	private static String shortenString(JMenuItem mItem, String text, int maxLength){
		FontMetrics fm = mItem.getFontMetrics(mItem.getFont());
		int strLength = fm.stringWidth(text);
		if(strLength < maxLength){
			return text;
		}
		String retStr = text;
		// Drops trailing characters until the text fits, then replaces the last three kept
		// characters with "..."; kept "abcde" gives "ab...". A width exactly equal to maxLength
		// skips the loop, so the full text still loses its last three characters.
		while(strLength>maxLength && retStr.length()>0){
			retStr = retStr.substring(0,retStr.length()-1);
			strLength = fm.stringWidth(retStr);
		}
		String dots = "...";
		dots = text.substring(0,Math.max(0,retStr.length()-3)).concat(dots);
		return dots;
	}
	
	/**
	 * Shows the popup menu at the given offset from the component, moving it
	 * and splitting it into "More..." submenus so that it fits onto the
	 * screen.
	 * 
	 * @param pop the popup menu to show
	 * @param comp the component the offsets are relative to, may be null
	 * @param dx horizontal offset from the component
	 * @param dy vertical offset from the component
	 */
	public static void show(JPopupMenu pop, Component comp, int dx,
			int dy){
		show(pop, comp, dx, dy, false, false);
	}
	
	/**
	 * @param setSubMenuText whether to shorten menu item texts that are too wide
	 * @param checkSubMenus whether to also split submenus that are too tall
	 */
	public static void show(JPopupMenu pop, Component comp, int dx,
			int dy, boolean setSubMenuText, boolean checkSubMenus) {
		// An empty popup is not shown, and the index-0 height lookup below needs an item.
		if (pop.getComponentCount() == 0) {
			return;
		}
		int x = 0, y = 0;
		if (comp != null) {
			Point p = comp.getLocationOnScreen();
			x = p.x;
			y = p.y;
		}
		Dimension screensize = pop.getToolkit().getScreenSize();
		Dimension prefSize = pop.getPreferredSize();
		// Example: screen 800, y 600, dy 10, height 300 gives diff_h -110, so dy becomes -100 and
		// the popup ends at the screen bottom.
		int diff_h = screensize.height - (y + dy + prefSize.height);
		if (diff_h < 0) {
			dy += diff_h;
		}
		Border border = pop.getBorder();
		int offset = 0;
		if (border != null) {
			// Each nested "More..." submenu starts its running height at its depth times this top
			// inset.
			offset = border.getBorderInsets(pop).top;
		}
		int itemHeight = pop.getComponentAtIndex(0).getPreferredSize().height;
		int effective_h = screensize.height - 5 * itemHeight;
		
		if (prefSize.height > effective_h) {
			// the popup is too tall: move overflowing items into "More..." submenus
			int popItemCount = pop.getComponentCount();
			int accHeight = 0;
			int numSubMenus = 0;
			JMenu subMenu = null;
			JMenu topSubMenu = null;
			for (int i = 0; i < popItemCount; i++) {
				Component nextComp = pop.getComponentAtIndex(i);
				nextComp.enableInputMethods(false);
				// Separators count their own height; other items count the first item's height.
				if (accHeight + itemHeight > effective_h) {
					String moreDots = "...";
					JMenu nextSubMenu = new JMenu( GuiConstants.get("more") + moreDots );
					nextSubMenu.enableInputMethods(false);
					if (subMenu == null) {
						topSubMenu = nextSubMenu;
					} else {
						subMenu.insert(nextSubMenu, 0);
					}
					subMenu = nextSubMenu;
					numSubMenus++;
					accHeight = numSubMenus * offset;
				}
				if (nextComp instanceof JPopupMenu.Separator) {
					Dimension d1 = ((JPopupMenu.Separator) nextComp)
							.getPreferredSize();
					accHeight += d1.height;
				} else {
					accHeight += itemHeight;
				}
				if (subMenu != null) {
					// need to move this item to the submenu
					pop.remove(i);
					subMenu.add(nextComp);
					i--;
					popItemCount--;
				}
				if (checkSubMenus) {
					// curHeight is estimated as three items below the running height.
					if (nextComp instanceof JMenu) {
						// make sure submenu fits here:
						checkSubMenuHeights( (JMenu) nextComp, screensize.height,
								accHeight + 3 * itemHeight, itemHeight);
					}
				}
			}
			if (topSubMenu != null) {
				pop.insert(topSubMenu, 0);
			}
			// After splitting, the popup's top is placed two items below the screen top.
			dy = -y + (2 * itemHeight);
		}
		// keep the popup from running off the screen horizontally
		int dx_change;
		// With shortening, the width used is the popup's preferred width from before shortening
		// and splitting; otherwise it is the cascading width from getMaxPreferredWidth with a
		// further 20-pixel margin.
		if (setSubMenuText) {
			setSubMenuText(pop, screensize.width, x, dx);
			dx_change = screensize.width - (x + dx + prefSize.width);
		} else {
			dx_change = screensize.width - (x + dx + getMaxPreferredWidth(pop)) - 20;
		}
		if (dx_change < 0) {
			dx += dx_change;
		}

		pop.show(comp, dx, dy);
	}
}
