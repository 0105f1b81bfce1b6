/*
 * Decides how the app alerts the user about new chat messages and friend requests, and routes
 * voice-message audio. A single shared instance subscribes to the event bus and runs each incoming
 * message through a chain of filters: offline or own messages, quiet hours, PC-login muting, and
 * per-group or per-contact mute flags. It then posts a system notification, vibrates, or plays a
 * ring depending on which screen is in front. Voice playback events switch the audio mode and
 * register a headset receiver and a proximity listener. These then move sound between speaker,
 * earpiece and headsets and blank the screen with a wake lock. The `ringtone`, `receiverMode` and
 * `wakeLock` fields are shared by these paths, and a playback start must be followed by a finish,
 * fail or cancel event so the receiver and sensor listener are removed again.
 */
package im.huoban.helper;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.RemindMessageManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.NormalBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.system.SystemBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.NoticeFriendRequest;
import im.huoban.hbclient.model.normal.RemindMessage;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.push.NotificationHelper;
import im.huoban.push.PushMessage;
import im.huoban.push.PushMessageType;
import im.huoban.push.PushNotifyHelper;
import im.huoban.ui.ActivityManager;
import im.huoban.widget.toast.AppToast;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SensorEventListener so the instance can register itself as the proximity sensor
 * listener during voice playback.
 */
public class AppHelper implements SensorEventListener {

    private static final String TAG = "AppHelper";

    /**
     * Created on the first getInstance call; since the constructor registers it with the event
     * bus, no message alerts are handled until something asks for the instance, and nothing in
     * this class unregisters it.
     */
    private static AppHelper sAppHelper;

    private PowerManager powerManager;

    private AudioManager audioManager;

    private SensorManager sensorManager;

    /**
     * Proximity screen-off lock; it is non-null only between setScreenOff and the next
     * setScreenOn.
     */
    private PowerManager.WakeLock wakeLock;

    private Vibrator vibrator;

    /**
     * Last ringtone started; both ring and vibration are skipped while it is still playing, so a
     * burst of messages does not stack sounds.
     */
    private Ringtone ringtone;

    /**
     * Cached earpiece preference: true means play through the earpiece, so routing calls pass
     * !receiverMode as the speaker request. Refreshed on each playback start and on the
     * RECEIVER_MODE user event.
     */
    private boolean receiverMode;

    /**
     * Reused by checkMuteNotification and created on first use.
     */
    private Calendar calendar;

    /**
     * Caches the system services from the application context, then registers for events, so the
     * subscriber methods below start receiving as soon as the singleton is built.
     */
    private AppHelper() {
        Application application = AppUtils.getApp();
        sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        powerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
        vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
        EventBus.getDefault().register(this);
    }

    public static AppHelper getInstance() {
        if (sAppHelper == null) {
            sAppHelper = new AppHelper();
        }
        return sAppHelper;
    }

