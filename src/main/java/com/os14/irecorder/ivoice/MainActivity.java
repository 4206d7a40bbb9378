/*
 * Runs the main screen of a voice recorder: it checks permissions, opens a Realm, lists recordings
 * from a Realm query, and records through a sliding panel driven by MyRecorder. Data flows from a
 * Realm query into arrVoice, then into the list adapter; search narrows arrVoice after a 300 ms
 * debounce, and adapter and dialog callbacks write changes back through VoiceHelper. Mode is
 * shared state: a non-null voiceDelAdapter means the deleted-items list is shown, colorTvMove
 * doubles as the "something is chosen" flag, and arrTarget holds the items that a pending dialog
 * will act on. onCreate must set realm and folder before initData, and initData runs before
 * initView.
 */
package com.os14.irecorder.ivoice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misavo.crop.PhotoKha;
import com.misavo.crop.dialog.LoadingDialog;
import com.os14.irecorder.ivoice.adapter.VoiceAdapter;
import com.os14.irecorder.ivoice.adapter.VoiceDelAdapter;
import com.os14.irecorder.ivoice.dialog.AddFolderDialog;
import com.os14.irecorder.ivoice.dialog.ChangeNameDialog;
import com.os14.irecorder.ivoice.dialog.DeleteDialog;
import com.os14.irecorder.ivoice.dialog.FolderDialog;
import com.os14.irecorder.ivoice.dialog.MoreDialog;
import com.os14.irecorder.ivoice.dialog.RecoverDialog;
import com.os14.irecorder.ivoice.fragment.FolderFragment;
import com.os14.irecorder.ivoice.item.FolderHelper;
import com.os14.irecorder.ivoice.item.ItemFolder;
import com.os14.irecorder.ivoice.item.ItemVoice;
import com.os14.irecorder.ivoice.item.VoiceHelper;
import com.os14.irecorder.ivoice.record.MyRecorder;
import com.os14.irecorder.ivoice.utils.MyShare;
import com.os14.irecorder.ivoice.utils.OtherUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.visualizer.amplitude.AudioRecordView;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is itself the listener for MyRecorder and for both list adapters, so every adapter
 * built here receives this as its callback.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, MyRecorder.RecordResult, VoiceAdapter.ListAudioResult, VoiceDelAdapter.ListAudioDelResult {
    /**
     * Folder value meaning no folder filter: initData lists every non-deleted recording when
     * folder equals it, and onOpenLove resets folder to it.
     */
    public static final String FOLDER_DEFAULT = "default";
    public static final String MP3 = "MP3";
    public static final String PCM = "PCM";
    private TextView tvName;

    private ImageView imRemove, imDel;
    private RecyclerView rv;
    private EditText edtSearch;

    private VoiceAdapter voiceAdapter;
    /**
     * Non-null only while the deleted-items list is shown; onClick, the search runnable and the
     * edit toggle test it for null to tell which mode is active.
     */
    private VoiceDelAdapter voiceDelAdapter;

    private TextView tvEdit, tvTime, tvMove, tvTimeTop;
    private RelativeLayout rlB, rlEdit;
    private View vBg, vTop, vBot, vCen, vStart;
    private ImageView imPlay;
    private AudioRecordView aSmall;
    private MyRecorder myRecorder;
    private SlidingUpPanelLayout sl;

    private TextView tvDone;
    /**
     * Holds the gray or blue colour last applied to the move and delete controls; those actions
     * proceed only when it equals blue, so it also marks that at least one item is chosen.
     */
    private int colorTvMove;
    /**
     * Folder currently listed, or FOLDER_DEFAULT; onResult saves new recordings into it. Loaded
     * from MyShare in onCreate.
     */
    private String folder;
    /**
     * Main-looper handler, used here only to debounce search input through runnable.
     */
    private Handler handler;

    /**
     * Realm query result backing the list; initData, onOpenLove and onOpenDel replace it, and
     * search filters from it.
     */
    private RealmResults<ItemVoice> arrVoice;

    /**
     * Items that a pending folder, recover or add-folder dialog acts on; filled just before the
     * dialog opens and read when its callback fires.
     */
    private ArrayList<ItemVoice> arrTarget;
    private Realm realm;

    private LoadingDialog loadingDialog;
    private RelativeLayout rlBig;
    private TextView tvTimeBig, tvClock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any of the three permissions is missing, hand off to PerActivity and finish,
        // returning before setContentView, so realm, myRecorder and the views stay null.
        if (!OtherUtils.checkPer(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !OtherUtils.checkPer(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || !OtherUtils.checkPer(this, Manifest.permission.RECORD_AUDIO)) {
            startActivity(new Intent(this, PerActivity.class));
            finish();
            return;
        }
        // Navigation bar colour needs API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_bottom));
        setContentView(R.layout.activity_main);
        new PhotoKha(this);
        // This Realm serves every query and VoiceHelper call in the activity and is closed in
        // onDestroy.
        realm = Realm.getDefaultInstance();
        loadingDialog = new LoadingDialog(this);
        arrTarget = new ArrayList<>();
        folder = MyShare.getFolder(this);
        // rlB is still null while initData runs here, since initView comes after; the null checks
        // in initRecyclerView cover that order.
        initData();
        initView();
    }

    /**
     * Builds the query for the current folder: FOLDER_DEFAULT lists all non-deleted recordings
     * under the all-recordings title, and any other value restricts to that folder and uses its
     * name as title. Both sort newest first by date.
     */
    private void initData() {
        String title = getString(R.string.all_recordings);
        if (folder.equals(FOLDER_DEFAULT)) {
            arrVoice = realm.where(ItemVoice.class)
                    .equalTo("isDel", false)
                    .sort("date", Sort.DESCENDING)
                    .findAll();
        } else {
            title = folder;
            arrVoice = realm.where(ItemVoice.class)
                    .equalTo("isDel", false)
                    .equalTo("folder", folder)
                    .sort("date", Sort.DESCENDING)
                    .findAll();
        }
        // rv is looked up only once, because initData runs again from onOpenFolder after the view
        // is already bound.
        if (rv == null)
            rv = findViewById(R.id.rv);
        initRecyclerView(title, false);
    }

    /**
     * Installs a fresh adapter over arrVoice. With isDel the deleted-items adapter is used and the
     * record bar hidden; otherwise voiceDelAdapter is dropped so that its null value signals
     * normal mode again.
     */
    private void initRecyclerView(String title, boolean isDel) {
        if (!isDel) {
            if (voiceDelAdapter != null)
                voiceDelAdapter = null;
            voiceAdapter = new VoiceAdapter(this, arrVoice, this);
            rv.setAdapter(voiceAdapter);
            if (rlB != null)
                rlB.setVisibility(View.VISIBLE);
        } else {
            voiceDelAdapter = new VoiceDelAdapter(this, arrVoice, this);
            rv.setAdapter(voiceDelAdapter);
            if (rlB != null)
                rlB.setVisibility(View.GONE);
        }
        // A new LinearLayoutManager replaces the previous one on every call.
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    private void initView() {
        findViewById(R.id.im_back).setOnClickListener(this);

        tvEdit = findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);

        rlEdit = findViewById(R.id.rl_edit);

        tvMove = findViewById(R.id.tv_move);
        tvMove.setOnClickListener(this);

        imDel = findViewById(R.id.im_del);
        imDel.setOnClickListener(this);

        vBg = findViewById(R.id.bg_recorder);

        rlB = findViewById(R.id.rl_b);

        vStart = findViewById(R.id.v_start);
        vStart.setOnClickListener(this);

        imPlay = findViewById(R.id.v_play);
        imPlay.setOnClickListener(this);

        tvDone = findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);

        aSmall = findViewById(R.id.v_recorder);
        AudioRecordView aBig = findViewById(R.id.v_recorder_big);

        tvName = findViewById(R.id.tv_name_recorder);
        tvTime = findViewById(R.id.tv_time_recorder);
        // Shows a zero duration until recording starts; stop resets the label to the same value.
        tvTime.setText(OtherUtils.long2Dur(0));

        tvClock = findViewById(R.id.tv_time);
        tvClock.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Medium.ttf"));

        tvTimeTop = findViewById(R.id.tv_time_top);
        tvTimeTop.setText(OtherUtils.getDate(System.currentTimeMillis()));
        tvTimeBig = findViewById(R.id.tv_time_big);

        vTop = findViewById(R.id.v_top);
        vBot = findViewById(R.id.v_b);
        vCen = findViewById(R.id.v_center);

        rlBig = findViewById(R.id.rl_big);
        // MyRecorder gets both visualizers and both time labels, so the collapsed and expanded
        // panel track the same recording; finished files come back through onResult.
        myRecorder = new MyRecorder(this, aSmall, aBig, tvTime, tvTimeBig, this);

        sl = findViewById(R.id.sliding_layout);
        // Crossfades the two panel layouts: collapsed-only views fade out as slideOffset goes from
        // 0 to 1 while expanded-only views fade in. At offset 0.25, for example, tvTime has alpha
        // 0.75 and tvDone 0.25.
        sl.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Views made invisible by onPanelStateChanged are shown again on the first slide
                // callback so the fade is visible; the tvTime check keeps this from repeating on
                // every callback.
                if (tvTime.getVisibility() != View.VISIBLE) {
                    tvTime.setVisibility(View.VISIBLE);
                    vStart.setVisibility(View.VISIBLE);
                    aSmall.setVisibility(View.VISIBLE);
                    imPlay.setVisibility(View.VISIBLE);
                    tvDone.setVisibility(View.VISIBLE);
                    tvClock.setVisibility(View.VISIBLE);
                    tvTimeTop.setVisibility(View.VISIBLE);
                    tvTimeBig.setVisibility(View.VISIBLE);
                    rlBig.setVisibility(View.VISIBLE);
                }
                tvTime.setAlpha(1 - slideOffset);
                vStart.setAlpha(1 - slideOffset);
                aSmall.setAlpha(1 - slideOffset);
                imPlay.setAlpha(slideOffset);
                tvDone.setAlpha(slideOffset);
                tvClock.setAlpha(slideOffset);
                tvTimeTop.setAlpha(slideOffset);
                tvTimeBig.setAlpha(slideOffset);
                rlBig.setAlpha(slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Once the panel settles, views of the other state become invisible rather than
                // staying at alpha 0, so they stop receiving taps.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    tvTime.setVisibility(View.INVISIBLE);
                    vStart.setVisibility(View.INVISIBLE);
                    aSmall.setVisibility(View.INVISIBLE);
                    imPlay.setVisibility(View.VISIBLE);
                    tvDone.setVisibility(View.VISIBLE);
                    tvClock.setVisibility(View.VISIBLE);
                    tvTimeTop.setVisibility(View.VISIBLE);
                    tvTimeBig.setVisibility(View.VISIBLE);
                    rlBig.setVisibility(View.VISIBLE);
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    tvTime.setVisibility(View.VISIBLE);
                    vStart.setVisibility(View.VISIBLE);
                    aSmall.setVisibility(View.VISIBLE);
                    imPlay.setVisibility(View.INVISIBLE);
                    tvDone.setVisibility(View.INVISIBLE);
                    tvClock.setVisibility(View.INVISIBLE);
                    tvTimeTop.setVisibility(View.INVISIBLE);
                    tvTimeBig.setVisibility(View.INVISIBLE);
                    rlBig.setVisibility(View.INVISIBLE);
                    // idDone is set only by the Done button, so a collapse caused by Done stops
                    // the recording, while a collapse by dragging leaves it running. It is cleared
                    // first so that a later collapse does not stop again.
                    if (idDone == tvDone.getId()) {
                        idDone = 0;
                        stop();
                    }
                }
            }
        });

        handler = new Handler(getMainLooper());
        imRemove = findViewById(R.id.im_remove);
        imRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtSearch.setText("");
            }
        });
        edtSearch = findViewById(R.id.edt_search);
        edtSearch.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue Medium.ttf"));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the search box has text.
                if (s.toString().isEmpty())
                    imRemove.setVisibility(View.GONE);
                else
                    imRemove.setVisibility(View.VISIBLE);

                // Dropping the pending runnable before reposting it debounces input: the query
                // runs only after 300 ms with no further change, so quickly typing "abc" runs one
                // search for "abc".
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 300);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Filters the current arrVoice by a case-insensitive substring match on name, and empty text
     * restores the full arrVoice. The result goes to whichever adapter is active after calling its
     * stop.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String s = edtSearch.getText().toString();
            RealmResults<ItemVoice> result;
            if (s.isEmpty())
                result = arrVoice;
            else
                result = arrVoice.where()
                        .contains("name", s, Case.INSENSITIVE)
                        .findAll();
            if (voiceDelAdapter == null) {
                voiceAdapter.stop();
                voiceAdapter.updateData(result);
            } else {
                voiceDelAdapter.stop();
                voiceDelAdapter.updateData(result);
            }
        }
    };

    /**
     * Syncs the panel indicators with myRecorder.isPlay(): blue dots and a pause icon while
     * recording runs, red dots and a play icon while paused. Call it after every start, pause or
     * resume so the icon shows what the next tap will do.
     */
    private void pausePlay() {
        if (myRecorder.isPlay()) {
            vTop.setBackgroundResource(R.drawable.v_dot_play);
            vBot.setBackgroundResource(R.drawable.v_dot_play);
            vCen.setBackgroundColor(getResources().getColor(R.color.color_blue));
            imPlay.setImageResource(R.drawable.ic_pause);
            imPlay.setBackgroundResource(R.drawable.sel_pause);
        } else {
            vTop.setBackgroundResource(R.drawable.v_dot_pause);
            vBot.setBackgroundResource(R.drawable.v_dot_pause);
            vCen.setBackgroundColor(getResources().getColor(R.color.color_red));
            imPlay.setImageResource(R.drawable.ic_play);
            imPlay.setBackgroundResource(R.drawable.sel_play);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click first calls stop on the normal adapter, and in deleted mode on the delete
        // adapter too, before handling the specific view.
        voiceAdapter.stop();
        if (voiceDelAdapter != null)
            voiceDelAdapter.stop();
        switch (v.getId()) {
            case R.id.im_back:
                edtSearch.setText("");
                // Leaves edit mode before opening the folder screen by re-running the tvEdit
                // branch, which toggles it off.
                if (rlEdit.getVisibility() == View.VISIBLE)
                    onClick(tvEdit);
                FolderFragment folderFragment = new FolderFragment();
                showFragmentFolder(folderFragment);
                break;
            case R.id.tv_move:
                // Blue means at least one item is chosen (see onChoose and onChooseEnd); with gray
                // the tap does nothing.
                if (colorTvMove == getResources().getColor(R.color.color_blue)) {
                    // Copy the chosen items into arrTarget. The folder and recover dialog callbacks
                    // read arrTarget later, after onClick(tvEdit) below has already left edit mode.
                    arrTarget.clear();
                    // In normal mode the chosen items go to the folder dialog with a null
                    // itemVoice; in deleted mode the button reads Recover, and the items are
                    // restored after confirmation.
                    if (voiceDelAdapter == null) {
                        arrTarget.addAll(voiceAdapter.getArrChoose());
                        moveToFolder(null);
                    } else {
                        arrTarget.addAll(voiceDelAdapter.getArrChoose());
                        new RecoverDialog(this, arrTarget.size(), new RecoverDialog.RecoverResult() {
                            @Override
                            public void onRecover() {
                                VoiceHelper.recover(realm, arrTarget);
                            }
                        }).show();
                    }
                    onClick(tvEdit);
                }
                break;
            case R.id.im_del:
                if (colorTvMove == getResources().getColor(R.color.color_blue)) {
                    // In normal mode the chosen items move to the deleted list without a dialog;
                    // in deleted mode permanent deletion asks for confirmation first.
                    if (voiceDelAdapter == null) {
                        VoiceHelper.moveDel(realm, voiceAdapter.getArrChoose());
                    } else {
                        new DeleteDialog(this, voiceDelAdapter.getArrChoose().size(),
                                new DeleteDialog.DeleteForeverResult() {
                                    @Override
                                    public void onDelFor() {
                                        VoiceHelper.onDel(realm, voiceDelAdapter.getArrChoose());
                                    }
                                })
                                .show();
                    }
                    onClick(tvEdit);
                }
                break;
            case R.id.tv_edit:
                // setChoose gets true when edit mode is opening, because rlEdit is still GONE at
                // this point and is toggled only below.
                if (voiceDelAdapter == null) {
                    voiceAdapter.setChoose(rlEdit.getVisibility() == View.GONE);
                    tvMove.setText(R.string.move);
                } else {
                    voiceDelAdapter.setChoose(rlEdit.getVisibility() == View.GONE);
                    tvMove.setText(R.string.recover);
                }
                // Edit mode opens with gray controls since nothing is chosen yet. rlB is hidden or
                // shown only in normal mode, because deleted mode keeps it GONE through
                // initRecyclerView.
                if (rlEdit.getVisibility() == View.GONE) {
                    colorTvMove = getResources().getColor(R.color.color_gray);
                    tvMove.setTextColor(colorTvMove);
                    imDel.setColorFilter(colorTvMove);
                    rlEdit.setVisibility(View.VISIBLE);
                    rlEdit.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                    if (voiceDelAdapter == null) {
                        rlB.setVisibility(View.GONE);
                        rlB.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                    }
                    tvEdit.setText(R.string.cancel);
                } else {
                    rlEdit.setVisibility(View.GONE);
                    rlEdit.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                    if (voiceDelAdapter == null) {
                        rlB.setVisibility(View.VISIBLE);
                        rlB.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                    }
                    tvEdit.setText(R.string.edit);
                }
                break;
            case R.id.v_start:
                // A new recording is named from the R.string.name text, an underscore and
                // MyShare.getCount, so a count of 3 gives that text followed by _3; the same name
                // is shown in tvName.
                if (!myRecorder.isStart()) {
                    rlB.setBackgroundColor(getResources().getColor(R.color.color_bottom));
                    vStart.setBackgroundResource(R.drawable.sel_stop);
                    vBg.setVisibility(View.VISIBLE);
                    sl.setVisibility(View.VISIBLE);
                    sl.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                    int c = MyShare.getCount(this);
                    tvName.setText(getString(R.string.name) + "_" + c);
                    myRecorder.startRecord(getString(R.string.name) + "_" + c);
                    pausePlay();
                } else {
                    stop();
                }
                break;

            case R.id.tv_done:
                // Marks that Done caused this collapse; onPanelStateChanged checks idDone and
                // calls stop once the panel reaches COLLAPSED.
                idDone = v.getId();
                sl.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                break;
            case R.id.v_play:
                // Toggles pause or resume, then redraws the indicators from the new state.
                if (myRecorder.isPlay())
                    myRecorder.pause();
                else
                    myRecorder.resume();
                pausePlay();
                break;
        }
    }

    /**
     * Holds the id of tv_done while a collapse started by Done is pending, otherwise 0.
     */
    private int idDone;

    /**
     * Restores the idle record bar, hides the panel and backdrop, resets the small timer to zero,
     * and only then calls stopRecord.
     */
    private void stop() {
        rlB.setBackgroundResource(R.drawable.bg_record);
        vStart.setBackgroundResource(R.drawable.sel_start);
        sl.setVisibility(View.GONE);
        sl.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        vBg.setVisibility(View.GONE);
        tvTime.setText(OtherUtils.long2Dur(0));
        myRecorder.stopRecord();
    }

    @Override
    public void onResult(File file) {
        if (realm != null)
            VoiceHelper.addVoice(realm, new ItemVoice(file, folder));
        rv.smoothScrollToPosition(0);
    }

    @Override
    public void onDel(ItemVoice itemVoice) {
        if (realm != null && itemVoice != null)
            VoiceHelper.moveDel(realm, itemVoice);
    }

    @Override
    public void onLove(ItemVoice itemVoice) {
        if (realm != null && itemVoice != null)
            VoiceHelper.love(realm, itemVoice);
    }

    @Override
    public void onChoose() {
        colorTvMove = getResources().getColor(R.color.color_gray);
        if (voiceAdapter.getArrChoose().size() > 0)
            colorTvMove = getResources().getColor(R.color.color_blue);
        tvMove.setTextColor(colorTvMove);
        imDel.setColorFilter(colorTvMove);
    }

    @Override
    public void onFolder(ItemVoice itemVoice) {
        if (itemVoice == null)
            return;
        arrTarget.clear();
        arrTarget.add(itemVoice);
        moveToFolder(itemVoice);
    }

    /**
     * itemVoice is null when acting on a multi-selection. Every dialog action applies to arrTarget,
     * not to itemVoice.
     */
    private void moveToFolder(ItemVoice itemVoice) {
        // Choosing to add a folder chains to addFolder, which moves the same arrTarget once the
        // new folder is created.
        FolderDialog folderDialog = new FolderDialog(this, realm, itemVoice, new FolderDialog.FolderDialogResult() {
            @Override
            public void onDel() {
                VoiceHelper.moveDel(realm, arrTarget);
            }

            @Override
            public void onLove() {
                VoiceHelper.love(realm, arrTarget, true);
            }

            @Override
            public void onFolder(String folder) {
                VoiceHelper.changeFolder(realm, arrTarget, folder);
            }

            @Override
            public void onAddFolder() {
                addFolder();
            }
        });
        folderDialog.show();
    }

    private void addFolder() {
        // Opens with empty initial text. A name that matches an existing ItemFolder is refused
        // with a toast; otherwise the folder is created first and arrTarget is then moved into it.
        AddFolderDialog addFolderDialog = new AddFolderDialog(this, "", new AddFolderDialog.AddFolderResult() {
            @Override
            public void onNewFolder(String folder) {
                ItemFolder itemFolder = realm.where(ItemFolder.class)
                        .equalTo("folder", folder)
                        .findFirst();
                if (itemFolder == null) {
                    FolderHelper.addFolder(realm, folder);
                    VoiceHelper.changeFolder(realm, arrTarget, folder);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.folder_exists), Toast.LENGTH_SHORT).show();
                }
            }
        });
        addFolderDialog.show();
    }

    @Override
    public void onMore(ItemVoice itemVoice) {
        if (itemVoice == null)
            return;
        MoreDialog moreDialog = new MoreDialog(this, itemVoice, new MoreDialog.MoreDialogResult() {
            @Override
            public void onAction(ItemVoice itemVoice, int id) {
                switch (id) {
                    case R.id.vm_edt:
                        Intent i = new Intent(MainActivity.this, EditActivity.class);
                        // The recording is handed to EditActivity by its date value alone, under
                        // the "date" extra.
                        i.putExtra("date", itemVoice.realmGet$date());
                        startActivity(i);
                        break;
                    case R.id.vm_edit_name:
                        changeNameRecord(itemVoice);
                        break;
                    case R.id.vm_duplicate:
                        duplicate(itemVoice);
                        break;
                    case R.id.vm_love:
                        VoiceHelper.love(realm, itemVoice);
                        break;
                    case R.id.vm_save:
                        saveAudio(itemVoice, false);
                        break;
                    case R.id.vm_share:
                        saveAudio(itemVoice, true);
                        break;

                }
            }
        });
        moreDialog.show();
    }

    private void duplicate(ItemVoice itemVoice) {
        // Copies the record's fields into a new ItemVoice first, then asks duplicateFile to copy
        // the file. The reply arrives on a Handler bound to the main looper, so it may touch views
        // and the Realm opened on this thread.
        voiceAdapter.stop();
        loadingDialog.show();
        final ItemVoice i = new ItemVoice(itemVoice);
        OtherUtils.duplicateFile(itemVoice.realmGet$path(), new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The loading dialog is closed whatever the outcome.
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                // what 2 shows an error toast, and what 1 carries the new file path in obj, which
                // becomes the copy's path before it is stored; other values only close the dialog.
                if (msg.what == 2)
                    Toast.makeText(MainActivity.this, "error", Toast.LENGTH_SHORT).show();
                else if (msg.what == 1) {
                    i.realmSet$path((String) msg.obj);
                    VoiceHelper.addVoice(realm, i);
                    rv.smoothScrollToPosition(0);
                }
                return true;
            }
        }));
    }

    private void changeNameRecord(ItemVoice itemVoice) {
        // Prefills the dialog with the current name and writes the confirmed name through
        // VoiceHelper.
        ChangeNameDialog changeNameDialog = new ChangeNameDialog(this, itemVoice.realmGet$name(), new ChangeNameDialog.NameResult() {
            @Override
            public void onNameResult(String name) {
                VoiceHelper.changeName(realm, itemVoice, name);
            }
        });
        changeNameDialog.show();
    }

    /**
     * Copies the recording under its display name. On success the returned path is shared or
     * played depending on isShare, and a what of 2 shows an error toast.
     */
    private void saveAudio(ItemVoice itemVoice, boolean isShare) {
        loadingDialog.show();
        OtherUtils.saveFile(new File(itemVoice.realmGet$path()), itemVoice.realmGet$name(), new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                if (msg.what == 2)
                    Toast.makeText(MainActivity.this, "error", Toast.LENGTH_SHORT).show();
                else if (msg.what == 1) {
                    String s = (String) msg.obj;
                    if (isShare)
                        OtherUtils.shareAudio(MainActivity.this, s);
                    else
                        OtherUtils.playAudio(MainActivity.this, s);
                }
                return true;
            }
        }));
    }

    /**
     * Replaces the frame content and adds the change to the back stack, so the onBackPressed calls
     * in the onOpen methods pop the folder screen again.
     */
    private void showFragmentFolder(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.show_f, R.anim.hide_f, R.anim.hide_f, R.anim.hide_f);
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.addToBackStack(fragment.getTag());
        fragmentTransaction.commit();
    }

    /**
     * Lists the named folder: initData rebuilds the query and title, then back pops the folder
     * screen.
     */
    public void onOpenFolder(String name) {
        folder = name;
        initData();
        onBackPressed();
    }

    /**
     * folder is reset to FOLDER_DEFAULT, so recordings made while favourites are shown are saved
     * under it.
     */
    public void onOpenLove() {
        folder = FOLDER_DEFAULT;
        arrVoice = realm.where(ItemVoice.class)
                .equalTo("isDel", false)
                .equalTo("isLove", true)
                .sort("date", Sort.DESCENDING)
                .findAll();
        initRecyclerView(getString(R.string.favorites), false);
        onBackPressed();
    }

    /**
     * Lists items flagged isDel and switches to the delete adapter; folder keeps its previous
     * value, so new recordings still go to that folder.
     */
    public void onOpenDel() {
        arrVoice = realm.where(ItemVoice.class)
                .equalTo("isDel", true)
                .sort("date", Sort.DESCENDING)
                .findAll();
        initRecyclerView(getString(R.string.recently), true);
        onBackPressed();
    }

    /**
     * Returns the Realm this activity opened and closes in onDestroy.
     */
    public Realm getRealm() {
        return realm;
    }


    @Override
    protected void onDestroy() {
        // myRecorder and realm are null when onCreate returned early for missing permissions,
        // hence the checks; an active recording is stopped before the Realm closes.
        if (myRecorder != null && myRecorder.isStart())
            myRecorder.stopRecord();
        if (realm != null)
            realm.close();
        super.onDestroy();
    }

    @Override
    public void onDelEnd(ItemVoice itemVoice) {
        if (realm == null || itemVoice == null)
            return;
        new DeleteDialog(this, 1, new DeleteDialog.DeleteForeverResult() {
            @Override
            public void onDelFor() {
                VoiceHelper.onDel(realm, itemVoice);
            }
        })
                .show();
    }

    @Override
    public void onRecoverEnd(ItemVoice itemVoice) {
        if (realm == null || itemVoice == null)
            return;
        new RecoverDialog(this, 1, new RecoverDialog.RecoverResult() {
            @Override
            public void onRecover() {
                VoiceHelper.recover(realm, itemVoice);
            }
        }).show();
    }

    @Override
    public void onChooseEnd() {
        colorTvMove = getResources().getColor(R.color.color_gray);
        if (voiceDelAdapter.getArrChoose().size() > 0)
            colorTvMove = getResources().getColor(R.color.color_blue);
        tvMove.setTextColor(colorTvMove);
        imDel.setColorFilter(colorTvMove);
    }

}
