/*
 * Shows a list of strings in a spinner, using the spinner_rows layout for both the closed
 * selection and the open drop-down. Both getView and getDropDownView go through getCustomView.
 * That method inflates a row only when no view is recycled and keeps a ViewHolder in the tag for
 * reuse.
 */
package com.gartetro.qpos_mobile.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartetro.qpos_mobile.R;

import java.util.List;

public class SpinnerAdapterFilter extends ArrayAdapter<String> {

    /****** Variables declaration ******/
    private List<String> data;                                  // List of Objects
    private Resources res;
    private LayoutInflater inflater;                            // LayoutInflater to inflate XML file

    /************* Constructor ************/
    public SpinnerAdapterFilter(AppCompatActivity activity, int textViewResourceId, List<String> objects) {
        super(activity, textViewResourceId, objects);
        // The same list is handed to ArrayAdapter, so the count ArrayAdapter reports matches the
        // positions read from data.
        data = objects;
        // Gets the inflater from the activity's system service.
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    /********* Inner Class ViewHolder declaration ************/
    private class ViewHolder {
        TextView label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Routing both calls through one method makes the closed spinner and its drop-down rows
        // look the same.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the row's XML layout params and
            // leaves attaching to the spinner.
            convertView = inflater.inflate(R.layout.spinner_rows, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.tv_spinner_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String listArray = data.get(position);

        // A null entry leaves whatever text the recycled view last held.
        if (listArray != null) {
            holder.label.setText(listArray);

        }

        return convertView;
    }
}
