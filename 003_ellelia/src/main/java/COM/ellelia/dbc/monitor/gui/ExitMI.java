/*
 * Menu item with mnemonic x that exits through the parent frame, which must be a MainFrame or the
 * cast fails.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.GMenuItem;

import java.awt.Frame;

class ExitMI extends GMenuItem
{
   ExitMI( Frame parentFrame )
   {
      super( "Exit", parentFrame );
      setMnemonic( 'x' );
   }

   protected void action()
   {
      ((MainFrame)getParentFrame()).exitProgram();
   }
}
