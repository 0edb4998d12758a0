package com.ellelia.mail;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

/**
 * Streams over a connected socket. The print stream flushes each line, as a line protocol needs.
 */
public class SocketUtil {
    private Socket socket;

    public SocketUtil(Socket socket) {
        this.socket = socket;
    }

    public PrintStream getPrintStream() throws IOException {
        return new PrintStream(socket.getOutputStream(), true);
    }
}
