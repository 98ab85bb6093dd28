package com.calvilin.tracking.track.forms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the address handed over as dest_name.
 */
public class EditGeofence_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView destName = new TextView(this);
        destName.setText(getIntent().getStringExtra("dest_name"));
        setContentView(destName);
    }
}
