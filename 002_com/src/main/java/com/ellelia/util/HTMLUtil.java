/*
 * Converts between text and HTML character entities and writes simple HTML page boilerplate. A
 * static table from entity name to value, built once by init or by processCharacterEntities on
 * first use, drives the lookups. getRepresentation resolves a name or a "#digits" key, and
 * processCharacterEntities uses it to replace references inside text. initExtreme builds a reverse
 * array from the same table, and toExtremeHTML uses it to name characters below 256. toHTML
 * escapes the four markup characters and feeds writeHTMLHeader, whose output writeHTMLFooter
 * closes. Direct callers of getRepresentation must call init first, since it reads the table
 * without building it.
 */
package com.ellelia.util;

import com.ellelia.app.App;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Utilities for making correctly formatted HTML pages.
 */

public class HTMLUtil {
    
    /**
     * Entity name to value; null until initializeEntities runs. Values made by getValue are
     * one-character strings, and every reader here checks instanceof String before using a value.
     */
    private static Hashtable    entities = null;
    /**
     * Reverse index from character code (0 to 255) to entity name, with null where the code has no
     * name; built lazily by initExtreme and reused afterwards.
     */
    private static String[]     extreme = null;

    /**
     *  Get the key for a character.
     */
    private static String getKey( char ch ) {
   	    // Walks the key and value enumerations side by side, advancing the key enumeration once
   	    // per value so each key stays paired with its value. The table must already be built,
   	    // because this method does not call init.
   	    Enumeration key = entities.keys();
   	    for ( Enumeration value = entities.elements(); value.hasMoreElements(); ) {
   	        Object v = value.nextElement();
   	        // A non-String value is skipped, but its key must still be consumed, or every later
   	        // key would be paired with the wrong value.
   	        if ( v instanceof String && ((String)v).charAt( 0 ) == ch )
   	            return (String) key.nextElement();
   	        else
   	            key.nextElement();
   	    }
   	    // No entry's value starts with ch.
   	    return null;
    }

    /**
     *  Get the character for an entity name.
     */
    public static String getRepresentation( String key ) {
   	    // Lookup is case-sensitive, so "Eacute" and "eacute" are separate entries. The table must
   	    // exist already.
   	    Object value = entities.get( key );
   	    if ( value instanceof String )
   	        return (String) value;
   	        
    	// Numeric fallback: "#65" gives "A". A bare "#" fails the length test, and "#x41" fails
    	// the digit check, so both return null.
    	if ( key.length() > 1 && key.charAt( 0 ) == '#' ) {
    	    // Only digits are allowed after the '#'
    	    for ( int ch = 1; ch < key.length(); ch++ )
    	        if ( key.charAt( ch ) < '0' || key.charAt( ch ) > '9' )
    	            return null;
    	    // Digits that exceed int range give null, like any other unknown name.
    	    int index;
    	    try {
    	        // The char cast keeps only the low 16 bits, so "#65601" (65536 + 65) also gives
    	        // "A".
    	        index = Integer.parseInt( key.substring( 1 ) );
    	    } catch ( NumberFormatException e ) {
    	        return null;
    	    }
    		return new String( new char[] { (char) index } );
    	}
    	// Unknown names, and names whose value is not a String, end here.
    	return null;	  	
    }
    
    /**
     *  Get the value for an index.
     */
    private static String getValue( int index ) {
        // Wraps one character code as a one-character string; for example, 38 gives "&".
        return new String( new char[] { (char) index } );
    }

    /**
     *  Initialize the map.
     */
    public static void init() {
        // Repeated calls are cheap once the table exists.
        if ( entities == null )
   	        initializeEntities();
    }

