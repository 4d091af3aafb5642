// Stand-in for the Hyphenate chat SDK's message body (see EMClient): the common type of the text, image and
// voice bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
    /** The body's fields for /standin/chat/send: type and text or url. */
    abstract String[] form();
}
