package com.bradaza.healthy.cookjar;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * A cache for cookies.
 */
public interface CookieCache extends Iterable<Cookie> {

  /**
   * Adds all the given cookies into the cache.
   *
   * @param cookies The cookies to be added to the cache.
   */
  void addAll(Collection<Cookie> cookies);


  /**
   * Clears all cookies from the cache.
   */
  void clear();

}
