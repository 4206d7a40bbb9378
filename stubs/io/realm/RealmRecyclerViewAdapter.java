/*
 * Stand-in for Realm's RealmRecyclerViewAdapter (see Realm.java): with autoUpdate it refreshes
 * after each committed transaction while it is attached to a RecyclerView.
 */
package io.realm;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    private final Runnable listener = this::notifyDataSetChanged;
    private OrderedRealmCollection<T> adapterData;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (autoUpdate) Realm.LISTENERS.add(listener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        Realm.LISTENERS.remove(listener);
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    public T getItem(int index) {
        if (adapterData == null || index < 0 || index >= adapterData.size()) return null;
        return adapterData.get(index);
    }

    public void updateData(OrderedRealmCollection<T> data) {
        adapterData = data;
        notifyDataSetChanged();
    }
}
