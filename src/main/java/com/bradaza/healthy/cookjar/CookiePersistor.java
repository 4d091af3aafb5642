package com.bradaza.healthy.cookjar;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * A persistor for cookies.
 */
public interface CookiePersistor {

  /**
   * Saves the given cookies to persistence.
   */
   void saveAll(Collection<Cookie> cookies);

  /**
   * Removes the given cookies from persistence.
   *
   * @param cookies The cookies to be removed from persistence.
   */
   void removeAll(Collection<Cookie> cookies);

  /**
   * @return The cookies that have been persisted.
   */
  List<Cookie> loadAll();

  /**
   * Clears all cookies from persistence.
   */
  void clear();

}
