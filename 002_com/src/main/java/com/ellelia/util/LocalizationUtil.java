/*
 * Fills %1 to %9 in a format string from a parameter array, and provides a command-line entry
 * point for trying it.
 */
package com.ellelia.util;

import com.ellelia.app.App;

/**
 *  Localization utilities.
 */
public class LocalizationUtil {

    /**
     *  Expand a parameterized string.  I.e., substitute for %1 etc.  You may use %% to
     *  escape a percent sign.
     */
    public static String expand( String format, Object parameters[] ) {
        try{
            StringBuffer    result  = new StringBuffer();
            for ( int i = 0; i < format.length(); i++ ) {
                if ( format.charAt( i ) == '%' ) {
                    i++;
                    // A trailing '%' is kept. A single digit picks a parameter by one-based index,
                    // so "%1" uses parameters[0], and "%10" gives the first parameter followed by
                    // "0".
                    if ( i >= format.length() )
                        result.append( "%" );
                    else if ( Character.isDigit( format.charAt( i ) ) )
                        result.append( parameters[ format.charAt( i ) - '1' ].toString() );
                    else if ( format.charAt( i ) == '%' )
                        result.append( "%" );
                    else {
                        // Unknown escape, keep it literally.
                        result.append( "%" );
                        result.append( format.charAt( i ) );
                    }
                } else
                    result.append( format.charAt( i ) );
            }
    
            return result.toString();
        } catch ( ArrayIndexOutOfBoundsException e ) {
            // Reached for "%0" (index -1) or for a digit beyond the array's length; the format is
            // returned unexpanded.
            App.logException( e );
            return format;
        }
    }

    /**
     *  Test.
     */
    public static void main( String[] args ) {
        // The first argument is the format, and the remaining arguments become the parameters in
        // order.
        String format = args[ 0 ];
        Object[] parameters = new Object[ args.length - 1 ];
        for ( int i = 1; i < args.length; i++ )
            parameters[ i - 1 ] = args[ i ];
        System.out.println( LocalizationUtil.expand( format, parameters ) );
    }

}
