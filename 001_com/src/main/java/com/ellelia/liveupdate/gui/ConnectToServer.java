/*
 * Asks the user to confirm a live update from a given server URL, which is shown quoted on its own
 * line. The console is disabled while the dialog is up, and closing, OK or Cancel enables it
 * again. The constructor creates the shared layout, panel and constraints before addComponents
 * fills them, so that call must stay after those assignments. OK disposes the dialog before
 * calling startUpdate on the updater, while Cancel only closes.
 */
package com.ellelia.liveupdate.gui;

import com.ellelia.app.App;
import com.ellelia.liveupdate.LiveUpdate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConnectToServer extends JDialog {

    /**
     * Shared between the constructor and addComponents; the OK listener also reads updater after
     * construction.
     */
    protected LiveUpdate       updater;
    protected JPanel           panel;
    protected GridBagConstraints constraints;
    protected GridBagLayout      layout;

    public ConnectToServer(LiveUpdate updater, URL url) {
        this.updater = updater;
        setTitle("Connecting to server");
        
        App.getApp().getConsole().setEnabled(false);
        addWindowListener(new WindowAdapter() {
            // close
            @Override
            public void windowClosing(WindowEvent e) {
                App.getApp().getConsole().setEnabled(true);
            }
        });
        
        App.enableHelp(this.getRootPane(), "menus_liveupdate");

        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // Estimates the dialog width at 8 pixels per URL character plus 42, with 360 as the floor,
        // and uses it only to centre the dialog: a 50-character URL gives 442, while a
        // 30-character one gives 282 and is raised to 360.
        int min_width = 42 + 8 * url.toString().length();
        if (min_width < 360) {
            min_width = 360;
        }
        // The top edge sits 55 pixels above the screen's vertical midline.
        setLocation((screenDim.width - min_width) / 2, screenDim.height / 2 - 55);

        layout = new GridBagLayout();
        panel = new JPanel(layout);
        constraints = new GridBagConstraints();

        // Set once here and carried into every component, because addComponents reuses this same
        // constraints object.
        constraints.insets.left = 8;
        constraints.insets.right = 8;
        constraints.insets.top = 3;
        constraints.insets.bottom = 3;

        addComponents(url);
        // add the panel to content pane
        getContentPane().add(panel);
        pack();
        setResizable(false);
        show();
    }

    /**
     * Lays out two full-width label rows and a button row, setting gridx, gridy and gridwidth
     * explicitly for each component so the result does not depend on the order of the blocks.
     */
    private void addComponents(URL url) {
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        JComponent label = new JLabel("Do you want to perform Live Update from");
        label.setFont(new Font("TimesRoman", Font.PLAIN, 16));
        layout.setConstraints(label, constraints);
        panel.add(label);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 2;
        // The URL gets its own row in a monospaced font, apart from the question above it.
        label = new JLabel("\"" + url.toString() + "\"?");
        label.setFont(new Font("Courier", Font.PLAIN, 14));
        label.setForeground(new Color(128, 0, 128));
        layout.setConstraints(label, constraints);
        panel.add(label);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        // EAST and WEST anchors in two equally weighted cells pull the two buttons toward the
        // centre.
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 1.0;
        JButton yes = new JButton("OK");
        yes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                App.getApp().getConsole().setEnabled(true);
                setVisible(false);
                dispose();
                // Called after dispose, so the update starts with the console already enabled and
                // this dialog gone.
                updater.startUpdate();
            }
        });
        layout.setConstraints(yes, constraints);
        panel.add(yes);

        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        JButton no = new JButton("Cancel");
        no.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                App.getApp().getConsole().setEnabled(true);
                setVisible(false);
                dispose();
            }
        });
        layout.setConstraints(no, constraints);
        panel.add(no);
    }
}
