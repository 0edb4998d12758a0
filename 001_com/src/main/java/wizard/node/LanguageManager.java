/*
 * Maps language names to consecutive indexes and turns names into Selection sets holding those
 * indexes. Every lookup unboxes the table entry directly, so each name passed in must already have
 * been added.
 */
package wizard.node;

import java.util.Enumeration;
import java.util.Hashtable;

public class LanguageManager {
    protected Hashtable table;
    protected int size;
    
    public LanguageManager() {
        super();
        table = new Hashtable();
    }
    public void addLanguage(String language) {
        // Indexes start at 0 in order of addition; adding a name twice gives it the newer index,
        // and the older index is left unused.
        table.put(language, new Integer(size++));
    }
    public Enumeration getLanguages() {
        return table.keys();
    }
    public Selection getSelection(String language) {
        Selection languages = new Selection();
        
        languages.add(((Integer)table.get(language)).intValue());
        return languages;
    }
    public Selection getSelection(Enumeration languages) {
        Selection languageSelection = new Selection();
        
        while(languages.hasMoreElements()) {
            languageSelection.add(((Integer)table.get((String)languages.nextElement())).intValue());
        }
        return languageSelection;
    }
    public Selection getSelection(String[] languages) {
        Selection languageSelection = new Selection();
        
        for(int ii = 0; ii < languages.length; ii++) {
            languageSelection.add(((Integer)table.get(languages[ii])).intValue());
        }
        return languageSelection;
    }
}
