/*
 * Stand-in for Realm's RealmRecyclerViewAdapter (see Realm.java): with autoUpdate, after each
 * committed transaction while it is attached to a RecyclerView, it reports the rows removed,
 * inserted or changed since the last one, matching objects by identity.
 */
package io.realm;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    private final Runnable listener = this::dispatchChanges;
    private OrderedRealmCollection<T> adapterData;
    private List<T> shown;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        shown = snapshot();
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
        shown = snapshot();
        notifyDataSetChanged();
    }

    private List<T> snapshot() {
        return adapterData == null ? new ArrayList<>() : new ArrayList<>(adapterData);
    }

    /**
     * Any object still listed may have changed in the transaction, so each is rebound.
     */
    private void dispatchChanges() {
        List<T> old = shown;
        List<T> now = snapshot();
        shown = now;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return now.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return old.get(oldPosition) == now.get(newPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return false;
            }
        }).dispatchUpdatesTo(this);
    }
}
