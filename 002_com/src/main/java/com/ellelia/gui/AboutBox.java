/*
 * Builds a modal About dialog for an App. It shows the app's icon in a lowered bevel on the left.
 * In the centre is a column with the app name, each caller-supplied detail line, the Java version,
 * vendor and home, and an OS name/architecture/version line. An OK button at the bottom closes the
 * dialog. Everything is assembled in the constructor, which calls doit as its last step.
 */
package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class AboutBox extends ModalDialog {

    private static final String nlStartup = "startup";
    private static final String nlIntro = "intro";
    
    public AboutBox(App app, Enumeration details)  {
        // Shows the startup icon style when the caller names none.
        this(app, details, nlStartup);
    }
    
    public AboutBox(App app, Enumeration details, String iconStyle)  {
        super(GuiConstants.get("about") + " " + app.getName(), nlIntro);

        // Setup image panel
        JPanel p = new JPanel();
        // iconStyle chooses which of the app's icons is shown.
        Icon icon = app.getIcon(iconStyle);
        JComponent label = new JLabel(icon);
        label.setBorder(new BevelBorder(BevelBorder.LOWERED));
        p.add(label);
        getContentPane().add(p, BorderLayout.WEST);

        // Set up body panel
        Container box = new Box(BoxLayout.Y_AXIS);
        box.add(Box.createVerticalStrut(10));
        box.add(new JLabel(app.getName()));
        // Consumes the enumeration, one label per element via toString, so a second dialog needs a
        // fresh Enumeration.
        while (details.hasMoreElements()) {
            box.add(new JLabel(details.nextElement().toString()));
        }
        box.add(Box.createVerticalStrut(30));
            
        // Each Java property gets a label only when it is set; the key variable moves on to the
        // next property whether or not the previous lookup returned a value.
        String DescKey = "java.version";
        String propertyOfJava = System.getProperty(DescKey);
        if (propertyOfJava != null)
            box.add(new JLabel(GuiConstants.get("java.version") + " " + propertyOfJava));
            DescKey = "java.vendor";
        propertyOfJava = System.getProperty(DescKey);
        if (propertyOfJava != null)
            box.add(new JLabel(GuiConstants.get("java.vendor") + " " + propertyOfJava));
            DescKey = "java.home";
        propertyOfJava = System.getProperty(DescKey);
        if (propertyOfJava != null)
            box.add(new JLabel(GuiConstants.get("java.home") + " " + propertyOfJava));
        String osName = "os.name";
        String osArch = "os.arch";
        String osVersion = "os.version";
        String slash = "/";
        // The OS line is always added; an unset property becomes an empty segment, so a missing
        // version leaves the text ending in name/arch/ with nothing after it.
        String propertyOfOS = (GuiConstants.get("os") + " " + System.getProperty(osName, "") + slash
                + System.getProperty(osArch, "") + slash + System.getProperty(osVersion, ""));
        box.add(new JLabel(propertyOfOS));

        p = new JPanel();
        p.add(box);

        p.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(p, BorderLayout.CENTER);

        // Set up ok button
        p = new JPanel();
        // The button text is the literal OK, not looked up through GuiConstants like the other
        // labels.
        String okLabel = "OK";
        JButton button = new JButton(okLabel);
        button.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        p.add(button);
        getContentPane().add(p, BorderLayout.SOUTH);
        
        // Runs only after every panel and the button are in the content pane.
        doit();
    }
}
