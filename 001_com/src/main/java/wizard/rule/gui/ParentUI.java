/*
 * Lays out, paints and hit-tests a parent node in the rule diagram. The node's own box sits at the
 * top left. An optional code block goes below it, and an optional output goes below the code. An
 * optional collector goes either directly below the box or below everything. Child queries form a
 * column to the right. validate() must run before paint() and find(), because it computes every
 * offset those two methods use. The ParentUISlave supplies the box's own drawing, its size and the
 * parts to arrange.
 */
package wizard.rule.gui;

import com.ellelia.util.UnreachableCodeException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.Query;
import wizard.rule.RuleComponent;
import wizard.rule.SetComponent;

class ParentUI {
    RuleViewer viewer;

    ParentUISlave slave;

    /**
     * Size of the node's own box only. The slave sets it during doValidate through the setters
     * below, and validate() may then widen it to fit the output, code or collector.
     */
    int myWidth, myHeight;

    /**
     * Offsets are relative to the node's top-left corner. The output, code and collector heights
     * include the 3-pixel gap for the connector line above each part.
     */
    int outputX, outputY, outputHeight, outputWidth;

    int codeX, codeY, codeHeight, codeWidth;

    int childX, childY, childHeight, childWidth;

    int collX, collY, collectorHeight, collectorWidth;
    int[] belowX = new int[2], belowY = new int[2];

    /**
     * What goes below everything else, one under the other: a set's trigger output and a
     * component's set component (a collector's set operator); null where there is none.
     */
    RuleComponent[] below() {
        RuleComponent rc = ((RuleComponentUI) slave).component;
        return new RuleComponent[] {
            rc instanceof SetComponent ? ((SetComponent) rc).getOutput(2) : null,
            rc instanceof PropertyComponent ? ((PropertyComponent) rc).getSetComponent() : null };
    }

    ParentUI(final RuleViewer viewer, final ParentUISlave myParent) {
        this.viewer = viewer;
        this.slave = myParent;
    }

    /**
     * Returns the UI under point (x, y) when this node's top-left corner is at (x0, y0), or null.
     * The node's own box is checked first, then code (only when expanded), output and collector.
     * Children are checked last, and only when the node is expanded.
     */
    RuleComponentUI find(final int x0, int y0, final int x, final int y) {
        if (x0 <= x && x <= x0 + myWidth && y0 <= y && y <= y0 + myHeight) {
            return (RuleComponentUI) slave;
        }

        if (!slave.isCollapsed()) {
            CodeComponent c = slave.getCode();
            if (c != null) {
                RuleComponentUI cui = this.viewer.getUI(c);
                RuleComponentUI found = cui.find(x0 + codeX, y0 + codeY, x, y);
                if (found != null) {
                    return found;
                }
            }
        }

        OutputComponent o = slave.getOutput();
        if (o != null) {
            RuleComponentUI oui = this.viewer.getUI(o);
            RuleComponentUI ouif = oui.find(x0 + outputX, y0 + outputY, x, y);
            if (ouif != null) {
                return ouif;
            }
        }

        CollectorComponent c = slave.getCollector();
        if (c != null) {
            RuleComponentUI cui = this.viewer.getUI(c);
            RuleComponentUI cuif = cui.find(x0 + collX, y0 + collY, x, y);
            if (cuif != null) {
                return cuif;
            }
        }

        RuleComponent[] below = below();
        for (int i = 0; i < below.length; i++) {
            RuleComponentUI bui = below[i] == null ? null
                : this.viewer.getUI(below[i]).find(x0 + belowX[i], y0 + belowY[i], x, y);
            if (bui != null) {
                return bui;
            }
        }

        if (slave.isCollapsed()) {
            return null;
        }

        Vector children = slave.getQueries();
        if (children == null || children.size() == 0) {
            return null;
        }

        // The child column starts 10 pixels right of the box. This matches paint(), which draws
        // the 5-pixel stub and then starts children 5 pixels past the spine.
        int childX = x0 + myWidth + 10;
        if (x < childX) {
            return null;
        }

        // Walks the children top to bottom, advancing y0 by each child's height plus the 10-pixel
        // gap. For heights 20 and 30 starting at y0 = 0, a click at y = 25 misses the first child
        // and makes y0 = 30. The second child then returns null because the click lies in the gap.
        // Since later children are lower, a point above the current child can never match.
        for (Enumeration e = children.elements(); e.hasMoreElements();) {
            Query co = (Query) e.nextElement();
            RuleComponentUI child = this.viewer.getUI(co.getComponent());
            // unsafeGetSize takes no Graphics, so it relies on sizes computed by an earlier
            // validate() pass.
            Dimension cSize = child.unsafeGetSize();
            if (y < y0) {
                return null;
            }
            if (x < childX + cSize.width && y < y0 + cSize.height) {
                return child.find(childX, y0, x, y);
            }
            y0 += 10 + cSize.height;
        }
        return null;
    }

