/*
 * Offers rename and delete for a folder in a plain dialog that does not use the animated base
 * class. Each row closes the dialog first and then calls its MoreFolderResult method. Dismissing
 * the dialog any other way calls neither method.
 */
package com.os14.irecorder.ivoice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.os14.irecorder.ivoice.R;

public class MoreFolderDialog extends Dialog {
    private final MoreFolderResult moreFolderResult;

    public MoreFolderDialog(Context context, MoreFolderResult moreFolderResult) {
        super(context);
        this.moreFolderResult = moreFolderResult;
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
        setContentView(R.layout.dialog_more_folder);
        ImageView imDel = findViewById(R.id.im_del);
        // Only the delete icon is tinted red, using a color filter over its drawable.
        imDel.setColorFilter(getContext().getResources().getColor(R.color.color_red));
        findViewById(R.id.ll_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows use the same order: cancel(), then the callback.
                cancel();
                moreFolderResult.onRename();
            }
        });
        findViewById(R.id.ll_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                moreFolderResult.onDel();
            }
        });

    }

    public interface MoreFolderResult{
        void onRename();
        void onDel();
    }
}
