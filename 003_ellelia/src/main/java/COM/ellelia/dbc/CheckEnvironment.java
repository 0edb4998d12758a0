/*
 * Checks the running Java version and returns an error message when it is too old or unknown, or
 * null when it is acceptable.
 */
package com.ellelia.dbc;

public class CheckEnvironment {
    /**
     * Verify that the current RE is adequate.
     */
    public static String check() {
        String vendor_version = System.getProperty("java.version");
        // A missing version counts as too old, so "1.1.8" fails while "1.2.2" passes.
        if (vendor_version == null
                || (vendor_version.startsWith("1.0") || vendor_version
                        .startsWith("1.1")) ) {
            return (invalidEnvironmentMessage() + "requires JDK 1.2 or higher");
        }

        return null;
    }

    private static String invalidEnvironmentMessage() {
        // Prints the caller's stack to standard error each time a failure message is built.
        new Throwable().printStackTrace();
        return ("Jcontract: invalid environment: "
                + "version " + DbcOptions.getVersion()
                + ' ');
    }
}
