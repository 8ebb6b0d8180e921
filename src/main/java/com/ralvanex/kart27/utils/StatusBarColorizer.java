package com.ralvanex.kart27.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Colours a screen's own status bar strip, and the window's status bar where the API has one.
 */
public class StatusBarColorizer {

    public void setStatusBarColor(View statusBarBackground, int color, Window window, Context context) {
        if (statusBarBackground != null)
            statusBarBackground.setBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(color);
    }
}
