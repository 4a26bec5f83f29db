package unnamed;

import android.content.Context;

/**
 * Sizes: density-independent pixels, and fitting one size inside another.
 */
public final class Dimensions {

    /**
     * A size fitted inside a target: the fitted width and height, its offsets to centre it in the
     * target, and the scale applied.
     */
    public static final class ScaleResult {
        public final int width, height, offsetX, offsetY;
        public final float scale;

        public ScaleResult(int width, int height, int offsetX, int offsetY, float scale) {
            this.width = width;
            this.height = height;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.scale = scale;
        }
    }

    /**
     * Fits width by height inside the target with its aspect ratio kept, centred.
     */
    public static ScaleResult computeScale(int targetWidth, int targetHeight, int width, int height) {
        float scale = Math.min((float) targetWidth / width, (float) targetHeight / height);
        int fittedWidth = (int) (width * scale);
        int fittedHeight = (int) (height * scale);
        return new ScaleResult(fittedWidth, fittedHeight, (targetWidth - fittedWidth) / 2, (targetHeight - fittedHeight) / 2, scale);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
