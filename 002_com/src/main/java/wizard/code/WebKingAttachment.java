/*
 * Turns user-written rule code into a Java source file and hands it to the WebKing generator for
 * compiling. update calls writeCode, which first runs process to replace each $name reference with
 * a property lookup built by resolve, then wraps the result in a fixed class. If resolution fails,
 * writeCode throws before opening the file and update clears dll. Otherwise dll is set and
 * compileCode is reached through the static WebKingGenerator.theKing.
 */
package wizard.code;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import wizard.WizardConstants;
import wizard.node.Property;
import wizard.node.StringProperty;
import wizard.rule.CodeComponent;
import wizard.rule.ParentComponent;
import wizard.rule.PropertyComponent;

/******************************************************************************
 * Container and processor for WebKing Rule Wizard code generation.
 ******************************************************************************/

final class WebKingAttachment extends BasicCodeAttachment
{    
    WebKingAttachment() { }

    WebKingAttachment(CodeComponent node) {
        super(node);
    }
    
    public Object clone() {
        return (WebKingAttachment) super.clone();
    }    

    /**
     * Replaces each '$' reference, meaning a '$' followed by letters, digits and dots, with the
     * Java text that resolve returns. For example "ok = $title;" becomes "ok = getString(node,
     * \"title\");" followed by a newline. Returns null as soon as any reference fails to resolve.
     * Requires code to be non-null, which update checks.
     */
    private String process() {
        StringBuffer sb = new StringBuffer();
        int len = code.length();

        for ( int i = 0; i < len; ) {
            int index = code.indexOf('$', i);

            // No '$'s found?
            if ( index < 0 || index == len - 1 ) {
                sb.append(code.substring(i));
                break;
            }

            // "$$" found?
            if ( code.charAt(index + 1) == '$' ) {
                // Copies text up to and including the first '$', then resumes scanning after the
                // second '$'.
                sb.append(code.substring(i, index + 1));
                i = index + 2;
                continue;
            }

            sb.append(code.substring(i, index));
            int j;

            // j stops at the end of the text or at the first character that is not a letter, digit
            // or '.'. A '$' followed directly by such a character gives an empty name, and resolve
            // returns null for it.
            for ( j = index + 1; j != len; j++ ) {
                char c = code.charAt(j);
                if ( c != '.' && !Character.isLetterOrDigit(c) ) {
                    break;
                }
            }

            String resolvedString = resolve(code.substring(index + 1, j));

            if ( resolvedString == null ) {
                return null;
            } else {
                sb.append(resolvedString);
            }

            i = j;
        }

        // Terminate the user code with a newline so that a trailing
        // // comment does not run into the generated code that follows.
        sb.append('\n');

        return sb.toString();
    }

    /**
     * Supports a single property name only. The node's parent must be a ParentComponent, and the
     * first dot-separated token must name a StringProperty common to that parent. Any further
     * token fails. Each failure prints a localized message and returns null.
     */
    private String resolve(String variable) {
        StringTokenizer st = new StringTokenizer(variable, ".");
        String s = null;
        PropertyComponent p = node.getParent();
        
        if ( !(p instanceof ParentComponent) ) {
            return null;
        }

        ParentComponent parent = (ParentComponent) p;
        Property lastProperty = null;
        String nodeGet  = "getString(node, \"";
        String nodePut  = "\")";

        while ( st.hasMoreElements() ) {
            Object element = st.nextElement();
            if ( lastProperty == null ) {
                element = (String) element;
                lastProperty
                        = parent.lookupCommonProperty((String) element);

                if ( lastProperty == null ) {
                    System.out.println(WizardConstants.get("no.common.name")
                                       + element);
                    return null;
                }

                if ( !(lastProperty instanceof StringProperty) ) {
                    System.out
                            .println(WizardConstants.get("unsupported.property")
                                     + lastProperty.getClass().toString());
                    return null;
                }

                s = nodeGet + element + nodePut;
            } else {
                System.out.println(WizardConstants
                                   .get("nested.fields.no.support"));
                return null;
            }
        }

        // FIXME! Translate string
        System.out.println("Returning: " + s);

        return s;
    }

    /**
     * Does nothing while no code has been entered. Depends on a WebKingGenerator having been
     * constructed, because theKing is assigned only in its constructor.
     */
    public void update() {
        if ( code == null ) {
            return;
        }

        // Assume file is already set.
        File f = new File(file);
        try {
            writeCode(f);
            dll = "\\tmp\\foo.class"; // FIXME!
            WebKingGenerator.theKing.compileCode(f);
        } catch ( IOException e ) {
            dll = null;
            e.printStackTrace();
        }
    }

    /**
     * Writes the fixed imports, then the optional header, then class RuleWizard_<function>
     * extending RuleWizardUserCode. Its accept(HTMLNode node) runs the processed code inside a try
     * block that returns false on any Exception. The writer is closed in the finally block even
     * when a write fails.
     */
    private final void writeCode(File f)
    throws IOException
    {
        String s = process();

        if ( s == null ) {
            throw new IOException("Couldn't resolve expressions in code");
        }

        FileWriter fw = new FileWriter(f);
        try {
        String fixedImports =  "// RuleWizard generated support code\n\n"
                             + "import java.net.*; // For URL's\n"
                             + "import webtool.html.*;\n"
                             + "import webtool.wizard.*;\n\n";

        fw.write(fixedImports);

        if ( header != null ) {
            String userImports =  "// User-supplied imports\n";

            fw.write(userImports);
            fw.write(header);
            fw.write("\n");
        }

        String fixedClass1 = "public class RuleWizard_";
        String fixedClass2 = " extends RuleWizardUserCode {\n";
        String fixedMethod = "    public boolean accept(HTMLNode node) {\n";
        String userTry = "        try {\n";
        String ruleCode = "\n"
                          + "        } catch (Exception e) {\n"
                          + "            return false;\n"
                          + "        }\n";
        String closing = "    }\n}\n\n// END OF FILE\n";

        fw.write(fixedClass1 + function + fixedClass2);
        fw.write(fixedMethod);
        fw.write(userTry);
        fw.write(s);
        fw.write(ruleCode);
        fw.write(closing);

        fw.flush();
        } finally {
            fw.close();
        }
    }
}
