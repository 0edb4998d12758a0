/*
 * Shows a progress bar for the running download by polling the updater every 50 milliseconds,
 * rather than being notified of progress. The bar's maximum is the updater's total update size and
 * its value the downloaded size, both narrowed to int because JProgressBar takes int. Polling
 * stops once the downloaded size reaches the total; Cancel enables the console, closes the dialog
 * and then sets the updater's cancel flag.
 */
package com.ellelia.liveupdate.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ModalDialog;
import com.ellelia.liveupdate.LiveUpdate;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class DownloadProgress extends ModalDialog {

    LiveUpdate updater;
    JProgressBar bar;
    /**
     * Held as a field so the tick listener can stop its own timer.
     */
    Timer timer;

    public DownloadProgress(LiveUpdate updater) {
        super("Download Progress", "menus_liveupdate");
        this.updater = updater;

        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

        GridBagLayout gridbag = new GridBagLayout();
        Container c = new JPanel(gridbag);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets.left = 2;
        constraints.insets.right = 2;
        constraints.insets.top = 2;
        constraints.insets.bottom = 2;

        constraints.gridx = 0;
        constraints.gridy = 0;

        bar = new JProgressBar();
        bar.setPreferredSize(new Dimension(286, 15));
        bar.setForeground(new Color(128, 0, 128));
        // Read once at construction, so the bar's scale assumes the total size stays fixed during
        // the download.
        bar.setMaximum((int) updater.getUpdateSize());
        bar.setValue(0);
        gridbag.setConstraints(bar, constraints);
        c.add(bar);

        // A Swing Timer fires on the event dispatch thread, so the bar is updated on the same
        // thread as the rest of the interface.
        timer = new Timer(50, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                int val = (int) DownloadProgress.this.updater.getDownloadedSize();
                bar.setValue(val);
                // Compares against the total before narrowing; with a total of 1000 bytes the
                // timer stops on the first tick that reads 1000 or more.
                if (val >= DownloadProgress.this.updater.getUpdateSize()) {
                    timer.stop();
                }
            }
        });
        timer.start();

        constraints.gridx = 0;
        constraints.gridy = 1;
        JButton no = new JButton("Cancel");
        no.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                App.getApp().getConsole().setEnabled(true);
                close();
                DownloadProgress.this.updater.setCancelDownload(true);
            }
        });
        gridbag.setConstraints(no, constraints);
        c.add(no);

        setLocation((screenDim.width / 2) - 150, (screenDim.height / 2) - 50);

        this.getContentPane().add(c);
        pack();
        setResizable(false);
        show();
    }


    public void dispose() {
        timer.stop();
        super.dispose();
    }
}