    /**
     * Draws the node at (x0, y0) using the offsets from the last validate(). The box is drawn
     * first, then output, code, collector and the child column with its connector lines.
     */
    void paint(final Graphics g, final int x0, final int y0) {
        int x, y0d;

        slave.doPaint(g, x0, y0);

        // Paint the Output.
        OutputComponent o = slave.getOutput();
        if (o != null) {
            RuleComponentUI oui = this.viewer.getUI(o);

            // The 3-pixel stub fills the gap between the code block's bottom and the output,
            // matching outputY = myHeight + codeHeight + 3.
            g.drawLine(x0 + myWidth / 2, y0 + myHeight + codeHeight, x0 + myWidth / 2, y0 + myHeight + codeHeight + 3);
            oui.paint(g, x0 + outputX, y0 + outputY);
        }

        CodeComponent code = slave.getCode();
        if (slave.isCollapsed()) {
            code = null;
        }
        // Paint the code.
        if (code != null) {
            RuleComponentUI cui = this.viewer.getUI(code);

            g.drawLine(x0 + myWidth / 2, y0 + myHeight, x0 + myWidth / 2, y0 + myHeight + 3);
            cui.paint(g, x0 + codeX, y0 + codeY);
        }

        // Paint the Collector.
        CollectorComponent c = slave.getCollector();
        if (c != null) {
            RuleComponentUI cui = this.viewer.getUI(c);

            // The line runs from the box's bottom to collY. For a large collector placed below the
            // children, this can be a long vertical line.
            g.drawLine(x0 + myWidth / 2, y0 + myHeight, x0 + myWidth / 2, y0 + collY);
            cui.paint(g, x0 + collX, y0 + collY);
        }

        RuleComponent[] below = below();
        for (int i = 0; i < below.length; i++) {
            if (below[i] != null) {
                g.drawLine(x0 + myWidth / 2, y0 + myHeight, x0 + myWidth / 2, y0 + belowY[i]);
                this.viewer.getUI(below[i]).paint(g, x0 + belowX[i], y0 + belowY[i]);
            }
        }

        // Paint the children.
        Vector children = slave.getQueries();
        if (slave.isCollapsed()) {
            children = null;
        }
        // Children hang from a spine 5 pixels right of the box. least and most start at the box's
        // mid-height, so the spine always reaches the parent's stub even when every child lies
        // below it.
        if (children != null && children.size() > 0) {
            x = x0 + myWidth;
            int middle = y0 + myHeight / 2;
            int least = middle;
            int most = middle;
            g.drawLine(x, middle, x + 5, middle);
            x = x + 5;
            y0d = 0;
            // Each step adds 10 pixels of gap in the loop update plus the child's own height in
            // the body, the same spacing that validate() and find() use.
            for (Enumeration e = children.elements(); e.hasMoreElements(); y0d += 10) {
                RuleComponent node = ((Query) e.nextElement()).getComponent();
                RuleComponentUI child = this.viewer.getUI(node);
                Dimension cSize = child.getSize(g);
                int y;
                child.paint(g, x + 5, y0 + y0d);
                // Attach the connector line at the vertical middle of the child's node box.
                if (child instanceof DefaultNodeUI) {
                    y = y0 + y0d + ((DefaultNodeUI) child).drawer.myHeight / 2;
                } else {
                    y = y0 + y0d + cSize.height / 2;
                }
                g.drawLine(x, y, x + 5, y);
                // Indirect children get two short vertical ticks, at 1 and 3 pixels along their
                // stub.
                if (node instanceof NodeComponent && ((NodeComponent) node).isIndirect()) {
                    for (int i = 1; i < 5; i += 2) {
                        g.drawLine(x + i, y - 2, x + i, y + 2);
                    }
                }
                if (y < least) {
                    least = y;
                }
                if (y > most) {
                    most = y;
                }
                y0d += cSize.height;
            }
            g.drawLine(x, least, x, most);
        }

    }

    void setHeight(final int h) {
        myHeight = h;
    }

    void setSize(final int w, final int h) {
        myWidth = w;
        myHeight = h;
    }

    void setWidth(final int w) {
        myWidth = w;
    }

