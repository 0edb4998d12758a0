package COM.ellelia.util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JToggleButton;

/** 
 * Provides a one up-down button with an image for its icon, and optionally
 * a text label to draw on top of the button below the image.
 * 
 * <p>If the mouse enters this button, a border is displayed around
 * the button and that border disappears when the mouse leaves 
 * the button, unless the button is selected.</p>
 * <p>You can set the normal, disabled, rollover, and pressed images
 * for this button.  The disabled image can be an image that looks
 * disabled (like a grayed version of the normal image), so it can
 * act as a visual cue to the user as to why the button is disabled.
 * Or, it can be some kind of a blank, that says nothing, but it can
 * help to keep the button's position the same when it's disabled
 * (assuming the other images are all the same height and width).
 * If no disabled image is given, Swing's default disabled icon is used.
 * <p>You can add a text label to this button, if you want.  The label
 * font is 10 point.  When the button is disabled, the label is drawn
 * with a lighter shadow offset by 1 pixel.
 */
public
class PSStickyImageButton extends JToggleButton {

  private Icon normalIcon;
  private Icon rolloverIcon;
  private Icon pressedIcon;
  private Icon disabledIcon;
  private String toolTip;
  private String label;
  private Font labelFont;
  /**
   * Starts true, as the mouse is not over the button until it first enters.
   */
  private boolean mouseOut = true;
  private boolean borderAlwaysPainted = false;

  /**
   * @param normalImage the basename for the icon used for this 
   *        button when it is enabled and the mouse cursor is not
   *        over it.
   * @param rolloverImage the basename for the icon used for this 
   *        button when it is enabled and the mouse cursor is over
   *        it.  If you supply null for this arg, then no rollover 
   *        image is set here.
   * @param pressedImage the basename of the icon used for this 
   *        button when it is enabed and the mouse cursor is over
   *        it and the left mouse button is being pressed. If you 
   *        supply null for this arg, then no pressed image is set 
   *        here, but if you supplied a rollover image, the pressed 
   *        image is set to be the rollover image.
   * @param disabledImage the basename of the icon used for this
   *        button when it is disabled.
   * @param toolTip the tool tip message to ba displayed when
   *        the mouse is stationary over this button.
   */
  private
  PSStickyImageButton(String normalImage, 
                      String rolloverImage, 
                      String pressedImage,
                      String disabledImage,
                      String toolTip)
  {
    // Used by main; the button it builds has no label.
    this(normalImage, rolloverImage, pressedImage, disabledImage,
         toolTip, null);
  }

  /**
   * @param normalImage the basename for the icon used for this 
   *        button when it is enabled and the mouse cursor is not
   *        over it.
   * @param rolloverImage the basename for the icon used for this 
   *        button when it is enabled and the mouse cursor is over
   *        it.  If you supply null for this arg, then no rollover 
   *        image is set here.
   * @param pressedImage the basename of the icon used for this 
   *        button when it is enabed and the mouse cursor is over
   *        it and the left mouse button is being pressed. If you 
   *        supply null for this arg, then no pressed image is set 
   *        here, but if you supplied a rollover image, the pressed 
   *        image is set to be the rollover image.
   * @param disabledImage the basename of the icon used for this
   *        button when it is disabled.
   * @param toolTip the tool tip message to ba displayed when
   *        the mouse is stationary over this button.
   * @param label the text label which is fixed to the image in the
   *        button.  If you don't want a label on this button, then
   *        simply supply null for this arg.
   */
  public PSStickyImageButton(String normalImage, 
                             String rolloverImage, 
                             String pressedImage,
                             String disabledImage,
                             String toolTip,
                             String label)
  {
    this.toolTip = toolTip;
    this.label = label;
    setToolTipText(this.toolTip);

    if (normalImage != null) {
      normalIcon = Util.getImageIcon(normalImage);
      setIcon(normalIcon);
    }

    if (rolloverImage != null) {
      rolloverIcon = Util.getImageIcon(rolloverImage);
      setRolloverIcon(rolloverIcon);
    }

    if (pressedImage != null) {
      pressedIcon = Util.getImageIcon(pressedImage);
      // the pressed image is also shown while selected
      setPressedIcon(pressedIcon);
      setSelectedIcon(pressedIcon);
    }
    else if (rolloverIcon != null) {
      // Without a pressed image, the rollover icon serves as both the pressed and the selected
      // icon.
      setPressedIcon(rolloverIcon);
      setSelectedIcon(rolloverIcon);
    }

    if (disabledImage != null) {
      disabledIcon = Util.getImageIcon(disabledImage);
      setDisabledIcon(disabledIcon);
    }
    else {
      // No disabled icon is set here, so Swing derives one from the normal icon.
      Util.NYI("Create disabled image for: " + normalImage);
    }
    labelFont = new Font("Dialog", Font.PLAIN, 10);
    setFont(labelFont);
    setMargin(new Insets(0, 0, 0, 0));
    setBorderPainted(isBorderAlwaysPainted());
    setFocusPainted(false);
    String[] help = getHelp();
    if (help != null) {
      // The help helper is not kept, and this class has no setHelp to change it later.
      new ComponentContextHelp(this, help);
    }
    addMouseListener(new MyMouseListener(this));
  }
    
