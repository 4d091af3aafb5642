/*
 * Wraps whatever adapter it is given so that every row is a SwipeLayout. The row's first child is
 * the adapter's view and its second is a row of buttons built from a SwipeMenu. The menu creator
 * fills a fresh SwipeMenu each time a new row is built. Each button's click closes its row and
 * reports the row's current list position, that menu and the button's index to the click listener.
 * Set the creator before rows are built, since rows already made keep the menu they got.
 */
package com.bradaza.healthy.listviewlibary;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradaza.healthy.widget.SwipeLayout;

/**
 * A ListView whose rows swipe left to show the buttons of the SwipeMenu its creator fills; a tap
 * on a button reports the row's position and the button's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Each row becomes a SwipeLayout holding the adapter's view and the menu buttons.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            // Observers go straight to the wrapped adapter, so notifyDataSetChanged on it
            // refreshes this list.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SwipeLayout row = (SwipeLayout) convertView;
                if (row == null) {
                    row = new SwipeLayout(getContext());
                    row.addView(adapter.getView(position, null, row));
                    // The menu is built once per new row and kept when the row is recycled, so a
                    // recycled row keeps its buttons and only its content is rebound.
                    row.addView(createMenuView(row));
                } else {
                    View content = adapter.getView(position, row.getChildAt(0), row);
                    // When the adapter did not reuse the old content view, the new view is swapped
                    // in at index 0 so the menu stays the second child.
                    if (content != row.getChildAt(0)) {
                        row.removeViewAt(0);
                        row.addView(content, 0);
                    }
                    row.close();
                }
                return row;
            }
        });
    }

    private View createMenuView(final SwipeLayout row) {
        final SwipeMenu menu = new SwipeMenu();
        if (mMenuCreator != null) {
            mMenuCreator.create(menu);
        }
        LinearLayout menuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(getContext());
            button.setBackgroundDrawable(item.background);
            button.setText(item.title);
            button.setTextSize(item.titleSize);
            button.setTextColor(item.titleColor);
            button.setGravity(Gravity.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.close();
                    if (mOnMenuItemClickListener != null) {
                        // The position is looked up at click time, not captured, because a
                        // recycled row can show a different item than when its buttons were made.
                        // index is the button's order in menu.items; for example, the second
                        // button added reports 1.
                        mOnMenuItemClickListener.onMenuItemClick(getPositionForView(row), menu, index);
                    }
                }
            });
            // Widths are in pixels as given, and the height fills the row.
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }
}
