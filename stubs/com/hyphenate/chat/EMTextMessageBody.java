// Stand-in for the Hyphenate chat SDK's text body (see EMClient).
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    String[] form() {
        return new String[]{"type", "txt", "text", message};
    }
}
