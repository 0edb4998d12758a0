package wizard.rule.gui;

import com.ellelia.app.App;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

import wizard.WizardConstants;

/**
 * Both Cancel and closing the window set cancelled. Callers see this only through the return value
 * of increment or setValue.
 */
public class ProgressDialog extends JDialog {
  protected JProgressBar progress;
  protected JButton actionButton;
  /**
   * A range of 0 to 10000 gives a step of 0.01 percent per unit.
   */
  protected final int MIN = 0, MAX = 10000;
  protected final int WIDTH = 240, HEIGHT = 80;
  protected final int BAR_WIDTH = 200, BAR_HEIGHT = 10;
  protected boolean cancelled;
  protected ActionListener cAction;
  protected Frame owner;
  protected String title;
  protected String nlEllipsis = "...";

  public ProgressDialog(String title, Frame owner) {
    super(owner);

    this.title = title;
    this.owner = owner;
    cancelled = false;

    setTitle(title + nlEllipsis);
    setSize(WIDTH, HEIGHT);

    // The owner must be showing, because getLocationOnScreen throws otherwise. Centres on the
    // owner: an owner of 800x600 at (100,50) gives (380,310).
    int ownerWidth = this.owner.getSize().width;
    int ownerHeight = this.owner.getSize().height;
    int ownerX = this.owner.getLocationOnScreen().x;
    int ownerY = this.owner.getLocationOnScreen().y;

    setLocation(
        new Point(ownerWidth / 2 - WIDTH / 2 + ownerX, ownerHeight / 2 - HEIGHT / 2 + ownerY));

    getContentPane().setLayout(new FlowLayout());

    progress = new JProgressBar(MIN, MAX);
    progress.setPreferredSize(new Dimension(BAR_WIDTH, BAR_HEIGHT));
    progress.setBackground(Color.white);
    progress.setForeground(Color.blue);

    actionButton = new JButton(WizardConstants.get("cancel"));
    cAction =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            actionButton.setEnabled(false);
            cancelled = true;
            close();
          }
        };
    actionButton.addActionListener(cAction);

    getContentPane().add(progress);
    getContentPane().add(actionButton);

    addWindowListener(
        new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            cancelled = true;
            close();
          }
        });
  }

  public void close() {
    // Every close path re-enables the owner: cancel, window close, or OK after done.
    owner.setEnabled(true);
    dispose();
  }

  /**
   * Method called when progress is complete.
   */
  public void done() {
    done(WizardConstants.get("done") + " " + title);
  }

  /**
   * Method called when progress is complete.
   *
   * @param msg The string to display in the title bar.
   */
  public void done(String msg) {
    setTitle(msg);
    actionButton.setText(WizardConstants.get("ok"));
    // Replaces the cancel handler, so OK after completion closes without setting cancelled.
    actionButton.removeActionListener(cAction);
    actionButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            close();
          }
        });
  }

  /**
   * Method called to advance the progress bar by a percentage.
   *
   * @return False if the user clicked the cancel button.
   */
  public boolean increment(double percentAdd) {
    // Adds a percentage of the range to the current value: 2.5 at 1000 gives 1250. The bar's model
    // keeps the result within 0 to 10000, and the cast drops any fraction of a unit.
    progress.setValue((int) (percentAdd * 0.01 * (double) MAX + progress.getValue()));
    return !cancelled;
  }

  /**
   * Method called to update the progress bar to an absolute value.
   *
   * @return False if the user clicked the cancel button.
   */
  public boolean setValue(double percentValue) {
    progress.setValue((int) (percentValue * 0.01 * (double) MAX));
    return !cancelled;
  }

  /**
   * Method called to show an error message.
   *
   * @param msg The string to display to the user.
   */
  public void showError(String msg) {
    // Puts the dialog in its finished state before showing the message.
    done(WizardConstants.get("rule.doc.error") + ":" + " " + msg);
    App.showMessage(msg);
  }
}
