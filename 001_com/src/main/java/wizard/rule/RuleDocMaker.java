/*
 * Generates HTML documentation for every rule file in the dictionary's rule directory, doing all
 * the work inside the constructor. It writes the headers of two cross-linked index pages and lists
 * the directory. For each .rule file it reads the Rule, has a RuleDoc write its page, and inserts
 * a RuleSummary into two vectors kept sorted by name and by numeric ID. Finally it appends one
 * link line per summary to each index. Problems are collected in three buffers rather than thrown,
 * so getErrors is meant to be called after construction.
 */
package wizard.rule;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFileChooser;

import wizard.app.WizardApp;

/**
 *  A utility class for writing html documentation to disk.
 */
public final class RuleDocMaker
{    
    /**
     * Pairs a rule's page name with its numeric ID so both indexes can be sorted and linked.
     */
    private class RuleSummary
    {
        RuleSummary(String name, int id)
        {
            _name = name;
            _id = id;
        }
        public int getId()
        {
            return _id;
        }
        public String getName()
        {
            return _name;
        }
        
        private String _name;
        private int _id;
    }
    
    // //////////////////////////////////////////////////////////
    // PUBLIC METHODS
    // //////////////////////////////////////////////////////////

    public RuleDocMaker(WizardApp wapp, String args[])
    {
		String product = "";
        _app = wapp;

        // Recognizes "-verbose" and "-product <name>"; "-product" consumes the next argument and
        // is ignored when it is the last one, and all other arguments are skipped.
        for( int i = 0; i < args.length; i++ ) {
            if( args[i] == null ) continue;

            if( args[i].equals( "-verbose" ) ) {
                _verbose = true;
            } else if( args[i].equals( "-product" ) ) {
                if( i + 1 < args.length ) {
                    product = args[++i];
                }
            }
        }

        // Loop control variables
        int index = 0;
        String indexByRuleName = null;
        String indexByRuleId = null;
        File[] dirContents = null;
        String currentFile = null;

        try {
            indexByRuleName = "index_name.htm";
            indexByRuleId = "index_number.htm";

            String ruleDir = _app.getRuleDirectory();
            
            // Create default files
            FileWriter fw0 = new FileWriter(ruleDir+indexByRuleName);
            fw0.write("<TITLE>Rule Index</TITLE>\n");
            fw0.write("<A HREF=\""+indexByRuleId+"\" target=\"index\">Index by number</A><P>\n");
            fw0.write("<STRONG>Index by name</STRONG><P>\n");
            fw0.close();         
            
            fw0 = new FileWriter(ruleDir+indexByRuleId);
            fw0.write("<TITLE>Rule Index</TITLE>\n");
            fw0.write("<A HREF=\""+indexByRuleName+"\" target=\"index\">Index by name</A><P>\n");
            fw0.write("<STRONG>Index by number</STRONG><P>\n");
            fw0.close();      
            
            File file = new File(ruleDir);
            // The chooser is never shown; it only supplies the directory listing, its hidden-file
            // setting and its accept filter.
            JFileChooser fc = new JFileChooser(file);

            Vector tmp_ruleFiles = new Vector();
            dirContents = fc.getFileSystemView().getFiles(
                                     fc.getCurrentDirectory(),
                                     fc.isFileHidingEnabled());
            for (int i=0; i < dirContents.length; i++) {
                if (fc.accept(dirContents[i])) {
                    tmp_ruleFiles.addElement(dirContents[i]);
                }
            }

            Vector summarySortedByName = new Vector();
            Vector summarySortedById = new Vector();
            for( index = 0; index < tmp_ruleFiles.size(); index++ ) {
                // The File's string form is its path, which is also what gets opened below;
                // entries not ending in .rule are skipped.
                String fname = tmp_ruleFiles.elementAt( index ).toString().trim();
                currentFile = fname;

                if( !fname.endsWith( ".rule" ) ) {
                    continue;
                }

                if( _verbose ) {
                    System.out.println( "Processing " + fname );
                }

                DataInputStream in = new DataInputStream( new FileInputStream( fname ) );
                Rule rule;
                try {
                    rule = Rule.readFrom( _app.getDictionary(), in );
                } finally {
                    in.close();
                }
                rule.setFile( new File( fname ) );
                RuleDoc rdoc = new RuleDoc( rule, ruleDir, product );
                // A failed page write is recorded, but the rule is still checked for its ID and
                // indexed.
                if( !rdoc.writeHtml() ) {
                    _unableToWrite.append( rdoc.errors() + "\n" );
                }

                String ruleName = rdoc.toString();
                
                Integer ruleIdInt = null;
                int id = 0;
                try {
                    // The ID must parse as a decimal integer, e.g. "42" gives 42; a missing or
                    // non-numeric ID records the file and leaves it out of both indexes, although
                    // its page was already written.
                    ruleIdInt = new Integer(rdoc.ruleID());
                    id = ruleIdInt.intValue();
                } catch (Exception n) {
                    _unableToRead.append(fname+": no valid Rule ID specified.\n");
                    continue;
                }
                                
                RuleSummary currentRule = null;   
                
                boolean addElement = true;
                boolean duplicateId = false;
                int i = 0;
                // Stops at the first entry whose name sorts after the new one and inserts before
                // it, keeping ascending String order with equal names in arrival order; with
                // [alpha, gamma], "beta" stops at i = 1 and lands between them.
                for (i=0; i< summarySortedByName.size(); i++) {
                    currentRule = ((RuleSummary)summarySortedByName.elementAt(i));
                    int compare = currentRule.getName().compareTo(ruleName);
                    if (compare > 0) {
                        addElement = false;
                        break;
                    }
                }                
                              
                // When no later name exists, the loop ends with addElement still true and the
                // summary is appended.
                if (addElement) {
                    summarySortedByName.addElement(new RuleSummary(ruleName, id));
                } else {
                    summarySortedByName.insertElementAt(new RuleSummary(ruleName, id),i);
                }
                
                i = 0;
                // Stops at the first entry whose ID is not below the new one and inserts before
                // it, so an equal ID lands ahead of the existing one; with IDs [5, 9], ID 7 stops
                // at i = 1. addElement may still be false from the name pass, but then i equals
                // the size and insertElementAt appends.
                for (i=0; i< summarySortedById.size(); i++) {
                    currentRule = ((RuleSummary)summarySortedById.elementAt(i));
                    if ((currentRule.getId()) < id) {
                        continue;
                    } else {
                        // An equal ID is reported only when _warn_duplicates is set; currentRule
                        // then names the rule that already had the ID.
                        if (_warn_duplicates && (currentRule.getId() == id)) {
                            duplicateId = true;
                        }
                        addElement = false;
                        break;
                    }
                }    
                
                if (duplicateId) {
                    _conflictingRules.append(new Integer(id).toString()+": " + currentRule.getName() + ".rule, " + ruleName + ".rule\n");
                }
                
                if (addElement) {
                    summarySortedById.addElement(new RuleSummary(ruleName, id));
                } else {
                    summarySortedById.insertElementAt(new RuleSummary(ruleName, id),i);
                }
            }
            
            currentFile = null;
            Enumeration e = summarySortedByName.elements();            
            while (e.hasMoreElements()) {
                RuleSummary currentRule = (RuleSummary)(e.nextElement());
                // Each line reopens the index in append mode so it follows the header written
                // earlier; name index lines read "name : id" and number index lines read "id :
                // name".
                FileWriter fw1 = new FileWriter(ruleDir+indexByRuleName,true);
                String currentLine = "<A HREF=\""+currentRule.getName()+".htm\" target=\"rule\">"+currentRule.getName()+" : "+(new Integer(currentRule.getId()).toString())+"</A><BR>\n";
                fw1.write(currentLine);
                fw1.close();
            }
                
            e = summarySortedById.elements();            
            while (e.hasMoreElements()) {
                RuleSummary currentRule = (RuleSummary)(e.nextElement());
                FileWriter fw1 = new FileWriter(ruleDir+indexByRuleId,true);
                String currentLine = "<A HREF=\""+currentRule.getName()+".htm\" target=\"rule\">"+(new Integer(currentRule.getId()).toString())+" : "+currentRule.getName()+"</A><BR>\n";
                fw1.write(currentLine);
                fw1.close();
            }

        } catch( Exception ex ) {
            // Any exception not handled above ends the whole run, leaving the index files as far
            // as they were written, and is reported as a read failure.
            _unableToRead.append( ( currentFile != null ? currentFile : ex.toString() ) + "\n" );
            return;
        }
    }

