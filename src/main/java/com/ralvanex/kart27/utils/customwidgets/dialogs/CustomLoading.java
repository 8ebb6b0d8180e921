/*
 * A loading dialog with a transparent window and no outside-touch cancel, whose image plays the
 * loading_anim frame animation once shown. Callers get it from getInstance, which makes it
 * indeterminate and not cancelable.
 */
package com.ralvanex.kart27.utils.customwidgets.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.ralvanex.kart27.R;

/**
 * Progress dialog on a transparent window that plays a frame animation while shown.
 */

public class CustomLoading extends ProgressDialog {

    private static String TAG = CustomLoading.class.getName();
    private ImageView la;

    public CustomLoading(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().isFloating();

        setContentView(R.layout.custom_progress_dialog);

        // la exists only after onCreate has run. Dialog.show runs onCreate on first display, so
        // show can use it after super.show().
        la = (ImageView) findViewById(R.id.animation);
        la.setBackgroundResource(R.drawable.loading_anim);
    }

    public void show() {

        super.show();

        // Posting defers start() until the view is attached. The background is cast to
        // AnimationDrawable, so loading_anim must be a frame animation.
        la.post(new Runnable() {
            public void run() {
                AnimationDrawable frameAnimation = (AnimationDrawable) la.getBackground();
                frameAnimation.start();
            }
        });

    }

    public void dismiss() {
        super.dismiss();
    }


    /**
     * setCancelable(false) also blocks the back key, so callers must dismiss the dialog
     * themselves.
     */
    public static CustomLoading getInstance(Context context) {

        CustomLoading dialog = new CustomLoading(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}
