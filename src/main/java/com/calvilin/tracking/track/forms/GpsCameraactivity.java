package com.calvilin.tracking.track.forms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes a photo with the camera app, stamps it with the location address (FuelEntryAdd.str_address)
 * and the date, fits it to the screen (FuelEntryAdd.width1, height1), saves it and returns its
 * path as the "file" extra.
 */
public class GpsCameraactivity extends AppCompatActivity {

    static final int CAPTURE = 1;
    File capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        capture = new File(getExternalFilesDir(null), "capture.jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capture));
        startActivityForResult(camera, CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = resultCode == RESULT_OK ? BitmapFactory.decodeFile(capture.getPath()) : null;
        if (photo == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        float scale = Math.min(1f, Math.min((float) FuelEntryAdd.width1 / photo.getWidth(), (float) FuelEntryAdd.height1 / photo.getHeight()));
        Bitmap stamped = Bitmap.createScaledBitmap(photo, Math.max(1, (int) (photo.getWidth() * scale)),
                Math.max(1, (int) (photo.getHeight() * scale)), true).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(stamped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        paint.setTextSize(Math.max(12, stamped.getHeight() / 20f));
        canvas.drawText(FuelEntryAdd.str_address, 8, stamped.getHeight() - paint.getTextSize() * 1.5f, paint);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), 8, stamped.getHeight() - paint.getTextSize() * 0.3f, paint);

        File out = new File(getExternalFilesDir(null), "gps_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            stamped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("file", out.getAbsolutePath()));
        finish();
    }
}
