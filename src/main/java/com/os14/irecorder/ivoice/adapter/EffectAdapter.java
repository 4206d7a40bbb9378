/*
 * Shows a list of ItemChange entries in a RecyclerView, one item_effect row per entry with the
 * entry's image and name. Taps are passed to the EffectResult given to the constructor, along with
 * the row's layout position. The list is kept by reference, so the adapter shows whatever that
 * list holds when rows are bound.
 */
package com.os14.irecorder.ivoice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.os14.irecorder.ivoice.R;
import com.os14.irecorder.ivoice.item.ItemChange;

import java.util.ArrayList;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    private final EffectResult effectResult;
    private final ArrayList<ItemChange> arr;

    public EffectAdapter(ArrayList<ItemChange> arr, EffectResult effectResult) {
        this.arr = arr;
        this.effectResult = effectResult;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // A null entry skips the image and text, so a recycled holder keeps the values it showed
        // before.
        var item = arr.get(position);
        if (item != null) {
            holder.im.setImageResource(item.getImage());
            holder.tv.setText(item.getName());
        }
        // Only the last row shows v_bot. With five entries, position 4 shows it and positions 0 to
        // 3 hide it. The explicit GONE matters because holders are recycled.
        if (position == arr.size() - 1) {
            holder.vBot.setVisibility(View.VISIBLE);
        } else {
            holder.vBot.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View vBot;
        ImageView im;
        TextView tv;

        Holder(View itemView) {
            super(itemView);
            vBot = itemView.findViewById(R.id.v_bot);
            im = itemView.findViewById(R.id.im_item_effect);
            tv = itemView.findViewById(R.id.tv_item_effect);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The caller gets the position as currently laid out and uses it to index its own
            // list.
            effectResult.onItemEffectClick(getLayoutPosition());
        }
    }

    public interface EffectResult {
        void onItemEffectClick(int pos);
    }
}
