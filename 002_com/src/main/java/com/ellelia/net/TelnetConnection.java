/*
 * Runs a telnet client session over a plain socket. The constructor connects and resets
 * negotiation state; callers then send text and read until a prompt or marker appears. Every read
 * goes through receive, which passes the raw bytes to the negotiate state machine; that machine
 * answers option commands and subnegotiations in-band and hands the remaining bytes back as text.
 * Four 256-entry tables remember what each side last said about each option, so a repeated request
 * gets no second answer. An optional TelnetEcho, taken from defaultEcho at construction, is told
 * of connect, disconnect, incoming text and timeouts.
 */
package com.ellelia.net;

import com.ellelia.concurrent.TimeoutException;
import com.ellelia.util.StringUtil;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;

public final class TelnetConnection {
    /**
     * When set, each new connection gets its echo from this factory; null leaves echo off.
     */
    public static TelnetEchoFactory defaultEcho = null;

    /**
     * Milliseconds used by login and sendLine; receiveUntil and waitFor treat zero or less as no
     * deadline.
     */
    public static long defaultTimeout = 30000;

    TelnetEcho echo;

    /**
     * True only while login is sending the password.
     */
    boolean scramble = false;

    private String host;

    private String prompt;

    /**
     * Copied into prompt by each new connection.
     */
    private static String nlDefaultPrompt = "$ ";

    /**
     * State of the negotiate machine; it is kept between reads, so a command split across two
     * reads is still parsed.
     */
    private byte neg_state = 0;

    private static final byte STATE_DATA = 0;

    private static final byte STATE_IAC = 1;

    private static final byte STATE_IACSB = 2;

    private static final byte STATE_IACWILL = 3;

    private static final byte STATE_IACDO = 4;

    private static final byte STATE_IACWONT = 5;

    private static final byte STATE_IACDONT = 6;

    private static final byte STATE_IACSBIAC = 7;

    private static final byte STATE_IACSBDATA = 8;

    private static final byte STATE_IACSBDATAIAC = 9;

    /**
     * Option code of the subnegotiation being collected.
     */
    private byte current_sb;

    /**
     * Subnegotiation payload, grown by negotiate; sb_ptr is its fill length.
     */
    private byte[] sb_data = new byte[0];

    private int sb_ptr = 0;

    /**
     * Telnet command codes; as signed bytes these are negative, for example IAC is -1.
     */
    private static final byte IAC = (byte) 255;

    private static final byte EOR = (byte) 239;

    private static final byte WILL = (byte) 251;

    private static final byte WONT = (byte) 252;

    private static final byte DO = (byte) 253;

    private static final byte DONT = (byte) 254;

    private static final byte SB = (byte) 250;

    private static final byte SE = (byte) 240;

    /**
     * ECHO, EOR and TTYPE are the options this client can agree to; NAWS is refused.
     */
    private static final byte TELOPT_ECHO = 1;

    private static final byte TELOPT_EOR = 25;

    private static final byte TELOPT_NAWS = 31;

    private static final byte TELOPT_TTYPE = 24;

    private static final byte[] IACWILL = {
        IAC, WILL
    };

    private static final byte[] IACWONT = {
        IAC, WONT
    };

    private static final byte[] IACDO = {
        IAC, DO
    };

    private static final byte[] IACDONT = {
        IAC, DONT
    };

    private static final byte[] IACSB = {
        IAC, SB
    };

    private static final byte[] IACSE = {
        IAC, SE
    };

    /**
     * Terminal-type subnegotiation qualifiers: the server sends SEND and the reply carries IS.
     */
    private static final byte TELQUAL_IS = 0;

    private static final byte TELQUAL_SEND = 1;

    /**
     * These four tables hold, per option, the last DO/DONT received, the last WILL/WONT received,
     * the last DO/DONT sent and the last WILL/WONT sent, at index code + 128, so option 24 sits at
     * 152 and a byte of -1 at 127.
     */
    private byte[] receivedDX;

