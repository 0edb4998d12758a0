/*
 * Calls a native DDE command through a library that loads on first use. issueCommand first asks
 * the shared NativeDLL to load. It then calls the native method and turns any load failure or call
 * failure into a NativeCodeException.
 */
package com.ellelia.nativecode;

import com.ellelia.app.App;

public class NativeDDE {
    public static NativeDLL dll = new NativeDLL("NativeDDE");

    public static native boolean doDDEIssueCommand(String service,
            String topic, String command);

    public static boolean issueCommand(String service, String topic,
            String command) throws NativeCodeException {
        if (!dll.isLoaded()) {
            throw new NativeCodeException("issueCommand");
        }

        try {
            return doDDEIssueCommand(service, topic, command);
        } catch (LinkageError le) {
            App.logException(le);
        } catch (Exception e) {
            App.logException(e);
        }

        // Reached only when the native call threw; that error has already been logged.
        throw new NativeCodeException("isCommand");
    }
}