    public String getErrors()
    {
        // Returns an empty string when nothing went wrong; otherwise it gives one section per
        // non-empty buffer, in the order read failures, write failures, ID conflicts.
        StringBuffer buf = new StringBuffer();

        if( _unableToRead.length() > 0 ) {
            final String msg = 
            "Unable to read from the following:\n" + _unableToRead.toString() + "\n";
            buf.append( msg );
        }

        if( _unableToWrite.length() > 0 ) {
            final String msg = "Unable to write to the following:\n" + _unableToWrite.toString() + "\n";
            buf.append( msg );
        }
        
        if( _conflictingRules.length() > 0 ) {
            final String msg = "Each rule should have a unique Rule ID.\nThe following Rule IDs are not unique:\n" + _conflictingRules.toString() + "\n";
            buf.append( msg );
        }

        return buf.toString();
    }

    // //////////////////////////////////////////////////////////
    // ACCESSORS
    // //////////////////////////////////////////////////////////

    public String getName()
    { return "RuleDocMaker"; }

    // //////////////////////////////////////////////////////////
    // DATA MEMBERS
    // //////////////////////////////////////////////////////////

    private WizardApp _app = null;
    private boolean _verbose = false;
    /**
     * Each holds one line per problem; they are filled during construction and read only by
     * getErrors.
     */
    private StringBuffer _unableToWrite = new StringBuffer();
    private StringBuffer _unableToRead = new StringBuffer();
    private StringBuffer _conflictingRules = new StringBuffer();
    // When warnings should be displayed for multiple rules with the same id.
    private boolean _warn_duplicates = false;
}