    /**
     * Runs on the main thread. For friend requests and received messages it returns early at the
     * first filter that fails, and only the survivors reach a notification, vibration or ring.
     * Nothing happens while the user is forced to bind a phone number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        if (ActivityManager.getInstance().isForceBindPhoneNumber()) {
            return;
        }
        if (MessageEvent.ADD_FRIEND_REQUEST_SOUND == event.getEvent()) {
            Object obj = event.getObject();
            if (!(obj instanceof NoticeFriendRequest)) {
                return;
            }
            Account currentUser = Account.getInstance();
            NoticeFriendRequest request = (NoticeFriendRequest) obj;
            if (request.isOffline()) {
                return;
            }
            if (checkMuteNotification(currentUser)) {
                return;
            }
            // When logged in on PC with the "mute phone while web online" option, friend requests
            // are silent.
            if (currentUser.isPcLoginStatus() && currentUser.isWebOnlinePhoneMuteNotification()) {
                return;
            }
            // With new-message notifications on, a system notification is posted (after an async
            // contact lookup); otherwise only a ring and vibration, and only if the app is in the
            // foreground.
            if (currentUser.isNewMessageNotification()) {
                pushAddFriendRequestMessage(request);
            } else {
                if (ActivityManager.getInstance().isRunningForeground()) {
                    playRingAndVibration(currentUser, R.raw.add_friend_request);
                }
            }
        } else if (MessageEvent.MESSAGE_RECEIVE == event.getEvent() || MessageEvent.PRIVATE_MESSAGE_RECEIVE == event.getEvent()) {
            Object eventObject = event.getObject();
            if (!(eventObject instanceof Message)) {
                return;
            }
            Message message = (Message) eventObject;
            if (message.isOffline()) {
                return;
            }
            if (message.isMine()) {
                return;
            }
            // Normal bodies always qualify; any other body only when the message is flagged to add
            // to the unread count, so other bodies that do not raise the unread count stay silent.
            boolean needPlayNotify= message.getMessageBody() instanceof NormalBody||message.addUnread;
            if (!needPlayNotify) {
                return;
            }
            // Updates to an existing message never alert a second time.
            if (message.isUpdate()) {
                return;
            }
            Account account = Account.getInstance();
            if (checkMuteNotification(account)) {
                return;
            }

            // pc登录时是否开启了手机静音通知
            boolean muteNotificationInWebLogin = false;
            if (account.isPcLoginStatus()) {
                muteNotificationInWebLogin = account.isWebOnlinePhoneMuteNotification();
            }

            // @消息
            if (message.getMessageBody() instanceof RemindMessageBody) {
                RemindMessageBody remindMessageBody = (RemindMessageBody) message.getMessageBody();
                // Taken when the reminder targets everyone, lists the current user, or is in any
                // single chat. This branch returns on its own, so it skips the group and contact
                // mute checks below. The remind sound plays even when muteNotificationInWebLogin
                // is true; only the system notification is suppressed.
                if (remindMessageBody.isRemindAll() || remindMessageBody.getRemindUsers().contains(account.getUserId()) ||
                        message.getConversationType() == ConversationType.SINGLE || message.getConversationType() == ConversationType.PRIVATE_SINGLE) {
                    RemindMessage remindMessage = new RemindMessage();
                    remindMessage.setSequence(message.getSequence());
                    remindMessage.setRemindUrl(remindMessageBody.getPlayFileUrl());
                    remindMessage.setConversationType(message.getConversationType());
                    remindMessage.setTimestamp(System.currentTimeMillis());
                    remindMessage.setConversationId(message.getConversationId());
                    remindMessage.setSpecialRingType(remindMessageBody.getSpecialRingType());
                    remindMessage.setMessageId(message.getMessageId());
                    // Total and remaining play counts both start at the count for the body's
                    // strength type, so the reminder begins with all its plays left.
                    int strengthTotalCount = RemindMessageManager.getInstance().getTotalCount(remindMessageBody.getStrengthType());
                    remindMessage.setTotalPlayCount(strengthTotalCount);
                    remindMessage.setRemainPlayCount(strengthTotalCount);
                    RemindMessageManager.getInstance().play(remindMessage, false);
                    if (!muteNotificationInWebLogin && account.isNewMessageNotification()) {
                        // 判断处于哪个会话的聊天界面
                        if (ActivityManager.getInstance().isPushMessage(message.getConversationId(), message.isPrivate())) {
                            // Sound and vibration are off here because the remind sound is already
                            // playing.
                            pushMessage(message, false);
                        }
                    }
                    return;
                }
            }

            // Group and private-group messages from an unknown group are dropped; a muted group
            // still alerts when a text or markdown body mentions the user or everyone.
            if (message.getConversationType() == ConversationType.GROUP || message.getConversationType() == ConversationType.PRIVATE_GROUP) {
                Group group = GroupManager.getInstance().getGroup(message.getConversationId());
                boolean atSelf = false;
                if (message.getMessageBody() instanceof TextBody && (((TextBody) message.getMessageBody()).isAtMe() || ((TextBody) message.getMessageBody()).isAtAll())) {
                    atSelf = true;
                } else if (message.getMessageBody() instanceof MarkdownBody && (((MarkdownBody) message.getMessageBody()).isAtMe() || ((MarkdownBody) message.getMessageBody()).isAtAll())) {
                    atSelf = true;
                }
                if (group == null || (group.isMuteNotifications() && !atSelf)) {
                    return;
                }
            } else if (message.getConversationType() == ConversationType.CHANNEL) {
                // 频道消息不检查免打扰设置
            } else {
                // Remaining types are single chats; an unknown contact drops the message, and the
                // mute flag checked depends on whether the chat is normal or private.
                Contact contact = ContactManager.getInstance().getContact(message.getConversationId());
                if (contact == null) {
                    return;
                }
                if (message.getConversationType() == ConversationType.SINGLE && contact.isMuteNotifications()) {
                    return;
                }
                if (message.getConversationType() == ConversationType.PRIVATE_SINGLE && contact.isPrivateMuteNotifications()) {
                    return;
                }
            }

            // 处于pc端登录并开启了手机静音通知时不提醒
            if (muteNotificationInWebLogin) {
                return;
            }

            // Read once here and only used when neither of the first two branches below is taken.
            boolean isForeground = ActivityManager.getInstance().isRunningForeground();
            // 判断处于哪个会话的聊天界面
            if (ActivityManager.getInstance().isPushMessage(message.getConversationId(), message.isPrivate()) && account.isNewMessageNotification()) {
                pushMessage(message, true);
            } else if (ActivityManager.getInstance().isCurrentChatActivity(message.getConversationId(), message.isPrivate())) {
                playVibration(account);
            } else {
                if (isForeground) {
                    playRingAndVibration(account);
                }
            }
        }
    }

    /**
     * Returns true when quiet hours are enabled and the local time falls inside the start–end
     * window, with both ends inclusive to the minute. Times are read as "H:mm"; a missing colon or
     * non-numeric part throws, is caught, and counts as not muted. Example for 22:30–07:00: the
     * start hour is greater, so the overnight branch is used; 23:10 and 07:00 are muted, 07:01 and
     * 22:29 are not.
     */
    public boolean checkMuteNotification(Account currentUser) {
        if (currentUser.isMuteNotification()) {
            try {
                String sourceStartTime = currentUser.getMuteNotificationStartTime();
                String sourceEndTime = currentUser.getMuteNotificationEndTime();

                String[] startTimeHourAndMinute = sourceStartTime.split(":");
                String[] endTimeHourAndMinute = sourceEndTime.split(":");
                int startTimeHour = Integer.parseInt(startTimeHourAndMinute[0]);
                int startTimeMinute = Integer.parseInt(startTimeHourAndMinute[1]);
                int endTimeHour = Integer.parseInt(endTimeHourAndMinute[0]);
                int endTimeMinute = Integer.parseInt(endTimeHourAndMinute[1]);
                // Identical start and end, such as 08:00–08:00, mean muted around the clock.
                if (startTimeHour == endTimeHour && startTimeMinute == endTimeMinute) {
                    return true;
                }
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                // The shared calendar is reset to now on every call because it is reused.
                calendar.setTimeInMillis(System.currentTimeMillis());
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMinute = calendar.get(Calendar.MINUTE);

                // Same-day window, e.g. 09:15–18:30: hour 12 is strictly between, 09:15 passes the
                // start-hour test and 18:30 passes the end-hour test.
                if (startTimeHour < endTimeHour) {
                    // 开始时间小于结束时间
                    if (currentHour > startTimeHour && currentHour < endTimeHour) {
                        // Any hour strictly between the two hours is muted regardless of minutes.
                        return true;
                    } else if (currentHour == startTimeHour && currentMinute >= startTimeMinute) {
                        return true;
                    } else if (currentHour == endTimeHour && currentMinute <= endTimeMinute) {
                        return true;
                    }
                } else if (startTimeHour == endTimeHour) {
                    // 开始小时与结束小时相同,以分钟为准
                    if (startTimeMinute < endTimeMinute) {
                        // Within one hour, e.g. 10:10–10:40, only minutes 10 to 40 of hour 10 are
                        // muted.
                        if (currentHour == startTimeHour && currentMinute >= startTimeMinute && currentMinute <= endTimeMinute) {
                            return true;
                        }
                    } else if (currentHour != startTimeHour || currentMinute >= startTimeMinute || currentMinute <= endTimeMinute) {
                        // Start minute after end minute, e.g. 10:40–10:10, wraps almost a full
                        // day: every other hour is muted, and in hour 10 only minutes 11 to 39 are
                        // not.
                        return true;
                    }
                } else {
                    // 跨天的时间段
                    if ((currentHour > startTimeHour || currentHour < endTimeHour)) {
                        // Overnight window, e.g. 22:30–07:00: hours 23 through 6 are muted whole,
                        // and the boundary hours are checked by minute below.
                        return true;
                    } else if (currentHour == startTimeHour && currentMinute >= startTimeMinute) {
                        return true;
                    } else if (currentHour == endTimeHour && currentMinute <= endTimeMinute) {
                        return true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Also reached when quiet hours are off or the time is outside the window.
        return false;
    }

    /**
     * The whole call is skipped while a previous ring is playing. Vibration runs first, before the
     * ringtone field is replaced, because playVibration checks that field. Vibration still happens
     * during voice recording, but no sound does.
     */
    public void playRingAndVibration(Account account, int ringRes) {
        if (ringtone != null && ringtone.isPlaying()) {
            return;
        }
        playVibration(account);
        if (VoiceManager.getInstance().isRecord()) {
            return;
        }
        if (account.isSound()) {
            ringtone = RingtoneManager.getRingtone(AppUtils.getApp(), Uri.parse("android.resource://" + AppUtils.getApp().getPackageName() + "/" + ringRes));
            ringtone.play();
        }
    }

    /**
     * Default message ring for the two-argument overload.
     */
    public void playRingAndVibration(Account account) {
        playRingAndVibration(account, R.raw.new_message);
    }

    /**
     * Pattern per the Android vibrate API: wait 300 ms, vibrate 150 ms, pause 300 ms, vibrate 150
     * ms; -1 means it does not repeat.
     */
    private void playVibration(Account account) {
        if (ringtone != null && ringtone.isPlaying()) {
            return;
        }
        if (account.isVibration()) {
            vibrator.vibrate(new long[]{300, 150, 300, 150}, -1);
        }
    }

    /**
     * Looks the contact up asynchronously by friend id and posts a single-chat notification titled
     * with the contact's name. On an HTTP error nothing is posted.
     */
    private void pushAddFriendRequestMessage(NoticeFriendRequest request) {
        ContactManager.getInstance().getContact(request.getFriendId(), new HttpCallBack<Contact>() {
            @Override
            public void success(Contact contact) {
                PushMessage message = new PushMessage();
                message.setReply(false);
                message.setTitle(contact.getName());
                message.setSoundAndVibration(true);
                message.setContent(String.format("新好友%s加你", contact.getName()));
                message.setFromType(ConversationType.SINGLE);
                message.setPushMessageType(PushMessageType.AddFriendRequest);
                PushNotifyHelper.getInstance().push(message);
            }

            @Override
            public void error(HttpError error) {

            }
        });
    }

    /**
     * Builds and posts a notification. The title is the contact display name in single chats, the
     * channel name for channels, or the group name (with a fallback string) otherwise. A missing
     * contact, empty channel name or unknown group returns without posting. In groups the sender
     * label is the member alias, falling back to the contact name.
     */
    private void pushMessage(Message message, boolean soundAndVibration) {

        PushMessage pushData = new PushMessage();
        String title;
        String senderName = null;
        if (message.getConversationType() == ConversationType.SINGLE || message.getConversationType() == ConversationType.PRIVATE_SINGLE) {
            Contact contact = ContactManager.getInstance().getContact(message.getSenderId());
            if (contact == null) {
                return;
            }
            title = contact.getDisplayName();
        } else if (message.getConversationType() == ConversationType.CHANNEL) {
            title = ChannelManager.getInstance().getChannelConversationName(message.getConversationId());
            if (StringUtils.isEmpty(title)) {
                return;
            }
        } else {
            Group group = GroupManager.getInstance().getGroup(message.getConversationId());
            if (group == null) {
                return;
            }
            title = group.getGroupName();
            if (StringUtils.isEmpty(title)) {
                title = ResourceUtils.getString(R.string.search_group_chat);
            }
            GroupMember member = GroupManager.getInstance().getGroupMember(message.getConversationId(), message.getSenderId());
            if (member != null) {
                senderName = member.getAlias();
            }
            if (StringUtils.isEmpty(senderName)) {
                Contact contact = ContactManager.getInstance().getContact(message.getSenderId());
                if (contact == null) {
                    return;
                }
                senderName = contact.getName();
            }
        }
        pushData.setSoundAndVibration(soundAndVibration);
        pushData.setTitle(title);

        // Private messages and accounts that hide details get fixed placeholder text; only
        // otherwise is the real content shown.
        if (message.isPrivate()) {
            pushData.setContent(ResourceUtils.getString(R.string.private_push_message));
        } else if (!Account.getInstance().isDisplayPushMessageDetail()) {
            pushData.setContent(ResourceUtils.getString(R.string.push_message_not_display_detail));
        } else if (message.getMessageBody() instanceof NormalBody) {
            String messageContent;

            NormalBody normalBody = (NormalBody) message.getMessageBody();
            if (StringUtils.isEmpty(senderName)) {
                messageContent = normalBody.pushDescription();
            } else {
                // The push name is appended to the sender with no separator; for sender "Ann", an
                // empty push name and description "hi", this gives "Ann: hi".
                messageContent = String.format("%s%s: %s", senderName, normalBody.pushName(), normalBody.pushDescription());
            }
            pushData.setContent(messageContent);
            if (message.getMessageBody() instanceof NormalBody) {
                // Normal bodies make the notification repliable and carry the message id for the
                // reply.
                pushData.setReply(true);
                pushData.setMessageId(message.getMessageId());
            }
        } else if (message.getMessageBody() instanceof SystemBody) {
            String messageContent;
            SystemBody systemBody = (SystemBody) message.getMessageBody();
            if (StringUtils.isEmpty(senderName)) {
                messageContent = systemBody.conversationListDescription();
            } else {
                messageContent = String.format("%s: %s", senderName, systemBody.conversationListDescription());
            }
            pushData.setContent(messageContent);
            if (message.getMessageBody() instanceof NormalBody) {
                pushData.setReply(true);
                pushData.setMessageId(message.getMessageId());
            }
        }

        // Routing fields are set on every path that reaches here, so tapping the notification can
        // find the conversation.
        pushData.setExternalUserId(message.getExternalUserId());
        pushData.setFromId(message.getConversationId());
        pushData.setFromType(message.getConversationType());
        PushNotifyHelper.getInstance().push(pushData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceStatus(VoiceEvent event) {
        // Playback start registers for headset changes, sets communication mode and routes audio
        // per the saved receiver preference before watching the proximity sensor.
        if (VoiceEvent.VOICE_PLAYER_START == event.getEvent()) {
            registerHeadsetPlugReceiver();
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            receiverMode = UserSharedPreferences.getInstance().getReceiverMode();
            setSpeakerPhoneOn(!receiverMode);
            startProximityMonitoring();
        } else if (VoiceEvent.VOICE_PLAYER_FINISH == event.getEvent() || VoiceEvent.VOICE_PLAYER_FAIL == event.getEvent() || VoiceEvent.VOICE_PLAYER_CANCEL == event.getEvent()) {
            // Finish, fail and cancel undo the start: normal audio mode, receiver and sensor
            // removed, and the wake lock released so the screen is not left off.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            unRegisterHeadsetPlugReceiver();
            stopProximityMonitoring();
            setScreenOn();
        } else if (VoiceEvent.VOICE_RECORD_START == event.getEvent()) {
            // Recording only switches the mode; it registers nothing, so no matching cleanup is
            // needed here.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatus(UserEvent event) {
        // Re-applies the route at once when the user toggles the earpiece preference.
        if (UserEvent.RECEIVER_MODE == event.getEvent()) {
            receiverMode = UserSharedPreferences.getInstance().getReceiverMode();
            setSpeakerPhoneOn(!receiverMode);
        }
    }

    private void startProximityMonitoring() {
        // Registers this object at normal delay; readings arrive in onSensorChanged.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void stopProximityMonitoring() {
        // Removes this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    /**
     * The speaker is turned on only when requested and no headset is present, and turning it on
     * also lights the screen. In every other case the speaker is turned off. If the headset
     * counted is not wired, it must be Bluetooth, so SCO is started to carry audio to it.
     */
    private void setSpeakerPhoneOn(boolean on) {
        if (on && !isHeadsetPlug()) {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                setScreenOn();
                LogUtils.d(TAG, "setSpeakerphoneOn");
            }
        } else {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                LogUtils.d(TAG, "setSpeakerphoneOff");
            }
            if (isHeadsetPlug() && !audioManager.isWiredHeadsetOn()) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any headset overrides the proximity sensor entirely.
        if (isHeadsetPlug()) {
            return;
        }
        // A reading of 0 is treated as near (phone at the ear): blank the screen and, if the user
        // prefers the speaker, move to the earpiece. Any other reading restores the preferred
        // route and lights the screen. In earpiece mode the route never changes here.
        if (0f == event.values[0]) {
            setScreenOff();
            if (!receiverMode) {
                setSpeakerPhoneOn(false);
            }
        } else {
            if (!receiverMode) {
                setSpeakerPhoneOn(true);
            }
            setScreenOn();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Listens for wired headset plug changes and Bluetooth headset connection changes while a
     * voice message plays.
     */
    private void registerHeadsetPlugReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        AppUtils.getApp().registerReceiver(headsetPlugReceiver, filter);
    }

    private void unRegisterHeadsetPlugReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch makes repeated finish events harmless.
            AppUtils.getApp().unregisterReceiver(headsetPlugReceiver);
        } catch (Exception e) {

        }
    }

    private void setScreenOff() {
        // The lock is created only from Lollipop on, so on older versions the screen is never
        // blanked.
        if (wakeLock == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        }
        if (wakeLock != null) {
            // The 60-second timeout lets the lock lapse even if setScreenOn is never called.
            wakeLock.acquire(60000);
        }
    }

    private void setScreenOn() {
        if (wakeLock != null) {
            // Reference counting is turned off first so one release drops every acquire from
            // repeated near readings; the field is then cleared so the next setScreenOff creates a
            // fresh lock.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }

    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && null != intent.getAction() && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The "state" extra is 0 for unplugged, which restores the preferred route, and 1
                // for plugged, which forces speaker off and lights the screen. Any other value is
                // ignored.
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    setSpeakerPhoneOn(!receiverMode);
                } else if (state == 1) {
                    setSpeakerPhoneOn(false);
                    setScreenOn();
                }
            } else if (intent != null && "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // SCO is stopped before the new state is checked, so a disconnect does not leave
                // audio on Bluetooth. A connected headset then restarts SCO through
                // setSpeakerPhoneOn(false), because isHeadsetPlug is true and no wired headset is
                // on.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                // Without the Bluetooth connect permission the user is asked to grant it and
                // routing is left with SCO stopped.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    AppToast.toastMsg("请开启蓝牙权限");
                    return;
                }
                if (adapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED) {
                    setSpeakerPhoneOn(false);
                    setScreenOn();
                } else {
                    setSpeakerPhoneOn(!receiverMode);
                }
            }
        }
    };

    /**
     * Only when logged in and the persistent-notification preference is on. It loads the avatar
     * thumbnail asynchronously and shows the persistent notification with it, or with the app logo
     * bitmap if loading fails.
     */
    public static void notificationKeepLive() {
        //判断登录了吗、通知栏开启了吗？如果都true创建常驻通知栏
        if (Account.getInstance().isLogin() && UserSharedPreferences.getInstance().getNotificationKeepLive()) {
            ImageLoadApi.getRemoteImageBitmap(Account.getInstance().getThumbAvatarUrl(), AppUtils.getApp(), new ImageLoadApi.ImageCallBack() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    NotificationHelper.getInstance().showNotificationKeepLive(bitmap);
                }

                @Override
                public void onLoadFailed() {
                    Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getApp().getResources(), R.mipmap.logo);
                    NotificationHelper.getInstance().showNotificationKeepLive(bitmap);
                }
            });
        }
    }

