/*
 * Builds the landscape game screen in one pass when initContent runs. It loads two sounds, fetches
 * the vibrator, and creates the shake state and the bottle view. A row of icon buttons is then
 * laid over the bottle banner inside a frame, and that frame becomes the centre of a five-region
 * layout. A camera preview goes underneath when the device reports a camera. After the content
 * view is set, the method configures a two-pointer horizontal gesture filter, marks the activity
 * running and lets an ad helper, if present, attach to the game view.
 */
package com.dorlavia.corkscrew.free;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavia.corkscrew.Application;
import com.dorlavia.corkscrew.BaseGameActivity;

import unnamed.ActionClickListener;
import unnamed.BasePreferenceActivity;
import unnamed.BottleView;
import unnamed.CameraPreview;
import unnamed.Dimensions;
import unnamed.FiveRegionLayout;
import unnamed.ShakeState;
import unnamed.SoundPlayer;
import unnamed.TouchFilter;

public class MainActivity extends BaseGameActivity {

    @Override
    public final void initContent() {
        // Sensor landscape lets the screen turn to either landscape side as the device rotates,
        // but never to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        this.soundPlayer = new SoundPlayer(this.getApplicationContext());
        this.soundPlayer.load(BasePreferenceActivity.PRIMARY_SOUND);
        this.soundPlayer.load(BasePreferenceActivity.SECONDARY_SOUND);
        this.vibrator = ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE));
        this.sensorState = new ShakeState(this, this, this.defaultFlags);
        this.corkscrewView = new BottleView(this, Application.getContainer(this));
        this.corkscrewView.drawMode = 1;
        this.corkscrewView.autoScale = true;
        this.corkscrewView.mirrored = false;
        this.bannerLayout = new LinearLayout(this);
        this.bannerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // In this horizontal LinearLayout, weight 1.0 gives the bottle view the row's spare width,
        // and MATCH_PARENT makes it fill the full height.
        this.bannerLayout.addView(this.corkscrewView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        int padding = Dimensions.dpToPx(this, 15);
        int innerPadding = Dimensions.dpToPx(this, 15);
        int iconSize = Dimensions.dpToPx(this, 30);
        // Sizes are in pixels converted from dp: width = icon + padding + innerPadding and height
        // = icon + 2 × padding, so both come to 60 dp worth with the values above.
        int base = iconSize + padding;
        int width = base + innerPadding;
        int height = base + padding;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        LinearLayout linearLayout = new LinearLayout(this);
        // CENTER_VERTICAL here; TOP set further down replaces it.
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView prefImage = new ImageView(this);
        prefImage.setImageResource(R.drawable.ic_action_pref);
        prefImage.setLayoutParams(params);
        prefImage.setOnClickListener(new ActionClickListener(this, 1));
        // In a 60 dp box, 15 dp on every side leaves 30 dp for the icon itself.
        prefImage.setPadding(padding, padding, innerPadding, padding);
        linearLayout.addView(prefImage);
        View empty = new LinearLayout(this);
        // This weighted MATCH_PARENT spacer takes the row's free width, which keeps the
        // preferences icon at the left edge and pushes any apps button to the right edge.
        empty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        linearLayout.addView(empty);
        // Only a package name ending in ".free" gets the apps button; elsewhere appsButton is left
        // null and is skipped below.
        if (this.getPackageName().endsWith(".free")) {
            // A new params instance, so the second icon does not share the first one's layout
            // params object.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = width;
            params.height = height;
            prefImage = new ImageView(this);
            prefImage.setImageResource(R.drawable.ic_action_apps);
            prefImage.setLayoutParams(params);
            prefImage.setOnClickListener(new ActionClickListener(this, 0));
        } else {
            prefImage = null;
        }
        this.appsButton = prefImage;
        if (this.appsButton != null) {
            // Mirrors the preferences icon's padding, with the inner padding on the side facing
            // the middle of the row.
            this.appsButton.setPadding(innerPadding, padding, padding, padding);
            linearLayout.addView(this.appsButton);
        }

        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setGravity(Gravity.TOP);
        // FrameLayout draws children in the order they are added, so the icon row sits over the
        // banner.
        FrameLayout topLayout = new FrameLayout(this);
        topLayout.addView(this.bannerLayout);
        topLayout.addView(linearLayout);
        this.gameView = new FiveRegionLayout(this);
        this.gameView.setCenter(topLayout);
        this.rootLayout = new FrameLayout(this);
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            this.cameraView = new CameraPreview(this, this.defaultFlags);
            // Index 0 puts the preview beneath every later child, so the game view draws over the
            // camera image.
            this.rootLayout.addView(this.cameraView, 0);
        }
        this.contentReady = true;
        this.rootLayout.addView(this.gameView);
        this.setContentView(this.rootLayout);
        TouchFilter touchFilter=new TouchFilter();
        touchFilter.minDistance = 100;
        touchFilter.maxDelay = 350;
        touchFilter.minVelocity = 100;
        touchFilter.pointerCount = 2;
        touchFilter.horizontalEnabled = true;
        touchFilter.verticalEnabled = false;
        touchFilter.context = this;
        // The filter is its own gesture listener, and the activity is registered to receive its
        // results.
        touchFilter.gestureDetector = new GestureDetector(this, touchFilter);
        touchFilter.listener = this;
        this.touchFilter = touchFilter;
        // maxDelay ends up at 1000, replacing the 350 set a few lines above.
        this.touchFilter.maxDelay = 1000;
        setRunning(true);
        if (this.adHelper != null) {
            this.adHelper.attach(this.gameView);
        }
    }
}
