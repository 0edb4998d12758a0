package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.Util;

import com.ellelia.dbc.DbcOptions;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

class AboutDialog extends JDialog
{
   private JLabel titleLabel = new JLabel( "Jcontract");
   private JLabel versionLabel = new JLabel( "Version " + DbcOptions.getVersionWithDate() );
   private JLabel copyrightLabel = new JLabel( DbcOptions.getCopyright() );
   private JLabel splashLabel = new JLabel( Util.getImageIcon( "jcontract/about_splash_screen.gif" ) );


   /**
    * Because the dialog is modal, the show() call at the end does not return to the caller until
    * OK disposes the window.
    */
   AboutDialog(Frame parentFrame)
   {
      super(parentFrame, "About Jcontract...", true);

      splashLabel.setBorder( new LineBorder( Color.black ) );
      titleLabel.setForeground( Color.black );
      versionLabel.setForeground( Color.black );
      copyrightLabel.setForeground( Color.black );
      Container cp = getContentPane();
      cp.setLayout( new GridBagLayout() );

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.fill = GridBagConstraints.NONE;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.insets = new Insets(10, 10, 10, 10);
      cp.add(splashLabel, gbc);
      gbc.fill = GridBagConstraints.BOTH;
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.insets = new Insets(0, 5, 5, 5);
      cp.add(createInfoPanel(), gbc);
      gbc.fill = GridBagConstraints.NONE;
      gbc.gridy = 2;
      cp.add(new OK_Button(this), gbc);

      // pack() must come before setLocationRelativeTo so that the final size is known when the
      // dialog is centred on the parent.
      pack();
      setResizable(false);
      setLocationRelativeTo(parentFrame);
      show();
   }


   private JPanel createInfoPanel()
   {
      JPanel p = new JPanel();
      p.setLayout( new GridBagLayout() );
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.gridx = 0;
      gbc.gridy = GridBagConstraints.RELATIVE;
      p.add(titleLabel, gbc);
      p.add(versionLabel, gbc);
      p.add(copyrightLabel, gbc);
      return p;
   }


   /**
    * The button is its own listener, so a click only needs the stored dialog reference to close
    * the box.
    */
   private static class OK_Button extends JButton implements ActionListener
   {
      private final AboutDialog dialog;
      OK_Button(AboutDialog dialog)
      {
         super( "OK" );
         this.dialog = dialog;
         addActionListener( this );
      }

      public void actionPerformed(ActionEvent ae)
      {
         dialog.dispose();
      }
   }
}
