/*
 * Stand-in for the AudioProcessor library (served only from JitPack), written from the app's
 * calls: each chunk of 16-bit mono samples is read back at rate times the speed, wrapping within
 * the chunk, so the pitch rises above 1 and falls below 1 while the length stays.
 */
package com.github.piasy.audioprocessor;

public class AudioProcessor {
    private final int bufferSize;

    public AudioProcessor(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public byte[] process(float rate, byte[] input, int sampleRate) {
        byte[] output = new byte[input.length];
        int samples = Math.min(input.length, bufferSize) / 2;
        for (int i = 0; i < samples; i++) {
            double at = (i * (double) rate) % samples;
            int a = (int) at;
            int b = (a + 1) % samples;
            double f = at - a;
            int s = (int) Math.round(sample(input, a) * (1 - f) + sample(input, b) * f);
            output[2 * i] = (byte) s;
            output[2 * i + 1] = (byte) (s >> 8);
        }
        return output;
    }

    private static int sample(byte[] data, int index) {
        return (short) ((data[2 * index] & 0xFF) | (data[2 * index + 1] << 8));
    }
}
