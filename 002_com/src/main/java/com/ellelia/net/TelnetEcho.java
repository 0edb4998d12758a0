/*
 * Receives a TelnetConnection's connect, disconnect, incoming text and timeout notifications.
 */
package com.ellelia.net;

public interface TelnetEcho {
    public void connect(String host);

    public void disconnect();

    public void output(String s);

    public void timeout();
}
