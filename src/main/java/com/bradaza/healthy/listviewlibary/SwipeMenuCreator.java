/*
 * Callback that receives an empty SwipeMenu through create and fills it.
 */
package com.bradaza.healthy.listviewlibary;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
