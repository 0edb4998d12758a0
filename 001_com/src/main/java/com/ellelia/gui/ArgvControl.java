/*
 * A panel that edits an Argv in place. One field holds the executable (element 0), a second holds
 * the remaining arguments as one string, and a Browse button fills the executable from a file
 * chooser. Edits are written back through changeArgv when either field loses focus, after a
 * browse, and on setValues or setArgv; typing alone does not change the Argv. The panel keeps the
 * caller's Argv object itself, so the caller sees each rebuild.
 */
package com.ellelia.gui;

import com.ellelia.util.Argv;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel for editing an Argv: an executable and its arguments.
 */
public class ArgvControl
        extends JPanel {
    /**
     * Modified directly by changeArgv; setArgv flushes the current field text into the old object
     * before replacing it.
     */
    Argv argv;
    JTextField executableField;
    JTextField argumentsField;
    JLabel exeLabel;
    JLabel argLabel;
    JButton browseButton;

    /**
     * @param argv Argv
     */
    public ArgvControl(Argv argv) {
        this(argv, null);
    }

    /**
     * @param argv  Argv
     * @param title border title, or null for no border
     */
    public ArgvControl(Argv argv, String title) {
        super(new GridBagLayout());

        if (title != null) {
            setBorder(new CompoundBorder(
                    new TitledBorder(null, title, TitledBorder.LEFT, TitledBorder.TOP),
                    new EmptyBorder(2, 5, 5, 5)));
        }

        GridBagLayout gbl = (GridBagLayout) getLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets.left = 2;
        gbc.insets.right = 2;
        gbc.insets.top = 2;
        gbc.insets.bottom = 2;

        this.argv = argv;

        // Row 0: the label sits right-aligned in column 0, the field in column 1 takes all spare
        // width (weightx 1.0), and the button in column 2 keeps its natural width (weightx 0).
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        exeLabel = new JLabel("Executable");
        exeLabel.setDisplayedMnemonic('E');
        gbl.setConstraints(exeLabel, gbc);
        add(exeLabel);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        executableField = new JTextField(20);
        exeLabel.setLabelFor(executableField);
        // An empty Argv leaves the field blank; argv must not be null, since size is called on it
        // here.
        if (this.argv.size() > 0) {
            executableField.setText(this.argv.getArg(0));
        }
        executableField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent event) {
            }

            public void focusLost(FocusEvent event) {
                changeArgv();
            }
        });
        gbl.setConstraints(executableField, gbc);
        add(executableField);

        gbc.gridx = 2;
        gbc.weightx = 0.0;
        browseButton = new JButton("Browse...");
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle("Select Tool Executable");
                int ret = chooser.showOpenDialog(ArgvControl.this);
                if (ret == JFileChooser.APPROVE_OPTION) {
                    File f = chooser.getSelectedFile();
                    executableField.setText(f.toString());
                    changeArgv();
                }
            }
        });
        gbl.setConstraints(browseButton, gbc);
        add(browseButton);

        // gbc is reused from row 0, so fill and anchor are reset here; gridwidth 2 then makes the
        // arguments field span the columns of both the executable field and the Browse button.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0;
        gbc.gridy = 1;
        argLabel = new JLabel("Arguments");
        argLabel.setDisplayedMnemonic('A');
        gbl.setConstraints(argLabel, gbc);
        add(argLabel);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;

        argumentsField = new JTextField(30);
        argLabel.setLabelFor(argumentsField);
        argumentsField.setText(this.argv.argsAsString());
        argumentsField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent event) {
            }

            public void focusLost(FocusEvent event) {
                changeArgv();
            }
        });
        gbl.setConstraints(argumentsField, gbc);
        add(argumentsField);
    }

    /**
     * @param listener ActionListener
     */
    public void addActionListener(ActionListener listener) {
        // Enter in either field notifies the listener, but Enter does not call changeArgv, so argv
        // can still hold the old text; a listener can call setValues first to bring it up to date.
        executableField.addActionListener(listener);
        argumentsField.addActionListener(listener);
    }

    /**
     * Rebuilds the argv from the executable and arguments fields.
     */
    protected void changeArgv() {
        // Clears and rebuilds argv. For example, an executable of "  /bin/tool " with arguments
        // "-v x" gives "/bin/tool" followed by whatever parseArgs makes of "-v x". Only the
        // executable is trimmed, and a blank executable leaves argv empty and drops the arguments
        // text.
        argv.removeAllElements();
        String exe = executableField.getText().trim();
        if (exe.length() > 0) {
            argv.addArg(exe);
            argv.parseArgs(argumentsField.getText());
        }
    }

    /**
     * @param argv Argv
     */
    public void setArgv(Argv argv) {
        // Passing the same object does nothing, not even a refresh of the fields. Otherwise the
        // current text is flushed into the old argv before the switch, so pending edits are not
        // lost.
        if (argv != this.argv) {
            changeArgv();
            this.argv = argv;
            if (this.argv.size() > 0) {
                executableField.setText(this.argv.getArg(0));
            } else {
                executableField.setText("");
            }
            argumentsField.setText(this.argv.argsAsString());
        }
    }

    /**
     * @param state boolean
     */
    public void setEnabled(boolean state) {
        // Only the child components are toggled; the panel's own enabled flag is left unchanged
        // because super.setEnabled is never called.
        executableField.setEnabled(state);
        exeLabel.setEnabled(state);
        argumentsField.setEnabled(state);
        argLabel.setEnabled(state);
        browseButton.setEnabled(state);
    }

    /**
     * Public way to flush pending field text into argv, for example before reading it when the
     * user typed without leaving the field.
     */
    public void setValues() {
        changeArgv();
    }
}
