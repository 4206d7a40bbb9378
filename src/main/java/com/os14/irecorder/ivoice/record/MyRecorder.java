/*
 * Drives a start, pause/resume and stop cycle. startRecord empties name.pcm and calls resume,
 * which opens an AudioRecord and a capture thread. That thread appends full chunks to the file and
 * posts their level and the elapsed time to the main thread. pause clears the play flag, waits for
 * the thread, then frees the recorder, so a later resume opens a new one and keeps appending.
 * stopRecord pauses, drops pending UI posts, resets both views, and converts the PCM with
 * OtherUtils.rawToWave before calling RecordResult.
 */
package com.os14.irecorder.ivoice.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.os14.irecorder.ivoice.EditActivity;
import com.os14.irecorder.ivoice.MainActivity;
import com.os14.irecorder.ivoice.utils.OtherUtils;
import com.visualizer.amplitude.AudioRecordView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as 44100 Hz mono 16-bit PCM in whole chunks of EditActivity.BUFFER_SIZE
 * on a worker thread, showing each chunk's level and the time recorded; stopping writes the WAV
 * beside the PCM and reports it.
 */
public class MyRecorder {
    private final Context context;
    private final AudioRecordView small, big;
    private final TextView time, timeBig;
    private final RecordResult recordResult;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * start spans the whole recording, pauses included. play is true only while a capture thread
     * runs; it is volatile because that thread polls it.
     */
    private boolean start;
    private volatile boolean play;
    private Thread thread;
    private AudioRecord audioRecord;
    private String name;
    private File pcm;
    /**
     * Bytes written in this recording, kept across pauses so the clock keeps counting from where
     * it stopped.
     */
    private long bytes;

    public MyRecorder(Context context, AudioRecordView small, AudioRecordView big, TextView time, TextView timeBig, RecordResult recordResult) {
        this.context = context;
        this.small = small;
        this.big = big;
        this.time = time;
        this.timeBig = timeBig;
        this.recordResult = recordResult;
    }

    public boolean isStart() {
        return start;
    }

    public boolean isPlay() {
        return play;
    }

    public void startRecord(String name) {
        this.name = name;
        File dir = new File(OtherUtils.getStore(context), MainActivity.PCM);
        dir.mkdirs();
        pcm = new File(dir, name + ".pcm");
        // Deleting the old file means the append-mode stream in capture starts each recording from
        // empty, while pauses within one recording still append.
        pcm.delete();
        bytes = 0;
        start = true;
        resume();
    }

    public void resume() {
        // Ignored before startRecord and while capturing, so a second call cannot open another
        // AudioRecord and thread.
        if (!start || play) return;
        int size = AudioRecord.getMinBufferSize(OtherUtils.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, OtherUtils.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, EditActivity.BUFFER_SIZE));
        audioRecord.startRecording();
        play = true;
        thread = new Thread(this::capture);
        thread.start();
    }

    private void capture() {
        byte[] buffer = new byte[EditActivity.BUFFER_SIZE];
        try (FileOutputStream out = new FileOutputStream(pcm, true)) {
            while (play) {
                int n = 0;
                // A read may return fewer bytes than asked, so this loops until the chunk is full
                // or play is cleared.
                while (play && n < buffer.length) {
                    int read = audioRecord.read(buffer, n, buffer.length - n);
                    // A negative result is an AudioRecord error code; the thread ends, and
                    // whatever was already written stays in the file.
                    if (read < 0) return;
                    n += read;
                }
                // A chunk cut short by pause or stop is dropped, so the PCM holds whole chunks.
                if (n < buffer.length) return;
                out.write(buffer);
                bytes += buffer.length;
                int level = level(buffer);
                // 16-bit mono at 44100 Hz is 88200 bytes per second, so 176400 bytes gives 2000
                // ms, shown as 00:02,00.
                String text = OtherUtils.long2Dur(bytes * 1000 / (OtherUtils.SAMPLE_RATE * 2));
                // level and text are captured as locals, so the posted task shows this chunk's
                // values even if later chunks arrive first.
                handler.post(() -> {
                    small.update(level);
                    big.update(level);
                    time.setText(text);
                    timeBig.setText(text);
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int level(byte[] buffer) {
        int max = 0;
        // The peak absolute sample of the chunk, stepping two bytes per sample.
        for (int i = 0; i < buffer.length; i += 2)
            max = Math.max(max, Math.abs(OtherUtils.sample(buffer, i)));
        return max;
    }

    public void pause() {
        if (!play) return;
        play = false;
        try {
            // Joining first ensures the thread has stopped reading before the AudioRecord is
            // stopped and released.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
    }

    /**
     * Ends the capture, writes MP3/name.mp3 from the PCM (which stays beside it) and reports it.
     */
    public void stopRecord() {
        pause();
        start = false;
        // Removes level and time updates still queued from the last chunks, so they cannot reach
        // the views after the reset below.
        handler.removeCallbacksAndMessages(null);
        small.recreate();
        big.recreate();
        File dir = new File(OtherUtils.getStore(context), MainActivity.MP3);
        dir.mkdirs();
        File file = new File(dir, name + ".mp3");
        try {
            OtherUtils.rawToWave(pcm, file);
            recordResult.onResult(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface RecordResult {
        void onResult(File file);
    }
}