    /**
     * Builds the reverse array on the first call only. It calls init first because the array is
     * derived from entities.
     */
    private static void initExtreme() {
        if ( extreme != null )
            return;
        init();
        // 256 slots cover every getValue code in the table, which all lie between 34 and 255.
        extreme = new String[ 256 ];
        for ( int ch = 0; ch < extreme.length; ch++ )
            extreme[ ch ] = null;
        Enumeration key = entities.keys();
        for ( Enumeration value = entities.elements(); value.hasMoreElements(); ) {
            // The keys are consumed in step with the values, as in getKey, so k names the value v.
            String k = (String) key.nextElement();
            Object v = value.nextElement();
            if ( v instanceof String ) {
                char ch = ((String)v).charAt( 0 );
                // For example, "eacute" with code 233 sets extreme[233] to "eacute". If two names
                // had the same character, the one enumerated last would win.
                if ( ch < extreme.length )
                    extreme[ ch ] = k;
                else
                    System.err.println( "Doh!" );
            }
        }
    }
    
    /**
     *  Initialize the map.
     */
    private static void initializeEntities() {
   	    // Each name maps either to getValue(code), a one-character string, or to App.TRUE. A name
   	    // added with getValue becomes resolvable by getRepresentation and
   	    // processCharacterEntities, and by toExtremeHTML when its code is below 256. Calling this
   	    // again replaces the whole table.
   	    entities = new Hashtable();
   	    entities.put( "Aacute", getValue( 193 ) );
   	    entities.put( "aacute", getValue( 225 ) );
   	    entities.put( "Acirc", getValue( 194 ) );
   	    entities.put( "acirc", getValue( 226 ) );
   	    entities.put( "acute", getValue( 180 ) );
   	    entities.put( "AElig", getValue( 198 ) );
   	    entities.put( "aelig", getValue( 230 ) );
   	    entities.put( "Agrave", getValue( 192 ) );
   	    entities.put( "agrave", getValue( 224 ) );
   	    // Names given App.TRUE instead of getValue carry no character code here; every reader of
   	    // the table checks instanceof String before using a value.
   	    entities.put( "alefysym", App.TRUE );
   	    entities.put( "Alpha", App.TRUE );
   	    entities.put( "alpha", App.TRUE );
   	    // This entry lets "&amp;" decode to '&' and lets toExtremeHTML write '&' as "&amp;".
   	    entities.put( "amp", getValue( 38 ) );
   	    entities.put( "and", App.TRUE );
   	    entities.put( "ang", App.TRUE );
   	    entities.put( "Aring", getValue( 197 ) );
   	    entities.put( "aring", getValue( 229 ) );
   	    entities.put( "asymp", App.TRUE );
   	    entities.put( "Atilde", getValue( 195 ) );
   	    entities.put( "atilde", getValue( 227 ) );
   	    entities.put( "Auml", getValue( 196 ) );
   	    entities.put( "auml", getValue( 228 ) );
   	    entities.put( "bdquo", App.TRUE );
   	    entities.put( "Beta", App.TRUE );
   	    entities.put( "beta", App.TRUE );
   	    entities.put( "brvbar", getValue( 166 ) );
   	    entities.put( "bull", App.TRUE );
   	    entities.put( "cap", App.TRUE );
   	    entities.put( "Ccedil", getValue( 199 ) );
   	    entities.put( "ccedil", getValue( 231 ) );
   	    entities.put( "cedil", getValue( 184 ) );
   	    entities.put( "cent", getValue( 162 ) );
   	    entities.put( "Chi", App.TRUE );
   	    entities.put( "chi", App.TRUE );
   	    entities.put( "circ", App.TRUE );
   	    entities.put( "clubs", App.TRUE );
   	    entities.put( "cong", App.TRUE );
   	    entities.put( "copy", getValue( 169 ) );
   	    entities.put( "crarr", App.TRUE );
   	    entities.put( "cup", App.TRUE );
   	    entities.put( "curren", getValue( 164 ) );
   	    entities.put( "Dagger", App.TRUE );
   	    entities.put( "dagger", App.TRUE );
   	    entities.put( "dArr", App.TRUE );
   	    entities.put( "darr", App.TRUE );
   	    entities.put( "deg", getValue( 176 ) );
   	    entities.put( "Delta", App.TRUE );
   	    entities.put( "delta", App.TRUE );
   	    entities.put( "diams", App.TRUE );
   	    entities.put( "divide", getValue( 247 ) );
   	    entities.put( "Eacute", getValue( 201 ) );
   	    entities.put( "eacute", getValue( 233 ) );
   	    entities.put( "Ecirc", getValue( 202 ) );
   	    entities.put( "ecirc", getValue( 234 ) );
   	    entities.put( "Egrave", getValue( 200 ) );
   	    entities.put( "egrave", getValue( 232 ) );
   	    entities.put( "empty", App.TRUE );
   	    entities.put( "emsp", App.TRUE );
   	    entities.put( "ensp", App.TRUE );
   	    entities.put( "Epsilon", App.TRUE );
   	    entities.put( "epsilon", App.TRUE );
   	    entities.put( "equiv", App.TRUE );
   	    entities.put( "Eta", App.TRUE );
   	    entities.put( "eta", App.TRUE );
   	    entities.put( "ETH", getValue( 208 ) );
   	    entities.put( "eth", getValue( 240 ) );
   	    entities.put( "Euml", getValue( 203 ) );
   	    entities.put( "euml", getValue( 235 ) );
   	    entities.put( "euro", App.TRUE );
   	    entities.put( "exist", App.TRUE );
   	    entities.put( "fnof", App.TRUE );
   	    entities.put( "forall", App.TRUE );
   	    entities.put( "frac12", getValue( 189 ) );
   	    entities.put( "frac14", getValue( 188 ) );
   	    entities.put( "frac34", getValue( 190 ) );
   	    entities.put( "frasl", App.TRUE );
   	    entities.put( "Gamma", App.TRUE );
   	    entities.put( "gamma", App.TRUE );
   	    entities.put( "ge", App.TRUE );
   	    entities.put( "gt", getValue( 62 ) );
   	    entities.put( "hArr", App.TRUE );
   	    entities.put( "harr", App.TRUE );
   	    entities.put( "hearts", App.TRUE );
   	    entities.put( "hellip", App.TRUE );
   	    entities.put( "Iacute", getValue( 205 ) );
   	    entities.put( "iacute", getValue( 237 ) );
   	    entities.put( "Icirc", getValue( 206 ) );
   	    entities.put( "icirc", getValue( 238 ) );
   	    entities.put( "iexcl", getValue( 161 ) );
   	    entities.put( "Igrave", getValue( 204 ) );
   	    entities.put( "igrave", getValue( 236 ) );
   	    entities.put( "image", App.TRUE );
   	    entities.put( "infin", App.TRUE );
   	    entities.put( "int", App.TRUE );
   	    entities.put( "Iota", App.TRUE );
   	    entities.put( "iota", App.TRUE );
   	    entities.put( "iquest", getValue( 191 ) );
   	    entities.put( "isin", App.TRUE );
   	    entities.put( "Iuml", getValue( 207 ) );
   	    entities.put( "iuml", getValue( 239 ) );
   	    entities.put( "Kappa", App.TRUE );
   	    entities.put( "kappa", App.TRUE );
   	    entities.put( "Lambda", App.TRUE );
   	    entities.put( "lambda", App.TRUE );
   	    entities.put( "lang", App.TRUE );
   	    entities.put( "laquo", getValue( 171 ) );
   	    entities.put( "lArr", App.TRUE );
   	    entities.put( "larr", App.TRUE );
   	    entities.put( "lceil", App.TRUE );
   	    entities.put( "ldquo", App.TRUE );
   	    entities.put( "le", App.TRUE );
   	    entities.put( "lfloor", App.TRUE );
   	    entities.put( "lowast", App.TRUE );
   	    entities.put( "loz", App.TRUE );
   	    entities.put( "lrm", App.TRUE );
   	    entities.put( "lsaquo", App.TRUE );
   	    entities.put( "lsquo", App.TRUE );
   	    // Paired with "gt" and "amp", this keeps toExtremeHTML output free of raw markup
   	    // characters.
   	    entities.put( "lt", getValue( 60 ) );
   	    entities.put( "macr", getValue( 175 ) );
   	    entities.put( "mdash", App.TRUE );
   	    entities.put( "micro", getValue( 181 ) );
   	    entities.put( "middot", getValue( 183 ) );
   	    entities.put( "minus", App.TRUE );
   	    entities.put( "Mu", App.TRUE );
   	    entities.put( "mu", App.TRUE );
   	    entities.put( "nabla", App.TRUE );
   	    // Decodes to character 160, not to an ordinary space, so code that trims or splits on ' '
   	    // will not treat it as whitespace.
   	    entities.put( "nbsp", getValue( 160 ) );
   	    entities.put( "ndash", App.TRUE );
   	    entities.put( "ne", App.TRUE );
   	    entities.put( "ni", App.TRUE );
   	    entities.put( "not", getValue( 172 ) );
   	    entities.put( "notin", App.TRUE );
   	    entities.put( "nsub", App.TRUE );
   	    entities.put( "Ntilde", getValue( 209 ) );
   	    entities.put( "ntilde", getValue( 241 ) );
   	    entities.put( "Nu", App.TRUE );
   	    entities.put( "nu", App.TRUE );
   	    entities.put( "Oacute", getValue( 211 ) );
   	    entities.put( "oacute", getValue( 243 ) );
   	    entities.put( "Ocirc", getValue( 212 ) );
   	    entities.put( "ocirc", getValue( 244 ) );
   	    entities.put( "OElig", App.TRUE );
   	    entities.put( "oelig", App.TRUE );
   	    entities.put( "Ograve", getValue( 210 ) );
   	    entities.put( "ograve", getValue( 242 ) );
   	    entities.put( "oline", App.TRUE );
   	    entities.put( "Omega", App.TRUE );
   	    entities.put( "omega", App.TRUE );
   	    entities.put( "Omicron", App.TRUE );
   	    entities.put( "omicron", App.TRUE );
   	    entities.put( "oplus", App.TRUE );
   	    entities.put( "or", App.TRUE );
   	    entities.put( "ordf", getValue( 170 ) );
   	    entities.put( "ordm", getValue( 186 ) );
   	    entities.put( "Oslash", getValue( 216 ) );
   	    entities.put( "oslash", getValue( 248 ) );
   	    entities.put( "Otilde", getValue( 213 ) );
   	    entities.put( "otilde", getValue( 245 ) );
   	    entities.put( "otimes", App.TRUE );
   	    entities.put( "Ouml", getValue( 214 ) );
   	    entities.put( "ouml", getValue( 246 ) );
   	    entities.put( "para", getValue( 182 ) );
   	    entities.put( "part", App.TRUE );
   	    entities.put( "permil", App.TRUE );
   	    entities.put( "perp", App.TRUE );
   	    entities.put( "Phi", App.TRUE );
   	    entities.put( "phi", App.TRUE );
   	    entities.put( "Pi", App.TRUE );
   	    entities.put( "pi", App.TRUE );
   	    entities.put( "piv", App.TRUE );
   	    entities.put( "plusmn", getValue( 177 ) );
   	    entities.put( "pound", getValue( 163 ) );
   	    entities.put( "Prime", App.TRUE );
   	    entities.put( "prime", App.TRUE );
   	    entities.put( "prod", App.TRUE );
   	    entities.put( "prop", App.TRUE );
   	    entities.put( "Psi", App.TRUE );
   	    entities.put( "psi", App.TRUE );
   	    entities.put( "quot", getValue( 34 ) );
   	    entities.put( "radic", App.TRUE );
   	    entities.put( "rang", App.TRUE );
   	    entities.put( "raquo", getValue( 187 ) );
   	    entities.put( "rArr", App.TRUE );
   	    entities.put( "rarr", App.TRUE );
   	    entities.put( "rceil", App.TRUE );
   	    entities.put( "rdquo", App.TRUE );
   	    entities.put( "real", App.TRUE );
   	    entities.put( "reg", getValue( 174 ) );
   	    entities.put( "rfloor", App.TRUE );
   	    entities.put( "Rho", App.TRUE );
   	    entities.put( "rho", App.TRUE );
   	    entities.put( "rlm", App.TRUE );
   	    entities.put( "rsaquo", App.TRUE );
   	    entities.put( "rsquo", App.TRUE );
   	    entities.put( "sbquo", App.TRUE );
   	    entities.put( "Scaron", App.TRUE );
   	    entities.put( "scaron", App.TRUE );
   	    entities.put( "sdot", App.TRUE );
   	    entities.put( "sect", getValue( 167 ) );
   	    entities.put( "shy", getValue( 173 ) );
   	    entities.put( "Sigma", App.TRUE );
   	    entities.put( "sigma", App.TRUE );
   	    entities.put( "sigmaf", App.TRUE );
   	    entities.put( "sim", App.TRUE );
   	    entities.put( "spades", App.TRUE );
   	    entities.put( "sub", App.TRUE );
   	    entities.put( "sube", App.TRUE );
   	    entities.put( "sum", App.TRUE );
   	    entities.put( "sup1", getValue( 185 ) );
   	    entities.put( "sup2", getValue( 178 ) );
   	    entities.put( "sup3", getValue( 179 ) );
   	    entities.put( "sup", App.TRUE );
   	    entities.put( "supe", App.TRUE );
   	    entities.put( "szlig", getValue( 223 ) );
   	    entities.put( "Tau", App.TRUE );
   	    entities.put( "tau", App.TRUE );
   	    entities.put( "there4", App.TRUE );
   	    entities.put( "Theta", App.TRUE );
   	    entities.put( "theta", App.TRUE );
   	    entities.put( "thetasym", App.TRUE );
   	    entities.put( "thinsp", App.TRUE );
   	    entities.put( "THORN", getValue( 222 ) );
   	    entities.put( "thorn", getValue( 254 ) );
   	    entities.put( "tilde", App.TRUE );
   	    entities.put( "times", getValue( 215 ) );
   	    entities.put( "trade", App.TRUE );
   	    entities.put( "Uacute", getValue( 218 ) );
   	    entities.put( "uacute", getValue( 250 ) );
   	    entities.put( "uArr", App.TRUE );
   	    entities.put( "uarr", App.TRUE );
   	    entities.put( "Ucirc", getValue( 219 ) );
   	    entities.put( "ucirc", getValue( 251 ) );
   	    entities.put( "Ugrave", getValue( 217 ) );
   	    entities.put( "ugrave", getValue( 249 ) );
   	    entities.put( "uml", getValue( 168 ) );
   	    entities.put( "upsih", App.TRUE );
   	    entities.put( "Upsilon", App.TRUE );
   	    entities.put( "upsilon", App.TRUE );
   	    entities.put( "Uuml", getValue( 220 ) );
   	    entities.put( "uuml", getValue( 252 ) );
   	    entities.put( "weierp", App.TRUE );
   	    entities.put( "Xi", App.TRUE );
   	    entities.put( "xi", App.TRUE );
   	    entities.put( "Yacute", getValue( 221 ) );
   	    entities.put( "yacute", getValue( 253 ) );
   	    entities.put( "yen", getValue( 165 ) );
   	    entities.put( "Yuml", App.TRUE );
   	    entities.put( "yuml", getValue( 255 ) );
   	    entities.put( "Zeta", App.TRUE );
   	    entities.put( "zeta", App.TRUE );
   	    entities.put( "zwj", App.TRUE );
   	    entities.put( "zwnj", App.TRUE );
   	}
   	
