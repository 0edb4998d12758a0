/*
 * Matches a one-character operator, optionally followed by '=', and turns it into a typed token.
 * The tokenizer calls reset, then feeds characters to accept until it returns false, then calls
 * create. The index field carries the state between these calls: accept advances it and appends
 * each accepted character to the buffer, and create maps the first character plus the final index
 * to a token type.
 */
package com.ellelia.textparser.programming;

import com.ellelia.app.App;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Match: !  !=  %  %=  ^  ^=  *  *=  =  ==
 */
public class SingleEqMatcher extends TokenMatcher implements ProgrammingConstants {

    /** Into what we are parsing. */
    int index = 0;

    /**
     * Index 0: nothing read yet, 1: the operator character was read,
     * 2: a following '=' was read.
     */
    public boolean accept(char c) {
        // Index 0 takes any character, because the tokenizer already chose this matcher by that
        // character. Index 1 takes only '=', and index 2 rejects everything, so a token is never
        // longer than two characters.
        switch (index) {
        case 0:
            index = 1;
            break;
        case 1:
            if (c == '=') {
                index = 2;
                break;
            }
            // There is no fall through to the next case.
            return false;
        default :
            return false;
        }
        buffer.append(c);
        return true;
    }

    public TextNode create(TextTokenizer toke, State state, int offset) {
        state.reset();
        int type = 1;
        // The cast requires that the tokenizer is an AbstractProgrammingTokenizer.
        int lang = ((AbstractProgrammingTokenizer) toke).getLang();
        switch (buffer.charAt(0)) {
        case '=' :
            switch (index) {
            case 1 : type = 40; break;
            case 2 : type = 41; break;
            }
            break;
        case '!' :
            switch (index) {
            case 1 : type = 36; break;
            case 2 : type = 37; break;
            }
            break;
        case '%' :
            switch (index) {
            case 1 : type = 38; break;
            case 2 : type = 39; break;
            }
            break;
        case '^' :
            switch (index) {
            case 1 : type = 34; break;
            case 2 : type = 35; break;
            }
            break;
        case '*' :
            switch (index) {
            case 1 :
                // A lone '*' becomes type 30 for lang 0 or 1 and type 28 otherwise, while "*=" is
                // always type 31.
                if (lang == 0 || lang == 1) {
                    type = 30;
                } else {
                    type = 28;
                }
                break;
            case 2 :
                type = 31;
                break;
            }
            break;
        }
        // Type stays 1 only when the first character is not one of the five handled here; the node
        // is still returned with type 1.
        if (type == 1) {
            App.firewall("Unexpected case in SingleEqMatcher: " + buffer);
        }
        return new TextNode(buffer, type);
    }

    public void reset() {
        super.reset();
        // Index must go back to 0 so the next token starts in the nothing-read state.
        index = 0;
    }
}
