/*
 * Plays a bundled help video full screen inside a bordered box, then leaves for a follow-up
 * activity when the video ends or the user skips it. initContent reads the launch extras, builds
 * the ScaledVideoView by hand, and stacks the video and a hidden skip label under a
 * LoadingOverlay. resume starts playback, and onPrepared hides the overlay once the player is
 * ready. Completion, the back key and a touch all funnel into finishVideo, which tears down the
 * MediaPlayer the same way destroy does, launches ACTIVITY_TO_START_CLASS and finishes.
 */
package com.dorlavia.android.util.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.Style;

import unnamed.ActivityClickListener;
import unnamed.BaseActivity;
import unnamed.DelayedAction;
import unnamed.LayoutHelper;
import unnamed.LoadingOverlay;
import unnamed.Messages;
import unnamed.ScaledVideoView;
import unnamed.TaskRunnable;
import unnamed.Tracer;
import unnamed.VideoCompletionListener;
import unnamed.VideoErrorListener;
import unnamed.VideoPreparedListener;
import unnamed.VideoSizeChangedListener;
import unnamed.VideoSurfaceCallback;

public class PHelpVideoActivity extends BaseActivity implements OnCompletionListener, OnPreparedListener {
	
	public static final int DEFAULT_VALUE;
	public Bundle	videoExtras;
	public		ScaledVideoView	videoView;
	/**
	 * Gate checked first by finishVideo: while it is true, that method returns without doing
	 * anything.
	 */
	public	boolean	canExit = true;
	/**
	 * Set by finishVideo once it gets past the gate; onTouchEvent reads it so later touches do not
	 * call finishVideo again.
	 */
	public	boolean	finishing;
	public	 LoadingOverlay		skipOverlay;
	
	static {
		DEFAULT_VALUE = 0;
		Tracer.trace( PHelpVideoActivity.class, "max-u " );
	}
	
	@Override
	public final void resume() {
		super.resume();
		videoView.start();
		if ( !videoView.isPlaying() )
			videoView.setVideoURI( Uri.parse( "android.resource://" + getPackageName() + "/raw/" + videoExtras.getInt( "RESOURCE_ID" )));
	}
	
