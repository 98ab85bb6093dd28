package com.calvilin.tracking.track.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.model.vts_vh_model;

import java.util.List;

/**
 * The vehicle list of Fuel_Vehicle_add; with multicheck set, a check mark shows whether each
 * vehicle is selected (ischeck).
 */
public class pop_vh_adapter extends Fuel_Vehicle_add {

    public pop_vh_adapter(Context context, List<vts_vh_model> list, Resources rs) {
        super(context, list, rs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        CheckedTextView title = row.findViewById(R.id.txtTitle);
        boolean checked = multicheck && list.get(position).ischeck;
        if (multicheck) {
            title.setCheckMarkDrawable(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        }
        title.setChecked(checked);
        return row;
    }
}
