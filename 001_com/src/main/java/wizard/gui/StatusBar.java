/*
 * Single-line status panel registered as a Hideable with index 1, whose one DisplayField shows
 * whatever text setMessage last set. Its visibility comes from JPanel's own isVisible and
 * setVisible.
 */
package wizard.gui;

import com.ellelia.gui.DisplayField;
import com.ellelia.gui.Hideable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * A hideable bar that displays status messages.
 */
public class StatusBar extends JPanel implements Hideable
{
  protected DisplayField message;

  public StatusBar()
  {
    super(new GridBagLayout());

    GridBagLayout gbag = (GridBagLayout) getLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.insets.left = 1;
    gbc.insets.right = 1;
    gbc.insets.top = 2;
    gbc.insets.bottom = 2;

    gbc.gridy = 0;
    gbc.gridx = 0;
    // weightx of 1 with horizontal fill lets the message field take all extra width of the bar.
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    message = new DisplayField(this);
    gbag.setConstraints(message, gbc);
    message.setToolTipText("The status bar - displays various messages.");
    add(message);
  }

  public int getIndex()
  {
    return 1;
  }

  public String getName()
  {
    return "status bar";
  }

  public void setMessage(String msg)
  {
    message.setText(msg);
  }
}
