/*
 * Gives an attached code component its mouse behavior, handing all editing to the viewer's code
 * generator rather than opening a dialog of its own. The popup offers Modify... plus the standard
 * menu, and a double-click calls the same modifyDialog directly.
 */
package wizard.rule.gui;

import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.rule.CodeComponent;

abstract class BasicCodeUI extends RuleComponentUI {

  protected CodeComponent cc;

  public BasicCodeUI(RuleViewer viewer, CodeComponent cc) {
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
        // No mouse event is available inside the menu action, so null is passed; the double-click
        // path below passes its event instead.
        viewer.getCodeGenerator().modifyDialog(null, viewer, cc);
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
    // Only a click count of exactly two reaches the code generator.
    if (e.getClickCount() == 2) {
      viewer.getCodeGenerator().modifyDialog(e, viewer, cc);
    }
  }
}
