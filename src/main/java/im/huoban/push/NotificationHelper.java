/*
 * Builds and posts the app's Android notifications: incoming chat and friend-request pushes, a
 * persistent keep-alive entry, a reminder for a running audio/video call, a Wi-Fi related prompt,
 * and ready-made call and live-stream notifications that callers post themselves. One lazily
 * created instance registers the notification channels in its constructor, and every builder here
 * targets the silent chat_message channel. A chat push takes its tap target from
 * PushMessage.getPath through getDefaultIntent and makeIntentStack. It can also carry reply and
 * mark-as-read actions handled by MessageExtActionReceiver. Every builder gets its status-bar icon
 * from setSmallIcon, and chat sound and vibration are played through AppHelper after posting, not
 * by the channel.
 */
package im.huoban.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import im.huoban.R;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVSingleChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.hblibrary.utils.floating.RomUtils;
import im.huoban.helper.AppHelper;
import im.huoban.push.receiver.MessageExtActionReceiver;
import im.huoban.ui.avchat.view.AVGroupChatActivity;
import im.huoban.ui.avchat.view.AVSingleChatActivity;
import im.huoban.ui.live.LivePlayerActivity;
import im.huoban.ui.live.LiveStreamActivity;
import im.huoban.ui.login.view.SplashActivity;
import im.huoban.ui.main.view.MainActivity;

public class NotificationHelper {
    /**
     * The system keys user settings on channel ids; once a channel exists, calling
     * createNotificationChannel again with a new sound or vibration does not change it, so
     * changing these settings needs a new id.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "chat_message";
    private static final String NOTIFICATION_CHANNEL_NAME = "聊天消息";
    /**
     * A second channel that has the new_message sound and vibration; it is registered only on
     * systems that are not MIUI.
     */
    private static final String NOTIFICATION_CHANNEL_ID_PUSH = "chat_message_push";
    private static final String NOTIFICATION_CHANNEL_NAME_PUSH = "聊天消息推送";
    private static NotificationHelper helper;
    /**
     * Fixed ids at the top of the int range; posting again with the same id replaces the existing
     * notification instead of adding another. The call reminder uses Integer.MAX_VALUE itself, so
     * the three fixed notifications never replace each other.
     */
    private static final int NOTIFICATION_KEEP_LIVE_ID = Integer.MAX_VALUE-1; //通知id
    private static final int NOTIFICATION_WIFI_AUTO_CHANGE_ID = Integer.MAX_VALUE-2; //通知id
    /**
     * Ticker of the most recent chat notification, kept between calls so that two calls in a row
     * never use the same ticker text.
     */
    private   String ticker;

