/*
 * Provides a code generator whose modifyDialog only throws NotYetImplementedException, so it opens
 * no editor for the component.
 */
package wizard.code;

import com.ellelia.util.NotYetImplementedException;

import java.awt.event.MouseEvent;

import wizard.rule.CodeComponent;
import wizard.rule.gui.RuleViewer;

public class CodeWizardGenerator extends CodeGenerator
{    
    public void modifyDialog(MouseEvent event,
                             RuleViewer rv,
                             CodeComponent node)
    {
        throw new NotYetImplementedException();
    }
    
    
}
