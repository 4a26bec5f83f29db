/*
 * Plays a frame animation in an ImageView by switching levels of a LevelListDrawable whose frames
 * a BitmapCache loads and scales. A subclass supplies the Configuration. updateScale reloads the
 * frames when the target size changes, on size changes or when the window becomes visible. Each
 * onDraw works out the next level from elapsed uptime, sets it and calls onFrameChanged. It then
 * calls invalidate to request the next draw, so playback continues only while started is true and
 * finished is false.
 */
package com.dorlavia.android.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlavia.util.Pair;

import unnamed.BitmapCache;
import unnamed.Dimensions;
import unnamed.LogUtil;

public abstract class AnimatedView extends ImageView
{
	public static final class Configuration
	{
		public String imagePath;
		/**
		 * The drawable ids of the frames, frameCount of them.
		 */
		public int[] frameIds;
		/**
		 * Milliseconds for one pass through all frames, not for one frame: onDraw divides elapsed
		 * time by it to count passes, so it must not be zero.
		 */
		public int frameDuration = 1000;
		public int frameCount;
		public PLAY_MODE playMode = PLAY_MODE.REAL_TIME;
		public boolean autoStart = false;
		/**
		 * When true, the animation alternates direction instead of jumping back to the first
		 * frame.
		 */
		public boolean reverse;
		/**
		 * Number of passes before playback ends; zero or negative, such as the default -1, plays
		 * forever.
		 */
		public int repeatCount = -1;
		/**
		 * Layout constants or pixel sizes. Only when both width and height are FILL_PARENT does
		 * updateScale use the view's actual size.
		 */
		public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

		public enum PLAY_MODE
		{
			NORMAL, REAL_TIME
		}
	}

	private static final String tag = LogUtil.getTag(AnimatedView.class);
	private final BitmapCache bitmapLoader;
	private Dimensions.ScaleResult bitmapScaleResult;
	/**
	 * Set once repeatCount passes have played; while true, onDraw no longer advances. stop clears
	 * it.
	 */
	public boolean finished;

	/**
	 * In onDraw this holds the uptime at which playback began, taken on the first draw while it is
	 * zero; elapsed time is measured from it.
	 */
	private long accumulatedTime;
	/**
	 * Counts frames advanced so far across passes and is compared against repeatCount *
	 * frameCount.
	 */
	private int framePosition;
	private int imageLevel;
	private boolean started;
	private Dimensions.ScaleResult viewScaleResult;
	private boolean reversing;
	private int pendingLevel;
	private int lastHeight;
	private int lastWidth;
	private long lastTimestamp;
	private int lastLevel;
	/**
	 * createConfiguration runs while this field initializes, before any subclass constructor body,
	 * so it must not rely on subclass instance fields.
	 */
	private final Configuration configuration = createConfiguration();

	public abstract Configuration createConfiguration();

	public AnimatedView(Context context, BitmapCache drawableLoader)
	{
		super(context);
		// A null loader is replaced by a new BitmapCache of its own.
		bitmapLoader = drawableLoader == null ? new BitmapCache(context, false) : drawableLoader;
		// By this point the configuration field is already set, which resetState needs because it
		// reads autoStart.
		resetState();
	}

	/**
	 * Does nothing when either target dimension is zero or the size matches the last load, so
	 * frames are reloaded only on a real size change. For example, width 200 with height
	 * FILL_PARENT keeps -1 as the height and passes it to the loader unchanged.
	 */
	private void updateScale()
	{
		int targetWidth = configuration.width;
		int targetHeight = configuration.height;
		if(targetWidth == ViewGroup.LayoutParams.FILL_PARENT && targetHeight == ViewGroup.LayoutParams.FILL_PARENT)
		{
			targetWidth = getWidth();
			targetHeight = getHeight();
		}
		if(targetWidth == 0) return;
		if(targetHeight == 0)
			return;
		if(lastHeight == targetHeight && lastWidth == targetWidth)
			return;
		lastHeight = targetHeight;
		lastWidth = targetWidth;
		Pair<LevelListDrawable, Dimensions.ScaleResult> result = bitmapLoader.loadLevelList(configuration.frameIds, configuration.frameCount, targetWidth, targetHeight, 0);
		LevelListDrawable drawable = result.key;
		setImageDrawable(drawable);
		bitmapScaleResult = result.value;
		// Only positive targets compute viewScaleResult, from the current frame's bitmap size. The
		// current drawable is treated as a BitmapDrawable.
		if(targetWidth > 0 && targetHeight > 0)
		{
			Bitmap bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
			if(bitmap != null)
				viewScaleResult = Dimensions.computeScale(targetWidth, targetHeight, bitmap.getWidth(), bitmap.getHeight());
		}
		onImageSizeChanged(targetWidth, targetHeight);
	}

