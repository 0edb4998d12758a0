/*
 * Draws the boxes that show rule components and sizes them to fit their text. validate measures
 * the text, stores the result as the owning RuleComponentUI's width and height, and records ascent
 * and multiHt. The paint methods then use those values to draw a box, an optional yellow header
 * strip holding the relationship text, and centered body lines. paintHatched also crosses the box with
 * diagonal hatch lines. The header appears only when details are on and the relationship is
 * neither empty nor "null", and setDimensions applies the same test so the measured size and the
 * drawing agree.
 */
package wizard.rule.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import wizard.app.WizardApp;

class PlainBox {
  /**
   * The view whose width and height this class sets and whose relationship text and toString it
   * draws.
   */
  RuleComponentUI ui;
  /**
   * Baseline offset from a box top: font ascent plus 2. validate and drawTextInBox both rewrite
   * it.
   */
  int ascent;
  /**
   * Line pitch: font height plus 4. validate(Graphics, String[]) and drawTextInBox rewrite it.
   */
  int multiHt;
  WizardApp app = WizardApp.getWizardApp();
  PlainBox(RuleComponentUI aUI) {
    ui = aUI;
  }
  void drawBox(Graphics g, int x, int y, int width, int height, String relationship) {
    FontMetrics metrics;
    metrics = g.getFontMetrics();
    if (app.getShowDetails() && !"".equals(relationship) && !"null".equals(relationship)) {
      // The header strip is one font height plus 2 tall. For example, a font height of 15 gives a
      // 17-pixel yellow strip, and the body starts at y+17 with height-17 left.
      int boxHeader = metrics.getHeight() + 2;
      g.setColor(new Color(255,255,0));
      g.fillRect(x, y, width+1, boxHeader);
      g.setColor(new Color(0,0,0));
      g.draw3DRect(x, y, width, boxHeader, true);
      g.setColor(new Color(255,255,255));
      g.fillRect(x, y+boxHeader, width+1, height - boxHeader);
      g.setColor(new Color(0,0,0));
      g.draw3DRect(x, y+boxHeader, width, height - boxHeader, true);
    } else {
      g.setColor(new Color(255,255,255));
      g.fillRect(x, y, width+1, height);
      g.setColor(new Color(0,0,0));
      // draw3DRect covers height+1 pixels, so height-1 keeps the frame within the given height.
      g.draw3DRect(x, y, width, height-1, true);
    }
  }
  void drawTextInBox(Graphics g, int x, int y, int width, String header, String[] items) {
    FontMetrics metrics;
    int i;
    float px;
    float py;
    metrics = g.getFontMetrics();
    py = y;
    // Every line is centered on px. For example, x 10 and width 100 give px 60, and a 30-pixel
    // string starts at 45.
    px= x+width/2.0f;
    ascent = metrics.getAscent() + 2;
    multiHt = metrics.getHeight() + 4;
    int skip = 0;
    float len;
    if (app.getShowDetails() && !"".equals(header) && !"null".equals(header)) {
      len = px - metrics.stringWidth(header)/2.0f;
      if (!"".equals(header) && !"null".equals(header)) {
        g.drawString(header, (int)len, y+ascent);
      }
      // empty items are skipped without leaving a gap
      for (i=0; i<items.length; i++) {
        // Here the string width is halved with integer division, unlike the header's float
        // division, so odd widths round down before centering.
        len = px-metrics.stringWidth(items[i])/2;
        if (!"".equals(items[i])) {
          // Row i+1-skip puts the first item just under the header and closes the gap an empty
          // item would leave. For example, items {"a","","b"} put "b" in row 2.
          g.drawString(items[i], (int)len, y+ascent+multiHt*(i+1-skip)-2);
          g.setColor(new Color(0,0,0));
        } else {
          skip++;
        }
      }
    } else {
      // Without a header, the first item sits on row 0 with baseline y+ascent-2, and empty strings
      // are drawn rather than skipped.
      for (i=0; i<items.length; i++) {
        len = px-metrics.stringWidth(items[i])/2;
        g.drawString(items[i], (int)len, y+ascent+multiHt*i-2);
        g.setColor(new Color(0,0,0));
      }
    }
  }
  protected void hatch(Graphics g, int x0, int y0, int x1, int y1) {
    int tweak = 4;
    int lx = x0;
    int ly = y0;
    int rx = x0;
    int ry = y0;
    int dlx = 0;
    int dly = tweak;
    int drx = tweak;
    int dry = 0;
    while (true) {
      lx = lx + dlx;
      ly = ly + dly;
      rx = rx + drx;
      ry = ry + dry;
      if (dlx== 0){
        if (ly > y1){
          // The overshoot past the bottom edge is carried along the bottom so x+y stays the same.
          // For example, y0 0, y1 10 and ly 12 give lx = x0+2 and ly 10.
          lx = x0 + ly - y1;
          ly = y1;
          dlx = tweak;
          dly = 0;
        }
      } else {
        if (lx > x1)
          break;
      }
      if (drx>0) {
        if (rx> x1){
          // Same wrap for the right end: the overshoot past x1 is carried down the right edge.
          ry = y0 + rx - x1;
          rx = x1;
          drx= 0;
          dry = tweak;
        }
      } else {
        if (ry > y1)
          break;
      }
      g.drawLine(lx, ly, rx, ry);
    }
  }
  public void paint(Graphics g, int x, int y) {
    FontMetrics metrics = g.getFontMetrics();
    int w = ui.getWidth();
    float cx = x + w/2.0f;
    int h = ui.getHeight();
    float cy = y + h/2.0f;
    drawBox(g, x, y, ui.getWidth(), ui.getHeight(), ui.relationship);
    // Selection adds a second raised frame inset by one pixel inside the box.
    if (ui instanceof Selectable && ((Selectable) ui).isSelected()) {
      g.draw3DRect(x+1, y+1, w-3, h-3, true);
    }
    float len;
    if (app.getShowDetails()) {
      len = cx - metrics.stringWidth(ui.relationship)/2.0f;
      if (!"".equals(ui.relationship) && !"null".equals(ui.relationship)) {
        g.drawString(ui.relationship, (int)len, y+ascent);
      }
      len = cx - metrics.stringWidth(ui.toString())/2.0f;
    } else {
      len = cx - metrics.stringWidth(ui.toString())/2.0f;
    }
    drawTextInBox(g, x, y, ui.getWidth(), ui.relationship, new String[]{ui.toString()});
  }
  public void paint(Graphics g, int x, int y, String[] lines) {
    FontMetrics metrics = g.getFontMetrics();
    // Uses the same placeholder as validate(Graphics, String[]) so the measured lines and the
    // painted lines match.
    if (lines==null || lines.length==0)
      lines = new String[]{ "-none-" };
    int w = ui.getWidth();
    int h = ui.getHeight();
    drawBox(g, x, y, w, h, ui.relationship);
    if (ui instanceof Selectable && ((Selectable) ui).isSelected()) {
      g.draw3DRect(x+1, y+1, w-3, h-3, true);
    }
    drawTextInBox(g, x, y, w, ui.relationship, lines);
  }
  public void paintHatched(Graphics g, int x, int y) {
    FontMetrics metrics = g.getFontMetrics();
    int w = ui.getWidth();
    float cx = x + w/2.0f;
    int h = ui.getHeight();
    float cy = y + h/2.0f;
    drawBox(g, x, y, ui.getWidth(), ui.getHeight(), ui.relationship);
    if (ui instanceof Selectable && ((Selectable) ui).isSelected()) {
      g.draw3DRect(x+1, y+1, w-3, h-3, true);
    }
    g.setColor(new Color(0,0,0));
    // The hatch lines are drawn before the text, so the text lies on top of them.
    hatch(g, x,y,x+w-1, y+h-1);
    float len;
    if (app.getShowDetails()) {
      len = cx - metrics.stringWidth(ui.relationship)/2.0f;
      len = cx - metrics.stringWidth(ui.toString())/2.0f;
    } else {
      len = cx - metrics.stringWidth(ui.toString())/2.0f;
    }
    drawTextInBox(g, x, y, ui.getWidth(), ui.relationship, new String[]{ui.toString()});
  }
  /**
   * The logic UIs' box; boxType 1 (nested) and 2 (attached) are drawn alike.
   */
  void paint(Graphics g, int x, int y, int boxType) {
    paint(g, x, y);
  }
  void setDimensions(Graphics g) {
    validate(g);
  }
  /**
   * The height of a box's header strip (drawBox), where a connecting line meets a box.
   */
  static int getTopHeight(Graphics g) {
    return g == null ? 0 : g.getFontMetrics().getHeight() + 2;
  }
  void setDimensions(FontMetrics metrics, String title, String value) {
    setDimensions(metrics, title, new String[] { value });
  }
  void setDimensions(FontMetrics metrics, String title, String[] value) {
    int width, w;
    int height;
    height = 2;
    width = 0;
    int i;
    for (i=0; i<value.length; i++) {
      height = height + metrics.getHeight() + 4;
      w= metrics.stringWidth(value[i]);
      if ( w> width) width=w;
    }
    if (app.getShowDetails() && !"".equals(title) && !"null".equals(title)) {
      height = height + metrics.getHeight() + 3;
      int difference = metrics.stringWidth(title)-width;
      if ( difference > 0) width+= difference;
    }
    width += 9;
    height -= 4;
    ui.setWidth(width);
    ui.setHeight(height);
  }
  void validate(Graphics g) {
    FontMetrics metrics;
    String text = ui.toString();
    metrics =g.getFontMetrics();
    ascent =metrics.getAscent() + 2;
    // The single measured line is the UI's toString, which is the same text paint and paintHatched draw.
    setDimensions(metrics, ui.relationship, text);
  }
  void validate(Graphics g, String[] lines) {
    FontMetrics metrics;
    if (lines==null || lines.length==0)
      lines = new String[]{ "-none-" };
    metrics =g.getFontMetrics();
    multiHt = metrics.getHeight() + 4;
    ascent = metrics.getAscent() + 2;
    setDimensions(metrics, ui.relationship, lines);
  }
}
