/*
 * Stand-in for Realm's RealmObject (see Realm.java): an object joins its store on insert.
 */
package io.realm;

import java.util.List;

public abstract class RealmObject {
    List<Object> objects;

    public final void deleteFromRealm() {
        objects.remove(this);
    }
}
