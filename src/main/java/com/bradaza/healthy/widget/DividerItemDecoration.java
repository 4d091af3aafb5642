package com.bradaza.healthy.widget;

import android.content.Context;

/**
 * The list divider of the theme between the rows (VERTICAL) or the columns (HORIZONTAL).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