    private byte[] receivedWX;

    private byte[] sentDX;

    private byte[] sentWX;

    private Socket socket;

    private BufferedInputStream is;

    private BufferedOutputStream os;

    /**
     * Port 23 is the standard telnet port.
     */
    public TelnetConnection(String host) throws IOException {
        this(host, 23);
    }

    /**
     * The echo is assigned before connect so that it receives the connect notice.
     */
    public TelnetConnection(String host, int port) throws IOException {
        this.host = host;
        setPrompt(nlDefaultPrompt);

        if (defaultEcho == null) {
            echo = null;
        } else {
            echo = defaultEcho.getTelnetEcho(this);
        }

        connect(this.host, port);
    }

    /**
     * Resets the state machine and allocates fresh option tables for the new socket.
     */
    void connect(String host, int port) throws IOException {
        if (echo != null) {
            echo.connect(this.host);
        }

        socket = new Socket(host, port);
        is = new BufferedInputStream(socket.getInputStream());
        os = new BufferedOutputStream(socket.getOutputStream());

        neg_state = STATE_DATA;
        receivedDX = new byte[256];
        sentDX = new byte[256];
        receivedWX = new byte[256];
        sentWX = new byte[256];
    }

    /**
     * Nulls the socket so a second call skips the close; closing the socket also closes its
     * streams.
     */
    public void disconnect() throws IOException {
        if (echo != null) {
            echo.disconnect();
        }

        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public TelnetEcho getEcho() {
        return echo;
    }

    public String getHost() {
        return host;
    }

    /**
     * Answers a terminal-type SEND request with IS "dumb"; window-size and any other
     * subnegotiations are ignored. Only the first len bytes of data are valid.
     */
    void handle_sb(byte tag, byte[] data, int len) throws IOException {
        switch (tag) {
        case TELOPT_TTYPE:
            if (len > 0 && data[0] == TELQUAL_SEND) {
                send(IACSB);
                send(TELOPT_TTYPE);
                send(TELQUAL_IS);
                send("dumb".getBytes());
                send(IACSE);
            }
            break;
        case TELOPT_NAWS:
            break;
        }
    }

    /**
     * Sends the user name without waiting for output, but sends the password through sendLine, so
     * the call returns only after the configured prompt appears or a timeout is thrown.
     */
    public void login(String userName, String password) throws IOException,
            InterruptedException {
        // Matched case-insensitively, so "Login:" also matches.
        waitFor("login:", defaultTimeout, false);// wait for "login:" prompt
        send(userName + "\r"); // send user name
        waitFor("Password:", defaultTimeout, false);// wait for "Password:"
                                                    // prompt

        scramble = true;
        sendLine(password + "\r");// send the password
        scramble = false;
    }

    // Process incoming telnet negotiations, and return ASCII bytes.
    // This method is a finite state machine. It is called with the i/p data
    // so that IAC negotiations can appear anywhere within the data, e.g.
    // a word in the middle of a buffer, etc.
    private byte[] negotiate(byte[] b, int len) throws IOException {
        // Each input byte adds at most one byte to out or sb_data, so input length bounds out, and
        // input length plus the bytes already collected bounds sb_data.
        byte[] out = new byte[len];
        // The buffer only grows, which keeps bytes of a subnegotiation begun in an earlier read.
        if (sb_data.length < sb_ptr + len) {
            sb_data = Arrays.copyOf(sb_data, sb_ptr + len);
        }
        // Reused for each three-byte IAC reply.
        byte[] buffer = new byte[3];
        int out_ptr = 0;
        byte c;
        int i;
        int wont;

        for (i = 0; i < len; i += 1) {
            c = b[i];
            if (c < 0) {
                c = (byte) (256 + c);
            }

            switch (neg_state) {
            // Plain bytes are copied out; IAC starts a command.
            case STATE_DATA:
                if (c != IAC) {
                    out[out_ptr++] = c;
                } else {
                    neg_state = STATE_IAC;
                }
                break;
            // Reached after IAC SB IAC: a second IAC makes 255 the subnegotiation option; anything
            // else is printed to standard output and dropped.
            case STATE_IACSBIAC:
                if (c == IAC) {
                    sb_ptr = 0;
                    current_sb = c;
                    neg_state = STATE_IACSBDATA;
                } else {
                    System.out.println("(" + NetConstants.get("bad") + ") "
                            + c + " ");
                    neg_state = STATE_DATA;
                }
                break;
            case STATE_IAC:
                switch (c) {
                case IAC:
                    neg_state = STATE_DATA;
                    out[out_ptr++] = IAC;// verbatim IAC
                    break;
                case WILL:
                    neg_state = STATE_IACWILL;
                    break;
                case WONT:
                    neg_state = STATE_IACWONT;
                    break;
                case DO:
                    neg_state = STATE_IACDO;
                    break;
                case DONT:
                    neg_state = STATE_IACDONT;
                    break;
                case SB:
                    neg_state = STATE_IACSB;
                    sb_ptr = 0;
                    break;

                // EOR and any other command are consumed without producing output.
                case EOR:
                default:
                    neg_state = STATE_DATA;
                    break;
                }
                break;
            case STATE_IACWILL:
                // The server offers option c: ECHO and EOR are accepted with DO, and anything else
                // is refused with DONT.
                switch (c) {
                case TELOPT_ECHO:
                    wont = DO;
                    break;
                case TELOPT_EOR:
                    wont = DO;
                    break;
                default:
                    wont = DONT;
                    break;
                }

                // Replies only when the answer or the server's stance has changed since the last
                // exchange; for example, a repeated IAC WILL ECHO after DO was sent gets no reply,
                // which prevents negotiation loops.
                if (wont != sentDX[c + 128] || receivedWX[c + 128] != WILL) {
                    // send DO or DONT
                    buffer[0] = IAC;
                    buffer[1] = (byte) wont;
                    buffer[2] = c;
                    send(buffer);
                    sentDX[c + 128] = (byte) wont;
                    receivedWX[c + 128] = WILL;
                }
                neg_state = STATE_DATA;
                break;
            case STATE_IACWONT:
                // A WONT is always answered with DONT, again only when that stance changed.
                wont = DONT;
                if (wont != sentDX[c + 128] || receivedWX[c + 128] != WONT) {
                    // send DONT
                    buffer[0] = IAC;
                    buffer[1] = (byte) wont;
                    buffer[2] = c;
                    send(buffer);
                    sentDX[c + 128] = (byte) wont;
                    receivedWX[c + 128] = WONT;
                }
                neg_state = STATE_DATA;
                break;
            case STATE_IACDO:
                int will;
                // The server asks this side to enable c: TTYPE and ECHO are agreed to; others are
                // refused.
                switch (c) {
                case TELOPT_TTYPE:
                    will = WILL;
                    break;
                case TELOPT_ECHO:
                    will = WILL;
                    break;
                case TELOPT_NAWS:
                    Dimension dim = null;
                    boolean nawsChanged = sentWX[c + 128] != WONT || receivedDX[c + 128] != DO;
                    receivedDX[c + 128] = DO;
                    if (dim == null) {
                        will = WONT;
                        // turn off NAWS
                        if (nawsChanged) {
                            send(IAC);
                            send(WONT);
                            send(c);
                        }
                        sentWX[c + 128] = WONT;
                    } else {
                        will = WILL;
                        sentWX[c + 128] = WILL;
                        // send subnegotiation
                        buffer[0] = IAC;
                        buffer[1] = WILL;
                        buffer[2] = c;
                        send(buffer);
                        send(IAC);
                        send(SB);
                        send(c);
                        send((byte) (dim.width >> 8)); // MSB
                        send((byte) (dim.width & 0xFF));// LSB
                        send((byte) (dim.height >> 8)); // MSB
                        send((byte) (dim.height & 0xFF));// LSB
                        send(IAC);
                        send(SE);
                    }
                    break;
                default:
                    will = WONT;
                    break;
                }
                // Same change check as for WILL, applied to the tables for this side.
                if (will != sentWX[c + 128] || receivedDX[c + 128] != DO) {
                    // send WILL or WONT
                    buffer[0] = IAC;
                    buffer[1] = (byte) will;
                    buffer[2] = c;
                    send(buffer);
                    sentWX[c + 128] = (byte) will;
                    receivedDX[c + 128] = DO;
                }
                neg_state = STATE_DATA;
                break;
            case STATE_IACDONT:
                // A DONT is always answered with WONT, only when that stance changed.
                will = WONT;
                if (will != sentWX[c + 128] || receivedDX[c + 128] != DONT) {
                    // send WONT
                    send(IAC);
                    send((byte) will);
                    send(c);
                    sentWX[c + 128] = (byte) will;
                    receivedDX[c + 128] = DONT;
                }
                neg_state = STATE_DATA;
                break;
            case STATE_IACSB:
                // The first byte after IAC SB is the option code; an IAC there leads to
                // STATE_IACSBIAC.
                switch (c) {
                case IAC:
                    neg_state = STATE_IACSBIAC;
                    break;
                default:
                    current_sb = c;
                    sb_ptr = 0;
                    neg_state = STATE_IACSBDATA;
                }
                break;
            case STATE_IACSBDATAIAC:
                switch (c) {
                case IAC:
                    // doubled IAC is dropped from the subnegotiation data
                    neg_state = STATE_IACSBDATA;
                    break;
                case SE: // end of sub-negotiation
                    // sb_data may hold old bytes beyond sb_ptr, so handle_sb relies on the length
                    // passed in.
                    handle_sb(current_sb, sb_data, sb_ptr);
                    current_sb = 0;
                    neg_state = STATE_DATA;
                    break;
                // IAC SB inside a subnegotiation ends the current one and starts another.
                case SB: // start of sub-negotiation
                    handle_sb(current_sb, sb_data, sb_ptr);
                    neg_state = STATE_IACSB;
                    break;
                // Any other command abandons the subnegotiation without handling it.
                default:
                    neg_state = STATE_DATA;
                    break;
                }
                break;
            case STATE_IACSBDATA:
                switch (c) {
                case IAC:
                    neg_state = STATE_IACSBDATAIAC;
                    break;
                default:
                    // Always fits, because sb_data was grown to sb_ptr + len on entry.
                    sb_data[sb_ptr++] = c;
                    break;
                }
                break;
            default:
                neg_state = STATE_DATA;
                break;
            }
        }

        // Trims to the bytes actually produced; input made only of negotiation yields an empty
        // array, never null.
        byte[] o = new byte[out_ptr];
        System.arraycopy(out, 0, o, 0, out_ptr);
        return o;
    }

    // Receive data across the telnet connection, and process telnet
    // negotiations (if any).

    String receive() throws IOException {
        // Never blocks on an empty stream: it returns null when nothing is buffered and otherwise
        // reads at most the buffered count.
        int ac = is.available(); // Return on an empty stream...

        if (ac == 0) {
            return null;
        }

        byte[] b = new byte[ac];
        int c = is.read(b);

        if (c < 0) { // Connection closed...
            throw new IOException(NetConstants.get("connection.closed"));
        }

        // Telnet commands are answered here as a side effect and removed from the returned text.
        b = negotiate(b, c);

        if (b == null) {
            return null;
        }

        // Decoded with the platform default charset.
        String s = new String(b);

        // A read that held only negotiation gives an empty string, which is returned but not
        // echoed.
        if (echo != null && s.length() > 0) {
            echo.output(s);
        }

        return s;
    }

    // Read from the connection until the String s is encountered...

    String receiveUntil(String s, long timeout)
            throws IOException, InterruptedException {
        // Keeps all text read, so s may span several reads; the result runs through s and anything
        // after it in the last read.
        StringBuffer buffer = new StringBuffer();
        long time = 0;
        String p;

        // With timeout zero or less there is no deadline, and the loop polls receive without
        // sleeping.
        if (timeout > 0) {
            time = new Date().getTime() + timeout;
        }

        do {
            // Checked on every pass, so an interrupt stops the wait even when there is no timeout.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            if (timeout > 0) {
                // Sleeps in 100 ms steps while no data is buffered; a 30000 ms timeout allows
                // about 300 steps before TimeoutException.
                while (is.available() <= 0) {
                    if (new Date().getTime() > time) {
                        if (echo != null) {
                            echo.timeout();
                        }

                        throw new TimeoutException(timeout);
                    } else { // Yield...
                        Thread.currentThread().sleep(100);
                    }
                }
            }

            p = receive();
            if (p != null) {
                buffer.append(p);
            }

            Thread.yield();
        } while (buffer.toString().indexOf(s) == -1);

        return buffer.toString();
    }

