package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;

import com.dorlavia.util.Pair;

import java.util.HashMap;

/**
 * Decodes the animation frames and, when caching is enabled, keeps each decoded bitmap with its
 * scale under its drawable id.
 */
public final class BitmapCache {
    public final Context context;
    public final boolean cachingEnabled;
    public final HashMap<Integer, Pair> entries = new HashMap<>();

    public BitmapCache(Context context, boolean cachingEnabled) {
        this.context = context;
        this.cachingEnabled = cachingEnabled;
    }

    public Pair getEntry(int resId) {
        return entries.get(resId);
    }

    /**
     * One level a frame, from firstLevel on. The frames are shrunk, never enlarged, to fit width
     * by height; a size that is not positive leaves them as they are. Returns the drawable and the
     * scale of its frames.
     */
    public Pair<LevelListDrawable, Dimensions.ScaleResult> loadLevelList(int[] frameIds, int frameCount, int width, int height, int firstLevel) {
        LevelListDrawable drawable = new LevelListDrawable();
        Dimensions.ScaleResult scale = null;
        for (int i = 0; i < frameCount; i++) {
            Pair entry = cachingEnabled ? getEntry(frameIds[i]) : null;
            Bitmap bitmap;
            if (entry != null) {
                bitmap = (Bitmap) entry.key;
                scale = (Dimensions.ScaleResult) entry.value;
            } else {
                bitmap = BitmapUtils.decodeResource(context.getResources(), frameIds[i]);
                float factor = width > 0 && height > 0
                        ? Math.min(1f, Dimensions.computeScale(width, height, bitmap.getWidth(), bitmap.getHeight()).scale) : 1f;
                if (factor < 1f) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * factor), (int) (bitmap.getHeight() * factor), true);
                }
                scale = new Dimensions.ScaleResult(bitmap.getWidth(), bitmap.getHeight(), 0, 0, factor);
                if (cachingEnabled) {
                    entries.put(frameIds[i], new Pair<>(bitmap, scale));
                }
            }
            drawable.addLevel(firstLevel + i, firstLevel + i, new BitmapDrawable(context.getResources(), bitmap));
        }
        drawable.setLevel(firstLevel);
        return new Pair<>(drawable, scale);
    }
}
