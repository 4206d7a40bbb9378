/*
 * Checks where the splash screen sends a user and where recordings are stored, by building
 * activities under Robolectric and reading each started intent. An unpaid, online user with
 * permissions gets one start to Main and none later, and backing out early cancels that start.
 * Offline or paid users go straight to Main. Missing permissions route through PerActivity until
 * all three are granted. The store check relies on the Realm stub keeping one store per
 * configuration name.
 */
package com.os14.irecorder.ivoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.misavo.crop.until.ShareSave;
import com.os14.irecorder.ivoice.item.ItemVoice;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends AppTest {
    /**
     * Throws a NullPointerException when next returns null, so use it only where a start is
     * expected.
     */
    private static String nextScreen(android.app.Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    @Test
    public void onlineUnpaidSeesTheInterstitialThenMain() {
        grant();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        // Advancing the clock 25 seconds runs any delayed posts, so a null here means nothing else
        // is started after Main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertNull(next(splash));
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        grant();
        // Only created, so the splash is backed out of before it resumes.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        assertNull(next(splash.get()));
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertNull(next(splash.get()));
    }

    @Test
    public void paidOrOfflineGoStraightToMain() {
        grant();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), nextScreen(Robolectric.buildActivity(SplashActivity.class).create().get()));
        // The network is still null, so this second start is both paid and offline.
        new ShareSave(app).putPay(true);
        assertEquals(MainActivity.class.getName(), nextScreen(Robolectric.buildActivity(SplashActivity.class).create().get()));
    }

    @Test
    public void missingPermissionsGoThroughTheGate() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PerActivity.class.getName(), nextScreen(splash));
        ActivityController<PerActivity> per = Robolectric.buildActivity(PerActivity.class, next(splash)).setup();
        assertNull(next(per.get()));
        click(per.get().findViewById(R.id.bt_per));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, shadowOf(per.get()).getLastRequestedPermission().requestedPermissions);
        next(per.get());
        // WRITE_EXTERNAL_STORAGE is still missing, so resuming must start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pausing and then resuming makes the gate check the grants again.
        per.pause().resume();
        assertNull(next(per.get()));
        grant();
        per.pause().resume();
        assertEquals(MainActivity.class.getName(), nextScreen(per.get()));
    }

    @Test
    public void appKeepsRecordingsInTheIVoiceDatabase() throws Exception {
        startMain();
        record("Alpha");
        // A store under another name starts empty, which shows that the recording went to the
        // store named iVoice.realm.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("other.realm").build());
        assertEquals(0, Realm.getDefaultInstance().where(ItemVoice.class).findAll().size());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("iVoice.realm").build());
        assertEquals(1, Realm.getDefaultInstance().where(ItemVoice.class).findAll().size());
    }
}
