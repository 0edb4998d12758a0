/*
 * A panel for editing an Argv through two text fields: the executable, with a Browse button that
 * opens a file chooser, and the remaining arguments as one string. The fields are filled from the
 * Argv at construction and by setArgv. changeArgv writes edits back when either field loses focus,
 * after a file is chosen, from setValues, and from setArgv before it switches objects. The Argv is
 * edited in place, so the caller that passed it sees each change.
 */
package com.ellelia.gui;

import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.Argv;
import com.ellelia.util.ExtensionFileFilter;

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
* 
* This interacts with the user
* to build command line arguments.
*
* @see Argv
*/

public class ArgvControl extends JPanel {

    /**
     * Passing this char as a mnemonic leaves that label without one.
     */
    public static char NO_MNEMONIC = '\0';

    /**
     * Edited in place, so each commit is visible through the caller's reference.
     */
    Argv argv;
    JTextField executableField;
    JTextField argumentsField;
    JLabel exeLabel;
    JLabel argLabel;
    JButton browseButton;
    
    public ArgvControl(Argv argv) {
        this(argv, null);
    }
    
    public ArgvControl(Argv argv, String titledBorder)
    {
        // Defaults to mnemonics E and A for the two labels.
        this(argv, titledBorder, 'E', 'A');
    }
    
    public ArgvControl(Argv argv, String titledBorder, char exeMnemonic, char argMnemonic)
    {
        super(new GridBagLayout());
                
        // With a null title the panel gets no border at all.
        if (titledBorder != null)
        {
            setBorder(new CompoundBorder(
                    new TitledBorder(null, titledBorder, TitledBorder.LEFT, TitledBorder.TOP), 
                    new EmptyBorder(2, 5, 5, 5))); 
        }
        
        GridBagLayout gbl = (GridBagLayout) getLayout();        
        // One GridBagConstraints is reused; GridBagLayout.setConstraints copies it, so each later
        // change affects only components added after that change.
        GridBagConstraints gbc = new GridBagConstraints();    
        gbc.insets.left = 2;
        gbc.insets.right = 2;
        gbc.insets.top = 2;
        gbc.insets.bottom = 2;

        this.argv = argv;
                
        // The executable field label
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0;
        gbc.gridy = 0;

        exeLabel = new JLabel(GuiConstants.get("executable"));
        if (exeMnemonic != NO_MNEMONIC)
            exeLabel.setDisplayedMnemonic(exeMnemonic);
        gbl.setConstraints(exeLabel, gbc);
        add(exeLabel);
        
        // The executable field
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        
        executableField = new JTextField(20);
        ClipboardUtil.addMenu(executableField);
        exeLabel.setLabelFor(executableField);
        // Element 0 is the executable; an empty Argv leaves the field blank.
        if (this.argv.size() > 0)
            executableField.setText(this.argv.getArg(0));
        // monitor for value changes
        executableField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent fe)
            {
            }
            
            public void focusLost(FocusEvent fe)
            {
                changeArgv();
            }
        });
        gbl.setConstraints(executableField, gbc);
        add(executableField);
        
        // The browse button
        gbc.gridx = 2;
        // The button keeps its preferred width while the executable field takes the extra
        // horizontal space.
        gbc.weightx = 0.0;
        browseButton = new JButton(GuiConstants.get("browse") + "...");
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JFileChooser fc = new JFileChooser();
                // When os.name starts with Win, the chooser is limited to bat, com and exe files.
                if (System.getProperty("os.name").startsWith("Win"))
                {
                    fc.setFileFilter(
                            new ExtensionFileFilter(new String[] { "bat", "com", "exe"}, 
                                GuiConstants.get("executables")));
                }
                fc.setDialogTitle(GuiConstants.get("set.tool.executable"));
                if (fc.showOpenDialog(ArgvControl.this) == 
                        JFileChooser.APPROVE_OPTION)
                {
                    File executable = fc.getSelectedFile();
                    executableField.setText(executable.toString());
                    changeArgv();
                } 
            }
        });
        gbl.setConstraints(browseButton, gbc);
        add(browseButton);
        
        // Make sure to unset the fill and anchor gbcms
        gbc.fill = GridBagConstraints.NONE; 
        gbc.anchor = GridBagConstraints.EAST;

        // reset
        gbc.gridx = 0;
        gbc.gridy = 1;
        
        // argument field label
        argLabel = new JLabel(GuiConstants.get("arguments"));
        if (argMnemonic != NO_MNEMONIC)
            argLabel.setDisplayedMnemonic(argMnemonic);
        gbl.setConstraints(argLabel, gbc);
        add(argLabel);

        // argument field
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Spans both the field column and the button column of row 0.
        gbc.gridwidth = 2;
        argumentsField = new JTextField(30); 
        ClipboardUtil.addMenu(argumentsField);
        argLabel.setLabelFor(argumentsField);
        argumentsField.setText(this.argv.argsAsString());
        // monitor for value changes
        argumentsField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent fe)
            {
            }
            
            public void focusLost(FocusEvent fe)
            {
                changeArgv();
            }
        });
        gbl.setConstraints(argumentsField, gbc);
        add(argumentsField);
    }
    
    /**
     * Enter in either field notifies l without committing the text to argv.
     */
    public void addActionListener(ActionListener l) {
        executableField.addActionListener(l);
        argumentsField.addActionListener(l);
    }
       
    /**
     * Rebuilds argv from the fields: it is cleared first, then given the trimmed executable
     * followed by whatever parseArgs yields from the argument text. Example: executable " run.bat
     * " with arguments "-x 1" gives run.bat followed by the parsed arguments. A blank executable
     * leaves argv empty and drops the arguments.
     */
    protected void changeArgv() {
        argv.removeAllElements();
        String exe = executableField.getText().trim();
        if (exe.length() > 0)
        {
            argv.addArg(exe);
            argv.parseArgs(argumentsField.getText());
        }
    }

    public Argv getArgv() {
        return argv;
    }

    public void setArgv(Argv value) {
        if (value != argv)
        {
            // Pending text is committed to the outgoing Argv before the fields are reloaded from
            // the new one; passing the current Argv does nothing.
            changeArgv();
            argv = value;
            if (argv.size() > 0)
                executableField.setText(argv.getArg(0));
            else
                executableField.setText("");
            argumentsField.setText(argv.argsAsString());
       }
    }

    /**
     * Toggles the two fields, two labels and button; the panel's own enabled state is left
     * unchanged.
     */
    public void setEnabled(boolean mode) {
        executableField.setEnabled(mode);
        exeLabel.setEnabled(mode);
        argumentsField.setEnabled(mode);
        argLabel.setEnabled(mode);
        browseButton.setEnabled(mode);
    }
    
    /**
     * Commits the current field text to argv, for example before reading getArgv after an Enter
     * action.
     */
    public void setValues() {
        changeArgv();
    }
}