    /**
     *  Output a table of entries as an xml fragment.
     */

    public static void main( String[] args ) {
   	    // Prints one DTD ENTITY declaration per table entry, in Hashtable enumeration order, which
   	    // need not be alphabetical.
   	    init();
   	    Enumeration key = entities.keys();
   	    Enumeration value = entities.elements();
   	    while ( key.hasMoreElements() ) {
   	        String k = (String) key.nextElement();
   	        Object v = value.nextElement();
   	        // XML requires lt and amp to be declared with doubly escaped replacement text, so that
   	        // expanding them yields a character reference rather than a raw '<' or '&'.
   	        if ( k.equals( "lt" ) )
   	            System.out.println( "<!ENTITY lt \"&#38;#60;\">" );
   	        else if ( k.equals( "amp" ) )
   	            System.out.println( "<!ENTITY amp \"&#38;#38;\">" );
            else if ( v instanceof String ) {
   	            String s = (String)v;
   	            // Only single-character values are printed; for example, copy prints <!ENTITY copy
   	            // "&#169;">.
   	            if ( s.length() == 1 ) {
   	                char c = s.charAt( 0 );
   	                System.out.println( "<!ENTITY " + k + " \"&#" + (int)c + ";\">" );
   	            	}
   	        }
        }
    }
    