	@Override
	public final void initContent() {

		canExit = true;
		// Every later read of a video setting (resource id, border, size caps, activities to
		// launch) comes from these extras, so the launching intent must supply all of them.
		videoExtras = super.getIntent().getExtras();
		// The view's fields are set up here rather than by the view itself: states at 0, no holder
		// or player, size 0×0, listeners bound to this view, and a surface callback registered on
		// its holder.
		ScaledVideoView video = new ScaledVideoView( this );
		video.currentState = 0;
		video.targetState = 0;
		video.surfaceHolder = null;
		video.mediaPlayer = null;
		video.sizeChangedListener = new VideoSizeChangedListener( video );
		video.preparedListener = new VideoPreparedListener( video );
		video.completionListener = new VideoCompletionListener( video );
		video.errorListener = new VideoErrorListener( video );
		VideoSurfaceCallback surfaceCallback = new VideoSurfaceCallback( video );
		video.context = video.getContext();
		video.videoWidth = 0;
		video.videoHeight = 0;
		video.getHolder().addCallback( surfaceCallback );
		video.getHolder().setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
		video.setFocusable( true );
		video.setFocusableInTouchMode( true );
		video.requestFocus();
		video.handler = new Handler();
		// progressTask is posted on this handler; destroy and finishVideo remove it from the same
		// handler before releasing the player.
		video.progressTask = new TaskRunnable( video, 19 );
		videoView = video;
		// This activity receives completion and preparation: completion leads to finishVideo, and
		// preparation hides the overlay.
		videoView.setOnCompletionListener	( this );   
		videoView.setOnPreparedListener	( this );
		skipOverlay = new LoadingOverlay( this );

		final    FrameLayout root   = new FrameLayout( this );
				    root		.setBackgroundColor( Color.BLACK );
		
		final LinearLayout	   content     	= new LinearLayout( this );
				    content       			.setGravity( Gravity.CENTER );
				    content       			.setOrientation( LinearLayout.VERTICAL );     
		
		final TextView		title  = Style.createTextView( this );
				    title			.setTextSize( 20 );
				    title			.setText( Messages.get( "skip", "android-util" ));
				    title			.setOnClickListener( new ActivityClickListener( this, 0 ));
				    // Starts invisible; the only other code here that touches it is the
				    // DelayedAction posted at the end of this method.
				    title			.setVisibility( View.INVISIBLE );
		
		LinearLayout videoLayout = new LinearLayout( this );
		videoLayout.setBackgroundResource( videoExtras.getInt( "VIDEO_BORDER" ));
		videoLayout.addView		( videoView, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
		content.addView				( LayoutHelper.wrap( videoLayout ), new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
		content.addView				( title, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
		
		root.addView			( content );
		// Added after content so the overlay draws above the video until onPrepared hides its
		// background.
		root.addView			( skipOverlay );
		setContentView			( root );
		
		skipOverlay.show();
		
		// In sensor landscape the width and height caps are swapped. With the extras from
		// Application.startHelpVideo (640 and 360), other orientations get a cap of 640×360 and
		// sensor landscape gets 360×640.
		int requestedOrientation = getRequestedOrientation(), maxWidth, maxHeight;
		if ( requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ) {
			maxWidth = videoExtras.getInt( "VIDEO_WIDTH_MAX" );
			maxHeight = videoExtras.getInt( "VIDEO_HEIGHT_MAX" );	
		} else {
			maxWidth = videoExtras.getInt( "VIDEO_HEIGHT_MAX" );
			maxHeight = videoExtras.getInt( "VIDEO_WIDTH_MAX" );
		}
		videoView.setMaxSize( new Point( maxWidth, maxHeight ));
		
		// The DelayedAction for the skip label runs 3000 ms after setup.
		Handler handler = new Handler();
		handler.postDelayed( new DelayedAction(
			this, 
			title,
			6,
			false ),
			3000
		);
	}
	
	@Override
	public final boolean isFullScreen() {
		return true;
	}
	
	@Override
	public final void destroy() {
		super.destroy();
		ScaledVideoView video = videoView;
		MediaPlayer player = video.mediaPlayer;
		if ( player != null ) {
			player.stop();
			// The pending progress task is removed before release so it cannot run against a
			// released player, and the states return to 0 to match a view with no player.
			video.handler.removeCallbacks( video.progressTask );
			video.mediaPlayer.release();
			video.mediaPlayer = null;
			video.currentState = 0;
			video.targetState = 0;
		}
	}
	
	public final void finishVideo() {
		
		// Returns without stopping playback or finishing while canExit holds.
		if ( canExit )
			return;
	
		finishing = true;
		ScaledVideoView video = videoView;
		MediaPlayer player = video.mediaPlayer;
		if ( player != null ) {
			player.stop();
			video.handler.removeCallbacks( video.progressTask );
			video.mediaPlayer.release();
			video.mediaPlayer = null;
			video.currentState = 0;
			video.targetState = 0;
		}
		
		// Classes travel as Serializable extras. The next activity is started only when one is
		// given and it differs from the activity that launched the video; finish() runs either
		// way.
		final   Class<?> caller   = ( Class<?> ) videoExtras.get( "ACTIVITY_CALLER" );
		final   Class<?> activity = ( Class<?> ) videoExtras.get( "ACTIVITY_TO_START_CLASS" );
		if ( activity != null && !caller.equals( activity )) {
			startActivity( new Intent( this, activity ));
		}
		
		finish();
	}
    
    @Override
    public final void onCompletion( MediaPlayer mp ) {
    	finishVideo();
    }
    
    @Override 
    public final void onConfigurationChanged( Configuration newConfig ) {
    	super.onConfigurationChanged( newConfig );
    	skipOverlay.onConfigurationChanged( newConfig );
    } 
    
    @Override
    public final void onCreate( Bundle savedInstanceState ) {
    	super	.onCreate( savedInstanceState );
    	// Fixed orientations are widened to their sensor variants so the device can be turned
    	// over; the size-cap check in initContent compares against
    	// SCREEN_ORIENTATION_SENSOR_LANDSCAPE, the value set here.
    	switch ( getRequestedOrientation() ) {
	    	case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
	    		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ); // permet le paysage dans les deux sens
	    	break;
	    	case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
	    		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ); // permet le portrait dans les deux sens
	    }
    }
    
	@Override
	public final boolean onKeyDown( int keyCode, KeyEvent event ) {
	    // Back does not leave directly: it goes through finishVideo and is reported as handled.
	    if ( keyCode == KeyEvent.KEYCODE_BACK ) {
	        finishVideo();
	        return true;
	    }
	    return super.onKeyDown( keyCode, event );
	}
	
	@Override
	public final void onPrepared( MediaPlayer mp ) {
		// Stops the spinner and hides the overlay's background once the player is prepared,
		// uncovering the video.
		LoadingOverlay overlay = skipOverlay;
		overlay.spinner.clearAnimation();
		View background = overlay.background;
		background.setBackgroundColor( Color.TRANSPARENT );
		background.setVisibility( View.INVISIBLE );
	}
	
    @Override 
    public final boolean onTouchEvent( MotionEvent event ) { 
        // Only a press counts, and only until finishing is set; the event is still passed to the
        // superclass either way.
        if ( event.getAction() == MotionEvent.ACTION_DOWN && !finishing )
        	finishVideo();
        return super.onTouchEvent( event );
    }
    
    @Override
    public final void pause() {
    	super.pause();
    	// Playback paused here is resumed by the start() call in resume.
    	videoView.pause();
    }
}
