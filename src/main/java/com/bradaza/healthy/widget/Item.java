package com.bradaza.healthy.widget;

/**
 * One page of GalleryRecyclerView; the page's position says what it shows.
 */
public class Item {
}