   /**
    *  Render character entities into characters.
    */
	
    public static String processCharacterEntities( String input ) {
   	    if ( input.indexOf( '&' ) < 0 )
   	        // -- Fast path!
   	        return input;
   	        
   	    // Builds the table directly; this has the same effect as init.
   	    if ( entities == null )
   	        initializeEntities();
   	        
   	    // i marks the start of input not yet copied. Each step copies input[i, j) and then either
   	    // a replacement or a literal '&'.
   	    StringBuffer results = new StringBuffer();
   	    int i = 0;
   	    
   	    while ( true ) {
   	        // Both the numeric and the named path start from the next '&' at or after i.
   	        int j = input.indexOf( '&', i );
   	        if ( j < 0 ) {
   	            // -- No more ampersands.
   	            results.append( input.substring( i ) );
   	            break;
            }
            // Handles "&#" followed by decimal digits. The ';' is optional, so "&#65b" becomes
            // "Ab".
            if ( j + 1 < input.length() && input.charAt( j + 1 ) == '#' ) {
                // -- Check for numeric reference.
                int end = j + 2;
                // Only decimal digits are collected; hexadecimal forms are not handled here.
                while ( end < input.length() && ( input.charAt( end ) >= '0' && input.charAt( end ) <= '9' ) )
                    end++;
                // At least one digit is required, so "&#;" or "&#x41;" falls through to the
                // named-entity path below.
                if ( end > j + 2 ) {
                    // -- What we have so far is an integer in a character entity.
                    try {
                        // Digits beyond int range, such as "&#99999999999;", throw here and fall
                        // through to the named path.
                        int ch = Integer.parseInt( input.substring( j + 2, end ) );
                        // Copies the pending text, then the decoded character; "&#65;x" gives
                        // "Ax", because the ';' is consumed only when it is present.
                        results.append( input.substring( i, j ) );
                        // The cast keeps the low 16 bits, as in getRepresentation.
                        results.append( new char[] { (char) ch } );
                        i = end;
                        if ( i < input.length() && input.charAt( i ) == ';' )
                            i++;
                        continue;
                    } catch ( NumberFormatException e ) {
                        // Do nothing
                    }
                }
            }
            // The name runs from just after '&' to the first ';' anywhere later, so "&a b;" tries
            // the name "a b", which is not found.
            int k = input.indexOf( ';', j );
            // For example, "AT&T" has no ';', so "AT&" is copied and scanning resumes at "T",
            // giving "AT&T".
            if ( k < 0 ) {
                // -- No closing character, make it literal at this point.
                results.append( input.substring( i, j + 1 ) );
                i = j + 1;
                continue;
            }
            // Decoding is a single pass: "&amp;lt;" yields "&", then i moves past the ';', so the
            // output is "&lt;" and not "<".
            String str = getRepresentation( input.substring( j + 1, k ) );
            if ( str != null ) {
                results.append( input.substring( i, j ) );
                results.append( str );
                i = k + 1;
            } else {
                // -- Invalid entity, make it literal.
                results.append( input.substring( i, j + 1 ) );
                // Only the '&' is consumed, so the text after it is scanned again: "&x &amp;"
                // first tries the name "x &amp", fails, keeps "&", and then decodes the later
                // "&amp;", giving "&x &".
                i = j + 1;
            }
   	    }
   	
   	    return results.toString();
    }
    
