/*
 * Shows the action sheet for one recording: its name, a size line read from the file at its path,
 * and rows for share, edit, duplicate, love, save and rename. Every tap runs through the base
 * class's hide animation and reaches action, which forwards the clicked view id and the item
 * unchanged to MoreDialogResult.
 */
package com.os14.irecorder.ivoice.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.os14.irecorder.ivoice.R;
import com.os14.irecorder.ivoice.custom.ViewMore;
import com.os14.irecorder.ivoice.item.ItemVoice;
import com.os14.irecorder.ivoice.utils.OtherUtils;

import java.io.File;

public class MoreDialog extends BaseDialogIOS{

    private final MoreDialogResult moreDialogResult;
    private final ItemVoice itemVoice;

    public MoreDialog(Context context, ItemVoice itemVoice, MoreDialogResult moreDialogResult) {
        super(context);
        this.moreDialogResult = moreDialogResult;
        this.itemVoice = itemVoice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_more);
        findViewById(R.id.im_close).setOnClickListener(this);
        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(itemVoice.realmGet$name());
        // File.length() returns 0 when no file exists at the path, so a missing file shows a zero
        // size.
        long size = new File(itemVoice.realmGet$path()).length();
        TextView tvContent = findViewById(R.id.tv_content);
        String content = getContext().getString(R.string.audio_recording) + " - " + OtherUtils.long2Size(size);
        tvContent.setText(content);
        findViewById(R.id.vm_share).setOnClickListener(this);

        findViewById(R.id.vm_edt).setOnClickListener(this);
        findViewById(R.id.vm_duplicate).setOnClickListener(this);
        ViewMore vmLove = findViewById(R.id.vm_love);
        // An already-loved item gets the ic_love image. Otherwise the row keeps its layout
        // default.
        if (itemVoice.realmGet$isLove()) vmLove.setImg(R.drawable.ic_love);
        vmLove.setOnClickListener(this);
        findViewById(R.id.vm_save).setOnClickListener(this);
        findViewById(R.id.vm_edit_name).setOnClickListener(this);
    }

    @Override
    void action(int id) {
        // No filtering is done here, so the im_close and backdrop (v_dialog) ids also reach the
        // callback, which must ignore ids it does not handle.
        moreDialogResult.onAction(itemVoice,id);
    }

    public interface MoreDialogResult{
        void onAction(ItemVoice itemVoice, int id);
    }
}