    /**
     * The slave sizes the box first, because every later width and offset is derived from myWidth
     * and myHeight.
     */
    void validate(final Graphics g) {

        // myWidth and myHeight cover this component itself, not its children.
        // The children are laid out in a column to the right of it.

        slave.doValidate(g, this);

        // Layout the output
        OutputComponent o = slave.getOutput();
        if (o != null) {
            RuleComponentUI oui = this.viewer.getUI(o);

            Dimension oSize = oui.getSize(g);
            // Room for output and line above it
            outputHeight = oSize.height + 3;
            outputWidth = oSize.width;
        } else {
            outputHeight = 0;
            outputWidth = 0;
        }
        CollectorComponent c = slave.getCollector();
        if (c != null) {
            RuleComponentUI cui = this.viewer.getUI(c);

            Dimension cSize = cui.getSize(g);
            // Room for collector and line above it
            collectorHeight = cSize.height + 3;
            collectorWidth = cSize.width;
        } else {
            collectorHeight = 0;
            collectorWidth = 0;
        }

        CodeComponent code = slave.getCode();
        if (slave.isCollapsed()) {
            code = null;
        }
        // Layout the Code
        if (code != null) {
            RuleComponentUI cui = this.viewer.getUI(code);

            Dimension cSize = cui.getSize(g);
            // Room for code and line above it
            codeHeight = cSize.height + 3;
            codeWidth = cSize.width;
        } else {
            codeHeight = 0;
            codeWidth = 0;
        }

        // Layout the children in a column next to this component.
        Vector children = slave.getQueries();
        if (slave.isCollapsed()) {
            children = null;
        }
        int y0d = 0;
        int maxWidth;
        childWidth = 0;
        childHeight = 0;
        if (children != null && children.size() > 0) {
            // Sums child heights with a 10-pixel gap after each and tracks the widest child.
            for (Enumeration e = children.elements(); e.hasMoreElements();) {
                Query node = (Query) e.nextElement();
                Dimension cSize = this.viewer.getUI(node.getComponent()).getSize(g);
                if (cSize.width > childWidth) {
                    childWidth = cSize.width;
                }
                y0d += 10 + cSize.height;
            }
            // Removes the gap after the last child and adds the 10 pixels between the box and the
            // column. Two children of 40×20 and 60×30 give childHeight 60 and childWidth 70.
            y0d -= 10;
            childWidth += 10;
        }
        childHeight = y0d;
        // With no collector, the box is widened to the widest of itself, the output and the code.
        // The node's total height is the larger of the stacked column plus 3 and the children's
        // height.
        if (c == null) {
            maxWidth = myWidth;
            if (outputWidth > maxWidth) {
                maxWidth = outputWidth;
            }
            if (codeWidth > maxWidth) {
                maxWidth = codeWidth;
            }
            myWidth = maxWidth;

            slave.setSize(myWidth + childWidth, Math.max(myHeight + outputHeight + codeHeight + 3, childHeight));

            if (o != null) {
                // Output and code are centred under the box. The output sits below the code block,
                // and codeHeight is 0 when the node is collapsed.
                outputX = (myWidth - outputWidth) / 2;
                outputY = myHeight + codeHeight + 3;
            }

            if (code != null) {
                codeX = (myWidth - codeWidth) / 2;
                codeY = myHeight + 3;
            }
        } else if (c.isSmall()) {
            if (o != null || code != null) {
                throw new UnreachableCodeException();
            }

            maxWidth = myWidth;
            if (collectorWidth > maxWidth) {
                maxWidth = collectorWidth;
            }
            myWidth = maxWidth;

            slave.setSize(myWidth + childWidth, Math.max(myHeight + collectorHeight + 3, childHeight));

            collX = (myWidth - collectorWidth) / 2;
            collY = myHeight + 3;
        } else {
            if (o != null || code != null) {
                throw new UnreachableCodeException();
            }

            // A large collector goes below both the box and the child column, at least 5 pixels
            // under the children.
            collY = myHeight + 3;
            if (childHeight + 5 > collY) {
                collY = childHeight + 5;
            }

            // Centring uses the width of the collector's own node box, read from its
            // DefaultCollectorUI drawer, so the cast requires that UI type. The collector's full
            // extent may reach further right, which is why the width below also takes collX +
            // collectorWidth.
            int myCollectorWidth = ((DefaultCollectorUI) this.viewer.getUI(c)).drawer.myWidth;
            maxWidth = myWidth;
            if (myCollectorWidth > maxWidth) {
                maxWidth = myCollectorWidth;
            }
            myWidth = maxWidth;

            collX = (myWidth - myCollectorWidth) / 2;

            slave.setSize(Math.max(myWidth + childWidth, collX + collectorWidth), Math.max(collY + collectorHeight,
                    childHeight));
        }

        RuleComponent[] below = below();
        for (int i = 0; i < below.length; i++) {
            if (below[i] != null) {
                Dimension all = ((RuleComponentUI) slave).unsafeGetSize();
                Dimension bSize = this.viewer.getUI(below[i]).getSize(g);
                belowX[i] = Math.max(0, (myWidth - bSize.width) / 2);
                belowY[i] = all.height + 3;
                slave.setSize(Math.max(all.width, belowX[i] + bSize.width), belowY[i] + bSize.height);
            }
        }
    }
}
