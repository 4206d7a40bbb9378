/*
 * Settings screen whose buttons share one click handler that dispatches on the view id: rate,
 * share, store, policy, ad list and an upgrade row. A BillingKha instance exists only for unpaid
 * users, for whom the upgrade row is shown; paid users get the row hidden and no billing object.
 * Lifecycle calls are forwarded to BillingKha, and onDestroy releases billing and the native ad
 * view.
 */
package com.os14.irecorder.ivoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.misavo.crop.ActivityAds;
import com.misavo.crop.NativeView;
import com.misavo.crop.billing.BillingKha;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;
import com.os14.irecorder.ivoice.utils.OtherUtils;

public class SettingActivity extends AppCompatActivity {
    private NativeView nv;
    private BillingKha billingKha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        ShareSave shareSave=new ShareSave(this);
        if (shareSave.getPay()){
            findViewById(R.id.vf_pro).setVisibility(View.GONE);
        }else {
            // billingKha stays null for paid users, so onResume, the pro click and onDestroy each
            // check it before use.
            billingKha=new BillingKha(this);
        }
        nv=findViewById(R.id.nv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (billingKha!=null){
            // Resuming the billing object each time the screen comes back lets it pick up purchase
            // state that changed while it was away.
            billingKha.onResume();
        }
    }

    public void onSettingClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.vf_rate:
                RateUntil.ratePkg(this, getPackageName());
                break;
            case R.id.vf_share:
                OtherUtils.shareApp(this);
                break;
            case R.id.vf_my_store:
                OtherUtils.openMyStore(this);
                break;
            case R.id.vf_policy:
                OtherUtils.openPolicy(this, "https://policy.example/privacy");
                break;
            case R.id.im_ads:
                startActivity(new Intent(this, ActivityAds.class));
                break;
            case R.id.vf_pro:
                if (billingKha!=null){
                    // The purchase flow starts only from this row, which is visible only while
                    // billingKha is set.
                    billingKha.onStart();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (billingKha!=null){
            billingKha.onDestroy();
        }
        // The native ad view is released before super.onDestroy, while the activity still exists.
        if (nv!=null){
            nv.destroy();
        }
        super.onDestroy();
    }
}
