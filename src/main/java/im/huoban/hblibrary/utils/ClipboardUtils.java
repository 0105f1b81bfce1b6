package im.huoban.hblibrary.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies text to and reads text from the system clipboard.
 */
public class ClipboardUtils {

    private ClipboardUtils() {
        throw new UnsupportedOperationException("can't instantiate ClipboardUtils");
    }

    private static ClipboardManager getManager() {
        return (ClipboardManager) AppUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyText(CharSequence text) {
        ClipboardManager manager = getManager();
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * The clipboard's first item as text, or null when it is empty.
     */
    public static CharSequence getText() {
        ClipboardManager manager = getManager();
        if (manager == null) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            return clip.getItemAt(0).coerceToText(AppUtils.getContext());
        }
        return null;
    }
}
