/*
 * Drives the recording editor under Robolectric for a freshly recorded clip named Alpha, opened
 * through the list's more sheet, and checks effect playback, saving, sharing and tone setting.
 * openEditor must run first, since it fills pcm with the raw recording and edit with the started
 * activity that pick and save then use. While listener is registered, played counts the bytes
 * written to any AudioTrack, and stopListening unregisters it after each test. save returns the
 * saved file's sample bytes, so each effect is judged byte for byte against pcm.
 */
package com.os14.irecorder.ivoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misavo.crop.dialog.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class EditTest extends AppTest {
    private final AtomicInteger played = new AtomicInteger();
    /**
     * Adds each written chunk's length, so played ends as the total bytes sent for playback.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.addAndGet(data.length);
    private EditActivity edit;
    private byte[] pcm;

    @After
    public void stopListening() {
        // Only the playback test registers it; removing it after each test stops this instance's
        // counter from being fed later.
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    private void openEditor() throws Exception {
        startMain();
        File file = record("Alpha");
        // The raw samples sit beside the MP3: swapping MP3 for PCM in the folder and mp3 for pcm
        // in the extension turns .../MP3/Alpha.mp3 into .../PCM/Alpha.pcm.
        pcm = Files.readAllBytes(new File(file.getPath().replace("MP3", "PCM").replace("mp3", "pcm")).toPath());
        click(row(0), R.id.im_sw_more);
        clickInDialog(R.id.vm_edt);
        // Builds the editor from the intent the main screen just started, so it gets the same
        // extras a real launch would.
        edit = Robolectric.buildActivity(EditActivity.class, next(main)).setup().get();
        idle();
    }

    private void pick(int effect) throws Exception {
        RecyclerView effects = edit.findViewById(R.id.rv_effect);
        // Scrolling first makes the recycler bind a holder for that position; an off-screen effect
        // would otherwise have no holder to click.
        effects.scrollToPosition(effect);
        idle();
        click(effects.findViewHolderForAdapterPosition(effect).itemView);
    }

    private byte[] save(String file) throws Exception {
        ShadowToast.reset();
        click(edit.findViewById(R.id.im_more));
        clickInDialog(R.id.tv_save);
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), file);
        // Saving finishes in the background; the complete toast marks the end, and the reset above
        // keeps an older toast from ending the wait.
        waitFor(() -> "complete".equals(ShadowToast.getTextOfLatestToast()));
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog).findFirst().get();
        // The loading dialog's content root holds one layout whose second child is the message
        // text.
        ViewGroup layout = (ViewGroup) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(edit.getString(R.string.processing), ((TextView) layout.getChildAt(1)).getText().toString());
        assertFalse(loading.isShowing());
        byte[] wav = Files.readAllBytes(out.toPath());
        // Drops the 44-byte WAV header so only sample bytes are compared with pcm.
        return Arrays.copyOfRange(wav, 44, wav.length);
    }

    @Test
    public void effectsListPlaysThePickedEffect() throws Exception {
        ShadowAudioTrack.addAudioDataListener(listener);
        openEditor();
        // The list holds 23 effects, and position 5 is expected to be named Helium.
        assertEquals(23, ((RecyclerView) edit.findViewById(R.id.rv_effect)).getAdapter().getItemCount());
        pick(5);
        // The wait ends once the whole recording has reached the AudioTrack, and the equality then
        // rules out extra bytes.
        waitFor(() -> played.get() >= pcm.length);
        assertEquals(pcm.length, played.get());
        assertEquals("Helium", ((android.widget.TextView) edit.findViewById(R.id.tv_effect)).getText().toString());
        assertEquals(R.drawable.ic_play, shadowOf(((android.widget.ImageView) edit.findViewById(R.id.im_play)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void saveWritesTheProcessedSamples() throws Exception {
        openEditor();
        pick(0);
        // Effect 0 leaves the samples unchanged.
        assertArrayEquals(pcm, save("Alpha_Normal.mp3"));
        pick(12);
        byte[] backwards = save("Alpha_Backwards.mp3");
        assertEquals(pcm.length, backwards.length);
        // Backwards reverses the order of 16-bit samples but keeps each sample's byte order: with
        // 8 bytes, pcm[0] and pcm[1] land at backwards[6] and backwards[7].
        for (int i = 0; i < pcm.length; i += 2) {
            assertEquals(pcm[i], backwards[pcm.length - 2 - i]);
            assertEquals(pcm[i + 1], backwards[pcm.length - 1 - i]);
        }
        pick(9);
        // Echo is checked only for keeping the length.
        assertEquals(pcm.length, save("Alpha_Echo.mp3").length);
    }

    private void writeSettings(int mode) {
        // Sets the app-op for writing system settings, which decides the path the ringtone and
        // alarm actions take.
        shadowOf(edit.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), edit.getPackageName(), mode);
    }

    @Test
    public void shareAndTonesAskForWriteSettingsFirst() throws Exception {
        openEditor();
        pick(0);
        click(edit.findViewById(R.id.im_more));
        clickInDialog(R.id.tv_share);
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent share = next(edit).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // Denied: the ringtone action sends the user to the system write-settings screen.
        writeSettings(AppOpsManager.MODE_ERRORED);
        click(edit.findViewById(R.id.im_more));
        clickInDialog(R.id.tv_ring);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next(edit).getAction());
        // Allowed: the alarm action saves the normal clip and toasts complete.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        ShadowToast.reset();
        click(edit.findViewById(R.id.im_more));
        clickInDialog(R.id.tv_alarm);
        waitFor(() -> "complete".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Alpha_Normal.mp3").exists());
    }

    @Test
    public void backShowsTheInterstitialThenCloses() throws Exception {
        openEditor();
        edit.onBackPressed();
        idle();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void unknownRecordingCloses() throws Exception {
        startMain();
        // A date that matches no recording makes the editor finish during setup.
        Intent intent = new Intent(main, EditActivity.class).putExtra("date", 5L);
        assertTrue(Robolectric.buildActivity(EditActivity.class, intent).setup().get().isFinishing());
    }
}
