/*
 * Stand-in for the interface Realm's annotation processor makes for ItemVoice (see Realm.java).
 */
package io.realm;

public interface com_os14_irecorder_ivoice_item_ItemVoiceRealmProxyInterface {
    long realmGet$time();
    void realmSet$time(long value);
    long realmGet$date();
    void realmSet$date(long value);
    boolean realmGet$isLove();
    void realmSet$isLove(boolean value);
    String realmGet$path();
    void realmSet$path(String value);
    String realmGet$name();
    void realmSet$name(String value);
    String realmGet$folder();
    void realmSet$folder(String value);
    boolean realmGet$isDel();
    void realmSet$isDel(boolean value);
}
