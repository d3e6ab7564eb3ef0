/*
 * When the launcher animation ends, saves the app version and then opens the main screen; the
 * start and repeat callbacks do nothing.
 */
package com.renvario.android.freewheel.ui;

import android.view.animation.Animation;

class LauncherAnimationListener implements Animation.AnimationListener {
    final LauncherActivity activity;

    LauncherAnimationListener(LauncherActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.activity.saveAppVersion();
        this.activity.openMain();
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
