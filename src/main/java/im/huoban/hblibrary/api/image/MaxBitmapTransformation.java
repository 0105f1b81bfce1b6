/*
 * Keeps a decoded bitmap within the largest width and height that a Canvas reports it can draw, as
 * a Glide transformation for local images. A bitmap within both limits is returned as it is. A
 * larger one is replaced by a smaller region taken from its top-left corner.
 */
package im.huoban.hblibrary.api.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class MaxBitmapTransformation extends BitmapTransformation {

    /**
     * Created on first use and kept for this instance, only to read the size limits.
     */
    private Canvas canvas;

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (canvas == null) {
            canvas = new Canvas();
        }
        int originalWidth = toTransform.getWidth();
        int originalHeight = toTransform.getHeight();
        int maximumBitmapWidth = canvas.getMaximumBitmapWidth();
        int maximumBitmapHeight = canvas.getMaximumBitmapHeight();
        if (originalWidth > maximumBitmapWidth || originalHeight > maximumBitmapHeight) {
            // The larger rounded-up ratio is applied to both sides. Example: 8000x3000 against a 4096
            // limit gives ratios 2 and 1, so the 4000x1500 region at the top-left is kept.
            int scaleY = (int) Math.ceil((float) originalHeight / (float) maximumBitmapHeight);
            int scaleX = (int) Math.ceil((float) originalWidth / (float) maximumBitmapWidth);
            if (scaleY < scaleX) {
                scaleY = scaleX;
            }
            toTransform = Bitmap.createBitmap(toTransform, 0, 0, originalWidth / scaleY, originalHeight / scaleY);
        }
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
