/*
 * Plays a 19-frame level list in an ImageView and lays out the bottle and cork bitmaps that
 * BottleView draws over it. rescale loads the frames at the target size, computes how they fit the
 * view, then loads or reuses the bottle and cork bitmaps and derives their sizes, offsets and the
 * per-frame rotation step. onDraw picks the next level from elapsed time, stops once a pending
 * level is reached or the repeat limit passes, and calls invalidate to keep drawing. Size and
 * visibility changes call rescale. Both rescale and onDraw cast this to BottleView, so every
 * instance must be one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlavia.android.util.image.AnimatedView;
import com.dorlavia.corkscrew.Application;
import com.dorlavia.corkscrew.free.R;
import com.dorlavia.util.Pair;

import unnamed.Dimensions.ScaleResult;

/**
 * Image view that plays a level list of frames and lays out the bottle and cork of a {@link BottleView}.
 */
public abstract class FrameAnimationView extends ImageView
{		
	static 
	{ 
		// Runs once, when the class is loaded.
		Tracer.register(FrameAnimationView.class);
	}
	
	/**
	 * Scales the frames to the target size and lays out the bottle and cork bitmaps.
	 */
	public final void rescale()
	{
		int targetWidth  = this.animationConfig.width; 
		int targetHeight = this.animationConfig.height;
		
		// Both MATCH_PARENT means follow the view's own size; a single one is used as given.
		if (targetWidth == ViewGroup.LayoutParams.MATCH_PARENT && targetHeight == ViewGroup.LayoutParams.MATCH_PARENT)
		{
			targetWidth  = getWidth();
			targetHeight = getHeight();
		}
		
		// Zero means the view has no size yet; an unchanged size means the frames are already
		// loaded, so repeated calls from size and visibility callbacks reload only when the size
		// really changes.
		if (targetWidth != 0 && targetHeight != 0 && (this.lastHeight != targetHeight || this.lastWidth != targetWidth))
		{
			this.lastHeight = targetHeight;
			this.lastWidth = targetWidth;

			// Returns the scaled frames together with the ScaleResult that the bottle and cork
			// sizing below relies on.
			Pair<LevelListDrawable, ScaleResult> levelList = this.bitmapCache.loadLevelList(this.animationConfig.frameIds, this.animationConfig.frameCount,  targetWidth, targetHeight, 0);
			LevelListDrawable drawable = levelList.getFirst();
			this.setImageDrawable(drawable);
			
			this.bitmapScaleResult = levelList.getSecond();
			
			// A single MATCH_PARENT leaves a negative size here, which skips the fit calculation.
			if (targetWidth > 0 && targetHeight > 0)
			{
				BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable.getCurrent();
				
				Bitmap bitmap = bitmapDrawable.getBitmap();
				
				if (bitmap != null)
				{
					final float bitmapWidth  = bitmap.getWidth();
					final float bitmapHeight = bitmap.getHeight();
					
					final float xResize = targetWidth/bitmapWidth;
					final float yResize = targetHeight/bitmapHeight;
					// The smaller ratio keeps the whole frame inside the target: target 600x800
					// with a 300x500 frame gives ratios 2 and 1.6, so 1.6 and a 480x800 image.
					final float resize = Math.min(xResize, yResize);
					
					final int resizeWidth = (int) (bitmapWidth*resize);
					final int resizeHeight = (int) (bitmapHeight*resize);
					
					// Centres the fitted image: with the numbers above the offsets are (600-480)/2
					// = 60 and 0.
					final int resizeOffsetX = (targetWidth - resizeWidth)/2;
					final int resizeOffsetY = (targetHeight - resizeHeight)/2;
					
					this.viewScaleResult = new ScaleResult(resizeWidth, resizeHeight, resizeOffsetX, resizeOffsetY, resize);
				}
			}
			
			final BottleView bottleView = (BottleView)this;
			
			final ScaleResult bitmapScaleResult = bottleView.getBitmapScaleResult();
			
			if (bitmapScaleResult != null)
			{
				final BitmapCache bitmapCache = Application.getContainer(getContext());
				
				final float resize = bitmapScaleResult.scale;
				
				// Each bitmap is loaded once per view; later rescales keep it and only recompute
				// its layout.
				if (bottleView.bottleBitmap == null)
				{
					Object cachedScaleResult = null;
					
					// A cache hit needs caching enabled and an entry with a non-null scale result;
					// otherwise the resource is decoded.
					if (bitmapCache.cachingEnabled)
					{
						final Pair cached = bitmapCache.getEntry(R.drawable.bottle);
						
						if (cached != null)
						{
							cachedScaleResult = cached.getSecond();
						}
					}
					
					if (cachedScaleResult != null)
					{
						final Pair cached = bitmapCache.getEntry(R.drawable.bottle);
						bottleView.bottleBitmap = (Bitmap) cached.getFirst();
						bottleView.bottleScaleResult = (ScaleResult) cached.getSecond();
					}
					else
					{
						final Bitmap bitmap = BitmapUtils.decodeResource(bottleView.getResources(), R.drawable.bottle);
						
						// Bitmaps are only shrunk, never enlarged: at 0.5 a 200x400 bitmap becomes
						// 100x200 and the decoded original is recycled.
						if (resize >= 1)
						{
							bottleView.bottleBitmap = bitmap;
						}
						else
						{
							bottleView.bottleBitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*resize), (int)(bitmap.getHeight()*resize), false);
							
							bitmap.recycle();
						}
					}
				}
				
				if (bottleView.corkBitmap == null)
				{
					Object cachedScaleResult = null;
					
					if (bitmapCache.cachingEnabled)
					{
						final Pair cached = bitmapCache.getEntry(R.drawable.cork);
						
						if (cached != null)
						{
							cachedScaleResult = cached.getSecond();
						}
					}
					
					if (cachedScaleResult != null)
					{
						final Pair cached = bitmapCache.getEntry(R.drawable.cork);
						bottleView.corkBitmap = (Bitmap) cached.getFirst();
						bottleView.corkScaleResult = (ScaleResult) cached.getSecond();
					}
					else
					{
						final Bitmap bitmap = BitmapUtils.decodeResource(bottleView.getResources(), R.drawable.cork);
						
						if (resize >= 1)
						{
							bottleView.corkBitmap = bitmap;
						}
						else
						{
							bottleView.corkBitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*resize), (int)(bitmap.getHeight()*resize), false);
							
							bitmap.recycle();
						}
					}
				}
				
				{
					// The bottle is sized with the view's fit scale, not the bitmap scale, and
					// centred in the target area like the frames.
					final float xResize = getViewScaleResult().scale;
					final int width  = bottleView.bottleBitmap.getWidth();
					final int height = bottleView.bottleBitmap.getHeight();
					
					final int resizeWidth = (int) (width*xResize);
					final int resizeHeight = (int) (height*xResize);
					
					final int resizeOffsetX = (targetWidth - resizeWidth)/2;
					final int resizeOffsetY = (targetHeight - resizeHeight)/2;
					
					bottleView.bottleScaleResult = new ScaleResult(resizeWidth, resizeHeight, resizeOffsetX, resizeOffsetY, xResize);
					
					// Storing the bitmap with its layout lets a later view with the same cache
					// skip decoding.
					if (bitmapCache.cachingEnabled)
					{
						bitmapCache.entries.put(R.drawable.bottle, new Pair<>(bottleView.bottleBitmap, bottleView.bottleScaleResult));
					}
				}
				
				{
					final float xResize = getViewScaleResult().scale;
					final int width  = bottleView.corkBitmap.getWidth();
					final int height = bottleView.corkBitmap.getHeight();
					
					final int resizeWidth = (int) (width*xResize);
					final int resizeHeight = (int) (height*xResize);
					
					final int resizeOffsetX = (targetWidth - resizeWidth)/2;
					final int resizeOffsetY = (targetHeight - resizeHeight)/2;
					
					bottleView.corkScaleResult = new ScaleResult(resizeWidth, resizeHeight, resizeOffsetX, resizeOffsetY, xResize);
					
					if (bitmapCache.cachingEnabled)
					{
						bitmapCache.entries.put(R.drawable.cork, new Pair<>(bottleView.corkBitmap, bottleView.corkScaleResult));
					}
				}

				// Layout constants are scaled by both factors: view scale 1.6 and bitmap scale 0.5
				// give 0.8, so endOffset 36, maxOffset 144 and margin 8.
				final float sizeRatio = getViewScaleResult().scale*bitmapScaleResult.scale;
				final float halfHeightTarget = targetHeight/2f;
				final float bottleResultHalfHeight = bottleView.bottleScaleResult.height/2f;
				final float viewHalfHeight = getViewScaleResult().height/2f;
				
				// Zero times any ratio is zero, so viewTop is simply the top of the vertically
				// centred frames.
				final float startOffset = 0*sizeRatio;
				{
					bottleView.startOffset = startOffset;
					bottleView.endOffset   = 45f*sizeRatio;
					bottleView.maxOffset   = 180f*sizeRatio;

					bottleView.margin = sizeRatio*10;
					
					// Centres the bottle vertically, then moves it down by 85 scaled units.
					bottleView.bottleTop = halfHeightTarget - bottleResultHalfHeight + 85f*sizeRatio;
					bottleView.viewTop = halfHeightTarget - viewHalfHeight + startOffset;
				}
				
				if (bottleView.bottleScaleResult != null)
				{
					// The offset range is spread over one animation cycle of frameCount frames per
					// turn. Example: 33.75 / 19 / 3 turns is about 0.59 per frame.
					bottleView.rotationIncrement = (bottleView.endOffset - bottleView.startOffset)/this.animationConfig.frameCount/bottleView.maxTurns;
				}
			}
			
			this.invalidate();
		}
	}
	
	public ScaleResult getBitmapScaleResult()
	{
		return this.bitmapScaleResult;
	}
	
	public FrameAnimationView(Context context, BitmapCache bitmapCache)
	{
		super(context);
		this.animationConfig = new AnimatedView.Configuration();
		
		// Nineteen ids, matching the frameCount set below.
		this.animationConfig.frameIds = new int[] {
				R.drawable.c1_0, 
				R.drawable.c1_1, 
				R.drawable.c1_2, 
				R.drawable.c1_3,
				R.drawable.c1_4,
				R.drawable.c1_5, 
				R.drawable.c1_6,  
				R.drawable.c1_7,
				R.drawable.c1_8,
				R.drawable.c1_9, 
				R.drawable.c1_10, 
				R.drawable.c1_11,  
				R.drawable.c1_12,
				R.drawable.c1_13,
				R.drawable.c1_14, 
				R.drawable.c1_15, 
				R.drawable.c1_16,  
				R.drawable.c1_17,
				R.drawable.c1_18};
		
		/***
		 * MATCH_PARENT for both width and height makes the animation use the size of the view.
		 */
		this.animationConfig.width  = ViewGroup.LayoutParams.MATCH_PARENT;
		this.animationConfig.height = ViewGroup.LayoutParams.MATCH_PARENT;
		this.animationConfig.frameCount = 19;
		// In onDraw this is the length of one full pass through all frames, not of one frame: 800
		// ms over 19 frames is about 42 ms each.
		this.animationConfig.frameDuration = 800;
		// With one repeat, onDraw stops once the frame counter exceeds 1 x 19.
		this.animationConfig.repeatCount = 1;
		this.animationConfig.playMode = AnimatedView.Configuration.PLAY_MODE.NORMAL;
		
		// Without a shared cache the view makes its own, so the bottle and cork are not shared
		// with other views.
		if (bitmapCache == null)
		{
			this.bitmapCache = new BitmapCache(context, false);
		}
		else
		{
			this.bitmapCache = bitmapCache;
		}
		
		// -1 marks no level shown, no last frame and no pending level; a start time of 0 means
		// drawing has not started.
		this.reachedTarget = false;
		this.imageLevel = -1;
		this.frameCounter = 0;
		this.startTime = 0;
		this.finishTime = 0;
		this.lastFrame = -1;
		this.pendingLevel = -1;
	}
	
	public AnimatedView.Configuration getConfiguration()
	{
		return this.animationConfig;
	}
	
	public int getImageLevel()
	{
		return this.imageLevel;
	}
	
	public ScaleResult getViewScaleResult()
	{
		return this.viewScaleResult;
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Once the target is reached or the repeats are used up, no level changes and no redraw is
		// requested, so the animation stops.
		if (! this.reachedTarget && ! this.exhausted)
		{
			int nextLevel = -1;
			final long now = SystemClock.uptimeMillis();
			
			// If this was the first frame, note the start time.
			if (this.startTime == 0)
			{
				this.startTime = now;
			}
			
			// Determine the frame number based on the time since
			// this view was first drawn.
			long elapsedTime    = now - this.startTime;
			int  elapsedCycles;
			float fraction;
			int  drawLevel;
			
			if (this.animationConfig.playMode == AnimatedView.Configuration.PLAY_MODE.REAL_TIME)
			{
				// Example: 1000 ms elapsed with an 800 ms pass gives 1 cycle, fraction 0.25 and
				// level 4 (0.25 x 19 = 4.75), so frameCounter is 1 x 19 + 4 = 23; levels can be
				// skipped when draws are late.
				elapsedCycles = (int)(elapsedTime/this.animationConfig.frameDuration);
				fraction = ((float)(elapsedTime%this.animationConfig.frameDuration))/this.animationConfig.frameDuration;
				drawLevel = (int)(fraction*this.animationConfig.frameCount);
				
				int previousFrame = this.frameCounter;
				this.frameCounter = elapsedCycles*this.animationConfig.frameCount + drawLevel;
				
				// Redraws within the same frame slot change nothing.
				if (this.frameCounter != previousFrame)
				{
					nextLevel = drawLevel;
					
					if (this.pendingLevel >= 0)
					{
						/***
						 * Frame counter at which the pending level is reached in this cycle.
						 */
						final int frameCountWhenPendingLevelReached = elapsedCycles*this.animationConfig.frameCount + this.pendingLevel;
						
						// If the last frame is already at or past the pending level's slot in this
						// cycle, the stop waits for the same level one cycle later.
						if (this.lastFrame >= frameCountWhenPendingLevelReached)
						{
							/***
							 * The pending level will be reached for the next cycle.
							 */
							if (this.frameCounter >= frameCountWhenPendingLevelReached + this.animationConfig.frameCount)
							{
								/***
								 * The pending level has been reached.
								 */
								nextLevel = this.pendingLevel;
								this.pendingLevel = -1;
								
								if (! this.reachedTarget)
								{
									this.finishTime = System.currentTimeMillis();
								}
								
								this.reachedTarget = true;
							}
						}
						else
						{
							/***
							 * The pending level will be or has been reached in this cycle.
							 */
							if (this.frameCounter >= frameCountWhenPendingLevelReached)
							{
								/***
								 * The pending level has been reached.
								 */
								nextLevel = this.pendingLevel;
								this.pendingLevel = -1;
								
								if (! this.reachedTarget)
								{
									this.finishTime = System.currentTimeMillis();
								}
								
								this.reachedTarget = true;
							}
						}
					}
				}
			}
			else
			{
				// Here the time only tells whether a step is due; the level advances one at a
				// time, so no frame is skipped however late the draw is.
				fraction   = ((float)(elapsedTime%this.animationConfig.frameDuration))/this.animationConfig.frameDuration;
				drawLevel = (int)(fraction*this.animationConfig.frameCount);
				
				if (this.imageLevel != drawLevel)
				{
					// Wraps after the last frame: level 18 plus one is 19, which equals frameCount
					// and becomes 0.
					nextLevel = this.imageLevel + 1;
					
					if (nextLevel == this.animationConfig.frameCount)
					{
						nextLevel = 0;
					}
					
					++this.frameCounter;
					
					// Stops only on an exact match, so every level up to the pending one is shown
					// first.
					if (nextLevel == this.pendingLevel)
					{
						/***
						 * The pending level has been reached.
						 */
						nextLevel = this.pendingLevel;
						this.pendingLevel = -1;
						
						if (! this.reachedTarget)
						{
							this.finishTime = System.currentTimeMillis();
						}
						
						this.reachedTarget = true;
					}
				}
			}
			
			if (nextLevel >= 0)
			{
				// A repeat count of 0 or less means no limit; otherwise the state is reset, level
				// 0 is shown and exhausted stays true, which ends drawing.
				if (this.animationConfig.repeatCount > 0 && this.frameCounter > this.animationConfig.repeatCount*this.animationConfig.frameCount)
				{
					this.exhausted = true;
					
					this.reachedTarget = false;
					this.imageLevel = -1;
					this.frameCounter = 0;
					this.startTime = 0;
					this.finishTime = 0;
					this.lastFrame = -1;
					this.pendingLevel = -1;
					
					this.setImageLevel(0);
				}
				else
				{
					this.setImageLevel(nextLevel);
					this.imageLevel = nextLevel;
				}
				
				final BottleView bottleView = (BottleView)this;
				
				// The bottle turns one rotation step per frame shown, but only while turning and
				// until turnCount exceeds maxTurns.
				if (bottleView.turning)
				{
					if (bottleView.turnCount <= bottleView.maxTurns)
					{
						bottleView.rotationFactor += bottleView.rotationIncrement;
					}
				}
			}
			
			// Requesting another draw is what moves the animation forward.
			this.invalidate();
		}
	}
	
	@Override
	public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Zero sizes are skipped because rescale cannot load frames for them.
		if (w > 0 && h > 0)
		{
			this.rescale();
		}
	}
	
	@Override
	public final void onWindowVisibilityChanged(final int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		
		// rescale does nothing when the size is unchanged, so becoming visible again is cheap.
		if (visibility == View.VISIBLE)
		{
			this.rescale();
		}
	}
	
	@Override
	public void setImageLevel(int level)
	{
		super.setImageLevel(level);
	}
	
	/**
	 * The view result is how the loaded frames fit the view; the bitmap result comes from
	 * loadLevelList.
	 */
	public ScaleResult viewScaleResult, bitmapScaleResult;
	
	/**
	 * Both start at 0, so the first non-zero size always triggers a load.
	 */
	public int lastWidth, lastHeight;

	public boolean reachedTarget;
	public final AnimatedView.Configuration animationConfig;
	public int imageLevel;
	public int frameCounter;
	/**
	 * Read from SystemClock.uptimeMillis; 0 means the first draw has not happened.
	 */
	public long startTime;
	/**
	 * Set from System.currentTimeMillis, a different clock from startTime, so the two cannot be
	 * subtracted.
	 */
	public long finishTime;

	public final BitmapCache bitmapCache;
	public boolean exhausted;
	
	
	public int lastFrame;
	/**
	 * Level to stop on, or -1 when none is pending.
	 */
	public int pendingLevel;
}
