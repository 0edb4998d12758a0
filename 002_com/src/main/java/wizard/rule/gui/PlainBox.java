/*
 * Sizes and paints a box holding a wrapped label and an optional top bar of relationship text,
 * keeping the size on the BasicPropertyUI it is given. setDimensions splits the label into lines
 * with determineLines, measures them with the current font and writes width and height to ui.
 * paint then reads that size, draws the outline and bar with drawBox and places the stored lines
 * with drawTextInBox. lines, centerText and maxStringWidth carry state from the first step to the
 * second, so setDimensions should run with the same font before paint.
 */
package wizard.rule.gui;

import com.ellelia.swing.GraphicsUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import wizard.WizardConstants;

public class PlainBox {
  protected static final String none = WizardConstants.get("none");
  protected static final int LINE_SPACING = 0;
  protected static final int TOP_BORDER_SPACING = 1;
  protected static final int BOTTOM_BORDER_SPACING = 2;
  protected static final int VERTICAL_BORDER_SPACING = 4;

  public static final int NORMAL = 0;
  public static final int ROUNDED = 1;
  public static final int SEMI_ROUNDED = 2;

  protected BasicPropertyUI ui;
  protected static final int MAX_LINE_PIXEL = 250;
  protected boolean centerText;
  protected Vector lines;
  protected int maxStringWidth;

  PlainBox(BasicPropertyUI ui) {
    this.ui = ui;
    centerText = true;
    lines = new Vector();
  }

