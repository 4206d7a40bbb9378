/*
 * Base for slide-in dialogs. Subclasses set a layout containing ll_dialog (the panel) and v_dialog
 * (the backdrop), and register their buttons with this class as the listener. onStart finds those
 * two views and plays the show animations. Any registered click other than on the panel goes to
 * hideDialog, which animates both views out and only then calls cancel() and the subclass's action
 * with the clicked view's id.
 */
package com.os14.irecorder.ivoice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.os14.irecorder.ivoice.R;
import com.os14.irecorder.ivoice.utils.OtherUtils;

public abstract class BaseDialogIOS extends Dialog implements View.OnClickListener {
    private LinearLayout llDialog;
    private View vDialog;
    /**
     * Set once hiding starts, so a second tap during the animation doesn't run action() again.
     */
    private boolean hiding;
    /**
     * Receives the id of the view that closed the dialog, after cancel() has run. A backdrop tap
     * arrives as R.id.v_dialog.
     */
    abstract void action(int id);

    BaseDialogIOS(Context context) {
        super(context,R.style.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow()!=null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
                getWindow().setNavigationBarColor(context.getResources().getColor(R.color.color_bottom));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looked up here rather than in onCreate, so it runs after a subclass's onCreate has set
        // the content view.
        llDialog = findViewById(R.id.ll_dialog);
        llDialog.setOnClickListener(this);
        vDialog = findViewById(R.id.v_dialog);
        vDialog.setOnClickListener(this);
        OtherUtils.anim(llDialog, R.anim.show_dialog, false);
        OtherUtils.anim(vDialog, R.anim.fade_in, false);
    }

    @Override
    public void onClick(View v) {
        // Taps on the panel itself are swallowed so they don't close the dialog.
        if (v.getId()==llDialog.getId()) return;
        hideDialog(v.getId());
    }

    public void hideDialog(final int id) {
        if (hiding) return;
        hiding = true;
        OtherUtils.anim(llDialog, R.anim.hide_dialog, true);
        Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vDialog.setVisibility(View.GONE);
                // Once the fade-out ends and the backdrop is gone, cancel() and then action(id)
                // run 50 ms later on a Handler post, so the subclass callback sees the dialog
                // already cancelled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                        action(id);
                    }
                },50);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        vDialog.startAnimation(an);
    }
}
