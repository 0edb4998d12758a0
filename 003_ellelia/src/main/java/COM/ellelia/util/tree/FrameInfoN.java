/*
 * A tree leaf that shows one FrameInfo as a label and, through SourceInfoIF, reports the source
 * file path and line for that frame. Its popup menu adds view-source and edit-source items, and
 * selecting the node hands it to ViewSourceMI with the same source viewer.
 */
package COM.ellelia.util.tree;

import COM.ellelia.util.EditSourceMI;
import COM.ellelia.util.FrameInfo;
import COM.ellelia.util.SourceInfoIF;
import COM.ellelia.util.SourceViewer;
import COM.ellelia.util.ViewSourceMI;

import java.io.File;

import javax.swing.JPopupMenu;

class FrameInfoN extends TreeObjectLeaf
    implements SourceInfoIF {

    FrameInfoN(FrameInfo frameInfo,
               SourceViewer sourceViewer) {
        this.frameInfo = frameInfo;
        this.sourceViewer = sourceViewer;
        // The label is computed once here, so later changes to what frameInfo prints are not
        // shown.
        this.text = frameInfo.toString().trim();
    }


    public String
    toString() { return text; }


    public JPopupMenu
    getPopupMenu() {
        JPopupMenu menu = super.getPopupMenu();
        menu.add(new ViewSourceMI(this, sourceViewer));
        menu.add(new EditSourceMI(this));
        return menu;
    }


    protected void
    selected() {
        ViewSourceMI.nodeSelected(this, sourceViewer);
    }


    public String
    getAbsolutePath() {
        // The file the source viewer finds for the frame's relative path, else that path.
        String path = frameInfo.getFullRelativeFilePath();
        // A null path or missing viewer skips the lookup; if the viewer finds no file, the
        // relative path is returned unchanged, possibly null.
        File file = path == null || sourceViewer == null ? null : sourceViewer.findFile(path);
        return file == null ? path : file.getAbsolutePath();
    }


    public int
    getLine() {
        return frameInfo.getLine();
    }


    private FrameInfo frameInfo;
    private SourceViewer sourceViewer;

    private String text;

}
