/*
 * Stateless static helpers used across the recorder. Recordings live under getStore in two sibling
 * folders: MainActivity.MP3 for the playable files and MainActivity.PCM for the raw samples. pcmOf
 * maps a file in the first folder to its match in the second, which is how duplicateFile and
 * deleteFile act on both. Audio helpers read and write 16-bit little-endian mono samples at
 * SAMPLE_RATE. File copies run on new threads and report to a Handler with what 1 and the new
 * path, or what 2 on an IOException.
 */
package com.os14.irecorder.ivoice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.os14.irecorder.ivoice.MainActivity;
import com.os14.irecorder.ivoice.R;
import com.os14.irecorder.ivoice.item.ItemChange;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for permissions, the recordings folder, time and size text, files, sharing and the
 * 16-bit mono PCM effects.
 */
public class OtherUtils {
    /**
     * The app's one PCM format: 44100 Hz mono 16-bit.
     */
    public static final int SAMPLE_RATE = 44100;

    public static boolean checkPer(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The app's recordings folder on shared storage, created when missing.
     */
    public static File getStore(Context context) {
        // The shared storage root plus the app name; mkdirs runs on every call, so callers need
        // not create the folder first.
        File store = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        store.mkdirs();
        return store;
    }

    /**
     * Recorder clock: 65430 ms gives "01:05,43".
     */
    public static String long2Dur(long ms) {
        // Minutes are not wrapped at 60, so one hour reads 60:00,00. The last field is hundredths
        // of a second.
        return String.format(Locale.US, "%02d:%02d,%02d", ms / 60000, ms / 1000 % 60, ms / 10 % 100);
    }

    /**
     * Row times: 65000 ms gives "1:05".
     */
    public static String long2String2(long ms) {
        return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    public static String getDate(long date) {
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(date));
    }

    /**
     * 1572864 bytes give "1.5 MB".
     */
    public static String long2Size(long bytes) {
        // The steps are binary: 1023 gives "1023 B" and 1024 gives "1.0 KB".
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }

    /**
     * With hide the view is gone once the animation ends.
     */
    public static void anim(View view, int animRes, boolean hide) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
        // Without hide no listener is set, and the view keeps its visibility after the animation
        // ends.
        if (hide) animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * A 44-byte WAV header for 44100 Hz mono 16-bit, then the samples of pcm.
     */
    public static void rawToWave(File pcm, File wave) throws IOException {
        // The header's sizes come from the PCM length read before copying. Each number is
        // byte-reversed because RIFF fields are little-endian, while DataOutputStream writes
        // big-endian.
        int size = (int) pcm.length();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(wave));
             InputStream in = new FileInputStream(pcm)) {
            out.writeBytes("RIFF");
            // The RIFF size counts everything after this field: 4 bytes for WAVE, 24 for the fmt
            // chunk, 8 for the data header, then the samples. For example, 352800 sample bytes
            // give 352836.
            out.writeInt(Integer.reverseBytes(36 + size));
            out.writeBytes("WAVEfmt ");
            // The fmt chunk holds: chunk size 16, format 1 for PCM, 1 channel, the sample rate, a
            // byte rate of 88200, a block align of 2 and 16 bits per sample.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(size));
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
    }

    /**
     * The PCM kept beside a recording: ".../MP3/x.mp3" has ".../PCM/x.pcm".
     */
    public static File pcmOf(String path) {
        return new File(path.replace(MainActivity.MP3, MainActivity.PCM).replace("mp3", "pcm"));
    }

