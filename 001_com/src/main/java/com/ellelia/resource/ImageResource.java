/*
 * Resolves an image key to an icon at lookup time rather than from a stored table, which is why
 * getKeys enumerates nothing. Each lookup builds a fresh ImageIcon from the first source that has
 * the image. The static enabled switch turns off every lookup, and provideDefault decides whether
 * a missing image falls back to a placeholder.
 */
package com.ellelia.resource;

import com.ellelia.app.App;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * An application-specific ResourceBundle for images.
 * Each image is stored as file with a ".gif" extension.
 * <P>
 * Before loading an image, the class looks in the
 * <i>$HOME/images</i> directory.
 * If the image can't be found there it looks in the JAR file
 * for the application.  If the image can't be found there as
 * well, it may return a default image (determined by the
 * boolean <i>provideDefault</i>)
 *
 */
public class ImageResource extends ResourceBundle {

	/**
	 * Shared by all instances: when false, every lookup returns null, even for images that exist.
	 */
	public static boolean enabled = true;

	protected boolean provideDefault = true;

	public Enumeration getKeys() {
		return new Enumeration() {
			public boolean hasMoreElements() {
				return false;
			}
			public Object nextElement() {
				throw new NoSuchElementException("Enumeration");
			}
		};
	}

	public Object handleGetObject(String key) {

		if (!enabled) {
			return null;
		}

		/* Look for a file in the config directory. */
		File file = new File(App.home + "images" + File.separator + key + ".gif");
	   	if (file.exists()) {
			return new ImageIcon(file.getPath());
		}

		/* Look for the image in the JAR file. */
	   	if (App.appPackage != null) {
		   	// The leading slash makes the path absolute on the classpath rather than relative to
		   	// this class's package.
		   	URL url = getClass().getResource("/" + App.appPackage + "/images/" + key + ".gif");
   			if (url != null) {
	   			return new ImageIcon(url);
   			}
   		}

   		/* Provide the default image or none at all. */
   		if (provideDefault) {
			File defaultFile = new File(App.home + "images" + File.separator + "unknown.gif");
			if (defaultFile.exists()) {
				return new ImageIcon(defaultFile.getPath());
			}
		}

   		// Null also results when provideDefault is set but unknown.gif is missing from the images
   		// directory.
   		return null;
   	}

	/**
	 * Sets the default value.  If the default value is set to true, the image
	 * "unknown.gif" from the <i>$HOME/images</i> is used in lieu of an actual
	 * image.  Default value is "true".
	 */
	public void setDefault(boolean value) {
		provideDefault = value;
	}

}
