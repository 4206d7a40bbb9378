/*
 * Holds one shared streaming AudioTrack. init creates and starts it, play writes raw bytes to it,
 * and release stops and drops it. All three methods are synchronized on the instance, so a release
 * on one thread cannot free the track during a write on another. A play call before init or after
 * release writes nothing.
 */
package com.os14.irecorder.ivoice.record;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.os14.irecorder.ivoice.EditActivity;
import com.os14.irecorder.ivoice.utils.OtherUtils;

/**
 * The app's one streaming player for 44100 Hz mono 16-bit PCM.
 */
public class StreamAudioPlayer {
    private static final StreamAudioPlayer INSTANCE = new StreamAudioPlayer();
    private AudioTrack audioTrack;

    public static StreamAudioPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        // The buffer is the larger of the platform minimum and one edit chunk.
        int size = AudioTrack.getMinBufferSize(OtherUtils.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, OtherUtils.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, EditActivity.BUFFER_SIZE), AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    public synchronized void play(byte[] data, int size) {
        if (audioTrack != null) audioTrack.write(data, 0, size);
    }

    /**
     * Stops and frees the player; harmless when nothing is held.
     */
    public synchronized void release() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}
