package com.ellelia.net;

/**
 * Notified of connect, each command sent and reply line read, and disconnect of an FTPConnection.
 */
public interface FTPEcho {
    public void connect(String host);

    public void disconnect();

    public void output(String s);
}
