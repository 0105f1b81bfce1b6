package im.huoban.hblibrary.api.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen facts for the camera preview.
 */
public class DisplayUtils {

    private DisplayUtils() {
        throw new UnsupportedOperationException("can't instantiate DisplayUtils");
    }

    /**
     * The screen's size in pixels, width then height, in the current orientation.
     */
    public static Point getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
