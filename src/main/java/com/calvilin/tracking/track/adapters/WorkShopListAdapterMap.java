package com.calvilin.tracking.track.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvilin.tracking.track.model.WorkShop;

import java.util.ArrayList;

/**
 * Lists place predictions, one name per row. The list is the caller's own, so the caller refills
 * it and calls notifyDataSetChanged.
 */
public class WorkShopListAdapterMap extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<WorkShop> list;

    public WorkShopListAdapterMap(Context context, ArrayList<WorkShop> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int location) {
        return list.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).workshop_name);
        return convertView;
    }
}
