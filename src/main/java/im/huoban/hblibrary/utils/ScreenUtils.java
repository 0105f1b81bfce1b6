package im.huoban.hblibrary.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen metrics and the widths of chat bubbles derived from them.
 */
public class ScreenUtils {
    /**
     * A chat bubble's content takes at most this share of the screen width.
     */
    private static final float CHAT_VIEW_HOLDER_RATIO = 0.65f;
    /**
     * A voice bubble reaches its full width at the longest recording, one minute (durations are
     * in milliseconds).
     */
    private static final int VOICE_MAX_DURATION = 60 * 1000;

    private ScreenUtils() {
        throw new UnsupportedOperationException("can't instantiate ScreenUtils");
    }

    private static DisplayMetrics getDisplayMetrics() {
        return AppUtils.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity() {
        return getDisplayMetrics().density;
    }

    public static int getScreenDensityDpi() {
        return getDisplayMetrics().densityDpi;
    }

    public static int getStatusBarHeight() {
        Resources resources = AppUtils.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Width of the content of a chat bubble (images, locations, cards).
     */
    public static int getChatViewHolderWidth() {
        return (int) (getScreenWidth() * CHAT_VIEW_HOLDER_RATIO);
    }

    /**
     * A voice bubble grows with the recording's duration (ms) from minWidth up to maxWidth at
     * one minute; it is never narrower than minWidth.
     */
    public static int getVoiceViewHolderWidth(int maxWidth, int minWidth, long duration) {
        if (maxWidth <= minWidth) {
            return minWidth;
        }
        long clamped = Math.max(0, Math.min(duration, VOICE_MAX_DURATION));
        return minWidth + (int) ((maxWidth - minWidth) * clamped / VOICE_MAX_DURATION);
    }

    /**
     * Draws the view into a new bitmap of its size. With measure set, a view that has not been
     * laid out yet is measured and laid out at its wanted size first.
     */
    public static Bitmap getViewBitmap(View view, boolean measure) {
        if (measure || view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
