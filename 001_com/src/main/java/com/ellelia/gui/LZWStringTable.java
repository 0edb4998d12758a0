/*
 * The string table of the LZW compressor: each entry is a known string, named by the code of its
 * prefix string and its last byte. Codes run up to 4095 (12 bits); a full table adds nothing more.
 */
package com.ellelia.gui;

class LZWStringTable {
    private static final int MAXBITS = 12;
    private static final int MAXSTR = 1 << MAXBITS;
    private static final int HASHSIZE = 9973;
    private static final short NONE = (short) 0xffff;

    int[] keys = new int[HASHSIZE];       // prefix << 8 | byte, or -1 for a free slot
    short[] codes = new short[HASHSIZE];
    int numStrings;

    public LZWStringTable() {
        ClearTable(8);
    }

    /**
     * Adds the string prefix + c; returns its code, or 0xffff when the table is full.
     */
    public short AddCharString(short prefix, byte c) {
        if (numStrings >= MAXSTR) return NONE;
        int key = key(prefix, c);
        int slot = slot(key);
        keys[slot] = key;
        codes[slot] = (short) numStrings;
        return (short) numStrings++;
    }

    /**
     * Clears the table, then holds the single bytes of a codesize-bit alphabet and keeps two codes
     * for the clear and end codes.
     */
    public void ClearTable(int codesize) {
        for (int i = 0; i < HASHSIZE; i++) keys[i] = -1;
        numStrings = 0;
        int n = 1 << codesize;
        for (int c = 0; c < n; c++) AddCharString(NONE, (byte) c);
        numStrings += 2;
    }

    /**
     * Returns the code of the string prefix + c, or 0xffff if it is not in the table. The prefix
     * 0xffff stands for the empty string, so a single byte is its own code.
     */
    public short FindCharString(short prefix, byte c) {
        if (prefix == NONE) return (short) (c & 0xff);
        int slot = slot(key(prefix, c));
        return keys[slot] == -1 ? NONE : codes[slot];
    }

    private static int key(short prefix, byte c) {
        return ((prefix & 0xffff) << 8) | (c & 0xff);
    }

    private int slot(int key) {
        int slot = (key * 31 + (key >>> 12)) % HASHSIZE;
        if (slot < 0) slot += HASHSIZE;
        while (keys[slot] != -1 && keys[slot] != key) slot = (slot + 1) % HASHSIZE;
        return slot;
    }
}
