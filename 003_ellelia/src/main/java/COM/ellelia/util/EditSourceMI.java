/*
 * Menu item that opens a source file in an editor. The file is either one named directly along
 * with a frame, or the one a tree node reports through SourceInfoIF, in which case the editor
 * opens at that node's line.
 */
package COM.ellelia.util;

import COM.ellelia.util.tree.TreeObject;

import java.awt.Frame;

/**
 * Popup menu item that starts a text editor with the current filename.
 */
public class EditSourceMI extends GMenuItem {
	private SourceInfoIF sourceInfo;
	private String fileName;
	private Frame frame;

	private TreeObject treeObject;
	
	public EditSourceMI(TreeObject treeObject) {
		// The tree object must also implement SourceInfoIF, or this cast throws
		// ClassCastException.
		this((SourceInfoIF) treeObject, treeObject);
	}

	/**
	 * @param treeObject must have an associated SourceInfo.
	 */
	private EditSourceMI(SourceInfoIF sourceInfo, TreeObject treeObject) {
		super(JtestGUIRB.getString("JtestCommon.EditSource"), treeObject.getParentFrame());
		this.sourceInfo = sourceInfo;
		this.treeObject = treeObject;
	}
	public EditSourceMI(String fileName, Frame frame) {
		super(JtestGUIRB.getString("JtestCommon.EditSource"), frame);
		this.fileName = fileName;
		this.frame = frame;
	}
	
	protected void action() {
		String file;
		// A file name given at construction takes precedence over the tree node's path.
		if (fileName != null) {
			file = fileName;
		} else {
			file = sourceInfo.getAbsolutePath();
		}

		if (file == null) {
			UError.NYI();
			return;
		}

Frame parent;
if (frame != null) {
	parent = frame;
} else {
	parent = treeObject.getParentFrame();
}

		// Only the tree-node constructor sets sourceInfo, so only that path passes a line number.
		if (sourceInfo != null) {
			Editor.showEditor(parent, file, sourceInfo.getLine());
		} else {
			Editor.showEditor(parent, file);
		}
parent.repaint();
	}
	
	protected String[] getHelp() {
		return super.getHelp("EditSource");
	}
}
