// Replacement of XRefreshView (com.andview.refreshview), written from the app's calls: the scroll view placed inside an XRefreshView.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {
    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
