/*
 * Game screen driven by taps and shakes. Touches and the ShakeDetector both call onQuickTap and
 * onPopTap, which advance a state machine. In PREQUICK, quick moves are counted into popCount;
 * PREPOP is reached once popCount reaches quickCount; POP plays the pop; and the next pop tap
 * after the animation returns to PREQUICK. resume reloads counts, thresholds and background from
 * preferences and registers the accelerometer, and pause unregisters it, so the two must stay
 * paired.
 */
package com.dorlavia.corkscrew;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlavia.android.util.camera.flash.FlashMode;

import java.util.Random;

import unnamed.ActivityTask;
import unnamed.BaseActivity;
import unnamed.BasePreferenceActivity;
import unnamed.BottleView;
import unnamed.FiveRegionLayout;
import unnamed.FlashController;
import unnamed.FlashPreferences;
import unnamed.OverlayView;
import unnamed.ShakeState;
import unnamed.SoundPlayer;
import unnamed.TouchFilter;

public abstract class BaseGameActivity extends BaseActivity {
	
	public FiveRegionLayout gameView;
    /**
     * quickCount is the number of quick moves needed before a pop (preference quick.count, default
     * 4); popCount counts those moves and is reset on resume and on entering POP.
     */
    public int quickCount, popCount;
    public BottleView corkscrewView;
    public final ActivityTask flashOffTask = new ActivityTask( this, 0 );
    public FrameLayout rootLayout;
    public final ActivityTask popTask = new ActivityTask( this, 1 );
    public SoundPlayer soundPlayer;
    public MainActivity.STATE state;
    public static final Random random = new Random();
    public ShakeState sensorState;
    public OverlayView overlayView;
    public Vibrator vibrator;
    public TouchFilter touchFilter;
    public LinearLayout bannerLayout;
	
	@Override
	public final void resume() {
		super.resume();
		quickCount = preferences.getInt( "quick.count", 4 );
		corkscrewView.reset( quickCount );

		popCount = 0;
		state = MainActivity.STATE.PREQUICK;
		
		ShakeState sensorState = this.sensorState;
		// Cleared so the detector treats the next sample as the first and only records it without
		// testing it.
		sensorState.started = false;
		SharedPreferences sp = sensorState.preferences;
		// Percent preferences become m/s²: the default quick.detection of 100 gives 1.0 × 9.80665
		// ≈ 9.81, and pop.detection is scaled the same way.
		sensorState.quickThreshold = (( float )sp.getInt( "quick.detection", 100 )/100F ) * SensorManager.GRAVITY_EARTH;
		sensorState.popThreshold = (( float )sp.getInt( "pop.detection", 120 )/100F ) * SensorManager.GRAVITY_EARTH;
		SensorManager sensorManager = sensorState.sensorManager;
		sensorManager.registerListener( sensorState.listener, sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ), SensorManager.SENSOR_DELAY_GAME );

