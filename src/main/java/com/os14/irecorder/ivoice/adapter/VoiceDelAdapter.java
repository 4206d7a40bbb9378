/*
 * Binds Realm-backed voice recordings to list rows. Each row can be expanded into a player bar,
 * marked in a choose mode, or swiped to show recover and delete actions. The adapter owns one
 * MediaPlayer and keeps references to the views of the row that created it. A main-thread Runnable
 * redraws the seek bar, the time labels and the play icon from that player. The pos field marks
 * the expanded row, and stop() clears it, releases the player and rebinds every row.
 */
package com.os14.irecorder.ivoice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.omega_r.libs.omegarecyclerview.swipe_menu.SwipeDirection;
import com.omega_r.libs.omegarecyclerview.swipe_menu.SwipeMenuLayout;
import com.omega_r.libs.omegarecyclerview.swipe_menu.SwipeViewHolder;
import com.omega_r.libs.omegarecyclerview.swipe_menu.listener.SwipeSwitchListener;
import com.os14.irecorder.ivoice.R;
import com.os14.irecorder.ivoice.item.ItemVoice;
import com.os14.irecorder.ivoice.text.TvDate;
import com.os14.irecorder.ivoice.utils.OtherUtils;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;

public class VoiceDelAdapter extends RealmRecyclerViewAdapter<ItemVoice, VoiceDelAdapter.ViewHolder> {


    /**
     * Built from the context's main looper, so the runnable's view updates run on the UI thread.
     */
    private final Handler handler;
    /**
     * Adapter position of the row whose player bar is shown; -1 means none, which stop() and
     * setChoose test.
     */
    private int pos = -1;
    /**
     * Reposts itself every 1000 ms only while the player is playing. The tick that finds it paused
     * or finished still draws once and switches the icon to play. Example: for a 65000 ms track at
     * 20000 ms, the remaining label gets "-" plus long2String2(45000).
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(mediaPlayer == null) return;
            if(mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
            if(sb != null) {
                // Keeping max equal to the duration makes progress a millisecond value, which the
                // seek listener passes straight to seekTo.
                if(sb.getMax() != mediaPlayer.getDuration()){
                    sb.setMax(mediaPlayer.getDuration());
                }
                sb.setProgress(mediaPlayer.getCurrentPosition());
            }
            if(tvTimeRun != null && tvTimeSub != null) {
                tvTimeRun.setText(OtherUtils.long2String2(mediaPlayer.getCurrentPosition()));
                tvTimeSub.setText("-" + OtherUtils.long2String2(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()));
            }
            if (!mediaPlayer.isPlaying() && imPlay != null) {
                imPlay.setImageResource(R.drawable.ic_play);
            }
        }
    };

    private MediaPlayer mediaPlayer;
    /**
     * These four view fields are copied from the row that last ran initMedia, and the runnable
     * null-checks them before drawing.
     */
    private SeekBar sb;
    private TextView tvTimeRun;
    private TextView tvTimeSub;
    private ImageView imPlay;
    /**
     * In choose mode every row shows its selection marker and hides its player bar.
     */
    private boolean isChoose;
    /**
     * Membership is decided by equal date values in both onBindViewHolder and the ll_top click, so
     * two items with the same date count as one.
     */
    private final ArrayList<ItemVoice> arrChoose;
    /**
     * The holder whose swipe menu was last opened, used to close it when another opens.
     */
    private ViewHolder holder;
    private final ListAudioDelResult listAudioResult;


    public interface ListAudioDelResult {
        void onChooseEnd();
        void onRecoverEnd(ItemVoice item);
        void onDelEnd(ItemVoice item);
    }


    public VoiceDelAdapter(Context context, OrderedRealmCollection<ItemVoice> data, ListAudioDelResult listAudioResult) {
        // The true flag lets the base adapter refresh the list when the Realm collection changes.
        super(data, true);
        handler = new Handler(context.getMainLooper());
        arrChoose = new ArrayList<>();
        this.listAudioResult = listAudioResult;
    }

