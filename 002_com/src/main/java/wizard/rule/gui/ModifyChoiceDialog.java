/*
 * Shows a dialog with one check box for each choice allowed by a choice component's property,
 * ticked when the component's current values already contain that choice. On OK the ticked texts
 * become the component's new values, an undo action that restores the earlier values is registered
 * with the rule viewer, and the viewer is told the rule changed. The console is disabled when the
 * dialog is built and enabled again by OK, Cancel or closing the window. Both constructors share
 * init, which builds and places the dialog but does not show it, so the caller must make it
 * visible.
 */
package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import wizard.WizardConstants;
import wizard.node.ChoiceProperty;
import wizard.rule.ChoiceComponent;
import wizard.rule.UndoAction;

/**
 * This dialog is used to allow the user to modify ChoiceComponents.
 *
 */
public class ModifyChoiceDialog extends JDialog {
	
	/**
	 * Used as BorderLayout position names when adding panels to the content pane.
	 */
	protected static final String nlNorth = "North";
	protected static final String nlSouth = "South";
	protected static final String modifyChoices = WizardConstants.get("modify.choices");
	
	protected ChoiceComponent cc;
	protected RuleViewer ruleViewer;
	/**
	 * Snapshot of the component's values taken before editing; the undo action restores it, and it
	 * may be null.
	 */
	protected String[] oldValues;
	/**
	 * The check boxes in the same order as the property's choices.
	 */
	protected Vector choices;
	
	public ModifyChoiceDialog(final MouseEvent me, final ChoiceComponent c, final RuleViewer v) {
		super(App.getApp().getConsole(), modifyChoices);
		// Blocks input to the console while the dialog is open; every way of closing it enables
		// the console again.
		App.getApp().getConsole().setEnabled(false);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				App.getApp().getConsole().setEnabled(true);
				dispose();
			}
		});
		// The mouse event decides where the dialog is placed.
		init(me, c, v);
	}
	
	public ModifyChoiceDialog(final ChoiceComponent c, final RuleViewer v) {
		super(App.getApp().getConsole(), modifyChoices);
		App.getApp().getConsole().setEnabled(false);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				App.getApp().getConsole().setEnabled(true);
				dispose();
			}
		});
		// With no mouse event the dialog is centered.
		init(null, c, v);
	}


	private void init(final MouseEvent me, final ChoiceComponent c, final RuleViewer v) {
		/* members */
		cc = c;
		ruleViewer = v;

		/* this listener is used by the OK button */
		final ActionListener okListener = new ActionListener() {
			  @Override
			public void actionPerformed(final ActionEvent e) {
				  App.getApp().getConsole().setEnabled(true);
				  App.showMessage(null);
				  /* create an array of choices */
				  int cnt = 0;
				  JCheckBox cb = null;
				  for(final Enumeration en = choices.elements(); en.hasMoreElements();) {
					  if(((JCheckBox)en.nextElement()).isSelected()) {
						  cnt++;
					  }
				  }
				  final String[] c = new String[cnt];
				  int ind = 0;
				  for(final Enumeration en = choices.elements(); en.hasMoreElements();) {
					  cb = (JCheckBox)en.nextElement();
					  if(cb.isSelected()) {
						  c[ind++] = cb.getText();
					  }
				  }
				  /* set values for the choice component */
				  cc.setValues(c);
				  /* create a undo action */
				  ruleViewer.addUndoAction(new UndoAction() {
					  @Override
					public void fire() {
						  cc.setValues(oldValues);
					  }
				  });
				  setVisible(false);
				  dispose();
				  // The viewer is told about the change only after the dialog is gone.
				  ruleViewer.ruleChanged();
			  }
		  };

		/* create the UI */
		final GridBagLayout gl = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets.left = 2;
		gbc.insets.right = 2;
		gbc.insets.top = 2;
		gbc.insets.bottom = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		/* store the current value */
		final String[] currVals = c.getValues();
		if(currVals != null) {
			// Copied element by element, so the snapshot does not share the array returned by
			// getValues.
			oldValues = new String[currVals.length];
			for(int i = 0; i < currVals.length; i++) {
				oldValues[i] = currVals[i];
			}
		} else {
			oldValues = null;
		}

		/* create buttons for the various rule choices */
		final String[] currChoices = ((ChoiceProperty)c.getProperty()).getChoices();
		JCheckBox cb = null;
		choices = new Vector();
		final JPanel choicesPnl = new JPanel(gl);
		
		choicesPnl.setBorder(new TitledBorder(WizardConstants.get("choices")));
		// gridx starts at -1 because it is raised before each box is placed; boxes fill three
		// columns and then wrap. For five choices the cells are (0,0), (1,0), (2,0), (0,1), (1,1).
		gbc.gridx = -1;
		gbc.gridy = 0;
		for(int i = 0; i < currChoices.length; i++) {
			final String currChoice = currChoices[i];
			/* create a button and add it to the vector */
			cb = new JCheckBox(currChoice);
			choices.addElement(cb);
			/* update gbc and set the selected value */
			if(++gbc.gridx > 2) {
				gbc.gridx = 0;
				gbc.gridy++;
			}
			if(currVals != null) {
				for(int j = 0; j < currVals.length; j++) {
					// Matching ignores case, so a stored value "yes" ticks a choice shown as
					// "Yes".
					if(currVals[j].equalsIgnoreCase(currChoice)) {
						cb.setSelected(true);
						break;
					}
				}
			}
			/* put the button on the panel */
			gl.setConstraints(cb, gbc);
			choicesPnl.add(cb);
		}

		getContentPane().add(nlNorth, choicesPnl);

		final JPanel buttonPnl = new JPanel();

		AbstractButton okButton = new JButton(WizardConstants.get("ok"));
		okButton.addActionListener(okListener);
		buttonPnl.add(okButton);

		// The OK button variable is reused for Cancel, which enables the console and closes
		// without changing the component or adding an undo action.
		okButton = new JButton(WizardConstants.get("cancel"));
		okButton.addActionListener(new ActionListener() {
			  @Override
			public void actionPerformed(final ActionEvent e) {
				  App.getApp().getConsole().setEnabled(true);
				  setVisible(false);
				  dispose();
			  }
		  });
		buttonPnl.add(okButton);

		getContentPane().add(nlSouth, buttonPnl);

		/* size and position the dialog */
		pack();
		setResizable(false);
		// Without a mouse event the dialog is centered; otherwise it is placed relative to where
		// the event happened.
		if(me == null) {
			App.centerDialog(this);
		} else {
			DialogUtil.positionDialog(me, this);
		}
	}
}
