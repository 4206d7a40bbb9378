/*
 * Confirms permanent deletion of num items using the animated base dialog. onCreate writes the
 * message from num, and the base class calls action once the hide animation ends.
 */
package com.os14.irecorder.ivoice.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.os14.irecorder.ivoice.R;

public class DeleteDialog extends BaseDialogIOS{
    private final DeleteForeverResult deleteForeverResult;
    private final int num;

    public DeleteDialog(Context context,int num, DeleteForeverResult deleteForeverResult) {
        super(context);
        this.deleteForeverResult = deleteForeverResult;
        this.num = num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_forever);
        TextView tvContent = findViewById(R.id.tv_content);
        // Example: num 5 gives delete_2_s, then " 5 ", then delete_2_e.
        if (num ==1) tvContent.setText(R.string.delete_1);
        else tvContent.setText(getContext().getString(R.string.delete_2_s)+" "+num+" "+getContext().getString(R.string.delete_2_e));
        findViewById(R.id.tv_del).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    void action(int id) {
        // Cancel and backdrop taps only close the dialog. onDelFor fires just for tv_del.
        if (id == R.id.tv_del) deleteForeverResult.onDelFor();
    }

    public interface DeleteForeverResult{
        void onDelFor();
    }
}
