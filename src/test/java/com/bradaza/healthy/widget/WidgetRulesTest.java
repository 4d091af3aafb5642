/*
 * Builds the app's own views directly under Robolectric with a plain Application, so no backend or
 * login is involved. A swipe menu click must report row position and item index. Drags on an
 * XListView must fire refresh or load more. MyFlowLayout must wrap children that do not fit,
 * RatingBar must render star text, and a two-finger pinch must scale an image by the change in
 * finger span. Listener callbacks append to the events list, and each test compares that list with
 * what it expects.
 */
package com.bradaza.healthy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradaza.healthy.listener.OnTounchListenerLing;
import com.bradaza.healthy.listviewlibary.SwipeMenu;
import com.bradaza.healthy.listviewlibary.SwipeMenuCreator;
import com.bradaza.healthy.listviewlibary.SwipeMenuItem;
import com.bradaza.healthy.listviewlibary.SwipeMenuListView;
import com.bradaza.healthy.widget.pulltolistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules of the own widgets: swipe menu clicks, pull to refresh / load more, flow wrapping, stars, pinch zoom. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so events starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    private static void layout(View view) {
        // Measuring and laying out at a fixed 480x800 makes a ListView create its row views and
        // gives touches real geometry; without it getChildAt(2) would be null.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static void drag(View view, float... ys) {
        for (int i = 0; i < ys.length; i++) {
            // The first y is DOWN, the last is UP and all between are MOVE, all at x 100 and 10 ms
            // apart, e.g. 100, 200, 300, 400, 400 gives DOWN at 100, MOVEs at 200, 300 and 400,
            // and UP at 400.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, 100, ys[i], 0));
        }
    }

    private XListView xListView() {
        XListView list = new XListView(context, null);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // Load more is switched on here because pullUpAtBottomLoadsMore needs onLoadMore to be
        // reachable.
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onLoadMore() {
                events.add("loadMore");
            }
        });
        // Two short rows fit in 800 px, so the list sits at its top and its bottom at once and can
        // be pulled either way.
        layout(list);
        return list;
    }

    @Test
    public void swipeMenuItemClickReportsPositionAndIndex() {
        SwipeMenuListView list = new SwipeMenuListView(context, null);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                for (String title : new String[]{"编辑", "删除"}) {
                    SwipeMenuItem item = new SwipeMenuItem(context);
                    item.setTitle(title);
                    item.setWidth(90);
                    item.setTitleSize(18);
                    menu.addMenuItem(item);
                }
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                events.add(position + "/" + index);
            }
        });
        layout(list);

        // The test takes child 1 of row 2 as the row's menu view and that menu's child 1 as its
        // second item, so the click must report "2/1".
        ViewGroup menuOfRow2 = (ViewGroup) ((ViewGroup) list.getChildAt(2)).getChildAt(1);
        menuOfRow2.getChildAt(1).performClick();

        assertEquals(Arrays.asList("2/1"), events);
    }

    @Test
    public void pullDownAtTopRefreshes() {
        // A 300 px drag down from the top; the repeated last y makes UP land where the last move
        // ended.
        drag(xListView(), 100, 200, 300, 400, 400);
        assertEquals(Arrays.asList("refresh"), events);
    }

    @Test
    public void pullUpAtBottomLoadsMore() {
        // A 200 px drag upward on a list that is already at its bottom must trigger load more and
        // not refresh.
        drag(xListView(), 400, 300, 200, 200);
        assertEquals(Arrays.asList("loadMore"), events);
    }

    @Test
    public void flowLayoutWrapsWhatDoesNotFit() {
        MyFlowLayout flow = new MyFlowLayout(context, null);
        for (int i = 0; i < 3; i++) {
            flow.addView(new View(context), new ViewGroup.LayoutParams(40, 20));
        }
        // In a width of 100 px, children 40 px wide sit at left 0 and 40, and a third would end at
        // 120, so it wraps to left 0, top 20. Two rows of 20 give a height of 40. The height is
        // UNSPECIFIED so the layout chooses it.
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());

        assertEquals(40, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(20, flow.getChildAt(2).getTop());
        assertEquals(40, flow.getMeasuredHeight());
    }

    @Test
    public void ratingBarShowsTheStarsSet() {
        RatingBar bar = new RatingBar(context, null);
        bar.setStar(3f);
        // Three filled stars then two empty ones, so 3f is shown out of five.
        assertEquals("★★★☆☆", bar.getText().toString());
    }

    /** A touch event of fingers at these x (y 100); the action's pointer index is the last finger. */
    private static MotionEvent fingers(int action, float... xs) {
        // Pointer ids 0, 1 and so on follow the order of xs, and every finger sits at y 100.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // MOVE carries no pointer index, so it uses 0; other actions point at the last finger.
        // Since << binds tighter than |, POINTER_DOWN (5) with two fingers gives 5 | 1 << 8 = 261.
        int index = action == MotionEvent.ACTION_MOVE ? 0 : xs.length - 1;
        // After the pointer data come metaState 0, buttonState 0, precisions 1, then device, edge
        // flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, xs.length, properties,
                coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsByTheSpanOnlyFromFingersApart() {
        ImageView image = new ImageView(context);
        image.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // MATRIX scale type makes the view draw with whatever matrix the listener sets, so
        // getImageMatrix shows its scaling.
        image.setScaleType(ImageView.ScaleType.MATRIX);
        image.layout(0, 0, 400, 400);
        View.OnTouchListener pinch = new OnTounchListenerLing(image, context);
        pinch.onTouch(image, fingers(MotionEvent.ACTION_DOWN, 100));
        // The fingers start 5 px apart and then move 200 px apart, and the test requires a pinch
        // that starts this close to leave the image unscaled.
        pinch.onTouch(image, fingers(MotionEvent.ACTION_POINTER_DOWN, 100, 105)); // the second finger lands beside the first
        pinch.onTouch(image, fingers(MotionEvent.ACTION_MOVE, 100, 300));
        assertTrue(image.getImageMatrix().isIdentity());

        pinch.onTouch(image, fingers(MotionEvent.ACTION_POINTER_UP, 100, 300));
        // A fresh pinch starting 100 px apart and moving to 200 px apart gives a span ratio of 200
        // / 100, so the scale must be 2.
        pinch.onTouch(image, fingers(MotionEvent.ACTION_POINTER_DOWN, 100, 200));
        pinch.onTouch(image, fingers(MotionEvent.ACTION_MOVE, 100, 300));
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.001f);
    }
}
