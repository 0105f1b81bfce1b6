package im.huoban.hblibrary.utils.shortcutbbadger;

import android.content.Context;

/**
 * The unread count on the launcher icon, set through the ShortcutBadger library, which knows
 * each launcher's way of showing it.
 */
public class ShortcutBadger {

    private ShortcutBadger() {
        throw new UnsupportedOperationException("can't instantiate ShortcutBadger");
    }

    /**
     * Shows count on the icon; 0 removes the badge. False when the launcher has no badges.
     */
    public static boolean applyCount(Context context, int count) {
        return me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, count);
    }
}
