package com.bradaza.healthy.activity;

/**
 * WebViewVideo inherits WebActivity's permission callbacks, so its results route the same way.
 */
public class WebViewVideo$$PermissionProxy extends WebActivity$$PermissionProxy {
}
