/*
 * Wraps a private SharedPreferences file named "preferences" with typed getters and setters for a
 * timestamp, a notification flag, the paid flag and two JSON values written with Gson. Each put
 * uses apply(), so the value is visible to readers at once and written to disk in the background.
 * getItemAds decodes the stored list of promoted apps, drops those that have a launcher activity
 * on the device, and picks one of the rest at random. Missing values read back as -1 for the time
 * and the flag, false for pay and null for the JSON values.
 */
package com.misavo.crop.until;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misavo.crop.ban.ItemFist;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShareSave {
    private final Context context;
    /**
     * Every ShareSave opens the same named file, so separate instances see each other's writes.
     */
    private final SharedPreferences preferences;

    public ShareSave(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public void putTime(long l) {
        preferences.edit().putLong("time", l).apply();
    }

    public long getTime() {
        // -1 means no time has been stored yet.
        return preferences.getLong("time", -1);
    }

    public void putFlagNoti(int i) {
        preferences.edit().putInt("flag_noti", i).apply();
    }

    public int getFlagNoti() {
        return preferences.getInt("flag_noti", -1);
    }

    public void putPay(boolean b) {
        preferences.edit().putBoolean("pay", b).apply();
    }

    public boolean getPay() {
        // Defaults to false, so ads stay on until putPay(true) is called.
        return preferences.getBoolean("pay", false);
    }

    public void putGoogleFist(String str) {
        // Stores the string as given under "show_ads", the key getGoogleFist reads back as
        // ItemFist JSON.
        preferences.edit().putString("show_ads", str).apply();
    }

    public void putArrApp(ArrayList<ItemAds> list) {
        Gson gson = new Gson();
        // The whole list is written as one JSON string and replaces any earlier list.
        preferences.edit().putString("arr_app", gson.toJson(list)).apply();
    }

    // Returns a random stored app that is not installed yet, or null if none.
    public ItemAds getItemAds() {
        String str = preferences.getString("arr_app", "");
        if (!str.isEmpty()) {
            // The TypeToken keeps the generic element type, which Gson needs to build ItemAds
            // objects instead of plain maps.
            Type type = new TypeToken<ArrayList<ItemAds>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<ItemAds> arrApp = gson.fromJson(str, type);
            ArrayList<ItemAds> arrNotInstalled = new ArrayList<>();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager pm = context.getPackageManager();
            // Only apps with a launcher activity are listed, so an installed app without one still
            // counts as not installed.
            List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
            for (ItemAds itemAds : arrApp) {
                boolean notInstalled = true;
                for (ResolveInfo i : appList) {
                    if (i.activityInfo.packageName.equals(itemAds.getPkg())) {
                        notInstalled = false;
                        break;
                    }
                }
                // notInstalled stays true only when no launcher entry matches the package, and only
                // those items are kept.
                if (notInstalled) {
                    arrNotInstalled.add(itemAds);
                }
            }
            if (arrNotInstalled.size() > 0) {
                if (arrNotInstalled.size() == 1) {
                    return arrNotInstalled.get(0);
                } else {
                    // For example, three uninstalled apps give nextInt(3), an index from 0 to 2.
                    int random = new Random().nextInt(arrNotInstalled.size());
                    return arrNotInstalled.get(random);
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null when nothing has been stored under "show_ads".
     */
    ItemFist getGoogleFist() {
        String str = preferences.getString("show_ads", "");
        if (!str.isEmpty()) {
            Type type = new TypeToken<ItemFist>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(str, type);
        }
        return null;
    }
}
