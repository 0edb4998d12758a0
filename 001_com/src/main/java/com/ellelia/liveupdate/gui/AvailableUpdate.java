/*
 * Shows the files the updater reports as needing an upgrade, with their total size, and lets the
 * user start or decline the download. The application console is disabled while the dialog is
 * open, and closing the window or pressing either button enables it again. Choosing to download
 * disposes the dialog first and only then hands the stored home directory to the updater's
 * startDownload, so the transfer begins after this window is gone.
 */
package com.ellelia.liveupdate.gui;

import com.ellelia.app.App;
import com.ellelia.liveupdate.LiveUpdate;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class AvailableUpdate extends JDialog {

    /**
     * Kept as fields so the Download now listener can reach them after the constructor has
     * returned.
     */
    LiveUpdate updater;
    File       home;

    public AvailableUpdate(LiveUpdate updater, File home) {
        // Disabled for the life of the dialog; every exit path below (window close, Download now,
        // Cancel) sets it back to enabled.
        App.getApp().getConsole().setEnabled(false);
        addWindowListener(new WindowAdapter() {
            // close
            @Override
            public void windowClosing(WindowEvent e) {
                App.getApp().getConsole().setEnabled(true);
            }
        });

        this.home = home;
        this.updater = updater;
        updater.getUpdateSize();
        App.enableHelp(this.getRootPane(), "menus_liveupdate");

        setTitle("Files available");
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

        GridBagLayout gridbag = new GridBagLayout();
        Container c = new JPanel(gridbag);

        // One constraints object is reused for every component; GridBagLayout.setConstraints
        // stores a copy, so changing its fields afterwards leaves components already added
        // unaffected.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets.left = 2;
        constraints.insets.right = 2;
        constraints.insets.top = 2;
        constraints.insets.bottom = 2;

        constraints.gridx = 0;
        constraints.gridy = 0;
        // Rows 0 to 2 span both columns, so the message, list and size sit above the two buttons
        // sharing row 3.
        constraints.gridwidth = 2;

        JLabel message = new JLabel("You need to upgrade these files:");
        message.setFont(new Font("TimesRoman", Font.PLAIN, 16));
        message.setPreferredSize(new Dimension(286, 20));
        message.setHorizontalAlignment(SwingConstants.CENTER);
        gridbag.setConstraints(message, constraints);
        c.add(message);

        Vector files = updater.getUpdateList();

        JList list = new JList(files);
        constraints.gridy = 1;
        JScrollPane scrollPane = new JScrollPane(list);
        gridbag.setConstraints(scrollPane, constraints);
        c.add(scrollPane);

        constraints.gridy = 2;
        JLabel size = new JLabel("Total size: " + updater.getUpdateSize() + " bytes");
        size.setFont(new Font("TimesRoman", Font.PLAIN, 16));
        size.setPreferredSize(new Dimension(286, 20));
        size.setHorizontalAlignment(SwingConstants.CENTER);
        gridbag.setConstraints(size, constraints);
        c.add(size);

        constraints.gridy = 3;
        // Row 3 splits into two cells of equal weight; anchoring the left button EAST and the
        // right one WEST draws the pair together at the centre.
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.EAST;
        JButton yes = new JButton("Download now");
        yes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                App.getApp().getConsole().setEnabled(true);
                setVisible(false);
                dispose();
                // Runs after dispose, so the console is already enabled and this dialog gone when
                // the download starts.
                AvailableUpdate.this.updater.startDownload(AvailableUpdate.this.home);
            }
        });
        gridbag.setConstraints(yes, constraints);
        c.add(yes);

        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        JButton no = new JButton("Cancel");
        no.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                App.getApp().getConsole().setEnabled(true);
                setVisible(false);
                dispose();
            }
        });
        gridbag.setConstraints(no, constraints);
        c.add(no);

        // Places the corner as if the dialog were 300 wide and 250 high, since pack sets the real
        // size only later; on a 1920 by 1080 screen this gives x = 810, y = 415.
        setLocation((screenDim.width / 2) - 150, (screenDim.height - 250) / 2);

        this.getContentPane().add(c);
        pack();
        setResizable(false);
        show();
    }

}
