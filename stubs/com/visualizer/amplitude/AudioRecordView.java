/*
 * Stand-in for the AudioRecordView visualiser library (served only from JitPack): a bar for each
 * level it is given, newest at the right, until recreate() clears them.
 */
package com.visualizer.amplitude;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AudioRecordView extends View {
    private static final int MAX_LEVEL = 32767;
    private final List<Integer> levels = new ArrayList<>();
    private final Paint paint = new Paint();

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF453A);
    }

    public void update(int level) {
        levels.add(level);
        invalidate();
    }

    public void recreate() {
        levels.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 6 * getResources().getDisplayMetrics().density;
        float mid = getHeight() / 2f;
        float x = getWidth() - step;
        for (int i = levels.size() - 1; i >= 0 && x >= 0; i--, x -= step) {
            float h = Math.max(1, mid * Math.min(levels.get(i), MAX_LEVEL) / MAX_LEVEL);
            canvas.drawRect(x, mid - h, x + step / 2, mid + h, paint);
        }
    }
}
