/*
 * Confirms recovering num items with the animated base dialog. The count is shown on the recover
 * button itself.
 */
package com.os14.irecorder.ivoice.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.os14.irecorder.ivoice.R;

public class RecoverDialog extends BaseDialogIOS {
    private final RecoverResult recoverResult;
    private final int num;

    public RecoverDialog(Context context, int num, RecoverResult recoverResult) {
        super(context);
        this.num = num;
        this.recoverResult = recoverResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recover);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView tvRecover = findViewById(R.id.tv_recover);
        tvRecover.setOnClickListener(this);
        // With num 4 the button reads recover, then " 4 ", then recording.
        if (num == 1) tvRecover.setText(R.string.recover_1);
        else tvRecover.setText(getContext().getString(R.string.recover) + " " + num + " " + getContext().getString(R.string.recording));
    }

    @Override
    void action(int id) {
        // Only tv_recover triggers onRecover. Cancel and backdrop taps just close the dialog.
        if (id == R.id.tv_recover) recoverResult.onRecover();
    }

    public interface RecoverResult{
        void onRecover();
    }
}
