/*
 * Turns incoming push messages into chat notifications that carry an avatar as the large icon.
 * push() hands each message to MainThread.async. setNotification then picks an avatar source from
 * the sender type and loads it asynchronously, falling back to the app logo, and each branch ends
 * in showNotification. showNotification adds the unread count to the text, shows the notification
 * through NotificationHelper and updates the launcher badge. Notification ids come from
 * PushSharePreferences, keyed by sender id followed by the type value, and cancel() must be given
 * the same two parts to clear a notification and reset its unread count.
 */
package im.huoban.push;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import im.huoban.R;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.sharedpref.PushSharePreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.shortcutbbadger.ShortcutBadger;

public class PushNotifyHelper {

    private static final String TAG = "PushNotifyHelper";
    /**
     * Created lazily by getInstance(), then the same instance is returned on every later call.
     */
    private static PushNotifyHelper sPushNotifyHelper = null;

    private PushNotifyHelper() {
    }

    public static PushNotifyHelper getInstance() {
        if (sPushNotifyHelper == null) {
            sPushNotifyHelper = new PushNotifyHelper();
        }
        return sPushNotifyHelper;
    }

    public void push(final PushMessage message) {
        // Defers the work to MainThread.async, so push() returns without waiting for the avatar
        // load or the notification.
        MainThread.async(() -> setNotification(message));
    }

    public void cancel(String key, String value) {
        PushSharePreferences mPushSp = PushSharePreferences.getInstance();
        // The key is the plain concatenation key + value and must match the one in
        // showNotification; for example, from id 42 and type value 1 give "421".
        int notificationId = mPushSp.getNotificationId(key + value);
        // Resets the stored unread count for this id before the notification is removed, so a
        // later notification for the same sender does not show the earlier count.
        mPushSp.resetUnreadCount(notificationId);
        NotificationManager notificationManager = (NotificationManager) AppUtils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and in that case only the unread count is reset.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    private void setNotification(final PushMessage pushMessage) {
        // Messages without a path are dropped, and no notification is shown for them.
        if (TextUtils.isEmpty(pushMessage.getPath())) {
            return;
        }
        // Avatar source by sender type: channels use the channel conversation avatar, single chats
        // use the contact thumbnail, and groups use the group avatar; any other type goes straight
        // to the logo.
        switch (pushMessage.getFromType()) {
            case CHANNEL:
                String cover = ChannelManager.getInstance().getChannelConversationAvatar(pushMessage.getFromId());
                ImageLoadApi.getRemoteImageBitmap(cover, AppUtils.getApp(), new ImageLoadApi.ImageCallBack() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        showNotification(pushMessage, bitmap);
                    }

                    @Override
                    public void onLoadFailed() {
                        // On a failed load the bundled logo is used instead, so a notification is
                        // still shown.
                        Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getApp().getResources(), R.mipmap.logo);
                        showNotification(pushMessage, bitmap);
                    }
                });
                break;
            case SINGLE:
            case PRIVATE_SINGLE:
                Contact contact = ContactManager.getInstance().getContact(pushMessage.getFromId());
                // When the contact is not known to ContactManager, the logo is used at once and no
                // image is loaded.
                if (contact != null) {
                    ImageLoadApi.getRemoteImageBitmap(contact.getThumbAvatarUrl(), AppUtils.getApp(), new ImageLoadApi.ImageCallBack() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap) {
                            showNotification(pushMessage, bitmap);
                        }

                        @Override
                        public void onLoadFailed() {
                            Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getApp().getResources(), R.mipmap.logo);
                            showNotification(pushMessage, bitmap);
                        }
                    });
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getApp().getResources(), R.mipmap.logo);
                    showNotification(pushMessage, bitmap);
                }
                break;
            case GROUP:
            case PRIVATE_GROUP:
                Group group = GroupManager.getInstance().getGroup(pushMessage.getFromId());
                if (group != null) {
                    // Live groups load their avatar URL like any remote image, while other groups
                    // go through getGroupAvatarImageBitmap, which takes no Context.
                    if (group.isLive()) {
                        ImageLoadApi.getRemoteImageBitmap(group.getAvatarUrl(), AppUtils.getApp(), new ImageLoadApi.ImageCallBack() {
                            @Override
                            public void onLoadSuccess(Bitmap bitmap) {
                                showNotification(pushMessage, bitmap);
                            }

                            @Override
                            public void onLoadFailed() {
                                Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getApp().getResources(), R.mipmap.logo);
                                showNotification(pushMessage, bitmap);
                            }
                        });
                    } else {
                        ImageLoadApi.getGroupAvatarImageBitmap(group.getAvatarUrl(), new ImageLoadApi.ImageCallBack() {
                            @Override
                            public void onLoadSuccess(Bitmap bitmap) {
                                showNotification(pushMessage, bitmap);
                            }

                            @Override
                            public void onLoadFailed() {
                                Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getApp().getResources(), R.mipmap.logo);
                                showNotification(pushMessage, bitmap);
                            }
                        });
                    }
                } else {
                    // The group is not known to GroupManager, so the logo is used without a load.
                    Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getApp().getResources(), R.mipmap.logo);
                    showNotification(pushMessage, bitmap);
                }
                break;
            default:
                // Sender types not listed above always get the logo.
                Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getApp().getResources(), R.mipmap.logo);
                showNotification(pushMessage, bitmap);
                break;
        }
    }


    //开始通知
    private void showNotification(PushMessage message, Bitmap bitmap) {
        // Same key scheme as cancel(): from id as a string, followed by the type's value.
        int notifyId = PushSharePreferences.getInstance().getNotificationId(String.valueOf(message.getFromId()) + message.getFromType().getValue());
        String msg = message.getContent();
        String title = message.getTitle();
        LogUtils.d(TAG, "showNotification() called with: msg = [" + msg + "], title = [" + title + "], notifyId = [" + notifyId + "]");
        // The count is only read here and is kept elsewhere; above 1 it is prefixed, so a count of
        // 3 with text "hi" gives "[3条]hi", while 0 or 1 shows the text unchanged.
        int unreadMsgCount = PushSharePreferences.getInstance().getUnreadCount(notifyId);
        String content;
        if (unreadMsgCount > 1) {
            content = "[" + unreadMsgCount + "条]" + msg;
        } else {
            content = msg;
        }

        // The badge shows the total unread count across conversations from
        // ConversationMessageManager, not the count for this one notification.
        int totalUnreadCount = ConversationMessageManager.getInstance().unreadCount();
        NotificationHelper.getInstance().showChatNotification(content, bitmap, title, message, notifyId);
        ShortcutBadger.applyCount(AppUtils.getApp(), totalUnreadCount);
    }

}
