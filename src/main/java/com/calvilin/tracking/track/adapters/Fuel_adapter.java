/*
 * Binds a list of Fuel_trip entries to fuel_display rows in a RecyclerView. Each bind turns the
 * entry's date into dd-MMM-yyyy text and loads its attachment image through Glide. It also writes
 * the vehicle name, the fuel type, and the quantity and amount as numbers with two decimals. The
 * list reference is kept as given, so getItemCount follows the caller's list.
 */
package com.calvilin.tracking.track.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.model.Fuel_trip;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Fuel_adapter extends RecyclerView.Adapter<Fuel_adapter.ViewHolder> {
    private ArrayList<Fuel_trip> past;
    Context context;


    public Fuel_adapter(ArrayList<Fuel_trip> past, Context context) {
        this.past = past;
        this.context = context;
    }

    @Override
    public Fuel_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fuel_display, parent, false);
        return new Fuel_adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Fuel_adapter.ViewHolder holder, final int position) {
        String dateup;
        try {
            // Only the day is parsed; it is read and written in UTC, so it stays the entry's own
            // day in every time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // parse reads from the start of the string and ignores anything after the day, so a
            // value with a time part after yyyy-MM-dd still yields that day.
            Date t = formatter.parse(past.get(position).getDate());
            SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
            fmtOut.setTimeZone(formatter.getTimeZone());
            dateup = fmtOut.format(t);

            // Reformats yyyy-MM-dd as dd-MMM-yyyy, with the month's short name taken from the
            // default locale. Both formatters use the default time zone, so the day does not
            // shift. If this step fails, dateup keeps the yyyy-MM-dd form.
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat spf1 = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                Date date = spf.parse(dateup);
                dateup = spf1.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            // Any failure above, such as a null or unparsable date, puts this fixed text in place
            // of the date.
            dateup = "0000-00-00 00:00";
        }
        Glide.with(context).load(past.get(position).getAttach()).into(holder.image_fuel);
        holder.tv_date.setText(dateup);
        holder.tv_v_name.setText(past.get(position).getVhname());
        holder.tv_fuel_type.setText("Fuel Type: " + past.get(position).getFueltype());
        // Quantity and amount are parsed outside the try, so a null or non-numeric value throws
        // from this bind. "#.00" keeps exactly two decimals and drops a zero integer part, so 12.5
        // shows as 12.50 and 0.5 as .50.
        holder.tv_liter.setText("Liter: " + new DecimalFormat("#.00").format(Double.parseDouble(past.get(position).getQuantity())));
        holder.tv_amount.setText("Amount: " + new DecimalFormat("#.00").format(Double.parseDouble(past.get(position).getAmount())));
    }


    @Override
    public int getItemCount() {
        return past.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_v_name, tv_date, tv_fuel_type, tv_liter, tv_amount;
        private ImageView image_fuel;


        public ViewHolder(View view) {
            super(view);
            tv_v_name = view.findViewById(R.id.txt_vhname);
            tv_date = view.findViewById(R.id.txt_date);
            tv_fuel_type = view.findViewById(R.id.txt_fuel_type);
            tv_liter = view.findViewById(R.id.txt_liter);
            tv_amount = view.findViewById(R.id.txt_amount);
            image_fuel = view.findViewById(R.id.image_fuel);
        }
    }
}
