/*
 * Stand-in for Realm's RealmBaseAdapter (see Realm.java): refreshes after each committed
 * transaction while a list observes it.
 */
package io.realm;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

/**
 * Refreshes after every committed transaction, even one that leaves its data unchanged, unlike
 * Realm's adapter, which listens only to its own results.
 */
public abstract class RealmBaseAdapter<T> extends BaseAdapter {
    protected OrderedRealmCollection<T> adapterData;
    private final Runnable listener = this::notifyDataSetChanged;

    public RealmBaseAdapter(OrderedRealmCollection<T> data) {
        this.adapterData = data;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (!Realm.LISTENERS.contains(listener)) Realm.LISTENERS.add(listener);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        Realm.LISTENERS.remove(listener);
    }

    @Override
    public int getCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Override
    public T getItem(int position) {
        return adapterData == null ? null : adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
