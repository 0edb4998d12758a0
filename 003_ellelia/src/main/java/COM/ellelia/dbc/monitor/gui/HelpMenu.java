/*
 * Help menu, mnemonic H, holding Contents, then Feedback and Support, then About, split into three
 * groups by separators, with every item sharing one parent frame.
 */
package com.ellelia.dbc.monitor.gui;

import java.awt.Frame;

import javax.swing.JMenu;

class HelpMenu extends JMenu
{
   HelpMenu( Frame parentFrame )
   {
      super( "Help" );
      setMnemonic( 'H' );

      add( new ContentsMI( parentFrame ) );
      addSeparator();
      add( new FeedbackMI( parentFrame ) );
      add( new SupportMI( parentFrame ) );
      addSeparator();
      add( new AboutMI( parentFrame ) );
   }
}
