package com.bradaza.healthy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A row of five stars, the first ones filled as the rating set.
 */
public class RatingBar extends TextView {

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(Float star) {
        int filled = Math.max(0, Math.min(5, Math.round(star)));
        setText("★★★★★".substring(0, filled) + "☆☆☆☆☆".substring(filled));
    }
}