  // Break up a label, if needed, into multiple lines
  protected void determineLines(Graphics g, String[] labels) {
    FontMetrics fm = g.getFontMetrics();
    centerText = true;
    lines.removeAllElements();

    if (labels.length > 1) {
      for (int i = 0; i < labels.length; i++) {
        lines.addElement(labels[i]);
      }
      return;
    }

    String label = none;
    if ((labels.length == 1) && (labels[0] != null)) {
      label = labels[0];
    }

    final String deliminators = " |,=.+-*/)\"";
    final int MIN_WORD_CHAR_LENGTH = 3;
    // The line limit is the larger of MAX_LINE_PIXEL and the widest token, so a token wider than
    // 250 pixels still fits on a line of its own.
    int maxAllowable = MAX_LINE_PIXEL;
    // The last argument is true, so delimiters come back as tokens too and stay in the text that
    // is rebuilt.
    StringTokenizer tokens = new StringTokenizer(label, deliminators, true);
    // determine the pixel width of the largest token; lines may grow to
    // at least that width
    while (tokens.hasMoreTokens()) {
      int pw = fm.stringWidth(tokens.nextToken());
      if (pw > maxAllowable) {
        maxAllowable = pw;
      }
    }

    tokens = new StringTokenizer(label, deliminators, true);

    // count the number of pixels each token needs to display, and compare to
    // the maximum allowed pixel width of a line
    StringBuffer lineBuf = new StringBuffer();
    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken();
      // A break needs at least 3 characters already on the line, a combined width of at least
      // maxAllowable, and a token of 3 or more characters. One-character delimiters therefore
      // never start a line. For example, a 240 px line plus a 20 px token "abc" reaches 260 ≥ 250
      // and breaks, but a 5 px "," is appended.
      if ((lineBuf.length() >= MIN_WORD_CHAR_LENGTH)
          && (fm.stringWidth(lineBuf.toString()) + fm.stringWidth(token) >= maxAllowable)
          && (token.length() >= MIN_WORD_CHAR_LENGTH)) {
        lines.addElement(lineBuf.toString());
        lineBuf = new StringBuffer();
      }
      lineBuf.append(token);
    }
    if (lineBuf.length() > 0) {
      lines.addElement(lineBuf.toString());
    }
    // Wrapped lines share one left edge, set from maxStringWidth in drawTextInBox, instead of
    // being centred one by one.
    if (lines.size() > 1) {
      centerText = false;
    }
  }

  // Draw a box, with optional top bar label
  protected void drawBox(
      Graphics g, int x, int y, int width, int height, String relationshipText) {
    drawBox(g, x, y, width, height, relationshipText, NORMAL);
  }

  // Draw a box, with optional top bar label
  protected void drawBox(
      Graphics g, int x, int y, int width, int height, String relationshipText, int style) {
    // The caller's colour is saved here and restored at the end.
    Color c = g.getColor();

    // white background
    g.setColor(Color.white);
    switch (style) {
      case NORMAL:
        // Width and height are reduced by one because drawRect covers width + 1 pixels.
        g.fillRect(x, y, width - 1, height - 1);
        g.setColor(ui.getOutlineColor());
        g.drawRect(x, y, width - 1, height - 1);
        break;
      case ROUNDED:
        g.fillRoundRect(x, y, width - 1, height - 1, 8, 8);
        g.setColor(ui.getOutlineColor());
        g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
        break;
      case SEMI_ROUNDED:
        GraphicsUtil.fillSemiRoundRect(g, x, y, width - 1, height - 1);
        g.setColor(ui.getOutlineColor());
        GraphicsUtil.drawSemiRoundRect(g, x, y, width - 1, height - 1);
        break;
    }

    if ((relationshipText != null) && (!relationshipText.equals(""))) {
      FontMetrics fm = g.getFontMetrics();
      // This sum is the same as getTopHeight, so getLeftVertOffset lands on the separator line
      // drawn below.
      int topBarHeight =
          TOP_BORDER_SPACING // top border space
              + fm.getMaxAscent() // text height
              + TOP_BORDER_SPACING // between text and line
              + fm.getMaxDescent() // text height
              + BOTTOM_BORDER_SPACING; // bottom border space
      g.setColor(ui.getColor());
      // The fill is inset by one pixel on each side so it does not paint over the outline.
      g.fillRect(x + 1, y + 1, width - 2, topBarHeight - 1);
      g.setColor(ui.getOutlineColor());
      g.drawLine(x, y + topBarHeight, x + width - 1, y + topBarHeight);
    }
    g.setColor(c);
  }

  // Draw text in box
  protected void drawTextInBox(
      Graphics g, int x, int y, int width,
      String relationshipText) {
    Color c = g.getColor();
    FontMetrics fm = g.getFontMetrics();

    g.setColor(ui.getTextColor());

    int middleX = x + width / 2;
    int middleY = y;
    int verticalAdjustment = 0;
    int textHeight = fm.getMaxAscent();
    int belowLine = fm.getMaxDescent();
    int verticalSpace = belowLine + LINE_SPACING;

    // This is the baseline of the first text row, y + 2 + ascent, inside the top bar when one is
    // drawn.
    int textStart = middleY
        + TOP_BORDER_SPACING // top border space
        + TOP_BORDER_SPACING
        + textHeight; // text height
    if ((relationshipText != null) && (!relationshipText.equals(""))) {
      // draw the relationship text in the top bar
      g.drawString(relationshipText, middleX - fm.stringWidth(relationshipText) / 2, textStart);
      // The baseline moves past the bar and down by one more ascent. With ascent 10 and descent 3,
      // the bar text sits at y + 12, the separator at y + 17, and the first label line at y + 29.
      textStart += belowLine // text height
          + TOP_BORDER_SPACING // between text and line
          + TOP_BORDER_SPACING
          + BOTTOM_BORDER_SPACING // bottom border space
          + textHeight // text height
      ;
    }

    // draw the string lines
    Enumeration iter = lines.elements();
    while (iter.hasMoreElements()) {
      String line = iter.nextElement().toString();
      int drawAt;
      // In centred mode each line is centred on its own width. Otherwise every line starts where
      // the widest line would start if centred.
      if (centerText) {
        drawAt = middleX - fm.stringWidth(line) / 2;
      } else {
        drawAt = middleX - maxStringWidth / 2;
      }
      g.drawString(line, drawAt, textStart);
      textStart += verticalSpace;
      if (lines.size() > 1) {
        textStart += verticalAdjustment;
      }
      textStart += textHeight;
    }

    g.setColor(c);
  }

  /**
   * With a top bar this returns the bar height, otherwise half the box height.
   */
  public int getLeftVertOffset(Graphics g) {
    if ((ui.getRelationshipText() != null) && (!ui.getRelationshipText().equals(""))) {
      return getTopHeight(g);
    }
    return ui.getHeight() / 2;
  }

  public static int getTopHeight(Graphics g) {
    int topHeight = 0;
    topHeight += TOP_BORDER_SPACING;
    topHeight += TOP_BORDER_SPACING;
    topHeight +=
        g.getFontMetrics().getMaxAscent() // text height
            + g.getFontMetrics().getMaxDescent();
    topHeight += BOTTOM_BORDER_SPACING;
    return topHeight;
  }

  public void paint(Graphics g, int x, int y) {
    this.paint(g, x, y, NORMAL);
  }

  public void paint(Graphics g, int x, int y, int style) {
    int width = ui.getWidth();
    int height = ui.getHeight();

    drawBox(g, x, y, width, height, ui.getRelationshipText(), style);
    if (ui instanceof Selectable && ((Selectable) ui).isSelected()) {
      g.draw3DRect(x + 1, y + 1, width - 3, height - 3, true);
    }
    // paint stores the placeholder in lines itself, so later paints reuse it.
    if (lines.isEmpty()) {
      lines.addElement(none);
    }
    // The text is shifted one pixel left only for SEMI_ROUNDED.
    if (style == SEMI_ROUNDED) {
      // shift the text one pixel left for semi-rounded boxes
      x--;
    }
    drawTextInBox(g, x, y, width, ui.getRelationshipText());
  }

  public void setDimensions(Graphics g) {
    // The ui's toString() is used as the label.
    String labelText = ui.toString();
    setDimensions(g, ui.getRelationshipText(), labelText);
  }

  public void setDimensions(Graphics g, String relationshipText, String labelText) {
    String[] labelTexts = new String[1];
    labelTexts[0] = labelText;
    setDimensions(g, relationshipText, labelTexts);
  }

  /**
   * Width is 2 + 8 + the widest of the lines and the relationship text. Height is 2 + 3, plus
   * (ascent + descent) for each line, plus (ascent + descent + 4) when there is a bar. With ascent
   * 10, descent 3, two lines and a bar, that gives 5 + 26 + 17 = 48.
   */
  void setDimensions(Graphics g, String relationshipText, String[] labelText) {
    int minimumTextWidth = 2;
    int minimumTextHeight = 2;

    int textHeight = minimumTextHeight;
    int textWidth = minimumTextWidth;
    int borderSpacingWidth = 8;
    int borderSpacingHeight = 3;

    textHeight += borderSpacingHeight;
    textWidth += borderSpacingWidth;

    determineLines(g, labelText);
    Enumeration iter = lines.elements();
    int stringWidth;
    maxStringWidth = 0;
    FontMetrics fm = g.getFontMetrics();
    int textHeightTemp = 0;
    while (iter.hasMoreElements()) {
      stringWidth = fm.stringWidth(iter.nextElement().toString());
      maxStringWidth = Math.max(maxStringWidth, stringWidth);
    }
    int numLines = lines.size();
    textHeightTemp =
        fm.getMaxAscent() // text height
            + fm.getMaxDescent(); // text height
    textHeight +=
        (numLines * textHeightTemp)
            + (LINE_SPACING * (numLines - 1)); // space between lines
    textHeightTemp = 0;

    if ((relationshipText != null) && (!relationshipText.equals(""))) {
      textHeight += // what adds to draw box
          fm.getMaxAscent() // text height
              + fm.getMaxDescent();
      maxStringWidth = Math.max(maxStringWidth, fm.stringWidth(relationshipText));
      textHeight += BOTTOM_BORDER_SPACING + TOP_BORDER_SPACING; // space around the top bar line
      textHeight += TOP_BORDER_SPACING; // between top border line and text
    }
    textWidth += maxStringWidth;

    int thisWidth = textWidth;
    int thisHeight = textHeight;

    ui.setWidth(thisWidth);
    ui.setHeight(thisHeight);
  }

  public void setDimensions(Graphics g, String[] labels) {
    // A null or empty array is replaced by the constant none before sizing.
    if (labels == null || labels.length == 0) {
      labels = new String[] {none};
    }
    this.setDimensions(g, ui.getRelationshipText(), labels);
  }
}
