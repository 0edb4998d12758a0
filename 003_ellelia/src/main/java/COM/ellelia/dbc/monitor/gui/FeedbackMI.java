/*
 * Menu item with mnemonic f that shows a message dialog over the parent frame telling where to
 * send feedback.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.GMenuItem;
import COM.ellelia.util.MsgDialog;

import java.awt.Frame;

class FeedbackMI extends GMenuItem
{
   FeedbackMI( Frame parentFrame )
   {
      super( "Feedback", parentFrame );
      setMnemonic( 'f' );
   }

   protected void action()
   {
      new MsgDialog(
         getParentFrame(),
         "Send feedback to feedback@vendor.example"
      );
   }
}
