package com.dorroren.io;

import java.io.IOException;
import java.io.InputStream;

/** 
 * Normalizes line endings of a byte stream: every '\r' of the wrapped
 * stream is dropped and every '\n' is returned as the pair "\r\n".
 */
public class ReplaceReturnCharsInputStream extends InputStream {
    private final InputStream in;
    /**
     * True between returning '\r' and returning its '\n'.
     */
    boolean gotReturn;
    public ReplaceReturnCharsInputStream (InputStream in) {
        this.in = in;
    }
    //--- InputStream api ---
    @Override
    public int read () throws IOException {
        // Returns the second half of the "\r\n" pair started by the previous call.
        if(gotReturn) {
            gotReturn = false;
            return '\n';
        }
        int ch=0;
        while((ch=in.read()) == '\r');
        if(ch == '\n') {
            gotReturn = true;
            return '\r';
        }
        return ch;
    }
}
