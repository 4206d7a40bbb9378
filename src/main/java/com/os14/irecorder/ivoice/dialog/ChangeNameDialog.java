/*
 * Asks for a new name for an existing item, reusing the add-folder layout with its title swapped
 * and its description hidden. Save is gated by a text watcher that keeps change true while the
 * text is empty or equal to oldName, and recolors Save to match. onClick passes the typed name to
 * NameResult only when change is false, then closes the dialog.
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

public class ChangeNameDialog extends Dialog implements View.OnClickListener{
    private final String oldName;
    private final NameResult nameResult;
    private EditText edt;
    private TextView tvSave;
    /**
     * Starts true because the field starts empty, so Save does nothing until a qualifying edit.
     */
    private boolean change = true;


    public ChangeNameDialog(Context context, String oldName, NameResult nameResult) {
        super(context);
        this.oldName = oldName;
        this.nameResult = nameResult;
        // Requested in the constructor because a window feature must be set before setContentView
        // runs in onCreate.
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
        setContentView(R.layout.dialog_add_folder);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.edit_name);
        // INVISIBLE rather than GONE keeps the description's space, so the shared layout keeps its
        // height.
        findViewById(R.id.tv_content).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        edt = findViewById(R.id.edt_name);
        // The soft keyboard is forced open only when the name field actually gained focus.
        if (edt.requestFocus()&&getWindow()!=null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edt.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/HelveticaNeue Light.ttf"));
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With oldName "Memo 1", typing "Memo 1" or clearing the field keeps Save gray and
                // inert, while "Memo 2" enables it in blue.
                change = s.toString().isEmpty()||s.toString().equals(oldName);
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
            if (!change) {
                // The callback runs first, then cancel(). The name is passed untrimmed.
                nameResult.onNameResult(edt.getText().toString());
                cancel();
            }
        }
    }

    public interface NameResult{
        void onNameResult(String name);
    }
}
