/*
 * Builds a one-row form of a label, a stretching text field and an optional Browse... button, laid
 * out with GridBagLayout. Every insertion into or removal from the field's document is relayed to
 * the registered TextFieldListeners, while action listeners are attached to the field itself. The
 * button's BrowseActionListener reads browseDir and writes the chosen path back into field, so
 * both fields are shared with it.
 */
package com.ellelia.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel containing a label and a text field.
 */
public class TextFieldPanel extends JPanel {

    protected JLabel label;

    protected JTextField field;

    protected JButton button;

    /**
     * TextFieldListeners told of every text change; this vector is created last in the
     * constructor.
     */
    protected Vector listeners;

    /**
     * Read by BrowseActionListener when the button is clicked, so a change applies to the next
     * browse.
     */
    protected boolean browseDir = false;

    /**
     * Constructs a new <tt>TextFieldPanel</tt> with the specified
     * label text.
     *
     * @param labelText text of the label displayed to the left
     *                  of the <tt>JTextField</tt>
     */
    public TextFieldPanel(String labelText) {
        this(labelText, null, null);
    }

    /**
     * Constructs a new <tt>TextFieldPanel</tt> with the specified
     * label text and text field contents.
     *
     * @param labelText text of the label displayed to the left
     *                  of the <tt>JTextField</tt>
     * @param fieldText contents of <tt>JTextField</tt> displayed in the panel
     */
    public TextFieldPanel(String labelText, String fieldText) {
        this(labelText, fieldText, null);
    }

    /**
     * Constructs a new <tt>TextFieldPanel</tt> with the specified
     * label text and text field contents, and optionally makes a
     * "Browse..." button available.
     *
     * @param labelText  text of the label displayed to the left
     *                   of the <tt>JTextField</tt>
     * @param fieldText  contents of <tt>JTextField</tt> displayed in the panel
     * @param browseText text of the browse dialog, or <tt>null</tt>
     *                   if the "Browse..."
     *                   button should not be included
     */
    public TextFieldPanel(String labelText, String fieldText, String browseText) {
        super(new GridBagLayout());

        // Use the GridBagLayout.

        GridBagLayout bagLayout = (GridBagLayout) this.getLayout();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Two pixels of horizontal padding around each cell and none vertically; one constraints
        // object is reused and altered for each component.
        gridBagConstraints.insets.left = 2;
        gridBagConstraints.insets.right = 2;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.bottom = 0;

        // Add the label and the text field.

        this.label = new JLabel(labelText);
        this.field = new JTextField();
        // Five extra pixels on the label's right keep it apart from the field.
        this.label.setBorder(new EmptyBorder(0, 0, 0, 5));
        this.label.setLabelFor(this.field);
        // The initial text is set before the document listener is attached, so it fires no
        // textChanged; this matters because listeners is not created until the end of the
        // constructor, and fireTextChanged would find it null.
        this.field.setText(fieldText);
        this.field.getDocument().addDocumentListener(new DocumentListener() {
            // Attribute changes are ignored; only insertions and removals count as text changes.
            public void changedUpdate(DocumentEvent e) {
            }

            public void insertUpdate(DocumentEvent e) {
                TextFieldPanel.this.fireTextChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                TextFieldPanel.this.fireTextChanged();
            }
        });

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        bagLayout.setConstraints(this.label, gridBagConstraints);
        this.add(this.label);

        ++gridBagConstraints.gridx;
        // Only the field gets weight and horizontal fill, so it takes all extra width while the
        // label and button keep their preferred sizes.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        bagLayout.setConstraints(this.field, gridBagConstraints);
        this.add(this.field);

        ++gridBagConstraints.gridx;
        // Reset so the button does not stretch.
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        if (browseText != null) {
            this.button = new JButton("Browse...");
            this.button.addActionListener(new BrowseActionListener(
                    browseText, this));
            // Together with the increment above, this puts the button in column 3; column 2 holds
            // nothing and so takes no width.
            ++gridBagConstraints.gridx;
            bagLayout.setConstraints(this.button, gridBagConstraints);
            this.add(this.button);
        }

        this.listeners = new Vector();
    }

    /**
     * Adds the specified <tt>ActionListener</tt> to the list of
     * <tt>ActionListener</tt>s for the text field.
     *
     * @param listener the <tt>ActionListener</tt> to add
     */
    public void addActionListener(ActionListener listener) {
        // These fire when Enter is pressed in the field, separately from TextFieldListener
        // notifications.
        this.field.addActionListener(listener);
    }

    /**
     * Adds the specified <tt>TextFieldListener</tt> to this
     * <tt>TextFieldPanel</tt>.
     *
     * @param listener the <tt>TextFieldListener</tt> to add to this
     *                 <tt>TextFieldPanel</tt>
     */
    public void addTextFieldListener(TextFieldListener listener) {
        // Duplicates are kept, so a listener added twice is told twice.
        this.listeners.addElement(listener);
    }

    protected void fireTextChanged() {
        // Listeners are called in the order they were added. A setText that replaces existing text
        // produces a removal and then an insertion, so listeners can be told twice for one change.
        for (Enumeration e = this.listeners.elements();
             e.hasMoreElements();) {
            ((TextFieldListener) e.nextElement()).textChanged();
        }
    }

    /**
     * Returns the text contents of the <tt>JTextField</tt> displayed in this
     * <tt>TextFieldPanel</tt>.
     *
     * @return the text contents of the <tt>JTextField</tt> displayed in this
     *         <tt>TextFieldPanel</tt>
     */
    public String getText() {
        return this.field.getText();
    }

    /**
     * Indicates if browsing the file system should be restricted to directories
     * only.
     *
     * @param browseDir <tt>true</tt> if browsing the file system should be
     *                  restricted to directories
     */
    public void setBrowseDir(boolean browseDir) {
        this.browseDir = browseDir;
    }

    /**
     * Sets whether this component is enabled. An enabled component can respond
     * to
     * user input and generate events. Components are enabled initially by
     * default.
     *
     * @param enabled <tt>true</tt> if this component should be enabled,
     *                <tt>false</tt> otherwise
     * @see java.awt.Component#isEnabled
     * @see java.awt.Component#isLightweight
     */
    public void setEnabled(boolean enabled) {
        // The panel, label, field and, if present, button are enabled or disabled together; the
        // label is repainted so its look changes at once.
        super.setEnabled(enabled);
        this.label.setEnabled(enabled);
        this.label.repaint();
        this.field.setEnabled(enabled);
        if (this.button != null) {
            this.button.setEnabled(enabled);
        }
    }

    /**
     * Sets the mnemonic displayed by the label of this
     * <tt>TextFieldPanel</tt>.
     *
     * @param mnemonic the mnemonic character of the label
     */
    public void setMnemonic(char mnemonic) {
        // Pressing the mnemonic focuses the field, because the label was tied to it with
        // setLabelFor.
        this.label.setDisplayedMnemonic(mnemonic);
    }

    /**
     * Sets the text contents of the <tt>JTextField</tt> displayed in this
     * <tt>TextFieldPanel</tt>.
     *
     * @param text the text contents of the <tt>JTextField</tt> displayed in
     *             this <tt>TextFieldPanel</tt>
     */
    public void setText(String text) {
        // Goes through the document, so it triggers textChanged just as typing does.
        this.field.setText(text);
    }
}
