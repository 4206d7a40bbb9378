/*
 * Shows the folder screen: three fixed entries with counts of live, loved and trashed recordings,
 * then a drag-sortable list of user folders read from Realm in descending pos order. A click
 * either opens a folder through the hosting MainActivity or starts a folder edit. Edits go through
 * FolderHelper inside Realm transactions, and updateLayout then hides the header and list when no
 * folders remain. An edit mode, switched by the edit label, turns on dragging, hides the add
 * button and dims the fixed entries; while it is on, folder and fixed-entry clicks are ignored.
 * The Realm is borrowed from MainActivity when possible, otherwise opened here and closed in
 * onDestroy.
 */
package com.os14.irecorder.ivoice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.os14.irecorder.ivoice.MainActivity;
import com.os14.irecorder.ivoice.R;
import com.os14.irecorder.ivoice.SettingActivity;
import com.os14.irecorder.ivoice.adapter.FolderAdapter;
import com.os14.irecorder.ivoice.custom.GroupFolder;
import com.os14.irecorder.ivoice.custom.ViewFolder;
import com.os14.irecorder.ivoice.custom.list.DragSortListView;
import com.os14.irecorder.ivoice.dialog.AddFolderDialog;
import com.os14.irecorder.ivoice.dialog.ChangeNameDialog;
import com.os14.irecorder.ivoice.dialog.ConfirmDialog;
import com.os14.irecorder.ivoice.dialog.MoreFolderDialog;
import com.os14.irecorder.ivoice.item.FolderHelper;
import com.os14.irecorder.ivoice.item.ItemFolder;
import com.os14.irecorder.ivoice.item.ItemVoice;
import com.os14.irecorder.ivoice.utils.MyShare;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class FolderFragment extends Fragment implements View.OnClickListener, GroupFolder.FolderClickResult, FolderAdapter.FolderListResult, AdapterView.OnItemClickListener {
    private Realm realm;
    /**
     * True only when this fragment opened its own Realm instance, which makes onDestroy
     * responsible for closing it; a Realm borrowed from the activity is left open.
     */
    private boolean makeRealm;
    /**
     * Live results sorted by pos descending, so the folder with the highest pos is at index 0; the
     * adapter, the drop listener and every position-based handler index into this same ordering.
     */
    private RealmResults<ItemFolder> arrFolder;
    private FolderAdapter folderAdapter;
    private TextView tvFolder, tvEdit;
    private DragSortListView lvFolder;
    private ImageView imAddFolder;
    private ViewFolder vAll, vLove, vDel;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a MainActivity host the fragment falls back to a fresh default instance, which
        // it then has to close itself.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            makeRealm = false;
            this.realm = activity.getRealm();
        } else {
            makeRealm = true;
            this.realm = Realm.getDefaultInstance();
        }

        view.findViewById(R.id.im_setting).setOnClickListener(this);
        tvEdit = view.findViewById(R.id.tv_edit);
        view.findViewById(R.id.ll_folder).setOnClickListener(this);
        tvEdit.setOnClickListener(this);

        imAddFolder = view.findViewById(R.id.im_add_folder);
        imAddFolder.setOnClickListener(this);

        vAll = view.findViewById(R.id.vf_all);
        // The all count covers recordings not in the trash, and the loved count filters that same
        // result further, so a loved recording in the trash is counted only under the trash entry.
        RealmResults<ItemVoice> arr = realm.where(ItemVoice.class).equalTo("isDel", false).findAll();
        vAll.setNum(arr.size());
        vLove = view.findViewById(R.id.vf_love);
        vLove.setNum(arr.where().equalTo("isLove", true).findAll().size());
        vDel = view.findViewById(R.id.vf_del);
        vDel.setNum(realm.where(ItemVoice.class).equalTo("isDel", true).findAll().size());
        vAll.setOnClickListener(this);
        vLove.setOnClickListener(this);
        vDel.setOnClickListener(this);

        // Same pos-descending order that FolderHelper.swapFolder uses when it renumbers after a
        // drag, so drop indices line up with list positions.
        arrFolder = realm.where(ItemFolder.class).sort("pos", Sort.DESCENDING).findAll();
        tvFolder = view.findViewById(R.id.tv_my_folder);
        lvFolder = view.findViewById(R.id.lv);
        lvFolder.setDropListener(onDrop);
        lvFolder.setOnItemClickListener(this);
        folderAdapter = new FolderAdapter(arrFolder, this);
        lvFolder.setAdapter(folderAdapter);
        // Hides the header and list straight away when the database holds no folders.
        updateLayout();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_folder, container, false);
    }


    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            case R.id.im_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.tv_edit:
                // Entering edit mode turns dragging on, relabels the button to cancel, fades the
                // add button out and dims the fixed entries to 0.4; the else branch reverses each
                // of these steps.
                if (!folderAdapter.isEdit()) {
                    lvFolder.setDragEnabled(true);
                    tvEdit.setText(R.string.cancel);
                    folderAdapter.setEdit(true);
                    imAddFolder.setVisibility(View.GONE);
                    imAddFolder.startAnimation(AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_out));
                    setAlpha(0.4f);
                } else {
                    lvFolder.setDragEnabled(false);
                    tvEdit.setText(R.string.edit);
                    folderAdapter.setEdit(false);
                    imAddFolder.setVisibility(View.VISIBLE);
                    imAddFolder.startAnimation(AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in));
                    setAlpha(1f);
                }
                break;
            case R.id.im_add_folder:
                new AddFolderDialog(v.getContext(), "", new AddFolderDialog.AddFolderResult() {
                    @Override
                    public void onNewFolder(String folder) {
                        // Names are compared exactly and a taken one is refused, because folders
                        // and their recordings are linked only by this name string.
                        ItemFolder i = realm.where(ItemFolder.class).equalTo("folder", folder).findFirst();
                        if (i == null) {
                            FolderHelper.addFolder(realm, folder);
                            // Runs after the insert so the header and list reappear when this was
                            // the first folder.
                            updateLayout();
                        } else {
                            //Folder Exists
                            Toast.makeText(getContext(), getString(R.string.folder_exists), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
                break;
            case R.id.vf_all:
                // The all entry opens FOLDER_DEFAULT through onClickFolder, so that choice is also
                // saved with MyShare; none of the three fixed entries responds in edit mode.
                if (!folderAdapter.isEdit()) onClickFolder(MainActivity.FOLDER_DEFAULT);
                break;
            case R.id.vf_del:
                if (!folderAdapter.isEdit() && activity != null) activity.onOpenDel();
                break;
            case R.id.vf_love:
                if (!folderAdapter.isEdit() && activity != null) activity.onOpenLove();
                break;
        }
    }

    @Override
    public void onClickFolder(String folder) {
        // Stores the chosen folder name first, then asks the activity to open it; when the
        // fragment is detached only the save happens.
        MyShare.putFolder(getContext(), folder);
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) activity.onOpenFolder(folder);
    }


    private void updateLayout() {
        // With no folders left, edit mode is also ended by replaying a click on the edit label,
        // which takes the branch that turns dragging off and restores the add button and the
        // alpha.
        if (arrFolder.size() == 0) {
            tvFolder.setVisibility(View.GONE);
            lvFolder.setVisibility(View.GONE);
            if (folderAdapter.isEdit()) onClick(tvEdit);
        } else {
            tvFolder.setVisibility(View.VISIBLE);
            lvFolder.setVisibility(View.VISIBLE);
        }
    }

    private void setAlpha(float f) {
        vAll.setAlpha(f);
        vLove.setAlpha(f);
        vDel.setAlpha(f);
    }


    @Override
    public void onDel(final int pos) {
        // pos is an index into arrFolder's current pos-descending order, not the folder's pos
        // field.
        ItemFolder itemFolder = arrFolder.get(pos);
        if (itemFolder != null) {
            // An empty folder is removed without asking; otherwise a confirm dialog shows the
            // recording count, and on OK delFolder sends those recordings to the trash before
            // removing the folder. arrFolder.get(pos) is read again when OK is tapped.
            if (itemFolder.realmGet$num() == 0) {
                FolderHelper.delFolder(realm, arrFolder.get(pos));
                updateLayout();
            } else {
                if (getContext() != null) {
                    new ConfirmDialog(getContext(), itemFolder.realmGet$num(), new ConfirmDialog.ConfirmResult() {
                        @Override
                        public void onOk() {
                            FolderHelper.delFolder(realm, arrFolder.get(pos));
                            updateLayout();
                        }
                    }).show();
                }
            }
        }
    }

    @Override
    public void onMore(final int pos) {
        if (getContext() == null) return;
        new MoreFolderDialog(getContext(), new MoreFolderDialog.MoreFolderResult() {
            @Override
            public void onRename() {
                // Both menu actions are posted through a Handler on the current thread's looper
                // and run 400 ms later, not directly inside the dialog callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rename(pos);
                    }
                }, 400);
            }

            @Override
            public void onDel() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The qualifier is needed because the anonymous MoreFolderResult declares
                        // its own onDel, which would hide the fragment's onDel(int).
                        FolderFragment.this.onDel(pos);
                    }
                }, 400);
            }
        }).show();
    }

    private void rename(int pos) {
        final ItemFolder itemFolder = arrFolder.get(pos);
        if (getContext() != null && itemFolder != null) {
            new ChangeNameDialog(getContext(), itemFolder.realmGet$folder(), new ChangeNameDialog.NameResult() {
                @Override
                public void onNameResult(String name) {
                    // A taken name is refused with a toast; choosing the folder's own current name
                    // also finds a match and is refused the same way.
                    ItemFolder i = realm.where(ItemFolder.class).equalTo("folder", name).findFirst();
                    if (i == null) {
                        FolderHelper.editName(realm, itemFolder, name);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.folder_exists), Toast.LENGTH_SHORT).show();
                    }
                }
            }).show();
        }
    }


    private final DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // from and to are list positions; swapFolder rebuilds every folder's pos from them so
            // the live results re-sort into the dropped order.
            FolderHelper.swapFolder(realm, from, to);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps do nothing in edit mode; unlike onClickFolder, opening a folder from a row does
        // not store it with MyShare.
        if (folderAdapter.isEdit()) return;
        MainActivity activity = (MainActivity) getActivity();
        ItemFolder item = arrFolder.get(position);
        if (activity != null && item != null) {
            activity.onOpenFolder(item.realmGet$folder());
        }
    }

    @Override
    public void onDestroy() {
        // Only an instance opened in onViewCreated is closed; the activity's Realm stays open for
        // the activity.
        if (makeRealm) realm.close();
        super.onDestroy();
    }
}
