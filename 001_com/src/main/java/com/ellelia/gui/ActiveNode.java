/*
 * Callbacks a tree makes on its own nodes for activation, popup and selection.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;

public interface ActiveNode {
    void doActivate();

    void doPopup(Component component, MouseEvent e);

    void doSelect();
}
