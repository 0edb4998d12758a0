package com.ellelia.net;

/**
 * Gives each new FTPConnection its echo (FTPConnection.defaultEcho).
 */
public interface FTPEchoFactory {
    public FTPEcho getFTPEcho(FTPConnection connection);
}
