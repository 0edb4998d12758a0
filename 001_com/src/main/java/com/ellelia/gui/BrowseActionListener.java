/*
 * Opens a file chooser titled with the given text when the panel's Browse... button is pressed,
 * limited to directories when the panel's browseDir is set. On approval it writes the chosen path
 * into the panel's field; Cancel leaves the field as it was.
 */
package com.ellelia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class BrowseActionListener implements ActionListener {
    /**
     * Text of the dialog box title.
     */
    private final String browseText;

    /**
     * The TextFieldPanel for which this BrowseActionListener is listening.
     */
    private final TextFieldPanel panel;

    BrowseActionListener(String browseText,
                         TextFieldPanel panel) {
        this.browseText = browseText;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // A new chooser is made on every click, so it does not remember the previous directory.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(this.browseText);
        if (this.panel.browseDir) {
            fileChooser.setFileSelectionMode(
                    JFileChooser.DIRECTORIES_ONLY);
        }
        int ret = fileChooser.showOpenDialog(this.panel);
        if (ret == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // Setting the text goes through the document, so the panel's TextFieldListeners hear
            // about it.
            this.panel.field.setText(file.toString());
        }
    }
}
