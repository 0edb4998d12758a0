/*
 * Gives a boolean rule component its mouse behavior: the popup offers Toggle plus the standard
 * menu, and a double-click flips the value directly. Both paths negate the component's current
 * value and then call viewer.possibleResize, so the menu item and the double-click have the same
 * effect.
 */
package wizard.rule.gui;

import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.rule.BooleanComponent;

abstract class BasicBooleanUI extends RuleComponentUI {

  /**
   * The same object passed to the superclass, kept under its concrete type so getValue and
   * setValue need no cast.
   */
  protected BooleanComponent bc;

  public BasicBooleanUI(RuleViewer viewer, BooleanComponent bc) {
    super(viewer, bc);
    this.bc = bc;
  }

  /**
   * Displays a popup menu of operations. Procedures for each option
   * in the menu are also in this method.
   *
   * @param popupComp component displaying popup menu
   * @param e MouseEvent that triggerd this call
   */
  @Override
  public boolean popup(Component popupComp, MouseEvent e) {
    JPopupMenu pop = new JPopupMenu();

    JMenuItem mi = new JMenuItem("Toggle");
    mi.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        bc.setValue(!bc.getValue());
        viewer.possibleResize();
      }
    });
    pop.add(mi);

    addStandardMenu(pop);
    PopupUtil.show(pop, popupComp, e.getX(), e.getY());
    return true;
  }

  /**
   * Performs action when the user click this component.
   * It may change the display or data.
   *
   * @param e MouseEvent that triggered this call
   */
  @Override
  public void process(MouseEvent e) {
    // Only a count of exactly two toggles; the third click of a triple click reports count three
    // and does nothing, so it does not flip the value back.
    if (e.getClickCount() == 2) {
      bc.setValue(!bc.getValue());
      viewer.possibleResize();
    }
  }
}
