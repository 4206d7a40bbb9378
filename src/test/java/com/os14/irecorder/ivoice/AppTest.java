/*
 * An abstract Robolectric base for app tests. startMain grants the recording and storage
 * permissions, runs SplashActivity, then starts MainActivity with the intent the splash launched.
 * record writes a generated recording into the real folders and hands it to MainActivity.onResult.
 * The row, count and click helpers idle the main looper, so UI work posted by handlers has run
 * before a check. item reads Realm with a filter and sort order that put the newest recording at
 * position 0.
 */
package com.os14.irecorder.ivoice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.os14.irecorder.ivoice.item.ItemVoice;
import com.os14.irecorder.ivoice.utils.OtherUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app from its launcher as a user does, and drives MainActivity's list.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    MainActivity main;
    /**
     * Each record call moves this on by 1000 ms, giving every file a distinct, increasing
     * last-modified time.
     */
    private long date = 1_700_000_000_000L;

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        // Advances the paused main looper's clock by one second, running delayed posts that fall
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), running main-looper tasks
        // between tries so handler messages from worker threads are delivered. On timeout it
        // returns without failing and leaves the check to the caller.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
    }

    MainActivity startMain() {
        grant();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // next(splash) is the intent the splash started, so MainActivity receives the same extras
        // a real launch gives it.
        main = Robolectric.buildActivity(MainActivity.class, next(splash)).setup().get();
        idle();
        return main;
    }

    /**
     * A recording as MyRecorder leaves it, 4 chunks of PCM and its WAV, added through onResult.
     */
    File record(String name) throws Exception {
        File store = OtherUtils.getStore(main);
        File pcm = new File(store, MainActivity.PCM + "/" + name + ".pcm");
        File mp3 = new File(store, MainActivity.MP3 + "/" + name + ".mp3");
        pcm.getParentFile().mkdirs();
        mp3.getParentFile().mkdirs();
        byte[] data = new byte[4 * EditActivity.BUFFER_SIZE];
        // A non-silent pattern where each byte is the low 8 bits of i * 7; for example, byte 40 is
        // 280 & 0xFF = 24.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(data);
        }
        OtherUtils.rawToWave(pcm, mp3);
        mp3.setLastModified(date += 1000);
        main.onResult(mp3);
        idle();
        return mp3;
    }

    RecyclerView list() {
        return main.findViewById(R.id.rv);
    }

    View row(int position) {
        idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must be on screen.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    String name(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_name)).getText().toString();
    }

    ItemVoice item(int position) {
        // Excludes rows with isDel set and sorts by date descending, so position 0 is the newest
        // recording.
        return main.getRealm().where(ItemVoice.class).equalTo("isDel", false).sort("date", io.realm.Sort.DESCENDING).findAll().get(position);
    }

    int rows() {
        idle();
        return list().getAdapter().getItemCount();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(View parent, int id) {
        click(parent.findViewById(id));
    }

    void click(int id) {
        click(main.findViewById(id));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void clickInDialog(int id) {
        click(dialog().findViewById(id));
    }
}
