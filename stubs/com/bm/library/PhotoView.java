// Replacement of PhotoView (com.bm.library), written from the app's calls: an ImageView zoomed by pinch or double tap once enabled.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private final Matrix matrix = new Matrix();
    private float scale = 1;
    private boolean enabled;
    private final ScaleGestureDetector scaler;
    private final GestureDetector taps;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(scale > 1 ? 1 / scale : 2, e.getX(), e.getY());
                return true;
            }
        });
    }

    /** Turns on zooming by gestures. */
    public void enable() {
        enabled = true;
    }

    private void zoom(float factor, float x, float y) {
        float next = Math.max(1, Math.min(4, scale * factor));
        factor = next / scale;
        scale = next;
        if (scale == 1) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        matrix.postScale(factor, factor, x, y);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike the library's PhotoView, this stub has no drag to pan a zoomed image, no fling
        // and no animated zoom; only pinch and double tap change the view, and the image snaps
        // back to fit-centre at scale 1.
        if (!enabled) return super.onTouchEvent(event);
        scaler.onTouchEvent(event);
        taps.onTouchEvent(event);
        return true;
    }
}
