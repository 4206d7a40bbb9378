/*
 * Stand-in for Realm's RealmResults (see Realm.java): live, so size and get see the store as it
 * is now; a loop walks a snapshot taken when it starts, as Realm's does.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.evaluate().get(location);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(query.evaluate()).iterator();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(query::evaluate);
    }
}