    /**
     * Every send flushes at once, so negotiation replies leave without waiting for more output.
     */
    void send(byte b) throws IOException {
        os.write(b);
        os.flush();
    }

    public void send(String s) throws IOException {
        send(s.getBytes());
    }

    void send(byte[] b) throws IOException {
        os.write(b);
        os.flush();
    }

    /**
     * Sends s ending in a carriage return, waits for the prompt, and returns the text between the
     * server's echo of the line and the last prompt.
     */
    public String sendLine(String s) throws IOException, InterruptedException {
        if (s.length() == 0 || s.charAt(s.length() - 1) != '\r') {
            s += "\r";
        }

        send(s);

        String in = receiveUntil(prompt, defaultTimeout);

        // Assumes the server echoes the line plus one more character; for example s "ls\r" and a
        // reply "ls\r\nfile\r\n$ " start the output at index 4 and, with the prompt at 10, return
        // "file\r\n".
        if (in.length() <= s.length() + 1) {
            return "";
        }

        int i = in.lastIndexOf(prompt);

        // When the last prompt starts inside the echo, everything after the echo is returned,
        // prompt included.
        if (i < s.length() + 1) {
            return in.substring(s.length() + 1);
        } else {
            return in.substring(s.length() + 1, i);
        }
    }

    // Only sets it for future connections...