    /**
     * On a worker thread copies the recording and its PCM to an unused "_copy" name beside them,
     * then sends what=1 with the new path, or what=2 on failure.
     */
    public static void duplicateFile(String path, Handler handler) {
        new Thread(() -> {
            try {
                File src = new File(path);
                String name = src.getName().substring(0, src.getName().lastIndexOf('.'));
                File dst = new File(src.getParent(), name + "_copy.mp3");
                // Tries a_copy.mp3, then a_copy2.mp3, a_copy3.mp3 and so on. A name is skipped if
                // either the recording or its PCM already exists, so an existing PCM is never
                // overwritten.
                for (int i = 2; dst.exists() || pcmOf(dst.getPath()).exists(); i++)
                    dst = new File(src.getParent(), name + "_copy" + i + ".mp3");
                Files.copy(src.toPath(), dst.toPath());
                // The PCM is copied only when the source has one. Files.copy without options fails
                // if the target exists, and the loop above picked a name whose PCM was free.
                if (pcmOf(path).exists()) Files.copy(pcmOf(path).toPath(), pcmOf(dst.getPath()).toPath());
                // The new path travels in the message's obj.
                handler.obtainMessage(1, dst.getPath()).sendToTarget();
            } catch (IOException e) {
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * On a worker thread copies the recording to Music/name.mp3, then sends what=1 with that
     * path, or what=2 on failure.
     */
    public static void saveFile(File file, String name, Handler handler) {
        new Thread(() -> {
            // The public Music folder; a same-named file already there is overwritten, since
            // FileOutputStream truncates it.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            File dst = new File(dir, name + ".mp3");
            // The source is opened before mkdirs, so a missing source reports 2 without creating
            // the folder.
            try (InputStream in = new FileInputStream(file)) {
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(dst)) {
                    copy(in, out);
                }
                handler.obtainMessage(1, dst.getPath()).sendToTarget();
            } catch (IOException e) {
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    private static Uri uriOf(Context context, String path) {
        // getUriForFile throws IllegalArgumentException unless a FileProvider with authority
        // packageName.provider is declared and its paths cover the file.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    public static void shareAudio(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, path));
        // Grants the receiving app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    public static void playAudio(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(context, path), "audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Removes each recording and the PCM kept beside it.
     */
    public static void deleteFile(ArrayList<String> paths) {
        for (String path : paths) {
            // Delete results are ignored, so a missing recording or PCM is skipped without error.
            new File(path).delete();
            pcmOf(path).delete();
        }
    }

    /**
     * The effects in the order of EditActivity.action's cases.
     */
    public static ArrayList<ItemChange> getArr(Context context) {
        int[] names = {R.string.e_normal, R.string.e_drunk, R.string.e_cave, R.string.e_monster,
                R.string.e_squirrel, R.string.e_helium, R.string.e_hexafluoride, R.string.e_child,
                R.string.e_robot, R.string.e_echo, R.string.e_death, R.string.e_fast,
                R.string.e_backwards, R.string.e_chipmunk, R.string.e_alien, R.string.e_hall,
                R.string.e_nervous, R.string.e_radio, R.string.e_giant, R.string.e_fan,
                R.string.e_deep, R.string.e_low_battery, R.string.e_zombie};
        ArrayList<ItemChange> arr = new ArrayList<>();
        // Every effect uses the same ic_effect drawable; only the names differ.
        for (int name : names) arr.add(new ItemChange(context.getString(name), R.drawable.ic_effect));
        return arr;
    }

    /**
     * The 16-bit little-endian sample at byte offset i.
     */
    public static int sample(byte[] pcm, int i) {
        // The low byte is masked to 0-255, while the high byte keeps its sign when shifted; the
        // result is cast to short. Bytes 0xFF, 0x7F give 32767, and 0x00, 0x80 give -32768.
        return (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
    }

    /**
     * A new array of the same length in which each 16-bit little-endian sample gets half of the
     * sample delay bytes earlier, clipped to 16 bits.
     */
    public static byte[] echoEffect(byte[] pcm, int delay) {
        byte[] out = new byte[pcm.length];
        // The condition i + 1 < length skips a trailing odd byte, which stays 0 in out.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int s = sample(pcm, i);
            // delay counts bytes, so 88200 adds the sample from one second earlier. Samples closer
            // than delay to the start get no echo.
            if (i >= delay) s += sample(pcm, i - delay) / 2;
            // For example, 30000 plus half of 10000 gives 35000, clipped to 32767.
            s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
            out[i] = (byte) s;
            out[i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    /**
     * In place: the samples in reverse order, each sample's two bytes kept in their order.
     */
    public static void reverse(byte[] pcm) {
        // j starts at the last whole sample, and an odd trailing byte stays where it is. For 6
        // bytes, j is 4, so samples 0 and 2 swap and sample 1 stays. For an empty array, j is -2
        // and the loop never runs.
        for (int i = 0, j = (pcm.length & ~1) - 2; i < j; i += 2, j -= 2) {
            byte b0 = pcm[i], b1 = pcm[i + 1];
            pcm[i] = pcm[j];
            pcm[i + 1] = pcm[j + 1];
            pcm[j] = b0;
            pcm[j + 1] = b1;
        }
    }

    private static void view(Activity activity, String uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }

    public static void openMyStore(Activity activity) {
        // Opens a store search for the publisher in R.string.my_store_id. There is no web fallback
        // as in RateUntil.ratePkg, so ActivityNotFoundException propagates when no app handles
        // market links.
        view(activity, "market://search?q=pub:" + activity.getString(R.string.my_store_id));
    }

    public static void openPolicy(Activity activity, String url) {
        view(activity, url);
    }
}
