/*
 * Sets up the app process: it installs an InstanceCreator into InstanceRegistry at start, lazily
 * holds one shared BitmapCache, and launches the help video with the extras PHelpVideoActivity
 * reads.
 */
package com.dorlavia.corkscrew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorlavia.android.util.video.PHelpVideoActivity;
import com.dorlavia.corkscrew.free.R;

import unnamed.BitmapCache;
import unnamed.InstanceCreator;
import unnamed.InstanceRegistry;

public class Application extends android.app.Application {
	
	public static final int DEFAULT_FLAGS = 0x0;
	public BitmapCache container;

	public final static BitmapCache getContainer( Context context ) {
        Application application = ( Application ) context.getApplicationContext();
        // Locking on the application object makes the null check and the creation atomic, so
        // concurrent callers get the same cache.
        synchronized ( application ) {
        	if ( application.container == null )
        		application.container = new BitmapCache( application, true );
        	return application.container;
        }
    }
	
	/**
	 * activityToStart is launched after the video unless it equals the calling activity's class;
	 * the size caps passed here are 640×360.
	 */
	final public static void startHelpVideo( Activity activity, Class<?> activityToStart ) {
        Intent intent = new Intent( activity, PHelpVideoActivity.class );
        intent.putExtra( "RESOURCE_ID", R.raw.help_video );
        intent.putExtra( "VIDEO_BORDER", R.drawable.help_video_border );
        intent.putExtra( "ACTIVITY_TO_START_CLASS", activityToStart );
        intent.putExtra( "ACTIVITY_CALLER", activity.getClass() );
        intent.putExtra( "VIDEO_WIDTH_MAX", 640 );
        intent.putExtra( "VIDEO_HEIGHT_MAX", 360 );
        activity.startActivity( intent );
	}
    
    @Override
    public final void onCreate() {
    	super.onCreate();
    	InstanceRegistry.creator = new InstanceCreator( DEFAULT_FLAGS );
    }
}
