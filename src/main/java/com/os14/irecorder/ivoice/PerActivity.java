/*
 * Permission gate that checks storage write, storage read and microphone access each time the
 * screen resumes, and once all three are granted it opens MainActivity and closes itself. The
 * button only requests the permissions; the result is picked up when onResume runs again after the
 * system dialog closes, since no onRequestPermissionsResult is overridden.
 */
package com.os14.irecorder.ivoice;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.os14.irecorder.ivoice.utils.OtherUtils;

public class PerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean write = OtherUtils.checkPer(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean read = OtherUtils.checkPer(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean mic = OtherUtils.checkPer(this, Manifest.permission.RECORD_AUDIO);
        if (write && read && mic) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes this screen from the back stack, so back from MainActivity doesn't
            // return here.
            finish();
        }
    }

    public void onClickPer(View view) {
        String[] listPer = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
        // The request code 1 is not read anywhere in this class.
        ActivityCompat.requestPermissions(this, listPer, 1);
    }
}
