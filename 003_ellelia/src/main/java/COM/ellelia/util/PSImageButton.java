package COM.ellelia.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/** 
 * Provides a button with an image for its icon, and optionally
 * a text label to draw on top of the button below the image.
 * If the mouse enters this button, a border is displayed around
 * the button, and that border disappears when
 * the mouse leaves the button.
 * <p>
 * You can set the normal, disabled, rollover, and pressed images
 * for this button.  The disabled image can be an image that looks
 * disabled (like a grayed version of the normal image), so it can
 * act as a visual cue to the user as to why the button is disabled.
 * Or, it can be some kind of a blank, that says nothing, but it can
 * help to keep the button's position the same when it's disabled
 * (assuming the other images are all the same height and width).
 * If no disabled image is given, Swing's default disabled icon is used.
 * <p>
 * You can add a text label to this button, if you want.  The label
 * font is 10 point.  When the button is disabled, the label is drawn
 * with a lighter shadow offset by 1 pixel.
 */
public 
class PSImageButton extends JButton {

  public static final Color LABEL_COLOR = Color.black;

  public static final Color DISABLED_LABEL_COLOR = Color.gray;

  private Icon normalIcon;
  private Icon rolloverIcon;
  private Icon pressedIcon;
  private Icon disabledIcon;
  private String label;
  private Font labelFont;
  private boolean borderAlwaysPainted = false;
  private ComponentContextHelp contextHelp;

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
   * @param toolTip the tool tip message to be displayed when
   *        the mouse is stationary over this button.  To disable
   *        the toolTip, supply null for this arg.
   * @param label the text label which is fixed to the image in the
   *        button.  If you don't want a label on this button, then
   *        simply supply null for this arg.
   */
  public PSImageButton(String normalImage, 
                       String rolloverImage, 
                       String pressedImage,
                       String disabledImage,
                       String toolTip,
                       String label)
  {
    this.label = label;
    setToolTipText(toolTip);

    if (normalImage != null) {
      normalIcon = Util.getImageIcon(normalImage);
      setIcon(normalIcon);
    }

    if (rolloverImage != null) {
      rolloverIcon = Util.getImageIcon(rolloverImage);
      setRolloverIcon(rolloverIcon);
    }

    // With no pressed image, the rollover icon doubles as the pressed icon.
    if (pressedImage != null) {
      pressedIcon = Util.getImageIcon(pressedImage);
      setPressedIcon(pressedIcon);
    }
    else if (rolloverIcon != null) {
      setPressedIcon(rolloverIcon);
    }

    if (disabledImage == null) {
      Util.NYI("Create disabled image for: " + normalImage);
    }
    if (disabledImage != null) {
      disabledIcon = Util.getImageIcon(disabledImage);
    }
    if (disabledIcon != null) {
      setDisabledIcon(disabledIcon);
    }

    // Zero margin and no focus ring let the icon fill the fixed 42x42 button. The border starts
    // hidden and appears on hover.
    setMargin(new Insets(0, 0, 0, 0));
    setBorderPainted(isBorderAlwaysPainted());
    setFocusPainted(false);
    // getHelp runs during construction, before any subclass field initializers, so an override
    // must not depend on them.
    String[] help = getHelp();
    if (help != null) {
      contextHelp = new ComponentContextHelp(this, help);
    }
    addMouseListener(new MyMouseListener(this));
    // labelX measures text with labelFont, so it must be set before the first paint.
    labelFont = new Font("Dialog", Font.PLAIN, 10);
    setFont(labelFont);
  }

  private 
  boolean isBorderAlwaysPainted() {
    return borderAlwaysPainted;
  }

  /**
   * Sets the border to be painted if this is a normal mouse 
   * entered or exited event.  If you want the border always
   * painted, then set the borderAlwaysPainted variable to true.
   */
  private
  void updateBorder(MouseEvent event) {

    // When the border is always painted, mouse events cannot hide it.
    if (isBorderAlwaysPainted()) {
      setBorderPainted(true);
      return;
    }

    if (event == null) {
      return;
    }

    switch (event.getID()) {
    case MouseEvent.MOUSE_ENTERED:
      // A disabled button gets no hover border, but leaving always clears it.
      if (isEnabled()) {
        setBorderPainted(true);
      }
      break;
    case MouseEvent.MOUSE_EXITED:
      setBorderPainted(false);
      break;
    }
  }
    
  /**
   * Reuses the existing help helper if the constructor already made one.
   */
  public void setHelp(String[] help) {
    if (contextHelp == null) {
      contextHelp = new ComponentContextHelp(this, help);
    }
    else {
      contextHelp.setHelp(help);
    }
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (label == null) {
      return;
    }
    if (isEnabled()) {
      g.setColor(LABEL_COLOR);
      // Baseline 37 puts the label near the bottom of the 42-pixel button, below the image.
      g.drawString(label, labelX(), 37);
    }
    else {
      // The lighter shadow is drawn first, one pixel right and down, and the gray text is drawn
      // over it. Reversing the order would bury the text under its shadow.
      g.setColor(DISABLED_LABEL_COLOR.brighter().brighter());
      g.drawString(label, labelX() + 1, 38);
      g.setColor(DISABLED_LABEL_COLOR);
      g.drawString(label, labelX(), 37);
    }
  }

  private 
  int labelX() {
    FontMetrics fm = getFontMetrics(labelFont);
    // Centers the label, e.g. width 42 and text width 30 give x = 6. A label wider than the button
    // gets a negative x and is clipped on both sides.
    return (getWidth() - fm.stringWidth(label)) / 2;
  }

  public Dimension getPreferredSize() {
    // Fixed size whatever the icon or label. The label baselines at 37 and 38 assume this height.
    return new Dimension(42, 42);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
  }

  /**
   * Subclasses may override and return the context help strings.
   * The default implementation returns null, which will cause there
   * not to be any context help for this button.
   */
  protected
  String[] getHelp() {
    return null;
  }

  private static 
  class MyMouseListener extends MouseAdapter {

    private final PSImageButton owner;
    
    private MyMouseListener(PSImageButton o) {
      owner = o;
    }

    public void mouseEntered(MouseEvent event) {
      owner.updateBorder(event);
    }
    public void mouseExited(MouseEvent event) {
      owner.updateBorder(event);
    }
  }
}
