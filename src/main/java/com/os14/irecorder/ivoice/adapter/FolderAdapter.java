/*
 * Adapts a Realm collection of ItemFolder to a ListView, showing each folder's name and number. An
 * edit flag switches every row between two layouts: in edit mode the move handle and delete button
 * show and the number and arrow hide, and outside edit mode the reverse. Delete and more taps are
 * reported to FolderListResult with the row position. setEdit redraws all rows, so the switch
 * applies at once.
 */
package com.os14.irecorder.ivoice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.os14.irecorder.ivoice.R;
import com.os14.irecorder.ivoice.item.ItemFolder;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

public class FolderAdapter extends RealmBaseAdapter<ItemFolder> implements ListAdapter {
    /**
     * Read by getView for every row. It is only changed through setEdit.
     */
    private boolean isEdit;
    private FolderListResult folderListResult;

    public void setEdit(boolean edit) {
        isEdit = edit;
        // Without this call, rows already on screen would keep the old layout until they were
        // redrawn for another reason.
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    public FolderAdapter(OrderedRealmCollection<ItemFolder> data, FolderListResult folderListResult) {
        super(data);
        this.folderListResult = folderListResult;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row view is inflated only when there is none to recycle. The holder is stored as
        // the view's tag, so a recycled view reuses its looked-up children instead of searching
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // adapterData is the collection held by the Realm base adapter. When it is null, the name
        // and number are left as they were, but the edit layout and listeners are still applied.
        if (adapterData != null) {
            var obj = adapterData.get(position);
            holder.tvName.setText(obj.realmGet$folder());
            holder.tvNum.setText(String.valueOf(obj.realmGet$num()));
        }
        // Each branch sets all four views so that a recycled row never keeps the other mode's
        // visibility.
        if (isEdit) {
            holder.llMove.setVisibility(View.VISIBLE);
            holder.imDel.setVisibility(View.VISIBLE);
            holder.tvNum.setVisibility(View.GONE);
            holder.imNext.setVisibility(View.GONE);
        } else {
            holder.llMove.setVisibility(View.GONE);
            holder.imDel.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.imNext.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every call so that a recycled view reports its current
        // position, not the position it was first created for.
        holder.imDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderListResult.onDel(position);
            }
        });
        holder.imMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderListResult.onMore(position);
            }
        });
        return convertView;
    }

    public interface FolderListResult {
        void onDel(int pos);

        void onMore(int pos);
    }

    /**
     * Caches the row's child views, found once per inflated view.
     */
    class Holder {
        ImageView imDel;
        ImageView imMore;
        LinearLayout llMove;
        ImageView imFolder;
        ImageView imNext;
        TextView tvName;
        TextView tvNum;

        Holder(View itemView) {
            imDel = itemView.findViewById(R.id.im_del);
            imMore = itemView.findViewById(R.id.im_more);
            llMove = itemView.findViewById(R.id.ll_move);
            imFolder = itemView.findViewById(R.id.im_folder);
            imNext = itemView.findViewById(R.id.im_next);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNum = itemView.findViewById(R.id.tv_num);
        }
    }
}
