/*
 * Feeds a list of group titles to a drawer list, one row per entry. A row is inflated from the
 * drawer group layout only when no recycled view is offered. Each row shows its title and carries
 * it as its tag. Item ids are the positions themselves, and stable ids are reported as false.
 */
package com.velriro.livescore.droid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velriro.livescore.droid.R;

import java.util.ArrayList;

public class DrawerGroupAdapter extends BaseAdapter {
    private Context context;
    private ArrayList groups;

    public DrawerGroupAdapter(Context context, ArrayList list) {
        this.context = context;
        // The caller's list is kept by reference, so getCount and getView read whatever that list
        // holds at the time of the call.
        groups = list;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Entries are cast to String, so an element of any other type fails here, when the row is
        // bound.
        String title = (String) getItem(position);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.drawer_list_group, null);
        }
        TextView text = (TextView) view.findViewById(R.id.grouptext);
        text.setText(title);
        view.setTag(title);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
