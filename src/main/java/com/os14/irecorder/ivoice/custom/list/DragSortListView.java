package com.os14.irecorder.ivoice.custom.list;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The folder list with drag reordering, from the drag-sort-listview library.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {
    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
