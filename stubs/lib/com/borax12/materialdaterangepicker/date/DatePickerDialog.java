/*
 * Both pickers start at the date given to newInstance, and a min date only takes effect if set
 * before the dialog is created, because it is applied as each picker is built; Cancel just closes
 * the dialog without calling the listener.
 */
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * STAND-IN for materialdaterangepicker's range picker, which no registry here serves: a dialog
 * with a "from" and a "to" date picker that hands both dates to the listener on OK. Only the
 * members the app calls.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private Calendar minDate;
    private boolean autoHighlight;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog d = new DatePickerDialog();
        d.listener = listener;
        d.year = year;
        d.month = monthOfYear;
        d.day = dayOfMonth;
        return d;
    }

    /** Kept for the caller; this stand-in highlights nothing. */
    public void setAutoHighlight(boolean autoHighlight) {
        this.autoHighlight = autoHighlight;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker from = picker();
        final DatePicker to = picker();
        LinearLayout box = new LinearLayout(getActivity());
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(from);
        box.addView(to);
        return new AlertDialog.Builder(getActivity())
                .setView(box)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateSet(DatePickerDialog.this, from.getYear(), from.getMonth(), from.getDayOfMonth(),
                                to.getYear(), to.getMonth(), to.getDayOfMonth());
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    private DatePicker picker() {
        DatePicker p = new DatePicker(getActivity());
        p.init(year, month, day, null);
        if (minDate != null) {
            p.setMinDate(minDate.getTimeInMillis());
        }
        return p;
    }
}
