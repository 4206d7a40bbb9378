package com.misavo.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misavo.crop.until.ItemAds;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;

/**
 * For unpaid users, one of the maker's apps that is not installed; hidden for paid users or when
 * there is none.
 */
public class NativeView extends FrameLayout {
    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShareSave shareSave = new ShareSave(context);
        ItemAds itemAds = shareSave.getPay() ? null : shareSave.getItemAds();
        if (itemAds == null) {
            setVisibility(GONE);
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.layout_ads, this);
        ((TextView) findViewById(R.id.tv_ads_name)).setText(itemAds.getName());
        findViewById(R.id.bt_ads_install).setOnClickListener(v -> RateUntil.ratePkg(context, itemAds.getPkg()));
    }

    public void destroy() {
        removeAllViews();
    }
}
