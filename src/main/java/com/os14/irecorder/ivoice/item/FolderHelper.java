/*
 * Static write operations on folders, each wrapped in one Realm transaction: creating a folder at
 * the top of the pos order, renaming it together with its recordings, reordering after a drag, and
 * deleting it while sending its recordings to the trash. Folders and recordings are linked only by
 * the folder name string, so the rename and delete paths find recordings by a name query.
 */
package com.os14.irecorder.ivoice.item;

import com.os14.irecorder.ivoice.MainActivity;
import com.os14.irecorder.ivoice.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class FolderHelper {
    public static void addFolder(Realm realm, final String folder) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // A new folder gets one more than the highest existing pos, or 0 when it is the
                // first; with pos values 0, 1 and 4 it gets 5 and so sorts first in the descending
                // list. Its num starts at 0.
                int key = 0;
                RealmResults<ItemFolder> arr = realm.where(ItemFolder.class).findAll();
                if (arr.size() > 0) {
                    for (ItemFolder i : arr) {
                        if (i.realmGet$pos() > key) key = i.realmGet$pos();
                    }
                    key += 1;
                }
                ItemFolder itemFolder = new ItemFolder();
                itemFolder.realmSet$folder(folder);
                itemFolder.realmSet$image(R.drawable.ic_folder_blue);
                itemFolder.realmSet$pos(key);
                itemFolder.realmSet$num(0);
                realm.insert(itemFolder);
            }
        });
    }

    public static void editName(Realm realm, final ItemFolder itemFolder, final String folder) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Recordings are moved before the folder is renamed because the query uses
                // itemFolder's current name; renaming the folder first would make the query match
                // nothing.
                for (ItemVoice i : realm.where(ItemVoice.class).equalTo("folder", itemFolder.realmGet$folder()).findAll()) {
                    i.realmSet$folder(folder);
                }
                itemFolder.realmSet$folder(folder);
            }
        });
    }

    public static void swapFolder(Realm realm, final int from, final int to) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Unmanaged copies holding only pos and name are reordered, so shuffling the list
                // does not touch the database until the final write-back loop.
                RealmResults<ItemFolder> arr = realm.where(ItemFolder.class).sort("pos", Sort.DESCENDING).findAll();
                ArrayList<ItemFolder> list = new ArrayList<>();
                for (ItemFolder i : arr) {
                    ItemFolder copy = new ItemFolder();
                    copy.realmSet$pos(i.realmGet$pos());
                    copy.realmSet$folder(i.realmGet$folder());
                    list.add(copy);
                }
                // Moves the entry at from to index to, then numbers the positions so that index 0
                // gets the highest pos. With A=2, B=1, C=0 and a drop from 0 to 2, the list
                // becomes B, C, A and gets B=2, C=1, A=0.
                ItemFolder folder = list.get(from);
                list.remove(from);
                list.add(to, folder);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).realmSet$pos(list.size() - 1 - i);
                }
                // Each managed folder is matched to its new pos by name, which relies on folder
                // names being unique.
                for (ItemFolder i : arr) {
                    for (int y = 0; y < list.size(); y++) {
                        if (i.realmGet$folder().equals(list.get(y).realmGet$folder())) {
                            i.realmSet$pos(list.get(y).realmGet$pos());
                            break;
                        }
                    }
                }
            }
        });
    }

    public static void delFolder(Realm realm, final ItemFolder itemFolder) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Recordings are kept: each one moves to FOLDER_DEFAULT and is marked deleted, so
                // it shows up in the trash.
                for (ItemVoice i : realm.where(ItemVoice.class).equalTo("folder", itemFolder.realmGet$folder()).findAll()) {
                    i.realmSet$folder(MainActivity.FOLDER_DEFAULT);
                    i.realmSet$isDel(true);
                }
                itemFolder.deleteFromRealm();
            }
        });
    }
}
