package com.lanvolix.marine.tides;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvolix.marine.R;

/**
 * Each row shows a port's name and carries its apiName as the tag under R.id.tidesApiName. The row
 * layout must have a TextView as its root.
 */
public class TidesMenuAdapter extends ArrayAdapter<TidesMenuItem> {

    public TidesMenuAdapter(Context context, int resource, TidesMenuItem[] items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        TidesMenuItem item = getItem(position);
        row.setText(item.name);
        row.setTag(R.id.tidesApiName, item.apiName);
        return row;
    }
}