    /**
     * Entering choose mode drops any earlier selection; leaving it keeps arrChoose. With a row
     * expanded, stop() releases the player and rebinds; otherwise a plain rebind shows or hides
     * the markers.
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
        if(isChoose) {
            arrChoose.clear();
        }
        if(pos != -1) {
            stop();
        } else {
            notifyDataSetChanged();
        }
    }

    public ArrayList<ItemVoice> getArrChoose() {
        return arrChoose;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A null item skips the text and marker setup but still gets its visibility set below.
        final ItemVoice item = getItem(position);
        if(item != null) {
            holder.tvName.setText(item.realmGet$name());
            holder.tvTime.longToTime(item.realmGet$date());
            holder.tvDur.setText(OtherUtils.long2String2(item.realmGet$time()));
            holder.tvTimeSub.setText("-" + OtherUtils.long2String2(item.realmGet$time()));
            // Every bind resets the bar to zero and the full remaining time; the row that owns the
            // player is redrawn on the runnable's next tick.
            holder.tvTimeRun.setText(OtherUtils.long2String2(0L));
            holder.sb.setProgress(0);
            boolean isChoose = false;
            for(ItemVoice item1 : arrChoose) {
                if(item1.realmGet$date() == item.realmGet$date()) {
                    isChoose = true;
                    holder.imChoose.setImageResource(R.drawable.ic_choose);
                    break;
                }
            }
            if(!isChoose) {
                holder.imChoose.setImageResource(R.drawable.bg_not_choose);
            }
        }
        // Choose mode wins over expansion: the bar stays hidden even when position equals pos.
        if(isChoose) {
            holder.llBot.setVisibility(View.GONE);
            holder.imChoose.setVisibility(View.VISIBLE);
        } else {
            holder.imChoose.setVisibility(View.GONE);
            if (position == pos) {
                holder.llBot.setVisibility(View.VISIBLE);
            } else {
                holder.llBot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only when a row is expanded; it cancels pending ticks before releasing the player so no
     * tick reads a released instance.
     */
    public void stop() {
        if(pos != -1) {
            pos = -1;
            handler.removeCallbacks(runnable);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            VoiceDelAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Row holder built from the item layout plus a right-side swipe menu; it listens to its own
     * menu and to clicks on five child views.
     */
    class ViewHolder extends SwipeViewHolder implements SwipeSwitchListener, View.OnClickListener {
        ImageView imPlay;
        TextView tvName;
        TvDate tvTime;
        TextView tvDur;
        TextView tvTimeRun;
        TextView tvTimeSub;
        LinearLayout llBot;
        ImageView imChoose;
        SeekBar sb;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_audio_del, 0, R.layout.layout_right_del);
            setSwipeListener(this);

            imChoose = findViewById(R.id.im_choose);

            this.tvName = findViewById(R.id.tv_name);
            this.tvTime = findViewById(R.id.tv_time);
            this.tvDur = findViewById(R.id.tv_dur);
            llBot = findViewById(R.id.ll_bot);
            sb = findViewById(R.id.sb);
            tvTimeRun = findViewById(R.id.tv_time_run);
            tvTimeSub = findViewById(R.id.tv_dur_1);
            imPlay = findViewById(R.id.im_play);
            imPlay.setColorFilter(Color.WHITE);
            findViewById(R.id.tv_recover).setOnClickListener(this);
            findViewById(R.id.tv_del).setOnClickListener(this);
            findViewById(R.id.ll_top).setOnClickListener(this);
            findViewById(R.id.im_play).setOnClickListener(this);
            findViewById(R.id.im_sw_del).setOnClickListener(this);
        }

        @Override
        public void onSwipeMenuOpened(SwipeMenuLayout view, SwipeDirection direction) {
            // Keeps at most one swipe menu open across the list.
            if(holder != null && holder != this) {
                holder.smoothCloseMenu();
            }
            holder = this;
        }

        @Override
        public void onSwipeMenuClosed(SwipeMenuLayout view, SwipeDirection direction) {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_play: {
                    if(mediaPlayer != null) {
                        if(!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            // post rather than postDelayed draws the first frame at once.
                            handler.post(runnable);
                            imPlay.setImageResource(R.drawable.ic_pause);
                        } else {
                            mediaPlayer.pause();
                            // With ticks removed the runnable will not reset the icon, so it is
                            // set here.
                            handler.removeCallbacks(runnable);
                            imPlay.setImageResource(R.drawable.ic_play);
                        }
                    } else {
                        initMedia();
                        // the file may be missing or unreadable
                        if (mediaPlayer == null) {
                            break;
                        }
                        mediaPlayer.start();
                        handler.post(runnable);
                        imPlay.setImageResource(R.drawable.ic_pause);
                    }

                    break;
                }
                case R.id.tv_recover: {
                    // As tv_del: no other row takes over the player bar of the item that goes.
                    stop();
                    listAudioResult.onRecoverEnd(getItem(getLayoutPosition()));
                    break;
                }
                case R.id.im_sw_del: {
                    // As tv_del: positions shift, so the open row closes and its player goes.
                    stop();
                    listAudioResult.onDelEnd(getItem(getLayoutPosition()));
                    break;
                }
                case R.id.tv_del: {
                    // Collapses the open row and releases its player before the item is removed,
                    // so no other row takes over its player bar.
                    stop();
                    listAudioResult.onDelEnd(getItem(getLayoutPosition()));
                    break;
                }
                case R.id.ll_top: {
                    // In choose mode a tap toggles this item in arrChoose, updates only this row's
                    // marker and notifies the callback; the return skips the expand logic.
                    if(isChoose) {
                        final ItemVoice item = getItem(getLayoutPosition());
                        if(item == null) return;
                        boolean isChoose = false;
                        for(ItemVoice item1 : arrChoose) {
                            if(item1.realmGet$date() == item.realmGet$date()) {
                                isChoose = true;
                                // Removing inside the for-each is followed at once by break, so
                                // the iterator is never advanced after the list changes.
                                arrChoose.remove(item1);
                                imChoose.setImageResource(R.drawable.bg_not_choose);
                                break;
                            }
                        }
                        if(!isChoose) {
                            imChoose.setImageResource(R.drawable.ic_choose);
                            arrChoose.add(item);
                        }
                        listAudioResult.onChooseEnd();
                        return;
                    }
                    // Tapping the already expanded row does nothing; tapping another releases the
                    // current player, moves pos and rebinds so the old bar collapses and the new
                    // one opens.
                    if(pos != getLayoutPosition()) {
                        // reset() clears this holder's seek bar and icon; the previously expanded
                        // row is redrawn by the rebind below.
                        reset();
                        pos = getLayoutPosition();
                        VoiceDelAdapter.this.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }


        private void initMedia() {
            // Returning here leaves mediaPlayer null, which the caller's check handles.
            final ItemVoice item = VoiceDelAdapter.this.getItem(getLayoutPosition());
            if(item == null) return;
            // MediaPlayer.create returns an already prepared player or null, so the caller can
            // start it directly after its null check.
            mediaPlayer = MediaPlayer.create(imPlay.getContext(), Uri.fromFile(new File(item.realmGet$path())));
            // Points the adapter's shared view fields at this row so the runnable draws here.
            VoiceDelAdapter.this.sb = sb;
            VoiceDelAdapter.this.tvTimeRun = tvTimeRun;
            VoiceDelAdapter.this.tvTimeSub = tvTimeSub;
            VoiceDelAdapter.this.imPlay = imPlay;
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && mediaPlayer != null) {
                        // The fromUser test ignores the runnable's own setProgress calls, which
                        // would otherwise seek the player to where it already is on every tick.
                        mediaPlayer.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops ticks during a drag so the runnable does not pull the thumb back to
                    // the playing position.
                    handler.removeCallbacks(runnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Ticks resume only if playback is running; a paused player stays without
                    // ticks, as after a pause tap.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        handler.post(runnable);
                    }
                }
            });
        }

        /**
         * Like stop() but leaves pos and does not rebind; the ll_top caller sets the new pos and
         * rebinds itself.
         */
        private void reset() {
            sb.setProgress(0);
            imPlay.setImageResource(R.drawable.ic_play);
            handler.removeCallbacks(runnable);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
