/*
 * Builds a one-row form field: a label, a text field that stretches to fill the width and, only
 * when a browse title is given, a button that opens a file chooser and writes the chosen path into
 * the field. Each insert or remove on the field's document is passed to every registered
 * TextFieldListener through fireTextChanged, so typing and setText calls both notify them. The
 * chooser is built fresh on each button press, so setBrowseDir and the title take effect at click
 * time. setEnabled carries the state to the label, field and button together.
 */
package com.ellelia.gui;

import com.ellelia.swing.ClipboardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An editable text field with descriptive label and optional browse button.
 */

public class TextFieldPanel extends JPanel {
    //------------------------------------------------------------------------
    // Protected data
    //------------------------------------------------------------------------

    protected JLabel label;
    protected JTextField field;
    protected JButton button;

    protected Vector listeners;

    protected boolean browseDir = false;
    protected String browseTitle = null;

    //------------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------------

    public TextFieldPanel(String labelText) {
        this(labelText, null, null);
    }

    public TextFieldPanel(String labelText, String text) {
        this(labelText, text, null);
    }

    /**
     * @param labelText
     * @param text
     * @param browseTitle title of the file chooser; no browse button if null
     */

    public TextFieldPanel(String labelText, String text, String browseTitle) {

        super(new GridBagLayout());
        this.browseTitle = browseTitle;

        GridBagLayout bag = (GridBagLayout) getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 0;
        c.insets.bottom = 0;

        label = new JLabel(labelText);
        field = new JTextField();
        ClipboardUtil.addMenu(field);

        label.setBorder(new EmptyBorder(0, 0, 0, 5));
        label.setLabelFor(field);
        // The initial text is set before the document listener is attached, so it fires no
        // textChanged; firing here would also reach fireTextChanged before the listeners vector
        // exists.
        field.setText(text);

        //need to track text edits
        field.getDocument().addDocumentListener(new DocumentListener() {
            // Plain text fields report only attribute changes here, so content edits arrive
            // through insertUpdate and removeUpdate; a setText that replaces existing text usually
            // gives one remove and one insert, so listeners may be told twice.
            public void changedUpdate(DocumentEvent e) {}

            public void insertUpdate(DocumentEvent e) {
                fireTextChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireTextChanged();
            }
        });

        //add label
        c.gridx = 0;
        c.gridy = 0;
        bag.setConstraints(label, c);
        add(label);

        //add text field
        c.gridx = c.gridx + 1;
        // Horizontal fill with weight 1 makes the field take all spare width, while the label
        // keeps its preferred size.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        bag.setConstraints(field, c);
        add(field);

        //add button
        c.gridx = c.gridx + 1;
        // Fill and weight are reset so the browse button keeps its preferred size and does not
        // compete with the field for width.
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        if (browseTitle != null) {
            final String dots = "...";
            button = new JButton(GuiConstants.get("browse") + dots);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    JFileChooser fc = createFileChooser();
                    if (fc.showOpenDialog(TextFieldPanel.this) ==
                        JFileChooser.APPROVE_OPTION) {
                        File f = fc.getSelectedFile();
                        // Replacing the field text goes through the document, so text listeners
                        // are notified of the chosen path.
                        field.setText(f.toString());
                    }
                }
            });
            c.gridx = c.gridx + 1;
            bag.setConstraints(button, c);
            add(button);
        }


        listeners = new Vector();
    }

    /**
     * Action listeners go straight to the text field, which fires them when Enter is pressed
     * there.
     */
    public void addActionListener(ActionListener listener) {
        field.addActionListener(listener);
    }

    public void addTextFieldListener(TextFieldListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Subclasses can override this to configure the chooser further; with browseDir set, only
     * directories can be chosen.
     */
    protected JFileChooser createFileChooser() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(browseTitle);
        if (browseDir)
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fc;
    }

    /**
     * Listeners are called in registration order with no arguments, so they must read the new
     * value themselves, for example through getText.
     */
    protected void fireTextChanged() {
        Enumeration en = listeners.elements();
        while (en.hasMoreElements()) {
            TextFieldListener l = (TextFieldListener) en.nextElement();
            l.textChanged();
        }
    }

    /**
     * @return browse button, or null if browseTitle is null.
     */

    public JButton getButton() {
        return button;
    }


    /**
     * @return component's label
     */

    public JLabel getLabel() {
        return label;
    }



    /**
     * @return <code>JTextField</code> component's text
     */

    public String getText() {
        return field.getText();
    }


    /**
     * @return <code>JTextField</code> component
     */

    public JTextField getTextField() {
        return field;
    }

    public void setBrowseDir(boolean browseDir) {
        this.browseDir = browseDir;
    }


    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        // The label is repainted explicitly so its enabled or disabled look shows at once.
        label.repaint();
        field.setEnabled(enabled);
        if (button != null) button.setEnabled(enabled);
    }

    /**
     * sets the mnemonic, if one is supported.
     *
     * @param c
     */

    public void setMnemonic(char c) {
        // Because the label is set as the field's label, pressing the mnemonic moves focus to the
        // text field.
        label.setDisplayedMnemonic(c);
    }



    /**
     * Sets the <code>TextField</code> component's text
     *
     * @param text
     */

    public void setText(String text) {
        field.setText(text);
    }
}
