/*
 * Holds an image drawable for Markwon and sizes it once the text's canvas width is known. The
 * result is either the loader's placeholder or a loaded drawable. Attaching a callback through
 * setCallback2 starts loading, and detaching cancels the load and stops any animation. setResult
 * either resolves bounds at once through the ImageSizeResolver or sets waitingForDimensions until
 * initWithKnownDimensions supplies a width. That width is reduced by horizontalPadding, so the
 * padding must be set before initWithKnownDimensions runs for it to count.
 */
package im.huoban.widget.markdown.expand;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.DrawableUtils;
import io.noties.markwon.image.ImageSize;
import io.noties.markwon.image.ImageSizeResolver;

public class HBAsyncDrawable extends AsyncDrawable {

    private final String destination;
    private final AsyncDrawableLoader loader;
    private final ImageSizeResolver imageSizeResolver;
    private final ImageSize imageSize;
    private Drawable.Callback callback;
    private Drawable result;
    private int canvasWidth;
    private float textSize;
    private boolean waitingForDimensions;
    private int horizontalPadding;

    public HBAsyncDrawable(@NonNull String destination,
                         @NonNull AsyncDrawableLoader loader,
                         @NonNull ImageSizeResolver imageSizeResolver,
                         @Nullable ImageSize imageSize) {

        super(destination, loader, imageSizeResolver, imageSize);

        this.destination = destination;
        this.loader = loader;
        this.imageSizeResolver = imageSizeResolver;
        this.imageSize = imageSize;

        // The callback is still null here, so a placeholder stays detached until setCallback2
        // attaches one.
        final Drawable placeholder = loader.placeholder(this);
        if (placeholder != null) {
            setPlaceholderResult(placeholder);
        }
    }

    @Override
    public String getDestination() {
        return destination;
    }

    @Override
    public ImageSize getImageSize() {
        return imageSize;
    }

    @Override
    public ImageSizeResolver getImageSizeResolver() {
        return imageSizeResolver;
    }

    /**
     * The width is only known after initWithKnownDimensions has been given a nonzero width; a
     * padded width of zero or less also reads as unknown.
     */
    @Override
    public boolean hasKnownDimensions() {
        return canvasWidth > 0;
    }

    @Override
    public int getLastKnownCanvasWidth() {
        return canvasWidth;
    }

    @Override
    public float getLastKnowTextSize() {
        return textSize;
    }

    public Drawable getResult() {
        return result;
    }

    public boolean hasResult() {
        return result != null;
    }

    public boolean isAttached() {
        return getCallback() != null;
    }

    @Override
    public void setCallback2(Drawable.Callback callback) {
        this.callback = callback;
        super.setCallback(callback);
        if (callback != null) {
            // The result is re-attached only if it had been detached, so a callback that is
            // already set is not overwritten.
            if (result != null && result.getCallback() == null) {
                result.setCallback(callback);
            }
            // A load starts on every attach, and each detach below cancels it, so reattaching the
            // same drawable loads again.
            loader.load(this);
        } else {
            if (result != null) {
                result.setCallback(null);
                if (result instanceof Animatable) {
                    ((Animatable) result).stop();
                }
            }
            loader.cancel(this);
        }
    }

    protected void setPlaceholderResult(Drawable drawable) {
        final Rect bounds = drawable.getBounds();
        // A placeholder without bounds gets its intrinsic size and may wait for the canvas width.
        // One with explicit bounds is used exactly as given and ends any wait.
        if (bounds.isEmpty()) {
            DrawableUtils.applyIntrinsicBounds(drawable);
            setResult(drawable);
        } else {

            if (result != null) {
                result.setCallback(null);
            }
            result = drawable;
            result.setCallback(callback);
            setBounds(bounds);
            waitingForDimensions = false;
        }
    }

    public void setResult(Drawable drawable) {
        // The old result is detached first so it can no longer invalidate this drawable.
        if (result != null) {
            result.setCallback(null);
        }
        result = drawable;
        // The drawable must not be null, because it is dereferenced here.
        result.setCallback(callback);
        initBounds();
    }

    public void clearResult() {
        if (result != null) {
            result.setCallback(null);
            result = null;
            // clear bounds
            setBounds(0, 0, 0, 0);
        }
    }

    private void initBounds() {

        // A zero width means initWithKnownDimensions has not supplied a size yet.
        if (canvasWidth == 0) {
            // we have no other option but to wait for canvas-width info
            waitingForDimensions = true;
        } else {

            waitingForDimensions = false;

            // The resolver reads this drawable's destination, image size, last canvas width and
            // text size to produce the rectangle.
            final Rect rect = resolveBounds();
            result.setBounds(rect);

            setBounds(rect);

            // invalidate self
            invalidateSelf();
        }
    }

    @Override
    public void initWithKnownDimensions(int width, float textSize) {
        this.canvasWidth = width;
        this.textSize = textSize;

        // Padding is subtracted only from a nonzero width so that zero keeps meaning unknown; for
        // example, 1080 with padding 32 gives 1048.
        if (canvasWidth != 0) {
            this.canvasWidth = canvasWidth - horizontalPadding;
        }
        // Bounds are resolved here only for a result that is still waiting; later width changes do
        // not resize a result that is already sized.
        if (waitingForDimensions) {
            initBounds();
        }
    }

    /**
     * Alpha and the colour filter are not passed on to the result.
     */
    @Override
    public void setAlpha(int alpha) {
        // ignored
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // ignored
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (hasResult()) {
            result.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        return hasResult()
                ? result.getOpacity()
                : PixelFormat.TRANSPARENT;
    }


    @Override
    public int getIntrinsicWidth() {
        // Without a result the intrinsic size is 1 rather than 0.
        return hasResult()
                ? result.getIntrinsicWidth()
                : 1;
    }

    @Override
    public int getIntrinsicHeight() {
        return hasResult()
                ? result.getIntrinsicHeight()
                : 1;
    }

    @NonNull
    private Rect resolveBounds() {
        return imageSizeResolver.resolveImageSize(this);
    }

    @Override
    @NonNull
    public String toString() {
        return "AsyncDrawable{" +
                "destination='" + destination + '\'' +
                ", imageSize=" + imageSize +
                ", result=" + result +
                ", canvasWidth=" + canvasWidth +
                ", textSize=" + textSize +
                ", waitingForDimensions=" + waitingForDimensions +
                '}';
    }

    /**
     * Changing the padding does not resize anything at once; it only affects the next
     * initWithKnownDimensions call.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        if (this.horizontalPadding == horizontalPadding) {
            return;
        }
        this.horizontalPadding = horizontalPadding;
    }
}
