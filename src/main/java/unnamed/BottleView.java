package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import unnamed.Dimensions.ScaleResult;

/**
 * The bottle, its cork and the corkscrew frames. Each setTwisting(true) turns the corkscrew once,
 * driving it rotationIncrement deeper a frame; after maxTurns turns it is all the way in. With
 * direction -1 the cork and corkscrew rise by popProgress until maxOffset, then popFinished.
 */
public class BottleView extends FrameAnimationView {
    public boolean ready;
    public boolean turning;
    public boolean popFinished;
    public int turnCount;
    public int maxTurns;
    public int direction = 1;
    /**
     * 1 draws the bottle and cork behind the corkscrew; any other mode only the corkscrew.
     */
    public int drawMode;
    public boolean autoScale;
    public boolean mirrored;
    public float rotationFactor;
    public float rotationIncrement;
    public float popProgress;
    public float startOffset, endOffset, maxOffset, margin, bottleTop, viewTop;
    public Bitmap bottleBitmap, corkBitmap;
    public ScaleResult bottleScaleResult, corkScaleResult;

    public BottleView(Context context, BitmapCache bitmapCache) {
        super(context, bitmapCache);
    }

    public void setTwisting(boolean twisting) {
        turning = twisting;
        if (twisting) {
            turnCount++;
            exhausted = false;
            invalidate();
        }
    }

    /**
     * The corkscrew back out of a corked bottle, turns turns from the pop.
     */
    public void reset(int turns) {
        setTwisting(false);
        popFinished = false;
        rotationFactor = 0;
        turnCount = 0;
        direction = 1;
        maxTurns = turns;
        if (bottleScaleResult != null)
            rotationIncrement = (endOffset - startOffset) / animationConfig.frameCount / turns;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ready = bottleScaleResult != null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float lift = direction < 0 ? popProgress : 0;
        if (drawMode == 1 && bottleBitmap != null && corkBitmap != null) {
            draw(canvas, bottleBitmap, bottleScaleResult, bottleTop);
            draw(canvas, corkBitmap, corkScaleResult, bottleTop - margin - lift);
        }
        canvas.save();
        if (mirrored) {
            canvas.scale(-1, 1, getWidth() / 2f, 0);
        }
        canvas.translate(0, rotationFactor - lift);
        super.onDraw(canvas);
        canvas.restore();
        if (direction < 0 && !popFinished) {
            popProgress += maxOffset / 19F;
            if (popProgress >= maxOffset) {
                popProgress = maxOffset;
                popFinished = true;
            } else {
                invalidate();
            }
        }
    }

    private static void draw(Canvas canvas, Bitmap bitmap, ScaleResult scale, float top) {
        canvas.drawBitmap(bitmap, null, new RectF(scale.offsetX, top, scale.offsetX + scale.width, top + scale.height), null);
    }
}
