package com.bradaza.healthy.hxhelp;

/** What the chat helper keeps about the signed-in account (DemoHXSDKModel). */
public abstract class HXSDKModel {
}
