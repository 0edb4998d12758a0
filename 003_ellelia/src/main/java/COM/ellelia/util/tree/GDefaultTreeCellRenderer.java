/*
 * Draws GTree rows by letting the default renderer set up the label and then applying the row's
 * TreeObject icon, font weight and disabled gray. The setFont and setOpaque overrides skip calls
 * that change nothing, and setFont uses a depth counter so a nested call made while a font is
 * being set is ignored.
 */
package COM.ellelia.util.tree;

import COM.ellelia.util.Verbose;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The renderer for GTree trees.
 *
 */
class GDefaultTreeCellRenderer extends DefaultTreeCellRenderer {

    private static final Font boldFont = new Font("Dialog", Font.BOLD, 12);
    private static final Font plainFont = new Font("Dialog", Font.PLAIN, 12);
    private Font currentFont;
    private int  fontDepth;

    /**
     * Configures the renderer based on the passed in components. For a
     * <code>GTree</code>, the icon, font and colors are taken from the
     * row's <code>TreeObject</code>.
     */
    public Component
    getTreeCellRendererComponent(JTree tree, Object object, boolean selected, boolean expanded,
                                 boolean _leaf, int row, boolean hasFocus) {
        Component component =
            super.getTreeCellRendererComponent(tree, object,
                                               selected, expanded, _leaf, row, hasFocus);

        if ( !(tree instanceof GTree) ) {
            return component;
        }

        // The TreeObject is found by row index, not from the passed value; with none, the default
        // rendering is kept.
        TreeObject treeObject =
            ((GTree)tree).getTreeObject(row);
        if (treeObject == null) {
            return component;
        }

        // The object's own icon wins over its default one; if both are null, the icon chosen by
        // the super call stays.
        Icon icon = treeObject.getIcon();
        if (icon == null) {
            icon = treeObject.getIconDefault();
        }
        if (icon != null) {
            setIcon(icon);
        }

        boolean isEnabled = treeObject.isEnabled();
        // Disabled objects always get the plain font, even when they ask for boldface.
        if (isEnabled && treeObject.useBoldface()) {
            setFont(boldFont);
        } else {
            setFont(plainFont);
        }
        // The same renderer component is reused for every row, so the colors are set again from
        // the look and feel on each call.
        setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
        setTextNonSelectionColor(UIManager.getColor("Tree.textForeground"));
        setBackgroundSelectionColor(
            UIManager.getColor("Tree.selectionBackground"));
        setBackgroundNonSelectionColor(
            UIManager.getColor("Tree.textBackground"));
        setBorderSelectionColor(
            UIManager.getColor("Tree.selectionBorderColor"));


        // This runs after the super call, so gray replaces the foreground chosen there.
        if (!isEnabled) {
            setForeground(Color.gray);
        }

        return component;
    }


    /**
     * Makes <code>width</code> plus 5.
     */
    public Dimension
    getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.width += 5;
        return size;
    }



    /**
     * Invokes the super's <code>setOpaque</code> only if opaque changed.
     */
    public void
    setOpaque(boolean opaque) {
	if ( isOpaque() == opaque ) {
	    return;
	}
	super.setOpaque(opaque);
    }


    private synchronized void
    setFontInternal(Font font) {
	currentFont = font;
	super.setFont(font);
    }


    /**
     * Invokes the super's <code>setFont</code> only if the font changed,
     * and ignores nested calls made while setting the font.
     */
    public void
    setFont(Font font) {
	// This is an identity check, so an equal but distinct Font object still goes on to be set.
	if ( currentFont == font ) {
	    return;
	}
	
	// Only the outermost call sets the font: a nested call during super.setFont sees a depth of 1
	// and does nothing, and the decrement brings the depth back to 0.
	if ( fontDepth++ == 0 ) {
	    setFontInternal(font);
	}
	
	--fontDepth;
    }


    private void verbose(String v) { Verbose.println("GDefaultTreeCellRenderer", v); }

}
