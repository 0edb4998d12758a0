/*
 * A demonstration plug-in that prints greetings through its lifecycle and adds a Sample menu to
 * the console. startUp lets the base class run, logs whether this is the first start and resets
 * menu. connect then builds the menu and inserts it into the console. shutDown removes that menu
 * from the console's menu bar, revalidates and repaints, then hands off to the base class.
 */
package com.ellelia.plugin.sample;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.plugin.PlugIn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A sample plug-in that logs messages and adds a simple menu.
 *
 */
public class SamplePlugIn extends PlugIn {

	JMenu menu;

	public void connect(Console console) {
		menu = new JMenu("Sample");
		JMenuItem menuItem = new JMenuItem("Moof!");
		menuItem.addActionListener(new ActionListener() {
			// Choosing the item puts a button showing this plug-in's icon into the console's
			// panel.
			public void actionPerformed(ActionEvent e) {
				moof();
			}
		});
		menu.add(menuItem);
		console.insertMenu(menu, true);
	}

	public Icon getIcon() {
		ImageIcon icon;
		try {
			URL url = new URL("http://plugin-images.example/clarus.gif");
			icon = new ImageIcon(url);
		} catch (MalformedURLException e) {
			icon = null;
		}
		return icon;
	}

	public String getPrettyName() {
		return "Sample PlugIn";
	}

	public int getVersion() {
		return 1;
	}

	public void moof() {
		Icon icon = getIcon();
		JButton button = new JButton(icon);
		getApp().getConsole().setPanelContents(button);
	}

	public void shutDown(boolean normal) {
		if (normal) {
			System.out.println(getName() + ": Good-bye, world!");
		} else {
			System.out.println(getName() + ": See you next time!");
		}

		Console console = app.getConsole();
		console.getJMenuBar().remove(menu);
		console.validate();
		console.repaint();

		// The base class shutdown runs last, after the menu is gone from the bar.
		super.shutDown(normal);
	}

	public void startUp(App app, boolean firstTime) {
		super.startUp(app, firstTime);
		if (firstTime) {
			System.out.println(getName() + ": Hello, world.");
		} else {
			System.out.println(getName() + ": Hello again!");
		}
		menu = null;
	}

}