		if ( preferences.getBoolean( "background.transparent", true ))
			gameView.setBackgroundColor( Color.TRANSPARENT );
		else
			gameView.setBackgroundColor( preferences.getInt( "background.color", Color.WHITE ));
	}
	
	@Override
	public final FlashMode getFlashMode() {
		return FlashMode.FLASH;
	}
	
	@Override
	public final boolean dispatchTouchEvent( MotionEvent ev ) {
		TouchFilter touchFilter = this.touchFilter;
		// When the filter is enabled, actions are rewritten before normal dispatch, based on the
		// filter's pointer count and its gesture detector's result: with one pointer the event is
		// cancelled, and with two a move is cancelled while the first touch becomes a DOWN once,
		// until firstTouch is set again.
		if ( touchFilter.enabled ) {
			final boolean moveEvent = touchFilter.gestureDetector.onTouchEvent( ev );
			final int pointerCount = touchFilter.pointerCount;
			if ( pointerCount == 1 )
				ev.setAction( MotionEvent.ACTION_CANCEL );
			else if ( pointerCount == 2 ) {
				if ( ev.getAction() == -13 )
					ev.setAction( MotionEvent.ACTION_UP );
				else if ( moveEvent )
					ev.setAction( MotionEvent.ACTION_CANCEL );
				else if ( touchFilter.firstTouch ) { // première touche
					ev.setAction( MotionEvent.ACTION_DOWN );
					touchFilter.firstTouch = false;
				}
			}
		}
	    return super.dispatchTouchEvent( ev );
	}
	
	@Override
	public final boolean hasOverlay() {
		return true;
	}
	
	@Override
    public final void setOverlayVisible( final boolean on ) {
		if ( on ) {
	    	// Each show builds a fresh OverlayView and resets its shared counter; while it exists,
	    	// the ShakeDetector runs popTask on the UI thread for every processed sample.
	    	OverlayView.counter = 0;
	    	overlayView = new OverlayView( this );
	    	rootLayout.addView( overlayView );
		} else {
			rootLayout.removeView( this.overlayView );
			this.overlayView = null;
		}
    }
	
	public final void onPopTap() {
		
		// The two checks run in order, and each changes state to one the other does not accept, so
		// a single call makes at most one transition: POP back to PREQUICK once the animation is
		// done, or PREPOP into POP.
		if ( soundPlayer != null && state == MainActivity.STATE.POP && corkscrewView.popFinished ) {
			soundPlayer.play( BasePreferenceActivity.PRIMARY_SOUND[random.nextInt( BasePreferenceActivity.PRIMARY_SOUND.length )] );
			corkscrewView.reset( quickCount );
			state = MainActivity.STATE.PREQUICK;
		}
		
		if ( soundPlayer != null && state == MainActivity.STATE.PREPOP && corkscrewView.ready ) {
			
			soundPlayer.play( BasePreferenceActivity.SECONDARY_SOUND[random.nextInt( BasePreferenceActivity.SECONDARY_SOUND.length )] );			
			popCount = 0;
			state = MainActivity.STATE.POP;
			// Restarts the pop animation from zero in the reverse direction and redraws.
			corkscrewView.popProgress = 0;
			corkscrewView.direction = -1;
			corkscrewView.invalidate();
			
			// The flash is pulsed: turned on now and switched off by flashOffTask 150 ms later.
			if ( FlashPreferences.getFlashMode( preferences, FlashMode.FLASH ) == FlashMode.FLASH ) {
				FlashController.getInstance( this ).setFlashOn( true );
				corkscrewView.postDelayed( flashOffTask, 150 );
			}
		}
	}
	
	public final void onQuickTap() {
		// A move while waiting for a pop only gives a 200 ms vibration; a NullPointerException
		// from vibrate is caught and logged.
		if ( corkscrewView.ready && state == MainActivity.STATE.PREPOP && preferences.getBoolean( "vibrator", true ) && vibrator != null ) {
			try {
				vibrator.vibrate( 200 );
			} catch ( NullPointerException e ) {
				e.printStackTrace();
			}
		}
		// Each accepted quick move starts twisting, plays a primary sound and adds one to
		// popCount; ShakeDetector moves to PREPOP once popCount reaches quickCount.
		if ( soundPlayer != null && state == MainActivity.STATE.PREQUICK && corkscrewView.ready ) {
			corkscrewView.setTwisting( true );
			soundPlayer.play( BasePreferenceActivity.PRIMARY_SOUND[random.nextInt( BasePreferenceActivity.PRIMARY_SOUND.length )] );
			popCount++;
		}
	}
	
	@Override
	public final void onCreate( Bundle savedInstanceState ) {

		// Added before the superclass creates content so the screen stays on during play.
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        
        super.onCreate( savedInstanceState );
	}
	
	@Override
	public final boolean onTouchEvent( MotionEvent event ) {
		int action = event.getAction();
		// Both presses and drags count as taps, and the event is always consumed.
		if ( action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ) {
			if ( state == MainActivity.STATE.POP )
				onPopTap();
			else
				onQuickTap();
		}
		return true;
	}
	
	@Override
	public final void pause() {
		super.pause();
		ShakeState sensorState = this.sensorState;
		// Unregisters the same listener resume registered, so no sensor events arrive while
		// paused.
		ShakeDetector listener = sensorState.listener;
		SensorManager sensorManager = sensorState.sensorManager;
		sensorManager.unregisterListener( listener, sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ));
	}
}
