/*
 * Static Realm transactions that change recordings while keeping each ItemFolder's num, its count
 * of recordings not in the trash, in step. Adding, moving, trashing and recovering adjust the
 * matching folder's num by name lookup, and reset rebuilds every count from scratch. Loved flags
 * and names change without touching any count. onDel deletes the audio files from disk before
 * removing the records in a transaction.
 */
package com.os14.irecorder.ivoice.item;

import com.os14.irecorder.ivoice.utils.OtherUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class VoiceHelper {

    public static void reset(final Realm realm) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Recomputes num as every voice carrying the folder's name and not marked deleted,
                // as moveDel and recover keep it.
                for (ItemFolder i : realm.where(ItemFolder.class).findAll()) {
                    int num = realm.where(ItemVoice.class).equalTo("folder", i.realmGet$folder()).equalTo("isDel", false).findAll().size();
                    i.realmSet$num(num);
                }
            }
        });
    }


    public static void addVoice(Realm realm, final ItemVoice itemVoice) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Only a folder whose name matches the recording's folder string gets its count
                // raised; when none matches, the recording is inserted with no count change.
                realm.insert(itemVoice);
                ItemFolder folder = realm.where(ItemFolder.class).equalTo("folder", itemVoice.realmGet$folder()).findFirst();
                if (folder != null) {
                    folder.realmSet$num(folder.realmGet$num() + 1);
                }
            }
        });
    }

    public static void changeFolder(Realm realm, final ArrayList<ItemVoice> arrVoice, final String folder) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<ItemFolder> arrFolder = realm.where(ItemFolder.class).findAll();
                // Each recording lowers the count of the folder it is leaving, found by name,
                // before its folder string is overwritten; the target then gains arrVoice.size()
                // in one step. Moving two recordings from A to B lowers A's num by 2 and raises
                // B's by 2.
                for (ItemVoice i : arrVoice) {
                    for (ItemFolder y : arrFolder) {
                        if (y.realmGet$folder().equals(i.realmGet$folder())) {
                            y.realmSet$num(y.realmGet$num() - 1);
                            break;
                        }
                    }
                    i.realmSet$folder(folder);
                }
                for (ItemFolder y : arrFolder) {
                    // If no folder has the target name, the recordings still move but no count
                    // rises.
                    if (y.realmGet$folder().equals(folder)) {
                        y.realmSet$num(y.realmGet$num() + arrVoice.size());
                        break;
                    }
                }
            }
        });
    }


    public static void love(Realm realm, final ItemVoice itemVoice) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (itemVoice != null) {
                    // Flips the flag on this one recording; the list overload below instead sets
                    // every item to the same given value.
                    itemVoice.realmSet$isLove(!itemVoice.realmGet$isLove());
                }
            }
        });
    }

    public static void love(Realm realm, final ArrayList<ItemVoice> arrLove, final boolean love) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (ItemVoice i : arrLove) {
                    i.realmSet$isLove(love);
                }
            }
        });
    }


    public static void moveDel(Realm realm, final ItemVoice itemVoice) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (itemVoice != null) {
                    // The count drops before isDel is set, keeping num equal to the folder's
                    // recordings outside the trash; a null argument does nothing.
                    ItemFolder folder = realm.where(ItemFolder.class).equalTo("folder", itemVoice.realmGet$folder()).findFirst();
                    if (folder != null) {
                        folder.realmSet$num(folder.realmGet$num() - 1);
                    }
                    itemVoice.realmSet$isDel(true);
                }
            }
        });
    }

    public static void moveDel(Realm realm, final ArrayList<ItemVoice> arrDel) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Same per-item steps as the single overload, done for every recording in one
                // transaction, so each folder loses one from num per trashed recording it held.
                for (ItemVoice i : arrDel) {
                    ItemFolder folder = realm.where(ItemFolder.class).equalTo("folder", i.realmGet$folder()).findFirst();
                    if (folder != null) {
                        folder.realmSet$num(folder.realmGet$num() - 1);
                    }
                    i.realmSet$isDel(true);
                }
            }
        });
    }

    public static void recover(Realm realm, final ItemVoice itemVoice) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (itemVoice != null) {
                    // Mirror of moveDel: the folder's count rises by one and the trash flag is
                    // cleared.
                    ItemFolder folder = realm.where(ItemFolder.class).equalTo("folder", itemVoice.realmGet$folder()).findFirst();
                    if (folder != null) {
                        folder.realmSet$num(folder.realmGet$num() + 1);
                    }
                    itemVoice.realmSet$isDel(false);
                }
            }
        });
    }


    public static void recover(Realm realm, final ArrayList<ItemVoice> arrDel) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Each recovered recording adds one to its own folder, found by name; recordings
                // whose folder name matches no ItemFolder only have the flag cleared.
                for (ItemVoice i : arrDel) {
                    ItemFolder folder = realm.where(ItemFolder.class).equalTo("folder", i.realmGet$folder()).findFirst();
                    if (folder != null) {
                        folder.realmSet$num(folder.realmGet$num() + 1);
                    }
                    i.realmSet$isDel(false);
                }
            }
        });
    }

    public static void onDel(Realm realm, final ItemVoice itemVoice) {
        // The file is deleted before the transaction, so its path is collected outside it and the
        // record is then removed inside; a null argument deletes nothing.
        ArrayList<String> arrStrings = new ArrayList<>();
        if (itemVoice != null) {
            arrStrings.add(itemVoice.realmGet$path());
            OtherUtils.deleteFile(arrStrings);
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (itemVoice != null) {
                    itemVoice.deleteFromRealm();
                }
            }
        });
    }

    public static void onDel(Realm realm, final ArrayList<ItemVoice> arrDel) {
        ArrayList<String> arrStrings = new ArrayList<>();
        // Null entries are skipped both when collecting paths and when deleting records, and all
        // files go to OtherUtils.deleteFile in one call before any record is removed.
        for (ItemVoice i : arrDel) {
            if (i != null) {
                arrStrings.add(i.realmGet$path());
            }
        }
        OtherUtils.deleteFile(arrStrings);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (ItemVoice i : arrDel) {
                    if (i != null) {
                        i.deleteFromRealm();
                    }
                }
            }
        });
    }


    public static void changeName(Realm realm, final ItemVoice itemVoice, final String fileName) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (itemVoice != null) {
                    // Only the stored display name changes; the path and the file on disk stay as
                    // they are.
                    itemVoice.realmSet$name(fileName);
                }
            }
        });
    }
}
