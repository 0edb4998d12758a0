/*
 * Shows a modal message, wrapping the text into centred label rows of at least 35 characters each,
 * then a spacer and an OK button that closes the dialog. Errors get the title "Error!" and other
 * messages an empty title. The vertical position is computed from the number of wrapped rows, so
 * longer messages are placed higher on the screen.
 */
package com.ellelia.liveupdate.gui;

import com.ellelia.gui.ModalDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MessageBox extends ModalDialog{

    public MessageBox(boolean error, String msg) {
        super(error ? "Error!" : "", "menus_liveupdate");
        if(error) setTitle("Error!");

        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        GridBagLayout gridbag = new GridBagLayout();
        Container c = new JPanel(gridbag);
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets.left = 2;
        constraints.insets.right = 2;
        constraints.insets.top = 2;
        constraints.insets.bottom = 2;

        int row = 0;
        constraints.gridx = 0;
        // Breaks at the first space at or after index 35, so each full line has at least 35
        // characters and runs on to that space; a 50-character text whose first such space is at
        // 40 yields a 40-character line and a 10-character remainder, which ends the loop.
        while(msg.length() > 35) {
            int index = msg.indexOf(' ', 35);
            // With no space at or after index 35, the whole remainder stays on one final line,
            // however long.
            if(index == -1) break;
            constraints.gridy = row;
            JLabel message = new JLabel(msg.substring(0, index));
            message.setFont(new Font("TimesRoman", Font.PLAIN, 16));
            message.setPreferredSize(new Dimension(286, 20));
            message.setHorizontalAlignment(SwingConstants.CENTER);
            gridbag.setConstraints(message, constraints);
            c.add(message);
            // The remainder keeps the breaking space as its first character.
            msg = msg.substring(index);
            row++;
        }

        // Reached directly when msg has 35 characters or fewer, which gives a single row 0.
        constraints.gridy = row;
        JLabel message = new JLabel(msg);
        message.setFont(new Font("TimesRoman", Font.PLAIN, 16));
        message.setPreferredSize(new Dimension(286, 20));
        message.setHorizontalAlignment(SwingConstants.CENTER);
        gridbag.setConstraints(message, constraints);
        c.add(message);

        // The spacer and button go below however many text rows were made.
        constraints.gridy = row + 1;
        JLabel space = new JLabel();
        space.setPreferredSize(new Dimension(286, 10));
        gridbag.setConstraints(space, constraints);
        c.add(space);

        constraints.gridy = row + 2;
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                        close();
            }
        });
        gridbag.setConstraints(ok, constraints);
        c.add(ok);

        // Treats the dialog as 96 pixels tall plus 24 per extra text row; with row = 2 (three
        // lines) on a 1080-high screen, y = (1080 - 144) / 2 = 468.
        setLocation((screenDim.width / 2) - 150, (screenDim.height - (96 + row * 24)) / 2);

        this.getContentPane().add(c);
        pack();
        setResizable(false);
        setVisible(true);
    }

}
