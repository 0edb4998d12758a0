/*
 * Fetches every font from the local graphics environment on the first getFonts call and returns
 * that cached array afterwards.
 */
package com.ellelia.fontchooser;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

/**
 * Lazily loads and caches the fonts available on the system.
 */

class SystemFonts {
        /**
         * Null until the first getFonts call; callers then all share this one array.
         */
        private Font[] systemFonts = null;

        Font[] getFonts() {
                if (systemFonts == null) {
                        systemFonts = GraphicsEnvironment.
                                        getLocalGraphicsEnvironment().
                                        getAllFonts();
                }
                return systemFonts;
        }
}
