/*
 * Shows each name in the list as an ImageView holding the drawable resource of that name.
 */
package com.bradaza.healthy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The expression panel's cells: each name (e0.., delete_expression) shown as its drawable.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as the cell; this works because every cell this adapter makes
        // is an ImageView.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(getContext());
        }
        // The drawable is looked up by name at runtime; a name with no matching drawable gives 0,
        // and setImageResource(0) shows nothing.
        cell.setImageResource(getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName()));
        return cell;
    }
}
