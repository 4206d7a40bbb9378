package com.os14.irecorder.ivoice;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.misavo.crop.AdFull;
import com.misavo.crop.PhotoKha;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;
import com.os14.irecorder.ivoice.utils.OtherUtils;

/**
 * Entry screen. It routes to PerActivity when permissions are missing, otherwise to MainActivity.
 * Unpaid users who are online may see an interstitial first.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Set once start() runs or the splash is destroyed, so an ad that loads late is not shown
     * after the splash has finished.
     */
    private boolean isEnd;
    private Handler handler;
    private AdFull adFull;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean write = OtherUtils.checkPer(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean read = OtherUtils.checkPer(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean mic = OtherUtils.checkPer(this, Manifest.permission.RECORD_AUDIO);
        if (write && read && mic) {
            ShareSave shareSave = new ShareSave(this);
            if (shareSave.getPay()) {
                // Paid users, like offline ones below, skip the splash layout and ads entirely.
                start();
            } else {
                if (RateUntil.isNetworkAvailable(this)) {
                    setContentView(R.layout.activity_splash);
                    new PhotoKha(this);
                    adFull = new AdFull(this, new AdFull.AdClose() {
                        @Override
                        public void onAdClose() {
                            start();
                        }

                        @Override
                        public void onLoad() {
                            if (!isEnd) {
                                // Cancels the timeout so that start() runs only once, from the ad
                                // close.
                                handler.removeCallbacks(runnable);
                                adFull.showAd();
                            }
                        }
                    });
                    // Continue without an ad if none has loaded within 20 seconds.
                    handler = new Handler(getMainLooper());
                    handler.postDelayed(runnable, 20000);
                } else {
                    start();
                }
            }
        } else {
            startActivity(new Intent(this, PerActivity.class));
            finish();
        }
    }

    /**
     * Reached from the timeout, from the ad closing or failing to show, or directly.
     */
    private void start() {
        isEnd = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash, by back for instance, cancels the timeout and a late ad, so the main
        // screen doesn't open after the user has left.
        isEnd = true;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // adFull is null on every path that skipped ads.
        if (adFull != null) {
            adFull.destroy();
        }
        super.onDestroy();
    }
}
