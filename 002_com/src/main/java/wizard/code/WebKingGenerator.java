/*
 * Opens the code editor for a component, first attaching a new WebKingAttachment when the
 * component has none. Stores the most recently constructed instance in theKing so attachments can
 * reach compileCode.
 */
package wizard.code;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import wizard.code.gui.BasicCodeDialog;
import wizard.rule.CodeComponent;
import wizard.rule.gui.RuleViewer;

/******************************************************************************
 * Generator for WebKing Rule Wizard extension code.
 ******************************************************************************/

public class WebKingGenerator extends CodeGenerator
{
    /**
     * Read by WebKingAttachment.update; each construction overwrites it.
     */
    static WebKingGenerator theKing = null;
    
    public WebKingGenerator() {
        theKing = this;
    }

    void compileCode(File f) throws IOException { } // FIXME

    public void modifyDialog(MouseEvent event,
                             RuleViewer rv,
                             CodeComponent node)
    {
        // An existing attachment must be a BasicCodeAttachment or this cast fails.
        BasicCodeAttachment ca = (BasicCodeAttachment) node.getCode();

        if ( ca == null ) {
            ca = new WebKingAttachment(node);
            node.setCode(ca);
        }

        BasicCodeDialog dialog = new BasicCodeDialog(event, ca, rv);
        dialog.setVisible(true);
    }
}
