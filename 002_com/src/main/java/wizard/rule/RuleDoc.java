/*
 * Writes one HTML page per rule into a given directory, holding a two-column table of the rule's
 * ID, product, header, severity, author, enabled language selections, description and output
 * bodies. The constructor fixes the page name by trimming the rule name at ".rule". writeHtml
 * opens the shared writer field fw, and row and rowHeader append table rows through it, so they
 * only work while writeHtml has it open. Failures are not thrown; the message is kept for errors()
 * and writeHtml returns false.
 */
package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.util.HTMLUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import wizard.WizardConstants;

/**
 * Write HTML documentation for a rule.
 */
public final class RuleDoc {
   /* Lookup keys for WizardConstants */
   private static final String DESCRIPTION = "description"; 
   private static final String LANGUAGE_SELECTIONS  = "language.selections"; 
   
   private        Rule   rule;
   /**
    * Message of the exception that stopped writeHtml; stays null until a write fails.
    */
   private String errors = null;
   private String name = null;
   /**
    * Open only inside writeHtml; the row helpers write through it.
    */
   private FileWriter fw = null;
   private String htmlDir = null;
   /**
    * An empty product means the Product row is left out of the page.
    */
   private String product = "";
 

   public RuleDoc(Rule r, String dir, String prod) { 
   	  rule = r;
   	  htmlDir = dir;
   	  product = prod;
   	  
   	  name = rule.getName();
   	  final String RULE = ".rule";
   	  // Cuts at the first ".rule", so "check.rule" becomes "check"; i > 0 leaves a name starting
   	  // with ".rule" unchanged.
   	  int i = name.indexOf(RULE);
   	  if (i > 0) {
   	      name = name.substring(0, i);
   	  }
   	  
   }
   
   public String errors() { return errors; }
   
    private void row(String field, String value) throws IOException {
        // Null or empty text becomes a single space so the cell is never empty.
        if (field == null || field.length()==0) {
            field = " ";
        }
        if (value == null || value.length() == 0) {
            value = " ";
        }

        final String  rowBegin = "<TR>\n"; 
        final String  cellBegin1 = "<TD BGCOLOR=\"#C0C0C0\">";
        final String  preBegin = "<PRE>";
        final String  preEnd = "</PRE>";
        final String  cellEnd1 = "</TD>\n";
        final String  cellBegin2 = "<TD BGCOLOR=\"#C0C0C0\">";
        final String  cellEnd2 = "</TD>\n";
        final String  rowEnd = "</TR>\n";

        fw.write(rowBegin);
        fw.write(cellBegin1);
        // Both texts are HTML-escaped and wrapped in PRE so their whitespace and line breaks
        // survive.
        fw.write(preBegin + HTMLUtil.toHTML(field) + preEnd + cellEnd1);
        fw.write(cellBegin2);
        fw.write(preBegin + HTMLUtil.toHTML(value) + preEnd + cellEnd2);
        fw.write(rowEnd);
    }

    private static boolean isOn(String langSel, String key) {
        // Colons around both sides match whole entries only: key "C=1" is found in ":C=1:Java=0:"
        // but not in ":ObjC=1:".
        return (":" + langSel + ":").indexOf(":" + key + ":") != -1;
    }
    
    private void rowHeader(String field, String value) throws IOException {   
        final String  rowBegin = "<TR>\n"; 
        final String  cellBegin1 = "<TD BGCOLOR=\"#00BFBF\"><STRONG>";
        final String  cellEnd1 = "</STRONG></TD>\n";
        final String  cellBegin2 = "<TD BGCOLOR=\"#00BFBF\"><STRONG>";
        final String  cellEnd2 = "</STRONG></TD>\n";
        final String  rowEnd = "</TR>\n";

        fw.write(rowBegin);
        fw.write(cellBegin1);
        // Unlike row, header text is written without escaping.
        fw.write(field + cellEnd1);
        fw.write(cellBegin2);
        fw.write(value + cellEnd2);
        fw.write(rowEnd);
    }

    public String ruleID() { return rule.getAux("ID"); }
    
    public String toString() { return name; }
    
