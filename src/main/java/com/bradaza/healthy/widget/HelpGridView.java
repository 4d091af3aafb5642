package com.bradaza.healthy.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GridView as tall as all its rows, for use inside a scrolling parent.
 */
public class HelpGridView extends ExpandGridView {

    public HelpGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