    /**
     * Runs once, on the first getInstance call. Channels exist only from Android O, so older
     * systems skip registration and use the sound, vibration and priority set on each builder
     * instead.
     */
    private NotificationHelper() {
        NotificationManager notificationManager =
                (NotificationManager) AppUtils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && null != notificationManager){
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            // On O and later the channel, not the builder, decides the sound, so chat
            // notifications are posted silently and any ring comes from AppHelper in
            // showChatNotification.
            channel.setSound(null, null);
            channel.enableLights(true);
            channel.enableVibration(false);
            // setAllowBubbles is only available from Android Q.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                channel.setAllowBubbles(true);
            }
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);

            if (!RomUtils.checkIsMiuiRom()) {
                NotificationChannel pushChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_PUSH, NOTIFICATION_CHANNEL_NAME_PUSH, NotificationManager.IMPORTANCE_HIGH);
                pushChannel.setSound(ResourceUtils.getUri4Raw("new_message"), null);
                pushChannel.enableLights(true);
                pushChannel.enableVibration(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    pushChannel.setAllowBubbles(true);
                }
                pushChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(pushChannel);
            }

        }
    }

    /**
     * The first call creates the instance, and with it the channels; later calls return the same
     * instance.
     */
    public static NotificationHelper getInstance() {
        if (helper == null) {
            helper = new NotificationHelper();
        }
        return helper;
    }


    /**
     * Posts a chat notification under id messageNo, so a later call with the same messageNo
     * replaces it. pushMessage must be non-null; it supplies the tap target, the optional reply
     * actions and whether to ring afterwards.
     */
    public void showChatNotification(String contentText, Bitmap largeIcon, String title, PushMessage pushMessage, int messageNo){
        // Example: contents "hi", "hi", "hi" give tickers "hi", "hi " and then "hi" again, because
        // the third call compares against "hi " and finds it different.
        if(this.ticker != null && this.ticker.equals(contentText)){
            this.ticker = contentText + " ";
        }else{
            this.ticker = contentText;
        }

        //创建通知对象
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(AppUtils.getApp().getApplicationContext(), NOTIFICATION_CHANNEL_ID);

        // Priority, sound and vibration set here only take effect before Android O; a vibrate
        // pattern of {0, 0} means no delay and zero length, so there is no vibration.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH) // 显示悬浮通知
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 锁屏显示
                .setOngoing(false) // 常驻通知无效
                .setAutoCancel(true)
                .setLargeIcon(largeIcon)
                .setContentIntent(getDefaultIntent(pushMessage, messageNo))
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(null)
                .setVibrate(new long[]{0, 0})
                .setContentTitle(title)
                .setTicker(this.ticker)
                .setContentText(contentText)
                .setDefaults(Notification.DEFAULT_LIGHTS);

        // A notification without a small icon is rejected when posted, so this must run before
        // build().
        setSmallIcon(builder);

        // Inline reply actions need Android N; both actions also need a non-empty message id for
        // the receiver, and only pushes flagged as reply get them.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N && pushMessage.isReply() && !TextUtils.isEmpty(pushMessage.getMessageId())){
            // The extras give the receiver the notification id and the identity of the message and
            // conversation; the external user id goes through its getter, so the account's own id
            // arrives as 0.
            Intent intent = new Intent(AppUtils.getContext(), MessageExtActionReceiver.class);
            intent.setAction("im.huoban.push.receiver.MessageExtActionReceiver.ACTION_SET_READ_STATE");
            intent.putExtra("EXTRA_NOTIFY_ID", messageNo);
            intent.putExtra("EXTRA_MESSAGE_ID", pushMessage.getMessageId());
            intent.putExtra("EXTRA_CONVERSATION_ID", pushMessage.getFromId());
            intent.putExtra("EXTRA_EXTERNAL_USER_ID", pushMessage.getExternalUserId());
            intent.putExtra("EXTRA_CONVERSATION_TYPE", pushMessage.getFromType());
            // Both pending intents use messageNo as request code, but their different actions keep
            // them separate; FLAG_UPDATE_CURRENT gives an earlier intent with the same action and
            // messageNo the new extras.
            PendingIntent markAsRead = PendingIntent.getBroadcast(AppUtils.getContext(), messageNo,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            NotificationCompat.Action acReadMessage = new NotificationCompat.Action.Builder(0,"标记为已读", markAsRead).build();

            Intent replyIntent = new Intent(AppUtils.getContext(), MessageExtActionReceiver.class);
            replyIntent.setAction("im.huoban.push.receiver.MessageExtActionReceiver.ACTION_REPLY_MESSAGE");
            replyIntent.putExtra("EXTRA_NOTIFY_ID", messageNo);
            replyIntent.putExtra("EXTRA_MESSAGE_ID", pushMessage.getMessageId());
            replyIntent.putExtra("EXTRA_CONVERSATION_ID", pushMessage.getFromId());
            replyIntent.putExtra("EXTRA_EXTERNAL_USER_ID", pushMessage.getExternalUserId());
            replyIntent.putExtra("EXTRA_CONVERSATION_TYPE", pushMessage.getFromType());
            // FLAG_MUTABLE lets the system add the typed reply to this intent when it fires.
            PendingIntent replyPendingIntent = PendingIntent.getBroadcast(AppUtils.getContext(), messageNo,
                    replyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            // The receiver reads the typed text under the key EXTRA_MESSAGE_REPLY.
            RemoteInput remoteInput = new RemoteInput.Builder("EXTRA_MESSAGE_REPLY").setLabel("回复").build();
            NotificationCompat.Action action =
                    new NotificationCompat.Action.Builder(0, "回复", replyPendingIntent).setAllowGeneratedReplies(true).addRemoteInput(remoteInput).build();

            // Actions show as buttons in the order they are added: reply first, then mark as read.
            builder.addAction(action);
            builder.addAction(acReadMessage);
        }


        NotificationManager notificationManager =
                (NotificationManager) AppUtils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);

        // If the manager is null the notification is dropped, but the ring below still runs.
        if (notificationManager != null) {
            notificationManager.notify(messageNo, builder.build());
        }

        // Ringing happens only after posting; the mute check stops just the sound and vibration,
        // and the notification stays posted.
        if(pushMessage.isSoundAndVibration()){
            Account account = Account.getInstance();
            if(AppHelper.getInstance().checkMuteNotification(account)){
                return;
            }
            // Friend requests play their own raw sound; every other push type uses the account's
            // default ring.
            if(pushMessage.getPushMessageType() == PushMessageType.AddFriendRequest){
                AppHelper.getInstance().playRingAndVibration(account, R.raw.add_friend_request);
            } else{
                AppHelper.getInstance().playRingAndVibration(account);
            }
        }
    }



    /**
     * messageNo is the request code, so each chat notification gets its own tap PendingIntent.
     * FLAG_IMMUTABLE exists from Android M, so older systems get only FLAG_UPDATE_CURRENT. A null
     * intent leaves the notification with no tap action.
     */
    private PendingIntent getDefaultIntent(PushMessage pushMessage, int messageNo) {
        int flag;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        Intent intent = makeIntentStack(pushMessage);
        if (intent == null) {
            return null;
        }
        return PendingIntent.getActivity(AppUtils.getApp(), messageNo,
                intent,flag);
    }

    private Intent makeIntentStack(PushMessage pushMessage) {
        String path = pushMessage.getPath();

        // A null or empty path yields no intent.
        if (!TextUtils.isEmpty(path)) {
            Intent resultIntent = new Intent(Intent.ACTION_VIEW);
            resultIntent.setData(Uri.parse(String.format("%s:/%s", "org.example.im",path)));
            // setPackage limits the lookup to this app's activities, which need an intent filter
            // for this scheme.
            resultIntent.setPackage(AppUtils.getApp().getPackageName());

            return resultIntent;
        }

        return null;
    }

    //保活
    public void showNotificationKeepLive(Bitmap largeIcon) {
        // Posts an ongoing notification under NOTIFICATION_KEEP_LIVE_ID. Its title is the
        // account's display name, and tapping it opens SplashActivity.
        Context context = AppUtils.getContext();
        Intent resultIntent = new Intent(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.setComponent(new ComponentName(AppUtils.getApp(), SplashActivity.class));
        // NEW_TASK is needed to start an activity from outside one. RESET_TASK_IF_NEEDED brings an
        // existing task forward the way a launcher tap does.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 without FLAG_UPDATE_CURRENT: a matching PendingIntent that already exists
        // is reused unchanged.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
        // R.mipmap.logo must load as a BitmapDrawable; any other drawable type makes this cast
        // throw ClassCastException.
        Bitmap logoBitmap = ((BitmapDrawable) ResourceUtils.getDrawable(R.mipmap.logo)).getBitmap();
        String prompt = StringUtils.format(R.string.notification_keep_live, ResourceUtils.getString(R.string.app_name));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

        setSmallIcon(builder);

        builder.setPriority(NotificationCompat.PRIORITY_HIGH) // 显示悬浮通知
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 锁屏显示
                .setOngoing(true) // 常驻通知
                .setAutoCancel(false)
                .setLargeIcon(logoBitmap)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(null)
                .setVibrate(new long[]{0, 0})
                .setContentTitle(Account.getInstance().getDisplayName())
                .setTicker(prompt)
                .setSound(null)
                .setContentText(prompt);

        // The argument replaces the logo set above; a null argument leaves the notification with
        // no large icon.
        builder.setLargeIcon(largeIcon);
        Notification notification = builder.build();
        // FLAG_ONGOING_EVENT repeats setOngoing(true); FLAG_NO_CLEAR keeps the notification from
        // being removed by clear-all.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        NotificationManager notificationManager =
                (NotificationManager) AppUtils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_KEEP_LIVE_ID, notification);
        }


    }

    /**
     * Reminds the user of the running call and does nothing when AVChatManager holds no current
     * call data.
     */
    public void showNotificationAVChat() {
        Context context = AppUtils.getContext();

        AVChatData data = AVChatManager.getInstance().getCurrAVChatData();
        if (data == null) {
            return;
        } else {
            Intent resultIntent;

            // Single-chat data opens AVSingleChatActivity; any other AVChatData opens the group
            // chat activity.
            if (data instanceof AVSingleChatData) {
                resultIntent = new Intent(context, AVSingleChatActivity.class);
            } else {
                resultIntent = new Intent(context, AVGroupChatActivity.class);
            }

            // The two activities share request code 0, but their different components keep their
            // PendingIntents separate.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
            Bitmap logoBitmap = ((BitmapDrawable) ResourceUtils.getDrawable(R.mipmap.logo)).getBitmap();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

            // The text names the caller as the contact list shows them.
            String prompt = StringUtils.format(R.string.av_chat_background_notification, ContactManager.getInstance().getContactName(data.getCaller()));

            builder.setPriority(NotificationCompat.PRIORITY_HIGH) // 显示悬浮通知
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 锁屏显示
                    .setOngoing(false) // 常驻通知无效
                    .setAutoCancel(true)
                    .setLargeIcon(logoBitmap)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setSound(null)
                    .setVibrate(new long[]{0, 0})
                    .setContentTitle(AppUtils.getAppName())
                    .setTicker(prompt)
                    .setContentText(prompt)
                    .setDefaults(Notification.DEFAULT_LIGHTS);

            setSmallIcon(builder);

            NotificationManager notificationManager =
                    (NotificationManager) AppUtils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                // A fixed id, so repeated calls replace the reminder instead of stacking copies.
                notificationManager.notify(Integer.MAX_VALUE, builder.build());
            }
        }
    }



    /**
     * Builds an ongoing call notification and returns it without posting it. A null data fails the
     * instanceof test, so tapping opens AVGroupChatActivity.
     */
    public Notification createForegroundNotification(Context context, AVChatData data) {
        Intent intent = null;

        if (data instanceof AVSingleChatData) {
            intent = new Intent(context, AVSingleChatActivity.class);
        } else {
            intent = new Intent(context, AVGroupChatActivity.class);
        }
        // With request code 0 and no FLAG_UPDATE_CURRENT, an existing PendingIntent for the same
        // activity is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        Bitmap logoBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.logo)).getBitmap();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppUtils.getApp(), NOTIFICATION_CHANNEL_ID);

        builder.setPriority(NotificationCompat.PRIORITY_HIGH) // 显示悬浮通知
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 锁屏显示
                .setOngoing(true) // 常驻通知
                .setAutoCancel(false)
                .setLargeIcon(logoBitmap)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(null)
                .setVibrate(new long[]{0, 0})
                .setContentTitle(AppUtils.getAppName())
                .setTicker(ResourceUtils.getString(R.string.av_chat_float_service_notification))
                .setContentText(ResourceUtils.getString(R.string.av_chat_float_service_notification))
                .setDefaults(Notification.DEFAULT_LIGHTS);

        setSmallIcon(builder);

        return builder.build();
    }

    /**
     * Builds an ongoing live-stream notification without posting it; tapping opens
     * LiveStreamActivity with groupId under LIVE_GROUP_ID.
     */
    public Notification createLiveNotification(Context context, int groupId) {
        Intent intent = new Intent(context, LiveStreamActivity.class);
        intent.putExtra("LIVE_GROUP_ID", groupId);
        // Extras do not count when the system matches PendingIntents, so FLAG_UPDATE_CURRENT is
        // what updates the group id. Example: calls with group 5 and then 9 make a tap open group
        // 9.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap logoBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.logo)).getBitmap();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppUtils.getApp(), NOTIFICATION_CHANNEL_ID);

        builder.setPriority(NotificationCompat.PRIORITY_HIGH) // 显示悬浮通知
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 锁屏显示
                .setOngoing(true) // 常驻通知
                .setAutoCancel(false)
                .setLargeIcon(logoBitmap)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(null)
                .setVibrate(new long[]{0, 0})
                .setContentTitle(AppUtils.getAppName())
                .setTicker(ResourceUtils.getString(R.string.live_chat_notification))
                .setContentText(ResourceUtils.getString(R.string.live_chat_notification))
                .setDefaults(Notification.DEFAULT_LIGHTS);

        setSmallIcon(builder);

        return builder.build();
    }

    /**
     * Same as createLiveNotification but opens LivePlayerActivity; the different component keeps
     * its PendingIntent apart from that one even though both use request code 0.
     */
    public Notification createLivePlayNotification(Context context, int groupId) {
        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.putExtra("LIVE_GROUP_ID", groupId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap logoBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.logo)).getBitmap();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppUtils.getApp(), NOTIFICATION_CHANNEL_ID);

        builder.setPriority(NotificationCompat.PRIORITY_HIGH) // 显示悬浮通知
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 锁屏显示
                .setOngoing(true) // 常驻通知
                .setAutoCancel(false)
                .setLargeIcon(logoBitmap)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(null)
                .setVibrate(new long[]{0, 0})
                .setContentTitle(AppUtils.getAppName())
                .setTicker(ResourceUtils.getString(R.string.live_chat_notification))
                .setContentText(ResourceUtils.getString(R.string.live_chat_notification))
                .setDefaults(Notification.DEFAULT_LIGHTS);

        setSmallIcon(builder);

        return builder.build();
    }

    /**
     * Posts a prompt the user can dismiss under NOTIFICATION_WIFI_AUTO_CHANGE_ID; tapping starts
     * MainActivity through a launcher-style intent.
     */
    public void showNotificationWifiAutoChange() {
        String prompt = ResourceUtils.getString(R.string.auto_notification_change);
        Intent resultIntent = new Intent(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.setComponent(new ComponentName(AppUtils.getApp(), MainActivity.class));
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(AppUtils.getContext(), 0, resultIntent, PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppUtils.getContext(), NOTIFICATION_CHANNEL_ID);
        Bitmap logoBitmap = ((BitmapDrawable) ResourceUtils.getDrawable(R.mipmap.logo)).getBitmap();

        builder.setPriority(NotificationCompat.PRIORITY_HIGH) // 显示悬浮通知
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 锁屏显示
                .setOngoing(false) // 常驻通知无效
                .setAutoCancel(true)
                .setLargeIcon(logoBitmap)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(null)
                .setVibrate(new long[]{0, 0})
                .setContentTitle(AppUtils.getAppName())
                .setTicker(prompt)
                .setContentText(prompt)
                .setDefaults(Notification.DEFAULT_LIGHTS);

        setSmallIcon(builder);

        NotificationManager notificationManager =
                (NotificationManager) AppUtils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_WIFI_AUTO_CHANGE_ID, builder.build());
        }
    }

    /**
     * Picks the status-bar icon and, where it can, the accent color.
     */
    private void setSmallIcon(NotificationCompat.Builder builder) {
        // Before Lollipop the full-color logo is used directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.logo);
        } else {
            // The icon is found by name at run time, so the code still builds without a
            // notification_logo mipmap; getIdentifier returns 0 when none exists.
            int iconID = AppUtils.getApp().getResources().getIdentifier("notification_logo", "mipmap", AppUtils.getApp().getPackageName());

            if (iconID != 0) {
                try {
                    builder.setSmallIcon(iconID);
                    // Color.parseColor throws IllegalArgumentException on text it can't read:
                    // "#FF6600" parses, "12345" throws.
                    builder.setColor(Color.parseColor(ResourceUtils.getString(R.string.notification_icon_color)));
                } catch (Exception e) {
                    e.printStackTrace();
                    builder.setSmallIcon(R.mipmap.logo);
                }
            } else {
                builder.setSmallIcon(R.mipmap.logo);
            }
        }
    }
}