    public boolean writeHtml() {   
      boolean result = false;
      final String HTM = ".htm";
      String htmlfile = null;
      try {
          // Page path is htmlDir plus name and ".htm"; a failure here is only logged.
          htmlfile = FileUtil.appendRelativePath(htmlDir, name + HTM);
      } catch (IOException ex) {
          App.logException(ex);
      }
      
      final String HEAD = "<HEAD><TITLE>";
      final String HEAD_END = "</TITLE></HEAD>";
      
      final String TABLE_OPEN = 
        "<TABLE BORDER=\"1\" CELLPADDING=\"2\">";              
      final String TABLE_CLOSE = "</TABLE>";
      
      final String RULE_FILE = "Rule File";
      final String RULE_ID = "Rule ID";
      final String PRODUCT = "Product";
      final String HEADER = "Header";
      final String SEVERITY = "Severity";
      final String AUTHOR = "Author";
      
      final String LANGSEL = "LangSel";
      final String DEFAULT = " default";
      final String EQON = "=1";
      final String COMMA_BLANK = ", ";

      final String OUTPUT_SINGLE = "Output";
      final String OUTPUT_MULTI = "Output ";
      
      try {   // to write a file
        fw = new FileWriter(htmlfile);
        fw.write(HEAD + name + HEAD_END);
        fw.write(TABLE_OPEN);
      
        // Shows the full rule name, including any ".rule" suffix trimmed from the title.
        rowHeader(RULE_FILE, rule.getName());
        
        row(RULE_ID, rule.getAux("ID"));
  		
        if (!product.equals("")) {
          row(PRODUCT, product);
        }
        
  		  row(HEADER, rule.getAux("Hdr"));
  		
  		  row(SEVERITY, rule.getAux("Sev"));
  		
        row(AUTHOR, rule.getAuthor());

  		  Enumeration eLangSel = rule.getDictionary().getLangSelections();

  		  // The language row appears only when the dictionary offers at least one selection.
  		  if (eLangSel.hasMoreElements()) {
      		String langSel = rule.getAux(LANGSEL);
  
      		StringBuffer sb = new StringBuffer(); // StringBuffer for "language.selections"
      		boolean subsequent = false; // no comma is needed for first entry
  		  
      		while (eLangSel.hasMoreElements()) {
      		    String sel = (String) eLangSel.nextElement();
      		    // Drops the " default" marker, so "Java default" is checked as "Java=1" against
      		    // the rule's LangSel value.
      		    if (sel.endsWith(DEFAULT)) {
      		        int dlen = DEFAULT.length();
      		        sel = sel.substring(0, sel.length() - dlen);
      		    }
                        
      		    // Enabled selections are joined with ", ", giving for example "C, Java".
      		    if (isOn(langSel, sel + EQON)) {
      		        if (subsequent) {
      		            sb.append(COMMA_BLANK);
                    } else
                      subsequent = true;        // insert comma w/ next item
      		      sb.append(sel);
      		    }
      		}
  		    row(WizardConstants.get(LANGUAGE_SELECTIONS), sb.toString());
  		  }
                      
        row(WizardConstants.get(DESCRIPTION), rule.getDescription()); 
        
        // The traversal visits the rule and collects each output body in order.
        OutputTraversal ot = new OutputTraversal();
        rule.accept(ot);
        Vector outputs = ot.getOutputBodies();
        // Exactly one body gives a row labelled "Output"; otherwise rows are numbered "Output 1",
        // "Output 2", and no bodies give no rows.
        if (outputs.size() != 1) {
            for (int i = 0; i < outputs.size(); i++){
                row(OUTPUT_MULTI + new Integer(i+1).toString(), (String) outputs.elementAt(i)); 
            }
        } else {
            row(OUTPUT_SINGLE, (String) outputs.firstElement());
        }

      		fw.write(TABLE_CLOSE);
      		
      		// Reached only when every write above succeeded.
      		result = true; 
      	
      } catch (Exception x) {
        // Any exception ends the page early; its message is kept and the result stays false.
        errors = x.getMessage(); // report any problems         
      } finally {
        try {                    // closing FileWriter
          // Closed in finally so the writer is released on success and failure; close errors are
          // ignored.
          fw.close();
        } catch (Exception x) { }
      }
      
    	return result;
    }        
}
