/*
 * Supplies a spinner or list with one text row per entry of a String array, using the
 * spinner_item_view layout. The array is held by reference and its length is the item count.
 */
package com.gartetro.qpos_mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetro.qpos_mobile.R;

public class ViewTypeAdapter extends BaseAdapter {

    private String[] dataHolder;

    private LayoutInflater inflater;

    public ViewTypeAdapter(Context context, String[] dataView) {

        this.dataHolder = dataView;

        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return dataHolder.length;
    }

    @Override
    public Object getItem(int index) {
        // Returns the raw string at that position, so the selected value can be read straight from
        // the adapter.
        return dataHolder[index];
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertview, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Views are inflated once with their text view cached in the tag; on reuse only the text
        // changes.
        if (convertview == null) {
            viewHolder = new ViewHolder();
            convertview = inflater.inflate(R.layout.spinner_item_view, null);
            viewHolder.tvName = (TextView) convertview.findViewById(R.id.tvValueView);

            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }

        viewHolder.tvName.setText((dataHolder[index]));

        return convertview;
    }

    private class ViewHolder {

        TextView tvName;

    }
}
