package com.dorlavia.android.util.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import unnamed.LoadingOverlay;

/**
 * Shows the loading screen, then opens the package's MainActivity and finishes.
 */
public class LoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadingOverlay overlay = new LoadingOverlay(this);
        setContentView(overlay);
        overlay.show();
        // Posted, so the loading screen is drawn before the game screen is built.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent().setClassName(LoadingActivity.this, getPackageName() + ".MainActivity"));
                finish();
            }
        });
    }
}
