/*
 * Renders one rule as an HTML page of two-column table rows. writeHtml opens a file named after
 * the rule and writes a header row and the metadata rows. It then adds the language selections the
 * rule enables, the description and each output body gathered by an OutputTraversal, and closes
 * the file. row and rowHeader write through the shared _fw, so they only work while writeHtml
 * holds it open. A failure gives a false result and leaves a message for errors().
 */
package wizard.rule;

import com.ellelia.util.HTMLUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import wizard.app.WizardApp;

public final class RuleDoc
{


    // //////////////////////////////////////////////////////////
    // PUBLIC METHODS
    // //////////////////////////////////////////////////////////


    public RuleDoc( Rule rule, String htmlDir, String product )
    {
        _rule = rule;
        _htmlDir = htmlDir;
        _product = product;
        _name = _rule.getName();

        // Cuts the name at the first ".rule", so "loops.rule" becomes "loops" and "a.rule.bak"
        // becomes "a"; the index > 0 test leaves whole a name that begins with ".rule".
        int index = _name.indexOf( ".rule" );
        if( index > 0 ) {
            _name = _name.substring( 0, index );
        }
    }


    public String errors()
    {
        return this._errors;
    }

    // //////////////////////////////////////////////////////////
    // PRIVATE METHODS
    // //////////////////////////////////////////////////////////

    private void row( String key, String value ) throws IOException
    {
        // Null or empty cells become a single space so no table cell is left empty.
        if ( key == null || key.length() == 0 ) key = " ";
        if ( value == null || value.length() == 0 ) value = " ";

        _fw.write( "<TR>\n" );
        _fw.write( "<TD BGCOLOR=\"#C0C0C0\">" );
        _fw.write( "<PRE>" + HTMLUtil.toHTML( key ) + "</PRE>" + "</TD>\n" );
        _fw.write( "<TD BGCOLOR=\"#C0C0C0\">" );
        _fw.write( "<PRE>" + HTMLUtil.toHTML( value ) + "</PRE>" + "</TD>\n" );
        _fw.write( "</TR>\n" );
    }

    private void rowHeader( String colHdr1, String colHdr2 ) throws IOException
    {
        _fw.write( "<TR>\n" );
        _fw.write( "<TD BGCOLOR=\"#00BFBF\"><STRONG>" );
        _fw.write( colHdr1 + "</STRONG></TD>\n" );
        _fw.write( "<TD BGCOLOR=\"#00BFBF\"><STRONG>" );
        _fw.write( colHdr2 + "</STRONG></TD>\n" );
        _fw.write( "</TR>\n" );
    }

    // //////////////////////////////////////////////////////////
    // ACCESSORS
    // //////////////////////////////////////////////////////////

    public String ruleID()
    {
        return _rule.getAux( "ID" );
    }

    // //////////////////////////////////////////////////////////
    // mutators
    // //////////////////////////////////////////////////////////

    public String toString()
    {
        return _name;
    }

    public boolean writeHtml()
    {
        boolean success = false;

        // The directory is joined without a separator, so _htmlDir must end with one; rule "loops"
        // in "docs/" goes to "docs/loops.htm", replacing any existing file.
        String fname = _htmlDir + _name + ".htm";
        try {
            _fw = new FileWriter( fname );

            //
            // header
            //

            _fw.write( "<HEAD><TITLE>" + _name + "</TITLE></HEAD>" );
            _fw.write( "<TABLE BORDER=\"1\" CELLPADDING=\"2\">" );

            rowHeader( "Rule File", _rule.getName() );
            row( "Rule ID", _rule.getAux( "ID" ) );
            // The Product row is written only when a product was supplied.
            if (!_product.equals("")) row("Product", _product);
            row( "Header", _rule.getAux( "Hdr" ) );
            row( "Severity", _rule.getAux( "Sev" ) );
            row( "Author", _rule.getAuthor() );

            //
            // Language selectors
            //

            Vector lsels = WizardApp.getWizardApp().getDictionary().getLangselections();
            if ( lsels.size() > 0 ) {
                String ls_rule = _rule.getAux( "LangSel" );

                StringBuffer buf = new StringBuffer();
                boolean sep_needed = false;

                Enumeration e = lsels.elements();
                while ( e.hasMoreElements() ) {
                    String ls = (String)e.nextElement();
                    // Dictionary entries can carry a trailing " default" marker, which is cut off
                    // before matching, so "C++ default" is looked up as "C++".
                    if ( ls.endsWith( " default" ) )
                        ls = ls.substring( 0, ls.length() - " default".length() );

                    // A selection counts as enabled when one of the rule's colon-separated LangSel
                    // entries is "name=1", e.g. "C++=1"; the others are skipped.
                    if ( ( ":" + ls_rule + ":" ).indexOf( ":" + ls + "=1:" ) == -1 )
                        continue;

                    if ( sep_needed )
                        buf.append( ", " );
                    else
                        sep_needed = true;

                    buf.append( ls );
                }
                row( "Language Selections", buf.toString() );
            }

            //
            // misc
            //

            row( "Description", _rule.getDescription() );

            OutputTraversal x = new OutputTraversal();
            _rule.accept( x );

            Vector outbodies = x.getOutputBodies();
            // Exactly one body gets a plain "Output" row; otherwise bodies are numbered from 1, so
            // three bodies give "Output 1" to "Output 3", and none gives no output row.
            if ( outbodies.size() != 1 ) {
                for ( int i = 0; i < outbodies.size(); i++ ) {
                    String itemName = new Integer( i + 1 ).toString();
                    row( "Output " + itemName, (String)outbodies.elementAt( i ) );
                }
            } else {
                row( "Output", (String)outbodies.firstElement() );
            }

            //
            // footer
            //

            _fw.write( "</TABLE>" );
            success = true;
        }
        catch( Exception e )
        {
            _errors = e.getMessage();
        }
        finally
        {
            // Errors from closing, including a writer that was never opened, are swallowed so the
            // result reflects only the writing.
            try { _fw.close(); }
            catch( Exception e ){}
        }

        return success;
    }
    // //////////////////////////////////////////////////////////
    // DATA MEMBERS
    // //////////////////////////////////////////////////////////

    private Rule _rule = null;
    private String _name = null;
    private FileWriter _fw = null;
    private String _htmlDir = null; // includes trailing slash
    private String _product = "";
    private String _errors = null;


}
