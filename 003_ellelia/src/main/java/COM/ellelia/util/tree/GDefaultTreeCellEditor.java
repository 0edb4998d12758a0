package COM.ellelia.util.tree;

import COM.ellelia.util.GC;
import COM.ellelia.util.Util;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;

class GDefaultTreeCellEditor extends DefaultTreeCellEditor {

    GDefaultTreeCellEditor(GTree tree, GDefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }


    public boolean
    isCellEditable(EventObject event) {
        // true if is editable.
        // if false is returned then the editing won't start

        if ( event instanceof MouseEvent &&
             SwingUtilities.isLeftMouseButton((MouseEvent)event) ) {
            // A left mouse click never starts editing, whatever the item allows.
            return false;
        }

        // let super decide
        boolean superIsEditable = super.isCellEditable(event);

        // if a null event is passed super's answer is used.
        if ( event == null ) {
            // A null event has no source tree, so super's answer is used.
            verbose("if (event == null)");
            verbose("   return " + superIsEditable + ";");
            return superIsEditable;
        }
        TreeObject treeObject = ((GTree)event.getSource()).getTreeObject((MouseEvent)event);
        if ( treeObject == null ) {
            verbose("if (tree_object == null)");
            verbose("   return " + superIsEditable + ";");
            return superIsEditable;
        }

        // Editing needs both super's consent and the item's own permission.
        boolean itemIsEditable = superIsEditable && treeObject.isEditable();
        if ( itemIsEditable ) {
            // The item is marked dirty as soon as editing is allowed to start, before any value is
            // entered.
            treeObject.setDirty(true);

        }
        verbose("return " + itemIsEditable);
        return itemIsEditable;
    }


    /**
     * If the <code>value</code> is a <code>String</code>, leading and
     * trailing white space is removed.
     */
    public Object
    getCellEditorValue() {
        Object o = super.getCellEditorValue();
        if ( o instanceof String) {
            String s = (String)o;
            // Surrounding whitespace is removed, so "  name " is stored as "name".
            o = s.trim();
        }
        return o;
    }


    void
    dispose() {
	// The references are cleared only when GC.clearReferencesOnDispose() returns true.
	if ( GC.clearReferencesOnDispose() ) {
	    tree = null;
	    renderer = null;
	}
    }

    private void verbose(String v) { Util.verbose("GDefaultTreeCellEditor", v); }

}
