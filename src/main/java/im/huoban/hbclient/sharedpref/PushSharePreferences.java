/*
 * Hands out a numeric notification id per user and counts unread pushes per id and in total, in a
 * separate private preferences file. getNotificationId(userId) assigns the next id from a stored
 * counter the first time a user is seen, then raises that id's unread count and the total on every
 * call. resetUnreadCount(id) zeroes one id and subtracts its count from the total, while
 * resetUnreadCount() wipes the whole file.
 */
package im.huoban.hbclient.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import im.huoban.hblibrary.utils.AppUtils;

public class PushSharePreferences {
    private static final String SHARE_PREFERENCES_NAME = "huoban_push_share_preferences";

    private static final String NOTIFICATION_ID = "notification_id";

    private static PushSharePreferences sSharedPreferences;

    private static final String NOTIFICATION_ALL_COUNT = "notification_all_count";

    private static final String PUSH_OS_TYPE = "push_os_type";
    private static final String PUSH_TYPE = "push_type";

    private PushSharePreferences() {

    }

    public static synchronized PushSharePreferences getInstance() {
        if (sSharedPreferences == null) {
            sSharedPreferences = new PushSharePreferences();
        }

        return sSharedPreferences;
    }

    private SharedPreferences getSharedPreferences() {

        return AppUtils.getApp().getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void setNotificationId(int notificationId) {
        getSharedPreferences().edit().putInt(NOTIFICATION_ID, notificationId).apply();
    }

    private int getNotificationId() {
        return getSharedPreferences().getInt(NOTIFICATION_ID, 0);
    }

    private void setNotificationUserId(String userId, int notificationUserId) {
        getSharedPreferences().edit().putInt(userId, notificationUserId).apply();
    }

    public int getNotificationAllCount() {
        return getSharedPreferences().getInt(NOTIFICATION_ALL_COUNT, 0);
    }

    /**
     * Trace from an empty file: user "a" gets 1, storing notification_id=1, a=1, "1"=1 and
     * notification_all_count=1. A second call for "a" returns 1 again, with "1"=2 and a total of
     * 2. User "b" then gets 2. Ids start at 1, so a stored 0 means unassigned.
     */
    public int getNotificationId(String userId) {
        int hasNotificationId = getSharedPreferences().getInt(userId, 0);
        if (hasNotificationId == 0) {
            hasNotificationId = getNotificationId() + 1;

            setNotificationId(hasNotificationId);
            setNotificationUserId(userId, hasNotificationId);
        }

        setUnreadCount(hasNotificationId);
        return hasNotificationId;
    }

    private void setUnreadCount(int notificationId) {
        int count = getSharedPreferences().getInt(Integer.toString(notificationId), 0);
        getSharedPreferences().edit().putInt(Integer.toString(notificationId), ++count).apply();
        int getAllCount = getNotificationAllCount();
        getSharedPreferences().edit().putInt(NOTIFICATION_ALL_COUNT, ++getAllCount).apply();
    }

    public void resetUnreadCount(int notificationId) {
        // Reads the old count first so the total drops by exactly what this id held: with "1"=2
        // and a total of 3, the result is "1"=0 and a total of 1.
        int count = getSharedPreferences().getInt(Integer.toString(notificationId), 0);
        getSharedPreferences().edit().putInt(Integer.toString(notificationId), 0).apply();
        int getAllCount = getNotificationAllCount();
        getSharedPreferences().edit().putInt(NOTIFICATION_ALL_COUNT, getAllCount - count).apply();
    }

    public int getUnreadCount(int notificationId) {
        return getSharedPreferences().getInt(Integer.toString(notificationId), 0);

    }

    public void resetUnreadCount() {
        // Clears every key in this file, so besides unread counts it also drops the id counter,
        // the user-to-id mapping and the push OS type; ids then restart from 1.
        getSharedPreferences().edit().clear().apply();
    }

    public void setPushOsType(int value) {
        getSharedPreferences().edit().putInt(PUSH_OS_TYPE, value).apply();
    }

    public int getPushOsType() {
        // Returns -1 when no type has been saved, including after the full clear above.
        return getSharedPreferences().getInt(PUSH_OS_TYPE, -1);
    }
}
