// Stand-in for the Hyphenate chat SDK (see chat/EMClient): thrown when a message attribute is missing.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String description) {
        super(description);
    }
}
