/*
 * Gives a number rule component its mouse behavior: the popup offers Modify... plus the standard
 * menu, and a double-click opens ModifyNumberDialog directly. The mouse event is passed to the
 * dialog only on the double-click path.
 */
package wizard.rule.gui;

import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.rule.NumberComponent;

abstract class BasicNumberUI extends RuleComponentUI {

  protected NumberComponent ic;

  public BasicNumberUI(RuleViewer viewer, NumberComponent ic) {
    super(viewer, ic);
    this.ic = ic;
  }

  /**
   * Delegates entirely to the expression held by the component; nothing in this class calls it.
   */
  protected boolean isValid() {
    return ic.getExpr().isValid();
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

    JMenuItem mi = new JMenuItem("Modify...");
    mi.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        new ModifyNumberDialog(ic, viewer).setVisible(true);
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
    // Only a click count of exactly two opens the dialog; single clicks do nothing.
    if (e.getClickCount() == 2) {
      new ModifyNumberDialog(e, ic, viewer).setVisible(true);
    }
  }

}
