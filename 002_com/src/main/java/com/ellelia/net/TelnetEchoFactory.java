package com.ellelia.net;

/**
 * Makes the TelnetEcho of each new TelnetConnection (TelnetConnection.defaultEcho).
 */
public interface TelnetEchoFactory {
    public TelnetEcho getTelnetEcho(TelnetConnection connection);
}
