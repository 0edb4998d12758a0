/*
 * Turns the attachment's code into a Java source file. process replaces each $expression through
 * resolve, and writeCode wraps the result in a class extending RuleWizardUserCode and writes it to
 * file. update then sets dll and passes the file to WebKingGenerator.theKing.compileCode.
 */
package wizard.code;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import wizard.node.Property;
import wizard.node.StringProperty;
import wizard.rule.CodeComponent;
import wizard.rule.ParentComponent;

final class WebKingAttachment extends BasicCodeAttachment {
  WebKingAttachment() {
  }

  WebKingAttachment(final CodeComponent node) {
    super(node);
  }

  /**
   * Process embedded RuleWizard expressions.
   *
   * <p>Expressions are embedded in the code using the
   * following syntax:</p>
   *
   * <pre>
   *   $<i>expression</i>
   * </pre>
   *
   * <p>The expression is the run of letters, digits and '.' following
   * the dollar sign; it is replaced by the Java code returned by
   * {@link #resolve}.</p>
   *
   * <p>"$$" produces a literal dollar sign.</p>
   *
   * <p>Returns null if an expression cannot be resolved.</p>
   */
  private String process() {
    StringBuffer buf = new StringBuffer();

    int start = 0;

    // For example, "a$$b" finds '$' at 1 with '$' after it, appends "a$" and resumes at 3, then
    // copies "b", giving "a$b". A lone '$' at the very end is copied literally.
    while (start < code.length()) {
      int i = code.indexOf('$', start);

      if ((i < 0) || (i == (code.length() - 1))) {
        buf.append(code.substring(start));
        break;
      } else if (code.charAt(i + 1) == '$') {
        buf.append(code.substring(start, i + 1));
        start = i + 2;
      } else {
        String str;

        buf.append(code.substring(start, i));

        // Scans letters, digits and dots, so "$title)" stops at ')'. A '$' followed by any other
        // character yields an empty expression, which resolve turns into null, and the whole
        // result becomes null.
        int x = i + 1;

        for (; x != code.length(); x++) {
          char c = code.charAt(x);
          if ((c != '.') && !Character.isLetterOrDigit(c)) {
            break;
          }
        }

        str = resolve(code.substring(i + 1, x));

        if (str == null) return null;
        
        buf.append(str);

        start = x;
      }
    }

    // A trailing newline is always added, even when the code is empty.
    buf.append('\n');

    return buf.toString();
  }

  /**
   * Convert a RuleWizard expression into Java code.
   *
   * <p>Only a single string property common to the parent component
   * is supported; nested fields are not. Returns null if the
   * expression cannot be converted.</p>
   */
  private String resolve(String expr) {
    // With the check in the loop, a second term always fails, so only single-term expressions
    // resolve. For example, "title" naming a common StringProperty becomes getString(node,
    // "title").
    StringTokenizer st = new StringTokenizer(expr, ".");
    String result = null;
    ParentComponent parent = (ParentComponent) node.getParent();
    Property field = null;

    while (st.hasMoreElements()) {
      String term = (String)st.nextElement();

      if (field != null) {
        System.out.println("Nested fields not supported yet.");
        return null;
      }

      field = parent.lookupCommonProperty(term);
      if (field == null) {
        System.out.println("Couldn't find common field: " + term);
        return null;
      } else if (field instanceof StringProperty) {
        result = "getString(node, \"" + term + "\")";
      } else {
        System.out.println("Unsupported property: " + field.getClass().toString());
        return null;
      }
    }

    System.out.println("Returning: " + result);
    return result;
  }

  public void update() {
    // Does nothing until code has been set.
    if (code == null) return;

    File f = new File(file);

    try {
      writeCode(f);
      
      dll = "\\tmp\\foo.class";
      WebKingGenerator.theKing.compileCode(f);
    } catch (IOException e) {
      System.out.println("Couldn't write code: " + e.getMessage());
    }
  }

  private final void writeCode(final File f) throws IOException {
    String body = process();
    // If any expression fails to resolve, no file is written. An IOException is thrown instead,
    // so update does not set dll or call compileCode.
    if (body == null) throw new IOException("Couldn't resolve expressions in code");

    FileWriter writer = new FileWriter(f);
    try {

    writer.write("// RuleWizared generated support code\n\n");
    writer.write("import java.net.*; // For URL's\n");
    writer.write("import webtool.html.*;\n");
    writer.write("import webtool.wizard.*;\n\n");

    // Tests the raw field, so a null header omits this section, while an empty header writes the
    // comment and a blank line.
    if (header != null) {
      writer.write("// User-supplied imports\n");
      writer.write(header);
      writer.write("\n");
    }
        
    // The class name is RuleWizard_ plus function, so function must be usable in a Java
    // identifier. The default foo_123 gives RuleWizard_foo_123, matching the default file name.
    writer.write("public class RuleWizard_");
    writer.write(function);
    writer.write(" extends RuleWizardUserCode {\n");
    writer.write("    public boolean accept(HTMLNode node) {\n");
    writer.write("        try {\n");
    writer.write(body);
    // The body sits inside try with nothing after it. It must therefore itself return a boolean or
    // throw on every path, and any exception makes accept return false.
    writer.write("\n        } catch (Exception e) {\n");
    writer.write("            return false;\n        }\n");
    writer.write("    }\n}\n\n// END OF FILE\n");

    writer.flush();
    } finally {
      writer.close();
    }
  }
}
