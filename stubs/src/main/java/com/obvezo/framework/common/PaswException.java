// Stand-in for the host application's checked framework exception (not the real host; see README).
package com.obvezo.framework.common;

public class PaswException extends Exception {

    public PaswException(String message) {
        super(message);
    }
}
