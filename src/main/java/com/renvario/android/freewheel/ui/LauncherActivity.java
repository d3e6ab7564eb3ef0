package com.renvario.android.freewheel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.bluetooth.AppSettings;

public class LauncherActivity extends Activity {

    /***
     * Reads the label and version of the package and stores them in the app settings.
     */
    final void saveAppVersion() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Looks up a fixed package name. If it is not installed, nothing is stored.
            packageInfo = packageManager.getPackageInfo("com.renvario.android.taotao", PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (null == packageInfo) {
            return;
        }

        // getApplicationLabel returns a CharSequence, so it is converted before being stored.
        String appLabel     = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        String versionName  = packageInfo.versionName;
        int    versionCode  = packageInfo.versionCode;

        Log.i("vN", "" + versionCode);

        // versionCode is stored as a decimal string, for example 12 becomes "12".
        AppSettings.getInstance().setAppLabel(appLabel);
        AppSettings.getInstance().setVersionName(versionName);
        AppSettings.getInstance().setVersionCode(String.valueOf(versionCode));
    }

    /***
     * Starting up of the welcome guide or the MainActivity
     */
    final void openMain() {
        AppSettings appSettings = AppSettings.getInstance();
        SharedPreferences settings = appSettings.getPreferences();

        final String FIRST_LAUNCHING = "first_launching";

        final String firstLaunching = settings.getString(FIRST_LAUNCHING, "true");
        // The first launch opens the welcome guide, whose finish button stores "false". CLEAR_TOP
        // followed by finish() leaves the next screen without the launcher beneath it in the back
        // stack.
        Class next = "true".equals(firstLaunching) ? WelcomeIntroductionActivity.class : MainActivity.class;
        startActivity(new Intent(LauncherActivity.this, next).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /***
     * Implementation of Activity.onCreate()
     * <p>
     * The layout is set and the app settings get this activity as context
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_launcher);
        // Runs in onCreate, before onStart installs the animation, so settings have a context from
        // the start.
        AppSettings.getInstance().attachContext(this);
    }

    /***
     * Implementation of the Activity.onStart()
     * <p>
     * A 3 seconds alpha animation is set on the launcher image
     */
    @Override
    protected void onStart() {
        super.onStart();
        ImageView logoImageView = (ImageView) findViewById(R.id.launcher_image);

        // Fades from 10 % to full opacity over 3000 ms. LauncherAnimationListener receives the
        // animation's start, end and repeat events.
        AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
        anim.setDuration(3000);
        anim.setAnimationListener(new LauncherAnimationListener(this));

        logoImageView.setAnimation(anim);
    }
}
