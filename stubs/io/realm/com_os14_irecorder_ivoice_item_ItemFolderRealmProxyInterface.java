/*
 * Stand-in for the interface Realm's annotation processor makes for ItemFolder (see Realm.java).
 */
package io.realm;

public interface com_os14_irecorder_ivoice_item_ItemFolderRealmProxyInterface {
    int realmGet$pos();
    void realmSet$pos(int value);
    int realmGet$image();
    void realmSet$image(int value);
    int realmGet$num();
    void realmSet$num(int value);
    String realmGet$folder();
    void realmSet$folder(String value);
}
