/*
 * Shows one promoted app from the stored ad settings, with a button that opens that app's store
 * page. When ShareSave has no app to offer, the screen finishes before any layout is set.
 */
package com.misavo.crop;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.misavo.crop.until.ItemAds;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;

/**
 * Shows one of the maker's apps that is not installed; closes when there is none.
 */
public class ActivityAds extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ItemAds itemAds = new ShareSave(this).getItemAds();
        // The return matters: without it the layout would still be set on a finishing activity,
        // and itemAds would be used while null.
        if (itemAds == null) {
            finish();
            return;
        }
        setContentView(R.layout.layout_ads);
        ((TextView) findViewById(R.id.tv_ads_name)).setText(itemAds.getName());
        findViewById(R.id.bt_ads_install).setOnClickListener(v -> RateUntil.ratePkg(this, itemAds.getPkg()));
    }
}
