/*
 * Builds a vertical list of folder rows from the ItemFolder records in a Realm, with one
 * ViewFolder per folder showing its count of undeleted voices and dividers between rows. reset
 * rebuilds everything and keeps the results in arrFolder. onClick maps a tapped row's view id back
 * into that list and passes the folder name to FolderClickResult.
 */
package com.os14.irecorder.ivoice.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.os14.irecorder.ivoice.R;
import com.os14.irecorder.ivoice.item.ItemFolder;
import com.os14.irecorder.ivoice.item.ItemVoice;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class GroupFolder extends LinearLayout implements View.OnClickListener {

    /**
     * Set to true by reset(Realm) and never cleared, so later calls of either reset also show the
     * next arrow.
     */
    private boolean showIconNext = false;

    private RealmResults<ItemFolder> arrFolder;

    private FolderClickResult folderClickResult;

    /**
     * Must be set before any row is tapped, because onClick calls it without a null check.
     */
    public void setFolderClickResult(FolderClickResult folderClickResult) {
        this.folderClickResult = folderClickResult;
    }

    public GroupFolder(Context context) {
        super(context);
        init();
    }

    public GroupFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupFolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void reset(Realm realm){
        showIconNext = true;
        reset(realm,"");
    }

    /**
     * Clears all rows first, so repeated calls rebuild the list rather than append to it. With no
     * folders the group hides itself and stops.
     */
    public void reset(Realm realm, String folderName){
        removeAllViews();
        arrFolder = realm.where(ItemFolder.class)
                .sort("pos", Sort.DESCENDING)
                .findAll();
        if(arrFolder != null && arrFolder.size() != 0)
            setVisibility(VISIBLE);
        else {
            setVisibility(GONE);
            return;
        }

        for(int i = 0 ; i < arrFolder.size(); i++){
            ItemFolder data = arrFolder.get(i);
            if(data == null)
                continue;
            // Counts the voices whose isDel is false and whose folder field equals this folder's
            // name.
            RealmResults<ItemVoice> arrVoice = realm.where(ItemVoice.class)
                    .equalTo("isDel",false)
                    .equalTo("folder",data.realmGet$folder())
                    .findAll();

            ViewFolder view = new ViewFolder(getContext());
            view.init(showIconNext);

            view.setIcon(data.realmGet$image());
            view.setText(data.realmGet$folder());
            view.setNum(arrVoice.size());

            int height = (int) getResources().getDimension(R.dimen.size_view_folder);

            // view id is the folder index + 1, resolved back in onClick
            view.setId(i + 1);
            // The folder named by the caller is dimmed to 40% and gets no listener, so it cannot
            // be chosen.
            if(data.realmGet$folder().equals(folderName))
                view.setAlpha(0.4f);
            else
                view.setOnClickListener(this);

            addView(view,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));

            // Adds a divider after every row but the last, so three folders give two dividers. Its
            // left margin equals the row height, which is also the width of ViewFolder's icon
            // column.
            if(i < arrFolder.size() - 1){
                View v = new View(getContext());
                v.setBackgroundColor(Color.parseColor("#333333"));
                int heightDivider = (int) getResources().getDimension(R.dimen.size_divider);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,heightDivider);
                params.setMargins(height,0,0,0);
                addView(v,params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The row built at index 2 has id 3, so id becomes 2 and arrFolder.get(2) is used. An id
        // that matches no index calls nothing.
        int id = v.getId() - 1;

        for (int i = 0 ; i < arrFolder.size(); i++){
            if(i != id)
                continue;
            ItemFolder data = arrFolder.get(i);
            if(data != null)
                folderClickResult.onClickFolder(data.realmGet$folder());
            break;
        }
    }

    public interface FolderClickResult{

        void onClickFolder(String folderName);
    }
}
