/*
 * Reads assets/ads.json each time it is constructed and copies two entries into ShareSave. "fist"
 * is stored as its raw JSON text, and "apps" is parsed by Gson into a list of ItemAds. A missing
 * asset or a read error is only printed, and values stored earlier stay as they were.
 */
package com.misavo.crop;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.misavo.crop.until.ItemAds;
import com.misavo.crop.until.ShareSave;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Puts the ad settings shipped in assets/ads.json in place: the ad order and the maker's apps.
 */
public class PhotoKha {
    public PhotoKha(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("ads.json"), "UTF-8")) {
            Gson gson = new Gson();
            JsonObject json = gson.fromJson(reader, JsonObject.class);
            ShareSave shareSave = new ShareSave(context);
            shareSave.putGoogleFist(json.get("fist").toString());
            ArrayList<ItemAds> apps = gson.fromJson(json.get("apps"), new TypeToken<ArrayList<ItemAds>>() {
            }.getType());
            shareSave.putArrApp(apps);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
