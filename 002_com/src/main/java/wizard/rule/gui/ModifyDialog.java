package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.TextFieldPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import wizard.WizardConstants;

/**
 * This is the base class for dialogs that can be used to modify the data from
 * a rule component.
 * This dialog relies on the subclasses.  The title of the dialog is determined
 * in the constructor.  The body is created via a subclass overridding the
 * init(Container, GridBagLayout, GridBagConstraints) method.  The two methods
 * isOkToClose() and okAction() are left for subclasses to determine the
 * meaning of the Ok button.
 *
 */
public abstract class ModifyDialog extends JDialog {
	
	protected RuleViewer ruleViewer;
	protected JLabel messageLabel;
	protected TextFieldPanel textField;
	protected JButton okButton;
	protected String previousText = "";
	protected String standardMessage;
	
	/**
	 * The console is disabled for the dialog's lifetime. Window closing, Cancel and the default
	 * okAction re-enable it.
	 */
	protected ModifyDialog(final String title, final RuleViewer v) {
		super(App.getApp().getConsole(), title);
		App.getApp().getConsole().setEnabled(false);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				App.getApp().getConsole().setEnabled(true);
				dispose();
			}
		});
		ruleViewer = v;
	}

	
	/**
	 * Subclasses override this method to add dialog specific components.
	 */
	protected void init(final Container pane, final GridBagLayout gbl, final GridBagConstraints gbc) {}
	
	/**
	 * Abtracts the initialization of the ui/gui so that subclasses need not
	 * worry about these common gui concerns.
	 */
	protected final void init(final MouseEvent me, final String currentValue, final String textFieldLabel, final String standardMessage, final int dialogWidth, final int dialogHeight) {
		
		/* saving for later */
		this.standardMessage = standardMessage;

		/* the color that shows the message */
		final Color errorColor = new Color(0, 0, 0);
		/* the background color, which hides the message */
		final Color standardColor = getBackground();

		/* create the gui */
		final GridBagLayout gbl = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();
		getContentPane().setLayout(gbl);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 1;
		final int columnCount = 3;
		gbc.gridwidth = columnCount;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.insets.left = 4;
		gbc.insets.right = 4;
		gbc.insets.top = 4;
		textField = new TextFieldPanel(textFieldLabel, currentValue);
		textField.addActionListener(new ActionListener() {
			  @Override
			public void actionPerformed(final ActionEvent ae) {
				  // Enter only validates. A failure reveals the message, records the rejected text
				  // and disables OK. A success does nothing, so only the OK button runs okAction.
				  if(!isOkToClose()) {
					  /* change message to error message */
					  if(messageLabel != null) {
						  messageLabel.setForeground(errorColor);
					  }
					  previousText = textField.getText();
					  /* turn off the ok button */
					  okButton.setEnabled(false);
				  }
			  }
		  });

		/* adding key listener so that the message goes away once something
		   is typed into the textfield */
		addKeyListenerDeep(textField, new KeyAdapter() {
			  @Override
			public void keyReleased(final KeyEvent e) {
				  // OK is re-enabled only once the text differs from the last rejected text.
				  // previousText starts as "".
				  if(!previousText.equals(textField.getText())) {
					  /* here is the actual effect of typing */
					  if(messageLabel != null) {
						  messageLabel.setForeground(standardColor);
					  }
					  /* turn on the ok button */
					  okButton.setEnabled(true);
				  }
			  }
		  });

		gbl.setConstraints(textField, gbc);
		getContentPane().add(textField);

		gbc.insets.top = 4;

		/* allow subclasses to add into the dialog */
		init(getContentPane(), gbl, gbc);

		// standardMessage must be non-null. The message row is added only when it is non-empty.
		if(!standardMessage.equals("")) {
			messageLabel = new JLabel(standardMessage);
			// Drawn in the background colour so the message stays hidden until validation fails.
			messageLabel.setForeground(standardColor);
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridy++;
			gbc.anchor = GridBagConstraints.CENTER;
			gbl.setConstraints(messageLabel, gbc);
			getContentPane().add(messageLabel);
			gbc.gridx = 0;
		}

		final JPanel buttonPnl = new JPanel();
		okButton = new JButton(WizardConstants.get("ok"));
		okButton.addActionListener(new ActionListener() {
			  @Override
			public void actionPerformed(final ActionEvent ae) {
				  // okAction runs only when isOkToClose accepts the current state.
				  if(!isOkToClose()) {
					  /* turn off the ok button */
					  okButton.setEnabled(false);

					  /* change message to error message */
					  if(messageLabel != null) {
						  messageLabel.setForeground(errorColor);
					  }

					  /* for tracking the change to turn on the ok button */
					  previousText = textField.getText();
				  } else {
					  okAction();
				  }
			  }
		  });
		buttonPnl.add(okButton);
		AbstractButton cancelButton = new JButton(WizardConstants.get("cancel"));
		cancelButton.addActionListener(new ActionListener() {
			  @Override
			public void actionPerformed(final ActionEvent e) {
				  App.getApp().getConsole().setEnabled(true);
				  ModifyDialog.this.setVisible(false);
				  ModifyDialog.this.dispose();
			  }
		  });
		buttonPnl.add(cancelButton);

		gbc.gridy++;
		gbc.gridwidth = columnCount;
		gbc.anchor = GridBagConstraints.CENTER;
		gbl.setConstraints(buttonPnl, gbc);
		getContentPane().add(buttonPnl);

		setSize(dialogWidth, dialogHeight);
		// The initial value is checked before the dialog is shown. An invalid start opens with OK
		// disabled and the message visible.
		if(!isOkToClose()) {
			okButton.setEnabled(false);
			if(messageLabel != null) {
				messageLabel.setForeground(errorColor);
			}
			previousText = textField.getText();
		}
		DialogUtil.centerDialog(App.getApp().getConsole(), this);
		// Shown only after sizing, positioning and the initial check.
		setVisible(true);
	}

	/**
	 * Called on Enter, on OK, and once while init builds the dialog.
	 */
	protected abstract boolean isOkToClose();

	private static void addKeyListenerDeep(final Component c, final KeyListener l) {
		c.addKeyListener(l);
		if(c instanceof Container) {
			for(final Component child : ((Container) c).getComponents()) {
				addKeyListenerDeep(child, l);
			}
		}
	}

	/**
	 * Default OK handling: re-enable the console, close and dispose, then notify the viewer that
	 * the rule changed.
	 */
	protected void okAction() {
		App.getApp().getConsole().setEnabled(true);
		setVisible(false);
		dispose();
		ruleViewer.ruleChanged();
	}
}
