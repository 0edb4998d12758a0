package com.ellelia.net;

/**
 * An HTTP cookie as the web library hands it on (libwww.createCookie): its name and value, the
 * local and the server host, whether the name is case sensitive, and its expiry time.
 */
public class Cookie {
    String name;
    String value;
    String localhost;
    String serverhost;
    boolean caseSensitive;
    long timer;

    public Cookie(String name, String value, String localhost, String serverhost,
            boolean caseSensitive, long timer) {
        this.name = name;
        this.value = value;
        this.localhost = localhost;
        this.serverhost = serverhost;
        this.caseSensitive = caseSensitive;
        this.timer = timer;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getLocalhost() {
        return localhost;
    }

    public String getServerhost() {
        return serverhost;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public long getTimer() {
        return timer;
    }

    public String toString() {
        return name + "=" + value;
    }
}
