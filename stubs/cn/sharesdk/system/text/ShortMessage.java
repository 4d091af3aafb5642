// Stand-in for ShareSDK's ShortMessage platform (see onekeyshare/OnekeyShare): its name.
package cn.sharesdk.system.text;

public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
