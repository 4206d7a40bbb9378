/*
 * Stand-in for OmegaRecyclerView's swipe menu (served only from JitPack): dragging the content
 * right reveals the left menu, left the right menu; on release it opens when dragged past half
 * the menu, else closes. Taps still reach the content's own listeners.
 */
package com.omega_r.libs.omegarecyclerview.swipe_menu;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.omega_r.libs.omegarecyclerview.swipe_menu.listener.SwipeSwitchListener;

public class SwipeMenuLayout extends FrameLayout {
    private final View content;
    private final View leftMenu;
    private final View rightMenu;
    private final int touchSlop;
    SwipeSwitchListener listener;
    private SwipeDirection open;
    private float downX, downY, startTranslation;
    private boolean dragging;

    SwipeMenuLayout(Context context, View content, View leftMenu, View rightMenu) {
        super(context);
        this.content = content;
        this.leftMenu = leftMenu;
        this.rightMenu = rightMenu;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (leftMenu != null)
            addView(leftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        if (rightMenu != null)
            addView(rightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The row is as tall as its content; the menus take that height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = content.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float t = startTranslation + ev.getX() - downX;
                content.setTranslationX(Math.max(-width(rightMenu), Math.min(width(leftMenu), t)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float x = content.getTranslationX();
                if (x > 0 && x > width(leftMenu) / 2f) settle(SwipeDirection.RIGHT);
                else if (x < 0 && -x > width(rightMenu) / 2f) settle(SwipeDirection.LEFT);
                else settle(null);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * RIGHT is a drag to the right, showing the left menu; LEFT shows the right menu; null closes.
     */
    private void settle(SwipeDirection direction) {
        float target = direction == SwipeDirection.RIGHT ? width(leftMenu)
                : direction == SwipeDirection.LEFT ? -width(rightMenu) : 0;
        content.animate().translationX(target).setDuration(200).start();
        SwipeDirection was = open;
        open = direction;
        if (listener == null || was == direction) return;
        if (was != null) listener.onSwipeMenuClosed(this, was);
        if (direction != null) listener.onSwipeMenuOpened(this, direction);
    }

    /**
     * A view that leaves the list is closed at once, so no row it is reused for shows a menu.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        content.animate().cancel();
        content.setTranslationX(0);
        open = null;
    }

    void smoothCloseMenu() {
        settle(null);
    }

    private static int width(View menu) {
        return menu == null ? 0 : menu.getWidth();
    }
}
