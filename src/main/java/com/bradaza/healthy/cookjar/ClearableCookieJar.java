package com.bradaza.healthy.cookjar;

import okhttp3.CookieJar;

/**
 * A cookie jar that can be cleared
 */
public interface ClearableCookieJar extends CookieJar {
  /**
   * Removes all cookies held by this jar.
   */
  void clear();
}
