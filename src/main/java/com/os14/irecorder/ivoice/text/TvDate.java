package com.os14.irecorder.ivoice.text;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A recording's date: the time of day for today's recordings, the date for older ones.
 */
public class TvDate extends AppCompatTextView {
    public TvDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void longToTime(long date) {
        String pattern = DateUtils.isToday(date) ? "HH:mm" : "dd/MM/yyyy";
        setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(date)));
    }
}
