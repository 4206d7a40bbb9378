/*
 * Stand-in for OmegaRecyclerView's swipe menu (served only from JitPack); see SwipeMenuLayout.
 */
package com.omega_r.libs.omegarecyclerview.swipe_menu.listener;

import com.omega_r.libs.omegarecyclerview.swipe_menu.SwipeDirection;
import com.omega_r.libs.omegarecyclerview.swipe_menu.SwipeMenuLayout;

public interface SwipeSwitchListener {
    void onSwipeMenuOpened(SwipeMenuLayout swipeMenuLayout, SwipeDirection direction);

    void onSwipeMenuClosed(SwipeMenuLayout swipeMenuLayout, SwipeDirection direction);
}
