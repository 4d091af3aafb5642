package com.bradaza.healthy.adapter;

import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A divider of the given drawable and thickness in px between the rows (VERTICAL) or the columns
 * (HORIZONTAL) of a RecyclerView.
 */
public class CustomDecoration extends DividerItemDecoration {

    public CustomDecoration(Context context, int orientation, int drawableId, final int dividerHeight) {
        super(context, orientation);
        setDrawable(new InsetDrawable(ContextCompat.getDrawable(context, drawableId), 0) {
            @Override
            public int getIntrinsicHeight() {
                return dividerHeight;
            }

            @Override
            public int getIntrinsicWidth() {
                return dividerHeight;
            }
        });
    }
}