  /**
   * Sets the border to be painted if this is a normal mouse 
   * entered or exited event.  If you want the border always
   * painted, then set the borderAlwaysPainted variable to true.
   */
  private
  void updateBorder(MouseEvent event) {

    if (isBorderAlwaysPainted()) {
      setBorderPainted(true);
      return;
    }

    // A null event comes from setSelected or setEnabled. A selected button always shows its
    // border. An unselected button with the mouse still inside keeps its current border.
    if (event == null) {
      if (isSelected()) {
        setBorderPainted(true);
      }
      else if (mouseOut) {
        setBorderPainted(false);
      }
    }
    else {
      switch (event.getID()) {
      case MouseEvent.MOUSE_ENTERED:
        if (isEnabled()) {
          setBorderPainted(true);
        }
        break;
      case MouseEvent.MOUSE_EXITED:
        // A selected button keeps its border after the mouse leaves, which marks it as down.
        if (!isSelected()) {
          setBorderPainted(false);
        }
        break;
      }
    }
  }

  private 
  boolean isBorderAlwaysPainted() {
    return borderAlwaysPainted;
  }

  /**
   * This sets the item to selected (or not) and then calls
   * updateBorder().  If a subclass overrides this method, be
   * sure to call super.setSelected(b) as well.
   */
  public 
  void setSelected(boolean selected) {
    super.setSelected(selected);
    // The super call comes first so updateBorder reads the new selection state.
    updateBorder(null);
  }

  /**
   * Enables or disables this button and then calls updateBorder().
   * Upon overriding this method, be sure you call
   * super.setEnabled().
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Disabling alone does not hide a hover border on an unselected button while the mouse is
    // inside.
    updateBorder(null);
  }

  public Dimension getPreferredSize() {
    return new Dimension(42, 42);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (label == null) {
      return;
    }
    if (isEnabled()) {
      g.setColor(PSImageButton.LABEL_COLOR);
      // Label drawing matches PSImageButton: baseline 37, with a lighter shadow one pixel off when
      // disabled.
      g.drawString(label, labelX(), 37);
    }
    else {
      g.setColor(PSImageButton.DISABLED_LABEL_COLOR.brighter().brighter());
      g.drawString(label, labelX() + 1, 38);
      g.setColor(PSImageButton.DISABLED_LABEL_COLOR);
      g.drawString(label, labelX(), 37);
    }
  }

  private 
  int labelX() {
    FontMetrics fm = getFontMetrics(labelFont);
    return (getWidth() - fm.stringWidth(label)) / 2;
  }

  public static 
  void main(java.lang.String[] args) {
   JFrame frame = new JFrame("Testing PSStickyImageButtons");
   Container pane = frame.getContentPane();
   pane.setLayout(new FlowLayout());
   // The five-argument constructor gives this button no label.
   PSStickyImageButton button = new PSStickyImageButton(
     "agent.gif",
     "agent.gif",
     "agent.gif",
     "disabled_project_testing_ui.gif",
     "Agent"
   );
   pane.add(button);
   frame.pack();
   frame.setVisible(true);
  }

  /**
   * This default implementation returns null.  It should be overridden
   * in subclasses and the subclass should return an array of strings 
   * containing the actual context help.  If there are no context help
   * strings, then simply do not override this method, OR override this
   * method and return null.
   * <p>
   * If this default implementation is not overridden and there is no
   * context help, context help is simply not available for this
   * specific object.
   */
  protected
  String[] getHelp() {
    return null;
  }

  protected
  String[] getHelp(String string) {
    return ContextHelp.getHelp(string);
  }

  private static 
  class MyMouseListener extends MouseAdapter {

    private final PSStickyImageButton owner;
    
    private MyMouseListener(PSStickyImageButton o) {
      owner = o;
    }

    public void mouseEntered(MouseEvent event) {
      // mouseOut is set before the update so that later null-event updates know where the mouse
      // is.
      owner.mouseOut = false;
      owner.updateBorder(event);
    }
    public void mouseExited(MouseEvent event) {
      owner.mouseOut = true;
      owner.updateBorder(event);
    }
  }
}