    public static void setDefaultPrompt(String prompt) {
        nlDefaultPrompt = prompt;
    }

    /**
     * A null echo turns notifications off from the next event on.
     */
    public void setEcho(TelnetEcho echo) {
        this.echo = echo;
    }

    /**
     * Takes effect on the next sendLine.
     */
    public void setPrompt(String p) {
        prompt = p;
    }

    /**
     * Case-sensitive form.
     */
    void waitFor(String s, long timeout) throws IOException, TimeoutException {
        waitFor(s, timeout, true);
    }

    /**
     * Each check sees only the latest read's text, not the text before it, and all text read while
     * waiting is discarded.
     */
    void waitFor(String s, long timeout, boolean caseSensitive)
            throws IOException, TimeoutException {
        String in = "";
        String p;
        long time = 0;

        if (timeout > 0) {
            time = new Date().getTime() + timeout;
        }

        do {
            if (timeout > 0) {
                while (is.available() <= 0) {
                    if (new Date().getTime() > time) {
                        if (echo != null) {
                            echo.timeout();
                        }

                        throw new TimeoutException(timeout);
                    } else { // Yield...
                        try {
                            Thread.currentThread().sleep(100);
                        } catch (InterruptedException ie) {
                            // Restores the interrupt flag before converting to an IOException
                            // subtype, because this method cannot throw InterruptedException.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                        ;
                    }
                }
            }

            p = receive();

            Thread.yield();
        } while (p == null || StringUtil.indexOf(s, p, 0, caseSensitive) == -1);
    }
}
