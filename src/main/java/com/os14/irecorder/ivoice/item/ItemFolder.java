/*
 * Realm model of a user folder: its name, the drawable resource id used as its icon, its sort
 * position, and num, the count of its recordings that are not in the trash. The constructor and
 * the realmGet$/realmSet$ accessors satisfy the Realm proxy interface, and FolderHelper and
 * VoiceHelper read and write fields only through these accessors.
 */
package com.os14.irecorder.ivoice.item;

import io.realm.RealmObject;
import io.realm.com_os14_irecorder_ivoice_item_ItemFolderRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class ItemFolder extends RealmObject implements com_os14_irecorder_ivoice_item_ItemFolderRealmProxyInterface {
    /**
     * A higher pos sorts earlier, because the folder list is sorted by pos descending.
     */
    public int pos;
    public int image;
    public int num;
    public String folder;

    public ItemFolder() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int realmGet$pos() {
        return pos;
    }

    @Override
    public void realmSet$pos(int pos) {
        this.pos = pos;
    }

    @Override
    public int realmGet$image() {
        return image;
    }

    @Override
    public void realmSet$image(int image) {
        this.image = image;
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
    public int realmGet$num() {
        return num;
    }

    @Override
    public void realmSet$num(int num) {
        this.num = num;
    }
}
