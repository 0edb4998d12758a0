/*
 * Builds the settings panel for a CommandLineTool, adding rows to ToolControl's panel for the
 * argument template, file extensions, the boolean-filter flag, the keep-output flag, the output
 * pattern and the pattern keys. Each add method places its component on the next grid row by
 * incrementing the shared constraints' gridy, and its listener writes every edit straight back to
 * the tool. addSubpanels fixes the row order. setOutputFieldsEnabled must run only after both
 * pattern fields exist, since it dereferences them.
 */
package com.ellelia.gui;

import com.ellelia.regex.RegularExpression;
import com.ellelia.tool.CommandLineTool;
import com.ellelia.util.Argv;

import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CLToolControl
    extends ToolControl
{
    ArgvControl argvControl;
    TextFieldPanel extField;
    TextFieldPanel patternKeysField;
    TextFieldPanel patternField;
    JCheckBox keepOutputCheckBox;
    JCheckBox booleanFilterCheckBox;

    public CLToolControl(CommandLineTool tool)
    {
        super(tool);
    }

    protected void addArgvControl()
    {
        Argv av = ((CommandLineTool) tool).getArgvTemplate();

        // The control is seeded from the tool's argument template.
        argvControl = new ArgvControl(av);

        // Advancing gridy before placing each component stacks the rows in the order addSubpanels
        // calls these methods.
        c.gridy++;
        bag.setConstraints(argvControl, c);
        add(argvControl);
    }

    protected void addBooleanFilterPanel()
    {
        Container spanel = new JPanel();
        spanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        booleanFilterCheckBox =
            new JCheckBox("This can function as a boolean filter",
                          ((CommandLineTool) this.tool).getBooleanFilter());
        booleanFilterCheckBox.setMnemonic('b');
        booleanFilterCheckBox.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent ignored)
                {
                    ((CommandLineTool) tool).setBooleanFilter(booleanFilterCheckBox
                        .isSelected());
                }
            });
        spanel.add(booleanFilterCheckBox);
        c.gridy++;
        bag.setConstraints(spanel, c);
        this.add(spanel);
    }

    protected void addFileExtensionsPanel()
    {
        extField =
            new TextFieldPanel("File extensions",
                               ((CommandLineTool) this.tool).getFileExtensionsAsString());
        extField.addTextFieldListener(new TextFieldListener()
        {
            public void textChanged()
            {
                ((CommandLineTool) getTool()).setFileExtensions(extField.getText());
            }
        });
        extField.setMnemonic('F');

        c.gridy++;
        bag.setConstraints(extField, c);
        this.add(extField);
    }

    protected void addKeepOutputPanel()
    {
        Container spanel = new JPanel();

        spanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        keepOutputCheckBox =
            new JCheckBox("Keep output", ((CommandLineTool) tool).getKeepOutput());
        keepOutputCheckBox.setMnemonic('K');
        keepOutputCheckBox.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent ignored)
                {
                    ((CommandLineTool) tool).setKeepOutput(keepOutputCheckBox.isSelected());
                    // Re-applies the enabled state of the pattern fields whenever keep-output is
                    // toggled.
                    setOutputFieldsEnabled();
                }
            });
        spanel.add(keepOutputCheckBox);
        c.gridy++;
        bag.setConstraints(spanel, c);
        this.add(spanel);
    }

    protected void addPatternKeysPanel()
    {
        patternKeysField = new TextFieldPanel("Pattern keys:", tool.getPatternKeys());
        patternKeysField.addTextFieldListener(new TextFieldListener()
        {
            public void textChanged()
            {
                getTool().setPatternKeys(patternKeysField.getText());
            }
        });
        c.gridy++;
        bag.setConstraints(patternKeysField, c);
        this.add(patternKeysField);
    }

    protected void addPatternPanel()
    {
        RegularExpression r = tool.getPattern();
        String rString = "";

        // A tool without a pattern shows an empty field.
        if (r != null)
        {
            rString = r.toString();
        }

        patternField = new TextFieldPanel("Output pattern:", rString);
        patternField.addTextFieldListener(new TextFieldListener()
        {
            public void textChanged()
            {
                // The raw text is passed to the tool on every edit.
                getTool().setPattern(patternField.getText(), false);
            }
        });

        c.gridy++;
        bag.setConstraints(patternField, c);
        this.add(patternField);
    }

    protected void addSubpanels()
    {
        super.addSubpanels();
        addArgvControl();
        addFileExtensionsPanel();
        addBooleanFilterPanel();
        addKeepOutputPanel();
        addPatternPanel();
        addPatternKeysPanel();
        // Runs last, because both pattern fields must exist before their initial enabled state is
        // set from keep-output.
        setOutputFieldsEnabled();
    }

    protected void setOutputFieldsEnabled()
    {
        boolean keepOutput = ((CommandLineTool) tool).getKeepOutput();

        // Both pattern fields are editable only while output is kept.
        patternField.setEnabled(keepOutput);
        patternKeysField.setEnabled(keepOutput);
    }
}
