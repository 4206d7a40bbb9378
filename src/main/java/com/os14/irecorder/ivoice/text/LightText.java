/*
 * A TextView built in code that sets its typeface from the bundled light font, read from assets
 * each time one is constructed.
 */
package com.os14.irecorder.ivoice.text;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in the app's light font.
 */
public class LightText extends AppCompatTextView {
    public LightText(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeue Light.ttf"));
    }
}
