/*
 * Binds a Realm collection of ItemVoice recordings to a RecyclerView with swipe menus, an inline
 * player for one expanded row, and a multi-select mode. A single shared MediaPlayer plays the
 * expanded row, whose index is held in pos (-1 when none is expanded). A runnable on the
 * main-thread handler refreshes the seek bar and time labels every second. It writes to the sb,
 * tvTimeRun, tvTimeSub and imPlay fields, which initMedia points at the views of the row that
 * created the player. Tapping a row's top area expands it and releases any previous player. Play,
 * rewind and forward create the player lazily. In choose mode the player strip hides and taps
 * toggle the item in arrChoose instead. Every user action is reported through ListAudioResult.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

public class VoiceAdapter extends RealmRecyclerViewAdapter<ItemVoice, VoiceAdapter.ViewHolder> {
    private final ListAudioResult listAudioResult;
    private final Handler handler;
    /**
     * Selected items are matched to rows by their date value, not by identity. getArrChoose
     * returns this same list, so the caller sees later changes.
     */
    private final ArrayList<ItemVoice> arrChoose;
    private boolean isChoose;
    private MediaPlayer mediaPlayer;
    /**
     * The index of the expanded row, or -1 when no row is expanded.
     */
    private int pos = -1;

    public void setChoose(boolean choose) {
        isChoose = choose;
        // Entering choose mode starts with an empty selection. Leaving it keeps the selection.
        if (choose) {
            arrChoose.clear();
        }
        // When a row is expanded, stop() collapses it, releases the player and redraws. Otherwise
        // the redraw happens here, so either path redraws exactly once.
        if (pos != -1) {
            stop();
        } else {
            notifyDataSetChanged();
        }
    }

    public ArrayList<ItemVoice> getArrChoose() {
        return arrChoose;
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            // The runnable reschedules itself only while playing. After playback pauses or ends,
            // one last pass updates the views and switches the icon back to play.
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
            if (sb != null) {
                // The maximum is the duration in milliseconds, so progress and seekTo use the same
                // units.
                if (sb.getMax() != mediaPlayer.getDuration()) {
                    sb.setMax(mediaPlayer.getDuration());
                }
                sb.setProgress(mediaPlayer.getCurrentPosition());
            }
            if (tvTimeRun != null && tvTimeSub != null) {
                tvTimeRun.setText(OtherUtils.long2String2(mediaPlayer.getCurrentPosition()));
                // For example, a 65000 ms duration at position 20000 shows the remaining 45000 ms
                // with a minus sign, formatted by long2String2.
                tvTimeSub.setText("-" + OtherUtils.long2String2(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()));
            }
            if (!mediaPlayer.isPlaying() && imPlay != null) {
                imPlay.setImageResource(R.drawable.ic_play);
            }
        }
    };
    /**
     * The row whose swipe menu was opened most recently, used to close it when another row's menu
     * opens.
     */
    private ViewHolder holder;
    /**
     * Set by initMedia to the views of the row that owns the player. The runnable writes to these
     * views.
     */
    private SeekBar sb;
    private TextView tvTimeRun;
    private TextView tvTimeSub;
    private ImageView imPlay;

    public VoiceAdapter(Context context, @Nullable OrderedRealmCollection<ItemVoice> data, ListAudioResult listAudioResult) {
        // true turns on Realm's auto-update, so the adapter follows changes to the collection.
        super(data, true);
        // Bound to the main looper so the runnable touches views on the UI thread.
        this.handler = new Handler(context.getMainLooper());
        this.arrChoose = new ArrayList<>();
        this.listAudioResult = listAudioResult;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemVoice itemVoice = getItem(position);
        if (itemVoice != null) {
            holder.tvName.setText(itemVoice.realmGet$name());
            holder.tvTime.longToTime(itemVoice.realmGet$date());
            holder.tvDur.setText(OtherUtils.long2String2(itemVoice.realmGet$time()));
            holder.tvTimeSub.setText("-" + OtherUtils.long2String2(itemVoice.realmGet$time()));
            // Every bind shows zero progress and the full length as remaining. While a row is
            // playing, the runnable overwrites these values on its next tick.
            holder.tvTimeRun.setText(OtherUtils.long2String2(0));
            holder.sb.setProgress(0);
            // c becomes 1 when a selected item has the same date. A linear scan of arrChoose
            // decides which mark the row shows.
            var c = 0;
            for (var s : arrChoose) {
                if (s.realmGet$date() == itemVoice.realmGet$date()) {
                    c = 1;
                    holder.imChoose.setImageResource(R.drawable.ic_choose);
                    break;
                }
            }
            if (c == 0) {
                holder.imChoose.setImageResource(R.drawable.bg_not_choose);
            }
            if (itemVoice.realmGet$isLove()) {
                holder.imLove.setImageResource(R.drawable.ic_love);
            } else {
                holder.imLove.setImageResource(R.drawable.ic_love_defaut);
            }

        }

        // In choose mode every row hides its player strip. Otherwise only the row at pos shows it.
        if (isChoose) {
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
     * Does nothing when no row is expanded. Otherwise it collapses the row, cancels pending
     * refreshes, releases the player and redraws.
     */
    public void stop() {
        if (pos != -1) {
            pos = -1;
            handler.removeCallbacks(runnable);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Each holder wires the row's clicks, including its swipe-menu buttons, to the shared adapter
     * state.
     */
    class ViewHolder extends SwipeViewHolder implements SwipeSwitchListener, View.OnClickListener {
        ImageView imChoose;
        TextView tvName;
        TvDate tvTime;
        TextView tvDur;
        LinearLayout llBot;
        SeekBar sb;
        TextView tvTimeRun;
        TextView tvTimeSub;
        ImageView imPlay;
        ImageView imLove;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_audio, R.layout.layout_left, R.layout.layout_right);
            setSwipeListener(this);
            imChoose = findViewById(R.id.im_choose);
            tvName = findViewById(R.id.tv_name);
            tvTime = findViewById(R.id.tv_time);
            tvDur = findViewById(R.id.tv_dur);
            llBot = findViewById(R.id.ll_bot);
            sb = findViewById(R.id.sb);
            tvTimeRun = findViewById(R.id.tv_time_run);
            tvTimeSub = findViewById(R.id.tv_dur_1);
            imPlay = findViewById(R.id.im_play);
            // Tints the play icon white.
            imPlay.setColorFilter(Color.WHITE);
            findViewById(R.id.im_more).setOnClickListener(this);
            findViewById(R.id.im_del).setOnClickListener(this);
            findViewById(R.id.im_rewind).setOnClickListener(this);
            findViewById(R.id.im_forward).setOnClickListener(this);
            findViewById(R.id.ll_top).setOnClickListener(this);
            findViewById(R.id.im_play).setOnClickListener(this);
            findViewById(R.id.im_sw_more).setOnClickListener(this);
            findViewById(R.id.im_sw_folder).setOnClickListener(this);
            findViewById(R.id.im_sw_del).setOnClickListener(this);
            imLove = findViewById(R.id.im_sw_love);
            imLove.setOnClickListener(this);
        }

        @Override
        public void onSwipeMenuOpened(SwipeMenuLayout swipeMenuLayout, SwipeDirection swipeDirection) {
            // Keeps at most one swipe menu open by closing the previously opened one when another
            // opens.
            if (VoiceAdapter.this.holder != null && VoiceAdapter.this.holder != this) {
                VoiceAdapter.this.holder.smoothCloseMenu();
            }
            VoiceAdapter.this.holder = this;
        }

        @Override
        public void onSwipeMenuClosed(SwipeMenuLayout swipeMenuLayout, SwipeDirection swipeDirection) {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_del:
                    // Collapses the row and releases its player before the caller removes the
                    // item, since positions after it shift.
                    stop();
                    listAudioResult.onDel(getItem(getLayoutPosition()));
                    break;
                case R.id.im_forward:
                    if (mediaPlayer == null) {
                        initMedia();
                    }
                    // the file may be missing or unreadable
                    if (mediaPlayer == null) {
                        break;
                    }
                    // Skips ahead 10 seconds. For example, 55000 ms becomes 65000.
                    var forward = mediaPlayer.getCurrentPosition() + 10000;
                    if (forward >= 0) {
                        mediaPlayer.seekTo(forward);
                    } else {
                        mediaPlayer.seekTo(0);
                    }
                    // Removing before posting keeps exactly one refresh chain queued. A single
                    // pass still runs when paused, so the labels show the new position.
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                    break;
                case R.id.im_sw_del:
                    // As im_del: positions shift, so the open row closes and its player goes.
                    stop();
                    listAudioResult.onDel(getItem(getLayoutPosition()));
                    break;
                // Swipe-menu actions close the menu before the caller is told.
                case R.id.im_sw_folder:
                    smoothCloseMenu();
                    listAudioResult.onFolder(getItem(getLayoutPosition()));
                    break;
                case R.id.im_sw_more:
                case R.id.im_more:
                    smoothCloseMenu();
                    listAudioResult.onMore(getItem(getLayoutPosition()));
                    break;
                case R.id.im_sw_love:
                    smoothCloseMenu();
                    listAudioResult.onLove(getItem(getLayoutPosition()));
                    break;
                case R.id.im_play:
                    // With a player, the tap toggles between pause and play. Pausing cancels the
                    // refresh chain, and playing restarts it.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            handler.removeCallbacks(runnable);
                            imPlay.setImageResource(R.drawable.ic_play);
                        } else {
                            mediaPlayer.start();
                            handler.post(runnable);
                            imPlay.setImageResource(R.drawable.ic_pause);
                        }
                    } else {
                        // The first play creates the player for this row. If creation fails, the
                        // tap does nothing.
                        initMedia();
                        if (mediaPlayer == null) {
                            break;
                        }
                        mediaPlayer.start();
                        handler.post(runnable);
                        imPlay.setImageResource(R.drawable.ic_pause);
                    }
                    break;
                case R.id.im_rewind:
                    if (mediaPlayer == null) {
                        initMedia();
                    }
                    if (mediaPlayer == null) {
                        break;
                    }
                    // Goes back 10 seconds, clamped at the start. For example, 7000 ms gives
                    // -3000, so it seeks to 0.
                    var back = mediaPlayer.getCurrentPosition() - 10000;
                    if (back >= 0) {
                        mediaPlayer.seekTo(back);
                    } else {
                        mediaPlayer.seekTo(0);
                    }
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                    break;
                case R.id.ll_top:
                    // In choose mode a tap toggles the item's membership by date and then notifies
                    // the caller.
                    if (isChoose) {
                        var itemVoice = getItem(getLayoutPosition());
                        if (itemVoice != null) {
                            var c = 0;
                            for (var s : arrChoose) {
                                if (s.realmGet$date() == itemVoice.realmGet$date()) {
                                    c = 1;
                                    // The loop breaks right after removing, so the iterator never
                                    // advances past the change.
                                    arrChoose.remove(s);
                                    imChoose.setImageResource(R.drawable.bg_not_choose);

                                    break;
                                }
                            }
                            if (c == 0) {
                                imChoose.setImageResource(R.drawable.ic_choose);
                                arrChoose.add(itemVoice);
                            }

                            listAudioResult.onChoose();
                        }
                    } else {
                        // Tapping the already expanded row does nothing. Otherwise the current
                        // player is released, this row becomes pos, and the redraw moves the
                        // player strip to it.
                        if (pos != getLayoutPosition()) {
                            reset();
                            pos = getLayoutPosition();
                            notifyDataSetChanged();
                        }

                    }
                    break;
            }

        }

        /**
         * Creates the player for this row's file and points the adapter's shared view fields at
         * this row's views. It also attaches a seek listener. Dragging the bar pauses the refresh
         * so the runnable does not move the thumb. Moving the thumb seeks the player. Releasing it
         * resumes the refresh only if playing.
         */
        private void initMedia() {
            var itemVoice = getItem(getLayoutPosition());
            if (itemVoice == null) {
                return;
            }
            // MediaPlayer.create prepares the player synchronously and returns null on failure.
            // The callers check for that null.
            mediaPlayer = MediaPlayer.create(imPlay.getContext(), Uri.fromFile(new File(itemVoice.realmGet$path())));
            VoiceAdapter.this.sb = sb;
            VoiceAdapter.this.tvTimeRun = tvTimeRun;
            VoiceAdapter.this.tvTimeSub = tvTimeSub;
            VoiceAdapter.this.imPlay = imPlay;
            VoiceAdapter.this.sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    handler.removeCallbacks(runnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        handler.post(runnable);
                    }
                }
            });

        }

        /**
         * Clears this row's progress and icon, cancels refreshes and releases the shared player.
         * pos is left for the caller to set.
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

    /**
     * onChoose fires after each selection toggle. The other callbacks get the item of the tapped
     * row.
     */
    public interface ListAudioResult {
        void onChoose();

        void onDel(ItemVoice itemVoice);

        void onFolder(ItemVoice itemVoice);

        void onMore(ItemVoice itemVoice);

        void onLove(ItemVoice itemVoice);
    }
}
