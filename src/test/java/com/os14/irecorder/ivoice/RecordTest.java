/*
 * Drives recording from the main screen against a fake microphone: start, pause, resume and stop,
 * and finishing from the expanded sliding panel. The shadow AudioRecord source is installed before
 * each test and cleared after, and pcm() locates the raw file a recording writes so tests can
 * watch it grow. A stopped recording is checked as a row in the list and as a WAV file whose
 * header carries the raw size.
 */
package com.os14.irecorder.ivoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class RecordTest extends AppTest {
    @Before
    public void microphone() {
        // A paced source, so a recording can't grow without end.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Each read waits 2 ms and returns at most 700 bytes, so data arrives at a
                    // bounded rate; an interrupt reports zero bytes read instead of throwing.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Fills a ramp of i times 3, cut to a byte.
                for (int i = 0; i < Math.min(sizeInBytes, 700); i++) audioData[offsetInBytes + i] = (byte) (i * 3);
                return Math.min(sizeInBytes, 700);
            }
        });
    }

    @After
    public void clear() {
        ShadowAudioRecord.clearSource();
    }

    private File pcm(String name) {
        return new File(com.os14.irecorder.ivoice.utils.OtherUtils.getStore(main), "PCM/" + name + ".pcm");
    }

    @Test
    public void startPauseResumeStop() throws Exception {
        startMain();
        click(R.id.v_start);
        TextView clock = main.findViewById(R.id.tv_time_recorder);
        // Waits for three 2048-byte blocks before checking that the clock has moved off zero.
        waitFor(() -> pcm("Recording_1").length() >= 3 * 2048);
        assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_layout).getVisibility());
        assertNotEquals("00:00,00", clock.getText().toString());
        click(R.id.v_play);
        // While paused the raw file must not grow over 50 ms.
        long paused = pcm("Recording_1").length();
        Thread.sleep(50);
        assertEquals(paused, pcm("Recording_1").length());
        click(R.id.v_play);
        waitFor(() -> pcm("Recording_1").length() > paused);
        click(R.id.v_start);

        assertEquals(View.GONE, main.findViewById(R.id.sliding_layout).getVisibility());
        assertEquals(1, rows());
        assertEquals("Recording_1", name(0));
        long size = pcm("Recording_1").length();
        // The raw file only grows in whole 2048-byte blocks.
        assertEquals(0, size % 2048);
        try (DataInputStream wav = new DataInputStream(new FileInputStream(item(0).realmGet$path()))) {
            byte[] head = new byte[44];
            wav.readFully(head);
            assertEquals("RIFF", new String(head, 0, 4));
            assertEquals("WAVEfmt ", new String(head, 8, 8));
            // Bytes 40 to 42 are the low three bytes of the little-endian data size; for 6144
            // bytes they read 0x00, 0x18, 0x00.
            assertEquals(size, (head[40] & 0xFF) | (head[41] & 0xFF) << 8 | (head[42] & 0xFF) << 16);
        }
        // The WAV is the 44-byte header followed by every raw byte.
        assertEquals(size + 44, new File(item(0).realmGet$path()).length());
    }

    /**
     * Robolectric draws no frames, so the panel's slide is stepped here as drawing would.
     */
    private static void settle(SlidingUpPanelLayout panel) {
        for (int i = 0; i < 20; i++) {
            panel.computeScroll();
            idle();
        }
    }

    @Test
    public void doneStopsFromTheExpandedPanel() throws Exception {
        startMain();
        record("Old");
        click(R.id.v_start);
        waitFor(() -> pcm("Recording_1").length() >= 2048);
        SlidingUpPanelLayout panel = main.findViewById(R.id.sliding_layout);
        // Expanding the panel reveals the done button.
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(panel);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_done).getVisibility());
        click(R.id.tv_done);
        settle(panel);
        assertEquals(View.GONE, panel.getVisibility());
        // Old plus the new recording, which is listed first.
        assertEquals(2, rows());
        assertEquals("Recording_1", name(0));
        // the next recording takes the next number
        click(R.id.v_start);
        assertEquals("Recording_2", ((TextView) main.findViewById(R.id.tv_name_recorder)).getText().toString());
        click(R.id.v_start);
        // Even a recording stopped right after starting leaves a length that is a multiple of
        // 2048, zero included.
        assertFalse(pcm("Recording_2").length() % 2048 != 0);
        assertTrue(new File(item(0).realmGet$path()).exists());
    }
}
