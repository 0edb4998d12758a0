/*
 * Declares the hook a code generator implements to let the user edit a component's code.
 */
package wizard.code;

import java.awt.event.MouseEvent;

import wizard.rule.CodeComponent;
import wizard.rule.gui.RuleViewer;

public abstract class CodeGenerator
{
    public abstract void modifyDialog(MouseEvent event,
                                      RuleViewer rv,
                                      CodeComponent node);
    
}
