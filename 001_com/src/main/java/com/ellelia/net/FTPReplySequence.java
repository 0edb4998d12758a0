package com.ellelia.net;

/**
 * The reply codes an FTP command may get. A simple command gets one reply, a success or an error.
 * A transfer command first gets a preliminary reply (it is then pending) and, once the data
 * connection is done, a completion reply; it may instead fail at once. Optional codes (such as
 * a restart marker) may come between and change nothing. find records each reply.
 */
public class FTPReplySequence {
    String command;
    int[] preliminary;
    int[] success;
    int[] failure;
    int[] optional;
    int last = -1;

    public FTPReplySequence(String command, int[] success, int[] errors) {
        this(command, null, success, null, null, errors);
    }

    public FTPReplySequence(String command, int[] preliminary, int[] success,
            int[] transferErrors, int[] refusals, int[] errors) {
        this.command = command;
        this.preliminary = preliminary;
        this.success = success;
        this.failure = concat(concat(transferErrors, refusals), errors);
    }

    private static int[] concat(int[] a, int[] b) {
        if (a == null) return b;
        if (b == null) return a;
        int[] c = new int[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static boolean holds(int[] codes, int code) {
        if (codes == null) return false;
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) return true;
        }
        return false;
    }

    /**
     * Records a reply; returns false for a code this command does not expect.
     */
    public boolean find(int code) {
        if (holds(optional, code)) return true;
        last = code;
        return holds(preliminary, code) || holds(success, code) || holds(failure, code);
    }

    public String getCommand() {
        return command;
    }

    /**
     * The last reply code, -1 before any.
     */
    public int getLast() {
        return last;
    }

    /**
     * Whether the last reply was preliminary: the data transfer may start.
     */
    public boolean isPending() {
        return holds(preliminary, last);
    }

    public void reset() {
        last = -1;
    }

    public void setOptional(int[] codes) {
        optional = codes;
    }

    /**
     * Whether the last reply completed the command.
     */
    public boolean success() {
        return holds(success, last);
    }
}
