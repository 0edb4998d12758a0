/*
 * Builds and shows an undecorated window, with an image over a centred caption, as soon as it is
 * constructed. In line mode the window field stays null, so disposeScreen checks it, and calling
 * disposeScreen again does nothing.
 */
package COM.ellelia.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * The window shown while a program starts; disposeScreen() takes it away. Nothing shows in line
 * mode.
 */
public class SplashScreen
{
	private JWindow window;

	public SplashScreen(String imageName, String text) {
		if (IsLineMode.get()) {
			return;
		}
		window = new JWindow();
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.white);
		panel.setBorder(BorderFactory.createLineBorder(Color.black));
		panel.add(new JLabel(Util.getImageIcon(imageName)), BorderLayout.CENTER);
		JLabel label = new JLabel(text, JLabel.CENTER);
		label.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		panel.add(label, BorderLayout.SOUTH);
		window.getContentPane().add(panel);
		// The window must be packed before it is placed, since the centring below uses its packed
		// width and height.
		window.pack();
		Dimension screen = window.getToolkit().getScreenSize();
		// A 1920x1080 screen and a 400x300 window give the location (760, 390).
		window.setLocation((screen.width - window.getWidth()) / 2, (screen.height - window.getHeight()) / 2);
		window.setVisible(true);
	}

	public static SplashScreen showJContractSplashScreen() {
		return new SplashScreen("jcontract/about_splash_screen.gif", "Jcontract: starting...");
	}

	public void disposeScreen() {
		if (window != null) {
			window.dispose();
			window = null;
		}
	}
}
