/*
 * Menu item with mnemonic b that opens the modal About dialog centred over the parent frame.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.GMenuItem;

import java.awt.Frame;

class AboutMI extends GMenuItem
{
   AboutMI( Frame parentFrame )
   {
      super( "About", parentFrame );
      setMnemonic( 'b' );
   }

   protected void action()
   {
      new AboutDialog(
         getParentFrame()
      );
   }
}
