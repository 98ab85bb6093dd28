package com.calvilin.tracking.track.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.model.vts_vh_model;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter that shows one vehicle number (vno) per row, using the vehicle_number layout; with
 * multicheck set, a check mark shows whether the vehicle is selected (ischeck).
 */
public class pop_vh_adapter extends BaseAdapter {
    public boolean multicheck = false;
    public HashMap<String, String> vhsIndex = new HashMap<String, String>();
    Resources _rs;
    LayoutInflater inflater;
    Context context;
    List<vts_vh_model> list;

    public pop_vh_adapter(Context context, List<vts_vh_model> list, Resources rs) {
        this.list = list;
        this.context = context;
        this._rs = rs;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears the list it held before swapping, which also empties the caller's list. Passing the
     * same instance leaves it empty. It does not notify the view.
     */
    public void setDataSource(List<vts_vh_model> list) {
        this.list.clear();
        this.list = list;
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
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final vts_vh_model data = this.list.get(position);
        MyViewHolder holder;
        // Rows are recycled, and the holder is kept in the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vehicle_number, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        holder.txtTitle.setText(data.vno);
        if (multicheck) {
            holder.txtTitle.setCheckMarkDrawable(data.ischeck ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        }
        holder.txtTitle.setChecked(multicheck && data.ischeck);
        return convertView;
    }

    /**
     * Returns null for any vid not present in vhsIndex.
     */
    public String getVehicleNo(String vid) {
        return vhsIndex.get(vid);
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    private class MyViewHolder {
        private CheckedTextView txtTitle;

        public MyViewHolder(View vi) {
            txtTitle = (CheckedTextView) vi.findViewById(R.id.txtTitle);
        }
    }
}
