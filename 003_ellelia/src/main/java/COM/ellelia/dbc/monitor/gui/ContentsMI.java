/*
 * Menu item with mnemonic c that opens the help contents, located by DbcOptions.getPathToContents,
 * in a browser window over the parent frame.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.GMenuItem;
import COM.ellelia.util.WebBrowser;

import com.ellelia.dbc.DbcOptions;

import java.awt.Frame;

class ContentsMI extends GMenuItem
{
   ContentsMI( Frame parentFrame )
   {
      super( "Contents", parentFrame );
      setMnemonic( 'c' );
   }

   protected void action()
   {
      new WebBrowser(
         getParentFrame(),
         DbcOptions.getPathToContents()
      );
   }
}