	public void onImageSizeChanged(int width, int height)
	{

	}

	private void startAnimation()
	{
		if(!started)
			lastTimestamp = System.currentTimeMillis();
		started = true;
	}

	/**
	 * Playback starts only if autoStart is set. An imageLevel of -1 means no frame has been shown
	 * yet, so the first NORMAL step shows level 0.
	 */
	private void resetState()
	{
		this.started = configuration.autoStart;
		this.imageLevel = -1;
		this.framePosition = 0;
		this.accumulatedTime = 0;
		this.lastTimestamp = 0;
		this.lastLevel = -1;
		this.pendingLevel = -1;
		this.reversing = false;
	}

	public void onFrameChanged()
	{

	}

	/**
	 * With started false, onDraw stops advancing and no longer calls invalidate itself; the final
	 * invalidate redraws the current frame.
	 */
	public void stop()
	{
		if(started && lastTimestamp > 0)
		{
			accumulatedTime += System.currentTimeMillis() - lastTimestamp;
			lastTimestamp = -1;
		}
		started = false;
		finished = false;
		invalidate();
	}

	public Dimensions.ScaleResult getBitmapScaleResult()
	{
		return bitmapScaleResult;
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}

	public int getImageLevel()
	{
		return imageLevel;
	}

	public Dimensions.ScaleResult getViewScaleResult()
	{
		return viewScaleResult;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Returning here, before invalidate, ends the redraw loop.
		if(!started || finished) return;
		long now = SystemClock.uptimeMillis();
		if(accumulatedTime == 0)
			accumulatedTime = now;
		long delta = now - accumulatedTime;
		int level = -1;
		if(configuration.playMode == Configuration.PLAY_MODE.REAL_TIME)
		{
			// Example with frameDuration 1000, frameCount 10 and delta 2350: counter is 2, frame
			// is 3 and framePosition is 23, and an even counter gives level 3. With reverse on and
			// delta 3350, the odd pass gives level 10 - 3 - 1 = 6.
			int counter = (int) (delta / configuration.frameDuration);
			boolean forward = counter % 2 == 0;
			boolean doStartAnimation = false;
			boolean reverse = configuration.reverse && !forward;
			int frame = (int) ((float) (delta % configuration.frameDuration) / (float) configuration.frameDuration * configuration.frameCount);
			int previousPosition = framePosition;
			framePosition = frame + configuration.frameCount * counter;
			// A level is set only when the position moved; otherwise level stays -1 and nothing
			// changes on screen.
			if(framePosition != previousPosition)
			{
				level = reverse ? configuration.frameCount - frame - 1 : frame;
				if(pendingLevel >= 0)
				{
					int target = (reverse ? configuration.frameCount - pendingLevel : pendingLevel) + counter * configuration.frameCount;
					if(target <= lastLevel)
						target += configuration.frameCount;
					if(framePosition >= target)
					{
						level = pendingLevel;
						pendingLevel = -1;
						doStartAnimation = true;
					}
				}
			}
			if(doStartAnimation)
				startAnimation();
		}
		else
		{
			// Here the time slot only decides whether to step, and each step moves one level from
			// the shown one, so no frame is skipped. With frameCount 4 and reverse on, the levels
			// run 0,1,2,3,3,2,1,0,0,1, because each end is shown twice.
			level = (int) ((float) (delta % configuration.frameDuration) / (float) configuration.frameDuration * configuration.frameCount);
			if(imageLevel != level)
			{
				if(reversing)
				{
					level = imageLevel - 1;
					if(level == -1)
					{
						reversing = false;
						level = 0;
					}
				}
				else
				{
					level = imageLevel + 1;
					if(level == configuration.frameCount)
					{
						if(configuration.reverse)
						{
							level = configuration.frameCount - 1;
							reversing = true;
						}
						else
							level = 0;
					}
				}
				framePosition++;
				if(level == pendingLevel)
				{
					pendingLevel = -1;
					startAnimation();
				}
			}
			else
				level = -1;
		}
		if(level >= 0)
		{
			// Example: repeatCount 2 with frameCount 10 ends once framePosition passes 20.
			// finished is set, state is reset and level 0 is shown. resetState does not clear
			// finished, so drawing stays stopped.
			if(configuration.repeatCount > 0 && framePosition > configuration.repeatCount * configuration.frameCount)
			{
				finished = true;
				resetState();
				setImageLevel(0);
			}
			else
			{
				setImageLevel(level);
				imageLevel = level;
			}
			onFrameChanged();
		}
		// Requests the next draw, which drives the next frame.
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if(w > 0 && h > 0)
			updateScale();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		// Becoming visible reloads the frames, but only if the target size changed since the last
		// load.
		if(visibility == VISIBLE)
			updateScale();
	}

	@Override
	public void setImageLevel(int level)
	{
		super.setImageLevel(level);
	}

}
