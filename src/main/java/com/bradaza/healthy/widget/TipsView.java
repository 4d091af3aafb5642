package com.bradaza.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A dark mask over the screen with an oval hole on the element to explain, and the tip picture
 * below it.
 */
public class TipsView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mLoc;

    public TipsView(Context context) {
        super(context);
        mPaint.setColor(0xaa000000);
    }

    /**
     * loc: left, top, right, bottom of the hole, then how far the tip picture lies left of the
     * hole's left edge and below its bottom, then the picture's drawable id.
     */
    public void setCircleLocation(int[] loc) {
        mLoc = loc;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLoc == null) {
            return;
        }
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addOval(new RectF(mLoc[0], mLoc[1], mLoc[2], mLoc[3]), Path.Direction.CW);
        canvas.drawPath(mask, mPaint);
        Drawable tip = getResources().getDrawable(mLoc[6]);
        int left = Math.max(0, Math.min(mLoc[0] - mLoc[4], getWidth() - tip.getIntrinsicWidth()));
        int top = mLoc[3] + mLoc[5];
        tip.setBounds(left, top, left + tip.getIntrinsicWidth(), top + tip.getIntrinsicHeight());
        tip.draw(canvas);
    }
}
