/*
 * Draws a node rule component as a labelled box, using a PlainBox for the frame and text. The
 * heading is the relationship, and the body holds either the component text or, when there are two
 * or more types, one line per type. Like the collector UI, it hands painting and hit-testing to a
 * ParentUI and serves its doPaint and doValidate callbacks. Width and height setters update both
 * the base class and the drawer, so their sizes stay in step.
 */
package wizard.rule.gui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import wizard.rule.CodeComponent;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;

  class DefaultNodeUI extends BasicNodeUI implements ParentUISlave
{
  ParentUI drawer;
  protected PlainBox box;

  public DefaultNodeUI(RuleViewer viewer, NodeComponent c) {
    super(viewer, c);
    drawer = new ParentUI(viewer, this);
	box = new PlainBox(this);
  }

  public void _paint(Graphics g, int x, int y) {
    drawer.paint(g, x, y);
  }

  protected void _validate(Graphics g) {
    super._validate();
    drawer.validate(g);
  }
  


  protected int ascent;
  protected int ht;


  public void doPaint(Graphics g, int a, int b) {   
  	FontMetrics		fm = g.getFontMetrics();
  	 
	String            headstr = "";
	if (relationship != null)
		headstr = relationship;
		
	// Passes the drawer's size minus one, so the right and bottom edges of the frame fall inside
	// the allotted area.
	box.drawBox(g, a, b, drawer.myWidth-1, drawer.myHeight-1, headstr);

    // Selection and collapse add nested raised rectangles inset by one and two pixels, so a node
    // that is both selected and collapsed shows both.
    if (selected)
      g.draw3DRect(a + 1, b + 1, drawer.myWidth - 3, drawer.myHeight - 3, true);
      
  	if (collapsed) {
    	g.draw3DRect(a + 2, b + 2, drawer.myWidth - 5, drawer.myHeight - 5, true);
  	}		

	// With two or more types, each type's toString becomes its own line; otherwise a single line
	// comes from component.toString(). For example, types [A, B] draw the lines "A" and "B".
	if (nc.getTypes().size() >= 2) {
	  	int cnt = 0;
		Vector vc = nc.getTypes();
	  	String sarray[] = new String[vc.size()];
	  	for (int i=0;i<vc.size();i++)  sarray[i] = vc.elementAt(i).toString();
	 	box.drawTextInBox(g, a, b, drawer.myWidth, headstr, sarray);
	} else {
	  	String sarray[] = new String[1];
	  	sarray[0] = component.toString();
	 	box.drawTextInBox(g, a, b, drawer.myWidth, headstr, sarray);
	}
  }

  public void doValidate(Graphics g, ParentUI drawer) {
  	FontMetrics fm = g.getFontMetrics();
  	
	String            headstr = "";
	if (relationship != null)
		if (relationship != "")
			headstr = relationship;

	int cnt = 0;
	// Sizing follows the same two-branch rule as doPaint so the measured box fits the drawn text;
	// the single-line case measures nc.toString().
	if (nc.getTypes().size() >= 2) {
		Vector vc = nc.getTypes();
	  	String sarray[] = new String[vc.size()];
	  	for (int i=0;i<vc.size();i++)  sarray[i] = vc.elementAt(i).toString();
	 	box.setDimensions(fm, headstr, sarray);
	} else {
	 	box.setDimensions(fm, headstr, nc.toString());
	}
  }
  

  /**
   * Uses the same inclusive-edge bounds test as the collector UI before asking the drawer.
   */
  public RuleComponentUI find(int x, int y, int a, int b) {
    if (a < x || b < y ||  a > x + width  ||  b > y + height)
      return null;
    return drawer.find(x, y, a, b);
  }

  public CodeComponent getCode() {
    return pc.getCode();
  }

  public OutputComponent getOutput() {
    return pc.getOutput();
  }

  public Vector getQueries() {
    return pc.getQueries();
  }

  public boolean isCollapsed() {
	return collapsed;
  }

  /**
   * Overridden setters also resize the drawer, whereas setSize only assigns the width and height
   * fields.
   */
  protected void setHeight (int h) {
    super.setHeight(h);
    drawer.setHeight(h);
  }

  public void setSize (int a, int b) {
    width = a;
    height = b;
  }

  protected void setWidth (int w) {
    super.setWidth(w);
    drawer.setWidth(w);
  }
  
}
