/*
 * Shows a folder picker for a recording, built in onCreate from Realm queries: counts for all,
 * loved and deleted items, plus the user's folders through GroupFolder. Taps go through the base
 * class's hide animation and land in action, which maps the view id to one FolderDialogResult
 * call. A folder tap first stores its key in folder, then replays as a click on the group view so
 * it follows the same path.
 */
package com.os14.irecorder.ivoice.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.os14.irecorder.ivoice.R;
import com.os14.irecorder.ivoice.custom.GroupFolder;
import com.os14.irecorder.ivoice.custom.ViewFolder;
import com.os14.irecorder.ivoice.item.ItemFolder;
import com.os14.irecorder.ivoice.item.ItemVoice;

import io.realm.Realm;
import io.realm.RealmResults;

public class FolderDialog extends BaseDialogIOS implements GroupFolder.FolderClickResult{
    private final Realm realm;
    private final FolderDialogResult folderDialogResult;
    private final ItemVoice itemVoice;
    private GroupFolder groupFolder;
    private String folder;

    public FolderDialog(Context context, Realm realm, ItemVoice itemVoice, FolderDialogResult folderDialogResult) {
        super(context);
        // Overrides the navigation bar color that the base constructor set.
        if (getWindow()!=null)
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
                getWindow().setNavigationBarColor(Color.parseColor("#282828"));
        this.realm = realm;
        this.itemVoice = itemVoice;
        this.folderDialogResult = folderDialogResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_folder);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.im_add_folder).setOnClickListener(this);
        ViewFolder vAll = findViewById(R.id.vf_all);
        // The all and loved counts exclude items flagged isDel, while the deleted count covers
        // only flagged items.
        RealmResults<ItemVoice> all = realm.where(ItemVoice.class).equalTo("isDel", false).findAll();
        vAll.setNum(all.size());
        ViewFolder vLove = findViewById(R.id.vf_love);
        vLove.setNum(all.where().equalTo("isLove",true).findAll().size());
        ViewFolder vDel = findViewById(R.id.vf_del);
        vDel.setNum(realm.where(ItemVoice.class).equalTo("isDel", true).findAll().size());

        // The all entry is dimmed and gets no listener. Love is dimmed and left unclickable when
        // itemVoice is already loved.
        vAll.setAlpha(0.4f);
        if (itemVoice!=null&&itemVoice.realmGet$isLove()) vLove.setAlpha(0.4f);
        else vLove.setOnClickListener(this);

        vDel.setOnClickListener(this);
        // With no ItemFolder rows the folder header is hidden, and groupFolder is assigned only in
        // the else branch.
        if (realm.where(ItemFolder.class).findAll().size()==0) findViewById(R.id.tv_my_folder).setVisibility(View.GONE);
        else {
            groupFolder = findViewById(R.id.gr_folder);
            groupFolder.setFolderClickResult(this);
            String st ;
            // A null itemVoice resets the group with an empty string.
            if (itemVoice!=null) st = itemVoice.realmGet$folder();
            else st = "";
            groupFolder.reset(realm,st);
        }
    }

    @Override
    void action(int id) {
        // Ids without a case, such as tv_cancel or the backdrop, only close the dialog.
        switch (id){
            case R.id.im_add_folder: folderDialogResult.onAddFolder();break;
            case R.id.vf_del: folderDialogResult.onDel();break;
            case R.id.vf_love: folderDialogResult.onLove();break;
            case R.id.gr_folder: folderDialogResult.onFolder(folder);break;
        }
    }

    @Override
    public void onClickFolder(String key) {
        folder = key;
        // Routes into action's gr_folder case because groupFolder was found by R.id.gr_folder.
        onClick(groupFolder);
    }

    public interface FolderDialogResult{
        void onDel();
        void onLove();
        void onFolder(String s);
        void onAddFolder();
    }
}
