/*
 * Asks to confirm removing num items. onCreate builds the message from num. Either button closes
 * the dialog, and ConfirmResult.onOk is called only for OK.
 */
package com.os14.irecorder.ivoice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.os14.irecorder.ivoice.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final ConfirmResult confirmResult;
    private final int num;

    public ConfirmDialog(Context context, int num, ConfirmResult confirmResult) {
        super(context);
        this.confirmResult = confirmResult;
        this.num = num;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow()!=null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
                getWindow().setNavigationBarColor(context.getResources().getColor(R.color.color_bottom));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        TextView tvContent = findViewById(R.id.tv_content);
        // num 1 uses the "one" string followed by content_del. Any other value puts the number
        // first, so num 3 gives "3 " followed by content_del.
        String content = num==1? getContext().getString(R.string.one)+" "+getContext().getString(R.string.content_del) : num + " " + getContext().getString(R.string.content_del);
        tvContent.setText(content);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The dialog is cancelled for both buttons before onOk runs, and onOk runs only for tv_ok.
        cancel();
        if (v.getId() == R.id.tv_ok) confirmResult.onOk();
    }

    public interface ConfirmResult{
        void onOk();
    }
}
