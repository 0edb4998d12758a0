/*
 * Renders JTree cells as one panel holding a text label plus a row of extra icon labels.
 * setNodeIcons records, for a node's user-object string, icons loaded from
 * install.root/images/<name>.gif, and grows a shared pool of icon labels to fit.
 * getTreeCellRendererComponent sets the text and the file or folder icon, fills the pooled labels
 * with the icons recorded for the node's string, and clears the rest. paint draws the background
 * and selection border itself, then the label and each set icon from left to right. The same
 * instance is returned for every cell, so what gets painted is the state from the last render
 * call.
 */
package com.ellelia.gui;

import com.ellelia.util.ParaSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

public class CellRenderer
    extends JPanel
    implements TreeCellRenderer
{
    protected boolean selected = false;
    protected JLabel label;
    /**
     * Records are appended without checking duplicates, and lookups by string return the first
     * match.
     */
    protected Vector nodesIcons; // contains NodeIcons instances
    /**
     * Shared label pool for all nodes. It never shrinks, so its size is the largest icon count
     * recorded so far.
     */
    protected Vector lv;

    public CellRenderer()
    {
        super();
        this.setLayout(new FlowLayout());
        this.setBackground(UIManager.getColor("Tree.textBackground"));

        label = new JLabel();
        lv = new Vector();
        nodesIcons = new Vector();

        this.add(label);
    }

    /*************************************
     * method: addLabels parameters:      *
     *       icons: vector of icon names  *
     * description: add necessary labels  *
     * to show icons.                     *
     *************************************/
    private void addLabels(Vector icons)
    {
        // Only grows the pool, e.g. from 2 to 3 labels when a node with 3 icons is added; a
        // smaller list adds nothing.
        if (icons.size() > lv.size())
        {
            int i = lv.size();

            while (i < icons.size())
            {
                JLabel newLbl = new JLabel();
                lv.addElement(newLbl);
                this.add(newLbl);

                i++;
            }
        }
    }

    /*************************************
     * method: getNodeIcons               *
     * parameters: value                  *
     * description: returns the icons of  *
     * specified node.                    *
     *************************************/
    public Vector getNodeIcons(String value)
    {
        Vector retVal = null;

        for (int i = 0; i < nodesIcons.size(); i++)
        {
            if (((NodeIcons) nodesIcons.elementAt(i)).value.equals(value))
            {
                return ((NodeIcons) nodesIcons.elementAt(i)).icons;
            }
        }

        // Returns null when no record matches the string.
        return retVal;
    }

    public MouseListener getCellMouseListener()
    {
        return new CellMouseListener(this);
    }

    /*************************************
     * method: getTreeCellRendererCompone *
     * parameters: many!!!                *
     * description: for now, all we do    *
     * is to check the value of the node  *
     * and add or remove icons for it.    *
     *************************************/
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The row height is forced to 21 on every render.
        tree.setRowHeight(21);
        String str = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
        label.setText(str);
        label.setHorizontalAlignment(SwingConstants.LEFT);

        if (leaf)
        {
            label.setIcon(new ImageIcon("file.gif"));
            // Leaf icons come from the images folder under the install.root property.
            label.setIcon(new ImageIcon(ParaSystem.getProperty("install.root") + "/images/file.gif"));
        } else if (expanded)
        {
            label.setIcon(UIManager.getIcon("Tree.openIcon"));
        } else
        {
            label.setIcon(UIManager.getIcon("Tree.closedIcon"));
        }

        IconMutableTreeNode amtn = null;

        for (int i = 0; i < nodesIcons.size(); i++)
        {
            NodeIcons tmpNodeInf = (NodeIcons) nodesIcons.elementAt(i);

            // if this is the node we have icons for, add them
            if (tmpNodeInf.value.equals(value.toString()))
            {
                // now add the icons in case they are not added before.
                for (int j = 0; j < tmpNodeInf.icons.size(); j++)
                {
                    ((JLabel) lv.elementAt(j)).setIcon((ImageIcon) tmpNodeInf.icons.elementAt(j));
                }
                for (int k = tmpNodeInf.icons.size(); k < lv.size(); k++)
                {
                    ((JLabel) lv.elementAt(k)).setIcon(null);
                }

            }
            else if (!hasValue(value.toString()))
            {
                for (int j = 0; j < lv.size(); j++)
                {
                    ((JLabel) lv.elementAt(j)).setIcon(null);
                }
            }
        }

        // Stored for paint, which picks the colours from it.
        this.selected = selected;

        return this;
    }

    /*************************************
     * method: hasValue                   *
     * parameters: value                  *
     * description: checks to see if      *
     * specified node has any icon..      *
     *************************************/
    private boolean hasValue(String value)
    {
        boolean has = false;
        int i = 0;

        while (!has && i < nodesIcons.size())
        {
            NodeIcons tmpNodeInf = (NodeIcons) nodesIcons.elementAt(i);
            if (tmpNodeInf.value.equals(value))
            {
                has = true;
            }

            i++;
        }

        return has;
    }

    /*************************************
     * method: paint                      *
     * parameters: Graphics object        *
     * description: paints the JTree cell *
     *************************************/

    public void paint(Graphics g)
    {
        int i, beg;
        Color color;

        if (selected)
        {
            color = UIManager.getColor("Tree.selectionBackground");
        } else
        {
            color = UIManager.getColor("Tree.textBackground");
        }

        g.setColor(color);

        // The fill starts after the icon and its gap, e.g. a 16-pixel icon with a 4-pixel gap
        // starts at x 20, so the icon area is left unfilled.
        beg = label.getIcon().getIconWidth() + label.getIconTextGap();
        g.fillRect(beg, 0, label.getWidth() - 1 - beg,
                   label.getHeight() - 1);

        if (selected)
        {
            g.setColor(UIManager.getColor("Tree.selectionBorderColor"));
            g.drawRect(0, 0, label.getWidth() - 1, label.getHeight() -
                       1);
            label.setForeground(UIManager.getColor("Tree.selectionForeground"));
        } else
        {
            label.setForeground(UIManager.getColor("Tree.textForeground"));
        }

        label.paint(g);

        int sep = 4;
        // The extra icons start 4 pixels to the right of the text label.
        int curPos = label.getWidth() + sep;
        JLabel ll;

        for (i = 0; i < lv.size(); i++)
        {
            ll = ((JLabel) lv.elementAt(i));
            if (ll.getIcon() != null)
            {
                ll.setHorizontalAlignment(SwingConstants.RIGHT);
                // The label is sized to end at curPos plus the icon width and aligned right, so
                // the icon is drawn just after curPos. For example, with a label 100 wide and a
                // 16-wide icon, curPos 104 gives width 120, and the next icon starts at 124.
                ll.setSize(new Dimension(curPos + ll.getIcon().getIconWidth(), ll.getIcon().getIconHeight()));
                curPos += ll.getIcon().getIconWidth() + sep;
                ll.paint(g);
            }
        }
    }


    /*************************************
     * method: setNodeIcons               *
     * parameters: Vector of props        *
     *             amtn: tree node        *
     * description: adds a record to the  *
     * nodesIcons and set appropriate     *
     * icons for this node.               *
     *************************************/
    public void setNodeIcons(IconMutableTreeNode amtn, Vector props)
    {
        // One ImageIcon is made per name in props, in order, so icon positions follow the order of
        // props.
        Vector iconList = new Vector();

        for (int i = 0; i < props.size(); i++)
        {
            iconList.addElement(new ImageIcon(
                ParaSystem.getProperty("install.root") + "/images/" + (String) props.elementAt(i) + ".gif"));
        }

        NodeIcons ni = new NodeIcons(amtn, iconList);
        nodesIcons.addElement(ni);

        // The pool is grown to the number of names, matching the icons just recorded.
        addLabels(props);
    }

    /*************************************
     * inner class: NodeIcons             *
     * description: a simple bookkeeper   *
     * data structure                     *
     *************************************/
    protected class NodeIcons
    {
        protected Vector icons = new Vector();
        protected IconMutableTreeNode amtn = null;
        protected String value;
        protected boolean done = false;

        public NodeIcons(IconMutableTreeNode amtn, Vector icons)
        {
            this.icons = icons;
            this.amtn = amtn;
            // The string is captured once, so a later change to the node's user object does not
            // change the lookup key.
            this.value = amtn.getUserObject().toString();
        }
    }

    protected static class CellMouseListener
        extends MouseAdapter
    {
        private final CellRenderer renderer;

        protected CellMouseListener(CellRenderer renderer)
        {
            this.renderer = renderer;
        }

        public void mousePressed(MouseEvent e)
        {
            // Only prints the press position to standard output; the renderer is not consulted.
            java.lang.System.out.println(e.getX() + "," + e.getY());
        }

        public void mouseReleased(MouseEvent e)
        {
            java.lang.System.out.println(e.getX() + "," + e.getY());
        }
    }
}
