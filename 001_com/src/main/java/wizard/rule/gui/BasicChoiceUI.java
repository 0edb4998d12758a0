/*
 * Gives a choice rule component its mouse behavior: the popup offers Modify... plus the standard
 * menu, and a double-click opens the same ModifyChoiceDialog straight away. The dialog built from
 * the popup gets no mouse event, while the double-click path passes its event as the first
 * argument.
 */
package wizard.rule.gui;

import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.rule.ChoiceComponent;

abstract class BasicChoiceUI extends RuleComponentUI {

  protected ChoiceComponent cc;

  public BasicChoiceUI(RuleViewer viewer, ChoiceComponent cc) {
    super(viewer, cc);
    this.cc = cc;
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
        new ModifyChoiceDialog(cc, viewer).setVisible(true);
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
    // Single clicks fall through with no effect; only a count of exactly two opens the dialog.
    if (e.getClickCount() == 2) {
      new ModifyChoiceDialog(e, cc, viewer).setVisible(true);
    }
  }
}
