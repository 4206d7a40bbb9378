/*
 * Realm model of one recording: file path, display name, duration and date in milliseconds, the
 * name of its folder, and loved and trashed flags. Besides the empty constructor Realm needs, one
 * constructor builds a record from an audio file and another copies an existing record. Folder
 * membership is only this folder string, matched against ItemFolder names.
 */
package com.os14.irecorder.ivoice.item;

import android.media.MediaMetadataRetriever;

import io.realm.RealmObject;
import io.realm.com_os14_irecorder_ivoice_item_ItemVoiceRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.File;
import java.io.IOException;

public class ItemVoice extends RealmObject implements com_os14_irecorder_ivoice_item_ItemVoiceRealmProxyInterface {
    /**
     * Duration in milliseconds as reported by MediaMetadataRetriever, or 0 when the file has no
     * duration metadata.
     */
    public long time;
    /**
     * Epoch milliseconds: the file's last-modified time, or the moment a copy was made.
     */
    public long date;
    public boolean isLove;
    public String name;
    public String path;
    public String folder;
    /**
     * Marks a recording as in the trash; it stays in Realm and on disk until VoiceHelper.onDel
     * removes both.
     */
    public boolean isDel;

    public ItemVoice() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public ItemVoice(File file, String folder) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$path(file.getPath());
        // The display name is the file name up to its first dot, so "memo.take2.m4a" becomes
        // "memo".
        realmSet$name(file.getName().substring(0, file.getName().indexOf(".")));
        realmSet$folder(folder);
        realmSet$date(file.lastModified());
        realmSet$isDel(false);
        realmSet$isLove(false);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The duration is read from the file's metadata right away, so building an ItemVoice from
        // a File opens that audio file.
        retriever.setDataSource(file.getPath());
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (durationStr != null) {
            realmSet$time(Long.parseLong(durationStr));
        } else {
            realmSet$time(0);
        }
        // release() declares IOException from API 29 on.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ItemVoice(ItemVoice itemVoice) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The copy gets "_copy" appended to its name and the current time as its date; duration,
        // both flags and folder are carried over.
        realmSet$name(itemVoice.realmGet$name() + "_copy");
        realmSet$time(itemVoice.realmGet$time());
        realmSet$date(System.currentTimeMillis());
        realmSet$isDel(itemVoice.realmGet$isDel());
        realmSet$isLove(itemVoice.realmGet$isLove());
        realmSet$folder(itemVoice.realmGet$folder());
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(long date) {
        this.date = date;
    }

    @Override
    public boolean realmGet$isLove() {
        return isLove;
    }

    @Override
    public void realmSet$isLove(boolean isLove) {
        this.isLove = isLove;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$folder() {
        return folder;
    }

    @Override
    public void realmSet$folder(String folder) {
        this.folder = folder;
    }

    @Override
    public boolean realmGet$isDel() {
        return isDel;
    }

    @Override
    public void realmSet$isDel(boolean isDel) {
        this.isDel = isDel;
    }
}
