/*
 * Builds a left-aligned row with a "Use hot key" check box, a bordered label showing the current
 * hot key and a "Define..." button. The label text is read once, from getHotKeyText, while the
 * panel is being built. Every change on the check box model calls setHotKeyComponentsEnabled.
 * Subclasses supply the text and the enabling behaviour by overriding those two protected methods.
 */
package com.ellelia.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A class for creating a hot key selection panel.
 */
public class HotKeyPanel extends JPanel {
    JCheckBox hotKeyCheckBox;
    JLabel    hotKeyText;
    JButton   hotKeyButton;

    public HotKeyPanel() {
        super(new FlowLayout(FlowLayout.LEFT));

        hotKeyCheckBox = new JCheckBox("Use hot key", true);
        // A ChangeListener fires on every button-model change, such as rollover, press and arm,
        // not only when the box is ticked. setHotKeyComponentsEnabled can therefore run many times
        // for one click.
        hotKeyCheckBox.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    setHotKeyComponentsEnabled();
                }
            });

        // This call runs inside the superclass constructor, before any subclass field
        // initialisers. An override of getHotKeyText must not rely on subclass fields.
        hotKeyText = new JLabel(getHotKeyText());
        hotKeyText.setPreferredSize(new Dimension(200, 46));
        hotKeyText.setBorder(new TitledBorder(new LineBorder(Color.black),
                                              "Current hot key"));

        hotKeyButton = new JButton("Define...");
        hotKeyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });

        add(hotKeyCheckBox);
        add(hotKeyText);
        add(hotKeyButton);
    }

    /**
     * Returns the current hot key text to be displayed 
     * in the hotKeyText label.
     *
     * @returns the current hot key text to be displayed
     *          in the hotKeyText label
     */
    protected String getHotKeyText() {
        return "";
    }

    /**
     * Enables the hotKeyText label and the hotKeyButton button.
     */
    protected void setHotKeyComponentsEnabled() {
        // The result ignores the check box state, so both components end up enabled after every
        // call.
        boolean enabled = true;
        hotKeyText.setEnabled(enabled);
        hotKeyButton.setEnabled(enabled);
    }
}