    /**
     *  Convert text to HTML, using a named entity for every character below 256 that has one.
     */
    public static String toExtremeHTML( String original ) {
        // Null input gives "" rather than an exception.
        if ( original == null )
            return "";
           
       // Builds the reverse array on the first call, which also builds the entity table.
       initExtreme();
       StringBuffer buffer = new StringBuffer();
       for ( int i = 0; i < original.length(); i++ ) {
            char ch = original.charAt( i );
            // Characters at 256 and above have no slot, so they are copied as they are.
            if ( ch >= extreme.length )
                buffer.append( ch );
            else {
                // For example, char 233 gives "&eacute;" and '&' gives "&amp;". Characters with no
                // name, such as 'a', are copied as they are.
                String str = extreme[ ch ];
                if ( str == null )
                    buffer.append( ch );
                else
                    buffer.append( "&" + str + ";" );
            }
        }
        return buffer.toString();
    }
    
    /**
     *  Escape the characters that are special in HTML.
     */
    public static String toHTML( String original ) {
        // Null becomes "", the same as in toExtremeHTML.
        if (original == null)
            return "";
        // Don't bother unless we have to.
        if ( original.indexOf( '<' ) >= 0 || original.indexOf( '>' ) >= 0 || original.indexOf( '"' ) >= 0 || original.indexOf( '&' ) >= 0 ) {
            StringBuffer buffer = new StringBuffer();
            for ( int i = 0; i < original.length(); i++ ) {
                // Only these four characters are replaced. Any other character, including those
                // above 127, passes through unchanged.
                switch ( original.charAt( i ) ) {
                    case '<':
                        buffer.append("&lt;");
                        break;
                    case '>':
                        buffer.append("&gt;");
                        break;
                    case '&':
                        buffer.append("&amp;");
                        break;
                    case '"':
                        buffer.append("&quot;");
                        break;
                    default:
                        buffer.append(original.charAt(i));
                    }
                }
            return buffer.toString();
        }
        // When nothing needs escaping, the same String instance is returned.
        return original;
    }
    
