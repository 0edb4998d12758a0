/*
 * Shows a modal dialog that displays this machine's ids, lets the user edit a Password's
 * expiration date and password text, and checks them before closing. The dialog is modal and the
 * constructor ends with setVisible(true), so the constructor returns only after the dialog closes;
 * the caller then reads getOk. One listener serves the OK button and Enter in either text field:
 * it copies the fields into the Password, closes the dialog if the password is valid and otherwise
 * shows the native error. Cancel closes the dialog and leaves ok false.
 */
package com.ellelia.password.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.nativecode.NativePassword;
import com.ellelia.password.Password;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PasswordDialog extends JDialog
{
	JTextField expiration;
	/* package */boolean ok;
	JTextField passwd;
	
	public PasswordDialog( final Password password )
	{
		super( App.getApp().getConsole(), "Password Information", true );
		ok = false;

		getContentPane().setLayout( new BorderLayout() );

		final ActionListener okListener = new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// setPassword also clears the machine code, so isValid tries every candidate
				// machine code for the new input.
				password.setExpiration( expiration.getText() );
				password.setPassword( passwd.getText() );
				
				if ( password.isValid() )
				{
					ok = true;
					PasswordDialog.this.setVisible( false );
					PasswordDialog.this.dispose();
				}
				else
				{
					// After a failed isValid the machine code is null again, so this second native
					// call explains the failure in that state. A null reply gives no reason, and a
					// generic message is shown.
					String passwordError = NativePassword.getPasswordInfo( password );
					if ( passwordError == null )
					{
						JOptionPane.showMessageDialog(
								App.getApp().getConsole(),
								"Password is invalid.\nPlease check your inputs.",
								"Password Invalid", JOptionPane.ERROR_MESSAGE );
					}
					else
					{
						JOptionPane.showMessageDialog(
								App.getApp().getConsole(),
								"Password is invalid: " + passwordError
										+ "\nPlease check your inputs.",
								"Password Invalid", JOptionPane.ERROR_MESSAGE );
					}
				}
			}
		};
		
		GridBagLayout gridbaglayout = new GridBagLayout();
		Container panel = new JPanel( gridbaglayout );
		// One constraints object is reused for every cell; each setConstraints call takes its
		// values at that moment, so later changes leave cells already added untouched.
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets.left = 2;
		cons.insets.right = 2;
		cons.insets.top = 2;
		cons.insets.bottom = 2;
		getContentPane().add( panel, BorderLayout.CENTER );

		String machineID = NativePassword.getMachineID();
		String networkID = NativePassword.getNetworkID();

		cons.gridx = 0;
		cons.gridy = 0;
		cons.anchor = GridBagConstraints.EAST;
		
		JLabel label = new JLabel("Machine Id");
		gridbaglayout.setConstraints( label, cons);
		panel.add( label );
		label = new JLabel( machineID );
		cons.gridx = 1;
		cons.anchor = GridBagConstraints.WEST;
		gridbaglayout.setConstraints( label, cons);
		panel.add( label );

		// The network row appears only when there is a network id, and gridy goes up by one per
		// row, so the rows below shift down to match.
		if ( networkID != null )
		{
			cons.gridx = 0;
			cons.gridy++;
			cons.anchor = GridBagConstraints.EAST;
			
			label = new JLabel("Network Id");
			gridbaglayout.setConstraints( label, cons);
			panel.add( label );
			label = new JLabel( networkID );
			cons.gridx = 1;
			cons.anchor = GridBagConstraints.WEST;
			gridbaglayout.setConstraints( label, cons);
			panel.add( label );
		}

		cons.gridx = 0;
		cons.gridy++;
		cons.anchor = GridBagConstraints.EAST;
		label = new JLabel( "Expiration Date" );
		// Together with setLabelFor, the mnemonic lets the E key combination move focus into the
		// expiration field.
		label.setDisplayedMnemonic('E');
		
		gridbaglayout.setConstraints( label, cons );
		panel.add( label );
		expiration = new JTextField( 40 );
		if ( password.getExpiration() != null )
		{
			expiration.setText( password.getExpiration() );
		}
		label.setLabelFor(expiration);
		expiration.addActionListener( okListener );
		cons.gridx = 1;
		// The text-field column stretches horizontally. The next row resets fill and weight, so
		// its label keeps its natural width and stays right-aligned.
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1.0D;
		gridbaglayout.setConstraints( expiration, cons );
		panel.add( expiration );

		cons.gridx = 0;
		cons.gridy++;
		cons.anchor = GridBagConstraints.EAST;
		cons.fill = GridBagConstraints.NONE;
		cons.weightx = 0.0D;
		label = new JLabel( "Password" );
		label.setDisplayedMnemonic('P');
		gridbaglayout.setConstraints( label, cons );
		panel.add( label );
		passwd = new JTextField( 40 );
		if ( password.getPassword() != null )
		{
			passwd.setText( password.getPassword() );
		}
		label.setLabelFor( passwd );
		passwd.addActionListener( okListener );
		cons.gridx = 1;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1.0D;
		gridbaglayout.setConstraints( passwd, cons );
		panel.add( passwd );

		Container container1 = new JPanel();
		AbstractButton abstractbutton = new JButton( "OK" );
		abstractbutton.addActionListener( okListener);
		AbstractButton abstractbutton1 = new JButton( "Cancel" );
		
		ActionListener cancelListener = new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				PasswordDialog.this.setVisible( false );
				PasswordDialog.this.dispose();
			}
		};
		
		abstractbutton1.addActionListener( cancelListener );
		container1.add( abstractbutton );
		container1.add( abstractbutton1 );
		getContentPane().add( container1, BorderLayout.SOUTH );
		// The dialog is packed first so it has its final size before it is centred over the
		// console.
		pack();
		
		DialogUtil.centerDialog(App.getApp().getConsole(), this);
		setVisible( true );
	}
	
	public boolean getOk()
	{
		return ok;
	}
}
