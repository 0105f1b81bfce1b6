package im.huoban.hblibrary.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, cursors and statements quietly, skipping nulls.
 */
public class CloseUtils {

    private CloseUtils() {
        throw new UnsupportedOperationException("can't instantiate CloseUtils");
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException | RuntimeException e) {
                    LogUtils.w("CloseUtils", "close failed: " + e);
                }
            }
        }
    }
}
