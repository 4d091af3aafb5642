package com.bradaza.healthy.widget;

/**
 * Remembers the one open SwipeLayout, so opening another closes it.
 */
public class SwipeLayoutManager {

    private static final SwipeLayoutManager sInstance = new SwipeLayoutManager();

    SwipeLayout currentLayout;

    public static SwipeLayoutManager getInstance() {
        return sInstance;
    }

    public void closeCurrentLayout() {
        if (currentLayout != null) {
            currentLayout.close();
        }
    }

    public void clearCurrentLayout() {
        currentLayout = null;
    }
}
