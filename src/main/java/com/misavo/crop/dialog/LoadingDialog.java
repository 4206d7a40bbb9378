/*
 * A modal progress dialog whose layout is built in code: a spinner with white text beside it.
 * Because setCancelable(false) is set, neither the back key nor a tap outside closes it, so the
 * caller must dismiss it. Each setText call updates the text and shows the dialog.
 */
package com.misavo.crop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress indicator with a line of text.
 */
public class LoadingDialog extends Dialog {
    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp to pixels by screen density, for example 32 px at density 2. The same
        // value also spaces the text from the spinner.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);
        setContentView(layout);
    }

    /**
     * Puts the text in the dialog and shows it.
     */
    public void setText(String text) {
        textView.setText(text);
        show();
    }
}
