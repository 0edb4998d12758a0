/*
 * Horizontal toolbar that users cannot drag loose and that paints no border.
 */
package com.ellelia.dbc.monitor.gui;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ButtonBar extends JToolBar
{
   public ButtonBar()
   {
      super( SwingConstants.HORIZONTAL );
      setFloatable( false );
      setBorderPainted( false );
   }
}