    public static void notificationAVChat() {
        NotificationHelper.getInstance().showNotificationAVChat();
    }

    /**
     * True only when system notifications are disabled and the app's own remind flag is still set;
     * closeSystemNotifyHint clears that flag.
     */
    public static boolean isShowSystemNotifyHint(Context context) {
        boolean isShowSystemNotifyDialog = isShowSystemNotifyMessageHint(context);
        boolean isShowYtpNotifyDialog = AppSharedPreferences.getInstance().isNotificationsRemind();
        return isShowSystemNotifyDialog && isShowYtpNotifyDialog;
    }

    /**
     * 判断系统通知权限是否打开
     *
     * @return true 就是没有提醒
     */
    public static boolean isShowSystemNotifyMessageHint(Context context) {
        // On Android N and later, a null context or manager leaves isOpened false, so the method
        // returns true and asks for the hint. Below N the compat helper is used with the context
        // directly.
        boolean isOpened = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断手机系统的版本
            if (context != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    isOpened = manager.areNotificationsEnabled();
                }
            }

        } else {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return !isOpened;
    }

    /**
     * Dismisses the reminder persistently and notifies listeners with UserEvent.NOTIFICATION_REMIND.
     */
    public static void closeSystemNotifyHint() {
        // The flag is persisted before the event is posted, so any subscriber that re-reads the
        // preference already sees false.
        AppSharedPreferences.getInstance().setNotificationsRemind(false);
        new UserEvent(UserEvent.NOTIFICATION_REMIND).post();
    }

    /**
     * A wired headset counts at once. Bluetooth counts only when an adapter exists, the connect
     * permission is granted on Android S and later, and the headset profile is connected, so a
     * missing permission reads as no headset.
     */
    private boolean isHeadsetPlug() {
        if (audioManager.isWiredHeadsetOn()) {
            return true;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ActivityCompat.checkSelfPermission(AppUtils.getApp(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
            return false;
        } else if (adapter.getProfileConnectionState(BluetoothHeadset.HEADSET) != BluetoothHeadset.STATE_CONNECTED) {
            return false;
        }
        return true;
    }

}
