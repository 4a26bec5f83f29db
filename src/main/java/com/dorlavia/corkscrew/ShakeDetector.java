/*
 * Turns accelerometer readings into game input for the main activity. Each sample is remapped to
 * the display rotation and stored in a 300-slot ring buffer with running per-axis totals. Samples
 * older than one second are evicted, so the totals give a mean over roughly the last second. The
 * current reading's deviation from that mean, tested against the thresholds set in resume, fires
 * onPopTap or onQuickTap or settles the activity's state, all under the ShakeState lock.
 */
package com.dorlavia.corkscrew;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.view.WindowManager;

import com.dorlavia.corkscrew.free.MainActivity;

import unnamed.SensorAxes;
import unnamed.ShakeState;

public final class ShakeDetector implements SensorEventListener {
	
	public final ShakeState shakeState;
	
	public ShakeDetector( ShakeState shakeState ) {
		this.shakeState = shakeState;
	}
	
	@Override
	public final void onAccuracyChanged( Sensor sensor, int accuracy ) { }

	@Override
	public final void onSensorChanged( SensorEvent event) {

		synchronized ( this.shakeState ) {

			if ( event == null || event.values == null )
				return;
			
			// Falls back to rotation 0, leaving the axes unremapped, if the display lookup throws.
			int rotation;
			try {
				rotation = ((WindowManager)shakeState.context.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay().getRotation();
			} catch ( Exception e ) {
				e.printStackTrace();
				rotation = 0;
			}

			SensorAxes.remap( rotation, event.values, shakeState.acceleration );

			// The first sample after started is cleared is only remapped, not stored or tested.
			if ( shakeState.started ) {
				
				MainActivity m = shakeState.activity;
				if ( m.overlayView != null )
					m.runOnUiThread( m.popTask );
				
				// uptime des millisecondes passées depuis le démarrage du système

				final long uptimeMillis = SystemClock.uptimeMillis();

				// on stocke les dernieres valeurs
				float[] history = shakeState.samples[shakeState.position];
				final float X = history[0] = shakeState.acceleration[0];
				shakeState.totals[0] += X;
				final float Y = history[1] = shakeState.acceleration[1];
				shakeState.totals[1] += Y;
				final float Z = history[2] = shakeState.acceleration[2];
				shakeState.totals[2] += Z;
				final float time = history[3] = uptimeMillis;
				
				// on enlève les données irrevelantes = plus vieilles d'une seconde
				
				int i = Math.max( shakeState.position-1, 0 );
				for ( int n = shakeState.position+1; n != i; n++ ) {
					if  ( n >= 300 )
						n = 0;
					history = shakeState.samples[n];
					if ( time - history[3] > 1000 ) {
						if ( history[3] != 0 ) {
							shakeState.totals[0] -= history[0];
							shakeState.totals[1] -= history[1];
							shakeState.totals[2] -= history[2];
							--shakeState.sampleCount;
							history[3] = 0;
						}
					} else
						break;
				}
				
				if ( ++shakeState.position >= 300 )
					shakeState.position = 0;
				
				// Capped at 300, the ring's size, so the mean never divides by more than the
				// buffer length.
				if ( ++shakeState.sampleCount >= 300 )
					shakeState.sampleCount = 300;
				
				final float VY = shakeState.acceleration[1] - shakeState.totals[1]/shakeState.sampleCount;
				final float VX = shakeState.acceleration[0] - shakeState.totals[0]/shakeState.sampleCount;
				final float VZ = shakeState.acceleration[2] - shakeState.totals[2]/shakeState.sampleCount;
				// A pop needs a Y deviation past popThreshold that also beats the X and Z
				// deviations in size. With the default 120, the threshold is 1.2 ×
				// 9.80665 ≈ 11.77 m/s².
				final boolean y = VY > shakeState.popThreshold || VY < -shakeState.popThreshold;

				// Quick moves test the X and Z deviations against the quick threshold, which is
				// lower by default.
				final boolean x = VX > shakeState.quickThreshold || VX < -shakeState.quickThreshold;
				final boolean z = VZ > shakeState.quickThreshold || VZ < -shakeState.quickThreshold;
				if ( 
					y &&
					Math.abs( VY ) > Math.abs( VX ) &&
					Math.abs( VY ) > Math.abs( VZ )
				) shakeState.activity.onPopTap();
				if ( x || z )
					shakeState.activity.onQuickTap();
				else if ( shakeState.activity.state != com.dorlavia.corkscrew.MainActivity.STATE.POP ) {
					if ( shakeState.activity.popCount >= shakeState.activity.quickCount )
						shakeState.activity.state = com.dorlavia.corkscrew.MainActivity.STATE.PREPOP;
					else
						if ( shakeState.activity.state !=  com.dorlavia.corkscrew.MainActivity.STATE.PREPOP )
							shakeState.activity.state = com.dorlavia.corkscrew.MainActivity.STATE.PREQUICK;
				}
			}
			shakeState.started = true;
		}
	}
}
