package com.os14.irecorder.ivoice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.os14.irecorder.ivoice.MainActivity;

/**
 * The current folder and the number for the next recording's name.
 */
public class MyShare {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("my_share", Context.MODE_PRIVATE);
    }

    public static String getFolder(Context context) {
        return preferences(context).getString("folder", MainActivity.FOLDER_DEFAULT);
    }

    public static void putFolder(Context context, String folder) {
        preferences(context).edit().putString("folder", folder).apply();
    }

    /**
     * Hands out the number for the next recording and moves it on, so no two share a name.
     */
    public static int getCount(Context context) {
        int count = preferences(context).getInt("count", 1);
        preferences(context).edit().putInt("count", count + 1).apply();
        return count;
    }
}
