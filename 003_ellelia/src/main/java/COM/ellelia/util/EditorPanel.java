/*
 * Lets the user change the external editor command and its parameters, starting from
 * Editor.getInputs(). doOk rejects an empty command and a short list of unsupported ones, fills in
 * default parameters when they are blank, and warns when $FILE is absent. It then writes the
 * values into the shared EditorInputs and saves them with Editor.persistInputs before closing.
 * doCancel closes without saving, and doSetDefault resets the fields to the platform defaults.
 * Error and warning dialogs appear only when a parent frame was given.
 */
package COM.ellelia.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is the panel used by the EditorInputDialog.
 * The user may specify the editor to use for editting Source Code files.
 */
public class EditorPanel extends JPanel implements ActionListener {
	private Frame parent; 
	/**
	 * When set, closeThis disposes this dialog; it is null when the panel sits in some other
	 * container.
	 */
	private Dialog dialog;				 

	// components
	private JButton	okButton;		 
	private JButton	cancelButton;			
	private JButton	setDefaultButton;
	private BBTextComboBox commandBox;
	private JTextField paramsField;	 

	//data
	private	EditorInputs inputs;
	
	/**
	 * Editor commands that are rejected.
	 */
	private static final String[] UNSUPPORTED_EDITORS =  {
		"edit", "edit.com"
	};


	public EditorPanel() {
		this(null);
	}
	
	EditorPanel(Frame p) {
		this(p, null);
	}
	
	EditorPanel(Frame p, Dialog d) {
		parent = p;	
		dialog = d;
		
		// This is the same EditorInputs object that Editor caches, so the changes doOk makes are
		// what persistInputs writes.
		inputs = Editor.getInputs();
		
		verbose("editoInputs: " + inputs);
		
		createComponents();
		addListeners();
		layoutComponents();
		
		addContextHelp();
	}

	private void createComponents() {
		okButton = new JButton(JtestGUIRB.getString("EditorMI.ok"));
		cancelButton = new JButton(JtestGUIRB.getString("EditorMI.Cancel"));
		setDefaultButton = new JButton(JtestGUIRB.getString("EditorMI.Set_Default"));
		
		commandBox = new BBTextComboBox(parent);
		commandBox.setText(inputs.getCommand());
	
		paramsField = new JTextField(inputs.getParams());
	}

	private void addContextHelp() {
		String[] help = ContextHelp.getHelp("EditorCommand");
		// Help windows are attached only when there is a parent frame.
		if (parent != null) {
			new ComponentContextHelp(commandBox, help, parent);	
		}
		help = ContextHelp.getHelp("EditorParams");
		if (parent != null) {
			new ComponentContextHelp(paramsField, help, parent);
		}
	}

	private void addListeners() {
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		setDefaultButton.addActionListener(this);		
	}

	private void layoutComponents() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gbl);
		Util.setInsets(gbc.insets, 5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		
		Util.add(new PSJLabel(JtestGUIRB.getString("EditorMI.Enter_the_editor_command")),
			this, gbl, gbc, 0, 0, 1, 1);
		Util.add(commandBox, this, gbl, gbc, 0, 1, 1, 1); 
		
		Util.add(new PSJLabel(JtestGUIRB.getString("EditorMI.Enter_parameters_for_the_editor_optional")),
			this, gbl, gbc, 0, 2, 1, 1);
		Util.add(new PSJLabel(JtestGUIRB.getString("EditorMI.use_FILE_and_LINE_for_file_and_line")),
			this, gbl, gbc, 0, 3, 1, 1);
		Util.add(paramsField, this, gbl, gbc, 0, 4, 1, 1);
	}


	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(setDefaultButton);
		return buttonPanel;
	}

	private boolean isSupported(String command) {
		// Matches on the whole lowercased command, so EDIT.COM is rejected but a path such as
		// c:\dos\edit.com is accepted.
		command = command.toLowerCase();

		for (int i=0; i<UNSUPPORTED_EDITORS.length; i++) {
			if (UNSUPPORTED_EDITORS[i].equals(command)) {
				return false;
			}	
		}
		return true;	
	}
	
	public void doOk() {
		// Trimmed so that surrounding spaces neither make a blank command look filled nor slip a
		// command past the reject list.
		String command = commandBox.getText().trim();
		String params = paramsField.getText().trim();

		if (command == null || command.equals("")) {
			// Without a parent the error is silent, but nothing is saved either.
			if (parent != null) {
				new ErrorMsgDialog(parent, "Editor command is missing!");
			}
			return;
		}
		
		if (!isSupported(command)) {
			if (parent != null) {
				new ErrorMsgDialog(parent,
					"\"" + command + "\" is not supported.\n" + 
					"Please select other editor.");	
			}
			return;	
		}
		
		String def = Editor.getDefaultInputs().getParams(); 
		
		// Blank parameters take the platform default, for example +$LINE $FILE on Unix.
		if (params == null || params.equals("")) {				
			params = def;
		} 
		
		// The check ignores case, and a missing $FILE only warns; the inputs are still saved.
		if (params.toUpperCase().indexOf("$FILE") == -1) {
			if (parent != null) {
				// warn that "$FILE" was not in the params
				new MsgDialog(parent, "\"$FILE\" not used as one of the editor parameters");
			}
		}
		
		inputs.setCommand(command);
		inputs.setParams(params);

		// Writes the command and parameters to Editor's options. The panel stays open only on the
		// validation failures above.
		Editor.persistInputs();

		closeThis();	
    }

	public void doCancel() {
		// Drops only this panel's reference; Editor's cached inputs and stored options stay
		// unchanged.
		inputs = null;
		
		closeThis();
	}
	
	
	private void closeThis() {
		// Hides the panel, and disposes the owning dialog when one was given.
		setVisible(false);
		if (dialog != null) {
			dialog.dispose();
		}		
	}
		
	/**
	 * Only fills the fields; the defaults are saved only if OK follows.
	 */
	public void doSetDefault() {
		commandBox.setText(Editor.getDefaultInputs().getCommand());
		paramsField.setText(Editor.getDefaultInputs().getParams());
	}
	
	public void actionPerformed(ActionEvent ev) {
		// Routes this panel's buttons the same way EditorInputDialog routes its own.
		Object src = ev.getSource();
		if(src instanceof JButton) {
			if (src == okButton) {
				doOk();		
			} else if( src == cancelButton) {
				doCancel();
			} else if( src == setDefaultButton) {
				doSetDefault();	
			} else if (parent != null) {
				new ErrorMsgDialog(parent,
									"ActionEvent from invalid button: " + src);
			}
		} else if (parent != null) {
			new ErrorMsgDialog( parent, "Wrong src: " + src);	
			return;	
		}
	}
	
	private void verbose(String msg) {
		Verbose.println("EditorInputDialog", msg);
	}	
}
