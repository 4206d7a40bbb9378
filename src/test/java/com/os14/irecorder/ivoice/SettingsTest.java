/*
 * Checks the settings screen opened from the folder screen: each row's outgoing intent, the pro
 * purchase and the ad screen. openSettings must run first, and started clicks a row and returns
 * the next intent the settings activity launched. Purchases come from a BillingClient test hook
 * that marks a product id as bought and is cleared after each test, and ShareSave is read back to
 * see whether a payment was stored.
 */
package com.os14.irecorder.ivoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.misavo.crop.ActivityAds;
import com.misavo.crop.until.RateUntil;
import com.misavo.crop.until.ShareSave;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {
    private SettingActivity settings;

    @After
    public void unpaid() {
        BillingClient.setBoughtForTest(null);
    }

    private void openSettings() {
        startMain();
        click(R.id.im_back);
        click(R.id.im_setting);
        settings = Robolectric.buildActivity(SettingActivity.class, next(main)).setup().get();
        idle();
    }

    private Intent started(int row) {
        click(settings.findViewById(row));
        return next(settings);
    }

    @Test
    public void rowsStartTheirScreens() {
        openSettings();
        // Rate, store page and policy rows open fixed URIs; share wraps SEND in a chooser, and the
        // ads button starts ActivityAds.
        assertEquals("market://details?id=com.os14.irecorder.ivoice", started(R.id.vf_rate).getDataString());
        assertEquals(Intent.ACTION_SEND, ((Intent) started(R.id.vf_share).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("market://search?q=pub:OS14", started(R.id.vf_my_store).getDataString());
        assertEquals("https://policy.example/privacy", started(R.id.vf_policy).getDataString());
        assertEquals(ActivityAds.class.getName(), started(R.id.im_ads).getComponent().getClassName());
        click(settings.findViewById(R.id.im_back));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void proIsBoughtOnlyWhenTheStoreSaysSo() {
        openSettings();
        click(settings.findViewById(R.id.vf_pro));
        // With nothing bought, clicking pro stores no payment and nv stays visible.
        assertFalse(new ShareSave(settings).getPay());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.nv).getVisibility());

        // Marks the pro product id as bought, so the next purchase attempt succeeds.
        BillingClient.setBoughtForTest(settings.getString(R.string.pro_id));
        click(settings.findViewById(R.id.vf_pro));
        assertTrue(new ShareSave(settings).getPay());
        // A fresh settings screen reads the stored payment and hides both the pro row and nv.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.vf_pro).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.nv).getVisibility());
    }

    @Test
    public void adsShowAnAppNotInstalled() {
        openSettings();
        // With no preference stored, ads are shown.
        assertTrue(RateUntil.getAdsShow(main));
        // The ad screen names the advertised app, and its install button opens that app's store
        // page.
        Activity ads = Robolectric.buildActivity(ActivityAds.class, started(R.id.im_ads)).setup().get();
        assertEquals("Photo Crop", ((TextView) ads.findViewById(com.misavo.crop.R.id.tv_ads_name)).getText().toString());
        click(ads.findViewById(com.misavo.crop.R.id.bt_ads_install));
        assertEquals("market://details?id=com.misavo.crop", next(ads).getDataString());

        // Installing a package with a launcher activity makes the advertised app count as
        // installed, after which the ad screen finishes at once.
        PackageInfo crop = new PackageInfo();
        crop.packageName = "com.misavo.crop";
        crop.applicationInfo = new ApplicationInfo();
        crop.applicationInfo.packageName = crop.packageName;
        shadowOf(main.getPackageManager()).installPackage(crop);
        ActivityInfo launcher = new ActivityInfo();
        launcher.packageName = crop.packageName;
        launcher.name = "com.misavo.crop.Main";
        shadowOf(main.getPackageManager()).addOrUpdateActivity(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(new ComponentName(crop.packageName, launcher.name), filter);
        assertTrue(Robolectric.buildActivity(ActivityAds.class).setup().get().isFinishing());

        // A stored google flag of false turns ads off.
        new ShareSave(main).putGoogleFist("{\"google\":false}");
        assertFalse(RateUntil.getAdsShow(main));
    }
}
