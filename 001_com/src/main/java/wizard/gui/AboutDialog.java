/*
 * Builds and shows a modal about box laid out with BorderLayout. The app's startup icon sits in a
 * lowered bevel on the west, a column of application and runtime details in the center, and an OK
 * button that closes the dialog on the south. Everything is assembled in the constructor, and doit
 * is called only after every panel is in the content pane.
 */
package wizard.gui;

import com.ellelia.gui.ModalDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import wizard.app.WizardApp;

/** 
 * A modal dialog that gives information about the application.
 */
public class AboutDialog extends ModalDialog {
    WizardApp app;

    /**
     * Constructs an instance of an AboutDialog
     *
     * @param app the hosting WizardApp to return properties from
     *
     */
    public AboutDialog(WizardApp app) {
        super("About " + app.getName(), "intro");
        this.app = app;

        // icon panel
        JPanel iconPanel = new JPanel();
        Icon imageIcon = this.app.getIcon("startup");
        JComponent imageLabel = new JLabel(imageIcon);
        imageLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        iconPanel.add(imageLabel);
        getContentPane().add(iconPanel, BorderLayout.WEST);

        // text panel
        Box textPanel = new Box(BoxLayout.Y_AXIS);
        textPanel.add(Box.createVerticalStrut(10));
        textPanel.add(new JLabel(this.app.getName()));
        textPanel.add(new JLabel("Version: " + this.app.getVersion()));
        textPanel.add(Box.createVerticalStrut(10));
        textPanel.add(new JLabel("Copyright (C) 1998-1999 Example Software Corporation"));
        textPanel.add(Box.createVerticalStrut(30));

        // Each Java property line is added only when that system property exists, so a missing one
        // drops its line instead of showing null.
        String version = System.getProperty("java.version");
        if (version != null) {
            textPanel.add(new JLabel("Java Version: " + version));
        }
        String vendor = System.getProperty("java.vendor");
        if (vendor != null) {
            textPanel.add(new JLabel("Java Vendor: " + vendor));
        }
        String home = System.getProperty("java.home");
        if (home != null) {
            textPanel.add(new JLabel("Java Home: " + home));
        }
        // This line is always shown; missing properties default to empty strings, so with none set
        // it reads OS: //.
        textPanel.add(new JLabel("OS: " + System.getProperty("os.name", "") + "/" +
                                 System.getProperty("os.arch", "") + "/" +
                                 System.getProperty("os.version", "")));

        // Wrapping the Box in a JPanel, whose default FlowLayout keeps the column at its preferred
        // size, stops it from stretching over the whole center area.
        JPanel centerPanel = new JPanel();
        centerPanel.add(textPanel);

        centerPanel.setBorder(new EmptyBorder(5,5,5,5));
        getContentPane().add(centerPanel, BorderLayout.CENTER);

        // buttons
        JPanel buttonPanel = new JPanel();
        AbstractButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }});

        buttonPanel.add(okButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        doit();
    }
}
