package COM.ellelia.util;

import COM.ellelia.util.tree.TreeObject;

/**
 * Popup menu item that shows a node's source file at its line in the source viewer.
 */
public class ViewSourceMI extends GMenuItem
{
	private SourceInfoIF sourceInfo;
	private SourceViewer viewer;

	public ViewSourceMI(SourceInfoIF sourceInfo, SourceViewer viewer) {
		super("View Source", sourceInfo instanceof TreeObject
			? ((TreeObject) sourceInfo).getParentFrame() : null);
		this.sourceInfo = sourceInfo;
		this.viewer = viewer;
		setEnabled(viewer != null && sourceInfo.getAbsolutePath() != null);
	}

	protected void action() {
		viewer.showSource(sourceInfo.getAbsolutePath(), sourceInfo.getLine());
	}

	/**
	 * Selecting a node moves an open viewer to that node's source; a closed viewer stays closed.
	 */
	public static void nodeSelected(SourceInfoIF sourceInfo, SourceViewer viewer) {
		if (viewer != null && viewer.isVisible() && sourceInfo.getAbsolutePath() != null) {
			viewer.showSource(sourceInfo.getAbsolutePath(), sourceInfo.getLine());
		}
	}
}
