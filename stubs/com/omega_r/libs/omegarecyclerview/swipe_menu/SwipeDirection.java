/*
 * Stand-in for OmegaRecyclerView's swipe menu (served only from JitPack); see SwipeMenuLayout.
 */
package com.omega_r.libs.omegarecyclerview.swipe_menu;

public enum SwipeDirection {
    LEFT, RIGHT
}
