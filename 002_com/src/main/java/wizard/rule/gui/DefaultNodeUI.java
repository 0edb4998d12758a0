package wizard.rule.gui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import wizard.rule.CodeComponent;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;

// The RuleComponentUI objects defined below must not depend on RuleComponentUI objects other
// than the setDimensions funciton. setDimensions must depend on its subcomponents.
// Not doing so would make it very difficult to figure out the dimensions of the given
// rule component.

public class DefaultNodeUI extends BasicNodeUI {
    protected PlainBox box;
    protected int ascent;
    protected int ht;

    public DefaultNodeUI(RuleViewer v, NodeComponent i, Drawer d) {
        super(v, i, d);
        box = new PlainBox(this);
    }

    public void doPaint(Graphics g, int x, int y) {
        int a = x + ox;
        // Box top sits getLeftVertOffset above the connection row y + oy; find uses the same
        // offset.
        int b = y + oy - getLeftVertOffset();

	if (selected) {
	    g.draw3DRect(a + 1,
			 b + 1,
			 width - 3,
			 height - 3,
			 true);
	}

	if (collapsed) {
	    // A second frame 2 pixels inside marks collapsed, and it can show together with the
	    // selection frame.
	    g.draw3DRect(a + 2,
			 b + 2,
			 width - 5,
			 height - 5,
			 true);
	}
	
	// a,b is the upper left corner
        box.paint(g, a, b);
	if ( nc.isIndirect() ) {
	    // Indirect marks sit at connection row height, as two 4-pixel ticks just left of the box.
	    int i = y + oy;
	    g.drawLine( a - 4, i + 2, a - 4, i - 2 );
	    g.drawLine( a - 2, i + 2, a - 2, i - 2 );
	}
    }

    public RuleComponentUI find(int x, int y) {
        if (isOutside(x, y))
            return null;
        Rectangle r = new Rectangle(ox,
				    oy - getLeftVertOffset(),
				    width,
				    height);
   
        if ( r.contains(x, y) )
            return this;
    
        return drawer.find(x, y);
    }

    public CodeComponent getCode() {
        return pc.getCode();
    }

  public int getDistanceFromTop() {
    // Only a node with no parent takes its distance from its logic component; nested nodes report
    // 0.
    if ( parent == null )
      return nc.getLogicComponent() == null ?
	0 : nc.getLogicComponent().getUI().getDistanceFromTop();
    else
      return 0;
  }

    public OutputComponent getOutput() {
        return pc.getOutput();
    }

    public boolean isCollapsed() {
        return collapsed;
    }
    
    public void setDimensions(Graphics g) {
        super.setDimensions(g);
	Vector types = nc.getTypes();
        String t[]= new String[types.size()];
	for ( int i = 0; i < types.size(); i++ )
	    t[i]= (String) types.elementAt(i).toString();
        box.setDimensions(g, t);
    }

}
