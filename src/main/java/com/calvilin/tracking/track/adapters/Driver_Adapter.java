/*
 * Supplies an adapter-backed list widget with one vehicle_number row per driver_list item, showing
 * each item's name. Rows are reused through a holder stored in the view's tag. setDataSource and
 * clear change the shown data and then notify the widget to redraw.
 */
package com.calvilin.tracking.track.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.model.driver_list;

import java.util.HashMap;
import java.util.List;

public class Driver_Adapter extends BaseAdapter {
    public boolean multicheck = false;
    /**
     * Read only by getVehicleNo; it starts empty and is public, so it holds whatever callers put
     * in, and an unknown id yields null.
     */
    public HashMap<String, String> vhsIndex = new HashMap<String, String>();
    Resources _rs;
    LayoutInflater inflater;
    Context context;
    List<driver_list> list;

    public Driver_Adapter(Context context, List<driver_list> list, Resources rs) {
        this.list = list;
        this.context = context;
        this._rs = rs;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list from now on; the list it held before is left as it was.
     */
    public void setDataSource(List<driver_list> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids do not stay fixed when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final driver_list data = this.list.get(position);
        MyViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder tagged; otherwise the tagged holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vehicle_number, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        holder.txtTitle.setText(data.getName());
        return convertView;
    }

    public String getVehicleNo(String vid) {
        return vhsIndex.get(vid);
    }

    public void clear() {
        // Empties the list object itself, which is the one passed to the constructor or
        // setDataSource, so the caller's list is emptied too.
        list.clear();
        notifyDataSetChanged();
    }

    private class MyViewHolder {
        private TextView txtTitle;

        public MyViewHolder(View vi) {
            txtTitle = vi.findViewById(R.id.txtTitle);
        }
    }
}
