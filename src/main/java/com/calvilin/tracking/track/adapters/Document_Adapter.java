/*
 * Feeds a RecyclerView with document rows built from a list of veh_doc_list items, one doc_list
 * row per item. The adapter keeps the list reference it was given, so the caller's changes to that
 * list show up once the view is notified. Each bind shows the name, the remark and the date part
 * of the item's date. It colors the row by comparing that date with the static current_date of
 * Vehicle_Category_document, and loads the attachment image through Glide.
 */
package com.calvilin.tracking.track.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvilin.tracking.track.R;
import com.calvilin.tracking.track.forms.Vehicle_Category_document;
import com.calvilin.tracking.track.model.veh_doc_list;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Document_Adapter extends RecyclerView.Adapter<Document_Adapter.ViewHolder> {
    private ArrayList<veh_doc_list> past;
    Context context;


    public Document_Adapter(ArrayList<veh_doc_list> past, Context context) {
        this.past = past;
        this.context = context;
    }

    @Override
    public Document_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doc_list, parent, false);
        return new Document_Adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Document_Adapter.ViewHolder holder, final int position) {
        holder.tv_doc_name.setText(past.get(position).getName());
        holder.tv_doc_remark.setText(past.get(position).getRemark());
        // Keeps the text before the first "T", so a value shaped yyyy-MM-ddThh:mm:ss becomes
        // yyyy-MM-dd; a value with no "T" is used whole.
        String temp_date = past.get(position).getDate().split("T")[0];

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Both strings must be in yyyy-MM-dd form; if either fails to parse, no background is
            // set in this bind, though the date text is still shown below.
            Date d1 = sdf.parse(Vehicle_Category_document.current_date);
            Date d2 = sdf.parse(temp_date);
            // expired documents are shown red, current and future ones green
            if (d2.equals(d1)) {
                holder.txt_relative.setBackgroundResource(R.drawable.text_green_border);
                holder.full_relative.setBackgroundResource(R.drawable.full_green);
            } else if (d2.before(d1)) {
                holder.txt_relative.setBackgroundResource(R.drawable.text_red_border);
                holder.full_relative.setBackgroundResource(R.drawable.full_red);
            } else if (d2.after(d1)) {
                holder.txt_relative.setBackgroundResource(R.drawable.text_green_border);
                holder.full_relative.setBackgroundResource(R.drawable.full_green);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.tv_doc_date.setText(temp_date);
        // Glide loads the attachment into img_doc asynchronously, tied to this adapter's context
        // rather than the parent's.
        Glide.with(context).load(past.get(position).getAttchment()).into(holder.img_doc);
    }


    @Override
    public int getItemCount() {
        return past.size();
    }

    /**
     * Looks up the row's views once per inflated row so later binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_doc_name, tv_doc_remark, tv_doc_date;
        ImageView img_doc;
        RelativeLayout full_relative;
        RelativeLayout txt_relative;

        public ViewHolder(View view) {
            super(view);
            tv_doc_name = view.findViewById(R.id.doc_name);
            tv_doc_remark = view.findViewById(R.id.doc_remark);
            tv_doc_date = view.findViewById(R.id.doc_date);
            img_doc = view.findViewById(R.id.set_image);
            full_relative = view.findViewById(R.id.full_relative);
            txt_relative = view.findViewById(R.id.txt_relative);
        }
    }
}
