/*
 * A RecyclerView adapter that shows, for each record, its vno, its sertm time converted for
 * display and an address looked up from its coordinates. The constructor snapshots the given list
 * into a second list. filter rebuilds the displayed list from that snapshot, keeping records whose
 * vno contains the search text, then redraws the view.
 */
package com.calvilin.tracking.track.adapters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.model.vts_vh_model1;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class vh_rec_adapter1 extends RecyclerView.Adapter<vh_rec_adapter1.ViewHolder> {

    /**
     * This is the caller's own list object, not a copy, so filter's clear and refill also change
     * the list the caller holds.
     */
    private ArrayList<vts_vh_model1> past;
    /**
     * This is the full set used by filter. It is filled once in the constructor, so records added
     * to the caller's list later never come back after a filter.
     */
    private ArrayList<vts_vh_model1> past1;

        public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView tv_vno, tv_time,tv_address;


        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_vno = itemView.findViewById(R.id.header);
            tv_time = itemView.findViewById(R.id.subheader1);
            tv_address = itemView.findViewById(R.id.subheader3);

        }
    }


    Context context;

    public vh_rec_adapter1(ArrayList<vts_vh_model1> past,Context context) {

        this.past = past;
        this.context = context;
        past1 = new ArrayList<>();
        past1.addAll(past);


    }



    @Override
    public vh_rec_adapter1.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflating the custom layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vh_item_layout1, parent, false);


        return new vh_rec_adapter1.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(vh_rec_adapter1.ViewHolder holder, final int position) {



        holder.tv_vno.setText(past.get(position).getVno());
        // A null or unparseable sertm leaves the time view empty.
        holder.tv_time.setText("");
//        for Date formatting
        if(past.get(position).getSertm()!=null)
        {
            // The server's time is UTC ('Z'); it is shown in the device's default zone. Output
            // drops the 'T' and milliseconds.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Output is in the device's default zone, so 10:30 UTC shows as 16:00 on a device set
            // to UTC+5:30.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date s=null;
            try {
                s = df.parse(past.get(position).getSertm());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (s != null) {
                holder.tv_time.setText(date.format(s));
            }
        }

// for getting latlong to address

            try {
                // Geocoding runs on every bind. Any failure leaves the address empty.
                holder.tv_address.setText(getAddress(past.get(position).getLat(),
                        past.get(position).getLog()));
            } catch (Exception e) {
                holder.tv_address.setText("");
            }

    }




    @Override
    public int getItemCount() {
        // The count follows the filtered list, so it shrinks while a search is active.
        return past.size();
    }

    // Method for filtering our recyclerview items.
    public void filter(String text) {
        // Both the query and each vno are lowercased with the same locale, which makes the match
        // case-insensitive.
        text = text.toLowerCase(Locale.getDefault());
        past.clear();
        // An empty query restores every record from the snapshot.
        if (text.length() == 0) {
            past.addAll(past1);
        } else {
            for (vts_vh_model1 wp : past1) {
                // This is a substring match anywhere in vno, so "12" matches both "AB12" and
                // "12CD".
                if (wp.getVno().toLowerCase(Locale.getDefault())
                        .contains(text) ) {
                    past.add(wp);
                }
            }
        }
        // The whole list is redrawn, because filtered positions have no stable mapping to earlier
        // ones.
        notifyDataSetChanged();
    }
    /**
     * Only the first geocoder result is used. Its first address line, locality, admin area,
     * country and feature name are joined with commas. An IOException is thrown to
     * onBindViewHolder, which catches it.
     */
    private String getAddress(double lat, double lng) throws IOException {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);

        if (addresses.size() == 0) {
            return "";
        }
        return addresses.get(0).getAddressLine(0) + "," + addresses.get(0).getLocality() + "," + addresses.get(0).getAdminArea() + "," + addresses.get(0).getCountryName() + "," + addresses.get(0).getFeatureName();
    }


}
