/*
 * Shows save, share, ringtone, alarm and notification choices for one recording, with its name and
 * file size. The base class's hide animation delivers the clicked view id to action, which
 * translates it into one of the ID_ constants and passes that to EffectDialogResult.onSave.
 */
package com.os14.irecorder.ivoice.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.os14.irecorder.ivoice.R;
import com.os14.irecorder.ivoice.item.ItemVoice;
import com.os14.irecorder.ivoice.utils.OtherUtils;

import java.io.File;

public class MoreEffectDialog extends BaseDialogIOS{
    private final EffectDialogResult effectDialogResult;
    private final ItemVoice itemVoice;
    /**
     * Stable codes 0 to 4 are handed to the caller instead of resource ids, so callers never
     * compare against R ids.
     */
    public final static int ID_SAVE = 0;
    public final static int ID_SHARE = 1;
    public final static int ID_RING = 2;
    public final static int ID_ALARM = 3;
    public final static int ID_NOTIFICATION = 4;

    public MoreEffectDialog(Context context, ItemVoice itemVoice, EffectDialogResult effectDialogResult) {
        super(context);
        this.effectDialogResult = effectDialogResult;
        this.itemVoice = itemVoice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_more_effect);
        findViewById(R.id.im_close).setOnClickListener(this);
        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(itemVoice.realmGet$name());
        // File.length() is 0 if the path names no existing file.
        long size = new File(itemVoice.realmGet$path()).length();
        TextView tvContent = findViewById(R.id.tv_content);
        String content = getContext().getString(R.string.audio_recording) + " - " + OtherUtils.long2Size(size);
        tvContent.setText(content);

        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_ring).setOnClickListener(this);
        findViewById(R.id.tv_alarm).setOnClickListener(this);
        findViewById(R.id.tv_notification).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

    }

    @Override
    void action(int id) {
        // -1 marks taps with no mapping (tv_cancel, im_close, the backdrop), which close the
        // dialog without a callback. Example: tapping tv_alarm sets result to ID_ALARM (3) and
        // calls onSave(3).
        int result = -1;
        switch (id){
            case R.id.tv_save: result = ID_SAVE;break;
            case R.id.tv_share: result = ID_SHARE;break;
            case R.id.tv_ring: result = ID_RING;break;
            case R.id.tv_alarm: result = ID_ALARM;break;
            case R.id.tv_notification: result = ID_NOTIFICATION;break;
        }
        if (result != -1) effectDialogResult.onSave(result);
    }

    public interface EffectDialogResult{
        void onSave(int id);
    }
}
