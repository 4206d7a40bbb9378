/*
 * Collects a new folder name in a dialog whose Save button only acts once the typed text is
 * non-empty and differs from folder. A text watcher recomputes the shared change flag on every
 * edit and recolors Save gray or blue to match. onClick reads that flag, hands the typed name to
 * AddFolderResult, and then closes the dialog.
 */
package com.os14.irecorder.ivoice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.os14.irecorder.ivoice.R;

public class AddFolderDialog extends Dialog implements View.OnClickListener{
    private final String folder;
    private final AddFolderResult addFolderResult;
    private EditText edt;
    private TextView tvSave;
    /**
     * True while Save must be ignored. It starts true because the field starts empty, so Save is
     * inert until the first qualifying edit.
     */
    private boolean change = true;


    public AddFolderDialog(Context context, String folder, AddFolderResult addFolderResult) {
        super(context);
        this.folder = folder;
        this.addFolderResult = addFolderResult;
        // The no-title feature has to be requested before any content view is set, so it happens
        // here ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow()!=null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // setNavigationBarColor exists only from API 21, so older devices keep their default
            // bar color.
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
                getWindow().setNavigationBarColor(context.getResources().getColor(R.color.color_bottom));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_folder);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        edt = findViewById(R.id.edt_name);
        // The keyboard is forced visible only if the name field actually took focus.
        if (edt.requestFocus()&&getWindow()!=null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edt.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/HelveticaNeue Light.ttf"));
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example with folder "Work": typing "Work" or clearing the field keeps change
                // true and Save gray, while "Work2" sets it false and turns Save blue.
                change = s.toString().isEmpty()||s.toString().equals(folder);
                if (change) tvSave.setTextColor(getContext().getResources().getColor(R.color.color_gray));
                else tvSave.setTextColor(getContext().getResources().getColor(R.color.color_blue));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) cancel();
        else if (v.getId() == R.id.tv_save) {
            // The name is passed exactly as typed, and the callback runs before cancel().
            if (!change) {
                String name = edt.getText().toString();
                addFolderResult.onNewFolder(name);
                cancel();
            }
        }
    }

    public interface AddFolderResult{
        void onNewFolder(String name);
    }
}
