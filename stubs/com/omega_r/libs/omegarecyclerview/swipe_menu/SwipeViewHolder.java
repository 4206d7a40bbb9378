/*
 * Stand-in for OmegaRecyclerView's swipe menu (served only from JitPack): a holder whose itemView
 * is a SwipeMenuLayout with the content and its menus (0 for none).
 */
package com.omega_r.libs.omegarecyclerview.swipe_menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.omega_r.libs.omegarecyclerview.swipe_menu.listener.SwipeSwitchListener;

public class SwipeViewHolder extends RecyclerView.ViewHolder {

    public SwipeViewHolder(ViewGroup parent, int contentRes, int leftMenuRes, int rightMenuRes) {
        super(new SwipeMenuLayout(parent.getContext(), inflate(parent, contentRes),
                inflate(parent, leftMenuRes), inflate(parent, rightMenuRes)));
    }

    private static View inflate(ViewGroup parent, int res) {
        return res == 0 ? null : LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
    }

    public <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    public void setSwipeListener(SwipeSwitchListener listener) {
        ((SwipeMenuLayout) itemView).listener = listener;
    }

    public void smoothCloseMenu() {
        ((SwipeMenuLayout) itemView).smoothCloseMenu();
    }
}
