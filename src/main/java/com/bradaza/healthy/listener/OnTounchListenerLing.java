/*
 * Gives an ImageView drag and pinch-zoom by rebuilding its image matrix on every touch event.
 * ACTION_DOWN snapshots the current matrix and touch point and enters drag mode;
 * ACTION_POINTER_DOWN switches to scale mode when the two fingers are more than 10px apart. Each
 * move recomputes matrix from the snapshot rather than from the previous move, so offsets and
 * scale factors never compound. Lifting a second finger sets mode to 0, which freezes the image
 * until the next ACTION_DOWN.
 */
package com.bradaza.healthy.listener;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class OnTounchListenerLing implements View.OnTouchListener {

    private static int MOVE_DRAG = 1;

    private static int MOVE_SCALE = 2;

    private ImageView mImageView;

    private Context mContext;

    /**
     * 0 means idle; only MOVE_DRAG and MOVE_SCALE make ACTION_MOVE change the matrix.
     */
    private int mode = 0;

    private PointF pointF = new PointF();

    private Matrix matrix = new Matrix();

    /**
     * Snapshot taken at gesture start; matrix = snapshot + current delta, e.g. a finger moved from
     * (100,100) to (130,90) gives postTranslate(30,-10) on the snapshot.
     */
    private Matrix currentMatrix = new Matrix();

    private float startDis;

    private PointF middlePoint;


    public OnTounchListenerLing(ImageView imageView, Context context) {
        mImageView = imageView;
        mContext = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = MOVE_DRAG;
                currentMatrix.set(mImageView.getImageMatrix());
                pointF.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE_DRAG) {
                    float dx = event.getX() - pointF.x;
                    float dy = event.getY() - pointF.y;
                    matrix.set(currentMatrix);
                    matrix.postTranslate(dx, dy);
                } else if (mode == MOVE_SCALE) {
                    float endDis = getDistance(event);
                    if (endDis > 10f) {
                        // Ratio of current to initial finger spread: startDis 100 and endDis 150
                        // scale by 1.5 around the midpoint captured at POINTER_DOWN; startDis is
                        // above 10 here, so the division never uses a tiny divisor.
                        float simpleSize = endDis / startDis;
                        matrix.set(currentMatrix);
                        matrix.postScale(simpleSize, simpleSize, middlePoint.x, middlePoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // setImageMatrix only takes visual effect under the MATRIX scale type, so it is
                // forced when a second finger lands.
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                startDis = getDistance(event);
                // Fingers 10px apart or closer keep the previous mode, avoiding a huge ratio from
                // a near-zero start distance.
                if (startDis > 10f) {
                    mode = MOVE_SCALE;
                    middlePoint = mid(event);
                    currentMatrix.set(mImageView.getImageMatrix());
                }
                break;
        }
        // Applied after every event, including DOWN and UP, so the last computed matrix stays in
        // place between gestures.
        mImageView.setImageMatrix(matrix);
        return true;

    }

    /**
     * Reads pointer indices 0 and 1, so it needs at least two pointers down; fingers at (0,0) and
     * (30,40) give 50.
     */
    private float getDistance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * Average of the first two pointers, used as the fixed pivot for postScale.
     */
    private PointF mid(MotionEvent event) {
        float x = (event.getX(1) + event.getX(0)) / 2;
        float y = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(x, y);
    }


}