    /**
     *  Write footer boilerplate to an HTML document.
     */
    public static void writeHTMLFooter( PrintWriter writer ) {
        // Closes the BODY and HTML elements opened by writeHTMLHeader; call it once, after the
        // body content.
        writer.println("</BODY>");
	    writer.println("</HTML>");
    }
    
    /**
     *  Write header boilerplate to an HTML document.
     */
    public static void writeHTMLHeader( PrintWriter writer, String title ) {
        // printTitle defaults to true, so the title appears both in TITLE and as an H1 heading.
        writeHTMLHeader( writer, title, true );
    }
    
    /**
     *  Write header boilerplate to an HTML document.
     */
    public static void writeHTMLHeader( PrintWriter writer, String title, boolean printTitle ) {
        // -- Convert title
        String html = HTMLUtil.toHTML( title );

        writer.println( "<HTML>" );
	    writer.println("<HEAD>");
	    // The title is escaped once by toHTML and reused for both elements. An empty title writes
	    // neither TITLE nor, below, H1.
	    if ( title.length() > 0 )
	        writer.println( "<TITLE>" + html + "</TITLE>");
	    writer.println("</HEAD>");
	    writer.println( "<BODY>" );
	    // The H1 heading is written only when printTitle is set and the title is not empty.
	    if ( printTitle && title.length() > 0 )
	        writer.println( "<H1>" + html + "</H1>" );
    }
}
